/*
 * Runs a whole bill-payment flow inside one fragment. It loads debit accounts from the stored
 * session and lists billers by service category, or lists cities first when the service is
 * EDUCATION. From there it collects the biller's authenticator inputs, checks the amount, due date
 * and TPIN, sends and verifies an OTP, and finally sends the payment. Each step shows or hides
 * sibling layouts instead of switching fragments, and mutable fields such as step, paymentType,
 * amountText and the bill and fee values carry state from one step to the next. Replies come back
 * to billerCallback or paymentCallback, which branch on the request name.
 */
package unnamed;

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
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cedge.cedge.activity.HomeMainActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Acts as its own click, spinner-selection and popup-menu listener. onClick routes every button in
 * the layout to the step methods below.
 */
public class BillPaymentFragment extends Fragment implements
        View.OnClickListener, AdapterView.OnItemSelectedListener,
        PopupMenu.OnMenuItemClickListener {
    /**
     * Holds the amount plus both convenience fees, as the text of a double such as "515.0". It is
     * set in showBillDetailsView and makePayment.
     */
    private String totalAmount;
    private String billerJson;
    private TableRow billIdRow;
    private String billNumber;
    private String cityName;
    private TextView billerDetailsText;
    private String partialPayAmount;
    private NetworkChecker connectivity;
    private TextView billerRemarksText;
    private String themeColor;
    private CoordinatorLayout coordinatorLayout;
    private TextView billStatusText;
    private String onlineValidation;
    CountDownTimer otpTimer = null;
    private TextView billIdText;
    private String paymentAmountValidation;
    Button addSubmitButton;
    /**
     * Holds either first or second. From second, handleBack returns to the biller form; from
     * first, it leaves the fragment.
     */
    String step;
    private String billerType;
    private ArrayList<BillerDetails> billerList;
    String couConvFee;
    private RelativeLayout billDetailsLayout;
    private String selectedSpinnerValue;
    String bouConvFee;
    private UiHelper uiHelper;
    private String bouConvFeeAmount;
    String bouConvFeeType;
    /**
     * Holds INSTAPAY, BILLPAY, ADHOC or INSTAPAYAMT, chosen in onBillerSelected. Both
     * proceedByPaymentType and makePayment branch on it.
     */
    private String paymentType;
    private String couConvFeeAmount;
    String couConvFeeType;
    /**
     * Starts empty. handleValidationResponse sets it from the validationid of a validation reply,
     * and makePayment sends it with the payment.
     */
    private String validationId = "";
    private String earlyBillDiscount = "";
    /**
     * Stays -1 until the user picks an account or loadAccounts selects the only account. It is
     * passed to the account dialog on each open.
     */
    private int selectedAccountIndex = -1;
    /**
     * When this is Y, the confirm amount is editable and the min/max limits apply. It comes from
     * the biller JSON, and onBillerSelected forces it to Y for ADHOC.
     */
    private String partialPay;
    private String latePaymentCharges = "";
    private TextView accountNumberText;
    private String billerLogo;
    private String earlyBillAmount = "";
    TextView timerText;
    private String requestJson;
    private String latePaymentAmount = "";
    ImageView otpEyeHideIcon;
    private String userReference;
    private String earlyBillDueDate = "";
    ImageView otpEyeShowIcon;
    /**
     * Holds the JSON array text built by collectAuthenticators. It is embedded as the
     * authenticators value in every requestJson.
     */
    private String authenticatorsJson;
    LinearLayout additionalDetailsLayout;
    private EditText tpinEdit;
    /**
     * Holds the most recent ServerRequestTask started for a TPIN check, OTP send or OTP verify.
     */
    private ServerRequestTask activeTask;
    private String payAfterDueDate;
    private Button tpinSubmitButton;
    private LinearLayout otpRegisterLayout;
    private String validatedBillerId;
    private LinearLayout tpinLayout;
    private ImageView bbpsIcon1;
    /**
     * The bill fields start empty, so showBillDetailsView skips their rows until a bill or
     * validation reply fills them.
     */
    private String billId = "";
    private ImageView tpinEyeShowIcon;
    private ImageView bbpsIcon;
    private String billStatus = "";
    private ImageView tpinEyeHideIcon;
    private ImageView homeIcon;
    private String billAmount = "";
    RelativeLayout validateConfirmLayout;
    private ImageView bbpsHomeIcon;
    private String billDate = "";
    RecyclerView validateBillersList;
    private double availableBalance;
    private String billDueDate = "";
    TableRow bouConvFeeRow;
    private String customerNumber;
    /**
     * Defaults to NA, which is not empty, so the customer-name row shows NA until a validation
     * reply supplies a name.
     */
    private String customerName = "NA";
    TableRow couConvFeeRow;
    private String requestDate;
    private String billPeriod = "";
    TableRow billNumberRow;
    private String accountNumber;
    private TableRow latePaymentChargesRow;
    TableRow totalAmountRow;
    private FragmentNavigator2 fragmentNavigator;
    /**
     * Holds the amount the payment uses, as text. It is set from a picked bill, the ad-hoc field,
     * a validation reply or, in sendOtp, the confirm field. It is parsed as a double for fees and
     * totals.
     */
    private String amountText = "";
    private TableRow latePaymentAmountRow;
    TextView totalAmountText;
    private EditText adhocAmountEdit;
    private String mobileNumber;
    private TableRow earlyBillAmountRow;
    TextView billNumberText;
    private EditText amountEdit;
    private String billerListResponse;
    private TableRow earlyBillDiscountRow;
    TextView listTitleText;
    /**
     * Holds the bill id that makePayment sends for INSTAPAY, INSTAPAYAMT and BILLPAY.
     */
    private String selectedBillId = "";
    private TableRow earlyBillDueDateRow;
    TextView noDataText;
    private String productType;
    private TableRow customerNameRow;
    BankLogoHelper imageLoader;
    /**
     * Set from an OTP text reply or from sendOTP_New_MOB, and set to "1" when the OTP countdown
     * finishes.
     */
    private String otpValue;
    private TableRow billPeriodRow;
    private String otpInput;
    private LinearLayout resendOtpLayout;
    private TableRow billerIdRow;
    /**
     * Holds requestOTPTime from the sendOTPServer_MOB reply; verifyOtp sends it back together with
     * the typed code.
     */
    private String otpRequestTime;
    private TextView otpDescriptionText;
    private TableRow validationIdRow;
    /**
     * Min and max hold limit text from the biller's BankAccount payment method.
     * validatePaymentAmount treats an empty value as 0, and a max of 0 means no upper bound.
     */
    String minPayAmount;
    private TextView headerText;
    private TableRow billDateRow;
    String maxPayAmount;
    /**
     * Holds the accounts offered in the debit-account dialog, filled by loadAccounts.
     */
    private ArrayList<ItemRecord> irobjects;
    private TableRow billDueDateRow;
    private BillerAdapter billerAdapter;
    private TextView billerNameText;
    private String serviceName;
    private TextView latePaymentChargesText;
    private String userId;
    private TextView latePaymentAmountText;
    private RelativeLayout billListLayout;
    private TextView earlyBillAmountText;
    private RelativeLayout amountAdhocLayout;
    private TextView earlyBillDiscountText;
    private RelativeLayout confirmBillLayout;
    private TextView earlyBillDueDateText;
    private RelativeLayout servicesLayout;
    private TextView bouConvFeeText;
    private RelativeLayout billPaymentLayout;
    private TextView couConvFeeText;
    private LinearLayout accountsLayout;
    private TextView billPeriodText;
    private EditText otpEdit;
    private RecyclerView billersList;
    private TextView customerNameText;
    private EditText searchEdit;
    private RecyclerView statesList;
    private TextView billerIdText;
    private Button cancelButton;
    /**
     * Counts failed OTP verifications. It is raised only in the verifyOTP_MOB branch, and
     * verifyOtp stops sending once it reaches 3.
     */
    private int otpAttempts = 0;
    private TextView validationIdText;
    private Button otpRegisterButton;
    private String isBbps;
    private TextView billDateText;
    private Context context;
    private String accountDescription;
    private TextView billDueDateText;
    private String requestId;
    private String billerName;
    private TextView fluctuatingStatusText;
    private String requestTime;
    private String billerId = "";
    private TableRow billStatusRow;

    /**
     * Called from the account picker. The index arrives as text and is parsed to an int, so a
     * later dialog opens with it. The available balance is parsed as a double, so a non-numeric
     * balance throws NumberFormatException before the account number is shown.
     */
    private final AccountSelectListener accountSelectListener = new AccountSelectListener() {
        @Override
        public void onAccountSelected(RequestParams records) {
            DialogHelper.dismissAlertDialog();
            selectedAccountIndex = Integer.parseInt(records.getIndex());
            String balanceRequest = records.getAvailableBalance().trim();
            accountDescription = records.getAccountDescription();
            availableBalance = Double.parseDouble(balanceRequest);
            accountNumberText.setText(records.getAccountNumber());
            accountNumber = records.getAccountNumber();
            accountsLayout.setVisibility(View.VISIBLE);
            addSubmitButton.setVisibility(View.VISIBLE);
        }

        // Cancelling leaves the earlier choice, including selectedAccountIndex and accountNumber,
        // unchanged.
        @Override
        public void onAccountSelectionCancelled(RequestParams records) {
        }
    };

    /**
     * Receives a result string from the dialogs opened through DialogHelper, which this file
     * passes type strings such as INTERNET, FAIL, ALERT, ERROR, LOGOUT and OTP. INTERNET and FAIL
     * leave the screen as it is. The two success strings pop the fragment and start
     * HomeMainActivity. Any other string pops this fragment off the back stack.
     */
    private final StringCallback serviceResultListener = new StringCallback() {
        @Override
        public void accept(String serviceFt) {
            if (serviceFt.equalsIgnoreCase("INTERNET") || serviceFt.equalsIgnoreCase("FAIL")) {

            } else if (serviceFt.equalsIgnoreCase("SUCCESS_POSTPAID_RECHARGE") || serviceFt.equalsIgnoreCase("SUCCESS_CREDIT")) {
                getActivity().getSupportFragmentManager().popBackStack();
                Intent intent = new Intent(context, HomeMainActivity.class);
                startActivity(intent);
            } else {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    };

    /**
     * Fills the OTP field with the message extra of a local broadcast whose action is otp. The
     * receiver is registered in onResume and removed in onPause. requireNonNull makes an intent
     * without an action throw at once.
     */
    private final BroadcastReceiver otpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Objects.requireNonNull(action);
            if (action.equalsIgnoreCase("otp")) {
                String extraval = intent.getStringExtra("message");
                otpEdit.setText(extraval);
            }
        }
    };

    /**
     * One listener is shared by the category and city-service biller lists, the bill list and the
     * validated-bill list. Each adapter calls the method that matches the row type tapped.
     */
    private final BillSelectListener billerSelectListener = new BillSelectListener() {
        // Handles a bill chosen from the listbills_MOB list. It copies the bill's fields into
        // fragment state, then reparses the bill's JSON to refresh the four fee fields, because
        // showBillDetailsView totals amountText with those fees.
        @Override
        public void onBillSelected(BillerDetails billers) {
            uiHelper.hideKeyboard(context);
            DialogHelper.dismissAlertDialog();
            selectedBillId = billers.getBillId();
            amountText = billers.getBillAmount();
            billerLogo = billers.getBillerLogo();
            billerId = billers.getBillerId();
            billId = billers.getBillId();
            billNumber = billers.getBillNumber();
            billStatus = billers.getBillStatus();
            billAmount = billers.getBillAmount();
            billDate = billers.getBillDate();
            billDueDate = billers.getBillDueDate();
            payAfterDueDate = billers.getPayAfterDueDate();
            partialPayAmount = billers.getPartialPayAmount();
            billPeriod = billers.getBillPeriod();
            BillerDetails bb = new BillerDetails();
            // Only the fee getters of the parsed object are read below; the object created on the
            // line above is replaced immediately.
            bb = BillerParser.parse(billers.getJson());
            bouConvFeeAmount = bb.getBouConvFeeAmount();
            couConvFeeAmount = bb.getCouConvFeeAmount();
            couConvFee = bb.getCouConvFee();
            bouConvFee = bb.getBouConvFee();
            bouConvFeeType = bb.getBouConvFeeType();
            couConvFeeType = bb.getCouConvFeeType();
            showBillDetailsView();
        }

        // Handles a bill chosen from the list that handleValidationResponse builds when validation
        // returns more than one bill. Unlike onBillSelected it leaves billerId and the fee fields
        // untouched, so they keep the values from the biller selection.
        @Override
        public void onValidatedBillSelected(BillerDetails billers) {
            uiHelper.hideKeyboard(context);
            DialogHelper.dismissAlertDialog();
            selectedBillId = billers.getBillId();
            amountText = billers.getBillAmount();
            billerLogo = billers.getBillerLogo();
            billId = billers.getBillId();
            billNumber = billers.getBillNumber();
            billStatus = billers.getBillStatus();
            billAmount = billers.getBillAmount();
            billDate = billers.getBillDate();
            billDueDate = billers.getBillDueDate();
            payAfterDueDate = billers.getPayAfterDueDate();
            partialPayAmount = billers.getPartialPayAmount();
            billPeriod = billers.getBillPeriod();
            showBillDetailsView();
        }

        // Editing and deleting bills have no effect on this screen.
        @Override
        public void onBillEdited(BillerDetails billers) {
        }

        @Override
        public void onBillDeleted(BillerDetails billers) {
        }

        // Handles a biller tapped in the category or city-service list. It switches to the biller
        // form, sets the header and the bbpsIcon, asks for the biller's status, copies the fee
        // fields and rebuilds the authenticator rows. Last, it derives paymentType from three
        // flags in the biller JSON.
        @Override
        public void onBillerSelected(BillerDetails billers) {
            DialogHelper.dismissAlertDialog();
            uiHelper.hideKeyboard(context);
            billPaymentLayout.setVisibility(View.VISIBLE);
            servicesLayout.setVisibility(View.GONE);
            billDetailsLayout.setVisibility(View.VISIBLE);
            confirmBillLayout.setVisibility(View.GONE);
            billListLayout.setVisibility(View.GONE);
            otpRegisterLayout.setVisibility(View.GONE);
            billerId = billers.getBillerId();
            // These limits are filled only by the retrieveAllBillerByCategory_MOB branch; the
            // city-service branch never sets them on its billers.
            minPayAmount = billers.getMinLimit();
            maxPayAmount = billers.getMaxLimit();
            billerName = billers.getBillerName();
            headerText.setText(billerName);
            isBbps = billers.getIsBillerBbps();
            // Y shows bbpsIcon next to the header and reloads the logos into it; any other value
            // hides it.
            if (isBbps.equalsIgnoreCase("Y")) {
                bbpsIcon.setVisibility(View.VISIBLE);
                imageLoader.loadLogos("CSCB",
                        bbpsHomeIcon, context, homeIcon, bbpsIcon);
            } else {
                bbpsIcon.setVisibility(View.GONE);
            }
            billerJson = billers.getJson();
            // The status request goes out before the JSON below is parsed. Its reply arrives later
            // in billerCallback and only changes fluctuatingStatusText.
            requestBillerStatus();
            BillerDetails bb = new BillerDetails();
            bb = BillerParser.parse(billerJson);
            bouConvFeeAmount = bb.getBouConvFeeAmount();
            couConvFeeAmount = bb.getCouConvFeeAmount();
            couConvFee = bb.getCouConvFee();
            bouConvFee = bb.getBouConvFee();
            bouConvFeeType = bb.getBouConvFeeType();
            couConvFeeType = bb.getCouConvFeeType();
            // The rows are rebuilt on every biller selection. buildAuthenticatorViews clears
            // accountsLayout once the JSON is read, so rows from an earlier biller are replaced.
            buildAuthenticatorViews(accountsLayout);
            JSONObject billerJO;
            try {
                // getString throws JSONException for any missing key, and the empty catch below
                // then skips every later step. In that case paymentType keeps its earlier value,
                // which is null on first use.
                billerJO = new JSONObject(billerJson);
                billerLogo = billerJO.getString("biller_logo");
                partialPay = billerJO.getString("partial_pay");
                onlineValidation = billerJO.getString("online_validation");
                paymentAmountValidation = billerJO.getString("paymentamount_validation");
                billerType = billerJO.getString("biller_type");
                payAfterDueDate = billerJO.getString("pay_after_duedate");
                partialPayAmount = billerJO.getString("partial_pay_amount");

                String billerRemarks = billers.getBillerRemarks();
                // Remarks are written only when present, so text left by an earlier biller stays
                // if this biller has none.
                if (billerRemarks != null && !(billerRemarks.isEmpty())) {
                    billerRemarksText.setText("Remarks " + billerRemarks);
                }

                // On online_validation Y with paymentamount_validation N, BILLER, BOTH and PAYEE
                // all give INSTAPAY. BILLER with both N gives BILLPAY; BOTH or PAYEE with both N
                // gives ADHOC; PAYEE with both Y gives INSTAPAYAMT. Any other mix, for example
                // BILLER with both Y, falls to ADHOC. Only ADHOC and INSTAPAYAMT show the free
                // amount field, and ADHOC sets partialPay to Y.
                if ((billerType.equalsIgnoreCase("BILLER") && paymentAmountValidation.equalsIgnoreCase("N") && onlineValidation.equalsIgnoreCase("Y"))
                        || (billerType.equalsIgnoreCase("BOTH") && paymentAmountValidation.equalsIgnoreCase("N") && onlineValidation.equalsIgnoreCase("Y"))
                        || (billerType.equalsIgnoreCase("PAYEE") && paymentAmountValidation.equalsIgnoreCase("N") && onlineValidation.equalsIgnoreCase("Y"))) {

                    paymentType = "INSTAPAY";
                    amountAdhocLayout.setVisibility(View.GONE);

                } else if (billerType.equalsIgnoreCase("BILLER") && paymentAmountValidation.equalsIgnoreCase("N") && onlineValidation.equalsIgnoreCase("N")) {

                    paymentType = "BILLPAY";
                    amountAdhocLayout.setVisibility(View.GONE);

                } else if ((billerType.equalsIgnoreCase("BOTH") && paymentAmountValidation.equalsIgnoreCase("N") && onlineValidation.equalsIgnoreCase("N"))
                        || (billerType.equalsIgnoreCase("PAYEE") && paymentAmountValidation.equalsIgnoreCase("N") && onlineValidation.equalsIgnoreCase("N"))) {

                    paymentType = "ADHOC";
                    amountAdhocLayout.setVisibility(View.VISIBLE);
                    partialPay = "Y";
                } else if (billerType.equalsIgnoreCase("PAYEE") && paymentAmountValidation.equalsIgnoreCase("Y") && onlineValidation.equalsIgnoreCase("Y")) {

                    paymentType = "INSTAPAYAMT";
                    amountAdhocLayout.setVisibility(View.VISIBLE);
                } else {

                    paymentType = "ADHOC";
                    amountAdhocLayout.setVisibility(View.VISIBLE);
                    partialPay = "Y";
                }
            } catch (JSONException e) {
            }
        }
    };

    /**
     * Used only for the city rows from retrieveCityByBillerCategory_MOB, where each row's biller
     * name holds a city. Only onBillerSelected does anything.
     */
    private final BillSelectListener cityListener = new BillSelectListener() {
        @Override
        public void onBillSelected(BillerDetails billers) {
        }

        @Override
        public void onValidatedBillSelected(BillerDetails billers) {
        }

        @Override
        public void onBillEdited(BillerDetails billers) {
        }

        @Override
        public void onBillDeleted(BillerDetails billers) {
        }

        @Override
        public void onBillerSelected(BillerDetails billers) {
            DialogHelper.dismissAlertDialog();
            uiHelper.hideKeyboard(context);
            billPaymentLayout.setVisibility(View.GONE);
            servicesLayout.setVisibility(View.VISIBLE);
            billDetailsLayout.setVisibility(View.GONE);
            confirmBillLayout.setVisibility(View.GONE);
            billListLayout.setVisibility(View.GONE);
            otpRegisterLayout.setVisibility(View.GONE);

            // The city is read from the biller-name field because the city rows were built with
            // setBillerName. requestBillersByCity then sends it back as the biller name.
            cityName = billers.getBillerName();
            requestBillersByCity();
        }
    };

    /**
     * Registered in onCreateView for connectivity-change broadcasts. It shows the INTERNET alert
     * when there is no active network or that network is not connected, and does nothing
     * otherwise.
     */
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                DialogHelper.showNetworkAlert(serviceResultListener, uiHelper, themeColor, BillPaymentFragment.this.context,
                        getString(com.altetix.cscb.cscb.R.string.netconnect), "INTERNET");
            }
        }
    };

    /**
     * Handles the reply of every BillerRequestTask in this file: biller and city lists, bill
     * lists, biller status, validation and the four payment requests. It first checks for an ALERT
     * or ERROR word at the start of the text, then branches on requestName. A JSONException in any
     * branch is swallowed, so only the progress dialog changes.
     */
    private final ResponseListener billerCallback = new ResponseListener() {
        @Override
        public void onError(String error) {
            DialogHelper.dismissProgressDialog();
            DialogHelper.showAlert(serviceResultListener, uiHelper, themeColor, context, error, "ERROR");
        }

        @Override
        public void onResponse(String response, String requestName) {
            // The status word (ALERT/ERROR) is read from the start of the response
            String prefix = response;
            // parts[1] is everything after the first space. For example, "ALERT: Limit reached"
            // splits into "ALERT:" and "Limit reached", and the ALERT branch shows "Limit reached"
            // with colons removed.
            String[] parts = response.split(" ", 2);
            DialogHelper.dismissProgressDialog();
            // A five-character reply is used whole, and longer replies are cut to their first
            // seven characters. The status word therefore counts only when it appears near the
            // start. An empty reply keeps prefix empty and reaches the JSON branches, where
            // parsing fails.
            if (response.length() > 0) {
                if (response.length() == 5) {
                    prefix = response.substring(0, 5);
                } else {
                    prefix = response.substring(0, Math.min(7, response.length()));
                }
            }
            if (prefix.toLowerCase().contains("ALERT".toLowerCase())) {
                DialogHelper.showAlert(serviceResultListener, uiHelper, themeColor, context, (parts.length > 1 ? parts[1] : response).replace(":", ""),
                        "ALERT");
            } else if (prefix.toLowerCase().contains("ERROR".toLowerCase())) {
                DialogHelper.showAlert(serviceResultListener, uiHelper, themeColor, context, response, "ERROR");
            } else {
                try {
                    // This replaces billerList, which filterBillers searches, and keeps the raw
                    // reply in billerListResponse.
                    if (requestName.equalsIgnoreCase("retrieveAllBillerByCategory_MOB")) {
                        billerList = new ArrayList<>();
                        JSONObject responseJson = new JSONObject(response);
                        billerListResponse = response;
                        JSONArray billerArray = responseJson.getJSONArray("billerDetailsDTOList");
                        for (int i = 0; i < billerArray.length(); i++) {
                            JSONObject billerJO = billerArray.getJSONObject(i);
                            BillerDetails biller = new BillerDetails();
                            biller.setBillerId(billerJO.optString("billerid"));
                            biller.setBillerLogo(billerJO.optString("biller_logo"));
                            biller.setIsBillerBbps(billerJO.optString("isbillerbbps"));
                            biller.setBillerName(billerJO.optString("biller_name"));
                            biller.setPartialPay(billerJO.optString("partial_pay"));
                            biller.setJson(billerJO.toString());
                            biller.setBillerRemarks(billerJO.optString("biller_remarks"));
                            // Min and max are taken from the first allowed method whose
                            // payment_method equals BankAccount, ignoring case. If none matches,
                            // this biller gets no limits.
                            JSONArray paymentMethods = billerJO.optJSONArray("allowed_payment_methods");
                            if (paymentMethods != null && paymentMethods.length() > 0) {
                                for (int j = 0; j < paymentMethods.length(); j++) {
                                    JSONObject paymentMethod = paymentMethods.optJSONObject(j);
                                    if (paymentMethod != null
                                            && "BankAccount".equalsIgnoreCase(paymentMethod.optString("payment_method", ""))) {
                                        biller.setMinLimit(paymentMethod.optString("min_limit", ""));
                                        biller.setMaxLimit(paymentMethod.optString("max_limit", ""));
                                        break;
                                    }
                                }
                            }
                            billerList.add(biller);
                        }
                        // The last adapter argument is the list mode: empty here, city and
                        // city_service in the branches below.
                        billerAdapter = new BillerAdapter(context, billerList, billerSelectListener, "");
                        statesList.setAdapter(billerAdapter);
                        LinearLayoutManager manager = new LinearLayoutManager(context);
                        statesList.setLayoutManager(manager);
                        statesList.setHasFixedSize(true);
                    } else if (requestName.equalsIgnoreCase("listbills_MOB")) {
                        // Either error key appearing anywhere in the raw text makes the reply's
                        // message show as a FAIL alert, and nothing else is done.
                        if (response.contains("error_type") || response.contains("error_code")) {
                            JSONObject errorJson = new JSONObject(response);
                            DialogHelper.showAlert(serviceResultListener, uiHelper, themeColor, context,
                                    errorJson.getString("message"), "FAIL");
                            return;
                        }
                        // step becomes second before the list is parsed, so back returns to the
                        // biller form even if parsing fails.
                        step = "second";
                        ArrayList<BillerDetails> bills = new ArrayList<>();
                        JSONArray billArray = new JSONObject(response).getJSONArray("billerDetailsDTOList");
                        for (int i = 0; i < billArray.length(); i++) {
                            JSONObject billJson = billArray.getJSONObject(i);
                            BillerDetails bill = new BillerDetails();
                            bill.setBillId(billJson.optString("billId"));
                            bill.setBillerId(billJson.optString("billerid"));
                            bill.setNetBillAmount(billJson.optString("net_billamount"));
                            bill.setBillDate(billJson.optString("billDate"));
                            bill.setBillDueDate(billJson.optString("billDueDate"));
                            bill.setBillAmount(billJson.optString("billamount"));
                            bill.setBillStatus(billJson.optString("billstatus"));
                            bill.setBillNumber(billJson.optString("billnumber"));
                            bill.setJson(billJson.toString());
                            bill.setBillPeriod(billJson.optString("billperiod"));
                            bill.setBillerName(billJson.optString("biller_name"));
                            bill.setBillerCategory(billJson.optString("biller_category"));
                            bill.setBillerLogo(billJson.optString("biller_logo"));
                            bill.setBillerType(billJson.optString("biller_type"));
                            bill.setPartialPay(billJson.optString("partial_pay"));
                            bill.setPayAfterDueDate(billJson.optString("pay_after_duedate"));
                            bill.setOnlineValidation(billJson.optString("online_validation"));
                            bill.setIsBillerBbps(billJson.optString("isbillerbbps"));
                            // This is the only key read with getString here. A bill without
                            // paymentamount_validation throws, and the whole list is not shown.
                            bill.setPaymentAmountValidation(billJson.getString("paymentamount_validation"));
                            bill.setShortName(billJson.optString("shortName"));
                            bill.setIsBillerBbps(billJson.optString("isbillerbbps"));
                            bill.setPartialPayAmount(billJson.optString("partial_pay_amount"));
                            bills.add(bill);
                        }
                        BillListAdapter billListAdapter = new BillListAdapter(bills, billerSelectListener);
                        billersList.setAdapter(billListAdapter);
                        LinearLayoutManager manager = new LinearLayoutManager(context);
                        billersList.setLayoutManager(manager);
                        billersList.setHasFixedSize(true);
                    } else if (requestName.equalsIgnoreCase("validateBillPayment_MOB")
                            || requestName.equalsIgnoreCase("validateInstapay_biller_MOB")) {
                        handleValidationResponse(response);
                    } else if (requestName.equalsIgnoreCase("makePaymentInstaPay_MOB")
                            || requestName.equalsIgnoreCase("makePaymentAdhocPay_MOB")
                            || requestName.equalsIgnoreCase("makePaymentBillPay_MOB")
                            || requestName.equalsIgnoreCase("makePaymentAdhocPay_Biller_MOB")) {
                        JSONObject paymentJson = new JSONObject(response);
                        // The message alert is reached only when both error_code and error_type
                        // are present; a reply with neither, or just one, is treated as a payment
                        // result. A biller_status of FAILED shows status and description, for
                        // example "FAILED Timeout". Otherwise the raw reply goes to the success
                        // screen.
                        if (!paymentJson.has("error_code") || !paymentJson.has("error_type")) {
                            if (paymentJson.optString("biller_status").equalsIgnoreCase("FAILED")) {
                                String statusMessage = paymentJson.optString("biller_status") + " "
                                        + paymentJson.optString("biller_status_desc");
                                DialogHelper.showAlert(serviceResultListener, uiHelper, themeColor, context, statusMessage,
                                        "ALERT");
                                return;
                            }
                            openPaymentResult(response);
                            return;
                        }
                        DialogHelper.showAlert(serviceResultListener, uiHelper, themeColor, context,
                                paymentJson.getString("message"), "ALERT");
                    } else if (requestName.equalsIgnoreCase("getBillerStatus_MOB")) {
                        // The reply is a JSON array of status objects. The notice is cleared first
                        // so a previous biller's notice does not stay, then set if any entry is
                        // FLUCTUATING or INACTIVE.
                        JSONArray statusArray = new JSONArray(response);
                        fluctuatingStatusText.setText("");
                        for (int i = 0; i < statusArray.length(); i++) {
                            String billerState = statusArray.getJSONObject(i).getString("biller_state");
                            if (billerState.equalsIgnoreCase("FLUCTUATING") || billerState.equalsIgnoreCase("INACTIVE")) {
                                fluctuatingStatusText.setText(getString(com.altetix.cscb.cscb.R.string.biller_fluctuating_text));
                            }
                        }
                    } else if (requestName.equalsIgnoreCase("retrieveCityByBillerCategory_MOB")) {
                        // Each city name becomes a BillerDetails whose biller name is the city, so
                        // BillerAdapter and filterBillers handle cities the same way as billers.
                        billerList = new ArrayList<>();
                        JSONArray cityArray = new JSONObject(response).getJSONArray("billerRegCity");
                        for (int i = 0; i < cityArray.length(); i++) {
                            BillerDetails city = new BillerDetails();
                            city.setBillerName(cityArray.getString(i));
                            billerList.add(city);
                        }
                        listTitleText.setVisibility(View.VISIBLE);
                        listTitleText.setText(getString(com.altetix.cscb.cscb.R.string.list_of_city));
                        billerAdapter = new BillerAdapter(context, billerList, cityListener, "city");
                        statesList.setAdapter(billerAdapter);
                        LinearLayoutManager manager = new LinearLayoutManager(context);
                        statesList.setLayoutManager(manager);
                        statesList.setHasFixedSize(true);
                    } else if (requestName.equalsIgnoreCase("retrieveAllBillerCategoryByCity_MOB")) {
                        billerList = new ArrayList<>();
                        JSONArray billerArray = new JSONObject(response).getJSONArray("billerDetailsDTOList");
                        // An empty biller list hides the services layout and shows the no-data
                        // text instead.
                        if (billerArray.length() <= 0) {
                            servicesLayout.setVisibility(View.GONE);
                            noDataText.setVisibility(View.VISIBLE);
                            return;
                        }
                        for (int i = 0; i < billerArray.length(); i++) {
                            JSONObject billerJO = billerArray.getJSONObject(i);
                            BillerDetails biller = new BillerDetails();
                            biller.setBillerName(billerJO.optString("biller_name"));
                            biller.setBillerId(billerJO.optString("billerid"));
                            biller.setBillerLogo(billerJO.optString("biller_logo"));
                            biller.setIsBillerBbps(billerJO.optString("isbillerbbps"));
                            biller.setPartialPay(billerJO.optString("partial_pay"));
                            biller.setJson(billerJO.toString());
                            biller.setBillerRemarks(billerJO.optString("biller_remarks"));
                            billerList.add(biller);
                        }
                        // Clearing the search box fires the text watcher, which runs filterBillers
                        // with an empty string and so matches every entry.
                        searchEdit.setText("");
                        listTitleText.setVisibility(View.VISIBLE);
                        listTitleText.setText(getString(com.altetix.cscb.cscb.R.string.listservice));
                        billerAdapter = new BillerAdapter(context, billerList, billerSelectListener, "city_service");
                        statesList.setAdapter(billerAdapter);
                        LinearLayoutManager manager = new LinearLayoutManager(context);
                        statesList.setLayoutManager(manager);
                        statesList.setHasFixedSize(true);
                    }
                } catch (JSONException e) {
                }
            }
        }
    };

    /**
     * Handles the ServerRequestTask replies for the TPIN check, OTP send and OTP verify. Text
     * replies are checked in the order SUCCESS, ALERT, ERROR, OTP, and only when none matches does
     * it parse JSON by requestName. Both submit buttons are re-enabled at the top of every
     * onResponse call, so any reply allows another tap.
     */
    private final ApiResponseListener paymentCallback = new ApiResponseListener() {
        @Override
        public void onError(String error) {
            DialogHelper.dismissProgressDialog();
            DialogHelper.showAlert(serviceResultListener, uiHelper, themeColor, context, error, "ERROR");
        }

        @Override
        public void onResponse(String response, String requestName) {
            // The status word (SUCCESS/ALERT/ERROR/OTP) is read from the start of the response
            String prefix = response;
            DialogHelper.dismissProgressDialog();
            String[] parts = response.split(" ", 2);
            if (response.length() > 0) {
                if (response.length() == 5) {
                    prefix = response.substring(0, 5);
                } else {
                    prefix = response.substring(0, Math.min(7, response.length()));
                }
            }
            otpRegisterButton.setEnabled(true);
            tpinSubmitButton.setEnabled(true);
            boolean tpinCheck = requestName.equalsIgnoreCase("check_TPIN_NEW_MOB") || requestName.equalsIgnoreCase("check_TPIN_MOB");
            // A SUCCESS reply to any of these requests goes straight to makePayment.
            if (prefix.toLowerCase().contains("SUCCESS".toLowerCase())) {
                makePayment();
            } else if (prefix.toLowerCase().contains("ALERT".toLowerCase())) {
                // For a TPIN check, a locked-TPIN alert is shown as ALERT, which the result
                // listener answers by leaving the fragment. Other TPIN alerts use FAIL, which
                // keeps the TPIN form open for another try.
                if (tpinCheck && response.contains("TPIN has been Locked")) {
                    DialogHelper.showAlert(serviceResultListener, uiHelper, themeColor, context,
                            (parts.length > 1 ? parts[1] : response).replace(":", ""), "ALERT");
                } else if (tpinCheck) {
                    DialogHelper.showAlert(serviceResultListener, uiHelper, themeColor, context,
                            (parts.length > 1 ? parts[1] : response).replace(":", ""), "FAIL");
                } else {
                    DialogHelper.showAlert(serviceResultListener, uiHelper, themeColor, context,
                            (parts.length > 1 ? parts[1] : response).replace(":", ""), "ALERT");
                }
            } else if (prefix.toLowerCase().contains("ERROR".toLowerCase())) {
                DialogHelper.showAlert(serviceResultListener, uiHelper, themeColor, context, response, "ERROR");
            } else if (!requestName.equalsIgnoreCase("verifyOTP_MOB") && prefix.toLowerCase().contains("OTP".toLowerCase())) {
                otpValue = response.split(":")[1].trim();
                confirmBillLayout.setVisibility(View.GONE);
                otpRegisterLayout.setVisibility(View.VISIBLE);
                startOtpTimer();
                otpEdit.setText("");
            } else if (requestName.equalsIgnoreCase("sendOTP_New_MOB")) {
                try {
                    JSONObject otpJson = new JSONObject(response).getJSONObject("mobUserOTP");
                    if (customerNumber.equalsIgnoreCase(otpJson.optString("bankCustomerNumber"))) {
                        otpValue = otpJson.optString("userOtp");
                        confirmBillLayout.setVisibility(View.GONE);
                        otpRegisterLayout.setVisibility(View.VISIBLE);
                        tpinLayout.setVisibility(View.GONE);
                        startOtpTimer();
                        otpEdit.setText("");
                    } else {
                        DialogHelper.showAlert(serviceResultListener, uiHelper, themeColor, context,
                                getString(com.altetix.cscb.cscb.R.string.somethingwrongdata), "LOGOUT");
                    }
                } catch (Exception e) {
                }
            } else if (requestName.equalsIgnoreCase("sendOTPServer_MOB")) {
                // Handles the reply to sendOtp. It applies the same customer-number check as
                // above. On a match it keeps requestOTPTime for verifyOtp, hides the confirm and
                // TPIN layouts, shows the OTP form and restarts the countdown. A parse failure
                // shows a FAIL alert.
                try {
                    JSONObject otpJson = new JSONObject(response).getJSONObject("mobUserOTP");
                    if (customerNumber.equalsIgnoreCase(otpJson.optString("bankCustomerNumber"))) {
                        otpRequestTime = otpJson.optString("requestOTPTime");
                        confirmBillLayout.setVisibility(View.GONE);
                        otpRegisterLayout.setVisibility(View.VISIBLE);
                        tpinLayout.setVisibility(View.GONE);
                        startOtpTimer();
                        otpEdit.setText("");
                    } else {
                        DialogHelper.showAlert(serviceResultListener, uiHelper, themeColor, context,
                                getString(com.altetix.cscb.cscb.R.string.somethingwrongdata), "LOGOUT");
                    }
                } catch (Exception e) {
                    DialogHelper.showAlert(serviceResultListener, uiHelper, themeColor, context,
                            getString(com.altetix.cscb.cscb.R.string.somethingwrongdata), "FAIL");
                }
            } else if (requestName.equalsIgnoreCase("verifyOTP_MOB")) {
                try {
                    // OtpSuccess true clears the field and moves on to the payment. False raises
                    // otpAttempts by one and shows a FAIL alert. A missing OtpSuccess key throws
                    // and shows the generic FAIL alert without counting an attempt.
                    if (new JSONObject(response).getBoolean("OtpSuccess")) {
                        otpEdit.setText("");
                        onOtpVerified();
                        return;
                    }
                    otpAttempts = otpAttempts + 1;
                    DialogHelper.showAlert(serviceResultListener, uiHelper, themeColor, context,
                            getString(com.altetix.cscb.cscb.R.string.err_msg_sameotp), "FAIL");
                } catch (Exception e) {
                    DialogHelper.showAlert(serviceResultListener, uiHelper, themeColor, context,
                            getString(com.altetix.cscb.cscb.R.string.somethingwrongdata), "FAIL");
                    e.getMessage();
                }
            } else if (requestName.equalsIgnoreCase("check_TPIN_NEW_MOB")) {
                try {
                    JSONObject configJson = new JSONObject(response).getJSONObject("userConfigurationDTO");
                    if (customerNumber.equalsIgnoreCase(configJson.optString("bankCustomerNumber"))) {
                        sendOtp();
                        return;
                    }
                    DialogHelper.showAlert(serviceResultListener, uiHelper, themeColor, context,
                            getString(com.altetix.cscb.cscb.R.string.somethingwrongdata), "LOGOUT");
                } catch (JSONException e) {
                    DialogHelper.showAlert(serviceResultListener, uiHelper, themeColor, context,
                            getString(com.altetix.cscb.cscb.R.string.somethingwrongdata), "FAIL");
                    e.getMessage();
                }
            }
        }
    };

    /**
     * Stores the context before the superclass call. Every helper, dialog and request in this
     * fragment uses this field.
     */
    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    /**
     * Stops the OTP countdown so its ticks no longer reach the views, and closes any dialogs. It
     * then unregisters the connectivity receiver that onCreateView registered, ignoring any
     * exception that unregisterReceiver throws.
     */
    @Override
    public void onDestroy() {
        if (otpTimer != null)
            otpTimer.cancel();
        DialogHelper.dismissAlertDialog();
        DialogHelper.dismissProgressDialog();
        try {
            if (connectivityReceiver != null) {
                getActivity().unregisterReceiver(connectivityReceiver);
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * Called by submitBillDetails once the authenticators are collected. ADHOC and any unknown
     * type check the ad-hoc amount and go to the confirm view with step second. INSTAPAYAMT checks
     * the amount and then asks the server to validate; INSTAPAY validates without an amount.
     * BILLPAY shows and fetches the bill list. A connectivity status other than 0 shows the
     * INTERNET alert instead.
     */
    private void proceedByPaymentType() {
        int networkcallreceiver = connectivity.getConnectivityStatus(context);
        if (networkcallreceiver == 0) {
            if (paymentType.equalsIgnoreCase("ADHOC")) {
                if (InputValidator.validateAmount(adhocAmountEdit, context, coordinatorLayout)) {
                    amountText = adhocAmountEdit.getText().toString().trim();
                    step = "second";
                    showBillDetailsView();
                } else {
                    return;
                }
            } else if (paymentType.equalsIgnoreCase("INSTAPAYAMT")) {
                if (InputValidator.validateAmount(adhocAmountEdit, context, coordinatorLayout)) {
                    amountText = adhocAmountEdit.getText().toString().trim();
                    DialogHelper.showProgressDialog(context);
                    // requestJson is built by string concatenation. For example, biller id B1 with
                    // authenticators [{"parameter_name":"P","value":"V"}] gives {"billerid":
                    // "B1","authenticators":  [{"parameter_name":"P","value":"V"}]}. makePayment
                    // rebuilds the same shape for ad-hoc payments.
                    requestJson = "{\"billerid\": \"" + billerId + "\""
                            + ",\"authenticators\":  " + authenticatorsJson + "}";
                    requestBillValidation(requestJson);
                } else {
                    return;
                }
            } else if (paymentType.equalsIgnoreCase("INSTAPAY")) {
                DialogHelper.showProgressDialog(context);
                requestJson = "{\"billerid\": \"" + billerId + "\""
                        + ",\"authenticators\":  " + authenticatorsJson + "}";
                requestBillValidation(requestJson);

            } else if (paymentType.equalsIgnoreCase("BILLPAY")) {
                headerText.setText(getString(com.altetix.cscb.cscb.R.string.listofbills));
                billListLayout.setVisibility(View.VISIBLE);
                billDetailsLayout.setVisibility(View.GONE);
                requestBillList();

            } else {
                if (InputValidator.validateAmount(adhocAmountEdit, context, coordinatorLayout)) {
                    amountText = adhocAmountEdit.getText().toString().trim();
                    step = "second";
                    showBillDetailsView();
                } else {
                    return;
                }
            }
        } else {
            DialogHelper.showAlert(serviceResultListener, uiHelper, themeColor, context, getString(com.altetix.cscb.cscb.R.string.netconnect), "INTERNET");
        }
    }

    // Builds one input row per biller authenticator: a spinner for listed values, an edit field otherwise
    private void buildAuthenticatorViews(LinearLayout accountLayout) {
        JSONObject billerJO;
        try {
            billerJO = new JSONObject(billerJson);
            new BillerDetails().setBillerId(billerJO.getString("billerid"));
            JSONArray authenArray = billerJO.getJSONArray("authenticators");
            // Old rows are removed only after billerid and the authenticators array are read. A
            // biller JSON missing either key therefore leaves the previous biller's rows in place.
            accountLayout.removeAllViews();

            if (authenArray.length() > 0) {
                for (int i = 0; i < authenArray.length(); i++) {
                    // Each authenticator needs parameter_name, error_message, regex, data_type and
                    // list_of_values. A missing key throws and ends the loop at that row, keeping
                    // the rows already added.
                    JSONObject schlObject = authenArray.getJSONObject(i);
                    String parameterName = schlObject.getString("parameter_name");
                    String errorMessage = schlObject.getString("error_message");
                    String regex = schlObject.getString("regex");
                    String dataType = schlObject.getString("data_type");

                    View layoutView = View.inflate(context, com.altetix.cscb.cscb.R.layout.frag_bdeskbiller_edit_params1_lay, null);
                    TextView authName = layoutView.findViewById(com.altetix.cscb.cscb.R.id.text_biller_parmas);
                    EditText authValue = layoutView.findViewById(com.altetix.cscb.cscb.R.id.edit_biller_params);
                    RelativeLayout authArrayLayout = layoutView.findViewById(com.altetix.cscb.cscb.R.id.rlay_authenticators);
                    TextView errMsgText = layoutView.findViewById(com.altetix.cscb.cscb.R.id.err_msg);
                    TextView regexText = layoutView.findViewById(com.altetix.cscb.cscb.R.id.regex);
                    JSONArray jaNewArray = schlObject.getJSONArray("list_of_values");
                    Spinner spnBilparams = layoutView.findViewById(com.altetix.cscb.cscb.R.id.spin_type);
                    // The fragment listens to every spinner, but onItemSelected only records the
                    // last choice; collectAuthenticators reads each spinner's own selection.
                    spnBilparams.setOnItemSelectedListener(this);
                    regexText.setVisibility(View.GONE);
                    // The hidden regex text marks the row's kind in the part before its first
                    // colon. collectAuthenticators compares that part with Array1 for list rows
                    // and Array0 for typed rows, so these two format strings decide how each row
                    // is read.
                    if (jaNewArray.length() > 0) {
                        regexText.setText(getString(com.altetix.cscb.cscb.R.string.text_Array1, regex));
                        authValue.setVisibility(View.GONE);
                        authArrayLayout.setVisibility(View.VISIBLE);
                        ArrayList<String> listvalues = new ArrayList<>();
                        for (int accounts = 0; accounts < jaNewArray.length(); accounts++) {
                            listvalues.add(jaNewArray.getJSONObject(accounts).getString("name"));
                        }
                        // Values are sorted alphabetically, so the spinner order can differ from
                        // the server order. The chosen name string is what gets sent.
                        Collections.sort(listvalues);
                        ArrayList<String> aux = new ArrayList<>(listvalues);
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, com.altetix.cscb.cscb.R.layout.layout_spinner, com.altetix.cscb.cscb.R.id.txt, aux);
                        spnBilparams.setAdapter(adapter);
                    } else {
                        regexText.setText(getString(com.altetix.cscb.cscb.R.string.text_Array00, regex));
                        authValue.setVisibility(View.VISIBLE);
                        authArrayLayout.setVisibility(View.GONE);
                        // Numeric authenticators get the phone keypad; other data types keep the
                        // input type set by the layout.
                        if (dataType.equalsIgnoreCase("Numeric")) {
                            authValue.setInputType(InputType.TYPE_CLASS_PHONE);
                        }
                    }

                    authName.setText(parameterName);
                    errMsgText.setText(getString(com.altetix.cscb.cscb.R.string.text_NOTE, errorMessage));
                    accountLayout.addView(layoutView);
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Turns the rows built by buildAuthenticatorViews into authenticatorsJson, returning false if
     * a typed field is empty. It expects each row root to be a RelativeLayout, with the name at
     * child 0, the edit field at child 2 and the regex text at child 5. After the first empty
     * field, no further rows are added, but later empty fields are still marked. A row whose
     * prefix is neither Array0 nor Array1 adds an empty object.
     */
    private boolean collectAuthenticators(LinearLayout accountLayout) {
        uiHelper.hideKeyboard(context);
        int accountcount = accountLayout.getChildCount();
        int flag = 0;
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < accountcount; i++) {
            View nextChild = accountLayout.getChildAt(i);

            if (nextChild instanceof RelativeLayout) {
                RelativeLayout layout = (RelativeLayout) nextChild;
                TextView prevChildView = (TextView) layout.getChildAt(0);
                EditText authenticatorChild = (EditText) layout.getChildAt(2);
                TextView spinnbillparam = (TextView) layout.getChildAt(5);
                String paramName = prevChildView.getText().toString();
                String paramValue = authenticatorChild.getText().toString();
                String paramUType = spinnbillparam.getText().toString().split(":")[0].trim();

                JSONObject paramJson = new JSONObject();

                if (paramUType.equalsIgnoreCase("Array0") && paramValue.isEmpty()) {
                    InputValidator.focusField(authenticatorChild, context);
                    authenticatorChild.setError(getString(com.altetix.cscb.cscb.R.string.errmsg_billerparmas));
                    flag = 1;
                } else {
                    if (flag == 0) {
                        if (paramUType.equalsIgnoreCase("Array0")) {
                            try {
                                paramJson.put("parameter_name", paramName);
                                paramJson.put("value", paramValue.trim());
                            } catch (JSONException e) {
                            }
                            flag = 0;
                        }
                        if (paramUType.equalsIgnoreCase("Array1")) {
                            try {
                                paramJson.put("parameter_name", paramName);
                                paramJson.put("value", String.valueOf(((Spinner) layout.findViewById(com.altetix.cscb.cscb.R.id.spin_type)).getSelectedItem()));
                            } catch (JSONException e) {
                            }
                        }
                        jsonArray.put(paramJson);
                    }
                }
            }
        }
        if (flag == 0) {
            // org.json writes "/" as "\/", so that escape is undone before the array text is
            // placed inside request strings.
            authenticatorsJson = jsonArray.toString().replace("\\/", "/");
            return true;
        }
        return false;
    }

    /**
     * Runs when Confirm is tapped. After the format check on amountEdit, the min and max limits
     * apply only when partialPay is Y. For example, min 100 and amount 50 shows "Minimum Payment
     * Amount is ₹ 100". Amounts that pass, and every amount when partialPay is not Y, go on to
     * checkPartialPayRules.
     */
    private void validatePaymentAmount() {
        uiHelper.hideKeyboard(context);
        if (!InputValidator.validateAmount(amountEdit, context, coordinatorLayout)) {
            return;
        }
        double paymentAmt = Double.parseDouble(amountEdit.getText().toString().trim());
        double minPayAmt = UiHelper.isEmpty(minPayAmount) ? 0d : Double.parseDouble(minPayAmount);
        double maxPayAmt;
        if (UiHelper.isEmpty(maxPayAmount)) {
            maxPayAmt = 0d;
        } else {
            maxPayAmt = Double.parseDouble(maxPayAmount);
        }
        if (!partialPay.equalsIgnoreCase("Y")) {
            checkPartialPayRules();
            return;
        }
        if (paymentAmt < minPayAmt) {
            DialogHelper.showAlert(serviceResultListener, uiHelper, themeColor, context, "Minimum Payment Amount is \u20b9 " + minPayAmount, "FAIL");
            return;
        }
        if (maxPayAmt != 0 && paymentAmt > maxPayAmt) {
            DialogHelper.showAlert(serviceResultListener, uiHelper, themeColor, context, "Maximum Payment Amount is \u20b9 " + maxPayAmount, "FAIL");
            return;
        }
        checkPartialPayRules();
    }

    /**
     * From step second (the confirm, bill-list or OTP view), back returns to the biller form, sets
     * step to first and re-enables submit. From step first it pops the fragment. The OTP countdown
     * is cancelled in both cases.
     */
    private void handleBack() {
        if (otpTimer != null)
            otpTimer.cancel();
        uiHelper.hideKeyboard(context);
        if (step.equalsIgnoreCase("second")) {
            step = "first";
            confirmBillLayout.setVisibility(View.GONE);
            billDetailsLayout.setVisibility(View.VISIBLE);
            billListLayout.setVisibility(View.GONE);
            otpRegisterLayout.setVisibility(View.GONE);
            tpinLayout.setVisibility(View.GONE);
            addSubmitButton.setEnabled(true);
            validateConfirmLayout.setVisibility(View.GONE);
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    // Compares the entered amount with the bill amount for "exact_up" / "exact_down" billers
    private void checkPartialPayRules() {
        // exact_up rejects an amount below the bill: with bill 500, an amountText of 450 shows the
        // alert, while 500 or 600 passes. amountText is compared here, not the text currently in
        // amountEdit.
        if (partialPayAmount.equalsIgnoreCase("exact_up")) {
            String amountValue = billAmount;
            if (amountValue != null && !amountValue.equalsIgnoreCase("")) {
                String ruleValue = partialPayAmount;
                if (ruleValue != null && ruleValue != "") {
                    Double billAmt = Double.parseDouble(billAmount);
                    Double enteredAmt = Double.parseDouble(amountText);
                    if (billAmt.compareTo(enteredAmt) != 0 && !(enteredAmt > billAmt)) {
                        DialogHelper.showAlert(serviceResultListener, uiHelper, themeColor, context, getString(com.altetix.cscb.cscb.R.string.partialpay_exactup), "FAIL");
                        return;
                    } else {
                        checkDueDate();
                    }
                }
            }
        }
        // exact_down rejects an amount above the bill: with bill 500, 550 shows the alert, while
        // 500 or 450 passes. An empty billAmount skips both rules.
        if (partialPayAmount.equalsIgnoreCase("exact_down")) {
            String amountValue = billAmount;
            if (amountValue != null && !amountValue.equalsIgnoreCase("")) {
                String ruleValue = partialPayAmount;
                if (ruleValue != null && ruleValue != "") {
                    Double billAmt = Double.parseDouble(billAmount);
                    Double enteredAmt = Double.parseDouble(amountText);
                    if (billAmt.compareTo(enteredAmt) != 0 && !(enteredAmt < billAmt)) {
                        DialogHelper.showAlert(serviceResultListener, uiHelper, themeColor, context, getString(com.altetix.cscb.cscb.R.string.partialpay_exactdown), "FAIL");
                        return;
                    }
                }
            }
        }
        checkDueDate();
    }

    /**
     * Last check before the TPIN form. When payAfterDueDate is N and a due date exists, the
     * dd-MM-yyyy date is rewritten as yyyy-MM-dd and stored back in billDueDate. Because the year
     * then comes first, the string comparison with today orders by date. A later date alerts and a
     * same or earlier date opens the TPIN form. An unparsable date shows nothing. Other billers
     * and bills go straight to the TPIN form.
     */
    private void checkDueDate() {
        if (payAfterDueDate.equalsIgnoreCase("N")) {
            String dueDateValue = billDueDate;
            if (dueDateValue != null && dueDateValue != "") {
                SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                String currentDateTime = dateFormat1.format(new Date());
                try {
                    SimpleDateFormat dateFormat2 = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                    Date date = dateFormat2.parse(billDueDate);
                    billDueDate = dateFormat1.format(date);
                    if (currentDateTime.compareTo(billDueDate) > 0) {
                        DialogHelper.showAlert(serviceResultListener, uiHelper, themeColor, context,
                                getString(com.altetix.cscb.cscb.R.string.billduedateafet), "FAIL");
                    } else {
                        confirmBillLayout.setVisibility(View.GONE);
                        otpRegisterLayout.setVisibility(View.GONE);
                        tpinLayout.setVisibility(View.VISIBLE);
                    }
                } catch (ParseException e) {
                    e.getMessage();
                }
                return;
            }
        }
        confirmBillLayout.setVisibility(View.GONE);
        otpRegisterLayout.setVisibility(View.GONE);
        tpinLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reached after a successful OTP check. It disables the OTP button so the code cannot be sent
     * again while the payment request is prepared.
     */
    private void onOtpVerified() {
        otpRegisterButton.setEnabled(false);
        uiHelper.hideKeyboard(context);
        DialogHelper.showProgressDialog(context);
        makePayment();
    }

    /**
     * Fills and shows the confirm view from the current fields. The amount field shows amountText
     * and is editable only when partialPay is Y. Fees are recomputed from amountText and stored
     * back, and the total is their sum: 500 with a 2 percentage fee of 10.0 and a flat fee of 5
     * gives "515.0". Optional rows appear only for non-empty values and are never hidden again
     * here.
     */
    private void showBillDetailsView() {
        servicesLayout.setVisibility(View.GONE);
        billPaymentLayout.setVisibility(View.VISIBLE);
        validateConfirmLayout.setVisibility(View.GONE);
        billListLayout.setVisibility(View.GONE);
        confirmBillLayout.setVisibility(View.VISIBLE);
        billDetailsLayout.setVisibility(View.GONE);
        if (partialPay.equalsIgnoreCase("Y")) {
            amountEdit.setText(amountText);
            amountEdit.setEnabled(true);
        } else {
            amountEdit.setText(amountText);
            amountEdit.setEnabled(false);
        }
        if (isBbps.equalsIgnoreCase("Y")) {
            bbpsIcon1.setVisibility(View.VISIBLE);
            imageLoader.loadLogos("CSCB",
                    bbpsHomeIcon, context, homeIcon, bbpsIcon1);
        } else {
            bbpsIcon1.setVisibility(View.GONE);
        }
        billerNameText.setText(billerName);
        bouConvFeeText.setText(bouConvFee);
        couConvFeeText.setText(couConvFee);

        bouConvFeeAmount = calcBouConvFee(bouConvFeeAmount, bouConvFeeType, amountText);
        couConvFeeAmount = calcCouConvFee(couConvFeeAmount, couConvFeeType, amountText);
        totalAmount = String.valueOf(Double.parseDouble(amountText) + Double.parseDouble(bouConvFeeAmount) + Double.parseDouble(couConvFeeAmount));

        bouConvFeeRow.setVisibility(View.VISIBLE);
        couConvFeeRow.setVisibility(View.VISIBLE);
        billNumberRow.setVisibility(View.VISIBLE);
        totalAmountRow.setVisibility(View.VISIBLE);
        totalAmountText.setText(totalAmount);
        billNumberText.setText(billNumber);

        // The validated biller id and validation id are written to their rows, but those rows are
        // set to GONE.
        if (validatedBillerId != null && !(validatedBillerId.equalsIgnoreCase(""))) {
            billerIdRow.setVisibility(View.GONE);
            billerIdText.setText(validatedBillerId);
        }
        if (validationId != null && !(validationId.equalsIgnoreCase(""))) {
            validationIdRow.setVisibility(View.GONE);
            validationIdText.setText(validationId);
        }
        if (customerName != null && !(customerName.equalsIgnoreCase(""))) {
            customerNameRow.setVisibility(View.VISIBLE);
            customerNameText.setText(customerName);
        }
        if (billPeriod != null && !(billPeriod.equalsIgnoreCase(""))) {
            billPeriodRow.setVisibility(View.VISIBLE);
            billPeriodText.setText(billPeriod);
        }
        if (billDate != null && !(billDate.equalsIgnoreCase(""))) {
            billDateRow.setVisibility(View.VISIBLE);
            billDateText.setText(billDate);
        }
        if (billDueDate != null && !(billDueDate.equalsIgnoreCase(""))) {
            billDueDateRow.setVisibility(View.VISIBLE);
            billDueDateText.setText(billDueDate);
        }
        if (billStatus != null && !(billStatus.equalsIgnoreCase(""))) {
            billStatusRow.setVisibility(View.VISIBLE);
            billStatusText.setText(billStatus);
        }
        if (billId != null && !(billId.equalsIgnoreCase(""))) {
            billIdRow.setVisibility(View.VISIBLE);
            billIdText.setText(billId);
        }
        if (earlyBillDiscount != null && !(earlyBillDiscount.equalsIgnoreCase(""))) {
            earlyBillDiscountRow.setVisibility(View.VISIBLE);
            earlyBillDiscountText.setText(earlyBillDiscount);
        }
        if (latePaymentCharges != null && !(latePaymentCharges.equalsIgnoreCase(""))) {
            latePaymentChargesRow.setVisibility(View.VISIBLE);
            latePaymentChargesText.setText(latePaymentCharges);
        }
        if (earlyBillAmount != null && !(earlyBillAmount.equalsIgnoreCase(""))) {
            earlyBillAmountRow.setVisibility(View.VISIBLE);
            earlyBillAmountText.setText(earlyBillAmount);
        }
        if (latePaymentAmount != null && !(latePaymentAmount.equalsIgnoreCase(""))) {
            latePaymentAmountRow.setVisibility(View.VISIBLE);
            latePaymentAmountText.setText(latePaymentAmount);
        }
        if (earlyBillDueDate != null && !(earlyBillDueDate.equalsIgnoreCase(""))) {
            earlyBillDueDateRow.setVisibility(View.VISIBLE);
            earlyBillDueDateText.setText(earlyBillDueDate);
        }
    }

    /**
     * Matches billers by name as a case-insensitive substring over the full billerList, so "gas"
     * matches "City Gas" and an empty string restores every entry.
     */
    private void filterBillers(String text) {
        ArrayList<BillerDetails> filteredList = new ArrayList<>();

        for (BillerDetails item : billerList) {
            if (item.getBillerName().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(item);
            }
        }

        billerAdapter.updateList(filteredList);
    }

    // A "percentage" fee is taken as that percentage of the amount
    private String calcBouConvFee(String bouConvFeeAmount, String bouConvFeeType, String amountText) {
        return bouConvFeeType != null && bouConvFeeType.equalsIgnoreCase("percentage")
                ? String.valueOf((Double.parseDouble(amountText) / 100) * Double.parseDouble(bouConvFeeAmount))
                : bouConvFeeAmount;
    }

    /**
     * Follows the same rule as calcBouConvFee: a percentage type gives amount / 100 × fee, so 200
     * with 1.5 gives "3.0". A null or any other type returns the fee text unchanged.
     */
    private String calcCouConvFee(String couConvFeeAmount, String couConvFeeType, String amountText) {
        return couConvFeeType != null && couConvFeeType.equalsIgnoreCase("percentage")
                ? String.valueOf((Double.parseDouble(amountText) / 100) * Double.parseDouble(couConvFeeAmount))
                : couConvFeeAmount;
    }

    /**
     * Requests the selected biller's status; the reply is handled in the getBillerStatus_MOB
     * branch of billerCallback.
     */
    private void requestBillerStatus() {
        DialogHelper.showProgressDialog(context);
        BillerDetails billerdetails = new BillerDetails();
        billerdetails.setBillerId(billerId);
        new BillerRequestTask(context, billerCallback,
                "https://bank.example/api/getBillerStatus_MOB",
                "getBillerStatus_MOB", billerdetails).execute(new String[0]);
    }

    /**
     * Used for the EDUCATION service: fetches the cities that have billers in serviceName. The
     * reply fills statesList with rows that use cityListener.
     */
    private void requestCities() {
        DialogHelper.showProgressDialog(context);
        BillerDetails billerdetails = new BillerDetails();
        billerdetails.setCustomerNumber(customerNumber);
        billerdetails.setUserId(userId);
        billerdetails.setBillerCategory(serviceName);
        new BillerRequestTask(context, billerCallback,
                "https://bank.example/api/retrieveCityByBillerCategory_MOB",
                "retrieveCityByBillerCategory_MOB", billerdetails).execute(new String[0]);
    }

    /**
     * Runs only when the stored timer flag is YES. The stored duration is read as milliseconds,
     * and a running timer is cancelled first so a resend restarts the count. onFinish sets
     * otpValue to "1" and hides the timer text.
     */
    private void startOtpTimer() {
        if (AppPreferences.getOtpTimerEnabled(context).equalsIgnoreCase("YES")) {
            int otpLimitMillis = Integer.parseInt(AppPreferences.getOtpTimerDuration(context));
            otpEdit.setError(null);
            if (otpTimer != null)
                otpTimer.cancel();
            timerText.setVisibility(View.VISIBLE);
            otpTimer = new CountDownTimer(otpLimitMillis, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Prints mm:ss with the hour part taken out of the minutes. For example, 90000
                    // ms gives 1 minute and 90 − 60 = 30 seconds, shown as 01:30, and 3900000 ms
                    // shows 05:00.
                    timerText.setText("" + String.format("%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                }

                @Override
                public void onFinish() {
                    otpValue = "1";
                    timerText.setVisibility(View.GONE);
                }
            }.start();
        }
    }

    /**
     * Keeps the first two characters and everything from index 8, with xxxxxx in between;
     * "0123456789" becomes "01xxxxxx89". A number shorter than 8 characters makes substring throw.
     */
    private void showMaskedMobileNumber() {
        if (mobileNumber == null)
            return;
        String hidingMobileNoText = mobileNumber.substring(0, 2) + "xxxxxx" + mobileNumber.substring(8);
        otpDescriptionText.setText(getString(com.altetix.cscb.cscb.R.string.full_otp1, hidingMobileNoText));
    }

    /**
     * Replaces the fragment in frame1 with BillPaymentSuccessFragment and adds the transaction to
     * the back stack. The new fragment's arguments are the raw payment reply, the service name,
     * the result SUCCESS_POSTPAID_RECHARGE, and a JSON string with the account number, logo, bbps
     * flag and mobile number.
     */
    private void openPaymentResult(String postpaidParse) {
        RequestParams requestParams = new RequestParams();
        requestParams.setAccountNumber(accountNumber);
        requestParams.setBillerLogo(billerLogo);
        requestParams.setIsBillerBbps(isBbps);

        String jsonString = "{" + "\"accountNumber\": \"" + accountNumber
                + "\",\"str_billerlogo\": \"" + billerLogo
                + "\",\"isbillerbbps\":  \"" + isBbps
                + "\",\"mobileNumber\":  \"" + mobileNumber +
                "\"" + "}";

        Fragment fragment = new BillPaymentSuccessFragment();
        androidx.fragment.app.FragmentManager fragMan = getFragmentManager();
        fragmentNavigator.trackFragment(context, fragment);
        androidx.fragment.app.FragmentTransaction fragTransaction = fragMan.beginTransaction();
        fragTransaction.replace(com.altetix.cscb.cscb.R.id.frame1, fragment);
        fragTransaction.addToBackStack(null);

        Bundle bundle = new Bundle();
        bundle.putString("str_servicename", serviceName);
        bundle.putString("response", postpaidParse);
        bundle.putString("result", "SUCCESS_POSTPAID_RECHARGE");
        bundle.putString("mobileUserDTO_jsonObject", jsonString);

        // The arguments are attached before commit, so they are in place when the new fragment is
        // created.
        fragment.setArguments(bundle);

        fragTransaction.commit();
    }

    /**
     * Second step of the EDUCATION flow: fetches the billers in cityName for serviceName. The
     * retrieveAllBillerCategoryByCity_MOB branch handles the reply, and its rows use
     * billerSelectListener.
     */
    private void requestBillersByCity() {
        DialogHelper.showProgressDialog(context);
        BillerDetails billerdetails = new BillerDetails();
        billerdetails.setCustomerNumber(customerNumber);
        billerdetails.setUserId(userId);
        billerdetails.setBillerCategory(serviceName);
        billerdetails.setBillerName(cityName);
        new BillerRequestTask(context, billerCallback,
                "https://bank.example/api/retrieveAllBillerCategoryByCity_MOB",
                "retrieveAllBillerCategoryByCity_MOB", billerdetails).execute(new String[0]);
    }

    /**
     * Sends the TPIN for a Transaction check once InputValidator accepts it. The submit button
     * stays disabled until paymentCallback re-enables it on the next reply, so repeated taps do
     * not send more checks.
     */
    private void submitTpin() {
        int networkflag = connectivity.getConnectivityStatus(context);
        if (networkflag == 0) {
            if (!InputValidator.validateTpin(tpinEdit, context, coordinatorLayout)) {
                return;
            }

            String tpin = tpinEdit.getText().toString().trim();
            tpinSubmitButton.setEnabled(false);
            DialogHelper.showProgressDialog(context);
            uiHelper.hideKeyboard(context);
            RequestParams tpinData = new RequestParams();

            tpinData.setCustomerNumber(customerNumber);
            tpinData.setTpin(tpin);
            tpinData.setTpinType("Transaction");
            activeTask = new ServerRequestTask(context, paymentCallback, "https://bank.example/api/check_TPIN_NEW_MOB",
                    "check_TPIN_NEW_MOB", tpinData);
            activeTask.execute(new String[0]);
        } else {
            DialogHelper.showAlert(serviceResultListener, uiHelper, themeColor, context, getString(com.altetix.cscb.cscb.R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Runs when the biller form is submitted. Every typed authenticator must be filled before
     * anything is sent, and then proceedByPaymentType picks the next step. That method repeats the
     * connectivity check.
     */
    private void submitBillDetails() {
        if (!collectAuthenticators(accountsLayout)) {
            return;
        }
        int networkcallreceiver = connectivity.getConnectivityStatus(context);
        if (networkcallreceiver == 0) {
            proceedByPaymentType();
        } else {
            DialogHelper.showAlert(serviceResultListener, uiHelper, themeColor, context, getString(com.altetix.cscb.cscb.R.string.netconnect), "INTERNET");
        }
    }

    /**
     * BILLPAY path: fetches the customer's bills. The listbills_MOB branch fills billersList and
     * sets step to second.
     */
    private void requestBillList() {
        DialogHelper.showProgressDialog(context);
        BillerDetails billerdetails = new BillerDetails();
        billerdetails.setCustomerNumber(customerNumber);
        billerdetails.setUserId(userId);
        billerdetails.setCustomerId(customerNumber);
        new BillerRequestTask(context, billerCallback,
                "https://bank.example/api/listbills_MOB",
                "listbills_MOB", billerdetails).execute(new String[0]);
    }

    /**
     * Reads the session JSON and re-encrypts its mobileNumber and token into preferences. It then
     * decrypts the mobile number back for the masked OTP text, fills irobjects from
     * openSavingAccounts, and starts the listing: cities for EDUCATION, otherwise billers by
     * category. Any exception, such as a missing key, ends the method silently and skips that
     * request.
     */
    public void loadAccounts() {
        String sessionData = AppPreferences.getSessionData(context);
        irobjects = new ArrayList<>();

        try {
            JSONObject sessionJSONData = new JSONObject(sessionData);
            CryptoHelper cryptoHelper = new CryptoHelper();

            // The key is built from the stored key part and a hash of the device id, the same
            // recipe used for each decrypt in onCreateView.
            String sessionid = cryptoHelper.encrypt(sessionJSONData.getString("mobileNumber"), CryptoHelper.buildKey(AppPreferences.getKeyPart(context), UiHelper.hash(UiHelper.getDeviceId(context))));
            AppPreferences.setMobileNumber(context, sessionid);

            String sessionid_token = cryptoHelper.encrypt(sessionJSONData.getString("token"), CryptoHelper.buildKey(AppPreferences.getKeyPart(context), UiHelper.hash(UiHelper.getDeviceId(context))));
            AppPreferences.setToken(context, sessionid_token);

            mobileNumber = cryptoHelper.decrypt(AppPreferences.getMobileNumber(context), CryptoHelper.buildKey(AppPreferences.getKeyPart(context), UiHelper.hash(UiHelper.getDeviceId(context))));

            showMaskedMobileNumber();

            JSONArray enum_Data = sessionJSONData.getJSONArray("openSavingAccounts");

            if (enum_Data.length() > 0) {

                // With exactly one account, it is selected at once and the form and submit button
                // are shown; with several, the user picks one from the dialog.
                if (enum_Data.length() == 1) {
                    selectedAccountIndex = 0;
                    String accountNoLogin = enum_Data.getJSONObject(0).getString("accountNumber").trim();
                    String balanceToGt = enum_Data.getJSONObject(0).getString("availableBalance").trim();
                    accountDescription = enum_Data.getJSONObject(0).getString("accountDescription").trim();
                    availableBalance = Double.parseDouble(balanceToGt);
                    accountNumberText.setText(accountNoLogin);
                    accountNumber = accountNoLogin;
                    accountsLayout.setVisibility(View.VISIBLE);
                    addSubmitButton.setVisibility(View.VISIBLE);
                }
                for (int eternal = 0; eternal < enum_Data.length(); eternal++) {
                    ItemRecord itemRecord = new ItemRecord();
                    JSONObject jsonObjectlogin = enum_Data.getJSONObject(eternal);

                    itemRecord.setAccountNumber(jsonObjectlogin.getString("accountNumber").trim());
                    itemRecord.setAccountDescription(jsonObjectlogin.optString("accountDescription").trim());
                    itemRecord.setAccountName(jsonObjectlogin.optString("accountDescription").trim());
                    itemRecord.setApprovedAmount(jsonObjectlogin.getString("approvedAmount").trim());
                    itemRecord.setCurrentBalance(jsonObjectlogin.getString("currentBalance").trim());
                    itemRecord.setAvailableBalance(jsonObjectlogin.getString("availableBalance").trim());
                    itemRecord.setAccountStatus(jsonObjectlogin.getString("accountStatus").trim());
                    itemRecord.setBranchCode(jsonObjectlogin.getString("branchCode").trim());
                    itemRecord.setProductCode(jsonObjectlogin.optString("productCode"));
                    itemRecord.setAccountTypeCode(jsonObjectlogin.optString("accountTypeCode"));
                    itemRecord.setTotalAmount(jsonObjectlogin.optString("totalAmount"));

                    String product = jsonObjectlogin.optString("accountStatus").trim();
                    String product_1 = jsonObjectlogin.optString("accountStatusType").trim();

                    // Only accounts whose status starts with open are offered. When productType is
                    // GSCB, accountStatusType must also be EOS, OWN or O&J.
                    if (product.toLowerCase().startsWith("open")) {

                        if (productType.equalsIgnoreCase("GSCB")) {

                            if (product_1.equalsIgnoreCase("EOS") || product_1.equalsIgnoreCase("OWN") || product_1.equalsIgnoreCase("O&J")) {
                                irobjects.add(itemRecord);
                            }
                        } else {
                            irobjects.add(itemRecord);
                        }
                    }
                }
            } else {
                // With no accounts, a single placeholder row with balance 0 is listed, so the
                // dialog still has an entry.
                ItemRecord irExtract = new ItemRecord();
                irExtract.setAccountNumber(getString(com.altetix.cscb.cscb.R.string.noaccountnumber));
                irExtract.setAvailableBalance("0");
                irobjects.add(irExtract);
            }
            if (serviceName.equalsIgnoreCase("EDUCATION")) {
                listTitleText.setVisibility(View.GONE);
                requestCities();
            } else
                requestBillersByCategory();
        } catch (Exception e) {
        }
    }

    /**
     * Sends the final payment, and the reply goes to billerCallback. requestId is requestTime
     * followed by the last two characters of customerNumber, so a number ending 57 gives
     * requestTime + "57". The transaction reference is requestId~requestDate~billerId. INSTAPAY
     * and INSTAPAYAMT send selectedBillId on the insta-pay request, BILLPAY on the bill-pay
     * request; ADHOC and any other type send requestJson on the ad-hoc request.
     */
    private void makePayment() {
        int validateflag = connectivity.getConnectivityStatus(context);

        if (validateflag == 0) {
            DialogHelper.showProgressDialog(context);
            uiHelper.hideKeyboard(context);
            requestTime = DateUtil.formatDateTimeByType("requestdate");
            requestDate = DateUtil.formatTimeOfDay("requestdate");
            String uniqueId = customerNumber;
            String uniquenum = uniqueId.substring(uniqueId.length() - 2);
            requestId = requestTime + uniquenum;
            // The fees and the total are recomputed from amountText and the stored fee fields just
            // before sending.
            bouConvFeeAmount = calcBouConvFee(bouConvFeeAmount, bouConvFeeType, amountText);
            couConvFeeAmount = calcCouConvFee(couConvFeeAmount, couConvFeeType, amountText);
            totalAmount = String.valueOf(Double.parseDouble(amountText) + Double.parseDouble(bouConvFeeAmount) + Double.parseDouble(couConvFeeAmount));
            BillerDetails prepare = new BillerDetails();

            prepare.setRequestTime(requestTime);
            prepare.setCustomerNumber(customerNumber);
            prepare.setUserId(userId);
            prepare.setCustomerId(customerNumber);
            prepare.setAccountNumber(accountNumber);
            prepare.setAdditionalInfo("");
            prepare.setValidationId(validationId);
            prepare.setRequestId(requestId);
            prepare.setPaymentAmount(amountText);
            prepare.setBillId("");
            prepare.setTransactionReference(requestId + "~" + requestDate + "~" + billerId);
            prepare.setCouConvFeeAmount(couConvFeeAmount);
            prepare.setBouConvFeeAmount(bouConvFeeAmount);
            prepare.setTotalAmount(totalAmount);
            prepare.setTransactionType("BillPayment");

            if (paymentType.equalsIgnoreCase("INSTAPAY")) {
                prepare.setBillId(selectedBillId);
                new BillerRequestTask(context, billerCallback,
                        "https://bank.example/api/makePaymentInstaPay_MOB",
                        "makePaymentInstaPay_MOB", prepare).execute(new String[0]);

            } else if (paymentType.equalsIgnoreCase("INSTAPAYAMT")) {
                prepare.setBillId(selectedBillId);
                new BillerRequestTask(context, billerCallback,
                        "https://bank.example/api/makePaymentInstaPay_MOB",
                        "makePaymentInstaPay_MOB", prepare).execute(new String[0]);

            } else if (paymentType.equalsIgnoreCase("ADHOC")) {
                requestJson = "{" + "\"billerid\": \"" + billerId + "\""
                        + ",\"authenticators\":  " + authenticatorsJson + "}";
                prepare.setRequestJson(requestJson);
                new BillerRequestTask(context, billerCallback,
                        "https://bank.example/api/makePaymentAdhocPay_MOB",
                        "makePaymentAdhocPay_MOB", prepare).execute(new String[0]);
            } else if (paymentType.equalsIgnoreCase("BILLPAY")) {
                prepare.setBillId(selectedBillId);

                new BillerRequestTask(context, billerCallback,
                        "https://bank.example/api/makePaymentBillPay_MOB",
                        "makePaymentBillPay_MOB", prepare).execute(new String[0]);

            } else {
                requestJson = "{" + "\"billerid\": \"" + billerId + "\""
                        + ",\"authenticators\":  " + authenticatorsJson + "}";
                prepare.setRequestJson(requestJson);
                new BillerRequestTask(context, billerCallback,
                        "https://bank.example/api/makePaymentAdhocPay_MOB",
                        "makePaymentAdhocPay_MOB", prepare).execute(new String[0]);
            }
        } else {
            DialogHelper.showAlert(serviceResultListener, uiHelper, themeColor, context, getString(com.altetix.cscb.cscb.R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Default listing for services other than EDUCATION; the reply fills statesList with rows that
     * use billerSelectListener.
     */
    private void requestBillersByCategory() {
        DialogHelper.showProgressDialog(context);
        BillerDetails billerdetails = new BillerDetails();
        billerdetails.setCustomerNumber(customerNumber);
        billerdetails.setUserId(userId);
        billerdetails.setBillerCategory(serviceName);
        new BillerRequestTask(context, billerCallback,
                "https://bank.example/api/retrieveAllBillerByCategory_MOB",
                "retrieveAllBillerByCategory_MOB", billerdetails).execute(new String[0]);
    }

    /**
     * Called after a TPIN reply confirms the customer, and again when resend is tapped. It
     * revalidates amountEdit, copies it into amountText and sets step to first, so back from the
     * OTP form leaves the fragment. The reply goes to the sendOTPServer_MOB branch.
     */
    private void sendOtp() {
        if (!InputValidator.validateAmount(amountEdit, context, coordinatorLayout)) {
            return;
        }
        step = "first";
        amountText = amountEdit.getText().toString().trim();
        int validateflag = connectivity.getConnectivityStatus(context);

        if (validateflag == 0) {
            RequestParams otpRequest = new RequestParams();

            otpRequest.setMobileNumber(mobileNumber);
            otpRequest.setAmount(amountText);

            otpEdit.setText("");

            otpRequest.setCustomerNumber(customerNumber);

            DialogHelper.showProgressDialog(context);
            otpRequest.setUserId(userId);
            otpRequest.setRequestTime(UiHelper.getCurrentTime());
            otpRequest.setOtpType("TRANSACTION");
            activeTask = new ServerRequestTask(context, paymentCallback, "https://bank.example/api/sendOTPServer_MOB",
                    "sendOTPServer_MOB", otpRequest);
            activeTask.execute(new String[0]);

        } else {
            DialogHelper.showAlert(serviceResultListener, uiHelper, themeColor, context, getString(com.altetix.cscb.cscb.R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Sends requestJson and amountText for server-side validation; the reply reaches
     * handleValidationResponse through billerCallback.
     */
    private void requestBillValidation(String signObject) {
        DialogHelper.showProgressDialog(context);
        BillerDetails billerdetails = new BillerDetails();
        billerdetails.setCustomerNumber(customerNumber);
        billerdetails.setUserId(userId);
        billerdetails.setCustomerId(customerNumber);
        billerdetails.setPaymentAmount(amountText);
        billerdetails.setRequestJson(signObject);
        new BillerRequestTask(context, billerCallback,
                "https://bank.example/api/validateBillPayment_MOB",
                "validateBillPayment_MOB", billerdetails).execute(new String[0]);
    }

    /**
     * Sends the typed OTP together with otpRequestTime from the send reply. Once otpAttempts
     * reaches 3, it shows the OTP alert instead, which makes the result listener leave the
     * fragment. Empty input and input shorter than 6 characters are rejected locally and do not
     * count as attempts.
     */
    private void verifyOtp() {
        int validateflag = connectivity.getConnectivityStatus(context);

        if (validateflag == 0) {
            if (otpAttempts < 3) {
                otpInput = otpEdit.getText().toString().trim();
                if (otpInput.isEmpty()) {
                    InputValidator.focusField(otpEdit, context);
                    otpEdit.setError(getString(com.altetix.cscb.cscb.R.string.err_msg_otp));
                } else if (otpInput.length() < 6) {
                    InputValidator.focusField(otpEdit, context);
                    otpEdit.setError(getString(com.altetix.cscb.cscb.R.string.err_msg_otpdigit));
                } else {
                    RequestParams otpRequest = new RequestParams();

                    otpRequest.setMobileNumber(mobileNumber);

                    otpRequest.setCustomerNumber(customerNumber);

                    DialogHelper.showProgressDialog(context);
                    otpRequest.setOtp(otpInput);
                    otpRequest.setOtpType("TRANSACTION");
                    otpRequest.setUserId(userId);
                    otpRequest.setRequestTime(otpRequestTime);
                    activeTask = new ServerRequestTask(context, paymentCallback, "https://bank.example/api/verifyOTP_MOB",
                            "verifyOTP_MOB", otpRequest);
                    activeTask.execute(new String[0]);
                }
            } else {
                DialogHelper.showAlert(serviceResultListener, uiHelper, themeColor, context,
                        getString(com.altetix.cscb.cscb.R.string.err_otp_attemt), "OTP");
            }
        } else {
            DialogHelper.showAlert(serviceResultListener, uiHelper, themeColor, context, getString(com.altetix.cscb.cscb.R.string.netconnect), "INTERNET");
        }
    }

    /**
     * With both error_code and error_type present, the message is shown as FAIL. Otherwise
     * validationid and billerid are stored, and each billlist entry is copied into the shared bill
     * fields and a BillerDetails, so the fields end with the last bill's values. More than one
     * bill shows a pick list; one or none takes billAmount as the amount. Any exception is
     * swallowed.
     */
    private void handleValidationResponse(String response) {
        try {
            JSONObject validationJson = new JSONObject(response);
            if (validationJson.has("error_code") && validationJson.has("error_type")) {
                DialogHelper.showAlert(serviceResultListener, uiHelper, themeColor, context, validationJson.getString("message"), "FAIL");
            } else {
                step = "second";
                validationId = validationJson.getString("validationid");
                validatedBillerId = validationJson.getString("billerid");
                ArrayList<BillerDetails> bills = new ArrayList<>();
                if (validationJson.has("billlist")) {
                    JSONArray billArray = validationJson.optJSONArray("billlist");
                    if (billArray.length() > 0) {
                        for (int i = 0; i < billArray.length(); i++) {
                            JSONObject billJson = billArray.getJSONObject(i);
                            BillerDetails bill = new BillerDetails();
                            billId = billJson.optString("billid");
                            billNumber = billJson.optString("billnumber");
                            billStatus = billJson.optString("billstatus");
                            billAmount = billJson.optString("billamount");
                            billDate = billJson.optString("billdate");
                            billDueDate = billJson.optString("billduedate");
                            customerName = billJson.optString("customer_name");
                            billPeriod = billJson.optString("billperiod");
                            if (billJson.has("early_billamount")) {
                                earlyBillDiscount = billJson.optString("early_billdiscount");
                                latePaymentCharges = billJson.optString("late_payment_charges");
                                earlyBillAmount = billJson.optString("early_billamount");
                                latePaymentAmount = billJson.optString("late_payment_amount");
                                earlyBillDueDate = billJson.optString("early_billduedate");
                                String baseAmount = billJson.optString("billamount");
                                DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                String today = format.format(new Date());
                                // Both dates are rewritten from dd-MM-yyyy to yyyy-MM-dd, so the
                                // string comparisons below order them by date.
                                billDueDate = format.format(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).parse(billDueDate));
                                earlyBillDueDate = format.format(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).parse(earlyBillDueDate));
                                // Early amount up to the early due date, base amount up to the due date, late amount after it
                                if (today.compareTo(billDueDate) <= 0) {
                                    if (today.compareTo(billDueDate) < 0) {
                                        if (today.compareTo(earlyBillDueDate) <= 0) {
                                            billAmount = earlyBillAmount;
                                        } else {
                                            billAmount = baseAmount;
                                        }
                                    } else if (today.compareTo(billDueDate) == 0) {
                                        billAmount = baseAmount;
                                    }
                                } else {
                                    billAmount = latePaymentAmount;
                                }
                            }
                            // Label and value pairs become extra rows. The container is cleared
                            // for each bill, so only the last bill's details stay visible.
                            if (billJson.has("additional_details")) {
                                JSONArray detailsArray = billJson.getJSONArray("additional_details");
                                billerDetailsText.setVisibility(View.VISIBLE);
                                additionalDetailsLayout.setVisibility(View.VISIBLE);
                                additionalDetailsLayout.removeAllViews();
                                if (detailsArray.length() > 0) {
                                    for (int j = 0; j < detailsArray.length(); j++) {
                                        JSONObject detailJson = detailsArray.getJSONObject(j);
                                        String label = detailJson.getString("label");
                                        String value = detailJson.getString("value");
                                        View paramView = View.inflate(context,
                                                com.altetix.cscb.cscb.R.layout.frag_bdeskviewbiller_param, null);
                                        TextView paramName = paramView.findViewById(com.altetix.cscb.cscb.R.id.textparamname);
                                        TextView paramValue = paramView.findViewById(com.altetix.cscb.cscb.R.id.textparamvalue);
                                        paramName.setText(label.trim());
                                        paramValue.setText(value.trim());
                                        additionalDetailsLayout.addView(paramView);
                                    }
                                }
                            }
                            bill.setPayAfterDueDate(payAfterDueDate);
                            bill.setPartialPayAmount(partialPayAmount);
                            bill.setEarlyBillDiscount(earlyBillDiscount);
                            bill.setLatePaymentCharges(latePaymentCharges);
                            bill.setEarlyBillAmount(earlyBillAmount);
                            bill.setLatePaymentAmount(latePaymentAmount);
                            bill.setEarlyBillDueDate(earlyBillDueDate);
                            bill.setBillId(billId);
                            bill.setBillerId(validatedBillerId);
                            bill.setNetBillAmount(billAmount);
                            bill.setBillDate(billDate);
                            bill.setBillDueDate(billDueDate);
                            bill.setBillAmount(billAmount);
                            bill.setBillStatus(billStatus);
                            bill.setJson(billJson.toString());
                            bill.setBillPeriod(billPeriod);
                            bill.setPartialPay(partialPay);
                            bill.setBillNumber(billJson.optString("billnumber"));
                            bills.add(bill);
                        }
                    }
                }
                // With a single bill there is no list. amountText takes billAmount, which may
                // already be the early or late amount chosen above.
                if (bills.size() > 1) {
                    servicesLayout.setVisibility(View.GONE);
                    billPaymentLayout.setVisibility(View.VISIBLE);
                    billListLayout.setVisibility(View.GONE);
                    confirmBillLayout.setVisibility(View.GONE);
                    billDetailsLayout.setVisibility(View.GONE);
                    validateConfirmLayout.setVisibility(View.VISIBLE);
                    ValidatedBillAdapter validatedBillAdapter = new ValidatedBillAdapter(bills, billerSelectListener);
                    validateBillersList.setAdapter(validatedBillAdapter);
                    LinearLayoutManager manager = new LinearLayoutManager(context);
                    validateBillersList.setLayoutManager(manager);
                    validateBillersList.setHasFixedSize(true);
                } else {
                    amountText = billAmount;
                    showBillDetailsView();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Routes every click wired in onCreateView. The eye icons swap which icon is shown and switch
     * the OTP or TPIN field between visible and masked number input. Back and cancel share
     * handleBack, and home finishes the host activity.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case com.altetix.cscb.cscb.R.id.otp_eyehide:
                otpEyeHideIcon.setVisibility(View.GONE);
                otpEyeShowIcon.setVisibility(View.VISIBLE);
                otpEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;

            case com.altetix.cscb.cscb.R.id.otp_eyeshow:
                otpEyeHideIcon.setVisibility(View.VISIBLE);
                otpEyeShowIcon.setVisibility(View.GONE);
                otpEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            case com.altetix.cscb.cscb.R.id.tpin_eyehide:
                tpinEyeHideIcon.setVisibility(View.GONE);
                tpinEyeShowIcon.setVisibility(View.VISIBLE);
                tpinEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;

            case com.altetix.cscb.cscb.R.id.tpin_eyeshow:
                tpinEyeHideIcon.setVisibility(View.VISIBLE);
                tpinEyeShowIcon.setVisibility(View.GONE);
                tpinEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            // Cancelling the OTP stops the countdown and pops the fragment.
            case com.altetix.cscb.cscb.R.id.btn_otpcancel:
                if (otpTimer != null)
                    otpTimer.cancel();
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case com.altetix.cscb.cscb.R.id.tpin_btn_submit:
                submitTpin();
                break;
            // Resend hides the resend link and calls sendOtp, which checks the amount field again
            // before sending.
            case com.altetix.cscb.cscb.R.id.text_resendotp:
                resendOtpLayout.setVisibility(View.GONE);
                sendOtp();
                break;
            case com.altetix.cscb.cscb.R.id.btn_otp_register:
                verifyOtp();
                break;
            case com.altetix.cscb.cscb.R.id.btn_confirm:
                validatePaymentAmount();
                break;
            // Opens the account picker with the current index, which is -1 before any choice.
            case com.altetix.cscb.cscb.R.id.rlay_debitacc_new:
                DialogHelper.showAccountDialog(irobjects, context,
                        com.altetix.cscb.cscb.R.layout.alert_debit_account_details, accountSelectListener, selectedAccountIndex);
                break;
            case com.altetix.cscb.cscb.R.id.btn_add_submit:
                submitBillDetails();
                break;
            case com.altetix.cscb.cscb.R.id.img_back:
            case com.altetix.cscb.cscb.R.id.btn_cancel:
                handleBack();
                break;
            case com.altetix.cscb.cscb.R.id.img_home:
                getActivity().finish();
                break;
            case com.altetix.cscb.cscb.R.id.img_clear_edt:
                uiHelper.hideKeyboard(context);
                searchEdit.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Records the text of the last item chosen in any authenticator spinner; collectAuthenticators
     * reads the selection of each spinner directly.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view,
                               int position, long id) {
        selectedSpinnerValue = adapterView.getItemAtPosition(position)
                .toString();
    }

    /**
     * Returns false, so no popup menu item is handled here.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    @Override
    public void onNothingSelected(AdapterView<?> paramAdapterView) {
    }

    /**
     * The OTP receiver is registered only while the fragment is resumed, so broadcast codes fill
     * otpEdit only in that window.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (otpReceiver != null)
            LocalBroadcastManager.getInstance(context).unregisterReceiver(otpReceiver);
    }

    @Override
    public void onResume() {
        LocalBroadcastManager.getInstance(context).registerReceiver(otpReceiver, new IntentFilter(
                "otp"));
        super.onResume();
    }

    /**
     * Inflates the layout, creates the helpers and reads serviceName from str_servicename with
     * underscores turned into spaces, so MOBILE_POSTPAID becomes MOBILE POSTPAID. It then
     * registers the connectivity receiver, binds the views, decrypts the stored identifiers,
     * themes the screen and wires the clicks. Finally it calls loadAccounts, which starts the
     * first request. A non-null bundle without str_servicename throws NullPointerException.
     */
    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        View view = paramLayoutInflater.inflate(com.altetix.cscb.cscb.R.layout.frag_bdeskbillrecharge, paramViewGroup, false);

        this.uiHelper = new UiHelper();
        this.imageLoader = new BankLogoHelper();
        this.connectivity = new NetworkChecker();
        this.fragmentNavigator = new FragmentNavigator2();

        AppPreferences.initialize(context);
        themeColor = AppPreferences.getThemeColor(context);
        Bundle args = this.getArguments();
        if (args != null) {
            serviceName = args.getString("str_servicename").replace("_", " ");
        } else
            serviceName = "";

        this.step = "first";
        IntentFilter connectionIntent = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        // Registered on the attached context; onDestroy unregisters it.
        context.registerReceiver(connectivityReceiver, connectionIntent);

        accountsLayout = view.findViewById(com.altetix.cscb.cscb.R.id.lay1);
        servicesLayout = view.findViewById(com.altetix.cscb.cscb.R.id.rlay_services);
        billPaymentLayout = view.findViewById(com.altetix.cscb.cscb.R.id.rlay_billpayment);
        addSubmitButton = view.findViewById(com.altetix.cscb.cscb.R.id.btn_add_submit);
        this.billDetailsLayout = view.findViewById(com.altetix.cscb.cscb.R.id.rlay_billdetails);
        this.otpRegisterLayout = view.findViewById(com.altetix.cscb.cscb.R.id.llay_otpregister);
        this.otpDescriptionText = view.findViewById(com.altetix.cscb.cscb.R.id.text_otp_descrption);
        otpRegisterButton = view.findViewById(com.altetix.cscb.cscb.R.id.btn_otp_register);
        Button cancelOtpButton = view.findViewById(com.altetix.cscb.cscb.R.id.btn_otpcancel);
        otpEdit = view.findViewById(com.altetix.cscb.cscb.R.id.edit_otp);
        TextView resendOtpTextValue = view.findViewById(com.altetix.cscb.cscb.R.id.text_resendotp);
        this.resendOtpLayout = view.findViewById(com.altetix.cscb.cscb.R.id.llay_resend_otp);
        RelativeLayout headerLayout = view.findViewById(com.altetix.cscb.cscb.R.id.rlay_header);
        this.headerText = view.findViewById(com.altetix.cscb.cscb.R.id.text_header);
        RelativeLayout btnRlayServices = view.findViewById(com.altetix.cscb.cscb.R.id.img_back);
        RelativeLayout imgHome = view.findViewById(com.altetix.cscb.cscb.R.id.img_home);
        statesList = view.findViewById(com.altetix.cscb.cscb.R.id.recycler_list_states);
        this.searchEdit = view.findViewById(com.altetix.cscb.cscb.R.id.edt_search_contact);
        ImageView clearEdt = view.findViewById(com.altetix.cscb.cscb.R.id.img_clear_edt);
        this.amountEdit = view.findViewById(com.altetix.cscb.cscb.R.id.edit_amount);
        coordinatorLayout = view.findViewById(com.altetix.cscb.cscb.R.id.coordinatorLayout);
        confirmBillLayout = view.findViewById(com.altetix.cscb.cscb.R.id.rlay_confirm_billrecharge);
        validateConfirmLayout = view.findViewById(com.altetix.cscb.cscb.R.id.rlay_validateconfirm_billrecharge);
        Button confirmButton = view.findViewById(com.altetix.cscb.cscb.R.id.btn_confirm);
        bbpsIcon = view.findViewById(com.altetix.cscb.cscb.R.id.img_isbbps);
        this.amountAdhocLayout = view.findViewById(com.altetix.cscb.cscb.R.id.rlay_amt_adhc);
        this.adhocAmountEdit = view.findViewById(com.altetix.cscb.cscb.R.id.edit_amount_adhoc);
        validateBillersList = view.findViewById(com.altetix.cscb.cscb.R.id.recycler_list_validatebillers);
        bbpsIcon1 = view.findViewById(com.altetix.cscb.cscb.R.id.img_isbbps1);
        bouConvFeeRow = view.findViewById(com.altetix.cscb.cscb.R.id.table_bou_conv_fee);
        couConvFeeRow = view.findViewById(com.altetix.cscb.cscb.R.id.table_cou_conv_fee);
        billNumberRow = view.findViewById(com.altetix.cscb.cscb.R.id.table_bill_number);
        totalAmountRow = view.findViewById(com.altetix.cscb.cscb.R.id.table_bill_total_amount);
        totalAmountText = view.findViewById(com.altetix.cscb.cscb.R.id.text_bill_total_amount);
        billNumberText = view.findViewById(com.altetix.cscb.cscb.R.id.text_bill_number);
        this.homeIcon = view.findViewById(com.altetix.cscb.cscb.R.id.img_home_icon);
        this.bbpsHomeIcon = view.findViewById(com.altetix.cscb.cscb.R.id.bbpsimg_home_icon);
        imageLoader.loadLogos("CSCB",
                bbpsHomeIcon, context, homeIcon, bbpsIcon1);

        billerRemarksText = view.findViewById(com.altetix.cscb.cscb.R.id.billerRemarks);
        billerDetailsText = view.findViewById(com.altetix.cscb.cscb.R.id.billerdetails);
        additionalDetailsLayout = view.findViewById(com.altetix.cscb.cscb.R.id.layadditional);

        billersList = view.findViewById(com.altetix.cscb.cscb.R.id.recycler_list_billers);
        billListLayout = view.findViewById(com.altetix.cscb.cscb.R.id.rlay_listbills);
        billStatusRow = view.findViewById(com.altetix.cscb.cscb.R.id.table_billstatus);
        billStatusText = view.findViewById(com.altetix.cscb.cscb.R.id.text_billstatus);
        billIdRow = view.findViewById(com.altetix.cscb.cscb.R.id.table_billID);
        billIdText = view.findViewById(com.altetix.cscb.cscb.R.id.text_billID);

        billerNameText = view.findViewById(com.altetix.cscb.cscb.R.id.text_billername);
        billerIdRow = view.findViewById(com.altetix.cscb.cscb.R.id.table_billerid);
        billerIdText = view.findViewById(com.altetix.cscb.cscb.R.id.text_billerid);
        fluctuatingStatusText = view.findViewById(com.altetix.cscb.cscb.R.id.text_biller_fluctuating_status_bill_payment);
        validationIdRow = view.findViewById(com.altetix.cscb.cscb.R.id.table_validationid);
        validationIdText = view.findViewById(com.altetix.cscb.cscb.R.id.text_validationid);
        billDateRow = view.findViewById(com.altetix.cscb.cscb.R.id.table_billdate);
        billDateText = view.findViewById(com.altetix.cscb.cscb.R.id.text_billdate);
        billDueDateRow = view.findViewById(com.altetix.cscb.cscb.R.id.table_billduedate);
        billDueDateText = view.findViewById(com.altetix.cscb.cscb.R.id.text_billduedate);
        billPeriodRow = view.findViewById(com.altetix.cscb.cscb.R.id.table_billperiod);
        billPeriodText = view.findViewById(com.altetix.cscb.cscb.R.id.text_billperiod);
        customerNameRow = view.findViewById(com.altetix.cscb.cscb.R.id.table_customer_name);
        customerNameText = view.findViewById(com.altetix.cscb.cscb.R.id.text_customer_name);
        bouConvFeeText = view.findViewById(com.altetix.cscb.cscb.R.id.text_bou_conv_fee);
        couConvFeeText = view.findViewById(com.altetix.cscb.cscb.R.id.text_cou_conv_fee);
        earlyBillDueDateRow = view.findViewById(com.altetix.cscb.cscb.R.id.table_early_billduedate);
        earlyBillDueDateText = view.findViewById(com.altetix.cscb.cscb.R.id.text_early_billduedate);
        earlyBillDiscountRow = view.findViewById(com.altetix.cscb.cscb.R.id.table_early_billdiscount);
        earlyBillDiscountText = view.findViewById(com.altetix.cscb.cscb.R.id.text_early_billdiscount);
        earlyBillAmountRow = view.findViewById(com.altetix.cscb.cscb.R.id.table_early_billamount);
        earlyBillAmountText = view.findViewById(com.altetix.cscb.cscb.R.id.text_early_billamount);
        cancelButton = view.findViewById(com.altetix.cscb.cscb.R.id.btn_cancel);
        latePaymentAmountRow = view.findViewById(com.altetix.cscb.cscb.R.id.table_late_payment_amount);
        latePaymentAmountText = view.findViewById(com.altetix.cscb.cscb.R.id.text_late_payment_amount);
        latePaymentChargesRow = view.findViewById(com.altetix.cscb.cscb.R.id.table_late_payment_charges);
        latePaymentChargesText = view.findViewById(com.altetix.cscb.cscb.R.id.text_late_payment_charges);
        this.accountNumberText = view.findViewById(com.altetix.cscb.cscb.R.id.text_display);

        otpEyeShowIcon = view.findViewById(com.altetix.cscb.cscb.R.id.otp_eyeshow);
        otpEyeHideIcon = view.findViewById(com.altetix.cscb.cscb.R.id.otp_eyehide);
        timerText = view.findViewById(com.altetix.cscb.cscb.R.id.timer);

        tpinEyeShowIcon = view.findViewById(com.altetix.cscb.cscb.R.id.tpin_eyeshow);
        tpinEyeHideIcon = view.findViewById(com.altetix.cscb.cscb.R.id.tpin_eyehide);
        tpinLayout = view.findViewById(com.altetix.cscb.cscb.R.id.llay_tpin);
        tpinEdit = view.findViewById(com.altetix.cscb.cscb.R.id.edit_profile_password);
        tpinSubmitButton = view.findViewById(com.altetix.cscb.cscb.R.id.tpin_btn_submit);
        RelativeLayout rlayDebitaccountNew = view.findViewById(com.altetix.cscb.cscb.R.id.rlay_debitacc_new);

        this.listTitleText = view.findViewById(com.altetix.cscb.cscb.R.id.textlistservice);
        noDataText = view.findViewById(com.altetix.cscb.cscb.R.id.txt_no_data_found);

        CryptoHelper cryptoHelper = new CryptoHelper();
        try {
            // Any decryption failure is ignored, leaving the remaining fields in this block null.
            productType = cryptoHelper.decrypt(AppPreferences.getBankCode(context), CryptoHelper.buildKey(AppPreferences.getKeyPart(context), UiHelper.hash(UiHelper.getDeviceId(context))));
            customerNumber = cryptoHelper.decrypt(AppPreferences.getCustomerNumber(context), CryptoHelper.buildKey(AppPreferences.getKeyPart(context), UiHelper.hash(UiHelper.getDeviceId(context))));
            userReference = cryptoHelper.decrypt(AppPreferences.getUserReference(context), CryptoHelper.buildKey(AppPreferences.getKeyPart(context), UiHelper.hash(UiHelper.getDeviceId(context))));
            userId = cryptoHelper.decrypt(AppPreferences.getUserId(context), CryptoHelper.buildKey(AppPreferences.getKeyPart(context), UiHelper.hash(UiHelper.getDeviceId(context))));
        } catch (Exception e) {
        }

        // FASTAG gets its own title and every other service gets the bill-payments title;
        // onBillerSelected later replaces the header with the biller name.
        if (serviceName.equalsIgnoreCase("FASTAG")) {
            this.headerText.setText(getString(com.altetix.cscb.cscb.R.string.fas_tag_recharge));
        } else {
            this.headerText.setText(getString(com.altetix.cscb.cscb.R.string.billpayments));
        }

        uiHelper.applyButtonColor(addSubmitButton, themeColor);
        uiHelper.applyButtonColor(otpRegisterButton, themeColor);
        uiHelper.applyButtonColor(confirmButton, themeColor);
        uiHelper.applyButtonColor(tpinSubmitButton, themeColor);

        InputValidator.applyAmountFilter(amountEdit);
        InputValidator.applyAmountFilter(adhocAmountEdit);

        uiHelper.applyStatusBarColor(context, themeColor);
        headerLayout.setBackgroundColor(Color.parseColor(themeColor));

        resendOtpTextValue.setTextColor(Color.parseColor(themeColor));

        cancelButton.setOnClickListener(this);
        btnRlayServices.setOnClickListener(this);
        addSubmitButton.setOnClickListener(this);
        otpRegisterButton.setOnClickListener(this);
        cancelOtpButton.setOnClickListener(this);
        imgHome.setOnClickListener(this);
        resendOtpTextValue.setOnClickListener(this);
        clearEdt.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        rlayDebitaccountNew.setOnClickListener(this);
        otpEyeShowIcon.setOnClickListener(this);
        otpEyeHideIcon.setOnClickListener(this);

        tpinEyeShowIcon.setOnClickListener(this);
        tpinEyeHideIcon.setOnClickListener(this);
        tpinSubmitButton.setOnClickListener(this);
        // Called after every view is bound and every listener is set, because it writes to
        // accountNumberText and starts a request whose reply fills statesList.
        loadAccounts();

        // Toggles the clear icon and filters billerList on every change, including the setText("")
        // calls from the clear icon and the city-service branch.
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() > 0) {
                    clearEdt.setVisibility(View.VISIBLE);
                } else {
                    clearEdt.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                filterBillers(s.toString());
            }
        });

        // Decrypts the stored mobile number again and refreshes the masked OTP text, whether or
        // not loadAccounts finished.
        if (AppPreferences.getMobileNumber(context) != null && !AppPreferences.getMobileNumber(context).isEmpty()) {
            try {
                mobileNumber = cryptoHelper.decrypt(AppPreferences.getMobileNumber(context), CryptoHelper.buildKey(AppPreferences.getKeyPart(context), UiHelper.hash(UiHelper.getDeviceId(context))));
            } catch (Exception e) {
            }
            showMaskedMobileNumber();
        }

        return view;
    }

}
