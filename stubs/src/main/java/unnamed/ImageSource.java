package unnamed;

import android.content.Context;
import android.net.Uri;

/** Stands in for ML Kit's input image: the picture file the document screen hands to text recognition. */
public final class ImageSource {
    final Uri uri;

    private ImageSource(Uri uri) {
        this.uri = uri;
    }

    public static ImageSource fromFilePath(Context context, Uri uri) {
        return new ImageSource(uri);
    }
}
