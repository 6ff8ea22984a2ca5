package unnamed;

/**
 * Passes the given RequestStack straight to the superclass constructor.
 */
public class VolleyWrapper extends com.android.volley.h {

    public VolleyWrapper(RequestStack stack) {
        super(stack);
    }
}
