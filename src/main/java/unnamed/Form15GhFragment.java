/*
 * Drives a Form 15G/15H submission screen: it loads the user's accounts from the stored login
 * response, lets the user pick an account, PAN and tax year, confirms the user with an OTP sent to
 * their mobile number, and then submits the form. onCreateView decrypts the stored session values,
 * wires the views and starts loadAccounts, which sends getUserIdentification to prefill PAN, date
 * of birth, form type and financial year. Every server call goes through ServerRequestTask and
 * returns in apiCallback, which branches on the API code. The order is confirm, then
 * sendOTPServer_MOB, then verifyOTP_MOB, then submitForm15GH_Mob. Each dialog's result goes to
 * resultListener, which pops this fragment off the back stack.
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
import android.util.Log;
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

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.altetix.cedge.cedge.activity.HomeMainActivity;
import com.altetix.cscb.cscb.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its fields are shared between the click handlers and apiCallback, which runs after each
 * ServerRequestTask finishes. A field set by one request, such as otpRequestTime or formType, is
 * read by a later one.
 */
public class Form15GhFragment extends Fragment implements View.OnClickListener {
    private Context context;
    private NetworkChecker networkChecker;
    private UiHelper themeHelper;
    private FragmentNavigator2 sessionStore;
    private ServerRequestTask apiTask;
    /**
     * Counts only the OTP mismatches reported by verifyOTP_MOB in this fragment instance. Once it
     * reaches 3, verifyOtp shows the OTP alert and sends nothing more.
     */
    private int otpAttempts = 0;
    private String selectionState = "No";
    /**
     * The value -1 means no account has been picked yet. It is passed to the account dialog each
     * time so the dialog receives the last chosen position.
     */
    private int selectedIndex = -1;
    CountDownTimer otpTimer = null;
    /**
     * Filled from the sendOTPServer_MOB response and echoed back in the verifyOTP_MOB request.
     * Until an OTP has been sent it stays empty.
     */
    private String otpRequestTime = "";
    /**
     * customerNumber, userId, deviceId, mobileNumber and themeKey come from encrypted preferences
     * in onCreateView. The selected account's number, holder and type come from
     * accountSelectListener. flowStep is either "first" or "second".
     */
    private String selectedAccountNumber, depositType, extraValue, customerNumber, userId, deviceId, mobileNumber, themeColor, themeKey, accountHolder, flowStep;
    private LinearLayout resendOtpLayout, otpRegisterLayout;
    private TextView headerText, otpDescription, displayText;
    private EditText otpField, cifField;

    private Button registerButton, confirmButton;
    TextView timerText, dobLabel;
    ImageView eyeHideIcon, eyeShowIcon;
    private ArrayList<ItemRecord> savingAccounts, otherAccounts;
    ArrayList<ItemRecord> loanAccounts, depositAccounts, allAccounts;
    RelativeLayout formLayout, taxYearLayout;
    CoordinatorLayout coordinatorLayout;
    EditText panField, dobField;
    String dob;
    private TextView taxYearText, debitAccountLabel;
    /**
     * panNumber starts empty and can be filled by the identification response or by the PAN field
     * when confirm is pressed. financialYearStart and financialYearEnd are set either by the
     * spinner or by the server's currentFinancialYear.
     */
    private String panNumber = "", formType = "", financialYearStart, financialYearEnd, financialYear = "";
    /**
     * Receives the choice made in the account dialog. It closes the dialog and keeps the account's
     * number, position, trimmed holder name and deposit type for the OTP and submit requests.
     */
    private final AccountSelectListener accountSelectListener = new AccountSelectListener() {
        @Override
        public void onAccountSelected(RequestParams debitAccountDataModel) {
            DialogHelper.dismissAccountDialog();
            selectedAccountNumber = debitAccountDataModel.getAccountNumber();
            // The position arrives as a string. It is stored as an int so that reopening the
            // dialog passes this position back in.
            selectedIndex = Integer.parseInt(debitAccountDataModel.getPosition());
            accountHolder = debitAccountDataModel.getAccountHolder().trim();
            depositType = debitAccountDataModel.getDepositType();
            displayText.setText(debitAccountDataModel.getAccountNumber());
            // The confirm button is shown here, after an account has been picked.
            confirmButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSelectionCancelled(RequestParams debitAccountDataModel) {
            DialogHelper.dismissAccountDialog();
        }
    };
    /**
     * Handles the dialogs this fragment raises. Only a result of "SUCCESS" (any case) also starts
     * HomeMainActivity; every result first calls popBackStack.
     */
    private final StringCallback resultListener = new StringCallback() {
        @Override
        public void accept(String result) {
            if (result.equalsIgnoreCase("SUCCESS")) {
                getActivity().getSupportFragmentManager().popBackStack();
                Intent i = new Intent(context, HomeMainActivity.class);
                startActivity(i);
            } else {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    };

    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null) {
                boolean isConnected = activeNetwork.isConnected();
            }

        }
    };

    @Override
    public void onAttach(Context context) {
        // The context is kept before super.onAttach because every later step uses this field for
        // preferences, strings, dialogs and receivers.
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each call inflates a fresh layout and creates new helper objects, so none of the views
        // or helpers carry over from an earlier view.
        View view = inflater.inflate(R.layout.frag_15g_15h_tds_submission, container, false);
        networkChecker = new NetworkChecker();
        themeHelper = new UiHelper();
        sessionStore = new FragmentNavigator2();

        // Every screen starts at the "first" step. Only a successful submit response moves it to
        // "second".
        flowStep = "first";

        //Network connectivity code
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver registered here is removed again in onDestroy.
        context.registerReceiver(connectivityReceiver, intentFilter);

        //Theme values
        AppPreferences.getTheme(context);
        themeColor = (AppPreferences.getThemeColor(context));
        CryptoHelper aesEncryptionUtil = new CryptoHelper();
        // Netbanking User and Basic values
        try {
            // The same AES key is rebuilt for each value from the stored key seed and a part
            // derived from the device key. Every value below is decrypted with that key.
            themeKey = (aesEncryptionUtil.decrypt(AppPreferences.getThemeKey(context), CryptoHelper.buildKey(AppPreferences.getKeySeed(context), UiHelper.deriveKeyPart(UiHelper.getDeviceKey(context)))));

            // All five decrypts share one try block. If one throws, it and the values after it
            // stay null; for example, a failure on deviceId leaves deviceId, mobileNumber,
            // customerNumber and userId null.
            deviceId = (aesEncryptionUtil.decrypt(AppPreferences.getDeviceId(context), CryptoHelper.buildKey(AppPreferences.getKeySeed(context), UiHelper.deriveKeyPart(UiHelper.getDeviceKey(context)))));
            mobileNumber = (aesEncryptionUtil.decrypt(AppPreferences.getMobileNumber(context), CryptoHelper.buildKey(AppPreferences.getKeySeed(context), UiHelper.deriveKeyPart(UiHelper.getDeviceKey(context)))));
            customerNumber = (aesEncryptionUtil.decrypt(AppPreferences.getCustomerNumber(context), CryptoHelper.buildKey(AppPreferences.getKeySeed(context), UiHelper.deriveKeyPart(UiHelper.getDeviceKey(context)))));
            userId = (aesEncryptionUtil.decrypt(AppPreferences.getUserId(context), CryptoHelper.buildKey(AppPreferences.getKeySeed(context), UiHelper.deriveKeyPart(UiHelper.getDeviceKey(context)))));

        } catch (Exception e) {

        }

        RelativeLayout headerLayout = view.findViewById(R.id.rlay_header);
        headerText = view.findViewById(R.id.text_header);
        RelativeLayout imgBack = view.findViewById(R.id.img_back);
        RelativeLayout imgHome = view.findViewById(R.id.img_home);
        resendOtpLayout = view.findViewById(R.id.llay_resend_otp);
        TextView showResendOtp = view.findViewById(R.id.text_resendotp);
        otpDescription = view.findViewById(R.id.text_otp_descrption);
        otpRegisterLayout = view.findViewById(R.id.llay_otpregister);
        registerButton = view.findViewById(R.id.btn_otp_register);
        Button cancelButton = view.findViewById(R.id.btn_otpcancel);
        otpField = view.findViewById(R.id.edit_otp);
        timerText = view.findViewById(R.id.timer);
        eyeShowIcon = view.findViewById(R.id.otp_eyeshow);
        eyeHideIcon = view.findViewById(R.id.otp_eyehide);
        confirmButton = view.findViewById(R.id.btn_confirm);
        RelativeLayout accountNumberLayout = view.findViewById(R.id.rlay_account_number);
        cifField = view.findViewById(R.id.edit_cifnumber);
        displayText = view.findViewById(R.id.text_display);
        coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
        panField = view.findViewById(R.id.edit_panNumber);
        dobField = view.findViewById(R.id.edit_dob);
        dobLabel = view.findViewById(R.id.txt_dob);
        Spinner taxSpinner = view.findViewById(R.id.spin_tax_year);
        taxYearLayout = view.findViewById(R.id.rl_tax_year_spin);
        taxYearText = view.findViewById(R.id.text_Taxyear);
        formLayout = view.findViewById(R.id.rl_formLayout);
        debitAccountLabel = view.findViewById(R.id.debitfromacc);

        // The CIF field is hidden and the account-number row is shown, so the account picker is
        // the only way to choose an account.
        cifField.setVisibility(View.GONE);
        accountNumberLayout.setVisibility(View.VISIBLE);
        debitAccountLabel.setText(context.getString(R.string.account_no));

        themeHelper.applyThemeColor(context, themeColor);
        // Color.parseColor throws for a string it cannot parse, so themeColor must be a color such
        // as "#RRGGBB".
        headerLayout.setBackgroundColor(Color.parseColor(themeColor));
        headerText.setText(getString(R.string.gh_tds_enquiry));

        // Needs mobileNumber decrypted above; a null one leaves the text as it is, and a
        // shorter-than-8-character number fails inside showMaskedMobileNumber.
        showMaskedMobileNumber();
        imgBack.setOnClickListener(this);
        accountNumberLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        imgHome.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        showResendOtp.setOnClickListener(this);
        eyeShowIcon.setOnClickListener(this);
        eyeHideIcon.setOnClickListener(this);

        themeHelper.applyButtonColor(confirmButton, themeColor);
        themeHelper.applyButtonColor(registerButton, themeColor);
        showResendOtp.setTextColor(Color.parseColor(themeColor));
        //spinner code
        List<String> years = new ArrayList<>();
        // thisYear and cal are both the previous calendar year. The loop below therefore adds a
        // single entry: if the current year is Y, the spinner offers only Y-1.
        int thisYear = Calendar.getInstance().get(Calendar.YEAR) - 1;
        int cal = Calendar.getInstance().get(Calendar.YEAR) - 1;
        Log.i("RR", "cal" + cal);
        for (int i = thisYear; i >= cal; i--) {
            years.add(Integer.toString(i));
        }
        Log.i("RR", "years" + years);
        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(context, R.layout.layout_spinner, R.id.txt, years);
        taxSpinner.setAdapter(adapter);
        taxSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The tax year runs from the picked year to the year after it. Picking "Y" sets
                // the start to "Y" and the end to "Y+1", and both go into the text_Taxyear format.
                financialYearStart = (String) parent.getItemAtPosition(position);
                int endYear = Integer.parseInt(financialYearStart) + 1;
                financialYearEnd = String.valueOf(endYear);
                taxYearText.setText(getString(R.string.text_Taxyear, financialYearStart, financialYearEnd));


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The views must be found before loadAccounts runs. Its identification request fills
        // panField, dobField, taxYearText and headerText when its response arrives.
        loadAccounts();

        return view;
    }


    /**
     * From the "second" step, back only returns to the first step and re-enables confirm. From any
     * other step it leaves through popBackStack.
     */
    private void handleBack() {
        // The keyboard is hidden before either branch, so going back never leaves it on screen.
        themeHelper.hideKeyboard(context);
        if (flowStep.equalsIgnoreCase("second")) {
            flowStep = "first";
            formLayout.setVisibility(View.GONE);
            confirmButton.setEnabled(true);
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onClick(View v) {
        // Each clickable view from onCreateView is routed by id. An unknown id does nothing.
        switch (v.getId()) {

            case R.id.img_back:
                handleBack();
                break;
            case R.id.img_home:
                getActivity().finish();
                break;
            case R.id.rlay_account_number:
                // The dialog gets allAccounts, which holds only real saving and other accounts,
                // never the "no account" placeholders.
                DialogHelper.showAccountDialog(allAccounts, context, R.layout.alert_debit_account_details, accountSelectListener, selectedIndex);
                break;
            case R.id.btn_otpcancel:
                // Cancel on the OTP panel leaves the fragment instead of going back to the form.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.btn_confirm:
                // Confirm does not submit anything. It only validates the inputs and asks the
                // server to send an OTP.
                requestOtp();
                break;
                case R.id.text_resendotp:
                // The resend link is hidden first. requestOtp then checks the account, PAN and tax
                // year again before sending a new OTP.
                resendOtpLayout.setVisibility(View.GONE);
                requestOtp();
                break;
            case R.id.btn_otp_register:
                verifyOtp();
                break;
            case R.id.otp_eyehide:
                eyeHideIcon.setVisibility(View.GONE);
                eyeShowIcon.setVisibility(View.VISIBLE);
                // Tapping the closed-eye icon shows the OTP digits as plain text and swaps which
                // icon is visible.
                otpField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case R.id.otp_eyeshow:
                eyeHideIcon.setVisibility(View.VISIBLE);
                eyeShowIcon.setVisibility(View.GONE);
                // Tapping the open-eye icon masks the OTP again as a numeric password.
                otpField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
        }
    }

    private void startOtpTimer() {
        // The countdown only runs when the stored timer flag is "YES" in any case. With any other
        // value no timer starts and timerText stays as it is.
        if (AppPreferences.getOtpTimerFlag(context).equalsIgnoreCase("YES")) {
            // The stored duration is used directly as CountDownTimer's length in milliseconds.
            int timerValue = Integer.parseInt(AppPreferences.getOtpTimerDuration(context));
            otpField.setError(null);
            // A timer left from an earlier OTP is cancelled first, so a resend never has two
            // countdowns writing to timerText.
            if (otpTimer != null) {
                otpTimer.cancel();
            }
            timerText.setVisibility(View.VISIBLE);
            // The timer ticks once per second.
            otpTimer = new CountDownTimer(timerValue, 1000) {
                @Override
                public void onTick(long l) {
                    // The text shows minutes within the hour and seconds within the minute. For
                    // example, 125000 ms left gives 2 minutes and 125 - 120 = 5 seconds, so
                    // "02:05".
                    timerText.setText("" + String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(l) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(l)), TimeUnit.MILLISECONDS.toSeconds(l) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(l))));
                }

                @Override
                public void onFinish() {
                    extraValue = "1";
                    timerText.setVisibility(View.GONE);
                }
            }.start();
        }
    }

    private void showMaskedMobileNumber() {
        if (mobileNumber == null) {
            return;
        }
        // Replace the digits at positions 3 to 8 of the mobile number with x's
        String mask = "xxxxxx";
        // For example, "0123456789" becomes "01xxxxxx89".
        String maskedDynamicIPIN = mobileNumber.substring(0, 2) + mask + mobileNumber.substring(8);
        otpDescription.setText(getString(R.string.full_otp, maskedDynamicIPIN));
    }

    private void loadAccounts() {
        fetchUserIdentification();
        // The accounts come from the login response saved in preferences, not from a network call.
        // Only the identification request above goes to the server.
        String responseData = AppPreferences.getLoginResponse(context);
        savingAccounts = new ArrayList<ItemRecord>();
        otherAccounts = new ArrayList<ItemRecord>();
        loanAccounts = new ArrayList<ItemRecord>();
        depositAccounts = new ArrayList<ItemRecord>();
        allAccounts = new ArrayList<ItemRecord>();

        try {

            JSONObject responseObject = new JSONObject(responseData);
            CryptoHelper aesEncryptionUtil = new CryptoHelper();
            // Netbanking User and Basic values
            String mobileNumber = (aesEncryptionUtil.encrypt(responseObject.optString("mobileNumber"), CryptoHelper.buildKey(AppPreferences.getKeySeed(context), UiHelper.deriveKeyPart(UiHelper.getDeviceKey(context)))));

            AppPreferences.setMobileNumber(context, mobileNumber);

            // getString throws when token is missing. The catch then shows the error alert, and
            // nothing after this point runs.
            String token = (aesEncryptionUtil.encrypt(responseObject.getString("token"), CryptoHelper.buildKey(AppPreferences.getKeySeed(context), UiHelper.deriveKeyPart(UiHelper.getDeviceKey(context)))));

            AppPreferences.setToken(context, token);

            // A missing array makes getJSONArray throw. The catch below then shows an error alert,
            // and allAccounts may be empty or partial.
            JSONArray openOtherAccounts = responseObject.getJSONArray("openOtherAccounts");
            JSONArray openSavingAccounts = responseObject.getJSONArray("openSavingAccounts");
            JSONArray openLoanAccounts = responseObject.getJSONArray("openLoanAccounts");

            // Code for Saving Accounts
            if (openSavingAccounts.length() > 0) {
                for (int i = 0; i < openSavingAccounts.length(); i++) {

                    ItemRecord info = new ItemRecord();
                    JSONObject jsonObject1 = openSavingAccounts.getJSONObject(i);
                    // The account picker (AccountListAdapter) reads the number as sortKey.
                    info.setSortKey(jsonObject1.getString("accountNumber").trim());
                    info.setUrl(jsonObject1.optString("accountDescription").trim());
                    info.setDescription(jsonObject1.optString("accountDescription").trim());
                    info.setName(jsonObject1.getString("approvedAmount").trim());
                    info.setGroup(jsonObject1.getString("currentBalance").trim());
                    info.setStatus(jsonObject1.getString("accountStatus").trim());
                    info.setTitle(jsonObject1.getString("branchCode").trim());
                    info.setSubtitle(jsonObject1.optString("productCode"));
                    info.setSource(jsonObject1.optString("accountTypeCode"));
                    info.setType(jsonObject1.optString("totalAmount"));
                    // The tag is totalAmount with every "-" removed, so "-150.00" becomes
                    // "150.00".
                    info.setTag(jsonObject1.getString("totalAmount").trim().replace("-", ""));
                    info.setCategory(jsonObject1.optString("intRate"));

                    savingAccounts.add(info);
                }

            } else {
                // An empty saving list still gets one placeholder with the "no account" text and
                // tag "0". allAccounts never receives it, because the check below needs a
                // non-empty array.
                ItemRecord info = new ItemRecord();
                info.setSortKey(getString(R.string.noaccountnumber));
                info.setTag("0");
                savingAccounts.add(info);
            }

            if (openOtherAccounts.length() > 0) {
                for (int i = 0; i < openOtherAccounts.length(); i++) {

                    ItemRecord other = new ItemRecord();
                    JSONObject jsonObject1 = openOtherAccounts.getJSONObject(i);
                    // The account picker (AccountListAdapter) reads the number as sortKey.
                    other.setSortKey(jsonObject1.getString("accountNumber").trim());
                    other.setUrl(jsonObject1.optString("accountDescription").trim());
                    other.setDescription(jsonObject1.optString("accountDescription").trim());
                    other.setName(jsonObject1.getString("approvedAmount").trim());
                    other.setGroup(jsonObject1.getString("currentBalance").trim());
                    // For other accounts the tag is availableBalance, kept as sent, where saving
                    // accounts use the unsigned totalAmount.
                    other.setTag(jsonObject1.getString("availableBalance").trim());
                    other.setStatus(jsonObject1.getString("accountStatus").trim());
                    other.setTitle(jsonObject1.getString("branchCode").trim());
                    other.setSubtitle(jsonObject1.optString("productCode"));
                    other.setSource(jsonObject1.optString("accountTypeCode"));
                    other.setType(jsonObject1.optString("totalAmount"));
                    other.setSize(jsonObject1.optString("matAmount"));
                    other.setKind(jsonObject1.optString("matDate"));
                    other.setCategory(jsonObject1.optString("intRate"));

                    otherAccounts.add(other);
                }

                if (otherAccounts.size() == 0) {
                    ItemRecord other = new ItemRecord();
                    other.setSortKey(getString(R.string.noaccountnumber));
                    other.setTag("0");
                    otherAccounts.add(other);
                }
            } else {
                ItemRecord other = new ItemRecord();
                other.setSortKey(getString(R.string.noaccountnumber));
                other.setTag("0");
                otherAccounts.add(other);
            }

            // all accounts
            // append saving accounts and other accounts

            if (openSavingAccounts.length() > 0 && savingAccounts.size() != 0) {
                allAccounts.addAll(savingAccounts);
            }

            if (openOtherAccounts.length() > 0 && otherAccounts.size() != 0) {
                allAccounts.addAll(otherAccounts);
            }


        } catch (Exception e) {
            // The alert's result goes to resultListener, which pops the fragment. A bad login
            // response therefore ends this screen.
            DialogHelper.showAlert(resultListener, themeHelper, themeColor, context, getString(R.string.somethingwrongdata), "ERROR");
        }
    }

    private void fetchUserIdentification() {
        // A request goes out only when the status is 0. Any other status shows the INTERNET alert,
        // which also leads to popBackStack.
        int val = networkChecker.getConnectionStatus(context);
        if (val == 0) {
            flowStep = "first";
            DialogHelper.showProgress(context);
            RequestParams requestParams = new RequestParams();
            requestParams.setCustomerNumber(customerNumber);
            // The request runs asynchronously. loadAccounts goes on parsing accounts at once, and
            // the result comes back later in apiCallback under the code "getUserIdentification".
            apiTask = new ServerRequestTask(context, apiCallback, "https://bank-api.example/svc/getUserIdentification", "getUserIdentification", requestParams);
            apiTask.execute();

        } else {
            DialogHelper.showAlert(resultListener, themeHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    private void requestOtp() {
        int val = networkChecker.getConnectionStatus(context);
        if (val == 0) {
            // The checks run in this order: account, then PAN, then tax year. The first one that
            // fails stops the request, and InputValidator reports it on coordinatorLayout.
            if (!InputValidator.validateText(selectedAccountNumber, "Select Account Number", context, coordinatorLayout)) {
                return;
            } else if (!InputValidator.validateText(panNumber = panField.getText().toString(), "Pan Card Number Should Not be Empty", context, coordinatorLayout)) {
                return;
            } else if (!InputValidator.validateSelection(financialYearStart, "Tax Year", context, coordinatorLayout)) {
                return;
            }else {
                flowStep = "first";
                // Confirm stays disabled until onResponse or onError enables it again, so a second
                // tap cannot send a second OTP request.
                confirmButton.setEnabled(false);
                themeHelper.hideKeyboard(context);
                RequestParams requestParams = new RequestParams();
                requestParams.setMobileNumber(mobileNumber);
                requestParams.setCustomerNumber(customerNumber);
                DialogHelper.showProgress(context);
                requestParams.setDeviceId(deviceId);
                // The client's time goes with the OTP request. The time the server sends back is
                // what verifyOtp uses.
                requestParams.setRequestOtpTime(UiHelper.getCurrentTime());
                apiTask = new ServerRequestTask(context, apiCallback, "https://bank-api.example/svc/sendOTPServer_MOB", "sendOTPServer_MOB", requestParams);
                apiTask.execute();
            }

        } else {
            DialogHelper.showAlert(resultListener, themeHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    private void submitForm() {
        int val = networkChecker.getConnectionStatus(context);
        if (val == 0) {

            // submitForm is only called from the verifyOTP_MOB branch after OtpSuccess is true. It
            // needs the account, PAN and tax year that requestOtp has already checked.
            flowStep = "first";
            confirmButton.setEnabled(false);
            DialogHelper.showProgress(context);
            RequestParams requestParams = new RequestParams();
            requestParams.setCustomerNumber(customerNumber);
            requestParams.setAccountNumber(selectedAccountNumber);
            requestParams.setPanNumber(panNumber);
            // dob holds only the value from the identification response. Text typed into dobField
            // is not read here.
            requestParams.setDob(dob);
            requestParams.setFinancialYearStart(financialYearStart);
            requestParams.setFinancialYearEnd(financialYearEnd);
            // formType is empty unless the identification response contained it.
            requestParams.setFormType(formType);
            apiTask = new ServerRequestTask(context, apiCallback, "https://bank-api.example/svc/submitForm15GH_Mob", "submitForm15GH_Mob", requestParams);
            apiTask.execute();
        } else {
            DialogHelper.showAlert(resultListener, themeHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    private void verifyOtp() {
        int val = networkChecker.getConnectionStatus(context);
        if (val == 0) {
            // The attempt limit is checked before the input, so after 3 server-reported mismatches
            // even a correct OTP is not sent.
            if (otpAttempts < 3) {
                String otp = otpField.getText().toString().trim();
                if (otp.isEmpty()) {
                    InputValidator.focusField(otpField, context);
                    otpField.setError(getString(R.string.err_msg_otp));
                } else if (otp.length() < 6) {
                    InputValidator.focusField(otpField, context);
                    otpField.setError(getString(R.string.err_msg_otpdigit));
                } else {
                    RequestParams requestParams = new RequestParams();
                    requestParams.setMobileNumber(mobileNumber);
                    requestParams.setCustomerId(customerNumber);
                    requestParams.setOtp(otp);
                    DialogHelper.showProgress(context);
                    requestParams.setDeviceId(deviceId);
                    // The OTP time from the sendOTPServer_MOB response is sent back, which ties
                    // this check to the latest OTP sent.
                    requestParams.setRequestOtpTime(otpRequestTime);
                    // A depositType containing "RD" sends "CloseRDeposit". Any other value, or
                    // null, sends "CloseFixedDeposit".
                    requestParams.setRequestType(depositType!=null && depositType.contains("RD")?"CloseRDeposit":"CloseFixedDeposit");
                    apiTask = new ServerRequestTask(context, apiCallback, "https://bank-api.example/svc/verifyOTP_MOB", "verifyOTP_MOB", requestParams);
                    apiTask.execute();
                }
            } else {
                DialogHelper.showAlert(resultListener, themeHelper, themeColor, context, getString(R.string.err_otp_attemt), "OTP");
            }
        } else {
            DialogHelper.showAlert(resultListener, themeHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Handles every ServerRequestTask result in this fragment. It always closes the progress
     * dialog and re-enables confirm before anything else.
     */
    private final ApiResponseListener apiCallback = new ApiResponseListener() {
        @Override
        public void onError(String result) {
            DialogHelper.dismissProgress();
            confirmButton.setEnabled(true);
            // The server's error text is shown as it is, and dismissing the alert pops the
            // fragment.
            DialogHelper.showAlert(resultListener, themeHelper, themeColor, context, result, "ERROR");
        }

        @Override
        public void onResponse(String result, String apiCode) {
            DialogHelper.dismissProgress();
            confirmButton.setEnabled(true);
            // flowStep goes back to "first" on every response. Only the submit branch below then
            // moves it to "second".
            flowStep = "first";
            String substring = "";
            String[] error = result.split(" ", 2);
            // Only the start of the response is checked for an alert or error marker
            if (result.length() > 0) {
                // Any non-empty response that is not exactly 5 characters is cut to at most its
                // first 7. The marker is matched case-insensitively anywhere in those
                // first characters.
                if (result.length() == 5) {
                    substring = result.substring(0, 5);
                } else {
                    substring = result.substring(0, Math.min(7, result.length()));
                }
            }  else {
                substring = result;
            }
            // For example, "Alert: limit reached" is cut to "Alert: ", which matches. An empty
            // result stays empty, matches neither marker, and goes on to the apiCode branches.
            if (substring.toLowerCase().contains("ALERT".toLowerCase())) {
                Log.i("rest_error_msg", result);
                DialogHelper.showAlert(resultListener, themeHelper, themeColor, context, result, "ALERT");
            } else if (substring.toLowerCase().contains("ERROR".toLowerCase())) {
                DialogHelper.showAlert(resultListener, themeHelper, themeColor, context, result, "ERROR");
            }  else {
                // The apiCode passed to ServerRequestTask picks how a response that is not an
                // alert or error gets parsed.
                if (apiCode.equalsIgnoreCase("getUserIdentification")) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Only statusCode "1" counts as success. Any other code is shown as an
                        // ALERT together with the server message.
                        if (jsonObject.optString("statusCode").equalsIgnoreCase("1")) {
                            if(jsonObject.has("pancard")){
                                panNumber = jsonObject.optString("pancard");
                            }
                            // The PAN field is only filled when the PAN is not empty, so an empty
                            // or missing pancard leaves it as it was.
                            if (!panNumber.isEmpty()){
                                panField.setText(panNumber);
                            }

                            if(jsonObject.has("dob")){
                                dob = jsonObject.optString("dob");
                            }

                            if (dob != null && !dob.isEmpty()){
                                dobField.setText(dob);
                            }


                            if(jsonObject.has("formType")){
                                formType = jsonObject.optString("formType");
                            }
                            // A currentFinancialYear from the server replaces any spinner choice
                            // and hides the spinner row. A value "A-B" gives the start "A" and the
                            // end "B".
                            if(jsonObject.has("currentFinancialYear")){
                                financialYear = jsonObject.optString("currentFinancialYear");
                                taxYearText.setText(financialYear);
                                taxYearLayout.setVisibility(View.GONE);
                                String start[] = financialYear.split("-");
                                financialYearStart = start[0];
                                financialYearEnd = start[1];
                            } else {
                                taxYearLayout.setVisibility(View.VISIBLE);
                            }
                            // The header changes to "Form " plus formType only when the server
                            // sent a form type.
                            if (!formType.isEmpty()) {
                                headerText.setText("Form "+ formType);
                            }





                        } else {
                            // A non-success identification status is shown as "code : message",
                            // and the alert's result then pops the fragment.
                            DialogHelper.showAlert(resultListener, themeHelper, themeColor, context, jsonObject.optString("statusCode") + " : " + jsonObject.optString("message"), "ALERT");
                        }
                    } catch (JSONException e) {
                        DialogHelper.showAlert(resultListener, themeHelper, themeColor, context, getString(R.string.somethingwrongdata), "ERROR");
                    }

                } else if (apiCode.equalsIgnoreCase("submitForm15GH_Mob")) {

                    try {
                        // The raw submit response is shown as a SUCCESS dialog. resultListener's
                        // SUCCESS branch pops the fragment and opens HomeMainActivity.
                        DialogHelper.showAlert(resultListener, themeHelper, themeColor, context, result, "SUCCESS");
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                    // This is the only place flowStep becomes "second", which makes handleBack
                    // return to the form instead of leaving.
                    flowStep = "second";
                } else if (apiCode.equalsIgnoreCase("sendOTPServer_MOB")) {

                    try {
                        JSONObject responceData = new JSONObject(result);
                        JSONObject responseObject = responceData.getJSONObject("mobUserOTP");

                        // The OTP panel opens only when the response's bankCustomerNumber matches
                        // the decrypted customerNumber, ignoring case. Otherwise a LOGOUT alert is
                        // shown.
                        if (customerNumber.equalsIgnoreCase(responseObject.optString("bankCustomerNumber"))) {
                            otpRequestTime = responseObject.optString("requestOTPTime");
                            // The form is hidden and the OTP panel shown. The timer restarts and
                            // the OTP field is cleared, so a resend never keeps an old code.
                            formLayout.setVisibility(View.GONE);
                            otpRegisterLayout.setVisibility(View.VISIBLE);
                            startOtpTimer();
                            otpField.setText("");

                        } else {
                            DialogHelper.showAlert(resultListener, themeHelper, themeColor, context, getString(R.string.somethingwrongdata), "LOGOUT");
                        }

                    } catch (Exception e) {
                        DialogHelper.showAlert(resultListener, themeHelper, themeColor, context, getString(R.string.somethingwrongdata), "ERROR");
                    }
                } else if (apiCode.equalsIgnoreCase("verifyOTP_MOB")) {

                    try {
                        JSONObject responceData = new JSONObject(result);
                        // getBoolean throws when OtpSuccess is missing or not a boolean. The catch
                        // then shows the generic error alert.
                        boolean otpStatus = responceData.getBoolean("OtpSuccess");

                        if (otpStatus) {
                            themeHelper.hideKeyboard(context);
                            submitForm();
                        } else {
                            // Only a reply with OtpSuccess false counts toward the limit of 3
                            // attempts. Network or parsing failures do not.
                            otpAttempts++;
                            DialogHelper.showAlert(resultListener, themeHelper, themeColor, context, getString(R.string.err_msg_sameotp), "ERROR");
                        }
                    } catch (JSONException e) {
                        DialogHelper.showAlert(resultListener, themeHelper, themeColor, context, getString(R.string.somethingwrongdata), "ERROR");
                        String x = e.getMessage();

                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // The timer is cancelled so that its onTick and onFinish callbacks cannot touch views
        // after the fragment is gone.
        if (otpTimer != null) {
            otpTimer.cancel();
        }

        DialogHelper.dismissProgress();
        DialogHelper.dismissAccountDialog();
        // This removes the receiver that onCreateView registered, before the fragment is
        // destroyed.
        getActivity().unregisterReceiver(connectivityReceiver);
        super.onDestroy();
    }
}
