package unnamed;

import android.content.Context;

/** The account-opening fragments' preferences helper under another name: PrefManager. */
public class SessionHelper extends PrefManager {
    public SessionHelper(Context context) {
        super(context);
    }
}
