package unnamed;

/** LoginActivity2's name for LocaleHelper. */
public class LocaleManager extends LocaleHelper {
}
