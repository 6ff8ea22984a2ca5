/*
 * Runs a multi-step credential setup screen. The user sets an MPIN, then a TPIN, confirms an OTP
 * sent to the registered mobile, and answers three security questions. A reset mode, started by
 * the FromWhichPage extra, begins at the question step instead. Each step sends RequestParams
 * through a ServerRequestTask to one shared ApiResponseListener, which picks the next layout from
 * the reply's leading status word and the action type. The decrypted CIF and mobile number,
 * question choices, OTP attempt count, countdown timer and single alert dialog live in fields
 * shared by all steps, and layout visibility marks which step is active.
 */
package com.altetix.cedge.cedge.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.altetix.cscb.cscb.R;

import java.util.Calendar;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import unnamed.BankLogoHelper;
import unnamed.InputValidator;
import unnamed.NetworkChecker;
import unnamed.InputFilters;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.RequestParams;
import unnamed.ServerRequestTask;
import unnamed.DialogHelper;
import unnamed.ApiResponseListener;
import unnamed.CryptoHelper;
import unnamed.AppPreferences;
import unnamed.DateUtil;
import unnamed.UiHelper;

/**
 * Implements View.OnClickListener so that one switch in onClick serves every icon, button and text
 * view registered in onCreate.
 */
public class MTPA extends Activity implements View.OnClickListener {
    /**
     * Both note panels are hidden in onCreate for two of the bank codes checked there.
     */
    RelativeLayout  pinNotesLayout,mpinNotesLayout;
    private LinearLayout mpinLayout, tpinLayout, otpLayout,securityQuestLayout;
    private Context appContext;
    private ServerRequestTask serverTask;
    private ImageView tpinShowIcon, tpinHideIcon, confirmTpinShowIcon, confirmTpinHideIcon, mpinShowIcon, mpinHideIcon, confirmMpinShowIcon, confirmMpinHideIcon;
    private EditText mpinEdit, confirmMpinEdit, tpinEdit, confirmTpinEdit,otpEdit;
    private AlertDialog dialog;
    private UiHelper uiHelper;
    private NetworkChecker networkChecker;
    /**
     * Becomes "isPresent" only after a SecuritySUCCESS dialog finds the fingerprint service name
     * in the stored user-service string, and nothing in this class sets it back.
     */
    private String fingerprintState = "notPresent";
    /**
     * maskedMobile stays null when the mobile number is missing, fails to decrypt or is too short
     * to slice, so the OTP description would then show null.
     */
    private String otp,maskedMobile;
    private Button otpRegisterButton, tpinRegisterButton, mpinRegisterButton,securityQuestButton;
    private TextView headerText, otpDescription;
    private CoordinatorLayout coordinatorLayout;
    /**
     * These are filled in onCreate from decrypted preferences or by the spinner listeners;
     * requestOtpTime comes only from a sendOTPServer_MOB reply and is sent back unchanged by
     * verifyOtp.
     */
    private String cifNumber,  themeColor, mobileNumber,  bankCode, tpin, mpin, otpInput, requestOtpTime,question1,question2,question3;
    private EditText answer1Edit,answer2Edit,answer3Edit;
    String imeiNumber;
    /**
     * Counts OTP verifications the server rejected; verifyOtp refuses to send a fourth attempt
     * once this reaches 3.
     */
    private int otpAttempts = 0;
    TextView timerText;
    String fromWhichPage;
    ImageView otpShowIcon, otpHideIcon;
    /**
     * Holds at most one live countdown: startCountdown cancels the old one before creating
     * another, and back, cancel and onDestroy cancel it so no tick touches views after the
     * activity ends.
     */
    CountDownTimer resendTimer = null;
    private LinearLayout resendOtpLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newmpintpin);
        appContext = MTPA.this;
        uiHelper = new UiHelper();
        BankLogoHelper bankLogoHelper = new BankLogoHelper();
        networkChecker = new NetworkChecker();
        AppPreferences.initPrefs(appContext);
        themeColor = AppPreferences.getHeaderlight(appContext);
        // The preference is read twice, once for the null check and once for the emptiness check,
        // so decryption is attempted only on a non-empty stored value.
        if (AppPreferences.getMobileno(appContext)!=null && !AppPreferences.getMobileno(appContext).isEmpty()){
            CryptoHelper cryptoHelper1=new CryptoHelper();
            try {
                // Every decrypt in onCreate rebuilds the same cipher key from the stored Android
                // id and a key derived from the app seed, so all encrypted preferences share one
                // key per device.
                mobileNumber=cryptoHelper1.decrypt(AppPreferences.getMobileno(appContext), CryptoHelper.buildCipherKey(AppPreferences.getAndroidid(appContext), UiHelper.deriveKey(UiHelper.getSeed(appContext))));
                // This keeps the first two characters and everything from index 8 on, with six x's
                // between, so "1234567890" becomes "12xxxxxx90". A number shorter than 8
                // characters throws here, and the empty catch leaves maskedMobile null.
                maskedMobile=mobileNumber.substring(0, 2) + "xxxxxx" + mobileNumber.substring(8);
            }catch (Exception ignored){}
        }
        headerText = findViewById(R.id.text_header);
        RelativeLayout headerLayout = findViewById(R.id.rlay_header);
        RelativeLayout back = findViewById(R.id.img_back);
        securityQuestLayout=findViewById(R.id.llay_securityquest);
        otpLayout = findViewById(R.id.llay_otpregister);
        mpinLayout = findViewById(R.id.llay_mpinregister);
        tpinLayout = findViewById(R.id.llay_tpinregister);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        TextView text_frgtuserid = findViewById(R.id.frgtsecuirtyquestion);
        otpEdit = findViewById(R.id.edit_otp);
        otpRegisterButton = findViewById(R.id.btn_otp_register);
        tpinRegisterButton = findViewById(R.id.btn_tpin_register);
        Button otpCancel = findViewById(R.id.btn_otpcancel);
        otpDescription = findViewById(R.id.text_otp_descrption);
        tpinShowIcon = findViewById(R.id.new_tpin_eyeshow);
        tpinHideIcon = findViewById(R.id.new_tpin_eyehide);
        confirmTpinHideIcon = findViewById(R.id.new_conf_tpin_eyehide);
        confirmTpinShowIcon = findViewById(R.id.new_conf_tpin_eyeshow);
        mpinShowIcon = findViewById(R.id.new_mpin_eyeshow);
        mpinHideIcon = findViewById(R.id.new_mpin_eyehide);
        confirmMpinShowIcon = findViewById(R.id.new_conf_mpin_eyeshow);
        confirmMpinHideIcon = findViewById(R.id.new_conf_mpin_eyehide);
        mpinRegisterButton = findViewById(R.id.btn_mpin_register);
        mpinEdit = findViewById(R.id.edit_mpin);
        confirmMpinEdit = findViewById(R.id.edit_conmpin);
        tpinEdit = findViewById(R.id.edit_tpin);
        confirmTpinEdit = findViewById(R.id.edit_contpin);
        TextView resendOtp = findViewById(R.id.text_resendotp);
       answer1Edit=findViewById(R.id.edit_answer1);
       answer3Edit=findViewById(R.id.edit_answer3);
       answer2Edit=findViewById(R.id.edit_answer2);
       Spinner sprinQuestionThree=findViewById(R.id.spin_selecctquestion2);
        Spinner sprinQuestionTwo=findViewById(R.id.spin_selecctquestion1);
        Spinner sprinQuestionOne=findViewById(R.id.spin_selecctquestion);
        RelativeLayout rel_parent=findViewById(R.id.rel_qesttwofours);
        securityQuestButton=findViewById(R.id.btn_securityquest);
        ImageView imageBankLogo = findViewById(R.id.img_logo);
        ImageView cimg_logo = findViewById(R.id.cimg_logo);
        TextView textBankName = findViewById(R.id.text_bankname);
        resendOtpLayout = findViewById(R.id.llay_resend_otp);
        otpShowIcon = findViewById(R.id.otp_eyeshow);
        otpHideIcon = findViewById(R.id.otp_eyehide);
        timerText = findViewById(R.id.timer);
        ImageView imgnewlogo=findViewById(R.id.imgnewlogo);
        RelativeLayout rlay2=findViewById(R.id.rlay2);
        RelativeLayout rlay1=findViewById(R.id.rlay1);
        pinNotesLayout=findViewById(R.id.rlay_pin_notes);
        TextView textBankAddress=findViewById(R.id.text_bankaddress);
        // With no extras the screen opens in MPIN mode. With FromWhichPage set to
        // reset_security_question, the MPIN panel is swapped for the question panel and the MPIN,
        // TPIN and OTP-first steps are skipped.
        Bundle b = getIntent().getExtras();
if(b!=null){
    fromWhichPage = b.getString("FromWhichPage");
if (fromWhichPage.equalsIgnoreCase("reset_security_question")){
    headerText.setText(getString(R.string.reset_security_question));
    mpinLayout.setVisibility(View.GONE);
    securityQuestLayout.setVisibility(View.VISIBLE);
}
}else{
    headerText.setText(getString(R.string.text_mpin_descrption));
}
mpinNotesLayout=findViewById(R.id.rlaympinnotes);
        CryptoHelper cryptoHelper = new CryptoHelper();
        try {
            // These decrypts run in sequence inside one try, so a failure part-way leaves every
            // later field (bank name, CIF, device identifier) unset while earlier ones keep their
            // values.
            bankCode = cryptoHelper.decrypt(AppPreferences.getBankId(appContext), CryptoHelper.buildCipherKey(AppPreferences.getAndroidid(appContext), UiHelper.deriveKey(UiHelper.getSeed(appContext))));
            bankLogoHelper.loadBankLogo(bankCode, imageBankLogo, appContext, cimg_logo);
            textBankName.setText(cryptoHelper.decrypt(AppPreferences.getAppBankname(appContext), CryptoHelper.buildCipherKey(AppPreferences.getAndroidid(appContext), UiHelper.deriveKey(UiHelper.getSeed(appContext)))));
            cifNumber=cryptoHelper.decrypt(AppPreferences.getLoginCifnumber(appContext), CryptoHelper.buildCipherKey(AppPreferences.getAndroidid(appContext), UiHelper.deriveKey(UiHelper.getSeed(appContext))));
            Log.i("RR","str_cifnumber loaded");
            // imeiNumber is later compared with the identifier echoed in the MPIN and TPIN
            // replies, so it has to be loaded before any PIN is submitted.
            imeiNumber=cryptoHelper.decrypt(AppPreferences.getMobileimei(appContext), CryptoHelper.buildCipherKey(AppPreferences.getAndroidid(appContext), UiHelper.deriveKey(UiHelper.getSeed(appContext))));
            Log.i("RR","str_cifnumber1 loaded");
            // a non-empty login CIF is replaced by the stored CIF number
            if (!cifNumber.equalsIgnoreCase("") && !cifNumber.isEmpty()){
                cifNumber=cryptoHelper.decrypt(AppPreferences.getCifnumber(appContext), CryptoHelper.buildCipherKey(AppPreferences.getAndroidid(appContext), UiHelper.deriveKey(UiHelper.getSeed(appContext))));
            }
        } catch (Exception e){
            // Defaulting to an empty string lets the bank-code checks below and in submitMpin and
            // submitTpin run without a null bank code when decryption fails.
            if (bankCode == null) bankCode = "";
        }
        // For this bank code the header swaps rlay1 for rlay2 and shows a dedicated logo in place
        // of the bank-name text.
        if (bankCode.equalsIgnoreCase("APGVB")){
            rlay2.setVisibility(View.VISIBLE);
            rlay1.setVisibility(View.GONE);
            textBankName.setVisibility(View.GONE);
            imgnewlogo.setImageResource(R.drawable.apgvbhomelogo);
        }
        // These two bank codes also get looser MPIN rules in submitMpin, and one of them gets
        // looser TPIN rules in submitTpin, so their PIN note panels are hidden here.
        if (bankCode.equalsIgnoreCase("TGB") || bankCode.equalsIgnoreCase("KESCB")){
            pinNotesLayout.setVisibility(View.GONE);
            mpinNotesLayout.setVisibility(View.GONE);
        }
        uiHelper.applyThemeColor(appContext, themeColor);
        // Color.parseColor throws IllegalArgumentException if the stored header colour is not a
        // colour string the platform can parse, and nothing here catches it.
        headerLayout.setBackgroundColor(Color.parseColor(themeColor));
        String[] questionOne = this.getResources().getStringArray(R.array.question1);
        ArrayAdapter<String> adapterone = new ArrayAdapter<String>(appContext, R.layout.layout_spinner, R.id.txt, questionOne);
        sprinQuestionOne.setAdapter(adapterone);
        // Android calls onItemSelected once for the initial position after the adapter is set, so
        // question1 starts as the first array entry even if the user never touches the spinner.
        sprinQuestionOne.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each new choice clears the answer, so an answer typed for one question is never
                // submitted with another.
                question1 = parent.getItemAtPosition(position).toString();
                answer1Edit.setEnabled(true);
                answer1Edit.setText("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        String[] questionTwo = this.getResources().getStringArray(R.array.question2);
        ArrayAdapter<String> adaptertwo = new ArrayAdapter<String>(appContext, R.layout.layout_spinner, R.id.txt, questionTwo);
        sprinQuestionTwo.setAdapter(adaptertwo);
        sprinQuestionTwo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                question2 = parent.getItemAtPosition(position).toString();
                answer2Edit.setEnabled(true);
                answer2Edit.setText("");
                // The match is on the exact question text and ignores case, so a reworded string
                // in R.array.question2 silently falls back to the masked text keyboard.
                if (question2.equalsIgnoreCase("How many siblings do you have?") ){
                    answer2Edit.setInputType(InputType.TYPE_CLASS_NUMBER);
                }else{
                    answer2Edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        String[] questionthree = this.getResources().getStringArray(R.array.question3);
        ArrayAdapter<String> adapterthree = new ArrayAdapter<String>(appContext, R.layout.layout_spinner, R.id.txt, questionthree);
        sprinQuestionThree.setAdapter(adapterthree);
        sprinQuestionThree.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                question3 = parent.getItemAtPosition(position).toString();
                answer3Edit.setEnabled(true);
                answer3Edit.setText("");
                // Same text-matched switch as question two: only this exact wording gets a number
                // keyboard, and any other choice gets masked text input.
                if (question3.equalsIgnoreCase("What is your lucky number?") ){
                    answer3Edit.setInputType(InputType.TYPE_CLASS_NUMBER);
                }else{
                    answer3Edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The eye icons, buttons, resend link, forgot link and answer2Edit all route to onClick;
        // answer2Edit is registered so a tap can open the date picker for the date-of-birth
        // question.
        tpinShowIcon.setOnClickListener(this);
        tpinHideIcon.setOnClickListener(this);
        confirmTpinHideIcon.setOnClickListener(this);
        confirmTpinShowIcon.setOnClickListener(this);
        mpinShowIcon.setOnClickListener(this);
        mpinHideIcon.setOnClickListener(this);
        confirmMpinShowIcon.setOnClickListener(this);
        confirmMpinHideIcon.setOnClickListener(this);
        back.setOnClickListener(this);
        otpCancel.setOnClickListener(this);
        otpRegisterButton.setOnClickListener(this);
        text_frgtuserid.setOnClickListener(this);
        tpinRegisterButton.setOnClickListener(this);
        mpinRegisterButton.setOnClickListener(this);
        resendOtp.setOnClickListener(this);
        securityQuestButton.setOnClickListener(this);
        answer2Edit.setOnClickListener(this);
        otpShowIcon.setOnClickListener(this);
        otpHideIcon.setOnClickListener(this);
        resendOtp.setTextColor(Color.parseColor(themeColor));
        text_frgtuserid.setTextColor(Color.parseColor(themeColor));
        textBankName.setTextColor(Color.parseColor(themeColor));

        uiHelper.applyButtonTheme(otpRegisterButton, themeColor);
        uiHelper.applyButtonTheme(tpinRegisterButton, themeColor);
        uiHelper.applyButtonTheme(mpinRegisterButton, themeColor);
        uiHelper.applyButtonTheme(securityQuestButton, themeColor);
        uiHelper.applyTitleStyle(appContext, textBankName);
        uiHelper.applyEditStyle(mpinEdit);
        uiHelper.applyEditStyle(confirmMpinEdit);
        uiHelper.applyEditStyle(tpinEdit);
        uiHelper.applyEditStyle(confirmTpinEdit);
        // Each answer field gets the same single filter from InputFilters, and setFilters replaces
        // any filters the layout declared.
        answer1Edit.setFilters(new InputFilter[]{InputFilters.createFilter()});
        answer2Edit.setFilters(new InputFilter[]{InputFilters.createFilter()});
        answer3Edit.setFilters(new InputFilter[]{InputFilters.createFilter()});
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, so any clickable view added to the layout needs both a
        // setOnClickListener call in onCreate and a case here.
        switch (v.getId()) {
            case R.id.btn_mpin_register:
                submitMpin();
                break;
            // In every eye pair, a tap on the *_eyeshow icon masks the digits and brings up its
            // *_eyehide partner, and a tap on *_eyehide switches to visible-password input and
            // brings back *_eyeshow.
            case R.id.new_tpin_eyeshow:
                tpinHideIcon.setVisibility(View.VISIBLE);
                tpinShowIcon.setVisibility(View.GONE);
                tpinEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            case R.id.new_tpin_eyehide:
                tpinHideIcon.setVisibility(View.GONE);
                tpinShowIcon.setVisibility(View.VISIBLE);
                tpinEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case R.id.new_conf_tpin_eyehide:
                confirmTpinHideIcon.setVisibility(View.GONE);
                confirmTpinShowIcon.setVisibility(View.VISIBLE);
                confirmTpinEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case R.id.new_conf_tpin_eyeshow:
                confirmTpinShowIcon.setVisibility(View.GONE);
                confirmTpinHideIcon.setVisibility(View.VISIBLE);
                confirmTpinEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            case R.id.new_mpin_eyeshow:
                mpinShowIcon.setVisibility(View.GONE);
                mpinHideIcon.setVisibility(View.VISIBLE);
                mpinEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            case R.id.new_mpin_eyehide:
                mpinShowIcon.setVisibility(View.VISIBLE);
                mpinHideIcon.setVisibility(View.GONE);
                mpinEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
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
            case R.id.img_back:
            case R.id.btn_otpcancel:
                // The timer is cancelled before finish so its onTick and onFinish cannot touch
                // timerText after the screen closes.
                if (resendTimer!=null){
                    resendTimer.cancel();
                }
                finish();
                break;
            case R.id.frgtsecuirtyquestion:
                showContactBranch();
                break;
            case R.id.btn_tpin_register:
                submitTpin();
                break;
            case R.id.otp_eyehide:
                otpHideIcon.setVisibility(View.GONE);
                otpShowIcon.setVisibility(View.VISIBLE);
                otpEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case R.id.otp_eyeshow:
                otpHideIcon.setVisibility(View.VISIBLE);
                otpShowIcon.setVisibility(View.GONE);
                otpEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            case R.id.btn_otp_register:
                verifyOtp();
                break;
            // Resending hides the resend link at once, so each tap issues a single request.
            case R.id.text_resendotp:
                sendOtpServer();
                resendOtpLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_securityquest:
                submitSecurityAnswers();
                break;
            case R.id.edit_answer2:
                checkDobAnswer();
                break;
        }
    }

    /**
     * question2 is only set by the spinner listener, which Android runs on first layout, so it is
     * normally filled before the field can be tapped.
     */
    private void checkDobAnswer() {
        if (question2.equalsIgnoreCase("What is date of birth?")){
            // Disabling the field keeps the keyboard from opening, so the date-of-birth answer
            // comes from the picker in a fixed format; picking another question in the spinner
            // enables the field again.
            answer2Edit.setEnabled(false);
            showDatePicker();
        }else{
            answer2Edit.setEnabled(true);
        }
    }

    private void showDatePicker(){
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // DatePicker gives a zero-based month, hence the +1. Day and month are padded to two
        // digits, so 5 March 1990 (monthOfYear 2) becomes "05/03/1990".
        DatePickerDialog datePickerDialog = new DatePickerDialog(appContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int yr, int monthOfYear, int day_) {

                int monthcount = monthOfYear + 1;
                String mon = String.valueOf(monthcount);
                if (monthcount < 10 && monthcount > 0) {
                    mon = "0" + mon;
                }
                String dd = String.valueOf(day_);
                if (day_ < 10 && day_ > 0) {
                    dd = "0" + dd;
                }
                String str_date = dd + "/" + mon + "/" + yr ;
               answer2Edit.setText(str_date);
            }


        }, year, month, day);
        // Capping the picker at the current time means no future date can be chosen as a birth
        // date.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }
    private void showContactBranch() {
        Toast.makeText(appContext, "" + getString(R.string.contactbrnach), Toast.LENGTH_SHORT).show();
    }
    /**
     * Runs after every OTP send or receive, whether first time or resend, and does nothing unless
     * the bank-level timer preference is "YES".
     */
    private void startCountdown() {
        if (AppPreferences.getOtpTimerBank(appContext).equalsIgnoreCase("YES")){

            // The stored validity is used directly as milliseconds for CountDownTimer, so a stored
            // 120000 gives a two-minute countdown ticking once a second.
            int millisInFuture = Integer.parseInt(AppPreferences.getOtptimerValidity(appContext));
            otpEdit.setError(null);
            // Cancelling the previous timer first stops a resend from leaving two timers writing
            // to timerText at once.
            if (resendTimer != null) {
                resendTimer.cancel();
            }
            timerText.setVisibility(View.VISIBLE);
            resendTimer = new CountDownTimer(millisInFuture, 1000) {
                @Override
                public void onFinish() {
                    // When the countdown expires, the stored otp is overwritten and the timer
                    // label is hidden.
                    otp=""+1;
                    timerText.setVisibility(View.GONE);
                }
                @Override
                public void onTick(long millisUntilFinished) {
                    // Minutes are taken modulo an hour and seconds modulo a minute. For 125000 ms
                    // left, toMinutes gives 2, toHours gives 0, and seconds give 125 − 120 = 5, so
                    // the label reads "02:05".
                    timerText.setText("" + String.format("%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                }
            }.start();

        }
    }

    /**
     * str_from both picks the icon and decides what the OK button does. "ALERT" shows the cancel
     * icon, "ERROR" the error icon, and any other kind (SUCCESS, SecuritySUCCESS, INTERNET, OTP,
     * LOGOUT) the tick. Only SUCCESS and SecuritySUCCESS navigate away.
     */
    private void showAlertDialog(Context context, String msg, final String str_from) {
        View view = View.inflate(context, R.layout.alert_custom_response, null);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        // The dialog can't be dismissed by back or an outside tap, so the OK button's navigation
        // for SUCCESS and SecuritySUCCESS cannot be skipped that way.
        alertDialog.setCancelable(false);
        alertDialog.setView(view);

        TextView text_msg = view.findViewById(R.id.text_succesmsg);
        text_msg.setText(msg);
        ImageView succImgView = view.findViewById(R.id.succes_img);
        succImgView.setBackgroundResource(str_from.equalsIgnoreCase("ALERT") ? R.drawable.cancel_pop : (str_from.equalsIgnoreCase("ERROR") ? R.drawable.error_pop : R.drawable.tick));
        Button btn_cancel = view.findViewById(R.id.btn_success_);
        uiHelper.applyButtonTheme(btn_cancel, themeColor);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button acts only while the dialog stored in the field is still showing, and
                // that field always holds the most recently created dialog.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog.cancel();
                    // After MPIN, TPIN, OTP and questions are all done, SUCCESS opens SSS and
                    // finishes this activity so back does not return to the setup steps.
                    if (str_from.equalsIgnoreCase("SUCCESS")) {
                        Intent i = new Intent(appContext, SSS.class);
                        startActivity(i);
                        finish();
                    } else if (str_from.equalsIgnoreCase("SecuritySUCCESS"))
                    {
                        // The stored user-service string is parsed as JSON first; if parsing
                        // throws, the empty catch swallows it and the dialog closes without
                        // navigating anywhere.
                        String str_userservice = AppPreferences.getUserServiceFirst(appContext);
                        try {
                            JSONObject jsonObject=new JSONObject(str_userservice);
                            // The fingerprint choice is a substring test on the raw string, not a
                            // lookup in the parsed object.
                            if (str_userservice.contains("MOB_NF_FingerPrint")) {
                                fingerprintState = "isPresent";
                            }
                            if (fingerprintState.equalsIgnoreCase("isPresent")) {
                                // A value of "0" sends the user to fingerprint setup and returns
                                // before finish, so this activity stays on the back stack. Any
                                // other value goes to SSS and finishes it.
                                if (AppPreferences.getFingerPrintScreenUpdate(appContext).equalsIgnoreCase("0")){
                                    Intent i =new Intent(context, FingerprintSetupActivity.class);
                                    startActivity(i);
                                    return;
                                }else {
                                    Intent i = new Intent(appContext, SSS.class);
                                    startActivity(i);
                                }
                            } else {
                                Intent i = new Intent(appContext, SSS.class);
                                startActivity(i);
                            }
                            finish();
                        }catch (Exception ignored){

                        }
                    }
                }
            }
        });


        // Only one alert is kept: any visible one is closed before the new one replaces it in the
        // dialog field.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
            dialog.cancel();
        }
        // The cast holds because appContext is this activity; skipping creation while finishing
        // avoids showing a window on an activity that is going away.
        if (!((Activity) appContext).isFinishing()) {
            dialog = alertDialog.create();
            dialog.show();
        }
    }
    /**
     * Called after a successful OTP verification. In reset mode it ends the flow with a SUCCESS
     * dialog; otherwise it moves from the OTP panel to the question panel.
     */
    private void showSecuritySetupDone(){
        uiHelper.hideKeyboard(appContext);
        // otpRegisterButton stays disabled here; the next server reply of any kind enables it
        // again.
        otpRegisterButton.setEnabled(false);

        if (fromWhichPage!=null && fromWhichPage.equalsIgnoreCase("reset_security_question")){
            showAlertDialog(appContext, getString(R.string.security_que_update), "SUCCESS");
        }else {
            securityQuestLayout.setVisibility(View.VISIBLE);
            otpLayout.setVisibility(View.GONE);
        }
    }
    private void submitSecurityAnswers(){
        // A status of 0 is treated as connected; any other value shows the INTERNET dialog, whose
        // tick-icon OK only closes it.
        if (networkChecker.checkStatus(appContext) == 0) {
            // Checks run question then answer, in order from one to three, and stop at the first
            // failure, so only one error shows at a time.
            if (!InputValidator.validateQuestionSelected(question1,"Question 1",appContext, coordinatorLayout)) {
                return;
            }
            if (!InputValidator.validateAnswer(answer1Edit,appContext, coordinatorLayout)) {
                return;
            }
            if (!InputValidator.validateQuestionSelected(question2,"Question 2",appContext, coordinatorLayout)) {
                return;
            }
            if (!InputValidator.validateAnswer(answer2Edit,appContext, coordinatorLayout)) {
                return;
            }
            if (!InputValidator.validateQuestionSelected(question3,"Question 3",appContext, coordinatorLayout)) {
                return;
            }
            if (!InputValidator.validateAnswer(answer3Edit,appContext, coordinatorLayout)) {
                return;
            }
            uiHelper.hideKeyboard(appContext);
            String answer1=answer1Edit.getText().toString().trim();
            String answer2=answer2Edit.getText().toString().trim();
            String answer3=answer3Edit.getText().toString().trim();
            DialogHelper.showProgressDialog(appContext);
            RequestParams params=new RequestParams();
            params.setQuestion1(question1);
            params.setQuestion2(question2);
            params.setQuestion3(question3);
            params.setAnswer1(answer1);
            params.setAnswer2(answer2);
            params.setAnswer3(answer3);
            params.setCifNumber(cifNumber);
            // The reply comes back through responseCallback with action type
            // setSecurityQuestions_MOB. A SUCCESS word leads to the SecuritySUCCESS dialog; an
            // ALERT word either sends an OTP in reset mode or shows SUCCESS.
            serverTask = new ServerRequestTask(appContext, responseCallback, "https://bankapi.example/service/setSecurityQuestions_MOB", "setSecurityQuestions_MOB", params);
            serverTask.execute();
        }else{
            showAlertDialog(appContext, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Second step of the normal flow, reached once a valid MPIN reply has revealed the TPIN panel.
     */
    private void submitTpin() {
        if (networkChecker.checkStatus(appContext) == 0) {

            if (!InputValidator.validateTpin(tpinEdit,  appContext, coordinatorLayout)) {
                return;
            }
            // For one bank code the pattern and sequential-digit checks are skipped, leaving only
            // the length or format check and the confirm match.
            if(!bankCode.equalsIgnoreCase("KESCB")) {
                if (!InputValidator.validatePinPattern(tpinEdit, confirmTpinEdit, appContext, coordinatorLayout)) {
                    return;
                }
                if (!InputValidator.validateNoSequentialSixDigits(tpinEdit, confirmTpinEdit, appContext, coordinatorLayout)) {
                    return;
                }
            }
            if (!InputValidator.validateConfirmTpin(tpinEdit, confirmTpinEdit, appContext, coordinatorLayout)) {
                return;
            }
            // tpin is kept in a field because the reply handler compares it with the "pin" value
            // the server echoes back.
            tpin = tpinEdit.getText().toString().trim();
            // The button stays disabled until onSuccess or onError enables all four action buttons
            // again, which blocks double submission.
            tpinRegisterButton.setEnabled(false);
            uiHelper.hideKeyboard(appContext);
            DialogHelper.showProgressDialog(appContext);
            RequestParams params = new RequestParams();
            params.setTpin(tpin);
            params.setCifNumber(cifNumber);
            serverTask = new ServerRequestTask(appContext, responseCallback, "https://bankapi.example/service/saveOrUpdateTPIN_NEW_MOB", "saveOrUpdateTPIN_NEW_MOB", params);
            serverTask.execute();
            // The header changes as soon as the request is sent, before any reply arrives.
            headerText.setText(getString(R.string.setquertiyquestion));
        } else {
            showAlertDialog(appContext, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Reached after a confirmed TPIN reply, from the resend link, or in reset mode after an ALERT
     * reply to the question submission.
     */
    private void sendOtpServer() {
        if (networkChecker.checkStatus(appContext) == 0) {

            // maskedMobile is filled into the full_otp string resource, so the user sees only the
            // masked form of the number.
            otpDescription.setText(getString(R.string.full_otp, maskedMobile));
            RequestParams params = new RequestParams();
            params.setMobileNumber(mobileNumber);
            params.setCifNumber(cifNumber);
            DialogHelper.showProgressDialog(appContext);
            params.setImeiNumber(imeiNumber);
            // This request time is generated locally, but verifyOtp sends the requestOtpTime
            // returned by the server instead.
            params.setRequestTime(DateUtil.uniqueTimestampId());
            params.setOtpType("OTHER");
            serverTask = new ServerRequestTask(appContext, responseCallback, "https://bankapi.example/service/sendOTPServer_MOB", "sendOTPServer_MOB", params);
            serverTask.execute();

        } else {
            showAlertDialog(appContext, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * First step of the normal flow; a matching echo in the reply hides the MPIN panel and shows
     * the TPIN panel.
     */
    private void submitMpin() {
        if (networkChecker.checkStatus(appContext) == 0) {

            if (!InputValidator.validateMpin(mpinEdit,  appContext, coordinatorLayout)) {
                return;
            }
            // Two bank codes skip the pattern and sequential-digit checks for the MPIN, one more
            // than for the TPIN.
            if(!bankCode.equalsIgnoreCase("TGB") && !bankCode.equalsIgnoreCase("KESCB")) {
                if (!InputValidator.validatePinPattern(mpinEdit, confirmMpinEdit, appContext, coordinatorLayout)) {
                    return;
                }
                if (!InputValidator.validateNoSequentialSixDigits(mpinEdit, confirmMpinEdit, appContext, coordinatorLayout)) {
                    return;
                }
            }
            if (!InputValidator.validateConfirmMpin(mpinEdit, confirmMpinEdit, appContext, coordinatorLayout)) {
                return;
            }
            // mpin is kept so the reply handler can compare it with the "pin" value the server
            // echoes.
            mpin = mpinEdit.getText().toString().trim();
            uiHelper.hideKeyboard(appContext);
            mpinRegisterButton.setEnabled(false);
            DialogHelper.showProgressDialog(appContext);
            RequestParams params = new RequestParams();
            params.setMpin(mpin);
            params.setCifNumber(cifNumber);
            serverTask = new ServerRequestTask(appContext, responseCallback, "https://bankapi.example/service/updateMPIN_NEW_MOB", "updateMPIN_NEW_MOB", params);
            serverTask.execute();
            // As with the TPIN, the header moves on as soon as the request is sent.
            headerText.setText(getString(R.string.text_tpin_descrption));
        } else {
            showAlertDialog(appContext, getString(R.string.netconnect), "INTERNET");
        }
    }

    private void verifyOtp() {
        if (networkChecker.checkStatus(appContext) == 0) {

            // otpAttempts only rises on replies where OtpSuccess is false, so an empty or short
            // entry never uses up an attempt.
            if (otpAttempts < 3) {
                otpInput = otpEdit.getText().toString().trim();
                // Empty input gets err_msg_otp, input of 1 to 5 characters such as "12345" gets
                // err_msg_otpdigit, and 6 or more characters are sent to the server.
                if (otpInput.isEmpty()) {
                    InputValidator.focusView(otpEdit, appContext);
                    otpEdit.setError(getString(R.string.err_msg_otp));
                } else if (otpInput.length() >= 6) {
                    RequestParams params = new RequestParams();
                    params.setMobileNumber(mobileNumber);
                    params.setCifNumber(cifNumber);
                    DialogHelper.showProgressDialog(appContext);
                    params.setOtp(otpInput);
                    params.setOtpType("OTHER");
                    // The server's request time from the last sendOTPServer_MOB reply ties this
                    // check to that send; it is null if no such reply has been handled yet.
                    params.setRequestTime(requestOtpTime);
                    params.setImeiNumber(imeiNumber);
                    serverTask = new ServerRequestTask(appContext, responseCallback, "https://bankapi.example/service/verifyOTP_MOB", "verifyOTP_MOB", params);
                    serverTask.execute();

                } else {
                    InputValidator.focusView(otpEdit, appContext);
                    otpEdit.setError(getString(R.string.err_msg_otpdigit));
                }
            } else {
                showAlertDialog(appContext, getString(R.string.err_otp_attemt), "OTP");
            }

        } else {
            showAlertDialog(appContext, getString(R.string.netconnect), "INTERNET");
        }

    }

    /**
     * Shared by every ServerRequestTask in this activity; actionType is the name passed to the
     * task and is the only way to tell replies apart.
     */
    private final ApiResponseListener responseCallback = new ApiResponseListener() {
        @Override
        public void onSuccess(String result, String actionType) {
            // All four buttons are enabled again whatever the reply, because each submit method
            // disables only its own button.
            securityQuestButton.setEnabled(true);
            tpinRegisterButton.setEnabled(true);
            otpRegisterButton.setEnabled(true);
            mpinRegisterButton.setEnabled(true);
            DialogHelper.dismissProgressDialog();
            // The split happens at the first space only: "ALERT: PIN too short" gives "ALERT:" and
            // "PIN too short", and the alert branches show the second part with colons removed.
            String[] mySplitRes = result.split(" ", 2);
            String strErrorMsg = "";
            // the status word at the start of the response decides how it is handled
            if (result.length() > 0) {
                // A five-character reply is taken whole and longer ones are cut to seven
                // characters. "SUCCESS: saved" yields "SUCCESS", while a JSON reply opening with
                // {"mobUserOTP" yields {"mobUs, which matches no status word and falls through to
                // the action checks.
                if (result.length() == 5)
                    strErrorMsg = result.substring(0, 5);
                else
                    strErrorMsg = result.substring(0, Math.min(7, result.length()));
            }
            // Matching is case-insensitive and by substring, so "success", "Success" and "SUCCESS"
            // all take this branch.
            if (strErrorMsg.toLowerCase().contains("SUCCESS".toLowerCase())) {
                // The MPIN and TPIN names checked here differ from the _NEW_MOB names the submit
                // methods send, so replies to those requests are handled by the later JSON
                // branches instead.
                if (actionType.equalsIgnoreCase("updateMPIN_MOB")) {
                    mpinLayout.setVisibility(View.GONE);
                    tpinLayout.setVisibility(View.VISIBLE);
                }else if (actionType.equalsIgnoreCase("saveOrUpdateTPIN_MOB")) {
                    sendOtpServer();
                }else if (actionType.equalsIgnoreCase("setSecurityQuestions_MOB")){
                    showAlertDialog(appContext, getString(R.string.succ_newsetpin), "SecuritySUCCESS");
                }
            } else if (!actionType.equalsIgnoreCase("verifyOTP_MOB") && strErrorMsg.toLowerCase().contains("OTP".toLowerCase())) {
                // The text after the first colon becomes otp, so "OTP: 4821" stores "4821". A
                // reply without a colon throws here, and nothing in this method catches it.
                String[] otpre = result.split(":");
                otp = otpre[1].trim();
                otpLayout.setVisibility(View.VISIBLE);
                tpinLayout.setVisibility(View.GONE);
                startCountdown();
                otpEdit.setText("");
            } else if (strErrorMsg.toLowerCase().contains("ALERT".toLowerCase())) {

                // After an ALERT on a PIN save, both PIN fields are cleared so the user re-enters
                // and re-confirms from scratch.
                if (actionType.equalsIgnoreCase("updateMPIN_NEW_MOB")) {
                    showAlertDialog(appContext, (mySplitRes.length > 1 ? mySplitRes[1] : result).replace(":", ""), "ALERT");
                    mpinEdit.setText("");
                    confirmMpinEdit.setText("");
                } else if (actionType.equalsIgnoreCase("saveOrUpdateTPIN_NEW_MOB")) {
                    showAlertDialog(appContext, (mySplitRes.length > 1 ? mySplitRes[1] : result).replace(":", ""), "ALERT");
                    tpinEdit.setText("");
                    confirmTpinEdit.setText("");
                }else if (actionType.equalsIgnoreCase("setSecurityQuestions_MOB")){
                    // For the question save an ALERT word is not treated as failure: reset mode
                    // goes on to the OTP step, and the normal flow ends with the SUCCESS dialog.
                    if (fromWhichPage!=null && fromWhichPage.equalsIgnoreCase("reset_security_question")){
                        sendOtpServer();
                    }else{
                        showAlertDialog(appContext, getString(R.string.succ_newsetpin), "SUCCESS");
                    }
                } else {
                    showAlertDialog(appContext, (mySplitRes.length > 1 ? mySplitRes[1] : result).replace(":", ""), "ALERT");
                }

            }  else if (actionType.equalsIgnoreCase("sendOTP_New_MOB")) {
                try{
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("mobUserOTP");
                    if (cifNumber.equalsIgnoreCase(jsonObject1.optString("bankCustomerNumber"))) {
                        otp = jsonObject1.optString("userOtp");
                        if (fromWhichPage!=null && fromWhichPage.equalsIgnoreCase("reset_security_question")){
                            otpLayout.setVisibility(View.VISIBLE);
                            securityQuestLayout.setVisibility(View.GONE);
                        }else {
                            otpLayout.setVisibility(View.VISIBLE);
                            tpinLayout.setVisibility(View.GONE);
                        }
                        startCountdown();
                        otpEdit.setText("");
                    } else {
                        showAlertDialog(appContext, getString(R.string.somethingwrongdata), "ERROR");
                    }

                }catch (Exception e){
                    e.getMessage();
                }
            }  else if (actionType.equalsIgnoreCase("sendOTPServer_MOB")) {
                // A normal OTP-send reply is JSON with a mobUserOTP object; a CIF mismatch shows a
                // LOGOUT dialog, which has the tick icon and only closes.
                try{
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("mobUserOTP");
                    if (cifNumber.equalsIgnoreCase(jsonObject1.optString("bankCustomerNumber"))) {
                        // Saved for verifyOtp, which must send it back with the entered code.
                        requestOtpTime = jsonObject1.optString("requestOTPTime");
                        // The panel hidden depends on the mode: reset mode hides the question
                        // panel, and the normal flow hides the TPIN panel.
                        if (fromWhichPage!=null && fromWhichPage.equalsIgnoreCase("reset_security_question")){
                            otpLayout.setVisibility(View.VISIBLE);
                            securityQuestLayout.setVisibility(View.GONE);
                        }else {
                            otpLayout.setVisibility(View.VISIBLE);
                            tpinLayout.setVisibility(View.GONE);
                        }
                        startCountdown();
                        otpEdit.setText("");
                    } else {
                        showAlertDialog(appContext, getString(R.string.somethingwrongdata), "LOGOUT");
                    }

                }catch (Exception e){
                    e.getMessage();
                    showAlertDialog(appContext, getString(R.string.somethingwrongdata), "ERROR");
                }

            }else if (actionType.equalsIgnoreCase("verifyOTP_MOB")){
                try{
                    JSONObject jsonObject = new JSONObject(result);

                    // getBoolean throws when OtpSuccess is missing or not a boolean, and the catch
                    // then shows the somethingwrongdata error without counting an attempt.
                    if (jsonObject.getBoolean("OtpSuccess")) {
                        otpEdit.setText("");
                        showSecuritySetupDone();
                    } else {
                        // Only a rejection counts; after the third, verifyOtp refuses further
                        // tries with the err_otp_attemt dialog.
                        otpAttempts++;
                        showAlertDialog(appContext, getString(R.string.err_msg_sameotp), "ERROR");
                    }

                }catch (Exception e){
                    e.getMessage();
                    showAlertDialog(appContext, getString(R.string.somethingwrongdata), "ERROR");
                }
            } else if (actionType.equalsIgnoreCase("saveOrUpdateTPIN_NEW_MOB")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The reply must echo the CIF, device identifier and TPIN; all three are
                    // compared ignoring case, and only a full match moves on to the OTP send.
                    if (cifNumber.equalsIgnoreCase(jsonObject.optString("cifNumber"))&& imeiNumber.equalsIgnoreCase(jsonObject.optString("imeiNumber"))&& tpin.equalsIgnoreCase(jsonObject.optString("pin"))) {
                        sendOtpServer();
                    } else {showAlertDialog(appContext, getString(R.string.somethingwrongdata), "ERROR");
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            } else if (actionType.equalsIgnoreCase("updateMPIN_NEW_MOB")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Same three-way echo check as for the TPIN; only a full match moves from the
                    // MPIN panel to the TPIN panel. A parse failure is swallowed and leaves the
                    // MPIN panel showing.
                    if (cifNumber.equalsIgnoreCase(jsonObject.optString("cifNumber"))&& imeiNumber.equalsIgnoreCase(jsonObject.optString("imeiNumber"))&& mpin.equalsIgnoreCase(jsonObject.optString("pin"))) {
                        mpinLayout.setVisibility(View.GONE);
                        tpinLayout.setVisibility(View.VISIBLE);
                    } else {
                        showAlertDialog(appContext, getString(R.string.somethingwrongdata), "ERROR");
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }else {
                // Any reply that matches no status word or known action is shown verbatim as an
                // error.
                showAlertDialog(appContext, result, "ERROR");
            }
        }

        @Override
        public void onError(String result) {
            // Transport or server failures end the same way as successful replies: progress closes
            // and all buttons are enabled again.
            DialogHelper.dismissProgressDialog();
            securityQuestButton.setEnabled(true);
            tpinRegisterButton.setEnabled(true);
            otpRegisterButton.setEnabled(true);
            mpinRegisterButton.setEnabled(true);
            // Concatenating with "" turns a null message into the text "null" instead of throwing.
            showAlertDialog(appContext, result + "", "ERROR");
        }
    };
    @Override
    public void onPause() {
        // Unregistering on pause means OTP broadcasts fill the field only while the screen is in
        // the foreground.
        super.onPause();
        if (otpReceiver != null)
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(otpReceiver);
    }
    @Override
    public void onResume() {
        // Registration uses the in-process LocalBroadcastManager with the action "otp", so only
        // broadcasts sent inside this app through that manager arrive here.
        LocalBroadcastManager.getInstance(appContext).registerReceiver(otpReceiver, new IntentFilter("otp"));
        super.onResume();
    }
    /**
     * Created as a field initialiser, so it exists before onResume first registers it.
     */
    private final BroadcastReceiver otpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // requireNonNull throws NullPointerException for an intent with no action. The
            // "message" extra is written straight into the OTP field; verifyOtp still has to be
            // tapped to send it.
            if (Objects.requireNonNull(intent.getAction()).equalsIgnoreCase("otp")) {
                String otp = intent.getStringExtra("message");
                otpEdit.setText(otp);
            }
        }
    };
    @Override
    protected void onDestroy() {
        // The timer, the alert dialog and the shared progress dialog are all closed so none
        // outlives this activity.
        if (resendTimer!=null){
            resendTimer.cancel();
        }
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
            dialog.cancel();

        }
        // The progress dialog is owned by DialogHelper, not this class, so it is closed explicitly
        // in case a request was still in flight.
        DialogHelper.dismissProgressDialog();

        super.onDestroy();

    }
}
