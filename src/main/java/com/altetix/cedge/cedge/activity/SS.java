/*
 * Runs the app's launch screen, which checks the device, optionally forces a store update, and
 * then loads the bank's configuration before moving on. Each connectivity broadcast starts the
 * chain. First come the blocked-package, root and developer-options checks and the network state.
 * Then, after a 5 s delay, further device checks run, followed by the Google Play update check for
 * store installs and finally the bank-details request. bankCallback receives the replies for both
 * the bank-details and the logout requests, and branches on the service name and a short prefix of
 * the reply text. A good bank reply is encrypted, saved, unpacked into many preference values by
 * loadBankConfig, checked once more against the server's blocked-package list, and then leads to
 * SSS. Most failures end in a dialog tied to exitCallback, which finishes this activity and those
 * below it in its affinity.
 */
package com.altetix.cedge.cedge.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.install.InstallState;
import com.google.firebase.messaging.FirebaseMessaging;
import com.altetix.cedge.cedge.autologout1.MyApp1;
import com.altetix.cscb.cscb.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppPreferences;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import unnamed.BankLogoHelper;
import unnamed.ByteResponse;
import unnamed.ConfigSaver;
import unnamed.CryptoHelper;
import unnamed.DialogHelper;
import unnamed.DownloadCallback;
import unnamed.FragmentNavigator2;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.ActivityResult;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.gson.Gson;
import unnamed.NetworkChecker;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import unnamed.Prefs;
import unnamed.ProductItem;
import unnamed.RequestParams;
import unnamed.RootDetector;
import unnamed.ServerRequestTask;
import unnamed.StringCallback;
import com.google.android.gms.tasks.Task;
import unnamed.UiHelper;
import unnamed.ApiResponseListener;

/**
 * Instance state lives for one launch: appContext, utils, brandingHelper and the views are set in
 * onCreate and read later by the receiver and the callbacks, so none of those may run before
 * onCreate.
 */
public class SS extends Activity {
    /**
     * Created afresh by each checkForAppUpdate run; the snackbar's RESTART action and
     * checkUpdateInstalled call into it, and onDestroy removes installListener from the latest
     * one.
     */
    AppUpdateManager appUpdateManager;
    TextView appVersionView;
    ImageView splashLogo;
    ImageView clientSplashLogo;
    RelativeLayout splashLayout;
    RelativeLayout mainLayout;
    /**
     * Null until loadBankConfig finds a blockedAppList array in the bank reply. While it is null
     * or empty, scanBlockedApps falls back to blockedPackageNames, so the scan at connectivity
     * time uses the built-in names and the scan after the bank reply can use the server's.
     */
    JSONArray blockedAppList;
    String bankId;
    ImageView bankImageView;
    /**
     * Filled by loadBankConfig with the products whose channel is ANDROID, then saved to
     * preferences as Gson JSON.
     */
    ArrayList<ProductItem> products;
    BankLogoHelper brandingHelper;
    TextView bankAddressView;
    private ImageView customerSplashLogo;
    boolean securityFlag = false;
    private String mobileImei = "";
    private ServerRequestTask bankTask;
    /**
     * Set by pdfCallback to the name actually written, after the numbering loop there has found
     * one that does not exist yet.
     */
    private String pdfFileName;
    /**
     * Base of the downloaded PDF's file name; pdfCallback appends ".pdf" or "(n).pdf" to it.
     */
    String pdfFileBaseName = "11800523403_newmin";
    private FragmentNavigator2 router;
    private Context appContext;
    private UiHelper utils;
    private NetworkChecker networkChecker;
    /**
     * Static, so one reference is shared by every SS instance; the yes button in showUpdateDialog
     * acts only while the dialog held here is showing.
     */
    private static AlertDialog alertDialog;
    private String themeColor;
    private FrameLayout splashFrame;
    /**
     * The one progress dialog this activity tracks; showProgress replaces it, and dismissProgress,
     * onStop and onDestroy close it.
     */
    private AlertDialog progressDialog;
    /**
     * Set in onCreate from isInstalledFromStore; it gates the update check and the
     * developer-options check, and picks "Version" or "version" for the label.
     */
    boolean fromPlayStore = false;
    /**
     * Labels of blocked apps found by scanBlockedApps, joined with ", ", for the security message.
     * Nothing in this class empties it, so each scan appends after whatever earlier scans added.
     */
    StringBuilder blockedAppNames = new StringBuilder();
    /**
     * Side channel from isPackageInstalled: it holds the label of the last package found and is
     * read by scanBlockedApps right after each positive check.
     */
    String installedAppLabel = "";
    /**
     * Package names checked by scanBlockedApps when the bank reply has supplied no blockedAppList.
     */
    String[] blockedPackageNames = new String[]{
            "com.anydesk.anydeskandroid",
            "com.teamviewer.quicksupport.market",
            "com.teamviewer.teamviewer.market.mobile",
            "com.aomei.anyviewer",
            "com.zoho.assist",
            "com.zoho.assist.agent",
            "com.realvnc.viewer.android",
            "com.sand.airmirror",
            "com.teknopars.AlpemixPro",
            "srthk.pthk.smsforwarder",
            "com.example.sheetkyc","com.india.redeem.points.sbirewards","com.ikycappi.cxzx4","com.islonline.isllight.mobile.android"
    };
    private int retryCount = 0;
    /**
     * currentVersion and latestVersion are compared in the update-info failure handler, and all
     * three start empty; fcmToken is filled by logFcmToken once the token task succeeds.
     */
    String currentVersion="",latestVersion="",fcmToken="";

    /**
     * Runs the launch checks on each connectivity broadcast. The order matters: blocked packages,
     * root and developer options are checked before the network state, so a device that fails one
     * of them sees that message even when offline.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isOnline = activeNetwork != null && activeNetwork.isConnected();
            // A new detector is made for each broadcast, so the root check reflects the device at
            // that moment.
            RootDetector rootDetector = new RootDetector(appContext);

            // At this point blockedAppList is normally still null, so the built-in
            // blockedPackageNames are scanned.
            if(scanBlockedApps())
            {
                DialogHelper.showResponseAndFinish(exitCallback, utils, "#0b1f8c", appContext,
                        getString(R.string.app_security_message)+"\n \n"+ blockedAppNames, "ALERT");

            }else {
            if (rootDetector.isRooted()) {
                DialogHelper.showResponseAndFinish(exitCallback, utils, "#0b1f8c", appContext, getString(R.string.rootedevice), "ALERT");
            } else if (isDeveloperModeEnabled()) {
                showDevModeAlert(getString(R.string.developer_mode));
            } else if (isOnline) {
                // Progress is shown now and again after the delay. showProgress closes the first
                // dialog before showing the second, so only one stays tracked.
                showProgress(appContext);
                // Handler() binds to the looper of the current thread, the main one here, since a
                // receiver registered without a handler gets onReceive there; the checks resume
                // 5000 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                         public void run() {
                        showProgress(appContext);

                        // The rooted-device alert appears if any of four conditions holds:
                        // isDeviceSecure returns true, isRootedDevice returns true,
                        // MyApp1.detectedThreats is null, or it has at least one entry. Only a
                        // non-null, empty threat list with both helper checks false reaches the
                        // update check.
                        if (UiHelper.isDeviceSecure(appContext) || UiHelper.isRootedDevice()  ||  MyApp1.detectedThreats==null || !(MyApp1.detectedThreats.size()==0)) {
                            DialogHelper.showRootedDeviceAlert(appContext,utils);
                        } else {
                            // Every broadcast that gets this far runs the update check again,
                            // which is why checkForAppUpdate swaps out its manager and listener
                            // each time.
                            checkForAppUpdate();
                        }
                    }
                }, 5000);
            }
                else {
                // Offline devices get the internet message in a fixed blue colour, with
                // exitCallback attached.
                DialogHelper.showResponseWithBankError(exitCallback, utils, "#0b1f8c", appContext,
                        getString(R.string.netconnect), "INTERNET");
            }
        }
    }
    };


    /**
     * Decides whether the bank request may go ahead. Store installs first ask Google Play for
     * update info. Other installs, and store installs with no immediate update pending, go
     * straight on to fetchBankDetails.
     */
    private void checkForAppUpdate() {
        try {
            if (fromPlayStore) {
                // The old manager loses installListener before the field is replaced, so repeated
                // runs do not leave the listener registered on managers that can no longer be
                // reached.
                if (appUpdateManager != null) {
                    appUpdateManager.unregisterListener(installListener);
                }
                appUpdateManager = AppUpdateManagerFactory.create(this);
                // listen for install state changes
                appUpdateManager.registerListener(installListener);

                // The task completes later, and its listeners run on the main thread. Until one of
                // them fires, no bank request has been made.
                Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

                appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
                    @Override
                    public void onSuccess(AppUpdateInfo appUpdateInfo) {
                        Log.d("appUpdateInfo :", "packageName :com.altetix.cscb.cscb, availableVersionCode :" + appUpdateInfo.availableVersionCode()
                                + ", updateAvailability :" + appUpdateInfo.updateAvailability() + ", installStatus :" + appUpdateInfo.installStatus());

                        // 2: update available, 1: immediate update type, 3: update already in progress
                        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                            // The bank request is not made on this path; the Play update screen
                            // takes over, and its result arrives in onActivityResult with request
                            // code 101.
                            startUpdateFlow(appUpdateInfo);
                            Log.d("UpdateAvailable", "update is there ");
                        } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                            Log.d("Update", "3");
                            showUpdateSnackbar();
                        } else {
                            Log.d("NoUpdateAvailable", "update is not there ");

                            // Bank details are fetched when no update is available, or when one is
                            // available but an immediate update is not allowed for it.
                            fetchBankDetails();
                        }
                    }
                });
                appUpdateInfoTask.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Both version fields start as empty strings, so while they stay unchanged
                        // the comparison holds and the bank request goes ahead; if they differ,
                        // the update dialog is shown instead.
                        if (currentVersion.equalsIgnoreCase(latestVersion)) {
                            fetchBankDetails();
                        } else {
                            showUpdateDialog(appContext.getString(R.string.updateapp));
                        }
                    }
                });
            } else {
                // Installs from any other installer skip the Play check entirely.
                fetchBankDetails();
            }
        }catch (Exception e){
            // Any exception thrown while setting up the check ends the method; no bank request
            // follows from this run.
            e.getMessage();
        }
    }

    /**
     * Registered on each new manager in checkForAppUpdate and removed in onDestroy; it offers the
     * restart snackbar once the install status reports a finished download.
     */
    InstallStateUpdatedListener installListener = new InstallStateUpdatedListener() {
        @Override
        public void onStateUpdate(InstallState state) {
            // 11: update downloaded
            if (state.installStatus() == 11) {
                Log.d("InstallDownloded", "InstallStatus sucsses");
                showUpdateSnackbar();
            }
        }
    };

    /**
     * Completion handler for the token task started in onCreate. It stores the token only when the
     * task succeeded with a non-null result, and otherwise leaves fcmToken empty.
     */
    private void logFcmToken(Task<String> task) {
        if (task.isSuccessful() && task.getResult() != null) {
            fcmToken = task.getResult();
            Log.d("FCM Token", "token received");
        }
    }

    /**
     * Final step after a good bank reply: SSS starts with CLEAR_TOP, then finish and
     * finishAffinity remove this screen and the activities below it in the same affinity, so back
     * does not return to the splash.
     */
    private void openSecurityScreen() {
        Intent intent = new Intent(this, SSS.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        finishAffinity();
    }

    /**
     * The snackbar has indefinite length, so it stays until RESTART is pressed. Its action calls
     * completeUpdate on the manager made by checkForAppUpdate, which must therefore already be
     * set.
     */
    private void showUpdateSnackbar() {
        try {
            Snackbar snackbar =
                    Snackbar
                            .make(
                                    findViewById(android.R.id.message),
                                    "An update has just been downloaded.",
                                    Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RESTART", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // complete the downloaded update
                    appUpdateManager.completeUpdate();
                }
            });

            snackbar.show();
        }
        catch (Exception e){
            e.getMessage();
        }
    }

    /**
     * A showing dialog gets both dismiss and cancel; a null or hidden one is left as it is.
     */
    private void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog.cancel();
            }
        }
        catch (Exception e){
            e.getMessage();
        }
    }

    /**
     * context must be an Activity because of the cast below. Every caller passes appContext, which
     * onCreate sets to this activity.
     */
    private void showProgress(Context context) {
        try{
            View layout = View.inflate(context, R.layout.alert_custom_progressbar, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false); // disable click out side
            builder.setView(layout);
            // Any dialog still showing is closed before the field is overwritten, so a repeat call
            // does not leave the old one on screen with no reference to it.
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog.cancel();
                }
            }

            // No new dialog is made while the activity is finishing; the field then keeps its
            // previous, dismissed dialog.
            if (!((Activity) context).isFinishing()) {
                progressDialog = builder.create();
                Window window = progressDialog.getWindow();
                // The transparent window background lets only the custom progress layout show.
                Objects.requireNonNull(window).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                progressDialog.show();
            }
        }
        catch (Exception e){
            e.getMessage();
        }
    }

    /**
     * Starts the immediate update screen with request code 101, which onActivityResult checks.
     * checkUpdateInstalled then fetches fresh info, in case a download has already finished.
     */
    private void startUpdateFlow(AppUpdateInfo appUpdateInfo) {
        try{
            this.appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, 101);
            checkUpdateInstalled();
        }
        catch (IntentSender.SendIntentException e){
            e.getMessage();
        }
    }

    /**
     * Requests update info again and shows the restart snackbar only when the install status
     * reports the download as finished.
     */
    private void checkUpdateInstalled() {
        this.appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                // 11: update downloaded
                if (appUpdateInfo.installStatus() == 11) {
                    showUpdateSnackbar();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only the result of the update flow started with request code 101 is handled here.
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                if (resultCode != RESULT_OK) {
                    Toast.makeText(this, "RESULT_OK" + resultCode, Toast.LENGTH_LONG).show();
                    Log.d("RESULT_OK  :", "" + resultCode);
                }
            }
            // Declining the immediate update finishes this activity and those below it in its
            // affinity, so the launch does not continue on the installed version.
            if (resultCode == RESULT_CANCELED) {
                Log.d("RESULT_CANCELED  :", "" + resultCode);
                finishAffinity();
            }
            if (resultCode == ActivityResult.RESULT_IN_APP_UPDATE_FAILED && resultCode != 103) {
                Log.d("RESULT_IN_APP_FAILED:", "" + resultCode);
            }
        }
    }

    /**
     * Used when the update-info task fails with differing versions, and when the bank request
     * fails with a certificate path error. The dialog cannot be dismissed by touching outside it
     * and has only a yes button, which opens the URL from UiHelper.getUpdateUrl with ACTION_VIEW.
     */
    private void showUpdateDialog(String msg) {
        try{
            String url = UiHelper.getUpdateUrl(appContext);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(com.karumi.dexter.R.string.app_name));
            builder.setMessage(msg);
            builder.setCancelable(false); // disable click out side
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // The button acts only while the static alertDialog is showing; it closes that
                    // dialog before starting the viewer.
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                        alertDialog.cancel();
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                }
            });

            // The cast relies on appContext being this activity. The static field is set only when
            // the dialog is actually shown.
            if (!((Activity) appContext).isFinishing()) //show dialog
            {
                alertDialog = builder.create();
                alertDialog.show();
            }
        }
        catch (Exception e){
            e.getMessage();
        }
    }

    /**
     * Called from onCreate on every launch. It nulls the stored pause and resume times, mobile
     * number and CIF number, so no session details carry over, then restores the default title and
     * loads the logo for the fixed key "CSCB".
     */
    private void resetSessionAndBrand() {
        AppPreferences.setPausetime(appContext, null);
        AppPreferences.setResumetime(appContext, null);
        AppPreferences.setMobileno(appContext, null);
        AppPreferences.setCifnumber(appContext, null);
        brandingHelper.resetBankTitle(bankAddressView);
        brandingHelper.loadBankLogo("CSCB", splashLogo, appContext, clientSplashLogo);
    }

    /**
     * Sends the bank-details request with a fixed app version string. The reply reaches
     * bankCallback with service name getBankDetails_MOB, which selects the configuration branch
     * there, and onResponse closes the progress dialog shown here through dismissProgress.
     */
    private void fetchBankDetails() {
        showProgress(appContext);
        RequestParams params = new RequestParams();
        String version = "14(1.1.3)";
        params.setAppVersion(version);
        // bankTask only holds the latest request; the logout request further down reuses both this
        // field and bankCallback.
        bankTask = new ServerRequestTask(appContext, bankCallback, "https://mbank.example/api/getBankDetails_MOB", "getBankDetails_MOB", params);
        bankTask.execute();
    }

//    ---------------------------------------Package Checking---------------------------------------------

    private boolean isPackageInstalled(String packageName) {
        // Returns true when the package manager knows the package, and as a side effect stores its
        // label in installedAppLabel for scanBlockedApps. For an unknown package,
        // getApplicationInfo throws NameNotFoundException, so the label keeps its old value and
        // false is returned.
        PackageManager pm = getPackageManager();
        PackageManager pkManager = this.getApplicationContext().getPackageManager();
        try {
            ApplicationInfo appInfo = pkManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            installedAppLabel = (String) pkManager.getApplicationLabel(appInfo);
            pkManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.getMessage();
            return false;
        }
    }

    /**
     * Reads the versionName of this app's own package; it is used for the version label in
     * onCreate and for a log line after the bank reply.
     */
    private String readVersionName() {
        PackageManager pm = appContext.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(appContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.getMessage();
        }
        return pi.versionName;
    }

    /**
     * Returns false for installs that did not come from the store. For store installs it reads the
     * development-settings flag, a missing setting counting as 0, meaning off. API 16 uses the
     * Secure key, API 17 and up pass the Global key name to Settings.Secure.getInt, and lower
     * levels return false. Build.VERSION.SDK is a string, hence the parse.
     */
    private boolean isDeveloperModeEnabled() {
        if(fromPlayStore) {
            if (Integer.valueOf(Build.VERSION.SDK) == 16) {
                return (Settings.Secure.getInt(getApplicationContext().getContentResolver(),
                        Settings.Secure.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0);
            }
            if (Integer.valueOf(Build.VERSION.SDK) >= 17) {
                return (Settings.Secure.getInt(getApplicationContext().getContentResolver(),
                        Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0);
            }
            return false;
        }else {
            return false;
        }
    }

    /**
     * Returns true when at least one listed package is installed, appending each found package's
     * label to blockedAppNames as it goes.
     */
    private boolean scanBlockedApps() {
        boolean flag = false;
        try {
            // A server list with at least one entry replaces the built-in names entirely. For
            // example, with a server list of two packages of which only the second is installed,
            // one label is appended and true is returned.
            if (blockedAppList!=null && blockedAppList.length()>0) {
                for (int i = 0; i < blockedAppList.length(); i++) {
                if(isPackageInstalled(blockedAppList.getString(i))){
                    // The separator is added only once the builder already holds text, so the
                    // labels read "A, B" with no leading comma.
                    if (blockedAppNames.length() > 0) {
                        blockedAppNames.append(", ");
                    }
                    blockedAppNames.append(installedAppLabel);
                    flag = true;
                }
            }

            }else {
                for (String pkg : blockedPackageNames) {
                    if (isPackageInstalled(pkg)) {
                        if (blockedAppNames.length() > 0) {
                            blockedAppNames.append(", ");
                        }
                        blockedAppNames.append(installedAppLabel);
                        flag = true;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception stops the scan; the result then covers only the packages found before
            // that point.
            e.getMessage();
        }
        return flag;
    }

//    ---------------------------------------Callback---------------------------------------------

    private final ApiResponseListener bankCallback = new ApiResponseListener() {
        // Failure path of the bank and logout requests; picks a message from markers in the error
        // text.
        @Override
        public void onError(String error) {
            DialogHelper.dismissProgressDialog();
            // An error starting with ERROR that mentions CertPathValidatorException opens the
            // update dialog with the updateapp1 message rather than an error dialog.
            if (error.startsWith("ERROR") && error.contains("CertPathValidatorException")) {
                showUpdateDialog(appContext.getString(R.string.updateapp1));
            }
            else if (error.startsWith("ERROR") && (error.contains("404") || error.contains("503") || error.contains("500") || error.contains("502"))) {
                Log.i("RR", "ELSEIF" + error);
                DialogHelper.showResponseWithBankError(exitCallback, utils, "#275599", appContext, getString(R.string.somethingwrongnet121), "ERROR");
            } else {
                // Other texts starting with ALERT or ERROR are shown as they are, in themeColor;
                // anything else is replaced by the network-issue message.
                if (error.startsWith("ALERT") || error.startsWith("ERROR")) {
                    DialogHelper.showResponseWithBankError(exitCallback, utils, themeColor, appContext, error, "ERROR");
                } else {
                    DialogHelper.showResponseWithBankError(exitCallback, utils, themeColor, appContext, getString(R.string.networkissue), "ERROR");

                }
            }
        }

        // Classifies a reply by its prefix and, for replies matching no keyword, parses it as JSON
        // according to serviceName.
        @Override
        public void onResponse(String response, String serviceName) {
            String strResponse;
            dismissProgress();
            // Each response is classified by a short prefix. A response of at most 7 characters is
            // used whole; otherwise the first 7 are used. For example, "SUCCESS: done" gives
            // "SUCCESS", and "ERROR: x" gives "ERROR: ". JSON bodies such as {"bankURLs"... give
            // {"bankU, which matches none of the words and falls through to JSON parsing.
            String[] arrOfStr = response.split(" ", 2);
            if (response.length() > 0) {
                if (response.length() == 5) {
                    strResponse = response.substring(0, 5);
                } else {
                    strResponse = response.substring(0, Math.min(7, response.length()));
                }
            } else {
                strResponse = response;
            }

            // The checks run in the order SUCCESS, ALERT, ERROR, case-insensitively within the
            // prefix; only a prefix matching none of them goes on to JSON parsing. An empty reply
            // keeps an empty prefix, is parsed, and fails there.
            if (strResponse.toLowerCase().contains("SUCCESS".toLowerCase())) {
                // A logout request issued further down reuses this callback, so its SUCCESS reply
                // lands here and opens LoginActivity2.
                if (serviceName.equalsIgnoreCase("logout")) {
                    Intent intent = new Intent(appContext, LoginActivity2.class);
                    intent.putExtra("status", "fromothers");
                    startActivity(intent);
                    finish();
                } else {
                    DialogHelper.showResponseWithBankError(exitCallback, utils, "#275599", appContext, response, "SUCCESS");
                }
            } else if (strResponse.toLowerCase().contains("ALERT".toLowerCase())) {
                // An ALERT for bank details is shown as an error dialog. An ALERT for any other
                // service, such as logout, opens SSS and closes this screen and those below it.
                if (!serviceName.equalsIgnoreCase("getBankDetails_MOB")) {
                    Intent intent = new Intent(SS.this, SSS.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    finishAffinity();
                } else {
                    DialogHelper.showResponseWithBankError(exitCallback, utils, "#275599", appContext, response, "ERROR");
                }

            } else if (strResponse.toLowerCase().contains("ERROR".toLowerCase())) {
                DialogHelper.showResponseWithBankError(exitCallback, utils, "#275599", appContext, response, "ERROR");
            } else {
                // Bank-details branch. If bankURLs, mobColor or mobTheme is missing, getJSONObject
                // or getString throws, which leads to the generic error dialog in the catch below.
                if (serviceName.equalsIgnoreCase("getBankDetails_MOB")) {
                    try {
                        JSONObject parentObj = new JSONObject(response);
                        JSONObject bankURLs = parentObj.getJSONObject("bankURLs");
                        String color = bankURLs.getString("mobColor");
                        String mobTheme = bankURLs.getString("mobTheme");
                        if (bankURLs.has("noOfChqueLeaves")) {
                            String noOfChqueLeaves = bankURLs.getString("noOfChqueLeaves");
                            AppPreferences.setNoOfChqueLeaves(appContext, noOfChqueLeaves);
                        }
                        // The one colour is stored as the dark header, the light header and the
                        // gradient middle; onCreate reads the light one as themeColor on the next
                        // launch.
                        AppPreferences.setHeaderdark(appContext, color);
                        AppPreferences.setHeaderlight(appContext, color);
                        AppPreferences.setGradientmiddle(appContext, color);
                        // The whole reply is encrypted with a key built from the stored Android
                        // id, set in onCreate, and a value derived from the seed. loadBankConfig
                        // builds the key from the same inputs to decrypt it, so both places must
                        // stay in step.
                        String encBankResponseapp = new CryptoHelper().encrypt(response, CryptoHelper.buildKey(AppPreferences.getAndroidid(appContext),
                                UiHelper.deriveKey(UiHelper.getSeedValue(appContext))));
                        SharedPreferences.Editor editor = Prefs.getPreferences(appContext).edit();
                        editor.putString("bankresponse", encBankResponseapp);
                        // the account opening's terms of use (TermsOfUseActivity) come with the bank's configuration
                        editor.putString("tmc_url", bankURLs.optString("tmcUrl"));
                        editor.apply();
                        // loadBankConfig reads this copy back, so it must be written before the
                        // call on the next line.
                        AppPreferences.setBankrespone(appContext, encBankResponseapp);
                        loadBankConfig();
                        // The version name is only logged beside the server's version code;
                        // neither value affects the flow here.
                        String oldVersion = readVersionName();
                        Log.i("FG", "***--androidNewVersionCode**" + bankURLs.optString("androidVersionCode"));
                        Log.i("FG", "***--oldVersion**" + oldVersion);

                        // Second scan: loadBankConfig has just set blockedAppList if the reply
                        // contained one, so the server's list is checked rather than the built-in
                        // names.
                        if (scanBlockedApps()) {
                            DialogHelper.showResponseAndFinish(exitCallback, utils, "#0b1f8c", appContext,
                                    getString(R.string.app_security_message)+"\n \n"+ blockedAppNames, "ALERT");

                        } else {
                            openSecurityScreen();
                        }
                    } catch (Exception e) {
                        e.getMessage();
                        DialogHelper.showResponseWithBankError(exitCallback, utils, "#275599", appContext, getString(R.string.somethingwrongnet121), "ERROR");
                    }
                } else {
                    // Reached for replies that are neither bank details nor keyword-prefixed.
                    // ConfigSaver stores the raw reply before it is parsed.
                    try {

                        new ConfigSaver().save(response, appContext);
                        JSONObject parentObject = new JSONObject(response);
                        JSONObject customeroObject = parentObject.getJSONObject("userConfigurationDTO");
                        AppPreferences.setFingerPrintScreenUpdate(appContext, customeroObject.optString("fingerPrintScreenUpdate"));
                        // getString throws if userConfigurationDTO lacks userStatus or
                        // bankCustomerNumber, which lands in the catch below.
                        AppPreferences.setUserStatus(appContext, customeroObject.getString("userStatus"));
                        String bankCustomerNumber = customeroObject.getString("bankCustomerNumber");

                        // Status "1" clears the switch status, starts MTPA and sets the stored
                        // profile image to an empty string. finish() only takes effect after this
                        // callback returns, so the calls after it still run.
                        if (customeroObject.getString("userStatus").equalsIgnoreCase("1")) {
                            finish();
                            AppPreferences.setSwtichstatus(appContext, null);
                            Intent intent = new Intent(appContext, MTPA.class);
                            startActivity(intent);
                            SharedPreferences preferences = appContext.getSharedPreferences("SaveImagePreference", MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("ProfileImage", "");
                            editor.apply();
                        } else {
                            // If the fingerprint marker is present and fingerPrintScreenUpdate is
                            // "0", FingerprintSetupActivity opens. Otherwise userStatus "3" triggers a logout request
                            // and any other status opens LoginActivity2. Without the marker, the same status
                            // rules apply directly.
                            String fingerflag = response.contains("MOB_NF_FingerPrint") ? "isPresent" : "notPresent";
                            if (fingerflag.equalsIgnoreCase("isPresent")) {
                                if (customeroObject.optString("fingerPrintScreenUpdate").equalsIgnoreCase("0")) {
                                    Intent intent = new Intent(appContext, FingerprintSetupActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    if (customeroObject.getString("userStatus").equalsIgnoreCase("3")) {
                                        RequestParams params = new RequestParams();
                                        params.setCustomerNumber(bankCustomerNumber);
                                        params.setLogout(true);
                                        // The logout reply comes back to this same callback with
                                        // service name "logout"; a SUCCESS reply then opens
                                        // LoginActivity2 in the SUCCESS branch above.
                                        bankTask = new ServerRequestTask(appContext, bankCallback, "https://mbank.example/api/logout", "logout", params);
                                        bankTask.execute();
                                    } else {
                                        Intent intent = new Intent(appContext, LoginActivity2.class);
                                        intent.putExtra("status", "fromothers");
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            } else if (customeroObject.getString("userStatus").equalsIgnoreCase("3")) {
                                RequestParams params = new RequestParams();
                                params.setCustomerNumber(bankCustomerNumber);
                                params.setLogout(true);
                                bankTask = new ServerRequestTask(appContext, bankCallback, "https://mbank.example/api/logout", "logout", params);
                                bankTask.execute();
                            } else {
                                Intent intent = new Intent(appContext, LoginActivity2.class);
                                intent.putExtra("status", "fromothers");
                                startActivity(intent);
                                finish();
                            }
                        }
                    } catch (JSONException e) {
                        // A reply that fails to parse stops here with no dialog and no navigation,
                        // leaving this screen as it is.
                        String message = e.getMessage();
                    }
                }
            }

        }
    };

    /**
     * Passed to DialogHelper with most dialogs. Whatever message it receives, it finishes this
     * activity and those below it in its affinity.
     */
    private final StringCallback exitCallback = new StringCallback() {
        @Override
        public void accept(String message) {
            finish();
            finishAffinity();
        }
    };

    /**
     * Handles a PDF download. An ERROR or ALERT prefix shows a dialog; any other message writes
     * byteData to a file in the download directory and, on Android 10 and later, also to
     * MediaStore Downloads. A null message does nothing.
     */
    private final DownloadCallback pdfCallback = new DownloadCallback() {
        @Override
        public void onError(String error) {
            DialogHelper.dismissProgressDialog();
            DialogHelper.showResponseWithBankError(exitCallback, utils, themeColor, appContext, error, "ERROR");

        }

        @Override
        public void onDownloadComplete(String message, String filename, ByteResponse<byte[]> byteData) {
            if (message != null) {
                String strResponse;

                try {
                    DialogHelper.dismissProgressDialog();
                    // The prefix is taken the same way as in onResponse, and arrOfStr supplies the
                    // text after the first space for the ALERT case.
                    String[] arrOfStr = message.split(" ", 2);
                    if (message.length() > 0) {
                        if (message.length() == 5) {
                            strResponse = message.substring(0, 5);
                        } else {
                            strResponse = message.substring(0, Math.min(7, message.length()));
                        }
                    } else {
                        strResponse = message;
                    }
                    if (strResponse.toLowerCase().contains("ERROR".toLowerCase())) {
                        DialogHelper.showResponseWithBankError(exitCallback, utils, themeColor, appContext, message, "ERROR");
                    } else if (strResponse.toLowerCase().contains("ALERT".toLowerCase())) {
                        // The text after the first space is shown with colons removed. For
                        // example, "ALERT: No statement" is shown as "No statement". A message
                        // with no space has no second element, and the whole message is shown.
                        DialogHelper.showResponseWithBankError(exitCallback, utils, themeColor, appContext, (arrOfStr.length > 1 ? arrOfStr[1] : message).replace(":", ""), "ALERT");
                    } else {

                        // Two streams are opened over the same bytes. Each is read to its end
                        // once, one for the file copy and one for the MediaStore copy, so neither
                        // needs rewinding.
                        try (InputStream inputStream = new ByteArrayInputStream(byteData.getData());
                             InputStream readStream = new ByteArrayInputStream(byteData.getData())) {
                            File downloadDir = utils.getDownloadDirectory(appContext);
                            pdfFileName = pdfFileBaseName + ".pdf";
                            int count = 0;
                            File outputFile = new File(downloadDir, pdfFileName);
                            // pick a file name that does not exist yet
                            while (outputFile.exists()) {
                                // For example, if the ".pdf" name and the "(1).pdf" name are both
                                // taken, count stops at 2 and the "(2).pdf" name is written.
                                count++;
                                pdfFileName = pdfFileBaseName + "(" + count + ").pdf";
                                outputFile = new File(downloadDir, pdfFileName);
                            }

                            // The bytes are copied in 1024-byte chunks; try-with-resources closes
                            // the stream even if a write throws.
                            try (OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(outputFile))) {
                                byte[] buffer = new byte[1024];
                                int bytesRead;
                                while ((bytesRead = readStream.read(buffer)) != -1) {
                                    outputStream.write(buffer, 0, bytesRead);
                                }
                                outputStream.flush();
                                outputStream.close();
                            }
                            readStream.close();


                            // On API 29 and later a second copy is added through MediaStore, under
                            // the public Downloads folder, with the same name and the PDF MIME
                            // type.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                try {
                                    ContentValues values = new ContentValues();
                                    Log.i("RR", "Environment.DIRECTORY_PICTURES)" + Environment.DIRECTORY_PICTURES);

                                    Log.i("RR", "Environment.DIRECTORY_DOWNLOADS)" + Environment.DIRECTORY_DOWNLOADS);
                                    Log.i("RR", "Environment.DIRECTORY_DOCUMENTS)" + Environment.DIRECTORY_DOCUMENTS);
                                    Log.i("RR", "Environment.DIRECTORY_DOWNLOADS)" + Environment.DIRECTORY_DOWNLOADS);
                                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, pdfFileName);
                                    values.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
                                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);

                                    // insert returns the URI of the new entry, which
                                    // openOutputStream turns into a writable stream for the copy
                                    // loop.
                                    Uri uri = appContext.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
                                    OutputStream fos = appContext.getContentResolver().openOutputStream(uri);


                                    byte[] buffer = new byte[1024];
                                    int byteCount;
                                    while ((byteCount = inputStream.read(buffer)) != -1) {
                                        fos.write(buffer, 0, byteCount);
                                    }
                                    fos.flush();
                                    fos.close();
                                    inputStream.close();

                                    Toast.makeText(appContext, "File created successfully", Toast.LENGTH_SHORT).show();

                                } catch (IOException e) {
                                    Toast.makeText(appContext, "Fail to create file", Toast.LENGTH_SHORT).show();
                                }
                            }

                            // The success dialog follows any completed file copy on every API
                            // level, including when the MediaStore copy failed with an IOException
                            // and showed its failure toast.
                            DialogHelper.showResponseWithBankError(exitCallback, utils, themeColor, appContext, getString(R.string.success_downloadstat), "PDF");

                        } catch (Exception ex) {
                            // Any other failure while writing is only logged, so no dialog follows
                            // it.
                            Log.i("RR", "EXCEPTIOPM**" + ex);
                        }
                    }
                } catch (Exception e) {
                    // The outer catch only closes DialogHelper's progress dialog.
                    DialogHelper.dismissProgressDialog();
                }
            }
        }
    };

    /**
     * Decrypts the bank reply stored by onResponse, using the same key inputs, and spreads its
     * bankURLs values and arrays into AppPreferences, with fixed defaults for absent keys. Any
     * exception stops the method where it happened; settings already written stay, and later ones
     * keep their earlier stored values.
     */
    public void loadBankConfig() {
        String bankrespone = AppPreferences.getBankrespone(appContext);
        try {
            CryptoHelper cryptoHelper = new CryptoHelper();
            String decryptRes = cryptoHelper.decrypt(bankrespone, CryptoHelper.buildKey(AppPreferences.getAndroidid(appContext),
                    UiHelper.deriveKey(UiHelper.getSeedValue(appContext))));
            JSONObject jsonObject = new JSONObject(decryptRes);
            JSONObject bankURLsOBJ = jsonObject.getJSONObject("bankURLs");
            String bankname = "";
            // optString gives "" for a missing bankID, which matches none of the fixed IDs below,
            // so the reply's bankName is used.
            bankId = bankURLsOBJ.optString("bankID");

            // Three bank IDs, matched case-insensitively, get fixed display names, and any other
            // ID uses the reply's bankName. Every name is encrypted before it is stored.
            if (bankId.equalsIgnoreCase("MPAB")) {
                bankname = "Alpha Savings Mobile App";
                bankname = cryptoHelper.encrypt(bankname, CryptoHelper.buildKey(AppPreferences.getAndroidid(appContext),
                        UiHelper.deriveKey(UiHelper.getSeedValue(appContext))));
            }
            else if (bankId.equalsIgnoreCase("RDCB")) {
                bankname = "Beta District Credit Union";
                bankname = cryptoHelper.encrypt(bankname, CryptoHelper.buildKey(AppPreferences.getAndroidid(appContext),
                        UiHelper.deriveKey(UiHelper.getSeedValue(appContext))));
            }
            else if (bankId.equalsIgnoreCase("SRGB")) {
                bankname = "Gamma Rural Credit Union\nMobile App";
                bankname = cryptoHelper.encrypt(bankname, CryptoHelper.buildKey(AppPreferences.getAndroidid(appContext),
                        UiHelper.deriveKey(UiHelper.getSeedValue(appContext))));
            }
            else {
                bankname = bankURLsOBJ.optString("bankName");
                bankname = cryptoHelper.encrypt(bankname, CryptoHelper.buildKey(AppPreferences.getAndroidid(appContext),
                        UiHelper.deriveKey(UiHelper.getSeedValue(appContext))));
            }

            // Only the exact value ACCOUNT_NUMBER, in any case, selects account-number
            // registration; any other value, or no key at all, gives CIFNUMBER.
            if (bankURLsOBJ.has("MobileRegistration")) {
                if (bankURLsOBJ.getString("MobileRegistration").equalsIgnoreCase("ACCOUNT_NUMBER")) {
                    AppPreferences.setRegistrationBased(appContext, "ACCOUNTNUMBER");
                } else {
                    AppPreferences.setRegistrationBased(appContext, "CIFNUMBER");
                }
            } else {
                AppPreferences.setRegistrationBased(appContext, "CIFNUMBER");
            }
            if (bankURLsOBJ.has("isRateofInterestPDF")) {
                AppPreferences.setIsRateofInterestPdf(appContext, bankURLsOBJ.optString("isRateofInterestPDF"));
            } else {
                AppPreferences.setIsRateofInterestPdf(appContext, "No");
            }

            // Each of these keys falls back to a fixed default when absent: "NABARD" for
            // cbsRegion, "-" for supportMailId, "12000" for otpValidity, and "No" for otpTimer and
            // the four card and Aadhar flags.
            if (bankURLsOBJ.has("cbsRegion")) {
                AppPreferences.setCbsRegion(appContext, bankURLsOBJ.optString("cbsRegion"));
            } else {
                AppPreferences.setCbsRegion(appContext, "NABARD");
            }
            if (bankURLsOBJ.has("supportMailId")) {
                AppPreferences.setContactusMail(appContext, bankURLsOBJ.optString("supportMailId"));
            } else {
                AppPreferences.setContactusMail(appContext, "-");

            }
            if (bankURLsOBJ.has("otpValidity")) {
                AppPreferences.setOtptimerValidity(appContext, bankURLsOBJ.optString("otpValidity"));
            } else {
                AppPreferences.setOtptimerValidity(appContext, "12000");

            }

            if (bankURLsOBJ.has("otpTimer")) {
                AppPreferences.setOtpTimerBank(appContext, bankURLsOBJ.optString("otpTimer"));
            } else {
                AppPreferences.setOtpTimerBank(appContext, "No");
            }
            if (bankURLsOBJ.has("mobRegistrationByCard")) {
                AppPreferences.setMobRegistrationByCard(appContext, bankURLsOBJ.optString("mobRegistrationByCard"));
            } else {
                AppPreferences.setMobRegistrationByCard(appContext, "No");
            }
            if (bankURLsOBJ.has("mobSecurityQuestionByCard")) {
                AppPreferences.setMobSecurityQuestionByCard(appContext, bankURLsOBJ.optString("mobSecurityQuestionByCard"));
            } else {
                AppPreferences.setMobSecurityQuestionByCard(appContext, "No");
            }
            if (bankURLsOBJ.has("mobRegistrationByAadhar")) {
                AppPreferences.setMobRegistrationByAadhar(appContext, bankURLsOBJ.optString("mobRegistrationByAadhar"));
            } else {
                AppPreferences.setMobRegistrationByAadhar(appContext, "No");
            }
            if (bankURLsOBJ.has("mobSecurityQuestionByAadhar")) {
                AppPreferences.setMobSecurityQuestionByAadhar(appContext, bankURLsOBJ.optString("mobSecurityQuestionByAadhar"));
            } else {
                AppPreferences.setMobSecurityQuestionByAadhar(appContext, "No");
            }
            // The bank name, ID, about-us URL and contact-us URL are all stored in encrypted form
            // with the same key as the bank reply.
            AppPreferences.setAppBankname(appContext, bankname);
            String id = bankURLsOBJ.optString("bankID");
            String bankid = cryptoHelper.encrypt(id, CryptoHelper.buildKey(AppPreferences.getAndroidid(appContext),
                    UiHelper.deriveKey(UiHelper.getSeedValue(appContext))));
            AppPreferences.setBankId(appContext, bankid);
            String aboutus = cryptoHelper.encrypt(bankURLsOBJ.optString("homePageUrl"), CryptoHelper.buildKey(AppPreferences.getAndroidid(appContext),
                    UiHelper.deriveKey(UiHelper.getSeedValue(appContext))));
            String contactus = cryptoHelper.encrypt(bankURLsOBJ.optString("contactUsUrl"), CryptoHelper.buildKey(AppPreferences.getAndroidid(appContext),
                    UiHelper.deriveKey(UiHelper.getSeedValue(appContext))));
            AppPreferences.setContactus(appContext, contactus);
            AppPreferences.setAboutus(appContext, aboutus);
            // The session time defaults to 5 and is stored further down, after the notification
            // and news settings.
            long sessiontime = 5;
            // optString returns "" for a missing key, so absence, "" and "0" all keep 5. For
            // example, "15" gives 15, while "abc" makes parseLong throw, which skips everything
            // below, setSessiontime included.
            if (bankURLsOBJ.optString("customerSessionTimeOut") != null && !bankURLsOBJ.optString("customerSessionTimeOut").equalsIgnoreCase("") && !bankURLsOBJ.optString("customerSessionTimeOut").equalsIgnoreCase("0")) {
                sessiontime = Long.parseLong(bankURLsOBJ.optString("customerSessionTimeOut"));
            }

            // For example, with "4" stored and "6" in the reply, "6" goes to the alternate key and
            // the status to "0", while the stored count stays "4". With nothing stored, "6" is
            // stored directly; with the key absent, the count becomes "0".
            if (bankURLsOBJ.has("mobPushNotificationListCount")) {
                if (AppPreferences.getNotificationCount(appContext) != null) {
                    if (!AppPreferences.getNotificationCount(appContext).equalsIgnoreCase(bankURLsOBJ.optString("mobPushNotificationListCount"))) {
                        AppPreferences.setNotificationCountAlt(appContext, bankURLsOBJ.optString("mobPushNotificationListCount"));
                        AppPreferences.setNotificationCountStatus(appContext, "0");
                    }
                } else {
                    AppPreferences.setNotificationCount(appContext, bankURLsOBJ.optString("mobPushNotificationListCount"));
                }
            } else {
                AppPreferences.setNotificationCount(appContext, "0");
            }
            // Empty or missing news falls back to the welcome message; otherwise the text is
            // stored trimmed.
            if (bankURLsOBJ.optString("mobNews") != null && !bankURLsOBJ.optString("mobNews").isEmpty()) {
                AppPreferences.setMobNews(appContext, bankURLsOBJ.optString("mobNews").trim());
            } else {
                AppPreferences.setMobNews(appContext, getString(R.string.welcomemsg));
            }

            AppPreferences.setSessiontime(appContext, sessiontime);
            ProductItem product;
            JSONArray productsArray;
            if (bankURLsOBJ.has("productsCountAndroid")) {
                AppPreferences.setProductListCount(appContext, bankURLsOBJ.optString("productsCountAndroid"));
                products = new ArrayList<>();
                AppPreferences.setPostivePayLink(appContext, "0");
                // getJSONArray throws if productsCountAndroid is present but
                // bankProductMasterListAndroid is not, which skips the rest of the method.
                productsArray = jsonObject.getJSONArray("bankProductMasterListAndroid");
                if (productsArray.length() > 0) {
                    for (int productCount = 0; productCount < productsArray.length(); productCount++) {
                        product = new ProductItem();
                        JSONObject probject = productsArray.getJSONObject(productCount);
                        // Only entries whose trimmed channel equals ANDROID, in any case, are
                        // kept; the others are skipped, though a ProductItem is still created for
                        // them.
                        if (probject.optString("Mode_Of_Channel").trim().equalsIgnoreCase("ANDROID")) {
                            product.setProductName(probject.optString("Product_Name").trim());
                            product.setProductUrl(probject.optString("Product_URL").trim());
                            // The link comes from the last kept product whose untrimmed name
                            // contains "POSITIVE PAY", case-sensitive; with none found it stays
                            // "0" from the reset above.
                            if (probject.optString("Product_Name").contains("POSITIVE PAY")) {
                                AppPreferences.setPostivePayLink(appContext, probject.optString("Product_URL"));
                            }
                            products.add(product);
                        }
                    }
                    // The list is saved as Gson JSON only when the array has entries; an empty
                    // array leaves the previously stored list data as it was.
                    String bankProductsListjson = new Gson().toJson(products);
                    AppPreferences.setProductListData(appContext, bankProductsListjson);
                }
            } else {
                AppPreferences.setProductListCount(appContext, "0");
                AppPreferences.setPostivePayLink(appContext, "0");
            }
            // The disableapi array is stored as encrypted JSON text and only when the key is
            // present; otherwise the earlier stored value remains.
            if (jsonObject.has("disableapi")) {
                String disableOPtionsArray = cryptoHelper.encrypt(String.valueOf(jsonObject.getJSONArray("disableapi")), CryptoHelper.buildKey(AppPreferences.getAndroidid(appContext),
                        UiHelper.deriveKey(UiHelper.getSeedValue(appContext))));
                AppPreferences.setBankdisableOptionsList(appContext, disableOPtionsArray);
            }
            if (jsonObject.has("blockedAppList")) {
                JSONArray productsarrayBlockedList = jsonObject.getJSONArray("blockedAppList");

                String disableOPtionsBlocked = String.valueOf(productsarrayBlockedList);
                // This sets the field read by the scanBlockedApps call that follows in onResponse;
                // an encrypted copy is also stored.
                blockedAppList = productsarrayBlockedList;
                Log.i("RES", "rest_BlockedApp *** " + blockedAppList);
                disableOPtionsBlocked = cryptoHelper.encrypt(disableOPtionsBlocked, CryptoHelper.buildKey(AppPreferences.getAndroidid(appContext),
                        UiHelper.deriveKey(UiHelper.getSeedValue(appContext))));
                AppPreferences.setBankBlockedAppListList(appContext, disableOPtionsBlocked);
            }
            // Advertisement entries are collected as strings and stored as Gson JSON; without the
            // count key, only the count "0" is stored.
            if (bankURLsOBJ.has("bankAdvisetmentCount")) {
                ArrayList<String> productlist1 = new ArrayList<>();
                AppPreferences.setBankAdvisetmentCount(appContext, bankURLsOBJ.optString("bankAdvisetmentCount"));
                productsArray = jsonObject.getJSONArray("bankAdvertisement");
                for (int ads = 0; ads < productsArray.length(); ads++) {
                    productlist1.add(productsArray.getString(ads));
                }
                String advertimentjson = new Gson().toJson(productlist1);
                AppPreferences.setBankAdvisetmentData(appContext, advertimentjson);
            } else {
                AppPreferences.setBankAdvisetmentCount(appContext, "0");

            }


        } catch (Exception e) {
            e.getMessage();

        }
    }

//    ----------------------------------------------------DevmodeAlert---------------------------------------------------------------------------------



    public void showDevModeAlert(String errorLabel) {
        // Both buttons finish this activity: Disable first opens the developer settings screen,
        // and Cancel just closes. Because the dialog is not cancelable, back and outside touches
        // do nothing.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);

        mBuilder.setTitle("Alert!");
        mBuilder.setMessage(errorLabel);
        mBuilder.setCancelable(false);               // disable click out side
        mBuilder.setPositiveButton("Disable", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                startActivity(intent);
                finish();
            }
        });
        mBuilder.setNegativeButton(("Cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                finish();
            }
        });

        AlertDialog dialog = mBuilder.create();
        dialog.show();
    }

    /**
     * True only when the installer recorded for this package is one of the two listed names; a
     * null installer gives false.
     */
    boolean isInstalledFromStore(Context context) {
        List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer != null && validInstallers.contains(installer);
    }

    /**
     * Sets up state in an order the rest relies on: appContext and utils exist before the receiver
     * is registered, because the receiver and its dialogs use both. onReceive runs on the main
     * thread, so it cannot start before onCreate returns, and the Android id and session reset
     * below are in place before any check runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);
        try {
            String topic = "CSCB";
            // Subscribes to the "CSCB" topic; the token arrives asynchronously in logFcmToken.
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(this::logFcmToken);
            appContext = this;
            fromPlayStore = isInstalledFromStore(this);
            utils = new UiHelper();
            // The header colour stored from an earlier bank response (setHeaderlight at the bank
            // details step).
            themeColor = AppPreferences.getHeaderlight(appContext);
            router = new FragmentNavigator2();
            brandingHelper = new BankLogoHelper();
            networkChecker = new NetworkChecker();
            splashLogo = (ImageView) findViewById(R.id.splashlogo);
            clientSplashLogo = (ImageView) findViewById(R.id.csplashlogo);
            TextView appTitle = (TextView) findViewById(R.id.text_bankname);
            bankAddressView = (TextView) findViewById(R.id.text_bankaddress);
            splashLayout = (RelativeLayout) findViewById(R.id.rlay_splas);
            bankImageView = (ImageView) findViewById(R.id.imageview);
            mainLayout = (RelativeLayout) findViewById(R.id.rlayMain);
            splashFrame = (FrameLayout) findViewById(R.id.frame_splash);
            customerSplashLogo = (ImageView) findViewById(R.id.img_cust_splash);
            appVersionView = (TextView) findViewById(R.id.text_appVersion);
            try {
                // Store installs show "Version", others "version"; a failure here only leaves the
                // label unset.
                String version = fromPlayStore ? "Version " + readVersionName() : "version " + readVersionName();
                appVersionView.setText(version);
            } catch (Exception e) {
                e.getMessage();
            }
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            // The receiver is registered on appContext, which is this activity, and onDestroy
            // unregisters it.
            appContext.registerReceiver(networkReceiver, intentFilter);

            // The fixed Android id stored here feeds CryptoHelper.buildKey in onResponse and
            // loadBankConfig, so it must be set before the bank reply is handled.
            AppPreferences.setAndroidid(appContext, "CSCB");
            utils.applyTitleStyle(appContext, appTitle);
            brandingHelper.setBankTitle(appTitle);
            new CryptoHelper();
            mobileImei = AppPreferences.getMobileimei(appContext);
            // The fingerprint popup flag is reset to "0" on every launch.
            AppPreferences.setFingerPrintpopup(appContext, "0");
            resetSessionAndBrand();

        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Closes the progress dialog, unregisters the receiver registered in onCreate, and removes
     * installListener from the latest update manager before the activity goes.
     */
    @Override
    protected void onDestroy() {
        dismissProgress();
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        if (appUpdateManager != null) {
            appUpdateManager.unregisterListener(installListener);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Closes the progress dialog whenever the activity leaves the screen, for example while the
     * Play update screen or the next activity is in front.
     */
    @Override
    protected void onStop() {
        dismissProgress();
        super.onStop();
    }

}
