package unnamed;

/** A stored value SecureStorageHandler restores from and persists to. */
public interface ValueStore {
    Entry current();

    void update(String value, String key);

    interface Entry {
        String getValue();
    }
}
