/*
 * Re-registers this device to a bank customer in four steps. It looks the customer up by CIF
 * number or by mobile number, depending on a stored registration mode, then asks the server for an
 * OTP, verifies the OTP the user types, and finally sends the device identifier to the server.
 * Each network step is a ServerRequestTask that reports to the shared responseCallback, which
 * picks the next step from the method name and the reply. The fields customerNumber, mobileNumber,
 * sessionKey and otpCode carry state between these steps. Every action button first needs location
 * permission, location services switched on, and a saved latitude.
 */
package com.altetix.cedge.cedge.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.text.InputType;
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
import com.altetix.cedge.cedge.autologout1.MyApp1;
import com.altetix.cscb.cscb.R;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountSelectListener;
import unnamed.AppPreferences;
import unnamed.BankLogoHelper;
import unnamed.CryptoHelper;
import unnamed.DialogHelper;
import com.google.android.gms.location.FusedLocationProviderClient;
import unnamed.InputValidator;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.android.gms.location.LocationCallback;
import unnamed.NetworkChecker;
import unnamed.RequestParams;
import unnamed.ServerRequestTask;
import unnamed.StringCallback;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.OnCompleteListener;
import unnamed.ApiResponseListener;
import unnamed.UiHelper;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.common.api.ResultCallback;

/**
 * Implements OnClickListener so one onClick method handles, by view id, every button and icon that
 * onCreate registers.
 */
public class CU extends Activity implements View.OnClickListener {
    private ImageView logoView;
    private RelativeLayout headerLayout;
    private RelativeLayout backLayout;
    private RelativeLayout accNoRegisterLayout;
    private EditText cifNumberInput, mobileNumberInput, otpInput;
    private TextView otpDescriptionView;
    private TextView bankNameView;
    private TextView headerText;
    private TextView accNumView;
    private String secondaryColor;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Each submit method replaces this with a new task just before executing it, so it only ever
     * refers to the latest request.
     */
    private ServerRequestTask requestTask;
    private Button accNoButton;
    private Button cancelButton;
    private String bankId;
    private String bankTitle;
    /**
     * Decrypted once in onCreate and then sent as the device id in the resend, verify and
     * device-update requests.
     */
    private String deviceId;
    private String themeColor;
    /**
     * Set from an "OTP:" text reply or a sendOTP_New_MOB reply, and overwritten with "1" when the
     * OTP countdown finishes.
     */
    private String otpCode;
    private String mobileNumber;
    private String otpInputText;
    private LinearLayout otpRegisterLayout;
    private Button otpRegisterButton;
    /**
     * The CIF that the user typed or selected, later overwritten in resendOtp by the decrypted
     * stored CIF; OTP replies are accepted only when their bankCustomerNumber matches it.
     */
    private String customerNumber;
    private String maskedNumber;
    private Context appContext;
    /**
     * Rebuilt on every getUserDetailsByMobileNumber reply that lists more than one user, then
     * shown in the account picker.
     */
    private ArrayList<RequestParams> userList;
    ImageView eyeShowView;
    ImageView eyeHideView;
    /**
     * Holds requestOTPTime from the sendOTPServer_MOB reply; verifyOtp sends it back as the
     * timestamp, so it stays null if verify runs before any OTP reply arrives.
     */
    private String sessionKey;
    private LinearLayout resendLayout;
    TextView timerView;
    /**
     * At most one countdown runs at a time: triggerOtpTimer cancels the old one before starting a
     * new one, and cancel, back and onDestroy also stop it.
     */
    CountDownTimer otpTimer = null;
    private NetworkChecker networkChecker;
    private UiHelper utils;
    private BankLogoHelper logoLoader;
    FusedLocationProviderClient fusedLocationClient;
    Location lastLocation;
    private AlertDialog permissionDialog;
    /**
     * Permission requests use this code and the location-settings resolution also uses 100, but
     * their results arrive in different callbacks: onRequestPermissionsResult and
     * onActivityResult.
     */
    private static final int REQUEST_CODE_PERMISSION = 100;
    /**
     * The value "CIFNUMBER" (compared ignoring case) selects the CIF path; any other value selects
     * the mobile-number path, both in onCreate and in onClick.
     */
    String inputMode;
    /**
     * Counts verify replies whose OtpSuccess is false; verifyOtp stops sending once this reaches
     * 3, and nothing in this class resets it.
     */
    private int attemptCount = 0;
    /**
     * -1 means no account has been picked yet; it is passed to the account list so that a previous
     * choice can be marked.
     */
    private int selectedIndex = -1;
    /**
     * saveLocation writes this, encrypted, as the current IP only when it is not empty.
     */
    private String cachedToken = "";
    /**
     * Stays empty until the first location fix is saved; the three action buttons treat an empty
     * value as "no location yet" and ask for a fix instead of acting.
     */
    private String latitude = "";
    private String longitude = "";
    /**
     * Receives the result string of the alerts in this class and compares it ignoring case:
     * SUCCESS opens SSS and closes this screen, LOGOUT goes through restartHome, and any other
     * value empties both identifier inputs.
     */
    private final StringCallback sessionCallback = new StringCallback() {
        @Override
        public void accept(String result) {
            if (result.equalsIgnoreCase("SUCCESS")) {
                Intent intent = new Intent(appContext, SSS.class);
                // With NEW_TASK, CLEAR_TOP brings an existing SSS forward and drops the activities
                // above it; restartHome uses CLEAR_TASK instead, which wipes the whole task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else if (result.equalsIgnoreCase("LOGOUT")) {
                restartHome();
            } else {
                cifNumberInput.setText("");
                cifNumberInput.getText().clear();
                mobileNumberInput.setText("");
                mobileNumberInput.getText().clear();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Exceptions thrown anywhere in this setup are swallowed; initSession and
        // setupLocationClient after the outer try still run, except when the inner catch returns
        // early.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_change_user);
            // Keeps the activity itself as the context used for preferences, dialogs and requests
            // throughout the class.
            appContext = this;
            utils = new UiHelper();
            logoLoader = new BankLogoHelper();
            networkChecker = new NetworkChecker();
            secondaryColor = AppPreferences.getSecondaryColor(appContext);
            themeColor = AppPreferences.getHeaderlight(appContext);
            ((MyApp1) getApplication()).t(appContext);
            UiHelper.bindContext(appContext, utils);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            headerLayout = findViewById(R.id.rlay_header);
            backLayout = findViewById(R.id.img_back);
            accNoRegisterLayout = findViewById(R.id.llay_accno_register);
            otpRegisterLayout = findViewById(R.id.llay_otpregister);
            cifNumberInput = findViewById(R.id.edit_cifnumber);
            mobileNumberInput = findViewById(R.id.edit_mobilenumber);
            otpInput = findViewById(R.id.edit_otp);
            accNoButton = findViewById(R.id.btn_accno_register);
            otpRegisterButton = findViewById(R.id.btn_otp_register);
            TextView resendOtpText = findViewById(R.id.text_resendotp);
            cancelButton = findViewById(R.id.btn_otpcancel);
            otpDescriptionView = findViewById(R.id.text_otp_descrption);
            headerText = findViewById(R.id.text_header);
            logoView = findViewById(R.id.img_logo);
            ImageView cimgLogo = findViewById(R.id.cimg_logo);
            bankNameView = findViewById(R.id.text_bankname);
            resendLayout = findViewById(R.id.llay_resend_otp);
            eyeShowView = findViewById(R.id.otp_eyeshow);
            eyeHideView = findViewById(R.id.otp_eyehide);
            accNumView = findViewById(R.id.text_acc_num);
            timerView = findViewById(R.id.timer);
            ImageView img = findViewById(R.id.imgnewlogo);
            RelativeLayout rlayTwo = findViewById(R.id.rlay2);
            RelativeLayout rlayOne = findViewById(R.id.rlay1);
            TextView bankAddressView = findViewById(R.id.text_bankaddress);
            headerText.setText(getString(R.string.changeuser));
            CryptoHelper cryptoHelper = new CryptoHelper();
            try {
                // Every encrypted preference in this class is read and written with this same key
                // expression, built from the stored Android id and the hashed seed. Changing the
                // expression in one place only would make the stored values unreadable in the
                // others.
                bankId = cryptoHelper.decrypt(AppPreferences.getBankId(appContext), CryptoHelper.buildKey(AppPreferences.getAndroidid(appContext), UiHelper.hashSeed(UiHelper.getSeed(appContext))));
                logoLoader.loadBankLogo(bankId, logoView, appContext, cimgLogo);
                bankTitle = cryptoHelper.decrypt(AppPreferences.getAppBankname(appContext), CryptoHelper.buildKey(AppPreferences.getAndroidid(appContext), UiHelper.hashSeed(UiHelper.getSeed(appContext))));
                bankNameView.setText(bankTitle);
                deviceId = cryptoHelper.decrypt(AppPreferences.getMobileimei(appContext), CryptoHelper.buildKey(AppPreferences.getAndroidid(appContext), UiHelper.hashSeed(UiHelper.getSeed(appContext))));
                // Read as plain text, unlike the three values above, which are stored encrypted.
                inputMode = AppPreferences.getRegistrationBased(appContext);
            } catch (Exception ignored) {
                DialogHelper.showAlert(sessionCallback, utils, themeColor, appContext,
                        getString(R.string.somethingwrongdata), "LOGOUT");
                // Returns from onCreate itself, so no click listeners get attached and initSession
                // and setupLocationClient are skipped; the alert is tagged LOGOUT, which
                // sessionCallback turns into restartHome.
                return;
            }
            backLayout.setOnClickListener(this);
            accNoButton.setOnClickListener(this);
            otpRegisterButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            resendOtpText.setOnClickListener(this);
            eyeShowView.setOnClickListener(this);
            eyeHideView.setOnClickListener(this);
            utils.applyBankName(appContext, bankNameView);
            resendOtpText.setTextColor(Color.parseColor(themeColor));
            bankAddressView.setTextColor(Color.parseColor(themeColor));
            bankNameView.setTextColor(Color.parseColor(themeColor));
            utils.applyButtonColor(accNoButton, themeColor);
            utils.applyButtonColor(otpRegisterButton, themeColor);
            // For bank id APGVB, the alternate header rlay2 with a fixed drawable replaces rlay1
            // and hides the bank name text.
            if (bankId.equalsIgnoreCase("APGVB")) {
                rlayTwo.setVisibility(View.VISIBLE);
                rlayOne.setVisibility(View.GONE);
                bankNameView.setVisibility(View.GONE);
                img.setImageResource(R.drawable.apgvbhomelogo);
            }
            utils.applyHeaderColor(appContext, themeColor);
            headerLayout.setBackgroundColor(Color.parseColor(themeColor));
            // Shows exactly one identifier field and labels it to match; onClick later checks the
            // same mode to decide which lookup to submit.
            if (inputMode.equalsIgnoreCase("CIFNUMBER")) {
                accNumView.setText(getText(R.string.text_cif1_no));
                mobileNumberInput.setVisibility(View.GONE);
                cifNumberInput.setVisibility(View.VISIBLE);
            } else {
                accNumView.setText(getText(R.string.mobile_no));
                mobileNumberInput.setVisibility(View.VISIBLE);
                cifNumberInput.setVisibility(View.GONE);
            }
            logoLoader.resetBankTitle(bankAddressView);
        } catch (Exception ignored) {
        }
        // Outside the outer try, so it runs even when the setup above threw an exception, but not
        // after the early return in the decryption catch.
        UiHelper.initSession(this);
        setupLocationClient();
    }

    /**
     * finish runs before the start; NEW_TASK together with CLEAR_TASK makes SSS the only activity
     * in a fresh task.
     */
    private void restartHome() {
        finish();
        Intent intent = new Intent(appContext, SSS.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Both fine and coarse location must be granted. If only coarse location is granted, this
     * returns false and the caller asks again.
     */
    private boolean hasLocationPermission() {
        int fine = ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION);
        int coarse = ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION);
        return fine == PackageManager.PERMISSION_GRANTED && coarse == PackageManager.PERMISSION_GRANTED;
    }

    private void requestLocationEnable() {
        resolveLocationSettings(appContext, CU.this);
    }

    @SuppressLint("MissingPermission")
    private void requestLocationFix() {
        if (hasLocationPermission()) {
            fusedLocationClient.getLastLocation()
                    .addOnCompleteListener(new OnCompleteListener<Location>() {
                        @Override
                        public void onComplete(Task<Location> task) {
                            // A failed task is treated the same as having no cached location.
                            lastLocation = task.isSuccessful() ? task.getResult() : null;
                            if (lastLocation == null) {
                                requestLocationUpdates();
                            } else {
                                Log.i("Location_Details_1", " Latitude : " + lastLocation.getLatitude() + "  Longitude:  " + lastLocation.getLongitude());
                                // The fix is stored twice: encrypted in preferences by
                                // saveLocation, and through UiHelper.saveCoordinates.
                                saveLocation(lastLocation);
                                UiHelper.saveCoordinates(CU.this, lastLocation.getLatitude(),
                                        lastLocation.getLongitude());
                            }
                        }
                    });
        } else {
            requestLocationPermission();
        }
    }

    /**
     * Creates a new client on every call and starts a fix. This is called from onCreate, after a
     * permission grant, after location settings are resolved, and from a button tap while latitude
     * is still empty.
     */
    private void setupLocationClient() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        requestLocationFix();
    }

    private LocationManager locationManager;

    /**
     * True when either the GPS provider or the network provider is on; one of them is enough for
     * the buttons to proceed.
     */
    private boolean isLocationEnabled() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Runs only when the OTP-timer preference is "YES". The validity preference must be an integer
     * string, and it is used directly as milliseconds; parseInt throws NumberFormatException
     * otherwise.
     */
    private void triggerOtpTimer() {
        if (AppPreferences.getOtptimer(appContext).equalsIgnoreCase("YES")) {
            int validityMillis = Integer.parseInt(AppPreferences.getOtptimerValidity(appContext));
            otpInput.setError(null);
            // Cancels any earlier countdown so that two timers never write to timerView at the
            // same time.
            if (otpTimer != null) {
                otpTimer.cancel();
            }
            timerView.setVisibility(View.VISIBLE);
            otpTimer = new CountDownTimer(validityMillis, 1000) {
                @SuppressLint("DefaultLocale")
                @Override
                public void onTick(long millisUntilFinished) {
                    // Formats the remaining time as mm:ss, with minutes taken modulo the hour. For
                    // example, 125000 ms gives 2 minutes and 125 − 120 = 5 seconds, shown as
                    // "02:05"; ticks come every 1000 ms.
                    timerView.setText("" + String.format("%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                    ));
                }

                @Override
                public void onFinish() {
                    // On expiry, otpCode is overwritten and the countdown text is hidden.
                    otpCode = "1";
                    timerView.setVisibility(View.GONE);
                }
            }.start();
        }
    }

    /**
     * Asks for both permissions at once; the answer comes back in onRequestPermissionsResult with
     * REQUEST_CODE_PERMISSION.
     */
    private void requestLocationPermission() {
        ActivityCompat.requestPermissions(
                this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                REQUEST_CODE_PERMISSION
        );
    }

    @SuppressLint("MissingPermission")
    private void requestLocationUpdates() {
        // A single high-accuracy update (setNumUpdates(1)) with near-zero intervals. It is
        // delivered on the looper of the calling thread, which here is the Task completion
        // callback on the main thread.
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(5L);
        locationRequest.setFastestInterval(0L);
        locationRequest.setNumUpdates(1);
        // Replaces the client field; onDestroy removes the updates from whichever client is
        // current at that point.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
    }

    /**
     * Handles the choice made in the list shown when several users share one mobile number. It
     * saves the chosen user's CIF, name and mobile number encrypted, then moves to the OTP layout
     * and requests the first OTP.
     */
    private final AccountSelectListener userListCallback = new AccountSelectListener() {
        @Override
        public void onAccountSelected(RequestParams requestParams) {
            DialogHelper.dismissDialog();
            // The index arrives as a string and must parse as an int, or NumberFormatException is
            // thrown before anything is saved.
            selectedIndex = Integer.parseInt(requestParams.getIndex());
            CryptoHelper cryptoHelper = new CryptoHelper();
            try {
                String encryptedCifNumber = cryptoHelper.encrypt(requestParams.getCifNumber(), CryptoHelper.buildKey(AppPreferences.getAndroidid(appContext), UiHelper.hashSeed(UiHelper.getSeed(appContext))));
                AppPreferences.setCifnumber(appContext, encryptedCifNumber);
                String encryptedFullName = cryptoHelper.encrypt(requestParams.getFirstName() + " " + requestParams.getLastName(), CryptoHelper.buildKey(AppPreferences.getAndroidid(appContext), UiHelper.hashSeed(UiHelper.getSeed(appContext))));
                AppPreferences.setFirstlastname(appContext, encryptedFullName);
                String encryptedMobile = cryptoHelper.encrypt(requestParams.getMobileNumber(), CryptoHelper.buildKey(AppPreferences.getAndroidid(appContext), UiHelper.hashSeed(UiHelper.getSeed(appContext))));
                AppPreferences.setMobileno(appContext, encryptedMobile);
            } catch (Exception ignored) {
            }
            // Taken from the plain selection; resendOtp then decrypts the CIF saved just above, so
            // the two agree only if that save succeeded.
            customerNumber = requestParams.getCifNumber();
            mobileNumber = requestParams.getMobileNumber();
            // Keeps the first two characters and everything from index 8 on, with the replacex
            // string in between. For example, "9876543210" becomes "98", then replacex, then "10".
            // The number needs at least 8 characters or substring throws.
            maskedNumber = mobileNumber.substring(0, 2) + getString(R.string.replacex) + mobileNumber.substring(8);
            otpDescriptionView.setText(getString(R.string.full_otp, maskedNumber));
            accNoRegisterLayout.setVisibility(View.GONE);
            otpRegisterLayout.setVisibility(View.VISIBLE);
            // The first OTP is also requested through resendOtp, so the first send and a resend
            // use the same request.
            resendOtp();
        }

        @Override
        public void onAccountCleared(RequestParams requestParams) {

        }
    };

    /**
     * The single listener for all five server methods; onResponse chooses the branch from the
     * method name and the start of the reply.
     */
    private final ApiResponseListener responseCallback = new ApiResponseListener() {
        @Override
        public void onFailure(String message) {
            // On failure, both buttons become usable again, because the submit methods disabled
            // them before sending.
            DialogHelper.hideProgress();
            accNoButton.setEnabled(true);
            otpRegisterButton.setEnabled(true);
            DialogHelper.showAlert(sessionCallback, utils, themeColor, appContext, message, "ERROR");
        }

        // The checks run in a fixed order: SUCCESS, then OTP (except for verify), then ALERT, then
        // ERROR, then JSON parsing by method name. A JSON reply normally starts with a brace, so
        // it falls through to the method branches.
        @Override
        public void onResponse(String response, String method) {
            accNoButton.setEnabled(true);
            otpRegisterButton.setEnabled(true);
            DialogHelper.hideProgress();
            // Splits only at the first space; the second part becomes the ALERT message text.
            String[] parts = response.split(" ", 2);
            // the status keyword sits at the start of the response
            String status = response;
            // status is the first five to seven characters, so a keyword only counts if it appears
            // there. "SUCCESS: done" gives "SUCCESS", "ALERT: x" gives "ALERT: ", and an empty
            // reply stays empty and matches nothing.
            if (response.length() > 0) {
                if (response.length() == 5) {
                    status = response.substring(0, 5);
                } else {
                    status = response.substring(0, Math.min(7, response.length()));
                }
            }
            if (status.toLowerCase().contains("SUCCESS".toLowerCase())) {
                // The device-update reply ends the flow: the button stays disabled and the fixed
                // success text is tagged SUCCESS, the keyword on which sessionCallback opens SSS.
                if (method.equalsIgnoreCase("updateIMEINumber")) {
                    otpInput.setText("");
                    otpRegisterButton.setEnabled(false);
                    DialogHelper.showAlert(sessionCallback, utils, themeColor, appContext,
                            getString(R.string.succ_chnageuserregister), "SUCCESS");
                } else {
                    DialogHelper.showAlert(sessionCallback, utils, themeColor, appContext, response, "SUCCESS");
                }
                return;
            }
            // verifyOTP_MOB is excluded because its JSON reply starts with {"OtpSu, and those
            // seven characters contain "otp" when lowercased. Without the exclusion, a verify
            // reply would be taken for an OTP text reply.
            if (!method.equalsIgnoreCase("verifyOTP_MOB") && status.toLowerCase().contains("OTP".toLowerCase())) {
                // Expects text such as "OTP : 482913", where the second piece after the colon
                // gives "482913". A reply without a colon throws ArrayIndexOutOfBoundsException.
                otpCode = response.split(":")[1].trim();
                otpInput.setText("");
                triggerOtpTimer();
                return;
            }
            if (status.toLowerCase().contains("ALERT".toLowerCase())) {
                // Shows the text after the first space with the colons removed: "ALERT: Blocked"
                // shows "Blocked", while "ALERTBlocked" (no space) shows the whole reply without
                // colons.
                DialogHelper.showAlert(sessionCallback, utils, themeColor, appContext,
                        (parts.length > 1 ? parts[1] : response).replace(":", ""), "ALERT");
                return;
            }
            if (status.toLowerCase().contains("ERROR".toLowerCase())) {
                DialogHelper.showAlert(sessionCallback, utils, themeColor, appContext, response, "ERROR");
                return;
            }
            if (method.equalsIgnoreCase("getUserDetailsByCIFNumber")) {
                JSONObject userConfig;
                CryptoHelper cryptoHelper;
                try {
                    // A reply without userConfigurationDTO fails here and shows the generic data
                    // error instead of continuing.
                    userConfig = new JSONObject(response).getJSONObject("userConfigurationDTO");
                    cryptoHelper = new CryptoHelper();
                } catch (JSONException e) {
                    DialogHelper.showAlert(sessionCallback, utils, themeColor, appContext,
                            getString(R.string.somethingwrongdata), "ERROR");
                    return;
                }
                // Encryption or save failures are ignored, and the flow continues with the plain
                // values.
                try {
                    String encryptedCifNumber = cryptoHelper.encrypt(userConfig.getString("bankCustomerNumber"), CryptoHelper.buildKey(AppPreferences.getAndroidid(appContext), UiHelper.hashSeed(UiHelper.getSeed(appContext))));
                    AppPreferences.setCifnumber(appContext, encryptedCifNumber);
                    String encryptedFullName = cryptoHelper.encrypt(userConfig.getString("firstName") + " " + userConfig.getString("lastName"), CryptoHelper.buildKey(AppPreferences.getAndroidid(appContext), UiHelper.hashSeed(UiHelper.getSeed(appContext))));
                    AppPreferences.setFirstlastname(appContext, encryptedFullName);
                    String encryptedMobile = cryptoHelper.encrypt(userConfig.optString("mobileNumber"), CryptoHelper.buildKey(AppPreferences.getAndroidid(appContext), UiHelper.hashSeed(UiHelper.getSeed(appContext))));
                    AppPreferences.setMobileno(appContext, encryptedMobile);
                } catch (Exception ignored) {
                }
                // optString gives an empty string when the key is absent, and the masking on the
                // next line then needs at least 8 characters.
                mobileNumber = userConfig.optString("mobileNumber");
                maskedNumber = mobileNumber.substring(0, 2) + getString(R.string.replacex) + mobileNumber.substring(8);
                otpDescriptionView.setText(getString(R.string.full_otp, maskedNumber));
                // For bank id CEDGE1, the details are stored and the number is masked, but the OTP
                // layout is not shown and no OTP is requested.
                if (bankId.equalsIgnoreCase("CEDGE1")) {
                    return;
                }
                accNoRegisterLayout.setVisibility(View.GONE);
                otpRegisterLayout.setVisibility(View.VISIBLE);
                resendOtp();
            } else if (method.equalsIgnoreCase("getUserDetailsByMobileNumber")) {
                int userStatus;
                JSONObject user;
                CryptoHelper cryptoHelper;
                try {
                    // userStatus is read from the first entry before branching. An empty array
                    // makes getJSONObject(0) throw, which leads to the generic data error.
                    JSONArray users = new JSONObject(response).getJSONArray("userList");
                    userStatus = users.getJSONObject(0).getInt("userStatus");
                    Log.d("CU", "UserStaus: " + userStatus);
                    userList = new ArrayList<>();
                    // With more than one user, this branch stops here and the flow continues in
                    // userListCallback once an account is picked.
                    if (users.length() > 1) {
                        // several users share this number: let the user pick one
                        for (int i = 0; i < users.length(); i++) {
                            RequestParams item = new RequestParams();
                            JSONObject entry = users.getJSONObject(i);
                            item.setCifNumber(entry.getString("bankCustomerNumber").trim());
                            item.setFirstName(entry.optString("firstName").trim());
                            item.setLastName(entry.optString("lastName").trim());
                            item.setMobileNumber(entry.optString("mobileNumber").trim());
                            userList.add(item);
                        }
                        utils.showLoader(appContext);
                        DialogHelper.showAccountList(userList, appContext, R.layout.alert_debit_account_details,
                                userListCallback, selectedIndex);
                        return;
                    }
                    user = users.getJSONObject(0);
                    cryptoHelper = new CryptoHelper();
                } catch (JSONException e) {
                    DialogHelper.showAlert(sessionCallback, utils, themeColor, appContext,
                            getString(R.string.somethingwrongdata), "ERROR");
                    return;
                }
                try {
                    String encryptedCifNumber = cryptoHelper.encrypt(user.getString("bankCustomerNumber"), CryptoHelper.buildKey(AppPreferences.getAndroidid(appContext), UiHelper.hashSeed(UiHelper.getSeed(appContext))));
                    AppPreferences.setCifnumber(appContext, encryptedCifNumber);
                    String encryptedFullName = cryptoHelper.encrypt(user.getString("firstName") + " " + user.getString("lastName"), CryptoHelper.buildKey(AppPreferences.getAndroidid(appContext), UiHelper.hashSeed(UiHelper.getSeed(appContext))));
                    AppPreferences.setFirstlastname(appContext, encryptedFullName);
                    String encryptedMobile = cryptoHelper.encrypt(user.optString("mobileNumber"), CryptoHelper.buildKey(AppPreferences.getAndroidid(appContext), UiHelper.hashSeed(UiHelper.getSeed(appContext))));
                    AppPreferences.setMobileno(appContext, encryptedMobile);
                } catch (Exception ignored) {
                }
                // Status 3 shows the fixed "already logged in" alert, but only after the user's
                // details have already been saved above.
                if (userStatus == 3) {
                    DialogHelper.showAlert(sessionCallback, utils, themeColor, appContext,
                            "You Are Already Logged In", "ALERT");
                    return;
                }
                mobileNumber = user.optString("mobileNumber");
                maskedNumber = mobileNumber.substring(0, 2) + getString(R.string.replacex) + mobileNumber.substring(8);
                otpDescriptionView.setText(getString(R.string.full_otp, maskedNumber));
                accNoRegisterLayout.setVisibility(View.GONE);
                otpRegisterLayout.setVisibility(View.VISIBLE);
                resendOtp();
            } else if (method.equalsIgnoreCase("sendOTP_New_MOB")) {
                try {
                    JSONObject otpDetails = new JSONObject(response).getJSONObject("mobUserOTP");
                    if (customerNumber.equalsIgnoreCase(otpDetails.optString("bankCustomerNumber"))
                            || customerNumber.equalsIgnoreCase(otpDetails.optString("mobileNumber"))) {
                        otpCode = otpDetails.optString("userOtp");
                        accNoRegisterLayout.setVisibility(View.GONE);
                        otpRegisterLayout.setVisibility(View.VISIBLE);
                        otpInput.setText("");
                        triggerOtpTimer();
                    } else {
                        DialogHelper.showAlert(sessionCallback, utils, themeColor, appContext,
                                getString(R.string.somethingwrongdata), "LOGOUT");
                    }
                } catch (Exception ignored) {
                }
            } else if (method.equalsIgnoreCase("sendOTPServer_MOB")) {
                try {
                    JSONObject otpDetails = new JSONObject(response).getJSONObject("mobUserOTP");
                    if (customerNumber.equalsIgnoreCase(otpDetails.optString("bankCustomerNumber"))) {
                        sessionKey = otpDetails.optString("requestOTPTime");
                        accNoRegisterLayout.setVisibility(View.GONE);
                        otpRegisterLayout.setVisibility(View.VISIBLE);
                        otpInput.setText("");
                        triggerOtpTimer();
                    } else {
                        DialogHelper.showAlert(sessionCallback, utils, themeColor, appContext,
                                getString(R.string.somethingwrongdata), "LOGOUT");
                    }
                } catch (Exception ignored) {
                }
            } else if (method.equalsIgnoreCase("verifyOTP_MOB")) {
                try {
                    // Success clears the field and starts the last step. A missing OtpSuccess key
                    // makes getBoolean throw, which leads to the generic error without counting an
                    // attempt.
                    if (new JSONObject(response).getBoolean("OtpSuccess")) {
                        otpInput.setText("");
                        updateImei();
                        return;
                    }
                    attemptCount = attemptCount + 1;
                    DialogHelper.showAlert(sessionCallback, utils, themeColor, appContext,
                            getString(R.string.err_msg_sameotp), "ERROR");
                } catch (Exception e) {
                    e.getMessage();
                    DialogHelper.showAlert(sessionCallback, utils, themeColor, appContext,
                            getString(R.string.somethingwrongdata), "ERROR");
                }
            }
        }
    };

    /**
     * Keeps plain latitude and longitude in fields and encrypted copies in preferences. latitude
     * is assigned before its encryption, so the buttons unlock even when storing the encrypted
     * copy fails.
     */
    private void saveLocation(Location location) {
        CryptoHelper cryptoHelper = new CryptoHelper();
        try {
            if (!cachedToken.isEmpty()) {
                String encryptedIp = cryptoHelper.encrypt(cachedToken, CryptoHelper.buildKey(AppPreferences.getAndroidid(appContext), UiHelper.hashSeed(UiHelper.getSeed(appContext))));
                AppPreferences.setCurrentip(appContext, encryptedIp);
            }
            latitude = String.valueOf(location.getLatitude());
            String encryptedLatitude = cryptoHelper.encrypt(latitude, CryptoHelper.buildKey(AppPreferences.getAndroidid(appContext), UiHelper.hashSeed(UiHelper.getSeed(appContext))));
            AppPreferences.setCurrentlatitude(appContext, encryptedLatitude);
            longitude = String.valueOf(location.getLongitude());
            String encryptedLongitude = cryptoHelper.encrypt(longitude, CryptoHelper.buildKey(AppPreferences.getAndroidid(appContext), UiHelper.hashSeed(UiHelper.getSeed(appContext))));
            AppPreferences.setCurrentlongitude(appContext, encryptedLongitude);
        } catch (Exception ignored) {
        }
    }

    /**
     * Here isOnline returning 0 means the device is connected; any other value shows the
     * no-connection alert. The button stays disabled until responseCallback enables it again.
     */
    private void submitCifNumber() {
        if (networkChecker.isOnline(appContext) == 0) {
            boolean valid = InputValidator.validateCif(cifNumberInput, appContext, coordinatorLayout);
            if (!valid) {
                return;
            }
            DialogHelper.showProgress(appContext);
            accNoButton.setEnabled(false);
            customerNumber = cifNumberInput.getText().toString().trim();
            RequestParams cifRequest = new RequestParams();
            cifRequest.setCifNumber(customerNumber);
            requestTask = new ServerRequestTask(appContext, responseCallback,
                    "https://bank.example/api/getUserDetailsByCIFNumber",
                    "getUserDetailsByCIFNumber", cifRequest);
            requestTask.execute();
            utils.showLoader(appContext);
        } else {
            DialogHelper.showAlert(sessionCallback, utils, themeColor, appContext,
                    getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Same flow as submitCifNumber but sends only the mobile number, which is kept in mobileNumber
     * for the later OTP steps.
     */
    private void submitMobileNumber() {
        if (networkChecker.isOnline(appContext) == 0) {
            boolean valid = InputValidator.validateMobileNumber(mobileNumberInput, appContext, coordinatorLayout, "Mobile Number");
            if (!valid) {
                return;
            }
            DialogHelper.showProgress(appContext);
            accNoButton.setEnabled(false);
            mobileNumber = mobileNumberInput.getText().toString().trim();
            RequestParams mobileRequest = new RequestParams();
            mobileRequest.setMobileNumber(mobileNumber);
            requestTask = new ServerRequestTask(appContext, responseCallback,
                    "https://bank.example/api/getUserDetailsByMobileNumber",
                    "getUserDetailsByMobileNumber", mobileRequest);
            requestTask.execute();
            utils.showLoader(appContext);
        } else {
            DialogHelper.showAlert(sessionCallback, utils, themeColor, appContext,
                    getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Sends the OTP request using the CIF saved by the lookup reply or the account choice. If
     * decryption fails, the previous customerNumber is used. Unlike the lookups, it does not
     * disable any button.
     */
    private void resendOtp() {
        if (networkChecker.isOnline(appContext) == 0) {
            CryptoHelper cryptoHelper = new CryptoHelper();
            try {
                customerNumber = cryptoHelper.decrypt(
                        AppPreferences.getCifnumber(appContext),
                        CryptoHelper.buildKey(AppPreferences.getAndroidid(appContext),
                                UiHelper.hashSeed(UiHelper.getSeed(appContext)))
                );
                // The registration mode is read again here, so a change to the stored preference
                // takes effect from this point on.
                inputMode = AppPreferences.getRegistrationBased(appContext);
            } catch (Exception ignored) {
            }
            otpInput.setText("");
            RequestParams resendRequest = new RequestParams();
            resendRequest.setMobileNumber(mobileNumber);
            resendRequest.setCifNumber(customerNumber);
            DialogHelper.showProgress(appContext);
            resendRequest.setDeviceId(deviceId);
            // A fresh timestamp goes with each OTP request; the verify request sends sessionKey as
            // its timestamp instead.
            resendRequest.setTimestamp(UiHelper.currentTimestamp());
            resendRequest.setAction("CHANGEUser");
            requestTask = new ServerRequestTask(appContext, responseCallback,
                    "https://bank.example/api/sendOTPServer_MOB", "sendOTPServer_MOB", resendRequest);
            requestTask.execute();
        } else {
            DialogHelper.showAlert(sessionCallback, utils, themeColor, appContext,
                    getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Runs only after a verify reply with OtpSuccess true. It disables the OTP button, which the
     * SUCCESS branch then keeps disabled.
     */
    private void updateImei() {
        if (networkChecker.isOnline(appContext) == 0) {
            DialogHelper.showProgress(appContext);
            utils.showLoader(appContext);
            otpRegisterButton.setEnabled(false);
            RequestParams imeiRequest = new RequestParams();
            imeiRequest.setCifNumber(customerNumber);
            imeiRequest.setMobileNumber(mobileNumber);
            imeiRequest.setDeviceId(deviceId);
            requestTask = new ServerRequestTask(appContext, responseCallback,
                    "https://bank.example/api/updateIMEINumber", "updateIMEINumber", imeiRequest);
            requestTask.execute();
        } else {
            DialogHelper.showAlert(sessionCallback, utils, themeColor, appContext,
                    getString(R.string.netconnect), "INTERNET");
        }
    }

    private void verifyOtp() {
        if (networkChecker.isOnline(appContext) == 0) {
            // After three failed verifications, no request is sent; an alert tagged OTP is shown
            // instead.
            if (attemptCount < 3) {
                otpInputText = otpInput.getText().toString().trim();
                if (otpInputText.isEmpty()) {
                    InputValidator.focusView(otpInput, appContext);
                    otpInput.setError(getString(R.string.err_msg_otp));
                } else if (otpInputText.length() < 6) {
                    InputValidator.focusView(otpInput, appContext);
                    otpInput.setError(getString(R.string.err_msg_otpdigit));
                } else {
                    RequestParams otpRequest = new RequestParams();
                    otpRequest.setMobileNumber(mobileNumber);
                    otpRequest.setCifNumber(customerNumber);
                    DialogHelper.showProgress(appContext);
                    otpRequest.setOtp(otpInputText);
                    otpRequest.setAction("CHANGEUser");
                    otpRequest.setDeviceId(deviceId);
                    // Sends back the requestOTPTime taken from the sendOTPServer_MOB reply.
                    otpRequest.setTimestamp(sessionKey);
                    requestTask = new ServerRequestTask(appContext, responseCallback,
                            "https://bank.example/api/verifyOTP_MOB", "verifyOTP_MOB", otpRequest);
                    requestTask.execute();
                }
            } else {
                DialogHelper.showAlert(sessionCallback, utils, themeColor, appContext,
                        getString(R.string.err_otp_attemt), "OTP");
            }
        } else {
            DialogHelper.showAlert(sessionCallback, utils, themeColor, appContext,
                    getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Asks the location settings service whether a high-accuracy request can be met, using a
     * short-lived GoogleApiClient that is disconnected once the result arrives.
     */
    public void resolveLocationSettings(Context context, Activity activity) {
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .build();
        googleApiClient.connect();
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        LocationSettingsRequest.Builder settingsBuilder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        settingsBuilder.setAlwaysShow(true);
        LocationServices.SettingsApi
                .checkLocationSettings(googleApiClient, settingsBuilder.build())
                .setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(LocationSettingsResult result) {
                        googleApiClient.disconnect();
                        Status status = result.getStatus();
                        switch (status.getStatusCode()) {
                            // settings satisfied
                            case 0:
                                setupLocationClient();
                                Log.i("location_Permission", "All location settings are satisfied.");
                                break;
                            // resolution required
                            case 6:
                                Log.i("Permission",
                                        "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");
                                try {
                                    // The dialog's outcome comes back through onActivityResult
                                    // with request code 100.
                                    status.startResolutionForResult(activity, 100);
                                } catch (IntentSender.SendIntentException ignored) {
                                    Log.i("Location", "PendingIntent unable to execute request.");
                                }
                                break;
                            // settings change unavailable
                            case 8502:
                                Log.i("Location",
                                        "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                                break;
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (!isLocationEnabled()) {
                requestLocationEnable();
            } else {
                setupLocationClient();
            }
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_accno_register) {
            if (!hasLocationPermission()) {
                requestLocationPermission();
            } else if (!isLocationEnabled()) {
                requestLocationEnable();
            } else if (!latitude.isEmpty()) {
                if (inputMode.equalsIgnoreCase("CIFNUMBER")) {
                    submitCifNumber();
                } else {
                    submitMobileNumber();
                }
            } else {
                setupLocationClient();
            }
        } else if (viewId == R.id.btn_otp_register) {
            if (!hasLocationPermission()) {
                requestLocationPermission();
            } else if (!isLocationEnabled()) {
                requestLocationEnable();
            } else if (!latitude.isEmpty()) {
                verifyOtp();
            } else {
                setupLocationClient();
            }
        } else if (viewId == R.id.btn_otpcancel) {
            // The timer is cancelled after finish; onDestroy cancels it as well.
            finish();
            if (otpTimer != null) {
                otpTimer.cancel();
            }
        } else if (viewId == R.id.img_back) {
            finish();
            if (otpTimer != null) {
                otpTimer.cancel();
            }
        } else if (viewId == R.id.text_resendotp) {
            if (!hasLocationPermission()) {
                requestLocationPermission();
            } else if (!isLocationEnabled()) {
                requestLocationEnable();
            } else if (!latitude.isEmpty()) {
                resendOtp();
                // The resend link is hidden after a resend, and nothing in this class shows it
                // again.
                resendLayout.setVisibility(View.GONE);
            } else {
                setupLocationClient();
            }
        } else if (viewId == R.id.otp_eyehide) {
            // The two eye branches swap which icon is visible; the input types they set differ
            // only by the TYPE_TEXT_VARIATION_PASSWORD flag.
            eyeHideView.setVisibility(View.GONE);
            eyeShowView.setVisibility(View.VISIBLE);
            otpInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else if (viewId == R.id.otp_eyeshow) {
            eyeHideView.setVisibility(View.VISIBLE);
            eyeShowView.setVisibility(View.GONE);
            otpInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        }
    }

    /**
     * Receives the single update requested by requestLocationUpdates and saves it the same way as
     * the last-known-location path.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult result) {
            lastLocation = result.getLastLocation();
            Log.i("Location_Details_2", " Latitude : " + lastLocation.getLatitude() + "  Longitude:  " + lastLocation.getLongitude());
            saveLocation(lastLocation);
            UiHelper.saveCoordinates(CU.this, lastLocation.getLatitude(), lastLocation.getLongitude());
        }
    };

    @Override
    protected void onDestroy() {
        if (otpTimer != null) {
            otpTimer.cancel();
        }
        if (fusedLocationClient != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        DialogHelper.dismissDialog();
        DialogHelper.hideProgress();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (otpReceiver != null) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(otpReceiver);
        }
    }

    /**
     * Fills the OTP field with the "message" extra of a local broadcast whose action is "otp"; an
     * intent with a null action makes requireNonNull throw.
     */
    private final BroadcastReceiver otpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String other = intent.getAction();
            if (Objects.requireNonNull(other).equalsIgnoreCase("otp")) {
                String message = intent.getStringExtra("message");
                otpInput.setText(message);
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSION) {
            if (grantResults.length > 0) {
                boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (!granted) {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        DialogHelper.showPermissionDialog(appContext, getString(R.string.needalloper),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String[] reqPermission = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                                    requestPermissions(reqPermission, REQUEST_CODE_PERMISSION);
                                }
                            });
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
                        builder.setTitle(R.string.permission_required);
                        builder.setMessage(R.string.imp_permisson)
                                .setPositiveButton(getString(R.string.settings), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Closes this dialog before leaving for the settings
                                        // screen, so it is not still showing when the user
                                        // returns.
                                        if (permissionDialog != null) {
                                            if (permissionDialog.isShowing()) {
                                                permissionDialog.dismiss();
                                                permissionDialog.cancel();
                                            }
                                        }
                                        Intent goToSettings = new Intent(
                                                android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        goToSettings.setData(
                                                Uri.fromParts("package", appContext.getPackageName(), null));
                                        startActivityForResult(goToSettings, 7);
                                    }
                                });
                        permissionDialog = builder.create();
                        permissionDialog.show();
                    }
                } else {
                    // Once permission is granted, location is fetched at once, so the next button
                    // tap can pass the latitude check.
                    setupLocationClient();
                }
            }
        }
    }

    @Override
    public void onResume() {
        // Registers the receiver for the "otp" action each time the screen resumes; onPause
        // removes it.
        LocalBroadcastManager.getInstance(appContext).registerReceiver((otpReceiver), new IntentFilter("otp"));
        super.onResume();
    }
}
