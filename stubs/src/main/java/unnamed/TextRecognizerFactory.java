package unnamed;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stands in for ML Kit's on-device text recognition, which no Maven registry serves. It hands on to
 * Debian's Tesseract (packages tesseract-ocr, tesseract-ocr-eng): the picture is copied to a file,
 * read by `tesseract <file> stdout tsv` off the main thread, and the task succeeds with the words
 * found (RecognizedText), or fails with the exception when tesseract can't run.
 */
public final class TextRecognizerFactory {
    private static final Executor READER = Executors.newSingleThreadExecutor();

    public interface Recognizer {
        Task<RecognizedText> process(ImageSource image);
    }

    private TextRecognizerFactory() {
    }

    public static Recognizer getClient(RecognizerOptions options) {
        return image -> Tasks.call(READER, () -> read(image));
    }

    private static RecognizedText read(ImageSource image) throws IOException, InterruptedException {
        File file = File.createTempFile("ocr", ".img");
        try {
            Files.write(file.toPath(), image.bytes);
            Process tesseract = new ProcessBuilder("tesseract", file.getPath(), "stdout", "tsv")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String tsv = new String(tesseract.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (tesseract.waitFor() != 0) {
                throw new IOException("tesseract exited with " + tesseract.exitValue());
            }
            return RecognizedText.fromTsv(tsv);
        } finally {
            file.delete();
        }
    }
}
