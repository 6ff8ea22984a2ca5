package unnamed;

/**
 * Adds nothing of its own; all behaviour comes from VolleyWrapper with the given options.
 */
public class GlideOptions extends VolleyWrapper {
    public GlideOptions(WrapperOptions options) {
        super(options);
    }
}
