/*
 * Runs a pre-approved loan application inside one fragment. onCreateView binds views and
 * listeners, then checkLoanEligibility asks the loan service which screen state applies: a loan
 * already in process shows its reference number, an existing loan account is loaded through
 * fetchAccountDetails and populateAccountDetails, and any other state fills the amount and tenure
 * sliders and asks for PAN and date of birth. The applicant then picks purpose, saving account,
 * amount, tenure and EMI day, confirms, accepts the terms, enters a TPIN and then an OTP, and
 * createLoanAccount submits only after the OTP is accepted. Every ServerRequestTask call reports
 * to the shared responseListener, which branches on the action name, while the two LoanApiClient
 * calls have their own callbacks. Which step the user is on is held only by which layouts are
 * visible.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.altetix.cedge.cedge.activity.HomeMainActivity;
import com.altetix.cscb.cscb.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements View.OnClickListener so that one onClick switch serves most buttons. A few buttons
 * later get a lambda listener, and that lambda replaces this fragment as their listener.
 */
public class PreApprovedLoanFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, so every instance of this fragment shares one dialog reference. The lambdas inside
     * showCalendarDialog close whichever dialog was created last.
     */
    private static AlertDialog calenderalert;
    private ImageView tpinEyeShowIcon;
    SeekBar amountSeekBar;
    /**
     * Lower bound of the amount slider and of the accepted typed amount. It comes from
     * minimum_loan_amt in the eligibility reply.
     */
    int minLoanAmount;
    private ImageView tpinEyeHideIcon;
    SeekBar tenureSeekBar;
    View rootView;
    /**
     * Upper bound of the tenure slider in months, parsed from max_tenure. It is also the tenure
     * that is selected at first.
     */
    int maxTenure;
    /**
     * Tenure in months that the EMI figure and the loan_term request field use. The tenure seek
     * bar's listener updates it on every progress change.
     */
    int selectedTenure;
    LinearLayout tpinLayout;
    ArrayAdapter<String> savingAccountAdapter;
    Context appContext;
    RelativeLayout successRowLayout;
    RelativeLayout accountDetailsLayout;
    LinearLayout resendOtpLayout;
    String mobileNumber;
    private TextView accountHolderText;
    LinearLayout otpLayout;
    Button registerButton;
    private TextView accountNumberText;
    LinearLayout policyLayout;
    Button okButton;
    private TextView maturityDateText;
    /**
     * Backs the saving-account spinner. It is created in onCreateView and filled only after the
     * eligibility reply arrives.
     */
    List<String> savingAccountList;
    Button tpinSubmitButton;
    private TextView maturityDateLabel;
    TextView timerText;
    Button submitPanButton;
    private TextView maturityAmountLabel;
    private TextView maturityAmountText;
    RelativeLayout headerLayout;
    private String bankCode;
    CheckBox termsCheckBox;
    ProgressBar progressBar;
    private String themeColor;
    private String maturityDate;
    private ServerRequestTask apiTask;
    TextView emiDateText;
    TextView headerText;
    private String maturityAmount;
    private Button submitButton;
    TextView refNumberText;
    private Button successFundsButton;
    TextView bannerText;
    private TextView unclearedBalanceDisplay;
    private Button cancelSuccessButton;
    TextView refMessageText;
    private TextView addressDisplay;
    private Button cancelButton;
    TextView otpDescriptionText;
    private TextView accountTypeDisplay;
    TextView tenureText;
    private TextView branchAddressDisplay;
    TextView minValueText;
    private TextView interestRateDisplay;
    private FragmentNavigator2 referenceHolder;
    TextView confirmMsgText;
    private TextView clearedAmountText;
    TextView maxValueText;
    private TextView branchNameDisplay;
    private Spinner monthSpinner;
    String userOtp;
    TextView loanAccountText;
    private UiHelper uiHelper;
    private Spinner yearSpinner;
    TextView branchNoText;
    private NestedScrollView nestedScrollView;
    private Spinner purposeSpinner;
    TextView accountDescText;
    private LinearLayout balanceLayout;
    private Spinner accountSpinner;
    TextView accountTypeText;
    private LinearLayout micrLayout;
    private String repayMonth;
    TextView loanTermText;
    private LinearLayout ifscLayout;
    private String repayYear;
    TextView customerNameText;
    private LinearLayout dataRangeLayout;
    TextView loanAppliedForText;
    private TextView branchNameText;
    private String cifNumber;
    TextView emiText;
    private TextView holdText;
    private String loanPurpose;
    TextView interestRateSuccessText;
    private TextView unclearedBalanceText;
    private String purposeCode;
    TextView emiAmountText;
    private TextView clearedBalanceText;
    private String savingAccountNumber;
    TextView roiText;
    private TextView micrText;
    private NetworkChecker networkChecker;
    EditText otpEditText;
    private TextView ifscText;
    private CoordinatorLayout coordinatorLayout;
    EditText loanAmountEdit;
    View unclearedView;
    EditText descriptionEdit;
    View ifscView;
    EditText tpinEdit;
    View micrView;
    EditText dobEdit;
    View matAmountView;
    EditText panEdit;
    View maturityView;
    ImageView otpHideIcon;
    ImageView shareImage;
    ImageView otpShowIcon;
    String imei;
    RelativeLayout progressOverlay;
    LinearLayout addressLayout;
    String customerName;
    RelativeLayout confirmLoanLayout;
    LinearLayout unclearedLayout;
    RelativeLayout cardLayout;
    private String enteredOtp;
    RelativeLayout loanInProcessLayout;
    private String requestOtpTime;
    RelativeLayout panVerifyLayout;
    TextView successTextView;
    RelativeLayout successLayout;
    String statusValue = "null";
    String messageValue = "";
    String screenState = "";
    String extraValue = "";
    String schemeCode = "";
    /**
     * Annual rate in percent, parsed from intrest_rate. calculateEmi divides it by 12 and then by
     * 100 to get the monthly fraction.
     */
    Double interestRate = 0.0;
    int loanAmount = 0;
    /**
     * Upper limit of the accepted loan amount. The text watcher compares typed values against it,
     * and the eligibility reply sets it together with loanAmount.
     */
    int maxLoanAmount = 0;
    int baseValue = 0;
    /**
     * Default minimum tenure. The min_tenure value from the eligibility reply replaces it before
     * the form is shown, and validateLoanForm rejects any tenure below it.
     */
    int minTenure = 3;
    String amountLabel = "zero";
    int stepValue = 1;
    /**
     * -1 means no EMI day has been tapped yet. Otherwise it holds the zero-based grid position,
     * and it is passed to CalendarAdapter each time the calendar dialog opens.
     */
    int selectedDayIndex = -1;
    /**
     * JSON array text sent as loan_accounts in the eligibility request. onCreateView replaces this
     * "[]" default with the stored allLoanAccounts2 value before that request runs.
     */
    String loanAccountsJson2 = "[]";
    /**
     * Set from product_code when the eligibility reply has screen state 2. populateAccountDetails
     * tests its first character and fetchAccountDetails sends it.
     */
    String productCode = "";
    String loanAccountNumber = "";
    /**
     * Chosen EMI day as text, "1" to "28", written by the calendar grid. It is sent as repay_day
     * and shown on the confirmation screen.
     */
    String repayDay = "Select Day";
    /**
     * Replaced in onCreateView by the decrypted base branch. If decryption throws before reaching
     * it, it stays empty and goes out that way as branch_no.
     */
    private String branchNo = "";
    String extraText = "";
    /**
     * Receives the string that DialogHelper passes back once a result dialog is handled. ERROR
     * finishes the hosting activity, SUCCESS_FT_SELF also opens HomeMainActivity, and any other
     * value leaves the screen as it is.
     */
    private final StringCallback finishCallback = new StringCallback() {

        @Override
        public void accept(String messageText) {

            if (messageText.equalsIgnoreCase("ERROR")) {
                getActivity().finish();
            } else if (messageText.equalsIgnoreCase("SUCCESS_FT_SELF")) {
                getActivity().finish();
                Intent homeIntent = new Intent(appContext, HomeMainActivity.class);
                startActivity(homeIntent);
            }
        }
    };
    boolean amountChanged = false;
    /**
     * Gate for submission. The loan amount text watcher clears it for empty or out-of-range input,
     * and validateLoanForm refuses the form while it is false.
     */
    boolean amountValid = true;
    int repayDayInt = 0;
    int tenureMonths = 0;
    /**
     * At most one OTP countdown runs at a time, because startResendTimer cancels the previous
     * timer before it starts a new one. onDestroy and the OTP cancel button also stop it.
     */
    CountDownTimer countDownTimer = null;
    /**
     * Counts OTP replies in which OtpSuccess was false. verifyOtp stops sending requests once it
     * reaches 3.
     */
    private int otpAttempts = 0;
    /**
     * PAN and date of birth from the eligibility reply. validatePan requires the typed values to
     * equal them exactly, case included.
     */
    String pan_no = "";
    String dob = "";
    /**
     * Single listener shared by every ServerRequestTask request in this fragment. onSuccess tells
     * the replies apart by the action string given when each task was created.
     */
    ApiResponseListener responseListener = new ApiResponseListener() {
        @Override
        public void onError(String errorMsg) {
            // Re-enables the TPIN button that submitTpin disabled and closes the progress dialog.
            // It then shows the error with ERROR, which finishCallback turns into finishing the
            // activity.
            tpinSubmitButton.setEnabled(true);
            DialogHelper.dismissProgressDialog();
            DialogHelper.showResponseWithBankError(
                    finishCallback,
                    uiHelper,
                    themeColor,
                    appContext,
                    errorMsg,
                    "ERROR");
        }

        @Override
        public void onSuccess(String response, String action) {

            tpinSubmitButton.setEnabled(true);
            // Splits at the first space only, so parts[1] is everything after the leading word.
            // For "ALERT: Limit reached" this gives "Limit reached" once the colon is stripped
            // below.
            String[] parts = response.split(" ", 2);
            String subData = response;

            DialogHelper.dismissProgressDialog();
            registerButton.setEnabled(true);

            // subData is the first seven characters of the reply, or the whole reply when it is
            // exactly five long. The status checks below therefore look only at the start. "ERROR:
            // timeout" gives "ERROR: ", and an empty reply stays empty and matches no keyword.
            if (response.length() > 0) {
                if (response.length() == 5) {
                    subData = response.substring(0, 5);

                } else {
                    subData = response.substring(0, Math.min(7, response.length()));
                }
            }

            Log.d("OTP_VERIFY1", action);

            // Keyword checks come first, in the order success, alert, error. A plain-text status
            // reply is handled here whatever action sent it, and only replies without these
            // keywords reach the per-action JSON branches.
            if (subData.toLowerCase().contains("SUCCESS".toLowerCase())) {
                DialogHelper.showResponseWithBankError(
                        finishCallback,
                        uiHelper,
                        themeColor,
                        appContext,
                        response,
                        "SUCCESS");

            } else if (subData.toLowerCase().contains("ALERT".toLowerCase())) {

                DialogHelper.showResponseWithBankError(
                        finishCallback,
                        uiHelper,
                        themeColor,
                        appContext,
                        (parts.length > 1 ? parts[1] : response).replace(":", ""),
                        "ALERT");

            } else if (subData.toLowerCase().contains("ERROR".toLowerCase())) {

                DialogHelper.showResponseWithBankError(
                        finishCallback,
                        uiHelper,
                        themeColor,
                        appContext,
                        response,
                        "ERROR");

            } else if (!action.equalsIgnoreCase("verifyOTP_MOB") && subData.toLowerCase().contains("OTP".toLowerCase())) {
                // Expects text such as "OTP: 123456" and keeps the trimmed part after the first
                // colon. The action test above keeps verifyOTP_MOB replies out of this branch,
                // because a JSON body starting {"OtpSuccess" has otp within its first seven
                // characters.
                userOtp = response.split(":")[1].trim();
                startResendTimer();

            } else if (action.equalsIgnoreCase("getAccountDetails_MOB")) {

                // Shows the account details layout before populateAccountDetails fills it. This
                // reply is requested through fetchAccountDetails when the eligibility state is 2.
                accountDetailsLayout.setVisibility(View.VISIBLE);
                populateAccountDetails(response);

            } else if (action.equalsIgnoreCase("sendOTP_New_MOB")) {
                try {
                    // The OTP reply counts only when its bankCustomerNumber equals this user's
                    // CIF. A mismatch ends with the LOGOUT dialog, and unparsable JSON ends with
                    // FAIL.
                    JSONObject jsonObject = (new JSONObject(response)).getJSONObject("mobUserOTP");
                    if (cifNumber.equalsIgnoreCase(jsonObject.optString("bankCustomerNumber"))) {
                        userOtp = jsonObject.optString("userOtp");
                        policyLayout.setVisibility(View.GONE);
                        otpLayout.setVisibility(View.VISIBLE);
                        startResendTimer();
                        otpEditText.setText("");
                    } else {
                        DialogHelper.showResponseWithBankError(
                                finishCallback,
                                uiHelper,
                                themeColor,
                                appContext,
                                getString(R.string.somethingwrongdata),
                                "LOGOUT");
                    }
                } catch (Exception e) {
                    DialogHelper.showResponseWithBankError(finishCallback, uiHelper, themeColor, appContext,
                            getString(R.string.somethingwrongdata), "FAIL");
                }

            } else if (action.equalsIgnoreCase("sendOTPServer_MOB")) {
                try {
                    JSONObject jsonObject = (new JSONObject(response)).getJSONObject("mobUserOTP");
                    if (cifNumber.equalsIgnoreCase(jsonObject.optString("bankCustomerNumber"))) {
                        // Stores requestOTPTime, which verifyOtp later sends as the timestamp, so
                        // this reply must arrive before the OTP is checked. The policy layout is
                        // swapped for the OTP layout and the entry field is cleared.
                        requestOtpTime = jsonObject.optString("requestOTPTime");
                        policyLayout.setVisibility(View.GONE);
                        otpLayout.setVisibility(View.VISIBLE);
                        startResendTimer();
                        otpEditText.setText("");
                    } else {
                        DialogHelper.showResponseWithBankError(
                                finishCallback,
                                uiHelper,
                                themeColor,
                                appContext,
                                getString(R.string.somethingwrongdata),
                                "LOGOUT");
                    }
                } catch (Exception e) {
                    DialogHelper.showResponseWithBankError(finishCallback, uiHelper, themeColor, appContext,
                            getString(R.string.somethingwrongdata), "FAIL");
                }

            } else if (action.equalsIgnoreCase("verifyOTP_MOB")) {

                try {
                    boolean isOtpSucessRespinse = false;
                    // Only OtpSuccess true leads on to createLoanAccount. false counts one failed
                    // attempt toward the limit of three, and a reply without the key does nothing
                    // further because the progress dialog is already closed.
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("OtpSuccess")) {
                        isOtpSucessRespinse = jsonObject.getBoolean("OtpSuccess");
                        if (isOtpSucessRespinse) {
                            otpEditText.setText("");
                            createLoanAccount();

                        } else {
                            otpAttempts++;
                            DialogHelper.showResponseWithBankError(
                                    finishCallback,
                                    uiHelper,
                                    themeColor,
                                    appContext,
                                    getString(R.string.err_msg_sameotp),
                                    "FAIL");

                        }
                    }
                } catch (Exception e) {
                    DialogHelper.showResponseWithBankError(finishCallback, uiHelper, themeColor, appContext,
                            getString(R.string.somethingwrongdata), "FAIL");
                    e.getMessage();
                }
            } else if (action.equalsIgnoreCase("check_TPIN_NEW_MOB")) {

                try {

                    // TPIN acceptance is judged only by the returned customer number matching
                    // cifNumber. On a match the TPIN step is hidden and an OTP is requested
                    // through sendForgotPinOtp.
                    JSONObject userConfigurationDDTO = (new JSONObject(response)).getJSONObject("userConfigurationDTO");

                    if (cifNumber.equalsIgnoreCase(userConfigurationDDTO.optString("bankCustomerNumber"))) {
                        tpinLayout.setVisibility(View.GONE);
                        sendForgotPinOtp();

                    } else {
                        DialogHelper.showResponseWithBankError(
                                finishCallback,
                                uiHelper,
                                themeColor,
                                appContext,
                                getString(R.string.somethingwrongdata),
                                "LOGOUT");
                    }
                } catch (JSONException e) {
                    DialogHelper.showResponseWithBankError(finishCallback, uiHelper, themeColor, appContext,
                            getString(R.string.somethingwrongdata), "FAIL");
                    e.getMessage();
                }

            }

        }
    };
    private String applicationAmount = "";

    /**
     * Fills the account details panel from a getAccountDetails_MOB reply, but only when the
     * reply's imeiNumber matches this device's decrypted IMEI. Labels and optional rows depend on
     * bankCode and productCode, and a JSONException is swallowed, which leaves any views already
     * set and shows no message.
     */
    private void populateAccountDetails(String response) {

        RelativeLayout headerBar = rootView.findViewById(R.id.rlay_header);
        headerBar.setVisibility(View.GONE);
        headerText.setText("Account Details");
        accountHolderText = rootView.findViewById(R.id.text_username);
        addressLayout = rootView.findViewById(R.id.rlayAddress);
        accountNumberText = rootView.findViewById(R.id.text_accountnumber);

        ifscView = rootView.findViewById(R.id.viewifsc);
        micrView = rootView.findViewById(R.id.viewmicr);

        // maturityView and matAmountView both look up viewmatamt, so they refer to the same view.
        maturityView = rootView.findViewById(R.id.viewmatamt);
        matAmountView = rootView.findViewById(R.id.viewmatamt);
        accountTypeDisplay = rootView.findViewById(R.id.text_account_type_display);
        branchAddressDisplay = rootView.findViewById(R.id.text_branaddress_display);
        interestRateDisplay = rootView.findViewById(R.id.text_interestrate_display);
        maturityDateText = rootView.findViewById(R.id.matruirtydate_display);
        maturityAmountText = rootView.findViewById(R.id.maturity_amount_display);
        maturityDateLabel = rootView.findViewById(R.id.matruirtydate);
        maturityAmountLabel = rootView.findViewById(R.id.maturityamt);
        clearedAmountText = rootView.findViewById(R.id.clearedamt_display);

        unclearedBalanceDisplay = rootView.findViewById(R.id.unclearedbalance_display);
        addressDisplay = rootView.findViewById(R.id.text_address_display);
        branchNameDisplay = rootView.findViewById(R.id.text_branchname_display);
        branchNameText = rootView.findViewById(R.id.textBranchName);
        micrLayout = rootView.findViewById(R.id.table_micrcode);
        micrText = rootView.findViewById(R.id.text_micr_display);
        ifscLayout = rootView.findViewById(R.id.table_ifsccode);
        ifscText = rootView.findViewById(R.id.text_ifsc_code_display);
        dataRangeLayout = rootView.findViewById(R.id.tablerow_datarange);
        balanceLayout = rootView.findViewById(R.id.LAybalance);
        unclearedView = rootView.findViewById(R.id.uncleared);
        unclearedBalanceText = rootView.findViewById(R.id.unclearedbalance);
        clearedBalanceText = rootView.findViewById(R.id.clearedbalance);
        holdText = rootView.findViewById((R.id.text_hold_display));

        RelativeLayout linBack = rootView.findViewById(R.id.img_home);

        nestedScrollView = rootView.findViewById(R.id.nestedscrollview);
        unclearedLayout = rootView.findViewById(R.id.table_unclared);
        List<String> hashSet = new ArrayList<>();
        try {
            JSONObject responseJson = new JSONObject(response);
            JSONObject jsonObjectData = responseJson.getJSONObject("accountDetails");

            // Case-insensitive comparison. A reply for another IMEI skips every field and falls
            // through to the somethingwrongdata dialog below.
            if (responseJson.getString("imeiNumber").equalsIgnoreCase(imei)) {
                accountHolderText.setText(jsonObjectData.optString("accountHolderName"));
                String accountNumber = UiHelper.formatValue(jsonObjectData.optString("accountNumber"));
                accountNumberText.setText(accountNumber);
                addressDisplay.setText(this.getString(R.string.text_address_display,
                        jsonObjectData.optString("customerAddress1"),
                        jsonObjectData.optString("customerAddress2"),
                        jsonObjectData.optString("customerAddress3"),
                        jsonObjectData.optString("customerAddress4")));
                accountTypeDisplay.setText(jsonObjectData.optString("accountType"));
                // The first bank code shows the bare branch name with its own label. All other
                // codes show name and code together through the text_branchcode_display format.
                if (bankCode.equalsIgnoreCase("MCUB")) {
                    branchNameDisplay.setText(jsonObjectData.optString("branchName"));
                    branchNameText.setText(this.getString(R.string.text_branchname));
                } else {
                    branchNameDisplay.setText(this.getString(R.string.text_branchcode_display,
                            jsonObjectData.optString("branchName"),
                            jsonObjectData.optString("branchCode")));
                }
                branchAddressDisplay.setText(this.getString(R.string.text_branaddress_display,
                        jsonObjectData.optString("branchAddress1"),
                        jsonObjectData.optString("branchAddress2"),
                        jsonObjectData.optString("branchAddress3"),
                        jsonObjectData.optString("branchAddress4")));
                unclearedBalanceDisplay.setText(jsonObjectData.optString("unclearedBalance"));
                clearedAmountText.setText(jsonObjectData.optString("clearedBalance"));
                accountNumberText.setText(jsonObjectData.optString("accountNumber"));
                String formattedRate = UiHelper.formatValue(jsonObjectData.optString("tomRate"));
                interestRateDisplay.setText(this.getString(R.string.interestrate_perc, formattedRate));

                Log.i("RR", "jsonObject1.optString(" + jsonObjectData.optString("holdAmount"));
                if (jsonObjectData.has("holdAmount")) {
                    holdText.setText(jsonObjectData.optString("holdAmount").trim());
                } else {
                    holdText.setText("0.00");
                }

                // The MICR row and divider are made visible only when the key exists with
                // non-empty text. Otherwise they keep whatever visibility the layout gives them,
                // and the IFSC block below follows the same rule.
                if (jsonObjectData.has("micrCode") && !jsonObjectData.optString("micrCode").isEmpty() && !jsonObjectData.optString("micrCode").equalsIgnoreCase("")) {
                    micrView.setVisibility(View.VISIBLE);
                    micrLayout.setVisibility(View.VISIBLE);
                    micrText.setText(jsonObjectData.optString("micrCode"));
                }

                if (jsonObjectData.has("ifscCode") && !jsonObjectData.optString("ifscCode").isEmpty() && !jsonObjectData.optString("ifscCode").equalsIgnoreCase("")) {
                    ifscView.setVisibility(View.VISIBLE);
                    ifscLayout.setVisibility(View.VISIBLE);

                    ifscText.setText(jsonObjectData.optString("ifscCode"));
                }

                // Balance labels depend on the bank code. The paired codes relabel both balances.
                // The next code relabels only the cleared balance. For the rest, a productCode
                // starting with "2" hides the uncleared row, and otherwise the reply's
                // balanceLabel is used when present.
                if (bankCode.equalsIgnoreCase("BLRY") || bankCode.equalsIgnoreCase("KSCAB")) {
                    unclearedBalanceText.setText(this.getString(R.string.Available_Balance));
                    clearedBalanceText.setText(this.getString(R.string.currentbalance));

                } else {
                    if (bankCode.equalsIgnoreCase("CSCB")) {
                        clearedBalanceText.setText(this.getString(R.string.outstandingbaal));
                    } else {
                        if (productCode.startsWith("2")) {
                            clearedBalanceText.setText(this.getString(R.string.Available_Balance));
                            unclearedLayout.setVisibility(View.GONE);
                            unclearedView.setVisibility(View.GONE);
                        } else {
                            if (jsonObjectData.has("balanceLabel")) {
                                clearedBalanceText.setText(jsonObjectData.optString("balanceLabel"));
                            } else {
                                clearedBalanceText.setText(this.getString(R.string.outstandingbaal));
                            }

                            unclearedLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }

                if (bankCode.equalsIgnoreCase("BLRY") || bankCode.equalsIgnoreCase("KSCAB")) {
                    // For the paired codes, maturity comes from matDate and matAmount, and
                    // "00-00-0000" counts as no date. The branch returns in both cases, so the
                    // checks further down never run for these codes.
                    maturityDate = jsonObjectData.optString("matDate");
                    maturityAmount = jsonObjectData.optString("matAmount");
                    if (maturityDate != null && !maturityDate.equalsIgnoreCase("") && !maturityDate.isEmpty() && !maturityDate.equalsIgnoreCase("00-00-0000")) {
                        matAmountView.setVisibility(View.VISIBLE);
                        maturityView.setVisibility(View.VISIBLE);

                        maturityDateText.setText(maturityDate);
                        maturityDateText.setVisibility(View.VISIBLE);

                        maturityDateLabel.setVisibility(View.VISIBLE);
                        maturityAmountText.setText(maturityAmount);
                        maturityAmountText.setVisibility(View.VISIBLE);
                        maturityAmountLabel.setVisibility(View.VISIBLE);
                        return;
                    }

                    return;
                }

                // Here maturityDate and maturityAmount hold whatever this fragment stored in them
                // earlier. This method assigns them only in the branch above and, for the date, in
                // the branch below.
                if (maturityDate != null && !maturityDate.equalsIgnoreCase("") && !maturityDate.isEmpty() && maturityAmount != null && !maturityAmount.equalsIgnoreCase("") && !maturityAmount.isEmpty()) {
                    matAmountView.setVisibility(View.VISIBLE);
                    maturityView.setVisibility(View.VISIBLE);
                    maturityDateText.setText(maturityDate);
                    maturityDateText.setVisibility(View.VISIBLE);
                    maturityDateLabel.setVisibility(View.VISIBLE);

                    maturityAmountText.setText(maturityAmount);
                    maturityAmountText.setVisibility(View.VISIBLE);
                    maturityAmountLabel.setVisibility(View.VISIBLE);
                    return;
                }

                // Only one bank code goes on to read a maturity date, and that date comes from the
                // top-level matuirtyDate key rather than from accountDetails. Only the date row is
                // shown for it.
                if (!bankCode.equalsIgnoreCase("AJMSB")) {
                    return;
                }

                maturityDate = responseJson.optString("matuirtyDate");
                if (maturityDate == null || maturityDate.equalsIgnoreCase("") || maturityDate.isEmpty()) {
                    return;
                }

                maturityView.setVisibility(View.VISIBLE);

                maturityDateText.setText(maturityDate);
                maturityDateText.setVisibility(View.VISIBLE);
                maturityDateLabel.setVisibility(View.VISIBLE);
                return;
            }

            // Reached only when the IMEI check fails. The ERROR result makes finishCallback finish
            // the activity.
            DialogHelper.showResponseWithBankError(
                    finishCallback,
                    uiHelper,
                    themeColor,
                    appContext,
                    getString(R.string.somethingwrongdata),
                    "ERROR");

            return;
        } catch (JSONException e) {
        }
    }

    /**
     * Standard reducing-balance EMI: P·r·(1+r)^n / ((1+r)^n − 1) with r = rate/12/100. For 100000
     * at 12% over 12 months, r = 0.01, the ratio is about 8.8849 and the EMI about 8884.88, which
     * callers round to 8885. A zero rate or zero tenure gives 0/0, that is NaN, and Math.round
     * turns NaN into 0.
     */
    private double calculateEmi(double loanAmount, double annualInterestRate, int tenureInMonths) {
        // Calculate monthly interest rate
        double monthlyInterestRate = annualInterestRate / 12 / 100;

        // Calculate EMI
        double emi = loanAmount * monthlyInterestRate * (Math.pow(1 + monthlyInterestRate, tenureInMonths) / (Math.pow(1 + monthlyInterestRate, tenureInMonths) - 1));

        return emi;
    }

    /**
     * Static helper that casts context to Activity, so it needs an Activity context. When the
     * field takes focus it forces the soft keyboard to show before the snackbar appears on the
     * coordinator layout.
     */
    public static void showSnackbar(String str, EditText editText, Context context, CoordinatorLayout coordinatorLayout) {
        if (editText.requestFocus()) {
            ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        Snackbar.make(coordinatorLayout, str, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Shows a generic error toast, releases the touch block and closes the host activity.
     * Exceptions are swallowed, for example when the fragment is no longer attached and
     * getActivity() returns null.
     */
    private void showErrorAndFinish() {

        try {
            Toast.makeText(
                    appContext, getString(R.string.error),
                    Toast.LENGTH_SHORT).show();
            showProgress(false);
            getActivity().finish();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Checks in order purpose, saving account, amount flag, tenure and EMI date. The first failure
     * reports its own message and returns false, so only one problem is shown per tap.
     */
    private boolean validateLoanForm() {

        if (!InputValidator.validateSelectedOption(loanPurpose, "Purpose", appContext, coordinatorLayout)) {
            return false;
        }
        if (!InputValidator.validateSelectContains(savingAccountNumber, "Saving Account", appContext, coordinatorLayout)) {
            return false;
        }
        if (!amountValid) {
            showSnackbar("Check Loan Amount", loanAmountEdit, appContext, coordinatorLayout);

            return false;
        }
        if (selectedTenure < minTenure) {
            Toast.makeText(getActivity(), "Increase Tenure", Toast.LENGTH_SHORT).show();

            return false;
        }
        // The EMI date counts as chosen once its text no longer contains Select. Only the calendar
        // dialog's OK button rewrites this text.
        if (emiDateText.getText().toString().contains("Select")) {
            Toast.makeText(getActivity(), "Select EMI Date", Toast.LENGTH_SHORT).show();

            return false;
        }
        return true;
    }

    /**
     * Runs only when the OTP-timer preference is YES, and that validity preference must be an
     * integer number of milliseconds. Any earlier countdown is cancelled first, so a resend
     * restarts the clock instead of adding a second timer.
     */
    private void startResendTimer() {
        if (AppPreferences.getOtpTimerBank(appContext).equalsIgnoreCase("YES")) {
            int otpValidityMillis = Integer.parseInt(AppPreferences.getOtptimerValidity(appContext));
            otpEditText.setError(null);
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            timerText.setVisibility(View.VISIBLE);

            countDownTimer = new CountDownTimer(otpValidityMillis, 1000) {
                @Override
                public void onTick(long millis) {
                    // Prints minutes and seconds left within the hour. For 125000 ms this gives 2
                    // minutes minus 0, then 125 minus 120 seconds, so "02:05".
                    timerText.setText(
                            "" + String.format(
                                    "%02d:%02d",
                                    TimeUnit.MILLISECONDS.toMinutes(millis) -
                                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                                    TimeUnit.MILLISECONDS.toSeconds(millis) -
                                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))));
                }

                @Override
                public void onFinish() {
                    // When the countdown ends, userOtp is overwritten with "1" and the timer text
                    // is hidden.
                    userOtp = "1";
                    timerText.setVisibility(View.GONE);
                }
            }.start();
        }

    }

    /**
     * Fills and shows the confirmation layout from the current form values; it sends nothing to
     * the server. The values go through a JSONObject and are read back out, and it also rebinds
     * the confirm and cancel buttons, so it must run before the user can move on to the terms
     * step.
     */
    private void submitLoanDetails() {

        JSONObject userData = new JSONObject();
        try {
            userData.put("requiredLoanAmount", String.valueOf(loanAmount));
            userData.put("total_loan_term_in_months", selectedTenure + " months");
            userData.put("text_emi_succ", emiAmountText.getText().toString());
            userData.put("roi", roiText.getText().toString());
            userData.put("repayDay", repayDay);
            userData.put("savingAcc", savingAccountNumber);

        } catch (JSONException e) {
            e.getMessage();
            return;
        }

        try {

            TextView text_loan_acc_no = rootView.findViewById(R.id.loan_acc_no_Display_success);
            ImageView imgSucces = rootView.findViewById(R.id.succes_img);
            TextView text_branch_no = rootView.findViewById(R.id.branch_no_Display_success);

            TextView acc_description = rootView.findViewById(R.id.acc_descriptio_display_sucess);
            TextView account_type = rootView.findViewById(R.id.account_type_display_sucess);
            TextView text_loan_term = rootView.findViewById(R.id.text_loan_term_sucess);
            TextView text_customer_name = rootView.findViewById(R.id.text_customer_name_sucess);
            TextView loan_applied_for = rootView.findViewById(R.id.loan_applied_for_sucess);
            TextView emi = rootView.findViewById(R.id.emi_sucess);
            successTextView = rootView.findViewById(R.id.txt_succ);
            TextView intrest_rate = rootView.findViewById(R.id.intrest_rateDisplay_success);
            RelativeLayout otp = rootView.findViewById(R.id.raly6);
            successLayout = rootView.findViewById(R.id.rlay_img);

            TextView txtCustName = rootView.findViewById(R.id.txt_custname);
            // These label views are shared with other panels and are retitled here for the
            // confirmation summary.
            txtCustName.setText("Loan Amount");

            TextView textLoanacc = rootView.findViewById(R.id.text_loan_acc_no);
            textLoanacc.setText("Tenure");

            TextView textBranchNo = rootView.findViewById(R.id.text_branch_no);
            textBranchNo.setText("Approx. EMI  ");

            TextView txtAccdesc = rootView.findViewById(R.id.txt_accDesc);
            txtAccdesc.setText("Rate Of Interest %");

            TextView txtAcctype = rootView.findViewById(R.id.txt_acctype);
            txtAcctype.setText("EMI Date  ");

            TextView loanAppliedFor = rootView.findViewById(R.id.loan_applied_for);
            loanAppliedFor.setText("Credit Account No  ");

            TableRow tr_emi_row = rootView.findViewById(R.id.tr_emi_row);
            TableRow tr_loan_term = rootView.findViewById(R.id.tr_loan_term);
            TableRow intrestRateRow = rootView.findViewById(R.id.intrest_rate);

            successTextView.setText(appContext.getString(R.string.proceed_disursment));

            tr_emi_row.setVisibility(View.GONE);
            tr_loan_term.setVisibility(View.GONE);
            intrestRateRow.setVisibility(View.GONE);

            otp.setVisibility(View.GONE);

            successLayout.setVisibility(View.GONE);
            try {
                // Keys read here that were never put above (loan_term, emi, intrest_rate) come
                // back from optString as empty text. Their table rows are hidden above.
                JSONObject jsonObject = new JSONObject(String.valueOf(userData));
                text_customer_name.setText("Rs. " + jsonObject.optString("requiredLoanAmount"));
                text_loan_acc_no.setText(jsonObject.optString("total_loan_term_in_months"));
                text_branch_no.setText(jsonObject.optString("text_emi_succ"));
                acc_description.setText(jsonObject.optString("roi"));
                account_type.setText(jsonObject.optString("repayDay"));
                loan_applied_for.setText(jsonObject.optString("savingAcc"));
                text_loan_term.setText(jsonObject.optString("loan_term") + " (months)");
                emi.setText(jsonObject.optString("emi"));
                intrest_rate.setText(jsonObject.optString("intrest_rate"));
                confirmLoanLayout.setVisibility(View.VISIBLE);
                cardLayout.setVisibility(View.GONE);
            } catch (JSONException ignored) {

            }

            cancelSuccessButton.setVisibility(View.VISIBLE);
            // Replaces the listener installed in onCreateView, whose onClick has no case for this
            // button. Cancelling returns to the loan form without clearing any values.
            cancelSuccessButton.setOnClickListener(v -> {
                confirmLoanLayout.setVisibility(View.GONE);
                cardLayout.setVisibility(View.VISIBLE);

            });

            // Replaces the onClick listener, which finished the activity for this id. From here on
            // the button moves to the policy and terms layout, but only while that layout is
            // hidden.
            successFundsButton.setOnClickListener(v -> {
                if (policyLayout.getVisibility() == View.GONE) {
                    policyLayout.setVisibility(View.VISIBLE);

                    confirmLoanLayout.setVisibility(View.GONE);

                }

            });

        } catch (Exception e) {
            e.getMessage();
        }
    }

    private void shareAccountDetails() {

        // Captures the whole window's root view, not just this fragment, through the drawing
        // cache. The cache is turned off again right after copying it into a new Bitmap.
        View rootView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content).getRootView();

        rootView.setDrawingCacheEnabled(true);
        Bitmap bm = Bitmap.createBitmap(rootView.getDrawingCache());
        rootView.setDrawingCacheEnabled(false);
        String fullPath = null;
        // Both SDK branches write to the same app-specific Download folder and create it if it is
        // missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            fullPath = appContext.getExternalFilesDir(null) + "/Download";
            File directory = new File(fullPath);
            if (!directory.exists())
                directory.mkdirs();
        } else {
            fullPath = appContext.getExternalFilesDir(null) + "/Download";
            File directory = new File(fullPath);
            if (!directory.exists())
                directory.mkdirs();

        }
        File file = new File(fullPath, "accoundetails.jpg");

        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            // JPEG at quality 85. Each share overwrites the same file name. A write failure
            // returns quietly without offering the share sheet.
            bm.compress(Bitmap.CompressFormat.JPEG, 85, fileOutputStream);
            fileOutputStream.flush();
        } catch (Exception e) {
            return;
        }
        // The authority is the package name plus ".provider", and FileProvider requires a provider
        // declared under exactly that authority. The read-URI grant lets the app the user picks
        // open the image.
        Uri uri = FileProvider.getUriForFile(appContext, appContext.getPackageName() + ".provider", file);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        try {
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            intent.putExtra(Intent.EXTRA_TEXT, "Account Details");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, "Share Account Details"));

        } catch (ActivityNotFoundException exception) {

        }

    }

    /**
     * Builds a 28-cell day picker in a custom dialog. Tapping a cell records repayDay and
     * selectedDayIndex and highlights it, and OK copies the day into emiDateText so that
     * validateLoanForm accepts the EMI date. Cancel closes the dialog without touching
     * emiDateText.
     */
    private void showCalendarDialog() {
        try {
            AlertDialog.Builder dialogBuilder1 = new AlertDialog.Builder(appContext);
            LayoutInflater factory = getLayoutInflater();
            View whole_custom_calender = factory.inflate(R.layout.whole_custom_calender, null);
            dialogBuilder1.setView(whole_custom_calender);
            dialogBuilder1.setCancelable(false);
            GridView gridview = whole_custom_calender.findViewById((R.id.idGVcourses));
            Button button = whole_custom_calender.findViewById((R.id.btn_altrok));
            final LinearLayout linMain = gridview.findViewById((R.id.lin_main2));
            uiHelper.applyButtonTheme(button, themeColor);

            button.setOnClickListener(v -> {
                // A day such as 5 is shown as "5 th Day". If no cell was tapped, repayDay still
                // holds its initial text.
                emiDateText.setText(repayDay + " th Day");
                calenderalert.dismiss();
                calenderalert.cancel();

            });
            ImageView imgCancel = whole_custom_calender.findViewById(R.id.img_cancel);

            gridview.setAdapter(new CalendarAdapter(appContext, selectedDayIndex));
            imgCancel.setOnClickListener(v -> {

                if (calenderalert.isShowing() && (calenderalert != null)) {
                    calenderalert.dismiss();
                    calenderalert.cancel();
                }
            });
            // on below line we are setting click listener for our grid view.
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                    View childs = gridview.getChildAt(position);

                    // Grid positions are zero-based, so the third cell gives repayDay "3" and
                    // selectedDayIndex 2.
                    repayDay = String.valueOf(position + 1);
                    selectedDayIndex = position;
                    // Repaints all 28 cells so that exactly one shows the selected background.
                    for (int i = 0; i < 28; i++) {
                        View child = gridview.getChildAt(i);
                        if (position == i) {
                            child.setBackgroundResource(R.drawable.circle_back_green);

                        } else {
                            child.setBackgroundResource(R.drawable.circle_back_white);
                        }

                    }

                }

            });

            if (appContext != null) {
                // The dialog is stored in the static field so that the OK and cancel lambdas,
                // built before it exists, can dismiss it.
                calenderalert = dialogBuilder1.create();
                calenderalert.show();
            }

        } catch (Exception e) {

            e.getMessage();
            String message = e.getMessage();
            Objects.requireNonNull(message);
            Log.d("showCustomCalenderAlert", message);
        }
    }

    /**
     * Final step, reached only from a verifyOTP_MOB reply with OtpSuccess true. It posts the
     * application to the loan service and, on status_code 1, swaps the OTP layout for the
     * in-process layout with the reference number. The submit button and touch block are released
     * on every failure path.
     */
    private void createLoanAccount() {
        int i = networkChecker.getConnectionStatus(appContext);

        if (i == 0) {
            // The amount sent is the raw text of the amount field, not the loanAmount field, so
            // what the user last typed or the slider last wrote is what goes out.
            applicationAmount = String.valueOf(loanAmountEdit.getText());
            submitButton.setEnabled(false);
            Map<String, String> loanApiParams = new HashMap<>();
            try {
                loanApiParams.put("cif_no", cifNumber);
                loanApiParams.put("application_amt", applicationAmount);
                loanApiParams.put("repay_day", repayDay);
                loanApiParams.put("purpose_code", purposeCode);
                loanApiParams.put("branch_no", branchNo);
                loanApiParams.put("saving_acc", savingAccountNumber);
                loanApiParams.put("loan_term", String.valueOf(selectedTenure));
                showProgress(true);
                LoanApiClient loanApiClient = new LoanApiClient();
                Log.d("OTP_VERIFY", loanApiParams.toString());
                loanApiClient.createLoanAccount("APGVB_TEST", loanApiParams).enqueue(new ApiCallback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {

                        if (response.code() == 200) {
                            String responseBody = response.body();
                            try {
                                // The reply body is JSON whose data string is passed through
                                // ResponseDecoder.decode. The result must itself be JSON carrying
                                // status_code and, on success, ref_no.
                                JSONObject mainObj = new JSONObject(responseBody);
                                String encryptedData = mainObj.getString("data");
                                String decryptedData = ResponseDecoder.decode(encryptedData);
                                JSONObject jsonObject = new JSONObject(decryptedData);
                                Log.d("API# create-loan-acc ", jsonObject.toString());
                                if (jsonObject.getString("status_code").equals("1")) {
                                    showProgress(false);
                                    otpLayout.setVisibility(View.GONE);
                                    refNumberText.setText("Reference Number : " + jsonObject.getString("ref_no"));
                                    loanInProcessLayout.setVisibility(View.VISIBLE);
                                    // Returns early because the success path has already hidden
                                    // progress. The submit button stays disabled after a
                                    // successful submission.
                                    return;
                                } else {
                                    submitButton.setEnabled(true);
                                    Toast.makeText(
                                            getActivity(), getString(R.string.error),
                                            Toast.LENGTH_SHORT).show();
                                    showProgress(false);
                                    return;
                                }

                            } catch (JSONException e) {
                                // A parse failure falls through to the lines below, which
                                // re-enable submit and hide progress without showing a toast.
                                e.getMessage();
                            }

                        } else {
                            Toast.makeText(
                                    getActivity(), getString(R.string.error),
                                    Toast.LENGTH_SHORT).show();
                        }
                        submitButton.setEnabled(true);
                        showProgress(false);

                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // Handle failure
                        submitButton.setEnabled(true);
                        showProgress(false);

                        Toast.makeText(
                                getActivity(), getString(R.string.error),
                                Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception ex) {
                submitButton.setEnabled(true);
                showProgress(false);
                Toast.makeText(
                        getActivity(), getString(R.string.error),
                        Toast.LENGTH_SHORT).show();
            }

        } else {
            DialogHelper.showResponseWithBankError(
                    finishCallback,
                    uiHelper,
                    themeColor,
                    appContext,
                    getString(R.string.netconnect),
                    "INTERNET"
            );
        }
    }

    /**
     * Sends the typed TPIN with the CIF and transaction type "Transaction" as action
     * check_TPIN_NEW_MOB. A connection status of 0 is the only value that lets the request go
     * ahead; any other value shows the netconnect dialog, whose INTERNET result finishCallback
     * ignores.
     */
    private void submitTpin() {
        int i = networkChecker.getConnectionStatus(appContext);

        if (i == 0) {
            if (!InputValidator.validateTpin(tpinEdit, appContext, coordinatorLayout)) {
                return;
            }

            String tpinText = tpinEdit.getText().toString().trim();

            DialogHelper.showProgressDialog(appContext);

            // Disabled here to block repeat taps. Both onError and onSuccess in responseListener
            // re-enable it.
            tpinSubmitButton.setEnabled(false);
            uiHelper.hideKeyboard(appContext);

            RequestParams requestParams = new RequestParams();
            requestParams.setCifNumber(cifNumber);
            requestParams.setTpin(tpinText);
            requestParams.setTransactionType("Transaction");

            apiTask = new ServerRequestTask(
                    appContext,
                    responseListener,
                    "https://bank-service.example/api/check_TPIN_NEW_MOB",
                    "check_TPIN_NEW_MOB",
                    requestParams
            );

            apiTask.execute();
        } else {
            DialogHelper.showResponseWithBankError(
                    finishCallback,
                    uiHelper,
                    themeColor,
                    appContext,
                    getString(R.string.netconnect),
                    "INTERNET"
            );
        }
    }

    /**
     * Requests an OTP with request type FORGETMPIN and a fresh timestamp id. It is called after
     * the TPIN check passes and again from the resend link, and its reply sets requestOtpTime and
     * shows the OTP layout.
     */
    private void sendForgotPinOtp() {
        int i = networkChecker.getConnectionStatus(appContext);
        if (i == 0) {
            if (mobileNumber != null) {
                // Keeps the first two characters and everything from index 8. A 10-digit number
                // therefore shows two leading and two trailing digits around the replacex text,
                // and any number shorter than 8 characters would make substring throw.
                String maskedNumber = mobileNumber.substring(0, 2) + getString(R.string.replacex) + mobileNumber.substring(8);
                otpDescriptionText.setText(this.getString(R.string.full_otp, maskedNumber));
            }

            RequestParams params = new RequestParams();
            params.setMobileNumber(mobileNumber);
            params.setCifNumber(cifNumber);
            DialogHelper.showProgressDialog(appContext);
            params.setImei(imei);
            params.setTimestamp(DateUtil.uniqueTimestampId());
            params.setRequestType("FORGETMPIN");

            apiTask = new ServerRequestTask(appContext, responseListener,
                    "https://bank-service.example/api/sendOTPServer_MOB", "sendOTPServer_MOB", params);
            apiTask.execute();

        } else {
            DialogHelper.showResponseWithBankError(
                    finishCallback,
                    uiHelper,
                    themeColor,
                    appContext,
                    getString(R.string.netconnect),
                    "INTERNET"
            );
        }
    }

    /**
     * After three rejected OTPs no further request is sent and the OTP dialog is shown instead.
     * Empty input and input shorter than 6 characters are rejected locally with an error on the
     * field.
     */
    private void verifyOtp() {
        int i = networkChecker.getConnectionStatus(appContext);
        if (i == 0) {
            if (otpAttempts >= 3) {

                DialogHelper.showResponseWithBankError(
                        finishCallback,
                        uiHelper,
                        themeColor,
                        appContext,
                        getString(R.string.err_otp_attemt),
                        "OTP"
                );

            } else {
                enteredOtp = otpEditText.getText().toString().trim();

                if (enteredOtp.isEmpty()) {
                    InputValidator.focusView(otpEditText, appContext);
                    otpEditText.setError(getString(R.string.err_msg_otp));
                } else if (enteredOtp.length() < 6) {
                    InputValidator.focusView(otpEditText, appContext);
                    otpEditText.setError(getString(R.string.err_msg_otpdigit));
                } else {

                    RequestParams params = new RequestParams();
                    params.setMobileNumber(mobileNumber);
                    params.setCifNumber(cifNumber);
                    DialogHelper.showProgressDialog(appContext);
                    params.setOtp(enteredOtp);
                    params.setRequestType("FORGETMPIN");
                    params.setImei(imei);
                    // Uses the requestOTPTime saved from the sendOTPServer_MOB reply, not a new
                    // timestamp, so verification must follow a successful OTP request.
                    params.setTimestamp(requestOtpTime);
                    apiTask = new ServerRequestTask(
                            appContext,
                            responseListener,
                            "https://bank-service.example/api/verifyOTP_MOB",
                            "verifyOTP_MOB",
                            params
                    );
                    apiTask.execute();
                }

            }
        } else {
            DialogHelper.showResponseWithBankError(
                    finishCallback,
                    uiHelper,
                    themeColor,
                    appContext,
                    getString(R.string.netconnect),
                    "INTERNET"
            );
        }
    }

    /**
     * PAN must be at least 10 characters and equal pan_no. DOB must be at least 5 characters and
     * equal dob. The date picker writes dd-MM-yyyy, so 5 March 1990 becomes "05-03-1990" and
     * matches only if the server sent that exact text. Only the first failing field gets an error.
     */
    private boolean validatePan() {
        String panEditText = panEdit.getText().toString();
        String dobEditText = dobEdit.getText().toString();
        if (panEditText.equals("") || panEditText.length() < 10 || !panEditText.equals(pan_no)) {
            panEdit.setError("Enter Valid Pan");
            return false;
        } else if (dobEditText.equals("") || dobEditText.length() < 5 || !dobEditText.equals(dob)) {
            dobEdit.setError("Enter Valid DOB");
            return false;
        }
        return true;
    }

    /**
     * Shows the overlay and sets FLAG_NOT_TOUCHABLE on the window, which blocks every touch until
     * showProgress(false) clears it. Each path that shows progress therefore has to call this
     * again with false.
     */
    void showProgress(final boolean show) {
        try {
            if (show) {
                progressOverlay.setVisibility(View.VISIBLE);
                getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            } else {
                progressOverlay.setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            }
        } catch (Exception e) {
        }
    }

    /**
     * First request after the view is built. It sends the CIF, the stored loan accounts JSON and a
     * count of 1, then routes the screen by status_code and screen_state. Any non-success reply,
     * parse error or failed call ends in showErrorAndFinish.
     */
    public void checkLoanEligibility() {
        Map<String, String> loanApiParams = new HashMap<>();
        try {
            loanApiParams.put("cif_no", cifNumber);
            loanApiParams.put("loan_accounts", loanAccountsJson2);
            loanApiParams.put("count", "1");
            showProgress(true);
            LoanApiClient loanApiClient = new LoanApiClient();
            loanApiClient.checkLoanEligibility("APGVB_TEST", loanApiParams).enqueue(new ApiCallback<String>() {
                @Override
                @SuppressLint("LongLogTag")
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response.code() == 200) {
                        String responseBody = response.body();
                        try {
                            JSONObject mainObj = new JSONObject(responseBody);
                            String encryptedData = mainObj.getString("data");
                            String decryptedData = ResponseDecoder.decode(encryptedData);
                            JSONObject jsonObject = new JSONObject(decryptedData);
                            Log.d("API# check-loan-eligibility2 ", jsonObject.optString("status_code"));
                            if (jsonObject.getString("status_code").equals("1")) {
                                // screen_state 1 means an application is already in process and
                                // shows its reference. 2 loads an existing loan account. Any other
                                // state starts a new application with the server's limits.
                                if (jsonObject.getString("screen_state").equals("1")) {
                                    refNumberText.setText("Reference Number : " + jsonObject.getString("ref_no"));
                                    loanInProcessLayout.setVisibility(View.VISIBLE);
                                    cardLayout.setVisibility(View.GONE);
                                } else if (jsonObject.getString("screen_state").equals("2")) {
                                    productCode = jsonObject.getString("product_code");
                                    loanAccountNumber = jsonObject.getString("loan_acc_number");
                                    fetchAccountDetails();
                                } else {
                                    screenState = jsonObject.getString("screen_state");
                                    // loanAmount and maxLoanAmount both start at the maximum, so
                                    // the form opens at the largest amount and, below, the longest
                                    // tenure.
                                    loanAmount = Integer.parseInt(jsonObject.getString("maximum_loan_amt"));
                                    maxLoanAmount = Integer.parseInt(jsonObject.getString("maximum_loan_amt"));
                                    minLoanAmount = Integer.parseInt(jsonObject.getString("minimum_loan_amt"));
                                    interestRate = Double.parseDouble(jsonObject.getString("intrest_rate"));
                                    customerName = jsonObject.getString("customer_name");
                                    pan_no = jsonObject.getString("pan_no");
                                    dob = jsonObject.getString("dob");
                                    minTenure = Integer.parseInt(jsonObject.getString("min_tenure"));
                                    maxTenure = Integer.parseInt(jsonObject.getString("max_tenure"));
                                    // Replaces the confirmation message only when tc is non-empty.
                                    if (!jsonObject.getString("tc").equals("") && jsonObject.getString("tc") != null) {
                                        confirmMsgText.setText(jsonObject.getString("tc"));
                                    }
                                    selectedTenure = maxTenure;
                                    // Index 0 is a placeholder, and the spinner selects it first,
                                    // so savingAccountNumber starts as this text. validateLoanForm
                                    // hands it to InputValidator.validateSelectContains.
                                    savingAccountList.add("Select Saving Account");
                                    JSONArray jsonArray = (JSONArray) jsonObject.get("saving_acc");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        savingAccountList.add(jsonArray.getJSONObject(i).getString("acc_no"));
                                    }
                                    roiText.setText(interestRate + " %");
                                    // Setting progress here also fires the seek-bar listeners with
                                    // fromUser false. Those listeners write the amount into the
                                    // field and set selectedTenure before the explicit updates
                                    // below.
                                    amountSeekBar.setMin(minLoanAmount);
                                    tenureSeekBar.setMin(minTenure);
                                    maxValueText.setText(String.valueOf(loanAmount));
                                    minValueText.setText(String.valueOf(minLoanAmount));
                                    savingAccountAdapter = new ArrayAdapter<>(appContext, R.layout.layout_spinner, R.id.txt, savingAccountList);
                                    accountSpinner.setAdapter(savingAccountAdapter);
                                    tenureSeekBar.setMax(maxTenure);
                                    tenureSeekBar.setProgress(maxTenure);
                                    amountSeekBar.setMax(loanAmount);
                                    amountSeekBar.setProgress(maxLoanAmount);
                                    loanAmountEdit.setText(String.valueOf(maxLoanAmount));
                                    tenureText.setText(String.valueOf(maxTenure));
                                    // Initial EMI for the maximum amount and tenure. For example,
                                    // 100000 at 12% over 12 months shows "Rs. 8885".
                                    emiAmountText.setText("Rs. " + Math.round(calculateEmi(Double.parseDouble(String.valueOf(loanAmount)), interestRate, selectedTenure)));
                                    loanInProcessLayout.setVisibility(View.GONE);
                                    panVerifyLayout.setVisibility(View.VISIBLE);
                                }
                                showProgress(false);
                                return;
                            } else if (jsonObject.getString("status_code").equals("0")) {
                                // Status 0 shows the server's message and closes the activity
                                // without the generic error toast.
                                Toast.makeText(appContext, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                                showProgress(false);
                                getActivity().finish();
                                return;
                            } else {
                                showErrorAndFinish();
                                return;
                            }
                        } catch (JSONException e) {
                        }
                    } else if (response.code() == 400) {
                        // A 400 reply shows this toast and then still falls through to the generic
                        // error and finish below.
                        Toast.makeText(appContext, "Customer Not Eligible for Loan", Toast.LENGTH_LONG).show();
                    }
                    showErrorAndFinish();
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // Handle failure
                    showErrorAndFinish();
                }
            });
        } catch (Exception ex) {
            showErrorAndFinish();
        }
    }

    /**
     * Requests details of the existing loan account found in screen state 2, with loan type L and
     * the product code from that reply. The getAccountDetails_MOB reply goes to
     * populateAccountDetails through responseListener.
     */
    void fetchAccountDetails() {
        int i = networkChecker.getConnectionStatus(appContext);

        if (i == 0) {

            DialogHelper.showProgressDialog(appContext);
            RequestParams requestParams = new RequestParams();
            requestParams.setCifNumber(cifNumber);
            requestParams.setAccountNumber(loanAccountNumber);
            requestParams.setExtraOne("");
            requestParams.setExtraTwo("");
            requestParams.setProductCode(productCode);
            requestParams.setLoanType("L");

            new ServerRequestTask(appContext, responseListener,
                    "https://bank-service.example/api/getAccountDetails_MOB", "getAccountDetails_MOB", requestParams).execute();

        } else {

            DialogHelper.showResponseWithBankError(
                    finishCallback,
                    uiHelper,
                    themeColor,
                    appContext,
                    getString(R.string.netconnect),
                    "INTERNET"
            );
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Back, home and, until submitLoanDetails installs its own listener, btn_success_Funds
            // all close the hosting activity.
            case R.id.img_back:
            case R.id.btn_success_Funds:
            case R.id.img_home:
                getActivity().finish();
                break;

            case R.id.btn_ok:
                // The terms must be checked before the TPIN step appears.
                if (termsCheckBox.isChecked()) {
                    tpinLayout.setVisibility(View.VISIBLE);
                    policyLayout.setVisibility(View.GONE);
                } else {
                    Toast.makeText(appContext, "Please Check Term & Conditions", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btn_submit_pan:
                validatePan();
                // Only a PAN and date of birth that match the eligibility reply unlock the loan
                // form card.
                if (validatePan()) {
                    panVerifyLayout.setVisibility(View.GONE);
                    cardLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_submit:

                if (validateLoanForm()) {
                    submitLoanDetails();

                }
                break;
            case R.id.tpin_eyehide:
                // The hide icon reveals the TPIN by switching to visible-password text, and the
                // show icon below switches back to a masked number. The two icons swap so only one
                // is visible at a time.
                tpinEyeHideIcon.setVisibility(View.GONE);
                tpinEyeShowIcon.setVisibility(View.VISIBLE);
                tpinEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;

            case R.id.tpin_eyeshow:

                tpinEyeHideIcon.setVisibility(View.VISIBLE);
                tpinEyeShowIcon.setVisibility(View.GONE);
                tpinEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);

                break;

            case R.id.tpin_btn_submit:
                submitTpin();
                break;

            case R.id.btn_otp_register:
                verifyOtp();
                break;
            case R.id.btn_otpcancel:
                // Stops the countdown before leaving so its callbacks do not run against a closed
                // screen.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                getActivity().finish();
                break;
            case R.id.otp_eyeshow:
                otpHideIcon.setVisibility(View.VISIBLE);
                otpShowIcon.setVisibility(View.GONE);
                otpEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            case R.id.otp_eyehide:
                otpHideIcon.setVisibility(View.GONE);
                otpShowIcon.setVisibility(View.VISIBLE);
                otpEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                break;

            case R.id.share_img:
                // Hides the balance block before the screenshot is taken, so balances are left out
                // of the shared image. It is not made visible again here.
                balanceLayout.setVisibility(View.GONE);

                shareAccountDetails();

                break;
            case R.id.text_resendotp:
                // Requests a new OTP, which restarts the timer through the reply, and hides the
                // resend link.
                sendForgotPinOtp();
                resendOtpLayout.setVisibility(View.GONE);
                break;

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Stops the OTP countdown so that onTick and onFinish do not keep updating views after the
        // fragment is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Binds every view, themes the widgets from the stored header colour, decrypts the user's
     * identifiers, installs the form listeners and finally starts checkLoanEligibility. Later
     * steps read the fields assigned here, so the eligibility call must come last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_frag_preaproved_loan, container, false);

        // Color.parseColor is applied to this value many times below, so the stored preference
        // must be a colour string that parseColor accepts.
        themeColor = AppPreferences.getHeaderlight(getActivity());
        networkChecker = new NetworkChecker();
        uiHelper = new UiHelper();

        appContext = getContext();

        accountDetailsLayout = rootView.findViewById(R.id.rlay_show_acc_details);

        referenceHolder = new FragmentNavigator2();
        headerText = rootView.findViewById(R.id.text_header);
        headerText.setText(getString(R.string.preapprovedloan));
        RelativeLayout header2Layout = rootView.findViewById(R.id.rlay_header2);
        amountSeekBar = rootView.findViewById(R.id.seekBar);
        loanAmountEdit = rootView.findViewById(R.id.amount_view);
        minValueText = rootView.findViewById(R.id.text_minval);
        maxValueText = rootView.findViewById(R.id.text_maxval);
        confirmMsgText = rootView.findViewById(R.id.text_confirmmsg);

        Bundle bundle = getArguments();

        schemeCode = "CSCB";
        monthSpinner = rootView.findViewById(R.id.spin_month);
        emiDateText = rootView.findViewById(R.id.txt_selectedDate);
        yearSpinner = rootView.findViewById(R.id.spin_year);
        termsCheckBox = rootView.findViewById(R.id.checkbox_term);

        purposeSpinner = rootView.findViewById(R.id.rlay_spin_purpose);
        accountSpinner = rootView.findViewById(R.id.rlay_spin_account);
        coordinatorLayout = rootView.findViewById(R.id.coordinatorLayout);
        descriptionEdit = rootView.findViewById(R.id.edit_description);
        tpinEdit = rootView.findViewById(R.id.edit_profile_password);
        dobEdit = rootView.findViewById(R.id.edt_dob);
        panEdit = rootView.findViewById(R.id.edt_panCardNumber);
        tpinSubmitButton = rootView.findViewById(R.id.tpin_btn_submit);
        submitPanButton = rootView.findViewById(R.id.btn_submit_pan);
        submitButton = rootView.findViewById(R.id.btn_submit);

        refNumberText = rootView.findViewById(R.id.txt_ref_no);
        bannerText = rootView.findViewById(R.id.txt_banner);
        refMessageText = rootView.findViewById(R.id.txt_ref_message);
        successFundsButton = rootView.findViewById(R.id.btn_success_Funds);
        cancelSuccessButton = rootView.findViewById(R.id.btn_cancel_success);
        cancelButton = rootView.findViewById(R.id.btn_cancel);
        TextView textHeader = rootView.findViewById(R.id.text_header);

        RelativeLayout linBack = rootView.findViewById(R.id.img_back);
        otpDescriptionText = rootView.findViewById(R.id.text_otp_descrption);
        headerLayout = rootView.findViewById(R.id.headerrlay);
        RelativeLayout linHome = rootView.findViewById(R.id.img_home);
        progressBar = rootView.findViewById(R.id.progress_bar);
        shareImage = rootView.findViewById(R.id.share_img);
        progressOverlay = rootView.findViewById(R.id.llay_otpregister3);
        otpLayout = rootView.findViewById(R.id.llay_otpshown);
        policyLayout = rootView.findViewById(R.id.llay_policy);
        loanInProcessLayout = rootView.findViewById(R.id.rlay_LoanInProcess);
        loanAccountText = rootView.findViewById(R.id.loan_acc_no_Display_success);
        tpinEyeShowIcon = rootView.findViewById(R.id.tpin_eyeshow);
        tpinEyeHideIcon = rootView.findViewById(R.id.tpin_eyehide);
        branchNoText = rootView.findViewById(R.id.branch_no_Display_success);
        accountDescText = rootView.findViewById(R.id.acc_descriptio_display_sucess);
        accountTypeText = rootView.findViewById(R.id.account_type_display_sucess);
        loanTermText = rootView.findViewById(R.id.text_loan_term_sucess);
        customerNameText = rootView.findViewById(R.id.text_customer_name_sucess);
        loanAppliedForText = rootView.findViewById(R.id.loan_applied_for_sucess);
        emiText = rootView.findViewById(R.id.emi_sucess);
        Button btnCancelOtp = rootView.findViewById(R.id.btn_otpcancel);
        interestRateSuccessText = rootView.findViewById(R.id.intrest_rateDisplay_success);
        successRowLayout = rootView.findViewById(R.id.raly6);

        confirmLoanLayout = rootView.findViewById(R.id.rlayconfirm_loan);
        cardLayout = rootView.findViewById(R.id.rlayCardlayout);
        panVerifyLayout = rootView.findViewById(R.id.rlayPanVerify);
        tenureText = rootView.findViewById(R.id.tenure_view);
        emiAmountText = rootView.findViewById(R.id.text_emi_succ);
        roiText = rootView.findViewById(R.id.text_roi_succ);
        tenureSeekBar = rootView.findViewById(R.id.seekBar_months);

        resendOtpLayout = rootView.findViewById(R.id.llay_resend_otp);
        otpEditText = rootView.findViewById(R.id.edit_otp);
        TextView resendOtpText = rootView.findViewById(R.id.text_resendotp);
        timerText = rootView.findViewById(R.id.timer);
        otpShowIcon = rootView.findViewById(R.id.otp_eyeshow);
        otpHideIcon = rootView.findViewById(R.id.otp_eyehide);

        okButton = rootView.findViewById(R.id.btn_ok);

        tpinLayout = rootView.findViewById(R.id.llay_tpin_qt);
        registerButton = rootView.findViewById(R.id.btn_otp_register);
        emiAmountText.setText("Rs. 0000");

        // Set listeners and click events
        linBack.setOnClickListener(this);
        linHome.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        successFundsButton.setOnClickListener(this);
        cancelSuccessButton.setOnClickListener(this);
        // This listener is replaced later in this method by the lambda that toggles between policy
        // and confirmation layouts.
        cancelButton.setOnClickListener(this);
        tpinSubmitButton.setOnClickListener(this);
        submitPanButton.setOnClickListener(this);
        btnCancelOtp.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        otpShowIcon.setOnClickListener(this);
        otpHideIcon.setOnClickListener(this);
        okButton.setOnClickListener(this);
        shareImage.setOnClickListener(this);
        resendOtpText.setOnClickListener(this);
        tpinEyeShowIcon.setOnClickListener(this);
        tpinEyeHideIcon.setOnClickListener(this);
        amountSeekBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor(themeColor)));
        tenureSeekBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor(themeColor)));
        amountSeekBar.getThumb().setColorFilter
                (Color.parseColor(themeColor), PorterDuff.Mode.SRC_ATOP);
        tenureSeekBar.getThumb().setColorFilter
                (Color.parseColor(themeColor), PorterDuff.Mode.SRC_ATOP);
        // Apply button theme and colors
        uiHelper.applyButtonTheme(submitButton, themeColor);
        uiHelper.applyButtonTheme(submitPanButton, themeColor);
        uiHelper.applyButtonTheme(tpinSubmitButton, themeColor);
        uiHelper.applyButtonTheme(successFundsButton, themeColor);
        uiHelper.applyButtonTheme(cancelSuccessButton, themeColor);

        uiHelper.applyButtonTheme(okButton, themeColor);

        uiHelper.applyButtonTheme(cancelButton, themeColor);
        uiHelper.applyButtonTheme(registerButton, themeColor);
        termsCheckBox.setButtonTintList(ColorStateList.valueOf(Color.parseColor(themeColor)));
        termsCheckBox.setTextColor(Color.parseColor(themeColor));
        headerLayout.setBackgroundColor(Color.parseColor(themeColor));
        resendOtpText.setTextColor(Color.parseColor(themeColor));
        // A LoanAmount argument seeds loanAmount, but a new-application eligibility reply
        // overwrites it with the maximum amount.
        if (bundle != null) {
            String loanAmount = bundle.getString("LoanAmount", "0");
            this.loanAmount = Integer.parseInt(loanAmount);
        }

        uiHelper.applyTheme(appContext, themeColor);

        // Customizing header color for specific components
        header2Layout.setBackgroundColor(Color.parseColor(themeColor));

        // Each identifier is decrypted with a key built from the Android id and the hashed device
        // id. They run in order and share one catch, so if one decrypt throws, it and every value
        // after it keep their previous values, null or, for branchNo, empty.
        CryptoHelper cryptoHelper = new CryptoHelper();
        try {

            imei = cryptoHelper.decrypt(
                    AppPreferences.getMobileimei(appContext), CryptoHelper.buildKey(
                            AppPreferences.getAndroidid(appContext),
                            UiHelper.hashValue(UiHelper.getDeviceId(appContext))
                    )
            );
            bankCode = cryptoHelper.decrypt(
                    AppPreferences.getBankId(appContext), CryptoHelper.buildKey(
                            AppPreferences.getAndroidid(appContext),
                            UiHelper.hashValue(UiHelper.getDeviceId(appContext))
                    )
            );
            mobileNumber = cryptoHelper.decrypt(
                    AppPreferences.getMobileno(appContext), CryptoHelper.buildKey(
                            AppPreferences.getAndroidid(appContext),
                            UiHelper.hashValue(UiHelper.getDeviceId(appContext))
                    )
            );
            cifNumber = cryptoHelper.decrypt(
                    AppPreferences.getCifnumber(appContext), CryptoHelper.buildKey(
                            AppPreferences.getAndroidid(appContext),
                            UiHelper.hashValue(UiHelper.getDeviceId(appContext))
                    )
            );
            branchNo = cryptoHelper.decrypt(
                    AppPreferences.getUserBaseBranch(appContext), CryptoHelper.buildKey(
                            AppPreferences.getAndroidid(appContext),
                            UiHelper.hashValue(UiHelper.getDeviceId(appContext))
                    )
            );

        } catch (Exception ignored) {
        }

        loanAmountEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the field marks the amount invalid. parseInt in afterTextChanged then
                // throws, and the catch leaves amountValid false.
                if (loanAmountEdit.getText().length() < 1) {
                    loanAmountEdit.setError("Loan Amount Can't be Empty");
                    amountValid = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // In-range values move the slider, clear the error and set amountValid.
                    // Anything outside min to max keeps the error and blocks submission; values
                    // below the minimum also try to move the slider to one below it.
                    int val = Integer.parseInt(s.toString());

                    if (val < minLoanAmount) {
                        amountSeekBar.setProgress(minLoanAmount - 1);
                    }

                    if (val >= minLoanAmount && val <= maxLoanAmount) {
                        amountSeekBar.setProgress(val);
                        loanAmountEdit.setError(null);
                        amountValid = true;
                    } else {
                        loanAmountEdit.setError("Out Of Limit");
                        amountValid = false;

                    }
                    // setting cursor at end
                    loanAmountEdit.setSelection(loanAmountEdit.getText().length());
                    // loanAmount follows the field text whether or not it is in range, so the EMI
                    // shown can be for an amount that validation rejects.
                    loanAmount = Integer.parseInt(String.valueOf(loanAmountEdit.getText()));

                    // The EMI text is updated in a posted runnable on this thread's looper rather
                    // than inside the watcher callback.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            emiAmountText.setText("Rs. " + Math.round(calculateEmi(Double.parseDouble(String.valueOf(loanAmount)), interestRate, selectedTenure)));
                        }
                    });

                } catch (Exception e) {
                    e.getMessage();
                }

            }
        });

        amountSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int progressChangedValue = progress;
                if (fromUser) {
                    // snap user-dragged values to steps of 5000
                    int roundOf = 5000;
                    // Integer division drops the remainder: a drag to 123456 gives 24 × 5000 =
                    // 120000, and any drag below 5000 gives 0. Programmatic changes skip this
                    // rounding.
                    int roundTo = progress / roundOf;
                    progressChangedValue = roundTo * roundOf;
                    int finalValue = progressChangedValue;
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            emiAmountText.setText("Rs. " + Math.round(calculateEmi(Double.parseDouble(String.valueOf(finalValue)), interestRate, selectedTenure)));
                        }
                    });

                }

                // Every change, user or programmatic, is written into the amount field, which in
                // turn runs the text watcher's range check.
                loanAmount = progressChangedValue;
                amountChanged = true;
                loanAmountEdit.setText("" + progressChangedValue);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Read here so that checkLoanEligibility, called at the end of this method, sends the
        // stored list or the "[]" default.
        SharedPreferences getShared = getActivity().getSharedPreferences("allLoanAccounts", Context.MODE_PRIVATE);
        loanAccountsJson2 = getShared.getString("allLoanAccounts2", "[]");
        tenureSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int roundOf = 1;
            int progressChangedValue = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                selectedTenure = progress;
                // With roundOf 1 the rounding keeps the value unchanged, so the shown tenure
                // equals the progress, for example 24 months.
                int roundTo = progress / roundOf;
                progressChangedValue = roundTo * roundOf;

                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Uses selectedTenure as set above, so the EMI always reflects the current
                        // tenure and the last stored loanAmount.
                        emiAmountText.setText("Rs. " + Math.round(calculateEmi(Double.parseDouble(String.valueOf(loanAmount)), interestRate, selectedTenure)));
                    }
                });

                amountChanged = true;
                tenureText.setText(progressChangedValue + "");

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Offers 0, 3, 6 and 9; the chosen value is parsed into repayDayInt.
        List<String> monthsArrayList = new ArrayList<>();
        monthsArrayList.add(String.valueOf(0));
        monthsArrayList.add(String.valueOf(3));
        monthsArrayList.add(String.valueOf(6));
        monthsArrayList.add(String.valueOf(9));
        ArrayAdapter<String> monthsArray = new ArrayAdapter<>(getActivity(), R.layout.layout_spinner, R.id.txt, monthsArrayList);
        monthSpinner.setAdapter(monthsArray);
        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                repayMonth = parent.getItemAtPosition(position).toString();
                repayDayInt = Integer.parseInt(repayMonth);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        List<String> yearsArrayList = new ArrayList<>();

        // Offers 0 to 30 years. The choice is turned into months, so 5 gives tenureMonths 60.
        for (int i = 0; i < 31; i++) {
            yearsArrayList.add(String.valueOf((i)));
        }

        ArrayAdapter<String> yearsArray = new ArrayAdapter<>(getActivity(), R.layout.layout_spinner, R.id.txt, yearsArrayList);
        yearSpinner.setAdapter(yearsArray);
        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                repayYear = parent.getItemAtPosition(position).toString();
                tenureMonths = Integer.parseInt(repayYear) * 12;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        emiDateText.setOnClickListener(v -> {
            showCalendarDialog();
        });

        // Goes back from the policy layout to the confirmation layout, and only while the policy
        // layout is showing.
        cancelButton.setOnClickListener(v -> {
            if (policyLayout.getVisibility() == View.VISIBLE) {
                policyLayout.setVisibility(View.GONE);

                confirmLoanLayout.setVisibility(View.VISIBLE);

            }

        });

        // Maps purpose codes to labels. The selected label is mapped back to its code, so each
        // label must be unique for the reverse lookup to find one key.
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("0", "Select");
        hashMap.put("1", "Purchase of Mch/Equip(Professionals/Self Employed");
        hashMap.put("101", "Owner/Occupier - Construction of House");
        hashMap.put("102", "Owner/Occupier - Construction of Unit/Villa/THouse");
        hashMap.put("103", "Owner/Occupier - Purchase of new House");
        hashMap.put("104", "Owner/Occupier - Purchase of Unit/Villa/THouse");
        hashMap.put("105", ":Owner/Occupier - Purchase of Established House");
        hashMap.put("106", "Owner/Occupier - Purchase of Established Unit/Villa/THouse");

        // Create an ArrayAdapter using the products array
        String[] productsArray = hashMap.values().toArray(new String[hashMap.size()]);
        // The spinner shows the labels in HashMap iteration order, which is not the order they
        // were put in.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(appContext, android.R.layout.simple_spinner_item, productsArray);

        // Set the dropdown layout style
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        purposeSpinner.setAdapter(adapter);

        // Set an item selection listener for the Spinner
        purposeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Get the selected product
                loanPurpose = purposeSpinner.getSelectedItem().toString();

                // Reverse lookup from the selected label to its code. If no label matches,
                // purposeCode keeps its previous value.
                for (Map.Entry<String, String> loanPurpose : hashMap.entrySet()) {
                    if (loanPurpose.getValue().equals(PreApprovedLoanFragment.this.loanPurpose)) {
                        purposeCode = loanPurpose.getKey();

                    }
                }

                if (loanPurpose.equalsIgnoreCase("Others")) {
                    descriptionEdit.setVisibility(View.VISIBLE);

                } else {
                    descriptionEdit.setVisibility(View.GONE);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Created before the eligibility request runs, because the eligibility reply adds the
        // saving accounts to this list.
        savingAccountList = new ArrayList<>();
        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Get the selected account
                savingAccountNumber = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Opens a date picker on today's date and writes the choice as dd-MM-yyyy for comparison
        // with the server's dob.
        dobEdit.setOnClickListener(view -> {
            // Create a DatePickerDialog
            final Calendar currentDate = Calendar.getInstance();
            int year = currentDate.get(Calendar.YEAR);
            int month = currentDate.get(Calendar.MONTH);
            int dayOfMonth = currentDate.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(appContext, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // DatePicker months are zero-based, so March arrives as 2 and becomes "03".
                    // Days below 10 are zero-padded the same way.
                    month += 1;
                    String monthFormat = "";
                    if (month < 10 && month > 0) {
                        monthFormat = "0" + month;
                    } else {
                        monthFormat = String.valueOf(month);
                    }
                    String dateFormat = "";
                    if (dayOfMonth < 10 && dayOfMonth > 0) {
                        dateFormat = "0" + dayOfMonth;
                    } else {
                        dateFormat = String.valueOf(dayOfMonth);
                    }
                    dobEdit.setError(null);
                    String selectedDate = dateFormat + "-" + monthFormat + "-" + year;
                    dobEdit.setText(selectedDate);
                }
            }, year, month, dayOfMonth);
            datePickerDialog.show();
        });

        // Called last, once every view, listener and the savingAccountList exist, because its
        // reply writes to all of them.
        checkLoanEligibility();

        return rootView;
    }

}
