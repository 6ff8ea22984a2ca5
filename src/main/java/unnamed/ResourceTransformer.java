package unnamed;

/**
 * Turns a resource of type Z into one of type R under the given options.
 */
public interface ResourceTransformer<Z, R> {
	iv1<R> transform(iv1<Z> resource, TransformOptions options);
}
