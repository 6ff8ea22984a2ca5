/*
 * Runs the whole flow for opening a recurring deposit from one of the customer's savings accounts,
 * inside a single layout whose sections (deposit form, quote, nominee, TPIN, OTP) are shown and
 * hidden in turn. The user picks an account, amount and tenure, gets a quote, enters nominee
 * details, then passes a TPIN check and an OTP check before the deposit is opened. Every server
 * call reports to one shared listener that dispatches on the action code and starts the next
 * request: open, then an optional standing instruction, then the nomination. Fields such as stage,
 * amount, the quote values and the new deposit number carry state between those callbacks. A
 * closing dialog offers the receipt as a PDF download.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.altetix.cedge.cedge.activity.HomeMainActivity;
import com.altetix.cedge.cedge.activity.PriPolicyAct;
import com.altetix.cedge.cedge.activity.SSS;
import com.altetix.cscb.cscb.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Acts as the click listener for every button registered in onCreateView, so one switch in onClick
 * routes all taps. The anonymous listeners and receivers further down are fields so they can be
 * handed to helpers and request tasks and, for the receivers, unregistered later.
 */
public class RecurringDepositFragment extends Fragment implements View.OnClickListener {
    private TextView accountNumberText;
    private AlertDialog pdfDialog, successDialog, responseDialog;
    String printNomineeFlag;
    /**
     * Backing list for the debit-account picker, rebuilt by parseAccountsResponse. It holds a
     * single placeholder entry with a zero balance when the login response lists no open saving
     * accounts.
     */
    private ArrayList<ItemRecord> accounts;
    private String accountNumber;
    private CheckBox standingInstructionCheck;
    private EditText tpinEdit;
    private String accountDescription;
    TextView timerText;
    private Button tpinSubmitButton;
    private double balance;
    private LinearLayout tpinLayout;
    private Spinner monthSpinner, yearSpinner;
    ImageView otpEyeHideIcon, otpEyeShowIcon;
    private LinearLayout detailsLayout;
    private ImageView tpinEyeShowIcon, tpinEyeHideIcon;
    private String profileData;
    /**
     * Status of the selected debit account. The check button refuses to go on when it equals INOP
     * or DRMT, ignoring case, and it stays unset until an account is chosen or auto-selected.
     */
    String accountStatus;
    private String depositType;
    EditText nomineeNameEdit, nomineeAddressEdit, nomineeAddress2Edit, nomineeAddress3Edit, nomineeAddress4Edit, nomineeMobileEdit, guardianNameEdit, guardianAddressEdit, guardianAddress2Edit, guardianAddress3Edit, guardianMobileEdit;
    TextView rateOfInterestLink, termsLink;
    /**
     * Month selection as a string from "0" to "11"; together with tenureYears it is joined as
     * "years,months" in requests, e.g. 2 years and 3 months becomes "2,3".
     */
    private String tenureMonths;
    RadioGroup typeRadioGroup;
    /**
     * Year selection as a string from "0" to "10", set by the year spinner listener.
     */
    private String tenureYears;
    /**
     * Deposit amount read from the amount field when the quote is requested, then reused unchanged
     * by the open, standing instruction and receipt requests.
     */
    private String amount;
    private String customerNumber;
    private TextView otpDescriptionText, maturityDateText, depositTypeText, debitAccountNumberText, accountTypeText, amountText, tenureText, rateText, maturityAmountText;
    private Button confirmButton, cancelButton;
    private RadioButton openNewAccountRadio, maturityRadio;
    TextView nomineeDobText, guardianMobileText, nomineeMobileText, nomineeNameText, nomineeDobDisplay, nomineeAddressDisplay, nomineeRelationText, guardianNameText, guardianAddressText;
    private RelativeLayout recurringDepositLayout;
    private Button checkButton;
    private ServerRequestTask task;
    private String themeColor;
    private NetworkChecker networkChecker;
    /**
     * Set to "1" or "0" by the minor spinner and sent as the minor flag of the nomination;
     * validateNomineeForm asks for a birth date and possibly guardian details only when it is "1".
     */
    String isMinor;
    private Button otpRegisterButton;
    private EditText otpEdit;
    private String otpValue;
    String nomineeName, nomineeAddress, nomineeAddress2, nomineeAddress3, nomineeAddress4, nomineeMobile, nomineeDob, nomineeRelation;
    private LinearLayout otpLayout, resendOtpLayout, termsContainer;
    /**
     * The quote values rateOfInterest, maturityDate and maturityAmount come from the enquiry reply
     * and are reused when opening, adding the standing instruction and building receipts.
     * maskedOtp holds the decrypted mobile number in full, and lastResponse holds the raw
     * open-deposit reply.
     */
    private String rateOfInterest, maturityDate, maturityAmount, maskedOtp, lastResponse;
    private CoordinatorLayout coordinatorLayout;
    private String deviceImei, deviceKey;
    Spinner userTypeSpinner, nomineeRelationSpinner, printNomineeSpinner;
    private CheckBox seniorCitizenCheck;
    RelativeLayout minorLayout, nomineeLayout;
    /**
     * Either "first" or "second": handleBack returns to the deposit form when it is "second" and
     * otherwise leaves the fragment. Every server reply resets it to "first", and only the enquiry
     * reply and collectNomineeInputs set it back to "second".
     */
    private String stage;
    private CheckBox termsCheck;
    TableLayout guardianTable;
    private EditText amountEdit;
    /**
     * Name of the last receipt PDF written by downloadListener; showOpenPdfDialog rebuilds the
     * file path from it.
     */
    private String receiptFileName;
    private Context context;
    private String tenureDisplay;
    private Button addSubmitButton;
    private UiHelper sessionHelper;
    private String toDate, selectedDate;
    /**
     * formattedDate is the nominee birth date in ddMMyyyy form, written by the date picker and
     * read by the adult check and the nomination request.
     */
    private String branchCode, formattedDate;
    private RelativeLayout amountLayout;
    /**
     * Holds the beneficiary account number from the open-deposit reply, i.e. the account created
     * by the deposit; the standing instruction, nomination and receipt requests all use it.
     */
    private String debitAccountNumber;
    private RelativeLayout confirmLayout;
    /**
     * Counts OTP replies whose OtpSuccess is false; verifyOtp stops sending once it reaches 3.
     */
    private int otpAttempts = 0;
    /**
     * Request time returned with the sent OTP; verifyOtp echoes it back so the server can pair the
     * check with that OTP. Empty until the first OTP reply arrives.
     */
    private String otpRequestTime = "";
    /**
     * Index of the chosen account in the picker list, -1 when none; handed to the picker so it can
     * mark the current choice.
     */
    private int selectedAccountIndex = -1;
    CountDownTimer otpTimer = null;
    String guardianMobile = "", guardianName = "", nomineeDetails = "", guardianAddress = "", guardianAddress2 = "", guardianAddress3 = "";
    /**
     * Raw open-deposit reply stored by prepareNomineeRequest and parsed later by
     * showDepositSuccessDialog; empty until the deposit has been opened.
     */
    String pendingAction = "";

    /**
     * Keeps the host context in a field before the superclass call; onCreateView and most helpers
     * below depend on it being set.
     */
    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_recurringdeposit, container, false);
        sessionHelper = new UiHelper();
        networkChecker = new NetworkChecker();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the context here and unregistered in onDestroy, so a loss of connectivity
        // shows a dialog at any point while the fragment exists.
        context.registerReceiver(networkReceiver, filter);
        AppPreferences.getHeaderDark(context);
        // The header colour string feeds Color.parseColor below, so it must be in a form that
        // method accepts or styling the header throws.
        themeColor = AppPreferences.getHeaderlight(context);
        CryptoHelper cryptor = new CryptoHelper();
        try {
            // Each stored value is decrypted with a key built from the stored key material plus a
            // part derived from the device id. If any call throws, the values after it stay null
            // and the catch reports nothing.
            profileData = cryptor.decrypt(AppPreferences.getProfileData(context), CryptoHelper.buildKey(
                    AppPreferences.getKeyMaterial(context), UiHelper.toKeyPart(UiHelper.getDeviceId(context))));
            branchCode = cryptor.decrypt(AppPreferences.getBranchCode(context), CryptoHelper.buildKey(
                    AppPreferences.getKeyMaterial(context), UiHelper.toKeyPart(UiHelper.getDeviceId(context))));
            toDate = cryptor.decrypt(AppPreferences.getToDate(context), CryptoHelper.buildKey(
                    AppPreferences.getKeyMaterial(context), UiHelper.toKeyPart(UiHelper.getDeviceId(context))));
            customerNumber = cryptor.decrypt(AppPreferences.getCustomerNumber(context), CryptoHelper.buildKey(
                    AppPreferences.getKeyMaterial(context), UiHelper.toKeyPart(UiHelper.getDeviceId(context))));
            deviceImei = cryptor.decrypt(AppPreferences.getImeiNumber(context), CryptoHelper.buildKey(
                    AppPreferences.getKeyMaterial(context), UiHelper.toKeyPart(UiHelper.getDeviceId(context))));
            deviceKey = cryptor.decrypt(AppPreferences.getDeviceKey(context), CryptoHelper.buildKey(
                    AppPreferences.getKeyMaterial(context), UiHelper.toKeyPart(UiHelper.getDeviceId(context))));
        } catch (Exception e) {
        }
        // The fragment starts on the deposit form, so back leaves the screen until the quote is
        // shown.
        stage = "first";
        standingInstructionCheck = rootView.findViewById(R.id.check_standingInstru);
        // Ticked by default, so after the deposit opens a standing instruction request is sent
        // unless the user unticks it.
        standingInstructionCheck.setChecked(true);
        resendOtpLayout = rootView.findViewById(R.id.llay_resend_otp);
        TextView resendOtpText = rootView.findViewById(R.id.text_resendotp);
        otpDescriptionText = rootView.findViewById(R.id.text_otp_descrption);
        otpLayout = rootView.findViewById(R.id.llay_otpregister);
        otpRegisterButton = rootView.findViewById(R.id.btn_otp_register);
        Button otpCancelButton = rootView.findViewById(R.id.btn_otpcancel);
        otpEdit = rootView.findViewById(R.id.edit_otp);
        recurringDepositLayout = rootView.findViewById(R.id.rlay_recurringdeposit);
        amountLayout = rootView.findViewById(R.id.rlay_amountlayout);
        confirmLayout = rootView.findViewById(R.id.rlay_confirm_recurringdeposit);
        amountEdit = rootView.findViewById(R.id.edit_amount);
        checkButton = rootView.findViewById(R.id.btn_recrurring_check);
        RelativeLayout homeButton = rootView.findViewById(R.id.img_home);
        RelativeLayout switchAccountLayout = rootView.findViewById(R.id.rlay_header);
        TextView headerText = rootView.findViewById(R.id.text_header);
        RelativeLayout backButton = rootView.findViewById(R.id.img_back);
        RelativeLayout debitAccountLayout = rootView.findViewById(R.id.rlay_debitacc_new);
        accountNumberText = rootView.findViewById(R.id.text_display);
        monthSpinner = rootView.findViewById(R.id.spin_month);
        yearSpinner = rootView.findViewById(R.id.spin_year);
        debitAccountNumberText = rootView.findViewById(R.id.text_debit_acc_num_display);
        accountTypeText = rootView.findViewById(R.id.text_account_type_display);
        amountText = rootView.findViewById(R.id.text_amount_display);
        tenureText = rootView.findViewById(R.id.text_tenure_display);
        rateText = rootView.findViewById(R.id.text_rateofinterest_Display);
        maturityAmountText = rootView.findViewById(R.id.text_maturityamt_Display);
        depositTypeText = rootView.findViewById(R.id.text_typeofdeposit_Display);
        maturityDateText = rootView.findViewById(R.id.text_matruirtydate_Display);
        cancelButton = rootView.findViewById(R.id.btn_cancel);
        confirmButton = rootView.findViewById(R.id.btn_confirm);
        openNewAccountRadio = rootView.findViewById(R.id.radio_open_new_acc);
        maturityRadio = rootView.findViewById(R.id.radio_maturity_acc);
        coordinatorLayout = rootView.findViewById(R.id.coordinatorLayout);
        seniorCitizenCheck = rootView.findViewById(R.id.check_seniorcitizen);
        timerText = rootView.findViewById(R.id.timer);
        otpEyeShowIcon = rootView.findViewById(R.id.otp_eyeshow);
        otpEyeHideIcon = rootView.findViewById(R.id.otp_eyehide);
        tpinEyeShowIcon = rootView.findViewById(R.id.tpin_eyeshow);
        tpinEyeHideIcon = rootView.findViewById(R.id.tpin_eyehide);
        tpinLayout = rootView.findViewById(R.id.llay_tpin);
        tpinEdit = rootView.findViewById(R.id.edit_profile_password);
        tpinSubmitButton = rootView.findViewById(R.id.tpin_btn_submit);
        rateOfInterestLink = rootView.findViewById(R.id.rateofinterestlink);
        typeRadioGroup = rootView.findViewById(R.id.radiogroup);
        nomineeLayout = rootView.findViewById(R.id.llay_nomiee);
        nomineeNameEdit = rootView.findViewById(R.id.editNomineeName);
        nomineeAddressEdit = rootView.findViewById(R.id.editNomineeAddress);
        nomineeAddress2Edit = rootView.findViewById(R.id.editNomineeAddress2);
        nomineeAddress3Edit = rootView.findViewById(R.id.editNomineeAddress3);
        nomineeAddress4Edit = rootView.findViewById(R.id.editNomineeAddress4);
        nomineeRelationSpinner = rootView.findViewById(R.id.spin_nominerelation);
        nomineeMobileEdit = rootView.findViewById(R.id.editNomineMobile);
        guardianNameEdit = rootView.findViewById(R.id.editGaurdianName);
        guardianAddressEdit = rootView.findViewById(R.id.editGaurdianAddrss);
        guardianAddress2Edit = rootView.findViewById(R.id.editGaurdianAddrss2);
        guardianAddress3Edit = rootView.findViewById(R.id.editGaurdianAddrss3);
        guardianMobileEdit = rootView.findViewById(R.id.editGaurdMobile);
        nomineeDobText = rootView.findViewById(R.id.textNomineeDob);
        nomineeNameText = rootView.findViewById(R.id.text_nominename_display);
        nomineeDobDisplay = rootView.findViewById(R.id.text_nominedob_display);
        nomineeAddressDisplay = rootView.findViewById(R.id.text_nomiaddress_display);
        nomineeRelationText = rootView.findViewById(R.id.text_nomrelation_Display);
        nomineeMobileText = rootView.findViewById(R.id.text_nommobieno_Display);
        guardianNameText = rootView.findViewById(R.id.text_gaurname_Display);
        guardianAddressText = rootView.findViewById(R.id.text_gauaddress_Display);
        guardianMobileText = rootView.findViewById(R.id.text_gaumobileno_Display);
        addSubmitButton = rootView.findViewById(R.id.btn_add_submit);
        printNomineeSpinner = rootView.findViewById(R.id.spin_nomieeprint);
        userTypeSpinner = rootView.findViewById(R.id.spin_usertype);
        minorLayout = rootView.findViewById(R.id.rlayminor);
        guardianTable = rootView.findViewById(R.id.tablaygaudrian);
        detailsLayout = rootView.findViewById(R.id.linearLayout1);
        termsContainer = rootView.findViewById(R.id.ll_termAndConditions);
        termsCheck = rootView.findViewById(R.id.checkboxTermCondition);
        termsLink = rootView.findViewById(R.id.text_terms_conditons);

        // All buttons and tappable texts share this fragment as listener; onClick tells them apart
        // by view id.
        checkButton.setOnClickListener(this);

        homeButton.setOnClickListener(this);
        tpinEyeShowIcon.setOnClickListener(this);
        tpinEyeHideIcon.setOnClickListener(this);
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        debitAccountLayout.setOnClickListener(this);

        otpCancelButton.setOnClickListener(this);
        otpRegisterButton.setOnClickListener(this);
        resendOtpText.setOnClickListener(this);

        otpEyeShowIcon.setOnClickListener(this);
        otpEyeHideIcon.setOnClickListener(this);
        addSubmitButton.setOnClickListener(this);
        nomineeDobText.setOnClickListener(this);

        tpinSubmitButton.setOnClickListener(this);
        rateOfInterestLink.setOnClickListener(this);
        termsLink.setOnClickListener(this);
        detailsLayout.setVisibility(View.VISIBLE);

        // Applies the theme colour to buttons, the status bar, the header and the resend text so
        // the screen matches the stored header colour.
        sessionHelper.applyButtonColor(checkButton, themeColor);
        sessionHelper.applyButtonColor(tpinSubmitButton, themeColor);
        sessionHelper.applyStatusBarColor(context, themeColor);
        switchAccountLayout.setBackgroundColor(Color.parseColor(themeColor));
        sessionHelper.applyButtonColor(addSubmitButton, themeColor);
        sessionHelper.applyButtonColor(confirmButton, themeColor);
        sessionHelper.applyButtonColor(otpRegisterButton, themeColor);
        resendOtpText.setTextColor(Color.parseColor(themeColor));
        headerText.setText(getString(R.string.text_recuringdeposit));

        List<String> monthsList = new ArrayList<>();

        // Months 0 to 11 only, so whole years are chosen on the year spinner; a tenure of 0 years
        // and 0 months is refused in validateDepositInputs.
        for (int i = 0; i < 12; i++) {
            monthsList.add(String.valueOf(i));
        }
        ArrayAdapter<String> monthAdapter = new ArrayAdapter<>(context,
                R.layout.layout_spinner, R.id.txt, monthsList);
        monthSpinner.setAdapter(monthAdapter);
        monthSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(final AdapterView<?> parent, View view, int position, long id) {
                        // Stores the text of the chosen item, which equals the month count since
                        // the list holds the numbers themselves.
                        tenureMonths = parent.getItemAtPosition(position).toString();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

        List<String> yearsList = new ArrayList<>();

        // Years 0 to 10, stored as text by the listener below in the same way as months.
        for (int i = 0; i < 11; i++) {
            yearsList.add(String.valueOf(i));
        }
        ArrayAdapter<String> yearsAdapter = new ArrayAdapter<>(context,
                R.layout.layout_spinner, R.id.txt, yearsList);
        yearSpinner.setAdapter(yearsAdapter);
        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, View view, int position, long id) {
                tenureYears = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        sessionHelper.styleSpinner(yearSpinner, context);
        sessionHelper.styleSpinner(monthSpinner, context);
        InputValidator.configureAmountField(amountEdit);
        // The stored mobile number is decrypted for the OTP description; parseAccountsResponse at
        // the end of this method sets maskedOtp again from the login response.
        if (AppPreferences.getMobileNumber(context) != null && !AppPreferences.getMobileNumber(context).isEmpty()) {
            try {
                maskedOtp = cryptor.decrypt(AppPreferences.getMobileNumber(context), CryptoHelper.buildKey(
                        AppPreferences.getKeyMaterial(context), UiHelper.toKeyPart(UiHelper.getDeviceId(context))));
            } catch (Exception e) {
            }
            maskOtpDisplay();
        }
        List<String> userTypes = new ArrayList<>();
        userTypes.add("No");
        userTypes.add("Yes");

        ArrayAdapter<String> rpinTypeAdapter = new ArrayAdapter<>(context,
                R.layout.layout_spinner, R.id.txt, userTypes);
        userTypeSpinner.setAdapter(rpinTypeAdapter);
        userTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, View view, int position, long id) {
                isMinor = parent.getItemAtPosition(position).toString();

                // The spinner shows "No" and "Yes"; the choice is turned into "0" or "1" and the
                // guardian section is shown only for "1".
                if (isMinor.equalsIgnoreCase("Yes")) {
                    isMinor = "1";
                    minorLayout.setVisibility(View.VISIBLE);
                } else {
                    isMinor = "0";
                    minorLayout.setVisibility(View.GONE);
                    // Choosing "No" clears the birth date and guardian inputs so earlier entries
                    // are not picked up by collectNomineeInputs.
                    nomineeDobText.setText("");
                    guardianNameEdit.setText("");
                    guardianAddressEdit.setText("");
                    guardianAddress2Edit.setText("");
                    guardianAddress3Edit.setText("");
                    guardianMobileEdit.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        List<String> printNominee = new ArrayList<>();
        printNominee.add("No");
        printNominee.add("Yes");
        // Defaults to "N", matching the first item "No", and is turned into "Y" or "N" on each
        // selection.
        printNomineeFlag = "N";
        ArrayAdapter<String> rpinPrintType = new ArrayAdapter<>(context,
                R.layout.layout_spinner, R.id.txt, printNominee);
        printNomineeSpinner.setAdapter(rpinPrintType);
        printNomineeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, View view, int position, long id) {
                printNomineeFlag = parent.getItemAtPosition(position).toString();
                if (printNomineeFlag.equalsIgnoreCase("Yes")) {
                    printNomineeFlag = "Y";
                } else {
                    printNomineeFlag = "N";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Relationship choices come from a string array resource; the chosen text is sent as is
        // and checked by validateSpinnerSelection.
        String[] nomirelation = getResources().getStringArray(R.array.nomiee);
        ArrayAdapter<String> NomiRelation = new ArrayAdapter<>(context,
                R.layout.layout_spinner, R.id.txt, nomirelation);
        nomineeRelationSpinner.setAdapter(NomiRelation);
        nomineeRelationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, View view, int position, long id) {
                nomineeRelation = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        String riValue = AppPreferences.getRateOfInterestEnabled(context);
        // The rate-of-interest link stays hidden unless the stored flag equals "Yes", ignoring
        // case.
        if (riValue.equalsIgnoreCase("Yes")) {
            rateOfInterestLink.setVisibility(View.VISIBLE);
        }
        amountEdit.setFilters(new InputFilter[]{InputFilters.amountFilter()});
        // setFilters replaces the whole filter array, so the following call is the one that
        // applies: digits only, at most six characters. The TPIN field below is set up the same
        // way.
        otpEdit.setFilters(new InputFilter[]{InputFilters.digitFilter()});

        otpEdit.setFilters(new InputFilter[]{InputFilters.digitFilter(), new InputFilter.LengthFilter(6)});

        tpinEdit.setFilters(new InputFilter[]{InputFilters.digitFilter()});
        tpinEdit.setFilters(new InputFilter[]{InputFilters.digitFilter(), new InputFilter.LengthFilter(6)});
        // Runs last because it writes into views looked up above and may auto-select the only
        // account.
        parseAccountsResponse();
        return rootView;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.img_home:
                // Leaves the whole host activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.rlay_debitacc_new:
                // Opens the account picker; the choice comes back through accountSelectListener,
                // which fills the account fields and shows the amount section.
                DialogHelper.showDebitAccountPicker(
                        accounts,
                        context,
                        R.layout.alert_debit_account_details,
                        accountSelectListener,
                        selectedAccountIndex
                );
                break;
            // The show icon switches the OTP field to masked numeric input and swaps in the hide
            // icon; the hide case below makes the digits visible again. The TPIN pair works the
            // same way.
            case R.id.otp_eyeshow:
                otpEyeHideIcon.setVisibility(View.VISIBLE);
                otpEyeShowIcon.setVisibility(View.GONE);
                otpEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            case R.id.otp_eyehide:
                otpEyeHideIcon.setVisibility(View.GONE);
                otpEyeShowIcon.setVisibility(View.VISIBLE);
                otpEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case R.id.tpin_eyeshow:
                tpinEyeHideIcon.setVisibility(View.VISIBLE);
                tpinEyeShowIcon.setVisibility(View.GONE);
                tpinEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            case R.id.tpin_eyehide:
                tpinEyeHideIcon.setVisibility(View.GONE);
                tpinEyeShowIcon.setVisibility(View.VISIBLE);
                tpinEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case R.id.btn_cancel:
            case R.id.btn_otpcancel:
                // Both cancel buttons pop this fragment off the back stack without sending
                // anything.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.btn_recrurring_check:
                // Inoperative or dormant accounts, matched ignoring case, get a FAIL dialog, which
                // leaves the user on the form; other statuses go on to validation.
                if (accountStatus.equalsIgnoreCase("INOP") || accountStatus.equalsIgnoreCase("DRMT")) {
                    String status = "This account is " + accountStatus;
                    DialogHelper.showResponseWithBankError(errorListener, sessionHelper,
                            themeColor, context, status, "FAIL");
                } else {
                    validateDepositInputs();
                }
                break;
            case R.id.btn_otp_register:
                verifyOtp();
                break;
            case R.id.btn_confirm:
                // Confirming the quote moves to the nominee section; the deposit itself is opened
                // only after TPIN and OTP pass.
                confirmLayout.setVisibility(View.GONE);
                recurringDepositLayout.setVisibility(View.GONE);
                nomineeLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.tpin_btn_submit:
                submitTpinCheck();
                break;

            case R.id.rateofinterestlink:
                openRateOfInterestPolicy();
                break;

            case R.id.text_terms_conditons:
                openPrivacyPolicy();
                break;

            case R.id.btn_add_submit:
                validateNomineeForm();
                break;

            case R.id.textNomineeDob:
                showDatePicker("NomineeDate");
                break;

            case R.id.text_resendotp:
                // The resend link hides itself and asks for a fresh OTP through the same request
                // used after the TPIN check.
                resendOtpLayout.setVisibility(View.GONE);
                requestServerOtp();
                break;

            case R.id.img_back:
                // The header back button goes through handleBack so that an open quote or TPIN
                // step returns to the form rather than leaving.
                handleBack();
                break;
        }
    }

    /**
     * Starts PriPolicyAct with a page key extra; openRateOfInterestPolicy starts the same activity
     * with a different key.
     */
    private void openPrivacyPolicy() {
        Intent i = new Intent(context, PriPolicyAct.class);
        i.putExtra("FromWhichPage", "FD_RD_PRIVACY_POLICY");
        startActivity(i);
    }

    /**
     * Copies the nominee and guardian inputs into fields, because the nomination request is sent
     * only later, after the TPIN, OTP and open-deposit calls succeed; then it shows the TPIN
     * section.
     */
    private void collectNomineeInputs() {
        nomineeName = nomineeNameEdit.getText().toString().trim();
        nomineeAddress = nomineeAddressEdit.getText().toString().trim();
        nomineeAddress2 = nomineeAddress2Edit.getText().toString().trim();
        nomineeAddress3 = nomineeAddress3Edit.getText().toString().trim();
        nomineeAddress4 = nomineeAddress4Edit.getText().toString().trim();
        nomineeMobile = nomineeMobileEdit.getText().toString().trim();
        nomineeDob = nomineeDobText.getText().toString().trim();
        guardianName = guardianNameEdit.getText().toString().trim();
        guardianAddress = guardianAddressEdit.getText().toString().trim();
        guardianAddress2 = guardianAddress2Edit.getText().toString().trim();
        guardianAddress3 = guardianAddress3Edit.getText().toString().trim();
        guardianMobile = guardianMobileEdit.getText().toString().trim();

        // Marks the flow as past the form, so back from the TPIN screen returns to the deposit
        // form.
        stage = "second";
        recurringDepositLayout.setVisibility(View.GONE);
        confirmLayout.setVisibility(View.GONE);
        otpLayout.setVisibility(View.GONE);
        nomineeLayout.setVisibility(View.GONE);
        tpinLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the deposit type from the radios, validates the amount, refuses a zero tenure, sets
     * the confirm and cancel buttons for the chosen type and then asks the server for a quote.
     */
    private void validateDepositInputs() {
        if (openNewAccountRadio.isChecked()) {
            depositType = "opennewaccount";
        } else if (maturityRadio.isChecked()) {
            depositType = "matruity";
        }
        if (!InputValidator.validateAmount(amountEdit, context, coordinatorLayout))
            return;
        // Both spinners at zero is refused with a toast; any other pair, e.g. 0 years and 6
        // months, goes on.
        if (tenureYears.equalsIgnoreCase("0") && tenureMonths.equalsIgnoreCase("0")) {
            Toast.makeText(context, getString(R.string.year_only_ccondtions), Toast.LENGTH_SHORT).show();
        } else {
            // The type strings are compared as spelled in validateDepositInputs. For the maturity
            // choice the quote is shown without confirm and cancel buttons, so the flow cannot
            // move on to the nominee step from that screen.
            if (depositType.equalsIgnoreCase("matruity")) {
                confirmButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
            } else {
                confirmButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
            }
            submitDepositEnquiry();
        }
    }

    /**
     * Opens a date picker that starts on today and writes the nominee birth date in two forms; the
     * dateType argument is not read.
     */
    private void showDatePicker(String dateType) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                (view, year1, month1, dayOfMonth) -> {
                    String formattedMonth;
                    String formattedDay;
                    // The picker month is zero-based, so one is added and single digits are
                    // padded; e.g. month index 2 and day 5 give "03" and "05".
                    if (month1 + 1 < 10 && month1 + 1 > 0)
                        formattedMonth = "0" + (month1 + 1);
                    else
                        formattedMonth = String.valueOf((month1 + 1));
                    if (dayOfMonth < 10 && dayOfMonth > 0)
                        formattedDay = "0" + dayOfMonth;
                    else
                        formattedDay = String.valueOf((dayOfMonth));

                    // The example gives "05/03/" plus the year for display and "0503" plus the
                    // year for formattedDate, which validateNomineeForm and the nomination request
                    // use.
                    selectedDate = (formattedDay) + "/" + (formattedMonth) + "/" + year1;
                    formattedDate = formattedDay + formattedMonth + year1;
                    nomineeDobText.setText(selectedDate);
                    nomineeDobText.setEnabled(true);
                }, year, month, day);
        // Caps the picker at the current time so a birth date cannot lie in the future.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    /**
     * Asks for the receipt PDF of the new deposit; DownloadTask reports to downloadListener, which
     * writes the returned bytes to a file.
     */
    private void downloadStatement() {
        // A result of 0 from checkConnection is treated as connected here and in every request
        // method; any other value shows the no-connection dialog.
        if (networkChecker.checkConnection(context) == 0) {
            // The OTP button stays disabled until a reply re-enables it through
            // downloadListener.onError or a later response.
            otpRegisterButton.setEnabled(false);
            DialogHelper.showProgressDialog(context);
            Log.i("RR", "TESTTTTTTT");
            RequestParams requestDTO = new RequestParams();
            requestDTO.setCustomerNumber(customerNumber);
            requestDTO.setRateOfInterest(rateOfInterest);
            requestDTO.setTenure(tenureDisplay);
            requestDTO.setMaturityAmount(maturityAmount);
            // The start date is today's date formatted by DateUtil with its "CreationDate"
            // pattern, while toDate comes from the decrypted stored value.
            String formattedDate = DateUtil.formatDateByType("CreationDate");
            requestDTO.setMaturityDate(maturityDate);
            // The beneficiary is the new deposit account from the open reply; accountNumber is the
            // savings account it was funded from.
            requestDTO.setBeneficiaryAccountNumber(debitAccountNumber);
            requestDTO.setToDate(toDate);
            requestDTO.setStartDate(formattedDate);
            requestDTO.setBranchCode(branchCode);
            requestDTO.setDepositType("RD");
            requestDTO.setAmount(amount);
            requestDTO.setRemarks("");
            requestDTO.setAccountNumber(accountNumber);
            requestDTO.setAccountType("RD");

            new DownloadTask(context, downloadListener, "https://bank.example/mb/downloadFDRDStatement_MOB", "downloadFDRDStatement_MOB", requestDTO)
                    .execute();
        } else {
            DialogHelper.showResponseWithBankError(errorListener, sessionHelper,
                    themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Reads the stored login response, re-stores the mobile number and token encrypted, and builds
     * the account list. It proceeds only when the response's device id matches the decrypted one,
     * and auto-selects the account when exactly one exists.
     */
    private void parseAccountsResponse() {
        String accountsResponse = AppPreferences.getLoginResponse(context);
        String savingName;

        accounts = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(accountsResponse);
            CryptoHelper cryptor = new CryptoHelper();

            // The mobile number and token are encrypted with the same key used for decryption
            // elsewhere, then written back to preferences.
            String mobile = cryptor.encrypt(jsonObject.getString("mobileNumber"), CryptoHelper.buildKey(
                    AppPreferences.getKeyMaterial(context), UiHelper.toKeyPart(UiHelper.getDeviceId(context))));
            AppPreferences.setMobileNumber(context, mobile);
            String token = cryptor.encrypt(jsonObject.getString("token"), CryptoHelper.buildKey(
                    AppPreferences.getKeyMaterial(context), UiHelper.toKeyPart(UiHelper.getDeviceId(context))));
            AppPreferences.setToken(context, token);
            // Decrypting the value just stored yields the plain mobile number again for the OTP
            // description text.
            maskedOtp = cryptor.decrypt(AppPreferences.getMobileNumber(context), CryptoHelper.buildKey(
                    AppPreferences.getKeyMaterial(context), UiHelper.toKeyPart(UiHelper.getDeviceId(context))));
            maskOtpDisplay();

            JSONArray accountsArray = jsonObject.getJSONArray("openSavingAccounts");
            // A device id that differs from the stored one ends in a LOGOUT dialog and no accounts
            // are listed.
            if (jsonObject.getString("imeiNumber").equalsIgnoreCase(deviceImei)) {
                if (accountsArray.length() > 0) {
                    // With a single account the picker is skipped: its number, balance,
                    // description and status are taken directly and the amount section is shown.
                    if (accountsArray.length() == 1) {
                        selectedAccountIndex = 0;
                        savingName = accountsArray.getJSONObject(selectedAccountIndex).getString("accountNumber").trim();
                        accountNumber = savingName;

                        String finalBalance = accountsArray.getJSONObject(selectedAccountIndex).getString("availableBalance").trim();
                        accountDescription = accountsArray.getJSONObject(selectedAccountIndex).getString("accountDescription").trim();
                        balance = Double.parseDouble(finalBalance);
                        accountStatus = accountsArray.getJSONObject(selectedAccountIndex).getString("accountStatus").trim();
                        accountNumberText.setText(savingName);
                        amountLayout.setVisibility(View.VISIBLE);
                    }

                    // Keys read with getString must be present, or the loop stops at that entry
                    // and the catch keeps the items added so far; keys read with optString fall
                    // back to an empty string.
                    for (int i = 0; i < accountsArray.length(); i++) {
                        ItemRecord item = new ItemRecord();
                        JSONObject accountObject = accountsArray.getJSONObject(i);

                        item.setAccountNumber(accountObject.getString("accountNumber").trim());
                        item.setAccountDescription(accountObject.optString("accountDescription").trim());
                        item.setAccountName(accountObject.optString("accountDescription").trim());
                        item.setApprovedAmount(accountObject.getString("approvedAmount").trim());
                        item.setCurrentBalance(accountObject.getString("currentBalance").trim());
                        item.setAvailableBalance(accountObject.getString("availableBalance").trim());
                        item.setAccountStatus(accountObject.getString("accountStatus").trim());
                        item.setBranchCode(accountObject.getString("branchCode").trim());
                        item.setProductCode(accountObject.optString("productCode"));
                        item.setAccountTypeCode(accountObject.optString("accountTypeCode"));
                        item.setTotalAmount(accountObject.optString("totalAmount"));
                        accounts.add(item);
                    }
                } else {
                    // With no accounts the list holds one placeholder whose number is a resource
                    // string and whose balance is "0", so the picker still has an entry to
                    // display.
                    ItemRecord item = new ItemRecord();
                    item.setAccountNumber(getString(R.string.noaccountnumber));
                    item.setAvailableBalance("0");
                    accounts.add(item);
                }
            } else {
                DialogHelper.showResponseWithBankError(errorListener, sessionHelper,
                        themeColor, context, getString(R.string.somethingwrongdata), "LOGOUT");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends amount, tenure, scheme type and the senior citizen flag to get a quote; the reply is
     * handled in the enquiry branch of responseListener, which fills the confirm section.
     */
    private void submitDepositEnquiry() {
        if (networkChecker.checkConnection(context) == 0) {
            DialogHelper.showProgressDialog(context);
            sessionHelper.hideKeyboard(context);
            // The amount is captured here and later requests use this copy, even if the field is
            // edited afterwards.
            amount = amountEdit.getText().toString().trim();
            // The check button stays disabled until responseListener re-enables it on any reply or
            // error, which blocks duplicate enquiries.
            checkButton.setEnabled(false);
            // Tenure is sent as "years,months", e.g. "1,6" for one year and six months.
            String tenureFormat = tenureYears + "," + tenureMonths;
            RequestParams enquiryParams = new RequestParams();
            enquiryParams.setCustomerNumber(customerNumber);
            enquiryParams.setAccountNumber(accountNumber);
            enquiryParams.setAmount(amount);
            enquiryParams.setTenure(tenureFormat);
            enquiryParams.setDepositType("RD");
            enquiryParams.setRemarks("");
            enquiryParams.setSchemeType("RD");
            enquiryParams.setSeniorCitizen(seniorCitizenCheck.isChecked());
            task = new ServerRequestTask(context, responseListener, "https://bank.example/mb/openNewRD_FDAccountEnquiry_MOB",
                    "openNewRD_FDAccountEnquiry_MOB", enquiryParams);
            task.execute();
        } else {
            DialogHelper.showResponseWithBankError(errorListener, sessionHelper,
                    themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Cancels any running OTP countdown first, then either returns from a later step to the
     * deposit form or pops the fragment.
     */
    private void handleBack() {

        if (otpTimer != null)
            otpTimer.cancel();
        sessionHelper.hideKeyboard(context);
        // At stage "second" the quote, TPIN and nominee sections are hidden and the form is shown
        // again with its check button re-enabled.
        if (stage.equalsIgnoreCase("second")) {
            stage = "first";
            confirmLayout.setVisibility(View.GONE);
            recurringDepositLayout.setVisibility(View.VISIBLE);
            tpinLayout.setVisibility(View.GONE);
            nomineeLayout.setVisibility(View.GONE);
            checkButton.setEnabled(true);
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Opens the deposit with the quote values kept from the enquiry reply. It is called after a
     * successful OTP verification, or on a SUCCESS reply for check_TPIN_MOB.
     */
    private void submitNewDeposit() {
        if (networkChecker.checkConnection(context) == 0) {
            DialogHelper.showProgressDialog(context);
            confirmButton.setEnabled(false);
            otpRegisterButton.setEnabled(false);
            String tenureFormat = tenureYears + "," + tenureMonths;
            RequestParams openParams = new RequestParams();
            openParams.setCustomerNumber(customerNumber);
            openParams.setAccountNumber(accountNumber);
            openParams.setAmount(amount);
            openParams.setTenure(tenureFormat);
            openParams.setDepositType("RD");
            openParams.setSchemeType("RD");
            // The senior citizen choice is re-read from the checkbox, so it should not be changed
            // between the quote and this call.
            openParams.setSeniorCitizen(seniorCitizenCheck.isChecked() ? Boolean.TRUE : Boolean.FALSE);
            openParams.setRateOfInterest(rateOfInterest);
            openParams.setRemarks("");
            openParams.setMaturityDate(maturityDate);
            openParams.setMaturityAmount(maturityAmount);
            task = new ServerRequestTask(context, responseListener, "https://bank.example/mb/openNewRD_FDAccount_MOB",
                    "openNewRD_FDAccount_MOB", openParams);
            task.execute();
        } else {
            // The check_TPIN_MOB path shows a progress dialog before calling here, so it is
            // dismissed before the no-connection dialog appears.
            DialogHelper.dismissProgressDialog();
            DialogHelper.showResponseWithBankError(errorListener, sessionHelper,
                    themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Receives the picker's choice as a RequestParams and copies its number, balance, type and
     * status into the fragment's fields.
     */
    private final AccountSelectListener accountSelectListener =
            new AccountSelectListener() {
                @Override
                public void onAccountSelected(RequestParams item) {
                    DialogHelper.dismissAlertDialog();
                    // The position arrives as a string and is parsed so the picker can mark this
                    // entry when opened again.
                    selectedAccountIndex = Integer.parseInt(item.getPosition());
                    accountNumber = item.getAccountNumber();
                    String balanceStr = item.getAvailableBalance().trim();
                    accountDescription = item.getAccountType();
                    // The balance string must parse as a double or this listener throws; the value
                    // is only stored here.
                    balance = Double.parseDouble(balanceStr);
                    accountStatus = item.getAccountStatus();

                    accountNumberText.setText(item.getAccountNumber());

                    amountLayout.setVisibility(View.VISIBLE);

                }

                @Override
                public void onAccountCleared(RequestParams item) {

                }
            };

    private void openRateOfInterestPolicy() {
        Intent i = new Intent(context, PriPolicyAct.class);
        i.putExtra("FromWhichPage", "rateofInterest");
        startActivity(i);
    }

    /**
     * Asks the server to send an OTP for the deposit; the reply is handled in the
     * sendOTPServer_MOB branch, which stores the request time and shows the OTP section.
     */
    private void requestServerOtp() {
        if (networkChecker.checkConnection(context) == 0) {
            CryptoHelper cryptor = new CryptoHelper();
            try {
                // The customer number is decrypted again from preferences before each OTP request;
                // on failure the previous value is kept.
                customerNumber = cryptor.decrypt(AppPreferences.getCustomerNumber(context), CryptoHelper.buildKey(
                        AppPreferences.getKeyMaterial(context), UiHelper.toKeyPart(UiHelper.getDeviceId(context))));
            } catch (Exception e) {
            }
            // Resets the stage so back from the OTP screen leaves the fragment instead of
            // returning to the form.
            stage = "first";
            confirmButton.setEnabled(false);
            sessionHelper.hideKeyboard(context);
            RequestParams mobUserOTPDTO = new RequestParams();
            // maskedOtp holds the full mobile number; masking applies only to the on-screen
            // description.
            mobUserOTPDTO.setMobileNumber(maskedOtp);
            mobUserOTPDTO.setCustomerNumber(customerNumber);
            DialogHelper.showProgressDialog(context);
            mobUserOTPDTO.setImeiNumber(deviceImei);
            // A unique timestamp id marks this OTP request; the server's request time from the
            // reply is what verifyOtp sends back.
            mobUserOTPDTO.setRequestOtpTime(DateUtil.uniqueTimestampId());
            mobUserOTPDTO.setOtpPurpose("CreateRDeposit");
            task = new ServerRequestTask(context, responseListener, "https://bank.example/mb/sendOTPServer_MOB",
                    "sendOTPServer_MOB", mobUserOTPDTO);
            task.execute();

        } else {
            DialogHelper.showResponseWithBankError(errorListener, sessionHelper,
                    themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Validates the TPIN field and sends it for a transaction check; a matching reply in the
     * check_TPIN_NEW_MOB branch leads to requestServerOtp.
     */
    private void submitTpinCheck() {
        if (networkChecker.checkConnection(context) == 0) {
            if (!InputValidator.validateTpin(tpinEdit, context, coordinatorLayout)) {

                return;
            }
            String key = tpinEdit.getText().toString().trim();
            tpinSubmitButton.setEnabled(false);
            DialogHelper.showProgressDialog(context);
            sessionHelper.hideKeyboard(context);
            RequestParams tpinParams = new RequestParams();
            tpinParams.setCustomerNumber(customerNumber);
            tpinParams.setTpin(key);
            tpinParams.setTpinType("Transaction");
            task = new ServerRequestTask(context, responseListener, "https://bank.example/mb/check_TPIN_NEW_MOB",
                    "check_TPIN_NEW_MOB", tpinParams);
            task.execute();
        } else {
            DialogHelper.showResponseWithBankError(errorListener, sessionHelper,
                    themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Handles every reply from ServerRequestTask. It first classifies the reply by its leading
     * text (SUCCESS, ALERT, ERROR, OTP), then by action code for JSON bodies, and each branch
     * either shows a dialog or starts the next request in the chain.
     */
    private final ApiResponseListener responseListener = new ApiResponseListener() {
        @Override
        public void onSuccess(String response, String actionCode) {
            // Splits off the leading word, e.g. "ALERT: Session expired" gives "ALERT:" and
            // "Session expired"; dialogs show the second part when there is one.
            String[] parts = response.split(" ", 2);
            String parselength = "";
            // Each reply re-enables the main buttons and resets the stage; the enquiry branch
            // below sets the stage back to "second".
            checkButton.setEnabled(true);
            otpRegisterButton.setEnabled(true);
            confirmButton.setEnabled(true);
            stage = "first";
            DialogHelper.dismissProgressDialog();
            // Looks at the first five characters when the reply is exactly five long, otherwise
            // the first seven at most; e.g. "SUCCESS: saved" gives "SUCCESS", "ERROR" gives
            // "ERROR" and "OTP: 123456" gives "OTP: 12".
            if (response.length() > 0) {
                if (response.length() == 5) {
                    parselength = response.substring(0, 5);
                } else {
                    parselength = response.substring(0, Math.min(7, response.length()));
                }
            }
            // The prefix tests are case-insensitive because both sides are lower-cased, and a JSON
            // body starting with a brace matches none of them.
            if (parselength.toLowerCase().contains("SUCCESS".toLowerCase())) {
                if (actionCode.equalsIgnoreCase("check_TPIN_MOB")) {
                    DialogHelper.showProgressDialog(context);
                    submitNewDeposit();
                } else if (actionCode.equalsIgnoreCase("addStandingInstructions_MOB")) {
                    // standing instruction is registered, go on with the nominee
                    prepareNomineeRequest(lastResponse);
                } else {
                    // Any other SUCCESS text shows a dialog with action SUCCESS, which
                    // errorListener handles by popping the fragment.
                    DialogHelper.showResponseWithBankError(errorListener, sessionHelper,
                            themeColor, context, response, "SUCCESS");
                }
            } else if (parselength.toLowerCase().contains("ALERT".toLowerCase())) {
                // BAD REQUEST or SESSION TIMEOUT inside an ALERT ends in a LOGOUT dialog with the
                // colons stripped from the message.
                if (response.contains("BAD REQUEST") || response.contains("SESSION TIMEOUT")) {
                    DialogHelper.showResponseWithBankError(errorListener, sessionHelper,
                            themeColor, context, (parts.length > 1 ? parts[1] : response).replace(":", ""), "LOGOUT");
                }else {
                    // A locked TPIN gets action ALERT, which leaves the screen; any other TPIN
                    // alert gets FAIL so the user can try again.
                    if ((actionCode.equalsIgnoreCase("check_TPIN_NEW_MOB") ||(actionCode.equalsIgnoreCase("check_TPIN_MOB"))) && response.contains("TPIN has been Locked")) {
                        DialogHelper.showResponseWithBankError(errorListener, sessionHelper,
                                themeColor, context, (parts.length > 1 ? parts[1] : response).replace(":", ""), "ALERT");
                    } else if ((actionCode.equalsIgnoreCase("check_TPIN_NEW_MOB") ||(actionCode.equalsIgnoreCase("check_TPIN_MOB")))){
                        DialogHelper.showResponseWithBankError(errorListener, sessionHelper,
                                themeColor, context, (parts.length > 1 ? parts[1] : response).replace(":", ""), "FAIL");
                    } else if (actionCode.equalsIgnoreCase("openNewRD_FDAccount_MOB") && response.contains("Deposit creation")) {
                        // A failed open is reported only when the text contains "Deposit
                        // creation"; other alerts for that action fall through to the generic
                        // ALERT dialog at the end.
                        DialogHelper.showResponseWithBankError(errorListener, sessionHelper,
                                themeColor, context, parts.length > 1 ? parts[1] : response, "FAIL");
                    }else if (actionCode.equalsIgnoreCase("openNewRD_FDAccountEnquiry_MOB")) {
                        DialogHelper.showResponseWithBankError(errorListener, sessionHelper,
                                themeColor, context, parts.length > 1 ? parts[1] : response, "FAIL");
                    }
                    else if (actionCode.equalsIgnoreCase("accountOnlineNomination_MOB")) {
                        // A failed nomination gets FAILURE_NOMINEE, which errorListener handles by
                        // popping the fragment and starting HomeMainActivity.
                        DialogHelper.showResponseWithBankError(errorListener, sessionHelper,
                                themeColor, context, parts.length > 1 ? parts[1] : response, "FAILURE_NOMINEE");
                    }else
                        DialogHelper.showResponseWithBankError(errorListener, sessionHelper,
                                themeColor, context, (parts.length > 1 ? parts[1] : response).replace(":", ""), "ALERT");
                }
            } else if (parselength.toLowerCase().contains("ERROR".toLowerCase())) {
                // ERROR replies are shown in full, including their prefix.
                DialogHelper.showResponseWithBankError(errorListener, sessionHelper,
                        themeColor, context, response, "ERROR");
            } else if (!actionCode.equalsIgnoreCase("verifyOTP_MOB") && parselength.toLowerCase().contains("OTP".toLowerCase())) {
                otpValue = response.split(":")[1].trim();
                recurringDepositLayout.setVisibility(View.GONE);
                confirmLayout.setVisibility(View.GONE);
                otpLayout.setVisibility(View.VISIBLE);
                startOtpTimer();
                otpEdit.setText("");
            } else if (actionCode.equalsIgnoreCase("openNewRD_FDAccount_MOB")) {
                try {
                    JSONObject objectResponse = new JSONObject(response);
                    JSONObject newobj = objectResponse.getJSONObject("fundTransferDTO");
                    debitAccountNumber = newobj.getString("beneficiaryAccountNumber");
                    lastResponse = response;
                } catch (JSONException e) {
                    DialogHelper.showResponseWithBankError(errorListener, sessionHelper,
                            themeColor, context, getString(R.string.somethingwrongdata), "ERROR");
                    // Without the new account number there is nothing to nominate against, so the
                    // chain stops here after the error dialog.
                    return;
                }
                // With the checkbox ticked the standing instruction is added first and its SUCCESS
                // reply leads on to the nomination; otherwise the nomination is sent straight
                // away.
                if (standingInstructionCheck.isChecked()) {
                    DialogHelper.showProgressDialog(context);
                    submitStandingInstruction();
                } else {
                    prepareNomineeRequest(lastResponse);
                }
            } else if (actionCode.equalsIgnoreCase("openNewRD_FDAccountEnquiry_MOB")) {
                // Fills the confirm section from the quote and stores rate, maturity amount and
                // maturity date for the open request that follows.
                try {
                    JSONObject objectResponse = new JSONObject(response);
                    JSONObject newobj = objectResponse.getJSONObject("fundTransferDTO");
                    debitAccountNumberText.setText(newobj.getString("accountNumber"));
                    accountTypeText.setText(accountDescription);
                    amountText.setText(newobj.getString("transferAmount"));
                    depositTypeText.setText(getString(R.string.trecuringdeposit));
                    // The tenure text is built from the spinner values, not the reply, and reused
                    // by downloadStatement.
                    tenureDisplay = getString(R.string.text_tenure_display, tenureYears, tenureMonths);
                    tenureText.setText(tenureDisplay);
                    rateOfInterest = newobj.optString("rateOfInterest");
                    // The raw rate is formatted by UiHelper.formatRate before it is shown and
                    // stored, so later requests send the formatted text.
                    rateOfInterest = (UiHelper.formatRate(rateOfInterest));
                    rateText.setText(rateOfInterest);
                    maturityAmount = newobj.getString("maturityAmount");
                    maturityAmountText.setText(maturityAmount);
                    maturityDate = newobj.getString("maturityDate");
                    maturityDateText.setText(maturityDate);
                    confirmLayout.setVisibility(View.VISIBLE);
                    recurringDepositLayout.setVisibility(View.GONE);
                    // Moves the stage forward so back from the quote returns to the form.
                    stage = "second";

                } catch (JSONException e) {
                    DialogHelper.showResponseWithBankError(errorListener, sessionHelper,
                            themeColor, context, getString(R.string.somethingwrongdata), "ERROR");
                }
            } else if (actionCode.equalsIgnoreCase("sendOTP_New_MOB")) {
                // Both OTP-send replies compare the customer number in mobUserOTP with the
                // session's before showing the OTP section; a mismatch ends in a LOGOUT dialog.
                try {
                    JSONObject object1 = new JSONObject(response);
                    JSONObject obj = object1.getJSONObject("mobUserOTP");
                    String no = obj.optString("bankCustomerNumber");
                    if (customerNumber.equalsIgnoreCase(no)) {
                        otpValue = obj.optString("userOtp");
                        recurringDepositLayout.setVisibility(View.GONE);
                        confirmLayout.setVisibility(View.GONE);
                        otpLayout.setVisibility(View.VISIBLE);
                        nomineeLayout.setVisibility(View.GONE);
                        tpinLayout.setVisibility(View.GONE);
                        startOtpTimer();
                        otpEdit.setText("");
                    } else {
                        DialogHelper.showResponseWithBankError(errorListener, sessionHelper,
                                themeColor, context, getString(R.string.somethingwrongdata), "LOGOUT");
                    }
                } catch (Exception ex) {
                    DialogHelper.showResponseWithBankError(errorListener, sessionHelper,
                            themeColor, context, getString(R.string.somethingwrongdata), "FAIL");
                    ex.getMessage();
                }
            } else if (actionCode.equalsIgnoreCase("sendOTPServer_MOB")) {
                try {
                    JSONObject object1 = new JSONObject(response);
                    JSONObject obj = object1.getJSONObject("mobUserOTP");
                    String no = obj.optString("bankCustomerNumber");
                    if (customerNumber.equalsIgnoreCase(no)) {
                        // The server's request time is kept for verifyOtp, which must send it back
                        // with the entered OTP.
                        otpRequestTime = obj.optString("requestOTPTime");
                        recurringDepositLayout.setVisibility(View.GONE);
                        confirmLayout.setVisibility(View.GONE);
                        otpLayout.setVisibility(View.VISIBLE);
                        nomineeLayout.setVisibility(View.GONE);
                        tpinLayout.setVisibility(View.GONE);
                        startOtpTimer();
                        otpEdit.setText("");
                    } else {
                        DialogHelper.showResponseWithBankError(errorListener, sessionHelper,
                                themeColor, context, getString(R.string.somethingwrongdata), "LOGOUT");
                    }
                } catch (Exception ex) {
                    DialogHelper.showResponseWithBankError(errorListener, sessionHelper,
                            themeColor, context, getString(R.string.somethingwrongdata), "FAIL");
                    ex.getMessage();
                }
            } else if (actionCode.equalsIgnoreCase("verifyOTP_MOB")) {
                try {
                    JSONObject objectResponse = new JSONObject(response);
                    // A true OtpSuccess opens the deposit; false counts as one failed attempt and
                    // shows a FAIL dialog so the user can retry.
                    boolean success = objectResponse.getBoolean("OtpSuccess");
                    if (success) {
                        sessionHelper.hideKeyboard(context);
                        submitNewDeposit();
                    } else {
                        // After three such failures verifyOtp stops sending and shows its
                        // attempts-exceeded dialog instead.
                        otpAttempts = otpAttempts + 1;
                        DialogHelper.showResponseWithBankError(errorListener, sessionHelper,
                                themeColor, context, getString(R.string.err_msg_sameotp), "FAIL");
                    }
                } catch (JSONException e) {
                    DialogHelper.showResponseWithBankError(errorListener, sessionHelper,
                            themeColor, context, getString(R.string.somethingwrongdata), "FAIL");
                    e.getMessage();
                }
            } else if (actionCode.equalsIgnoreCase("accountOnlineNomination_MOB")) {
                try {
                    JSONObject objectResponse = new JSONObject(response);
                    // Passes the action code on so the dialog's OK button knows to show the
                    // deposit success dialog next.
                    showAccountCreatedDialog(errorListener, sessionHelper, actionCode, context, objectResponse.optString("NomineeMessage"), "SUCCESS_NOMINEE");
                } catch (Exception e) {
                    e.getMessage();
                }
            } else if (actionCode.equalsIgnoreCase("check_TPIN_NEW_MOB")) {
                try {
                    JSONObject objectResponse = new JSONObject(response);
                    // The TPIN reply is trusted only when its bankCustomerNumber matches the
                    // session's; then the OTP is requested.
                    JSONObject finalObject = objectResponse.getJSONObject("userConfigurationDTO");
                    String CusNo = finalObject.optString("bankCustomerNumber");
                    if (customerNumber.equalsIgnoreCase(CusNo)) {
                        requestServerOtp();
                    } else {
                        DialogHelper.showResponseWithBankError(errorListener, sessionHelper,
                                themeColor, context, getString(R.string.somethingwrongdata), "LOGOUT");
                    }
                } catch (JSONException e) {
                    DialogHelper.showResponseWithBankError(errorListener, sessionHelper,
                            themeColor, context, getString(R.string.somethingwrongdata), "FAIL");
                    e.getMessage();
                }
            }
        }

        @Override
        public void onError(String message) {
            DialogHelper.showResponseWithBankError(errorListener, sessionHelper,
                    themeColor, context, message, "ERROR");
            checkButton.setEnabled(true);
            otpRegisterButton.setEnabled(true);
            confirmButton.setEnabled(true);
            DialogHelper.dismissProgressDialog();
        }
    };

    /**
     * Registers a standing instruction moving the deposit amount from the savings account into the
     * new deposit account, starting a month from now and ending on the maturity date.
     */
    private void submitStandingInstruction() {
        if (networkChecker.checkConnection(context) == 0) {

            RequestParams instructionParams = new RequestParams();
            instructionParams.setCustomerNumber(customerNumber);
            instructionParams.setAccountNumber(accountNumber);
            instructionParams.setBeneficiaryAccountNumber(debitAccountNumber);
            Calendar myCal = Calendar.getInstance();
            // The current time is read in GMT and moved one month ahead; Calendar clamps the day,
            // so a date on the 31st lands on the last day of a shorter month.
            myCal.setTimeZone(TimeZone.getTimeZone("GMT"));
            myCal.add(Calendar.MONTH, 1);
            instructionParams.setStartDate(DateUtil.formatDate(myCal));
            instructionParams.setEndDate(maturityDate);
            instructionParams.setInstructionType("standinginstruc");
            instructionParams.setAmount(amount);
            task = new ServerRequestTask(context, responseListener,
                    "https://bank.example/mb/addStandingInstructions_MOB", "addStandingInstructions_MOB", instructionParams);
            task.execute();
        } else {
            // The caller showed a progress dialog before calling here, so it is dismissed before
            // the no-connection dialog.
            DialogHelper.dismissProgressDialog();
            DialogHelper.showResponseWithBankError(errorListener, sessionHelper,
                    themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Starts the OTP countdown only when the stored timer flag equals "YES", ignoring case; the
     * duration preference is read as milliseconds.
     */
    private void startOtpTimer() {
        if (AppPreferences.getOtpTimerEnabled(context).equalsIgnoreCase("YES")) {
            String getTime = AppPreferences.getOtpTimerDuration(context);
            // CountDownTimer takes milliseconds, so a stored "120000" counts down two minutes; a
            // non-numeric value makes parseInt throw.
            int finalTime = Integer.parseInt(getTime);
            otpEdit.setError(null);
            // Cancels the previous countdown so a resend does not leave two timers writing to the
            // same text.
            if (otpTimer != null)
                otpTimer.cancel();
            timerText.setVisibility(View.VISIBLE);
            otpTimer = new CountDownTimer(finalTime, 1000) {
                public void onTick(long millisUntilFinished) {
                    // Shows minutes and seconds within the hour, e.g. 125000 ms left gives 2
                    // minutes and 125 minus 120 seconds, displayed as "02:05".
                    timerText.setText("" + String.format("%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                }

                public void onFinish() {
                    // On expiry otpValue is set to "1" and the countdown text is hidden; verifyOtp
                    // does not read either.
                    otpValue = "1";
                    timerText.setVisibility(View.GONE);
                }
            }.start();
        }
    }

    /**
     * Checks the entered OTP locally for presence and length, then sends it with the mobile
     * number, device id and the stored request time for server verification.
     */
    private void verifyOtp() {
        if (networkChecker.checkConnection(context) == 0) {
            CryptoHelper cryptor = new CryptoHelper();
            try {
                customerNumber = cryptor.decrypt(AppPreferences.getCustomerNumber(context), CryptoHelper.buildKey(
                        AppPreferences.getKeyMaterial(context), UiHelper.toKeyPart(UiHelper.getDeviceId(context))));
            } catch (Exception e) {
            }
            // Only three failed verifications are allowed; after that the dialog carries action
            // OTP, which errorListener handles by popping the fragment.
            if (otpAttempts < 3) {
                String otp = otpEdit.getText().toString().trim();
                if (otp.isEmpty()) {
                    InputValidator.focusField(otpEdit, context);
                    otpEdit.setError(getString(R.string.err_msg_otp));
                    return;
                }
                // Fewer than six digits is refused; the input filter already stops more than six,
                // so only exactly six are sent.
                if (otp.length() < 6) {
                    InputValidator.focusField(otpEdit, context);
                    otpEdit.setError(getString(R.string.err_msg_otpdigit));
                    return;
                }
                RequestParams vndata = new RequestParams();
                vndata.setMobileNumber(maskedOtp);
                vndata.setBankCustomerNumber(customerNumber);
                vndata.setOtp(otp);
                DialogHelper.showProgressDialog(context);
                vndata.setImeiNumber(deviceImei);
                vndata.setRequestOtpTime(otpRequestTime);
                vndata.setOtpPurpose("CreateRDeposit");
                task = new ServerRequestTask(context, responseListener, "https://bank.example/mb/verifyOTP_MOB",
                        "verifyOTP_MOB", vndata);
                task.execute();
            } else {
                DialogHelper.showResponseWithBankError(errorListener, sessionHelper,
                        themeColor, context, getString(R.string.err_otp_attemt), "OTP");
            }
        } else {
            DialogHelper.showResponseWithBankError(errorListener, sessionHelper,
                    themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Replaces characters 2 to 7 of the number with six x's, e.g. "9876543210" shows as
     * "98xxxxxx10"; the number needs at least eight characters for the substring calls.
     */
    private void maskOtpDisplay() {
        if (maskedOtp == null) {
            return;
        }
        String replacedOtp = maskedOtp.substring(0, 2) + "xxxxxx" + maskedOtp.substring(8);
        otpDescriptionText.setText(getString(R.string.full_otp, replacedOtp));
    }

    /**
     * Builds the deposit receipt dialog from the raw open reply plus values passed in dto. Both
     * the download row and the OK button hand SUCCESS_DOWNLOAD_RECEIPT to the listener, which
     * starts downloadStatement.
     */
    private void showDepositSuccessDialog(String response, StringCallback listener, Context context, UiHelper sessionHelper, String color, RequestParams dto) {
        String depositedatajson;
        String depositType;
        String tenureDisplay;

        View dialogLayout = View.inflate(context, R.layout.alert_custom_success_deposit, null);
        AlertDialog.Builder myDialog = new AlertDialog.Builder(context);
        myDialog.setCancelable(false);
        myDialog.setView(dialogLayout);

        TextView txtCreditAccountNumber = dialogLayout.findViewById(R.id.text_credit_acc_num_display);
        TextView txtDebitAccountNumber = dialogLayout.findViewById(R.id.text_debit_acc_num_display);
        TextView txtAccountType = dialogLayout.findViewById(R.id.text_account_type_display);
        TextView txtAmount = dialogLayout.findViewById(R.id.text_amount_display);
        TextView txtTenure = dialogLayout.findViewById(R.id.text_tenure_display);
        // Uses a day count when dto has one; the call from showAccountCreatedDialog sets years and
        // months, so the text from the resource format is used.
        tenureDisplay = dto.getTenureDays() != null
                ? dto.getTenureDays() + " Days"
                : getString(R.string.text_tenure_display, dto.getTenureYears(), dto.getTenureMonths());
        txtTenure.setText(tenureDisplay);
        TextView txtRateOfInterest = dialogLayout.findViewById(R.id.text_rateofinterest_Display);
        TextView txtMaturityAmount = dialogLayout.findViewById(R.id.text_maturityamt_Display);
        TextView txtDepositType = dialogLayout.findViewById(R.id.text_typeofdeposit_Display);
        TextView txtMaturityDate = dialogLayout.findViewById(R.id.text_matruirtydate_Display);
        TextView txtTermAmt = dialogLayout.findViewById(R.id.text_amount);
        Button btnSuccess = dialogLayout.findViewById(R.id.btn_success_Funds);
        sessionHelper.applyButtonColor(btnSuccess, color);
        txtTermAmt.setText(context.getString(R.string.termamt));
        try {
            // Only the account numbers and amount come from the reply's fundTransferDTO; type,
            // rate, maturity and tenure come from dto. A parse failure leaves those rows empty but
            // the dialog is still shown.
            JSONObject object = new JSONObject(response);
            depositedatajson = "fundTransferDTO";
            JSONObject object1 = object.getJSONObject(depositedatajson);

            txtDebitAccountNumber.setText(object1.getString("accountNumber"));
            txtAccountType.setText(dto.getAccountType());
            txtAmount.setText(object1.getString("transferAmount"));

            txtTenure.setText(context.getString(R.string.text_tenure_display, dto.getTenureYears(), dto.getTenureMonths()));

            txtRateOfInterest.setText(UiHelper.formatRate(dto.getRateOfInterest()));

            txtMaturityAmount.setText(dto.getMaturityAmount());
            depositType = context.getString(R.string.trecuringdeposit);
            txtDepositType.setText(depositType);
            txtMaturityDate.setText(dto.getMaturityDate());
            txtCreditAccountNumber.setText(object1.getString("beneficiaryAccountNumber"));

        } catch (JSONException e) {
        }

        RelativeLayout rlayDownload = dialogLayout.findViewById(R.id.rlay_download_recepti);
        TextView textView = dialogLayout.findViewById(R.id.text_download);
        textView.setTextColor(Color.parseColor(color));
        rlayDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row keeps the dialog open, so the receipt can be requested more than once;
                // the OK button below closes it before requesting.
                if (successDialog != null && successDialog.isShowing()) {
                    listener.accept("SUCCESS_DOWNLOAD_RECEIPT");
                }
            }

        });
        btnSuccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (successDialog != null && successDialog.isShowing()) {
                    successDialog.dismiss();
                    successDialog.cancel();
                    listener.accept("SUCCESS_DOWNLOAD_RECEIPT");
                }

            }
        });
        // Any dialog still held in successDialog is closed first, so at most one success dialog is
        // tracked at a time.
        if (successDialog != null && successDialog.isShowing()) {
            successDialog.dismiss();
            successDialog.cancel();
        }
        successDialog = myDialog.create();
        successDialog.show();
    }

    /**
     * Handles the receipt download: ALERT or ERROR text gets a dialog; otherwise the bytes are
     * saved to the app's download directory and, on Android Q and later, also copied into the
     * shared Downloads collection.
     */
    private final DownloadCallback downloadListener = new DownloadCallback() {
        @Override
        public void onSuccess(String response, String actionCode, ByteResponse<byte[]> byteResponse) {
            // A null reply is ignored, leaving any progress dialog on screen.
            if (response != null) {
                try {
                    DialogHelper.dismissProgressDialog();
                    String[] parts = response.split(" ", 2);
                    String parselength = "";
                    // The text prefix is read the same way as in responseListener, e.g. "ALERT: No
                    // data" gives "ALERT: ".
                    if (response.length() > 0) {
                        if (response.length() == 5) {
                            parselength = response.substring(0, 5);
                        } else {
                            parselength = response.substring(0, Math.min(7, response.length()));
                        }
                    }
                    if (parselength.toLowerCase().contains("ERROR".toLowerCase())) {
                        DialogHelper.showResponseWithBankError(errorListener, sessionHelper,
                                themeColor, context, response, "ERROR");
                    } else if (parselength.toLowerCase().contains("ALERT".toLowerCase())) {
                        DialogHelper.showResponseWithBankError(errorListener, sessionHelper,
                                themeColor, context, (parts.length > 1 ? parts[1] : response).replace(":", ""), "ALERT");
                    } else {
                        try {
                            // Two streams over the same bytes let one copy go to the app file and
                            // the other to MediaStore without rewinding.
                            InputStream readStream = new ByteArrayInputStream(byteResponse.getData());
                            InputStream writeStream = new ByteArrayInputStream(byteResponse.getData());

                            File outputDir = sessionHelper.getDownloadDirectory(context);
                            receiptFileName = "SuccessReceipt.pdf";
                            File outputFile = new File(outputDir, receiptFileName);
                            int fileIndex = 0;
                            // Picks the first unused name, e.g. with SuccessReceipt.pdf and
                            // SuccessReceipt(1).pdf present it writes SuccessReceipt(2).pdf; the
                            // chosen name is kept for showOpenPdfDialog.
                            while (outputFile.exists()) {
                                fileIndex++;
                                receiptFileName = "SuccessReceipt(" + fileIndex + ").pdf";
                                outputFile = new File(outputDir, receiptFileName);
                            }

                            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
                            try {
                                byte[] buffer = new byte[1024];
                                int n;
                                while ((n = writeStream.read(buffer)) != -1) {
                                    bufferedOutputStream.write(buffer, 0, n);
                                }
                                bufferedOutputStream.flush();
                            } finally {
                                bufferedOutputStream.close();
                            }
                            // Closing a ByteArrayInputStream has no effect, so readStream can
                            // still be read in the MediaStore copy below.
                            readStream.close();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                try {
                                    ContentValues values = new ContentValues();
                                    Log.i("RR", "Environment.DIRECTORY_PICTURES)" + Environment.DIRECTORY_PICTURES);
                                    Log.i("RR", "Environment.DIRECTORY_DOWNLOADS)" + Environment.DIRECTORY_DOWNLOADS);
                                    Log.i("RR", "Environment.DIRECTORY_DOCUMENTS)" + Environment.DIRECTORY_DOCUMENTS);
                                    Log.i("RR", "Environment.DIRECTORY_DOWNLOADS)" + Environment.DIRECTORY_DOWNLOADS);
                                    values.put(MediaStore.Downloads.DISPLAY_NAME, receiptFileName);
                                    values.put(MediaStore.Downloads.MIME_TYPE, "application/pdf");
                                    values.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
                                    // Inserts a Downloads entry with the same display name and PDF
                                    // type under the public Downloads folder; a null Uri is turned
                                    // into an IOException so the toast below reports it.
                                    Uri fileUri = context.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
                                    if (fileUri == null) {
                                        throw new IOException("Fail to create file");
                                    }
                                    OutputStream outstream = context.getContentResolver().openOutputStream(fileUri);
                                    byte[] buffer1 = new byte[1024];
                                    int n1;
                                    while ((n1 = readStream.read(buffer1)) != -1) {
                                        outstream.write(buffer1, 0, n1);
                                    }
                                    outstream.flush();
                                    outstream.close();
                                    readStream.close();

                                } catch (IOException e) {
                                    // A failed MediaStore copy shows a toast, yet the
                                    // app-directory file stays and the success dialog is still
                                    // shown.
                                    Toast.makeText(context, "Fail to create file", Toast.LENGTH_SHORT).show();
                                }
                            }
                            // Its OK button passes PDF to errorListener, which offers to open the
                            // saved file.
                            showResponseDialog(errorListener, sessionHelper, themeColor, context, getString(R.string.success_downloadrd));
                        } catch (IOException e) {
                            Toast.makeText(context, "Fail to create file", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception ex) {
                    DialogHelper.dismissProgressDialog();
                }
            }
        }

        // Re-enables the buttons disabled while the download or OTP steps were pending, then shows
        // an ERROR dialog.
        @Override
        public void onError(String message) {
            DialogHelper.dismissProgressDialog();
            checkButton.setEnabled(true);
            otpRegisterButton.setEnabled(true);
            confirmButton.setEnabled(true);
            DialogHelper.showResponseWithBankError(errorListener, sessionHelper, themeColor, context, message, "ERROR");
        }
    };

    /**
     * Shows a tick dialog with the message; OK closes it and hands PDF to the listener, which
     * leads to showOpenPdfDialog.
     */
    private void showResponseDialog(StringCallback listener, UiHelper sessionHelper, String color, Context context, String msg) {
        View dialogLayout = View.inflate(context, R.layout.alert_custom_response, null);
        AlertDialog.Builder myDialog = new AlertDialog.Builder(context);
        myDialog.setCancelable(false);
        myDialog.setView(dialogLayout);

        TextView textview = dialogLayout.findViewById(R.id.text_succesmsg);
        textview.setText(msg);

        ImageView succes_img = dialogLayout.findViewById(R.id.succes_img);
        succes_img.setBackgroundResource(R.drawable.tick);


        Button btn_Ok = dialogLayout.findViewById(R.id.btn_success_);

        sessionHelper.applyButtonColor(btn_Ok, color);

        btn_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (responseDialog != null && responseDialog.isShowing()) {
                    responseDialog.dismiss();
                    responseDialog.cancel();
                    listener.accept("PDF");
                }

            }
        });
        if (responseDialog != null && responseDialog.isShowing()) {
            responseDialog.dismiss();
            responseDialog.cancel();
        }
        responseDialog = myDialog.create();
        responseDialog.show();
    }


    /**
     * Shows the nomination result prefixed with "Account Created and ". Its OK button, when the
     * action code is the nomination one, closes this dialog and opens the deposit success dialog
     * built from the open reply kept in pendingAction.
     */
    public void showAccountCreatedDialog(StringCallback listener, UiHelper sessionHelper, String globalResponseValue, Context context, String errorMessageFromApi, String alertType) {
        View dialogLayout = View.inflate(context, R.layout.alert_custom_response, null);
        AlertDialog.Builder myDialog = new AlertDialog.Builder(context);
        myDialog.setCancelable(false);
        myDialog.setView(dialogLayout);
        TextView textview = dialogLayout.findViewById(R.id.text_succesmsg);
        textview.setText("Account Created and " + errorMessageFromApi);
        ImageView succes_img = dialogLayout.findViewById(R.id.succes_img);
        succes_img.setBackgroundResource(R.drawable.tick);
        Button btn_Ok = dialogLayout.findViewById(R.id.btn_success_);
        sessionHelper.applyButtonColor(btn_Ok, themeColor);
        btn_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (globalResponseValue.equalsIgnoreCase("accountOnlineNomination_MOB")) {
                    if (responseDialog != null && responseDialog.isShowing()) {
                        responseDialog.dismiss();
                        responseDialog.cancel();
                    }

                    // Rebuilds the receipt values from fields set during the quote and open steps,
                    // since only the raw reply is stored.
                    RequestParams input = new RequestParams();
                    input.setAccountNumber(accountNumber);
                    input.setMaturityAmount(maturityAmount);
                    input.setMaturityDate(maturityDate);
                    input.setAmount(amount);
                    input.setAccountType(accountDescription);
                    input.setRateOfInterest(rateOfInterest);
                    input.setTenureYears(tenureYears);
                    input.setTenureMonths(tenureMonths);
                    // Uses the fragment's own context rather than the dialog's parameter, which
                    // shadows it here.
                    showDepositSuccessDialog(pendingAction, listener, RecurringDepositFragment.this.context, sessionHelper, themeColor, input);
                }
            }
        });

        if (responseDialog != null && responseDialog.isShowing()) {
            responseDialog.dismiss();
            responseDialog.cancel();
        }
        responseDialog = myDialog.create();
        responseDialog.show();
    }

    /**
     * Validates the nominee form in order and stops at the first failure; guardian details are
     * required only for a minor nominee who is not an adult by the picked birth date.
     */
    private void validateNomineeForm() {
        if (networkChecker.checkConnection(context) == 0) {
            sessionHelper.hideKeyboard(context);

            if (!InputValidator.validateNomineeName(nomineeNameEdit, context, coordinatorLayout)) {
                return;
            }
            if (!InputValidator.validateNomineeAddress(nomineeAddressEdit, context, coordinatorLayout)) {
                return;
            }
            if (!InputValidator.validateSpinnerSelection(nomineeRelation, "Nominee RelationShip", context, coordinatorLayout)) {
                return;
            }
            if (!InputValidator.validateMobileNumber(nomineeMobileEdit, context, coordinatorLayout, " Nominee Mobile Number")) {
                return;
            }

            // The birth date must be set before isAdult is asked, since the check reads
            // formattedDate from the date picker.
            if (isMinor.equalsIgnoreCase("1")) {
                if (!InputValidator.validateDateOfBirth(nomineeDobText, context, coordinatorLayout))
                    return;

                if (!sessionHelper.isAdult(formattedDate)) {
                    if (!InputValidator.validateGuardianName(guardianNameEdit, context, coordinatorLayout)) {
                        return;
                    }
                    if (!InputValidator.validateGuardianAddress(guardianAddressEdit, context, coordinatorLayout)) {
                        return;
                    }
                    if (!InputValidator.validateMobileNumber(guardianMobileEdit, context, coordinatorLayout, " Gaurdian Mobile Number")) {
                        return;
                    }
                }
            }

            // All checks passed: the inputs are stored and the TPIN step is shown.
            collectNomineeInputs();
        } else {
            DialogHelper.showResponseWithBankError(errorListener, sessionHelper,
                    themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Called once the deposit and any standing instruction succeed. It keeps the open reply for
     * the receipt dialog, then sends the nomination.
     */
    private void prepareNomineeRequest(String lastResponse) {
        // pendingAction is what showAccountCreatedDialog later hands to showDepositSuccessDialog
        // as the reply to parse.
        pendingAction = lastResponse;
        RequestParams newobj = new RequestParams();
        newobj.setAccountNumber(accountNumber);
        newobj.setMaturityAmount(maturityAmount);
        newobj.setMaturityDate(maturityDate);
        newobj.setAmount(amount);
        newobj.setTenureYears(tenureYears);
        newobj.setTenureMonths(tenureMonths);
        newobj.setAccountType(accountDescription);
        newobj.setRateOfInterest(rateOfInterest);
        submitNomineeRequest();
    }

    /**
     * Sends the nominee stored by collectNomineeInputs against the new deposit account; the reply
     * is handled in the accountOnlineNomination_MOB branch of responseListener.
     */
    private void submitNomineeRequest() {
        if (networkChecker.checkConnection(context) == 0) {
            sessionHelper.hideKeyboard(context);
            DialogHelper.showProgressDialog(context);
            RequestParams nominationParams = new RequestParams();
            nominationParams.setCustomerNumber(customerNumber);
            // The nomination targets debitAccountNumber, the account created by the open request,
            // not the savings account.
            nominationParams.setAccountNumber(debitAccountNumber);
            nominationParams.setNomineeName(nomineeName);
            nominationParams.setNomineeMobile(nomineeMobile);
            nominationParams.setNomineeDob(formattedDate);
            nominationParams.setGuardianName(guardianName);
            nominationParams.setGuardianMobile(guardianMobile);
            nominationParams.setMinorFlag(isMinor);
            nominationParams.setNomineeRelation(nomineeRelation);
            nominationParams.setPrintNominee(printNomineeFlag);
            // Sent with nominee action "C", and the print flag is sent as "Y" or "N".
            nominationParams.setNomineeAction("C");
            // Address lines are added only when non-empty, so blank lines are left out of the
            // request rather than sent as empty strings.
            if (nomineeAddress != null && !nomineeAddress.isEmpty())
                nominationParams.setNomineeAddress1(nomineeAddress);
            if (nomineeAddress2 != null && !nomineeAddress2.isEmpty())
                nominationParams.setNomineeAddress2(nomineeAddress2);
            if (nomineeAddress3 != null && !nomineeAddress3.isEmpty())
                nominationParams.setNomineeAddress3(nomineeAddress3);
            if (nomineeAddress4 != null && !nomineeAddress4.isEmpty())
                nominationParams.setNomineeAddress4(nomineeAddress4);
            if (guardianAddress != null && !guardianAddress.isEmpty())
                nominationParams.setGuardianAddress1(guardianAddress);
            if (guardianAddress2 != null && !guardianAddress2.isEmpty())
                nominationParams.setGuardianAddress2(guardianAddress2);
            if (guardianAddress3 != null && !guardianAddress3.isEmpty()) {
                nominationParams.setGuardianAddress3(guardianAddress3);
            }
            task = new ServerRequestTask(context, responseListener,
                    "https://bank.example/mb/accountOnlineNomination_MOB",
                    "accountOnlineNomination_MOB", nominationParams);
            task.execute();
        } else {
            DialogHelper.showResponseWithBankError(errorListener, sessionHelper,
                    themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Receives the action code given with each dialog (errorListener branches on the same codes
     * passed to showResponseWithBankError and the dialogs here) and decides whether to log out, go
     * home, download, offer the PDF or leave the screen.
     */
    private final StringCallback errorListener = new StringCallback() {
        @Override
        public void accept(String action) {
            // LOGOUT pops this fragment and then restarts at SSS in a cleared task.
            if (action.equalsIgnoreCase("LOGOUT")) {
                getActivity().getSupportFragmentManager().popBackStack();
                navigateToLogin();
            } else if (action.equalsIgnoreCase("SUCCESS_NOMINEE") || action.equalsIgnoreCase("FAILURE_NOMINEE")) {
                getActivity().getSupportFragmentManager().popBackStack();
                Intent intent = new Intent(context, HomeMainActivity.class);
                startActivity(intent);
            } else if (action.equalsIgnoreCase("SUCCESS_DOWNLOAD_RECEIPT")) {
                downloadStatement();
            } else if (action.equalsIgnoreCase("PDF")) {
                showOpenPdfDialog();
            } else if (!action.equalsIgnoreCase("INTERNET") && !action.equalsIgnoreCase("FAIL")) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
            // Runs for every action, so the amount field and both tenure spinners are reset after
            // any dialog closes, including FAIL ones.
            amountEdit.setText("");
            monthSpinner.setSelection(0);
            yearSpinner.setSelection(0);
        }
    };

    /**
     * Starts SSS with flags that clear the existing task, then finishes the host activity so back
     * cannot return here.
     */
    private void navigateToLogin() {
        Intent intent = new Intent(context, SSS.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Asks whether to open the saved receipt; either button pops the fragment, and OK also opens
     * the file in a viewer.
     */
    @SuppressLint("InflateParams")
    private void showOpenPdfDialog() {
        View dialogLayout = View.inflate(context, R.layout.alert_custom_2button_, null);
        AlertDialog.Builder myDialog = new AlertDialog.Builder(context);
        myDialog.setView(dialogLayout);
        myDialog.setCancelable(false);
        TextView textview = dialogLayout.findViewById(R.id.text_confirmmsg);
        textview.setText(getString(R.string.openpdf_FDRD));
        Button btn_Ok = dialogLayout.findViewById(R.id.btn_ok);
        Button btn_Cancel = dialogLayout.findViewById(R.id.btn_cancel);
        sessionHelper.applyButtonColor(btn_Ok, themeColor);
        btn_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pdfDialog != null && pdfDialog.isShowing()) {
                    pdfDialog.dismiss();
                    pdfDialog.cancel();

                    // Rebuilds the path from the download directory and the name chosen by
                    // downloadListener, so both must refer to the same file.
                    File outputDir = sessionHelper.getDownloadDirectory(context);
                    File outputFile = new File(outputDir, receiptFileName);
                    // FileProvider uses the package name plus ".provider" as authority and
                    // resolves the file only if that authority is configured with a path covering
                    // the download directory.
                    Uri path1 = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", outputFile);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(path1);
                    // Grants the viewer read access to the content Uri, since it cannot open the
                    // app's file path directly.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }

        });
        btn_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pdfDialog != null && pdfDialog.isShowing()) {
                    pdfDialog.dismiss();
                    pdfDialog.cancel();
                }
                getActivity().getSupportFragmentManager().popBackStack();
            }

        });
        if (pdfDialog != null && pdfDialog.isShowing()) {
            pdfDialog.dismiss();
            pdfDialog.cancel();
        }

        // The dialog is only created when the host activity is not finishing.
        if (!((Activity) context).isFinishing()) {
            pdfDialog = myDialog.create();
            pdfDialog.show();
        }
    }

    /**
     * Stops the countdown, closes helper dialogs and unregisters the connectivity receiver
     * registered in onCreateView.
     */
    @Override
    public void onDestroy() {
        if (otpTimer != null) {
            otpTimer.cancel();
        }
        DialogHelper.dismissProgressDialog();
        DialogHelper.dismissAlertDialog();

        if (networkReceiver != null) {
            getActivity().unregisterReceiver(networkReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pairs with onResume: the OTP receiver listens only while the fragment is in the
        // foreground.
        super.onPause();
        if (otpReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(otpReceiver);
        }
    }

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on each connectivity broadcast; when no active network is connected it shows an
            // INTERNET dialog, which errorListener handles without leaving the screen.
            NetworkInfo activeNetwork = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

            if (!isConnected) {
                DialogHelper.showResponseWithBankError(errorListener, sessionHelper, themeColor, context,
                        getString(R.string.netconnect), "INTERNET");
            }
        }
    };

    /**
     * Fills the OTP field from a local broadcast with action "otp" and the text in its "message"
     * extra; other actions are ignored.
     */
    private final BroadcastReceiver otpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter used in onResume sets the action, so a null action would only come from
            // delivery outside that filter, and requireNonNull throws then.
            Objects.requireNonNull(action);
            if (action.equalsIgnoreCase("otp")) {
                String message = intent.getStringExtra("message");
                otpEdit.setText(message);
            }
        }
    };

    @Override
    public void onResume() {
        // Registers the OTP receiver each time the fragment resumes; onPause removes it.
        LocalBroadcastManager.getInstance(context).registerReceiver(otpReceiver, new IntentFilter("otp"));
        super.onResume();
    }
}
