/*
 * Describes a separator that gives its value as a string, as chars and as bytes. It can read and
 * write itself at an offset in a char or byte buffer.
 */
package unnamed;

public interface SerializedSeparator {
    public char[] getChars();

    public byte[] getBytes();

    public int readBytes(byte[] buffer, int offset);

    public int readChars(char[] buffer, int offset);

    public int writeBytes(byte[] buffer, int offset);

    public int writeChars(char[] buffer, int offset);

    public byte[] getRawBytes();

    public String getValue();
}
