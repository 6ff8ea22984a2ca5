package unnamed;

/**
 * Callbacks for a failed load or a ready resource. Each one returns a boolean to its caller.
 */
public interface ResourceListener<R> {
	boolean onException(LoadFailure error,
                        Object model,
                        ResultTarget<R> target,
                        boolean isFirstResource);

	boolean onResourceReady(R resource,
                            Object model,
                            ResultTarget<R> target,
                            ResourceOrigin dataSource,
                            boolean isFirstResource);
}
