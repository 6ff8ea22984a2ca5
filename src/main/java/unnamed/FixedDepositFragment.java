/*
 * Runs a multi-step screen that opens a fixed deposit. It loads deposit plans from the server and
 * lets the user pick a debit account, amount, product type, payout frequency and tenure, then asks
 * the server for an enquiry quote. After that it collects nominee details, checks the transaction
 * PIN, sends and verifies an OTP, opens the deposit, registers the nomination and offers a PDF
 * receipt. Each server call goes through ServerRequestTask or DownloadTask, and the reply comes
 * back to responseListener or downloadListener, which route on the source tag and switch which
 * layout is visible. Dialog outcomes return as string tags to alertListener, which chains the
 * receipt download and the PDF prompt. Progress is kept in shared fields, chiefly pageState,
 * tenureMode, tenureTypeFlag, productType and the plan and tenure values.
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
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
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
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * onCreateView registers this fragment as the click listener for every button, link and eye icon,
 * so the id switch in onClick is the single place where each step of the flow is started.
 */
public class FixedDepositFragment extends Fragment implements View.OnClickListener {
    private RelativeLayout recurringDisplayLayout;
    private RadioButton autoRenewRadio;
    TextView nomineeNameDisplay;
    TextView selectTypeText;
    private TextView accountNumberDisplay;
    private RadioGroup fdTypeGroup;
    TextView nomineeDobDisplay;
    private NetworkChecker networkChecker;
    private RadioGroup mainRadioGroup;
    TextView nomineeAddressDisplay;
    private ArrayList<ItemRecord> savingAccounts;
    private RadioGroup tenureGroup;
    TextView nomineeRelationDisplay;
    /**
     * Holds "STDR" or "TDR", set from the two product radios. It filters the plan list in
     * updateTenureUiState and is sent as the product in the enquiry, opening and receipt requests.
     */
    private String productType;
    private RadioGroup tenurePlansGroup;
    TextView guardianNameDisplay;
    private String accountNumber;
    private RadioGroup repayRenewGroup;
    TextView guardianAddressDisplay;
    /**
     * "0" selects the best-plan list and "1" the all-plans list. It is set by the plan load, the
     * plan radio group and the product radio group. Besides filtering, it decides whether a plan's
     * minimum or the years,months,days triple is sent as the tenure.
     */
    private String tenureMode;
    private ServerRequestTask asyncTask;
    /**
     * Set to "1" or "0" by userTypeSpinner's listener. validateNomineeDetails asks for a date of
     * birth and possibly guardian details only when it is "1", and the value is sent as the minor
     * flag in the nomination.
     */
    String isMinor;
    private String actionType;
    private String accountDescription;
    private String mobileNumber;
    /**
     * Parsed from the chosen account's available balance, either by accountSelectListener or, for
     * a single account, by loadSavingAccounts.
     */
    private double availableBalanceValue;
    private Button registerOtpButton;
    private Spinner daysSpinner;
    private EditText otpInput;
    String nomineeName;
    private Spinner monthsSpinner;
    /**
     * Receives the OTP text or userOtp field from the OTP replies, and is set to "1" when the
     * countdown finishes. verifyOtp sends what the user typed, not this value.
     */
    private String otpValue;
    String nomineeAddress;
    private Spinner yearsSpinner;
    private LinearLayout otpRegisterLayout;
    String nomineeAddress2;
    /**
     * Decrypted in onCreateView. If decryption throws before it is assigned it becomes "", so the
     * equalsIgnoreCase calls on it in the product radio listener do not throw.
     */
    private String bankCode;
    private LinearLayout resendOtpLayout;
    String nomineeAddress3;
    private String monthsValue;
    private LinearLayout termsLayout;
    String nomineeAddress4;
    private String yearsValue;
    private String interestRate;
    String nomineeMobile;
    private String amount;
    private String maturityDate;
    String nomineeDob;
    private String bankCustomerNumber;
    private String maturityAmount;
    String nomineeRelation;
    private String daysValue;
    private CoordinatorLayout coordinatorLayout;
    private TextView selectedPlanText;
    private String imeiNumber;
    private NumberPicker planPicker;
    private String userId;
    /**
     * Date window that selectPlan computes from the chosen plan's minimum and maximum in the
     * plan's unit, counted from todayDate.
     */
    Date minDate;
    private int checkedIndex;
    Spinner userTypeSpinner;
    Date maxDate;
    /**
     * Label array parallel to tenurePlans by index. The NumberPicker value is used as an index
     * into both, so the two must be rebuilt together.
     */
    private String[] planLabels;
    /**
     * Must be set before selectPlan runs, because selectPlan's date arithmetic reads its year,
     * month and day. updateTenureUiState assigns it just before selecting the first plan.
     */
    Date todayDate;
    private CheckBox seniorCitizenCheck;
    private CheckBox termsCheck;
    String accountStatus;
    RelativeLayout minorLayout;
    private RelativeLayout mainLayout;
    /**
     * Bounds of the selected plan in its own unit (days, months or years). setupTenureSpinners can
     * narrow these to remainders, so updateTenureUiState reloads them from selectedPlan before
     * building the spinners again.
     */
    int planMin;
    /**
     * Name of the PDF that downloadListener actually wrote, for example "FDSuccessReceipt(1).pdf"
     * when the plain name already existed. showOpenPdfPrompt reuses it to find the file.
     */
    private String receiptFileName;
    TableLayout guardianTable;
    private RelativeLayout paymentOptionsLayout;
    int planMax;
    private String tenureText;
    RelativeLayout nomineeLayout;
    private Button submitButton;
    /**
     * Copies of planMin and planMax taken at the start of setupTenureSpinners, before any
     * narrowing. validateTenure checks the entered total against these untouched bounds.
     */
    int tenureMin;
    private String branchCode;
    private Button addSubmitButton;
    int tenureMax;
    private String branchName;
    private String dobDisplayText;
    private String beneficiaryAccount;
    /**
     * The nominee's date of birth as day, month and year digits with no separators, built in
     * showDatePicker. It is passed to isAdult and sent in the nomination request.
     */
    private String nomineeDobRaw;
    private TextView otpDescriptionText;
    private AlertDialog pdfDialog;
    Spinner nomineeRelationSpinner;
    private TextView maturityDateDisplay;
    private AlertDialog successDialog;
    Spinner nomineePrintSpinner;
    private TextView depositTypeDisplay;
    private AlertDialog responseDialog;
    /**
     * Holds "Y" or "N" and starts as "N". The print spinner listener maps its Yes/No choice into
     * this flag, which is sent with the nomination.
     */
    String nomineePrintFlag;
    private TextView tenureNoteText;
    TextView timerText;
    private TextView debitAccountDisplay;
    private TextView accountTypeDisplay;
    ImageView otpEyeHideIcon;
    ImageView otpEyeShowIcon;
    private TextView amountDisplay;
    private EditText tpinInput;
    private TextView tenureDisplay;
    EditText nomineeNameInput;
    private EditText tenureDaysInput;
    private TextView interestRateDisplay;
    EditText nomineeAddressInput;
    TableLayout tenureTable;
    private TextView maturityAmountDisplay;
    EditText nomineeAddress2Input;
    TableLayout tenurePlansTable;
    private Button confirmButton;
    EditText nomineeAddress3Input;
    private Button tpinSubmitButton;
    private Button cancelButton;
    EditText nomineeAddress4Input;
    private LinearLayout tpinLayout;
    private RadioButton openNewAccountRadio;
    EditText nomineeMobileInput;
    private LinearLayout tenureLayout;
    private RadioButton maturityAccountRadio;
    EditText guardianNameInput;
    private LinearLayout tenureInDaysLayout;
    private String themeColor;
    private RadioButton standardDepositRadio;
    EditText guardianAddressInput;
    private LinearLayout selectTenureLayout;
    /**
     * Is "first" while the entry form is showing and becomes "second" after an enquiry quote or
     * after the nominee fields are saved. handleBack returns to the form when it is "second" and
     * pops the fragment otherwise. Every server reply resets it to "first" before routing, so
     * during the OTP step the back action leaves the screen.
     */
    private String pageState;
    private RadioButton tdrRadio;
    EditText guardianAddress2Input;
    private LinearLayout tenureSwitchLayout;
    private EditText amountInput;
    private RadioButton tenureInDayRadio;
    EditText guardianAddress3Input;
    private LinearLayout specialTenureLayout;
    private RadioButton tenureInYearRadio;
    EditText guardianMobileInput;
    private ImageView tpinEyeShowIcon;
    private Context context;
    private RadioButton bestPlanRadio;
    TextView nomineeDobText;
    private ImageView tpinEyeHideIcon;
    private UiHelper viewHelper;
    private RadioButton allPlansRadio;
    TextView guardianMobileDisplay;
    TextView interestRateLink;
    private RelativeLayout amountLayout;
    private RadioButton repayPrincipalRadio;
    TextView nomineeMobileDisplay;
    TextView termsLink;
    /**
     * Counts replies from verifyOTP_MOB whose OtpSuccess is false. verifyOtp stops sending
     * requests once it reaches 3 and shows the attempts error instead.
     */
    private int otpAttempts = 0;
    String tenureMeasure = "";
    /**
     * Years, months and days from the spinners converted to a day count by validateTenure, with
     * 365 days a year and 30 days a month.
     */
    int enteredTenureDays = 0;
    /**
     * Minimum of the last selected plan whose bestPlanFlag is non-zero, and 0 until such a plan is
     * chosen. A plan with flag 0 leaves it unchanged. In best-plan mode a non-zero value is sent
     * as the tenure instead of the spinner triple.
     */
    int selectedPlanTenure = 0;
    /**
     * Index of the chosen debit account, or -1 when none is chosen. It is passed to the account
     * picker so the current choice can be shown.
     */
    private int selectedAccountIndex = -1;
    /**
     * One of the payout spinner labels, starting at "On Maturity". It is matched against each
     * plan's payout flag for TDR plans and is cleared by fetchDepositEnquiry for STDR.
     */
    private String payoutFrequency = "";
    /**
     * Only one countdown exists at a time. startOtpCountdown, handleBack and onDestroy each cancel
     * the current one.
     */
    CountDownTimer otpTimer = null;
    String guardianMobile = "";
    String guardianName = "";
    String guardianDetail = "";
    String guardianAddress = "";
    String guardianAddress2 = "";
    String guardianAddress3 = "";
    /**
     * The plans that passed the current product, mode and payout filter, sorted by minimum. The
     * NumberPicker and selectPlan index into this list.
     */
    ArrayList<RequestParams> tenurePlans = new ArrayList<>();
    /**
     * Every plan from the last getOpenAccountListCheck reply. It is cleared and refilled on each
     * reply, so a senior-citizen refresh replaces the plans instead of adding to them.
     */
    ArrayList<RequestParams> allPlansList = new ArrayList<>();
    /**
     * "1" when the tenure is typed as a day count in tenureDaysInput, "0" when it comes from the
     * spinners. Every place that builds a tenure checks this flag before tenureMode, so the typed
     * count wins.
     */
    String tenureTypeFlag = "0";
    String repayPrincipalCode = "0";
    String autoRenewCode = "0";
    /**
     * The last tenure string sent, for example "1,2,5" for the spinner triple or "400" for a typed
     * day count. handleDepositCreated and the success dialog reuse it in typed-day mode.
     */
    String tenureRequestValue = "0";
    /**
     * Raw JSON of the successful opening reply. It is kept because the success dialog is built
     * only after the nomination reply, when this response is no longer at hand.
     */
    String depositResponse = "";
    /**
     * Set when the plan list holds a best plan (flag 1) whose account type is not TDR. It decides
     * the starting tenureMode and whether the STDR radio selects best plans.
     */
    boolean hasBestPlan = false;
    /**
     * Set when a TDR plan carries best-plan flag 1. When it is false, choosing TDR hides the plan
     * radios and shows the tenure spinners.
     */
    boolean hasTdrBestPlan = false;
    /**
     * requestOTPTime echoed by sendOTPServer_MOB. verifyOtp sends it back, so it stays empty until
     * an OTP has been sent through that call.
     */
    private String otpRequestTime = "";
    /**
     * Stays null until selectPlan first runs. updateTenureUiState reads its bounds right after
     * selectPlan(0).
     */
    private RequestParams selectedPlan = null;

    // -------------------------------------------------------------------------
    // Receivers
    // -------------------------------------------------------------------------

    private final BroadcastReceiver otpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // requireNonNull makes a broadcast without an action throw here rather than inside the
            // comparison. The filter registered in onResume admits only the "otp" action, and the
            // "message" extra is copied into the OTP field as received.
            String action = intent.getAction();
            Objects.requireNonNull(action);
            if (action.equalsIgnoreCase("otp")) {
                String otpReceived = intent.getStringExtra("message");
                otpInput.setText(otpReceived);
            }
        }
    };

    /**
     * Receives the tag passed along with each dialog. The tag strings used across this class are
     * the ones branched on here, so a new tag falls into the final branch and pops the fragment.
     */
    private final StringCallback alertListener = new StringCallback() {
        @Override
        public void accept(String message) {
            // LOGOUT pops the fragment and then restarts at SSS with a cleared task. The two
            // nomination tags pop the fragment and open HomeMainActivity. The receipt tag starts
            // the download, PDF opens the viewer prompt, INTERNET and FAIL keep the user on the
            // screen, and any other tag pops the fragment.
            if (message.equalsIgnoreCase("LOGOUT")) {
                getActivity().getSupportFragmentManager().popBackStack();
                logout();
            } else if (!message.equalsIgnoreCase("SUCCESS_NOMINEE") && !message.equalsIgnoreCase("FAILURE_NOMINEE")) {
                if (message.equalsIgnoreCase("SUCCESS_DOWNLOAD_RECEIPT")) {
                    downloadReceipt();
                } else if (message.equalsIgnoreCase("PDF")) {
                    showOpenPdfPrompt();
                } else if (!message.equalsIgnoreCase("INTERNET") && !message.equalsIgnoreCase("FAIL")) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            } else {
                getActivity().getSupportFragmentManager().popBackStack();
                Intent intent = new Intent(context, HomeMainActivity.class);
                startActivity(intent);
            }
            // These resets run after every tag, including INTERNET and FAIL, so the amount, the
            // typed day count and all three spinners return to their first entries even when the
            // user stays on the screen.
            amountInput.setText("");
            tenureDaysInput.setText("");
            monthsSpinner.setSelection(0);
            daysSpinner.setSelection(0);
            yearsSpinner.setSelection(0);
        }
    };

    private final AccountSelectListener accountSelectListener = new AccountSelectListener() {
        @Override
        public void onAccountSelected(RequestParams request) {
            DialogHelper.dismissAlertDialog();
            // The picker passes the index as a string, so parseInt throws if it is not numeric.
            // The index is stored so that the next opening of the picker can mark the current
            // account.
            selectedAccountIndex = Integer.parseInt(request.getSelectedIndex());
            accountNumber = request.getAccountNumber();
            String balanceAmount = request.getAvailableBalance().trim();
            accountDescription = request.getAccountType();
            // parseDouble throws NumberFormatException on a balance that is empty or not numeric
            // after trimming, so the picker must supply numeric balances.
            availableBalanceValue = Double.parseDouble(balanceAmount);
            accountStatus = request.getAccountStatus();
            accountNumberDisplay.setText(request.getAccountNumber());
            // The amount section is shown only after an account is chosen, here or through the
            // single-account path in loadSavingAccounts.
            amountLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAccountUnselected(RequestParams request) {
        }
    };

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // Registered in onCreateView for CONNECTIVITY_ACTION. Only a missing or disconnected
            // active network raises the INTERNET dialog, and regaining a connection shows nothing.
            NetworkInfo ni = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            boolean isConnected = ni != null && ni.isConnected();
            if (!isConnected) {
                DialogHelper.showResponseWithBankError(alertListener, viewHelper, themeColor, ctx,
                        getString(R.string.netconnect), "INTERNET");
            }
        }
    };

    private final ApiResponseListener responseListener = new ApiResponseListener() {
        @Override
        public void onError(String errorMsg) {
            // Re-enables the buttons that some requests disable before sending, so a failed call
            // leaves the screen usable again.
            DialogHelper.dismissProgressDialog();
            submitButton.setEnabled(true);
            registerOtpButton.setEnabled(true);
            confirmButton.setEnabled(true);
            DialogHelper.showResponseWithBankError(alertListener, viewHelper, themeColor, context, errorMsg, "ERROR");
        }

        @Override
        public void onResponse(String response, String source) {
            // Splits at the first space only, so element 1 is the message after the leading
            // keyword. For example "ALERT: Invalid amount" gives "ALERT:" and "Invalid amount",
            // and the later replace(":", "") removes any colons left in the message.
            String[] splitString = response.split(" ", 2);
            String alertCheck = response;
            submitButton.setEnabled(true);
            registerOtpButton.setEnabled(true);
            pageState = "first";
            confirmButton.setEnabled(true);
            DialogHelper.dismissProgressDialog();

            if (response.length() > 0) {
                // A five-character reply such as "ERROR" is used whole, and a longer reply keeps
                // only its first seven characters. "SUCCESS: done" yields "SUCCESS" and "ALERT: x"
                // yields "ALERT: ", while a JSON body yields something like {"fundT that matches
                // none of the keyword tests below.
                if (response.length() == 5) {
                    alertCheck = response.substring(0, 5);
                } else {
                    alertCheck = response.substring(0, Math.min(7, response.length()));
                }
            }

            // The keyword tests run before any source-specific parsing, so a SUCCESS, ALERT, ERROR
            // or OTP reply never reaches the JSON branches. A success for check_TPIN_MOB goes
            // straight to openDeposit and keeps the progress dialog up.
            if (alertCheck.toLowerCase().contains("SUCCESS".toLowerCase())) {
                if (source.equalsIgnoreCase("check_TPIN_MOB")) {
                    DialogHelper.showProgressDialog(context);
                    openDeposit();
                } else {
                    DialogHelper.showResponseWithBankError(alertListener, viewHelper, themeColor, context, response, "SUCCESS");
                }
            } else if (alertCheck.toLowerCase().contains("ALERT".toLowerCase())) {
                // A bad request or session timeout logs the user out whatever call produced it.
                if (response.contains("BAD REQUEST") || response.contains("SESSION TIMEOUT")) {
                    DialogHelper.showResponseWithBankError(alertListener, viewHelper, themeColor, context, (splitString.length > 1 ? splitString[1] : response).replace(":", ""), "LOGOUT");
                } else if (source.equalsIgnoreCase("check_TPIN_NEW_MOB") || source.equalsIgnoreCase("check_TPIN_MOB")) {
                    if (response.contains("TPIN has been Locked")) {
                        DialogHelper.showResponseWithBankError(alertListener, viewHelper, themeColor, context, (splitString.length > 1 ? splitString[1] : response).replace(":", ""), "ALERT");
                    } else {
                        DialogHelper.showResponseWithBankError(alertListener, viewHelper, themeColor, context, (splitString.length > 1 ? splitString[1] : response).replace(":", ""), "FAIL");
                    }
                } else if (source.equalsIgnoreCase("openNewRD_FDAccount_MOB") && response.contains("Deposit creation")) {
                    DialogHelper.showResponseWithBankError(alertListener, viewHelper, themeColor, context, splitString.length > 1 ? splitString[1] : response, "FAIL");
                } else if (source.equalsIgnoreCase("openNewRD_FDAccountEnquiry_MOB")) {
                    DialogHelper.showResponseWithBankError(alertListener, viewHelper, themeColor, context, splitString.length > 1 ? splitString[1] : response, "FAIL");
                } else if (source.equalsIgnoreCase("accountOnlineNomination_MOB")) {
                    DialogHelper.showResponseWithBankError(alertListener, viewHelper, themeColor, context, splitString.length > 1 ? splitString[1] : response, "FAILURE_NOMINEE");
                } else {
                    DialogHelper.showResponseWithBankError(alertListener, viewHelper, themeColor, context, (splitString.length > 1 ? splitString[1] : response).replace(":", ""), "ALERT");
                }
            } else if (alertCheck.toLowerCase().contains("ERROR".toLowerCase())) {
                DialogHelper.showResponseWithBankError(alertListener, viewHelper, themeColor, context, response, "ERROR");
            } else if (!source.equalsIgnoreCase("verifyOTP_MOB") && alertCheck.toLowerCase().contains("OTP".toLowerCase())) {
                // Keeps the text after the first colon, so a reply like "OTP : value" gives
                // "value". The reply must contain a colon, otherwise indexing element 1 throws.
                otpValue = response.split(":")[1].trim();
                mainLayout.setVisibility(View.GONE);
                recurringDisplayLayout.setVisibility(View.GONE);
                otpRegisterLayout.setVisibility(View.VISIBLE);
                nomineeLayout.setVisibility(View.GONE);
                tpinLayout.setVisibility(View.GONE);
                startOtpCountdown();
                otpInput.setText("");
            } else if (source.equalsIgnoreCase("openNewRD_FDAccount_MOB")) {
                try {
                    // beneficiaryAccountNumber is the newly opened deposit account.
                    // submitNomination uses it as the nominated account and the receipt uses it as
                    // the beneficiary, so a parse failure returns before any nomination is sent.
                    JSONObject fundTransferJson = new JSONObject(response).getJSONObject("fundTransferDTO");
                    beneficiaryAccount = fundTransferJson.getString("beneficiaryAccountNumber");
                } catch (JSONException e) {
                    DialogHelper.showResponseWithBankError(alertListener, viewHelper, themeColor, context, getString(R.string.somethingwrongdata), "ERROR");
                    return;
                }
                handleDepositCreated(response);
            } else if (source.equalsIgnoreCase("openNewRD_FDAccountEnquiry_MOB")) {
                try {
                    JSONObject jsonTransData = new JSONObject(response).getJSONObject("fundTransferDTO");
                    debitAccountDisplay.setText(jsonTransData.getString("accountNumber"));
                    accountTypeDisplay.setText(accountDescription);
                    amountDisplay.setText(jsonTransData.getString("transferAmount"));
                    // The tenure label follows the same precedence as the request: a typed day
                    // count is shown as the server returned it, best-plan mode appends " Days",
                    // and otherwise the spinner years, months and days fill the display template.
                    if (tenureTypeFlag != null && tenureTypeFlag.equalsIgnoreCase("1")) {
                        tenureText = jsonTransData.getString("tenure");
                    } else if (tenureMode.equalsIgnoreCase("0")) {
                        tenureText = jsonTransData.getString("tenure") + " Days";
                    } else {
                        tenureText = getString(R.string.text_tenure_display_FD, yearsValue, monthsValue, daysValue);
                    }
                    tenureDisplay.setText(tenureText);
                    depositTypeDisplay.setText(getString(R.string.tfixeddeposit));
                    interestRate = UiHelper.formatRate(jsonTransData.optString("rateOfInterest"));
                    interestRateDisplay.setText(interestRate);
                    maturityAmount = jsonTransData.getString("maturityAmount");
                    maturityAmountDisplay.setText(maturityAmount);
                    maturityDate = jsonTransData.getString("maturityDate");
                    maturityDateDisplay.setText(maturityDate);
                    // Swapping to the confirmation layout and setting pageState to "second" makes
                    // the back icon return to the entry form instead of leaving the screen.
                    recurringDisplayLayout.setVisibility(View.VISIBLE);
                    mainLayout.setVisibility(View.GONE);
                    pageState = "second";
                } catch (JSONException e) {
                    DialogHelper.showResponseWithBankError(alertListener, viewHelper, themeColor, context, getString(R.string.somethingwrongdata), "ERROR");
                }
            } else if (source.equalsIgnoreCase("sendOTP_New_MOB")) {
                try {
                    JSONObject jsonData = new JSONObject(response).getJSONObject("mobUserOTP");
                    // The OTP reply is accepted only if its customer number matches the decrypted
                    // one, and a mismatch forces a logout. Any exception, including a missing
                    // mobUserOTP object, is shown with the FAIL tag.
                    if (bankCustomerNumber.equalsIgnoreCase(jsonData.optString("bankCustomerNumber"))) {
                        otpValue = jsonData.optString("userOtp");
                        mainLayout.setVisibility(View.GONE);
                        recurringDisplayLayout.setVisibility(View.GONE);
                        otpRegisterLayout.setVisibility(View.VISIBLE);
                        tpinLayout.setVisibility(View.GONE);
                        nomineeLayout.setVisibility(View.GONE);
                        startOtpCountdown();
                        otpInput.setText("");
                    } else {
                        DialogHelper.showResponseWithBankError(alertListener, viewHelper, themeColor, context, getString(R.string.somethingwrongdata), "LOGOUT");
                    }
                } catch (Exception ignored) {
                    DialogHelper.showResponseWithBankError(alertListener, viewHelper, themeColor, context, getString(R.string.somethingwrongdata), "FAIL");
                }
            } else if (source.equalsIgnoreCase("sendOTPServer_MOB")) {
                try {
                    JSONObject jsonData = new JSONObject(response).getJSONObject("mobUserOTP");
                    if (bankCustomerNumber.equalsIgnoreCase(jsonData.optString("bankCustomerNumber"))) {
                        // This variant also keeps requestOTPTime, which verifyOtp must send back.
                        // The sendOTP_New_MOB branch above leaves otpRequestTime unchanged.
                        otpRequestTime = jsonData.optString("requestOTPTime");
                        otpValue = jsonData.optString("userOtp");
                        mainLayout.setVisibility(View.GONE);
                        recurringDisplayLayout.setVisibility(View.GONE);
                        otpRegisterLayout.setVisibility(View.VISIBLE);
                        tpinLayout.setVisibility(View.GONE);
                        nomineeLayout.setVisibility(View.GONE);
                        startOtpCountdown();
                        otpInput.setText("");
                    } else {
                        DialogHelper.showResponseWithBankError(alertListener, viewHelper, themeColor, context, getString(R.string.somethingwrongdata), "LOGOUT");
                    }
                } catch (Exception ignored) {
                    DialogHelper.showResponseWithBankError(alertListener, viewHelper, themeColor, context, getString(R.string.somethingwrongdata), "FAIL");
                }
            } else if (source.equalsIgnoreCase("verifyOTP_MOB")) {
                try {
                    JSONObject jsonData = new JSONObject(response);
                    // A true OtpSuccess opens the deposit. A false value counts toward the
                    // three-attempt limit enforced in verifyOtp.
                    if (jsonData.getBoolean("OtpSuccess")) {
                        viewHelper.hideKeyboard(context);
                        resubmitFdOpeningAction();
                    } else {
                        otpAttempts++;
                        DialogHelper.showResponseWithBankError(alertListener, viewHelper, themeColor, context, getString(R.string.err_msg_sameotp), "FAIL");
                    }
                } catch (JSONException e) {
                    DialogHelper.showResponseWithBankError(alertListener, viewHelper, themeColor, context, getString(R.string.somethingwrongdata), "FAIL");
                    e.getMessage();
                }
            } else if (source.equalsIgnoreCase("getOpenAccountListCheck")) {
                try {
                    // Flags and list are reset before parsing, so each reply fully replaces the
                    // previous plan set. Missing fields fall back to the optX defaults, such as
                    // measure "DAYS" and rate "0".
                    hasBestPlan = false;
                    hasTdrBestPlan = false;
                    allPlansList.clear();
                    JSONArray jsArray = new JSONObject(response).getJSONArray("openAccountSlabList");
                    for (int i = 0; i < jsArray.length(); i++) {
                        JSONObject jsData = jsArray.getJSONObject(i);
                        RequestParams tenureObj = new RequestParams();
                        tenureObj.setOpenAccountId(jsData.optInt("openAccountId", 0));
                        tenureObj.setMin(jsData.optInt("min", 0));
                        tenureObj.setMax(jsData.optInt("max", 0));
                        tenureObj.setSlabValue(jsData.optInt("slabValue", 0));
                        tenureObj.setAccountType(jsData.optString("accountType", ""));
                        tenureObj.setAccountTypeCode(String.valueOf(jsData.optInt("accountTypeCode", 0)));
                        tenureObj.setSubAccountTypeCode(jsData.optInt("subAccountTypeCode", 0));
                        tenureObj.setUserType(jsData.optInt("userType", 0));
                        tenureObj.setMeasure(jsData.optString("measure", "DAYS"));
                        tenureObj.setInterestRate(jsData.optString("int_rate", "0"));
                        tenureObj.setTenure(jsData.optString("tenure", "0"));
                        tenureObj.setBestPlanFlag(jsData.optInt("bestPlanFlag", 0));
                        tenureObj.setPayoutFlag(jsData.optString("pay_out_flag", ""));
                        // A TDR plan with best-plan flag 1 sets only hasTdrBestPlan, and any other
                        // flag-1 plan sets hasBestPlan. Plans with flag 2 set neither.
                        if (jsData.optString("accountType", "").equalsIgnoreCase("TDR") && jsData.optInt("bestPlanFlag", 0) == 1) {
                            hasTdrBestPlan = true;
                        } else if (jsData.optInt("bestPlanFlag", 0) == 1) {
                            hasBestPlan = true;
                        }
                        allPlansList.add(tenureObj);
                    }
                    // Best-plan mode is chosen only when a non-TDR best plan exists. If parsing
                    // throws partway, the plans read so far stay in allPlansList and
                    // updateTenureUiState is skipped.
                    if (hasBestPlan) {
                        tenureMode = "0";
                        tenurePlansTable.setVisibility(View.VISIBLE);
                    } else {
                        tenureMode = "1";
                        tenurePlansTable.setVisibility(View.GONE);
                    }
                    updateTenureUiState();
                } catch (Exception ignored) {
                }
            } else if (source.equalsIgnoreCase("accountOnlineNomination_MOB")) {
                try {
                    JSONObject nomineeresponses = new JSONObject(response);
                    // The nomination message is wrapped into the "Account Created" dialog, whose
                    // OK button leads on to the deposit success summary.
                    showAccountCreatedDialog(alertListener, viewHelper, source, context,
                            nomineeresponses.optString("NomineeMessage"), "SUCCESS_NOMINEE");
                } catch (Exception e) {
                    e.getMessage();
                }
            } else if (source.equalsIgnoreCase("check_TPIN_NEW_MOB")) {
                try {
                    JSONObject jsonData = new JSONObject(response).getJSONObject("userConfigurationDTO");
                    // A matching customer number moves the flow from TPIN check to sending the
                    // OTP, and a mismatch logs the user out.
                    if (bankCustomerNumber.equalsIgnoreCase(jsonData.optString("bankCustomerNumber"))) {
                        sendOtp();
                    } else {
                        DialogHelper.showResponseWithBankError(alertListener, viewHelper, themeColor, context, getString(R.string.somethingwrongdata), "LOGOUT");
                    }
                } catch (JSONException e) {
                    DialogHelper.showResponseWithBankError(alertListener, viewHelper, themeColor, context, getString(R.string.somethingwrongdata), "FAIL");
                    e.getMessage();
                }
            }
        }
    };

    private final DownloadResponseListener downloadListener = new DownloadResponseListener() {
        @Override
        public void onError(String message) {
            DialogHelper.dismissProgressDialog();
            submitButton.setEnabled(true);
            registerOtpButton.setEnabled(true);
            confirmButton.setEnabled(true);
            DialogHelper.showResponseWithBankError(alertListener, viewHelper, themeColor, context, message, "ERROR");
        }

        @Override
        public void onResponse(String result, String fileName, ByteResponse<byte[]> bytes) {
            // A null result is ignored entirely, so nothing in this method runs for it.
            if (result != null) {
                try {
                    DialogHelper.dismissProgressDialog();
                    String[] splitString = result.split(" ", 2);
                    String alertCheck;
                    // Uses the same prefix test as responseListener. A reply that is neither ERROR
                    // nor ALERT is treated as the PDF body carried in bytes.
                    if (result.length() > 0) {
                        if (result.length() == 5) {
                            alertCheck = result.substring(0, 5);
                        } else {
                            alertCheck = result.substring(0, Math.min(7, result.length()));
                        }
                    } else {
                        alertCheck = result;
                    }

                    if (alertCheck.toLowerCase().contains("ERROR".toLowerCase())) {
                        DialogHelper.showResponseWithBankError(alertListener, viewHelper, themeColor, context, result, "ERROR");
                    } else if (alertCheck.toLowerCase().contains("ALERT".toLowerCase())) {
                        DialogHelper.showResponseWithBankError(alertListener, viewHelper, themeColor, context, (splitString.length > 1 ? splitString[1] : result).replace(":", ""), "ALERT");
                    } else {
                        try {
                            // Two separate streams are opened over the same body bytes: copyStream
                            // fills the app's own file and receiptStream feeds the Downloads copy.
                            InputStream receiptStream = new ByteArrayInputStream(bytes.body());
                            InputStream copyStream = new ByteArrayInputStream(bytes.body());
                            File path = viewHelper.getSaveDirectory(context);
                            receiptFileName = "FDSuccessReceipt.pdf";
                            File file = new File(path, receiptFileName);
                            int count = 0;
                            // Picks the first free name in the save directory. If
                            // "FDSuccessReceipt.pdf" and "FDSuccessReceipt(1).pdf" both exist, the
                            // loop settles on "FDSuccessReceipt(2).pdf".
                            while (file.exists()) {
                                count++;
                                receiptFileName = "FDSuccessReceipt(" + count + ").pdf";
                                file = new File(path, receiptFileName);
                            }
                            try (BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(file))) {
                                byte[] buff = new byte[1024];
                                for (int number; (number = copyStream.read(buff)) != -1; ) {
                                    output.write(buff, 0, number);
                                }
                                output.flush();
                            }
                            receiptStream.close();
                            // On Android 10+ the receipt is also stored in the public Downloads folder
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                try {
                                    ContentValues values = new ContentValues();
                                    Log.i("RR", "Environment.DIRECTORY_PICTURES)" + Environment.DIRECTORY_PICTURES);
                                    Log.i("RR", "Environment.DIRECTORY_DOWNLOADS)" + Environment.DIRECTORY_DOWNLOADS);
                                    Log.i("RR", "Environment.DIRECTORY_DOCUMENTS)" + Environment.DIRECTORY_DOCUMENTS);
                                    Log.i("RR", "Environment.DIRECTORY_DOWNLOADS)" + Environment.DIRECTORY_DOWNLOADS);
                                    // The MediaStore copy is filed under the public Downloads
                                    // folder as application/pdf. A failure there only shows a
                                    // toast, and the success dialog below still appears.
                                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, receiptFileName);
                                    values.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
                                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
                                    Uri uri = context.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
                                    if (uri == null) {
                                        throw new IOException("Fail to create file");
                                    }
                                    OutputStream outputFile = context.getContentResolver().openOutputStream(uri);
                                    byte[] bufferData = new byte[1024];
                                    int rd;
                                    while ((rd = receiptStream.read(bufferData)) != -1) {
                                        outputFile.write(bufferData, 0, rd);
                                    }
                                    outputFile.flush();
                                    outputFile.close();
                                    receiptStream.close();
                                } catch (IOException e) {
                                    Toast.makeText(context, "Fail to create file", Toast.LENGTH_SHORT).show();
                                }
                            }
                            // The dialog's OK sends the PDF tag, which alertListener turns into
                            // showOpenPdfPrompt.
                            showDownloadResponseDialog(alertListener, viewHelper, themeColor, context, getString(R.string.success_downloadfd));
                        } catch (IOException e) {
                            Toast.makeText(context, "Fail to create file", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    DialogHelper.dismissProgressDialog();
                }
            }
        }
    };

    // -------------------------------------------------------------------------
    // Private Helpers
    // -------------------------------------------------------------------------

    private void validateNomineeDetails() {
        // Only a connection status of 0 lets validation go ahead; any other value shows the
        // INTERNET dialog. Checks run in order and the first failing one stops the method, leaving
        // its own message on screen.
        if (networkChecker.getConnectionStatus(context) == 0) {
            viewHelper.hideKeyboard(context);
            if (!InputValidator.validateNomineeName(nomineeNameInput, context, coordinatorLayout)) return;
            if (!InputValidator.validateNomineeAddress(nomineeAddressInput, context, coordinatorLayout)) return;
            if (!InputValidator.validateSelection(nomineeRelation, "Nominee RelationShip", context, coordinatorLayout))
                return;
            if (!InputValidator.validateMobile(nomineeMobileInput, context, coordinatorLayout, " Nominee Mobile Number"))
                return;

            // For a minor nominee the date of birth is required, and guardian name, address and
            // mobile are checked only when isAdult rejects the nominee's date of birth.
            if (isMinor.equalsIgnoreCase("1")) {
                if (!InputValidator.validateDob(nomineeDobText, context, coordinatorLayout)) return;

                if (!viewHelper.isAdult(nomineeDobRaw)) {
                    if (!InputValidator.validateGuardianName(guardianNameInput, context, coordinatorLayout)) return;
                    if (!InputValidator.validateGuardianAddress(guardianAddressInput, context, coordinatorLayout)) return;
                    if (!InputValidator.validateMobile(guardianMobileInput, context, coordinatorLayout, " Gaurdian Mobile Number"))
                        return;
                }
            }
            // Reached only when every check passes. It snapshots the fields and moves on to the
            // TPIN form.
            saveNomineeFields();
        } else {
            DialogHelper.showResponseWithBankError(alertListener, viewHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    private void submitNomination() {
        // Sent after the opening reply, because the nominated account is beneficiaryAccount, the
        // new deposit account taken from that reply.
        if (networkChecker.getConnectionStatus(context) == 0) {
            viewHelper.hideKeyboard(context);
            DialogHelper.showProgressDialog(context);
            RequestParams rP = new RequestParams();
            rP.setBankCustomerNumber(bankCustomerNumber);
            rP.setAccountNumber(beneficiaryAccount);
            rP.setNomineeName(nomineeName);
            rP.setNomineeMobile(nomineeMobile);
            rP.setNomineeDob(nomineeDobRaw);
            rP.setGuardianName(guardianName);
            rP.setGuardianMobile(guardianMobile);
            rP.setMinorFlag(isMinor);
            // The relation label from the spinner is shortened to its code before sending, and
            // labels without a mapping are sent unchanged.
            rP.setNomineeRelation(mapRelationCode(nomineeRelation));
            rP.setNomineePrintFlag(nomineePrintFlag);
            rP.setNominationMode("C");
            // Blank address lines are left unset on the request instead of being sent as empty
            // strings.
            if (nomineeAddress != null && !nomineeAddress.isEmpty()) rP.setNomineeAddress1(nomineeAddress);
            if (nomineeAddress2 != null && !nomineeAddress2.isEmpty()) rP.setNomineeAddress2(nomineeAddress2);
            if (nomineeAddress3 != null && !nomineeAddress3.isEmpty()) rP.setNomineeAddress3(nomineeAddress3);
            if (nomineeAddress4 != null && !nomineeAddress4.isEmpty()) rP.setNomineeAddress4(nomineeAddress4);
            if (guardianAddress != null && !guardianAddress.isEmpty()) rP.setGuardianAddress1(guardianAddress);
            if (guardianAddress2 != null && !guardianAddress2.isEmpty()) rP.setGuardianAddress2(guardianAddress2);
            if (guardianAddress3 != null && !guardianAddress3.isEmpty()) rP.setGuardianAddress3(guardianAddress3);

            asyncTask = new ServerRequestTask(context, responseListener, "https://bank.example/service/accountOnlineNomination_MOB",
                    "accountOnlineNomination_MOB", rP);
            asyncTask.execute(new String[0]);
        } else {
            DialogHelper.showResponseWithBankError(alertListener, viewHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    private void verifyTpin() {
        if (networkChecker.getConnectionStatus(context) == 0) {
            // The TPIN is validated locally before the submit button is disabled. A failed local
            // check therefore leaves the button usable and sends nothing.
            if (!InputValidator.validateTpin(tpinInput, context, coordinatorLayout)) return;

            String txnTPIN = tpinInput.getText().toString().trim();
            tpinSubmitButton.setEnabled(false);
            DialogHelper.showProgressDialog(context);
            viewHelper.hideKeyboard(context);

            RequestParams rP = new RequestParams();
            rP.setBankCustomerNumber(bankCustomerNumber);
            rP.setTpin(txnTPIN);
            rP.setTpinPurpose("Transaction");

            asyncTask = new ServerRequestTask(context, responseListener, "https://bank.example/service/check_TPIN_NEW_MOB",
                    "check_TPIN_NEW_MOB", rP);
            asyncTask.execute(new String[0]);
        } else {
            DialogHelper.showResponseWithBankError(alertListener, viewHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    private void downloadReceipt() {
        if (networkChecker.getConnectionStatus(context) == 0) {
            // Triggered by the SUCCESS_DOWNLOAD_RECEIPT tag. It builds the receipt request from
            // the values captured during the enquiry and opening, and the reply goes to
            // downloadListener.
            registerOtpButton.setEnabled(false);
            DialogHelper.showProgressDialog(context);
            Log.i("RR", "TESTTTTTTT");

            RequestParams rP = new RequestParams();
            rP.setBankCustomerNumber(bankCustomerNumber);
            rP.setInterestRate(interestRate);
            rP.setTenure(tenureText);
            rP.setMaturityAmount(maturityAmount);
            String formattedCurrentDate = DateUtil.formatDateByType("FromDateForReceipt");
            SimpleDateFormat formatReceived = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            SimpleDateFormat formatSend = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // The enquiry reply supplies maturityDate as dd/MM/yyyy and the receipt call wants
            // yyyy-MM-dd. formatDate returns null when the text does not parse, and that null is
            // what gets set.
            rP.setMaturityDate(formatDate(maturityDate, formatReceived, formatSend));
            rP.setBeneficiaryAccount(beneficiaryAccount);
            rP.setBranchCode(branchCode);
            rP.setFromDate(formattedCurrentDate);
            rP.setBranchName(branchName);
            rP.setProductType(productType);
            rP.setAmount(amount);
            rP.setPayoutFlag(payoutFrequency);
            rP.setAccountNumber(accountNumber);
            rP.setAccountType(productType);

            new DownloadTask(context, downloadListener, "https://bank.example/service/downloadFDRDStatement_MOB",
                    "downloadFDRDStatement_MOB", rP).execute(new String[0]);
        } else {
            DialogHelper.showResponseWithBankError(alertListener, viewHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    private void loadSavingAccounts() {
        // Reads the stored login response and re-encrypts the mobile number and token with the key
        // built from the key seed and the device id digest. It then decrypts the mobile number
        // back for the masked OTP hint.
        String responses = AppUtilsHolder.getLoginResponse(context);
        savingAccounts = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(responses);
            CryptoHelper cryptoHelper = new CryptoHelper();
            String mbNumber = cryptoHelper.encrypt(jsonObject.optString("mobileNumber"),
                    CryptoHelper.buildKey(AppUtilsHolder.getKeySeed(context), UiHelper.digest(UiHelper.getDeviceId(context))));
            AppUtilsHolder.setMobileNumber(context, mbNumber);
            String token = cryptoHelper.encrypt(jsonObject.getString("token"),
                    CryptoHelper.buildKey(AppUtilsHolder.getKeySeed(context), UiHelper.digest(UiHelper.getDeviceId(context))));
            AppUtilsHolder.setToken(context, token);
            mobileNumber = cryptoHelper.decrypt(AppUtilsHolder.getMobileNumber(context),
                    CryptoHelper.buildKey(AppUtilsHolder.getKeySeed(context), UiHelper.digest(UiHelper.getDeviceId(context))));
            showMaskedMobile();

            JSONArray jsonArray = jsonObject.getJSONArray("openSavingAccounts");
            // The account list is used only if the imei in the login response matches the
            // decrypted one, and a mismatch forces a logout.
            if (jsonObject.getString("imeiNumber").equalsIgnoreCase(imeiNumber)) {
                if (jsonArray.length() > 0) {
                    // With exactly one account it is preselected and the amount section is shown,
                    // so the user need not open the picker.
                    if (jsonArray.length() == 1) {
                        selectedAccountIndex = 0;
                        accountNumber = jsonArray.getJSONObject(0).getString("accountNumber").trim();
                        String balance = jsonArray.getJSONObject(0).getString("availableBalance").trim();
                        accountDescription = jsonArray.getJSONObject(0).getString("accountDescription").trim();
                        availableBalanceValue = Double.parseDouble(balance);
                        accountStatus = jsonArray.getJSONObject(0).getString("accountStatus").trim();
                        accountNumberDisplay.setText(accountNumber);
                        amountLayout.setVisibility(View.VISIBLE);
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ItemRecord accountItem = new ItemRecord();
                        JSONObject jsonObjectAccount = jsonArray.getJSONObject(i);
                        accountItem.setAccountNumber(jsonObjectAccount.getString("accountNumber").trim());
                        accountItem.setAccountDescription(jsonObjectAccount.optString("accountDescription").trim());
                        accountItem.setAccountName(jsonObjectAccount.optString("accountDescription").trim());
                        accountItem.setApprovedAmount(jsonObjectAccount.getString("approvedAmount").trim());
                        accountItem.setCurrentBalance(jsonObjectAccount.getString("currentBalance").trim());
                        accountItem.setAvailableBalance(jsonObjectAccount.getString("availableBalance").trim());
                        accountItem.setAccountStatus(jsonObjectAccount.getString("accountStatus").trim());
                        accountItem.setBranchCode(jsonObjectAccount.getString("branchCode").trim());
                        accountItem.setProductCode(jsonObjectAccount.optString("productCode"));
                        accountItem.setAccountTypeCode(jsonObjectAccount.optString("accountTypeCode"));
                        accountItem.setTotalAmount(jsonObjectAccount.optString("totalAmount"));
                        savingAccounts.add(accountItem);
                    }
                } else {
                    // With no accounts a single placeholder entry with a zero balance is added, so
                    // the picker still has a row to show.
                    ItemRecord accountItem = new ItemRecord();
                    accountItem.setAccountNumber(getString(R.string.noaccountnumber));
                    accountItem.setAvailableBalance("0");
                    savingAccounts.add(accountItem);
                }
            } else {
                DialogHelper.showResponseWithBankError(alertListener, viewHelper, themeColor, context, getString(R.string.somethingwrongdata), "LOGOUT");
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The amount is read from the input here and reused later by openDeposit and the receipt, so
     * edits made after the quote are not sent.
     */
    private void fetchDepositEnquiry() {
        if (networkChecker.getConnectionStatus(context) == 0) {
            DialogHelper.showProgressDialog(context);
            amount = amountInput.getText().toString().trim();

            String tenure;
            // Tenure precedence: a typed day count first, then a best-plan minimum when one is
            // set, and otherwise "years,months,days", for example "1,2,5".
            if (tenureTypeFlag != null && tenureTypeFlag.equalsIgnoreCase("1")) {
                tenure = tenureDaysInput.getText().toString();
            } else if (tenureMode.equalsIgnoreCase("0") && selectedPlanTenure != 0) {
                tenure = String.valueOf(selectedPlanTenure);
            } else {
                tenure = yearsValue + "," + monthsValue + "," + daysValue;
            }
            tenureRequestValue = tenure;

            // STDR has no payout choice, so payoutFrequency is cleared and the enquiry, opening
            // and receipt all send an empty payout.
            if (productType.equalsIgnoreCase("STDR")) {
                payoutFrequency = "";
            }

            RequestParams rP = new RequestParams();
            rP.setBankCustomerNumber(bankCustomerNumber);
            rP.setAccountNumber(accountNumber);
            rP.setAmount(amount);
            rP.setTenure(tenureRequestValue);
            rP.setProductType(productType);
            rP.setPayoutFlag(payoutFrequency);
            rP.setCustomerType(AppUtilsHolder.getCustomerType(context));
            rP.setDepositCategory("FD");
            rP.setSeniorCitizen(seniorCitizenCheck.isChecked());

            asyncTask = new ServerRequestTask(context, responseListener, "https://bank.example/service/openNewRD_FDAccountEnquiry_MOB",
                    "openNewRD_FDAccountEnquiry_MOB", rP);
            asyncTask.execute(new String[0]);
        } else {
            DialogHelper.showResponseWithBankError(alertListener, viewHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    private void openDeposit() {
        // Reached after the TPIN and OTP steps. It sends the quoted rate, maturity amount and
        // maturity date from the enquiry reply together with the amount captured at enquiry time.
        if (networkChecker.getConnectionStatus(context) == 0) {
            registerOtpButton.setEnabled(false);
            DialogHelper.showProgressDialog(context);

            // The tenure is rebuilt with the same precedence as fetchDepositEnquiry, so the
            // opening request carries the tenure that was quoted unless the inputs changed in
            // between.
            String tenure;
            if (tenureTypeFlag != null && tenureTypeFlag.equalsIgnoreCase("1")) {
                tenure = tenureDaysInput.getText().toString();
            } else if (tenureMode.equalsIgnoreCase("0") && selectedPlanTenure != 0) {
                tenure = String.valueOf(selectedPlanTenure);
            } else {
                tenure = yearsValue + "," + monthsValue + "," + daysValue;
            }
            tenureRequestValue = tenure;

            RequestParams rP = new RequestParams();
            rP.setBankCustomerNumber(bankCustomerNumber);
            rP.setAccountNumber(accountNumber);
            rP.setAmount(amount);
            rP.setTenure(tenureRequestValue);
            rP.setCustomerType(AppUtilsHolder.getCustomerType(context));
            rP.setProductType(productType);
            rP.setDepositCategory("FD");
            rP.setSeniorCitizen(seniorCitizenCheck.isChecked());
            rP.setInterestRate(interestRate);
            rP.setPayoutFlag(payoutFrequency);
            rP.setMaturityDate(maturityDate);
            rP.setMaturityAmount(maturityAmount);

            asyncTask = new ServerRequestTask(context, responseListener, "https://bank.example/service/openNewRD_FDAccount_MOB",
                    "openNewRD_FDAccount_MOB", rP);
            asyncTask.execute(new String[0]);
        } else {
            // The check_TPIN_MOB path shows a progress dialog before calling here, so the offline
            // branch dismisses it before reporting the network error.
            DialogHelper.dismissProgressDialog();
            DialogHelper.showResponseWithBankError(alertListener, viewHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    private void openRateOfInterest() {
        // Opens PriPolicyAct with the "rateofInterest" marker in the FromWhichPage extra.
        Intent intent = new Intent(context, PriPolicyAct.class);
        intent.putExtra("FromWhichPage", "rateofInterest");
        startActivity(intent);
    }

    private void sendOtp() {
        if (networkChecker.getConnectionStatus(context) == 0) {
            CryptoHelper cryptoHelper = new CryptoHelper();
            try {
                // The customer number is decrypted again because the OTP reply is compared against
                // it. A failed decryption is ignored and the previous value is kept.
                bankCustomerNumber = cryptoHelper.decrypt(AppUtilsHolder.getBankCustomerNumber(context),
                        CryptoHelper.buildKey(AppUtilsHolder.getKeySeed(context), UiHelper.digest(UiHelper.getDeviceId(context))));
            } catch (Exception ignored) {
            }
            pageState = "first";
            // Confirm stays disabled until a reply or error re-enables it. The OTP purpose and
            // timestamp go with the request, and the reply is handled in the sendOTPServer_MOB
            // branch.
            confirmButton.setEnabled(false);
            viewHelper.hideKeyboard(context);

            RequestParams rP = new RequestParams();
            rP.setMobileNumber(mobileNumber);
            rP.setBankCustomerNumber(bankCustomerNumber);
            DialogHelper.showProgressDialog(context);
            rP.setImeiNumber(imeiNumber);
            rP.setRequestTime(UiHelper.getCurrentTimestamp());
            rP.setOtpPurpose("CreateFixedDeposit");

            asyncTask = new ServerRequestTask(context, responseListener, "https://bank.example/service/sendOTPServer_MOB",
                    "sendOTPServer_MOB", rP);
            asyncTask.execute(new String[0]);
        } else {
            DialogHelper.showResponseWithBankError(alertListener, viewHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    private void verifyOtp() {
        if (networkChecker.getConnectionStatus(context) == 0) {
            CryptoHelper cryptoHelper = new CryptoHelper();
            try {
                bankCustomerNumber = cryptoHelper.decrypt(AppUtilsHolder.getBankCustomerNumber(context),
                        CryptoHelper.buildKey(AppUtilsHolder.getKeySeed(context), UiHelper.digest(UiHelper.getDeviceId(context))));
            } catch (Exception ignored) {
            }

            // Three rejected OTPs block further verification for this fragment's lifetime. The
            // counter is not reset on resend.
            if (otpAttempts < 3) {
                String enteredOtp = otpInput.getText().toString().trim();
                // Empty input and input shorter than six digits are rejected locally with
                // different messages. The input filter already stops entry at six digits.
                if (enteredOtp.isEmpty()) {
                    InputValidator.highlightField(otpInput, context);
                    otpInput.setError(getString(R.string.err_msg_otp));
                } else if (enteredOtp.length() < 6) {
                    InputValidator.highlightField(otpInput, context);
                    otpInput.setError(getString(R.string.err_msg_otpdigit));
                } else {
                    RequestParams rP = new RequestParams();
                    rP.setMobileNumber(mobileNumber);
                    rP.setCustomerId(bankCustomerNumber);
                    rP.setOtp(enteredOtp);
                    DialogHelper.showProgressDialog(context);
                    rP.setImeiNumber(imeiNumber);
                    rP.setRequestTime(otpRequestTime);
                    rP.setOtpPurpose("CreateFixedDeposit");

                    asyncTask = new ServerRequestTask(context, responseListener, "https://bank.example/service/verifyOTP_MOB",
                            "verifyOTP_MOB", rP);
                    asyncTask.execute(new String[0]);
                }
            } else {
                DialogHelper.showResponseWithBankError(alertListener, viewHelper, themeColor, context, getString(R.string.err_otp_attemt), "OTP");
            }
        } else {
            DialogHelper.showResponseWithBankError(alertListener, viewHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    // Builds the year/month/day spinner contents from the selected plan's min/max range
    private void setupTenureSpinners() {
        List<String> years = new ArrayList<>();
        List<String> days = new ArrayList<>();
        List<String> months = new ArrayList<>();
        // The bounds are captured before the year branch may narrow planMin and planMax, so
        // validateTenure keeps checking against the full plan range.
        tenureMin = planMin;
        tenureMax = planMax;
        boolean measuredInDays = tenureMeasure.toUpperCase().contains("DAY");
        int index = 0;
        if (measuredInDays) {
            int dayLimit = 30;
            // A plan shorter than 30 days lists its days directly. For a 3–20 day plan the days
            // run 3..20, daysValue becomes "3", years holds only "0", and months holds only "0"
            // because 20 is under 30.
            if (planMax < 30) {
                for (int value = planMin; value <= planMax; value++) {
                    days.add(String.valueOf(value));
                }
                daysValue = String.valueOf(planMin);
            }
            int maxForYears = planMax;
            if (maxForYears < 365) {
                years.add("0");
            } else if (maxForYears >= 365) {
                // Years run from planMin/365 to planMax/365, so a 400–800 day plan gives years 1
                // and 2 and selects the first.
                int maxYears = maxForYears / 365;
                for (int value = planMin / 365; value <= maxYears; value++) {
                    years.add(String.valueOf(value));
                }
                yearsValue = years.get(0);
                yearsSpinner.setSelection(0);
                int minRemainder = planMin % 365;
                int maxRemainder = planMax % 365;
                // When both ends leave a remainder and the upper remainder exceeds 30, the bounds
                // are narrowed to the remainders. For 400–800 days this gives 35–70, so the month
                // and day lists below describe the part beyond whole years.
                if (minRemainder > 0 && maxRemainder > 30) {
                    planMin = minRemainder;
                    planMax = maxRemainder;
                }
            }
            int maxForMonths = planMax;
            if (maxForMonths >= 30) {
                // Below a year, months run from planMin/30 to planMax/30 and days from planMin%30
                // to 30. For 7–45 days this gives months 0 and 1, days 7..30, monthsValue "0" and
                // daysValue "7".
                if (maxForMonths >= 30 && maxForMonths < 365) {
                    int maxMonths = maxForMonths / 30;
                    for (int value = planMin / 30; value <= maxMonths; value++) {
                        months.add(String.valueOf(value));
                    }
                    monthsValue = months.get(0);
                    int minRemainder = planMin % 30;
                    int maxRemainder = planMax % 30;
                    for (int value = minRemainder; value <= 30; value++) {
                        days.add(String.valueOf(value));
                    }
                    daysValue = String.valueOf(minRemainder);
                } else if (maxForMonths > 365 && maxForMonths < 395) {
                    months.add("0");
                } else {
                    // For longer ranges a minimum of 30 or more, or of 0 or less, allows any month
                    // 0..11. A minimum between 1 and 29 instead lists days from that minimum up to
                    // 30.
                    int value = planMin;
                    if (value >= 30 || value <= 0) {
                        for (; index < 12; index++) {
                            months.add(String.valueOf(index));
                        }
                    } else {
                        if (maxForMonths < 30) {
                            dayLimit = maxForMonths;
                        }
                        for (; value <= dayLimit; value++) {
                            days.add(String.valueOf(value));
                        }
                        daysValue = days.get(0);
                    }
                }
            } else {
                months.add("0");
            }
        } else if (tenureMeasure.toUpperCase().contains("MONTH")) {
            // Month plans of at least 12 months list whole years from planMin/12 to planMax/12
            // with any month 0..11. A 12–36 month plan therefore gives years 1..3. Shorter plans
            // fix years at 0 and list the plan's own month range.
            int minMonths = planMin;
            if (minMonths >= 12) {
                int maxYears = planMax / 12;
                for (int value = minMonths / 12; value <= maxYears; value++) {
                    years.add(String.valueOf(value));
                }
                for (int value = 0; value < 12; value++) {
                    months.add(String.valueOf(value));
                }
                yearsValue = years.get(0);
            } else {
                years.add("0");
                for (int value = planMin; value <= planMax; value++) {
                    months.add(String.valueOf(value));
                }
                monthsValue = months.get(0);
            }
            for (; index < 31; index++) {
                days.add(String.valueOf(index));
            }
        } else {
            // Any other measure, such as years, gets fixed lists of 0..30 days, 0..10 years and
            // 0..11 months.
            for (int value = 0; value < 31; value++) {
                days.add(String.valueOf(value));
            }
            for (int value = 0; value < 11; value++) {
                years.add(String.valueOf(value));
            }
            for (; index < 12; index++) {
                months.add(String.valueOf(index));
            }
        }
        // New adapters replace the spinner contents. Callers then reset each selection to 0 so
        // that stale positions from the previous lists are not kept.
        ArrayAdapter<String> monthsAdapter = new ArrayAdapter<>(context, R.layout.layout_spinner, R.id.txt, months);
        monthsSpinner.setAdapter(monthsAdapter);
        ArrayAdapter<String> yearsAdapter = new ArrayAdapter<>(context, R.layout.layout_spinner, R.id.txt, years);
        yearsSpinner.setAdapter(yearsAdapter);
        ArrayAdapter<String> daysAdapter = new ArrayAdapter<>(context, R.layout.layout_spinner, R.id.txt, days);
        daysSpinner.setAdapter(daysAdapter);
    }

    private void handleBack() {
        viewHelper.hideKeyboard(context);
        // The OTP countdown is stopped on any back action.
        if (otpTimer != null) {
            otpTimer.cancel();
        }
        // From the confirmation, nominee or TPIN stage the form is shown again and the submit
        // button re-enabled. From the first stage the fragment is popped.
        if (pageState.equalsIgnoreCase("second")) {
            pageState = "first";
            recurringDisplayLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
            nomineeLayout.setVisibility(View.GONE);
            submitButton.setEnabled(true);
            tpinLayout.setVisibility(View.GONE);
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    private void logout() {
        Intent i = new Intent(context, SSS.class);
        // NEW_TASK with CLEAR_TASK removes the existing activities, so back navigation cannot
        // return to this screen after logout.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        getActivity().finish();
    }

    private String mapRelationCode(String relation) {
        // Matching ignores case, and any relation without a mapping is returned as given.
        if (relation.equalsIgnoreCase("FATHER IN LAW")) return "FathrInLaw";
        if (relation.equalsIgnoreCase("MOTHER IN LAW")) return "MothrInLaw";
        if (relation.equalsIgnoreCase("GrandDaughter")) return "GrndDauter";
        if (relation.equalsIgnoreCase("GrandFather")) return "GrndFather";
        if (relation.equalsIgnoreCase("GrandMother")) return "GrndMother";
        if (relation.equalsIgnoreCase("Brother In Law")) return "BroInLaw";
        return relation.equalsIgnoreCase("Sister In Law") ? "SisInLaw" : relation;
    }

    private void addAmountFormatter(EditText et) {
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // An empty field is left alone. When limitDecimals changes the text, it is
                // replaced and the cursor moved to the end, because setText would otherwise leave
                // the cursor at the start. The equality check ends the re-entrant afterTextChanged
                // call that setText causes.
                String amt = et.getText().toString();
                if (amt.isEmpty()) return;
                String filtered = InputValidator.limitDecimals(amt, 14, 2);
                if (!filtered.equals(amt)) {
                    et.setText(filtered);
                    et.setSelection(et.getText().length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    private void openPrivacyPolicy() {
        // Opens PriPolicyAct with the "FD_RD_PRIVACY_POLICY" marker for the terms link.
        Intent intent = new Intent(context, PriPolicyAct.class);
        intent.putExtra("FromWhichPage", "FD_RD_PRIVACY_POLICY");
        startActivity(intent);
    }

    private void resubmitFdOpeningAction() {
        // Called once the OTP is confirmed. The opening request reuses the values captured during
        // the enquiry.
        viewHelper.hideKeyboard(context);
        openDeposit();
    }

    private void saveNomineeFields() {
        // The trimmed text is stored in fields, so the nomination request sent later uses this
        // snapshot and not whatever the inputs hold by then.
        nomineeName = nomineeNameInput.getText().toString().trim();
        nomineeAddress = nomineeAddressInput.getText().toString().trim();
        nomineeAddress2 = nomineeAddress2Input.getText().toString().trim();
        nomineeAddress3 = nomineeAddress3Input.getText().toString().trim();
        nomineeAddress4 = nomineeAddress4Input.getText().toString().trim();
        nomineeMobile = nomineeMobileInput.getText().toString().trim();
        nomineeDob = nomineeDobText.getText().toString().trim();
        guardianName = guardianNameInput.getText().toString().trim();
        guardianAddress = guardianAddressInput.getText().toString().trim();
        guardianAddress2 = guardianAddress2Input.getText().toString().trim();
        guardianAddress3 = guardianAddress3Input.getText().toString().trim();
        guardianMobile = guardianMobileInput.getText().toString().trim();
        Log.i("RR", "strNomineeAddress-" + nomineeAddress);
        // pageState "second" makes the back action from the TPIN form return to the entry form.
        pageState = "second";
        mainLayout.setVisibility(View.GONE);
        recurringDisplayLayout.setVisibility(View.GONE);
        otpRegisterLayout.setVisibility(View.GONE);
        nomineeLayout.setVisibility(View.GONE);
        tpinLayout.setVisibility(View.VISIBLE);
    }

    private void validateAndSubmitFd() {
        // If neither radio is checked, actionType keeps its previous value.
        if (openNewAccountRadio.isChecked()) {
            actionType = "opennewaccount";
        } else if (maturityAccountRadio.isChecked()) {
            actionType = "matruity";
        }

        if (!InputValidator.validateAmount(amountInput, context, coordinatorLayout)) return;

        // The typed day count is validated only in day-entry mode, and the spinner path relies on
        // validateTenure's inline errors.
        if (tenureTypeFlag.equalsIgnoreCase("1") && !InputValidator.validateTenureDays(tenureDaysInput, context, coordinatorLayout))
            return;

        if (accountNumber == null) {
            Toast.makeText(context, getString(R.string.err_msg_accountno), Toast.LENGTH_SHORT).show();
            return;
        }

        // A TDR with any payout other than on-maturity needs at least one whole year. For example,
        // TDR paid monthly with 0 years and 6 months stops here with the minimum-year toast.
        if (productType.equalsIgnoreCase("TDR") && !payoutFrequency.equalsIgnoreCase("on Maturity")
                && yearsValue.equalsIgnoreCase("0")) {
            Toast.makeText(context, getString(R.string.minimum_yearFD), Toast.LENGTH_SHORT).show();
            return;
        }

        // In spinner mode with on-maturity payout, a tenure of 0 years, 0 months and 0 days is
        // refused.
        if (tenureTypeFlag.equalsIgnoreCase("0") && payoutFrequency.equalsIgnoreCase("on Maturity")
                && yearsValue.equalsIgnoreCase("0") && daysValue.equalsIgnoreCase("0")
                && monthsValue.equalsIgnoreCase("0")) {
            Toast.makeText(context, getString(R.string.minimum_yearTDR), Toast.LENGTH_SHORT).show();
            return;
        }

        viewHelper.hideKeyboard(context);
        // The maturity action hides confirm and cancel on the quote screen, so the user can only
        // review the quote.
        if (actionType.equalsIgnoreCase("matruity")) {
            confirmButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        } else {
            confirmButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
        }

        // productType is re-read from the radios just before the enquiry, so the request matches
        // what is checked on screen.
        if (standardDepositRadio.isChecked()) {
            productType = "STDR";
        } else if (tdrRadio.isChecked()) {
            productType = "TDR";
        }

        fetchDepositEnquiry();
    }

    private void showDatePicker(String param) {
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, and both parts are padded to two digits. Day 5 with
                // monthOfYear 2 shows as "05/03/" followed by the year, and is stored raw as
                // "0503" followed by the year.
                int monthIndex = monthOfYear + 1;
                String formattedMonthIndex;
                if (monthIndex < 10 && monthIndex > 0) {
                    formattedMonthIndex = "0" + monthIndex;
                } else {
                    formattedMonthIndex = String.valueOf(monthIndex);
                }

                String formattedDay;
                if (dayOfMonth < 10 && dayOfMonth > 0) {
                    formattedDay = "0" + dayOfMonth;
                } else {
                    formattedDay = String.valueOf(dayOfMonth);
                }

                dobDisplayText = formattedDay + "/" + formattedMonthIndex + "/" + year;
                nomineeDobRaw = formattedDay + formattedMonthIndex + year;
                nomineeDobText.setText(dobDisplayText);
                nomineeDobText.setEnabled(true);
            }
        }, year, month, day);
        // Capping the picker at the current time prevents a future date of birth.
        datePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePicker.show();
    }

    @SuppressWarnings("deprecation")
    private void selectPlan(int position) {
        RequestParams plan = tenurePlans.get(position);
        selectedPlan = plan;
        tenureMeasure = plan.getMeasure();
        planMin = plan.getMin();
        planMax = plan.getMax();
        // Years, months and days start at "0" for each new plan, so picks made under the previous
        // plan are not carried over.
        yearsValue = "0";
        daysValue = "0";
        monthsValue = "0";
        // A plan with rate "0" shows only its tenure. Otherwise the label adds the rate, for
        // example "Selected Plan : 1 Year Interest:6.5 %".
        if (plan.getInterestRate().equalsIgnoreCase("0")) {
            selectedPlanText.setText("Selected Plan : " + plan.getTenure());
            if (plan.getBestPlanFlag() != 0) {
                selectedPlanTenure = plan.getMin();
            }
        } else {
            selectedPlanText.setText("Selected Plan : " + plan.getTenure() + " Interest:" + plan.getInterestRate() + " %");
            if (plan.getBestPlanFlag() != 0) {
                selectedPlanTenure = plan.getMin();
            }
        }
        // The deprecated Date setters accept values past the end of a field and roll them forward.
        // A day plan with minimum 45 sets the day of month to today plus 45, which moves the date
        // into a later month. getYear counts from 1900, so adding plan years to it keeps the
        // calendar year consistent.
        if (plan.getMeasure().equalsIgnoreCase("year")) {
            minDate = Calendar.getInstance().getTime();
            minDate.setYear(todayDate.getYear() + plan.getMin());
            maxDate = Calendar.getInstance().getTime();
            maxDate.setYear(todayDate.getYear() + plan.getMax());
            maxDate.setDate(todayDate.getDate() + 1);
        } else if (!plan.getMeasure().equalsIgnoreCase("month")) {
            minDate = Calendar.getInstance().getTime();
            minDate.setDate(todayDate.getDate() + plan.getMin());
            maxDate = Calendar.getInstance().getTime();
            maxDate.setDate(todayDate.getDate() + plan.getMax() + 1);
        } else {
            minDate = Calendar.getInstance().getTime();
            minDate.setMonth(todayDate.getMonth() + plan.getMin());
            maxDate = Calendar.getInstance().getTime();
            maxDate.setMonth(todayDate.getMonth() + plan.getMax());
            maxDate.setDate(todayDate.getDate() + 1);
        }
        // The spinners are rebuilt for the new bounds and every selection is set back to the first
        // entry.
        setupTenureSpinners();
        monthsSpinner.setSelection(0);
        daysSpinner.setSelection(0);
        yearsSpinner.setSelection(0);
    }

    // Checks the entered years/months/days against the selected plan's range
    private void validateTenure() {
        // Each part that fails to parse or is null adds nothing. For example 1 year, 2 months and
        // 5 days gives 365 + 60 + 5 = 430 days.
        enteredTenureDays = 0;
        try {
            if (yearsValue != null) {
                enteredTenureDays = Integer.parseInt(yearsValue) * 365;
            }
        } catch (NumberFormatException ignored) {
        }
        try {
            if (monthsValue != null) {
                enteredTenureDays += Integer.parseInt(monthsValue) * 30;
            }
        } catch (NumberFormatException ignored) {
        }
        try {
            if (daysValue != null) {
                enteredTenureDays += Integer.parseInt(daysValue);
            }
        } catch (Exception ignored) {
        }
        try {
            // getSelectedView can be null before the spinners are laid out. The resulting
            // exception is caught, and no errors are set in that case.
            TextView monthsView = (TextView) monthsSpinner.getSelectedView().findViewById(R.id.txt);
            TextView daysView = (TextView) daysSpinner.getSelectedView().findViewById(R.id.txt);
            TextView yearsView = (TextView) yearsSpinner.getSelectedView().findViewById(R.id.txt);
            if (enteredTenureDays >= tenureMin && enteredTenureDays <= tenureMax) {
                monthsView.setError(null);
                daysView.setError(null);
                yearsView.setError(null);
                tenureNoteText.setText("");
            } else {
                // Out-of-range totals of a year or more mark all three spinners, totals of 30 to
                // 364 mark months and days, and smaller totals mark only days. The note text is
                // set each time.
                if (enteredTenureDays >= 365) {
                    monthsView.setError(getResources().getString(R.string.invalidInput));
                    daysView.setError(getResources().getString(R.string.invalidInput));
                    yearsView.setError(getResources().getString(R.string.invalidInput));
                } else {
                    if (enteredTenureDays >= 30) {
                        monthsView.setError(getResources().getString(R.string.invalidInput));
                    }
                    daysView.setError(getResources().getString(R.string.invalidInput));
                }
                tenureNoteText.setText(getResources().getString(R.string.note_tenure_input));
            }
        } catch (Exception ignored) {
        }
    }

    // Filters the plan list for the current product type / plan mode and refreshes the plan picker
    private void updateTenureUiState() {
        // For TDR without a TDR best plan, the plan radios are hidden and the spinner table is
        // always shown at full height.
        if (productType.equalsIgnoreCase("TDR") && !hasTdrBestPlan) {
            tenurePlansGroup.setVisibility(View.GONE);
            tenureTable.setVisibility(View.VISIBLE);
            tenureNoteText.setVisibility(View.VISIBLE);
            tenureTable.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            tenurePlansGroup.setVisibility(View.VISIBLE);
            // In best-plan mode the spinner table is hidden and collapsed to zero height, because
            // the plan picker alone sets the tenure.
            if (tenureMode.equalsIgnoreCase("0")) {
                tenureTable.setVisibility(View.INVISIBLE);
                tenureNoteText.setVisibility(View.INVISIBLE);
                tenureTable.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
            } else {
                tenureTable.setVisibility(View.VISIBLE);
                tenureNoteText.setVisibility(View.VISIBLE);
                tenureTable.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
        // Nothing below runs until a plan list has arrived, so the early radio changes only adjust
        // visibility.
        if (allPlansList.size() > 0) {
            tenurePlans.clear();
            if (tenureMode.equalsIgnoreCase("1")) {
                for (RequestParams plan : allPlansList) {
                    // All-plans mode takes flag-0 plans of the current product. For TDR the payout
                    // text only has to contain the plan's payout flag, so "On Maturity" matches a
                    // flag of "Maturity".
                    if (plan.getBestPlanFlag() == 0 && plan.getAccountType() != null && plan.getAccountType().equalsIgnoreCase(productType)
                            && (!plan.getAccountType().equalsIgnoreCase("TDR")
                            || payoutFrequency.toUpperCase().contains(plan.getPayoutFlag().toUpperCase()))) {
                        tenurePlans.add(plan);
                    }
                }
            } else {
                for (RequestParams plan : allPlansList) {
                    boolean matches;
                    // Best-plan mode accepts flag-2 plans only for customer type "F" and flag-1
                    // plans for everyone. Here a TDR plan's payout flag must equal the payout text
                    // exactly, ignoring case, unlike the containment test above.
                    if (plan.getBestPlanFlag() == 2) {
                        matches = AppUtilsHolder.getCustomerType(context).equalsIgnoreCase("F")
                                && plan.getAccountType() != null && plan.getAccountType().equalsIgnoreCase(productType)
                                && (!plan.getAccountType().equalsIgnoreCase("TDR")
                                || payoutFrequency.toUpperCase().equals(plan.getPayoutFlag().toUpperCase()));
                    } else {
                        matches = plan.getBestPlanFlag() == 1
                                && plan.getAccountType() != null && plan.getAccountType().equalsIgnoreCase(productType)
                                && (!plan.getAccountType().equalsIgnoreCase("TDR")
                                || payoutFrequency.toUpperCase().equals(plan.getPayoutFlag().toUpperCase()));
                    }
                    if (matches) {
                        tenurePlans.add(plan);
                    }
                }
            }
            // Sorting by minimum puts the shortest plan first, and that plan is selected below.
            tenurePlans.sort(new Comparator<RequestParams>() {
                @Override
                public int compare(RequestParams first, RequestParams second) {
                    return Integer.valueOf(first.getMin()).compareTo(Integer.valueOf(second.getMin()));
                }
            });
            planLabels = new String[tenurePlans.size()];
            for (int i = 0; i < tenurePlans.size(); i++) {
                // Labels read like "1 Year - 6.5 %", and a plan with rate "0" shows only its
                // tenure.
                if (tenurePlans.get(i).getInterestRate().equalsIgnoreCase("0")) {
                    planLabels[i] = tenurePlans.get(i).getTenure();
                } else {
                    planLabels[i] = tenurePlans.get(i).getTenure() + " - " + tenurePlans.get(i).getInterestRate() + " %";
                }
            }
            selectedPlanText.setText(getResources().getString(R.string.select_special_product));
            try {
                // These listeners replace the ones set in onCreateView. They still store the
                // picked value and now also run validateTenure on every change.
                daysSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if (position < parent.getCount()) {
                            daysValue = parent.getItemAtPosition(position).toString();
                        }
                        validateTenure();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                monthsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if (position < parent.getCount()) {
                            monthsValue = parent.getItemAtPosition(position).toString();
                        }
                        validateTenure();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                yearsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if (position < parent.getCount()) {
                            yearsValue = parent.getItemAtPosition(position).toString();
                        }
                        validateTenure();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            } catch (Exception e) {
                Log.i("Spinner Data", "Spinner Data is 0");
            }
            if (tenurePlans.size() > 0 && planLabels != null) {
                selectedPlanText.setTextColor(Color.parseColor("#FF2C834F"));
                // The displayed values are cleared before setting a new maximum. Otherwise a
                // shorter label array could be shorter than the old range while the picker still
                // uses it.
                planPicker.setDisplayedValues(null);
                planPicker.setMinValue(0);
                planPicker.setMaxValue(planLabels.length - 1);
                planPicker.setDisplayedValues(planLabels);
                planPicker.setWrapSelectorWheel(false);
                planPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                try {
                    // Forces the picker to redraw its displayed values
                    Method declaredMethod = planPicker.getClass().getDeclaredMethod("changeValueByOne", boolean.class);
                    declaredMethod.setAccessible(true);
                    declaredMethod.invoke(planPicker, Boolean.TRUE);
                } catch (NoSuchMethodException | IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
                    e.getMessage();
                }
                todayDate = Calendar.getInstance().getTime();
                // Selecting the first plan updates the label, bounds, date window and spinners
                // before the picker is shown.
                selectPlan(0);
                planPicker.setValue(0);
                planPicker.setVisibility(View.VISIBLE);
                planPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        if (tenurePlans.size() > 0) {
                            selectPlan(newVal);
                        }
                    }
                });
                // selectPlan's spinner build may have narrowed planMin and planMax to remainders,
                // so they are reloaded from the plan and the spinners built again from the full
                // range.
                planMin = selectedPlan.getMin();
                planMax = selectedPlan.getMax();
                setupTenureSpinners();
            } else {
                // With no matching plans the picker is hidden and its labels cleared, so a stale
                // list cannot be chosen.
                planPicker.setVisibility(View.GONE);
                planPicker.setDisplayedValues(null);
            }
        }
    }

    @SuppressLint("InflateParams")
    private void showOpenPdfPrompt() {
        // Shown after the download dialog's OK. Both buttons end by popping the fragment.
        View confirmView = View.inflate(context, R.layout.alert_custom_2button_, null);
        AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(context);
        confirmBuilder.setView(confirmView);
        confirmBuilder.setCancelable(false);
        ((TextView) confirmView.findViewById(R.id.text_confirmmsg)).setText(getString(R.string.openpdf_FDRD));
        Button confirmOk = (Button) confirmView.findViewById(R.id.btn_ok);
        Button confirmCancel = (Button) confirmView.findViewById(R.id.btn_cancel);
        viewHelper.applyButtonTheme(confirmOk, themeColor);
        confirmOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pdfDialog != null && pdfDialog.isShowing()) {
                    pdfDialog.dismiss();
                    pdfDialog.cancel();
                    // The file is looked up by receiptFileName in viewHelper.getShareDirectory and
                    // handed to a viewer through the package's ".provider" FileProvider authority
                    // with read permission.
                    File path = viewHelper.getShareDirectory(context);
                    File file = new File(path, receiptFileName);
                    Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
                    Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                    pdfIntent.setData(fileUri);
                    pdfIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(pdfIntent);
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        });
        confirmCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pdfDialog != null && pdfDialog.isShowing()) {
                    pdfDialog.dismiss();
                    pdfDialog.cancel();
                }
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        // Any dialog still showing is closed first, so only one prompt is ever on screen.
        if (pdfDialog != null && pdfDialog.isShowing()) {
            pdfDialog.dismiss();
            pdfDialog.cancel();
        }
        // context is cast to Activity here, so the fragment must be attached to an Activity. The
        // check skips showing the dialog while that activity is finishing.
        if (!((Activity) context).isFinishing()) {
            pdfDialog = confirmBuilder.create();
            pdfDialog.show();
        }
    }

    private void startOtpCountdown() {
        // The countdown runs only when the stored timer setting is "YES". The stored timeout is
        // read as milliseconds and must parse as an int.
        if (AppUtilsHolder.getOtpTimerEnabled(context).equalsIgnoreCase("YES")) {
            int maxDelayMillis = Integer.parseInt(AppUtilsHolder.getOtpTimeout(context));
            otpInput.setError(null);
            if (otpTimer != null) {
                otpTimer.cancel();
            }
            timerText.setVisibility(View.VISIBLE);
            // Ticks every second. When it finishes, otpValue is set to "1" and the timer text is
            // hidden.
            otpTimer = new CountDownTimer(maxDelayMillis, 1000L) {
                @Override
                public void onFinish() {
                    otpValue = "1";
                    timerText.setVisibility(View.GONE);
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    // Shows minutes and seconds with hours removed. 95000 ms gives 1 minute and 95
                    // − 60 = 35 seconds, displayed as "01:35".
                    timerText.setText("" + String.format("%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                }
            }.start();
        }
    }

    public static String formatDate(String inputDate, SimpleDateFormat inputFormat, SimpleDateFormat outPutFormat) {
        String result;
        try {
            // Returns null rather than throwing when the input does not match inputFormat. The two
            // formats passed in together decide the conversion.
            result = outPutFormat.format(inputFormat.parse(inputDate));
        } catch (ParseException pe) {
            pe.getMessage();
            result = null;
        }
        return result;
    }

    private void showMaskedMobile() {
        if (mobileNumber == null) {
            return;
        }
        // Keeps the first two characters and everything from index 8 on, so "0123456789" shows as
        // "01xxxxxx89". The number must have at least eight characters or substring throws.
        String startxxxxxx = mobileNumber.substring(0, 2) + "xxxxxx" + mobileNumber.substring(8);
        otpDescriptionText.setText(getString(R.string.full_otp, startxxxxxx));
    }

    private void handleDepositCreated(String response) {
        // The opening reply is kept for the success dialog, which appears only after the
        // nomination call completes.
        depositResponse = response;
        RequestParams rP = new RequestParams();
        rP.setAccountNumber(accountNumber);
        rP.setMaturityAmount(maturityAmount);
        rP.setMaturityDate(maturityDate);
        rP.setAmount(amount);
        if (tenureTypeFlag == null || !tenureTypeFlag.equalsIgnoreCase("1")) {
            if (tenureMode.equalsIgnoreCase("0") && selectedPlanTenure != 0) {
                rP.setTenure(String.valueOf(selectedPlanTenure));
            } else {
                rP.setYears(yearsValue);
                rP.setMonths(monthsValue);
                rP.setDays(daysValue);
            }
        } else {
            rP.setTenure(tenureRequestValue);
        }
        rP.setAccountType(accountDescription);
        rP.setInterestRate(interestRate);
        // The nomination is sent only after a successful opening, since it nominates the new
        // account.
        submitNomination();
    }

    // -------------------------------------------------------------------------
    // Lifecycle
    // -------------------------------------------------------------------------

    @Override
    public void onAttach(Context context) {
        // The context is stored before super so every later request, dialog and receiver
        // registration can use it. onCreateView relies on it already being set.
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_submit:
                validateNomineeDetails();
                break;
            case R.id.btn_cancel:
            case R.id.btn_otpcancel:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.btn_confirm:
                // Confirming the quote moves straight to the nominee form; the TPIN and OTP steps
                // follow its submit.
                recurringDisplayLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.GONE);
                nomineeLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_otp_register:
                verifyOtp();
                break;
            case R.id.btn_recrurring_check:
                // A missing status is allowed. Accounts marked "INOP" or "DRMT" are refused with a
                // message naming the status.
                if (accountStatus == null || (!accountStatus.equalsIgnoreCase("INOP") && !accountStatus.equalsIgnoreCase("DRMT"))) {
                    validateAndSubmitFd();
                    break;
                }
                DialogHelper.showResponseWithBankError(alertListener, viewHelper, themeColor, context, "This account is " + accountStatus, "FAIL");
                break;
            case R.id.img_back:
                handleBack();
                break;
            case R.id.img_home:
                getActivity().finish();
                break;
            case R.id.otp_eyehide:
                otpEyeHideIcon.setVisibility(View.GONE);
                otpEyeShowIcon.setVisibility(View.VISIBLE);
                // The eye icons swap visibility and switch the input between visible digits and a
                // masked numeric password, and the same applies to the TPIN field below.
                otpInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case R.id.otp_eyeshow:
                otpEyeHideIcon.setVisibility(View.VISIBLE);
                otpEyeShowIcon.setVisibility(View.GONE);
                otpInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            case R.id.rateofinterestlink:
                openRateOfInterest();
                break;
            case R.id.rlay_debitacc_new:
                // The picker reports back through accountSelectListener, and the current index
                // lets it mark the chosen account.
                DialogHelper.showDebitAccountPicker(savingAccounts, context, R.layout.alert_debit_account_details,
                        accountSelectListener, selectedAccountIndex);
                break;
            case R.id.textNomineeDob:
                showDatePicker("NomineeDate");
                break;
            case R.id.text_resendotp:
                // The resend link is hidden before a new OTP is requested.
                resendOtpLayout.setVisibility(View.GONE);
                sendOtp();
                break;
            case R.id.text_terms_conditons:
                openPrivacyPolicy();
                break;
            case R.id.tpin_btn_submit:
                verifyTpin();
                break;
            case R.id.tpin_eyehide:
                tpinEyeHideIcon.setVisibility(View.GONE);
                tpinEyeShowIcon.setVisibility(View.VISIBLE);
                tpinInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case R.id.tpin_eyeshow:
                tpinEyeHideIcon.setVisibility(View.VISIBLE);
                tpinEyeShowIcon.setVisibility(View.GONE);
                tpinInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_fixed_deposit_special_product, container, false);
        viewHelper = new UiHelper();
        networkChecker = new NetworkChecker();

        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // This receiver is registered on the attached context and unregistered in onDestroy.
        context.registerReceiver(networkReceiver, intentFilter);

        AppUtilsHolder.init(context);
        themeColor = AppUtilsHolder.getThemeColor(context);

        CryptoHelper cryptoHelper = new CryptoHelper();
        try {
            // Each stored value is decrypted with a key built from the key seed and the device id
            // digest. One failure stops the remaining decryptions, and the values after it stay
            // null.
            bankCode = cryptoHelper.decrypt(AppUtilsHolder.getBankName(context), CryptoHelper.buildKey(AppUtilsHolder.getKeySeed(context), UiHelper.digest(UiHelper.getDeviceId(context))));
            branchName = cryptoHelper.decrypt(AppUtilsHolder.getBranchName(context), CryptoHelper.buildKey(AppUtilsHolder.getKeySeed(context), UiHelper.digest(UiHelper.getDeviceId(context))));
            branchCode = cryptoHelper.decrypt(AppUtilsHolder.getBranchCode(context), CryptoHelper.buildKey(AppUtilsHolder.getKeySeed(context), UiHelper.digest(UiHelper.getDeviceId(context))));
            bankCustomerNumber = cryptoHelper.decrypt(AppUtilsHolder.getBankCustomerNumber(context), CryptoHelper.buildKey(AppUtilsHolder.getKeySeed(context), UiHelper.digest(UiHelper.getDeviceId(context))));
            imeiNumber = cryptoHelper.decrypt(AppUtilsHolder.getImeiNumber(context), CryptoHelper.buildKey(AppUtilsHolder.getKeySeed(context), UiHelper.digest(UiHelper.getDeviceId(context))));
            userId = cryptoHelper.decrypt(AppUtilsHolder.getUserId(context), CryptoHelper.buildKey(AppUtilsHolder.getKeySeed(context), UiHelper.digest(UiHelper.getDeviceId(context))));
        } catch (Exception ignored) {
            if (bankCode == null) bankCode = "";
        }

        pageState = "first";

        resendOtpLayout = (LinearLayout) view.findViewById(R.id.llay_resend_otp);
        TextView resendOtp = (TextView) view.findViewById(R.id.text_resendotp);
        otpDescriptionText = (TextView) view.findViewById(R.id.text_otp_descrption);
        otpRegisterLayout = (LinearLayout) view.findViewById(R.id.llay_otpregister);
        registerOtpButton = (Button) view.findViewById(R.id.btn_otp_register);
        Button otpCancelButton = (Button) view.findViewById(R.id.btn_otpcancel);
        otpInput = (EditText) view.findViewById(R.id.edit_otp);
        mainLayout = (RelativeLayout) view.findViewById(R.id.rlay_recurringdeposit);
        amountLayout = (RelativeLayout) view.findViewById(R.id.rlay_amountlayout);
        recurringDisplayLayout = (RelativeLayout) view.findViewById(R.id.rlay_confirm_recurringdeposit);
        amountInput = (EditText) view.findViewById(R.id.edit_amount);
        submitButton = (Button) view.findViewById(R.id.btn_recrurring_check);
        RelativeLayout homeButton = (RelativeLayout) view.findViewById(R.id.img_home);
        RelativeLayout headerLayout = (RelativeLayout) view.findViewById(R.id.rlay_header);
        TextView fdTitleText = (TextView) view.findViewById(R.id.text_header);
        RelativeLayout backButton = (RelativeLayout) view.findViewById(R.id.img_back);
        RelativeLayout debitAccountLayout = (RelativeLayout) view.findViewById(R.id.rlay_debitacc_new);
        accountNumberDisplay = (TextView) view.findViewById(R.id.text_display);
        monthsSpinner = (Spinner) view.findViewById(R.id.spin_month);
        selectedPlanText = (TextView) view.findViewById(R.id.text_select_plan);
        planPicker = (NumberPicker) view.findViewById(R.id.picker_select_plan);
        daysSpinner = (Spinner) view.findViewById(R.id.spin_days);
        yearsSpinner = (Spinner) view.findViewById(R.id.spin_year);
        debitAccountDisplay = (TextView) view.findViewById(R.id.text_debit_acc_num_display);
        accountTypeDisplay = (TextView) view.findViewById(R.id.text_account_type_display);
        amountDisplay = (TextView) view.findViewById(R.id.text_amount_display);
        tenureDisplay = (TextView) view.findViewById(R.id.text_tenure_display);
        tenureNoteText = (TextView) view.findViewById(R.id.text_tenure_note);
        interestRateDisplay = (TextView) view.findViewById(R.id.text_rateofinterest_Display);
        maturityAmountDisplay = (TextView) view.findViewById(R.id.text_maturityamt_Display);
        depositTypeDisplay = (TextView) view.findViewById(R.id.text_typeofdeposit_Display);
        maturityDateDisplay = (TextView) view.findViewById(R.id.text_matruirtydate_Display);
        cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        confirmButton = (Button) view.findViewById(R.id.btn_confirm);
        fdTypeGroup = (RadioGroup) view.findViewById(R.id.radiogroup_fdtype);
        tenurePlansGroup = (RadioGroup) view.findViewById(R.id.rdgp_tenure_plans);
        bestPlanRadio = (RadioButton) view.findViewById(R.id.radio_fd_best);
        allPlansRadio = (RadioButton) view.findViewById(R.id.radio_fd_all);
        mainRadioGroup = (RadioGroup) view.findViewById(R.id.radiogroup);
        standardDepositRadio = (RadioButton) view.findViewById(R.id.radio_fd_STDR);
        maturityAccountRadio = (RadioButton) view.findViewById(R.id.radio_maturity_acc);
        tdrRadio = (RadioButton) view.findViewById(R.id.radio_fd_TDR);
        openNewAccountRadio = (RadioButton) view.findViewById(R.id.radio_open_new_acc);
        repayRenewGroup = (RadioGroup) view.findViewById(R.id.radiogroup_RepayRenew);
        repayPrincipalRadio = (RadioButton) view.findViewById(R.id.radio_repay_principal);
        autoRenewRadio = (RadioButton) view.findViewById(R.id.radio_auto_renew);
        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinatorLayout);
        paymentOptionsLayout = (RelativeLayout) view.findViewById(R.id.paymentoptions_rlay);
        Spinner payoutFrequencySpinner = (Spinner) view.findViewById(R.id.spinpaymentoptions);
        seniorCitizenCheck = (CheckBox) view.findViewById(R.id.check_seniorcitizen);
        timerText = (TextView) view.findViewById(R.id.timer);
        otpEyeShowIcon = (ImageView) view.findViewById(R.id.otp_eyeshow);
        otpEyeHideIcon = (ImageView) view.findViewById(R.id.otp_eyehide);
        tpinEyeShowIcon = (ImageView) view.findViewById(R.id.tpin_eyeshow);
        tpinEyeHideIcon = (ImageView) view.findViewById(R.id.tpin_eyehide);
        tpinLayout = (LinearLayout) view.findViewById(R.id.llay_tpin);
        tpinInput = (EditText) view.findViewById(R.id.edit_profile_password);
        tpinSubmitButton = (Button) view.findViewById(R.id.tpin_btn_submit);
        nomineeLayout = (RelativeLayout) view.findViewById(R.id.llay_nomiee);
        nomineeNameInput = (EditText) view.findViewById(R.id.editNomineeName);
        nomineeAddressInput = (EditText) view.findViewById(R.id.editNomineeAddress);
        nomineeAddress2Input = (EditText) view.findViewById(R.id.editNomineeAddress2);
        nomineeAddress3Input = (EditText) view.findViewById(R.id.editNomineeAddress3);
        nomineeAddress4Input = (EditText) view.findViewById(R.id.editNomineeAddress4);
        interestRateLink = (TextView) view.findViewById(R.id.rateofinterestlink);
        termsLayout = (LinearLayout) view.findViewById(R.id.ll_termAndConditions);
        termsLink = (TextView) view.findViewById(R.id.text_terms_conditons);
        termsCheck = (CheckBox) view.findViewById(R.id.checkboxTermCondition);
        nomineeMobileInput = (EditText) view.findViewById(R.id.editNomineMobile);
        guardianNameInput = (EditText) view.findViewById(R.id.editGaurdianName);
        guardianAddressInput = (EditText) view.findViewById(R.id.editGaurdianAddrss);
        guardianAddress2Input = (EditText) view.findViewById(R.id.editGaurdianAddrss2);
        guardianAddress3Input = (EditText) view.findViewById(R.id.editGaurdianAddrss3);
        guardianMobileInput = (EditText) view.findViewById(R.id.editGaurdMobile);
        nomineeDobText = (TextView) view.findViewById(R.id.textNomineeDob);
        nomineePrintSpinner = (Spinner) view.findViewById(R.id.spin_nomieeprint);
        nomineeNameDisplay = (TextView) view.findViewById(R.id.text_nominename_display);
        nomineeDobDisplay = (TextView) view.findViewById(R.id.text_nominedob_display);
        nomineeAddressDisplay = (TextView) view.findViewById(R.id.text_nomiaddress_display);
        nomineeRelationDisplay = (TextView) view.findViewById(R.id.text_nomrelation_Display);
        nomineeMobileDisplay = (TextView) view.findViewById(R.id.text_nommobieno_Display);
        guardianNameDisplay = (TextView) view.findViewById(R.id.text_gaurname_Display);
        guardianAddressDisplay = (TextView) view.findViewById(R.id.text_gauaddress_Display);
        guardianMobileDisplay = (TextView) view.findViewById(R.id.text_gaumobileno_Display);
        addSubmitButton = (Button) view.findViewById(R.id.btn_add_submit);
        userTypeSpinner = (Spinner) view.findViewById(R.id.spin_usertype);
        minorLayout = (RelativeLayout) view.findViewById(R.id.rlayminor);
        guardianTable = (TableLayout) view.findViewById(R.id.tablaygaudrian);
        nomineeRelationSpinner = (Spinner) view.findViewById(R.id.spin_nominerelation);
        tenureTable = (TableLayout) view.findViewById(R.id.tablay1);
        tenurePlansTable = (TableLayout) view.findViewById(R.id.table_tenure_plans);
        tenureInDayRadio = (RadioButton) view.findViewById(R.id.radio_tenure_in_day);
        tenureInYearRadio = (RadioButton) view.findViewById(R.id.radio_tenure_in_year);
        tenureGroup = (RadioGroup) view.findViewById(R.id.radiogroup_tenure);
        tenureDaysInput = (EditText) view.findViewById(R.id.edit_tenure_in_days);
        tenureLayout = (LinearLayout) view.findViewById(R.id.ll_tenure);
        specialTenureLayout = (LinearLayout) view.findViewById(R.id.ll_tenure_special);
        tenureInDaysLayout = (LinearLayout) view.findViewById(R.id.ll_tenureInDays);
        selectTenureLayout = (LinearLayout) view.findViewById(R.id.ll_select_tenure);
        tenureSwitchLayout = (LinearLayout) view.findViewById(R.id.ll_tenureSwitch);
        selectTypeText = (TextView) view.findViewById(R.id.select_type);

        submitButton.setOnClickListener(this);
        tpinEyeShowIcon.setOnClickListener(this);
        tpinEyeHideIcon.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        debitAccountLayout.setOnClickListener(this);
        otpCancelButton.setOnClickListener(this);
        registerOtpButton.setOnClickListener(this);
        resendOtp.setOnClickListener(this);
        otpEyeShowIcon.setOnClickListener(this);
        otpEyeHideIcon.setOnClickListener(this);
        addSubmitButton.setOnClickListener(this);
        nomineeDobText.setOnClickListener(this);
        tpinSubmitButton.setOnClickListener(this);
        interestRateLink.setOnClickListener(this);
        termsLink.setOnClickListener(this);

        viewHelper.applyButtonTheme(submitButton, themeColor);
        viewHelper.applyButtonTheme(tpinSubmitButton, themeColor);
        viewHelper.applyStatusBarColor(context, themeColor);
        headerLayout.setBackgroundColor(Color.parseColor(themeColor));
        viewHelper.applyButtonTheme(confirmButton, themeColor);
        viewHelper.applyButtonTheme(registerOtpButton, themeColor);
        resendOtp.setTextColor(Color.parseColor(themeColor));
        fdTitleText.setText(getString(R.string.text_fixeddeposit));
        addAmountFormatter(amountInput);
        viewHelper.applyButtonTheme(addSubmitButton, themeColor);

        // The first plan load runs as soon as the view is built, so bankCustomerNumber must
        // already be decrypted above. The reply drives updateTenureUiState.
        RequestParams fdReq = new RequestParams();
        fdReq.setAccountType("FD");
        fdReq.setBankCustomerNumber(bankCustomerNumber);
        fdReq.setSeniorCitizen(seniorCitizenCheck.isChecked());
        asyncTask = new ServerRequestTask(context, responseListener, "https://bank.example/service/getOpenAccountListCheck",
                "getOpenAccountListCheck", fdReq);
        asyncTask.execute(new String[0]);

        // Toggling senior citizen reloads the plans, because the request carries that flag and the
        // reply replaces allPlansList.
        seniorCitizenCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                RequestParams refreshReq = new RequestParams();
                refreshReq.setAccountType("FD");
                refreshReq.setBankCustomerNumber(bankCustomerNumber);
                refreshReq.setSeniorCitizen(seniorCitizenCheck.isChecked());
                asyncTask = new ServerRequestTask(context, responseListener, "https://bank.example/service/getOpenAccountListCheck",
                        "getOpenAccountListCheck", refreshReq);
                asyncTask.execute(new String[0]);
            }
        });

        // Fill months spinner
        List<String> monthsNew = new ArrayList<>();
        // These starting lists and their value-only listeners serve until a plan list arrives,
        // when setupTenureSpinners and updateTenureUiState replace both.
        for (int i = 0; i < 12; i++) {
            monthsNew.add(String.valueOf(i));
        }
        ArrayAdapter<String> adapterMonthsNew = new ArrayAdapter<>(context, R.layout.layout_spinner, R.id.txt, monthsNew);
        monthsSpinner.setAdapter(adapterMonthsNew);
        monthsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                monthsValue = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Fill years spinner
        List<String> yearsNew = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            yearsNew.add(String.valueOf(i));
        }
        ArrayAdapter<String> adapterYearsNew = new ArrayAdapter<>(context, R.layout.layout_spinner, R.id.txt, yearsNew);
        yearsSpinner.setAdapter(adapterYearsNew);
        yearsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                yearsValue = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Fill nominee print spinner
        List<String> printOptions = new ArrayList<>();
        printOptions.add("No");
        printOptions.add("Yes");
        nomineePrintFlag = "N";
        ArrayAdapter<String> nomPrintAdapter = new ArrayAdapter<>(context, R.layout.layout_spinner, R.id.txt, printOptions);
        nomineePrintSpinner.setAdapter(nomPrintAdapter);
        nomineePrintSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                // Position 1 stores "Yes", which maps to "Y". Position 0 leaves the previous flag,
                // which is already "Y" or "N" and so never equals "Yes", and therefore always maps
                // to "N".
                if (position != 0) {
                    nomineePrintFlag = parent.getItemAtPosition(position).toString();
                }
                nomineePrintFlag = nomineePrintFlag.equalsIgnoreCase("Yes") ? "Y" : "N";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Fill days spinner
        List<String> daysNew = new ArrayList<>();
        for (int i = 0; i < 31; i++) {
            daysNew.add(String.valueOf(i));
        }
        ArrayAdapter<String> adapterDaysNew = new ArrayAdapter<>(context, R.layout.layout_spinner, R.id.txt, daysNew);
        daysSpinner.setAdapter(adapterDaysNew);
        daysSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                daysValue = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Fill payout frequency spinner
        List<String> payContents = new ArrayList<>();
        payContents.add("On Maturity");
        payContents.add("Monthly");
        payContents.add("Quarterly");
        payContents.add("HalfYearly");
        // The payout starts at the first label, and each change re-filters the plans because TDR
        // plans are matched on payout.
        payoutFrequency = payContents.get(0);
        payoutFrequencySpinner.setAdapter(new ArrayAdapter<>(context, R.layout.layout_spinner, R.id.txt, payContents));
        payoutFrequencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                payoutFrequency = parent.getItemAtPosition(position).toString();
                updateTenureUiState();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Minor switch
        List<String> userType = new ArrayList<>();
        userType.add("No");
        userType.add("Yes");
        ArrayAdapter<String> userTypeAdapter = new ArrayAdapter<>(context, R.layout.layout_spinner, R.id.txt, userType);
        userTypeSpinner.setAdapter(userTypeAdapter);
        userTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                isMinor = parent.getItemAtPosition(position).toString();
                // Choosing "No" also clears the date of birth and all guardian fields, so stale
                // guardian details are not sent for an adult nominee.
                if (isMinor.equalsIgnoreCase("Yes")) {
                    isMinor = "1";
                    minorLayout.setVisibility(View.VISIBLE);
                } else {
                    isMinor = "0";
                    minorLayout.setVisibility(View.GONE);
                    nomineeDobText.setText("");
                    guardianNameInput.setText("");
                    guardianAddressInput.setText("");
                    guardianAddress2Input.setText("");
                    guardianAddress3Input.setText("");
                    guardianMobileInput.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        viewHelper.styleSpinner(yearsSpinner, context);
        viewHelper.styleSpinner(monthsSpinner, context);
        viewHelper.styleSpinner(daysSpinner, context);

        // The masked hint is shown only when a stored mobile number exists. loadSavingAccounts
        // shows it again after refreshing the number.
        if (AppUtilsHolder.getMobileNumber(context) != null && !AppUtilsHolder.getMobileNumber(context).isEmpty()) {
            try {
                mobileNumber = cryptoHelper.decrypt(AppUtilsHolder.getMobileNumber(context), CryptoHelper.buildKey(AppUtilsHolder.getKeySeed(context), UiHelper.digest(UiHelper.getDeviceId(context))));
            } catch (Exception ignored) {
            }
            showMaskedMobile();
        }

        if (standardDepositRadio.isChecked()) {
            productType = "STDR";
        } else if (tdrRadio.isChecked()) {
            productType = "TDR";
        }

        // The fragment starts in all-plans mode with the spinner table and note hidden until the
        // plan reply decides the layout.
        tenureMode = "1";
        tenureTable.setVisibility(View.GONE);
        tenureNoteText.setVisibility(View.GONE);

        tenurePlansGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked radio's position in the group picks the mode: 0 for best plans, 1
                // for all plans. Any other position returns without refreshing.
                checkedIndex = tenurePlansGroup.indexOfChild(view.findViewById(checkedId));
                if (checkedIndex == 0) {
                    tenureMode = "0";
                    bestPlanRadio.setChecked(true);
                    allPlansRadio.setChecked(false);
                } else if (checkedIndex == 1) {
                    tenureMode = "1";
                    bestPlanRadio.setChecked(false);
                    allPlansRadio.setChecked(true);
                } else {
                    return;
                }
                updateTenureUiState();
            }
        });

        fdTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                checkedIndex = fdTypeGroup.indexOfChild(view.findViewById(checkedId));
                // Position 1 is TDR, which always starts in all-plans mode and shows the payout
                // options. The current payout label is read so the filter uses it at once.
                if (checkedIndex == 1) {
                    productType = "TDR";
                    tenureMode = "1";
                    bestPlanRadio.setChecked(false);
                    allPlansRadio.setChecked(true);
                    tdrRadio.setChecked(true);
                    standardDepositRadio.setChecked(false);
                    // For one specific bank code, TDR hides the day-entry switch and checks the
                    // year radio. When that changes the selection, tenureGroup's listener sets
                    // tenureTypeFlag back to "0".
                    if (bankCode.equalsIgnoreCase("TGB")) {
                        tenureSwitchLayout.setVisibility(View.GONE);
                        tenureLayout.setVisibility(View.VISIBLE);
                        tenureInDaysLayout.setVisibility(View.GONE);
                        tenureDaysInput.setText("");
                        tenureInYearRadio.setChecked(true);
                        tenureInDayRadio.setChecked(false);
                    }
                    paymentOptionsLayout.setVisibility(View.VISIBLE);
                    payoutFrequency = payoutFrequencySpinner.getSelectedItem().toString();
                    updateTenureUiState();
                    return;
                }
                // STDR uses best-plan mode only when a non-TDR best plan exists, and otherwise
                // falls back to all plans.
                productType = "STDR";
                tenureMode = "0";
                if (hasBestPlan) {
                    bestPlanRadio.setChecked(true);
                    allPlansRadio.setChecked(false);
                } else {
                    tenureMode = "1";
                    bestPlanRadio.setChecked(false);
                    allPlansRadio.setChecked(true);
                }
                tdrRadio.setChecked(false);
                standardDepositRadio.setChecked(true);
                // For that bank code STDR shows the day-entry switch and clears any typed days.
                // All other banks just hide the payout options.
                if (!bankCode.equalsIgnoreCase("TGB")) {
                    paymentOptionsLayout.setVisibility(View.GONE);
                    updateTenureUiState();
                    return;
                }
                tenureSwitchLayout.setVisibility(View.VISIBLE);
                tenureLayout.setVisibility(View.VISIBLE);
                tenureInDaysLayout.setVisibility(View.GONE);
                tenureDaysInput.setText("");
                paymentOptionsLayout.setVisibility(View.GONE);
                updateTenureUiState();
            }
        });

        tenureGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Position 1 switches to typed day entry with tenureTypeFlag "1". Any other
                // position returns to the spinners, clears the typed days and sets the flag to
                // "0".
                int index = tenureGroup.indexOfChild(view.findViewById(checkedId));
                if (index == 1) {
                    tenureInYearRadio.setChecked(false);
                    tenureInDayRadio.setChecked(true);
                    tenureInDaysLayout.setVisibility(View.VISIBLE);
                    tenureLayout.setVisibility(View.GONE);
                    tenureTypeFlag = "1";
                } else {
                    tenureInYearRadio.setChecked(true);
                    tenureInDayRadio.setChecked(false);
                    tenureInDaysLayout.setVisibility(View.GONE);
                    tenureLayout.setVisibility(View.VISIBLE);
                    tenureDaysInput.setText("");
                    tenureTypeFlag = "0";
                }
            }
        });

        // The repay/renew choice is shown only when the configured bank code contains the tested
        // substring.
        if (!BankConfig.bankCode.contains("CSCB")) {
            repayRenewGroup.setVisibility(View.GONE);
        } else {
            repayRenewGroup.setVisibility(View.VISIBLE);
        }

        repayRenewGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The listener keeps exactly one of the two radios checked. Either choice sets its
                // code to "0".
                int index = repayRenewGroup.indexOfChild(view.findViewById(checkedId));
                if (index == 1) {
                    repayPrincipalRadio.setChecked(false);
                    autoRenewRadio.setChecked(true);
                    autoRenewCode = "0";
                } else {
                    repayPrincipalRadio.setChecked(true);
                    autoRenewRadio.setChecked(false);
                    repayPrincipalCode = "0";
                }
            }
        });

        String[] nomineeRelationValue = getResources().getStringArray(R.array.nomiee);
        ArrayAdapter<String> nomineeRelationAdapter = new ArrayAdapter<>(context, R.layout.layout_spinner, R.id.txt, nomineeRelationValue);
        nomineeRelationSpinner.setAdapter(nomineeRelationAdapter);
        nomineeRelationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                nomineeRelation = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        if (AppUtilsHolder.getShowRateOfInterest(context).equalsIgnoreCase("Yes")) {
            interestRateLink.setVisibility(View.VISIBLE);
        }

        // Each setFilters call replaces the previous array, so the OTP and TPIN fields end up with
        // a numeric filter plus a six-character limit.
        amountInput.setFilters(new InputFilter[]{InputFilters.amountFilter()});
        otpInput.setFilters(new InputFilter[]{InputFilters.numericFilter()});
        otpInput.setFilters(new InputFilter[]{InputFilters.numericFilter(), new InputFilter.LengthFilter(6)});
        tpinInput.setFilters(new InputFilter[]{InputFilters.numericFilter()});
        tpinInput.setFilters(new InputFilter[]{InputFilters.numericFilter(), new InputFilter.LengthFilter(6)});

        // Runs last because it writes to accountNumberDisplay and amountLayout, which are bound
        // above.
        loadSavingAccounts();

        return view;
    }

    @Override
    public void onDestroy() {
        // The timer, any open dialogs and the network receiver are released before the fragment is
        // destroyed.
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
        super.onPause();
        // The OTP receiver is active only between onResume and onPause, so an auto-filled OTP
        // reaches the field only while the screen is in front.
        if (otpReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(otpReceiver);
        }
    }

    @Override
    public void onResume() {
        LocalBroadcastManager.getInstance(context).registerReceiver(otpReceiver, new IntentFilter("otp"));
        super.onResume();
    }

    // -------------------------------------------------------------------------
    // Dialogs
    // -------------------------------------------------------------------------

    public void showDepositSuccessDialog(String response, StringCallback alertCallback, Context context, UiHelper viewHelper, String themeColor, RequestParams request) {
        // Built from the stored opening reply for the account numbers and amount, and from request
        // for the rest. A JSON failure leaves the fields blank but the dialog still shows.
        View successView = View.inflate(context, R.layout.alert_custom_success_deposit, null);
        AlertDialog.Builder successBuilder = new AlertDialog.Builder(context);
        successBuilder.setCancelable(false);
        successBuilder.setView(successView);
        TextView creditAccText = (TextView) successView.findViewById(R.id.text_credit_acc_num_display);
        TextView debitAccText = (TextView) successView.findViewById(R.id.text_debit_acc_num_display);
        TextView accountTypeText = (TextView) successView.findViewById(R.id.text_account_type_display);
        TextView amountText = (TextView) successView.findViewById(R.id.text_amount_display);
        TextView tenureTextView = (TextView) successView.findViewById(R.id.text_tenure_display);
        TextView rateOfInterestText = (TextView) successView.findViewById(R.id.text_rateofinterest_Display);
        TextView maturityAmtText = (TextView) successView.findViewById(R.id.text_maturityamt_Display);
        TextView depositTypeText = (TextView) successView.findViewById(R.id.text_typeofdeposit_Display);
        TextView maturityDateText = (TextView) successView.findViewById(R.id.text_matruirtydate_Display);
        TextView depositAmountLabel = (TextView) successView.findViewById(R.id.text_amount);
        Button successButton = (Button) successView.findViewById(R.id.btn_success_Funds);
        ImageView closeIcon = (ImageView) successView.findViewById(R.id.img_close);
        viewHelper.applyButtonTheme(successButton, themeColor);
        depositAmountLabel.setText(context.getString(R.string.termamt));
        try {
            JSONObject fundTransferObject = new JSONObject(response).getJSONObject("fundTransferDTO");
            debitAccText.setText(fundTransferObject.getString("accountNumber"));
            accountTypeText.setText(request.getAccountType());
            amountText.setText(fundTransferObject.getString("transferAmount"));
            String selectedTenureText;
            // A typed day count and best-plan mode both show the tenure with " Days". All-plans
            // mode fills the template with years, months and days.
            if (tenureTypeFlag != null && tenureTypeFlag.equalsIgnoreCase("1")) {
                selectedTenureText = request.getTenure() + " Days";
            } else if (!tenureMode.equalsIgnoreCase("0")) {
                selectedTenureText = getString(R.string.text_tenure_display_FD, request.getYears(), request.getMonths(), request.getDays());
            } else {
                selectedTenureText = request.getTenure() + " Days";
            }
            tenureTextView.setText(selectedTenureText);
            rateOfInterestText.setText(request.getInterestRate());
            maturityAmtText.setText(request.getMaturityAmount());
            maturityDateText.setText(request.getMaturityDate());
            creditAccText.setText(fundTransferObject.getString("beneficiaryAccountNumber"));
        } catch (JSONException ignored) {
        }
        RelativeLayout downloadView = (RelativeLayout) successView.findViewById(R.id.rlay_download_recepti);
        ((TextView) successView.findViewById(R.id.text_download)).setTextColor(Color.parseColor(themeColor));
        // The receipt link requests the download but leaves the dialog open, while the main button
        // closes the dialog first and then requests the same download.
        downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (successDialog != null && successDialog.isShowing()) {
                    Log.i("RR", "CLICKKKK");
                    alertCallback.accept("SUCCESS_DOWNLOAD_RECEIPT");
                }
            }
        });
        successButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (successDialog != null && successDialog.isShowing()) {
                    successDialog.dismiss();
                    successDialog.cancel();
                    alertCallback.accept("SUCCESS_DOWNLOAD_RECEIPT");
                }
            }
        });
        // Any earlier success dialog still showing is closed, so only one is kept in
        // successDialog.
        if (successDialog != null && successDialog.isShowing()) {
            successDialog.dismiss();
            successDialog.cancel();
        }
        successDialog = successBuilder.create();
        successDialog.show();
    }

    public void showAccountCreatedDialog(StringCallback listener, UiHelper viewHelper, String source, Context context, String desc, String statusCode) {
        View dialogView = View.inflate(context, R.layout.alert_custom_response, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setView(dialogView);
        ((TextView) dialogView.findViewById(R.id.text_succesmsg)).setText("Account Created and " + desc);
        ((ImageView) dialogView.findViewById(R.id.succes_img)).setBackgroundResource(R.drawable.tick);
        Button okbutton = (Button) dialogView.findViewById(R.id.btn_success_);
        viewHelper.applyButtonTheme(okbutton, themeColor);
        okbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the nomination source continues. OK rebuilds the tenure with the same
                // precedence as handleDepositCreated and opens the deposit success summary from
                // depositResponse.
                if (source.equalsIgnoreCase("accountOnlineNomination_MOB")) {
                    if (responseDialog != null && responseDialog.isShowing()) {
                        responseDialog.dismiss();
                        responseDialog.cancel();
                    }
                    RequestParams rvalue = new RequestParams();
                    rvalue.setAccountNumber(accountNumber);
                    rvalue.setMaturityAmount(maturityAmount);
                    rvalue.setMaturityDate(maturityDate);
                    rvalue.setAmount(amount);
                    if (tenureTypeFlag == null || !tenureTypeFlag.equalsIgnoreCase("1")) {
                        if (tenureMode.equalsIgnoreCase("0") && selectedPlanTenure != 0) {
                            rvalue.setTenure(String.valueOf(selectedPlanTenure));
                        } else {
                            rvalue.setYears(yearsValue);
                            rvalue.setMonths(monthsValue);
                            rvalue.setDays(daysValue);
                        }
                    } else {
                        rvalue.setTenure(tenureRequestValue);
                    }
                    rvalue.setAccountType(accountDescription);
                    rvalue.setInterestRate(interestRate);
                    showDepositSuccessDialog(depositResponse, listener, FixedDepositFragment.this.context, viewHelper, themeColor, rvalue);
                }
            }
        });
        // A response dialog already showing is closed before the new one is assigned, and
        // showDownloadResponseDialog shares this same field.
        if (responseDialog != null && responseDialog.isShowing()) {
            responseDialog.dismiss();
            responseDialog.cancel();
        }
        responseDialog = builder.create();
        responseDialog.show();
    }

    public void showDownloadResponseDialog(final StringCallback alertCallback, UiHelper viewHelper, String themeColor, Context context, String message) {
        View dialogView = View.inflate(context, R.layout.alert_custom_response, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setView(dialogView);
        ((TextView) dialogView.findViewById(R.id.text_succesmsg)).setText(message);
        ((ImageView) dialogView.findViewById(R.id.succes_img)).setBackgroundResource(R.drawable.tick);
        Button btnOk = (Button) dialogView.findViewById(R.id.btn_success_);
        viewHelper.applyButtonTheme(btnOk, themeColor);
        // OK acts only while the dialog is showing. It closes the dialog and sends the PDF tag,
        // which leads to the open-PDF prompt.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (responseDialog != null && responseDialog.isShowing()) {
                    responseDialog.dismiss();
                    responseDialog.cancel();
                    alertCallback.accept("PDF");
                }
            }
        });
        if (responseDialog != null && responseDialog.isShowing()) {
            responseDialog.dismiss();
            responseDialog.cancel();
        }
        responseDialog = dialogBuilder.create();
        responseDialog.show();
    }
}
