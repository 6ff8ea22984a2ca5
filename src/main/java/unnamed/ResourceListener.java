/*
 * Glide load callbacks for a Target<R>: onException on failure, and onResourceReady on success
 * with the resource and its DataSource. Both get the model and a first-resource flag and return a
 * boolean.
 */
package unnamed;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

public interface ResourceListener<R> {
	boolean onException(GlideException error,
                        Object model,
                        Target<R> target,
                        boolean isFirstResource);

	boolean onResourceReady(R resource,
                            Object model,
                            Target<R> target,
                            DataSource dataSource,
                            boolean isFirstResource);
}
