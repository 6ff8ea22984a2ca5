/*
 * Drives a three-step ATM card block screen. The user picks a savings account and confirms, and
 * the server returns that customer's cards for a spinner. The user then submits and receives an
 * OTP, and a verified OTP triggers the block request. Every request goes through ServerRequestTask
 * with apiListener as its one callback, which routes on the request-type string and swaps which of
 * the three layouts is visible. State shared across steps lives in fields: decrypted customer
 * values, spinner selections, the OTP request time and the attempt count. Result dialogs report
 * back through hotlistCallback, which closes the screen for every status except INTERNET.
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
import android.text.InputFilter;
import android.text.InputType;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.altetix.cscb.cscb.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Also acts as its own click listener: onClick dispatches on the id of each button and icon wired
 * up in onCreateView.
 */
public class AtmCardBlockFragment extends Fragment implements View.OnClickListener {

    private Button confirmButton;
    private Button submitButton;
    private NetworkChecker networkChecker;
    /**
     * Set in onAttach before onCreateView runs, because the preference reads, the receiver
     * registration and every request use it.
     */
    private Context context;
    /**
     * Holds "first" or "second". fetchHotlistDetails sets "second", so back from the card step
     * returns to the account layout. sendOtpToServer resets it to "first", so back from the OTP
     * step pops the fragment.
     */
    private String hotlistStage;
    private UiHelper appHelper;
    /**
     * Read from preferences and passed to Color.parseColor for the header, status bar and resend
     * text, so it must be a colour string that method accepts.
     */
    private String themeColor;

    // Layout components
    private RelativeLayout atmCardLayout;
    private RelativeLayout hotlistLayout;
    private LinearLayout otpRegisterLayout;
    private LinearLayout resendOtpLayout;
    private ImageView eyeHideIcon;
    private ImageView eyeShowIcon;
    private Spinner cardSpinner;
    private TextView cifText;
    private TextView debitAccountText;

    // Data and API
    private ServerRequestTask currentRequest;
    private SpinnerAdapter cardAdapter;
    private SpinnerAdapter accountAdapter;
    private int selectedIndex = -1;
    private String sessionUserId;
    private String customerNumber;
    private String bankCustomerNumber;
    private String selectedAccount;
    private String branchName;
    /**
     * Filled only by the card spinner listener once a card list has arrived. submitCardBlock sends
     * both values, so they stay null if no card was ever selected.
     */
    private String selectedCardNumber;
    private String selectedCardId;
    private String blockReason;
    private String maskedCardNumber;
    /**
     * Set from a plain OTP reply or a sendOTP_New_MOB reply, and replaced by "1" when the resend
     * timer finishes. The verify request sends the typed enteredOtp, not this value.
     */
    private String userOtp;
    /**
     * Stored from the sendOTPServer_MOB reply and passed back in verifyOTP_MOB, so verifying
     * before any OTP reply passes null to the request parameters.
     */
    private String otpRequestTime;
    private String enteredOtp;

    // OTP verification fields
    private EditText otpEditText;
    private Button otpRegisterButton;
    TextView timerText;
    TextView otpDescriptionText;
    /**
     * Counts verifications the server rejected. verifyOtp stops sending once this reaches 3.
     */
    private int otpAttempts = 0;

    // Timer
    CountDownTimer resendTimer = null;

    // Network receiver
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        // Runs on each connectivity broadcast and reacts only to a lost connection. It shows an
        // INTERNET-status dialog, which hotlistCallback leaves in place instead of popping the
        // fragment.
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

            if (!isConnected) {
                DialogHelper.showResponseWithBankError(hotlistCallback, appHelper, themeColor,
                        AtmCardBlockFragment.this.context, getString(R.string.netconnect), "INTERNET");
            }
        }
    };

    /**
     * Receives the status string of a result dialog. Any status other than INTERNET, compared
     * case-insensitively, pops this fragment, so SUCCESS, FAIL, ERROR, ALERT, OTP and LOGOUT
     * dialogs all end the flow.
     */
    private final StringCallback hotlistCallback = new StringCallback() {
        @Override
        public void accept(String status) {
            if (!status.equalsIgnoreCase("INTERNET")) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    };

    // API Response Listener
    ApiResponseListener apiListener = new ApiResponseListener() {
        // Re-enables both action buttons first so a later request is possible, then classifies the
        // reply by a short prefix. Plain-text replies whose prefix contains SUCCESS, ALERT, ERROR
        // or OTP are handled directly, and everything else is parsed as JSON according to
        // requestType.
        @Override
        public void onSuccess(String response, String requestType) {
            String[] parts = response.split(" ", 2);
            DialogHelper.dismissProgressDialog();
            confirmButton.setEnabled(true);
            otpRegisterButton.setEnabled(true);

            String statusCode = "";
            // The prefix is the first 7 characters, or the whole reply if it is shorter. For
            // example, "SUCCESS: Card blocked" gives "SUCCESS". An empty reply leaves the prefix
            // empty and falls through to JSON parsing, which throws and is reported by the outer
            // catch.
            int responseLength = response.length();
            if (responseLength > 0) {
                if (response.length() == 5) {
                    statusCode = response.substring(0, 5);
                } else {
                    statusCode = response.substring(0, Math.min(7, response.length()));
                }
            }

            if (statusCode.toLowerCase().contains("SUCCESS".toLowerCase())) {
                DialogHelper.showResponseWithBankError(hotlistCallback, appHelper, themeColor, context,
                        response, "SUCCESS");
            } else if (statusCode.toLowerCase().contains("ALERT".toLowerCase())) {
                // For "ALERT: Card already blocked", parts[1] is "Card already blocked"; colons
                // are removed from whatever text is shown.
                DialogHelper.showResponseWithBankError(hotlistCallback, appHelper, themeColor, context,
                        (parts.length > 1 ? parts[1] : response).replace(":", ""), "ALERT");
            } else if (statusCode.toLowerCase().contains("ERROR".toLowerCase())) {
                DialogHelper.showResponseWithBankError(hotlistCallback, appHelper, themeColor, context,
                        response, "ERROR");
            } else if (statusCode.toLowerCase().contains("OTP".toLowerCase()) && !response.trim().startsWith("{")) {
                // Handle OTP response
                userOtp = response.split(":")[1].trim();
                // The startsWith check keeps JSON replies out of this branch. A reply beginning
                // {"OtpSuccess" has the prefix {"OtpSu, which contains otp case-insensitively. A
                // plain reply such as "OTP:123456" instead stores 123456 and switches to the OTP
                // layout.
                hotlistLayout.setVisibility(View.GONE);
                otpRegisterLayout.setVisibility(View.VISIBLE);
                startResendTimer();
                otpEditText.setText("");
            } else {
                // Each request type parses its own JSON shape, and any parse failure or missing
                // key lands in the outer catch. An unrecognised requestType does nothing beyond
                // the button re-enabling above.
                try {
                    if (requestType.equalsIgnoreCase("getCardHotlistDetails_MOB")) {
                        JSONObject jsonResponse = new JSONObject(response);
                        ArrayList<ItemRecord> cardList = new ArrayList<ItemRecord>();

                        // "000" is the only response code that moves to the card step. The account
                        // and CIF shown there come from the fields, not from the reply.
                        if (jsonResponse.getString("responseCode").equalsIgnoreCase("000")) {
                            atmCardLayout.setVisibility(View.GONE);
                            hotlistLayout.setVisibility(View.VISIBLE);
                            debitAccountText.setText(selectedAccount);
                            cifText.setText(bankCustomerNumber);

                            JSONArray allCardNumbers = jsonResponse.getJSONArray("allCardNumber");
                            // getJSONArray throws when the key is missing, so a missing list is
                            // reported by the catch. An empty list still shows the card step, but
                            // with an empty spinner.
                            if (allCardNumbers != null && allCardNumbers.length() > 0) {
                                for (int i = 0; i < allCardNumbers.length(); i++) {
                                    ItemRecord item = new ItemRecord();
                                    JSONObject cardObject = allCardNumbers.getJSONObject(i);
                                    String cardNumber = cardObject.getString("cardNumber");
                                    item.setCardId(cardObject.getString("cardId"));
                                    item.setCardNumber(cardNumber);
                                    cardList.add(item);
                                }
                            }

                            // Setting the adapter lets the spinner report its initial selection to
                            // the listener in onCreateView, which is what fills selectedCardNumber
                            // and selectedCardId.
                            cardAdapter = new BankSpinnerAdapter(context, R.id.txt, cardList, "otherbank");
                            cardSpinner.setAdapter(cardAdapter);
                        } else {
                            DialogHelper.showResponseWithBankError(hotlistCallback, appHelper, themeColor, context,
                                    jsonResponse.getString("responseMessage"), "FAIL");
                        }
                    } else if (requestType.equalsIgnoreCase("cardHotlist_MOB")) {
                        // This reply nests its result under cardHotList. "000" shows the server
                        // message as SUCCESS and any other code shows it as FAIL; both statuses
                        // close the screen through hotlistCallback.
                        JSONObject jsonResponse = new JSONObject(response).getJSONObject("cardHotList");
                        ArrayList<ItemRecord> cardList = new ArrayList<ItemRecord>();

                        if (jsonResponse.getString("responseCode").equalsIgnoreCase("000")) {
                            DialogHelper.showResponseWithBankError(hotlistCallback, appHelper, themeColor, context,
                                    jsonResponse.getString("responseMessage"), "SUCCESS");
                        } else {
                            DialogHelper.showResponseWithBankError(hotlistCallback, appHelper, themeColor, context,
                                    jsonResponse.getString("responseMessage"), "FAIL");
                        }
                    } else if (requestType.equalsIgnoreCase("sendOTP_New_MOB")) {
                        JSONObject cardHotlist = new JSONObject(response);
                        JSONObject otpObject = cardHotlist.getJSONObject("mobUserOTP");
                        // The reply is accepted only when it names the same customer number as the
                        // decrypted one; a mismatch shows a LOGOUT-status dialog. If decryption
                        // left bankCustomerNumber null, this call throws and is reported as a
                        // malformed reply.
                        if (bankCustomerNumber.equalsIgnoreCase(otpObject.optString("bankCustomerNumber"))) {
                            userOtp = otpObject.optString("userOtp");
                            hotlistLayout.setVisibility(View.GONE);
                            otpRegisterLayout.setVisibility(View.VISIBLE);
                            startResendTimer();
                            otpEditText.setText("");
                        } else {
                            DialogHelper.showResponseWithBankError(hotlistCallback, appHelper, themeColor, context,
                                    getString(R.string.somethingwrongdata), "LOGOUT");
                        }
                    } else if (requestType.equalsIgnoreCase("sendOTPServer_MOB")) {
                        JSONObject cardHotlist = new JSONObject(response);
                        JSONObject otpObject = cardHotlist.getJSONObject("mobUserOTP");
                        if (bankCustomerNumber.equalsIgnoreCase(otpObject.optString("bankCustomerNumber"))) {
                            // The request time returned here is kept for verifyOtp to send back;
                            // it is separate from the timestamp id that sendOtpToServer sent.
                            otpRequestTime = otpObject.optString("requestOTPTime");
                            hotlistLayout.setVisibility(View.GONE);
                            otpRegisterLayout.setVisibility(View.VISIBLE);
                            startResendTimer();
                            otpEditText.setText("");
                        } else {
                            DialogHelper.showResponseWithBankError(hotlistCallback, appHelper, themeColor, context,
                                    getString(R.string.somethingwrongdata), "LOGOUT");
                        }
                    } else if (requestType.equalsIgnoreCase("verifyOTP_MOB")) {
                        // The inner catch reports a bad reply with the same message and status as
                        // the outer one, so the user sees one ERROR dialog either way.
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            // A true OtpSuccess goes straight to the block request. False adds one
                            // attempt toward the limit of 3 checked in verifyOtp. A missing key
                            // throws and is caught below.
                            if (jsonResponse.getBoolean("OtpSuccess")) {
                                otpEditText.setText("");
                                submitCardBlock();
                            } else {
                                otpAttempts++;
                                DialogHelper.showResponseWithBankError(hotlistCallback, appHelper, themeColor, context,
                                        getString(R.string.err_msg_sameotp), "ERROR");
                            }
                        } catch (Exception e) {
                            String errorMsg = e.getMessage();
                            DialogHelper.showResponseWithBankError(hotlistCallback, appHelper, themeColor, context,
                                    getString(R.string.somethingwrongdata), "ERROR");
                        }
                    }
                } catch (Exception e) {
                    // Malformed responses are reported
                    DialogHelper.showResponseWithBankError(hotlistCallback, appHelper, themeColor, context,
                            getString(R.string.somethingwrongdata), "ERROR");
                }
            }
        }

        @Override
        public void onFailure(String errorMessage) {
            DialogHelper.dismissProgressDialog();
            DialogHelper.showResponseWithBankError(hotlistCallback, appHelper, themeColor, context,
                    errorMessage, "ERROR");
        }
    };

    @Override
    public void onAttach(@NonNull Context context) {
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_atmcardblock, container, false);
        networkChecker = new NetworkChecker();
        appHelper = new UiHelper();
        // The screen starts at the account step, so back from here pops the fragment.
        hotlistStage = "first";

        // Load preferences and theme color
        AppPreferences.initialize(context);
        themeColor = AppPreferences.getHeaderlight(context);

        // Decrypt stored values
        CryptoHelper cryptoHelper = new CryptoHelper();
        // Each stored preference is decrypted with the same key, derived from the Android id and a
        // hash of the device key. A failure skips the remaining decryptions, which leaves those
        // later fields null, and shows an error dialog.
        try {
            sessionUserId = cryptoHelper.decrypt(AppPreferences.getBankId(context),
                    CryptoHelper.generateKey(AppPreferences.getAndroidid(context),
                            UiHelper.hashValue(UiHelper.getDeviceKey(context))));

            customerNumber = cryptoHelper.decrypt(AppPreferences.getMobileimei(context),
                    CryptoHelper.generateKey(AppPreferences.getAndroidid(context),
                            UiHelper.hashValue(UiHelper.getDeviceKey(context))));

            bankCustomerNumber = cryptoHelper.decrypt(AppPreferences.getCifnumber(context),
                    CryptoHelper.generateKey(AppPreferences.getAndroidid(context),
                            UiHelper.hashValue(UiHelper.getDeviceKey(context))));

            branchName = cryptoHelper.decrypt(AppPreferences.getBranchName(context),
                    CryptoHelper.generateKey(AppPreferences.getAndroidid(context),
                            UiHelper.hashValue(UiHelper.getDeviceKey(context))));

            maskedCardNumber = cryptoHelper.decrypt(AppPreferences.getMobileno(context),
                    CryptoHelper.generateKey(AppPreferences.getAndroidid(context),
                            UiHelper.hashValue(UiHelper.getDeviceKey(context))));

        } catch (Exception e) {
            // Values stay unset if decryption fails
            DialogHelper.showResponseWithBankError(hotlistCallback, appHelper, themeColor, context,
                    getString(R.string.somethingwrongdata), "ERROR");
        }

        // Register network receiver
        IntentFilter networkFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Paired with the unregister call in onDestroy rather than onDestroyView.
        context.registerReceiver(networkReceiver, networkFilter);

        // Initialize UI components
        confirmButton = view.findViewById(R.id.btn_confirm);
        RelativeLayout homeButton = view.findViewById(R.id.img_home);
        RelativeLayout headerLayout = view.findViewById(R.id.rlay_header);
        TextView headerText = view.findViewById(R.id.text_header);
        RelativeLayout backButton = view.findViewById(R.id.img_back);
        atmCardLayout = view.findViewById(R.id.rlay_atmcard);
        hotlistLayout = view.findViewById(R.id.rlay_getcardhotlist);
        submitButton = view.findViewById(R.id.btn_submit);
        cardSpinner = view.findViewById(R.id.spinner_cardlist_display);
        cifText = view.findViewById(R.id.text_cifno_display);
        debitAccountText = view.findViewById(R.id.text_debit_acc_num_display);
        resendOtpLayout = view.findViewById(R.id.llay_resend_otp);
        TextView resendOtpText = view.findViewById(R.id.text_resendotp);
        otpDescriptionText = view.findViewById(R.id.text_otp_descrption);
        otpRegisterLayout = view.findViewById(R.id.llay_otpregister);
        otpRegisterButton = view.findViewById(R.id.btn_otp_register);
        Button otpCancelButton = view.findViewById(R.id.btn_otpcancel);
        otpEditText = view.findViewById(R.id.edit_otp);
        Spinner accountSpinner = view.findViewById(R.id.spin_acc_number);
        timerText = view.findViewById(R.id.timer);
        eyeShowIcon = view.findViewById(R.id.otp_eyeshow);
        eyeHideIcon = view.findViewById(R.id.otp_eyehide);

        eyeShowIcon.setOnClickListener(this);
        eyeHideIcon.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        headerText.setText(getString(R.string.atmcardblock));
        otpRegisterButton.setOnClickListener(this);
        otpCancelButton.setOnClickListener(this);
        resendOtpText.setOnClickListener(this);

        // Applies the theme colour to all three action buttons, the resend link, the status bar
        // and the header.
        appHelper.applyButtonTheme(confirmButton, themeColor);
        appHelper.applyButtonTheme(submitButton, themeColor);
        appHelper.applyButtonTheme(otpRegisterButton, themeColor);
        resendOtpText.setTextColor(Color.parseColor(themeColor));
        appHelper.applyStatusBarColor(context, themeColor);
        headerLayout.setBackgroundColor(Color.parseColor(themeColor));

        cardSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // cardAdapter is null until a card list arrives, so this listener depends on the
                // spinner having no adapter and no selection before then.
                ItemRecord item = (ItemRecord) cardAdapter.getItem(i);
                selectedCardNumber = item.getCardNumber();
                selectedCardId = item.getCardId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Load account data
        Gson jsonParser = new Gson();
        // The account list is stored encrypted with the same derived key. An empty result or a
        // failure only shows a toast, which leaves the account spinner empty and selectedAccount
        // null for later requests.
        String accountListJson = AppPreferences.getSavingAccountListJson(context);

        try {
            String decryptedJson = cryptoHelper.decrypt(accountListJson,
                    CryptoHelper.generateKey(AppPreferences.getAndroidid(context),
                            UiHelper.hashValue(UiHelper.getDeviceKey(context))));

            if (decryptedJson != null && !decryptedJson.isEmpty()) {
                List<ItemRecord> itemRecords = jsonParser.fromJson(decryptedJson,
                        new TypeToken<List<ItemRecord>>() {
                        }.getType());
                // The cast relies on Gson building an ArrayList for a List target type.
                accountAdapter = new AccountSpinnerAdapter(context, R.id.txt,
                        (ArrayList<ItemRecord>) itemRecords, "ATMCARD");
                accountSpinner.setAdapter(accountAdapter);
            } else {
                Toast.makeText(context, getString(R.string.somethingwrongdata), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // The account list stays empty on failure
            Toast.makeText(context, getString(R.string.somethingwrongdata), Toast.LENGTH_SHORT).show();
        }

        // Apply OTP filter
        otpEditText.setFilters(new InputFilter[]{InputFilters.otpFilter()});
        // Must run after the decryption block and after otpDescriptionText is found, since it
        // reads both.
        showMaskedOtp();

        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ItemRecord record = (ItemRecord) accountAdapter.getItem(position);
                // This sort key is what fetchHotlistDetails and submitCardBlock send as the
                // account number.
                selectedAccount = record.getSortKey();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return view;
    }

    /**
     * Cancels any countdown and resets helper state before deciding. From the card or OTP layout
     * while the stage is "second", it restores the account layout; otherwise it pops the fragment.
     */
    private void handleBack() {
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        appHelper.resetState(context);

        if (hotlistStage.equalsIgnoreCase("second")) {
            hotlistStage = "first";
            confirmButton.setEnabled(true);
            atmCardLayout.setVisibility(View.VISIBLE);
            otpRegisterLayout.setVisibility(View.GONE);
            hotlistLayout.setVisibility(View.GONE);
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    private void startResendTimer() {
        // Runs only when the timer preference is YES; otherwise the OTP layout shows without a
        // countdown. The validity value is used as milliseconds, and a non-numeric preference
        // throws NumberFormatException.
        if (AppPreferences.getOtpTimerBank(context).equalsIgnoreCase("YES")) {
            int otpValidity = Integer.parseInt(AppPreferences.getOtptimerValidity(context));
            otpEditText.setError(null);

            // Cancelling the earlier timer stops a resend from leaving two countdowns writing to
            // timerText.
            if (resendTimer != null) {
                resendTimer.cancel();
            }

            timerText.setVisibility(View.VISIBLE);
            resendTimer = new CountDownTimer(otpValidity, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Shows minutes and seconds within the hour. For 125000 ms, minutes are 2 - 0
                    // = 2 and seconds are 125 - 120 = 5, giving "02:05".
                    timerText.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                }

                @Override
                public void onFinish() {
                    userOtp = "1";
                    timerText.setVisibility(View.GONE);
                }
            }.start();
        }
    }

    private void showMaskedOtp() {
        // Null means decryption failed or never set the value, so the description keeps its layout
        // text.
        if (maskedCardNumber == null) {
            return;
        }
        // Keeps the first 2 characters and everything from the ninth on, so "9876543210" shows as
        // "98xxxxxx10". A value shorter than 8 characters makes substring throw.
        String maskedNumber = maskedCardNumber.substring(0, 2) + "xxxxxx" + maskedCardNumber.substring(8);
        otpDescriptionText.setText(getString(R.string.full_otp, maskedNumber));
    }

    @Override
    public void onClick(View v) {
        // Back steps through stages via handleBack. The OTP cancel button always pops the
        // fragment, and home finishes the whole activity.
        switch (v.getId()) {
            case R.id.img_back:
                handleBack();
                break;

            case R.id.btn_confirm:
                fetchHotlistDetails();
                break;

            case R.id.btn_submit:
                sendOtpToServer();
                break;

            case R.id.img_home:
                getActivity().finish();
                break;

            case R.id.btn_otpcancel:
                getActivity().getSupportFragmentManager().popBackStack();
                break;

            case R.id.btn_otp_register:
                verifyOtp();
                break;

            case R.id.otp_eyehide:
                eyeHideIcon.setVisibility(View.GONE);
                eyeShowIcon.setVisibility(View.VISIBLE);
                // Showing the digits uses the visible-password variation while keeping the number
                // class; the eye-show branch below restores the masked variation.
                otpEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;

            case R.id.otp_eyeshow:
                eyeHideIcon.setVisibility(View.VISIBLE);
                eyeShowIcon.setVisibility(View.GONE);
                otpEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;

            case R.id.text_resendotp:
                // Hides the resend link before asking the server for a new OTP; nothing in this
                // fragment shows it again.
                resendOtpLayout.setVisibility(View.GONE);
                sendOtpToServer();
                break;
        }
    }

    private void submitCardBlock() {
        // Reached only after a successful verifyOTP_MOB reply. A checkConnection result of 0 is
        // the only one that sends; any other value shows the INTERNET dialog, as in the other
        // request methods.
        if (networkChecker.checkConnection(context) == 0) {
            appHelper.resetState(context);
            DialogHelper.showProgressDialog(context);
            blockReason = "ATMBLOCK";

            RequestParams requestParams = new RequestParams();
            requestParams.setAccountNumber(selectedAccount);
            requestParams.setBankCustomerNumber(bankCustomerNumber);
            requestParams.setBlockReason(blockReason);
            requestParams.setCardNumber(selectedCardNumber);
            requestParams.setCardId(selectedCardId);

            // The reply arrives in apiListener under "cardHotlist_MOB", whose result dialog closes
            // the screen whatever the outcome.
            currentRequest = new ServerRequestTask(context, apiListener, "https://mbank.example/api/cardHotlist_MOB", "cardHotlist_MOB", requestParams);
            currentRequest.execute();
        } else {
            DialogHelper.showResponseWithBankError(hotlistCallback, appHelper, themeColor, context,
                    getString(R.string.netconnect), "INTERNET");
        }
    }

    private void fetchHotlistDetails() {
        if (networkChecker.checkConnection(context) == 0) {
            // Sets the stage before the reply arrives, so back from the card step returns to the
            // account layout. confirmButton stays disabled until a success reply re-enables it.
            hotlistStage = "second";
            DialogHelper.showProgressDialog(context);
            blockReason = "ATMBLOCK";
            confirmButton.setEnabled(false);

            RequestParams requestParams = new RequestParams();
            requestParams.setAccountNumber(selectedAccount);
            requestParams.setBankCustomerNumber(bankCustomerNumber);
            requestParams.setBlockReason(blockReason);

            currentRequest = new ServerRequestTask(context, apiListener, "https://mbank.example/api/getCardHotlistDetails_MOB",
                    "getCardHotlistDetails_MOB", requestParams);
            currentRequest.execute();
        } else {
            DialogHelper.showResponseWithBankError(hotlistCallback, appHelper, themeColor, context,
                    getString(R.string.netconnect), "INTERNET");
        }
    }

    private void sendOtpToServer() {
        if (networkChecker.checkConnection(context) == 0) {
            confirmButton.setEnabled(false);
            appHelper.resetState(context);
            // Resetting to "first" means back from the OTP layout leaves the screen instead of
            // returning to the account step.
            hotlistStage = "first";

            RequestParams requestParams = new RequestParams();
            requestParams.setMobileNumber(maskedCardNumber);
            requestParams.setBankCustomerNumber(bankCustomerNumber);
            DialogHelper.showProgressDialog(context);
            requestParams.setImeiNumber(customerNumber); // customerNumber holds the device id (getMobileimei); the CIF is bankCustomerNumber
            // A fresh timestamp id is sent each time, including on resend. The requestOTPTime that
            // comes back in the reply is what verifyOtp later sends.
            requestParams.setRequestOtpTime(DateUtil.uniqueTimestampId());
            requestParams.setOtpType("CARDBLOCK");

            currentRequest = new ServerRequestTask(context, apiListener, "https://mbank.example/api/sendOTPServer_MOB",
                    "sendOTPServer_MOB", requestParams);
            currentRequest.execute();
        } else {
            DialogHelper.showResponseWithBankError(hotlistCallback, appHelper, themeColor, context,
                    getString(R.string.netconnect), "INTERNET");
        }
    }

    private void verifyOtp() {
        if (networkChecker.checkConnection(context) == 0) {
            // Checks run in order: connection, fewer than 3 rejected attempts, non-empty input,
            // then at least 6 characters. Input that fails the last two only gets a field error
            // and focus, with no request.
            if (otpAttempts < 3) {
                enteredOtp = otpEditText.getText().toString().trim();
                if (enteredOtp.isEmpty()) {
                    InputValidator.focusView(otpEditText, context);
                    otpEditText.setError(getString(R.string.err_msg_otp));
                } else if (enteredOtp.length() < 6) {
                    InputValidator.focusView(otpEditText, context);
                    otpEditText.setError(getString(R.string.err_msg_otpdigit));
                } else {
                    RequestParams requestParams = new RequestParams();
                    requestParams.setMobileNumber(maskedCardNumber);
                    requestParams.setBankCustomerNumber(bankCustomerNumber);
                    DialogHelper.showProgressDialog(context);
                    requestParams.setUserOtp(enteredOtp);
                    requestParams.setOtpType("CARDBLOCK");
                    requestParams.setImeiNumber(customerNumber); // customerNumber holds the device id (getMobileimei); the CIF is bankCustomerNumber
                    // Sends the request time from the sendOTPServer_MOB reply, so this step
                    // depends on that reply having arrived first.
                    requestParams.setRequestOtpTime(otpRequestTime);

                    currentRequest = new ServerRequestTask(context, apiListener, "https://mbank.example/api/verifyOTP_MOB",
                            "verifyOTP_MOB", requestParams);
                    currentRequest.execute();
                }
            } else {
                DialogHelper.showResponseWithBankError(hotlistCallback, appHelper, themeColor, context,
                        getString(R.string.err_otp_attemt), "OTP");
            }
        } else {
            DialogHelper.showResponseWithBankError(hotlistCallback, appHelper, themeColor, context,
                    getString(R.string.netconnect), "INTERNET");
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses the shared dialogs and cancels the timer so that no callback updates views
        // after destruction. It then unregisters the receiver registered in onCreateView.
        DialogHelper.dismissAlertDialog();
        DialogHelper.dismissProgressDialog();

        if (resendTimer != null) {
            resendTimer.cancel();
        }

        if (networkReceiver != null) {
            getActivity().unregisterReceiver(networkReceiver);
        }

        super.onDestroy();
    }
}
