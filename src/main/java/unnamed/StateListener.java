package unnamed;

/**
 * Told which BillerRequest row was chosen. The Sarvatra biller and history lists call onStarted;
 * DialogHelper's operator name list calls onOperatorSelected and its circle name list
 * onCircleSelected, which reach onStarted unless a screen implements them.
 */
public interface StateListener {

    default void onOperatorSelected(BillerRequest item) { onStarted(item); }
    default void onCircleSelected(BillerRequest item) { onStarted(item); }

    default void onStarted(BillerRequest item) { }
    default void onStopped(BillerRequest item) { }
}
