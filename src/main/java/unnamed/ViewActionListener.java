/*
 * Adds view click and long-click callbacks to ActionCallback.
 */
package unnamed;

import android.view.View;

interface ViewActionListener extends ActionCallback {
    void onViewClick(View view);
    void onViewLongClick(View view);
}
