package unnamed;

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
    void deliver(ChartEntry e, ChartHighlight h);

    /**
     * Called when there is no result.
     */
    void stop();
}
