/*
 * Activity that enforces an idle-session logout and keeps the device location stored in encrypted
 * preferences. On create it registers itself with MyApp1 as the timeout listener and starts the
 * shared session timer. Each user interaction restarts that timer, and onPause/onResume record
 * timestamps so that time spent in the background is measured against the same limit. On each
 * resume it walks a fixed chain: location permission, then location services enabled (through the
 * Play services resolution dialog), then a last-known fix, falling back to a single live update.
 * Each fix is encrypted and written to AppPreferences, and its address is looked up through
 * UiHelper.
 */
package com.altetix.cedge.cedge.autologout1;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.altetix.cedge.cedge.activity.LoginActivity2;
import com.altetix.cedge.cedge.activity.SSS;
import com.altetix.cscb.cscb.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.AppPreferences;
import unnamed.CryptoHelper;
import unnamed.DateUtil;
import unnamed.DialogHelper;
import unnamed.EventCallback;
import com.google.android.gms.location.FusedLocationProviderClient;
import unnamed.LocaleHelper;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationSettingsRequest;
import unnamed.UiHelper;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.common.api.ResultCallback;

public class BA extends AppCompatActivity implements AutoLogoutListener {

    /**
     * Request code for the location-settings resolution dialog, whose answer returns in
     * onActivityResult. The permission request also passes 100, but that answer arrives in
     * onRequestPermissionsResult instead, so the two don't collide.
     */
    private static final int REQUEST_CHECK_SETTINGS = 100;
    /**
     * Set to this activity in onCreate; the preferences, permission and dialog calls below use it,
     * so none of them may run before onCreate.
     */
    private Context appContext;
    /**
     * Settings dialog shown after the location permission is refused with no rationale allowed; it
     * is kept so it can be dismissed once permission is granted and so that a second copy isn't
     * opened.
     */
    private AlertDialog permissionDialog;
    /**
     * Read only in storeLocation; while it stays empty, nothing is encrypted or stored as the
     * current session value.
     */
    private String previousSessionValue = "";
    /**
     * Plain-text coordinates of the last fix, assigned inside storeLocation as a side effect of
     * encrypting them.
     */
    private String latitudeText = "";
    private String longitudeText = "";
    /**
     * Created in initLocationClient or requestLocationUpdates and null until then, which is why
     * onPause checks it before removing updates.
     */
    FusedLocationProviderClient fusedLocationClient;
    Location lastLocation;
    private LocationManager locationManager;
    SharedPreferences prefs;



    /**
     * Receives the single fix asked for in requestLocationUpdates and handles it the same way as a
     * last-known location: store it encrypted, then resolve its address.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            lastLocation = locationResult.getLastLocation();
            Log.i("Location_Details_2", " Latitude : " + lastLocation.getLatitude() + "  Longitude:  " + lastLocation.getLongitude());
            storeLocation(lastLocation);
            UiHelper.getAddressFromLocation(BA.this, lastLocation.getLatitude(), lastLocation.getLongitude());
        }
    };


    /**
     * Encrypts each coordinate as a decimal string with a key from CryptoHelper.deriveKey over the
     * stored Android id and the signature-hash key, then saves latitude and longitude under
     * separate preferences. The key is derived again for each value. Any exception ends the method
     * silently, so a failure after the latitude write leaves a new latitude stored next to the
     * longitude from an earlier fix.
     */
    private void storeLocation(Location location) {
        CryptoHelper cryptoHelper = new CryptoHelper();
        try {
            if (!previousSessionValue.isEmpty()) {
                String currentSession = cryptoHelper.encrypt(
                        previousSessionValue, CryptoHelper.deriveKey(AppPreferences.getAndroidid(appContext), UiHelper.extractKey(UiHelper.getSignatureHash(appContext))));
                AppPreferences.setCurrentip(appContext, currentSession);
            }
            String currentLat = cryptoHelper.encrypt(latitudeText = String.valueOf(location.getLatitude()), CryptoHelper.deriveKey(AppPreferences.getAndroidid(appContext), UiHelper.extractKey(UiHelper.getSignatureHash(appContext))));
            AppPreferences.setCurrentlatitude(appContext, currentLat);
            String currentLong = cryptoHelper.encrypt(longitudeText = String.valueOf(location.getLongitude()), CryptoHelper.deriveKey(AppPreferences.getAndroidid(appContext), UiHelper.extractKey(UiHelper.getSignatureHash(appContext))));
            AppPreferences.setCurrentlongitude(appContext, currentLong);
        } catch (Exception e) {
        }
    }



    /**
     * Runs before onCreate, so the saved language is applied by wrapping the base context before
     * any activity resources are created. An empty saved value is passed to LocaleHelper
     * unchanged.
     */
    @Override
    protected void attachBaseContext(Context base) {
        prefs = base.getSharedPreferences("Locale Preference", MODE_PRIVATE);
        String localeToSwitchTo = prefs.getString("Saved Locale", "");
        super.attachBaseContext(LocaleHelper.wrapWithLocale(base, localeToSwitchTo));
    }

    // Logs out once the time between the two timestamps reaches the session limit
    private void checkSessionTimeout(String endDate, String startDate) {
        // The session-time preference is in minutes; for example, 5 gives a 300-second limit.
        long timeLimitInSeconds = 60L * (long) AppPreferences.getSessiontime(appContext);

        // Both timestamps must match this pattern. A value that fails to parse throws
        // ParseException, which is caught and ignored, so no logout happens.
        SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            Date date1 = simpleFormat.parse(startDate);
            Date date2 = simpleFormat.parse(endDate);

            // Elapsed milliseconds from startDate (the pause time) to endDate (the resume time, as
            // onResume passes them), split into days, hours, minutes and seconds. Java's % keeps
            // the sign, so a negative difference of a full second or more gives negative parts.
            long difference = date2.getTime() - date1.getTime();
            long days = difference / (24 * 60 * 60 * 1000);
            long hours = difference % (24 * 60 * 60 * 1000) / (60 * 60 * 1000);
            long minutes = difference % (60 * 60 * 1000) / (60 * 1000);
            long seconds = difference % (60 * 1000) / (1000);

            long second1;
            // When all parts are non-negative, the total is rebuilt in whole seconds. For example,
            // a pause at 10:00:00 and a resume at 10:06:30 give minutes 6 and seconds 30, so the
            // minutes branch sets seconds to 30 + 360 = 390; with a 300-second limit this logs
            // out. The days and hours branches fold in the smaller units too, so every branch
            // yields the same total.
            if (days >= 0 && hours >= 0 && minutes >= 0 && seconds >= 0) {
                if (days > 0) {
                    second1 = (days * 24 * 60) + (hours * 60) + minutes;
                    long finalseconds = second1 * 60;
                    seconds = seconds + finalseconds;
                } else if (hours > 0) {
                    second1 = (hours * 60) + minutes;
                    long finalseconds = second1 * 60;
                    seconds = seconds + finalseconds;
                } else if (minutes > 0) {
                    second1 = (minutes + 0);
                    long finalseconds = second1 * 60;
                    seconds = seconds + finalseconds;
                }


                // Staying strictly below the limit keeps the session; reaching the limit exactly
                // logs out.
                if (seconds < timeLimitInSeconds) {
                    return;
                }
                onSessionTimeout();

            } else {
                // A resume time a second or more before the pause time makes some part negative,
                // and that also logs out.
                onSessionTimeout();
            }
        } catch (ParseException ignored) {

        }
    }



    /**
     * Runs on the calling thread: MyApp1's timer thread when the idle timer fires, or the main
     * thread from onResume. With a stored CIF number and user status "1", nothing happens. With
     * any other status, it sets the fingerprint-popup preference to "1" and opens LoginActivity2
     * in a cleared task. With no CIF number, it opens SSS. Both navigations finish this screen.
     */
    @Override
    public void onSessionTimeout() {
        Intent intent;
        if (AppPreferences.getCifnumber(appContext) != null) {
            if (AppPreferences.getUserStatus(appContext).equalsIgnoreCase("1")) {

            } else {
                AppPreferences.setFingerPrintpopup(appContext, "1");
                intent = new Intent(appContext, LoginActivity2.class);
                intent.putExtra("session", "autologout1");
                intent.putExtra("status", "fromothers");
                // CLEAR_TASK combined with NEW_TASK removes every activity of the task, so Back
                // can't return to the screens that were open before the logout.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        } else {
            intent = new Intent(appContext, SSS.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Permission is checked just below, so the lint warning is suppressed.
     */
    @SuppressLint("MissingPermission")
    private void requestLastLocation() {
        if (hasLocationPermission()) {
            fusedLocationClient.getLastLocation()
                    .addOnCompleteListener(new OnCompleteListener<Location>() {
                        @Override
                        public void onComplete(Task<Location> task) {
                            // A failed task is treated like having no cached location: both cases
                            // fall back to asking for one live update.
                            lastLocation = task.isSuccessful() ? task.getResult() : null;
                            if (lastLocation == null) {
                                requestLocationUpdates();
                                return;
                            }

                            Log.i("Location_Details_1", " Latitude : " + lastLocation.getLatitude() + "  Longitude:  " + lastLocation.getLongitude());
                            storeLocation(lastLocation);
                            UiHelper.getAddressFromLocation(BA.this, lastLocation.getLatitude(), lastLocation.getLongitude());
                        }
                    });
        } else {
            requestLocationPermission();
        }
    }

    /**
     * Both fine and coarse location must be granted; if either is missing, the result is false and
     * the callers issue a new request.
     */
    private boolean hasLocationPermission() {
        return androidx.core.content.ContextCompat.checkSelfPermission(this.appContext, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED && androidx.core.content.ContextCompat.checkSelfPermission(this.appContext, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Handles the answer to the settings resolution dialog. The result code is not read; location
     * state is checked directly instead. While services are still off, the dialog is requested
     * again, so the user is asked until location is turned on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            if (!isLocationEnabled()) {
                prepareLocationSettings();
            } else {
                initLocationClient();
            }
        }
    }

    /**
     * Makes this screen the single listener MyApp1 calls on timeout, replacing any earlier screen.
     * It then restarts the idle timer and schedules the threat-list check one second later.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        appContext = this;
        ((MyApp1) this.getApplication()).setTimeoutListener(this);
        ((MyApp1) this.getApplication()).startSessionTimer(appContext);
        ((MyApp1) this.getApplication()).scheduleRootCheck(appContext);


    }

    /**
     * Records when the screen left the foreground, for checkSessionTimeout, and cancels any
     * pending live location request.
     */
    @Override
    protected void onPause() {

        String pausetime = DateUtil.formatDateTimeByType("logout");
        AppPreferences.setPausetime(appContext, pausetime);
        if (fusedLocationClient != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }

        super.onPause();
    }

    /**
     * Handles the code-100 request sent by requestLocationPermission and by the rationale dialog.
     * Only grantResults[0], the fine-location answer, decides the outcome.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (this.permissionDialog != null && this.permissionDialog.isShowing()) {
                    this.permissionDialog.dismiss();
                    this.permissionDialog.cancel();
                }
                initLocationClient();
            } else if (shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION")) {
                DialogHelper.showConfirmDialog(appContext, getString(R.string.needalloper), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        BA.this.requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, 100);
                    }
                });
            } else {
                // Denied with no rationale allowed, which Android reports after the user chooses
                // not to be asked again, so only the app's system settings page can grant the
                // permission now. The visibility check stops repeated denials from stacking
                // dialogs.
                if (this.permissionDialog == null || !this.permissionDialog.isShowing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.appContext);
                    builder.setTitle(R.string.permission_required);
                    builder.setMessage(R.string.imp_permisson).setPositiveButton(getString(R.string.settings), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            if (BA.this.permissionDialog != null && BA.this.permissionDialog.isShowing()) {
                                BA.this.permissionDialog.dismiss();
                                BA.this.permissionDialog.cancel();
                            }
                            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", BA.this.appContext.getPackageName(), null));
                            // Request code 7 is not handled in onActivityResult; on return,
                            // onResume runs the permission check again.
                            BA.this.startActivityForResult(intent, 7);
                        }
                    });
                    this.permissionDialog = builder.create();
                    this.permissionDialog.show();
                }
            }
        }
    }



    /**
     * Order matters here: the resume time is written first so the pause/resume pair is complete
     * before the timeout check, and the logout decision is made before any location work starts.
     */
    @Override
    protected void onResume() {
        super.onResume();


        String resumetime = DateUtil.formatDateTimeByType("logout");
        AppPreferences.setResumetime(appContext, resumetime);

        // A positive timestamp means MyApp1's timer expired while the app was in the background.
        // It is reset to 0 first so that the next resume doesn't log out again.
        if (AppPreferences.getCurrenttimestamp(appContext) > 0) {
            AppPreferences.setCurrenttimestamp(appContext, 0);
            onSessionTimeout();
        } else {
            if (AppPreferences.getPausetime(appContext) != null) {
                // The comparison runs only when both stored times are non-empty.
                if (!(AppPreferences.getPausetime(appContext).isEmpty() || AppPreferences.getResumetime(appContext).isEmpty() || AppPreferences.getResumetime(appContext) == null)) {
                    String endTime = AppPreferences.getPausetime(appContext);
                    String startTime = AppPreferences.getResumetime(appContext);
                    // The resume time goes in as endDate and the pause time as startDate, so the
                    // measured span is the time spent paused.
                    this.checkSessionTimeout(startTime, endTime);
                }
            }
        }
        UiHelper.fetchPublicIp(BA.this);
        // The location chain runs in this order: permission, then enabled services, then a fix.
        // Each failing step sends its own request and stops the chain until that request's answer
        // comes back.
        if (!hasLocationPermission()) {
            requestLocationPermission();
        } else if (!isLocationEnabled()) {
            prepareLocationSettings();
        } else {
            if (this.permissionDialog != null && this.permissionDialog.isShowing()) {
                this.permissionDialog.dismiss();
                this.permissionDialog.cancel();
            }
            initLocationClient();
        }
    }

    /**
     * Runs the same chain as onResume, which is also called during a resume, so a single resume
     * can reach initLocationClient from both methods.
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        if (!hasLocationPermission()) {
            requestLocationPermission();
        } else if (!isLocationEnabled()) {
            prepareLocationSettings();
        } else {
            if (this.permissionDialog != null && this.permissionDialog.isShowing()) {
                this.permissionDialog.dismiss();
                this.permissionDialog.cancel();
            }
            initLocationClient();
        }
    }

    /**
     * Every touch or key event restarts the idle timer, so only time without input counts toward
     * the limit.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        ((MyApp1) this.getApplication()).restartSessionTimer();
    }

    /**
     * Asks Play services whether the current settings can serve a high-accuracy request (10 s
     * interval, 5 s fastest) and acts on the answer in the callback.
     */
    public void checkLocationSettings(Context context, final Activity activity) {
        final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API).build();
        googleApiClient.connect();
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder settingsBuilder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        settingsBuilder.setAlwaysShow(true);
        LocationServices.SettingsApi.checkLocationSettings(googleApiClient, settingsBuilder.build()).setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {
                // The client is only needed for this one check, so it is disconnected first on
                // every outcome.
                googleApiClient.disconnect();
                String str;
                Status status = locationSettingsResult.getStatus();
                int statusCode = status.getStatusCode();
                // SUCCESS starts the location client. RESOLUTION_REQUIRED opens the system dialog,
                // whose answer returns in onActivityResult. If that dialog can't be launched, or
                // if settings can't be changed here, only a log line is written. Any other code is
                // ignored.
                if (statusCode != LocationSettingsStatusCodes.SUCCESS) {
                    if (statusCode == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                        Log.i("Permission", "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");
                        str = "PendingIntent unable to execute request.";
                        try {
                            status.startResolutionForResult(activity, BA.REQUEST_CHECK_SETTINGS);
                            return;
                        } catch (IntentSender.SendIntentException ignored) {
                        }
                    } else if (statusCode == LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE) {
                        str = "Location settings are inadequate, and cannot be fixed here. Dialog not created.";
                    } else {
                        return;
                    }
                    Log.i("Location", str);
                    return;
                }
                initLocationClient();
                Log.i("location_Permission", "All location settings are satisfied.");
            }
        });
    }


    /**
     * Passes this activity both as the context and as the host that receives the resolution
     * result.
     */
    private void prepareLocationSettings() {

        checkLocationSettings(appContext, BA.this);

    }

    /**
     * Asks for a single high-accuracy fix. setNumUpdates(1) ends the request after the first
     * delivery, and the 5 ms interval with a fastest interval of 0 asks for that fix as soon as
     * possible. The caller is the last-location completion listener, which runs on the main
     * thread, so Looper.myLooper() delivers the callback there.
     */
    @SuppressLint({"MissingPermission"})
    private void requestLocationUpdates() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(5L);
        locationRequest.setFastestInterval(0);
        locationRequest.setNumUpdates(1);
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
    }

    /**
     * Recreates the client and asks for the cached location; requestLastLocation checks permission
     * again itself.
     */
    private void initLocationClient() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        locationManager = (LocationManager) getSystemService("location");
        requestLastLocation();
    }

    /**
     * Either the GPS provider or the network provider is enough.
     */
    private boolean isLocationEnabled() {
        LocationManager systemLocationManager = (LocationManager) getSystemService("location");
        return systemLocationManager.isProviderEnabled("gps") || systemLocationManager.isProviderEnabled("network");
    }

    /**
     * Requests both location permissions with code 100; the answer arrives in
     * onRequestPermissionsResult.
     */
    private void requestLocationPermission() {
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, 100);
    }
}
