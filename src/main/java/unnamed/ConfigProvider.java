package unnamed;

/**
 * The configuration ConfigHolder hands out.
 */
public interface ConfigProvider {
}
