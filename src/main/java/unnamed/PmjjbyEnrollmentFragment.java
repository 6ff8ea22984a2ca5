/*
 * Runs an enrollment screen in three steps. The chosen debit account and CIF go to the details
 * service. The response fills read-only customer fields and builds the option spinners. After the
 * user enters nominee and appointee data, an OTP is requested and verified, and then the
 * enrollment is submitted. Every request is an ApiTask that reports to the shared apiListener,
 * which branches on the action tag given when the task is created, so a request's tag must match a
 * branch in onResponse. Values decrypted in onCreateView and selections written by the spinner
 * listeners are kept in fields that the later request methods read, and pageState plus layout
 * visibility record which step is showing for the back button.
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
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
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
 * PMJJBY enrollment: loads the customer details, verifies an OTP and submits the enrollment.
 */
public class PmjjbyEnrollmentFragment extends Fragment implements View.OnClickListener {
    /**
     * Registered in onCreateView and unregistered in onDestroy. On each connectivity broadcast it
     * reads the active network and, when none is connected, shows the connection dialog with the
     * type "INTERNET", which dismissListener answers without closing the screen.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast's own context is used for the system service, while the dialog below
            // uses the context stored in onAttach.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo net = cm.getActiveNetworkInfo();
            // A null NetworkInfo means there is no active network at all and counts as
            // disconnected, so the dialog appears in that case too.
            boolean isConnected = net != null && net.isConnected();
            if (!isConnected) {
                DialogHelper.showResponseWithBankError(dismissListener, helper, themeColor, PmjjbyEnrollmentFragment.this.context, getString(R.string.netconnect), "INTERNET");
            }
        }
    };
    /**
     * Dismiss handler handed to every dialog this class shows; it receives the type string given
     * with the dialog. Each type other than "INTERNET" (SUCCESS, ALERT, ERROR, FAIL, LOGOUT, OTP)
     * pops this fragment, so any server result ends the screen, while a lost connection leaves the
     * form as it is.
     */
    private final ErrorListener dismissListener = new ErrorListener() {
        @Override
        public void accept(String type) {
            if (!type.equalsIgnoreCase("INTERNET")) {
                // Relies on getActivity() still returning the host activity when the dialog
                // closes.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    };

    /**
     * Filled from the details response, then overwritten by genderSpinner's listener with the
     * value half of the chosen "key_value" entry, or "Select" at position 0. state and occupation
     * follow the same pattern with their own spinners.
     */
    String gender;
    TableRow occupationRow;
    TextView debitAccNumView;
    /**
     * Written by nomineeRelationSpinner's listener; it is "Select" until a real entry is chosen,
     * which is what the relation check in submitForm tests.
     */
    String nomineeRelation;
    TableRow healthDeclarationRow;
    TextView accountTypeView;
    String state;
    TableRow appointDobRow;
    TextView cifNoView;
    LinearLayout secondDetailsLayout;
    TableRow maritalStatusRow;
    TextView genderDisplay;
    private SpinnerAdapter spinnerAdapter;
    TableRow appointRelationRow;
    TextView occupationDisplay;
    /**
     * yyyy-MM-dd form built by the date picker and sent in submitEnrollment; the dd/MM/yyyy form
     * of the same date goes to nomineeDobDisplay.
     */
    String nomineeDob;
    TableRow doSavingAccRow;
    TextView panNumberDisplay;
    private String userData;
    /**
     * Decrypted in onCreateView and attached to the OTP send and verify requests.
     */
    String cipherKey;
    TableRow dojRow;
    TextView aadharNumberDisplay;
    /**
     * Kind of the ItemRecord chosen in the account spinner; shown on both detail pages and sent
     * with the enrollment.
     */
    private String selectedAccountType;
    TextView timerText;
    TableRow ruralUrbanRow;
    TextView address1Display;
    private TextView mobileNoDisplay;
    TableRow bcCodeRow;
    TextView address2Display;
    private TextView emailDisplay;
    ImageView eyeHideIcon;
    TableRow txnDateRow;
    TextView address3Display;
    private TextView nomineeDobDisplay;
    ImageView eyeShowIcon;
    TableRow panCardRow;
    TextView address4Display;
    private TextView dobDisplay;
    String occupation;
    TableRow memberOccupationRow;
    TextView cityDisplay;
    private TextView ifscDisplay;
    String txnDate;
    TableRow appointNameRow;
    TextView districtDisplay;
    private TextView debitAccNumDisplay;
    String appointeeRelation;
    TableRow appointAddressRow;
    TextView stateDisplay;
    private TextView cifNoDisplay;
    String middleName;
    TableRow address1Row;
    TextView pincodeDisplay;
    private TextView accountTypeDisplay;
    String lastName;
    TableRow address2Row;
    TextView verifyText;
    private TextView accountNameDisplay;
    String firstName;
    TableRow address3Row;
    /**
     * Sort key of the chosen ItemRecord, used as the debit account in the details request and in
     * the enrollment.
     */
    private String selectedAccountNumber;
    /**
     * Taken from the "PMJJBY" key of customerDetails; it decides which optional rows the details
     * response reveals and whether submitForm demands a transaction date, so a details response
     * must have set it before submitForm runs.
     */
    String insurer;
    TableRow address4Row;
    private String enteredOtp;
    private Button confirmButton;
    TableRow pincodeRow;
    /**
     * requestOTPTime from the OTP-send response, sent back as the timestamp id when verifying, so
     * the verify request carries the time the server returned for that OTP.
     */
    private String otpRequestTime;
    private Button submitButton;
    EditText bcCodeEdit;
    /**
     * Holds the latest ApiTask; each request method replaces it with a new task.
     */
    private ApiTask task;
    EditText appointeeNameEdit;
    private RelativeLayout apyFirstLayout;
    EditText appointeeAddressEdit;
    private RelativeLayout apySecondLayout;
    String branchCode;
    EditText address1Edit;
    private String appointeeDob;
    String branchName;
    EditText address2Edit;
    /**
     * Read from the response key spelled "premimumAmount"; shown on the page and sent with the
     * enrollment.
     */
    private String premiumAmount;
    String accountHolderName;
    EditText address3Edit;
    private String apyAccount;
    String email;
    EditText address4Edit;
    /**
     * Colour string from preferences that is passed to Color.parseColor in onCreateView; a value
     * parseColor rejects makes that call throw IllegalArgumentException.
     */
    private String themeColor;
    Spinner stateSpinner;
    String mobileNumber;
    Spinner occupationSpinner;
    private AppUtils helper;
    Spinner genderSpinner;
    String branchIfsc;
    Spinner healthSpinner;
    /**
     * Every request method treats a checkConnection result of 0 as connected and any other value
     * as offline.
     */
    private NetworkChecker connectivity;
    Spinner nomineeRelationSpinner;
    String dateOfBirth;
    Spinner maritalSpinner;
    EditText memberOccupationEdit;
    Spinner appointRelationSpinner;
    EditText cityEdit;
    Spinner ruralUrbanSpinner;
    EditText pincodeEdit;
    private Button enquiryButton;
    EditText panEdit;
    RelativeLayout firstPageLayout;
    EditText aadharEdit;
    RelativeLayout secondPageLayout;
    EditText nomineeNameEdit;
    TextView addressView;
    EditText nomineeAddressEdit;
    TextView emailView;
    TableRow spouseNameRow;
    TextView mobileNoView;
    TableRow spouseAadharRow;
    TextView nomineeRelationView;
    private LinearLayout otpLayout;
    TextView placeOfApplicationView;
    private LinearLayout resendOtpLayout;
    TextView guardianNameView;
    TextView nomineeDobView;
    /**
     * Decrypted in onCreateView, masked for the OTP hint and sent with both OTP requests. It is
     * distinct from mobileNumber, which comes from the details response and goes into the
     * enrollment.
     */
    private String registeredMobile;
    TextView nomineeAadharView;
    private Button otpRegisterButton;
    String fatherHusbandName;
    TextView nomineeNameView;
    private EditText otpEdit;
    TextView savingAccDisplay;
    TextView maritalStatusView;
    TextView dojDisplay;
    TextView aadharNumberView;
    /**
     * Decrypted customer number. OTP responses are accepted only when their bankCustomerNumber
     * equals it, ignoring case.
     */
    private String cifNumber;
    /**
     * Set from userOtp in the sendOTP_New_MOB branch and replaced by "1" when the countdown
     * finishes.
     */
    private String otpValue;
    TextView txnDateDisplay;
    TextView dobView;
    /**
     * Stored in onAttach and used for dialogs, preferences, adapters and receiver registration.
     */
    private Context context;
    TextView bankingDetailsTitle;
    TextView pensionAmountView;
    /**
     * Set to "second" by requestPolicyDetails and back to "first" by submitForm and handleBack;
     * handleBack reads it to choose between going back to the account step and leaving the screen.
     */
    private String pageState; // "first" or "second"
    TextView insuranceTitle;
    TextView panNumberView;
    /**
     * Set by onClick before requestPolicyDetails. It is sent as the action and chooses which
     * layouts the details response shows.
     */
    private String requestType; // REGISTER or ENQUIRY
    private CoordinatorLayout snackContainer;
    TextView policyTypeDisplay;
    TextView branchNameView;
    private TextView branchNameDisplay;
    TextView premiumAmtDisplay;
    TextView ifscView;
    private TextView otpTextView;
    TextView appointDobDisplay;
    TextView branchCodeDisplay;
    String remarks;
    TextView appointRelationLabel;
    TextView accountNameView;
    /**
     * Fields from here down start as empty strings, so an untouched spinner or an absent response
     * key leaves "" rather than null in the enrollment request.
     */
    private String healthDeclaration = "";
    /**
     * Not reassigned in this class, so "0" is what the enrollment carries.
     */
    private String frequency = "0";
    private String appointeeName = "";
    private String appointeeAddress = "";
    private String nomineeAddress = "";
    private String address1Eng = "";
    private String address2Eng = "";
    private String address3Eng = "";
    private String address4Eng = "";
    private String ruralUrban = "";
    private String savingAccountDate = "";
    /**
     * Counts OTPs the server rejected for this fragment instance; once it reaches 3, verifyOtp
     * stops sending.
     */
    private int attemptCount = 0;
    /**
     * Null until the first countdown; startCountdown, handleBack and onDestroy cancel it before it
     * is replaced or the screen goes away.
     */
    CountDownTimer resendTimer = null;
    String pin = "";
    String city = "";
    String district = "";
    String pan = "";
    String aadharNumber = "";
    String nomineeName = "";
    /**
     * The appointee date picker sets "Yes" when the date falls within the last 18 years and "NO"
     * otherwise. The value is handed to validateAppointeeAge in submitForm.
     */
    String appointeeAdult = "No";

    /**
     * Single callback for every ApiTask started here. onFailure covers transport and parsing
     * failures; onResponse first classifies a status prefix and then dispatches on the action tag.
     */
    private final ResponseListener apiListener = new ResponseListener() {
        @Override
        public void onFailure(String message) {
            /*  On API Failure and Parsing Error, Common Failure Response is shown
             * Sending Error Action on Dialog Dismiss
             * */
            DialogHelper.dismissProgressDialog();
            // The "ERROR" type makes dismissListener pop the fragment, so a failed request ends
            // the flow once the dialog closes.
            DialogHelper.showResponseWithBankError(dismissListener, helper, themeColor, context, message, "ERROR");
        }

        @Override
        public void onResponse(String response, String action) {

            String status;

            // Splits off the first word; only the ALERT branch uses the remainder.
            String[] resp = response.split(" ", 2);
            /*
             *  On a response the progress dialog is dismissed and the buttons are enabled again;
             *  the flow then depends on the action tag
             * */


            DialogHelper.dismissProgressDialog();
            // Buttons disabled while a request ran are re-enabled on every response before any
            // branch runs, including the dialog branches.
            confirmButton.setEnabled(true);
            otpRegisterButton.setEnabled(true);
            submitButton.setEnabled(true);

            // status is the first five characters of a five-character response and otherwise up to
            // seven: "SUCCESS Enrolled" gives "SUCCESS", "ERROR: x" gives "ERROR: ", "ALERT" gives
            // "ALERT", and an empty response gives "".
            if (response.length() > 0) {
                if (response.length() == 5) {
                    status = response.substring(0, 5);
                } else {
                    status = response.substring(0, Math.min(7, response.length()));
                }
            } else {
                status = response.substring(0);
            }

            // Checking API Response Status for Success
            if (status.toLowerCase().contains("SUCCESS".toLowerCase())) {
                DialogHelper.showResponseWithBankError(dismissListener, helper, themeColor, context, response, "SUCCESS");
            } else if (status.toLowerCase().contains("ALERT".toLowerCase())) {
                // For "ALERT: Limit reached" the split gives "ALERT:" and "Limit reached", and any
                // remaining colons are stripped before display. A one-word alert falls back to the
                // whole response.
                DialogHelper.showResponseWithBankError(dismissListener, helper, themeColor, context, (resp.length > 1 ? resp[1] : response).replace(":", ""), "ALERT");
            } else if (status.toLowerCase().contains("ERROR".toLowerCase())) {
                DialogHelper.showResponseWithBankError(dismissListener, helper, themeColor, context, response, "ERROR");
            }
            else if (action.equalsIgnoreCase("getPMJJBYUserDetails")) {
                try {
                    JSONObject obj = new JSONObject(response);
                    JSONObject jsonObj=obj.getJSONObject("customerDetails");
                    // The layout switch happens before the rest is parsed, so it stays applied if
                    // a later lookup throws; the error dialog then pops the fragment.
                    apySecondLayout.setVisibility(View.VISIBLE);
                    apyFirstLayout.setVisibility(View.GONE);
                    branchName = jsonObj.optString("branch_name");
                    branchIfsc = jsonObj.optString("branchIFSC");
                    branchCode = jsonObj.optString("branchCode");
                    accountHolderName = jsonObj.optString("accountHolderName") ;
                    email = jsonObj.optString("email");
                    firstName = jsonObj.optString("firstName");
                    lastName = jsonObj.optString("lastName");
                    middleName = jsonObj.optString("middleName");
                    fatherHusbandName = jsonObj.optString("fatherHusbandName");
                    savingAccountDate = jsonObj.optString("savingAccountDate");
                    // optString gives "" when the key is absent, and then none of the insurer
                    // checks below match.
                    insurer  = jsonObj.optString("PMJJBY");


                    dateOfBirth = jsonObj.optString("dateOfBirth");
                    mobileNumber = jsonObj.optString("mobileNumber");
                    // Optional keys are guarded with has(), so a missing key leaves the field and
                    // its view with whatever they held before; without "pin", for example, pin
                    // stays "" and pincodeDisplay keeps its earlier text.
                    if(jsonObj.has("gender")) {
                        gender = jsonObj.optString("gender");
                        genderDisplay.setText(gender);
                    }
                    if(jsonObj.has("occupation")) {
                        occupation = jsonObj.optString("occupation");
                        occupationDisplay.setText(occupation);
                    }
                     if(jsonObj.has("panNumber")) {
                         pan = jsonObj.optString("panNumber");
                         panNumberDisplay.setText(pan);
                     }
                    if(jsonObj.has("aadharNumber")) {
                        aadharNumber = jsonObj.optString("aadharNumber");
                        // Skips display for an empty value and for the text "null", which a JSON
                        // null can come through as. Only the view is masked, using AppUtils with a
                        // derived prefix; aadharNumber keeps the full value for the enrollment
                        // request.
                        if ((!aadharNumber.isEmpty()) && (!aadharNumber.equalsIgnoreCase("null"))) {
                            String masked;
                            String prefix = AppUtils.aadharPrefix(aadharNumber);
                            masked = AppUtils.maskValue(aadharNumber, prefix+"####");
                            aadharNumberDisplay.setText(masked);
                        }
                    }
                    if(jsonObj.has("address1")) {
                        address1Eng = jsonObj.optString("address1");
                        address1Display.setText(address1Eng);
                    }
                                                  if(jsonObj.has("address2")){
                          address2Eng = jsonObj.optString("address2");
                          address2Display.setText(address2Eng);
                      }
                            if(jsonObj.has("address3")) {
                                address3Eng = jsonObj.optString("address3");
                                address3Display.setText(address3Eng);
                            }
                            if(jsonObj.has("address4")) {
                                address4Eng = jsonObj.optString("address4");
                                address4Display.setText(address4Eng);
                            }
                    if(jsonObj.has("city")) {
                        city = jsonObj.optString("city");
                        cityDisplay.setText(city);
                    }
                    if(jsonObj.has("district")) {
                        district = jsonObj.optString("district");
                        districtDisplay.setText(district);
                    }
                    if(jsonObj.has("state")) {
                        state = jsonObj.optString("state");
                        stateDisplay.setText(state);
                    }
                    if(jsonObj.has("pin")) {
                        pin = jsonObj.optString("pin");
                        pincodeDisplay.setText(pin);
                    }
                    mobileNoDisplay.setText(mobileNumber);
                    emailDisplay.setText(email);

                    accountNameDisplay.setText(accountHolderName);
                    ifscDisplay.setText(branchIfsc);
                    branchCodeDisplay.setText(branchCode);
                    dobDisplay.setText(dateOfBirth);
                    branchNameDisplay.setText(branchName);


                    // Both titles combine the insurer name read above with the scheme label.
                    insuranceTitle.setText("Insurance Details for "+insurer + "- PMJJBY");
                    policyTypeDisplay.setText(insurer);
                    premiumAmount = jsonObj.optString("premimumAmount");
                    premiumAmtDisplay.setText(premiumAmount);

                    savingAccDisplay.setText(savingAccountDate);

                    bankingDetailsTitle.setText("Banking Details ("+insurer + "- PMJJBY Payment By Voucher)");

                    // These four rows are shown whatever the insurer is.
                    address2Row.setVisibility(View.VISIBLE);
                    address3Row.setVisibility(View.VISIBLE);
                    address4Row.setVisibility(View.VISIBLE);
                    occupationRow.setVisibility(View.VISIBLE);

                    // SBI hides the transaction date row. IndiaFirst hides it and then shows it
                    // again together with the member occupation, health declaration and marital
                    // status rows. LIC shows the rural/urban row. Rows are only made visible here,
                    // apart from the transaction date row, so a second details load in the same
                    // fragment keeps rows revealed by the first.
                    if(insurer.equalsIgnoreCase("SBI") || insurer.equalsIgnoreCase("IndiaFirst")){
                        txnDateRow.setVisibility(View.GONE);
                        if(insurer.equalsIgnoreCase("IndiaFirst")) {
                            memberOccupationRow.setVisibility(View.VISIBLE);
                            txnDateRow.setVisibility(View.VISIBLE);
                            healthDeclarationRow.setVisibility(View.VISIBLE);
                            maritalStatusRow.setVisibility(View.VISIBLE);
                        }
                    }
                    if(insurer.equalsIgnoreCase("LIC")){
                        ruralUrbanRow.setVisibility(View.VISIBLE);
                    }

                    obj.has("nomineeRelationList");
                    // getJSONObject throws when the key is absent, which sends the whole branch to
                    // the catch.
                    JSONObject nomineeRelationList = obj.getJSONObject("nomineeRelationList");

                    JSONObject healthDeclarationList = obj.getJSONObject("selectionList");
                    JSONObject ruralUrbanList = obj.getJSONObject("urbankruralList");
                    // The result is not kept; the call only makes a missing selectionListFull fail
                    // the branch.
                    obj.getJSONObject("selectionListFull");
                    // REGISTER shows the entry page alongside the details layout. Any other
                    // request type shows the read-only second page and hides both outer layouts.
                    if (requestType.equalsIgnoreCase("REGISTER")) {
                        firstPageLayout.setVisibility(View.VISIBLE);
                        secondPageLayout.setVisibility(View.GONE);
                        apySecondLayout.setVisibility(View.VISIBLE);
                        apyFirstLayout.setVisibility(View.GONE);
                    } else {
                        firstPageLayout.setVisibility(View.GONE);
                        secondPageLayout.setVisibility(View.VISIBLE);
                        apySecondLayout.setVisibility(View.GONE);
                        apyFirstLayout.setVisibility(View.GONE);
                    }

                    List<String> tmpList = new ArrayList<>();

                    // Each JSON pair becomes "key_value", and the listener later keeps the part
                    // after the first "_": {"2":"Mother"} gives the item "2_Mother" and the stored
                    // value "Mother". A value that itself contains "_" is cut at that underscore.
                    Map<String, String> masterListRespMap = new Gson().fromJson(nomineeRelationList.toString(), HashMap.class);
                    for (Map.Entry<String, String> entry : masterListRespMap.entrySet()) {
                        tmpList.add(entry.getKey() + "_" + entry.getValue());
                    }
                    // The sort is by whole text, so keys order as strings: "10_x" sorts before
                    // "2_y".
                    Collections.sort(tmpList);
                    List<String> relation = new ArrayList<>();
                    // Position 0 holds "Select", which the listeners store unchanged and the
                    // validators test for.
                    relation.add("Select");
                    relation.addAll(tmpList);
                    // Both relation spinners get adapters over the same list; the ArrayList cast
                    // holds because relation was created as an ArrayList.
                    StringListAdapter relationAdapter = new StringListAdapter(context, R.id.txt, (ArrayList<String>) relation);
                    nomineeRelationSpinner.setAdapter(relationAdapter);
                    StringListAdapter appointRelationAdapter = new StringListAdapter(context, R.id.txt, (ArrayList<String>) relation);
                    appointRelationSpinner.setAdapter(appointRelationAdapter);

                    // State, occupation and gender lists are optional. Without them the spinner
                    // keeps any earlier adapter and its listener does not change the field.
                    if (obj.has("stateList")) {
                        JSONObject stateList = obj.getJSONObject("stateList");
                        if (stateList != null) {
                            List<String> tmpList1 = new ArrayList<>();
                            Map<String, String> stateListRespMap = new Gson().fromJson(stateList.toString(), HashMap.class);
                            for (Map.Entry<String, String> entry : stateListRespMap.entrySet()) {
                                tmpList1.add(entry.getKey() + "_" + entry.getValue());
                            }
                            Collections.sort(tmpList1);
                            // This local list shadows the state field, so the field keeps the
                            // value read from customerDetails until the user picks in the spinner.
                            List<String> state = new ArrayList<>();
                            state.add("Select");
                            state.addAll(tmpList1);
                            StringListAdapter stateAdapter = new StringListAdapter(context, R.id.txt, (ArrayList<String>) state);
                            stateSpinner.setAdapter(stateAdapter);
                        }
                    }
                    if (obj.has("occupationList")) {
                        JSONObject stateList = obj.getJSONObject("occupationList");
                        if (stateList != null) {
                            List<String> tmpList1 = new ArrayList<>();
                            // Occupation, gender, rural/urban and selection lists are not sorted,
                            // so their order after "Select" follows HashMap iteration rather than
                            // key text.
                            tmpList1.add("Select");
                            Map<String, String> stateListRespMap = new Gson().fromJson(stateList.toString(), HashMap.class);
                            for (Map.Entry<String, String> entry : stateListRespMap.entrySet()) {
                                tmpList1.add(entry.getKey() + "_" + entry.getValue());
                            }

                            StringListAdapter stateAdapter = new StringListAdapter(context, R.id.txt, (ArrayList<String>) tmpList1);
                            occupationSpinner.setAdapter(stateAdapter);
                        }
                    }
                    if (obj.has("genderList")) {
                        JSONObject stateList = obj.getJSONObject("genderList");
                        if (stateList != null) {
                            List<String> tmpList1 = new ArrayList<>();
                            tmpList1.add("Select");
                            Map<String, String> stateListRespMap = new Gson().fromJson(stateList.toString(), HashMap.class);
                            for (Map.Entry<String, String> entry : stateListRespMap.entrySet()) {
                                tmpList1.add(entry.getKey() + "_" + entry.getValue());
                            }

                            StringListAdapter stateAdapter = new StringListAdapter(context, R.id.txt, (ArrayList<String>) tmpList1);
                            genderSpinner.setAdapter(stateAdapter);
                        }
                    }
                    List<String> ruralUrbanItems = new ArrayList<>();
                    ruralUrbanItems.add("Select");
                    Map<String, String> ruralUrbanRespMap = new Gson().fromJson(ruralUrbanList.toString(), HashMap.class);
                    for (Map.Entry<String, String> entry : ruralUrbanRespMap.entrySet()) {
                        ruralUrbanItems.add(entry.getKey() + "_" + entry.getValue());
                    }

                    StringListAdapter ruralUrbanAdapter = new StringListAdapter(context, R.id.txt, (ArrayList<String>) ruralUrbanItems);
                    ruralUrbanSpinner.setAdapter(ruralUrbanAdapter);

                    // selectionList feeds two spinners: marital status through a StringListAdapter
                    // and health declaration through a plain ArrayAdapter.
                    List<String> selectionItems = new ArrayList<>();
                    selectionItems.add("Select");
                    Map<String, String> selectionRespMap = new Gson().fromJson(healthDeclarationList.toString(), HashMap.class);
                    for (Map.Entry<String, String> entry : selectionRespMap.entrySet()) {
                        selectionItems.add(entry.getKey() + "_"+ entry.getValue());
                    }

                    StringListAdapter selectionAdapter = new StringListAdapter(context, R.id.txt, (ArrayList<String>) selectionItems);
                    maritalSpinner.setAdapter(selectionAdapter);
                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(context, R.layout.layout_spinner, R.id.txt, selectionItems);
                    healthSpinner.setAdapter(spinnerArrayAdapter);

                    // The read-only second page repeats the same values.
                    mobileNoView.setText(mobileNumber);
                    emailView.setText(email);
               accountNameView.setText(accountHolderName);
                    ifscView.setText(branchIfsc);
                    dobView.setText(dateOfBirth);
                    branchNameView.setText(branchName);
                       // Account number, type and CIF come from the account spinner and decrypted
                       // storage, not from this response.
                       debitAccNumView.setText(selectedAccountNumber);
                    accountTypeView.setText(selectedAccountType);
                  accountNameView.setText(accountHolderName);
                      cifNoView.setText(cifNumber);


                    // Present for an existing enrollment; its fields fill the summary. The address
                    // parts are joined with single spaces, so empty parts leave runs of spaces.
                    if (obj.has("apyEnrolDTO")) {
                        JSONObject apyEnrolDTO = obj.getJSONObject("apyEnrolDTO");
                        pensionAmountView.setText(apyEnrolDTO.optString("pensionAmount"));
                        panNumberView.setText(apyEnrolDTO.optString("panNumber"));
                        aadharNumberView.setText(apyEnrolDTO.optString("aadharNumber"));
                        maritalStatusView.setText(apyEnrolDTO.optString("maritalStatus"));
                        nomineeNameView.setText(apyEnrolDTO.optString("nomineeName"));
                        nomineeAadharView.setText(apyEnrolDTO.optString("nomineeAadhar"));
                        nomineeDobView.setText(apyEnrolDTO.optString("nomineeDob"));
                        guardianNameView.setText(apyEnrolDTO.optString("gurdianName"));
                        placeOfApplicationView.setText(apyEnrolDTO.optString("placeOfApplication"));
                        nomineeRelationView.setText(apyEnrolDTO.optString("nomineeRelationship"));
                        addressView.setText(apyEnrolDTO.optString("address1")+ " "+apyEnrolDTO.optString("address2")+" "+apyEnrolDTO.optString("address3")+" "+apyEnrolDTO.optString("address4")+" "+apyEnrolDTO.optString("city")+" "+apyEnrolDTO.optString("state")+" "+apyEnrolDTO.optString("pin"));
                    }
                } catch (Exception e) {
                    // Any exception in this branch, including JSON lookups and view updates, ends
                    // in the generic error dialog, which pops the fragment.
                    DialogHelper.showResponseWithBankError(dismissListener, helper, themeColor, context, getString(R.string.somethingwrongdata), "ERROR");
                }
            } else if (action.equalsIgnoreCase("callPMJJBY_MOB")) {
                try {
                    JSONObject object = new JSONObject(response);
                    JSONObject socialSecurityDto = object.getJSONObject("socialSecurityDTO");
                    String apyRegistrationNumber = null;
                    if (socialSecurityDto.has("pranNo")) {
                        apyRegistrationNumber = socialSecurityDto.getString("pranNo");
                        DialogHelper.showResponseWithBankError(dismissListener, helper, themeColor, context, "PMJJBY" + " Enrollment is Success: Enrollment NUMBER " + apyRegistrationNumber, "SUCCESS");

                    }else{
                        DialogHelper.showResponseWithBankError(dismissListener, helper, themeColor, context, "PMJJBY" + " Enrollment Failed", "FAIL");
                    }
                } catch(Exception e){
                    DialogHelper.showResponseWithBankError(dismissListener, helper, themeColor, context, "PMJJBY" + " Enrollment Failed", "FAIL");
                }
            }
            else if (action.equalsIgnoreCase("sendOTP_New_MOB")) {
                try {
                    JSONObject responseJson = new JSONObject(response);
                    JSONObject mobUserOTP = responseJson.getJSONObject("mobUserOTP");
                    String cifNo = mobUserOTP.optString("bankCustomerNumber");
                    // If decryption in onCreateView left cifNumber null, this comparison throws
                    // and the catch shows the generic error.
                    if (cifNumber.equalsIgnoreCase(cifNo)) {
                        otpValue = mobUserOTP.optString("userOtp");

                        apySecondLayout.setVisibility(View.GONE);
                        otpLayout.setVisibility(View.VISIBLE);
                        startCountdown();
                        otpEdit.setText("");
                    } else {
                        DialogHelper.showResponseWithBankError(dismissListener, helper, themeColor, context, getString(R.string.somethingwrongdata), "LOGOUT");
                    }
                } catch (Exception e) {
                    DialogHelper.showResponseWithBankError(dismissListener, helper, themeColor, context, getString(R.string.somethingwrongdata), "ERROR");
                }
            } else if (action.equalsIgnoreCase("sendOTPServer_MOB")) {
                try {
                    JSONObject responseJson = new JSONObject(response);
                    JSONObject mobUserOTP = responseJson.getJSONObject("mobUserOTP");
                    String cifNo = mobUserOTP.optString("bankCustomerNumber");
                    if (cifNumber.equalsIgnoreCase(cifNo)) {
                        otpRequestTime = mobUserOTP.optString("requestOTPTime");

                        apySecondLayout.setVisibility(View.GONE);
                        otpLayout.setVisibility(View.VISIBLE);
                        // startCountdown runs inside this try, so a non-numeric validity
                        // preference ends in the generic error dialog instead of crashing.
                        startCountdown();
                        otpEdit.setText("");
                    } else {
                        DialogHelper.showResponseWithBankError(dismissListener, helper, themeColor, context, getString(R.string.somethingwrongdata), "LOGOUT");
                    }

                } catch (Exception e) {
                    DialogHelper.showResponseWithBankError(dismissListener, helper, themeColor, context, getString(R.string.somethingwrongdata), "ERROR");
                }

            } else if (action.equalsIgnoreCase("verifyOTP_MOB")) {

                try {
                    JSONObject responseJson = new JSONObject(response);
                    boolean success = responseJson.getBoolean("OtpSuccess");
                    if (success) {
                        otpEdit.setText("");
                        submitEnrollment();
                    } else {
                        attemptCount++;
                        DialogHelper.showResponseWithBankError(dismissListener, helper, themeColor, context, getString(R.string.err_msg_sameotp), "ERROR");
                    }
                } catch (Exception e) {
                    DialogHelper.showResponseWithBankError(dismissListener, helper, themeColor, context, getString(R.string.somethingwrongdata), "ERROR");
                    e.getMessage();
                }
            }

        }
    };

    /**
     * Saves the context before super.onAttach so that onCreateView and the receiver have it.
     */
    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    /**
     * Inflates the layout, decrypts stored session values, registers the connectivity receiver,
     * binds views and click handlers, styles the required-field labels, loads the account list and
     * attaches the spinner listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.frag_pmjjby, container, false);

        connectivity = new NetworkChecker();
        helper = new AppUtils();
        pageState = "first";
        AppPreferences.clearPrefs(context);
        themeColor = AppPreferences.getHeaderlight(context);

        // Each stored value is decrypted with a key derived from the Android id and the encoded
        // device key. All five share one try whose exception is ignored, so a failure at one call
        // leaves that field and every later one null: if the CIF decrypt throws, cifNumber,
        // apyAccount and registeredMobile stay null, and showMaskedMobile then sets no hint.
        CryptoHelper crypto = new CryptoHelper();

        try {
            userData = crypto.decrypt(AppPreferences.getBankId(context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), AppUtils.encodeKey(AppUtils.deviceKey(context))));
            cipherKey = crypto.decrypt(AppPreferences.getMobileimei(context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), AppUtils.encodeKey(AppUtils.deviceKey(context))));
            cifNumber = crypto.decrypt(AppPreferences.getCifnumber(context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), AppUtils.encodeKey(AppUtils.deviceKey(context))));
            apyAccount = crypto.decrypt(AppPreferences.getToken(context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), AppUtils.encodeKey(AppUtils.deviceKey(context))));
            registeredMobile = crypto.decrypt(AppPreferences.getMobileno(context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), AppUtils.encodeKey(AppUtils.deviceKey(context))));
        } catch (Exception e) {
        }


        // Watch connectivity changes
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Paired with the unregisterReceiver call in onDestroy.
        context.registerReceiver(networkReceiver, filter);

        confirmButton = rootView.findViewById(R.id.btn_confirm);
        RelativeLayout logoutButton = rootView.findViewById(R.id.img_home);
        RelativeLayout headerLayout = rootView.findViewById(R.id.rlay_header);
        TextView headerTitle = rootView.findViewById(R.id.text_header);
        RelativeLayout backButton = rootView.findViewById(R.id.img_back);
        apySecondLayout = rootView.findViewById(R.id.rlay_apy_second);
        apyFirstLayout = rootView.findViewById(R.id.rlay_apy_first);
        submitButton = rootView.findViewById(R.id.btn_submit);
        cifNoDisplay = rootView.findViewById(R.id.text_cifno_display);
        debitAccNumDisplay = rootView.findViewById(R.id.text_debit_acc_num_display);

        resendOtpLayout = rootView.findViewById(R.id.llay_resend_otp);
        TextView resendOtpButton = rootView.findViewById(R.id.text_resendotp);
        otpTextView = rootView.findViewById(R.id.text_otp_descrption);
        otpLayout = rootView.findViewById(R.id.llay_otpregister);
        otpRegisterButton = rootView.findViewById(R.id.btn_otp_register);
        Button otpCancel = rootView.findViewById(R.id.btn_otpcancel);
        otpEdit = rootView.findViewById(R.id.edit_otp);
        eyeShowIcon = rootView.findViewById(R.id.otp_eyeshow);
        eyeHideIcon = rootView.findViewById(R.id.otp_eyehide);
        timerText = rootView.findViewById(R.id.timer);
        snackContainer = rootView.findViewById(R.id.coordinatorLayout);
        Spinner accNoSpinner = rootView.findViewById(R.id.spin_acc_number);
        emailDisplay = rootView.findViewById(R.id.text_email_display);
        mobileNoDisplay = rootView.findViewById(R.id.text_mobile_no_display);
        appointRelationLabel = rootView.findViewById(R.id.appointrelation_tv);
        nomineeDobDisplay = rootView.findViewById(R.id.text_nomineedob);
        memberOccupationEdit = rootView.findViewById(R.id.edit_memberOccupation);
        dobDisplay = rootView.findViewById(R.id.text_Dateofbirth_display);
        ifscDisplay = rootView.findViewById(R.id.text_branchifsc_display);
        accountTypeDisplay = rootView.findViewById(R.id.text_account_type_display);
        accountNameDisplay = rootView.findViewById(R.id.text_accountname_display);
        spouseNameRow = rootView.findViewById(R.id.table_spousename);

        spouseAadharRow = rootView.findViewById(R.id.table_spouseaadhar);
        stateSpinner = rootView.findViewById(R.id.spin_state);
        genderSpinner = rootView.findViewById(R.id.spin_gender);
        maritalSpinner = rootView.findViewById(R.id.spin_maritalstatus);
        nomineeRelationSpinner = rootView.findViewById(R.id.spin_nominerelation);
        appointDobRow =rootView.findViewById(R.id.tablerow_appointdob);
        branchNameDisplay = rootView.findViewById(R.id.text_branch_name_display);
        cityEdit = rootView.findViewById(R.id.edit_city);
        pincodeEdit = rootView.findViewById(R.id.edit_pincode);

        secondPageLayout = rootView.findViewById(R.id.rlaySECONDPAGE);
        firstPageLayout = rootView.findViewById(R.id.rlayFIRSTPAGE);


        panEdit = rootView.findViewById(R.id.edit_pannumber);
        aadharEdit = rootView.findViewById(R.id.edit_aadharnumber);
        savingAccDisplay = rootView.findViewById(R.id.text_dosavingacc_display);
        dojDisplay = rootView.findViewById(R.id.text_doj);
        txnDateDisplay = rootView.findViewById(R.id.text_txndate);
        bankingDetailsTitle = rootView.findViewById(R.id.text_bankingdetails);

        insuranceTitle = rootView.findViewById(R.id.text_insurancedetails);
        policyTypeDisplay = rootView.findViewById(R.id.text_typeofpolicy_display);
        premiumAmtDisplay = rootView.findViewById(R.id.text_premiumamt_display);
        appointDobDisplay = rootView.findViewById(R.id.text_appointdob);
        healthDeclarationRow =rootView.findViewById(R.id.table_healthdeclartion);
        maritalStatusRow =rootView.findViewById(R.id.table_martialstatus);
        appointRelationRow =rootView.findViewById(R.id.table_appointrelation);
        doSavingAccRow =rootView.findViewById(R.id.table_dosavingacc);
        dojRow =rootView.findViewById(R.id.tablerow_doj);
        ruralUrbanRow =rootView.findViewById(R.id.table_ruralurban);
        bcCodeRow =rootView.findViewById(R.id.tablerow_bccode);
        txnDateRow =rootView.findViewById(R.id.tablerow_txndate);
        panCardRow =rootView.findViewById(R.id.table_pancard);
        occupationRow =rootView.findViewById(R.id.table_occupation);
        memberOccupationRow =rootView.findViewById(R.id.table_memberoccupation);
        appointNameRow =rootView.findViewById(R.id.tablerow_appointname);
        address1Row =rootView.findViewById(R.id.tablerow_address1);
        appointAddressRow =rootView.findViewById(R.id.tablerow_appointaddress);
        address2Row =rootView.findViewById(R.id.tablerow_address2);
        address3Row =rootView.findViewById(R.id.tablerow_address3);
        address4Row =rootView.findViewById(R.id.tablerow_address4);
        pincodeRow =rootView.findViewById(R.id.table_pincode);
        nomineeAddressEdit= rootView.findViewById(R.id.edit_nomineeaaddress);

        occupationSpinner = rootView.findViewById(R.id.spin_occupation);
        enquiryButton= rootView.findViewById(R.id.btn_enquiry);
        bcCodeEdit= rootView.findViewById(R.id.edit_bccode);
        appointeeNameEdit= rootView.findViewById(R.id.edit_appointname);
        appointeeAddressEdit= rootView.findViewById(R.id.edit_appointaddress);
        address1Edit= rootView.findViewById(R.id.edit_address1);
        address2Edit= rootView.findViewById(R.id.edit_address2);
        address3Edit= rootView.findViewById(R.id.edit_address3);
        address4Edit= rootView.findViewById(R.id.edit_address4);

        healthSpinner= rootView.findViewById(R.id.spin_healthdeclartion);
        maritalSpinner= rootView.findViewById(R.id.spin_maritalstatus);
        appointRelationSpinner= rootView.findViewById(R.id.spin_appointrelation);
        occupationRow= rootView.findViewById(R.id.table_occupation);
        ruralUrbanSpinner= rootView.findViewById(R.id.spin_ruralurban);

        nomineeNameEdit= rootView.findViewById(R.id.edit_nominnename);

        mobileNoView = rootView.findViewById(R.id.text_mobile_no_view);
        emailView = rootView.findViewById(R.id.text_email_view);
        debitAccNumView = rootView.findViewById(R.id.text_debit_acc_num_view);
        accountTypeView = rootView.findViewById(R.id.text_account_type_view);
        cifNoView = rootView.findViewById(R.id.text_cifno_view);
        accountNameView = rootView.findViewById(R.id.text_accountname_view);
        ifscView = rootView.findViewById(R.id.text_branchifsc_view);
       branchNameView = rootView.findViewById(R.id.text_branch_name_view);
       branchCodeDisplay = rootView.findViewById(R.id.text_branch_code_display);
        dobView = rootView.findViewById(R.id.text_Dateofbirth_view);

        pensionAmountView= rootView.findViewById(R.id.text_pensionamount_view);
        panNumberView= rootView.findViewById(R.id.text_pannumber_view);
        aadharNumberView= rootView.findViewById(R.id.text_aadharnumber_view);
        maritalStatusView= rootView.findViewById(R.id.text_maritalstatus_view);
        nomineeNameView= rootView.findViewById(R.id.text_nominnename_view);
        nomineeAadharView= rootView.findViewById(R.id.text_nomineeadharnumber_view);
        nomineeDobView= rootView.findViewById(R.id.text_nomineedob_view);
        nomineeRelationView= rootView.findViewById(R.id.text_nominerelation_view);
        addressView= rootView.findViewById(R.id.text_address_view);
        secondDetailsLayout= rootView.findViewById(R.id.lay_second_details);
        verifyText = rootView.findViewById(R.id.text1);
        // Replaces the prompt text from the layout with this scheme's wording.
        verifyText.setText("Please verify the details to enroll PMJJBY");

        genderDisplay = rootView.findViewById(R.id.text_gender_display);
        occupationDisplay = rootView.findViewById(R.id.text_occupation_display);
        panNumberDisplay = rootView.findViewById(R.id.text_pannumber);
        aadharNumberDisplay = rootView.findViewById(R.id.text_aadharnumber);
        address1Display = rootView.findViewById(R.id.text_address1);
        address2Display = rootView.findViewById(R.id.text_address2);
        address3Display = rootView.findViewById(R.id.text_address3);
        address4Display = rootView.findViewById(R.id.text_address4);
        districtDisplay= rootView.findViewById(R.id.text_district);
        cityDisplay= rootView.findViewById(R.id.text_city);
        stateDisplay= rootView.findViewById(R.id.text_state);
        pincodeDisplay= rootView.findViewById(R.id.text_pincode);

        DateUtil.formatDateByType_details("others");
        // The enquiry button keeps its click handler but starts hidden.
        enquiryButton.setOnClickListener(this);
        enquiryButton.setVisibility(View.GONE);
        appointDobDisplay.setOnClickListener(this);
        nomineeDobDisplay.setOnClickListener(this);
        txnDateDisplay.setOnClickListener(this);
        // The two eye icons swap visibility with each other and switch the OTP field's input type
        // in onClick.
        eyeShowIcon.setOnClickListener(this);
        eyeHideIcon.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        headerTitle.setText(getString(R.string.pmjjby));
        otpRegisterButton.setOnClickListener(this);
        otpCancel.setOnClickListener(this);
        resendOtpButton.setOnClickListener(this);
        helper.applyTheme(confirmButton, themeColor);
        helper.applyTheme(submitButton, themeColor);
        helper.applyTheme(otpRegisterButton, themeColor);
        TextView name = rootView.findViewById(R.id.appointaddress_tv);
        // get the spannable string with the input message
        SpannableString spannableString = new SpannableString(getString(R.string.appointaddress));

// find the index of the [*] and apply the color span
        TextView descr = (TextView) name;
        // The star's index is taken from the label's current text but applied to the string
        // resource. Both must put the star at the same position: if the label reads "Address*",
        // index 7 of the resource is coloured. With no star, indexOf returns -1 and no span is
        // added.
        int fieldPosition = descr.getText().toString().indexOf('*');

        if (fieldPosition != -1) {
            spannableString.setSpan(new ForegroundColorSpan(Color.RED), fieldPosition, fieldPosition + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }




        TextView name1 = rootView.findViewById(R.id.nomineeaddres_tv);
        // get the spannable string with the input message
        SpannableString spannableString2 = new SpannableString(getString(R.string.nomineeaddres));

// find the index of the [*] and apply the color span
        TextView descr1 = (TextView) name1;
        int fieldPosition1 = descr1.getText().toString().indexOf('*');

        if (fieldPosition1 != -1) {
            spannableString2.setSpan(new ForegroundColorSpan(Color.RED), fieldPosition1, fieldPosition1 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        try {
            SpannableString spannableString3 = new SpannableString(getString(R.string.appointrelation));
            // Colours the last character of the resource; an empty resource gives a start of -1,
            // which throws, and the catch leaves the label as it was.
            spannableString3.setSpan(new ForegroundColorSpan(Color.RED), spannableString3.length()-1, spannableString3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            appointRelationLabel.setText(spannableString3);
        }catch (Exception e) { }

        // The spans only take effect once these strings are set on the labels.
        name.setText(spannableString);
        name1.setText(spannableString2);



        // Each parseColor call throws if themeColor is not a colour string it accepts.
        resendOtpButton.setTextColor(Color.parseColor(themeColor));
        helper.applyStatusColor(context, themeColor);
        headerLayout.setBackgroundColor(Color.parseColor(themeColor));
        Gson mapper = new Gson();
        // The saved account list is decrypted with the same derived key and parsed as a list of
        // ItemRecord for the account spinner. An empty result shows a toast, and any exception is
        // ignored, which leaves the spinner and spinnerAdapter unset.
        String accountNumberKey = AppPreferences.getSavingAccountListJson(context);


        String accountJson;
        try {
            accountJson = crypto.decrypt(accountNumberKey, CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), AppUtils.encodeKey(AppUtils.deviceKey(context))));
            if (accountJson != null && !accountJson.isEmpty()) {
                List<ItemRecord> accountList = mapper.fromJson(accountJson, new TypeToken<List<ItemRecord>>() {
                }.getType());
                spinnerAdapter = new AccountSpinnerAdapter(context, R.id.txt, (ArrayList<ItemRecord>) accountList, "ATMCARD");
                accNoSpinner.setAdapter(spinnerAdapter);
            } else {
                Toast.makeText(context, getString(R.string.somethingwrongdata), Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e) {}


        // Each spinner listener below stores either "Select" or the value half of the chosen
        // "key_value" entry into its field, for example "3_Spouse" becomes "Spouse". An entry
        // without "_" would make split(...)[1] throw.
        nomineeRelationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                nomineeRelation = parent.getItemAtPosition(position).toString();

                if (!nomineeRelation.equalsIgnoreCase("Select")) {
                nomineeRelation = nomineeRelation.split("_")[1];}

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        appointRelationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                appointeeRelation = parent.getItemAtPosition(position).toString();

                if (!appointeeRelation.equalsIgnoreCase("Select")) {
                    appointeeRelation = appointeeRelation.split("_")[1];}

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Overwrites the gender read from customerDetails once the spinner reports a selection.
        genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                gender = parent.getItemAtPosition(position).toString();

                if (!gender.equalsIgnoreCase("Select")) {
                    gender = gender.split("_")[1];}

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Overwrites the state read from customerDetails; the result is sent in the enrollment.
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                state = parent.getItemAtPosition(position).toString();

                if (!state.equalsIgnoreCase("Select")) {
                    state = state.split("_")[1];
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        occupationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                occupation = parent.getItemAtPosition(position).toString();

                if (!occupation.equalsIgnoreCase("Select")) {
                    occupation = occupation.split("_")[1];}

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // ruralUrban feeds only the enrollment request; the row is shown for LIC.
        ruralUrbanSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                ruralUrban = parent.getItemAtPosition(position).toString();

                if (!ruralUrban.equalsIgnoreCase("Select")) {
                    ruralUrban = ruralUrban.split("_")[1];}

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Uses the same "Select"/value rule even though this spinner has a plain ArrayAdapter.
        healthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                healthDeclaration = parent.getItemAtPosition(position).toString();

                if (!healthDeclaration.equalsIgnoreCase("Select")) {
                    healthDeclaration = healthDeclaration.split("_")[1];}

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Needs both otpTextView bound and registeredMobile decrypted, which is why it runs this
        // late.
        showMaskedMobile();



        accNoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads through spinnerAdapter, which is set only when the account list decrypted
                // and parsed.
                ItemRecord selectedItem = (ItemRecord) spinnerAdapter.getItem(position);
                selectedAccountNumber = selectedItem.getSortKey();
                selectedAccountType = selectedItem.getKind();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return rootView;
    }

    /**
     * Cancels the countdown, closes any open dialogs and unregisters the receiver registered in
     * onCreateView before the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        DialogHelper.dismissAlertDialog();
        DialogHelper.dismissProgressDialog();
        if (networkReceiver != null)
            getActivity().unregisterReceiver(networkReceiver);

        super.onDestroy();
    }

    /**
     * Routes clicks by view id. Confirm and enquiry both call requestPolicyDetails with a
     * different requestType; submit and resend both call submitForm.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                requestType = "REGISTER";
                requestPolicyDetails();
                break;

            case R.id.btn_enquiry:
                requestType = "ENQUIRY";
                requestPolicyDetails();
                break;
            case R.id.text_resendotp:
                // Resending goes through the full submitForm checks and requests a fresh OTP.
                resendOtpLayout.setVisibility(View.GONE);
                submitForm();
                break;
            case R.id.otp_eyeshow:
                eyeHideIcon.setVisibility(View.VISIBLE);
                eyeShowIcon.setVisibility(View.GONE);
                // Switching to the password variation hides the digits, and the hide icon appears
                // so the next tap can reveal them.
                otpEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);

                break;
            case R.id.otp_eyehide:
                eyeHideIcon.setVisibility(View.GONE);
                eyeShowIcon.setVisibility(View.VISIBLE);
                otpEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case R.id.btn_otp_register:
                verifyOtp();
                break;

            case R.id.btn_otpcancel:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.btn_submit:
                submitForm();
                break;
            case R.id.text_nomineedob:
                showDatePicker("NomineeDate");
                break;
            case R.id.text_appointdob:
                showDatePicker("AppointeeDate");
                break;
            case R.id.text_txndate:
                showDatePicker("txndate");
                break;
            case R.id.img_home:
                // Finishes the whole host activity instead of popping just this fragment.
                getActivity().finish();
                break;
            case R.id.img_back:
                handleBack();
                break;
        }
    }

    /**
     * Cancels any countdown and hides the keyboard. With pageState "second" it returns to the
     * account step; otherwise it pops the fragment. Because submitForm resets pageState to
     * "first", back from the OTP step leaves the screen.
     */
    private void handleBack() {
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        helper.hideKeyboard(context);

        if (pageState.equalsIgnoreCase("second")) {
            pageState = "first";
            confirmButton.setEnabled(true);
            apySecondLayout.setVisibility(View.GONE);
            otpLayout.setVisibility(View.GONE);
            apyFirstLayout.setVisibility(View.VISIBLE);
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }
    /**
     * Requests an OTP once the form passes its checks. The checks run in a fixed order and the
     * first failure returns: display fields from the details response, the appointee block,
     * nominee fields, the relation, then the transaction date for IndiaFirst. Offline, it shows
     * the connection dialog instead.
     */
    private void submitForm() {
        if (connectivity.checkConnection(context) == 0) {

                // These checks look at TextViews filled from the response, not editable fields, so
                // a missing key in customerDetails blocks submission here.
                if (!InputValidator.validateNotEmptyOrNull(genderDisplay, "Gender", context, snackContainer)) {
                    return;
                }
                if (!InputValidator.validateNotEmptyOrNull(address1Display, "Address 1", context, snackContainer)) {
                    return;
                }
                if (!InputValidator.validateNotEmptyOrNull(districtDisplay, "District", context, snackContainer)) {
                    return;
                }
                if (!InputValidator.validateNotEmptyOrNull(stateDisplay, "State", context, snackContainer)) {
                    return;
                }
                if (!InputValidator.validateNotEmptyOrNull(pincodeDisplay, "Pincode", context, snackContainer)) {
                    return;
                }

            // The appointee rows become visible when the nominee date picker finds the nominee
            // under 18, and that visibility decides whether these checks run.
            if (appointNameRow.getVisibility() == View.VISIBLE) {
                if(!InputValidator.validateNotEmptyWithLabel(appointeeNameEdit, "Appointee Name", context, snackContainer))
                {
                return;
                }
                    if (!InputValidator.validateNotEmptyWithLabel(appointeeAddressEdit, "Appointee Address", context, snackContainer)) {
                        return;
                    }
                    if (!InputValidator.validateAppointee(appointDobDisplay,context, snackContainer)) {
                        return;
                    }
                // Parses the displayed dd/MM/yyyy text; an unset or unparseable date counts as not
                // adult and stops here.
                if (!isAdult(appointDobDisplay.getText().toString())) {
                    Toast.makeText(context, "Appointe DOB should not be less than 18", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!InputValidator.validateAppointeeAge(appointeeAdult,context, snackContainer)) {
                    return;
                }

                    if (!InputValidator.validateSelectedOption(appointeeRelation, "Appointee RelationShip", context, snackContainer)) {
                        return;
                    }
            }
            if(!InputValidator.validateNotEmptyWithLabel(nomineeNameEdit, "Nominee Name", context, snackContainer))
            {
                return;
            }
            if (!InputValidator.validateNotEmptyWithLabel(nomineeAddressEdit, "Nominee Address", context, snackContainer)) {
                return;
            }


            if (!InputValidator.validateNomineeAge(nomineeDobDisplay,context, snackContainer)) {
                return;
            }


            if (!InputValidator.validateSelectedOption(nomineeRelation, "Nominee RelationShip", context, snackContainer)) {
                return;
            }
                // Only IndiaFirst requires the transaction date, matching the row that the details
                // branch reveals for it.
                if (insurer.equalsIgnoreCase("IndiaFirst")) {
                    if (!InputValidator.validateSelectedField(txnDateDisplay, "Transaction Date", context, snackContainer)) {
                        return;
                    }
                }


        confirmButton.setEnabled(false);
        helper.hideKeyboard(context);

            // Resetting to "first" here makes the back button leave the screen from the OTP step.
            pageState = "first";
            ServiceRequest params = new ServiceRequest();
            params.setMobileNumber(registeredMobile);
            params.setCifNo(cifNumber);
            DialogHelper.showProgressDialog(context);
            params.setCipherKey(cipherKey);
            // A fresh id is made for this request; the verify request later sends otpRequestTime
            // from the server's reply instead.
            params.setTimestampId(DateUtil.uniqueTimestampId());
            params.setRequestType("PMJJBY");
            task = new ApiTask(context, apiListener, "https://mbank.example/service/sendOTPServer_MOB", "sendOTPServer_MOB", params);
            task.execute();

        } else {
            DialogHelper.showResponseWithBankError(dismissListener, helper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }
    /**
     * Opens a date picker set to today, with future dates disabled. The chosen date is zero-padded
     * and routed by tag: "NomineeDate" and "AppointeeDate" have their own branches, and every
     * other tag, including "txndate", sets the transaction date.
     */
    private void showDatePicker(String validDetails) {
        final Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                String montOfYr = "";
                // The month from the picker counts from 0, so monthOfYear 2 becomes "03"; day 5
                // becomes "05", while 12 stays "12".
                if (monthOfYear + 1 < 10   &&   monthOfYear + 1 >0 ) {
                    montOfYr = "0" + (monthOfYear + 1);
                } else {
                    montOfYr += (monthOfYear + 1);
                }

                String day = "";
                if (dayOfMonth < 10  && dayOfMonth >0 ) {
                    day = "0" + (dayOfMonth);
                } else {
                    day += (dayOfMonth);
                }
                if (validDetails.equalsIgnoreCase("NomineeDate")) {
                    String shownDate= day+"/"+montOfYr+"/"+year;
                    nomineeDob = year+"-"+montOfYr+"-"+day;
                    nomineeDobDisplay.setText(shownDate);
                    // minAge is now minus 18 years, so a date after it means under 18, and then
                    // the appointee rows are shown. minAge keeps the current time of day while
                    // pickedDate is midnight, so a nominee turning 18 today counts as adult and
                    // the rows are hidden.
                    GregorianCalendar pickedDate = new GregorianCalendar(year, monthOfYear, dayOfMonth);
                    GregorianCalendar minAge = new GregorianCalendar();
                    minAge.add(GregorianCalendar.YEAR,-18);
                    if(minAge.before(pickedDate)) {
                        // The user must be younger.
                        appointNameRow.setVisibility(View.VISIBLE);
                        appointAddressRow.setVisibility(View.VISIBLE);
                        appointDobRow.setVisibility(View.VISIBLE);
                        appointRelationRow.setVisibility(View.VISIBLE);

                    } else {
                        // The user must be older.
                        appointNameRow.setVisibility(View.GONE);
                        appointAddressRow.setVisibility(View.GONE);
                        appointDobRow.setVisibility(View.GONE);
                        appointRelationRow.setVisibility(View.GONE);

                    }



                } else if (validDetails.equalsIgnoreCase("AppointeeDate")) {
                    String shownDate= day+"/"+montOfYr+"/"+year;
                    appointeeDob = year+"-"+montOfYr+"-"+day;
                    appointDobDisplay.setText(shownDate);

// Same 18-year comparison as the nominee branch, but it sets the appointeeAdult flag instead of
// changing row visibility.
GregorianCalendar pickedDate = new GregorianCalendar(year, monthOfYear, dayOfMonth);
                    GregorianCalendar minAge = new GregorianCalendar();
                    minAge.add(GregorianCalendar.YEAR,-18);
                    if(minAge.before(pickedDate)) {
                        // The user must be younger.
                      appointeeAdult = "Yes";

                    } else {
                        appointeeAdult = "NO";

                    }
                } else {
                    String shownDate= day+"/"+montOfYr+"/"+year;
                    txnDate = year+"-"+montOfYr+"-"+day;
                    txnDateDisplay.setText(shownDate);
                }
            }
        }, year, month, day);
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    /**
     * True only when the dd/MM/yyyy date is strictly before today minus 18 years: a birthday
     * exactly 18 years ago gives false. Empty or badly formatted text also gives false.
     */
    private boolean isAdult(String dob) {
        boolean adult = false;
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        try {
            LocalDate birthDate = LocalDate.parse(dob, formatter);
            LocalDate adultCutoff = LocalDate.now().minusYears(18);
            adult = birthDate.isBefore(adultCutoff);
        } catch (DateTimeParseException e) {
            adult = false;

        }
        return adult;
    }

    /**
     * Runs only when the OTP timer preference is "YES". The validity preference is parsed as
     * milliseconds, and a non-numeric value throws NumberFormatException to the caller. Any
     * running timer is cancelled first, so a resend restarts the countdown instead of adding a
     * second one.
     */
    private void startCountdown() {
        if (AppPreferences.getOtpTimerBank(context).equalsIgnoreCase("YES")) {
            int time = Integer.parseInt(AppPreferences.getOtptimerValidity(context));
            otpEdit.setError(null);
            if (resendTimer != null) {
                resendTimer.cancel();
            }
            timerText.setVisibility(View.VISIBLE);
            resendTimer = new CountDownTimer(time, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Shows mm:ss with hours removed: 125000 ms gives 2 minutes and 125 − 120 = 5
                    // seconds, displayed as "02:05".
                    timerText.setText("" + String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                }

                @Override
                public void onFinish() {
                    // When the countdown ends, otpValue is replaced and the timer text is hidden.
                    otpValue = "1";
                    timerText.setVisibility(View.GONE);
                }
            }.start();
        }
    }

    // Shows the OTP hint with the middle digits of the registered mobile number masked
    private void showMaskedMobile() {
        // registeredMobile is null when decryption in onCreateView failed, and the hint is then
        // left as in the layout.
        if (registeredMobile == null) {
            return;
        }
        String replacement = "xxxxxx";
        // Keeps the first two characters and everything from index 8 onward: "0123456789" becomes
        // "01xxxxxx89". A value shorter than 8 characters throws StringIndexOutOfBoundsException.
        String description = registeredMobile.substring(0, 2) + replacement + registeredMobile.substring(8);
        otpTextView.setText(getString(R.string.full_otp, description));
    }

    /**
     * Called from the verifyOTP_MOB branch after a successful verification. It reads the current
     * nominee and appointee text, combines it with the fields filled by the details response, the
     * spinners and the date picker, and sends the enrollment tagged "callPMJJBY_MOB".
     */
    private void submitEnrollment() {

                if (connectivity.checkConnection(context) == 0) {
                    helper.hideKeyboard(context);
                    DialogHelper.showProgressDialog(context);
                    // The edit texts are read here, at submission, so edits made while the OTP
                    // screen was up are included.
                    nomineeName = nomineeNameEdit.getText().toString().trim();
                    nomineeAddress = nomineeAddressEdit.getText().toString().trim();
appointeeAddress = appointeeAddressEdit.getText().toString().trim();
                    appointeeName = appointeeNameEdit.getText().toString().trim();
                    ServiceRequest params = new ServiceRequest();

                    params.setCustomerNumber(cifNumber);
                    params.setDateOfBirth(dateOfBirth);
                    params.setMobileNumber(mobileNumber);
                    params.setPin(pin);
                    params.setEmail(email);
                    params.setDebitAccountNumber(selectedAccountNumber);
                    params.setAccountHolderName(accountHolderName);
                    params.setBranchIfsc(branchIfsc);
                    params.setGender(gender);
                    params.setPanNumber(pan);
                    params.setAadharNumber(aadharNumber);
                    params.setNomineeName(nomineeName);
                    params.setFatherHusbandName(fatherHusbandName);
                    params.setNomineeDob(nomineeDob);
                    params.setNomineeRelation(nomineeRelation);
                    params.setNomineeAddress(nomineeAddress);
                    params.setAddress1(address1Eng);
                    params.setAddress2(address2Eng);
                    params.setAddress3(address3Eng);
                    params.setAddress4(address4Eng);
                    params.setAppointeeAddress(appointeeAddress);
                    params.setAppointeeName(appointeeDob);
                    params.setAppointeeNameEntered(appointeeName);
                    params.setAppointeeRelation(appointeeRelation);
                    params.setAccountType(selectedAccountType);
                    params.setBranchName(branchName);
                    params.setFrequency(frequency);
                    params.setTxnDate(txnDate);
                    params.setSavingAccountDate(savingAccountDate);
                    params.setDistrict(district);
                    params.setCity(city);
                    params.setState(state);
                    params.setPremiumAmount(premiumAmount);
                    params.setOccupation(occupation);
                    params.setRuralUrban(ruralUrban);
                    params.setHealthDeclaration(healthDeclaration);
                    params.setCustomerNumber(cifNumber);
                    params.setRemarks(remarks);
                    params.setBranchCode(branchCode);
                    task = new ApiTask(context, apiListener, "https://mbank.example/service/callPMJJBY_MOB", "callPMJJBY_MOB", params);
                    task.execute();
                } else {
                    DialogHelper.showResponseWithBankError(dismissListener,helper,themeColor, context, getString(R.string.netconnect), "INTERNET");
                }
    }

    /**
     * Copies the chosen account, type and CIF to the header views before the connectivity check,
     * so they show even offline. It then marks the second step, disables confirm until a response
     * re-enables it, and requests customer details tagged "getPMJJBYUserDetails".
     */
    private void requestPolicyDetails() {

        debitAccNumDisplay.setText(selectedAccountNumber);
        cifNoDisplay.setText(cifNumber);
        accountTypeDisplay.setText(selectedAccountType);

        if (connectivity.checkConnection(context) == 0) {
            DialogHelper.showProgressDialog(context);
            pageState = "second";
            confirmButton.setEnabled(false);
            ServiceRequest params = new ServiceRequest();
            params.setDebitAccountNumber(selectedAccountNumber);
            params.setCifNo(cifNumber);
            params.setAction(requestType);
            task = new ApiTask(context, apiListener, "https://mbank.example/service/getPMJJBYUserDetails", "getPMJJBYUserDetails", params);
            task.execute();
        } else {
            DialogHelper.showResponseWithBankError(dismissListener, helper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Sends the typed OTP for checking when online. Before that it needs fewer than 3 rejected
     * attempts and at least 6 characters of trimmed input; an empty or short entry only marks the
     * field. The request carries otpRequestTime from the send reply.
     */
    private void verifyOtp() {
        if (connectivity.checkConnection(context) == 0) {
            if (attemptCount < 3) {
                enteredOtp = otpEdit.getText().toString().trim();
                if (enteredOtp.isEmpty()) {
                    InputValidator.focusView(otpEdit,context);
                    otpEdit.setError(getString(R.string.err_msg_otp));
                } else if (!(enteredOtp.length() >= 6)) {
                    InputValidator.focusView(otpEdit,context);
                    otpEdit.setError(getString(R.string.err_msg_otpdigit));
                } else {
                    ServiceRequest params = new ServiceRequest();
                    params.setMobileNumber(registeredMobile);
                    params.setCifNo(cifNumber);
                    DialogHelper.showProgressDialog(context);
                    params.setOtp(enteredOtp);
                    params.setRequestType("OTHER");
                    params.setCipherKey(cipherKey);
                    params.setTimestampId(otpRequestTime);
                    task = new ApiTask(context, apiListener, "https://mbank.example/service/verifyOTP_MOB", "verifyOTP_MOB", params);
                    task.execute();

                }
            } else {
                // The "OTP" type makes dismissListener pop the fragment, so after three rejections
                // the screen closes.
                DialogHelper.showResponseWithBankError(dismissListener, helper, themeColor, context, getString(R.string.err_otp_attemt), "OTP");
            }
        } else {
            DialogHelper.showResponseWithBankError(dismissListener, helper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }
}
