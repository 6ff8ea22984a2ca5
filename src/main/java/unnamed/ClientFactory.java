/*
 * Location API client builder that casts the options to the no-options type and builds a
 * LocationApiClient from the context, looper, setup and both connection callbacks.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

final class ClientFactory extends LocationApi.ClientBuilder {

    @Override
    public final LocationApi.Client buildClient(Context context, Looper looper, ClientSetup settings, Object options, ConnectedCallback playServicesConnectionCallbacks, ConnectionFailedCallback onConnectionFailedListener) {
        LocationApi.Options.None noOptions = (LocationApi.Options.None) options;
        return new LocationApiClient(context, looper, settings, playServicesConnectionCallbacks, onConnectionFailedListener);
    }
}
