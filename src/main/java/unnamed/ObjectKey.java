package unnamed;

import java.security.MessageDigest;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

/**
 * Cache key wrapping an arbitrary object. Equality and hash code delegate to the object,
 * and the digest is fed with the object's string form.
 */
public final class ObjectKey implements Key {
    private final Object value;

    public ObjectKey(Object object) {
        // Null is rejected here, so equals, hashCode and the digest never meet a null value.
        this.value = Preconditions.checkNotNull(object);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The digest uses toString, so objects that are equal must also give the same string, or
        // equal keys produce different digests.
        byte[] hash = this.value.toString().getBytes(Key.CHARSET);
        messageDigest.update(hash);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ObjectKey) {
            ObjectKey other = (ObjectKey) o;
            return this.value.equals(other.value);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return this.value.hashCode();
    }

    public String toString() {
        return "ObjectKey{object=" + this.value + '}';
    }
}
