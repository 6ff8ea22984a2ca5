/*
 * Made by create from a context. The night bits and the signature both feed the disk-cache digest,
 * equals and hashCode, so two keys match only when both parts match.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Util;
import com.bumptech.glide.signature.ApplicationVersionSignature;

/**
 * A {@link Key} that combines the application's signature with the night-mode bits of the
 * current {@link Configuration#uiMode}, so that day and night resources get different keys.
 */
public final class UiModeKey implements Key {
  private final Key signature;
  private final int uiMode;

  private UiModeKey(int uiMode, Key signature) {
    this.uiMode = uiMode;
    this.signature = signature;
  }

  public static Key create(Context context) {
    Key signature = ApplicationVersionSignature.obtain(context);
    // The mask keeps only the night bits: uiMode 0x21 (night yes, normal type) becomes 0x20, so
    // changing only the type bits doesn't change the key.
    int uiMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    return new UiModeKey(uiMode, signature);
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    signature.updateDiskCacheKey(messageDigest);

    // Four big-endian bytes, ByteBuffer's default, e.g. 0x20 becomes 00 00 00 20, appended after
    // the signature's bytes.
    byte[] uiModeData = ByteBuffer.allocate(4).putInt(uiMode).array();
    messageDigest.update(uiModeData);
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof UiModeKey) {
      UiModeKey other = (UiModeKey) o;
      return uiMode == other.uiMode && signature.equals(other.signature);
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same two fields as equals, so equal keys always hash alike.
    return Util.hashCode(signature, uiMode);
  }
}
