/*
 * Answers twelve boolean feature flags through static methods. Each method asks the single shared
 * instance for its FlagValues and reads one property. The supplier comes from
 * Suppliers.ofInstance, so every call returns the same FlagValuesFactory object built when the
 * class loaded. No flag is cached separately; each call goes through get().
 */
package unnamed;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

public final class FeatureFlags3
    implements Supplier {
  /**
   * Created during class initialisation, so the flag values object exists before any static query
   * runs.
   */
  private static FeatureFlags3 INSTANCE  = new FeatureFlags3();

  public static boolean isPrimaryEnabled() {
    return ((FlagValues) INSTANCE.get()).isPrimaryEnabled();
  }

  public static boolean isSecondaryEnabled() {
    return ((FlagValues) INSTANCE.get()).isSecondaryEnabled();
  }

  public static boolean isTertiaryEnabled() {
    return ((FlagValues) INSTANCE.get()).isTertiaryEnabled();
  }

  public static boolean isQuaternaryEnabled() {
    return ((FlagValues) INSTANCE.get()).isQuaternaryEnabled();
  }

  public static boolean isQuinaryEnabled() {
    return ((FlagValues) INSTANCE.get()).isQuinaryEnabled();
  }

  public static boolean isSenaryEnabled() {
    return ((FlagValues) INSTANCE.get()).isSenaryEnabled();
  }

  public static boolean isSeptenaryEnabled() {
    return ((FlagValues) INSTANCE.get()).isSeptenaryEnabled();
  }

  public static boolean isOctonaryEnabled() {
    return ((FlagValues) INSTANCE.get()).isOctonaryEnabled();
  }

  public static boolean isNonaryEnabled() {
    return ((FlagValues) INSTANCE.get()).isNonaryEnabled();
  }

  public static boolean isDenaryEnabled() {
    return ((FlagValues) INSTANCE.get()).isDenaryEnabled();
  }

  public static boolean isUndenaryEnabled() {
    return ((FlagValues) INSTANCE.get()).isUndenaryEnabled();
  }

  public static boolean isDuodenaryEnabled() {
    return ((FlagValues) INSTANCE.get()).isDuodenaryEnabled();
  }

  private final Supplier<FlagValues> flagsProvider;
  /**
   * Supplier is raw here, so get returns Object, and each static method casts it back to
   * FlagValues.
   */
  @Override
  public final Object get() {
     return (FlagValues)this.flagsProvider.get();
  }

  public FeatureFlags3() {
    super();
    // FlagValuesFactory must be a FlagValues for this assignment to compile.
    this.flagsProvider = Suppliers.ofInstance(new FlagValuesFactory());
  }
}
