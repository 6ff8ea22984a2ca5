package unnamed;

import android.view.View;

/**
 * Listener that is handed a view with its insets and returns insets.
 */
public interface InsetsListener {

    /**
     * Single abstract method, so a lambda can implement this listener.
     */
    lr onApplyInsets(View view, lr insets);
}
