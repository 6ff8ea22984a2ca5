package unnamed;

/**
 * Called when a ServiceRequest starts and again when it stops.
 */
public interface StateSelectListener {

    void onStarted(ServiceRequest request);

    void onStopped(ServiceRequest request);

    /** A row of the state list was chosen (StateListAdapter). */
    void onSelected(ServiceRequest request);
}
