/*
 * Walks a user through resetting a transaction PIN in three screens: answer three security
 * questions, confirm a one-time password, then enter and confirm a new PIN. Each step validates
 * its input and sends a ServerRequestTask tagged with a request-type string. The shared
 * responseListener reads that string and the response text to reveal the next layout.
 * checkSecQueAnsTPIN_MOB leads to sendOTPServer_MOB, whose reply opens OTP entry; verifyOTP_MOB
 * opens PIN entry; saveOrUpdateTPIN_NEW_MOB ends in a success dialog that returns to login.
 * Customer number, imeiNumber, bank code and mobile number are decrypted from AppPreferences in
 * onCreate and reused by the requests and reply checks, and a fresh location is stored before OTP
 * verification and PIN submission.
 */
package com.altetix.cedge.cedge.frag_profile;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.altetix.cedge.cedge.activity.LoginActivity2;
import com.altetix.cedge.cedge.autologout1.BA;
import com.altetix.cscb.cscb.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiResponseListener;
import unnamed.AppPreferences;
import unnamed.BankLogoHelper;
import unnamed.CryptoHelper;
import unnamed.DialogHelper;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.common.api.GoogleApiClient;
import unnamed.InputFilters;
import unnamed.InputValidator;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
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

/**
 * Implementing OnClickListener lets one onClick switch serve every tappable view registered in
 * onCreate, including the layouts used as back and home buttons and the second answer field.
 */
public class ForgotTpinActivity extends BA implements OnClickListener {

    private Context appContext;
    private AlertDialog alertDialog;
    private LinearLayout securityQuestionLayout, otpRegisterLayout, tpinRegisterLayout, resendOtpLayout;
    private Button securityQuestionButton, otpRegisterButton, tpinRegisterButton;
    private EditText answer1Input, answer2Input,
            answer3Input, confirmTpinInput, newTpinInput, otpInput;
    private TextView headerText, otpDescriptionText;
    private ServerRequestTask apiTask;
    private UiHelper styleHelper;
    private NetworkChecker networkChecker;
    /**
     * q1, q2 and q3 hold the current spinner selections and stay null until a spinner listener
     * fires; otpRequestTime is filled from the sendOTPServer_MOB reply and must be set before
     * verifyOtp sends it back; newTpin is kept so the save reply can be compared against it.
     */
    private String q1, q2, q3, otpValue, mobileNumber, maskedMobileNumber,
            newTpin, enteredOtp, customerNumber, bankCode, themeColor, otpRequestTime;
    /**
     * Counts OTP replies that reported failure; verifyOtp stops sending once it reaches 3, so a
     * user gets three wrong tries in total.
     */
    private int otpAttempts = 0;
    private CoordinatorLayout coordinatorLayout;
    private ImageView newTpinShowIcon, newTpinHideIcon,
            confirmTpinHideIcon, confirmTpinShowIcon;
    ImageView otpShowIcon, otpHideIcon;
    RelativeLayout pinNotesLayout;
    TextView timerText;
    /**
     * Only one countdown runs at a time: startOtpTimer cancels the old one before replacing it,
     * and back, home, cancel and onDestroy cancel it so no tick touches a finished screen.
     */
    CountDownTimer otpTimer = null;
    String imeiNumber;
    /**
     * Registered only between onResume and onPause; whatever text arrives in the "message" extra
     * of an "otp" broadcast replaces the OTP field, so the user can submit it without typing.
     */
    private final BroadcastReceiver otpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A broadcast with no action throws here rather than reaching the comparison below;
            // the IntentFilter in onResume already restricts delivery to the "otp" action.
            Objects.requireNonNull(action);
            if (action.equalsIgnoreCase("otp")) {
                String messageText = intent.getStringExtra("message");
                otpInput.setText(messageText);
            }
        }
    };

    /**
     * Plain-text copies of the last fix; storeLocation fills latitude and longitude, while
     * savedLocationData gates the separate geo-location save.
     */
    private String savedLocationData="";
    private String longitude ="" ;
    private String latitude ="";

    /**
     * Turns each coordinate into a string, encrypts it with a key built from the stored encryption
     * key plus the encoded key seed, and saves it through AppPreferences. The same key recipe is
     * used everywhere in this class for encrypt and decrypt, so preference values written here can
     * be read back by the decrypt calls in onCreate style.
     */
    private void storeLocation(Location loc) {

        String encryptedLongitude ="";
        String encryptedLatitude ="";
        String encryptedLoc="";
        CryptoHelper cryptoHelper = new CryptoHelper();
        try {
            // The combined geo-location value is written only when savedLocationData is non-empty;
            // latitude and longitude below are written on every call.
            if(!savedLocationData.isEmpty()){
                encryptedLoc = cryptoHelper.encrypt(savedLocationData,
                        CryptoHelper.buildKey(
                                AppPreferences.getEncryptionKey(
                                        appContext),
                                UiHelper.encodeKeySeed(
                                        UiHelper.getKeySeed(appContext))));
                AppPreferences.saveGeoLocation(appContext, encryptedLoc);
            }

            // String.valueOf keeps full double precision, so 12.9716 is stored as "12.9716" before
            // encryption.
            latitude = String.valueOf(loc.getLatitude());
            encryptedLatitude = cryptoHelper.encrypt(latitude,
                    CryptoHelper.buildKey(
                            AppPreferences.getEncryptionKey(
                                    appContext),
                            UiHelper.encodeKeySeed(
                                    UiHelper.getKeySeed(appContext))));
            AppPreferences.saveLatitude(appContext, encryptedLatitude);

            longitude = String.valueOf(loc.getLongitude());
            encryptedLongitude = cryptoHelper.encrypt(longitude,
                    CryptoHelper.buildKey(
                            AppPreferences.getEncryptionKey(
                                    appContext),
                            UiHelper.encodeKeySeed(
                                    UiHelper.getKeySeed(appContext))));
            AppPreferences.saveLongitude(appContext, encryptedLongitude);
        } catch (Exception e) {

        }
    }

    /**
     * Single listener shared by all four requests. Both callbacks first hide the progress dialog
     * and re-enable the three submit buttons, undoing the disabling done in submitNewTpin and
     * showTpinEntry, so every request must end in one of these calls to leave the screen usable.
     */
    private final ApiResponseListener responseListener=new ApiResponseListener() {
        @Override
        public void onFailure(String message) {
            DialogHelper.hideProgress();
            securityQuestionButton.setEnabled(true);
            tpinRegisterButton.setEnabled(true);
            otpRegisterButton.setEnabled(true);
            // Failures always surface as an ERROR dialog, which uses the error icon and does not
            // navigate anywhere on OK.
            showResponseDialog(appContext, ""+message, "ERROR");
        }

        @Override
        public void onResponse(String resultData, String requestType) {
            securityQuestionButton.setEnabled(true);
            tpinRegisterButton.setEnabled(true);
            otpRegisterButton.setEnabled(true);
            DialogHelper.hideProgress();
            // Splits into a leading keyword and the rest at the first space only, so "ALERT: Wrong
            // answers" gives "ALERT:" and "Wrong answers"; the rest is used as the ALERT dialog
            // text.
            String[] array = resultData.split(" ", 2);
            // The status keyword is read from the first characters of the response
            String status = "";
            // A response of exactly five characters is taken whole, anything else is cut to its
            // first seven. For "SUCCESS saved" the status is "SUCCESS"; for "OTP: 123456" it is
            // "OTP: 12"; a JSON reply starting with {"mobUs contains none of the keywords and
            // falls through to the request-type branches below.
            if (resultData.length() > 0) {
                if (resultData.length() == 5) {
                    status = resultData.substring(0, 5);
                } else {
                    status = resultData.substring(0, Math.min(7, resultData.length()));
                }
            }
			else {
                status = resultData;
            }
            // Matching is case-insensitive and only on the short prefix, so "Success" or
            // "success:" also count; text later in the response is ignored.
            if (status.toLowerCase().contains("SUCCESS".toLowerCase())) {
                if (requestType.equalsIgnoreCase("checkSecQueAnsTPIN_MOB")) {
                    // A successful security-question check goes straight to the OTP request, which
                    // shows its own progress dialog again right after the one hidden above.
                    requestOtpFromServer();
                } else {
                    // Any other request that answers with a SUCCESS prefix is treated as a saved
                    // PIN; the SUCCESS dialog type makes its OK button return to login.
                    showResponseDialog(appContext, getString(R.string.success_savetpin), "SUCCESS");
                }
            } else {
                // A verifyOTP_MOB reply is kept out of this branch so a verification message
                // mentioning OTP is not mistaken for a new code. Other replies with OTP in the
                // prefix are expected as "keyword:value"; "OTP: 123456" stores "123456". A reply
                // with no colon would make index 1 throw.
                if (!requestType.equalsIgnoreCase("verifyOTP_MOB") && status.toLowerCase().contains("OTP".toLowerCase())) {
                    String[] timearray = resultData.split(":");
                    otpValue = timearray[1].trim();
                    securityQuestionLayout.setVisibility(View.GONE);
                    otpRegisterLayout.setVisibility(View.VISIBLE);
                    startOtpTimer();
                } else {
                    // ALERT replies, such as a wrong answer, clear all three answers and both PIN
                    // fields so the user starts that screen again; "ALERT: Wrong answers" shows
                    // "Wrong answers", and a reply with no space shows the whole text with colons
                    // removed.
                    if (status.toLowerCase().contains("ALERT".toLowerCase())) {
                        showResponseDialog(appContext, "" + (array.length > 1 ? array[1] : resultData).replace(":", ""), "ALERT");
                        answer1Input.setText("");
                        answer2Input.setText("");
                        answer3Input.setText("");
                        newTpinInput.setText("");
                        confirmTpinInput.setText("");
                    } else {
                        // JSON reply carrying a mobUserOTP object; the code is accepted only when
                        // the bankCustomerNumber inside matches the customer decrypted in
                        // onCreate, compared without regard to case.
                        if (requestType.equalsIgnoreCase("sendOTP_New_MOB")) {
                            try {
                                JSONObject fullResponse = new JSONObject(resultData);
                                JSONObject obj = fullResponse.getJSONObject("mobUserOTP");
                                String resultcustomerNumber = obj.optString("bankCustomerNumber");
                                // A reply for a different customer is rejected without opening the
                                // OTP screen.
                                if (customerNumber.equalsIgnoreCase(resultcustomerNumber)) {
                                    otpValue = obj.optString("userOtp");

                                    securityQuestionLayout.setVisibility(View.GONE);
                                    otpRegisterLayout.setVisibility(View.VISIBLE);
                                    startOtpTimer();
                                    otpInput.setText("");
                                } else {
                                    showResponseDialog(appContext, getString(R.string.somethingwrongdata), "ERROR");
                                }
                            } catch (Exception e) {
                                e.getMessage();
                            }
                        } else {
                            // Expected reply to requestOtpFromServer. The same customer check
                            // applies, and on a match the OTP screen opens with the timer
                            // restarted and the field cleared.
                            if (requestType.equalsIgnoreCase("sendOTPServer_MOB")) {
                                try {
                                    JSONObject fullResponse = new JSONObject(resultData);
                                    JSONObject obj = fullResponse.getJSONObject("mobUserOTP");
                                    String resultcustomerNumber = obj.optString("bankCustomerNumber");
                                    if (customerNumber.equalsIgnoreCase(resultcustomerNumber)) {
                                        // Kept for verifyOtp, which sends it back so the server
                                        // can pair the verification with this request.
                                        otpRequestTime = obj.optString("requestOTPTime");

                                        securityQuestionLayout.setVisibility(View.GONE);
                                        otpRegisterLayout.setVisibility(View.VISIBLE);
                                        startOtpTimer();
                                        otpInput.setText("");
                                    } else {
                                        showResponseDialog(appContext, getString(R.string.somethingwrongdata), "ERROR");
                                    }
                                } catch (JSONException e) {
                                    showResponseDialog(appContext, getString(R.string.somethingwrongdata), "ERROR");
                                } catch (Exception e) {
                                }
                            } else {
                                // OtpSuccess must be a JSON boolean; if it is missing or not a
                                // boolean, getBoolean throws and the generic data error is shown
                                // without counting an attempt.
                                if (requestType.equalsIgnoreCase("verifyOTP_MOB")) {
                                    try {
                                        JSONObject fullResponse = new JSONObject(resultData);
                                        boolean otpSuccess = fullResponse.getBoolean("OtpSuccess");
                                        if (otpSuccess == true) {
                                            otpInput.setText("");
                                            showTpinEntry();
                                        } else {
                                            // Only a reply that parsed and said false counts
                                            // toward the three-try limit checked in verifyOtp.
                                            otpAttempts++;
                                            showResponseDialog(appContext, getString(R.string.err_msg_sameotp), "ERROR");
                                        }
                                    } catch (Exception e) {
                                        e.getMessage();
                                        showResponseDialog(appContext, getString(R.string.somethingwrongdata), "ERROR");
                                    }
                                } else {
                                    // The save is accepted only if the reply echoes the same
                                    // cifNumber, imeiNumber and pin that this screen holds; a
                                    // mismatch in any one of the three shows the generic data
                                    // error instead of success.
                                    if (requestType.equalsIgnoreCase("saveOrUpdateTPIN_NEW_MOB")) {
                                        try {
                                            JSONObject fullResponse = new JSONObject(resultData);
                                            String responseCif = fullResponse.optString("cifNumber");
                                            String responseimei = fullResponse.optString("imeiNumber");
                                            String Pin = fullResponse.optString("pin");

                                            if (customerNumber.equalsIgnoreCase(responseCif)
                                                    && imeiNumber.equalsIgnoreCase(responseimei) && newTpin.equalsIgnoreCase(Pin)) {
                                                showResponseDialog(appContext, getString(R.string.success_savetpin), "SUCCESS");
                                            } else {
                                                showResponseDialog(appContext, getString(R.string.somethingwrongdata), "ERROR");
                                            }
                                        } catch (Exception e) {
                                            showResponseDialog(appContext, getString(R.string.somethingwrongdata), "ERROR");
                                        }
                                    } else {
                                        // Any other reply text is shown verbatim as an error.
                                        showResponseDialog(appContext, "" + resultData, "ERROR");
                                    }
                                }
                            }

                        }
                    }
                }
            }
        }

    };

    /**
     * Runs when the second answer field is tapped. For the date-of-birth question the field is
     * disabled so the keyboard cannot open and the date comes only from the picker; it stays
     * disabled until another second question is chosen, because the question-2 listener re-enables
     * it.
     */
    private void handleAnswer2Focus() {
        if (q2.equalsIgnoreCase("What is date of birth?")) {
            answer2Input.setEnabled(false);
            showDatePicker();
        } else {
            answer2Input.setEnabled(true);
        }
    }

    /**
     * finish runs before the new activity starts, and NEW_TASK with CLEAR_TASK drops the whole
     * back stack, so pressing back from login cannot return to this flow. The two extras are
     * passed as LoginActivity2 expects to read them.
     */
    private void navigateToLogin() {
        finish();
        Intent loginIntent = new Intent(appContext, LoginActivity2.class);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        loginIntent.putExtra("session", "autologout");
        loginIntent.putExtra("status", "fromothers");
        startActivity(loginIntent);
    }

    /**
     * Opens on today's date; the chosen date is written into the second answer field as
     * dd/MM/yyyy.
     */
    private void showDatePicker() {
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(appContext,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int selectedYear,
                                          int selectedMonth, int selectedDay) {
                        String dayString, monthString, yearString;
                        // DatePicker months are zero-based, so March arrives as 2 and becomes 3.
                        // Single-digit months and days get a leading zero: 5 March 1990 is written
                        // "05/03/1990".
                        selectedMonth = selectedMonth + 1;

                        if (selectedMonth < 10 && selectedMonth > 0) {
                            monthString = "0" + selectedMonth;
                        } else {
                            monthString = String.valueOf(selectedMonth);
                        }

                        if (selectedDay < 10 && selectedDay > 0) {
                            dayString = "0" + selectedDay;
                        } else {
                            dayString = String.valueOf(selectedDay);
                        }

                        yearString = String.valueOf(selectedYear);
                        String selectedDate = dayString + "/" + monthString + "/" + yearString;
                        answer2Input.setText(selectedDate);
                    }
                }, year, month, day);
        // Dates after the current moment cannot be picked, keeping a birth date in the past.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    private void showContactBranchToast() {
        Toast.makeText(appContext, "" + getString(R.string.contactbrnach), Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs only when the stored OTP-timer flag is "YES", compared without regard to case. The
     * interval preference is read as milliseconds, and "90000" shows a 01:30 countdown. A
     * non-numeric interval makes parseInt throw.
     */
    private void startOtpTimer() {
        if (AppPreferences.getOtpTimerEnabled(appContext).equalsIgnoreCase("YES")) {
            String time_interval = AppPreferences.getOtpTimerInterval(appContext);
            long otpSendingInterval = Integer.parseInt(time_interval);
            otpInput.setText("");
            otpInput.setError(null);
            // A resend restarts the countdown instead of running two timers that would both write
            // into timerText.
            if (otpTimer != null) {
                otpTimer.cancel();
            }
            timerText.setVisibility(View.VISIBLE);
            otpTimer = new CountDownTimer(otpSendingInterval, 1000) {

                // Shows the remaining time as mm:ss, dropping whole hours. For 90500 ms the
                // minutes are 1 minus 0 hours, giving 1, and the seconds are 90 minus 60, giving
                // 30, so the text is "01:30".
                public void onTick(long millisUntilFinished) {
                    timerText.setText("" + String.format("%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                                    - TimeUnit.HOURS.toMinutes(
                                    TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                                    - TimeUnit.MINUTES.toSeconds(
                                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                }

                public void onFinish() {
                    otpValue = "1";
                    // The countdown text is hidden once the time runs out.
                    timerText.setVisibility(View.GONE);
                }
            }.start();
        }
    }

    /**
     * Keeps the first copy of each string in its original order. contains makes it quadratic,
     * which is harmless for six-entry question lists; for the fixed lists in onCreate it returns
     * the same items.
     */
    private ArrayList<String> removeDuplicates(List<String> list) {
        ArrayList<String> newList = new ArrayList<>();
        for (String element : list) {
            if (!newList.contains(element)) {
                newList.add(element);
            }
        }
        return newList;
    }


    /**
     * Builds a non-cancelable dialog, so only its OK button closes it. The type picks the icon and
     * decides what OK does: "SUCCESS" sends the user to login, while "ERROR", "ALERT", "INTERNET"
     * and "OTP" only close the dialog.
     */
    private void showResponseDialog(Context context, String message, String type) {
        View dialogView = View.inflate(context, R.layout.alert_custom_response, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setView(dialogView);
        TextView title = (TextView) dialogView.findViewById(R.id.text_succesmsg);
        title.setText(message);
        ImageView imageView = (ImageView) dialogView.findViewById(R.id.succes_img);
        // ALERT gets the cancel icon and ERROR the error icon. Every other type, including
        // SUCCESS, INTERNET and OTP, gets the tick.
        int imageRes = R.drawable.tick;
        if (type.equalsIgnoreCase("ALERT")) {
            imageRes = R.drawable.cancel_pop;
        } else {
            if (type.equalsIgnoreCase("ERROR")) {
                imageRes = R.drawable.error_pop;
            } else {
                imageRes = R.drawable.tick;
            }
        }
        imageView.setBackgroundResource(imageRes);

        Button okButton = (Button) dialogView.findViewById(R.id.btn_success_);
        styleHelper.styleButton(okButton, themeColor);
        // The listener reads type from the enclosing call, so each dialog keeps the type it was
        // built with even after alertDialog is replaced.
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                    alertDialog.cancel();
                    if (type.equalsIgnoreCase("SUCCESS")) {
                        navigateToLogin();
                    }
                }
            }
        });
        // Only one response dialog is tracked in alertDialog, so any visible one is closed before
        // the new one replaces it.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog.cancel();
        }
        // The cast depends on appContext being this activity, as set in onCreate; showing a dialog
        // on a finishing activity is skipped.
        if (!((Activity) appContext).isFinishing()) {
            alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Swaps the OTP screen for the PIN screen after a verified OTP; the OTP button is disabled so
     * the verified code cannot be sent again from the hidden layout.
     */
    private void showTpinEntry() {
        styleHelper.hideKeyboard(appContext);
        otpRegisterButton.setEnabled(false);
        headerText.setText(getString(R.string.text_tpin_descrption));
        tpinRegisterLayout.setVisibility(View.VISIBLE);
        otpRegisterLayout.setVisibility(View.GONE);
    }

    /**
     * Sends the three chosen questions and trimmed answers with the customer number; on a SUCCESS
     * reply the listener moves on to requesting an OTP.
     */
    private void submitSecurityAnswers() {
        // Only a connection status of 0 lets the request go out; any other value shows the
        // netconnect dialog.
        if (networkChecker.getConnectionStatus(appContext) == 0) {
            // Each question is checked before its own answer, in order 1 to 3, and the first
            // failing check returns so only one problem is reported at a time.
            if (!InputValidator.validateQuestion(q1, "Question 1", appContext, coordinatorLayout)) {
                return;
            } else {
                if (!InputValidator.validateAnswer(answer1Input, appContext, coordinatorLayout)) {
                    return;
                } else {
                    if (!InputValidator.validateQuestion(q2, "Question 2", appContext, coordinatorLayout)) {
                        return;
                    } else {
                        if (!InputValidator.validateAnswer(answer2Input, appContext, coordinatorLayout)) {
                            return;
                        } else {
                            if (!InputValidator.validateQuestion(q3, "Question 3", appContext, coordinatorLayout)) {
                                return;
                            } else {
                                if (!InputValidator.validateAnswer(answer3Input, appContext, coordinatorLayout)) {
                                    return;
                                }
                            }
                        }
                    }
                }
            }

            styleHelper.hideKeyboard(appContext);

            // Answers are trimmed, so leading or trailing spaces typed by the user are not sent.
            String a1 = answer1Input.getText().toString().trim();
            String a2 = answer2Input.getText().toString().trim();
            String a3 = answer3Input.getText().toString().trim();
            DialogHelper.showProgress(appContext);
            RequestParams params = new RequestParams();
            params.setQuestion1(q1);
            params.setQuestion2(q2);
            params.setQuestion3(q3);
            params.setAnswer1(a1);
            params.setAnswer2(a2);
            params.setAnswer3(a3);
            params.setCustomerNumber(customerNumber);

            // The request type given here is what responseListener compares against to route the
            // reply.
            apiTask = new ServerRequestTask(appContext, responseListener, "https://altetix.example/app/checkSecQueAnsTPIN_MOB",
                    "checkSecQueAnsTPIN_MOB", params);
            apiTask.execute();
        } else {
            showResponseDialog(appContext, getString(R.string.netconnect),
                    "INTERNET");
        }
    }

    /**
     * Validates and sends the new PIN. The button is disabled only after every check passes, so a
     * validation error leaves it usable, and the listener re-enables it when the reply or failure
     * arrives.
     */
    private void submitNewTpin() {
        if (networkChecker.getConnectionStatus(appContext) == 0) {
            if (!InputValidator.validateTpin(newTpinInput, appContext, coordinatorLayout)) {
                return;
            }
            // Banks TGB and KESCB skip the pattern and digit rules; onCreate hides the PIN notes
            // layout for the same two codes so the rules shown match the rules applied.
            if (!bankCode.equalsIgnoreCase("TGB") && !bankCode.equalsIgnoreCase("KESCB")) {
                if (!InputValidator.validateTpinPattern(newTpinInput, confirmTpinInput, appContext, coordinatorLayout)) {
                    return;
                }
                if (!InputValidator.validateTpinDigits(newTpinInput, confirmTpinInput, appContext, coordinatorLayout)) {
                    return;
                }
            }
            // The new and confirmation fields must match for every bank code.
            if (!InputValidator.validateTpinMatch(newTpinInput, confirmTpinInput, appContext, coordinatorLayout)) {
                return;
            }

            // Saved in newTpin because the save reply is accepted only when its pin equals this
            // value.
            newTpin = newTpinInput.getText().toString().trim();
            tpinRegisterButton.setEnabled(false);

            styleHelper.hideKeyboard(appContext);
            DialogHelper.showProgress(appContext);
            RequestParams params = new RequestParams();
            params.setTpin(newTpin);
            params.setCustomerNumber(customerNumber);

            apiTask = new ServerRequestTask(appContext, responseListener, "https://altetix.example/app/saveOrUpdateTPIN_NEW_MOB",
                    "saveOrUpdateTPIN_NEW_MOB", params);
            apiTask.execute();
        } else {
            showResponseDialog(appContext, getString(R.string.netconnect),
                    "INTERNET");
        }
    }

    /**
     * Both fine and coarse location must be granted; either one alone counts as not granted and
     * sends the user to the permission request.
     */
    private boolean hasLocationPermission(){

        int permiss1 = ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION);

        int permiss2 = ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION);

        return permiss1== PackageManager.PERMISSION_GRANTED && permiss2 ==PackageManager.PERMISSION_GRANTED;

    }

    /**
     * Asks the server to send an OTP for the FORGETPIN purpose to the stored mobile number. It is
     * reached from the security-check success and from the resend link, and its reply opens the
     * OTP screen and supplies otpRequestTime.
     */
    private void requestOtpFromServer() {
        if (networkChecker.getConnectionStatus(appContext) == 0) {
            // The prompt shows the masked number built in onCreate, never the full one.
            otpDescriptionText.setText(getString(R.string.full_otp, "" + maskedMobileNumber));

            RequestParams params = new RequestParams();
            params.setMobileNumber(mobileNumber);
            params.setCustomerNumber(customerNumber);
            DialogHelper.showProgress(appContext);
            params.setImeiNumber(imeiNumber);
            // The request time is taken from UiHelper at send time; the server's own
            // requestOTPTime in the reply is what verifyOtp later returns.
            params.setOtpRequestTime(UiHelper.getCurrentTime());

            params.setOtpPurpose("FORGETPIN");

            apiTask = new ServerRequestTask(appContext, responseListener, "https://altetix.example/app/sendOTPServer_MOB",
                    "sendOTPServer_MOB", params);
            apiTask.execute();
        } else {
            showResponseDialog(appContext, getString(R.string.netconnect),
                    "INTERNET");
        }
    }

    /**
     * Sends the typed OTP with the otpRequestTime from the earlier sendOTPServer_MOB reply, so the
     * OTP request must have succeeded first.
     */
    private void verifyOtp() {
        if (networkChecker.getConnectionStatus(appContext) == 0) {
            // With three failures already counted the dialog is shown and nothing is sent;
            // attempts 0, 1 and 2 may still verify.
            if (otpAttempts < 3) {
                enteredOtp = otpInput.getText().toString().trim();
                // An empty field is flagged with err_msg_otp and focused, and nothing is sent.
                if (enteredOtp.isEmpty()) {
                    InputValidator.focusField(otpInput, appContext);
                    otpInput.setError(getString(R.string.err_msg_otp));
                } else {
                    // Codes shorter than six digits are refused locally: "12345" shows
                    // err_msg_otpdigit, while "123456" is sent. Longer input is also sent.
                    if (enteredOtp.length() >= 6) {
                        RequestParams params = new RequestParams();
                        params.setMobileNumber(mobileNumber);
                        params.setCustomerNumber(customerNumber);
                        DialogHelper.showProgress(appContext);
                        params.setOtp(enteredOtp);
                        params.setOtpPurpose("FORGETPIN");
                        params.setImeiNumber(imeiNumber);
                        params.setOtpRequestTime(otpRequestTime);

                        apiTask = new ServerRequestTask(appContext, responseListener, "https://altetix.example/app/verifyOTP_MOB",
                                "verifyOTP_MOB", params);
                        apiTask.execute();

                    } else {
                        InputValidator.focusField(otpInput, appContext);
                        otpInput.setError(getString(R.string.err_msg_otpdigit));
                    }
                }
            } else {
                showResponseDialog(appContext, getString(R.string.err_otp_attemt),
                        "OTP");
            }
        } else {
            showResponseDialog(appContext, getString(R.string.netconnect),
                    "INTERNET");
        }
    }

    /**
     * One switch handles every tappable view set up in onCreate; unknown ids fall to default and
     * do nothing.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // The eye icons swap with each other: tapping the eyeshow view masks the field as a
            // numeric password and shows eyehide, and tapping eyehide switches to the
            // visible-password variation. The same pattern repeats for the confirmation PIN and
            // the OTP.
            case R.id.new_tpin_eyeshow:
                newTpinHideIcon.setVisibility(View.VISIBLE);
                newTpinShowIcon.setVisibility(View.GONE);
                newTpinInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            case R.id.new_tpin_eyehide:
                newTpinHideIcon.setVisibility(View.GONE);
                newTpinShowIcon.setVisibility(View.VISIBLE);
                newTpinInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case R.id.new_conf_tpin_eyehide:
                confirmTpinHideIcon.setVisibility(View.GONE);
                confirmTpinShowIcon.setVisibility(View.VISIBLE);
                confirmTpinInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case R.id.new_conf_tpin_eyeshow:
                confirmTpinShowIcon.setVisibility(View.GONE);
                confirmTpinHideIcon.setVisibility(View.VISIBLE);
                confirmTpinInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            case R.id.otp_eyeshow:
                otpHideIcon.setVisibility(View.VISIBLE);
                otpShowIcon.setVisibility(View.GONE);
                otpInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            case R.id.otp_eyehide:
                otpHideIcon.setVisibility(View.GONE);
                otpShowIcon.setVisibility(View.VISIBLE);
                otpInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            // Home and OTP-cancel both stop the timer and close the screen without sending
            // anything.
            case R.id.img_home:
            case R.id.btn_otpcancel:
                if (otpTimer != null) {
                    otpTimer.cancel();
                }
                finish();
                break;
            // OTP verification is gated on location. Missing permission only asks for it; a
            // disabled provider only starts the settings check. Neither path verifies, so the user
            // taps again afterwards. With both in place a location fetch starts and verifyOtp runs
            // immediately without waiting for the fix.
            case R.id.btn_otp_register:
                if (!hasLocationPermission()) {
                    requestLocationPermission();
                } else {
                    if (isLocationEnabled()) {
                        initLocationClient();
                        verifyOtp();
                    }else{
                        prepareLocationSettings();
                    }
                }
                break;
            // PIN submission uses the same location gate as OTP verification before calling
            // submitNewTpin.
            case R.id.btn_tpin_register:
                if (!hasLocationPermission()) {
                    requestLocationPermission();
                } else {
                    if (isLocationEnabled()) {
                        initLocationClient();
                        submitNewTpin();
                    }else{
                        prepareLocationSettings();
                    }
                }
                break;
            case R.id.btn_securityquest:
                submitSecurityAnswers();
                break;
            case R.id.frgtsecuirtyquestion:
                showContactBranchToast();
                break;
            // Resending calls the same OTP request as the first send and hides the resend option.
            case R.id.text_resendotp:
                requestOtpFromServer();
                resendOtpLayout.setVisibility(View.GONE);
                break;
            // Tapping the second answer field may open the date picker instead of the keyboard.
            case R.id.edit_answer2:
                handleAnswer2Focus();
                break;
            case R.id.img_back:
                if (otpTimer != null) {
                    otpTimer.cancel();
                }
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * Loads preferences and decrypted values first, because the bank code and theme color decide
     * the layout and colors below. It then binds the views, fills the three question spinners,
     * registers click listeners and applies the theme and input filters. The security-question
     * screen is the one shown at start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_forgettpin);
        appContext = this;
        styleHelper = new UiHelper();
        BankLogoHelper logoHelper = new BankLogoHelper();
        networkChecker = new NetworkChecker();
        AppPreferences.load(appContext);
        themeColor = AppPreferences.getThemeColor(appContext);
        // Decryption uses the same key recipe as storeLocation; a failure leaves mobileNumber null
        // and skips masking.
        if (AppPreferences.getMobileNumber(appContext) != null && !AppPreferences.getMobileNumber(appContext).isEmpty()) {
            try {
                CryptoHelper cryptoHelper = new CryptoHelper();
                mobileNumber = cryptoHelper.decrypt(
                        AppPreferences.getMobileNumber(appContext),
                        CryptoHelper.buildKey(
                                AppPreferences.getEncryptionKey(appContext),
                                UiHelper.encodeKeySeed(UiHelper.getKeySeed(appContext)))
                );
            } catch (Exception e) {

            }
            // Keeps the first two characters and everything from index 8 on, with six x characters
            // between, so "9876543210" becomes "98xxxxxx10". This expects at least eight
            // characters.
            if (mobileNumber != null) {
                String strMsisdn = "xxxxxx";
                maskedMobileNumber = mobileNumber.substring(0, 2) + strMsisdn + mobileNumber.substring(8);
            }
        }

        headerText = findViewById(R.id.text_header);
        RelativeLayout headerLayout = findViewById(R.id.rlay_header);
        RelativeLayout backLayout = findViewById(R.id.img_back);
        RelativeLayout homeLayout = (RelativeLayout) findViewById(R.id.img_home);
        securityQuestionLayout = findViewById(R.id.llay_securityquest);
        otpRegisterLayout = findViewById(R.id.llay_otpregister);
        timerText = (TextView) findViewById(R.id.timer);
        tpinRegisterLayout = findViewById(R.id.llay_tpinregister);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        TextView forgotSecurityQuestion = findViewById(R.id.frgtsecuirtyquestion);
        otpInput = findViewById(R.id.edit_otp);
        otpRegisterButton = findViewById(R.id.btn_otp_register);
        tpinRegisterButton = findViewById(R.id.btn_tpin_register);
        Button otpCancelButton = findViewById(R.id.btn_otpcancel);
        otpDescriptionText = findViewById(R.id.text_otp_descrption);
        newTpinShowIcon = (ImageView) findViewById(R.id.new_tpin_eyeshow);
        newTpinHideIcon = (ImageView) findViewById(R.id.new_tpin_eyehide);
        confirmTpinHideIcon = (ImageView) findViewById(R.id.new_conf_tpin_eyehide);
        confirmTpinShowIcon = (ImageView) findViewById(R.id.new_conf_tpin_eyeshow);
        ImageView bankLogoImageView = findViewById(R.id.img_logo);
        ImageView customerLogoImageView = findViewById(R.id.cimg_logo);
        TextView bankNameText = (TextView) findViewById(R.id.text_bankname);
        otpShowIcon = (ImageView) findViewById(R.id.otp_eyeshow);
        otpHideIcon = (ImageView) findViewById(R.id.otp_eyehide);
        newTpinInput = findViewById(R.id.edit_tpin);
        confirmTpinInput = findViewById(R.id.edit_contpin);
        TextView resendOtpButton = findViewById(R.id.text_resendotp);
        answer1Input = findViewById(R.id.edit_answer1);
        answer3Input = findViewById(R.id.edit_answer3);
        answer2Input = findViewById(R.id.edit_answer2);
        Spinner question3Spinner = findViewById(R.id.spin_selecctquestion2);
        Spinner question2Spinner = findViewById(R.id.spin_selecctquestion1);
        Spinner question1Spinner = findViewById(R.id.spin_selecctquestion);
        RelativeLayout answer2Layout = findViewById(R.id.rel_qesttwofours);
        securityQuestionButton = findViewById(R.id.btn_securityquest);
        resendOtpLayout = findViewById(R.id.llay_resend_otp);

        headerText.setText(getString(R.string.checkquertiyquestion));
        securityQuestionLayout.setVisibility(View.VISIBLE);

        RelativeLayout tcsAddressLayout = (RelativeLayout) findViewById(R.id.rlay2);
        RelativeLayout bankAddressLayout = (RelativeLayout) findViewById(R.id.rlay1);
        ImageView apgvbHomeLogoImageView = (ImageView) findViewById(R.id.imgnewlogo);
        pinNotesLayout = (RelativeLayout) findViewById(R.id.rlay_pin_notes);
        TextView bankaddress1 = (TextView) findViewById(R.id.text_bankaddress);
        CryptoHelper cryption = new CryptoHelper();
        // Bank code, bank name, customer number and imeiNumber are decrypted in sequence in one
        // try, so an exception stops the rest; bankCode is then set to empty if it had not been
        // decrypted, so the bank checks below do not hit a null.
        try {
            bankCode = cryption.decrypt(
                    AppPreferences.getBankCode(appContext),
                    CryptoHelper.buildKey(
                            AppPreferences.getEncryptionKey(appContext),
                            UiHelper.encodeKeySeed(UiHelper.getKeySeed(appContext))));
            logoHelper.setBankLogo(bankCode, bankLogoImageView, appContext, customerLogoImageView);
            String bankagainname = cryption.decrypt(AppPreferences.getBankName(appContext),
                    CryptoHelper.buildKey(AppPreferences.getEncryptionKey(appContext),
                            UiHelper.encodeKeySeed(UiHelper.getKeySeed(appContext))));
            bankNameText.setText(bankagainname);
            customerNumber = cryption.decrypt(
                    AppPreferences.getCustomerNumber(appContext),
                    CryptoHelper.buildKey(
                            AppPreferences.getEncryptionKey(appContext),
                            UiHelper.encodeKeySeed(UiHelper.getKeySeed(appContext))));
            imeiNumber = cryption.decrypt(AppPreferences.getImeiNumber(appContext),
                    CryptoHelper.buildKey(AppPreferences.getEncryptionKey(appContext),
                            UiHelper.encodeKeySeed(UiHelper.getKeySeed(appContext))));

        } catch (Exception e) {
            if (bankCode == null) bankCode = "";
        }
        // For bank code APGVB the rlay2 layout and the apgvbhomelogo image are shown in place of
        // the rlay1 address block and the bank name text.
        if (bankCode.equalsIgnoreCase("APGVB")) {
            tcsAddressLayout.setVisibility(View.VISIBLE);
            bankAddressLayout.setVisibility(View.GONE);
            bankNameText.setVisibility(View.GONE);
            apgvbHomeLogoImageView.setImageResource(R.drawable.apgvbhomelogo);
        }
        // Hides the PIN notes for the two banks that skip the pattern and digit checks in
        // submitNewTpin.
        if (bankCode.equalsIgnoreCase("KESCB") || bankCode.equalsIgnoreCase("TGB")) {
            pinNotesLayout.setVisibility(View.GONE);
        }
        List<String> questionList1 = new ArrayList<>();
        AppPreferences.getQuestionList1(appContext);
        if(AppPreferences.getQuestionList1(appContext) !=null && !AppPreferences.getQuestionList1(appContext).isEmpty()){
            AppPreferences.getQuestionList1(appContext);
        }
        // Each spinner gets a fixed list whose first entry is the "Select Question" placeholder,
        // so a user who never changes a spinner submits that placeholder text as the question.
        questionList1.add("Select Question");
        questionList1.add("What is your nick name?");
        questionList1.add("What is your birth place?");
        questionList1.add("What is your native place?");
        questionList1.add("What is your home town?");
        questionList1.add("What is your mother name?");
        // The filtered list is handed to the adapter, which shows each entry through R.id.txt in
        // layout_spinner.
        ArrayList<String> removedDups1 = removeDuplicates(questionList1);

        ArrayAdapter<String> question1Adapter = new ArrayAdapter(appContext,
                R.layout.layout_spinner, R.id.txt, removedDups1);
        question1Spinner.setAdapter(question1Adapter);
        question1Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // q1 always mirrors the visible selection; submitSecurityAnswers reads it
                // directly.
                q1 = arg0.getItemAtPosition(arg2).toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        List<String> questionlist2 = new ArrayList<>();
        AppPreferences.getQuestionList2(appContext);
        if(AppPreferences.getQuestionList2(appContext) !=null && !AppPreferences.getQuestionList2(appContext).isEmpty()){
            AppPreferences.getQuestionList2(appContext);
        }
        questionlist2.add("Select Question");
        questionlist2.add("How many siblings do you have?");
        questionlist2.add("Are you student?");
        questionlist2.add("What is your hobby?");
        questionlist2.add("What is your surname?");
        questionlist2.add("What is date of birth?");
        ArrayList<String> removedDups2 = removeDuplicates(questionlist2);
        ArrayAdapter<String> question2Adapter = new ArrayAdapter(appContext,
                R.layout.layout_spinner, R.id.txt, removedDups2);
        question2Spinner.setAdapter(question2Adapter);
        question2Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Choosing a second question clears any earlier answer and re-enables the field,
                // undoing the disable done for the date-of-birth question; the siblings question
                // gets a numeric keyboard and every other one a masked text field.
                q2 = arg0.getItemAtPosition(arg2).toString();
                answer2Input.setEnabled(true);
                answer2Input.setText("");
                if (q2.equalsIgnoreCase("How many siblings do you have?")) {
                    answer2Input.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else {
                    answer2Input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        List<String> questionlist3 = new ArrayList<>();
        AppPreferences.getQuestionList3(appContext);
        if(AppPreferences.getQuestionList3(appContext) !=null && !AppPreferences.getQuestionList3(appContext).isEmpty()){
            AppPreferences.getQuestionList3(appContext);
        }
        questionlist3.add("Select Question");
        questionlist3.add("What is your favourite animal?");
        questionlist3.add("Name your best friend?");
        questionlist3.add("Do you like Yoga, Yes or No?");
        questionlist3.add("What is your favourite food?");
        questionlist3.add("What is your lucky number?");
        ArrayList<String> removedDups3 = removeDuplicates(questionlist3);
        ArrayAdapter<String> question3Adapter = new ArrayAdapter(appContext,
                R.layout.layout_spinner, R.id.txt, removedDups3);
        question3Spinner.setAdapter(question3Adapter);
        question3Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The lucky-number question gets a numeric keyboard; the others use a masked text
                // field.
                q3 = arg0.getItemAtPosition(arg2).toString();
                if (q3.equalsIgnoreCase("What is your lucky number?")) {
                    answer3Input.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else {
                    answer3Input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // All of these views route their taps to onClick through this activity.
        newTpinShowIcon.setOnClickListener(this);
        newTpinHideIcon.setOnClickListener(this);
        confirmTpinHideIcon.setOnClickListener(this);
        confirmTpinShowIcon.setOnClickListener(this);
        otpShowIcon.setOnClickListener(this);
        otpHideIcon.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        otpCancelButton.setOnClickListener(this);
        otpRegisterButton.setOnClickListener(this);
        forgotSecurityQuestion.setOnClickListener(this);
        tpinRegisterButton.setOnClickListener(this);
        resendOtpButton.setOnClickListener(this);
        securityQuestionButton.setOnClickListener(this);
        answer2Input.setOnClickListener(this);
        homeLayout.setOnClickListener(this);

        logoHelper.setBankAddress(bankaddress1);
        styleHelper.styleBankName(appContext, bankNameText);
        styleHelper.applyThemeColor(appContext, themeColor);
        // Color.parseColor throws IllegalArgumentException if the stored theme color is not a
        // valid color string, so the preference must hold one.
        headerLayout.setBackgroundColor(Color.parseColor(themeColor));
        resendOtpButton.setTextColor(Color.parseColor(themeColor));
        forgotSecurityQuestion.setTextColor(Color.parseColor(themeColor));
        styleHelper.styleButton(otpRegisterButton, themeColor);
        styleHelper.styleButton(tpinRegisterButton, themeColor);
        styleHelper.styleButton(securityQuestionButton, themeColor);
        styleHelper.secureInput(newTpinInput);
        styleHelper.secureInput(confirmTpinInput);
        bankNameText.setTextColor(Color.parseColor(themeColor));
        bankaddress1.setTextColor(Color.parseColor(themeColor));
        UiHelper.secureScreen(this);

        // setFilters replaces the whole filter array, so any length limit set on these fields in
        // the layout no longer applies once these filters are set.
        answer1Input.setFilters(new InputFilter[]{InputFilters.answerFilter()});
        answer2Input.setFilters(new InputFilter[]{InputFilters.answerFilter()});
        answer3Input.setFilters(new InputFilter[]{InputFilters.answerFilter()});
        otpInput.setFilters(new InputFilter[]{InputFilters.digitFilter()});
        newTpinInput.setFilters(new InputFilter[]{InputFilters.digitFilter()});
        confirmTpinInput.setFilters(new InputFilter[]{InputFilters.digitFilter()});

    }


    /**
     * Stops the countdown, closes the dialog and progress, and removes location updates before the
     * activity goes away. locationClient is null here if no location fetch was ever started.
     */
    @Override
    public void onDestroy() {
        if (otpTimer != null) {
            otpTimer.cancel();
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog.cancel();
        }
        DialogHelper.hideProgress();
        if (locationClient != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
    }

    /**
     * Unregistering in onPause pairs with registering in onResume, so an OTP broadcast fills the
     * field only while the screen is in front.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (otpReceiver != null) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(otpReceiver);
        }
    }

    /**
     * Registers for local broadcasts with the "otp" action each time the screen comes back to the
     * front.
     */
    @Override
    public void onResume() {
        LocalBroadcastManager.getInstance(appContext).registerReceiver(otpReceiver, new IntentFilter("otp"));
        super.onResume();
    }

    /**
     * Runs the location-settings check against this activity so a resolution dialog can report
     * back through onActivityResult.
     */
    private void prepareLocationSettings() {
        checkLocationSettings(appContext,ForgotTpinActivity.this);
    }

    /**
     * locationClient is created in initLocationClient and again in requestLocationUpdates;
     * lastLocation holds the most recent fix from either path.
     */
    FusedLocationProviderClient locationClient;
    Location lastLocation;
    private LocationManager locationManager;


    /**
     * Tries the cached last location first and falls back to a single fresh update when none is
     * available. Permission is rechecked because this can run after a settings dialog as well as
     * from a click.
     */
    @SuppressLint("MissingPermission")
    private void requestLastLocation() {

        if (hasLocationPermission()) {
            locationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(Task<Location> task) {
                    // A failed task and an empty cache are treated the same way, both leading to a
                    // live update request.
                    lastLocation = task.isSuccessful() ? task.getResult() : null;
                    if (lastLocation == null) {
                        requestLocationUpdates();
                    } else {
                        Log.i("Location_Details_1", " Latitude : " + lastLocation.getLatitude() + "  Longitude:  " + lastLocation.getLongitude());
                        storeLocation(lastLocation);
                        UiHelper.updateLocation(ForgotTpinActivity.this, lastLocation.getLatitude(), lastLocation.getLongitude());
                    }
                }
            });
        } else {

            requestLocationPermission();

        }
    }

    /**
     * Entry point for every location fetch; it is called from the click handlers, from a
     * successful settings check and from onActivityResult.
     */
    private void initLocationClient() {
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
        requestLastLocation();
    }

    /**
     * Location counts as enabled when either the GPS or the network provider is on.
     */
    private boolean isLocationEnabled() {
        LocationManager lm = (LocationManager) this.
                getSystemService(LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Asks for both location permissions together with request code 100; the grant result goes to
     * the activity's permission callback, not to onActivityResult.
     */
    private void requestLocationPermission() {
        int PERMISSION_ID = 100;
        ActivityCompat.requestPermissions(ForgotTpinActivity.this,
                new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION},
                PERMISSION_ID);
    }

    /**
     * Requests exactly one high-accuracy fix delivered on the calling thread's looper.
     * setNumUpdates(1) ends the request after the first result, and onDestroy removes it if that
     * result never arrives.
     */
    @SuppressLint("MissingPermission")
    private void requestLocationUpdates() {

        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Intervals are in milliseconds, so 5 and 0 ask for a fix as soon as one can be had.
        mLocationRequest.setInterval(5);
        mLocationRequest.setFastestInterval(0);
        mLocationRequest.setNumUpdates(1);
        locationClient = LocationServices
                .getFusedLocationProviderClient(this);
        locationClient.requestLocationUpdates(
                mLocationRequest, locationCallback,
                Looper.myLooper());

    }

    /**
     * Receives the single fix from requestLocationUpdates and stores it the same way the
     * cached-location path does.
     */
    private LocationCallback locationCallback =
            new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {

                    lastLocation = locationResult.getLastLocation();
                    Log.i("Location_Details_2", " Latitude : " + lastLocation.getLatitude() + "  Longitude:  " + lastLocation.getLongitude());
                    storeLocation(lastLocation);
                    UiHelper.updateLocation(ForgotTpinActivity.this, lastLocation.getLatitude(), lastLocation.getLongitude());

                }
            };

    /**
     * Request code 100 is the one passed to startResolutionForResult. After the settings dialog
     * returns, a still-disabled provider starts the check again, while an enabled one starts the
     * location fetch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (requestCode == 100) {

            if(!isLocationEnabled()){
                prepareLocationSettings();
            }else{
                initLocationClient();
            }
        }
    }

    /**
     * Asks Play services whether the high-accuracy request below can be served. SUCCESS starts the
     * location fetch; RESOLUTION_REQUIRED shows the system dialog to turn location on, with the
     * result arriving in onActivityResult under code 100; SETTINGS_CHANGE_UNAVAILABLE is only
     * logged.
     */
    @Override
    public void checkLocationSettings(final Context context, final Activity activity) {
        int REQUEST_LOCATION = 100;
        // A short-lived client is created for each check and disconnected once the result arrives.
        final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API).build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        // setAlwaysShow(true) makes the resolution dialog appear even when the settings have been
        // turned down before.
        builder.setAlwaysShow(true);

        // Check whether location settings are satisfied
        LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build()).setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                googleApiClient.disconnect();
                switch (status.getStatusCode()) {
                    // Settings already satisfy the request, so the fetch starts at once.
                    case LocationSettingsStatusCodes.SUCCESS:
                        initLocationClient();
                        Log.i("location_Permission", "All location settings are satisfied.");
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.i("Permission", "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");
                        try {
                            // Show the dialog by calling startResolutionForResult(), and check the result
                            // in onActivityResult().
                            status.startResolutionForResult(activity, REQUEST_LOCATION);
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
}
