package unnamed;

import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;

/**
 * Passes the given BaseHttpStack straight to the superclass constructor.
 */
public class VolleyWrapper extends BasicNetwork {

    public VolleyWrapper(BaseHttpStack stack) {
        super(stack);
    }
}
