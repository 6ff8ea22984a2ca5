/*
 * Holds the two update intents and picks one by the options' update type. A flow counts as allowed
 * only when the picked intent is non-null. The consumed flag is set by markConsumed and is never
 * cleared.
 */
package unnamed;

import android.app.PendingIntent;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;

/** An available update: the intent that starts each allowed flow; used up once a flow starts. */
final class UpdateInfo {
    private final PendingIntent flexibleIntent;
    private final PendingIntent immediateIntent;
    private boolean consumed;

    UpdateInfo(PendingIntent flexibleIntent, PendingIntent immediateIntent) {
        this.flexibleIntent = flexibleIntent;
        this.immediateIntent = immediateIntent;
    }

    PendingIntent getUpdateIntent(AppUpdateOptions options) {
        // Any update type other than IMMEDIATE falls back to the flexible intent.
        return options.appUpdateType() == AppUpdateType.IMMEDIATE ? immediateIntent : flexibleIntent;
    }

    boolean isUpdateTypeAllowed(AppUpdateOptions options) {
        return getUpdateIntent(options) != null;
    }

    boolean isConsumed() {
        return consumed;
    }

    void markConsumed() {
        consumed = true;
    }
}
