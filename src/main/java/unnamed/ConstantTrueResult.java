/*
 * Holds no state: getSelf returns this same object typed as ConstantTrueResult, and toString
 * defers to AbstractResult.
 */
package unnamed;

/**
 * A {@link Result} that always reports true.
 */
public final class ConstantTrueResult extends AbstractResult implements Result {
    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public ConstantTrueResult getSelf() {
        return this;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
