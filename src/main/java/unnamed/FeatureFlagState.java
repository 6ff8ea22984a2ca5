/*
 * Declares boolean queries for a flag's default, override and support status.
 */
package unnamed;

public interface FeatureFlagState {

    boolean isEnabledByDefault();

    boolean isOverridden();

    boolean isSupported();
}
