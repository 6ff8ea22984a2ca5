package unnamed;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Listener that receives a result or is told that there is none.
 */
public interface ResultListener {

    /**
     * Called when a result is delivered.
     *
     * @param e the delivered entry
     * @param h the highlight that belongs to the entry
     */
    void deliver(Entry e, Highlight h);

    /**
     * Called when there is no result.
     */
    void stop();
}
