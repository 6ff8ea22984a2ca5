package unnamed;

/**
 * An algorithm an option stands for (SessionContract, NoneOption); tells whether this platform
 * offers it.
 */
public interface BaseListener {
    boolean isAvailable();
}
