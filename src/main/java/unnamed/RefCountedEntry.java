package unnamed;

/** An entry holding a value and a count that can be incremented. */
final class RefCountedEntry extends bv
{
  /**
   * Starts at 0 and only goes up; nothing here decrements it.
   */
  private int refCount;

  private final sc0 value;

  RefCountedEntry(int mediaPeriodIndex, int sampleIndex, sc0 value) {
    super(mediaPeriodIndex, sampleIndex);

    this.value = value;
  }

  int getRefCount() {
    return refCount;
  }

  sc0 getValue() {
    return value;
  }

  void increment() {
    refCount++;
  }
}
