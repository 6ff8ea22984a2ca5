package unnamed;

import java.io.File;

/**
 * A DiskCache implementation that stores nothing and never finds an entry.
 */
public class NullDiskCache implements DiskCache {
  @Override
  public File get(CacheKey key) {
    return null;
  }

  @Override
  public void put(CacheKey key, DiskCache.Writer writer) {
    // Do nothing.
  }
}
