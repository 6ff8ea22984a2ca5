/*
 * Runs a person-to-bank IMPS transfer screen. The customer picks one of their own open accounts to
 * debit and a beneficiary fetched from the server, then enters an amount and a purpose, and can
 * also schedule the payment. Every server call goes through ServerRequestTask with the shared
 * requestCallback, which branches on the request tag to move the flow on: beneficiary validation,
 * limit check, confirmation, TPIN check, OTP send, OTP verify and finally the transfer. The stages
 * share state through the step field, the visibility of the form, confirm, TPIN and OTP layouts,
 * and fields such as amount, remarks, transferLimit and debitAccountInfo. Before a submit or an
 * OTP check, location permission and settings are checked, and the latest location is saved
 * encrypted in preferences.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.altetix.cedge.cedge.activity.HomeMainActivity;
import com.altetix.cedge.cedge.activity.LoginActivity2;
import com.altetix.cedge.cedge.activity.NAP;
import com.altetix.cscb.cscb.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

/**
 * One onClick switch handles every tappable view, because the fragment registers itself as the
 * listener for each of them. onAttach must run before onCreateView, since context is read all
 * through view setup, receiver registration and preference access.
 */
public class PersonToBankFragment extends Fragment implements View.OnClickListener {

    private String pendingValue;
    /**
     * customerNumber, bankCode and deviceImei hold values decrypted in onCreateView. remarks holds
     * the purpose picked in the spinner, and validateForm replaces it with the typed text when
     * Others is chosen. requestOtpTime holds the time echoed in the sendOTPServer_MOB reply, which
     * verifyOtp sends back to the server.
     */
    private String customerNumber, bankCode, staffAccounts, ipAddress = "",
            amount, remarks = "", requestOtpTime;
    String productCode;

    private String impsTransactionLimit, cachedDetail;
    String dailyLimit, perTransactionLimit;
    private Context context;
    private String token, deviceImei;
    private String otpReceived, mobileNumber;
    private String accountNumber, latitude = "", longitude = "";

    /**
     * Both are copied from the chosen beneficiary in onBeneficiarySelected. validateForm checks
     * the entered amount against transferLimit, and the transfer request sends it again.
     */
    private String transferLimit, creditAccountNumber;
    private String enteredOtp;
    private String fromPage;
    /**
     * Holds the customer's own open accounts parsed in loadAccountDetails. This is the list the
     * debit-account picker shows, not the server beneficiary list, which lives in beneficiaries.
     */
    private ArrayList<ItemRecord> beneficiaryList;
    /**
     * Parsed from the availableBalance text of the selected debit account. It is updated on
     * auto-selection and again in onSelfAccountSelected.
     */
    private double transferAmount;

    /**
     * An index of -1 means nothing is chosen yet. The indices are handed to the two pickers so
     * they can mark the current choice. otpAttempts counts server replies that rejected the OTP,
     * and verifyOtp stops sending once it reaches three.
     */
    private int selectedBeneficiaryIndex = -1, selectedAccountIndex = -1, otpAttempts = 0;
    private String accountType;

    private LinearLayout resendOtpLayout;
    private RelativeLayout addBeneficiaryLayout, selfAccountLayout, confirmLayout, debitAccountLayout,
            beneficiaryAccountLayout, noBeneficiaryLayout;
    private TextView benefitLimitLabel, accountNumberLabel, selectedAccountLabel, transferLimitLabel,
            ifscLabel, beneficiaryNameLabel, otpDescriptionLabel;
    private TextView accountTypeDisplay, beneficiaryNameDisplay;
    private TextView beneficiaryMobileDisplay, serviceTaxDisplay, commissionDisplay, serviceTaxLabel, commissionLabel;
    private TextView debitAccountDisplay, creditAccountDisplay, remarksDisplay;
    private TextView amountDisplay;
    private Button confirmButton, submitButton, registerButton, tpinSubmitButton;
    private EditText remarksInput, amountInput;
    private EditText otpInput;
    private CoordinatorLayout coordinatorLayout;
    private UiHelper uiHelper;
    private String themeColor;
    RelativeLayout remitterLayout;
    private LinearLayout tpinLayout;
    TextView timerLabel;
    EditText remitterNameInput;
    private EditText tpinInput;
    private ImageView tpinShowIcon, tpinHideIcon;
    ImageView otpShowIcon, otpHideIcon;
    RelativeLayout purposeLayout;
    Spinner purposeSpinner;
    private LinearLayout otpRegisterLayout;
    private NetworkChecker networkChecker;
    RelativeLayout dateRangeLayout;
    ImageView dateIcon, timeIcon;
    TextView startTimeText, startDateText, scheduleSubjectLabel, scheduleDateTimeDisplay;
    LinearLayout scheduleLayout;
    String selectedDate = "";
    String selectedTime = "";
    String scheduleFlag = "0";
    private Switch scheduleSwitch;
    TableRow scheduleRow, scheduleDateTimeRow;
    DatePickerDialog datePickerDialog;
    private TextView transactionLimitsText, nonBusinessLimitsText;
    /**
     * Rebuilt from scratch on each getAllSimplifiedImpsBeneficiary_PayMOB reply. It stays null
     * until the first reply arrives, and it is what the beneficiary picker receives.
     */
    private ArrayList<ItemRecord> beneficiaries;
    private LocationManager locationManager;
    /**
     * Holds "first" while the entry form is active and "second" once the confirmation view is
     * shown. handleBack reads it to decide between returning to the form and leaving the fragment.
     */
    private String step;
    private String apiBeneficiaryName;
    /**
     * Null until the first OTP reply starts it. It is cancelled before a new one starts, and again
     * on back, on OTP cancel and in onDestroy.
     */
    CountDownTimer otpTimer = null;
    String addBeneficiaryOptions;
    String transactionKind = "";
    /**
     * Each new request replaces this reference. Only the most recent task is held, and every task
     * reports to requestCallback.
     */
    private ServerRequestTask currentTask;

    FusedLocationProviderClient fusedLocationClient;

    Location lastLocation;

    /**
     * The whole RequestParams of the chosen beneficiary, set in onBeneficiarySelected. While it is
     * null, validateBeneficiary sends no beneficiary fields and submitImpsTransfer sends an empty
     * beneficiary account.
     */
    private RequestParams debitAccountInfo = null;

    private String beneficiaryName, beneficiaryMobile;
    private String dateDisplayText;

    /**
     * The listener branches on the action string it receives back from DialogHelper. That string
     * decides whether the screen stays, closes, or moves to another activity.
     */
    private final StringCallback dialogListener = action -> {
        // Network and failure cases keep the screen open and only clear the TPIN box, so the user
        // can enter it again.
        if (action.equalsIgnoreCase("INTERNET") || action.equalsIgnoreCase("FAIL")) {
            tpinInput.setText("");
        } else if (action.equalsIgnoreCase("LOGOUT")) {
            // Logout pops this fragment first, then opens the login activity with the task
            // cleared.
            getActivity().getSupportFragmentManager().popBackStack();
            navigateToHome();
        } else if (action.equalsIgnoreCase("MPINEXPIRE")) {
            // Opens NAP with FromWhichPage set to profilepage, so the user can set a new TPIN.
            // This fragment stays on the back stack.
            final Intent intent = new Intent(context, NAP.class);
            intent.putExtra("FromWhichPage", "profilepage");
            startActivity(intent);
        } else if (action.equalsIgnoreCase("SUCCESS_FT_OTHER") || action.equalsIgnoreCase("SUCCESS_FT_IMPS")) {
            getActivity().getSupportFragmentManager().popBackStack();
            final Intent homeIntent = new Intent(context, HomeMainActivity.class);
            startActivity(homeIntent);
        } else {
            // Every other tag, including ALERT, ERROR, OTP, SUCCESS and Scheduled Payment, just
            // pops this fragment off the back stack.
            getActivity().getSupportFragmentManager().popBackStack();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_frag__f_t__i_m_p_s__p2_p__b_a_n_k__n_a_m_e,
                container,
                false);
        networkChecker = new NetworkChecker();
        uiHelper = new UiHelper();
        // Listens for connectivity broadcasts for as long as the fragment lives. Losing the
        // connection makes networkReceiver show the network message, and onDestroy unregisters the
        // receiver.
        IntentFilter intentFilter = new IntentFilter(
                "android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(networkReceiver, intentFilter);


        // Each new view starts on the entry form stage.
        step = "first";
        AppPreferences.resetPreferences(context);
        themeColor = AppPreferences.getHeaderlight(context);

        // Arguments are optional. Without them, fromPage and pendingValue are set to empty strings
        // rather than left null.
        Bundle args = getArguments();
        if (args != null) {
            fromPage = args.getString("FromWhichPage");
        } else {
            pendingValue = "";
            fromPage = "";
        }

        addBeneficiaryLayout = rootView.findViewById(R.id.rlay_addbeneficiary);
        coordinatorLayout = rootView.findViewById(R.id.coordinatorLayout);
        resendOtpLayout = rootView.findViewById(R.id.llay_resend_otp);
        remarksInput = rootView.findViewById(R.id.edit_remakrs);
        amountInput = rootView.findViewById(R.id.edit_amount);
        debitAccountDisplay = rootView.findViewById(R.id.text_debit_acc_num_display);
        creditAccountDisplay = rootView.findViewById(R.id.text_credit_acc_num);
        amountDisplay = rootView.findViewById(R.id.text_amount);
        TextView addImpsBeneficiaryText = rootView.findViewById(R.id.text_addimps_benefi);
        otpDescriptionLabel = rootView.findViewById(R.id.text_otp_descrption);
        accountNumberLabel = rootView.findViewById(R.id.text_display_acc__beneficry_num);
        accountTypeDisplay = rootView.findViewById(R.id.text_account_type_display);
        remarksDisplay = rootView.findViewById(R.id.text_descrption);
        benefitLimitLabel = rootView.findViewById(R.id.text_benefitranslimit);
        ifscLabel = rootView.findViewById(R.id.text_benefit_ifsco);
        beneficiaryNameDisplay = rootView.findViewById(R.id.text_beneficiaryname_Display);
        transferLimitLabel = rootView.findViewById(R.id.text_transaferlimits_display);
        confirmLayout = rootView.findViewById(R.id.rlay_confirm_self_Accounts);
        selfAccountLayout = rootView.findViewById(R.id.rlay_self_Accounts);
        otpRegisterLayout = rootView.findViewById(R.id.llay_otpregister);
        beneficiaryAccountLayout = rootView.findViewById(R.id.rlay_beneaccnumber);
        debitAccountLayout = rootView.findViewById(R.id.rlay_debitaccnumber);
        noBeneficiaryLayout = rootView.findViewById(R.id.rlay_nobeneficiary);
        beneficiaryMobileDisplay = rootView.findViewById(R.id.beneficiarymobileno_display);
        serviceTaxDisplay = rootView.findViewById(R.id.serviceTax_Display_success);
        commissionDisplay = rootView.findViewById(R.id.commissionAmount_Display_success);
        submitButton = rootView.findViewById(R.id.btn_add_submit);
        serviceTaxLabel = rootView.findViewById(R.id.text_servicetax);
        commissionLabel = rootView.findViewById(R.id.text_commisontax);
        registerButton = rootView.findViewById(R.id.btn_otp_register);
        Button otpCancelButton = rootView.findViewById(R.id.btn_otpcancel);
        otpInput = rootView.findViewById(R.id.edit_otp);
        confirmButton = rootView.findViewById(R.id.btn_confirm);
        Button cancelButton = rootView.findViewById(R.id.btn_cancel);
        RelativeLayout headerLayout = rootView.findViewById(R.id.rlay_header);
        TextView headerText = rootView.findViewById(R.id.text_header);
        TextView resendOtpText = rootView.findViewById(R.id.text_resendotp);
        RelativeLayout backImage = rootView.findViewById(R.id.img_back);
        RelativeLayout homeImage = rootView.findViewById(R.id.img_home);
        RelativeLayout debitAccountNewLayout = rootView.findViewById(R.id.rlay_debitacc_new);
        selectedAccountLabel = rootView.findViewById(R.id.text_display);
        tpinShowIcon = rootView.findViewById(R.id.tpin_eyeshow);
        tpinHideIcon = rootView.findViewById(R.id.tpin_eyehide);

        RelativeLayout selectBeneficiaryLayout = rootView.findViewById(R.id.rlay_selectbeneficiry);
        beneficiaryNameLabel = rootView.findViewById(R.id.text_display_bene_name);
        tpinLayout = rootView.findViewById(R.id.llay_tpin);
        tpinInput = rootView.findViewById(R.id.edit_profile_password);
        tpinSubmitButton = rootView.findViewById(R.id.tpin_btn_submit);
        timerLabel = rootView.findViewById(R.id.timer);
        InputValidator.attachDecimalFormatter(amountInput);
        transactionLimitsText = rootView.findViewById(R.id.textTransactionLimits);
        nonBusinessLimitsText = rootView.findViewById(R.id.textTransactionLimitsnonbusi);
        remitterNameInput = rootView.findViewById(R.id.edit_remitter_name);
        remitterLayout = rootView.findViewById(R.id.remittername);
        otpShowIcon = rootView.findViewById(R.id.otp_eyeshow);
        otpHideIcon = rootView.findViewById(R.id.otp_eyehide);
        scheduleLayout = rootView.findViewById(R.id.llay_schedula);
        scheduleSwitch = rootView.findViewById(R.id.switchSchedule);
        dateRangeLayout = rootView.findViewById(R.id.rlay_fromtodate);
        dateIcon = rootView.findViewById(R.id.img_startdate);
        timeIcon = rootView.findViewById(R.id.img_starttime);
        startTimeText = rootView.findViewById(R.id.edit_starttime);
        startDateText = rootView.findViewById(R.id.edit_startdate);
        scheduleSubjectLabel = rootView.findViewById(R.id.textsubjectscheulde);
        scheduleRow = rootView.findViewById(R.id.table_schedule);
        scheduleDateTimeRow = rootView.findViewById(R.id.table_textschduledatetime1);
        scheduleDateTimeDisplay = rootView.findViewById(R.id.textschduledatetime_display);

        // Set the colors for the text & buttons
        uiHelper.setButtonColor(submitButton, themeColor);
        uiHelper.setButtonColor(confirmButton, themeColor);
        uiHelper.setButtonColor(registerButton, themeColor);
        scheduleSubjectLabel.setTextColor(Color.parseColor(this.themeColor));
        uiHelper.setStatusBarColor(context, themeColor);
        headerLayout.setBackgroundColor(Color.parseColor(this.themeColor));
        resendOtpText.setTextColor(Color.parseColor(this.themeColor));
        uiHelper.setButtonColor(tpinSubmitButton, themeColor);
        addImpsBeneficiaryText.setTextColor(Color.parseColor(this.themeColor));
        scheduleSubjectLabel.setTextColor(Color.parseColor(this.themeColor));
        // One CryptoHelper serves every decrypt in this method. Each call derives its key from the
        // Android ID and a value extracted from the app signature hash, the same inputs that
        // saveLocation and loadAccountDetails use when encrypting.
        CryptoHelper cryptoHelper = new CryptoHelper();
        try {
            staffAccounts = cryptoHelper.decrypt(staffAccounts, CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.extractKey(UiHelper.getSignatureHash(context))));
        } catch (Exception e) {
        }

        try {
            // The four values are decrypted in order. If any call throws, control jumps to the
            // catch, and the values not yet reached stay null.
            bankCode = cryptoHelper.decrypt(AppPreferences.getBankId(context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.extractKey(UiHelper.getSignatureHash(context))));
            customerNumber = cryptoHelper.decrypt(AppPreferences.getCifnumber(context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.extractKey(UiHelper.getSignatureHash(context))));
            deviceImei = cryptoHelper.decrypt(AppPreferences.getMobileimei(context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.extractKey(UiHelper.getSignatureHash(context))));
            token = cryptoHelper.decrypt(AppPreferences.getToken(context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.extractKey(UiHelper.getSignatureHash(context))));
        } catch (Exception e) {
            // bankCode falls back to an empty string, so the many equalsIgnoreCase calls on it
            // later cannot throw a NullPointerException. The LOGOUT dialog then ends the session.
            if (bankCode == null) {
                bankCode = "";
            }
            DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, context, getString(R.string.somethingwrongdata), "LOGOUT");
        }

        // Kept as raw preference strings. The same two values are shown to the user in the limits
        // note below.
        dailyLimit = AppPreferences.getMobInterBankImpsPerDay(context);
        perTransactionLimit = AppPreferences.getMobInterBankImpsPerTransaction(context);


        headerText.setText(getString(R.string.persontobankname));
        transactionLimitsText.setText("NOTE : Per day limit is " + AppPreferences.getMobInterBankImpsPerDay(context)
                + " and Per transaction limit is " + AppPreferences.getMobInterBankImpsPerTransaction(context));


        addBeneficiaryLayout.setOnClickListener(this);
        addImpsBeneficiaryText.setOnClickListener(this);
        backImage.setOnClickListener(this);
        selectBeneficiaryLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        debitAccountNewLayout.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        otpCancelButton.setOnClickListener(this);
        homeImage.setOnClickListener(this);
        resendOtpText.setOnClickListener(this);
        tpinSubmitButton.setOnClickListener(this);
        tpinShowIcon.setOnClickListener(this);
        tpinHideIcon.setOnClickListener(this);
        otpShowIcon.setOnClickListener(this);
        otpHideIcon.setOnClickListener(this);
        dateIcon.setOnClickListener(this);
        timeIcon.setOnClickListener(this);
        staffAccounts = AppPreferences.getAllstaffaccounts(context);
        // For these two bank codes the add-IMPS-beneficiary link is hidden, and the
        // per-transaction IMPS limit and the commission and tax text are read from preferences.
        // Other banks keep the link visible.
        if (bankCode.equalsIgnoreCase("AJMSB") || bankCode.equalsIgnoreCase("CEDGE1")) {
            addImpsBeneficiaryText.setVisibility(View.GONE);
            impsTransactionLimit = AppPreferences.getPerTransactionLimitImps(context);
            cachedDetail = AppPreferences.getCommissionAndTax(context);
        } else {
            addImpsBeneficiaryText.setVisibility(View.VISIBLE);

        }
        // The number is decrypted only when a stored value exists and is non-empty. If decryption
        // fails, mobileNumber keeps its previous value, and displayMaskedMobileNumber returns
        // early when that value is null.
        if (AppPreferences.getMobileno(context) != null && !AppPreferences.getMobileno(context).isEmpty()) {
            try {
                mobileNumber = cryptoHelper.decrypt(AppPreferences.getMobileno(context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.extractKey(UiHelper.getSignatureHash(context))));
            } catch (Exception e) {
            }
            displayMaskedMobileNumber();
        }


        // With exactly one open account this selects it at once and starts the beneficiary fetch
        // before the spinner and switches are set up.
        loadAccountDetails();

        purposeLayout = rootView.findViewById(R.id.rlay_spin_purpose);
        purposeSpinner = rootView.findViewById(R.id.spinRemaraks);

        // "Select" is the first entry and the spinner's initial choice. validateForm checks
        // remarks through validateSelectedOption before going any further.
        List<String> purposes = new ArrayList<>();
        purposes.add("Select");
        purposes.add("Transfer to Family or Friends");
        purposes.add("Loan repayment");
        purposes.add("Rent");
        purposes.add("Bill Payment");
        purposes.add("Donation");
        purposes.add("Payment of education fee");
        // The extra option for this bank code is added before Others, so Others stays the last
        // entry for every bank.
        if (bankCode.equalsIgnoreCase("TGCCB")) {
            purposes.add("Deposit or Investment");
        }
        purposes.add("Others");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context,
                R.layout.layout_spinner, R.id.txt, purposes);
        purposeSpinner.setAdapter(dataAdapter);
        purposeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing Others reveals the free-text box. Its text later replaces remarks in
                // validateForm, so the server receives the typed words instead of "Others".
                remarks = parent.getItemAtPosition(position).toString();
                if (remarks.equalsIgnoreCase("Others")) {
                    remarksInput.setVisibility(View.VISIBLE);
                } else {
                    remarksInput.setVisibility(View.GONE);
                }
            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The service list decrypts to a JSON array of service names. The schedule section is
        // shown when any entry equals MOB_F_FT_SchedulePayment. A decrypt or parse failure leaves
        // the section at its layout default.
        List<String> servicesList = new ArrayList<String>();
        String allAccountServices = "";
        allAccountServices = AppPreferences.getAlluserservice(context);
        String decryptedAllAccountServives = null;
        try {
            decryptedAllAccountServives = cryptoHelper.decrypt(allAccountServices, CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.extractKey(UiHelper.getSignatureHash(context))));
            JSONArray array = new JSONArray(decryptedAllAccountServives);
            for (int i = 0; i < array.length(); i++) {
                if (array.get(i).toString().equalsIgnoreCase("MOB_F_FT_SchedulePayment")) {
                    scheduleLayout.setVisibility(View.VISIBLE);
                }
            }

        } catch (Exception e) {
        }

        // scheduleFlag is a string, "1" or "0". It is sent with the transfer, and it decides
        // whether showConfirmation shows the schedule rows.
        scheduleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                uiHelper.hideKeyboard(context);
                if (isChecked) {
                    dateRangeLayout.setVisibility(View.VISIBLE);
                    scheduleFlag = "1";
                } else {
                    dateRangeLayout.setVisibility(View.GONE);
                    scheduleFlag = "0";

                }
            }
        });
        // The OTP and TPIN boxes accept only digits, at most six. verifyOtp therefore lets only
        // exactly six digits through.
        remarksInput.setFilters(new InputFilter[]{InputFilters.alphanumericFilter()});
        amountInput.setFilters(new InputFilter[]{InputFilters.decimalFilter()});
        otpInput.setFilters(new InputFilter[]{InputFilters.digitsFilter(), new InputFilter.LengthFilter(6)});
        tpinInput.setFilters(new InputFilter[]{InputFilters.digitsFilter(), new InputFilter.LengthFilter(6)});

        // When the decrypted disable-options text contains MOB_AddBeneficiaryOption, the
        // add-beneficiary entry is hidden. A decrypt failure leaves the entry visible.
        String addBeneficiaryOptions1 = AppPreferences.getBankdisableOptionsList(context);
        String decryptedAddBeneficiaryOptions;
        try {
            decryptedAddBeneficiaryOptions = cryptoHelper.decrypt(addBeneficiaryOptions1, CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.extractKey(UiHelper.getSignatureHash(context))));
            addBeneficiaryOptions = decryptedAddBeneficiaryOptions;


            if (addBeneficiaryOptions != null && addBeneficiaryOptions.contains("MOB_AddBeneficiaryOption")) {
                addBeneficiaryLayout.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {

        }




        return rootView;
    }

    // Get last known location
    @SuppressLint("MissingPermission")
    private void fetchLastLocation() {
        // fusedLocationClient must already be set. loadLocationInfo creates it right before
        // calling here. Without permission the method only asks for it and returns, so no location
        // is saved on that pass.
        if (hasLocationPermission()) {
            fusedLocationClient.getLastLocation().addOnCompleteListener(task -> {
                // A failed task is treated like a missing fix. Both cases fall through to a
                // one-shot location request.
                lastLocation = task.isSuccessful() ? task.getResult() : null;
                if (lastLocation == null) {
                    requestLocationUpdates();
                } else {
                    Log.i("Location_Details_1", " Latitude : " + lastLocation.getLatitude() + "  Longitude:  " + lastLocation.getLongitude());
                    saveLocation(lastLocation);

                    // The address lookup runs on every saved fix. Its result is not used here.
                    UiHelper.getAddressFromLocation(requireContext(), lastLocation.getLatitude(), lastLocation.getLongitude());
                }
            });
        } else {
            requestLocationPermission();
        }
    }

    @SuppressLint("MissingPermission")
    private void requestLocationUpdates() {
        // Asks for a single high-accuracy update, because setNumUpdates is 1. The fix arrives in
        // locationCallback on the calling thread's looper. The client is fetched again here, so
        // this method also works when it is reached directly.
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(5);
        locationRequest.setFastestInterval(0);
        locationRequest.setNumUpdates(1);
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireContext());
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
    }

    /**
     * Saves the fix and looks up its address, the same way fetchLastLocation does with a cached
     * location. onDestroy removes this callback from the client.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            lastLocation = locationResult.getLastLocation();
            Log.i("Location_Details_2", " Latitude : " + lastLocation.getLatitude() + "  Longitude:  " + lastLocation.getLongitude());
            saveLocation(lastLocation);
            UiHelper.getAddressFromLocation(requireContext(), lastLocation.getLatitude(), lastLocation.getLongitude());
        }
    };

    /**
     * Both fine and coarse permission must be granted. If either is missing, this returns false
     * and the caller asks for both again.
     */
    private boolean hasLocationPermission() {
        int fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        int coarse = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        return fine == PackageManager.PERMISSION_GRANTED && coarse == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Request code 100 is also the code checkLocationSettings uses for its resolution, and the
     * code onActivityResult checks.
     */
    private void requestLocationPermission() {
        ActivityCompat.requestPermissions(
                requireActivity(),
                new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                },
                100                                                   // requestCode
        );
    }

    /**
     * Runs on every submit and OTP check. It refreshes the Wi-Fi IP and then the location, so the
     * saved coordinates match the moment of the action.
     */
    private void loadLocationInfo() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireContext());
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        WifiManager wifiManager = (WifiManager) requireContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // The local ipAddress shadows the field. The formatted dotted string is stored through
        // this.ipAddress.
        int ipAddress = wifiInfo.getIpAddress();
        String ipString = Formatter.formatIpAddress(ipAddress);
        this.ipAddress = ipString;
        Log.i("Location_IP_Address", ipString);
        fetchLastLocation();
    }

    /**
     * For request code 100, if location is still off the settings check runs again. Otherwise
     * location loading starts.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 100) {
            if (!isLocationEnabled()) {
                ensureLocationSettings();
            } else {
                loadLocationInfo();
            }
        }
    }

    /**
     * Either the GPS or the network provider is enough to count as enabled.
     */
    private boolean isLocationEnabled() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Builds a GoogleApiClient and a high-accuracy settings request with setAlwaysShow(true), so
     * the platform can offer its own dialog to turn location on. The client is disconnected as
     * soon as the result arrives.
     */
    public void checkLocationSettings(final Context context, final Activity activity) {
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context).addApi((Api) LocationServices.API).build();
        googleApiClient.connect();
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);    // 10 sec
        locationRequest.setFastestInterval(5000); // 5 sec

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build()).setResultCallback(locationSettingsResult -> {
            final Status status = locationSettingsResult.getStatus();
            googleApiClient.disconnect();

            switch (status.getStatusCode()) {
                case LocationSettingsStatusCodes.SUCCESS:
                    // Settings are already enough, so location loading starts straight away.
                    loadLocationInfo();
                    Log.i("location_Permission", "All location settings are satisfied.");
                    break;
                // Settings cannot be changed from here, so nothing happens beyond a log line and
                // the user has to act outside the app.
                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                    Log.i("Location", "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                    break;
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                    Log.i("Permission", "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");
                    try {
                        // Shows the system dialog to fix settings. The result comes back with
                        // request code 100, the code onActivityResult handles.
                        status.startResolutionForResult(activity, 100);
                    } catch (IntentSender.SendIntentException ignored) {
                        Log.i("Location", "PendingIntent unable to execute request.");
                    }
                    break;
            }
        });
    }

    //location save
    private void saveLocation(Location location) {
        // Fills the latitude and longitude fields and stores each one encrypted in preferences.
        // Any exception is swallowed, so latitude may already be saved when longitude fails.
        CryptoHelper crypto = new CryptoHelper();

        try {
            // Save latitude
            latitude = String.valueOf(location.getLatitude());
            String encryptedLatitude = crypto.encrypt(latitude, CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.extractKey(UiHelper.getSignatureHash(context))));
            AppPreferences.setCurrentlatitude(context, encryptedLatitude);

            // Save longitude
            longitude = String.valueOf(location.getLongitude());
            String encryptedLongitude = crypto.encrypt(longitude, CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.extractKey(UiHelper.getSignatureHash(context))));
            AppPreferences.setCurrentlongitude(context, encryptedLongitude);
        } catch (Exception ignored) {
        }
    }

    /**
     * Opens LoginActivity2 with NEW_TASK and CLEAR_TASK, which empties the activity stack, then
     * finishes the hosting activity.
     */
    private void navigateToHome() {
        Intent intent = new Intent(context, LoginActivity2.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * The checks run in a fixed order and stop at the first one that fails. Only when all of them
     * pass does the limit check go to the server.
     */
    private void validateForm() {
        if (!InputValidator.validateAmountNonZero(amountInput, context, coordinatorLayout)) {
            return;
        }

        // The amount is checked against transferLimit from the chosen beneficiary, so a
        // beneficiary must have been picked before this point.
        if (!InputValidator.validateAmountWithinLimit(amountInput, transferLimit, context, coordinatorLayout)) {
            return;
        }

        if (!InputValidator.validateSelectedOption(remarks, "Remarks", context, coordinatorLayout)) {
            return;
        }

        if (!InputValidator.validateRemarkIfOthers(remarksInput, context, coordinatorLayout, bankCode, remarks)) {
            return;
        }


        // The validator receives the picked date and time together with bankCode and scheduleFlag.
        if (!InputValidator.validateScheduleTime(selectedDate, selectedTime, context, coordinatorLayout, bankCode, scheduleFlag)) {
            return;
        }

        // When the purpose is empty or Others, the typed text replaces it. For example, choosing
        // Others and typing "gift" sends "gift" as remarks.
        if ((remarks.equalsIgnoreCase("") && remarks.isEmpty()) || remarks.equalsIgnoreCase("Others")) {
            remarks = remarksInput.getText().toString().trim();
        }

        // Reached only when every check above has passed.
        checkTransactionLimit();
    }

    /**
     * Needs a number of at least eight characters, since the tail starts at index 8. For example,
     * "0123456789" becomes "01xxxxxx89".
     */
    private void displayMaskedMobileNumber() {
        if (mobileNumber == null) {
            return;
        }
        String maskedNumber = mobileNumber.substring(0, 2) + "xxxxxx" + mobileNumber.substring(8);
        otpDescriptionLabel.setText(getString(R.string.full_otp, maskedNumber));
    }

    /**
     * Runs only when the OTP timer preference is YES. The validity preference is parsed as an
     * integer count of milliseconds and ticks once a second. Any running timer is cancelled first,
     * so a resend does not leave two countdowns updating the same label.
     */
    private void startOtpTimer() {
        if (AppPreferences.getOtpTimerBank(context).equalsIgnoreCase("YES")) {
            int otpTimeValidity = Integer.parseInt(AppPreferences.getOtptimerValidity(context));
            otpInput.setError(null);
            if (otpTimer != null) {
                otpTimer.cancel();
            }
            timerLabel.setVisibility(View.VISIBLE);
            otpTimer = new CountDownTimer(otpTimeValidity, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Shows minutes and seconds, each within one hour. For example, 125000 ms
                    // gives 2 minutes and 125 − 120 = 5 seconds, which displays as "02:05".
                    timerLabel.setText("" + String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                }

                @Override
                public void onFinish() {
                    // On expiry otpReceived is set to "1" and the countdown label is hidden.
                    otpReceived = "1";
                    timerLabel.setVisibility(View.GONE);

                }
            }.start();
        }
    }

    /**
     * Reads the cached account-list JSON and re-stores its mobile number and token encrypted. It
     * then checks the IMEI, and builds the list of debit accounts the user can pick from.
     */
    private void loadAccountDetails() {
        String accountListJson = AppPreferences.getAccountListJson(context);
        beneficiaryList = new ArrayList<>();
        try {
            JSONObject jObject = new JSONObject(accountListJson);
            CryptoHelper cryptoHelper = new CryptoHelper();
            // The mobile number and token are encrypted and saved, then the number is decrypted
            // back from preferences. That gives the masked OTP text the stored value.
            String encryptedMobileNo = cryptoHelper.encrypt(jObject.getString("mobileNumber"), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.extractKey(UiHelper.getSignatureHash(context))));
            AppPreferences.setMobileno(context, encryptedMobileNo);
            String encToken = cryptoHelper.encrypt(jObject.getString("token"), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.extractKey(UiHelper.getSignatureHash(context))));
            AppPreferences.setToken(context, encToken);
            mobileNumber = cryptoHelper.decrypt(AppPreferences.getMobileno(context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.extractKey(UiHelper.getSignatureHash(context))));
            displayMaskedMobileNumber();
            JSONArray jsonArray = jObject.getJSONArray("openSavingAccounts");
            String imei = jObject.getString("imeiNumber");
            // The JSON's IMEI must match the device IMEI decrypted in onCreateView. On a mismatch
            // no accounts are loaded and the LOGOUT dialog is shown.
            if (imei.equalsIgnoreCase(deviceImei)) {

                if (jsonArray.length() > 0) {
                    // With exactly one account it is selected automatically: its number, balance,
                    // product code and type are read, and beneficiaries are fetched. With several
                    // accounts the selection stays at -1 until the picker is used.
                    if (jsonArray.length() == 1) {
                        selectedAccountIndex = 0;
                        accountNumber = jsonArray.getJSONObject(0).getString("accountNumber").trim();
                        String availableBalance = jsonArray.getJSONObject(0).getString("availableBalance").trim();
                        productCode=jsonArray.getJSONObject(0).getString("productCode").trim();
                        accountType=jsonArray.getJSONObject(0).getString("accountDescription").trim();
                        transferAmount = Double.parseDouble(availableBalance);
                        String displayAccountNumber = accountNumber;
                        // For this bank code, the displayed number is masked using UiHelper's mask
                        // helpers. accountNumber itself stays unmasked.
                        if (bankCode.equalsIgnoreCase("CDCC")) {
                            String cdccMask = UiHelper.maskDigits(accountNumber) + "####";
                            displayAccountNumber = UiHelper.applyMask(accountNumber, cdccMask);
                        }
                        selectedAccountLabel.setText(displayAccountNumber);
                        fetchBeneficiaries(customerNumber);
                    }

                    // Every account becomes an ItemRecord. Only those whose accountStatus starts
                    // with "open", ignoring case, are added. For one bank code, the
                    // accountStatusType must also be EOS, OWN or O&J.
                    for (int j = 0; j < jsonArray.length(); ++j) {
                        String accountAllow, accountStatus;
                        ItemRecord ItemRecord = new ItemRecord();
                        JSONObject jsonObject2 = jsonArray.getJSONObject(j);
                        String string = jsonObject2.getString("accountNumber").trim();
                        ItemRecord.setAccountNumber(string);
                        ItemRecord.setAccountDescription(jsonObject2.optString("accountDescription").trim());
                        ItemRecord.setAccountName(jsonObject2.optString("accountDescription").trim());
                        ItemRecord.setApprovedAmount(jsonObject2.getString("approvedAmount").trim());
                        ItemRecord.setCurrentBalance(jsonObject2.getString("currentBalance").trim());
                        ItemRecord.setAvailableBalance(jsonObject2.getString("availableBalance").trim());
                        ItemRecord.setAccountStatus(jsonObject2.getString("accountStatus").trim());
                        ItemRecord.setBranchCode(jsonObject2.getString("branchCode").trim());
                        ItemRecord.setProductCode(jsonObject2.optString("productCode"));
                        ItemRecord.setAccountTypeCode(jsonObject2.optString("accountTypeCode"));
                        ItemRecord.setTotalAmount(jsonObject2.optString("totalAmount"));
                        accountAllow = jsonObject2.optString("accountStatus").trim();
                        accountStatus = jsonObject2.optString("accountStatusType").trim();
                        if (accountAllow.toLowerCase().startsWith("open")) {
                            if (bankCode.equalsIgnoreCase("GSCB")) {
                                if (!accountStatus.equalsIgnoreCase("EOS") && !accountStatus.equalsIgnoreCase("OWN") && !accountStatus.equalsIgnoreCase("O&J")) {
                                } else {
                                    beneficiaryList.add(ItemRecord);
                                }
                            } else {
                                beneficiaryList.add(ItemRecord);
                            }
                        } else if (accountAllow.equalsIgnoreCase("O")) {
                        } else if (accountAllow.equalsIgnoreCase("A")) {
                        }
                    }
                } else {
                    // An empty account array still gives the picker one entry: a record labelled
                    // with the no-account string and a balance of "0".
                    ItemRecord ItemRecord = new ItemRecord();
                    ItemRecord.setAccountNumber(getString(R.string.noaccountnumber));
                    ItemRecord.setAvailableBalance("0");
                    beneficiaryList.add(ItemRecord);
                }
            } else {
                DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, context, getString(R.string.somethingwrongdata), "LOGOUT");
            }
        } catch (Exception ignored) {
            // Any missing key or crypto failure ends in the ERROR dialog. Accounts added before
            // the failure stay in the list.
            DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, context, getString(R.string.somethingwrongdata), "ERROR");
        }
    }

    /**
     * Fills the confirmation view from the current fields. accountType, creditAccountNumber and
     * beneficiaryName must already be set by account and beneficiary selection, since trim is
     * called on them. It also switches step to "second".
     */
    public void showConfirmation() {

        uiHelper.hideKeyboard(context);
        // amount is read again here, so the value shown and later sent matches the box at
        // confirmation time.
        amount = amountInput.getText().toString().trim();

        debitAccountDisplay.setText(accountNumber);
        amountDisplay.setText(amount);
        remarksDisplay.setText(remarks.trim());
        accountTypeDisplay.setText(accountType.trim());
        creditAccountDisplay.setText(creditAccountNumber.trim());
        beneficiaryNameDisplay.setText(beneficiaryName.trim());
        transferLimitLabel.setText(transferLimit);
        beneficiaryMobileDisplay.setText(beneficiaryMobile);

        if (scheduleFlag.equalsIgnoreCase("1")) {
            scheduleRow.setVisibility(View.VISIBLE);
            scheduleDateTimeRow.setVisibility(View.VISIBLE);
            // dateDisplayText is the day/month/year form set by the date picker. selectedTime is
            // the HH:mm form.
            scheduleDateTimeDisplay.setText(dateDisplayText + " " + selectedTime);
        }
        confirmLayout.setVisibility(View.VISIBLE);
        selfAccountLayout.setVisibility(View.GONE);
        otpRegisterLayout.setVisibility(View.GONE);
        // The tax and commission rows stay hidden on this path. Only a getGSTandCommision_MOB
        // reply turns them on.
        serviceTaxLabel.setVisibility(View.GONE);
        commissionLabel.setVisibility(View.GONE);
        commissionDisplay.setVisibility(View.GONE);
        serviceTaxDisplay.setVisibility(View.GONE);
        step = "second";
    }

    /**
     * Receives the choices from both pickers opened in onClick and copies the picked values into
     * the fields that the confirmation and requests use.
     */
    private final AccountSelectListener transferCallback = new AccountSelectListener() {
        @Override
        public void onSelfAccountSelected(RequestParams item) {
            DialogHelper.dismissAlertDialog();
            accountNumber = item.getAccountNumber();
            // The picker passes the index as a string, and it is parsed back so the picker can
            // mark it next time.
            selectedAccountIndex = Integer.parseInt(item.getSelectedIndex());
            String availableAmount = item.getAmount().trim();
            accountType = item.getAccountType();
            // Throws NumberFormatException if the amount text is not numeric.
            transferAmount = Double.parseDouble(availableAmount);
            productCode=item.getProductCode();

            // Re-fetch available beneficiaries for new account
            fetchBeneficiaries(customerNumber);
            selectedAccountLabel.setText(item.getAccountNumber());
        }



        @Override
        public void onBeneficiarySelected(RequestParams item) {
            DialogHelper.dismissAlertDialog();

            // The whole beneficiary record is kept. validateBeneficiary and submitImpsTransfer
            // read the account, mobile, limit and name from it later.
            debitAccountInfo = item;

            selectedBeneficiaryIndex = Integer.parseInt(item.getBeneficiaryIndex());
            beneficiaryName = item.getBeneficiaryName();
            beneficiaryNameLabel.setText(item.getBeneficiaryName());
            beneficiaryMobile = item.getBeneficiaryMobile();
            beneficiaryAccountLayout.setVisibility(View.VISIBLE);
            creditAccountNumber = item.getCreditAccount();
            transferLimit = item.getTransferLimit();
            accountNumberLabel.setText(item.getBeneficiaryAccount());
            benefitLimitLabel.setText(getString(R.string.text_benefitranslimit, item.getTransferLimit()));
        }
    };

    /**
     * Handles every request's reply. It re-enables all four buttons and resets step, then branches
     * first on the reply's text prefix and then on the request tag in value.
     */
    private final ApiResponseListener requestCallback = new ApiResponseListener() {
        @Override
        public void onSuccess(String response, String value) {
            step = "first";
            DialogHelper.dismissProgressDialog();
            submitButton.setEnabled(true);
            tpinSubmitButton.setEnabled(true);
            registerButton.setEnabled(true);
            confirmButton.setEnabled(true);
            // Splits only at the first space. For example, "ALERT: Limit exceeded" gives "ALERT:"
            // and "Limit exceeded", and the replace below strips any remaining colons.
            String[] splitResponse = response.split(" ", 2);
            String prefix;
            // A five-character reply is used whole. Any other reply uses its first seven
            // characters at most. For example, "SUCCESS done" gives "SUCCESS", and "ALERT: x"
            // gives "ALERT: ".
            if (response.length() > 0) {
                if (response.length() == 5) {
                    prefix = response.substring(0, 5);
                } else {
                    prefix = response.substring(0, Math.min(7, response.length()));
                }
            } else {
                prefix = "";
            }
            // A successful limit check opens the confirmation view. Any other success shows a
            // dialog with the SUCCESS tag, which pops the fragment.
            if (prefix.toLowerCase().contains("SUCCESS".toLowerCase())) {
                if (value.equalsIgnoreCase("getTransactionLimitCheck")) {
                    showConfirmation();
                } else {
                    DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, context, response, "SUCCESS");
                }
            } else if (prefix.toLowerCase().contains("ALERT".toLowerCase())) {

                // A bad request or timed-out session shows the message with the LOGOUT tag, which
                // sends the user to the login screen.
                if (response.contains("BAD REQUEST") || response.contains("SESSION TIMEOUT")) {
                    DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, context, (splitResponse.length > 1 ? splitResponse[1] : response).replace(":", ""), "LOGOUT");
                } else {
                    // For these two bank codes, an expired-TPIN message swaps in a fixed prompt
                    // with the MPINEXPIRE tag, which opens NAP.
                    if ((bankCode.equalsIgnoreCase("AJMSB") || bankCode.equalsIgnoreCase("KHDC")) && response.contains("TPIN has been expired, Use Forgot TPIN option to reset"))

                        DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, context, "TPIN has been expired. Please click and Set New TPIN", "MPINEXPIRE");
                    else if ((value.equalsIgnoreCase("check_TPIN_NEW_MOB") || value.equalsIgnoreCase("check_TPIN_MOB")) && response.contains("TPIN has been Locked"))
                        DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, context, (splitResponse.length > 1 ? splitResponse[1] : response).replace(":", ""), "ALERT");
                    else if (value.equalsIgnoreCase("check_TPIN_NEW_MOB") || value.equalsIgnoreCase("check_TPIN_MOB") || value.equalsIgnoreCase("getTransactionLimitCheck")) {
                        // Failures of the TPIN check or the limit check use FAIL, which keeps the
                        // screen open and clears the TPIN box.
                        DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, context, (splitResponse.length > 1 ? splitResponse[1] : response).replace(":", ""), "FAIL");
                    } else if (value.equalsIgnoreCase("otherBankIMPSP2PTransfer_MOB") && response.contains("Scheduled Payment"))
                        DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, context, (splitResponse.length > 1 ? splitResponse[1] : response).replace(":", ""), "Scheduled Payment");
                    else
                        DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, context, (splitResponse.length > 1 ? splitResponse[1] : response).replace(":", ""), "ALERT");
                }
            } else if (prefix.toLowerCase().contains("ERROR".toLowerCase())) {
                DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, context, response, "ERROR");
            } else if (!value.equalsIgnoreCase("verifyOTP_MOB") && prefix.toLowerCase().contains("OTP".toLowerCase())) {
                otpReceived = response.split(":")[1].trim();
                confirmLayout.setVisibility(View.GONE);
                selfAccountLayout.setVisibility(View.GONE);
                otpRegisterLayout.setVisibility(View.VISIBLE);
                startOtpTimer();
            } else {
                // Replies without a known prefix are treated as JSON and handled by the request
                // tag.
                if (value.equalsIgnoreCase("check_TPIN_NEW_MOB")) {
                    try {
                        JSONObject jActObject = new JSONObject(response).getJSONObject("userConfigurationDTO");
                        String replyCustomerNumber = jActObject.optString("bankCustomerNumber");
                        // The OTP is sent only when the reply's bankCustomerNumber matches the
                        // logged-in customer. A mismatch or a missing field leads to LOGOUT.
                        if (customerNumber.equalsIgnoreCase(replyCustomerNumber)) {
                            sendOtp();
                        } else {
                            DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, context, getString(R.string.somethingwrongdata), "LOGOUT");
                        }
                    } catch (JSONException e) {
                        DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, context, getString(R.string.somethingwrongdata), "FAIL");
                        e.getMessage();
                    }

                } else {

                    if (value.equalsIgnoreCase(
                            "getAllSimplifiedImpsBeneficiary_PayMOB")) {
                        // A fresh list replaces the old one. An empty beneficiaryDetailsList hides
                        // the debit section and shows the no-beneficiary layout.
                        beneficiaries = new ArrayList<>();

                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            JSONArray beneficiaryList
                                    = jsonObject.getJSONArray("beneficiaryDetailsList");

                            if (beneficiaryList.length() > 0) {
                                debitAccountLayout.setVisibility(View.VISIBLE);
                                noBeneficiaryLayout.setVisibility(View.GONE);

                                for (int i = 0;
                                     i < beneficiaryList.length();
                                     i++) {

                                    ItemRecord itemRecord
                                            = new ItemRecord();

                                    JSONObject beneficiaryObject
                                            = beneficiaryList.getJSONObject(i);

                                    // Each record keeps only bank name, name, transfer limit and
                                    // mobile. A missing key throws, which stops the loop and shows
                                    // the ERROR dialog, keeping the records added so far.
                                    itemRecord.setBeneficiaryBankName(
                                            beneficiaryObject.getString(
                                                    "beneficiaryBankName"));

                                    itemRecord.setBeneficiaryName(
                                            beneficiaryObject.getString(
                                                    "beneficiaryName"));

                                    itemRecord.setBeneficiaryTransferLimit(
                                            beneficiaryObject.getString(
                                                    "beneficiaryTransferLimit"));

                                    itemRecord.setBeneficiaryMobileNumber(
                                            beneficiaryObject.getString(
                                                    "beneficiaryMobileNumber"));

                                    beneficiaries.add(itemRecord);
                                }

                            } else {
                                debitAccountLayout.setVisibility(View.GONE);
                                noBeneficiaryLayout.setVisibility(View.VISIBLE);
                            }

                        } catch (JSONException e) {
                            DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, context, getString(R.string.somethingwrongdata), "ERROR");
                        }

                    } else if (value.equalsIgnoreCase("getGSTandCommision_MOB")) {

                        try {
                            // Opens the confirmation view and sets step to "second", as
                            // showConfirmation does.
                            confirmLayout.setVisibility(View.VISIBLE);
                            selfAccountLayout.setVisibility(View.GONE);
                            otpRegisterLayout.setVisibility(View.GONE);
                            step = "second";
                            JSONObject js = new JSONObject(response);
                            JSONObject jsonObject = js.getJSONObject("fundTransferDTO");


                            // Commission is shown only when it is non-empty and not exactly "0".
                            // For example, "0" hides the row, while "0.00" and "5.00" show it.
                            if (!jsonObject.optString("commissionAmount").isEmpty() && !jsonObject.optString("commissionAmount").equalsIgnoreCase("0")) {
                                commissionLabel.setVisibility(View.VISIBLE);
                                commissionDisplay.setVisibility(View.VISIBLE);
                                commissionDisplay.setText(jsonObject.optString("commissionAmount"));
                            } else {
                                commissionLabel.setVisibility(View.GONE);
                                commissionDisplay.setVisibility(View.GONE);

                            }


                            // Service tax follows the same rule as commission.
                            if (!jsonObject.optString("serviceTax").isEmpty() && !jsonObject.optString("serviceTax").equalsIgnoreCase("0")) {
                                serviceTaxLabel.setVisibility(View.VISIBLE);
                                serviceTaxDisplay.setVisibility(View.VISIBLE);
                                serviceTaxDisplay.setText(jsonObject.optString("serviceTax"));
                            } else {
                                serviceTaxLabel.setVisibility(View.GONE);
                                serviceTaxDisplay.setVisibility(View.GONE);

                            }

                        } catch (JSONException e) {
                        }

                    } else if (value.equalsIgnoreCase("sendOTP_New_MOB")) {
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject jActObject = jsonObject.getJSONObject("mobUserOTP");
                            String replyCustomerNumber = jActObject.optString("bankCustomerNumber");
                            if (customerNumber.equalsIgnoreCase(replyCustomerNumber)) {
                                // This reply carries the OTP in userOtp. It is stored in
                                // otpReceived before the OTP entry view is shown.
                                otpReceived = jActObject.optString("userOtp");

                                confirmLayout.setVisibility(View.GONE);
                                selfAccountLayout.setVisibility(View.GONE);
                                otpRegisterLayout.setVisibility(View.VISIBLE);
                                tpinLayout.setVisibility(View.GONE);
                                startOtpTimer();
                                try {
                                    otpInput.setText("");
                                } catch (Exception ignored) {
                                }
                            } else {
                                DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, context, getString(R.string.somethingwrongdata), "LOGOUT");
                            }
                        } catch (Exception ignored) {
                        }
                    } else if (value.equalsIgnoreCase("sendOTPServer_MOB")) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject jActObject = jsonObject.getJSONObject("mobUserOTP");
                            String replyCustomerNumber = jActObject.optString("bankCustomerNumber");
                            if (customerNumber.equalsIgnoreCase(replyCustomerNumber)) {
                                // The server's requestOTPTime is kept for verifyOtp. The OTP entry
                                // view replaces the confirmation and TPIN views, and the timer
                                // starts.
                                requestOtpTime = jActObject.optString("requestOTPTime");
                                confirmLayout.setVisibility(View.GONE);
                                selfAccountLayout.setVisibility(View.GONE);
                                otpRegisterLayout.setVisibility(View.VISIBLE);
                                tpinLayout.setVisibility(View.GONE);
                                startOtpTimer();
                                try {
                                    otpInput.setText("");
                                } catch (Exception ignored) {
                                }
                            } else {
                                DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, context, getString(R.string.somethingwrongdata), "LOGOUT");
                            }
                        } catch (Exception ignored) {
                            DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, context, getString(R.string.somethingwrongdata), "FAIL");
                        }
                    } else if (value.equalsIgnoreCase("verifyOTP_MOB")) {
                        try {
                            JSONObject jObject = new JSONObject(response);
                            // A true OtpSuccess clears the box and goes on to the transfer. False
                            // counts a failed attempt and shows the wrong-OTP message with FAIL. A
                            // missing key throws and gives the generic FAIL dialog.
                            if (jObject.getBoolean("OtpSuccess")) {
                                otpInput.setText("");
                                onOtpVerified();
                            } else {
                                otpAttempts = otpAttempts + 1;
                                DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, context, getString(R.string.err_msg_sameotp), "FAIL");
                            }
                        } catch (Exception e) {
                            DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, context, getString(R.string.somethingwrongdata), "FAIL");
                            e.getMessage();
                        }
                    } else if (value.equalsIgnoreCase("otherBankIMPSBeneValidation_MOB")) {
                        try {
                            JSONObject jObject = new JSONObject(response);
                            if (jObject.has("apiResponse")) {
                                JSONObject apiResponse = jObject.getJSONObject("apiResponse");
                                if (apiResponse.has("data")) {
                                    JSONObject data = apiResponse.getJSONObject("data");

                                    // apiBeneficiaryName is an empty string when beneName is
                                    // missing from the data object.
                                    apiBeneficiaryName = data.optString("beneName", "");
                                }
                            }

                            // After server validation, the flow continues exactly like the
                            // non-simplified path of the submit button: location refresh, then
                            // form validation.
                            loadLocationInfo();
                            validateForm();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (value.equalsIgnoreCase("getAllAccountDetails_MOB")) {

                    } else {
                        // Every remaining tag, including the transfer request, shows the transfer
                        // success dialog with SUCCESS_FT_IMPS, which returns to HomeMainActivity.
                        DialogHelper.showOtherBankTransferSuccess(dialogListener, uiHelper, themeColor, context, "SUCCESS_FT_IMPS", response);
                    }
                }
            }
        }

        // Any transport error re-enables the buttons and shows the message with ERROR, which pops
        // the fragment.
        @Override
        public void onError(String value) {
            DialogHelper.dismissProgressDialog();
            submitButton.setEnabled(true);
            tpinSubmitButton.setEnabled(true);
            registerButton.setEnabled(true);
            confirmButton.setEnabled(true);
            DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, context, value, "ERROR");
        }

    };

    /**
     * The OTP receiver is unregistered here and registered again in onResume. SMS codes are
     * therefore delivered only while the fragment is in the foreground.
     */
    @Override
    public void onPause() {
        Log.i("RR", "onPause----");
        super.onPause();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(otpReceiver);
    }

    @Override
    public void onResume() {
        LocalBroadcastManager.getInstance(context).registerReceiver(otpReceiver, new IntentFilter("otp"));
        super.onResume();
    }

    /**
     * Stops the OTP countdown, closes any open dialogs, unregisters the network receiver and
     * removes location updates. Unregistering is wrapped in a try block because the receiver may
     * not be registered.
     */
    @Override
    public void onDestroy() {
        if (otpTimer != null) {
            otpTimer.cancel();
        }
        DialogHelper.dismissProgressDialog();
        DialogHelper.dismissAlertDialog();
        try {
            getActivity().unregisterReceiver(networkReceiver);
        } catch (Exception e) {
        }
        if (fusedLocationClient != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();

    }

    @Override
    public void onAttach(Context context) {
        // Saved before anything else runs, since the view setup and all the helpers use this
        // context.
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlay_debitacc_new:
                uiHelper.hideKeyboard(context);
                // Shows the customer's own accounts, which this code keeps in beneficiaryList, and
                // marks the current debit choice.
                DialogHelper.showDebitAccountPicker(beneficiaryList, context, R.layout.alert_debit_account_details, transferCallback, selectedAccountIndex);
                break;
            case R.id.rlay_selectbeneficiry:
                uiHelper.hideKeyboard(context);
                // beneficiaries is null until the first beneficiary fetch returns.
                DialogHelper.showDebitAccountList(beneficiaries, context, transferCallback, selectedBeneficiaryIndex);
                break;

            case R.id.rlay_addbeneficiary:
                getFragmentManager().beginTransaction().replace(R.id.frame1, new AddBeneficiaryFragment2()).addToBackStack(null).commit();
                break;
            case R.id.text_addimps_benefi:
                getFragmentManager().beginTransaction().replace(R.id.frame1, new AddImpsBeneficiaryFragment()).addToBackStack(null).commit();
                break;
            case R.id.img_back:
                handleBack();
                break;
            case R.id.img_home:
                // The home icon finishes the hosting activity directly, without popping this
                // fragment.
                getActivity().finish();
                break;
            case R.id.otp_eyehide:
                otpHideIcon.setVisibility(View.GONE);
                otpShowIcon.setVisibility(View.VISIBLE);
                // The two eye icons toggle between visible digits and masked digits. The show and
                // hide icons are swapped so that only one is visible at a time.
                otpInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case R.id.otp_eyeshow:
                otpHideIcon.setVisibility(View.VISIBLE);
                otpShowIcon.setVisibility(View.GONE);
                otpInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            case R.id.tpin_eyehide:
                tpinHideIcon.setVisibility(View.GONE);
                tpinShowIcon.setVisibility(View.VISIBLE);
                tpinInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case R.id.tpin_btn_submit:
                submitTpin();
                break;
            case R.id.tpin_eyeshow:
                tpinHideIcon.setVisibility(View.VISIBLE);
                tpinShowIcon.setVisibility(View.GONE);
                tpinInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            case R.id.btn_add_submit:
                // Permission is checked first, then location settings. Either one missing stops
                // this tap, and the user has to press submit again afterwards.
                if (!hasLocationPermission()) {
                    requestLocationPermission();        // prompt user if permission not granted
                    return;
                }
                if (!isLocationEnabled()) {
                    ensureLocationSettings();
                    return;
                }


                // With simplified IMPS beneficiaries enabled, the server validates the beneficiary
                // first, and its reply then runs the location refresh and form validation.
                // Otherwise those two run at once.
                if (AppPreferences.getMobFSimplifiedImpsBeneficiary(context))
                    validateBeneficiary();
                else {
                    loadLocationInfo();
                    validateForm();
                }
                break;
            case R.id.btn_confirm:
                // Confirming does not call the server. It only swaps the view to TPIN entry, and
                // the TPIN submit button starts the server checks.
                confirmLayout.setVisibility(View.GONE);
                selfAccountLayout.setVisibility(View.GONE);
                otpRegisterLayout.setVisibility(View.GONE);
                tpinLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_cancel:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.btn_otp_register:
                // The OTP check uses the same location checks as submit, so a fresh location is
                // loaded before each verification.
                if (!hasLocationPermission()) {
                    requestLocationPermission();
                    return;
                }
                if (!isLocationEnabled()) {
                    ensureLocationSettings();
                    return;
                }
                loadLocationInfo();
                verifyOtp();
                break;
            case R.id.btn_otpcancel:
                // Cancelling stops the countdown before leaving, so its ticks no longer update
                // this view.
                if (otpTimer != null) {
                    otpTimer.cancel();
                }
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.text_resendotp:
                // The resend link is hidden once pressed, and a new OTP is requested.
                resendOtpLayout.setVisibility(View.GONE);
                sendOtp();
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

    private void ensureLocationSettings() {
        checkLocationSettings(context, requireActivity());
    }

    /**
     * Opens a date picker with a minimum date of now, so past days cannot be picked. The choice is
     * written both as selectedDate for the server and as dateDisplayText for display.
     */
    private void showDatePicker(String s) {
        try {
            // Create an instance of the Calendar class
            Calendar calendar = Calendar.getInstance();

            // Get the current year, month and day
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            final int day = calendar.get(Calendar.DAY_OF_MONTH);

            datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {

                    // Use the selected date
                    if ((monthOfYear + 1) < 10 && (monthOfYear + 1) > 0) {
                        if (dayOfMonth < 10 && dayOfMonth > 0) {
                            selectedDate = year + "-0" + (monthOfYear + 1) + "-0" + dayOfMonth;
                            dateDisplayText = "0" + dayOfMonth + "/0" + (monthOfYear + 1) + "/" + year;
                        } else {
                            dateDisplayText = dayOfMonth + "/0" + (monthOfYear + 1) + "/" + year;
                            selectedDate = year + "-" + "0" + (monthOfYear + 1) + "-" + dayOfMonth;
                        }
                    } else {
                        if (dayOfMonth < 10 && dayOfMonth > 0) {
                            selectedDate = year + "-" + (monthOfYear + 1) + "-0" + dayOfMonth;
                            dateDisplayText = "0" + dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                        } else {
                            selectedDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                            dateDisplayText = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                        }
                    }
                    startDateText.setText(dateDisplayText);


                }
            }, year, month, day);
            // Only allow future dates
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
            datePickerDialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * The dialog passes false for 24-hour view, so the clock is shown in 12-hour form. onTimeSet
     * still receives hourOfDay from 0 to 23.
     */
    private void showTimePicker(final String s) {
        try {
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    // Pads both parts to two digits. For example, hour 9 and minute 7 give
                    // "09:07".
                    String formattedHour = hourOfDay < 10 && hourOfDay >= 0 ? "0" + hourOfDay : String.valueOf(hourOfDay);
                    String formattedMinute = minute < 10 && minute >= 0 ? "0" + minute : String.valueOf(minute);
                    selectedTime = formattedHour + ":" + formattedMinute;
                    startTimeText.setText(selectedTime);
                }
            }, hour, minute, false).show();

        } catch (Exception ignored) {
        }
    }

    /**
     * A checkNetwork result of 0 is the only one that proceeds. The request sends the product
     * code, customer, debit account and amount with transfer type IMPS, and a SUCCESS reply opens
     * the confirmation view.
     */
    private void checkTransactionLimit() {
        if (networkChecker.checkNetwork(context) == 0) {
            amount = amountInput.getText().toString().trim();
            uiHelper.hideKeyboard(context);
            RequestParams requestParams = new RequestParams();
            requestParams.setProductCode(productCode);
            requestParams.setCustomerNumber(customerNumber);
            requestParams.setTransferType("IMPS");
            requestParams.setDebitAccountNumber(accountNumber);
            requestParams.setTransferAmount(amount);


            requestParams.setCustomerNumber(customerNumber);
            DialogHelper.showProgressDialog(context);
            currentTask = new ServerRequestTask(context, requestCallback,
                    "https://bank.example/app/getTransactionLimitCheck",
                    "getTransactionLimitCheck",
                    requestParams);
            currentTask.execute();
        } else {
            DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");

        }
    }

    /**
     * Runs without a network check and shows the progress dialog until requestCallback dismisses
     * it. The reply fills beneficiaries.
     */
    private void fetchBeneficiaries(String cifId) {

        DialogHelper.showProgressDialog(context);
        RequestParams requestValues = new RequestParams();
        requestValues.setCustomerNumber(cifId);

        currentTask = new ServerRequestTask(context, requestCallback,
                "https://bank.example/app/getAllSimplifiedImpsBeneficiary_PayMOB",
                "getAllSimplifiedImpsBeneficiary_PayMOB",
                requestValues);
        currentTask.execute();

    }

    /**
     * Allows verification only while otpAttempts is below three. For example, after three rejected
     * codes, the next press shows the attempts message with the OTP tag, which pops the fragment.
     */
    private void verifyOtp() {
        if (networkChecker.checkNetwork(context) == 0) {
            if (otpAttempts < 3) {
                enteredOtp = otpInput.getText().toString().trim();
                // An empty box or one with fewer than six digits is refused locally, with an error
                // on the field and no request sent.
                if (enteredOtp.isEmpty()) {
                    InputValidator.focusView(otpInput, context);
                    otpInput.setError(getString(R.string.err_msg_otp));
                } else if (enteredOtp.length() < 6) {
                    InputValidator.focusView(otpInput, context);
                    otpInput.setError(getString(R.string.err_msg_otpdigit));
                } else {
                    RequestParams requestValues = new RequestParams();
                    requestValues.setMobileNumber(mobileNumber);
                    requestValues.setCustomerNumber(customerNumber);
                    DialogHelper.showProgressDialog(context);
                    requestValues.setOtp(enteredOtp);
                    requestValues.setOtpPurpose("TRANSACTION");
                    requestValues.setImei(deviceImei);
                    // Sends back the requestOtpTime from the sendOTPServer_MOB reply. It is null
                    // if that reply never arrived.
                    requestValues.setRequestOtpTime(requestOtpTime);
                    currentTask = new ServerRequestTask(context, requestCallback,
                            "https://bank.example/app/verifyOTP_MOB",
                            "verifyOTP_MOB",
                            requestValues);
                    currentTask.execute();
                }
            } else {
                DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, context, getString(R.string.err_otp_attemt), "OTP");
            }
        } else {
            DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }


    /**
     * The register button stays disabled until requestCallback re-enables it, which blocks a
     * second transfer from a double tap.
     */
    private void onOtpVerified() {
        registerButton.setEnabled(false);
        uiHelper.hideKeyboard(context);
        DialogHelper.showProgressDialog(context);
        submitImpsTransfer();
    }

    /**
     * Sends the transfer with the details gathered across the flow. The progress dialog is already
     * open from onOtpVerified.
     */
    private void submitImpsTransfer() {

        if (networkChecker.checkNetwork(context) == 0) {
            RequestParams requestValues = new RequestParams();
            requestValues.setCustomerNumber(customerNumber);
            requestValues.setBeneficiaryName(beneficiaryName);
            requestValues.setDebitAccountNumber(accountNumber);
            requestValues.setBeneficiaryAccount(debitAccountInfo != null ? debitAccountInfo.getBeneficiaryAccount() : "");
            requestValues.setBeneficiaryMobile(beneficiaryMobile);
            requestValues.setTransferAmount(amount);
            requestValues.setRemarks(remarks);
            requestValues.setTransferLimit(transferLimit);
            requestValues.setScheduleFlag(scheduleFlag);
            // Appends seconds to the picked date and time. For example, Y-03-05 and 09:07 give
            // "Y-03-05 09:07:00". With nothing picked, the string is " :00" and scheduleFlag is
            // "0".
            requestValues.setScheduleDateTime(selectedDate + " " + selectedTime + ":00");
            requestValues.setScheduleTime(selectedTime);
            currentTask = new ServerRequestTask(context, requestCallback,
                    "https://bank.example/app/otherBankSimplifiedIMPSP2PTransfer_MOB",
                    "otherBankSimplifiedIMPSP2PTransfer_MOB",
                    requestValues);
            currentTask.execute();
        } else {
            // When offline, the progress dialog opened by onOtpVerified is closed and the register
            // button re-enabled, since no reply will arrive to do it.
            DialogHelper.dismissProgressDialog();
            registerButton.setEnabled(true);
            DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * The TPIN is checked locally first, and only a valid one disables the button and goes to the
     * server. A matching JSON reply leads on to sendOtp.
     */
    private void submitTpin() {
        if (networkChecker.checkNetwork(context) == 0) {

            if (!InputValidator.validateTpin(tpinInput, context, coordinatorLayout)) {
                return;
            }

            String pinInput = tpinInput.getText().toString().trim();
            tpinSubmitButton.setEnabled(false);
            DialogHelper.showProgressDialog(context);
            uiHelper.hideKeyboard(context);
            RequestParams requestValues = new RequestParams();

            requestValues.setCustomerNumber(customerNumber);
            requestValues.setTpin(pinInput);
            requestValues.setTpinPurpose("Transaction");
            currentTask = new ServerRequestTask(context, requestCallback,
                    "https://bank.example/app/check_TPIN_NEW_MOB",
                    "check_TPIN_NEW_MOB",
                    requestValues);
            currentTask.execute();
        } else {
            DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }


    /**
     * Runs without a network check and disables the register button until a reply arrives. The
     * beneficiary fields are sent only when a beneficiary has been chosen, and the transfer type
     * is P2P.
     */
    private void validateBeneficiary() {

        DialogHelper.showProgressDialog(context);
        registerButton.setEnabled(false);
        uiHelper.hideKeyboard(context);
        RequestParams requestValues = new RequestParams();
        requestValues.setCustomerNumber(customerNumber);
        requestValues.setDebitAccountNumber(accountNumber);
        if (debitAccountInfo != null) {
            requestValues.setBeneficiaryMobile(debitAccountInfo.getBeneficiaryMobile());
            requestValues.setBeneficiaryAccount(debitAccountInfo.getBeneficiaryAccount());
            requestValues.setTransferLimit(debitAccountInfo.getTransferLimit());
            requestValues.setBeneficiaryName(debitAccountInfo.getBeneficiaryName());
        }
        requestValues.setTransferType("P2P");

        currentTask = new ServerRequestTask(context, requestCallback,
                "https://bank.example/app/otherBankIMPSBeneValidation_MOB",
                "otherBankIMPSBeneValidation_MOB",
                requestValues);
        currentTask.execute();
    }

    /**
     * Used both after a valid TPIN and for a resend. The confirm button is disabled until a reply,
     * and the OTP box is cleared. The current timestamp goes out as the request time, and the
     * server's echo of it is stored from the reply.
     */
    private void sendOtp() {
        if (networkChecker.checkNetwork(context) == 0) {
            step = "first";
            confirmButton.setEnabled(false);
            uiHelper.hideKeyboard(context);
            RequestParams requestValues = new RequestParams();
            requestValues.setMobileNumber(mobileNumber);
            otpInput.setText("");

            requestValues.setCustomerNumber(customerNumber);
            DialogHelper.showProgressDialog(context);
            requestValues.setImei(deviceImei);
            requestValues.setRequestOtpTime(UiHelper.currentTimestamp());
            requestValues.setOtpPurpose("TRANSACTION");

            currentTask = new ServerRequestTask(context, requestCallback,
                    "https://bank.example/app/sendOTPServer_MOB",
                    "sendOTPServer_MOB",
                    requestValues);
            currentTask.execute();

        } else {
            DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * On the confirmation stage, back returns to the entry form and hides the TPIN view. On the
     * first stage it pops the fragment. Any OTP countdown is stopped in both cases.
     */
    private void handleBack() {
        if (otpTimer != null)
            otpTimer.cancel();
        uiHelper.hideKeyboard(context);
        if (step.equalsIgnoreCase("second")) {
            step = "first";
            submitButton.setEnabled(true);
            confirmLayout.setVisibility(View.GONE);
            selfAccountLayout.setVisibility(View.VISIBLE);

            tpinLayout.setVisibility(View.GONE);

        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Fills the OTP box from the message extra of local "otp" broadcasts. It throws if a broadcast
     * arrives without an action.
     */
    private final BroadcastReceiver otpReceiver = new BroadcastReceiver() {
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
     * Shows the network message through showResponseAndFinish as soon as no active connected
     * network is found. It uses the fragment's own context, not the receiver's context.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null
                    && activeNetwork.isConnected();
            if (!isConnected) {
                DialogHelper.showResponseAndFinish(dialogListener, uiHelper, themeColor, PersonToBankFragment.this.context, getString(R.string.netconnect), "INTERNET");
            }
        }
    };
}
