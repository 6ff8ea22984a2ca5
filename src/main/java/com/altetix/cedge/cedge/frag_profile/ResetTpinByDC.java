/*
 * Runs a screen that sets a new TPIN for the customer whose CIF number is stored on the device,
 * once that customer proves they hold the card. It works in three stages shown one after another
 * in the same layout. Card number, card PIN, expiry and CVV go to a card-validation call, and a
 * success there leads straight to an OTP send whose reply reveals the OTP panel and starts a
 * countdown. A verified OTP reveals the TPIN panel, and a saved TPIN ends in a success dialog
 * whose OK closes this screen and restarts login. All network calls share serverCallback, which
 * tells the replies apart by API id, and each submit button first requires location permission and
 * location services, starting a location and Wi-Fi IP lookup whose results are encrypted into
 * preferences.
 */
package com.altetix.cedge.cedge.frag_profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.altetix.cedge.cedge.activity.LoginActivity2;
import com.altetix.cedge.cedge.autologout1.BA;
import com.altetix.cscb.cscb.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiResponseListener;
import unnamed.AppPreferences;
import unnamed.BankLogoHelper;
import unnamed.CryptoHelper;
import unnamed.DialogHelper;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.common.api.GoogleApiClient;
import unnamed.InputValidator;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import unnamed.NetworkChecker;
import com.google.android.gms.tasks.OnCompleteListener;
import unnamed.RequestParams;
import com.google.android.gms.common.api.ResultCallback;
import unnamed.ServerRequestTask;
import com.google.android.gms.tasks.Task;
import unnamed.UiHelper;

/**
 * Extends BA and overrides its checkLocationSettings. As its own click listener, it routes every
 * button, link and eye icon through onClick.
 */
public class ResetTpinByDC extends BA implements View.OnClickListener {
    private Context context;
    EditText expiryDateInput, cardNumberInput, cvvInput;
    EditText pinInput;
    private EditText otpInput, newTpinInput, confirmTpinInput, newTpinField, confirmTpinField;
    Button submitButton;
    private Button otpButton, tpinButton;
    /**
     * Card values are captured on submit. imeiNumber is decrypted in onCreate, otpRequestTime
     * comes from the OTP-send reply and is echoed back by verifyOtp, and maskedMobile is the form
     * of the number shown in the OTP description.
     */
    String cardNumber, expiryDate, pin, imeiNumber, cvv, otpRequestTime, maskedMobile;
    private String customerNumber, bankCode, brandColor, otp, newTpin, mobileNumber, themeColor;
    /**
     * These start empty rather than null, so updateLocation can test ipAddress.isEmpty() before
     * any Wi-Fi lookup has run.
     */
    private String latitude = "", longitude = "", ipAddress = "";
    private LinearLayout otpLayout, tpinLayout, resendLayout;
    RelativeLayout cardLayout;
    CountDownTimer countDownTimer = null;
    TextView timerText;
    private TextView otpDescription, headerText;
    private ImageView confirmTpinHideIcon, confirmTpinShowIcon, newTpinHideIcon, newTpinShowIcon;
    ImageView otpShowIcon, otpHideIcon;
    private UiHelper appHelper;
    private NetworkChecker networkChecker;
    private ServerRequestTask serverTask;
    private CoordinatorLayout coordinatorLayout;
    private AlertDialog alertDialog;
    /**
     * Counts verify replies whose OtpSuccess is false. verifyOtp stops sending once this reaches
     * 3, and nothing resets it while this activity instance lives.
     */
    private int otpAttempts = 0;

    /**
     * Expiry date text watcher
     * */
    private TextWatcher expiryDateWatcher = new TextWatcher() {

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Validates the expiry field as it changes; before == 0 means characters were only
        // inserted. Two typed digits from 01 to 12 get a slash appended. Five characters typed
        // forward are valid only if the year part is not below the current two-digit year, so
        // 08/27 passes while the current year is 27 or earlier. A five-character text reached by
        // editing counts as valid without a check, and every other length, such as 1, 3 or 4,
        // shows the format error.
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String input = s.toString();
            int status = 0;

            if (input.length() == 2 && before == 0) {
                if (Integer.parseInt(input) >= 1 && Integer.parseInt(input) <= 12) {
                    input = input + "/";
                    // setText re-enters this method with 08/, whose length of 3 sets the error.
                    // The outer call then reaches status 1 and clears it, so the slash insertion
                    // ends with no error shown.
                    expiryDateInput.setText(input);
                    // Moves the cursor past the slash so typing continues with the year.
                    expiryDateInput.setSelection(input.length());
                    status = 1;
                }
            } else if (input.length() == 5 && before == 0) {
                // The characters after the slash, e.g. 27 from 08/27.
                String date = input.substring(3);
                // A two-digit year pattern, so both sides of the comparison lie between 0 and 99.
                DateFormat df = new SimpleDateFormat("yy");
                Date d = Calendar.getInstance().getTime();
                String year = df.format(d);
                int maxYear = Integer.parseInt(year);
                year.substring(2, 2);
                if (Integer.parseInt(date) >= maxYear) {
                    status = 1;
                }
            } else if (input.length() == 5) {
                status = 1;
            }

            if (status == 0) {
                expiryDateInput.setError("Enter a valid date: MM/YY");
            } else {
                expiryDateInput.setError(null);
            }
        }

        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Binds the views and decrypts the stored bank id, bank name, IMEI and CIF number with a key
     * built from the Android id and the app signature hash. It then derives the masked mobile
     * number, sends every clickable view to onClick and applies the stored colours. The
     * FromWhichPage extra must be present, because contains is called on it directly.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rupaydebitcard);
        context = this;
        appHelper = new UiHelper();

        BankLogoHelper bankLogoHelper = new BankLogoHelper();
        networkChecker = new NetworkChecker();
        final String fromWhichPage = getIntent().getStringExtra("FromWhichPage");
        final ImageView ivBankLogo = findViewById(R.id.img_logo);
        final TextView tvBankName = findViewById(R.id.text_bankname);
        final TextView tvBankAddress = findViewById(R.id.text_bankaddress);
        final ImageView cimgLogo = findViewById(R.id.cimg_logo);
        brandColor = AppPreferences.getBrandColor(this);
        themeColor  = AppPreferences.getHeaderlight(context);
        expiryDateInput = findViewById(R.id.editCardExpiryDate);
        cardNumberInput = findViewById(R.id.editCardNumber);
        pinInput = findViewById(R.id.editCardPin);
        cvvInput = findViewById(R.id.editCardCVV);
        submitButton = findViewById(R.id.btn_cardsubmit);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        otpLayout = findViewById(R.id.llay_otpregister);
        tpinLayout = findViewById(R.id.llay_tpinregister);
        timerText = findViewById(R.id.timer);
        cardLayout = findViewById(R.id.rlayCardlayout);
        otpInput = findViewById(R.id.edit_otp);
        otpButton = findViewById(R.id.btn_otp_register);
        Button otpcancelButton = findViewById(R.id.btn_otpcancel);
        otpDescription = findViewById(R.id.text_otp_descrption);
        newTpinShowIcon = findViewById(R.id.new_tpin_eyeshow);
        newTpinHideIcon = findViewById(R.id.new_tpin_eyehide);
        confirmTpinHideIcon = findViewById(R.id.new_conf_tpin_eyehide);
        confirmTpinShowIcon = findViewById(R.id.new_conf_tpin_eyeshow);
        tpinButton = findViewById(R.id.btn_tpin_register);
        newTpinField = findViewById(R.id.edit_tpin);
        confirmTpinField = findViewById(R.id.edit_contpin);
        resendLayout = findViewById(R.id.llay_resend_otp);
        TextView resendOtpText = findViewById(R.id.text_resendotp);
        otpShowIcon = findViewById(R.id.otp_eyeshow);
        otpHideIcon = findViewById(R.id.otp_eyehide);
        final RelativeLayout headerLayout = findViewById(R.id.rlay_header);
        RelativeLayout backLayout = findViewById(R.id.img_back);
        headerText = findViewById(R.id.text_header);
        final RelativeLayout rlay2 = findViewById(R.id.rlay2);
        final RelativeLayout rlay1 = findViewById(R.id.rlay1);
        final ImageView ivNewLogo = findViewById(R.id.imgnewlogo);
        // Only this entry point changes the header; any other value keeps the layout's default
        // title.
        if (fromWhichPage.contains("ResetByDebitCard")) {
            headerText.setText("Reset Tpin By Debit Card");
        }
        // Color.parseColor throws on a string it cannot parse, so themeColor must hold a valid
        // colour string.
        tvBankName.setTextColor(Color.parseColor(themeColor));

        CryptoHelper helper = new CryptoHelper();
        // All four values share one try, so a failure on any of them leaves that value and every
        // one after it null.
        try {

            // bankCode decides the KESCB rule in submitTpin and the APGVB layout at the end of
            // this method.
            bankCode = helper.decrypt(AppPreferences.getBankId(context), CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.extractKey(UiHelper.getSignatureHash(context))));
            bankLogoHelper.setBankLogo(bankCode, ivBankLogo, context, cimgLogo);
            tvBankName.setText(helper.decrypt(AppPreferences.getAppBankname(context), CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.extractKey(UiHelper.getSignatureHash(context)))));
            imeiNumber = helper.decrypt(AppPreferences.getMobileimei(context), CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.extractKey(UiHelper.getSignatureHash(context))));
            customerNumber = helper.decrypt(AppPreferences.getLoginCifnumber(context), CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.extractKey(UiHelper.getSignatureHash(context))));

        } catch (Exception e) {
            Log.e("ResetTpinByDC", "Unable to read stored details", e);
        }

        // The mobile number is optional. When the preference is null or empty, mobileNumber and
        // maskedMobile stay null.
        if (AppPreferences.getMobileno(context) != null && !AppPreferences.getMobileno(context).isEmpty()) {
            try {
                mobileNumber = helper.decrypt(AppPreferences.getMobileno(context), CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.extractKey(UiHelper.getSignatureHash(context))));
            } catch (Exception e) {
            }

            if (mobileNumber != null) {
                // Keeps the first two characters and everything from index 8, so 9876543210
                // becomes 98xxxxxx10. It expects the decrypted number to have at least 8
                // characters.
                maskedMobile = mobileNumber.substring(0, 2) + "xxxxxx" + mobileNumber.substring(8);
            }
        }
        newTpinShowIcon.setOnClickListener(this);
        newTpinHideIcon.setOnClickListener(this);
        confirmTpinHideIcon.setOnClickListener(this);
        confirmTpinShowIcon.setOnClickListener(this);
        tpinButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        otpButton.setOnClickListener(this);
        resendOtpText.setOnClickListener(this);
        otpShowIcon.setOnClickListener(this);
        otpHideIcon.setOnClickListener(this);
        otpcancelButton.setOnClickListener(this);

        appHelper.applyBrandColor(context, brandColor);
        headerLayout.setBackgroundColor(Color.parseColor(themeColor));
        resendOtpText.setTextColor(Color.parseColor(themeColor));
        appHelper.tintButton(otpButton, themeColor);
        tvBankAddress.setTextColor(Color.parseColor(themeColor));
        appHelper.tintButton(submitButton, themeColor);
        appHelper.tintButton(tpinButton, themeColor);

        // The watcher is attached only after expiryDateInput is bound, because it writes back into
        // that field.
        expiryDateInput.addTextChangedListener(expiryDateWatcher);

        bankLogoHelper.setBankAddress(tvBankAddress);

        // For this bank code, the alternate header block rlay2 with its own logo replaces rlay1
        // and the bank name.
        if ("APGVB".equalsIgnoreCase(bankCode)) {
            rlay2.setVisibility(View.VISIBLE);
            rlay1.setVisibility(View.GONE);
            tvBankName.setVisibility(View.GONE);
            ivNewLogo.setImageResource(R.drawable.apgvbhomelogo);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs the TPIN checks in order and stops at the first one that fails; each validator reports
     * its own message. The pattern and no-six-sequential-digit checks are skipped when bankCode is
     * KESCB. When all pass, it stores the trimmed TPIN in newTpin for comparison with the save
     * reply, disables the TPIN button until serverCallback re-enables it, and posts the TPIN with
     * the CIF number.
     */
    private void submitTpin() {
        // A connection status of 0 is the only value that lets a request go; any other value shows
        // the internet dialog. The same test guards each request method.
        if (networkChecker.getConnectionStatus(context) == 0) {
            if (!InputValidator.validateTpin(newTpinField, context, coordinatorLayout)) {
                return;
            }
            if (!"KESCB".equalsIgnoreCase(bankCode)) {
                if (!InputValidator.validatePinPattern(newTpinField, confirmTpinField, context, coordinatorLayout)) {
                    return;
                }
                if (!InputValidator.validateNoSequentialSixDigits(newTpinField, confirmTpinField, context, coordinatorLayout)) {
                    return;
                }
            }
            if (!InputValidator.validateConfirmTpin(newTpinField, confirmTpinField, context, coordinatorLayout)) {
                return;
            }
            newTpin = newTpinField.getText().toString().trim();
            tpinButton.setEnabled(false);
            appHelper.hideKeyboard(context);
            DialogHelper.showProgressDialog(context);
            RequestParams requestParams = new RequestParams();
            requestParams.setTpin(newTpin);
            requestParams.setCifNumber(customerNumber);
            serverTask = new ServerRequestTask(context, serverCallback, "https://bank.example/api/saveOrUpdateTPIN_NEW_MOB", "saveOrUpdateTPIN_NEW_MOB", requestParams);
            serverTask.execute();
        } else {
            showMessageDialog(context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Sends the entered OTP with the mobile number, CIF number, IMEI and the request time that the
     * OTP-send reply returned, so requestOtp must have succeeded before this. Blank input and
     * input under 6 characters are rejected locally; for example, 12345 gets the digit-count
     * error. After 3 failed verifications it only shows the attempt alert.
     */
    private void verifyOtp() {
        if (networkChecker.getConnectionStatus(context) == 0) {
            if (otpAttempts < 3) {
                String otp = otpInput.getText().toString().trim();
                if (otp.isEmpty()) {
                    InputValidator.focusView(otpInput, context);
                    otpInput.setError(context.getString(R.string.err_msg_otp));
                } else if (otp.length() >= 6) {
                    RequestParams requestParams = new RequestParams();
                    requestParams.setMobileNumber(mobileNumber);
                    requestParams.setCustomerNumber(customerNumber);
                    requestParams.setOtp(otp);
                    DialogHelper.showProgressDialog(context);
                    requestParams.setImeiNumber(imeiNumber);
                    requestParams.setRequestTime(otpRequestTime);
                    // The same FORGETMPIN request type is sent on both the OTP send and the OTP
                    // verify calls.
                    requestParams.setRequestType("FORGETMPIN");
                    serverTask = new ServerRequestTask(context, serverCallback, "https://bank.example/api/verifyOTP_MOB", "verifyOTP_MOB", requestParams);
                    serverTask.execute();
                } else {
                    InputValidator.focusView(otpInput, context);
                    otpInput.setError(context.getString(R.string.err_msg_otpdigit));
                }
            } else {
                showMessageDialog(context, context.getString(R.string.err_otp_attemt), "ALERT");
            }
        } else {
            showMessageDialog(context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Validates card number, card PIN, expiry and CVV in that order, then posts them with pin type
     * TPIN to the card-validation call. A success reply to that call makes serverCallback call
     * requestOtp.
     */
    private void submitCardDetails() {
        if (networkChecker.getConnectionStatus(context) == 0) {
            if (!InputValidator.validateCardNumber(cardNumberInput, context, coordinatorLayout)) {
                return;
            }
            if (!InputValidator.validateDebitPin(pinInput, context, coordinatorLayout)) {
                return;
            }
            if (!InputValidator.validateExpiryDate(expiryDateInput, context, coordinatorLayout)) {
                return;
            }
            if (!InputValidator.validateCvv(cvvInput, context, coordinatorLayout)) {
                return;
            }
            cardNumber = cardNumberInput.getText().toString().trim();
            cvv = cvvInput.getText().toString().trim();
            pin = pinInput.getText().toString().trim();
            // Strips the slash and swaps the two halves. For 08/27 the text becomes 0827, dt takes
            // 08, mm takes 27, and expiryDate is sent as 2708. This relies on validateExpiryDate
            // having left four characters.
            String date = expiryDateInput.getText().toString().trim().replaceAll("/", "");
            String dt = date.substring(0, 2);
            String mm = date.substring(2, 4);
            expiryDate = mm + dt;
            submitButton.setEnabled(false);
            appHelper.hideKeyboard(context);
            DialogHelper.showProgressDialog(context);
            RequestParams requestparams = new RequestParams();
            requestparams.setCifNumber(customerNumber);
            requestparams.setCardNumber(cardNumber);
            requestparams.setCardPin(pin);
            requestparams.setCvv(cvv);
            requestparams.setExpiryDate(expiryDate);
            requestparams.setPinType("TPIN");
            serverTask = new ServerRequestTask(context, serverCallback, "https://bank.example/api/cardValdiationDetails_MOB", "cardValdiationDetails_MOB", requestparams);
            serverTask.execute();
        } else {
            showMessageDialog(context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Asks the server to send an OTP to the stored mobile number, and fills the OTP description
     * with the masked number before the reply arrives. The reply, handled under sendOTPServer_MOB,
     * then reveals the OTP panel. The resend link also calls this directly.
     */
    private void requestOtp() {
        if (networkChecker.getConnectionStatus(context) == 0) {
            otpDescription.setText(getString(R.string.full_otp,maskedMobile));
            RequestParams requestParams = new RequestParams();
            requestParams.setMobileNumber(mobileNumber);
            requestParams.setCifNumber(customerNumber);
            DialogHelper.showProgressDialog(context);
            requestParams.setImeiNumber(imeiNumber);
            // This timestamp is not kept; verifyOtp sends the requestOTPTime from the reply
            // instead.
            requestParams.setRequestTime(UiHelper.currentTimestamp());
            requestParams.setRequestType("FORGETMPIN");
            serverTask = new ServerRequestTask(context, serverCallback, "https://bank.example/api/sendOTPServer_MOB", "sendOTPServer_MOB", requestParams);
            serverTask.execute();
        } else {
            showMessageDialog(context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Runs only when the timer preference is YES, reading the validity in milliseconds from
     * preferences. Any earlier timer is cancelled first, so a resend never leaves two timers
     * writing to the same label. Each tick shows the time left as minutes and seconds within the
     * hour; for example, 90000 ms left gives 1 minute and 90 − 60 = 30 seconds, shown as 01:30.
     * When the timer finishes, the label is hidden.
     */
    private void startOtpTimer() {
        if (AppPreferences.getIsTimer(context).equalsIgnoreCase("YES")) {
            int duration = Integer.parseInt(AppPreferences.getOtptimerValidity(context));
            otpInput.setError(null);
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            timerText.setVisibility(View.VISIBLE);
            // Ticks every 1000 ms; the total comes straight from the stored validity.
            countDownTimer = new CountDownTimer(duration, 1000) {
                public void onTick(long millisUntilFinished) {
                    timerText.setText("" + String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                }

                public void onFinish() {
                    otp = "1";
                    timerText.setVisibility(View.GONE);
                }
            }.start();
        }
    }

    /**
     * Shows a non-cancelable dialog whose icon follows the kind string: ALERT gives the cancel
     * image, ERROR the error image, and anything else the tick. A dialog already showing is closed
     * first, so alertDialog holds only the newest one, and nothing is shown once the activity is
     * finishing. Only the OK button closes it, and only the SUCCESS kind then leaves through
     * goToAutoLogout.
     */
    private void showMessageDialog(Context c, String msg, final String error) {
        View promptView = View.inflate(c, R.layout.alert_custom_response, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(c);
        alert.setCancelable(false);
        alert.setView(promptView);
        TextView PoptextView = promptView.findViewById(R.id.text_succesmsg);
        PoptextView.setText(msg);
        ImageView imgv = promptView.findViewById(R.id.succes_img);
        imgv.setBackgroundResource(error.equalsIgnoreCase("ALERT") ? R.drawable.cancel_pop : error.equalsIgnoreCase("ERROR") ? R.drawable.error_pop : R.drawable.tick);
        Button okButton = promptView.findViewById(R.id.btn_success_);
        appHelper.tintButton(okButton,themeColor);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The isShowing guard makes a second tap after dismissal do nothing.
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                    alertDialog.cancel();
                    if (error.equalsIgnoreCase("SUCCESS")) {
                        goToAutoLogout();
                    }
                }
            }
        });

        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog.cancel();
        }
        // Casts the context field, which is this activity, rather than the parameter.
        if (!((Activity) context).isFinishing()) {
            alertDialog = alert.create();
            alertDialog.show();
        }
    }

    /**
     * One handler serves every call on this screen, told apart by apiId. Each reply first
     * re-enables both submit buttons and closes the progress dialog. It is then classified by a
     * short prefix: the whole text when it is exactly 5 characters, otherwise up to its first 7. A
     * prefix containing success (any case) moves the flow forward, and JSON naming cardHotList
     * shows its message. Prefixes with otp (except on OTP verify), alert or error come next, and
     * anything else is parsed as JSON for the given API.
     */
    private final ApiResponseListener serverCallback = new ApiResponseListener() {
        @Override
        public void onResponse(String result, String apiId) {
            String responseCode;
            submitButton.setEnabled(true);
            tpinButton.setEnabled(true);
            DialogHelper.dismissProgressDialog();
            // Splits off the first word, so alert messages can show only the text after it.
            String[] statusArray = result.split(" ", 2);
            if (result.length() > 0) {
                if (result.length() == 5) {
                    responseCode = result.substring(0, 5);
                } else {
                    // For example, SUCCESS gives SUCCESS, ALERT: Card blocked gives ALERT:
                    // followed by a space, and a reply shorter than 7 characters is used whole.
                    responseCode = result.substring(0, Math.min(7, result.length()));
                }
            } else {
                responseCode = result;
            }
            if (responseCode.toLowerCase().contains("SUCCESS".toLowerCase())) {
                // A card-validation success is not shown to the user; it goes straight to sending
                // the OTP.
                if (apiId.equalsIgnoreCase("cardValdiationDetails_MOB")) {
                    requestOtp();
                } else {
                    // Any other API answering with a success prefix ends the flow with the
                    // saved-TPIN message and the SUCCESS kind, whose OK logs out.
                    showMessageDialog(context, getString(R.string.success_savetpin), "SUCCESS");
                }
            } else if (result.contains("cardHotList") && result.contains("responseMessage")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject responseObj = null;
                    // Uses cardHotList.responseMessage when present, otherwise the top-level
                    // responseMessage, which optString turns into an empty string when absent.
                    if (jsonObject.has("cardHotList")) {
                        responseObj = jsonObject.getJSONObject("cardHotList");
                    }
                    if (responseObj != null && responseObj.has("responseMessage")) {
                        showMessageDialog(context, responseObj.optString("responseMessage"), "ERROR");
                    } else {
                        showMessageDialog(context, jsonObject.optString("responseMessage"), "ERROR");
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            } else if (!apiId.equalsIgnoreCase("verifyOTP_MOB") && responseCode.toLowerCase().contains("OTP".toLowerCase())) {
                // OTP responses need no handling here
            }else if (responseCode.toLowerCase().contains("ALERT".toLowerCase())) {
                // Clears both TPIN fields on any alert, so a rejected TPIN must be typed again.
                // The message drops the first word and any colons, so ALERT: Card blocked shows
                // Card blocked.
                newTpinField.setText("");
                confirmTpinField.setText("");
                showMessageDialog(context, statusArray.length > 1 ? statusArray[1].replace(":", "") : result, "ALERT");
            } else if (responseCode.toLowerCase().contains("ERROR".toLowerCase())) {
                // Shows the whole reply, prefix included.
                showMessageDialog(context, result, "ERROR");
            } else {
                if (apiId.equalsIgnoreCase("sendOTP_New_MOB")) {
                    try {
                        JSONObject ojsobject = new JSONObject(result);
                        JSONObject jsonObject = ojsobject.getJSONObject("mobUserOTP");
                        if (customerNumber.equalsIgnoreCase(jsonObject.optString("bankCustomerNumber"))) {
                            otp = jsonObject.optString("userOtp");
                            cardLayout.setVisibility(View.GONE);
                            otpLayout.setVisibility(View.VISIBLE);
                            startOtpTimer();
                            otpInput.setText("");
                        } else {
                            showMessageDialog(context, getString(R.string.somethingwrongdata), "ERROR");
                        }
                    } catch (Exception e) {
                    }
                } else if(apiId.equalsIgnoreCase("sendOTPServer_MOB")){
                    try {
                        // Accepts the OTP-send reply only when mobUserOTP.bankCustomerNumber
                        // matches this CIF number, ignoring case. It keeps requestOTPTime for
                        // verifyOtp, swaps the card panel for the OTP panel, restarts the timer
                        // and clears any earlier OTP entry. Malformed JSON shows the generic data
                        // error.
                        JSONObject ojsobject = new JSONObject(result);
                        JSONObject jsonObject = ojsobject.getJSONObject("mobUserOTP");
                        if (customerNumber.equalsIgnoreCase(jsonObject.optString("bankCustomerNumber"))) {
                            otpRequestTime = jsonObject.optString("requestOTPTime");
                            cardLayout.setVisibility(View.GONE);
                            otpLayout.setVisibility(View.VISIBLE);
                            startOtpTimer();
                            otpInput.setText("");
                        } else {
                            showMessageDialog(context, getString(R.string.somethingwrongdata), "ERROR");
                        }
                    } catch (JSONException e) {
                        showMessageDialog(context, getString(R.string.somethingwrongdata), "ERROR");
                    } catch (Exception e) {
                    }
                }else if (apiId.equalsIgnoreCase("saveOrUpdateTPIN_NEW_MOB")) {
                    try {
                        JSONObject ojsobject = new JSONObject(result);
                        // A save counts only when the reply echoes back this CIF number, this IMEI
                        // and the TPIN just sent, ignoring case. A mismatch in any of them shows
                        // the data error instead of success.
                        if (customerNumber.equalsIgnoreCase(ojsobject.optString("cifNumber")) && imeiNumber.equalsIgnoreCase(ojsobject.optString("imeiNumber")) && newTpin.equalsIgnoreCase(ojsobject.optString("pin"))) {
                            showMessageDialog(context, getString(R.string.success_changedTpin), "SUCCESS");
                        }else {
                            showMessageDialog(context, getString(R.string.somethingwrongdata), "ERROR");
                        }
                    } catch (Exception e) {
                    }
                } else if (apiId.equalsIgnoreCase("verifyOTP_MOB")) {
                    try {
                        JSONObject ojsobject = new JSONObject(result);
                        // When OtpSuccess is true, this hides the keyboard, disables the OTP
                        // button, retitles the header and replaces the OTP panel with the TPIN
                        // panel. When it is false, the reply counts toward the 3-attempt limit. A
                        // missing or non-boolean OtpSuccess throws and shows the data error
                        // without counting.
                        if (ojsobject.getBoolean("OtpSuccess")) {
                            appHelper.hideKeyboard(context);
                            otpButton.setEnabled(false);
                            headerText.setText(getString(R.string.text_mpin_descrption));
                            tpinLayout.setVisibility(View.VISIBLE);
                            otpLayout.setVisibility(View.GONE);
                        } else {
                            otpAttempts++;
                            showMessageDialog(context, getString(R.string.somethingwrongdata), "ERROR");
                        }
                    } catch (Exception e) {
                        showMessageDialog(context, getString(R.string.somethingwrongdata), "ERROR");
                    }
                }
            }
        }

        // A transport failure restores the same state a reply does, with buttons enabled and
        // progress closed, and shows the error text in an ERROR dialog.
        @Override
        public void onError(String err) {
            DialogHelper.dismissProgressDialog();
            submitButton.setEnabled(true);
            tpinButton.setEnabled(true);
            showMessageDialog(context, err, "ERROR");
        }
    };

    /**
     * Finishes this screen and opens LoginActivity2 as the root of a new task, which clears the
     * existing back stack. The extras mark the entry as an auto-logout coming from another screen.
     */
    private void goToAutoLogout() {
        finish();
        Intent i = new Intent(context,
                LoginActivity2.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("session", "autologout");
        i.putExtra("status", "fromothers");
        startActivity(i);
    }

    /**
     * Back and OTP cancel stop the countdown before finishing. The three submit buttons share one
     * gate: without both location permissions it asks for them, and with location off it opens the
     * settings check. Otherwise it starts the asynchronous location lookup and sends the request
     * at once, without waiting for a fix. The eye icons swap visibility in pairs and add or drop
     * TYPE_TEXT_VARIATION_PASSWORD on their field.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                finish();
                break;
            case R.id.btn_otp_register:
                if (hasLocationPermission()) {
                    if (isLocationEnabled()) {
                        initLocationClient();
                        verifyOtp();
                    } else {
                        prepareLocationSettings();
                    }
                } else {
                    requestLocationPermission();
                }
                break;
            case R.id.btn_tpin_register:
                if (hasLocationPermission()) {
                    if (isLocationEnabled()) {
                        initLocationClient();
                        submitTpin();
                    } else {
                        prepareLocationSettings();
                    }
                } else {
                    requestLocationPermission();
                }
                break;
            case R.id.btn_cardsubmit:
                if (hasLocationPermission()) {
                    if (isLocationEnabled()) {
                        initLocationClient();
                        submitCardDetails();
                    } else {
                        prepareLocationSettings();
                    }
                } else {
                    requestLocationPermission();
                }
                break;
            case R.id.new_tpin_eyehide:
                newTpinHideIcon.setVisibility(View.GONE);
                newTpinShowIcon.setVisibility(View.VISIBLE);
                newTpinField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;

            case R.id.new_tpin_eyeshow:
                newTpinHideIcon.setVisibility(View.VISIBLE);
                newTpinShowIcon.setVisibility(View.GONE);
                newTpinField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);

                break;
            case R.id.new_conf_tpin_eyehide:
                confirmTpinHideIcon.setVisibility(View.GONE);
                confirmTpinShowIcon.setVisibility(View.VISIBLE);
                confirmTpinField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case R.id.new_conf_tpin_eyeshow:
                confirmTpinShowIcon.setVisibility(View.GONE);
                confirmTpinHideIcon.setVisibility(View.VISIBLE);
                confirmTpinField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            case R.id.text_resendotp:
                // Hides the resend link after one use; nothing on this screen shows it again.
                requestOtp();
                resendLayout.setVisibility(View.GONE);
                break;
            case R.id.otp_eyeshow:
                otpHideIcon.setVisibility(View.VISIBLE);
                otpShowIcon.setVisibility(View.GONE);
                otpInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            case R.id.otp_eyehide:
                otpHideIcon.setVisibility(View.GONE);
                otpShowIcon.setVisibility(View.VISIBLE);
                otpInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case R.id.btn_otpcancel:
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Request code 100 is the location-settings resolution started in checkLocationSettings. If
     * location is now on, the lookup starts; otherwise the settings check runs again. Other codes,
     * including 7 from the app-settings screen, are ignored here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                if (isLocationEnabled()) {
                    initLocationClient();
                } else {
                    prepareLocationSettings();
                }
                break;
        }
    }

    /**
     * Set by initLocationClient and by requestLocationUpdates. onDestroy removes locationCallback
     * from it when it is set.
     */
    FusedLocationProviderClient locationClient;
    Location lastLocation;
    private LocationManager locationManager;
    /**
     * Receives the single fix asked for by requestLocationUpdates and stores it the same way as a
     * cached last location.
     */
    private LocationCallback locationCallback = new LocationCallback() {

        @Override
        public void onLocationResult(LocationResult locationResult) {
            // Because requestLocationUpdates sets setNumUpdates(1), this fires once per request.
            lastLocation = locationResult.getLastLocation();
            Log.i("Location_Details_2", " Latitude : " + lastLocation.getLatitude() + "  Longitude:  " + lastLocation.getLongitude());
            updateLocation(lastLocation);
            UiHelper.getAddressFromLocation(ResetTpinByDC.this, lastLocation.getLatitude(), lastLocation.getLongitude());
        }
    };

    /**
     * Creates the fused location client and reads the current Wi-Fi IPv4 address as dotted text
     * through Formatter, then asks for the last known location. It must set locationClient before
     * requestLastLocation uses it.
     */
    private void initLocationClient() {
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        ipAddress = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        Log.i("Location_IP_Address", ipAddress);
        requestLastLocation();
    }

    /**
     * Requires both fine and coarse location; if either is missing, permission counts as not
     * granted.
     */
    private boolean hasLocationPermission() {
        int result1 = androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION);
        int result2 = androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION);

        return result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true when either GPS or network location is on.
     */
    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Uses request code 100, the code onRequestPermissionsResult handles.
     */
    private void requestLocationPermission() {
        androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION}, 100);
    }

    /**
     * Looks only at the first result, which is fine location. A grant starts the lookup. A denial
     * the system will still explain gets a confirm dialog that asks again; otherwise a dialog
     * offers the app's settings page, opened with request code 7. An empty result array does
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        initLocationClient();
                    } else {
                        if (shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                            DialogHelper.showConfirmDialog(context, getString(R.string.needalloper), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION},
                                            100);
                                }
                            });
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle(R.string.permission_required)
                                    .setMessage(R.string.imp_permisson)
                                    .setPositiveButton(getString(R.string.settings), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            if (alertDialog != null && alertDialog.isShowing()) {
                                                alertDialog.dismiss();
                                                alertDialog.cancel();
                                            }
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                                            intent.setData(uri);
                                            startActivityForResult(intent, 7);
                                        }
                                    });
                            alertDialog = builder.create();
                            alertDialog.show();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Runs the settings check against this activity, so a resolution dialog reports back to
     * onActivityResult.
     */
    private void prepareLocationSettings() {
        checkLocationSettings(context, this);
    }

    /**
     * Asks Play services whether a high-accuracy request with a 10 s interval and a 5 s fastest
     * interval can be met, with setAlwaysShow set. The temporary GoogleApiClient is disconnected
     * as soon as the result arrives, whatever the status.
     */
    @Override
    public void checkLocationSettings(Context context, final Activity activity) {
        final GoogleApiClient apiClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API).build();
        apiClient.connect();
        LocationRequest request = LocationRequest.create();
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        request.setInterval(10000L);
        request.setFastestInterval(5000L);
        LocationSettingsRequest.Builder settingsBuilder = new LocationSettingsRequest.Builder().addLocationRequest(request);
        settingsBuilder.setAlwaysShow(true);
        LocationServices.SettingsApi.checkLocationSettings(apiClient, settingsBuilder.build()).setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult settingsResult) {
                apiClient.disconnect();
                Status status = settingsResult.getStatus();
                switch (status.getStatusCode()) {
                    // all settings satisfied
                    case 0:
                        initLocationClient();
                        Log.i("location_Permission", "All location settings are satisfied.");
                        break;
                    // settings can be fixed by showing a resolution dialog
                    case 6:
                        Log.i("Permission", "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");
                        try {
                            // Shows the system dialog for turning location on; its outcome returns
                            // to onActivityResult under code 100.
                            status.startResolutionForResult(activity, 100);
                        } catch (IntentSender.SendIntentException e) {
                            Log.i("Location", "PendingIntent unable to execute request.");
                        }
                        break;
                    // settings cannot be changed
                    case 8502:
                        Log.i("Location", "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                        break;
                }
            }
        });
    }

    /**
     * Uses the cached last location when the task succeeds with a value. A failed task or a null
     * result falls back to asking for one fresh fix. Without permission it asks for permission
     * instead.
     */
    @SuppressLint("MissingPermission")
    private void requestLastLocation() {
        if (hasLocationPermission()) {
            locationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(Task<Location> task) {
                    lastLocation = task.isSuccessful() ? task.getResult() : null;
                    if (lastLocation == null) {
                        requestLocationUpdates();
                    } else {
                        Log.i("Location_Details_1", " Latitude : " + lastLocation.getLatitude() + "  Longitude:  " + lastLocation.getLongitude());
                        updateLocation(lastLocation);
                        UiHelper.getAddressFromLocation(ResetTpinByDC.this, lastLocation.getLatitude(), lastLocation.getLongitude());
                    }
                }
            });
        } else {
            requestLocationPermission();
        }
    }

    /**
     * Requests exactly one high-accuracy fix, with intervals of 5 ms and 0, delivered on the
     * calling thread's looper. It replaces locationClient with a fresh instance.
     */
    @SuppressLint("MissingPermission")
    private void requestLocationUpdates() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(5);
        locationRequest.setFastestInterval(0);
        locationRequest.setNumUpdates(1);
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
    }

    /**
     * Encrypts the Wi-Fi IP when one was read, then the latitude and longitude as decimal strings,
     * each with the same key built from the Android id and the signature hash as in onCreate, and
     * stores them in preferences. A failure stops the remaining writes silently, so the IP can be
     * saved while the coordinates are not.
     */
    private void updateLocation(Location loc) {
        CryptoHelper helper = new CryptoHelper();
        try {
            if (!ipAddress.isEmpty()) {
                String ip = helper.encrypt(ipAddress, CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.extractKey(UiHelper.getSignatureHash(context))));
                AppPreferences.setCurrentip(context, ip);
            }
            // String.valueOf gives the full double text, e.g. 12.9716.
            latitude = String.valueOf(loc.getLatitude());
            String encLatitude = helper.encrypt(latitude, CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.extractKey(UiHelper.getSignatureHash(context))));
            AppPreferences.setCurrentlatitude(context, encLatitude);

            longitude = String.valueOf(loc.getLongitude());
            String encLongitude = helper.encrypt(longitude, CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.extractKey(UiHelper.getSignatureHash(context))));
            AppPreferences.setCurrentlongitude(context, encLongitude);

        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Before the activity goes, this stops the countdown, closes this screen's dialog and the
     * shared progress and alert dialogs, and removes the location callback. This way no timer tick
     * or location fix reaches a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog.cancel();
        }
        DialogHelper.dismissProgressDialog();
        DialogHelper.dismissAlertDialog();
        if (locationClient != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
    }
}
