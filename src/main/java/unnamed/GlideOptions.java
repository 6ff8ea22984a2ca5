/*
 * Passes a Volley HTTP stack straight to VolleyWrapper, adding nothing of its own.
 */
package unnamed;

import com.android.volley.toolbox.BaseHttpStack;

public class GlideOptions extends VolleyWrapper {
    public GlideOptions(BaseHttpStack options) {
        super(options);
    }
}
