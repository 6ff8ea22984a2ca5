package unnamed;

import android.view.View;
import androidx.core.view.WindowInsetsCompat;

/**
 * Listener that is handed a view with its insets and returns insets.
 */
public interface InsetsListener {

    /**
     * Single abstract method, so a lambda can implement this listener.
     */
    WindowInsetsCompat onApplyInsets(View view, WindowInsetsCompat insets);
}
