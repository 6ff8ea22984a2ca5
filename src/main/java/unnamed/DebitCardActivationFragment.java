/*
 * Runs a debit-card-based activation of mobile banking. The user enters card number, expiry, CVV,
 * PIN and an account or CIF number; the card is validated, the registration is looked up, a
 * one-time password is sent and checked, and the user is then saved or the device re-linked. Each
 * step sends a ServerRequestTask whose reply comes back to the one apiResponseListener, which
 * picks the next step from the service name and the reply text, so the steps run one after
 * another. Card and OTP submission first require location permission and enabled providers, and
 * the location found is stored encrypted in preferences. cifNumber, mobileNumber, userStatus and
 * otpRequestTime are fields shared by all of these calls.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.Task;
import com.altetix.cscb.cscb.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import com.google.android.gms.tasks.OnCompleteListener;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;

/**
 * Every screen action arrives through onClick, and every server reply through apiResponseListener.
 * The ValidFragment suppression covers the constructor that takes an argument; a fragment the
 * system recreates goes through the no-argument constructor, which leaves hostActivity null.
 */
@SuppressLint("ValidFragment")
public class DebitCardActivationFragment extends Fragment implements View.OnClickListener {
    ImageView eyeHideIcon;

    ImageView eyeShowIcon;

    /**
     * Most recent fix, from either the cached last location or the one-shot update callback; null
     * when the fused provider had none.
     */
    Location lastLocation;

    View rootView;

    private CoordinatorLayout coordinatorLayout;

    /**
     * Gate for every request: each send method proceeds only when getConnectionStatus returns 0,
     * and otherwise shows the netconnect message with type INTERNET.
     */
    private NetworkChecker networkStatusChecker;

    // Appends "/" after a valid month and flags expiry dates that are not in MM/YY form or already past
    @SuppressLint({"SimpleDateFormat"})
    private TextWatcher expiryDateWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable mEdit) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Runs on each keystroke. before == 0 means characters were only added, so deleting back
        // to two characters does not re-append the slash. Typing "07" yields "07/" with the caret
        // at the end, while "13" stays as typed and gets the error. Lengths other than 2 and 5,
        // such as a single digit, also show the error until the date is complete.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String recommendation = s.toString();
            boolean validDate = false;
            if (recommendation.length() == 2 && before == 0) {
                if (Integer.parseInt(recommendation) >= 1 && Integer.parseInt(recommendation) <= 12) {
                    recommendation = recommendation + "/";
                    // setText re-enters this watcher with "07/" (length 3), which sets the error;
                    // the outer call then continues and clears it, so the slash insertion ends
                    // without an error.
                    cardExpiryInput.setText(recommendation);
                    cardExpiryInput.setSelection(recommendation.length());
                    validDate = true;
                }
            } else if (recommendation.length() == 5 && before == 0) {
                // At full length only the two year digits after the slash are checked; the month
                // is not rechecked here. A year below the current two-digit year keeps the error,
                // and an equal or later year clears it.
                String enterDate = recommendation.substring(3);
                String currentYear = new SimpleDateFormat("yy").format(Calendar.getInstance().getTime());
                int currentYearValue = Integer.parseInt(currentYear);
                currentYear.substring(2, 2);
                if (Integer.parseInt(enterDate) >= currentYearValue) {
                    validDate = true;
                }
            } else if (recommendation.length() == 5) {
                // A five-character text reached by an edit that also removed characters is
                // accepted without a check.
                validDate = true;
            }
            if (validDate) {
                cardExpiryInput.setError(null);
            } else {
                cardExpiryInput.setError("Enter a valid date: MM/YY");
            }
        }
    };

    private EditText cardNumberInput;

    private EditText cardPinInput;

    private EditText cifInput;

    private EditText cardExpiryInput;

    private EditText cardCvvInput;

    private EditText captchaInput;

    String cardNumber;

    String cardPin;

    /**
     * Expiry in YYMM order, built by submitCardDetails from the MM/YY field.
     */
    String cardExpiry;

    String cardCvv;

    Button atmRegisterButton;

    Button otpRegisterButton;

    LinearLayout resendOtpLayout;

    LinearLayout otpLayout;

    RelativeLayout accountLayout;

    TextView timerText;

    Context appContext;

    TextView accountNumText;

    TextView confirmAccountNumText;
    TextView otpDescriptionText;
    TextView captchaText;
    private EditText confirmCifInput;
    /**
     * Latest request. Each send method replaces it with a new task, and every task reports back to
     * apiResponseListener.
     */
    private ServerRequestTask registerTask;
    /**
     * Shared by showResponseDialog and showAlreadyRegisteredDialog. Each of them dismisses the
     * dialog still showing before it creates its own, so only one of them is open at a time.
     */
    private AlertDialog alertDialog;
    private String bankId;
    private String cifNumber;
    /**
     * Empty unless the arguments supply it or CIFNUMBER mode reads it from the input; sent with
     * the card validation request.
     */
    private String accountNumber = "";
    private String maskedMobileNumber;
    /**
     * Read from preferences in onCreateView. CIFNUMBER makes the shared input an account number;
     * any other value makes it a CIF number.
     */
    private String registrationMode;
    private String mobileNumber;
    String lastResponse;
    /**
     * requestOTPTime from the sendOTPServer_MOB reply, sent back as the timestamp by verifyOtp, so
     * verification carries the time of the latest OTP request.
     */
    String otpRequestTime = "";
    private UiHelper appSessionHelper;
    private String sessionToken = "";
    /**
     * Sent with the registration enquiry and with the new-user save.
     */
    private String cardType = "ATM";
    private String otpValue;
    private String deviceImei;
    private String themeColor;
    private String enteredOtp;
    /**
     * Set from the registration enquiry reply. submitNewRegistration saves a new user only when
     * this equals newreg (ignoring case), and otherwise offers to re-register the device.
     */
    private String userStatus;
    CountDownTimer otpCountDownTimer = null;
    StringCallback hostActivity;
    /**
     * Counts verifyOTP_MOB replies with OtpSuccess false. verifyOtp refuses to send once it
     * reaches 3, so three wrong codes block further tries for this fragment instance.
     */
    private int otpAttemptCount = 0;
    private String ipAddress = "";
    private LocationManager locationManager;
    private String latitudeText = "";
    private String longitudeText = "";
    FusedLocationProviderClient fusedLocationClient;
    /**
     * Receives the single update asked for by requestLocationUpdates and stores it the same way as
     * the cached fix: encrypted into preferences through saveLocation and handed to
     * UiHelper.updateLocation.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            lastLocation = locationResult.getLastLocation();
            Log.i("Location_Details_2", " Latitude : " + lastLocation.getLatitude() + "  Longitude:  " + lastLocation.getLongitude());
            saveLocation(lastLocation);
            UiHelper.updateLocation(appContext, lastLocation.getLatitude(), lastLocation.getLongitude());
        }
    };

    /**
     * Registered in onResume and unregistered in onPause through LocalBroadcastManager for action
     * otp, so the OTP field is filled from the message extra only while the fragment is resumed.
     * requireNonNull throws on an intent without an action.
     */
    private final BroadcastReceiver otpSmsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Objects.requireNonNull(action);
            if (action.equalsIgnoreCase("otp")) {
                String message = intent.getStringExtra("message");
                otpInput.setText(message);
            }
        }
    };

    /**
     * Single callback for all requests; appservice names the request that replied. Both paths
     * first dismiss the progress dialog and re-enable both buttons, so a step that fails can be
     * tried again.
     */
    private final ApiResponseListener apiResponseListener = new ApiResponseListener() {
        @Override
        public void onSuccess(String responseMessage, String appservice) {
            String msg;
            atmRegisterButton.setEnabled(true);
            otpRegisterButton.setEnabled(true);
            DialogHelper.dismissProgressDialog();
            // Splits off the first word, so element 1 is the readable text after a status prefix:
            // "ALERT: Card blocked" gives "Card blocked" once the colons are removed below.
            String[] msgKeyArray = responseMessage.split(" ", 2);
            // Status keywords are matched against at most the first 7 characters of the reply:
            // "SUCCESS: done" gives "SUCCESS", and "ERROR: bad" gives "ERROR: ". An empty reply
            // stays empty and matches no keyword.
            if (responseMessage.length() > 0) {
                if (responseMessage.length() == 5) {
                    msg = responseMessage.substring(0, 5);
                } else {
                    msg = responseMessage.substring(0, Math.min(7, responseMessage.length()));
                }
            } else {
                msg = responseMessage;
            }
            Log.e("RESPONSE_ATM", msg);
            // Branch order matters. The prefix checks run before the service-specific JSON
            // branches, so a JSON reply reaches those branches only when its first 7 characters
            // hold none of the keywords and no cardHotList appears anywhere in it.
            if (msg.toLowerCase().contains("SUCCESS".toLowerCase())) {
                // A successful card validation moves on to the registration enquiry. Every other
                // successful service ends the flow with a dialog.
                if (appservice.equalsIgnoreCase("cardValdiationEnquiryNew_MOB")) {
                    Toast.makeText(appContext, "User Enabled Successfully. Registration is in Process Please wait..", Toast.LENGTH_SHORT).show();
                    enquireUserRegistration();
                } else if (appservice.equalsIgnoreCase("updateIMEINumber")) {
                    DialogHelper.showResponseWithBankError(hostActivity, appSessionHelper, themeColor, appContext, getString(R.string.succ_newregsister), "SUCCESS");
                } else if (appservice.equalsIgnoreCase("saveFingerPrintEnabled")) {
                    DialogHelper.showResponseWithBankError(hostActivity, appSessionHelper, themeColor, appContext, msg, "FingerPrintSUCCESS");
                } else {
                    DialogHelper.showResponseWithBankError(hostActivity, appSessionHelper, themeColor, appContext, getString(R.string.succ_newregsister), "SUCCESS");
                }
            } else if (responseMessage.contains("cardHotList")) {
                try {
                    JSONObject jsonObject = new JSONObject(responseMessage);
                    if (jsonObject.has("cardHotList")) {
                        JSONObject cardJsonObj = jsonObject.getJSONObject("cardHotList");
                        if (cardJsonObj.has("responseMessage")) {
                            showResponseDialog(appContext, cardJsonObj.optString("responseMessage"), "ERROR");
                            return;
                        } else if (cardJsonObj.has("responseCode")) {
                            showResponseDialog(appContext, cardJsonObj.optString("responseCode"), "ERROR");
                            return;
                        } else {
                            showResponseDialog(appContext, appContext.getString(R.string.somethingwrongnet1), "ERROR");
                            return;
                        }
                    }
                    showResponseDialog(appContext, appContext.getString(R.string.somethingwrongnet1), "ERROR");
                } catch (Exception e) {
                    e.getMessage();
                }
            } else if (msg.toLowerCase().contains("ALERT".toLowerCase()) && responseMessage.contains("User Not Enabled for Mobile Banking")) {
                // This alert dialog adds the activation message to the text after the prefix, with
                // its colons removed.
                DialogHelper.showActivationAlert(hostActivity, appSessionHelper, themeColor, appContext, (msgKeyArray.length > 1 ? msgKeyArray[1] : responseMessage).replace(":", ""), appContext.getString(R.string.user_activation_msg));
            } else if (!appservice.equalsIgnoreCase("verifyOTP_MOB") && msg.toLowerCase().contains("OTP".toLowerCase())) {
                otpValue = responseMessage.split(":")[1].trim();
                accountLayout.setVisibility(View.GONE);
                otpLayout.setVisibility(View.VISIBLE);
                startOtpCountdown();
                otpInput.setText("");
            } else if (msg.toLowerCase().contains("ALERT".toLowerCase())) {
                DialogHelper.showResponseWithBankError(hostActivity, appSessionHelper, themeColor, appContext, (msgKeyArray.length > 1 ? msgKeyArray[1] : responseMessage).replace(":", ""), "ALERT");
            } else if (msg.toLowerCase().contains("ERROR".toLowerCase())) {
                DialogHelper.showResponseWithBankError(hostActivity, appSessionHelper, themeColor, appContext, responseMessage, "ERROR");
            } else if (appservice.equalsIgnoreCase("userRegistrationEnquiryNew_MOB")) {
                try {
                    new JSONObject(responseMessage);
                    JSONObject mainObj = new JSONObject(responseMessage);
                    JSONObject userObj = mainObj.getJSONObject("userConfigurationDTO");
                    if (!cifNumber.equalsIgnoreCase(userObj.optString("bankCustomerNumber"))) {
                        DialogHelper.showResponseWithBankError(hostActivity, appSessionHelper, themeColor, appContext, getString(R.string.somethingwrongdata), "LOGOUT");
                        return;
                    } else if (!(userObj.optString("mobileNumber") == null || userObj.optString("mobileNumber").isEmpty() || userObj.optString("mobileNumber").equalsIgnoreCase(""))) {
                        if (mobileNumber.equalsIgnoreCase(userObj.optString("mobileNumber"))) {
                            userStatus = mainObj.optString("userStatus");
                        } else {
                            DialogHelper.showResponseWithBankError(hostActivity, appSessionHelper, themeColor, appContext, getString(R.string.somethingwrongdata), "LOGOUT");
                            return;
                        }
                    } else {
                        userStatus = mainObj.optString("userStatus");
                    }
                    resendOtp();
                } catch (Exception e) {
                }
            } else if (appservice.equalsIgnoreCase("userRegistrationEnquiryAccountNumber_MOB")) {
                try {
                    new JSONObject(responseMessage);
                    JSONObject mainObj = new JSONObject(responseMessage);
                    JSONObject userObj = mainObj.getJSONObject("userConfigurationDTO");
                    cifNumber = userObj.optString("bankCustomerNumber");
                    if (!(userObj.optString("mobileNumber") == null || userObj.optString("mobileNumber").isEmpty() || userObj.optString("mobileNumber").equalsIgnoreCase(""))) {
                        if (mobileNumber.equalsIgnoreCase(userObj.optString("mobileNumber"))) {
                            userStatus = mainObj.optString("userStatus");
                        } else {
                            DialogHelper.showResponseWithBankError(hostActivity, appSessionHelper, themeColor, appContext, getString(R.string.somethingwrongdata), "LOGOUT");
                            return;
                        }
                    } else {
                        userStatus = mainObj.optString("userStatus");
                    }
                    resendOtp();
                } catch (Exception e) {
                }
            } else if (appservice.equalsIgnoreCase("sendOTP_New_MOB")) {
                try {
                    JSONObject mobjson = new JSONObject(responseMessage).getJSONObject("mobUserOTP");
                    if (cifNumber.equalsIgnoreCase(mobjson.optString("bankCustomerNumber"))) {
                        otpValue = mobjson.optString("userOtp");
                        accountLayout.setVisibility(View.GONE);
                        otpLayout.setVisibility(View.VISIBLE);
                        startOtpCountdown();
                    } else {
                        DialogHelper.showResponseWithBankError(hostActivity, appSessionHelper, themeColor, appContext, getString(R.string.somethingwrongdata), "LOGOUT");
                        return;
                    }
                    otpInput.setText("");
                } catch (Exception e) {
                }
            } else if (appservice.equalsIgnoreCase("sendOTPServer_MOB")) {
                try {
                    JSONObject mobjson = new JSONObject(responseMessage).getJSONObject("mobUserOTP");
                    if (cifNumber.equalsIgnoreCase(mobjson.optString("bankCustomerNumber"))) {
                        otpRequestTime = mobjson.optString("requestOTPTime");
                        accountLayout.setVisibility(View.GONE);
                        otpLayout.setVisibility(View.VISIBLE);
                        startOtpCountdown();
                    } else {
                        DialogHelper.showResponseWithBankError(hostActivity, appSessionHelper, themeColor, appContext, getString(R.string.somethingwrongdata), "LOGOUT");
                        return;
                    }
                    otpInput.setText("");
                } catch (Exception e) {
                    DialogHelper.showResponseWithBankError(hostActivity, appSessionHelper, themeColor, appContext, getString(R.string.somethingwrongdata), "FAIL");
                }
            } else if (appservice.equalsIgnoreCase("verifyOTP_MOB")) {
                try {
                    if (new JSONObject(responseMessage).getBoolean("OtpSuccess")) {
                        otpInput.setText("");
                        submitNewRegistration();
                        return;
                    }
                    otpAttemptCount++;
                    DialogHelper.showResponseWithBankError(hostActivity, appSessionHelper, themeColor, appContext, getString(R.string.err_msg_sameotp), "ERROR");
                } catch (Exception e) {
                    DialogHelper.showResponseWithBankError(hostActivity, appSessionHelper, themeColor, appContext, getString(R.string.somethingwrongdata), "FAIL");
                    e.getMessage();
                }
            } else {
                // Any other reply is only stored.
                lastResponse = responseMessage;
            }
        }

        // Transport failures re-enable both buttons, like replies do, and show the error text as
        // given.
        @Override
        public void onError(String errorMsg) {
            DialogHelper.dismissProgressDialog();
            atmRegisterButton.setEnabled(true);
            otpRegisterButton.setEnabled(true);
            DialogHelper.showResponseWithBankError(hostActivity, appSessionHelper, themeColor, appContext, errorMsg, "ERROR");
        }
    };

    private EditText otpInput;

    /**
     * hostActivity is handed to every DialogHelper dialog this fragment shows.
     */
    public DebitCardActivationFragment(StringCallback hostActivity) {
        this.hostActivity = hostActivity;
    }

    public DebitCardActivationFragment() {
    }

    private void checkLocationSettings() {
        resolveLocationSettings(appContext, getActivity());
    }

    /**
     * Uses the fused provider's cached fix. When the task fails or returns null it falls back to
     * one fresh update. Without both permissions it asks for them instead and fetches nothing in
     * this call.
     */
    @SuppressLint({"MissingPermission"})
    private void fetchLastLocation() {
        if (hasLocationPermissions()) {
            fusedLocationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(Task<Location> task) {
                    lastLocation = task.isSuccessful() ? task.getResult() : null;
                    if (lastLocation == null) {
                        requestLocationUpdates();
                        return;
                    }
                    Log.i("Location_Details_1", " Latitude : " + lastLocation.getLatitude() + "  Longitude:  " + lastLocation.getLongitude());
                    saveLocation(lastLocation);
                    UiHelper.updateLocation(getActivity(), lastLocation.getLatitude(), lastLocation.getLongitude());
                }
            });
        } else {
            requestLocationPermission();
        }
    }

    /**
     * Needs appContext, so it works only after onAttach. The Wi-Fi address is turned into dotted
     * form. The fetch that follows is asynchronous, and its result reaches saveLocation later.
     */
    private void loadDeviceInfoAndLocation() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(appContext);
        locationManager = (LocationManager) appContext.getSystemService("location");
        ipAddress = Formatter.formatIpAddress(((WifiManager) appContext.getSystemService("wifi")).getConnectionInfo().getIpAddress());
        Log.i("Location_IP_Address", ipAddress);
        fetchLastLocation();
    }

    /**
     * True when either the gps or the network provider is on.
     */
    private boolean isLocationEnabled() {
        LocationManager manager = (LocationManager) appContext.getSystemService("location");
        return manager.isProviderEnabled("gps") || manager.isProviderEnabled("network");
    }

    /**
     * Runs only when the timer preference is YES. The validity preference is the timer's total
     * length in milliseconds. Any earlier timer is cancelled first, so a resend restarts the
     * countdown instead of running two.
     */
    private void startOtpCountdown() {
        if (AppPreferences.getOtpTimerBank(appContext).equalsIgnoreCase("YES")) {
            int otpValidateTime = Integer.parseInt(AppPreferences.getOtptimerValidity(appContext));
            otpInput.setError(null);
            if (otpCountDownTimer != null) {
                otpCountDownTimer.cancel();
            }
            timerText.setVisibility(View.VISIBLE);
            otpCountDownTimer = new CountDownTimer(otpValidateTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Shows the minutes and seconds left within the current hour. 125000 ms gives
                    // 2 minutes and 125 - 120 = 5 seconds, so "02:05".
                    timerText.setText("" + String.format("%02d:%02d", new Object[]{Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished))), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)))}));
                }

                @Override
                public void onFinish() {
                    // When time runs out, otpValue is overwritten with 1 and the timer text is
                    // hidden.
                    otpValue = "1";
                    timerText.setVisibility(View.GONE);
                }
            }.start();
        }
    }

    private void requestLocationPermission() {
        // Request code 100 is the same code the settings resolution uses.
        ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, 100);
    }

    @SuppressLint({"MissingPermission"})
    private void requestLocationUpdates() {
        // Asks for one high-accuracy update (setNumUpdates(1)) with 5 ms and 0 ms intervals, so it
        // is delivered without delay to locationCallback on the looper of the calling thread.
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(5L);
        locationRequest.setFastestInterval(0L);
        locationRequest.setNumUpdates(1);
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(appContext);
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
    }

    /**
     * Keeps the raw coordinates in fields and writes each one to preferences, encrypted with a key
     * derived from the Android ID and the device key. A failure stops at that step and is
     * swallowed, so latitude may be updated without longitude.
     */
    private void saveLocation(Location location) {
        CryptoHelper encryptionModule = new CryptoHelper();
        try {
            latitudeText = String.valueOf(location.getLatitude());
            AppPreferences.setCurrentlatitude(appContext, encryptionModule.encrypt(latitudeText, CryptoHelper.deriveKey(AppPreferences.getAndroidid(appContext), UiHelper.toKey(UiHelper.getDeviceKey(appContext)))));
            longitudeText = String.valueOf(location.getLongitude());
            AppPreferences.setCurrentlongitude(appContext, encryptionModule.encrypt(longitudeText, CryptoHelper.deriveKey(AppPreferences.getAndroidid(appContext), UiHelper.toKey(UiHelper.getDeviceKey(appContext)))));
        } catch (Exception e) {
        }
    }

    /**
     * Non-cancelable dialog with one button that closes it. ALERT shows the cancel icon, ERROR the
     * error icon, and any other type the tick. The context must be an Activity for the isFinishing
     * check; nothing is shown while the activity is finishing.
     */
    private void showResponseDialog(Context context, String message, String type) {
        View view = View.inflate(context, R.layout.alert_custom_response, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setView(view);
        ((TextView) view.findViewById(R.id.text_succesmsg)).setText(message);
        ((ImageView) view.findViewById(R.id.succes_img)).setBackgroundResource(type.equalsIgnoreCase("ALERT") ? R.drawable.cancel_pop : type.equalsIgnoreCase("ERROR") ? R.drawable.error_pop : R.drawable.tick);
        Button confirmButton = (Button) view.findViewById(R.id.btn_success_);
        appSessionHelper.applyFont(confirmButton, themeColor);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                    alertDialog.cancel();
                }
            }
        });
        // Replaces any dialog still open, including one from showAlreadyRegisteredDialog, since
        // both use the same field.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog.cancel();
        }
        if (!((Activity) context).isFinishing()) {
            alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Validates the fields in screen order and stops at the first failure, each validator
     * reporting through coordinatorLayout. On success it sends cardValdiationEnquiryNew_MOB and
     * disables the card button until apiResponseListener re-enables it.
     */
    private void submitCardDetails() {
        if (networkStatusChecker.getConnectionStatus(appContext) == 0) {
            if (!InputValidator.validateNotEmptyWithLabel(cardNumberInput, "Debit Card Number", appContext, coordinatorLayout)) {
                return;
            }
            if (!InputValidator.validateExpiryDate(cardExpiryInput, appContext, coordinatorLayout)) {
                return;
            }
            if (!InputValidator.validateCvv(cardCvvInput, appContext, coordinatorLayout)) {
                return;
            }
            if (!InputValidator.validateNotEmptyWithLabel(cardPinInput, "Debit Card Pin", appContext, coordinatorLayout)) {
                return;
            }
            // In CIFNUMBER mode the shared input holds an account number and cifNumber keeps its
            // argument value. In the other mode the input replaces cifNumber and accountNumber
            // keeps its argument value.
            if (registrationMode.equalsIgnoreCase("CIFNUMBER")) {
                if (!InputValidator.validateAccountNumber(cifInput, appContext, coordinatorLayout)) {
                    return;
                }
                if (!InputValidator.validateConfirmAccountNumber(cifInput, confirmCifInput, appContext, coordinatorLayout)) {
                    return;
                }
                accountNumber = cifInput.getText().toString().trim();
            } else {
                if (!InputValidator.validateCif(cifInput, appContext, coordinatorLayout)) {
                    return;
                }
                if (!InputValidator.validateConfirmCif(cifInput, confirmCifInput, appContext, coordinatorLayout)) {
                    return;
                }
                cifNumber = cifInput.getText().toString().trim();
            }
            cardNumber = cardNumberInput.getText().toString().trim();
            // MMYY from the input is sent as YYMM
            String expiryDigits = cardExpiryInput.getText().toString().trim().replaceAll("/", "");
            // Example: "07/29" becomes "0729", month "07", sent as "2907". The substrings need the
            // four digits that validateExpiryDate has already checked.
            String month = expiryDigits.substring(0, 2);
            cardExpiry = expiryDigits.substring(2, 4) + month;
            cardCvv = cardCvvInput.getText().toString().trim();
            cardPin = cardPinInput.getText().toString().trim();
            DialogHelper.showProgressDialog(appContext);
            atmRegisterButton.setEnabled(false);
            RequestParams requestParams = new RequestParams();
            requestParams.setMobileNumber(mobileNumber);
            requestParams.setAccountNumber(accountNumber);
            requestParams.setCifNumber(cifNumber);
            requestParams.setCardNumber(cardNumber);
            requestParams.setCardExpiry(cardExpiry);
            requestParams.setCardCvv(cardCvv);
            requestParams.setCardPin(cardPin);
            requestParams.setChannel("ChannelEnable");
            registerTask = new ServerRequestTask(appContext, apiResponseListener, "https://bankserver.example/mobile/cardValdiationEnquiryNew_MOB", "cardValdiationEnquiryNew_MOB", requestParams);
            registerTask.execute(new String[0]);
            appSessionHelper.hideKeyboard(appContext);
            return;
        }
        DialogHelper.showResponseWithBankError(hostActivity, appSessionHelper, themeColor, appContext, getString(R.string.netconnect), "INTERNET");
    }

    /**
     * Called after a successful OTP check. The OTP button stays disabled until a reply arrives or
     * the re-register dialog is cancelled. A userStatus other than newreg leads to
     * showAlreadyRegisteredDialog instead of a save.
     */
    private void submitNewRegistration() {
        if (networkStatusChecker.getConnectionStatus(appContext) == 0) {
            appSessionHelper.hideKeyboard(appContext);
            otpRegisterButton.setEnabled(false);
            if (userStatus.equalsIgnoreCase("newreg")) {
                DialogHelper.showProgressDialog(appContext);
                RequestParams requestParams = new RequestParams();
                requestParams.setCifNumber(cifNumber);
                requestParams.setMobileNumber(mobileNumber);
                // sessionToken holds the device's IMEI (getMobileimei), which saveTheNewMobUser sends as imeiNumber
                requestParams.setImeiNumber(sessionToken);
                requestParams.setCardType(cardType);
                registerTask = new ServerRequestTask(appContext, apiResponseListener, "https://bankserver.example/mobile/saveTheNewMobUser", "saveTheNewMobUser", requestParams);
                registerTask.execute(new String[0]);
            } else {
                showAlreadyRegisteredDialog();
            }
        } else {
            DialogHelper.showResponseWithBankError(hostActivity, appSessionHelper, themeColor, appContext, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Asks for a server-generated OTP with mode OTHER. The reply, handled under sendOTPServer_MOB,
     * stores its request time and starts the countdown. Called after the registration enquiry and
     * from the resend link.
     */
    private void resendOtp() {
        if (networkStatusChecker.getConnectionStatus(appContext) == 0) {
            otpInput.setText("");
            RequestParams requestParams = new RequestParams();
            requestParams.setMobileNumber(mobileNumber);
            requestParams.setCifNumber(cifNumber);
            DialogHelper.showProgressDialog(appContext);
            requestParams.setOtpMode("OTHER");
            requestParams.setSessionToken(sessionToken);
            requestParams.setTimestamp(UiHelper.getCurrentTimestamp());
            registerTask = new ServerRequestTask(appContext, apiResponseListener, "https://bankserver.example/mobile/sendOTPServer_MOB", "sendOTPServer_MOB", requestParams);
            registerTask.execute(new String[0]);
            return;
        }
        DialogHelper.showResponseWithBankError(hostActivity, appSessionHelper, themeColor, appContext, getString(R.string.netconnect), "INTERNET");
    }

    /**
     * Step after card validation. It asks whether this CIF and mobile number are registered, and
     * fills the OTP description with a masked number while the request runs.
     */
    private void enquireUserRegistration() {
        Log.e("RESPONSE_ATM_4", "userRegistrationEnquiry_MOB");
        if (networkStatusChecker.getConnectionStatus(appContext) == 0) {
            DialogHelper.showProgressDialog(appContext);
            atmRegisterButton.setEnabled(false);
            RequestParams requestParams = new RequestParams();
            requestParams.setCifNumber(cifNumber);
            requestParams.setMobileNumber(mobileNumber);
            requestParams.setSessionToken(sessionToken);
            requestParams.setCardType(cardType);
            registerTask = new ServerRequestTask(appContext, apiResponseListener, "https://bankserver.example/mobile/userRegistrationEnquiryNew_MOB", "userRegistrationEnquiryNew_MOB", requestParams);
            registerTask.execute(new String[0]);
            // Keeps the first 2 characters and everything from index 8 on: "0123456789" becomes
            // "01xxxxxx89". mobileNumber needs at least 8 characters.
            String maskedMobileNum = mobileNumber.substring(0, 2) + "xxxxxx" + mobileNumber.substring(8);
            otpDescriptionText.setText(appContext.getString(R.string.full_otp, new Object[]{maskedMobileNum}));
            appSessionHelper.hideKeyboard(appContext);
            return;
        }
        DialogHelper.showResponseWithBankError(hostActivity, appSessionHelper, themeColor, appContext, getString(R.string.netconnect), "INTERNET");
    }

    /**
     * Checks the attempt limit first, then that the code is present and at least 6 characters
     * long, and sends verifyOTP_MOB with otpRequestTime as the timestamp. The empty and short
     * cases share the setError call at the end through view and resourceId.
     */
    private void verifyOtp() {
        TextView view;
        int resourceId;
        if (networkStatusChecker.getConnectionStatus(appContext) == 0) {
            if (otpAttemptCount < 3) {
                enteredOtp = otpInput.getText().toString().trim();
                if (enteredOtp.isEmpty()) {
                    InputValidator.focusView(otpInput, appContext);
                    view = otpInput;
                    resourceId = R.string.err_msg_otp;
                } else if (enteredOtp.length() < 6) {
                    InputValidator.focusView(otpInput, appContext);
                    view = otpInput;
                    resourceId = R.string.err_msg_otpdigit;
                } else {
                    RequestParams requestParams = new RequestParams();
                    requestParams.setMobileNumber(mobileNumber);
                    requestParams.setCifNumber(cifNumber);
                    DialogHelper.showProgressDialog(appContext);
                    requestParams.setOtp(enteredOtp);
                    requestParams.setOtpMode("OTHER");
                    requestParams.setSessionToken(sessionToken);
                    requestParams.setTimestamp(otpRequestTime);
                    registerTask = new ServerRequestTask(appContext, apiResponseListener, "https://bankserver.example/mobile/verifyOTP_MOB", "verifyOTP_MOB", requestParams);
                    registerTask.execute(new String[0]);
                    return;
                }
                view.setError(getString(resourceId));
                return;
            }
            // Reached once otpAttemptCount is 3 or more.
            DialogHelper.showResponseWithBankError(hostActivity, appSessionHelper, themeColor, appContext, getString(R.string.err_otp_attemt), "OTP");
        } else {
            DialogHelper.showResponseWithBankError(hostActivity, appSessionHelper, themeColor, appContext, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Asks whether to link this device to an already registered user. Yes sends updateIMEINumber
     * with the session token, and its SUCCESS reply shows the registration message. Cancel
     * re-enables the OTP button that submitNewRegistration disabled.
     */
    @SuppressLint({"SetTextI18n"})
    private void showAlreadyRegisteredDialog() {
        View view = View.inflate(appContext, R.layout.alert_custom_2button_, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
        builder.setView(view);
        builder.setCancelable(false);
        ((TextView) view.findViewById(R.id.text_confirmmsg)).setText(getString(R.string.registeredalready));
        Button btnYes = (Button) view.findViewById(R.id.btn_ok);
        Button btnCnl = (Button) view.findViewById(R.id.btn_cancel);
        appSessionHelper.applyFont(btnYes, deviceImei);
        btnYes.setText(getString(R.string.yes));
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                    DialogHelper.showProgressDialog(appContext);
                    RequestParams requestParams = new RequestParams();
                    requestParams.setCifNumber(cifNumber);
                    requestParams.setMobileNumber(mobileNumber);
                    requestParams.setSessionToken(sessionToken);
                    registerTask = new ServerRequestTask(appContext, apiResponseListener, "https://bankserver.example/mobile/updateIMEINumber", "updateIMEINumber", requestParams);
                    registerTask.execute(new String[0]);
                }
            }
        });
        btnCnl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                    alertDialog.cancel();
                }
                otpRegisterButton.setEnabled(true);
            }
        });
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog.cancel();
        }
        // appContext is the Context given to onAttach, cast to Activity for the isFinishing check.
        if (!((Activity) appContext).isFinishing()) {
            alertDialog = builder.create();
            alertDialog.show();
        }
    }

    private boolean hasLocationPermissions() {
        // 0 is PackageManager.PERMISSION_GRANTED; both fine and coarse location must be granted.
        return ContextCompat.checkSelfPermission(appContext, "android.permission.ACCESS_FINE_LOCATION") == 0 && ContextCompat.checkSelfPermission(appContext, "android.permission.ACCESS_COARSE_LOCATION") == 0;
    }

    /**
     * Checks the device settings against a high-accuracy request through a temporary
     * GoogleApiClient, which is disconnected as soon as the result arrives. If the settings are
     * satisfied it loads device info and location. If the user can fix them, it starts the
     * resolution with request code 100, the code onActivityResult handles.
     */
    public void resolveLocationSettings(Context appCon, final Activity activity) {
        final GoogleApiClient apiClient = new GoogleApiClient.Builder(appCon).addApi(LocationServices.API).build();
        apiClient.connect();
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build()).setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {
                apiClient.disconnect();
                Status status = locationSettingsResult.getStatus();
                int statusCode = status.getStatusCode();
                if (statusCode != 0) {
                    String message;
                    // 6: the user can resolve the settings, 8502: the settings cannot be changed
                    if (statusCode != 6) {
                        if (statusCode != 8502) {
                            // Any other non-zero code ends without logging.
                            return;
                        }
                        message = "Location settings are inadequate, and cannot be fixed here. Dialog not created.";
                    } else {
                        Log.i("Permission", "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");
                        message = "PendingIntent unable to execute request.";
                        try {
                            status.startResolutionForResult(activity, 100);
                            return;
                        } catch (IntentSender.SendIntentException e) {
                        }
                    }
                    // Logged only when the settings cannot be changed or startResolutionForResult
                    // threw.
                    Log.i("Location", message);
                } else {
                    loadDeviceInfoAndLocation();
                    Log.i("location_Permission", "All location settings are satisfied.");
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 100) {
            return;
        }
        if (!isLocationEnabled()) {
            checkLocationSettings();
        } else {
            loadDeviceInfoAndLocation();
        }
    }

    @Override
    public void onAttach(Context context) {
        // Stores the host before super. Every other method reads appContext, and the dialog
        // methods cast it to Activity.
        appContext = context;
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_atm_register:
                if (!hasLocationPermissions()) {
                    requestLocationPermission();
                    return;
                } else if (!isLocationEnabled()) {
                    checkLocationSettings();
                    return;
                } else {
                    loadDeviceInfoAndLocation();
                    submitCardDetails();
                    return;
                }
            case R.id.btn_otp_register:
                if (!hasLocationPermissions()) {
                    requestLocationPermission();
                    return;
                } else if (!isLocationEnabled()) {
                    checkLocationSettings();
                    return;
                } else {
                    loadDeviceInfoAndLocation();
                    verifyOtp();
                    return;
                }
            case R.id.btn_otpcancel:
            case R.id.img_back:
                getActivity().finish();
                return;
            // The eye icons switch the OTP field between visible and masked digits. Only the icon
            // that offers the other state stays shown.
            case R.id.otp_eyehide:
                eyeHideIcon.setVisibility(View.GONE);
                eyeShowIcon.setVisibility(View.VISIBLE);
                otpInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                return;
            case R.id.otp_eyeshow:
                eyeHideIcon.setVisibility(View.VISIBLE);
                eyeShowIcon.setVisibility(View.GONE);
                otpInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                return;
            // The resend link hides itself once it has sent a request.
            case R.id.llay_resend_otp:
                resendOtp();
                resendOtpLayout.setVisibility(View.GONE);
                return;
            default:
                return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments that are missing default to the text "null". If either decryption in the try
        // throws, the rest of that block is skipped, including reading registrationMode and
        // setting the labels, and sessionToken stays empty.
        rootView = inflater.inflate(R.layout.frag_user_activation_by_debit_card, container, false);
        appSessionHelper = new UiHelper();
        new BankLogoHelper();
        networkStatusChecker = new NetworkChecker();
        deviceImei = AppPreferences.getImei(appContext);
        themeColor = AppPreferences.getHeaderlight(appContext);
        CryptoHelper encryptionModule = new CryptoHelper();
        Bundle getBundle = getArguments();
        if (getBundle != null) {
            cifNumber = getBundle.getString("cif_id_intent", "null");
            mobileNumber = getBundle.getString("str_mob_number", "null");
            accountNumber = getBundle.getString("account_intent", "null");
            if (mobileNumber != null) {
                // Same masking as in enquireUserRegistration, which needs at least 8 characters.
                maskedMobileNumber = mobileNumber.substring(0, 2) + "xxxxxx" + mobileNumber.substring(8);
            }
        }
        accountNumText = (TextView) rootView.findViewById(R.id.text_acc_num);
        confirmAccountNumText = (TextView) rootView.findViewById(R.id.text_confirm_acc_num);
        cardNumberInput = (EditText) rootView.findViewById(R.id.edit_cardNo);
        cardExpiryInput = (EditText) rootView.findViewById(R.id.edit_cardExpiryDate);
        cardCvvInput = (EditText) rootView.findViewById(R.id.edit_cardCvvNumber);
        cardPinInput = (EditText) rootView.findViewById(R.id.edit_cardPin);
        cifInput = (EditText) rootView.findViewById(R.id.edit_cifnumber);
        confirmCifInput = (EditText) rootView.findViewById(R.id.edit_confirmNo);
        captchaInput = (EditText) rootView.findViewById(R.id.edit_captcha);
        timerText = (TextView) rootView.findViewById(R.id.timer);
        accountLayout = (RelativeLayout) rootView.findViewById(R.id.llay_accno_register);
        otpLayout = (LinearLayout) rootView.findViewById(R.id.llay_otpregister);
        atmRegisterButton = (Button) rootView.findViewById(R.id.btn_atm_register);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorLayout);
        atmRegisterButton.setOnClickListener(this);
        otpRegisterButton = (Button) rootView.findViewById(R.id.btn_otp_register);
        otpRegisterButton.setOnClickListener(this);
        resendOtpLayout = (LinearLayout) rootView.findViewById(R.id.llay_resend_otp);
        resendOtpLayout.setOnClickListener(this);
        otpInput = (EditText) rootView.findViewById(R.id.edit_otp);
        eyeShowIcon = (ImageView) rootView.findViewById(R.id.otp_eyeshow);
        eyeHideIcon = (ImageView) rootView.findViewById(R.id.otp_eyehide);
        eyeShowIcon.setOnClickListener(this);
        eyeHideIcon.setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.btn_otpcancel)).setOnClickListener(this);
        captchaText = (TextView) rootView.findViewById(R.id.captcha);
        otpDescriptionText = (TextView) rootView.findViewById(R.id.text_otp_descrption);
        appSessionHelper.applyFont(atmRegisterButton, themeColor);
        appSessionHelper.applyFont(otpRegisterButton, themeColor);
        // Attached after the views are found, because the watcher writes back into
        // cardExpiryInput.
        cardExpiryInput.addTextChangedListener(expiryDateWatcher);
        try {
            // Both values use the same key derivation as saveLocation. sessionToken is sent with
            // the enquiry, OTP, save and IMEI requests.
            bankId = encryptionModule.decrypt(AppPreferences.getBankId(appContext), CryptoHelper.deriveKey(AppPreferences.getAndroidid(appContext), UiHelper.toKey(UiHelper.getDeviceKey(appContext))));
            sessionToken = encryptionModule.decrypt(AppPreferences.getMobileimei(appContext), CryptoHelper.deriveKey(AppPreferences.getAndroidid(appContext), UiHelper.toKey(UiHelper.getDeviceKey(appContext))));
            registrationMode = AppPreferences.getRegistrationBased(appContext);
            if (registrationMode.equalsIgnoreCase("CIFNUMBER")) {
                accountNumText.setText(getText(R.string.account_no));
                confirmAccountNumText.setText(getText(R.string.text_confirm_acc_num));
            } else {
                accountNumText.setText(getText(R.string.text_cif1_no));
                confirmAccountNumText.setText(getText(R.string.text_confirmcifno1));
            }
        } catch (Exception e) {
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (otpSmsReceiver != null) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(otpSmsReceiver);
        }
    }

    @Override
    public void onResume() {
        // Registered before super and removed in onPause, so OTP broadcasts are ignored while the
        // fragment is paused.
        LocalBroadcastManager.getInstance(appContext).registerReceiver(otpSmsReceiver, new IntentFilter("otp"));
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Stops the countdown and any pending one-shot location update, so neither calls back into
        // a destroyed fragment.
        if (otpCountDownTimer != null) {
            otpCountDownTimer.cancel();
        }
        if (fusedLocationClient != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
    }
}
