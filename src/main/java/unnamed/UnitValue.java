package unnamed;

/**
 * Single shared instance whose string form is {@code kotlin.Unit}.
 */
public final class UnitValue {
  /**
   * This is the only instance, since the constructor is private.
   */
  public static final UnitValue INSTANCE = new UnitValue();

  private UnitValue() {}

  @Override
  public String toString() {
    // Matches Kotlin's Unit text.
    return "kotlin.Unit";
  }
}
