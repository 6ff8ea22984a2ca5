package unnamed;

/**
 * An implementation of {@link StackTraceFixFlags} backed by {@link FlagFactory} feature flags.
 */
public final class MeasurementFlags implements StackTraceFixFlags {
  /**
   * Boolean flag for the health monitor stack trace fix, enabled by default.
   */
  private static final Flag<Boolean> stackTraceFlag = new FlagFactory(
          FlagSource.create("com.google.android.gms.measurement"))
          .readOnly()
          .processLocal()
          .booleanFlag("measurement.fix_health_monitor_stack_trace", true);

  /**
   * Always reports available, so callers can read the fix flag unconditionally.
   */
  @java.lang.Override
  public final boolean isAvailable() {
    return true;
  }

  @java.lang.Override
  public final boolean isFixEnabled() {
    // The flag is read-only and process-local, so its value is not changed from this code.
    return stackTraceFlag.get().booleanValue();
  }
}
