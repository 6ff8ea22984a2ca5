/*
 * Drives a card de-tokenization screen that moves through four panels: account choice, card choice
 * with proof of ownership, the token list, and OTP entry. onCreateView decrypts the stored profile
 * and account list, sends every click to onClick and registers a connectivity receiver. Confirm
 * loads the account's cards; submit sends expiry, name and CVV to fetch that card's tokens;
 * picking a token asks the server for an OTP; a verified OTP sends the token update. Every server
 * call goes through ServerRequestTask with the shared responseCallback, which picks its branch by
 * the service name passed with the request. Fields such as debitAccountNumber, selectedCardNumber,
 * transactionType and the token values are written by spinners, callbacks and request methods and
 * read by later requests, so the steps must run in that order.
 */
package unnamed;

import unnamed.TokenAdapter.RequestCallback;
import com.google.gson.reflect.TypeToken;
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
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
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

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cscb.cscb.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.google.gson.Gson;

/**
 * Card de-tokenization screen: the user picks an account and a card, proves
 * ownership of the card (expiry, cardholder name, CVV) to list its tokens,
 * and updates a selected token after an OTP check.
 */
public class CardDetokenizationFragment extends Fragment implements View.OnClickListener {

    // ========== Flow state ==========
    private String mobileNumber;
    /**
     * Decrypted from preferences in onCreateView and sent with both the OTP request and the OTP
     * check.
     */
    String userReference;
    /**
     * Copied from the picked token in requestCallback and sent only by updateRpanInformation.
     */
    String mobileBankingRef;
    private String flowStep; // "second" once a card request was sent; back then returns to the card screen

    // ========== UI elements ==========
    RecyclerView tokenRecyclerView;

    // Customer Profile
    private TextView debitAccountView;
    private TextView cifNoView;

    // ATM Card Section
    private Spinner cardSpinner;
    private RadioButton activationRadio;
    private RadioButton deactivationRadio;
    private Button confirmButton;

    // OTP Section
    private LinearLayout otpRegisterLayout;
    /**
     * Filled by showMaskedOtp with the mobile number, partly masked.
     */
    private TextView otpDescriptionView;
    private EditText otpEditText;
    private Button otpRegisterButton;
    /**
     * Shows the mm:ss countdown while an OTP timer runs and is hidden when that timer finishes.
     */
    TextView timerView;
    /**
     * Hidden when the user taps resend, before the new OTP request goes out.
     */
    private LinearLayout resendOtpLayout;
    /**
     * onClick swaps these two icons and switches the OTP field between masked and visible digits.
     */
    ImageView otpEyeHide;
    ImageView otpEyeShow;

    // Proof of Ownership
    EditText expiryDateField;
    EditText cardholderNameField;
    EditText cvvField;

    // Token List
    private Button submitButton;

    // ========== Adapters ==========
    private SpinnerAdapter cardAdapter;
    /**
     * Built once from the decrypted account list; the account spinner listener reads the chosen
     * account number from it.
     */
    private SpinnerAdapter accountAdapter;

    // ========== Layout visibility ==========
    private RelativeLayout atmCardLayout;
    private RelativeLayout cardHotlistLayout;
    private RelativeLayout tokenListLayout;

    // ========== Account selection ==========
    private int selectedAccountIndex = -1;

    // ========== Dynamic data (from server responses) ==========
    String expiryFormatted;
    String cardholderNameValue;
    String cvvValue;
    String tokenRequestorId;
    String tokenReferenceId;
    String merchantId;
    String merchantName;
    String trName;
    String tokenState;
    String tokenCreationDateTime;
    String lastStateChangeDateTime;
    String tokenPan;
    String tokenPanExpiry;
    String requestorRef;

    // Account fields
    private String customerId;           // customer id from the stored profile
    private String userNameValue;
    private String debitAccountNumber;   // account selected in the account spinner
    private String selectedCardId;       // selected card ID from card selection
    private String selectedCardNumber;   // selected card number
    /**
     * Counts OTP codes the server rejected; verifyOtp stops sending codes once it reaches 3.
     */
    private int retryCount = 0;

    // ========== Control flags ==========
    private String themeColor;
    /**
     * Set to LIMITCHANNEL by requestCardHotlist and to DETOKENIZATION by submitForm and
     * updateRpanInformation. The OTP request and the OTP check send whichever value was set last.
     */
    private String transactionType;

    // ========== Services & helpers ==========
    private NetworkChecker networkChecker;
    private Context appContext;
    /**
     * Holds the most recent request task, except the token update, which is started without being
     * stored.
     */
    private ServerRequestTask currentRequest;
    private UiHelper uiHelper;
    /**
     * Passed to InputValidator with each proof field so validation can show its messages.
     */
    private CoordinatorLayout coordinatorLayout;

    // ========== OTP related ==========
    CountDownTimer countDownTimer = null;
    /**
     * Filled from requestOTPTime in a sendOTPServer_MOB response and sent back by verifyOtp; it
     * stays empty until such a response arrives.
     */
    private String otpRequestTime = "";
    /**
     * Set from OTP responses and set to "1" when the countdown ends; verifyOtp sends the typed
     * code to the server for checking rather than comparing it with this value.
     */
    private String receivedOtp;

    // ========== Masked card number from profile ==========
    private String maskedCardNumber;

    // ================================================================
    //  Broadcast receiver — monitors network connectivity changes.
    //  Shows dialog when disconnected, clears dialog when reconnected.
    // ================================================================
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when no network is active, so null counts as
            // disconnected.
            boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();

            if (isConnected) {
                DialogHelper.dismissAlert(); // auto-dismiss "no internet" dialog
            } else {
                // The INTERNET flag makes navigationCallback leave the fragment in place.
                DialogHelper.showMessage(navigationCallback, uiHelper, themeColor,
                        appContext, getString(R.string.netconnect), "INTERNET");
            }
        }
    };

    // ================================================================
    //  Callback: navigate back or dismiss dialog
    // ================================================================
    private final StringCallback navigationCallback = new StringCallback() {
        @Override
        public void accept(String flag) {
            // Every flag except INTERNET pops this fragment off the back stack once the callback
            // runs, so SUCCESS, ERROR, FAIL, LOGOUT and OTP messages all end the screen; the
            // comparison ignores case.
            if (!flag.equalsIgnoreCase("INTERNET")) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    };

    // =================================================================================================
    //  EXPIRY DATE ECHO LISTENER — appends '/' after the month and checks the MM/YY value
    // =================================================================================================
    private TextWatcher expiryDateEchoListener = new TextWatcher() {
        public void afterTextChanged(Editable s) { }
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            String dateStr = text.toString();
            int len = dateStr.length();
            boolean isValid = true;

            // before == 0 means characters were added, not deleted, so the slash is appended only
            // while typing forward. For example, typing 0 then 7 gives 07, which becomes 07/ with
            // the cursor placed after the slash.
            if (len == 2 && before == 0) {
                int month = Integer.parseInt(dateStr);
                if (month >= 1 && month <= 12) {
                    dateStr = dateStr + "/";
                    // setText runs this listener again with the three-character text, and that
                    // nested call sets the error. The outer call still has isValid true, so its
                    // final setError clears the error afterwards.
                    expiryDateField.setText(dateStr);
                    expiryDateField.setSelection(dateStr.length());
                } else {
                    // Month 00 or 13 to 99 keeps the text as typed and shows the MM/YY error.
                    isValid = false;
                }
            } else if (dateStr.length() == 5 && before == 0) {
                // The two characters after the slash are compared with the current year formatted
                // as yy. An entered year below it is rejected, an equal or later year passes, and
                // the month is not checked against the current month.
                String yearPart = dateStr.substring(3);
                String currentYear = new SimpleDateFormat("yy").format(Calendar.getInstance().getTime());
                int currentYearInt = Integer.parseInt(currentYear);
                currentYear.substring(2, 2);
                int entryYear = Integer.parseInt(yearPart);
                if (entryYear < currentYearInt) {
                    isValid = false;
                }
            } else if (dateStr.length() == 5) {
                isValid = true;
            } else {
                isValid = false;
            }

            expiryDateField.setError(isValid ? null : "Enter a valid date: MM/YY");
        }
    };

    // =================================================================================================
    //  TOKEN CALLBACK — fired when a token is picked in the token list.
    //  Stores the token data and requests an OTP before the token is updated.
    // =================================================================================================
    private final RequestCallback requestCallback = new RequestCallback() {
        @Override
        public void onResponse(RequestParams params) {
            // Copies the picked token's values over the ones left by the token list parsing;
            // updateRpanInformation sends these after the OTP is verified.
            selectedCardNumber = params.getSelectedCardNumber();
            merchantName = params.getMerchantName();
            tokenPan = params.getTokenPan();
            requestorRef = params.getRequestorRef();
            tokenReferenceId = params.getTokenReferenceId();
            mobileBankingRef = params.getMobileBankingRef();
            // A local checker is used for this check; requestServerOtp repeats the network check
            // with the shared one.
            NetworkChecker networkChecker = new NetworkChecker();
            int netStatus = networkChecker.checkNetwork(appContext);
            if (netStatus == 0) {
                uiHelper.hideKeyboard(appContext);
                // The OTP response later hides the card and token panels, shows the OTP entry and
                // starts the countdown.
                requestServerOtp();
                DialogHelper.showProgress(appContext);
            } else {
                DialogHelper.showMessage(navigationCallback, uiHelper, themeColor,
                        appContext, getString(R.string.netconnect), "INTERNET");
            }
        }
    };

    // =================================================================================================
    //  MAIN RESPONSE CALLBACK — handles every API response in this fragment.
    //  Status-prefixed replies (SUCCESS / ALERT / ERROR / OTP) are handled first,
    //  everything else is dispatched by the name of the called service.
    // =================================================================================================
    ApiResponseListener responseCallback = new ApiResponseListener() {
        @Override
        public void onError(String error) {
            // The progress dialog is closed before the error is shown, and the ERROR flag makes
            // navigationCallback pop the fragment.
            DialogHelper.dismissProgress();
            DialogHelper.showMessage(navigationCallback, uiHelper, themeColor,
                    appContext, error, "ERROR");
        }

        @Override
        public void onResponse(String response, String transactionType) {
            // parts holds the text after the first space, used only by the ALERT branch; for
            // example, ALERT: Card blocked splits into ALERT: and Card blocked.
            String[] parts = response.split(" ", 2);
            // Every response first closes the progress dialog and re-enables the confirm and OTP
            // buttons, so the user can retry whatever the outcome.
            DialogHelper.dismissProgress();
            confirmButton.setEnabled(true);
            otpRegisterButton.setEnabled(true);

            // ── Parse response status (SUCCESS / ALERT / ERROR / OTP) ─────────────────────
            String statusCheck;
            // Only the first five to seven characters are searched for a status word, so a word
            // further into a JSON body does not trigger these branches. For example, SUCCESS:
            // Saved yields SUCCESS. An empty response stays empty and matches none of the status
            // words.
            if (response.length() > 0) {
                statusCheck = response.length() == 5
                        ? response.substring(0, 5)
                        : response.substring(0, Math.min(7, response.length()));
            } else {
                statusCheck = response;
            }

            String responseType;
            if (statusCheck.toLowerCase().contains("SUCCESS".toLowerCase())) {
                responseType = "SUCCESS";
                DialogHelper.showMessage(navigationCallback, uiHelper, themeColor,
                        appContext, response, responseType);
                return;
            }
            // The ALERT message drops the status word and every colon, so ALERT: Card blocked is
            // shown as Card blocked; without a space, the whole response is shown with its colons
            // removed.
            if (statusCheck.toLowerCase().contains("ALERT".toLowerCase())) {
                responseType = "ALERT";
                DialogHelper.showMessage(navigationCallback, uiHelper, themeColor,
                        appContext, (parts.length > 1 ? parts[1] : response).replace(":", ""), responseType);
                return;
            }
            if (statusCheck.toLowerCase().contains("ERROR".toLowerCase())) {
                responseType = "ERROR";
                DialogHelper.showMessage(navigationCallback, uiHelper, themeColor,
                        appContext, response, responseType);
                return;
            }
            // The startsWith check is needed because a JSON body such as {"OtpSuccess":true} also
            // has OTP within its first seven characters. Without the check, the verify response
            // would be split on colons here instead of reaching its own branch.
            if (statusCheck.toLowerCase().contains("OTP".toLowerCase()) && !response.trim().startsWith("{")) {
                // A plain reply such as OTP: 123456 yields 123456 as the second colon-separated
                // part.
                String splitVal[]=response.split(":");
                receivedOtp=splitVal[1].trim();
                // Switches to the OTP panel, restarts the countdown and clears any previously
                // typed code, the same steps the JSON OTP branches take.
                cardHotlistLayout.setVisibility(View.GONE);
                tokenListLayout.setVisibility(View.GONE);
                otpRegisterLayout.setVisibility(View.VISIBLE);
                startCountdown();

                otpEditText.setText("");
                return;
            }

            // ================================================
            //  HANDLE EACH TRANSACTION TYPE RESPONSE
            // ================================================

            // ── getCardHotlistDetails_MOB ──────────────────────────────────────────────
            if (transactionType.equalsIgnoreCase("getCardHotlistDetails_MOB")) {
                try {
                    JSONObject json = new JSONObject(response);
                    ArrayList<ItemRecord> cardDetails = new ArrayList<>();
                    String checkCode=json.getString("responseCode");
                    // This service reports success with responseCode 000, while the RPAN services
                    // use statusCode 0000.
                    if(checkCode.equalsIgnoreCase("000")){
                        atmCardLayout.setVisibility(View.GONE);
                        cardHotlistLayout.setVisibility(View.VISIBLE);
                        debitAccountView.setText(debitAccountNumber);
                        cifNoView.setText(customerId);

                        // getJSONArray throws when the key is missing, and the catch then shows
                        // the generic failure; an empty array leaves the card spinner with no
                        // items.
                        JSONArray cardNumberArray = json.getJSONArray("allCardNumber");
                        if (cardNumberArray != null && cardNumberArray.length() > 0) {
                            for (int i = 0; i < cardNumberArray.length(); i++) {
                                ItemRecord account = new ItemRecord();
                                JSONObject cardObj = cardNumberArray.getJSONObject(i);
                                String cardNumber = cardObj.getString("cardNumber");
                                account.setCardId(cardObj.getString("cardId"));
                                account.setCardNumber(cardNumber);
                                cardDetails.add(account);
                            }
                        }
                        cardAdapter = new BankSpinnerAdapter(appContext, R.id.txt, cardDetails, "otherbank");
                        cardSpinner.setAdapter(cardAdapter);
                        return;
                   }
                    else {
                        DialogHelper.showMessage(navigationCallback, uiHelper, themeColor,
                                appContext, json.getString("responseMessage"), "FAIL");
                        return;
                    }

                } catch (Exception e) {
                    DialogHelper.showMessage(navigationCallback, uiHelper, themeColor,
                            appContext, getString(R.string.somethingwrongnet1), "FAIL");
                }
                return;
            }

            // ── getRPANInformation_MOB ─────────────────────────────────────────────────
            if (transactionType.equalsIgnoreCase("getRPANInformation_MOB")) {
                try {
                    JSONObject json = new JSONObject(response);
                    ArrayList<Record> tokenListdata = new ArrayList<>();
                    String checkCode = json.getString("statusCode");
                    // Success here is statusCode 0000; any other code is shown as code : message.
                    if(checkCode.equalsIgnoreCase("0000")){
                        atmCardLayout.setVisibility(View.GONE);
                        cardHotlistLayout.setVisibility(View.GONE);
                        tokenListLayout.setVisibility(View.VISIBLE);
                        // The name, expiry and CVV are cleared once tokens arrive, so they are not
                        // left in the fields.
                        expiryDateField.setText("");
                        cardholderNameField.setText("");
                        cvvField.setText("");
                        //*********************Token list*************************
                        String tokenArray = json.getString("tokenList");
                        JSONArray mainInfoArray = new JSONArray(tokenArray);
                        if (mainInfoArray.length() > 0) {
                            for (int i = 0; i < mainInfoArray.length(); i++) {
                                Record data=new Record();
                                JSONObject individualToken = mainInfoArray.getJSONObject(i);
                                // Each key is optional: a missing key leaves that Record property
                                // unset and the matching fragment field holding the previous
                                // token's value.
                                if (individualToken.has("tokenRequestorId")) {
                                    tokenRequestorId = individualToken.getString("tokenRequestorId");
                                    data.setCode(tokenRequestorId);
                                }
                                if (individualToken.has("tokenReferenceId")) {
                                    tokenReferenceId = individualToken.getString("tokenReferenceId");
                                    data.setName(tokenReferenceId);
                                }
                                if (individualToken.has("merchantId")) {
                                    merchantId = individualToken.getString("merchantId");
                                    data.setCategory(merchantId);
                                }
                                if (individualToken.has("merchantName")) {
                                    merchantName = individualToken.getString("merchantName");
                                    data.setTitle(merchantName);
                                }

                                if (individualToken.has("TRName")) {
                                    trName = individualToken.getString("TRName");
                                    data.setDescription(trName);
                                }

                                if (individualToken.has("tokenState")) {
                                    tokenState = individualToken.getString("tokenState");
                                    data.setCategory(tokenState);
                                }
                                if (individualToken.has("tokenCreationDateTime")) {
                                    tokenCreationDateTime = individualToken.getString("tokenCreationDateTime");
                                    data.setReference(tokenCreationDateTime);
                                }
                                if (individualToken.has("lastTokenStateChangeDateTime")) {
                                    lastStateChangeDateTime = individualToken.getString("lastTokenStateChangeDateTime");
                                    data.setNote(lastStateChangeDateTime);
                                }
                                // The token PAN and its expiry sit in a nested tokenPanData
                                // object.
                                if (individualToken.has("tokenPanData")) {
                                    JSONObject tokenPanData = individualToken.getJSONObject("tokenPanData");
                                    if (tokenPanData.has("tokenPan")) {
                                        tokenPan = tokenPanData.getString("tokenPan");
                                        data.setStatus(tokenPan);
                                    }
                                    if (tokenPanData.has("tokenPanExpDate")) {
                                        tokenPanExpiry = tokenPanData.getString("tokenPanExpDate");
                                        data.setRegion(tokenPanExpiry);
                                    }
                                }
                                // Every row carries the card number chosen in the card spinner.
                                data.setExtra(selectedCardNumber);
                                tokenListdata.add(data);
                            }

                        }
                            // The adapter is built even for an empty token array, so the panel
                            // then shows no rows. requestCallback is handed to the adapter, so
                            // picking a token starts the OTP step.
                            LinearLayoutManager layoutManager = new LinearLayoutManager(appContext);
                            tokenRecyclerView.setLayoutManager(layoutManager);
                            tokenRecyclerView.setHasFixedSize(true);
                            TokenAdapter adapter = new TokenAdapter(tokenListdata, requestCallback, themeColor, appContext);
                            tokenRecyclerView.setAdapter(adapter);
                        }
                    else {
                        DialogHelper.showMessage(navigationCallback, uiHelper, themeColor,
                                appContext, json.getString("statusCode")+" : "+json.getString("statusMessage"), "FAIL");
                        return;
                    }
                   } catch (Exception e) {
                    DialogHelper.showMessage(navigationCallback, uiHelper, themeColor,
                            appContext, getString(R.string.somethingwrongnet1), "FAIL");
                }
                return;
            }

            // ── updateRPANInformation_MOB ──────────────────────────────────────────────
            if(transactionType.equalsIgnoreCase("updateRPANInformation_MOB")){
                try{
                    JSONObject json = new JSONObject(response);
                    String checkCode=json.getString("statusCode");
                    // A 0000 status shows the server's message as SUCCESS, and that flag then
                    // closes the screen through navigationCallback.
                    if(checkCode.equalsIgnoreCase("0000")){
                        DialogHelper.showMessage(navigationCallback, uiHelper, themeColor,
                                appContext, json.getString("statusMessage"), "SUCCESS");
                    }
                    else{
                        DialogHelper.showMessage(navigationCallback, uiHelper, themeColor,
                                appContext, json.getString("statusCode")+" : "+json.getString("statusMessage"), "FAIL");
                    }

                }catch (Exception e){
                    DialogHelper.showMessage(navigationCallback, uiHelper, themeColor,
                            appContext, getString(R.string.somethingwrongnet1), "FAIL");
                }
                return;
            }

            // ── modifyCardLimits_MOB ───────────────────────────────────────────────────
            if(transactionType.equalsIgnoreCase("modifyCardLimits_MOB")){
                try{
                    JSONObject json = new JSONObject(response);
                    // The result sits in a nested cardHotList object, and responseCode 000 means
                    // success.
                    JSONObject cardHotlist = json.getJSONObject("cardHotList");
                    new ArrayList<>();
                    String checkCode=cardHotlist.getString("responseCode");
                    if(checkCode.equalsIgnoreCase("000")){
                        DialogHelper.showMessage(navigationCallback, uiHelper, themeColor,
                                appContext, cardHotlist.getString("responseMessage"), "SUCCESS");
                    }
                    else{
                        DialogHelper.showMessage(navigationCallback, uiHelper, themeColor,
                                appContext, cardHotlist.getString("responseMessage"), "FAIL");
                    }

                }catch (Exception e){
                    DialogHelper.showMessage(navigationCallback, uiHelper, themeColor,
                            appContext, getString(R.string.somethingwrongnet1), "FAIL");
                }
                return;
            }

            // ── sendOTP_New_MOB ────────────────────────────────────────────────────────
            if (transactionType.equalsIgnoreCase("sendOTP_New_MOB")) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject mobUserOTP = json.getJSONObject("mobUserOTP");
                    String bankCustomerNo = mobUserOTP.optString("bankCustomerNumber");
                    // The OTP is accepted only when the echoed bankCustomerNumber equals the
                    // decrypted customerId, ignoring case; optString gives an empty string for a
                    // missing key. If customerId is null, the call throws and the catch shows the
                    // failure message.
                    if (customerId.equalsIgnoreCase(bankCustomerNo)) {
                        receivedOtp = mobUserOTP.optString("userOtp");
                        // Hide card and token sections, show OTP section
                        cardHotlistLayout.setVisibility(View.GONE);
                        tokenListLayout.setVisibility(View.GONE);
                        otpRegisterLayout.setVisibility(View.VISIBLE);
                        startCountdown();
                        otpEditText.setText("");
                    } else {
                        DialogHelper.showMessage(navigationCallback, uiHelper, themeColor,
                                appContext, getString(R.string.somethingwrongdata), "LOGOUT");
                    }
                } catch (Exception e) {
                    DialogHelper.showMessage(navigationCallback, uiHelper, themeColor,
                            appContext, getString(R.string.somethingwrongnet1), "FAIL");
                }
                return;
            }

            // ── sendOTPServer_MOB (Resend OTP) ─────────────────────────────────────────
            if (transactionType.equalsIgnoreCase("sendOTPServer_MOB")) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject mobUserOTP = json.getJSONObject("mobUserOTP");
                    String bankCustomerNo = mobUserOTP.optString("bankCustomerNumber");
                    if (customerId.equalsIgnoreCase(bankCustomerNo)) {
                        otpRequestTime = mobUserOTP.optString("requestOTPTime");
                        receivedOtp = mobUserOTP.optString("userOtp");
                        cardHotlistLayout.setVisibility(View.GONE);
                        tokenListLayout.setVisibility(View.GONE);
                        otpRegisterLayout.setVisibility(View.VISIBLE);
                        startCountdown();
                        otpEditText.setText("");
                    } else {
                        DialogHelper.showMessage(navigationCallback, uiHelper, themeColor,
                                appContext, getString(R.string.somethingwrongdata), "LOGOUT");
                    }
                } catch (Exception e) {
                    DialogHelper.showMessage(navigationCallback, uiHelper, themeColor,
                            appContext, getString(R.string.somethingwrongnet1), "FAIL");
                }
                return;
            }

            // ── verifyOTP_MOB ──────────────────────────────────────────────────────────
            if (transactionType.equalsIgnoreCase("verifyOTP_MOB")) {
                try {
                    JSONObject json = new JSONObject(response);
                    // getBoolean throws JSONException when OtpSuccess is missing, which leads to
                    // the generic failure message.
                    boolean otpSuccess = json.getBoolean("OtpSuccess");
                        if (otpSuccess) {
                            // OTP correct — proceed to update the selected token
                            uiHelper.hideKeyboard(appContext);
                            updateRpanInformation();
                        } else {
                            // Wrong OTP
                            retryCount = retryCount + 1;
                            DialogHelper.showMessage(navigationCallback, uiHelper, themeColor,
                                    appContext, getString(R.string.err_msg_sameotp), "ERROR");
                        }
                } catch (JSONException ex) {
                    DialogHelper.showMessage(navigationCallback, uiHelper, themeColor,
                            appContext, getString(R.string.somethingwrongnet1), "FAIL");
                }
            }
        }
    };

    // ================================================================
    //  BACK — returns to the card screen after a request, else leaves
    // ================================================================
    private void goBack() {
        // The countdown is cancelled first so its ticks stop updating a panel that is about to be
        // hidden.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        uiHelper.hideKeyboard(appContext);
        // flowStep is second only after a card list or token list request. requestServerOtp resets
        // it to first, so back from the OTP panel leaves the fragment instead of returning to the
        // card screen.
        if (flowStep.equalsIgnoreCase("second")) {
            flowStep="first";
            // Going back re-enables confirm and shows only the account panel; the chosen account
            // and card values stay as they were.
            confirmButton.setEnabled(true);
            atmCardLayout.setVisibility(View.VISIBLE);
            otpRegisterLayout.setVisibility(View.GONE);
            cardHotlistLayout.setVisibility(View.GONE);
            tokenListLayout.setVisibility(View.GONE);
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    // ================================================================
    //  OTP COUNTDOWN TIMER
    // ================================================================
    private void startCountdown() {
        // The timer runs only when the stored flag is YES; otherwise no countdown appears and
        // receivedOtp keeps the value the server sent.
        if (AppPreferences.getOtpTimerFlag(appContext).equalsIgnoreCase("YES")) {
            // The stored duration is passed to CountDownTimer as milliseconds.
            long countDownTime = Integer.parseInt(AppPreferences.getOtpTimerDuration(appContext));
            otpEditText.setError(null);
            // Cancelling the old timer keeps two countdowns from writing to timerView after a
            // resend.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            timerView.setVisibility(View.VISIBLE);
            long finalCountDownTime = countDownTime;
            countDownTimer = new CountDownTimer(finalCountDownTime, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Minutes and seconds are each reduced by the whole larger units already
                    // counted; for example, 90500 ms left is 1 minute and 90 - 60 = 30 seconds,
                    // shown as 01:30.
                    timerView.setText("" + String.format("%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                                    - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                                    - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                }

                @Override
                public void onFinish() {
                    receivedOtp = "1";   // mark OTP as expired
                    timerView.setVisibility(View.GONE);
                }
            }.start();
        }
    }

    // ================================================================
    //  SHOW MASKED NUMBER — OTP description with digits 3-8 of the
    //  mobile number replaced by 'x'
    // ================================================================
    private void showMaskedOtp() {
        // A null number, left when decryption failed, keeps the layout's default OTP text.
        if (mobileNumber == null) {
            return;
        }
        // Keeps the first two characters and everything from index 8 on, so 0123456789 becomes
        // 01xxxxxx89.
        String maskedOtp = mobileNumber.substring(0, 2) + "xxxxxx" + mobileNumber.substring(8);

        otpDescriptionView.setText(getString(R.string.full_otp, maskedOtp));
    }

    // ================================================================
    //  REQUEST CARD HOTLIST — getCardHotlistDetails_MOB
    //  Loads the cards of the selected account.
    // ================================================================
    private void requestCardHotlist() {
        // Network status 0 is treated as connected throughout this class.
        int netStatus = networkChecker.checkNetwork(appContext);
        if (netStatus == 0) {
            DialogHelper.showProgress(appContext);

            // Marks the card step so back returns to the account panel. It also disables confirm
            // until responseCallback re-enables it, which blocks a second request while one is
            // pending.
            flowStep = "second";
            transactionType = "LIMITCHANNEL";
            confirmButton.setEnabled(false);

            RequestParams requestModelHolder = new RequestParams();
            requestModelHolder.setDebitAccountNumber(debitAccountNumber);
            requestModelHolder.setCustomerId(customerId);
            // Sends the account chosen in the account spinner together with the customer id from
            // the profile.
            requestModelHolder.setTransactionType(transactionType);

            String url = "https://altetix.example/api/getCardHotlistDetails_MOB";
            currentRequest = new ServerRequestTask(
                    appContext, responseCallback, url, "getCardHotlistDetails_MOB", requestModelHolder);
            currentRequest.execute(new String[0]);
        } else {
            DialogHelper.showMessage(navigationCallback, uiHelper, themeColor,
                    appContext, getString(R.string.netconnect), "INTERNET");
        }
    }

    // ================================================================
    //  REQUEST SERVER OTP — sendOTPServer_MOB
    // ================================================================
    private void requestServerOtp() {
        int netStatus = networkChecker.checkNetwork(appContext);
        if (netStatus == 0) {
            confirmButton.setEnabled(false);
            uiHelper.hideKeyboard(appContext);
            // From this point, the back button leaves the screen rather than returning to the
            // account panel.
            flowStep = "first";

            RequestParams requestModelHolder = new RequestParams();
            requestModelHolder.setCustomerContactNumber(mobileNumber);
            requestModelHolder.setCustomerId(customerId);
            DialogHelper.showProgress(appContext);
            requestModelHolder.setUserReference(userReference);
            // The device's current time goes out as the request time, but verifyOtp later sends
            // the time returned in the response instead.
            requestModelHolder.setOtpRequestTime(UiHelper.getCurrentTime());
            // Sends whichever transactionType was set last, which is DETOKENIZATION once a token
            // list has been requested.
            requestModelHolder.setOtpTransactionType(transactionType);

            String url = "https://altetix.example/api/sendOTPServer_MOB";
            currentRequest = new ServerRequestTask(
                    appContext, responseCallback, url, "sendOTPServer_MOB", requestModelHolder);
            currentRequest.execute(new String[0]);
        } else {
            DialogHelper.showMessage(navigationCallback, uiHelper, themeColor,
                    appContext, getString(R.string.netconnect), "INTERNET");
        }
    }

    // ================================================================
    //  SUBMIT FORM — called by the submit button
    //  Step 1: validate the three proof-of-ownership fields
    //  Step 2: build getRPANInformation_MOB request and send
    // ================================================================
    private void submitForm() {
        // Validation stops at the first failing field, so only one field reports an error at a
        // time.
        if (!InputValidator.validateExpiryDate(expiryDateField, appContext, coordinatorLayout)) {
            return;
        }
        if (!InputValidator.validateCardholderName(cardholderNameField, appContext, coordinatorLayout)) {
            return;
        }
        if (!InputValidator.validateCvv(cvvField, appContext, coordinatorLayout)) {
            return;
        }
        // Format expiry: remove '/' then reorder MMYY → YYMM
        String rawExpiry = expiryDateField.getText().toString().trim().replaceAll("/", "");
        String expMonth = rawExpiry.substring(0, 2);
        String expYear = rawExpiry.substring(2, 4);
        // For example, 12/34 becomes 1234, is split into 12 and 34, and is sent as 3412. The
        // substrings rely on validateExpiryDate having already accepted the text.
        expiryFormatted = expYear + expMonth;
        cardholderNameValue = cardholderNameField.getText().toString();
        cvvValue = cvvField.getText().toString();

        int netStatus = networkChecker.checkNetwork(appContext);
        if (netStatus == 0) {
            DialogHelper.showProgress(appContext);

            // flowStep second lets back return to the account panel; DETOKENIZATION is also what
            // the later OTP request and OTP check send.
            flowStep = "second";
            transactionType = "DETOKENIZATION";
            confirmButton.setEnabled(false);

            RequestParams requestModelHolder = new RequestParams();
            requestModelHolder.setDebitAccountNumber(debitAccountNumber);
            requestModelHolder.setCustomerId(customerId);
            requestModelHolder.setCardholderName(cardholderNameValue);
            requestModelHolder.setExpiryDate(expiryFormatted);
            // selectedCardNumber comes from the card spinner listener, so a card list must have
            // been loaded and a card chosen first.
            requestModelHolder.setCardNumber(selectedCardNumber);
            requestModelHolder.setCvv(cvvValue);
            requestModelHolder.setTransactionType(transactionType);

            String url = "https://altetix.example/api/getRPANInformation_MOB";
            currentRequest = new ServerRequestTask(
                    appContext, responseCallback, url, "getRPANInformation_MOB", requestModelHolder);
            currentRequest.execute(new String[0]);
        } else {
            DialogHelper.showMessage(navigationCallback, uiHelper, themeColor,
                    appContext, getString(R.string.netconnect), "INTERNET");
        }
    }

    // ================================================================
    //  UPDATE RPAN INFORMATION — updateRPANInformation_MOB
    //  Sent for the selected token once the OTP was verified.
    // ================================================================
    private void updateRpanInformation() {
        int netStatus = networkChecker.checkNetwork(appContext);
        if (netStatus == 0) {
            uiHelper.hideKeyboard(appContext);
            DialogHelper.showProgress(appContext);
            transactionType = "DETOKENIZATION";

            RequestParams requestModelHolder = new RequestParams();
            requestModelHolder.setDebitAccountNumber(debitAccountNumber);
            requestModelHolder.setCustomerId(customerId);
            // The chosen card number is sent both as the card number and as the PAN.
            requestModelHolder.setCardNumber(selectedCardNumber);
            requestModelHolder.setPanNumber(selectedCardNumber);
            // requestorRef, tokenReferenceId and mobileBankingRef are the values requestCallback
            // copied from the picked token.
            requestModelHolder.setRequestorRef(requestorRef);
            requestModelHolder.setTokenReferenceId(tokenReferenceId);
            requestModelHolder.setMobileBankingRef(mobileBankingRef);
            requestModelHolder.setTransactionType(transactionType);

            String url = "https://altetix.example/api/updateRPANInformation_MOB";
            new ServerRequestTask(
                    appContext, responseCallback, url, "updateRPANInformation_MOB", requestModelHolder)
                    .execute(new String[0]);
        } else {
            DialogHelper.showMessage(navigationCallback, uiHelper, themeColor,
                    appContext, getString(R.string.netconnect), "INTERNET");
        }
    }

    // ================================================================
    //  VERIFY OTP — verifyOTP_MOB, at most three wrong attempts
    // ================================================================
    private void verifyOtp() {
        int netStatus = networkChecker.checkNetwork(appContext);
        if (netStatus == 0) {
            CryptoHelper cryptoHelper = new CryptoHelper();
            try {
                // Refreshed from the stored profile before each check and sent as the user id.
                customerId = cryptoHelper.decrypt(AppPreferences.getCustomerId(appContext),
                        CryptoHelper.buildKey(AppPreferences.getEncryptionSeed(appContext),
                                UiHelper.encode(UiHelper.getDeviceId(appContext))));
            } catch (Exception e) {
                // keep the current customer id
            }
            // Three rejected codes stop further requests. The next press shows the attempt-limit
            // message with flag OTP, which pops the fragment through navigationCallback.
            if (retryCount < 3) {
                String enteredOtp = otpEditText.getText().toString().trim();
                if (enteredOtp.isEmpty()) {
                    InputValidator.focusField(otpEditText, appContext);
                    otpEditText.setError(getString(R.string.err_msg_otp));
                    return;
                }
                // Codes of six or more characters are sent; one to five characters get the
                // digit-count error instead.
                if (enteredOtp.length() >= 6) {
                    RequestParams requestModelHolder = new RequestParams();
                    requestModelHolder.setCustomerContactNumber(mobileNumber);
                    requestModelHolder.setUserId(customerId);
                    requestModelHolder.setOtp(enteredOtp);
                    DialogHelper.showProgress(appContext);
                    requestModelHolder.setUserReference(userReference);
                    // otpRequestTime is the server time from the last sendOTPServer_MOB response,
                    // or empty if none arrived.
                    requestModelHolder.setOtpRequestTime(otpRequestTime);
                    requestModelHolder.setOtpTransactionType(transactionType);

                    String url = "https://altetix.example/api/verifyOTP_MOB";
                    currentRequest = new ServerRequestTask(
                            appContext, responseCallback, url, "verifyOTP_MOB", requestModelHolder);
                    currentRequest.execute(new String[0]);
                    return;
                }
                InputValidator.focusField(otpEditText, appContext);
                otpEditText.setError(getString(R.string.err_msg_otpdigit));
                return;
            }
            DialogHelper.showMessage(navigationCallback, uiHelper, themeColor,
                    appContext, getString(R.string.err_otp_attemt), "OTP");
        } else {
            DialogHelper.showMessage(navigationCallback, uiHelper, themeColor,
                    appContext, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * appContext is stored here, before onCreateView, which uses it for preferences, decryption
     * and registering the receiver.
     */
    @Override
    public void onAttach(Context context) {
        this.appContext = context;
        super.onAttach(context);
    }

    /**
     * Routes each registered view to its step: confirm, OTP submit, cancel, proof submit, back,
     * home, the two eye icons and resend; any other id does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                requestCardHotlist();
                return;
            case R.id.btn_otp_register:
                verifyOtp();
                return;
            case R.id.btn_otpcancel:
                // Cancel leaves the screen directly without the timer cleanup that goBack does;
                // onDestroy cancels the timer when the fragment is destroyed.
                getActivity().getSupportFragmentManager().popBackStack();
                return;
            case R.id.btn_submit:
                submitForm();
                return;
            case R.id.img_back:
                goBack();
                return;
            case R.id.img_home:
                // Home finishes the whole activity, not just this fragment.
                getActivity().finish();
                return;
            case R.id.otp_eyehide:
                // show the OTP digits
                otpEyeHide.setVisibility(View.GONE);
                otpEyeShow.setVisibility(View.VISIBLE);
                otpEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                return;
            case R.id.otp_eyeshow:
                // mask the OTP digits
                otpEyeHide.setVisibility(View.VISIBLE);
                otpEyeShow.setVisibility(View.GONE);
                otpEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                return;
            // Resend hides its own link and reuses requestServerOtp, whose response restarts the
            // countdown and clears the OTP field.
            case R.id.text_resendotp:
                resendOtpLayout.setVisibility(View.GONE);
                requestServerOtp();
                return;
            default:
                return;
        }
    }

    /**
     * Builds the screen: decrypts the stored profile, registers the connectivity receiver, binds
     * views and listeners, applies the theme colour and fills the account spinner.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_carddetokenization, container, false);
        networkChecker = new NetworkChecker();
        uiHelper = new UiHelper();
        // Each new view starts at the first step, so back leaves the fragment until a card request
        // is sent.
        flowStep = "first";
        AppPreferences.loadThemeColor(appContext);
        themeColor = AppPreferences.getThemeColor(appContext);

        // Decrypt the stored profile values
        CryptoHelper cryptoHelper = new CryptoHelper();
        // All five values use the same key, built from the stored seed and the encoded device id.
        // If one decryption throws, the values decrypted after it stay null.
        try {
            userNameValue = cryptoHelper.decrypt(AppPreferences.getUserName(appContext),
                    CryptoHelper.buildKey(AppPreferences.getEncryptionSeed(appContext),
                            UiHelper.encode(UiHelper.getDeviceId(appContext))));
            userReference = cryptoHelper.decrypt(AppPreferences.getUserReference(appContext),
                    CryptoHelper.buildKey(AppPreferences.getEncryptionSeed(appContext),
                            UiHelper.encode(UiHelper.getDeviceId(appContext))));
            customerId = cryptoHelper.decrypt(AppPreferences.getCustomerId(appContext),
                    CryptoHelper.buildKey(AppPreferences.getEncryptionSeed(appContext),
                            UiHelper.encode(UiHelper.getDeviceId(appContext))));
            maskedCardNumber = cryptoHelper.decrypt(AppPreferences.getMaskedCardNumber(appContext),
                    CryptoHelper.buildKey(AppPreferences.getEncryptionSeed(appContext),
                            UiHelper.encode(UiHelper.getDeviceId(appContext))));
            mobileNumber = cryptoHelper.decrypt(AppPreferences.getMobileNumber(appContext),
                    CryptoHelper.buildKey(AppPreferences.getEncryptionSeed(appContext),
                            UiHelper.encode(UiHelper.getDeviceId(appContext))));
        } catch (Exception e) {
            // values stay unset when they cannot be decrypted
        }
        // Registered here and unregistered in onDestroy, so the no-network dialog can appear on
        // any connectivity change while the fragment exists.
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        appContext.registerReceiver(networkReceiver, filter);

        confirmButton = (Button) view.findViewById(R.id.btn_confirm);
        View homeButton = (RelativeLayout) view.findViewById(R.id.img_home);
        View headerLayout = (RelativeLayout) view.findViewById(R.id.rlay_header);
        TextView headerText = (TextView) view.findViewById(R.id.text_header);
        View backButton = (RelativeLayout) view.findViewById(R.id.img_back);
        expiryDateField = (EditText) view.findViewById(R.id.edit_cardExpiryDate);
        cvvField = (EditText) view.findViewById(R.id.edit_cardCvv);
        cardholderNameField = (EditText) view.findViewById(R.id.edit_cardholderName);
        atmCardLayout = (RelativeLayout) view.findViewById(R.id.rlay_atmcard);
        cardHotlistLayout = (RelativeLayout) view.findViewById(R.id.rlay_getcardhotlist);
        submitButton = (Button) view.findViewById(R.id.btn_submit);
        cardSpinner = (Spinner) view.findViewById(R.id.spinner_cardlist_display);
        activationRadio = (RadioButton) view.findViewById(R.id.radio_activation);
        deactivationRadio = (RadioButton) view.findViewById(R.id.radio_deactivation);
        cifNoView = (TextView) view.findViewById(R.id.text_cifno_display);
        debitAccountView = (TextView) view.findViewById(R.id.text_debit_acc_num_display);
        resendOtpLayout = (LinearLayout) view.findViewById(R.id.llay_resend_otp);
        TextView resendOtpText = (TextView) view.findViewById(R.id.text_resendotp);
        otpDescriptionView = (TextView) view.findViewById(R.id.text_otp_descrption);
        otpRegisterLayout = (LinearLayout) view.findViewById(R.id.llay_otpregister);
        otpRegisterButton = (Button) view.findViewById(R.id.btn_otp_register);
        View cancelButton = (Button) view.findViewById(R.id.btn_otpcancel);
        otpEditText = (EditText) view.findViewById(R.id.edit_otp);
        tokenListLayout = (RelativeLayout) view.findViewById(R.id.llay_tokenList);
        tokenRecyclerView = (RecyclerView) view.findViewById(R.id.tokenrecycler_list);
        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinatorLayout);
        Spinner accountSpinner = (Spinner) view.findViewById(R.id.spin_acc_number);
        timerView = (TextView) view.findViewById(R.id.timer);
        otpEyeShow = (ImageView) view.findViewById(R.id.otp_eyeshow);
        otpEyeHide = (ImageView) view.findViewById(R.id.otp_eyehide);

        otpEyeShow.setOnClickListener(this);
        otpEyeHide.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        headerText.setText(getString(R.string.card_de_tokenization));
        cancelButton.setOnClickListener(this);
        otpRegisterButton.setOnClickListener(this);
        resendOtpText.setOnClickListener(this);

        // Apply the theme color
        uiHelper.applyButtonTheme(confirmButton, themeColor);
        uiHelper.applyButtonTheme(submitButton, themeColor);
        uiHelper.applyButtonTheme(otpRegisterButton, themeColor);
        expiryDateField.addTextChangedListener(expiryDateEchoListener);
        // themeColor must be a colour string that Color.parseColor accepts, because these calls
        // parse it directly.
        resendOtpText.setTextColor(Color.parseColor(themeColor));
        uiHelper.applyTheme(appContext, themeColor);
        headerLayout.setBackgroundColor(Color.parseColor(themeColor));
        // setFilters replaces any filters from the layout, so otpFilter is the only filter on the
        // OTP field.
        otpEditText.setFilters(new InputFilter[]{InputFilters.otpFilter()});

        // Card choices are read through cardAdapter, which exists only after a successful card
        // list response.
        cardSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                ItemRecord item = (ItemRecord) cardAdapter.getItem(position);
                selectedCardId = item.getCardId();
                selectedCardNumber = item.getCardNumber();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        // Fill the account spinner from the stored account list
        Gson jsonMapper = new Gson();
        String storedAccounts = AppPreferences.getAccountList(appContext);
        try {
            String accountJson = cryptoHelper.decrypt(storedAccounts,
                    CryptoHelper.buildKey(AppPreferences.getEncryptionSeed(appContext),
                            UiHelper.encode(UiHelper.getDeviceId(appContext))));
            if (accountJson != null && !accountJson.isEmpty()) {
                // The TypeToken keeps the element type for Gson, so the items are ItemRecord
                // objects and the account listener's cast works.
                List list = (List) jsonMapper.fromJson(accountJson, new TypeToken<List<ItemRecord>>() {}.getType());
                accountSpinner.setAdapter(accountAdapter = new AccountSpinnerAdapter(appContext, R.id.txt, (ArrayList) list, "ATMCARD"));
            } else {
                Toast.makeText(appContext, getString(R.string.somethingwrongdata), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // the spinner stays empty when the list cannot be read, and the user is told
            Toast.makeText(appContext, getString(R.string.somethingwrongdata), Toast.LENGTH_SHORT).show();
        }
        // Runs after decryption, so mobileNumber is set if it could be read.
        showMaskedOtp();

        // Selecting an account only stores its number; confirm sends that number to load the
        // account's cards.
        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                ItemRecord item = (ItemRecord) accountAdapter.getItem(position);
                debitAccountNumber = item.getAccountNumber();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
        return view;
    }

    /**
     * Releases what onCreateView and the flow started: the countdown, any open dialogs and the
     * connectivity receiver.
     */
    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        DialogHelper.dismissAlert();
        DialogHelper.dismissProgress();
        if (networkReceiver != null) {
            getActivity().unregisterReceiver(networkReceiver);
        }
        super.onDestroy();
    }
}
