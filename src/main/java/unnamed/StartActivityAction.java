/*
 * Background task that, when run, starts the stored intent for a result through a
 * LifecycleFragment. It does nothing when the intent is null.
 */
package unnamed;

import android.content.Intent;
import com.google.android.gms.common.api.internal.LifecycleFragment;

final class StartActivityAction extends BackgroundTask {
    final Intent intent;
    final LifecycleFragment activity;

    StartActivityAction(Intent intent, LifecycleFragment activity, int requestCode) {
        super();
        this.intent = intent;
        this.activity = activity;
    }

    @Override
    public final void run() {
        Intent intent = this.intent;
        if (intent != null) {
            // The activity is always started with request code 2.
            this.activity.startActivityForResult(intent, 2);
        }
    }
}
