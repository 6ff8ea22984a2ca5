package unnamed;

/** Marks a constructor meant only for its outer or owning class; carries nothing. */
final class SyntheticAccessMarker {
    private SyntheticAccessMarker() {
    }
}
