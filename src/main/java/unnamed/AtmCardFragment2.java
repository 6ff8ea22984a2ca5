/*
 * Runs a three-screen flow for switching an ATM card on or off: account selection, then card
 * selection with an activation or deactivation choice, then OTP entry. Confirm sends
 * getCardHotlistDetails_MOB, and its reply fills the card spinner and shows the card screen.
 * Submit requests an OTP through sendOTPServer_MOB, and its reply stores the request time and
 * shows the OTP screen with a countdown. A verified OTP triggers cardHotlist_MOB. Every reply
 * arrives at the one shared responseListener, which routes on the action string and relies on
 * fields such as selectedAccount, selectedCardNo, otpType and customerNumber that earlier steps
 * filled in.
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
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.altetix.cscb.cscb.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import com.fasterxml.jackson.core.type.TypeReference;
import com.google.gson.Gson;

/**
 * A single onClick handles every clickable view in the layout by switching on its id, so each new
 * button needs both a listener registration in onCreateView and a case there.
 */
public class AtmCardFragment2 extends Fragment implements View.OnClickListener {
    private RelativeLayout atmCardLayout;
    /**
     * Holds "first" or "second"; fetchCardHotlistDetails sets "second", while resendOtp and goBack
     * reset it to "first", and goBack reads it to decide between returning to the account screen
     * and leaving.
     */
    private String currentStep;
    private RelativeLayout cardHotlistLayout;
    private Button confirmButton;
    private SpinnerAdapter cardAdapter;
    private Context context;
    private Spinner cardListSpinner;
    private NetworkChecker networkStatus;
    /**
     * registeredNumber, cardNumber, customerNumber and accountNo are decrypted once in
     * onCreateView and stay null if that decryption throws.
     */
    private String registeredNumber;
    private String cardNumber;
    private String customerNumber;
    private String accountNo;
    private Button submitButton;
    private RadioButton activationRadio;
    private RadioButton deactivationRadio;
    /**
     * The selected card fields are filled by the card spinner listener and sent only in the
     * cardHotlist_MOB request; selectedAccount comes from the account spinner.
     */
    private String selectedCardNo;
    private String selectedCardId;
    private String selectedAccount;
    private TextView cifNoText;
    private TextView debitAccountText;
    private SpinnerAdapter cardListAdapter;
    /**
     * Set from the radio buttons at request time; if neither is checked it keeps its previous
     * value, which is null before the first choice.
     */
    private String otpType;
    private LinearLayout resendOtpLayout;
    private AppUtils uiHelper;
    private String cachedSetting;
    private String enteredOtp;

    /**
     * Written by the OTP-prefixed reply and the sendOTP_New_MOB reply, and overwritten with "1"
     * when the countdown finishes.
     */
    private String userOtp;
    TextView otpDescriptionText;

    private LinearLayout otpRegisterLayout;
    private Button otpRegisterButton;


    /**
     * Incremented on each verifyOTP_MOB reply with OtpSuccess false; verifyOtp stops sending once
     * it reaches 3, and nothing in this class resets it.
     */
    private int otpAttempts = 0;
    /**
     * Replaced by a fresh task on every request, so it always refers to the most recent call.
     */
    private ApiTask apiTask;

    private String themeColor;
    /**
     * Taken from the sendOTPServer_MOB reply and sent back as the timestamp in verifyOtp, which
     * ties the verification to that OTP request.
     */
    private String requestOtpTime;
    private EditText otpInput;
    TextView timerText;
    /**
     * Null until the first countdown starts; it is cancelled before a restart, in goBack and in
     * onDestroy, so stale ticks cannot update the view.
     */
    CountDownTimer otpTimer = null;
    ImageView eyeHideIcon;
    ImageView eyeShowIcon;

    /**
     * Registered in onCreateView for connectivity changes; on loss it shows a dialog tagged
     * INTERNET, which errorHandler treats as "stay on this screen".
     */
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // A missing active network counts as disconnected, and so does one that exists but is
            // not connected.
            boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
            if (!isConnected) {
                DialogHelper.showResponseWithBankError(errorHandler, uiHelper, themeColor, AtmCardFragment2.this.context, getString(R.string.netconnect), "INTERNET");
            }
        }
    };

    /**
     * Passed to every dialog this fragment shows; for any string other than INTERNET (any letter
     * case) it pops the back stack, so success, error and fail dialogs all close the fragment.
     */
    private final ErrorListener errorHandler = new ErrorListener() {
        @Override
        public void accept(String errorMessage) {
            if (!errorMessage.equalsIgnoreCase("INTERNET")) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    };

    /**
     * Prefix checks come before action checks, so a plain-text reply starting with SUCCESS, ALERT
     * or ERROR is shown as a dialog whatever request produced it; JSON replies fall through to the
     * action branches.
     */
    ResponseListener responseListener = new ResponseListener() {
        @Override
        public void onResponse(String result, String action) {
            // Splits at the first space only, giving at most two parts: the leading word and the
            // rest of the message.
            String[] messageParts = result.split(" ", 2);
            DialogHelper.dismissProgressDialog();
            // Re-enables the buttons that the request methods disabled, whichever branch follows.
            confirmButton.setEnabled(true);
            otpRegisterButton.setEnabled(true);
            String subString = "";
            // Both branches yield the first min(7, length) characters, e.g. "SUCCESS: done" gives
            // "SUCCESS", "ERROR" gives "ERROR", and a JSON reply gives something like {"respo that
            // matches no keyword.
            if (result.length() > 0) {
                if (result.length() == 5) {
                    subString = result.substring(0, 5);
                } else {
                    subString = result.substring(0, Math.min(7, result.length()));
                }
            } else {
                subString = result;
            }
            if (subString.toLowerCase().contains("SUCCESS".toLowerCase())) {
                DialogHelper.showResponseWithBankError(errorHandler, uiHelper, themeColor, context, result, "SUCCESS");
            } else if (subString.toLowerCase().contains("ALERT".toLowerCase())) {
                // Drops the leading word and every colon, e.g. "ALERT: Card blocked" shows "Card
                // blocked"; with no space the whole reply is used, colons removed.
                String newResult = (messageParts.length > 1 ? messageParts[1] : result).replace(":", "");
                DialogHelper.showResponseWithBankError(errorHandler, uiHelper, themeColor, context, newResult, "ALERT");
            } else if (subString.toLowerCase().contains("ERROR".toLowerCase())) {
                DialogHelper.showResponseWithBankError(errorHandler, uiHelper, themeColor, context, result, "ERROR");
            } else if (!action.equalsIgnoreCase("verifyOTP_MOB") && subString.toLowerCase().contains("OTP".toLowerCase())) {
                String[] otp = result.split(":");
                userOtp = otp[1].trim();
                cardHotlistLayout.setVisibility(View.GONE);
                otpRegisterLayout.setVisibility(View.VISIBLE);
                startCountdown();
                otpInput.setText("");
            } else if (action.equalsIgnoreCase("getCardHotlistDetails_MOB")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    ArrayList<ItemRecord> cardList = new ArrayList<ItemRecord>();
                    String responseCode = jsonObject.getString("responseCode");
                    if (responseCode.equalsIgnoreCase("000")) {
                        atmCardLayout.setVisibility(View.GONE);
                        cardHotlistLayout.setVisibility(View.VISIBLE);
                        debitAccountText.setText(selectedAccount);
                        cifNoText.setText(customerNumber);
                        JSONArray jsonArray = jsonObject.getJSONArray("allCardNumber");
                        // An empty array still produces an adapter, just with no cards to pick.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ItemRecord cardItem = new ItemRecord();
                                JSONObject json = jsonArray.getJSONObject(i);
                                String cardNo = json.getString("cardNumber");
                                String id = json.getString("cardId");
                                cardItem.setCardId(id);
                                cardItem.setCardNumber(cardNo);
                                cardList.add(cardItem);
                            }
                        }
                        // The card spinner listener reads from this field, so it must be assigned
                        // before the spinner can report a selection.
                        cardListAdapter = new BankSpinnerAdapter(context, R.id.txt, cardList, "otherbank");
                        cardListSpinner.setAdapter(cardListAdapter);
                    } else {
                        DialogHelper.showResponseWithBankError(errorHandler, uiHelper, themeColor, context, jsonObject.getString("responseMessage"), "FAIL");
                    }
                } catch (Exception e) {
                    e.getMessage();
                    DialogHelper.showResponseWithBankError(errorHandler, uiHelper, themeColor, context, getString(R.string.somethingwrongdata), "FAIL");
                }
            } else if (action.equalsIgnoreCase("cardHotlist_MOB")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    jsonObject = jsonObject.getJSONObject("cardHotList");
                    ArrayList<ItemRecord> cardList = new ArrayList<ItemRecord>();
                    String responseCode = jsonObject.getString("responseCode");
                    if (responseCode.equalsIgnoreCase("000")) {
                        DialogHelper.showResponseWithBankError(errorHandler, uiHelper, themeColor, context, jsonObject.getString("responseMessage"), "SUCCESS");
                    } else {
                        DialogHelper.showResponseWithBankError(errorHandler, uiHelper, themeColor, context, jsonObject.getString("responseMessage"), "FAIL");
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            } else if (action.equalsIgnoreCase("sendOTP_New_MOB")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    jsonObject = jsonObject.getJSONObject("mobUserOTP");
                    if (customerNumber.equalsIgnoreCase(jsonObject.optString("bankCustomerNumber"))) {
                        userOtp = jsonObject.optString("userOtp");
                        cardHotlistLayout.setVisibility(View.GONE);
                        otpRegisterLayout.setVisibility(View.VISIBLE);
                        startCountdown();
                        otpInput.setText("");
                    } else {
                        DialogHelper.showResponseWithBankError(errorHandler, uiHelper, themeColor, context, getString(R.string.somethingwrongdata), "LOGOUT");
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            } else if (action.equalsIgnoreCase("sendOTPServer_MOB")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    jsonObject = jsonObject.getJSONObject("mobUserOTP");
                    if (customerNumber.equalsIgnoreCase(jsonObject.optString("bankCustomerNumber"))) {
                        requestOtpTime = jsonObject.optString("requestOTPTime");
                        cardHotlistLayout.setVisibility(View.GONE);
                        otpRegisterLayout.setVisibility(View.VISIBLE);
                        startCountdown();
                        otpInput.setText("");
                    } else {
                        DialogHelper.showResponseWithBankError(errorHandler, uiHelper, themeColor, context, getString(R.string.somethingwrongdata), "LOGOUT");
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            } else if (action.equalsIgnoreCase("verifyOTP_MOB")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // org.json's getBoolean also accepts the strings "true" and "false"; any other
                    // value throws and is swallowed by the catch below.
                    Boolean otpStatus = jsonObject.getBoolean("OtpSuccess");
                    if (otpStatus) {
                        otpInput.setText("");
                        requestCardHotlist();
                    } else {
                        otpAttempts++;
                        DialogHelper.showResponseWithBankError(errorHandler, uiHelper, themeColor, context, getString(R.string.err_msg_sameotp), "ERROR");
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }

        @Override
        public void onError(String message) {
            DialogHelper.dismissProgressDialog();
            DialogHelper.showResponseWithBankError(errorHandler, uiHelper, themeColor, context, message, "ERROR");
        }
    };

    private int pendingState = -1;

    /**
     * Keeps the attached context for every later preference, dialog and request call, so it is set
     * before super runs.
     */
    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    /**
     * After Confirm (currentStep "second") back returns to the account screen; resendOtp resets
     * the step to "first", so back on the OTP screen leaves the fragment.
     */
    private void goBack() {
        if (null != otpTimer) {
            otpTimer.cancel();
        }
        uiHelper.clearCache(context);
        if (currentStep.equalsIgnoreCase("second")) {
            currentStep = "first";
            confirmButton.setEnabled(true);
            atmCardLayout.setVisibility(View.VISIBLE);
            otpRegisterLayout.setVisibility(View.GONE);
            cardHotlistLayout.setVisibility(View.GONE);
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Runs only when the stored preference is "YES"; the stored validity is read as milliseconds
     * because CountDownTimer takes milliseconds, e.g. "120000" counts down two minutes in
     * one-second ticks.
     */
    private void startCountdown() {
        String otpTimerEnabled = AppPreferences.getOtpTimerBank(context);
        if (otpTimerEnabled.equalsIgnoreCase("YES")) {
            String validity = AppPreferences.getOtptimerValidity(context);
            long startTime = Integer.parseInt(validity);
            final long interval = 1 * 1000;
            otpInput.setError(null);
            // Cancelling the old timer keeps repeated OTP requests from running two countdowns on
            // the same view.
            if (null != otpTimer) {
                otpTimer.cancel();
            }
            timerText.setVisibility(View.VISIBLE);
            otpTimer = new CountDownTimer(startTime, interval) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Shows minutes within the hour and seconds within the minute, e.g. 125000 ms
                    // gives 2 minutes and 125 - 120 = 5 seconds, shown as "02:05".
                    timerText.setText("" + String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                }

                // On expiry userOtp becomes "1" and the timer text is hidden.
                public void onFinish() {
                    userOtp = "1";
                    timerText.setVisibility(View.GONE);
                }
            }.start();
        }
    }

    /**
     * Keeps the first two characters and everything from index 8, replacing the six between with
     * "xxxxxx", e.g. "9876543210" becomes "98xxxxxx10"; the value needs at least 8 characters.
     */
    private void displayMaskedOtp() {
        if (cardNumber == null) {
            return;
        }
        final String maskedOtp = cardNumber.substring(0, 2) + "xxxxxx" + cardNumber.substring(8);
        otpDescriptionText.setText(getString(R.string.full_otp, maskedOtp));
    }

    /**
     * Called only from the successful verifyOTP_MOB branch, it sends the chosen account, customer,
     * card number, card id and otpType.
     */
    private void requestCardHotlist() {
        // a status of 0 means a network connection is available
        if (networkStatus.getConnectionStatus(context) == 0) {
            uiHelper.clearCache(context);
            DialogHelper.showProgressDialog(context);
            // otpType is read again from the radios at send time, so changing the choice after the
            // OTP was requested changes what is sent.
            if (activationRadio.isChecked()) {
                otpType = "ACTIVATION";
            } else if (deactivationRadio.isChecked()) {
                otpType = "DEACTIVATION";
            }
            RequestParams requestParams = new RequestParams();
            requestParams.setAccountNo(selectedAccount);
            requestParams.setCustomerNumber(customerNumber);
            requestParams.setOtpType(otpType);
            requestParams.setCardNumber(selectedCardNo);
            requestParams.setCardId(selectedCardId);
            // The action string passed here is what responseListener matches on to route the
            // reply.
            apiTask = new ApiTask(context, responseListener, "https://altetix.example/api/cardHotlist_MOB", "cardHotlist_MOB", requestParams);
            apiTask.execute();
        } else {
            DialogHelper.showResponseWithBankError(errorHandler, uiHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Builds the screens, decrypts the stored identifiers, registers the connectivity receiver
     * that onDestroy unregisters, and wires the two spinners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View viewLayout = inflater.inflate(R.layout.frag_atmcard, container, false);
        networkStatus = new NetworkChecker();
        uiHelper = new AppUtils();
        RelativeLayout imgHome, imgBack, headerLayout;
        TextView headerText;
        Button cancelOtpButton;
        currentStep = "first";
        AppPreferences.initPrefs(context);
        themeColor = AppPreferences.getThemeColor(context);
        Gson jsonMapper;
        Spinner accountSpinner;
        CryptoHelper crypto = new CryptoHelper();
        // All five values use the same key derived from stored device identifiers; if one
        // decryption throws, the later ones are skipped and stay null with no message.
        try {
            accountNo = crypto.decrypt((AppPreferences.getBankId(context)), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), AppUtils.digest(AppUtils.getDeviceId(context))));
            registeredNumber = crypto.decrypt((AppPreferences.getMobileimei(context)), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), AppUtils.digest(AppUtils.getDeviceId(context))));
            customerNumber = crypto.decrypt((AppPreferences.getCifnumber(context)), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), AppUtils.digest(AppUtils.getDeviceId(context))));
            cachedSetting = crypto.decrypt((AppPreferences.getToken(context)), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), AppUtils.digest(AppUtils.getDeviceId(context))));
            cardNumber = crypto.decrypt(AppPreferences.getMobileno(context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), AppUtils.digest(AppUtils.getDeviceId(context))));
        } catch (Exception ignored) {
        }
        IntentFilter intent = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(connectivityReceiver, intent);
        confirmButton = viewLayout.findViewById(R.id.btn_confirm);
        imgHome = viewLayout.findViewById(R.id.img_home);
        headerLayout = viewLayout.findViewById(R.id.rlay_header);
        headerText = viewLayout.findViewById(R.id.text_header);
        imgBack = viewLayout.findViewById(R.id.img_back);
        atmCardLayout = viewLayout.findViewById(R.id.rlay_atmcard);

        // Card hotlist layout
        cardHotlistLayout = viewLayout.findViewById(R.id.rlay_getcardhotlist);
        submitButton = viewLayout.findViewById(R.id.btn_submit);
        cardListSpinner = viewLayout.findViewById(R.id.spinner_cardlist_display);
        activationRadio = viewLayout.findViewById(R.id.radio_activation);
        deactivationRadio = viewLayout.findViewById(R.id.radio_deactivation);
        cifNoText = viewLayout.findViewById(R.id.text_cifno_display);
        debitAccountText = viewLayout.findViewById(R.id.text_debit_acc_num_display);

        // OTP Register Layout
        resendOtpLayout = viewLayout.findViewById(R.id.llay_resend_otp);
        TextView resendOtp = viewLayout.findViewById(R.id.text_resendotp);
        otpDescriptionText = viewLayout.findViewById(R.id.text_otp_descrption);
        otpRegisterLayout = viewLayout.findViewById(R.id.llay_otpregister);
        otpRegisterButton = viewLayout.findViewById(R.id.btn_otp_register);
        cancelOtpButton = viewLayout.findViewById(R.id.btn_otpcancel);
        otpInput = viewLayout.findViewById(R.id.edit_otp);
        accountSpinner = viewLayout.findViewById(R.id.spin_acc_number);
        timerText = viewLayout.findViewById(R.id.timer);
        eyeShowIcon = viewLayout.findViewById(R.id.otp_eyeshow);
        eyeHideIcon = viewLayout.findViewById(R.id.otp_eyehide);
        eyeShowIcon.setOnClickListener(this);
        eyeHideIcon.setOnClickListener(this);
        imgHome.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        headerText.setText(getString(R.string.atmcard_cardactivatedeactivate));
        otpRegisterButton.setOnClickListener(this);
        cancelOtpButton.setOnClickListener(this);
        resendOtp.setOnClickListener(this);
        uiHelper.styleButton(confirmButton, themeColor);
        uiHelper.styleButton(submitButton, themeColor);
        uiHelper.styleButton(otpRegisterButton, themeColor);
        resendOtp.setTextColor(Color.parseColor(themeColor));
        uiHelper.applyTheme(context, themeColor);
        headerLayout.setBackgroundColor(Color.parseColor(themeColor));
        otpInput.setFilters(new InputFilter[]{
                InputFilters.createFilter()});
        // The position is looked up in cardListAdapter, so the selected card fields change only
        // after the card list reply has built that adapter.
        cardListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int adapterView, long identification) {
                ItemRecord filterBy = (ItemRecord) cardListAdapter.getItem(adapterView);
                selectedCardNo = filterBy.getCardNumber();
                selectedCardId = filterBy.getCardId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The saved account list is decrypted and then parsed with Gson; Jackson's TypeReference
        // only supplies the generic List<ItemRecord> type that Gson needs.
        jsonMapper = new Gson();
        String encryptSavingAccountList = AppPreferences.getSavingAccountListJson(context);
        String savingAccountJsontobeDecrypt;
        try {
            savingAccountJsontobeDecrypt = crypto.decrypt(encryptSavingAccountList, CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), AppUtils.digest(AppUtils.getDeviceId(context))));
            if (savingAccountJsontobeDecrypt != null && !savingAccountJsontobeDecrypt.isEmpty()) {
                Type listType = new TypeReference<List<ItemRecord>>() {
                }.getType();
                List<ItemRecord> items = jsonMapper.fromJson(savingAccountJsontobeDecrypt, listType);
                // Gson builds an ArrayList for a List target type, which makes the cast hold.
                cardAdapter = new AccountSpinnerAdapter(context, R.id.txt, (ArrayList<ItemRecord>) items, "ATMCARD");
                accountSpinner.setAdapter(cardAdapter);
            } else { // No saved account list available
                Toast.makeText(context, getString(R.string.somethingwrongdata), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // A decryption or parse failure gets the same short toast as an empty list, and the
            // account spinner is left without an adapter.
            Toast.makeText(context, getString(R.string.somethingwrongdata), Toast.LENGTH_SHORT).show();
        }
        // Runs after the decryption above, since it needs cardNumber; it returns early if that
        // value is null.
        displayMaskedOtp();
        // The account sent in every later request is the selected item's sort key.
        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long j) {
                ItemRecord item = (ItemRecord) cardAdapter.getItem(position);
                selectedAccount = item.getSortKey();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        return viewLayout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                fetchCardHotlistDetails();
                break;
            // Submit and the resend link both request an OTP through resendOtp; the link also
            // hides its own layout.
            case R.id.btn_submit:
                resendOtp();
                break;
            case R.id.text_resendotp:
                resendOtpLayout.setVisibility(View.GONE);
                resendOtp();
                break;
            case R.id.btn_otp_register:
                verifyOtp();
                break;
            case R.id.btn_otpcancel:
                // Cancel leaves the fragment directly; onDestroy then stops the timer and
                // dismisses open dialogs.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.img_back:
                goBack();
                break;
            case R.id.img_home:
                // Home finishes the whole activity instead of only popping this fragment.
                getActivity().finish();
                break;
            // The two eye icons swap visibility and switch the OTP field between visible digits
            // and masked numeric input.
            case R.id.otp_eyehide:
                eyeHideIcon.setVisibility(View.GONE);
                eyeShowIcon.setVisibility(View.VISIBLE);
                otpInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case R.id.otp_eyeshow:
                eyeHideIcon.setVisibility(View.VISIBLE);
                eyeShowIcon.setVisibility(View.GONE);
                otpInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            default:
                break;
        }
    }

    /**
     * currentStep becomes "second" before the reply arrives, and Confirm stays disabled until
     * onResponse or onError runs, which blocks double submission.
     */
    private void fetchCardHotlistDetails() {
        if (networkStatus.getConnectionStatus(context) == 0) {
            currentStep = "second";
            DialogHelper.showProgressDialog(context);
            if (activationRadio.isChecked()) {
                otpType = "ACTIVATION";
            } else if (deactivationRadio.isChecked()) {
                otpType = "DEACTIVATION";
            }
            confirmButton.setEnabled(false);
            RequestParams requestParams = new RequestParams();
            requestParams.setAccountNo(selectedAccount);
            requestParams.setCustomerNumber(customerNumber);
            requestParams.setOtpType(otpType);
            apiTask = new ApiTask(context, responseListener, "https://altetix.example/api/getCardHotlistDetails_MOB", "getCardHotlistDetails_MOB", requestParams);
            apiTask.execute();
        } else {
            DialogHelper.showResponseWithBankError(errorHandler, uiHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Sends the first OTP request as well as resends, with otpType as last set on Confirm and a
     * fresh timestamp id.
     */
    private void resendOtp() {
        if (networkStatus.getConnectionStatus(context) == 0) {
            confirmButton.setEnabled(false);
            uiHelper.clearCache(context);
            currentStep = "first";
            RequestParams requestParams = new RequestParams();
            requestParams.setMobileNo(cardNumber);
            requestParams.setCustomerNumber(customerNumber);
            DialogHelper.showProgressDialog(context);
            requestParams.setRegisteredNumber(registeredNumber);
            requestParams.setOtpMode(otpType);
            requestParams.setTimestamp(DateUtil.uniqueTimestampId());
            apiTask = new ApiTask(context, responseListener, "https://altetix.example/api/sendOTPServer_MOB", "sendOTPServer_MOB", requestParams);
            apiTask.execute();
        } else {
            DialogHelper.showResponseWithBankError(errorHandler, uiHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Checks run in order: network, fewer than 3 failed attempts, a non-empty entry, then at least
     * 6 characters, e.g. "12345" gets the digit error. Once three failures are counted, the
     * OTP-tagged dialog is shown, which pops the fragment through errorHandler.
     */
    private void verifyOtp() {
        if (networkStatus.getConnectionStatus(context) == 0) {
            if (otpAttempts < 3) {
                enteredOtp = otpInput.getText().toString().trim();
                if (enteredOtp.isEmpty()) {
                    InputValidator.focusView(otpInput, context);
                    otpInput.setError(getString(R.string.err_msg_otp));
                } else if (enteredOtp.length() < 6) {
                    InputValidator.focusView(otpInput, context);
                    otpInput.setError(getString(R.string.err_msg_otpdigit));
                } else {
                    RequestParams requestParams = new RequestParams();
                    requestParams.setMobileNo(cardNumber);
                    requestParams.setCustomerNumber(customerNumber);
                    DialogHelper.showProgressDialog(context);
                    requestParams.setOtp(enteredOtp);
                    requestParams.setOtpMode(otpType);
                    requestParams.setRegisteredNumber(registeredNumber);
                    // Sends back the time the server returned for this OTP request, not a new
                    // timestamp.
                    requestParams.setTimestamp(requestOtpTime);
                    apiTask = new ApiTask(context, responseListener, "https://altetix.example/api/verifyOTP_MOB", "verifyOTP_MOB", requestParams);
                    apiTask.execute();
                }
            } else {
                DialogHelper.showResponseWithBankError(errorHandler, uiHelper, themeColor, context, getString(R.string.err_otp_attemt), "OTP");
            }
        } else {
            DialogHelper.showResponseWithBankError(errorHandler, uiHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Stops the countdown and dismisses both dialogs before unregistering the receiver, so no
     * callback reaches a destroyed view.
     */
    @Override
    public void onDestroy() {
        if (otpTimer != null) {
            otpTimer.cancel();
        }
        DialogHelper.dismissAlertDialog();
        DialogHelper.dismissProgressDialog();
        if (connectivityReceiver != null) {
            getActivity().unregisterReceiver(connectivityReceiver);
        }
        super.onDestroy();
    }
}
