package unnamed;

import android.net.Uri;

/** FlagBuilder under its other name. */
final class FlagFactory extends FlagBuilder {
    FlagFactory(Uri source) {
        super(source);
    }
}
