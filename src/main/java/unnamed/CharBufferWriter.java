/*
 * A Writer that collects characters into a TextAccumulator built from the given BufferRecycler.
 * Every write and append overload adds to that accumulator, and drain returns the collected text.
 */
package unnamed;

import java.io.Writer;
import com.fasterxml.jackson.core.util.BufferRecycler;

public final class CharBufferWriter extends Writer {
    /**
     * Every character written or appended is collected here until drain is called.
     */
    private final TextAccumulator buffer;

    public CharBufferWriter(BufferRecycler bufferPool) {
        this.buffer = new TextAccumulator(bufferPool);
    }

    /**
     * The contents are read before releaseBuffers is called, because the text has to be captured
     * first.
     */
    public final String drain() {
        String data = buffer.contentsAsString();
        buffer.releaseBuffers();
        return data;
    }

    /**
     * Goes through write(int), which casts the value back to a char.
     */
    public Writer append(char c) {
        write(c);
        return this;
    }

    /**
     * toString is called on the sequence, so a null sequence throws NullPointerException.
     */
    public Writer append(CharSequence sequence) {
        String text = sequence.toString();
        buffer.appendString(text, 0, text.length());
        return this;
    }

    /**
     * Only the characters from start up to, but not including, end are copied. The bounds are
     * checked by subSequence.
     */
    public Writer append(CharSequence sequence, int start, int end) {
        String text = sequence.subSequence(start, end).toString();
        buffer.appendString(text, 0, text.length());
        return this;
    }

    /**
     * close and flush do nothing, so drain is the only way to get the collected text.
     */
    public void close() {
    }

    public void flush() {
    }

    public void write(int c) {
        buffer.appendChar((char) c);
    }

    public void write(String text) {
        buffer.appendString(text, 0, text.length());
    }

    public void write(String text, int offset, int length) {
        buffer.appendString(text, offset, length);
    }

    public void write(char[] chars) {
        buffer.appendChars(chars, 0, chars.length);
    }

    public void write(char[] chars, int offset, int length) {
        buffer.appendChars(chars, offset, length);
    }
}
