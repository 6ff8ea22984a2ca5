package unnamed;

import com.bumptech.glide.load.Key;

import java.io.File;

/**
 * Files stored by key (NullDiskCache): get finds the file stored under a key, put stores one
 * through a Writer.
 */
public interface DiskCache {
    File get(Key key);

    void put(Key key, Writer writer);

    /** Writes an entry's data to the given file; false when it could not. */
    interface Writer {
        boolean write(File file);
    }
}
