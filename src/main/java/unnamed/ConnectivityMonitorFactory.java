/*
 * Builds Glide's connectivity monitor only when the app holds the ACCESS_NETWORK_STATE permission,
 * and otherwise returns an EmptyLanguageListener. The result of the permission check decides both
 * the debug log line and which monitor is returned, so Glide gets a non-null monitor in either
 * case.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.content.ContextCompat;
import com.bumptech.glide.manager.ConnectivityMonitor;
import com.bumptech.glide.manager.DefaultConnectivityMonitorFactory;

public class ConnectivityMonitorFactory implements com.bumptech.glide.manager.ConnectivityMonitorFactory {

    @Override
    public ConnectivityMonitor build(Context context, ConnectivityMonitor.ConnectivityListener listener) {
        boolean hasPermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED;
        // The message is picked and logged only when debug logging is enabled for the
        // "ConnectivityMonitor" tag.
        if (Log.isLoggable("ConnectivityMonitor", Log.DEBUG)) {
            String logMessage = hasPermission
                    ? "ACCESS_NETWORK_STATE permission granted, registering connectivity monitor"
                    : "ACCESS_NETWORK_STATE permission missing, cannot register connectivity monitor";
            Log.d("ConnectivityMonitor", logMessage);
        }
        // With the permission granted, building is handed to Glide's default factory.
        return hasPermission
                ? new DefaultConnectivityMonitorFactory().build(context, listener)
                : new EmptyLanguageListener();
    }
}
