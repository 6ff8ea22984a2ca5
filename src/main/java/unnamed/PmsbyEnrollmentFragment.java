/*
 * Runs a multi-step PMSBY enrollment screen. The user picks a debit account, and the fragment
 * fetches that customer's details and option lists from the server. It then collects nominee,
 * appointee and disability inputs and sends the final enrollment only after a one-time password
 * has been checked. Every server call is an ApiTask that reports back to the single
 * responseListener. That listener first screens the reply for a SUCCESS, ALERT or ERROR status
 * word, and otherwise branches on the call name to fill the form, open the OTP panel, check the
 * code or report the enrollment number. Identifiers decrypted in onCreateView, together with the
 * fields stepState, actionType and otpAttempts, carry state between clicks and replies, so the
 * requests only work in the order confirm, submit, then OTP register. Dialog outcomes go through
 * backNavigationListener, which closes the screen for every outcome type except INTERNET.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.altetix.cscb.cscb.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Acts as its own click listener: onCreateView registers the tappable views, and onClick routes
 * each one by its view id.
 */
public class PmsbyEnrollmentFragment extends Fragment implements View.OnClickListener {

    /**
     * Starts empty and is sent unchanged by submitEnrollment unless the details reply carries a
     * city key. The same holds for district, panNumber, aadharNumber and pinCode below, which are
     * only overwritten when their key is present.
     */
    String city="";
    String pendingText="";
    String pendingValue="";
    String pendingValue1="";
    /**
     * Set either from the gender key of the details reply or from the gender spinner, whichever
     * happens last. A spinner pick stores the text after the first underscore of the entry.
     */
    String gender;
    String nomineeName="";
    String fatherHusbandName="";
    String district="";
    String panNumber="";
    String aadharNumber="";
    /**
     * Decrypted in onCreateView and sent with both the send-OTP and the verify-OTP requests.
     */
    String appKey;
    /**
     * Copied from requestOTPTime in the send-OTP reply and sent back as the timestamp of the
     * verify request, so a verify call made before any send carries null here.
     */
    private String otpRequestTime;
    /**
     * Written only by the countdown's onFinish.
     */
    private String userOtp;

    Spinner maritalSpinner, nomineeRelationSpinner;
    String maritalStatus;
    String savingAccountDate;
    private TextView savingAccountDateDisplay;
    TextView address4Display;
    ImageView eyeHideIcon;
    ImageView eyeShowIcon;
    String lastName;
    String middleName;
    String firstName;
    String nomineeAadharValue="";
    /**
     * Holds the trimmed OTP text from the last press of the OTP register button that passed the
     * local checks for emptiness and length.
     */
    private String enteredOtp;
    TextView veirfyText;
    TableRow appointeeNameRow;
    EditText appointeeNameEdit;
    TableRow appointeeAddressRow;
    EditText appointeeAddressEdit;
    TableRow appointeeDobRow;
    TextView appointeeDobView;
    TableRow appointeeRelationRow;
    Spinner appointeeRelationSpinner;
    EditText panNumberEdit;

    String appointeeDob;
    /**
     * Tested by InputValidator.validateAppointeeAge before the OTP is sent, and only when the
     * appointee rows are visible. The appointee date picker rewrites it.
     */
    String appointeeAdult = "No";
    String appointeeRelation;
    String nomineeRelation;
    private TextView countryDisplay;
    /**
     * Holds the most recent request task. Each new request replaces the reference, and replies
     * arrive through responseListener rather than through this field.
     */
    private ApiTask serverTask;
    /**
     * Backs the account spinner. Its items are the ItemRecord entries decrypted from the stored
     * saving-account list, and the selection listener reads accountNumber and accountType from
     * them by position.
     */
    private SpinnerAdapter atmCardAdapter;

    RelativeLayout secondPageContainer;
    RelativeLayout firstPageContainer;
    TextView timerText;
    private CoordinatorLayout coordinatorLayout;
    private EditText otpEdit;
    private Button confirmButton;
    private Button enquiryButton;
    private String loginId;
    private TextView branchNameDisplay;
    private TextView branchIfscDisplay;
    private String accountNumber;

    String pinCode="";
    private Button otpRegisterButton;
    String nomineeDob;
    private TextView mobileDisplay;
    private TextView emailDisplay;
    private TextView nomineeDobView;
    private Button submitButton;
    TextView genderDisplay;
    private TextView accountNameDisplay;
    private TextView otpDescriptionView;
    private TextView contributionAmountDisplay;
    private TextView dobDisplay;
    private LinearLayout otpRegisterLayout;
    private LinearLayout resendOtpLayout;
    TextView address1Display;
    TextView address2Display;
    TextView address3Display;
    TextView stateDisplay;
    TextView districtDisplay;
    TextView cityDisplay;
    TextView pincodeDisplay;
    /**
     * Non-null once the first OTP countdown starts. It is cancelled before a new countdown, on
     * back navigation and in onDestroy, so at most one countdown writes to timerText.
     */
    CountDownTimer otpTimer = null;
    /**
     * Reacts to connectivity broadcasts for as long as the fragment is alive. When no active
     * connected network exists, it shows the netconnect message with type INTERNET, which
     * backNavigationListener deliberately ignores, so the screen stays open.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            boolean isConnected = networkInfo != null && networkInfo.isConnected();
            if (!isConnected) {
                DialogHelper.showResponseWithBankError(
                        backNavigationListener,
                        commonHelper,
                        themeColor,
                        appContext,
                        getString(R.string.netconnect),
                        "INTERNET"
                );
            }
        }
    };
    private RelativeLayout apyFirstLayout;
    private RelativeLayout apySecondLayout;
    private TextView cifNoDisplay;
    private TextView debitAccNumDisplay;
    String accountHolderName;
    String state;
    String branchCode;
    String mobileNumber;
    String email;
    String dateOfBirth;
    String branchName;
    String branchIfsc;
    String pmsbyValue;
    TextView branchCodeDisplay;
    TextView panDisplay;
    TextView aadharDisplay;
    TextView policyTypeDisplay;
    TextView premiumAmountDisplay;
    private TextView insuranceAmountDisplay;
    /**
     * Taken from Premimum_Amount_PMSBY in the details reply. It is only displayed and is not part
     * of the enrollment request.
     */
    private String premiumAmount;
    private EditText nomineeAddressEdit;
    TableRow disabilityDetailsRow;
    EditText disabilityDetailsEdit;
    Spinner disabilitySpinner;
    /**
     * Holds either the literal "Select" or the code after the underscore of the chosen disability
     * entry. A value of "Y" makes the details row visible and makes validateAndSendOtp require the
     * details text.
     */
    private String disabilityFlag;
    String disabilityDetails;
    LinearLayout secondDetailsLayout;
    private TextView accountTypeDisplay;
    TextView insuranceDetailsTitle;
    TextView bankingDetailsTitle;
    private int lastIndex = -1;
    /**
     * Counts OTP checks the server rejected. verifyOtp stops sending once it reaches 3, and
     * nothing in this class lowers it, so resending an OTP does not restore tries.
     */
    private int otpAttempts = 0;
    EditText cityEdit;
    EditText pincodeEdit;
    EditText streetEdit;
    EditText districtEdit;
    EditText localityEdit;
    EditText doorFlatEdit;
    EditText aadharEdit;
    EditText nomineeNameEdit;
    EditText nomineeAadharEdit;
    String address1="";
    String address2="";
    String address3="";
    String address4="";
    private String accountType;
    /**
     * Either "first" or "second". navigateBack uses it to decide between returning to the
     * account-selection page and leaving the screen. fetchCustomerDetails sets it to "second" and
     * validateAndSendOtp sets it back to "first".
     */
    private String stepState;
    /**
     * REGISTER or ENQUIRY, set just before fetchCustomerDetails. The details reply reads it to
     * decide which page container to show.
     */
    String actionType;
    private String authToken;

    Spinner genderSpinner;
    Spinner titleSpinner;
    Spinner stateSpinner;
    /**
     * Decrypted at start. It is masked for the OTP hint and sent as the mobile number of both OTP
     * requests, while mobileNumber holds the number from the details reply that goes into the
     * enrollment.
     */
    private String registeredMobile;
    String appointeeName="";
    String appointeeAddress;
    TableRow spouseAadharRow;
    String dateValue;
    TableRow spouseNameRow;
    /**
     * Sent with every request and compared case-insensitively with bankCustomerNumber in OTP
     * replies. A mismatch ends in a LOGOUT dialog, which closes the screen.
     */
    private String customerNumber;
    /**
     * Captured in onAttach and used for preferences, dialogs, adapters, receiver registration and
     * request tasks throughout.
     */
    private Context appContext;
    private String themeColor;

    private AppUtils commonHelper;
    private NetworkChecker networkChecker;

    @Override
    public void onAttach(Context context) {
        // Stored before anything else runs, because onCreateView reads preferences and builds
        // adapters through this context.
        this.appContext = context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
        View view = inflator.inflate(R.layout.frag_pmsby, container, false);

        // Both helpers are created per view. networkChecker.checkStatus returning 0 is the only
        // case in which any request is sent.
        networkChecker = new NetworkChecker();
        commonHelper = new AppUtils();

        // A fresh view always starts on the account-selection step.
        stepState="first";
        // Preferences are initialised before any getter below reads the theme colour or the
        // encrypted values.
        AppPreferences.initPrefs(appContext);
        themeColor=AppPreferences.getHeaderlight(appContext);
        CryptoHelper cryptoHelper = new CryptoHelper();
        // All five stored values are decrypted with one key, derived from the saved Android id and
        // a key built from the device id. If one decryption throws, the empty catch leaves that
        // field and every field after it in this block null. The order is authToken, appKey,
        // customerNumber, loginId, registeredMobile.
        try {
            authToken = cryptoHelper.decrypt(
                    AppPreferences.getBankId(appContext),
                    CryptoHelper.deriveKey(AppPreferences.getAndroidid(appContext), AppUtils.toKey(AppUtils.getDeviceId(appContext)))
            );
            appKey = cryptoHelper.decrypt(AppPreferences.getMobileimei(appContext),
                    CryptoHelper.deriveKey(AppPreferences.getAndroidid(appContext), AppUtils.toKey(AppUtils.getDeviceId(appContext))));
            customerNumber = cryptoHelper.decrypt(AppPreferences.getCifnumber(appContext),
                    CryptoHelper.deriveKey(AppPreferences.getAndroidid(appContext), AppUtils.toKey(AppUtils.getDeviceId(appContext))));
            loginId = cryptoHelper.decrypt(AppPreferences.getToken(appContext),
                    CryptoHelper.deriveKey(AppPreferences.getAndroidid(appContext), AppUtils.toKey(AppUtils.getDeviceId(appContext))));
            registeredMobile = cryptoHelper.decrypt(AppPreferences.getMobileno(appContext),
                    CryptoHelper.deriveKey(AppPreferences.getAndroidid(appContext), AppUtils.toKey(AppUtils.getDeviceId(appContext))));
        } catch (Exception e) {
        }
        // The receiver is registered on the attached context here and removed in onDestroy.
        IntentFilter filter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        appContext.registerReceiver(networkReceiver, filter);
        confirmButton = (Button) view.findViewById(R.id.btn_confirm);
        RelativeLayout img_home = (RelativeLayout) view.findViewById(R.id.img_home);
        RelativeLayout headerlayout = (RelativeLayout) view.findViewById(R.id.rlay_header);
        TextView text_header = (TextView) view.findViewById(R.id.text_header);
        RelativeLayout img_back_btn = (RelativeLayout) view.findViewById(R.id.img_back);
        secondPageContainer=(RelativeLayout) view.findViewById(R.id.rlaySECONDPAGE);
        firstPageContainer=(RelativeLayout) view.findViewById(R.id.rlayFIRSTPAGE);
        enquiryButton=(Button) view.findViewById(R.id.btn_enquiry);
        nomineeAddressEdit=(EditText) view.findViewById(R.id.edit_nomineeaaddress);
        disabilityDetailsRow=(TableRow) view.findViewById(R.id.table_customerdisabledetails);
        disabilityDetailsEdit=(EditText) view.findViewById(R.id.edit_iscustomerdisabledetails);
        disabilitySpinner=(Spinner) view.findViewById(R.id.spin_customerdiablity);
        panNumberEdit=(EditText) view.findViewById(R.id.edit_pannumber);
        bankingDetailsTitle= (TextView) view.findViewById(R.id.text_bankingdetails);
        insuranceDetailsTitle= (TextView) view.findViewById(R.id.text_insurancedetails);
        policyTypeDisplay= (TextView) view.findViewById(R.id.text_typeofpolicy_display);
        premiumAmountDisplay= (TextView) view.findViewById(R.id.text_premiumamt_display);
        insuranceAmountDisplay= (TextView) view.findViewById(R.id.text_insuranceamt_display);
        savingAccountDateDisplay= (TextView) view.findViewById(R.id.text_dosavingacc_display);
        apySecondLayout=(RelativeLayout) view.findViewById(R.id.rlay_apy_second);
        apyFirstLayout=(RelativeLayout) view.findViewById(R.id.rlay_apy_first);
        submitButton=(Button) view.findViewById(R.id.btn_submit);
        cifNoDisplay=(TextView) view.findViewById(R.id.text_cifno_display);
        debitAccNumDisplay=(TextView) view.findViewById(R.id.text_debit_acc_num_display);
        resendOtpLayout = (LinearLayout) view.findViewById(R.id.llay_resend_otp);
        TextView resendOtp= (TextView) view.findViewById(R.id.text_resendotp);
        otpDescriptionView=(TextView) view.findViewById(R.id.text_otp_descrption);
        otpRegisterLayout = (LinearLayout) view.findViewById(R.id.llay_otpregister);
        otpRegisterButton=(Button) view.findViewById(R.id.btn_otp_register);
        Button otpCancelButton=(Button) view.findViewById(R.id.btn_otpcancel);
        otpEdit = (EditText) view.findViewById(R.id.edit_otp);
        eyeShowIcon=(ImageView) view.findViewById(R.id.otp_eyeshow);
        eyeHideIcon=(ImageView) view.findViewById(R.id.otp_eyehide);
        timerText = (TextView) view.findViewById(R.id.timer);
        coordinatorLayout= (CoordinatorLayout) view.findViewById(R.id.coordinatorLayout);
        Spinner accountNumberSpinner= (Spinner) view.findViewById(R.id.spin_acc_number);
        emailDisplay=(TextView) view.findViewById(R.id.text_email_display);
        mobileDisplay=(TextView) view.findViewById(R.id.text_mobile_no_display);
        countryDisplay=(TextView) view.findViewById(R.id.text_dcountry_display);
        nomineeDobView=(TextView) view.findViewById(R.id.text_nomineedob);
        contributionAmountDisplay=(TextView) view.findViewById(R.id.text_contributionamt_display);
        dobDisplay=(TextView) view.findViewById(R.id.text_Dateofbirth_display);
        branchIfscDisplay=(TextView) view.findViewById(R.id.text_branchifsc_display);
        accountTypeDisplay=(TextView) view.findViewById(R.id.text_account_type_display);
        accountNameDisplay=(TextView) view.findViewById(R.id.text_accountname_display);
        spouseNameRow=(TableRow) view.findViewById(R.id.table_spousename);
        spouseAadharRow=(TableRow) view.findViewById(R.id.table_spouseaadhar);
        stateSpinner=(Spinner) view.findViewById(R.id.spin_state);
        titleSpinner=(Spinner) view.findViewById(R.id.spin_title);
        genderSpinner=(Spinner) view.findViewById(R.id.spin_gender);
        maritalSpinner=(Spinner) view.findViewById(R.id.spin_maritalstatus);
        nomineeRelationSpinner=(Spinner) view.findViewById(R.id.spin_nominerelation);
        branchNameDisplay=(TextView)view.findViewById(R.id.text_branch_name_display);
        cityEdit= (EditText) view.findViewById(R.id.edit_city);
        pincodeEdit= (EditText) view.findViewById(R.id.edit_pincode);
        streetEdit= (EditText) view.findViewById(R.id.edit_streetroad);
        districtEdit= (EditText) view.findViewById(R.id.edit_district);
        localityEdit= (EditText) view.findViewById(R.id.edit_localityvillage);
        doorFlatEdit= (EditText) view.findViewById(R.id.edit_doorflat);
        aadharEdit= (EditText) view.findViewById(R.id.edit_aadharnumber);
        nomineeNameEdit=(EditText) view.findViewById(R.id.edit_nominnename);
        nomineeAadharEdit=(EditText) view.findViewById(R.id.edit_nomineeadharnumber);
        secondDetailsLayout=(LinearLayout) view.findViewById(R.id.lay_second_details);
        // The same header text view is reused, and this line sets the wording for the PMSBY flow.
        veirfyText= (TextView) view.findViewById(R.id.text1);
        veirfyText.setText("Please verify the details to enroll PMSBY");
        branchCodeDisplay=(TextView)view.findViewById(R.id.text_branch_code_display);
        genderDisplay=(TextView) view.findViewById(R.id.text_gender_display);
        panDisplay=(TextView) view.findViewById(R.id.text_pannumber);
        aadharDisplay=(TextView) view.findViewById(R.id.text_aadharnumber);
        address1Display=(TextView) view.findViewById(R.id.text_address1);
        address2Display=(TextView) view.findViewById(R.id.text_address2);
        address3Display=(TextView) view.findViewById(R.id.text_address3);
        address4Display=(TextView) view.findViewById(R.id.text_address4);
        cityDisplay=(TextView) view.findViewById(R.id.text_city);
        districtDisplay=(TextView) view.findViewById(R.id.text_district);
        stateDisplay=(TextView) view.findViewById(R.id.text_state);
        pincodeDisplay=(TextView) view.findViewById(R.id.text_pincode);
        appointeeNameEdit=(EditText) view.findViewById(R.id.edit_appointname);
        appointeeDobView=(TextView) view.findViewById(R.id.text_appointdob);
        appointeeAddressEdit=(EditText) view.findViewById(R.id.edit_appointaddress);
        appointeeRelationSpinner=(Spinner) view.findViewById(R.id.spin_appointrelation);
        appointeeNameRow=(TableRow) view.findViewById(R.id.tablerow_appointname);
        appointeeAddressRow=(TableRow) view.findViewById(R.id.tablerow_appointaddress);
        appointeeDobRow=(TableRow) view.findViewById(R.id.tablerow_appointdob);
        appointeeRelationRow=(TableRow) view.findViewById(R.id.table_appointrelation);
        appointeeDobView.setOnClickListener(this);
        DateUtil.formatDateByType("others");
        nomineeDobView.setOnClickListener(this);
        enquiryButton.setOnClickListener(this);
        // The enquiry button is wired to the ENQUIRY path but starts hidden.
        enquiryButton.setVisibility(View.GONE);
        eyeShowIcon.setOnClickListener(this);
        eyeHideIcon.setOnClickListener(this);
        img_home.setOnClickListener(this);
        img_back_btn.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        text_header.setText(getString(R.string.pmsby));
        otpRegisterButton.setOnClickListener(this);
        otpCancelButton.setOnClickListener(this);
        resendOtp.setOnClickListener(this);
        // The three action buttons, the resend link and the header all take the colour string read
        // from preferences. Color.parseColor throws if that string is not a valid colour.
        commonHelper.applyTheme(confirmButton,themeColor);
        commonHelper.applyTheme(submitButton,themeColor);
        commonHelper.applyTheme(otpRegisterButton,themeColor);
        resendOtp.setTextColor(Color.parseColor(themeColor));
        SpannableString optiontext = new SpannableString(getString(R.string.appointaddress));
        SpannableString optiontext1 = new SpannableString(getString(R.string.appointrelation));
        SpannableString optiontext2 = new SpannableString(getString(R.string.nomineeaddres));
        int i=-1,j=-1,k=-1;
        String myString,myString1,myString2;
        // the mandatory-field marker '*' is shown in red
        myString = ((TextView)view.findViewById(R.id.appointaddress_tv)).getText().toString();
        // The position of the first asterisk is taken from the label's current text and applied to
        // the matching string resource, so the colouring relies on both holding the same text.
        // With no asterisk the label is set back without any span.
        i = myString.indexOf('*') ;
        if (i != -1){
            optiontext.setSpan(new ForegroundColorSpan(Color.RED), i, i+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        myString1 = ((TextView)view.findViewById(R.id.appointrelation_tv)).getText().toString();
        j = myString1.indexOf('*') ;
        if (j != -1){
            optiontext1.setSpan(new ForegroundColorSpan(Color.RED), j, j+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        myString2 = ((TextView)view.findViewById(R.id.nomineeaddres_tv)).getText().toString();
        k = myString2.indexOf('*') ;
        if (k != -1){
            optiontext2.setSpan(new ForegroundColorSpan(Color.RED), k, k+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        ((TextView)view.findViewById(R.id.appointrelation_tv)).setText(optiontext1);
        ((TextView)view.findViewById(R.id.appointaddress_tv)).setText(optiontext);
        ((TextView)view.findViewById(R.id.nomineeaddres_tv)).setText(optiontext2);
        // Applies the theme colour through the helper as well as directly to the header layout
        // background.
        commonHelper.applyHeader(appContext, themeColor);
        headerlayout.setBackgroundColor(Color.parseColor(themeColor));
        Gson mapper = new Gson();
        // Get the encrypted string from AppPreferences
        String encryptedString = AppPreferences.getSavingAccountListJson(appContext);
        try {
            // The saved-account list is stored encrypted with the same derived key as the
            // identifiers above. An empty result shows a toast, while an exception is swallowed
            // and leaves the spinner without an adapter.
            String ans = cryptoHelper.decrypt(
                    encryptedString,
                    CryptoHelper.deriveKey(AppPreferences.getAndroidid(appContext), AppUtils.toKey(AppUtils.getDeviceId(appContext)))
            );
            if (ans != null && !ans.isEmpty()) {
                // Gson builds an ArrayList when the target type is a List, which the cast to
                // ArrayList on the next line relies on.
                List<ItemRecord> dataList = mapper.fromJson(ans, new TypeToken<List<ItemRecord>>() {}.getType());
                atmCardAdapter=new AccountSpinnerAdapter(appContext,R.id.txt,(ArrayList<ItemRecord>) dataList, "ATMCARD");
                accountNumberSpinner.setAdapter(atmCardAdapter);
            } else {
                Toast.makeText(appContext, getString(R.string.somethingwrongdata), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
        // Option spinners hold "key_value" strings. Picking anything but the Select placeholder
        // keeps the text after the first underscore and before any second one, so "KA_Karnataka"
        // gives "Karnataka". Picking Select stores the literal "Select".
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                state = parent.getItemAtPosition(position).toString();
                if (!state.equalsIgnoreCase("Select")) {
                    state = state.split("_")[1];
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        // The nominee relation is chosen the same way. validateAndSendOtp checks it with
        // validateSelectedOption before the OTP can be sent.
        nomineeRelationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                nomineeRelation = parent.getItemAtPosition(position).toString();
                if (!nomineeRelation.equalsIgnoreCase("Select")) {
                    nomineeRelation = nomineeRelation.split("_")[1];
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        // The appointee relation is only validated while the appointee rows are visible, which the
        // nominee date decides.
        appointeeRelationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                appointeeRelation = parent.getItemAtPosition(position).toString();
                if (!appointeeRelation.equalsIgnoreCase("Select")) {
                    appointeeRelation = appointeeRelation.split("_")[1];
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        // A gender picked here replaces any gender that the details reply set earlier.
        genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                gender = parent.getItemAtPosition(position).toString();
                if (!gender.equalsIgnoreCase("Select")) {
                    gender = gender.split("_")[1];
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        // Filled from the selectionList of the details reply. The value is kept in this field but
        // is not placed in the enrollment request.
        maritalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                maritalStatus = parent.getItemAtPosition(position).toString();
                if (!maritalStatus.equalsIgnoreCase("Select")) {
                    maritalStatus = maritalStatus.split("_")[1];
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        // Shares the selectionList entries with the marital spinner. The text after the underscore
        // is compared with "Y" ignoring case to show or hide the row for disability details.
        disabilitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                disabilityFlag = parent.getItemAtPosition(position).toString();
                if (!disabilityFlag.equalsIgnoreCase("Select")) {
                    disabilityFlag = disabilityFlag.split("_")[1];
                }
                Log.i("RR", "str_customerdiablity**" + disabilityFlag);
                if (disabilityFlag.equalsIgnoreCase("Y")) {
                    disabilityDetailsRow.setVisibility(View.VISIBLE);
                } else {
                    disabilityDetailsRow.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        // Runs after the decryption block, so it returns without touching the hint when
        // registeredMobile could not be decrypted.
        showMaskedMobile();
        // Keeps the chosen account's number and type. fetchCustomerDetails copies both onto the
        // summary labels and sends the number.
        accountNumberSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                // The position indexes straight into atmCardAdapter, so this listener only works
                // once that adapter has been set above.
                ItemRecord item = (ItemRecord) atmCardAdapter.getItem(position);
                accountNumber = item.getAccountNumber();
                accountType = item.getAccountType();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        return view;
    }


    @Override
    public void onClick(final View view) {

        // Each case handles one view registered in onCreateView. Ids without a case fall through
        // and do nothing.
        switch (view.getId()) {
            case R.id.otp_eyehide:
            {
                // Swaps the eye icons and switches the OTP field to plain digits. The number class
                // combined with the visible-password variation keeps a numeric keyboard while
                // showing the text.
                eyeHideIcon.setVisibility(View.GONE);
                eyeShowIcon.setVisibility(View.VISIBLE);
                otpEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            }
            case R.id.otp_eyeshow:
            {
                eyeHideIcon.setVisibility(View.VISIBLE);
                eyeShowIcon.setVisibility(View.GONE);
                // Returns the OTP field to masked numeric input and swaps the icons back.
                otpEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            }
            case R.id.btn_otpcancel:
            {
                // Cancelling the OTP panel leaves the whole screen rather than returning to the
                // form.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            }
            case R.id.text_resendotp:
            {
                // The resend link is hidden and the whole submit path runs again, including every
                // form check, before a new OTP is requested.
                resendOtpLayout .setVisibility(View.GONE);
                validateAndSendOtp();
                break;
            }
            case R.id.img_back:
            {
                navigateBack();
                break;
            }
            case R.id.img_home:
            {
                // Home closes the hosting activity, not just this fragment.
                getActivity().finish();
                break;
            }
            case R.id.btn_confirm:
            {
                // The action type is set before the fetch because the details reply reads it to
                // choose the page layout.
                actionType="REGISTER";
                fetchCustomerDetails();
                break;
            }
            case R.id.btn_submit:
            {
                // The submit button does not enroll directly. It validates the form and asks the
                // server to send an OTP, and enrollment follows only after that OTP is verified.
                validateAndSendOtp();
                break;
            }
            case R.id.btn_enquiry:
            {
                actionType="ENQUIRY";
                fetchCustomerDetails();
                break;
            }
            case R.id.text_appointdob:
            {
                // The tag tells the date callback which field to fill and which age rule to apply.
                String val="AppointeeDate";
                showDatePicker(val);
                break;
            }
            case R.id.text_nomineedob:
            {
                String val="NomineeDate";
                showDatePicker(val);
                break;
            }
            case R.id.btn_otp_register:
            {
                // Checks the typed OTP with the server. A positive reply then triggers
                // submitEnrollment.
                verifyOtp();
                break;
            }
        }
    }

    private void navigateBack() {

        // Any running countdown is cancelled first, so it cannot keep writing to timerText after
        // the panels change.
        if (otpTimer!=null) {
            otpTimer.cancel();
        }
        commonHelper.clearCache(appContext);
        // From the second step the user goes back to the account page with confirm enabled again.
        // From the first step the fragment is popped.
        if(stepState.equalsIgnoreCase("second")){
            stepState="first";
            confirmButton.setEnabled(true);
            apySecondLayout.setVisibility(View.GONE);
            otpRegisterLayout.setVisibility(View.GONE);
            apyFirstLayout.setVisibility(View.VISIBLE);
        }
        else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    private void showDatePicker(final String value) {
        // The picker opens on today's date.
        final Calendar cldr = Calendar.getInstance();
        final int day = cldr.get(Calendar.DAY_OF_MONTH);
        final int month = cldr.get(Calendar.MONTH);
        final int year = cldr.get(Calendar.YEAR);

        DatePickerDialog datepickerdialog=new DatePickerDialog(appContext, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {

                String monthText="";
                String  dayText="";
                // DatePicker months are zero-based, so one is added, and single-digit months and
                // days are zero-padded. For example, selectedMonth 2 and selectedDay 5 give
                // monthText "03" and dayText "05".
                monthText=(selectedMonth+1)+"";
                dayText=selectedDay+"";
                if ((selectedMonth+1)<10&&(selectedMonth+1)>0)
                    monthText="0"+(selectedMonth+1);
                else
                    monthText=(selectedMonth+1)+"";
                if ((selectedDay<10&&selectedDay>0))
                    dayText="0"+selectedDay;
                else
                    dayText=selectedDay+"";

                if(value.equalsIgnoreCase("NomineeDate")){
                    // The nominee date is shown as dd/MM/yyyy, while nomineeDob keeps the same
                    // digits without separators (ddMMyyyy) for the enrollment request.
                    String date = dayText + "/" + monthText + "/" + selectedYear + "";
                    nomineeDob=dayText + "" + monthText + "" + selectedYear;
                    nomineeDobView.setText(date);
                    // The cut-off is today moved back 18 years. A birth date later than the
                    // cut-off means the nominee is under 18, so the four appointee rows are shown,
                    // and validateAndSendOtp checks the appointee fields only while those rows are
                    // visible.
                    GregorianCalendar adultAgeCalc = new GregorianCalendar(selectedYear, selectedMonth, selectedDay);
                    Calendar minAdultAge = new GregorianCalendar();
                    minAdultAge.add(Calendar.YEAR, -18);

                    // a minor nominee needs an appointee
                    if (minAdultAge.before(adultAgeCalc)){
                        appointeeNameRow.setVisibility(View.VISIBLE);
                        appointeeAddressRow.setVisibility(View.VISIBLE);
                        appointeeDobRow.setVisibility(View.VISIBLE);
                        appointeeRelationRow.setVisibility(View.VISIBLE);
                    }else{
                        appointeeNameRow.setVisibility(View.GONE);
                        appointeeAddressRow.setVisibility(View.GONE);
                        appointeeDobRow.setVisibility(View.GONE);
                        appointeeRelationRow.setVisibility(View.GONE);
                    }

                }else if(value.equalsIgnoreCase("AppointeeDate")){
                    String date = dayText + "/" + monthText + "/" + selectedYear + "";
                    // The appointee date is shown as dd/MM/yyyy but stored as yyyy-MM-dd, which
                    // differs from the ddMMyyyy form used for the nominee.
                    String realdate = selectedYear+ "-" + monthText + "-" + dayText;
                    appointeeDob=realdate;
                    appointeeDobView.setText(date);
                    GregorianCalendar adultAgeCalc = new GregorianCalendar(selectedYear, selectedMonth, selectedDay);
                    Calendar minAdultAge = new GregorianCalendar();
                    minAdultAge.add(Calendar.YEAR, -18);

                    if (minAdultAge.before(adultAgeCalc)){
                        appointeeAdult="Yes";
                    }else{
                        appointeeAdult="NO";
                    }

                }else {
                    String afterstr = dayText + monthText + "" + selectedYear;
                    dateValue=afterstr;
                }

            }
        }, year, month, day);

        // Dates after the current moment cannot be chosen, so every picked birth date is today or
        // earlier.
        datepickerdialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datepickerdialog.show();

    }

    private void startOtpTimer() {
        // The countdown only runs when the OTP timer preference reads YES, ignoring case.
        // Otherwise the OTP panel opens with no visible timer.
        if (AppPreferences.getHeaderlightOtp(appContext).equalsIgnoreCase("YES")) {
            String quoteSubstring = AppPreferences.getOtptimerValidity(appContext);
            // The stored validity is parsed and passed directly as the total CountDownTimer
            // length, which CountDownTimer takes in milliseconds. A value that is not numeric
            // throws NumberFormatException here.
            int noSec = Integer.parseInt(quoteSubstring);
            otpEdit.setError(null);
            if (otpTimer!=null) {
                otpTimer.cancel();
            }
            timerText.setVisibility(View.VISIBLE);
            otpTimer = new CountDownTimer(noSec, 1000) {
                public void onTick(long millisUntilFinished) {
                    // The remaining milliseconds are formatted as mm:ss within the hour. For
                    // example, 95000 ms gives 1 minute (1 - 0 hours) and 35 seconds (95 - 60),
                    // shown as "01:35".
                    timerText.setText("" + String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                }
                public void onFinish() {
                    // When time runs out the timer label is hidden. The OTP panel stays open, so a
                    // code can still be sent for checking.
                    userOtp="1";
                    timerText.setVisibility(View.GONE);
                }
            }.start();
        }
    }

    private void showMaskedMobile() {
        if (registeredMobile == null) {
            return;
        }
        // Keeps the first two and the characters from index 8 onward and puts six x's between
        // them. For example, "0123456789" becomes "01xxxxxx89". A number shorter than 8 characters
        // makes substring throw.
        String out = registeredMobile.substring(0, 2) + "xxxxxx" + registeredMobile.substring(8);
        otpDescriptionView.setText(getString(R.string.full_otp, out));
    }

    private void fetchCustomerDetails() {

        // The chosen account, the customer number and the account type are shown on the summary
        // right away, before the reply arrives.
        debitAccNumDisplay.setText(accountNumber);
        cifNoDisplay.setText(customerNumber);
        accountTypeDisplay.setText(accountType);

        if (networkChecker.checkStatus(appContext) == 0) {
            DialogHelper.showProgressDialog(appContext);
            // The step moves to "second" as the request starts, so back navigation returns to the
            // account page even if the reply fails. Confirm stays disabled until responseListener
            // re-enables it.
            stepState="second";
            confirmButton.setEnabled(false);
            // Only the account number, customer number and action type are sent. Every other field
            // shown on the form comes from the reply.
            final RequestParams requestParams = new RequestParams();
            requestParams.putAccountNumber(accountNumber);
            requestParams.putCustomerNumber(customerNumber);
            requestParams.putActionType(actionType);
            final String SERVER_URL = "https://altetix.example/api/getPMSBYUserDetails";
            serverTask = new ApiTask(appContext, responseListener, SERVER_URL, "getPMSBYUserDetails", requestParams);
            serverTask.execute();

        } else {

            // With no connection the request is not sent and the stepState is left unchanged. The
            // INTERNET dialog keeps the screen open.
            DialogHelper.showResponseWithBankError(
                    backNavigationListener,
                    commonHelper,
                    themeColor,
                    appContext,
                    getString(R.string.netconnect),
                    "INTERNET"
            );

        }

    }
    /**
     * Reached only from a successful OTP verification in responseListener, so the form has already
     * passed validateAndSendOtp by the time this runs.
     */
    private void submitEnrollment() {

        if (networkChecker.checkStatus(appContext) == 0) {
            commonHelper.clearCache(appContext);
            DialogHelper.showProgressDialog(appContext);
            // The editable fields are read fresh at send time, so edits made while the OTP panel
            // was open are included. Values that came from the details reply or from spinners are
            // sent as they stand in their fields.
            disabilityDetails = disabilityDetailsEdit.getText().toString().trim();
            nomineeName = nomineeNameEdit.getText().toString().trim();
            nomineeAadharValue = nomineeAadharEdit.getText().toString().trim();
            appointeeAddress = appointeeAddressEdit.getText().toString().trim();
            appointeeName = appointeeNameEdit.getText().toString().trim();


            String address=nomineeAddressEdit.getText().toString().trim();

            final String SERVER_URL = "https://altetix.example/api/callPMSBY_MOB";
            RequestParams requestParams = new RequestParams();
            requestParams.putAccountNumber(accountNumber);
            requestParams.putAccountHolderName(accountHolderName);
            requestParams.putBranchIfsc(branchIfsc);
            requestParams.putGender(gender);
            requestParams.putDateOfBirth( dateOfBirth);
            requestParams.putNomineeAddress(address);
            requestParams.putPanNumber(panNumber);
            requestParams.putAadharNumber(aadharNumber);
            requestParams.putBranchName( branchName);
            requestParams.putNomineeName( nomineeName);
            requestParams.putNomineeDob( nomineeDob);
            requestParams.putNomineeRelation( nomineeRelation);
            requestParams.putNomineeAadhar( nomineeAadharValue);
            requestParams.putAddress1( address1);
            requestParams.putAddress2( address2);
            requestParams.putAddress3( address3);
            requestParams.putAddress4( address4);
            requestParams.putAppointeeAddress( appointeeAddress);
            requestParams.putAppointeeDob( appointeeDob);
            requestParams.putAppointeeName( appointeeName);
            requestParams.putAppointeeRelation( appointeeRelation);
            requestParams.putDistrict(district);
            requestParams.putCity( city);
            requestParams.putState( state);
            // The country code is fixed rather than taken from any input.
            requestParams.putCountry( "IN");
            requestParams.putPinCode( pinCode);
            requestParams.putMobileNumber( mobileNumber);
            requestParams.putFatherHusbandName( fatherHusbandName);
            requestParams.putEmail( email);
            requestParams.putCustomerId( customerNumber);
            requestParams.putFirstName( firstName);
            requestParams.putLastName( lastName);
            requestParams.putMiddleName( middleName);
            requestParams.putAccountType( accountType);
            requestParams.putDisabilityFlag( disabilityFlag);
            requestParams.putDisabilityDetails( disabilityDetails);
            requestParams.putBranchCode(branchCode);
            // The reply comes back to responseListener under the callPMSBY_MOB name, which reads
            // the enrollment number from socialSecurityDTO.
            serverTask = new ApiTask(appContext, responseListener, SERVER_URL, "callPMSBY_MOB", requestParams);
            serverTask.execute();
        } else {

            DialogHelper.showResponseWithBankError(
                    backNavigationListener,
                    commonHelper,
                    themeColor,
                    appContext,
                    getString(R.string.netconnect),
                    "INTERNET"
            );

        }
    }
    private void validateAndSendOtp() {

        if (networkChecker.checkStatus(appContext) == 0) {

            // Checks run in a fixed order, and the first failure returns, leaving earlier inputs
            // untouched and the OTP unrequested. The display labels filled from the details reply
            // must be non-empty.
            if (!InputValidator.validateNotEmptyOrNull(genderDisplay, "Gender", appContext, coordinatorLayout)) return;
            if (!InputValidator.validateNotEmptyOrNull(address1Display, "Address 1", appContext, coordinatorLayout)) return;
            if (!InputValidator.validateNotEmptyOrNull(districtDisplay, "District", appContext, coordinatorLayout)) return;
            if (!InputValidator.validateNotEmptyOrNull(stateDisplay, "State", appContext, coordinatorLayout)) return;
            if (!InputValidator.validateNotEmptyOrNull(pincodeDisplay, "Pincode", appContext, coordinatorLayout)) return;
            // Appointee fields are required only while the appointee rows are visible, that is
            // after a nominee birth date under 18 years old has been picked.
            if (appointeeNameRow.getVisibility() == View.VISIBLE) {
                if (!InputValidator.validateNotEmptyWithLabel(appointeeNameEdit, "Appointee Name", appContext, coordinatorLayout)) return;
                if (!InputValidator.validateNotEmptyWithLabel(appointeeAddressEdit, "Appointee Address", appContext, coordinatorLayout)) return;
                if (!InputValidator.validateAppointee(appointeeDobView, appContext, coordinatorLayout)) return;
                if (!InputValidator.validateAppointeeAge(appointeeAdult, appContext, coordinatorLayout)) return;
                if (!InputValidator.validateSelectedOption(appointeeRelation, "Appointee RelationShip", appContext, coordinatorLayout)) return;
            }
            if (!InputValidator.validateSelectedOption(disabilityFlag, "Customer Disablity", appContext, coordinatorLayout)) return;
            // disabilityFlag has passed validateSelectedOption on the line above, so here it holds
            // the chosen code. Only "Y" makes the details text mandatory.
            if(disabilityFlag.equalsIgnoreCase("Y")) {
                if (!InputValidator.validateNotEmptyWithLabel(disabilityDetailsEdit, "Customer Disablity Details", appContext, coordinatorLayout)) return;
            }
            if (!InputValidator.validateNotEmptyWithLabel(nomineeNameEdit, "Nominee Name", appContext, coordinatorLayout)) return;
            if (!InputValidator.validateNomineeAge(nomineeDobView, appContext, coordinatorLayout)) return;
            if (!InputValidator.validateSelectedOption(nomineeRelation, "Nominee RelationShip", appContext, coordinatorLayout)) return;

            // Confirm is disabled while the OTP is requested, and stepState returns to "first", so
            // pressing back from the OTP panel leaves the screen instead of returning to the
            // account page.
            confirmButton.setEnabled(false);
            commonHelper.clearCache(appContext);
            stepState="first";
            RequestParams requestParams = new RequestParams();
            requestParams.putMobileNumber(registeredMobile);
            requestParams.putCustomerNumber( customerNumber);
            DialogHelper.showProgressDialog(appContext);
            requestParams.putAppKey( appKey);
            // Each OTP request carries a fresh timestamp id from DateUtil. The reply's
            // requestOTPTime, not this value, is what the later verify call sends back.
            requestParams.putTimestamp(DateUtil.uniqueTimestampId());
            requestParams.putServiceType("PMSBY");
            final String SERVER_URL = "https://altetix.example/api/sendOTPServer_MOB";
            serverTask = new ApiTask(appContext, responseListener,SERVER_URL,"sendOTPServer_MOB",requestParams);
            serverTask.execute();
        } else {

            DialogHelper.showResponseWithBankError(
                    backNavigationListener,
                    commonHelper,
                    themeColor,
                    appContext,
                    getString(R.string.netconnect),
                    "INTERNET"
            );

        }
    }
    private void verifyOtp() {

        if (networkChecker.checkStatus(appContext) == 0) {

            // At most three rejected OTPs are allowed. The fourth press shows the attempt-limit
            // message with type OTP, which backNavigationListener answers by closing the screen.
            if (otpAttempts < 3) {
                enteredOtp = otpEdit.getText().toString().trim();
                // An empty OTP and one shorter than six characters are both rejected locally with
                // a focused field error, and neither sends a request nor counts as an attempt.
                if (enteredOtp.isEmpty()) {
                    InputValidator.focusView(otpEdit, appContext);
                    otpEdit.setError(getString(R.string.err_msg_otp));
                } else if(enteredOtp.length() < 6){
                    InputValidator.focusView(otpEdit, appContext);
                    otpEdit.setError(getString(R.string.err_msg_otpdigit));
                } else {
                    RequestParams requestParams = new RequestParams();
                    requestParams.putMobileNumber(registeredMobile);
                    requestParams.putCustomerNumber( customerNumber);
                    DialogHelper.showProgressDialog(appContext);
                    requestParams.putOtp(enteredOtp);
                    // Verification is sent with service type OTHER, while the send request used
                    // PMSBY. It also returns the stored request time and the app key.
                    requestParams.putServiceType("OTHER");
                    requestParams.putAppKey( appKey);
                    requestParams.putTimestamp( otpRequestTime);
                    final String SERVER_URL = "https://altetix.example/api/verifyOTP_MOB";
                    serverTask = new ApiTask(appContext, responseListener,SERVER_URL,"verifyOTP_MOB",requestParams);
                    serverTask.execute();
                }
            } else {
                DialogHelper.showResponseWithBankError(
                        backNavigationListener,
                        commonHelper,
                        themeColor,
                        appContext,
                        getString(R.string.err_otp_attemt),
                        "OTP"
                );

            }
        } else {

            DialogHelper.showResponseWithBankError(
                    backNavigationListener,
                    commonHelper,
                    themeColor,
                    appContext,
                    getString(R.string.netconnect),
                    "INTERNET"
            );

        }

    }

    /**
     * Every dialog built by DialogHelper reports its type here. Any type other than INTERNET,
     * including SUCCESS, ALERT, ERROR, FAIL, OTP and LOGOUT, pops this fragment, so those outcomes
     * end the flow.
     */
    private final ErrorListener backNavigationListener = new ErrorListener() {
        @Override
        public void accept(String type) {
            if (!type.equalsIgnoreCase("INTERNET")) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Cleanup runs in this order: the countdown stops, any open alert or progress dialog is
        // dismissed, and the connectivity receiver is removed before the fragment is torn down.
        if (otpTimer != null) {
            otpTimer.cancel();
        }
        DialogHelper.dismissAlertDialog();
        DialogHelper.dismissProgressDialog();
        if (networkReceiver != null) {
            getActivity().unregisterReceiver(networkReceiver);
        }
        super.onDestroy();
    }

    /**
     * Receives every server reply, tagged by the call name given to ApiTask. Plain-text status
     * replies are handled first and end processing. JSON replies are then routed by that name.
     */
    ResponseListener responseListener = new ResponseListener() {

        @Override
        public void onResponse(String response, String url) {

            // The reply is split at the first space so an ALERT message can be shown without its
            // leading status word.
            String[] parts = response.split(" ", 2);
            DialogHelper.dismissProgressDialog();
            // All three action buttons are re-enabled on any reply, so a failed step can be
            // retried.
            confirmButton.setEnabled(true);
            submitButton.setEnabled(true);
            otpRegisterButton.setEnabled(true);

            // the status word is taken from the start of the response
            String responseStatus=response;
            // Only the first seven characters are searched, ignoring case, for a status word. For
            // example, "ALERT: Limit reached" becomes the parts "ALERT:" and "Limit reached", and
            // only "Limit reached" is shown. A JSON body starting with "{" contains none of the
            // words in that span and passes through to the branches below.
            if (response.length()>0)
                responseStatus=response.substring(0, Math.min(response.length(), 7));
            // SUCCESS is tested before ALERT and ERROR, and each status dialog returns at once, so
            // no JSON parsing happens for such replies.
            if (responseStatus.toLowerCase().contains("SUCCESS".toLowerCase())) {
                DialogHelper.showResponseWithBankError(
                        backNavigationListener,
                        commonHelper,
                        themeColor,
                        appContext,
                        response,
                        "SUCCESS"
                );
                return;
            } else if (responseStatus.toLowerCase().contains("ALERT".toLowerCase())) {

                DialogHelper.showResponseWithBankError(
                        backNavigationListener,
                        commonHelper,
                        themeColor,
                        appContext,
                        (parts.length > 1 ? parts[1] : response).replace(":", ""),
                        "ALERT"
                );
                return;
            } else if (responseStatus.toLowerCase().contains("ERROR".toLowerCase())) {

                DialogHelper.showResponseWithBankError(
                        backNavigationListener,
                        commonHelper,
                        themeColor,
                        appContext,
                        response,
                        "ERROR"
                );
                return;
            }


            // The details reply must contain the customerDetails, nomineeRelationList and
            // selectionList objects. getJSONObject throws when any of them is missing, and the
            // catch shows the generic data error, which closes the screen.
            if (url.equalsIgnoreCase("getPMSBYUserDetails")) {
                try {
                    JSONObject responseJobj = new JSONObject(response);
                    JSONObject custDetails = responseJobj.getJSONObject("customerDetails");
                    // optString gives "" for a missing key, so these fields are always non-null
                    // after this reply, unlike the keyed ones below that keep their old value when
                    // absent.
                    branchName=custDetails.optString("branch_name");
                    branchIfsc= custDetails.optString("branchIFSC");
                    branchCode= custDetails.optString("branchCode");

                    accountHolderName= custDetails.optString("accountHolderName");
                    firstName= custDetails.optString("firstName");
                    lastName= custDetails.optString("lastName");
                    middleName= custDetails.optString("middleName");
                    pmsbyValue= custDetails.optString("PMSBY");
                    email= custDetails.optString("email");
                    dateOfBirth= custDetails.optString("dateOfBirth");
                    mobileNumber= custDetails.optString("mobileNumber");
                    fatherHusbandName= custDetails.optString("fatherHusbandName");

                    if (custDetails.has("gender")) {
                        gender = custDetails.optString("gender");
                        genderDisplay.setText(gender);
                    }
                    if (custDetails.has("panNumber")) {
                        panNumber = custDetails.optString("panNumber");
                        panDisplay.setText(panNumber);
                    }
                    if (custDetails.has("aadharNumber")) {
                        aadharNumber = custDetails.optString("aadharNumber");
                        // optString turns a JSON null into the text "null", so both that text and
                        // an empty string skip the masking and leave the label unchanged.
                        if (!(aadharNumber.isEmpty() || aadharNumber.equalsIgnoreCase("null"))) {
                            // The displayed number is built from AppUtils.maskPrefix and
                            // maskAadhar, while the unmasked value stays in aadharNumber for the
                            // enrollment request.
                            String prefix = AppUtils.maskPrefix(aadharNumber);
                            String result = AppUtils.maskAadhar(aadharNumber, prefix + "####");
                            aadharDisplay.setText(result);
                        }
                    }
                    if (custDetails.has("address1")) {
                        address1 = custDetails.optString("address1");
                        address1Display.setText(address1);
                    }
                    if (custDetails.has("address2")) {
                        address2 = custDetails.optString("address2");
                        address2Display.setText(address2);
                    }
                    if (custDetails.has("address3")) {
                        address3 = custDetails.optString("address3");
                        address3Display.setText(address3);
                    }
                    if (custDetails.has("address4")) {
                        address4 = custDetails.optString("address4");
                        address4Display.setText(address4);
                    }
                    if (custDetails.has("city")) {
                        city = custDetails.optString("city");
                        cityDisplay.setText(city);
                    }
                    if (custDetails.has("district")) {
                        district = custDetails.optString("district");
                        districtDisplay.setText(district);
                    }
                    if (custDetails.has("state")) {
                        state = custDetails.optString("state");
                        stateDisplay.setText(state);
                    }
                    if (custDetails.has("pin")) {
                        pinCode = custDetails.optString("pin");
                        pincodeDisplay.setText(pinCode);
                    }
                    branchCodeDisplay.setText(branchCode);
                    mobileDisplay.setText(mobileNumber);
                    emailDisplay.setText(email);
                    accountNameDisplay.setText(accountHolderName);
                    branchIfscDisplay.setText(branchIfsc);
                    dobDisplay.setText(dateOfBirth);
                    branchNameDisplay.setText(branchName);
                    savingAccountDate=custDetails.optString("savingAccountDate");
                    savingAccountDateDisplay.setText(savingAccountDate);
                    insuranceAmountDisplay.setText(custDetails.optString("Insured_Amount_PMSBY"));
                    // The policy type from the PMSBY key is repeated in both section titles and in
                    // the policy label.
                    insuranceDetailsTitle.setText("Insurance Details for "+pmsbyValue+"- PMSBY");
                    policyTypeDisplay.setText(pmsbyValue);
                    premiumAmount= custDetails.optString("Premimum_Amount_PMSBY");
                    premiumAmountDisplay.setText(premiumAmount);
                    bankingDetailsTitle.setText("Banking Details ("+pmsbyValue+"- PMSBY Payment By Voucher)");

                    // REGISTER shows the first page container together with the submit section.
                    // Any other action shows the second page container. In both cases the
                    // account-selection layout is hidden.
                    if(actionType.equalsIgnoreCase("REGISTER")){
                        firstPageContainer.setVisibility(View.VISIBLE);
                        secondPageContainer.setVisibility(View.GONE);
                        apySecondLayout.setVisibility(View.VISIBLE);
                    }else{
                        firstPageContainer.setVisibility(View.GONE);
                        secondPageContainer.setVisibility(View.VISIBLE);
                        apySecondLayout.setVisibility(View.GONE);
                    }
                    apyFirstLayout.setVisibility(View.GONE);

                    JSONObject stateList = responseJobj.getJSONObject("nomineeRelationList");
                    JSONObject selectionList = responseJobj.getJSONObject("selectionList");

                    List<String> list = new ArrayList<>();
                    // Gson reads the JSON object into a HashMap. Each entry becomes "key_value",
                    // and sorting those strings orders the list by key, with Select kept first as
                    // the placeholder.
                    Map<String, String> myMap = new Gson().fromJson(stateList.toString(), HashMap.class);
                    for (Map.Entry<String, String> entry : myMap.entrySet()) {
                        list.add(entry.getKey() + "_" + entry.getValue());
                    }
                    Collections.sort(list);
                    ArrayList<String> stateArray = new ArrayList<String>();
                    stateArray.add("Select");
                    stateArray.addAll(list);
                    // Both relation spinners get separate adapters over the same list, so they
                    // offer identical choices but keep their own selections.
                    StringListAdapter nomineeRelationAadapter = new StringListAdapter(appContext, R.id.txt, stateArray);
                    nomineeRelationSpinner.setAdapter(nomineeRelationAadapter);
                    StringListAdapter appointeeRelationAadapter = new StringListAdapter(appContext, R.id.txt, stateArray);
                    appointeeRelationSpinner.setAdapter(appointeeRelationAadapter);

                    // The state list is optional. When present it is built and sorted the same way
                    // as the relation list.
                    if (responseJobj.has("stateList")) {
                        JSONObject stateJobj = responseJobj.getJSONObject("stateList");
                        if (stateJobj != null) {
                            List<String> list1 = new ArrayList<>();
                            Map<String, String> myMap1 = new Gson().fromJson(stateJobj.toString(), HashMap.class);
                            for (Map.Entry<String, String> entry : myMap1.entrySet()) {
                                list1.add(entry.getKey() + "_" + entry.getValue());
                            }
                            Collections.sort(list1);
                            ArrayList<String> stateArray1 = new ArrayList<String>();
                            stateArray1.add("Select");
                            stateArray1.addAll(list1);
                            StringListAdapter stateAdapter = new StringListAdapter(appContext, R.id.txt, stateArray1);
                            stateSpinner.setAdapter(stateAdapter);
                        }

                    }

                    // The gender list is optional and is not sorted, so its entries follow the
                    // map's iteration order.
                    if (responseJobj.has("genderList")) {
                        JSONObject stateJobj = responseJobj.getJSONObject("genderList");
                        if (stateJobj != null) {
                            ArrayList<String> stateArray1 = new ArrayList<String>();
                            stateArray1.add("Select");

                            Map<String, String> myMap1 = new Gson().fromJson(stateJobj.toString(), HashMap.class);
                            for (Map.Entry<String, String> entry : myMap1.entrySet()) {
                                stateArray1.add(entry.getKey() + "_" + entry.getValue());
                            }
                            StringListAdapter stateAdapter = new StringListAdapter(appContext, R.id.txt, stateArray1);
                            genderSpinner.setAdapter(stateAdapter);
                        }

                    }

                    // The selectionList entries, in the map's iteration order, feed both the
                    // marital and the disability spinners through separate adapters.
                    ArrayList<String> maritalArray = new ArrayList<String>();
                    maritalArray.add("Select");
                    Map<String, String> myMap2 = new Gson().fromJson(selectionList.toString(), HashMap.class);
                    for (Map.Entry<String, String> entry : myMap2.entrySet()) {
                        maritalArray.add(entry.getKey() + "_" + entry.getValue());
                    }
                    StringListAdapter tempApy2lstAdapter = new StringListAdapter(appContext, R.id.txt, maritalArray);
                    maritalSpinner.setAdapter(tempApy2lstAdapter);
                    StringListAdapter tempApy2lstAdapter1 = new StringListAdapter(appContext, R.id.txt, maritalArray);
                    disabilitySpinner.setAdapter(tempApy2lstAdapter1);
                } catch (Exception e) {
                    DialogHelper.showResponseWithBankError(backNavigationListener, commonHelper, themeColor, appContext, getString(R.string.somethingwrongdata), "ERROR");
                }
            }  else if (url.equalsIgnoreCase("callPMSBY_MOB")) {
                try {
                    JSONObject responseJobj = new JSONObject(response);
                    // A successful enrollment reply is expected to carry socialSecurityDTO. The
                    // pranNo inside it is shown as the enrollment number, and its absence or any
                    // parse error is reported as a FAIL dialog.
                    JSONObject socialSecurityDTO = responseJobj.getJSONObject("socialSecurityDTO");
                    if(socialSecurityDTO.has("pranNo")) {
                        String pran = socialSecurityDTO.getString("pranNo");
                        DialogHelper.showResponseWithBankError(
                                backNavigationListener,
                                commonHelper,
                                themeColor,
                                appContext,
                                "PMSBY Enrollment is Success: Enrollment NUMBER " + pran,
                                "SUCCESS"
                        );
                    } else{
                        DialogHelper.showResponseWithBankError(
                                backNavigationListener,
                                commonHelper,
                                themeColor,
                                appContext,
                                "PMSBY Enrollment Failed",
                                "FAIL"
                        );
                    }
                } catch (Exception e) {
                    DialogHelper.showResponseWithBankError(backNavigationListener, commonHelper, themeColor, appContext, "PMSBY Enrollment Failed", "FAIL");
                }
            }

            else if(url.equalsIgnoreCase("sendOTP_New_MOB")){
                try {
                    JSONObject responseJobj = new JSONObject(response);
                    JSONObject mobUserOTP = responseJobj.getJSONObject("mobUserOTP");
                    if (customerNumber.equalsIgnoreCase(mobUserOTP.optString("bankCustomerNumber"))) {
                        userOtp = mobUserOTP.optString("userOtp");
                        apySecondLayout.setVisibility(View.GONE);
                        otpRegisterLayout.setVisibility(View.VISIBLE);
                        startOtpTimer();

                        otpEdit.setText("");
                    }else{
                        DialogHelper.showResponseWithBankError(
                                backNavigationListener,
                                commonHelper,
                                themeColor,
                                appContext,
                                getString(R.string.somethingwrongdata),
                                "LOGOUT"
                        );
                    }
                } catch (Exception e) {
                    DialogHelper.showResponseWithBankError(backNavigationListener, commonHelper, themeColor, appContext, getString(R.string.somethingwrongdata), "ERROR");
                }
            }    else if (url.equalsIgnoreCase("sendOTPServer_MOB")) {
                // The send-OTP reply is accepted only when its bankCustomerNumber matches this
                // customer. Then the request time is kept, the submit section gives way to the OTP
                // panel, the countdown restarts and any old code is cleared.
                try {
                    JSONObject responseJobj = new JSONObject(response);
                    JSONObject mobUserOTP = responseJobj.getJSONObject("mobUserOTP");
                    if (customerNumber.equalsIgnoreCase(mobUserOTP.optString("bankCustomerNumber"))) {
                        otpRequestTime = mobUserOTP.optString("requestOTPTime");

                        apySecondLayout.setVisibility(View.GONE);
                        otpRegisterLayout.setVisibility(View.VISIBLE);
                        startOtpTimer();
                        otpEdit.setText("");
                    }else{
                        DialogHelper.showResponseWithBankError(
                                backNavigationListener,
                                commonHelper,
                                themeColor,
                                appContext,
                                getString(R.string.somethingwrongdata),
                                "LOGOUT"
                        );
                    }
                } catch (Exception e) {
                    DialogHelper.showResponseWithBankError(backNavigationListener, commonHelper, themeColor, appContext, getString(R.string.somethingwrongdata), "ERROR");
                }
            }

            else if (url.equalsIgnoreCase("verifyOTP_MOB")) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // OtpSuccess must be a boolean in the reply. A missing key throws and shows
                    // the generic data error without counting an attempt, while false counts one
                    // failed attempt.
                    boolean bypass = jsonObject.getBoolean("OtpSuccess");
                    if (bypass) {
                        otpEdit.setText("");
                        // The OTP field is cleared before enrollment is sent, so the code is not
                        // left on screen.
                        submitEnrollment();
                    } else {
                        otpAttempts += 1;
                        DialogHelper.showResponseWithBankError(backNavigationListener, commonHelper, themeColor, appContext, getString(R.string.err_msg_sameotp), "ERROR");
                    }
                } catch (Exception e) {
                    DialogHelper.showResponseWithBankError(backNavigationListener, commonHelper, themeColor, appContext, getString(R.string.somethingwrongdata), "ERROR");
                }
            }

        }

        @Override
        public void onError(String s) {
            // A transport failure closes the progress dialog and shows the error text with type
            // ERROR, which closes the screen through backNavigationListener. The buttons are not
            // re-enabled on this path.
            DialogHelper.dismissProgressDialog();
            DialogHelper.showResponseWithBankError(
                    backNavigationListener,
                    commonHelper,
                    themeColor,
                    appContext,
                    s,
                    "ERROR"
            );
        }
    };

}
