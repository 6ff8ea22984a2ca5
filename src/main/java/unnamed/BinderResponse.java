package unnamed;

import android.os.IBinder;
import com.google.android.gms.common.ConnectionResult;

/** The answer of the service broker to an account request: its version, the account binder, the connection result and two flags (save the default account, from cross-client auth). */
final class BinderResponse {
    final int version;
    final IBinder binder;
    final ConnectionResult status;
    final boolean saveDefaultAccount;
    final boolean fromCrossClientAuth;

    BinderResponse(int version, IBinder binder, ConnectionResult status, boolean saveDefaultAccount, boolean fromCrossClientAuth) {
        this.version = version;
        this.binder = binder;
        this.status = status;
        this.saveDefaultAccount = saveDefaultAccount;
        this.fromCrossClientAuth = fromCrossClientAuth;
    }
}
