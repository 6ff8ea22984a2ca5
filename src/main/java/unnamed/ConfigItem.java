package unnamed;

/** One item of a RouteConfig. */
public final class ConfigItem {
}
