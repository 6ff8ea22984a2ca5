/*
 * Runs an Android screen where a signed-in user blocks, unblocks or hotlists a debit card linked
 * to one of their saved accounts. Confirm fetches the account's cards, Submit asks the server to
 * send an OTP, the OTP button verifies it, and only a verified OTP leads to the final card
 * request. Every network call goes through ServerRequestTask with the single responseCallback,
 * which picks a branch by the response's leading status word or by the action name and switches
 * which of three layouts is visible. Shared fields such as selectedAccount, selectedCardNumber,
 * requestType, otpRequestTime and flowState carry state between these steps, so the steps must run
 * in that order.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.altetix.cscb.cscb.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import com.fasterxml.jackson.core.type.TypeReference;
import com.google.gson.Gson;

/**
 * Acts as the click listener for every button, icon and resend link wired in onCreateView, and
 * onClick dispatches on the view id.
 */
public class AtmCardFragment extends Fragment implements View.OnClickListener {
    private ServerRequestTask task;
    private String userId;
    /**
     * flowState is "first" on the account screen and "second" once card details have been
     * requested, and goBack reads it to choose between returning to the account screen and leaving
     * the fragment. otpRequestTime is replaced by the server's requestOTPTime and sent back with
     * the entered code.
     */
    private String enteredOtp, themeColor, requestId, userName, requestType, customerNumber, flowState, accountNumber, otp, otpRequestTime;
    private SpinnerAdapter cardAdapter, accountAdapter;
    /**
     * Counts OTPs rejected by verifyOTP_MOB; once it reaches 3, verifyOtp stops sending and shows
     * the attempts dialog instead. Nothing in this class resets it.
     */
    private int otpAttempts = 0;
    private TextView otpDescriptionText, cifNumberView, debitAccountNumberView;
    TextView timerText;
    ImageView eyeShowIcon, eyeHideIcon;
    private RelativeLayout atmCardLayout, cardHotlistLayout;
    private Spinner cardSpinner;
    private LinearLayout resendOtpLayout, otpRegisterLayout;
    private String selectedCardNumber, selectedAccount;
    private Button confirmButton, registerOtpButton, submitButton;
    private RadioButton blockRadio, unblockRadio, hotlistRadio;
    private EditText otpEditText;
    private UiHelper helper;
    private Context ctx;
    private NetworkChecker network;

    /**
     * Registered in onCreateView for connectivity-change broadcasts and unregistered in onDestroy;
     * it reacts only to a lost connection, by showing the no-internet dialog.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // A null active network counts as disconnected, the same as a network that exists but
            // is not connected.
            boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
            if (!isConnected) {
                DialogHelper.showResponseWithBankError(logoutCallback, helper, themeColor, ctx, getString(R.string.netconnect), "INTERNET");
            }
        }
    };

    /**
     * Given to every dialog shown here. When accept receives any code other than INTERNET it pops
     * this fragment off the back stack, so only the INTERNET code leaves the user where they are.
     */
    private final StringCallback logoutCallback = new StringCallback() {

        @Override
        public void accept(String responseCode) {
            if (!responseCode.equalsIgnoreCase("INTERNET"))
                getActivity().getSupportFragmentManager().popBackStack();
        }
    };
    /**
     * Holds the running OTP timer so that startCountdown, goBack and onDestroy can cancel it; it
     * stays null until the first OTP reply.
     */
    CountDownTimer countDownTimer = null;
    private int pChannelId = -1;

    /**
     * Receives the result of every request started here; the action strings checked below are the
     * names each request method passes to ServerRequestTask.
     */
    ApiResponseListener responseCallback = new ApiResponseListener() {
        @Override
        public void onError(String responseData) {
            // A failed request closes the progress dialog and shows the message as an ERROR dialog
            // with logoutCallback attached.
            DialogHelper.dismissProgressDialog();
            DialogHelper.showResponseWithBankError(logoutCallback, helper, themeColor, ctx, responseData, "ERROR");
        }

        @Override
        public void onResponse(String responseData, String action) {
            String status;
            String[] split = responseData.split(" ", 2);
            DialogHelper.dismissProgressDialog();
            // Both buttons are re-enabled before any parsing, so a reply that fails to parse still
            // leaves the screen usable; fetchCardDetails and requestOtpServer disable
            // confirmButton while a call is in flight.
            confirmButton.setEnabled(true);
            registerOtpButton.setEnabled(true);
            // The status keyword sits at the start of the response
            if (responseData.length() > 0) {
                // Worked example: "ALERT" (5 chars) gives status "ALERT"; "SUCCESS: Card blocked"
                // gives its first 7 chars "SUCCESS"; "OTP: 482913" gives "OTP: 48"; a JSON body
                // starting {"responseCode" gives {"respo, which matches no keyword and falls
                // through to the action-name branches.
                if (responseData.length() == 5) {
                    status = responseData.substring(0, 5);

                } else {

                    status = responseData.substring(0, Math.min(7, responseData.length()));
                }
            } else {
                // An empty response keeps an empty status, matches no keyword and goes on to the
                // action-name branches.
                status = responseData;
            }
            if (status.toLowerCase().contains("SUCCESS".toLowerCase())) {

                DialogHelper.showResponseWithBankError(logoutCallback, helper, themeColor, ctx, responseData, "SUCCESS");
            } else if (status.toLowerCase().contains("ALERT".toLowerCase())) {
                // For alerts, only the text after the first space is shown, with colons removed:
                // "ALERT: Card already blocked" shows "Card already blocked". With no space, the
                // whole response is used.
                DialogHelper.showResponseWithBankError(logoutCallback, helper, themeColor, ctx, (split.length > 1 ? split[1] : responseData).replace(":", ""), "ALERT");
            } else if (status.toLowerCase().contains("ERROR".toLowerCase())) {
                DialogHelper.showResponseWithBankError(logoutCallback, helper, themeColor, ctx, responseData, "ERROR");
            } else {

                // Plain-text OTP reply: the part between the first and second colon, trimmed,
                // becomes otp, so "OTP: 482913" yields "482913". The card form is then swapped for
                // the OTP form and the timer restarts.
                if (status.toLowerCase().startsWith("OTP".toLowerCase())) {
                    String[] sStatus =  responseData.split(":");
                    otp = sStatus[1].trim();
                    cardHotlistLayout.setVisibility(View.GONE);
                    otpRegisterLayout.setVisibility(View.VISIBLE);
                    startCountdown();
                    otpEditText.setText("");
                } else {
                    String dialogType;
                    // Card-list reply to fetchCardDetails. responseCode "00" switches to the card
                    // form and fills it with the chosen account, the customer number and one
                    // spinner entry per allCardNumber element.
                    if (action.equalsIgnoreCase("getCardHotlistDetails_MOB")) {
                        try {
                            ArrayList<ItemRecord> cardList = new ArrayList<>();
                            JSONObject cardDetailsResponse = new JSONObject(responseData);
                            if (cardDetailsResponse.getString("responseCode").equalsIgnoreCase("00")) {
                                 atmCardLayout.setVisibility(View.GONE);
                                 cardHotlistLayout.setVisibility(View.VISIBLE);
                                debitAccountNumberView.setText(selectedAccount);
                                cifNumberView.setText(customerNumber);
                                JSONArray cardArray = cardDetailsResponse.getJSONArray("allCardNumber");
                                if (cardArray != null && cardArray.length() > 0) {
                                    for (int i = 0; i < cardArray.length(); i++) {
                                        ItemRecord displayItem = new ItemRecord();
                                        JSONObject cardNum = cardArray.getJSONObject(i);
                                        String cardNumberValue = cardNum.getString("cardNumber");
                                        String cardstatus = cardNum.getString("cardStatus");
                                        displayItem.setCardStatus(cardstatus);
                                        displayItem.setCardNumber(cardNumberValue);
                                        cardList.add(displayItem);
                                    }
                                }
                                // A new adapter replaces the earlier list on each fetch. The card
                                // spinner listener reads items through cardAdapter, so this field
                                // and the spinner's adapter must stay the same object.
                                cardAdapter = new BankSpinnerAdapter(ctx, R.id.txt, cardList, "syndicatebank");
                                cardSpinner.setAdapter(cardAdapter);

                            } else {
                                dialogType = "FAIL";
                                // Any other code shows the server's responseMessage as a FAIL
                                // dialog and leaves the layouts unchanged, although flowState is
                                // already "second".
                                DialogHelper.showResponseWithBankError(logoutCallback, helper, themeColor, ctx, cardDetailsResponse.getString("responseMessage"), dialogType);
                            }
                        } catch (Exception ignore) {
                        }
                    } else {

                        // Final reply to requestHotlist. The outcome is nested under cardHotList:
                        // "00" gives a SUCCESS dialog and any other code gives FAIL, and both show
                        // the server's responseMessage.
                        if (action.equalsIgnoreCase("getSyncardHotlist_MOB")) {
                            try {
                                JSONObject hotlistResponse = new JSONObject(responseData);
                                JSONObject respObject = hotlistResponse.getJSONObject("cardHotList");
                                ArrayList<ItemRecord> cardList = new ArrayList<>();
                                if (respObject.getString("responseCode").equalsIgnoreCase("00")) {
                                    dialogType = "SUCCESS";
                                    DialogHelper.showResponseWithBankError(logoutCallback, helper, themeColor, ctx, respObject.getString("responseMessage"), dialogType);
                                } else {
                                    dialogType = "FAIL";
                                    DialogHelper.showResponseWithBankError(logoutCallback, helper, themeColor, ctx, respObject.getString("responseMessage"), dialogType);
                                }
                            } catch (Exception ignore) {
                            }
                        } else if (action.equalsIgnoreCase("sendOTP_New_MOB") ) {
                            // The OTP record is accepted only when its bankCustomerNumber matches
                            // this user's customerNumber, ignoring case. A match stores userOtp
                            // and opens the OTP form; a mismatch shows a LOGOUT dialog.
                            try {
                                JSONObject json = new JSONObject(responseData);
                                JSONObject resObj = json.getJSONObject("mobUserOTP");
                                if (customerNumber.equalsIgnoreCase(resObj.optString("bankCustomerNumber"))) {
                                    otp = resObj.optString("userOtp");
                                    cardHotlistLayout.setVisibility(View.GONE);
                                    otpRegisterLayout.setVisibility(View.VISIBLE);
                                    startCountdown();
                                    otpEditText.setText("");
                                } else {
                                    status = "LOGOUT";
                                    DialogHelper.showResponseWithBankError(logoutCallback, helper, themeColor, ctx, getString(R.string.somethingwrongdata), status);
                                }
                            } catch (Exception e) {

                            }
                        } else if (action.equalsIgnoreCase("sendOTPServer_MOB")) {
                            // Reply to requestOtpServer, with the same customer check. Here the
                            // server's requestOTPTime goes into otpRequestTime, which verifyOtp
                            // later sends back with the entered code.
                            try {
                                JSONObject json = new JSONObject(responseData);
                                JSONObject resObject = json.getJSONObject("mobUserOTP");
                                if (customerNumber.equalsIgnoreCase(resObject.optString("bankCustomerNumber"))) {
                                    otpRequestTime = resObject.optString("requestOTPTime");
                                    cardHotlistLayout.setVisibility(View.GONE);
                                    otpRegisterLayout.setVisibility(View.VISIBLE);
                                    startCountdown();
                                    otpEditText.setText("");
                                } else {
                                    status = "LOGOUT";
                                    DialogHelper.showResponseWithBankError(logoutCallback, helper, themeColor, ctx, getString(R.string.somethingwrongdata), status);
                                }
                            } catch (Exception ignore) {
                            }
                        } else if (action.equalsIgnoreCase("verifyOTP_MOB")) {
                            try {
                                JSONObject obj = new JSONObject(responseData);
                                // getBoolean throws when OtpSuccess is absent or not a boolean;
                                // that case ends in the catch below with no dialog.
                                boolean statusObject = obj.getBoolean("OtpSuccess");
                                if (statusObject) {
                                    otpEditText.setText("");
                                    // Only a verified OTP reaches the card request, and the
                                    // entered code is cleared before it is sent.
                                    requestHotlist();
                                } else {
                                    // Each rejection counts toward the three-attempt limit checked
                                    // in verifyOtp.
                                    otpAttempts++;
                                    DialogHelper.showResponseWithBankError(logoutCallback, helper, themeColor, ctx, getString(R.string.err_msg_sameotp), "ERROR");
                                }
                            } catch (Exception e) {
                                e.getMessage();
                            }
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        // ctx serves throughout as the Context for preferences, dialogs, toasts and receiver
        // registration, so it must be set before onCreateView runs.
        ctx = context;
        super.onAttach(context);
    }

    /**
     * Handles the back arrow. Any running OTP timer is stopped first. From the card form
     * ("second") it returns to the account screen and re-enables Confirm; from any other state it
     * pops the fragment. requestOtpServer resets flowState to "first", so pressing back on the OTP
     * form leaves the fragment.
     */
    private void goBack() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        helper.hideKeyboard(ctx);
        if (flowState.equalsIgnoreCase("second")) {
            flowState = "first";
            confirmButton.setEnabled(true);
            atmCardLayout.setVisibility(View.VISIBLE);
            otpRegisterLayout.setVisibility(View.GONE);
            cardHotlistLayout.setVisibility(View.GONE);
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onClick(View v) {
        // The request buttons here follow the flow order: fetchCardDetails, then requestOtpServer,
        // then verifyOtp.
        switch (v.getId()) {
            case R.id.img_home:
                // Home finishes the whole hosting activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.otp_eyeshow:
                eyeHideIcon.setVisibility(View.VISIBLE);
                eyeShowIcon.setVisibility(View.GONE);
                // Masks the OTP as a numeric password and swaps which eye icon is showing.
                otpEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;

            case R.id.otp_eyehide:
                eyeHideIcon.setVisibility(View.GONE);
                eyeShowIcon.setVisibility(View.VISIBLE);
                // Shows the OTP digits through the visible-password variation and swaps the icons
                // back.
                otpEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;

            case R.id.btn_confirm:
                fetchCardDetails();
                break;

            case R.id.btn_submit:
                requestOtpServer();
                break;

            case R.id.btn_otp_register:
                verifyOtp();
                break;

            case R.id.btn_otpcancel:
                getActivity().getSupportFragmentManager().popBackStack();
                break;

            case R.id.img_back:
                goBack();
                break;

            case R.id.text_resendotp:
                // The resend link hides itself before a new OTP is requested.
                resendOtpLayout.setVisibility(View.GONE);
                requestOtpServer();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup parent, Bundle state) {
        // Builds the screen: decrypts the stored user data, registers the network receiver, binds
        // views and listeners, applies the theme colour and fills the account spinner.
        View view = inflater.inflate(R.layout.frag_synatmcard, parent, false);
        network = new NetworkChecker();
        helper = new UiHelper();
        // The screen starts on the account form, and goBack depends on this starting value.
        flowState = "first";

        AppPreferences.initialize(ctx);
        themeColor = AppPreferences.getThemeColor(ctx);

        CryptoHelper cryptoHelper = new CryptoHelper();
        try {
            // Each stored value is decrypted with a key built from the stored encryption key and a
            // hash of the device id. If one decryption throws, the catch skips the rest, so later
            // fields such as accountNumber stay null; maskOtpText checks for that.
            userId = cryptoHelper.decrypt(AppPreferences.getUserId(ctx), CryptoHelper.generateKey(AppPreferences.getEncryptionKey(ctx), UiHelper.hashValue(UiHelper.getDeviceId(ctx))));
            requestId = cryptoHelper.decrypt(AppPreferences.getRequestId(ctx), CryptoHelper.generateKey(AppPreferences.getEncryptionKey(ctx), UiHelper.hashValue((UiHelper.getDeviceId(ctx)))));
            customerNumber = cryptoHelper.decrypt(AppPreferences.getCustomerNumber(ctx), CryptoHelper.generateKey(AppPreferences.getEncryptionKey(ctx), UiHelper.hashValue((UiHelper.getDeviceId(ctx)))));
            userName = cryptoHelper.decrypt(AppPreferences.getUserName(ctx), CryptoHelper.generateKey(AppPreferences.getEncryptionKey(ctx), UiHelper.hashValue((UiHelper.getDeviceId(ctx)))));
            accountNumber = cryptoHelper.decrypt(AppPreferences.getAccountNumber(ctx), CryptoHelper.generateKey(AppPreferences.getEncryptionKey(ctx), UiHelper.hashValue((UiHelper.getDeviceId(ctx)))));
        } catch (Exception ignore) {
        }

        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on ctx here and unregistered in onDestroy.
        ctx.registerReceiver(networkReceiver, intentFilter);
        confirmButton = view.findViewById(R.id.btn_confirm);

        RelativeLayout backHome = view.findViewById(R.id.img_home);
        RelativeLayout rlHeader = view.findViewById(R.id.rlay_header);
        TextView txtHeader = view.findViewById(R.id.text_header);
        RelativeLayout backButton = view.findViewById(R.id.img_back);

        atmCardLayout = view.findViewById(R.id.rlay_atmcard);
        cardHotlistLayout = view.findViewById(R.id.rlay_getcardhotlist);

        submitButton = view.findViewById(R.id.btn_submit);
        cardSpinner = view.findViewById(R.id.spinner_cardlist_display);
        blockRadio = view.findViewById(R.id.radio_block);
        unblockRadio = view.findViewById(R.id.radio_unblock);
        hotlistRadio = view.findViewById(R.id.radio_hotlist);
        cifNumberView = view.findViewById(R.id.text_cifno_display);
        debitAccountNumberView = view.findViewById(R.id.text_debit_acc_num_display);

        resendOtpLayout = view.findViewById(R.id.llay_resend_otp);
        TextView resendOtpTextView = view.findViewById(R.id.text_resendotp);
        otpDescriptionText = view.findViewById(R.id.text_otp_descrption);

        otpRegisterLayout = view.findViewById(R.id.llay_otpregister);
        registerOtpButton = view.findViewById(R.id.btn_otp_register);
        Button otpCancelButton = view.findViewById(R.id.btn_otpcancel);
        otpEditText = view.findViewById(R.id.edit_otp);

        Spinner accountSpinner = view.findViewById(R.id.spin_acc_number);
        timerText = view.findViewById(R.id.timer);
        eyeShowIcon = view.findViewById(R.id.otp_eyeshow);

        eyeHideIcon = view.findViewById(R.id.otp_eyehide);
        eyeShowIcon.setOnClickListener(this);
        eyeHideIcon.setOnClickListener(this);
        backHome.setOnClickListener(this);
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        txtHeader.setText(getString(R.string.atmcard_cardblockunblockhotlist));

        registerOtpButton.setOnClickListener(this);
        otpCancelButton.setOnClickListener(this);

        resendOtpTextView.setOnClickListener(this);

        helper.applyButtonTheme(confirmButton, themeColor);
        helper.applyButtonTheme(submitButton, themeColor);
        helper.applyButtonTheme(registerOtpButton, themeColor);

        // themeColor must be a string that Color.parseColor accepts, such as "#1565C0"; any other
        // value makes parseColor throw IllegalArgumentException.
        resendOtpTextView.setTextColor(Color.parseColor(themeColor));
        helper.applyThemeColor(ctx, themeColor);
        rlHeader.setBackgroundColor(Color.parseColor(themeColor));

        // requestHotlist sends this card number. Until a card list is loaded no item is selected,
        // and selectedCardNumber stays null.
        cardSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ItemRecord displayItem = (ItemRecord) cardAdapter.getItem(position);
                selectedCardNumber = displayItem.getCardNumber();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        Gson mapper = new Gson();
        String savingAccountsJson = AppPreferences.getSavingAccountListJson(ctx);
        try {
            savingAccountsJson = cryptoHelper.decrypt(savingAccountsJson, CryptoHelper.generateKey(AppPreferences.getEncryptionKey(ctx), UiHelper.hashValue(UiHelper.getDeviceId(ctx))));
            if (savingAccountsJson != null && !savingAccountsJson.isEmpty()) {
                // The anonymous TypeReference subclass captures the generic type List<ItemRecord>,
                // and getType() passes it to Gson so the JSON array becomes ItemRecord objects
                // rather than maps.
                List<ItemRecord> accountList = mapper.fromJson(savingAccountsJson, new TypeReference<List<ItemRecord>>() {
                }.getType());
                // For a List target Gson builds an ArrayList by default, and this cast depends on
                // that.
                accountAdapter = new AccountSpinnerAdapter(ctx, R.id.txt, (ArrayList<ItemRecord>) accountList, "ATMCARD");
                accountSpinner.setAdapter(accountAdapter);
            } else {
                // A missing or empty saved-accounts value, or a decryption or parse failure in the
                // catch below, shows a generic error toast and leaves the account spinner empty.
                Toast.makeText(ctx, getString(R.string.somethingwrongdata), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ignore) {
            Toast.makeText(ctx, getString(R.string.somethingwrongdata), Toast.LENGTH_SHORT).show();
        }
        // Runs after the decryption above because it needs accountNumber.
        maskOtpText();
        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ItemRecord item = (ItemRecord) accountAdapter.getItem(position);
                // The account's sort key, not its display text, becomes selectedAccount.
                // fetchCardDetails and requestHotlist send it as the account number, and the card
                // form displays it.
                selectedAccount = item.getSortKey();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        return view;
    }

    /**
     * Shows and runs the OTP validity timer only when the bank's OTP-timer preference is "YES".
     * Any earlier timer is cancelled first, so only one counts down at a time.
     */
    private void startCountdown() {
        if (AppPreferences.getOtpTimerBank(ctx).equalsIgnoreCase("YES")) {

            // The validity value is used as milliseconds, which is what CountDownTimer takes. A
            // non-numeric preference throws NumberFormatException.
            int otpTimerValue = Integer.parseInt(AppPreferences.getOtptimerValidity(ctx));
            otpEditText.setError(null);
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            timerText.setVisibility(View.VISIBLE);
            // Ticks once a second.
            countDownTimer = new CountDownTimer(otpTimerValue, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Formats the time left as mm:ss within the hour. For example, 125000 ms gives
                    // 2 minutes and 125 - 120 = 5 seconds, shown as "02:05".
                    String text = "" + String.format("%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                                    - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                                    - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                    timerText.setText(text);
                }

                @Override
                public void onFinish() {
                    otp = "1";
                    timerText.setVisibility(View.GONE);
                }
            }.start();
        }
    }

    /**
     * Puts a masked account number into the OTP description. It keeps the first two characters and
     * everything from index 8, so "1234567890" becomes "12xxxxxx90". The account number needs at
     * least 8 characters, or substring throws.
     */
    private void maskOtpText() {
        if (accountNumber == null) {
            return;
        }
        String otpString = accountNumber;

        otpString = otpString.substring(0, 2) + "xxxxxx" + otpString.substring(8);

        otpDescriptionText.setText(getString(R.string.full_otp, otpString));
    }

    /**
     * Sends the chosen action for the selected card and account after the OTP is verified. Here a
     * getConnectionStatus result of 0 is the only value treated as connected.
     */
    private void requestHotlist() {
        if (network.getConnectionStatus(ctx) == 0) {
            helper.hideKeyboard(ctx);
            DialogHelper.showProgressDialog(ctx);

            // The radios are checked in the order hotlist, block, unblock. If none is checked,
            // requestType keeps whatever the previous step set.
            if (hotlistRadio.isChecked()) {
                requestType = "CARDHOTLIST";
            } else if (blockRadio.isChecked()) {
                requestType = "CARDBLOCK";
            } else if (unblockRadio.isChecked()) {
                requestType = "CARDUNBLOCK";
            }
            RequestParams mparams = new RequestParams();
            mparams.setAccountNo(selectedAccount);
            mparams.setCifNo(customerNumber);
            mparams.setServiceName(requestType);
            mparams.setCardNumber(selectedCardNumber);

            task = new ServerRequestTask(ctx, responseCallback, "https://bankingapp.example/service/getSyncardHotlist_MOB", "getSyncardHotlist_MOB", mparams);
            task.execute();

        } else {
            DialogHelper.showResponseWithBankError(logoutCallback, helper, themeColor, ctx, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Requests the card list for the selected account. flowState becomes "second" before the reply
     * arrives, and confirmButton stays disabled until responseCallback re-enables it.
     */
    private void fetchCardDetails() {
        if (network.getConnectionStatus(ctx) == 0) {
            flowState = "second";
            DialogHelper.showProgressDialog(ctx);
            requestType = "FETCHCARD";
            confirmButton.setEnabled(false);
            RequestParams params = new RequestParams();
            params.setAccountNo(selectedAccount);
            params.setCifNo(customerNumber);
            params.setServiceName(requestType);
            task = new ServerRequestTask(ctx, responseCallback, "https://bankingapp.example/service/getCardHotlistDetails_MOB", "getCardHotlistDetails_MOB", params);
            task.execute();
        } else {
            DialogHelper.showResponseWithBankError(logoutCallback, helper, themeColor, ctx, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Asks the server to send an OTP for the chosen card action. The service name stays FETCHCARD
     * while the radio choice travels as requestType. The local timestamp sent here is later
     * replaced by the server's requestOTPTime.
     */
    private void requestOtpServer() {
        if (network.getConnectionStatus(ctx) == 0) {
            confirmButton.setEnabled(false);
            helper.hideKeyboard(ctx);
            flowState = "first";

            if (hotlistRadio.isChecked()) {
                requestType = "CARDHOTLIST";
            } else if (blockRadio.isChecked()) {
                requestType = "CARDBLOCK";
            } else if (unblockRadio.isChecked()) {
                requestType = "CARDUNBLOCK";
            }

            RequestParams params = new RequestParams();
            // Sends the decrypted primary accountNumber here, not selectedAccount.
            params.setUserAccountNumber(accountNumber);
            params.setCifNo(customerNumber);
            DialogHelper.showProgressDialog(ctx);
            params.setRequestId(requestId);
            params.setOtpRequestTime(UiHelper.currentTimestamp());
            params.setServiceName("FETCHCARD");
            params.setRequestType(requestType);
            task = new ServerRequestTask(ctx, responseCallback, "https://bankingapp.example/service/sendOTPServer_MOB", "sendOTPServer_MOB", params);
            task.execute();
        } else {
            DialogHelper.showResponseWithBankError(logoutCallback, helper, themeColor, ctx, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Checks the typed OTP locally before sending it. Sending stops after three rejected attempts,
     * and empty input or input shorter than six characters gets an inline error. Codes of six or
     * more characters are sent as typed.
     */
    private void verifyOtp() {
        if (network.getConnectionStatus(ctx) == 0) {
            if (otpAttempts < 3) {
                enteredOtp = otpEditText.getText().toString().trim();

                if (enteredOtp.isEmpty()) {
                    InputValidator.focusView(otpEditText, ctx);
                    otpEditText.setError(getString(R.string.err_msg_otp));
                } else {
                    if (enteredOtp.length() >= 6) {
                        RequestParams params = new RequestParams();
                        params.setUserAccountNumber(accountNumber);
                        params.setCifNo(customerNumber);
                        DialogHelper.showProgressDialog(ctx);
                        params.setOtp(enteredOtp);
                        params.setRequestType(requestType);
                        params.setRequestId(requestId);
                        // Sent back exactly as the sendOTPServer_MOB reply supplied it.
                        params.setOtpRequestTime(otpRequestTime);
                        task = new ServerRequestTask(ctx, responseCallback, "https://bankingapp.example/service/verifyOTP_MOB", "verifyOTP_MOB", params);
                        task.execute();
                    } else {
                        InputValidator.focusView(otpEditText, ctx);
                        otpEditText.setError(getString(R.string.err_msg_otpdigit));
                    }
                }
            } else {
                DialogHelper.showResponseWithBankError(logoutCallback, helper, themeColor, ctx, getString(R.string.err_otp_attemt), "OTP");
            }
        } else {
            DialogHelper.showResponseWithBankError(logoutCallback, helper, themeColor, ctx, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Stops the timer and closes any open dialogs so none outlive the fragment, then removes the
     * connectivity receiver through the hosting activity.
     */
    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        DialogHelper.dismissAlertDialog();
        DialogHelper.dismissProgressDialog();
        if (networkReceiver != null)
            getActivity().unregisterReceiver(networkReceiver);
        super.onDestroy();
    }
}
