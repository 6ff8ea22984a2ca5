/*
 * Lets a signed-in user pick an account, load the cards linked to it, view and change per-channel
 * card settings and limits for ATM, POS, e-commerce and optional contactless use, and confirm the
 * change with a one-time password. Every server call goes through a ServerRequestTask whose reply
 * lands in the single responseListener. That listener routes first on a leading status keyword and
 * then on the endpoint name, and switches which of the four panels (account, card list, limits,
 * OTP) is visible. The steps must run in order: card list, then limits, then OTP request, then OTP
 * verification, whose success alone triggers the limit update. Limit values are copied from the
 * edit boxes into fields when the OTP is requested, and the update sends those copies. The screen
 * state, the OTP countdown and a connectivity receiver are shared across the steps and torn down
 * in onDestroy.
 */
package unnamed;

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
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TableRow;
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
import com.google.gson.Gson;

/**
 * Implements View.OnClickListener so that one onClick switch handles every button and icon
 * registered in onCreateView. The four panels live in a single inflated layout and are shown or
 * hidden in place rather than swapped as fragments.
 */
public class AtmCardLimitFragment extends Fragment implements View.OnClickListener {
    TextView atmPerTxnGlobalText;
    TextView atmPerDayGlobalText;
    TextView posPerTxnGlobalText;
    TextView posPerDayGlobalText;
    TextView contactlessPerDayNoteText;
    TextView contactlessPerTransNoteText;
    TextView contactlessPerTxnGlobalText;
    TextView contactlessPerDayGlobalText;
    TextView otpTimerText;
    String userId;
    /**
     * Countdown for the current OTP. It stays null until the first OTP reply, and it is cancelled
     * before a new one starts, on back navigation and in onDestroy.
     */
    CountDownTimer otpTimer = null;
    RelativeLayout contactlessLayout;
    ImageView eyeHideIcon;
    ImageView eyeShowIcon;
    RadioGroup contactlessRadioGroup;
    TableRow contactlessRow;
    /**
     * Set in onCreateView when the decrypted feature list contains the contactless entry. Together
     * with a domconless key in the limits reply, it decides whether the contactless section is
     * shown.
     */
    boolean contactlessSupported = false;
    private Context context;
    private UiHelper uiHelper;
    private NetworkChecker networkUtil;
    private RelativeLayout atmCardLayout;
    private RelativeLayout cardHotlistLayout;
    private RelativeLayout limitChannelLayout;
    private Spinner cardListSpinner;
    private RadioButton activationRadio;
    private RadioButton deactivationRadio;
    private LinearLayout resendOtpLayout;
    private TextView otpDescriptionText;
    private LinearLayout otpRegisterLayout;
    private Button otpRegisterButton;
    private EditText otpEditText;
    private Button limitChannelButton;
    private CoordinatorLayout coordinatorLayout;
    private EditText atmPerDayEdit;
    private EditText atmPerTxnEdit;
    private EditText posPerTxnEdit;
    private EditText posPerDayEdit;
    private Button confirmButton;
    private RadioButton atmOffRadio;
    private RadioButton atmOnRadio;
    private RadioButton posOffRadio;
    private RadioButton posOnRadio;
    private RadioButton ecommerceOffRadio;
    private RadioButton ecommerceOnRadio;
    /**
     * Channel switches are sent to the server as "1" for on and "0" for off. requestModifyLimits
     * fills them from the radio pairs, and a pair with neither button checked keeps its earlier
     * value.
     */
    private String atmEnabled;
    private String posEnabled;
    private String ecommerceEnabled;
    /**
     * Set to LIMITCHANNEL by the card and limit requests, then reused as the OTP channel in
     * requestOtpSend and verifyOtp.
     */
    private String channelType;
    private ServerRequestTask requestTask;
    private SpinnerAdapter atmCardAdapter;
    private Button submitButton;
    private String themeColor;
    private String customerNumber;
    /**
     * Request time returned by sendOTPServer_MOB and passed unchanged to verifyOTP_MOB.
     */
    private String otpRequestTime;
    private String storedReference;
    private String selectedCardId;
    private TextView debitAccountText;
    /**
     * Limit strings captured from the edit boxes in requestOtpSend after validation.
     * requestModifyLimits sends these copies, so edits made after the OTP was requested are not
     * sent.
     */
    private String atmPerDayValue;
    private String atmPerTxnValue;
    private String posPerDayValue;
    private String posPerTxnValue;
    /**
     * Filled from plain-text OTP replies and from sendOTP_New_MOB replies, and set to "1" when the
     * OTP countdown ends.
     */
    private String serverOtp;
    private String mobileNumber;
    private int lastSelectionIndex = -1;
    /**
     * Failed verification count for this fragment instance. It rises on each reply with OtpSuccess
     * false, and once it reaches 3 verifyOtp stops sending and shows the attempt-limit dialog
     * instead.
     */
    private int otpAttempts = 0;
    private String storedUserId;
    private String enteredOtp;
    /**
     * Holds either "first" or "second". goBack uses it to choose between returning to the account
     * panel and leaving the fragment.
     */
    private String screenState;
    private String selectedCardNumber;
    private String selectedAccountNumber;
    /**
     * Global maximums taken from the limits reply. They are shown as "Max Limit" labels and passed
     * to InputValidator as upper bounds.
     */
    private String contactlessPerDayMaxLimit;
    private String contactlessPerTxnMaxLimit;
    private String atmPerDayMaxLimit;
    private String atmPerTxnMaxLimit;
    private String posPerTxnMaxLimit;
    private String posPerDayMaxLimit;
    private String contactlessEnabled;
    /**
     * These hold the server's contactless limits until requestOtpSend overwrites them with the
     * validated input. The contactless radio listener restores them into the edit boxes when
     * contactless is switched back on.
     */
    private String contactlessPerDayValue;
    private String contactlessPerTxnValue;
    private RadioButton contactlessOnRadio;
    private RadioButton contactlessOffRadio;
    private EditText contactlessPerDayEdit;
    private EditText contactlessPerTxnEdit;
    private TextView cifNumberText;
    private SpinnerAdapter cardListAdapter;
    /**
     * Reacts to connectivity broadcasts. When a network is connected it dismisses the open alert;
     * otherwise it shows the no-connection message tagged INTERNET, which backNavigator does not
     * act on, so the fragment stays on screen.
     */
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) receiverContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                DialogHelper.dismissAlertDialog();
            } else {
                DialogHelper.showResponseWithBankError(backNavigator, uiHelper, themeColor,
                        AtmCardLimitFragment.this.context,
                        AtmCardLimitFragment.this.getString(R.string.netconnect), "INTERNET");
            }
        }
    };
    /**
     * Handed to every DialogHelper result dialog. When accept runs with any status other than
     * INTERNET (compared ignoring case), the fragment is popped off the back stack; a
     * no-connection notice leaves the user on the current panel.
     */
    private final StringCallback backNavigator = new StringCallback() {
        @Override
        public void accept(String statusCode) {
            if (!statusCode.equalsIgnoreCase("INTERNET")) {
                AtmCardLimitFragment.this.getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    };
    /**
     * Single sink for every ServerRequestTask started here. onResponse receives the raw body
     * together with the endpoint name that the request passed in.
     */
    ApiResponseListener responseListener = new ApiResponseListener() {
        @Override
        public void onError(String errorMessage) {
            // Transport failures skip all routing and show the message with the ERROR tag.
            DialogHelper.dismissProgressDialog();
            DialogHelper.showResponseWithBankError(backNavigator, uiHelper, themeColor, context, errorMessage, "ERROR");
        }

        @Override
        public void onResponse(String response, String endpoint) {
            // Splits once, at the first space, so that an ALERT message can drop its keyword. For
            // "ALERT: Card blocked", parts[1] is "Card blocked".
            String[] parts = response.split(" ", 2);
            // Every reply, whatever its branch, closes the progress dialog and re-enables the
            // confirm and OTP register buttons.
            DialogHelper.dismissProgressDialog();
            confirmButton.setEnabled(true);
            otpRegisterButton.setEnabled(true);
            // Plain-text responses start with a status keyword
            String extractedCode = "";
            // The whole body is taken when it is exactly five characters long; otherwise its first
            // seven characters, or fewer if the body is shorter. So "ERROR" stays "ERROR",
            // "SUCCESS: Limits saved" gives "SUCCESS", and a three-character body is taken whole.
            // An empty body leaves the code empty and falls through to the endpoint branches.
            if (response.length() > 0) {
                extractedCode = response.length() == 5
                        ? response.substring(0, 5)
                        : response.substring(0, Math.min(7, response.length()));
            }

            // Keyword branches are tested before the endpoint branches. A plain-text status reply
            // from any endpoint is therefore shown as a dialog, and that endpoint's JSON handling
            // does not run.
            if (extractedCode.toLowerCase().contains("SUCCESS".toLowerCase())) {
                DialogHelper.showResponseWithBankError(backNavigator, uiHelper, themeColor, context, response, "SUCCESS");
            } else if (extractedCode.toLowerCase().contains("ALERT".toLowerCase())) {
                // Without a space, the whole body is used, so "ALERT:Blocked" becomes
                // "ALERTBlocked" once colons are removed.
                String alertMessage = (parts.length > 1 ? parts[1] : response).replace(":", "");
                DialogHelper.showResponseWithBankError(backNavigator, uiHelper, themeColor, context, alertMessage, "ALERT");
            } else if (extractedCode.toLowerCase().contains("ERROR".toLowerCase())) {
                DialogHelper.showResponseWithBankError(backNavigator, uiHelper, themeColor, context, response, "ERROR");
            } else if (extractedCode.toLowerCase().contains("OTP".toLowerCase()) && !endpoint.equalsIgnoreCase("verifyOTP_MOB")) {
                serverOtp = response.split(":")[1].trim();
                cardHotlistLayout.setVisibility(View.GONE);
                limitChannelLayout.setVisibility(View.GONE);
                otpRegisterLayout.setVisibility(View.VISIBLE);
                startOtpTimer();
                otpEditText.setText("");
            } else if (endpoint.equalsIgnoreCase("getCardHotlistDetails_MOB")) {
                try {
                    JSONObject mainJson = new JSONObject(response);
                    ArrayList<ItemRecord> cards = new ArrayList<>();
                    String status = mainJson.getString("responseCode");
                    // Response code 000 is the only success. Any other code shows the server's
                    // responseMessage with the FAIL tag, whose callback pops the fragment.
                    if (status.equalsIgnoreCase("000")) {
                        atmCardLayout.setVisibility(View.GONE);
                        cardHotlistLayout.setVisibility(View.VISIBLE);
                        debitAccountText.setText(selectedAccountNumber);
                        cifNumberText.setText(customerNumber);
                        // Each entry of allCardNumber becomes an ItemRecord holding its cardId and
                        // cardNumber, and an empty array yields an empty spinner. A missing key
                        // throws JSONException, which lands in the catch below as the generic
                        // error.
                        JSONArray cardsArray = mainJson.getJSONArray("allCardNumber");
                        if (cardsArray != null && cardsArray.length() > 0) {
                            for (int i = 0; i < cardsArray.length(); i++) {
                                ItemRecord acc = new ItemRecord();
                                JSONObject cardJson = cardsArray.getJSONObject(i);
                                String cardNumber = cardJson.getString("cardNumber");
                                acc.setCardId(cardJson.getString("cardId"));
                                acc.setCardNumber(cardNumber);
                                cards.add(acc);
                            }
                        }
                        // The card spinner listener in onCreateView reads its items from this
                        // field, so the field is assigned before the adapter is attached.
                        cardListAdapter = new BankSpinnerAdapter(
                                context, R.id.txt, cards, "otherbank");
                        cardListSpinner.setAdapter(cardListAdapter);
                    } else {
                        DialogHelper.showResponseWithBankError(
                                backNavigator, uiHelper, themeColor, context,
                                mainJson.getString("responseMessage"), "FAIL");
                    }
                } catch (Exception e) {
                    DialogHelper.showResponseWithBankError(backNavigator, uiHelper, themeColor, context, getString(R.string.somethingwrongdata), "ERROR");
                }
            } else if (endpoint.equalsIgnoreCase("getCardLimiDetails_MOB")) {
                try {
                    JSONObject root = new JSONObject(response);
                    // Switches and current limits sit under cardHotList, while the global maximums
                    // are read from the top level of the reply.
                    JSONObject limitJson = root.getJSONObject("cardHotList");
                    ArrayList<ItemRecord> cards = new ArrayList<>();
                    String status = limitJson.getString("responseCode");
                    if (status.equalsIgnoreCase("000")) {
                        atmCardLayout.setVisibility(View.GONE);
                        cardHotlistLayout.setVisibility(View.GONE);
                        limitChannelLayout.setVisibility(View.VISIBLE);
                        String domAtm = limitJson.getString("domatm");
                        String domPos = limitJson.getString("dompos");
                        String domEcom = limitJson.getString("domecom");
                        // These locals shadow the fields of the same names, so loading limits only
                        // fills the edit boxes. The fields themselves are set later, by
                        // requestOtpSend.
                        String atmPerDayValue = limitJson.getString("domAtmLimitPerDay");
                        String atmPerTxnValue = limitJson.getString("domAtmLimitPerTransaction");
                        String posPerDayValue = limitJson.getString("domPosEcomLimitPerDay");
                        String posPerTxnValue = limitJson.getString("domPosEcomPerTransaction");
                        atmPerTxnMaxLimit = root.getString("atmPerTxnGlobal");
                        posPerTxnMaxLimit = root.getString("posEcomPerTxnGlobal");
                        atmPerDayMaxLimit = root.getString("atmPerDayGlobal");
                        posPerDayMaxLimit = root.getString("posEcomPerDayGlobal");
                        atmPerTxnGlobalText.setText("Max Limit " + atmPerTxnMaxLimit);
                        atmPerDayGlobalText.setText("Max Limit " + atmPerDayMaxLimit);
                        posPerTxnGlobalText.setText("Max Limit " + posPerTxnMaxLimit);
                        posPerDayGlobalText.setText("Max Limit " + posPerDayMaxLimit);
                        // The contactless section opens only when the reply has domconless and the
                        // feature flag is on. Otherwise contactlessRow keeps its layout
                        // visibility, and that visibility later decides whether contactless values
                        // are validated and sent.
                        if (limitJson.has("domconless") && contactlessSupported) {
                            contactlessLayout.setVisibility(View.VISIBLE);
                            contactlessRow.setVisibility(View.VISIBLE);
                            String domContactless = limitJson.getString("domconless");

                            // Each contactless value and maximum is optional; a missing key keeps
                            // whatever the field held before.
                            if (limitJson.has("domconlessLimitPerDay")) {
                                contactlessPerDayValue = limitJson.getString("domconlessLimitPerDay");
                            }
                            contactlessPerDayEdit.setText(contactlessPerDayValue);

                            if (limitJson.has("domconlessPerTransaction")) {
                                contactlessPerTxnValue = limitJson.getString("domconlessPerTransaction");
                            }
                            contactlessPerTxnEdit.setText(contactlessPerTxnValue);

                            if (root.has("contactLessPerDayGlobal")) {
                                contactlessPerDayMaxLimit = root.getString("contactLessPerDayGlobal");
                            }
                            if (root.has("contactLessPerTxnGlobal")) {
                                contactlessPerTxnMaxLimit = root.getString("contactLessPerTxnGlobal");
                            }
                            contactlessPerDayGlobalText.setText("Max Limit " + contactlessPerDayMaxLimit);
                            contactlessPerTxnGlobalText.setText("Max Limit " + contactlessPerTxnMaxLimit);
                            // A switch value of "1" (ignoring case) checks the on button, and any
                            // other value checks the off button. Checking a contactless button
                            // here can also fire the radio-group listener, which runs after the
                            // contactless values were stored.
                            if (domContactless.equalsIgnoreCase("1")) {
                                contactlessOffRadio.setChecked(false);
                                contactlessOnRadio.setChecked(true);
                            } else {
                                contactlessOffRadio.setChecked(true);
                                contactlessOnRadio.setChecked(false);
                            }
                        }
                        // The ATM, POS and e-commerce switches follow the same rule: only "1"
                        // counts as enabled.
                        if (domAtm.equalsIgnoreCase("1")) {
                            atmOffRadio.setChecked(false);
                            atmOnRadio.setChecked(true);
                        } else {
                            atmOffRadio.setChecked(true);
                            atmOnRadio.setChecked(false);
                        }
                        if (domPos.equalsIgnoreCase("1")) {
                            posOffRadio.setChecked(false);
                            posOnRadio.setChecked(true);
                        } else {
                            posOffRadio.setChecked(true);
                            posOnRadio.setChecked(false);
                        }
                        if (domEcom.equalsIgnoreCase("1")) {
                            ecommerceOffRadio.setChecked(false);
                            ecommerceOnRadio.setChecked(true);
                        } else {
                            ecommerceOffRadio.setChecked(true);
                            ecommerceOnRadio.setChecked(false);
                        }

                        atmPerDayEdit.setText(atmPerDayValue);
                        atmPerTxnEdit.setText(atmPerTxnValue);
                        posPerDayEdit.setText(posPerDayValue);
                        posPerTxnEdit.setText(posPerTxnValue);

                    } else {
                        DialogHelper.showResponseWithBankError(
                                backNavigator, uiHelper, themeColor, context,
                                limitJson.getString("responseMessage"), "FAIL");
                    }
                } catch (Exception e) {
                    DialogHelper.showResponseWithBankError(backNavigator, uiHelper, themeColor, context, getString(R.string.somethingwrongdata), "ERROR");
                }
            } else if (endpoint.equalsIgnoreCase("modifyCardLimits_MOB")) {
                try {
                    // The update reply reuses the cardHotList wrapper. Code 000 shows the server
                    // message as SUCCESS and anything else as FAIL; both dialogs pop the fragment
                    // once their callback runs.
                    JSONObject root = new JSONObject(response);
                    JSONObject limitJson = root.getJSONObject("cardHotList");
                    ArrayList<ItemRecord> cards = new ArrayList<>();
                    String status = limitJson.getString("responseCode");
                    if (status.equalsIgnoreCase("000")) {
                        DialogHelper.showResponseWithBankError(
                                backNavigator, uiHelper, themeColor, context,
                                limitJson.getString("responseMessage"), "SUCCESS");
                    } else {
                        DialogHelper.showResponseWithBankError(
                                backNavigator, uiHelper, themeColor, context,
                                limitJson.getString("responseMessage"), "FAIL");
                    }
                } catch (Exception e) {
                    DialogHelper.showResponseWithBankError(backNavigator, uiHelper, themeColor, context, getString(R.string.somethingwrongdata), "ERROR");
                }
            } else if (endpoint.equalsIgnoreCase("sendOTP_New_MOB")) {
                try {
                    JSONObject root = new JSONObject(response);
                    JSONObject otpJson = root.getJSONObject("mobUserOTP");
                    String responseCif = otpJson.optString("bankCustomerNumber");
                    // The customer number echoed in mobUserOTP must match the logged-in
                    // customerNumber, ignoring case. A mismatch shows a LOGOUT dialog and returns
                    // before any OTP panel appears.
                    if (!customerNumber.equalsIgnoreCase(responseCif)) {
                        DialogHelper.showResponseWithBankError(
                                backNavigator, uiHelper, themeColor, context,
                                getString(R.string.somethingwrongdata), "LOGOUT");
                        return;
                    }
                    // This branch keeps the returned code in serverOtp; the sendOTPServer_MOB
                    // branch below keeps only the request time.
                    serverOtp = otpJson.optString("userOtp");
                    cardHotlistLayout.setVisibility(View.GONE);
                    limitChannelLayout.setVisibility(View.GONE);
                    otpRegisterLayout.setVisibility(View.VISIBLE);
                    startOtpTimer();
                    otpEditText.setText("");
                } catch (Exception e) {
                    DialogHelper.showResponseWithBankError(backNavigator, uiHelper, themeColor, context, getString(R.string.somethingwrongdata), "ERROR");
                }
            } else if (endpoint.equalsIgnoreCase("sendOTPServer_MOB")) {
                try {
                    JSONObject root = new JSONObject(response);
                    JSONObject otpJson = root.getJSONObject("mobUserOTP");
                    String responseCif = otpJson.optString("bankCustomerNumber");
                    if (!customerNumber.equalsIgnoreCase(responseCif)) {
                        DialogHelper.showResponseWithBankError(
                                backNavigator, uiHelper, themeColor, context,
                                getString(R.string.somethingwrongdata), "LOGOUT");
                        return;
                    }
                    // requestOTPTime is stored for verifyOtp, which sends it as the request time
                    // of the verification.
                    otpRequestTime = otpJson.optString("requestOTPTime");
                    cardHotlistLayout.setVisibility(View.GONE);
                    limitChannelLayout.setVisibility(View.GONE);
                    otpRegisterLayout.setVisibility(View.VISIBLE);
                    startOtpTimer();
                    otpEditText.setText("");
                } catch (Exception e) {
                    DialogHelper.showResponseWithBankError(backNavigator, uiHelper, themeColor, context, getString(R.string.somethingwrongdata), "ERROR");
                }
            } else if (endpoint.equalsIgnoreCase("verifyOTP_MOB")) {
                try {
                    JSONObject root = new JSONObject(response);
                    // OtpSuccess true maps to "yes". A missing or non-boolean key throws and shows
                    // the generic error without counting an attempt.
                    String otpSuccess = root.getBoolean("OtpSuccess") ? "yes" : "";
                    if (otpSuccess.equalsIgnoreCase("yes")) {
                        otpEditText.setText("");
                        // Only a confirmed OTP reaches the limit update, and the code box is
                        // cleared before it starts.
                        requestModifyLimits();
                    } else {
                        // Each rejected code counts toward the three-attempt cap checked in
                        // verifyOtp.
                        otpAttempts++;
                        DialogHelper.showResponseWithBankError(
                                backNavigator, uiHelper, themeColor, context,
                                getString(R.string.err_msg_sameotp), "ERROR");
                    }
                } catch (Exception e) {
                    e.getMessage();
                    DialogHelper.showResponseWithBankError(backNavigator, uiHelper, themeColor, context, getString(R.string.somethingwrongdata), "ERROR");
                }
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        // Keeps the host context for later use by onCreateView, the request methods and the dialog
        // calls.
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        // Routes each registered view by its id. Confirm loads the card list and submit loads the
        // limits; the limit-channel button and the resend link both request an OTP, and the
        // register button verifies it.
        switch (v.getId()) {
            case R.id.btn_confirm:
                requestCardHotlistDetails();
                break;
            case R.id.btn_submit:
                requestCardLimitDetails();
                break;
            case R.id.btn_otpcancel:
                // Cancelling the OTP leaves the fragment entirely instead of returning to the
                // limits panel.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.img_back:
                goBack();
                break;
            case R.id.img_home:
                // Home finishes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.btn_limitchannel:
                requestOtpSend();
                break;
            case R.id.text_resendotp:
                // The resend link is hidden before a new OTP is requested, and the full form
                // validation of requestOtpSend runs again.
                resendOtpLayout.setVisibility(View.GONE);
                requestOtpSend();
                break;
            case R.id.btn_otp_register:
                verifyOtp();
                break;
            case R.id.otp_eyehide:
                eyeHideIcon.setVisibility(View.GONE);
                eyeShowIcon.setVisibility(View.VISIBLE);
                // Shows the typed digits in clear text while keeping the number keyboard; the
                // eye-show case below masks them again.
                otpEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case R.id.otp_eyeshow:
                eyeHideIcon.setVisibility(View.VISIBLE);
                eyeShowIcon.setVisibility(View.GONE);
                otpEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
        }
    }

    /**
     * Always cancels any OTP countdown and hides the keyboard first. In state "second" (card list
     * or limits loaded) it resets to "first" and returns to the account panel. In state "first",
     * which requestOtpSend also sets, it leaves the fragment, so back from the OTP panel exits
     * rather than returning to the limits.
     */
    private void goBack() {
        if (otpTimer != null) {
            otpTimer.cancel();
        }
        uiHelper.hideKeyboard(context);
        if (screenState.equalsIgnoreCase("second")) {
            screenState = "first";
            confirmButton.setEnabled(true);
            atmCardLayout.setVisibility(View.VISIBLE);
            otpRegisterLayout.setVisibility(View.GONE);
            cardHotlistLayout.setVisibility(View.GONE);
            limitChannelLayout.setVisibility(View.GONE);
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    private void startOtpTimer() {
        // Runs only when the stored timer flag is YES, ignoring case. The stored duration is
        // parsed as milliseconds, and a non-numeric value throws NumberFormatException.
        if (AppPreferences.getOtpTimerFlag(context).equalsIgnoreCase("YES")) {
            final int timeMillis = Integer.parseInt(AppPreferences.getOtpTimerDuration(context));
            otpEditText.setError(null);
            // Any running countdown is cancelled first, so only one timer updates the label.
            if (otpTimer != null) {
                otpTimer.cancel();
            }
            otpTimerText.setVisibility(View.VISIBLE);
            otpTimer = new CountDownTimer(timeMillis, 1000) {
                public void onTick(long millisUntilFinished) {
                    // Prints the minutes within the hour and the seconds within the minute: 125000
                    // ms gives 2 and 5, printed as "02:05". 3725000 ms (1 h 2 min 5 s) also prints
                    // "02:05", because whole hours are subtracted.
                    otpTimerText.setText("" + String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                }

                public void onFinish() {
                    // On expiry, serverOtp becomes "1" and the countdown label is hidden.
                    serverOtp = "1";
                    otpTimerText.setVisibility(View.GONE);
                }
            }.start();
        }
    }

    private void maskOtp() {
        // Returns without touching the description when mobileNumber is null.
        if (mobileNumber == null) {
            return;
        }
        // Keeps the first two characters and everything from index 8 on, with six x characters
        // between them: "0123456789" becomes "01xxxxxx89".
        String fullMasked = mobileNumber.substring(0, 2) + "xxxxxx" + mobileNumber.substring(8);
        String description = getString(R.string.full_otp, fullMasked);
        otpDescriptionText.setText(description);
    }

    /**
     * First network step. With connection status 0, it disables confirm, sets state "second" so
     * that back returns to the account panel, and asks for the cards linked to the selected
     * account and customer number. Any reply re-enables confirm. Any other status shows the
     * no-connection notice instead.
     */
    private void requestCardHotlistDetails() {
        if (networkUtil.getConnectionStatus(context) == 0) {
            DialogHelper.showProgressDialog(context);
            screenState = "second";
            channelType = "LIMITCHANNEL";
            confirmButton.setEnabled(false);
            RequestParams params = new RequestParams();
            params.setAccountNumber(selectedAccountNumber);
            params.setCustomerNumber(customerNumber);
            params.setChannelType(channelType);
            requestTask = new ServerRequestTask(
                    context,
                    responseListener,
                    "https://bank.example/api/getCardHotlistDetails_MOB",
                    "getCardHotlistDetails_MOB",
                    params
            );
            requestTask.execute();
        } else {
            DialogHelper.showResponseWithBankError(backNavigator, uiHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Second step, started by the card panel's submit button. It uses the same guard and state as
     * the card-list request, and also sends the card id and number recorded by the card spinner
     * listener.
     */
    private void requestCardLimitDetails() {
        if (networkUtil.getConnectionStatus(context) == 0) {
            DialogHelper.showProgressDialog(context);
            screenState = "second";
            channelType = "LIMITCHANNEL";
            confirmButton.setEnabled(false);
            RequestParams params = new RequestParams();
            params.setAccountNumber(selectedAccountNumber);
            params.setCustomerNumber(customerNumber);
            params.setChannelType(channelType);
            params.setCardId(selectedCardId);
            params.setCardNumber(selectedCardNumber);
            requestTask = new ServerRequestTask(
                    context,
                    responseListener,
                    "https://bank.example/api/getCardLimiDetails_MOB",
                    "getCardLimiDetails_MOB",
                    params
            );
            requestTask.execute();
        } else {
            DialogHelper.showResponseWithBankError(backNavigator, uiHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Final step, reached only from a successful verifyOTP_MOB reply. It turns each on/off radio
     * pair into "1" or "0" and sends the limit values captured in requestOtpSend. Contactless
     * status and limits are added only while contactlessRow is visible, matching the section
     * opened by the limits reply.
     */
    private void requestModifyLimits() {
        if (networkUtil.getConnectionStatus(context) == 0) {
            uiHelper.hideKeyboard(context);
            DialogHelper.showProgressDialog(context);
            if (atmOnRadio.isChecked()) {
                atmEnabled = "1";
            } else if (atmOffRadio.isChecked()) {
                atmEnabled = "0";
            }
            if (posOnRadio.isChecked()) {
                posEnabled = "1";
            } else if (posOffRadio.isChecked()) {
                posEnabled = "0";
            }
            if (ecommerceOnRadio.isChecked()) {
                ecommerceEnabled = "1";
            } else if (ecommerceOffRadio.isChecked()) {
                ecommerceEnabled = "0";
            }
            // The contactless flag is read only while its row is visible; a hidden section leaves
            // contactlessEnabled untouched.
            if (contactlessRow.getVisibility() == View.VISIBLE) {
                if (contactlessOnRadio.isChecked()) {
                    contactlessEnabled = "1";
                } else if (contactlessOffRadio.isChecked()) {
                    contactlessEnabled = "0";
                }
            }
            channelType = "LIMITCHANNEL";
            RequestParams params = new RequestParams();
            params.setAccountNumber(selectedAccountNumber);
            params.setCustomerNumber(customerNumber);
            params.setChannelType(channelType);
            params.setCardId(selectedCardId);
            params.setCardNumber(selectedCardNumber);
            params.setAtmStatus(atmEnabled);
            params.setPosStatus(posEnabled);
            params.setEcommerceStatus(ecommerceEnabled);
            params.setAtmPerDayLimit(atmPerDayValue);
            params.setAtmPerTxnLimit(atmPerTxnValue);
            params.setPosPerDayLimit(posPerDayValue);
            params.setPosPerTxnLimit(posPerTxnValue);
            if (contactlessRow.getVisibility() == View.VISIBLE) {
                params.setContactlessStatus(contactlessEnabled);
                params.setContactlessPerDayLimit(contactlessPerDayValue);
                params.setContactlessPerTxnLimit(contactlessPerTxnValue);
            }
            requestTask = new ServerRequestTask(
                    context,
                    responseListener,
                    "https://bank.example/api/modifyCardLimits_MOB",
                    "modifyCardLimits_MOB",
                    params
            );
            requestTask.execute();
        } else {
            DialogHelper.showResponseWithBankError(backNavigator, uiHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Validates the limit form and requests an OTP only when every check passes.
     */
    private void requestOtpSend() {
        if (networkUtil.getConnectionStatus(context) == 0) {
            // Checks run in a fixed order, and the first failure stops the chain with nothing
            // sent. The order is the ATM per-transaction, ATM per-day, POS per-transaction and POS
            // per-day field checks, then each limit against its global maximum; the
            // per-transaction limit checks also receive the matching per-day box.
            if (!InputValidator.validateAtmPerTxn(atmPerTxnEdit, context, coordinatorLayout)) {
            } else if (!InputValidator.validateAtmPerDay(atmPerDayEdit, context, coordinatorLayout)) {
            } else if (!InputValidator.validatePosPerTxn(posPerTxnEdit, context, coordinatorLayout)) {
            } else if (!InputValidator.validatePosPerDay(posPerDayEdit, context, coordinatorLayout)) {
            } else if (!InputValidator.validateAtmPerTxnLimit(atmPerTxnEdit, atmPerDayEdit, context, coordinatorLayout, atmPerTxnMaxLimit)) {
            } else if (!InputValidator.validateAtmPerDayLimit(atmPerDayEdit, context, coordinatorLayout, atmPerDayMaxLimit)) {
            } else if (!InputValidator.validatePosPerTxnLimit(posPerTxnEdit, posPerDayEdit, context, coordinatorLayout, posPerTxnMaxLimit)) {
            } else if (!InputValidator.validatePosPerDayLimit(posPerDayEdit, context, coordinatorLayout, posPerDayMaxLimit)) {
            } else {
                // Contactless checks follow the same order, but only while the contactless row is
                // visible. A failure returns early, before any value is captured.
                if (contactlessRow.getVisibility() == View.VISIBLE) {
                    if (!InputValidator.validateContactlessPerTxn(contactlessPerTxnEdit, context, coordinatorLayout)) {
                        return;
                    } else if (!InputValidator.validateContactlessPerDay(contactlessPerDayEdit, context, coordinatorLayout)) {
                        return;
                    } else if (!InputValidator.validateContactlessPerTxnLimit(contactlessPerTxnEdit, contactlessPerDayEdit, context, coordinatorLayout, contactlessPerTxnMaxLimit)) {
                        return;
                    } else if (!InputValidator.validateContactlessPerDayLimit(contactlessPerDayEdit, context, coordinatorLayout, contactlessPerDayMaxLimit)) {
                        return;
                    } else {
                        // The validated contactless values replace the server values in the
                        // fields, and requestModifyLimits later sends these.
                        contactlessPerDayValue = contactlessPerDayEdit.getText().toString().trim();
                        contactlessPerTxnValue = contactlessPerTxnEdit.getText().toString().trim();
                    }
                }
                // The four ATM and POS limits are captured into fields here, and
                // requestModifyLimits sends these copies after the OTP round trip.
                atmPerDayValue = atmPerDayEdit.getText().toString().trim();
                atmPerTxnValue = atmPerTxnEdit.getText().toString().trim();
                posPerDayValue = posPerDayEdit.getText().toString().trim();
                posPerTxnValue = posPerTxnEdit.getText().toString().trim();
                confirmButton.setEnabled(false);
                uiHelper.hideKeyboard(context);
                // State returns to "first", so back from the OTP panel leaves the fragment.
                screenState = "first";
                RequestParams params = new RequestParams();
                params.setMobileNumber(mobileNumber);
                params.setCustomerNumber(customerNumber);
                DialogHelper.showProgressDialog(context);
                atmPerDayValue = atmPerDayEdit.getText().toString().trim();
                atmPerTxnValue = atmPerTxnEdit.getText().toString().trim();
                posPerDayValue = posPerDayEdit.getText().toString().trim();
                posPerTxnValue = posPerTxnEdit.getText().toString().trim();
                params.setUserId(userId);
                // The current timestamp goes with the OTP request; verifyOtp later sends the
                // requestOTPTime returned in the reply instead.
                params.setRequestTime(UiHelper.getCurrentTimestamp());
                params.setOtpChannel(channelType);
                requestTask = new ServerRequestTask(
                        context,
                        responseListener,
                        "https://bank.example/api/sendOTPServer_MOB",
                        "sendOTPServer_MOB",
                        params
                );
                requestTask.execute();
            }
        } else {
            DialogHelper.showResponseWithBankError(backNavigator, uiHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    private void verifyOtp() {
        if (networkUtil.getConnectionStatus(context) == 0) {
            // With otpAttempts at 3 or more, it shows the attempt-limit dialog tagged OTP and
            // sends nothing.
            if (otpAttempts < 3) {
                enteredOtp = otpEditText.getText().toString().trim();
                // Empty input and input shorter than six characters are rejected locally, each
                // with its own error message. For example, "12345" gets the digit-count error and
                // no request is made.
                if (enteredOtp.isEmpty()) {
                    InputValidator.markInvalid(otpEditText, context);
                    otpEditText.setError(getString(R.string.err_msg_otp));
                } else if (enteredOtp.length() < 6) {
                    InputValidator.markInvalid(otpEditText, context);
                    otpEditText.setError(getString(R.string.err_msg_otpdigit));
                } else {
                    RequestParams params = new RequestParams();
                    params.setMobileNumber(mobileNumber);
                    params.setCustomerNumber(customerNumber);
                    DialogHelper.showProgressDialog(context);
                    params.setOtp(enteredOtp);
                    params.setOtpChannel(channelType);
                    params.setUserId(userId);
                    // Sends the request time that sendOTPServer_MOB returned, not a new timestamp.
                    params.setRequestTime(otpRequestTime);

                    requestTask = new ServerRequestTask(
                            context,
                            responseListener,
                            "https://bank.example/api/verifyOTP_MOB",
                            "verifyOTP_MOB",
                            params
                    );
                    requestTask.execute();
                }
            } else {
                DialogHelper.showResponseWithBankError(backNavigator, uiHelper, themeColor, context, getString(R.string.err_otp_attemt), "OTP");
            }
        } else {
            DialogHelper.showResponseWithBankError(backNavigator, uiHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.frag_atmlimitchannel, container, false);
        networkUtil = new NetworkChecker();
        uiHelper = new UiHelper();
        // The fragment starts in state "first", before any panel is loaded.
        screenState = "first";
        // Preferences are loaded before any value below is read from them.
        AppPreferences.loadPreferences(context);
        themeColor = AppPreferences.getThemeColor(context);
        final CryptoHelper encryptionUtil = new CryptoHelper();
        try {
            // Each stored identity value is decrypted with a key built from the stored key seed
            // and the encoded device id. The first failure jumps to the empty catch and leaves
            // that value, and every later one in this block, null.
            storedUserId = encryptionUtil.decrypt(AppPreferences.getStoredUserId(context), CryptoHelper.buildKey(AppPreferences.getKeySeed(context), UiHelper.encodeDeviceId(UiHelper.getDeviceId(context))));
            userId = encryptionUtil.decrypt(AppPreferences.getUserId(context), CryptoHelper.buildKey(AppPreferences.getKeySeed(context), UiHelper.encodeDeviceId(UiHelper.getDeviceId(context))));
            customerNumber = encryptionUtil.decrypt(AppPreferences.getCustomerNumber(context), CryptoHelper.buildKey(AppPreferences.getKeySeed(context), UiHelper.encodeDeviceId(UiHelper.getDeviceId(context))));
            storedReference = encryptionUtil.decrypt(AppPreferences.getStoredReference(context), CryptoHelper.buildKey(AppPreferences.getKeySeed(context), UiHelper.encodeDeviceId(UiHelper.getDeviceId(context))));
            mobileNumber = encryptionUtil.decrypt(AppPreferences.getMobileNumber(context), CryptoHelper.buildKey(AppPreferences.getKeySeed(context), UiHelper.encodeDeviceId(UiHelper.getDeviceId(context))));
        } catch (Exception e) {
        }
        // Listens for connectivity broadcasts for as long as the fragment lives; onDestroy
        // unregisters the receiver.
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(connectivityReceiver, intentFilter);
        confirmButton = (Button) fragmentView.findViewById(R.id.btn_confirm);
        RelativeLayout home = (RelativeLayout) fragmentView.findViewById(R.id.img_home);
        RelativeLayout hlay = (RelativeLayout) fragmentView.findViewById(R.id.rlay_header);
        TextView header = (TextView) fragmentView.findViewById(R.id.text_header);
        RelativeLayout back = (RelativeLayout) fragmentView.findViewById(R.id.img_back);
        atmCardLayout = (RelativeLayout) fragmentView.findViewById(R.id.rlay_atmcard);
        cardHotlistLayout = (RelativeLayout) fragmentView.findViewById(R.id.rlay_getcardhotlist);
        submitButton = (Button) fragmentView.findViewById(R.id.btn_submit);
        cardListSpinner = (Spinner) fragmentView.findViewById(R.id.spinner_cardlist_display);
        activationRadio = (RadioButton) fragmentView.findViewById(R.id.radio_activation);
        deactivationRadio = (RadioButton) fragmentView.findViewById(R.id.radio_deactivation);
        cifNumberText = (TextView) fragmentView.findViewById(R.id.text_cifno_display);
        debitAccountText = (TextView) fragmentView.findViewById(R.id.text_debit_acc_num_display);
        resendOtpLayout = (LinearLayout) fragmentView.findViewById(R.id.llay_resend_otp);
        TextView resendOtp = (TextView) fragmentView.findViewById(R.id.text_resendotp);
        otpDescriptionText = (TextView) fragmentView.findViewById(R.id.text_otp_descrption);
        otpRegisterLayout = (LinearLayout) fragmentView.findViewById(R.id.llay_otpregister);
        otpRegisterButton = (Button) fragmentView.findViewById(R.id.btn_otp_register);
        Button cancelOtpButton = (Button) fragmentView.findViewById(R.id.btn_otpcancel);
        otpEditText = (EditText) fragmentView.findViewById(R.id.edit_otp);
        limitChannelLayout = (RelativeLayout) fragmentView.findViewById(R.id.llay_limitchannel);
        limitChannelButton = (Button) fragmentView.findViewById(R.id.btn_limitchannel);
        atmPerDayEdit = (EditText) fragmentView.findViewById(R.id.edit_atmperday);
        atmPerTxnEdit = (EditText) fragmentView.findViewById(R.id.edit_atmpertransac);
        posPerTxnEdit = (EditText) fragmentView.findViewById(R.id.edit_postpertransac);
        posPerDayEdit = (EditText) fragmentView.findViewById(R.id.edit_posperday);
        coordinatorLayout = (CoordinatorLayout) fragmentView.findViewById(R.id.coordinatorLayout);
        Spinner accountSpinner = (Spinner) fragmentView.findViewById(R.id.spin_acc_number);
        atmPerTxnGlobalText = (TextView) fragmentView.findViewById(R.id.atmPerTxnGlobaltext);
        atmPerDayGlobalText = (TextView) fragmentView.findViewById(R.id.atmPerdayGlobaltext);
        posPerTxnGlobalText = (TextView) fragmentView.findViewById(R.id.pospertranGlobaltext);
        posPerDayGlobalText = (TextView) fragmentView.findViewById(R.id.posperdayGlobaltext);
        atmOffRadio = (RadioButton) fragmentView.findViewById(R.id.radio_atm_off);
        atmOnRadio = (RadioButton) fragmentView.findViewById(R.id.radio_atm_on);
        posOffRadio = (RadioButton) fragmentView.findViewById(R.id.radio_pos_off);
        posOnRadio = (RadioButton) fragmentView.findViewById(R.id.radio_pos_on);
        ecommerceOffRadio = (RadioButton) fragmentView.findViewById(R.id.radio_ecommerce_off);
        ecommerceOnRadio = (RadioButton) fragmentView.findViewById(R.id.radio_ecommerce_on);
        contactlessPerDayNoteText = (TextView) fragmentView.findViewById(R.id.text_contactLessPerDaysNote);
        contactlessPerTransNoteText = (TextView) fragmentView.findViewById(R.id.text_contactLessPerTransNote);
        contactlessLayout = (RelativeLayout) fragmentView.findViewById(R.id.rl_contactLessPerTransaction);
        contactlessPerTxnGlobalText = (TextView) fragmentView.findViewById(R.id.contactLessPerTransactionGlobaltext);
        contactlessPerDayGlobalText = (TextView) fragmentView.findViewById(R.id.contactLessPerdayGlobaltext);
        contactlessPerTxnEdit = (EditText) fragmentView.findViewById(R.id.edit_contactLessPerTransaction);
        contactlessPerDayEdit = (EditText) fragmentView.findViewById(R.id.edit_contactLessperday);
        contactlessOnRadio = (RadioButton) fragmentView.findViewById(R.id.radio_contactliess_on);
        contactlessOffRadio = (RadioButton) fragmentView.findViewById(R.id.radio_contactliess_off);
        contactlessRow = (TableRow) fragmentView.findViewById(R.id.tbl_contactLess);

        otpTimerText = fragmentView.findViewById(R.id.timer);
        eyeShowIcon = fragmentView.findViewById(R.id.otp_eyeshow);
        eyeHideIcon = fragmentView.findViewById(R.id.otp_eyehide);
        eyeShowIcon.setOnClickListener(this);
        eyeHideIcon.setOnClickListener(this);

        home.setOnClickListener(this);
        back.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        header.setText(getString(R.string.atmcardmanagechannel));
        cancelOtpButton.setOnClickListener(this);
        otpRegisterButton.setOnClickListener(this);
        limitChannelButton.setOnClickListener(this);
        resendOtp.setOnClickListener(this);
        uiHelper.applyButtonColor(confirmButton, themeColor);
        uiHelper.applyButtonColor(submitButton, themeColor);
        uiHelper.applyButtonColor(otpRegisterButton, themeColor);
        uiHelper.applyButtonColor(limitChannelButton, themeColor);
        resendOtp.setTextColor(Color.parseColor(themeColor));
        uiHelper.applyStatusBarColor(context, themeColor);
        hlay.setBackgroundColor(Color.parseColor(themeColor));
        // The OTP box and the four ATM and POS limit boxes all get the same input filter from
        // InputFilters.
        otpEditText.setFilters(new InputFilter[]{InputFilters.createInputFilter()});
        atmPerDayEdit.setFilters(new InputFilter[]{InputFilters.createInputFilter()});
        atmPerTxnEdit.setFilters(new InputFilter[]{InputFilters.createInputFilter()});
        posPerDayEdit.setFilters(new InputFilter[]{InputFilters.createInputFilter()});
        posPerTxnEdit.setFilters(new InputFilter[]{InputFilters.createInputFilter()});
        // Records the id and number of the selected card for the limit and update requests,
        // reading them from cardListAdapter, which the card-list reply assigns.
        cardListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ItemRecord item = (ItemRecord) cardListAdapter.getItem(position);
                selectedCardId = item.getCardId();
                selectedCardNumber = item.getCardNumber();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The card list and the enabled-feature list are stored encrypted under the same
        // device-bound key as the identity values.
        Gson mapper = new Gson();
        String atmJson = AppPreferences.getAtmCardList(context);
        String appJson = AppPreferences.getEnabledFeatures(context);
        try {
            String atmPlain = encryptionUtil.decrypt(atmJson, CryptoHelper.buildKey(AppPreferences.getKeySeed(context), UiHelper.encodeDeviceId(UiHelper.getDeviceId(context))));
            String appPlain = encryptionUtil.decrypt(appJson, CryptoHelper.buildKey(AppPreferences.getKeySeed(context), UiHelper.encodeDeviceId(UiHelper.getDeviceId(context))));
            // The decrypted feature list is a JSON array. The contactless entry, matched ignoring
            // case at any position, turns the feature flag on.
            JSONArray arr = new JSONArray(appPlain);
            for (int i = 0; i < arr.length(); i++) {
                String item = arr.get(i).toString();
                if (item.equalsIgnoreCase("MOB_NF_ATMCardContactless")) {
                    contactlessSupported = true;
                }
            }
            // A non-empty card list is parsed with Gson into ItemRecord objects for the account
            // spinner. An empty result, or any decryption or parse failure, shows a short toast
            // and attaches no adapter.
            if (atmPlain != null && !atmPlain.isEmpty()) {
                List<ItemRecord> atmCardList = mapper.fromJson(
                        atmPlain,
                        new TypeToken<List<ItemRecord>>() {
                        }.getType());
                atmCardAdapter = new AccountSpinnerAdapter(context, R.id.txt, (ArrayList<ItemRecord>) atmCardList, "ATMCARD");
                accountSpinner.setAdapter(atmCardAdapter);
            } else {
                Toast.makeText(context, getString(R.string.somethingwrongdata), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(context, getString(R.string.somethingwrongdata), Toast.LENGTH_SHORT).show();
        }
        // Runs after the identity values are decrypted, so the OTP description can show the masked
        // mobile number.
        maskOtp();
        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the sort key of the chosen record as the account number that every later
                // request sends.
                ItemRecord item = (ItemRecord) atmCardAdapter.getItem(position);
                selectedAccountNumber = item.getSortKey();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        contactlessRadioGroup = (RadioGroup) fragmentView.findViewById(R.id.contactLessRadioGroup);
        // Switching contactless on restores the last known per-transaction and per-day values and
        // makes both boxes editable. Switching it off writes "0" into both boxes and disables
        // them, so requestOtpSend then works with "0" in each.
        contactlessRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_contactliess_on:
                        contactlessPerTxnEdit.setText(contactlessPerTxnValue);
                        contactlessPerTxnEdit.setEnabled(true);
                        contactlessPerDayEdit.setText(contactlessPerDayValue);
                        contactlessPerDayEdit.setEnabled(true);
                        break;
                    case R.id.radio_contactliess_off:
                        contactlessPerTxnEdit.setText("0");
                        contactlessPerTxnEdit.setEnabled(false);
                        contactlessPerDayEdit.setText("0");
                        contactlessPerDayEdit.setEnabled(false);
                        break;
                }
            }
        });
        return fragmentView;
    }

    @Override
    public void onDestroy() {
        // Cancels the countdown, closes any open alert or progress dialog and unregisters the
        // connectivity receiver before the base teardown.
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
