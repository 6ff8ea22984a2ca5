package unnamed;

/**
 * Base of the signing options (NoneOption): each has a name and the kind of key it uses.
 */
public abstract class OptionBase {
    private String name;
    private SymmetryMode mode;

    protected void setName(String name) {
        this.name = name;
    }

    protected void setMode(SymmetryMode mode) {
        this.mode = mode;
    }

    public abstract boolean isAvailable();
}
