/*
 * Drives self-registration of a bank customer for mobile banking on this device. The user enters a
 * customer or account number, a mobile number, the captcha and optionally debit-card details; the
 * app validates the card, asks whether the user is registered, requests and verifies an OTP, then
 * saves a new user or moves an existing registration to this device. Each server call is made with
 * ServerRequestTask and answered in serverResponseCallback, which routes on the operation name and
 * the reply's leading status word and starts the next call. Dialog and fragment outcomes return as
 * strings through resultCallback. Registration waits for a device location fix, which is fetched
 * with fused location and saved encrypted.
 */
package com.altetix.cedge.cedge.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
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
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.altetix.cedge.cedge.autologout1.MyApp1;
import com.altetix.cscb.cscb.R;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import unnamed.ApiResponseListener;
import unnamed.AppPreferences;
import unnamed.BankLogoHelper;
import unnamed.CryptoHelper;
import unnamed.DebitCardActivationFragment;
import unnamed.DialogHelper;
import unnamed.InputValidator;
import unnamed.NetworkChecker;
import unnamed.RequestParams;
import unnamed.ServerRequestTask;
import unnamed.StringCallback;
import com.google.android.gms.tasks.Task;
import unnamed.UiHelper;
import unnamed.UserActivationFragment;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.common.collect.Sets;
import com.google.android.gms.common.api.GoogleApiClient;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;

/**
 * Acts as the click listener for its own buttons, links and icons, dispatching in onClick by view
 * id. The fields below carry state between the asynchronous server steps, so each step reads what
 * an earlier reply or input stored.
 */
public class RegistrationActivity extends  Activity implements View.OnClickListener {

    /**
     * In account mode cifNumberEdit holds an account number rather than a customer number;
     * accountMode decides how its text is validated and which field it is copied into.
     */
    private EditText cifNumberEdit,mobileNoEdit,confirmNoEdit,otpEdit,captchaEdit,cardNumberEdit,cardExpiryEdit,cardCvvEdit,cardPinEdit;
    private Context appContext;
    private CheckBox termsCheckBox;
    private Button accountRegisterButton, otpRegisterButton;
    Button registrationOptionButton;
    private RelativeLayout accountRegisterLayout,mainContentLayout;
    RelativeLayout fragmentFrame,registrationOptionLayout,userActivationLayout;
    private LinearLayout otpRegisterLayout;
    private AlertDialog alertDialog;
    private TextView otpDescriptionText, captchaView;
    TextView timerText;
    private UiHelper uiHelper;
    private ServerRequestTask requestTask;
    /**
     * serverOtp is filled from an "OTP:" reply or the sendOTP_New_MOB JSON and set to "1" when the
     * countdown ends. userStatus comes from the enquiry JSON and chooses between saving a new user
     * ("newreg") and offering to move the registration.
     */
    private String cifNumber, mobileNumber, captchaValue, enteredOtp, serverOtp,buttonColor,bankCode,userStatus;
    private NetworkChecker networkChecker;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Shared by both radio-group listeners; it holds the child position in whichever group changed
     * last.
     */
    private int selectedOptionIndex;
    /**
     * Source of the captcha digits drawn by randomDigit.
     */
    private final SecureRandom secureRandom = new SecureRandom();
    /**
     * deviceImei is decrypted in onCreate and stays "" if that fails; it is sent with the enquiry,
     * OTP and save calls. themeColor goes through Color.parseColor, so it must be a valid colour
     * string. termsText is filled by the fallback branch of onResponse.
     */
    private String deviceImei = "", themeColor,termsText;
    /**
     * Counts OTPs the server rejected; submitOtp stops sending once it reaches 3.
     */
    private int otpAttempts = 0;
    TextView headerText;
    /**
     * At most one countdown runs at a time: startOtpCountdown cancels the old timer before
     * replacing it, and onDestroy cancels the last one.
     */
    CountDownTimer otpCountDownTimer = null;
    private TextView labelText;
    TextView confirmAccountNumberText,accountNumberText;
    private RadioGroup branchOptionGroup, activationTypeGroup;
    private RadioButton debitCardRadio,debitCardOptionRadio, aadharCardRadio,branchRadio;
   ImageView otpEyeHideIcon,otpEyeShowIcon;
   TextView privacyPolicyText;
    String accountNumber;
    /**
     * Compared case-insensitively with "CIFNUMBER" to pick customer-number handling; any other
     * value means account-number handling.
     */
    String accountMode;
    /**
     * Taken from the sendOTPServer_MOB reply and sent back with verifyOTP_MOB; it stays null until
     * such a reply is parsed.
     */
    private String otpRequestTime;
    RelativeLayout welcomeLayout;
    RelativeLayout cardValidationLayout;
    String cardNumber,cardExpiry,cardCvv,cardPin;
    private LinearLayout resendOtpLayout;
    /**
     * Cleared when the server reports the user is not enabled for mobile banking. After that, an
     * account enquiry whose mobile number matches shows the activation confirmation instead of
     * requesting an OTP.
     */
    boolean activationRequired = true;
    /**
     * Sent with the enquiry and save calls: "BRANCH" by default, "ATM" after a successful card
     * validation, "AADHAR" when Aadhaar activation is chosen or completes.
     */
    String authMethod = "BRANCH";
    /**
     * Set by activationTypeGroup. With aadharCardRadio checked it selects the Aadhaar fragment in
     * the registration-option click.
     */
    String activationMode = "ByDebitCard";
    /**
     * Both flags are read from preferences and compared case-insensitively with "Yes".
     */
    String customerActivationFlag,secondaryActivationFlag;
    private LocationManager locationManager;
    FusedLocationProviderClient fusedLocationClient;
    /**
     * storeEncryptedLocation saves this value encrypted only when it is not empty.
     */
    private String savedLocationData ="";
    Location lastLocation;
    /**
     * Plain decimal strings of the last fix; a non-empty latitude is what lets the register button
     * go on to submit.
     */
    private String latitude= "",longitude="";

    /**
     * Membership of "CSCB" here switches the activation flow: with it the Aadhaar fragment and the
     * option layout are used, without it the debit-card fragment.
     */
    public static Set<String> bankCodes = Sets.newHashSet(
            "APGB","TGB" ,"KVGB","SRGB","RMGB","CRGB"
    );

    // Inserts the "/" after the month and checks the MM/YY expiry date
    private TextWatcher dateTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int before, int i2) {

            // Runs after each edit. before == 0 means characters were only added, so the slash and
            // year checks fire only while typing forward, and deleting back past the slash does
            // not insert it again.
            String sourceString = charSequence.toString();
            boolean valid = false;

            // Two digits typed: if they form a month from 1 to 12, a slash is appended, e.g. "08"
            // becomes "08/" with the cursor at the end. setText re-enters this method with "08/"
            // (length 3, marked invalid), but this outer call finishes later and clears the error
            // because valid is true. "13" is left as typed and flagged.
            if (sourceString.length() == 2 && before == 0) {
                if (Integer.parseInt(sourceString) >= 1 && Integer.parseInt(sourceString) <= 12) {
                    sourceString = sourceString + "/";
                    valid = true;
                    cardExpiryEdit.setText(sourceString);
                    cardExpiryEdit.setSelection(sourceString.length());
                }
            } else if (sourceString.length() == 5 && before == 0) {
                // Five characters typed: the two year digits after the slash are compared with the
                // current two-digit year, e.g. "08/27" passes while the current year is 27 or
                // earlier.
                String year = sourceString.substring(3);
                String currentDate = new SimpleDateFormat("yy").format(Calendar.getInstance().getTime());
                int currentYear = Integer.parseInt(currentDate);
                String centuryDate = currentDate.substring(2,2);
                if (Integer.parseInt(year) >= currentYear) {
                    valid = true;
                }
            } else if (sourceString.length() == 5) {
                valid = true;
            }
            // Any other length, such as a half-typed "08/2", shows the format error until the
            // field reaches five characters.
            cardExpiryEdit.setError(valid ? null : "Enter a valid date: MM/YY");
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };


    /**
     * Receives outcome strings from DialogHelper dialogs and from the activation fragments,
     * compared case-insensitively. Branches without a return fall through to finish(), so SUCCESS,
     * FingerPrintSUCCESS, the plain activation message and "OTP" all close this screen. The
     * activation, activation-success, LOGOUT and all other strings return early.
     */
    private final StringCallback resultCallback = new StringCallback() {
        @Override
        public void accept(String str) {

            Intent intent;

            // Both success outcomes open SSS with CLEAR_TOP, and this activity then finishes at
            // the end of the method.
            if(str.equalsIgnoreCase("SUCCESS")){
                intent = new Intent(appContext, SSS.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }else if(str.equalsIgnoreCase("FingerPrintSUCCESS")){
                intent = new Intent(appContext, SSS.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }else if(str.equalsIgnoreCase("LOGOUT")) {
                // finishAndGoHome clears the whole task, unlike the success paths above.
                finishAndGoHome();
                return;

            }else if((str.equalsIgnoreCase("yes+"+appContext.getString(R.string.user_activation_msg))||str.equalsIgnoreCase("yes+"+appContext.getString(R.string.user_activation_msg_1)))
                    && (customerActivationFlag.equalsIgnoreCase("Yes")||bankCodes.contains("CSCB"))) {
                headerText.setText(getString(R.string.user_activation));
                mainContentLayout.setVisibility(View.GONE);
                // With both the flag and CSCB set, the user first chooses debit card or Aadhaar in
                // the option layout, and that choice is handled by the btn_registration_option
                // click.
                if(customerActivationFlag.equalsIgnoreCase("Yes")&&bankCodes.contains("CSCB")){
                    userActivationLayout.setVisibility(View.VISIBLE);
                    headerText.setText(getString(R.string.user_activation));
                    mainContentLayout.setVisibility(View.GONE);
                    return;
                }
                Fragment userActivationFragment = null;
                // Aadhaar fragment: CIF mode passes step "one" with the customer number; account
                // mode passes step "two" with the account number under the same cif_id_intent key.
                if (bankCodes.contains("CSCB")) {
                    authMethod = "AADHAR";
                    userActivationFragment = new UserActivationFragment(resultCallback);
                    Bundle b = new Bundle();
                    if (accountMode.equalsIgnoreCase("CIFNUMBER")){
                        b.putString("stepNumber", "one");
                        b.putString("cif_id_intent", cifNumber);
                        b.putString("str_mob_number", mobileNumber);
                        userActivationFragment.setArguments(b);
                        // This CIF-mode Aadhaar transaction is the only one of the activation
                        // fragment transactions not added to the back stack.
                        RegistrationActivity.this.getFragmentManager().beginTransaction().replace(R.id.frame1, userActivationFragment).commit();
                    }else{
                        b.putString("stepNumber", "two");
                        b.putString("cif_id_intent", RegistrationActivity.this.accountNumber);
                        b.putString("str_mob_number", mobileNumber);
                        userActivationFragment.setArguments(b);
                        RegistrationActivity.this.getFragmentManager().beginTransaction().replace(R.id.frame1, userActivationFragment).addToBackStack(null).commit();
                    }

                } else {
                    // Debit-card fragment: in account mode the account number goes under
                    // account_intent instead of cif_id_intent.
                    userActivationFragment = new DebitCardActivationFragment(resultCallback);
                    Bundle b = new Bundle();
                    if (accountMode.equalsIgnoreCase("CIFNUMBER")) {
                        b.putString("stepNumber", "one");
                        b.putString("cif_id_intent", cifNumber);
                    } else {
                        b.putString("stepNumber", "two");
                        b.putString("account_intent", RegistrationActivity.this.accountNumber);
                    }
                    b.putString("str_mob_number", mobileNumber);
                    userActivationFragment.setArguments(b);
                    RegistrationActivity.this.getFragmentManager().beginTransaction().replace(R.id.frame1, userActivationFragment).addToBackStack(null).commit();

                }
                return;
            }else if(str.equalsIgnoreCase(appContext.getString(R.string.user_activation_msg))) {

                // The plain activation message, without the "yes+" prefix, opens SSS and then
                // reaches finish() below.
                intent = new Intent(appContext, SSS.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                RegistrationActivity.this.startActivity(intent);

            }else if(str.equalsIgnoreCase("yes+"+appContext.getString(R.string.user_activation_success))){
                // Activation completed in a fragment: the activation option layout and fragment
                // frame are hidden, the form is shown again, and the user is saved with authMethod
                // AADHAR, by customer number or by account number.
                userActivationLayout.setVisibility(View.GONE);
                fragmentFrame.setVisibility(View.GONE);
                mainContentLayout.setVisibility(View.VISIBLE);
            if(accountMode.equalsIgnoreCase("CIFNUMBER")) {
                registerAadharUser();
            }else{
                registerAadharByAccount();
            }
                return;
            }else if(!str.equalsIgnoreCase("OTP")){
                // Any other string except "OTP" unticks the terms box and draws a new captcha, so
                // the form must be confirmed again before the next submit.
                termsCheckBox.setChecked(false);
                captchaView.setText("");
                captchaEdit.setText("");
                captchaValue = generateCaptchaText();
                displayColoredCaptcha(captchaValue);
                return;
            }
            // Reached by SUCCESS, FingerPrintSUCCESS, the plain activation message and "OTP".
            RegistrationActivity.this.finish();
        }
    };


    /**
     * Fills the OTP field from a local broadcast with action "otp" and extra "message"; submitOtp
     * later reads that field. A broadcast without an action makes requireNonNull throw.
     */
    private final BroadcastReceiver otpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Objects.requireNonNull(action);
            if (action.equalsIgnoreCase("otp")) {
                action = intent.getStringExtra("message");
                otpEdit.setText(action);
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Registered in onResume and unregistered here, so OTP auto-fill works only while this
        // screen is in the foreground.
        if (otpReceiver != null) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(otpReceiver);
        }
    }

    @Override
    public void onResume() {
        LocalBroadcastManager.getInstance(appContext).registerReceiver(otpReceiver, new IntentFilter("otp"));
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // appContext is this activity itself; showTermsDialog and showAlreadyRegisteredDialog cast
        // it back to Activity, so it must stay an Activity.
        appContext = this;
        uiHelper = new UiHelper();
        BankLogoHelper bankLogoHelper = new BankLogoHelper();
        networkChecker = new NetworkChecker();
        buttonColor = AppPreferences.getButtonColor(appContext);
        themeColor = AppPreferences.getThemeColor(appContext);
        customerActivationFlag = AppPreferences.getCustomerActivationFlag(appContext);
        secondaryActivationFlag = AppPreferences.getSecondaryActivationFlag(appContext);

        ((MyApp1) getApplication()).setCurrentContext(this);

        UiHelper.attach(appContext, uiHelper);

        RequestParams params = new RequestParams();
        // Terms text is fetched at start-up. Its reply matches no opcode branch in onResponse and
        // lands in termsText through the fallback at the end, ready for showTermsDialog.
        requestTask = new ServerRequestTask(appContext, RegistrationActivity.this.serverResponseCallback, "https://mobile-banking.example/service/getTermsAndConditionsMob","getTermsAndConditionsMob", params);
        requestTask.execute(new String[0]);


        TextView welcomeMessageText = (TextView) findViewById(R.id.textwelcomemsg);
        welcomeLayout = (RelativeLayout) findViewById(R.id.rlay_welcomeText);
        View rl_header = (RelativeLayout) findViewById(R.id.rlay_header);
        View imgBack = (RelativeLayout) findViewById(R.id.img_back);
        accountRegisterLayout = (RelativeLayout) findViewById(R.id.llay_accno_register);
        otpRegisterLayout = (LinearLayout) findViewById(R.id.llay_otpregister);
        cifNumberEdit = (EditText) findViewById(R.id.edit_cifnumber);
        confirmNoEdit = (EditText) findViewById(R.id.edit_confirmNo);
        mobileNoEdit = (EditText) findViewById(R.id.edit_MobileNo);
        otpEdit = (EditText) findViewById(R.id.edit_otp);
        fragmentFrame = (RelativeLayout) findViewById(R.id.frame1);
        captchaEdit = (EditText) findViewById(R.id.edit_captcha);
        termsCheckBox = (CheckBox) findViewById(R.id.check_tconditons);
        accountRegisterButton = (Button) findViewById(R.id.btn_accno_register);
        otpRegisterButton = (Button) findViewById(R.id.btn_otp_register);
        labelText = (TextView) findViewById(R.id.text_label);
        privacyPolicyText = (TextView) findViewById(R.id.privacy_policy_tv);
        privacyPolicyText.setOnClickListener(this);
        privacyPolicyText.setTextColor(Color.parseColor(themeColor));

        // The registration label is hidden when either activation flag is Yes.
        if(customerActivationFlag.equalsIgnoreCase("Yes")||secondaryActivationFlag.equalsIgnoreCase("Yes")){
            labelText.setVisibility(View.GONE);
        }
        if(bankCodes.contains("CSCB")){
            labelText.setText(getString(R.string.lable_registration2));
        }
        View resendCaptchaIcon = (ImageView) findViewById(R.id.resend_captcha);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        captchaView = (TextView) findViewById(R.id.captcha);
        TextView termsLinkText = (TextView) findViewById(R.id.text_terms_conditons);
        otpDescriptionText = (TextView) findViewById(R.id.text_otp_descrption);
        TextView resendOtpText = (TextView) findViewById(R.id.text_resendotp);
        headerText = (TextView) findViewById(R.id.text_header);
        ImageView imgLogo = (ImageView) findViewById(R.id.img_logo);
        ImageView cimgLogo = (ImageView) findViewById(R.id.cimg_logo);
        View btnOtpCancel = (Button) findViewById(R.id.btn_otpcancel);
        TextView bankNameText = (TextView) findViewById(R.id.text_bankname);
        resendOtpLayout = (LinearLayout) findViewById(R.id.llay_resend_otp);
        timerText = (TextView) findViewById(R.id.timer);
        ImageView imgnewlogo = (ImageView) findViewById(R.id.imgnewlogo);
        View rlay2 = (RelativeLayout) findViewById(R.id.rlay2);
        View rlay1 = (RelativeLayout) findViewById(R.id.rlay1);
        otpEyeShowIcon = (ImageView) findViewById(R.id.otp_eyeshow);
        otpEyeHideIcon = (ImageView) findViewById(R.id.otp_eyehide);
        accountNumberText = (TextView) findViewById(R.id.text_acc_num);
        confirmAccountNumberText = (TextView) findViewById(R.id.text_confirm_acc_num);
        cardValidationLayout = (RelativeLayout) findViewById(R.id.lay_cardvalidation);
        cardNumberEdit =(EditText) findViewById(R.id.edit_cardNo);
        cardExpiryEdit =(EditText) findViewById(R.id.edit_cardExpiryDate);
        cardCvvEdit =(EditText) findViewById(R.id.edit_cardCvvNumber);
        cardPinEdit =(EditText) findViewById(R.id.edit_cardPin);
        TextView bankAddressText = (TextView) findViewById(R.id.text_bankaddress);
        registrationOptionLayout = (RelativeLayout) findViewById(R.id.rlay_registrationoption);
        userActivationLayout = (RelativeLayout) findViewById(R.id.rl_optionUserActivation);
        activationTypeGroup = (RadioGroup) findViewById(R.id.activation_radioGroupType);
        debitCardOptionRadio = (RadioButton) findViewById(R.id.radio_by_debit_card);
        aadharCardRadio = (RadioButton) findViewById(R.id.radio_by_aadhar_card);
        registrationOptionButton = (Button) findViewById(R.id.btn_registration_option);
        registrationOptionButton.setOnClickListener(this);
        debitCardRadio = (RadioButton) findViewById(R.id.radio_bydebitcard);
        branchRadio = (RadioButton) findViewById(R.id.radio_bybracnh);
        branchOptionGroup = (RadioGroup) findViewById(R.id.radiogroup);
        mainContentLayout  = (RelativeLayout) findViewById(R.id.main_content_rlay);

        // A first captcha is drawn before any input, and the same two calls draw a fresh one on
        // reset.
        captchaValue = generateCaptchaText();
        displayColoredCaptcha(captchaValue);
        termsCheckBox.setText("");
        headerText.setText(getString(R.string.btn_register));
        bankNameText.setTextColor(Color.parseColor(themeColor));
        termsLinkText.setTextColor(Color.parseColor(themeColor));
        bankAddressText.setTextColor(Color.parseColor(themeColor));
        CryptoHelper cryptoHelper = new CryptoHelper();
        try {
            // Bank code, bank name and device id are stored encrypted and decrypted with a key
            // built from the stored seed and a device-derived part, the same recipe
            // storeEncryptedLocation uses. If any step throws, the rest of the block is skipped,
            // leaving bankCode and accountMode unset and deviceImei empty; both bankCode and
            // accountMode are dereferenced later in onCreate.
            bankCode = cryptoHelper.decrypt(AppPreferences.getEncryptedBankCode(appContext), CryptoHelper.buildKey(AppPreferences.getCryptoSeed(appContext), UiHelper.deriveKeyPart(UiHelper.getDeviceKey(appContext))));
            bankLogoHelper.setBankLogo(bankCode, imgLogo, appContext, cimgLogo);
            bankNameText.setText(cryptoHelper.decrypt(AppPreferences.getEncryptedBankName(appContext), CryptoHelper.buildKey(AppPreferences.getCryptoSeed(appContext), UiHelper.deriveKeyPart(UiHelper.getDeviceKey(appContext)))));
            deviceImei = cryptoHelper.decrypt(AppPreferences.getEncryptedDeviceId(appContext), CryptoHelper.buildKey(AppPreferences.getCryptoSeed(appContext), UiHelper.deriveKeyPart(UiHelper.getDeviceKey(appContext))));

            accountMode = AppPreferences.getAccountMode(appContext);
        } catch (Exception e) {
            e.getMessage();
        }

        btnOtpCancel.setOnClickListener(this);
        resendCaptchaIcon.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        accountRegisterButton.setOnClickListener(this);
        otpRegisterButton.setOnClickListener(this);
        termsLinkText.setOnClickListener(this);
        resendOtpText.setOnClickListener(this);

        otpEyeShowIcon.setOnClickListener(this);
        otpEyeHideIcon.setOnClickListener(this);
        welcomeMessageText.setSelected(true);

        this.uiHelper.styleBankName(appContext, bankNameText);

        // The expiry field gets the MM/YY watcher; the other card fields are checked only at
        // submit time.
        cardExpiryEdit.addTextChangedListener(dateTextWatcher);
        welcomeLayout.setBackgroundColor(Color.parseColor(themeColor));
        resendOtpText.setTextColor(Color.parseColor(themeColor));

        this.uiHelper.setButtonColor(accountRegisterButton, themeColor);
        this.uiHelper.setButtonColor(otpRegisterButton, themeColor);
        // APGVB shows the alternative header with its own logo in place of the bank name.
        if (bankCode.equalsIgnoreCase("APGVB")) {
            rlay2.setVisibility(View.VISIBLE);
            rlay1.setVisibility(View.GONE);
            bankNameText.setVisibility(View.GONE);
            imgnewlogo.setImageResource(R.drawable.apgvbhomelogo);
        }
        this.uiHelper.configureInputField(cifNumberEdit);
        this.uiHelper.configureInputField(confirmNoEdit);
        this.uiHelper.setStatusBarColor(appContext, themeColor);
        rl_header.setBackgroundColor(Color.parseColor(themeColor));
        // The number field accepts digits only and hides them like a password.
        cifNumberEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);

        if (bankCode.equalsIgnoreCase("SRGB")) {
            welcomeLayout.setVisibility(View.VISIBLE);
        }
        String welcomeMsg = AppPreferences.getWelcomeMessage(appContext);
        if (welcomeMsg != null && !welcomeMsg.isEmpty()) {
            welcomeMessageText.setText(welcomeMsg.trim());
        } else {
            welcomeMessageText.setText(getString(R.string.welcomemsg));
        }

        bankLogoHelper.setBankAddress(bankAddressText);

        // One input serves both modes, so only its labels change here; the validators in the
        // submit methods follow the same mode.
        if(accountMode.equalsIgnoreCase("CIFNUMBER")){
            accountNumberText.setText(getText(R.string.text_cif1_no));
            confirmAccountNumberText.setText(getText(R.string.text_confirmcifno1));
        }else{
            accountNumberText.setText(getText(R.string.account_no));
            confirmAccountNumberText.setText(getText(R.string.text_confirm_acc_num));
        }

        this.branchOptionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Position 1 in the group is the debit-card option, which shows the card fields;
                // any other position selects branch and hides them. Both radios are set explicitly
                // so exactly one stays checked.
                selectedOptionIndex = branchOptionGroup.indexOfChild(RegistrationActivity.this.findViewById(checkedId));
                switch (selectedOptionIndex) {

                    case 1:
                        branchRadio.setChecked(false);
                        debitCardRadio.setChecked(true);
                        cardValidationLayout.setVisibility(View.VISIBLE);
                        break;

                    default:
                        branchRadio.setChecked(true);
                        debitCardRadio.setChecked(false);
                        cardValidationLayout.setVisibility(View.GONE);
                        break;

                }
            }

        });

        this.activationTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Position 1 in this group is Aadhaar; any other position falls back to debit
                // card. activationMode mirrors the checked radio for the option click.
                selectedOptionIndex = activationTypeGroup.indexOfChild(RegistrationActivity.this.findViewById(checkedId));
                switch (selectedOptionIndex) {

                    case 1:
                        debitCardOptionRadio.setChecked(false);
                        aadharCardRadio.setChecked(true);
                        activationMode="ByAadharCard";
                        break;

                    default:
                        debitCardOptionRadio.setChecked(true);
                        aadharCardRadio.setChecked(false);
                        activationMode="ByDebitCard";
                        break;

                }
            }

        });

        UiHelper.prepareActivity(this);

        // Starting location workflow
        setupLocationClients();
    }

    /**
     * Creates the fused client and location manager, then tries to fetch a location. Called again
     * after permission is granted, after the settings check succeeds, and when the register button
     * finds no latitude yet.
     */
    private void setupLocationClients()
    {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        fetchLastLocation();
   }

    /**
     * True when either the GPS or the network provider is on; one is enough.
     */
    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    private void enableLocationSettings()
   {
       checkLocationSettings(appContext,RegistrationActivity.this);
   }

   /**
    * Both fine and coarse grants are required; either one missing counts as no permission.
    */
   private boolean hasLocationPermission()
   {
       int fineLocationPermission = ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION);
       int coarseLocationPermission = ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION);

       return fineLocationPermission == PackageManager.PERMISSION_GRANTED && coarseLocationPermission == PackageManager.PERMISSION_GRANTED;
   }

   /**
    * Request code 100 is matched in onRequestPermissionsResult.
    */
   private void requestLocationPermission()
   {
       ActivityCompat.requestPermissions(RegistrationActivity.this,
               new String[]{
                       Manifest.permission.ACCESS_FINE_LOCATION,
                       Manifest.permission.ACCESS_COARSE_LOCATION
               },
               100);
   }

    /**
     * Tries the cached last location first and falls back to one fresh update when the task fails
     * or returns null. Without permission it only asks for it; the fetch resumes from
     * onRequestPermissionsResult once granted.
     */
    @SuppressLint("MissingPermission")
    private void fetchLastLocation() {
        if (hasLocationPermission())
        {
            fusedLocationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(Task<Location> task) {

                    // A failed task is treated the same as no cached location.
                    lastLocation = task.isSuccessful() ? task.getResult() : null;

                    if(lastLocation == null)
                        requestLocationUpdates();
                    else {
                        Log.i("Location_Details_1", " Latitude : "+ lastLocation.getLatitude()  + "  Longitude:  " + lastLocation.getLongitude());

                        // Stored before the helper update, so latitude is already set when the
                        // user taps register again.
                        storeEncryptedLocation(lastLocation);

                        UiHelper.updateLocation(RegistrationActivity.this,lastLocation.getLatitude(),lastLocation.getLongitude());
                    }

                }
            });
        } else {
            requestLocationPermission();
        }
    }

    /**
     * Asks for exactly one high-accuracy fix (setNumUpdates(1)) with minimal intervals so the
     * first fix is delivered as soon as it exists. Callbacks run on the calling thread's looper,
     * which is the main thread here because this is reached from a task listener.
     */
    @SuppressLint("MissingPermission")
    private void requestLocationUpdates() {
        LocationRequest request = new LocationRequest();
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        request.setInterval(5L);
        request.setFastestInterval(0L);
        request.setNumUpdates(1);

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        fusedLocationClient.requestLocationUpdates(request, locationCallback, Looper.myLooper());
    }

    /**
     * Receives that single fix and stores it the same way as a cached fix; onDestroy removes this
     * callback.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult result) {
            lastLocation = result.getLastLocation();
            Log.i("Location_Details_2", " Latitude : "+ lastLocation.getLatitude()  + "  Longitude:  " + lastLocation.getLongitude());
            storeEncryptedLocation(lastLocation);
            UiHelper.updateLocation(RegistrationActivity.this, lastLocation.getLatitude(), lastLocation.getLongitude());
        }
    };

   /**
    * Encrypts each value with the key from the stored seed and a device-derived part and saves it
    * in preferences. Latitude is assigned before it is encrypted, so the register button's
    * latitude check passes even if encryption then throws, because the exception is swallowed.
    */
   private void storeEncryptedLocation(Location location)
   {
       CryptoHelper cryptoHelper = new CryptoHelper();

       try
       {
           if(!savedLocationData.isEmpty())
           {
               String encryptedLocationData = cryptoHelper.encrypt(savedLocationData, CryptoHelper.buildKey(AppPreferences.getCryptoSeed(appContext), UiHelper.deriveKeyPart(UiHelper.getDeviceKey(appContext))));
               AppPreferences.saveLocationData(appContext, encryptedLocationData);
           }

           latitude = String.valueOf(location.getLatitude());
           String encryptedLatitude = cryptoHelper.encrypt(latitude, CryptoHelper.buildKey(AppPreferences.getCryptoSeed(appContext), UiHelper.deriveKeyPart(UiHelper.getDeviceKey(appContext))));
           AppPreferences.saveLatitude(appContext, encryptedLatitude);

           longitude = String.valueOf(location.getLongitude());
           String encryptedLongitude = cryptoHelper.encrypt(longitude, CryptoHelper.buildKey(AppPreferences.getCryptoSeed(appContext), UiHelper.deriveKeyPart(UiHelper.getDeviceKey(appContext))));
           AppPreferences.saveLongitude(appContext, encryptedLongitude);
       }
       catch (Exception e)
       {
       }
   }

    /**
     * Runs only when the preference enables the OTP timer. The duration preference is read as
     * milliseconds, so "120000" gives a two-minute countdown; a non-numeric value makes parseInt
     * throw.
     */
    private void startOtpCountdown() {
        int time;
        if (AppPreferences.getOtpTimerEnabled(appContext).equalsIgnoreCase("YES")) {
            time = Integer.parseInt(AppPreferences.getOtpTimerDuration(appContext));
            otpEdit.setError(null);
            // Cancelling the previous timer keeps resends from running two countdowns into the
            // same text view.
            CountDownTimer countDownTimer = this.otpCountDownTimer;
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            this.timerText.setVisibility(View.VISIBLE);

            this.otpCountDownTimer = new CountDownTimer(time, 1000) {

                @Override
                public void onTick(long millis) {
                    TextView textView = RegistrationActivity.this.timerText;
                    TimeUnit timeUnit = TimeUnit.MILLISECONDS;
                    // Shows the remaining time as mm:ss with whole hours removed, e.g. 125000 ms
                    // gives 2 minutes minus 0 and 125 seconds minus 120, displayed as "02:05".
                    textView.setText("" + String.format("%02d:%02d", Long.valueOf(timeUnit.toMinutes(millis) - TimeUnit.HOURS.toMinutes(timeUnit.toHours(millis))), Long.valueOf(timeUnit.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(timeUnit.toMinutes(millis)))));
                }

                @Override
                public void onFinish() {
                    // On expiry serverOtp becomes "1" and the timer text is hidden.
                    serverOtp = "1";
                    RegistrationActivity.this.timerText.setVisibility(View.GONE);
                }
            }.start();
        }
    }


    /**
     * Register path for account-number mode. Validators run in order and the first failure returns
     * with its own message; the terms box must also be ticked. A checkConnection result of 0
     * counts as online, and any other value shows the no-connection message.
     */
    private void submitCardValidation() {
        if (networkChecker.checkConnection(appContext) == 0) {
            if (!InputValidator.validateMobileNumber(mobileNoEdit, appContext, coordinatorLayout, "Mobile Number")) {
                return;
            }
            if (!InputValidator.validateAccountNumber(cifNumberEdit, appContext, coordinatorLayout)) {
                return;
            }
            if (!InputValidator.confirmAccountNumber(cifNumberEdit, confirmNoEdit, appContext, coordinatorLayout)) {
                return;
            }
            if (!InputValidator.validateCaptcha(captchaEdit, captchaView, appContext, coordinatorLayout)) {
                return;
            }
            if (!termsCheckBox.isChecked()) {
                Toast.makeText(appContext, getString(R.string.err_msg_termscondit), Toast.LENGTH_LONG).show();
            } else {
                // With debit card chosen, the server validates the card first, and a SUCCESS reply
                // sets authMethod to ATM and continues to the account enquiry. With branch chosen,
                // the enquiry runs at once with authMethod unchanged.
                if (debitCardRadio.isChecked()) {
                    if (!InputValidator.validateRequired(cardNumberEdit, "Debit Card Number", appContext, coordinatorLayout)) {
                        return;
                    }
                    if (!InputValidator.validateExpiryDate(cardExpiryEdit, appContext, coordinatorLayout)) {
                        return;
                    }
                    if (!InputValidator.validateCvv(cardCvvEdit, appContext, coordinatorLayout)) {
                        return;
                    }
                    if (!InputValidator.validateRequired(cardPinEdit, "Debit Card Pin", appContext, coordinatorLayout)) {
                        return;
                    }

                    this.accountNumber = cifNumberEdit.getText().toString().trim();
                    this.mobileNumber = mobileNoEdit.getText().toString().trim();
                    cardNumber =cardNumberEdit.getText().toString().trim();
                    cardExpiry =cardExpiryEdit.getText().toString().trim().replaceAll("/","");
                    // MMYY is sent as YYMM
                    String s = cardExpiry.substring(0,2);
                    // e.g. "08/27" becomes "0827", then "27" + "08" = "2708"; the expiry validator
                    // above must ensure four digits or substring throws.
                    cardExpiry =cardExpiry.substring(2,4)+s;
                    cardCvv = cardCvvEdit.getText().toString().trim();
                    cardPin = cardPinEdit.getText().toString().trim();

                    // cifNumber is copied from the same field, so in account mode it holds the
                    // account number for this request.
                    this.cifNumber = cifNumberEdit.getText().toString().trim();
                    DialogHelper.showProgress(appContext);
                    // The register button stays disabled until onResponse or onFailure enables it
                    // again.
                    this.accountRegisterButton.setEnabled(false);
                    RequestParams params = new RequestParams();
                    params.setBankCustomerNumber(this.cifNumber);
                    params.setCardNumber(cardNumber);
                    params.setCardExpiry(cardExpiry);
                    params.setCvv(cardCvv);
                    params.setCardPin(cardPin);
                    params.setAccountNumber(accountNumber);
                    params.setMobileNumber(this.mobileNumber);
                    this.requestTask = new ServerRequestTask(appContext, RegistrationActivity.this.serverResponseCallback, "https://mobile-banking.example/service/cardValdiationEnquiryNew_MOB", "cardValdiationEnquiryNew_MOB", params);
                    this.requestTask.execute(new String[0]);

                    this.uiHelper.hideKeyboard(appContext);
                }else{
                    enquireAccountRegistration();
                }

            }
        } else {
            DialogHelper.showMessage(this.resultCallback, this.uiHelper, this.themeColor, appContext, getString(R.string.netconnect), "INTERNET");
        }
    }



    /**
     * Register path for CIF mode: the same flow as submitCardValidation but with the
     * customer-number validators, and the branch choice goes to enquireNewUserRegistration.
     * accountNumber is not read from input here, so the card request carries whatever that field
     * already holds.
     */
    private void submitCifCardValidation() {
        if (networkChecker.checkConnection(appContext) == 0) {
            if (!InputValidator.validateMobileNumber(mobileNoEdit, appContext, coordinatorLayout, "Mobile Number ")) {
                return;
            }
            if (!InputValidator.validateCifNumber(cifNumberEdit, appContext, coordinatorLayout)) {
                return;
            }
            if (!InputValidator.confirmCifNumber(cifNumberEdit, confirmNoEdit, appContext, coordinatorLayout)) {
                return;
            }
            if (!InputValidator.validateCaptcha(captchaEdit, captchaView, appContext, coordinatorLayout)) {
                return;
            }
            if (!termsCheckBox.isChecked()) {
                Toast.makeText(appContext, getString(R.string.err_msg_termscondit), Toast.LENGTH_LONG).show();
            } else {
                if (debitCardRadio.isChecked()) {
                    if (!InputValidator.validateRequired(cardNumberEdit, "Debit Card Number", appContext, coordinatorLayout)) {
                        return;
                    }
                    if (!InputValidator.validateExpiryDate(cardExpiryEdit, appContext, coordinatorLayout)) {
                        return;
                    }
                    if (!InputValidator.validateCvv(cardCvvEdit, appContext, coordinatorLayout)) {
                        return;
                    }
                    if (!InputValidator.validateRequired(cardPinEdit, "Debit Card Pin", appContext, coordinatorLayout)) {
                        return;
                    }

                    this.mobileNumber = mobileNoEdit.getText().toString().trim();
                    cardNumber =cardNumberEdit.getText().toString().trim();
                    cardExpiry =cardExpiryEdit.getText().toString().trim().replaceAll("/","");
                    // MMYY is sent as YYMM
                    String s = cardExpiry.substring(0,2);
                    cardExpiry =cardExpiry.substring(2,4)+s;
                    cardCvv = cardCvvEdit.getText().toString().trim();
                    cardPin = cardPinEdit.getText().toString().trim();
                    this.cifNumber = cifNumberEdit.getText().toString().trim();
                    DialogHelper.showProgress(appContext);
                    this.accountRegisterButton.setEnabled(false);
                    RequestParams params = new RequestParams();
                    params.setBankCustomerNumber(this.cifNumber);
                    params.setCardNumber(cardNumber);
                    params.setCardExpiry(cardExpiry);
                    params.setCvv(cardCvv);
                    params.setCardPin(cardPin);
                    params.setAccountNumber(accountNumber);
                    params.setMobileNumber(this.mobileNumber);
                    this.requestTask = new ServerRequestTask(appContext,
                            RegistrationActivity.this.serverResponseCallback,
                            "https://mobile-banking.example/service/cardValdiationEnquiryNew_MOB",
                            "cardValdiationEnquiryNew_MOB",
                            params);
                    this.requestTask.execute(new String[0]);

                    this.uiHelper.hideKeyboard(appContext);
                }else{
                    enquireNewUserRegistration();
                }

            }
        } else {
            DialogHelper.showMessage(this.resultCallback, this.uiHelper, this.themeColor, appContext, getString(R.string.netconnect), "INTERNET");
        }
    }

    // Saves a new user, or asks to move an existing registration to this device
    private void registerMobileUserOrSave() {
        // Called only after the server confirms the OTP. userStatus "newreg" saves a new user; any
        // other status asks before moving the registration to this device. The OTP button is
        // disabled in both cases, and a server reply or that dialog's cancel button enables it
        // again.
        if (this.networkChecker.checkConnection(appContext) == 0) {
            this.uiHelper.hideKeyboard(appContext);
            this.otpRegisterButton.setEnabled(false);
            if (this.userStatus.equalsIgnoreCase("newreg")) {
                DialogHelper.showProgress(appContext);
                RequestParams params = new RequestParams();
                params.setBankCustomerNumber(this.cifNumber);
                params.setMobileNumber(this.mobileNumber);
                params.setImeiNumber(deviceImei);
                params.setAuthMethod(authMethod);
                this.requestTask = new ServerRequestTask(appContext, RegistrationActivity.this.serverResponseCallback, "https://mobile-banking.example/service/saveTheNewMobUser", "saveTheNewMobUser", params);
                this.requestTask.execute(new String[0]);
            } else {
                showAlreadyRegisteredDialog();
            }
            return;
        }
        DialogHelper.showMessage(this.resultCallback, this.uiHelper, this.themeColor, appContext, getString(R.string.netconnect), "INTERNET");
    }

    /**
     * Saves the user by customer number once Aadhaar activation has succeeded; authMethod is
     * forced to AADHAR first so the request carries it.
     */
    private void registerAadharUser() {
        authMethod = "AADHAR";
        if (this.networkChecker.checkConnection(appContext) == 0) {
            this.uiHelper.hideKeyboard(appContext);
            this.otpRegisterButton.setEnabled(false);
            DialogHelper.showProgress(appContext);
            RequestParams params = new RequestParams();
            params.setBankCustomerNumber(this.cifNumber);
            params.setMobileNumber(this.mobileNumber);
            params.setImeiNumber(deviceImei);
            params.setAuthMethod(authMethod);
            this.requestTask = new ServerRequestTask(appContext, RegistrationActivity.this.serverResponseCallback, "https://mobile-banking.example/service/saveTheNewMobUser", "saveTheNewMobUser", params);
            this.requestTask.execute(new String[0]);
            return;
        }
        DialogHelper.showMessage(this.resultCallback, this.uiHelper, this.themeColor, appContext, getString(R.string.netconnect), "INTERNET");
    }

    /**
     * Saves the user by account number after Aadhaar activation. The account number is read again
     * from the input field, which holds it in account mode.
     */
    private void registerAadharByAccount() {
        authMethod = "AADHAR";
        int connectionStatus = this.networkChecker.checkConnection(appContext);
        this.accountNumber = cifNumberEdit.getText().toString().trim();
        if (connectionStatus == 0) {
            this.uiHelper.hideKeyboard(appContext);
            this.otpRegisterButton.setEnabled(false);
            DialogHelper.showProgress(appContext);
            RequestParams params = new RequestParams();
            params.setAccountNumber(this.accountNumber);
            params.setMobileNumber(this.mobileNumber);
            params.setImeiNumber(deviceImei);
            params.setAuthMethod(authMethod);
            this.requestTask = new ServerRequestTask(appContext, RegistrationActivity.this.serverResponseCallback, "https://mobile-banking.example/service/saveTheNewMobUserByAccountNumber", "saveTheNewMobUserByAccountNumber", params);
            this.requestTask.execute(new String[0]);
            return;
        }
        DialogHelper.showMessage(this.resultCallback, this.uiHelper, this.themeColor, appContext, getString(R.string.netconnect), "INTERNET");
    }

    /**
     * Asks the server to send an OTP; called from the enquiry replies and from the resend link.
     * The reply's requestOTPTime is kept for verification.
     */
    private void requestServerOtp() {
        if (this.networkChecker.checkConnection(appContext) == 0) {
            // Clears any earlier OTP so an old code is not submitted against the new request.
            this.otpEdit.setText("");
            RequestParams params = new RequestParams();
            params.setMobileNumber(this.mobileNumber);
            params.setBankCustomerNumber(this.cifNumber);
            DialogHelper.showProgress(appContext);
            params.setOtpType("OTHER");
            params.setImeiNumber(deviceImei);
            params.setRequestOtpTime(UiHelper.getCurrentTime());
            this.requestTask = new ServerRequestTask(appContext, RegistrationActivity.this.serverResponseCallback, "https://mobile-banking.example/service/sendOTPServer_MOB", "sendOTPServer_MOB", params);
            this.requestTask.execute(new String[0]);
            return;
        }
        DialogHelper.showMessage(this.resultCallback, this.uiHelper, this.themeColor, appContext, getString(R.string.netconnect), "INTERNET");
    }

    /**
     * Registration enquiry by account number; its JSON reply is handled in the
     * userRegistrationEnquiryAccountNumber_MOB branch of onResponse.
     */
    private void enquireAccountRegistration() {
        if (this.networkChecker.checkConnection(appContext) == 0) {
            this.accountNumber = cifNumberEdit.getText().toString().trim();
            this.mobileNumber = mobileNoEdit.getText().toString().trim();
            DialogHelper.showProgress(appContext);
            this.accountRegisterButton.setEnabled(false);
            RequestParams params = new RequestParams();
            params.setAccountNumber(this.accountNumber);
            params.setMobileNumber(this.mobileNumber);
            params.setImeiNumber(deviceImei);
            this.requestTask = new ServerRequestTask(appContext, RegistrationActivity.this.serverResponseCallback, "https://mobile-banking.example/service/userRegistrationEnquiryAccountNumber_MOB", "userRegistrationEnquiryAccountNumber_MOB", params);
            this.requestTask.execute(new String[0]);
            // Masks the middle of the mobile number for the OTP hint, e.g. "1234567890" becomes
            // "12xxxxxx90"; the number must have at least eight characters.
            this.otpDescriptionText.setText(appContext.getString(R.string.full_otp, this.mobileNumber.substring(0, 2) + "xxxxxx" + this.mobileNumber.substring(8)));
            this.uiHelper.hideKeyboard(appContext);
            return;
        }
        DialogHelper.showMessage(this.resultCallback, this.uiHelper, this.themeColor, appContext, getString(R.string.netconnect), "INTERNET");
    }


    /**
     * Registration enquiry by customer number; its JSON reply is handled in the
     * userRegistrationEnquiryNew_MOB branch of onResponse.
     */
    private void enquireNewUserRegistration() {
        if (this.networkChecker.checkConnection(appContext) == 0) {
            this.cifNumber = cifNumberEdit.getText().toString().trim();
            this.mobileNumber = mobileNoEdit.getText().toString().trim();
            DialogHelper.showProgress(appContext);
            this.accountRegisterButton.setEnabled(false);
            RequestParams params = new RequestParams();
            params.setBankCustomerNumber(this.cifNumber);
            params.setMobileNumber(this.mobileNumber);
            params.setImeiNumber(deviceImei);
            params.setAuthMethod(authMethod);
            this.requestTask = new ServerRequestTask(appContext, RegistrationActivity.this.serverResponseCallback, "https://mobile-banking.example/service/userRegistrationEnquiryNew_MOB", "userRegistrationEnquiryNew_MOB", params);
            this.requestTask.execute(new String[0]);
            // substring(8) keeps everything from the ninth character, so the hint shows the first
            // two and all remaining digits around six fixed x characters.
            this.otpDescriptionText.setText(appContext.getString(R.string.full_otp, this.mobileNumber.substring(0, 2) + "xxxxxx" + this.mobileNumber.substring(8)));
            this.uiHelper.hideKeyboard(appContext);
            return;
        }
        DialogHelper.showMessage(this.resultCallback, this.uiHelper, this.themeColor, appContext, getString(R.string.netconnect), "INTERNET");
    }

    /**
     * Sends the typed OTP for a server check while fewer than three failures are counted.
     * otpAttempts grows only when the server answers OtpSuccess false, so empty or short entries
     * do not use up attempts. Six or more characters are needed, e.g. "12345" shows the digit
     * error.
     */
    private void submitOtp() {
        if (this.networkChecker.checkConnection(appContext) == 0) {
            if (this.otpAttempts < 3) {
                this.enteredOtp = otpEdit.getText().toString().trim();
                int errMsgId;
                if (this.enteredOtp.isEmpty()) {
                    InputValidator.markInvalid(otpEdit, appContext);
                    errMsgId = R.string.err_msg_otp;
                } else if (this.enteredOtp.length() >= 6) {
                    RequestParams params = new RequestParams();
                    params.setMobileNumber(this.mobileNumber);
                    params.setBankCustomerNumber(this.cifNumber);
                    DialogHelper.showProgress(appContext);
                    params.setUserOtp(this.enteredOtp);
                    params.setOtpType("OTHER");
                    params.setImeiNumber(deviceImei);
                    // The time from the sendOTPServer_MOB reply pairs this OTP with the request
                    // that produced it.
                    params.setRequestOtpTime(this.otpRequestTime);
                    this.requestTask = new ServerRequestTask(appContext, RegistrationActivity.this.serverResponseCallback, "https://mobile-banking.example/service/verifyOTP_MOB", "verifyOTP_MOB", params);
                    this.requestTask.execute(new String[0]);
                    return;
                } else {
                    InputValidator.markInvalid(otpEdit, appContext);
                    errMsgId = R.string.err_msg_otpdigit;
                }
                this.otpEdit.setError(getString(errMsgId));
                return;
            }
            // After three server rejections the OTP dialog is shown instead of sending again.
            DialogHelper.showMessage(this.resultCallback, this.uiHelper, this.themeColor, appContext, getString(R.string.err_otp_attemt), "OTP");
            return;
        }
        DialogHelper.showMessage(this.resultCallback, this.uiHelper, this.themeColor, appContext, getString(R.string.netconnect), "INTERNET");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_accno_register:
                // Register needs permission, then location turned on, then a stored latitude, in
                // that order. Each missing step starts its own remedy and returns, so the user
                // taps again once it is met.
                if (!hasLocationPermission()) {
                    requestLocationPermission();
                    return;
                }
                if (!isLocationEnabled()) {
                    enableLocationSettings();
                    return;
                }
                if (!latitude.isEmpty()) {
                    if (accountMode.equalsIgnoreCase("CIFNUMBER")) {
                        submitCifCardValidation();
                        return;
                    }
                    submitCardValidation();
                    return;
                }
                // No fix yet: location is fetched again and nothing is submitted on this tap.
                setupLocationClients();
                return;
            case R.id.btn_otp_register:
                submitOtp();
                return;
            case R.id.btn_otpcancel:
            case R.id.img_back:
                finish();
                return;
            case R.id.btn_registration_option: {
                Fragment activationFragment;
                Bundle b = new Bundle();
                // Opens the activation fragment chosen in the option layout. Aadhaar needs both
                // the radio checked and activationMode set by the group listener; otherwise the
                // debit-card fragment is used, with arguments built as in resultCallback.
                if (aadharCardRadio.isChecked() && activationMode.equalsIgnoreCase("ByAadharCard")) {
                    authMethod = "AADHAR";
                    activationFragment = new UserActivationFragment(resultCallback);
                    if (accountMode.equalsIgnoreCase("CIFNUMBER")) {
                        b.putString("stepNumber", "one");
                        b.putString("cif_id_intent", cifNumber);
                        b.putString("str_mob_number", mobileNumber);
                        activationFragment.setArguments(b);
                        getFragmentManager().beginTransaction().replace(R.id.frame1, activationFragment).commit();
                    } else {
                        b.putString("stepNumber", "two");
                        b.putString("cif_id_intent", accountNumber);
                        b.putString("str_mob_number", mobileNumber);
                        activationFragment.setArguments(b);
                        getFragmentManager().beginTransaction().replace(R.id.frame1, activationFragment).addToBackStack(null).commit();
                    }
                } else {
                    activationFragment = new DebitCardActivationFragment(resultCallback);
                    if (accountMode.equalsIgnoreCase("CIFNUMBER")) {
                        b.putString("stepNumber", "one");
                        b.putString("cif_id_intent", cifNumber);
                    } else {
                        b.putString("stepNumber", "two");
                        b.putString("account_intent", accountNumber);
                    }
                    b.putString("str_mob_number", mobileNumber);
                    activationFragment.setArguments(b);
                    getFragmentManager().beginTransaction().replace(R.id.frame1, activationFragment).addToBackStack(null).commit();
                }
                return;
            }
            case R.id.otp_eyehide:
                otpEyeHideIcon.setVisibility(View.GONE);
                otpEyeShowIcon.setVisibility(View.VISIBLE);
                // The hide icon shows the OTP digits; the show icon below masks them again.
                otpEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                return;
            case R.id.otp_eyeshow:
                otpEyeHideIcon.setVisibility(View.VISIBLE);
                otpEyeShowIcon.setVisibility(View.GONE);
                otpEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                return;
            case R.id.privacy_policy_tv:
                openPrivacyPolicy();
                return;
            // Draws a new captcha and clears the typed answer so the old one cannot be reused.
            case R.id.resend_captcha:
                captchaView.setText("");
                captchaEdit.setText("");
                captchaValue = generateCaptchaText();
                displayColoredCaptcha(captchaValue);
                return;
            case R.id.text_resendotp:
                // The resend link's layout is hidden once used, so each tap here sends one more
                // OTP request.
                requestServerOtp();
                resendOtpLayout.setVisibility(View.GONE);
                return;
            case R.id.text_terms_conditons: {
                // The six listed bank codes open PriPolicyAct with a PRIVACY_POLICY marker; all
                // others show the terms text loaded in onCreate.
                if (!bankCode.equalsIgnoreCase("MDCCB") && !bankCode.equalsIgnoreCase("TGCCB") && !bankCode.equalsIgnoreCase("VCCB")
                        && !bankCode.equalsIgnoreCase("MUGB") && !bankCode.equalsIgnoreCase("HDCCB")
                        && !bankCode.equalsIgnoreCase("NDCCB")) {
                    showTermsDialog();
                    return;
                }
                Intent intent = new Intent(appContext, PriPolicyAct.class);
                intent.putExtra("FromWhichPage", "PRIVACY_POLICY");
                startActivity(intent);
                return;
            }
            default:
                return;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown, closes the tracked dialog and every DialogHelper dialog, and
        // removes the location callback before the activity goes away.
        if (this.otpCountDownTimer != null) {
            this.otpCountDownTimer.cancel();
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog.cancel();
        }
        DialogHelper.dismissProgress();
        DialogHelper.dismissAll();
        if (fusedLocationClient != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles request code 100 from requestLocationPermission; only the first result, fine
        // location, is checked. If denied and a rationale should be shown, a dialog asks again for
        // both; if denied for good, a dialog offers the app settings page. When granted, the
        // location fetch restarts.
        if (requestCode == 100 && grantResults.length > 0) {
            if (!(grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    DialogHelper.showAlertWithAction(appContext, getString(R.string.needalloper), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 100);
                        }
                    });
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
                builder.setTitle(R.string.permission_required);
                builder.setMessage(R.string.imp_permisson).setPositiveButton(getString(R.string.settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                            alertDialog.cancel();
                        }
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", appContext.getPackageName(), null);
                        intent.setData(uri);
                        // Request code 7 has no branch in onActivityResult; location is fetched
                        // again on the next register tap.
                        startActivityForResult(intent, 7);
                    }
                });
                alertDialog = builder.create();
                alertDialog.show();
            } else {
                setupLocationClients();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request code 100 here is the location-settings resolution started in
        // checkLocationSettings, the same number as the permission request but delivered through
        // this callback. If location is still off the settings check repeats; otherwise the fetch
        // restarts.
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 100)
        {
            if (!isLocationEnabled()) {
                enableLocationSettings();
            } else {
                setupLocationClients();
            }
        }

    }

    private void displayColoredCaptcha(String captchaText) {

        // Each character is coloured by its position from this five-entry palette, so the text
        // must be at most five characters; generateCaptchaText returns five.
        int[] colors = new int[5];
        colors[0] = Color.parseColor("#D32F2F"); // Red
        colors[1] = Color.parseColor("#512DA8"); // Purple
        colors[2] = Color.parseColor("#00796B"); // Green
        colors[3] = Color.parseColor("#C2185B"); // Pink
        colors[4] = Color.parseColor("#275599");
        SpannableString spannableString = new SpannableString(captchaText);
        for (int i = 0; i < spannableString.length(); i++) {
            int color = colors[i ];
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            spannableString.setSpan(colorSpan, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        this.captchaView.setText(spannableString);
    }

    private String generateCaptchaText() {
        // Builds five draws from randomDigit and appends each returned number, e.g. draws 3, 0, 8,
        // 1, 5 give "30815".
        StringBuilder randStr = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            int number = randomDigit();
            Log.i("RR"," number" + number);
            String digit = "1234567890".charAt(number) + "";
            randStr.append(number);
        }
        Log.i("RR"," randStr.toString()" + randStr.toString());
        return randStr.toString();
    }

    private int randomDigit() {
        // Draws 0 to 9 and shifts the value down by one, except that 0 stays 0. Results fall in 0
        // to 8, with 0 twice as likely: 0 and 1 both give 0, 9 gives 8.
        int number = this.secureRandom.nextInt(10);
        int n = number - 1;
        return n == -1 ? number : n;
    }

    private void showTermsDialog() {
        // Non-cancelable dialog that only the close icon dismisses. termsText is empty until the
        // terms reply arrives. Any dialog already tracked in alertDialog is closed first, and
        // nothing is shown while the activity is finishing.
        View view = View.inflate(appContext, R.layout.alert_custom_termscondition, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setCancelable(false);
        ((ImageView) view.findViewById(R.id.img_close)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                    alertDialog.cancel();
                }
            }
        });
        ((TextView) view.findViewById(R.id.text_terms)).setText(termsText);
        if (this.alertDialog != null && this.alertDialog.isShowing()) {
            this.alertDialog.dismiss();
            this.alertDialog.cancel();
        }
        if (!((Activity) appContext).isFinishing()) {
            this.alertDialog = builder.create();
            this.alertDialog.show();
        }
    }

    // Checks the device location settings and asks the user to turn location on when needed
    public void checkLocationSettings(final Context context,final Activity activity) {
        // Connects a client and checks settings for a high-accuracy request with the dialog always
        // shown; the callback disconnects the client. SUCCESS restarts the location fetch,
        // RESOLUTION_REQUIRED shows the system dialog whose outcome reaches onActivityResult with
        // code 100, and SETTINGS_CHANGE_UNAVAILABLE only logs.
        final GoogleApiClient apiClient;
        apiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .build();
        apiClient.connect();
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build()).setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                apiClient.disconnect();
                final Status status = result.getStatus();

                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        setupLocationClients();
                        Log.i("location_Permission", "All location settings are satisfied.");
                        break;

                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                        Log.i("Permission", "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");
                        try {
                            // Show the dialog by calling startResolutionForResult(), and check the result in onActivityResult().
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

    private void openPrivacyPolicy() {
        // Opens the page in any app that handles ACTION_VIEW; when none resolves, only a toast is
        // shown.
        String url = "https://bank.example/privacy-policy/";

        Intent webLinkIntent = new Intent(Intent.ACTION_VIEW);

        webLinkIntent.setData(Uri.parse(url));

        if (webLinkIntent.resolveActivity(appContext.getPackageManager()) != null)
            appContext.startActivity(webLinkIntent);
        else
        {
            String errMessage = "No application can handle this request.";
            int duration = Toast.LENGTH_SHORT;

            Toast toast = Toast.makeText(appContext, errMessage, duration);
            toast.show();
        }
    }

    private void finishAndGoHome() {
        // CLEAR_TASK removes the whole task below SSS, whereas the success paths use CLEAR_TOP.
        finish();
        Intent intent = new Intent(appContext, SSS.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void showAlreadyRegisteredDialog() {
        // Asks whether to move an existing registration to this device; the dialog is
        // non-cancelable, so one of its two buttons must be used.
        View view = View.inflate(this.appContext, R.layout.alert_custom_2button_, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
        builder.setView(view);
        builder.setCancelable(false);

        ((TextView) view.findViewById(R.id.text_confirmmsg)).setText(this.getString(R.string.registeredalreadymsg));
        Button btnSave = (Button) view.findViewById(R.id.btn_ok);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        this.uiHelper.setButtonColor(btnSave, buttonColor);
        btnSave.setText(this.getString(R.string.yes));
        // Yes sends updateIMEINumber with the customer number, mobile number and device id, and a
        // SUCCESS reply shows the registration success message. It acts only while the dialog is
        // showing, so a tap after dismissal does nothing.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((alertDialog != null) && (alertDialog.isShowing())) {
                    alertDialog.dismiss();
                    DialogHelper.showProgress(appContext);
                    RequestParams params = new RequestParams();
                    params.setBankCustomerNumber(cifNumber);
                    params.setMobileNumber(mobileNumber);
                    params.setImeiNumber(deviceImei);
                    requestTask = new ServerRequestTask(appContext, serverResponseCallback, "https://mobile-banking.example/service/updateIMEINumber", "updateIMEINumber", params);
                    requestTask.execute(new String[]{});
                }

            }
        });
        // Cancel enables the OTP button again, which registerMobileUserOrSave disabled.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((alertDialog != null) && (alertDialog.isShowing())) {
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
        if (!((Activity) appContext).isFinishing()) {
            alertDialog = builder.create();
            alertDialog.show();
        }
    }


    /**
     * Single reply handler for every ServerRequestTask in this activity: opcode names the
     * operation and message is the raw reply text.
     */
    private final ApiResponseListener serverResponseCallback = new ApiResponseListener() {

        @Override
        public void onFailure(String message) {
            // Failure hides the progress, enables both buttons again and shows the message as an
            // ERROR dialog.
            DialogHelper.dismissProgress();
            accountRegisterButton.setEnabled(true);
            otpRegisterButton.setEnabled(true);
            DialogHelper.showMessage(resultCallback, uiHelper, themeColor, appContext, message, "ERROR");
        }

        @Override
        public void onResponse(String message, String opcode) {
            // Both buttons are enabled again before routing, so a reply that ends silently still
            // leaves the form usable.
            accountRegisterButton.setEnabled(true);
            otpRegisterButton.setEnabled(true);
            DialogHelper.dismissProgress();
            // Split at the first space, e.g. "ALERT: Invalid data" gives "ALERT:" and "Invalid
            // data"; the second part is shown in the dialogs below.
            String[] msgArray = message.split(" ", 2);
            // Status prefix: an exactly five-character reply is used whole, otherwise its first
            // seven characters. e.g. "SUCCESS: saved" gives "SUCCESS", "OTP:123456" gives
            // "OTP:123", and a JSON reply such as {"userConfigurationDTO":...} gives {"userC,
            // matching no keyword.
            String msgStatus = message.length() > 0 ? message.length() == 5 ? message.substring(0, 5) : message.substring(0, Math.min(7, message.length())) : "";
            // Checks run in order SUCCESS, activation alert, OTP, ALERT, ERROR, then JSON by
            // opcode, so an earlier keyword in the prefix wins.
            if (msgStatus.toLowerCase().contains("SUCCESS".toLowerCase())) {
                // Card validated: authMethod becomes ATM and the registration enquiry for the
                // current mode starts.
                if (opcode.equalsIgnoreCase("cardValdiationEnquiryNew_MOB")) {
                    authMethod = "ATM";
                    if (accountMode.equalsIgnoreCase("CIFNUMBER")) {
                        enquireNewUserRegistration();
                    } else {
                        enquireAccountRegistration();
                    }
                }else if(opcode.equalsIgnoreCase("updateIMEINumber")){
                    DialogHelper.showMessage(resultCallback, uiHelper, themeColor, appContext, getString(R.string.succ_newregsister), "SUCCESS");
                }else if(!opcode.equalsIgnoreCase("saveFingerPrintEnabled")){
                    DialogHelper.showMessage(resultCallback, uiHelper, themeColor, appContext, getString(R.string.succ_newregsister), "SUCCESS");
                }else{
                    DialogHelper.showMessage(resultCallback, uiHelper, themeColor, appContext, msgStatus, "FingerPrintSUCCESS");
                }

            } else if(msgStatus.toLowerCase().contains("ALERT".toLowerCase()) && message.contains("User Not Enabled for Mobile Banking") && (customerActivationFlag.equalsIgnoreCase("Yes")||bankCodes.contains("CSCB"))){

                activationRequired = false;
                if(bankCodes.contains("CSCB")){
                    // The colon-free text after the first space is shown with the activation
                    // message; a confirm returns to resultCallback as "yes+" plus that message.
                    DialogHelper.showConfirmation(resultCallback, uiHelper, themeColor, appContext,msgArray[1].replace(":",""),appContext.getString(R.string.user_activation_msg));
                }else{
                    DialogHelper.showConfirmation(resultCallback, uiHelper, themeColor, appContext,msgArray[1].replace(":",""),appContext.getString(R.string.user_activation_msg_1));
                }
            }else if (!opcode.equalsIgnoreCase("verifyOTP_MOB") && msgStatus.toLowerCase().contains("OTP".toLowerCase())) {
                // e.g. "OTP:123456" gives serverOtp "123456". verifyOTP_MOB is excluded because
                // its JSON prefix {"OtpSu contains "otp" and is handled in its own branch below.
                serverOtp = message.split(":")[1].trim();
                accountRegisterLayout.setVisibility(View.GONE);
                otpRegisterLayout.setVisibility(View.VISIBLE);
                startOtpCountdown();
                otpEdit.setText("");
            } else if (msgStatus.toLowerCase().contains("ALERT".toLowerCase())) {
                // Shows the text after the first space without colons, or the whole reply when it
                // has no space.
                DialogHelper.showMessage(resultCallback, uiHelper, themeColor, appContext, (msgArray.length > 1 ? msgArray[1] : message).replace(":",""), "ALERT");
            } else if (msgStatus.toLowerCase().contains("ERROR".toLowerCase())) {
                DialogHelper.showMessage(resultCallback, uiHelper, themeColor, appContext, message, "ERROR");
            } else {
                try {
                    // The DTO's customer number must equal the entered one. An empty or matching
                    // mobile number stores userStatus and requests an OTP; a different number
                    // shows the LOGOUT message, whose outcome sends the user home. Parse errors
                    // are swallowed and nothing more is shown.
                    if (opcode.equalsIgnoreCase("userRegistrationEnquiryNew_MOB")) {
                        try {
                            JSONObject json = new JSONObject(message);
                            JSONObject userConfigurationDTO = new JSONObject(message);
                            try {
                                userConfigurationDTO = userConfigurationDTO.getJSONObject("userConfigurationDTO");
                                if (cifNumber.equalsIgnoreCase(userConfigurationDTO.optString("bankCustomerNumber"))) {
                                    // optString returns "" for a missing key, so the empty check
                                    // also covers an absent mobile number.
                                    if (userConfigurationDTO.optString("mobileNumber") == null || userConfigurationDTO.optString("mobileNumber").isEmpty() || userConfigurationDTO.optString("mobileNumber").equalsIgnoreCase("")) {
                                        userStatus = json.optString("userStatus");
                                        requestServerOtp();
                                        return;
                                    } else if (mobileNumber.equalsIgnoreCase(userConfigurationDTO.optString("mobileNumber"))) {
                                       userStatus = json.optString("userStatus");
                                       requestServerOtp();
                                        return;
                                    }
                                   DialogHelper.showMessage(resultCallback, uiHelper, themeColor, appContext, getString(R.string.somethingwrongdata), "LOGOUT");
                                    return;
                                }
                               DialogHelper.showMessage(resultCallback, uiHelper, themeColor, appContext, getString(R.string.somethingwrongdata), "LOGOUT");
                                return;
                            } catch (Exception e) {
                                e.getMessage();
                            }
                        } catch (Exception e2) {
                            e2.getMessage();
                        }
                        return;
                    } else if (opcode.equalsIgnoreCase("userRegistrationEnquiryAccountNumber_MOB")) {
                        try {
                            JSONObject responseJson = new JSONObject(message);
                            JSONObject userConfiguration = new JSONObject(message);
                            try {
                                userConfiguration = userConfiguration.getJSONObject("userConfigurationDTO");
                                // The customer number is taken from the reply because the user
                                // entered an account number; the OTP and save calls that follow
                                // send it.
                                cifNumber = userConfiguration.optString("bankCustomerNumber");
                                if (userConfiguration.optString("mobileNumber") == null || userConfiguration.optString("mobileNumber").isEmpty() || userConfiguration.optString("mobileNumber").equalsIgnoreCase("")) {
                                    userStatus = responseJson.optString("userStatus");
                                    requestServerOtp();
                                    return;
                                } else if (mobileNumber.equalsIgnoreCase(userConfiguration.optString("mobileNumber"))) {
                                    userStatus = responseJson.optString("userStatus");
                                    // After the not-enabled alert cleared activationRequired, a
                                    // matching mobile number shows the activation confirmation
                                    // again instead of requesting an OTP.
                                    if(!activationRequired){
                                        DialogHelper.showConfirmation(resultCallback, uiHelper, themeColor, appContext,msgArray[1].replace(":",""),appContext.getString(R.string.user_activation_msg));
                                    }else{
                                        requestServerOtp();
                                    }
                                    return;
                                }
                                DialogHelper.showMessage(resultCallback, uiHelper, themeColor, appContext, getString(R.string.somethingwrongdata), "LOGOUT");
                                return;
                            } catch (Exception e3) {
                                e3.getMessage();
                            }
                        } catch (Exception e4) {
                            e4.getMessage();
                        }
                        return;
                    } else if (opcode.equalsIgnoreCase("sendOTP_New_MOB")) {
                        try {
                            // The OTP from this reply is kept in serverOtp only when its customer
                            // number matches; a mismatch shows the LOGOUT message.
                            JSONObject replyJson = new JSONObject(message);
                            JSONObject otpResp = replyJson.getJSONObject("mobUserOTP");
                                if (cifNumber.equalsIgnoreCase(otpResp.optString("bankCustomerNumber"))) {
                                    serverOtp = otpResp.optString("userOtp");
                                    accountRegisterLayout.setVisibility(View.GONE);
                                    otpRegisterLayout.setVisibility(View.VISIBLE);
                                    startOtpCountdown();
                                   otpEdit.setText("");
                                } else {
                                    DialogHelper.showMessage(resultCallback, uiHelper, themeColor, appContext, getString(R.string.somethingwrongdata), "LOGOUT");
                                }
                        } catch (Exception e5) {
                        }

                        return;
                    }
                    else if (opcode.equalsIgnoreCase("sendOTPServer_MOB")) {
                        try {
                            // Keeps requestOTPTime for verifyOTP_MOB and switches to the OTP
                            // layout; a mismatched customer number shows LOGOUT, and an unparsable
                            // reply shows an error.
                            JSONObject replyJson = new JSONObject(message);
                            JSONObject otpResp = replyJson.getJSONObject("mobUserOTP");
                            if (cifNumber.equalsIgnoreCase(otpResp.optString("bankCustomerNumber"))) {
                                otpRequestTime = otpResp.optString("requestOTPTime");
                                accountRegisterLayout.setVisibility(View.GONE);
                                otpRegisterLayout.setVisibility(View.VISIBLE);
                                startOtpCountdown();
                                otpEdit.setText("");
                            } else {
                                DialogHelper.showMessage(resultCallback, uiHelper, themeColor, appContext, getString(R.string.somethingwrongdata), "LOGOUT");
                            }
                        } catch (Exception e5) {
                            DialogHelper.showMessage(resultCallback, uiHelper, themeColor, appContext, getString(R.string.somethingwrongdata), "ERROR");
                        }
                        return;
                    }
                    else if (opcode.equalsIgnoreCase("verifyOTP_MOB")) {
                        try {
                            JSONObject replyJson = new JSONObject(message);
                            // OtpSuccess true continues to the save step; false counts one failed
                            // attempt toward the limit of three checked in submitOtp.
                            if(replyJson.getBoolean("OtpSuccess")) {
                                otpEdit.setText("");
                                registerMobileUserOrSave();
                            }else {
                                otpAttempts++;
                                DialogHelper.showMessage(resultCallback, uiHelper, themeColor, appContext, getString(R.string.err_msg_sameotp), "ERROR");
                            }
                        } catch (Exception e5) {
                            DialogHelper.showMessage(resultCallback, uiHelper, themeColor, appContext, getString(R.string.somethingwrongdata), "ERROR");
                        }
                        return;
                    }
                    // Any reply that matched no keyword and no opcode above, including the terms
                    // reply started in onCreate, is kept as the terms text.
                    termsText = message;
                } catch (Exception ex) {
                    ex.getMessage();
                    return;
                }
            }
        }
    };


}
