/*
 * Forwards update-info requests and completion for this app's package to an UpdateService, and
 * hands install listeners to a ListenerRegistry. startUpdateFlow builds default options for the
 * requested update type and wraps the Activity in a starter. It then passes the starter to
 * launchUpdateFlow, which launches only when the UpdateInfo allows that type and has not been
 * consumed. The info is marked consumed just before launching, so one UpdateInfo starts the flow
 * at most once and a second attempt returns false.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.common.IntentSenderForResultStarter;
import com.google.android.play.core.install.InstallStateUpdatedListener;

final class InAppUpdateManager implements UpdateManager {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UpdateService appUpdateManager;
    private final ListenerRegistry listenerManager;
    private final Context context;

    InAppUpdateManager(UpdateService client, ListenerRegistry listenerManager, Context context) {
        this.appUpdateManager = client;
        this.listenerManager = listenerManager;
        this.context = context;
    }

    @Override
    public final Task<Void> completeUpdate() {
        return appUpdateManager.completeUpdate(context.getPackageName());
    }

    @Override
    public final Task<UpdateInfo> requestUpdateInfo() {
        return appUpdateManager.requestUpdateInfo(context.getPackageName());
    }

    @Override
    public final synchronized void registerListener(InstallStateUpdatedListener installStateUpdatedListener) {
        listenerManager.register(installStateUpdatedListener);
    }

    @Override
    public final boolean startUpdateFlow(UpdateInfo appUpdateInfo, int appUpdateType,
                                         Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        final AppUpdateOptions options = AppUpdateOptions.defaultOptions(appUpdateType);
        if (activity == null) {
            return false;
        }

        final IntentSenderForResultStarter launcher = new ActivityIntentSenderStarter(this, activity);
        return launchUpdateFlow(appUpdateInfo, launcher, options, requestCode);
    }

    public final boolean launchUpdateFlow(
            UpdateInfo appUpdateInfo,
            IntentSenderForResultStarter launcher,
            AppUpdateOptions appUpdateOptions,
            int requestCode)
            throws IntentSender.SendIntentException {
        if (appUpdateInfo == null
                || launcher == null
                || appUpdateOptions == null
                || !appUpdateInfo.isUpdateTypeAllowed(appUpdateOptions)
                || appUpdateInfo.isConsumed()) {
            return false;
        }

        // Because the info is marked before launching, a SendIntentException thrown by
        // startIntentSenderForResult still leaves it consumed, so a retry needs fresh info from
        // requestUpdateInfo.
        appUpdateInfo.markConsumed();
        launcher.startIntentSenderForResult(
                appUpdateInfo.getUpdateIntent(appUpdateOptions).getIntentSender(), requestCode, null, 0, 0, 0, null);

        return true;
    }
}
