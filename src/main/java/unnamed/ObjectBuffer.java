/*
 * Collects objects into a chain of filled arrays: a caller fills one array and, when it is full,
 * hands it to appendChunk and gets back a larger empty one. toArray, toTypedArray and toList join
 * the stored chunks in order with the caller's partly filled last array, then reset the buffer. A
 * reset keeps the most recently appended chunk as a scratch buffer, which getScratchBuffer and
 * setScratchBuffer hand out again. bufferedSize counts entries in stored chunks only, not in the
 * caller's current array.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.List;
import com.fasterxml.jackson.databind.util.LinkedNode;

public final class ObjectBuffer
{
    private LinkedNode<Object[]> chunkHead;
    
    private LinkedNode<Object[]> chunkTail;
    
    private int bufferedSize;
    private Object[] reusableBuffer;

    
    /**
     * Copies each stored chunk in full, then the first lastChunkEntries of lastChunk; if the total
     * copied differs from totalSize it throws IllegalStateException instead of returning a partly
     * filled array.
     */
    protected final void copyChunksTo(final Object resultArray, final int totalSize, final Object[] lastChunk, final int lastChunkEntries) {
        int ptr = 0;
        for (LinkedNode<Object[]> node = this.chunkHead; node != null; node = node.next()) {
            final Object[] chunk = node.value();
            final int length = chunk.length;
            System.arraycopy(chunk, 0, resultArray, ptr, length);
            ptr += length;
        }
        System.arraycopy(lastChunk, 0, resultArray, ptr, lastChunkEntries);
        final int copied = ptr + lastChunkEntries;
        if (copied != totalSize) {
            throw new IllegalStateException("Should have gotten " + totalSize + " entries, got " + copied);
        }
    }
    
    protected void resetBuffers() {
        if (this.chunkTail != null) {
            // The most recently appended chunk is kept for reuse as the scratch buffer before the
            // chain is dropped.
            this.reusableBuffer = this.chunkTail.value();
        }
        this.chunkTail = null;
        this.chunkHead = null;
        this.bufferedSize = 0;
    }
    
    public Object[] appendChunk(final Object[] array) {
        final LinkedNode<Object[]> node = new LinkedNode<Object[]>(array, null);
        if (this.chunkHead == null) {
            this.chunkTail = node;
            this.chunkHead = node;
        }
        else {
            this.chunkTail.linkNext(node);
            this.chunkTail = node;
        }
        int length = array.length;
        this.bufferedSize += length;
        // Next array size: below 16384 it doubles (1000 gives 2000), below 262144 it grows by a
        // quarter (20000 gives 25000), and from 262144 up it stays the same.
        if (length < 16384) {
            length += length;
        }
        else if (length < 262144) {
            length += length >> 2;
        }
        return new Object[length];
    }
    
    public int size() {
        return this.bufferedSize;
    }
    
    public void toList(final Object[] array, final int count, final List<Object> list) {
        // Stored chunks are always full, so each is added whole; only the caller's last array is
        // cut to count.
        for (LinkedNode<Object[]> node = this.chunkHead; node != null; node = node.next()) {
            final Object[] chunk = node.value();
            final int length = chunk.length;
            for (int i = 0; i < length; ++i) {
                list.add(chunk[i]);
            }
        }
        for (int i = 0; i < count; ++i) {
            list.add(array[i]);
        }
        this.resetBuffers();
    }
    
    public Object[] toArray(final Object[] array, final int n) {
        // For example, two stored chunks of 12 and 24 plus n = 5 give a result of 41 entries.
        final int size = this.bufferedSize + n;
        final Object[] array2 = new Object[size];
        this.copyChunksTo(array2, size, array, n);
        this.resetBuffers();
        return array2;
    }
    
    public <T> T[] toTypedArray(final Object[] array, final int n, final Class<T> componentType) {
        final int size = this.bufferedSize + n;
        // Array.newInstance builds a real array of componentType, so the cast to T[] holds; an
        // element of another type makes arraycopy throw ArrayStoreException.
        final Object[] result = (Object[])Array.newInstance(componentType, size);
        this.copyChunksTo(result, size, array, n);
        this.resetBuffers();
        return (T[])result;
    }
    
    public int scratchLength() {
        final Object[] reusableBuffer = this.reusableBuffer;
        return reusableBuffer == null ? 0 : reusableBuffer.length;
    }
    
    public Object[] getScratchBuffer() {
        // Resetting first discards any chunks still stored, so the scratch buffer starts a new
        // sequence.
        this.resetBuffers();
        if (this.reusableBuffer == null) {
            this.reusableBuffer = new Object[12];
        }
        return this.reusableBuffer;
    }
    
    public Object[] setScratchBuffer(final Object[] array, final int n) {
        this.resetBuffers();
        // The existing scratch buffer is reused only if it holds at least n entries; otherwise a
        // new one of at least 12 is made.
        if (this.reusableBuffer == null || this.reusableBuffer.length < n) {
            this.reusableBuffer = new Object[Math.max(12, n)];
        }
        System.arraycopy(array, 0, this.reusableBuffer, 0, n);
        return this.reusableBuffer;
    }
}
