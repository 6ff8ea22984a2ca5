/*
 * Converts dp to pixels with the system display density; for example, 10dp at density 2 gives
 * 20px.
 */
package unnamed;

import android.content.res.Resources;

public class DimensionUtils {
    /**
     * Convert Dp to Pixel
     */
    public static float dpToPx(float dp){
        return (dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
