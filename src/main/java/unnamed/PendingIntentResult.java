package unnamed;

import android.app.PendingIntent;

/** A result that hands back a pending intent to start. */
final class PendingIntentResult {
    final PendingIntent pendingIntent;

    PendingIntentResult(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }
}
