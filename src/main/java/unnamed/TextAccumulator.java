/*
 * Keeps appended characters in one char array, borrowed from a Jackson BufferRecycler only when
 * the first append arrives. Appends grow it as needed, and contentsAsString copies out the text so
 * far. releaseBuffers gives the array back and empties the text, after which the next append
 * borrows again.
 */
package unnamed;

import com.fasterxml.jackson.core.util.BufferRecycler;

import java.util.Arrays;

/**
 * The text a CharBufferWriter holds: one char buffer taken from a BufferRecycler, grown as text
 * comes in and handed back when the buffers are released.
 */
final class TextAccumulator {
    private final BufferRecycler pool;
    private char[] buffer;
    private int length;

    TextAccumulator(BufferRecycler pool) {
        this.pool = pool;
    }

    void appendChar(char c) {
        ensureRoom(1);
        buffer[length++] = c;
    }

    void appendChars(char[] chars, int offset, int count) {
        ensureRoom(count);
        System.arraycopy(chars, offset, buffer, length, count);
        length += count;
    }

    void appendString(String text, int offset, int count) {
        ensureRoom(count);
        text.getChars(offset, offset + count, buffer, length);
        length += count;
    }

    String contentsAsString() {
        // No array yet, or one already released, reads as an empty string.
        return buffer == null ? "" : new String(buffer, 0, length);
    }

    void releaseBuffers() {
        if (buffer != null) {
            pool.releaseCharBuffer(BufferRecycler.CHAR_TEXT_BUFFER, buffer);
            buffer = null;
        }
        length = 0;
    }

    private void ensureRoom(int count) {
        if (buffer == null) {
            buffer = pool.allocCharBuffer(BufferRecycler.CHAR_TEXT_BUFFER, count);
        } else if (length + count > buffer.length) {
            // Grows to double the size, or to exactly what is needed when that is more: a 16-char
            // array holding 10 chars with 40 more coming becomes max(32, 50) = 50.
            buffer = Arrays.copyOf(buffer, Math.max(buffer.length * 2, length + count));
        }
    }
}
