/*
 * Lets the user switch fingerprint login on or off on the server. onCreate decrypts the stored
 * device id and mobile number, reads the stored fingerprint flag, and shows either the Enable
 * button or the Disable button. Disable sends "0" at once, while Enable first shows a terms dialog
 * whose Yes sends "1". saveFingerprintStatus posts the choice through ServerRequestTask, and
 * requestCallback sorts the reply by its leading word. Every dialog it opens is given
 * loginListener, which ends the task and restarts SSS so the next login uses the new setting.
 */
package com.altetix.cedge.cedge.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.altetix.cscb.cscb.R;

import unnamed.ApiResponseListener;
import unnamed.AppPreferences;
import unnamed.CryptoHelper;
import unnamed.DialogHelper;
import unnamed.RequestParams;
import unnamed.ServerRequestTask;
import unnamed.StringCallback;
import unnamed.UiHelper;

public class FingerprintSetupActivity extends AppCompatActivity {
    private UiHelper utils;
    private String themeColor;
    /**
     * Holds the result of decrypting the stored mobile number and is sent as the request's mobile
     * number. It stays null if the preference is empty or decryption throws.
     */
    private String encryptedSavedValue;
    /**
     * Holds the result of decrypting the stored device value. A null here stops
     * saveFingerprintStatus before any request is sent.
     */
    private String encryptedDeviceId;
    /**
     * Either "0" or "1". It must be set before saveFingerprintStatus, because the success branch
     * of requestCallback reads it to choose the enabled or disabled notice.
     */
    String fingerprintChoice;
    /**
     * Flag read from preferences in onCreate; it decides which of the two buttons is shown.
     */
    String fingerprintStatus;
    TextView messageView;
    Button enableButton, disableButton;

    Context context;
    /**
     * The one terms dialog, kept in a field so its buttons can check whether it is still showing
     * and a new dialog can replace an old one.
     */
    AlertDialog dialog;

    /**
     * Without a decrypted device id, no request is made and an error dialog appears instead;
     * closing it runs loginListener. Otherwise a progress indicator is shown and ServerRequestTask
     * is started with the tag "saveFingerPrintEnabled". requestCallback later compares that tag to
     * pick its success message.
     */
    public void saveFingerprintStatus(String fingerPrintStatus) {

        if (encryptedDeviceId == null) {
            DialogHelper.showResponseWithBankError(loginListener, utils, themeColor, context, "Unable to read device details. Please login again.", "ERROR");
            return;
        }

        // Progress is hidden in both onResponse and onError, so every request that is started
        // clears it.
        DialogHelper.showProgress(context);
        RequestParams requestParams = new RequestParams();
        requestParams.setFingerPrintEnabled(fingerPrintStatus);
        requestParams.setMobileNo(encryptedSavedValue);
        requestParams.setDeviceId(encryptedDeviceId);

        new ServerRequestTask(context, requestCallback, "https://altetix.example/api/saveFingerPrintEnabled", "saveFingerPrintEnabled", requestParams).execute();

    }

    /**
     * The terms dialog is shown only when enabling. Accepting it is the only way "1" is ever sent
     * from this screen.
     */
    private void showEnableDialog() {

        View dialogView = View.inflate(context, R.layout.alert_custom_2buttonfingerpint_, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);
        builder.setCancelable(false);

        TextView textView = dialogView.findViewById(R.id.text_confirmmsg);
        RelativeLayout headerlay = dialogView.findViewById(R.id.headerrlay);
        Button button = dialogView.findViewById(R.id.btn_ok);
        Button cancelButton = dialogView.findViewById(R.id.btn_cancel);

        utils.setButtonColor(button, themeColor);

        textView.setText("1)You are the only person with fingerprints stored on this device. \n2) Activating fingerprint access means that any fingerprint saved on your device, now or in future, can access your Mobile Banking App. \n3) Once enabled, you can login by placing your finger on the fingerprint sensor of this device. \n4) Once logged into Mobile Banking, you are responsible for any transaction authorised. Terms & Condition accepted during registration is applicable. \n5) MPIN/Fingerprint authentication will be required for login only. TPIN is required for authenticating the transactions. \n 6) In case your phone is lost or stolen, Customer is responsible for the same.");
        textView.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        headerlay.setBackgroundColor(Color.parseColor(themeColor));


        button.setText(getString(R.string.yes));
        button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // The isShowing guard makes a tap on a dialog that is already closed do nothing.
                // The choice is stored before the save because the response handler reads it.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    fingerprintChoice = "1";
                    saveFingerprintStatus(fingerprintChoice);
                }
            }
        });


        cancelButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog.cancel();
                }
            }
        });

        // Any dialog still showing is closed before the field is overwritten, so at most one terms
        // dialog stays on screen.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog.cancel();
        }

        // No dialog is created for an activity that is finishing. The window is widened to full
        // width once the dialog is shown.
        if (!((Activity) context).isFinishing()) {
            this.dialog = builder.create();
            this.dialog.show();
            this.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }


    /**
     * Passed to every result dialog. It closes this task and reopens SSS, so the next
     * login runs under the new setting.
     */
    private final StringCallback loginListener = new StringCallback() {

        @Override
        public void accept(String message) {

            // finishAffinity closes this activity and the ones below it in the task with the same
            // affinity. CLEAR_TOP then brings up SSS as the top of the task.
            finish();
            finishAffinity();
            Intent intent = new Intent(context, SSS.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    };


    private final ApiResponseListener requestCallback = new ApiResponseListener() {

        @Override
        public void onResponse(String response, String requestType) {

            String prefix;
            // Both callbacks re-enable the buttons and hide progress before any dialog appears.
            disableButton.setEnabled(true);
            enableButton.setEnabled(true);
            DialogHelper.hideProgress();
            // Splits only at the first space. For example, "ALERT: Device: blocked" becomes
            // "ALERT:" and "Device: blocked". Only the ALERT branch uses the split.
            String[] split = response.split(" ", 2);


            // The prefix is the whole response when it is exactly 5 characters (e.g. "ERROR"),
            // otherwise its first 7 (all of a shorter one), enough for "SUCCESS". Matching below is
            // case-insensitive and uses contains.
            if (response.length() > 0) {
                if (response.length() == 5) {
                    prefix = response.substring(0, 5);
                } else {
                    prefix = response.substring(0, Math.min(7, response.length()));
                }
            } else {
                // An empty reply keeps the prefix "", which matches no branch and ends at the
                // silent return.
                prefix = response;
            }

            // Branches are tried in order, with SUCCESS first. For example, "Success saved" gives
            // the prefix "Success", which matches once both sides are lowercased.
            if (prefix.toLowerCase().contains("SUCCESS".toLowerCase())) {

                // Only "saveFingerPrintEnabled" is sent from this screen. Any other tag falls to
                // the registration success text.
                if (requestType.equalsIgnoreCase("saveFingerPrintEnabled")) {

                    // "1" shows the enabled notice with the type "FingerPrintSUCCESS". Any other
                    // choice shows the disabled notice with the type "SUCCESS".
                    if (fingerprintChoice.equalsIgnoreCase("1")) {

                        DialogHelper.showResponseWithBankError(loginListener, utils, themeColor, context, context.getString(R.string.fingerprintsuccesnotes), "FingerPrintSUCCESS");


                    } else {
                        DialogHelper.showResponseWithBankError(loginListener, utils, themeColor, context, context.getString(R.string.fingerprintdisbalednotes), "SUCCESS");
                    }
                } else {
                    DialogHelper.showResponseWithBankError(loginListener, utils, themeColor, context, getString(R.string.succ_newregsister), "SUCCESS");
                }

            } else if (prefix.toLowerCase().contains("OTP".toLowerCase())) {
                // An OTP reply opens no dialog, so the user stays on this screen with the buttons
                // already re-enabled.
                return;
            } else if (prefix.toLowerCase().contains("ALERT".toLowerCase())) {

                // Traced: "ALERT: Device: blocked" gives "Device blocked" after the colons are
                // removed. A reply without a space shows the whole reply with its colons removed.
                String bankError = (split.length > 1 ? split[1] : response).replace(":", "");
                DialogHelper.showResponseWithBankError(loginListener, utils, themeColor, context, bankError, "ALERT");

            } else if (prefix.toLowerCase().contains("ERROR".toLowerCase())) {

                // The full reply is shown, including its ERROR prefix.
                DialogHelper.showResponseWithBankError(loginListener, utils, themeColor, context, response, "ERROR");

            } else {
                // Any reply that is not recognised closes the progress and shows nothing.
                return;
            }

        }

        @Override
        public void onError(String response) {
            DialogHelper.hideProgress();
            disableButton.setEnabled(true);
            enableButton.setEnabled(true);

            // Transport failures reuse the ERROR dialog, so closing it also restarts SSS.
            DialogHelper.showResponseWithBankError(loginListener, utils, themeColor, context, response, "ERROR");

        }
    };


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_fingerprint);

        // context is set first, because the helpers, the decryption calls and both listeners all
        // use it.
        context = this;
        utils = new UiHelper();
        themeColor = AppPreferences.getHeaderlight(context);

        RelativeLayout headerLayout = findViewById(R.id.rlay_header);
        RelativeLayout rlayBack = findViewById(R.id.img_back);

        TextView textHeader = findViewById(R.id.text_header);
        textHeader.setText(getString(R.string.fingerprint3));

        CryptoHelper cryptoHelper = new CryptoHelper();

        try {
            // Uses the same key derivation as the mobile number. A failure leaves
            // encryptedDeviceId null, which saveFingerprintStatus reports as an error.
            encryptedDeviceId = cryptoHelper.decrypt(AppPreferences.getMobileimei(context),
                    CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.encodeKeySeed(UiHelper.getKeySeed(context))));
        } catch (Exception e) {
        }

        utils.setStatusBarColor(context, themeColor);
        headerLayout.setBackgroundColor(Color.parseColor(themeColor));

        // Decryption is tried only for a stored number that is present and not empty; otherwise
        // the field stays null.
        if (AppPreferences.getMobileno(context) != null && !AppPreferences.getMobileno(context).isEmpty()) {
            try {
                encryptedSavedValue = cryptoHelper.decrypt(AppPreferences.getMobileno(context),
                        CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.encodeKeySeed(UiHelper.getKeySeed(context))));
            } catch (Exception e) {
            }
        }


        messageView = findViewById(R.id.text_confirmmsg);
        enableButton = findViewById(R.id.btn_ok);
        disableButton = findViewById(R.id.btn_cancel);

        utils.setButtonColor(enableButton, themeColor);

        rlayBack.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                FingerprintSetupActivity.this.finish();
            }
        });


        // Disabling takes effect with no confirmation; only enabling goes through the terms
        // dialog.
        disableButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                fingerprintChoice = "0";
                saveFingerprintStatus(fingerprintChoice);
            }
        });

        enableButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                showEnableDialog();
            }
        });


        fingerprintStatus = AppPreferences.getFingerPrintEnabled(this);// 0 - disabled, 1 - enabled

        // "1", in any case, shows only Disable. Every other stored value shows only Enable.
        if (fingerprintStatus.equalsIgnoreCase("1")) {
            messageView.setText("Do you want to disable Fingerprint Authentication for login?");
            enableButton.setVisibility(View.GONE);
            disableButton.setVisibility(View.VISIBLE);

            disableButton.setText("Disable");
            // The Disable button is themed only in this branch. Enable was already themed at the
            // start, whatever the flag.
            utils.setButtonColor(disableButton, themeColor);
        } else {

            messageView.setText("Do you want to enable Fingerprint Authentication for login?");
            disableButton.setVisibility(View.GONE);
            enableButton.setVisibility(View.VISIBLE);

            enableButton.setText("Enable");

        }

    }
}
