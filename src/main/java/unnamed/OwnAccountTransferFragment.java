/*
 * Drives a transfer between two of the signed-in customer's own accounts, from account selection
 * through a limit check, TPIN entry and OTP verification to the final transfer request.
 * onCreateView decrypts stored customer data and builds the debit and beneficiary lists from a
 * cached account-list JSON. Taps in onClick start each step, and every server reply comes back
 * through responseCallback, which picks the next step from the request tag and the reply's leading
 * word. On success the steps run checkTransactionLimit, showConfirmation,
 * submitTpinForVerification, requestOtp, verifyOtpCode and then submitOwnAccountTransfer, and they
 * share the form values held in fields. Submit and OTP taps first require location permission and
 * enabled location, and each position obtained is stored encrypted in preferences.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.Task;
import com.altetix.cedge.cedge.activity.HomeMainActivity;
import com.altetix.cedge.cedge.activity.NAP;
import com.altetix.cedge.cedge.activity.SSS;
import com.altetix.cscb.cscb.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationSettingsResult;

/**
 * The steps live in one inflated layout and are swapped by visibility. accountsLayout holds the
 * form, confirmLayout the summary, tpinLayout the TPIN entry and otpLayout the OTP entry.
 * screenState records whether the summary is showing so the back button can step back to the form.
 */
public class OwnAccountTransferFragment extends Fragment implements View.OnClickListener {

    ImageView startTimeIcon;
    DatePickerDialog datePickerDialog;
    TextView startTimeView, scheduleDateView, startDateView, scheduleSubjectView, timerView;
    TableRow scheduleRow, scheduleDateRow;
    ImageView startDateIcon;
    private EditText amountInput, otpInput, remarksInput, tpinInput;
    /**
     * amount is read from amountInput only when the limit check is sent. The account pickers set
     * creditAccountNumber and debitAccountNumber, or parseAccountList sets the debit number when
     * there is a single savings account. The confirmation screen and the transfer request both
     * read these fields.
     */
    private String amount, enteredOtp, creditAccountNumber, debitAccountNumber;
    /**
     * Starts empty. The purpose spinner overwrites it with the chosen label, and
     * validateOwnAccountForm may replace that label with the typed remarks.
     */
    private String remarks = "";
    private Button addSubmitButton, otpRegisterButton, confirmButton, tpinSubmitButton;
    private TextView creditAccountView, debitAccountView, amountView, transactionLimitsView,
            accountTypeView, descriptionView, otpDescriptionView;
    /**
     * bankCode, customerNumber, imeiNumber and token are decrypted in onCreateView, and otp and
     * otpRequestTime are filled from OTP replies. screenState is "first" on the form and "second"
     * while the confirmation summary shows.
     */
    private String bankCode, otpRequestTime, accountDescription,
            imeiNumber, otp, selectedDate, themeColor, customerNumber, mobileNumber, token, screenState;
    /**
     * Plain-text copies of the last stored position; storeLocation keeps encrypted copies in
     * preferences.
     */
    private String latitude = "", longitude = "", pendingLabel = "";
    /**
     * scheduleFlag is "1" while the schedule switch is on and "0" otherwise. scheduleDate
     * (yyyy-MM-dd) and scheduleTime (HH:mm) stay empty until the pickers set them.
     */
    String scheduleFlag = "0", scheduleDate = "", scheduleTime = "";
    String dailyLimit, transactionLimit, productCode;
    Spinner purposeSpinner;
    private ArrayList<ItemRecord> beneficiaryAccounts, debitAccounts;
    private UiHelper uiHelper;
    private CoordinatorLayout coordinatorLayout;
    private NetworkChecker connectivityChecker;
    private RelativeLayout confirmLayout, accountsLayout, beneficiaryLayout, debitAccountLayout;
    RelativeLayout dateTimeLayout, purposeLayout;
    private LinearLayout otpLayout, resendOtpLayout, tpinLayout;
    LinearLayout scheduleLayout;
    private ServerRequestTask requestTask;
    CountDownTimer otpTimer = null;
    /**
     * The selected indices stay -1 until an account is picked, or debit becomes 0 when only one
     * savings account exists; they are passed to the pickers to mark the current choice.
     * otpAttempts counts rejected OTPs and blocks verification after three.
     */
    private int selectedDebitIndex = -1, selectedBeneficiaryIndex = -1, otpAttempts = 0;
    ImageView otpHideIcon, otpShowIcon;
    private ImageView tpinShowIcon, tpinHideIcon;
    private Switch scheduleSwitch;
    private Context appContext;
    Location location;
    private TextView debitAccountNumberView, beneficiaryNameView;
    FusedLocationProviderClient locationClient;
    private LocationManager locationManager;
    private double availableBalance;

    /**
     * Local broadcast receiver registered in onResume and removed in onPause. A broadcast with
     * action "otp" copies its "message" extra into the OTP field. requireNonNull throws if a
     * delivered intent has no action.
     */
    private final BroadcastReceiver otpReceiver = new BroadcastReceiver() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = Objects.requireNonNull(intent.getAction());
            if (action.equalsIgnoreCase("otp")) {
                final String message = intent.getStringExtra("message");
                otpInput.setText(message);
            }
        }
    };

    /**
     * Called back with a result string by the dialogs opened through DialogHelper. Each of those
     * dialogs is given this listener together with a type string such as "FAIL" or "LOGOUT".
     */
    private final StringCallback dialogListener = new StringCallback() {
        @SuppressLint("NewApi")
        @Override
        public void accept(String result) {

            // Network and failure results keep the user on the current step and clear the TPIN
            // field, so the TPIN must be typed again.
            if (result.equalsIgnoreCase("INTERNET") || result.equalsIgnoreCase("FAIL")) {
                tpinInput.setText("");
            } else if (result.equalsIgnoreCase("LOGOUT")) {
                getActivity().getSupportFragmentManager().popBackStack();
                openHomeActivity();
            } else if (result.equalsIgnoreCase("MPINEXPIRE")) {
                Intent intent = new Intent(appContext, NAP.class);
                intent.putExtra("FromWhichPage", "profilepage");
                startActivity(intent);
            } else if (result.equalsIgnoreCase("SUCCESS_FT_SELF")) {
                getActivity().getSupportFragmentManager().popBackStack();
                Intent intent = new Intent(appContext, HomeMainActivity.class);
                startActivity(intent);
            } else {
                // Every other result string, including "ALERT", "ERROR", "SUCCESS", "OTP" and
                // "Scheduled Payment", simply pops this fragment.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    };

    /**
     * Callbacks from the account picker dialogs. Each one closes the open alert dialog, records
     * the chosen index and fills the fields that the later requests read.
     */
    private final AccountSelectListener accountSelectListener = new AccountSelectListener() {
        @Override
        public void onDebitAccountSelected(RequestParams item) {
            DialogHelper.dismissAlertDialog();
            selectedDebitIndex = Integer.parseInt(item.getDebitIndex());
            accountDescription = item.getDescription();
            // Integer.parseInt and Double.parseDouble throw if the item's index or trimmed balance
            // is not numeric.
            availableBalance = Double.parseDouble(item.getBalance().trim());
            debitAccountNumberView.setText(item.getAccountNumber());
            // productCode is sent with the limit check in checkTransactionLimit.
            productCode = item.getProductCode();
            debitAccountNumber = item.getAccountNumber();
            debitAccountLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onBeneficiarySelected(RequestParams item) {
            DialogHelper.dismissAlertDialog();
            selectedBeneficiaryIndex = Integer.parseInt(item.getBeneficiaryIndex());
            // The credit account number is taken from the item's name value, which is also the
            // value shown as the beneficiary name.
            creditAccountNumber = item.getName();
            beneficiaryNameView.setText(item.getName());
            beneficiaryLayout.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Registered for connectivity changes in onCreateView. When no connected network remains, it
     * shows the network alert typed "INTERNET", and dialogListener answers that type by clearing
     * the TPIN field.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                DialogHelper.showConnectionAlert(dialogListener, uiHelper, themeColor, appContext,
                        getString(R.string.netconnect), "INTERNET");
            }
        }
    };

    /**
     * One callback serves every ServerRequestTask this fragment starts. requestType is the tag
     * passed to the task and tells which step the reply belongs to.
     */
    private final ApiResponseListener responseCallback = new ApiResponseListener() {
        @Override
        public void onSuccess(String response, String requestType) {
            // Every reply first closes the progress dialog, resets screenState to "first" and
            // re-enables the four buttons that the steps disable to block repeat taps. Only a
            // limit-check success sets "second" again, through showConfirmation.
            DialogHelper.dismissProgressDialog();
            screenState = "first";
            addSubmitButton.setEnabled(true);
            tpinSubmitButton.setEnabled(true);
            otpRegisterButton.setEnabled(true);
            confirmButton.setEnabled(true);
            // Splits once at the first space, so parts[1] is everything after the leading word. A
            // reply with no space leaves parts with one element, and the whole reply is then used
            // below.
            final String[] parts = response.split(" ", 2);

            String message = "";

            // Both branches take the first min(7, length) characters: "SUCCESS: done" gives
            // "SUCCESS", "ERROR" gives "ERROR", and an empty reply stays empty. Only this prefix
            // is tested for the status words below, so a keyword later in the reply does not
            // change the branch.
            if (response.length() > 0) {
                if (response.length() == 5)
                    message = response.substring(0, 5);
                else
                    message = response.substring(0, Math.min(7, response.length()));
            } else
                message = response;


            // Branch order matters. SUCCESS, ALERT and ERROR are tested case-insensitively on the
            // prefix before the OTP test, so a reply starting with one of them never reaches the
            // OTP or JSON branches.
            if (message.toLowerCase().contains("SUCCESS".toLowerCase())) {

                // The next step depends on which request succeeded. The transfer shows its status
                // dialog, a TPIN check under the check_TPIN_MOB tag goes straight to the transfer,
                // and the limit check opens the confirmation summary.
                if (requestType.equalsIgnoreCase("ownAccountTransfer_MOB")) {
                    submitSelfTransfer();
                } else if (requestType.equalsIgnoreCase("check_TPIN_MOB")) {
                    DialogHelper.showProgressDialog(appContext);
                    submitOwnAccountTransfer();
                } else if (requestType.equalsIgnoreCase("getTransactionLimitCheck")) {
                    showConfirmation();
                } else {
                    // Any other request that reports success shows the reply with type "SUCCESS",
                    // which dialogListener answers by popping this fragment.
                    DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, appContext, response, "SUCCESS");
                }

            } else if (message.toLowerCase().contains("ALERT".toLowerCase())) {
                StringCallback alertListener;
                UiHelper alertHelper;
                String alertTheme;
                Context alertContext;
                String alertMessage;
                String alertType;
                // Alert cases are checked from most to least specific, and each returns after
                // showing one dialog. A bad-request or session-timeout alert is tagged "LOGOUT",
                // the tag dialogListener treats as a logout.
                if (response.contains("BAD REQUEST") || response.contains("SESSION TIMEOUT")) {
                    alertListener = dialogListener;
                    alertHelper = uiHelper;
                    alertTheme = themeColor;
                    alertContext = appContext;
                    // The leading word is dropped and all colons are removed: "ALERT : Session
                    // expired" becomes " Session expired".
                    alertMessage = (parts.length > 1 ? parts[1] : response).replace(":", "");
                    alertType = "LOGOUT";
                    DialogHelper.showResponseWithBankError(alertListener, alertHelper, alertTheme, alertContext, alertMessage, alertType);
                    return;
                }
                // For the two listed bank codes, an expired-TPIN alert is replaced by fixed text
                // and tagged "MPINEXPIRE", which dialogListener answers by opening NAP.
                if ((bankCode.equalsIgnoreCase("AJMSB") || bankCode.equalsIgnoreCase("KHDC")) && response.contains("TPIN has been expired, Use Forgot TPIN option to reset")) {
                    alertListener = dialogListener;
                    alertHelper = uiHelper;
                    alertTheme = themeColor;
                    alertContext = appContext;
                    alertMessage = "TPIN has been expired. Please click and Set New TPIN";
                    alertType = "MPINEXPIRE";
                    DialogHelper.showResponseWithBankError(alertListener, alertHelper, alertTheme, alertContext, alertMessage, alertType);
                    return;
                }
                // A locked TPIN from either TPIN check is tagged "ALERT", which pops this
                // fragment. It is not tagged "FAIL", which would keep the user on the TPIN step.
                if (((requestType.equalsIgnoreCase("check_TPIN_NEW_MOB") || requestType.equalsIgnoreCase("check_TPIN_MOB")) && response.contains("TPIN has been Locked"))) {
                    alertListener = dialogListener;
                    alertHelper = uiHelper;
                    alertTheme = themeColor;
                    alertContext = appContext;
                    alertMessage = (parts.length > 1 ? parts[1] : response).replace(":", "");
                    alertType = "ALERT";
                    DialogHelper.showResponseWithBankError(alertListener, alertHelper, alertTheme, alertContext, alertMessage, alertType);
                    return;
                }
                // Other alerts from the TPIN checks or the limit check are tagged "FAIL", so the
                // user stays on the current step with the TPIN field cleared.
                if (requestType.equalsIgnoreCase("check_TPIN_NEW_MOB") || requestType.equalsIgnoreCase("check_TPIN_MOB") || requestType.equalsIgnoreCase("getTransactionLimitCheck")) {
                    alertListener = dialogListener;
                    alertHelper = uiHelper;
                    alertTheme = themeColor;
                    alertContext = appContext;
                    alertMessage = (parts.length > 1 ? parts[1] : response).replace(":", "");
                    alertType = "FAIL";
                    DialogHelper.showResponseWithBankError(alertListener, alertHelper, alertTheme, alertContext, alertMessage, alertType);
                    return;
                }
                // A transfer alert that mentions "Scheduled Payment" gets its own tag.
                // dialogListener has no case for that tag, so it pops this fragment like the
                // default.
                if (requestType.equalsIgnoreCase("ownAccountTransfer_MOB") && response.contains("Scheduled Payment")) {
                    alertListener = dialogListener;
                    alertHelper = uiHelper;
                    alertTheme = themeColor;
                    alertContext = appContext;
                    alertMessage = (parts.length > 1 ? parts[1] : response).replace(":", "");
                    alertType = "Scheduled Payment";
                    DialogHelper.showResponseWithBankError(alertListener, alertHelper, alertTheme, alertContext, alertMessage, alertType);
                    return;
                }
                // Any remaining alert is tagged "ALERT".
                alertListener = dialogListener;
                alertHelper = uiHelper;
                alertTheme = themeColor;
                alertContext = appContext;
                alertMessage = (parts.length > 1 ? parts[1] : response).replace(":", "");
                alertType = "ALERT";
                DialogHelper.showResponseWithBankError(alertListener, alertHelper, alertTheme, alertContext, alertMessage, alertType);
                return;

            } else if (message.toLowerCase().contains("ERROR".toLowerCase())) {
                // ERROR replies show the full text unchanged.
                DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, appContext, response, "ERROR");
            } else if (!requestType.equalsIgnoreCase("verifyOTP_MOB") && message.toLowerCase().contains("OTP".toLowerCase())) {
                String[] otparray = response.split(":");
                otp = otparray[1].trim();
                confirmLayout.setVisibility(View.GONE);
                accountsLayout.setVisibility(View.GONE);
                otpLayout.setVisibility(View.VISIBLE);
                startOtpTimer();
            } else if (!requestType.equalsIgnoreCase("check_TPIN_NEW_MOB")) {
                try {
                    if (requestType.equalsIgnoreCase("sendOTP_New_MOB")) {

                        JSONObject root = new JSONObject(response);
                        JSONObject resObj = root.getJSONObject("mobUserOTP");
                        // The reply is accepted only if its bankCustomerNumber matches the
                        // decrypted customer number; a mismatch is tagged "LOGOUT".
                        if (customerNumber.equalsIgnoreCase(resObj.optString("bankCustomerNumber"))) {
                            otp = resObj.optString("userOtp");
                            confirmLayout.setVisibility(View.GONE);
                            accountsLayout.setVisibility(View.GONE);
                            otpLayout.setVisibility(View.VISIBLE);
                            tpinLayout.setVisibility(View.GONE);
                            startOtpTimer();
                            otpInput.setText("");
                        } else {
                            DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, appContext, getString(R.string.somethingwrongdata), "LOGOUT");
                        }
                    } else if (requestType.equalsIgnoreCase("sendOTPServer_MOB")) {

                        JSONObject root = new JSONObject(response);
                        JSONObject resObj = root.getJSONObject("mobUserOTP");
                        if (customerNumber.equalsIgnoreCase(resObj.optString("bankCustomerNumber"))) {
                            // The server's requestOTPTime is kept and sent back as the timestamp
                            // in verifyOtpCode.
                            otpRequestTime = resObj.optString("requestOTPTime");
                            confirmLayout.setVisibility(View.GONE);
                            accountsLayout.setVisibility(View.GONE);
                            otpLayout.setVisibility(View.VISIBLE);
                            tpinLayout.setVisibility(View.GONE);
                            startOtpTimer();

                            otpInput.setText("");
                        } else {
                            DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, appContext, getString(R.string.somethingwrongdata), "LOGOUT");
                        }

                    } else if (requestType.equalsIgnoreCase("verifyOTP_MOB")) {

                        JSONObject root = new JSONObject(response);
                        // OtpSuccess true clears the field and starts the transfer. False counts
                        // one more failed attempt toward the limit of three in verifyOtpCode.
                        if (root.getBoolean("OtpSuccess")) {
                            otpInput.setText("");

                            proceedWithTransfer();
                        } else {
                            otpAttempts++;
                            DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, appContext, getString(R.string.err_msg_sameotp), "FAIL");

                        }
                    }
                } catch (Exception e) {
                    DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, appContext, getString(R.string.somethingwrongdata), "FAIL");
                    e.getMessage();
                }
            } else {
                try {

                    // A check_TPIN_NEW_MOB reply that reaches here is read as JSON. When its
                    // userConfigurationDTO carries this customer's number, an OTP is requested
                    // next; otherwise the user gets a "LOGOUT" alert.
                    JSONObject root = new JSONObject(response);
                    JSONObject resObj = root.getJSONObject("userConfigurationDTO");
                    if (customerNumber.equalsIgnoreCase(resObj.optString("bankCustomerNumber"))) {
                        requestOtp();
                    } else {
                        DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, appContext, getString(R.string.somethingwrongdata), "LOGOUT");
                    }
                } catch (JSONException e) {
                    DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, appContext, getString(R.string.somethingwrongdata), "FAIL");
                    e.getMessage();
                }
            }
        }

        // Transport failures re-enable the buttons and show the error text tagged "ERROR", which
        // dialogListener answers by popping this fragment.
        @Override
        public void onError(String error) {
            DialogHelper.dismissProgressDialog();
            addSubmitButton.setEnabled(true);
            tpinSubmitButton.setEnabled(true);
            otpRegisterButton.setEnabled(true);
            confirmButton.setEnabled(true);
            DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, appContext, error, "ERROR");
        }
    };

    /**
     * Runs the form checks in order and stops at the first validator that returns false. Only when
     * all of them pass is the typed remark adopted and the limit check sent.
     */
    private void validateOwnAccountForm() {

        if (!InputValidator.validateConfirmAccount(creditAccountNumber, debitAccountNumber, appContext))
            return;
        if (!InputValidator.validateAmountNonZero(amountInput, appContext, coordinatorLayout))
            return;
        if (!InputValidator.validateConfirmAccount(creditAccountNumber, debitAccountNumber, appContext))
            return;
        if (!InputValidator.validateSelectedOption(remarks, "Remarks", appContext, coordinatorLayout))
            return;
        if (!InputValidator.validateRemarkIfOthers(remarksInput, appContext, coordinatorLayout, bankCode, remarks))
            return;
        if (!InputValidator.validateScheduleTime(scheduleDate, scheduleTime, appContext, coordinatorLayout, bankCode, scheduleFlag))
            return;

        // && binds tighter than ||, so the typed remark replaces remarks when no purpose label is
        // held or when the label is "Others". For a label such as "Rent", the label itself is
        // sent.
        if (remarks.equalsIgnoreCase("") && remarks.isEmpty() || remarks.equalsIgnoreCase("Others"))
            remarks = remarksInput.getText().toString().trim();

        // The reply to this request, not this method, moves the flow to the confirmation screen.
        checkTransactionLimit();
    }

    /**
     * Back from the confirmation screen ("second") returns to the form and re-enables submit; from
     * any other state the fragment is popped. The OTP timer is cancelled first in both cases.
     */
    private void handleBack() {
        if (otpTimer != null) otpTimer.cancel();
        uiHelper.hideKeyboard(appContext);
        if (screenState.equalsIgnoreCase("second")) {
            screenState = "first";
            addSubmitButton.setEnabled(true);
            confirmLayout.setVisibility(View.GONE);
            accountsLayout.setVisibility(View.VISIBLE);
            tpinLayout.setVisibility(View.GONE);
        } else
            getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK with CLEAR_TASK removes every existing activity in the task, so back
     * cannot return to this screen. finish() also closes the host activity.
     */
    private void openHomeActivity() {
        Intent intent = new Intent(appContext, SSS.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Registration is paired with the unregister in onPause, so OTP autofill works only while this
     * fragment is resumed.
     */
    @Override
    public void onResume() {
        LocalBroadcastManager.getInstance(appContext).registerReceiver(otpReceiver, new IntentFilter("otp"));
        super.onResume();
    }

    /**
     * appContext is captured here, before onCreateView, because most methods and both receivers
     * use it instead of requireContext().
     */
    @Override
    public void onAttach(Context context) {
        appContext = context;
        super.onAttach(context);

    }

    /**
     * Both fine and coarse permission must be granted; either one alone counts as missing.
     */
    private boolean hasLocationPermission() {
        int fine = ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION);
        int coarse = ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION);
        return fine == PackageManager.PERMISSION_GRANTED && coarse == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Called after the OTP is accepted. It disables the OTP button and shows a progress dialog,
     * which is closed by the transfer reply or by the offline branch of submitOwnAccountTransfer.
     */
    private void proceedWithTransfer() {
        otpRegisterButton.setEnabled(false);
        uiHelper.hideKeyboard(appContext);
        DialogHelper.showProgressDialog(appContext);
        submitOwnAccountTransfer();
    }

    /**
     * Passes requireActivity() so the settings resolution dialog is started from the host
     * activity. requireActivity() throws if the fragment is detached.
     */
    private void checkLocationSettingsWithActivity() {
        checkLocationSettings(appContext, requireActivity());
    }

    /**
     * Offers dates from today onward and stores the choice twice: scheduleDate for the request and
     * selectedDate for display.
     */
    private void showDatePicker(final String whichDate) {
        try {
            final Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR);
            int mMonth = c.get(Calendar.MONTH);
            int mDay = c.get(Calendar.DAY_OF_MONTH);

            datePickerDialog = new DatePickerDialog(appContext, new DatePickerDialog.OnDateSetListener() {
                @SuppressLint("NewApi")
                @Override
                public void onDateSet(DatePicker datepicker, int year, int month,
                                      int day) {
                    String Days = "";
                    String Months = "";
                    // DatePicker months are 0-based, so month 2 becomes 3. Month and day are both
                    // zero-padded to two digits.
                    int Month = (month + 1);
                    if (Month < 10 && Month > 0) {
                        Months = "0" + Month;
                    } else {
                        Months = String.valueOf(Month);
                    }
                    if (day < 10 && day > 0) {
                        Days = "0" + day;
                    } else {
                        Days = String.valueOf(day);
                    }
                    // Example: month 2 and day 5 of year Y give scheduleDate "Y-03-05" and
                    // selectedDate "05/03/Y".
                    scheduleDate = year + "-" + Months + "-" + Days;
                    selectedDate = Days + "/" + Months + "/" + year;
                    startDateView.setText(selectedDate);

                }

            }, mYear, mMonth, mDay);
            // setMinDate with the current time blocks past days in the picker.
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
            datePickerDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * The picker opens at the current time in 12-hour display, since is24HourView is false.
     * onTimeSet still receives hours 0–23, so scheduleTime is always stored in 24-hour form.
     */
    private void showTimePicker(final String whichTime) {
        try {
            Calendar c = Calendar.getInstance();
            int mHour = c.get(Calendar.HOUR_OF_DAY);
            int mMinute = c.get(Calendar.MINUTE);

            TimePickerDialog timePickerDialog = new TimePickerDialog(appContext, new TimePickerDialog.OnTimeSetListener() {
                @SuppressLint("NewApi")
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    String Hours = "";
                    String Minutes = "";
                    // Zero-padding gives "09:05" for 9 h 5 min and "14:30" for 14 h 30 min;
                    // submitOwnAccountTransfer later appends ":00" for seconds.
                    if (hourOfDay < 10 && hourOfDay >= 0) {
                        Hours = "0" + hourOfDay;
                    } else {
                        Hours = String.valueOf(hourOfDay);
                    }
                    if (minute < 10 && minute >= 0) {
                        Minutes = "0" + minute;
                    } else {
                        Minutes = String.valueOf(minute);
                    }
                    scheduleTime = Hours + ":" + Minutes;
                    startTimeView.setText(scheduleTime);
                }
            }, mHour, mMinute, false);

            timePickerDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * The lint suppression relies on the hasLocationPermission check at the top.
     */
    @SuppressLint("MissingPermission")
    private void fetchLastLocation() {
        if (hasLocationPermission()) {
            // getLastLocation can finish with no cached position. A failed task or a null result
            // falls back to a one-shot update request.
            locationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(Task<Location> task) {
                    location = task.isSuccessful() ? task.getResult() : null;
                    if (location == null) {
                        requestLocationUpdates();

                    } else {
                        Log.i("Location_Details_1", " Latitude : " + location.getLatitude() + "  Longitude:  " + location.getLongitude());
                        // A position is saved twice: encrypted by storeLocation and through
                        // UiHelper.storeCoordinates. requireContext() throws if the fragment has
                        // been detached by the time the task completes.
                        storeLocation(location);
                        UiHelper.storeCoordinates(requireContext(), location.getLatitude(), location.getLongitude());
                    }
                }

            });
        } else {
            // Without permission nothing is fetched now; the caller has to run again after the
            // user answers.
            requestLocationPermissions();
        }
    }

    /**
     * Creates the fused client and location manager on each call, then fetches at once. It is
     * called from submit and OTP taps and after location settings succeed.
     */
    private void initLocationServices() {
        locationClient = LocationServices.getFusedLocationProviderClient(requireContext());
        locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        fetchLastLocation();
    }

    /**
     * Either the GPS or the network provider being on counts as enabled.
     */
    private boolean isLocationEnabled() {
        LocationManager manager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Runs only when the bank preference is "YES". The stored validity is parsed as milliseconds,
     * and parseInt throws if it is not a plain integer.
     */
    private void startOtpTimer() {

        if (AppPreferences.getOtpTimerBank(appContext).equalsIgnoreCase("YES")) {

            final int timerValidity = Integer.parseInt(AppPreferences.getOtptimerValidity(appContext));
            otpInput.setError(null);
            // Cancelling any running timer before creating a new one keeps a resend from leaving
            // two countdowns writing to timerView.
            if (otpTimer != null) otpTimer.cancel();
            timerView.setVisibility(View.VISIBLE);
            otpTimer = new CountDownTimer(timerValidity, 1000) {
                public void onTick(long l) {
                    // Shows the time left as mm:ss. For 125000 ms, minutes is 2 and seconds is 125
                    // − 120 = 5, giving "02:05"; subtracting whole hours keeps minutes below 60.
                    long minute = TimeUnit.MILLISECONDS.toMinutes(l);
                    long minuteSeconds = TimeUnit.MILLISECONDS.toSeconds(l);
                    timerView.setText("" + String.format("%02d:%02d", minute - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(l)),
                            minuteSeconds - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(l))));
                }

                // On expiry, otp is overwritten with the string "1" and the countdown is hidden.
                public void onFinish() {
                    otp = "1";
                    timerView.setVisibility(View.GONE);
                }
            };
            otpTimer.start();
        }
    }

    /**
     * Request code 100 is also used for the settings resolution in checkLocationSettings. The
     * request goes through ActivityCompat on the activity, so the answer arrives at the host
     * activity.
     */
    private void requestLocationPermissions() {
        ActivityCompat.requestPermissions(
                requireActivity(),
                new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                },
                100
        );
    }



    /**
     * Keeps the first two characters and everything from index 8: "1234567890" becomes
     * "12xxxxxx90". A number shorter than eight characters throws StringIndexOutOfBoundsException.
     */
    private void showMaskedOtp() {
        if (mobileNumber == null) {
            return;
        }
        String maskedmob = mobileNumber.substring(0, 2) + "xxxxxx" + mobileNumber.substring(8);
        String maskedMessage = getString(R.string.full_otp, maskedmob);
        otpDescriptionView.setText(maskedMessage);
    }

    /**
     * Called when ownAccountTransfer_MOB succeeds. The status dialog is tagged "SUCCESS_FT_SELF",
     * which dialogListener answers by leaving for HomeMainActivity.
     */
    private void submitSelfTransfer() {
        RequestParams params = new RequestParams();
        params.setFromAccount(debitAccountNumber);
        params.setToAccount(creditAccountNumber);
        params.setRemarks(remarks);
        params.setAmount(amount);
        params.setDescription(accountDescription);
        DialogHelper.showTransferStatus(dialogListener, uiHelper, themeColor, appContext, params, "SUCCESS_FT_SELF");
    }

    /**
     * A checkStatus result of 0 is treated as online throughout this class; any other value shows
     * the network alert instead.
     */
    private void submitTpinForVerification() {
        if (connectivityChecker.checkStatus(appContext) == 0) {
            if (!InputValidator.validateTpin(tpinInput, appContext, coordinatorLayout))
                return;
            final String tpin = tpinInput.getText().toString().trim();
            // The submit button stays disabled until responseCallback re-enables it on success or
            // error.
            tpinSubmitButton.setEnabled(false);
            DialogHelper.showProgressDialog(appContext);
            uiHelper.hideKeyboard(appContext);
            RequestParams params = new RequestParams();
            params.setCustomerNumber(customerNumber);
            params.setTpin(tpin);
            params.setTransactionType("Transaction");
            // Uses the check_TPIN_NEW_MOB tag, whose reply goes to the last JSON branch of
            // onSuccess and from there to requestOtp.
            requestTask = new ServerRequestTask(appContext, responseCallback, "https://bank.example/api/check_TPIN_NEW_MOB", "check_TPIN_NEW_MOB", params);
            requestTask.execute();
        } else
            DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, appContext, getString(R.string.netconnect), "INTERNET");
    }

    /**
     * Builds both picker lists from the cached account-list JSON and fills in the debit details
     * when exactly one savings account exists. Any exception, such as a missing key or a failed
     * decrypt, ends parsing and leaves the lists holding whatever was added so far.
     */
    private void parseAccountList() {
        final String acctListResponse = AppPreferences.getAccountListJson(appContext);
        debitAccounts = new ArrayList<>();
        beneficiaryAccounts = new ArrayList<>();
        try {
            JSONObject rootObj = new JSONObject(acctListResponse);
            CryptoHelper cryptoHelper = new CryptoHelper();


            // mobileNumber and token from the JSON are re-encrypted with a key derived from the
            // Android ID and a hashed salt, then saved. The mobile number is read back and
            // decrypted for the OTP hint.
            String encrypted = cryptoHelper.encrypt(rootObj.getString("mobileNumber"), CryptoHelper.deriveKey(AppPreferences.getAndroidid(appContext), UiHelper.hashSalt(UiHelper.getSaltSource(appContext))));
            AppPreferences.setMobileno(appContext, encrypted);

            String encrypt_cifno = cryptoHelper.encrypt(rootObj.getString("token"), CryptoHelper.deriveKey(AppPreferences.getAndroidid(appContext), UiHelper.hashSalt(UiHelper.getSaltSource(appContext))));
            AppPreferences.setToken(appContext, encrypt_cifno);

            String number = AppPreferences.getMobileno(appContext);
            mobileNumber = cryptoHelper.decrypt(number, CryptoHelper.deriveKey(AppPreferences.getAndroidid(appContext), UiHelper.hashSalt(UiHelper.getSaltSource(appContext))));

            showMaskedOtp();
            JSONArray openOtherAccounts = rootObj.getJSONArray("allOpenAccounts");
            JSONArray openSavingAccounts = rootObj.getJSONArray("openSavingAccounts");
            Log.i("RR", "jsonArray_openOtherAccounts" + openOtherAccounts);
            // Accounts are loaded only when the cached imeiNumber matches the decrypted device
            // value. Otherwise a "LOGOUT" alert is shown and both lists stay empty.
            if (rootObj.getString("imeiNumber").equalsIgnoreCase(imeiNumber)) {
                if (openSavingAccounts.length() > 0) {
                    // With exactly one savings account, it is preselected as the debit account, so
                    // the user need not open the picker.
                    if (openSavingAccounts.length() == 1) {
                        selectedDebitIndex = 0;

                        String acctno = openSavingAccounts.getJSONObject(0).getString("accountNumber").trim();
                        String balnce = openSavingAccounts.getJSONObject(0).getString("availableBalance").trim();
                        accountDescription = openSavingAccounts.getJSONObject(0).getString("accountDescription").trim();
                        availableBalance = Double.parseDouble(balnce);
                        // For CDCC, the displayed number is masked with a pattern built by
                        // UiHelper, while debitAccountNumber keeps the full number.
                        if (bankCode.equalsIgnoreCase("CDCC")) {
                            String groupMask = UiHelper.getMaskLength(acctno) + "####";
                            String display = UiHelper.maskAccountNumber(acctno, groupMask);
                            debitAccountNumberView.setText(display);

                        } else
                            debitAccountNumberView.setText(acctno);
                        productCode = openSavingAccounts.getJSONObject(0).getString("productCode").trim();
                        debitAccountNumber = acctno;
                        debitAccountLayout.setVisibility(View.VISIBLE);

                    }

                    // Each savings account is mapped into an ItemRecord with its available balance
                    // in the tag. Only accounts whose status starts with "open" are offered as
                    // debit accounts, and for GSCB only those whose status type is EOS, OWN or
                    // O&J.
                    for (int i = 0; i < openSavingAccounts.length(); i++) {
                        ItemRecord itemRecord = new ItemRecord();
                        JSONObject jsonObject = openSavingAccounts.getJSONObject(i);
                        itemRecord.setSortKey(jsonObject.getString("accountNumber").trim());
                        itemRecord.setUrl(jsonObject.optString("accountDescription").trim());
                        itemRecord.setKind(jsonObject.optString("accountDescription").trim());
                        itemRecord.setName(jsonObject.getString("approvedAmount").trim());
                        itemRecord.setGroup(jsonObject.getString("currentBalance").trim());
                        itemRecord.setSize(jsonObject.getString("accountStatus").trim());
                        itemRecord.setTitle(jsonObject.getString("branchCode").trim());
                        itemRecord.setSubtitle(jsonObject.optString("productCode"));
                        itemRecord.setSource(jsonObject.optString("accountTypeCode"));
                        itemRecord.setType(jsonObject.optString("totalAmount"));
                        itemRecord.setTag(jsonObject.getString("availableBalance").trim());
                        String status = jsonObject.optString("accountStatus").trim();
                        String accountStatusType = jsonObject.optString("accountStatusType").trim();

                        if (status.toLowerCase().startsWith("open")) {
                            if (bankCode.equalsIgnoreCase("GSCB")) {
                                if (accountStatusType.equalsIgnoreCase("EOS") || accountStatusType.equalsIgnoreCase("OWN") || accountStatusType.equalsIgnoreCase("O&J"))
                                    debitAccounts.add(itemRecord);
                            } else
                                debitAccounts.add(itemRecord);
                        } else if (status.equalsIgnoreCase("O")) {

                        } else if (status.equalsIgnoreCase("A")) {

                        }
                    }
                } else {
                    // With no savings accounts, the debit list gets one placeholder whose tag is
                    // "0".
                    ItemRecord itemRecord = new ItemRecord();
                    itemRecord.setSortKey((getString(R.string.noaccountnumber)));
                    itemRecord.setTag("0");
                    debitAccounts.add(itemRecord);
                }

                if (openOtherAccounts.length() > 0) {
                    for (int i = 0; i < openOtherAccounts.length(); i++) {
                        ItemRecord itemRecord = new ItemRecord();
                        JSONObject jsonObject = openOtherAccounts.getJSONObject(i);
                        String acctctype = jsonObject.optString("accountDescription").trim();
                        // Accounts whose product code starts with 20, 21, 22, 23 or 25 are left
                        // out of the beneficiary list: "2105" is skipped while "3001" is kept.
                        if (!jsonObject.optString("productCode").startsWith("20") && !jsonObject.optString("productCode").startsWith("22")
                                && !jsonObject.optString("productCode").startsWith("21") && !jsonObject.optString("productCode").startsWith("23")
                                && !jsonObject.optString("productCode").startsWith("25")) {
                            itemRecord.setSortKey(jsonObject.getString("accountNumber").trim());
                            itemRecord.setUrl(jsonObject.optString("accountDescription").trim());
                            itemRecord.setKind(jsonObject.optString("accountDescription").trim());
                            itemRecord.setName(jsonObject.getString("approvedAmount").trim());
                            itemRecord.setGroup(jsonObject.getString("currentBalance").trim());
                            itemRecord.setTag(jsonObject.getString("availableBalance").trim());
                            itemRecord.setSize(jsonObject.getString("accountStatus").trim());
                            itemRecord.setTitle(jsonObject.getString("branchCode").trim());
                            itemRecord.setSubtitle(jsonObject.optString("productCode"));
                            itemRecord.setSource(jsonObject.optString("accountTypeCode"));
                            itemRecord.setType(jsonObject.optString("totalAmount"));
                            // For IPCB, the tag set above is replaced by totalAmount with minus
                            // signs removed, so "-1500.00" becomes "1500.00".
                            if (bankCode.equalsIgnoreCase("IPCB")) {
                                String balance = jsonObject.getString("totalAmount").trim();
                                balance = balance.replace("-", "");
                                itemRecord.setTag(balance);
                            } else
                                itemRecord.setTag(jsonObject.getString("availableBalance").trim());

                            beneficiaryAccounts.add(itemRecord);
                        }
                    }
                } else {
                    // An empty beneficiary array yields one placeholder with tag "0", as for debit
                    // accounts.
                    ItemRecord itemRecord = new ItemRecord();
                    itemRecord.setSortKey((getString(R.string.noaccountnumber)));
                    itemRecord.setTag("0");
                    beneficiaryAccounts.add(itemRecord);
                }
            } else
                DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, appContext, getString(R.string.somethingwrongdata), "LOGOUT");

        } catch (Exception e) {
        }

    }

    /**
     * amount is read from the input here and reused by the confirmation screen and the transfer
     * request, so edits after this point do not reach the transfer. A success reply leads to
     * showConfirmation.
     */
    private void checkTransactionLimit() {
        if (connectivityChecker.checkStatus(appContext) == 0) {
            amount = amountInput.getText().toString().trim();
            uiHelper.hideKeyboard(appContext);
            RequestParams params = new RequestParams();
            params.setCustomerNumber(customerNumber);
            params.setAccountType("OwnAccount");
            params.setFromAccount(debitAccountNumber);
            params.setAmount(amount);
            params.setCustomerNumber(customerNumber);
            DialogHelper.showProgressDialog(appContext);
            params.setProductCode(productCode);
            requestTask = new ServerRequestTask(appContext, responseCallback, "https://bank.example/api/getTransactionLimitCheck", "getTransactionLimitCheck", params);
            requestTask.execute();

        } else {
            DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, appContext, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Sends the transfer with the values captured earlier. Callers show the progress dialog
     * beforehand, so the offline branch closes it and re-enables the OTP button that
     * proceedWithTransfer disabled.
     */
    private void submitOwnAccountTransfer() {
        if (connectivityChecker.checkStatus(appContext) == 0) {
            RequestParams params = new RequestParams();
            params.setCustomerNumber(customerNumber);
            params.setFromAccount(debitAccountNumber);
            params.setToAccount(creditAccountNumber);
            params.setAmount(amount);
            params.setRemarks(remarks);
            params.setScheduled(scheduleFlag);
            // Joins date, time and seconds: "Y-03-05" and "09:05" give "Y-03-05 09:05:00". Without
            // a schedule both parts are empty, so the value is " :00", sent together with
            // scheduleFlag "0".
            params.setScheduleDateTime(scheduleDate + " " + scheduleTime + ":00");
            params.setScheduleTime(scheduleTime);

            requestTask = new ServerRequestTask(appContext, responseCallback, "https://bank.example/api/ownAccountTransfer_MOB", "ownAccountTransfer_MOB", params);
            requestTask.execute();
        } else {
            DialogHelper.dismissProgressDialog();
            otpRegisterButton.setEnabled(true);
            DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, appContext, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Reached after a TPIN reply that names this customer, and from the resend link. The confirm
     * button stays disabled until the reply arrives, and the reply's requestOTPTime is kept for
     * verification.
     */
    private void requestOtp() {

        if (connectivityChecker.checkStatus(appContext) == 0) {

            screenState = "first";
            confirmButton.setEnabled(false);
            uiHelper.hideKeyboard(appContext);
            RequestParams params = new RequestParams();
            params.setMobileNumber(mobileNumber);
            otpInput.setText("");
            params.setCustomerNumber(customerNumber);
            DialogHelper.showProgressDialog(appContext);
            params.setImei(imeiNumber);
            params.setTimestamp(UiHelper.getCurrentTimestamp());
            params.setChannel("TRANSACTION");
            requestTask = new ServerRequestTask(appContext, responseCallback, "https://bank.example/api/sendOTPServer_MOB", "sendOTPServer_MOB", params);
            requestTask.execute();

        } else {
            DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, appContext, getString(R.string.netconnect), "INTERNET");
        }

    }

    private void verifyOtpCode() {
        if (connectivityChecker.checkStatus(appContext) == 0) {

            // Three rejected codes lock verification for this fragment instance, because
            // otpAttempts only ever increases. The alert is tagged "OTP", which pops this
            // fragment.
            if (otpAttempts < 3) {
                enteredOtp = otpInput.getText().toString().trim();
                if (enteredOtp.isEmpty()) {
                    InputValidator.focusView(otpInput, appContext);
                    otpInput.setError(getString(R.string.err_msg_otp));
                } else if (enteredOtp.length() < 6) {
                    InputValidator.focusView(otpInput, appContext);
                    otpInput.setError(getString(R.string.err_msg_otpdigit));
                } else {
                    RequestParams params = new RequestParams();

                    params.setMobileNumber(mobileNumber);
                    params.setCustomerNumber(customerNumber);
                    DialogHelper.showProgressDialog(appContext);
                    params.setOtp(enteredOtp);
                    params.setChannel("TRANSACTION");
                    params.setImei(imeiNumber);
                    // The timestamp sent back is the requestOTPTime saved from the
                    // sendOTPServer_MOB reply.
                    params.setTimestamp(otpRequestTime);
                    requestTask = new ServerRequestTask(appContext, responseCallback, "https://bank.example/api/verifyOTP_MOB", "verifyOTP_MOB", params);
                    requestTask.execute();

                }

            } else {
                DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, appContext, getString(R.string.err_otp_attemt), "OTP");
            }
        } else {
            DialogHelper.showResponseWithBankError(dialogListener, uiHelper, themeColor, appContext, getString(R.string.netconnect), "INTERNET");
        }

    }

    /**
     * Entered after the limit check succeeds. Setting screenState to "second" lets handleBack
     * return to the form, and submit stays disabled while the summary is shown.
     */
    @SuppressLint("NewApi")
    public void showConfirmation() {
        screenState = "second";
        uiHelper.hideKeyboard(appContext);
        confirmLayout.setVisibility(View.VISIBLE);
        accountsLayout.setVisibility(View.GONE);
        otpLayout.setVisibility(View.GONE);
        addSubmitButton.setEnabled(false);
        debitAccountView.setText(debitAccountNumber);
        creditAccountView.setText(creditAccountNumber);
        amountView.setText(amount);
        descriptionView.setText(remarks);
        accountTypeView.setText(accountDescription);
        // The schedule rows are made visible only for a scheduled transfer; selectedDate is the
        // dd/MM/yyyy text from the date picker.
        if (scheduleFlag.equalsIgnoreCase("1")) {
            scheduleRow.setVisibility(View.VISIBLE);
            scheduleDateRow.setVisibility(View.VISIBLE);
            scheduleDateView.setText(selectedDate + " " + scheduleTime);
        }
    }

    /**
     * Asks Play services whether the settings for a high-accuracy request are met, with
     * setAlwaysShow so the resolution dialog can appear. The client is disconnected as soon as the
     * result arrives.
     */
    public void checkLocationSettings(Context context, Activity activity) {

        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context).addApi((Api) LocationServices.API).build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build()).setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                googleApiClient.disconnect();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // Settings are already satisfied, so the location fetch starts straight
                        // away.
                        initLocationServices();
                        Log.i("location_Permission", "All location settings are satisfied.");
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.i("Permission", "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");
                        try {
                            // Shows the system dialog to turn location on; onActivityResult reacts
                            // to request code 100 when the answer reaches this fragment.
                            status.startResolutionForResult(activity, 100);
                        } catch (IntentSender.SendIntentException e) {
                            Log.i("Location", "PendingIntent unable to execute request.");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.
                        Log.i("Location", "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                        break;
                }
            }
        });
    }


    /**
     * For request code 100 the settings are checked again. While location is still off the
     * resolution dialog is shown again; otherwise the fetch starts.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (!isLocationEnabled()) {
                checkLocationSettingsWithActivity();
            } else {
                // Location enabled now, proceed
                initLocationServices();
            }
        }
    }

    /**
     * Receives the single update asked for in requestLocationUpdates and stores it the same way as
     * a cached position.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {

            location = locationResult.getLastLocation();
            Log.i("Location_Details_2", " Latitude : " + location.getLatitude() + "  Longitude:  " + location.getLongitude());
            storeLocation(location);
            UiHelper.storeCoordinates(requireContext(), location.getLatitude(), location.getLongitude());
        }
    };

    /**
     * Asks for exactly one high-accuracy update, delivered on the calling thread's looper. The
     * client is recreated here, and onDestroy removes this callback.
     */
    @SuppressLint("MissingPermission")
    private void requestLocationUpdates() {

        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(5L);
        locationRequest.setFastestInterval(0L);
        locationRequest.setNumUpdates(1);

        locationClient = LocationServices.getFusedLocationProviderClient(requireContext());
        locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
    }

    /**
     * Fields get plain strings and preferences get ciphertext, each encrypted with a key derived
     * from the Android ID and a hashed salt. An exception leaves any field already set and skips
     * the remaining steps.
     */
    private void storeLocation(Location location) {
        CryptoHelper cryptoHelper = new CryptoHelper();
        try {
            latitude = String.valueOf(location.getLatitude());
            String latt = cryptoHelper.encrypt(latitude, CryptoHelper.deriveKey(AppPreferences.getAndroidid(appContext), UiHelper.hashSalt(UiHelper.getSaltSource(appContext))));
            AppPreferences.setCurrentlatitude(appContext, latt);
            longitude = String.valueOf(location.getLongitude());

            String longitt = cryptoHelper.encrypt(longitude, CryptoHelper.deriveKey(AppPreferences.getAndroidid(appContext), UiHelper.hashSalt(UiHelper.getSaltSource(appContext))));
            AppPreferences.setCurrentlongitude(appContext, longitt);
        } catch (Exception e) {
        }

    }

    /**
     * One listener serves every clickable view, and each id routes to the step that view starts.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.rlay_selectbeneficiry:
                uiHelper.hideKeyboard(appContext);
                DialogHelper.showCreditAccountList(beneficiaryAccounts, appContext, accountSelectListener, selectedBeneficiaryIndex, "accountnumber");
                break;

            case R.id.rlay_debitacc_new:
                uiHelper.hideKeyboard(appContext);
                DialogHelper.showDebitAccountPicker(debitAccounts, appContext, R.layout.alert_debit_account_details, accountSelectListener, selectedDebitIndex);
                break;

            // Confirm on the summary moves to TPIN entry; no request is sent until the TPIN is
            // submitted.
            case R.id.btn_confirm:

                confirmLayout.setVisibility(View.GONE);
                accountsLayout.setVisibility(View.GONE);
                otpLayout.setVisibility(View.GONE);
                tpinLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_cancel:
                getActivity().getSupportFragmentManager().popBackStack();
                break;

            // Submit needs permission and enabled location before validating; without permission
            // the click ends and the user must tap again. The location fetch runs asynchronously
            // while validation proceeds, so a new position may not be stored before the limit
            // check is sent.
            case R.id.btn_add_submit:

                if (!hasLocationPermission()) {
                    requestLocationPermissions();
                    return;
                }

                if (!isLocationEnabled()) {
                    checkLocationSettingsWithActivity();
                } else {
                    initLocationServices();
                    validateOwnAccountForm();
                }
                break;

            // The OTP button applies the same location gate before verifying the code.
            case R.id.btn_otp_register:
                if (!hasLocationPermission()) {
                    requestLocationPermissions();
                    return;
                }

                if (!isLocationEnabled()) {
                    checkLocationSettingsWithActivity();
                } else {
                    initLocationServices();
                    verifyOtpCode();
                }
                break;
            // TPIN submit starts the TPIN check directly, without the location gate.
            case R.id.tpin_btn_submit:
                submitTpinForVerification();
                break;
            // Back goes through handleBack, so the confirmation screen returns to the form instead
            // of closing.
            case R.id.img_back:
                uiHelper.hideKeyboard(appContext);
                handleBack();
                break;

            // The date and time icons open the schedule pickers.
            case R.id.img_startdate:
                showDatePicker("start");
                break;

            case R.id.img_starttime:
                showTimePicker("to");
                break;

            case R.id.tpin_eyehide:
                tpinHideIcon.setVisibility(View.GONE);
                tpinShowIcon.setVisibility(View.VISIBLE);
                tpinInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case R.id.tpin_eyeshow:
                tpinHideIcon.setVisibility(View.VISIBLE);
                tpinShowIcon.setVisibility(View.GONE);
                tpinInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            case R.id.otp_eyehide:
                otpHideIcon.setVisibility(View.GONE);
                otpShowIcon.setVisibility(View.VISIBLE);
                otpInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case R.id.otp_eyeshow:
                otpHideIcon.setVisibility(View.VISIBLE);
                otpShowIcon.setVisibility(View.GONE);
                otpInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;

            // OTP cancel stops the countdown and leaves the fragment.
            case R.id.btn_otpcancel:
                if (otpTimer != null) otpTimer.cancel();
                getActivity().getSupportFragmentManager().popBackStack();
                break;

            // Home finishes the host activity without popping the fragment.
            case R.id.img_home:
                uiHelper.hideKeyboard(appContext);
                getActivity().finish();
                break;

            // Resend requests a new OTP and hides the resend option.
            case R.id.text_resendotp:
                requestOtp();
                resendOtpLayout.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * Registers the connectivity receiver, calls AppPreferences.clearSession, and decrypts the
     * bank code, customer number, imeiNumber and token before wiring any view. bankCode falls back
     * to an empty string on failure so the bank-code comparisons below still run, while the other
     * decrypted values can stay null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_ft_self_account, container, false);
        connectivityChecker = new NetworkChecker();
        uiHelper = new UiHelper();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on appContext and unregistered in onDestroy.
        appContext.registerReceiver(networkReceiver, intentFilter);
        screenState = "first";
        AppPreferences.clearSession(appContext);
        themeColor = AppPreferences.getHeaderlight(appContext);
        CryptoHelper cryptoHelper = new CryptoHelper();
        try {
            String dbank = cryptoHelper.decrypt(AppPreferences.getBankId(appContext), CryptoHelper.deriveKey(AppPreferences.getAndroidid(appContext), UiHelper.hashSalt(UiHelper.getSaltSource(appContext))));
            bankCode = dbank;
            String deccustno = cryptoHelper.decrypt(AppPreferences.getCifnumber(appContext), CryptoHelper.deriveKey(AppPreferences.getAndroidid(appContext), UiHelper.hashSalt(UiHelper.getSaltSource(appContext))));
            customerNumber = deccustno;

            String decimei = cryptoHelper.decrypt(AppPreferences.getMobileimei(appContext), CryptoHelper.deriveKey(AppPreferences.getAndroidid(appContext), UiHelper.hashSalt(UiHelper.getSaltSource(appContext))));
            imeiNumber = decimei;

            String deckey = cryptoHelper.decrypt(AppPreferences.getToken(appContext), CryptoHelper.deriveKey(AppPreferences.getAndroidid(appContext), UiHelper.hashSalt(UiHelper.getSaltSource(appContext))));
            token = deckey;

        } catch (Exception e) {
            if (bankCode == null) bankCode = "";
        }
        coordinatorLayout = (CoordinatorLayout) root.findViewById(R.id.coordinatorLayout);
        resendOtpLayout = (LinearLayout) root.findViewById(R.id.llay_resend_otp);
        remarksInput = (EditText) root.findViewById(R.id.edit_remakrs);
        amountInput = (EditText) root.findViewById(R.id.edit_amount);
        debitAccountView = (TextView) root.findViewById(R.id.text_debit_acc_num_display);
        creditAccountView = (TextView) root.findViewById(R.id.text_credit_acc_num);
        amountView = (TextView) root.findViewById(R.id.text_amount);
        otpDescriptionView = (TextView) root.findViewById(R.id.text_otp_descrption);
        accountTypeView = (TextView) root.findViewById(R.id.text_account_type_display);
        descriptionView = (TextView) root.findViewById(R.id.text_descrption);
        confirmLayout = (RelativeLayout) root.findViewById(R.id.rlay_confirm_self_Accounts);
        accountsLayout = (RelativeLayout) root.findViewById(R.id.rlay_self_Accounts);
        otpLayout = (LinearLayout) root.findViewById(R.id.llay_otpregister);
        beneficiaryLayout = (RelativeLayout) root.findViewById(R.id.rlay_beneaccnumber);
        debitAccountLayout = (RelativeLayout) root.findViewById(R.id.rlay_debitaccnumber);
        addSubmitButton = (Button) root.findViewById(R.id.btn_add_submit);
        otpRegisterButton = (Button) root.findViewById(R.id.btn_otp_register);
        Button otpCancel = (Button) root.findViewById(R.id.btn_otpcancel);
        otpInput = (EditText) root.findViewById(R.id.edit_otp);
        confirmButton = (Button) root.findViewById(R.id.btn_confirm);
        Button cancelButton = (Button) root.findViewById(R.id.btn_cancel);
        RelativeLayout headerLayout=(RelativeLayout)root.findViewById(R.id.rlay_header);
        TextView header= (TextView)root.findViewById(R.id.text_header);
        TextView resendLink= (TextView)root.findViewById(R.id.text_resendotp);
        RelativeLayout backbtn=(RelativeLayout)root.findViewById(R.id.img_back);
        RelativeLayout homebtn=(RelativeLayout)root.findViewById(R.id.img_home);
        tpinShowIcon=(ImageView)root.findViewById(R.id.tpin_eyeshow);
        tpinHideIcon=(ImageView)root.findViewById(R.id.tpin_eyehide);
        tpinLayout=(LinearLayout)root.findViewById(R.id.llay_tpin);
        tpinInput=(EditText)root.findViewById(R.id.edit_profile_password);
        tpinSubmitButton=(Button) root.findViewById(R.id.tpin_btn_submit);
        RelativeLayout beneciaryselect=(RelativeLayout)root.findViewById(R.id.rlay_selectbeneficiry);
        beneficiaryNameView=(TextView) root.findViewById(R.id.text_display_bene_name);
        RelativeLayout  debitlay=(RelativeLayout)root.findViewById(R.id.rlay_debitacc_new);
        debitAccountNumberView=(TextView) root.findViewById(R.id.text_display);
        timerView=(TextView)root.findViewById(R.id.timer);
        otpShowIcon=(ImageView)root.findViewById(R.id.otp_eyeshow);
        otpHideIcon=(ImageView)root.findViewById(R.id.otp_eyehide);
        scheduleLayout=(LinearLayout)root.findViewById(R.id.llay_schedula);
        scheduleSwitch=(Switch) root.findViewById(R.id.switchSchedule);
        dateTimeLayout=(RelativeLayout)root.findViewById(R.id.rlay_fromtodate);
        startDateIcon=(ImageView)root.findViewById(R.id.img_startdate);
        startTimeIcon=(ImageView)root.findViewById(R.id.img_starttime);
        startTimeView=(TextView)root.findViewById(R.id.edit_starttime);
        startDateView=(TextView)root.findViewById(R.id.edit_startdate);
        scheduleSubjectView=(TextView)root.findViewById(R.id.textsubjectscheulde);
        scheduleRow=(TableRow) root.findViewById(R.id.table_schedule);
        scheduleDateRow=(TableRow) root.findViewById(R.id.table_textschduledatetime1);
        scheduleDateView=(TextView) root.findViewById(R.id.textschduledatetime_display);
        uiHelper.applyButtonTheme(addSubmitButton,themeColor);
        uiHelper.applyButtonTheme(confirmButton,themeColor);
        uiHelper.applyButtonTheme(tpinSubmitButton,themeColor);
        uiHelper.applyButtonTheme(otpRegisterButton,themeColor);
        // Color.parseColor throws IllegalArgumentException if the stored theme color is not a
        // valid color string.
        scheduleSubjectView.setTextColor(Color.parseColor(themeColor));

        uiHelper.applyViewTheme(appContext,themeColor);
        headerLayout.setBackgroundColor(Color.parseColor(themeColor));
        resendLink.setTextColor(Color.parseColor(themeColor));
        header.setText(getString(R.string.fund_transfer_own_acct));
        startDateIcon.setOnClickListener(this);
        startTimeIcon.setOnClickListener(this);
        otpShowIcon.setOnClickListener(this);
        otpHideIcon.setOnClickListener(this);
        beneciaryselect.setOnClickListener(this);
        tpinSubmitButton.setOnClickListener(this);
        backbtn.setOnClickListener(this);
        debitlay.setOnClickListener(this);
        addSubmitButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        otpRegisterButton.setOnClickListener(this);
        homebtn.setOnClickListener(this);
        otpCancel.setOnClickListener(this);
        resendLink.setOnClickListener(this);
        tpinShowIcon.setOnClickListener(this);
        tpinHideIcon.setOnClickListener(this);
        InputValidator.attachDecimalFormatter(amountInput);
        transactionLimitsView=(TextView) root.findViewById(R.id.textTransactionLimits);

        dailyLimit= AppPreferences.getMobIntraBankOwnAccountPerDay(appContext);
        transactionLimit= AppPreferences.getMobIntraBankOwnAccountPerTransaction(appContext);
        // The limits are only displayed here, as stored text; the amount is checked by the server
        // through getTransactionLimitCheck.
        transactionLimitsView.setText("NOTE : Per day limit is "+AppPreferences.getMobIntraBankOwnAccountPerDay(appContext)+
                " and Per transaction limit is "+AppPreferences.getMobIntraBankOwnAccountPerTransaction(appContext));

        // Decrypts a stored mobile number for the OTP hint; parseAccountList below replaces it
        // with the number from the account JSON.
        if (AppPreferences.getMobileno(appContext) != null && !AppPreferences.getMobileno(appContext).isEmpty()) {
            try {
                final String number = AppPreferences.getMobileno(appContext);
                mobileNumber = cryptoHelper.decrypt(number, CryptoHelper.deriveKey(AppPreferences.getAndroidid(appContext), UiHelper.hashSalt(UiHelper.getSaltSource(appContext))));
            } catch (Exception e) {
            }

            showMaskedOtp();

        }
        // Needs bankCode, imeiNumber and the account views, so it runs after they are set.
        parseAccountList();
        purposeLayout=(RelativeLayout)root.findViewById(R.id.rlay_spin_purpose);
        purposeSpinner=(Spinner) root.findViewById(R.id.spinRemaraks);
        List<String> list = new ArrayList<>();
        list.add("Select");
        list.add("Transfer to Family or Friends");
        list.add("Loan repayment");
        list.add("Rent");
        list.add("Bill Payment");
        list.add("Donation");
        list.add("Payment of education fee");
        // TGCCB gets one extra purpose before "Others". "Select" stays first, so the initial
        // selection is a placeholder label.
        if(bankCode.equalsIgnoreCase("TGCCB"))
        list.add("Deposit or Investment");
        list.add("Others");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(appContext, R.layout.layout_spinner, R.id.txt, list);
        purposeSpinner.setAdapter(dataAdapter);
        purposeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {

                // Every selection, including "Select", becomes remarks. Choosing "Others" reveals
                // the free-text field that validateOwnAccountForm reads.
                remarks=arg0.getItemAtPosition(arg2).toString();
                if(remarks.equalsIgnoreCase("Others"))
                {
                    remarksInput.setVisibility(View.VISIBLE);
                }
                else
                {
                    remarksInput.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        final ArrayList<String> userservice = new ArrayList<String>();
        String userdetails = AppPreferences.getAlluserservice(appContext);
        try {
            String alluserservice = cryptoHelper.decrypt(userdetails, CryptoHelper.deriveKey(AppPreferences.getAndroidid(appContext), UiHelper.hashSalt(UiHelper.getSaltSource(appContext))));
            JSONArray arryStr = new JSONArray(alluserservice);
            for (int i = 0; i < arryStr.length(); i++) {
                // The schedule option appears only when the decrypted service list contains
                // MOB_F_FT_SchedulePayment. On a decrypt or parse error it stays as the layout
                // defines it.
                if (arryStr.get(i).toString().equalsIgnoreCase("MOB_F_FT_SchedulePayment")) {
                    scheduleLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
        }

        scheduleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                uiHelper.hideKeyboard(appContext);
                // Switching on shows the pickers and sets the flag. Switching off hides them but
                // keeps any picked date and time in scheduleDate and scheduleTime.
                if(isChecked)
                {
                    dateTimeLayout.setVisibility(View.VISIBLE);
                    scheduleFlag="1";
                }
                else
                {
                    dateTimeLayout.setVisibility(View.GONE);
                    scheduleFlag="0";
                }
            }
        });

        remarksInput.setFilters(new InputFilter[]{InputFilters.getRemarksFilter()});
        amountInput.setFilters(new InputFilter[]{InputFilters.getAmountFilter()});
        // OTP and TPIN fields accept digits only, at most six each.
        otpInput.setFilters(new InputFilter[]{InputFilters.getNumericFilter(), new InputFilter.LengthFilter(6)});
        tpinInput.setFilters(new InputFilter[]{InputFilters.getNumericFilter(), new InputFilter.LengthFilter(6)});
        return root;
    }

    /**
     * Cancels the countdown, closes the shared dialogs, unregisters the connectivity receiver and
     * stops location updates. An error while unregistering is caught, so teardown continues.
     */
    @Override
    public void onDestroy() {
        if (otpTimer != null) otpTimer.cancel();
        DialogHelper.dismissProgressDialog();
        DialogHelper.dismissAlertDialog();
        try {
            if (networkReceiver != null)
                getActivity().unregisterReceiver(networkReceiver);
        } catch (Exception e) {
        }

        if (locationClient != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
    }

    /**
     * Pairs with onResume: the OTP receiver is unregistered whenever the fragment leaves the
     * foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (otpReceiver != null)
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(otpReceiver);
    }


}
