/*
 * Converts a Glide Resource of Z into a Resource of R, using the load's Options.
 */
package unnamed;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;

public interface ResourceTransformer<Z, R> {
	Resource<R> transform(Resource<Z> resource, Options options);
}
