/*
 * Runs a debit card green PIN screen as a chain of server round trips. The user picks a savings
 * account and confirms, which loads that account's cards. The user then types a new 4-character
 * PIN twice and submits, which requests an OTP. Entering the OTP sends it for verification, and
 * only a verified OTP triggers the request that sets the green PIN. Every reply comes back through
 * one responseListener, which chooses a branch by a leading status word or by the action name, and
 * swaps which layouts are visible. The step field, selected card fields, otpRequestTime and
 * otpAttempts carry state between these calls.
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

public class GreenPinFragment extends Fragment implements View.OnClickListener {
    private ApiTask task;
    /**
     * Captured from newDebitPin in sendOtp once all PIN checks pass, then sent later by
     * requestGreenPin after the OTP is verified.
     */
    String newPin;
    String confirmPin;
    String imei;
    /**
     * Receives a string from the dialogs shown by DialogHelper. INTERNET, compared ignoring case,
     * leaves the user on this screen so they can retry. Any other value pops this fragment off the
     * back stack.
     */
    private final ErrorListener errorListener = new ErrorListener() {
        @Override
        public void accept(String str) {
            if (!str.equalsIgnoreCase("INTERNET")) {
                GreenPinFragment.this.getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    };
    /**
     * Holds the running OTP countdown so that startOtpTimer, goBack and onDestroy can cancel it.
     * It stays null until the first timer is started.
     */
    CountDownTimer otpTimer = null;
    TextView timerText;
    private Context context;
    ImageView otpShowIcon;
    ImageView otpHideIcon;
    private String headerColor;
    private AppUtils appUtils;
    private String enteredOtp;
    private String cifNumber;
    /**
     * Filled from requestOTPTime in the sendOTPServer_MOB reply and sent back by verifyOtp, so a
     * verify request made before an OTP was sent carries null here.
     */
    private String otpRequestTime;
    /**
     * Set from an OTP reply, and overwritten with "1" when the countdown finishes.
     */
    private String serverOtp;
    /**
     * Counts verify replies whose OtpSuccess was false. Once it reaches 3, verifyOtp stops calling
     * the server. Nothing in this class resets it.
     */
    private int otpAttempts = 0;
    private String mobileNumber;
    private String token;
    private String bankId;
    /**
     * Set to GREENPIN by requestCardHotlist and requestGreenPin, and sent as the OTP request type
     * by sendOtp and verifyOtp.
     */
    private String requestMode;
    /**
     * Either "first" or "second". requestCardHotlist sets "second", so back from the card view
     * returns to the account view. sendOtp resets it to "first", so back from the OTP view leaves
     * the fragment.
     */
    private String step;
    private SpinnerAdapter cardListAdapter;
    private SpinnerAdapter accountAdapter;
    private String selectedCardId;
    private String selectedCardNumber;
    private String selectedPanNumber;
    private String debitAccountNumber;
    private Spinner cardSpinner;
    private TextView otpDescription;
    private EditText otpEditText;
    private Button btnConfirm;
    private RelativeLayout rlayAtmCard;
    private RelativeLayout rlayGetCardHotlist;
    private Button btnSubmit;
    private NetworkChecker networkChecker;
    private RadioButton activationRadio;
    private RadioButton deactivationRadio;
    private LinearLayout otpRegisterLayout;
    private Button otpRegisterButton;
    private CoordinatorLayout coordinatorLayout;
    private TextView cifNoDisplay;
    private TextView debitAccNumDisplay;
    private ImageView debitPinHideIcon;
    private ImageView debitPinShowIcon;
    private ImageView confirmPinHideIcon;
    private ImageView confirmPinShowIcon;
    private LinearLayout resendOtpLayout;
    EditText newDebitPin;
    EditText confirmDebitPin;
    private int selectedIndex = -1;
    /**
     * Runs on every connectivity broadcast but only shows the netconnect dialog, tagged INTERNET,
     * when there is no active network or it is not connected. The INTERNET tag keeps errorListener
     * from closing the screen.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // "connectivity" is the system service name for ConnectivityManager.
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
            if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                DialogHelper.showResponseWithBankError(GreenPinFragment.this.getErrorListener(GreenPinFragment.this), GreenPinFragment.this.getAppUtils(GreenPinFragment.this), GreenPinFragment.this.getHeaderColor(GreenPinFragment.this), GreenPinFragment.this.getContext(GreenPinFragment.this), GreenPinFragment.this.getString(R.string.netconnect), "INTERNET");
            }
        }
    };
    /**
     * Single callback for all five actions. The action argument names which request replied, and
     * the reply text is checked for a leading status word before the action branches are tried.
     */
    ResponseListener responseListener = new ResponseListener() {
        @Override
        public void onFailure(String error) {
            DialogHelper.dismissProgressDialog();
            // A transport failure shows the error text in an ERROR dialog, which errorListener
            // answers by popping the fragment.
            DialogHelper.showResponseWithBankError(GreenPinFragment.this.getErrorListener(GreenPinFragment.this), GreenPinFragment.this.getAppUtils(GreenPinFragment.this), GreenPinFragment.this.getHeaderColor(GreenPinFragment.this), GreenPinFragment.this.getContext(GreenPinFragment.this), error, "ERROR");
        }

        @Override
        public void onSuccess(String response, String action) {
            // Split at the first space into the status word and the message. For example, "ALERT:
            // Card blocked" gives ["ALERT:", "Card blocked"].
            String[] split = response.split(" ", 2);
            DialogHelper.dismissProgressDialog();
            // Re-enables both buttons before any branch runs, so a button disabled while a request
            // was running is usable again whatever the reply.
            GreenPinFragment.this.getConfirmButton(GreenPinFragment.this).setEnabled(true);
            GreenPinFragment.this.getOtpRegisterButton(GreenPinFragment.this).setEnabled(true);
            // Plain-text responses start with a status word such as SUCCESS, ALERT, ERROR or OTP
            String substring = response.length() > 0 ? response.length() == 5 ? response.substring(0, 5) : response.substring(0, Math.min(7, response.length())) : response;
            // The status prefix is the first 7 characters, or the whole text when it is exactly 5
            // long. "SUCCESS: done" gives "SUCCESS" and "OTP : 123456" gives "OTP : 1". JSON
            // replies start with a brace and usually match none of the words, so they fall through
            // to the action branches.
            if (substring.toLowerCase().contains("Success".toLowerCase())) {
                DialogHelper.showResponseWithBankError(GreenPinFragment.this.getErrorListener(GreenPinFragment.this), GreenPinFragment.this.getAppUtils(GreenPinFragment.this), GreenPinFragment.this.getHeaderColor(GreenPinFragment.this), GreenPinFragment.this.getContext(GreenPinFragment.this), response, "SUCCESS");
            } else if (substring.toLowerCase().contains("Alert".toLowerCase())) {
                // Shows only the text after the first space with colons removed. "ALERT: Card
                // blocked" shows "Card blocked", while "ALERT:Card" with no space shows
                // "ALERTCard".
                DialogHelper.showResponseWithBankError(GreenPinFragment.this.getErrorListener(GreenPinFragment.this), GreenPinFragment.this.getAppUtils(GreenPinFragment.this), GreenPinFragment.this.getHeaderColor(GreenPinFragment.this), GreenPinFragment.this.getContext(GreenPinFragment.this), (split.length > 1 ? split[1] : response).replace(":", ""), "ALERT");
            } else if (substring.toLowerCase().contains("Error".toLowerCase())) {
                DialogHelper.showResponseWithBankError(GreenPinFragment.this.getErrorListener(GreenPinFragment.this), GreenPinFragment.this.getAppUtils(GreenPinFragment.this), GreenPinFragment.this.getHeaderColor(GreenPinFragment.this), GreenPinFragment.this.getContext(GreenPinFragment.this), response, "ERROR");
            } else if (substring.toLowerCase().contains("OTP".toLowerCase()) && !action.equalsIgnoreCase("verifyOTP_MOB")) {
                // Takes the text after the first colon, trimmed, as the OTP. "OTP : 123456" stores
                // "123456".
                GreenPinFragment.this.setServerOtp(GreenPinFragment.this, response.split(":")[1].trim());
                GreenPinFragment.this.getHotlistLayout(GreenPinFragment.this).setVisibility(View.GONE);
                GreenPinFragment.this.getOtpRegisterLayout(GreenPinFragment.this).setVisibility(View.VISIBLE);
                GreenPinFragment.this.startOtpTimer();
                GreenPinFragment.this.getOtpEditText(GreenPinFragment.this).setText("");
            } else if (action.equalsIgnoreCase("getCardHotlistDetails_MOB")) {
                try {
                    JSONObject jSONObject = new JSONObject(response);
                    ArrayList<ItemRecord> cardList = new ArrayList<>();
                    if (jSONObject.getString("responseCode").equalsIgnoreCase("000")) {
                        GreenPinFragment.this.getRlayAtmCardLayout(GreenPinFragment.this).setVisibility(View.GONE);
                        GreenPinFragment.this.getHotlistLayout(GreenPinFragment.this).setVisibility(View.VISIBLE);
                        // The displayed account and CIF come from the fragment's own fields, not
                        // from the reply.
                        GreenPinFragment.this.getDebitAccNumDisplay(GreenPinFragment.this).setText(GreenPinFragment.this.getDebitAccountNumber(GreenPinFragment.this));
                        GreenPinFragment.this.getCifNoDisplay(GreenPinFragment.this).setText(GreenPinFragment.this.getCifNumber(GreenPinFragment.this));
                        JSONArray jSONArray = jSONObject.getJSONArray("allCardNumber");
                        // An empty or missing card array still installs an adapter, just with no
                        // rows.
                        if (jSONArray != null && jSONArray.length() > 0) {
                            for (int i = 0; i < jSONArray.length(); i++) {
                                ItemRecord cardItem = new ItemRecord();
                                JSONObject cardObject = jSONArray.getJSONObject(i);
                                String cardNumber = cardObject.getString("cardNumber");
                                String cardId = cardObject.getString("cardId");
                                String panNumber = cardObject.getString("panNumber");
                                cardItem.setCardId(cardId);
                                cardItem.setCardNumber(cardNumber);
                                cardItem.setPanNumber(panNumber);
                                cardList.add(cardItem);
                            }
                        }
                        // A fresh adapter is built on every successful reply, replacing the
                        // previous list. Picking a row fills the selected card fields through the
                        // listener set in onCreateView.
                        GreenPinFragment.this.cardListAdapter = new BankSpinnerAdapter(GreenPinFragment.this.getContext(GreenPinFragment.this), R.id.txt, cardList, "otherbank");
                        GreenPinFragment.this.getCardSpinner(GreenPinFragment.this).setAdapter(GreenPinFragment.this.cardListAdapter);
                        return;
                    }
                    DialogHelper.showResponseWithBankError(GreenPinFragment.this.getErrorListener(GreenPinFragment.this), GreenPinFragment.this.getAppUtils(GreenPinFragment.this), GreenPinFragment.this.getHeaderColor(GreenPinFragment.this), GreenPinFragment.this.getContext(GreenPinFragment.this), jSONObject.getString("responseMessage"), "FAIL");
                } catch (Exception ignored) {
                    DialogHelper.showResponseWithBankError(GreenPinFragment.this.getErrorListener(GreenPinFragment.this), GreenPinFragment.this.getAppUtils(GreenPinFragment.this), GreenPinFragment.this.getHeaderColor(GreenPinFragment.this), GreenPinFragment.this.getContext(GreenPinFragment.this), GreenPinFragment.this.getString(R.string.somethingwrongdata), "ERROR");
                }
            } else if (action.equalsIgnoreCase("debitCardGreenPinSet_MOB")) {
                try {
                    JSONObject cardHotList = new JSONObject(response).getJSONObject("cardHotList");
                    if (cardHotList.getString("responseCode").equalsIgnoreCase("000")) {
                        DialogHelper.showResponseWithBankError(GreenPinFragment.this.getErrorListener(GreenPinFragment.this), GreenPinFragment.this.getAppUtils(GreenPinFragment.this), GreenPinFragment.this.getHeaderColor(GreenPinFragment.this), GreenPinFragment.this.getContext(GreenPinFragment.this), cardHotList.getString("responseMessage"), "SUCCESS");
                    } else {
                        DialogHelper.showResponseWithBankError(GreenPinFragment.this.getErrorListener(GreenPinFragment.this), GreenPinFragment.this.getAppUtils(GreenPinFragment.this), GreenPinFragment.this.getHeaderColor(GreenPinFragment.this), GreenPinFragment.this.getContext(GreenPinFragment.this), cardHotList.getString("responseMessage"), "FAIL");
                    }
                } catch (Exception ignored) {
                }
            } else if (action.equalsIgnoreCase("sendOTP_New_MOB")) {
                try {
                    JSONObject otpJSONObject = new JSONObject(response).getJSONObject("mobUserOTP");
                    if (GreenPinFragment.this.getCifNumber(GreenPinFragment.this).equalsIgnoreCase(otpJSONObject.optString("bankCustomerNumber"))) {
                        GreenPinFragment.this.setServerOtp(GreenPinFragment.this, otpJSONObject.optString("userOtp"));
                        GreenPinFragment.this.getHotlistLayout(GreenPinFragment.this).setVisibility(View.GONE);
                        GreenPinFragment.this.getOtpRegisterLayout(GreenPinFragment.this).setVisibility(View.VISIBLE);
                        GreenPinFragment.this.startOtpTimer();
                        GreenPinFragment.this.getOtpEditText(GreenPinFragment.this).setText("");
                        return;
                    }
                    DialogHelper.showResponseWithBankError(GreenPinFragment.this.getErrorListener(GreenPinFragment.this), GreenPinFragment.this.getAppUtils(GreenPinFragment.this), GreenPinFragment.this.getHeaderColor(GreenPinFragment.this), GreenPinFragment.this.getContext(GreenPinFragment.this), GreenPinFragment.this.getString(R.string.somethingwrongdata), "LOGOUT");
                } catch (Exception ignored) {
                }
            } else if (action.equalsIgnoreCase("sendOTPServer_MOB")) {
                try {
                    JSONObject otpJSONObject = new JSONObject(response).getJSONObject("mobUserOTP");
                    if (GreenPinFragment.this.getCifNumber(GreenPinFragment.this).equalsIgnoreCase(otpJSONObject.optString("bankCustomerNumber"))) {
                        GreenPinFragment.this.setOtpRequestTime(GreenPinFragment.this, otpJSONObject.optString("requestOTPTime"));
                        GreenPinFragment.this.getHotlistLayout(GreenPinFragment.this).setVisibility(View.GONE);
                        GreenPinFragment.this.getOtpRegisterLayout(GreenPinFragment.this).setVisibility(View.VISIBLE);
                        GreenPinFragment.this.startOtpTimer();
                        GreenPinFragment.this.getOtpEditText(GreenPinFragment.this).setText("");
                        return;
                    }
                    DialogHelper.showResponseWithBankError(GreenPinFragment.this.getErrorListener(GreenPinFragment.this), GreenPinFragment.this.getAppUtils(GreenPinFragment.this), GreenPinFragment.this.getHeaderColor(GreenPinFragment.this), GreenPinFragment.this.getContext(GreenPinFragment.this), GreenPinFragment.this.getString(R.string.somethingwrongdata), "LOGOUT");
                } catch (Exception ignored) {
                    DialogHelper.showResponseWithBankError(GreenPinFragment.this.getErrorListener(GreenPinFragment.this), GreenPinFragment.this.getAppUtils(GreenPinFragment.this), GreenPinFragment.this.getHeaderColor(GreenPinFragment.this), GreenPinFragment.this.getContext(GreenPinFragment.this), GreenPinFragment.this.getString(R.string.somethingwrongdata), "ERROR");
                }
            } else if (action.equalsIgnoreCase("verifyOTP_MOB")) {
                try {
                    if (new JSONObject(response).getBoolean("OtpSuccess")) {
                        GreenPinFragment.this.getOtpEditText(GreenPinFragment.this).setText("");
                        GreenPinFragment.this.requestGreenPin();
                        return;
                    }
                    GreenPinFragment.this.setOtpAttempts(GreenPinFragment.this, GreenPinFragment.this.getOtpAttempts(GreenPinFragment.this) + 1);
                    DialogHelper.showResponseWithBankError(GreenPinFragment.this.getErrorListener(GreenPinFragment.this), GreenPinFragment.this.getAppUtils(GreenPinFragment.this), GreenPinFragment.this.getHeaderColor(GreenPinFragment.this), GreenPinFragment.this.getContext(GreenPinFragment.this), GreenPinFragment.this.getString(R.string.err_msg_sameotp), "ERROR");
                } catch (Exception e) {
                    DialogHelper.showResponseWithBankError(GreenPinFragment.this.getErrorListener(GreenPinFragment.this), GreenPinFragment.this.getAppUtils(GreenPinFragment.this), GreenPinFragment.this.getHeaderColor(GreenPinFragment.this), GreenPinFragment.this.getContext(GreenPinFragment.this), GreenPinFragment.this.getString(R.string.somethingwrongdata), "ERROR");
                    e.getMessage();
                }
            }
        }
    };

    /**
     * Keeps the context before anything else runs, because onCreateView and every request use this
     * field rather than the fragment's own lookup.
     */
    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    /**
     * Navigation and request buttons return right away. The three eye icons that reveal text set a
     * visible-password number type and return, while the three that hide text pick the field to
     * mask and break to the shared masking line at the end.
     */
    @Override
    public void onClick(View view) {
        EditText fieldToShow;
        EditText fieldToMask;
        switch (view.getId()) {
            // Confirm runs the card lookup, the OTP register button verifies, submit validates the
            // PINs and requests an OTP, and resend hides its own link before requesting an OTP
            // again.
            case R.id.btn_confirm:
                requestCardHotlist();
                return;
            case R.id.btn_otp_register:
                verifyOtp();
                return;
            case R.id.btn_otpcancel:
                getActivity().getSupportFragmentManager().popBackStack();
                return;
            case R.id.btn_submit:
                sendOtp();
                return;
            case R.id.cdebitpin_eyehide1:
                this.confirmPinShowIcon.setVisibility(View.VISIBLE);
                this.confirmPinHideIcon.setVisibility(View.GONE);
                this.confirmDebitPin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                return;
            case R.id.cdebitpin_eyeshow1:
                this.confirmPinShowIcon.setVisibility(View.GONE);
                this.confirmPinHideIcon.setVisibility(View.VISIBLE);
                fieldToMask = this.confirmDebitPin;
                break;
            case R.id.debitpin_eyehide:
                this.debitPinHideIcon.setVisibility(View.GONE);
                this.debitPinShowIcon.setVisibility(View.VISIBLE);
                fieldToShow = this.newDebitPin;
                fieldToShow.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                return;
            case R.id.debitpin_eyeshow:
                this.debitPinHideIcon.setVisibility(View.VISIBLE);
                this.debitPinShowIcon.setVisibility(View.GONE);
                fieldToMask = this.newDebitPin;
                break;
            case R.id.img_back:
                goBack();
                return;
            case R.id.img_home:
                getActivity().finish();
                return;
            case R.id.otp_eyehide:
                this.otpHideIcon.setVisibility(View.GONE);
                this.otpShowIcon.setVisibility(View.VISIBLE);
                fieldToShow = this.otpEditText;
                fieldToShow.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                return;
            case R.id.otp_eyeshow:
                this.otpHideIcon.setVisibility(View.VISIBLE);
                this.otpShowIcon.setVisibility(View.GONE);
                fieldToMask = this.otpEditText;
                break;
            case R.id.text_resendotp:
                this.resendOtpLayout.setVisibility(View.GONE);
                sendOtp();
                return;
            default:
                return;
        }
        // Only the eyeshow cases reach this line, turning the chosen field back into a masked
        // numeric password.
        fieldToMask.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Builds the view, decrypts the stored user values, wires every click and selection
        // listener, and fills the account spinner. The screen starts at step "first".
        View inflate = layoutInflater.inflate(R.layout.frag_atmpingeneration, viewGroup, false);
        this.networkChecker = new NetworkChecker();
        this.appUtils = new AppUtils();
        this.step = "first";
        AppPreferences.init(this.context);
        this.headerColor = AppPreferences.getHeaderlight(this.context);
        CryptoHelper cryptoHelper = new CryptoHelper();
        try {
            // Each value is decrypted with the same key built from the stored Android id and the
            // encoded device id. One failure stops the rest: if the token throws, mobileNumber
            // stays null and maskMobileNumber shows no text.
            this.bankId = cryptoHelper.decrypt(AppPreferences.getBankId(this.context), CryptoHelper.generateKey(AppPreferences.getAndroidid(this.context), AppUtils.encode(AppUtils.getDeviceId(this.context))));
            this.imei = cryptoHelper.decrypt(AppPreferences.getMobileimei(this.context), CryptoHelper.generateKey(AppPreferences.getAndroidid(this.context), AppUtils.encode(AppUtils.getDeviceId(this.context))));
            this.cifNumber = cryptoHelper.decrypt(AppPreferences.getCifnumber(this.context), CryptoHelper.generateKey(AppPreferences.getAndroidid(this.context), AppUtils.encode(AppUtils.getDeviceId(this.context))));
            this.token = cryptoHelper.decrypt(AppPreferences.getToken(this.context), CryptoHelper.generateKey(AppPreferences.getAndroidid(this.context), AppUtils.encode(AppUtils.getDeviceId(this.context))));
            this.mobileNumber = cryptoHelper.decrypt(AppPreferences.getMobileno(this.context), CryptoHelper.generateKey(AppPreferences.getAndroidid(this.context), AppUtils.encode(AppUtils.getDeviceId(this.context))));
        } catch (Exception ignored) {
        }
        // Registered on the context passed to onAttach and unregistered in onDestroy.
        this.context.registerReceiver(this.networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        this.btnConfirm = inflate.findViewById(R.id.btn_confirm);
        RelativeLayout homeButton = inflate.findViewById(R.id.img_home);
        RelativeLayout headerLayout = inflate.findViewById(R.id.rlay_header);
        TextView headerText = inflate.findViewById(R.id.text_header);
        RelativeLayout backButton = inflate.findViewById(R.id.img_back);
        this.rlayAtmCard = inflate.findViewById(R.id.rlay_atmcard);
        this.rlayGetCardHotlist = inflate.findViewById(R.id.rlay_getcardhotlist);
        this.btnSubmit = inflate.findViewById(R.id.btn_submit);
        this.cardSpinner = inflate.findViewById(R.id.spinner_cardlist_display);
        this.activationRadio = inflate.findViewById(R.id.radio_activation);
        this.deactivationRadio = inflate.findViewById(R.id.radio_deactivation);
        this.cifNoDisplay = inflate.findViewById(R.id.text_cifno_display);
        this.debitAccNumDisplay = inflate.findViewById(R.id.text_debit_acc_num_display);
        this.resendOtpLayout = inflate.findViewById(R.id.llay_resend_otp);
        TextView resendOtpText = inflate.findViewById(R.id.text_resendotp);
        this.otpDescription = inflate.findViewById(R.id.text_otp_descrption);
        this.otpRegisterLayout = inflate.findViewById(R.id.llay_otpregister);
        this.otpRegisterButton = inflate.findViewById(R.id.btn_otp_register);
        Button otpCancelButton = inflate.findViewById(R.id.btn_otpcancel);
        this.otpEditText = inflate.findViewById(R.id.edit_otp);
        this.otpShowIcon = inflate.findViewById(R.id.otp_eyeshow);
        this.otpHideIcon = inflate.findViewById(R.id.otp_eyehide);
        this.debitPinShowIcon = inflate.findViewById(R.id.debitpin_eyeshow);
        this.debitPinHideIcon = inflate.findViewById(R.id.debitpin_eyehide);
        this.confirmPinShowIcon = inflate.findViewById(R.id.cdebitpin_eyeshow1);
        this.confirmPinHideIcon = inflate.findViewById(R.id.cdebitpin_eyehide1);
        this.newDebitPin = inflate.findViewById(R.id.edit_newdebitpin);
        this.confirmDebitPin = inflate.findViewById(R.id.edit_confirmdebitpin);
        this.timerText = inflate.findViewById(R.id.timer);
        this.coordinatorLayout = inflate.findViewById(R.id.coordinatorLayout);
        Spinner spinner = inflate.findViewById(R.id.spin_acc_number);
        this.otpShowIcon.setOnClickListener(this);
        this.otpHideIcon.setOnClickListener(this);
        this.debitPinShowIcon.setOnClickListener(this);
        this.debitPinHideIcon.setOnClickListener(this);
        this.confirmPinShowIcon.setOnClickListener(this);
        this.confirmPinHideIcon.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        this.btnConfirm.setOnClickListener(this);
        this.btnSubmit.setOnClickListener(this);
        headerText.setText(getString(R.string.genearte_greenpin));
        this.otpRegisterButton.setOnClickListener(this);
        otpCancelButton.setOnClickListener(this);
        resendOtpText.setOnClickListener(this);
        this.appUtils.setButtonColor(this.btnConfirm, this.headerColor);
        this.appUtils.setButtonColor(this.btnSubmit, this.headerColor);
        this.appUtils.setButtonColor(this.otpRegisterButton, this.headerColor);
        // headerColor must be a string Color.parseColor accepts, because it tints the buttons, the
        // resend link and the header.
        resendOtpText.setTextColor(Color.parseColor(this.headerColor));
        this.appUtils.applyThemeColor(this.context, this.headerColor);
        headerLayout.setBackgroundColor(Color.parseColor(this.headerColor));
        // Copies the chosen card's id, number and PAN into fields that requestGreenPin sends.
        // Until a row is selected they stay null.
        this.cardSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                ItemRecord cardItem = (ItemRecord) GreenPinFragment.this.cardListAdapter.getItem(i);
                GreenPinFragment.this.setSelectedCardId(GreenPinFragment.this, cardItem.getCardId());
                GreenPinFragment.this.setSelectedCardNumber(GreenPinFragment.this, cardItem.getCardNumber());
                GreenPinFragment.this.setSelectedPanNumber(GreenPinFragment.this, cardItem.getPanNumber());
            }
        });
        Gson jsonConverter = new Gson();
        String savingAccountListJson = AppPreferences.getSavingAccountListJson(this.context);
        try {
            // The saved account list is stored encrypted. Decrypted empty text shows a toast and
            // leaves the account spinner without an adapter, and a decrypt or parse error is
            // ignored.
            savingAccountListJson = cryptoHelper.decrypt(savingAccountListJson, CryptoHelper.generateKey(AppPreferences.getAndroidid(this.context), AppUtils.encode(AppUtils.getDeviceId(this.context))));
            if (savingAccountListJson == null || savingAccountListJson.isEmpty()) {
                Toast.makeText(this.context, getString(R.string.somethingwrongdata), Toast.LENGTH_SHORT).show();
            } else {
                // Gson needs the TypeToken to rebuild a List of ItemRecord rather than generic
                // maps.
                List accountList = jsonConverter.fromJson(savingAccountListJson, new TypeToken<List<ItemRecord>>() {}.getType());
                this.accountAdapter = new AccountSpinnerAdapter(this.context, R.id.txt, (ArrayList) accountList, "ATMCARD");
                spinner.setAdapter(this.accountAdapter);
            }
        } catch (Exception ignored) {
        }
        // Both PIN fields are limited to 4 characters. The OTP field gets no length limit, and
        // verifyOtp enforces the 6-character minimum instead.
        this.newDebitPin.setFilters(new InputFilter[]{InputFilters.createFilter(), new InputFilter.LengthFilter(4)});
        this.confirmDebitPin.setFilters(new InputFilter[]{InputFilters.createFilter(), new InputFilter.LengthFilter(4)});
        this.otpEditText.setFilters(new InputFilter[]{InputFilters.createFilter()});
        // Runs after decryption, so mobileNumber is already set or still null.
        maskMobileNumber();
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                // The debit account sent by every request is the sort key of the selected account
                // row.
                GreenPinFragment.this.setDebitAccountNumber(GreenPinFragment.this, ((ItemRecord) GreenPinFragment.this.accountAdapter.getItem(i)).getSortKey());
            }
        });
        return inflate;
    }

    /**
     * Stops the countdown, closes any open dialogs and removes the network receiver.
     */
    @Override
    public void onDestroy() {
        if (this.otpTimer != null) {
            this.otpTimer.cancel();
        }
        DialogHelper.dismissAlertDialog();
        DialogHelper.dismissProgressDialog();
        if (this.networkReceiver != null) {
            getActivity().unregisterReceiver(this.networkReceiver);
        }
        super.onDestroy();
    }

    /**
     * From the card view, step "second", it restores the account view and re-enables confirm. From
     * any other step it pops the fragment. The timer is cancelled either way.
     */
    private void goBack() {
        if (this.otpTimer != null) {
            this.otpTimer.cancel();
        }
        this.appUtils.hideKeyboard(this.context);
        if (this.step.equalsIgnoreCase("second")) {
            this.step = "first";
            this.btnConfirm.setEnabled(true);
            this.rlayAtmCard.setVisibility(View.VISIBLE);
            this.otpRegisterLayout.setVisibility(View.GONE);
            this.rlayGetCardHotlist.setVisibility(View.GONE);
            return;
        }
        getActivity().getSupportFragmentManager().popBackStack();
    }

    private void startOtpTimer() {
        // Runs only when the saved OTP timer flag is YES. The saved validity is parsed as
        // milliseconds, and a non-numeric value would throw here.
        if (AppPreferences.getOtpTimerBank(this.context).equalsIgnoreCase("YES")) {
            int validityMillis = Integer.parseInt(AppPreferences.getOtptimerValidity(this.context));
            this.otpEditText.setError(null);
            // Cancelling the previous timer first keeps a resend from leaving two countdowns
            // writing to timerText.
            if (this.otpTimer != null) {
                this.otpTimer.cancel();
            }
            this.timerText.setVisibility(View.VISIBLE);
            this.otpTimer = new CountDownTimer(validityMillis, 1000L) {
                @Override
                public void onFinish() {
                    GreenPinFragment.this.serverOtp = "1";
                    GreenPinFragment.this.timerText.setVisibility(View.GONE);
                }

                @Override
                public void onTick(long millis) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("");
                    sb.append(String.format("%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(millis)
                                    - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                            TimeUnit.MILLISECONDS.toSeconds(millis)
                                    - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))));
                    GreenPinFragment.this.timerText.setText(sb.toString());
                }
            }.start();
        }
    }

    private void maskMobileNumber() {
        if (this.mobileNumber == null) {
            return;
        }
        // Keeps the first two characters and everything from index 8, so the number needs at least
        // 8 characters. "9876543210" shows as "98xxxxxx10".
        this.otpDescription.setText(getString(R.string.full_otp, this.mobileNumber.substring(0, 2) + "xxxxxx" + this.mobileNumber.substring(8)));
    }

    /**
     * Called only from the verifyOTP_MOB success branch. It sends the PIN captured in sendOtp
     * together with the account and card fields chosen earlier.
     */
    private void requestGreenPin() {
        // Proceeds only when getStatus returns 0. Any other value shows the netconnect dialog
        // tagged INTERNET, as in the other request methods.
        if (this.networkChecker.getStatus(this.context) == 0) {
            this.appUtils.hideKeyboard(this.context);
            DialogHelper.showProgressDialog(this.context);
            this.requestMode = "GREENPIN";
            RequestParams requestParams = new RequestParams();
            requestParams.setAccountNumber(this.debitAccountNumber);
            requestParams.setCifNumber(this.cifNumber);
            requestParams.setRequestType(this.requestMode);
            requestParams.setCardId(this.selectedCardId);
            requestParams.setCardNumber(this.selectedCardNumber);
            requestParams.setPin(this.newPin);
            requestParams.setPanNumber(this.selectedPanNumber);
            this.task = new ApiTask(this.context, this.responseListener, "https://altetix.example/api/debitCardGreenPinSet_MOB", "debitCardGreenPinSet_MOB", requestParams);
            this.task.execute(new String[0]);
            return;
        }
        DialogHelper.showResponseWithBankError(this.errorListener, this.appUtils, this.headerColor, this.context, getString(R.string.netconnect), "INTERNET");
    }

    /**
     * First request of the flow. It moves step to "second" and disables confirm until the reply
     * handler re-enables it.
     */
    private void requestCardHotlist() {
        if (this.networkChecker.getStatus(this.context) == 0) {
            DialogHelper.showProgressDialog(this.context);
            this.step = "second";
            this.requestMode = "GREENPIN";
            this.btnConfirm.setEnabled(false);

            RequestParams requestParams = new RequestParams();
            requestParams.setAccountNumber(this.debitAccountNumber);
            requestParams.setCifNumber(this.cifNumber);
            requestParams.setRequestType(this.requestMode);

            this.task = new ApiTask(this.context, this.responseListener, "https://altetix.example/api/getCardHotlistDetails_MOB", "getCardHotlistDetails_MOB", requestParams);
            this.task.execute(new String[0]);
            return;
        }
        DialogHelper.showResponseWithBankError(this.errorListener, this.appUtils, this.headerColor, this.context, getString(R.string.netconnect), "INTERNET");
    }

    private void sendOtp() {
        if (this.networkChecker.getStatus(this.context) == 0) {
            // The four checks short-circuit in order, so only the first failing check reports to
            // the user. The PINs are stored only after every check passes.
            if (InputValidator.checkNewPin(this.newDebitPin, this.context, this.coordinatorLayout) && InputValidator.checkConfirmPin(this.newDebitPin, this.confirmDebitPin, this.context, this.coordinatorLayout) && InputValidator.checkPinsMatch(this.newDebitPin, this.confirmDebitPin, this.context, this.coordinatorLayout) && InputValidator.checkPinRules(this.newDebitPin, this.confirmDebitPin, this.context, this.coordinatorLayout)) {
                this.newPin = this.newDebitPin.getText().toString().trim();
                this.confirmPin = this.confirmDebitPin.getText().toString().trim();
                this.btnConfirm.setEnabled(false);
                this.appUtils.hideKeyboard(this.context);
                this.step = "first";
                RequestParams requestParams = new RequestParams();
                requestParams.setMobileNumber(this.mobileNumber);
                requestParams.setCifNumber(this.cifNumber);
                DialogHelper.showProgressDialog(this.context);
                requestParams.setImei(this.imei);
                // Each OTP request gets a fresh timestamp id. The server's requestOTPTime, not
                // this value, is what verifyOtp sends back.
                requestParams.setRequestTime(DateUtil.uniqueTimestampId());
                requestParams.setOtpRequestType(this.requestMode);
                this.task = new ApiTask(this.context, this.responseListener, "https://altetix.example/api/sendOTPServer_MOB", "sendOTPServer_MOB", requestParams);
                this.task.execute(new String[0]);
                return;
            }
            return;
        }
        DialogHelper.showResponseWithBankError(this.errorListener, this.appUtils, this.headerColor, this.context, getString(R.string.netconnect), "INTERNET");
    }


    private void verifyOtp() {
        if (this.networkChecker.getStatus(this.context) == 0) {
            // Three failed verifications block further requests. The OTP dialog that follows
            // closes the screen through errorListener.
            if (this.otpAttempts >= 3) {
                DialogHelper.showResponseWithBankError(this.errorListener, this.appUtils, this.headerColor, this.context, getString(R.string.err_otp_attemt), "OTP");
            } else {
                EditText editText;
                int messageId;
                String trim = this.otpEditText.getText().toString().trim();
                this.enteredOtp = trim;
                // An empty entry shows err_msg_otp, and 1 to 5 characters show err_msg_otpdigit.
                // Both focus the field and send nothing.
                if (trim.isEmpty()) {
                    InputValidator.focusView(this.otpEditText, this.context);
                    editText = this.otpEditText;
                    messageId = R.string.err_msg_otp;
                } else if (this.enteredOtp.length() < 6) {
                    InputValidator.focusView(this.otpEditText, this.context);
                    editText = this.otpEditText;
                    messageId = R.string.err_msg_otpdigit;
                } else {
                    RequestParams requestParams = new RequestParams();
                    requestParams.setMobileNumber(this.mobileNumber);
                    requestParams.setCifNumber(this.cifNumber);
                    DialogHelper.showProgressDialog(this.context);
                    requestParams.setOtp(this.enteredOtp);
                    requestParams.setOtpRequestType(this.requestMode);
                    requestParams.setImei(this.imei);
                    requestParams.setRequestTime(this.otpRequestTime);
                    this.task = new ApiTask(this.context, this.responseListener, "https://altetix.example/api/verifyOTP_MOB", "verifyOTP_MOB", requestParams);
                    this.task.execute(new String[0]);
                    return;
                }
                editText.setError(getString(messageId));
                return;
            }
        } else {
            DialogHelper.showResponseWithBankError(this.errorListener, this.appUtils, this.headerColor, this.context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * These accessors take the fragment explicitly and are called from the anonymous listeners
     * with GreenPinFragment.this. Each one only reads or writes a single field.
     */
    private ErrorListener getErrorListener(GreenPinFragment greenPinFragment) {
        return greenPinFragment.errorListener;
    }

    private AppUtils getAppUtils(GreenPinFragment greenPinFragment) {
        return greenPinFragment.appUtils;
    }

    private String getHeaderColor(GreenPinFragment greenPinFragment) {
        return greenPinFragment.headerColor;
    }

    /**
     * Returns the context saved in onAttach, not Fragment's own getContext(), so replies keep
     * using that saved context.
     */
    private Context getContext(GreenPinFragment greenPinFragment) {
        return greenPinFragment.context;
    }

    private Button getConfirmButton(GreenPinFragment greenPinFragment) {
        return greenPinFragment.btnConfirm;
    }

    private Button getOtpRegisterButton(GreenPinFragment greenPinFragment) {
        return greenPinFragment.otpRegisterButton;
    }

    private EditText getOtpEditText(GreenPinFragment greenPinFragment) {
        return greenPinFragment.otpEditText;
    }

    private RelativeLayout getRlayAtmCardLayout(GreenPinFragment greenPinFragment) {
        return greenPinFragment.rlayAtmCard;
    }

    private RelativeLayout getHotlistLayout(GreenPinFragment greenPinFragment) {
        return greenPinFragment.rlayGetCardHotlist;
    }

    private LinearLayout getOtpRegisterLayout(GreenPinFragment greenPinFragment) {
        return greenPinFragment.otpRegisterLayout;
    }

    /**
     * Written only from the failed-verify branch, which always passes the current count plus one.
     */
    private void setOtpAttempts(GreenPinFragment greenPinFragment, int i) {
        greenPinFragment.otpAttempts = i;
    }

    private int getOtpAttempts(GreenPinFragment greenPinFragment) {
        return greenPinFragment.otpAttempts;
    }

    /**
     * The only writer of otpRequestTime, called from the sendOTPServer_MOB branch on a CIF match.
     */
    private void setOtpRequestTime(GreenPinFragment greenPinFragment, String str) {
        greenPinFragment.otpRequestTime = str;
    }

    /**
     * Written by both OTP reply branches, and overwritten separately when the countdown finishes.
     */
    private void setServerOtp(GreenPinFragment greenPinFragment, String str) {
        greenPinFragment.serverOtp = str;
    }

    private void setSelectedCardId(GreenPinFragment greenPinFragment, String str) {
        greenPinFragment.selectedCardId = str;
    }

    private void setSelectedCardNumber(GreenPinFragment greenPinFragment, String str) {
        greenPinFragment.selectedCardNumber = str;
    }

    private void setSelectedPanNumber(GreenPinFragment greenPinFragment, String str) {
        greenPinFragment.selectedPanNumber = str;
    }

    /**
     * Written by the account spinner and read both when building requests and for the card view's
     * account display.
     */
    private void setDebitAccountNumber(GreenPinFragment greenPinFragment, String str) {
        greenPinFragment.debitAccountNumber = str;
    }

    private Spinner getCardSpinner(GreenPinFragment greenPinFragment) {
        return greenPinFragment.cardSpinner;
    }

    private TextView getCifNoDisplay(GreenPinFragment greenPinFragment) {
        return greenPinFragment.cifNoDisplay;
    }

    private TextView getDebitAccNumDisplay(GreenPinFragment greenPinFragment) {
        return greenPinFragment.debitAccNumDisplay;
    }

    /**
     * Compared against bankCustomerNumber in the OTP replies, so a null CIF from a failed
     * decryption throws there and the catch block handles it.
     */
    private String getCifNumber(GreenPinFragment greenPinFragment) {
        return greenPinFragment.cifNumber;
    }

    private String getDebitAccountNumber(GreenPinFragment greenPinFragment) {
        return greenPinFragment.debitAccountNumber;
    }
}
