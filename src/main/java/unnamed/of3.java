package unnamed;

import android.os.IBinder;

/** The app-update service in another process, reached through its binder. */
final class of3 extends BaseProxy implements wm3 {
    of3(IBinder binder) {
        super(binder, "com.google.android.play.core.appupdate.protocol.IAppUpdateService");
    }
}
