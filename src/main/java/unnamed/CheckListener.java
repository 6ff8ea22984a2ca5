package unnamed;

/** Takes the state of each check flag as the checks set it. */
public interface CheckListener {
    void setFlag(Enum<?> flag, boolean value);

    default void putFlag(Enum<?> flag, boolean value) {
        setFlag(flag, value);
    }
}
