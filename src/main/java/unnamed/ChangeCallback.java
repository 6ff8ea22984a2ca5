package unnamed;

/** Told when a flag store's values have changed. */
interface ChangeCallback {
    void onChanged();
}
