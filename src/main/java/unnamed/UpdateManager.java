package unnamed;

import android.app.Activity;
import android.content.IntentSender;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.install.InstallStateUpdatedListener;

/** Checks for an update of the app on the store, starts its flow and completes it. */
interface UpdateManager {
    Task<Void> completeUpdate();

    Task<UpdateInfo> requestUpdateInfo();

    void registerListener(InstallStateUpdatedListener listener);

    boolean startUpdateFlow(UpdateInfo info, int appUpdateType, Activity activity, int requestCode)
            throws IntentSender.SendIntentException;
}
