/*
 * Runs a bill payment screen: it lists billers for the service named in the arguments, builds
 * input fields from the chosen biller's customer parameters, confirms the amount, checks a
 * one-time password, moves the funds and then sends the payment, with an optional receipt
 * download. Requests go out through PayuRequestTask, answered in billerResponseCallback, and
 * ServerRequestTask, answered in otpResponseCallback. Each reply is routed by the endpoint key it
 * was sent with, and handlers or button clicks start the next step: biller list, transaction type,
 * optional bill validation, OTP request, OTP check, transfer, payment. State passes between steps
 * in instance fields such as billerType, customerParamsJson, amount, refId and
 * additionalParamsJson, which the anonymous listeners reach through static accessors. Dialog
 * outcomes come back as status strings to otpCallback, which decides whether to stay, leave the
 * screen, go home or fetch the receipt.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cedge.cedge.activity.HomeMainActivity;
import com.altetix.cscb.cscb.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestTemplate;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Also implements OnItemSelectedListener and OnMenuItemClickListener: onItemSelected only records
 * the chosen item's text in selectedItem, and onMenuItemClick always returns false.
 */
public class BillPaymentFragment3 extends Fragment implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, PopupMenu.OnMenuItemClickListener {

    /**
     * Base address for every request; each call appends one of the KEY_ constants or the receipt
     * endpoint name to it.
     */
    private static final String SERVICE_URL = "https://payments.example/api/";
    /**
     * Each KEY_ constant does two jobs: it is the path appended to SERVICE_URL and the apiMethod
     * tag that the response listeners compare, ignoring case, to pick the branch that parses the
     * reply.
     */
    private static final String KEY_FETCH_BILLERS = "payuRetrieveAllBillerByCategory_MOB";
    private static final String KEY_BILLER_TXN_TYPE = "payuBillertransactionType";
    private static final String KEY_VALIDATE_BILL = "payuValidateBillPayment_MOB";
    /**
     * Both payment keys lead to the same success branch in billerResponseCallback, while payBill
     * sends its requests with KEY_MAKE_PAYMENT_TLS.
     */
    private static final String KEY_MAKE_PAYMENT_TLS = "payuMakeBillPayment_MOB";
    private static final String KEY_MAKE_PAYMENT_NO_ENC = "payuMakeBillPaymentNoEncryption_MOB";
    /**
     * Used by requestOtp; the reply's requestOTPTime is stored and later sent back as the
     * timestamp in verifyOtp.
     */
    private static final String KEY_REQUEST_OTP = "sendOTPServer_MOB";
    private static final String KEY_REQUEST_OTP_NEW = "sendOTP_New_MOB";
    private static final String KEY_VERIFY_OTP = "verifyOTP_MOB";
    private static final String KEY_GET_ACCOUNTS = "getAllAccountDetails_MOB";
    /**
     * Sent by submitTransfer. A SUCCESS reply for this key or KEY_TRANSFER_SINGLE triggers
     * payBill, while one for KEY_TRANSFER_GL only shows a credit message.
     */
    private static final String KEY_TRANSFER_BULK = "customerToGLTransfer";
    private static final String KEY_TRANSFER_SINGLE = "withinBankTransfer_MOB";
    private static final String KEY_TRANSFER_GL = "GLToCustomerTransfer";
    private String unusedText7 = "";
    /**
     * Bill amount as text. validateAndSubmit sets it from the adhoc field for TYPE1 and TYPE2, the
     * validation reply sets it for TYPE3 and TYPE4, and requestOtp overwrites it from amountInput;
     * that last value goes to submitTransfer and payBill.
     */
    private String amount = "";
    private String unusedText13 = "";
    /**
     * -1 until an account is chosen. The debit account picker receives it, and it becomes 0 when
     * exactly one account exists.
     */
    private int selectedAccountIndex = -1;
    /**
     * Counts failed OTP checks; verifyOtp allows attempts while the count is 0, 1 or 2 and refuses
     * from the third failure on.
     */
    private int otpAttempts = 0;
    private String unusedText8 = "";
    private String unusedText9 = "";
    private String unusedText10 = "";
    private String unusedText11 = "";
    private String unusedText12 = "";
    private String unusedText = "";
    private String unusedText2 = "";
    private String unusedText3 = "";
    private String unusedText4 = "";
    private String unusedText5 = "";
    private String unusedText6 = "";
    /**
     * Reference from the bill validation reply, sent back with the payment in payBill.
     */
    private String refId = "";
    /**
     * Starts as "NA", which is non-empty, so showConfirmView shows the customer name row with "NA"
     * unless a validation reply has replaced it.
     */
    private String customerNameValue = "NA";
    /**
     * At most one countdown runs: startOtpTimer cancels the previous one, and back and OTP-cancel
     * stop it before leaving.
     */
    CountDownTimer otpTimer = null;
    /**
     * Kept so that showing a new dialog first closes the old one, and so the dialog's own buttons
     * can dismiss it.
     */
    androidx.appcompat.app.AlertDialog successDialog;
    androidx.appcompat.app.AlertDialog receiptDialog;
    ImageView otpShowIcon, otpHideIcon;
    TextView otpTimerText;
    private Context context;
    private String themeColor;
    private NetworkChecker networkChecker;
    private UiHelper utilityHelper;
    private LinearLayout otpRegisterLayout, resendOtpLayout, billerParamsLayout;
    private RelativeLayout billPaymentLayout, serviceLayout, billDetailsLayout, confirmLayout, adhocAmountLayout;
    private CoordinatorLayout coordinatorLayout;
    private TableRow billerIdRow, billerNameRow;
    private Button registerButton;
    private EditText otpEditText, searchInput, amountInput, adhocAmountInput;
    private TextView otpDescription, accountDisplay, headerText, billerNameDisplay,
            billerIdDisplay, customerNameDisplay, debitAccountNumberDisplay, accountTypeDisplay;
    private ImageView bbpsLogo;
    /**
     * Holds the most recent ServerRequestTask started for OTP request, OTP check or transfer.
     */
    private ServerRequestTask currentTask;
    /**
     * One ItemRecord per saved account, or a single placeholder when there are none; handed to the
     * debit account picker.
     */
    private ArrayList<ItemRecord> accountList;
    /**
     * Filled in onCreateView by decrypting stored preferences; they stay null if that decryption
     * fails.
     */
    private String cifNumber, bankCustomerNumber, customerName, enteredOtp, otpCode,
            otpRequestTime, mobileNumber;
    private String debitAccountNumber, accountDescription, serviceName, billerName, selectedItem;
    /**
     * Holds the parsed availableBalance of the selected debit account, set by the picker or by
     * auto-selection of a single account.
     */
    private double billAmount;
    /**
     * viewState is "first" while the biller list shows and "second" once a biller is picked;
     * onBackPressed reads it.
     */
    private String requestOtpTime, billerId, fetchOption,
            paymentFlowType, isAdhoc, viewState, billerMode, receiptFileName;
    /**
     * Full biller list from the last fetch; filterBillers reads it and never changes it.
     */
    private ArrayList<BillerDetails> billerList;
    private BillerAdapter billerAdapter;
    private RecyclerView billerRecycler;
    /**
     * billerType comes from the transaction type reply; TYPE1 to TYPE4 choose the flow in
     * validateAndSubmit, showConfirmView and payBill, and any other value ends those methods
     * without a request.
     */
    private String supportBillValidation, billerType;
    /**
     * customerParamsJson and additionalParamsJson are JSON array text spliced raw into
     * requestJson, so they must already be valid JSON.
     */
    private String billerListJson, billerDetailsJson, customerParamsJson, requestJson, additionalParamsJson, billerNameValue, receiptBase64;
    /**
     * Raw byte response of the receipt download; its body is both decoded to text for the status
     * check and written to the file.
     */
    private ByteResponse<byte[]> receiptRequest;
    /**
     * Set from the payment reply in showSuccessDialog and sent in the receipt request, so a
     * receipt can only be fetched after a success dialog.
     */
    private String txnReferenceId;

    /**
     * Returns billerDetailsJson, the JSON of the biller picked from the list, not the requestJson
     * field.
     */
    static String getRequestJson(BillPaymentFragment3 fragment) {
        return fragment.billerDetailsJson;
    }

    static String getServiceName(BillPaymentFragment3 fragment) {
        return fragment.serviceName;
    }

    /**
     * Passed with a status string to DialogHelper.showResponseWithBankError and to
     * showSuccessDialog; the success dialog calls it with its status on OK and with
     * SUCCESS_DOWNLOAD_RECEIPT on the download link.
     */
    private final StringCallback otpCallback = new StringCallback() {
        @Override
        public void accept(String s) {
            // INTERNET and FAIL leave the user on this screen. Every other status except
            // SUCCESS_DOWNLOAD_RECEIPT pops the back stack, and the two success statuses also
            // start HomeMainActivity.
            if (!s.equalsIgnoreCase("INTERNET") && !s.equalsIgnoreCase("FAIL")) {
                if (s.equalsIgnoreCase("SUCCESS_POSTPAID_RECHARGE") ||
                        s.equalsIgnoreCase("SUCCESS_CREDIT")) {
                    getActivity().getSupportFragmentManager().popBackStack();
                    Intent homeIntent = new Intent(getContext(BillPaymentFragment3.this), HomeMainActivity.class);
                    startActivity(homeIntent);
                } else if (s.equalsIgnoreCase("SUCCESS_DOWNLOAD_RECEIPT")) {
                    // The progress dialog shown here is dismissed by ReceiptDownloadTask, either
                    // in onPostExecute or when the request throws.
                    DialogHelper.showProgressDialog(getContext(BillPaymentFragment3.this));
                    new ReceiptDownloadTask().execute();
                } else {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        }
    };
    /**
     * Registered in onResume for local broadcasts with action "otp" and removed in onPause; it
     * copies the message extra into the OTP field.
     */
    private final BroadcastReceiver otpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // An intent without an action makes requireNonNull throw a NullPointerException.
            Objects.requireNonNull(action);
            if (action.equalsIgnoreCase("otp")) {
                String message = intent.getStringExtra("message");
                getOtpEditText(BillPaymentFragment3.this).setText(message);
            }
        }
    };

    private final BillSelectListener billerSelectListener = new BillSelectListener() {
        @Override
        public void onBillerSelected(BillerDetails item) {
            DialogHelper.dismissAlertDialog();
            getUtilityHelper(BillPaymentFragment3.this).hideKeyboard(getContext(BillPaymentFragment3.this));
            // Marks the biller step so onBackPressed returns to the list instead of leaving the
            // fragment.
            setViewState(BillPaymentFragment3.this, "second");
            // These accessors map to billPaymentLayout, serviceLayout, billDetailsLayout,
            // confirmLayout and otpRegisterLayout in order, so the list and confirm parts hide and
            // the biller details form shows.
            getOtpRequestLayout(BillPaymentFragment3.this).setVisibility(View.VISIBLE);
            getFormLayout(BillPaymentFragment3.this).setVisibility(View.GONE);
            getOtpLayout(BillPaymentFragment3.this).setVisibility(View.VISIBLE);
            getPaymentLayout(BillPaymentFragment3.this).setVisibility(View.GONE);
            getOtpRegisterLayout(BillPaymentFragment3.this).setVisibility(View.GONE);
            setBillerId(BillPaymentFragment3.this, item.getBillerId());
            setBillerName(BillPaymentFragment3.this, item.getBillerName());
            setBillerDetailsJson(BillPaymentFragment3.this, item.getBillerJson());
            try {

                // Reads back billerDetailsJson, which was set two lines above, so that assignment
                // must come first. optString gives "" for any of the five keys that is missing, so
                // every field is replaced for this biller.
                JSONObject json = new JSONObject(getRequestJson(BillPaymentFragment3.this));
                setIsAdhoc(BillPaymentFragment3.this, json.optString("isAdhoc"));
                setBillerMode(BillPaymentFragment3.this, json.optString("billerMode"));
                setFetchOption(BillPaymentFragment3.this, json.optString("fetchOption"));
                setSupportBillValidation(BillPaymentFragment3.this, json.optString("supportBillValidation"));
                setPaymentFlowType(BillPaymentFragment3.this, json.optString("flowType"));
                // The reply sets billerType and then builds the parameter fields and the adhoc
                // amount row through updateAdhocVisibility.
                invokeFetchBillerTransactionType(BillPaymentFragment3.this);
            } catch (JSONException ignored) {
            }
        }

        @Override
        public void onDismiss(BillerDetails item) {
            // Only closes the picker dialog; the edit, remove and share callbacks below do
            // nothing.
            DialogHelper.dismissAlertDialog();
        }

        @Override
        public void onEdit(BillerDetails item) {
        }

        @Override
        public void onRemove(BillerDetails item) {
        }

        @Override
        public void onShare(BillerDetails item) {
        }
    };
    private final AccountSelectListener debitAccountListener = new AccountSelectListener() {
        @Override
        public void onSelected(RequestParams item) {
            DialogHelper.dismissAlertDialog();
            setDebitAccountNumber(BillPaymentFragment3.this, item.getAccountNumber());
            // getAccountIndex and getAmount must hold numeric text; parseInt and parseDouble throw
            // NumberFormatException otherwise.
            setSelectedAccountIndex(BillPaymentFragment3.this, Integer.parseInt(item.getAccountIndex()));
            String balance = item.getAmount().trim();
            setBillAmount(BillPaymentFragment3.this, Double.parseDouble(balance));
            setAccountDescription(BillPaymentFragment3.this, item.getAccountDescription());
            // The account number shown here is what InputValidator.validateAccountSelected checks
            // in validateAndSubmit.
            getAccountDisplay(BillPaymentFragment3.this).setText(item.getAccountNumber());
        }

        @Override
        public void onDeselected(RequestParams item) {
        }
    };
    /**
     * Listens for CONNECTIVITY_ACTION from onCreateView until onDestroy.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
            if (isConnected) {
                // On reconnect it closes the current DialogHelper alert, such as the no-connection
                // message.
                DialogHelper.dismissAlertDialog();
            } else {
                // The INTERNET status makes otpCallback keep the user on this screen.
                DialogHelper.showResponseWithBankError(
                        getOtpCallback(BillPaymentFragment3.this),
                        getUtilityHelper(BillPaymentFragment3.this),
                        getThemeColor(BillPaymentFragment3.this),
                        getContext(BillPaymentFragment3.this),
                        getString(R.string.netconnect),
                        "INTERNET"
                );
            }
        }
    };
    /**
     * Handles every PayuRequestTask reply: biller list, transaction type, bill validation and
     * payment.
     */
    private final ResponseListener billerResponseCallback = new ResponseListener() {
        @Override
        public void onResponse(String response, String apiMethod) {
            // For "ALERT: Bill not found" this gives ["ALERT:", "Bill not found"]; the alert shows
            // parts[1] with every colon removed, or the whole response if it has no space.
            String[] parts = response.split(" ", 2);
            DialogHelper.dismissProgressDialog();
            // The status keyword (ALERT/ERROR) sits at the start of the response
            String statusCode = response;
            if (response.length() > 0) {
                // Only the first characters are checked for a status keyword. A 5-character body
                // such as "ALERT" is kept whole, and any other body is cut to at most 7 characters:
                // "ERROR: no bill" becomes "ERROR: ". A JSON body reaches the parsing branch
                // unless its opening characters happen to contain ALERT or ERROR.
                statusCode = response.length() == 5
                        ? response.substring(0, 5)
                        : response.substring(0, Math.min(response.length(), 7));
            }
            if (statusCode.toLowerCase().contains("ALERT".toLowerCase())) {
                // A validation alert uses FAIL so the user stays on the form to correct it; other
                // alerts use ALERT, which makes otpCallback pop the back stack.
                if (apiMethod.equalsIgnoreCase(KEY_VALIDATE_BILL)) {
                    DialogHelper.showResponseWithBankError(
                            getOtpCallback(BillPaymentFragment3.this),
                            getUtilityHelper(BillPaymentFragment3.this),
                            getThemeColor(BillPaymentFragment3.this),
                            getContext(BillPaymentFragment3.this),
                            (parts.length > 1 ? parts[1] : response).replace(":", ""),
                            "FAIL"
                    );
                } else {
                    DialogHelper.showResponseWithBankError(
                            getOtpCallback(BillPaymentFragment3.this),
                            getUtilityHelper(BillPaymentFragment3.this),
                            getThemeColor(BillPaymentFragment3.this),
                            getContext(BillPaymentFragment3.this),
                            (parts.length > 1 ? parts[1] : response).replace(":", ""),
                            "ALERT"
                    );
                }
            } else if (statusCode.toLowerCase().contains("ERROR".toLowerCase())) {
                // An ERROR reply is shown in full, and the ERROR status pops the back stack once
                // the dialog is dismissed.
                DialogHelper.showResponseWithBankError(
                        getOtpCallback(BillPaymentFragment3.this),
                        getUtilityHelper(BillPaymentFragment3.this),
                        getThemeColor(BillPaymentFragment3.this),
                        getContext(BillPaymentFragment3.this),
                        response,
                        "ERROR"
                );
            } else {
                try {
                    if (apiMethod.equalsIgnoreCase(KEY_FETCH_BILLERS)) {
                        // Starts a fresh list, so a repeated fetch replaces the billers instead of
                        // adding to them.
                        setBillerList(BillPaymentFragment3.this, new ArrayList<>());
                        JSONObject json = new JSONObject(response);
                        setBillerListJson(BillPaymentFragment3.this, response);

                        JSONArray array = json.getJSONArray("payuBillerDetailsDTOList");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            BillerDetails biller = new BillerDetails();
                            biller.setBillerId(obj.optString("billerId"));
                            biller.setBillerName(obj.optString("billerName"));
                            // The whole biller object is kept as text; onBillerSelected and
                            // buildParamFields parse it again later.
                            biller.setBillerJson(obj.toString());
                            getBillerList(BillPaymentFragment3.this).add(biller);
                        }
                        // The adapter shares billerList; filterBillers later passes it filtered
                        // copies through updateItems.
                        setBillerAdapter(BillPaymentFragment3.this, new BillerAdapter(
                                getBillerList(BillPaymentFragment3.this),
                                getBillerSelectListener(BillPaymentFragment3.this)
                        ));
                        getBillerRecycler(BillPaymentFragment3.this).setAdapter(getBillerAdapter(BillPaymentFragment3.this));
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(BillPaymentFragment3.this));
                        getBillerRecycler(BillPaymentFragment3.this).setLayoutManager(layoutManager);
                        getBillerRecycler(BillPaymentFragment3.this).setHasFixedSize(true);
                    } else if (apiMethod.equalsIgnoreCase(KEY_BILLER_TXN_TYPE)) {
                        JSONObject json = new JSONObject(response);
                        // getString throws if billertransactionType is missing, which ends in the
                        // generic error dialog below.
                        setBillerType(BillPaymentFragment3.this, json.getString("billertransactionType"));
                        updateAdhocVisibility();
                    } else if (apiMethod.equalsIgnoreCase(KEY_VALIDATE_BILL)) {
                        JSONObject json = new JSONObject(response);
                        JSONObject payload = json.getJSONObject("payload");
                        // optString yields "" for any missing key, so each of these fields is
                        // overwritten on every validation.
                        setRefId(BillPaymentFragment3.this, payload.optString("refId"));
                        setAmount(BillPaymentFragment3.this, payload.optString("amount"));
                        setCustomerNameValue(BillPaymentFragment3.this, payload.optString("accountHolderName"));

                        // The array holds the entries from additionalParams, if present, followed
                        // by the agentTxnID entry, which is always added last.
                        JSONArray paramsArray = new JSONArray();
                        JSONObject paramObj = new JSONObject();
                        paramObj.put("paramName", "agentTxnID");
                        paramObj.put("value", "YOUR_AGENT_TXN_ID");

                        if (!payload.isNull("additionalParams")) {
                            // Parses by text: {"a":"1","b":"2"} becomes a:1,b:2 and then two
                            // entries with paramName a and b. Keys and values must not contain
                            // commas or colons, and each entry needs a colon.
                            String rawParams = String.valueOf(payload.getJSONObject("additionalParams"));
                            String cleaned = rawParams.substring(1, rawParams.length() - 1).replace("\"", "");
                            String[] entries = cleaned.split(",");
                            for (String entry : entries) {
                                JSONObject entryObj = new JSONObject();
                                String[] keyValue = entry.trim().split(":");
                                entryObj.put("paramName", keyValue[0]);
                                entryObj.put("value", keyValue[1]);
                                paramsArray.put(entryObj);
                            }
                        }
                        paramsArray.put(paramObj);
                        // JSONArray.toString escapes slashes as \/; dropping every backslash turns
                        // them back into plain slashes.
                        setAdditionalParamsJson(BillPaymentFragment3.this, paramsArray.toString().replace("\\", ""));
                        // The confirm view shows the amount and customer name taken from this
                        // reply.
                        invokeShowConfirmView(BillPaymentFragment3.this);
                    } else if (apiMethod.equalsIgnoreCase(KEY_MAKE_PAYMENT_TLS) ||
                            apiMethod.equalsIgnoreCase(KEY_MAKE_PAYMENT_NO_ENC)) {
                        // Parsed only to check that the reply is JSON; a failure lands in the
                        // error dialog below.
                        new JSONObject(response);
                        RequestParams item = new RequestParams();
                        item.setDebitAccountNumber(getDebitAccountNumber(BillPaymentFragment3.this));
                        item.setCifNumber(getCifNumber(BillPaymentFragment3.this));
                        // The raw reply fills the success dialog, and SUCCESS_POSTPAID_RECHARGE
                        // makes its OK button send the user home.
                        showSuccessDialog(response, getOtpCallback(BillPaymentFragment3.this),
                                getContext(BillPaymentFragment3.this),
                                getUtilityHelper(BillPaymentFragment3.this),
                                getThemeColor(BillPaymentFragment3.this),
                                item, "SUCCESS_POSTPAID_RECHARGE");
                    }
                } catch (JSONException ignored) {
                    // Any parse failure in the branches above shows the generic data error with
                    // the ERROR status.
                    DialogHelper.showResponseWithBankError(
                            getOtpCallback(BillPaymentFragment3.this),
                            getUtilityHelper(BillPaymentFragment3.this),
                            getThemeColor(BillPaymentFragment3.this),
                            getContext(BillPaymentFragment3.this),
                            getString(R.string.somethingwrongdata),
                            "ERROR"
                    );
                }
            }
        }

        @Override
        public void onError(String message) {
            // A transport failure dismisses the progress dialog and shows the message with the
            // ERROR status.
            DialogHelper.dismissProgressDialog();
            DialogHelper.showResponseWithBankError(
                    getOtpCallback(BillPaymentFragment3.this),
                    getUtilityHelper(BillPaymentFragment3.this),
                    getThemeColor(BillPaymentFragment3.this),
                    getContext(BillPaymentFragment3.this),
                    message,
                    "ERROR"
            );
        }
    };
    /**
     * Handles ServerRequestTask replies for accounts, OTP request, OTP check and fund transfer.
     */
    private final ApiResponseListener otpResponseCallback = new ApiResponseListener() {
        @Override
        public void onSuccess(String response, String apiMethod) {
            DialogHelper.dismissProgressDialog();
            String[] parts = response.split(" ", 2);
            // Same keyword rule as billerResponseCallback: a 5-character body is kept whole,
            // anything else is cut to at most 7 characters. SUCCESS is tested first, then ALERT,
            // ERROR and OTP (not for a verify-OTP reply, whose first key may be OtpSuccess). A body
            // whose first characters contain none of them is parsed as JSON by apiMethod.
            String statusCode = response.length() > 0 ? (response.length() == 5 ? response.substring(0, 5) : response.substring(0, Math.min(response.length(), 7))) : response;
            if (statusCode.toLowerCase().contains("SUCCESS".toLowerCase())) {
                // The transfer must succeed before the payment is sent; payBill starts that second
                // request.
                if (apiMethod.equalsIgnoreCase(KEY_TRANSFER_BULK) || apiMethod.equalsIgnoreCase(KEY_TRANSFER_SINGLE)) {
                    try {
                        invokePayBill(BillPaymentFragment3.this);
                    } catch (JSONException e) {
                        e.getMessage();
                    }
                } else if (apiMethod.equalsIgnoreCase(KEY_TRANSFER_GL)) {
                    DialogHelper.showResponseWithBankError(
                            getOtpCallback(BillPaymentFragment3.this),
                            getUtilityHelper(BillPaymentFragment3.this),
                            getThemeColor(BillPaymentFragment3.this),
                            getContext(BillPaymentFragment3.this),
                            (parts.length > 1 ? parts[1] : response).replace(":", ""),
                            "SUCCESS_CREDIT"
                    );
                }
            } else if (statusCode.toLowerCase().contains("ALERT".toLowerCase())) {
                DialogHelper.showResponseWithBankError(
                        getOtpCallback(BillPaymentFragment3.this),
                        getUtilityHelper(BillPaymentFragment3.this),
                        getThemeColor(BillPaymentFragment3.this),
                        getContext(BillPaymentFragment3.this),
                        (parts.length > 1 ? parts[1] : response).replace(":", ""),
                        "ALERT"
                );
            } else if (statusCode.toLowerCase().contains("ERROR".toLowerCase())) {
                DialogHelper.showResponseWithBankError(
                        getOtpCallback(BillPaymentFragment3.this),
                        getUtilityHelper(BillPaymentFragment3.this),
                        getThemeColor(BillPaymentFragment3.this),
                        getContext(BillPaymentFragment3.this),
                        response,
                        "ERROR"
                );
            } else if (!apiMethod.equalsIgnoreCase(KEY_VERIFY_OTP) && statusCode.toLowerCase().contains("OTP".toLowerCase())) {
                // For a reply shaped like OTP:<code>, the code is the text between the first and
                // second colon, trimmed; a reply without a colon makes the index 1 access throw.
                String[] otpParts = response.split(":");
                setOtpCode(BillPaymentFragment3.this, otpParts[1].trim());
                getPaymentLayout(BillPaymentFragment3.this).setVisibility(View.GONE);
                getOtpRegisterLayout(BillPaymentFragment3.this).setVisibility(View.VISIBLE);
                invokeStartOtpTimer(BillPaymentFragment3.this);
            } else {
                try {
                    // Repeats loadAccounts on a fresh server reply: it stores the mobile number
                    // and token encrypted, fills the account list and then fetches billers.
                    if (apiMethod.equalsIgnoreCase(KEY_GET_ACCOUNTS)) {
                        setAccountList(BillPaymentFragment3.this, new ArrayList<>());
                        JSONObject json = new JSONObject(response);
                        CryptoHelper crypto = new CryptoHelper();
                        // The key comes from the stored Android id and the hashed seed; the same
                        // construction is used for every encrypt and decrypt in this class.
                        String encMobile = crypto.encrypt(json.getString("mobileNumber"),
                                CryptoHelper.buildKey(AppPreferences.getAndroidid(getContext(BillPaymentFragment3.this)),
                                        UiHelper.hashSeed(UiHelper.getSeed(getContext(BillPaymentFragment3.this)))));
                        AppPreferences.setMobileno(getContext(BillPaymentFragment3.this), encMobile);
                        String encToken = crypto.encrypt(json.getString("token"),
                                CryptoHelper.buildKey(AppPreferences.getAndroidid(getContext(BillPaymentFragment3.this)),
                                        UiHelper.hashSeed(UiHelper.getSeed(getContext(BillPaymentFragment3.this)))));
                        AppPreferences.setToken(getContext(BillPaymentFragment3.this), encToken);
                        // The mobile number is read back from preferences after it is stored, so
                        // mobileNumber holds the value that went through encryption and
                        // decryption.
                        String decryptedMobile = crypto.decrypt(AppPreferences.getMobileno(getContext(BillPaymentFragment3.this)),
                                CryptoHelper.buildKey(AppPreferences.getAndroidid(getContext(BillPaymentFragment3.this)),
                                        UiHelper.hashSeed(UiHelper.getSeed(getContext(BillPaymentFragment3.this)))));
                        setMobileNumber(BillPaymentFragment3.this, decryptedMobile);
                        invokeMaskOtpDisplay(BillPaymentFragment3.this);

                        JSONArray accounts = json.getJSONArray("openSavingAccounts");
                        if (accounts.length() > 0) {
                            // A single account is selected at once, so the user need not open the
                            // picker.
                            if (accounts.length() == 1) {
                                setSelectedAccountIndex(BillPaymentFragment3.this, 0);
                                String accNumber = accounts.getJSONObject(0).getString("accountNumber").trim();
                                String balance = accounts.getJSONObject(0).getString("availableBalance").trim();
                                setAccountDescription(BillPaymentFragment3.this, accounts.getJSONObject(0).getString("accountDescription").trim());
                                setBillAmount(BillPaymentFragment3.this, Double.parseDouble(balance));
                                getAccountDisplay(BillPaymentFragment3.this).setText(accNumber);
                                setDebitAccountNumber(BillPaymentFragment3.this, accNumber);
                            }
                            for (int i = 0; i < accounts.length(); i++) {
                                ItemRecord item = new ItemRecord();
                                JSONObject accObj = accounts.getJSONObject(i);
                                item.setSortKey(accObj.getString("accountNumber").trim());
                                item.setUrl(accObj.optString("accountDescription").trim());
                                item.setKind(accObj.optString("accountDescription").trim());
                                item.setName(accObj.getString("approvedAmount").trim());
                                item.setGroup(accObj.getString("currentBalance").trim());
                                item.setTag(accObj.getString("availableBalance").trim());
                                item.setSize(accObj.getString("accountStatus").trim());
                                item.setTitle(accObj.getString("branchCode").trim());
                                item.setSubtitle(accObj.optString("productCode"));
                                item.setSource(accObj.optString("accountTypeCode"));
                                item.setType(accObj.optString("totalAmount"));
                                getAccountList(BillPaymentFragment3.this).add(item);
                            }
                        } else {
                            // With no open accounts the picker gets one placeholder row whose
                            // balance text is "0".
                            ItemRecord item = new ItemRecord();
                            item.setSortKey(getString(R.string.noaccountnumber));
                            item.setTag("0");
                            getAccountList(BillPaymentFragment3.this).add(item);
                        }
                        // The biller list is requested only after the accounts are loaded.
                        invokeFetchBillers(BillPaymentFragment3.this);
                    } else if (apiMethod.equalsIgnoreCase(KEY_REQUEST_OTP_NEW)) {
                        JSONObject json = new JSONObject(response);
                        JSONObject userOtp = json.getJSONObject("mobUserOTP");
                        // The reply is used only when its bankCustomerNumber matches the
                        // session's, ignoring case; otherwise the LOGOUT status makes otpCallback
                        // pop the back stack.
                        if (getBankCustomerNumber(BillPaymentFragment3.this).equalsIgnoreCase(userOtp.optString("bankCustomerNumber"))) {
                            setOtpCode(BillPaymentFragment3.this, userOtp.optString("userOtp"));
                            getPaymentLayout(BillPaymentFragment3.this).setVisibility(View.GONE);
                            getOtpRegisterLayout(BillPaymentFragment3.this).setVisibility(View.VISIBLE);
                            invokeStartOtpTimer(BillPaymentFragment3.this);
                            getOtpEditText(BillPaymentFragment3.this).setText("");
                        } else {
                            DialogHelper.showResponseWithBankError(
                                    getOtpCallback(BillPaymentFragment3.this),
                                    getUtilityHelper(BillPaymentFragment3.this),
                                    getThemeColor(BillPaymentFragment3.this),
                                    getContext(BillPaymentFragment3.this),
                                    getString(R.string.somethingwrongdata),
                                    "LOGOUT"
                            );
                        }
                    } else if (apiMethod.equalsIgnoreCase(KEY_REQUEST_OTP)) {
                        JSONObject json = new JSONObject(response);
                        JSONObject userOtp = json.getJSONObject("mobUserOTP");
                        if (getBankCustomerNumber(BillPaymentFragment3.this).equalsIgnoreCase(userOtp.optString("bankCustomerNumber"))) {
                            // requestOTPTime is kept so that verifyOtp can send it back as the
                            // timestamp.
                            setOtpRequestTime(BillPaymentFragment3.this, userOtp.optString("requestOTPTime"));
                            getPaymentLayout(BillPaymentFragment3.this).setVisibility(View.GONE);
                            getOtpRegisterLayout(BillPaymentFragment3.this).setVisibility(View.VISIBLE);
                            invokeStartOtpTimer(BillPaymentFragment3.this);
                            getOtpEditText(BillPaymentFragment3.this).setText("");
                        } else {
                            DialogHelper.showResponseWithBankError(
                                    getOtpCallback(BillPaymentFragment3.this),
                                    getUtilityHelper(BillPaymentFragment3.this),
                                    getThemeColor(BillPaymentFragment3.this),
                                    getContext(BillPaymentFragment3.this),
                                    getString(R.string.somethingwrongdata),
                                    "LOGOUT"
                            );
                        }
                    } else if (apiMethod.equalsIgnoreCase(KEY_VERIFY_OTP)) {
                        JSONObject json = new JSONObject(response);
                        // getBoolean throws if OtpSuccess is missing, and the catch below drops
                        // that reply silently.
                        if (json.getBoolean("OtpSuccess")) {
                            getOtpEditText(BillPaymentFragment3.this).setText("");
                            invokeSubmitTransfer(BillPaymentFragment3.this);
                        } else {
                            // After three failures in a row, verifyOtp stops sending and shows the
                            // attempts message.
                            setOtpAttempts(BillPaymentFragment3.this, getOtpAttempts(BillPaymentFragment3.this) + 1);
                            DialogHelper.showResponseWithBankError(
                                    getOtpCallback(BillPaymentFragment3.this),
                                    getUtilityHelper(BillPaymentFragment3.this),
                                    getThemeColor(BillPaymentFragment3.this),
                                    getContext(BillPaymentFragment3.this),
                                    getString(R.string.err_msg_sameotp),
                                    "ERROR"
                            );
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }

        @Override
        public void onError(String message) {
            // A transport failure dismisses the progress dialog and shows the message with the
            // ERROR status.
            DialogHelper.dismissProgressDialog();
            DialogHelper.showResponseWithBankError(
                    getOtpCallback(BillPaymentFragment3.this),
                    getUtilityHelper(BillPaymentFragment3.this),
                    getThemeColor(BillPaymentFragment3.this),
                    getContext(BillPaymentFragment3.this),
                    message,
                    "ERROR"
            );
        }
    };

    static Context getContext(BillPaymentFragment3 fragment) {
        return fragment.context;
    }

    static TextView getAccountDisplay(BillPaymentFragment3 fragment) {
        return fragment.accountDisplay;
    }

    static EditText getOtpEditText(BillPaymentFragment3 fragment) {
        return fragment.otpEditText;
    }

    static ArrayList getBillerList(BillPaymentFragment3 fragment) {
        return fragment.billerList;
    }

    static void setBillerList(BillPaymentFragment3 fragment, ArrayList list) {
        fragment.billerList = list;
    }

    static String getCifNumber(BillPaymentFragment3 fragment) {
        return fragment.billerName;
    }

    static String getBankCustomerNumber(BillPaymentFragment3 fragment) {
        return fragment.bankCustomerNumber;
    }

    static UiHelper getUtilityHelper(BillPaymentFragment3 fragment) {
        return fragment.utilityHelper;
    }

    static StringCallback getOtpCallback(BillPaymentFragment3 fragment) {
        return fragment.otpCallback;
    }

    static BillSelectListener getBillerSelectListener(BillPaymentFragment3 fragment) {
        return fragment.billerSelectListener;
    }

    static void setViewState(BillPaymentFragment3 fragment, String state) {
        fragment.viewState = state;
    }

    /**
     * Returns billPaymentLayout; the accessor names do not match the fields they return, so check
     * the field before reusing one.
     */
    static RelativeLayout getOtpRequestLayout(BillPaymentFragment3 fragment) {
        return fragment.billPaymentLayout;
    }

    static void setBillerId(BillPaymentFragment3 fragment, String id) {
        fragment.billerId = id;
    }

    static void setBillerName(BillPaymentFragment3 fragment, String name) {
        fragment.billerName = name;
    }

    static void setBillerDetailsJson(BillPaymentFragment3 fragment, String json) {
        fragment.billerDetailsJson = json;
    }

    static void setIsAdhoc(BillPaymentFragment3 fragment, String adhoc) {
        fragment.isAdhoc = adhoc;
    }

    static void setBillerMode(BillPaymentFragment3 fragment, String mode) {
        fragment.billerMode = mode;
    }

    static void setFetchOption(BillPaymentFragment3 fragment, String option) {
        fragment.fetchOption = option;
    }

    static void setSupportBillValidation(BillPaymentFragment3 fragment, String validation) {
        fragment.supportBillValidation = validation;
    }

    static void setPaymentFlowType(BillPaymentFragment3 fragment, String paymentFlowType) {
        fragment.paymentFlowType = paymentFlowType;
    }

    static void setBillerType(BillPaymentFragment3 fragment, String type) {
        fragment.billerType = type;
    }

    static void setDebitAccountNumber(BillPaymentFragment3 fragment, String number) {
        fragment.debitAccountNumber = number;
    }

    static void setSelectedAccountIndex(BillPaymentFragment3 fragment, int index) {
        fragment.selectedAccountIndex = index;
    }

    static void setBillAmount(BillPaymentFragment3 fragment, double amount) {
        fragment.billAmount = amount;
    }

    static void setAccountDescription(BillPaymentFragment3 fragment, String description) {
        fragment.accountDescription = description;
    }

    static String getDebitAccountNumber(BillPaymentFragment3 fragment) {
        return fragment.debitAccountNumber;
    }

    static void setBillerListJson(BillPaymentFragment3 fragment, String json) {
        fragment.billerListJson = json;
    }

    static BillerAdapter getBillerAdapter(BillPaymentFragment3 fragment) {
        return fragment.billerAdapter;
    }

    static void setBillerAdapter(BillPaymentFragment3 fragment, BillerAdapter adapter) {
        fragment.billerAdapter = adapter;
    }

    static RecyclerView getBillerRecycler(BillPaymentFragment3 fragment) {
        return fragment.billerRecycler;
    }

    /**
     * Returns confirmLayout, the confirmation panel holding the amount field and the OTP request
     * button.
     */
    static RelativeLayout getPaymentLayout(BillPaymentFragment3 fragment) {
        return fragment.confirmLayout;
    }

    /**
     * Returns billDetailsLayout, the panel with the biller parameter form.
     */
    static RelativeLayout getOtpLayout(BillPaymentFragment3 fragment) {
        return fragment.billDetailsLayout;
    }

    static LinearLayout getOtpRegisterLayout(BillPaymentFragment3 fragment) {
        return fragment.otpRegisterLayout;
    }

    static void setCustomerNameValue(BillPaymentFragment3 fragment, String name) {
        fragment.customerNameValue = name;
    }

    static void setAdditionalParamsJson(BillPaymentFragment3 fragment, String json) {
        fragment.additionalParamsJson = json;
    }

    static void setRefId(BillPaymentFragment3 fragment, String ref) {
        fragment.refId = ref;
    }

    static void setAmount(BillPaymentFragment3 fragment, String amount) {
        fragment.amount = amount;
    }

    static String getTxnReferenceId(BillPaymentFragment3 fragment) {
        return fragment.txnReferenceId;
    }

    static String getThemeColor(BillPaymentFragment3 fragment) {
        return fragment.themeColor;
    }

    static void setMobileNumber(BillPaymentFragment3 fragment, String mobile) {
        fragment.mobileNumber = mobile;
    }

    static void setOtpCode(BillPaymentFragment3 fragment, String code) {
        fragment.otpCode = code;
    }

    static void setOtpRequestTime(BillPaymentFragment3 fragment, String time) {
        fragment.otpRequestTime = time;
    }

    static void setAccountList(BillPaymentFragment3 fragment, ArrayList list) {
        fragment.accountList = list;
    }

    static int getOtpAttempts(BillPaymentFragment3 fragment) {
        return fragment.otpAttempts;
    }

    static void setOtpAttempts(BillPaymentFragment3 fragment, int attempts) {
        fragment.otpAttempts = attempts;
    }

    static void setReceiptRequest(BillPaymentFragment3 fragment, ByteResponse<byte[]> request) {
        fragment.receiptRequest = request;
    }

    static void setReceiptBase64(BillPaymentFragment3 fragment, String base64) {
        fragment.receiptBase64 = base64;
    }

    static ByteResponse<byte[]> getReceiptRequest(BillPaymentFragment3 fragment) {
        return fragment.receiptRequest;
    }

    static void setReceiptFileName(BillPaymentFragment3 fragment, String name) {
        fragment.receiptFileName = name;
    }

    static ArrayList getAccountList(BillPaymentFragment3 fragment) {
        return fragment.accountList;
    }

    static String getReceiptBase64(BillPaymentFragment3 fragment) {
        return fragment.receiptBase64;
    }

    static String getReceiptFileName(BillPaymentFragment3 fragment) {
        return fragment.receiptFileName;
    }

    /**
     * These static helpers let the anonymous listeners above call the private methods below.
     */
    static void invokeFilterBillers(BillPaymentFragment3 fragment, String query) {
        fragment.filterBillers(query);
    }

    static void invokeStartOtpTimer(BillPaymentFragment3 fragment) {
        fragment.startOtpTimer();
    }

    static void invokeMaskOtpDisplay(BillPaymentFragment3 fragment) {
        fragment.maskOtpDisplay();
    }

    static void invokeSubmitTransfer(BillPaymentFragment3 fragment) {
        fragment.submitTransfer();
    }

    static void invokeFetchBillers(BillPaymentFragment3 fragment) {
        fragment.fetchBillers();
    }

    /**
     * Returns serviceLayout, the panel with the biller list and search box.
     */
    static RelativeLayout getFormLayout(BillPaymentFragment3 fragment) {
        return fragment.serviceLayout;
    }

    static void invokeFetchBillerTransactionType(BillPaymentFragment3 fragment) {
        fragment.fetchBillerTransactionType();
    }

    static void invokeShowConfirmView(BillPaymentFragment3 fragment) {
        fragment.showConfirmView();
    }

    static void invokePayBill(BillPaymentFragment3 fragment) throws JSONException {
        fragment.payBill();
    }

    @Override
    public void onAttach(Context ctx) {
        // The context is stored before anything else uses it; onCreateView and every request read
        // this field.
        this.context = ctx;
        super.onAttach(ctx);
    }

    @Override
    public void onClick(View view) {
        // Routes every registered click by view id; ids with no case are ignored.
        switch (view.getId()) {
            case R.id.rlay_debitacc_new:
                // The picker gets the current account list and the selected index, and reports the
                // choice to debitAccountListener.
                DialogHelper.showDebitAccountPicker(accountList, context, R.layout.alert_debit_account_details, debitAccountListener, selectedAccountIndex);
                break;
            case R.id.otp_eyeshow:
                otpHideIcon.setVisibility(View.VISIBLE);
                otpShowIcon.setVisibility(View.GONE);
                // Tapping the show icon switches the OTP to masked number input and swaps in the
                // hide icon.
                otpEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            case R.id.otp_eyehide:
                otpHideIcon.setVisibility(View.GONE);
                otpShowIcon.setVisibility(View.VISIBLE);
                // Tapping the hide icon makes the digits visible again and swaps the icons back.
                otpEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case R.id.btn_cancel:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.btn_confirm:
                // requestOtp reads amountInput again, so an amount edited on the confirm view
                // (TYPE4) is the one sent.
                requestOtp();
                break;
            case R.id.btn_add_submit:
                try {
                    validateAndSubmit();
                } catch (JSONException e) {
                    e.getMessage();
                }
                break;
            case R.id.text_resendotp:
                // Hides the resend link and sends a new request; a successful reply restarts the
                // timer.
                resendOtpLayout.setVisibility(View.GONE);
                requestOtp();
                break;
            case R.id.btn_otp_register:
                verifyOtp();
                break;
            case R.id.btn_otpcancel:
                // The timer is cancelled so its onFinish does not run after the fragment is
                // popped.
                if (otpTimer != null) {
                    otpTimer.cancel();
                }
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.img_clear_edt:
                // Clearing the text fires afterTextChanged with "", which restores the full biller
                // list.
                utilityHelper.hideKeyboard(context);
                searchInput.setText("");
                break;
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.img_home:
                getActivity().finish();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_payubillrecharge, container, false);
        utilityHelper = new UiHelper();
        networkChecker = new NetworkChecker();
        // The session must be set up before any AppPreferences value is read below.
        AppPreferences.initSession(context);
        themeColor = AppPreferences.getHeaderlight(context);
        viewState = "first";

        Bundle args = getArguments();
        // When arguments exist they must contain str_servicename; getString returns null without
        // it, and replace would throw. Underscores become spaces, so "Water_Bill" shows as "Water
        // Bill".
        serviceName = args != null ? args.getString("str_servicename").replace("_", " ") : "";

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the stored context; onDestroy removes it through getActivity.
        context.registerReceiver(networkReceiver, filter);

        billerParamsLayout = view.findViewById(R.id.lay1);
        serviceLayout = view.findViewById(R.id.rlay_services);
        billPaymentLayout = view.findViewById(R.id.rlay_billpayment);
        Button submitButton = view.findViewById(R.id.btn_add_submit);
        billDetailsLayout = view.findViewById(R.id.rlay_billdetails);
        otpRegisterLayout = view.findViewById(R.id.llay_otpregister);
        RelativeLayout debitAccountLayout = view.findViewById(R.id.rlay_debitacc_new);
        accountDisplay = view.findViewById(R.id.text_display);
        otpDescription = view.findViewById(R.id.text_otp_descrption);
        registerButton = view.findViewById(R.id.btn_otp_register);
        Button otpCancelButton = view.findViewById(R.id.btn_otpcancel);
        otpEditText = view.findViewById(R.id.edit_otp);
        TextView resendOtpText = view.findViewById(R.id.text_resendotp);
        resendOtpLayout = view.findViewById(R.id.llay_resend_otp);
        RelativeLayout headerLayout = view.findViewById(R.id.rlay_header);
        headerText = view.findViewById(R.id.text_header);
        RelativeLayout backButton = view.findViewById(R.id.img_back);
        RelativeLayout homeButton = view.findViewById(R.id.img_home);
        billerRecycler = view.findViewById(R.id.recycler_list_states);
        searchInput = view.findViewById(R.id.edt_search_contact);
        ImageView clearSearchIcon = view.findViewById(R.id.img_clear_edt);
        amountInput = view.findViewById(R.id.edit_amount);
        coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
        confirmLayout = view.findViewById(R.id.rlay_confirm_billrecharge);
        Button confirmButton = view.findViewById(R.id.btn_confirm);
        bbpsLogo = view.findViewById(R.id.img_isbbps);
        adhocAmountLayout = view.findViewById(R.id.rlay_amt_adhc);
        adhocAmountInput = view.findViewById(R.id.edit_amount_adhoc);
        billerNameDisplay = view.findViewById(R.id.text_billernamedisplay);
        billerIdRow = view.findViewById(R.id.table_billerid);
        billerIdDisplay = view.findViewById(R.id.text_billerid);
        billerNameRow = view.findViewById(R.id.table_customer_name);
        customerNameDisplay = view.findViewById(R.id.text_customer_name);
        debitAccountNumberDisplay = view.findViewById(R.id.text_debit_acc_num_display);
        accountTypeDisplay = view.findViewById(R.id.text_account_type_display);
        otpTimerText = view.findViewById(R.id.timer);
        otpShowIcon = view.findViewById(R.id.otp_eyeshow);
        otpHideIcon = view.findViewById(R.id.otp_eyehide);
        Button cancelButton = view.findViewById(R.id.btn_cancel);

        headerText.setText(serviceName);

        CryptoHelper crypto = new CryptoHelper();
        try {
            // Four stored values are decrypted with the same key: customerName from getBankId,
            // bankCustomerNumber from getCifnumber, cifNumber from getToken and requestOtpTime
            // from getMobileimei.
            customerName = crypto.decrypt(AppPreferences.getBankId(context),
                    CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.hashSeed(UiHelper.getSeed(context))));
            bankCustomerNumber = crypto.decrypt(AppPreferences.getCifnumber(context),
                    CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.hashSeed(UiHelper.getSeed(context))));
            cifNumber = crypto.decrypt(AppPreferences.getToken(context),
                    CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.hashSeed(UiHelper.getSeed(context))));
            requestOtpTime = crypto.decrypt(AppPreferences.getMobileimei(context),
                    CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.hashSeed(UiHelper.getSeed(context))));
        } catch (Exception ignored) {

        }

        utilityHelper.applyThemeColor(context, themeColor);
        headerLayout.setBackgroundColor(Color.parseColor(themeColor));
        utilityHelper.applyButtonColor(submitButton, themeColor);
        utilityHelper.applyButtonColor(registerButton, themeColor);
        utilityHelper.applyButtonColor(confirmButton, themeColor);
        // Both amount fields get the decimal formatter before the user can type in them.
        InputValidator.attachDecimalFormatter(amountInput);
        InputValidator.attachDecimalFormatter(adhocAmountInput);
        resendOtpText.setTextColor(Color.parseColor(themeColor));
        otpShowIcon.setOnClickListener(this);
        otpHideIcon.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        debitAccountLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        otpCancelButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        resendOtpText.setOnClickListener(this);
        clearSearchIcon.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // Must run after the views are bound, since it writes accountDisplay and otpDescription,
        // and it starts the biller fetch.
        loadAccounts();

        searchInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Every edit of the search box filters the biller list again.
                invokeFilterBillers(BillPaymentFragment3.this, s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the search text is not blank.
                if (s.toString().trim().length() > 0) {
                    clearSearchIcon.setVisibility(View.VISIBLE);
                } else {
                    clearSearchIcon.setVisibility(View.GONE);
                }
            }
        });

        // Decrypts the stored mobile number again and masks it, which also covers the case where
        // loadAccounts failed before masking.
        if (AppPreferences.getMobileno(context) != null && !AppPreferences.getMobileno(context).isEmpty()) {
            try {
                mobileNumber = crypto.decrypt(AppPreferences.getMobileno(context),
                        CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.hashSeed(UiHelper.getSeed(context))));
            } catch (Exception ignored) {
            }
            maskOtpDisplay();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // Closes any dialogs DialogHelper still shows so they do not outlive the fragment.
        DialogHelper.dismissAlertDialog();
        DialogHelper.dismissProgressDialog();
        if (networkReceiver != null) {
            // Pairs with the registration in onCreateView.
            getActivity().unregisterReceiver(networkReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        selectedItem = parent.getItemAtPosition(position).toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onPause() {
        super.onPause();
        if (otpReceiver != null) {
            // Pairs with the registration in onResume, so OTP broadcasts are taken only while the
            // screen is in front.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(otpReceiver);
        }
    }

    @Override
    public void onResume() {
        // Registered before super.onResume so an OTP broadcast sent as the screen resumes can fill
        // the field.
        LocalBroadcastManager.getInstance(context).registerReceiver(otpReceiver,
                new IntentFilter("otp"));
        super.onResume();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    /**
     * Downloads the payment receipt in the background, saves it as a PDF and offers to open it.
     */
    @SuppressLint("StaticFieldLeak")
    private class ReceiptDownloadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            CryptoHelper crypto = new CryptoHelper();
            try {
                JSONObject request = new JSONObject();
                DateUtil.formatDateByType("CreationDate");
                // The cifNumber field is filled from bankCustomerNumber, and txnReferenceId comes
                // from the last success dialog.
                request.put("cifNumber", getBankCustomerNumber(BillPaymentFragment3.this));
                request.put("category", getServiceName(BillPaymentFragment3.this));
                request.put("transactionType", "BillPayment");
                request.put("txnReferenceId", getTxnReferenceId(BillPaymentFragment3.this));
                // The request JSON, with backslashes removed, is encrypted with the shared key and
                // sent as the body.
                String encryptedRequest = crypto.encrypt(
                        String.valueOf(request.toString().replace("\\", "")),
                        CryptoHelper.buildKey(AppPreferences.getAndroidid(getContext(BillPaymentFragment3.this)),
                                UiHelper.hashSeed(UiHelper.getSeed(getContext(BillPaymentFragment3.this)))));
                // The string and byte converters let the body be posted as text and the reply read
                // as raw bytes.
                RestTemplate restClient = new RestTemplate();
                restClient.getMessageConverters().add(new StringHttpMessageConverter());
                restClient.getMessageConverters().add(new ByteArrayHttpMessageConverter());
                HttpHeaders authHeader = AuthHeaderBuilder.buildAuthRequest(
                        "downloadMobilePayuReceipt",
                        getContext(BillPaymentFragment3.this));
                HttpEntity<String> entity = new HttpEntity<>(encryptedRequest, authHeader);
                setReceiptRequest(BillPaymentFragment3.this, new ByteResponse<>(restClient.postForEntity(
                        SERVICE_URL + "downloadMobilePayuReceipt",
                        entity, byte[].class)));
                // The body is also decoded as text so onPostExecute can look for an ERROR or ALERT
                // prefix.
                setReceiptBase64(BillPaymentFragment3.this,
                        new String(getReceiptRequest(BillPaymentFragment3.this).getBody()));
            } catch (JSONException ignored) {
            } catch (Exception e) {
                // On failure receiptBase64 keeps its earlier value, which is null on the first
                // download, so onPostExecute then does nothing.
                DialogHelper.dismissProgressDialog();
            }
            return getReceiptBase64(BillPaymentFragment3.this);
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result means no receipt text was ever stored, so no message is shown.
            if (result == null) return;
            try {
                DialogHelper.dismissProgressDialog();
                String[] parts = result.split(" ", 2);
                // Same prefix rule as the response listeners, but here ERROR is tested before
                // ALERT.
                String statusCode = result.length() > 0
                        ? (result.length() == 5 ? result.substring(0, 5) : result.substring(0, Math.min(7, result.length())))
                        : result;
                if (statusCode.toLowerCase().contains("ERROR".toLowerCase())) {
                    DialogHelper.showResponseWithBankError(
                            getOtpCallback(BillPaymentFragment3.this),
                            getUtilityHelper(BillPaymentFragment3.this),
                            getThemeColor(BillPaymentFragment3.this),
                            getContext(BillPaymentFragment3.this),
                            result,
                            "ERROR"
                    );
                } else if (statusCode.toLowerCase().contains("ALERT".toLowerCase())) {
                    DialogHelper.showResponseWithBankError(
                            getOtpCallback(BillPaymentFragment3.this),
                            getUtilityHelper(BillPaymentFragment3.this),
                            getThemeColor(BillPaymentFragment3.this),
                            getContext(BillPaymentFragment3.this),
                            (parts.length > 1 ? parts[1] : result).replace(":", ""),
                            "ALERT"
                    );
                } else {
                    try {
                        // The file is written from the raw bytes, not from the decoded text.
                        InputStream inputStream = new ByteArrayInputStream(
                                getReceiptRequest(BillPaymentFragment3.this).getBody());
                        File directory;
                        // From Android Q on the file goes under the app's external files
                        // directory, before that under the external cache directory, both in a
                        // Download subfolder; showReceiptDialog rebuilds the same path.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            directory = new File(getContext(BillPaymentFragment3.this)
                                    .getExternalFilesDir(null) + "/Download");
                            if (!directory.exists()) directory.mkdirs();
                        } else {
                            directory = new File(getContext(BillPaymentFragment3.this)
                                    .getExternalCacheDir() + "/Download");
                            if (!directory.exists()) directory.mkdirs();
                        }
                        setReceiptFileName(BillPaymentFragment3.this, "SuccessReceipt.pdf");
                        File file = new File(directory, getReceiptFileName(BillPaymentFragment3.this));
                        // Pick the first file name that is not taken yet
                        int counter = 0;
                        // If SuccessReceipt.pdf exists, SuccessReceipt(1).pdf is tried, then (2),
                        // and so on; the free name is kept in receiptFileName.
                        while (file.exists()) {
                            counter++;
                            setReceiptFileName(BillPaymentFragment3.this,
                                    "SuccessReceipt(" + counter + ").pdf");
                            file = new File(directory, getReceiptFileName(BillPaymentFragment3.this));
                        }
                        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
                        byte[] buffer = new byte[1024];
                        int bytesRead;
                        // Copies the body in 1024-byte chunks until read returns -1.
                        while ((bytesRead = inputStream.read(buffer)) != -1) {
                            bufferedOutputStream.write(buffer, 0, bytesRead);
                        }
                        bufferedOutputStream.flush();
                        bufferedOutputStream.close();
                        inputStream.close();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // This path text only appears in the message; the file itself was
                            // written to the directory above.
                            String path = "/Internalstorage/Android/data/" +
                                    getContext(BillPaymentFragment3.this).getPackageName() + "/files/Download";
                            showReceiptDialog(
                                    getOtpCallback(BillPaymentFragment3.this),
                                    getUtilityHelper(BillPaymentFragment3.this),
                                    getThemeColor(BillPaymentFragment3.this),
                                    getContext(BillPaymentFragment3.this),
                                    getString(R.string.success_downloadrecharge_Qversion, path)
                            );
                        } else {
                            showReceiptDialog(
                                    getOtpCallback(BillPaymentFragment3.this),
                                    getUtilityHelper(BillPaymentFragment3.this),
                                    getThemeColor(BillPaymentFragment3.this),
                                    getContext(BillPaymentFragment3.this),
                                    getString(R.string.success_downloadrechaarge)
                            );
                        }
                    } catch (IOException ignored) {
                    }
                }
            } catch (Exception e) {
                DialogHelper.dismissProgressDialog();
            }
        }
    }

    /**
     * Shows a two-button dialog after a download; the OK button, relabelled to view the receipt,
     * opens the saved PDF.
     */
    public void showReceiptDialog(StringCallback callback, UiHelper uiHelper,
                                  String buttonColor, Context context, String message) {
        View dialogView = View.inflate(context, R.layout.alert_custom_2button_, null);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setView(dialogView);
        TextView messageText = dialogView.findViewById(R.id.text_confirmmsg);
        messageText.setText(message);
        Button okButton = dialogView.findViewById(R.id.btn_ok);
        Button cancelButton = dialogView.findViewById(R.id.btn_cancel);
        uiHelper.applyButtonColor(okButton, buttonColor);
        okButton.setText(getString(R.string.text_view_receipt));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (receiptDialog != null && receiptDialog.isShowing()) {
                    receiptDialog.dismiss();
                    receiptDialog.cancel();
                    File directory;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        directory = new File(context.getExternalFilesDir(null) + "/Download");
                    } else {
                        directory = new File(context.getExternalCacheDir() + "/Download");
                    }
                    // Uses the file name chosen by ReceiptDownloadTask, so it opens the copy just
                    // written.
                    File file = new File(directory, getReceiptFileName(BillPaymentFragment3.this));
                    // The authority is the package name plus ".provider" and must match a
                    // FileProvider declared with that authority.
                    Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    // Grants the viewing app read access to the content URI.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (receiptDialog != null && receiptDialog.isShowing()) {
                    receiptDialog.dismiss();
                    receiptDialog.cancel();
                }
            }
        });
        // A dialog still showing is closed before receiptDialog is replaced.
        if (receiptDialog != null && receiptDialog.isShowing()) {
            receiptDialog.dismiss();
            receiptDialog.cancel();
        }
        receiptDialog = builder.create();
        receiptDialog.show();
    }

    /**
     * Builds the debit account list from account details stored in preferences and then fetches
     * billers.
     */
    private void loadAccounts() {
        String accountsJson = AppPreferences.getAccountDetails(context);
        accountList = new ArrayList<>();
        try {
            // Missing or invalid stored JSON lands in the catch below, so no accounts are loaded
            // and no biller fetch starts.
            JSONObject json = new JSONObject(accountsJson);
            CryptoHelper crypto = new CryptoHelper();
            // The mobile number and token from the stored JSON are written back to preferences
            // encrypted.
            String encMobile = crypto.encrypt(json.getString("mobileNumber"),
                    CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.hashSeed(UiHelper.getSeed(context))));
            AppPreferences.setMobileno(context, encMobile);
            String encToken = crypto.encrypt(json.getString("token"),
                    CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.hashSeed(UiHelper.getSeed(context))));
            AppPreferences.setToken(context, encToken);
            String decryptedMobile = crypto.decrypt(AppPreferences.getMobileno(context),
                    CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.hashSeed(UiHelper.getSeed(context))));
            mobileNumber = decryptedMobile;
            maskOtpDisplay();

            JSONArray accounts = json.getJSONArray("openSavingAccounts");
            if (accounts.length() > 0) {
                // A single account is selected at once and shown in the account field.
                if (accounts.length() == 1) {
                    selectedAccountIndex = 0;
                    String accNumber = accounts.getJSONObject(0).getString("accountNumber").trim();
                    String balance = accounts.getJSONObject(0).getString("availableBalance").trim();
                    accountDescription = accounts.getJSONObject(0).getString("accountDescription").trim();
                    billAmount = Double.parseDouble(balance);
                    accountDisplay.setText(accNumber);
                    debitAccountNumber = accNumber;
                }
                for (int i = 0; i < accounts.length(); i++) {
                    ItemRecord item = new ItemRecord();
                    JSONObject accObj = accounts.getJSONObject(i);
                    item.setSortKey(accObj.getString("accountNumber").trim());
                    item.setUrl(accObj.optString("accountDescription").trim());
                    item.setKind(accObj.optString("accountDescription").trim());
                    item.setName(accObj.getString("approvedAmount").trim());
                    item.setGroup(accObj.getString("currentBalance").trim());
                    item.setTag(accObj.getString("availableBalance").trim());
                    item.setSize(accObj.getString("accountStatus").trim());
                    item.setTitle(accObj.getString("branchCode").trim());
                    item.setSubtitle(accObj.optString("productCode"));
                    item.setSource(accObj.optString("accountTypeCode"));
                    item.setType(accObj.optString("totalAmount"));
                    accountList.add(item);
                }
            } else {
                // With no open accounts the picker gets one placeholder row whose balance text is
                // "0".
                ItemRecord item = new ItemRecord();
                item.setSortKey(getString(R.string.noaccountnumber));
                item.setTag("0");
                accountList.add(item);
            }
            // Only reached when the stored accounts parse; the biller list depends on it.
            fetchBillers();
        } catch (Exception ignored) {
        }
    }

    private void validateAndSubmit() throws JSONException {
        // Stops here unless an account number is shown.
        if (!InputValidator.validateAccountSelected(accountDisplay, context)) return;
        // Collects the parameter fields into customerParamsJson; it returns false after marking an
        // empty or non-matching field.
        if (!collectBillerParams(billerParamsLayout)) return;
        // A connection state of 0 counts as online; any other value shows the no-connection
        // message.
        if (networkChecker.getConnectionState(context) == 0) {
            BillerDetails details = new BillerDetails();
            details.setBankCustomerNumber(bankCustomerNumber);
            details.setRequestTime(requestOtpTime);
            // TYPE1 and TYPE2 only need a non-zero adhoc amount and then fall through to the
            // confirm view below.
            if (billerType.equalsIgnoreCase("TYPE1")) {
                if (!InputValidator.validateAmountNonZero(adhocAmountInput, context, coordinatorLayout)) return;
            } else if (billerType.equalsIgnoreCase("TYPE2")) {
                if (!InputValidator.validateAmountNonZero(adhocAmountInput, context, coordinatorLayout)) return;
            } else if (billerType.equalsIgnoreCase("TYPE3")) {
                DialogHelper.showProgressDialog(context);
                // For billerId B1 and params [{"paramName":"X","values":"9"}] this gives the
                // biller id followed by the raw params array, joined by plain string
                // concatenation.
                requestJson = "{\"billerId\": \"" + billerId + "\",\"payuCustomerParamDTO\":  " + customerParamsJson + "}";
                details.setRequestJson(requestJson);
                // The validation reply, handled in billerResponseCallback, stores refId, amount
                // and extra params and then shows the confirm view.
                new PayuRequestTask(context, billerResponseCallback, SERVICE_URL + KEY_VALIDATE_BILL, KEY_VALIDATE_BILL, details).execute();
                return;
            } else if (billerType.equalsIgnoreCase("TYPE4")) {
                DialogHelper.showProgressDialog(context);
                requestJson = "{\"billerId\": \"" + billerId + "\",\"payuCustomerParamDTO\":  " + customerParamsJson + "}";
                details.setRequestJson(requestJson);
                new PayuRequestTask(context, billerResponseCallback, SERVICE_URL + KEY_VALIDATE_BILL, KEY_VALIDATE_BILL, details).execute();
                return;
            } else {
                return;
            }
            // For TYPE1 and TYPE2 the amount typed in the adhoc field becomes the bill amount.
            amount = adhocAmountInput.getText().toString().trim();
            showConfirmView();
        } else {
            DialogHelper.showResponseWithBankError(otpCallback, utilityHelper, themeColor, context,
                    getString(R.string.netconnect), "INTERNET");
        }
    }

    private void fetchBillers() {
        DialogHelper.showProgressDialog(context);
        BillerDetails details = new BillerDetails();
        details.setBankCustomerNumber(bankCustomerNumber);
        details.setRequestTime(requestOtpTime);
        // The service name from the arguments chooses which billers the server returns.
        details.setServiceName(serviceName);
        new PayuRequestTask(context, billerResponseCallback, SERVICE_URL + KEY_FETCH_BILLERS,
                KEY_FETCH_BILLERS, details).execute();
    }

    /**
     * Sends the payment; it runs only after the transfer reply reports SUCCESS.
     */
    private void payBill() throws JSONException {
        DialogHelper.showProgressDialog(context);
        utilityHelper.hideKeyboard(context);
        BillerDetails details = new BillerDetails();
        details.setBankCustomerNumber(bankCustomerNumber);
        details.setRequestTime(requestOtpTime);
        details.setRefId(refId);
        details.setAmount(amount);
        details.setDebitAccountNumber(debitAccountNumber);
        details.setPaymentFlowType(paymentFlowType);
        details.setBillerName(billerName);
        details.setBillerCode(billerId);
        // TYPE1 and TYPE2 rebuild additionalParamsJson with only the agentTxnID entry, while TYPE3
        // and TYPE4 reuse the array built from the validation reply.
        if (billerType.equalsIgnoreCase("TYPE1")) {
            DialogHelper.showProgressDialog(context);
            JSONArray paramsArray = new JSONArray();
            JSONObject paramObj = new JSONObject();
            paramObj.put("paramName", "agentTxnID");
            paramObj.put("value", "YOUR_AGENT_TXN_ID");
            paramsArray.put(paramObj);
            additionalParamsJson = paramsArray.toString().replace("\\", "");
            System.out.println("additionalParamsJson" + additionalParamsJson);
            // The request joins biller id, customer params and additional params as raw JSON text.
            requestJson = "{\"billerId\": \"" + billerId + "\",\"payuCustomerParamDTO\":  " +
                    customerParamsJson + " ,\"payuBillerAdditionalValidationDTO\": " + additionalParamsJson + " }";
            details.setRequestJson(requestJson);
            // Every branch sends additionalEnabled as "false".
            details.setAdditionalEnabled("false");
            new PayuRequestTask(context, billerResponseCallback, SERVICE_URL + KEY_MAKE_PAYMENT_TLS,
                    KEY_MAKE_PAYMENT_TLS, details).execute();
        } else if (billerType.equalsIgnoreCase("TYPE2")) {
            JSONArray paramsArray = new JSONArray();
            JSONObject paramObj = new JSONObject();
            paramObj.put("paramName", "agentTxnID");
            paramObj.put("value", "YOUR_AGENT_TXN_ID");
            paramsArray.put(paramObj);
            additionalParamsJson = paramsArray.toString().replace("\\", "");
            System.out.println("additionalParamsJson" + additionalParamsJson);
            requestJson = "{\"billerId\": \"" + billerId + "\",\"payuCustomerParamDTO\":  " +
                    customerParamsJson + " ,\"payuBillerAdditionalValidationDTO\": " + additionalParamsJson + " }";
            details.setRequestJson(requestJson);
            details.setAdditionalEnabled("false");
            new PayuRequestTask(context, billerResponseCallback, SERVICE_URL + KEY_MAKE_PAYMENT_TLS,
                    KEY_MAKE_PAYMENT_TLS, details).execute();
        } else if (billerType.equalsIgnoreCase("TYPE3")) {
            DialogHelper.showProgressDialog(context);
            requestJson = "{\"billerId\": \"" + billerId + "\",\"payuCustomerParamDTO\":  " +
                    customerParamsJson + " ,\"payuBillerAdditionalValidationDTO\": " + additionalParamsJson + " }";
            details.setRequestJson(requestJson);
            details.setAdditionalEnabled("false");
            new PayuRequestTask(context, billerResponseCallback, SERVICE_URL + KEY_MAKE_PAYMENT_TLS,
                    KEY_MAKE_PAYMENT_TLS, details).execute();
        } else if (billerType.equalsIgnoreCase("TYPE4")) {
            DialogHelper.showProgressDialog(context);
            requestJson = "{\"billerId\": \"" + billerId + "\",\"payuCustomerParamDTO\":  " +
                    customerParamsJson + " ,\"payuBillerAdditionalValidationDTO\": " + additionalParamsJson + " }";
            details.setRequestJson(requestJson);
            details.setAdditionalEnabled("false");
            new PayuRequestTask(context, billerResponseCallback, SERVICE_URL + KEY_MAKE_PAYMENT_TLS,
                    KEY_MAKE_PAYMENT_TLS, details).execute();
        }
    }

    /**
     * Case-insensitive substring match on biller names; an empty query keeps every biller. It
     * needs billerList and billerAdapter from the biller list reply.
     */
    private void filterBillers(String query) {
        ArrayList<BillerDetails> filteredList = new ArrayList<>();
        for (BillerDetails biller : billerList) {
            if (biller.getBillerName().toLowerCase().contains(query.toLowerCase())) {
                filteredList.add(biller);
            }
        }
        billerAdapter.updateItems(filteredList);
    }

    private void maskOtpDisplay() {
        // Masks characters 2 through 7 of the number: "1234567890" becomes "12xxxxxx90".
        // mobileNumber must be at least 8 characters long.
        String maskedNumber = mobileNumber.substring(0, 2) + "xxxxxx" + mobileNumber.substring(8);
        // The masked number is placed in the R.string.full_otp text above the OTP field.
        otpDescription.setText(getString(R.string.full_otp, maskedNumber));
    }

    /**
     * Builds one input row per entry in the chosen biller's customerParams array inside the given
     * container.
     */
    private void buildParamFields(LinearLayout container) {
        try {
            JSONObject json = new JSONObject(billerDetailsJson);
            BillerDetails details = new BillerDetails();
            details.setBillerId(json.getString("billerId"));
            JSONArray paramsArray = json.getJSONArray("customerParams");
            // Clears the previous biller's fields before adding new ones.
            container.removeAllViews();
            if (paramsArray.length() > 0) {
                for (int i = 0; i < paramsArray.length(); i++) {
                    JSONObject paramObj = paramsArray.getJSONObject(i);
                    String paramName = paramObj.getString("paramName");
                    String regex = paramObj.optString("regex");
                    String dataType = paramObj.optString("dataType");
                    String minLength = paramObj.optString("minLength");
                    String maxLength = paramObj.optString("maxLength");
                    View paramView = View.inflate(context, R.layout.frag_payubiller_edit_params1_lay, null);
                    TextView paramLabel = paramView.findViewById(R.id.text_biller_parmas);
                    EditText paramInput = paramView.findViewById(R.id.edit_biller_params);
                    TextView regexText = paramView.findViewById(R.id.regex);
                    TextView errorText = paramView.findViewById(R.id.err_msg);
                    // A maxLength of 0 or a missing one adds no length filter.
                    int maxLen = paramObj.optInt("maxLength", 0);
                    // The raw strings are shown as they are, so missing limits read "max Len:  min
                    // Len:".
                    errorText.setText("max Len:" + maxLength + "  min Len:" + minLength);
                    if (maxLen > 0) {
                        paramInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLen)});
                    }
                    paramLabel.setText(paramName);
                    String regexValue = "";
                    if (regex != null && !regex.equalsIgnoreCase("")) {
                        regexText.setVisibility(View.VISIBLE);
                        // The regex label is built from R.string.text_Array0; collectBillerParams
                        // parses the pattern back by splitting this text on "format".
                        regexValue = getString(R.string.text_Array0, regex);
                    } else {
                        regexText.setVisibility(View.GONE);
                    }
                    regexText.setText(regexValue);
                    if (dataType.toUpperCase().equalsIgnoreCase("NUMERIC")) {
                        paramInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }
                    // Checked after the NUMERIC rule, so a date-like name such as "DOB" gets date
                    // input even when the type is numeric.
                    if (paramName.contains("dd/MM/yyyy)") || paramName.contains("DD-MM-YYYY") ||
                            paramName.toUpperCase().contains("DOB") ||
                            paramName.toUpperCase().contains("DATE OF BIRTH") ||
                            paramName.toUpperCase().contains("DATEOFBIRTH")) {
                        paramInput.setInputType(InputType.TYPE_CLASS_DATETIME);
                    }
                    container.addView(paramView);
                }
            }
        } catch (JSONException ignored) {
        }
    }

    /**
     * Reads the rows built by buildParamFields and checks each value; on success it writes the
     * params array to customerParamsJson and returns true.
     */
    private boolean collectBillerParams(LinearLayout container) throws JSONException {
        JSONObject extraParam;
        // For this one biller id a fixed planId entry is appended after the user's params, using
        // the same "values" key.
        if (billerId.equalsIgnoreCase("OGENIEAPPNBC0001")) {
            extraParam = new JSONObject();
            extraParam.put("paramName", "planId");
            extraParam.put("values", "5");
        } else {
            extraParam = null;
        }
        utilityHelper.hideKeyboard(context);
        int childCount = container.getChildCount();
        JSONArray paramsArray = new JSONArray();
        boolean hasError = false;
        for (int i = 0; i < childCount; i++) {
            View child = container.getChildAt(i);
            if (child instanceof RelativeLayout) {
                RelativeLayout paramLayout = (RelativeLayout) child;
                // Children 0, 2 and 4 are taken as the label, input and regex text, so they must
                // match the order in frag_payubiller_edit_params1_lay.
                TextView paramLabel = (TextView) paramLayout.getChildAt(0);
                EditText paramInput = (EditText) paramLayout.getChildAt(2);
                TextView regexText = (TextView) paramLayout.getChildAt(4);
                String paramName = paramLabel.getText().toString();
                String paramValue = paramInput.getText().toString();
                String regex = regexText.getText().toString();
                JSONObject paramObj = new JSONObject();
                // An empty field is always marked, even after an earlier error.
                if (paramValue.isEmpty()) {
                    InputValidator.focusView(paramInput, context);
                    paramInput.setError(getString(R.string.errmsg_billerparmas));
                    hasError = true;
                } else if (!hasError) {
                    if (!regex.isEmpty() && !regex.equalsIgnoreCase("")) {
                        // Expects the label text to contain "format" with the pattern after it;
                        // the text after the first occurrence, trimmed, is used.
                        String[] regexParts = regex.split("format");
                        regex = regexParts[1].trim();
                        paramInput.getText().toString();
                        // matches requires the whole trimmed value to fit the pattern, not just a
                        // part of it.
                        if (!Pattern.compile(regex).matcher(paramValue.trim()).matches()) {
                            InputValidator.focusView(paramInput, context);
                            paramInput.setError(getString(R.string.errmsg_billerparmas));
                            hasError = true;
                            // Skips adding this field; hasError now stops later fields from being
                            // collected.
                            continue;
                        }
                    }
                    try {
                        paramObj.put("paramName", paramName);
                        paramObj.put("values", paramValue.trim());
                    } catch (JSONException ignored) {
                    }
                    paramsArray.put(paramObj);
                    hasError = false;
                }
            }
        }
        if (extraParam != null) {
            paramsArray.put(extraParam);
        }
        if (!hasError) {
            // Writes '\/' back as '/'. The array is spliced into
            // requestJson as raw text.
            customerParamsJson = paramsArray.toString().replace("\\/", "/");
            return true;
        }
        return false;
    }

    /**
     * Runs after the transaction type reply: it builds the parameter fields and shows the adhoc
     * amount row only for TYPE1 and TYPE2.
     */
    public void updateAdhocVisibility() {
        buildParamFields(billerParamsLayout);
        int visibility = billerType.equalsIgnoreCase("TYPE1") || billerType.equalsIgnoreCase("TYPE2")
                ? View.VISIBLE : View.GONE;
        adhocAmountLayout.setVisibility(visibility);
    }

    /**
     * Hides the list and parameter form and shows the confirmation panel with the amount, account
     * and biller.
     */
    private void showConfirmView() {
        serviceLayout.setVisibility(View.GONE);
        billPaymentLayout.setVisibility(View.VISIBLE);
        confirmLayout.setVisibility(View.VISIBLE);
        billDetailsLayout.setVisibility(View.GONE);
        // Only TYPE4 lets the user change the amount; the other types lock the field.
        if (billerType.equalsIgnoreCase("TYPE4")) {
            amountInput.setText(amount);
            amountInput.setEnabled(true);
        } else {
            amountInput.setText(amount);
            amountInput.setEnabled(false);
        }
        accountTypeDisplay.setText(accountDescription);
        debitAccountNumberDisplay.setText(debitAccountNumber);
        billerNameDisplay.setText(billerName);
        // The biller id row appears only when billerNameValue holds text; customerNameValue is
        // checked the same way below.
        if (billerNameValue != null && !billerNameValue.equalsIgnoreCase("")) {
            billerIdRow.setVisibility(View.VISIBLE);
            billerIdDisplay.setText(billerNameValue);
        }
        if (customerNameValue != null && !customerNameValue.equalsIgnoreCase("")) {
            billerNameRow.setVisibility(View.VISIBLE);
            customerNameDisplay.setText(customerNameValue);
        }
    }

    /**
     * Sends the chosen biller's flags so the server can return its transaction type.
     */
    private void fetchBillerTransactionType() {
        DialogHelper.showProgressDialog(context);
        BillerDetails details = new BillerDetails();
        details.setBankCustomerNumber(bankCustomerNumber);
        details.setRequestTime(requestOtpTime);
        details.setIsAdhoc(isAdhoc);
        details.setBillerMode(billerMode);
        details.setFetchOption(fetchOption);
        details.setSupportBillValidation(supportBillValidation);
        new PayuRequestTask(context, billerResponseCallback, SERVICE_URL + KEY_BILLER_TXN_TYPE,
                KEY_BILLER_TXN_TYPE, details).execute();
    }

    private void requestOtp() {
        // Stops unless the confirm amount is non-zero, then takes that amount as the bill amount.
        if (!InputValidator.validateAmountNonZero(amountInput, context, coordinatorLayout)) return;
        amount = amountInput.getText().toString().trim();
        if (networkChecker.getConnectionState(context) == 0) {
            RequestParams item = new RequestParams();
            // setOtpCode carries the mobile number in this request, not an OTP.
            item.setOtpCode(mobileNumber);
            otpEditText.setText("");
            item.setBankCustomerNumber(bankCustomerNumber);
            DialogHelper.showProgressDialog(context);
            item.setRequestTime(requestOtpTime);
            // Each OTP request carries a new identifier from DateUtil.uniqueTimestampId.
            item.setTimestamp(DateUtil.uniqueTimestampId());
            item.setOtpType("TRANSACTION");
            currentTask = new ServerRequestTask(context, otpResponseCallback,
                    SERVICE_URL + KEY_REQUEST_OTP, KEY_REQUEST_OTP, item);
            currentTask.execute();
        } else {
            DialogHelper.showResponseWithBankError(otpCallback, utilityHelper, themeColor, context,
                    getString(R.string.netconnect), "INTERNET");
        }
    }

    private void startOtpTimer() {
        // The countdown runs only when the stored setting is "YES"; otherwise no timer is shown.
        if (AppPreferences.getOtpTimerBank(context).equalsIgnoreCase("YES")) {
            // The stored validity is parsed and passed straight to CountDownTimer as milliseconds;
            // non-numeric text throws NumberFormatException.
            int timerValue = Integer.parseInt(AppPreferences.getOtptimerValidity(context));
            otpEditText.setError(null);
            if (otpTimer != null) {
                otpTimer.cancel();
            }
            otpTimerText.setVisibility(View.VISIBLE);
            otpTimer = new CountDownTimer(timerValue, 1000) {
                public void onTick(long millisUntilFinished) {
                    // Shows minutes and seconds within the hour: 125000 ms gives 2 minutes and 125
                    // - 120 = 5 seconds, so "02:05".
                    otpTimerText.setText("" + String.format("%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                    ));
                }

                public void onFinish() {
                    // When the time runs out, otpCode is set to "1" and the timer text hides.
                    setOtpCode(BillPaymentFragment3.this, "1");
                    otpTimerText.setVisibility(View.GONE);
                }
            }.start();
        }
    }

    private void verifyOtp() {
        if (networkChecker.getConnectionState(context) == 0) {
            // At most three failed checks are allowed; the fourth try shows the attempts message
            // with the OTP status, which pops the back stack.
            if (otpAttempts < 3) {
                enteredOtp = otpEditText.getText().toString().trim();
                if (enteredOtp.isEmpty()) {
                    InputValidator.focusView(otpEditText, context);
                    otpEditText.setError(getString(R.string.err_msg_otp));
                } else if (enteredOtp.length() >= 6) {
                    RequestParams item = new RequestParams();
                    item.setOtpCode(mobileNumber);
                    item.setBankCustomerNumber(bankCustomerNumber);
                    DialogHelper.showProgressDialog(context);
                    item.setOtp(enteredOtp);
                    item.setOtpType("TRANSACTION");
                    item.setRequestTime(requestOtpTime);
                    // The timestamp is the requestOTPTime stored from the OTP request reply.
                    item.setTimestamp(otpRequestTime);
                    currentTask = new ServerRequestTask(context, otpResponseCallback,
                            SERVICE_URL + KEY_VERIFY_OTP, KEY_VERIFY_OTP, item);
                    currentTask.execute();
                } else {
                    InputValidator.focusView(otpEditText, context);
                    otpEditText.setError(getString(R.string.err_msg_otpdigit));
                }
            } else {
                DialogHelper.showResponseWithBankError(otpCallback, utilityHelper, themeColor, context,
                        getString(R.string.err_otp_attemt), "OTP");
            }
        } else {
            DialogHelper.showResponseWithBankError(otpCallback, utilityHelper, themeColor, context,
                    getString(R.string.netconnect), "INTERNET");
        }
    }

    private void submitTransfer() {
        if (networkChecker.getConnectionState(context) == 0) {
            // The verify button stays disabled so a second tap cannot start another transfer.
            registerButton.setEnabled(false);
            DialogHelper.showProgressDialog(context);
            RequestParams item = new RequestParams();
            item.setBankCustomerNumber(bankCustomerNumber);
            item.setDebitAccountNumber(debitAccountNumber);
            item.setAmount(amount);
            item.setCategory("BillPayment");
            item.setTransactionType("BillPayment");
            // A SUCCESS reply for this key makes otpResponseCallback call payBill.
            currentTask = new ServerRequestTask(context, otpResponseCallback,
                    SERVICE_URL + KEY_TRANSFER_BULK, KEY_TRANSFER_BULK, item);
            currentTask.execute();
        } else {
            DialogHelper.showResponseWithBankError(otpCallback, utilityHelper, themeColor, context,
                    getString(R.string.netconnect), "INTERNET");
        }
    }

    private void onBackPressed() {
        utilityHelper.hideKeyboard(context);
        if (otpTimer != null) {
            otpTimer.cancel();
        }
        // After a biller was picked, back returns to the list; from the list it leaves the
        // fragment.
        if (viewState.equalsIgnoreCase("second")) {
            viewState = "first";
            billPaymentLayout.setVisibility(View.GONE);
            serviceLayout.setVisibility(View.VISIBLE);
            billDetailsLayout.setVisibility(View.GONE);
            confirmLayout.setVisibility(View.GONE);
            otpRegisterLayout.setVisibility(View.GONE);
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Shows the payment result built from the reply JSON, with an OK button and a receipt download
     * link.
     */
    public void showSuccessDialog(String response, StringCallback callback, Context context,
                                  UiHelper uiHelper, String buttonColor, RequestParams item, String status) {
        View dialogView = View.inflate(context, R.layout.alert_custom_success_payubillpayrecharege, null);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setView(dialogView);
        ImageView logoImage = dialogView.findViewById(R.id.img_beassuredlogo);
        ImageView successImage = dialogView.findViewById(R.id.succes_img);
        Button okButton = dialogView.findViewById(R.id.btn_success_Funds);
        uiHelper.applyButtonColor(okButton, buttonColor);
        int color = Color.parseColor(buttonColor);
        TableRow amountRow = dialogView.findViewById(R.id.table_billamount);
        TextView amountText = dialogView.findViewById(R.id.text_billamount);
        TextView amountDisplay = dialogView.findViewById(R.id.textamount);
        TableRow sourceRefRow = dialogView.findViewById(R.id.table_source_ref_no);
        TextView sourceRefText = dialogView.findViewById(R.id.text_source_ref_no);
        TableRow bbpsRow = dialogView.findViewById(R.id.table_bbps_ref_no);
        TextView bbpsRefText = dialogView.findViewById(R.id.text_bbps_ref_no);
        TableRow txnDateRow = dialogView.findViewById(R.id.table_txn_date_time);
        TextView txnTimeText = dialogView.findViewById(R.id.text_txn_date_time);
        TableRow statusRow = dialogView.findViewById(R.id.table_payment_status);
        TextView statusText = dialogView.findViewById(R.id.text_payment_status);
        TableRow billerIdRow = dialogView.findViewById(R.id.table_billerid);
        TextView billerIdText = dialogView.findViewById(R.id.text_billerid);
        TableRow billerNameRow = dialogView.findViewById(R.id.table_billername);
        TextView billerNameText = dialogView.findViewById(R.id.text_billername);
        TextView billerLabel = dialogView.findViewById(R.id.text_billernamedisplay);
        billerNameRow.setVisibility(View.VISIBLE);
        billerLabel.setText(item.getBillerName());
        TableRow operatorRow = dialogView.findViewById(R.id.table_rechargemobileno);
        TextView mobileText = dialogView.findViewById(R.id.text_mobilenumber);

        try {
            JSONObject json = new JSONObject(response);
            if (json.optString("paidAmount") != null && !json.optString("paidAmount").equalsIgnoreCase("")) {
                amountRow.setVisibility(View.VISIBLE);
                amountText.setText(json.optString("paidAmount"));
            }
            // The operator row with the mobile number shows only for the SUCCESS_MOBILE_RECHARGE
            // status.
            if (status.equalsIgnoreCase("SUCCESS_MOBILE_RECHARGE")) {
                billerNameText.setText(context.getText(R.string.textoperator));
                operatorRow.setVisibility(View.VISIBLE);
                mobileText.setText(item.getMobileNumber());
            }
            // Saved before the visibility check so ReceiptDownloadTask can send it; it is "" when
            // the reply lacks it.
            txnReferenceId = json.optString("txnReferenceId");
            if (json.optString("txnReferenceId") != null && !json.optString("txnReferenceId").equalsIgnoreCase("")) {
                bbpsRow.setVisibility(View.VISIBLE);
                bbpsRefText.setText(json.optString("txnReferenceId"));
            }
            if (json.optString("refId") != null && !json.optString("refId").equalsIgnoreCase("")) {
                sourceRefRow.setVisibility(View.VISIBLE);
                sourceRefText.setText(json.optString("refId"));
            }
            if (json.optString("requestTimeStamp") != null && !json.optString("requestTimeStamp").equalsIgnoreCase("")) {
                txnDateRow.setVisibility(View.VISIBLE);
                // Date and time are joined with a space into one row.
                txnTimeText.setText(json.optString("requestTimeStamp") + " " + json.optString("transactiontime"));
            }
            if (json.optString("message") != null && !json.optString("message").equalsIgnoreCase("")) {
                statusRow.setVisibility(View.VISIBLE);
                // The status message takes the theme color.
                statusText.setTextColor(color);
                statusText.setText(json.optString("message"));
            }
            if (json.optString("billerId") != null && !json.optString("billerId").equalsIgnoreCase("")) {
                billerIdRow.setVisibility(View.VISIBLE);
                billerIdText.setText(json.optString("billerId"));
            }
        } catch (JSONException ignored) {
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (successDialog != null && successDialog.isShowing()) {
                    successDialog.dismiss();
                    successDialog.cancel();
                    // The status passed in decides where otpCallback navigates.
                    // SUCCESS_POSTPAID_RECHARGE pops the back stack and starts HomeMainActivity.
                    callback.accept(status);
                }
            }
        });

        RelativeLayout downloadLayout = dialogView.findViewById(R.id.rlay_download_recepti);
        TextView downloadText = dialogView.findViewById(R.id.text_download);
        downloadText.setTextColor(Color.parseColor(buttonColor));
        // The download link leaves the success dialog open and sends SUCCESS_DOWNLOAD_RECEIPT,
        // which starts ReceiptDownloadTask.
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (successDialog != null && successDialog.isShowing()) {
                    callback.accept("SUCCESS_DOWNLOAD_RECEIPT");
                }
            }
        });

        // A dialog still showing is closed before successDialog is replaced.
        if (successDialog != null && successDialog.isShowing()) {
            successDialog.dismiss();
            successDialog.cancel();
        }
        successDialog = builder.create();
        successDialog.show();
    }
}
