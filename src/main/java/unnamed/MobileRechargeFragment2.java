/*
 * Runs a prepaid mobile recharge paid from the user's bank account, from number entry through an
 * OTP check to a downloadable PDF receipt. Typing a ten-digit number or picking a contact fetches
 * operators and circles; View Plan fetches plans and opens a plan screen whose choice fills the
 * amount; Submit validates the form and shows a confirmation panel. Confirm requests an OTP, a
 * verified OTP starts a customer-to-GL transfer, and that transfer's success sends the recharge
 * payment, whose response fills a success dialog offering the receipt. Network results return
 * through otpListener and payuListener, and dialog outcomes route through dialogListener. The
 * fields cifNumber, sessionKey, token, stepState and txnReferenceId carry state from one step to
 * the next.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.os.AsyncTask;
import android.os.Build;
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
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.altetix.cedge.cedge.activity.HomeMainActivity;
import com.altetix.cedge.cedge.frag_billdesk_mobile_payment.Activity_Contact_display;
import com.altetix.cedge.cedge.payubillpayrecharge.Payu_Activity_ViewPlan;
import com.altetix.cscb.cscb.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestTemplate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself as the click listener for every button and clickable layout wired in onCreateView,
 * so onClick dispatches on the view id.
 */
public class MobileRechargeFragment2 extends Fragment implements View.OnClickListener{

    /**
     * Set in onAttach and used for preferences, dialogs, the receiver and intents throughout;
     * onCreateView depends on it being set first.
     */
    private Context ctx;
    private UiHelper uiHelper;
    private NetworkChecker networkChecker;
    private LinearLayout serviceLayout;
    private LinearLayout otpRegisterLayout;
    private LinearLayout resendOtpLayout;
    private RelativeLayout confirmSelfLayout,topupLayout,selfAccountsLayout,mobileLayout,planLayout;
    private RelativeLayout circleSpinnerLayout;
    private Button otpRegisterButton,confirmButton,submitButton;
    private CoordinatorLayout coordinatorLayout;
    private TextView otpDescription,accountTypeDisplay,mobileDisplay,debitAccountNumberView;
    private EditText otpInput,amountInput,mobileInput;
    private TextView amountDisplay,debitAccountDisplay,operatorView;
    private TextView  titleText, operatorDisplay,circleDisplay;
    ImageView eyeShowIcon,eyeHideIcon;
    private Button viewPlanButton;
    private TextView talkTimeText, validityText, planDescriptionText;
    AlertDialog receiptDialog;
    /**
     * stepState is "first" while the form shows and "second" while the confirmation panel shows.
     * token holds the decrypted mobile number used in OTP requests, not the decrypted token
     * preference. circleName holds the chosen operator's name, which the confirmation and success
     * screens display. amount and mobileNumber are captured at confirmation and sent with the
     * recharge.
     */
    private String amount,mobileNumber,accountNumber,otpStatus,accountDescription,requestOtpTime,enteredOtp,stepState,token,circleName,operatorCode,billerId,cifNumber,bankUserId,themeColor,txnReferenceId,deviceToken,operatorTitle,sessionKey,circleRefId,receiptFileName,planType,planListJson,downloadResult;
    /**
     * Cancelled before a restart, on back, on OTP cancel and in onDestroy, so a stale countdown
     * can't keep ticking.
     */
    CountDownTimer otpTimer=null;
    TextView timerText;
    /**
     * Filled from the operator-circle response and handed to the two pickers; they stay null until
     * the first such response arrives.
     */
    private ArrayList<BillerDetails> operatorList,circleList;
    /**
     * Holds one entry per open savings account, or a single placeholder entry when there are none.
     */
    private ArrayList<ItemRecord> accountList;


    /**
     * selectedAccountIndex is -1 while no account is chosen, 0 when exactly one account exists,
     * otherwise the index the picker returns. otpAttempts counts failed verifications; verifyOtp
     * stops sending once it reaches 3.
     */
    private int selectedAccountIndex=-1,otpAttempts=0;
    private double availableBalance;
    private String pendingAction="";
    private AlertDialog permissionDialog,successDialog;
    /**
     * Written by the background download and read again in onPostExecute, where its raw bytes
     * become the PDF.
     */
    private ByteResponse<byte[]> receiptResponse;

    /**
     * Request codes that tell onActivityResult and onRequestPermissionsResult which screen or
     * permission prompt is returning.
     */
    private static final int REQUEST_PLANS = 1;
    private static final int REQUEST_CONTACTS = 2;
    private static final int REQUEST_PERMISSION = 7;

    private ServerRequestTask currentTask;

    @Override
    public void onAttach(Context context) {
        // Every later step uses this stored context rather than getActivity().
        this.ctx = context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_payumobilerecharge, container, false);

        uiHelper = new UiHelper();
        networkChecker = new NetworkChecker();
        // Initialize Network Change Receiver
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on ctx for as long as the view exists and unregistered in onDestroy; losing
        // connectivity at any point in between brings up the no-internet dialog.
        ctx.registerReceiver(networkReceiver, intentFilter);
        // Initialize SharedPreferences
        AppPreferences.initPreferences(ctx);

        // Initialize theme color
        themeColor = AppPreferences.getHeaderlight(ctx);

        operatorTitle =UiHelper.getOperatorTitle(ctx);
        CryptoHelper cryptoHelper = new CryptoHelper();
        try {
            // The four stored values are decrypted with one key, derived from the Android id
            // preference and a hash of the device identifier. A failure skips the remaining
            // decryptions and is swallowed, so those fields stay null.
            deviceToken = cryptoHelper.decrypt( AppPreferences.getBankId(ctx), CryptoHelper.deriveKey( AppPreferences.getAndroidid(ctx), UiHelper.getHashedData(UiHelper.getDeviceIdentifier(ctx))));
            sessionKey = cryptoHelper.decrypt( AppPreferences.getMobileimei(ctx), CryptoHelper.deriveKey( AppPreferences.getAndroidid(ctx), UiHelper.getHashedData(UiHelper.getDeviceIdentifier(ctx))));
            cifNumber = cryptoHelper.decrypt( AppPreferences.getCifnumber(ctx), CryptoHelper.deriveKey( AppPreferences.getAndroidid(ctx), UiHelper.getHashedData(UiHelper.getDeviceIdentifier(ctx))));
            bankUserId = cryptoHelper.decrypt( AppPreferences.getToken(ctx), CryptoHelper.deriveKey( AppPreferences.getAndroidid(ctx), UiHelper.getHashedData(UiHelper.getDeviceIdentifier(ctx))));
        } catch (Exception e) {
        }

        // The flow starts on the form step; handleBack reads this to choose between returning to
        // the form and leaving the fragment.
        stepState = "first";

        // Find view
        operatorView = (TextView) rootView.findViewById(R.id.text_operator);
        talkTimeText = (TextView) rootView.findViewById(R.id.text_talktime_display);
        validityText = (TextView) rootView.findViewById(R.id.text_validity_display);
        planDescriptionText = (TextView) rootView.findViewById(R.id.text_plan_Descrption);
        ImageView contactImageView = (ImageView) rootView.findViewById(R.id.img_contact);
        topupLayout = (RelativeLayout) rootView.findViewById(R.id.recharge_topup_lay);
        planLayout = (RelativeLayout) rootView.findViewById(R.id.rlay_getplans);
        viewPlanButton = (Button) rootView.findViewById(R.id.btn_view_plan);

        circleSpinnerLayout = (RelativeLayout) rootView.findViewById(R.id.rlay_spin_circle_type);
        RelativeLayout operatorLayout = (RelativeLayout) rootView.findViewById(R.id.rlay_spin_operator_type);
        mobileInput = (EditText) rootView.findViewById(R.id.edit_mobileno);
        amountInput = (EditText) rootView.findViewById(R.id.edit_amount);
        debitAccountDisplay = (TextView) rootView.findViewById(R.id.text_debit_acc_num_display);
        amountDisplay = (TextView) rootView.findViewById(R.id.text_amount);
        otpDescription = (TextView) rootView.findViewById(R.id.text_otp_descrption);
        accountTypeDisplay = (TextView) rootView.findViewById(R.id.text_account_type_display);
        mobileDisplay = (TextView) rootView.findViewById(R.id.text_mobileno);
        confirmSelfLayout = (RelativeLayout) rootView.findViewById(R.id.rlay_confirm_self_Accounts);

        selfAccountsLayout = (RelativeLayout) rootView.findViewById(R.id.rlay_self_Accounts);
        otpRegisterLayout = (LinearLayout) rootView.findViewById(R.id.llay_otpregister);
        mobileLayout = (RelativeLayout) rootView.findViewById(R.id.rlay_mobileno);
        submitButton = (Button) rootView.findViewById(R.id.btn_add_submit);
        otpRegisterButton = (Button) rootView.findViewById(R.id.btn_otp_register);
        Button otpCancelButton = (Button) rootView.findViewById(R.id.btn_otpcancel);
        otpInput = (EditText) rootView.findViewById(R.id.edit_otp);
        confirmButton = (Button) rootView.findViewById(R.id.btn_confirm);
        Button cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);
        RelativeLayout headerLayout = (RelativeLayout) rootView.findViewById(R.id.rlay_header);
        TextView headerTitle = (TextView) rootView.findViewById(R.id.text_header);
        TextView resendOtpText = (TextView) rootView.findViewById(R.id.text_resendotp);
        RelativeLayout backLayout = (RelativeLayout) rootView.findViewById(R.id.img_back);
        RelativeLayout homeLayout = (RelativeLayout) rootView.findViewById(R.id.img_home);
        resendOtpLayout = (LinearLayout) rootView.findViewById(R.id.llay_resend_otp);
        serviceLayout = (LinearLayout) rootView.findViewById(R.id.llay_service);
        titleText = (TextView) rootView.findViewById(R.id.MF1);
        timerText =(TextView)rootView.findViewById(R.id.timer);
        eyeShowIcon = (ImageView) rootView.findViewById(R.id.otp_eyeshow);
        eyeHideIcon = (ImageView) rootView.findViewById(R.id.otp_eyehide);
        RelativeLayout debitAccountLayout = (RelativeLayout) rootView.findViewById(R.id.rlay_debitacc_new);
        debitAccountNumberView = (TextView) rootView.findViewById(R.id.text_display);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorLayout);
        circleDisplay = (TextView) rootView.findViewById(R.id.text_display_circle);
        operatorDisplay = (TextView) rootView.findViewById(R.id.text_display_operator);



        // Change background color
        uiHelper.applyButtonTheme(submitButton,themeColor);

        // The contact icon, buttons, header and resend link are all tinted from the same theme
        // colour.
        contactImageView.setColorFilter(Color.parseColor(themeColor));
        uiHelper.applyButtonTheme(submitButton,themeColor);
        uiHelper.applyButtonTheme(confirmButton,themeColor);
        uiHelper.applyButtonTheme(viewPlanButton,themeColor);
        uiHelper.applyButtonTheme(otpRegisterButton,themeColor);
        uiHelper.applyHeaderTheme(ctx,themeColor);
        submitButton.setOnClickListener(this);
        headerLayout.setBackgroundColor(Color.parseColor(themeColor));
        // Change text color
        resendOtpText.setTextColor(Color.parseColor(themeColor));

        // Attach listener
        headerTitle.setText(getString(R.string.mobilerecharge));
        eyeShowIcon.setOnClickListener(this);
        eyeHideIcon.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        otpRegisterButton.setOnClickListener(this);
        otpCancelButton.setOnClickListener(this);
        homeLayout.setOnClickListener(this);
        resendOtpText.setOnClickListener(this);
        viewPlanButton.setOnClickListener(this);
        contactImageView.setOnClickListener(this);
        debitAccountLayout.setOnClickListener(this);
        circleSpinnerLayout.setOnClickListener(this);
        operatorLayout.setOnClickListener(this);

        InputValidator.attachDecimalFormatter(amountInput);


        // Request contact permission
        requestContactPermission();

        // Attach mobile number text watcher
        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence input, int start, int before, int count) {
                // Fires on each edit whose trimmed length is exactly 10, so deleting and retyping
                // the last digit asks for the operator list again, while 9 or 11 characters do
                // nothing.
                if (input.toString().trim().length() == 10) {
                    triggerOperatorCircles();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence input, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable input) {
            }
        });

        // Attach amount text watcher
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence input, int start, int before, int count) {
                // Clearing the amount also hides and empties the plan details, because the plan
                // shown no longer matches any amount.
                if (input.toString().trim().length() == 0) {
                    planLayout.setVisibility(View.GONE);
                    talkTimeText.setText("");
                    validityText.setText("");
                    planDescriptionText.setText("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence input, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable input) {
            }
        });

        // Load mobile number from preferences
        if (AppPreferences.getMobileno(ctx) != null && !AppPreferences.getMobileno(ctx).isEmpty()) {
            try {
                token= cryptoHelper.decrypt(AppPreferences.getMobileno(ctx), CryptoHelper.deriveKey(AppPreferences.getAndroidid(ctx), UiHelper.getHashedData(UiHelper.getDeviceIdentifier(ctx))));
            } catch (Exception e) {

            }
            displayMaskedOtp();

        }

        // Load account details
        loadAccountDetails();

        return rootView;
    }


    /**
     * Reads the cached account JSON, re-stores its mobileNumber and token encrypted, sets token to
     * the decrypted mobile number, then builds accountList. Any exception, such as a missing key,
     * invalid JSON, a decryption failure or a non-numeric balance, shows somethingwrongdata with
     * the FAIL tag, which dialogListener leaves on screen.
     */
    private void loadAccountDetails() {
        String accountDetails = AppPreferences.getAccountListJson(ctx);
        accountList = new ArrayList<ItemRecord>();

        try {
            JSONObject accountDetailsJson = new JSONObject(accountDetails);
            JSONArray accountDetailsList;

            CryptoHelper cryptoHelper = new CryptoHelper();

            // The mobile number is written back encrypted and decrypted again at once into token,
            // so token always matches what a later preference read returns.
            String encMobNo = cryptoHelper.encrypt(accountDetailsJson.getString("mobileNumber"), CryptoHelper.deriveKey(AppPreferences.getAndroidid(ctx), UiHelper.getHashedData(UiHelper.getDeviceIdentifier(ctx))));
            AppPreferences.setMobileno(ctx, encMobNo);
            // The JSON "token" value goes to the same preference that onCreateView decrypts into
            // bankUserId.
            String encToken= cryptoHelper.encrypt(accountDetailsJson.getString("token"), CryptoHelper.deriveKey(AppPreferences.getAndroidid(ctx), UiHelper.getHashedData(UiHelper.getDeviceIdentifier(ctx))));
            AppPreferences.setToken(ctx, encToken);
            token= cryptoHelper.decrypt(AppPreferences.getMobileno(ctx), CryptoHelper.deriveKey(AppPreferences.getAndroidid(ctx), UiHelper.getHashedData(UiHelper.getDeviceIdentifier(ctx))));
            displayMaskedOtp();


                accountDetailsList = accountDetailsJson.getJSONArray("openSavingAccounts");
                if (accountDetailsList.length() > 0) {

                    // With exactly one account it is preselected: index 0, its number shown, and
                    // its balance and description kept. With two or more, selectedAccountIndex
                    // stays -1 until the user picks one.
                    if (accountDetailsList.length() == 1) {
                        selectedAccountIndex = 0;
                        String acc = accountDetailsList.getJSONObject(0).getString("accountNumber").trim();
                        String bal = accountDetailsList.getJSONObject(0).getString("availableBalance").trim();

                        accountDescription = accountDetailsList.getJSONObject(0).getString("accountDescription").trim();

                        // A balance string that isn't numeric throws NumberFormatException here,
                        // which the outer catch turns into the error dialog.
                        availableBalance = Double.parseDouble(bal);
                        debitAccountNumberView.setText(acc);
                        accountNumber = acc;
                    }
                    // Every account, including a preselected single one, becomes an ItemRecord
                    // whose sort key is the account number and whose tag is the available balance;
                    // the other setters carry the remaining fields as strings.
                    for (int i = 0; i < accountDetailsList.length(); i++) {
                        ItemRecord accountItem = new ItemRecord();

                        JSONObject jsonObject = accountDetailsList.getJSONObject(i);

                        accountItem.setSortKey(jsonObject.getString("accountNumber").trim());
                        // optString returns "" for an absent key where getString would throw, so
                        // only accountNumber, approvedAmount, currentBalance, availableBalance,
                        // accountStatus and branchCode must be present.
                        accountItem.setUrl(jsonObject.optString("accountDescription").trim());
                        accountItem.setKind(jsonObject.optString("accountDescription").trim());
                        accountItem.setName(jsonObject.getString("approvedAmount").trim());
                        accountItem.setGroup(jsonObject.getString("currentBalance").trim());
                        accountItem.setTag(jsonObject.getString("availableBalance").trim());
                        accountItem.setSize(jsonObject.getString("accountStatus").trim());
                        accountItem.setTitle(jsonObject.getString("branchCode").trim());
                        accountItem.setSubtitle(jsonObject.optString("productCode"));
                        accountItem.setSource(jsonObject.optString("accountTypeCode"));
                        accountItem.setType(jsonObject.optString("totalAmount"));

                        accountList.add(accountItem);
                    }

                } else {
                    // An empty array still gives the picker one row: the no-account message as
                    // sort key and "0" as the balance tag.
                    ItemRecord noAccountItem = new ItemRecord();
                    noAccountItem.setSortKey(getString(R.string.noaccountnumber));
                    noAccountItem.setTag("0");
                    accountList.add(noAccountItem);
                }


        } catch (Exception e) {
            DialogHelper.showResponseWithBankError(dialogListener,uiHelper,themeColor,ctx,getString(R.string.somethingwrongdata), "FAIL");
        }
    }

    // Request OTP
    private void requestOtp() {
        // A checkConnectivity result of 0 is treated as connected. The request carries the mobile
        // number from token, the CIF, the session key, the current timestamp and the scope
        // TRANSACTION. confirmButton stays disabled until otpListener's onSuccess or onError
        // re-enables it, so a second tap can't send a duplicate request.
        if(networkChecker.checkConnectivity(ctx)==0) {
            // Resetting to "first" means that after an OTP request, back leaves the fragment
            // instead of returning to the form.
            stepState = "first";
            confirmButton.setEnabled(false);
            RequestParams params = new RequestParams();
            params.setMobileNumber(token);
            // Clears any OTP typed for an earlier request.
            otpInput.setText("");
            params.setCifNumber(cifNumber);
            DialogHelper.showProgressDialog(ctx);
            params.setSessionKey(sessionKey);
            params.setTimestamp(UiHelper.currentTimestamp());
            params.setTransactionScope("TRANSACTION");
            currentTask = new ServerRequestTask(ctx,otpListener, "https://mobilebank.example/service/sendOTPServer_MOB", "sendOTPServer_MOB", params);
            currentTask.execute();
        } else {
            DialogHelper.showResponseWithBankError(dialogListener,uiHelper,themeColor,ctx,getString(R.string.netconnect), "INTERNET");
        }

    }

    // OTP response listener
    private final ApiResponseListener otpListener = new ApiResponseListener() {

        // Shared by the OTP request, OTP verification and transfer calls; requestType tells them
        // apart. Plain-text prefixes are checked first, and anything else is parsed as JSON for
        // the request type.
        @Override
        public void onSuccess(String jsonResponse, String requestType) {
            confirmButton.setEnabled(true);
            DialogHelper.dismissProgressDialog();
            stepState ="first";
            // Splits at the first space, so "ALERT: Limit exceeded" gives "ALERT:" and "Limit
            // exceeded". Dialogs show the second part with colons removed, or the whole response
            // when there is no space.
            String[] parts = jsonResponse.split(" ", 2);

            // A five-character response is used whole; otherwise the first seven characters, or
            // fewer if shorter. "SUCCESS: done" gives "SUCCESS". A body starting {"mobUserOTP"
            // gives {"mobUs, which matches no keyword and falls through to JSON parsing. Matching
            // is case-insensitive containment, tried in the order SUCCESS, ALERT, ERROR, OTP.
            String messageTag = (jsonResponse.length()>0 ? (jsonResponse.length()==5 ? jsonResponse.substring( 0, 5 ) : jsonResponse.substring( 0, Math.min(7, jsonResponse.length()) )  ):jsonResponse);

            if(messageTag.toLowerCase().contains("SUCCESS".toLowerCase())) {
                // Only a successful debit transfer starts the recharge payment, so the recharge is
                // never sent before the account is debited.
                if (requestType.equalsIgnoreCase("customerToGLTransfer") || requestType.equalsIgnoreCase("withinBankTransfer_MOB")){

                submitRecharge();

            } else if (requestType.equalsIgnoreCase("GLToCustomerTransfer")) {
                // The SUCCESS_CREDIT tag makes dialogListener pop the fragment and open the home
                // screen.
                DialogHelper.showResponseWithBankError(dialogListener,uiHelper,themeColor,ctx,(parts.length > 1 ? parts[1] : jsonResponse).replace(":",""),"SUCCESS_CREDIT");
            }

            } else if (messageTag.toLowerCase().contains("ALERT".toLowerCase())) {
            // dialogListener handles the ALERT tag by popping the back stack once the dialog is
            // done.
            DialogHelper.showResponseWithBankError(dialogListener,uiHelper,themeColor,ctx,(parts.length > 1 ? parts[1] : jsonResponse).replace(":",""),"ALERT");
        } else if(messageTag.toLowerCase().contains("ERROR".toLowerCase())) {
            DialogHelper.showResponseWithBankError(dialogListener,uiHelper,themeColor,ctx,jsonResponse,"ERROR");
        } else if (!requestType.equalsIgnoreCase("verifyOTP_MOB") && messageTag.toLowerCase().contains("OTP".toLowerCase())) {
            // Keeps the text after the first colon, trimmed: "OTP:1" gives "1".
            otpStatus=jsonResponse.split(":")[1].trim();
            confirmSelfLayout.setVisibility(View.GONE);
            selfAccountsLayout.setVisibility(View.GONE);
            otpRegisterLayout.setVisibility(View.VISIBLE);
            startOtpCountdown();
        } else {

                try {
                    if (requestType.equalsIgnoreCase("sendOTPServer_MOB")) {
                        // The OTP record must belong to the logged-in customer: bankCustomerNumber
                        // is compared with cifNumber, ignoring case, and a mismatch gets the
                        // LOGOUT tag, which dialogListener handles by popping the back stack.
                        JSONObject otpDetailsDTO = new JSONObject(jsonResponse).getJSONObject("mobUserOTP");

                        if(cifNumber.equalsIgnoreCase(otpDetailsDTO.optString("bankCustomerNumber"))) {
                            // Saved so that verifyOtp sends it back as the timestamp, tying the
                            // verification to this OTP request.
                            requestOtpTime = otpDetailsDTO.optString("requestOTPTime");
                            confirmSelfLayout.setVisibility(View.GONE);
                            selfAccountsLayout.setVisibility(View.GONE);
                            otpRegisterLayout.setVisibility(View.VISIBLE);
                            startOtpCountdown();
                            otpInput.setText("");
                        } else {
                            DialogHelper.showResponseWithBankError(dialogListener,uiHelper,themeColor,ctx,getString(R.string.somethingwrongdata), "LOGOUT");
                        }

                    } else if (requestType.equalsIgnoreCase("sendOTP_New_MOB")) {
                        JSONObject otpDetailsDTO = new JSONObject(jsonResponse).getJSONObject("mobUserOTP");

                        if(cifNumber.equalsIgnoreCase(otpDetailsDTO.optString("bankCustomerNumber"))) {
                            // This request type stores the userOtp value in otpStatus instead of a
                            // request time.
                            otpStatus = otpDetailsDTO.optString("userOtp");
                            confirmSelfLayout.setVisibility(View.GONE);
                            selfAccountsLayout.setVisibility(View.GONE);
                            otpRegisterLayout.setVisibility(View.VISIBLE);
                            startOtpCountdown();
                            otpInput.setText("");
                        } else {
                            DialogHelper.showResponseWithBankError(dialogListener,uiHelper,themeColor,ctx,getString(R.string.somethingwrongdata), "LOGOUT");
                        }
                    } else if (requestType.equalsIgnoreCase("verifyOTP_MOB")) {
                        JSONObject otpResponse = new JSONObject(jsonResponse);
                        // getBoolean throws if OtpSuccess is missing or not boolean, which the
                        // catch below turns into a FAIL dialog.
                        boolean otpVerified = otpResponse.getBoolean("OtpSuccess");

                        if (otpVerified) {
                            otpInput.setText("");
                            // The transfer's response comes back to this same listener under
                            // customerToGLTransfer, which then submits the recharge.
                            triggerCustomerTransfer();
                        } else {
                            // After the third failure, verifyOtp shows err_otp_attemt instead of
                            // sending another check.
                            otpAttempts = otpAttempts + 1;
                            DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, ctx, getString(R.string.err_msg_sameotp), "FAIL");

                        }
                    }
                } catch (Exception e) {
                    DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, ctx, getString(R.string.somethingwrongdata), "FAIL");
                }
            }

        }

        @Override
        public void onError(String errorMessage) {
            // Re-enables confirmation and shows the message with the ERROR tag, which
            // dialogListener handles by popping the back stack.
            confirmButton.setEnabled(true);
            DialogHelper.dismissProgressDialog();
            DialogHelper.showResponseWithBankError(dialogListener,uiHelper,themeColor,ctx,errorMessage,"ERROR");


        }
    };


    // Verify OTP
    private void verifyOtp() {
        // Checks run in order: connectivity, the three-attempt limit, empty input, then length.
        // "12345" gets the digits error and "123456" is sent.
        if(networkChecker.checkConnectivity(ctx)==0){
            if (otpAttempts < 3) {
                enteredOtp = otpInput.getText().toString().trim();
                if (enteredOtp.isEmpty()) {
                    UiHelper.hideKeyboard(ctx);
                    otpInput.setError(getString(R.string.err_msg_otp));
                } else if (enteredOtp.length() < 6) {
                    UiHelper.hideKeyboard(ctx);
                    otpInput.setError(getString(R.string.err_msg_otpdigit));
                } else {
                    RequestParams params = new RequestParams();
                    params.setMobileNumber(token);
                    params.setCifNumber(cifNumber);
                    DialogHelper.showProgressDialog(ctx);
                    params.setOtp(enteredOtp);
                    params.setTransactionScope("TRANSACTION");
                    params.setSessionKey(sessionKey);
                    // Sends the request time saved from the sendOTPServer_MOB response rather than
                    // the current time.
                    params.setTimestamp(requestOtpTime);
                    currentTask = new ServerRequestTask(ctx,otpListener, "https://mobilebank.example/service/verifyOTP_MOB", "verifyOTP_MOB", params);
                    currentTask.execute();
                }
            } else {
                DialogHelper.showResponseWithBankError(dialogListener,uiHelper,themeColor,ctx,getString(R.string.err_otp_attemt),"OTP");
            }
        } else {
            DialogHelper.showResponseWithBankError(dialogListener,uiHelper,themeColor,ctx,getString(R.string.netconnect),"INTERNET");
        }
    }

    private void displayMaskedOtp() {
        // With no decrypted number, the OTP description keeps its layout text.
        if(token==null)
            return;
        // Keeps the first two characters and everything from index 8: "1234567890" becomes
        // "12xxxxxx90".
        String mobilenumber = token.substring(0, 2) + "xxxxxx" + token.substring(8);
        String fullOtpText = getString(R.string.full_otp, mobilenumber);
        otpDescription.setText(fullOtpText);
    }


    @Override
    public void onClick(View v) {
        // Every click listener set in onCreateView ends up here; ids not listed are ignored.
        switch (v.getId()) {
            case R.id.btn_confirm:
                requestOtp();
                break;

            // The resend link hides itself; a successful response restarts the countdown through
            // otpListener.
            case R.id.text_resendotp:
                resendOtpLayout.setVisibility(View.GONE);
                requestOtp();

                break;


            case R.id.btn_cancel:
                // Leaves the confirmation panel and shows the form again with its entries intact.
                confirmSelfLayout.setVisibility(View.GONE);
                selfAccountsLayout.setVisibility(View.VISIBLE);

                break;

            case R.id.img_contact:
                // Without permission this asks again, and the answer reaches
                // onRequestPermissionsResult; with permission it opens the contact picker.
                if (!hasContactPermission()) {
                    requestContactPermission();
                } else {
                    openContacts();
                }
                break;
            case R.id.btn_add_submit:
                showConfirmation();
                break;
            // Both pickers report to operatorListener, whose separate circle and operator
            // callbacks store the choice.
            case R.id.rlay_spin_circle_type:
                uiHelper.hideKeyboard(ctx);
                DialogHelper.showStateListWithAdapter(circleList,operatorListener,ctx);
                break;
            case R.id.rlay_spin_operator_type:
                uiHelper.hideKeyboard(ctx);
                DialogHelper.showFilteredOperatorList(operatorTitle,operatorList,operatorListener,ctx);
                break;
            case R.id.rlay_debitacc_new:
                // The picker receives the current index so it can mark the current choice; the
                // user's selection arrives at debitAccPickCallback.
                DialogHelper.showDebitAccountPicker(accountList, ctx, R.layout.alert_debit_account_details, debitAccPickCallback, selectedAccountIndex);
                break;
            case R.id.btn_view_plan:
                requestPlanList();
                break;

            case R.id.img_home:
                // Finishes the whole hosting activity rather than only popping this fragment.
                getActivity().finish();
                break;

            case R.id.img_back:
                handleBack();
                break;
            case R.id.btn_otp_register:

                verifyOtp();
                break;

            case R.id.btn_otpcancel:
                // Stops the countdown before leaving, so it doesn't tick against a view that is
                // gone.
                if(otpTimer!=null)
                    otpTimer.cancel();
                getActivity().getSupportFragmentManager().popBackStack();

                break;

            // The show icon masks the OTP as a numeric password and swaps to the hide icon; the
            // hide icon reveals the digits. Both keep TYPE_CLASS_NUMBER so the numeric keyboard
            // stays.
            case R.id.otp_eyeshow:
                eyeHideIcon.setVisibility(View.VISIBLE);
                eyeShowIcon.setVisibility(View.GONE);
                otpInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);

                break;
            case R.id.otp_eyehide:
                eyeHideIcon.setVisibility(View.GONE);
                eyeShowIcon.setVisibility(View.VISIBLE);
                otpInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
        }
    }

    //For selecting debit Account Details
    private final AccountSelectListener debitAccPickCallback = new AccountSelectListener() {

        @Override
        public void onDeselected(RequestParams accountInfo) {
        }

        @Override
        public void onSelected(RequestParams accountInfo) {
            // Closes the picker and keeps the account number, index, description and balance; the
            // index and balance are parsed from strings, so non-numeric values throw here. The
            // number entry row becomes visible once an account is chosen.
            DialogHelper.dismissAlertDialog();
            accountNumber = accountInfo.getAccountNumber();
            selectedAccountIndex=Integer.parseInt(accountInfo.getIndex());
            String balanceText = accountInfo.getBalance().trim();
            accountDescription=accountInfo.getDescription();
            availableBalance = Double.parseDouble(balanceText);
            debitAccountNumberView.setText(accountInfo.getAccountNumber());
            mobileLayout.setVisibility(View.VISIBLE);

        }
    };

    //To get Plans List
    private void requestPlanList() {
        // Fetches the plan list, then hides the keyboard.
        requestDenominations();
        uiHelper.hideKeyboard(ctx);
    }
    private void requestDenominations() {
        // Needs operatorCode and circleRefId, which the operator-circle response or the pickers
        // set; they are null before either has happened.
        DialogHelper.showProgressDialog(ctx);
        BillerDetails billerDetails = new BillerDetails();
        billerDetails.setCifNumber(cifNumber);
        billerDetails.setSessionKey(sessionKey);
        billerDetails.setOperatorCode(operatorCode);
        billerDetails.setCircleRefId(circleRefId);

        new PayuRequestTask(ctx,payuListener, "https://mobilebank.example/service/payuDenominationCategoryList_MOB", "payuDenominationCategoryList_MOB", billerDetails).execute();
    }

    //To get Operator and circle list
    private void triggerOperatorCircles() {
        uiHelper.hideKeyboard(ctx);
        // mobileNumber is updated here as well as at confirmation; the value sent with the
        // recharge is the one captured at confirmation.
        mobileNumber = mobileInput.getText().toString().trim();
        DialogHelper.showProgressDialog(ctx);
        BillerDetails billerDetails = new BillerDetails();
        billerDetails.setCifNumber(cifNumber);
        billerDetails.setSessionKey(sessionKey);
        billerDetails.setSubscriberNumber(mobileNumber);

        new PayuRequestTask(ctx,payuListener, "https://mobilebank.example/service/payuOperatorCircleList_MOB", "payuOperatorCircleList_MOB", billerDetails).execute();

    }

    private final BillSelectListener operatorListener = new BillSelectListener() {


        @Override
        public void onCircleSelected(BillerDetails item) {
            DialogHelper.dismissAlertDialog();
            circleDisplay.setText(item.getDisplayName());
            // The circle reference is sent with both the plan and recharge requests.
            circleRefId = item.getRefId();
        }

        @Override
        public void onOperatorSelected(BillerDetails item) {
            DialogHelper.dismissAlertDialog();
            operatorDisplay.setText(item.getOperatorName());
            operatorCode = item.getOperatorCode();
            // The operator's name is stored in circleName, which the confirmation panel and
            // success dialog display.
            circleName = item.getOperatorName();
            billerId = item.getBillerId();
            // Operator codes MT and BL hide Submit and any other code shows it; the
            // operator-circle response applies the same rule, so both places must change together.
            if (operatorCode.equalsIgnoreCase("MT")||operatorCode.equalsIgnoreCase("BL")) {
                submitButton.setVisibility(View.GONE);

            }else {
                submitButton.setVisibility(View.VISIBLE);
            }


        }

        @Override
        public void onItemChecked(BillerDetails item) {

        }

        @Override
        public void onItemSelected(BillerDetails item) {

        }

        @Override
        public void onItemRemoved(BillerDetails item) {

        }
    };

    private final ResponseListener payuListener =  new ResponseListener() {
        @Override
        public void onSuccess(String jsonResponse, String requestCode) {
            // Re-enables Submit and closes the progress dialog before any branch runs.
            submitButton.setEnabled(true);
            DialogHelper.dismissProgressDialog();
            String[] parts = jsonResponse.split(" ", 2);

            String messageTag = (jsonResponse.length()>0 ? (jsonResponse.length()==5 ? jsonResponse.substring( 0, 5 ) : jsonResponse.substring( 0, Math.min(7, jsonResponse.length()) )  ):jsonResponse);

            // An ALERT from the plan request uses the FAIL tag, so the fragment stays open; other
            // alerts use ALERT, which closes it.
            if(messageTag.toLowerCase().contains("ALERT".toLowerCase())) {
                if (requestCode.equalsIgnoreCase("payuDenominationCategoryList_MOB")) {

                    DialogHelper.showResponseWithBankError(dialogListener,uiHelper,themeColor,ctx,(parts.length > 1 ? parts[1] : jsonResponse).replace(":",""),"FAIL");

                } else if (requestCode.equalsIgnoreCase("payuDenominationCategoryList_MOB")) {

                    amountInput.setText("");
                    planLayout.setVisibility(View.GONE);
                    talkTimeText.setText("");
                    validityText.setText("");
                    planDescriptionText.setText("");
                    DialogHelper.showResponseWithBankError(dialogListener,uiHelper,themeColor,ctx,(parts.length > 1 ? parts[1] : jsonResponse).replace(":",""),"ALERT");
                } else {
                    DialogHelper.showResponseWithBankError(dialogListener,uiHelper,themeColor,ctx,(parts.length > 1 ? parts[1] : jsonResponse).replace(":",""),"ALERT");
                }


            } else if (messageTag.toLowerCase().contains("ERROR".toLowerCase())) {
                // Uses the full response text with the ERROR tag, which dialogListener handles by
                // closing the fragment.
                DialogHelper.showResponseWithBankError(dialogListener,uiHelper,themeColor,ctx,jsonResponse,"ERROR");
            } else {
                try {
                    // Reveals the service and top-up sections, defaults the operator and circle to
                    // the first entries, then builds the full lists. An empty array throws
                    // JSONException at getJSONObject(0); it is caught silently below, leaving the
                    // sections visible but the lists unfilled.
                    if (requestCode.equalsIgnoreCase("payuOperatorCircleList_MOB")) {
                        serviceLayout.setVisibility(View.VISIBLE);
                        titleText.setVisibility(View.VISIBLE);
                        topupLayout.setVisibility(View.VISIBLE);
                        operatorList = new ArrayList<BillerDetails>();

                        JSONObject billerResponse = new JSONObject(jsonResponse);
                        JSONArray billerList = billerResponse.getJSONArray("payuOperatorListDTO");

                        circleName = billerList.getJSONObject(0).getString("operatorName");
                        operatorCode = billerList.getJSONObject(0).getString("operatorCode");
                        operatorDisplay.setText(billerList.getJSONObject(0).getString("operatorName"));
                        billerId = billerList.getJSONObject(0).getString("billerID");


                        for (int i = 0; i < billerList.length(); i++) {
                            JSONObject jsonObject = billerList.getJSONObject(i);
                            BillerDetails billerDetails = new BillerDetails();
                            billerDetails.setOperatorCode(jsonObject.getString("operatorCode"));
                            billerDetails.setOperatorName(jsonObject.getString("operatorName"));
                            billerDetails.setBillerId(jsonObject.getString("billerID"));
                            // The slug is the lower-cased name with spaces turned to underscores:
                            // "Big Net" becomes "big_net".
                            billerDetails.setOperatorSlug(jsonObject.getString("operatorName").toLowerCase().toString().replace(" ", "_"));
                            operatorList.add(billerDetails);
                        }

                        circleList = new ArrayList<BillerDetails>();

                        JSONObject circleResponse = new JSONObject(jsonResponse);
                        JSONArray circeListArray = circleResponse.getJSONArray("payUCircleLisDTO");

                        circleRefId = circeListArray.getJSONObject(0).getString("circleRefID");
                        circleDisplay.setText(circeListArray.getJSONObject(0).getString("circleName"));

                        for (int i = 0; i < circeListArray.length(); i++) {
                            JSONObject jsonObject = circeListArray.getJSONObject(i);

                            BillerDetails billerDetails = new BillerDetails();

                            billerDetails.setCircleRefId(jsonObject.getString("circleRefID"));
                            billerDetails.setCircleName(jsonObject.getString("circleName"));

                            circleList.add(billerDetails);
                        }

                        // The default operator's code decides whether Submit shows, as
                        // onOperatorSelected does for a picked operator.
                        if (operatorCode.equalsIgnoreCase("MT")||operatorCode.equalsIgnoreCase("BL")) {
                            submitButton.setVisibility(View.GONE);

                        }else {
                            submitButton.setVisibility(View.VISIBLE);
                        }
                    } else if (requestCode.equalsIgnoreCase("payuDenominationCategoryList_MOB")) {

                        // Any previously chosen plan and amount are cleared before new plans are
                        // offered.
                        amountInput.setText("");
                        planLayout.setVisibility(View.GONE);
                        talkTimeText.setText("");
                        validityText.setText("");
                        planDescriptionText.setText("");

                        JSONObject denominationResponse = new JSONObject(jsonResponse);
                        // Only the first payload entry and its first circle's plansInfo array are
                        // used.
                        JSONArray denominationListArr = denominationResponse.getJSONArray("payload").getJSONObject(0).getJSONArray("circleWisePlanLists");
                        JSONArray denominationList = denominationListArr.getJSONObject(0).getJSONArray("plansInfo");

                        planListJson = String.valueOf(denominationList);

                        // The plan list travels as a JSON string in "getplans"; the chosen plan
                        // comes back to onActivityResult under REQUEST_PLANS.
                        Intent intent = new Intent(ctx, Payu_Activity_ViewPlan.class);
                        intent.putExtra("getplans", planListJson);
                        startActivityForResult(intent, REQUEST_PLANS);
                    } else if (requestCode.equalsIgnoreCase("payuMobileRechargePayment_MOB")||requestCode.equalsIgnoreCase("payuMobileRechargePaymentNoEncryption_MOB")) {


                        // Parsing only checks the body: a success body that isn't JSON throws, the
                        // exception is ignored, and no success dialog appears.
                        new JSONObject(jsonResponse);

                        // Carries the account, number and operator name for the success dialog's
                        // rows.
                        RequestParams requestParams = new RequestParams();
                        requestParams.setAccountNumber(accountNumber);
                        requestParams.setMobileNumber(mobileNumber);
                        requestParams.setCircleName(circleName);
                        showSuccessDialog(jsonResponse,dialogListener,ctx,uiHelper,themeColor,requestParams,"SUCCESS_MOBILE_RECHARGE");

                    }
                } catch (JSONException ignored) {
                }
            }

        }

        @Override
        public void onError(String message) {
            submitButton.setEnabled(true);
            DialogHelper.dismissProgressDialog();
            DialogHelper.showResponseWithBankError(dialogListener,uiHelper,themeColor,ctx,message,"ERROR");


        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Expects a plan JSON in "str_jsonresponse" with talkTime, validity, packageDescription,
        // price and planType. A missing key stops the update at that point, leaving the earlier
        // fields set. The price becomes the amount, and planType is kept for submitRecharge.
        // Submit is shown even for operators that normally hide it.
        if (requestCode == REQUEST_PLANS && resultCode == Activity.RESULT_OK) {
            String planData = data.getStringExtra("str_jsonresponse");
            try {
                JSONObject jsonObject = new JSONObject(planData);
                planLayout.setVisibility(View.VISIBLE);
                talkTimeText.setText(getString(R.string.text_talktime, jsonObject.getString("talkTime")));
                validityText.setText(jsonObject.getString("validity"));
                planDescriptionText.setText(jsonObject.getString("packageDescription"));
                amountInput.setText(jsonObject.getString("price"));
                planType = jsonObject.getString("planType");
                submitButton.setVisibility(View.VISIBLE);
            } catch (JSONException e) {

            }
        }
        if (requestCode == REQUEST_CONTACTS && resultCode == Activity.RESULT_OK) {
            // Setting the text also fires the mobile text watcher, which checks for ten characters
            // on its own.
            String contactNumber = data.getStringExtra("str_contactnumber");

            mobileInput.setText(contactNumber);
            triggerOperatorCircles();
        }

    }

    private void submitRecharge(){

        // Sends values gathered across the flow: amount and mobileNumber from confirmation,
        // operator and circle from the response or pickers, account from selection. planType is
        // null when the amount was typed without choosing a plan.
        DialogHelper.showProgressDialog(ctx);
        uiHelper.hideKeyboard(ctx);
        BillerDetails billerDetails = new BillerDetails();
        billerDetails.setSessionKey(sessionKey);
        billerDetails.setBillerId(billerId);
        billerDetails.setCircleRefId(circleRefId);
        billerDetails.setOperatorCode(operatorCode);
        billerDetails.setCifNumber(cifNumber);
        billerDetails.setMobileNumber(mobileNumber);
        billerDetails.setAmount(amount);
        billerDetails.setAccountNumber(accountNumber);
        billerDetails.setCircleDisplayName(circleName);
        billerDetails.setPlanType(planType);

        new PayuRequestTask(ctx,payuListener, "https://mobilebank.example/service/payuMobileRechargePaymentNoEncryption_MOB", "payuMobileRechargePaymentNoEncryption_MOB", billerDetails).execute();

    }
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Treated as connected only when there is an active network that reports connected;
            // otherwise the no-internet message goes to showResponseAndFinish with the INTERNET
            // tag.
            boolean isConnected = false;

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                isConnected = true;
            }


            if (!isConnected) {
                DialogHelper.showResponseAndFinish(dialogListener,uiHelper,themeColor,ctx,getString(R.string.netconnect), "INTERNET");
            }

        }
    };

    @SuppressLint("StaticFieldLeak")
    private class DownloadReceiptTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Builds the receipt request in the background: CIF, fixed category and type, the
            // mobile number and the transaction reference from the success dialog, encrypted with
            // the device-derived key.
            CryptoHelper cryptoHelper = new CryptoHelper();

            try {
                JSONObject accDetailsObject = new JSONObject();

                DateUtil.formatDateByType("CreationDate");

                accDetailsObject.put("cifNumber",cifNumber);
                accDetailsObject.put("category","MobileRecharge");
                accDetailsObject.put("transactionType","Recharge");
                accDetailsObject.put("mobileNumber",mobileNumber);
                // txnReferenceId is set by showSuccessDialog, so a download only refers to a
                // recharge after that dialog has shown.
                accDetailsObject.put("txnReferenceId",txnReferenceId);

                // org.json's toString escapes "/" as "\/", so removing backslashes restores plain
                // slashes before encryption; any other backslash is removed too.
                String plainData = String.valueOf(accDetailsObject.toString().replace("\\",""));

                String encryptedData = cryptoHelper.encrypt(plainData,CryptoHelper.deriveKey(AppPreferences.getAndroidid(ctx),UiHelper.getHashedData(UiHelper.getDeviceIdentifier(ctx))));
                RestTemplate restClient = new RestTemplate();
                restClient.getMessageConverters().add(new StringHttpMessageConverter());
                restClient.getMessageConverters().add(new ByteArrayHttpMessageConverter());

                HttpHeaders restHeaders = AuthHeaderBuilder.buildAuthRequest("downloadMobilePayuReceipt", ctx);
                HttpEntity<String> request = new HttpEntity<>(encryptedData, restHeaders);
                // Posted with the auth headers built for downloadMobilePayuReceipt, and the body
                // is requested as raw bytes.
                receiptResponse= new ByteResponse<>(restClient.postForEntity("https://mobilebank.example/service/downloadMobilePayuReceipt", request, byte[].class));

                // The bytes are also decoded as text, so onPostExecute can spot ALERT or ERROR
                // messages before treating the body as a PDF.
                downloadResult=(new String(receiptResponse.getData()));
            } catch (JSONException ignored) {
            } catch (Exception e) {
                DialogHelper.dismissProgressDialog();
            }
            // Returns the field value; null leads onPostExecute to skip all handling.
            return downloadResult;
        }

        @Override
        protected void onPostExecute(String result) {
            String messageTag;
            if (result != null) {
                try {
                    DialogHelper.dismissProgressDialog();
                    String[] parts = result.split(" ", 2);

                    // Same prefix rule as the listeners, but always seven characters for responses
                    // that aren't five long.
                    messageTag = (result.length()>0 ? (result.length()==5 ? result.substring( 0, 5 ) : result.substring( 0, 7 )  ):result);

                    if (messageTag.toLowerCase().contains("ERROR".toLowerCase())) {
                        DialogHelper.showResponseWithBankError(dialogListener,uiHelper,themeColor,ctx,result,"ERROR");

                    } else if (messageTag.toLowerCase().contains("ALERT".toLowerCase())) {
                        DialogHelper.showResponseWithBankError(dialogListener,uiHelper,themeColor,ctx,(parts.length > 1 ? parts[1] : result).replace(":",""),"ALERT");
                    } else {

                        try {
                            File exportDir = null;


                            // The raw response bytes are written, not the decoded string.
                            InputStream inputStream = new ByteArrayInputStream(receiptResponse.getData());
                            // From Android Q the app-specific external files folder is used, and
                            // below it the external cache folder. showReceiptDialog repeats the
                            // same choice to find the file, so both must change together.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                 exportDir = new File(ctx.getExternalFilesDir(null) + "/Download");

                                if (!exportDir.exists()) {
                                    exportDir.mkdirs();
                                }}

                            else {
                            exportDir = new File(ctx.getExternalCacheDir() + "/Download");
                            if (!exportDir.exists()) {
                                exportDir.mkdirs();
                            }
                        }
                        // Avoids overwriting: if SuccessReceipt.pdf exists, SuccessReceipt(1).pdf
                        // is tried, then (2), and so on. The final name stays in receiptFileName
                        // so the view action opens this exact file.
                        receiptFileName ="SuccessReceipt.pdf";
                        File outputFile = new File(exportDir, receiptFileName);
                        // Check if the file already exists, and rename it if necessary
                        int count = 0;
                        while (outputFile.exists()) {
                        count++;
                        receiptFileName ="SuccessReceipt"+"("+count+")"+".pdf";
                        outputFile = new File(exportDir, receiptFileName);
                        }

                            try (BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(outputFile))) {

                                // Copies in 1024-byte chunks; the try-with-resources closes the
                                // output stream even if a write throws.
                                byte[] buffer = new byte[1024];
                                int bytesRead;
                                while ((bytesRead = inputStream.read(buffer)) != -1) {
                                    bufferedOutputStream.write(buffer, 0, bytesRead);
                                }

                                bufferedOutputStream.flush();
                            }
                            inputStream.close();
                            // On Q and later the message includes the folder path, since the
                            // app-specific folder is harder to find.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                String importantMessage = "/Internalstorage/Android/data/" + ctx.getPackageName() + "/files/Download";
                                showReceiptDialog(dialogListener, uiHelper, themeColor, ctx, getString(R.string.success_downloadrecharge_Qversion, importantMessage));
                            } else {
                                showReceiptDialog(dialogListener, uiHelper, themeColor, ctx, getString(R.string.success_downloadrechaarge));
                            }


                        } catch (IOException ignored) {
                            // A failed write reports FAIL, which dialogListener leaves on screen.
                            DialogHelper.showResponseWithBankError(dialogListener,uiHelper,themeColor,ctx,getString(R.string.somethingwrongdata),"FAIL");
                        }

                    }
                } catch (Exception e) {
                    DialogHelper.dismissProgressDialog();
                }
            }
        }
    }

    /**
     * Shows a non-cancelable two-button dialog: the first button, relabelled as view receipt,
     * opens the downloaded PDF, and the second just closes the dialog.
     */
    public void showReceiptDialog(final StringCallback dialogCallback, UiHelper appUtility, String theme, Context context, String message) {
        View alertViewContainer = View.inflate(context, R.layout.alert_custom_2button_,null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setView(alertViewContainer);

        TextView messageText = alertViewContainer.findViewById(R.id.text_confirmmsg);
        messageText.setText(message);

        Button confirmButton = alertViewContainer.findViewById(R.id.btn_ok);
        Button cancelButton = alertViewContainer.findViewById(R.id.btn_cancel);


        appUtility.applyButtonTheme(confirmButton, theme);
        confirmButton.setText(getString(R.string.text_view_receipt));

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while this dialog is showing, so a repeated tap after dismissal does
                // nothing.
                if (receiptDialog != null && receiptDialog.isShowing()) {
                    receiptDialog.dismiss();
                    receiptDialog.cancel();

                    // Locate the downloaded receipt
                    File downloadsFolder = null;
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        downloadsFolder = new File(context.getExternalCacheDir()+"/Download");
                    } else {
                        downloadsFolder = new File(context.getExternalFilesDir(null)+"/Download");
                    }

                    File pdfFile = new File(downloadsFolder, receiptFileName);

                    // getUriForFile needs a FileProvider declared with the authority packageName +
                    // ".provider" whose paths cover this folder, otherwise it throws
                    // IllegalArgumentException. The read grant lets the viewing app open the
                    // content URI.
                    Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", pdfFile);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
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
        // Any previous receipt dialog is closed before the field is replaced, so only the newest
        // is reachable.
        if (receiptDialog != null && receiptDialog.isShowing()) {
            receiptDialog.dismiss();
            receiptDialog.cancel();
        }
        receiptDialog = dialogBuilder.create();
        receiptDialog.show();
    }


    private final StringCallback dialogListener = new StringCallback(){

        @Override
        public void accept(String result) {
            // The two success tags close this fragment and open the home screen. The download tag
            // starts the receipt task. INTERNET and FAIL leave the screen as it is. Every other
            // tag, including ERROR, ALERT, LOGOUT and OTP, pops the back stack.
            if(result.equalsIgnoreCase("SUCCESS_MOBILE_RECHARGE")|| result.equalsIgnoreCase("SUCCESS_CREDIT") ) {

                getActivity().getSupportFragmentManager().popBackStack();
                Intent intent = new Intent(ctx, HomeMainActivity.class);
                startActivity(intent);

            } else if (result.equalsIgnoreCase("SUCCESS_DOWNLOAD_RECEIPT")) {
                DialogHelper.showProgressDialog(ctx);
                new DownloadReceiptTask().execute();

            } else if(!result.equalsIgnoreCase("INTERNET") && !result.equalsIgnoreCase("FAIL")) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    };

    /**
     * Fills the success dialog from the payment response, showing a row only when its field has a
     * value, and records txnReferenceId for a later receipt download.
     */
    public void showSuccessDialog(String jsonResponse, final StringCallback dialogCallback, Context context, UiHelper appUtility, String theme, RequestParams payUServiceDetails, String requestCode) {
        View alertViewContainer = View.inflate(context, R.layout.alert_custom_success_payubillpayrecharege,null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setView(alertViewContainer);

        ImageView logoImageView = alertViewContainer.findViewById(R.id.img_beassuredlogo);
        ImageView successImageView = alertViewContainer.findViewById(R.id.succes_img);
        Button doneButton = alertViewContainer.findViewById(R.id.btn_success_Funds);
        appUtility.applyButtonTheme(doneButton,theme);
        int themeColor = Color.parseColor(theme);
        TableRow billAmountRow = (TableRow)alertViewContainer.findViewById(R.id.table_billamount);
        TextView billAmountTitle=(TextView)alertViewContainer.findViewById(R.id.text_billamount);
        TextView billAmountValue=(TextView)alertViewContainer.findViewById(R.id.textamount);
        TableRow sourceReferenceNumberRow = (TableRow)alertViewContainer.findViewById(R.id.table_source_ref_no);
        TextView sourceReferenceNumberTitle=(TextView)alertViewContainer.findViewById(R.id.text_source_ref_no);
        TableRow bbpsReferenceNumberRow = (TableRow)alertViewContainer.findViewById(R.id.table_bbps_ref_no);
        TextView bbpsReferenceNumberTitle=(TextView)alertViewContainer.findViewById(R.id.text_bbps_ref_no);
        TableRow transactionDateRow = (TableRow)alertViewContainer.findViewById(R.id.table_txn_date_time);
        TextView transactionDateTitle=(TextView)alertViewContainer.findViewById(R.id.text_txn_date_time);
        TableRow paymentStatusRow = (TableRow)alertViewContainer.findViewById(R.id.table_payment_status);
        TextView paymentStatusTitle=(TextView)alertViewContainer.findViewById(R.id.text_payment_status);
        TableRow billerIdRow = (TableRow)alertViewContainer.findViewById(R.id.table_billerid);
        TextView billerIdTitle=(TextView)alertViewContainer.findViewById(R.id.text_billerid);
        TableRow operatorNameRow = (TableRow)alertViewContainer.findViewById(R.id.table_billername);
        TextView operatorNameTitle=(TextView)alertViewContainer.findViewById(R.id.text_billername);
        TextView operatorNameDisplay=(TextView)alertViewContainer.findViewById(R.id.text_billernamedisplay);

        // The operator row always shows, using the operator name carried in circleName.
        operatorNameRow.setVisibility(View.VISIBLE);
        operatorNameDisplay.setText(payUServiceDetails.getCircleName());

        TableRow mobileNumberRow = (TableRow)alertViewContainer.findViewById(R.id.table_rechargemobileno);
        TextView mobileNumberDisplay=(TextView)alertViewContainer.findViewById(R.id.text_mobilenumber);


        try {
            JSONObject response = new JSONObject(jsonResponse);

            // optString returns "" for a missing key, so each row appears only when its value is
            // non-empty.
            if (response.optString("paidAmount") != null && !response.optString("paidAmount").equalsIgnoreCase("")) {
                billAmountRow.setVisibility(View.VISIBLE);
                billAmountTitle.setText(response.optString("paidAmount"));
            }
            // Only the mobile recharge code relabels the operator row and shows the recharged
            // number.
            if (requestCode.equalsIgnoreCase("SUCCESS_MOBILE_RECHARGE")) {
                operatorNameTitle.setText(context.getText(R.string.textoperator));
                mobileNumberRow.setVisibility(View.VISIBLE);
                mobileNumberDisplay.setText(payUServiceDetails.getMobileNumber());
            }

            // Stored before the row check, so an absent reference is kept as "" and sent that way
            // if a receipt is requested.
            txnReferenceId = response.optString("txnReferenceId");

            if (response.optString("txnReferenceId") != null && !response.optString("txnReferenceId").equalsIgnoreCase("")) {
                bbpsReferenceNumberRow.setVisibility(View.VISIBLE);
                bbpsReferenceNumberTitle.setText(response.optString("txnReferenceId"));
            }

            if (response.optString("refId") != null && !response.optString("refId").equalsIgnoreCase("")) {
                sourceReferenceNumberRow.setVisibility(View.VISIBLE);
                sourceReferenceNumberTitle.setText(response.optString("refId"));
            }
            if (response.optString("requestTimeStamp") != null && !response.optString("requestTimeStamp").equalsIgnoreCase("")) {
                transactionDateRow.setVisibility(View.VISIBLE);
                // Shows the date and time fields joined by a space.
                transactionDateTitle.setText(response.optString("requestTimeStamp") + " " + response.optString("transactiontime"));
            }
            if (response.optString("message") != null && !response.optString("message").equalsIgnoreCase("")) {
                paymentStatusRow.setVisibility(View.VISIBLE);
                paymentStatusTitle.setTextColor(themeColor);
                paymentStatusTitle.setText(response.optString("message"));
            }
            if (response.optString("billerId") != null && !response.optString("billerId").equalsIgnoreCase("")) {
                billerIdRow.setVisibility(View.VISIBLE);
                billerIdTitle.setText(response.optString("billerId"));
            }


        } catch (JSONException e) {

        }

        // Done closes the dialog and passes requestCode to the callback, which for
        // SUCCESS_MOBILE_RECHARGE leads to the home screen.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (successDialog != null && successDialog.isShowing()){
                    successDialog.dismiss();
                    successDialog.cancel();
                    dialogCallback.accept( requestCode );
                }
            }
        });

        RelativeLayout mobileDownloadLayout = (RelativeLayout)alertViewContainer.findViewById(R.id.rlay_download_recepti);
        TextView downloadTitle = (TextView)alertViewContainer.findViewById(R.id.text_download);
        downloadTitle.setTextColor(Color.parseColor(theme));

        // The download link keeps the dialog open and sends SUCCESS_DOWNLOAD_RECEIPT, so the
        // receipt can be fetched before leaving.
        mobileDownloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (successDialog != null && successDialog.isShowing()){
                    dialogCallback.accept("SUCCESS_DOWNLOAD_RECEIPT");
                }
            }
        });

        // Any earlier success dialog is closed before the field is replaced.
        if (successDialog != null && successDialog.isShowing()){
            successDialog.dismiss();
            successDialog.cancel();
        }
        successDialog = dialogBuilder.create();
        successDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only react when the contact permission was denied
        if (requestCode == REQUEST_PERMISSION && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {

                // When Android says a rationale should be shown, an explanation dialog asks again
                // on OK. Otherwise a dialog offers the app's settings page. Returning from
                // settings uses REQUEST_PERMISSION, which onActivityResult doesn't handle.
                if (shouldShowRequestPermissionRationale(
                        Manifest.permission.READ_CONTACTS)) {
                    // Explain why the permission is needed, then ask again
                    showConfirmDialog(getString(R.string.needalloper), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(
                                    new String[]{Manifest.permission.READ_CONTACTS},
                                    REQUEST_PERMISSION);
                        }
                    });

                } else {


                    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                    builder.setTitle(R.string.permission_required);
                    builder.setMessage(R.string.imp_permisson)
                            .setPositiveButton(getString(R.string.settings), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {


                                    // The permission dialog is closed before the settings screen
                                    // opens.
                                    if (permissionDialog != null && permissionDialog.isShowing()) {
                                        permissionDialog.dismiss();
                                        permissionDialog.cancel();
                                    }
                                    // Set up the intent
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", ctx.getPackageName(), null);
                                    intent.setData(uri);
                                    startActivityForResult(intent, REQUEST_PERMISSION);
                                }
                    });
                    permissionDialog = builder.create();
                    permissionDialog.show();

                }
        }

    }

    private void requestContactPermission() {

        // Register for permissions
        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_PERMISSION);

    }

    private boolean hasContactPermission() {

        String permission = Manifest.permission.READ_CONTACTS;

        // Checks the current grant state without prompting.
        return androidx.core.content.ContextCompat.checkSelfPermission( ctx, permission ) == PackageManager.PERMISSION_GRANTED;

    }

    // Validate input and show the confirmation screen
    private void showConfirmation() {
        // The number is checked before the amount; the first failure returns and the form stays in
        // place.
        if (!InputValidator.validateMobileNumber(mobileInput, ctx, coordinatorLayout, "Mobile Number")) {
            return;
        }
        if (!InputValidator.validateAmount(amountInput, ctx, coordinatorLayout)) {
            return;
        }

        // Moves to the confirmation step. The amount and number captured here are what the
        // recharge sends, so later edits only count after Submit is tapped again.
        stepState = "second";
        uiHelper.hideKeyboard(ctx);
        amount = amountInput.getText().toString().trim();
        mobileNumber = mobileInput.getText().toString().trim();
        confirmSelfLayout.setVisibility(View.VISIBLE);
        selfAccountsLayout.setVisibility(View.GONE);
        debitAccountDisplay.setText(accountNumber);
        amountDisplay.setText(amount);
        mobileDisplay.setText(mobileNumber);

        operatorView.setText(circleName);
        accountTypeDisplay.setText(accountDescription);

    }

    private void triggerCustomerTransfer() {
        // Debits the chosen account through customerToGLTransfer with category and type Recharge;
        // the result reaches otpListener, whose SUCCESS branch submits the recharge. The OTP
        // button is disabled while this runs.
        if (networkChecker.checkConnectivity(ctx) == 0) {
            otpRegisterButton.setEnabled(false);
            DialogHelper.showProgressDialog(ctx);
            RequestParams params = new RequestParams();
            params.setCifNumber(cifNumber);
            params.setAccountNumber(accountNumber);
            params.setAmount(amount);
            params.setCategory("Recharge");
            params.setTransactionType("Recharge");

            currentTask = new ServerRequestTask(ctx, otpListener, "https://mobilebank.example/service/customerToGLTransfer", "customerToGLTransfer", params);
            currentTask.execute();
        } else {
            DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, ctx, getString(R.string.netconnect), "INTERNET");
        }


    }

    // Show the OTP validity countdown
    private void startOtpCountdown() {

        // The countdown runs only when the bank's timer preference is "YES"; the validity
        // preference is parsed as milliseconds, so "90500" gives a countdown starting near 01:30.
        if( (AppPreferences.getOtpTimerBank(ctx)).equalsIgnoreCase( "YES" ) ) {
        int counttime = Integer.parseInt(AppPreferences.getOtptimerValidity(ctx));
        // Clears any earlier OTP error before a new OTP period begins.
        otpInput.setError(null);
        if (otpTimer != null) {
            otpTimer.cancel();
        }

        timerText.setVisibility( View.VISIBLE );

        otpTimer = new CountDownTimer(counttime, 1000) {
            @Override
            public void onFinish() {
                // When time runs out, otpStatus becomes "1" and the timer text hides.
                otpStatus = "1";
                timerText.setVisibility(View.GONE);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Shows minutes within the hour and seconds within the minute: 90500 ms gives 1
                // minute and 90 − 60 = 30 seconds, "01:30"; 3,700,000 ms gives 61 − 60 = 1 minute
                // and 3700 − 3660 = 40 seconds, "01:40", because whole hours are dropped.
                timerText.setText("" + String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
            }
        }.start();
    }
    }

    private void openContacts() {
        uiHelper.hideKeyboard(ctx);
        Intent intent = new Intent(ctx, Activity_Contact_display.class);
        // The picked number returns to onActivityResult under REQUEST_CONTACTS.
        startActivityForResult(intent, REQUEST_CONTACTS);

    }


    private void handleBack() {
        uiHelper.hideKeyboard(ctx);
        // Stops the countdown whichever branch runs.
        if(otpTimer!=null)
            otpTimer.cancel();
        // From confirmation, back returns to the form and re-enables Submit; from the form, or
        // after an OTP request has reset the step, it leaves the fragment.
        if(stepState.equalsIgnoreCase("second")){
            stepState = "first";
            confirmSelfLayout.setVisibility(View.GONE);
            selfAccountsLayout.setVisibility(View.VISIBLE);
            submitButton.setEnabled(true);
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }


    }
    /**
     * OK runs the given listener, and Cancel, with no listener, only closes the dialog.
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(ctx)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    @Override
    public void onDestroy() {
        // Stops the timer and closes shared progress and alert dialogs so none outlive the
        // fragment.
        if(otpTimer!=null)
            otpTimer.cancel();
        DialogHelper.dismissProgressDialog();

        DialogHelper.dismissAlertDialog();
        // The catch absorbs the IllegalArgumentException Android throws when the receiver isn't
        // registered with that context.
        try{
            if (networkReceiver != null) {
                getActivity().unregisterReceiver(networkReceiver); // Unregister the BroadcastReceiver
            }
        } catch (Exception e){
        }

        super.onDestroy();
    }


}
