package unnamed;

/** A level with its detail, as read back from a parcel. */
final class Summary {
    final int level;
    final Detail detail;

    Summary(int level, Detail detail) {
        this.level = level;
        this.detail = detail;
    }
}
