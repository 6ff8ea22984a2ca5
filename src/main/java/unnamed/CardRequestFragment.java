/*
 * Drives an ATM card request screen for a logged-in customer. It loads encrypted customer details
 * and accounts from preferences, looks up hotlist details for the chosen account and fetches the
 * available card types. It then sends and verifies an OTP before submitting the request. Each
 * server call goes through ServerRequestTask with a type string, and every reply lands in
 * responseListener.onSuccess, which checks a keyword prefix of the reply and then that type, so
 * the calls chain as hotlist details, card types, OTP send, OTP verify, card request. The field
 * step, the panel visibilities and otpAttemptCount carry state between these calls, and a
 * connectivity receiver registered in onCreateView shows a dialog whenever the network drops until
 * onDestroy unregisters it.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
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
import android.widget.ArrayAdapter;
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

import com.altetix.cscb.cscb.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardRequestFragment extends Fragment implements View.OnClickListener {

    /**
     * Panels toggled by visibility as the flow moves on: hotlistLayout is hidden when an OTP
     * keyword reply arrives, atmCardLayout is hidden when an OTP is sent, and cardTypeLayout is
     * shown once card types are requested; onClick reads cardTypeLayout to decide what the confirm
     * button does.
     */
    RelativeLayout hotlistLayout, atmCardLayout, cardTypeLayout;
    private RadioButton deactivationRadio, activationRadio;
    private Spinner cardListSpinner, cardTypeSpinner;
    private CoordinatorLayout coordinatorLayout;
    private Context appContext;
    private UiHelper uiHelper;
    private NetworkChecker networkChecker;
    private ServerRequestTask requestTask;

    private SpinnerAdapter spinnerAdapter, accountAdapter;
    /**
     * Current spinner choices, written by the item-selected listeners and read when request
     * parameters are built, so they stay null until a spinner reports a selection.
     */
    private String selectedCardId, selectedCardNumber, selectedCardStatus;
    private String selectedAccountNo, selectedAccountCode;
    /**
     * userId, userName, userDetail, bankCustomerNumber and mobileNo are decrypted once in
     * onCreateView; bankCustomerNumber is also compared with the number echoed back in OTP
     * replies.
     */
    private String requestType, userId, themeColor, userName, userDetail, bankCustomerNumber, mobileNo;
    String selectedCardType;
    EditText replaceReasonEditText;
    private Button submitButton, confirmButton;
    private int attemptStatus = -1;
    private TextView debitAccountText, cifNoText;

    TextView timerText;
    CountDownTimer countDownTimer = null;
    ImageView hideOtpImage, showOtpImage;
    /**
     * otp holds a value taken from a server reply, otpValue the code typed by the user, and
     * requestOtpTime the time returned by the OTP send step, which is sent back on verification;
     * step is either first or second.
     */
    private String otp, otpValue, requestOtpTime, step;
    private LinearLayout otpRegisterLayout, resendOtpLayout;
    private EditText otpEditText;
    private Button otpRegisterButton;
    private TextView otpDescriptionText;
    /**
     * Counts rejected verifications; verifyOtp stops sending once it reaches 3, and nothing shown
     * resets it, so the limit holds for the life of this fragment.
     */
    private int otpAttemptCount = 0;

    /**
     * Whenever accept receives a string other than INTERNET (in any case), this fragment is popped
     * off the back stack; the network-loss dialogs in this class are created with INTERNET as
     * their last argument.
     */
    private final StringCallback dialogListener = new StringCallback() {
        @Override
        public void accept(String message) {
            if (!message.equalsIgnoreCase("INTERNET"))
                getActivity().getSupportFragmentManager().popBackStack();
        }
    };

    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null active network counts as disconnected, the same as one reporting not
            // connected; each broadcast that finds no connection shows the internet dialog, and a
            // connected state does nothing.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
            if (!isConnected) {
                DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, appContext,
                        getString(R.string.netconnect), "INTERNET");
            }
        }
    };

    ApiResponseListener responseListener = new ApiResponseListener() {
        @Override
        public void onFailure(String error) {
            // Transport failures dismiss the progress dialog and show the error text as an ERROR
            // dialog handled by dialogListener.
            DialogHelper.dismissProgressDialog();
            DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, appContext, error, "ERROR");
        }

        @Override
        public void onSuccess(String result, String type) {
            // prefix starts as the whole reply and is cut below; response splits at the first
            // space only, so response[1] is everything after a leading word such as ALERT:.
            String prefix = result;
            String[] response = result.split(" ", 2);
            DialogHelper.dismissProgressDialog();
            // Buttons disabled while a request was in flight are re-enabled for every reply,
            // before any branch runs.
            confirmButton.setEnabled(true);
            otpRegisterButton.setEnabled(true);

            // A reply of exactly five characters is kept whole; anything longer is cut to its
            // first seven. For example "ALERT: Card blocked" gives prefix "ALERT: ", while a JSON
            // body such as {"responseCode":"00"} gives {"respo, which matches none of the keywords
            // and falls through to the type-based branches.
            if (result.length() > 0) {
                if (result.length() == 5)
                    prefix = result.substring(0, 5);
                else
                    prefix = result.substring(0, Math.min(7, result.length()));
            }

            // The keyword tests run before any type test, so a reply of any type whose prefix
            // contains one of these words is shown as a plain dialog and never reaches its own
            // type branch.
            if (prefix.toLowerCase().contains("SUCCESS".toLowerCase())) {
                DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, appContext, result, "SUCCESS");
            } else if (prefix.toLowerCase().contains("ALERT".toLowerCase())) {
                // For ALERT replies the leading word is dropped and every colon removed: "ALERT:
                // Card blocked" is shown as "Card blocked". A reply with no space is shown whole,
                // minus colons.
                DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, appContext, (response.length > 1 ? response[1] : result).replace(":", ""), "ALERT");
            } else if (prefix.toLowerCase().contains("ERROR".toLowerCase())) {
                DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, appContext, result, "ERROR");
            } else if (prefix.toLowerCase().contains("OTP".toLowerCase()) && !type.equalsIgnoreCase("verifyOTP_MOB")) {
                otp = result.split(":")[1].trim();
                hotlistLayout.setVisibility(View.GONE);
                otpRegisterLayout.setVisibility(View.VISIBLE);
                startOtpTimer();
                otpEditText.setText("");
            } else if (type.equalsIgnoreCase("getCardHotlistDetails_MOB")) {
                try {
                    JSONObject body = new JSONObject(result);
                    if (body.getString("responseCode").equalsIgnoreCase("000") || body.getString("responseCode").equalsIgnoreCase("00")) {
                        requestCardTypes();
                        cardTypeLayout.setVisibility(View.VISIBLE);
                    } else if (body.getString("responseCode").equalsIgnoreCase("89") || body.getString("responseCode").equalsIgnoreCase("053")) {
                        requestCardTypes();
                        cardTypeLayout.setVisibility(View.VISIBLE);
                    } else {
                        DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, appContext, body.getString("responseCode") + ": " + body.getString("responseMessage"), "ALERT");
                    }
                } catch (Exception e) {
                    DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, appContext, result, "ALERT");
                }
            } else if (type.equalsIgnoreCase("getATMCardRequestEnquiry_MOB")) {
                try {
                    JSONObject body = new JSONObject(result);
                    if (body.getString("responseCode").equalsIgnoreCase("00")) {
                        DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, appContext, body.getString("responseMessage"), "SUCCESS");
                    } else {
                        DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, appContext, body.getString("responseMessage"), "ALERT");
                    }
                } catch (Exception e) {
                    DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, appContext, result, "ALERT");
                }
            } else if (type.equalsIgnoreCase("getAtmCardType_MOB")) {
                // optJSONArray returns null when cardType is missing or not an array, and the
                // length call then throws into the catch, which shows the raw reply. A non-empty
                // array is offered with Select first, so ["Classic","Gold"] becomes Select,
                // Classic, Gold; an empty array gets an alert instead of an empty spinner.
                try {
                    JSONObject obj = new JSONObject(result);
                    JSONArray cardTypes = obj.optJSONArray("cardType");
                    List<String> atmCardListTyp = new ArrayList<>();
                    if (cardTypes.length() > 0) {
                        atmCardListTyp.add("Select");
                        for (int i = 0; i < cardTypes.length(); i++) {
                            atmCardListTyp.add(cardTypes.getString(i));
                        }
                        populateCardTypes(atmCardListTyp);
                    } else {
                        DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, appContext, "Card Type Not Available! Please Contact Branch", "ALERT");
                    }
                } catch (Exception e) {
                    DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, appContext, result, "ALERT");
                }
            } else if (type.equalsIgnoreCase("getATMCardRequestEnquirySYND_MOB")) {
                try {
                    JSONObject body = new JSONObject(result);
                    if (body.getString("responseCode").equalsIgnoreCase("00")) {
                        DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, appContext, body.getString("responseMessage"), "SUCCESS");
                    } else {
                        DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, appContext, body.getString("responseMessage"), "ALERT");
                    }
                } catch (Exception e) {
                    DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, appContext, result, "ALERT");
                }
            } else if (type.equalsIgnoreCase("sendOTP_New_MOB")) {
                try {
                    JSONObject obj = new JSONObject(result);
                    JSONObject userObject = obj.getJSONObject("mobUserOTP");
                    if (bankCustomerNumber.equalsIgnoreCase(userObject.optString("bankCustomerNumber"))) {
                        otp = userObject.optString("userOtp");
                        atmCardLayout.setVisibility(View.GONE);
                        otpRegisterLayout.setVisibility(View.VISIBLE);
                        startOtpTimer();
                        otpEditText.setText("");
                    } else {
                        DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, appContext, getString(R.string.somethingwrongdata), "LOGOUT");
                    }
                } catch (Exception e) {
                }
            } else if (type.equalsIgnoreCase("sendOTPServer_MOB")) {
                try {
                    JSONObject obj = new JSONObject(result);
                    JSONObject userObject = obj.getJSONObject("mobUserOTP");
                    if (bankCustomerNumber.equalsIgnoreCase(userObject.optString("bankCustomerNumber"))) {
                        requestOtpTime = userObject.optString("requestOTPTime");
                        atmCardLayout.setVisibility(View.GONE);
                        otpRegisterLayout.setVisibility(View.VISIBLE);
                        startOtpTimer();
                        otpEditText.setText("");
                    } else {
                        DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, appContext, getString(R.string.somethingwrongdata), "LOGOUT");
                    }
                } catch (Exception e) {
                    DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, appContext, result, "ALERT");
                }
            } else if (type.equalsIgnoreCase("verifyOTP_MOB")) {
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getBoolean("OtpSuccess")) {
                        otpEditText.setText("");
                        submitAtmCardRequest();
                    } else {
                        otpAttemptCount++;
                        DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, appContext, getString(R.string.err_msg_sameotp), "ERROR");
                    }
                } catch (Exception e) {
                    DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, appContext, result, "ALERT");
                }
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        // appContext is stored before super.onAttach and is used for every preference read, dialog
        // and request in this fragment.
        appContext = context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_atmcardrequest, container, false);
        networkChecker = new NetworkChecker();
        uiHelper = new UiHelper();
        // Starts in step first, so the back button leaves the screen until a hotlist or card type
        // request moves step to second.
        step = "first";
        AppPreferences.load(appContext);
        themeColor = AppPreferences.getThemeColor(appContext);
        CryptoHelper cryptoHelper = new CryptoHelper();
        try {
            // Each value is decrypted with a key built from the stored key seed and the encoded
            // device id; if any decryption throws, the remaining ones are skipped, those fields
            // stay null and a LOGOUT dialog is shown.
            userName = cryptoHelper.decrypt(AppPreferences.getUserName(appContext), CryptoHelper.buildKey(AppPreferences.getKeySeed(appContext), UiHelper.encodeKey(UiHelper.getDeviceId(appContext))));
            userId = cryptoHelper.decrypt(AppPreferences.getUserId(appContext), CryptoHelper.buildKey(AppPreferences.getKeySeed(appContext), UiHelper.encodeKey(UiHelper.getDeviceId(appContext))));
            bankCustomerNumber = cryptoHelper.decrypt(AppPreferences.getCustomerNumber(appContext), CryptoHelper.buildKey(AppPreferences.getKeySeed(appContext), UiHelper.encodeKey(UiHelper.getDeviceId(appContext))));
            userDetail = cryptoHelper.decrypt(AppPreferences.getUserDetail(appContext), CryptoHelper.buildKey(AppPreferences.getKeySeed(appContext), UiHelper.encodeKey(UiHelper.getDeviceId(appContext))));
            mobileNo = cryptoHelper.decrypt(AppPreferences.getMobileNumber(appContext), CryptoHelper.buildKey(AppPreferences.getKeySeed(appContext), UiHelper.encodeKey(UiHelper.getDeviceId(appContext))));
        } catch (Exception e) {
            DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, appContext, getString(R.string.somethingwrongdata), "LOGOUT");
        }

        // Registered on appContext here and unregistered in onDestroy.
        appContext.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        confirmButton = (Button) view.findViewById(R.id.btn_confirm);
        View homeButton = (RelativeLayout) view.findViewById(R.id.img_home);
        View headerLayout = (RelativeLayout) view.findViewById(R.id.rlay_header);
        TextView headerText = (TextView) view.findViewById(R.id.text_header);
        View backButton = (RelativeLayout) view.findViewById(R.id.img_back);
        atmCardLayout = (RelativeLayout) view.findViewById(R.id.rlay_atmcard);
        cardTypeLayout = (RelativeLayout) view.findViewById(R.id.rlay_atmcardType);
        hotlistLayout = (RelativeLayout) view.findViewById(R.id.rlay_getcardhotlist);
        submitButton = (Button) view.findViewById(R.id.btn_submit);
        cardListSpinner = (Spinner) view.findViewById(R.id.spinner_cardlist_display);
        cardTypeSpinner = (Spinner) view.findViewById(R.id.spin_card_type);
        activationRadio = (RadioButton) view.findViewById(R.id.radio_activation);
        deactivationRadio = (RadioButton) view.findViewById(R.id.radio_deactivation);
        cifNoText = (TextView) view.findViewById(R.id.text_cifno_display);
        debitAccountText = (TextView) view.findViewById(R.id.text_debit_acc_num_display);
        resendOtpLayout = (LinearLayout) view.findViewById(R.id.llay_resend_otp);
        TextView resendOtpText = (TextView) view.findViewById(R.id.text_resendotp);
        otpDescriptionText = (TextView) view.findViewById(R.id.text_otp_descrption);
        otpRegisterLayout = (LinearLayout) view.findViewById(R.id.llay_otpregister);
        otpRegisterButton = (Button) view.findViewById(R.id.btn_otp_register);
        View otpCancelButton = (Button) view.findViewById(R.id.btn_otpcancel);
        otpEditText = (EditText) view.findViewById(R.id.edit_otp);
        showOtpImage = (ImageView) view.findViewById(R.id.otp_eyeshow);
        hideOtpImage = (ImageView) view.findViewById(R.id.otp_eyehide);
        replaceReasonEditText = (EditText) view.findViewById(R.id.edit_replace_reason);
        timerText = (TextView) view.findViewById(R.id.timer);
        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinatorLayout);
        Spinner accountSpinner = (Spinner) view.findViewById(R.id.spin_acc_number);

        showOtpImage.setOnClickListener(this);
        hideOtpImage.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        headerText.setText(getString(R.string.atm_card_request));
        otpRegisterButton.setOnClickListener(this);
        otpCancelButton.setOnClickListener(this);
        resendOtpText.setOnClickListener(this);

        // Buttons, the resend link, the status bar and the header all take themeColor;
        // Color.parseColor throws IllegalArgumentException if the stored value is not a color
        // string it can parse.
        uiHelper.applyButtonTheme(confirmButton, themeColor);
        uiHelper.applyButtonTheme(submitButton, themeColor);
        uiHelper.applyButtonTheme(otpRegisterButton, themeColor);
        resendOtpText.setTextColor(Color.parseColor(themeColor));
        uiHelper.applyStatusBarColor(appContext, themeColor);
        headerLayout.setBackgroundColor(Color.parseColor(themeColor));

        // Stores the text of the chosen card type; when the spinner rests on its first entry the
        // stored value is Select, and this value is what requestOTP hands to
        // InputValidator.validateSelection.
        cardTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedCardType = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Copies id, number and status from the card record at the chosen position of
        // spinnerAdapter.
        cardListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ItemRecord item = (ItemRecord) spinnerAdapter.getItem(position);
                selectedCardId = item.getCardId();
                selectedCardNumber = item.getCardNumber();
                selectedCardStatus = item.getCardStatus();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        Gson jsonConverter = new Gson();
        String encryptedAccounts = AppPreferences.getAllAccounts(appContext);
        try {
            // The saved accounts are an encrypted JSON list of ItemRecord; Gson builds an
            // ArrayList for a List target, which the cast below relies on. A null or empty result,
            // or any decrypt or parse failure, leaves the account spinner without an adapter and
            // shows a toast.
            String accounts = cryptoHelper.decrypt(encryptedAccounts, CryptoHelper.buildKey(AppPreferences.getKeySeed(appContext), UiHelper.encodeKey(UiHelper.getDeviceId(appContext))));
            if (accounts != null && !accounts.isEmpty()) {
                List<ItemRecord> accountList = (List<ItemRecord>) jsonConverter.fromJson(accounts, new TypeToken<List<ItemRecord>>() {}.getType());
                accountSpinner.setAdapter(accountAdapter = new AccountSpinnerAdapter(appContext, R.id.txt, (ArrayList<ItemRecord>) accountList, "ATMCARDREQUEST"));
            } else {
                Toast.makeText(appContext, getString(R.string.somethingwrongdata), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(appContext, getString(R.string.somethingwrongdata), Toast.LENGTH_SHORT).show();
        }

        // Applies InputFilters.otpFilter to the OTP field; verifyOtp separately checks for an
        // empty value and a minimum of six characters.
        otpEditText.setFilters(new InputFilter[]{InputFilters.otpFilter()});
        // Runs once, after mobileNo has been decrypted, so the hint is in place before any OTP is
        // requested.
        showOtpDescription();

        // Sets account number and code from the chosen record; requestHotlistDetails,
        // requestCardTypes and submitAtmCardRequest all send selectedAccountNo.
        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ItemRecord item = (ItemRecord) accountAdapter.getItem(position);
                selectedAccountNo = item.getAccountNumber();
                selectedAccountCode = item.getAccountCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        // Cancelling the countdown stops onTick and onFinish from touching views after
        // destruction; any open alert or progress dialog is closed too.
        if (countDownTimer != null)
            countDownTimer.cancel();
        DialogHelper.dismissAlertDialog();
        DialogHelper.dismissProgressDialog();
        if (connectivityReceiver != null)
            getActivity().unregisterReceiver(connectivityReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Cases that finish their own work return; the rest break out of the switch and reach
        // requestOTP at the end. That covers the confirm button once the card type panel is
        // visible, the submit button, and the resend link after it hides its layout.
        switch (v.getId()) {
            case R.id.btn_confirm:
                // Before card types are shown, confirm looks up hotlist details for the selected
                // account; once cardTypeLayout is visible the same button sends an OTP instead.
                if (cardTypeLayout.getVisibility() == View.VISIBLE)
                    break;
                requestHotlistDetails();
                return;
            case R.id.btn_otp_register:
                verifyOtp();
                return;
            case R.id.btn_otpcancel:
                getActivity().getSupportFragmentManager().popBackStack();
                return;
            case R.id.btn_submit:
                break;
            case R.id.img_back:
                handleBack();
                return;
            case R.id.img_home:
                getActivity().finish();
                return;
            case R.id.otp_eyehide:
                // The two eye icons swap visibility and switch the field between visible and
                // masked digits.
                hideOtpImage.setVisibility(View.GONE);
                showOtpImage.setVisibility(View.VISIBLE);
                // visible digits
                otpEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                return;
            case R.id.otp_eyeshow:
                hideOtpImage.setVisibility(View.VISIBLE);
                showOtpImage.setVisibility(View.GONE);
                // masked digits
                otpEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                return;
            case R.id.text_resendotp:
                resendOtpLayout.setVisibility(View.GONE);
                break;
            default:
                return;
        }
        requestOTP();
    }

    /**
     * Cancels the timer and hides the keyboard first. In step second, set by the hotlist and card
     * type requests, back returns to the account panel, hides the other three panels and
     * re-enables confirm; in step first it leaves the screen. requestOTP resets step to first, so
     * back from the OTP panel leaves the screen.
     */
    private void handleBack() {
        if (countDownTimer != null)
            countDownTimer.cancel();
        uiHelper.hideKeyboard(appContext);
        if (step.equalsIgnoreCase("second")) {
            step = "first";
            confirmButton.setEnabled(true);
            atmCardLayout.setVisibility(View.VISIBLE);
            otpRegisterLayout.setVisibility(View.GONE);
            hotlistLayout.setVisibility(View.GONE);
            cardTypeLayout.setVisibility(View.GONE);
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    public void requestHotlistDetails() {
        // Runs only when networkChecker reports status 0, otherwise shows the internet dialog. It
        // moves step to second and disables confirm until onSuccess re-enables it; the reply goes
        // to the getCardHotlistDetails_MOB branch, which calls requestCardTypes on the accepted
        // codes.
        if (networkChecker.getConnectionStatus(appContext) == 0) {
            DialogHelper.showProgressDialog(appContext);
            step = "second";
            requestType = "ATMCARDREQUEST";
            confirmButton.setEnabled(false);
            RequestParams requestData = new RequestParams();
            requestData.setAccountNumber(selectedAccountNo);
            requestData.setBankCustomerNumber(bankCustomerNumber);
            requestData.setRequestType(requestType);
            (requestTask = new ServerRequestTask(appContext, responseListener, "https://bankservice.example/api/getCardHotlistDetails_MOB", "getCardHotlistDetails_MOB", requestData))
                    .execute(new String[0]);
        } else {
            DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, appContext, getString(R.string.netconnect), "INTERNET");
        }
    }

    public void requestCardTypes() {
        // Same parameters and network gate as requestHotlistDetails under a different type; the
        // reply fills the card type spinner through populateCardTypes.
        if (networkChecker.getConnectionStatus(appContext) == 0) {
            DialogHelper.showProgressDialog(appContext);
            step = "second";
            requestType = "ATMCARDREQUEST";
            confirmButton.setEnabled(false);
            RequestParams requestData = new RequestParams();
            requestData.setAccountNumber(selectedAccountNo);
            requestData.setBankCustomerNumber(bankCustomerNumber);
            requestData.setRequestType(requestType);
            (requestTask = new ServerRequestTask(appContext, responseListener, "https://bankservice.example/api/getAtmCardType_MOB", "getAtmCardType_MOB", requestData))
                    .execute(new String[0]);
        } else {
            DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, appContext, getString(R.string.netconnect), "INTERNET");
        }
    }

    private void requestOTP() {
        // The card type check comes before the progress dialog and before confirm is disabled, so
        // a rejected choice returns without leaving a dialog open. The reply goes to the
        // sendOTPServer_MOB branch, which records requestOTPTime and opens the OTP panel; setting
        // step to first makes back leave the screen from here on.
        if (networkChecker.getConnectionStatus(appContext) == 0) {
            uiHelper.hideKeyboard(appContext);
            step = "first";
            if (!InputValidator.validateSelection(selectedCardType, "Card Type", appContext, coordinatorLayout))
                return;
            confirmButton.setEnabled(false);
            RequestParams requestData = new RequestParams();
            requestData.setMobileNumber(mobileNo);
            requestData.setBankCustomerNumber(bankCustomerNumber);
            DialogHelper.showProgressDialog(appContext);
            requestData.setUserId(userId);
            requestData.setRequestTime(UiHelper.getRequestTime());
            requestData.setOtpModule("ATMCARDREQUEST");
            (requestTask = new ServerRequestTask(appContext, responseListener, "https://bankservice.example/api/sendOTPServer_MOB", "sendOTPServer_MOB", requestData))
                    .execute(new String[0]);
        } else {
            DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, appContext, getString(R.string.netconnect), "INTERNET");
        }
    }

    private void verifyOtp() {
        // Three gates in order: network status, the attempt limit, then the typed value. Counts 0,
        // 1 and 2 may send; once three rejections are counted every press shows the OTP limit
        // dialog. An empty value and one under six characters get different field errors, and six
        // or more characters are sent with requestOtpTime from the send step.
        if (networkChecker.getConnectionStatus(appContext) == 0) {
            if (otpAttemptCount < 3) {
                otpValue = otpEditText.getText().toString().trim();
                if (otpValue.isEmpty()) {
                    InputValidator.highlightField(otpEditText, appContext);
                    otpEditText.setError(getString(R.string.err_msg_otp));
                    return;
                }
                if (otpValue.length() >= 6) {
                    RequestParams requestData = new RequestParams();
                    requestData.setMobileNumber(mobileNo);
                    requestData.setBankCustomerNumber(bankCustomerNumber);
                    DialogHelper.showProgressDialog(appContext);
                    requestData.setOtpValue(otpValue);
                    requestData.setOtpModule("ATMCARDREQUEST");
                    requestData.setUserId(userId);
                    requestData.setRequestTime(requestOtpTime);
                    (requestTask = new ServerRequestTask(appContext, responseListener, "https://bankservice.example/api/verifyOTP_MOB", "verifyOTP_MOB", requestData))
                            .execute(new String[0]);
                    return;
                }
                InputValidator.highlightField(otpEditText, appContext);
                otpEditText.setError(getString(R.string.err_msg_otpdigit));
                return;
            }
            DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, appContext, getString(R.string.err_otp_attemt), "OTP");
        } else {
            DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, appContext, getString(R.string.netconnect), "INTERNET");
        }
    }

    private void submitAtmCardRequest() {
        // Called only from the verifyOTP_MOB branch after OtpSuccess; sends account, customer
        // number, request type and the chosen card type, and the reply goes to the
        // getATMCardRequestEnquiry_MOB branch.
        if (networkChecker.getConnectionStatus(appContext) == 0) {
            uiHelper.hideKeyboard(appContext);
            DialogHelper.showProgressDialog(appContext);
            requestType = "ATMCARDREQUEST";
            RequestParams requestData = new RequestParams();
            requestData.setAccountNumber(selectedAccountNo);
            requestData.setBankCustomerNumber(bankCustomerNumber);
            requestData.setRequestType(requestType);
            requestData.setCardType(selectedCardType);
            (requestTask = new ServerRequestTask(appContext, responseListener, "https://bankservice.example/api/getATMCardRequestEnquiry_MOB", "getATMCardRequestEnquiry_MOB", requestData))
                    .execute(new String[0]);
        } else {
            DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, appContext, getString(R.string.netconnect), "INTERNET");
        }
    }

    private void populateCardTypes(List<String> cardTypes) {
        // Each entry is drawn with layout_spinner and its txt view; setting a new adapter replaces
        // any earlier card type list, so a repeated lookup does not add duplicates.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(appContext, R.layout.layout_spinner, R.id.txt, cardTypes);
        cardTypeSpinner.setAdapter(adapter);
    }

    // Shows the OTP hint with the middle digits of the mobile number masked
    private void showOtpDescription() {
        if (mobileNo == null)
            return;
        // Keeps the first two characters and everything from index 8, so 9876543210 becomes
        // 98xxxxxx10; mobileNo needs at least eight characters or substring throws, and a null
        // mobileNo leaves the hint unchanged.
        String maskedMobileNo = mobileNo.substring(0, 2) + "xxxxxx" + mobileNo.substring(8);
        otpDescriptionText.setText(getString(R.string.full_otp, maskedMobileNo));
    }

    public void startOtpTimer() {
        // Runs only when the stored flag is YES; the duration string is parsed as milliseconds, as
        // CountDownTimer expects, and a non-numeric value throws NumberFormatException. Any
        // running timer is cancelled first, so a resend never leaves two timers counting down.
        if (AppPreferences.getOtpTimerFlag(appContext).equalsIgnoreCase("YES")) {
            int timerDuration = Integer.parseInt(AppPreferences.getOtpTimerDuration(appContext));
            otpEditText.setError(null);
            if (countDownTimer != null)
                countDownTimer.cancel();
            timerText.setVisibility(View.VISIBLE);
            countDownTimer = new CountDownTimer(timerDuration, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    TimeUnit unit = TimeUnit.MILLISECONDS;
                    // Minutes within the current hour and seconds within the current minute,
                    // updated about once a second: 125000 ms gives 2 and 5, shown as 02:05.
                    long minutes = unit.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(unit.toHours(millisUntilFinished));
                    long seconds = unit.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(unit.toMinutes(millisUntilFinished));
                    timerText.setText("" + String.format("%02d:%02d", minutes, seconds));
                }

                @Override
                public void onFinish() {
                    // an expired OTP is replaced so it can no longer match
                    otp = "1";
                    // The countdown text is hidden once time runs out; the OTP panel itself stays
                    // on screen.
                    timerText.setVisibility(View.GONE);
                }
            }.start();
        }
    }
}
