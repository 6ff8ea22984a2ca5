/*
 * Runs an IMPS quick transfer to a beneficiary identified by MMID and mobile number. The user
 * moves from an entry form to a confirmation view, then a TPIN check, an OTP check and finally the
 * transfer request. Each server step goes through ServerRequestTask with a task tag, and every
 * reply comes back to responseCallback, which picks the next step from that tag and from the
 * leading word of the reply. Decrypted session values loaded in onCreateView (customer number,
 * IMEI, bank code, mobile number) are shared by every request. The field step tells handleBack
 * whether Back returns to the form or pops the fragment. The result tags handed to DialogHelper
 * dialogs are the same strings that actionHandler switches on to decide where to navigate next.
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
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.text.InputFilter;
import android.text.InputType;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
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
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.location.LocationSettingsRequest;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.common.api.ResultCallback;

public class ImpsQuickTransferFragment extends Fragment implements View.OnClickListener {

    /**
     * Listens for local broadcasts with action "otp" and copies their "message" extra straight
     * into the OTP field, so a code delivered elsewhere in the app fills the OTP entry view. It is
     * registered in onResume and removed in onPause, so it only works while the fragment is
     * resumed. The action is compared case-insensitively, and requireNonNull throws if an intent
     * arrives without an action.
     */
    private final BroadcastReceiver otpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Objects.requireNonNull(action);
            if (action.equalsIgnoreCase("otp")) {
                final String message = intent.getStringExtra("message");
                getOtpEdit(ImpsQuickTransferFragment.this).setText(message);
            }
        }
    };
    RelativeLayout dateRangeLayout;
    private Context context;
    private String customerNumber;
    private String accountNumber;
    private String enteredMobileNumber;
    private String beneficiaryMmid;
    private String imeiNumber;
    private String mobileNumber;
    private String enteredOtp;
    /**
     * Available balance of the chosen debit account, taken from the account JSON in
     * loadAccountDetails or from the account selection dialog.
     */
    private double balance;
    private String amountValue;
    private String beneficiaryName;
    /**
     * Purpose text sent with the transfer. The purpose spinner sets it to the chosen category, for
     * example "Rent". validateQuickTransfer replaces it with the typed description when it is
     * empty or "Others".
     */
    private String remarks = "";
    private ServerRequestTask asyc;
    private EditText beneficiaryNameEdit;
    private EditText beneficiaryMmidEdit;
    private EditText confirmMmidEdit;
    private EditText mobileNoEdit;
    private EditText descriptionEdit;
    private EditText amountEdit;
    private EditText passwordEdit;
    private EditText otpEdit;
    private EditText ifscEdit;
    private UiHelper appHelper;
    private RelativeLayout quickTransferLayout;
    private RelativeLayout otherDetailsLayout;
    private RelativeLayout confirmLayout;
    private Button submitButton;
    private Button confirmButton;
    private Button otpRegisterButton;
    private Button tpinSubmitButton;
    private ImageView tpinEyeShow;
    private ImageView tpinEyeHide;
    private String themeColor;
    private String transferMode = "neft";
    /**
     * Decrypted bank identifier; it stays "" if decryption fails in onCreateView. Branches compare
     * it with fixed codes to switch per-bank behaviour such as the commission dialog, the
     * expired-TPIN message, account masking and the purpose spinner.
     */
    private String bankCode = "";
    /**
     * Screen state read by handleBack. showConfirmScreen and the commission dialog's Yes button
     * set "second". onResponse resets it to "first" on every server reply, and sendOtpToServer
     * does the same.
     */
    private String step;
    RelativeLayout purposeLayout;
    Spinner purposeSpinner;
    private LinearLayout otpRegisterLayout;
    private LinearLayout tpinLayout;
    private TextView balanceText;
    private TextView debitAccountText;
    private TextView amountText;
    private TextView descriptionText;
    private TextView beneficiaryMobileText;
    private TextView creditMmidText;
    private TextView creditAccountNameText;
    private NetworkChecker cd;
    Location location;
    private String latitudeText = "";
    private String longitudeText = "";
    private String ipAddress = "";
    FusedLocationProviderClient fusedLocationProviderClient;
    /**
     * Debit accounts offered in the selection dialog, rebuilt by loadAccountDetails. When the
     * customer has no accounts it holds one placeholder record instead.
     */
    private ArrayList<ItemRecord> allValues;
    private String storedSetting;
    private androidx.appcompat.app.AlertDialog mainDialog;
    private androidx.appcompat.app.AlertDialog commissionDialog;
    String perTransactionLimit, dailyLimit;
    /**
     * Commission table JSON. It is loaded only for bank codes AJMSB and CEDGE1, and only
     * showCommissionDialog reads it.
     */
    private String commissionJson;
    /**
     * OTP value taken from an OTP-bearing server reply. It is overwritten with the literal "1"
     * when the OTP countdown finishes.
     */
    private String serverOtp;
    private TextView transactionLimitsText;
    private LinearLayout resendOtpLayout;
    /**
     * OTP request time returned by the sendOTPServer_MOB reply; verifyOtp sends it back in the
     * verifyOTP_MOB request.
     */
    private String otpRequestTime;
    /**
     * Count of OTP verifications the server rejected. Only a failed verifyOTP_MOB reply increases
     * it, and nothing in this class resets it. verifyOtp sends no further request once it reaches
     * 3.
     */
    private int otpAttempts = 0;
    String productCode;
    private TextView otpDescriptionText;
    /**
     * Index of the chosen debit account, where -1 means none has been chosen yet.
     * loadAccountDetails sets 0 automatically when exactly one account exists, and the value is
     * passed to the selection dialog as the current choice.
     */
    private int selectedAccountIndex = -1;
    LinearLayout scheduleContainer;
    private Switch scheduleSwitch;
    private String selectedDate;
    DatePickerDialog datePickerDialog;
    /**
     * Schedule date as yyyy-MM-dd from the date picker; it stays "" until a date is picked.
     */
    String scheduleDate = "";
    /**
     * Schedule state: "1" while the schedule switch is on, "0" otherwise. It is sent with the
     * transfer and read by validateSchedule and showConfirmScreen.
     */
    String scheduleFlag = "0";
    /**
     * Schedule time as HH:mm in 24-hour form, set by the time picker.
     */
    String scheduleTime = "";
    private CoordinatorLayout coordinatorLayout;
    TextView startTimeText;
    TextView startDateText;
    TextView timerText;
    Button searchButton;
    TextView scheduleSubjectText;
    TableRow scheduleRow;
    TableRow scheduleDateTimeRow;
    TextView scheduleDisplayText;
    ImageView startDateIcon;
    ImageView startTimeIcon;
    ImageView otpEyeHide;
    ImageView otpEyeShow;
    /**
     * Countdown for the OTP entry view. It is replaced each time startOtpTimer runs, and cancelled
     * on Back, on the OTP cancel button and in onDestroy.
     */
    CountDownTimer otpTimer;
    private LocationManager locationManager;
    /**
     * Handles the result tags that this class passes to DialogHelper together with this callback.
     * INTERNET and FAIL only clear the TPIN field so the user can retry on the same screen. LOGOUT
     * pops this fragment and restarts at SSS with a cleared task. The two SUCCESS_FT tags pop and
     * open HomeMainActivity, and MPINEXPIRE opens NAP in profile mode. Any other tag, such as
     * ERROR, ALERT, OTP, SUCCESS or Scheduled Payment, just pops this fragment.
     */
    private final StringCallback actionHandler = new StringCallback() {
        @Override
        public void accept(String data) {
            if (data.equalsIgnoreCase("INTERNET") || data.equalsIgnoreCase("FAIL")) {
                getPasswordEdit(ImpsQuickTransferFragment.this).setText("");
            } else if (data.equalsIgnoreCase("LOGOUT")) {
                getActivity().getSupportFragmentManager().popBackStack();
                navigateToHome(ImpsQuickTransferFragment.this);
            } else if (data.equalsIgnoreCase("SUCCESS_FT_OTHER_QUICK") || data.equalsIgnoreCase("SUCCESS_FT_IMPS_QUICK")) {
                getActivity().getSupportFragmentManager().popBackStack();
                Intent homeScreen = new Intent(getAppContext(ImpsQuickTransferFragment.this), HomeMainActivity.class);
                startActivity(homeScreen);
            } else if (data.equalsIgnoreCase("MPINEXPIRE")) {
                Intent settings = new Intent(getAppContext(ImpsQuickTransferFragment.this), NAP.class);
                settings.putExtra("FromWhichPage", "profilepage");
                startActivity(settings);
            } else {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    };
    /**
     * Applies the account picked in the selection dialog. It closes the dialog, then stores the
     * index (parsed from the string position), the balance, the product code and the account
     * number. It shows the number and makes otherDetailsLayout visible, as loadAccountDetails does
     * when there is only one account.
     */
    private final AccountSelectListener accountSelectListener = new AccountSelectListener() {

        @Override
        public void onAccountSelected(RequestParams view) {
            DialogHelper.dismissAlertDialog();
            setSelectedAccountIndex(ImpsQuickTransferFragment.this, Integer.parseInt(view.getSelectedPosition()));
            String latestBalance = view.getAvailableBalance().trim();
            setBalance(ImpsQuickTransferFragment.this, Double.parseDouble(latestBalance));
            productCode = view.getProductCode();
            getBalanceText(ImpsQuickTransferFragment.this).setText(view.getAccountNumber());
            setAccountNumber(ImpsQuickTransferFragment.this, view.getAccountNumber());
            getOtherDetailsLayout(ImpsQuickTransferFragment.this).setVisibility(View.VISIBLE);
        }

        @Override
        public void onAccountCleared(RequestParams request) {
        }
    };
    /**
     * Reacts to connectivity-change broadcasts. When no connected active network remains, it shows
     * the net-connect dialog with tag INTERNET, which actionHandler answers by clearing the TPIN
     * field; a connected state needs no action.
     */
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
            if (!isConnected) {
                DialogHelper.showResponseAndFinish(getActionHandler(ImpsQuickTransferFragment.this), getAppHelper(ImpsQuickTransferFragment.this), getThemeColor(ImpsQuickTransferFragment.this), getAppContext(ImpsQuickTransferFragment.this), getString(R.string.netconnect), "INTERNET");
            }
        }
    };
    /**
     * When a location is picked, it keeps the soft keyboard hidden and closes mainDialog if that
     * dialog is showing. The update callback does nothing.
     */
    private final LocationPickListener progressCallback = new LocationPickListener() {

        @Override
        public void onLocationPicked(String bbpsLoc1, String bbpsLoc2) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            if (getMainDialog(ImpsQuickTransferFragment.this) != null && getMainDialog(ImpsQuickTransferFragment.this).isShowing()) {
                getMainDialog(ImpsQuickTransferFragment.this).dismiss();
                getMainDialog(ImpsQuickTransferFragment.this).cancel();
            }
        }

        @Override
        public void onLocationUpdated(String totalamount, String bbps_Charges) {
        }
    };
    /**
     * Single sink for every ServerRequestTask started here. Both onError and onResponse first
     * close the progress dialog and re-enable the buttons that were disabled while a request ran,
     * so the user can act again whatever the outcome.
     */
    private final ApiResponseListener responseCallback = new ApiResponseListener() {
        @Override
        public void onError(String results) {
            DialogHelper.dismissProgressDialog();
            getSubmitButton(ImpsQuickTransferFragment.this).setEnabled(true);
            getTpinSubmitButton(ImpsQuickTransferFragment.this).setEnabled(true);
            getOtpRegisterButton(ImpsQuickTransferFragment.this).setEnabled(true);
            getConfirmButton(ImpsQuickTransferFragment.this).setEnabled(true);
            // Transport-level failures show the raw error text with tag ERROR, which makes
            // actionHandler pop the fragment.
            DialogHelper.showResponseWithBankError(getActionHandler(ImpsQuickTransferFragment.this), getAppHelper(ImpsQuickTransferFragment.this), getThemeColor(ImpsQuickTransferFragment.this), getAppContext(ImpsQuickTransferFragment.this), results, "ERROR");
        }

        @Override
        public void onResponse(String message, String taskTag) {
            DialogHelper.dismissProgressDialog();
            getSubmitButton(ImpsQuickTransferFragment.this).setEnabled(true);
            getTpinSubmitButton(ImpsQuickTransferFragment.this).setEnabled(true);
            // Setting "first" here runs before showConfirmScreen below, so a successful limit
            // check can still move step to "second".
            setStep(ImpsQuickTransferFragment.this, "first");
            getOtpRegisterButton(ImpsQuickTransferFragment.this).setEnabled(true);
            getConfirmButton(ImpsQuickTransferFragment.this).setEnabled(true);
            // Splits off the first space-separated word; arr[1] is the readable remainder shown in
            // alert dialogs. For example, "ALERT : Insufficient balance" gives ": Insufficient
            // balance", which becomes " Insufficient balance" once colons are removed.
            String[] arr = message.split(" ", 2);

            // The status keyword is matched against a short prefix of the reply: a reply of
            // exactly 5 characters is kept whole, otherwise at most the first 7 characters are
            // used. "SUCCESS: done" gives "SUCCESS", "ALERT: x" gives "ALERT: " and "OTP:123456"
            // gives "OTP:123". An empty reply stays empty and matches no keyword.
            String firstWord;
            if (message.length() > 0) {
                if (message.length() == 5) {
                    firstWord = message.substring(0, 5);
                } else {
                    firstWord = message.substring(0, Math.min(7, message.length()));
                }
            } else {
                firstWord = message;
            }

            // Only a successful getTransactionLimitCheck moves the flow forward, into
            // showConfirmScreen. Any other success reply goes to a dialog tagged SUCCESS, which
            // actionHandler answers by popping the fragment.
            if (firstWord.toLowerCase().contains(("SUCCESS").toLowerCase())) {
                if (taskTag.equalsIgnoreCase("getTransactionLimitCheck")) {
                    showConfirmScreen();
                } else {
                    DialogHelper.showResponseWithBankError(getActionHandler(ImpsQuickTransferFragment.this), getAppHelper(ImpsQuickTransferFragment.this), getThemeColor(ImpsQuickTransferFragment.this), getAppContext(ImpsQuickTransferFragment.this), message, "SUCCESS");
                }
            } else if (firstWord.toLowerCase().contains(("ALERT").toLowerCase())) {
                // BAD REQUEST or SESSION TIMEOUT anywhere in an alert ends the session through the
                // LOGOUT tag.
                if (message.contains("BAD REQUEST") || message.contains("SESSION TIMEOUT")) {
                    DialogHelper.showResponseWithBankError(getActionHandler(ImpsQuickTransferFragment.this), getAppHelper(ImpsQuickTransferFragment.this), getThemeColor(ImpsQuickTransferFragment.this), getAppContext(ImpsQuickTransferFragment.this), (arr.length > 1 ? arr[1] : message).replace(":", ""), "LOGOUT");
                } else if ((getBankCode(ImpsQuickTransferFragment.this).equalsIgnoreCase("AJMSB") || getBankCode(ImpsQuickTransferFragment.this).equalsIgnoreCase("KHDC")) && message.contains("TPIN has been expired, Use Forgot TPIN option to reset")) {
                    DialogHelper.showResponseWithBankError(getActionHandler(ImpsQuickTransferFragment.this), getAppHelper(ImpsQuickTransferFragment.this), getThemeColor(ImpsQuickTransferFragment.this), getAppContext(ImpsQuickTransferFragment.this), "TPIN has been expired. Please click and Set New TPIN", "MPINEXPIRE");
                } else if ((taskTag.equalsIgnoreCase("check_TPIN_NEW_MOB") || taskTag.equalsIgnoreCase("check_TPIN_MOB")) && message.contains("TPIN has been Locked")) {
                    DialogHelper.showResponseWithBankError(getActionHandler(ImpsQuickTransferFragment.this), getAppHelper(ImpsQuickTransferFragment.this), getThemeColor(ImpsQuickTransferFragment.this), getAppContext(ImpsQuickTransferFragment.this), (arr.length > 1 ? arr[1] : message).replace(":", ""), "ALERT");
                } else if (taskTag.equalsIgnoreCase("check_TPIN_NEW_MOB") || taskTag.equalsIgnoreCase("check_TPIN_MOB") || taskTag.equalsIgnoreCase("queryForIFSCBranchDetails_MOB") || taskTag.equalsIgnoreCase("getTransactionLimitCheck")) {
                    DialogHelper.showResponseWithBankError(getActionHandler(ImpsQuickTransferFragment.this), getAppHelper(ImpsQuickTransferFragment.this), getThemeColor(ImpsQuickTransferFragment.this), getAppContext(ImpsQuickTransferFragment.this), (arr.length > 1 ? arr[1] : message).replace(":", ""), "FAIL");
                } else if ((taskTag.equalsIgnoreCase("interIMPS_P2PBankQuickTransfer_MOB") || taskTag.equalsIgnoreCase("interBankNEFTQuickTransfer_MOB")) && message.contains("Scheduled Payment")) {
                    DialogHelper.showResponseWithBankError(getActionHandler(ImpsQuickTransferFragment.this), getAppHelper(ImpsQuickTransferFragment.this), getThemeColor(ImpsQuickTransferFragment.this), getAppContext(ImpsQuickTransferFragment.this), (arr.length > 1 ? arr[1] : message).replace(":", ""), "Scheduled Payment");
                } else {
                    DialogHelper.showResponseWithBankError(getActionHandler(ImpsQuickTransferFragment.this), getAppHelper(ImpsQuickTransferFragment.this), getThemeColor(ImpsQuickTransferFragment.this), getAppContext(ImpsQuickTransferFragment.this), (arr.length > 1 ? arr[1] : message).replace(":", ""), "ALERT");
                }
            } else if (firstWord.toLowerCase().contains(("ERROR").toLowerCase())) {
                DialogHelper.showResponseWithBankError(getActionHandler(ImpsQuickTransferFragment.this), getAppHelper(ImpsQuickTransferFragment.this), getThemeColor(ImpsQuickTransferFragment.this), getAppContext(ImpsQuickTransferFragment.this), message, "ERROR");
            } else if (!taskTag.equalsIgnoreCase("verifyOTP_MOB") && firstWord.toLowerCase().contains("OTP".toLowerCase())) {
                String[] parts = message.split(":");
                setServerOtp(ImpsQuickTransferFragment.this, parts[1].trim());
                getConfirmLayout(ImpsQuickTransferFragment.this).setVisibility(View.GONE);
                getOtpRegisterLayout(ImpsQuickTransferFragment.this).setVisibility(View.VISIBLE);
                startOtpTimer();
            } else {
                try {
                    // A TPIN check reply must carry userConfigurationDTO. Only when its
                    // bankCustomerNumber equals the session's customer number does the flow go on
                    // to request an OTP; a mismatch ends the session with LOGOUT, and unparsable
                    // JSON shows FAIL.
                    if (taskTag.equalsIgnoreCase("check_TPIN_NEW_MOB")) {
                        try {
                            JSONObject tpinResActJsonObj = new JSONObject(message).getJSONObject("userConfigurationDTO");
                            String responseCustomerNUmber = tpinResActJsonObj.optString("bankCustomerNumber");
                            if (getCustomerNumber(ImpsQuickTransferFragment.this).equalsIgnoreCase(responseCustomerNUmber)) {
                                triggerSendOtp(ImpsQuickTransferFragment.this);
                            } else {
                                DialogHelper.showResponseWithBankError(getActionHandler(ImpsQuickTransferFragment.this), getAppHelper(ImpsQuickTransferFragment.this), getThemeColor(ImpsQuickTransferFragment.this), getAppContext(ImpsQuickTransferFragment.this), getString(R.string.somethingwrongdata), "LOGOUT");
                            }
                        } catch (JSONException e) {
                            DialogHelper.showResponseWithBankError(getActionHandler(ImpsQuickTransferFragment.this), getAppHelper(ImpsQuickTransferFragment.this), getThemeColor(ImpsQuickTransferFragment.this), getAppContext(ImpsQuickTransferFragment.this), getString(R.string.somethingwrongdata), "FAIL");
                            e.getMessage();
                        }
                    } else if (taskTag.equalsIgnoreCase("interIMPS_P2PBankQuickTransfer_MOB")) {
                        DialogHelper.showOtherBankTransferSuccess(getActionHandler(ImpsQuickTransferFragment.this), getAppHelper(ImpsQuickTransferFragment.this), getThemeColor(ImpsQuickTransferFragment.this), getAppContext(ImpsQuickTransferFragment.this), "SUCCESS_FT_IMPS_QUICK", message);
                    } else if (taskTag.equalsIgnoreCase("sendOTP_New_MOB")) {
                        JSONObject responseObject = new JSONObject(message);
                        JSONObject userOTP = responseObject.getJSONObject("mobUserOTP");
                        if (getCustomerNumber(ImpsQuickTransferFragment.this).equalsIgnoreCase(userOTP.optString("bankCustomerNumber"))) {
                            setServerOtp(ImpsQuickTransferFragment.this, userOTP.optString("userOtp"));
                            getConfirmLayout(ImpsQuickTransferFragment.this).setVisibility(View.GONE);
                            getOtpRegisterLayout(ImpsQuickTransferFragment.this).setVisibility(View.VISIBLE);
                            getTpinLayout(ImpsQuickTransferFragment.this).setVisibility(View.GONE);
                            startOtpTimer();
                            getOtpEdit(ImpsQuickTransferFragment.this).setText("");
                        } else {
                            DialogHelper.showResponseWithBankError(getActionHandler(ImpsQuickTransferFragment.this), getAppHelper(ImpsQuickTransferFragment.this), getThemeColor(ImpsQuickTransferFragment.this), getAppContext(ImpsQuickTransferFragment.this), getString(R.string.somethingwrongdata), "LOGOUT");
                        }
                    } else if (taskTag.equalsIgnoreCase("sendOTPServer_MOB")) {
                        JSONObject responseObject = new JSONObject(message);
                        JSONObject userOTP = responseObject.getJSONObject("mobUserOTP");
                        if (getCustomerNumber(ImpsQuickTransferFragment.this).equalsIgnoreCase(userOTP.optString("bankCustomerNumber"))) {
                            setOtpRequestTime(ImpsQuickTransferFragment.this, userOTP.optString("requestOTPTime"));
                            getConfirmLayout(ImpsQuickTransferFragment.this).setVisibility(View.GONE);
                            getOtpRegisterLayout(ImpsQuickTransferFragment.this).setVisibility(View.VISIBLE);
                            getTpinLayout(ImpsQuickTransferFragment.this).setVisibility(View.GONE);
                            startOtpTimer();
                            getOtpEdit(ImpsQuickTransferFragment.this).setText("");
                        } else {
                            DialogHelper.showResponseWithBankError(getActionHandler(ImpsQuickTransferFragment.this), getAppHelper(ImpsQuickTransferFragment.this), getThemeColor(ImpsQuickTransferFragment.this), getAppContext(ImpsQuickTransferFragment.this), getString(R.string.somethingwrongdata), "LOGOUT");
                        }
                    } else if (taskTag.equalsIgnoreCase("verifyOTP_MOB")) {
                        try {
                            JSONObject responseObject = new JSONObject(message);
                            if (responseObject.getBoolean("OtpSuccess")) {
                                getOtpEdit(ImpsQuickTransferFragment.this).setText("");
                                triggerSubmitTransfer(ImpsQuickTransferFragment.this);
                            } else {
                                setOtpAttempts(ImpsQuickTransferFragment.this, getOtpAttempts(ImpsQuickTransferFragment.this) + 1);
                                DialogHelper.showResponseWithBankError(getActionHandler(ImpsQuickTransferFragment.this), getAppHelper(ImpsQuickTransferFragment.this), getThemeColor(ImpsQuickTransferFragment.this), getAppContext(ImpsQuickTransferFragment.this), getString(R.string.err_msg_sameotp), "FAIL");
                            }
                        } catch (Exception e) {
                            DialogHelper.showResponseWithBankError(getActionHandler(ImpsQuickTransferFragment.this), getAppHelper(ImpsQuickTransferFragment.this), getThemeColor(ImpsQuickTransferFragment.this), getAppContext(ImpsQuickTransferFragment.this), getString(R.string.somethingwrongdata), "FAIL");
                            e.getMessage();
                        }
                    }

                } catch (Exception e) {
                    DialogHelper.showResponseWithBankError(getActionHandler(ImpsQuickTransferFragment.this), getAppHelper(ImpsQuickTransferFragment.this), getThemeColor(ImpsQuickTransferFragment.this), getAppContext(ImpsQuickTransferFragment.this), getString(R.string.somethingwrongdata), "FAIL");
                }
            }
        }
    };
    /**
     * Receives the single fix asked for by requestLocationUpdates. It stores the coordinates
     * encrypted through saveLocation and also hands the raw values to UiHelper.saveCoordinates.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            location = locationResult.getLastLocation();
            Log.i("Location_Details_2", " Latitude : " + location.getLatitude() + "  Longitude:  " + location.getLongitude());
            triggerSaveLocation(ImpsQuickTransferFragment.this, location);
            UiHelper.saveCoordinates(requireContext(), location.getLatitude(), location.getLongitude());
        }
    };

    /**
     * Static accessors and triggers like this one take the fragment as an argument. The anonymous
     * listeners in this class call them with ImpsQuickTransferFragment.this to read and change
     * fragment state or start its private steps.
     */
    static String getBankCode(ImpsQuickTransferFragment fragment) {
        return fragment.bankCode;
    }

    static String getCustomerNumber(ImpsQuickTransferFragment fragment) {
        return fragment.customerNumber;
    }

    static String getRemarks(ImpsQuickTransferFragment fragment) {
        return fragment.remarks;
    }

    static TextView getBalanceText(ImpsQuickTransferFragment fragment) {
        return fragment.balanceText;
    }

    static Button getTpinSubmitButton(ImpsQuickTransferFragment fragment) {
        return fragment.tpinSubmitButton;
    }

    static UiHelper getAppHelper(ImpsQuickTransferFragment fragment) {
        return fragment.appHelper;
    }

    static void setBalance(ImpsQuickTransferFragment fragment, double newBalance) {
        fragment.balance = newBalance;
    }

    static void setStep(ImpsQuickTransferFragment fragment, String value) {
        fragment.step = value;
    }

    static void setSelectedAccountIndex(ImpsQuickTransferFragment fragment, int value) {
        fragment.selectedAccountIndex = value;
    }

    static void setOtpAttempts(ImpsQuickTransferFragment fragment, int otpAttempts) {
        fragment.otpAttempts = otpAttempts;
    }

    static void setOtpRequestTime(ImpsQuickTransferFragment fragment, String otpRequestTime) {
        fragment.otpRequestTime = otpRequestTime;
    }

    static void setSelectedDate(ImpsQuickTransferFragment fragment, String value) {
        fragment.selectedDate = value;
    }

    static void setAccountNumber(ImpsQuickTransferFragment fragment, String value) {
        fragment.accountNumber = value;
    }

    static void setRemarks(ImpsQuickTransferFragment fragment, String value) {
        fragment.remarks = value;
    }

    static void setServerOtp(ImpsQuickTransferFragment fragment, String serverOtp) {
        fragment.serverOtp = serverOtp;
    }

    static void navigateToHome(ImpsQuickTransferFragment fragment) {
        fragment.returnToHome();
    }

    static void triggerSubmitTransfer(ImpsQuickTransferFragment fragment) {
        fragment.submitTransfer();
    }

    static void triggerLocationFlow(ImpsQuickTransferFragment fragment) {
        fragment.startLocationFlow();
    }

    static void triggerOtpTimer(ImpsQuickTransferFragment fragment) {
        fragment.startOtpTimer();
    }

    static void triggerLocationUpdates(ImpsQuickTransferFragment fragment) {
        fragment.requestLocationUpdates();
    }

    static void triggerSaveLocation(ImpsQuickTransferFragment fragment, Location location) {
        fragment.saveLocation(location);
    }

    static void triggerSendOtp(ImpsQuickTransferFragment fragment) {
        fragment.sendOtpToServer();
    }

    /**
     * step stays "second" from showConfirmScreen until the next server reply or OTP request resets
     * it. So Back from the confirmation or TPIN view returns to the entry form and keeps the
     * fragment, while Back at any later point pops it. The OTP countdown is cancelled first in
     * either case.
     */
    private void handleBack() {
        if (otpTimer != null) {
            otpTimer.cancel();
        }
        if (step.equalsIgnoreCase("second")) {
            step = "first";
            confirmLayout.setVisibility(View.GONE);
            quickTransferLayout.setVisibility(View.VISIBLE);
            tpinLayout.setVisibility(View.GONE);
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Starts SSS with NEW_TASK and CLEAR_TASK and then finishes the host activity, so the whole
     * existing task is replaced.
     */
    private void returnToHome() {
        Intent login = new Intent(context, SSS.class);
        login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(login);
        getActivity().finish();
    }

    /**
     * Both fine and coarse location must be granted. Holding only one of them counts as no
     * permission, and the submit and OTP buttons then ask again.
     */
    private boolean hasLocationPermission() {
        int fineLocationPermissionState = androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocationPermissionState = androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        return fineLocationPermissionState == android.content.pm.PackageManager.PERMISSION_GRANTED && coarseLocationPermissionState == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Final step once the OTP is verified. It disables the OTP button so the transfer cannot be
     * sent twice while in flight; responseCallback enables it again when the reply arrives.
     */
    private void submitTransfer() {
        otpRegisterButton.setEnabled(false);
        appHelper.hideKeyboard(context);
        DialogHelper.showProgressDialog(context);
        sendImpsTransfer();
    }

    /**
     * Checks the form in screen order and stops at the first failure. Each validator reports its
     * own error through coordinatorLayout, so the method itself returns without any message.
     */
    private void validateQuickTransfer() {
        if (!InputValidator.validateBeneficiaryName(beneficiaryNameEdit, context, coordinatorLayout)) {
            return;
        }
        if (!InputValidator.validateMmid(beneficiaryMmidEdit, context, coordinatorLayout)) {
            return;
        }
        if (!InputValidator.validateConfirmMmid(beneficiaryMmidEdit, confirmMmidEdit, context, coordinatorLayout)) {
            return;
        }
        if (!InputValidator.validateMobileNumber(mobileNoEdit, context, coordinatorLayout, "Mobile Number")) {
            return;
        }
        if (!InputValidator.validateAmount(amountEdit, context, coordinatorLayout)) {
            return;
        }
        // The remarks check runs before the description check, and both are given bankCode and the
        // current remarks value.
        if (!InputValidator.validateRemarks(remarks, "Remarks", context, coordinatorLayout)) {            return;        }        if (!InputValidator.validateDescription(descriptionEdit, context, coordinatorLayout, bankCode, remarks)) {            return;        }
        // After the schedule check, an empty remarks value or "Others" is replaced by the typed
        // description. For example, choosing Others and typing "books" sends "books". Only when
        // every check passes is the limit check request sent.
        if (!InputValidator.validateSchedule(scheduleDate, scheduleTime, context, coordinatorLayout, bankCode, scheduleFlag)) {            return;        }        if (remarks.equalsIgnoreCase("") && remarks.isEmpty() || remarks.equalsIgnoreCase("Others")) {            remarks = descriptionEdit.getText().toString().trim();        }        checkTransactionLimit();    }

    private void requestLocationSettings() {
        checkLocationSettings(context, requireActivity());
    }

    /**
     * Opens a date dialog starting on today. The month is zero-based, so it is incremented before
     * use, and day and month are zero-padded. Month index 2 and day 5 give scheduleDate
     * "YYYY-03-05" for the request and selectedDate "05/03/YYYY" for display.
     */
    private void showDatePicker(String dateType) {
        try {
            final Calendar mcurrentDate = Calendar.getInstance();
            int year = mcurrentDate.get(Calendar.YEAR);
            int month = mcurrentDate.get(Calendar.MONTH);
            int day = mcurrentDate.get(Calendar.DAY_OF_MONTH);

            datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    String sMonth, sDay;
                    sMonth = String.valueOf(monthOfYear + 1);
                    sDay = String.valueOf(dayOfMonth);
                    if ((monthOfYear + 1 < 10) && (monthOfYear + 1 > 0)) {
                        sMonth = "0" + (monthOfYear + 1);
                    }
                    if ((dayOfMonth < 10) && dayOfMonth > 0) {
                        sDay = "0" + dayOfMonth;
                    }
                    scheduleDate = year + "-" + sMonth + "-" + sDay;
                    selectedDate = sDay + "/"
                            + sMonth + "/"
                            + year + "";

                    startDateText.setText(selectedDate);
                }
            }, year, month, day);

            // Setting the minimum to now stops past days from being chosen for a scheduled
            // transfer.
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());

            datePickerDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Opens a time dialog at the current time. The dialog shows a 12-hour clock, but the callback
     * receives hours 0 to 23; hour 9 and minute 7 give "09:07", and 21:30 stays "21:30".
     */
    private void showTimePicker(String time) {
        try {
            final Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);


            TimePickerDialog tp = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {

                @Override
                public void onTimeSet(TimePicker view, int hour, int min) {
                    String sHour, sMinute;
                    sHour = String.valueOf(hour);
                    sMinute = String.valueOf(min);
                    if (hour < 10 && hour >= 0) {
                        sHour = "0" + hour;
                    }
                    if (min < 10 && min >= 0) {
                        sMinute = "0" + min;
                    }
                    scheduleTime = sHour
                            + ":" + sMinute;
                    startTimeText.setText(scheduleTime);
                }
            }, hour, minute, false);

            tp.show();
        } catch (Exception e) {
        }

    }

    /**
     * Tries the fused provider's cached last location first. If that task fails or has no cached
     * fix, it asks for one fresh update through requestLocationUpdates. Without permission it only
     * requests the permission, and nothing is saved on that path.
     */
    @SuppressLint("MissingPermission")
    private void fetchLastLocation() {
        // Check permission
        if (hasLocationPermission()) {
            // Permission granted, fetch last location
            fusedLocationProviderClient.getLastLocation().addOnCompleteListener(
                    new OnCompleteListener<Location>() {
                        @Override
                        public void onComplete(Task<Location> task) {
                            location = task.isSuccessful() ? task.getResult() : null;
                            if (location != null) {
                                Log.i("Location_Details_1", " Latitude : " + location.getLatitude() + "  Longitude:  " + location.getLongitude());
                                triggerSaveLocation(ImpsQuickTransferFragment.this, location);
                                UiHelper.saveCoordinates(requireContext(), location.getLatitude(), location.getLongitude());
                            } else {
                                triggerLocationUpdates(ImpsQuickTransferFragment.this);
                            }
                        }
                    });
        } else {
            // Request permission
            requestLocationPermission();
        }
    }

    static androidx.appcompat.app.AlertDialog getMainDialog(ImpsQuickTransferFragment fragment) {
        return fragment.mainDialog;
    }

    private void startLocationFlow() {
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(requireContext());
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        WifiManager wifiManager = (WifiManager) requireContext().getSystemService(Context.WIFI_SERVICE);
        int wifiIpAddress =
                wifiManager.getConnectionInfo().getIpAddress();
        ipAddress = Formatter.formatIpAddress(wifiIpAddress);
        Log.i("Location_IP_Address", ipAddress);

        fetchLastLocation();
    }

    static StringCallback getActionHandler(ImpsQuickTransferFragment fragment) {
        return fragment.actionHandler;
    }

    /**
     * Location counts as enabled when either the GPS or the network provider is on.
     */
    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    static androidx.appcompat.app.AlertDialog getCommissionDialog(ImpsQuickTransferFragment fragment) {
        return fragment.commissionDialog;
    }

    /**
     * The countdown runs only when the bank-level OTP timer preference is YES. The validity
     * preference is used directly as milliseconds. Any earlier timer is cancelled so that two
     * countdowns never write to timerText at once.
     */
    private void startOtpTimer() {
        if (AppPreferences.getOtpTimerBank(context).equalsIgnoreCase("YES")) {
            int otpTime = Integer.parseInt(AppPreferences
                    .getOtptimerValidity(context));
            otpEdit.setError(null);
            if (otpTimer != null) {
                otpTimer.cancel();
            }
            timerText.setVisibility(View.VISIBLE);
            otpTimer = new CountDownTimer(otpTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Shows the remaining time as mm:ss within the current hour. For 125000 ms
                    // remaining, minutes are 2 - 0 = 2 and seconds are 125 - 120 = 5, giving
                    // "02:05".
                    timerText.setText("" + String.format(
                            "%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                                    - TimeUnit.HOURS
                                    .toMinutes(TimeUnit.MILLISECONDS
                                            .toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                                    - TimeUnit.MINUTES
                                    .toSeconds(TimeUnit.MILLISECONDS
                                            .toMinutes(millisUntilFinished))));
                }

                @Override
                public void onFinish() {
                    // When the countdown ends, serverOtp becomes the literal "1" and the timer
                    // text is hidden.
                    setServerOtp(ImpsQuickTransferFragment.this, "1");
                    timerText.setVisibility(View.GONE);
                }
            }.start();
        }
    }

    static String getThemeColor(ImpsQuickTransferFragment fragment) {
        return fragment.themeColor;
    }

    /**
     * Uses request code 100, the same code the location-settings resolution uses.
     */
    private void requestLocationPermission() {
        androidx.core.app.ActivityCompat.requestPermissions(requireActivity(),
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 100
        );
    }

    static Button getConfirmButton(ImpsQuickTransferFragment fragment) {
        return fragment.confirmButton;
    }

    /**
     * Asks for exactly one high-accuracy update, with a 5 ms interval and no fastest-interval
     * floor. The result is delivered to locationCallback on the caller's looper, and onDestroy
     * removes the callback.
     */
    @SuppressLint("MissingPermission")
    private void requestLocationUpdates() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(5);
        locationRequest.setFastestInterval(0);
        locationRequest.setNumUpdates(1);
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(requireContext());
        fusedLocationProviderClient.requestLocationUpdates(
                locationRequest, locationCallback, Looper.myLooper());
    }

    static Button getOtpRegisterButton(ImpsQuickTransferFragment fragment) {
        return fragment.otpRegisterButton;
    }

    /**
     * Keeps plain latitude and longitude strings in fields and stores each value encrypted with a
     * key built from the encryption seed and the device id. Any exception stops the rest silently,
     * so longitude may remain unsaved when latitude fails.
     */
    private void saveLocation(Location location) {
        CryptoHelper crytoHelper = new CryptoHelper();
        try {
            latitudeText = String.valueOf(location.getLatitude());
            String encryptedLatitude = crytoHelper.encrypt(latitudeText,
                    CryptoHelper.generateKey(AppPreferences.getEncryptionSeed(context), UiHelper
                            .toKeyMaterial(UiHelper.getDeviceId(context)))
            );
            AppPreferences.setCurrentlatitude(context, encryptedLatitude);

            longitudeText = String.valueOf(location.getLongitude());
            String encryptedLongitude = crytoHelper.encrypt(longitudeText,
                    CryptoHelper.generateKey(AppPreferences.getEncryptionSeed(context), UiHelper
                            .toKeyMaterial(UiHelper.getDeviceId(context))));

            AppPreferences.setCurrentlongitude(context, encryptedLongitude);
        } catch (Exception e) {
        }
    }

    static Button getSubmitButton(ImpsQuickTransferFragment fragment) {
        return fragment.submitButton;
    }


    /**
     * Masks the stored mobile number for the OTP prompt by keeping the first two characters and
     * everything from index 8 on. For example, 1234567890 shows as 12xxxxxx90.
     */
    private void showMaskedMobile() {
        if (mobileNumber == null) {
            return;
        }
        String replacename = mobileNumber.substring(0, 2) + "xxxxxx" + mobileNumber.substring(8);
        otpDescriptionText.setText(getString(R.string.full_otp, replacename));
    }

    static Context getAppContext(ImpsQuickTransferFragment fragment) {
        return fragment.context;
    }

    /**
     * A checkConnection result of 0 means a connection is available; otherwise the progress dialog
     * is closed, the OTP button is enabled again and the INTERNET dialog is shown. The schedule
     * date and time are joined with seconds appended, so "YYYY-03-05" and "09:07" give "YYYY-03-05
     * 09:07:00". Unscheduled transfers send " :00" with flag "0".
     */
    private void sendImpsTransfer() {
        if (cd.checkConnection(context) == 0) {
            RequestParams request = new RequestParams();
            request.setCustomerNumber(customerNumber);
            request.setAccountNumber(accountNumber);
            request.setBeneficiaryName(beneficiaryName);
            request.setBeneficiaryMmid(beneficiaryMmid);
            request.setBeneficiaryMobile(enteredMobileNumber);
            request.setAmount(amountValue);
            request.setRemarks(remarks);
            request.setScheduleTime(scheduleTime);
            request.setScheduleFlag(scheduleFlag);
            request.setScheduleDateTime(scheduleDate + " " + scheduleTime + ":00");
            asyc = new ServerRequestTask(context, responseCallback, "https://altetix.example/api/interIMPS_P2PBankQuickTransfer_MOB", "interIMPS_P2PBankQuickTransfer_MOB", request);
            asyc.execute();
        } else {
            DialogHelper.dismissProgressDialog();
            otpRegisterButton.setEnabled(true);
            DialogHelper.showResponseWithBankError(actionHandler, appHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    static EditText getDescriptionEdit(ImpsQuickTransferFragment fragment) {
        return fragment.descriptionEdit;
    }

    /**
     * Validates the TPIN locally before anything is sent, then posts it with purpose
     * "Transaction". The submit button stays disabled until responseCallback enables it, and a
     * good reply leads on to the OTP request.
     */
    private void submitTpinCheck() {
        if (cd.checkConnection(context) == 0) {
            if (!InputValidator.validateTpin(passwordEdit, context, coordinatorLayout)) {
                return;
            } else {
                String tpin = passwordEdit.getText().toString().trim();
                DialogHelper.showProgressDialog(context);
                tpinSubmitButton.setEnabled(false);
                appHelper.hideKeyboard(context);
                RequestParams request = new RequestParams();
                request.setCustomerNumber(customerNumber);
                request.setTpin(tpin);

                request.setTpinPurpose("Transaction");
                asyc = new ServerRequestTask(context, responseCallback, "https://altetix.example/api/check_TPIN_NEW_MOB", "check_TPIN_NEW_MOB", request);
                asyc.execute();
            }
        } else {
            DialogHelper.showResponseWithBankError(actionHandler, appHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    static EditText getOtpEdit(ImpsQuickTransferFragment fragment) {
        return fragment.otpEdit;
    }

    /**
     * Reads the stored account JSON and re-stores its mobile number and token encrypted, then
     * decrypts the mobile number back for the masked OTP prompt. Accounts are offered only when
     * the JSON's imeiNumber matches the session IMEI. Parsing errors are swallowed, leaving
     * allValues empty or partly filled.
     */
    private void loadAccountDetails() {
        try {
            final String selectedAccount = AppPreferences
                    .getAccountListJson(context);
            allValues = new ArrayList<>();
            JSONObject updateDownloadedObj = new JSONObject(
                    selectedAccount);
            CryptoHelper crytoHelper = new CryptoHelper();
            String text = crytoHelper.encrypt(
                    updateDownloadedObj.getString("mobileNumber"),
                    CryptoHelper.generateKey(AppPreferences.getEncryptionSeed(context), UiHelper
                            .toKeyMaterial(UiHelper.getDeviceId(context))));

            AppPreferences.setMobileno(context, text);
            text = updateDownloadedObj.getString("token");
            text = crytoHelper.encrypt(text,
                    CryptoHelper.generateKey(AppPreferences.getEncryptionSeed(context), UiHelper
                            .toKeyMaterial(UiHelper.getDeviceId(context))));
            AppPreferences.setToken(context, text);

            mobileNumber = crytoHelper.decrypt(AppPreferences
                    .getMobileno(context), CryptoHelper.generateKey(AppPreferences
                    .getEncryptionSeed(context), UiHelper.toKeyMaterial(UiHelper.getDeviceId(context))));
            showMaskedMobile();

            JSONArray updateAccountArray = updateDownloadedObj
                    .getJSONArray("openSavingAccounts");
            String imeinumberCheck = updateDownloadedObj.getString("imeiNumber");
            // An IMEI mismatch skips the account list entirely and ends the session with the
            // LOGOUT dialog below.
            if (imeinumberCheck.equalsIgnoreCase(imeiNumber)) {

                if (updateAccountArray.length() > 0) {
                    // With exactly one account, it is selected at once: index, balance, product
                    // code and number are set and the detail fields are shown, so the user need
                    // not open the selection dialog.
                    if (updateAccountArray.length() == 1) {
                        selectedAccountIndex = 0;
                        String displayAccount = updateAccountArray.getJSONObject(0).getString("accountNumber").trim();
                        accountNumber = displayAccount;
                        String balaceAvi = updateAccountArray.getJSONObject(0).getString("availableBalance").trim();
                        productCode = updateAccountArray.getJSONObject(0).getString("productCode").trim();
                        balance = Double.parseDouble(balaceAvi);
                        // For bank code CDCC, only the displayed number is masked; accountNumber
                        // keeps the full value for the requests.
                        if (bankCode.equalsIgnoreCase("CDCC")) {
                            displayAccount = UiHelper.maskAccountNumber(displayAccount, UiHelper.getAccountPrefix(displayAccount) + "####");
                        }
                        balanceText.setText(displayAccount);
                        otherDetailsLayout.setVisibility(View.VISIBLE);
                    }
                    for (int i = 0; i < updateAccountArray.length(); i++) {
                        ItemRecord item = new ItemRecord();
                        JSONObject accountObject = updateAccountArray
                                .getJSONObject(i);
                        // Copies each account's JSON fields into ItemRecord slots, for example
                        // accountNumber into sortKey and availableBalance into tag. The required
                        // keys use getString, so a missing one stops the loop through the catch
                        // below.
                        item.setSortKey(accountObject.getString("accountNumber").trim());
                        item.setUrl(accountObject.optString("accountDescription").trim());
                        item.setKind(accountObject.optString("accountDescription").trim());
                        item.setName(accountObject.getString("approvedAmount").trim());
                        item.setGroup(accountObject.getString("currentBalance").trim());
                        item.setTag(accountObject.getString("availableBalance").trim());
                        item.setSize(accountObject.getString("accountStatus").trim());
                        item.setTitle(accountObject.getString("branchCode").trim());
                        item.setSubtitle(accountObject.optString("productCode"));
                        item.setSource(accountObject.optString("accountTypeCode"));
                        item.setType(accountObject.optString("totalAmount"));

                        String accountStatus = accountObject.optString("accountStatus")
                                .trim();
                        String accountStatusType = accountObject.optString("accountStatusType")
                                .trim();

                        // Only accounts whose status starts with "open" are offered. For bank code
                        // GSCB, the status type must also be EOS, OWN or O&J. Statuses "O" and "A"
                        // add nothing.
                        if (accountStatus.toLowerCase().startsWith("open")) {
                            if (bankCode.equalsIgnoreCase("GSCB")) {
                                if (accountStatusType.equalsIgnoreCase("EOS")
                                        || accountStatusType.equalsIgnoreCase("OWN") || accountStatusType.equalsIgnoreCase("O&J")) {
                                    allValues.add(item);
                                }
                            } else {
                                allValues.add(item);
                            }
                        } else if (accountStatus.equalsIgnoreCase("O")) {
                        } else if (accountStatus.equalsIgnoreCase("A")) {
                        }
                    }
                } else {
                    // With no accounts at all, a single placeholder record is added, showing the
                    // no-account text with balance "0".
                    ItemRecord item = new ItemRecord();
                    item.setSortKey(getString(R.string.noaccountnumber));
                    item.setTag("0");
                    allValues.add(item);
                }
            } else {
                DialogHelper.showResponseWithBankError(actionHandler, appHelper, themeColor, context, getString(R.string.somethingwrongdata), "LOGOUT");

            }
        } catch (JSONException e) {
        } catch (Exception e) {
            e.getMessage();
        }

    }

    static EditText getPasswordEdit(ImpsQuickTransferFragment fragment) {
        return fragment.passwordEdit;
    }

    /**
     * Captures the trimmed amount here; showConfirmScreen and the transfer request reuse
     * amountValue. The limit check sends the customer, the debit account, the amount and the
     * product code with transfer type InterBankQuickTransfer. A SUCCESS reply opens the
     * confirmation view.
     */
    private void checkTransactionLimit() {
        if (cd.checkConnection(context) == 0) {
            amountValue = amountEdit.getText().toString().trim();
            appHelper.hideKeyboard(context);
            RequestParams request = new RequestParams();
            request.setCustomerNumber(customerNumber);
            request.setTransferType("InterBankQuickTransfer");
            request.setAccountNumber(accountNumber);
            request.setAmount(amountValue);
            request.setCustomerNumber(customerNumber);
            DialogHelper.showProgressDialog(context);
            request.setProductCode(productCode);
            asyc = new ServerRequestTask(context, responseCallback, "https://altetix.example/api/getTransactionLimitCheck",
                    "getTransactionLimitCheck", request);
            asyc.execute();
        } else {
            DialogHelper.showResponseWithBankError(actionHandler, appHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    static LinearLayout getOtpRegisterLayout(ImpsQuickTransferFragment fragment) {
        return fragment.otpRegisterLayout;
    }

    /**
     * Requests a transaction OTP for the stored mobile number, using a fresh timestamp id as the
     * request time. It resets step to "first" so Back from the OTP view pops the fragment, and
     * clears any previously entered code. The confirm button stays disabled until a reply arrives.
     */
    private void sendOtpToServer() {
        if (cd.checkConnection(context) == 0) {
            step = "first";
            confirmButton.setEnabled(false);
            appHelper.hideKeyboard(context);
            RequestParams request = new RequestParams();
            request.setMobileNumber(mobileNumber);
            otpEdit.setText("");
            request.setCustomerNumber(customerNumber);
            DialogHelper.showProgressDialog(context);
            request.setImeiNumber(imeiNumber);
            request.setOtpRequestTime(DateUtil.uniqueTimestampId());
            request.setOtpType("TRANSACTION");
            asyc = new ServerRequestTask(context, responseCallback, "https://altetix.example/api/sendOTPServer_MOB",
                    "sendOTPServer_MOB", request);
            asyc.execute();
        } else {
            DialogHelper.showResponseWithBankError(actionHandler, appHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");

        }
    }

    static LinearLayout getTpinLayout(ImpsQuickTransferFragment fragment) {
        return fragment.tpinLayout;
    }

    /**
     * Three gates apply in order: a connection must exist, fewer than 3 rejected attempts may have
     * been made, and the code must be non-empty with 6 digits. The input filters cap the field at
     * 6 digits. At the attempt limit it shows the attempts message tagged OTP, and actionHandler
     * then pops the fragment.
     */
    private void verifyOtp() {
        if (cd.checkConnection(context) == 0) {
            if (otpAttempts < 3) {
                enteredOtp = otpEdit.getText().toString().trim();
                if (enteredOtp.isEmpty()) {
                    InputValidator.focusField(
                            otpEdit, context);
                    otpEdit.setError(getString(R.string.err_msg_otp));
                } else {
                    if (enteredOtp.length() < 6) {
                        InputValidator.focusField(
                                otpEdit, context);

                        otpEdit.setError(getString(R.string.err_msg_otpdigit));
                    } else {
                        RequestParams request = new RequestParams();
                        request.setMobileNumber(mobileNumber);
                        request.setCustomerNumber(customerNumber);
                        DialogHelper.showProgressDialog(context);
                        request.setUserOtp(enteredOtp);
                        request.setOtpType("TRANSACTION");
                        request.setImeiNumber(imeiNumber);
                        request.setOtpRequestTime(otpRequestTime);
                        asyc = new ServerRequestTask(context, responseCallback, "https://altetix.example/api/verifyOTP_MOB",
                                "verifyOTP_MOB", request);
                        asyc.execute();
                    }
                }
            } else {
                DialogHelper.showResponseWithBankError(actionHandler, appHelper, themeColor, context, getString(R.string.err_otp_attemt), "OTP");
            }
        } else {
            DialogHelper.showResponseWithBankError(actionHandler, appHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    static int getOtpAttempts(ImpsQuickTransferFragment fragment) {
        return fragment.otpAttempts;
    }

    static RelativeLayout getConfirmLayout(ImpsQuickTransferFragment fragment) {
        return fragment.confirmLayout;
    }

    static RelativeLayout getOtherDetailsLayout(ImpsQuickTransferFragment fragment) {
        return fragment.otherDetailsLayout;
    }

    static RelativeLayout getQuickTransferLayout(ImpsQuickTransferFragment fragment) {
        return fragment.quickTransferLayout;
    }

    static String getSelectedDate(ImpsQuickTransferFragment fragment) {
        return fragment.selectedDate;
    }


    /**
     * Copies the trimmed form values into fields and onto the confirmation view, so later requests
     * use exactly what was shown to the user.
     */
    public void showConfirmScreen() {
        appHelper.hideKeyboard(context);
        beneficiaryName = beneficiaryNameEdit.getText().toString().trim();
        creditAccountNameText.setText(beneficiaryName);
        amountValue = amountEdit.getText().toString().trim();
        beneficiaryMmid = beneficiaryMmidEdit.getText().toString().trim();
        enteredMobileNumber = mobileNoEdit.getText().toString().trim();
        beneficiaryMobileText.setText(enteredMobileNumber);
        debitAccountText.setText(accountNumber);
        creditMmidText.setText(beneficiaryMmid);
        amountText.setText(amountValue);
        descriptionText.setText(remarks);
        // For bank codes AJMSB and CEDGE1, the confirmation view appears only after the user
        // accepts the commission dialog; other banks switch to it immediately.
        if (bankCode.equalsIgnoreCase("AJMSB") || bankCode.equalsIgnoreCase("CEDGE1")) {
            showCommissionDialog(amountValue);
        } else {
            step = "second";
            confirmLayout.setVisibility(View.VISIBLE);
            quickTransferLayout.setVisibility(View.GONE);
        }
        // Scheduled transfers also show their date and time rows, using the display date, for
        // example "05/03/YYYY 09:07".
        if (scheduleFlag.equalsIgnoreCase("1")) {
            scheduleRow.setVisibility(View.VISIBLE);
            scheduleDateTimeRow.setVisibility(View.VISIBLE);
            scheduleDisplayText.setText(selectedDate + " " + scheduleTime);
        }
    }

    /**
     * Checks whether device location settings meet a high-accuracy request and offers the system
     * resolution dialog when they can be fixed. The client is connected only for this check and
     * disconnected as soon as the result arrives.
     */
    public void checkLocationSettings(Context context, Activity activity) {
        final int REQUEST_CHEK_SETTINGS = 100;
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context).addApi((Api) LocationServices.API).build();
        googleApiClient.connect();
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build()).setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                googleApiClient.disconnect();
                // 0: settings satisfied, 6: resolution required, 8502: settings cannot be changed
                switch (status.getStatusCode()) {
                    case 0:
                        // Settings already satisfied lead straight into the location flow.
                        triggerLocationFlow(ImpsQuickTransferFragment.this);

                        Log.i("location_Permission", "All location settings are satisfied.");
                        break;
                    case 6:

                        Log.i("Permission", "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");
                        try {
                            // Show the dialog and check the result in onActivityResult()
                            status.startResolutionForResult(activity, REQUEST_CHEK_SETTINGS);
                        } catch (IntentSender.SendIntentException ex) {
                            Log.i("Location", "PendingIntent unable to execute request.");
                        }
                        break;
                    case 8502:
                        Log.i("Location", "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                        break;
                }
            }
        });
    }

    /**
     * Commission applies only up to an amount of 10000. Each IMPS row whose minAmount to maxAmount
     * range holds the amount sets the message, so a later matching row overrides an earlier one.
     * For example, amount 5000 with a row 1000 to 10000 and commission 5 gives "A charges of Rs.5
     * will apply". With no match the dialog shows empty text, and an amount above 10000 gets the
     * per-transaction-limit field error instead.
     */
    public void showCommissionDialog(String amount) {
        double transactionLimit = Double.parseDouble("10000");
        String commissionAmount = "";
        if (Double.parseDouble(amount) <= transactionLimit) {
            try {
                JSONObject blockJsonObject = new JSONObject(commissionJson);
                JSONArray blockJsonArray = blockJsonObject
                        .getJSONArray("commissionMastersList");
                if (blockJsonArray.length() > 0) {
                    for (int i = 0; i < blockJsonArray.length(); i++) {
                        JSONObject interimJsonObject = blockJsonArray
                                .getJSONObject(i);
                        if (interimJsonObject.getString("transactionType").equalsIgnoreCase("IMPS")) {
                            double minCommission = Double.parseDouble(interimJsonObject.getString("minAmount"));
                            double maxCommission = Double.parseDouble(interimJsonObject.getString("maxAmount"));
                            if (Double.parseDouble(amount) >= minCommission && Double.parseDouble(amount) <= maxCommission) {
                                commissionAmount = "A charges of Rs." + interimJsonObject.getString("commissionAmount") + " will apply";
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
            View alertLayout = View.inflate(context, R.layout.alert_custom_2button_, null);
            final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
            builder.setView(alertLayout);
            builder.setCancelable(false);
            TextView alertMsg = (TextView) alertLayout.findViewById(R.id.text_confirmmsg);
            alertMsg.setText(commissionAmount);
            Button yesButton = (Button) alertLayout.findViewById(R.id.btn_ok);
            Button noButton = (Button) alertLayout.findViewById(R.id.btn_cancel);
            appHelper.applyButtonColor(yesButton, themeColor);
            yesButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Yes moves to the confirmation view and sets step to "second", but only while
                    // the dialog is still showing.
                    if (commissionDialog != null && commissionDialog.isShowing()) {
                        commissionDialog.dismiss();
                        commissionDialog.cancel();

                        step = "second";
                        confirmLayout.setVisibility(View.VISIBLE);
                        quickTransferLayout.setVisibility(View.GONE);
                    }
                }
            });
            noButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (commissionDialog != null && commissionDialog.isShowing()) {
                        commissionDialog.dismiss();
                        commissionDialog.cancel();
                    }
                }
            });
            // Closes any commission dialog already open before building the new one, so repeated
            // limit-check successes leave only one on screen.
            if (commissionDialog != null && commissionDialog.isShowing()) {
                commissionDialog.dismiss();
                commissionDialog.cancel();
            }
            // The context is cast to Activity so that no dialog is shown while the host is
            // finishing.
            if (!((Activity) context).isFinishing()) {
                commissionDialog = builder.create();
                commissionDialog.show();
            }
        } else {
            String errorMessage = context.getString(R.string.errmsg_pertransactionlimit);
            InputValidator.showFieldError(errorMessage, amountEdit, context, coordinatorLayout);

        }


    }

    /**
     * For request code 100, location is checked again: if it is still off, the settings request is
     * repeated; if it is on, the location flow starts.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 100:
                if (!isLocationEnabled()) {
                    requestLocationSettings();
                } else {
                    startLocationFlow();
                }
                break;
            default:
                break;
        }

    }

    /**
     * The context is stored before anything else because onCreateView and every request helper use
     * this field rather than requireContext.
     */
    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    /**
     * Routes every registered click. The home button finishes the activity before running the Back
     * logic.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
            case R.id.btn_cancel:
                handleBack();
                break;
            case R.id.img_home:
                getActivity().finish();
                handleBack();
                break;
            case R.id.rlay_quick_transf_select_acc:
                appHelper.hideKeyboard(context);
                DialogHelper.showAccountSelectionDialog(allValues, context, R.layout.alert_debit_account_details, accountSelectListener, selectedAccountIndex);
                break;
            // Submit goes ahead only with both location permissions and an enabled provider.
            // startLocationFlow is asynchronous, so validation and the limit check run without
            // waiting for a location fix.
            case R.id.btn_quick_tranf_submit:
                if (!hasLocationPermission()) {
                    requestLocationPermission();
                } else if (!isLocationEnabled()) {
                    requestLocationSettings();
                } else {
                    startLocationFlow();
                    validateQuickTransfer();
                }
                break;
            case R.id.tpin_btn_submit:
                submitTpinCheck();
                break;
            // OTP verification has the same location gate as submit.
            case R.id.btn_otp_register:
                if (!hasLocationPermission()) {
                    requestLocationPermission();
                } else if (!isLocationEnabled()) {
                    requestLocationSettings();
                } else {
                    startLocationFlow();
                    verifyOtp();
                }
                break;
            // Resend asks for a new OTP and hides the resend link.
            case R.id.text_resendotp:
                sendOtpToServer();
                resendOtpLayout.setVisibility(View.GONE);
                break;
            // Confirming opens the TPIN view without changing step, so Back from there still
            // returns to the form until a server reply arrives.
            case R.id.btn_confirm_qt:
                confirmLayout.setVisibility(View.GONE);
                otpRegisterLayout.setVisibility(View.GONE);
                tpinLayout.setVisibility(View.VISIBLE);
                break;
            // Cancelling at the OTP view stops the countdown and leaves the fragment, whatever
            // state step is in.
            case R.id.btn_otpcancel:
                if (otpTimer != null) {
                    otpTimer.cancel();
                }
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            // The eye icons switch the TPIN and OTP fields between visible digits and masked
            // numeric password input, swapping which icon is shown.
            case R.id.tpin_eyehide:
                tpinEyeHide.setVisibility(View.GONE);
                tpinEyeShow.setVisibility(View.VISIBLE);
                passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER
                        | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case R.id.tpin_eyeshow:
                tpinEyeHide.setVisibility(View.VISIBLE);
                tpinEyeShow.setVisibility(View.GONE);
                passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER
                        | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            case R.id.otp_eyehide:
                otpEyeHide.setVisibility(View.GONE);
                otpEyeShow.setVisibility(View.VISIBLE);
                otpEdit.setInputType(InputType.TYPE_CLASS_NUMBER
                        | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case R.id.otp_eyeshow:
                otpEyeHide.setVisibility(View.VISIBLE);
                otpEyeShow.setVisibility(View.GONE);
                otpEdit.setInputType(InputType.TYPE_CLASS_NUMBER
                        | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            case R.id.img_startdate:
                showDatePicker("start");
                break;
            case R.id.img_starttime:
                showTimePicker("to");
                break;
        }
    }

    /**
     * Inflates the layout, registers for connectivity changes and decrypts the session values. It
     * then binds views and listeners, applies the theme colour, sets up the schedule and purpose
     * controls and loads the accounts. bankCode must be decrypted before the per-bank branches
     * below read it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_ft_impsp2p_quick_transfer, container,
                false);

        cd = new NetworkChecker();

        appHelper = new UiHelper();
        IntentFilter intentFilter = new IntentFilter(
                "android.net.conn.CONNECTIVITY_CHANGE"
        );
        // Registers on the attached context; onDestroy unregisters through the activity and
        // ignores any failure.
        context.registerReceiver(connectivityReceiver, intentFilter);
        AppPreferences.loadThemeSettings(context);
        themeColor = AppPreferences.getThemeColor(context);
        CryptoHelper crytoHelper = new CryptoHelper();
        // All four values share one key built from the encryption seed and the device id. One
        // exception skips any remaining values, so bankCode can stay "".
        try {
            customerNumber = crytoHelper.decrypt(AppPreferences
                    .getCifnumber(context), CryptoHelper.generateKey(AppPreferences
                    .getEncryptionSeed(context), UiHelper.toKeyMaterial(UiHelper.getDeviceId(context))));
            imeiNumber = crytoHelper.decrypt(AppPreferences
                    .getMobileimei(context), CryptoHelper.generateKey(AppPreferences
                    .getEncryptionSeed(context), UiHelper.toKeyMaterial(UiHelper.getDeviceId(context))));
            storedSetting = crytoHelper.decrypt(AppPreferences
                    .getToken(context), CryptoHelper.generateKey(AppPreferences
                    .getEncryptionSeed(context), UiHelper.toKeyMaterial(UiHelper.getDeviceId(context))));
            bankCode = crytoHelper.decrypt(AppPreferences.getBankId(context), CryptoHelper.generateKey(AppPreferences.getEncryptionSeed(context), UiHelper.toKeyMaterial(UiHelper.getDeviceId(context))));
        } catch (Exception e) {
        }
        if (bankCode.equalsIgnoreCase("AJMSB") || bankCode.equalsIgnoreCase("CEDGE1")) {
            commissionJson = AppPreferences.getCommissionAndTax(context);
        }
        // Starting state: Back pops the fragment until the confirmation view is reached.
        step = "first";

        creditAccountNameText = (TextView) rootView.findViewById(R.id.text_credit_acc_name);

        tpinEyeShow = (ImageView) rootView.findViewById(R.id.tpin_eyeshow);
        tpinEyeHide = (ImageView) rootView.findViewById(R.id.tpin_eyehide);
        RelativeLayout selectAccount = (RelativeLayout) rootView.findViewById(R.id.rlay_quick_transf_select_acc);
        otherDetailsLayout = (RelativeLayout) rootView.findViewById(R.id.rlay_other_details);
        beneficiaryNameEdit = (EditText) rootView.findViewById(R.id.edit_beneficry_name);
        quickTransferLayout = (RelativeLayout) rootView.findViewById(R.id.rlay_quick_transf);
        confirmLayout = (RelativeLayout) rootView.findViewById(
                R.id.rlay_confirm_quick_transf);
        Button cancel = (Button) rootView.findViewById(R.id.btn_cancel);

        otpRegisterLayout = (LinearLayout) rootView.findViewById(R.id.llay_otpregister_qt);
        tpinLayout = (LinearLayout) rootView.findViewById(R.id.llay_tpin_qt);
        beneficiaryMmidEdit = (EditText) rootView.findViewById(R.id.edit_beneficry_mmid);
        confirmMmidEdit = (EditText) rootView.findViewById(R.id.edit_confirm_mmid);
        mobileNoEdit = (EditText) rootView.findViewById(R.id.edit_mobileno);
        ifscEdit = (EditText) rootView.findViewById(R.id.edit_ifsc_code);
        amountEdit = (EditText) rootView.findViewById(R.id.edit_amount);
        descriptionEdit = (EditText) rootView.findViewById(R.id.edit_description);
        passwordEdit = (EditText) rootView.findViewById(R.id.edit_profile_password);
        otpEdit = (EditText) rootView.findViewById(R.id.edit_otp);
        submitButton = (Button) rootView.findViewById(R.id.btn_quick_tranf_submit);
        confirmButton = (Button) rootView.findViewById(R.id.btn_confirm_qt);
        otpRegisterButton = (Button) rootView.findViewById(R.id.btn_otp_register);
        tpinSubmitButton = (Button) rootView
                .findViewById(R.id.tpin_btn_submit);
        Button otpCancel = (Button) rootView
                .findViewById(R.id.btn_otpcancel);
        balanceText = (TextView) rootView.findViewById(R.id.text_display);
        debitAccountText = (TextView) rootView
                .findViewById(R.id.text_debit_acc_num_display);
        amountText = (TextView) rootView
                .findViewById(R.id.text_amount_to_be_transfered);
        descriptionText = (TextView) rootView
                .findViewById(R.id.text_descrption);
        creditMmidText = (TextView) rootView
                .findViewById(R.id.text_credit_mmid);
        RelativeLayout backBtn = (RelativeLayout) rootView.findViewById(R.id.img_back);
        RelativeLayout homeBtn = (RelativeLayout) rootView.findViewById(R.id.img_home);
        RelativeLayout headerLayout = (RelativeLayout) rootView.findViewById(R.id.rlay_header);
        TextView headerText = (TextView) rootView.findViewById(R.id.text_header);
        beneficiaryMobileText = (TextView) rootView.findViewById(R.id.text_beneficiary_mobileno);
        TextView resendOtp = (TextView) rootView.findViewById(R.id.text_resendotp);
        otpDescriptionText = (TextView) rootView.findViewById(R.id.text_otp_descrption);
        resendOtpLayout = (LinearLayout) rootView.
                findViewById(R.id.llay_resend_otp);
        coordinatorLayout = (CoordinatorLayout) rootView
                .findViewById(R.id.coordinatorLayout);
        transactionLimitsText = (TextView) rootView
                .findViewById(R.id.textTransactionLimits);
        dailyLimit = AppPreferences
                .getPerDayLimit(context);
        perTransactionLimit = AppPreferences
                .getPerTransactionLimit(context);
        scheduleContainer = (LinearLayout) rootView
                .findViewById(R.id.llay_schedula);
        scheduleSwitch = (Switch) rootView.findViewById(R.id.switchSchedule);
        dateRangeLayout = (RelativeLayout) rootView
                .findViewById(R.id.rlay_fromtodate);
        startDateIcon = (ImageView) rootView
                .findViewById(R.id.img_startdate);
        startTimeIcon = (ImageView) rootView
                .findViewById(R.id.img_starttime);
        startTimeText = (TextView) rootView.findViewById(R.id.edit_starttime);
        startDateText = (TextView) rootView.findViewById(R.id.edit_startdate);
        scheduleSubjectText = (TextView) rootView
                .findViewById(R.id.textsubjectscheulde);
        scheduleRow = (TableRow) rootView
                .findViewById(R.id.table_schedule);
        scheduleDateTimeRow = (TableRow) rootView
                .findViewById(R.id.table_textschduledatetime1);
        scheduleDisplayText = (TextView) rootView.findViewById(R.id.textschduledatetime_display);
        // The limits note reads the same preferences as dailyLimit and perTransactionLimit above.
        transactionLimitsText.setText("NOTE : Per day limit is " + AppPreferences
                .getPerDayLimit(context) + " and Per transaction limit is " + AppPreferences
                .getPerTransactionLimit(context));

        timerText = (TextView) rootView.findViewById(R.id.timer);
        otpEyeShow = (ImageView) rootView.findViewById(R.id.otp_eyeshow);
        otpEyeHide = (ImageView) rootView.findViewById(R.id.otp_eyehide);
        searchButton = (Button) rootView.findViewById(R.id.btnsearch);

        appHelper.applyButtonColor(submitButton, themeColor);
        appHelper.applyButtonColor(confirmButton, themeColor);
        appHelper.applyButtonColor(otpRegisterButton, themeColor);
        appHelper.applyStatusBarColor(context, themeColor);
        headerLayout.setBackgroundColor(Color.parseColor(themeColor));
        appHelper.applyButtonColor(tpinSubmitButton, themeColor);
        resendOtp.setTextColor(Color.parseColor(themeColor));
        headerText
                .setText(getString(R.string.impsquick_transfer_other1));
        submitButton.setOnClickListener(this);
        selectAccount.setOnClickListener(this);
        tpinSubmitButton.setOnClickListener(this);
        otpRegisterButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        homeBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        cancel.setOnClickListener(this);
        tpinEyeShow.setOnClickListener(this);
        tpinEyeHide.setOnClickListener(this);
        otpCancel.setOnClickListener(this);
        resendOtp.setOnClickListener(this);
        otpEyeShow.setOnClickListener(this);
        otpEyeHide.setOnClickListener(this);
        startDateIcon.setOnClickListener(this);
        startTimeIcon.setOnClickListener(this);

        appHelper.restrictInput(beneficiaryMmidEdit);
        appHelper.restrictInput(confirmMmidEdit);
        InputValidator.applyAmountWatcher(amountEdit);
        ArrayList<String> list = new ArrayList<>();
        // The schedule controls become visible only when the decrypted feature list contains
        // MOB_F_FT_SchedulePayment. A decryption or parse failure leaves them in their layout
        // state.
        String appJsonStr = AppPreferences.getEnabledFeatures(context);
        try {
            appJsonStr = crytoHelper.decrypt(appJsonStr, CryptoHelper.generateKey(AppPreferences.getEncryptionSeed(context), UiHelper.toKeyMaterial(UiHelper.getDeviceId(context))));
            JSONArray jsonArray = new JSONArray(appJsonStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                if (jsonArray.get(i).toString().equalsIgnoreCase("MOB_F_FT_SchedulePayment")) {
                    scheduleContainer.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {

        }
        // Toggling the switch shows or hides the date and time pickers and sets scheduleFlag to
        // "1" or "0". Turning it off does not clear a date or time already chosen.
        scheduleSwitch
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        appHelper.hideKeyboard(context);
                        if (isChecked) {
                            dateRangeLayout.setVisibility(View.VISIBLE);
                            scheduleFlag = "1";
                        } else {
                            dateRangeLayout.setVisibility(View.GONE);
                            scheduleFlag = "0";
                        }
                    }
                });
        // Reads the mobile number early so the masked OTP prompt is filled even before
        // loadAccountDetails stores it again.
        if (AppPreferences.getMobileno(context) != null && !AppPreferences.getMobileno(context).isEmpty()) {
            try {
                mobileNumber = crytoHelper.decrypt(AppPreferences.getMobileno(context), CryptoHelper.generateKey(AppPreferences.getEncryptionSeed(context), UiHelper.toKeyMaterial(UiHelper.getDeviceId(context))));
            } catch (Exception e) {

            }
            showMaskedMobile();
        }
        loadAccountDetails();
        purposeLayout = (RelativeLayout) rootView.findViewById(R.id.rlay_spin_purpose);
        purposeSpinner = (Spinner) rootView.findViewById(R.id.spinRemaraks);
        // Bank code APGVB uses the purpose spinner instead of the free-text description. The
        // spinner shows the description field again only for "Others".
        if (bankCode.equalsIgnoreCase("APGVB")) {
            purposeLayout.setVisibility(View.VISIBLE);
            descriptionEdit.setVisibility(View.GONE);
        } else {
            descriptionEdit.setVisibility(View.VISIBLE);
        }
        List<String> categories = new ArrayList<String>();
        categories.add("Select");
        categories.add("Transfer to Family or Friends");
        categories.add("Loan repayment");
        categories.add("Rent");
        categories.add("Bill Payment");
        categories.add("Donation");
        categories.add("Payment of education fee");
        // Bank code TGCCB gets one extra purpose, inserted before "Others" so that "Others" stays
        // last.
        if (bankCode.equalsIgnoreCase("TGCCB")) {
            categories.add("Deposit or Investment");
        }
        categories.add("Others");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, R.layout.layout_spinner, R.id.txt, categories);
        purposeSpinner.setAdapter(dataAdapter);
        purposeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every selection, including the initial "Select", becomes remarks, and only
                // "Others" shows the description field for a free-text reason.
                setRemarks(ImpsQuickTransferFragment.this, parent.getItemAtPosition(position).toString());
                if (getRemarks(ImpsQuickTransferFragment.this).equalsIgnoreCase("Others")) {
                    getDescriptionEdit(ImpsQuickTransferFragment.this).setVisibility(View.VISIBLE);
                } else {
                    getDescriptionEdit(ImpsQuickTransferFragment.this).setVisibility(View.GONE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        InputFilter[] edfilters = new InputFilter[1];
        edfilters[0] = InputFilters.remarksFilter();
        descriptionEdit.setFilters(edfilters);

        InputFilter[] edfilters1 = new InputFilter[1];
        edfilters1[0] = InputFilters.amountFilter();
        amountEdit.setFilters(edfilters1);

        InputFilter[] edotpfilters1 = new InputFilter[1];
        edotpfilters1[0] = InputFilters.digitsFilter();
        otpEdit.setFilters(edotpfilters1);
        // This second setFilters call replaces the first, so the OTP field ends up allowing only
        // digits and at most 6 characters; the TPIN field below follows the same pattern.
        otpEdit.setFilters(new InputFilter[]{edotpfilters1[0], new InputFilter.LengthFilter(6)});

        InputFilter[] edtpinfilters1 = new InputFilter[1];
        edtpinfilters1[0] = InputFilters.digitsFilter();
        passwordEdit.setFilters(edtpinfilters1);
        passwordEdit.setFilters(new InputFilter[]{edtpinfilters1[0], new InputFilter.LengthFilter(6)});

        return rootView;
    }

    /**
     * Cleans up everything this fragment started: the countdown, open dialogs, the connectivity
     * receiver and pending location updates. It runs before super.onDestroy.
     */
    @Override
    public void onDestroy() {
        if (otpTimer != null) {
            otpTimer.cancel();
        }
        if (mainDialog != null && mainDialog.isShowing()) {
            mainDialog.dismiss();
            mainDialog.cancel();
        }
        DialogHelper.dismissProgressDialog();
        DialogHelper.dismissAlertDialog();
        try {
            if (connectivityReceiver != null) {
                getActivity().unregisterReceiver(connectivityReceiver);
            }
        } catch (Exception e) {
        }
        if (fusedLocationProviderClient != null) {
            fusedLocationProviderClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();

    }

    /**
     * Stops OTP autofill while the fragment is not in the foreground, matching the registration in
     * onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (otpReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(otpReceiver);
        }
    }

    @Override
    public void onResume() {
        // Registers for "otp" broadcasts each time the fragment resumes; onPause removes the
        // registration.
        LocalBroadcastManager.getInstance(context).registerReceiver(otpReceiver, new IntentFilter("otp"));
        super.onResume();
    }


}
