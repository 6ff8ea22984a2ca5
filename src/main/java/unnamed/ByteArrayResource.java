/*
 * Wraps a non-null byte array as a resource whose length is the array length and whose equality is
 * by array content.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;

/**
 * AbstractNamedResource implementation for a given byte array.
 * <p>Creates a ByteArrayInputStream for each getInputStream() call.
 *
 */
public class ByteArrayResource extends AbstractNamedResource {

    private final byte[] bytes;
    private final String description;

    public ByteArrayResource(byte[] bytes) {
        this(bytes, "resource loaded from byte array");
    }

    public ByteArrayResource(byte[] bytes, String description) {
        if (bytes == null) {
            throw new IllegalArgumentException("Byte array must not be null");
        }
        this.bytes = bytes;
        // A null description becomes an empty string, so getDescription never returns null.
        this.description = (description != null ? description : "");
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    public InputStream getInputStream() {
        // The array is not copied, here or in the constructor, so changes made to it after
        // construction show up in later streams.
        return new ByteArrayInputStream(this.bytes);
    }

    @Override
    public long contentLength() {
        return this.bytes.length;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj == this || (obj instanceof ByteArrayResource &&
                Arrays.equals(((ByteArrayResource) obj).bytes, this.bytes)));
    }

    @Override
    public int hashCode() {
        // The hash depends only on the array length, which keeps it consistent with equals because
        // equal contents imply equal lengths; for example, two different 4-byte arrays hash alike.
        return (byte[].class.hashCode() * 29 * this.bytes.length);
    }

}
