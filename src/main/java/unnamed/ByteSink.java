package unnamed;

import java.io.IOException;

/**
 * Base for byte targets. write is its only operation and may throw IOException, which callers must
 * handle.
 */
public abstract class ByteSink
{
    /**
     * Writes the given number of bytes from the buffer, starting at the given offset.
     * 
     * @param buffer Buffer to write data from
     * @param offset Offset in buffer of the first byte to write
     * @param length Number of bytes of data to write
     */
    public abstract void write(byte[] buffer, int offset, int length) throws IOException;
}
