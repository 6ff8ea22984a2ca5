/*
 * Holds one shared ConfigProvider, which the static block sets to a DefaultConfigProvider built
 * with null; getInstance returns it.
 */
package unnamed;

public final class ConfigHolder {
    private static volatile ConfigProvider instance;
    private static final ConfigProvider DEFAULT = new DefaultConfigProvider(null);

    static {
        instance = DEFAULT;
    }

    public static ConfigProvider getInstance() {
        return instance;
    }
}
