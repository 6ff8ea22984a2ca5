package unnamed;

/** How the SDK's checks report. */
public interface CheckConfig {
    /** Report "true" in place of the names (packages, processes) a check found. */
    boolean hidesNames();
}
