package unnamed;

/** The checks whose flags BaseTask2 sets. */
public final class CheckTypes {
    private CheckTypes() {
    }

    public enum Type {
        ACCESSIBILITY_SERVICES
    }
}
