package unnamed;

import android.content.Context;
import android.content.res.Configuration;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * A {@link CacheKey} that combines the application's signature with the night-mode bits of the
 * current {@link Configuration#uiMode}, so that day and night resources get different keys.
 */
public final class UiModeKey implements CacheKey {
  private final CacheKey signature;
  private final int uiMode;

  private UiModeKey(int uiMode, CacheKey signature) {
    this.uiMode = uiMode;
    this.signature = signature;
  }

  public static CacheKey create(Context context) {
    CacheKey signature = AppVersionSignature.obtain(context);
    // Keeps only the night bits, so other uiMode changes, such as the device type, leave the key
    // unchanged.
    int uiMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    return new UiModeKey(uiMode, signature);
  }

  @Override
  public void updateDigest(MessageDigest messageDigest) {
    // Signature bytes go first, then the mode. Changing this order changes every digest.
    signature.updateDigest(messageDigest);

    // Four big-endian bytes, ByteBuffer's default order; UI_MODE_NIGHT_YES (0x20) gives 00 00 00
    // 20.
    byte[] uiModeData = ByteBuffer.allocate(4).putInt(uiMode).array();
    messageDigest.update(uiModeData);
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof UiModeKey) {
      UiModeKey other = (UiModeKey) o;
      // equals and hashCode use the same two fields, keeping them consistent.
      return uiMode == other.uiMode && signature.equals(other.signature);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return HashUtil.hash(signature, uiMode);
  }
}
