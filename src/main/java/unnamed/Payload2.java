package unnamed;

/** A state SecureStorageHandler records, and whether it asks to restore or persist the stored value. */
public interface Payload2 {
    boolean shouldRestore();

    boolean shouldPersist();
}
