package unnamed;

import java.io.File;
import com.bumptech.glide.load.Key;

/**
 * A DiskCache implementation that stores nothing and never finds an entry.
 */
public class NullDiskCache implements DiskCache {
  @Override
  public File get(Key key) {
    return null;
  }

  @Override
  public void put(Key key, DiskCache.Writer writer) {
    // Do nothing.
  }
}
