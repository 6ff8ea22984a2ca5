/*
 * Runs a bill payment screen. On creation it decrypts stored customer identifiers, loads debit
 * accounts from the saved account list and requests the customer's registered billers for one
 * service category. Tapping a biller sets a payment mode from its biller type, postpaid flag and
 * insta flag, and that mode leads to a validation request, a list of bills or the confirmation
 * panel. Confirming checks the amount and the due date and then requests an OTP. A verified OTP,
 * or a successful TPIN check, sends the payment request for the current mode, and a successful
 * payment opens a success screen or a receipt. Replies arrive in serviceCallback or tpinCallback
 * keyed by request type, and every step passes its data through the fragment's fields, so
 * stepState, paymentMode and the bill fields must be set before a later step reads them.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cedge.cedge.activity.HomeMainActivity;
import com.altetix.cedge.cedge.frag_billdesk_mobile_payment.BillDesk_Activity_ViewPlan;
import com.altetix.cscb.cscb.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Each clickable view wired in onCreateView routes its taps to onClick here; the circle spinner
 * gets its own anonymous listener, so the OnItemSelectedListener methods of this class are not
 * what fills rechargeNumber.
 */
public class BillPaymentFragment2 extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private String billNumber;
    private String billerId;
    private TableRow billIdRow;
    /**
     * Partial-payment rule of the current biller or bill. onConfirmClicked acts on exact_up and
     * exact_down and lets any other value through without an amount check.
     */
    private String partialPayType;
    /**
     * Holds the tapped biller's whole details JSON, not a bare id; onBillerSelected reads
     * jsonString, biller_category and billerid out of it.
     */
    private String billAccountId;
    private TextView noBillerText;
    private String themeColor;
    /**
     * Value of the last authenticator parsed for the tapped biller; fetchPlans sends it with the
     * recharge-plan request.
     */
    private String authenticatorValue;
    private TextView billerRemarksText;
    private String instaFlag;
    private NetworkChecker networkChecker;
    private TextView billStatusText;
    private String postpaidFlag;
    private CoordinatorLayout snackbarLayout;
    private TextView billIdText;
    /**
     * Read with postpaidFlag and instaFlag in onBillerSelected to pick paymentMode; all three come
     * from the tapped record and must be non-null at that point.
     */
    private String billerType;
    String requestDate;
    private TextView listBillerText;
    String billerCategory;
    private String planData;
    /**
     * Either first, the biller list, or second, a biller or bill being paid; goBack returns to the
     * list from second and leaves the fragment from first.
     */
    private String stepState;
    private UiHelper uiHelper;
    private String selectedCircle;
    private String couFee;
    /**
     * Goes out in the validation request; onBillerSelected sets yes only for the five prepaid
     * biller ids it lists and no for other Mobile Prepaid billers.
     */
    private String prepaidFlag = "no";
    private String bouFeeAmount;
    private String bouFee;
    /**
     * Set by onBillerSelected to INSTAPAY_BILLER, BILLPAY_BILLER, ADHOC_BILLER or
     * INSTAMOBILEDTHPAY_BILLER. It picks the validation parser in serviceCallback, the confirm
     * path in onConfirmClicked and the payment endpoint in sendPayment.
     */
    private String paymentMode;
    private String couFeeAmount;
    /**
     * When it equals percentage, bouFeeAmount is read as a percent of the payment amount; any
     * other value, or null, leaves the fee as a flat amount.
     */
    private String bouFeeMode;
    /**
     * Validation id from the validation response; it starts empty and is sent with every payment
     * request.
     */
    private String validationId = "";
    private String earlyDiscount = "";
    private String couFeeMode;
    private String partialPay;
    private String latePaymentCharges = "";
    private BillerAccountAdapter billerAdapter;
    private String billerLogo;
    private String earlyBillAmount = "";
    private ArrayList<BillerDetails> billerAccountList;
    private String storedPreference;
    private String latePaymentAmount = "";
    private RelativeLayout circleLayout;
    private ServerRequestTask requestTask;
    private String earlyDueDate = "";
    private ArrayList<String> circleList;
    private LinearLayout otpRegisterLayout;
    /**
     * Pay-after-due-date flag of the biller or bill; with N, checkDueDateAndRequestOtp refuses
     * payment once today is past the due date.
     */
    private String billerMode;
    private TextView additionalTitle;
    private ImageView bbpsBadge;
    /**
     * Biller id returned by the bill-details validation; showBillDetailsPanel shows its row only
     * when it is non-empty.
     */
    private String billerIdValue;
    private LinearLayout additionalsDetailsLayout;
    /**
     * Available balance of the chosen debit account, parsed as a double when an account is picked
     * or auto-selected.
     */
    private double balance;
    /**
     * Bill id shown in the confirmation panel; parseBillDetails and the two bill-selection
     * callbacks overwrite it.
     */
    private String billIdValue = "";
    /**
     * Index of the chosen debit account, -1 while none is chosen; it is handed back to the account
     * picker so the current choice can be marked.
     */
    private int selectedIndex = -1;
    /**
     * Plan choice returned by the plan screen; validateInstapay sends 1 in its place while it is
     * still empty.
     */
    String planType = "";
    private String billStatus = "";
    private TextView displayText;
    private String customerNumber;
    /**
     * Amount due on the current bill. The partial-pay checks compare the entered amount with it,
     * and parseBillDetails may swap in the early or late amount.
     */
    private String billAmount = "";
    private TextView timerText;
    /**
     * Account number debited by the payment; it is also passed on to the success screen or
     * receipt.
     */
    private String selectedAccount;
    private String billDate = "";
    /**
     * OTP countdown; a new one cancels the previous one, and leaving the OTP step through goBack
     * or the cancel button cancels it.
     */
    private CountDownTimer countDownTimer = null;
    /**
     * Amount to pay. It is prefilled from the chosen bill, read back from the amount field before
     * the OTP request, and is the base for the fee computation in sendPayment.
     */
    private String amount = "";
    private String dueDate = "";
    private ImageView otpHideIcon;
    private String mobileNumber;
    /**
     * Starts as NA, so the customer-name row shows NA until a bill-details response supplies a
     * name.
     */
    private String customerName = "NA";
    private ImageView otpShowIcon;
    private String rechargeNumber;
    private String billPeriod = "";
    private EditText tpinField;
    private String adhocBillerId;
    private TableRow latePaymentChargesRow;
    private Button tpinSubmitButton;
    /**
     * Bill id sent with bill-list payments; only the two bill-selection callbacks set it.
     */
    private String billPaymentId = "";
    private TableRow latePaymentAmountRow;
    private LinearLayout tpinLayout;
    private FragmentNavigator2 fragmentNavigator2;
    private String bankType;
    private TableRow earlyBillAmountRow;
    private ImageView tpinShowIcon;
    private EditText amountEditText;
    private String otpValue;
    private TableRow earlyDiscountRow;
    private ImageView tpinHideIcon;
    private EditText otpEditText;
    private LinearLayout resendLayout;
    private TableRow earlyDueDateRow;
    RelativeLayout validateLayout;
    private TextView otpDescription;
    private TableRow customerNameRow;
    RecyclerView validateList;
    private TextView headerText;
    private TableRow billPeriodRow;
    private String otpInput;
    /**
     * Debit accounts offered by the picker; loadAccounts fills it with open accounts, or with one
     * placeholder entry when the stored list has none.
     */
    private ArrayList<ItemRecord> accountList;
    private TableRow billerIdRow;
    /**
     * Request time returned with the server OTP; verifyOtp sends it back as the timestamp of the
     * verification request.
     */
    private String otpRequestTime;
    private Spinner circleSpinner;
    private TableRow validationRow;
    private SpinnerAdapter circleAdapter;
    private TableRow billDateRow;
    private TextView billDateText;
    private String serviceName;
    private TableRow billDueDateRow;
    private String userId;
    private TextView addBillerText;
    private RelativeLayout debitDetailsLayout;
    private TextView addBillerText1;
    private RelativeLayout listBillsLayout;
    private TextView billerNameText;
    private RelativeLayout searchLayout;
    private TextView lateChargesText;
    private RelativeLayout confirmBillLayout;
    private TextView lateAmountText;
    private RelativeLayout servicesLayout;
    private TextView earlyAmountText;
    private RelativeLayout confirmSubmitLayout;
    private TextView earlyDiscountText;
    private RelativeLayout billPaymentLayout;
    private TextView earlyDueDateText;
    private LinearLayout billerListLayout;
    private TextView bouFeeText;
    private LinearLayout mainLayout;
    private TextView couFeeText;
    private EditText searchEditText;
    private RecyclerView billersRecycler;
    private TextView billPeriodText;
    private Button viewPlanButton;
    private RecyclerView accountsRecycler;
    private TextView customerNameText;
    private Button cancelButton;
    /**
     * Counts OTP verifications the server rejected; from three onward verifyOtp stops sending and
     * shows the attempts message.
     */
    private int resendCount = 0;
    private TextView billerIdText;
    private Button otpRegisterButton;
    private String requestTime;
    private TextView validationIdText;
    /**
     * Stored in onAttach, so it is set before onCreateView and all later callbacks use it.
     */
    private Context context;
    /**
     * Built in sendPayment from the request date and the last two characters of the customer
     * number.
     */
    private String requestId;
    private String accountDescription;
    private TextView billDueDateText;
    /**
     * Payment amount plus both fees, as a string, sent with the payment request.
     */
    private String totalAmount;
    private String billerName;
    private TableRow billStatusRow;

    /**
     * Receives the code that a result dialog was raised with. INTERNET and FAIL keep the user on
     * the current step so they can retry. The two success codes pop this fragment and start the
     * home activity. Every other code used in this class, such as ERROR, ALERT, LOGOUT or OTP,
     * only pops this fragment.
     */
    private final StringCallback responseCallback = new StringCallback() {

        @Override
        public void accept(String code) {
            if (code.equalsIgnoreCase("INTERNET") || code.equalsIgnoreCase("FAIL")) {

            } else if (code.equalsIgnoreCase("SUCCESS_POSTPAID_RECHARGE") || code.equalsIgnoreCase("SUCCESS_CREDIT")) {

                getActivity().getSupportFragmentManager().popBackStack();

                Intent intent = new Intent(context, HomeMainActivity.class);

                startActivity(intent);
            } else {
                getActivity().getSupportFragmentManager().popBackStack();
            }

        }
    };

    /**
     * Registered with the local broadcast manager only between onResume and onPause; an intent
     * with action otp copies its message extra into the OTP field.
     */
    private final BroadcastReceiver otpReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // An intent without an action makes requireNonNull throw here.
            if (Objects.requireNonNull(intent.getAction()).equalsIgnoreCase("otp")) {

                final String message = intent.getStringExtra("message");
                otpEditText.setText(message);
            }
        }
    };

    /**
     * Handed to the biller-account, bill-list and validated-bill adapters; each method copies the
     * tapped record into the fragment's fields and opens the next step.
     */
    private final BillSelectListener billerSelectListener = new BillSelectListener() {

        @Override
        public void onBillSelected(BillerDetails billerRecord) {

            DialogHelper.dismissAlertDialog();

            // billPaymentId and billIdValue both take the bill id; sendPayment sends the first one
            // for bill-list payments and the panel shows the second.
            billPaymentId = billerRecord.getBillId();
            amount = billerRecord.getAmount();
            billerLogo = billerRecord.getBillerLogo();
            billerId = billerRecord.getBillerId();
            billIdValue = billerRecord.getBillId();
            billNumber = billerRecord.getBillNumber();
            billStatus = billerRecord.getBillStatus();
            billAmount = billerRecord.getAmount();
            billDate = billerRecord.getBillDate();
            dueDate = billerRecord.getBillDueDate();
            billerMode = billerRecord.getPayAfterDueDate();
            partialPayType = billerRecord.getPartialPayType();

            Log.i("RR", "str_billerid***" + billerId);
            Log.i("RR", "billID***" + billIdValue);
            billerName = billerRecord.getBillerLabel();

            Log.i("RR", "billID***" + billerRecord.getBillerLabel());

            billPeriod = billerRecord.getBillPeriod();
            // The fee amounts and modes come from parsing the record's own details JSON, not from
            // its direct getters.
            BillerDetails billerValueObject = new BillerDetails();
            billerValueObject = BillerParser.parse(billerRecord.getDetailsJson());
            bouFeeAmount = billerValueObject.getBouFeeAmount();
            couFeeAmount = billerValueObject.getCouFeeAmount();
            couFee = billerValueObject.getCouFee();
            bouFee = billerValueObject.getBouFee();
            bouFeeMode = billerValueObject.getBouFeeMode();
            couFeeMode = billerValueObject.getCouFeeMode();

            // Relies on bbpsFlag having been set when the biller was tapped, since
            // showBillDetailsPanel reads it.
            showBillDetailsPanel();


        }

        @Override
        public void onValidatedBillSelected(BillerDetails billRecord) {

            uiHelper.hideKeyboard(context);
            DialogHelper.dismissAlertDialog();

            billPaymentId = billRecord.getBillId();
            amount = billRecord.getAmount();
            billerLogo = billRecord.getBillerLogo();
            billIdValue = billRecord.getBillId();
            billNumber = billRecord.getBillNumber();
            billStatus = billRecord.getBillStatus();
            billAmount = billRecord.getAmount();
            billDate = billRecord.getBillDate();
            dueDate = billRecord.getBillDueDate();
            billerMode = billRecord.getPayAfterDueDate();
            partialPayType = billRecord.getPartialPayType();
            billPeriod = billRecord.getBillPeriod();

            //open validation layout
            showBillDetailsPanel();

        }

        @Override
        public void onBillerHighlighted(BillerDetails billerRecord) { }

        @Override
        public void onBillerSelected(BillerDetails billRecord) {

            // Clearing amount means validateInstapay sends no amount for a freshly tapped biller
            // and the panel starts with an empty amount field.
            amount = "";
            adhocBillerId = billRecord.getAdhocBillerId();
            billAccountId = billRecord.getDetailsJson();
            BillerDetails billerValueObject = new BillerDetails();

            // Fee amounts and modes come from the biller's details JSON and stay in force until a
            // bill record parsed in onBillSelected replaces them.
            billerValueObject = BillerParser.parse(billAccountId);
            bouFeeAmount = billerValueObject.getBouFeeAmount();
            couFeeAmount = billerValueObject.getCouFeeAmount();
            couFee = billerValueObject.getCouFee();
            bouFee = billerValueObject.getBouFee();
            bouFeeMode = billerValueObject.getBouFeeMode();
            couFeeMode = billerValueObject.getCouFeeMode();

            bbpsFlag = billRecord.getBbpsFlag();
            billerName = billRecord.getBillerLabel();
            headerText.setText(billerName);
            billerLogo = billRecord.getBillerLogo();
            partialPay = billRecord.getPartialPay();
            billerMode = billRecord.getPayAfterDueDate();
            partialPayType = billRecord.getPartialPayType();
            instaFlag = billRecord.getInstaFlag();
            postpaidFlag = billRecord.getPostpaidFlag();
            billerType = billRecord.getBillerType();

            String remarks = billRecord.getBillerRemarks();
            // Remarks are written only when present, so text from a previously tapped biller stays
            // if the new one has none.
            if (remarks != null && !remarks.isEmpty()) {
                billerRemarksText.setText("Remarks " + remarks);
            }
            try {
                JSONObject json = new JSONObject(billAccountId);
                // jsonString is a second JSON document stored as a string inside the details JSON;
                // it holds the authenticators array.
                String jsonString = json.getString("jsonString");
                billerCategory = json.getString("biller_category");
                billerId = json.getString("billerid");


                // As a regex this literal matches one backslash, so replaceAll strips every
                // backslash and escaped quotes inside the nested text become plain quotes that
                // JSONObject can parse.
                String Regex = "\\\\";
                jsonString = jsonString.replaceAll(Regex, "");

                JSONObject jsonBillerString = new JSONObject(jsonString);

                final JSONArray billerArray = jsonBillerString.getJSONArray("authenticators");

                // Old parameter rows are removed first so rows from a previous biller do not pile
                // up.
                billerListLayout.removeAllViews();


                if (billerArray.length() > 0) {

                    for (int j = 0; j < billerArray.length(); j++) {
                        JSONObject jsonChild = billerArray.getJSONObject(j);
                        String str_paramname = jsonChild.getString("parameter_name");

                        // Each pass overwrites authenticatorValue, so with several authenticators
                        // only the last one's value reaches fetchPlans.
                        authenticatorValue = jsonChild.getString("value");


                        View objectView = View.inflate(context, R.layout.frag_bdeskviewbiller_param, null);

                        TextView textViewName = (TextView) objectView.findViewById(R.id.textparamname);
                        TextView textViewValue = (TextView) objectView.findViewById(R.id.textparamvalue);

                        textViewName.setText(str_paramname.trim());
                        textViewValue.setText(authenticatorValue.trim());

                        billerListLayout.addView(objectView);


                    }

                }

            } catch (JSONException e) {
                // A malformed details JSON shows a FAIL dialog and returns before the mode
                // decision, so paymentMode keeps whatever value it had.
                DialogHelper.showResponseWithBankError(responseCallback, uiHelper, themeColor, context, getString(R.string.somethingwrongdata), "FAIL");
                return;
            }

            // Decision table on biller type, postpaid flag and insta flag. Postpaid N with insta Y
            // goes to instant validation for any of the three types. BILLER with N and N lists the
            // customer's bills. BOTH or PAYEE with N and N pays an ad hoc amount. PAYEE with Y and
            // Y uses the insta mobile and DTH mode. Example: type BOTH, postpaid N, insta N gives
            // ADHOC_BILLER. Any other combination sets no mode and opens no step.
            if ((billerType.equalsIgnoreCase("BILLER") && postpaidFlag.equalsIgnoreCase("N") &&
                    instaFlag.equalsIgnoreCase("Y")) || (billerType.equalsIgnoreCase("BOTH") && postpaidFlag.equalsIgnoreCase("N") &&
                    instaFlag.equalsIgnoreCase("Y"))
                    || (billerType.equalsIgnoreCase("PAYEE") && postpaidFlag.equalsIgnoreCase("N") &&
                    instaFlag.equalsIgnoreCase("Y"))) {

                paymentMode = "INSTAPAY_BILLER";
                // The argument plays no part in the request; the reply comes back as
                // validateInstapay_biller_MOB and goes to parseBillDetails because the mode is not
                // the insta mobile one.
                validateInstapay("");

            } else if ((billerType.equalsIgnoreCase("BILLER") && postpaidFlag.equalsIgnoreCase("N") &&
                    instaFlag.equalsIgnoreCase("N"))) {

                paymentMode = "BILLPAY_BILLER";


                headerText.setText(getString(R.string.listofbills));
                listBillsLayout.setVisibility(View.VISIBLE);
                servicesLayout.setVisibility(View.GONE);

                billPaymentLayout.setVisibility(View.VISIBLE);
                // The reply arrives in serviceCallback as listbills_MOB, where stepState becomes
                // second and the bill list is filled.
                fetchBillList();

            } else if ((billerType.equalsIgnoreCase("BOTH") && postpaidFlag.equalsIgnoreCase("N") &&
                    instaFlag.equalsIgnoreCase("N")) || (billerType.equalsIgnoreCase("PAYEE") && postpaidFlag.equalsIgnoreCase("N") &&
                    instaFlag.equalsIgnoreCase("N"))) {

                paymentMode = "ADHOC_BILLER";

                // Ad hoc payments allow any amount and open the confirmation panel directly;
                // stepState second lets back return to the biller list.
                partialPay = "Y";
                stepState = "second";
                showBillDetailsPanel();


            } else if ((billerType.equalsIgnoreCase("PAYEE") && postpaidFlag.equalsIgnoreCase("Y") &&
                    instaFlag.equalsIgnoreCase("Y"))) {

                // This mode validates only after the user enters an amount, in onConfirmClicked,
                // so here it goes straight to the confirmation panel.
                paymentMode = "INSTAMOBILEDTHPAY_BILLER";
                partialPay = "Y";
                stepState = "second";
                showBillDetailsPanel();

            }


            // Runs after the mode decision whatever mode was chosen; prepaid mobile billers also
            // need a circle and may offer plans.
            if (billerCategory.equalsIgnoreCase("Mobile Prepaid")) {

                circleLayout.setVisibility(View.VISIBLE);
                viewPlanButton.setVisibility(View.VISIBLE);

                // For these five biller ids the submit section stays hidden until a plan is
                // chosen; onActivityResult shows it again. Other prepaid billers submit directly.
                if (billerId.equalsIgnoreCase("BSNLPRE") || billerId.equalsIgnoreCase("JIOPRE") ||
                        billerId.equalsIgnoreCase("DOCOMOPRE") || billerId.equalsIgnoreCase("MTNLDELPRE") ||
                        billerId.equalsIgnoreCase("MTNLMUMPRE")) {

                    prepaidFlag = "yes";
                    confirmSubmitLayout.setVisibility(View.GONE);
                } else {

                    prepaidFlag = "no";
                    confirmSubmitLayout.setVisibility(View.VISIBLE);

                }
            }


        }

        @Override
        public void onBillerRemoved(BillerDetails billerRecord) { }

    };

    /**
     * Registered on the context in onCreateView for connectivity broadcasts. When there is no
     * active connected network it shows a network alert with code INTERNET, which responseCallback
     * ignores, so the user stays on the current step.
     */
    private final BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
            if (!isConnected) {
                DialogHelper.showNetworkAlert(responseCallback, uiHelper, themeColor, BillPaymentFragment2.this.context, getString(R.string.netconnect), "INTERNET");
            }
        }
    };

    private String bbpsFlag;

    /**
     * Handles replies from the biller-service requests and dispatches on the request-type string
     * each BillerRequestTask was created with. A reply is first classified as an alert or an error
     * by its opening characters, and only the remaining replies are parsed as JSON.
     */
    private final ResponseListener serviceCallback = new ResponseListener() {
        @Override
        public void onError(String message) {
            DialogHelper.dismissProgressDialog();


            DialogHelper.showResponseWithBankError(responseCallback, uiHelper, themeColor, context, message, "ERROR");
        }

        @Override
        public void onSuccess(String response, String type) {
            String msg, msgcode;
            msg = response;
            // Splits off the first word so that alert dialogs can show only the text after the
            // status prefix.
            String[] parts = response.split(" ", 2);

            DialogHelper.dismissProgressDialog();
            // The status code is the whole reply when it is exactly 5 characters long, else its
            // first 7 characters or fewer. Example: a reply ALERT: Bill not found gives the code
            // ALERT: B, which contains alert in any case.
            if (response.length() > 0) {
                if (response.length() == 5)
                    msgcode = response.substring(0, 5);
                else
                    msgcode = response.substring(0, Math.min(7, response.length()));
            } else
                msgcode = response;

            if (msgcode.toLowerCase().contains("ALERT".toLowerCase())) {
                // An alert on the biller-account list is shown as an empty state: add-biller
                // prompts appear and the list and search are hidden.
                if (type.equalsIgnoreCase("listBillerAccount_MOB")) {
                    addBillerText.setVisibility(View.VISIBLE);
                    addBillerText1.setVisibility(View.GONE);
                    listBillerText.setVisibility(View.GONE);
                    accountsRecycler.setVisibility(View.GONE);
                    searchLayout.setVisibility(View.GONE);
                    noBillerText.setVisibility(View.VISIBLE);
                } else {
                    // Continuing the example, the parts are ALERT: and Bill not found, and colons
                    // are stripped, so the dialog reads Bill not found.
                    DialogHelper.showResponseWithBankError(responseCallback, uiHelper, themeColor, context, (parts.length > 1 ? parts[1] : response).replace(":", ""), "ALERT");
                }

            } else if (msgcode.toLowerCase().contains("ERROR".toLowerCase())) {

                DialogHelper.showResponseWithBankError(responseCallback, uiHelper, themeColor, context, msg, "ERROR");
            } else {
                try {
                    if (type.equalsIgnoreCase("listBillerAccount_MOB")) {
                        searchLayout.setVisibility(View.VISIBLE);
                        listBillerText.setVisibility(View.VISIBLE);
                        accountsRecycler.setVisibility(View.VISIBLE);
                        // Rebuilt on every reply; filterBills searches this list.
                        billerAccountList = new ArrayList<BillerDetails>();

                        JSONObject billerListObject = new JSONObject(response);
                        JSONArray billerArray = billerListObject.getJSONArray("billerDetailsDTOList");

                        for (int i = 0; i < billerArray.length(); i++) {
                            JSONObject jsonObject = billerArray.getJSONObject(i);

                            BillerDetails record = new BillerDetails();

                            String billerAccountIdValue = jsonObject.optString("billerAccountId");
                            String billerName = jsonObject.optString("biller_name");
                            String billerDetails = jsonObject.toString();
                            String billerCategory = jsonObject.optString("biller_category");
                            String billerLogo = jsonObject.optString("biller_logo");
                            String billerType = jsonObject.optString("biller_type");
                            String partialPayType = jsonObject.optString("partial_pay");
                            String billerPayAfterDateDue = jsonObject.optString("pay_after_duedate");
                            String billerOnlineValidation = jsonObject.optString("online_validation");
                            String colbbpsFlag = jsonObject.optString("isbillerbbps");
                            // Unlike the optString reads, getString throws when
                            // paymentamount_validation is missing, so one such record ends the
                            // whole list in the FAIL dialog.
                            String billerPayEnableValidation = jsonObject.getString("paymentamount_validation");
                            String billerid = jsonObject.optString("billerid");
                            String shortName = jsonObject.optString("shortName");
                            String isbillerbbps = jsonObject.optString("isbillerbbps");
                            String partialPayAmount = jsonObject.optString("partial_pay_amount");
                            String biller_remarks = jsonObject.optString("biller_remarks");

                            record.setBillerAccountId(billerAccountIdValue);
                            record.setBillerName(billerName);
                            record.setDetailsJson(billerDetails);
                            record.setBillerCategory(billerCategory);
                            record.setBillerLogo(billerLogo);
                            record.setBillerType(billerType);
                            record.setPartialPayType(partialPayType);
                            record.setPayAfterDueDate(billerPayAfterDateDue);
                            record.setOnlineValidation(billerOnlineValidation);
                            record.setBbpsFlag(colbbpsFlag);
                            record.setPaymentAmountValidation(billerPayEnableValidation);
                            record.setBillerId(billerid);
                            record.setShortName(shortName);
                            record.setBbpsFlag(isbillerbbps);
                            record.setPartialPayAmount(partialPayAmount);
                            record.setBillerRemarks(biller_remarks);

                            billerAccountList.add(record);

                        }

                        // An adapter is attached only when at least one biller came back;
                        // filterBills calls billerAdapter, which exists only from here on.
                        if (billerAccountList.size() > 0 && billerAccountList != null) {
                            billerAdapter = new BillerAccountAdapter(billerAccountList, billerSelectListener, context, "payment");
                            accountsRecycler.setAdapter(billerAdapter);
                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
                            accountsRecycler.setLayoutManager(mLayoutManager);
                            accountsRecycler.setHasFixedSize(true);
                        }

                        circleList = new ArrayList<String>();

                        // operatorCircleSet is required: without it getJSONArray throws after the
                        // biller list is already shown, and a FAIL dialog follows.
                        JSONArray operatorCircleSet = billerListObject.getJSONArray("operatorCircleSet");
                        if (operatorCircleSet.length() > 0) {
                            for (int j = 0; j < operatorCircleSet.length(); j++) {

                                String circle = operatorCircleSet.get(j).toString();
                                circleList.add(circle);
                            }


                            // The spinner's selection listener splits these entries on a dash and
                            // uses the second part as the recharge number, so each entry must
                            // contain one.
                            circleAdapter = new SpinnerArrayAdapter(context, R.id.txt, circleList);


                            circleSpinner.setAdapter(circleAdapter);


                        }

                    } else if (type.equalsIgnoreCase("listbills_MOB")) {
                        // Error replies are detected by the presence of the error_type or
                        // error_code text anywhere in the body, then parsed for their message.
                        if (!response.contains("error_type") && !response.contains("error_code")) {
                            // Marks the paying step so that back returns to the biller list
                            // instead of leaving the fragment.
                            stepState = "second";
                            BillerDetails billMode;

                            ArrayList<BillerDetails> billList = new ArrayList<BillerDetails>();
                            JSONObject json = new JSONObject(response);
                            JSONArray jsonArray = json.getJSONArray("billerDetailsDTOList");
                            int len = jsonArray.length();
                            for (int i = 0; i < len; i++) {

                                JSONObject jsonObj = jsonArray.getJSONObject(i);
                                billMode = new BillerDetails();


                                billMode.setBillId(jsonObj.optString("billId"));
                                billMode.setBillerId(jsonObj.optString("billerid"));
                                billMode.setNetBillAmount(jsonObj.optString("net_billamount"));

                                billMode.setBillDate(jsonObj.optString("billDate"));
                                billMode.setBillDueDate(jsonObj.optString("billDueDate"));
                                billMode.setBillAmount(jsonObj.optString("billamount"));
                                billMode.setBillStatus(jsonObj.optString("billstatus"));
                                billMode.setBillNumber(jsonObj.optString("billnumber"));
                                billMode.setDetailsJson(jsonObj.toString());
                                billMode.setBillPeriod(jsonObj.optString("billperiod"));
                                billMode.setBillerName(jsonObj.optString("biller_name"));
                                billMode.setBillerCategory(jsonObj.optString("biller_category"));
                                billMode.setBillerLogo(jsonObj.optString("biller_logo"));
                                billMode.setBillerType(jsonObj.optString("biller_type"));
                                billMode.setPartialPayType(jsonObj.optString("partial_pay"));
                                billMode.setPayAfterDueDate(jsonObj.optString("pay_after_duedate"));
                                billMode.setOnlineValidation(jsonObj.optString("online_validation"));
                                billMode.setBbpsFlag(jsonObj.optString("isbillerbbps"));
                                // Same rule as in the biller list: a bill without
                                // paymentamount_validation makes getString throw and the whole
                                // reply fails.
                                billMode.setPaymentAmountValidation(jsonObj.getString("paymentamount_validation"));
                                billMode.setShortName(jsonObj.optString("shortName"));
                                billMode.setBbpsFlag(jsonObj.optString("isbillerbbps"));
                                billMode.setPartialPayAmount(jsonObj.optString("partial_pay_amount"));

                                billList.add(billMode);
                            }
                            BillListAdapter adapter = new BillListAdapter(billList, billerSelectListener);
                            billersRecycler.setAdapter(adapter);
                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
                            billersRecycler.setLayoutManager(mLayoutManager);
                            billersRecycler.setHasFixedSize(true);
                        } else {

                            JSONObject errorObject = new JSONObject(response);
                            DialogHelper.showResponseWithBankError(responseCallback, uiHelper, themeColor, context, errorObject.getString("message"), "FAIL");
                        }

                    } else if (type.equalsIgnoreCase("validateBillPayment_MOB") || type.equalsIgnoreCase("validateInstapay_biller_MOB")) {
                        // The insta mobile mode needs only a validation id before the OTP; other
                        // modes get bill details back and go through parseBillDetails.
                        if (paymentMode.equalsIgnoreCase("INSTAMOBILEDTHPAY_BILLER")) {
                            parseValidation(response);
                        } else {
                            parseBillDetails(response);
                        }

                    } else if (type.equalsIgnoreCase("retrieveMobileRechargeplans_MOB")) {
                        // Cleared so that the amount of a chosen plan, written in
                        // onActivityResult, is the one submitted.
                        amountEditText.setText("");

                        // A reply without this text is passed whole to the plan screen; a reply
                        // with it is parsed as JSON for its message.
                        if (!response.contains("No plans found")) {
                            planData = response;
                            viewPlanButton.setVisibility(View.VISIBLE);

                            Intent intent = new Intent(context, BillDesk_Activity_ViewPlan.class);
                            intent.putExtra("getplans", planData);

                            // Request code 1 is the one onActivityResult checks for.
                            startActivityForResult(intent, 1);

                        } else {

                            JSONObject responseObject = new JSONObject(response);
                            viewPlanButton.setVisibility(View.GONE);
                            confirmSubmitLayout.setVisibility(View.VISIBLE);
                            DialogHelper.showResponseWithBankError(responseCallback, uiHelper, themeColor, context, responseObject.getString("message"), "FAIL");

                        }

                    } else if (type.equalsIgnoreCase("makePaymentInstaPay_MOB") || type.equalsIgnoreCase("makePaymentAdhocPay_MOB") ||
                            type.equalsIgnoreCase("makePaymentBillPay_MOB") || type.equalsIgnoreCase("makePaymentAdhocPay_Biller_MOB")) {
                        // Shared by all four payment endpoints: an error code and error type mean
                        // refusal, a FAILED biller status is shown with its description, and
                        // anything else counts as success.
                        JSONObject responseObject = new JSONObject(response);
                        if (responseObject.has("error_code") && responseObject.has("error_type")) {
                            DialogHelper.showResponseWithBankError(responseCallback, uiHelper, themeColor, context, responseObject.getString("message"), "ALERT");
                        } else {
                            if (responseObject.optString("biller_status").equalsIgnoreCase("FAILED")) {

                                String billerStatus = responseObject.optString("biller_status") + " " + responseObject.optString("biller_status_desc");
                                DialogHelper.showResponseWithBankError(responseCallback, uiHelper, themeColor, context, billerStatus, "ALERT");

                            } else {
                                // Success hands the raw reply on for the success screen or
                                // receipt.
                                submitRecharge(response);
                            }

                        }


                    }

                } catch (JSONException e) {
                    // Any missing or malformed field in any branch ends here with a FAIL dialog,
                    // which keeps the user on the current step.
                    DialogHelper.showResponseWithBankError(responseCallback, uiHelper, themeColor, context, getString(R.string.somethingwrongdata), "FAIL");
                }
            }

        }

    };

    /**
     * Callback of the debit-account picker; the chosen entry becomes the account debited by
     * sendPayment.
     */
    private final AccountSelectListener accountSelectCallback = new AccountSelectListener() {
        @Override
        public void onAccountSelected(RequestParams params) {
            DialogHelper.dismissAlertDialog();
            // The index arrives as a string; a non-numeric value makes parseInt throw.
            selectedIndex = Integer.parseInt(params.getSelectedIndex());
            String balances = params.getBalance().trim();
            accountDescription = params.getDescription();
            // The trimmed balance must parse as a number or parseDouble throws.
            balance = Double.parseDouble(balances);
            // the account picker (AccountListAdapter) gives the number as AccountNumber, the balance as AccountName
            displayText.setText(params.getAccountNumber());
            selectedAccount = params.getAccountNumber();


        }

        @Override
        public void onAccountDeselected(RequestParams params) {

        }

    };

    /**
     * Handles replies of the OTP and TPIN requests. It first re-enables the OTP and TPIN buttons,
     * then branches on the status code (success, alert, error, OTP) and finally on request type
     * for JSON replies.
     */
    private final ApiResponseListener tpinCallback = new ApiResponseListener() {
        @Override
        public void onError(String message) {
            DialogHelper.dismissProgressDialog();
            DialogHelper.showResponseWithBankError(responseCallback, uiHelper, themeColor, context, message, "ERROR");
        }

        @Override
        public void onSuccess(String response, String type) {
            // The status code is derived the same way as in serviceCallback: the whole reply at 5
            // characters, else its first 7 at most.
            String msg, msgcode;
            msg = response;
            DialogHelper.dismissProgressDialog();
            String[] parts = response.split(" ", 2);
            if (response.length() > 0) {
                if (response.length() == 5)
                    msgcode = response.substring(0, 5);
                else
                    msgcode = response.substring(0, Math.min(7, response.length()));
            } else
                msgcode = response;

            // Both buttons are re-enabled before branching, so any reply lets the user try again.
            otpRegisterButton.setEnabled(true);
            tpinSubmitButton.setEnabled(true);
            if (msgcode.toLowerCase().contains("SUCCESS".toLowerCase())) {

                // A plain success status is enough to move on to the payment.
                sendPayment();//send payment
            } else if (msgcode.toLowerCase().contains("ALERT".toLowerCase())) {
                // A locked TPIN raises ALERT, which pops the fragment; other TPIN alerts raise
                // FAIL, which keeps the TPIN field open for a retry.
                if ((type.equalsIgnoreCase("check_TPIN_NEW_MOB") || type.equalsIgnoreCase("check_TPIN_MOB")) && response.contains("TPIN has been Locked")) {
                    DialogHelper.showResponseWithBankError(responseCallback, uiHelper, themeColor, context, (parts.length > 1 ? parts[1] : response).replace(":", ""), "ALERT");
                } else if ((type.equalsIgnoreCase("check_TPIN_NEW_MOB") || type.equalsIgnoreCase("check_TPIN_MOB"))) {
                    DialogHelper.showResponseWithBankError(responseCallback, uiHelper, themeColor, context, (parts.length > 1 ? parts[1] : response).replace(":", ""), "FAIL");
                } else {
                    DialogHelper.showResponseWithBankError(responseCallback, uiHelper, themeColor, context, (parts.length > 1 ? parts[1] : response).replace(":", ""), "ALERT");
                }

            } else if (msgcode.toLowerCase().contains("ERROR".toLowerCase())) {


                DialogHelper.showResponseWithBankError(responseCallback, uiHelper, themeColor, context, msg, "ERROR");
            } else if (!type.equalsIgnoreCase("verifyOTP_MOB") && msgcode.toLowerCase().contains("OTP".toLowerCase())) {
                String[] tokens = response.split(":");

                otpValue = tokens[1].trim();

                confirmBillLayout.setVisibility(View.GONE);
                otpRegisterLayout.setVisibility(View.VISIBLE);
                startOtpCountdown();
                otpEditText.setText("");
            } else {
                try {

                    // This branch and the next accept the reply only when its bankCustomerNumber
                    // equals the decrypted customer number; a mismatch raises LOGOUT, which pops
                    // the fragment.
                    if (type.equalsIgnoreCase("sendOTP_New_MOB")) {

                        JSONObject tokensObject = new JSONObject(response);
                        JSONObject mobUserOTPObject = tokensObject.getJSONObject("mobUserOTP");

                        if (customerNumber.equalsIgnoreCase(mobUserOTPObject.optString("bankCustomerNumber"))) {

                            otpValue = mobUserOTPObject.optString("userOtp");
                            confirmBillLayout.setVisibility(View.GONE);
                            otpRegisterLayout.setVisibility(View.VISIBLE);
                            tpinLayout.setVisibility(View.GONE);
                            startOtpCountdown();
                            otpEditText.setText("");
                        } else {

                            msg = getString(R.string.somethingwrongdata);
                            DialogHelper.showResponseWithBankError(responseCallback, uiHelper, themeColor, context, msg, "LOGOUT");

                        }
                    } else if (type.equalsIgnoreCase("sendOTPServer_MOB")) {

                        JSONObject tokensObject = new JSONObject(response);
                        JSONObject mobUserOTPObject = tokensObject.getJSONObject("mobUserOTP");

                        if (customerNumber.equalsIgnoreCase(mobUserOTPObject.optString("bankCustomerNumber"))) {

                            // Kept so that verifyOtp can send this request time back.
                            otpRequestTime = mobUserOTPObject.optString("requestOTPTime");
                            confirmBillLayout.setVisibility(View.GONE);
                            otpRegisterLayout.setVisibility(View.VISIBLE);
                            tpinLayout.setVisibility(View.GONE);
                            startOtpCountdown();
                            otpEditText.setText("");
                        } else {

                            msg = getString(R.string.somethingwrongdata);
                            DialogHelper.showResponseWithBankError(responseCallback, uiHelper, themeColor, context, msg, "LOGOUT");

                        }
                    } else if (type.equalsIgnoreCase("verifyOTP_MOB")) {

                        JSONObject responseObject = new JSONObject(response);

                        // getBoolean throws when OtpSuccess is missing, and the reply then ends in
                        // the FAIL dialog below.
                        Boolean OtpStatus = responseObject.getBoolean("OtpSuccess");

                        if (OtpStatus == true) {
                            otpEditText.setText("");
                            onOtpVerified();
                        } else {
                            // Each rejected OTP counts toward the three-attempt limit in
                            // verifyOtp.
                            resendCount = resendCount + 1;
                            String msg1 = getString(R.string.err_msg_sameotp);
                            DialogHelper.showResponseWithBankError(responseCallback, uiHelper, themeColor, context, msg1, "ERROR");
                        }


                    } else if (type.equalsIgnoreCase("check_TPIN_NEW_MOB")) {

                        JSONObject customerObject = new JSONObject(response);
                        JSONObject userConfigDTOObject = customerObject.getJSONObject("userConfigurationDTO");

                        if (customerNumber.equalsIgnoreCase(userConfigDTOObject.optString("bankCustomerNumber"))) {
                            // A TPIN accepted for this customer leads on to an OTP request rather
                            // than straight to payment.
                            requestOtp();
                        } else {

                            msg = getString(R.string.somethingwrongdata);
                            DialogHelper.showResponseWithBankError(responseCallback, uiHelper, themeColor, context, msg, "LOGOUT");

                        }

                    }

                } catch (JSONException e) {
                    e.getMessage();
                    DialogHelper.showResponseWithBankError(responseCallback, uiHelper, themeColor, context, getString(R.string.somethingwrongdata), "FAIL");
                } catch (Exception e) {
                    DialogHelper.showResponseWithBankError(responseCallback, uiHelper, themeColor, context, getString(R.string.somethingwrongdata), "FAIL");
                }
            }
        }


    };


    /**
     * The context is saved before super.onAttach so that all later methods, including
     * onCreateView, can use it.
     */
    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    /**
     * Builds the view, decrypts the stored identifiers, wires listeners and theme, loads debit
     * accounts and finally requests the biller list. If decryption fails it returns the bare view
     * with no listeners set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_registerbdeskbillrecharge, container, false);

        uiHelper = new UiHelper();
        networkChecker = new NetworkChecker();
        fragmentNavigator2 = new FragmentNavigator2();
        AppPreferences.initPrefs(context);
        themeColor = AppPreferences.getHeaderlight(context);

        Bundle bundle = this.getArguments();
        // The str_servicename argument has underscores replaced by spaces, for example
        // Mobile_Prepaid becomes Mobile Prepaid; without arguments the category is empty.
        serviceName = bundle != null ? bundle.getString("str_servicename").replace("_", " ") : "";

        stepState = "first";

        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Paired with the unregister call in onDestroy.
        context.registerReceiver(connectionReceiver, intentFilter);

        mainLayout = (LinearLayout) v.findViewById(R.id.lay1);
        circleLayout = (RelativeLayout) v.findViewById(R.id.rlaycircle);
        servicesLayout = (RelativeLayout) v.findViewById(R.id.rlay_services);
        billPaymentLayout = (RelativeLayout) v.findViewById(R.id.rlay_billpayment);
        confirmSubmitLayout = (RelativeLayout) v.findViewById(R.id.rlay_confirmsubmit);
        circleSpinner = (Spinner) v.findViewById(R.id.spincircle);
        otpRegisterLayout = (LinearLayout) v.findViewById(R.id.llay_otpregister);
        additionalTitle = (TextView) v.findViewById(R.id.aditionalbillerdetals);
        additionalsDetailsLayout = (LinearLayout) v.findViewById(R.id.layadditional);
        otpDescription = (TextView) v.findViewById(R.id.text_otp_descrption);

        otpRegisterButton = (Button) v.findViewById(R.id.btn_otp_register);
        Button otpCancelButton = (Button) v.findViewById(R.id.btn_otpcancel);
        otpEditText = (EditText) v.findViewById(R.id.edit_otp);
        TextView txtResendOtp = (TextView) v.findViewById(R.id.text_resendotp);
        resendLayout = (LinearLayout) v.findViewById(R.id.llay_resend_otp);
        RelativeLayout headerLayout = (RelativeLayout) v.findViewById(R.id.rlay_header);
        headerText = (TextView) v.findViewById(R.id.text_header);
        RelativeLayout imgBackButton = (RelativeLayout) v.findViewById(R.id.img_back);
        RelativeLayout imgHomeButton = (RelativeLayout) v.findViewById(R.id.img_home);
        billerListLayout = (LinearLayout) v.findViewById(R.id.layviewbiller);
        searchEditText = (EditText) v.findViewById(R.id.edt_search_contact);
        final ImageView imgClear = (ImageView) v.findViewById(R.id.img_clear_edt);
        amountEditText = (EditText) v.findViewById(R.id.edit_amount);
        snackbarLayout = (CoordinatorLayout) v.findViewById(R.id.coordinatorLayout);//snack bar layout
        confirmBillLayout = (RelativeLayout) v.findViewById(R.id.rlay_confirm_billrecharge);
        Button confirmButton = (Button) v.findViewById(R.id.btn_confirm);
        searchLayout = (RelativeLayout) v.findViewById(R.id.search_lay);
        debitDetailsLayout = (RelativeLayout) v.findViewById(R.id.rlay_debitaccount_details);
        noBillerText = (TextView) v.findViewById(R.id.textnobiller);
        bbpsBadge = (ImageView) v.findViewById((R.id.img_isbbps1));

        viewPlanButton = (Button) v.findViewById(R.id.btn_view_plan);
        listBillerText = (TextView) v.findViewById(R.id.textlistbiller);
        accountsRecycler = (RecyclerView) v.findViewById(R.id.recycler_list_billeraccounts);
        billerRemarksText = (TextView) v.findViewById(R.id.billerRemarks);
        billersRecycler = (RecyclerView) v.findViewById(R.id.recycler_list_billers);
        listBillsLayout = (RelativeLayout) v.findViewById(R.id.rlay_listbills);
        addBillerText = (TextView) v.findViewById(R.id.text_add_managebiller);
        addBillerText1 = (TextView) v.findViewById(R.id.text_add_managebiller1);

        billStatusRow = (TableRow) v.findViewById(R.id.table_billstatus);
        billStatusText = (TextView) v.findViewById(R.id.text_billstatus);

        billIdRow = (TableRow) v.findViewById(R.id.table_billID);
        billIdText = (TextView) v.findViewById(R.id.text_billID);

        billerNameText = (TextView) v.findViewById(R.id.text_billername);

        billerIdRow = (TableRow) v.findViewById(R.id.table_billerid);
        billerIdText = (TextView) v.findViewById(R.id.text_billerid);

        validationRow = (TableRow) v.findViewById(R.id.table_validationid);
        validationIdText = (TextView) v.findViewById(R.id.text_validationid);

        billDateRow = (TableRow) v.findViewById(R.id.table_billdate);
        billDateText = (TextView) v.findViewById(R.id.text_billdate);

        billDueDateRow = (TableRow) v.findViewById(R.id.table_billduedate);
        billDueDateText = (TextView) v.findViewById(R.id.text_billduedate);

        billPeriodRow = (TableRow) v.findViewById(R.id.table_billperiod);
        billPeriodText = (TextView) v.findViewById(R.id.text_billperiod);

        customerNameRow = (TableRow) v.findViewById(R.id.table_customer_name);
        customerNameText = (TextView) v.findViewById(R.id.text_customer_name);

        bouFeeText = (TextView) v.findViewById(R.id.text_bou_conv_fee);
        couFeeText = (TextView) v.findViewById(R.id.text_cou_conv_fee);

        earlyDueDateRow = (TableRow) v.findViewById(R.id.table_early_billduedate);
        earlyDueDateText = (TextView) v.findViewById(R.id.text_early_billduedate);

        earlyDiscountRow = (TableRow) v.findViewById(R.id.table_early_billdiscount);
        earlyDiscountText = (TextView) v.findViewById(R.id.text_early_billdiscount);

        earlyBillAmountRow = (TableRow) v.findViewById(R.id.table_early_billamount);
        earlyAmountText = (TextView) v.findViewById(R.id.text_early_billamount);

        cancelButton = (Button) v.findViewById(R.id.btn_cancel);

        latePaymentAmountRow = (TableRow) v.findViewById(R.id.table_late_payment_amount);
        lateAmountText = (TextView) v.findViewById(R.id.text_late_payment_amount);

        latePaymentChargesRow = (TableRow) v.findViewById(R.id.table_late_payment_charges);
        lateChargesText = (TextView) v.findViewById(R.id.text_late_payment_charges);

        timerText = (TextView) v.findViewById(R.id.timer);
        displayText = (TextView) v.findViewById(R.id.text_display);

        otpShowIcon = (ImageView) v.findViewById(R.id.otp_eyeshow);
        otpHideIcon = (ImageView) v.findViewById(R.id.otp_eyehide);
        RelativeLayout rlayDebitAccountDetails = (RelativeLayout) v.findViewById(R.id.rlay_debitacc_new);
        tpinShowIcon = (ImageView) v.findViewById(R.id.tpin_eyeshow);
        tpinHideIcon = (ImageView) v.findViewById(R.id.tpin_eyehide);
        tpinLayout = (LinearLayout) v.findViewById(R.id.llay_tpin);
        tpinField = (EditText) v.findViewById(R.id.edit_profile_password);
        tpinSubmitButton = (Button) v.findViewById(R.id.tpin_btn_submit);
        validateLayout = (RelativeLayout) v.findViewById(R.id.rlay_validateconfirm_billrecharge);
        validateList = (RecyclerView) v.findViewById(R.id.recycler_list_validatebillers);

        //Login Preferences

        CryptoHelper crypt = new CryptoHelper();
        try {
            // Bank type, customer number, stored token and user id are each decrypted with one key
            // built from the stored Android id and a hash of the device id; any failure raises
            // LOGOUT and stops setup.
            bankType = crypt.decrypt(AppPreferences.getBankId(context), CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.hashKey(UiHelper.getDeviceId(context))));
            customerNumber = crypt.decrypt(AppPreferences.getCifnumber(context), CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.hashKey(UiHelper.getDeviceId(context))));
            storedPreference = crypt.decrypt(AppPreferences.getToken(context), CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.hashKey(UiHelper.getDeviceId(context))));
            userId = crypt.decrypt(AppPreferences.getMobileimei(context), CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.hashKey(UiHelper.getDeviceId(context))));

        } catch (Exception e) {
            DialogHelper.showResponseWithBankError(responseCallback, uiHelper, themeColor, context, getString(R.string.somethingwrongdata), "LOGOUT");
            return v;
        }

        headerText.setText(getString(R.string.registerbill));
        uiHelper.applyTheme(otpRegisterButton, themeColor);
        uiHelper.applyTheme(confirmButton, themeColor);
        // The amount field gets its decimal input formatting before any amount is written into it.
        InputValidator.attachDecimalFormatter(amountEditText);

        addBillerText.setTextColor(Color.parseColor(themeColor));
        addBillerText1.setTextColor(Color.parseColor(themeColor));
        uiHelper.applyTheme(viewPlanButton, themeColor);
        uiHelper.applyTheme(tpinSubmitButton, themeColor);

        //ui theme
        uiHelper.applyStatusTheme(context, themeColor);
        headerLayout.setBackgroundColor(Color.parseColor(themeColor));
        txtResendOtp.setTextColor(Color.parseColor(themeColor));
        otpShowIcon.setOnClickListener(this);
        otpHideIcon.setOnClickListener(this);

        imgBackButton.setOnClickListener(this);
        addBillerText.setOnClickListener(this);
        addBillerText1.setOnClickListener(this);
        otpRegisterButton.setOnClickListener(this);
        otpCancelButton.setOnClickListener(this);

        imgHomeButton.setOnClickListener(this);
        txtResendOtp.setOnClickListener(this);
        imgClear.setOnClickListener(this);
        viewPlanButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        rlayDebitAccountDetails.setOnClickListener(this);
        tpinShowIcon.setOnClickListener(this);
        tpinHideIcon.setOnClickListener(this);
        tpinSubmitButton.setOnClickListener(this);
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                // Each edit refilters the biller list by the whole current text.
                filterBills(arg0.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                      int arg3) {
                // The clear icon appears only while the search text has non-blank content.
                if (cs.toString().trim().length() > 0) {
                    imgClear.setVisibility(View.VISIBLE);
                } else {
                    imgClear.setVisibility(View.GONE);

                }
            }
        });

        // The masked number in the OTP text needs the decrypted mobile number, so it is only set
        // up when one is stored.
        if (AppPreferences.getMobileno(context) != null && !AppPreferences.getMobileno(context).isEmpty()) {

            try {
                mobileNumber = crypt.decrypt(AppPreferences.getMobileno(context), CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.hashKey(UiHelper.getDeviceId(context))));
            } catch (Exception e) {
            }

            showMaskedOtp();

        }


        // loadAccounts rewrites the stored mobile number and token from the account list and
        // redraws the masked number, so it runs before any request is made.
        loadAccounts();
        circleSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        String itm = (String) circleAdapter.getItem(i);
                        // The second dash-separated part becomes the recharge number; for an entry
                        // like Circle-12 it is 12.
                        rechargeNumber = itm.split("-")[1];
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                }
        );
        // The biller list is requested last, after identifiers and accounts are ready; its reply
        // drives the first step.
        fetchBillerAccounts();
        return v;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            // Both add-biller texts open the biller manager in frame1 and keep this fragment on
            // the back stack.
            case R.id.text_add_managebiller:

                FragmentManager fragmentManager = getParentFragmentManager();

                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                Fragment newFragment = new BillerManagerFragment();
                fragmentTransaction.replace(R.id.frame1, newFragment).addToBackStack(null).commit();
                break;
            case R.id.text_add_managebiller1:

                FragmentManager fragmentManager1 = getParentFragmentManager();

                FragmentTransaction fragmentTransaction1 = fragmentManager1.beginTransaction();
                Fragment newFragment1 = new BillerManagerFragment();
                fragmentTransaction1.replace(R.id.frame1, newFragment1).addToBackStack(null).commit();
                break;
            case R.id.btn_otp_register:
                verifyOtp();
                break;
            // The countdown is stopped before leaving so it does not keep ticking for a removed
            // view.
            case R.id.btn_otpcancel:
                if (countDownTimer != null)
                    countDownTimer.cancel();
                getActivity().getSupportFragmentManager().popBackStack();

                break;
            case R.id.img_home:
                // Home finishes the whole hosting activity, not just this fragment.
                getActivity().finish();

                break;
            case R.id.text_resendotp:
                // The resend row is hidden and a fresh OTP is requested; a successful reply
                // restarts the countdown.
                resendLayout.setVisibility(View.GONE);
                requestOtp();
                break;
            case R.id.img_back:
                goBack();
                break;

            case R.id.btn_view_plan:
                openPlans();
                break;

            case R.id.btn_cancel:
                goBack();
                break;

            // The two eye icons swap visibility and switch the OTP field between masked and
            // visible numeric input; the TPIN icons below do the same for the TPIN field.
            case R.id.otp_eyeshow:
                otpHideIcon.setVisibility(View.VISIBLE);
                otpShowIcon.setVisibility(View.GONE);
                otpEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);

                break;

            case R.id.otp_eyehide:
                otpShowIcon.setVisibility(View.VISIBLE);
                otpHideIcon.setVisibility(View.GONE);
                otpEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;

            case R.id.tpin_eyeshow:
                tpinHideIcon.setVisibility(View.VISIBLE);
                tpinShowIcon.setVisibility(View.GONE);
                tpinField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;

            case R.id.tpin_eyehide:
                tpinShowIcon.setVisibility(View.VISIBLE);
                tpinHideIcon.setVisibility(View.GONE);
                tpinField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;

            case R.id.img_clear_edt:
                uiHelper.hideKeyboard(context);
                searchEditText.setText("");
                break;
            case R.id.rlay_debitacc_new:

                // The picker receives the current index so that it can mark the account already
                // chosen.
                DialogHelper.showDebitAccountPicker(accountList, context, R.layout.alert_debit_account_details, accountSelectCallback, selectedIndex);
                break;

            case R.id.btn_confirm:
                onConfirmClicked();
                break;

            case R.id.tpin_btn_submit:
                submitTpin();
                break;
            default:
                break;
        }
    }

    /**
     * Stops the countdown, then steps back one level: from the paying step it restores the biller
     * list and hides every payment panel, and from the list it pops the fragment.
     */
    private void goBack() {
        if (countDownTimer != null)
            countDownTimer.cancel();
        uiHelper.hideKeyboard(context);

        if (stepState.equalsIgnoreCase("second")) {
            stepState = "first";
            confirmBillLayout.setVisibility(View.GONE);
            billPaymentLayout.setVisibility(View.GONE);
            servicesLayout.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.VISIBLE);
            listBillsLayout.setVisibility(View.GONE);
            otpRegisterLayout.setVisibility(View.GONE);
            tpinLayout.setVisibility(View.GONE);
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * The insta mobile mode validates the entered amount with the server before the OTP; every
     * other mode checks the partial-pay rule locally, then the due date, and then requests the
     * OTP.
     */
    private void onConfirmClicked() {

        if (paymentMode.equalsIgnoreCase("INSTAMOBILEDTHPAY_BILLER")) {

            // The amount is stored before validating because validateInstapay sends the field, not
            // the text box.
            amount = amountEditText.getText().toString().trim();

            if (!InputValidator.validateAmountNonZero(amountEditText, context, snackbarLayout))
                return;

            validateInstapay("");

        } else {

            if (!InputValidator.validateAmountNonZero(amountEditText, context, snackbarLayout))
                return;
            amount = amountEditText.getText().toString().trim();

            // The entered amount must not be below the bill amount
            if (partialPayType.equalsIgnoreCase("exact_up")) {
                // With no bill amount, as in ad hoc payments, the partial-pay rule is skipped.
                if (billAmount != null && !billAmount.equalsIgnoreCase("")) {

                    if (partialPayType != null && partialPayType != "") {
                        // Example: bill 500 and entered 450 raises the exact_up message; 500
                        // passes because compareTo returns zero, and 600 passes as greater.
                        Double bAmount = Double.parseDouble(billAmount);
                        Double aAmount = Double.parseDouble(amount);

                        if (bAmount.compareTo(aAmount) != 0) {

                            if (aAmount > bAmount) {

                            } else {
                                String msg = getString(R.string.partialpay_exactup);
                                DialogHelper.showResponseWithBankError(responseCallback, uiHelper, themeColor, context, msg, "FAIL");
                                return;
                            }

                        }

                    }
                }
            }

            // The entered amount must not exceed the bill amount
            if (partialPayType.equalsIgnoreCase("exact_down")) {
                if (billAmount != null && !billAmount.equalsIgnoreCase("")) {

                    if (partialPayType != null && partialPayType != "") {
                        // Example: bill 500 and entered 600 raises the exact_down message; 500 and
                        // 450 pass.
                        Double bAmount = Double.parseDouble(billAmount);
                        Double aAmount = Double.parseDouble(amount);

                        if (bAmount.compareTo(aAmount) != 0) {

                            if (aAmount < bAmount) {

                            } else {
                                String msg = getString(R.string.partialpay_exactdown);
                                DialogHelper.showResponseWithBankError(responseCallback, uiHelper, themeColor, context, msg, "FAIL");
                                return;
                            }

                        }

                    }
                }
            }

            checkDueDateAndRequestOtp();
        }
    }

    /**
     * Checks the due date only when the biller forbids paying after it and a due date is known;
     * otherwise it re-checks the amount. Either path then requests the OTP and switches to the OTP
     * panel.
     */
    private void checkDueDateAndRequestOtp() {

        if (billerMode.equalsIgnoreCase("N") && dueDate != null && dueDate != "") {
            // Today and the due date are both written as yyyy-MM-dd so that string comparison
            // orders them by year, then month, then day.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String currentDate = df.format(new Date());

            try {
                Date date = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).parse(dueDate);
                // The field keeps the reformatted date from here on.
                dueDate = df.format(date);

                // Paying on the due date itself is allowed; only a later day is refused.
                if (currentDate.compareTo(dueDate) > 0) {

                    String msg = getString(R.string.billduedateafet);
                    DialogHelper.showResponseWithBankError(responseCallback, uiHelper, themeColor, context, msg, "FAIL");
                    return;

                } else {

                    // The OTP panel is shown at once while the OTP request runs; the reply in
                    // tpinCallback records its request time and starts the countdown.
                    requestOtp();
                    confirmBillLayout.setVisibility(View.GONE);
                    otpRegisterLayout.setVisibility(View.VISIBLE);
                    tpinLayout.setVisibility(View.GONE);

                }
            } catch (ParseException e) {
                // A due date that does not parse as dd-MM-yyyy ends the method without an OTP
                // request, and the screen stays as it is.
                e.getMessage();
            }
        } else {
            if (!InputValidator.validateAmountNonZero(amountEditText, context, snackbarLayout))
                return;

            requestOtp();
            confirmBillLayout.setVisibility(View.GONE);
            otpRegisterLayout.setVisibility(View.VISIBLE);
            tpinLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Validation reply for the insta mobile mode: an error code and error type raise FAIL,
     * otherwise the validation id is stored and the OTP is requested directly.
     */
    private void parseValidation(String response) {
        try {
            JSONObject responseObject = new JSONObject(response);
            if (responseObject.has("error_code") && responseObject.has("error_type")) {
                DialogHelper.showResponseWithBankError(responseCallback, uiHelper, themeColor, context, responseObject.getString("message"), "FAIL");
            } else {
                stepState = "second";
                validationId = responseObject.getString("validationid");
                requestOtp();
                confirmBillLayout.setVisibility(View.GONE);
                otpRegisterLayout.setVisibility(View.VISIBLE);
                tpinLayout.setVisibility(View.GONE);

            }

        } catch (Exception e) {
        }
    }

    /**
     * Reads a bill-details validation reply: it stores the validation and biller ids, turns each
     * bill in billlist into a record, and for each bill applies early or late pricing and renders
     * any additional details. Several bills open a selection list; one or none goes straight to
     * the confirmation panel.
     */
    private void parseBillDetails(String response) {

        try {
            JSONObject responseObject = new JSONObject(response);
            if (responseObject.has("error_code") && responseObject.has("error_type")) {
                DialogHelper.showResponseWithBankError(responseCallback, uiHelper, themeColor, context, responseObject.getString("message"), "FAIL");
            } else {
                stepState = "second";
                validationId = responseObject.getString("validationid");
                billerIdValue = responseObject.getString("billerid");

                BillerDetails billMode;
                ArrayList<BillerDetails> billList;
                JSONArray billModeArray;

                billList = new ArrayList<BillerDetails>();
                if (responseObject.has("billlist")) {
                    billModeArray = responseObject.optJSONArray("billlist");

                    if (billModeArray.length() > 0) {
                        for (int i = 0; i < billModeArray.length(); i++) {

                            JSONObject jsonObject = billModeArray.getJSONObject(i);
                            billMode = new BillerDetails();

                            // Each bill overwrites the shared bill fields, so after the loop they
                            // hold the last bill's values.
                            billIdValue = jsonObject.optString("billid");
                            billNumber = jsonObject.optString("billnumber");
                            billStatus = jsonObject.optString("billstatus");
                            billAmount = jsonObject.optString("billamount");
                            billDate = jsonObject.optString("billdate");
                            dueDate = jsonObject.optString("billduedate");
                            customerName = jsonObject.optString("customer_name");
                            billPeriod = jsonObject.optString("billperiod");

                            // Early and late pricing apply only when a bill carries
                            // early_billamount; the bill amount then depends on today's date.
                            if (jsonObject.has("early_billamount")) {

                                earlyDiscount = jsonObject.optString("early_billdiscount");
                                latePaymentCharges = jsonObject.optString("late_payment_charges");
                                earlyBillAmount = jsonObject.optString("early_billamount");
                                latePaymentAmount = jsonObject.optString("late_payment_amount");
                                earlyDueDate = jsonObject.optString("early_billduedate");

                                String totalDue = jsonObject.optString("billamount");

                                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                String currentDate = df.format(new Date());


                                // Both the due date and the early due date must be dd-MM-yyyy;
                                // anything else throws and ends in the FAIL dialog of the outer
                                // catch.
                                Date date = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).parse(dueDate);
                                dueDate = df.format(date);

                                Date earlyDue = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).parse(earlyDueDate);
                                earlyDueDate = df.format(earlyDue);

                                // Late amount after the due date, early amount up to the early due date, else the regular amount
                                if (currentDate.compareTo(dueDate) > 0) {

                                    billAmount = latePaymentAmount;

                                } else if (currentDate.compareTo(dueDate) < 0) {

                                    // Example: today before the due date and after the early due
                                    // date gives the regular billamount; on or before the early
                                    // due date gives early_billamount; a day past the due date
                                    // gives late_payment_amount.
                                    if (currentDate.compareTo(earlyDueDate) > 0) {

                                        billAmount = totalDue;


                                    } else if (currentDate.compareTo(earlyDueDate) < 0) {
                                        billAmount = earlyBillAmount;

                                    } else {
                                        billAmount = earlyBillAmount;
                                    }

                                } else if (currentDate.compareTo(dueDate) == 0) {
                                    billAmount = totalDue;

                                }

                            }

                            // Additional detail rows are cleared and rebuilt for each bill, so
                            // with several bills only the last bill's rows remain.
                            if (jsonObject.has("additional_details")) {
                                JSONArray additionalsArray = jsonObject.getJSONArray("additional_details");

                                additionalTitle.setVisibility(View.VISIBLE);
                                additionalsDetailsLayout.setVisibility(View.VISIBLE);
                                additionalsDetailsLayout.removeAllViews();

                                if (additionalsArray.length() > 0) {
                                    for (int j = 0; j < additionalsArray.length(); j++) {
                                        JSONObject additionalsJsonObject = additionalsArray.getJSONObject(j);

                                        String label = additionalsJsonObject.getString("label");
                                        String value = additionalsJsonObject.getString("value");

                                        View objectView = View.inflate(context, R.layout.frag_bdeskviewbiller_param, null);

                                        TextView textViewName = (TextView) objectView.findViewById(R.id.textparamname);
                                        TextView textViewValue = (TextView) objectView.findViewById(R.id.textparamvalue);

                                        textViewName.setText(label.trim());
                                        textViewValue.setText(value.trim());

                                        additionalsDetailsLayout.addView(objectView);


                                    }

                                }

                            }

                            // Each record captures the values just computed for it, including the
                            // adjusted amount, so picking it from the list restores them.
                            billMode.setPayAfterDueDate(billerMode);
                            billMode.setPartialPayAmount(jsonObject.optString("partial_pay_amount"));
                            billMode.setEarlyDiscount(earlyDiscount);
                            billMode.setLatePaymentCharges(latePaymentCharges);
                            billMode.setEarlyBillAmount(earlyBillAmount);
                            billMode.setLatePaymentAmount(latePaymentAmount);
                            billMode.setEarlyDueDate(earlyDueDate);

                            billMode.setBillId(billIdValue);
                            billMode.setBillerId(billerIdValue);
                            billMode.setNetBillAmount(billAmount);
                            billMode.setBillDate(billDate);
                            billMode.setBillDueDate(dueDate);
                            billMode.setBillAmount(billAmount);
                            billMode.setBillStatus(billStatus);
                            billMode.setDetailsJson(jsonObject.toString());
                            billMode.setBillPeriod(billPeriod);
                            billMode.setPartialPayType(partialPayType);
                            billMode.setBillNumber(jsonObject.optString("billnumber"));
                            billList.add(billMode);
                        }
                    }

                }


                // More than one bill opens a selection list handled by onValidatedBillSelected;
                // otherwise the last computed billAmount becomes the amount to pay.
                if (billList.size() > 1) {

                    servicesLayout.setVisibility(View.GONE);
                    billPaymentLayout.setVisibility(View.VISIBLE);
                    listBillsLayout.setVisibility(View.GONE);
                    confirmBillLayout.setVisibility(View.GONE);
                    debitDetailsLayout.setVisibility(View.VISIBLE);
                    validateLayout.setVisibility(View.VISIBLE);


                    ValidatedBillAdapter adapter = new ValidatedBillAdapter(billList, billerSelectListener);

                    validateList.setAdapter(adapter);
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
                    validateList.setLayoutManager(mLayoutManager);
                    validateList.setHasFixedSize(true);

                } else {
                    amount = billAmount;
                    showBillDetailsPanel();
                }


            }
        } catch (Exception e) {
            DialogHelper.showResponseWithBankError(responseCallback, uiHelper, themeColor, context, getString(R.string.somethingwrongdata), "FAIL");
        }
    }

    /**
     * Asks for the customer's registered billers in the current service category; the reply is
     * handled as listBillerAccount_MOB.
     */
    private void fetchBillerAccounts() {
        DialogHelper.showProgressDialog(context);

        BillerDetails billRequest = new BillerDetails();
        billRequest.setCustomerNumber(customerNumber);
        billRequest.setUserId(userId);
        billRequest.setCustomerId(customerNumber);
        billRequest.setBillerCategory(serviceName.replace("_", " "));

        BillerRequestTask task = new BillerRequestTask(context, serviceCallback, "https://altetix.example/service/listBillerAccount_MOB", "listBillerAccount_MOB", billRequest);
        task.execute();
    }

    /**
     * Fills the confirmation panel from the shared fields. Each optional row is shown only when
     * its value is non-empty and is never hidden here, so a row made visible for an earlier bill
     * stays visible. bbpsFlag must already be set.
     */
    private void showBillDetailsPanel() {

        servicesLayout.setVisibility(View.GONE);
        billPaymentLayout.setVisibility(View.VISIBLE);
        listBillsLayout.setVisibility(View.GONE);

        confirmBillLayout.setVisibility(View.VISIBLE);
        debitDetailsLayout.setVisibility(View.VISIBLE);
        validateLayout.setVisibility(View.GONE);

        amountEditText.append("");
        // The amount box shows the current amount, prefilled from the bill or empty for a freshly
        // tapped biller.
        amountEditText.setText(amount);


        if (bbpsFlag.equalsIgnoreCase("Y")) {
            bbpsBadge.setVisibility(View.VISIBLE);
        } else {
            bbpsBadge.setVisibility(View.GONE);
        }


        billerNameText.setText(billerName);

        bouFeeText.setText(bouFee);
        couFeeText.setText(couFee);


        if (billerIdValue != null && !billerIdValue.equalsIgnoreCase("")) {
            billerIdRow.setVisibility(View.VISIBLE);
            billerIdText.setText(billerIdValue);
        }

        if (validationId != null && !validationId.equalsIgnoreCase("")) {
            // The validation-id row stays hidden; only its text is filled.
            validationRow.setVisibility(View.GONE);
            validationIdText.setText(validationId);
        }

        if (customerName != null && !customerName.equalsIgnoreCase("")) {
            customerNameRow.setVisibility(View.VISIBLE);
            customerNameText.setText(customerName);

        }

        if (billPeriod != null && !billPeriod.equalsIgnoreCase("")) {
            billPeriodRow.setVisibility(View.VISIBLE);
            billPeriodText.setText(billPeriod);
        }


        if (billDate != null && !billDate.equalsIgnoreCase("")) {
            billDateRow.setVisibility(View.VISIBLE);
            billDateText.setText(billDate);
        }

        if (dueDate != null && !dueDate.equalsIgnoreCase("")) {
            billDueDateRow.setVisibility(View.VISIBLE);
            billDueDateText.setText(dueDate);
        }

        if (billStatus != null && !billStatus.equalsIgnoreCase("")) {
            billStatusRow.setVisibility(View.VISIBLE);
            billStatusText.setText(billStatus);
        }

        if (billIdValue != null && !billIdValue.equalsIgnoreCase("")) {
            billIdRow.setVisibility(View.VISIBLE);
            billIdText.setText(billIdValue);
        }

        if (earlyDiscount != null && !earlyDiscount.equalsIgnoreCase("")) {
            earlyDiscountRow.setVisibility(View.VISIBLE);
            earlyDiscountText.setText(earlyDiscount);
        }

        if (latePaymentCharges != null && !latePaymentCharges.equalsIgnoreCase("")) {
            latePaymentChargesRow.setVisibility(View.VISIBLE);
            lateChargesText.setText(latePaymentCharges);
        }

        if (earlyBillAmount != null && !earlyBillAmount.equalsIgnoreCase("")) {

            earlyBillAmountRow.setVisibility(View.VISIBLE);
            earlyAmountText.setText(earlyBillAmount);
        }

        if (latePaymentAmount != null && !latePaymentAmount.equalsIgnoreCase("")) {
            latePaymentAmountRow.setVisibility(View.VISIBLE);
            lateAmountText.setText(latePaymentAmount);
        }

        if (earlyDueDate != null && !earlyDueDate.equalsIgnoreCase("")) {
            earlyDueDateRow.setVisibility(View.VISIBLE);
            earlyDueDateText.setText(earlyDueDate);
        }

    }

    /**
     * Returns the BOU fee for a payment: in percentage mode amount divided by 100 times the fee
     * amount, otherwise the fee amount unchanged. Example: amount 500 and fee 2 in percentage mode
     * give 10.0. In percentage mode both strings must parse as numbers.
     */
    private String computeBouFee(String bouFeeAmount, String bouFeeMode, String amount) {
        String bouFeeAmountTotal = bouFeeAmount;
        if (bouFeeMode != null) {
            if (bouFeeMode.equalsIgnoreCase("percentage")) {
                bouFeeAmountTotal = String.valueOf(Double.parseDouble(amount) / 100.0 * Double.parseDouble(bouFeeAmount));
            }
        }
        return bouFeeAmountTotal;
    }

    /**
     * Same rule for the COU fee. Example: amount 500 and a flat fee 5 return 5 as given.
     */
    private String computeCouFee(String couFeeAmount, String couFeeMode, String amount) {
        String couFeeAmountTotal = couFeeAmount;
        if (couFeeMode != null) {
            if (couFeeMode.equalsIgnoreCase("percentage")) {
                couFeeAmountTotal = String.valueOf(Double.parseDouble(amount) / 100.0 * Double.parseDouble(couFeeAmount));
            }
        }
        return couFeeAmountTotal;
    }

    /**
     * The OTP button stays disabled until tpinCallback handles the next reply, so a second tap
     * cannot send the payment twice meanwhile.
     */
    private void onOtpVerified() {
        otpRegisterButton.setEnabled(false);
        uiHelper.hideKeyboard(context);
        DialogHelper.showProgressDialog(context);
        sendPayment();
    }

    /**
     * Requests a server OTP for the transaction after checking that the amount is non-zero; the
     * amount is stored from the field first. A connection status of 0 is treated as online; any
     * other status raises an INTERNET dialog.
     */
    private void requestOtp() {

        if (!InputValidator.validateAmountNonZero(amountEditText, context, snackbarLayout))
            return;

        amount = amountEditText.getText().toString().trim();

        if (networkChecker.getConnectionStatus(context) == 0) {

            RequestParams paramsObject = new RequestParams();


            paramsObject.setMobileNumber(mobileNumber);
            otpEditText.setText("");

            paramsObject.setCustomerNumber(customerNumber);

            DialogHelper.showProgressDialog(context);

            paramsObject.setUserId(userId);

            // A unique timestamp goes with the request; its reply's request time is what verifyOtp
            // later sends back.
            paramsObject.setTimestamp(DateUtil.uniqueTimestampId());
            paramsObject.setRequestType("TRANSACTION");

            requestTask =
                    new ServerRequestTask(
                            context,
                            tpinCallback,
                            "https://altetix.example/service/sendOTPServer_MOB",
                            "sendOTPServer_MOB",
                            paramsObject);
            requestTask.execute();


        } else {

            DialogHelper.showResponseWithBankError(responseCallback, uiHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");

        }
    }

    /**
     * Sends the typed OTP for verification while fewer than three rejections have been counted;
     * from the third rejection on it raises OTP, which pops the fragment.
     */
    private void verifyOtp() {
        if (networkChecker.getConnectionStatus(context) == 0) {
            if (resendCount < 3) {

                otpInput = otpEditText.getText().toString().trim();
                if (otpInput.isEmpty()) {
                    InputValidator.focusView(otpEditText, context);
                    otpEditText.setError(getString(R.string.err_msg_otp));
                    return;
                } else if (otpInput.length() < 6) {
                    InputValidator.focusView(otpEditText, context);
                    otpEditText.setError(getString(R.string.err_msg_otpdigit));
                    return;
                }
                RequestParams paramsObject = new RequestParams();
                paramsObject.setMobileNumber(mobileNumber);
                paramsObject.setCustomerNumber(customerNumber);

                DialogHelper.showProgressDialog(context);
                paramsObject.setOtp(otpInput);
                paramsObject.setRequestType("TRANSACTION");
                paramsObject.setUserId(userId);
                // The request time from the OTP reply is echoed back with the code.
                paramsObject.setTimestamp(otpRequestTime);

                requestTask =
                        new ServerRequestTask(
                                context,
                                tpinCallback,
                                "https://altetix.example/service/verifyOTP_MOB",
                                "verifyOTP_MOB",
                                paramsObject);
                requestTask.execute();


            } else {

                String msg = getString(R.string.err_otp_attemt);
                DialogHelper.showResponseWithBankError(responseCallback, uiHelper, themeColor, context, msg, "OTP");
            }

        } else {
            String msg = getString(R.string.netconnect);
            DialogHelper.showResponseWithBankError(responseCallback, uiHelper, themeColor, context, msg, "INTERNET");

        }
    }

    /**
     * Checks the TPIN with the server. The submit button stays disabled until tpinCallback handles
     * the reply, and an accepted TPIN for this customer leads on to an OTP request.
     */
    private void submitTpin() {

        if (networkChecker.getConnectionStatus(context) == 0) {

            if (!InputValidator.validateTpin(tpinField, context, snackbarLayout))
                return;

            String tpin = tpinField.getText().toString().trim();

            tpinSubmitButton.setEnabled(false);
            DialogHelper.showProgressDialog(context);
            uiHelper.hideKeyboard(context);
            RequestParams account = new RequestParams();
            account.setCustomerNumber(customerNumber);
            account.setTpin(tpin);
            account.setTransactionType("Transaction");

            requestTask =
                    new ServerRequestTask(
                            context,
                            tpinCallback,
                            "https://altetix.example/service/check_TPIN_NEW_MOB",
                            "check_TPIN_NEW_MOB",
                            account);
            requestTask.execute();


        } else {
            String msg = getString(R.string.netconnect);
            DialogHelper.showResponseWithBankError(responseCallback, uiHelper, themeColor, context, msg, "INTERNET");

        }
    }

    /**
     * Builds and sends the payment request for the current mode: it derives the request id and
     * transaction reference, computes both fees and the total, and picks the endpoint from
     * paymentMode. The reply comes back to serviceCallback.
     */
    private void sendPayment() {

        if (networkChecker.getConnectionStatus(context) == 0) {
            DialogHelper.showProgressDialog(context);
            uiHelper.hideKeyboard(context);

            requestDate = DateUtil.formatDateTimeByType("requestdate");
            requestTime = DateUtil.formatTimeOfDay("requestdate");
            String id = customerNumber;
            // The customer number needs at least two characters; for one ending in 47 the request
            // id is the request date followed by 47.
            String lastTwoId = id.substring(id.length() - 2);
            requestId = requestDate + lastTwoId;

            // The fee fields are overwritten with computed values. Example: amount 500, BOU fee 2
            // percent and flat COU fee 5 give 10.0 and 5, so the total is 515.0.
            bouFeeAmount = computeBouFee(bouFeeAmount, bouFeeMode, amount);
            couFeeAmount = computeCouFee(couFeeAmount, couFeeMode, amount);
            totalAmount = String.valueOf(Double.parseDouble(amount) + Double.parseDouble(bouFeeAmount) + Double.parseDouble(couFeeAmount));


            BillerDetails requestParams = new BillerDetails();

            requestParams.setRequestDate(requestDate);
            requestParams.setCustomerNumber(customerNumber);
            requestParams.setUserId(userId);
            requestParams.setCustomerId(customerNumber);
            requestParams.setAccountNumber(selectedAccount);
            requestParams.setReference("");
            requestParams.setValidationId(validationId);
            requestParams.setRequestId(requestId);
            requestParams.setAmount(amount);
            requestParams.setBillId("");
            // The reference joins request id, request time and biller id with tildes.
            requestParams.setTransactionRef(requestId + "~" + requestTime + "~" + billerId);
            requestParams.setCouFeeAmount(couFeeAmount);
            requestParams.setBouFeeAmount(bouFeeAmount);
            requestParams.setTotalAmount(totalAmount);
            requestParams.setTransactionType("BillPayment");


            // Both insta modes share one endpoint; ad hoc adds the biller account id, and every
            // other mode, including bill-list payments, sends the chosen bill id.
            if (paymentMode.equalsIgnoreCase("INSTAMOBILEDTHPAY_BILLER") || paymentMode.equalsIgnoreCase("INSTAPAY_BILLER")) {
                BillerRequestTask task = new BillerRequestTask(context, serviceCallback, "https://altetix.example/service/makePaymentInstaPay_MOB", "makePaymentInstaPay_MOB", requestParams);
                task.execute();
            } else if (paymentMode.equalsIgnoreCase("ADHOC_BILLER")) {

                requestParams.setBillerAccountId(adhocBillerId);

                BillerRequestTask task = new BillerRequestTask(context, serviceCallback, "https://altetix.example/service/makePaymentAdhocPay_Biller_MOB", "makePaymentAdhocPay_Biller_MOB", requestParams);
                task.execute();


            } else {

                requestParams.setBillId(billPaymentId);

                BillerRequestTask task = new BillerRequestTask(context, serviceCallback, "https://altetix.example/service/makePaymentBillPay_MOB", "makePaymentBillPay_MOB", requestParams);
                task.execute();
            }


        } else {
            String msg = getString(R.string.netconnect);
            DialogHelper.showResponseWithBankError(responseCallback, uiHelper, themeColor, context, msg, "INTERNET");

        }
    }

    /**
     * Shows the outcome of a successful payment: for the two bank types tested it opens the
     * success fragment with the raw reply; for all others it shows a receipt dialog whose success
     * code sends responseCallback back to the home activity.
     */
    private void submitRecharge(String response) {
        RequestParams rchargeParams = new RequestParams();

        rchargeParams.setAccountNumber(selectedAccount);
        rchargeParams.setBillerLogo(billerLogo);
        rchargeParams.setBbpsFlag(bbpsFlag);

        // The same account, logo, BBPS flag and mobile number go to the success screen as JSON
        // text under mobileUserDTO_jsonObject.
        String mobUserDTOJsonObject = "{\"accountNumber\": \"" + selectedAccount + "\",\"str_billerlogo\": \"" + billerLogo + "\",\"isbillerbbps\":  \"" + bbpsFlag + "\",\"mobileNumber\":  \"" + mobileNumber + "\"}";


        if (bankType.equalsIgnoreCase("CRGB") || bankType.equalsIgnoreCase("MGB")) {

            Fragment fragment = new BillPaymentSuccessFragment();
            FragmentManager fragmentManager = getFragmentManager();

            fragmentNavigator2.navigate(context, fragment);

            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();

            fragmentTransaction.replace(R.id.frame1, fragment);
            fragmentTransaction.addToBackStack(null);
            Bundle bundle = new Bundle();

            bundle.putString("str_servicename", serviceName);
            bundle.putString("response", response);
            bundle.putString("result", "SUCCESS_POSTPAID_RECHARGE");
            bundle.putString("mobileUserDTO_jsonObject", mobUserDTOJsonObject);
            fragment.setArguments(bundle);

            fragmentTransaction.commit();

        } else {
            DialogHelper.showBbpsReceipt(response, responseCallback, context, uiHelper, themeColor, rchargeParams, "SUCCESS_POSTPAID_RECHARGE");
        }
    }

    /**
     * Requests the customer's bills; the reply fills the bill list as listbills_MOB.
     */
    private void fetchBillList() {

        DialogHelper.showProgressDialog(context);

        BillerDetails billRequest = new BillerDetails();
        billRequest.setCustomerNumber(customerNumber);
        billRequest.setUserId(userId);
        billRequest.setCustomerId(customerNumber);

        BillerRequestTask task = new BillerRequestTask(context, serviceCallback, "https://altetix.example/service/listbills_MOB", "listbills_MOB", billRequest);
        task.execute();
    }

    /**
     * Sends the instant-payment validation for the tapped biller. The amount is included only when
     * non-empty and the plan type defaults to 1, and the reply is routed as
     * validateInstapay_biller_MOB.
     */
    private void validateInstapay(String otp) {

        DialogHelper.showProgressDialog(context);

        BillerDetails billRequest = new BillerDetails();
        billRequest.setCustomerNumber(customerNumber);
        billRequest.setUserId(userId);
        billRequest.setCustomerId(customerNumber);

        if (amount != null && (!amount.isEmpty()) && !amount.equalsIgnoreCase("")) {
            billRequest.setAmount(amount);
        }
        billRequest.setBillerAccountId(adhocBillerId);
        billRequest.setPrepaidFlag(prepaidFlag);
        billRequest.setBillerId(billerId);
        if (planType.equalsIgnoreCase("")) {
            planType = "1";
        }
        billRequest.setPlanType(planType);
        BillerRequestTask task = new BillerRequestTask(context, serviceCallback, "https://altetix.example/service/validateInstapay_biller_MOB", "validateInstapay_biller_MOB", billRequest);
        task.execute();


    }

    /**
     * The recharge number comes from the circle spinner and the authenticator value from the last
     * parsed authenticator; both must be set before a plan request makes sense.
     */
    private void fetchPlans() {

        DialogHelper.showProgressDialog(context);

        BillerDetails billRequest = new BillerDetails();
        billRequest.setCustomerNumber(customerNumber);
        billRequest.setUserId(userId);
        billRequest.setBillerId(billerId);
        billRequest.setRechargeNumber(rechargeNumber);
        billRequest.setAuthenticatorValue(authenticatorValue);

        BillerRequestTask task = new BillerRequestTask(context, serviceCallback, "https://altetix.example/service/retrieveMobileRechargeplans_MOB", "retrieveMobileRechargeplans_MOB", billRequest);
        task.execute();


    }


    private void openPlans() {
        fetchPlans();
        uiHelper.hideKeyboard(context);


    }

    /**
     * Keeps the billers whose label contains the text, ignoring case; empty text matches every
     * biller. Example: ele matches a label like Electricity Board.
     */
    private void filterBills(String text) {

        if (billerAccountList != null && billerAccountList.size() > 0) {
            ArrayList<BillerDetails> filteredItems = new ArrayList<BillerDetails>();
            for (BillerDetails item : billerAccountList) {

                if (item.getBillerLabel().toLowerCase().contains(text.toLowerCase())) {
                    filteredItems.add(item);
                }
            }

            billerAdapter.updateItems(filteredItems);


        }

    }

    /**
     * Dialogs are closed before teardown, and the connectivity receiver is unregistered inside a
     * try so that a receiver that is not registered, or a missing activity, does not crash
     * teardown.
     */
    @Override
    public void onDestroy() {
        DialogHelper.dismissAlertDialog();
        DialogHelper.dismissProgressDialog();
        try {
            if (connectionReceiver != null)
                getActivity().unregisterReceiver(connectionReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * Keeps the first two characters and everything from index 8 on, hiding the middle six.
     * Example: 1234567890 becomes 12xxxxxx90. The number needs at least eight characters.
     */
    private void showMaskedOtp() {
        String maskedMobile = mobileNumber.substring(0, 2) + "xxxxxx" + mobileNumber.substring(8);
        otpDescription.setText(getString(R.string.full_otp1, maskedMobile));
    }

    /**
     * Reads the saved account list JSON, re-encrypts its mobile number and token into preferences,
     * updates the masked number, and builds the picker entries from openSavingAccounts. Any parse
     * or crypto failure raises a FAIL dialog.
     */
    public void loadAccounts() {

        String accountListJson = AppPreferences.getAccountListJson(context);
        accountList = new ArrayList<ItemRecord>();
        try {
            JSONObject object = new JSONObject(accountListJson);
            CryptoHelper crypt = new CryptoHelper();

            String mobile = crypt.encrypt(object.getString("mobileNumber"), CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.hashKey(UiHelper.getDeviceId(context))));
            AppPreferences.setMobileno(context, mobile);

            String tokenData = crypt.encrypt(object.getString("token"), CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.hashKey(UiHelper.getDeviceId(context))));
            AppPreferences.setToken(context, tokenData);

            // The number is read back through the same key that just encrypted it, so mobileNumber
            // matches what was stored.
            mobileNumber = crypt.decrypt(AppPreferences.getMobileno(context), CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.hashKey(UiHelper.getDeviceId(context))));
            showMaskedOtp();


            JSONArray lineItems = object.getJSONArray("openSavingAccounts");
            if (lineItems.length() > 0) {
                // With exactly one account it is selected at once, so the user can pay without
                // opening the picker.
                if (lineItems.length() == 1) {
                    selectedIndex = 0;
                    String what = lineItems.getJSONObject(0).getString("accountNumber");
                    what = what.trim();
                    String balances = lineItems.getJSONObject(0).getString("availableBalance");
                    balances = balances.trim();
                    accountDescription = lineItems.getJSONObject(0).getString("accountDescription").trim();
                    balance = Double.parseDouble(balances);
                    displayText.setText(what);
                    selectedAccount = what;
                }
                for (int i = 0; i < lineItems.length(); i++) {
                    ItemRecord itemRecord = new ItemRecord();
                    JSONObject jsonObject = lineItems.getJSONObject(i);
                    // Account fields go into ItemRecord's general-purpose slots: account number as
                    // sort key, available balance as tag, approved amount as name and so on.
                    itemRecord.setSortKey(jsonObject.getString("accountNumber").trim());
                    itemRecord.setUrl(jsonObject.optString("accountDescription").trim());
                    itemRecord.setKind(jsonObject.optString("accountDescription").trim());
                    itemRecord.setName(jsonObject.getString("approvedAmount").trim());
                    itemRecord.setGroup(jsonObject.getString("currentBalance").trim());

                    itemRecord.setTag(jsonObject.getString("availableBalance").trim());
                    itemRecord.setSize(jsonObject.getString("accountStatus").trim());
                    itemRecord.setTitle(jsonObject.getString("branchCode").trim());
                    itemRecord.setSubtitle(jsonObject.optString("productCode"));
                    itemRecord.setSource(jsonObject.optString("accountTypeCode"));
                    itemRecord.setType(jsonObject.optString("totalAmount"));


                    String accountStatus = jsonObject.optString("accountStatus").trim();
                    String accountStatusType = jsonObject.optString("accountStatusType").trim();
                    // Only open accounts; for GSCB also restricted by account status type
                    if ((accountStatus.toLowerCase().startsWith("open"))) {
                        // Example: status Open with an unrestricted bank type is added; for the
                        // restricted bank type an Open account also needs status type EOS, OWN or
                        // O&J.
                        if (accountStatus.toLowerCase().startsWith("open") && !(bankType.equalsIgnoreCase("GSCB"))) {
                            accountList.add(itemRecord);
                        } else if (accountStatus.toLowerCase().startsWith("open") && ((bankType.equalsIgnoreCase("GSCB") && (accountStatusType.equalsIgnoreCase("EOS") ||
                                accountStatusType.equalsIgnoreCase("OWN") || accountStatusType.equalsIgnoreCase("O&J"))))) {
                            accountList.add(itemRecord);
                        }
                    }
                }
            } else {
                // With no accounts the picker still gets one entry carrying the no-account text
                // and a zero balance.
                ItemRecord itemRecord = new ItemRecord();
                itemRecord.setSortKey(getString(R.string.noaccountnumber));
                itemRecord.setTag("0");
                accountList.add(itemRecord);
            }

        } catch (Exception e) {
            DialogHelper.showResponseWithBankError(responseCallback, uiHelper, themeColor, context, getString(R.string.somethingwrongdata), "FAIL");
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Stores the text of the chosen entry in selectedCircle.
        selectedCircle = parent.getItemAtPosition(position).toString();

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onResume() {
        // Receives OTP broadcasts only while the fragment is resumed; onPause unregisters it.
        LocalBroadcastManager.getInstance(context).registerReceiver(otpReceiver, new IntentFilter("otp"));
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (otpReceiver != null)
            LocalBroadcastManager.getInstance(context).unregisterReceiver(otpReceiver);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result of the recharge plan screen
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // The plan screen returns the chosen plan as JSON under str_jsonresponse; its amount
            // fills the amount field.
            String editTextValue = data.getStringExtra("str_jsonresponse");
            data.getStringExtra("strdata");

            // The submit section hidden for some prepaid billers is shown once a plan is chosen.
            confirmSubmitLayout.setVisibility(View.VISIBLE);

            try {
                JSONObject jsonObject = new JSONObject(editTextValue);

                amountEditText.setText(jsonObject.getString("amount"));

                String planBillerId = jsonObject.optString("billerid");
                // For this biller id the plan type is the plan id; for others it is the prepaid
                // type.
                if (planBillerId.equalsIgnoreCase("JIOPRE")) {
                    planType = jsonObject.optString("planid");
                } else {
                    planType = jsonObject.optString("prepaid_type");
                }

            } catch (JSONException e) {

            }
        }
    }

    /**
     * Runs only when the bank's OTP timer preference is YES. The validity preference is read as
     * milliseconds and the countdown ticks once a second, showing minutes and seconds.
     */
    private void startOtpCountdown() {

        if (AppPreferences.getOtpTimerBank(context).equalsIgnoreCase("YES")) {
            int otpTimer = Integer.parseInt(AppPreferences.getOtptimerValidity(context));
            otpEditText.setError(null);
            if (countDownTimer != null)
                countDownTimer.cancel();
            timerText.setVisibility(View.VISIBLE);
            countDownTimer = new CountDownTimer(otpTimer, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Minutes drop whole hours and seconds drop whole minutes. Example: 125000 ms
                    // left gives 2 minutes and 5 seconds, shown as 02:05.
                    timerText.setText("" + String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                }

                @Override
                public void onFinish() {
                    // When the countdown ends, otpValue becomes 1 and the timer text is hidden.
                    otpValue = "1";
                    timerText.setVisibility(View.GONE);
                }

            }.start();
        }
    }

}
