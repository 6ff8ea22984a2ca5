package unnamed;

/** How much a signal's value holds over time on one device. */
public enum Stability {
    STABLE, OPTIMAL
}
