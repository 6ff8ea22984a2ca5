package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

/**
 * Has no state, so all instances count as equal and share one cache identity.
 */
public class CenterInsideTransformation extends rf {

    /**
     * The digest holds only this fixed ID, which matches equals treating every instance alike.
     */
    private static final byte[] ID_BYTES = "com.bumptech.glide.load.resource.bitmap.CenterInside".getBytes(c21.f);


    @Override
    protected Bitmap a(@NonNull of pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return bf2.c(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public void c(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CenterInsideTransformation;
    }

    @Override
    public int hashCode() {
        // A constant hash keeps hashCode consistent with equals.
        return -670243078;
    }
}
