/*
 * Runs a six-box OTP entry screen that sends the typed code to a verify call and routes the user
 * by the screen state the server returns. initViews sets up the boxes and their key and text
 * listeners, a 30-second resend countdown, a location callback and a random six-digit challenge.
 * onSubmitOtp checks the boxes and calls verifyOtp. Its callback decrypts the reply, checks that
 * the challenge comes back unchanged, copies that state's fields into default SharedPreferences
 * through one shared editor, and opens MainScreenStateActivity with a screen_state extra.
 * Navigation goes through startNextScreen, which blocks flagged devices and waits for camera and
 * location permissions, retrying from onRequestPermissionsResult.
 */
package com.altetix.cedge.cedge.disa.Activity.customerOtpVerification;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.altetix.cedge.cedge.activity.SSS;
import com.altetix.cedge.cedge.disa.Activity.mainScreenState.MainScreenStateActivity;
import com.altetix.cscb.cscb.R;

import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityHelper;
import unnamed.KeyValuePair;
import retrofit2.Response;
import retrofit2.Call;
import unnamed.CryptoUtil;
import unnamed.DeviceInfo;
import unnamed.ApiCallback;
import unnamed.RootDetector;
import unnamed.ApiService;
import com.google.android.gms.location.FusedLocationProviderClient;
import unnamed.LocaleHelper;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.play.core.splitcompat.SplitCompat;
import unnamed.ToastHelper;

/**
 * Results returned to the caller are RESULT_CANCELED on Back, 2 when screen state 0000 arrives, 4
 * on HTTP 400, and 3 on any HTTP code other than 200, 400, 401 and 500. The other successful
 * states do not return a result: startNextScreen replaces the whole task with
 * MainScreenStateActivity instead.
 */
public class CustomerOTPVerificationActivity extends AppCompatActivity {

    /**
     * The six one-character boxes are read in order 1 to 6 to form the OTP. Focus moves between
     * them through OtpTextWatcher and the DEL key listeners set in initViews.
     */
    private EditText otpBox1,otpBox2,otpBox3,otpBox4,otpBox5,otpBox6, hiddenInput;
    /**
     * Written only by locationCallback, so both stay 0 until a fix is delivered. resendOtp copies
     * them as strings into its lat and lon entries.
     */
    private double latitude = 0; // get latitude
    private double longitude = 0; // get longitude
    /**
     * One watcher per box, created once in initViews and attached or removed as a group by
     * toggleOtpWatchers. Each one holds its own box, so afterTextChanged can decide where focus
     * goes next.
     */
    private CustomerOTPVerificationActivity.OtpTextWatcher otpWatcher1, otpWatcher2, otpWatcher3, otpWatcher4, otpWatcher5, otpWatcher6;
    ImageView bankLogo;
    /**
     * Intent that verifyOtp builds for each screen state. startNextScreen keeps it here when
     * permissions are missing, so onRequestPermissionsResult can retry the same navigation once
     * the dialog closes.
     */
    Intent mainScreenIntent;
    /**
     * Scratch values read from the verify reply inside verifyOtp's switch and then copied into
     * preferences. Helper methods read secondIdType, firstIdType, kycType and referenceNo from
     * these fields, so each must be assigned before its helper is called.
     */
    String waitMessage,accountNo, kccFirstName, kccMobileNo, kccMsg, firstIdType, firstName, gender, middleName, lastName, instaToDigital, primaryIdNumber,kycDaysLeft,
            branchId, mobileNo, profilePhoto,secondIdNumber, secondIdType,lastDocItem, referenceNo, screenState, kycType, videoLink, kycDaysLeftMsg,
            lastOverLimitDate, dob, genderLabel = null, genderCode = null;
    String houseNo, street, postOffice, subDistrict, district, state, country, postalCode, appFlow;
    String branchName, debitCard, internetBanking, mobileBanking, smsFlag, chequeBook, rejectMsg;
    /**
     * Filled by populateIdProofTypes. After its loop, idProofLabel and idProofCode hold the entry
     * that sorts last by label.
     */
    TreeMap<String, String> idProofMap;
    String idProofLabel, idProofCode;
    JSONObject userDetails, perAddress, fullAddress, videoAction, kccDetails;
    JSONArray branchNames, profileArray, documentList;
    LinearLayout resendLayout;
    /**
     * Fused location client, request and callback, all built in initViews. The request asks for
     * high accuracy every 20 seconds.
     */
    private FusedLocationProviderClient locationClient;
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;
    private TextView bankNameView;
    private Button timerButton, resendButton;
    private ImageButton nextButton;
    /**
     * challengeCode is the six-digit string made in initViews and sent by verifyOtp. A reply is
     * acted on only if it carries the same value back. timestamp holds the creation time in
     * milliseconds.
     */
    private String challengeCode, timestamp;
    /**
     * When FALSE, toggleOtpWatchers attaches the six watchers, and when TRUE it removes them.
     * onOtp1Focus resets it to FALSE each time box 1 gains focus.
     */
    private Boolean watchersDetached = Boolean.FALSE;
    ActivityHelper alertHelper;
    SharedPreferences prefs;
    /**
     * A single editor created in initViews and used by every method. Puts collect on it and are
     * written only when some method calls apply, which writes every pending put at once, including
     * any left over from an earlier branch.
     */
    SharedPreferences.Editor prefsEditor;
    /**
     * The six boxes joined in order, set by onSubmitOtp and sent as the otp field by verifyOtp.
     */
    String enteredOtp;

    /**
     * Opens the given screen as the new root of the task. If RootDetector.isDeviceRooted() returns
     * true, it shows an alert and goes nowhere. If camera or location permission is missing, it
     * keeps the intent in mainScreenIntent so onRequestPermissionsResult can call this method
     * again after the user answers.
     */
    public void startNextScreen(Intent intent) {
        if (RootDetector.isDeviceRooted())
            alertHelper.showAlert(R.string.Alert, getString(R.string.rootdetected), R.drawable.no);
        else{
            // requestPermissionsIfNeeded(false) both checks the permissions and, when any is
            // missing, shows the system request with code 1 before returning false.
            if (requestPermissionsIfNeeded(false)) {
                // NEW_TASK together with CLEAR_TASK removes this activity and everything under it,
                // so Back from the next screen cannot return to OTP entry. finish() then ends this
                // instance directly.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
            else
                mainScreenIntent = intent;
        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale-wrapped context has to reach super so that resources resolve in the chosen
        // language. SplitCompat.installActivity then lets this activity use code and resources
        // from split modules installed on demand.
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
        SplitCompat.installActivity(this);
    }

    @Override
    public void onBackPressed() {

        // Returns RESULT_CANCELED with an empty intent and finishes, so the caller can tell the
        // user left without completing verification.
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_otp_verification);

        // ADJUST_PAN shifts the window so the focused box stays above the keyboard instead of
        // resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Initialize views
        initViews();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        // Only request code 1 is handled, and only while a navigation is pending. The recheck
        // passes isBack true, so a refusal does not reopen the dialog in a loop. The user then
        // stays on this screen and the pending intent is kept for a later attempt.
        if (requestCode == 1 && mainScreenIntent != null && requestPermissionsIfNeeded(true))
            startNextScreen(mainScreenIntent);
    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Returns true only when CAMERA, ACCESS_FINE_LOCATION and ACCESS_COARSE_LOCATION are all
     * granted. Missing ones are collected in that order and requested together in one dialog with
     * code 1, whose answer arrives in onRequestPermissionsResult. isBack is a Boolean, so passing
     * null would throw when it is unboxed.
     */
    private boolean requestPermissionsIfNeeded(Boolean isBack) {
        int greenStatusCheck = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int blueStatusCheck = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int blueStatusCheck2 = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (greenStatusCheck != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.CAMERA);

        if (blueStatusCheck != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);

        if (blueStatusCheck2 != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);

        if (!listPermissionsNeeded.isEmpty()) {
            // When called back from the permission result no new request is made, so a denial ends
            // the attempt instead of prompting again.
            if(!isBack){
                androidx.core.app.ActivityCompat.requestPermissions(this,
                        listPermissionsNeeded.toArray(new String[0]),
                        1);
            }
            return false;
        }
        else
            return true;
    }

    /**
     * Finds the label whose code equals firstIdType, ignoring case, and stores it under
     * spinnerSelectedPrimaryID. firstIdType must be set first, since a null value throws. Example:
     * firstIdType "07" matches the Pan Card entry, so that label is saved and applied. A code with
     * no entry saves nothing and leaves any earlier value in place.
     */
    private void populateIdProofTypes() {

        // TreeMap keeps the keys sorted, so the loop visits entries by label text, not by code.
        // The double-brace form creates an anonymous subclass that holds a reference to this
        // activity.
        idProofMap = new TreeMap<String, String>() {
            {
                put("Passport with same address", "04");
                put("Passport(Different address)", "05");
                put("Election ID Card", "06");
                put("Pan Card", "07");
                put("Driving Licence", "10");
                put("00", "00");
            }
        };
        final List<KeyValuePair> listTypeIDProof = new ArrayList<>();

        for (Map.Entry<String, String> entry : idProofMap.entrySet()) {

            idProofLabel = entry.getKey();
            idProofCode = entry.getValue();
            listTypeIDProof.add(new KeyValuePair(idProofLabel, idProofCode));

            // The codes in the map are distinct, so at most one label matches. It is applied as
            // soon as it is found, together with any other pending puts on the shared editor.
            if(firstIdType.equalsIgnoreCase(idProofCode)){
                prefsEditor.putString("spinnerSelectedPrimaryID", idProofLabel);
                prefsEditor.apply();
            }

        }
    }

    /**
     * Maps secondIdType to the label stored under spinnerEditSelectedProof. Codes 04, 05, 06, 07
     * and 10 give the same labels as populateIdProofTypes, and form60 in any case gives Form 60.
     * Any other code writes nothing, so the old value stays. Nothing is applied here, so the
     * caller's later apply writes the put. secondIdType must be non-null.
     */
    private void saveSelectedIdProof(){

        if(secondIdType.equalsIgnoreCase("04"))
            prefsEditor.putString("spinnerEditSelectedProof", "Passport with same address");
        else if(secondIdType.equalsIgnoreCase("05"))
            prefsEditor.putString("spinnerEditSelectedProof", "Passport(Different address)");
        else if(secondIdType.equalsIgnoreCase("06"))
            prefsEditor.putString("spinnerEditSelectedProof", "Election ID Card");
        else if(secondIdType.equalsIgnoreCase("07"))
            prefsEditor.putString("spinnerEditSelectedProof", "Pan Card");
        else if(secondIdType.equalsIgnoreCase("10"))
            prefsEditor.putString("spinnerEditSelectedProof", "Driving Licence");
        else if(secondIdType.equalsIgnoreCase("form60"))
            prefsEditor.putString("spinnerEditSelectedProof", "Form 60");

    }

    /**
     * Builds the whole screen: preferences, views, countdown, location setup, the challenge code
     * and the box listeners. CommitPrefEdits is suppressed because the editor is kept in a field
     * and applied elsewhere. UseCompatLoadingForDrawables covers the getDrawable call used for the
     * logo.
     */
    @SuppressLint({"CommitPrefEdits", "UseCompatLoadingForDrawables"})
    private void initViews() {

        // Default SharedPreferences is the store every later method reads and writes, including
        // the mobile_no that the network calls use.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        timerButton = findViewById(R.id.btn_showTimer);
        resendLayout = findViewById(R.id.ll_OTP_resend);
        nextButton = findViewById(R.id.btn_mobileVerification_next);
        resendButton = findViewById(R.id.btn_mobileVerification_Resend);
        hiddenInput = findViewById(R.id.edit_hidden);
        // These box ids must match the cases in OtpTextWatcher's switch, because that switch is
        // how each watcher knows which box it belongs to.
        otpBox1 = findViewById(R.id.edit_mobileVerification_otp1);
        otpBox2 = findViewById(R.id.edit_mobileVerification_otp2);
        otpBox3 = findViewById(R.id.edit_mobileVerification_otp3);
        otpBox4 = findViewById(R.id.edit_mobileVerification_otp4);
        otpBox5 = findViewById(R.id.edit_mobileVerification_otp5);
        otpBox6 = findViewById(R.id.edit_mobileVerification_otp6);

        // The resend button stays hidden until the countdown started below reaches onFinish.
        resendButton.setVisibility(View.GONE);

        // The bank name and logo views live inside the included app_bar layout, so they are looked
        // up from that view rather than from the activity root.
        View actionBar = findViewById(R.id.app_bar);

        bankLogo = actionBar.findViewById(R.id.imgView_customAppBar_bankLogo);
        bankNameView = actionBar.findViewById(R.id.tv_customAppBar_bankName);

        bankNameView.setText(R.string.cedgetechnologies);
        bankLogo.setImageDrawable(getResources().getDrawable(R.drawable.cedgelogo));
        // Started only after timerButton, resendButton and resendLayout are found, because its
        // tick and finish callbacks use all three.
        startResendTimer();

        // Google location services for geo-location of user
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        locationRequest = LocationRequest.create();
        // High accuracy with a 20000 ms interval is the rate this request asks of the fused
        // provider.
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(20000);

        // Keeps only the newest fix. The loop overwrites latitude and longitude for each location
        // in the batch, so the last one wins. A null result returns early and leaves the earlier
        // values in place.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {

                if (locationResult == null) {
                    return;
                }
                for (Location location : locationResult.getLocations()) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                }
            }
        };

        //Generate Challenge

        int n = 1000000;
        // nextInt(1000000) returns 0 to 999999, and %06d pads to six digits. For example 4821
        // becomes "004821", so the challenge is always exactly six characters.
        String otpCodeInt = String.format("%06d", new SecureRandom().nextInt(n));

        // The challenge code is taken from the random value
        timestamp = String.valueOf(System.currentTimeMillis());
        // verifyOtp sends this value and compares it, ignoring case, with the challenge field of
        // the reply before acting on any screen state.
        challengeCode = otpCodeInt;

        // Each watcher is given its own box so afterTextChanged can switch on that box's id.
        otpWatcher1 = new CustomerOTPVerificationActivity.OtpTextWatcher(otpBox1);
        otpWatcher2 = new CustomerOTPVerificationActivity.OtpTextWatcher(otpBox2);
        otpWatcher3 = new CustomerOTPVerificationActivity.OtpTextWatcher(otpBox3);
        otpWatcher4 = new CustomerOTPVerificationActivity.OtpTextWatcher(otpBox4);
        otpWatcher5 = new CustomerOTPVerificationActivity.OtpTextWatcher(otpBox5);
        otpWatcher6 = new CustomerOTPVerificationActivity.OtpTextWatcher(otpBox6);

        // Each time box 1 gains focus, onOtp1Focus attaches the watchers again through
        // toggleOtpWatchers.
        otpBox1.setOnFocusChangeListener((v, hasFocus) -> onOtp1Focus(v, hasFocus));
        // Attaches the six watchers now, because watchersDetached starts as FALSE.
        toggleOtpWatchers();

        // DEL in boxes 2 to 5 clears every box from 1 up to the one pressed. The handlers return
        // false, so the EditText still processes the key itself.
        otpBox2.setOnKeyListener((v, keyCode, event) -> onOtp2Key(v, keyCode,
                event));

        otpBox3.setOnKeyListener((v, keyCode, event) -> onOtp3Key(v, keyCode,
                event));

        otpBox4.setOnKeyListener((v, keyCode, event) -> onOtp4Key(v, keyCode,
                event));

        otpBox5.setOnKeyListener((v, keyCode, event) -> onOtp5Key(v, keyCode,
                event));

        // DEL in box 6 clears boxes 1 to 5 and puts focus on box 1 with the keyboard kept visible.
        // Box 6's own text is left to normal key handling, because the listener returns false.
        otpBox6.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The event action is not checked, so this runs on both key down and key up.
                // Clearing empty boxes a second time changes nothing.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    focusWithSoftInput(otpBox1);
                    otpBox1.setText("");
                    otpBox2.setText("");
                    otpBox3.setText("");
                    otpBox4.setText("");
                    otpBox5.setText("");
                    // Moves the cursor to the end of box 1, which is position 0 right after
                    // clearing.
                    otpBox1.setSelection(otpBox1.getText().length());
                }
                return false;
            }
        });

        nextButton.setOnClickListener(v -> onSubmitOtp(v));
        resendButton.setOnClickListener(v -> onResendClicked(v));
    }

    /**
     * When box 1 gains focus, resets watchersDetached and reattaches the watchers, so the
     * forward-focus behaviour is active from the first digit.
     */
    private void onOtp1Focus(View v, boolean hasFocus) {
        if (hasFocus) {
            watchersDetached = Boolean.FALSE;
            toggleOtpWatchers();
        }
    }

    /**
     * Backspace in box 2 empties boxes 1 and 2 so entry restarts at the first digit. Emptying box
     * 2 also fires its watcher, which moves focus to box 1.
     */
    private boolean onOtp2Key(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            otpBox1.setText("");
            otpBox2.setText("");
            // With box 1 empty the selection is 0, which puts the caret at the start.
            otpBox1.setSelection(otpBox1.getText().length());
        }
        return false;
    }

    /**
     * Same rule for box 3: boxes 1 to 3 are emptied, and the watchers of boxes 2 and 3 move focus
     * to box 1.
     */
    private boolean onOtp3Key(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            otpBox1.setText("");
            otpBox2.setText("");
            otpBox3.setText("");
            otpBox1.setSelection(otpBox1.getText().length());
        }
        return false;
    }

    /**
     * Same rule for box 4: boxes 1 to 4 are emptied and focus returns to box 1 through the
     * watchers.
     */
    private boolean onOtp4Key(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            otpBox1.setText("");
            otpBox2.setText("");
            otpBox3.setText("");
            otpBox4.setText("");
            otpBox1.setSelection(otpBox1.getText().length());
        }
        return false;
    }

    /**
     * Same rule for box 5: boxes 1 to 5 are emptied and focus returns to box 1 through the
     * watchers.
     */
    private boolean onOtp5Key(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            otpBox1.setText("");
            otpBox2.setText("");
            otpBox3.setText("");
            otpBox4.setText("");
            otpBox5.setText("");
            otpBox1.setSelection(otpBox1.getText().length());
        }
        return false;
    }

    /**
     * Builds enteredOtp from all six boxes, then checks them in order. The first empty box gets
     * focus and nothing is sent. Example: boxes 1 to 3 filled and box 4 empty puts focus on box 4.
     * When all six hold text, verifyOtp is called with the joined string.
     */
    private void onSubmitOtp(View v) {
        enteredOtp = otpBox1.getText().toString() + otpBox2.getText().toString() + otpBox3.getText().toString() + otpBox4.getText().toString() + otpBox5.getText().toString() +
                otpBox6.getText().toString();
        // An empty first box goes to the final else, which only focuses box 1.
        if (otpBox1.length() > 0) {
            if (otpBox2.length() <= 0) {
                otpBox2.requestFocus();
            } else if (otpBox3.length() <= 0) {
                otpBox3.requestFocus();
            } else if (otpBox4.length() <= 0) {
                otpBox4.requestFocus();
            } else if (otpBox5.length() <= 0) {
                otpBox5.requestFocus();
            } else if (otpBox6.length() <= 0) {
                 otpBox6.requestFocus();
            } else if (enteredOtp.equalsIgnoreCase(enteredOtp)) {
                verifyOtp();
            } else {
                ToastHelper.makeText(this, "Invalid OTP", Toast.LENGTH_LONG, true).show();
                otpBox6.setText("");
                otpBox5.setText("");
                otpBox4.setText("");
                otpBox3.setText("");
                otpBox2.setText("");
                otpBox1.setText("");
                otpBox1.requestFocus();
            }
        } else {
            otpBox1.requestFocus();
        }
    }

    /**
     * Requests a new code, then empties all six boxes, hides the resend row and focuses box 1.
     * resendOtp only enqueues the call, so these steps run while the request is still in flight.
     */
    private void onResendClicked(View v) {
        resendOtp();
        otpBox1.setText("");
        otpBox2.setText("");
        otpBox3.setText("");
        otpBox4.setText("");
        otpBox5.setText("");
        otpBox6.setText("");
        // Hiding the row takes the resend button away until the activity is created again, since
        // the countdown that reveals it runs only from initViews.
        resendLayout.setVisibility(View.GONE);
        otpBox1.requestFocus();
    }

    /**
     * requestFocus returns false when the view cannot take focus. In that case the soft-input mode
     * is left as it was.
     */
    private void focusWithSoftInput(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Adds or removes all six watchers together, depending on watchersDetached.
     */
    private void toggleOtpWatchers() {
        if (!watchersDetached) {
            otpBox1.addTextChangedListener(otpWatcher1);
            otpBox2.addTextChangedListener(otpWatcher2);
            otpBox3.addTextChangedListener(otpWatcher3);
            otpBox4.addTextChangedListener(otpWatcher4);
            otpBox5.addTextChangedListener(otpWatcher5);
            otpBox6.addTextChangedListener(otpWatcher6);
        } else {
            otpBox1.removeTextChangedListener(otpWatcher1);
            otpBox2.removeTextChangedListener(otpWatcher2);
            otpBox3.removeTextChangedListener(otpWatcher3);
            otpBox4.removeTextChangedListener(otpWatcher4);
            otpBox5.removeTextChangedListener(otpWatcher5);
            otpBox6.removeTextChangedListener(otpWatcher6);
        }
    }

    /**
     * Counts down 30 seconds in one-second ticks and writes the remaining time on the timer
     * button. When it ends, the timer button is swapped for the resend button and row.
     */
    private void startResendTimer() {

        new CountDownTimer(30000, 1000) {

            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {

                //code to convert milliseconds to format of hh:mm:ss//
                NumberFormat f = new DecimalFormat("00");
                // Splits the remaining milliseconds into hh:mm:ss. For 25400 ms, hour and min are
                // 0 and sec is 25, so the button shows the resendIn text followed by 00:00:25.
                // With a 30-second total, the hour and minute parts are always 00.
                long hour = (millisUntilFinished / 3600000) % 24;
                long min = (millisUntilFinished / 60000) % 60;
                long sec = (millisUntilFinished / 1000) % 60;
                timerButton.setText(getResources().getString(R.string.resendIn) + " " + f.format(hour) + ":" + f.format(min) + ":" + f.format(sec));

            }

            // Shows the resend controls and hides the countdown button. This runs once per timer.
            public void onFinish() {
                resendButton.setVisibility(View.VISIBLE);
                resendLayout.setVisibility(View.VISIBLE);
                timerButton.setVisibility(View.GONE);
            }
        }.start();
    }

    /**
     * Writes the array as numbered lines under docList and applies. Example: ["Photo", "Address"]
     * becomes "1. Photo\n2. Address\n", and lastDocItem ends as "2. Address". An empty array
     * writes nothing, so an older docList stays. JSONException from the reads goes to verifyOtp's
     * catch.
     */
    private void saveDocumentList(JSONArray documentList) throws JSONException {
        List <String> docList = new ArrayList<>();

        if (documentList.length() > 0){

            for (int i = 0; i < documentList.length(); i++) {
                // The assignment inside add keeps the most recent numbered line in lastDocItem as
                // the list is built.
                docList.add(lastDocItem = (i + 1)+ ". " + documentList.getString(i));
            }

            StringBuilder sb = new StringBuilder();

            for (String s : docList) {
                sb.append(s);
                sb.append("\n");
            }

            // String.valueOf on the StringBuilder produces its full text, including the trailing
            // newline after the last item.
            prefsEditor.putString("docList", String.valueOf(sb));
            prefsEditor.apply();

        }
    }

    /**
     * Shows a loading dialog and enqueues apiService.resendOtp with the stored mobile_no as its
     * only argument. The reply arrives on the callback. The dialog is dismissed first in both
     * onResponse and onFailure.
     */
    private void resendOtp() {

        // Cancelable is true, so the user can close the spinner with Back while the call
        // continues. The callback still calls dismiss when the reply arrives.
        AlertDialog.Builder loadingDialog = new AlertDialog.Builder(CustomerOTPVerificationActivity.this);
        loadingDialog.setCancelable(true);
        loadingDialog.setView(R.layout.layout_loading_dialog);
        AlertDialog dialog = loadingDialog.create();
        // requireNonNull makes a missing dialog window throw right here. The transparent
        // background lets the loading layout show without the dialog's own frame.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        ApiService apiService = new ApiService();
        // mobile_no must already be in preferences from an earlier screen. A missing key gives
        // null.
        final String endPoint = prefs.getString("mobile_no", null);

        Map<String, String> details = new HashMap<>();

            details.put("lat", String.valueOf(latitude));
            details.put("lon", String.valueOf(longitude));

            String base64Details = CryptoUtil.encrypt(details);
            Map<String, String> req = new HashMap<>();
            req.put("data", base64Details);


        apiService.resendOtp(endPoint).enqueue(new ApiCallback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                dialog.dismiss();
                // On 200, the server message is shown only when status_code is not 1. A status of
                // 1 leaves the screen as it is, with the boxes already cleared by onResendClicked.
                switch (response.code()) {
                    case 200:
                        String responseBody = response.body();
                        try {
                            // The body is a JSON wrapper whose data string is passed to
                            // CryptoUtil.decrypt. The decrypted text is then parsed again as the
                            // real reply.
                            JSONObject responseJSON = new JSONObject(responseBody);
                            String base641Response = responseJSON.getString("data");
                            String encryptedResponse = CryptoUtil.decrypt(base641Response);
                            responseJSON = new JSONObject(encryptedResponse);
                            if (!responseJSON.getString("status_code").equalsIgnoreCase("1"))
                                ToastHelper.makeText(CustomerOTPVerificationActivity.this, responseJSON.getString("message"), Toast.LENGTH_LONG, true).show();
                        } catch (JSONException e) {
                            // A body that is not JSON, lacks data or status_code, or decrypts to
                            // non-JSON text ends here with the invalidResponse toast.
                            ToastHelper.makeTextFromRes(CustomerOTPVerificationActivity.this, R.string.invalidResponse, Toast.LENGTH_LONG, true).show();
                        }
                        break;

                    // 400 finishes with result code 4. 401 applies pending edits and starts SSS
                    // with CLEAR_TOP without finishing this activity. 500 only shows a toast, and
                    // any other code finishes with result code 3.
                    case 400:
                        setResult(4);
                        finish();
                        break;
                    case 401:
                        prefsEditor.apply();
                        Intent intent = new Intent(CustomerOTPVerificationActivity.this, SSS.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        break;
                    case 500:
                        ToastHelper.makeText(CustomerOTPVerificationActivity.this, getResources().getString(R.string.generalValueFirstErrorMsg), Toast.LENGTH_LONG, true).show();
                        break;
                    default:
                        setResult(3);
                        finish();
                        break;
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                dialog.dismiss();
                // A transport failure only dismisses the dialog and shows the general error toast.
                // No result is set.
                ToastHelper.makeText(CustomerOTPVerificationActivity.this, getResources().getString(R.string.generalValueFirstErrorMsg), Toast.LENGTH_LONG, true).show();
            }
        });

    }

    /**
     * Stores the icon resource id as text, plus title, subtitle and sub-heading for kycType 1, 2
     * or 3 (compared ignoring case). It then adds referenceCode from referenceNo and applies. Any
     * other kycType returns before writing anything, including referenceCode. kycType and
     * referenceNo must be assigned first.
     */
    private void setKycScreenDetails(){

        if(kycType.equalsIgnoreCase("1")){
            // The drawable is saved as its integer resource id in string form, so readers have to
            // parse it back to an int.
            prefsEditor.putString("image", String.valueOf(R.drawable.ic_videocall));
            prefsEditor.putString("title", getResources().getString(R.string.videokyc));
            prefsEditor.putString("subTitle", getResources().getString(R.string.youhaveselectedvideokyc));
            prefsEditor.putString("subHeadTitle", getResources().getString(R.string.kycViaVideoCall));

        }
        else if(kycType.equalsIgnoreCase("2")){
            prefsEditor.putString("image", String.valueOf(R.drawable.ic_branchvisit));
            prefsEditor.putString("title", getResources().getString(R.string.branchvisit));
            prefsEditor.putString("subTitle", getResources().getString(R.string.youhaveselectedbranchvisit));
            prefsEditor.putString("subHeadTitle", getResources().getString(R.string.ekycViaBiometric));
        }
        else if(kycType.equalsIgnoreCase("3")){
            prefsEditor.putString("image", String.valueOf(R.drawable.ic_docverified));
            prefsEditor.putString("title", getResources().getString(R.string.doucmentverification));
            prefsEditor.putString("subTitle", getResources().getString(R.string.youhaveselecteddocumentverification));
            prefsEditor.putString("subHeadTitle", getResources().getString(R.string.kycViaDocumentVerification));
        }
        else {
            return;
        }
        // Reached only for a recognized kycType, because of the early return. apply also writes
        // any puts the caller queued before this call.
        prefsEditor.putString("referenceCode", referenceNo);
        prefsEditor.apply();
    }

    /**
     * Sends the challenge, the entered OTP, device details and the stored KCC account number, then
     * routes on the reply. Only when status_code is 1 and the returned challenge equals
     * challengeCode does it read screen_state, store that state's fields and navigate. Other
     * status codes show the server message.
     */
    private void verifyOtp() {

        // Same cancelable, transparent loading dialog as resendOtp, dismissed at the start of both
        // callbacks.
        AlertDialog.Builder loadingDialog = new AlertDialog.Builder(CustomerOTPVerificationActivity.this);
        loadingDialog.setCancelable(true);
        loadingDialog.setView(R.layout.layout_loading_dialog);
        AlertDialog dialog = loadingDialog.create();
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        ApiService apiService = new ApiService();
        final String endPoint = prefs.getString("mobile_no", null);

        Map<String, String> details = new HashMap<>();

            // The request map: challenge lets the reply be matched to this screen, DeviceInfo
            // supplies the device model, manufacturer and OS version, and acc_no falls back to an
            // empty string when kccAcctNo was never stored.
            details.put("challenge", challengeCode);
            details.put("otp", enteredOtp);
            details.put("device_model", DeviceInfo.model);
            details.put("device_manufacturer", DeviceInfo.manufacturer);
            details.put("device_os_version", DeviceInfo.osVersion);
            details.put("acc_no", prefs.getString("kccAcctNo",""));

            // The whole map is passed through CryptoUtil.encrypt and sent under the single key
            // data.
            String base64Details = CryptoUtil.encrypt(details);
            Map<String, String> req = new HashMap<>();
            req.put("data", base64Details);


        // The stored mobile_no is passed along with the body. HTTP codes are handled as in
        // resendOtp, except that 500 and transport failure use generalApiErrorMsg.
        apiService.verifyOtp(req, endPoint).enqueue(new ApiCallback<String>() {
           @Override
            public void onResponse(Call<String> call, Response<String> response) {
                dialog.dismiss();
                switch (response.code()) {
                    case 200:
                        String responseBody = response.body();

                        try {
                            // As in resendOtp, the outer JSON's data field is decrypted and parsed
                            // again. encryptedResponse holds the decrypted text and is reused by
                            // state 41.
                            JSONObject responseJSON = new JSONObject(responseBody);
                            String base641Response = responseJSON.getString("data");
                            String encryptedResponse = CryptoUtil.decrypt(base641Response);
                            responseJSON = new JSONObject(encryptedResponse);
                            // status_code 1 means success. Anything else falls through to the
                            // message toast branches near the end of the try block.
                            if (responseJSON.getString("status_code").equalsIgnoreCase("1")) {
                                // A reply whose challenge differs, ignoring case, is treated as
                                // invalid, and nothing is stored.
                                if (responseJSON.getString("challenge").equalsIgnoreCase(challengeCode)) {

                                    // Each case builds a new MainScreenStateActivity intent,
                                    // copies that state's fields into preferences, applies them,
                                    // and passes the state along as the screen_state extra through
                                    // startNextScreen.
                                    String screenStateCode = responseJSON.getString("screen_state");

                                        // Store the returned details and open the main screen in the returned state
                                        switch (screenStateCode) {

                                            // State 0000 only refreshes mobile_no and returns
                                            // result code 2 to the caller, without opening the
                                            // main screen.
                                            case "0000":

                                                mainScreenIntent = new Intent(CustomerOTPVerificationActivity.this, MainScreenStateActivity.class);

                                                userDetails = responseJSON.getJSONObject("user_details");
                                                mobileNo = userDetails.getString("mobile_no");

                                                prefsEditor.putString("mobile_no", mobileNo);
                                                prefsEditor.apply();
                                                setResult(2);
                                                finish();

                                                break;

                                            // State 11 carries the full profile: name, IDs,
                                            // branch, birth date, permanent address, service flags
                                            // and KYC-deadline data. Keys read with getString are
                                            // required, and any missing one throws. street,
                                            // is_insta_to_digital and the five service flags fall
                                            // back to defaults when absent.
                                            case "11":

                                                mainScreenIntent = new Intent(CustomerOTPVerificationActivity.this, MainScreenStateActivity.class);

                                                userDetails = responseJSON.getJSONObject("user_details");
                                                perAddress = userDetails.getJSONObject("per_address");

                                                profileArray = userDetails.getJSONArray("profile");
                                                // Only the first element of profile is used. An
                                                // empty array throws JSONException, which ends in
                                                // the invalidResponse toast before any apply.
                                                profilePhoto = profileArray.getString(0);

                                                mobileNo = userDetails.getString("mobile_no");

                                                branchId = userDetails.getString("branch_id");
                                                dob = userDetails.getString("dob");

                                                firstIdType = userDetails.getString("first_id_type");

                                                firstName = userDetails.getString("first_name");
                                                middleName = userDetails.getString("middle_name");
                                                gender = userDetails.getString("gender");
                                                lastName = userDetails.getString("last_name");

                                                // A missing is_insta_to_digital key is treated as
                                                // the string "false".
                                                if (userDetails.has("is_insta_to_digital")) {
                                                    instaToDigital = userDetails.getString("is_insta_to_digital");
                                                } else {
                                                    instaToDigital = "false";
                                                }

                                                primaryIdNumber = userDetails.getString("primary_id_number");

                                                branchNames = userDetails.getJSONArray("branch_name");
                                                // branch_name follows the same rule: only the first
                                                // element is used, and an empty array throws.
                                                branchName = branchNames.getString(0);

                                                appFlow = userDetails.getString("app_flow");

                                                // full_address sits inside per_address. house, po,
                                                // dist, subdist, state, pc and country are all
                                                // required.
                                                fullAddress = perAddress.getJSONObject("full_address");
                                                houseNo = fullAddress.getString("house");

                                                if (fullAddress.has("street"))
                                                    street = fullAddress.getString("street");
                                                else{
                                                    street = "";
                                                }

                                                postOffice = fullAddress.getString("po");
                                                district = fullAddress.getString("dist");
                                                subDistrict = fullAddress.getString("subdist");
                                                state = fullAddress.getString("state");
                                                postalCode = fullAddress.getString("pc");
                                                country = fullAddress.getString("country");

                                                // Each service flag defaults to "0" when absent. It
                                                // is later stored as a boolean that is true only for
                                                // the string "1".
                                                if (userDetails.has("mobile_banking"))
                                                    mobileBanking = userDetails.getString("mobile_banking");
                                                else{
                                                    mobileBanking = "0";
                                                }
                                                if (userDetails.has("internet_banking"))
                                                    internetBanking = userDetails.getString("internet_banking");
                                                else{
                                                    internetBanking = "0";
                                                }
                                                if (userDetails.has("sms"))
                                                    smsFlag = userDetails.getString("sms");
                                                else{
                                                    smsFlag = "0";
                                                }
                                                if (userDetails.has("debit_card"))
                                                    debitCard = userDetails.getString("debit_card");
                                                else{
                                                    debitCard = "0";
                                                }
                                                if (userDetails.has("chequebook"))
                                                    chequeBook = userDetails.getString("chequebook");
                                                else{
                                                    chequeBook = "0";
                                                }

                                                // kyc_days_left_msg is required and stored only when
                                                // is_kyc_days_left is "true", ignoring case.
                                                // Otherwise the previously stored message is left
                                                // untouched, while the flag itself is always
                                                // rewritten.
                                                kycDaysLeft = userDetails.getString("is_kyc_days_left");
                                                if (kycDaysLeft.equalsIgnoreCase("true")) {
                                                    kycDaysLeftMsg = userDetails.getString("kyc_days_left_msg");
                                                    prefsEditor.putString("kyc_days_left_msg", kycDaysLeftMsg);
                                                }

                                                prefsEditor.putString("is_kyc_days_Left", kycDaysLeft);


                                                // Maps the gender code to a label: F is Female, M is
                                                // Male and O is Others, with case ignored. Any other
                                                // value leaves both label and code empty, while the
                                                // raw value still goes to valueSelectedGender.
                                                if (gender.equalsIgnoreCase("F")){
                                                    genderLabel = "Female";
                                                    genderCode = "F";
                                                }
                                                else if (gender.equalsIgnoreCase("M")){
                                                    genderLabel = "Male";
                                                    genderCode = "M";
                                                }
                                                else if (gender.equalsIgnoreCase("O")) {
                                                    genderLabel = "Others";
                                                    genderCode = "O";
                                                }
                                                else {
                                                    genderLabel = "";
                                                    genderCode = "";
                                                }

                                                // In this state, locality takes the post office
                                                // value directly and spinnerState is written from
                                                // the address state.
                                                prefsEditor.putString("ppic", profilePhoto);
                                                prefsEditor.putString("mobile_no", mobileNo);
                                                prefsEditor.putString("spinnerSelectBranchCode", branchId);
                                                prefsEditor.putString("dob", dob);
                                                prefsEditor.putString("first_id_type", firstIdType);
                                                prefsEditor.putString("firstname", firstName);
                                                prefsEditor.putString("middle_name", middleName);
                                                prefsEditor.putString("lastname", lastName);
                                                prefsEditor.putString("spinnerGender", genderLabel);
                                                prefsEditor.putString("valueSelectedGender", gender);
                                                prefsEditor.putString("spinnerTitle", genderCode);
                                                prefsEditor.putString("primaryIdNumber", primaryIdNumber );
                                                prefsEditor.putString("spinnerSelectBranch", branchName );
                                                prefsEditor.putString("appFlow", appFlow );
                                                prefsEditor.putString("doorflat", houseNo);
                                                prefsEditor.putString("street", street);
                                                prefsEditor.putString("postcode", postalCode);
                                                prefsEditor.putString("locality", postOffice);
                                                prefsEditor.putString("mandaldistrict", district);
                                                prefsEditor.putString("spinnerState", state);
                                                prefsEditor.putString("spinnerCountry", country);
                                                prefsEditor.putString("is_insta_to_digital", instaToDigital);

                                                // Each flag is stored as true only when its text
                                                // equals "1", ignoring case. For example a missing
                                                // sms key gives "0", which is stored as false.
                                                prefsEditor.putBoolean("mobileBankingCheckBox", mobileBanking.equalsIgnoreCase("1"));
                                                prefsEditor.putBoolean("internetBankingCheckBox", internetBanking.equalsIgnoreCase("1"));
                                                prefsEditor.putBoolean("smsCheckBox", smsFlag.equalsIgnoreCase("1"));
                                                prefsEditor.putBoolean("debitCardCheckBox", debitCard.equalsIgnoreCase("1"));
                                                prefsEditor.putBoolean("chequeBookCheckBox", chequeBook.equalsIgnoreCase("1"));

                                                // One apply writes every put in this case, including
                                                // the KYC-deadline entries queued earlier.
                                                prefsEditor.apply();

                                                // The state travels both as this intent extra and
                                                // through the values stored in preferences.
                                                mainScreenIntent.putExtra("screen_state", "11");
                                                startNextScreen(mainScreenIntent);


                                                break;

                                            // State 12 reads the same profile as state 11, plus
                                            // second_id_number and second_id_type, which are both
                                            // required here.
                                            case "12":

                                                mainScreenIntent = new Intent(CustomerOTPVerificationActivity.this, MainScreenStateActivity.class);

                                                userDetails = responseJSON.getJSONObject("user_details");
                                                perAddress = userDetails.getJSONObject("per_address");

                                                profileArray = userDetails.getJSONArray("profile");
                                                profilePhoto = profileArray.getString(0);

                                                mobileNo = userDetails.getString("mobile_no");

                                                branchId = userDetails.getString("branch_id");
                                                dob = userDetails.getString("dob");

                                                firstIdType = userDetails.getString("first_id_type");

                                                firstName = userDetails.getString("first_name");
                                                gender = userDetails.getString("gender");
                                                middleName = userDetails.getString("middle_name");
                                                lastName = userDetails.getString("last_name");

                                                if (userDetails.has("is_insta_to_digital")) {
                                                    instaToDigital = userDetails.getString("is_insta_to_digital");

                                                } else {
                                                    instaToDigital = "false";
                                                }

                                                primaryIdNumber = userDetails.getString("primary_id_number");
                                                secondIdNumber = userDetails.getString("second_id_number");
                                                secondIdType = userDetails.getString("second_id_type");

                                                branchNames = userDetails.getJSONArray("branch_name");
                                                branchName = branchNames.getString(0);

                                                appFlow = userDetails.getString("app_flow");

                                                fullAddress = perAddress.getJSONObject("full_address");
                                                houseNo = fullAddress.getString("house");

                                                if (fullAddress.has("street"))
                                                    street = fullAddress.getString("street");
                                                else{
                                                    street = "";
                                                }

                                                postOffice = fullAddress.getString("po");
                                                district = fullAddress.getString("dist");
                                                subDistrict = fullAddress.getString("subdist");
                                                state = fullAddress.getString("state");
                                                postalCode = fullAddress.getString("pc");
                                                country = fullAddress.getString("country");


                                                if (userDetails.has("mobile_banking"))
                                                    mobileBanking = userDetails.getString("mobile_banking");
                                                else{
                                                    mobileBanking = "0";
                                                }
                                                if (userDetails.has("internet_banking"))
                                                    internetBanking = userDetails.getString("internet_banking");
                                                else{
                                                    internetBanking = "0";
                                                }
                                                if (userDetails.has("sms"))
                                                    smsFlag = userDetails.getString("sms");
                                                else{
                                                    smsFlag = "0";
                                                }
                                                if (userDetails.has("debit_card"))
                                                    debitCard = userDetails.getString("debit_card");
                                                else{
                                                    debitCard = "0";
                                                }
                                                if (userDetails.has("chequebook"))
                                                    chequeBook = userDetails.getString("chequebook");
                                                else{
                                                    chequeBook = "0";
                                                }

                                                kycDaysLeft = userDetails.getString("is_kyc_days_left");
                                                if (kycDaysLeft.equalsIgnoreCase("true")) {
                                                    kycDaysLeftMsg = userDetails.getString("kyc_days_left_msg");
                                                    prefsEditor.putString("kyc_days_left_msg", kycDaysLeftMsg);
                                                }

                                                prefsEditor.putString("is_kyc_days_Left", kycDaysLeft);

                                                if (gender.equalsIgnoreCase("F")){
                                                    genderLabel = "Female";
                                                    genderCode = "F";
                                                }
                                                else if (gender.equalsIgnoreCase("M")){
                                                    genderLabel = "Male";
                                                    genderCode = "M";
                                                }
                                                else if (gender.equalsIgnoreCase("O")){
                                                    genderLabel = "Others";
                                                    genderCode = "O";
                                                }
                                                else {
                                                    genderLabel = "";
                                                    genderCode = "";
                                                }

                                                // secondIdType has already been read, as
                                                // saveSelectedIdProof requires. Its label put is
                                                // written by the apply at the end of this case.
                                                saveSelectedIdProof();

                                                // Locality falls back to the sub-district when the
                                                // post office is empty. Example: po "" with subdist
                                                // present stores the sub-district, while any
                                                // non-empty po is stored as is.
                                                if(postOffice.equalsIgnoreCase(""))
                                                    prefsEditor.putString("locality",  subDistrict);
                                                else
                                                    prefsEditor.putString("locality",  postOffice);



                                                prefsEditor.putString("ppic", profilePhoto);
                                                prefsEditor.putString("mobile_no", mobileNo);
                                                prefsEditor.putString("spinnerSelectBranchCode", branchId);
                                                prefsEditor.putString("dob", dob);
                                                prefsEditor.putString("first_id_type", firstIdType);
                                                prefsEditor.putString("firstname", firstName);
                                                prefsEditor.putString("middle_name", middleName);
                                                prefsEditor.putString("lastname", lastName);
                                                prefsEditor.putString("spinnerGender", genderLabel);
                                                prefsEditor.putString("valueSelectedGender", gender);
                                                prefsEditor.putString("spinnerTitle", genderCode);
                                                prefsEditor.putString("primaryIdNumber", primaryIdNumber );
                                                prefsEditor.putString("selectedIDProof", secondIdNumber );
                                                prefsEditor.putString("spinnerEditSelectedProofCode", secondIdType );
                                                prefsEditor.putString("spinnerSelectBranch", branchName );
                                                prefsEditor.putString("appFlow", appFlow );
                                                prefsEditor.putString("doorflat", houseNo);
                                                prefsEditor.putString("street", street);
                                                prefsEditor.putString("postcode", postalCode);
                                                prefsEditor.putString("mandaldistrict", district);
                                                prefsEditor.putString("spinnerCountry", country);
                                                prefsEditor.putString("is_insta_to_digital", instaToDigital);

                                                prefsEditor.putBoolean("mobileBankingCheckBox", mobileBanking.equalsIgnoreCase("1"));
                                                prefsEditor.putBoolean("internetBankingCheckBox", internetBanking.equalsIgnoreCase("1"));
                                                prefsEditor.putBoolean("smsCheckBox", smsFlag.equalsIgnoreCase("1"));
                                                prefsEditor.putBoolean("debitCardCheckBox", debitCard.equalsIgnoreCase("1"));
                                                prefsEditor.putBoolean("chequeBookCheckBox", chequeBook.equalsIgnoreCase("1"));

                                                prefsEditor.apply();

                                                mainScreenIntent.putExtra("screen_state", "12");
                                                startNextScreen(mainScreenIntent);



                                                break;

                                            // State 13 needs only user_details.wait_message, which
                                            // is stored under waitMsg.
                                            case "13":    //Wait message

                                                mainScreenIntent = new Intent(CustomerOTPVerificationActivity.this, MainScreenStateActivity.class);

                                                userDetails = responseJSON.getJSONObject("user_details");

                                                waitMessage = userDetails.getString("wait_message");
                                                prefsEditor.putString("waitMsg", waitMessage);
                                                prefsEditor.apply();

                                                mainScreenIntent.putExtra("screen_state", "13");
                                                startNextScreen(mainScreenIntent);

                                                break;

                                            // State 21 reads the same profile fields as state 11
                                            // without the second ID. For locality it uses the same
                                            // post-office-or-sub-district rule as state 12.
                                            case "21":

                                                mainScreenIntent = new Intent(CustomerOTPVerificationActivity.this, MainScreenStateActivity.class);

                                                userDetails = responseJSON.getJSONObject("user_details");
                                                perAddress = userDetails.getJSONObject("per_address");

                                                profileArray = userDetails.getJSONArray("profile");
                                                profilePhoto = profileArray.getString(0);

                                                mobileNo = userDetails.getString("mobile_no");
                                                branchId = userDetails.getString("branch_id");
                                                dob = userDetails.getString("dob");

                                                firstIdType = userDetails.getString("first_id_type");

                                                firstName = userDetails.getString("first_name");
                                                middleName = userDetails.getString("middle_name");
                                                gender = userDetails.getString("gender");
                                                lastName = userDetails.getString("last_name");

                                                if (userDetails.has("is_insta_to_digital")) {
                                                    instaToDigital = userDetails.getString("is_insta_to_digital");
                                                } else {
                                                    instaToDigital = "false";
                                                }

                                                primaryIdNumber = userDetails.getString("primary_id_number");

                                                branchNames = userDetails.getJSONArray("branch_name");
                                                branchName = branchNames.getString(0);

                                                appFlow = userDetails.getString("app_flow");

                                                fullAddress = perAddress.getJSONObject("full_address");
                                                houseNo = fullAddress.getString("house");

                                                if (fullAddress.has("street"))
                                                    street = fullAddress.getString("street");
                                                else{
                                                    street = "";
                                                }

                                                district = fullAddress.getString("dist");
                                                subDistrict = fullAddress.getString("subdist");
                                                state = fullAddress.getString("state");
                                                postalCode = fullAddress.getString("pc");
                                                country = fullAddress.getString("country");


                                                if (userDetails.has("mobile_banking"))
                                                    mobileBanking = userDetails.getString("mobile_banking");
                                                else{
                                                    mobileBanking = "0";
                                                }
                                                if (userDetails.has("internet_banking"))
                                                    internetBanking = userDetails.getString("internet_banking");
                                                else{
                                                    internetBanking = "0";
                                                }
                                                if (userDetails.has("sms"))
                                                    smsFlag = userDetails.getString("sms");
                                                else{
                                                    smsFlag = "0";
                                                }
                                                if (userDetails.has("debit_card"))
                                                    debitCard = userDetails.getString("debit_card");
                                                else{
                                                    debitCard = "0";
                                                }
                                                if (userDetails.has("chequebook"))
                                                    chequeBook = userDetails.getString("chequebook");
                                                else{
                                                    chequeBook = "0";
                                                }

                                                kycDaysLeft = userDetails.getString("is_kyc_days_left");
                                                if (kycDaysLeft.equalsIgnoreCase("true")) {
                                                    kycDaysLeftMsg = userDetails.getString("kyc_days_left_msg");
                                                    prefsEditor.putString("kyc_days_left_msg", kycDaysLeftMsg);
                                                }

                                                prefsEditor.putString("is_kyc_days_Left", kycDaysLeft);



                                                if (gender.equalsIgnoreCase("F")){
                                                    genderLabel = "Female";
                                                    genderCode = "F";
                                                }
                                                else if (gender.equalsIgnoreCase("M")){
                                                    genderLabel = "Male";
                                                    genderCode = "M";
                                                }
                                                else if (gender.equalsIgnoreCase("O")){
                                                    genderLabel = "Others";
                                                    genderCode = "O";
                                                }
                                                else {
                                                    genderLabel = "";
                                                    genderCode = "";
                                                }

                                                // po is read here, after the gender mapping. A
                                                // missing key still throws before this case's apply.
                                                postOffice = fullAddress.getString("po");

                                                if(postOffice.equalsIgnoreCase(""))
                                                    prefsEditor.putString("locality",  subDistrict);
                                                else
                                                    prefsEditor.putString("locality",  postOffice);

                                                prefsEditor.putString("ppic", profilePhoto);
                                                prefsEditor.putString("mobile_no", mobileNo);
                                                prefsEditor.putString("spinnerSelectBranchCode", branchId);
                                                prefsEditor.putString("dob", dob);
                                                prefsEditor.putString("first_id_type", firstIdType);
                                                prefsEditor.putString("firstname", firstName);
                                                prefsEditor.putString("middle_name", middleName);
                                                prefsEditor.putString("lastname", lastName);
                                                prefsEditor.putString("spinnerGender", genderLabel);
                                                prefsEditor.putString("valueSelectedGender", gender);
                                                prefsEditor.putString("spinnerTitle", genderCode);
                                                prefsEditor.putString("primaryIdNumber", primaryIdNumber );
                                                prefsEditor.putString("spinnerSelectBranch", branchName );
                                                prefsEditor.putString("appFlow", appFlow );
                                                prefsEditor.putString("doorflat", houseNo);
                                                prefsEditor.putString("street", street);
                                                prefsEditor.putString("postcode", postalCode);
                                                prefsEditor.putString("mandaldistrict", district);
                                                prefsEditor.putString("spinnerCountry", country);
                                                prefsEditor.putString("is_insta_to_digital", instaToDigital);

                                                prefsEditor.putBoolean("mobileBankingCheckBox", mobileBanking.equalsIgnoreCase("1"));
                                                prefsEditor.putBoolean("internetBankingCheckBox", internetBanking.equalsIgnoreCase("1"));
                                                prefsEditor.putBoolean("smsCheckBox", smsFlag.equalsIgnoreCase("1"));
                                                prefsEditor.putBoolean("debitCardCheckBox", debitCard.equalsIgnoreCase("1"));
                                                prefsEditor.putBoolean("chequeBookCheckBox", chequeBook.equalsIgnoreCase("1"));

                                                prefsEditor.apply();

                                                mainScreenIntent.putExtra("screen_state", "21");
                                                startNextScreen(mainScreenIntent);

                                                break;

                                            // State 22 reads the profile and second ID like state
                                            // 12, but handles the address and service flags
                                            // differently.
                                            case "22":

                                                mainScreenIntent = new Intent(CustomerOTPVerificationActivity.this, MainScreenStateActivity.class);

                                                userDetails = responseJSON.getJSONObject("user_details");
                                                perAddress = userDetails.getJSONObject("per_address");

                                                profileArray = userDetails.getJSONArray("profile");
                                                profilePhoto = profileArray.getString(0);

                                                mobileNo = userDetails.getString("mobile_no");

                                                branchId = userDetails.getString("branch_id");
                                                dob = userDetails.getString("dob");

                                                firstIdType = userDetails.getString("first_id_type");

                                                firstName = userDetails.getString("first_name");
                                                gender = userDetails.getString("gender");
                                                middleName = userDetails.getString("middle_name");
                                                lastName = userDetails.getString("last_name");

                                                if (userDetails.has("is_insta_to_digital")) {
                                                    instaToDigital = userDetails.getString("is_insta_to_digital");
                                                } else {

                                                    instaToDigital = "false";
                                                }

                                                primaryIdNumber = userDetails.getString("primary_id_number");
                                                secondIdNumber = userDetails.getString("second_id_number");
                                                secondIdType = userDetails.getString("second_id_type");

                                                branchNames = userDetails.getJSONArray("branch_name");
                                                branchName = branchNames.getString(0);

                                                appFlow = userDetails.getString("app_flow");

                                                // The permanent address is read and stored only when
                                                // is_insta_to_digital is "false", ignoring case.
                                                // per_address must still exist, since it was read
                                                // earlier in this case. For other values,
                                                // full_address is not read and the stored address
                                                // keys keep their old values.
                                                if (instaToDigital.equalsIgnoreCase("false")){

                                                    fullAddress = perAddress.getJSONObject("full_address");

                                                    houseNo = fullAddress.getString("house");

                                                    // optString gives an empty street when the key is
                                                    // absent, the same result as the has/else blocks in
                                                    // the other profile states.
                                                    street = fullAddress.optString("street", "");

                                                    postOffice = fullAddress.getString("po");
                                                    district = fullAddress.getString("dist");
                                                    subDistrict = fullAddress.getString("subdist");
                                                    state = fullAddress.getString("state");
                                                    postalCode = fullAddress.getString("pc");
                                                    country = fullAddress.getString("country");

                                                    if(postOffice.equalsIgnoreCase(""))
                                                        prefsEditor.putString("locality",  subDistrict);
                                                    else
                                                        prefsEditor.putString("locality",  postOffice);


                                                    prefsEditor.putString("doorflat", houseNo);
                                                    prefsEditor.putString("street", street);
                                                    prefsEditor.putString("postcode", postalCode);
                                                    prefsEditor.putString("mandaldistrict", district);
                                                    prefsEditor.putString("spinnerCountry", country);
                                                }

                                                // optString returns "0" when a key is absent, the
                                                // same default the has/else blocks give in states
                                                // 11, 12 and 21.
                                                mobileBanking = userDetails.optString("mobile_banking", "0");
                                                internetBanking = userDetails.optString("internet_banking", "0");
                                                smsFlag = userDetails.optString("sms", "0");
                                                debitCard = userDetails.optString("debit_card", "0");
                                                chequeBook = userDetails.optString("chequebook", "0");

                                                kycDaysLeft = userDetails.getString("is_kyc_days_left");
                                                if (kycDaysLeft.equalsIgnoreCase("true")) {
                                                    kycDaysLeftMsg = userDetails.getString("kyc_days_left_msg");
                                                    prefsEditor.putString("kyc_days_left_msg", kycDaysLeftMsg);
                                                }

                                                prefsEditor.putString("is_kyc_days_Left", kycDaysLeft);

                                                if (gender.equalsIgnoreCase("F")){
                                                    genderLabel = "Female";
                                                    genderCode = "F";
                                                }
                                                else if (gender.equalsIgnoreCase("M")){
                                                    genderLabel = "Male";
                                                    genderCode = "M";
                                                }
                                                else if (gender.equalsIgnoreCase("O")){
                                                    genderLabel = "Others";
                                                    genderCode = "O";
                                                }
                                                else {
                                                    genderLabel = "";
                                                    genderCode = "";
                                                }

                                                saveSelectedIdProof();

                                                prefsEditor.putString("ppic", profilePhoto);
                                                prefsEditor.putString("mobile_no", mobileNo);
                                                prefsEditor.putString("spinnerSelectBranchCode", branchId);
                                                prefsEditor.putString("dob", dob);
                                                prefsEditor.putString("first_id_type", firstIdType);
                                                prefsEditor.putString("firstname", firstName);
                                                prefsEditor.putString("middle_name", middleName);
                                                prefsEditor.putString("lastname", lastName);
                                                prefsEditor.putString("spinnerGender", genderLabel);
                                                prefsEditor.putString("valueSelectedGender", gender);
                                                prefsEditor.putString("spinnerTitle", genderCode);
                                                prefsEditor.putString("primaryIdNumber", primaryIdNumber );
                                                prefsEditor.putString("selectedIDProof", secondIdNumber );
                                                prefsEditor.putString("spinnerEditSelectedProofCode", secondIdType );
                                                prefsEditor.putString("spinnerSelectBranch", branchName );
                                                prefsEditor.putString("appFlow", appFlow );
                                                prefsEditor.putString("is_insta_to_digital", instaToDigital);

                                                prefsEditor.putBoolean("mobileBankingCheckBox", mobileBanking.equalsIgnoreCase("1"));
                                                prefsEditor.putBoolean("internetBankingCheckBox", internetBanking.equalsIgnoreCase("1"));
                                                prefsEditor.putBoolean("smsCheckBox", smsFlag.equalsIgnoreCase("1"));
                                                prefsEditor.putBoolean("debitCardCheckBox", debitCard.equalsIgnoreCase("1"));
                                                prefsEditor.putBoolean("chequeBookCheckBox", chequeBook.equalsIgnoreCase("1"));

                                                prefsEditor.apply();

                                                mainScreenIntent.putExtra("screen_state", "22");
                                                startNextScreen(mainScreenIntent);


                                                break;

                                            // State 23 only refreshes the KYC-deadline flag and
                                            // message.
                                            case "23":

                                                mainScreenIntent = new Intent(CustomerOTPVerificationActivity.this, MainScreenStateActivity.class);

                                                userDetails = responseJSON.getJSONObject("user_details");

                                                kycDaysLeft = userDetails.getString("is_kyc_days_left");
                                                if (kycDaysLeft.equalsIgnoreCase("true")) {
                                                    kycDaysLeftMsg = userDetails.getString("kyc_days_left_msg");
                                                    prefsEditor.putString("kyc_days_left_msg", kycDaysLeftMsg);
                                                }

                                                prefsEditor.putString("is_kyc_days_Left", kycDaysLeft);
                                                prefsEditor.apply();

                                                mainScreenIntent.putExtra("screen_state", "23");
                                                startNextScreen(mainScreenIntent);

                                                break;

                                            // State 24 prepares a KYC follow-up screen from the
                                            // document list, profile photo, branch, KYC type,
                                            // reference number and video link.
                                            case "24":

                                                mainScreenIntent = new Intent(CustomerOTPVerificationActivity.this, MainScreenStateActivity.class);

                                                userDetails = responseJSON.getJSONObject("user_details");

                                                documentList = userDetails.getJSONArray("document_list");
                                                screenState = responseJSON.getString("screen_state");
                                                profileArray = userDetails.getJSONArray("profile");
                                                profilePhoto = profileArray.getString(0);
                                                appFlow = userDetails.getString("app_flow");
                                                mobileNo = userDetails.getString("mobile_no");

                                                // States 24, 32, 33 and 34 store the photo under
                                                // photoDecodedImage, while the profile states use
                                                // ppic.
                                                prefsEditor.putString("photoDecodedImage", profilePhoto);
                                                prefsEditor.putString("appFlow", appFlow );

                                                branchId = userDetails.getString("branch_id");
                                                prefsEditor.putString("spinnerSelectBranchCode", branchId);

                                                branchNames = userDetails.getJSONArray("branch_name");
                                                branchName = branchNames.getString(0);

                                                kycType = userDetails.getString("kyc_type");
                                                referenceNo = userDetails.getString("ref_no");

                                                // video_action must be an object with a video_link
                                                // entry. Either one missing throws.
                                                videoAction = userDetails.getJSONObject("video_action");

                                                videoLink = videoAction.getString("video_link");
                                                prefsEditor.putString("video_link", videoLink);

                                                // kycType and referenceNo are assigned just before
                                                // this call, as setKycScreenDetails needs. Its apply
                                                // also writes the puts queued earlier in this case.
                                                setKycScreenDetails();

                                                prefsEditor.putString("spinnerSelectBranch", branchName );
                                                prefsEditor.putString("screenState", screenState);
                                                prefsEditor.putString("kycType", kycType);
                                                prefsEditor.putString("mobile_no", mobileNo);

                                                // saveDocumentList applies as well, so the document
                                                // list and every put before it are written here. The
                                                // KYC-deadline puts after it are written by the
                                                // final apply.
                                                saveDocumentList(documentList);
                                                kycDaysLeft = userDetails.getString("is_kyc_days_left");
                                                if (kycDaysLeft.equalsIgnoreCase("true")) {
                                                    kycDaysLeftMsg = userDetails.getString("kyc_days_left_msg");
                                                    prefsEditor.putString("kyc_days_left_msg", kycDaysLeftMsg);
                                                }
                                                prefsEditor.putString("is_kyc_days_Left", kycDaysLeft);

                                                prefsEditor.apply();

                                                mainScreenIntent.putExtra("screen_state", "24");
                                                startNextScreen(mainScreenIntent);

                                                break;

                                            // State 25 stores the screen state and the reference
                                            // number under referenceCode.
                                            case "25":

                                                mainScreenIntent = new Intent(CustomerOTPVerificationActivity.this, MainScreenStateActivity.class);

                                                screenState = responseJSON.getString("screen_state");

                                                userDetails = responseJSON.getJSONObject("user_details");

                                                screenState = responseJSON.getString("screen_state");

                                                prefsEditor.putString("screenState", screenState);

                                                referenceNo = userDetails.getString("ref_no");

                                                prefsEditor.putString("referenceCode",referenceNo);
                                                prefsEditor.apply();

                                                mainScreenIntent.putExtra("screen_state", "25");
                                                startNextScreen(mainScreenIntent);

                                                break;

                                            // Stores ref_no under referenceCode and reject_msg
                                            // under videoKYCRejectMsg.
                                            case "26":     //Video KYC rejected

                                                mainScreenIntent = new Intent(CustomerOTPVerificationActivity.this, MainScreenStateActivity.class);

                                                userDetails = responseJSON.getJSONObject("user_details");
                                                referenceNo = userDetails.getString("ref_no");
                                                rejectMsg = userDetails.getString("reject_msg");

                                                prefsEditor.putString("referenceCode",referenceNo);
                                                prefsEditor.putString("videoKYCRejectMsg",rejectMsg);
                                                prefsEditor.apply();

                                                mainScreenIntent.putExtra("screen_state", "26");
                                                startNextScreen(mainScreenIntent);
                                                break;

                                            // State 31 stores branch, mobile number, primary ID
                                            // and app flow.
                                            case "31":

                                                mainScreenIntent = new Intent(CustomerOTPVerificationActivity.this, MainScreenStateActivity.class);

                                                userDetails = responseJSON.getJSONObject("user_details");
                                                appFlow = userDetails.getString("app_flow");
                                                mobileNo = userDetails.getString("mobile_no");

                                                branchId = userDetails.getString("branch_id");
                                                branchNames = userDetails.getJSONArray("branch_name");
                                                branchName = branchNames.getString(0);

                                                firstIdType = userDetails.getString("first_id_type");

                                                primaryIdNumber = userDetails.getString("primary_id_number");

                                                // firstIdType is read first because
                                                // populateIdProofTypes compares it against each code
                                                // and would throw on null. It also applies the puts
                                                // queued earlier in this case.
                                                populateIdProofTypes();

                                                prefsEditor.putString("primaryIdNumber", primaryIdNumber);
                                                prefsEditor.putString("first_id_type", firstIdType);
                                                prefsEditor.putString("spinnerSelectBranch", branchName );

                                                prefsEditor.putString("mobile_no", mobileNo);
                                                prefsEditor.putString("spinnerSelectBranchCode", branchId);
                                                prefsEditor.putString("appFlow", appFlow );

                                                prefsEditor.apply();
                                                mainScreenIntent.putExtra("screen_state", "31");
                                                startNextScreen(mainScreenIntent);

                                                break;

                                            // State 32 adds the second ID to state 31's data. It
                                            // also stores the primary ID number and code under
                                            // selectedIDPrimaryIDValue and
                                            // spinnerSelectedPrimaryIDCode.
                                            case "32":

                                                mainScreenIntent = new Intent(CustomerOTPVerificationActivity.this, MainScreenStateActivity.class);

                                                userDetails = responseJSON.getJSONObject("user_details");

                                                profileArray = userDetails.getJSONArray("profile");
                                                profilePhoto = profileArray.getString(0);

                                                appFlow = userDetails.getString("app_flow");
                                                mobileNo = userDetails.getString("mobile_no");
                                                branchId = userDetails.getString("branch_id");
                                                firstIdType = userDetails.getString("first_id_type");

                                                branchNames = userDetails.getJSONArray("branch_name");
                                                primaryIdNumber = userDetails.getString("primary_id_number");
                                                branchName = branchNames.getString(0);

                                                populateIdProofTypes();

                                                secondIdNumber = userDetails.getString("second_id_number");
                                                secondIdType = userDetails.getString("second_id_type");

                                                // Called only after secondIdType is read, for the
                                                // same reason as populateIdProofTypes.
                                                saveSelectedIdProof();

                                                prefsEditor.putString("spinnerEditSelectedProofCode", secondIdType);
                                                prefsEditor.putString("selectedIDPrimaryIDValue", primaryIdNumber);
                                                prefsEditor.putString("spinnerSelectedPrimaryIDCode", firstIdType);
                                                prefsEditor.putString("selectedIDProof", secondIdNumber);

                                                prefsEditor.putString("spinnerSelectBranch", branchName );
                                                prefsEditor.putString("mobile_no", mobileNo);
                                                prefsEditor.putString("photoDecodedImage", profilePhoto);
                                                prefsEditor.putString("appFlow", appFlow );
                                                prefsEditor.putString("spinnerSelectBranchCode", branchId);

                                                prefsEditor.apply();
                                                mainScreenIntent.putExtra("screen_state", "32");
                                                startNextScreen(mainScreenIntent);

                                                break;

                                            // State 33 stores photo, app flow, branch and mobile
                                            // number only.
                                            case "33":

                                                mainScreenIntent = new Intent(CustomerOTPVerificationActivity.this, MainScreenStateActivity.class);

                                                userDetails = responseJSON.getJSONObject("user_details");
                                                profileArray = userDetails.getJSONArray("profile");
                                                profilePhoto = profileArray.getString(0);

                                                appFlow = userDetails.getString("app_flow");
                                                mobileNo = userDetails.getString("mobile_no");
                                                prefsEditor.putString("photoDecodedImage", profilePhoto);
                                                prefsEditor.putString("appFlow", appFlow );

                                                branchNames = userDetails.getJSONArray("branch_name");
                                                branchName = branchNames.getString(0);
                                                prefsEditor.putString("spinnerSelectBranch", branchName );
                                                prefsEditor.putString("mobile_no", mobileNo);

                                                branchId = userDetails.getString("branch_id");
                                                prefsEditor.putString("spinnerSelectBranchCode", branchId);

                                                prefsEditor.apply();
                                                mainScreenIntent.putExtra("screen_state", "33");
                                                startNextScreen(mainScreenIntent);

                                                break;

                                            // State 34 is state 33 plus KYC type and reference
                                            // number. setKycScreenDetails turns these into the KYC
                                            // card texts and referenceCode.
                                            case "34":

                                                mainScreenIntent = new Intent(CustomerOTPVerificationActivity.this, MainScreenStateActivity.class);

                                                userDetails = responseJSON.getJSONObject("user_details");
                                                profileArray = userDetails.getJSONArray("profile");
                                                profilePhoto = profileArray.getString(0);

                                                appFlow = userDetails.getString("app_flow");
                                                mobileNo = userDetails.getString("mobile_no");
                                                prefsEditor.putString("photoDecodedImage", profilePhoto);
                                                prefsEditor.putString("appFlow", appFlow );

                                                branchId = userDetails.getString("branch_id");
                                                prefsEditor.putString("spinnerSelectBranchCode", branchId);

                                                branchNames = userDetails.getJSONArray("branch_name");
                                                branchName = branchNames.getString(0);

                                                kycType = userDetails.getString("kyc_type");
                                                referenceNo = userDetails.getString("ref_no");

                                                screenState = responseJSON.getString("screen_state");

                                                prefsEditor.putString("screenState", screenState);
                                                prefsEditor.putString("kycType", kycType);

                                                setKycScreenDetails();

                                                prefsEditor.putString("spinnerSelectBranch", branchName );
                                                prefsEditor.putString("mobile_no", mobileNo);
                                                prefsEditor.apply();

                                                mainScreenIntent.putExtra("screen_state", "34");
                                                startNextScreen(mainScreenIntent);

                                                break;

                                            // State 35 stores the reference number and the screen
                                            // state.
                                            case "35":

                                                mainScreenIntent = new Intent(CustomerOTPVerificationActivity.this, MainScreenStateActivity.class);

                                                userDetails = responseJSON.getJSONObject("user_details");
                                                screenState = responseJSON.getString("screen_state");
                                                referenceNo = userDetails.getString("ref_no");
                                                prefsEditor.putString("referenceCode",referenceNo);
                                                prefsEditor.putString("screenState", screenState);
                                                prefsEditor.apply();

                                                mainScreenIntent.putExtra("screen_state", "35");
                                                startNextScreen(mainScreenIntent);

                                                break;

                                            // State 36 stores only the reference number.
                                            case "36":

                                                mainScreenIntent = new Intent(CustomerOTPVerificationActivity.this, MainScreenStateActivity.class);

                                                userDetails = responseJSON.getJSONObject("user_details");
                                                referenceNo = userDetails.getString("ref_no");
                                                prefsEditor.putString("referenceCode",referenceNo);
                                                prefsEditor.apply();

                                                mainScreenIntent.putExtra("screen_state", "36");
                                                startNextScreen(mainScreenIntent);

                                                break;

                                            // Stores the KCC first name, mobile number, account,
                                            // last sanction balance, previous over-limit date and
                                            // limit. The account saved under kccAcctNo is what
                                            // verifyOtp later sends as acc_no.
                                            case "41":  //KCC details
                                                mainScreenIntent = new Intent(CustomerOTPVerificationActivity.this, MainScreenStateActivity.class);

                                                userDetails = responseJSON.getJSONObject("user_details");
                                                kccFirstName = userDetails.getString("first_name");
                                                kccMobileNo = userDetails.getString("mobile_no");

                                                kccDetails = userDetails.getJSONObject("kcc_details");

                                                // getLong accepts a JSON number or a numeric string,
                                                // and anything else throws JSONException. The boxed
                                                // Long is unboxed by putLong.
                                                Long limit = kccDetails.getLong("limit");
                                                accountNo = kccDetails.getString("acc_no");
                                                lastOverLimitDate = kccDetails.getString("last_over_limit_date");
                                                String lastSucctionBalance = kccDetails.getString("last_sanction_balance");

                                                prefsEditor.putString("kccFirstName", kccFirstName);
                                                prefsEditor.putString("kccMobileNo", kccMobileNo);
                                                prefsEditor.putString("kccAcctNo", accountNo);
                                                prefsEditor.putString("lastSanBalance", lastSucctionBalance);
                                                prefsEditor.putString("previousLimitSanctionDate", lastOverLimitDate);
                                                prefsEditor.putLong("limit", limit);

                                                // The whole decrypted reply is parsed again and
                                                // stored as text. This keeps every field of the
                                                // reply, not just the KCC ones read above.
                                                JSONObject responseJsonKCC = new JSONObject(encryptedResponse);
                                                prefsEditor.putString("jsonArrayCropCategory",responseJsonKCC.toString());

                                                prefsEditor.apply();

                                                mainScreenIntent.putExtra("screen_state", "41");
                                                startNextScreen(mainScreenIntent);

                                                break;

                                            // State 42 reads kcc_msg from user_details and ref_no
                                            // from the nested kcc_details object, storing them
                                            // under kccMsg and kccRef.
                                            case "42":

                                                mainScreenIntent = new Intent(CustomerOTPVerificationActivity.this, MainScreenStateActivity.class);

                                                userDetails = responseJSON.getJSONObject("user_details");
                                                kccDetails = userDetails.getJSONObject("kcc_details");
                                                kccMsg = userDetails.getString("kcc_msg");
                                                referenceNo = kccDetails.getString("ref_no");

                                                prefsEditor.putString("kccMsg", kccMsg);
                                                prefsEditor.putString("kccRef", referenceNo);
                                                prefsEditor.apply();

                                                mainScreenIntent.putExtra("screen_state", "42");
                                                startNextScreen(mainScreenIntent);

                                                break;

                                            // State 50 stores nothing and only opens the main
                                            // screen with its state extra.
                                            case "50":

                                                mainScreenIntent = new Intent(CustomerOTPVerificationActivity.this, MainScreenStateActivity.class);
                                                mainScreenIntent.putExtra("screen_state", "50");
                                                startNextScreen(mainScreenIntent);
                                                break;

                                            case "51":

                                                mainScreenIntent = new Intent(CustomerOTPVerificationActivity.this, MainScreenStateActivity.class);
                                                mainScreenIntent.putExtra("screen_state", "50");
                                                startNextScreen(mainScreenIntent);
                                                break;

                                            // An unknown screen state shows the general error
                                            // toast and leaves the user on this screen with the
                                            // digits still entered.
                                            default:
                                                ToastHelper.makeText(CustomerOTPVerificationActivity.this, getResources().getString(R.string.generalApiErrorMsg), Toast.LENGTH_LONG, true).show();
                                                break;

                                    }

                                } else
                                    ToastHelper.makeTextFromRes(CustomerOTPVerificationActivity.this, R.string.invalidResponse, Toast.LENGTH_LONG, true).show();

                            } else if (responseJSON.getString("status_code").equalsIgnoreCase("0")) {

                                // status_code 0 shows the server's message and keeps the user on
                                // this screen.
                                ToastHelper.makeText(CustomerOTPVerificationActivity.this,
                                        responseJSON.getString("message"), Toast.LENGTH_LONG, true).show();
                            } else{

                                ToastHelper.makeText(CustomerOTPVerificationActivity.this, responseJSON.getString("message"), Toast.LENGTH_LONG, true).show();

                            }


                        } catch (JSONException e) {
                            // Any missing key, wrong type, empty profile or branch array, or
                            // decrypted text that is not JSON ends here. Puts made before the
                            // throw stay pending on the shared editor and are written by the next
                            // apply anywhere in this activity.
                            ToastHelper.makeTextFromRes(CustomerOTPVerificationActivity.this, R.string.invalidResponse, Toast.LENGTH_LONG, true).show();
                        }

                        break;
                    // Same HTTP handling as in resendOtp: 400 returns result 4, 401 opens SSS
                    // without finishing, 500 shows a toast, and any other code returns result 3.
                    case 400:
                        setResult(4);
                        finish();
                        break;
                    case 401:
                        // Writes any edits still pending on the shared editor before leaving for
                        // SSS.
                        prefsEditor.apply();
                        Intent intent = new Intent(CustomerOTPVerificationActivity.this, SSS.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        break;
                    case 500:
                        ToastHelper.makeText(CustomerOTPVerificationActivity.this,
                                getResources().getString(R.string.generalApiErrorMsg), Toast.LENGTH_LONG, true).show();
                        break;
                    default:
                        setResult(3);
                        finish();
                        break;
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A transport failure dismisses the dialog and only shows a toast. The boxes keep
                // their digits, so the user can submit again.
                dialog.dismiss();
                ToastHelper.makeText(CustomerOTPVerificationActivity.this, getResources().getString(R.string.generalApiErrorMsg), Toast.LENGTH_LONG, true).show();
            }
        });
    }


    /**
     * Moves focus as digits are typed or removed. A box that reaches exactly one character sends
     * focus to the next box, and boxes 2 to 6 send focus back to box 1 when emptied. Box 1 going
     * empty and box 6 being filled move nothing.
     */
    private class OtpTextWatcher implements TextWatcher {

        /**
         * The box this watcher is attached to. Its id selects the case in afterTextChanged.
         */
        private final View view;

        private OtpTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @SuppressLint("NonConstantResourceId")
        @Override
        public void afterTextChanged(Editable editable) {
            String text = editable.toString();

            // Switching on R.id values requires them to be compile-time constants. The
            // NonConstantResourceId lint check warns about this, and the annotation on this method
            // silences it.
            switch (view.getId()) {

                case R.id.edit_mobileVerification_otp1:
                    // Exactly one character is needed to advance. Text of two or more characters,
                    // such as a paste, leaves focus where it is.
                    if (text.length() == 1)
                        otpBox2.requestFocus();
                    break;

                case R.id.edit_mobileVerification_otp2:
                    if (text.length() == 1)
                        otpBox3.requestFocus();
                    else if (text.length() == 0)
                        otpBox1.requestFocus();
                    break;

                case R.id.edit_mobileVerification_otp3:
                    if (text.length() == 1)
                        otpBox4.requestFocus();
                    else if (text.length() == 0)
                        otpBox1.requestFocus();
                    break;

                case R.id.edit_mobileVerification_otp4:
                    if (text.length() == 1)
                        otpBox5.requestFocus();
                    else if (text.length() == 0)
                        otpBox1.requestFocus();
                    break;
                case R.id.edit_mobileVerification_otp5:
                    if (text.length() == 1)
                        otpBox6.requestFocus();
                    else if (text.length() == 0)
                        otpBox1.requestFocus();
                    break;

                case R.id.edit_mobileVerification_otp6:
                    // Box 6 has no next box, so only clearing it moves focus.
                    if (text.length() == 0)
                        otpBox1.requestFocus();
                    break;
            }
        }
    }
}
