package unnamed;

/**
 * Pairs a key with its items. getItems returns the stored array itself, not a copy.
 */
public class RouteConfig {
    private final ConfigKey key;
    private final ConfigItem[] items;

    public RouteConfig(ConfigKey key, ConfigItem[] items) {
        this.key = key;
        this.items = items;
    }

    public final ConfigKey getKey() {
        return this.key;
    }

    public final ConfigItem[] getItems() {
        return this.items;
    }
}
