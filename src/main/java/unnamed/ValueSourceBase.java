package unnamed;

/**
 * A source of values (ValueSource types it).
 */
public interface ValueSourceBase {
}
