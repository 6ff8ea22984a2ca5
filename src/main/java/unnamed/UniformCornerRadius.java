/*
 * A Material CornerSize that reports one fixed radius for any bounds; equality and hash depend
 * only on that float.
 */
package unnamed;

import android.graphics.RectF;

import java.util.Arrays;
import com.google.android.material.shape.CornerSize;

public final class UniformCornerRadius implements CornerSize {
    private final float radius;

    public UniformCornerRadius(final float radius) {
        this.radius = radius;
    }

    @Override
    public float getCornerSize(RectF rectF) {
        return radius;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UniformCornerRadius)) return false;
        UniformCornerRadius that = (UniformCornerRadius) o;
        return radius == that.radius;
    }

    @Override
    public int hashCode() {
        // The radius is boxed to a Float, and Arrays.hashCode builds the hash from it.
        return Arrays.hashCode(new Object[]{radius});
    }
}
