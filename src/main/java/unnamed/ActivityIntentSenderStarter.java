/*
 * Adapts an Activity to Play Core's IntentSenderForResultStarter, so an update flow launches
 * through that activity, whose onActivityResult then receives the outcome under the request code
 * passed in.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import com.google.android.play.core.common.IntentSenderForResultStarter;

/** Starts an update flow's intent sender from the activity, which gets its result. */
final class ActivityIntentSenderStarter implements IntentSenderForResultStarter {
    private final Activity activity;

    ActivityIntentSenderStarter(InAppUpdateManager manager, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void startIntentSenderForResult(IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask,
                                           int flagsValues, int extraFlags, Bundle options) throws IntentSender.SendIntentException {
        // Every argument is passed through unchanged.
        activity.startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, options);
    }
}
