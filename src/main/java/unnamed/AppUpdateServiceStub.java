/*
 * Abstract binder base for the app update service. asInterface turns an IBinder into an
 * AppUpdateService: it returns null for null, returns the local object when the binder lives in
 * this process, and otherwise returns a proxy.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AppUpdateServiceStub extends InterfaceBinder implements AppUpdateService{


    public static AppUpdateService asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        // The lookup uses the exact interface descriptor string, so a local match needs no
        // cross-process calls.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.play.core.appupdate.protocol.IAppUpdateService");
        if (queryLocalInterface instanceof AppUpdateService) {
            return (AppUpdateService) queryLocalInterface;
        }
        // Otherwise the binder is wrapped in a new AppUpdateServiceProxy on every call.
        return new AppUpdateServiceProxy(iBinder);
    }

    protected AppUpdateServiceStub() {
        super(null);
    }
}
