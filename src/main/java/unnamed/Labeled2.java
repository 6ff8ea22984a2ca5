package unnamed;

public abstract class Labeled2<T> {
    private Labeled2() {
    }

    /**
     * Subclasses must pass an AccessMarker. The private constructor is reachable only through this
     * one.
     */
    public Labeled2(AccessMarker marker) {
        this();
    }

    public abstract String getLabel();
}
