package unnamed;

/** A flag that is switched on or off and logs the change. */
public interface FlagCheck {
    boolean setEnabled(boolean enabled);

    boolean setDisabled(boolean enabled);
}
