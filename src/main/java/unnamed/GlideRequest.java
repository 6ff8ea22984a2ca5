/*
 * Adds nothing to Glide's TransitionOptions except that equals also requires the other object to
 * be a GlideRequest.
 */
package unnamed;

import com.bumptech.glide.TransitionOptions;

public final class GlideRequest<TranscodeType> extends TransitionOptions<GlideRequest<TranscodeType>, TranscodeType> {
    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof GlideRequest && super.equals(obj));
    }

    @Override
    public final int hashCode() {
        return super.hashCode();
    }

}
