/*
 * Drives a four-screen flow for switching a card's ATM, POS and e-commerce channels on or off. The
 * user picks a debit account, loads its cards, loads the chosen card's current channel flags, then
 * confirms with an OTP before the changes are sent. Each button builds a RequestParams object from
 * shared fields (debit account, CIF, selected card, channel type) and runs an ApiTask that reports
 * to one ResponseListener, which routes on keyword prefixes and on the action name to swap layouts
 * or show result dialogs. The currentStep field decides whether Back returns to the account screen
 * or leaves the fragment, and failedOtpAttempts stops OTP verification after three failed server
 * checks.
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

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.altetix.cscb.cscb.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import com.fasterxml.jackson.core.type.TypeReference;
import com.google.gson.Gson;

public class ChannelControlFragment extends Fragment implements View.OnClickListener {
    /**
     * Replaced by each request method, so only the most recent task is referenced here.
     */
    private ApiTask apiTask;
    /**
     * Built as "1" or "0" from the ATM radio pair in submitLimitChange and sent as the ATM flag;
     * posStatus and ecommerceStatus work the same way for their pairs.
     */
    private String atmStatus;
    private RadioButton radioAtmOff;
    private RadioButton radioAtmOn;
    private RelativeLayout atmCardLayout;
    private Button btnConfirm;
    private Button btnLimitChannel;
    private Button btnOtpRegister;
    private Button btnSubmit;
    /**
     * Decrypted from preferences in onCreateView and sent with both the OTP send and OTP verify
     * requests.
     */
    String requestToken;
    private String cifNumber;
    private TextView cifNumberText;
    private Context context;
    private TextView debitAccountText;
    private String debitAccountNumber;
    String ecommerceStatus;
    private RadioButton radioEcommerceOff;
    private RadioButton radioEcommerceOn;
    private String enteredOtp;
    /**
     * Counts OTP verify responses whose OtpSuccess is false; verifyOtp refuses to send once it
     * reaches three.
     */
    private int failedOtpAttempts ;
    /**
     * Holds "first" or "second"; goBack reads it to choose between showing the account screen
     * again and popping the fragment.
     */
    private String currentStep;
    private RelativeLayout cardHotlistLayout;
    private LinearLayout otpRegisterLayout;
    private CoordinatorLayout coordinatorLayout;
    private RelativeLayout limitChannelLayout;
    private NetworkChecker networkChecker;
    private Spinner cardListSpinner;
    private String mobileNumber;
    private  AppUtils session;
    private RadioButton radioPosOff;
    private RadioButton radioPosOn;
    /**
     * Set to LIMITCHANNEL by the fetch and submit methods, and sent as the transaction type with
     * the OTP send and verify requests.
     */
    private String channelType;
    String posStatus;
    private String secureValue;
    /**
     * Written by the card spinner listener and sent by fetchCardLimits and submitLimitChange;
     * stays null until the spinner reports a selection.
     */
    private String selectedCardId;
    private String selectedCardNumber;
    private TextView otpDescriptionText;
    private EditText otpInput;
    private LinearLayout resendOtpLayout;
    private ImageView eyeShowIcon;
    private ImageView eyeHideIcon;
    private RadioButton radioDeactivation;
    private RadioButton radioActivation;
    TextView timerText;
    CountDownTimer countDownTimer = null;
    /**
     * Taken from the sendOTPServer_MOB response and echoed back as the timestamp in verifyOtp,
     * which ties the verification to that OTP request.
     */
    private String otpRequestTime;
    private int selectedIndex = -1;
    private String themeColor;
    private String userOtp;
    private String userId;
    private SpinnerAdapter cardListAdapter;
    private SpinnerAdapter accountAdapter;

    public ChannelControlFragment() {
        this.failedOtpAttempts  = 0;
    }

    /**
     * Registered in onCreateView and unregistered in onDestroy, so connectivity changes are
     * watched for as long as the fragment exists.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // A connected active network closes any open alert dialog, including the offline
            // dialog that an earlier broadcast raised.
            if ( activeNetwork != null && activeNetwork.isConnected() ) {
                    DialogHelper.dismissAlertDialog();
            } else {
                    String messgageData=getString(R.string.netconnect);
                    // The INTERNET type makes backStackCallback skip the back-stack pop, so the
                    // user stays on this screen while offline.
                    DialogHelper.showResponseWithBankError(backStackCallback,session,themeColor,ChannelControlFragment.this.context,messgageData,"INTERNET");

            }
        }
    };

    // Pops the back stack for any dialog type other than INTERNET
    private final ErrorListener backStackCallback = new ErrorListener() {
        @Override
        public void accept(String message) {
            // The comparison ignores case, so INTERNET, internet and Internet all keep the
            // fragment in place.
            if (!message.equalsIgnoreCase("INTERNET")) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    };
    /**
     * Shared by every ApiTask created here; onResponse receives the action name passed to ApiTask
     * and uses it to tell the five request types apart.
     */
    ResponseListener responseListener = new ResponseListener() {
        @Override
        public void onError(String errorMessage) {
            // The progress dialog shown before each request is closed on failure as well, so it
            // never stays up after an error.
            DialogHelper.dismissProgressDialog();
            DialogHelper.showResponseWithBankError(backStackCallback,session,themeColor,context,errorMessage,"ERROR");
        }

        @Override
        public void onResponse(String decryptedResponse,String action) {
            String status=decryptedResponse;
            // Splits only at the first space, for example "ALERT: Card not found" gives "ALERT:"
            // and "Card not found"; a response without a space gives one part.
            String[] parts = decryptedResponse.split(" ", 2);
            DialogHelper.dismissProgressDialog();
            // Re-enables the buttons that the request methods disable, whatever the outcome below.
            btnConfirm.setEnabled(true);
            btnOtpRegister.setEnabled(true);
            // The status keyword is read from the first characters of the response
            if(status.length() > 0){
                if(status.length() == 5 ){
                    status = status.substring( 0, 5);
                }else{
                    status = status.substring( 0, Math.min(7, status.length()));
                }
            }
            // These keyword checks run before the action checks, so any response whose first seven
            // characters contain SUCCESS, ALERT, ERROR or OTP is shown as a message, whatever
            // action it answers.
            if(status.toLowerCase().contains("SUCCESS".toLowerCase())){
                    DialogHelper.showResponseWithBankError(backStackCallback,session,themeColor,context,decryptedResponse,"SUCCESS");
            }
            else if(status.toLowerCase().contains("ALERT".toLowerCase())){
                // Uses the text after the first space with every colon removed, for example
                // "ALERT: Card not found" shows "Card not found"; with no space the whole response
                // is shown without colons.
                String alertMessage = (parts.length > 1 ? parts[1] : decryptedResponse).replace(":","");
                DialogHelper.showResponseWithBankError(backStackCallback,session,themeColor,context,alertMessage,"ALERT");
            }
            else if(status.toLowerCase().contains("ERROR".toLowerCase())){
                    DialogHelper.showResponseWithBankError(backStackCallback,session,themeColor,context,decryptedResponse,"ERROR");
            }else if(status.toLowerCase().contains("OTP".toLowerCase()) && !action.equalsIgnoreCase("verifyOTP_MOB")){
                    // Takes the text between the first and second colon, trimmed, for example
                    // "OTP: 123456" gives "123456"; a response without a colon has no index 1 and
                    // throws here.
                    String StringValue = decryptedResponse.split(":")[1].trim();
                    userOtp = StringValue;
                    // Hides the card and channel screens and shows the OTP entry screen with a
                    // fresh timer and an empty input.
                    cardHotlistLayout.setVisibility(View.GONE);
                    limitChannelLayout.setVisibility(View.GONE);
                    otpRegisterLayout.setVisibility(View.VISIBLE);
                    startOtpTimer();
                    otpInput.setText("");
            }else if(action.equalsIgnoreCase("getCardHotlistDetails_MOB")) {
                // Any JSON or key error in this branch falls to the catch below, which shows a
                // generic error dialog.
                try {
                    JSONObject encryptedData = new JSONObject(decryptedResponse);
                    ArrayList<ItemRecord> cardList = new ArrayList<>();
                    // Only a responseCode of "000" moves on to the card screen; any other code
                    // shows responseMessage as a FAIL dialog and leaves the account screen in
                    // place.
                    if (encryptedData.getString("responseCode").equalsIgnoreCase("000")) {
                        atmCardLayout.setVisibility(View.GONE);
                        cardHotlistLayout.setVisibility(View.VISIBLE);
                        // Copies the account chosen on the first screen and the decrypted CIF into
                        // the read-only labels of the card screen.
                        debitAccountText.setText(debitAccountNumber);
                        cifNumberText.setText(cifNumber);

                        JSONArray res = encryptedData.getJSONArray("allCardNumber");
                        // An empty allCardNumber array still produces an adapter, so the spinner
                        // is cleared rather than keeping cards from an earlier response.
                        if (res != null && res.length() > 0) {
                            for (int i = 0; i < res.length(); i++) {
                                ItemRecord item = new ItemRecord();
                                JSONObject obj = res.getJSONObject(i);
                                String cardNumber  = obj.getString("cardNumber");
                                String cardId = obj.getString("cardId") ;
                                item.setCardId(cardId);
                                item.setCardNumber(cardNumber);
                                cardList.add(item);
                            }
                        }
                        // The spinner listener reads from this field, so it must be replaced
                        // together with the spinner's adapter.
                        cardListAdapter = new BankSpinnerAdapter(context, R.id.txt, cardList , "otherbank");
                        cardListSpinner.setAdapter(cardListAdapter);
                    }  else {

                        DialogHelper.showResponseWithBankError(backStackCallback,session,themeColor,context,encryptedData.getString("responseMessage"),"FAIL");
                    }
                } catch (Exception e) {
                    DialogHelper.showResponseWithBankError(backStackCallback,session,themeColor,context,getString(R.string.somethingwrongdata),"ERROR");
                }
            }  else if( action.equalsIgnoreCase("getCardLimiDetails_MOB")){
                 try {
                    JSONObject encryptedData = new JSONObject(decryptedResponse);
                    // The flags and the response code for this action are nested inside a
                    // cardHotList object rather than at the top level.
                    JSONObject cardHotList = encryptedData.getJSONObject("cardHotList");
                    List<ItemRecord> cardList = new ArrayList<>();
                    String responseCode = cardHotList.getString("responseCode");
                    if (responseCode.equalsIgnoreCase("000")) {
                        atmCardLayout.setVisibility(View.GONE);
                        cardHotlistLayout.setVisibility(View.GONE);
                        limitChannelLayout.setVisibility(View.VISIBLE);
                        String ATMStatus = cardHotList.getString("domatm");
                        String POSStatus = cardHotList.getString("dompos");
                        String EcommerceStatus = cardHotList.getString("domecom");

                        // A flag of "1" checks the On button and any other value checks Off;
                        // submitLimitChange later turns these radio states back into "1" or "0".
                        if (ATMStatus.equalsIgnoreCase("1")) {
                            radioAtmOff.setChecked(false);
                            radioAtmOn.setChecked(true);
                        } else {
                            radioAtmOff.setChecked(true);
                            radioAtmOn.setChecked(false);
                        }
                        if (POSStatus.equalsIgnoreCase("1")) {
                            radioPosOff.setChecked(false);
                            radioPosOn.setChecked(true);
                        } else {
                            radioPosOff.setChecked(true);
                            radioPosOn.setChecked(false);
                        }

                        if (EcommerceStatus.equalsIgnoreCase("1")) {
                            radioEcommerceOff.setChecked(false);
                            radioEcommerceOn.setChecked(true);
                        }else {
                            radioEcommerceOff.setChecked(true);
                            radioEcommerceOn.setChecked(false);
                        }
                    } else {

                        DialogHelper.showResponseWithBankError(backStackCallback,session,themeColor,context,cardHotList.getString("responseMessage"),"FAIL");
                    }
                } catch (Exception e) {
                }
            }else if( action.equalsIgnoreCase("modifyCardLimits_MOB")){
                try {
                    JSONObject encryptedData = new JSONObject(decryptedResponse);
                    JSONObject cardHotList = encryptedData.getJSONObject("cardHotList");
                    List<ItemRecord> cardList = new ArrayList<>();
                    String responseCode = cardHotList.getString("responseCode");
                    if (responseCode.equalsIgnoreCase("000")) {
                        DialogHelper.showResponseWithBankError(backStackCallback,session,themeColor,context,cardHotList.getString("responseMessage"),"SUCCESS");
                    } else {
                        DialogHelper.showResponseWithBankError(backStackCallback,session,themeColor,context,cardHotList.getString("responseMessage"),"FAIL");
                    }
                } catch (Exception e) {
                }
            }else if(action.equalsIgnoreCase("sendOTP_New_MOB")) {
                // Compares the returned bankCustomerNumber with the local CIF ignoring case;
                // optString gives an empty string when the key is missing, and a mismatch shows a
                // LOGOUT dialog instead of the OTP screen.
                try {
                    JSONObject responseJSON = new JSONObject(decryptedResponse);
                    String cifNumberFetched = "";
                    String userOtpFetched = "";
                    JSONObject mobUserObj = responseJSON.getJSONObject("mobUserOTP");
                    cifNumberFetched = mobUserObj.optString("bankCustomerNumber");
                    userOtpFetched = mobUserObj.optString("userOtp");
                    if (cifNumber.equalsIgnoreCase(cifNumberFetched)) {
                        userOtp =userOtpFetched;
                        cardHotlistLayout.setVisibility(View.GONE);
                        limitChannelLayout.setVisibility(View.GONE);
                        otpRegisterLayout.setVisibility(View.VISIBLE);
                        startOtpTimer();
                        otpInput.setText("");
                    } else {
                        String messgageData=getString(R.string.somethingwrongdata);
                        DialogHelper.showResponseWithBankError(backStackCallback,session,themeColor,context,messgageData,"LOGOUT");
                    }
                } catch (Exception e) {
                }
            }else if(action.equalsIgnoreCase("sendOTPServer_MOB")) {
                 // Same CIF comparison as above, but this response carries no code; it supplies
                 // requestOTPTime, which verifyOtp sends back later.
                 try {
                    JSONObject responseJSON = new JSONObject(decryptedResponse);
                    String cifNumberFetched = "";
                    JSONObject mobUserObj = responseJSON.getJSONObject("mobUserOTP");
                    cifNumberFetched = mobUserObj.optString("bankCustomerNumber");
                    if (cifNumber.equalsIgnoreCase(cifNumberFetched)) {
                        otpRequestTime = mobUserObj.optString("requestOTPTime");
                        cardHotlistLayout.setVisibility(View.GONE);
                        limitChannelLayout.setVisibility(View.GONE);
                        otpRegisterLayout.setVisibility(View.VISIBLE);
                        startOtpTimer();
                        otpInput.setText("");
                    } else {
                        String messgageData=getString(R.string.somethingwrongdata);
                        DialogHelper.showResponseWithBankError(backStackCallback,session,themeColor,context,messgageData,"LOGOUT");
                    }
                } catch (Exception e) {
                    DialogHelper.showResponseWithBankError(backStackCallback,session,themeColor,context,getString(R.string.somethingwrongdata),"ERROR");
                }
            }else if(action.equalsIgnoreCase("verifyOTP_MOB")) {
                try {
                    JSONObject encryptedData = new JSONObject(decryptedResponse);
                    // getBoolean throws when OtpSuccess is missing or is not a boolean, and the
                    // catch then shows a generic error without counting a failed attempt.
                    boolean  otpVerifySucess = encryptedData.getBoolean("OtpSuccess");
                    if (otpVerifySucess){
                       otpInput.setText("");
                       // A successful verification is the only path that calls submitLimitChange,
                       // so channel changes are sent only after the OTP passes.
                       submitLimitChange();
                    }else{
                       // Only failures reported by the server count; empty or short input is
                       // rejected in verifyOtp before any request and never increments this.
                       failedOtpAttempts++;
                       String messgageData=getString(R.string.err_msg_sameotp);
                       DialogHelper.showResponseWithBankError(backStackCallback,session,themeColor,context,messgageData,"ERROR");
                    }
                } catch (Exception e) {
                    DialogHelper.showResponseWithBankError(backStackCallback,session,themeColor,context,getString(R.string.somethingwrongdata),"ERROR");
                    String debugResponseData=e.getMessage();
                }
            }

        }
    };
    @Override
    public void onDestroy() {
        // Cancelling stops onTick and onFinish from touching timerText after the fragment is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        DialogHelper.dismissAlertDialog();
        DialogHelper.dismissProgressDialog();
        if (networkReceiver != null) {
            getActivity().unregisterReceiver(networkReceiver);
        }
        super.onDestroy();
    }
    @Override
    public void onAttach(Context context) {
        // Stored before super.onAttach because onCreateView and every request method use this
        // context rather than requireContext.
        this.context = context ;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_channelcontrol, container, false);

        networkChecker = new NetworkChecker();
        session = new AppUtils();
        // Starting at "first" means Back on the account screen leaves the fragment.
        currentStep="first";
        AppPreferences.initPrefs(context);
        themeColor = AppPreferences.getHeaderlight(context);
        CryptoHelper cryptoHelper = new CryptoHelper();
        try {
            // All five values use the same key derived from the Android ID and the hashed device
            // key; if any decrypt throws, the ones already assigned stay set, the rest stay null,
            // and only a toast is shown.
            userId =  cryptoHelper.decrypt(AppPreferences.getBankId(context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), AppUtils.hashKey(AppUtils.getDeviceKey(context))));
            requestToken = cryptoHelper.decrypt(AppPreferences.getMobileimei(context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context),AppUtils.hashKey(AppUtils.getDeviceKey(context))));
            cifNumber = cryptoHelper.decrypt(AppPreferences.getCifnumber(context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), AppUtils.hashKey(AppUtils.getDeviceKey(context))));
            secureValue = cryptoHelper.decrypt(AppPreferences.getToken(context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), AppUtils.hashKey(AppUtils.getDeviceKey(context))));
            mobileNumber = cryptoHelper.decrypt(AppPreferences.getMobileno(context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), AppUtils.hashKey(AppUtils.getDeviceKey(context))));
        }catch (Exception ex){
            Toast.makeText(context, getString(R.string.somethingwrongdata), Toast.LENGTH_SHORT).show();
        }
        // The filter matches the system connectivity-change broadcast, which drives
        // networkReceiver.
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(networkReceiver, filter);

        btnConfirm = (Button) view.findViewById(R.id.btn_confirm);


        RelativeLayout img_home = (RelativeLayout) view.findViewById(R.id.img_home);
        RelativeLayout img_back = (RelativeLayout) view.findViewById(R.id.img_back);
        RelativeLayout rlayHeader = (RelativeLayout)  view.findViewById(R.id.rlay_header);
        TextView text_header = (TextView) view.findViewById(R.id.text_header);
        btnSubmit = (Button) view.findViewById(R.id.btn_submit);
        atmCardLayout = (RelativeLayout)  view.findViewById(R.id.rlay_atmcard);
        cardHotlistLayout = (RelativeLayout)  view.findViewById(R.id.rlay_getcardhotlist);
        cardListSpinner = (Spinner)  view.findViewById(R.id.spinner_cardlist_display);
        radioActivation = (RadioButton)  view.findViewById(R.id.radio_activation);
        radioDeactivation = (RadioButton)  view.findViewById(R.id.radio_deactivation);
        cifNumberText = (TextView)  view.findViewById(R.id.text_cifno_display);
        debitAccountText = (TextView)  view.findViewById(R.id.text_debit_acc_num_display);
        resendOtpLayout =(LinearLayout) view.findViewById(R.id.llay_resend_otp);
        TextView resendOtpButton = (TextView) view.findViewById(R.id.text_resendotp);
        otpDescriptionText = (TextView)  view.findViewById(R.id.text_otp_descrption);

        otpRegisterLayout =(LinearLayout) view.findViewById(R.id.llay_otpregister);
        btnOtpRegister =(Button) view.findViewById(R.id.btn_otp_register);
        Button btn_otpcancel =(Button) view.findViewById(R.id.btn_otpcancel);
        otpInput = (EditText) view.findViewById(R.id.edit_otp);

        limitChannelLayout =(RelativeLayout)  view.findViewById(R.id.llay_limitchannel);
        btnLimitChannel = (Button)  view.findViewById(R.id.btn_limitchannel);
        coordinatorLayout= (CoordinatorLayout)  view.findViewById(R.id.coordinatorLayout);

        Spinner accountSpin = (Spinner) view.findViewById(R.id.spin_acc_number);
        radioAtmOff = (RadioButton)  view.findViewById(R.id.radio_atm_off);
        radioAtmOn = (RadioButton)  view.findViewById(R.id.radio_atm_on);
        radioPosOff= (RadioButton)  view.findViewById(R.id.radio_pos_off);
        radioPosOn = (RadioButton)  view.findViewById(R.id.radio_pos_on);
        radioEcommerceOff= (RadioButton)  view.findViewById(R.id.radio_ecommerce_off);
        radioEcommerceOn = (RadioButton)  view.findViewById(R.id.radio_ecommerce_on);
        timerText = (TextView)  view.findViewById(R.id.timer);
        eyeShowIcon = (ImageView) view.findViewById(R.id.otp_eyeshow);
        eyeHideIcon = (ImageView) view.findViewById(R.id.otp_eyehide);

        eyeShowIcon.setOnClickListener(this);
        eyeHideIcon.setOnClickListener(this);
        img_home.setOnClickListener(this);
        img_back.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        text_header.setText(getString(R.string.atmcardmanagechannel));
        btn_otpcancel.setOnClickListener(this);
        btnOtpRegister.setOnClickListener(this);
        btnLimitChannel.setOnClickListener(this);
        resendOtpButton.setOnClickListener(this);
        // The theme colour from preferences is applied to the buttons, header and resend link;
        // Color.parseColor throws if the stored value is not a colour string it can read.
        session.applyButtonTheme(btnConfirm,themeColor);
        session.applyButtonTheme(btnSubmit,themeColor);
        session.applyButtonTheme(btnOtpRegister,themeColor);
        session.applyButtonTheme(btnLimitChannel,themeColor);

        resendOtpButton.setTextColor(Color.parseColor(themeColor));
        session.applyHeaderTheme(context,themeColor);
        rlayHeader.setBackgroundColor(Color.parseColor(themeColor));

        // Replaces any filters set in the layout with the single filter from InputFilters.
        otpInput.setFilters(new InputFilter[] { InputFilters.createFilter() });

        // Each selection copies the card's id and number out of the current cardListAdapter, so
        // the fields follow the spinner without any request.
        cardListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ItemRecord selected = (ItemRecord) cardListAdapter.getItem(position);
                selectedCardId = selected.getCardId();
                selectedCardNumber = selected.getCardNumber();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        Gson mapper = new Gson();

        String listOfAccounts = AppPreferences.getSavingAccountListJson(context);
        try {
            // The saved account list is encrypted JSON; it is decrypted with the same derived key
            // as the session values and parsed by Gson into ItemRecord objects.
            listOfAccounts = cryptoHelper.decrypt(listOfAccounts, CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), AppUtils.hashKey(AppUtils.getDeviceKey(context))));
            if((listOfAccounts!=null) && (!listOfAccounts.isEmpty())){
                // The anonymous TypeReference subclass is used only to capture the generic
                // List<ItemRecord> type that Gson needs to build typed items.
                List<ItemRecord> accountList = (List<ItemRecord>) mapper.fromJson(listOfAccounts, new TypeReference<List<ItemRecord>>() {}.getType());
                accountAdapter = new AccountSpinnerAdapter(context, R.id.txt, (ArrayList<ItemRecord>) accountList,"ATMCARD");
                accountSpin.setAdapter(accountAdapter);
            }else{
                Toast.makeText(context, getString(R.string.somethingwrongdata), Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            Toast.makeText(context, getString(R.string.somethingwrongdata), Toast.LENGTH_SHORT).show();
        }

        // Runs after otpDescriptionText is found, because it writes the masked number into that
        // view.
        showMaskedMobile();
        accountSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ItemRecord selected = (ItemRecord) accountAdapter.getItem(position);
                // The sort key of the chosen account is what is sent as the debit account number,
                // not its display text.
                debitAccountNumber = selected.getSortKey();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        return view;
    }
    /**
     * Back on any screen after the first returns to the account screen and resets the step; on the
     * first screen it pops the fragment.
     */
    private void goBack() {
        // Cancelling here stops a running OTP countdown from continuing after the OTP screen is
        // left.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        session.clearSession(context);
        if(currentStep.equalsIgnoreCase("second")){
            currentStep="first";
            btnConfirm.setEnabled(true);
            atmCardLayout.setVisibility(View.VISIBLE);
            otpRegisterLayout.setVisibility(View.GONE);
            cardHotlistLayout.setVisibility(View.GONE);
            limitChannelLayout.setVisibility(View.GONE);

        }else{
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }
    private void startOtpTimer() {
        String otpTimer = AppPreferences.getOtpTimerBank(context);
        // Runs only when the bank setting is YES in any case; otherwise no countdown starts and
        // timerText keeps its current visibility.
        if(otpTimer.equalsIgnoreCase("YES")){
            String otpTime = AppPreferences.getOtptimerValidity(context);
            // The validity setting must be a plain integer string, since parseInt throws on
            // anything else; it is used as milliseconds.
            int otpTimes = Integer.parseInt(otpTime);
            otpInput.setError(null);
            // A resend restarts the countdown, so the old timer is cancelled first to avoid two
            // timers writing to the same view.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            timerText.setVisibility(View.VISIBLE);
            countDownTimer = new CountDownTimer(otpTimes, 1000) {
                public void onTick(long millisUntilFinished) {
                    // Shows minutes within the hour and seconds within the minute, for example
                    // 95000 ms gives 01:35, and 3725000 ms gives 02:05 because whole hours are
                    // dropped.
                    timerText.setText("" + String.format("%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                }
                public void onFinish() {
                    userOtp = "1";
                    timerText.setVisibility(View.GONE);
                }
            }.start();
        }
    }

    /**
     * With no decrypted mobile number the description keeps its layout text.
     */
    private void showMaskedMobile() {
        if (mobileNumber == null) {
            return;
        }
        // Keeps the first two characters and everything from index 8 on, for example "0123456789"
        // becomes "01xxxxxx89"; the number needs at least eight characters for substring(8).
        String maskedMobile=mobileNumber.substring(0,2)+"xxxxxx"+mobileNumber.substring(8);
        String messageText =getString(R.string.full_otp,maskedMobile);
        otpDescriptionText.setText(messageText);
    }
    @Override
    public void onClick(View v) {
        // Home finishes the whole activity, Back goes through goBack, and the OTP cancel button
        // pops the fragment directly without going back to earlier steps.
        switch (v.getId()) {
            case R.id.img_home:
                getActivity().finish();
                break;
            case R.id.img_back:
                goBack();
                break;
            case R.id.btn_confirm:
                fetchCardHotlist();
                break;
            case R.id.btn_submit:
                fetchCardLimits();
                break;
            case R.id.btn_otpcancel:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.text_resendotp:
                // The resend link is hidden before the new request, so it cannot be tapped again
                // while that request runs.
                resendOtpLayout.setVisibility(View.GONE);
                sendOtpRequest();
                break;
            case R.id.btn_otp_register:
                verifyOtp();
                break;
            case R.id.btn_limitchannel:
                sendOtpRequest();
                break;
            case R.id.otp_eyeshow:
                // Tapping the show icon masks the OTP digits and swaps in the hide icon; tapping
                // the hide icon below does the reverse.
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
    private void fetchCardHotlist() {
        // The request is sent only when networkChecker.getStatus returns 0; any other value shows
        // the INTERNET dialog and nothing is sent.
        if (networkChecker.getStatus(context) == 0) {
            DialogHelper.showProgressDialog(context);
            // Moving to "second" makes Back return to the account screen instead of leaving the
            // fragment.
            currentStep="second";
            channelType="LIMITCHANNEL";
            // Disabled to block a second tap while the request runs; onResponse enables it again.
            btnConfirm.setEnabled(false);
            RequestParams requestData = new RequestParams();
            requestData.setDebitAccountNumber(debitAccountNumber);
            requestData.setCifNumber(cifNumber);
            requestData.setChannelType(channelType);
            apiTask = new ApiTask(context, responseListener, "https://bank.example/api/getCardHotlistDetails_MOB", "getCardHotlistDetails_MOB",requestData);
            apiTask.execute();
        } else {
            String messgageData=getString(R.string.netconnect);
            DialogHelper.showResponseWithBankError(backStackCallback,session,themeColor,context,messgageData,"INTERNET");
        }
    }

    /**
     * Sends the same fields as fetchCardHotlist plus the selected card, whose id and number are
     * null if the card spinner never reported a selection.
     */
    private void fetchCardLimits() {
        if (networkChecker.getStatus(context) == 0) {
            DialogHelper.showProgressDialog(context);
            currentStep="second";
            channelType="LIMITCHANNEL";
            btnConfirm.setEnabled(false);
            RequestParams requestData = new RequestParams();
            requestData.setDebitAccountNumber(debitAccountNumber);
            requestData.setCifNumber(cifNumber);
            requestData.setChannelType(channelType);
            requestData.setCardId(selectedCardId);
            requestData.setCardNumber(selectedCardNumber);
            apiTask = new ApiTask(context, responseListener, "https://bank.example/api/getCardLimiDetails_MOB", "getCardLimiDetails_MOB",requestData);
            apiTask.execute();
        } else {
            String messgageData=getString(R.string.netconnect);
            DialogHelper.showResponseWithBankError(backStackCallback,session,themeColor,context,messgageData,"INTERNET");
        }
    }
    private void submitLimitChange() {
        // Uses the same network check as the fetch methods; this runs from the OTP verify response
        // rather than from a click.
        if (networkChecker.getStatus(context) == 0) {
            session.clearSession(context);
            DialogHelper.showProgressDialog(context);
          // If neither radio in a pair is checked, the status field keeps its previous value,
          // which is null the first time.
          if(radioAtmOn.isChecked()){
              atmStatus = "1";
          }else if(radioAtmOff.isChecked()){
              atmStatus = "0";
          }
            if(radioPosOn.isChecked()){
                posStatus = "1";
            }else if(radioPosOff.isChecked()){
                posStatus = "0";
        }
            if(radioEcommerceOn.isChecked()){
                ecommerceStatus = "1";
            }else if(radioEcommerceOff.isChecked()){
                ecommerceStatus = "0";
            }

            String LimitVal=otpInput.getText().toString().trim();
            channelType="LIMITCHANNEL";
            RequestParams requestData = new RequestParams();
            requestData.setDebitAccountNumber(debitAccountNumber);
            requestData.setCifNumber(cifNumber);
            requestData.setChannelType(channelType);
            requestData.setCardId(selectedCardId);
            requestData.setCardNumber(selectedCardNumber);
            requestData.setAtmStatus(atmStatus);
            requestData.setPosStatus(posStatus);
            requestData.setEcommerceStatus(ecommerceStatus);
            // The four per-channel limit amounts are sent as empty strings; the request carries
            // the three on/off flags and the limit value read just above.
            requestData.setAtmLimit("");
            requestData.setPosLimit("");
            requestData.setEcomLimit("");
            requestData.setContactlessLimit("");
            requestData.setLimit(LimitVal);
            apiTask = new ApiTask(context, responseListener, "https://bank.example/api/modifyCardLimits_MOB" , "modifyCardLimits_MOB",requestData);
            apiTask.execute();
        } else {
            String messgageData=getString(R.string.netconnect);
            DialogHelper.showResponseWithBankError(backStackCallback,session,themeColor,context,messgageData,"INTERNET");
        }
    }
    /**
     * Shared by the Change Channel button and the resend link; it does not change layouts itself,
     * since the sendOTPServer_MOB response shows the OTP screen.
     */
    private void sendOtpRequest(){
        if (networkChecker.getStatus(context) == 0) {
            btnConfirm.setEnabled(false);
            session.clearSession(context);
            // Resetting to "first" means Back from the OTP screen pops the fragment instead of
            // going back to the account screen.
            currentStep="first";
            RequestParams requestData = new RequestParams();
            requestData.setMobileNumber(mobileNumber);
            requestData.setCifNumber(cifNumber);
            requestData.setRequestToken(requestToken);
            // Stamps the request with the current time; verifyOtp later sends the server's
            // requestOTPTime instead.
            requestData.setTimestamp(AppUtils.getCurrentTimestamp());
            requestData.setTransactionType(channelType);
            DialogHelper.showProgressDialog(context);
            apiTask = new ApiTask(context, responseListener, "https://bank.example/api/sendOTPServer_MOB", "sendOTPServer_MOB", requestData);
            apiTask.execute();

        }
        else {
            String messgageData=getString(R.string.netconnect);
            DialogHelper.showResponseWithBankError(backStackCallback,session,themeColor,context,messgageData,"INTERNET");
        }
    }

    private void verifyOtp() {
        if (networkChecker.getStatus(context) == 0) {

            // The limit is three failed server checks, for example after three responses with
            // OtpSuccess false the count is 3 and the next tap shows the attempt-limit dialog
            // without sending.
            if (failedOtpAttempts < 3) {
                enteredOtp = otpInput.getText().toString().trim();
                // Empty input and input shorter than six characters are rejected on the device,
                // with focus and an error on the field, and do not count as attempts.
                if (enteredOtp.isEmpty()) {
                    InputValidator.focusView(otpInput,context);
                    otpInput.setError(getString(R.string.err_msg_otp));
                    return;
                } else if(enteredOtp.length()<6){
                    InputValidator.focusView(otpInput,context);
                    otpInput.setError(getString(R.string.err_msg_otpdigit));
                    return;
                }
                RequestParams requestData = new RequestParams();
                requestData.setMobileNumber(mobileNumber);
                requestData.setCifNumber(cifNumber);
                DialogHelper.showProgressDialog(context);
                requestData.setOtp(enteredOtp);
                requestData.setTransactionType(channelType);
                requestData.setRequestToken(requestToken);
                // Sends the time returned for the OTP request rather than the current time; it is
                // null if no sendOTPServer_MOB response has been handled yet.
                requestData.setTimestamp(otpRequestTime);
                apiTask = new ApiTask(context, responseListener, "https://bank.example/api/verifyOTP_MOB", "verifyOTP_MOB",requestData);
                apiTask.execute();
            }else{
                String messgageData=getString(R.string.err_otp_attemt);
                // The OTP dialog type is not INTERNET, so backStackCallback pops the fragment when
                // this dialog reports back.
                DialogHelper.showResponseWithBankError(backStackCallback,session,themeColor,context,messgageData,"OTP");
            }
        }
        else {
            String messgageData=getString(R.string.netconnect);
            DialogHelper.showResponseWithBankError(backStackCallback,session,themeColor,context,messgageData,"INTERNET");
        }
    }

}
