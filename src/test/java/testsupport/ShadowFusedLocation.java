/*
 * Robolectric shadow of LocationServices whose client factories build a dynamic proxy of
 * FusedLocationProviderClient instead of a Play services client. Location queries answer with a
 * completed Task of the LocationManager's last GPS fix; other Task-returning calls complete at
 * once with null.
 */
package testsupport;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;

/**
 * Robolectric's device has no Google Play services: its fused location provider here reports the
 * last location the device's LocationManager knows (HomeSupport sets one).
 */
@Implements(LocationServices.class)
public class ShadowFusedLocation {
    @Implementation
    public static FusedLocationProviderClient getFusedLocationProviderClient(android.app.Activity activity) {
        // The cast selects the Context overload, so both factories build the same proxy.
        return getFusedLocationProviderClient((Context) activity);
    }

    @Implementation
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        LocationManager manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
                new Class<?>[]{FusedLocationProviderClient.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getLastLocation") || method.getName().equals("getCurrentLocation")) {
                        // Read at each call, so a fix set after the client was built is still
                        // seen; with no fix the Task completes with null.
                        Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        return Tasks.forResult(last);
                    }
                    // Matching on the type name also covers Task subclasses; methods returning
                    // anything else get null.
                    return method.getReturnType().getName().endsWith("Task") ? Tasks.forResult(null) : null;
                });
    }
}
