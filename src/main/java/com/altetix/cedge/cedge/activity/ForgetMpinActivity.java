/*
 * Runs the forgot-MPIN screen as a three-step flow that shares one response listener: the user
 * answers three security questions, then enters an OTP, then sets and confirms a new MPIN. Each
 * step posts a ServerRequestTask tagged with a source-type string, and the listener routes the
 * reply by that tag and by the reply's leading characters, switching which of the three layouts is
 * visible. onCreate decrypts device-bound values (mobile number, customer number, bank code,
 * device IMEI) from AppPreferences, and every later step relies on them. The security-question and
 * OTP buttons first require location permission and enabled location services, and fixes from the
 * fused location client are encrypted back into AppPreferences. An OTP countdown timer, a local
 * broadcast receiver that fills the OTP field and a response dialog are held in fields and torn
 * down in onPause and onDestroy.
 */
package com.altetix.cedge.cedge.activity;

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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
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
import unnamed.DateUtil;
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
 * One onClick switch handles every view that onCreate registers with this activity as its click
 * listener.
 */
public class ForgetMpinActivity extends BA implements View.OnClickListener {

    /**
     * Decrypted in onCreate, sent with the OTP send and verify requests, and compared with the
     * imeiNumber echoed in the MPIN update reply.
     */
    String deviceImei;
    private LinearLayout securityQuestLayout, otpLayout, mpinLayout, resendOtpLayout;
    RelativeLayout mpinNotesLayout;
    private ImageView newMpinShowIcon, newMpinHideIcon, confirmMpinShowIcon, confirmMpinHideIcon;
    ImageView otpShowIcon, otpHideIcon;
    private Button otpRegisterButton, securityQuestButton, mpinRegisterButton;
    private EditText otpInput, newMpinInput, confirmMpinInput, answer1Input, answer2Input, answer3Input;
    private TextView headerText, otpDescriptionText;
    TextView timerText;
    private NetworkChecker networkChecker;
    private ServerRequestTask rt;
    private Context context;
    private CoordinatorLayout coordinatorLayout;
    /**
     * otpRequestTime comes from the send-OTP reply and is sent back by verifyOtp, so verifying
     * depends on an earlier successful send; newMpin is kept so the update reply's echoed pin can
     * be compared; question1 to question3 hold the spinner texts, including the placeholder entry.
     */
    private String otpValue, question1, question2, question3, maskedMobileNumber, mobileNumber, customerNumber, newMpin, bankCode, otpRequestTime, enteredOtp;
    private AlertDialog alertDialog;
    /**
     * Counts verify replies whose OtpSuccess was false; verifyOtp stops sending once it reaches 3,
     * and nothing in this class resets it, so the limit lasts for this activity instance.
     */
    private int otpAttemts = 0;
    Location lastLocation;
    /**
     * Null until startOTPTimer first runs; it is cancelled before a restart, on back or cancel,
     * and in onDestroy.
     */
    CountDownTimer cutDownTimer = null;
    private LocationManager locationManager;
    private String themeColor;
    private UiHelper helper;
    /**
     * Stays empty unless assigned elsewhere; storeLocation writes it only when it is non-empty.
     */
    private String currentAddress = "";
    private String latitude = "";
    private String longitude = "";

    /**
     * Registered in onResume and unregistered in onPause, so the OTP field is filled from
     * broadcasts only while the screen is in the foreground.
     */
    private final BroadcastReceiver otpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent arrg1) {
            String action = arrg1.getAction();
            // An intent with no action fails here with a NullPointerException rather than at the
            // comparison below.
            Objects.requireNonNull(action);
            if (action.equalsIgnoreCase("otp")) {
                String message = arrg1.getStringExtra("message");
                otpInput.setText(message);
            }
        }
    };

    /**
     * Shared by all four requests; sourcetype is the tag each request passes to ServerRequestTask,
     * and it decides how a reply is read.
     */
    private final ApiResponseListener listener = new ApiResponseListener() {
        @Override
        public void onResponse(String response, String sourcetype) {
            // All three buttons are re-enabled before the reply is examined, so any reply, failed
            // or not, lets the user retry; showOTPSection runs later and can disable the OTP
            // button again.
            securityQuestButton.setEnabled(true);
            otpRegisterButton.setEnabled(true);
            mpinRegisterButton.setEnabled(true);
            DialogHelper.dismissProgressDialog();

            // Splits at the first space only, so "ALERT: Wrong answer given" gives "ALERT:" and
            // "Wrong answer given".
            String[] responseArray = response.split(" ", 2);
            String validResponse;
            // Keeps a short prefix so keywords deep inside a long reply cannot match: a
            // five-character reply is kept whole, and anything else is cut to at most seven
            // characters, e.g. "SUCCESS: saved" becomes "SUCCESS".
            if (response.length() > 0) {
                if (response.length() == 5) {
                    validResponse = response.substring(0, 5);
                } else {
                    validResponse = response.substring(0, Math.min(7, response.length()));
                }
            } else {
                validResponse = response;
            }

            if (validResponse.toLowerCase().contains("SUCCESS".toLowerCase())) {
                // A successful security-answer check chains straight into the OTP send; a SUCCESS
                // prefix on any other request ends the flow with the saved-MPIN dialog.
                if (sourcetype.equalsIgnoreCase("checkSecQueAnsMPIN_MOB")) {
                    sendForgotMpinOtp();

                } else {
                    showResponseDialog(context, getString(R.string.success_savempin), "SUCCESS");
                }

            } else if (!sourcetype.equalsIgnoreCase("verifyOTP_MOB") && validResponse.toLowerCase().contains("OTP".toLowerCase())) {
                // Verify replies are excluded from this branch because a JSON verify reply that
                // begins with its OtpSuccess key has the prefix {"OtpSu, which contains "otp". The
                // OTP value is the text after the first colon, e.g. "OTP: 123456" gives "123456".
                otpValue = response.split(":")[1].trim();
                securityQuestLayout.setVisibility(View.GONE);
                otpLayout.setVisibility(View.VISIBLE);
                startOTPTimer();
                otpInput.setText("");


            } else if (validResponse.toLowerCase().contains("ALERT".toLowerCase())) {
                // Shows the part after the first space with colons removed, then clears every
                // answer and both MPIN fields so the user has to re-enter them.
                showResponseDialog(context, (responseArray.length > 1 ? responseArray[1] : response).replace(":", ""), "ALERT");
                answer1Input.setText("");
                answer2Input.setText("");
                answer3Input.setText("");
                newMpinInput.setText("");
                confirmMpinInput.setText("");

            } else {

                // JSON replies: the nested mobUserOTP object is accepted only when its
                // bankCustomerNumber matches the decrypted customer number, compared
                // case-insensitively.
                if (sourcetype.equalsIgnoreCase("sendOTP_New_MOB")) {
                    try {
                        JSONObject jRes = new JSONObject(response);
                        JSONObject jData = jRes.getJSONObject("mobUserOTP");

                        if (customerNumber.equalsIgnoreCase(jData.optString("bankCustomerNumber"))) {
                            // The OTP comes back in the reply itself; the layout switch and the
                            // timer start match the plain-text OTP branch.
                            otpValue = jData.optString("userOtp");
                            securityQuestLayout.setVisibility(View.GONE);
                            otpLayout.setVisibility(View.VISIBLE);
                            startOTPTimer();
                            otpInput.setText("");

                        } else {
                            showResponseDialog(context, getString(R.string.somethingwrongdata), "ERROR");
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }

                } else if (sourcetype.equalsIgnoreCase("sendOTPServer_MOB")) {
                    // Reply to sendForgotMpinOtp. Its requestOTPTime is stored for verifyOtp to
                    // send back with the entered code.
                    try {
                        JSONObject jRes = new JSONObject(response);
                        JSONObject jData = jRes.getJSONObject("mobUserOTP");

                        if (customerNumber.equalsIgnoreCase(jData.optString("bankCustomerNumber"))) {
                            otpRequestTime = jData.optString("requestOTPTime");
                            securityQuestLayout.setVisibility(View.GONE);
                            otpLayout.setVisibility(View.VISIBLE);
                            startOTPTimer();
                            otpInput.setText("");

                        } else {
                            // Tagged "LOGOUT", which gets the tick icon and does not close the
                            // screen, since the dialog button finishes only on "SUCCESS".
                            showResponseDialog(context, getString(R.string.somethingwrongdata), "LOGOUT");
                        }
                    } catch (JSONException e) {
                        // Unparsable JSON shows an error dialog; any other exception is ignored.
                        showResponseDialog(context, getString(R.string.somethingwrongdata), "ERROR");
                    } catch (Exception e) {
                    }

                } else if (sourcetype.equalsIgnoreCase("verifyOTP_MOB")) {
                    try {
                        JSONObject jRes = new JSONObject(response);
                        // getBoolean throws when OtpSuccess is missing or not a boolean, which the
                        // catch below turns into an error dialog.
                        if (jRes.getBoolean("OtpSuccess")) {
                            otpInput.setText("");
                            showOTPSection();

                        } else {
                            // A wrong code counts toward the limit; after the third failure
                            // verifyOtp shows the attempts dialog instead of sending.
                            otpAttemts++;
                            showResponseDialog(context, getString(R.string.err_msg_sameotp), "ERROR");
                        }
                    } catch (Exception e) {
                        e.getMessage();
                        showResponseDialog(context, getString(R.string.somethingwrongdata), "ERROR");
                    }

                } else if (sourcetype.equalsIgnoreCase("updateMPIN_NEW_MOB")) {
                    try {
                        JSONObject jRes = new JSONObject(response);
                        // The reply must echo the customer number, device IMEI and the pin just
                        // sent, each compared case-insensitively; any mismatch is reported as an
                        // error even if the server stored the pin.
                        if (customerNumber.equalsIgnoreCase(jRes.optString("cifNumber")) &&
                                deviceImei.equalsIgnoreCase(jRes.optString("imeiNumber")) &&
                                newMpin.equalsIgnoreCase(jRes.optString("pin"))) {
                            showResponseDialog(context, getString(R.string.success_savempin), "SUCCESS");

                        } else {
                            showResponseDialog(context, getString(R.string.somethingwrongdata), "ERROR");
                        }
                    } catch (Exception e) {
                        showResponseDialog(context, getString(R.string.somethingwrongdata), "ERROR");
                    }

                } else {
                    // An unrecognised tag whose prefix matched none of the keywords shows the raw
                    // reply.
                    showResponseDialog(context, response, "ERROR");
                }
            }
        }

        @Override
        public void onError(String result) {
            DialogHelper.dismissProgressDialog();
            securityQuestButton.setEnabled(true);
            otpRegisterButton.setEnabled(true);
            mpinRegisterButton.setEnabled(true);
            showResponseDialog(context, "" + result, "ERROR");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetmpin);
        context = this;
        helper = new UiHelper();
        BankLogoHelper bankLogoHelper = new BankLogoHelper();
        networkChecker = new NetworkChecker();
        String headerdark = AppPreferences.getHeaderDark(context);
        themeColor = AppPreferences.getHeaderlight(context);

        // Every encrypted preference here uses the same key, derived from the stored Android ID
        // and the hashed device seed; the mobile number is read only when one is stored, otherwise
        // it and the masked form stay null.
        if (AppPreferences.getMobileno(context) != null && !AppPreferences.getMobileno(context).isEmpty()) {
            CryptoHelper crypto = new CryptoHelper();
            try {

                mobileNumber = crypto.decrypt(AppPreferences.getMobileno(context),
                        CryptoHelper.deriveKey(AppPreferences.getAndroidid(context),
                                UiHelper.hashSeed(UiHelper.getDeviceSeed(context))));
            } catch (Exception e) {
                Toast.makeText(context, getString(R.string.somethingwrongdata), Toast.LENGTH_SHORT).show();
                // Returning after finish keeps the rest of onCreate from running with undecrypted
                // fields.
                finish();
                return;
            }
            // Keeps the first two and the last characters from index 8 on, e.g. "1234567890"
            // becomes "12xxxxxx90".
            maskedMobileNumber = mobileNumber.substring(0, 2) + "xxxxxx" + mobileNumber.substring(8);
        }
        headerText = findViewById(R.id.text_header);

        RelativeLayout headerlayout = findViewById(R.id.rlay_header);
        RelativeLayout backImg = findViewById(R.id.img_back);
        securityQuestLayout = findViewById(R.id.llay_securityquest);
        otpLayout = findViewById(R.id.llay_otpregister);
        mpinLayout = findViewById(R.id.llay_mpinregister);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        TextView frgtSecuirtyQuestion = findViewById(R.id.frgtsecuirtyquestion);
        otpInput = findViewById(R.id.edit_otp);
        otpRegisterButton = findViewById(R.id.btn_otp_register);
        Button otpcancelButton = findViewById(R.id.btn_otpcancel);
        otpDescriptionText = findViewById(R.id.text_otp_descrption);


        newMpinShowIcon = findViewById(R.id.new_mpin_eyeshow);
        newMpinHideIcon = findViewById(R.id.new_mpin_eyehide);
        confirmMpinShowIcon = findViewById(R.id.new_conf_mpin_eyeshow);
        confirmMpinHideIcon = findViewById(R.id.new_conf_mpin_eyehide);

        mpinRegisterButton = findViewById(R.id.btn_mpin_register);
        newMpinInput = findViewById(R.id.edit_mpin);
        confirmMpinInput = findViewById(R.id.edit_conmpin);
        TextView resendOtp = findViewById(R.id.text_resendotp);

        answer1Input = findViewById(R.id.edit_answer1);
        answer3Input = findViewById(R.id.edit_answer3);
        answer2Input = findViewById(R.id.edit_answer2);
        Spinner selectQuestion2 = findViewById(R.id.spin_selecctquestion2);
        Spinner selectQuestion1 = findViewById(R.id.spin_selecctquestion1);
        Spinner selectQuestion = findViewById(R.id.spin_selecctquestion);
        RelativeLayout rel_qesttwofours = findViewById(R.id.rel_qesttwofours);
        securityQuestButton = findViewById(R.id.btn_securityquest);
        ImageView imageViewLogo = findViewById(R.id.img_logo);
        ImageView imageViewlogo = findViewById(R.id.cimg_logo);
        TextView textName = findViewById(R.id.text_bankname);
        resendOtpLayout = findViewById(R.id.llay_resend_otp);
        mpinNotesLayout = findViewById(R.id.rlaympinnotes);
        timerText = findViewById(R.id.timer);
        otpShowIcon = findViewById(R.id.otp_eyeshow);
        otpHideIcon = findViewById(R.id.otp_eyehide);

        ImageView imageView = findViewById(R.id.imgnewlogo);

        RelativeLayout rlay2 = findViewById(R.id.rlay2);
        RelativeLayout rlay1 = findViewById(R.id.rlay1);
        TextView textAddress = findViewById(R.id.text_bankaddress);


        headerText.setText(getString(R.string.checkquertiyquestion));

        // Bank code, bank name, customer number and IMEI are decrypted together, so a failure in
        // any one of them closes the screen.
        CryptoHelper crypto = new CryptoHelper();
        try {

            bankCode = crypto.decrypt(AppPreferences.getBankId(context),
                    CryptoHelper.deriveKey(AppPreferences.getAndroidid(context),
                            UiHelper.hashSeed(UiHelper.getDeviceSeed(context))));
            bankLogoHelper.loadBankLogo(bankCode, imageViewLogo, context, imageViewlogo);

            textName.setText(crypto.decrypt(AppPreferences.getAppBankname(context),
                    CryptoHelper.deriveKey(AppPreferences.getAndroidid(context),
                            UiHelper.hashSeed(UiHelper.getDeviceSeed(context)))));

            customerNumber = crypto.decrypt(AppPreferences.getLoginCifnumber(context),
                    CryptoHelper.deriveKey(AppPreferences.getAndroidid(context),
                            UiHelper.hashSeed(UiHelper.getDeviceSeed(context))));

            deviceImei = crypto.decrypt(AppPreferences.getMobileimei(context),
                    CryptoHelper.deriveKey(AppPreferences.getAndroidid(context),
                            UiHelper.hashSeed(UiHelper.getDeviceSeed(context))));

        } catch (Exception e) {
            Toast.makeText(context, getString(R.string.somethingwrongdata), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }


        // One bank code swaps the standard header block for the alternate one and shows a
        // dedicated logo.
        if (bankCode.equalsIgnoreCase("APGVB")) {
            rlay2.setVisibility(View.VISIBLE);
            rlay1.setVisibility(View.GONE);
            textName.setVisibility(View.GONE);
            imageView.setImageResource(R.drawable.apgvbhomelogo);
        }


        // The first entry is the placeholder the spinner starts on; question1 holds whatever text
        // is selected and InputValidator.validateSelectedQuestion checks it before anything is
        // sent.
        List<String> question = new ArrayList<>();
        String sec1 = AppPreferences.getSecquest1(context);

        if (!(sec1 == null) && !AppPreferences.getSecquest1(context).isEmpty()) {
            sec1 = AppPreferences.getSecquest1(context);
        }

        question.add("Select Question");
        question.add("What is your nick name?");
        question.add("What is your birth place?");
        question.add("What is your native place?");
        question.add("What is your home town?");
        question.add("What is your mother's name?");

        // The list is rebuilt with duplicates dropped, keeping the first occurrence of each entry
        // in order.
        ArrayList<String> newSecList = removeDuplicates(question);
        ArrayAdapter<String> adapterqes1 = new ArrayAdapter<>(context,
                R.layout.layout_spinner, R.id.txt, newSecList);
        selectQuestion.setAdapter(adapterqes1);
        selectQuestion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A Spinner also reports its initial selection, so question1 starts as the
                // placeholder text rather than null.
                question1 = parent.getItemAtPosition(position).toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        bankLogoHelper.resetBankTitle(textAddress);


        List<String> question2Values = new ArrayList<>();
        String sec2 = AppPreferences.getSecquest2(context);

        if (!(sec2 == null) && !AppPreferences.getSecquest2(context).isEmpty()) {
            sec2 = AppPreferences.getSecquest2(context);
        }

        question2Values.add("Select Question");
        question2Values.add("How many siblings do you have?");
        question2Values.add("Are you student?");
        question2Values.add("What is your hobby?");
        question2Values.add("What is your surname?");
        question2Values.add("What is date of birth?");

        ArrayList<String> newSecList2 = removeDuplicates(question2Values);
        ArrayAdapter<String> adapterqes2 = new ArrayAdapter<>(context,
                R.layout.layout_spinner, R.id.txt, newSecList2);
        selectQuestion1.setAdapter(adapterqes2);
        selectQuestion1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Changing question 2 re-enables the answer field, which the date-of-birth path
                // may have disabled, and clears the old answer; the siblings question takes
                // digits, and the others take masked text.
                question2 = parent.getItemAtPosition(position).toString();
                answer2Input.setEnabled(true);
                answer2Input.setText("");
                if (question2.equalsIgnoreCase("How many siblings do you have?")) {
                    answer2Input.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else {
                    answer2Input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        List<String> question3Values = new ArrayList<>();
        String sec3 = AppPreferences.getSecquest3(context);

        if (!(sec3 == null) && !AppPreferences.getSecquest3(context).isEmpty()) {
            sec3 = AppPreferences.getSecquest3(context);
        }


        question3Values.add("Select Question");
        question3Values.add("What is your favourite animal?");
        question3Values.add("Name your best friend?");
        question3Values.add("Do you like Yoga, Yes or No?");
        question3Values.add("What is your favourite food?");
        question3Values.add("What is your lucky number?");

        ArrayList<String> newSecList3 = removeDuplicates(question3Values);
        ArrayAdapter<String> adapterqes3 = new ArrayAdapter<>(context,
                R.layout.layout_spinner, R.id.txt, newSecList3);
        selectQuestion2.setAdapter(adapterqes3);
        selectQuestion2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same keyboard switch for question 3 (digits for the lucky-number question), but
                // this handler does not clear the existing answer.
                question3 = parent.getItemAtPosition(position).toString();

                if (question3.equalsIgnoreCase("What is your lucky number?")) {
                    answer3Input.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else {
                    answer3Input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // answer2Input is registered too, so a tap on it can open the date picker for the
        // date-of-birth question.
        newMpinShowIcon.setOnClickListener(this);
        newMpinHideIcon.setOnClickListener(this);
        confirmMpinShowIcon.setOnClickListener(this);
        confirmMpinHideIcon.setOnClickListener(this);
        backImg.setOnClickListener(this);
        otpcancelButton.setOnClickListener(this);
        otpRegisterButton.setOnClickListener(this);
        frgtSecuirtyQuestion.setOnClickListener(this);
        mpinRegisterButton.setOnClickListener(this);
        resendOtp.setOnClickListener(this);
        securityQuestButton.setOnClickListener(this);
        answer2Input.setOnClickListener(this);
        otpShowIcon.setOnClickListener(this);
        otpHideIcon.setOnClickListener(this);

        helper.applyTitleStyle(context, textName);
        helper.applyHeaderTheme(context, headerdark);
        // themeColor comes from AppPreferences and colours the header, links and buttons;
        // showResponseDialog also uses it for its button.
        headerlayout.setBackgroundColor(Color.parseColor(themeColor));
        resendOtp.setTextColor(Color.parseColor(themeColor));
        frgtSecuirtyQuestion.setTextColor(Color.parseColor(themeColor));
        textName.setTextColor(Color.parseColor(themeColor));
        textAddress.setTextColor(Color.parseColor(themeColor));
        helper.applyButtonTheme(otpRegisterButton, themeColor);
        helper.applyButtonTheme(securityQuestButton, themeColor);
        helper.applyButtonTheme(mpinRegisterButton, themeColor);
        helper.applyInputStyle(newMpinInput);
        helper.applyInputStyle(confirmMpinInput);

        UiHelper.applyWindowFlags(this);

        // The same two bank codes that hide the MPIN notes also skip the pattern and sequence
        // checks in submitNewMpin.
        if (bankCode.equalsIgnoreCase("TGB") || bankCode.equalsIgnoreCase("KESCB")) {
            mpinNotesLayout.setVisibility(View.GONE);
        }


        // setFilters replaces any filters already set on a field: answers get the text filter and
        // the OTP field the digit filter.
        answer1Input.setFilters(new InputFilter[]{InputFilters.textFilter()});
        answer2Input.setFilters(new InputFilter[]{InputFilters.textFilter()});
        answer3Input.setFilters(new InputFilter[]{InputFilters.textFilter()});
        otpInput.setFilters(new InputFilter[]{InputFilters.digitFilter()});

    }

    /**
     * Linear contains check per element, so for example [A, B, A] becomes [A, B] with order
     * preserved.
     */
    private ArrayList<String> removeDuplicates(List<String> list) {
        ArrayList<String> newList = new ArrayList<String>();
        for (String element : list) {
            if (!newList.contains(element)) {
                newList.add(element);
            }
        }
        return newList;
    }

    private void showContactBranchToast() {
        Toast.makeText(context, "" + getString(R.string.contactbrnach), Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens on today's date and blocks future dates; the chosen date is written into the question
     * 2 answer as dd/MM/yyyy.
     */
    private void showDatePicker() {
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are zero-based, so picking 5 March 1990 arrives as month 2 and
                // is written as "05/03/1990".
                monthOfYear = monthOfYear + 1;
                String formattedMonth = monthOfYear < 10 && monthOfYear > 0 ? "0" + monthOfYear : String.valueOf(monthOfYear);
                String formattedDay = dayOfMonth < 10 && dayOfMonth > 0 ? "0" + dayOfMonth : String.valueOf(dayOfMonth);
                String date = formattedDay + "/" + formattedMonth + "/" + year;
                answer2Input.setText(date);
            }
        }, year, month, day);

        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    /**
     * For the date-of-birth question the field is disabled so the keyboard stays closed and the
     * picker supplies the text; for any other question the field stays editable.
     */
    private void handleDobQuestion() {
        if (question2.equalsIgnoreCase("What is date of birth?")) {
            answer2Input.setEnabled(false);
            showDatePicker();
        } else {
            answer2Input.setEnabled(true);
        }
    }

    /**
     * Runs only when the bank preference reads "YES"; the stored validity is parsed as an int and
     * passed as the countdown length in milliseconds, ticking once per second.
     */
    private void startOTPTimer() {
        if (AppPreferences.getOtpTimerBank(context).equalsIgnoreCase("YES")) {

            int otpTimer = Integer.parseInt(AppPreferences.getOtptimerValidity(context));
            otpInput.setError(null);

            // Cancelling the previous timer stops a resend from leaving two countdowns writing to
            // the same text view.
            if (cutDownTimer != null) {
                cutDownTimer.cancel();
            }

            timerText.setVisibility(View.VISIBLE);

            cutDownTimer = new CountDownTimer(otpTimer, 1000) {
                public void onTick(long millisUntilFinished) {
                    // Whole minutes and leftover seconds, both zero-padded: 125000 ms gives 2
                    // minutes and 125 − 120 = 5 seconds, shown as "02:05".
                    timerText.setText("" + String.format("%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                }

                public void onFinish() {
                    otpValue = "1";
                    timerText.setVisibility(View.GONE);
                }
            };

            cutDownTimer.start();
        }
    }

    /**
     * The type string picks the icon, and only "SUCCESS" makes the OK button close the screen; any
     * other type, such as "INTERNET", "OTP" or "LOGOUT", just dismisses the dialog.
     */
    private void showResponseDialog(Context context, String message, String bankResponse) {
        View v = View.inflate(context, R.layout.alert_custom_response, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setView(v);

        TextView text_succesmsg = v.findViewById(R.id.text_succesmsg);
        text_succesmsg.setText(message);

        ImageView succes_img = v.findViewById(R.id.succes_img);
        // "ALERT" maps to the cancel icon and "ERROR" to the error icon; every other type gets the
        // tick.
        succes_img.setBackgroundResource(bankResponse.equalsIgnoreCase("ALERT") ?
                R.drawable.cancel_pop : bankResponse.equalsIgnoreCase("ERROR") ?
                R.drawable.error_pop : R.drawable.tick);

        Button btn_success_ = v.findViewById(R.id.btn_success_);
        helper.applyButtonTheme(btn_success_, themeColor);

        btn_success_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reads the alertDialog field at click time, and that field points to this dialog
                // because it is assigned when the dialog is shown.
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                    alertDialog.cancel();
                    if (bankResponse.equalsIgnoreCase("SUCCESS")) {
                        finish();
                    }
                }
            }
        });

        // Dismisses any dialog still open so a new reply replaces it instead of stacking on top.
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
                alertDialog.cancel();
            }
        }

        // A dialog shown on a finishing activity has no valid window, so nothing is shown in that
        // case.
        if (!((Activity) this.context).isFinishing()) {
            alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Called after a successful OTP verify: it switches from the OTP layout to the MPIN entry
     * layout and disables the OTP button so the verified code cannot be sent again.
     */
    private void showOTPSection() {
        helper.hideKeyboard(context);
        otpRegisterButton.setEnabled(false);
        headerText.setText(getString(R.string.text_mpin_descrption));
        mpinLayout.setVisibility(View.VISIBLE);
        otpLayout.setVisibility(View.GONE);

    }

    private void submitSecurityAnswers() {
        // A connection status of 0 is the only value that lets a request go out; any other value
        // shows the connectivity dialog.
        if (networkChecker.getConnectionStatus(context) == 0) {

            // Checks run question, answer, question, answer in order and stop at the first
            // failure, which InputValidator reports against coordinatorLayout.
            if (!InputValidator.validateSelectedQuestion(bankCode, question1, "Question 1", context, coordinatorLayout)) {
                return;
            }

            if (!InputValidator.validateAnswer(answer1Input, context, coordinatorLayout)) {
                return;
            }

            if (!InputValidator.validateSelectedQuestion(bankCode, question2, "Question 2", context, coordinatorLayout)) {
                return;
            }

            if (!InputValidator.validateAnswer(answer2Input, context, coordinatorLayout)) {
                return;
            }

            if (!InputValidator.validateSelectedQuestion(bankCode, question3, "Question 3", context, coordinatorLayout)) {
                return;
            }

            if (!InputValidator.validateAnswer(answer3Input, context, coordinatorLayout)) {
                return;
            }

            helper.hideKeyboard(context);

            String answer1 = answer1Input.getText().toString().trim();
            String answer2 = answer2Input.getText().toString().trim();
            String answer3 = answer3Input.getText().toString().trim();
            DialogHelper.showProgressDialog(context);

            RequestParams params = new RequestParams();
            params.setQuestion1(question1);
            params.setQuestion2(question2);
            params.setQuestion3(question3);
            params.setAnswer1(answer1);
            params.setAnswer2(answer2);
            params.setAnswer3(answer3);
            params.setCustomerNumber(customerNumber);
            // A SUCCESS reply to this tag makes the listener call sendForgotMpinOtp, so the OTP
            // step starts only after the answers pass.
            rt = new ServerRequestTask(context, listener, "https://mbank-server.example/service/checkSecQueAnsMPIN_MOB", "checkSecQueAnsMPIN_MOB", params);
            rt.execute();

        } else {
            showResponseDialog(context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Called by the listener after the answers pass and by the resend link; the reply, tagged
     * sendOTPServer_MOB, shows the OTP layout and starts the timer.
     */
    private void sendForgotMpinOtp() {
        if (networkChecker.getConnectionStatus(context) == 0) {

            otpDescriptionText.setText(getString(R.string.full_otp, maskedMobileNumber));
            RequestParams params = new RequestParams();
            params.setMobileNumber(mobileNumber);
            params.setCustomerNumber(customerNumber);
            DialogHelper.showProgressDialog(context);


            params.setDeviceImei(deviceImei);
            // The request type FORGETMPIN here matches the one verifyOtp sends, and the server's
            // requestOTPTime reply ties the two requests together.
            params.setRequestTime(DateUtil.uniqueTimestampId());
            params.setRequestType("FORGETMPIN");
            rt = new ServerRequestTask(context, listener, "https://mbank-server.example/service/sendOTPServer_MOB", "sendOTPServer_MOB", params);
            rt.execute();

        } else {
            showResponseDialog(context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Validation runs in order (MPIN format, then the pattern and sequence checks, then the
     * confirm match) and returns at the first failure without sending.
     */
    private void submitNewMpin() {
        if (networkChecker.getConnectionStatus(context) == 0) {

            if (!InputValidator.validateMpin(newMpinInput, context, coordinatorLayout)) {
                return;
            }

            // The pattern and six-digit sequence checks are skipped for the two bank codes whose
            // MPIN notes onCreate hides.
            if (!bankCode.equalsIgnoreCase("TGB") && !bankCode.equalsIgnoreCase("KESCB")) {
                if (!InputValidator.validatePinPattern(newMpinInput, confirmMpinInput, context, coordinatorLayout)) {
                    return;
                }

                if (!InputValidator.validateNoSequentialSixDigits(newMpinInput, confirmMpinInput, context, coordinatorLayout)) {
                    return;
                }
            }

            if (!InputValidator.validateConfirmMpin(newMpinInput, confirmMpinInput, context, coordinatorLayout)) {
                return;
            }

            // Saved in the field so the update reply's echoed pin can be checked against it.
            newMpin = newMpinInput.getText().toString().trim();

            helper.hideKeyboard(context);
            // Disabled while the request is pending; the listener re-enables it on any reply or
            // error.
            mpinRegisterButton.setEnabled(false);

            DialogHelper.showProgressDialog(context);
            RequestParams params = new RequestParams();
            params.setNewMpin(newMpin);
            params.setCustomerNumber(customerNumber);
            rt = new ServerRequestTask(context, listener, "https://mbank-server.example/service/updateMPIN_NEW_MOB", "updateMPIN_NEW_MOB", params);
            rt.execute();
        } else {
            showResponseDialog(context, getString(R.string.netconnect), "INTERNET");
        }
    }

    private void verifyOtp() {
        if (networkChecker.getConnectionStatus(context) == 0) {

            // Three failed verify replies block further attempts for this screen.
            if (otpAttemts < 3) {

                enteredOtp = otpInput.getText().toString().trim();

                if (enteredOtp.isEmpty()) {
                    InputValidator.focusView(otpInput, context);
                    otpInput.setError(getString(R.string.err_msg_otp));

                } else if (enteredOtp.length() < 6) {
                    InputValidator.focusView(otpInput, context);
                    otpInput.setError(getString(R.string.err_msg_otpdigit));

                } else {

                    RequestParams params = new RequestParams();
                    params.setMobileNumber(mobileNumber);
                    params.setCustomerNumber(customerNumber);
                    DialogHelper.showProgressDialog(context);
                    params.setOtp(enteredOtp);
                    params.setRequestType("FORGETMPIN");
                    params.setDeviceImei(deviceImei);
                    // otpRequestTime was set from the sendOTPServer_MOB reply and is still null if
                    // that reply was never accepted.
                    params.setRequestTime(otpRequestTime);

                    rt = new ServerRequestTask(context, listener, "https://mbank-server.example/service/verifyOTP_MOB", "verifyOTP_MOB", params);
                    rt.execute();
                }

            } else showResponseDialog(context, getString(R.string.err_otp_attemt), "OTP");

        } else {
            showResponseDialog(context, getString(R.string.netconnect), "INTERNET");

        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // The show icon re-masks the field and swaps to the hide icon; the hide icon does the
            // reverse with a visible-password variation.
            case R.id.new_mpin_eyeshow:
                newMpinShowIcon.setVisibility(View.GONE);
                newMpinHideIcon.setVisibility(View.VISIBLE);
                newMpinInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;

            case R.id.new_mpin_eyehide:
                newMpinShowIcon.setVisibility(View.VISIBLE);
                newMpinHideIcon.setVisibility(View.GONE);
                newMpinInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;

            case R.id.new_conf_mpin_eyeshow:
                confirmMpinShowIcon.setVisibility(View.GONE);
                confirmMpinHideIcon.setVisibility(View.VISIBLE);
                confirmMpinInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;

            case R.id.new_conf_mpin_eyehide:
                confirmMpinShowIcon.setVisibility(View.VISIBLE);
                confirmMpinHideIcon.setVisibility(View.GONE);
                confirmMpinInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;

            case R.id.otp_eyehide:
                otpHideIcon.setVisibility(View.GONE);
                otpShowIcon.setVisibility(View.VISIBLE);
                otpInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;

            case R.id.otp_eyeshow:
                otpHideIcon.setVisibility(View.VISIBLE);
                otpShowIcon.setVisibility(View.GONE);
                otpInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;

            case R.id.btn_securityquest:
            case R.id.btn_otp_register:
                // Neither submit runs on this tap when permission is missing or location is off:
                // the user is prompted, and a later tap is needed once it is granted or enabled.
                if (!hasLocationPermission()) {
                    requestLocationPermission();
                } else {
                    if (isLocationEnabled()) {
                        // The location fix is fetched asynchronously, so the request below can go
                        // out before any coordinates are stored.
                        initLocationClient();
                        if (v.getId() == R.id.btn_securityquest) {
                            submitSecurityAnswers();
                        } else {
                            verifyOtp();
                        }
                    } else {
                        prepareLocationSettings();
                    }
                }
                break;

            case R.id.btn_mpin_register:
                submitNewMpin();
                break;

            case R.id.frgtsecuirtyquestion:
                showContactBranchToast();
                break;

            case R.id.text_resendotp:
                // The resend link hides itself after use; a successful reply restarts the
                // countdown through startOTPTimer.
                sendForgotMpinOtp();
                resendOtpLayout.setVisibility(View.GONE);
                break;

            case R.id.edit_answer2:
                handleDobQuestion();
                break;

            case R.id.img_back:
            case R.id.btn_otpcancel:
                // Cancelling first keeps onTick and onFinish from touching views after the
                // activity closes.
                if (cutDownTimer != null) {
                    cutDownTimer.cancel();
                }
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (cutDownTimer != null) {
            cutDownTimer.cancel();
        }
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
                alertDialog.cancel();
            }
        }
        DialogHelper.dismissProgressDialog();
        // locationClient stays null if the location checks never passed, so there are no updates
        // to remove.
        if (locationClient != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (otpReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(otpReceiver);
        }
    }

    @Override
    public void onResume() {
        // Registered before super.onResume, so OTP broadcasts are received whenever the screen is
        // in the foreground.
        LocalBroadcastManager.getInstance(context).registerReceiver(otpReceiver, new IntentFilter("otp"));
        super.onResume();
    }

    /**
     * Both fine and coarse location must be granted; either one alone counts as missing.
     */
    private boolean hasLocationPermission() {
        int locationPermission = ContextCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocationPermission = ContextCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_COARSE_LOCATION);

        return locationPermission == PackageManager.PERMISSION_GRANTED &&
                coarseLocationPermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Hands off to checkLocationSettings with this activity as the host for the resolution dialog.
     */
    private void prepareLocationSettings() {
        checkLocationSettings(context, this);
    }

    @SuppressLint("MissingPermission")
    private void requestLastLocation() {
        if (hasLocationPermission()) {
            locationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(Task<Location> task) {
                    // A failed task is treated like an empty cache and falls back to a fresh
                    // update.
                    lastLocation = task.isSuccessful() ? task.getResult() : null;
                    if (lastLocation == null) {
                        requestLocationUpdates();
                    } else {
                        Log.i("Location_Details_1", " Latitude : " + lastLocation.getLatitude() + "  Longitude:  " + lastLocation.getLongitude());
                        storeLocation(lastLocation);
                        // The fix is saved twice, encrypted through storeLocation and through
                        // UiHelper.storeCoordinates.
                        UiHelper.storeCoordinates(ForgetMpinActivity.this,lastLocation.getLatitude(), lastLocation.getLongitude());
                    }
                }
            });
        } else {
            requestLocationPermission();
        }
    }

    FusedLocationProviderClient locationClient;

    /**
     * Creates the fused client and the LocationManager field, then immediately asks for the last
     * known location.
     */
    private void initLocationClient() {
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        requestLastLocation();
    }

    /**
     * Either the GPS or the network provider being on counts as enabled.
     */
    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Asks for fine and coarse location together, with request code 100, the same code
     * checkLocationSettings uses for its resolution dialog.
     */
    private void requestLocationPermission() {
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        }, 100);
    }

    /**
     * Receives the single update from requestLocationUpdates and stores it the same way as a
     * cached fix.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            lastLocation = locationResult.getLastLocation();
            Log.i("Location_Details_2", " Latitude : " + lastLocation.getLatitude() + "  Longitude:  " + lastLocation.getLongitude());
            storeLocation(lastLocation);
            UiHelper.storeCoordinates(ForgetMpinActivity.this,lastLocation.getLatitude(), lastLocation.getLongitude());
        }
    };

    @SuppressLint("MissingPermission")
    private void requestLocationUpdates() {
        // High accuracy with setNumUpdates(1): the request ends after the first fix, so the 5 ms
        // interval never produces repeated callbacks.
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(5);
        locationRequest.setFastestInterval(0);
        locationRequest.setNumUpdates(1);

        locationClient = LocationServices.getFusedLocationProviderClient(this);
        locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
    }

    /**
     * Each value is encrypted with the same device-derived key before being written to
     * AppPreferences; any exception is swallowed, so a failure partway skips the remaining writes,
     * e.g. a failed latitude encryption leaves longitude unstored.
     */
    private void storeLocation(Location location) {
        CryptoHelper crypto = new CryptoHelper();
        try {
            if (!currentAddress.isEmpty()) {
                String storedip = crypto.encrypt(currentAddress, CryptoHelper.deriveKey(AppPreferences.getAndroidid(context),
                        UiHelper.hashSeed(UiHelper.getDeviceSeed(context))));
                AppPreferences.setCurrentip(context, storedip);
            }

            latitude = String.valueOf(location.getLatitude());
            String storedlatitude = crypto.encrypt(latitude, CryptoHelper.deriveKey(AppPreferences.getAndroidid(context),
                    UiHelper.hashSeed(UiHelper.getDeviceSeed(context))));
            AppPreferences.setCurrentlatitude(context, storedlatitude);

            longitude = String.valueOf(location.getLongitude());
            String storedlongiyude = crypto.encrypt(longitude, CryptoHelper.deriveKey(AppPreferences.getAndroidid(context),
                    UiHelper.hashSeed(UiHelper.getDeviceSeed(context))));
            AppPreferences.setCurrentlongitude(context, storedlongiyude);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (isLocationEnabled()) {
                initLocationClient();
            } else {
                prepareLocationSettings();
            }
        }
    }

    @Override
    public void checkLocationSettings(Context context, Activity activity) {

        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API).build();
        // connect() is asynchronous; the settings check below is given this client, which is
        // disconnected once the result arrives.
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();

        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);  // 10 seconds, in milliseconds
        locationRequest.setFastestInterval(5000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // setAlwaysShow(true) makes the enable-location dialog appear without the option to
        // dismiss it permanently.
        builder.setAlwaysShow(true);

        LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build()).setResultCallback(new ResultCallback<LocationSettingsResult>() {

            @Override
            public void onResult(LocationSettingsResult result) {
                // Disconnects first because the client exists only for this single check.
                googleApiClient.disconnect();
                final Status status = result.getStatus();
                String error;

                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // Settings are already satisfied, so location fetching starts straight
                        // away.
                        initLocationClient();
                        Log.i("location_Permission", "All location settings are satisfied.");
                        return;

                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.i("Permission", "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");
                        error = "PendingIntent unable to execute request.";
                        try {
                            // Shows the system dialog; its outcome arrives in onActivityResult
                            // with code 100, and returning skips the log below.
                            status.startResolutionForResult(activity, 100);
                            return;
                        } catch (IntentSender.SendIntentException e) { /*Ignore the error.*/ }
                        break;

                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // The device cannot reach the needed settings, so only the log records it.
                        error = "Location settings are inadequate, and cannot be " +
                                "fixed here. Dialog not created.";
                        break;

                    default:
                        // Any other status code ends silently with no log.
                        return;
                }
                // Reached only when the resolution dialog could not be sent or the settings change
                // is unavailable.
                Log.i("Location", error);
            }
        });
    }
}
