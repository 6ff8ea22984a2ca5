/*
 * Runs a three-step PIN reset screen: request an OTP for the stored Aadhar number, verify the OTP
 * the user types, then submit a new PIN. onCreate decrypts the bank code, IMEI, customer number
 * and Aadhar number from preferences into fields, themes the views and wires every clickable view
 * to onClick. Each server call is a ServerRequestTask that reports to the single responseCallback,
 * which picks its action from the task name and the leading status word of the response. Fields
 * carry state between the steps: requestOtpTime goes from the send-OTP reply into the verify
 * request, otpAttempts counts rejected OTPs, and newPin is checked against the update reply.
 */
package com.altetix.cedge.cedge.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.altetix.cedge.cedge.autologout1.BA;
import com.altetix.cscb.cscb.R;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import unnamed.AppPreferences;
import unnamed.BankLogoHelper;
import unnamed.CryptoHelper;
import unnamed.ApiResponseListener;
import unnamed.InputValidator;
import unnamed.NetworkChecker;
import unnamed.RequestParams;
import unnamed.ServerRequestTask;
import unnamed.DialogHelper;
import unnamed.UiHelper;

/**
 * One activity acts as the click listener for all its buttons and icons, so onClick tells them
 * apart by view id.
 */
public class ResetPinByAadhar extends BA implements View.OnClickListener {

    private AlertDialog dialog;
    private Context context;
    /**
     * Read from preferences and passed to Color.parseColor many times in onCreate, so it must hold
     * a color string that method accepts.
     */
    private String themeColor;
    private String bankCode;
    private String customerNumber;
    /**
     * Set only in submitMpin; the updateMPIN_NEW_MOB reply must echo this same value in its "pin"
     * field before success is shown.
     */
    private String newPin;
    private String userOtp;
    /**
     * Sent with the OTP requests, and compared against the "imeiNumber" echoed in the PIN update
     * reply.
     */
    String imeiNumber;
    private CoordinatorLayout coordinatorLayout;
    private LinearLayout mpinLayout;
    private EditText confirmMpinEdit;
    private EditText newMpinEdit;
    private Button registerMpinButton;
    private TextView headerText;
    private Button otpRegisterButton;
    private EditText otpEdit;
    private ImageView newMpinShowIcon;
    private ImageView newMpinHideIcon;
    private ImageView confirmMpinShowIcon;
    private ImageView confirmMpinHideIcon;
    ImageView otpEyeShowIcon;
    ImageView otpEyeHideIcon;
    RelativeLayout otpLayout;
    /**
     * Stays null if the stored value is missing, empty or fails to decrypt; the OTP requests send
     * whatever it holds.
     */
    private String aadharNumber;
    TextView timerText;
    /**
     * Kept so a new countdown, the cancel and back actions and onDestroy can stop the running one;
     * it stays null until the first countdown starts.
     */
    CountDownTimer countDownTimer = null;
    /**
     * Goes up by one only when the server replies OtpSuccess false; verifyOtp stops sending once
     * it reaches 3.
     */
    private int otpAttempts = 0;
    private LinearLayout resendOtpLayout;

    private String bankName;
    private UiHelper utils;
    private NetworkChecker networkChecker;
    /**
     * Holds the requestOTPTime returned by sendOTPServer_MOB; verifyOtp sends it back so the
     * server can pair the check with that request.
     */
    String requestOtpTime;
    private ServerRequestTask apiTask;
    /**
     * Shown in the OTP description text that requestOtp sets.
     */
    String maskedAadharNumber;
    private TextView otpDescriptionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_resetby_aadhar);
        context = this;
        utils = new UiHelper();
        BankLogoHelper bankLogoHelper = new BankLogoHelper();
        networkChecker = new NetworkChecker();
        // The caller's "FromWhichPage" extra decides which header text appears; a value matching
        // neither check leaves the header from the layout.
        String from=this.getIntent().getStringExtra("FromWhichPage");
        bankName = AppPreferences.getBankName(context);
        themeColor = AppPreferences.getThemeColor(context);
        coordinatorLayout = (CoordinatorLayout)  findViewById(R.id.coordinatorLayout);
        otpLayout=findViewById(R.id.llay_otpregister);
        mpinLayout=findViewById(R.id.llay_mpinregister);
        otpEdit=findViewById(R.id.edit_otp);
        timerText = findViewById(R.id.timer);
        otpRegisterButton =findViewById(R.id.btn_otp_register);
        Button otpCancelButton =findViewById(R.id.btn_otpcancel);
        otpDescriptionText=findViewById(R.id.text_otp_descrption);
        newMpinShowIcon=findViewById(R.id.new_mpin_eyeshow);
        newMpinHideIcon=findViewById(R.id.new_mpin_eyehide);
        confirmMpinShowIcon=findViewById(R.id.new_conf_mpin_eyeshow);
        confirmMpinHideIcon=findViewById(R.id.new_conf_mpin_eyehide);
        registerMpinButton=findViewById(R.id.btn_mpin_register);
        newMpinEdit=findViewById(R.id.edit_mpin);
        resendOtpLayout=findViewById(R.id.llay_resend_otp);
        confirmMpinEdit=findViewById(R.id.edit_conmpin);
        TextView resendOtpText=findViewById(R.id.text_resendotp);
        otpEyeShowIcon=findViewById(R.id.otp_eyeshow);
        otpEyeHideIcon=findViewById(R.id.otp_eyehide);
        RelativeLayout headerLayout = findViewById(R.id.rlay_header);
        RelativeLayout backLayout = findViewById(R.id.img_back);
        headerText = findViewById(R.id.text_header);
        ImageView imgLogo = findViewById(R.id.img_logo);
        ImageView cimgLogo=findViewById(R.id.cimg_logo);
        TextView bankNameText = findViewById(R.id.text_bankname);
        ImageView newLogoImage=findViewById(R.id.imgnewlogo);
        RelativeLayout rlay2Layout=findViewById(R.id.rlay2);
        RelativeLayout rlay1Layout=findViewById(R.id.rlay1);
        TextView bankAddressText = findViewById(R.id.text_bankaddress);

        if(from.contains("MpinByAadharCard")){
            headerText.setText("Reset Mpin By Aadhar Validation");
        }else if(from.contains("TpinByAadharCard")){
            headerText.setText("Reset Tpin By Aadhar Validation");
        }
        bankNameText.setTextColor(Color.parseColor(themeColor));
        CryptoHelper cryptoHelper = new CryptoHelper();
        // All four values are decrypted in one block with the same derived key. If one throws, it
        // and every value after it stay null.
        try {
            bankCode = cryptoHelper.decrypt(AppPreferences.getEncryptedBankCode(context),CryptoHelper.buildKey(AppPreferences.getEncryptionKey(context),UiHelper.deriveKey(UiHelper.getKeySource(context))));
            bankLogoHelper.setBankLogo(bankCode, imgLogo, context,cimgLogo);
            bankNameText.setText(cryptoHelper.decrypt(AppPreferences.getEncryptedBankName(context),CryptoHelper.buildKey(AppPreferences.getEncryptionKey(context),UiHelper.deriveKey(UiHelper.getKeySource(context)))));
            imeiNumber=cryptoHelper.decrypt(AppPreferences.getEncryptedImeiNumber(context),CryptoHelper.buildKey(AppPreferences.getEncryptionKey(context),UiHelper.deriveKey(UiHelper.getKeySource(context))));
            customerNumber=cryptoHelper.decrypt(AppPreferences.getEncryptedCustomerNumber(context),CryptoHelper.buildKey(AppPreferences.getEncryptionKey(context),UiHelper.deriveKey(UiHelper.getKeySource(context))));
        } catch (Exception ignored) {
            // Falls back to empty so the later bankCode.equalsIgnoreCase calls still run after a
            // decrypt failure.
            if (bankCode == null) bankCode = "";
        }
        if (AppPreferences.getEncryptedAadharNumber(context) != null && !AppPreferences.getEncryptedAadharNumber(context).isEmpty()) {
            try{
                aadharNumber=cryptoHelper.decrypt(AppPreferences.getEncryptedAadharNumber(context),CryptoHelper.buildKey(AppPreferences.getEncryptionKey(context),UiHelper.deriveKey(UiHelper.getKeySource(context))));
            }catch (Exception ignored){

            }
            if (aadharNumber!=null){
                // Keeps the first two and the characters from index 8 on, so the value needs at
                // least eight characters; for "123456789012" this gives "12xxxxxx9012".
                maskedAadharNumber=aadharNumber.substring(0, 2) + "xxxxxx" + aadharNumber.substring(8);
            }

        }
        backLayout.setOnClickListener(this);
        otpRegisterButton.setOnClickListener(this);
        registerMpinButton.setOnClickListener(this);
        resendOtpText.setOnClickListener(this);
        newMpinShowIcon.setOnClickListener(this);
        newMpinHideIcon.setOnClickListener(this);
        confirmMpinShowIcon.setOnClickListener(this);
        confirmMpinHideIcon.setOnClickListener(this);
        otpEyeShowIcon.setOnClickListener(this);
        otpEyeHideIcon.setOnClickListener(this);
        otpCancelButton.setOnClickListener(this);
        utils.applyBankSettings(context, bankName);
        headerLayout.setBackgroundColor(Color.parseColor(themeColor));

        resendOtpText.setTextColor(Color.parseColor(themeColor));
        utils.setButtonColor(otpRegisterButton, themeColor);
        bankAddressText.setTextColor(Color.parseColor(themeColor));
        utils.setButtonColor(registerMpinButton, themeColor);
        bankLogoHelper.setBankAddress(bankAddressText);
        // For one bank code the second header block replaces the first, and the bank name text and
        // its logo are swapped for a fixed drawable.
        if(bankCode.equalsIgnoreCase("APGVB")){
            rlay2Layout.setVisibility(View.VISIBLE);
            rlay1Layout.setVisibility(View.GONE);
            bankNameText.setVisibility(View.GONE);
            newLogoImage.setImageResource(R.drawable.apgvbhomelogo);
        }
        UiHelper.configureActivity(this);
    }

    /**
     * Starts the countdown only when the bank-level preference reads "YES"; otherwise no timer
     * text appears.
     */
    private void startOtpTimer() {
        if(AppPreferences.getOtpTimerBank(context).equalsIgnoreCase("YES")){
            // The stored validity is parsed as an int and passed as the CountDownTimer duration,
            // which that class takes in milliseconds; a non-numeric value throws here.
            int timerValiditySeconds=Integer.parseInt(AppPreferences.getOtptimerValidity(context));
            otpEdit.setError(null);
            // A resend calls this again, so the old countdown is cancelled first; otherwise two
            // timers would write to the same text view.
            if (countDownTimer!=null){
                countDownTimer.cancel();
            }
            timerText.setVisibility(View.VISIBLE);
            countDownTimer = new CountDownTimer(timerValiditySeconds, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Shows the time left as minutes and seconds, each reduced within its unit;
                    // 125000 ms left prints "02:05".
                    timerText.setText(""+String.format("%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                }
                @Override
                public void onFinish() {
                    userOtp="1";
                    timerText.setVisibility(View.GONE);
                }
            }.start();
        }
    }

    /**
     * The "from" value selects the icon: "ALERT" gives the cancel image, "ERROR" the error image,
     * and anything else, "INTERNET" and "SUCCESS" included, the tick.
     */
    private void showAlertDialog(Context context,String msg,String from) {
        View messageView = View.inflate(context, R.layout.alert_custom_response, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setView(messageView);
        TextView messageText = messageView.findViewById(R.id.text_succesmsg);
        messageText.setText(msg);
        final ImageView succesImage = messageView.findViewById(R.id.succes_img);
        succesImage.setBackgroundResource(from.equalsIgnoreCase("ALERT")?R.drawable.cancel_pop:from.equalsIgnoreCase("ERROR")?R.drawable.error_pop:R.drawable.tick);
        Button dialogButton = messageView.findViewById(R.id.btn_success_);
        utils.setButtonColor(dialogButton, themeColor);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog.cancel();
                    // Only a "SUCCESS" dialog opens LoginActivity2 when dismissed; every other
                    // kind just closes and leaves this screen open.
                    if(from.equalsIgnoreCase("SUCCESS")){
                        Intent intent=new Intent(ResetPinByAadhar.this,LoginActivity2.class);
                        startActivity(intent);
                    }
                }
            }
        });
        // Any dialog already showing is closed first, so at most one result dialog is on screen
        // and the dialog field always points at it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog.cancel();
        }
        // No dialog is created once the activity is finishing, since showing one would need a live
        // window.
        if (!((Activity) this.context).isFinishing()) {
            dialog = builder.create();
            dialog.show();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_otpcancel:
            // Cancel and back share one path: stop the countdown, then close the activity.
            case R.id.img_back:
                if (countDownTimer!=null){
                    countDownTimer.cancel();
                }
                finish();
                break;

            case R.id.btn_otp_register:
                verifyOtp();
                break;

            case R.id.text_resendotp:
                // The resend link is hidden right after a new OTP is requested, so the user cannot
                // fire repeated requests from it.
                requestOtp();
                resendOtpLayout.setVisibility(View.GONE);
                break;

            case R.id.btn_mpin_register:
                submitMpin();
                break;

            // Each eye icon pair works the same way: tapping the "show" icon switches the field to
            // the password variation and shows the "hide" icon, and tapping the "hide" icon
            // switches to the visible-password variation and brings back the "show" icon.
            case R.id.new_mpin_eyeshow:
                newMpinShowIcon.setVisibility(View.GONE);
                newMpinHideIcon.setVisibility(View.VISIBLE);
                newMpinEdit.setInputType(InputType.TYPE_CLASS_NUMBER
                        | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            case R.id.new_mpin_eyehide:
                newMpinShowIcon.setVisibility(View.VISIBLE);
                newMpinHideIcon.setVisibility(View.GONE);
                newMpinEdit.setInputType(InputType.TYPE_CLASS_NUMBER
                        | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case R.id.new_conf_mpin_eyeshow:
                confirmMpinShowIcon.setVisibility(View.GONE);
                confirmMpinHideIcon.setVisibility(View.VISIBLE);
                confirmMpinEdit.setInputType(InputType.TYPE_CLASS_NUMBER
                        | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            case R.id.new_conf_mpin_eyehide:
                confirmMpinShowIcon.setVisibility(View.VISIBLE);
                confirmMpinHideIcon.setVisibility(View.GONE);
                confirmMpinEdit.setInputType(InputType.TYPE_CLASS_NUMBER
                        | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case R.id.otp_eyeshow:
                otpEyeShowIcon.setVisibility(View.GONE);
                otpEyeHideIcon.setVisibility(View.VISIBLE);
                otpEdit.setInputType(InputType.TYPE_CLASS_NUMBER
                        | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            case R.id.otp_eyehide:
                otpEyeShowIcon.setVisibility(View.VISIBLE);
                otpEyeHideIcon.setVisibility(View.GONE);
                otpEdit.setInputType(InputType.TYPE_CLASS_NUMBER
                        | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
        }
    }

    private void verifyOtp(){
        String errorMessage;
        String errorType;
        // A status of 0 means a network connection is available
        if (networkChecker.getNetworkStatus(context) == 0) {
            // Attempts 0, 1 and 2 may send; after the third rejected OTP every tap shows the
            // attempts alert instead.
            if(otpAttempts<3){
                String otp = otpEdit.getText().toString().trim();
                if (otp.isEmpty()){
                    InputValidator.highlightField(otpEdit, context);
                    otpEdit.setError(getString(R.string.err_msg_otp));
                    return;
                }else if (otp.length() < 6) {
                    InputValidator.highlightField(otpEdit, context);
                    otpEdit.setError(getString(R.string.err_msg_otpdigit));
                    return;
                }
                RequestParams requestParams = new RequestParams();
                requestParams.setAadharNumber(aadharNumber);
                requestParams.setBankCustomerNumber(customerNumber);
                requestParams.setOtp(otp);
                DialogHelper.showProgress(context);
                requestParams.setImeiNumber(imeiNumber);
                requestParams.setRequestOtpTime(requestOtpTime);
                requestParams.setOtpPurpose("FORGETMPIN");
                // The reply reaches responseCallback with task name "verifyOTP_MOB", which opens
                // the PIN step on success.
                apiTask=new ServerRequestTask(context,responseCallback,"https://mbank.example/service/verifyOTP_MOB","verifyOTP_MOB",requestParams);
                apiTask.execute();
                return;

            }else{
                errorMessage=getString(R.string.err_otp_attemt);
                errorType="ALERT";
            }

        } else {
            errorMessage=getString(R.string.netconnect);
            errorType="INTERNET";
        }
        // Reached only when nothing was sent: the attempts limit was hit or there is no network.
        showAlertDialog(context,errorMessage,errorType);
    }

    private void requestOtp(){
        String errorMessage;
        String errorType;
        if (networkChecker.getNetworkStatus(context) == 0) {
            // The masked number is shown before the reply arrives; if the Aadhar value was null
            // the formatted text holds "null".
            otpDescriptionText.setText(getString(R.string.full_otp,maskedAadharNumber));
            RequestParams requestParams = new RequestParams();
            requestParams.setAadharNumber(aadharNumber);
            requestParams.setCustomerNumber(customerNumber);
            DialogHelper.showProgress(context);
            requestParams.setImeiNumber(imeiNumber);
            // Stamps the request with the current time; the time the server returns, not this one,
            // is what verifyOtp sends later.
            requestParams.setRequestOtpTime(UiHelper.getCurrentTime());
            requestParams.setOtpPurpose("FORGETMPIN");
            apiTask=new ServerRequestTask(context,responseCallback,"https://mbank.example/service/sendOTPServer_MOB","sendOTPServer_MOB",requestParams);
            apiTask.execute();
            return;

        } else {
            errorMessage=getString(R.string.netconnect);
            errorType="INTERNET";
        }
        showAlertDialog(context,errorMessage,errorType);
    }
    private void submitMpin(){
        String errorMessage;
        String errorType;
        if (networkChecker.getNetworkStatus(context) == 0) {
            // Checks run in order and stop at the first failure; each validator reports its own
            // error on the given fields or layout.
            if(!InputValidator.validateNewPin(newMpinEdit, context, coordinatorLayout)) return;
            // For one bank code the format and strength checks are skipped, but the new and
            // confirm entries must still match.
            if(!bankCode.equalsIgnoreCase("KESCB")) {
                if (!InputValidator.validatePinFormat(newMpinEdit, confirmMpinEdit, context, coordinatorLayout))
                    return;
                if (!InputValidator.validatePinStrength(newMpinEdit, confirmMpinEdit, context, coordinatorLayout))
                    return;
            }
            if(!InputValidator.validatePinsMatch(newMpinEdit, confirmMpinEdit, context, coordinatorLayout)) return;
            newPin=newMpinEdit.getText().toString().trim();
            utils.hideKeyboard(context);
            // Disabled while the request runs so a second tap cannot send another update; both
            // callback methods enable it again.
            registerMpinButton.setEnabled(false);
            DialogHelper.showProgress(context);
            RequestParams requestParams = new RequestParams();
            requestParams.setPin(newPin);
            // Only the new PIN and customer number are sent; the OTP check has already happened in
            // the earlier step.
            requestParams.setCustomerNumber(customerNumber);
            apiTask=new ServerRequestTask(context,responseCallback,"https://mbank.example/service/updateMPIN_NEW_MOB","updateMPIN_NEW_MOB",requestParams);
            apiTask.execute();
            return;

        } else {
                errorMessage=getString(R.string.netconnect);;
                errorType="INTERNET";
        }
        showAlertDialog(context,errorMessage,errorType);
    }

    @Override
    protected void onDestroy() {
        // The countdown is cancelled so its ticks stop updating views after the activity is gone.
        if (countDownTimer!=null){
            countDownTimer.cancel();
        }
        // An open dialog is closed before the window goes away, and the shared progress dialog is
        // dismissed and cleared.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog.cancel();
        }
        DialogHelper.dismissProgress();
        DialogHelper.clearProgress();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Shared by every request this activity makes; each method first re-enables the PIN button and
     * hides the progress dialog, whatever the task was.
     */
    private final ApiResponseListener responseCallback = new ApiResponseListener() {
        @Override
        public void onError(String errorResponse) {
            registerMpinButton.setEnabled(true);
            DialogHelper.dismissProgress();
            // The error text from the task is shown unchanged in an error dialog.
            showAlertDialog(context,errorResponse,"ERROR");
        }

        @Override
        public void onResponse(String response,String taskName) {
            registerMpinButton.setEnabled(true);
            DialogHelper.dismissProgress();
            // Splits off the first word, so the message that follows can be shown in the ALERT
            // branch; "ALERT: Invalid PIN" gives "ALERT:" and "Invalid PIN".
            String[] segments = response.split(" ", 2);
            // Status word at the start of the response
            String errorCode;
            // The status word is the whole response when it is five characters long, else its
            // first seven at most; "SUCCESS" and "ERROR" both match in full, and "ALERT: x" gives
            // "ALERT: ".
            if(response.length() > 0) {
                if (response.length() == 5) {
                    errorCode = response.substring(0, 5);
                }else {
                    errorCode = response.substring(0, Math.min(7, response.length()));
                }
            }else{
                errorCode=response;
            }
            // Matches case-insensitively anywhere inside that short prefix, and is tested before
            // every other branch.
            if (errorCode.toLowerCase().contains("SUCCESS".toLowerCase())) {
                // For any task other than "cardValdiationDetails_MOB", success means the PIN was
                // saved, and dismissing the dialog goes to the login screen.
                if(taskName.equalsIgnoreCase("cardValdiationDetails_MOB")){
                    requestOtp();
                }else{
                    showAlertDialog(context, getString(R.string.success_savempin),"SUCCESS");
                }
            }else if (response.contains("cardHotList") && (response.contains("responseMessage"))) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject nestedData = jsonObject.has("cardHotList")?jsonObject.getJSONObject("cardHotList"):null;
                    if (nestedData != null && nestedData.has("responseMessage")) {
                        showAlertDialog(context, nestedData.optString("responseMessage"),"ERROR");
                    } else {
                        showAlertDialog(context, jsonObject.optString("responseMessage"),"ERROR");
                    }
                } catch (Exception e) {
                    // Malformed JSON here falls back to the generic data error.
                    showAlertDialog(context, context.getString(R.string.somethingwrongdata), "ERROR");
                }
            } else if (!taskName.equalsIgnoreCase("verifyOTP_MOB") && errorCode.toLowerCase().contains("OTP".toLowerCase())) {
                // OTP status responses need no action
            } else if (errorCode.toLowerCase().contains("ALERT".toLowerCase())) {
                // Both PIN fields are cleared so the user retypes them after an alert; colons are
                // stripped from the message that follows the status word.
                newMpinEdit.setText("");
                confirmMpinEdit.setText("");
                showAlertDialog(context, (segments.length > 1 ? segments[1] : response).replace(":",""),"ALERT");
            }else if (errorCode.toLowerCase().contains("ERROR".toLowerCase())) {
                showAlertDialog(context, response,"ERROR");
            }else{
                // Any response without a known status word is taken as JSON and handled by task
                // name; a parse error or a missing required key lands in the catch below.
                try{
                    JSONObject jsonObject = new JSONObject(response);
                    if (taskName.equalsIgnoreCase("sendOTP_New_MOB")) {
                        JSONObject jsonObjectResponse=jsonObject.getJSONObject("mobUserOTP");
                        // The reply must be for the same customer number before its OTP is kept
                        // and the OTP entry is shown.
                        if (customerNumber.equalsIgnoreCase(jsonObjectResponse.optString("bankCustomerNumber"))) {
                            userOtp = jsonObjectResponse.optString("userOtp");
                            otpLayout.setVisibility(View.VISIBLE);
                            startOtpTimer();
                            otpEdit.setText("");
                        } else {
                            showAlertDialog(context, context.getString(R.string.somethingwrongdata), "ERROR");
                        }
                    } else if (taskName.equalsIgnoreCase("updateMPIN_NEW_MOB")) {
                        // Success needs the reply's cifNumber, imeiNumber and pin to equal the
                        // values held here, each compared ignoring case; any mismatch shows the
                        // data error.
                        if (customerNumber.equalsIgnoreCase(jsonObject.optString("cifNumber")) && imeiNumber.equalsIgnoreCase(jsonObject.optString("imeiNumber")) && newPin.equalsIgnoreCase(jsonObject.optString("pin"))) {
                            showAlertDialog(context, getString(R.string.success_changedpin), "SUCCESS");
                        } else {
                            showAlertDialog(context, context.getString(R.string.somethingwrongdata), "ERROR");
                        }
                    }else if (taskName.equalsIgnoreCase("sendOTPServer_MOB")) {
                        JSONObject jsonObjectResponse=jsonObject.getJSONObject("mobUserOTP");
                        if (customerNumber.equalsIgnoreCase(jsonObjectResponse.optString("bankCustomerNumber"))) {
                            // Stored for the next verifyOtp call; the OTP layout is shown, the
                            // countdown restarts and the old entry is cleared.
                            requestOtpTime = jsonObjectResponse.optString("requestOTPTime");
                            otpLayout.setVisibility(View.VISIBLE);
                            startOtpTimer();
                            otpEdit.setText("");
                        } else {
                            showAlertDialog(context, context.getString(R.string.somethingwrongdata), "ERROR");
                        }
                    }else if (taskName.equalsIgnoreCase("verifyOTP_MOB")) {
                            // getBoolean throws when "OtpSuccess" is missing, which shows the
                            // generic error and leaves otpAttempts unchanged.
                            if(jsonObject.getBoolean("OtpSuccess")) {
                                utils.hideKeyboard(context);
                                // After a good OTP the OTP button is disabled and the OTP layout
                                // is swapped for the new-PIN layout, so the step cannot be
                                // repeated.
                                otpRegisterButton.setEnabled(false);
                                headerText.setText(getString(R.string.text_mpin_descrption));
                                mpinLayout.setVisibility(View.VISIBLE);
                                otpLayout.setVisibility(View.GONE);
                            } else {
                                // Only an explicit false adds an attempt; this count is what
                                // verifyOtp compares with 3.
                                otpAttempts=otpAttempts+1;
                                showAlertDialog(context, context.getString(R.string.somethingwrongdata), "ERROR");
                            }
                    }


                }catch (Exception exception){
                    // Covers bad JSON, missing objects and a null held value in the echo
                    // comparisons, all with one generic message.
                    showAlertDialog(context, context.getString(R.string.somethingwrongdata), "ERROR");
                }
            }
        }
    };
}
