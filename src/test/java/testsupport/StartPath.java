package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.altetix.cedge.cedge.activity.HomeMainActivity;
import com.altetix.cedge.cedge.activity.LoginActivity2;
import com.altetix.cedge.cedge.activity.SS;
import com.altetix.cedge.cedge.activity.SSS;
import com.altetix.cscb.cscb.R;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/** The start path as a person walks it: launcher, pre-login screen, MPIN screen, home. */
public final class StartPath {
    /** Asha Kulkarni (CIF 100245): her device and MPIN in the stub's seed. */
    public static final String ASHA_DEVICE = "5f2c8a91d03b47e6";
    public static final String ASHA_MPIN = "246810";

    /** The controller of the screen open() started last (to pause and resume it). */
    public static ActivityController<? extends Activity> controller;
    /** The launcher preLogin started last. */
    public static SS splash;
    /** The screens started since the launcher, and the permission requests already answered. */
    private static final List<Activity> screens = new ArrayList<>();
    private static final Set<ShadowActivity.PermissionsRequest> answered = Collections.newSetFromMap(new IdentityHashMap<>());

    private StartPath() {
    }

    /** The launcher on the customer's device, with the permissions and location the start asks for, until it opens SSS. */
    public static SSS preLogin(String device) {
        Application app = RuntimeEnvironment.getApplication();
        // Android installs the manifest's providers before the app starts; Robolectric does not:
        // FirebaseInitProvider starts FirebaseApp, which SS's FirebaseMessaging needs.
        if (FirebaseApp.getApps(app).isEmpty()) {
            Robolectric.setupContentProvider(FirebaseInitProvider.class, app.getPackageName() + ".firebaseinitprovider");
        }
        StartSupport.device(device);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.CAMERA);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Android keeps the last connectivity broadcast sticky; SS's receiver starts the launch on it.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        controller = Robolectric.buildActivity(SS.class).setup();
        splash = (SS) controller.get();
        screens.clear();
        answered.clear();
        screens.add(splash);
        return (SSS) open(SSS.class);
    }

    /** SSS's login, after the fix the fused location provider would give, until LoginActivity2 opens. */
    public static LoginActivity2 mpinScreen(String device) throws Exception {
        return mpinScreen(preLogin(device));
    }

    public static LoginActivity2 mpinScreen(SSS sss) throws Exception {
        tap(sss, R.id.btn_login, R.id.btn_login_newdesign);
        return (LoginActivity2) open(LoginActivity2.class);
    }

    /** Taps an SSS button (login or register; the screen shows one of its two designs) after the fix the fused location provider would give. */
    public static void tap(SSS sss, int button, int newDesign) throws Exception {
        locate(sss);
        View view = sss.findViewById(button);
        (view.isShown() ? view : sss.findViewById(newDesign)).performClick();
    }

    /**
     * Google Play services, which answer SSS's fused location request, are not there under
     * Robolectric: the screen's own location callback is handed the fix they would give.
     */
    public static void locate(SSS sss) throws Exception {
        Field callback = SSS.class.getDeclaredField("locationCallback");
        callback.setAccessible(true);
        Location fix = new Location("fused");
        fix.setLatitude(15.4909);
        fix.setLongitude(73.8278);
        ((LocationCallback) callback.get(sss)).onLocationResult(LocationResult.create(Collections.singletonList(fix)));
    }

    /** Types the MPIN into the login screen's PIN field, which sends login_MOB when it is complete. */
    public static void typeMpin(LoginActivity2 screen, String mpin) {
        EditText field = screen.findViewById(R.id.lineField);
        field.setText("");
        field.setText(mpin);
    }

    /** Logs the customer in with the MPIN and opens the home screen LoginActivity2 starts. */
    public static HomeMainActivity home(String device, String mpin) throws Exception {
        typeMpin(mpinScreen(device), mpin);
        return (HomeMainActivity) open(HomeMainActivity.class);
    }

    /** Taps the home screen's tile of that label and opens the NAS screen it starts. */
    public static com.altetix.cedge.cedge.activity.NAS tile(HomeMainActivity home, int label) {
        HomeSupport.pick(home.findViewById(R.id.card_view_recycler_list), home.getString(label));
        return (com.altetix.cedge.cedge.activity.NAS) open(com.altetix.cedge.cedge.activity.NAS.class);
    }

    /**
     * A permission request is answered as the system does for granted permissions, to the screen that asked:
     * the one shown, or one behind it whose receiver asked later (a sticky broadcast arrives after the screen started).
     */
    private static boolean answeredPermissionRequest(Intent next) {
        if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
            return false;
        }
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity screen = screens.get(i);
            ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
            if (request != null && answered.add(request)) {
                screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        new int[request.requestedPermissions.length]);
                return true;
            }
        }
        throw new AssertionError("no screen asked for " + next);
    }

    /** Waits for the next screen the app starts, checks it is the one expected and starts it. */
    public static Activity open(Class<? extends Activity> expected) {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        do {
            StartSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            next = shadowOf(app).getNextStartedActivity();
        } while (answeredPermissionRequest(next));
        if (next.getComponent() == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("opened " + next + ", expected " + expected.getName());
        }
        controller = Robolectric.buildActivity(expected, next).setup();
        screens.add(controller.get());
        StartSupport.waitFor(() -> true);
        return controller.get();
    }
}
