package unnamed;

import android.content.Context;
import android.net.Uri;

/** Stands in for ML Kit's input image: the picture the document screen hands to text recognition. */
public final class ImageSource {
    final Context context;
    final Uri uri;

    private ImageSource(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public static ImageSource fromFilePath(Context context, Uri uri) {
        return new ImageSource(context, uri);
    }
}
