/*
 * Captures an intent, an activity and a request code, then on run launches the intent for a result
 * from that activity; a null intent makes run do nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

final class ActivityStarter extends BackgroundTask {

    final Intent intent;
    final Activity activity;
    final int requestCode;

    ActivityStarter(Intent intent, Activity activity, int requestCode) {
        this.intent = intent;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public final void run() {
        Intent startIntent = this.intent;
        if (startIntent != null) {
            this.activity.startActivityForResult(startIntent, this.requestCode);
        }

    }
}
