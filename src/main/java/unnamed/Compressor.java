package unnamed;

import org.jose4j.lang.JoseException;

/**
 * A compression of message data (DeflateCompressor), known by its name: deflate compresses,
 * inflate restores, isSupported tells whether this platform can do it.
 */
public interface Compressor {
    byte[] inflate(byte[] compressed) throws JoseException;

    byte[] deflate(byte[] data);

    boolean isSupported();

    String getName();
}
