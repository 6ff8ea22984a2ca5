/*
 * Drives a prepaid mobile recharge screen from debit account choice through to payment.
 * loadUserAccounts fills the account list and requests billers, the user picks an operator and
 * circle and optionally a plan, and validateMobileAndProceed sends a validation request whose
 * reply opens a confirmation panel. A TPIN check, an OTP send and an OTP verification follow, and
 * then the payment is sent. Requests run through task objects that report to billListener or
 * paymentListener, which branch on the service name given to each request. Later steps read fields
 * set by earlier ones rather than fetching again.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.altetix.cedge.cedge.activity.HomeMainActivity;
import com.altetix.cedge.cedge.frag_billdesk_mobile_payment.Activity_Contact_display;
import com.altetix.cedge.cedge.frag_billdesk_mobile_payment.BillDesk_Activity_ViewPlan;
import com.altetix.cscb.cscb.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class MobileRechargeFragment3 extends Fragment implements View.OnClickListener{
    /**
     * Loads the header icons and the logo image; onCreateView creates it and uses it once.
     */
    BankLogoHelper brandImageLoader;
    /**
     * Text views for the confirmation panel, the chosen plan, the operator and circle labels, and
     * the biller status warning. onCreateView binds them from the inflated layout, and the
     * response listeners and pickers write into them.
     */
    private TextView bouConvFeeView, couConvFeeView,validityView,talktimeView,planTypeView,circleView,
            mobileNumberView,accountTypeView,otpDescriptionView,amountView,
            debitAccountView,accountNumberView,fluctuatingStatusView,operatorView
            ,planDescriptionView  ;
    TextView timerView;
    private RelativeLayout mobileNumberLayout;
    private RelativeLayout circleLayout,plansLayout,topupLayout,confirmSelfLayout,selfAccountsLayout;
    /**
     * Fee texts and fee types that readFees copies out of the chosen biller's details. billerCode
     * holds the value of getCouConvFee shown in couConvFeeView, customerFeeText the value of
     * getBouConvFee, billerFeeText the convenience fee type and billerType the service fee type;
     * the two type fields decide how initiateRecharge computes the fees.
     */
    String billerCode,billerType,customerFeeText,billerFeeText;
    private ImageView bbpsLogoView,homeIconView,bbpsHomeIconView,tpinShowIcon,tpinHideIcon,serviceLogoView;
    ImageView otpShowIcon,otpHideIcon;
    private AlertDialog alertDialog;
    /**
     * Request state shared across the steps. transactionStage is "first" or "second" and decides
     * what back does. prepaidType starts empty and becomes "1" in prepareValidationRequest if no
     * plan set it. maskedMobile holds the decrypted stored number, masked only for display.
     * convenienceFee and serviceFee hold configured values until initiateRecharge overwrites them
     * with computed amounts.
     */
    private String circleId,userId,bankCode,imei,enteredAmount,billerId,accountNumber,billerInfoJson,
            mobileNumber,transactionReference,otpRequestTime,otp,requestDate,requestTime,additionalValidation,
            planId,prepaidType = "",plansData,otpInput,billerLogoUrl,accountDescription,circleName,serviceFee,
            convenienceFee,operatorName,transactionStage,validationId,maskedMobile,themeColor,token,totalAmount;
    private LinearLayout tpinLayout,otpRegisterLayout,resendOtpLayout;
    /**
     * selectedAccount is -1 until an account is chosen and is passed to the account picker as the
     * current choice. otpAttempts counts rejected OTPs; verifyOtp stops sending once it reaches 3,
     * and no shown code resets it.
     */
    private int selectedAccount = -1,otpAttempts = 0;
    /**
     * Available balance of the chosen debit account, parsed to a double when an account is picked
     * or when exactly one account exists.
     */
    private double amount;

   /**
    * Set in onAttach, which runs before onCreateView, so requests, dialogs and preference reads
    * made during view creation already have it.
    */
   private Context context;
    private AppUtils themeHelper;
    private CoordinatorLayout coordinatorLayout;
   private NetworkChecker networkChecker;
    /**
     * The most recent TPIN or OTP request task, each of which reports to paymentListener.
     */
    private ServerRequestTask currentTask;
    private EditText mobileNumberField, amountField, otpField,tpinField;
    private Button submitButton,confirmButton,registerButton,viewPlanButton,tpinSubmitButton;

    /**
     * Circle names offered by the circle picker, rebuilt from the biller list reply; null until
     * that reply arrives.
     */
    private ArrayList<String>circleList;
    /**
     * Debit accounts offered by the account picker. loadUserAccounts fills it, with one
     * placeholder row when the account data holds no accounts.
     */
    private ArrayList<ItemRecord> accounts;
    /**
     * billerList is searched for the operator id returned by the operator lookup, and
     * filteredBillers receives the entry that matched.
     */
    private ArrayList<BillerDetails> billerList, filteredBillers;
    private FragmentNavigator2 navigationHelper;


    /**
     * Operators from the biller list reply; each keeps its raw JSON so readFees can parse its fees
     * once it is chosen.
     */
    private ArrayList<BillerRequest> operatorList;
/**
 * Null until the first OTP step starts a timer. startOtpTimer cancels the previous timer before
 * replacing it, and handleBack and onDestroy cancel it as well.
 */
CountDownTimer otpCountDownTimer =null;

    /**
     * Receives picks from the operator and circle lists opened in onClick.
     */
    private final BillerSelectionListener selectionListener = new BillerSelectionListener() {
        @Override
        public void onOperatorSelected(BillerRequest biller) {
            // Choosing an operator stores its id and raw JSON and reloads the fee fields through
            // readFees. It also clears the amount and plan details left from the previous
            // operator, and shows the submit and view-plan buttons.
            DialogHelper.dismissAlertDialog();
            operatorView.setText(biller.getBillerName());
            billerId = biller.getBillerId();
            billerInfoJson = biller.getBillerJson();
            readFees();
            amountField.setText("");
            talktimeView.setText("");
            validityView.setText("");
            planDescriptionView.setText("");
            topupLayout.setVisibility(View.VISIBLE);
            plansLayout.setVisibility(View.GONE);
            submitButton.setVisibility(View.VISIBLE);
            viewPlanButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void onCircleSelected(BillerRequest circle) {
            // Both the circle name and its id are kept; the name is what fetchPlans and the
            // authenticators JSON send.
            DialogHelper.dismissAlertDialog();
            circleView.setText(circle.getCircleName());
            circleName = circle.getCircleName();
            circleId = circle.getCircleId();
        }
    };

    // Fills the OTP field from an incoming "otp" broadcast
    private final BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered in onResume with a filter for the "otp" action and removed in onPause, so
            // the field is filled only while the screen is resumed. requireNonNull throws if an
            // intent arrives without an action.
            String action = intent.getAction();
            Objects.requireNonNull(action);
            if (action.equalsIgnoreCase("otp")) {
                String message = intent.getStringExtra("message");
                otpField.setText(message);
            }
        }
    };

    private final StringCallback resultListener = new StringCallback() {
        @Override
        public void accept(String result) {
            // Maps a result tag to navigation. The two success tags pop this fragment and open the
            // home activity. FAIL and INTERNET keep the user on this screen to try again. Any
            // other tag used in this file, such as ALERT, ERROR, LOGOUT or OTP, pops this fragment
            // off the back stack.
            if (!result.equalsIgnoreCase("SUCCESS_MOBILE_RECHARGE") && !result.equalsIgnoreCase("SUCCESS_CREDIT")) {
                if (!result.equalsIgnoreCase("FAIL") && !result.equalsIgnoreCase("INTERNET")) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            } else {
                getActivity().getSupportFragmentManager().popBackStack();
                Intent homeIntent = new Intent(context, HomeMainActivity.class);
                startActivity(homeIntent);
            }
        }
    };

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered in onCreateView for connectivity changes. When there is no active
            // connected network it shows the no-connection dialog with the INTERNET tag, which
            // resultListener treats as staying on screen.
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            if (!(activeNetworkInfo != null && activeNetworkInfo.isConnected())) {
                DialogHelper.showNetworkError(resultListener, themeHelper, themeColor, MobileRechargeFragment3.this.context,
                        getString(R.string.netconnect), "INTERNET");
            }
        }
    };

    /**
     * Receives the debit account picked from the dialog opened by the debit account row.
     */
    private final AccountSelectListener accountPickerListener = new AccountSelectListener() {
        @Override
        public void onAccountSelected(RequestParams account) {
            DialogHelper.dismissAlertDialog();
            // The account index and the balance arrive as strings and are parsed to numbers here.
            // Showing the mobile number row is what lets the user continue to the next input once
            // an account is chosen.
            selectedAccount = Integer.parseInt(account.getAccountIndex());
            String balance = account.getAvailableBalance().trim();
            accountDescription = account.getAccountDescription();
            amount = Double.parseDouble(balance);
            accountNumberView.setText(account.getAccountNumber());
            accountNumber = account.getAccountNumber();
            mobileNumberLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSelectionCancelled(RequestParams account) {}
    };

    /**
     * Handles the replies sent with this listener: the biller list, plan lookup, recharge
     * validation, biller status, operator lookup and final payment, told apart by the service name
     * passed with each request.
     */
    private final SarvatraResponseListener billListener = new SarvatraResponseListener() {
        @Override
        public void onError(String error) {
            // Re-enables submit and clears the progress dialog before showing the error with the
            // ERROR tag, which makes resultListener leave the screen.
            submitButton.setEnabled(true);
            DialogHelper.dismissProgressDialog();
            DialogHelper.showResponseWithBankError(resultListener, themeHelper, themeColor, context, error, "ERROR");
        }

        @Override
        public void onResponse(String response, String serviceName) {
            // prefix starts as the whole response, so an empty response is tested as is. parts
            // splits once, at the first space, so parts[1] is the message that follows a leading
            // tag.
            String prefix = response;
            String[] parts = response.split(" ", 2);
            submitButton.setEnabled(true);
            DialogHelper.dismissProgressDialog();
            // The leading characters tell an alert or error apart from data
            if (response.length() > 0) {
                // A five-character response is used whole; otherwise the prefix is at most the
                // first seven characters. For "ALERT: Plan not found" the prefix is "ALERT: ",
                // parts[1] is "Plan not found", and that text is shown after any colons are
                // removed.
                if (response.length() == 5) {
                    prefix = response.substring(0, 5);
                } else {
                    prefix = response.substring(0, Math.min(7, response.length()));
                }
            }
            if (prefix.toLowerCase().contains("ALERT".toLowerCase())) {
                // A failed plan lookup uses the FAIL tag, so the user stays here, and hides the
                // top-up section. Alerts from other services use ALERT, which leaves the screen.
                if (serviceName.equalsIgnoreCase("retrieveMobileRechargeplans_MOB")) {
                    DialogHelper.showResponseWithBankError(resultListener, themeHelper, themeColor, context,
                            (parts.length > 1 ? parts[1] : response).replace(":", ""), "FAIL");
                    topupLayout.setVisibility(View.GONE);
                } else {
                    DialogHelper.showResponseWithBankError(resultListener, themeHelper, themeColor, context,
                            (parts.length > 1 ? parts[1] : response).replace(":", ""), "ALERT");
                }
            } else if (prefix.toLowerCase().contains("ERROR".toLowerCase())) {
                // Error replies are shown whole, tag included.
                DialogHelper.showResponseWithBankError(resultListener, themeHelper, themeColor, context, response, "ERROR");
            } else {
                try {
                    // A reply not flagged as an alert or error is parsed as a JSON object with a
                    // success field; a body that is not a JSON object ends in the JSONException
                    // branch below.
                    JSONObject responseObject = new JSONObject(response);
                    // success is trimmed and compared case-insensitively; rc and message are used
                    // only to build the text when success is not true.
                    String success = responseObject.optString("success").trim();
                    String message = responseObject.optString("message");
                    String rc = responseObject.optString("rc");
                    if (success.equalsIgnoreCase("true")) {
                        if (serviceName.equalsIgnoreCase("fetchSarvatraBiller")) {
                            // operatorList is replaced, not appended to, so a repeated load does
                            // not duplicate operators.
                            operatorList = new ArrayList<>();
                            JSONArray billerArray = responseObject.getJSONArray("data");
                            if (billerArray.length() > 0) {
                                for (int i = 0; i < billerArray.length(); i++) {
                                    JSONObject billerObject = billerArray.getJSONObject(i);
                                    BillerRequest biller = new BillerRequest();
                                    biller.setBillerName(billerObject.optString("blrName"));
                                    biller.setBillerId(billerObject.optString("blrId"));
                                    biller.setBillerJson(billerObject.toString());
                                    operatorList.add(biller);
                                    circleLayout.setVisibility(View.VISIBLE);
                                    // circleList is rebuilt for each biller, so after the loop it
                                    // holds only the last biller's circles. Each parameter's
                                    // values field is a comma-separated list: "Delhi, Mumbai"
                                    // gives the entries Delhi and Mumbai. circleView shows the raw
                                    // values of the last parameter read.
                                    JSONArray customerParams = billerObject.getJSONArray("billerCustomerParams");
                                    circleList = new ArrayList<>();
                                    for (int j = 0; j < customerParams.length(); j++) {
                                        String values = customerParams.getJSONObject(j).optString("values");
                                        for (String value : values.split(",")) {
                                            circleList.add(value.trim());
                                        }
                                        circleView.setText(values);
                                    }
                                }
                            } else {
                                // With no billers the operator label shows a no-operator message,
                                // and the circle row is still made visible below.
                                operatorView.setText(getString(R.string.nooperator));
                            }
                            circleLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                        if (serviceName.equalsIgnoreCase("validateSarvatraBBPSBill")) {
                            // Any earlier plan details and amount are cleared first. The plan
                            // reply is kept in plansData and passed whole to the plan picker
                            // activity, whose choice comes back to onActivityResult with request
                            // code 1.
                            amountField.setText("");
                            talktimeView.setText("");
                            validityView.setText("");
                            planDescriptionView.setText("");
                            plansLayout.setVisibility(View.GONE);
                            viewPlanButton.setVisibility(View.VISIBLE);
                            plansData = response;
                            // A reply containing this phrase hides the view-plan button and opens
                            // no picker.
                            if (response.contains("No plans found")) {
                                viewPlanButton.setVisibility(View.GONE);
                                return;
                            }
                            plansData = response;
                            viewPlanButton.setVisibility(View.VISIBLE);
                            Intent plansIntent = new Intent(context, BillDesk_Activity_ViewPlan.class);
                            plansIntent.putExtra("getplans", plansData);
                            startActivityForResult(plansIntent, 1);
                            return;
                        }
                        if (serviceName.equalsIgnoreCase("validateMobileRecharge_MOB")) {
                            // The reply is parsed again on its own. Only when both error_code and
                            // error_type are present is it a failure. Otherwise its validationid
                            // is kept for the payment request and the confirmation panel is shown.
                            JSONObject validationObject = new JSONObject(response);
                            if (!validationObject.has("error_code") || !validationObject.has("error_type")) {
                                validationId = validationObject.getString("validationid");
                                showConfirmation();
                                return;
                            }
                            DialogHelper.showResponseWithBankError(resultListener, themeHelper, themeColor, context,
                                    validationObject.getString("message"), "FAIL");
                            return;
                        }
                        // Services other than the payment are handled in this block and return, so
                        // only the payment reply reaches the code after it.
                        if (!serviceName.equalsIgnoreCase("makePaymentMobileRecharge_MOB")) {
                            if (serviceName.equalsIgnoreCase("getBillerStatus_MOB")) {
                                // Biller status is a JSON array. Any entry whose biller_state is
                                // FLUCTUATING or INACTIVE sets the warning text; entries in other
                                // states leave the view untouched.
                                JSONArray statusArray = new JSONArray(response);
                                for (int i = 0; i < statusArray.length(); i++) {
                                    String billerState = statusArray.getJSONObject(i).getString("biller_state");
                                    if (billerState.equalsIgnoreCase("FLUCTUATING") || billerState.equalsIgnoreCase("INACTIVE")) {
                                        fluctuatingStatusView.setText(getString(R.string.biller_fluctuating_text));
                                    }
                                }
                                return;
                            }
                            if (serviceName.equalsIgnoreCase("retrieveOperatorDetails_MOB")) {
                                // Operator lookup: a reply naming a biller fills the operator and,
                                // when present, the circle, and resets the plan details. A reply
                                // without biller_name hides the top-up section and restores the
                                // placeholder labels.
                                filteredBillers = new ArrayList<>();
                                JSONObject operatorObject = new JSONObject(response);
                                if (response.contains("biller_name")) {
                                    if (operatorObject.has("biller_name")) {
                                        operatorName = operatorObject.getString("biller_name");
                                        billerId = operatorObject.getString("billerid");
                                        operatorView.setText(operatorName);
                                        topupLayout.setVisibility(View.VISIBLE);
                                        viewPlanButton.setVisibility(View.VISIBLE);
                                        amountField.setText("");
                                        talktimeView.setText("");
                                        validityView.setText("");
                                        planDescriptionView.setText("");
                                        plansLayout.setVisibility(View.GONE);
                                    }
                                    if (operatorObject.has("circle_name")) {
                                        circleName = operatorObject.getString("circle_name");
                                        circleId = operatorObject.getString("circleid");
                                        circleView.setText(circleName);
                                    }
                                } else {
                                    topupLayout.setVisibility(View.GONE);
                                    operatorView.setText("Select Operator");
                                    circleView.setText("Select Circle");
                                }
                                // One BillerDetails object is overwritten for each billerList
                                // entry, with the circle taken from this reply. The loop stops at
                                // the first entry whose id equals billerId, so showBillerDetails
                                // gets the matching entry, or the last entry when none matched. An
                                // empty billerList skips this step.
                                List<BillerDetails> billers = new ArrayList<>();
                                billers.addAll(billerList);
                                if (billers.size() > 0) {
                                    BillerDetails selectedBiller = new BillerDetails();
                                    for (int i = 0; i < billers.size(); i++) {
                                        selectedBiller.setBillerName(billers.get(i).getBillerName());
                                        selectedBiller.setBillerId(billers.get(i).getBillerId());
                                        selectedBiller.setCategory(billers.get(i).getCategory());
                                        selectedBiller.setBillerInfo(billers.get(i).getBillerInfo());
                                        selectedBiller.setCircleName(circleName);
                                        selectedBiller.setCircleId(circleId);
                                        if (selectedBiller.getBillerId().equals(billerId)) {
                                            filteredBillers.add(selectedBiller);
                                            break;
                                        }
                                    }
                                    showBillerDetails(selectedBiller);
                                    return;
                                }
                            }
                            return;
                        }
                        // Payment reply: the presence of both error_code and error_type means the
                        // payment was rejected, shown with the ALERT tag.
                        JSONObject paymentObject = new JSONObject(response);
                        if (paymentObject.has("error_code") && paymentObject.has("error_type")) {
                            DialogHelper.showResponseWithBankError(resultListener, themeHelper, themeColor, context,
                                    paymentObject.getString("message"), "ALERT");
                            return;
                        }
                        // Any biller_status other than FAILED counts as success and opens the
                        // receipt screen, including a missing status, which optString returns as
                        // an empty string. FAILED shows the status and its description, for
                        // example "FAILED Transaction declined".
                        if (!paymentObject.optString("biller_status").equalsIgnoreCase("FAILED")) {
                            showSuccessFragment(response);
                            return;
                        }
                        DialogHelper.showResponseWithBankError(resultListener, themeHelper, themeColor, context,
                                paymentObject.optString("biller_status") + " " + paymentObject.optString("biller_status_desc"),
                                "ALERT");
                    } else {
                        // When success is not true the text joins rc and message with " : ", for
                        // example "E01 : Invalid request".
                        DialogHelper.showResponseWithBankError(resultListener, themeHelper, themeColor, context,
                                rc + " : " + message, "ALERT");
                    }
                } catch (JSONException e) {
                    // A key missing from a get call, or malformed JSON, ends here with a generic
                    // message and the ERROR tag.
                    DialogHelper.showResponseWithBankError(resultListener, themeHelper, themeColor, context,
                            getString(R.string.somethingwrongdata), "ERROR");
                }
            }
        }
    };

    /**
     * Handles the TPIN check, OTP send and OTP verify replies. The branch is chosen by the
     * response prefix first and by the service name second, so a tagged reply takes precedence
     * over the service-specific parsing below.
     */
    private final ApiResponseListener paymentListener = new ApiResponseListener() {
        @Override
        public void onError(String error) {
            // Re-enables the confirm button that requestOtp disabled before showing the error.
            confirmButton.setEnabled(true);
            DialogHelper.dismissProgressDialog();
            DialogHelper.showResponseWithBankError(resultListener, themeHelper, themeColor, context, error, "ERROR");
        }

        @Override
        public void onResponse(String response, String serviceName) {
            String prefix = response;
            confirmButton.setEnabled(true);
            DialogHelper.dismissProgressDialog();
            // Any reply resets the stage to "first". The register and TPIN submit buttons are
            // re-enabled below, whatever the outcome, so the user can try again.
            transactionStage = "first";
            String[] parts = response.split(" ", 2);
            if (response.length() > 0) {
                if (response.length() == 5) {
                    prefix = response.substring(0, 5);
                } else {
                    prefix = response.substring(0, Math.min(7, response.length()));
                }
            }
            registerButton.setEnabled(true);
            tpinSubmitButton.setEnabled(true);
            // A prefix containing SUCCESS goes straight to the payment without any further check
            // of the service name.
            if (prefix.toLowerCase().contains("SUCCESS".toLowerCase())) {
                initiateRecharge();
            } else if (prefix.toLowerCase().contains("ALERT".toLowerCase())) {
                // A locked TPIN uses the ALERT tag, which makes resultListener leave the screen.
                // Other TPIN alerts use FAIL, so the user can enter the TPIN again. Alerts from
                // other services use ALERT.
                boolean isTpinCheck = serviceName.equalsIgnoreCase("check_TPIN_NEW_MOB") || serviceName.equalsIgnoreCase("check_TPIN_MOB");
                if (isTpinCheck && response.contains("TPIN has been Locked")) {
                    DialogHelper.showResponseWithBankError(resultListener, themeHelper, themeColor, context,
                            (parts.length > 1 ? parts[1] : response).replace(":", ""), "ALERT");
                } else if (isTpinCheck) {
                    DialogHelper.showResponseWithBankError(resultListener, themeHelper, themeColor, context,
                            (parts.length > 1 ? parts[1] : response).replace(":", ""), "FAIL");
                } else {
                    DialogHelper.showResponseWithBankError(resultListener, themeHelper, themeColor, context,
                            (parts.length > 1 ? parts[1] : response).replace(":", ""), "ALERT");
                }
            } else if (prefix.toLowerCase().contains("ERROR".toLowerCase())) {
                DialogHelper.showResponseWithBankError(resultListener, themeHelper, themeColor, context, response, "ERROR");
            } else if (!serviceName.equalsIgnoreCase("verifyOTP_MOB") && prefix.toLowerCase().contains("OTP".toLowerCase())) {
                // An untagged reply whose prefix mentions OTP, from any service except the verify
                // call, carries the OTP after a colon. The segment after the first colon is
                // stored: for "OTP:123456" that is "123456". The OTP entry panel is then shown
                // with a fresh timer.
                otp = response.split(":")[1].trim();
                confirmSelfLayout.setVisibility(View.GONE);
                selfAccountsLayout.setVisibility(View.GONE);
                otpRegisterLayout.setVisibility(View.VISIBLE);
                startOtpTimer();
                otpField.setText("");
            } else if (serviceName.equalsIgnoreCase("sendOTP_New_MOB")) {
                // This send reply is accepted only when the returned customer number matches
                // userId; a mismatch uses the LOGOUT tag, which makes resultListener leave the
                // screen. Parse errors here are swallowed, leaving the panels as they were.
                try {
                    JSONObject otpObject = new JSONObject(response).getJSONObject("mobUserOTP");
                    if (userId.equalsIgnoreCase(otpObject.optString("bankCustomerNumber"))) {
                        otp = otpObject.optString("userOtp");
                        confirmSelfLayout.setVisibility(View.GONE);
                        selfAccountsLayout.setVisibility(View.GONE);
                        tpinLayout.setVisibility(View.GONE);
                        otpRegisterLayout.setVisibility(View.VISIBLE);
                        startOtpTimer();
                        otpField.setText("");
                    } else {
                        DialogHelper.showResponseWithBankError(resultListener, themeHelper, themeColor, context,
                                getString(R.string.somethingwrongdata), "LOGOUT");
                    }
                } catch (Exception ignored) {
                }
            } else if (serviceName.equalsIgnoreCase("sendOTPServer_MOB")) {
                // Same customer-number check as the branch above, but a parse error here shows a
                // FAIL dialog instead of being ignored.
                try {
                    JSONObject otpObject = new JSONObject(response).getJSONObject("mobUserOTP");
                    if (userId.equalsIgnoreCase(otpObject.optString("bankCustomerNumber"))) {
                        // Keeps the server's request time, which verifyOtp sends back together
                        // with the entered OTP.
                        otpRequestTime = otpObject.optString("requestOTPTime");
                        confirmSelfLayout.setVisibility(View.GONE);
                        selfAccountsLayout.setVisibility(View.GONE);
                        tpinLayout.setVisibility(View.GONE);
                        otpRegisterLayout.setVisibility(View.VISIBLE);
                        startOtpTimer();
                        otpField.setText("");
                    } else {
                        DialogHelper.showResponseWithBankError(resultListener, themeHelper, themeColor, context,
                                getString(R.string.somethingwrongdata), "LOGOUT");
                    }
                } catch (Exception ignored) {
                    DialogHelper.showResponseWithBankError(resultListener, themeHelper, themeColor, context,
                            getString(R.string.somethingwrongdata), "FAIL");
                }
            } else if (serviceName.equalsIgnoreCase("verifyOTP_MOB")) {
                try {
                    // OtpSuccess true clears the field and moves on to the payment. False adds one
                    // failed attempt toward the limit of 3 that verifyOtp checks.
                    if (new JSONObject(response).getBoolean("OtpSuccess")) {
                        otpField.setText("");
                        confirmPayment();
                        return;
                    }
                    otpAttempts = otpAttempts + 1;
                    DialogHelper.showResponseWithBankError(resultListener, themeHelper, themeColor, context,
                            getString(R.string.err_msg_sameotp), "FAIL");
                } catch (Exception e) {
                    DialogHelper.showResponseWithBankError(resultListener, themeHelper, themeColor, context,
                            getString(R.string.somethingwrongdata), "FAIL");
                    e.getMessage();
                }
            } else if (serviceName.equalsIgnoreCase("check_TPIN_NEW_MOB")) {
                try {
                    // The TPIN is accepted when the reply carries a configuration whose customer
                    // number matches userId; only then is an OTP requested.
                    JSONObject configObject = new JSONObject(response).getJSONObject("userConfigurationDTO");
                    if (userId.equalsIgnoreCase(configObject.optString("bankCustomerNumber"))) {
                        requestOtp();
                        return;
                    }
                    DialogHelper.showResponseWithBankError(resultListener, themeHelper, themeColor, context,
                            getString(R.string.somethingwrongdata), "LOGOUT");
                } catch (JSONException e) {
                    DialogHelper.showResponseWithBankError(resultListener, themeHelper, themeColor, context,
                            getString(R.string.somethingwrongdata), "FAIL");
                    e.getMessage();
                }
            }
        }
    };

    private void resetBillerState() {
        // Called from showBillerDetails when an operator lookup result is applied; it shows the
        // progress dialog and builds a details object holding the current billerId.
        DialogHelper.showProgressDialog(context);
        BillerDetails details = new BillerDetails();
        details.setBillerId(billerId);
    }

    private void startOtpTimer() {
        // Runs only when the bank's OTP timer preference is "YES". The validity preference is
        // parsed as an integer count of milliseconds, the unit CountDownTimer takes, so it must be
        // numeric. Any running timer is cancelled first, so only one timer updates the view.
        if (AppPreferences.getOtpTimerBank(context).equalsIgnoreCase("YES")) {
            int Otptime=Integer.parseInt(AppPreferences.getOtptimerValidity(context));

            long timervalue=(long)Otptime;
            otpField.setError(null);
            if (otpCountDownTimer != null) {
                otpCountDownTimer.cancel();
            }
            timerView.setVisibility(View.VISIBLE);

            // Ticks once a second and shows the time left as mm:ss within the hour. For 3,700,000
            // ms the minutes are 61 minus 60 for the whole hour, which gives 1, and the seconds
            // are 3,700 minus 61 times 60, which gives 40, so the view shows "01:40".
            otpCountDownTimer = new CountDownTimer(timervalue, 1000){
                @Override
                public void onTick(long millisUntilFinished) {
                    timerView.setText("" + String.format("%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                }

                @Override
                public void onFinish() {
                    // On expiry the stored otp value is overwritten and the countdown view is
                    // hidden.
                    otp="1";
                    timerView.setVisibility(View.GONE);
                }
            }.start();
        }
    }

    private void requestContactsPermission() {
        // Asks for contacts access with request code 7, the code that onRequestPermissionsResult
        // checks.
        String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_CONTACTS};

        requestPermissions(PERMISSIONS_STORAGE,7);
    }



    private void prepareBillRequest() {

        // Runs after a contact number is picked. It reads the first five characters of the number,
        // so the number needs at least five, which onActivityResult checks before calling it.
        DialogHelper.showProgressDialog(context);
        BillerDetails billerDetailsOb=new BillerDetails();
        billerDetailsOb.setCifNumber(userId);
        billerDetailsOb.setMobileImei(imei);
        billerDetailsOb.setMobilePrefix(mobileNumberField.getText().toString().trim().substring(0,5));


    }


    private void showBillerDetails(BillerDetails billerDetails) {
        // Applies an operator found by the operator lookup: it stores the id, circle and raw
        // biller JSON, clears any previous plan and amount, and reloads the fees.
        DialogHelper.dismissAlertDialog();
		operatorView.setText(billerDetails.getBillerName());
        billerId = billerDetails.getBillerId();
        // circleId is assigned from the details inside the test. When it is null, the circle label
        // falls back to a fixed default name while circleName keeps its previous value.
        if( (circleId=billerDetails.getCircleId()) != null){

            circleView.setText(billerDetails.getCircleName());
        }else{
            circleView.setText("Andhra Pradesh");
        }
		billerInfoJson = billerDetails.getBillerInfo();

        resetBillerState();
        amountField.setText("");
        talktimeView.setText("");
        validityView.setText("");
        planDescriptionView.setText("");
        topupLayout.setVisibility(View.VISIBLE);
        plansLayout.setVisibility(View.GONE);
        try {
            JSONObject jsonObject= new JSONObject(billerInfoJson);
            // When the biller needs additional validation, submit is hidden until a plan is
            // picked, because onActivityResult shows it again. An unreadable biller JSON leaves
            // the button as it was.
            JSONArray additionalValidationjsonArray=jsonObject.getJSONArray("additional_validation_details");
            if(additionalValidationjsonArray.length()>0){
               submitButton.setVisibility(View.GONE);
            }else{
                submitButton.setVisibility(View.VISIBLE);
            }

        } catch (JSONException e) {
        }
        // A present flag toggles the logo; a null flag leaves the logo's current visibility.
        if(billerDetails.getBbpsFlag()!= null) {
            if (billerDetails.getBbpsFlag().equalsIgnoreCase("Y")) {
                bbpsLogoView.setVisibility(View.VISIBLE);
            } else {
                bbpsLogoView.setVisibility(View.GONE);
            }
        }
        readFees();
		viewPlanButton.setVisibility(View.VISIBLE);
    }

    /** The chosen biller's fees and their types, which the confirmation shows and the payment adds. */
    private void readFees() {
        BillerDetails billerslist= new BillerDetails();
        // billerInfoJson is parsed again on every call, so the fee fields match the most recently
        // chosen operator and hold their configured values, not amounts computed by an earlier
        // payment attempt.
        billerslist = BillerParser.parseBillerDetails(billerInfoJson);
        convenienceFee = billerslist.getConvenienceFee();
        serviceFee = billerslist.getServiceFee();
        billerCode = billerslist.getCouConvFee();
        customerFeeText = billerslist.getBouConvFee();
        billerFeeText = billerslist.getConvenienceFeeType();
        billerType = billerslist.getServiceFeeType();
    }

    /**
     * Returns the service fee as text. For the type "percentage", compared case-insensitively, the
     * fee is that percent of the amount: amount 200 and fee 1.5 give "3.0". For any other type, or
     * a null type, the fee string is returned unchanged. In the percentage case both strings must
     * parse as numbers.
     */
    private String calculateServiceFee(String str_servicefee, String str_feetype, String str_amount) {
        String str_connfee = "";
        if (str_feetype != null) {
            if (str_feetype.equalsIgnoreCase("percentage")) {
                double feeAmount = 0.00;
                feeAmount = ((Double.parseDouble(str_amount)) / 100.00) * Double.parseDouble(str_servicefee);
                str_connfee = String.valueOf(feeAmount);

                return str_connfee;

            } else {
                return str_servicefee;
            }

        } else {
            return str_servicefee;
        }
    }

    /**
     * Same rule for the convenience fee: amount 500 at 0.5 percent gives "2.5", and a flat or
     * untyped fee is returned as given.
     */
    private String calculateConvenienceFee(String str_convfee, String str_feetype, String str_amount) {
        String str_connfee = "";
        if (str_feetype != null) {
            if (str_feetype.equalsIgnoreCase("percentage")) {
                double feeAmount = 0.00;
                feeAmount = ((Double.parseDouble(str_amount)) / 100.00) * Double.parseDouble(str_convfee);
                str_connfee = String.valueOf(feeAmount);

                return str_connfee;

            } else {
                return str_convfee;
            }

        } else {
            return str_convfee;
        }
    }

    private void showMaskedMobile() {
        // A null number leaves the OTP description unchanged.
        if (maskedMobile == null) {
            return;
        }
        // Keeps the first two and everything from position eight on, with six x characters in
        // between, so 9876543210 becomes 98xxxxxx10. The number needs at least eight characters.
        String masked = maskedMobile.substring(0, 2) + "xxxxxx" + maskedMobile.substring(8);
        otpDescriptionView.setText(getString(R.string.full_otp1,masked));

    }

    private void showConfirmDialog(String message, DialogInterface.OnClickListener onPositiveClick) {
        // Two-button dialog used for the permission rationale; Cancel only closes it.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", onPositiveClick)
                .setNegativeButton("Cancel", null)
                .create().show();
    }


    private void showSuccessFragment(String response) {
        // Opens the receipt screen in place of this fragment. It passes the raw payment reply, the
        // SUCCESS_MOBILE_RECHARGE tag and a small JSON string holding the account, the logo URL
        // and the stored mobile number.
        RequestParams requestParams = new RequestParams();
        requestParams.setAccountNumber(accountNumber);
        requestParams.setMobileNumber(mobileNumber);
        requestParams.setBillerLogo(billerLogoUrl);

        String userdetailes = "{\"accountNumber\": \"" + accountNumber + "\",\"str_billerlogo\": \"" + billerLogoUrl + "\",\"mobileNumber\":  \"" + maskedMobile + "\"}";
        Fragment fragment = new BillPaymentSuccessFragment();
        FragmentManager fragmentManager = getFragmentManager();
        // The navigation helper is given the new fragment before the transaction is built and
        // committed.
        navigationHelper.setCurrentFragment(context, fragment);

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame1, fragment);
        // Adding the transaction to the back stack lets back return from the receipt to this
        // fragment.
        fragmentTransaction.addToBackStack(null);
        Bundle bundle = new Bundle();
        bundle.putString("str_servicename", "SUCCESS_MOBILE_RECHARGE");
        bundle.putString("response", response);
        bundle.putString("result", "SUCCESS_MOBILE_RECHARGE");
        bundle.putString("mobileUserDTO_jsonObject", userdetailes);

        fragment.setArguments(bundle);
        fragmentTransaction.commit();
    }


    private void submitTpin() {
        // Check network connectivity
        if (networkChecker.getConnectionStatus(context) == 0) {
            if (!InputValidator.validateTpin(tpinField, context, coordinatorLayout)) {
                return;
            }

            String tpinEntered = tpinField.getText().toString().trim();
            tpinSubmitButton.setEnabled(false);
            DialogHelper.showProgressDialog(context);
            themeHelper.hideKeyboard(context);
            RequestParams tpinValidationParams = new RequestParams();
            tpinValidationParams.setCifNumber(userId);
            tpinValidationParams.setTpin(tpinEntered);
            tpinValidationParams.setTpinType("Transaction");

            // The reply reaches paymentListener's TPIN branch, which requests an OTP on a match.
            currentTask = new ServerRequestTask(context, paymentListener, "https://bank.example/api/check_TPIN_NEW_MOB", "check_TPIN_NEW_MOB", tpinValidationParams);
            currentTask.execute();
        } else {
            DialogHelper.showResponseWithBankError(resultListener, themeHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }


    /**
     * Fetches the list of operators from server
     */
    private void fetchBillers() {
        // Requests billers in the Mobile Prepaid category. The reply goes to billListener's biller
        // list branch, which fills the operator and circle lists.
        BillerRequest params = new BillerRequest();
        params.setCifNumber(userId);
        params.setMobileImei(imei);
        params.setBillerName("Mobile Prepaid");
        SarvatraTask sarvatraBiller = new SarvatraTask(context, billListener, "https://bank.example/api/fetchSarvatraBiller", "fetchSarvatraBiller", params);
        sarvatraBiller.execute();
    }

    // Works out the fees and total and prepares the recharge details
    private void initiateRecharge() {
        // Needs enteredAmount and the fee fields set by readFees. The fees are computed against
        // the amount and written back into the fee fields.
        if (networkChecker.getConnectionStatus(context) == 0) {
            DialogHelper.showProgressDialog(context);
            themeHelper.hideKeyboard(context);
            convenienceFee = calculateConvenienceFee(convenienceFee, billerFeeText, enteredAmount);
            serviceFee = calculateServiceFee(serviceFee, billerType, enteredAmount);
            // The total is the sum of amount and fees: 200 + 3.0 + 0 gives "203.0".
            Double total = Double.parseDouble(enteredAmount) + Double.parseDouble(convenienceFee) + Double.parseDouble(serviceFee);
            requestDate = DateUtil.getDate("requestdate");
            requestTime = DateUtil.getTime("requestdate");
            String cifNumber = userId;
            // The reference is the request date followed by the last two characters of userId, so
            // userId needs at least two characters.
            String cifSuffix = cifNumber.substring(cifNumber.length() - 2);
            transactionReference = requestDate + cifSuffix;
            totalAmount = String.valueOf(total);
            BillerDetails rechargeDetails = new BillerDetails();
            rechargeDetails.setCifNumber(userId);
            rechargeDetails.setMobileImei(imei);
            rechargeDetails.setCustomerId(userId);
            rechargeDetails.setRequestDate(requestDate);
            rechargeDetails.setAccountNumber(accountNumber);
            rechargeDetails.setNarration("");
            rechargeDetails.setValidationId(validationId);
            rechargeDetails.setReferenceId(transactionReference);
            rechargeDetails.setAmount(enteredAmount);
            rechargeDetails.setServiceFee(serviceFee);
            rechargeDetails.setConvenienceFee(convenienceFee);
            rechargeDetails.setTotalAmount(totalAmount);
            rechargeDetails.setPaymentType("Recharge");
            // Reference details join the reference, the request time and billerId with tildes.
            rechargeDetails.setReferenceDetails(transactionReference + "~" + requestTime + "~" + billerId);
            // The payment reply goes to billListener, not paymentListener, and is handled in its
            // final branch.
            new BillerRequestTask(context, billListener, "https://bank.example/api/makePaymentMobileRecharge_MOB", "makePaymentMobileRecharge_MOB", rechargeDetails).execute();
        } else {
            DialogHelper.showResponseWithBankError(resultListener, themeHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Requests the available plans for the entered number, operator and circle
     */
    private void fetchPlans() {
        // The request body embeds the mobile number, billerId and circleName by concatenation,
        // with fixed values for the other customer fields and for the payment channel and mode.
        // The reply arrives in billListener's plan lookup branch.
        DialogHelper.showProgressDialog(context);
        BillerRequest planRequest = new BillerRequest();
        planRequest.setCifNumber(userId);
        planRequest.setMobileImei(imei);
        planRequest.setBillerId(billerId);
        planRequest.setCircleName(circleName);
        planRequest.setMobileNumber(mobileNumberField.getText().toString().trim());
        planRequest.setRequestBody("{\n  \"customer\": {\n    \"mobile\": \"" + mobileNumberField.getText().toString().trim()
                + "\",\n    \"email\": \"someone@mail.example\",\n    \"aadhaar\": \"666666666666\",\n    \"pan\": \"AAAAA0000A\"\n  },\n  \"criteria\": {\n    \"biller\": \""
                + billerId + "\",\n    \"params\": {\n      \"Mobile Number\": \"" + mobileNumberField.getText().toString().trim()
                + "\",\n      \"Circle\": \"" + circleName
                + "\"\n    },\n    \"quick-pay\": false,\n    \"payment-channel\": \"BNKBRNCH\",\n    \"payment-mode\": \"Cash\"\n  }\n}");
        SarvatraTask planTask = new SarvatraTask(context, billListener, "https://bank.example/api/validateSarvatraBBPSBill", "validateSarvatraBBPSBill", planRequest);
        planTask.execute();
    }

    private void requestOtp() {
        // Asks the server to send an OTP for the stored mobile number. The confirm button stays
        // disabled until paymentListener replies, and the field is cleared so an old value is not
        // submitted with the new OTP.
        if (networkChecker.getConnectionStatus(context) == 0) {
            transactionStage = "first";
            confirmButton.setEnabled(false);
            RequestParams otpParams = new RequestParams();
            otpParams.setMobileNumber(maskedMobile);
            otpField.setText("");
            otpParams.setCifNumber(userId);
            DialogHelper.showProgressDialog(context);
            otpParams.setMobileImei(imei);
            otpParams.setRequestTime(AppUtils.getCurrentTime());
            otpParams.setOtpType("TRANSACTION");
            currentTask = new ServerRequestTask(context, paymentListener, "https://bank.example/api/sendOTPServer_MOB", "sendOTPServer_MOB", otpParams);
            currentTask.execute();
        } else {
            DialogHelper.showResponseWithBankError(resultListener, themeHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    private void prepareValidationRequest(String authenticators) {
        // Sends the authenticators JSON, the amount, the additional validation flag and the
        // prepaid type. A reply without error fields supplies the validationid that
        // initiateRecharge sends.
        DialogHelper.showProgressDialog(context);
        BillerDetails validationDetails = new BillerDetails();
        validationDetails.setCifNumber(userId);
        validationDetails.setMobileImei(imei);
        validationDetails.setCustomerId(userId);
        validationDetails.setAuthenticators(authenticators);
        validationDetails.setAmount(enteredAmount);
        validationDetails.setAdditionalValidation(additionalValidation);
        // When no plan was picked prepaidType is empty, so "1" is sent instead and kept for later
        // requests.
        if (prepaidType.equalsIgnoreCase("")) {
            prepaidType = "1";
        }
        validationDetails.setPlanType(prepaidType);
        new BillerRequestTask(context, billListener, "https://bank.example/api/validateMobileRecharge_MOB", "validateMobileRecharge_MOB", validationDetails).execute();
    }

    private void verifyOtp() {
        // Verifies the typed OTP while fewer than 3 attempts have failed. An empty field, or one
        // shorter than six characters, marks the field instead of sending. A value of six or more
        // characters goes out with the request time stored by the send step.
        if (networkChecker.getConnectionStatus(context) == 0) {
            if (otpAttempts < 3) {
                if ((otpInput = otpField.getText().toString().trim()).isEmpty()) {
                    InputValidator.highlightError(otpField, context);
                    otpField.setError(getString(R.string.err_msg_otp));
                } else if (otpInput.length() >= 6) {
                    RequestParams verifyParams = new RequestParams();
                    verifyParams.setMobileNumber(maskedMobile);
                    verifyParams.setCifNumber(userId);
                    DialogHelper.showProgressDialog(context);
                    verifyParams.setOtp(otpInput);
                    verifyParams.setOtpType("TRANSACTION");
                    verifyParams.setMobileImei(imei);
                    verifyParams.setRequestTime(otpRequestTime);
                    currentTask = new ServerRequestTask(context, paymentListener, "https://bank.example/api/verifyOTP_MOB", "verifyOTP_MOB", verifyParams);
                    currentTask.execute();
                } else {
                    InputValidator.highlightError(otpField, context);
                    otpField.setError(getString(R.string.err_msg_otpdigit));
                }
                return;
            }
            // After 3 failures the limit dialog uses the OTP tag, which makes resultListener leave
            // the screen.
            DialogHelper.showResponseWithBankError(resultListener, themeHelper, themeColor, context, getString(R.string.err_otp_attemt), "OTP");
        } else {
            DialogHelper.showResponseWithBankError(resultListener, themeHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    private void onViewPlanClicked() {
        // The picked plan arrives later through onActivityResult with request code 1.
        themeHelper.hideKeyboard(context);
        fetchPlans();
    }

    private void openContactPicker() {
        themeHelper.hideKeyboard(context);
        // Request code 2 routes the picked number to onActivityResult.
        startActivityForResult(new Intent(context, Activity_Contact_display.class), 2);
    }

    private void handleBack() {
        // The OTP timer is cancelled in both cases. In stage "second", reached after submit, back
        // returns to the account form, resets the stage and re-enables submit; in any other stage
        // it pops this fragment.
        themeHelper.hideKeyboard(context);
        if (otpCountDownTimer != null) {
            otpCountDownTimer.cancel();
        }
        if (transactionStage.equalsIgnoreCase("second")) {
            transactionStage = "first";
            confirmSelfLayout.setVisibility(View.GONE);
            selfAccountsLayout.setVisibility(View.VISIBLE);
            tpinLayout.setVisibility(View.GONE);
            otpRegisterLayout.setVisibility(View.GONE);
            submitButton.setEnabled(true);
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    private boolean hasContactPermission() {
        // Checked before each contact picker launch from onClick.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    private void confirmPayment() {
        // Runs after a successful OTP check. Register is disabled while the payment is in flight,
        // then the payment starts.
        registerButton.setEnabled(false);
        themeHelper.hideKeyboard(context);
        DialogHelper.showProgressDialog(context);
        initiateRecharge();
    }

    private void showConfirmation() {
        // Fills the confirmation panel from fields set earlier: the account, amount and number
        // from the submit step, the account description from account selection, and the fee texts
        // from readFees. The biller logo is then loaded with Glide.
        confirmSelfLayout.setVisibility(View.VISIBLE);
        selfAccountsLayout.setVisibility(View.GONE);
        debitAccountView.setText(accountNumber);
        amountView.setText(enteredAmount);
        mobileNumberView.setText(mobileNumber);
        planTypeView.setText(getString(R.string.textprepaid));
        accountTypeView.setText(accountDescription);
        bouConvFeeView.setText(customerFeeText);
        couConvFeeView.setText(billerCode);
        Glide.with(context).load(billerLogoUrl).into(serviceLogoView);
    }

	 /**
	  * Reads the cached account list JSON. It re-encrypts its mobile number and token into
	  * preferences with a key built from the Android id and the hashed device id, then decrypts
	  * the number back for display. It builds the picker rows and requests the biller list;
	  * fetchBillers runs whether parsing succeeds or fails.
	  */
	 public void loadUserAccounts(){
                        String str_jsonResult = AppPreferences.getAccountListJson(context);
                        accounts = new ArrayList<ItemRecord>();

                        try {
                            JSONObject jsonObject = new JSONObject(str_jsonResult);
                            CryptoHelper cryptoHelper = new CryptoHelper();

                            String str_mobileno = cryptoHelper.encrypt(jsonObject.getString("mobileNumber"),
                                    CryptoHelper.buildKey(AppPreferences.getAndroidid(context), AppUtils.hash(AppUtils.getDeviceId(context))));
                            AppPreferences.setMobileno(context, str_mobileno);
                            String str_tkn = cryptoHelper.encrypt(jsonObject.getString("token"),
                                    CryptoHelper.buildKey(AppPreferences.getAndroidid(context), AppUtils.hash(AppUtils.getDeviceId(context))));
                            AppPreferences.setToken(context, str_tkn);

                           maskedMobile=cryptoHelper.decrypt(AppPreferences.getMobileno(context),
                                   CryptoHelper.buildKey(AppPreferences.getAndroidid(context), AppUtils.hash(AppUtils.getDeviceId(context))));
                            showMaskedMobile();
                            JSONArray jsonArray = jsonObject.getJSONArray("openSavingAccounts");
                            if (jsonArray.length() > 0) {
                                // With exactly one account it is selected at once and the mobile
                                // number row is shown, so the picker is not needed. This happens
                                // before the status filter below is applied.
                                if (jsonArray.length() == 1) {
                                    selectedAccount = 0;
                                    String singleAccountNumber = jsonArray.getJSONObject(0).getString("accountNumber").trim();
                                    String str_amount = jsonArray.getJSONObject(0).getString("availableBalance").trim();
                                    accountDescription = jsonArray.getJSONObject(0).getString("accountDescription").trim();
                                    amount = Double.parseDouble(str_amount);
                                    accountNumberView.setText(singleAccountNumber);
                                    accountNumber = singleAccountNumber;
                                    mobileNumberLayout.setVisibility(View.VISIBLE);
                                }

                                // Each account becomes a picker row: the number as sort key, the
                                // description as url and kind, the approved, current and available
                                // amounts as name, group and tag, the status as size and the
                                // branch code as title.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    ItemRecord payeeItemRecord = new ItemRecord();
                                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                    payeeItemRecord.setSortKey(jsonObject2.getString("accountNumber").trim());
                                    payeeItemRecord.setUrl(jsonObject2.optString("accountDescription").trim());
                                    payeeItemRecord.setKind(jsonObject2.optString("accountDescription").trim());
                                    payeeItemRecord.setName(jsonObject2.getString("approvedAmount").trim());
                                    payeeItemRecord.setGroup(jsonObject2.getString("currentBalance").trim());
                                    payeeItemRecord.setTag(jsonObject2.getString("availableBalance").trim());
                                    payeeItemRecord.setSize(jsonObject2.getString("accountStatus").trim());
                                    payeeItemRecord.setTitle(jsonObject2.getString("branchCode").trim());
                                    payeeItemRecord.setSubtitle(jsonObject2.optString("productCode"));
                                    payeeItemRecord.setSource(jsonObject2.optString("accountTypeCode"));
                                    payeeItemRecord.setType(jsonObject2.optString("totalAmount"));
                                    String str_accounttype = jsonObject2.optString("accountStatus").trim();
                                    String str_accountStatustype = jsonObject2.optString("accountStatusType").trim();
                                    // Only open accounts are listed; for GSCB only EOS, OWN and O&J holdings
                                    if (str_accounttype.toLowerCase().startsWith("open") && (!bankCode.equalsIgnoreCase("GSCB")
                                            || str_accountStatustype.equalsIgnoreCase("EOS") || str_accountStatustype.equalsIgnoreCase("OWN") || str_accountStatustype.equalsIgnoreCase("O&J"))) {
                                        // A status such as "Open - Regular" passes, because only
                                        // the lowercased start of the status is compared.
                                        accounts.add(payeeItemRecord);
                                    }

                                }


                            } else {
                                // No accounts in the data gives one placeholder row with a zero
                                // tag, so the picker still has an entry to show.
                                ItemRecord noRecord = new ItemRecord();
                                noRecord.setSortKey(getString(R.string.noaccountnumber));
									noRecord.setTag("0");
                                accounts.add(noRecord);
                            }
							
                          fetchBillers();
                        } catch (Exception ex) {
                            // A missing key or a decryption failure shows a generic FAIL dialog,
                            // which keeps the user here, and the operators are still loaded.
                            DialogHelper.showResponseWithBankError(resultListener, themeHelper, themeColor, context,
                                    getString(R.string.somethingwrongdata), "FAIL");
                            fetchBillers();
                        }
	 }

    /**
     * Handles the chosen plan (request code 1) and the picked contact (request code 2)
     *
     * @param requestCode requestCode parameter
     * @param resultCode  resultCode parameter
     * @param dataIntent     result data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        super.onActivityResult(requestCode, resultCode, dataIntent);
        // Plan picker result: each plan field is copied only if present, so a plan without
        // talktime leaves that text as cleared before the picker opened.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                JSONObject planObject = null;
                // The plan arrives as a JSON string extra; a malformed one is ignored and the plan
                // section stays as it was.
                String string = dataIntent.getStringExtra("str_jsonresponse");
                dataIntent.getStringExtra("strdata");
                try {
                    planObject = new JSONObject(string);
                    plansLayout.setVisibility(View.VISIBLE);
                    if(planObject.has("talktime")) {
                        talktimeView.setText(getString(R.string.text_talktime,planObject.getString("talktime")));
                    }
                    if(planObject.has("validity")) {
                        validityView.setText(planObject.getString("validity"));
                    }

                    if(planObject.has("plan_description")) {
                        planDescriptionView.setText(planObject.getString("plan_description"));
                    }
                    if(planObject.has("amount")) {
                        amountField.setText(planObject.getString("amount"));
                    }
                    if(planObject.has("planid")){
                        planId= planObject.getString("planid");
					}
                    // For the biller id compared here the plan id is used as the prepaid type;
                    // other plans supply prepaid_type. Submit is shown again, because operators
                    // needing additional validation hide it until a plan is picked.
                    prepaidType = (planObject.optString("billerid").equalsIgnoreCase("JIOPRE")) ? planObject.optString("planid") : planObject.optString("prepaid_type");
					submitButton.setVisibility(View.VISIBLE);
                }catch (JSONException ignored) {
                }
            }
        } else if (requestCode == 2) {
            // Contact picker result: a number of at least five characters fills the field and
            // starts prepareBillRequest, which reads the first five characters.
            if (resultCode == Activity.RESULT_OK && dataIntent != null && dataIntent.hasExtra("str_contactnumber")) {
                String str_number = dataIntent.getStringExtra("str_contactnumber");
                if (str_number != null && str_number.length() >= 5) {

                    mobileNumberField.setText(str_number);
                    prepareBillRequest();
                }
            }

        }
    }

    @Override
    public void onAttach(Context context) {
        // The context is stored before the superclass call, so it is already set when onCreateView
        // and the listeners use it.
        this.context = context;
        super.onAttach(context);
    }

    /**
     * Handles click events for UI elements
     * @param buttonOb The view that was clicked
     */
    @Override
    public void onClick(View buttonOb) {


        // Routes clicks by view id. Submit starts validation, the eye icons switch whether the OTP
        // or TPIN digits are visible, and the circle and operator rows open pickers built from the
        // biller list reply.
        switch (buttonOb.getId()) {
            case R.id.btn_add_submit:

                validateMobileAndProceed();

                break;
            case R.id.btn_view_plan:
                onViewPlanClicked();
                break;
            // Confirming moves from the confirmation panel to TPIN entry; the OTP step follows
            // only after a TPIN check.
            case R.id.btn_confirm:
                confirmSelfLayout.setVisibility(View.GONE);
				selfAccountsLayout.setVisibility(View.GONE);
                    otpRegisterLayout.setVisibility(View.GONE);
                    tpinLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_cancel:
                // Cancelling the confirmation returns to the account form without resetting the
                // stage.
                confirmSelfLayout.setVisibility(View.GONE);
                selfAccountsLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.img_back:
                handleBack();
                break;
            case R.id.img_home:
                // Home closes the hosting activity itself, not just this fragment.
                getActivity().finish();
                break;

			 case R.id.rlay_debitacc_new:
                // The current selection index is passed so the picker knows which account is
                // chosen; -1 means none.
                DialogHelper.showDebitAccountPicker(accounts, context, R.layout.alert_debit_account_details, accountPickerListener, selectedAccount);
                break;
            case R.id.edit_mobileno:
				// Tapping the number field itself opens the contact picker, first asking for
				// contacts access when it is missing.
				if (!hasContactPermission()) {
					requestContactsPermission();
				} else {
					openContactPicker();
				}

                break;
            case R.id.img_contact:
				if (!hasContactPermission()) {
					requestContactsPermission();
				} else {
					openContactPicker();
				}
                break;
			case R.id.btn_otp_register:
                verifyOtp();
                break;
            case R.id.btn_otpcancel:
                // Cancelling the OTP step leaves the screen without paying.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.otp_eyehide:
                otpHideIcon.setVisibility(View.GONE);
                otpShowIcon.setVisibility(View.VISIBLE);
                // The visible-password variation shows the digits; the number-password variation
                // in the next case masks them.
                otpField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case R.id.otp_eyeshow:
                otpHideIcon.setVisibility(View.VISIBLE);
                otpShowIcon.setVisibility(View.GONE);
                otpField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            case R.id.text_resendotp:
                // Resend hides its own link and requests a new OTP, which restarts the timer when
                // the reply arrives.
                resendOtpLayout.setVisibility(View.GONE);
                requestOtp();
                break;

            case R.id.tpin_btn_submit:
                submitTpin();
                break;
            case R.id.tpin_eyehide:
                tpinHideIcon.setVisibility(View.GONE);
                tpinShowIcon.setVisibility(View.VISIBLE);
                tpinField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case R.id.tpin_eyeshow:
                tpinHideIcon.setVisibility(View.VISIBLE);
                tpinShowIcon.setVisibility(View.GONE);
                tpinField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            case R.id.rlay_spin_circle_type:
                themeHelper.hideKeyboard(context);
               // The circle list is null until the biller list reply arrives.
               DialogHelper.showStateNameList(circleList, selectionListener, context);
                break;
            case R.id.rlay_spin_operator_type:
                themeHelper.hideKeyboard(context);
                 DialogHelper.showOperatorNameList(operatorList, selectionListener, context);
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflaterOb, ViewGroup viewGroupOb, Bundle bundleObject) {
        //Set and display layout XML
        final View selfOnCreateView = layoutInflaterOb.inflate(R.layout.fragment_sarvatra_mobile_recharge, viewGroupOb, false);
        // Helpers are created before anything below uses them, including the theme colour calls
        // and loadUserAccounts.
        themeHelper = new AppUtils();
        brandImageLoader = new BankLogoHelper();
        networkChecker = new NetworkChecker();
        navigationHelper = new FragmentNavigator2();


        // Listens for connectivity changes on the context for the fragment's lifetime; onDestroy
        // unregisters it through the activity.
        IntentFilter networkIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(networkReceiver, networkIntentFilter);
        AppPreferences.initPrefs(context);
        themeColor = AppPreferences.getHeaderlight(context);
        CryptoHelper helper = new CryptoHelper();
        // The bank code, device id, customer number and token are decrypted with a key derived
        // from the Android id and the hashed device id. Any failure is swallowed and leaves these
        // fields null for later requests.
        try {
            bankCode = helper.decrypt(AppPreferences.getBankId(context), CryptoHelper.buildKey(AppPreferences.getAndroidid(context), AppUtils.hash(AppUtils.getDeviceId(context))));
            imei = helper.decrypt(AppPreferences.getMobileimei(context), CryptoHelper.buildKey(AppPreferences.getAndroidid(context), AppUtils.hash(AppUtils.getDeviceId(context))));
            userId = helper.decrypt(AppPreferences.getCifnumber(context), CryptoHelper.buildKey(AppPreferences.getAndroidid(context), AppUtils.hash(AppUtils.getDeviceId(context))));
            token = helper.decrypt(AppPreferences.getToken(context), CryptoHelper.buildKey(AppPreferences.getAndroidid(context), AppUtils.hash(AppUtils.getDeviceId(context))));
        } catch (Exception e) {
        }
        // Each view creation starts in stage "first", so back leaves the screen until submit is
        // pressed.
        transactionStage = "first";
        couConvFeeView = selfOnCreateView.findViewById(R.id.text_couconvfee);
        bouConvFeeView = selfOnCreateView.findViewById(R.id.text_bouconvfee);
        planTypeView = selfOnCreateView.findViewById(R.id.text_plantype);
		bbpsLogoView=selfOnCreateView.findViewById(R.id.img_bbpslogo);
        talktimeView = selfOnCreateView.findViewById(R.id.text_talktime_display);
        validityView = selfOnCreateView.findViewById(R.id.text_validity_display);
        planDescriptionView = selfOnCreateView.findViewById(R.id.text_plan_Descrption);
        ImageView imgContactSelect = selfOnCreateView.findViewById(R.id.img_contact);
        topupLayout = selfOnCreateView.findViewById(R.id.recharge_topup_lay);
        plansLayout = selfOnCreateView.findViewById(R.id.rlay_getplans);
        viewPlanButton = selfOnCreateView.findViewById(R.id.btn_view_plan);
        circleLayout = selfOnCreateView.findViewById(R.id.rlay_spin_circle_type);
        RelativeLayout operatorLayout = selfOnCreateView.findViewById(R.id.rlay_spin_operator_type);
        mobileNumberField = selfOnCreateView.findViewById(R.id.edit_mobileno);
        amountField = (EditText) selfOnCreateView.findViewById(R.id.edit_amount);
        debitAccountView = (TextView) selfOnCreateView.findViewById(R.id.text_debit_acc_num_display);
        serviceLogoView = (ImageView) selfOnCreateView.findViewById(R.id.img_servicetype);
        amountView = (TextView) selfOnCreateView.findViewById(R.id.text_amount);
        otpDescriptionView = (TextView) selfOnCreateView.findViewById(R.id.text_otp_descrption);
        accountTypeView = (TextView) selfOnCreateView.findViewById(R.id.text_account_type_display);
        mobileNumberView = (TextView) selfOnCreateView.findViewById(R.id.text_mobileno);
         confirmSelfLayout = (RelativeLayout) selfOnCreateView.findViewById(R.id.rlay_confirm_self_Accounts);
        selfAccountsLayout = (RelativeLayout) selfOnCreateView.findViewById(R.id.rlay_self_Accounts);
        otpRegisterLayout = (LinearLayout) selfOnCreateView.findViewById(R.id.llay_otpregister);
        mobileNumberLayout = selfOnCreateView.findViewById(R.id.rlay_mobileno);
        submitButton = (Button) selfOnCreateView.findViewById(R.id.btn_add_submit);
        registerButton = (Button) selfOnCreateView.findViewById(R.id.btn_otp_register);
        Button otpcancelButton = (Button) selfOnCreateView.findViewById(R.id.btn_otpcancel);
        otpField = (EditText) selfOnCreateView.findViewById(R.id.edit_otp);
        confirmButton = (Button) selfOnCreateView.findViewById(R.id.btn_confirm);
        Button cancelButton = (Button) selfOnCreateView.findViewById(R.id.btn_cancel);
        RelativeLayout rlLayout = (RelativeLayout) selfOnCreateView.findViewById(R.id.rlay_header);
        TextView headerTextOb = (TextView) selfOnCreateView.findViewById(R.id.text_header);
		TextView resendOtpTextView = (TextView) selfOnCreateView.findViewById(R.id.text_resendotp);
        RelativeLayout backbtn = (RelativeLayout) selfOnCreateView.findViewById(R.id.img_back);
        RelativeLayout img_home = (RelativeLayout) selfOnCreateView.findViewById(R.id.img_home);
        resendOtpLayout = (LinearLayout) selfOnCreateView.findViewById(R.id.llay_resend_otp);
        circleView = (TextView) selfOnCreateView.findViewById(R.id.text_display_circle);
        operatorView = (TextView) selfOnCreateView.findViewById(R.id.text_display_operator);
        fluctuatingStatusView = (TextView) selfOnCreateView.findViewById(R.id.text_biller_fluctuating_status_mobile);
        coordinatorLayout = selfOnCreateView.findViewById(R.id.coordinatorLayout);
        accountNumberView = selfOnCreateView.findViewById(R.id.text_display);
		timerView = selfOnCreateView.findViewById(R.id.timer);
		otpShowIcon=selfOnCreateView.findViewById(R.id.otp_eyeshow);
		otpHideIcon=selfOnCreateView.findViewById(R.id.otp_eyehide);
        RelativeLayout accountLayout = selfOnCreateView.findViewById(R.id.rlay_debitacc_new);
        tpinShowIcon = (ImageView) selfOnCreateView.findViewById(R.id.tpin_eyeshow);
        tpinHideIcon = (ImageView) selfOnCreateView.findViewById(R.id.tpin_eyehide);
        tpinLayout = selfOnCreateView.findViewById(R.id.llay_tpin);
        tpinField = selfOnCreateView.findViewById(R.id.edit_profile_password);
        tpinSubmitButton= selfOnCreateView.findViewById(R.id.tpin_btn_submit);
		 // Buttons, header, contact icon and resend link take the stored header colour, which must
		 // be a colour string that Color.parseColor accepts.
		 themeHelper.setButtonColor(submitButton, themeColor);
        imgContactSelect.setColorFilter(Color.parseColor(themeColor));
        themeHelper.setButtonColor(submitButton, themeColor);
        themeHelper.setButtonColor(confirmButton, themeColor);
		 themeHelper.setButtonColor(viewPlanButton, themeColor);
        themeHelper.setButtonColor(registerButton, themeColor);
        themeHelper.setButtonColor(tpinSubmitButton, themeColor);
        themeHelper.applyThemeColor(context, themeColor);
        rlLayout.setBackgroundColor(Color.parseColor(themeColor));
        resendOtpTextView.setTextColor(Color.parseColor(themeColor));

        // Every listener here is this fragment, so onClick dispatches on the view id.
        submitButton.setOnClickListener(this);
        headerTextOb.setText(getString(R.string.mobilerecharge));
		otpShowIcon.setOnClickListener(this);
        otpHideIcon.setOnClickListener(this);
        backbtn.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
       registerButton.setOnClickListener(this);
        otpcancelButton.setOnClickListener(this);
        img_home.setOnClickListener(this);
        resendOtpTextView.setOnClickListener(this);
		viewPlanButton.setOnClickListener(this);
        imgContactSelect.setOnClickListener(this);
        mobileNumberField.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        circleLayout.setOnClickListener(this);
        operatorLayout.setOnClickListener(this);
        InputValidator.attachDecimalFormatter(amountField);
        tpinShowIcon.setOnClickListener(this);
        tpinHideIcon.setOnClickListener(this);
        tpinSubmitButton.setOnClickListener(this);
        homeIconView = (ImageView) selfOnCreateView.findViewById(R.id.img_home_icon);
        bbpsHomeIconView = (ImageView) selfOnCreateView.findViewById(R.id.bbpsimg_home_icon);
        brandImageLoader.showBharatConnectTriple("CSCB", bbpsHomeIconView, context, homeIconView,bbpsLogoView);
        // Contacts access is requested as soon as the screen opens, not only when the picker is
        // used.
        requestContactsPermission();


       amountField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the amount hides and clears the plan details, so a blank amount is not
                // shown next to an old plan.
                if (s.toString().trim().length() == 0) {
                    plansLayout.setVisibility(View.GONE);
					talktimeView.setText("");
					 validityView.setText("");
					 planDescriptionView.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
		// A stored number is decrypted for the masked OTP description. A decryption failure leaves
		// maskedMobile as it was, and showMaskedMobile returns unchanged when it is null.
		if(AppPreferences.getMobileno(context)!=null && !AppPreferences.getMobileno(context).isEmpty()) {
                try {
                    maskedMobile=helper.decrypt(AppPreferences.getMobileno(context),
                            CryptoHelper.buildKey(AppPreferences.getAndroidid(context),AppUtils.hash(AppUtils.getDeviceId(context))));
                } catch (Exception e) {
                    
                }

                    showMaskedMobile();
			}
		
        // Accounts load last, after every view is bound, because this call writes into those views
        // and starts the biller request.
        loadUserAccounts();
        return selfOnCreateView;
    }


    @Override
    public void onDestroy() {
        // The timer and dialogs are stopped before teardown. The receiver is unregistered through
        // the activity, and an exception from that call, such as when it was not registered, is
        // ignored.
        if (otpCountDownTimer != null) {
            otpCountDownTimer.cancel();
        }
        DialogHelper.dismissProgressDialog();
        DialogHelper.dismissAlertDialog();
        try {
            if (networkReceiver != null) {
                getActivity().unregisterReceiver(networkReceiver);
            }
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume, so OTP broadcasts are received only while the
        // screen is resumed.
        super.onPause();
        if (smsReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(smsReceiver);
        }
    }
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){

		// Only a denied contacts request with code 7 is handled. When a rationale may be shown,
		// the user is asked and the request is repeated; otherwise a dialog offers the app
		// settings page, where access can be granted by hand.
		if (requestCode == 7 && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                //Contacts permission request denied
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
                    showConfirmDialog(getString(R.string.needalloper), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_CONTACTS};

                            requestPermissions(PERMISSIONS_STORAGE, 7);
                        }
                    });
                } else {
                    //permission pop up box
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.permission_required);
                    builder.setMessage(R.string.imp_permisson)
                            .setPositiveButton(getString(R.string.settings), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    // The settings dialog is dismissed before settings open. The
                                    // return from settings comes back with code 7, which
                                    // onActivityResult does not handle.
                                    if (alertDialog != null && alertDialog.isShowing()) {
                                        alertDialog.dismiss();
                                        alertDialog.cancel();
                                    }
                                    Intent appSettingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    appSettingsIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
                                    startActivityForResult(appSettingsIntent, 7);
                                }
                            });
                    alertDialog = builder.create();
                    alertDialog.show();
                }
        }

    }

    /**
     * Registers the OTP receiver on each resume, matching the unregister in onPause.
     */
    @Override
    public void onResume() {
        //registering intent listener
        LocalBroadcastManager.getInstance(context).registerReceiver(smsReceiver, new IntentFilter("otp"));
        super.onResume();
    }

    /**
     * Validates the entered number and amount and builds the authenticators
     * for the selected biller before preparing the validation request
     */
   private void validateMobileAndProceed() {
        // Stops at the first invalid field; the validators show their own messages.
        if (!InputValidator.validateMobileField(mobileNumberField, context, coordinatorLayout, "Mobile Number")) {
            return;
        }
        if (!InputValidator.validateAmount(amountField, context, coordinatorLayout)) {
            return;
        }
        // Passing validation moves to stage "second", which changes what back does.
        transactionStage = "second";
        themeHelper.hideKeyboard(context);
        enteredAmount = amountField.getText().toString().trim();
        mobileNumber = mobileNumberField.getText().toString().trim();
        try {
            // A null billerInfoJson means no operator was chosen; it is reported with the INTERNET
            // tag, so the user stays here.
            if (billerInfoJson != null) {
                JSONObject billerObject = new JSONObject(billerInfoJson);
                JSONArray additionalArray = billerObject.getJSONArray("additional_validation_details");
                // biller_logo is read with getString, so it must be present; the URL is reused by
                // the confirmation panel and the receipt screen.
                billerLogoUrl = billerObject.getString("biller_logo");
                StringBuilder builder;
                // Builds the authenticators JSON by concatenation. The default sends only the
                // mobile number, e.g. {"billerid": "B1","authenticators": [{"parameter_name":
                // "Mobile Number","value": "9876543210"}]}. One biller id sends the number as
                // Subscriber ID, but only when additional validation is needed. Another adds
                // Circle and the picked plan id as Id in both cases.
                if (additionalArray.length() > 0) {
                    additionalValidation = "yes";
                    if (billerId.equalsIgnoreCase("JIOPRE")) {
                        builder = new StringBuilder();
                        builder.append("{\"billerid\": \"");
                        builder.append(billerId);
                        builder.append("\",\"authenticators\": [{\"parameter_name\": \"Subscriber ID\",\"value\": \"");
                        builder.append(mobileNumber);
                    } else if (billerId.equalsIgnoreCase("BSNL00000NATHL")) {
                        builder = new StringBuilder();
                        builder.append("{\"billerid\": \"");
                        builder.append(billerId);
                        builder.append("\",\"authenticators\": [{\"parameter_name\": \"Mobile Number\",\"value\": \"");
                        builder.append(mobileNumber);
                        builder.append("\"},{\"parameter_name\": \"Circle\",\"value\": \"");
                        builder.append(circleName);
                        builder.append("\"},{\"parameter_name\": \"Id\",\"value\": \"");
                        builder.append(planId);
                    } else {
                        builder = new StringBuilder();
                        builder.append("{\"billerid\": \"");
                        builder.append(billerId);
                        builder.append("\",\"authenticators\": [{\"parameter_name\": \"Mobile Number\",\"value\": \"");
                        builder.append(mobileNumber);
                    }
                } else {
                    additionalValidation = "no";
                    if (billerId.equalsIgnoreCase("BSNL00000NATHL")) {
                        builder = new StringBuilder();
                        builder.append("{\"billerid\": \"");
                        builder.append(billerId);
                        builder.append("\",\"authenticators\": [{\"parameter_name\": \"Mobile Number\",\"value\": \"");
                        builder.append(mobileNumber);
                        builder.append("\"},{\"parameter_name\": \"Circle\",\"value\": \"");
                        builder.append(circleName);
                        builder.append("\"},{\"parameter_name\": \"Id\",\"value\": \"");
                        builder.append(planId);
                    } else {
                        builder = new StringBuilder();
                        builder.append("{\"billerid\": \"");
                        builder.append(billerId);
                        builder.append("\",\"authenticators\": [{\"parameter_name\": \"Mobile Number\",\"value\": \"");
                        builder.append(mobileNumber);
                    }
                }
                // Each branch leaves its last value open, so the closing quote, brace and brackets
                // are added once here.
                String authenticators = builder.append("\"}]}").toString();
                // Status 0 means connected; otherwise the no-connection dialog keeps the user on
                // this screen.
                if (networkChecker.getConnectionStatus(context) == 0) {
                    DialogHelper.showProgressDialog(context);
                    prepareValidationRequest(authenticators);
                } else {
                    DialogHelper.showResponseWithBankError(resultListener, themeHelper, themeColor, context,
                            getString(R.string.netconnect), "INTERNET");
                }
            } else {
                DialogHelper.showResponseWithBankError(resultListener, themeHelper, themeColor, context,
                        getString(R.string.somethingwrongnet4), "INTERNET");
            }
        } catch (JSONException e) {
            // A missing additional_validation_details or biller_logo key, or malformed biller
            // JSON, shows a FAIL dialog and keeps the user here.
            DialogHelper.showResponseWithBankError(resultListener, themeHelper, themeColor, context,
                    getString(R.string.somethingwrongdata), "FAIL");
        }
    }

}
