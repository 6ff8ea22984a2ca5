/*
 * Gates entry to InstaDigiDocumentRequiredListActivity behind two conditions: the agree checkbox
 * must be ticked, and camera, fine location, coarse location and vibrate permissions must all be
 * granted. A tap on the agree button runs startIfPermitted, which asks checkAndRequestPermissions.
 * If anything is missing, the system request is raised with request code 1 and nothing starts.
 * onRequestPermissionsResult handles only the denial path. It offers a re-request dialog when the
 * system allows a rationale and an app-settings dialog otherwise. The terms and privacy labels
 * open their own activities on top, and the disagree button offers to close the task's activities.
 */
package com.altetix.cedge.cedge.disa.Activity.appUsePermission;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.altetix.cedge.cedge.disa.Activity.instaDigiDocumentRequiredList.InstaDigiDocumentRequiredListActivity;
import com.altetix.cedge.cedge.disa.Activity.privacyPolicy.PrivacyPolicyActivity;
import com.altetix.cedge.cedge.disa.Activity.termsOfUse.TermsOfUseActivity;
import com.altetix.cscb.cscb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.android.play.core.splitcompat.SplitCompat;
import unnamed.LocaleHelper;

public class AppUsePermissionActivity extends androidx.appcompat.app.AppCompatActivity {

    private TextView termsTextView;
    private TextView privacyTextView;

    Button denyButton, agreeButton;

    CheckBox agreeCheckBox;

    LocationManager locationManager;

    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_use_permission);

        initViews();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        denyButton = (Button) findViewById(R.id.btn_Permissions_iDisagree);
        agreeButton = (Button) findViewById(R.id.btn_Permissions_iAgree);
        agreeCheckBox = (CheckBox) findViewById(R.id.checkBox_iAgree);

        privacyTextView = (TextView) findViewById(R.id.tv_privacyPolicy);
        termsTextView = (TextView) findViewById(R.id.tv_termsConditions);

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        agreeButton.setOnClickListener(v -> onAgreeClicked(v));

        termsTextView.setOnClickListener(v -> openTermsOfUse(v));
        privacyTextView.setOnClickListener(v -> openPrivacyPolicy(v));

        denyButton.setOnClickListener(v -> onDisagreeClicked(v));



    }



    private void onAgreeClicked(View view) {

        // An unticked checkbox never reaches the permission check; the user sees only an alert
        // whose single OK button dismisses it.
        if (agreeCheckBox.isChecked()) {

            // If any permission is missing, this call raises the system request and returns
            // without starting anything, so after granting the user has to tap the agree button
            // again.
            startIfPermitted(new Intent(this, InstaDigiDocumentRequiredListActivity.class));

        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();

            alertDialog.setTitle(getResources().getString(R.string.Alert));
            alertDialog.setIcon(R.drawable.ic_alert);
            alertDialog.setMessage(getResources().getString(R.string.pleaseCheckBoxMsg));

            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.ok),
                    (dialog, which) -> dialog.dismiss());

            alertDialog.show();

        }
    }



    private void openTermsOfUse(View view) {

        Intent i = new Intent(AppUsePermissionActivity.this, TermsOfUseActivity.class);

        startActivity(i);

    }


    private void openPrivacyPolicy(View view) {

        Intent i = new Intent(AppUsePermissionActivity.this, PrivacyPolicyActivity.class);

        startActivity(i);
    }


    /**
     * OK only dismisses this alert and leaves the user on the screen; the close-app button is the
     * one path here that ends anything.
     */
    private void onDisagreeClicked(View view) {

        AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        alertDialog.setTitle(getResources().getString(R.string.Alert));
        alertDialog.setIcon(R.drawable.ic_alert);

        alertDialog.setMessage(getResources().getString(R.string.denymessage));

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.ok),
                (dialog, which) -> dialog.dismiss());

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.closeapp),
                (dialog, which) -> {
                    // finishAffinity finishes this activity together with the ones below it in the
                    // task that share its affinity, not just this screen.
                    finishAffinity();
                    dialog.dismiss();
                });

        alertDialog.show();
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Same wrapping as the other screens: the LocaleHelper context goes to super, then
        // SplitCompat exposes split-module code and resources.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));

        SplitCompat.installActivity(this);
    }

    /**
     * Starts the given intent only when all four permissions are already held; it is the one
     * caller of checkAndRequestPermissions that acts on its result.
     */
    public void startIfPermitted(Intent intent) {
        if (checkAndRequestPermissions()) {
            //PERMISSION GRANTED
            startActivity(intent);
            // Finishing here removes this screen from the back stack, so Back from the started
            // activity does not return to the agreement.
            finish();

        }
    }



    /** SET APP PERMISSIONS  */
    private boolean checkAndRequestPermissions() {

        // Each permission is checked separately, so the request below lists only those not yet
        // granted; with only camera already granted, for example, the list holds the other three.
        int cameraPermission = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int locationPermission1 = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int locationPermission2 = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        int vibratePermission = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.VIBRATE);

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
        if (vibratePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.VIBRATE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            // Request code 1 is the case onRequestPermissionsResult switches on, so the two must
            // change together. The request is asynchronous, so false comes back at once and the
            // answer arrives in that callback.
            androidx.core.app.ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    1);
            return false;
        }
        // Reached only when all four checks pass, with no request raised.
        return true;
    }


    /**
     * Both buttons share one listener, which must tell them apart by the which argument, as
     * onPermissionDialogClick does.
     */
    private void showOkCancelDialog(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.ok, okListener)
                .setNegativeButton(R.string.cancel, okListener)
                .create()
                .show();
    }



    /**
     * Positive re-raises the permission request and ignores its result, so a full grant still
     * leaves the user on this screen. Negative finishes only this activity, and any other which
     * value does nothing.
     */
    private void onPermissionDialogClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                checkAndRequestPermissions();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                finish();
                break;
        }

    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 1, the code used by checkAndRequestPermissions, is handled; any other
        // code passes through the switch with no action.
        switch (requestCode) {
            case 1: {
                //receive denied or granted permission here
                Map<String, Integer> perms = new HashMap<>();
                // Every tracked permission starts as granted so that those left out of this
                // request, because they were already held, do not count as denied. If only CAMERA
                // was requested and refused, the map ends with CAMERA denied and the other three
                // granted.
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.VIBRATE, PackageManager.PERMISSION_GRANTED);

                // An empty grantResults array, which the platform delivers when the request is
                // cancelled, skips all handling and leaves the screen as it is.
                if (grantResults.length > 0) {
                    // grantResults is read at the same index as permissions, relying on the two
                    // arrays being parallel as the platform supplies them.
                    for (int i = 0; i < permissions.length; i++)

                        //Stores each permission and its result in the map
                        perms.put(permissions[i], grantResults[i]);


                    // Any single denial among the four leads into the dialogs below; when all four
                    // are granted nothing happens here, and the next agree tap goes through.
                    if (perms.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                            || perms.get(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            || perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            || perms.get(Manifest.permission.VIBRATE) != PackageManager.PERMISSION_GRANTED) {

                        // shouldShowRequestPermissionRationale is true for a permission that was
                        // denied but may still be asked for, so a plain re-request can work. When
                        // it is false for all four, the else branch sends the user to system
                        // settings instead.
                        if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
                        || androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)
                                || androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                                || androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.VIBRATE)){

                            // OK re-requests and Cancel finishes this activity, both routed
                            // through onPermissionDialogClick.
                            showOkCancelDialog(getResources().getString(R.string.servicepermissionsarerequiredforthisapp),
                                    (dialog, which) -> onPermissionDialogClick(dialog, which));

                        } else {
                            showSettingsDialog(getResources().getString(R.string.youneedtogivemandatorypermissiontocontinue));
                        }
                    }
                }
            }break;
        }
    }


    /**
     * Unlike showOkCancelDialog, the two buttons here have separate handlers: yes opens system
     * settings and cancel closes this screen.
     */
    private void showSettingsDialog(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.yes, (dialog, which) -> openAppSettings(dialog, which))
                .setNegativeButton(R.string.cancel, (dialog, which) -> closeApp(dialog, which))
                .show();
    }



    private void openAppSettings(DialogInterface dialog, int which) {
        // The action string is the one behind Settings.ACTION_APPLICATION_DETAILS_SETTINGS, and
        // the package: URI selects this app's own details page. This activity stays open
        // underneath it.
        startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                Uri.parse("package:" + getPackageName())));
    }

    /**
     * Only this activity finishes, unlike the disagree path, which uses finishAffinity.
     */
    private void closeApp(DialogInterface dialog, int which) {
        finish();
    }

}
