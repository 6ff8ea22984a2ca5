/*
 * An OutputStream that discards every byte and only counts how many were written. getCount returns
 * the running total.
 */
package unnamed;

import java.io.OutputStream;

final class CountingOutputStream extends OutputStream {
    /**
     * A long, so the total keeps growing past the int range across many writes.
     */
    private long count = 0L;

    long getCount() {
        return this.count;
    }

    @Override
    public void write(int b) {
        this.count++;
    }

    @Override
    public void write(byte[] b) {
        // A null array throws NullPointerException when its length is read.
        this.count += b.length;
    }

    @Override
    public void write(byte[] b, int off, int len) {
        // The final check catches int overflow. For example, off 1 with len Integer.MAX_VALUE
        // wraps off + len to a negative number and throws.
        if (off < 0 || off > b.length || len < 0 || off + len > b.length || off + len < 0)
            throw new IndexOutOfBoundsException();
        this.count += len;
    }
}
