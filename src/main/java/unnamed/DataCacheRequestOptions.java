/*
 * Glide request options subclass whose static factories each start from fresh default options and
 * set one thing: the decode class, the disk cache strategy or the signature key. Equality defers
 * to BaseRequestOptions once the type matches, and hashCode reuses the parent's, so equal options
 * hash alike.
 */
package unnamed;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;

public class DataCacheRequestOptions extends BaseRequestOptions<DataCacheRequestOptions> {

  public static DataCacheRequestOptions withClass(Class<?> inputFormatClass) {
    return new DataCacheRequestOptions().decode(inputFormatClass);
  }

  public static DataCacheRequestOptions withTarget(DiskCacheStrategy backendTarget) {
    return new DataCacheRequestOptions().diskCacheStrategy(backendTarget);
  }

  public static DataCacheRequestOptions withKey(Key dataKey) {
    return new DataCacheRequestOptions().signature(dataKey);
  }

  @Override
  public boolean equals(Object o) {
    // The instanceof check keeps options of other BaseRequestOptions subclasses unequal even when
    // their settings match.
    return (o instanceof DataCacheRequestOptions) && super.equals(o);
  }

  @Override
  public int hashCode() {
    return super.hashCode();
  }

}
