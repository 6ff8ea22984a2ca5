package unnamed;

import android.view.View;

public interface OnApplyWindowInsetsListener
{
    /**
     * Called with the view and its insets object; returns an object of the same type.
     */
    androidx.core.view.o onApplyWindowInsets(final View view, final androidx.core.view.o insets);
}
