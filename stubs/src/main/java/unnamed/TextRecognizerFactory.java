package unnamed;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stands in for ML Kit's on-device text recognition, which no Maven registry serves. No honest
 * recognition is possible here, so every picture is read as holding no text: the task succeeds
 * with an empty RecognizedText, and the document screen takes its own not-recognised path.
 */
public final class TextRecognizerFactory {

    public interface Recognizer {
        Task<RecognizedText> process(ImageSource image);
    }

    private TextRecognizerFactory() {
    }

    public static Recognizer getClient(RecognizerOptions options) {
        return image -> Tasks.forResult(new RecognizedText());
    }
}
