package unnamed;

import android.content.Context;

/**
 * Connection state for the screens: 0 when the device has a connected network, 1 when it has
 * none (the screens go on only on 0). The screens call it under several names.
 */
public class NetworkChecker {

    public static int checkConnection(Context context) {
        return UiHelper.isNetworkAvailable(context) ? 0 : 1;
    }

    public static int check(Context context) { return checkConnection(context); }
    public static int checkConnectivity(Context context) { return checkConnection(context); }
    public static int checkNetwork(Context context) { return checkConnection(context); }
    public static int checkStatus(Context context) { return checkConnection(context); }
    public static int getConnectionState(Context context) { return checkConnection(context); }
    public static int getConnectionStatus(Context context) { return checkConnection(context); }
    public static int getConnectivityState(Context context) { return checkConnection(context); }
    public static int getConnectivityStatus(Context context) { return checkConnection(context); }
    public static int getNetworkState(Context context) { return checkConnection(context); }
    public static int getNetworkStatus(Context context) { return checkConnection(context); }
    public static int getStatus(Context context) { return checkConnection(context); }
    public static int isOnline(Context context) { return checkConnection(context); }
}
