/*
 * Runs a prepaid mobile recharge as a staged screen. It loads debit accounts and the prepaid
 * operator list, looks up the operator and circle for an entered number, and lets the user pick a
 * plan. It then validates the recharge and takes a TPIN and an OTP before paying. Each server call
 * goes through a request task whose reply arrives in apiCallback or otpCallback, which dispatch on
 * the API name and on a status prefix such as ALERT, ERROR, SUCCESS or OTP. Fields set by earlier
 * replies (billerId, circleId, validationId, billerDetailsStr and the fee fields) feed later
 * requests, so the calls must follow that order, and screenState tells handleBack whether Back
 * returns to the entry form or leaves the screen.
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

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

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

public class MobileRechargeFragment extends Fragment implements View.OnClickListener {

    /**
     * planId comes from the chosen plan in onActivityResult and goes out as the Id authenticator.
     * billerLogo is read from the biller JSON in submitBillerDetails and shown on the confirm and
     * receipt screens. transactionRef is built for each payment in makeRechargePayment.
     */
    private String planId, billerLogo, transactionRef;
    /**
     * Set together in makeRechargePayment; requestDate is also the prefix of transactionRef, and
     * requestTime is the middle part of the payment info string.
     */
    private String requestDate, requestTime;
    /**
     * Captured in onAttach before super runs, so it is set before onCreateView uses it for
     * preferences, receivers and dialogs.
     */
    private Context mContext;
    private UiHelper cls_ui_helper;
    BankLogoHelper bbpsHelper;
    private RelativeLayout selfAccountsLayout, rechargeTopupLayout, confirmSelfLayout, mobileNumberLayout, circleSelectLayout;
    private RelativeLayout plansLayout;
    private ImageView bbpsLogoView, tpinShowIcon, tpinHideIcon, serviceLogoView;
    ImageView otpShowIcon, otpHideIcon;
    private ImageView homeIconView, bbpsHomeIconView;
    private Button confirmButton, addSubmitButton, registerOtpButton, viewPlanButton, tpinSubmitButton;
    private EditText mobileNumberEdit, amountEdit, otpEdit, tpinEdit;
    private TextView circleDisplayView, operatorDisplayView, amountLabel, talktimeView, validityView, planDescriptionView, planTypeView;
    private TextView billerFluctuatingView;
    private TextView boConvFeeView, convFeeView, mobileNumberView, accountNumberView, debitAccountNumberView, accountTypeView, otpDescriptionView;
    TextView timerView;
    /**
     * screenState is "first" on the entry form and "second" once submitBillerDetails has passed
     * validation, and handleBack reads it. prepaidType starts empty, and validateRecharge replaces
     * an empty value with "1". totalAmount is the sum sent with the payment.
     */
    private String cif_no, userToken, themeValue, screenState, totalAmount, prepaidType = "";
    /**
     * amount and mobileNumber are copied from the fields when Submit passes validation and are
     * reused by the confirm screen, the OTP request and the payment. hasAdditionalValidation holds
     * "yes" or "no", depending on whether the biller JSON lists additional validation details.
     */
    private String accountDescription, mobileNumber, amount, hasAdditionalValidation;

    /**
     * validationId comes from the validate reply and must be set before the payment request.
     * otpRequestTime comes from the send-OTP reply and is sent back in the device id field when
     * verifying.
     */
    private String billerName, billerId, circleId, validationId, otpRequestTime;
    private CoordinatorLayout snackbarCoordinatorLayout;

    /**
     * Counts rejected OTP verifications. verifyOtp sends only while the count is below 3, so after
     * three rejections the next attempt is blocked; nothing in this class resets it.
     */
    private int count = 0;
    /**
     * registerMobile_num is the decrypted registered number that OTPs go to. otpvalue is the last
     * entered OTP. otp holds a code taken from replies and is set to "1" when the countdown ends.
     */
    private String registerMobile_num, otpvalue, otp;

    private LinearLayout resendOtpLayout, otpRegisterLayout, tpinLayout;
    private String circle_name;

    /**
     * Parsed from the chosen account's available balance; a non-numeric balance throws during
     * parsing.
     */
    private double accountBalance;
    /**
     * The current OTP countdown. startOtpTimer cancels it before making a new one, and Back and
     * onDestroy cancel it too.
     */
    CountDownTimer cdt = null;
    private NetworkChecker cls_network;

    private ServerRequestTask serverRequestTask;
    private FragmentNavigator2 cls_navigator;
    private ArrayList<ItemRecord> accountDataList;
    /**
     * -1 means no account has been chosen yet; the value is passed to the picker with the account
     * rows. It is set to 0 when exactly one account comes back.
     */
    private int selectedAccountIndex = -1;
    /**
     * serviceOperators is filled by the biller-category reply; the operator dialog shows this list
     * and the number lookup searches it. selectedOperatorDetails holds the lookup's match, if any.
     */
    private ArrayList<BillerDetails> serviceOperators, selectedOperatorDetails;
    /**
     * billerDetailsStr is the raw JSON of the chosen biller. billerFee and convenienceFee start as
     * the biller's configured values and are replaced by computed amounts in makeRechargePayment.
     * planJson keeps the last plans reply.
     */
    private String billerDetailsStr, billerFee, convenienceFee, planJson;
    /**
     * Filled from the parsed biller details. balanceText and operatorText are the two fee texts
     * shown on the confirm screen, while circleText and planText hold the convenience fee type and
     * the biller fee type that decide percentage handling.
     */
    String balanceText, operatorText, circleText, planText;

    /**
     * Circle entries as "name-id" strings from the biller-category reply, shown by the circle
     * dialog.
     */
    private ArrayList<String> arraylistState;
    /**
     * The settings-redirect dialog built in onRequestPermissionsResult, kept so its own button can
     * dismiss it.
     */
    private androidx.appcompat.app.AlertDialog ad;

    // Fills the OTP field from the local "otp" broadcast.
    private final BroadcastReceiver broadcastReceiver_otp = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {

            final String action = intent.getAction();
            // requireNonNull throws on an intent without an action. The check below ignores any
            // action other than otp, and onResume registers this receiver only for the otp filter.
            Objects.requireNonNull(action);
            if (action.equalsIgnoreCase("otp")) {
                final String message = intent.getStringExtra("message");
                otpEdit.setText(message);
            }
        }
    };

    /**
     * True only when READ_CONTACTS is granted. Both contact click cases use it to choose between
     * opening the picker and asking again.
     */
    private boolean checkContactPrmission() {
        int result = androidx.core.content.ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CONTACTS);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Runs after a verified OTP. It disables the OTP button while the payment is under way, then
     * starts the payment; the button is enabled again by otpCallback, not by the payment reply in
     * apiCallback.
     */
    private void proceedAfterOtp() {
        registerOtpButton.setEnabled(false);
        cls_ui_helper.hideKeyboard(mContext);
        DialogHelper.showProgressDialog(mContext);
        makeRechargePayment();
    }

    /**
     * Shown once the validate reply gives a validationid. It swaps the entry form for the confirm
     * layout and fills it from fields set by Submit, account selection and operator parsing, then
     * loads the logo URL from submitBillerDetails with Glide.
     */
    private void showConfirmScreenAction() {
        confirmSelfLayout.setVisibility(View.VISIBLE);
        selfAccountsLayout.setVisibility(View.GONE);
        debitAccountNumberView.setText(accountNumber);
        amountLabel.setText(amount);
        mobileNumberView.setText(mobileNumber);
        planTypeView.setText(getString(R.string.textprepaid));
        accountTypeView.setText(accountDescription);
        // The boConvFee view shows operatorText and the convFee view shows balanceText, both fee
        // texts parsed from the biller details.
        boConvFeeView.setText(operatorText);
        convFeeView.setText(balanceText);
        com.bumptech.glide.Glide.with(mContext).load(billerLogo).into(serviceLogoView);
    }

    /**
     * Returns the convenience fee as an amount. For a percentage type, the fee is a rate applied
     * to feeValue, which makeRechargePayment passes as the recharge amount: fee "2" with amount
     * "500" gives 500 / 100 × 2 = "10.0". Any other type, or null, returns the fee unchanged as a
     * flat amount. Non-numeric input throws NumberFormatException.
     */
    private String applyPercentageFee(String baseAmount, String feeType, String feeValue) {
        if (feeType != null && feeType.equalsIgnoreCase("percentage")) {
            double percentage = Double.parseDouble(feeValue) / 100.0;
            double base = Double.parseDouble(baseAmount);
            return String.valueOf(percentage * base);
        }
        return baseAmount;
    }

    /**
     * Same rule for the biller fee: with a percentage type, fee "1.5" and amount "200" give 200 /
     * 100 × 1.5 = "3.0". Otherwise the fee string comes back as given.
     */
    private String applyPercentageCharge(String baseAmount, String chargeType, String chargeValue) {
        if (chargeType != null && chargeType.equalsIgnoreCase("percentage")) {
            double percentage = Double.parseDouble(chargeValue) / 100.0;
            double base = Double.parseDouble(baseAmount);
            return String.valueOf(percentage * base);
        }
        return baseAmount;
    }

    /**
     * Asks for the chosen biller's status. The getBillerStatus_MOB reply in apiCallback shows a
     * warning when any entry is fluctuating or inactive. It runs on every operator choice, so
     * billerId must already be set.
     */
    private void requestBillerStatusAction() {
        DialogHelper.showProgressDialog(mContext);

        BillerDetails bd = new BillerDetails();
        bd.setBillerId(billerId);

        BillerRequestTask asyncRequest = new BillerRequestTask(mContext, apiCallback, "https://altetix.example/api/getBillerStatus_MOB", "getBillerStatus_MOB", bd);
        asyncRequest.execute();
    }

    /**
     * Starts the countdown only when the stored flag is YES. The stored validity is read as
     * milliseconds, the unit CountDownTimer takes, and a non-integer value throws.
     */
    private void startOtpTimer() {
        String otpservice = AppPreferences.getOtpTimerBank(mContext);
        if (otpservice.equalsIgnoreCase("YES")) {
            int val = Integer.parseInt(AppPreferences.getOtptimerValidity(mContext));
            otpEdit.setError(null);
            if (cdt != null) {
                cdt.cancel();
            }
            timerView.setVisibility(View.VISIBLE);
            // Ticks once a second. The label shows the minutes and seconds left, with whole hours
            // removed: 125000 ms gives minutes 2 and seconds 125 − 120 = 5, shown as "02:05".
            cdt = new CountDownTimer(val, 1000) {

                public void onTick(long millisUntilFinished) {
                    timerView.setText("" + String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                }

                public void onFinish() {
                    // On expiry otp becomes "1" and the label hides; the OTP field itself stays
                    // usable.
                    otp = "1";
                    timerView.setVisibility(View.GONE);
                }
            }.start();
        }
    }

    /**
     * Request code 7 ties the answer to onRequestPermissionsResult. The permission is asked for
     * once on view creation and again whenever a contact action runs without it.
     */
    private void requestContactsPermission() {
        String[] permissions = new String[]{Manifest.permission.READ_CONTACTS};
        requestPermissions(permissions, 7);
    }

    /**
     * Looks up the operator and circle from the first five characters of the entered number. The
     * number must be at least five characters or substring throws; the contact result path checks
     * this before calling. The reply is handled under retrieveOperatorDetails_MOB.
     */
    private void fetchOperatorDetails() {
        DialogHelper.showProgressDialog(mContext);

        BillerDetails bd = new BillerDetails();
        bd.setCustomerNumber(cif_no);
        bd.setLoginId(loginId);
        String mobPrefix = mobileNumberEdit.getText().toString().trim();
        // For "9876543210" the prefix sent is "98765".
        mobPrefix = mobPrefix.substring(0, 5);
        bd.setMobilePrefix(mobPrefix);

        BillerRequestTask asyncRequest = new BillerRequestTask(mContext, apiCallback, "https://altetix.example/api/retrieveOperatorDetails_MOB", "retrieveOperatorDetails_MOB", bd);
        asyncRequest.execute();
    }

    /**
     * Applies an operator found by the number lookup. It shares most steps with onOperatorSelected
     * but also takes the circle from the match. It resets the plan fields, requests the biller
     * status and sets Submit's visibility from the biller JSON. It then copies the fee values and
     * fee types that the confirm screen and the payment use later.
     */
    private void showOperatorDetails(BillerDetails selectedService) {
        DialogHelper.dismissAlertDialog();
        operatorDisplayView.setText(selectedService.getBillerName());
        billerId = selectedService.getBillerId();

        // circleId takes the match's circle id even when that id is null; in that case only the
        // label falls back to a fixed circle name.
        if ((circleId = selectedService.getCircleId()) != null) {
            circleDisplayView.setText(selectedService.getCircleName());
        } else {
            circleDisplayView.setText("Andhra Pradesh");
        }
        billerDetailsStr = selectedService.getBillerDetailsJson();
        requestBillerStatusAction();
        amountEdit.setText("");
        talktimeView.setText("");
        validityView.setText("");
        planDescriptionView.setText("");
        rechargeTopupLayout.setVisibility(View.VISIBLE);
        plansLayout.setVisibility(View.GONE);

        // A biller with additional validation details hides Submit until a plan is picked, because
        // onActivityResult shows it again. A biller without them shows Submit at once. Unparsable
        // JSON leaves the button as it was.
        try {
            JSONObject jsonObject = new JSONObject(billerDetailsStr);
            JSONArray authJsonArray = jsonObject.getJSONArray("additional_validation_details");
            if (authJsonArray.length() > 0) {
                addSubmitButton.setVisibility(View.GONE);
            } else {
                addSubmitButton.setVisibility(View.VISIBLE);
            }
        } catch (JSONException ignored) {
        }

        // The logo view changes only when the flag is present: "Y" shows it and any other value
        // hides it.
        if (selectedService.getAdditionalValidation() != null) {

            if (selectedService.getAdditionalValidation().equalsIgnoreCase("Y")) {
                bbpsLogoView.setVisibility(View.VISIBLE);
            } else {
                bbpsLogoView.setVisibility(View.GONE);
            }
        }

        // The fee fields are overwritten with the biller's configured values here, so each
        // operator choice restarts the fee math from them.
        BillerDetails details_two = new BillerDetails();
        details_two = BillerParser.parseBillerDetails(billerDetailsStr);

        convenienceFee = details_two.getConvenienceFee();
        billerFee = details_two.getBillerFee();
        balanceText = details_two.getConvFeeText();
        operatorText = details_two.getBoConvFeeText();

        circleText = details_two.getConvenienceFeeType();
        planText = details_two.getBillerFeeType();
        viewPlanButton.setVisibility(View.VISIBLE);

    }

    /**
     * Masks characters 2 to 7 of the registered number for the OTP prompt. "9876543210" gives
     * "98xxxxxx10". A number that could not be read leaves the text as it is; otherwise it must
     * be at least 8 characters long, or substring throws.
     */
    private void showMaskedOtp() {
        if (registerMobile_num == null) {
            return;
        }
        String nationalPhone = registerMobile_num.substring(0, 2) + "xxxxxx" + registerMobile_num.substring(8);
        otpDescriptionView.setText(getString(R.string.full_otp1, nationalPhone));
    }

    /**
     * Used for the permission rationale: OK runs the given listener, and Cancel only closes the
     * dialog.
     */
    private void showOkCancelDialog(String message, DialogInterface.OnClickListener onOkListener) {
        new androidx.appcompat.app.AlertDialog.Builder(mContext)
                .setMessage(message)
                .setPositiveButton("OK", onOkListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }
    /**
     * Opens the success screen with the raw payment reply. The bundle also carries a small JSON
     * text built by concatenation from accountNumber, billerLogo and registerMobile_num.
     */
    private void showReceiptFragment(String response) {
        RequestParams requestParams = new RequestParams();
        requestParams.setAccountNumber(accountNumber);
        requestParams.setMobileNumber(mobileNumber);
        requestParams.setBillerLogo(billerLogo);

        // For account "001", logo "L" and number "9876543210", the text reads {"accountNumber":
        // "001","str_billerlogo": "L","mobileNumber":  "9876543210"}.
        String billerDetails = "{\"accountNumber\": \"" + accountNumber + "\",\"str_billerlogo\": \"" + billerLogo + "\",\"mobileNumber\":  \"" + registerMobile_num + "\"}";

        Fragment fragBillPaymentSuc = new BillPaymentSuccessFragment();
        androidx.fragment.app.FragmentManager mFragmentManager = getFragmentManager();
        // cls_navigator.navigate receives the fragment first. The transaction below then replaces
        // frame1 with it and adds the step to the back stack.
        cls_navigator.navigate(mContext, fragBillPaymentSuc);

        androidx.fragment.app.FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.replace(R.id.frame1, fragBillPaymentSuc);
        mFragmentTransaction.addToBackStack(null);
        // The arguments are set on the fragment before mFragmentTransaction.commit() runs.
        Bundle bundle = new Bundle();

        // Both the service name and the result carry SUCCESS_MOBILE_RECHARGE, the same status that
        // resultCallback treats as a finished payment.
        bundle.putString("str_servicename", "SUCCESS_MOBILE_RECHARGE");
        bundle.putString("response", response);
        bundle.putString("result", "SUCCESS_MOBILE_RECHARGE");

        bundle.putString("mobileUserDTO_jsonObject", billerDetails);
        fragBillPaymentSuc.setArguments(bundle);
        mFragmentTransaction.commit();
    }

    /**
     * The step after the confirm screen. With a connection and a valid TPIN, it disables the TPIN
     * button (otpCallback enables it again) and sends check_TPIN_NEW_MOB. A reply carrying this
     * customer's userConfigurationDTO leads on to sendOtpServer.
     */
    private void submitTpin() {
        int isConnected = cls_network.checkConnectivity(mContext);
        // checkConnectivity returns 0 when connected; any other value shows the no-connection
        // message. The same test guards the other connectivity-checked requests in this class.
        if (isConnected != 0) {
            DialogHelper.showResponseWithBankError(resultCallback, cls_ui_helper, themeValue, mContext, getString(R.string.netconnect), "INTERNET");
        } else {
            String tpinVal;
            if (!InputValidator.validateTpin(tpinEdit, mContext, snackbarCoordinatorLayout)) {
                return;
            } else {
                tpinVal = tpinEdit.getText().toString().trim();
            }
            tpinSubmitButton.setEnabled(false);
            DialogHelper.showProgressDialog(mContext);

            cls_ui_helper.hideKeyboard(mContext);

            RequestParams requestParams = new RequestParams();
            requestParams.setCustomerNumber(cif_no);
            requestParams.setTpin(tpinVal);
            requestParams.setTransactionType("Transaction");

            serverRequestTask = new ServerRequestTask(mContext, otpCallback, "https://altetix.example/api/check_TPIN_NEW_MOB", "check_TPIN_NEW_MOB", requestParams);
            serverRequestTask.execute();

        }
    }

    /**
     * Sends the payment. It is reached either from a verified OTP or from a TPIN reply whose
     * prefix contains SUCCESS. It turns the fees into amounts, sums them with the recharge amount,
     * stamps the request and posts it; apiCallback reads the reply under
     * makePaymentMobileRecharge_MOB.
     */
    private void makeRechargePayment() {
        int isConnected = cls_network.checkConnectivity(mContext);
        if (isConnected == 0) {
            DialogHelper.showProgressDialog(mContext);
            cls_ui_helper.hideKeyboard(mContext);

            // Both fee fields are overwritten with the computed amounts, which are then sent and
            // added into the total.
            convenienceFee = applyPercentageFee(convenienceFee, circleText, amount);
            billerFee = applyPercentageCharge(billerFee, planText, amount);

            // Example: amount 500, a flat convenience fee of 5 and a biller fee of 0 give a total
            // of 505.0. All three strings must parse as numbers.
            Double get_total = Double.parseDouble(amount) + Double.parseDouble(convenienceFee) + Double.parseDouble(billerFee);

            requestDate = DateUtil.formatDateTimeByType("requestdate");
            requestTime = DateUtil.formatTimeOfDay("requestdate");
            // transactionRef is the request date followed by the last two characters of the CIF
            // number, so cif_no must be at least two characters long; CIF "1234567" adds "67".
            transactionRef = requestDate + cif_no.substring(cif_no.length() - 2);
            totalAmount = String.valueOf(get_total);

            BillerDetails billerDetails = new BillerDetails();
            billerDetails.setCustomerNumber(cif_no);
            billerDetails.setLoginId(loginId);
            billerDetails.setCustomerId(cif_no);
            billerDetails.setRequestDate(requestDate);
            billerDetails.setAccountNumber(accountNumber);
            billerDetails.setTransactionType("");
            billerDetails.setValidationId(validationId);
            billerDetails.setTransactionRef(transactionRef);
            billerDetails.setAmount(amount);
            billerDetails.setBillerFee(billerFee);
            billerDetails.setConvenienceFee(convenienceFee);
            billerDetails.setTotalAmount(totalAmount);
            billerDetails.setServiceType("Recharge");
            // Payment info joins the reference, request time and biller id with tildes:
            // "<ref>~<time>~<billerId>".
            billerDetails.setPaymentInfo(transactionRef + "~" + requestTime + "~" + billerId);

            BillerRequestTask asyncRequest = new BillerRequestTask(mContext, apiCallback, "https://altetix.example/api/makePaymentMobileRecharge_MOB", "makePaymentMobileRecharge_MOB", billerDetails);
            asyncRequest.execute();

        } else {
            DialogHelper.showResponseWithBankError(resultCallback, cls_ui_helper, themeValue, mContext, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Requests every biller in the Mobile Prepaid category. loadAccountDetails calls it on both
     * success and failure. The reply fills serviceOperators and the circle list, which the
     * operator dialog and the number lookup both need. It shows no progress dialog of its own.
     */
    private void fetchBillers() {

        BillerDetails billerDetails = new BillerDetails();
        billerDetails.setCustomerNumber(cif_no);
        billerDetails.setLoginId(loginId);
        billerDetails.setServiceCategory("Mobile Prepaid");

        BillerRequestTask asyncRequest = new BillerRequestTask(mContext, apiCallback, "https://altetix.example/api/retrieveAllBillerByCategory_MOB", "retrieveAllBillerByCategory_MOB", billerDetails);
        asyncRequest.execute();
    }

    /**
     * Requests plans for the chosen biller, circle and number. A reply with plans opens the plan
     * list screen with request code 1, and the chosen plan comes back through onActivityResult.
     */
    private void fetchRechargePlans() {

        DialogHelper.showProgressDialog(mContext);
        BillerDetails billerDetails = new BillerDetails();
        billerDetails.setCustomerNumber(cif_no);
        billerDetails.setLoginId(loginId);
        billerDetails.setBillerId(billerId);
        billerDetails.setCircleId(circleId);
        billerDetails.setMobileNumber(mobileNumberEdit.getText().toString().trim());

        BillerRequestTask asyncRequest = new BillerRequestTask(mContext, apiCallback, "https://altetix.example/api/retrieveMobileRechargeplans_MOB", "retrieveMobileRechargeplans_MOB", billerDetails);
        asyncRequest.execute();


    }

    /**
     * Sends an OTP to the registered number for this transaction amount. It resets screenState to
     * "first", so Back from the OTP view leaves the fragment. It disables Confirm until
     * otpCallback enables it again. The reply is handled under sendOTPServer_MOB.
     */
    private void sendOtpServer() {
        int isConnected = cls_network.checkConnectivity(mContext);
        if (isConnected == 0) {
            screenState = "first";
            confirmButton.setEnabled(false);

            RequestParams requestParams = new RequestParams();
            requestParams.setMobileNumber(registerMobile_num);
            requestParams.setAmount(amount);
            otpEdit.setText("");
            requestParams.setCustomerNumber(cif_no);
            DialogHelper.showProgressDialog(mContext);
            requestParams.setLoginId(loginId);
            requestParams.setDeviceId(UiHelper.getDeviceId());
            requestParams.setRequestType("TRANSACTION");

            serverRequestTask = new ServerRequestTask(mContext, otpCallback, "https://altetix.example/api/sendOTPServer_MOB", "sendOTPServer_MOB", requestParams);
            serverRequestTask.execute();
        } else {
            DialogHelper.showResponseWithBankError(resultCallback, cls_ui_helper, themeValue, mContext, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Posts the authenticator JSON together with the amount and the validation flag. A reply
     * without the error_code and error_type pair yields the validationid and moves to the confirm
     * screen.
     */
    private void validateRecharge(String authenticators) {

        DialogHelper.showProgressDialog(mContext);
        BillerDetails billerDetails = new BillerDetails();
        billerDetails.setCustomerNumber(cif_no);
        billerDetails.setLoginId(loginId);
        billerDetails.setCustomerId(cif_no);
        billerDetails.setAuthenticators(authenticators);
        billerDetails.setAmount(amount);
        billerDetails.setHasAdditionalValidation(hasAdditionalValidation);
        // An empty prepaidType, left when no plan was picked or the plan gave none, is stored and
        // sent as "1".
        if (prepaidType.equalsIgnoreCase("")) {
            prepaidType = "1";
        }
        billerDetails.setPrepaidType(prepaidType);
        BillerRequestTask asyncRequest = new BillerRequestTask(mContext, apiCallback, "https://altetix.example/api/validateMobileRecharge_MOB", "validateMobileRecharge_MOB", billerDetails);
        asyncRequest.execute();
    }

    /**
     * Checks the entered OTP before sending: an empty code, or one shorter than six characters,
     * shows a field error and sends nothing. Only three rejected codes are allowed; otpCallback
     * raises count when the server answers OtpSuccess false.
     */
    private void verifyOtp() {
        int isConnected = cls_network.checkConnectivity(mContext);
        if (isConnected != 0) {
            DialogHelper.showResponseWithBankError(resultCallback, cls_ui_helper, themeValue, mContext, getString(R.string.netconnect), "INTERNET");
        } else {
            if (count < 3) {
                otpvalue = otpEdit.getText().toString().trim();

                if (otpvalue.isEmpty()) {
                    InputValidator.focusView(otpEdit, mContext);
                    otpEdit.setError(getString(R.string.err_msg_otp));
                } else if (otpvalue.length() < 6) {
                    InputValidator.focusView(otpEdit, mContext);
                    otpEdit.setError(getString(R.string.err_msg_otpdigit));
                } else {
                    RequestParams requestParams = new RequestParams();
                    requestParams.setMobileNumber(registerMobile_num);
                    requestParams.setCustomerNumber(cif_no);
                    DialogHelper.showProgressDialog(mContext);
                    requestParams.setOtp(otpvalue);
                    requestParams.setRequestType("TRANSACTION");
                    requestParams.setLoginId(loginId);
                    // The device id field carries otpRequestTime, the requestOTPTime value saved
                    // from the sendOTPServer_MOB reply.
                    requestParams.setDeviceId(otpRequestTime);
                    serverRequestTask = new ServerRequestTask(mContext, otpCallback, "https://altetix.example/api/verifyOTP_MOB", "verifyOTP_MOB", requestParams);
                    serverRequestTask.execute();
                }

            } else {
                DialogHelper.showResponseWithBankError(resultCallback, cls_ui_helper, themeValue, mContext, getString(R.string.err_otp_attemt), "OTP");
            }
        }
    }

    /**
     * Hides the keyboard, then requests plans for the current biller, circle and number.
     */
    private void onViewPlanClicked() {
        cls_ui_helper.hideKeyboard(mContext);
        fetchRechargePlans();
    }

    /**
     * Validates the number and a non-zero amount, builds the authenticator JSON by hand and sends
     * validateMobileRecharge_MOB. It needs billerDetailsStr from an operator choice; without it an
     * error dialog appears instead. Setting screenState to "second" makes Back return to the entry
     * form.
     */
    private void submitBillerDetails() {
        if (!InputValidator.validateMobileNumber(mobileNumberEdit, mContext, snackbarCoordinatorLayout, "Mobile Number")) {
            return;
        }
        if (!InputValidator.validateAmountNonZero(amountEdit, mContext, snackbarCoordinatorLayout)) {
            return;
        }
        screenState = "second";
        cls_ui_helper.hideKeyboard(mContext);

        JSONObject jsonObjectClient;
        String billerDetails;
        // amount and mobileNumber are fixed here and reused by the confirm screen, the OTP request
        // and the payment.
        amount = String.valueOf(amountEdit.getText().toString().trim());
        mobileNumber = mobileNumberEdit.getText().toString().trim();
        try {
            if (billerDetailsStr != null) {
                jsonObjectClient = new JSONObject(billerDetailsStr);
                JSONArray authJsonArray = jsonObjectClient.getJSONArray("additional_validation_details");
                billerLogo = jsonObjectClient.getString("biller_logo");
                // For biller "XYZ" and number "9876543210", the common case gives {"billerid":
                // "XYZ","authenticators": [{"parameter_name": "Mobile Number","value":
                // "9876543210"}]}. For JIOPRE, only when extra validation is listed, the parameter
                // is named Subscriber ID. BSNL00000NATHL adds Circle from circle_name and Id from
                // planId in both cases.
                if (authJsonArray.length() > 0) {
                    hasAdditionalValidation = "yes";
                    if (billerId.equalsIgnoreCase("JIOPRE")) {
                        billerDetails = "{" + "\"billerid" + "\": " + "\"" + billerId + "\"," + "\"authenticators" + "\": " + "[{" + "\"parameter_name" + "\": \"Subscriber ID\"," + "\"value" + "\": \"" + mobileNumber + "\"}]}";
                    } else if (billerId.equalsIgnoreCase("BSNL00000NATHL")) {
                        billerDetails = "{" + "\"billerid" + "\": " + "\"" + billerId + "\"," + "\"authenticators" + "\": " + "[{" + "\"parameter_name" + "\": \"Mobile Number\"," + "\"value" + "\": \"" + mobileNumber + "\"},{" + "\"parameter_name" + "\": \"Circle\"," + "\"value" + "\": \"" + circle_name + "\"},{" + "\"parameter_name" + "\": \"Id\"," + "\"value" + "\": \"" + planId + "\"}]}";
                    } else {
                        billerDetails = "{" + "\"billerid" + "\": " + "\"" + billerId + "\"," + "\"authenticators" + "\": " + "[{" + "\"parameter_name" + "\": \"Mobile Number\"," + "\"value" + "\": \"" + mobileNumber + "\"}]}";
                    }
                } else {
                    hasAdditionalValidation = "no";
                    if (billerId.equalsIgnoreCase("BSNL00000NATHL")) {
                        billerDetails = "{" + "\"billerid" + "\": " + "\"" + billerId + "\"," + "\"authenticators" + "\": " + "[{" + "\"parameter_name" + "\": \"Mobile Number\"," + "\"value" + "\": \"" + mobileNumber + "\"},{" + "\"parameter_name" + "\": \"Circle\"," + "\"value" + "\": \"" + circle_name + "\"},{" + "\"parameter_name" + "\": \"Id\"," + "\"value" + "\": \"" + planId + "\"}]}";
                    } else {
                        billerDetails = "{" + "\"billerid" + "\": " + "\"" + billerId + "\"," + "\"authenticators" + "\": " + "[{" + "\"parameter_name" + "\": \"Mobile Number\"," + "\"value" + "\": \"" + mobileNumber + "\"}]}";
                    }
                }
                // Connectivity is checked only after the JSON is built. An exception while reading
                // the biller JSON, such as a missing biller_logo, ends the method in the empty
                // catch with no request and no message.
                int isConnected = cls_network.checkConnectivity(mContext);
                if (isConnected == 0) {
                    DialogHelper.showProgressDialog(mContext);
                    validateRecharge(billerDetails);

                } else {
                    DialogHelper.showResponseWithBankError(resultCallback, cls_ui_helper, themeValue, mContext, getString(R.string.netconnect), "INTERNET");
                }

            } else {
                DialogHelper.showResponseWithBankError(resultCallback, cls_ui_helper, themeValue, mContext, getString(R.string.somethingwrongnet4), "INTERNET");
            }
        } catch (JSONException ignored) {
        }
    }

    /**
     * Request code 2 routes the picked number back to onActivityResult, which fills the field and
     * starts the operator lookup.
     */
    private void openContactPicker() {
        cls_ui_helper.hideKeyboard(mContext);
        startActivityForResult(new Intent(mContext, Activity_Contact_display.class), 2);
    }

    /**
     * Stops any running countdown. In state "second" (the confirm or TPIN view), it restores the
     * entry form and enables Submit again; otherwise it pops this fragment. onCreateView sets
     * screenState to "first", so it is never null here.
     */
    private void handleBack() {
        cls_ui_helper.hideKeyboard(mContext);
        if (cdt != null) {
            cdt.cancel();
        }
        if (screenState.equalsIgnoreCase("second")) {
            screenState = "first";
            confirmSelfLayout.setVisibility(View.GONE);
            selfAccountsLayout.setVisibility(View.VISIBLE);
            tpinLayout.setVisibility(View.GONE);
            otpRegisterLayout.setVisibility(View.GONE);
            addSubmitButton.setEnabled(true);
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Loads the debit accounts from the stored account list and re-stores the mobile number and
     * token encrypted. Any parse or crypto failure shows an error and still requests the operator
     * list.
     */
    public void loadAccountDetails() {
        String accountListJson = AppPreferences.getAccountListJson(mContext);
        accountDataList = new ArrayList<>();
        try {
            JSONObject jsonObjectClient = new JSONObject(accountListJson);

            // The number and the token from the account JSON are encrypted with the device-derived
            // key and stored. The number is then read back and decrypted into registerMobile_num
            // before the masked prompt is redrawn.
            String regMobile = jsonObjectClient.getString("mobileNumber");
            CryptoHelper cls_encrypt = new CryptoHelper();
            String enc_mobile = cls_encrypt.encryptValue(regMobile, CryptoHelper.buildKey(AppPreferences.getAndroidid(mContext), UiHelper.deriveKey(UiHelper.getSecretSeed(mContext))));
            AppPreferences.setMobileno(mContext, enc_mobile);

            String token = jsonObjectClient.getString("token");
            String enc_token = cls_encrypt.encryptValue(token, CryptoHelper.buildKey(AppPreferences.getAndroidid(mContext), UiHelper.deriveKey(UiHelper.getSecretSeed(mContext))));
            AppPreferences.setToken(mContext, enc_token);

            registerMobile_num = cls_encrypt.decryptValue(AppPreferences.getMobileno(mContext), CryptoHelper.buildKey(AppPreferences.getAndroidid(mContext), UiHelper.deriveKey(UiHelper.getSecretSeed(mContext))));
            showMaskedOtp();
            JSONArray jsonArrayAccInfo = jsonObjectClient.getJSONArray("openSavingAccounts");
            // With exactly one account, it is chosen at once as index 0, and the mobile number row
            // appears without opening the picker.
            if (jsonArrayAccInfo.length() > 0) {
                if (jsonArrayAccInfo.length() == 1) {
                    selectedAccountIndex = 0;
                    String valid_account_one = jsonArrayAccInfo.getJSONObject(0).getString("accountNumber").trim();
                    String avail_bal = jsonArrayAccInfo.getJSONObject(0).getString("availableBalance").trim();
                    accountDescription = jsonArrayAccInfo.getJSONObject(0).getString("accountDescription").trim();
                    accountBalance = Double.parseDouble(avail_bal);
                    accountNumberView.setText(valid_account_one);
                    accountNumber = valid_account_one;
                    mobileNumberLayout.setVisibility(View.VISIBLE);
                }
                // Every account is turned into a picker row, but only rows whose status starts
                // with "open" are kept; when bankCode is GSCB, the status type must also be EOS,
                // OWN or O&J. optString gives "" for a missing key, while getString throws and
                // lands in the catch.
                for (int i = 0; i < jsonArrayAccInfo.length(); i++) {
                    ItemRecord accountRow = new ItemRecord();

                    JSONObject eachRec = jsonArrayAccInfo.getJSONObject(i);

                    // sortKey carries the account number and tag carries the available balance,
                    // the same two fields set on the no-account placeholder row.
                    accountRow.setSortKey(eachRec.getString("accountNumber").trim());
                    accountRow.setUrl(eachRec.optString("accountDescription").trim());
                    accountRow.setKind(eachRec.optString("accountDescription").trim());
                    accountRow.setName(eachRec.getString("approvedAmount").trim());
                    accountRow.setGroup(eachRec.getString("currentBalance").trim());
                    accountRow.setTag(eachRec.getString("availableBalance").trim());
                    accountRow.setSize(eachRec.getString("accountStatus").trim());
                    accountRow.setTitle(eachRec.getString("branchCode").trim());
                    accountRow.setSubtitle(eachRec.optString("productCode"));
                    accountRow.setSource(eachRec.optString("accountTypeCode"));
                    accountRow.setType(eachRec.optString("totalAmount"));

                    String acc_type = eachRec.optString("accountStatus").trim();
                    String acc_type_status = eachRec.optString("accountStatusType").trim();
                    if (acc_type.toLowerCase().startsWith("open")) {
                        if (bankCode.equalsIgnoreCase("GSCB")) {
                            if (acc_type_status.equalsIgnoreCase("EOS") || acc_type_status.equalsIgnoreCase("OWN") || acc_type_status.equalsIgnoreCase("O&J")) {
                                accountDataList.add(accountRow);
                            }
                        } else {
                            accountDataList.add(accountRow);
                        }
                    }
                }
            } else {
                // With no accounts, the list holds a single placeholder row with the
                // noaccountnumber text and a balance of "0".
                ItemRecord accountRow = new ItemRecord();
                accountRow.setSortKey(getString(R.string.noaccountnumber));
                accountRow.setTag("0");
                accountDataList.add(accountRow);
            }
            // The operator list is requested after the accounts parse, or after a failure below.
            fetchBillers();
        } catch (Exception exception_one) {
            DialogHelper.showResponseWithBankError(resultCallback, cls_ui_helper, themeValue, mContext, getString(R.string.somethingwrongdata), "FAIL");
            fetchBillers();
        }
    }


    /**
     * Handles two results: request 1 returns the chosen plan JSON from the plan screen, and
     * request 2 returns a picked contact number. Other codes, including 7 from the settings
     * screen, are ignored.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

            String plans_full_data = data.getStringExtra("str_jsonresponse");
            data.getStringExtra("strdata");

            try {
                // Each plan field is copied only if present, so a plan without talktime leaves
                // that label as it was. The plan's amount replaces the typed amount, and Submit
                // becomes visible even for billers that hid it.
                JSONObject jsonObjectClient = new JSONObject(plans_full_data);
                plansLayout.setVisibility(View.VISIBLE);
                if (jsonObjectClient.has("talktime")) {
                    String planNumTalkTime = jsonObjectClient.getString("talktime");
                    talktimeView.setText(getString(R.string.text_talktime, planNumTalkTime));
                }
                if (jsonObjectClient.has("validity")) {
                    String planNumVal = jsonObjectClient.getString("validity");
                    validityView.setText(planNumVal);
                }
                if (jsonObjectClient.has("plan_description")) {
                    String planNumDescription = jsonObjectClient.getString("plan_description");
                    planDescriptionView.setText(planNumDescription);
                }
                if (jsonObjectClient.has("amount")) {
                    String planNumAmount = jsonObjectClient.getString("amount");
                    amountEdit.setText(planNumAmount);
                }
                if (jsonObjectClient.has("planid")) {
                    planId = jsonObjectClient.getString("planid");
                }

                // For JIOPRE the plan id is also used as prepaidType; other billers give
                // prepaid_type. optString returns "" for a missing key, which validateRecharge
                // later sends as "1".
                String planvalue = jsonObjectClient.optString("billerid");
                if (planvalue.equalsIgnoreCase("JIOPRE")) {
                    prepaidType = jsonObjectClient.optString("planid");
                } else {
                    prepaidType = jsonObjectClient.optString("prepaid_type");
                }
                addSubmitButton.setVisibility(View.VISIBLE);
            } catch (JSONException ignored) {
            }

        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null && data.hasExtra("str_contactnumber")) {
            // Numbers shorter than five characters are dropped, because fetchOperatorDetails takes
            // a five-character prefix.
            String mobile = data.getStringExtra("str_contactnumber");
            if (mobile != null && mobile.length() >= 5) {
                mobileNumberEdit.setText(mobile);
                fetchOperatorDetails();
            }
        }
    }

    /**
     * bankCode decides the account filter in loadAccountDetails, loginId goes with most requests,
     * and accountNumber is the chosen debit account. The first two are decrypted in onCreateView;
     * the last is set by account loading or selection.
     */
    private String bankCode;
    private String loginId;
    private String accountNumber;
    // Successful payments return to home; any other status except FAIL closes this screen.
    private final StringCallback resultCallback = (status_val) -> {
        if (status_val.equalsIgnoreCase("SUCCESS_MOBILE_RECHARGE") || status_val.equalsIgnoreCase("SUCCESS_CREDIT")) {
            // This fragment is popped before the home activity starts, so it is not left on the
            // back stack.
            getActivity().getSupportFragmentManager().popBackStack();
            Intent homeIntent = new Intent(mContext, HomeMainActivity.class);
            startActivity(homeIntent);
        } else if (!status_val.equalsIgnoreCase("FAIL")) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    };

    /**
     * Callbacks from the operator and circle dialogs. Only circle and operator selection do
     * anything; the other three are left empty.
     */
    private final BillSelectListener billSelectListener = new BillSelectListener() {
        @Override
        public void onBillerHighlighted(BillerDetails selectedService) {

        }

        @Override
        public void onBillerCleared(BillerDetails selectedService) {

        }

        @Override
        public void onBillerRemoved(BillerDetails selectedService) {

        }

        @Override
        public void onCircleSelected(BillerDetails selectedService) {
            // Sets the circle label, name and id, which the plans request and the BSNL00000NATHL
            // authenticator use.
            DialogHelper.dismissAlertDialog();
            circleDisplayView.setText(selectedService.getCircleName());
            circle_name = selectedService.getCircleName();
            circleId = selectedService.getCircleId();
        }


        @Override
        public void onOperatorSelected(BillerDetails selectedService) {
            DialogHelper.dismissAlertDialog();
            operatorDisplayView.setText(selectedService.getBillerName());
            billerId = selectedService.getBillerId();
            billerDetailsStr = selectedService.getBillerDetailsJson();
            requestBillerStatusAction();
            amountEdit.setText("");
            talktimeView.setText("");
            validityView.setText("");
            planDescriptionView.setText("");
            rechargeTopupLayout.setVisibility(View.VISIBLE);
            plansLayout.setVisibility(View.GONE);

            try {
                JSONObject jsonObject = new JSONObject(billerDetailsStr);
                JSONArray authJsonArray = jsonObject.getJSONArray("additional_validation_details");
                if (authJsonArray.length() > 0) {
                    addSubmitButton.setVisibility(View.GONE);
                } else {
                    addSubmitButton.setVisibility(View.VISIBLE);
                }
            } catch (JSONException ignored) {
            }

            if (selectedService.getAdditionalValidation() != null) {

                if (selectedService.getAdditionalValidation().equalsIgnoreCase("Y")) {
                    bbpsLogoView.setVisibility(View.VISIBLE);
                } else {
                    bbpsLogoView.setVisibility(View.GONE);
                }
            }

            // As in showOperatorDetails, the fee fields are reset to the biller's configured
            // values and fee types.
            BillerDetails details_two = new BillerDetails();
            details_two = BillerParser.parseBillerDetails(billerDetailsStr);

            convenienceFee = details_two.getConvenienceFee();
            billerFee = details_two.getBillerFee();
            balanceText = details_two.getConvFeeText();
            operatorText = details_two.getBoConvFeeText();

            circleText = details_two.getConvenienceFeeType();
            planText = details_two.getBillerFeeType();
            viewPlanButton.setVisibility(View.VISIBLE);

        }
    };

    /**
     * Handles replies to every BillerRequestTask. After enabling Submit again and closing the
     * progress dialog, it checks the reply prefix for ALERT, then ERROR, and only then parses JSON
     * by API name. JSON errors inside the branches are caught and dropped.
     */
    private final ResponseListener apiCallback = new ResponseListener() {

        @Override
        public void onSuccess(String result, String apiName) {
            String err_message_code;

            // strarray[1] is the text after the first space, shown with colons removed. "ALERT:
            // Limit exceeded" becomes " Limit exceeded". A reply with no space is shown whole.
            String[] strarray = result.split(" ", 2);
            addSubmitButton.setEnabled(true);
            DialogHelper.dismissProgressDialog();
            // Reads the status prefix from the first 5 characters when the whole reply is exactly
            // 5 long, otherwise from the first 7. For example, "ALERT: Invalid" gives "ALERT: ",
            // which matches ALERT. A shorter reply is read whole.
            if (result.length() > 0) {
                if (result.length() == 5) {
                    err_message_code = result.substring(0, 5);
                } else {
                    err_message_code = result.substring(0, Math.min(7, result.length()));
                }
            } else {
                err_message_code = result;
            }
            boolean err_state = err_message_code.toLowerCase().contains("ALERT".toLowerCase());

            if (err_state) {
                if (apiName.equalsIgnoreCase("retrieveMobileRechargeplans_MOB")) {
                    // An ALERT on the plans request is shown with the FAIL type and also hides the
                    // top-up section; resultCallback pops the screen for every status except FAIL.
                    DialogHelper.showResponseWithBankError(resultCallback, cls_ui_helper, themeValue, mContext, (strarray.length > 1 ? strarray[1] : result).replace(":", ""), "FAIL");
                    rechargeTopupLayout.setVisibility(View.GONE);
                } else {
                    DialogHelper.showResponseWithBankError(resultCallback, cls_ui_helper, themeValue, mContext, (strarray.length > 1 ? strarray[1] : result).replace(":", ""), "ALERT");
                }
            } else {
                boolean err_state2 = err_message_code.toLowerCase().contains("ERROR".toLowerCase());
                if (err_state2) {
                    // ERROR replies are shown whole, prefix included.
                    DialogHelper.showResponseWithBankError(resultCallback, cls_ui_helper, themeValue, mContext, result, "ERROR");
                } else {

                    try {
                        if (apiName.equalsIgnoreCase("retrieveAllBillerByCategory_MOB")) {
                            // A fresh list is made each time, so a repeated category reply
                            // replaces the operators rather than adding to them. An empty list
                            // shows the nooperator text, but the circle set is still read.
                            serviceOperators = new ArrayList<>();
                            JSONObject jsonObjectClient = new JSONObject(result);
                            JSONArray getEntityArray = jsonObjectClient.getJSONArray("billerDetailsDTOList");
                            if (getEntityArray.length() > 0) {
                                for (int i = 0; i < getEntityArray.length(); i++) {
                                    JSONObject jsonObjectItem = getEntityArray.getJSONObject(i);
                                    BillerDetails details = new BillerDetails();
                                    details.setBillerName(jsonObjectItem.getString("biller_name"));
                                    details.setBillerId(jsonObjectItem.getString("billerid"));
                                    details.setBillerLogo(jsonObjectItem.getString("biller_logo"));
                                    details.setBillerDetailsJson(jsonObjectItem.toString());
                                    serviceOperators.add(details);
                                }
                            } else {
                                operatorDisplayView.setText(getString(R.string.nooperator));
                            }

                            circleSelectLayout.setVisibility(View.VISIBLE);

                            arraylistState = new ArrayList<>();
                            JSONArray getEntityArray_states = jsonObjectClient.getJSONArray("operatorCircleSet");
                            // Circle entries look like "name-id", and the first one is
                            // preselected: "Zone A-7" shows "Zone A" with circleId "7". An empty
                            // set throws on get(0), which the catch below drops, leaving
                            // arraylistState empty.
                            final String json_statecode_one = getEntityArray_states.get(0).toString();
                            circleDisplayView.setText(json_statecode_one.split("-")[0]);
                            circleId = json_statecode_one.split("-")[1];
                            circle_name = json_statecode_one.split("-")[0];
                            for (int i = 0; i < getEntityArray_states.length(); i++) {
                                final String json_statecode = getEntityArray_states.get(i).toString();
                                arraylistState.add(json_statecode);
                            }

                        } else if (apiName.equalsIgnoreCase("retrieveMobileRechargeplans_MOB")) {
                            amountEdit.setText("");
                            talktimeView.setText("");
                            validityView.setText("");
                            planDescriptionView.setText("");
                            plansLayout.setVisibility(View.GONE);
                            viewPlanButton.setVisibility(View.VISIBLE);
                            planJson = result;
                            // The plan screen opens unless the reply text contains "No plans
                            // found"; in that case the reply's message is shown and View Plan is
                            // hidden.
                            if (!result.contains("No plans found")) {
                                planJson = result;
                                viewPlanButton.setVisibility(View.VISIBLE);
                                Intent intent = new Intent(mContext, BillDesk_Activity_ViewPlan.class);
                                intent.putExtra("getplans", planJson);
                                startActivityForResult(intent, 1);
                            } else {
                                JSONObject jsonObjectClient = new JSONObject(result);
                                viewPlanButton.setVisibility(View.GONE);
                                DialogHelper.showResponseWithBankError(resultCallback, cls_ui_helper, themeValue, mContext, jsonObjectClient.getString("message"), "FAIL");
                            }
                        } else if (apiName.equalsIgnoreCase("validateMobileRecharge_MOB")) {
                            JSONObject jsonObjectClient = new JSONObject(result);
                            // Only a reply holding both error_code and error_type counts as a
                            // failure. With either key alone it still goes through, and then
                            // validationid must be present or getString throws into the catch.
                            if (!jsonObjectClient.has("error_code") || !jsonObjectClient.has("error_type")) {
                                validationId = jsonObjectClient.getString("validationid");
                                showConfirmScreenAction();
                            } else {
                                DialogHelper.showResponseWithBankError(resultCallback, cls_ui_helper, themeValue, mContext, jsonObjectClient.getString("message"), "FAIL");
                            }

                        } else if (apiName.equalsIgnoreCase("makePaymentMobileRecharge_MOB")) {
                            JSONObject jsonObjectClient = new JSONObject(result);
                            if (!jsonObjectClient.has("error_code") || !jsonObjectClient.has("error_type")) {
                                String statusValue = jsonObjectClient.optString("biller_status");
                                // A biller_status of FAILED is shown with its description, as
                                // "FAILED <desc>", with the ALERT type; every other status opens
                                // the receipt.
                                if (statusValue.equalsIgnoreCase("FAILED")) {
                                    statusValue = jsonObjectClient.optString("biller_status") + " " + jsonObjectClient.optString("biller_status_desc");
                                    DialogHelper.showResponseWithBankError(resultCallback, cls_ui_helper, themeValue, mContext, statusValue, "ALERT");
                                } else {
                                    showReceiptFragment(result);
                                }
                            } else {
                                DialogHelper.showResponseWithBankError(resultCallback, cls_ui_helper, themeValue, mContext, jsonObjectClient.getString("message"), "ALERT");
                            }
                        } else if (apiName.equalsIgnoreCase("getBillerStatus_MOB")) {
                            // The reply is a JSON array. The warning is cleared first, so a biller
                            // with no fluctuating or inactive entry leaves no old text behind.
                            JSONArray response = new JSONArray(result);
                            billerFluctuatingView.setText("");
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject jsonObject = response.getJSONObject(i);
                                String billerState = jsonObject.getString("biller_state");
                                if (billerState.equalsIgnoreCase("FLUCTUATING") || billerState.equalsIgnoreCase("INACTIVE")) {
                                    billerFluctuatingView.setText(getString(R.string.biller_fluctuating_text));
                                }
                            }

                        } else if (apiName.equalsIgnoreCase("retrieveOperatorDetails_MOB")) {
                            selectedOperatorDetails = new ArrayList<>();
                            JSONObject jsonObject = new JSONObject(result);
                            // A reply without biller_name text resets the labels and hides the
                            // top-up section, but the search below still runs with the existing
                            // billerId.
                            if (result.contains("biller_name")) {
                                if (jsonObject.has("biller_name")) {
                                    billerName = jsonObject.getString("biller_name");
                                    billerId = jsonObject.getString("billerid");
                                    operatorDisplayView.setText(billerName);
                                    rechargeTopupLayout.setVisibility(View.VISIBLE);
                                    viewPlanButton.setVisibility(View.VISIBLE);
                                    amountEdit.setText("");
                                    talktimeView.setText("");
                                    validityView.setText("");
                                    planDescriptionView.setText("");
                                    plansLayout.setVisibility(View.GONE);
                                }
                                if (jsonObject.has("circle_name")) {
                                    circle_name = jsonObject.getString("circle_name");
                                    circleId = jsonObject.getString("circleid");
                                    circleDisplayView.setText(circle_name);
                                }
                            } else {
                                rechargeTopupLayout.setVisibility(View.GONE);
                                operatorDisplayView.setText("Select Operator");
                                circleDisplayView.setText("Select Circle");
                            }

                            // Searches serviceOperators for the looked-up billerId; the list must
                            // already be filled by the category reply. One BillerDetails is reused
                            // and overwritten on each pass, so it holds the match only because the
                            // loop breaks there. showOperatorDetails runs only when a match was
                            // added and the reply has biller_name.
                            List<BillerDetails> selectedServiceList = new ArrayList<>();
                            selectedServiceList.addAll(serviceOperators);

                            if (selectedServiceList.size() > 0) {
                                BillerDetails billerDetailsSelected = new BillerDetails();
                                for (int i = 0; i < selectedServiceList.size(); i++) {
                                    billerDetailsSelected.setBillerName(selectedServiceList.get(i).getBillerName());
                                    billerDetailsSelected.setBillerId(selectedServiceList.get(i).getBillerId());
                                    billerDetailsSelected.setBillerLogo(selectedServiceList.get(i).getBillerLogo());
                                    billerDetailsSelected.setBillerDetailsJson(selectedServiceList.get(i).getBillerDetailsJson());
                                    billerDetailsSelected.setCircleName(circle_name);
                                    billerDetailsSelected.setCircleId(circleId);
                                    if (billerDetailsSelected.getBillerId().equals(billerId)) {
                                        selectedOperatorDetails.add(billerDetailsSelected);
                                        break;
                                    }
                                }

                                if (jsonObject.has("biller_name") && !selectedOperatorDetails.isEmpty()) {
                                    showOperatorDetails(billerDetailsSelected);
                                }
                            }
                        }

                    } catch (JSONException ignored) {
                    }
                }

            }

        }

        // On a transport failure it enables Submit again, closes the progress dialog and shows the
        // message with the ERROR type.
        @Override
        public void onError(String errormsg) {
            addSubmitButton.setEnabled(true);
            DialogHelper.dismissProgressDialog();
            DialogHelper.showResponseWithBankError(resultCallback, cls_ui_helper, themeValue, mContext, errormsg, "ERROR");
        }
    };

    /**
     * Handles replies to every ServerRequestTask: the TPIN check, sending the OTP and verifying
     * it. On each reply it enables Confirm, the OTP button and the TPIN button again and resets
     * screenState to "first". It then reads the same prefix as apiCallback.
     */
    private final ApiResponseListener otpCallback = new ApiResponseListener() {

        @Override
        public void onSuccess(String result, String apiName) {
            confirmButton.setEnabled(true);
            DialogHelper.dismissProgressDialog();
            screenState = "first";
            String err_message_code;

            String[] strarray = result.split(" ", 2);

            if (result.length() > 0) {
                if (result.length() == 5) {
                    err_message_code = result.substring(0, 5);
                } else {
                    err_message_code = result.substring(0, Math.min(7, result.length()));
                }
            } else {
                err_message_code = result;
            }

            registerOtpButton.setEnabled(true);
            tpinSubmitButton.setEnabled(true);

            // A prefix containing SUCCESS goes straight to the payment with no OTP step, whichever
            // request produced it.
            boolean err_state = err_message_code.toLowerCase().contains("SUCCESS".toLowerCase());
            if (err_state) {
                makeRechargePayment();
            } else {
                boolean err_state_two = err_message_code.toLowerCase().contains("ALERT".toLowerCase());
                if (err_state_two) {
                    // A TPIN alert is shown with the ALERT type only when the text says the TPIN
                    // is locked; otherwise it uses FAIL.
                    if (apiName.equalsIgnoreCase("check_TPIN_NEW_MOB") || apiName.equalsIgnoreCase("check_TPIN_MOB")) {
                        if (result.contains("TPIN has been Locked")) {
                            DialogHelper.showResponseWithBankError(resultCallback, cls_ui_helper, themeValue, mContext, (strarray.length > 1 ? strarray[1] : result).replace(":", ""), "ALERT");
                        } else {
                            DialogHelper.showResponseWithBankError(resultCallback, cls_ui_helper, themeValue, mContext, (strarray.length > 1 ? strarray[1] : result).replace(":", ""), "FAIL");
                        }
                    } else {
                        DialogHelper.showResponseWithBankError(resultCallback, cls_ui_helper, themeValue, mContext, (strarray.length > 1 ? strarray[1] : result).replace(":", ""), "ALERT");
                    }
                } else {

                    boolean err_state_one = err_message_code.toLowerCase().contains("ERROR".toLowerCase());
                    if (err_state_one) {
                        DialogHelper.showResponseWithBankError(resultCallback, cls_ui_helper, themeValue, mContext, result, "ERROR");
                    } else {
                        // A prefix containing OTP, from any request except verifyOTP_MOB, carries
                        // the code after the first colon: "OTP: 4821" has prefix "OTP: 48", sets
                        // otp to "4821" and opens the OTP view.
                        boolean otp_check = !apiName.equalsIgnoreCase("verifyOTP_MOB") && err_message_code.toLowerCase().contains("OTP".toLowerCase());

                        if (otp_check) {
                            otp = result.split(":")[1].trim();
                            confirmSelfLayout.setVisibility(View.GONE);
                            selfAccountsLayout.setVisibility(View.GONE);
                            otpRegisterLayout.setVisibility(View.VISIBLE);
                            startOtpTimer();
                            otpEdit.setText("");
                        } else {
                            try {
                                // Here and in the sendOTPServer_MOB branch, the reply must name
                                // the same customer as cif_no. A different bankCustomerNumber
                                // shows the somethingwrongdata message with the LOGOUT type.
                                if (apiName.equalsIgnoreCase("sendOTP_New_MOB")) {
                                    JSONObject jsonObjectClient = new JSONObject(result);
                                    JSONObject dataRequestObj = jsonObjectClient.getJSONObject("mobUserOTP");
                                    if (cif_no.equalsIgnoreCase(dataRequestObj.optString("bankCustomerNumber"))) {
                                        otp = dataRequestObj.optString("userOtp");
                                        confirmSelfLayout.setVisibility(View.GONE);
                                        selfAccountsLayout.setVisibility(View.GONE);
                                        tpinLayout.setVisibility(View.GONE);
                                        otpRegisterLayout.setVisibility(View.VISIBLE);
                                        startOtpTimer();
                                        otpEdit.setText("");
                                    } else {
                                        DialogHelper.showResponseWithBankError(resultCallback, cls_ui_helper, themeValue, mContext, getString(R.string.somethingwrongdata), "LOGOUT");
                                    }
                                } else if (apiName.equalsIgnoreCase("sendOTPServer_MOB")) {
                                    // Keeps requestOTPTime for verifyOtp, then shows the OTP view
                                    // and starts the countdown.
                                    JSONObject dataRequestObj = new JSONObject(result).getJSONObject("mobUserOTP");
                                    if (cif_no.equalsIgnoreCase(dataRequestObj.optString("bankCustomerNumber"))) {
                                        otpRequestTime = dataRequestObj.optString("requestOTPTime");
                                        confirmSelfLayout.setVisibility(View.GONE);
                                        selfAccountsLayout.setVisibility(View.GONE);
                                        tpinLayout.setVisibility(View.GONE);
                                        otpRegisterLayout.setVisibility(View.VISIBLE);
                                        startOtpTimer();
                                        otpEdit.setText("");
                                    } else {
                                        DialogHelper.showResponseWithBankError(resultCallback, cls_ui_helper, themeValue, mContext, getString(R.string.somethingwrongdata), "LOGOUT");
                                    }
                                } else if (apiName.equalsIgnoreCase("verifyOTP_MOB")) {
                                    JSONObject jsonResponse = new JSONObject(result);
                                    // A missing OtpSuccess key throws into the catch below,
                                    // which shows somethingwrongdata.
                                    boolean otpStatus = jsonResponse.getBoolean("OtpSuccess");
                                    if (otpStatus) {
                                        otpEdit.setText("");
                                        proceedAfterOtp();
                                    } else {
                                        // Each rejected code raises count, which verifyOtp checks
                                        // before the next try.
                                        count++;
                                        DialogHelper.showResponseWithBankError(resultCallback, cls_ui_helper, themeValue, mContext, getString(R.string.err_msg_sameotp), "FAIL");
                                    }
                                }

                            } catch (Exception exception_) {
                                DialogHelper.showResponseWithBankError(resultCallback, cls_ui_helper, themeValue, mContext, getString(R.string.somethingwrongdata), "FAIL");
                                exception_.getMessage();
                            }

                            // Runs after the block above, which matches no branch for this API
                            // name. A TPIN reply that carries this customer's userConfigurationDTO
                            // therefore moves on to sending the OTP.
                            if (apiName.equalsIgnoreCase("check_TPIN_NEW_MOB")) {
                                try {
                                    JSONObject jsonObjectClient = new JSONObject(result);
                                    JSONObject dataRequestObjTwo = jsonObjectClient.getJSONObject("userConfigurationDTO");
                                    if (cif_no.equalsIgnoreCase(dataRequestObjTwo.optString("bankCustomerNumber"))) {
                                        sendOtpServer();
                                    } else {
                                        DialogHelper.showResponseWithBankError(resultCallback, cls_ui_helper, themeValue, mContext, getString(R.string.somethingwrongdata), "LOGOUT");
                                    }
                                } catch (JSONException exception_) {
                                    DialogHelper.showResponseWithBankError(resultCallback, cls_ui_helper, themeValue, mContext, getString(R.string.somethingwrongdata), "FAIL");
                                    exception_.getMessage();
                                }
                            }

                        }
                    }
                }
            }
        }

        @Override
        public void onError(String errormsg) {
            // On a transport failure only Confirm is enabled again before the message is shown
            // with the ERROR type.
            confirmButton.setEnabled(true);
            DialogHelper.dismissProgressDialog();
            DialogHelper.showResponseWithBankError(resultCallback, cls_ui_helper, themeValue, mContext, errormsg, "ERROR");
        }
    };

    //network check
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        // Fires on connectivity changes. Only the loss of an active connection shows the
        // netconnect dialog; a restored connection does nothing.
        public void onReceive(final Context context, final Intent intent) {
            final ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            final boolean isConnected = networkInfo != null && networkInfo.isConnected();
            if (!isConnected) {
                DialogHelper.showConnectivityError(resultCallback, cls_ui_helper, themeValue, mContext, getString(R.string.netconnect), "INTERNET");
            }
        }
    };

    /**
     * Receives the choice from the debit account picker. The index, balance, description and
     * number all come from the chosen row, and the index and balance must parse as numbers.
     * Choosing an account reveals the mobile number row.
     */
    private final AccountSelectListener accountSelectListener = new AccountSelectListener() {

        @Override
        public void onAccountSelected(RequestParams params) {
            DialogHelper.dismissAlertDialog();
            selectedAccountIndex = Integer.parseInt(params.getAccountIndex());

            String availableBalance = params.getBalance().trim();
            accountDescription = params.getAccountDescription();
            accountBalance = Double.parseDouble(availableBalance);
            accountNumberView.setText(params.getAccountNumber());
            accountNumber = params.getAccountNumber();
            mobileNumberLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAccountCleared(RequestParams params) {

        }
    };

    /**
     * Builds the screen. It reads stored settings and decrypts the bank code, login id, CIF number
     * and token with the device-derived key, then binds views and listeners. Last, it asks for the
     * contacts permission and loads the accounts, which starts the billers request. A decryption
     * failure is swallowed and leaves those fields null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.frag_billdeskmobilerecharge, container, false);
        cls_ui_helper = new UiHelper();

        bbpsHelper = new BankLogoHelper();

        cls_network = new NetworkChecker();
        cls_navigator = new FragmentNavigator2();
        // The connectivity receiver is registered on mContext here and removed in onDestroy.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(networkReceiver, intentFilter);
        AppPreferences.initPreferences(mContext);
        themeValue = AppPreferences.getHeaderlight(mContext);
        CryptoHelper decrypt = new CryptoHelper();
        try {
            bankCode = decrypt.decryptValue(AppPreferences.getBankId(mContext), CryptoHelper.buildKey(AppPreferences.getAndroidid(mContext), UiHelper.deriveKey(UiHelper.getSecretSeed(mContext))));
            loginId = decrypt.decryptValue(AppPreferences.getMobileimei(mContext), CryptoHelper.buildKey(AppPreferences.getAndroidid(mContext), UiHelper.deriveKey(UiHelper.getSecretSeed(mContext))));
            cif_no = decrypt.decryptValue(AppPreferences.getCifnumber(mContext), CryptoHelper.buildKey(AppPreferences.getAndroidid(mContext), UiHelper.deriveKey(UiHelper.getSecretSeed(mContext))));
            userToken = decrypt.decryptValue(AppPreferences.getToken(mContext), CryptoHelper.buildKey(AppPreferences.getAndroidid(mContext), UiHelper.deriveKey(UiHelper.getSecretSeed(mContext))));
        } catch (Exception exception_one) {
        }
        // The starting state, set before any click can reach handleBack.
        screenState = "first";
        convFeeView = rootView.findViewById(R.id.text_couconvfee);
        boConvFeeView = rootView.findViewById(R.id.text_bouconvfee);
        planTypeView = rootView.findViewById(R.id.text_plantype);
        bbpsLogoView = rootView.findViewById(R.id.img_bbpslogo);
        talktimeView = rootView.findViewById(R.id.text_talktime_display);
        validityView = rootView.findViewById(R.id.text_validity_display);
        planDescriptionView = rootView.findViewById(R.id.text_plan_Descrption);
        ImageView contactImageview = rootView.findViewById(R.id.img_contact);
        rechargeTopupLayout = rootView.findViewById(R.id.recharge_topup_lay);
        plansLayout = rootView.findViewById(R.id.rlay_getplans);
        viewPlanButton = rootView.findViewById(R.id.btn_view_plan);
        circleSelectLayout = rootView.findViewById(R.id.rlay_spin_circle_type);
        RelativeLayout operatorSelectLayout = rootView.findViewById(R.id.rlay_spin_operator_type);
        mobileNumberEdit = rootView.findViewById(R.id.edit_mobileno);
        amountEdit = rootView.findViewById(R.id.edit_amount);
        debitAccountNumberView = rootView.findViewById(R.id.text_debit_acc_num_display);
        serviceLogoView = rootView.findViewById(R.id.img_servicetype);
        amountLabel = rootView.findViewById(R.id.text_amount);
        otpDescriptionView = rootView.findViewById(R.id.text_otp_descrption);
        accountTypeView = rootView.findViewById(R.id.text_account_type_display);
        mobileNumberView = rootView.findViewById(R.id.text_mobileno);
        confirmSelfLayout = rootView.findViewById(R.id.rlay_confirm_self_Accounts);
        selfAccountsLayout = rootView.findViewById(R.id.rlay_self_Accounts);
        otpRegisterLayout = rootView.findViewById(R.id.llay_otpregister);
        mobileNumberLayout = rootView.findViewById(R.id.rlay_mobileno);
        addSubmitButton = rootView.findViewById(R.id.btn_add_submit);
        registerOtpButton = rootView.findViewById(R.id.btn_otp_register);
        Button otpCancelButton = rootView.findViewById(R.id.btn_otpcancel);
        otpEdit = rootView.findViewById(R.id.edit_otp);
        confirmButton = rootView.findViewById(R.id.btn_confirm);
        Button cancelButton = rootView.findViewById(R.id.btn_cancel);
        RelativeLayout headerLayout = rootView.findViewById(R.id.rlay_header);
        TextView headerText = rootView.findViewById(R.id.text_header);
        TextView resendOtpTextView = rootView.findViewById(R.id.text_resendotp);
        RelativeLayout backLayout = rootView.findViewById(R.id.img_back);
        RelativeLayout headerHomeButton = rootView.findViewById(R.id.img_home);
        resendOtpLayout = rootView.findViewById(R.id.llay_resend_otp);
        circleDisplayView = rootView.findViewById(R.id.text_display_circle);
        operatorDisplayView = rootView.findViewById(R.id.text_display_operator);
        billerFluctuatingView = rootView.findViewById(R.id.text_biller_fluctuating_status_mobile);
        snackbarCoordinatorLayout = rootView.findViewById(R.id.coordinatorLayout);
        accountNumberView = rootView.findViewById(R.id.text_display);
        timerView = rootView.findViewById(R.id.timer);
        otpShowIcon = rootView.findViewById(R.id.otp_eyeshow);
        otpHideIcon = rootView.findViewById(R.id.otp_eyehide);
        RelativeLayout selectAccountLayout = rootView.findViewById(R.id.rlay_debitacc_new);
        tpinShowIcon = rootView.findViewById(R.id.tpin_eyeshow);
        tpinHideIcon = rootView.findViewById(R.id.tpin_eyehide);
        tpinLayout = rootView.findViewById(R.id.llay_tpin);
        tpinEdit = rootView.findViewById(R.id.edit_profile_password);
        tpinSubmitButton = rootView.findViewById(R.id.tpin_btn_submit);

        cls_ui_helper.applyButtonTheme(addSubmitButton, themeValue);
        // Color.parseColor needs themeValue to be a colour string such as "#1E88E5"; anything else
        // throws.
        contactImageview.setColorFilter(Color.parseColor(themeValue));
        cls_ui_helper.applyButtonTheme(addSubmitButton, themeValue);
        cls_ui_helper.applyButtonTheme(confirmButton, themeValue);
        cls_ui_helper.applyButtonTheme(viewPlanButton, themeValue);
        cls_ui_helper.applyButtonTheme(registerOtpButton, themeValue);
        cls_ui_helper.applyButtonTheme(tpinSubmitButton, themeValue);
        cls_ui_helper.applyThemeBackground(mContext, themeValue);

        headerLayout.setBackgroundColor(Color.parseColor(themeValue));
        resendOtpTextView.setTextColor(Color.parseColor(themeValue));

        addSubmitButton.setOnClickListener(this);
        headerText.setText(getString(R.string.mobilerecharge));
        otpShowIcon.setOnClickListener(this);
        otpHideIcon.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        registerOtpButton.setOnClickListener(this);
        otpCancelButton.setOnClickListener(this);
        headerHomeButton.setOnClickListener(this);
        resendOtpTextView.setOnClickListener(this);
        viewPlanButton.setOnClickListener(this);
        contactImageview.setOnClickListener(this);
        mobileNumberEdit.setOnClickListener(this);
        selectAccountLayout.setOnClickListener(this);
        circleSelectLayout.setOnClickListener(this);
        operatorSelectLayout.setOnClickListener(this);
        InputValidator.attachDecimalFormatter(amountEdit);
        tpinShowIcon.setOnClickListener(this);
        tpinHideIcon.setOnClickListener(this);
        tpinSubmitButton.setOnClickListener(this);
        homeIconView = rootView.findViewById(R.id.img_home_icon);
        bbpsHomeIconView = rootView.findViewById(R.id.bbpsimg_home_icon);
        bbpsHelper.showBharatConnectTriple("CSCB", bbpsHomeIconView, mContext, homeIconView, bbpsLogoView);

        requestContactsPermission();

        // Clearing the amount also clears the shown plan details. Inside this watcher the count
        // parameter and the amount local shadow the fields of the same names, so neither field
        // changes.
        amountEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String amount = s.toString().trim();
                if (amount.length() == 0) {
                    plansLayout.setVisibility(View.GONE);
                    talktimeView.setText("");
                    validityView.setText("");
                    planDescriptionView.setText("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // When a number is stored, it is decrypted now and masked into the OTP prompt;
        // loadAccountDetails then refreshes it from the account data.
        if (AppPreferences.getMobileno(mContext) != null && (!AppPreferences.getMobileno(mContext).isEmpty())) {
            try {
                registerMobile_num = decrypt.decryptValue(AppPreferences.getMobileno(mContext), CryptoHelper.buildKey(AppPreferences.getAndroidid(mContext), UiHelper.deriveKey(UiHelper.getSecretSeed(mContext))));
            } catch (Exception exception_two) {
            }
            showMaskedOtp();
        }

        loadAccountDetails();
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Dispatches clicks for every view that onCreateView gave this listener.
        switch (view.getId()) {
            case R.id.img_back:
                handleBack();
                break;

            // Confirm leads to the TPIN step. The OTP is sent only after the TPIN check passes.
            case R.id.btn_confirm:
                confirmSelfLayout.setVisibility(View.GONE);
                selfAccountsLayout.setVisibility(View.GONE);
                otpRegisterLayout.setVisibility(View.GONE);
                tpinLayout.setVisibility(View.VISIBLE);
                break;

            // Cancelling the OTP leaves the whole screen.
            case R.id.btn_otpcancel:
                getActivity().getSupportFragmentManager().popBackStack();
                break;

            case R.id.btn_add_submit:
                submitBillerDetails();
                break;

            // Home finishes the hosting activity instead of popping this fragment.
            case R.id.img_home:
                getActivity().finish();
                break;

            case R.id.btn_otp_register:
                verifyOtp();
                break;

            // Resend hides its own link and requests a fresh OTP; the reply restarts the
            // countdown.
            case R.id.text_resendotp:
                resendOtpLayout.setVisibility(View.GONE);
                sendOtpServer();
                break;

            case R.id.btn_cancel:
                confirmSelfLayout.setVisibility(View.GONE);
                selfAccountsLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.rlay_debitacc_new:
                DialogHelper.showDebitAccountPicker(accountDataList, mContext, R.layout.alert_debit_account_details, accountSelectListener, selectedAccountIndex);
                break;

            // Tapping the number field or the contact icon opens the contact picker when
            // READ_CONTACTS is granted, and asks for it again otherwise.
            case R.id.edit_mobileno:
                if (checkContactPrmission()) {
                    openContactPicker();
                } else {
                    requestContactsPermission();
                }
                break;

            case R.id.img_contact:
                if (checkContactPrmission()) {
                    openContactPicker();
                } else {
                    requestContactsPermission();
                }
                break;
            case R.id.btn_view_plan:
                onViewPlanClicked();
                break;
            // The circle dialog shows arraylistState, which the category reply fills; the choice
            // comes back through billSelectListener.onCircleSelected.
            case R.id.rlay_spin_circle_type:

                //Hide KeyBoard
                cls_ui_helper.hideKeyboard(mContext);

                DialogHelper.showStateListDialog(arraylistState, billSelectListener, mContext);

                break;

            case R.id.rlay_spin_operator_type:

                //Hide KeyBoard
                cls_ui_helper.hideKeyboard(mContext);

                DialogHelper.showOperatorListDialog(serviceOperators, billSelectListener, mContext);
                break;
            // The eye icons switch the OTP and TPIN fields between visible digits and a numeric
            // password, swapping which icon shows.
            case R.id.otp_eyehide:
                otpHideIcon.setVisibility(View.GONE);
                otpShowIcon.setVisibility(View.VISIBLE);
                otpEdit.setInputType(
                        InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                );
                break;
            case R.id.otp_eyeshow:
                otpHideIcon.setVisibility(View.VISIBLE);
                otpShowIcon.setVisibility(View.GONE);
                otpEdit.setInputType(
                        InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD
                );
                break;
            case R.id.tpin_eyehide:
                tpinHideIcon.setVisibility(View.GONE);
                tpinShowIcon.setVisibility(View.VISIBLE);
                tpinEdit.setInputType(
                        InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                );
                break;
            case R.id.tpin_eyeshow:
                tpinHideIcon.setVisibility(View.VISIBLE);
                tpinShowIcon.setVisibility(View.GONE);
                tpinEdit.setInputType(
                        InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD
                );
                break;
            case R.id.tpin_btn_submit:
                submitTpin();
                break;
        }
    }

    /**
     * mContext is stored before super.onAttach, so it is ready for everything from onCreateView
     * on.
     */
    @Override
    public void onAttach(Context context) {
        this.mContext = context;
        super.onAttach(context);
    }

    /**
     * Pairs with onResume, so OTP broadcasts are taken only while the screen is resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (broadcastReceiver_otp != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(broadcastReceiver_otp);
        }
    }

    /**
     * Only request code 7 is handled. If the user denies and a rationale should be shown, the
     * dialog offers to ask again. If no rationale should be shown, as after a "don't ask again"
     * denial, it offers the app settings screen. An empty result array, from an interrupted
     * request, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResult) {

        if (requestCode == 7) {
            if (grantResult.length > 0 && grantResult[0] != PackageManager.PERMISSION_GRANTED) {
                final boolean showRationale = shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS);
                if (showRationale) {
                    showOkCancelDialog(getString(R.string.needalloper), (dialog, which) -> requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 7));
                } else {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mContext);
                    builder.setTitle(R.string.permission_required);
                    builder.setMessage(R.string.imp_permisson)
                            .setPositiveButton(getString(R.string.settings), (dialog, which) -> {
                                // The dialog is closed before the settings screen opens.
                                if (ad != null && ad.isShowing()) {
                                    ad.dismiss();
                                    ad.cancel();
                                }

                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
                                intent.setData(uri);
                                startActivityForResult(intent, 7);
                            });

                    ad = builder.create();
                    ad.show();
                }

            }
        }
    }

    @Override
    public void onResume() {
        // Registered before super.onResume and removed again in onPause.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(broadcastReceiver_otp, new IntentFilter("otp"));
        super.onResume();
    }

    /**
     * Stops the countdown and closes any dialogs so none outlive the screen. It then removes the
     * connectivity receiver through the activity, and any exception from unregistering is ignored.
     */
    @Override
    public void onDestroy() {
        if (cdt != null) {
            cdt.cancel();
        }

        DialogHelper.dismissProgressDialog();
        DialogHelper.dismissAlertDialog();
        try {
            // Network BROADCAST
            if (networkReceiver != null) {
                getActivity().unregisterReceiver(networkReceiver);
            }
        } catch (Exception exception) {
        }
        super.onDestroy();
    }

}
