package unnamed;

/**
 * Each factory returns a new instance with exactly one option set.
 */
public class DataCacheRequestOptions extends RequestOptionsBase<DataCacheRequestOptions> {

  public static DataCacheRequestOptions withClass(Class<?> inputFormatClass) {
    return new DataCacheRequestOptions().setResourceClass(inputFormatClass);
  }

  public static DataCacheRequestOptions withTarget(RequestTarget backendTarget) {
    return new DataCacheRequestOptions().setTarget(backendTarget);
  }

  public static DataCacheRequestOptions withKey(CacheKey dataKey) {
    return new DataCacheRequestOptions().setKey(dataKey);
  }

  @Override
  public boolean equals(Object o) {
    // The instanceof check keeps options of other RequestOptionsBase subclasses unequal even when
    // their settings match.
    return (o instanceof DataCacheRequestOptions) && super.equals(o);
  }

  @Override
  public int hashCode() {
    return super.hashCode();
  }

}
