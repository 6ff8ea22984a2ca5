package unnamed;

import android.graphics.RectF;

/**
 * Receives a {@link RectF}.
 */
public interface RectListener {
    /**
     * Called with the received rectangle.
     */
    void onRectReceived(RectF rect);
}
