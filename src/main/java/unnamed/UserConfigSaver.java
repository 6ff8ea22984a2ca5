package unnamed;

/** SSS's name for ConfigSaver. */
public class UserConfigSaver extends ConfigSaver {
}
