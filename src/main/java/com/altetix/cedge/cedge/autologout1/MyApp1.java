/*
 * Application object that holds the shared idle-session timer and the list of device threats
 * reported by the security check. On start it sets the app fonts, registers itself with
 * ThreatMonitor and starts SecurityGuard. The hook, root, emulator and binding detections each
 * append a message to detectedThreats, which scheduleRootCheck reads one second after a screen
 * asks for it. The timer fires once after the configured minutes: if the app is in the foreground
 * it calls the listener a BA screen registered; otherwise it stores the time so that screen's next
 * onResume logs out. appContext is shared state that startSessionTimer and setCurrentContext
 * replace, and the alerts and the timer use whichever context was set last.
 */
package com.altetix.cedge.cedge.autologout1;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

import unnamed.ThreatMonitor;
import unnamed.SecurityGuard;
import unnamed.DialogHelper;
import unnamed.SecurityConstants;
import unnamed.SecurityConfig;
import unnamed.FontOverride;
import unnamed.AppPreferences;
import unnamed.UiHelper;

public class MyApp1 extends Application implements ThreatMonitor.Callback {

    /**
     * Set in onCreate. Before then getInstance returns null and getGlobalContext throws a
     * NullPointerException.
     */
    private static Application instance;
    private Context appContext;
    private Timer sessionTimer;
    private UiHelper sessionManager;
    /**
     * Set by BA.onCreate; the timer calls it when the session expires while the app is in the
     * foreground.
     */
    private AutoLogoutListener timeoutListener;
    Handler handler;
    /**
     * Filled by the detection callbacks below; a non-empty list makes scheduleRootCheck show the
     * threat alert.
     */
    public static ArrayList<String> detectedThreats = new ArrayList<String>();
    static {
        System.loadLibrary("MySecureApp");
    }

    private static native String appUsername();

    private static native String appUserPass();

    private static native String bankId();

    private static native String algorithm();

    private static native String keyValue();

    /**
     * Each public getter returns the value of the matching native method.
     */
    public static String getAlgorithm() {
        return algorithm();
    }

    public static String getUsername() {
        return appUsername();
    }

    public static String getUserPassword() {
        return appUserPass();
    }

    public static Application getInstance() {
        return instance;
    }

    public static String getBankId() {
        return bankId();
    }

    @Override
    public void onDebuggerDetected() {

    }

    @Override
    public void onHookDetected() {
        // Hook, root, emulator and device-binding detections each append a fixed message.
        detectedThreats.add("Hook Device Detected");
    }

    @Override
    public void onTamperDetected() {

    }

    @Override
    public void onUntrustedInstallDetected() {

    }

    @Override
    public void onRootDetected() {
        detectedThreats.add("Rooted Device Detected");
    }

    @Override
    public void onEmulatorDetected() {
        detectedThreats.add("Emulator Device Detected");
    }

    @Override
    public void onDeviceBindingDetected() {
        detectedThreats.add("Binding Device Detected");
    }

    public static Context getGlobalContext() {
        return getInstance().getApplicationContext();
    }

    static public String getKeyValue() {
        return keyValue();
    }

    /**
     * Only the resume callback does work: each time any activity resumes, developer mode is
     * checked and an alert is shown on the current appContext.
     */
    private void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

                if (isDeveloperModeEnabled(appContext)) {
                    DialogHelper.showDeveloperModeAlert(appContext, sessionManager);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Builds the check configuration from SecurityConstants and registers this application as the
     * ThreatMonitor callback before SecurityGuard starts, so that detections have a receiver.
     */
    private void initSecurityChecks() {
        SecurityConfig securityCheckConfig = new SecurityConfig(
                SecurityConstants.packageName,
                SecurityConstants.certificateHash,
                SecurityConstants.contactEmail,
                SecurityConstants.allowedStores,
                SecurityConstants.productionMode
        );

        // Register the callback
        ThreatMonitor callback = new ThreatMonitor(this);
        callback.register(this);

        // Run the security check
        SecurityGuard.start(this, securityCheckConfig);

    }

    /**
     * instance and appContext are set before the security checks start, because the alert code
     * relies on them. All four default typefaces are replaced with the same font file.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        sessionManager = new UiHelper();
        instance = this;
        FontOverride.setDefaultFont(this, "DEFAULT", "font/calibrib.ttf");
        FontOverride.setDefaultFont(this, "MONOSPACE", "font/calibrib.ttf");
        FontOverride.setDefaultFont(this, "SERIF", "font/calibrib.ttf");
        FontOverride.setDefaultFont(this, "SANS_SERIF", "font/calibrib.ttf");

        initSecurityChecks();

        registerLifecycleCallbacks();
    }

    /**
     * sessionTimer is null before the first start, hence the check. A cancelled Timer can't
     * schedule again, so startSessionTimer always creates a new one.
     */
    public void cancelSessionTimer() {
        if (sessionTimer != null) {
            sessionTimer.cancel();
        }
    }

    /**
     * new Handler() binds to the calling thread's Looper, so the call must come from a thread that
     * has one, as BA.onCreate on the main thread does.
     */
    public void scheduleRootCheck(Context context) {
        // Initialize Handler with the current thread's Looper
        handler = new Handler();

        // Post a delayed runnable to be executed after 1 second
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Check for detected threats and show appropriate alert
                Log.e("Rooted_List", detectedThreats.toString());
                // Threats reported within the one-second delay lead to the alert, while later
                // reports are not seen by this run. With no threats, UiHelper.reportIfEnabled runs
                // instead.
                if (detectedThreats != null && !detectedThreats.isEmpty() && detectedThreats.size() > 0) {
                    DialogHelper.showRootedDeviceAlert(appContext, sessionManager);
                } else {
                    UiHelper.reportIfEnabled(appContext, sessionManager);
                }
            }
        }, 1000); // 1000 milliseconds delay (1 second)
    }

    /**
     * Checks whether this app's process is in the foreground. It is run from the timer thread,
     * which waits on it with get().
     */
    private static class ForegroundCheckTask extends AsyncTask<Context, Void, Boolean> {

        private boolean isAppInForeground(Context context) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
            if (runningAppProcesses == null) {
                return false;
            }
            String packageName = context.getPackageName();
            for (ActivityManager.RunningAppProcessInfo runningAppProcess : runningAppProcesses) {
                // Matches only a process whose name equals the package name, at foreground
                // importance; a null process list counts as not in the foreground.
                if (runningAppProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && runningAppProcess.processName.equals(packageName)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        protected Boolean doInBackground(Context... contexts) {
            Context context = contexts[0];
            return isAppInForeground(context.getApplicationContext());
        }
    }

    /**
     * Reads the global developer-options flag, defaulting to 0 when it is unset. Both branches
     * read the same setting, and API levels below 16 return false.
     */
    public boolean isDeveloperModeEnabled(Context context) {
        if (Integer.valueOf(Build.VERSION.SDK) == Build.VERSION_CODES.JELLY_BEAN) {
            return Settings.Secure.getInt(
                    getApplicationContext().getContentResolver(),
                    Settings.Global.DEVELOPMENT_SETTINGS_ENABLED,
                    0) != 0;
        } else if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Settings.Secure.getInt(
                    getApplicationContext().getContentResolver(),
                    Settings.Global.DEVELOPMENT_SETTINGS_ENABLED,
                    0) != 0;
        }
        return false;
    }

    /**
     * Restarts the timer with whatever appContext holds now, which may be a screen set by
     * setCurrentContext rather than the BA screen.
     */
    public void restartSessionTimer() {
        startSessionTimer(appContext);
    }

    /** The screen alerts are shown on, for screens that run no session timer (SSS, CU, RegistrationActivity). */
    public void setCurrentContext(Context context) {
        this.appContext = context;
    }

    public void registerActivity(Context context) {
        setCurrentContext(context);
    }

    /**
     * Same effect as registerActivity.
     */
    public void t(Context context) {
        setCurrentContext(context);
    }

    /**
     * A SUCCESS reply or a user action is activity: the idle time of the running session starts
     * again. The session is the one a BA screen started with its listener; before that no timer
     * runs (a timer without a listener would end in a NullPointerException).
     */
    public void onSuccessResponse() {
        if (timeoutListener != null) {
            restartSessionTimer();
        }
    }

    /** After logout no idle timer runs. */
    public void onLoggedOut() {
        cancelSessionTimer();
    }

    /**
     * A later BA screen replaces an earlier one, so only the latest one receives timeouts.
     */
    public void setTimeoutListener(AutoLogoutListener listener) {
        this.timeoutListener = listener;
    }

    /**
     * Cancels any pending timer and schedules a new one-shot task after the session time; for
     * example, a session time of 5 gives 5 × 60 × 1000 = 300000 ms. Only one timer is pending at a
     * time, and appContext is replaced by the given context.
     */
    public void startSessionTimer(Context context) {
        this.appContext = context;
        long sessionTimeout = 60L * 1000 * (long) AppPreferences.getSessiontime(context);
        cancelSessionTimer();
        sessionTimer = new Timer();
        sessionTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // An interrupted or failed foreground check is caught and ignored, so neither a
                // logout nor a stored timestamp results.
                try {
                    Context context = appContext;
                    ForegroundCheckTask foregroundCheckTask = new ForegroundCheckTask();
                    // Runs on the Timer's background thread, and get() blocks that thread until
                    // the foreground check finishes.
                    boolean isAppInForeground = foregroundCheckTask.execute(context).get();
                    if (isAppInForeground) {
                        // In the foreground, the session ends right away through the registered
                        // screen.
                        timeoutListener.onSessionTimeout();
                    } else {
                        // In the background, the expiry time is stored; BA.onResume sees a
                        // positive value and logs out when the app returns.
                        long timeInMillis = new Date().getTime();
                        AppPreferences.setCurrenttimestamp(appContext, timeInMillis);
                    }
                } catch (InterruptedException | ExecutionException ignored) {
                }
            }
        }, sessionTimeout);
    }
}
