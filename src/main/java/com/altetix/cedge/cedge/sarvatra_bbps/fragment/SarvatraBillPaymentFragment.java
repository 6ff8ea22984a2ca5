package com.altetix.cedge.cedge.sarvatra_bbps.fragment;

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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.reflect.TypeToken;
import com.altetix.cedge.cedge.activity.HomeMainActivity;
import com.altetix.cscb.cscb.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BillPaymentRequest;
import unnamed.BankLogoHelper;
import unnamed.AccountSelectListener;
import unnamed.InputValidator;
import unnamed.FragmentNavigator2;
import unnamed.SarvatraBillerAdapter;
import unnamed.CustomerInfo;
import unnamed.StringCallback;
import unnamed.NetworkChecker;
import unnamed.SarvatraTask;
import unnamed.RequestParams;
import unnamed.PaymentDetails;
import unnamed.PaymentReceiptFragment;
import unnamed.ServerRequestTask;
import unnamed.StateListener;
import unnamed.ItemRecord;
import unnamed.DialogHelper;
import unnamed.BillerRequest;
import unnamed.ApiResponseListener;
import unnamed.CryptoHelper;
import unnamed.AppPreferences;
import unnamed.ResponseListener;
import unnamed.DeviceInfo;
import unnamed.DateUtil;
import com.google.gson.Gson;
import unnamed.UiHelper;

public class SarvatraBillPaymentFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, PopupMenu.OnMenuItemClickListener {

    private Context context;
    private UiHelper uiHelper;
    BankLogoHelper bankLogoHelper;
    private NetworkChecker connectivityChecker;
    private FragmentNavigator2 screenLauncher;
    private ServerRequestTask currentRequest;

    private String themeColor;
    private String action;
    private String billerLogo;
    private String secondaryCode;
    private String paramsJson;
    private String otpValue;
    private String otpRequestTime;
    private String customerNumber;
    String selectedBillerId;
    private String requestId;
    private String accountNumber;
    private String mobileNumber;
    private String responseJson;
    private String bankCode;
    private String otpCode;
    private String serviceName;
    private String channelId;
    private String bbpsFlag;
    private String accountDescription;
    private String billerName;
    private String billerDetailsJson;
    String minAmount;
    String maxAmount;
    String flowStep;
    private String requestTime;
    private String selectedSpinnerValue;
    private String requestDate;
    private String convFee;
    private double availableBalance;
    private boolean optionalPayment;
    Map<String, String> billerParams;
    private ArrayList<ItemRecord> accountList;
    private ArrayList<BillerRequest> billerList;

    private RelativeLayout billDetailsLayout;
    private RelativeLayout billListLayout;
    private RelativeLayout adhocAmountLayout;
    private RelativeLayout confirmBillLayout;
    private RelativeLayout servicesLayout;
    private RelativeLayout billPaymentLayout;
    RelativeLayout validateConfirmLayout;
    LinearLayout additionalInfoLayout;
    private LinearLayout tpinLayout;
    private LinearLayout otpRegisterLayout;
    private LinearLayout resendOtpLayout;
    private LinearLayout paramsLayout;
    RecyclerView validateBillersList;
    private RecyclerView billersList;
    private RecyclerView statesList;
    private SarvatraBillerAdapter listAdapter;
    private CoordinatorLayout coordinatorLayout;

    TextView timerText;
    TextView serviceListTitle;
    TextView noDataText;
    TextView accountNumberText;
    private TextView otpDescriptionText;
    private TextView headerText;
    private TextView billerNameText;
    private TextView latePaymentChargesText;
    private TextView latePaymentAmountText;
    private TextView earlyBillAmountText;
    private TextView earlyBillDiscountText;
    private TextView earlyBillDueDateText;
    private TextView bouConvFeeText;
    private TextView couConvFeeText;
    private TextView billPeriodText;
    private TextView customerNameText;
    private TextView billerIdText;
    private TextView validationIdText;
    private TextView billDateText;
    private TextView billDueDateText;
    private TextView fluctuatingStatusText;
    private TextView billerDetailsText;
    private TextView billerRemarksText;
    private TextView billStatusText;
    private TextView billIdText;

    private TableRow latePaymentChargesRow;
    private TableRow latePaymentAmountRow;
    private TableRow earlyBillAmountRow;
    private TableRow earlyBillDiscountRow;
    private TableRow earlyBillDueDateRow;
    private TableRow customerNameRow;
    private TableRow billPeriodRow;
    private TableRow billerIdRow;
    private TableRow validationIdRow;
    private TableRow billDateRow;
    private TableRow billDueDateRow;
    private TableRow bouConvFeeRow;
    private TableRow couConvFeeRow;
    private TableRow billNumberRow;
    private TableRow totalAmountRow;
    private TableRow billStatusRow;
    private TableRow billIdRow;

    ImageView otpEyeHide;
    ImageView otpEyeShow;
    private ImageView tpinEyeShow;
    private ImageView tpinEyeHide;
    private ImageView bbpsIcon1;
    private ImageView bbpsIcon;
    private ImageView homeIcon;
    private ImageView bbpsHomeIcon;

    private EditText tpinField;
    private EditText adhocAmountField;
    private EditText amountField;
    private EditText otpField;
    private EditText searchField;

    private Button tpinSubmitButton;
    private Button cancelButton;
    private Button otpRegisterButton;
    Button submitButton;

    private String validationId = "";
    private String amountInPaise = "";
    private String billerNote = "";
    private int otpAttempts = 0;
    private String billerCode = "";
    CountDownTimer otpTimer = null;
    private String earlyBillDiscount = "";
    private String latePaymentCharges = "";
    private String earlyBillAmount = "";
    private String latePaymentAmount = "";
    private String earlyBillDueDate = "";
    private String billId = "";
    private String billStatus = "";
    private String lastValue = "";
    private String lastValueText = "";
    private String otpStatus = "";
    private String defaultNotAvailable = "NA";
    private String billPeriod = "";
    private int selectedAccountIndex = -1;
    private String additionalName = "";
    private String additionalValue = "";
    private String billAmount = "";
    private String dueDate = "";
    private String billDate = "";
    private String customerName = "";
    private String tagName = "";
    private String tagValue = "";
    private String bbpsTranlogId = "";
    private String billerStatusNote = "";
    private String billerDescription = "";
    private String pendingDetailText = "";
    private String txnRefKey = "";
    private String paymentMode = "";
    private String pendingNoteText = "";
    private String pendingLabelText = "";
    private String adhocAcceptance = "";
    private String billValidationSupport = "";
    private String fetchRequirement = "";
    private String amountExactness = "";
    private String cuCode = "";
    private String fetchBillAllowed = "";
    private String quickPayAllowed = "";
    private String validateBillAllowed = "";
    boolean isValidateMode = false;

    private final AccountSelectListener accountSelectListener = new AccountSelectListener() {

        @Override
        public void onAccountSelected(RequestParams fundTransferRequest) {
            DialogHelper.dismissAlertDialog();
            selectedAccountIndex = Integer.parseInt(fundTransferRequest.getAccountIndex());
            String balance = fundTransferRequest.getBalance().trim();
            accountDescription = fundTransferRequest.getDescription();
            availableBalance = Double.parseDouble(balance);
            accountNumberText.setText(fundTransferRequest.getAccountNumber());
            accountNumber = fundTransferRequest.getAccountNumber();
            paramsLayout.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAccountUnselected(RequestParams fundTransferRequest) {
        }
    };
    private final StringCallback alertListener = new StringCallback() {

        @Override
        public void accept(String from) {
            if (from.equalsIgnoreCase("INTERNET") || from.equalsIgnoreCase("FAIL"))
                return;
            if (from.equalsIgnoreCase("SUCCESS_POSTPAID_RECHARGE") || from.equalsIgnoreCase("SUCCESS_CREDIT")) {
                getActivity().getSupportFragmentManager().popBackStack();
                Intent intent = new Intent(context, HomeMainActivity.class);
                startActivity(intent);
            } else {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    };
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            ConnectivityManager connmanager = (ConnectivityManager) arg0.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = connmanager.getActiveNetworkInfo();
            boolean isConnected = mNetworkInfo != null && mNetworkInfo.isConnected();
            if (isConnected) {
                DialogHelper.dismissAlertDialog();
            } else {
                DialogHelper.showResponseWithBankError(alertListener, uiHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
            }
        }
    };
    private final StateListener billerSelectListener = new StateListener() {

        @Override
        public void onStarted(BillerRequest account) {
            DialogHelper.dismissAlertDialog();
            uiHelper.hideKeyboard(context);
            selectedBillerId = account.getId();
            fetchBillerList();
        }

        @Override
        public void onStopped(BillerRequest account) {
        }
    };
    private final StateListener validateListener = new StateListener() {

        @Override
        public void onStarted(BillerRequest account) {
            DialogHelper.dismissAlertDialog();
            uiHelper.hideKeyboard(context);

            billPaymentLayout.setVisibility(View.VISIBLE);
            servicesLayout.setVisibility(View.GONE);
            billDetailsLayout.setVisibility(View.VISIBLE);
            confirmBillLayout.setVisibility(View.GONE);
            billListLayout.setVisibility(View.GONE);
            otpRegisterLayout.setVisibility(View.GONE);
            billerCode = account.getBillerCode();

            billerName = account.getName();
            headerText.setText(billerName);
            bbpsIcon.setVisibility(View.VISIBLE);
            bankLogoHelper.showBharatConnectTriple(
                    "CSCB",
                    bbpsHomeIcon,
                    context,
                    homeIcon,
                    bbpsIcon
            );

            minAmount = account.getMinLimit();
            maxAmount = account.getMaxLimit();
            billerDetailsJson = account.getBillerJson();
            BillerRequest billerDetailsRes = new BillerRequest();

            convFee = billerDetailsRes.getConvenienceFee();

            populateBillerParams(paramsLayout);

            try {
                JSONObject jsonObject = new JSONObject(billerDetailsJson);
                billValidationSupport = jsonObject.optString("supportBillValidation");
                fetchRequirement = jsonObject.optString("fetchRequirement");
                amountExactness = jsonObject.optString("paymentAmountExactness");
                cuCode = jsonObject.optString("cu");
                fetchBillAllowed = jsonObject.optString("fetchBillAllowed");
                quickPayAllowed = jsonObject.optString("quickPayAllowed");
                validateBillAllowed = jsonObject.optString("validateBillAllowed");
                adhocAcceptance = jsonObject.optString("blrAcceptsAdhoc");

                if (fetchRequirement.equalsIgnoreCase("MANDATORY")) {
                    optionalPayment = false;
                } else if (fetchRequirement.equalsIgnoreCase("OPTIONAL") || fetchRequirement.equalsIgnoreCase("NOT_SUPPORTED")) {
                    optionalPayment = true;
                }

                if (fetchRequirement.equalsIgnoreCase("MANDATORY")) {
                    action = "Fetch_Bill";
                } else if (fetchRequirement.equalsIgnoreCase("OPTIONAL") || fetchRequirement.equalsIgnoreCase("NOT_SUPPORTED")) {
                    if (billValidationSupport.equalsIgnoreCase("MANDATORY") || billValidationSupport.equalsIgnoreCase("OPTIONAL")) {
                        action = "Validate_Bill";
                    } else if (billValidationSupport.equalsIgnoreCase("NOT_SUPPORTED")) {
                        action = "Fetch_Adhoc";
                        adhocAmountLayout.setVisibility(View.VISIBLE);
                    }
                }

            } catch (Exception e) {
            }
        }

        @Override
        public void onStopped(BillerRequest account) {
        }
    };
    private final ApiResponseListener billApiListener = new ApiResponseListener() {
        @Override
        public void onError(String error) {
            DialogHelper.dismissProgressDialog();
            DialogHelper.showResponseWithBankError(alertListener, uiHelper, themeColor, context, error, "ERROR");
        }

        @Override
        public void onSuccess(String result, String request) {
            String alertString = "";
            String success;
            String message;
            String code;

            String pre = result;
            String[] parts = result.split(" ", 2);
            DialogHelper.dismissProgressDialog();

            if (!result.isEmpty()) {
                if (result.length() == 5) {
                    pre = result.substring(0, 5);
                } else {
                    pre = result.substring(0, Math.min(7, result.length()));
                }
            }
            if (pre.toLowerCase().contains("ALERT".toLowerCase())) {
                DialogHelper.showResponseWithBankError(alertListener, uiHelper, themeColor, context, (parts.length > 1 ? parts[1] : result)
                        .replace(":", ""), "ALERT");
            } else if (pre.toLowerCase().contains("ERROR".toLowerCase())) {
                DialogHelper.showResponseWithBankError(alertListener, uiHelper, themeColor, context, result, "ERROR");
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    success = jsonObject.optString("success", "false").trim();
                    message = jsonObject.optString("message", "");
                    code = jsonObject.optString("rc", "422");

                    if (success.equalsIgnoreCase("true")) {
                        if (request.equalsIgnoreCase("SarvatraStateData")) {
                            billerList = new ArrayList<>();
                            responseJson = result;

                            JSONArray billerResponse = jsonObject.optJSONArray("State");

                            if (billerResponse != null && billerResponse.length() > 0) {
                                for (int i = 0; i < billerResponse.length(); i++) {
                                    JSONObject billerJson = billerResponse.getJSONObject(i);
                                    BillerRequest item = new BillerRequest();
                                    item.setName(billerJson.optString("name", ""));
                                    item.setId(billerJson.optString("id", ""));

                                    billerList.add(item);
                                }
                                serviceListTitle.setText(getString(R.string.list_of_state));
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                                statesList.setLayoutManager(linearLayoutManager);

                                listAdapter = new SarvatraBillerAdapter(context, billerList, billerSelectListener, "city");

                                statesList.setAdapter(listAdapter);
                            }
                        } else if (request.equalsIgnoreCase("fetchSarvatraBiller")) {
                            searchField.setText("");
                            billerList = new ArrayList<>();
                            responseJson = result;

                            JSONArray billerResponse = jsonObject.optJSONArray("data");

                            if (billerResponse != null && billerResponse.length() > 0) {
                                for (int i = 0; i < billerResponse.length(); i++) {
                                    JSONObject billerJson = billerResponse.getJSONObject(i);
                                    BillerRequest item = new BillerRequest();
                                    item.setName(billerJson.optString("blrName", ""));
                                    item.setBillerId(billerJson.optString("blrId", ""));
                                    item.setBillerJson(billerJson.toString());

                                    JSONArray paymentChannels = billerJson.optJSONArray("billerPaymentChannels");
                                    if (paymentChannels != null && paymentChannels.length() > 0) {
                                        for (int j = 0; j < paymentChannels.length(); j++) {
                                            JSONObject channel = paymentChannels.optJSONObject(j);
                                            if (channel != null && "MOBB".equalsIgnoreCase(channel.optString("paymentChannel", ""))) {
                                                String min = channel.optString("minLimit", null);
                                                String max = channel.optString("maxLimit", null);

                                                item.setMinLimit(min);
                                                item.setMaxLimit(max);
                                                break;
                                            }
                                        }
                                    }

                                    billerList.add(item);
                                }

                                serviceListTitle.setText(getString(R.string.list_of_services));
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);

                                statesList.setLayoutManager(linearLayoutManager);

                                listAdapter = new SarvatraBillerAdapter(context, billerList, validateListener, "");
                                statesList.setAdapter(listAdapter);
                            }

                        } else if (request.equalsIgnoreCase("fetchSarvatraBBPSBill") || request.equalsIgnoreCase("validateSarvatraBBPSBill")) {
                            if (request.equalsIgnoreCase("validateSarvatraBBPSBill")) {
                                isValidateMode = true;
                            }
                            handleValidationResponse(result);
                        } else if (request.equalsIgnoreCase("fetchAdhocPaySarvatra")) {
                            txnRefKey = jsonObject.optString("txnRefKey", "N/A");
                            if (txnRefKey.isEmpty()) {
                                txnRefKey = "N/A";
                            }

                            paymentMode = jsonObject.optString("paymentMode", "N/A");
                            if (paymentMode.isEmpty()) {
                                paymentMode = "N/A";
                            }

                            if (jsonObject.has("bill")) {
                                JSONObject bill = jsonObject.optJSONObject("bill");
                                if (bill != null && bill.has("data")) {
                                    JSONObject data = bill.optJSONObject("data");
                                    if (data != null && data.has("BillerResponse")) {
                                        JSONObject billerResponse = data.optJSONObject("BillerResponse");
                                        if (billerResponse != null) {
                                            billAmount = billerResponse.optString("amount", "N/A");
                                            if (billAmount.isEmpty()) {
                                                billAmount = "N/A";
                                            }
                                        }
                                    }
                                }
                            }

                            confirmBillLayout.setVisibility(View.GONE);
                            otpRegisterLayout.setVisibility(View.GONE);
                            tpinLayout.setVisibility(View.VISIBLE);

                        } else if (request.equalsIgnoreCase("SarvatraBBPSPayBill")) {
                            showPaymentResult(result);
                        }
                    } else {

                        if (!message.isEmpty()) {
                            alertString = code + " : " + message;
                            DialogHelper.showResponseWithBankError(alertListener, uiHelper, themeColor, context, alertString, "ALERT");

                        } else {
                            if (jsonObject.has("data")) {
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                alertString = code + " : " + dataObject.getString("Response");
                            }
                            DialogHelper.showResponseWithBankError(alertListener, uiHelper, themeColor, context, alertString, "ALERT");

                        }
                    }
                } catch (JSONException e) {
                    DialogHelper.showResponseWithBankError(alertListener, uiHelper, themeColor, context,
                            "Error parsing server response.", "FAIL");
                }
            }
        }
    };
    private final ResponseListener otpApiListener = new ResponseListener() {
        @Override
        public void onError(String error) {
            DialogHelper.dismissProgressDialog();
            DialogHelper.showResponseWithBankError(alertListener, uiHelper, themeColor, context, error, "ERROR");
        }

        @Override
        public void onSuccess(String result, String request) {
            String pre = result;
            DialogHelper.dismissProgressDialog();
            String[] parts = result.split(" ", 2);
            if (result.length() > 0) {
                if (result.length() == 5) {
                    pre = result.substring(0, 5);
                } else {
                    pre = result.substring(0, Math.min(7, result.length()));
                }
            }
            otpRegisterButton.setEnabled(true);
            tpinSubmitButton.setEnabled(true);
            String billerResponseKey = pre.toLowerCase();
            if (billerResponseKey.contains("ALERT".toLowerCase())) {
                if (request.equalsIgnoreCase("check_TPIN_NEW_MOB") || request.equalsIgnoreCase("check_TPIN_MOB")) {
                    if (result.contains("TPIN has been Locked"))
                        DialogHelper.showResponseWithBankError(alertListener, uiHelper, themeColor, context, (parts.length > 1 ? parts[1] : result).replace(":", ""), "ALERT");
                    else {
                        DialogHelper.showResponseWithBankError(alertListener, uiHelper, themeColor, context, (parts.length > 1 ? parts[1] : result).replace(":", ""), "FAIL");
                    }
                } else {
                    DialogHelper.showResponseWithBankError(alertListener, uiHelper, themeColor, context, (parts.length > 1 ? parts[1] : result).replace(":", ""), "ALERT");
                }
            } else if (billerResponseKey.contains("ERROR".toLowerCase())) {
                DialogHelper.showResponseWithBankError(alertListener, uiHelper, themeColor, context, result, "ERROR");

            } else if (!request.equalsIgnoreCase("verifyOTP_MOB") && billerResponseKey.contains("OTP".toLowerCase())) {
                otpCode = result.split(":")[1].trim();
                confirmBillLayout.setVisibility(View.GONE);
                otpRegisterLayout.setVisibility(View.VISIBLE);
                startOtpCountdown();
                otpField.setText("");
            } else if (request.equalsIgnoreCase("check_TPIN_NEW_MOB")) {
                try {
                    JSONObject res = new JSONObject(result);
                    JSONObject userConfigJson = res.getJSONObject("userConfigurationDTO");

                    if (customerNumber.equalsIgnoreCase(userConfigJson.optString("bankCustomerNumber"))) {
                        requestOtp();
                    } else {
                        DialogHelper.showResponseWithBankError(alertListener, uiHelper, themeColor, context, getString(R.string.somethingwrongdata), "LOGOUT");
                    }

                } catch (JSONException je) {
                    je.getMessage();
                }
            } else {
                try {
                    if (request.equalsIgnoreCase("sendOTP_New_MOB")) {

                        JSONObject otpRes = new JSONObject(result);
                        JSONObject mobUserOTP = otpRes.getJSONObject("mobUserOTP");

                        if (customerNumber.equalsIgnoreCase(mobUserOTP.optString("bankCustomerNumber"))) {
                            otpCode = mobUserOTP.optString("userOtp");

                            confirmBillLayout.setVisibility(View.GONE);
                            otpRegisterLayout.setVisibility(View.VISIBLE);
                            tpinLayout.setVisibility(View.GONE);
                            startOtpCountdown();
                            otpField.setText("");
                        } else {
                            DialogHelper.showResponseWithBankError(alertListener, uiHelper, themeColor, context, getString(R.string.somethingwrongdata), "LOGOUT");
                        }
                    } else if (request.equalsIgnoreCase("sendOTPServer_MOB")) {

                        JSONObject otpRes = new JSONObject(result);
                        JSONObject mobUserOTP = otpRes.getJSONObject("mobUserOTP");

                        if (customerNumber.equalsIgnoreCase(mobUserOTP.optString("bankCustomerNumber"))) {
                            otpCode = mobUserOTP.optString("userOtp");
                            otpRequestTime = mobUserOTP.optString("requestOTPTime");
                            confirmBillLayout.setVisibility(View.GONE);
                            otpRegisterLayout.setVisibility(View.VISIBLE);
                            tpinLayout.setVisibility(View.GONE);
                            startOtpCountdown();
                            otpField.setText("");
                        } else {
                            DialogHelper.showResponseWithBankError(alertListener, uiHelper, themeColor, context, getString(R.string.somethingwrongdata), "LOGOUT");
                        }
                    } else if (request.equalsIgnoreCase("verifyOTP_MOB")) {
                        JSONObject otpRes = new JSONObject(result);
                        boolean success = otpRes.getBoolean("OtpSuccess");
                        if (success) {
                            otpField.setText("");
                            startBillPayment();
                        } else {
                            otpAttempts += 1;
                            DialogHelper.showResponseWithBankError(alertListener, uiHelper, themeColor, context, getString(R.string.err_msg_sameotp), "ERROR");
                        }
                    }

                } catch (Exception e) {
                }
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onDestroyView() {
        context.unregisterReceiver(connectivityReceiver);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_submit:
                submitBillDetails();
                break;
            case R.id.btn_cancel:
            case R.id.img_back:
                goBack();
                break;
            case R.id.btn_confirm:
                checkPaymentLimits();
                break;
            case R.id.btn_otp_register:
                verifyOtp();
                break;
            case R.id.btn_otpcancel:
                if (otpTimer != null) otpTimer.cancel();
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.img_clear_edt:
                uiHelper.hideKeyboard(context);
                searchField.setText("");
                break;
            case R.id.img_home:
                getActivity().finish();
                break;
            case R.id.otp_eyehide:
                otpEyeHide.setVisibility(View.GONE);
                otpEyeShow.setVisibility(View.VISIBLE);
                otpField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case R.id.otp_eyeshow:
                otpEyeHide.setVisibility(View.VISIBLE);
                otpEyeShow.setVisibility(View.GONE);
                otpField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            case R.id.rlay_debitacc_new:
                DialogHelper.showDebitAccountPicker(accountList,
                        context,
                        R.layout.alert_debit_account_details,
                        accountSelectListener,
                        selectedAccountIndex);
                break;
            case R.id.text_resendotp:
                resendOtpLayout.setVisibility(View.GONE);
                requestOtp();
                break;
            case R.id.tpin_btn_submit:
                submitTpin();
                break;
            case R.id.tpin_eyehide:
                tpinEyeHide.setVisibility(View.GONE);
                tpinEyeShow.setVisibility(View.VISIBLE);
                tpinField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case R.id.tpin_eyeshow:
                tpinEyeHide.setVisibility(View.VISIBLE);
                tpinEyeShow.setVisibility(View.GONE);
                tpinField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            default:
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sarvatra_bill_payment, container, false);
        uiHelper = new UiHelper();
        bankLogoHelper = new BankLogoHelper();
        connectivityChecker = new NetworkChecker();
        screenLauncher = new FragmentNavigator2();

        AppPreferences.initPreferences(context);
        themeColor = AppPreferences.getHeaderlight(context);

        Bundle bundle = getArguments();
        if (bundle != null) {
            serviceName = bundle.getString("str_servicename").replace("_", " ");
        } else {
            serviceName = "";
        }

        flowStep = "first";

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(connectivityReceiver, filter);

        paramsLayout = v.findViewById(R.id.lay1);
        servicesLayout = v.findViewById(R.id.rlay_services);

        billPaymentLayout = v.findViewById(R.id.rlay_billpayment);
        submitButton = v.findViewById(R.id.btn_add_submit);

        billDetailsLayout = v.findViewById(R.id.rlay_billdetails);
        otpRegisterLayout = v.findViewById(R.id.llay_otpregister);
        otpDescriptionText = v.findViewById(R.id.text_otp_descrption);
        otpRegisterButton = v.findViewById(R.id.btn_otp_register);
        Button otpCancelButton = v.findViewById(R.id.btn_otpcancel);
        otpField = v.findViewById(R.id.edit_otp);
        TextView resendOtpButton = v.findViewById(R.id.text_resendotp);
        resendOtpLayout = v.findViewById(R.id.llay_resend_otp);
        RelativeLayout headerLayout = v.findViewById(R.id.rlay_header);
        headerText = v.findViewById(R.id.text_header);
        RelativeLayout backButton = v.findViewById(R.id.img_back);
        RelativeLayout homeButton = v.findViewById(R.id.img_home);
        statesList = v.findViewById(R.id.recycler_list_states);

        searchField = v.findViewById(R.id.edt_search_contact);
        ImageView clearButton = v.findViewById(R.id.img_clear_edt);
        amountField = v.findViewById(R.id.edit_amount);
        coordinatorLayout = (CoordinatorLayout) v.findViewById(R.id.coordinatorLayout);
        confirmBillLayout = v.findViewById(R.id.rlay_confirm_billrecharge);
        validateConfirmLayout = v.findViewById(R.id.rlay_validateconfirm_billrecharge);
        Button confirmButton = v.findViewById(R.id.btn_confirm);
        bbpsIcon = v.findViewById(R.id.img_isbbps);
        adhocAmountLayout = v.findViewById(R.id.rlay_amt_adhc);
        adhocAmountField = v.findViewById(R.id.edit_amount_adhoc);
        validateBillersList = v.findViewById(R.id.recycler_list_validatebillers);

        bouConvFeeRow = v.findViewById(R.id.table_bou_conv_fee);
        couConvFeeRow = v.findViewById(R.id.table_cou_conv_fee);
        billNumberRow = v.findViewById(R.id.table_bill_number);
        totalAmountRow = v.findViewById(R.id.table_bill_total_amount);
        bbpsIcon1 = v.findViewById(R.id.img_isbbps1);
        homeIcon = v.findViewById(R.id.img_home_icon);
        bbpsHomeIcon = v.findViewById(R.id.bbpsimg_home_icon);
        bankLogoHelper.showBharatConnectTriple(
                "CSCB",
                bbpsHomeIcon,
                context,
                homeIcon,
                bbpsIcon1
        );
        billerRemarksText = v.findViewById(R.id.billerRemarks);
        billerDetailsText = v.findViewById(R.id.billerdetails);
        additionalInfoLayout = v.findViewById(R.id.layadditional);

        billersList = v.findViewById(R.id.recycler_list_billers);
        billListLayout = v.findViewById(R.id.rlay_listbills);

        billStatusRow =  v.findViewById(R.id.table_billstatus);
        billStatusText =  v.findViewById(R.id.text_billstatus);

        billIdRow =  v.findViewById(R.id.table_billID);
        billIdText =  v.findViewById(R.id.text_billID);

        billerNameText =  v.findViewById(R.id.text_billername);

        billerIdRow =  v.findViewById(R.id.table_billerid);
        billerIdText =  v.findViewById(R.id.text_billerid);

        fluctuatingStatusText = v.findViewById(R.id.text_biller_fluctuating_status_bill_payment);


        validationIdRow = v.findViewById(R.id.table_validationid);
        validationIdText = v.findViewById(R.id.text_validationid);

        billDateRow = v.findViewById(R.id.table_billdate);
        billDateText = v.findViewById(R.id.text_billdate);

        billDueDateRow = v.findViewById(R.id.table_billduedate);
        billDueDateText = v.findViewById(R.id.text_billduedate);

        billPeriodRow = v.findViewById(R.id.table_billperiod);
        billPeriodText = v.findViewById(R.id.text_billperiod);

        customerNameRow = v.findViewById(R.id.table_customer_name);
        customerNameText = v.findViewById(R.id.text_customer_name);

        bouConvFeeText = v.findViewById(R.id.text_bou_conv_fee);
        couConvFeeText = v.findViewById(R.id.text_cou_conv_fee);

        earlyBillDueDateRow = v.findViewById(R.id.table_early_billduedate);
        earlyBillDueDateText = v.findViewById(R.id.text_early_billduedate);

        earlyBillDiscountRow = v.findViewById(R.id.table_early_billdiscount);
        earlyBillDiscountText = v.findViewById(R.id.text_early_billdiscount);

        earlyBillAmountRow = v.findViewById(R.id.table_early_billamount);
        earlyBillAmountText = v.findViewById(R.id.text_early_billamount);

        cancelButton = v.findViewById(R.id.btn_cancel);

        latePaymentAmountRow = v.findViewById(R.id.table_late_payment_amount);
        latePaymentAmountText = v.findViewById(R.id.text_late_payment_amount);

        latePaymentChargesRow = v.findViewById(R.id.table_late_payment_charges);
        latePaymentChargesText = v.findViewById(R.id.text_late_payment_charges);
        accountNumberText = v.findViewById(R.id.text_display);
        otpEyeShow = v.findViewById(R.id.otp_eyeshow);
        otpEyeHide = v.findViewById(R.id.otp_eyehide);
        timerText = v.findViewById(R.id.timer);
        tpinEyeShow = v.findViewById(R.id.tpin_eyeshow);
        tpinEyeHide = v.findViewById(R.id.tpin_eyehide);
        tpinLayout = v.findViewById(R.id.llay_tpin);
        tpinField = v.findViewById(R.id.edit_profile_password);
        tpinSubmitButton = v.findViewById(R.id.tpin_btn_submit);
        RelativeLayout debitAccountLayout = (RelativeLayout) v.findViewById(R.id.rlay_debitacc_new);
        serviceListTitle = (TextView) v.findViewById(R.id.textlistservice);
        noDataText = (TextView) v.findViewById(R.id.txt_no_data_found);

        CryptoHelper cryptoHelper = new CryptoHelper();
        try {
            bankCode = cryptoHelper.decrypt(AppPreferences.getBankId(this.context),
                    CryptoHelper.deriveKey(AppPreferences.getAndroidid(this.context), UiHelper.hashKey(UiHelper.getAndroidId(this.context))));
            customerNumber = cryptoHelper.decrypt(AppPreferences.getCifnumber(this.context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(this.context), UiHelper.hashKey(UiHelper.getAndroidId(this.context))));

            secondaryCode = cryptoHelper.decrypt(AppPreferences.getToken(this.context),
                    CryptoHelper.deriveKey(AppPreferences.getAndroidid(this.context), UiHelper.hashKey(UiHelper.getAndroidId(this.context))));
            channelId = cryptoHelper.decrypt(AppPreferences.getMobileimei(this.context),
                    CryptoHelper.deriveKey(AppPreferences.getAndroidid(this.context), UiHelper.hashKey(UiHelper.getAndroidId(this.context))));
        } catch (Exception e) {
        }

        headerText.setText(getString(R.string.billpayments));

        this.uiHelper.applyButtonTheme(submitButton, themeColor);
        this.uiHelper.applyButtonTheme(otpRegisterButton, themeColor);
        this.uiHelper.applyButtonTheme(confirmButton, themeColor);
        this.uiHelper.applyButtonTheme(tpinSubmitButton, themeColor);
        InputValidator.attachDecimalFormatter(amountField);
        InputValidator.attachDecimalFormatter(adhocAmountField);
        this.uiHelper.applyThemeColor(context, themeColor);
        headerLayout.setBackgroundColor(Color.parseColor(themeColor));

        resendOtpButton.setTextColor(Color.parseColor(themeColor));
        cancelButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        otpRegisterButton.setOnClickListener(this);
        otpCancelButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        resendOtpButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        debitAccountLayout.setOnClickListener(this);
        otpEyeShow.setOnClickListener(this);
        otpEyeHide.setOnClickListener(this);
        tpinEyeShow.setOnClickListener(this);
        tpinEyeHide.setOnClickListener(this);
        tpinSubmitButton.setOnClickListener(this);

        searchField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                if (arg0.toString().trim().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                filterBillerList(arg0.toString());
            }
        });

        if ((AppPreferences.getMobileno(context) != null) && (!AppPreferences.getMobileno(context).isEmpty())) {
            try {
                mobileNumber = cryptoHelper.decrypt(AppPreferences.getMobileno(context),
                        CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.hashKey(UiHelper.getAndroidId(context))));

            } catch (Exception e) {
            }
            maskMobileNumber();
        }
        loadCustomerDataSnapshot();
        return v;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        selectedSpinnerValue = parent.getItemAtPosition(position).toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        return false;
    }

    private void fetchStateData(){
        DialogHelper.showProgressDialog(context);

        BillerRequest stateDataRequest = new BillerRequest();
        stateDataRequest.setCustomerNumber(customerNumber);
        stateDataRequest.setChannelId(channelId);

        SarvatraTask task = new SarvatraTask(context,
                billApiListener,
                "https://mbank.example/bbps/SarvatraStateData",
                "SarvatraStateData", stateDataRequest);
        task.execute();
    }

    private void fetchBillerList() {
        DialogHelper.showProgressDialog(context);

        BillerRequest billerRequest = new BillerRequest();
        billerRequest.setCustomerNumber(customerNumber);
        billerRequest.setChannelId(channelId);
        billerRequest.setName(serviceName);
        billerRequest.setId(selectedBillerId);

        SarvatraTask task = new SarvatraTask(context,
                billApiListener,
                "https://mbank.example/bbps/fetchSarvatraBiller",
                "fetchSarvatraBiller",billerRequest);
        task.execute();
    }

    private void fetchAdhocBill(String amountinpaise) {
        DialogHelper.showProgressDialog(context);

        BillerRequest aadharRequest = new BillerRequest();
        aadharRequest.setCustomerNumber(customerNumber);
        aadharRequest.setChannelId(channelId);
        aadharRequest.setPayload(amountinpaise);

        SarvatraTask task = new SarvatraTask(context,
                billApiListener,
                "https://mbank.example/bbps/fetchAdhocPaySarvatra",
                "fetchAdhocPaySarvatra", aadharRequest);
        task.execute();
    }

    private void submitBbpsPayment(String amountinpaise) {
        DialogHelper.showProgressDialog(context);

        BillerRequest aadharRequest = new BillerRequest();
        aadharRequest.setCustomerNumber(customerNumber);
        aadharRequest.setChannelId(channelId);
        aadharRequest.setPayload(amountinpaise);

        SarvatraTask task = new SarvatraTask(context,
                billApiListener,
                "https://mbank.example/bbps/SarvatraBBPSPayBill",
                "SarvatraBBPSPayBill", aadharRequest);
        task.execute();
    }

    private void maskMobileNumber() {
        String getMasked = mobileNumber.substring(2,8);
        // the masked copy is not stored; mobileNumber keeps its full value
        mobileNumber.replaceAll(getMasked, "xxxxxx");
    }

    private void filterBillerList(String query) {
        try{
            ArrayList<BillerRequest> filteredList = new ArrayList<>();
            for (BillerRequest item : billerList) {
                String titleLower = item.getName().toLowerCase();
                String queryLower = query.toLowerCase();

                if (!titleLower.isEmpty() && titleLower.contains(queryLower)) {
                    filteredList.add(item);
                }
            }
            if (listAdapter != null)
                listAdapter.refresh(filteredList);
            else
                Toast.makeText(context, "Something Went Wrong", Toast.LENGTH_SHORT).show();
        }catch(Exception e){
            e.getMessage();
        }
    }

    private void showPaymentResult(String result) {
        RequestParams fundTransferRequest = new RequestParams();
        fundTransferRequest.setAccountNumber(accountNumber);
        fundTransferRequest.setBillerLogo(billerLogo);
        fundTransferRequest.setBbpsFlag(bbpsFlag);

        String mobileUserDTOJsonObject = "{" +
                "\"accountNumber\": \"" + accountNumber + "\"," +
                "\"str_billerlogo\": \"" + billerLogo + "\"," +
                "\"isbillerbbps\":  \"" + bbpsFlag + "\"," +
                "\"mobileNumber\":  \"" + mobileNumber + "\"" +
                "}";

        if (bankCode.equalsIgnoreCase("GSCB")) {
            Fragment fragment = new PaymentReceiptFragment();
            FragmentManager fragmentManager = getFragmentManager();

            screenLauncher.navigate(context, fragment);

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.frame1, fragment);
            transaction.addToBackStack(null);

            Bundle args = new Bundle();
            args.putString("str_servicename", serviceName);
            args.putString("response", result);
            args.putString("result", "SUCCESS_POSTPAID_RECHARGE");
            args.putString("mobileUserDTO_jsonObject", mobileUserDTOJsonObject);
            fragment.setArguments(args);
            transaction.commit();
        } else {
            DialogHelper.showSarvatraRechargeSuccess(result, alertListener, context, uiHelper,
                    themeColor, fundTransferRequest, "SUCCESS_POSTPAID_RECHARGE");
        }
    }

    private void populateBillerParams(LinearLayout paramsLay1) {
        try {
            JSONObject res = new JSONObject(billerDetailsJson);
            BillerRequest billerDetailsReq = new BillerRequest();
            billerDetailsReq.setBillerId(res.optString("blrId", ""));
            JSONArray billerCustParam = res.getJSONArray("billerCustomerParams");
            if (billerCustParam.length() == 0) {
                return;
            } else {
                paramsLay1.removeAllViews();
                if (billerCustParam.length() > 0) {
                    for (int i = 0; i < billerCustParam.length(); i++) {
                        JSONObject object = billerCustParam.getJSONObject(i);
                        String paramName = object.optString("paramName", "");
                        String datatype = object.optString("datatype", "");
                        object.optString("optional", "");
                        object.optString("error_message", "");
                        String regex = object.optString("regex", "");
                        String values = object.optString("values", "");

                        View view = View.inflate(context, R.layout.frag_bdeskbiller_edit_params1_lay, null);

                        TextView txtCustomerparams = view.findViewById(R.id.text_biller_parmas);
                        EditText edtCustomeparams = view.findViewById(R.id.edit_biller_params);
                        RelativeLayout rlayAuthenticators = view.findViewById(R.id.rlay_authenticators);
                        TextView txtErrmsg = view.findViewById(R.id.err_msg);
                        TextView txtRegex = view.findViewById(R.id.regex);
                        Spinner spinner = view.findViewById(R.id.spin_type);
                        spinner.setOnItemSelectedListener(this);
                        txtRegex.setVisibility(View.GONE);

                        List<String> spinnerArray = new ArrayList<String>();
                        if (!values.isEmpty()) {
                            spinnerArray = new ArrayList<String>(Arrays.asList(values.split(",")));
                            for (int j1 = 0; j1 < spinnerArray.size(); j1++) {
                                String value = spinnerArray.get(j1);
                                String valueData = value.trim();
                                spinnerArray.set(j1, valueData);
                            }
                        }

                        if (!spinnerArray.isEmpty()) {
                            txtRegex.setText(getString(R.string.text_Array1, regex));
                            edtCustomeparams.setVisibility(View.GONE);
                            rlayAuthenticators.setVisibility(View.VISIBLE);
                            Collections.sort(spinnerArray);
                            List<String> list = new ArrayList<>(spinnerArray);
                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context,
                                    R.layout.layout_spinner, R.id.txt, list);
                            spinner.setAdapter(dataAdapter);
                        } else {
                            txtRegex.setText(getString(R.string.text_Array00, regex));
                            edtCustomeparams.setVisibility(View.VISIBLE);
                            rlayAuthenticators.setVisibility(View.GONE);
                            if (datatype.equalsIgnoreCase("Numeric"))
                                edtCustomeparams.setInputType(InputType.TYPE_CLASS_PHONE);

                        }
                        txtCustomerparams.setText(paramName);
                        paramsLay1.addView(view);
                    }

                }
            }
        } catch (JSONException e) {
        }
    }

    private boolean validateBillerParams(LinearLayout layParams) {
        String fieldName;
        String fieldValue;

        uiHelper.hideKeyboard(context);
        int childCount = layParams.getChildCount();
        JSONArray paramArray = new JSONArray();
        int validateError = 0;

        for (int i1 = 0; i1 < childCount; i1++) {
            View view = layParams.getChildAt(i1);
            if (view instanceof RelativeLayout) {
                RelativeLayout rlayParams = (RelativeLayout) view;
                TextView textParams = (TextView) rlayParams.getChildAt(0);
                EditText begDate = (EditText) rlayParams.getChildAt(2);
                TextView txtRegex = (TextView) rlayParams.getChildAt(5);
                fieldName = textParams.getText().toString();
                fieldValue = begDate.getText().toString();
                String valueDataText;
                txtRegex.getText().toString().split(":")[1].trim();
                valueDataText = txtRegex.getText().toString().split(":")[0].trim();
                JSONObject paramObject = new JSONObject();
                if (valueDataText.equalsIgnoreCase("Array0")&& (fieldValue.isEmpty())) {
                    InputValidator.focusView(begDate, context);
                    begDate.setError(getString(R.string.errmsg_billerparmas));
                    validateError = 1;
                } else {
                    if (validateError == 0) {
                        if (valueDataText.equalsIgnoreCase("Array0")) {
                            try {
                                paramObject.put("params", fieldName);
                                paramObject.put("value", fieldValue.trim());
                            } catch (JSONException e) {

                            }
                        }

                        if (valueDataText.equalsIgnoreCase("Array1")) {
                            try {
                                paramObject.put("params", fieldName);
                                paramObject.put("value", String.valueOf(((Spinner) rlayParams.findViewById(R.id.spin_type)).getSelectedItem()));
                            } catch (JSONException e) {

                            }
                        }
                        paramArray.put(paramObject);

                    }
                }
            }
        }
        StringBuilder jsonString = new StringBuilder("\"params\":{");
        try {
            int i = 0;
            while (i < paramArray.length()) {
                JSONObject paramObject = paramArray.getJSONObject(i);
                String params = paramObject.getString("params");
                String value = paramObject.getString("value");
                jsonString.append("\"").append(escapeParam(params)).append("\":\"").append(escapeParam(value)).append("\"");

                if (i < paramArray.length() - 1) {
                    jsonString.append(", ");
                }
                i++;
            }
            jsonString.append("}");
        } catch (JSONException e) {
            e.getMessage();
        }

        if (validateError == 0) {
            paramsJson = jsonString.toString();
            String paramsBody = paramsJson.substring(paramsJson.indexOf(":") + 1).trim();
            if (paramsBody.startsWith("\"") && paramsBody.endsWith("\"")) {
                paramsBody = paramsBody.substring(1, paramsBody.length() - 1);
            }

            paramsBody = paramsBody.replace("\\\"", "\"");
            Type mapType = new TypeToken<Map<String, String>>() {
            }.getType();
            billerParams = new Gson().fromJson(paramsBody, mapType);
        } else {
            return false;

        }
        return true;
    }

    private static String escapeParam(String s) {
        return s.replace("\\", "\\u005c").replace("\"", "\\u0022");
    }

    private void goBack() {
        if (otpTimer != null) otpTimer.cancel();
        uiHelper.hideKeyboard(context);

        if (flowStep.equalsIgnoreCase("second")) {
            flowStep = "first";
            confirmBillLayout.setVisibility(View.GONE);
            billDetailsLayout.setVisibility(View.VISIBLE);
            billListLayout.setVisibility(View.GONE);
            otpRegisterLayout.setVisibility(View.GONE);
            tpinLayout.setVisibility(View.GONE);
            submitButton.setEnabled(true);
            validateConfirmLayout.setVisibility(View.GONE);
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    private void checkPaymentLimits() {
        uiHelper.hideKeyboard(context);
        if (!InputValidator.validateAmountNonZero(amountField, context,
                coordinatorLayout)) {
            return;
        }
        double userAmtString = Double.parseDouble(amountField.getText().toString().trim());
        double minValue = parseAmountInRupees(minAmount);
        double maxValue = parseAmountInRupees(maxAmount);

        if (userAmtString < minValue) {
            DialogHelper.showResponseWithBankError(alertListener, uiHelper, themeColor, context,
                    "Minimum Payment Amount is ₹ " + minValue, "FAIL");
            return;
        } else if (maxValue != 0 && userAmtString > maxValue) {
            DialogHelper.showResponseWithBankError(alertListener, uiHelper, themeColor, context,
                    "Maximum Payment Amount is ₹ " + maxValue, "FAIL");
            return;
        } else {
            checkAmountExactness();
        }
    }

    private void checkAmountExactness() {
        if (!InputValidator.validateAmountNonZero(amountField, context,
                coordinatorLayout)) {
            return;
        }

        billAmount = amountField.getText().toString();
        int userAmtInt = (int) Math.round(Double.parseDouble(billAmount) * (100));
        double amtExInt;
        if (!TextUtils.isEmpty(amountInPaise)) {
            amtExInt = Double.parseDouble(amountInPaise);
        } else {
            amtExInt = 0;
        }

        if ((amountExactness.equalsIgnoreCase("Exact and above") && userAmtInt >= amtExInt)
                || (amountExactness.equalsIgnoreCase("Exact and below") && userAmtInt <= amtExInt)
                || (amountExactness.equalsIgnoreCase("Exact") && userAmtInt == amtExInt) || amountExactness.equalsIgnoreCase("NOT_SUPPORTED")) {
            proceedToPay();
        } else if (amountExactness.equalsIgnoreCase("Exact and above")) {
            DialogHelper.showContactUsResponse(alertListener, uiHelper,
                    themeColor, context,
                    "Bill amount must be exact and above",
                    "ALERT");
        } else if (amountExactness.equalsIgnoreCase("Exact and below")) {
            DialogHelper.showContactUsResponse(alertListener, uiHelper,
                    themeColor, context,
                    "Bill amount must be exact and below",
                    "ALERT");
        } else if (amountExactness.equalsIgnoreCase("Exact")) {
            DialogHelper.showContactUsResponse(alertListener, uiHelper,
                    themeColor, context,
                    "Bill amount must be exact",
                    "ALERT");
        }
    }

    private void proceedToPay() {
        if (isValidateMode || action.equalsIgnoreCase("Fetch_Adhoc")) {
            billAmount = amountField.getText().toString();
            String amountinpaise = toPaise(billAmount);

            CustomerInfo customerInfo = new CustomerInfo(mobileNumber, "customer@mbank.example", "166666666666","AAAAA0000A");
            DeviceInfo deviceInfo = new DeviceInfo("00-00-35-46-57-68", channelId, "mobile-app", "android-os");
            PaymentDetails paymentDetails = new PaymentDetails(billerCode, billerParams, deviceInfo, optionalPayment, amountinpaise,
                    "MOBB", "Internet Banking");
            BillPaymentRequest builder;
            if (isValidateMode) {
                builder = new BillPaymentRequest(channelId, customerNumber, bbpsTranlogId, customerInfo, paymentDetails);
            } else {
                builder = new BillPaymentRequest(channelId, customerNumber, customerInfo, paymentDetails);
            }
            String requestJson = new Gson().toJson(builder);
            fetchAdhocBill(requestJson);
        } else {
            confirmBillLayout.setVisibility(View.GONE);
            otpRegisterLayout.setVisibility(View.GONE);
            tpinLayout.setVisibility(View.VISIBLE);
        }
    }

    private String toPaise(String amount) {
        try {
            return String.valueOf((int) Math.round(Double.parseDouble(amount) * 100.0));
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    private void startOtpCountdown() {
        String otpTimerBank = AppPreferences.getOtpTimerBank(context);
        if (otpTimerBank.equalsIgnoreCase("YES")) {
            String otpValidityStr = AppPreferences.getOtptimerValidity(context);
            int millis = Integer.parseInt(otpValidityStr);
            this.otpField.setError(null);
            if (otpTimer != null) otpTimer.cancel();
            timerText.setVisibility(View.VISIBLE);
            otpTimer = new CountDownTimer(millis, 1000) {
                @Override
                public void onFinish() {
                    otpCode = "1";
                    SarvatraBillPaymentFragment.this.timerText.setVisibility(View.GONE);

                }

                @Override
                public void onTick(long millisUntilFinished) {
                    SarvatraBillPaymentFragment.this.timerText.setText("" + String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                }
            }.start();
        }
    }

    private void verifyOtp() {
        if (connectivityChecker.checkStatus(context) == 0) {
            if (otpAttempts >= 3) {
                DialogHelper.showResponseWithBankError(alertListener, uiHelper, themeColor,
                        context, getString(R.string.err_otp_attemt), "OTP");
                return;
            }
            otpValue = otpField.getText().toString().trim();
            if (otpValue.isEmpty()) {
                InputValidator.focusView(otpField, context);
                otpField.setError(getString(R.string.err_msg_otp));

            } else if (otpValue.length() >= 6) {
                RequestParams params = new RequestParams();
                params.setMobileNumber(mobileNumber);
                params.setCustomerNumber(customerNumber);
                DialogHelper.showProgressDialog(context);
                params.setOtp(otpValue);
                params.setRequestType("TRANSACTION");
                params.setChannelId(channelId);
                params.setTimestamp(otpRequestTime);

                currentRequest = new ServerRequestTask(context, otpApiListener,
                        "https://mbank.example/bbps/verifyOTP_MOB", "verifyOTP_MOB", params);
                currentRequest.execute();

            } else {
                InputValidator.focusView(otpField, context);
                otpField.setError(getString(R.string.err_msg_otpdigit));
            }
        } else {
            DialogHelper.showResponseWithBankError(alertListener, uiHelper, themeColor,
                    context, getString(R.string.netconnect), "INTERNET");
        }
    }

    public void loadCustomerDataSnapshot() {
        String accountPref = AppPreferences.getAccountListJson(context);
        accountList = new ArrayList<>();
        try {
            JSONObject accountListjsonObject = new JSONObject(accountPref);
            CryptoHelper cryptoHelper = new CryptoHelper();
            String encrypted = cryptoHelper.encrypt(accountListjsonObject.getString("mobileNumber"),
                    CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.hashKey(UiHelper.getAndroidId(context))));
            AppPreferences.setMobileno(context, encrypted);

            String tokenval = cryptoHelper.encrypt(accountListjsonObject.getString("token"),
                    CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.hashKey(UiHelper.getAndroidId(context))));

            AppPreferences.setToken(context, tokenval);
            mobileNumber = cryptoHelper.decrypt(AppPreferences.getMobileno(context),
                    CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.hashKey(UiHelper.getAndroidId(context))));
            JSONArray cardList = accountListjsonObject.getJSONArray("openSavingAccounts");

            if (cardList.length() > 0) {
                if (cardList.length() == 1) {
                    selectedAccountIndex = 0;
                    String accountNumberStr = cardList.getJSONObject(0).getString("accountNumber").trim();
                    String balanceStr = cardList.getJSONObject(0).getString("availableBalance").trim();
                    accountDescription = cardList.getJSONObject(0).getString("accountDescription").trim();
                    availableBalance = Double.parseDouble(balanceStr);
                    accountNumberText.setText(accountNumberStr);
                    accountNumber = accountNumberStr;
                    paramsLayout.setVisibility(View.VISIBLE);
                    submitButton.setVisibility(View.VISIBLE);
                }
                for (int i1 = 0; i1 < cardList.length(); i1++) {
                    ItemRecord item = new ItemRecord();
                    JSONObject object = cardList.getJSONObject(i1);
                        item.setSortKey(object.getString("accountNumber").trim());
                        item.setUrl(object.optString("accountDescription").trim());
                        item.setKind(object.optString("accountDescription").trim());
                        item.setName(object.getString("approvedAmount").trim());
                        item.setGroup(object.getString("currentBalance").trim());
                        item.setTag(object.getString("availableBalance").trim());
                        item.setSize(object.getString("accountStatus").trim());
                        item.setTitle(object.getString("branchCode").trim());
                        item.setSubtitle(object.optString("productCode"));
                        item.setSource(object.optString("accountTypeCode"));
                        item.setType(object.optString("totalAmount"));
                    accountList.add(item);
                }
            } else {
                ItemRecord item = new ItemRecord();
                item.setSortKey(getString(R.string.noaccountnumber));
                item.setTag("0");
                accountList.add(item);

            }

            if (serviceName.equalsIgnoreCase("Education Fees")) {
                fetchStateData();
            } else {
                fetchBillerList();
            }

        } catch (Exception e) {
        }
    }

    private void submitBillDetails() {
        if (!validateBillerParams(paramsLayout)) {
            return;
        }
        if (connectivityChecker.checkStatus(context) == 0) {
            sendBillRequest();
        } else {
            DialogHelper.showResponseWithBankError(alertListener, uiHelper, themeColor, context,
                    getString(R.string.netconnect), "INTERNET");
        }
    }

    private void sendBillRequest() {
        if (connectivityChecker.checkStatus(context) == 0) {
            CustomerInfo customerInfo = new CustomerInfo(mobileNumber, "customer@mbank.example", "166666666666","AAAAA0000A");
            DeviceInfo deviceInfo = new DeviceInfo("00-00-35-46-57-68", channelId, "mobile-app", "android-os");
            PaymentDetails paymentDetails = new PaymentDetails(billerCode, billerParams, deviceInfo, optionalPayment,"MOBB", "Internet Banking");
            BillPaymentRequest builder = new BillPaymentRequest(channelId,
                    customerNumber, customerInfo, paymentDetails);
            String jsonRequest = new Gson().toJson(builder);
            if (action.equalsIgnoreCase("Fetch_Bill")) {
                fetchSarvatraBbpsBill(jsonRequest);
            } else if (action.equalsIgnoreCase("Validate_Bill")) {
                validateBill(jsonRequest);
            } else {
                if (action.equalsIgnoreCase("Fetch_Adhoc")) {
                    if (!InputValidator.validateAmountNonZero(adhocAmountField, context,
                            coordinatorLayout)) {
                        return;
                    }
                    billAmount = adhocAmountField.getText().toString().trim();
                    amountInPaise = String.valueOf((int) Math.round(Double.parseDouble(billAmount) * (100)));
                    flowStep = "second";
                }
                showBillDetails();
            }
        } else {
            DialogHelper.showResponseWithBankError(alertListener, uiHelper, themeColor, context,
                    getString(R.string.netconnect), "INTERNET");
        }
    }

    private double parseAmountInRupees(String raw) {
        if (UiHelper.isBlank(raw)) return 0.0;
        double paise;
        try {
            paise = Double.parseDouble(raw);
        } catch (NumberFormatException e) {
            return 0.0;
        }
        return paise / 100.0;
    }

    private void validateBill(String jsonRequest) {
        DialogHelper.showProgressDialog(context);

        BillerRequest validateRequest = new BillerRequest();
        validateRequest.setCustomerNumber(customerNumber);
        validateRequest.setChannelId(channelId);
        validateRequest.setPayload(jsonRequest);

        SarvatraTask task = new SarvatraTask(context, billApiListener, "https://mbank.example/bbps/validateSarvatraBBPSBill", "validateSarvatraBBPSBill", validateRequest);
        task.execute();
    }

    private void handleValidationResponse(String jsonResponse) {
        try {
            JSONObject errorResponse = new JSONObject(jsonResponse);
            if (errorResponse.has("error_code") && errorResponse.has("error_type")) {
                String errorMessage = errorResponse.getString("message");
                DialogHelper.showResponseWithBankError(alertListener, uiHelper, themeColor, context,
                        errorMessage, "FAIL");
                return;
            }

            flowStep = "second";
            List<BillerRequest> arraylist1 = new ArrayList<>();

            String responseCode = errorResponse.optString("success", "false").trim();
            String message = errorResponse.optString("rc", "422").trim();

            if (responseCode.equalsIgnoreCase("true")) {

                txnRefKey = errorResponse.optString("txnRefKey", "");

                JSONObject dataObj = errorResponse.optJSONObject("data");
                if(dataObj != null){

                    bbpsTranlogId = dataObj.optString("BbpsTranlogId", "");
                    JSONObject billerResponseObj = dataObj.optJSONObject("Data");
                    if(billerResponseObj != null){

                        billerDetailsText.setVisibility(View.GONE);
                        additionalInfoLayout.setVisibility(View.VISIBLE);
                        additionalInfoLayout.removeAllViews();
                        Object additionalInfoObj = billerResponseObj.opt("AdditionalInfo");
                        BillerRequest item = null;
                        JSONArray tagArray1;

                        if (additionalInfoObj instanceof JSONObject && !additionalInfoObj.toString().isEmpty()
                                && (tagArray1 = ((JSONObject) additionalInfoObj).optJSONArray("Tag")) != null) {
                            for (int i1 = 0; i1 < tagArray1.length(); i1++) {
                                JSONObject tagObject = tagArray1.optJSONObject(i1);
                                item = new BillerRequest();

                                additionalName = tagObject.optString("name", "");
                                additionalValue = tagObject.optString("value", "");
                                View view = View.inflate(context, R.layout.frag_bdeskviewbiller_param, null);
                                TextView txtCustomerparams1 = view.findViewById(R.id.textparamname);
                                TextView txtCustomeparamsValue1 = view.findViewById(R.id.textparamvalue);

                                txtCustomerparams1.setText(additionalName.trim());
                                txtCustomeparamsValue1.setText(additionalValue.trim());
                                additionalInfoLayout.addView(view);
                            }
                        }

                        JSONObject billerResponse = billerResponseObj.optJSONObject("BillerResponse");
                        if(billerResponse != null){

                            billAmount = billerResponse.optString("amount", "");
                            dueDate = billerResponse.optString("dueDate", "");
                            billDate = billerResponse.optString("billDate", "");
                            customerName = billerResponse.optString("customerName", "");

                            JSONArray tagArray = billerResponse.optJSONArray("Tag");
                            if (tagArray != null) {
                                for (int i = 0; i < tagArray.length(); i++) {
                                    JSONObject tagObject = tagArray.optJSONObject(i);
                                    if (tagObject != null) {
                                        item = new BillerRequest();

                                        tagName = tagObject.optString("name", "");
                                        tagValue = tagObject.optString("value", "");

                                        View view = View.inflate(context, R.layout.frag_bdeskviewbiller_param, null);
                                        TextView txtCustomerparams1 = view.findViewById(R.id.textparamname);
                                        TextView txtCustomeparamsValue1 = view.findViewById(R.id.textparamvalue);

                                        txtCustomerparams1.setText(tagName.trim());
                                        txtCustomeparamsValue1.setText(tagValue.trim());
                                        additionalInfoLayout.addView(view);
                                    }
                                }
                            }
                            arraylist1.add(item);
                        }

                    }

                }
                JSONObject feesObj = errorResponse.optJSONObject("fees");
                if (feesObj != null) {
                    convFee = feesObj.optString("ccf", "N/A");
                }

                if(arraylist1.size() > 1) {

                    servicesLayout.setVisibility(View.GONE);
                    billPaymentLayout.setVisibility(View.VISIBLE);
                    billListLayout.setVisibility(View.GONE);
                    confirmBillLayout.setVisibility(View.GONE);
                    billDetailsLayout.setVisibility(View.GONE);
                    validateConfirmLayout.setVisibility(View.VISIBLE);

                } else {

                    amountInPaise = billAmount;
                    showBillDetails();
                }

            } else {
                String errorMessage = "";
                if (errorResponse.has("data")) {
                    JSONObject dataResponseObj = errorResponse.getJSONObject("data");
                    errorMessage = message + " : " + dataResponseObj.getString("Response");
                }
                DialogHelper.showResponseWithBankError(alertListener, uiHelper, themeColor, context,
                        errorMessage, "ALERT");
            }
        } catch (JSONException e) {
            DialogHelper.showResponseWithBankError(alertListener, uiHelper, themeColor, context,
                    "Error parsing server response.", "FAIL");
        } catch (Exception e) {
            Log.e("Exception","Error in validationResponse: "+ e.getMessage());
            DialogHelper.showResponseWithBankError(alertListener, uiHelper, themeColor, context,
                    "An unexpected error occurred.", "FAIL");
        }
    }

    private void showBillDetails() {
        servicesLayout.setVisibility(View.GONE);
        billPaymentLayout.setVisibility(View.VISIBLE);
        validateConfirmLayout.setVisibility(View.GONE);
        billListLayout.setVisibility(View.GONE);
        confirmBillLayout.setVisibility(View.VISIBLE);
        billDetailsLayout.setVisibility(View.GONE);

        String billAmountStrt;
        if(!TextUtils.isEmpty(amountInPaise)){
            double num = Double.parseDouble(amountInPaise) / 100.0;
            billAmountStrt = String.valueOf(num);
        }else{
            billAmountStrt = "";
        }

        if (amountExactness.equalsIgnoreCase("Exact")) {
            amountField.setText(billAmountStrt);
            amountField.setEnabled(false);
        } else {
            amountField.setText(billAmountStrt);
        }
        bbpsIcon1.setVisibility(View.VISIBLE);
        bankLogoHelper.showBharatConnectTriple(
                "CSCB",
                bbpsHomeIcon,
                context,
                homeIcon,
                bbpsIcon1
        );
        billerNameText.setText(billerName);

        bouConvFeeRow.setVisibility(View.GONE);
        billNumberRow.setVisibility(View.GONE);
        totalAmountRow.setVisibility(View.GONE);

        if(convFee != null && !convFee.equalsIgnoreCase("")) {
            couConvFeeRow.setVisibility(View.VISIBLE);
            couConvFeeText.setText(convFee);
        }

        if(billerCode != null && !billerCode.equalsIgnoreCase("")) {
            billerIdRow.setVisibility(View.VISIBLE);
            billerIdText.setText(billerCode);
        }

        if(validationId != null && !validationId.equalsIgnoreCase("")) {
            validationIdRow.setVisibility(View.GONE);
            validationIdText.setText(validationId);
        }

        if(customerName != null && !customerName.equalsIgnoreCase("")) {
            customerNameRow.setVisibility(View.VISIBLE);
            customerNameText.setText(customerName);
        }

        if(billPeriod != null && !billPeriod.equalsIgnoreCase("")) {
            billPeriodRow.setVisibility(View.VISIBLE);
            billPeriodText.setText(billPeriod);
        }

        if(billDate != null && !billDate.equalsIgnoreCase("")) {
            billDateRow.setVisibility(View.VISIBLE);
            billDateText.setText(billDate);
        }

        if(dueDate!= null && !dueDate.equalsIgnoreCase("")) {
            billDueDateRow.setVisibility(View.VISIBLE);
            billDueDateText.setText(dueDate);
        }

        if(billStatus != null && !billStatus.equalsIgnoreCase("")) {
            billStatusRow.setVisibility(View.VISIBLE);
            billStatusText.setText(billStatus);
        }

        if(billId != null && !billId.equalsIgnoreCase("")) {
            billIdRow.setVisibility(View.VISIBLE);
            billIdText.setText(billId);
        }

        if(earlyBillDiscount != null && !earlyBillDiscount.equalsIgnoreCase("")) {
            earlyBillDiscountRow.setVisibility(View.VISIBLE);
            earlyBillDiscountText.setText(earlyBillDiscount);
        }

        if(latePaymentCharges != null && !latePaymentCharges.equalsIgnoreCase("")) {
            latePaymentChargesRow.setVisibility(View.VISIBLE);
            latePaymentChargesText.setText(latePaymentCharges);
        }

        if(earlyBillAmount != null && !earlyBillAmount.equalsIgnoreCase("")) {
            earlyBillAmountRow.setVisibility(View.VISIBLE);
            earlyBillAmountText.setText(earlyBillAmount);
        }

        if(latePaymentAmount != null && !latePaymentAmount.equalsIgnoreCase("")) {
            latePaymentAmountRow.setVisibility(View.VISIBLE);
            latePaymentAmountText.setText(latePaymentAmount);
        }

        if(earlyBillDueDate != null && !earlyBillDueDate.equalsIgnoreCase("")) {
            earlyBillDueDateRow.setVisibility(View.VISIBLE);
            earlyBillDueDateText.setText(earlyBillDueDate);
        }
    }

    private void submitTpin() {
        if (connectivityChecker.checkStatus(context) == 0) {
            if (!InputValidator.validateTpin(tpinField, context,
                    coordinatorLayout)) {
                return;
            }
            String tpinValue = tpinField.getText().toString().trim();
            tpinSubmitButton.setEnabled(false);
            DialogHelper.showProgressDialog(context);
            uiHelper.hideKeyboard(context);

            RequestParams fundTransferRequest = new RequestParams();
            fundTransferRequest.setCustomerNumber(customerNumber);
            fundTransferRequest.setTpin(tpinValue);
            fundTransferRequest.setTransactionType("Transaction");

            currentRequest = new ServerRequestTask(context, otpApiListener,
                    "https://mbank.example/bbps/check_TPIN_NEW_MOB", "check_TPIN_NEW_MOB", fundTransferRequest);
            currentRequest.execute();
        } else {
            DialogHelper.showResponseWithBankError(alertListener, uiHelper, themeColor, context,
                    getString(R.string.netconnect), "INTERNET");
        }
    }

    private void requestOtp() {
        if (!InputValidator.validateAmountNonZero(amountField, context,
                coordinatorLayout)) {
            return;
        }
        flowStep = "first";
        amountInPaise = amountField.getText().toString().trim();
        if (connectivityChecker.checkStatus(context) == 0) {
            RequestParams params = new RequestParams();
            params.setMobileNumber(mobileNumber);
            otpField.setText("");
            params.setCustomerNumber(customerNumber);
            DialogHelper.showProgressDialog(context);
            params.setChannelId(channelId);
            params.setTimestamp(UiHelper.getTimestamp());
            params.setRequestType("TRANSACTION");

            currentRequest = new ServerRequestTask(context, otpApiListener,
                    "https://mbank.example/bbps/sendOTPServer_MOB", "sendOTPServer_MOB", params);
            currentRequest.execute();
        } else {
            DialogHelper.showResponseWithBankError(alertListener, uiHelper, themeColor, context,
                    getString(R.string.netconnect), "INTERNET");
        }
    }

    private void startBillPayment() {
        otpRegisterButton.setEnabled(false);
        uiHelper.hideKeyboard(context);
        DialogHelper.showProgressDialog(context);
        submitBillPayment();
    }

    private void submitBillPayment() {
        if (connectivityChecker.checkStatus(context) == 0) {
            billAmount = amountField.getText().toString();
            int amountPaise = (int) Math.round(Double.parseDouble(billAmount) * (100));
            String amt = String.valueOf(amountPaise);

          requestDate = DateUtil.formatDateTimeByType("requestdate");
          requestId = DateUtil.formatTimeOfDay("requestdate");
          String lastTwoDigits = customerNumber.substring((customerNumber.length()) - 2);
          requestTime = requestDate + lastTwoDigits;
          String refId = requestTime + "-" + requestId + "-" + billerCode;

          String paymentInfo = "AGENT000005|"+accountNumber;
          Map<String, Boolean> custConvNeeded = new HashMap<>();
          custConvNeeded.put("cbs-debit-approved", Boolean.TRUE);

          PaymentDetails paymentDetails = new PaymentDetails(optionalPayment, amt, true,"MOBB", "Internet Banking", paymentInfo);
          BillPaymentRequest builder = new BillPaymentRequest(channelId,
                  customerNumber, mobileNumber, paymentDetails, billAmount, accountNumber, txnRefKey, custConvNeeded, refId);

          String jsonRequest = new Gson().toJson(builder);

            submitBbpsPayment(jsonRequest);
        } else {
            DialogHelper.showResponseWithBankError(alertListener, uiHelper, themeColor, context,
                    getString(R.string.netconnect), "INTERNET");
        }
    }

    private void fetchSarvatraBbpsBill(String billerRequest) {
        DialogHelper.showProgressDialog(context);

        BillerRequest aadharRequest = new BillerRequest();
        aadharRequest.setCustomerNumber(customerNumber);
        aadharRequest.setChannelId(channelId);
        aadharRequest.setPayload(billerRequest);

        SarvatraTask task = new SarvatraTask(context,
                billApiListener,
                "https://mbank.example/bbps/fetchSarvatraBBPSBill",
                "fetchSarvatraBBPSBill", aadharRequest);
        task.execute();
    }
}
