package unnamed;

/**
 * Stands in for ML Kit's text-recognizer options (Latin script), which no Maven registry serves:
 * the one set of options the document screen asks for.
 */
public final class RecognizerOptions {
    public static final RecognizerOptions DEFAULT = new RecognizerOptions();

    private RecognizerOptions() {
    }
}
