package unnamed;

/** Two counts and two times, as read back from a parcel. */
final class ParcelableRecord {
    final int firstInt;
    final int secondInt;
    final long firstLong;
    final long secondLong;

    ParcelableRecord(int firstInt, int secondInt, long firstLong, long secondLong) {
        this.firstInt = firstInt;
        this.secondInt = secondInt;
        this.firstLong = firstLong;
        this.secondLong = secondLong;
    }
}
