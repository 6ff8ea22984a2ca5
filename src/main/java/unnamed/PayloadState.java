package unnamed;

/** A value and a flag, as read back from a parcel. */
final class PayloadState {
    final int value;
    final boolean flag;

    PayloadState(int value, boolean flag) {
        this.value = value;
        this.flag = flag;
    }
}
