/*
 * Runs a within-bank fund transfer as a form, a confirmation view, a TPIN entry and an OTP entry,
 * after which the transfer request is sent. Every server call builds a RequestParams and a
 * ServerRequestTask that reports to one shared listener. That listener picks the next step from
 * the reply prefix and the call's action name. The steps share state in fields such as the chosen
 * accounts, amount, remarks, schedule values, flowStep and the OTP request time. Submit and OTP
 * verification first need location permission and settings, and start a fetch whose coordinates
 * are stored encrypted in preferences.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.text.InputFilter;
import android.text.InputType;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.altetix.cedge.cedge.activity.HomeMainActivity;
import com.altetix.cedge.cedge.activity.NAP;
import com.altetix.cedge.cedge.activity.SSS;
import com.altetix.cscb.cscb.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.common.api.ResultCallback;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.tasks.Task;

/**
 * Handles every view click itself through onClick, so each clickable view registered in
 * onCreateView is dispatched by its id there.
 */
public class WithinBankTransferFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onAttach and used for all later view, preference and dialog calls; getAppContext
     * returns this same context.
     */
    private Context context;
    private EditText remarksInput, amountInput, otpInput, tpinInput;
    private TextView debitAccountView, creditAccountView, amountView, selectedAccountView, benefitLimitView;
    private TextView otpDescriptionView, beneficiaryAccountView, beneficiaryNameView;
    private TextView accountTypeView, descriptionView, transferLimitView, beneficiaryNameDisplayView;
    RelativeLayout addBeneficiaryLayout, dateRangeLayout;
    private CoordinatorLayout coordinatorLayout;
    private RelativeLayout noBeneficiaryLayout, confirmLayout, selfAccountsLayout;
    LinearLayout scheduleLayout;
    private LinearLayout otpRegisterLayout;
    private TextView transactionLimitsView;
    TextView timerView, scheduleSubjectView;
    /**
     * Transfer state shared across steps. debitAccountNumber and creditAccountNumber are set by
     * the pickers or by the single-account shortcut in loadAccounts. amountText is read when the
     * limit check is sent and again in showConfirmation. remarks starts empty and holds the
     * spinner text or the typed text. otpRequestTime comes from the send-OTP reply and goes back
     * with the verify call.
     */
    private String debitAccountNumber, creditAccountNumber, amountText, transferLimit, accountDescription, beneficiaryName, remarks = "", otp, enteredOtp, customerNumber, otpRequestTime, mobileNumber, branchCode, bankCode;
    ImageView otpEyeShowIcon, otpEyeHideIcon;
    private ImageView tpinEyeShowIcon, tpinEyeHideIcon;
    private RelativeLayout beneficiaryAccountLayout, debitAccountLayout;
    private LinearLayout resendOtpLayout, tpinLayout;
    /**
     * beneficiaryList is filled only by the beneficiary reply and accountList only by
     * loadAccounts; both hold ItemRecord rows whose generic setters carry the account fields.
     */
    private ArrayList<ItemRecord> beneficiaryList;
    private ArrayList<ItemRecord> accountList;
    private Button submitButton, confirmButton, otpRegisterButton, tpinSubmitButton;
    /**
     * An index of -1 means nothing has been picked yet; the indexes are passed to the picker
     * dialogs to mark the current choice. otpAttempts counts failed OTP verifications and blocks
     * verifyOtp once it reaches 3; nothing in this fragment sets it back to 0.
     */
    private int beneficiaryIndex = -1, debitIndex = -1, otpAttempts = 0;
    /**
     * Holds only the most recent task; each new call overwrites it and leaves any earlier task
     * untouched.
     */
    private ServerRequestTask currentTask;
    private UiHelper appUtils;
    private NetworkChecker networkChecker;
    /**
     * Available balance of the chosen debit account, parsed from text whenever an account is
     * chosen.
     */
    private double amount;
    /**
     * flowStep is "second" only while the confirmation view is up and decides what the back
     * control does; every server reply and sendServerOtp set it back to "first". themeColor is a
     * color string from preferences, given to Color.parseColor and the dialog helpers.
     */
    private String flowStep, themeColor;
    /**
     * At most one countdown runs at a time: startOtpTimer cancels the previous one, and the back,
     * cancel and destroy paths stop it.
     */
    CountDownTimer otpTimer = null;
    Spinner remarksSpinner;
    RelativeLayout purposeLayout;
    private Switch scheduleSwitch;
    /**
     * The two limits are kept as the text read from preferences. startDate is "" until a date is
     * picked, then holds the year-month-day form sent to the server.
     */
    String dailyLimit, perTransactionLimit, productCode, addBeneficiaryOptions,startDate="";
    private String imeiNumber;
    /**
     * scheduleFlag is "1" while the schedule switch is on and "0" otherwise. displayStartDate is
     * the day/month/year form shown to the user, and startTime is the picked time as two-digit
     * hours:minutes.
     */
    String scheduleFlag="0",displayStartDate,startTime="";
    ImageView startDateIcon, startTimeIcon;
    TextView startTimeView, startDateView;
    TextView scheduleDateTimeView;
    TableRow scheduleTableRow, scheduleDateTimeRow;
    DatePickerDialog datePickerDialog;


    /**
     * Last fix, from either the last-known lookup or the single requested update.
     */
    Location currentLocation;
    /**
     * Used for the permission request and for the location settings resolution; onActivityResult
     * reacts only to this code.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;
    private LocationManager locationManager;
    FusedLocationProviderClient fusedLocationClient;
    /**
     * Filled by storeLocation and initLocationServices; they start as empty text, so a missing fix
     * leaves "" rather than null.
     */
    private String latitude = "",ipAddress="",longitude = "";

    @Override
    public void onAttach(Context context) {
        // Stored before super.onAttach, so it is in place for everything from onCreateView onward.
        this.context = context;
        super.onAttach(context);
    }

    /**
     * Builds the form and reads encrypted prefs. Every decryption uses one key, derived from the
     * android id and the app signature hash. A failure is swallowed and leaves that field null,
     * except bankCode, which is then left empty.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.frag_ft_withinbank, container, false);
        networkChecker = new NetworkChecker();
        appUtils = new UiHelper();
        IntentFilter connectFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        // Registered on the attached context for connectivity changes. onDestroy unregisters it
        // through the activity and swallows any failure, so these two calls must stay paired.
        context.registerReceiver(connectivityReceiver, connectFilter);
        AppPreferences.initPrefs(context);
        themeColor = AppPreferences.getHeaderlight(context);
        // Starts on the form step; handleBack uses this to choose between returning to the form
        // and leaving the fragment.
        flowStep = "first";
        CryptoHelper cryptoHelper = new CryptoHelper();
        try {
            // branchCode is read from the token preference, which loadAccounts later overwrites
            // from the account JSON; the field itself is not read again after that.
            bankCode = cryptoHelper.decrypt(AppPreferences.getBankId(context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.extractKey(UiHelper.getSignatureHash(context))));
            customerNumber = cryptoHelper.decrypt(AppPreferences.getCifnumber(context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.extractKey(UiHelper.getSignatureHash(context))));
            imeiNumber = cryptoHelper.decrypt(AppPreferences.getMobileimei(context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.extractKey(UiHelper.getSignatureHash(context))));
            branchCode = cryptoHelper.decrypt(AppPreferences.getToken(context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.extractKey(UiHelper.getSignatureHash(context))));

        } catch (Exception e) {

        }
        if (bankCode == null) {
            bankCode = "";
        }
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorLayout);
        remarksInput = (EditText) rootView.findViewById(R.id.edit_remakrs);
        amountInput = (EditText) rootView.findViewById(R.id.edit_amount);
        debitAccountView = (TextView) rootView.findViewById(R.id.text_debit_acc_num_display);
        creditAccountView = (TextView) rootView.findViewById(R.id.text_credit_acc_num);
        amountView = (TextView) rootView.findViewById(R.id.text_amount);
        otpDescriptionView = (TextView) rootView.findViewById(R.id.text_otp_descrption);
        beneficiaryAccountView = (TextView) rootView.findViewById(R.id.text_display_acc__beneficry_num);
        accountTypeView = (TextView) rootView.findViewById(R.id.text_account_type_display);
        descriptionView = (TextView) rootView.findViewById(R.id.text_descrption);
        benefitLimitView = (TextView) rootView.findViewById(R.id.text_benefitranslimit);
        beneficiaryNameView = (TextView) rootView.findViewById(R.id.text_beneficiaryname_Display);
        transferLimitView = (TextView) rootView.findViewById(R.id.text_transaferlimits_display);
        TextView addIntBeneficiaryText = (TextView) rootView.findViewById(R.id.text_add_intra_benfi);
        noBeneficiaryLayout = (RelativeLayout) rootView.findViewById(R.id.rlay_nobeneficiary);
        confirmLayout = (RelativeLayout) rootView.findViewById(R.id.rlay_confirm_self_Accounts);
        selfAccountsLayout = (RelativeLayout) rootView.findViewById(R.id.rlay_self_Accounts);
        otpRegisterLayout = (LinearLayout) rootView.findViewById(R.id.llay_otpregister);
        beneficiaryAccountLayout = (RelativeLayout) rootView.findViewById(R.id.rlay_beneaccnumber);
        debitAccountLayout = (RelativeLayout) rootView.findViewById(R.id.rlay_debitaccnumber);
        submitButton = (Button) rootView.findViewById(R.id.btn_add_submit);
        otpRegisterButton = (Button) rootView.findViewById(R.id.btn_otp_register);
        Button otpcancelButton = (Button) rootView.findViewById(R.id.btn_otpcancel);
        otpInput = (EditText) rootView.findViewById(R.id.edit_otp);
        timerView = (TextView) rootView.findViewById(R.id.timer);
        confirmButton = (Button) rootView.findViewById(R.id.btn_confirm);
        Button cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);
        RelativeLayout headerLayout = (RelativeLayout) rootView.findViewById(R.id.rlay_header);
        TextView addintTextBene = (TextView) rootView.findViewById(R.id.text_header);
        TextView resendOTPText = (TextView) rootView.findViewById(R.id.text_resendotp);
        RelativeLayout backRL = (RelativeLayout) rootView.findViewById(R.id.img_back);
        RelativeLayout homeRL = (RelativeLayout) rootView.findViewById(R.id.img_home);
        resendOtpLayout = (LinearLayout) rootView.findViewById(R.id.llay_resend_otp);
        addBeneficiaryLayout = (RelativeLayout) rootView.findViewById(R.id.rlay_addbeneficiary);
        RelativeLayout addbeneficiaryDebitLayout = (RelativeLayout) rootView.findViewById(R.id.rlay_debitacc_new);
        selectedAccountView = (TextView) rootView.findViewById(R.id.text_display);
        tpinEyeShowIcon = (ImageView) rootView.findViewById(R.id.tpin_eyeshow);
        tpinEyeHideIcon = (ImageView) rootView.findViewById(R.id.tpin_eyehide);
        RelativeLayout beneficiaryNameLayout = (RelativeLayout) rootView.findViewById(R.id.rlay_selectbeneficiry);
        beneficiaryNameDisplayView = (TextView) rootView.findViewById(R.id.text_display_bene_name);
        tpinLayout = (LinearLayout) rootView.findViewById(R.id.llay_tpin);
        tpinInput = (EditText) rootView.findViewById(R.id.edit_profile_password);
        tpinSubmitButton = (Button) rootView.findViewById(R.id.tpin_btn_submit);
        transactionLimitsView = (TextView) rootView.findViewById(R.id.textTransactionLimits);
        otpEyeShowIcon = (ImageView) rootView.findViewById(R.id.otp_eyeshow);
        otpEyeHideIcon = (ImageView) rootView.findViewById(R.id.otp_eyehide);
        scheduleLayout=(LinearLayout)rootView.findViewById(R.id.llay_schedula);
        scheduleSwitch=(Switch)rootView.findViewById(R.id.switchSchedule);
        dateRangeLayout=(RelativeLayout)rootView.findViewById(R.id.rlay_fromtodate);
        startDateIcon=(ImageView)rootView.findViewById(R.id.img_startdate);
        startTimeIcon=(ImageView)rootView.findViewById(R.id.img_starttime);
        startTimeView=(TextView)rootView.findViewById(R.id.edit_starttime);
        startDateView=(TextView)rootView.findViewById(R.id.edit_startdate);
        scheduleSubjectView=(TextView)rootView.findViewById(R.id.textsubjectscheulde);
        scheduleTableRow = (TableRow) rootView.findViewById(R.id.table_schedule);
        scheduleDateTimeRow = (TableRow) rootView.findViewById(R.id.table_textschduledatetime1);
        scheduleDateTimeView = (TextView) rootView.findViewById(R.id.textschduledatetime_display);

        // Both limits are read as text and only shown in the note. The amount is checked against
        // the beneficiary limit by validateAmountWithinLimit and against account limits by the
        // server's getTransactionLimitCheck.
        dailyLimit = AppPreferences.getMobIntraBankOtherAccountPerDay(context);
        perTransactionLimit = AppPreferences.getMobIntraBankOtherAccountPerTransaction(context);
        transactionLimitsView.setText("NOTE : Per day limit is " + AppPreferences.getMobIntraBankOtherAccountPerDay(context) + " and Per transaction limit is " + AppPreferences.getMobIntraBankOtherAccountPerTransaction(context));

        appUtils.setButtonColor(submitButton, themeColor);
        appUtils.setButtonColor(confirmButton, themeColor);
        appUtils.setButtonColor(otpRegisterButton, themeColor);
        appUtils.setStatusBarColor(context, themeColor);
        // Color.parseColor throws for text that is not a valid color, so themeColor must hold one
        // for the view to be built.
        headerLayout.setBackgroundColor(Color.parseColor(themeColor));
        appUtils.setButtonColor(tpinSubmitButton, themeColor);
        resendOTPText.setTextColor(Color.parseColor(themeColor));
        addIntBeneficiaryText.setTextColor(Color.parseColor(themeColor));
        addintTextBene.setText(getString(R.string.fund_transfer_with_bank));
        scheduleSubjectView.setTextColor(Color.parseColor(themeColor));
        // The heading set just above is always replaced here by one of two texts chosen by bank
        // code.
        if (bankCode.equalsIgnoreCase("AJMSB")) {
            addintTextBene.setText(getString(R.string.fund_transfer_within_bank_ajmsb));
        } else {
            addintTextBene.setText(getString(R.string.fund_transfer_within_bank));
        }

        addBeneficiaryLayout.setOnClickListener(this);
        otpEyeShowIcon.setOnClickListener(this);
        otpEyeHideIcon.setOnClickListener(this);
        addbeneficiaryDebitLayout.setOnClickListener(this);
        beneficiaryNameLayout.setOnClickListener(this);
        tpinSubmitButton.setOnClickListener(this);
        backRL.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        otpRegisterButton.setOnClickListener(this);
        otpcancelButton.setOnClickListener(this);
        homeRL.setOnClickListener(this);
        addIntBeneficiaryText.setOnClickListener(this);
        resendOTPText.setOnClickListener(this);
        tpinEyeShowIcon.setOnClickListener(this);
        tpinEyeHideIcon.setOnClickListener(this);
        startDateIcon.setOnClickListener(this);
        startTimeIcon.setOnClickListener(this);
        InputValidator.attachDecimalFormatter(amountInput);

        // The text link to add a beneficiary is hidden for one bank code; the separate
        // add-beneficiary layout is governed by the disabled-options list further down.
        if (bankCode.equalsIgnoreCase("AJMSB")) {
            addIntBeneficiaryText.setVisibility(View.GONE);
        } else {
            addIntBeneficiaryText.setVisibility(View.VISIBLE);
        }
        // Decryption runs only when a stored number exists. A failure leaves mobileNumber null,
        // and showMaskedMobile then keeps the existing text.
        if (AppPreferences.getMobileno(context) != null && !AppPreferences.getMobileno(context).isEmpty()) {
            try {
                mobileNumber = cryptoHelper.decrypt(AppPreferences.getMobileno(context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.extractKey(UiHelper.getSignatureHash(context))));
            } catch (Exception e) {

            }
            showMaskedMobile();
        }
        // Runs after the stored number is read. When the account JSON parses, it overwrites the
        // stored mobile number and token and shows the mask again from the new value.
        loadAccounts();
        purposeLayout=(RelativeLayout)rootView.findViewById(R.id.rlay_spin_purpose);
        remarksSpinner=(Spinner)rootView.findViewById(R.id.spinRemaraks);
        // Position 0 holds a placeholder that is stored in remarks like any other choice. Choosing
        // "Others" reveals the free-text field, whose text replaces remarks in
        // validateTransferForm.
        List<String> categories = new ArrayList<>();
        categories.add("Select");
        categories.add("Transfer to Family or Friends");
        categories.add("Loan repayment");
        categories.add("Rent");
        categories.add("Bill Payment");
        categories.add("Donation");
        categories.add("Payment of education fee");
        // One bank code gets one extra category, added before "Others" so that "Others" stays
        // last.
        if (bankCode.equalsIgnoreCase("TGCCB")) {
            categories.add("Deposit or Investment");
        }
        categories.add("Others");

        ArrayAdapter<String> remarksAdapter = new ArrayAdapter<String>(context, R.layout.layout_spinner, R.id.txt, categories);
        remarksSpinner.setAdapter(remarksAdapter);
        remarksSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // On selecting a spinner item
                remarks = parent.getItemAtPosition(position).toString();
                // Only "Others", compared without case, shows the remark field. Any other choice
                // hides it, though text typed there earlier stays in the field.
                if (remarks.equalsIgnoreCase("Others")) {
                    remarksInput.setVisibility(View.VISIBLE);
                }else{
                    remarksInput.setVisibility(View.GONE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        List<String> scheduleOptions = new ArrayList<String>();
        String allServices=AppPreferences.getAlluserservice(context);
        // The schedule section is shown only when the decrypted service list parses as a JSON
        // array holding "MOB_F_FT_SchedulePayment" in any case. A decryption or parse failure is
        // swallowed and leaves the section as the layout defines it.
        try {
            String decryptAllServices = cryptoHelper.decrypt(allServices, CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.extractKey(UiHelper.getSignatureHash(context))));

            JSONArray jsonObject1 = new JSONArray(decryptAllServices);
            for (int i = 0; i < jsonObject1.length(); i++) {
                if (jsonObject1.get(i).toString().equalsIgnoreCase("MOB_F_FT_SchedulePayment")) {
                    scheduleLayout.setVisibility(View.VISIBLE);
                }
            }
        }catch(Exception e){

       }
        scheduleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                appUtils.hideKeyboard(getAppContext());
                // The flag is the only state changed. Turning the switch off hides the date and
                // time fields but keeps startDate and startTime, which sendTransferRequest still
                // sends along with flag "0".
                if (isChecked) {
                    scheduleFlag="1";
                    dateRangeLayout.setVisibility(View.VISIBLE);
                } else {
                    scheduleFlag="0";
                    dateRangeLayout.setVisibility(View.GONE);
                }
            }

        });

        // setFilters replaces the whole InputFilter array of each field. OTP and TPIN accept
        // digits only and at most 6 characters, which verifyOtp relies on when it rejects anything
        // shorter than 6.
        remarksInput.setFilters(new InputFilter[]{InputFilters.remarksFilter()});
        amountInput.setFilters(new InputFilter[]{InputFilters.amountFilter()});
        otpInput.setFilters(new InputFilter[]{InputFilters.digitsFilter(), new InputFilter.LengthFilter(6)});
        tpinInput.setFilters(new InputFilter[]{InputFilters.digitsFilter(), new InputFilter.LengthFilter(6)});

        String encryptservices = AppPreferences.getBankdisableOptionsList(context);
        try{
            String decryptservices = cryptoHelper.decrypt(encryptservices, CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.extractKey(UiHelper.getSignatureHash(context))));
            addBeneficiaryOptions=decryptservices;
            if(addBeneficiaryOptions!=null) {
                // A null result leaves the layout visible. The match is by substring, so any entry
                // containing the option name hides the layout.
                if (addBeneficiaryOptions.contains("MOB_AddBeneficiaryOption")) {
                    addBeneficiaryLayout.setVisibility(View.GONE);
                }
            }
        }catch(Exception e){

        }
        return rootView;


    }

    /**
     * Reads the account list JSON stored in preferences, refreshes the encrypted mobile number and
     * token from it, and fills accountList for the debit picker. Any exception, such as a missing
     * required key, is only logged, so accountList may be left empty or partly filled and no error
     * is shown.
     */
    private void loadAccounts() {
        String accountListResult= AppPreferences.getAccountListJson(context);
        accountList = new ArrayList<>();
        Log.i("RR", "saving_accountnumberlist**" + accountList);
        try {
            org.json.JSONObject response = new org.json.JSONObject(accountListResult);
            CryptoHelper cryptoHelper = new CryptoHelper();
            // optString gives "" when mobileNumber is absent. getString on token throws instead,
            // and that ends the method before any account is read.
            String encryptMobileNumber = cryptoHelper.encrypt(response.optString("mobileNumber"), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.extractKey(UiHelper.getSignatureHash(context))));
            AppPreferences.setMobileno(context, encryptMobileNumber);
            String encryptToken = cryptoHelper.encrypt(response.getString("token"), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.extractKey(UiHelper.getSignatureHash(context))));
            AppPreferences.setToken(context, encryptToken);
            mobileNumber = cryptoHelper.decrypt(AppPreferences.getMobileno(context),
                    CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.extractKey(UiHelper.getSignatureHash(context))));
            showMaskedMobile();
            JSONArray accountNumberListArray = response.getJSONArray("openSavingAccounts");
            // The list is used only when its imeiNumber matches the value decrypted in
            // onCreateView. Otherwise a LOGOUT error is shown and accountList stays empty;
            // getString throws if the key is absent.
            if (response.getString("imeiNumber").equalsIgnoreCase(imeiNumber)) {
                if (accountNumberListArray.length() > 0) {
                    // With exactly one account, it is chosen at once from raw index 0, before the
                    // status filter below runs, and beneficiaries are fetched for it. With several
                    // accounts, the user must pick one from the dialog.
                    if (accountNumberListArray.length() == 1) {
                        debitIndex = 0;
                        debitAccountNumber = accountNumberListArray.getJSONObject(0).getString("accountNumber").trim();
                        productCode = accountNumberListArray.getJSONObject(0).getString("productCode").trim();
                        String availableBalance = accountNumberListArray.getJSONObject(0).getString("availableBalance").trim();
                        accountDescription = accountNumberListArray.getJSONObject(0).getString("accountDescription").trim();
                        amount = Double.parseDouble(availableBalance);
                        fetchBeneficiaries(customerNumber);
                        // For one bank code the shown number passes through maskDigits and
                        // applyMask; the unmasked number stays in debitAccountNumber for the
                        // requests.
                        if (bankCode.equalsIgnoreCase("CDCC")) {
                            String dot = UiHelper.maskDigits(debitAccountNumber);
                            String maskedAccount = UiHelper.applyMask(debitAccountNumber, dot + "####");
                            selectedAccountView.setText(maskedAccount);
                        } else {
                            selectedAccountView.setText(debitAccountNumber);
                        }
                    }
                    // getString on accountNumber, approvedAmount, currentBalance,
                    // availableBalance, accountStatus and branchCode throws for a missing key,
                    // which ends the loop and skips the remaining accounts. The optString fields
                    // default to "".
                    for (int i = 0; i < accountNumberListArray.length(); i++) {
                        ItemRecord dataItems = new ItemRecord();
                        JSONObject iconDataObj = accountNumberListArray.getJSONObject(i);
                        dataItems.setSortKey(iconDataObj.getString("accountNumber").trim());
                        dataItems.setUrl(iconDataObj.optString("accountDescription").trim());
                        dataItems.setKind(iconDataObj.optString("accountDescription").trim());
                        dataItems.setName(iconDataObj.getString("approvedAmount").trim());
                        dataItems.setGroup(iconDataObj.getString("currentBalance").trim());
                        dataItems.setTag(iconDataObj.getString("availableBalance").trim());
                        dataItems.setSize(iconDataObj.getString("accountStatus").trim());
                        dataItems.setTitle(iconDataObj.getString("branchCode").trim());
                        dataItems.setSubtitle(iconDataObj.optString("productCode"));
                        dataItems.setSource(iconDataObj.optString("accountTypeCode"));
                        dataItems.setType(iconDataObj.optString("totalAmount"));
                        String statusType = iconDataObj.optString("accountStatus").trim();
                        String accountStatusType = iconDataObj.optString("accountStatusType").trim();
                        // Only statuses starting with "open" in any case are listed; "O", "A" and
                        // every other status are left out. For one bank code an open account must
                        // also have accountStatusType EOS, OWN or O&J.
                        if (statusType.toLowerCase().startsWith("open")) {
                            if (bankCode.equalsIgnoreCase("GSCB")) {
                                if (accountStatusType.equalsIgnoreCase("EOS") || accountStatusType.equalsIgnoreCase("OWN") || accountStatusType.equalsIgnoreCase("O&J")) {
                                    accountList.add(dataItems);
                                }
                            } else {
                                accountList.add(dataItems);
                            }

                        } else if (statusType.equalsIgnoreCase("O")) {

                        } else if (statusType.equalsIgnoreCase("A")) {

                        }
                    }
                    Log.i("RR", "saving_accountnumberlist" + accountList.size());
                } else {
                    // An empty openSavingAccounts array yields one placeholder row carrying the
                    // no-account text and a balance tag of "0", so in this case the picker is not
                    // given an empty list.
                    ItemRecord dataItems = new ItemRecord();
                    dataItems.setSortKey(getString(R.string.noaccountnumber));
                    dataItems.setTag("0");
                    accountList.add(dataItems);
                }
            } else {
                DialogHelper.showResponseWithBankError(sessionListener, appUtils, themeColor, context, getString(R.string.somethingwrongdata), "LOGOUT");
            }
        } catch (Exception ex) {
            Log.i("RR", "except" + ex);
        }
    }

    private void fetchBeneficiaries(String customerNo) {
        // The progress dialog opened here is closed by whichever listener callback handles the
        // reply.
        DialogHelper.showProgressDialog(context);
        RequestParams requestParams = new RequestParams();
        requestParams.setCustomerNumber(customerNo);
        // The reply arrives in serverResponseListener under getAllIntraBankBeneficiary_PayMOB,
        // which rebuilds beneficiaryList. This runs on each debit choice, so the list is reloaded
        // every time.
        currentTask = new ServerRequestTask(context, serverResponseListener,
                "https://bank.example/api/getAllIntraBankBeneficiary_PayMOB", "getAllIntraBankBeneficiary_PayMOB", requestParams);
        currentTask.execute();
    }

    private void prepareTransfer() {
        // The button stays disabled until onSuccess or onError re-enables it, or
        // sendTransferRequest finds no connection.
        otpRegisterButton.setEnabled(false);
        appUtils.hideKeyboard(context);
        DialogHelper.showProgressDialog(context);
        sendTransferRequest();
    }

    /**
     * Runs the checks in this order and stops at the first that returns false, so later checks
     * never see a failed form. Only when all of them pass are remarks settled and the server limit
     * check sent; its SUCCESS reply opens the confirmation view.
     */
    private void validateTransferForm() {
        if (!InputValidator.validateConfirmAccount(creditAccountNumber, debitAccountNumber, context))
            return;
        if (!InputValidator.validateAmountNonZero(amountInput, context, coordinatorLayout))
            return;
        // transferLimit is the limit of the chosen beneficiary, set in onCreditAccountSelected; it
        // is null if no beneficiary was chosen.
        if (!InputValidator.validateAmountWithinLimit(
                amountInput, transferLimit, context, coordinatorLayout))
            return;
        if (!InputValidator.validateSelectedOption(remarks, "Remarks", context, coordinatorLayout))
            return;
        if (!InputValidator.validateRemarkIfOthers(remarksInput, context, coordinatorLayout, bankCode, remarks)) {
            return;
        }

        if (!InputValidator.validateScheduleTime(startDate, startTime,  context, coordinatorLayout, bankCode, scheduleFlag)) {
            return;
        }

        // && binds tighter than ||, so this is true when remarks is empty or equals "Others" in
        // any case, and the trimmed typed text then becomes the remark. Example: choosing "Others"
        // and typing " rent share " sends "rent share".
        if (remarks.equalsIgnoreCase("") && remarks.isEmpty()|| remarks.equalsIgnoreCase("Others")) {
            remarks = remarksInput.getText().toString().trim();
        }
        checkTransactionLimit();

    }

    /**
     * Called on a SUCCESS reply to getTransactionLimitCheck. It copies the form state into the
     * confirmation view and disables submit, which the next server reply or handleBack enables
     * again.
     */
    public void showConfirmation() {
        appUtils.hideKeyboard(context);
        flowStep = "second";
        confirmLayout.setVisibility(View.VISIBLE);
        selfAccountsLayout.setVisibility(View.GONE);
        otpRegisterLayout.setVisibility(View.GONE);
        submitButton.setEnabled(false);
        // amountText is read again here, so what is confirmed and later sent is the field's text
        // at this moment.
        amountText = amountInput.getText().toString().trim();
        debitAccountView.setText(debitAccountNumber);
        amountView.setText(amountText);
        descriptionView.setText(remarks);
        accountTypeView.setText(accountDescription);
        creditAccountView.setText(creditAccountNumber);
        beneficiaryNameView.setText(beneficiaryName);
        transferLimitView.setText(transferLimit);
        // The schedule rows are only ever made visible here; with the flag off they keep whatever
        // visibility they had. They show displayStartDate and startTime joined by a space, in the
        // form "dd/MM/yyyy HH:mm".
        if (scheduleFlag.equalsIgnoreCase("1")) {
            scheduleTableRow.setVisibility(View.VISIBLE);
            scheduleDateTimeRow.setVisibility(View.VISIBLE);
            scheduleDateTimeView.setText(displayStartDate + " " + startTime);
        }
    }

    /**
     * Cancels the OTP countdown in every case. On the confirmation step it returns to the form and
     * hides the TPIN layout. On any other step it pops the back stack, which is where back leads
     * once any server reply has reset flowStep to "first".
     */
    private void handleBack() {
        if (otpTimer != null) otpTimer.cancel();
        appUtils.hideKeyboard(context);
        if (flowStep.equalsIgnoreCase("second")) {
            flowStep = "first";
            confirmLayout.setVisibility(View.GONE);
            selfAccountsLayout.setVisibility(View.VISIBLE);
            tpinLayout.setVisibility(View.GONE);
            submitButton.setEnabled(true);
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Requests a transaction OTP; it is called after the TPIN reply names the same customer, and
     * by the resend link. The timestamp is a fresh unique id. verifyOtp sends back the reply's
     * requestOTPTime, stored in the sendOTPServer_MOB branch, rather than this id.
     */
    private void sendServerOtp() {
        if (networkChecker.checkStatus(context) != 0) {
            DialogHelper.showResponseWithBankError(sessionListener, appUtils, themeColor, context, getString(R.string.netconnect), "INTERNET");
            return;
        }
        flowStep = "first";
        // confirmButton stays disabled until the next reply or error enables it again. The OTP
        // field is cleared so that the code typed earlier is not kept.
        confirmButton.setEnabled(false);
        appUtils.hideKeyboard(context);
        RequestParams params = new RequestParams();
        params.setMobileNumber(mobileNumber);
        otpInput.setText("");
        params.setCustomerNumber(customerNumber);
        DialogHelper.showProgressDialog(context);
        params.setImeiNumber(imeiNumber);
        params.setTimestamp(DateUtil.uniqueTimestampId());
        params.setOtpType("TRANSACTION");
        currentTask = new ServerRequestTask(context, serverResponseListener, "https://bank.example/api/sendOTPServer_MOB", "sendOTPServer_MOB", params);
        currentTask.execute();
    }


    /**
     * Checks, in order, the connection, the attempt limit, empty input and short input, and sends
     * only when all pass; each failing check returns before the progress dialog opens. Example:
     * with otpAttempts at 3 the call stops with the attempt error even if the typed code is right.
     */
    private void verifyOtp() {
        if (networkChecker.checkStatus(context) != 0) {
            DialogHelper.showResponseWithBankError(sessionListener, appUtils, themeColor, context, getString(R.string.netconnect), "INTERNET");
            return;
        }
        if (otpAttempts >= 3) {
            DialogHelper.showResponseWithBankError(sessionListener, appUtils, themeColor, context, getString(R.string.err_otp_attemt), "OTP");
            return;
        }
        enteredOtp = otpInput.getText().toString().trim();
        if (enteredOtp.isEmpty()) {
            InputValidator.focusView(otpInput, context);
            otpInput.setError(getString(R.string.err_msg_otp));
            return;
        }
        // Lengths 1 to 5 are rejected here, and the input filter caps the field at 6, so only
        // exactly 6 digits reach the server.
        if (enteredOtp.length() < 6) {
            InputValidator.focusView(otpInput, context);
            otpInput.setError(getString(R.string.err_msg_otpdigit));
            return;
        }
        RequestParams params = new RequestParams();
        params.setMobileNumber(mobileNumber);
        params.setCustomerNumber(customerNumber);
        DialogHelper.showProgressDialog(context);
        params.setOtp(enteredOtp);
        params.setOtpType("TRANSACTION");
        params.setImeiNumber(imeiNumber);
        // Sends back the time from the last send-OTP reply; it is null if no such reply has
        // arrived.
        params.setTimestamp(otpRequestTime);
        currentTask = new ServerRequestTask(context, serverResponseListener, "https://bank.example/api/verifyOTP_MOB", "verifyOTP_MOB", params);
        currentTask.execute();
    }

    /**
     * Runs after the confirm button shows the TPIN layout. A reply whose prefix holds none of the
     * keywords is parsed as JSON in the check_TPIN_NEW_MOB branch. When its customer number
     * matches, that branch calls sendServerOtp.
     */
    private void submitTpin() {
        if (networkChecker.checkStatus(context) != 0) {
            DialogHelper.showResponseWithBankError(sessionListener, appUtils, themeColor, context, getString(R.string.netconnect), "INTERNET");
            return;
        }
        if (!InputValidator.validateTpin(tpinInput, context, coordinatorLayout))
            return;
        String tpinValue = tpinInput.getText().toString().trim();
        // Disabled until the reply or error handler enables it, so a second tap cannot send a
        // second check.
        tpinSubmitButton.setEnabled(false);
        DialogHelper.showProgressDialog(context);
        appUtils.hideKeyboard(context);
        RequestParams params = new RequestParams();
        params.setCustomerNumber(customerNumber);
        params.setTpin(tpinValue);
        params.setTransactionType("Transaction");
        currentTask = new ServerRequestTask(context, serverResponseListener, "https://bank.example/api/check_TPIN_NEW_MOB", "check_TPIN_NEW_MOB", params);
        currentTask.execute();
    }

    /**
     * Asks the server whether the amount fits the limits for the chosen debit account and product
     * code. A SUCCESS prefix leads to showConfirmation. An ALERT prefix shows the reason with
     * FAIL, which keeps the screen and clears the TPIN field.
     */
    private void checkTransactionLimit() {
        if (networkChecker.checkStatus(context) != 0) {
            DialogHelper.showResponseWithBankError(
                    sessionListener, appUtils, themeColor, context,
                    getString(R.string.netconnect), "INTERNET"
            );
            return;
        }
        amountText = amountInput.getText().toString().trim();
        appUtils.hideKeyboard(context);
        RequestParams params = new RequestParams();
        params.setCustomerNumber(customerNumber);
        params.setTransferType("WithinBank");
        params.setDebitAccountNumber(debitAccountNumber);
        params.setAmountText(amountText);
        params.setCustomerNumber(customerNumber);
        DialogHelper.showProgressDialog(context);
        params.setProductCode(productCode);
        currentTask = new ServerRequestTask(context, serverResponseListener, "https://bank.example/api/getTransactionLimitCheck", "getTransactionLimitCheck", params);
        currentTask.execute();
    }

    /**
     * Sends the transfer after the OTP check passes. Without a connection it undoes what
     * prepareTransfer set up, closing the progress dialog and enabling the OTP button, before it
     * shows the error. A SUCCESS reply leads to sendTransferConfirmation, and an ALERT mentioning
     * Scheduled Payment is shown with that action.
     */
    private void sendTransferRequest() {
        if (networkChecker.checkStatus(context) != 0) {
            DialogHelper.dismissProgressDialog();
            otpRegisterButton.setEnabled(true);
            DialogHelper.showResponseWithBankError(sessionListener, appUtils, themeColor, context, getString(R.string.netconnect), "INTERNET");
            return;
        }
        RequestParams params = new RequestParams();
        params.setCustomerNumber(customerNumber);
        params.setDebitAccountNumber(debitAccountNumber);
        params.setCreditAccountNumber(creditAccountNumber);
        params.setAmountText(amountText);
        params.setRemarks(remarks);
        params.setTransferLimit(transferLimit);
        params.setScheduleFlag(scheduleFlag);
        // Built whether or not scheduling is on. Example: a picked time of 09:05 gives
        // "<startDate> 09:05:00". With nothing picked, both parts are empty and the text is "
        // :00".
        params.setScheduleDateTime(startDate+" "+startTime+":00");
        params.setStartTime(startTime);
        currentTask = new ServerRequestTask(context, serverResponseListener, "https://bank.example/api/withinBankTransfer_MOB", "withinBankTransfer_MOB", params);
        currentTask.execute();
    }

    /**
     * Builds the receipt values for the success dialog. Its action, SUCCESS_FT_WITH, closes the
     * fragment and opens HomeMainActivity.
     */
    private void sendTransferConfirmation() {
        RequestParams params = new RequestParams();
        params.setDebitAccountNumber(debitAccountNumber);
        params.setCreditAccountNumber(creditAccountNumber);
        params.setRemarks(remarks);
        params.setAmountText(amountText);
        params.setAccountDescription(accountDescription);
        params.setBeneficiaryName(beneficiaryName);
        DialogHelper.showFundTransferSuccess(sessionListener, appUtils, themeColor, context, params, "SUCCESS_FT_WITH");
    }

    /**
     * Starts SSS as a new task with the existing task cleared, then finishes the hosting activity;
     * used for the LOGOUT action.
     */
    private void openHomeActivity() {
        Intent intent = new Intent(context, SSS.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Receives the action string that a dialog was opened with, when DialogHelper passes it back.
     * INTERNET and FAIL keep the screen and clear only the TPIN field so the user can retry. Every
     * action not named here, such as ERROR, ALERT, SUCCESS or Scheduled Payment, pops the back
     * stack and leaves the screen.
     */
    private final StringCallback sessionListener = new StringCallback() {
        @Override
        public void accept(String action) {
            if (action.equalsIgnoreCase("INTERNET") || action.equalsIgnoreCase("FAIL")) {
                tpinInput.setText("");
            }else if (action.equalsIgnoreCase("LOGOUT")) {
                // LOGOUT pops this fragment and then restarts at SSS with a cleared task.
                getActivity().getSupportFragmentManager().popBackStack();
                openHomeActivity();
            } else if (action.equalsIgnoreCase("MPINEXPIRE")) {
                // MPINEXPIRE opens NAP with the profilepage extra and leaves this fragment in
                // place.
                Intent it = new Intent(getAppContext(), NAP.class);
                it.putExtra("FromWhichPage", "profilepage");
                startActivity(it);
            } else if (action.equalsIgnoreCase("SUCCESS_FT_WITH")) {
                getActivity().getSupportFragmentManager().popBackStack();
                Intent it = new Intent(getAppContext(), HomeMainActivity.class);
                startActivity(it);
            }else {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    };

    /**
     * Callbacks from the two picker dialogs; each closes the dialog before storing the choice.
     */
    private final AccountSelectListener accountSelectListener = new AccountSelectListener() {

        @Override
        public void onDebitAccountSelected(RequestParams ob) {
            DialogHelper.dismissAlertDialog();
            productCode = ob.getProductCode();
            debitAccountNumber = ob.getDebitAccountNumber();
            // The index and balance arrive as text. Integer.parseInt and Double.parseDouble throw
            // NumberFormatException for non-numeric values, and it is not caught here.
            debitIndex = Integer.parseInt(ob.getDebitIndex());
            String availableBalance = ob.getAmount().trim();
            accountDescription = ob.getAccountDescription();
            amount = Double.parseDouble(availableBalance);
            // Refetches beneficiaries for the new account, while the chosen beneficiary and its
            // fields are kept as they were.
            fetchBeneficiaries(customerNumber);
            selectedAccountView.setText(ob.getDebitAccountNumber());
        }

        @Override
        public void onCreditAccountSelected(RequestParams ob) {
            DialogHelper.dismissAlertDialog();
            // The index is kept so that the next beneficiary picker marks this choice. The
            // transferLimit set here is what validateAmountWithinLimit and the transfer request
            // use.
            beneficiaryIndex = Integer.parseInt(ob.getBeneficiaryIndex());
            beneficiaryName = ob.getBeneficiaryName();
            beneficiaryNameDisplayView.setText(ob.getBeneficiaryName());
            creditAccountNumber = ob.getCreditAccountNumber();
            transferLimit = ob.getTransferLimit();
            beneficiaryAccountView.setText(ob.getCreditAccountNumber());
            benefitLimitView.setText(getString(R.string.text_benefitranslimit, ob.getTransferLimit()));
            beneficiaryAccountLayout.setVisibility(View.VISIBLE);
        }
    };

    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On a connectivity broadcast with no active connected network, shows the connection
            // dialog with INTERNET, which clears the TPIN field. Nothing is done when a connection
            // is present.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = (activeNetwork != null && activeNetwork.isConnected());
            if (!isConnected) {
                DialogHelper.showResponseAndFinish(sessionListener, appUtils, themeColor, getAppContext(), getString(R.string.netconnect), "INTERNET");
            }
        }
    };

    /**
     * Shared by every ServerRequestTask this fragment starts; action is the name each call was
     * created with.
     */
    private final ApiResponseListener serverResponseListener = new ApiResponseListener() {
        @Override
        public void onError(String result) {
            // Every error enables all four action buttons again, whichever one was disabled. The
            // raw result is shown with ERROR, which pops the back stack.
            DialogHelper.dismissProgressDialog();
            submitButton.setEnabled(true);
            tpinSubmitButton.setEnabled(true);
            otpRegisterButton.setEnabled(true);
            confirmButton.setEnabled(true);
            DialogHelper.showResponseWithBankError(sessionListener, appUtils, themeColor, getAppContext(), result, "ERROR");
        }

        @Override
        public void onSuccess(String result, String action) {
            // All buttons are enabled and flowStep is reset before dispatch, so a branch that
            // needs a button disabled or the confirmation step must set that again, as
            // showConfirmation does.
            DialogHelper.dismissProgressDialog();
            submitButton.setEnabled(true);
            tpinSubmitButton.setEnabled(true);
            otpRegisterButton.setEnabled(true);
            confirmButton.setEnabled(true);
            flowStep = "first";
            // Split at the first space only. Example: "ALERT: Limit reached" gives ["ALERT:",
            // "Limit reached"], and the alert branches below show "Limit reached" with colons
            // removed. A result without a space yields one element, so the whole result is shown
            // instead.
            String[] activityDetails = result.split(" ", 2);
            // Replies are sorted by a short prefix. A result of exactly 5 characters is kept
            // whole, and any other result is cut to at most its first 7. So "SUCCESS: Transfer done" gives
            // "SUCCESS" and "ALERT: Limit reached" gives "ALERT: ". Only this prefix is matched
            // below. A JSON body whose first characters hold none of the keywords falls through to
            // the per-action branches.
            String validateResult = result;
            int resultLength = validateResult.length();
            if (resultLength > 0) {
                int eligibilityLength = validateResult.length();
                if (eligibilityLength == 5) {
                    validateResult = result.substring(0, 5);
                } else {
                    validateResult = result.substring(0, Math.min(7, result.length()));
                }

            }

            String lowerResult = validateResult.toLowerCase();
            // Keywords are tested in the order success, alert, error, OTP (not for a verify-OTP
            // reply, whose first key may be OtpSuccess), and the first match wins. Per-action
            // handling further down runs only for replies that match none of them.
            if (lowerResult.contains("SUCCESS".toLowerCase())) {
                // Within SUCCESS the action picks the next step. The transfer reply opens the
                // receipt, an action named check_TPIN_MOB reopens the progress dialog and sends
                // the transfer, and the limit check opens the confirmation view. Any other action
                // shows the reply with SUCCESS, which pops the back stack.
                if (action.equalsIgnoreCase("withinBankTransfer_MOB")) {
                    sendTransferConfirmation();
                } else if (action.equalsIgnoreCase("check_TPIN_MOB")) {
                    DialogHelper.showProgressDialog(getAppContext());
                    sendTransferRequest();
                } else if (action.equalsIgnoreCase("getTransactionLimitCheck")) {
                    showConfirmation();
                } else {
                    DialogHelper.showResponseWithBankError(sessionListener, appUtils, themeColor, getAppContext(), result, "SUCCESS");
                }
            } else if (lowerResult.contains("ALERT".toLowerCase())) {
                // The ALERT cases are tried top to bottom. Session problems force LOGOUT, and an
                // expired TPIN for two bank codes leads to MPINEXPIRE. A locked TPIN shows ALERT,
                // while other TPIN and limit-check alerts show FAIL so the user stays. A
                // scheduled-payment notice on the transfer gets its own action.
                if (result.contains("BAD REQUEST") || result.contains("SESSION TIMEOUT")) {
                    DialogHelper.showResponseWithBankError(sessionListener, appUtils, themeColor, getAppContext(), (activityDetails.length > 1 ? activityDetails[1] : result).replace(":", ""), "LOGOUT");
                } else if ((bankCode.equalsIgnoreCase("AJMSB") || bankCode.equalsIgnoreCase("KHDC"))
                        && result.contains("TPIN has been expired, Use Forgot TPIN option to reset")) {
                    DialogHelper.showResponseWithBankError(sessionListener, appUtils, themeColor, getAppContext(), "TPIN has been expired. Please click and Set New TPIN", "MPINEXPIRE");
                } else if ((action.equalsIgnoreCase("check_TPIN_NEW_MOB") || action.equalsIgnoreCase("check_TPIN_MOB"))
                        && result.contains("TPIN has been Locked")) {
                    DialogHelper.showResponseWithBankError(sessionListener, appUtils, themeColor, getAppContext(),
                            (activityDetails.length > 1 ? activityDetails[1] : result).replace(":", ""), "ALERT");
                } else if (action.equalsIgnoreCase("check_TPIN_NEW_MOB") || action.equalsIgnoreCase("check_TPIN_MOB") || action.equalsIgnoreCase("getTransactionLimitCheck")) {
                    DialogHelper.showResponseWithBankError(sessionListener, appUtils, themeColor, getAppContext(),
                            (activityDetails.length > 1 ? activityDetails[1] : result).replace(":", ""), "FAIL");
                } else if (action.equalsIgnoreCase("withinBankTransfer_MOB") && result.contains("Scheduled Payment")
                        ) {
                    DialogHelper.showResponseWithBankError(sessionListener, appUtils, themeColor, getAppContext(),
                            (activityDetails.length > 1 ? activityDetails[1] : result).replace(":", ""), "Scheduled Payment");
                } else {
                    DialogHelper.showResponseWithBankError(sessionListener, appUtils, themeColor, getAppContext(), (activityDetails.length > 1 ? activityDetails[1] : result).replace(":", ""), "ALERT");
                }
            } else if (lowerResult.contains("ERROR".toLowerCase())) {
                // ERROR replies show the full raw result rather than the part after the first
                // space.
                DialogHelper.showResponseWithBankError(sessionListener, appUtils, themeColor, getAppContext(), result, "ERROR");

            } else if (!action.equalsIgnoreCase("verifyOTP_MOB") && lowerResult.contains("OTP".toLowerCase())) {
                // Takes the text between the first and second colon, trimmed, as the OTP value. It
                // then switches to the OTP view and restarts the countdown.
                otp = result.split(":")[1].trim();
                confirmLayout.setVisibility(View.GONE);
                selfAccountsLayout.setVisibility(View.GONE);
                otpRegisterLayout.setVisibility(View.VISIBLE);
                startOtpTimer();
            } else if (action.equalsIgnoreCase("check_TPIN_NEW_MOB")) {
                try {
                    org.json.JSONObject response = new org.json.JSONObject(result);
                    org.json.JSONObject mobUserOTPObject = response.getJSONObject("userConfigurationDTO");
                    // The TPIN reply must carry userConfigurationDTO, whose bankCustomerNumber
                    // must equal this customer's number compared without case. A mismatch logs
                    // out, and a reply that is not such JSON shows FAIL.
                    if (getCustomerNumber().equalsIgnoreCase(mobUserOTPObject.optString("bankCustomerNumber"))) {
                        sendServerOtp();
                    } else {
                        DialogHelper.showResponseWithBankError(sessionListener, appUtils, themeColor, getAppContext(), getString(R.string.somethingwrongdata), "LOGOUT");
                    }
                } catch (JSONException e) {
                    DialogHelper.showResponseWithBankError(sessionListener, appUtils, themeColor, getAppContext(), getString(R.string.somethingwrongdata), "FAIL");
                    String message = e.getMessage();
                }
            }  else if (action.equalsIgnoreCase("getAllIntraBankBeneficiary_PayMOB")) {
                // The list is replaced on every reply. A JSON failure is swallowed and leaves the
                // list empty, while the layouts keep their previous visibility.
                beneficiaryList = new ArrayList<>();
                try {
                    org.json.JSONObject response = new org.json.JSONObject(result);
                    JSONArray beneDetailsArray = response.getJSONArray("beneficiaryDetailsList");
                    // An empty list hides the beneficiary row and shows the no-beneficiary layout
                    // instead.
                    if (beneDetailsArray.length() > 0) {
                        beneficiaryAccountLayout.setVisibility(View.VISIBLE);
                        noBeneficiaryLayout.setVisibility(View.GONE);
                        for (int i = 0; i < beneDetailsArray.length(); i++) {
                            ItemRecord dataItems = new ItemRecord();
                            JSONObject iconDataObj = beneDetailsArray.getJSONObject(i);
                            // sortKey holds the account number, iconUrl the name and extra the
                            // transfer limit of each beneficiary.
                            dataItems.setSortKey(iconDataObj.getString("beneficiaryAccountNumber"));
                            dataItems.setIconUrl(iconDataObj.getString("beneficiaryName"));
                            dataItems.setExtra(iconDataObj.getString("beneficiaryTransferLimit"));
                            beneficiaryList.add(dataItems);
                        }

                    } else {
                        beneficiaryAccountLayout.setVisibility(View.GONE);
                        noBeneficiaryLayout.setVisibility(View.VISIBLE);
                    }
                } catch (org.json.JSONException e) {

                }


            } else if (action.equalsIgnoreCase("sendOTP_New_MOB")) {
                try {
                    org.json.JSONObject response = new org.json.JSONObject(result);
                    org.json.JSONObject mobUserOTPObject = response.getJSONObject("mobUserOTP");
                    if (getCustomerNumber().equalsIgnoreCase(mobUserOTPObject.optString("bankCustomerNumber"))) {
                        otp = mobUserOTPObject.optString("userOtp");
                        confirmLayout.setVisibility(View.GONE);
                        selfAccountsLayout.setVisibility(View.GONE);
                        otpRegisterLayout.setVisibility(View.VISIBLE);
                        tpinLayout.setVisibility(View.GONE);
                        startOtpTimer();
                        otpInput.setText("");
                    } else {
                        DialogHelper.showResponseWithBankError(sessionListener, appUtils, themeColor, getAppContext(), getString(R.string.somethingwrongdata), "LOGOUT");
                    }

                } catch (Exception e) {

                }

            }  else if (action.equalsIgnoreCase("sendOTPServer_MOB")) {
                try {
                    org.json.JSONObject response = new org.json.JSONObject(result);
                    org.json.JSONObject mobUserOTPObject = response.getJSONObject("mobUserOTP");
                    // Same customer check as for the TPIN reply. On a match, the request time is
                    // kept for verifyOtp, the OTP view replaces the other views and the countdown
                    // restarts.
                    if (getCustomerNumber().equalsIgnoreCase(mobUserOTPObject.optString("bankCustomerNumber"))) {
                        otpRequestTime = mobUserOTPObject.optString("requestOTPTime");
                        confirmLayout.setVisibility(View.GONE);
                        selfAccountsLayout.setVisibility(View.GONE);
                        otpRegisterLayout.setVisibility(View.VISIBLE);
                        tpinLayout.setVisibility(View.GONE);
                        startOtpTimer();
                        otpInput.setText("");
                    } else {
                        DialogHelper.showResponseWithBankError(sessionListener, appUtils, themeColor, getAppContext(), getString(R.string.somethingwrongdata), "LOGOUT");
                    }
                } catch (Exception e) {
                    // Any parse failure, including a missing mobUserOTP object, shows FAIL and
                    // leaves the current view unchanged.
                    DialogHelper.showResponseWithBankError(sessionListener, appUtils, themeColor, getAppContext(), getString(R.string.somethingwrongdata), "FAIL");
                }
            } else if (action.equalsIgnoreCase("verifyOTP_MOB")) {
                try {
                    org.json.JSONObject response = new org.json.JSONObject(result);
                    // OtpSuccess must be a JSON boolean. Any parse failure shows the general
                    // error and nothing more happens. A false result adds one attempt toward the
                    // limit of 3 checked in verifyOtp.
                    boolean otpSuccess = response.getBoolean("OtpSuccess");
                    if (otpSuccess) {
                        otpInput.setText("");
                        prepareTransfer();
                    } else {
                        otpAttempts = otpAttempts + 1;
                        DialogHelper.showResponseWithBankError(sessionListener, appUtils, themeColor, getAppContext(), getString(R.string.err_msg_sameotp), "FAIL");

                    }
                } catch (Exception ex) {
                    DialogHelper.showResponseWithBankError(sessionListener, appUtils, themeColor, getAppContext(), getString(R.string.somethingwrongdata), "FAIL");
                }
            }
        }
    };


    /**
     * Opens a date picker on today, with earlier days blocked by the minimum date. The chosen date
     * is stored twice: startDate as year-month-day for the request and displayStartDate as
     * day/month/year for the user.
     */
    private void showDatePicker(final String action) {
        try {
            final Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR);
            int mMonth = c.get(Calendar.MONTH);
            int mDay = c.get(Calendar.DAY_OF_MONTH);
            datePickerDialog = new DatePickerDialog(context,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            String monthValue;
                            String dayValue;
                            // DatePicker months count from 0, hence the +1. Example: month 2 and
                            // day 5 give "03" and "05", so startDate ends in "-03-05" and the
                            // display starts with "05/03/".
                            int mothCount = monthOfYear + 1;
                            int dayCount = dayOfMonth + 0;
                            if ((mothCount < 10) && mothCount > 0) {
                                monthValue = "0" + mothCount;
                            } else {
                                monthValue = String.valueOf(mothCount);
                            }
                            if ((dayCount < 10) && dayCount > 0) {
                                dayValue = "0" + dayCount;
                            } else {
                                dayValue = String.valueOf(dayCount);
                            }


                            startDate = year + "-" + monthValue + "-" + dayValue;
                            displayStartDate = dayValue + "/" + monthValue + "/" + year;
                            startDateView.setText(displayStartDate);


                        }
                    }, mYear, mMonth, mDay);
            // The minimum is the current moment, so today stays selectable and every earlier day
            // does not.
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
            datePickerDialog.show();

        } catch (Exception ex) {

        }

    }
    /**
     * Opens a time picker set to the current time with 24-hour view off. The callback still gets
     * an hour from 0 to 23, so startTime is stored in 24-hour form.
     */
    private void showTimePicker(final String nameValue) {
        try {
            final Calendar mCurrentTime = Calendar.getInstance();
            int hour = mCurrentTime.get(Calendar.HOUR_OF_DAY);
            int minute = mCurrentTime.get(Calendar.MINUTE);
            TimePickerDialog mTimePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                    String hourValue;
                    String minuteValue;
                    // Single digits get a leading zero. Example: 9 and 5 give "09:05", and 21 and
                    // 30 give "21:30".
                    if (selectedHour < 10 && selectedHour >= 0) {
                        hourValue = "0" + selectedHour;
                    } else {
                        hourValue = String.valueOf(selectedHour);
                    }
                    if (selectedMinute < 10 && selectedMinute >= 0) {
                        minuteValue = "0" + selectedMinute;
                    } else {
                        minuteValue = String.valueOf(selectedMinute);
                    }
                     startTime = hourValue + ":" + minuteValue;
                    startTimeView.setText(startTime);

                }
            }, hour, minute, false);
            mTimePicker.show();
        } catch (Exception es) {

        }
    }

    @Override
    public void onClick(View clickView) {
        switch (clickView.getId()) {
            case R.id.btn_add_submit:
                // Without permission, only the request is made and nothing else happens on this
                // tap. With location services off, the settings check runs instead. Only when both
                // hold is a location fetch started, and the form is validated without waiting for
                // the fetch.
                if (!hasLocationPermission()) {
                    requestLocationPermission();
                } else if (isLocationEnabled()) {
                    initLocationServices();
                    validateTransferForm();
                } else {
                    checkLocationSettingsFromActivity();
                }
                break;
            case R.id.btn_otp_register:
                if (!hasLocationPermission()) {
                    requestLocationPermission();
                } else if (isLocationEnabled()) {
                    // Same gating as submit, so OTP verification also needs location permission
                    // and services.
                    initLocationServices();
                    verifyOtp();
                } else {
                    checkLocationSettingsFromActivity();
                }
                break;
            case R.id.btn_confirm:
                // Shows only the TPIN layout; the flow continues from the TPIN submit button.
                confirmLayout.setVisibility(View.GONE);
                selfAccountsLayout.setVisibility(View.GONE);
                otpRegisterLayout.setVisibility(View.GONE);
                tpinLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_cancel:
                // Both cancel buttons stop the countdown before leaving, so it no longer updates
                // the timer view.
                if (otpTimer != null) {
                    otpTimer.cancel();
                }
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.btn_otpcancel:
                if (otpTimer != null) {
                    otpTimer.cancel();
                }
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.img_back:
                handleBack();
                break;
            case R.id.img_home:
                // Finishes the whole hosting activity rather than popping this fragment.
                getActivity().finish();
                break;
            case R.id.rlay_addbeneficiary:
                // Both add-beneficiary entries replace the frame1 container and add the change to
                // the back stack, so back returns here.
                FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
                AddBeneficiaryFragment addBeneficiary = new AddBeneficiaryFragment();
                fragmentTransaction.replace(R.id.frame1, addBeneficiary).addToBackStack(null).commit();
                break;
            case R.id.text_add_intra_benfi:
                FragmentTransaction fragmentTransactionadd = getParentFragmentManager().beginTransaction();
                AddBeneficiaryFragment addBeneficiaryadd = new AddBeneficiaryFragment();
                fragmentTransactionadd.replace(R.id.frame1, addBeneficiaryadd).addToBackStack(null).commit();
                break;
            // The eye icons swap visibility together with the input type. Hiding uses the numeric
            // password variation, and showing uses the visible password variation.
            case R.id.otp_eyeshow:
                otpEyeHideIcon.setVisibility(View.VISIBLE);
                otpEyeShowIcon.setVisibility(View.GONE);
                // numeric password
                otpInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            case R.id.otp_eyehide:
                otpEyeHideIcon.setVisibility(View.GONE);
                otpEyeShowIcon.setVisibility(View.VISIBLE);
                // visible password
                otpInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case R.id.tpin_eyeshow:
                tpinEyeHideIcon.setVisibility(View.VISIBLE);
                tpinEyeShowIcon.setVisibility(View.GONE);
                tpinInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            case R.id.tpin_eyehide:
                tpinEyeHideIcon.setVisibility(View.GONE);
                tpinEyeShowIcon.setVisibility(View.VISIBLE);
                tpinInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case R.id.tpin_btn_submit:
                submitTpin();
                break;
            case R.id.rlay_selectbeneficiry:
                appUtils.hideKeyboard(context);
                // The current beneficiaryIndex is passed so the picker can mark the last choice.
                // beneficiaryList is null until the first beneficiary reply arrives.
                DialogHelper.showCreditAccountList(beneficiaryList, context, accountSelectListener, beneficiaryIndex, "accountname");
                break;
            case R.id.rlay_debitacc_new:
                appUtils.hideKeyboard(context);
                // accountList comes from loadAccounts and may hold only the no-account
                // placeholder.
                DialogHelper.showDebitAccountPicker(accountList, context, R.layout.alert_debit_account_details, accountSelectListener, debitIndex);
                break;
            case R.id.text_resendotp:
                // The resend link hides itself and asks for a new OTP; the attempt count is left
                // as it is.
                resendOtpLayout.setVisibility(View.GONE);
                sendServerOtp();
                break;
            case R.id.img_startdate:
                showDatePicker("start");
                break;
            case R.id.img_starttime:
                showTimePicker("to");
                break;
            default:
                break;
        }
    }

    /**
     * Leaves the text as it is when mobileNumber could not be read; otherwise replaces characters
     * 2 to 7 with x, so "0123456789" shows "01xxxxxx89". The number needs at least 8 characters.
     */
    private void showMaskedMobile() {
        if (mobileNumber == null) {
            return;
        }
        String maskedMobileNumber = mobileNumber.substring(0, 2) + "xxxxxx" + mobileNumber.substring(8);
        otpDescriptionView.setText(getString(R.string.full_otp, maskedMobileNumber));
    }

    private void startOtpTimer() {
        // Runs only when the OTP timer preference is YES in any case. The validity preference is
        // parsed as whole milliseconds, and Integer.parseInt throws for non-numeric text. Any
        // running timer is cancelled first so that only one updates the view.
        if (AppPreferences.getOtpTimerBank(context).equalsIgnoreCase("YES")) {
            int totalMilliseconds = Integer.parseInt(AppPreferences.getOtptimerValidity(context));

            otpInput.setError(null);
            if (otpTimer != null) {
                otpTimer.cancel();
            }
            timerView.setVisibility(View.VISIBLE);
            otpTimer = new CountDownTimer(totalMilliseconds, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Shows minutes within the hour and seconds within the minute. Example: 125000
                    // ms gives 2 and 5, shown as "02:05". 3725000 ms gives 62 - 60 = 2 minutes and
                    // 5 seconds, also "02:05".
                    timerView.setText("" + String.format("%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                    ));
                }

                @Override
                public void onFinish() {
                    // On expiry the stored otp value becomes "1" and the countdown text is hidden.
                    otp = "1";
                    timerView.setVisibility(View.GONE);

                }
            }.start();
        }

    }

    private String getCustomerNumber() {
        return customerNumber;
    }

    private Context getAppContext() {
        return context;
    }

    @Override
    public void onDestroy() {
        // Stops the timer, closes the helper dialogs, unregisters the connectivity receiver and
        // stops location updates. Unregistering goes through the activity, and any exception, such
        // as the receiver not being registered, is swallowed.
        if (otpTimer != null) {
            otpTimer.cancel();
        }
        DialogHelper.dismissProgressDialog();
        DialogHelper.dismissAlertDialog();
        try {
            if (connectivityReceiver != null) {
                getActivity().unregisterReceiver(connectivityReceiver);
            }
        } catch (Exception e) {

        }
        // Removes the callback only if a client was created by initLocationServices or
        // startLocationUpdates.
        if (fusedLocationClient != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
    }
    //OTP autoread----------------------------------------------------------------------------------

    private final BroadcastReceiver otpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only to the local "otp" action; requireNonNull throws for an intent that has
            // no action.
            String action = intent.getAction();
            Objects.requireNonNull(action);
            if (action.equalsIgnoreCase("otp")) {
                final String message = intent.getStringExtra("message");// Get the message content from the Intent

                // The whole message is put into the field, and the field's input filters cut it to
                // digits and at most 6 characters.
                otpInput.setText(message);
            }
        }
    };

    @Override
    public void onPause() {// When Activity go to background, We should unregister the broadcast receiver.
        super.onPause();
        // Paired with the registration in onResume, so OTP broadcasts fill the field only while
        // the fragment is resumed.
        if (otpReceiver != null) {
            LocalBroadcastManager lbc = LocalBroadcastManager.getInstance(context);
            lbc.unregisterReceiver(otpReceiver);
        }
    }

    @Override
    public void onResume() {// When activity get focus. We should register the broadcast receiver.
        // Register local broadcast to receive the otp
        LocalBroadcastManager lbc = LocalBroadcastManager.getInstance(context);
        IntentFilter filter = new IntentFilter("otp");
        lbc.registerReceiver(otpReceiver, filter);
        super.onResume();
    }
    // Auto Location get -------------------------------------------------------------------------------

    private void initLocationServices() {
        // Creates the location client and reads the Wi-Fi IP before fetching the last location.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireContext());
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // For getting the IP address from wifi
        WifiManager wifiManager = (WifiManager) requireContext().getSystemService(Context.WIFI_SERVICE);
        int ipAddress1 = wifiManager.getConnectionInfo().getIpAddress();
        ipAddress = Formatter.formatIpAddress(ipAddress1);
        Log.i("Location_IP_Address", ipAddress);

        fetchLastLocation();
    }

    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // True when either the GPS or the network provider is on; one is enough.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    private boolean hasLocationPermission() {
        int fineLocation = androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION");
        int coarseLocation = androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION");
        // Both fine and coarse location must be granted; 0 is PackageManager.PERMISSION_GRANTED.
        return fineLocation == 0 && coarseLocation == 0;
    }

    private void requestLocationPermission() {
        // The request goes through the activity, so the permission result is delivered to the
        // activity's permission callback.
        androidx.core.app.ActivityCompat.requestPermissions(
                requireActivity(),
                new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"},
                PERMISSION_REQUEST_CODE
        );
    }

    private void checkLocationSettingsFromActivity() {
        checkLocationSettings(context, requireActivity());
    }

    /**
     * Asks the location settings service whether high-accuracy updates every 10 s, fastest 5 s,
     * can run. The callback disconnects the client and branches on the status code. 0 means the
     * settings are met and starts location services, 6 opens a resolution dialog, 8502 only logs,
     * and any other code is ignored.
     */
    public void checkLocationSettings(Context context, Activity activity) {
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context).addApi((Api) LocationServices.API).build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build()).setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {
                final Status status = locationSettingsResult.getStatus();
                googleApiClient.disconnect();
                switch (status.getStatusCode()) {
                    case 0:
                        initLocationServices();
                        Log.i("location_Permission", "All location settings are satisfied.");
                        break;
                    case 6:
                        Log.i("Permission", "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");
                        try {
                            // The resolution is started on the given activity with
                            // PERMISSION_REQUEST_CODE, the code onActivityResult checks.
                            status.startResolutionForResult(activity, PERMISSION_REQUEST_CODE);
                        } catch (IntentSender.SendIntentException e) {
                            Log.i("Location", "PendingIntent unable to execute request.");
                        }
                        break;
                    case 8502:
                        Log.i("Location", "Location settings are inadequate, and cannot be " + "fixed here. Dialog not created.");
                        break;
                }
            }
        });
    }

    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {
        // Asks for exactly one high-accuracy update, with 5 ms and 0 ms intervals so it arrives as
        // soon as possible. It is delivered to locationCallback on the looper of the calling
        // thread.
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(5L);
        locationRequest.setFastestInterval(0L);
        locationRequest.setNumUpdates(1);
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireContext());
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
    }

    @SuppressLint("MissingPermission")
    private void fetchLastLocation() {
        // Permission is checked again because this is also reached from the settings callback. A
        // last known location is used when the task succeeds with one. Only when there is none, or
        // the task failed, is a single fresh update requested.
        if (hasLocationPermission()) { // Check if permission is granted
            fusedLocationClient.getLastLocation()
                    .addOnCompleteListener(new OnCompleteListener<Location>() {
                        @Override
                        public void onComplete(Task<Location> task) {
                            currentLocation = task.isSuccessful() ? task.getResult() : null;
                            if (currentLocation != null) {
                                Log.i("Location_Details_1", " Latitude : " +  currentLocation.getLatitude() + "  Longitude:  " + currentLocation.getLongitude());
                                storeLocation(currentLocation);
                                UiHelper.getAddressFromLocation(requireContext(), currentLocation.getLatitude(), currentLocation.getLongitude());
                            } else {
                                startLocationUpdates();
                            }
                        }
                    });
        } else {
            requestLocationPermission();
        }
    }

    private void storeLocation(Location location) {
        CryptoHelper cryptoHelper = new CryptoHelper();
        String result = null;
        try {
            // Each field is set before it is encrypted, so latitude may be updated even when
            // storing fails. A failure on latitude skips longitude entirely.
            latitude = String.valueOf(location.getLatitude());
            result = cryptoHelper.encrypt(latitude, CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.extractKey(UiHelper.getSignatureHash(context))));
            AppPreferences.setCurrentlatitude(context, result);
            longitude = String.valueOf(location.getLongitude());
            result = cryptoHelper.encrypt(longitude, CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.extractKey(UiHelper.getSignatureHash(context))));
            AppPreferences.setCurrentlongitude(context, result);
        } catch (Exception e) {

        }

    }

    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // Takes the single update asked for in startLocationUpdates and handles it the same
            // way fetchLastLocation handles a last known location.
            currentLocation = locationResult.getLastLocation();

            Log.i("Location_Details_2", " Latitude : " + currentLocation.getLatitude() + "  Longitude:  " + currentLocation.getLongitude());
            storeLocation(currentLocation);
            UiHelper.getAddressFromLocation(requireContext(), currentLocation.getLatitude(), currentLocation.getLongitude());
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reached after the settings resolution dialog. If location services are still off, the
        // settings check runs again; otherwise location services start.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (!isLocationEnabled()) {
                checkLocationSettingsFromActivity();
            } else {
                initLocationServices();
            }
        }
    }


}
