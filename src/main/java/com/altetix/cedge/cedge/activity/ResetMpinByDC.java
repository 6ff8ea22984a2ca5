/*
 * Resets a user's MPIN in three panels of one layout: debit card details, then OTP, then a new
 * MPIN pair. Each submit button first needs location permission and an enabled provider. It then
 * sends a ServerRequestTask whose reply returns to the shared apiCallback, which picks a branch by
 * method name and switches panels by visibility. Card validation success calls sendOtp, a
 * sendOTPServer_MOB reply shows the OTP panel and starts the timer, and a verified OTP shows the
 * MPIN panel. Identifiers decrypted in onCreate feed every request, while location fixes are
 * encrypted into preferences on a side path.
 */
package com.altetix.cedge.cedge.activity;

import android.Manifest;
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
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.altetix.cedge.cedge.autologout1.BA;
import com.altetix.cscb.cscb.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import unnamed.ApiResponseListener;
import unnamed.AppPreferences;
import unnamed.BankLogoHelper;
import unnamed.CryptoHelper;
import unnamed.DialogHelper;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.common.api.GoogleApiClient;
import unnamed.InputValidator;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import unnamed.EventCallback;
import com.google.android.gms.location.LocationCallback;
import unnamed.NetworkChecker;
import unnamed.RequestParams;
import unnamed.ServerRequestTask;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.OnCompleteListener;
import unnamed.UiHelper;

public class ResetMpinByDC extends BA implements View.OnClickListener {

    /**
     * Filled by onCreate from encrypted preferences. customerId and imeiNumber are compared with
     * the server's JSON replies, so if decryption leaves them null those comparisons throw, and
     * the surrounding catch decides whether an error dialog appears.
     */
    String imeiNumber;
    String customerId;
    String mobileNo;
    /**
     * Built in onCreate from the first two characters, six x characters and everything from index
     * 8 on. It is shown in the OTP description text.
     */
    String maskedMobile;
    /**
     * Taken from requestOTPTime in the sendOTPServer_MOB reply and sent back unchanged by
     * verifyOtp, so a verify before any OTP reply sends null.
     */
    String otpRequestTime;
    EditText expiryDateEdit;
    EditText cardNumberEdit;
    EditText cvvEdit;
    EditText pinEdit;
    String cardNumber;
    String cardCvv;
    String cardPin;
    /**
     * Four digits sent to card validation; submitCardDetails shows how the two halves of the typed
     * date are ordered.
     */
    String cardExpiry;
    Button submitButton;
    RelativeLayout cardLayout;
    TextView timerText;
    ImageView otpShowIcon;
    ImageView otpHideIcon;
    /**
     * At most one timer runs: startOtpTimer cancels the old one before replacing it, and onDestroy
     * and the back and cancel buttons cancel it too.
     */
    CountDownTimer countDownTimer = null;
    private CoordinatorLayout coordinatorLayout;
    private Context context;
    private UiHelper appUtil;
    private NetworkChecker networkChecker;
    private ServerRequestTask apiTask;
    private String themeColor;
    private String bankCode;
    private LinearLayout otpLayout;
    private LinearLayout mpinLayout;
    private EditText otpEdit;
    private TextView headerText;
    private Button otpButton;
    private EditText newMpinEdit;
    private EditText confirmMpinEdit;
    private TextView otpDescText;
    /**
     * Holds the dialog most recently shown by showResponseDialog or the permission settings
     * prompt; onDestroy dismisses it.
     */
    private AlertDialog alertDialog;
    /**
     * Set from the sendOTP_New_MOB reply and overwritten when the OTP timer finishes. verifyOtp
     * sends the typed code, not this value.
     */
    private String userOtp;
    private String newMpin;
    private Button mpinButton;
    private ImageView newMpinShowIcon;
    private ImageView newMpinHideIcon;
    private ImageView confirmMpinShowIcon;
    private ImageView confirmMpinHideIcon;
    private LinearLayout resendLayout;
    /**
     * Counts OTPs the server rejected; verifyOtp refuses to send once it reaches three, and
     * nothing in this class resets it.
     */
    private int otpAttempts = 0;
    /**
     * savedLatitude is written to preferences only when non-empty. latitude and longitude keep the
     * last fix as plain decimal strings.
     */
    private String savedLatitude = "";
    private String latitude = "";
    private String longitude = "";
    /**
     * Decrypted in onCreate, and set to an empty string if decryption throws before it is set, so
     * the APGVB and KESCB equalsIgnoreCase checks do not throw.
     */
    private String bankId;

    // Inserts the slash after a valid month and checks the expiry year
    private TextWatcher dateTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            boolean dateflag = false;
            // before == 0 means characters were added without replacing any, so deleting back to
            // two characters does not insert the slash again.
            if (s.toString().length() == 2 && before == 0) {
                // parseInt throws if the two characters are not digits. Example: 08 becomes 08/,
                // while 13 stays as typed and is flagged.
                if (Integer.parseInt(s.toString()) >= 1 && Integer.parseInt(s.toString()) <= 12) {
                    String year = s.toString() + "/";
                    // setText re-enters this watcher with three characters, and that nested call
                    // sets the error. The outer call's setError runs afterwards and clears it, so
                    // this order matters.
                    expiryDateEdit.setText(year);
                    expiryDateEdit.setSelection(year.length());
                    dateflag = true;
                } else {
                    dateflag = false;
                }
            } else if (s.toString().length() == 5 && before == 0) {
                // The characters after the slash, such as 27 from 08/27, are compared as a number
                // with the device clock's two-digit year; only the year is compared.
                String year = s.toString().substring(3);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yy");
                Date now = Calendar.getInstance().getTime();
                String currentYear = dateFormat.format(now);
                String currentMonth = currentYear.substring(2, 2);
                int currentYearValue = Integer.parseInt(currentYear);
                if (Integer.parseInt(year) >= currentYearValue) {
                    dateflag = true;
                } else {
                    dateflag = false;
                }
            } else if (s.toString().length() == 5) {
                dateflag = true;
            } else {
                dateflag = false;
            }
            // null clears the error marker; every false path shows the format message.
            expiryDateEdit.setError(dateflag ? null : "Enter a valid date: MM/YY");
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    private FusedLocationProviderClient fusedLocationClient;
    private LocationManager locationManager;
    Location lastLocation;
    /**
     * One listener serves all four requests; method says which request a reply belongs to. Both
     * callbacks close the progress dialog and re-enable both submit buttons before anything else.
     */
    private final ApiResponseListener apiCallback = new ApiResponseListener() {
        @Override
        public void onFailure(String error) {
            DialogHelper.dismissProgressDialog();
            submitButton.setEnabled(true);
            mpinButton.setEnabled(true);
            showResponseDialog(context, error, "ERROR");
        }

        @Override
        public void onResponse(String response, String method) {
            submitButton.setEnabled(true);
            mpinButton.setEnabled(true);
            DialogHelper.dismissProgressDialog();
            // responseParts[1] is the text after the first space and is used as the ALERT message.
            String[] responseParts = response.split(" ", 2);
            int length = response.length();
            // The leading characters of the response carry the status word
            String status = "";
            // Example: for SUCCESS: saved the status is SUCCESS:, a reply of exactly ERROR keeps
            // all five characters, and a JSON reply gives its first seven characters, such as
            // {"mobUs.
            if (length > 0) {
                if (response.length() == 5)
                    status = response.substring(0, 5);
                else
                    status = response.substring(0, Math.min(length, 7));
            } else {
                status = response;
            }
            // Branch order matters: a success word wins over any JSON content. Card validation
            // success chains straight into sendOtp, whose own reply comes back here as
            // sendOTPServer_MOB; other successes show a dialog that leads to login.
            if (status.toLowerCase().contains("SUCCESS".toLowerCase())){
                if (method.equalsIgnoreCase("cardValdiationDetails_MOB")){
                    sendOtp();
                }else {
                    showResponseDialog(context, getString(R.string.success_savempin), "SUCCESS");
                }

            } else if (response.contains("cardHotList") && response.contains("responseMessage")) {
                try {
                    JSONObject mainJsonObject = new JSONObject(response);
                    JSONObject innerJsonObject = null;
                    if (mainJsonObject.has("cardHotList")) {
                        innerJsonObject = mainJsonObject.getJSONObject("cardHotList");
                    }
                    if (innerJsonObject != null && innerJsonObject.has("responseMessage")) {
                        String responseMessage = innerJsonObject.optString("responseMessage");
                        showResponseDialog(context, responseMessage, "ERROR");
                    } else {
                        String responseMessage = mainJsonObject.optString("responseMessage");
                        showResponseDialog(context, responseMessage, "ERROR");
                    }

                } catch (Exception ex) {
                    String errorMessage = ex.getMessage();
                }
            } else if (!method.equalsIgnoreCase("verifyOTP_MOB") && status.toLowerCase().contains("OTP".toLowerCase())) {

            } else if (status.toLowerCase().contains("ALERT".toLowerCase())) {
                // Both MPIN fields are cleared so the pair is typed again. Example: ALERT: Weak
                // PIN splits at the first space and shows Weak PIN, with colons removed.
                newMpinEdit.setText("");
                confirmMpinEdit.setText("");
                showResponseDialog(context, (responseParts.length > 1 ? responseParts[1] : response).replace(":", ""), "ALERT");
            } else if (status.toLowerCase().contains("ERROR".toLowerCase())) {
                showResponseDialog(context, response, "ERROR");
            } else if (method.equalsIgnoreCase("sendOTP_New_MOB")) {
                try {
                    JSONObject mainJsonObject = new JSONObject(response);
                    JSONObject innerJsonObject = mainJsonObject.getJSONObject("mobUserOTP");

                    if (customerId.equalsIgnoreCase(innerJsonObject.optString("bankCustomerNumber"))) {
                        userOtp = innerJsonObject.optString("userOtp");
                        cardLayout.setVisibility(View.GONE);
                        otpLayout.setVisibility(View.VISIBLE);
                        startOtpTimer();
                        otpEdit.setText("");
                    }else {
                        showResponseDialog(context, getString(R.string.somethingwrongdata),"ERROR");
                    }

                } catch (Exception e) {
                }
            } else if (method.equalsIgnoreCase("updateMPIN_NEW_MOB")) {
                // The update counts as done only when cifNumber, imeiNumber and pin in the reply
                // all match, ignoring case, what this screen holds and sent.
                try {
                    JSONObject mainJsonObject = new JSONObject(response);
                    boolean proceed = customerId.equalsIgnoreCase(mainJsonObject.optString("cifNumber"))
                            && imeiNumber.equalsIgnoreCase(mainJsonObject.optString("imeiNumber"))
                            && newMpin.equalsIgnoreCase(mainJsonObject.optString("pin"));
                    if (proceed) {
                        showResponseDialog(context, getString(R.string.success_changedpin), "SUCCESS");
                    }else {
                        showResponseDialog(context, getString(R.string.somethingwrongdata),"ERROR");
                    }
                } catch (Exception e) {
                }
            } else if (method.equalsIgnoreCase("sendOTPServer_MOB")) {
                try {
                    JSONObject mainJsonObject = new JSONObject(response);
                    JSONObject innerJsonObject = mainJsonObject.getJSONObject("mobUserOTP");

                    if (customerId.equalsIgnoreCase(innerJsonObject.optString("bankCustomerNumber"))) {
                        otpRequestTime = innerJsonObject.optString("requestOTPTime");
                        cardLayout.setVisibility(View.GONE);
                        otpLayout.setVisibility(View.VISIBLE);
                        startOtpTimer();
                        otpEdit.setText("");
                    }else {
                        showResponseDialog(context, getString(R.string.somethingwrongdata),"ERROR");
                    }

                } catch (Exception e) {
                    showResponseDialog(context, getString(R.string.somethingwrongdata), "ERROR");
                }
            } else if (method.equalsIgnoreCase("verifyOTP_MOB")) {
                // A false OtpSuccess counts one attempt. A missing key or bad JSON makes
                // getBoolean throw and shows an error without counting an attempt.
                try {
                    JSONObject mainJsonObject = new JSONObject(response);
                    boolean proceed = mainJsonObject.getBoolean("OtpSuccess");
                    if (proceed) {
                        appUtil.hideKeyboard(context);
                        otpButton.setEnabled(false);
                        headerText.setText(getString(R.string.text_mpin_descrption));
                        mpinLayout.setVisibility(View.VISIBLE);
                        otpLayout.setVisibility(View.GONE);
                    } else {
                        otpAttempts++;
                        showResponseDialog(context, getString(R.string.somethingwrongdata), "ERROR");
                    }
                } catch (Exception e) {
                    showResponseDialog(context, getString(R.string.somethingwrongdata), "ERROR");
                }
            }
        }
    };
    /**
     * Receives the single fresh fix asked for by requestLocationUpdates, stores it encrypted and
     * passes it to UiHelper. onDestroy removes this callback.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            lastLocation = locationResult.getLastLocation();
            Log.i("Location_Details_2", " Latitude : " + lastLocation.getLatitude() + "  Longitude:  " + lastLocation.getLongitude());
            storeLocation(lastLocation);
            UiHelper.updateLocation(ResetMpinByDC.this, lastLocation.getLatitude(), lastLocation.getLongitude());
        }
    };


    /**
     * Function for store on Location
     *
     * @param location :Getting Location for save
     */
    private void storeLocation(Location location) {
        // Each value is encrypted with a key rebuilt from the stored secret key and a key derived
        // from the device key. Exceptions are swallowed, so a failure partway keeps writes already
        // made and leaves the rest unchanged.
        CryptoHelper cryptoHelper = new CryptoHelper();
        try {
            if (!savedLatitude.isEmpty()) {
                String s = cryptoHelper.encrypt(savedLatitude, CryptoHelper.buildKey(AppPreferences.getSecretKey(context), UiHelper.deriveKey(UiHelper.getDeviceKey(context))));
                AppPreferences.setSavedLatitude(context, s);
            }

            // String.valueOf gives the plain decimal form, such as 12.9716. That form is encrypted
            // and stored, while the field keeps the unencrypted copy.
            latitude = String.valueOf(location.getLatitude());
            String latitude_value = cryptoHelper.encrypt(latitude, CryptoHelper.buildKey(AppPreferences.getSecretKey(context), UiHelper.deriveKey(UiHelper.getDeviceKey(context))));
            AppPreferences.setLatitude(context, latitude_value);

            longitude = String.valueOf(location.getLongitude());
            String longitude_value = cryptoHelper.encrypt(longitude, CryptoHelper.buildKey(AppPreferences.getSecretKey(context), UiHelper.deriveKey(UiHelper.getDeviceKey(context))));
            AppPreferences.setLongitude(context, longitude_value);
        } catch (Exception e) {

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rupaydebitcard);
        context = this;
        appUtil = new UiHelper();
        BankLogoHelper bank = new BankLogoHelper();
        networkChecker = new NetworkChecker();
        // The intent must carry FromWhichPage, since contains is called on it below with no null
        // check.
        String fromWhichPage = getIntent().getStringExtra("FromWhichPage");
        bankCode = AppPreferences.getBankCode(context);
        themeColor = AppPreferences.getThemeColor(context);
        expiryDateEdit = (EditText) findViewById(R.id.editCardExpiryDate);
        cardNumberEdit = (EditText) findViewById(R.id.editCardNumber);
        cvvEdit = (EditText) findViewById(R.id.editCardCVV);
        pinEdit = (EditText) findViewById(R.id.editCardPin);
        submitButton = (Button) findViewById(R.id.btn_cardsubmit);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        otpLayout = (LinearLayout) findViewById(R.id.llay_otpregister);
        mpinLayout = (LinearLayout) findViewById(R.id.llay_mpinregister);
        cardLayout = (RelativeLayout) findViewById(R.id.rlayCardlayout);
        otpEdit = (EditText) findViewById(R.id.edit_otp);
        timerText = (TextView) findViewById(R.id.timer);
        otpButton = (Button) findViewById(R.id.btn_otp_register);
        Button otpCancelButton = (Button) findViewById(R.id.btn_otpcancel);
        otpDescText = (TextView) findViewById(R.id.text_otp_descrption);
        newMpinShowIcon = (ImageView) findViewById(R.id.new_mpin_eyeshow);
        newMpinHideIcon = (ImageView) findViewById(R.id.new_mpin_eyehide);
        confirmMpinShowIcon = (ImageView) findViewById(R.id.new_conf_mpin_eyeshow);
        confirmMpinHideIcon = (ImageView) findViewById(R.id.new_conf_mpin_eyehide);
        mpinButton = (Button) findViewById(R.id.btn_mpin_register);
        newMpinEdit = (EditText) findViewById(R.id.edit_mpin);
        resendLayout = (LinearLayout) findViewById(R.id.llay_resend_otp);
        confirmMpinEdit = (EditText) findViewById(R.id.edit_conmpin);
        TextView resendOtpText = (TextView) findViewById(R.id.text_resendotp);
        otpShowIcon = (ImageView) findViewById(R.id.otp_eyeshow);
        otpHideIcon = (ImageView) findViewById(R.id.otp_eyehide);
        RelativeLayout rlayheader = (RelativeLayout) findViewById(R.id.rlay_header);
        RelativeLayout backRelayout = (RelativeLayout) findViewById(R.id.img_back);
        headerText = (TextView) findViewById(R.id.text_header);

        ImageView imageLogo = (ImageView) findViewById(R.id.img_logo);
        ImageView cimgbankImageLogo = (ImageView) findViewById(R.id.cimg_logo);
        TextView bankNameText = (TextView) findViewById(R.id.text_bankname);
        ImageView chanimage = (ImageView) findViewById(R.id.imgnewlogo);
        RelativeLayout rlayout2 = (RelativeLayout) findViewById(R.id.rlay2);
        RelativeLayout rlayout1 = (RelativeLayout) findViewById(R.id.rlay1);
        TextView bankAdrress = (TextView) findViewById(R.id.text_bankaddress);

        if (fromWhichPage.contains("ResetByDebitCard")) {
            headerText.setText("Reset Mpin By Debit Card");
        }

        bankNameText.setTextColor(Color.parseColor(themeColor));
        CryptoHelper cryptoHelper = new CryptoHelper();
        // Decryption runs in order: bankId, bank name, imeiNumber, then customerId. An exception
        // stops the rest and leaves later fields null, and only bankId gets a fallback.
        try {
            bankId = cryptoHelper.decrypt(AppPreferences.getBankId(context), CryptoHelper.buildKey(AppPreferences.getSecretKey(context), UiHelper.deriveKey(UiHelper.getDeviceKey(context))));
            bank.setBankLogo(bankId, imageLogo, context, cimgbankImageLogo);
            bankNameText.setText(cryptoHelper.decrypt(AppPreferences.getBankName(context), CryptoHelper.buildKey(AppPreferences.getSecretKey(context), UiHelper.deriveKey(UiHelper.getDeviceKey(context)))));
            imeiNumber = cryptoHelper.decrypt(AppPreferences.getImeiNumber(context), CryptoHelper.buildKey(AppPreferences.getSecretKey(context), UiHelper.deriveKey(UiHelper.getDeviceKey(context))));
            customerId = cryptoHelper.decrypt(AppPreferences.getCustomerId(context), CryptoHelper.buildKey(AppPreferences.getSecretKey(context), UiHelper.deriveKey(UiHelper.getDeviceKey(context))));
        } catch (Exception e) {
            if (bankId == null) bankId = "";
        }

        // mobileNo is decrypted only if a number is stored. The mask needs at least eight
        // characters, e.g. 9876543210 becomes 98xxxxxx10.
        if (AppPreferences.getMobileNumber(context) != null && !AppPreferences.getMobileNumber(context).isEmpty()){
            try {
                mobileNo = cryptoHelper.decrypt(AppPreferences.getMobileNumber(context), CryptoHelper.buildKey(AppPreferences.getSecretKey(context), UiHelper.deriveKey(UiHelper.getDeviceKey(context))));
            } catch (Exception e) {
            }
            if (mobileNo != null) {
                maskedMobile = mobileNo.substring(0, 2) + "xxxxxx" + mobileNo.substring(8);
            }
        }

        // onClick handles all these views, picking the action by view id.
        backRelayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        otpButton.setOnClickListener(this);
        mpinButton.setOnClickListener(this);
        resendOtpText.setOnClickListener(this);
        newMpinShowIcon.setOnClickListener(this);
        newMpinHideIcon.setOnClickListener(this);
        confirmMpinShowIcon.setOnClickListener(this);
        confirmMpinHideIcon.setOnClickListener(this);
        otpShowIcon.setOnClickListener(this);
        otpHideIcon.setOnClickListener(this);
        otpCancelButton.setOnClickListener(this);


        // Color.parseColor throws on a malformed value, so the stored theme color must be a valid
        // color string.
        appUtil.applyBankTheme(context, bankCode);
        rlayheader.setBackgroundColor(Color.parseColor(themeColor));

        resendOtpText.setTextColor(Color.parseColor(themeColor));
        appUtil.setButtonColor(otpButton, themeColor);
        bankAdrress.setTextColor(Color.parseColor(themeColor));
        appUtil.setButtonColor(submitButton, themeColor);
        appUtil.setButtonColor(mpinButton, themeColor);
        expiryDateEdit.addTextChangedListener(dateTextWatcher);
        bank.setBankAddress(bankAdrress);
        // For APGVB the alternate header block replaces the first one and the bank name text is
        // hidden.
        if (bankId.equalsIgnoreCase("APGVB")) {
            rlayout2.setVisibility(View.VISIBLE);
            rlayout1.setVisibility(View.GONE);
            bankNameText.setVisibility(View.GONE);
            chanimage.setImageResource(R.drawable.apgvbhomelogo);
        }

        UiHelper.initScreen(ResetMpinByDC.this);
    }

    /**
     * start timer for Otp
     */
    private void startOtpTimer() {
        // The countdown runs only when the stored flag is YES. The stored duration is passed to
        // CountDownTimer as milliseconds and must be numeric, or parseInt throws.
        if (AppPreferences.getOtpTimerFlag(context).equalsIgnoreCase("YES")) {
            int otpTimer = Integer.parseInt(AppPreferences.getOtpTimerDuration(context));
            otpEdit.setError(null);
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }

            timerText.setVisibility(View.VISIBLE);
            countDownTimer = new CountDownTimer(otpTimer, 1000) {
                public void onTick(long millisUntilFinished) {
                    // Formats the remaining time as mm:ss by taking off whole hours' minutes and
                    // whole minutes' seconds. Example: 90500 ms gives 01:30.
                    timerText.setText("" + String.format("%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                }

                // When the countdown ends its text is hidden and userOtp is overwritten. The OTP
                // field stays usable.
                public void onFinish() {
                    userOtp = "1";
                    timerText.setVisibility(View.GONE);
                }
            };
            countDownTimer.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Tears down everything that could outlive the activity: an open dialog, the progress and
        // alert helpers, the running timer and the location callback.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog.cancel();
        }
        DialogHelper.dismissProgressDialog();
        DialogHelper.dismissAlertDialog();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (fusedLocationClient != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping an eyeshow icon masks its field as a numeric password and shows the eyehide
            // icon; tapping eyehide reveals the digits and shows eyeshow again.
            case R.id.new_mpin_eyeshow:
                newMpinShowIcon.setVisibility(View.GONE);
                newMpinHideIcon.setVisibility(View.VISIBLE);
                newMpinEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            case R.id.new_mpin_eyehide:
                newMpinShowIcon.setVisibility(View.VISIBLE);
                newMpinHideIcon.setVisibility(View.GONE);
                newMpinEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case R.id.new_conf_mpin_eyeshow:
                confirmMpinShowIcon.setVisibility(View.GONE);
                confirmMpinHideIcon.setVisibility(View.VISIBLE);
                confirmMpinEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            case R.id.new_conf_mpin_eyehide:
                confirmMpinShowIcon.setVisibility(View.VISIBLE);
                confirmMpinHideIcon.setVisibility(View.GONE);
                confirmMpinEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            // Each submit button goes through the same gate. Missing permission requests it, a
            // disabled provider starts the settings check, and only when both pass does location
            // fetching start and the request go out. Granting permission or turning location on
            // does not resend; the user taps again.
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
            case R.id.btn_mpin_register:
                if (hasLocationPermission()) {
                    if (isLocationEnabled()) {
                        initLocationClient();
                        submitMpin();
                    } else {
                        prepareLocationSettings();
                    }
                } else {
                    requestLocationPermission();
                }

                break;
            case R.id.otp_eyeshow:
                otpShowIcon.setVisibility(View.GONE);
                otpHideIcon.setVisibility(View.VISIBLE);
                otpEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            case R.id.otp_eyehide:
                otpShowIcon.setVisibility(View.VISIBLE);
                otpHideIcon.setVisibility(View.GONE);
                otpEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            // Resend calls sendOtp directly and hides the resend link; nothing in this class shows
            // the link again.
            case R.id.text_resendotp:
                sendOtp();
                resendLayout.setVisibility(View.GONE);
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
            // Back and OTP cancel both stop the timer and close the screen without sending
            // anything.
            case R.id.img_back:
            case R.id.btn_otpcancel:
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                finish();
                break;
        }
    }

    /**
     * Shows the server response in a dialog; a success result leads to the login screen.
     */
    private void showResponseDialog(Context context, String message, String type) {

        View dialogView = View.inflate(context, R.layout.alert_custom_response, null);
        AlertDialog.Builder responseBuilder = new AlertDialog.Builder(context);

        responseBuilder.setCancelable(false);
        responseBuilder.setView(dialogView);

        TextView statustextView = dialogView.findViewById(R.id.text_succesmsg);
        statustextView.setText(message);
        ImageView imageView = dialogView.findViewById(R.id.succes_img);
        // ALERT gets the cancel image, ERROR the error image, and every other type, including
        // SUCCESS and INTERNET, the tick.
        imageView.setBackgroundResource(type.equalsIgnoreCase("ALERT") ? R.drawable.cancel_pop : type.equalsIgnoreCase("ERROR") ? R.drawable.error_pop : R.drawable.tick);

        Button dialogButton = (Button) dialogView.findViewById(R.id.btn_success_);
        appUtil.setButtonColor(dialogButton, themeColor);

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the dialog currently held in alertDialog is dismissed. For SUCCESS,
                // LoginActivity2 is then started without finishing this screen.
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                    alertDialog.cancel();
                    if (type.equalsIgnoreCase("SUCCESS")) {
                        Intent newActivity = new Intent(ResetMpinByDC.this, LoginActivity2.class);
                        startActivity(newActivity);
                    }
                }
            }
        });

        // A dialog still on screen is closed first, so only one response dialog shows and the
        // field then points at the new one.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog.cancel();
        }
        // Avoids opening a dialog window for an activity that is already closing.
        if (!((Activity) this.context).isFinishing()) {
            alertDialog = responseBuilder.create();
            alertDialog.show();
        }
    }

    /**
     * Checks card number, PIN, expiry and CVV in that order, stopping at the first failure, then
     * posts them with purpose MPIN. The reply's success path calls sendOtp.
     */
    private void submitCardDetails() {
        // A connection status of 0 lets the request go ahead; any other value shows the network
        // message instead.
        if (networkChecker.getConnectionStatus(context) == 0) {

            if (!InputValidator.validateCardNumber(cardNumberEdit, context, coordinatorLayout))
                return;
            if (!InputValidator.validateCardPin(pinEdit, context, coordinatorLayout))
                return;
            if (!InputValidator.validateExpiryDate(expiryDateEdit, context, coordinatorLayout))
                return;
            if (!InputValidator.validateCvv(cvvEdit, context, coordinatorLayout))
                return;

            cardNumber = cardNumberEdit.getText().toString().trim();
            cardCvv = cvvEdit.getText().toString().trim();
            cardPin = pinEdit.getText().toString().trim();
            // Example: 08/27 loses its slash to give 0827, the first two digits go to year and the
            // last two to month, so cardExpiry becomes 2708. The substrings need at least four
            // characters.
            String exp = expiryDateEdit.getText().toString().trim().replaceAll("/", "");
            String year = exp.substring(0, 2);
            String month = exp.substring(2, 4);
            cardExpiry = month + year;

            // Stays disabled until apiCallback re-enables it, so repeated taps send nothing while
            // a request is running.
            submitButton.setEnabled(false);
            appUtil.hideKeyboard(context);
            DialogHelper.showProgressDialog(context);

            RequestParams params = new RequestParams();
            params.setCustomerId(customerId);
            params.setCardNumber(cardNumber);
            params.setCardPin(cardPin);
            params.setCardCvv(cardCvv);
            params.setCardExpiry(cardExpiry);
            params.setCardPurpose("MPIN");

            apiTask = new ServerRequestTask(context, apiCallback, "https://altetix.example/service/cardValdiationDetails_MOB", "cardValdiationDetails_MOB", params);
            apiTask.execute();
        } else {
            showResponseDialog(context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Get Otp for New Mpin
     */
    private void sendOtp() {
        // Called both after card validation succeeds and from the resend link. It disables no
        // button, and its reply is handled as sendOTPServer_MOB.
        if (networkChecker.getConnectionStatus(context) == 0) {

            otpDescText.setText(getString(R.string.full_otp, maskedMobile));

            RequestParams params = new RequestParams();
            params.setMobileNumber(mobileNo);
            params.setCustomerId(customerId);
            DialogHelper.showProgressDialog(context);
            params.setImeiNumber(imeiNumber);
            // The client's time is sent here, but verifyOtp later sends the time from the server's
            // reply instead.
            params.setRequestOtpTime(UiHelper.getCurrentDateTime());
            params.setOtpType("FORGETMPIN");

            apiTask = new ServerRequestTask(context, apiCallback, "https://altetix.example/service/sendOTPServer_MOB", "sendOTPServer_MOB", params);
            apiTask.execute();
        } else {
            showResponseDialog(context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Submit MPIN for registration.
     */
    private void submitMpin() {
        if (networkChecker.getConnectionStatus(context) == 0) {
            if (!InputValidator.validateMpin(newMpinEdit, context, coordinatorLayout))
                return;
            // KESCB skips the pattern and digit checks; every bank still needs a valid MPIN and a
            // matching confirmation.
            if (!bankId.equalsIgnoreCase("KESCB")) {
                if (!InputValidator.validateMpinPattern(newMpinEdit, confirmMpinEdit, context, coordinatorLayout))
                    return;
                if (!InputValidator.validateMpinDigits(newMpinEdit, confirmMpinEdit, context, coordinatorLayout))
                    return;
            }
            if (!InputValidator.validateMpinMatch(newMpinEdit, confirmMpinEdit, context, coordinatorLayout))
                return;

            newMpin = newMpinEdit.getText().toString().trim();

            appUtil.hideKeyboard(context);
            mpinButton.setEnabled(false);
            DialogHelper.showProgressDialog(context);

            // Only the new MPIN and the customer id are sent. The reply must echo them, plus
            // imeiNumber, to count as success.
            RequestParams params = new RequestParams();
            params.setPin(newMpin);
            params.setCustomerId(customerId);

            apiTask = new ServerRequestTask(context, apiCallback, "https://altetix.example/service/updateMPIN_NEW_MOB", "updateMPIN_NEW_MOB", params);
            apiTask.execute();
        } else {
            showResponseDialog(context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Submit OTP for  Mpin generation.
     */
    private void verifyOtp() {
        if (networkChecker.getConnectionStatus(context) == 0) {
            // After three server-rejected codes, verification is blocked for this screen. The
            // check runs before the field is read.
            if (otpAttempts < 3) {
                String otp = otpEdit.getText().toString().trim();
                if (otp.isEmpty()) {
                    InputValidator.focusField(otpEdit, context);
                    otpEdit.setError(getString(R.string.err_msg_otp));
                    return;
                } else if (otp.length() >= 6) {

                    RequestParams params = new RequestParams();
                    params.setMobileNumber(mobileNo);
                    params.setBankCustomerNumber(customerId);
                    params.setUserOtp(otp);
                    DialogHelper.showProgressDialog(context);
                    params.setImeiNumber(imeiNumber);
                    // Pairs the typed code with the requestOTPTime from the send reply.
                    params.setRequestOtpTime(otpRequestTime);
                    params.setOtpType("FORGETMPIN");

                    apiTask = new ServerRequestTask(context, apiCallback, "https://altetix.example/service/verifyOTP_MOB", "verifyOTP_MOB", params);
                    apiTask.execute();
                } else {
                    InputValidator.focusField(otpEdit, context);
                    otpEdit.setError(getString(R.string.err_msg_otpdigit));
                    return;
                }
            } else {
                showResponseDialog(context, getString(R.string.err_otp_attemt), "ALERT");
            }
        } else {
            showResponseDialog(context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Both fine and coarse location must be granted; if either is missing the result is false.
     */
    private boolean hasLocationPermission() {
        int permission1 = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        int permission2 = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        return permission1 == PackageManager.PERMISSION_GRANTED
                && permission2 == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * Delegates to checkLocationSettings, with this activity as host for any resolution dialog.
     */
    private void prepareLocationSettings() {
        checkLocationSettings(context, this);
    }

    @SuppressLint("MissingPermission")
    private void requestLastLocation() {
        if (hasLocationPermission()) {
            fusedLocationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(Task<Location> task) {
                    lastLocation = task.isSuccessful() ? task.getResult() : null;
                    if (lastLocation == null) {
                        requestLocationUpdates();
                    } else {
                        Log.i("Location_Details_1", " Latitude : " + lastLocation.getLatitude() + "  Longitude:  " + lastLocation.getLongitude());
                        storeLocation(lastLocation);
                        UiHelper.updateLocation(ResetMpinByDC.this, lastLocation.getLatitude(), lastLocation.getLongitude());
                    }
                }
            });
        } else {
            requestLocationPermission();
        }
    }

    /**
     * The client is created before requestLastLocation, which reads fusedLocationClient.
     */
    private void initLocationClient() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        requestLastLocation();
    }

    /**
     * True if either the GPS or the network provider is on.
     */
    private boolean isLocationEnabled() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    private void requestLocationPermission() {
        // Request code 100 is matched in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 100);
    }

    @SuppressLint("MissingPermission")
    private void requestLocationUpdates() {
        // Asks for a single high-accuracy update, with a 5 ms interval and no fastest limit,
        // delivered to locationCallback on the calling thread's looper.
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(5L);
        locationRequest.setFastestInterval(0L);
        locationRequest.setNumUpdates(1);
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result, fine location, decides the outcome; an empty result array is
        // ignored.
        if (requestCode == 100 && grantResults.length > 0) {
            boolean permissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (!permissionGranted) {
                // If the system still allows a rationale, a confirm dialog asks again. Otherwise a
                // dialog sends the user to this app's details settings.
                if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    DialogHelper.showConfirmDialog(context,
                            getString(R.string.needalloper),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                                    requestPermissions(permissions, 100);
                                }
                            });
                } else {
                    AlertDialog.Builder responseBuilder = new AlertDialog.Builder(context);
                    responseBuilder.setTitle(R.string.permission_required);
                    responseBuilder.setMessage(R.string.imp_permisson).setPositiveButton(
                            getString(R.string.settings),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (alertDialog != null && alertDialog.isShowing()) {
                                        alertDialog.dismiss();
                                        alertDialog.cancel();
                                    }
                                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                                    intent.setData(uri);
                                    // onActivityResult acts only on code 100, so returning from
                                    // this settings screen with code 7 triggers nothing.
                                    startActivityForResult(intent, 7);
                                }
                            });
                    alertDialog = responseBuilder.create();
                    alertDialog.show();
                }
            } else {
                // A grant only starts location fetching; the action the user tapped is not
                // retried.
                initLocationClient();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 here is the result of the location resolution dialog started in
        // checkLocationSettings. If location is still off, the settings check runs again.
        if (requestCode == 100) {
            if (!isLocationEnabled()) {
                prepareLocationSettings();
            } else {
                initLocationClient();
            }
        }
    }

    @Override
    public void checkLocationSettings(Context context, Activity activity) {
        // Overrides BA's check. A temporary GoogleApiClient is connected for this settings query
        // and disconnected in its callback.
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API).build();
        googleApiClient.connect();

        // This request is only added to the settings query; actual updates are requested
        // elsewhere.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build()).setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {
                final Status status = locationSettingsResult.getStatus();
                googleApiClient.disconnect();

                int statusCode = status.getStatusCode();

                // SUCCESS starts location fetching. RESOLUTION_REQUIRED opens the system dialog,
                // whose result arrives in onActivityResult with code 100.
                // SETTINGS_CHANGE_UNAVAILABLE only logs, and other codes do nothing.
                switch (statusCode) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        initLocationClient();
                        Log.i("location_Permission", "All location settings are satisfied.");
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.i("Permission", "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");
                        try {
                            status.startResolutionForResult(activity, 100);
                        } catch (IntentSender.SendIntentException e) {
                            Log.i("Location", "PendingIntent unable to execute request.");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.i("Location", "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                        break;
                }
            }
        });
    }

    /**
     * These lifecycle hooks only pass through to BA.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
