/*
 * Factory the API framework calls to create a connected client; it turns the framework's generic
 * options object into a ServiceClient.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

final class ClientBuilder2 extends Api.AbstractClientBuilder {
    ClientBuilder2() {
    }

    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings commonSettings, Object clientSettingsObject, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener onConnectionFailedListener) {
        // The options object must be a ServiceOptions; any other type throws ClassCastException
        // here.
        ServiceOptions clientSettings = (ServiceOptions) clientSettingsObject;
        return new ServiceClient(context, looper, commonSettings, clientSettings, connectionCallbacks, onConnectionFailedListener);
    }
}
