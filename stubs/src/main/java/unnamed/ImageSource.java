package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * Stands in for ML Kit's input image: the picture the document screen hands to text recognition. Like
 * ML Kit's InputImage.fromFilePath, it reads the picture when it is made, so the file may go once this
 * returns.
 */
public final class ImageSource {
    final byte[] bytes;

    private ImageSource(byte[] bytes) {
        this.bytes = bytes;
    }

    public static ImageSource fromFilePath(Context context, Uri uri) throws FileNotFoundException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return new ImageSource(in.readAllBytes());
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
