/*
 * Runs an enrolment screen in three stages: the user picks an account, a getAPYUserDetails lookup
 * fills either an editable form or a read-only summary, and the form is submitted only after an
 * OTP round trip. Each request is a RequestBean sent by ServiceRequestTask to BASE_URL plus an
 * endpoint name. Every reply comes back to the one responseListener, which sorts it first by its
 * leading text and then by request type. Spinner listeners copy the value half of each "key_value"
 * entry into String fields, and submitEnrollment packs those fields into the final request.
 * pageState, the OTP timer and otpAttempts are shared by the click handlers, goBack and the reply
 * handler, and the credentials decrypted in onCreateView are read by every request builder.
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
 * Implements OnClickListener so that onClick can route every tappable view by resource id. A view
 * whose id has no case falls through to default and does nothing.
 */
public class ApyEnrolFragment extends Fragment implements View.OnClickListener {

    /**
     * Each request appends a bare endpoint name such as getAPYUserDetails to this value, so the
     * trailing slash is what separates the two parts of the address.
     */
    private static final String BASE_URL = "https://bank.example/altetix/";

    /**
     * The colour string read from AppPreferences. It is passed to Color.parseColor in onCreateView
     * and to every alert, and parseColor throws IllegalArgumentException for text it cannot parse.
     */
    private String themeColor;
    private UiHelper commonUtils;
    private NetworkChecker networkChecker;
    /**
     * Decrypted in onCreateView and sent with every request. OTP replies are accepted only when
     * their bankCustomerNumber equals it, ignoring case.
     */
    private String customerNumber;
    private Context context;
    private int selectedIndex = -1;
    private String loginValue;
    private String accountType;
    /**
     * Set, together with accountType, by the account spinner listener. fetchUserDetails shows both
     * values and sends both, and they are sent again with the premium and enrolment requests.
     */
    private String accountNo;
    private String profileValue;
    /**
     * The decrypted mobile number that OTP requests name. showOtpDescription masks it for the hint
     * text above the OTP input.
     */
    private String registeredMobile;
    private String enteredOtp;
    /**
     * The requestOTPTime value from the sendOTPServer_MOB reply. verifyOtp sends it back as the
     * request time of verifyOTP_MOB.
     */
    private String otpRequestTime;
    /**
     * Written by the sendOTP_New_MOB reply branch and reset to "1" by the timer's onFinish.
     * Verification itself sends the typed OTP, not this value.
     */
    private String userOtp;
    /**
     * Holds "first" or "second". goBack reads it to choose between returning to account selection
     * and leaving the fragment. fetchUserDetails and calculatePremium set "second", while sendOtp
     * and goBack set "first".
     */
    private String pageState;
    /**
     * Counts verifyOTP_MOB replies whose OtpSuccess is false. verifyOtp stops sending once it
     * reaches 3. This class only increments it, so the limit covers every OTP sent during the
     * fragment's life.
     */
    private int otpAttempts = 0;
    /**
     * Holds the most recent request. Each new request replaces it.
     */
    private ServiceRequestTask requestTask;
    /**
     * Assigned only when the stored account list decrypts to non-empty JSON. The account spinner
     * listener reads the selected ItemRecord from it by position.
     */
    private SpinnerAdapter accountAdapter;
    private CoordinatorLayout coordinatorLayout;

    private TextView notesText;
    private TextView mobileDisplay;
    private TextView countryDisplay;
    private TextView emailDisplay;
    private TextView nomineeDobDisplay;
    private TextView contributionDisplay;
    private TextView siDateDisplay;
    private TextView dobDisplay;
    private TextView branchIfscDisplay;
    private TextView accountNumDisplay;
    private TextView cifDisplay;
    private TextView accountTypeDisplay;
    private TextView accountNameDisplay;
    private TextView branchNameDisplay;
    private TextView otpDescriptionText;

    private Button confirmButton;
    private Button submitButton;
    private Button enquiryButton;
    private Button otpRegisterButton;
    Button calculateButton;

    /**
     * apyFirstLayout holds account selection and apySecondLayout holds the enrolment form. The OTP
     * reply branches swap the form for otpRegisterLayout, and goBack restores account selection.
     */
    private RelativeLayout apyFirstLayout;
    private RelativeLayout apySecondLayout;
    RelativeLayout firstPageLayout;
    RelativeLayout secondPageLayout;
    private LinearLayout otpRegisterLayout;
    private LinearLayout resendOtpLayout;
    LinearLayout secondDetailsLayout;

    private EditText pranNumberInput;
    private EditText otpInput;

    TableRow subStatusRow;
    TableRow rejectRemarkRow;
    TableRow pranNumberRow;
    TableRow spouseNameRow;
    TableRow spouseAadharRow;
    TableRow legalGuardianRow;
    TableRow enpsRow;

    Spinner enpsSpinner;
    Spinner subStatusSpinner;
    Spinner rejectRemarkSpinner;
    Spinner pensionAmountSpinner;
    Spinner incomeTaxSpinner;
    Spinner stateSpinner;
    Spinner titleSpinner;
    Spinner swavalambanSpinner;
    Spinner genderSpinner;
    Spinner frequencySpinner;
    Spinner maritalStatusSpinner;
    Spinner nomineeRelationSpinner;
    Spinner socialSecuritySpinner;

    EditText cityInput;
    EditText fatherNameInput;
    EditText landmarkInput;
    EditText micrInput;
    EditText pincodeInput;
    EditText streetInput;
    EditText districtInput;
    EditText localityInput;
    EditText doorFlatInput;
    EditText placeOfApplicationInput;
    EditText panInput;
    EditText guardianInput;
    EditText aadharInput;
    EditText spouseNameInput;
    EditText spouseAadharInput;
    EditText nomineeNameInput;
    EditText nomineeAadharInput;

    TextView timerText;
    ImageView otpEyeHide;
    ImageView otpEyeShow;
    /**
     * Stays null until an OTP reply arrives while the timer flag is on. goBack, startOtpTimer and
     * onDestroy each cancel it when it is present.
     */
    CountDownTimer otpTimer = null;

    TextView addressView;
    TextView emailView;
    TextView mobileView;
    TextView nomineeRelationView;
    TextView placeOfApplicationView;
    TextView guardianView;
    TextView nomineeDobView;
    TextView nomineeAadharView;
    TextView nomineeNameView;
    TextView spouseAadharView;
    TextView spouseNameView;
    TextView maritalStatusView;
    TextView aadharView;
    TextView dobView;
    TextView pensionAmountView;
    TextView frequencyView;
    TextView contributionView;
    TextView siDateView;
    TextView pranNumberView;
    TextView fatherNameView;
    TextView panView;
    TextView branchNameView;
    TextView branchIfscView;
    TextView accountNameView;
    TextView accountNumView;
    TextView accountTypeView;
    TextView cifView;
    TextView genderDisplay;
    TextView panText;
    TextView aadharText;
    TextView fatherNameText;
    TextView doorFlatText;
    TextView streetText;
    TextView localityText;
    TextView cityText;
    TextView districtText;
    TextView stateText;
    TextView pincodeView;
    TextView micrView;

    /**
     * Spinner-driven values hold "Select" once the placeholder is chosen and the value half of a
     * "key_value" entry after a real pick. Fields without an initial value stay null until a
     * spinner listener or the details reply assigns them.
     */
    String incomeTaxPayer;
    String socialSecurityEnrolled;
    String swavalambanEnrolled;
    String maritalStatus;
    String frequency;
    String gender;
    String nomineeRelation;
    String title;
    String state;
    String nomineeDob;
    String nomineeDobDigits;
    String siDate;
    String userId;
    String requestMode;
    String branchCode;
    String branchName;
    String accountHolderName;
    String email;
    String mobileNumber;
    String branchIfsc;
    String dateOfBirth;
    String pensionAmount;
    String contributionAmount;

    /**
     * These start empty, so a request built before the user or the details reply sets them carries
     * "" rather than null. submitEnrollment overwrites the free-text ones from their inputs.
     */
    String enpsSelection = "";
    String subStatus = "";
    String rejectRemark = "";
    String pranNumber = "";
    String nomineeAadhar = "";
    String guardianName = "";
    String address1 = "";
    String pincode = "";
    String spouseName = "";
    String spouseAadhar = "";
    String city = "";
    String placeOfApplication = "";
    String micrCode = "";
    String fatherName = "";
    String address3 = "";
    String address4 = "";
    String district = "";
    String landmark = "";
    String panNumber = "";
    String aadharNumber = "";
    String nomineeName = "";

    /**
     * Registered in onCreateView for connectivity change broadcasts. It reacts only when no
     * connected network remains, by showing an INTERNET alert, whose dismissal keeps the screen
     * open. A returning network is not announced.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            // getActiveNetworkInfo gives null when no network is active, which is why null is
            // tested before isConnected.
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) receiverContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (!(activeNetworkInfo != null && activeNetworkInfo.isConnected())) {
                DialogHelper.showAlert(alertListener, commonUtils, themeColor, context,
                        getString(R.string.netconnect), "INTERNET");
            }
        }
    };

    /**
     * The dismissal callback shared by every alert this fragment shows. It gets the alert's type
     * string and decides from it whether the screen is left.
     */
    private final ErrorListener alertListener = new ErrorListener() {
        @Override
        public void accept(String type) {
            // Every alert type except INTERNET and FAIL (a wrong OTP), including SUCCESS and ERROR,
            // runs popBackStack on the fragment manager when dismissed. Those two only close.
            if (!type.equalsIgnoreCase("INTERNET") && !type.equalsIgnoreCase("FAIL")) {
                // popBackStack is asynchronous, so the fragment is removed after this callback
                // returns, not during it.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    };

    /**
     * The single callback for every request here. onError covers failures reported by the task.
     * onResponse closes the progress dialog, re-enables the four action buttons, and then
     * classifies the reply by its first seven characters before falling back to a parser chosen by
     * request type.
     */
    ResponseListener responseListener = new ResponseListener() {
        @Override
        public void onError(String message) {
            // The progress dialog opened before the request is closed first, so it does not cover
            // the ERROR alert. Dismissing that alert leaves the screen through popBackStack.
            DialogHelper.dismissProgress();
            DialogHelper.showAlert(alertListener, commonUtils, themeColor, context, message, "ERROR");
        }

        @Override
        public void onResponse(String response, String requestType) {
            // prefix starts as the whole reply, so an empty reply still has a value to test. A
            // split with limit 2 puts everything after the first space into parts[1], spaces
            // included.
            String prefix = response;
            String[] parts = response.split(" ", 2);
            DialogHelper.dismissProgress();
            // The buttons disabled when a request went out are re-enabled on every reply, whatever
            // its kind. onError leaves them as they are, and its alert leaves the screen on
            // dismissal.
            confirmButton.setEnabled(true);
            otpRegisterButton.setEnabled(true);
            calculateButton.setEnabled(true);
            submitButton.setEnabled(true);
            // Only the first seven characters are tested, so a keyword further into a body is not
            // matched. For example "Success, saved" gives prefix "Success" and a SUCCESS alert,
            // and a JSON body such as {"customerDetails"... gives {"custo, which matches none of
            // the words. Math.min keeps substring in range for short replies, so "Error" stays
            // whole.
            if (response.length() > 0) {
                prefix = response.substring(0, Math.min(response.length(), 7));
            }

            // The words are tested lower-cased, in the order success, alert, error. A JSON body
            // whose first key is error, as in {"error":..., has the prefix {"error and is caught
            // by the third test before any parser runs.
            if (prefix.toLowerCase().contains("success")) {
                DialogHelper.showAlert(alertListener, commonUtils, themeColor, context, response, "SUCCESS");
            } else if (prefix.toLowerCase().contains("alert")) {
                // The text after the first space is shown, or the whole reply when it has none. For
                // example "Alert: Limit reached" splits into "Alert:" and "Limit reached". The colon
                // removal only touches the shown text.
                DialogHelper.showAlert(alertListener, commonUtils, themeColor, context,
                        (parts.length > 1 ? parts[1] : response).replace(":", ""), "ALERT");
            } else if (prefix.toLowerCase().contains("error")) {
                // Error replies show the full reply text, unlike alert replies, which show only
                // the part after the first space.
                DialogHelper.showAlert(alertListener, commonUtils, themeColor, context, response, "ERROR");
            } else if (requestType.equalsIgnoreCase("getAPYUserDetails")) {
                try {
                    showUserDetails(response);
                } catch (Exception e) {
                    // a malformed reply is reported to the user
                    DialogHelper.showAlert(alertListener, commonUtils, themeColor, context,
                            getString(R.string.somethingwrongdata), "ERROR");
                }
            } else if (requestType.equalsIgnoreCase("callFibuWsAPYFETCHPREMIUM")) {
                try {
                    // getString throws when contributionAmount is absent, and the catch leaves the
                    // second details block hidden and the amount unchanged. The block appears only
                    // once a premium has been read.
                    JSONObject premiumJson = new JSONObject(response);
                    contributionAmount = premiumJson.getString("contributionAmount");
                    secondDetailsLayout.setVisibility(View.VISIBLE);
                    contributionDisplay.setText(contributionAmount);
                } catch (Exception e) {
                    // malformed response is ignored
                }
            } else if (requestType.equalsIgnoreCase("postAPYEnrollment_MOB")) {
                try {
                    // The PRAN in the message comes from socialSecurityDTO.pranNo. A reply without
                    // it shows an error alert instead of the success message.
                    String pran = new JSONObject(response).getJSONObject("socialSecurityDTO").getString("pranNo");
                    DialogHelper.showAlert(alertListener, commonUtils, themeColor, context,
                            "APY Enrollment is Success: PRAN NUMBER " + pran, "SUCCESS");
                } catch (Exception e) {
                    // a malformed reply is reported to the user
                    DialogHelper.showAlert(alertListener, commonUtils, themeColor, context,
                            getString(R.string.somethingwrongdata), "ERROR");
                }
            } else if (requestType.equalsIgnoreCase("sendOTP_New_MOB")) {
                try {
                    // getJSONObject throws when mobUserOTP is missing, and this branch then shows
                    // nothing, while the sendOTPServer_MOB branch below shows an error alert for
                    // the same case.
                    JSONObject otpJson = new JSONObject(response).getJSONObject("mobUserOTP");
                    // The OTP reply is accepted only for the customer number decrypted at
                    // start-up. Any other number raises an alert of type LOGOUT, and dismissing it
                    // runs popBackStack like every non-INTERNET alert.
                    if (customerNumber.equalsIgnoreCase(otpJson.optString("bankCustomerNumber"))) {
                        // The OTP value from the reply is stored, and the form is swapped for the
                        // OTP entry layout with a fresh countdown and an empty input.
                        userOtp = otpJson.optString("userOtp");
                        apySecondLayout.setVisibility(View.GONE);
                        otpRegisterLayout.setVisibility(View.VISIBLE);
                        startOtpTimer();
                        otpInput.setText("");
                    } else {
                        DialogHelper.showAlert(alertListener, commonUtils, themeColor, context,
                                getString(R.string.somethingwrongdata), "LOGOUT");
                    }
                } catch (Exception e) {
                    // malformed response is ignored
                }
            } else if (requestType.equalsIgnoreCase("sendOTPServer_MOB")) {
                try {
                    JSONObject otpJson = new JSONObject(response).getJSONObject("mobUserOTP");
                    // Runs the same customer-number check as the branch above. Here only
                    // requestOTPTime is kept, and verifyOtp sends it back with the typed OTP.
                    if (customerNumber.equalsIgnoreCase(otpJson.optString("bankCustomerNumber"))) {
                        otpRequestTime = otpJson.optString("requestOTPTime");
                        apySecondLayout.setVisibility(View.GONE);
                        otpRegisterLayout.setVisibility(View.VISIBLE);
                        startOtpTimer();
                        otpInput.setText("");
                    } else {
                        DialogHelper.showAlert(alertListener, commonUtils, themeColor, context,
                                getString(R.string.somethingwrongdata), "LOGOUT");
                    }
                } catch (Exception e) {
                    // a malformed reply is reported to the user
                    DialogHelper.showAlert(alertListener, commonUtils, themeColor, context,
                            getString(R.string.somethingwrongdata), "ERROR");
                }
            } else if (requestType.equalsIgnoreCase("verifyOTP_MOB")) {
                try {
                    // getBoolean throws for a missing key or for a value that is neither a boolean
                    // nor the text true or false, and that case lands in the error alert below. A
                    // true value submits the enrolment at once, using the form fields as they
                    // stand now.
                    if (new JSONObject(response).getBoolean("OtpSuccess")) {
                        otpInput.setText("");
                        submitEnrollment();
                        // Returning here skips the counter, so only failed verifications count
                        // toward the limit of 3.
                        return;
                    }
                    // For example, after three false replies otpAttempts is 3, and the next press
                    // of the register button shows the attempt alert instead of sending.
                    otpAttempts = otpAttempts + 1;
                    DialogHelper.showAlert(alertListener, commonUtils, themeColor, context,
                            getString(R.string.err_msg_sameotp), "FAIL");
                } catch (Exception e) {
                    // a malformed reply is reported to the user
                    DialogHelper.showAlert(alertListener, commonUtils, themeColor, context,
                            getString(R.string.somethingwrongdata), "ERROR");
                }
            }
        }
    };

    /**
     * Fills both pages from a getAPYUserDetails reply. customerDetails, apyEnrolDTO and the six
     * lists nomineeRelationList, titleList, pensionAmtList, frequencyList, selectionList and
     * booleanList are required. If one is missing, getJSONObject throws, the spinners after that
     * point keep their old adapters, and onResponse shows an error alert. stateList, genderList,
     * rejectRemarkList and subStatusList are optional.
     */
    private void showUserDetails(String response) throws Exception {
        // The whole reply is parsed before any view changes, so a body that is not JSON throws
        // before anything on screen is touched.
        JSONObject responseJson = new JSONObject(response);
        JSONObject customerDetails = responseJson.getJSONObject("customerDetails");
        Log.i("RR", "customerDetails received");
        JSONObject apyEnrolDetails = responseJson.getJSONObject("apyEnrolDTO");
        Log.i("RR", "apyEnrolDTO received");
        // optString returns "" for a missing key, so these seven fields become empty rather than
        // null when customerDetails lacks them.
        branchName = customerDetails.optString("branch_name");
        branchIfsc = customerDetails.optString("branchIFSC");
        branchCode = customerDetails.optString("branchCode");
        accountHolderName = customerDetails.optString("accountHolderName");
        email = customerDetails.optString("email");
        dateOfBirth = customerDetails.optString("dateOfBirth");
        mobileNumber = customerDetails.optString("mobileNumber");
        // The optional fields are copied only when their key is present. A missing key leaves the
        // earlier value, either the empty default or one from a previous reply, on screen and in
        // the later request.
        if (customerDetails.has("gender")) {
            gender = customerDetails.optString("gender");
            genderDisplay.setText(gender);
        }
        if (customerDetails.has("panNumber")) {
            panNumber = customerDetails.optString("panNumber");
            panText.setText(panNumber);
        }
        if (customerDetails.has("aadharNumber")) {
            aadharNumber = customerDetails.optString("aadharNumber");
            // Both an empty value and the literal text "null" skip the masking, and aadharText
            // then keeps its earlier text.
            if (!aadharNumber.isEmpty() && !aadharNumber.equalsIgnoreCase("null")) {
                // The mask pattern is the prefix from getMaskPrefix followed by four # characters,
                // and it is handed to maskText. Only the shown text is masked: aadharNumber keeps
                // the raw value, and submitEnrollment sends that raw value.
                String maskPrefix = UiHelper.getMaskPrefix(aadharNumber);
                String maskedAadhar = UiHelper.maskText(aadharNumber, maskPrefix + "####");
                aadharText.setText(maskedAadhar);
            }
        }
        if (customerDetails.has("address1")) {
            address1 = customerDetails.optString("address1");
            doorFlatText.setText(address1);
        }
        if (customerDetails.has("address3")) {
            address3 = customerDetails.optString("address3");
            streetText.setText(address3);
        }
        if (customerDetails.has("address4")) {
            address4 = customerDetails.optString("address4");
            localityText.setText(address4);
        }
        if (customerDetails.has("city")) {
            city = customerDetails.optString("city");
            cityText.setText(city);
        }
        if (customerDetails.has("district")) {
            district = customerDetails.optString("district");
            districtText.setText(district);
        }
        if (customerDetails.has("state")) {
            state = customerDetails.optString("state");
            stateText.setText(state);
        }
        if (customerDetails.has("pin")) {
            pincode = customerDetails.optString("pin");
            pincodeView.setText(pincode);
        }
        if (customerDetails.has("micr")) {
            micrCode = customerDetails.optString("micr");
            micrView.setText(micrCode);
        }
        if (apyEnrolDetails.has("fatherName")) {
            fatherName = apyEnrolDetails.optString("fatherName");
            fatherNameText.setText(fatherName);
        }
        // This block has its own guard. If apyStatus is missing, getString throws, the exception
        // is only logged, the layouts keep their current visibility, the second set of labels is
        // skipped, and parsing continues with the summary fields and the spinners.
        try {
            mobileView.setText(mobileNumber);
            emailView.setText(email);
            accountNameView.setText(accountHolderName);
            branchIfscView.setText(branchIfsc);
            dobView.setText(dateOfBirth);
            branchNameView.setText(branchName);
            accountNumView.setText(accountNo);
            accountTypeView.setText(accountType);
            accountNameView.setText(accountHolderName);
            cifView.setText(customerNumber);
            Log.i("RR", "jsonObject1.getString" + responseJson.getString("apyStatus"));
            // Only the status NOT REGISTERED, in any case, opens the editable form. Every other
            // status, an empty one included, shows the read-only summary of an existing enrolment.
            if (responseJson.getString("apyStatus").equalsIgnoreCase("NOT REGISTERED")) {
                firstPageLayout.setVisibility(View.VISIBLE);
                secondPageLayout.setVisibility(View.GONE);
                apySecondLayout.setVisibility(View.VISIBLE);
            } else {
                firstPageLayout.setVisibility(View.GONE);
                secondPageLayout.setVisibility(View.VISIBLE);
                apySecondLayout.setVisibility(View.GONE);
            }
            // Account selection is hidden in both cases. goBack is what brings it back.
            apyFirstLayout.setVisibility(View.GONE);
            mobileDisplay.setText(mobileNumber);
            emailDisplay.setText(email);
            accountNameDisplay.setText(accountHolderName);
            branchIfscDisplay.setText(branchIfsc);
            dobDisplay.setText(dateOfBirth);
            branchNameDisplay.setText(branchName);
        } catch (Exception e) {
            Log.i("RR", "EXCEPTION" + e);
        }
        // The read-only summary is filled from apyEnrolDTO through optString, so a missing entry
        // shows as empty text instead of failing.
        pensionAmountView.setText(apyEnrolDetails.optString("pensionAmount"));
        frequencyView.setText(apyEnrolDetails.optString("frequency"));
        contributionView.setText(apyEnrolDetails.optString("contributionAmount"));
        siDateView.setText(apyEnrolDetails.optString("sIDate"));
        pranNumberView.setText(apyEnrolDetails.optString("pranNo"));
        fatherNameView.setText(apyEnrolDetails.optString("fatherName"));
        panView.setText(apyEnrolDetails.optString("panNumber"));
        aadharView.setText(apyEnrolDetails.optString("aadharNumber"));
        maritalStatusView.setText(apyEnrolDetails.optString("maritalStatus"));
        spouseNameView.setText(apyEnrolDetails.optString("spouseName"));
        spouseAadharView.setText(apyEnrolDetails.optString("spouseAadhar"));
        nomineeNameView.setText(apyEnrolDetails.optString("nomineeName"));
        nomineeAadharView.setText(apyEnrolDetails.optString("nomineeAadhar"));
        nomineeDobView.setText(apyEnrolDetails.optString("nomineeDob"));
        // The lookup uses the key gurdianName exactly as written, and it must match the reply's
        // spelling to find a value.
        guardianView.setText(apyEnrolDetails.optString("gurdianName"));
        placeOfApplicationView.setText(apyEnrolDetails.optString("placeOfApplication"));
        nomineeRelationView.setText(apyEnrolDetails.optString("nomineeRelationship"));
        // The first part comes from apyEnrolDTO and the rest from customerDetails, joined by
        // single spaces, with no district. A missing part leaves a double space: address1 "12",
        // address3 "Main Rd", address4 "", city "Pune", state "MH" and pin "411001" give "12 Main
        // Rd  Pune MH 411001".
        addressView.setText(apyEnrolDetails.optString("address1") + " "
                + customerDetails.optString("address3") + " " + customerDetails.optString("address4") + " "
                + customerDetails.optString("city") + " " + customerDetails.optString("state") + " "
                + customerDetails.optString("pin"));

        // All six required lists are fetched before the first setAdapter. A missing one therefore
        // leaves every spinner with its old adapter, although the text views above are already
        // filled.
        JSONObject relationListJson = responseJson.getJSONObject("nomineeRelationList");
        JSONObject titleListJson = responseJson.getJSONObject("titleList");
        JSONObject pensionListJson = responseJson.getJSONObject("pensionAmtList");
        JSONObject frequencyListJson = responseJson.getJSONObject("frequencyList");
        JSONObject selectionListJson = responseJson.getJSONObject("selectionList");
        JSONObject booleanListJson = responseJson.getJSONObject("booleanList");

        // spinner entries are "key_value", sorted where the list order is not meaningful
        HashMap<String, String> relationMap = new Gson().fromJson(relationListJson.toString(), HashMap.class);
        // The map's iteration order is unspecified, which is why this list is sorted. The title,
        // gender, frequency, selection, boolean and sub-status entries are not sorted and appear
        // in whatever order the map yields.
        List<String> relations = new ArrayList<>();
        for (Map.Entry<String, String> entry : relationMap.entrySet()) {
            relations.add(entry.getKey() + "_" + entry.getValue());
        }
        // Entries are sorted as whole "key_value" strings, character by character, so the keys
        // decide the order. "02_Son" comes before "10_Wife", but "10_Wife" comes before "2_Son".
        Collections.sort(relations);
        ArrayList<String> relationItems = new ArrayList<>();
        // "Select" sits at position 0 in every spinner, so a fresh adapter starts on the
        // placeholder. The matching field then reads "Select" rather than empty until the user
        // picks, except state and gender, which keep the customer record's value.
        relationItems.add("Select");
        relationItems.addAll(relations);
        StringListAdapter relationAdapter = new StringListAdapter(context, R.id.txt, relationItems);
        nomineeRelationSpinner.setAdapter(relationAdapter);

        // has guards against absence, so the state spinner keeps its previous adapter, and state
        // keeps the customer record's value, when the reply carries no state list.
        if (responseJson.has("stateList")) {
            JSONObject stateListJson = responseJson.getJSONObject("stateList");
            if (stateListJson != null) {
                HashMap<String, String> stateMap = new Gson().fromJson(stateListJson.toString(), HashMap.class);
                List<String> states = new ArrayList<>();
                for (Map.Entry<String, String> entry : stateMap.entrySet()) {
                    states.add(entry.getKey() + "_" + entry.getValue());
                }
                Collections.sort(states);
                ArrayList<String> stateItems = new ArrayList<>();
                stateItems.add("Select");
                stateItems.addAll(states);
                StringListAdapter stateAdapter = new StringListAdapter(context, R.id.txt, stateItems);
                stateSpinner.setAdapter(stateAdapter);
            }
        }

        // Title entries are not sorted, unlike relations, states, pensions and remarks.
        ArrayList<String> titleItems = new ArrayList<>();
        titleItems.add("Select");
        HashMap<String, String> titleMap = new Gson().fromJson(titleListJson.toString(), HashMap.class);
        for (Map.Entry<String, String> entry : titleMap.entrySet()) {
            titleItems.add(entry.getKey() + "_" + entry.getValue());
        }
        StringListAdapter titleAdapter = new StringListAdapter(context, R.id.txt, titleItems);
        titleSpinner.setAdapter(titleAdapter);

        HashMap<String, String> pensionMap = new Gson().fromJson(pensionListJson.toString(), HashMap.class);
        List<String> pensions = new ArrayList<>();
        for (Map.Entry<String, String> entry : pensionMap.entrySet()) {
            pensions.add(entry.getKey() + "_" + entry.getValue());
        }
        Collections.sort(pensions);
        ArrayList<String> pensionItems = new ArrayList<>();
        pensionItems.add("Select");
        pensionItems.addAll(pensions);
        StringListAdapter pensionAdapter = new StringListAdapter(context, R.id.txt, pensionItems);
        pensionAmountSpinner.setAdapter(pensionAdapter);

        if (responseJson.has("genderList")) {
            JSONObject genderListJson = responseJson.getJSONObject("genderList");
            if (genderListJson != null) {
                ArrayList<String> genderItems = new ArrayList<>();
                genderItems.add("Select");
                HashMap<String, String> genderMap = new Gson().fromJson(genderListJson.toString(), HashMap.class);
                for (Map.Entry<String, String> entry : genderMap.entrySet()) {
                    genderItems.add(entry.getKey() + "_" + entry.getValue());
                }
                StringListAdapter genderAdapter = new StringListAdapter(context, R.id.txt, genderItems);
                genderSpinner.setAdapter(genderAdapter);
            }
        }

        ArrayList<String> frequencyItems = new ArrayList<>();
        frequencyItems.add("Select");
        HashMap<String, String> frequencyMap = new Gson().fromJson(frequencyListJson.toString(), HashMap.class);
        for (Map.Entry<String, String> entry : frequencyMap.entrySet()) {
            frequencyItems.add(entry.getKey() + "_" + entry.getValue());
        }
        StringListAdapter frequencyAdapter = new StringListAdapter(context, R.id.txt, frequencyItems);
        frequencySpinner.setAdapter(frequencyAdapter);

        ArrayList<String> selectionItems = new ArrayList<>();
        selectionItems.add("Select");
        HashMap<String, String> selectionMap = new Gson().fromJson(selectionListJson.toString(), HashMap.class);
        for (Map.Entry<String, String> entry : selectionMap.entrySet()) {
            selectionItems.add(entry.getKey() + "_" + entry.getValue());
        }
        // One selection list feeds three spinners, each through its own adapter over the same
        // ArrayList instance. The marital status listener reacts to the value Y and the enps
        // listener reacts to Y.
        StringListAdapter maritalAdapter = new StringListAdapter(context, R.id.txt, selectionItems);
        maritalStatusSpinner.setAdapter(maritalAdapter);
        StringListAdapter incomeTaxAdapter = new StringListAdapter(context, R.id.txt, selectionItems);
        incomeTaxSpinner.setAdapter(incomeTaxAdapter);
        StringListAdapter enpsAdapter = new StringListAdapter(context, R.id.txt, selectionItems);
        enpsSpinner.setAdapter(enpsAdapter);

        // One boolean list feeds two spinners. The swavalamban listener shows or hides the PRAN
        // row only for value halves equal to true or false.
        ArrayList<String> booleanItems = new ArrayList<>();
        booleanItems.add("Select");
        HashMap<String, String> booleanMap = new Gson().fromJson(booleanListJson.toString(), HashMap.class);
        for (Map.Entry<String, String> entry : booleanMap.entrySet()) {
            booleanItems.add(entry.getKey() + "_" + entry.getValue());
        }
        StringListAdapter socialSecurityAdapter = new StringListAdapter(context, R.id.txt, booleanItems);
        socialSecuritySpinner.setAdapter(socialSecurityAdapter);
        StringListAdapter swavalambanAdapter = new StringListAdapter(context, R.id.txt, booleanItems);
        swavalambanSpinner.setAdapter(swavalambanAdapter);

        // Like the state and gender lists, the rejection remark and sub-status lists are optional.
        // When one is absent, its spinner keeps the adapter it had.
        if (responseJson.has("rejectRemarkList")) {
            JSONObject remarkListJson = responseJson.getJSONObject("rejectRemarkList");
            if (remarkListJson != null) {
                HashMap<String, String> remarkMap = new Gson().fromJson(remarkListJson.toString(), HashMap.class);
                List<String> remarks = new ArrayList<>();
                for (Map.Entry<String, String> entry : remarkMap.entrySet()) {
                    remarks.add(entry.getKey() + "_" + entry.getValue());
                }
                Collections.sort(remarks);
                ArrayList<String> remarkItems = new ArrayList<>();
                remarkItems.add("Select");
                remarkItems.addAll(remarks);
                StringListAdapter remarkAdapter = new StringListAdapter(context, R.id.txt, remarkItems);
                rejectRemarkSpinner.setAdapter(remarkAdapter);
            }
        }

        if (responseJson.has("subStatusList")) {
            JSONObject subStatusListJson = responseJson.getJSONObject("subStatusList");
            if (subStatusListJson != null) {
                ArrayList<String> subStatusItems = new ArrayList<>();
                subStatusItems.add("Select");
                HashMap<String, String> subStatusMap = new Gson().fromJson(subStatusListJson.toString(), HashMap.class);
                for (Map.Entry<String, String> entry : subStatusMap.entrySet()) {
                    subStatusItems.add(entry.getKey() + "_" + entry.getValue());
                }
                StringListAdapter subStatusAdapter = new StringListAdapter(context, R.id.txt, subStatusItems);
                subStatusSpinner.setAdapter(subStatusAdapter);
            }
        }
    }

    /**
     * Handles the back icon. pageState "second" means a lookup or premium request has gone out, so
     * back returns to account selection. In any other state popBackStack runs on the fragment manager.
     */
    private void goBack() {
        // The countdown is cancelled first, so its onTick and onFinish stop touching the timer
        // text once the OTP layout is hidden.
        if (otpTimer != null) {
            otpTimer.cancel();
        }
        commonUtils.hideKeyboard(context);
        if (pageState.equalsIgnoreCase("second")) {
            pageState = "first";
            // confirmButton is re-enabled because fetchUserDetails and sendOtp disable it. Field
            // values and spinner choices are kept, so confirming again reloads the details over
            // them.
            confirmButton.setEnabled(true);
            apySecondLayout.setVisibility(View.GONE);
            otpRegisterLayout.setVisibility(View.GONE);
            apyFirstLayout.setVisibility(View.VISIBLE);
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Opens a picker on today's date and writes the chosen day as day/month/year with two-digit
     * day and month. dateType NomineeDate targets the nominee date of birth, and any other text
     * targets the SI date.
     */
    private void showDatePicker(String dateType) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
                // DatePicker months are zero-based, so 1 is added before formatting. May arrives
                // as 4 and becomes "05".
                int monthNumber = selectedMonth + 1;
                String monthText;
                // Padding gives two digits: day 7 becomes "07" and day 17 stays "17".
                if (monthNumber < 10 && monthNumber > 0) {
                    monthText = "0" + monthNumber;
                } else {
                    monthText = String.valueOf(monthNumber);
                }
                String dayText;
                if (selectedDay < 10 && selectedDay > 0) {
                    dayText = "0" + selectedDay;
                } else {
                    dayText = String.valueOf(selectedDay);
                }
                if (dateType.equalsIgnoreCase("NomineeDate")) {
                    nomineeDob = dayText + "/" + monthText + "/" + selectedYear;
                    // The same date is kept without separators, so 07/05/ followed by the year
                    // becomes 0705 followed by the year.
                    nomineeDobDigits = dayText + monthText + selectedYear;
                    nomineeDobDisplay.setText(nomineeDob);
                    // GregorianCalendar takes the zero-based month, so selectedMonth is used here
                    // without the adjustment.
                    GregorianCalendar birthDate = new GregorianCalendar(selectedYear, selectedMonth, selectedDay);
                    Calendar adultLimit = new GregorianCalendar();
                    // adultLimit is now minus 18 years, including the current time of day, and
                    // birthDate falls at midnight. A nominee who turns 18 today is therefore
                    // treated as an adult and the guardian row hides, while one who turns 18
                    // tomorrow is a minor and the row shows.
                    adultLimit.add(Calendar.YEAR, -18);
                    // a minor nominee needs a legal guardian
                    if (adultLimit.before(birthDate)) {
                        legalGuardianRow.setVisibility(View.VISIBLE);
                    } else {
                        legalGuardianRow.setVisibility(View.GONE);
                    }
                } else {
                    // The SI date is stored exactly as shown, in the same day/month/year form as
                    // nomineeDob.
                    String formattedDate = dayText + "/" + monthText + "/" + selectedYear;
                    siDate = dayText + "/" + monthText + "/" + selectedYear;
                    siDateDisplay.setText(formattedDate);
                }
            }
        }, year, month, day);
        // The nominee date cannot lie in the future and the SI date cannot lie in the past. Both
        // limits are the moment the dialog opens.
        if (dateType.equalsIgnoreCase("NomineeDate")) {
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        } else {
            dialog.getDatePicker().setMinDate(System.currentTimeMillis());
        }
        dialog.show();
    }

    private void startOtpTimer() {
        // Runs only when the stored timer flag is YES, in any case. Otherwise no countdown appears
        // and userOtp is never reset by a timer.
        if (AppPreferences.getOtpTimerFlag(context).equalsIgnoreCase("YES")) {
            // The stored timeout is passed straight to CountDownTimer as milliseconds, so 120000
            // shows 02:00 at the start. Text that is not a number throws NumberFormatException,
            // which reaches the catch around the call in onResponse.
            int timeout = Integer.parseInt(AppPreferences.getOtpTimeout(context));
            otpInput.setError(null);
            // An earlier countdown is cancelled, so a resend does not leave two timers writing the
            // same text view.
            if (otpTimer != null) {
                otpTimer.cancel();
            }
            timerText.setVisibility(View.VISIBLE);
            otpTimer = new CountDownTimer(timeout, 1000L) {
                @Override
                public void onFinish() {
                    // the OTP is no longer valid once the timer runs out
                    userOtp = "1";
                    timerText.setVisibility(View.GONE);
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    TimeUnit unit = TimeUnit.MILLISECONDS;
                    // Minutes are taken within the hour and seconds within the minute. 125000 ms
                    // gives 2 minutes and 125 − 120 = 5 seconds, shown as 02:05, and hours are not
                    // shown.
                    long minutes = unit.toMinutes(millisUntilFinished)
                            - TimeUnit.HOURS.toMinutes(unit.toHours(millisUntilFinished));
                    long seconds = unit.toSeconds(millisUntilFinished)
                            - TimeUnit.MINUTES.toSeconds(unit.toMinutes(millisUntilFinished));
                    timerText.setText(String.format("%02d:%02d", minutes, seconds));
                }
            }.start();
        }
    }

    private void showOtpDescription() {
        // Keeps the first two characters and everything from the ninth on. 1234567890 becomes
        // 12xxxxxx90. A number shorter than eight characters throws
        // StringIndexOutOfBoundsException, and onCreateView calls this only when the number
        // decrypted.
        String maskedMobile = registeredMobile.substring(0, 2) + "xxxxxx" + registeredMobile.substring(8);
        otpDescriptionText.setText(getString(R.string.full_otp, maskedMobile));
    }

    private void calculatePremium() {
        // Only a status of 0 lets the premium request go out. Any other value shows the network
        // alert, whose dismissal keeps the screen open.
        if (networkChecker.getConnectionStatus(context) == 0) {
            // Validation runs before the progress dialog, the button and pageState change, so a
            // failed check leaves the button enabled and pageState unchanged.
            if (!InputValidator.validateSelection(pensionAmount, "Pension Amount", context, coordinatorLayout)) {
                return;
            }
            if (!InputValidator.validateSelection(frequency, "Frequency", context, coordinatorLayout)) {
                return;
            }
            DialogHelper.showProgress(context);
            pageState = "second";
            calculateButton.setEnabled(false);
            commonUtils.hideKeyboard(context);
            RequestBean request = new RequestBean();
            // The request carries the account and customer numbers, the date of birth from the
            // details reply and the two selections. The contribution in the reply depends on these
            // values.
            request.setAccountNumber(accountNo);
            request.setCustomerNumber(customerNumber);
            request.setFrequency(frequency);
            request.setDateOfBirth(dateOfBirth);
            request.setPensionAmount(pensionAmount);
            requestTask = new ServiceRequestTask(context, responseListener, BASE_URL + "callFibuWsAPYFETCHPREMIUM",
                    "callFibuWsAPYFETCHPREMIUM", request);
            // Every input travels in the RequestBean given to the constructor, so execute gets an
            // empty array.
            requestTask.execute(new String[0]);
        } else {
            DialogHelper.showAlert(alertListener, commonUtils, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Shared by the confirm and enquiry clicks, which differ only in requestMode. The account
     * labels are filled before the connectivity check, so they show even when no request is made.
     */
    private void fetchUserDetails() {
        accountNumDisplay.setText(accountNo);
        cifDisplay.setText(customerNumber);
        accountTypeDisplay.setText(accountType);
        if (networkChecker.getConnectionStatus(context) == 0) {
            DialogHelper.showProgress(context);
            pageState = "second";
            // Disabled until a reply arrives. onResponse re-enables it, and goBack does too.
            confirmButton.setEnabled(false);
            RequestBean request = new RequestBean();
            request.setAccountNumber(accountNo);
            request.setCustomerNumber(customerNumber);
            request.setRequestType(requestMode);
            requestTask = new ServiceRequestTask(context, responseListener, BASE_URL + "getAPYUserDetails",
                    "getAPYUserDetails", request);
            requestTask.execute(new String[0]);
        } else {
            DialogHelper.showAlert(alertListener, commonUtils, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Called from the verification branch of onResponse once OtpSuccess is true. Free-text inputs
     * are read here, at submit time. Spinner choices and values from the details and premium
     * replies are taken from the fields as they stand.
     */
    private void submitEnrollment() {
        if (networkChecker.getConnectionStatus(context) == 0) {
            commonUtils.hideKeyboard(context);
            DialogHelper.showProgress(context);
            landmark = landmarkInput.getText().toString().trim();
            spouseName = spouseNameInput.getText().toString().trim();
            spouseAadhar = spouseAadharInput.getText().toString().trim();
            nomineeName = nomineeNameInput.getText().toString().trim();
            nomineeAadhar = nomineeAadharInput.getText().toString().trim();
            guardianName = guardianInput.getText().toString().trim();
            pranNumber = pranNumberInput.getText().toString().trim();
            placeOfApplication = placeOfApplicationInput.getText().toString().trim();
            // The country is fixed to IN. Every other value comes from a field of this fragment,
            // read at this moment.
            RequestBean request = new RequestBean();
            request.setAccountNumber(accountNo);
            request.setAccountHolderName(accountHolderName);
            request.setBranchIfsc(branchIfsc);
            request.setGender(gender);
            request.setDateOfBirth(dateOfBirth);
            request.setPensionAmount(pensionAmount);
            request.setFrequency(frequency);
            request.setContributionAmount(contributionAmount);
            request.setLandmark(landmark);
            request.setPanNumber(panNumber);
            request.setAadharNumber(aadharNumber);
            request.setSpouseName(spouseName);
            request.setSpouseAadhar(spouseAadhar);
            request.setAccountType(accountType);
            request.setBranchName(branchName);
            request.setNomineeName(nomineeName);
            request.setNomineeDob(nomineeDob);
            request.setNomineeRelation(nomineeRelation);
            request.setNomineeAadhar(nomineeAadhar);
            request.setGuardianName(guardianName);
            request.setAddress1(address1);
            request.setAddress3(address3);
            request.setAddress4(address4);
            request.setDistrict(district);
            request.setCity(city);
            request.setState(state);
            request.setCountry("IN");
            request.setPincode(pincode);
            request.setMobileNumber(mobileNumber);
            request.setPranNumber(pranNumber);
            request.setEmail(email);
            request.setCif(customerNumber);
            request.setSwavalambanEnrolled(swavalambanEnrolled);
            request.setSocialSecurityEnrolled(socialSecurityEnrolled);
            request.setIncomeTaxPayer(incomeTaxPayer);
            request.setTitle(title);
            request.setFatherName(fatherName);
            request.setMaritalStatus(maritalStatus);
            request.setMicrCode(micrCode);
            request.setSiDate(siDate);
            request.setPlaceOfApplication(placeOfApplication);
            request.setBranchCode(branchCode);
            request.setEnpsStatus(enpsSelection);
            request.setSubStatus(subStatus);
            request.setRejectRemark(rejectRemark);
            Log.i("RR", "selected_SIDate***" + siDate);
            requestTask = new ServiceRequestTask(context, responseListener, BASE_URL + "postAPYEnrollment_MOB",
                    "postAPYEnrollment_MOB", request);
            requestTask.execute(new String[0]);
        } else {
            DialogHelper.showAlert(alertListener, commonUtils, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * pageState goes back to "first", so pressing back on the OTP screen runs popBackStack instead of
     * returning to account selection. There is no connectivity check here; validateAndSendOtp does
     * it before calling.
     */
    private void sendOtp() {
        // Disabled until a reply arrives, and re-enabled by onResponse or goBack.
        confirmButton.setEnabled(false);
        commonUtils.hideKeyboard(context);
        pageState = "first";
        RequestBean request = new RequestBean();
        request.setMobileNumber(registeredMobile);
        request.setCustomerNumber(customerNumber);
        DialogHelper.showProgress(context);
        request.setUserId(userId);
        // The send request is stamped with the local time from DateUtil.getCurrentTime. verifyOtp
        // later sends back the server's requestOTPTime instead.
        request.setRequestTime(DateUtil.getCurrentTime());
        // The type OTHER matches the one verifyOtp sends with the typed code.
        request.setOtpType("OTHER");
        requestTask = new ServiceRequestTask(context, responseListener, BASE_URL + "sendOTPServer_MOB",
                "sendOTPServer_MOB", request);
        requestTask.execute(new String[0]);
    }

    /**
     * Checks the form in a fixed order and stops at the first failure, so the user sees one
     * problem at a time, and an OTP is requested only after every check passes. Some checks depend
     * on earlier choices: spouse name when marital status is Y, PRAN when swavalamban is true,
     * guardian when the guardian row shows, and rejection remark when sub-status is A.
     */
    private void validateAndSendOtp() {
        Log.i("TT", "selected_SIDate**" + siDate);
        if (networkChecker.getConnectionStatus(context) == 0) {
            // The contribution must have been calculated first. Changing the pension amount, or
            // picking a new gender or frequency, clears the shown amount and forces a new
            // calculation.
            if (!InputValidator.validateAmount(contributionDisplay, "Contribution Amount", context, coordinatorLayout)) {
                return;
            }
            if (!InputValidator.validateSelection(title, "Title", context, coordinatorLayout)) {
                return;
            }
            // Gender and the address fields are checked through their text views, which hold the
            // customer record's values, not the spinners' choices.
            if (!InputValidator.validateText(genderDisplay, "Gender", context, coordinatorLayout)) {
                return;
            }
            if (!InputValidator.validateSelection(frequency, "Frequency", context, coordinatorLayout)) {
                return;
            }
            if (!InputValidator.validateSelection(pensionAmount, "Pension Amount", context, coordinatorLayout)) {
                return;
            }
            if (!InputValidator.validateSelection(swavalambanEnrolled, "Enrolled in Swawlambhan", context, coordinatorLayout)) {
                return;
            }
            if (!InputValidator.validateText(fatherNameText, "Father Name", context, coordinatorLayout)) {
                return;
            }
            if (!InputValidator.validateSelection(maritalStatus, "Martial Status", context, coordinatorLayout)) {
                return;
            }
            // Only the spouse name is required when the marital value is Y. The spouse Aadhar
            // input is not validated here.
            if (maritalStatus.equalsIgnoreCase("Y")
                    && !InputValidator.validateInput(spouseNameInput, "Spouse Name", context, coordinatorLayout)) {
                return;
            }
            if (swavalambanEnrolled.equalsIgnoreCase("true")
                    && !InputValidator.validateInput(pranNumberInput, "Pran Number", context, coordinatorLayout)) {
                return;
            }
            if (!InputValidator.validateInput(nomineeNameInput, "Nominee Name", context, coordinatorLayout)) {
                return;
            }
            if (!InputValidator.validateSelection(nomineeRelation, "Nominee RelationShip", context, coordinatorLayout)) {
                return;
            }
            // The nominee date is checked through the display text that showDatePicker sets.
            if (!InputValidator.validateDate(nomineeDobDisplay, context, coordinatorLayout)) {
                return;
            }
            // The guardian is required exactly when showDatePicker judged the nominee under 18 and
            // showed this row.
            if (legalGuardianRow.getVisibility() == View.VISIBLE
                    && !InputValidator.validateInput(guardianInput, "Gaurdian Name", context, coordinatorLayout)) {
                return;
            }
            if (!InputValidator.validateInput(placeOfApplicationInput, "Place Of Application", context, coordinatorLayout)) {
                return;
            }
            if (!InputValidator.validateSelection(socialSecurityEnrolled, "Enrolled in Social Secuirty Service", context, coordinatorLayout)) {
                return;
            }
            if (!InputValidator.validateText(doorFlatText, "Door/Flat", context, coordinatorLayout)) {
                return;
            }
            if (!InputValidator.validateText(districtText, "District", context, coordinatorLayout)) {
                return;
            }
            if (!InputValidator.validateText(stateText, "State", context, coordinatorLayout)) {
                return;
            }
            if (!InputValidator.validateText(pincodeView, "Pincode", context, coordinatorLayout)) {
                return;
            }
            if (!InputValidator.validateText(micrView, "MICR Code", context, coordinatorLayout)) {
                return;
            }
            if (!InputValidator.validateSelection(incomeTaxPayer, "Income Tax Payer", context, coordinatorLayout)) {
                return;
            }
            // subStatus starts as "", so when no sub-status has been chosen, the remark check is
            // skipped.
            if (subStatus.equalsIgnoreCase("A")
                    && !InputValidator.validateSelection(rejectRemark, "Rejection Remark", context, coordinatorLayout)) {
                return;
            }
            // Every check passed. sendOtp does no connectivity check of its own and relies on the
            // one above.
            sendOtp();
        } else {
            DialogHelper.showAlert(alertListener, commonUtils, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Sends the typed code only when online, under the attempt limit, and at least six characters
     * long. Empty or shorter input gets an inline error on the field instead of a request.
     */
    private void verifyOtp() {
        if (networkChecker.getConnectionStatus(context) == 0) {
            // Only failed verifications count. After three wrong codes, every press shows the OTP
            // alert, and dismissing it leaves the screen because its type is neither INTERNET nor
            // FAIL.
            if (otpAttempts < 3) {
                enteredOtp = otpInput.getText().toString().trim();
                if (enteredOtp.isEmpty()) {
                    InputValidator.highlightError(otpInput, context);
                    otpInput.setError(getString(R.string.err_msg_otp));
                } else if (enteredOtp.length() >= 6) {
                    RequestBean request = new RequestBean();
                    request.setMobileNumber(registeredMobile);
                    request.setCustomerNumber(customerNumber);
                    DialogHelper.showProgress(context);
                    request.setOtp(enteredOtp);
                    request.setOtpType("OTHER");
                    request.setUserId(userId);
                    // The requestOTPTime from the send reply goes back here. If that reply lacked
                    // it, optString left the value empty.
                    request.setRequestTime(otpRequestTime);
                    requestTask = new ServiceRequestTask(context, responseListener, BASE_URL + "verifyOTP_MOB",
                            "verifyOTP_MOB", request);
                    requestTask.execute(new String[0]);
                } else {
                    InputValidator.highlightError(otpInput, context);
                    otpInput.setError(getString(R.string.err_msg_otpdigit));
                }
                // The return keeps the attempt-limit alert below for the case where otpAttempts
                // has reached 3.
                return;
            }
            DialogHelper.showAlert(alertListener, commonUtils, themeColor, context, getString(R.string.err_otp_attemt), "OTP");
        } else {
            DialogHelper.showAlert(alertListener, commonUtils, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    @Override
    public void onAttach(Context context) {
        // context is stored before super.onAttach, and onCreateView and every later method use it.
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_calculate:
                calculatePremium();
                return;
            case R.id.btn_confirm:
                // requestMode tells the details request whether it is a registration or an
                // enquiry. The same fetchUserDetails serves both.
                requestMode = "REGISTER";
                fetchUserDetails();
                return;
            case R.id.btn_enquiry:
                requestMode = "ENQUIRY";
                fetchUserDetails();
                return;
            case R.id.btn_otp_register:
                verifyOtp();
                return;
            case R.id.btn_otpcancel:
                // Cancel on the OTP screen leaves the fragment directly rather than returning to
                // the form.
                getActivity().getSupportFragmentManager().popBackStack();
                return;
            case R.id.btn_submit:
                validateAndSendOtp();
                return;
            case R.id.img_back:
                goBack();
                return;
            case R.id.img_home:
                // Home finishes the whole activity instead of popping only this fragment.
                getActivity().finish();
                return;
            case R.id.otp_eyehide:
                otpEyeHide.setVisibility(View.GONE);
                otpEyeShow.setVisibility(View.VISIBLE);
                // The two eye icons swap visible and hidden OTP text by changing the input type.
                // Each one hides itself and shows the other.
                otpInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                return;
            case R.id.otp_eyeshow:
                otpEyeHide.setVisibility(View.VISIBLE);
                otpEyeShow.setVisibility(View.GONE);
                otpInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                return;
            case R.id.text_nomineedob:
                showDatePicker("NomineeDate");
                return;
            case R.id.text_resendotp:
                // Resend hides its link and reruns the full form validation, so a new OTP goes out
                // only if the form still passes every check.
                resendOtpLayout.setVisibility(View.GONE);
                validateAndSendOtp();
                return;
            case R.id.text_si_date:
                showDatePicker("SIDate");
                return;
            default:
                return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // pageState starts as "first", so back on a fresh screen leaves through popBackStack.
        View rootView = inflater.inflate(R.layout.frag_apy_enrol, container, false);
        networkChecker = new NetworkChecker();
        commonUtils = new UiHelper();
        pageState = "first";
        // Preferences are initialised before any of the getters below read them.
        AppPreferences.init(context);
        themeColor = AppPreferences.getThemeColor(context);
        CryptoHelper cryptoHelper = new CryptoHelper();
        // Each stored value is decrypted with a key built from the key seed and a hash of the
        // device id, rebuilt for every call. A failure at any step stops the rest: if
        // customerNumber fails, profileValue and registeredMobile stay null as well.
        try {
            loginValue = cryptoHelper.decrypt(AppPreferences.getLoginValue(context),
                    CryptoHelper.buildKey(AppPreferences.getKeySeed(context), UiHelper.hashValue(UiHelper.getDeviceId(context))));
            userId = cryptoHelper.decrypt(AppPreferences.getUserId(context),
                    CryptoHelper.buildKey(AppPreferences.getKeySeed(context), UiHelper.hashValue(UiHelper.getDeviceId(context))));
            customerNumber = cryptoHelper.decrypt(AppPreferences.getCustomerNumber(context),
                    CryptoHelper.buildKey(AppPreferences.getKeySeed(context), UiHelper.hashValue(UiHelper.getDeviceId(context))));
            profileValue = cryptoHelper.decrypt(AppPreferences.getProfileValue(context),
                    CryptoHelper.buildKey(AppPreferences.getKeySeed(context), UiHelper.hashValue(UiHelper.getDeviceId(context))));
            registeredMobile = cryptoHelper.decrypt(AppPreferences.getMobileNumber(context),
                    CryptoHelper.buildKey(AppPreferences.getKeySeed(context), UiHelper.hashValue(UiHelper.getDeviceId(context))));
        } catch (Exception e) {
            // values stay unset when the stored data cannot be decrypted
        }
        // The receiver is registered on the context saved in onAttach and released in onDestroy.
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(networkReceiver, filter);

        // Views are looked up once here and kept in fields. The methods above that touch views run
        // only after these lookups.
        confirmButton = (Button) rootView.findViewById(R.id.btn_confirm);
        // The home, header and back views are cast to RelativeLayout but held as View, since only
        // click and background calls are made on them.
        View homeButton = (RelativeLayout) rootView.findViewById(R.id.img_home);
        View headerLayout = (RelativeLayout) rootView.findViewById(R.id.rlay_header);
        TextView headerText = (TextView) rootView.findViewById(R.id.text_header);
        View backButton = (RelativeLayout) rootView.findViewById(R.id.img_back);
        notesText = (TextView) rootView.findViewById(R.id.notes);
        apySecondLayout = (RelativeLayout) rootView.findViewById(R.id.rlay_apy_second);
        apyFirstLayout = (RelativeLayout) rootView.findViewById(R.id.rlay_apy_first);
        submitButton = (Button) rootView.findViewById(R.id.btn_submit);
        cifDisplay = (TextView) rootView.findViewById(R.id.text_cifno_display);
        accountNumDisplay = (TextView) rootView.findViewById(R.id.text_debit_acc_num_display);
        resendOtpLayout = (LinearLayout) rootView.findViewById(R.id.llay_resend_otp);
        TextView resendOtpText = (TextView) rootView.findViewById(R.id.text_resendotp);
        otpDescriptionText = (TextView) rootView.findViewById(R.id.text_otp_descrption);
        otpRegisterLayout = (LinearLayout) rootView.findViewById(R.id.llay_otpregister);
        otpRegisterButton = (Button) rootView.findViewById(R.id.btn_otp_register);
        View otpCancelButton = (Button) rootView.findViewById(R.id.btn_otpcancel);
        otpInput = (EditText) rootView.findViewById(R.id.edit_otp);
        otpEyeShow = (ImageView) rootView.findViewById(R.id.otp_eyeshow);
        otpEyeHide = (ImageView) rootView.findViewById(R.id.otp_eyehide);
        timerText = (TextView) rootView.findViewById(R.id.timer);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorLayout);
        Spinner accountSpinner = (Spinner) rootView.findViewById(R.id.spin_acc_number);
        emailDisplay = (TextView) rootView.findViewById(R.id.text_email_display);
        mobileDisplay = (TextView) rootView.findViewById(R.id.text_mobile_no_display);
        countryDisplay = (TextView) rootView.findViewById(R.id.text_dcountry_display);
        nomineeDobDisplay = (TextView) rootView.findViewById(R.id.text_nomineedob);
        contributionDisplay = (TextView) rootView.findViewById(R.id.text_contributionamt_display);
        siDateDisplay = (TextView) rootView.findViewById(R.id.text_si_date);
        dobDisplay = (TextView) rootView.findViewById(R.id.text_Dateofbirth_display);
        branchIfscDisplay = (TextView) rootView.findViewById(R.id.text_branchifsc_display);
        accountTypeDisplay = (TextView) rootView.findViewById(R.id.text_account_type_display);
        accountNameDisplay = (TextView) rootView.findViewById(R.id.text_accountname_display);
        spouseNameRow = (TableRow) rootView.findViewById(R.id.table_spousename);
        spouseAadharRow = (TableRow) rootView.findViewById(R.id.table_spouseaadhar);
        calculateButton = (Button) rootView.findViewById(R.id.btn_calculate);
        stateSpinner = (Spinner) rootView.findViewById(R.id.spin_state);
        titleSpinner = (Spinner) rootView.findViewById(R.id.spin_title);
        swavalambanSpinner = (Spinner) rootView.findViewById(R.id.spin_enrolswamlam);
        genderSpinner = (Spinner) rootView.findViewById(R.id.spin_gender);
        frequencySpinner = (Spinner) rootView.findViewById(R.id.spin_frequency);
        maritalStatusSpinner = (Spinner) rootView.findViewById(R.id.spin_maritalstatus);
        nomineeRelationSpinner = (Spinner) rootView.findViewById(R.id.spin_nominerelation);
        socialSecuritySpinner = (Spinner) rootView.findViewById(R.id.spin_emrolsrocial);
        incomeTaxSpinner = (Spinner) rootView.findViewById(R.id.spin_incometax);
        branchNameDisplay = (TextView) rootView.findViewById(R.id.text_branch_name_display);
        rejectRemarkRow = (TableRow) rootView.findViewById(R.id.table_rejemark);
        subStatusRow = (TableRow) rootView.findViewById(R.id.table_subStatus);
        fatherNameInput = (EditText) rootView.findViewById(R.id.edit_fathername);
        landmarkInput = (EditText) rootView.findViewById(R.id.edit_landmark);
        micrInput = (EditText) rootView.findViewById(R.id.edit_micrcode);
        cityInput = (EditText) rootView.findViewById(R.id.edit_city);
        pincodeInput = (EditText) rootView.findViewById(R.id.edit_pincode);
        streetInput = (EditText) rootView.findViewById(R.id.edit_streetroad);
        districtInput = (EditText) rootView.findViewById(R.id.edit_district);
        localityInput = (EditText) rootView.findViewById(R.id.edit_localityvillage);
        doorFlatInput = (EditText) rootView.findViewById(R.id.edit_doorflat);
        pranNumberRow = (TableRow) rootView.findViewById(R.id.table_pranno);
        placeOfApplicationInput = (EditText) rootView.findViewById(R.id.edit_placeapplication);
        panInput = (EditText) rootView.findViewById(R.id.edit_pannumber);
        guardianInput = (EditText) rootView.findViewById(R.id.edit_legalgauridan);
        aadharInput = (EditText) rootView.findViewById(R.id.edit_aadharnumber);
        spouseNameInput = (EditText) rootView.findViewById(R.id.edit_spousename);
        pranNumberInput = (EditText) rootView.findViewById(R.id.edit_pranNumber);
        spouseAadharInput = (EditText) rootView.findViewById(R.id.edit_spouseaadharnumber);
        nomineeNameInput = (EditText) rootView.findViewById(R.id.edit_nominnename);
        nomineeAadharInput = (EditText) rootView.findViewById(R.id.edit_nomineeadharnumber);
        secondDetailsLayout = (LinearLayout) rootView.findViewById(R.id.lay_second_details);
        pensionAmountSpinner = (Spinner) rootView.findViewById(R.id.spin_pensionamount);
        enpsSpinner = (Spinner) rootView.findViewById(R.id.spin_enps);
        subStatusSpinner = (Spinner) rootView.findViewById(R.id.spin_subStatus);
        rejectRemarkSpinner = (Spinner) rootView.findViewById(R.id.spin_rejRemark);
        secondPageLayout = (RelativeLayout) rootView.findViewById(R.id.rlaySECONDPAGE);
        firstPageLayout = (RelativeLayout) rootView.findViewById(R.id.rlayFIRSTPAGE);
        mobileView = (TextView) rootView.findViewById(R.id.text_mobile_no_view);
        emailView = (TextView) rootView.findViewById(R.id.text_email_view);
        accountNumView = (TextView) rootView.findViewById(R.id.text_debit_acc_num_view);
        accountTypeView = (TextView) rootView.findViewById(R.id.text_account_type_view);
        cifView = (TextView) rootView.findViewById(R.id.text_cifno_view);
        accountNameView = (TextView) rootView.findViewById(R.id.text_accountname_view);
        branchIfscView = (TextView) rootView.findViewById(R.id.text_branchifsc_view);
        branchNameView = (TextView) rootView.findViewById(R.id.text_branch_name_view);
        dobView = (TextView) rootView.findViewById(R.id.text_Dateofbirth_view);
        pensionAmountView = (TextView) rootView.findViewById(R.id.text_pensionamount_view);
        frequencyView = (TextView) rootView.findViewById(R.id.text_frequency_view);
        contributionView = (TextView) rootView.findViewById(R.id.text_contributionamt_view);
        enquiryButton = (Button) rootView.findViewById(R.id.btn_enquiry);
        siDateView = (TextView) rootView.findViewById(R.id.text_si_date_view);
        pranNumberView = (TextView) rootView.findViewById(R.id.text_pranNumber_view);
        fatherNameView = (TextView) rootView.findViewById(R.id.text_fathername_view);
        panView = (TextView) rootView.findViewById(R.id.text_pannumber_view);
        aadharView = (TextView) rootView.findViewById(R.id.text_aadharnumber_view);
        maritalStatusView = (TextView) rootView.findViewById(R.id.text_maritalstatus_view);
        spouseNameView = (TextView) rootView.findViewById(R.id.text_spousename_view);
        spouseAadharView = (TextView) rootView.findViewById(R.id.text_spouseaadharnumber_view);
        nomineeNameView = (TextView) rootView.findViewById(R.id.text_nominnename_view);
        nomineeAadharView = (TextView) rootView.findViewById(R.id.text_nomineeadharnumber_view);
        nomineeDobView = (TextView) rootView.findViewById(R.id.text_nomineedob_view);
        guardianView = (TextView) rootView.findViewById(R.id.text_legalgauridan_view);
        placeOfApplicationView = (TextView) rootView.findViewById(R.id.text_placeapplication_view);
        nomineeRelationView = (TextView) rootView.findViewById(R.id.text_nominerelation_view);
        addressView = (TextView) rootView.findViewById(R.id.text_address_view);
        notesText.setText("Notes for StandingInstruction Date:  \n1) If frequency is monthly ,SI Date must be any date of the next month of Enrollment month \n2) If frequency is Quarterly, SI Date must be any date of the first month of the next Quarter \n3) If frequency is Half yearly, SI Date must be any date of the first month of the next financial half year");
        genderDisplay = (TextView) rootView.findViewById(R.id.text_gender_display);
        panText = (TextView) rootView.findViewById(R.id.text_pannumber);
        aadharText = (TextView) rootView.findViewById(R.id.text_aadharnumber);
        fatherNameText = (TextView) rootView.findViewById(R.id.text_fathername);
        legalGuardianRow = (TableRow) rootView.findViewById(R.id.tablerow_legalGuardian);
        doorFlatText = (TextView) rootView.findViewById(R.id.text_doorflat);
        streetText = (TextView) rootView.findViewById(R.id.text_streetroad);
        localityText = (TextView) rootView.findViewById(R.id.text_localityvillage);
        cityText = (TextView) rootView.findViewById(R.id.text_city);
        districtText = (TextView) rootView.findViewById(R.id.text_district);
        stateText = (TextView) rootView.findViewById(R.id.text_state);
        pincodeView = (TextView) rootView.findViewById(R.id.text_pincode);
        micrView = (TextView) rootView.findViewById(R.id.text_micrcode);
        enpsRow = (TableRow) rootView.findViewById(R.id.tablerow_enps);
        enpsRow.setVisibility(View.GONE);

        enquiryButton.setOnClickListener(this);
        enquiryButton.setVisibility(View.GONE);
        nomineeDobDisplay.setOnClickListener(this);
        siDateDisplay.setOnClickListener(this);
        calculateButton.setOnClickListener(this);
        otpEyeShow.setOnClickListener(this);
        otpEyeHide.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        headerText.setText(getString(R.string.apy));
        otpRegisterButton.setOnClickListener(this);
        otpCancelButton.setOnClickListener(this);
        resendOtpText.setOnClickListener(this);
        // The theme colour is applied to the four action buttons, the resend link, the status bar
        // and the header. A colour string that cannot be parsed makes parseColor throw during view
        // creation.
        commonUtils.applyButtonColor(confirmButton, themeColor);
        commonUtils.applyButtonColor(submitButton, themeColor);
        commonUtils.applyButtonColor(otpRegisterButton, themeColor);
        commonUtils.applyButtonColor(calculateButton, themeColor);
        resendOtpText.setTextColor(Color.parseColor(themeColor));
        commonUtils.applyStatusBarColor(context, themeColor);
        headerLayout.setBackgroundColor(Color.parseColor(themeColor));

        Gson jsonMapper = new Gson();
        // The account list is stored encrypted with the same key scheme and holds JSON for a list
        // of ItemRecord.
        String encryptedAccounts = AppPreferences.getAccountList(context);
        try {
            String accountsJson = cryptoHelper.decrypt(encryptedAccounts,
                    CryptoHelper.buildKey(AppPreferences.getKeySeed(context), UiHelper.hashValue(UiHelper.getDeviceId(context))));
            // A null or empty result shows the toast and leaves the spinner without an adapter,
            // and accountAdapter stays null.
            if (accountsJson != null && !accountsJson.isEmpty()) {
                List<ItemRecord> accounts = jsonMapper.fromJson(accountsJson,
                        new TypeToken<List<ItemRecord>>() {}.getType());
                // The cast relies on Gson building an ArrayList for a List type.
                accountAdapter = new AccountSpinnerAdapter(context, R.id.txt, (ArrayList<ItemRecord>) accounts, "ATMCARD");
                accountSpinner.setAdapter(accountAdapter);
            } else {
                Toast.makeText(context, getString(R.string.somethingwrongdata), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // the account list stays empty when it cannot be read, and the user is told
            Toast.makeText(context, getString(R.string.somethingwrongdata), Toast.LENGTH_SHORT).show();
        }

        // selections arrive as "key_value"; only the value part is kept
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped, so the placeholder never overwrites the state taken from
                // the customer record. The gender listener does the same.
                if (position == 0) {
                    return;
                }
                state = parent.getItemAtPosition(position).toString();
                if (!state.equalsIgnoreCase("Select")) {
                    // Index 1 is the part after the first underscore, so "27_Kerala" gives
                    // "Kerala". A value that itself contains an underscore keeps only its first
                    // piece: "1_A_B" gives "A".
                    state = state.split("_")[1];
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        titleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is not skipped here, so choosing the placeholder sets title back to
                // "Select".
                title = parent.getItemAtPosition(position).toString();
                if (!title.equalsIgnoreCase("Select")) {
                    title = title.split("_")[1];
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        pensionAmountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                pensionAmount = parent.getItemAtPosition(position).toString();
                if (!pensionAmount.equalsIgnoreCase("Select")) {
                    pensionAmount = pensionAmount.split("_")[1];
                }
                // Any pension change, even back to the placeholder, clears the calculated
                // contribution, so validateAndSendOtp fails until a new premium is fetched.
                contributionAmount = "";
                contributionDisplay.setText("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        nomineeRelationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                nomineeRelation = parent.getItemAtPosition(position).toString();
                if (!nomineeRelation.equalsIgnoreCase("Select")) {
                    nomineeRelation = nomineeRelation.split("_")[1];
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    return;
                }
                gender = parent.getItemAtPosition(position).toString();
                if (!gender.equalsIgnoreCase("Select")) {
                    gender = gender.split("_")[1];
                }
                // A gender change also clears the contribution, but only for a real entry, because
                // position 0 returns early.
                contributionAmount = "";
                contributionDisplay.setText("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        frequencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                frequency = parent.getItemAtPosition(position).toString();
                if (!frequency.equalsIgnoreCase("Select")) {
                    frequency = frequency.split("_")[1];
                    // Frequency clears the contribution only when a real entry is picked.
                    // Returning to Select leaves the old amount shown while frequency reads
                    // "Select".
                    contributionAmount = "";
                    contributionDisplay.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        maritalStatusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                maritalStatus = parent.getItemAtPosition(position).toString();
                if (!maritalStatus.equalsIgnoreCase("Select")) {
                    maritalStatus = maritalStatus.split("_")[1];
                    int visibility;
                    // Y shows both spouse rows and any other value hides them. Choosing the
                    // placeholder changes neither row.
                    if (maritalStatus.equalsIgnoreCase("Y")) {
                        visibility = View.VISIBLE;
                    } else {
                        visibility = View.GONE;
                    }
                    spouseAadharRow.setVisibility(visibility);
                    spouseNameRow.setVisibility(visibility);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        incomeTaxSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                incomeTaxPayer = parent.getItemAtPosition(position).toString();
                if (!incomeTaxPayer.equalsIgnoreCase("Select")) {
                    incomeTaxPayer = incomeTaxPayer.split("_")[1];
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        enpsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                enpsSelection = parent.getItemAtPosition(position).toString();
                if (!enpsSelection.equalsIgnoreCase("Select")) {
                    enpsSelection = enpsSelection.split("_")[1];
                    int visibility;
                    // The value Y shows both the rejection remark and sub-status rows, and any
                    // other value hides them.
                    if (enpsSelection.equalsIgnoreCase("Y")) {
                        visibility = View.VISIBLE;
                    } else {
                        visibility = View.GONE;
                    }
                    rejectRemarkRow.setVisibility(visibility);
                    subStatusRow.setVisibility(visibility);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        socialSecuritySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                socialSecurityEnrolled = parent.getItemAtPosition(position).toString();
                if (!socialSecurityEnrolled.equalsIgnoreCase("Select")) {
                    socialSecurityEnrolled = socialSecurityEnrolled.split("_")[1];
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        swavalambanSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                swavalambanEnrolled = parent.getItemAtPosition(position).toString();
                if (!swavalambanEnrolled.equalsIgnoreCase("Select")) {
                    swavalambanEnrolled = swavalambanEnrolled.split("_")[1];
                    // Only true or false, in any case, change the PRAN row. Other values leave it
                    // as it was.
                    if (swavalambanEnrolled.equalsIgnoreCase("true")) {
                        pranNumberRow.setVisibility(View.VISIBLE);
                    } else if (swavalambanEnrolled.equalsIgnoreCase("false")) {
                        pranNumberRow.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        rejectRemarkSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                rejectRemark = parent.getItemAtPosition(position).toString();
                if (!rejectRemark.equalsIgnoreCase("Select")) {
                    rejectRemark = rejectRemark.split("_")[1];
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        subStatusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                subStatus = parent.getItemAtPosition(position).toString();
                if (!subStatus.equalsIgnoreCase("Select")) {
                    subStatus = subStatus.split("_")[1];
                    // Sub-status A shows the rejection remark row, and validateAndSendOtp then
                    // requires a remark.
                    if (subStatus.equalsIgnoreCase("A")) {
                        rejectRemarkRow.setVisibility(View.VISIBLE);
                    } else {
                        rejectRemarkRow.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        // The OTP hint is filled only when the mobile number decrypted. Otherwise it is left
        // unset.
        if (registeredMobile != null) {
            showOtpDescription();
        }
        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A spinner fires this only after it has an adapter, and the adapter is set only
                // together with accountAdapter, so the lookup by position reads the same list.
                ItemRecord item = (ItemRecord) accountAdapter.getItem(position);
                accountNo = item.getAccountNumber();
                accountType = item.getAccountType();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        // The SI date starts with DateUtil's default for "others", both on screen and in siDate,
        // so the enrolment carries a date even if the picker is never opened.
        String defaultSiDate = DateUtil.getDefaultDate("others");
        siDateDisplay.setText(defaultSiDate);
        siDate = defaultSiDate;
        return rootView;
    }

    @Override
    public void onDestroy() {
        // The OTP countdown is stopped and the dialogs are dismissed so they do not outlive the
        // fragment, and the receiver registered in onCreateView is released.
        if (otpTimer != null) {
            otpTimer.cancel();
        }
        DialogHelper.dismissAlert();
        DialogHelper.dismissProgress();
        if (networkReceiver != null) {
            // getActivity is still attached here, because onDetach follows onDestroy.
            getActivity().unregisterReceiver(networkReceiver);
        }
        super.onDestroy();
    }
}
