package unnamed;

import android.os.IBinder;

/** The app-update service in another process, reached through its binder. */
final class AppUpdateServiceProxy extends BaseProxy implements AppUpdateService {
    AppUpdateServiceProxy(IBinder binder) {
        super(binder, "com.google.android.play.core.appupdate.protocol.IAppUpdateService");
    }
}
