package unnamed;

/** A mandate picked in the e-mandate list, to show its details. */
public interface DetailsListener {
    void onDetailsLoaded(MandateCancelItem mandateCancelItem);
}
