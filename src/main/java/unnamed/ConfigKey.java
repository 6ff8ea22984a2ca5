package unnamed;

/** The key a RouteConfig is found by. */
public final class ConfigKey {
}
