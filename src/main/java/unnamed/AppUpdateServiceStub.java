package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AppUpdateServiceStub extends InterfaceBinder implements wm3{


    /**
     * A null binder gives null.
     */
    public static wm3 asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.play.core.appupdate.protocol.IAppUpdateService");
        // In the same process the local object is returned as is, with no wrapping.
        if (queryLocalInterface instanceof wm3) {
            return (wm3) queryLocalInterface;
        }
        // Otherwise the binder is wrapped in a new of3 on every call.
        return new of3(iBinder);
    }

    protected AppUpdateServiceStub() {
        super(null);
    }
}
