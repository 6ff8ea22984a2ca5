/*
 * Runs a DTH recharge paid from a bank account on one screen, where the form, confirmation, TPIN
 * and OTP layouts are shown and hidden in turn. At creation it decrypts stored customer values,
 * loads the saved accounts and asks for the DTH biller list. Choosing a biller fetches its status
 * and builds one input row per authenticator. Submitting checks the amount and rows and validates
 * with the server, then shows a confirmation, a TPIN form and an OTP form, sends the payment and
 * opens a receipt fragment. Replies arrive on billerCallback for biller and payment requests and
 * on paymentCallback for TPIN and OTP requests, and both hand outcomes to resultCallback through
 * DialogHelper; the step field decides whether back returns to the form or leaves the screen.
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
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.altetix.cedge.cedge.activity.HomeMainActivity;
import com.altetix.cscb.cscb.R;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class DthRechargeFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Raw JSON of the chosen biller as it came in the biller list; onBillerSelected sets it, and
     * buildParameterViews and validateInputsAndSubmit parse it again.
     */
    private String billerJson;
    private String customerNumber;
    private TextView accountNumberText;
    private TextView operatorText;
    private TextView fluctuatingStatusText;
    TextView timerText;
    BankLogoHelper logoLoader;
    private Context context;
    /**
     * Holds "first" or "second". handleBack returns to the input form only for "second", which
     * validateInputsAndSubmit sets; every paymentCallback reply and requestOtp set it back to
     * "first".
     */
    private String step;
    private EditText amountInput;
    private ImageView serviceTypeImage;
    /**
     * parameterName and parameterValue hold the last row read by validateParameters and are shown
     * by showConfirmationView; amount is the trimmed amount text captured on submit and reused for
     * validation, payment and the receipt.
     */
    private String otpText, parameterName, amount, parameterValue;
    private TextView debitAccountText, amountText, otpDescriptionText, planTypeText;
    private TextView mobileText;
    private TextView mobileLabel;
    private TextView accountTypeText;
    private TextView bouConvenienceFeeText;
    private TextView couConvenienceFeeText;
    private RelativeLayout confirmLayout, mobileLayout;
    private RelativeLayout selfAccountsLayout;
    private LinearLayout otpRegisterLayout;
    private Button otpRegisterButton, submitButton, tpinSubmitButton;
    private EditText otpInput, tpinInput;
    private Button confirmButton;
    private LinearLayout parametersLayout, resendOtpLayout, tpinLayout;
    private UiHelper helper;
    private String themeColor;
    private NetworkChecker networkChecker;
    private FragmentNavigator2 navigator;
    private String mobileNumber;
    private CoordinatorLayout coordinatorLayout;
    private ImageView bbpsLogo, bbpsLogoSecondary;
    /**
     * Counts wrong OTPs reported by verifyOTP_MOB; verifyOtp stops sending once it reaches 3. It
     * is only ever incremented here.
     */
    private int otpAttempts = 0;
    /**
     * Taken from the sendOTPServer_MOB reply and sent back as the request time when the OTP is
     * verified, so verifyOtp depends on that reply having been parsed.
     */
    private String otpRequestTime;
    private ArrayList<ItemRecord> accountList;
    /**
     * -1 means no account picked. The value is passed to the account picker to mark the current
     * choice, and loadSavedAccounts sets 0 when exactly one account exists.
     */
    private int selectedAccountIndex = -1;
    private String billerId;
    /**
     * Set from OTP replies and to "1" when the countdown ends; verifyOtp sends the typed OTP, not
     * this value.
     */
    private String otp;
    private String transactionId;
    private double availableBalance;
    private String accountType;
    private String selectedValue;
    private String accountNumber;
    String partialPayAllowed, billerCategory, minimumAmount, maximumAmount, billerFeeType, billerServiceName, billerHeading;
    private String convenienceFee;
    private String bankId;
    private String bouConvenienceFee;
    private String billerLogo;
    private String isBillerBbps;
    ImageView otpEyeShowIcon, otpEyeHideIcon;
    private ImageView tpinEyeShowIcon, tpinEyeHideIcon;
    private ImageView homeIcon, bbpsHomeIcon;
    /**
     * JSON array text built by validateParameters, for example [{"parameter_name":"Subscriber
     * ID","value":"12345"}], inserted as the authenticators of the validation request.
     */
    private String parametersJson;
    CountDownTimer otpTimer = null;
    private ArrayList<BillerDetails> billerList;
    private String requestDate;
    private String requestTime;
    private ServerRequestTask currentTask;
    private String requestKey;
    private String totalAmount;
    private String storedToken;
    /**
     * Returned by validateDTHRecharge_MOB and sent with the payment, which ties the payment to
     * that validation.
     */
    private String validationId;

    /**
     * Receives the biller chosen in the operator dialog; only onBillerSelected has a body.
     */
    private final BillSelectListener operatorCallback = new BillSelectListener() {
        @Override
        public void onItemAdded(BillerDetails item) {

        }

        @Override
        public void onItemRemoved(BillerDetails item) {

        }

        @Override
        public void onItemUpdated(BillerDetails item) {

        }

        @Override
        public void onItemCleared(BillerDetails refreshedItem) {

        }

        @Override
        public void onBillerSelected(BillerDetails item) {
            // Copies the chosen biller's id and its BankAccount limits from the list reply, starts
            // the status request, reads the flags and fees from the biller JSON and rebuilds the
            // authenticator rows. A biller whose list entry had no BankAccount payment method
            // brings no limits.
            DialogHelper.dismissAlertDialog();
            operatorText.setText(item.getBillerName());
            billerId = item.getBillerId();
            minimumAmount = item.getMinLimit();
            maximumAmount = item.getMaxLimit();
            billerJson = item.getBillerJson();
            // Its reply, on billerCallback, clears or sets the fluctuation warning for this
            // biller.
            fetchBillerStatus();
            try {
                JSONObject jsonObject = new JSONObject(billerJson);
                // If the key is missing, isBillerBbps is empty and the BBPS logo is hidden.
                isBillerBbps = jsonObject.optString("isbillerbbps");
                partialPayAllowed = jsonObject.getString("partial_pay");
            } catch (JSONException e) {
                String message = e.getMessage();
            }
            if (isBillerBbps.equalsIgnoreCase("Y")) {
                bbpsLogo.setVisibility(View.VISIBLE);
                logoLoader.loadLogos("CSCB", bbpsHomeIcon, context, homeIcon, bbpsLogo);
            } else {
                bbpsLogo.setVisibility(View.GONE);
            }
            // BillerParser reads the fee fields from the same JSON; makePayment later turns
            // convenienceFee and bouConvenienceFee into amounts.
            BillerDetails billerDetails = new BillerDetails();
            billerDetails = BillerParser.parse(billerJson);
            convenienceFee = billerDetails.getConvenienceFee();
            bouConvenienceFee = billerDetails.getBouConvenienceFee();
            billerCategory = billerDetails.getBillerCategory();
            billerHeading = billerDetails.getBillerHeading();
            billerFeeType = billerDetails.getFeeType();
            billerServiceName = billerDetails.getServiceName();
            // Replaces the rows of any biller chosen before.
            buildParameterViews();
        }
    };
    /**
     * Fills the OTP field from a local broadcast with action "otp", whose "message" extra is the
     * text inserted. It is registered in onResume and removed in onPause, so it acts only while
     * the fragment is resumed.
     */
    private final BroadcastReceiver otpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // requireNonNull throws when the broadcast carries no action.
            Objects.requireNonNull(action);
            if (action.equalsIgnoreCase("otp")) {
                String message = intent.getStringExtra("message");
                otpInput.setText(message);
            }
        }
    };
    private final StringCallback resultCallback = new StringCallback() {
        @Override
        public void accept(String result) {
            // Both success results run popBackStack() and then open HomeMainActivity. "INTERNET" and "FAIL" leave the
            // screen as it is. Any other result only runs popBackStack().
            if (result.equalsIgnoreCase("SUCCESS_DTH_RECHARGE")) {
                getActivity().getSupportFragmentManager().popBackStack();
                Intent intent = new Intent(context, HomeMainActivity.class);
                startActivity(intent);
            } else if (result.equalsIgnoreCase("SUCCESS_CREDIT")) {
                getActivity().getSupportFragmentManager().popBackStack();
                Intent intent = new Intent(context, HomeMainActivity.class);
                startActivity(intent);
            } else if (result.equalsIgnoreCase("INTERNET") || result.equalsIgnoreCase("FAIL")) {

            } else {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    };
    private final AccountSelectListener accountSelectionCallback = new AccountSelectListener() {
        @Override
        public void onAccountSelected(RequestParams item) {
            // Stores the picked account's position, type, balance and number and shows the mobile
            // row. Position and balance arrive as text, so both must be numeric or parseInt and
            // parseDouble throw.
            DialogHelper.dismissAlertDialog();
            selectedAccountIndex = Integer.parseInt(item.getPosition());
            String availableBalanceVal, totalBalance;
            availableBalanceVal = item.getAvailableBalance().trim();
            // This holds the account type, which is copied into accountType for the confirmation
            // and the receipt.
            totalBalance = item.getAccountType();
            accountType = totalBalance;
            availableBalance = Double.parseDouble(availableBalanceVal);
            accountNumberText.setText(item.getAccountNumber());
            accountNumber = item.getAccountNumber();
            mobileLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAccountCleared(RequestParams item) {

        }
    };
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered in onCreateView for CONNECTIVITY_ACTION. When no active network is
            // connected it shows the net-connect message with result "INTERNET", which
            // resultCallback ignores, so the screen stays where it is.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null &&
                    activeNetwork.isConnected();
            if (!isConnected) {
                DialogHelper.showResponseAndFinish(resultCallback, helper, themeColor, DthRechargeFragment.this.context,
                        getString(R.string.netconnect), "INTERNET");
            }
        }
    };
    /**
     * Handles replies to the four biller requests: DTH biller list, biller status, validation and
     * payment. Each reply re-enables the submit button and closes the progress dialog before it is
     * read.
     */
    private final ResponseListener billerCallback = new ResponseListener() {
        @Override
        public void onFailure(String errorMessage) {
            submitButton.setEnabled(true);
            DialogHelper.dismissProgressDialog();
            DialogHelper.showResponseWithBankError(resultCallback, helper, themeColor, context, errorMessage, "ERROR");
        }

        @Override
        public void onResponse(String response, String requestName) {
            // Splits only at the first space, so a reply "ALERT: Biller down" gives "ALERT:" and
            // "Biller down".
            String[] responseArray = response.split(" ", 2);
            String errorCode = response;
            submitButton.setEnabled(true);
            DialogHelper.dismissProgressDialog();
            // The status prefix (ALERT, ERROR, ...) sits at the start of the response
            if (response.length() > 0) {
                // A five-character reply is kept whole; any other keeps at most its first seven
                // characters. For "ALERT: Biller down" errorCode is "ALERT: ", and an empty reply
                // keeps errorCode empty.
                if (response.length() == 5) {
                    errorCode = response.substring(0, 5);
                } else {
                    errorCode = response.substring(0, Math.min(7, response.length()));
                }
            }

            if (errorCode.toLowerCase().contains("ALERT".toLowerCase())) {
                // The alert text is the part after the first space with colons removed, so "ALERT:
                // Biller down" shows "Biller down". Result "ALERT" makes resultCallback pop the
                // back stack.
                DialogHelper.showResponseWithBankError(resultCallback, helper, themeColor, context, ((responseArray.length > 1 ? responseArray[1] : response).replace(":", "").toString()), "ALERT");
            } else if (errorCode.toLowerCase().contains("ERROR".toLowerCase())) {
                // The whole reply is shown, and result "ERROR" also pops the back stack in
                // resultCallback.
                DialogHelper.showResponseWithBankError(resultCallback, helper, themeColor, context, response, "ERROR");
            } else {
                // Replies without those prefixes are parsed as JSON according to the request name;
                // a JSONException is dropped and the screen stays as it is.
                try {
                    if (requestName.equalsIgnoreCase("retrieveAllBillerByCategory_MOB")) {
                        // Rebuilt on each list reply, so the operator dialog shows the latest
                        // list.
                        billerList = new ArrayList<>();
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("billerDetailsDTOList");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                BillerDetails billerDetails = new BillerDetails();
                                billerDetails.setBillerName((jsonObject1.getString("biller_name")));
                                billerDetails.setBillerId((jsonObject1.getString("billerid")));
                                billerDetails.setBillerLogo((jsonObject1.getString("biller_logo")));
                                billerDetails.setBillerJson(jsonObject1.toString());
                                // Every iteration overwrites this field, so after the loop it
                                // holds the "partial_pay" flag of the last biller in the list,
                                // until onBillerSelected sets the selected biller's flag.
                                // validateAmountAndProceed reads it, so this reply must have
                                // arrived before the amount is submitted.
                                partialPayAllowed=jsonObject1.getString("partial_pay");
                                JSONArray paymentMethods = jsonObject1.optJSONArray("allowed_payment_methods");

                                // Only the first method named BankAccount supplies min_limit and
                                // max_limit, and a missing key there gives an empty string.
                                if (paymentMethods != null && paymentMethods.length() > 0) {
                                    for (int j = 0; j < paymentMethods.length(); j++) {
                                        JSONObject methodObj = paymentMethods.optJSONObject(j);
                                        if (methodObj != null) {
                                            String paymentMethod = methodObj.optString("payment_method", "");
                                            if ("BankAccount".equalsIgnoreCase(paymentMethod)) {
                                                billerDetails.setMinLimit(methodObj.optString("min_limit", ""));
                                                billerDetails.setMaxLimit(methodObj.optString("max_limit", ""));
                                                break;
                                            }
                                        }
                                    }
                                }

                                billerList.add(billerDetails);
                            }
                        } else {
                            // With no billers the operator row shows the no-operator text and
                            // billerList stays empty.
                            operatorText.setText(getString(R.string.nooperator));
                        }


                    } else if (requestName.equalsIgnoreCase("validateDTHRecharge_MOB")) {
                        JSONObject jsonObject = new JSONObject(response);
                        // A reply with both error_code and error_type is a rejection; result
                        // "FAIL" is ignored by resultCallback, so the form stays open for
                        // correction.
                        if (jsonObject.has("error_code") && jsonObject.has("error_type")) {
                            DialogHelper.showResponseWithBankError(resultCallback, helper, themeColor, context, jsonObject.getString("message"), "FAIL");
                        } else {
                            // validationid must be present; without it getString throws, the
                            // exception is dropped and no confirmation appears.
                            validationId = jsonObject.getString("validationid");
                            showConfirmationView();
                        }

                    } else if (requestName.equalsIgnoreCase("makePaymentDTHRecharge_MOB")) {

                        JSONObject jsonObject = new JSONObject(response);
                        // Payment errors use "ALERT", for which resultCallback runs popBackStack(). A reply
                        // without error fields can still carry biller_status "FAILED". Only other
                        // statuses reach the receipt.
                        if (jsonObject.has("error_code") && jsonObject.has("error_type")) {
                            DialogHelper.showResponseWithBankError(resultCallback, helper, themeColor, context, jsonObject.getString("message"), "ALERT");
                        } else {
                            if (jsonObject.optString("biller_status").equalsIgnoreCase("FAILED")) {
                                // The message is the status and its description joined by a space,
                                // starting with "FAILED".
                                String errorMessage = jsonObject.optString("biller_status") + " " + jsonObject.optString("biller_status_desc");
                                DialogHelper.showResponseWithBankError(resultCallback, helper, themeColor, context, errorMessage, "ALERT");
                            } else {
                                // Passes the raw reply on; the receipt fragment gets it in its
                                // arguments.
                                navigateToReceipt(response);
                            }
                        }
                    } else if (requestName.equalsIgnoreCase("getBillerStatus_MOB")) {
                        // Cleared first so a warning of a previously chosen biller does not
                        // remain; then any entry in FLUCTUATING or INACTIVE state sets it.
                        fluctuatingStatusText.setText("");
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            String status = obj.getString("biller_state");
                            if (status.equalsIgnoreCase("FLUCTUATING") || status.equalsIgnoreCase("INACTIVE")) {
                                fluctuatingStatusText.setText(getString(R.string.biller_fluctuating_text));
                            }
                        }
                    }
                } catch (JSONException e) {
                }
            }
        }
    };
    /**
     * Handles TPIN and OTP replies. A SUCCESS prefix or a verified OTP leads to makePayment, whose
     * own reply then arrives on billerCallback.
     */
    private final ApiResponseListener paymentCallback = new ApiResponseListener() {
        @Override
        public void onFailure(String errorMessage) {
            confirmButton.setEnabled(true);
            DialogHelper.dismissProgressDialog();
            DialogHelper.showResponseWithBankError(resultCallback, helper, themeColor, context, errorMessage, "ERROR");
        }

        @Override
        public void onResponse(String response, String requestName) {
            String errorCode = response;
            confirmButton.setEnabled(true);
            DialogHelper.dismissProgressDialog();
            // Any reply on this listener sets step back to "first". After the TPIN or OTP stage
            // the back button therefore runs popBackStack() instead of returning to the input form.
            step = "first";
            String[] splitResponse = response.split(" ", 2);
            // The status prefix (SUCCESS, ALERT, ERROR, OTP, ...) sits at the start of the response
            if (response.length() > 0) {
                if (response.length() == 5) {
                    errorCode = response.substring(0, 5);
                } else {
                    errorCode = response.substring(0, Math.min(7, response.length()));
                }
            }
            // Re-enabled on every reply, so a failed TPIN or OTP attempt can be tried again.
            otpRegisterButton.setEnabled(true);
            tpinSubmitButton.setEnabled(true);
            // A reply starting with SUCCESS sends the payment at once, whichever request on this
            // listener it answers.
            if (errorCode.toLowerCase().contains("SUCCESS".toLowerCase())) {
                makePayment();
            } else if (errorCode.toLowerCase().contains("ALERT".toLowerCase())) {
                if (requestName.equalsIgnoreCase("check_TPIN_NEW_MOB") || requestName.equalsIgnoreCase("check_TPIN_MOB")) {
                    // A locked TPIN is reported as "ALERT", for which resultCallback runs popBackStack().
                    // Any other TPIN alert uses "FAIL", which resultCallback ignores, so the TPIN
                    // form stays open for another try.
                    if (response.contains("TPIN has been Locked")) {
                        DialogHelper.showResponseWithBankError(resultCallback, helper, themeColor, context, (splitResponse.length > 1 ? splitResponse[1] : response).replace(":", "").toString(), "ALERT");
                    } else {
                        DialogHelper.showResponseWithBankError(resultCallback, helper, themeColor, context, (splitResponse.length > 1 ? splitResponse[1] : response).replace(":", "").toString(), "FAIL");
                    }
                } else {
                    // Alerts for the OTP requests use "ALERT", which makes resultCallback pop the
                    // back stack.
                    DialogHelper.showResponseWithBankError(resultCallback, helper, themeColor, context, (splitResponse.length > 1 ? splitResponse[1] : response).replace(":", "").toString(), "ALERT");
                }
            } else if (errorCode.toLowerCase().contains("ERROR".toLowerCase())) {
                DialogHelper.showResponseWithBankError(resultCallback, helper, themeColor, context, response, "ERROR");
            } else if (!requestName.equalsIgnoreCase("verifyOTP_MOB") && errorCode.toLowerCase().contains("OTP".toLowerCase())) {
                otp = response.split(":")[1].trim();
                confirmLayout.setVisibility(View.GONE);
                selfAccountsLayout.setVisibility(View.GONE);
                otpRegisterLayout.setVisibility(View.VISIBLE);
                startOtpCountdown();
                otpInput.setText("");
            } else {
                if (requestName.equalsIgnoreCase("sendOTP_New_MOB")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject jsonObject1 = jsonObject.getJSONObject("mobUserOTP");
                        // The OTP record must belong to the signed-in customer; a different
                        // bankCustomerNumber gives "LOGOUT", which falls to resultCallback's last
                        // branch and pops the back stack. Parse errors in this branch are dropped.
                        if (customerNumber.equalsIgnoreCase(jsonObject1.optString("bankCustomerNumber"))) {
                            otp = jsonObject1.optString("userOtp");
                            confirmLayout.setVisibility(View.GONE);
                            selfAccountsLayout.setVisibility(View.GONE);
                            otpRegisterLayout.setVisibility(View.VISIBLE);
                            tpinLayout.setVisibility(View.GONE);
                            startOtpCountdown();
                            otpInput.setText("");
                        } else {
                            DialogHelper.showResponseWithBankError(resultCallback, helper, themeColor, context, getString(R.string.somethingwrongdata), "LOGOUT");
                        }
                    } catch (Exception e) {
                    }
                } else if (requestName.equalsIgnoreCase("sendOTPServer_MOB")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject jsonObject1 = jsonObject.getJSONObject("mobUserOTP");
                        if (customerNumber.equalsIgnoreCase(jsonObject1.optString("bankCustomerNumber"))) {
                            // Kept for verifyOtp, which sends it back as the request time.
                            otpRequestTime = jsonObject1.optString("requestOTPTime");
                            confirmLayout.setVisibility(View.GONE);
                            selfAccountsLayout.setVisibility(View.GONE);
                            otpRegisterLayout.setVisibility(View.VISIBLE);
                            tpinLayout.setVisibility(View.GONE);
                            startOtpCountdown();
                            otpInput.setText("");
                        } else {
                            DialogHelper.showResponseWithBankError(resultCallback, helper, themeColor, context, getString(R.string.somethingwrongdata), "LOGOUT");
                        }
                    } catch (Exception e) {
                        DialogHelper.showResponseWithBankError(resultCallback, helper, themeColor, context, getString(R.string.somethingwrongdata), "FAIL");
                    }
                } else if (requestName.equalsIgnoreCase("verifyOTP_MOB")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // OtpSuccess true sends the payment; false counts a failed attempt and
                        // shows "FAIL", so the OTP form stays open.
                        boolean isSuccess = jsonObject.getBoolean("OtpSuccess");
                        if (isSuccess) {
                            otpInput.setText("");
                            submitPaymentAfterOtp();
                        } else {
                            otpAttempts++;
                            DialogHelper.showResponseWithBankError(resultCallback, helper, themeColor, context, getString(R.string.err_msg_sameotp), "FAIL");
                        }
                    } catch (Exception e) {
                        DialogHelper.showResponseWithBankError(resultCallback, helper, themeColor, context, getString(R.string.somethingwrongdata), "FAIL");

                    }
                } else if (requestName.equalsIgnoreCase("check_TPIN_NEW_MOB")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A TPIN accepted for this customer moves on to the OTP request, and that
                        // OTP must be verified before makePayment runs.
                        JSONObject jsonObject1 = jsonObject.getJSONObject("userConfigurationDTO");
                        if (customerNumber.equalsIgnoreCase(jsonObject1.optString("bankCustomerNumber"))) {
                            requestOtp();
                        } else {
                            DialogHelper.showResponseWithBankError(resultCallback, helper, themeColor, context, getString(R.string.somethingwrongdata), "LOGOUT");
                        }
                    } catch (JSONException ex) {
                        DialogHelper.showResponseWithBankError(resultCallback, helper, themeColor, context, getString(R.string.somethingwrongdata), "FAIL");
                        ex.getMessage();
                    }
                }
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        // Stored before super so onCreateView and every listener can use it; this is the context
        // the fragment is attached to.
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onClick(View view) {
        // Dispatches every click registered in onCreateView. Screens change only by toggling the
        // visibility of the form, confirmation, TPIN and OTP layouts.
        switch (view.getId()) {
            case R.id.btn_add_submit:
                validateAmountAndProceed();
                break;
            case R.id.img_back:
                handleBack();
                break;
            case R.id.btn_confirm:
                // Confirm sends nothing; it swaps the confirmation for the TPIN form, and
                // verifyTpin starts the requests.
                confirmLayout.setVisibility(View.GONE);
                selfAccountsLayout.setVisibility(View.GONE);
                otpRegisterLayout.setVisibility(View.GONE);
                tpinLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_cancel:
                // Cancel returns to the form but leaves step at "second", so back also stays on
                // the form.
                confirmLayout.setVisibility(View.GONE);
                selfAccountsLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_otp_register:
                verifyOtp();
                break;
            case R.id.otp_eyeshow:
                otpEyeHideIcon.setVisibility(View.VISIBLE);
                otpEyeShowIcon.setVisibility(View.GONE);
                otpInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            case R.id.otp_eyehide:
                otpEyeHideIcon.setVisibility(View.GONE);
                otpEyeShowIcon.setVisibility(View.VISIBLE);
                otpInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case R.id.tpin_eyeshow:
                tpinEyeHideIcon.setVisibility(View.VISIBLE);
                tpinEyeShowIcon.setVisibility(View.GONE);
                tpinInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            case R.id.tpin_eyehide:
                tpinEyeHideIcon.setVisibility(View.GONE);
                tpinEyeShowIcon.setVisibility(View.VISIBLE);
                tpinInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case R.id.tpin_btn_submit:
                verifyTpin();
                break;
            case R.id.text_resendotp:
                // Hides the resend link and asks for a new OTP; the countdown restarts when a
                // matching sendOTPServer_MOB reply arrives.
                resendOtpLayout.setVisibility(View.GONE);
                requestOtp();
                break;
            case R.id.btn_otpcancel:
                if (otpTimer != null) {
                    otpTimer.cancel();
                }
                // The countdown is cancelled first so its callbacks stop before the fragment is
                // popped.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.img_home:
                // Finishes the whole host activity rather than popping this fragment.
                getActivity().finish();
                break;
            case R.id.rlay_debitacc_new:
                // Opens the account picker with the filtered list from loadSavedAccounts and the
                // current index, which accountSelectionCallback updates.
                DialogHelper.showDebitAccountPicker(accountList, context, com.altetix.cscb.cscb.R.layout.alert_debit_account_details, accountSelectionCallback, selectedAccountIndex);
                break;
            case R.id.rlay_spin_operator_type:
                helper.hideKeyboard(context);
                DialogHelper.showOperatorListDialog(billerList, operatorCallback, context);
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout, decrypts the stored customer values, binds views and click
        // handlers, then loads accounts, which in turn requests the biller list.
        View rootView = inflater.inflate(R.layout.frag_billdeskdthrecharge, container, false);
        helper = new UiHelper();
        logoLoader = new BankLogoHelper();
        networkChecker = new NetworkChecker();
        navigator = new FragmentNavigator2();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the attached context; onDestroy unregisters it through getActivity().
        context.registerReceiver(connectivityReceiver, filter);
        AppPreferences.initialize(context);
        themeColor = AppPreferences.getHeaderlight(context);

        CryptoHelper cryptoHelper = new CryptoHelper();
        try {
            // All four values use one key built from the stored Android id and the hashed device
            // id. They share one try, so a failure leaves this value and every later one null.
            bankId = cryptoHelper.decrypt(AppPreferences.getBankId(context), CryptoHelper.createKey(AppPreferences.getAndroidid(context), UiHelper.hash(UiHelper.getDeviceId(context))));
            requestKey = cryptoHelper.decrypt(AppPreferences.getMobileimei(context), CryptoHelper.createKey(AppPreferences.getAndroidid(context), UiHelper.hash(UiHelper.getDeviceId(context))));
            customerNumber = cryptoHelper.decrypt(AppPreferences.getCifnumber(context), CryptoHelper.createKey(AppPreferences.getAndroidid(context), UiHelper.hash(UiHelper.getDeviceId(context))));
            // storedToken is read from the stored token before loadSavedAccounts stores a fresh
            // one, so it reflects the earlier value.
            storedToken = cryptoHelper.decrypt(AppPreferences.getToken(context), CryptoHelper.createKey(AppPreferences.getAndroidid(context), UiHelper.hash(UiHelper.getDeviceId(context))));
        } catch (Exception e) {
        }

        step = "first";


        couConvenienceFeeText = rootView.findViewById(R.id.text_couconvfee);
        bouConvenienceFeeText = rootView.findViewById(R.id.text_bouconvfee);
        bbpsLogo = rootView.findViewById(R.id.img_bbpslogo);
        bbpsLogoSecondary = rootView.findViewById(R.id.img_bbpslogo1);
        homeIcon = rootView.findViewById(R.id.img_home_icon);
        bbpsHomeIcon = rootView.findViewById(R.id.bbpsimg_home_icon);
        RelativeLayout rlayOperatorType = (RelativeLayout) rootView.findViewById(R.id.rlay_spin_operator_type);
        amountInput = rootView.findViewById(R.id.edit_amount);
        debitAccountText = rootView.findViewById(R.id.text_debit_acc_num_display);
        serviceTypeImage = rootView.findViewById(R.id.img_servicetype);
        amountText = rootView.findViewById(R.id.text_amount);
        otpDescriptionText = rootView.findViewById(R.id.text_otp_descrption);
        accountTypeText = rootView.findViewById(R.id.text_account_type_display);
        mobileText = rootView.findViewById(R.id.text_mobileno);
        confirmLayout = (RelativeLayout) rootView.findViewById(R.id.rlay_confirm_self_Accounts);
        selfAccountsLayout = (RelativeLayout) rootView.findViewById(R.id.rlay_self_Accounts);
        otpRegisterLayout = (LinearLayout) rootView.findViewById(R.id.llay_otpregister);
        mobileLayout = rootView.findViewById(R.id.rlay_mobileno);
        submitButton = rootView.findViewById(R.id.btn_add_submit);
        otpRegisterButton = rootView.findViewById(R.id.btn_otp_register);
        Button OtpCancelButton = (Button) rootView.findViewById(R.id.btn_otpcancel);
        otpInput = rootView.findViewById(R.id.edit_otp);
        confirmButton = rootView.findViewById(R.id.btn_confirm);
        Button cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);
        RelativeLayout header = (RelativeLayout) rootView.findViewById(R.id.rlay_header);
        TextView headerText = (TextView) rootView.findViewById(R.id.text_header);
        TextView resendOtpText = (TextView) rootView.findViewById(R.id.text_resendotp);
        RelativeLayout rlayBack = (RelativeLayout) rootView.findViewById(R.id.img_back);
        RelativeLayout rlayHome = (RelativeLayout) rootView.findViewById(R.id.img_home);
        resendOtpLayout = (LinearLayout) rootView.findViewById(R.id.llay_resend_otp);
        parametersLayout = rootView.findViewById(R.id.lay1);
        operatorText = rootView.findViewById(R.id.text_display_operator);
        timerText = rootView.findViewById(R.id.timer);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorLayout);
        planTypeText = rootView.findViewById(R.id.text_plantype);
        mobileLabel = rootView.findViewById(R.id.text_mobile_label);
        accountNumberText = rootView.findViewById(R.id.text_display);
        fluctuatingStatusText = rootView.findViewById(R.id.text_biller_fluctuating_status_dth);
        RelativeLayout debitAccountLayout = (RelativeLayout) rootView.findViewById(R.id.rlay_debitacc_new);
        otpEyeShowIcon = rootView.findViewById(R.id.otp_eyeshow);
        otpEyeHideIcon = rootView.findViewById(R.id.otp_eyehide);
        tpinEyeShowIcon = rootView.findViewById(R.id.tpin_eyeshow);
        tpinEyeHideIcon = rootView.findViewById(R.id.tpin_eyehide);
        tpinLayout = rootView.findViewById(R.id.llay_tpin);
        tpinInput = rootView.findViewById(R.id.edit_profile_password);
        tpinSubmitButton = (Button) rootView.findViewById(R.id.tpin_btn_submit);
        helper.applyButtonColor(submitButton, themeColor);
        helper.applyButtonColor(submitButton, themeColor);
        helper.applyButtonColor(confirmButton, themeColor);
        helper.applyButtonColor(tpinSubmitButton, themeColor);
        helper.applyButtonColor(otpRegisterButton, themeColor);
        helper.applyThemeColor(context, themeColor);
        // Color.parseColor throws IllegalArgumentException when the stored theme colour is not a
        // colour string such as "#1A237E".
        header.setBackgroundColor(Color.parseColor(themeColor));
        resendOtpText.setTextColor(Color.parseColor(themeColor));
        submitButton.setOnClickListener(this);
        headerText.setText(getString(R.string.dthrecharge));
        otpEyeShowIcon.setOnClickListener(this);
        otpEyeHideIcon.setOnClickListener(this);
        rlayBack.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        otpRegisterButton.setOnClickListener(this);
        OtpCancelButton.setOnClickListener(this);
        rlayHome.setOnClickListener(this);
        resendOtpText.setOnClickListener(this);
        debitAccountLayout.setOnClickListener(this);
        rlayOperatorType.setOnClickListener(this);
        InputValidator.attachDecimalFormatter(amountInput);
        tpinEyeShowIcon.setOnClickListener(this);
        tpinEyeHideIcon.setOnClickListener(this);
        tpinSubmitButton.setOnClickListener(this);
        // Loads the header logos with bbpsLogoSecondary; showConfirmationView loads them again for
        // a BBPS biller.
        logoLoader.loadLogos("CSCB", bbpsHomeIcon, context, homeIcon, bbpsLogoSecondary);
        // The stored mobile number is decrypted and masked only when present; loadSavedAccounts
        // may replace both from the account JSON.
        if(AppPreferences.getMobileno(context)!=null && !AppPreferences.getMobileno(context).isEmpty()){
            try {
                mobileNumber = cryptoHelper.decrypt(AppPreferences.getMobileno(context), CryptoHelper.createKey(AppPreferences.getAndroidid(context), UiHelper.hash(UiHelper.getDeviceId(context))));
            } catch (Exception e) {

            }
            maskOtp();
        }
        // Runs last because it needs the bound views: with a single account it fills the account
        // row and shows mobileLayout.
        loadSavedAccounts();
        return rootView;
    }

    private void validateAmountAndProceed() {
        // Amount limits apply only when partialPayAllowed is "Y"; otherwise any non-zero amount
        // goes on to validateInputsAndSubmit.
        helper.hideKeyboard(context);
        if (!InputValidator.validateAmountNonZero(amountInput, context, coordinatorLayout))
            return;
        double enteredAmount = Double.parseDouble(amountInput.getText().toString().trim());
        // An empty limit counts as 0, so a 0 minimum passes any amount and a 0 maximum sets no
        // upper bound. Example: min "100", max "", entry 50 shows the minimum message, while 5000
        // passes.
        double minAmount = UiHelper.isEmpty(minimumAmount) ? 0.0d : Double.parseDouble(minimumAmount);
        double maxAmount = UiHelper.isEmpty(maximumAmount) ? 0.0d : Double.parseDouble(maximumAmount);
        if(partialPayAllowed.equalsIgnoreCase("Y")) {
            if (enteredAmount < minAmount) {
                // resultCallback ignores "FAIL", so the form stays open for a new amount.
                DialogHelper.showResponseWithBankError(resultCallback, helper, themeColor, context, "Minimum Payment Amount is ₹ " + minimumAmount, "FAIL");
                return;
            }
            if (maxAmount != 0 && enteredAmount > maxAmount) {
                DialogHelper.showResponseWithBankError(resultCallback, helper, themeColor, context, "Maximum Payment Amount is ₹ " + maximumAmount, "FAIL");
                return;
            }
        }
        validateInputsAndSubmit();
    }
    private void validateInputsAndSubmit() {
        // Checks the authenticator rows first, which also builds parametersJson, then the operator
        // and the amount again.
        if (!validateParameters()) return;
        if (!InputValidator.validateOperatorSelected(operatorText, context, coordinatorLayout))
            return;
        if (!InputValidator.validateAmountNonZero(amountInput, context, coordinatorLayout))
            return;
        // Set before the request so that back from here, through handleBack, returns to the form
        // instead of running popBackStack().
        step = "second";
        helper.hideKeyboard(context);
        // Captured once here and reused unchanged by validation, payment and receipt, so later
        // edits of the field count only after the next submit.
        amount = amountInput.getText().toString().trim();
        try {
            JSONObject jsonObject = new JSONObject(billerJson);
            // biller_logo must be in the biller JSON; otherwise the JSONException is dropped and
            // nothing is sent, with step already "second".
            billerLogo = jsonObject.getString("biller_logo");
            // With billerId "B1" and one row the payload is {"billerid": "B1","authenticators":
            // [{"parameter_name":"Subscriber ID","value":"12345"}]}.
            String validationPayload = "{\"billerid\": \"" + billerId + "\"," +
                    "\"authenticators\":  " + parametersJson + "}";
            // Only a status of 0 from NetworkChecker sends the request; the button stays disabled
            // until billerCallback re-enables it.
            if (networkChecker.getConnectionStatus(context) == 0) {
                submitButton.setEnabled(false);
                DialogHelper.showProgressDialog(context);
                submitValidation(validationPayload);
            } else {
                DialogHelper.showResponseWithBankError(resultCallback, helper, themeColor, context, getString(R.string.netconnect), "INTERNET");
            }
        } catch (JSONException e) {

        }

    }

    private void handleBack() {
        helper.hideKeyboard(context);
        // Cancelled in both branches, so leaving the OTP form by back stops the countdown.
        if (otpTimer != null) {
            otpTimer.cancel();
        }
        // In step "second" every inner layout is hidden and the form shows again with its values
        // kept; in any other step the fragment is popped.
        if (step.equalsIgnoreCase("second")) {
            step = "first";
            confirmLayout.setVisibility(View.GONE);
            selfAccountsLayout.setVisibility(View.VISIBLE);
            otpRegisterLayout.setVisibility(View.GONE);
            tpinLayout.setVisibility(View.GONE);
            submitButton.setEnabled(true);
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    private void navigateToReceipt(String response) {
        RequestParams reqParams = new RequestParams();
        reqParams.setAccountNumber(accountNumber);
        reqParams.setTransferAmount(amount);
        reqParams.setAccountType(accountType);
        reqParams.setMobileNumber(mobileNumber);
        reqParams.setBillerLogo(billerLogo);
        reqParams.setIsBillerBbps(isBillerBbps);
        // Values are joined as they are, without escaping, so a null field becomes the text null
        // inside quotes. With amount "500" the text ends "transferAmount" : "500"}, and the
        // receipt gets it under mobileUserDTO_jsonObject.
        String mobileUserDTO_jsonObject = "{\"accountNumber\": \"" + accountNumber + "\"," +
                "\"str_billerlogo\": \"" + billerLogo + "\"," +
                "\"isbillerbbps\":  \"" + isBillerBbps + "\"," +
                "\"mobileNumber\":  \"" + mobileNumber + "\"," +
                "\"accountType\":  \"" + accountType + "\"," +
                "\"transferAmount\" : \"" + amount + "\"}";

        Fragment targetFragment = new BillPaymentSuccessFragment();
        FragmentManager fragmentManager = getFragmentManager();
        // The navigator is given the target fragment before the transaction is built.
        navigator.prepare(context, targetFragment);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Replaces the content of frame1 and records the transaction on the back stack, so back
        // from the receipt returns to this fragment.
        transaction.replace(R.id.frame1, targetFragment);
        transaction.addToBackStack(null);

        Bundle bundle = new Bundle();
        // Service name and result are both "SUCCESS_DTH_RECHARGE", the value resultCallback treats
        // as success.
        bundle.putString("str_servicename", "SUCCESS_DTH_RECHARGE");
        bundle.putString("response", response);
        bundle.putString("result", "SUCCESS_DTH_RECHARGE");
        bundle.putString("mobileUserDTO_jsonObject", mobileUserDTO_jsonObject);
        targetFragment.setArguments(bundle);
        transaction.commit();

    }

    private void submitPaymentAfterOtp() {
        // Called only after verifyOTP_MOB reports success. billerCallback, which gets the payment
        // reply, does not re-enable this button.
        otpRegisterButton.setEnabled(false);
        helper.hideKeyboard(context);
        DialogHelper.showProgressDialog(context);
        makePayment();
    }

    private void showConfirmationView() {
        // Shown after a successful validation; fills the summary from values captured on submit
        // and from the chosen biller.
        confirmLayout.setVisibility(View.VISIBLE);
        selfAccountsLayout.setVisibility(View.GONE);
        debitAccountText.setText(accountNumber);
        amountText.setText(amount);
        // Shows the value and name of the last row read by validateParameters, so with several
        // rows only the last one appears.
        mobileText.setText(parameterValue);
        planTypeText.setText(getString(R.string.textprepaid));
        accountTypeText.setText(accountType);
        mobileLabel.setText(parameterName);
        // The fee views show billerHeading and bouConvenienceFee as read from the biller JSON,
        // before makePayment computes any fee.
        bouConvenienceFeeText.setText(billerHeading);
        couConvenienceFeeText.setText(bouConvenienceFee);


        // Glide loads the biller logo URL asynchronously into the service image.
        Glide.with(context)
                .load(billerLogo)
                .into(serviceTypeImage);
        if (isBillerBbps.equalsIgnoreCase("Y")) {
            bbpsLogoSecondary.setVisibility(View.VISIBLE);
            logoLoader.loadLogos("CSCB", bbpsHomeIcon, context, homeIcon, bbpsLogoSecondary);
        } else {
            bbpsLogoSecondary.setVisibility(View.GONE);
        }
    }

    private String computeSurcharge(String amount, String feeType, String convenienceValue) {
        // Returns the first argument unchanged unless feeType is "percentage", then third / 100 *
        // first. makePayment passes (convenienceFee, billerFeeType, amount), so fee 1.5 on amount
        // 200 gives "3.0", while a flat fee "10" stays "10".
        if (feeType != null && feeType.equalsIgnoreCase("percentage")) {
            double value = (Double.parseDouble(convenienceValue) / 100) * Double.parseDouble(amount);
            return String.valueOf(value);

        }
        return amount;
    }

    private String computeSurchargeRounded(String fee, String feeType, String amount) {
        // For "percentage" it returns amount / 100 * fee, otherwise fee as given. makePayment
        // passes billerServiceName as the type, so fee "2" on amount "500" gives "10.0" only when
        // that name is "percentage".
        if (feeType != null && feeType.equalsIgnoreCase("percentage")) {
            double value = (Double.parseDouble(amount) / 100) * Double.parseDouble(fee);
            return String.valueOf(value);

        }
        return fee;
    }

    private void fetchBillerStatus() {
        // Shows the progress dialog, which billerCallback closes when the getBillerStatus_MOB
        // reply or a failure arrives. Only the biller id is sent.
        DialogHelper.showProgressDialog(context);
        BillerDetails billerDetails = new BillerDetails();
        billerDetails.setBillerId((billerId));
        BillerRequestTask task = new BillerRequestTask(context, billerCallback, "https://bank.example/api/getBillerStatus_MOB", "getBillerStatus_MOB", billerDetails);
        task.execute();
    }

    private void startOtpCountdown() {
        // Runs only when the bank's OTP timer setting is "YES". The validity setting is parsed as
        // milliseconds and must be an integer; a running timer is cancelled first so only one
        // counts down.
        if (AppPreferences.getOtpTimerBank(context).equalsIgnoreCase("YES")) {
            long time = Integer.parseInt(AppPreferences.getOtptimerValidity(context));
            otpInput.setError(null);
            if (otpTimer != null) {
                otpTimer.cancel();
            }
            timerText.setVisibility(View.VISIBLE);

            otpTimer = new CountDownTimer(time, 1000) {
                @Override
                public void onFinish() {
                    // When time runs out otp is set to "1" and the timer text is hidden; the OTP
                    // form itself stays open.
                    otp = "1";
                    timerText.setVisibility(View.GONE);
                }

                @Override
                public void onTick(long millis) {
                    // Shows minutes and seconds within the hour: 125000 ms gives "02:05".
                    timerText.setText("" + String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))));
                }
            };

            otpTimer.start();
        }
    }

    private void maskOtp() {
        // Leaves the text as it is when the mobile number could not be read. Otherwise needs
        // at least eight characters, because characters 2 to 7 are replaced: "9876543210"
        // shows as "98xxxxxx10".
        if (mobileNumber == null) {
            return;
        }
        String replacementText = mobileNumber.substring(0, 2) + "xxxxxx" + mobileNumber.substring(8);
        otpDescriptionText.setText(getString(R.string.full_otp1, replacementText));
    }

    private boolean validateParameters() {
        helper.hideKeyboard(context);
        // Reads each row in order. The code takes children 0, 2 and 5 of a row as the label, the
        // text field and the hidden kind-and-pattern view of the layout inflated by
        // buildParameterViews.
        int childCount = parametersLayout.getChildCount();
        boolean hasError = false;

        JSONArray parameterArray = new JSONArray();

        for (int i = 0; i < childCount; i++) {

            View childView = parametersLayout.getChildAt(i);
            if (childView instanceof RelativeLayout) {
                RelativeLayout paramLayout = (RelativeLayout) childView;
                TextView paramName = (TextView) paramLayout.getChildAt(0);
                EditText paramValue = (EditText) paramLayout.getChildAt(2);
                TextView regexText = (TextView) paramLayout.getChildAt(5);
                // Overwritten on each row, so after the loop these fields hold the last row.
                parameterName = paramName.getText().toString();
                parameterValue = paramValue.getText().toString();
                // The hidden regex view holds "<input kind>: <pattern>"
                String regexPattern = regexText.getText().toString().split(":")[1].trim();
                String requestName = regexText.getText().toString().split(":")[0].trim();
                JSONObject paramObject = new JSONObject();
                // An empty text field is flagged even after an earlier error, but pattern checks
                // and JSON building stop once any error is found.
                if (requestName.equalsIgnoreCase("Array0") && parameterValue.isEmpty()) {
                    InputValidator.focusView(paramValue, context);
                    paramValue.setError(getString(R.string.errmsg_billerparmas));
                    hasError = true;
                } else if (!hasError) {
                    // find() accepts a match anywhere in the value, so a pattern must be anchored
                    // to check the whole value. With an empty pattern, no check runs and the
                    // value is added as entered.
                    if (requestName.equalsIgnoreCase("Array0") && !regexPattern.isEmpty() && !regexPattern.equalsIgnoreCase("")) {

                        Pattern pattern = Pattern.compile(regexPattern);
                        Matcher matcher = pattern.matcher(paramValue.getText().toString());
                        if (!matcher.find()) {
                            InputValidator.focusView(paramValue, context);
                            paramValue.setError("Please Enter Valid Data");
                            hasError = true;
                        } else {
                            hasError = false;
                            try {
                                paramObject.put("parameter_name", parameterName);
                                paramObject.put("value", parameterValue.trim());
                            } catch (JSONException e) {
                            }
                        }
                    } else if (requestName.equalsIgnoreCase("Array0")) {
                        try {
                            paramObject.put("parameter_name", parameterName);
                            paramObject.put("value", parameterValue.trim());
                        } catch (JSONException e) {
                        }
                    }
                    // List parameters each take the value picked in their own spinner.
                    if (requestName.trim().equalsIgnoreCase("Array1")) {

                        try {
                            paramObject.put("parameter_name", parameterName);
                            paramObject.put("value", ((Spinner) paramLayout.findViewById(R.id.spin_type)).getSelectedItem().toString());

                        } catch (JSONException e) {
                        }
                    }
                    // A row whose kind is neither Array0 nor Array1 adds an empty object.
                    parameterArray.put(paramObject);
                }
            }
        }
        // parametersJson is replaced only when every row passed; on failure it keeps its previous
        // value.
        if (!hasError) {
            parametersJson = parameterArray.toString();
            return true;
        } else {
            return false;
        }
    }

    private void requestOtp() {
        if (networkChecker.getConnectionStatus(context) == 0) {
            // Resets step, so back from here on leaves the screen. Confirm stays disabled until
            // paymentCallback gets the sendOTPServer_MOB reply and shows the OTP form for a
            // matching customer.
            step = "first";

            confirmButton.setEnabled(false);
            RequestParams reqParams = new RequestParams();
            reqParams.setMobileNumber(mobileNumber);
            reqParams.setAmount(amount);
            otpInput.setText("");
            reqParams.setCustomerNumber(customerNumber);
            DialogHelper.showProgressDialog(context);
            reqParams.setRequestKey(requestKey);
            // A fresh timestamp id for each request; the reply's requestOTPTime is what verifyOtp
            // later sends.
            reqParams.setRequestTime(DateUtil.uniqueTimestampId());
            reqParams.setOtpType("TRANSACTION");
            currentTask = new ServerRequestTask(context, paymentCallback, "https://bank.example/api/sendOTPServer_MOB", "sendOTPServer_MOB", reqParams);
            currentTask.execute();
        } else {
            DialogHelper.showResponseWithBankError(resultCallback, helper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    private void submitValidation(String authenticatorsPayload) {
        // The customer number is sent as both customer number and customer id; the reply reaches
        // billerCallback as validateDTHRecharge_MOB.
        DialogHelper.showProgressDialog(context);
        BillerDetails billerDetails = new BillerDetails();
        billerDetails.setCustomerNumber(customerNumber);
        billerDetails.setRequestKey(requestKey);
        billerDetails.setCustomerId(customerNumber);
        billerDetails.setAuthenticators(authenticatorsPayload);
        billerDetails.setAmount(amount);
        BillerRequestTask task = new BillerRequestTask(context, billerCallback, "https://bank.example/api/validateDTHRecharge_MOB", "validateDTHRecharge_MOB", billerDetails);
        task.execute();
    }

    private void verifyOtp() {
        if (networkChecker.getConnectionStatus(context) == 0) {

            // Allows three wrong OTPs, at counts 0, 1 and 2; after that the attempt-limit message
            // with result "OTP" is shown and resultCallback pops the back stack.
            if (otpAttempts < 3) {
                otpText = otpInput.getText().toString().trim();
                // The OTP needs at least six characters; longer input is sent as typed.
                if (otpText.isEmpty()) {
                    InputValidator.focusView(otpInput, context);
                    otpInput.setError(getString(R.string.err_msg_otp));
                } else if (otpText.length() < 6) {
                    InputValidator.focusView(otpInput, context);
                    otpInput.setError(getString(R.string.err_msg_otpdigit));
                } else {
                    RequestParams params = new RequestParams();
                    params.setMobileNumber(mobileNumber);
                    params.setCustomerNumber(customerNumber);
                    DialogHelper.showProgressDialog(context);
                    params.setOtp(otpText);
                    params.setOtpType("TRANSACTION");
                    params.setRequestKey(requestKey);
                    // Uses otpRequestTime from the sendOTPServer_MOB reply, which is null if that
                    // reply was never parsed.
                    params.setRequestTime(otpRequestTime);
                    currentTask = new ServerRequestTask(context, paymentCallback, "https://bank.example/api/verifyOTP_MOB", "verifyOTP_MOB", params);
                    currentTask.execute();
                }
            } else {
                DialogHelper.showResponseWithBankError(resultCallback, helper, themeColor, context, getString(R.string.err_otp_attemt), "OTP");
            }
        } else {
            DialogHelper.showResponseWithBankError(resultCallback, helper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    private void verifyTpin() {

        if (networkChecker.getConnectionStatus(context) == 0) {
            // InputValidator checks the TPIN field and reports its own error; nothing is sent if
            // it fails.
            if (!InputValidator.validateTpin(tpinInput, context, coordinatorLayout))
                return;
            String tpin = tpinInput.getText().toString().trim();
            tpinSubmitButton.setEnabled(false);
            DialogHelper.showProgressDialog(context);
            helper.hideKeyboard(context);
            RequestParams params = new RequestParams();
            params.setCustomerNumber(customerNumber);
            params.setTpin(tpin);
            params.setTpinType("Transaction");
            // The reply reaches paymentCallback as check_TPIN_NEW_MOB: a matching customer leads
            // to requestOtp, a locked TPIN leaves the screen, and other alerts keep the TPIN form
            // open.
            currentTask = new ServerRequestTask(context, paymentCallback, "https://bank.example/api/check_TPIN_NEW_MOB", "check_TPIN_NEW_MOB", params);
            currentTask.execute();
        } else {
            DialogHelper.showResponseWithBankError(resultCallback, helper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }

    }

    private void makePayment() {
        if (networkChecker.getConnectionStatus(context) == 0) {
            DialogHelper.showProgressDialog(context);
            helper.hideKeyboard(context);
            // Each call replaces convenienceFee and bouConvenienceFee with the computed fees, so
            // afterwards they no longer hold the raw biller values.
            convenienceFee = computeSurcharge(convenienceFee, billerFeeType, amount);
            bouConvenienceFee = computeSurchargeRounded(bouConvenienceFee, billerServiceName, amount);
            requestDate = DateUtil.formatDateTimeByType("requestdate");
            requestTime = DateUtil.formatTimeOfDay("requestdate");
            // The last two characters of customerNumber are appended to requestDate to form
            // transactionId; customer "CUST4521" adds "21". customerNumber needs at least two
            // characters.
            String mobSuffix = customerNumber.substring(customerNumber.length() - 2);
            transactionId = requestDate + mobSuffix;
            // Sum of amount and both fees as a double string: amount "500" with fees "10" and "2"
            // gives "512.0". Each part must parse as a number.
            totalAmount = String.valueOf(Double.valueOf(Double.parseDouble(amount) + Double.parseDouble(convenienceFee) + Double.parseDouble(bouConvenienceFee)));

            BillerDetails billerDetails = new BillerDetails();
            billerDetails.setCustomerNumber(customerNumber);
            billerDetails.setRequestKey(requestKey);
            billerDetails.setCustomerId(customerNumber);
            billerDetails.setRequestDate(requestDate);
            billerDetails.setAccountNumber(accountNumber);
            billerDetails.setNarration("");
            billerDetails.setValidationId(validationId);
            billerDetails.setTransactionId(transactionId);
            billerDetails.setAmount(amount);
            billerDetails.setBouConvenienceFee(bouConvenienceFee);
            billerDetails.setConvenienceFee(convenienceFee);
            // Joins transactionId, the time of day and the biller id with "~".
            billerDetails.setRequestReference(transactionId + "~" + requestTime + "~" + billerId);
            billerDetails.setTotalAmount(totalAmount);
            billerDetails.setPaymentType("Recharge");

            // The reply reaches billerCallback as makePaymentDTHRecharge_MOB, which opens the
            // receipt or shows an alert.
            BillerRequestTask task = new BillerRequestTask(context, billerCallback, "https://bank.example/api/makePaymentDTHRecharge_MOB", "makePaymentDTHRecharge_MOB", billerDetails);
            task.execute();
        } else {
            DialogHelper.showResponseWithBankError(resultCallback, helper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    @Override
    public void onDestroy() {
        // Stops the countdown and closes this screen's dialogs before the receiver is removed.
        if (otpTimer != null) {
            otpTimer.cancel();
        }
        DialogHelper.dismissProgressDialog();
        DialogHelper.dismissAlertDialog();
        try {
            if (connectivityReceiver != null) {
                // unregisterReceiver throws when the receiver is not registered there; the
                // exception is dropped.
                getActivity().unregisterReceiver(connectivityReceiver);
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Keeps the latest spinner choice; validateParameters reads each spinner's selection
        // directly.
        selectedValue = parent.getItemAtPosition(pos).toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onPause() {
        super.onPause();
        if (otpReceiver != null) {
            // Paired with onResume, so the OTP receiver is registered only while the fragment is
            // resumed.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(otpReceiver);
        }
    }

    @Override
    public void onResume() {
        LocalBroadcastManager.getInstance(context).registerReceiver(otpReceiver, new IntentFilter("otp"));
        super.onResume();
    }

    public void loadSavedAccounts() {
        // Reads the saved account JSON, stores its mobile number and token again encrypted with
        // the device key, reloads and masks the mobile number, and builds accountList for the
        // picker.
        String accountListJson = AppPreferences.getAccountListJson(context);
        accountList = new ArrayList<>();
        // Any failure here, including a null bankId, lands in the catch, which still
        // requests the operator list.
        try {
            JSONObject jsonObject = new JSONObject(accountListJson);
            CryptoHelper cryptoHelper = new CryptoHelper();
            String mobile = cryptoHelper.encrypt(jsonObject.getString("mobileNumber"), CryptoHelper.createKey(AppPreferences.getAndroidid(context), UiHelper.hash(UiHelper.getDeviceId(context))));
            AppPreferences.setMobileno(context, mobile);
            String token = cryptoHelper.encrypt(jsonObject.getString("token"), CryptoHelper.createKey(AppPreferences.getAndroidid(context), UiHelper.hash(UiHelper.getDeviceId(context))));
            AppPreferences.setToken(context, token);
            mobileNumber = cryptoHelper.decrypt(AppPreferences.getMobileno(context), CryptoHelper.createKey(AppPreferences.getAndroidid(context), UiHelper.hash(UiHelper.getDeviceId(context))));
            maskOtp();
            JSONArray jsonArray = jsonObject.getJSONArray("openSavingAccounts");
            if (jsonArray.length() > 0) {
                // A single account is selected straight away, before the status filter below, and
                // its row and the mobile layout are filled.
                if (jsonArray.length() == 1) {
                    selectedAccountIndex = 0;
                    String accountNumber = jsonArray.getJSONObject(0).getString("accountNumber").trim();
                    String availableBalanceVal = jsonArray.getJSONObject(0).getString("availableBalance").trim();
                    String accountType_str = jsonArray.getJSONObject(0).getString("accountDescription").trim();
                    accountType = accountType_str;
                    availableBalance = Double.parseDouble(availableBalanceVal);
                    accountNumberText.setText(accountNumber);
                    this.accountNumber = accountNumber;
                    mobileLayout.setVisibility(View.VISIBLE);
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Fields map as: account number to sort key, description to url and kind,
                    // approved amount to name, current balance to group, available balance to tag,
                    // status to size, branch code to title.
                    ItemRecord itemRecord = new ItemRecord();
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    itemRecord.setSortKey(jsonObject1.getString("accountNumber").trim());
                    itemRecord.setUrl(jsonObject1.optString("accountDescription").trim());
                    itemRecord.setKind(jsonObject1.optString("accountDescription").trim());
                    itemRecord.setName(jsonObject1.getString("approvedAmount").trim());
                    itemRecord.setGroup(jsonObject1.getString("currentBalance").trim());
                    itemRecord.setTag(jsonObject1.getString("availableBalance").trim());
                    itemRecord.setSize(jsonObject1.getString("accountStatus").trim());
                    itemRecord.setTitle(jsonObject1.getString("branchCode").trim());
                    itemRecord.setSubtitle(jsonObject1.optString("productCode"));
                    itemRecord.setSource(jsonObject1.optString("accountTypeCode"));
                    itemRecord.setType(jsonObject1.optString("totalAmount"));
                    String accountStatus = jsonObject1.optString("accountStatus").trim();
                    String serviceStatus = jsonObject1.optString("accountStatusType").trim();
                    // Only accounts whose status starts with "open" are listed. For bankId
                    // "GSCB" the service type must also be EOS, OWN or O&J.
                    if (accountStatus.toLowerCase().startsWith("open")) {
                        if (bankId.equalsIgnoreCase("GSCB")) {
                            if (serviceStatus.equalsIgnoreCase("EOS") || serviceStatus.equalsIgnoreCase("OWN") || serviceStatus.equalsIgnoreCase("O&J")) {
                                accountList.add(itemRecord);
                            }
                        } else {
                            accountList.add(itemRecord);
                        }
                    }
                }
            } else {
                // No accounts gives one placeholder entry with the no-account text and tag "0".
                ItemRecord itemRecord = new ItemRecord();
                itemRecord.setSortKey(getString(R.string.noaccountnumber));
                itemRecord.setTag("0");
                accountList.add(itemRecord);
            }
            // The biller list is requested whether or not the accounts could be read.
            fetchBillerList();

        } catch (Exception e) {
            fetchBillerList();
        }
    }

    private void fetchBillerList() {
        // Asks for every biller of category DTH; billerCallback rebuilds billerList from the
        // reply.
        BillerDetails billerDetails = new BillerDetails();
        billerDetails.setCustomerNumber(customerNumber);
        billerDetails.setRequestKey(requestKey);
        billerDetails.setCategory("DTH");
        BillerRequestTask task = new BillerRequestTask(context, billerCallback, "https://bank.example/api/retrieveAllBillerByCategory_MOB", "retrieveAllBillerByCategory_MOB", billerDetails);
        task.execute();
    }

    private void buildParameterViews() {
        // Rebuilds the rows for the chosen biller's authenticators; each row's hidden regex view
        // stores its kind and pattern for validateParameters.
        try {
            JSONObject jsonObject = new JSONObject(billerJson);
            BillerDetails billerDetails = new BillerDetails();
            billerDetails.setBillerId(jsonObject.getString("billerid"));
            JSONArray jsonArray = jsonObject.getJSONArray("authenticators");
            // Cleared only after the JSON and its authenticators array parse, so a biller JSON
            // without authenticators keeps the old rows.
            parametersLayout.removeAllViews();
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    String name = jsonObject1.getString("parameter_name");
                    String regex = jsonObject1.getString("regex");
                    String type = jsonObject1.getString("data_type");
                    View childView1 = View.inflate(context, R.layout.frag_bdeskbiller_edit_params1_lay, null);
                    TextView paramLabel = childView1.findViewById(R.id.text_biller_parmas);
                    EditText paramValue = childView1.findViewById(R.id.edit_biller_params);
                    RelativeLayout paramLayout = childView1.findViewById(R.id.rlay_authenticators);
                    TextView errorText = childView1.findViewById(R.id.err_msg);
                    TextView regexText = childView1.findViewById(R.id.regex);
                    // Every authenticator needs parameter_name, error_message, regex, data_type and
                    // list_of_values. A missing key stops the build, leaving only the rows added
                    // so far.
                    JSONArray listOfValues = jsonObject1.getJSONArray("list_of_values");
                    Spinner paramSpin = childView1.findViewById(R.id.spin_type);
                    // Spinner selections arrive at this fragment's onItemSelected.
                    paramSpin.setOnItemSelectedListener(this);
                    regexText.setVisibility(View.GONE);
                    // Parameters with a value list use a spinner, the rest a text field
                    if (listOfValues.length() > 0) {
                        // List rows store kind and pattern through text_Array1, text rows through
                        // text_Array00.
                        regexText.setText(getString(R.string.text_Array1, regex));
                        paramValue.setVisibility(View.GONE);
                        paramLayout.setVisibility(View.VISIBLE);
                        ArrayList<String> arrayList = new ArrayList();
                        for (int j = 0; j < listOfValues.length(); j++) {
                            JSONObject jsonObject2 = listOfValues.getJSONObject(j);
                            arrayList.add(jsonObject2.getString("name"));
                        }
                        // The spinner shows each value's "name", and validateParameters sends the
                        // selected name.
                        paramSpin.setAdapter(new ArrayAdapter(context, R.layout.layout_spinner, R.id.txt, arrayList));
                    } else {
                        regexText.setText(getString(R.string.text_Array00, regex));
                        paramValue.setVisibility(View.VISIBLE);
                        paramLayout.setVisibility(View.GONE);
                        if(type.equalsIgnoreCase("Numeric")) {
                            // Numeric parameters get the phone keypad.
                            paramValue.setInputType(InputType.TYPE_CLASS_PHONE);
                        }
                    }
                    paramLabel.setText(name);
                    // The row's note shows the authenticator's error_message.
                    errorText.setText(getString(R.string.text_NOTE, jsonObject1.getString("error_message")));
                    parametersLayout.addView(childView1);
                }
            }
        } catch (JSONException e) {
        }

    }
}
