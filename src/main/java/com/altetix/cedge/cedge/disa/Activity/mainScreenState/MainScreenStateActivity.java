/*
 * Hosts one onboarding screen, chosen when the activity is created from the string extra
 * "screen_state", inside the container R.id.fl_Main_mainFrame. Depending on the value, it swaps in
 * one of several fragments, sends the user to a start screen, or launches a maintenance or
 * end-of-day activity. onCreate sets the layout and then calls initScreen, which depends on the
 * views and the isRestored flag being ready. initScreen also asks for any runtime permissions
 * still denied and runs a one-time auto-start settings check. onBackPressed works with the back
 * stack that these fragment transactions build.
 */
package com.altetix.cedge.cedge.disa.Activity.mainScreenState;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.altetix.cedge.cedge.activity.SSS;
import com.altetix.cedge.cedge.disa.Activity.appMaintenance.AppMaintenanceActivity;
import com.altetix.cedge.cedge.disa.Activity.appUsePermission.AppUsePermissionActivity;
import com.altetix.cedge.cedge.disa.Activity.eod.EODActivity;
import com.altetix.cedge.cedge.disa.Activity.welcome.WelcomeActivity;
import com.altetix.cedge.cedge.disa.Fragment.PersonalDetails.digiNonAadhaarBasedFlow.NonAadhaarPersonalDetailsFragment;
import com.altetix.cedge.cedge.disa.Fragment.PersonalDetails.instaDigiAadhaarBasedFlow.PersonalDetailsFragment;
import com.altetix.cedge.cedge.disa.Fragment.documentUpload.DocumentUploadFragment;
import com.altetix.cscb.cscb.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountCreatedSuccessFragment;
import com.google.android.play.core.splitcompat.SplitCompat;
import unnamed.AppFlowFragment;
import unnamed.FifthStepFragment;
import unnamed.KycMethodFragment;
import unnamed.LocaleHelper;
import unnamed.PrefManager;
import unnamed.SixthStepFragment;
import unnamed.VerificationMethodsFragment;
import unnamed.VerifyPersonalDetailsFragment;
import unnamed.WaitFragment;

/**
 * Each non-null screen_state value maps to a fixed branch in initScreen; a value with no matching
 * branch, such as "" or "14", adds nothing, so the frame stays empty.
 */
public class MainScreenStateActivity extends AppCompatActivity {

    // declaration and initialisation
    public static NotificationManager m_notificationManager;
    @SuppressLint("StaticFieldLeak")
    public Context appContext;
    ImageView bankLogoView;
    private TextView bankNameView;
    /**
     * Read from default shared preferences as the text "true" or "false", with "false" when
     * absent; only the "22" branch compares it, case-insensitively.
     */
    String isInstaToDigital;
    SharedPreferences preferences;
    Intent intent;
    /**
     * True when onCreate received a saved state. The FragmentManager then restores the fragments
     * itself, so initScreen skips every fragment transaction and avoids stacking duplicates.
     */
    private boolean isRestored;

    @SuppressLint("UseCompatLoadingForDrawables")
    private void initScreen() {
        appContext = getApplicationContext();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        m_notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        preferences.getString("isMPin", "");
        isInstaToDigital = preferences.getString("is_insta_to_digital", "false");

        // The app bar is looked up in the layout set by setContentView, so initScreen must not be
        // called before onCreate has inflated the layout.
        View customAppBarLayout = findViewById(R.id.app_bar);
        bankLogoView = customAppBarLayout.findViewById(R.id.imgView_customAppBar_bankLogo);
        bankNameView = customAppBarLayout.findViewById(R.id.tv_customAppBar_bankName);
        bankNameView.setText(R.string.app_name);
        bankLogoView.setImageDrawable(getResources().getDrawable(R.drawable.cedgelogo));

        // Show the screen that matches the given screen_state
        if (!isRestored && getIntent().getStringExtra("screen_state") != null) {
            if (getIntent().getStringExtra("screen_state").equalsIgnoreCase("11")) {
                // The values "11", "21" and "31" all lead to DocumentUploadFragment with no back
                // stack entry. The same grouping holds for "23"/"33", "24"/"34", "25"/"35" and
                // "26"/"36", which share a fragment type in each pair.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fl_Main_mainFrame, new DocumentUploadFragment()).commit();
            } else if (getIntent().getStringExtra("screen_state").equalsIgnoreCase("12")) {
                // Branches that call addToBackStack leave exactly one entry on a fresh start. When
                // back is pressed, onBackPressed sees a count of 1 and launches SSS instead of
                // popping back to an empty frame.
                Fragment newFragment = new PersonalDetailsFragment();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fl_Main_mainFrame, newFragment).addToBackStack(null).commit();
            } else if (getIntent().getStringExtra("screen_state").equalsIgnoreCase("13")) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fl_Main_mainFrame, new WaitFragment()).commit();
            } else if (getIntent().getStringExtra("screen_state").equalsIgnoreCase("50") || getIntent().getStringExtra("screen_state").equalsIgnoreCase("51")) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fl_Main_mainFrame, new AccountCreatedSuccessFragment()).commit();
            } else if (getIntent().getStringExtra("screen_state").equalsIgnoreCase("0000")) {
                // This is the only branch that leaves through navigateToStartScreen, which also
                // finishes this activity's task affinity group.
                navigateToStartScreen();
            } else if (getIntent().getStringExtra("screen_state").equalsIgnoreCase("21")) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fl_Main_mainFrame, new DocumentUploadFragment()).commit();
            } else if (getIntent().getStringExtra("screen_state").equalsIgnoreCase("22")) {
                // For "22" with the preference "true", the fragment is added on top of the
                // container instead of replacing its contents. Any earlier fragment in the frame
                // stays underneath it.
                if (isInstaToDigital.equalsIgnoreCase("true")) {
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.fl_Main_mainFrame, new VerifyPersonalDetailsFragment()).addToBackStack(null).commit();
                } else {
                    Fragment newFragment = new PersonalDetailsFragment();
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fl_Main_mainFrame, newFragment).addToBackStack(null).commit();
                }
            } else if (getIntent().getStringExtra("screen_state").equalsIgnoreCase("23")) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fl_Main_mainFrame, new AppFlowFragment()).commit();
            } else if (getIntent().getStringExtra("screen_state").equalsIgnoreCase("24")) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fl_Main_mainFrame, new KycMethodFragment()).commit();
            } else if (getIntent().getStringExtra("screen_state").equalsIgnoreCase("25")) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fl_Main_mainFrame, new FifthStepFragment()).commit();
            } else if (getIntent().getStringExtra("screen_state").equalsIgnoreCase("26")) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fl_Main_mainFrame, new SixthStepFragment()).commit();
            } else if (getIntent().getStringExtra("screen_state").equalsIgnoreCase("31")) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fl_Main_mainFrame, new DocumentUploadFragment()).commit();
            } else if (getIntent().getStringExtra("screen_state").equalsIgnoreCase("32")) {
                Fragment newFragment = new NonAadhaarPersonalDetailsFragment();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fl_Main_mainFrame, newFragment).addToBackStack(null).commit();
            } else if (getIntent().getStringExtra("screen_state").equalsIgnoreCase("33")) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fl_Main_mainFrame, new AppFlowFragment()).commit();
            } else if (getIntent().getStringExtra("screen_state").equalsIgnoreCase("34")) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fl_Main_mainFrame, new KycMethodFragment()).commit();
            } else if (getIntent().getStringExtra("screen_state").equalsIgnoreCase("35")) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fl_Main_mainFrame, new FifthStepFragment()).commit();
            }else if (getIntent().getStringExtra("screen_state").equalsIgnoreCase("36")) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fl_Main_mainFrame, new SixthStepFragment()).commit();
            } else if (getIntent().getStringExtra("screen_state").equalsIgnoreCase("99")) {
                // The "99" and "98" branches start another activity but do not finish this one, so
                // it remains behind them with an empty frame.
                Intent maintenanceIntent = new Intent(this, AppMaintenanceActivity.class);
                startActivity(maintenanceIntent);
            } else if (getIntent().getStringExtra("screen_state").equalsIgnoreCase("98")) {
                Intent eodIntent = new Intent(this, EODActivity.class);
                startActivity(eodIntent);
            }
        } else if (!isRestored) {
            // Without a screen_state extra on a fresh start, this is the default screen, pushed as
            // the single back stack entry.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_Main_mainFrame, new VerificationMethodsFragment()).addToBackStack(null).commit();
        }

        // Lists the permissions checked here: camera, fine location and vibrate. Only those
        // reported as PERMISSION_DENIED are gathered for one request.
        List<String> storagePermissionArray = new ArrayList<>();
        storagePermissionArray.add(Manifest.permission.CAMERA);
        storagePermissionArray.add(Manifest.permission.ACCESS_FINE_LOCATION);
        storagePermissionArray.add(Manifest.permission.VIBRATE);

        ArrayList<String> permissionList_doc = new ArrayList<>();
        for (String permission : storagePermissionArray) {
            int permissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(), permission);

            if (permissionCheck == PackageManager.PERMISSION_DENIED) {
                permissionList_doc.add(permission);
            }
        }
        // Request code 101 tells this batch apart from the request code 1 used in
        // requestRequiredPermissions. If nothing is denied, no dialog is shown.
        if (permissionList_doc.size() > 0) {
            ActivityCompat.requestPermissions(this,
                    permissionList_doc.toArray(new String[permissionList_doc.size()]), 101);
        }

        // Runs after fragment selection and the permission request on every initScreen call,
        // including restored ones; its own preference flag limits the work to one time.
        openAutoStartSettings();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is passed through LocaleHelper.onAttach before the superclass stores
        // it, so resources resolved later in this activity come from the returned context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
        // Play Core SplitCompat makes code and resources from installed split modules available to
        // this activity; it is called after the base context is attached.
        SplitCompat.installActivity(this);
    }

    /**
     * Reads the "doNotShowAgain" flag through PrefManager. When it is unset, it builds an explicit
     * intent for a vendor settings screen chosen by device manufacturer, queries the package
     * manager with it, and then sets the flag to true. If anything throws, the exception is caught
     * and the flag stays unset.
     */
    public void openAutoStartSettings() {
        try {
            PrefManager pref= new PrefManager(getApplicationContext());

            // Only done once; afterwards the "doNotShowAgain" flag is set
            if (!pref.getBoolean("doNotShowAgain")) {
                // Matched case-insensitively against six fixed names. For any other manufacturer
                // the intent keeps no component, but the query and the flag update below still
                // run.
                String manufacturer = android.os.Build.MANUFACTURER;
                Intent intent = new Intent();
                if ("xiaomi".equalsIgnoreCase(manufacturer)) {
                    ComponentName comp = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
                    intent.setComponent(comp);
                } else if ("oppo".equalsIgnoreCase(manufacturer)) {
                    ComponentName comp = new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity");
                    intent.setComponent(comp);
                } else if ("vivo".equalsIgnoreCase(manufacturer)) {
                    ComponentName comp = new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity");
                    intent.setComponent(comp);
                } else if ("oneplus".equalsIgnoreCase(manufacturer)) {
                    ComponentName comp = new ComponentName("com.oneplus.security", "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity");
                    intent.setComponent(comp);
                } else if ("huawei".equalsIgnoreCase(manufacturer)) {
                    ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
                    intent.setComponent(comp);
                } else if ("samsung".equalsIgnoreCase(manufacturer)) {
                    ComponentName comp = new ComponentName("com.samsung.android.sm", "com.samsung.android.sm.ui.battery.BatteryActivity");
                    intent.setComponent(comp);
                }
                appContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size();
                // Set only when every earlier step in the try block succeeded; otherwise the next
                // initScreen call repeats the check.
                pref.setBoolean("doNotShowAgain", true);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Checks camera, fine location and coarse location, and returns true only when all three are
     * granted. When any is missing it returns false, and it requests the missing ones (code 1)
     * only when permissionsStatus is false.
     */
    private boolean requestRequiredPermissions(Boolean permissionsStatus) {
        boolean res;
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int locationPermission1 = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        int locationPermission2 = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (locationPermission1 != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (locationPermission2 != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            // navigateToStartScreen passes true, so that call only checks the grants and never
            // shows a permission dialog.
            if(!permissionsStatus){
                ActivityCompat.requestPermissions(
                        this,
                        listPermissionsNeeded.toArray(new String[0]),
                        1);}
            res= false;
        }else {
            res = true;
        }

        return res;
    }

    /**
     * Example: if camera is granted but coarse location is not, requestRequiredPermissions returns
     * false and the user goes to AppUsePermissionActivity. When all three are granted,
     * WelcomeActivity is opened instead.
     */
    private void navigateToStartScreen() {
        Boolean permissionsStatus = true;
        if (!requestRequiredPermissions(permissionsStatus)) {
            intent = new Intent(this, AppUsePermissionActivity.class);
        } else {
            intent = new Intent(this, WelcomeActivity.class);
        }
        startActivity(intent);
        // finishAffinity closes this activity and those below it in the task with the same
        // affinity, so back from the next screen cannot return here.
        finishAffinity();
    }

    @Override
    public void onBackPressed() {
        // When getBackStackEntryCount() reports 1, SSS is started instead of calling super. FLAG_ACTIVITY_CLEAR_TOP
        // finishes the activities above SSS if it is already in the task, including this one.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            Intent intent = new Intent(this, SSS.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_screen_state);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // This flag must be set before initScreen runs, because initScreen reads it to decide
        // whether to replace the fragments.
        isRestored = savedInstanceState != null;
        initScreen();
    }

    @Override
    public void onPause() {
        // Both lifecycle overrides only delegate to the superclass; no state is saved or refreshed
        // here.
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
