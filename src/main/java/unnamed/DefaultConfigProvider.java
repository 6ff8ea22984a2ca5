package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * The configuration ConfigHolder starts with.
 */
final class DefaultConfigProvider implements ConfigProvider {
    DefaultConfigProvider(DefaultConstructorMarker marker) {
    }
}
