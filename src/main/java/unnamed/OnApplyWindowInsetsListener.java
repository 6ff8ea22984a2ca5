/*
 * Callback given a view and its window insets, returning the insets to use.
 */
package unnamed;

import android.view.View;
import androidx.core.view.WindowInsetsCompat;

public interface OnApplyWindowInsetsListener
{
    WindowInsetsCompat onApplyWindowInsets(final View view, final WindowInsetsCompat insets);
}
