/*
 * Runs a transfer from one of the user's own accounts to a beneficiary at another bank, branching
 * on the transaction type passed in the arguments: NEFT, RTGS, IMPS_P2A, or any other value
 * handled as UPI. onCreateView binds the views, decrypts stored session values with a
 * device-derived key, shows the per-type limits and loads the debit accounts; picking an account
 * fetches the beneficiary list. Submit validates the form and requests a server limit check before
 * the confirmation panel appears. Confirm opens the TPIN panel, an accepted TPIN triggers an OTP
 * request, and a verified OTP calls sendTransfer. Every server reply comes back through
 * responseCallback, which dispatches on the task identifier, and commandListener turns the tag of
 * each result dialog into navigation.
 */
package unnamed;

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

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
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

/**
 * Implements View.OnClickListener itself, so the single onClick switch on view id handles every
 * view wired in onCreateView. The package-level static getX, setX and triggerX helpers take the
 * fragment as an argument and read, write or call its private members; the anonymous listeners
 * inside the class reach the fragment's state through them.
 */
public class OtherBankTransferFragment2 extends Fragment
        implements View.OnClickListener {
    private Context context;
    private UiHelper uiHelper;
    private NetworkChecker networkChecker;
    /**
     * Holds the most recent ServerRequestTask; each network method replaces it just before calling
     * execute, and every task is built with responseCallback as its listener.
     */
    private ServerRequestTask currentTask;
    /**
     * The commission confirmation dialog built by showCommissionDialog; it is kept in a field so a
     * dialog still showing can be closed before a new one is created, and so its own buttons can
     * close it.
     */
    private AlertDialog alertDialog;
    RelativeLayout purposeLayout;
    Spinner purposeSpinner;
    /**
     * Text of the selected spinner item, sent as the transfer purpose; when it is Others, or
     * empty, validateTransferForm replaces it with the typed remarks.
     */
    private String purpose = "";
    private String transactionType;
    /**
     * Counts verifyOTP_MOB replies whose OtpSuccess is false; verifyOtp stops calling the server
     * once this reaches 3.
     */
    private int otpAttempts = 0;
    LinearLayout scheduleLayout;
    RelativeLayout dateTimeLayout;
    private Switch scheduleSwitch;
    private EditText otpEdit, tpinEdit, remarksEdit, amountEdit;
    private ArrayList<ItemRecord> accountsList, beneficiaryList;
    /**
     * -1 means nothing has been chosen yet; each index is passed to its picker as the preselected
     * row and is set from the position the picker returns, or to 0 by loadAccounts when exactly
     * one account exists.
     */
    private int beneficiaryIndex = -1, accountIndex = -1;
    private RelativeLayout confirmSelfLayout, selfAccountsLayout, addBeneficiaryLayout, beneAccountLayout, debitAccountLayout, noBeneficiaryLayout;
    private LinearLayout otpRegisterLayout, tpinLayout, resendOtpLayout;
    TextView timingNoteText, timerText, scheduleSubjectText, startTimeText, startDateText, scheduleDateTimeText;
    private TextView debitAccountText, creditAccountText, amountText, descriptionText, notesText,
            accountDisplayText, ifscDisplayText, serviceTaxDisplayText, commissionDisplayText, ifscText, benefitLimitText,
            beneficiaryAccountText, beneficiaryNameText, transferLimitText, beneficiaryNameDisplayText, otpDescriptionText,
            accountTypeText, verificationText, serviceTaxText, commissionText, nonBusinessLimitsText,
            transactionLimitsText;
    private CoordinatorLayout coordinatorLayout;
    private ImageView tpinEyeShow, tpinEyeHide;
    ImageView otpHideIcon, otpShowIcon, startDateIcon, startTimeIcon;
    private Button addSubmitButton, reVerifyButton, confirmButton, otpRegisterButton, tpinSubmitButton;
    /**
     * step is "first" while the entry form is current and "second" once the confirmation panel is
     * shown; handleBack reads it, and responseCallback resets it to "first" on every reply before
     * dispatching.
     */
    private String ifscCode, fromWhichPage, accountsJson, beneficiaryName, beneficiaryAccount, transferLimit, step,
            amount, customerNumber, accountNumber, mobileNumber, otp, bankCode, themeColor, accountDescription, otpInput, imeiNumber, authToken, maxTransactionLimit, requestOtpTime, commissionMasters, selectedDate;
    private double availableBalance;
    /**
     * Set by checkIfSelfAccount while preparing the confirmation screen and sent with RTGS and
     * NEFT transfer requests; the IMPS request does not carry it.
     */
    private boolean isSelfAccount;
    TableRow scheduleRow, scheduleDateTimeRow;
    DatePickerDialog datePickerDialog;
    /**
     * The running OTP countdown, or null before the first one; it is cancelled on back, on OTP
     * cancel, on destroy and before a new countdown starts.
     */
    CountDownTimer otpTimer = null;
    /**
     * Maps the tag string that this class hands to DialogHelper with each result dialog onto
     * navigation: INTERNET or FAIL keeps the screen and empties the TPIN box, LOGOUT goes to the
     * SSS activity in a cleared task, MPINEXPIRE opens NAP, the two SUCCESS_FT_OTHER tags go home,
     * and every other tag closes this screen.
     */
    private final StringCallback commandListener = new StringCallback() {
        @Override
        public void accept(String command) {
            // Network loss or a failed check leaves the user on the same panel and only empties
            // the TPIN box, so the TPIN has to be typed again before the next submit.
            if (command.equalsIgnoreCase("INTERNET") || command.equalsIgnoreCase("FAIL")) {
                tpinEdit.setText("");
            } else if (command.equalsIgnoreCase("LOGOUT")) {
                // Pops this fragment first, then openSuccessActivity starts SSS with a cleared
                // task and finishes the host activity.
                getActivity().getSupportFragmentManager().popBackStack();
                openSuccessActivity();
            } else if (command.equalsIgnoreCase(
                    "MPINEXPIRE")) {
                // Opens NAP with FromWhichPage set to profilepage; this screen stays underneath
                // because nothing here pops or finishes it.
                Intent myIntent = new Intent(
                        getHostContext(OtherBankTransferFragment2.this), NAP.class);
                myIntent.putExtra("FromWhichPage", "profilepage");
                startActivity(myIntent);
            } else if (command.equalsIgnoreCase("SUCCESS_FT_OTHER")||command.equalsIgnoreCase("SUCCESS_FT_OTHER_IMPS")) {
                // innerpage means this fragment sits on the host's back stack, so popping returns
                // to the previous fragment; otherwise the whole host activity is finished.
                // HomeMainActivity is started in both cases.
                if (getFromWhichPage(OtherBankTransferFragment2.this).equalsIgnoreCase("innerpage")) {
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    getActivity().finish();
                }
                Intent myIntent = new Intent(
                        getHostContext(OtherBankTransferFragment2.this), HomeMainActivity.class);
                startActivity(myIntent);

            } else {
                // Every remaining tag, such as ALERT, ERROR, OTP, SUCCESS or Scheduled Payment,
                // closes the screen the same way as a finished transfer but does not start the
                // home activity.
                if (OtherBankTransferFragment2.this.getFromWhichPage(OtherBankTransferFragment2.this)
                        .equalsIgnoreCase("innerpage")) {
                    OtherBankTransferFragment2.this.getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    OtherBankTransferFragment2.this.getActivity().finish();
                }
            }
        }
    };
    /**
     * Shared callback handed to both DialogHelper pickers in onClick; the debit-account choice
     * arrives in onAccountSelected and the beneficiary choice in onBeneficiarySelected, each with
     * the chosen row's values packed in a RequestParams.
     */
    private final AccountSelectListener accountSelectCallback = new AccountSelectListener() {
        @Override
        public void onAccountSelected(RequestParams params) {
            DialogHelper.dismissAlertDialog();
            OtherBankTransferFragment2.setAccountNumber(OtherBankTransferFragment2.this, params.getAccountNumber());
            // The row position arrives as a string and is parsed here; a non-numeric value would
            // make Integer.parseInt throw NumberFormatException.
            OtherBankTransferFragment2.setAccountIndex(OtherBankTransferFragment2.this, Integer.parseInt(params.getAccountPosition()));
            String balance = params.getAvailableBalance().trim();
            OtherBankTransferFragment2.setAccountDescription(OtherBankTransferFragment2.this, params.getAccountDescription());
            OtherBankTransferFragment2.setAvailableBalance(OtherBankTransferFragment2.this, Double.parseDouble(balance));
            // Changing the debit account reloads the beneficiary list for the same customer; the
            // reply replaces beneficiaryList and may switch to the no-beneficiary panel.
            OtherBankTransferFragment2.triggerFetchBeneficiaries(OtherBankTransferFragment2.this,
                    OtherBankTransferFragment2.getCustomerNumber(OtherBankTransferFragment2.this));
            OtherBankTransferFragment2.getAccountDisplayText(OtherBankTransferFragment2.this).setText(params.getAccountNumber());
            // The limit check sends this product code, so it must follow the account the user just
            // picked.
            productCode = params.getProductCode();
        }

        @Override
        public void onBeneficiarySelected(RequestParams params) {
            DialogHelper.dismissAlertDialog();
            // Stored so the beneficiary picker opens on this row next time.
            OtherBankTransferFragment2.setBeneficiaryIndex(OtherBankTransferFragment2.this, Integer.parseInt(params.getBeneficiaryPosition()));

            OtherBankTransferFragment2.setBeneficiaryName(OtherBankTransferFragment2.this, params.getBeneficiaryName());
            OtherBankTransferFragment2.getBeneficiaryNameDisplayText(OtherBankTransferFragment2.this).setText(params.getBeneficiaryName());

            // The beneficiary account panel stays hidden until a beneficiary has been chosen at
            // least once.
            OtherBankTransferFragment2.getBeneAccountLayout(OtherBankTransferFragment2.this).setVisibility(View.VISIBLE);

            // These stored values, not the text shown on screen, are what sendTransfer,
            // reVerifyBeneficiary and the amount-limit check use.
            OtherBankTransferFragment2.setBeneficiaryAccount(OtherBankTransferFragment2.this, params.getBeneficiaryAccountNumber());
            OtherBankTransferFragment2.setTransferLimit(OtherBankTransferFragment2.this, params.getBeneficiaryTransferLimit());
            OtherBankTransferFragment2.setIfscCode(OtherBankTransferFragment2.this, params.getBeneficiaryIfscCode());

            OtherBankTransferFragment2.getBeneficiaryAccountText(OtherBankTransferFragment2.this).setText(params.getBeneficiaryAccountNumber());
            OtherBankTransferFragment2.getBenefitLimitText(OtherBankTransferFragment2.this).setText(getString(R.string.text_benefitranslimit, params.getBeneficiaryTransferLimit()));
            OtherBankTransferFragment2.getIfscText(OtherBankTransferFragment2.this).setText(OtherBankTransferFragment2.getIfscCode(OtherBankTransferFragment2.this));

            // The re-verify button and its status text appear only when the services list enabled
            // beneficiary lookup and the type is RTGS or NEFT; nothing in this class hides them
            // again once shown.
            if (beneficiaryLookupEnabled &&
                    (OtherBankTransferFragment2.getTransactionType(OtherBankTransferFragment2.this).equalsIgnoreCase("RTGS") ||
                            OtherBankTransferFragment2.getTransactionType(OtherBankTransferFragment2.this).equalsIgnoreCase("NEFT"))) {

                OtherBankTransferFragment2.getReVerifyButton(OtherBankTransferFragment2.this).setVisibility(View.VISIBLE);
                OtherBankTransferFragment2.getVerificationText(OtherBankTransferFragment2.this).setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Registered for the otp action in onResume and removed in onPause; each broadcast writes its
     * message extra into the OTP box, where the 6-digit filter applies to it.
     */
    private final BroadcastReceiver otpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // requireNonNull throws on a null action, but the filter registered in onResume only
            // lets the otp action through.
            if (Objects.requireNonNull(action).equalsIgnoreCase("otp")) {
                String msgText = intent.getStringExtra("message");
                OtherBankTransferFragment2.getOtpEdit(OtherBankTransferFragment2.this).setText(msgText);
            }
        }
    };
    /**
     * dailyLimit and transactionLimit are read from the per-type preferences in onCreateView.
     */
    String dailyLimit;
    String transactionLimit;
    /**
     * Product code of the debit account, set by loadAccounts when there is a single account or by
     * the account picker, and sent with the limit check.
     */
    String productCode;
    private LocationManager locationManager;
    FusedLocationProviderClient locationClient;
    Location location;
    /**
     * scheduleDate is year-MM-dd and scheduleTime is HH:mm, both empty until picked; sendTransfer
     * joins them as date, space, time and ":00".
     */
    String scheduleDate = "";
    String scheduleTime = "";
    /**
     * "1" while the schedule switch is on and "0" otherwise; sent with every transfer and passed
     * to the schedule validation.
     */
    String scheduleFlag = "0";
    /**
     * Sent as the purpose code with RTGS and NEFT transfers.
     */
    String purposeCode = "";

    /**
     * Requested together, because hasLocationPermission needs both fine and coarse location before
     * submit or OTP verification can continue.
     */
    private static final String[] permissions = new String[]{
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"
    };
    private static final int REQUEST_LOCATION_PERMISSION = 100;
    /**
     * REQUEST_CHECK_SETTINGS is the code given to the settings resolution dialog and the one
     * onActivityResult matches on.
     */
    private static final int REQUEST_CHECK_SETTINGS = 100;
    /**
     * Dotted IPv4 text of the Wi-Fi connection, filled by initLocation.
     */
    private String ipAddress = "";
    /**
     * latitude and longitude hold the plain text of the last saved fix; saveLocation stores
     * encrypted copies in preferences.
     */
    private String latitude = "";
    private String longitude = "";
    String featuresJson;
    /**
     * True when the decrypted services list contains MOB_F_BENEFICIARY_LOOKUP; it gates the
     * re-verify button for RTGS and NEFT.
     */
    boolean beneficiaryLookupEnabled = false;
    /**
     * Built by loadUserName as first name, plus a space and last name when present, and sent in
     * the beneficiary lookup request.
     */
    String customerName = "";

    /**
     * Accessors like this one return a private field of the given fragment so the anonymous
     * listeners can reach it through the fragment reference.
     */
    static RelativeLayout getConfirmSelfLayout(OtherBankTransferFragment2 fragment) {
        return fragment.confirmSelfLayout;
    }

    /**
     * Both permissions must be granted; 0 is PackageManager.PERMISSION_GRANTED, so a denial of
     * either one makes this false and the submit and OTP buttons request permission instead of
     * proceeding.
     */
    private boolean hasLocationPermission() {
        int fineLocationPermission = ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION");
        int coarseLocationPermission = ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION");
        return fineLocationPermission == 0 && coarseLocationPermission == 0;
    }

    static RelativeLayout getDebitAccountLayout(OtherBankTransferFragment2 fragment) {
        return fragment.debitAccountLayout;
    }

    /**
     * Sets isSelfAccount to true when the debit account number matches, ignoring case, the
     * accountNumber of any entry in the accountsJson array, and to false when no entry matches or
     * the array is empty. On a JSONException the previous value is kept, which is false unless an
     * earlier call set it.
     */
    private void checkIfSelfAccount() {
        try {
            JSONArray accountsArray = new JSONArray(accountsJson);
            if (accountsArray.length() > 0) {
                isSelfAccount = false;
                for (int i = 0; i < accountsArray.length(); i++) {
                    JSONObject accountObject = accountsArray.getJSONObject(i);

                    // The loop stops at the first match, so later entries are not read.
                    if (accountObject.getString("accountNumber").equalsIgnoreCase(accountNumber)) {
                        isSelfAccount = true;
                        break;
                    }
                }
            } else {
                isSelfAccount = false;
            }

        } catch (JSONException e) {
        }
    }

    static RelativeLayout getNoBeneficiaryLayout(OtherBankTransferFragment2 fragment) {
        return fragment.noBeneficiaryLayout;
    }

    /**
     * Runs after the server accepts the OTP. The OTP button is disabled so a second tap cannot
     * send the transfer again while it is in flight; responseCallback, or the offline branch of
     * sendTransfer, enables it again.
     */
    private void onOtpVerified() {
        otpRegisterButton.setEnabled(false);
        otpEdit.setText("");
        uiHelper.hideKeyboard(context);
        DialogHelper.showProgressDialog(context);
        sendTransfer();
    }

    static RelativeLayout getSelfAccountsLayout(OtherBankTransferFragment2 fragment) {
        return fragment.selfAccountsLayout;
    }

    static String getSelectedDate(OtherBankTransferFragment2 fragment) {
        return fragment.selectedDate;
    }

    /**
     * Goes through the Play services settings check; a satisfied result calls initLocation, and an
     * unsatisfied one shows the system dialog.
     */
    private void requestLocationSettings() {
        checkLocationSettings(context, requireActivity());
    }

    static TextView getServiceTaxDisplayText(OtherBankTransferFragment2 fragment) {
        return fragment.serviceTaxDisplayText;
    }

    /**
     * Opens on today's date and stores the pick in two forms: scheduleDate as year-MM-dd for the
     * request and selectedDate as dd/MM/year for display. Any exception while building the dialog
     * is swallowed and no picker appears.
     */
    private void showDatePicker(String date) {
        try {
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_MONTH);

            datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // DatePicker months are zero-based, so January arrives as 0; after the
                    // increment, for example month 8 and day 5 become "09" and "05".
                    month++;
                    String m = month < 10 && month > 0 ? "0" + month : String.valueOf(month);
                    String d = dayOfMonth < 10 && dayOfMonth > 0 ? "0" + dayOfMonth : String.valueOf(dayOfMonth);
                    scheduleDate = year + "-" + m + "-" + d;
                    setSelectedDate(OtherBankTransferFragment2.this, d + "/" + m + "/" + year);
                    startDateText.setText(getSelectedDate(OtherBankTransferFragment2.this));
                }
            }, year, month, day);
            // Days before the current moment are disabled, so a scheduled transfer cannot start on
            // a past date.
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
            datePickerDialog.show();
        } catch (Exception e) {

        }
    }

    static String getBankCode(OtherBankTransferFragment2 fragment) {
        return fragment.bankCode;
    }

    static String getBeneficiaryName(OtherBankTransferFragment2 fragment) {
        return fragment.beneficiaryName;
    }


    /**
     * Opens on the current hour and minute in 12-hour mode (the false argument), but the listener
     * receives a 24-hour value and stores it zero-padded as HH:mm, so 2:05 PM is saved as 14:05.
     */
    private void showTimePicker(String time) {
        try {
            Calendar cal = Calendar.getInstance();
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int min = cal.get(Calendar.MINUTE);
            TimePickerDialog timePickerDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hour, int min) {
                    String h = hour < 10 && hour >= 0 ? "0" + hour : String.valueOf(hour);
                    String m = min < 10 && min >= 0 ? "0" + min : String.valueOf(min);
                    scheduleTime = h + ":" + m;
                    startTimeText.setText(scheduleTime);
                }
            }, hour, min, false);
            timePickerDialog.show();
        } catch (Exception e) {

        }
    }

    static String getTransactionType(OtherBankTransferFragment2 fragment) {
        return fragment.transactionType;
    }

    /**
     * Asks the fused provider for its cached fix. Without permission it only requests permission
     * and returns. A cached fix is saved encrypted and passed to UiHelper.storeLocation; an
     * unsuccessful task or a null fix falls back to requestLocationUpdates for one fresh fix.
     */
    @SuppressLint("MissingPermission")
    private void fetchLastLocation() {
        if (!hasLocationPermission()) {
            requestLocationPermission();
            return;
        }
        // The listener runs later on the main thread, so callers such as the submit handler carry
        // on with validation before any fix is saved.
        locationClient.getLastLocation()
                .addOnCompleteListener(new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(Task<Location> task) {
                        location = task.isSuccessful() ? task.getResult() : null;
                        if (location != null) {
                            Log.i("Location_Details_1", " Latitude : " + location.getLatitude() + "  Longitude:  " + location.getLongitude());
                            triggerSaveLocation(OtherBankTransferFragment2.this, location);
                            UiHelper.storeLocation(requireContext(), location.getLatitude(), location.getLongitude());
                        } else {
                            triggerLocationUpdates(OtherBankTransferFragment2.this);
                        }

                    }
                });
    }

    static String getCustomerNumber(OtherBankTransferFragment2 fragment) {
        return fragment.customerNumber;
    }

    private void initLocation() {
        locationClient = LocationServices.getFusedLocationProviderClient(requireContext());

        locationManager = (LocationManager) context.getSystemService(android.content.Context.LOCATION_SERVICE);
        WifiManager wifiManager = (WifiManager) requireContext().getSystemService(Context.WIFI_SERVICE);
        int ipAddress1 = wifiManager.getConnectionInfo().getIpAddress();
        ipAddress = Formatter.formatIpAddress(ipAddress1);
        Log.i("Location_IP_Address", ipAddress);
        fetchLastLocation();
    }

    static String getBeneficiaryAccount(OtherBankTransferFragment2 fragment) {
        return fragment.beneficiaryAccount;
    }

    /**
     * Decrypts the stored user details with the same device-derived key used across this class and
     * builds customerName from userConfigurationDTO; the middle name is read but not added. Any
     * decryption or JSON failure is swallowed and leaves customerName as it was, which is empty on
     * the first call.
     */
    private void loadUserName() {
        String encryptedDetails = AppPreferences.getUserdetails(context);
        try {
            CryptoHelper cryptoHelper = new CryptoHelper();
            String decryptedJson = cryptoHelper.decrypt(encryptedDetails, CryptoHelper.generateKey(AppPreferences.getAndroidid(context), UiHelper.getKeyFromSalt(UiHelper.getDeviceSalt(context))));
            JSONObject userObject = new JSONObject(decryptedJson);
            JSONObject configObject = userObject.getJSONObject("userConfigurationDTO");
            String firstName = configObject.optString("firstName").trim();
            customerName = firstName;
            String middleName = configObject.optString("middleName");
            // org.json optString returns an empty string for a missing key, so a missing middle or
            // last name is skipped by the isEmpty test.
            if (configObject.optString("middleName") != null && !configObject.optString("middleName").isEmpty()) {
                middleName = configObject.optString("middleName").trim();
            }
            String lastName = configObject.optString("lastName");
            if (configObject.optString("lastName") != null && !configObject.optString("lastName").isEmpty()) {
                lastName = configObject.optString("lastName").trim();
                customerName = customerName + " " + lastName;
            }
        } catch (Exception e) {

        }
    }

    static String getPurpose(OtherBankTransferFragment2 fragment) {
        return fragment.purpose;
    }

    /**
     * True when either the GPS or the network provider is on; the submit and OTP paths open the
     * settings check when this is false.
     */
    private boolean isLocationEnabled() {
        LocationManager locMgr = (LocationManager) context.getSystemService(android.content.Context.LOCATION_SERVICE);
        return locMgr.isProviderEnabled(LocationManager.GPS_PROVIDER) || locMgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    static String getIfscCode(OtherBankTransferFragment2 fragment) {
        return fragment.ifscCode;
    }

    static TextView getIfscText(OtherBankTransferFragment2 fragment) {
        return fragment.ifscText;
    }


    /**
     * Runs only when the OtpTimerBank preference is YES. The validity preference is parsed as a
     * whole number of milliseconds, so 120000 gives a two-minute countdown, and a non-numeric
     * value makes parseInt throw. Any previous countdown is cancelled first so only one writes to
     * timerText.
     */
    private void startOtpTimer() {
        if (AppPreferences.getOtpTimerBank(context).equalsIgnoreCase("YES")) {
            int interval = Integer.parseInt(AppPreferences.getOtptimerValidity(context));
            otpEdit.setError(null);
            if (otpTimer != null) {
                otpTimer.cancel();
            }
            timerText.setVisibility(View.VISIBLE);
            otpTimer = new CountDownTimer(interval, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Shows the remaining time as mm:ss: whole minutes less whole hours, then
                    // seconds less whole minutes. For example 95000 ms gives minutes 1 and seconds
                    // 95 - 60 = 35, shown as 01:35.
                    timerText.setText("" +
                            String.format("%02d:%02d",
                                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                }

                @Override
                public void onFinish() {
                    // When the countdown ends, the otp field is set to "1" and the timer text is
                    // hidden; the OTP box and its button stay as they are.
                    otp = "1";
                    timerText.setVisibility(View.GONE);
                }
            }.start();
        }
    }

    static TextView getBeneficiaryAccountText(OtherBankTransferFragment2 fragment) {
        return fragment.beneficiaryAccountText;
    }


    /**
     * The result is delivered to the host activity; this class does not retry the blocked action,
     * so the user presses the button again after granting.
     */
    private void requestLocationPermission() {
        ActivityCompat.requestPermissions(requireActivity(), permissions, REQUEST_LOCATION_PERMISSION);
    }

    static TextView getBenefitLimitText(OtherBankTransferFragment2 fragment) {
        return fragment.benefitLimitText;
    }


    /**
     * Asks for exactly one high-accuracy fix (setNumUpdates(1)), delivered to locationCallback on
     * the calling thread's looper; the 5 ms interval and zero fastest interval ask for it as soon
     * as possible. The client is recreated here, and onDestroy removes locationCallback from
     * whichever client is current.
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

    static TextView getCommissionText(OtherBankTransferFragment2 fragment) {
        return fragment.commissionText;
    }

    /**
     * Keeps the plain coordinates in fields and stores each one encrypted with the device-derived
     * key. Any exception ends the method quietly, so if encrypting the latitude fails, the
     * longitude is neither set nor stored.
     */
    private void saveLocation(Location loc) {
        CryptoHelper cryptoHelper = new CryptoHelper();
        try {
            latitude = String.valueOf(loc.getLatitude());
            String encryptedLat = cryptoHelper.encrypt(latitude, CryptoHelper.generateKey(AppPreferences.getAndroidid(context), UiHelper.getKeyFromSalt(UiHelper.getDeviceSalt(context))));
            AppPreferences.setCurrentlatitude(context, encryptedLat);
            longitude = String.valueOf(loc.getLongitude());
            String encryptedLng = cryptoHelper.encrypt(longitude, CryptoHelper.generateKey(AppPreferences.getAndroidid(context), UiHelper.getKeyFromSalt(UiHelper.getDeviceSalt(context))));
            AppPreferences.setCurrentlongitude(context, encryptedLng);
        } catch (Exception e) {
        }
    }


    /**
     * Returns early when no mobile number is known. Otherwise it keeps the first two characters
     * and everything from index 8, with xxxxxx between, so a ten-character number keeps characters
     * 0-1 and 8-9. A number shorter than 8 characters makes substring throw
     * StringIndexOutOfBoundsException.
     */
    private void maskOtpDisplay() {
        if (mobileNumber == null) {
            return;
        }
        String maskedOtpText = mobileNumber.substring(0, 2) + "xxxxxx" + mobileNumber.substring(8);
        otpDescriptionText.setText(getString(R.string.full_otp, maskedOtpText));
    }

    static TextView getAccountDisplayText(OtherBankTransferFragment2 fragment) {
        return fragment.accountDisplayText;
    }



    /**
     * Loads the customer's name first because the lookup request carries it along with the
     * beneficiary account, name and IFSC and the debit account. Connection state 0 is the state on
     * which the network methods here proceed; any other value shows the no-connection dialog. The
     * reply is handled under getBeneLookup in responseCallback.
     */
    private void reVerifyBeneficiary() {
        loadUserName();
        if (networkChecker.getConnectionState(context) == 0) {
            DialogHelper.showProgressDialog(context);
            RequestParams requestData = new RequestParams();
            requestData.setCustomerNumber(customerNumber);
            requestData.setBeneficiaryAccountNumber(beneficiaryAccount);
            requestData.setBeneficiaryName(beneficiaryName);
            requestData.setBeneficiaryIfscCode(ifscCode);
            requestData.setCustomerName(customerName);
            requestData.setAccountNumber(accountNumber);

            currentTask = new ServerRequestTask(context, responseCallback, AppConstants.baseUrl, "getBeneLookup", requestData);
            currentTask.execute();
        } else {
            DialogHelper.showResponseWithBankError(commandListener, uiHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }


    static TextView getBeneficiaryNameDisplayText(OtherBankTransferFragment2 fragment) {
        return fragment.beneficiaryNameDisplayText;
    }


    /**
     * Returns without a request when InputValidator rejects the TPIN. The submit button stays
     * disabled until responseCallback enables it again, so a second tap cannot start another check
     * while one is pending. The reply comes back under the check_TPIN_NEW_MOB identifier.
     */
    private void submitTpin() {
        if (networkChecker.getConnectionState(context) == 0) {
            if (!InputValidator.validateTpin(tpinEdit, context, coordinatorLayout))
                return;
            String tpinValue = tpinEdit.getText().toString().trim();

            tpinSubmitButton.setEnabled(false);
            DialogHelper.showProgressDialog(context);
            uiHelper.hideKeyboard(context);
            String endpoint = "https://bank.example/mb/check_TPIN_NEW_MOB";
            RequestParams requestData = new RequestParams();
            requestData.setCustomerNumber(customerNumber);
            requestData.setTpin(tpinValue);
            requestData.setTpinType("Transaction");
            currentTask = new ServerRequestTask(context, responseCallback, endpoint, "check_TPIN_NEW_MOB", requestData);
            currentTask.execute();
        } else {
            DialogHelper.showResponseWithBankError(commandListener, uiHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    static TextView getServiceTaxText(OtherBankTransferFragment2 fragment) {
        return fragment.serviceTaxText;
    }


    /**
     * Parses the cached account list response. It stores its mobileNumber and token encrypted,
     * reads the number back for the OTP hint, and then builds accountsList from openSavingAccounts
     * only when the response's imeiNumber matches this device's. An IMEI mismatch shows a LOGOUT
     * dialog. Any exception ends parsing quietly and leaves whatever rows were already added.
     */
    private void loadAccounts() {
        String payload = AppPreferences.getAccountListJson(context);
        accountsList = new ArrayList<>();
        try {
            JSONObject response = new JSONObject(payload);
            CryptoHelper cryptoHelper = new CryptoHelper();
            AppPreferences.setMobileno(context, cryptoHelper.encrypt(response.getString("mobileNumber"), CryptoHelper.generateKey(AppPreferences.getAndroidid(context), UiHelper.getKeyFromSalt(UiHelper.getDeviceSalt(context)))));
            AppPreferences.setToken(context, cryptoHelper.encrypt(response.getString("token"), CryptoHelper.generateKey(AppPreferences.getAndroidid(context), UiHelper.getKeyFromSalt(UiHelper.getDeviceSalt(context)))));
            // The number is read back from the preference just written, so mobileNumber ends up
            // equal to the response's mobileNumber after an encrypt and decrypt round trip.
            mobileNumber = cryptoHelper.decrypt(AppPreferences.getMobileno(context), CryptoHelper.generateKey(AppPreferences.getAndroidid(context), UiHelper.getKeyFromSalt(UiHelper.getDeviceSalt(context))));
            maskOtpDisplay();

            JSONArray accountsJsonArray = response.getJSONArray("openSavingAccounts");
            if (response.getString("imeiNumber").equalsIgnoreCase(imeiNumber)) {
                if (accountsJsonArray.length() > 0) {
                    // With exactly one account it is selected up front and its beneficiaries
                    // fetched, so the picker is not needed; with more, accountIndex stays -1 until
                    // the user picks one.
                    if (accountsJsonArray.length() == 1) {
                        accountIndex = 0;
                        String firstAccountNumber = accountsJsonArray.getJSONObject(0).getString("accountNumber").trim();
                        accountNumber = firstAccountNumber;
                        String firstBalance = accountsJsonArray.getJSONObject(0).getString("availableBalance").trim();
                        productCode = accountsJsonArray.getJSONObject(0).getString("productCode").trim();
                        accountDescription = accountsJsonArray.getJSONObject(0).getString("accountDescription").trim();
                        availableBalance = Double.parseDouble(firstBalance);
                        String displayAccountNumber = firstAccountNumber;
                        // For one bank code the shown number is masked by UiHelper.maskValue;
                        // accountNumber itself stays unmasked for the requests.
                        if (bankCode.equalsIgnoreCase("CDCC")) {
                            displayAccountNumber = UiHelper.maskValue(firstAccountNumber, UiHelper.getMaskPrefix(firstAccountNumber) + "####");
                        }
                        accountDisplayText.setText(displayAccountNumber);
                        fetchBeneficiaries(customerNumber);
                    }

                    // ItemRecord setters are used as generic slots: sortKey gets the account
                    // number, tag the available balance, subtitle the product code and so on; the
                    // debit picker receives the records in this layout.
                    for (int i = 0; i < accountsJsonArray.length(); i++) {
                        ItemRecord accountRecord = new ItemRecord();
                        JSONObject accountItem = accountsJsonArray.getJSONObject(i);
                        accountRecord.setSortKey(accountItem.getString("accountNumber").trim());
                        accountRecord.setUrl(accountItem.optString("accountDescription").trim());
                        accountRecord.setKind(accountItem.optString("accountDescription").trim());
                        accountRecord.setName(accountItem.getString("approvedAmount").trim());
                        accountRecord.setGroup(accountItem.getString("currentBalance").trim());
                        accountRecord.setTag(accountItem.getString("availableBalance").trim());
                        accountRecord.setSize(accountItem.getString("accountStatus").trim());
                        accountRecord.setTitle(accountItem.getString("branchCode").trim());
                        accountRecord.setSubtitle(accountItem.optString("productCode"));
                        accountRecord.setSource(accountItem.optString("accountTypeCode"));
                        accountRecord.setType(accountItem.optString("totalAmount"));
                        String statusCode = accountItem.optString("accountStatus").trim();
                        String statusType = accountItem.optString("accountStatusType").trim();
                        // Only accounts whose status starts with open, in any case, are listed,
                        // and for one bank code the status type must also be EOS, OWN or O&J;
                        // accounts with any other status, including O and A, are not added.
                        if (statusCode.toLowerCase().startsWith("open")) {
                            if (!bankCode.equalsIgnoreCase("GSCB") || statusType.equalsIgnoreCase("EOS") || statusType.equalsIgnoreCase("OWN") || statusType.equalsIgnoreCase("O&J")) {
                                accountsList.add(accountRecord);
                            }
                        } else {
                            if (statusCode.equalsIgnoreCase("O")) {

                            } else if (statusCode.equalsIgnoreCase("A")) {

                            }
                        }
                    }
                } else {
                    // An empty account array produces one placeholder row with the no-account text
                    // and a balance of "0", so the picker still has a row to show.
                    ItemRecord noAccountRecord = new ItemRecord();
                    noAccountRecord.setSortKey(getString(R.string.noaccountnumber));
                    noAccountRecord.setTag("0");
                    accountsList.add(noAccountRecord);
                }
            } else {
                DialogHelper.showResponseWithBankError(commandListener, uiHelper, themeColor, context, getString(R.string.somethingwrongdata), "LOGOUT");
            }
        } catch (Exception e) {

        }
    }

    static Button getTpinSubmitButton(OtherBankTransferFragment2 fragment) {
        return fragment.tpinSubmitButton;
    }


    /**
     * Shows a progress dialog and requests the inter-bank beneficiary list. responseCallback
     * rebuilds beneficiaryList under getAllInterBankBeneficiary_PayMOB and switches between the
     * debit-account panel and the no-beneficiary panel.
     */
    private void fetchBeneficiaries(String customerNo) {
        DialogHelper.showProgressDialog(context);
        String endpoint = "https://bank.example/mb/getAllInterBankBeneficiary_PayMOB";
        RequestParams requestParams = new RequestParams();
        requestParams.setCustomerNumber(customerNo);
        currentTask = new ServerRequestTask(context, responseCallback, endpoint, "getAllInterBankBeneficiary_PayMOB", requestParams);
        currentTask.execute();
    }

    static UiHelper getUiHelper(OtherBankTransferFragment2 fragment) {
        return fragment.uiHelper;
    }

    /**
     * Last step of submitting the form: it sends the amount, debit account and product code for a
     * server-side limit check, with IMPS_P2A sent as IMPS and other types unchanged. A reply
     * starting with SUCCESS opens the confirmation screen; an ALERT reply is shown with the FAIL
     * tag, which empties the TPIN box.
     */
    private void checkTransactionLimit() {
        if (networkChecker.getConnectionState(context) == 0) {
            amount = amountEdit.getText().toString().trim();

            uiHelper.hideKeyboard(context);
            String endpoint = "https://bank.example/mb/getTransactionLimitCheck";
            RequestParams params = new RequestParams();
            params.setCustomerNumber(customerNumber);
            params.setTransactionType(transactionType.equalsIgnoreCase("IMPS_P2A") ? "IMPS" : transactionType);
            params.setAccountNumber(accountNumber);
            params.setTransactionAmount(amount);
            params.setCustomerNumber(customerNumber);
            DialogHelper.showProgressDialog(context);
            params.setProductCode(productCode);
            currentTask = new ServerRequestTask(context, responseCallback, endpoint, "getTransactionLimitCheck", params);
            currentTask.execute();

        } else {
            DialogHelper.showResponseWithBankError(commandListener, uiHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");

        }
    }

    static TextView getVerificationText(OtherBankTransferFragment2 fragment) {
        return fragment.verificationText;
    }


    /**
     * Posts the transfer to an endpoint chosen by type: RTGS and NEFT each have their own and also
     * carry isSelfAccount and purposeCode, while IMPS_P2A and every other type, including UPI_P2A,
     * go to the IMPS endpoint. The schedule date-time is sent in every case; a picked 14:05 gives
     * scheduleDate plus " 14:05:00", and with nothing picked it is " :00".
     */
    private void sendTransfer() {
        if (networkChecker.getConnectionState(context) == 0) {
            RequestParams transferParams = new RequestParams();
            transferParams.setCustomerNumber(customerNumber);
            transferParams.setBeneficiaryName(beneficiaryName);
            transferParams.setAccountNumber(accountNumber);
            transferParams.setBeneficiaryAccountNumber(beneficiaryAccount);
            transferParams.setTransactionAmount(amount);
            transferParams.setPurpose(purpose);
            transferParams.setBeneficiaryTransferLimit(transferLimit);
            transferParams.setScheduleFlag(scheduleFlag);
            transferParams.setScheduleDateTime(scheduleDate + " " + scheduleTime + ":00");
            transferParams.setScheduleTime(scheduleTime);
            if (transactionType.equalsIgnoreCase("RTGS")) {
                transferParams.setSelfAccount(isSelfAccount);
                transferParams.setPurposeCode(purposeCode);
                String endpoint = "https://bank.example/mb/otherBankRTGSTransfer_MOB";
                currentTask = new ServerRequestTask(context, responseCallback, endpoint, "otherBankRTGSTransfer_MOB", transferParams);
                currentTask.execute();
            } else if (transactionType.equalsIgnoreCase("NEFT")) {
                transferParams.setSelfAccount(isSelfAccount);
                transferParams.setPurposeCode(purposeCode);
                String endpoint = "https://bank.example/mb/otherBankNEFTTransfer_MOB";
                currentTask = new ServerRequestTask(context, responseCallback, endpoint, "otherBankNEFTTransfer_MOB", transferParams);
                currentTask.execute();
            } else if (transactionType.equalsIgnoreCase("IMPS_P2A")) {
                String endpoint = "https://bank.example/mb/otherBankIMPSTransfer_MOB";
                currentTask = new ServerRequestTask(context, responseCallback, endpoint, "otherBankIMPSTransfer_MOB", transferParams);
                currentTask.execute();
            } else {
                String endpoint = "https://bank.example/mb/otherBankIMPSTransfer_MOB";
                currentTask = new ServerRequestTask(context, responseCallback, endpoint, "otherBankIMPSTransfer_MOB", transferParams);
                currentTask.execute();
            }
        } else {
            // Offline, the progress dialog opened by onOtpVerified is closed and the OTP button it
            // disabled is enabled again before the no-connection dialog shows.
            DialogHelper.dismissProgressDialog();
            otpRegisterButton.setEnabled(true);
            String errorTitle = getString(R.string.netconnect);
            DialogHelper.showResponseWithBankError(commandListener, uiHelper, themeColor, context, errorTitle, "INTERNET");
        }
    }

    static void setBeneficiaryList(OtherBankTransferFragment2 fragment, ArrayList list) {
        fragment.beneficiaryList = list;
    }


    /**
     * Requests a transaction OTP for the stored mobile number and device, stamped with
     * UiHelper.getTimestamp. The sendOTPServer_MOB reply keeps requestOTPTime, which verifyOtp
     * sends back with the user's code.
     */
    private void resendOtp() {
        if (networkChecker.getConnectionState(context) == 0) {
            // step goes back to first and the confirm button is disabled while the OTP request is
            // pending; responseCallback enables the button again.
            step = "first";
            confirmButton.setEnabled(false);

            uiHelper.hideKeyboard(context);
            String endpoint = "https://bank.example/mb/sendOTPServer_MOB";
            RequestParams payloadParams = new RequestParams();
            payloadParams.setMobileNumber(mobileNumber);
            otpEdit.setText("");
            payloadParams.setCustomerNumber(customerNumber);
            DialogHelper.showProgressDialog(context);
            payloadParams.setImeiNumber(imeiNumber);
            payloadParams.setRequestOtpTime(UiHelper.getTimestamp());
            payloadParams.setOtpType("TRANSACTION");
            currentTask = new ServerRequestTask(context, responseCallback, endpoint, "sendOTPServer_MOB", payloadParams);
            currentTask.execute();
        } else {
            String errorTitle = getString(R.string.netconnect);
            DialogHelper.showResponseWithBankError(commandListener, uiHelper, themeColor, context, errorTitle, "INTERNET");
        }
    }

    static void setAvailableBalance(OtherBankTransferFragment2 fragment, double value) {
        fragment.availableBalance = value;
    }

    /**
     * Allows three failed checks: otpAttempts is 0, 1 or 2 when a request is sent, each reply with
     * OtpSuccess false adds one, and the fourth try shows the attempt-limit dialog instead. An
     * empty box or fewer than 6 digits sets a field error without a request; the 6-character
     * filter means only exactly 6 digits are sent.
     */
    private void verifyOtp() {
        if (networkChecker.getConnectionState(context) == 0) {
            if (otpAttempts < 3) {
                otpInput = otpEdit.getText().toString().trim();
                if (otpInput.isEmpty()) {
                    InputValidator.focusView(otpEdit, context);
                    otpEdit.setError(getString(R.string.err_msg_otp));
                } else if (otpInput.length() >= 6) {
                    String endpoint = "https://bank.example/mb/verifyOTP_MOB";
                    RequestParams payload = new RequestParams();
                    payload.setMobileNumber(mobileNumber);
                    payload.setCustomerNumber(customerNumber);
                    DialogHelper.showProgressDialog(context);
                    payload.setUserOtp(otpInput);
                    payload.setOtpType("TRANSACTION");
                    payload.setImeiNumber(imeiNumber);
                    payload.setRequestOtpTime(requestOtpTime);
                    currentTask = new ServerRequestTask(context, responseCallback, endpoint, "verifyOTP_MOB", payload);
                    currentTask.execute();
                } else {
                    InputValidator.focusView(otpEdit, context);
                    otpEdit.setError(getString(R.string.err_msg_otpdigit));
                }
            } else {
                String alertMsg = getString(R.string.err_otp_attemt);
                // The OTP tag falls to commandListener's default branch, which closes this screen.
                DialogHelper.showResponseWithBankError(commandListener, uiHelper, themeColor, context, alertMsg, "OTP");
            }
        } else {
            String errorMsg = getString(R.string.netconnect);
            DialogHelper.showResponseWithBankError(commandListener, uiHelper, themeColor, context, errorMsg, "INTERNET");
        }
    }

    static void setStep(OtherBankTransferFragment2 fragment, String value) {
        fragment.step = value;
    }

    static void setAccountIndex(OtherBankTransferFragment2 fragment, int value) {
        fragment.accountIndex = value;
    }

    static void setOtpAttempts(OtherBankTransferFragment2 fragment, int value) {
        fragment.otpAttempts = value;
    }

    static void setRequestOtpTime(OtherBankTransferFragment2 fragment, String value) {
        fragment.requestOtpTime = value;
    }

    static void setSelectedDate(OtherBankTransferFragment2 fragment, String value) {
        fragment.selectedDate = value;
    }

    static void setBeneficiaryIndex(OtherBankTransferFragment2 fragment, int value) {
        fragment.beneficiaryIndex = value;
    }

    static void setAccountDescription(OtherBankTransferFragment2 fragment, String value) {
        fragment.accountDescription = value;
    }

    static void setBeneficiaryName(OtherBankTransferFragment2 fragment, String value) {
        fragment.beneficiaryName = value;
    }

    static void setBeneficiaryAccount(OtherBankTransferFragment2 fragment, String value) {
        fragment.beneficiaryAccount = value;
    }

    static void setAccountNumber(OtherBankTransferFragment2 fragment, String value) {
        fragment.accountNumber = value;
    }

    static void setPurpose(OtherBankTransferFragment2 fragment, String value) {
        fragment.purpose = value;
    }

    static void setIfscCode(OtherBankTransferFragment2 fragment, String value) {
        fragment.ifscCode = value;
    }

    static void setOtp(OtherBankTransferFragment2 fragment, String value) {
        fragment.otp = value;
    }

    static void setTransferLimit(OtherBankTransferFragment2 fragment, String value) {
        fragment.transferLimit = value;
    }

    static StringCallback getCommandListener(OtherBankTransferFragment2 fragment) {
        return fragment.commandListener;
    }

    static AlertDialog getAlertDialog(OtherBankTransferFragment2 fragment) {
        return fragment.alertDialog;
    }

    static ArrayList getBeneficiaryList(OtherBankTransferFragment2 fragment) {
        return fragment.beneficiaryList;
    }

    static String getThemeColor(OtherBankTransferFragment2 fragment) {
        return fragment.themeColor;
    }

    static Button getAddSubmitButton(OtherBankTransferFragment2 fragment) {
        return fragment.addSubmitButton;
    }

    static Button getConfirmButton(OtherBankTransferFragment2 fragment) {
        return fragment.confirmButton;
    }

    static Button getOtpRegisterButton(OtherBankTransferFragment2 fragment) {
        return fragment.otpRegisterButton;
    }

    static Button getReVerifyButton(OtherBankTransferFragment2 fragment) {
        return fragment.reVerifyButton;
    }

    static TextView getCommissionDisplayText(OtherBankTransferFragment2 fragment) {
        return fragment.commissionDisplayText;
    }

    static Context getHostContext(OtherBankTransferFragment2 fragment) {
        return fragment.context;
    }

    static EditText getOtpEdit(OtherBankTransferFragment2 fragment) {
        return fragment.otpEdit;
    }

    static EditText getTpinEdit(OtherBankTransferFragment2 fragment) {
        return fragment.tpinEdit;
    }

    static EditText getRemarksEdit(OtherBankTransferFragment2 fragment) {
        return fragment.remarksEdit;
    }

    static String getFromWhichPage(OtherBankTransferFragment2 fragment) {
        return fragment.fromWhichPage;
    }

    static LinearLayout getOtpRegisterLayout(OtherBankTransferFragment2 fragment) {
        return fragment.otpRegisterLayout;
    }

    static LinearLayout getTpinLayout(OtherBankTransferFragment2 fragment) {
        return fragment.tpinLayout;
    }

    static int getOtpAttempts(OtherBankTransferFragment2 fragment) {
        return fragment.otpAttempts;
    }

    static RelativeLayout getBeneAccountLayout(OtherBankTransferFragment2 fragment) {
        return fragment.beneAccountLayout;
    }

    /**
     * Runs the InputValidator checks in order and stops at the first one that returns false:
     * non-zero amount, amount within the beneficiary's transfer limit, a chosen purpose, remarks
     * for the bank code and purpose, the RTGS amount rule, the IFSC rule for the bank code and
     * type, and the schedule check given the flag, date and time.
     */
    private void validateTransferForm() {
        ifscDisplayText.setText(ifscCode);

        if (!InputValidator.validateAmountNonZero(amountEdit, context, coordinatorLayout)) {
            return;
        }
        if (!InputValidator.validateAmountWithinLimit(amountEdit, transferLimit, context, coordinatorLayout)) {
            return;
        }
        if (!InputValidator.validateSelectedOption(purpose, "Remarks", context, coordinatorLayout)) {
            return;
        }
        if (!InputValidator.validateRemarkIfOthers(remarksEdit, context, coordinatorLayout, bankCode, purpose)) {
            return;
        }
        if (!InputValidator.validateRtgsAmount(amountEdit, context, coordinatorLayout, transactionType)) {
            return;
        }
        if (!InputValidator.validateIfscBank(ifscCode, context, coordinatorLayout, bankCode, transactionType)) {
            return;
        }
        if (!InputValidator.validateScheduleTime(scheduleDate, scheduleTime, context, coordinatorLayout, bankCode, scheduleFlag)) {
            return;
        }

        // When the purpose is empty or Others, the typed remarks become the purpose sent with the
        // transfer; choosing Others and typing rent share sends "rent share".
        if ((purpose.equalsIgnoreCase("") && purpose.isEmpty()) || purpose.equalsIgnoreCase("Others"))
            purpose = remarksEdit.getText().toString().trim();
        // The confirmation screen is not shown from here; it appears only after the limit check
        // reply starts with SUCCESS.
        checkTransactionLimit();

    }

    /**
     * Fills the confirmation panel from the current fields and switches to it, setting step to
     * second so back returns to the form. IMPS_P2A for two bank codes first shows the commission
     * dialog, which makes the same switch only when OK is pressed. The final branch, which covers
     * NEFT and RTGS, also runs checkIfSelfAccount so sendTransfer can send the flag.
     */
    public void showConfirmScreen() {
        uiHelper.hideKeyboard(context);
        amount = amountEdit.getText().toString().trim();
        debitAccountText.setText(accountNumber);
        amountText.setText(amount);
        descriptionText.setText(purpose.trim());
        accountTypeText.setText(accountDescription.trim());
        creditAccountText.setText(beneficiaryAccount.trim());
        beneficiaryNameText.setText(beneficiaryName.trim());
        transferLimitText.setText(transferLimit);
        ifscDisplayText.setText(ifscCode);
        if (transactionType.equalsIgnoreCase("IMPS_P2A")) {
            if (bankCode.equalsIgnoreCase("AJMSB") || bankCode.equalsIgnoreCase("CEDGE1")) {
                showCommissionDialog(amount);
            } else {
                confirmSelfLayout.setVisibility(View.VISIBLE);
                selfAccountsLayout.setVisibility(View.GONE);
                otpRegisterLayout.setVisibility(View.GONE);
                // Service tax and commission rows are hidden on every path of this method; only
                // the getGSTandCommision_MOB reply shows them.
                serviceTaxText.setVisibility(View.GONE);
                commissionText.setVisibility(View.GONE);
                commissionDisplayText.setVisibility(View.GONE);
                serviceTaxDisplayText.setVisibility(View.GONE);
                step = "second";
            }

        } else if (transactionType.equalsIgnoreCase("UPI_P2A")) {
            confirmSelfLayout.setVisibility(View.VISIBLE);
            selfAccountsLayout.setVisibility(View.GONE);
            otpRegisterLayout.setVisibility(View.GONE);
            serviceTaxText.setVisibility(View.GONE);
            commissionText.setVisibility(View.GONE);
            commissionDisplayText.setVisibility(View.GONE);
            serviceTaxDisplayText.setVisibility(View.GONE);
            step = "second";
        } else {
            checkIfSelfAccount();
            serviceTaxText.setVisibility(View.GONE);
            commissionText.setVisibility(View.GONE);
            commissionDisplayText.setVisibility(View.GONE);
            serviceTaxDisplayText.setVisibility(View.GONE);
            confirmSelfLayout.setVisibility(View.VISIBLE);
            selfAccountsLayout.setVisibility(View.GONE);
            otpRegisterLayout.setVisibility(View.GONE);
            step = "second";
        }
        // A scheduled transfer adds rows showing the dd/MM/year date and the HH:mm time together.
        if (scheduleFlag.equalsIgnoreCase("1")) {
            scheduleRow.setVisibility(View.VISIBLE);
            scheduleDateTimeRow.setVisibility(View.VISIBLE);
            scheduleDateTimeText.setText(selectedDate + " " + scheduleTime);
        }
    }

    /**
     * Static bridges that let the anonymous listeners call private methods of the fragment passed
     * in.
     */
    static void triggerOnOtpVerified(OtherBankTransferFragment2 fragment) {
        fragment.onOtpVerified();
    }

    static void triggerInitLocation(OtherBankTransferFragment2 fragment) {
        fragment.initLocation();
    }

    static void triggerOtpTimer(OtherBankTransferFragment2 fragment) {
        fragment.startOtpTimer();
    }

    static void triggerLocationUpdates(OtherBankTransferFragment2 fragment) {
        fragment.requestLocationUpdates();
    }

    static void triggerSaveLocation(OtherBankTransferFragment2 fragment, Location loc) {
        fragment.saveLocation(loc);
    }

    static void triggerFetchBeneficiaries(OtherBankTransferFragment2 fragment, String customerNo) {
        fragment.fetchBeneficiaries(customerNo);
    }

    static void triggerSendTransfer(OtherBankTransferFragment2 fragment) {
        fragment.sendTransfer();
    }

    static void triggerResendOtp(OtherBankTransferFragment2 fragment) {
        fragment.resendOtp();
    }

    static void navigateToSuccess(OtherBankTransferFragment2 fragment) {
        fragment.openSuccessActivity();
    }

    /**
     * Cancels the OTP countdown, then either returns from the confirmation panel to the form when
     * step is second, or leaves the screen: it pops the back stack for innerpage and finishes the
     * host activity otherwise. Because every server reply resets step to first, back pressed after
     * any reply leaves the screen.
     */
    private void handleBack() {
        if (otpTimer != null) {
            otpTimer.cancel();
        }
        uiHelper.hideKeyboard(context);
        if (step.equalsIgnoreCase("second")) {
            step = "first";
            addSubmitButton.setEnabled(true);
            confirmSelfLayout.setVisibility(View.GONE);
            selfAccountsLayout.setVisibility(View.VISIBLE);
            tpinLayout.setVisibility(View.GONE);
        } else {
            if (fromWhichPage.equalsIgnoreCase("innerpage"))
                getActivity().getSupportFragmentManager().popBackStack();
            else
                getActivity().finish();
        }
    }
    /**
     * NEW_TASK with CLEAR_TASK starts SSS as the only activity of a fresh task, and the host
     * activity is finished as well.
     */
    private void openSuccessActivity() {

        Intent newIntent = new Intent(context, SSS.class);
        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(newIntent);
        getActivity().finish();
    }
    /**
     * Asks Play services whether the device settings meet a high-accuracy request with a 10 s
     * interval and 5 s fastest interval; setAlwaysShow(true) asks for the dialog to show without a
     * "never" choice. Success runs initLocation, resolution required shows the system dialog for
     * the activity passed in under REQUEST_CHECK_SETTINGS, and change unavailable only logs.
     */
    public void checkLocationSettings(Context context, Activity activity) {
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {
                Status status = locationSettingsResult.getStatus();
                // The client is needed only for this one check, so it is disconnected as soon as
                // the result arrives.
                googleApiClient.disconnect();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        triggerInitLocation(OtherBankTransferFragment2.this);
                        Log.i("location_Permission","All location settings are satisfied.");

                        break;

                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. Show the user a dialog
                        Log.i("Permission","Location settings are not satisfied. Show the user a dialog to upgrade location settings ");
                        try {
                            status.startResolutionForResult(activity, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            Log.i("Location", "PendingIntent unable to execute request.");
                        }
                        break;

                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.i("Location", "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                        break;
                }
            }
        });
    }
    /**
     * Above the per-transaction IMPS limit, shows the limit error on the amount field and stays on
     * the form. Otherwise it scans commissionMastersList for IMPS slabs whose inclusive min-max
     * range holds the amount and uses the last match's commissionAmount in the message; 2500 with
     * slabs 1-1000 and 1001-5000 picks the second. With no match, or data that fails to parse, the
     * message is empty.
     */
    public void showCommissionDialog(String amount){
        // Both values must parse as numbers; a null or non-numeric limit or amount makes
        // parseDouble throw before any dialog is built.
        double maximumtransactionlmt = Double.parseDouble(maxTransactionLimit);
        double otherbankamount = Double.parseDouble(amount);
        String title = "";

        if(otherbankamount<=maximumtransactionlmt){
            try {
                JSONObject responseObjct = new JSONObject(commissionMasters);
                JSONArray array = responseObjct.getJSONArray("commissionMastersList");
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject element = array.getJSONObject(i);
                        String transactionType = element.getString("transactionType");

                        if (transactionType.equalsIgnoreCase("IMPS")) {
                            double minAmount = Double.parseDouble(element.getString("minAmount"));
                            double maxAmount = Double.parseDouble(element.getString("maxAmount"));
                            if (otherbankamount >= minAmount && otherbankamount <= maxAmount) {
                                title = "A charges of Rs." + element.getString("commissionAmount") + " will apply";
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }
            final View dialogView = View.inflate(context
                    , R.layout.alert_custom_2button_, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(dialogView);
            builder.setCancelable(false);
            TextView messageText = (TextView) dialogView.findViewById(R.id.text_confirmmsg);
            Button okButton = (Button) dialogView.findViewById(R.id.btn_ok);
            Button cancelButton = (Button) dialogView.findViewById(R.id.btn_cancel);
            uiHelper.applyButtonTheme(okButton, themeColor);
            // OK makes the same panel switch as the other types in showConfirmScreen, including
            // step second; Cancel only closes the dialog and leaves the form as it was.
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                        alertDialog.cancel();
                        confirmSelfLayout.setVisibility(View.VISIBLE);
                        selfAccountsLayout.setVisibility(View.GONE);
                        otpRegisterLayout.setVisibility(View.GONE);
                        serviceTaxText.setVisibility(View.GONE);
                        commissionText.setVisibility(View.GONE);
                        commissionDisplayText.setVisibility(View.GONE);
                        serviceTaxDisplayText.setVisibility(View.GONE);
                        step = "second";
                    }
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                        alertDialog.cancel();
                    }
                }
            });
            messageText.setText(title);
            // A dialog still showing from an earlier call is closed before the field is replaced
            // by the new one.
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
                alertDialog.cancel();
            }

            // Casts the context from onAttach to an Activity and skips creating the dialog while
            // that activity is finishing.
            if (!((Activity) context).isFinishing()) {
                alertDialog = builder.create();
                alertDialog.show();
            }
        }else {
            InputValidator.showErrorAndFocus(context.getString(R.string.errmsg_pertransactionlimit), amountEdit, context, coordinatorLayout);

        }
    }

    /**
     * After the settings dialog returns, location is checked again: if it is still off the
     * settings check runs once more, otherwise initLocation fetches a fix. The result code itself
     * is not examined.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            if (!isLocationEnabled()) {
                requestLocationSettings();
            } else {
                initLocation();
            }
        }
    }

    /**
     * Most methods use this context, so nothing in this class that touches it may run before the
     * fragment is attached.
     */
    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    /**
     * Submit and OTP verification both need location permission and enabled location first; when
     * either is missing the request or settings check is started and the tap does nothing else, so
     * the user taps again afterwards.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlay_addbeneficiary:
            case R.id.text_addinter_benefi:
                // Replaces the content of frame1 with the add-beneficiary screen and keeps this
                // screen on the back stack to return to.
                FragmentTransaction xx = getFragmentManager().beginTransaction();
                InterBankBeneficiaryFragment inter = new InterBankBeneficiaryFragment();
                xx.replace(R.id.frame1, inter).addToBackStack(null).commit();
                break;
            case R.id.img_back:
                handleBack();
                break;
            case R.id.rlay_selectbeneficiry:
                uiHelper.hideKeyboard(context);
                // Opens the beneficiary picker on the row chosen last time; beneficiaryList is
                // null until the first beneficiary reply arrives.
                DialogHelper.showCreditAccountList(beneficiaryList, context, accountSelectCallback, beneficiaryIndex, "accountname");
                break;
            case R.id.btn_add_submit:
                if (!hasLocationPermission()) {
                    requestLocationPermission();
                    return;
                }
                if (!isLocationEnabled()) {
                    requestLocationSettings();
                }else {
                    initLocation();
                    validateTransferForm();
                }
                break;
            case R.id.btn_re_verify:
                reVerifyBeneficiary();
                break;
            case R.id.tpin_btn_submit:
                submitTpin();
                break;
            case R.id.rlay_debitacc_new:
                uiHelper.hideKeyboard(context);
                // Opens the debit picker with the records built by loadAccounts, preselecting
                // accountIndex.
                DialogHelper.showDebitAccountPicker(accountsList, context, R.layout.alert_debit_account_details, accountSelectCallback, accountIndex);
                break;
            case R.id.img_home:
                getActivity().finish();
                break;
            // Confirm makes no request; it swaps the confirmation panel for the TPIN panel, and
            // submitting the TPIN starts the verification chain.
            case R.id.btn_confirm:
                confirmSelfLayout.setVisibility(View.GONE);
                selfAccountsLayout.setVisibility(View.GONE);
                otpRegisterLayout.setVisibility(View.GONE);
                tpinLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_otp_register:
                if (!hasLocationPermission()) {
                    requestLocationPermission();
                    return;
                }
                if (!isLocationEnabled()) {
                    requestLocationSettings();
                }else {
                    initLocation();
                    verifyOtp();
                }

                break;
            // OTP cancel also stops the countdown before leaving; the plain cancel button leaves
            // without touching it.
            case R.id.btn_otpcancel:
                if (otpTimer != null)
                    otpTimer.cancel();
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.btn_cancel:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.text_resendotp:
                // The resend link is hidden while the new OTP is requested.
                resendOtpLayout.setVisibility(View.GONE);
                resendOtp();
                break;
            // The eye icons switch the TPIN and OTP boxes between plain and masked digits by
            // changing the input type; the hide icon is visible while the text is masked, and
            // tapping it reveals the text.
            case R.id.tpin_eyehide:
                tpinEyeHide.setVisibility(View.GONE);
                tpinEyeShow.setVisibility(View.VISIBLE);
                tpinEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case R.id.tpin_eyeshow:
                tpinEyeHide.setVisibility(View.VISIBLE);
                tpinEyeShow.setVisibility(View.GONE);
                tpinEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);

                break;
            case R.id.otp_eyehide:
                otpHideIcon.setVisibility(View.GONE);
                otpShowIcon.setVisibility(View.VISIBLE);
                otpEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);


                break;
            case R.id.otp_eyeshow:
                otpHideIcon.setVisibility(View.VISIBLE);
                otpShowIcon.setVisibility(View.GONE);
                otpEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);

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
     * Builds the screen in order: helpers and the connectivity receiver, arguments, view lookups
     * and theme colours, decrypted session values, the per-type limit notes, click wiring,
     * accounts, the purpose spinner, feature flags and input filters. Without arguments,
     * transactionType and fromWhichPage become empty strings rather than null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_ft_other_bank, container, false);
        networkChecker = new NetworkChecker();
        uiHelper = new UiHelper();
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        // Each connectivity broadcast without an active connection shows the no-connection dialog
        // through connectivityReceiver.
        context.registerReceiver(connectivityReceiver, intentFilter);
        step = "first";
        AppPreferences.loadHeaderDark(context);
        themeColor = AppPreferences.getHeaderlight(context);
        Bundle arguments = getArguments();
        if (arguments != null) {
            transactionType = arguments.getString("FromTransactionType");
            fromWhichPage = arguments.getString("FromWhichPage");
        } else {
            fromWhichPage = "";
            transactionType = "";
        }
        timingNoteText = (TextView) rootView.findViewById(R.id.texttimingnote);

        addBeneficiaryLayout = (RelativeLayout) rootView.findViewById(R.id.rlay_addbeneficiary);
        coordinatorLayout = rootView.findViewById(R.id.coordinatorLayout);
        resendOtpLayout = rootView.findViewById(R.id.llay_resend_otp);
        remarksEdit = rootView.findViewById(R.id.edit_remakrs);
        amountEdit = rootView.findViewById(R.id.edit_amount);
        debitAccountText = rootView.findViewById(R.id.text_debit_acc_num_display);
        creditAccountText = rootView.findViewById(R.id.text_credit_acc_num);
        amountText = rootView.findViewById(R.id.text_amount);
        TextView addInterBeneficiaryText = rootView.findViewById(R.id.text_addinter_benefi);
        otpDescriptionText = rootView.findViewById(R.id.text_otp_descrption);
        beneficiaryAccountText = rootView.findViewById(R.id.text_display_acc__beneficry_num);
        accountTypeText = rootView.findViewById(R.id.text_account_type_display);
        descriptionText = rootView.findViewById(R.id.text_descrption);
        benefitLimitText = rootView.findViewById(R.id.text_benefitranslimit);
        ifscText = rootView.findViewById(R.id.text_benefit_ifsco);
        beneficiaryNameText = rootView.findViewById(R.id.text_beneficiaryname_Display);
        transferLimitText = rootView.findViewById(R.id.text_transaferlimits_display);
        confirmSelfLayout = rootView.findViewById(R.id.rlay_confirm_self_Accounts);
        selfAccountsLayout = rootView.findViewById(R.id.rlay_self_Accounts);
        otpRegisterLayout = rootView.findViewById(R.id.llay_otpregister);
        beneAccountLayout = rootView.findViewById(R.id.rlay_beneaccnumber);
        debitAccountLayout = rootView.findViewById(R.id.rlay_debitaccnumber);
        noBeneficiaryLayout = rootView.findViewById(R.id.rlay_nobeneficiary);
        ifscDisplayText = rootView.findViewById(R.id.ifsc_Display_success);
        serviceTaxDisplayText = rootView.findViewById(R.id.serviceTax_Display_success);
        commissionDisplayText = rootView.findViewById(R.id.commissionAmount_Display_success);
        addSubmitButton = rootView.findViewById(R.id.btn_add_submit);
        reVerifyButton = rootView.findViewById(R.id.btn_re_verify);
        verificationText = rootView.findViewById(R.id.verificationMsg);
        serviceTaxText = rootView.findViewById(R.id.text_servicetax);
        commissionText = rootView.findViewById(R.id.text_commisontax);
        otpRegisterButton = rootView.findViewById(R.id.btn_otp_register);
        Button otpCancelButton = rootView.findViewById(R.id.btn_otpcancel);
        otpEdit = rootView.findViewById(R.id.edit_otp);
        confirmButton = rootView.findViewById(R.id.btn_confirm);
        Button cancelButton = rootView.findViewById(R.id.btn_cancel);
        RelativeLayout headerLayout = rootView.findViewById(R.id.rlay_header);
        TextView headerText = rootView.findViewById(R.id.text_header);
        TextView resendOtpText = rootView.findViewById(R.id.text_resendotp);
        RelativeLayout backLayout = rootView.findViewById(R.id.img_back);
        RelativeLayout homeLayout = rootView.findViewById(R.id.img_home);
        RelativeLayout debitAccountNewLayout = rootView.findViewById(R.id.rlay_debitacc_new);
        accountDisplayText = rootView.findViewById(R.id.text_display);
        tpinEyeShow = rootView.findViewById(R.id.tpin_eyeshow);
        tpinEyeHide = rootView.findViewById(R.id.tpin_eyehide);
        RelativeLayout selectBeneficiaryLayout = rootView.findViewById(R.id.rlay_selectbeneficiry);
        beneficiaryNameDisplayText = rootView.findViewById(R.id.text_display_bene_name);
        tpinLayout = rootView.findViewById(R.id.llay_tpin);
        tpinEdit = rootView.findViewById(R.id.edit_profile_password);
        tpinSubmitButton = rootView.findViewById(R.id.tpin_btn_submit);
        timerText = rootView.findViewById(R.id.timer);
        InputValidator.attachDecimalFormatter(amountEdit);
        transactionLimitsText = rootView.findViewById(R.id.textTransactionLimits);
        nonBusinessLimitsText = rootView.findViewById(R.id.textTransactionLimitsnonbusi);
        notesText = rootView.findViewById(R.id.notescustomer);
        otpShowIcon = rootView.findViewById(R.id.otp_eyeshow);
        otpHideIcon = rootView.findViewById(R.id.otp_eyehide);
        scheduleLayout = rootView.findViewById(R.id.llay_schedula);
        scheduleSwitch = rootView.findViewById(R.id.switchSchedule);
        dateTimeLayout = rootView.findViewById(R.id.rlay_fromtodate);
        startDateIcon = rootView.findViewById(R.id.img_startdate);
        startTimeIcon = rootView.findViewById(R.id.img_starttime);
        startTimeText = rootView.findViewById(R.id.edit_starttime);
        startDateText = rootView.findViewById(R.id.edit_startdate);
        scheduleSubjectText = rootView.findViewById(R.id.textsubjectscheulde);
        scheduleRow = rootView.findViewById(R.id.table_schedule);
        scheduleDateTimeRow = rootView.findViewById(R.id.table_textschduledatetime1);
        scheduleDateTimeText = rootView.findViewById(R.id.textschduledatetime_display);

        uiHelper.applyButtonTheme(addSubmitButton, themeColor);
        uiHelper.applyButtonTheme(reVerifyButton, themeColor);
        uiHelper.applyButtonTheme(confirmButton, themeColor);
        uiHelper.applyButtonTheme(otpRegisterButton, themeColor);
        // themeColor must be a colour string Color.parseColor accepts, such as #RRGGBB; anything
        // else throws IllegalArgumentException while the view is being built.
        scheduleSubjectText.setTextColor(Color.parseColor(themeColor));
        uiHelper.applyFieldTheme(context, themeColor);
        headerLayout.setBackgroundColor(Color.parseColor(themeColor));
        resendOtpText.setTextColor(Color.parseColor(themeColor));
        uiHelper.applyButtonTheme(tpinSubmitButton, themeColor);
        addInterBeneficiaryText.setTextColor(Color.parseColor(themeColor));
        scheduleSubjectText.setTextColor(Color.parseColor(themeColor));
        CryptoHelper cryptoHelper = new CryptoHelper();
        try {
            accountsJson = cryptoHelper.decrypt(this.accountsJson, CryptoHelper.generateKey(AppPreferences.getAndroidid(context), UiHelper.getKeyFromSalt(UiHelper.getDeviceSalt(context))));
        } catch (Exception e) {
        }
        // Bank code, customer number, IMEI and token are decrypted with the key derived from the
        // Android id and device salt. If one fails the later ones are skipped, and bankCode
        // becomes an empty string when it is still null, so the many bankCode comparisons below do
        // not see null.
        try {
            bankCode = cryptoHelper.decrypt(AppPreferences.getBankId(context), CryptoHelper.generateKey(AppPreferences.getAndroidid(context), UiHelper.getKeyFromSalt(UiHelper.getDeviceSalt(context))));
            customerNumber = cryptoHelper.decrypt(AppPreferences.getCifnumber(context), CryptoHelper.generateKey(AppPreferences.getAndroidid(context), UiHelper.getKeyFromSalt(UiHelper.getDeviceSalt(context))));
            imeiNumber = cryptoHelper.decrypt(AppPreferences.getMobileimei(context), CryptoHelper.generateKey(AppPreferences.getAndroidid(context), UiHelper.getKeyFromSalt(UiHelper.getDeviceSalt(context))));
            authToken = cryptoHelper.decrypt(AppPreferences.getToken(context), CryptoHelper.generateKey(AppPreferences.getAndroidid(context), UiHelper.getKeyFromSalt(UiHelper.getDeviceSalt(context))));
        } catch (Exception ignored) {
            if (bankCode == null) bankCode = "";
        }

        // Each type sets its header, its per-day and per-transaction limits and the note text;
        // NEFT and RTGS also show a separate non-business limit note unless that preference is
        // null or "0", and any other type is handled as UPI.
        if (transactionType.equalsIgnoreCase("neft")) {
            dailyLimit = AppPreferences.getMobInterBankNeftPerDay(context);
            transactionLimit = AppPreferences.getMobInterBankNeftPerTransaction(context);
            headerText.setText(getString(R.string.other_bank_neft_transfer));
            transactionLimitsText.setText("NOTE : Per day limit is " + AppPreferences.getMobInterBankNeftPerDay(context) + " and Per transaction limit is "
                    + AppPreferences.getMobInterBankNeftPerTransaction(context));
            Log.i("RR","getMob_InterBank_NEFT_PerTransaction_NonBusinessDay*8" + AppPreferences.getMobInterBankNeftPerTransactionNonBusinessDay(context));
            if (AppPreferences.getMobInterBankNeftPerTransactionNonBusinessDay(context) == null || AppPreferences.getMobInterBankNeftPerTransactionNonBusinessDay(context).equalsIgnoreCase("0")) {
                transactionLimitsText.setText("NOTE : Per day limit is " + AppPreferences.getMobInterBankNeftPerDay(context) + " and Per transaction limit is "
                        + AppPreferences.getMobInterBankNeftPerTransaction(context));
                nonBusinessLimitsText.setVisibility(View.GONE);
            } else {
                nonBusinessLimitsText.setText("NOTE : Per transaction limit is " + AppPreferences.getMobInterBankNeftPerTransactionNonBusinessDay(context) + " during Non-Business days/hours");
                nonBusinessLimitsText.setVisibility(View.VISIBLE);
            }

            // For one bank code an NEFT transfer also shows the timing note.
            if (bankCode.equalsIgnoreCase("MCUB")) {
                timingNoteText.setVisibility(View.VISIBLE);
            }
        } else if (transactionType.equalsIgnoreCase("rtgs")) {
            headerText.setText(getString(R.string.other_bank_rtgs_transfer));
            dailyLimit = AppPreferences.getMobInterBankRtgsPerDay(context);
            transactionLimit = AppPreferences.getMobInterBankRtgsPerTransaction(context);
            transactionLimitsText.setText("NOTE : Per day limit is " + AppPreferences.getMobInterBankRtgsPerDay(context) + " and Per transaction limit is "
                    + AppPreferences.getMobInterBankRtgsPerTransaction(context));
            if (AppPreferences.getMobInterBankRtgsPerTransactionNonBusinessDay(context) == null || AppPreferences.getMobInterBankRtgsPerTransactionNonBusinessDay(context).equalsIgnoreCase("0")) {
                nonBusinessLimitsText.setVisibility(View.GONE);
            } else {
                nonBusinessLimitsText.setText("NOTE : Per transaction limit is " + AppPreferences.getMobInterBankRtgsPerTransactionNonBusinessDay(context) + " during Non-Business days/hours");
                nonBusinessLimitsText.setVisibility(View.VISIBLE);
            }
        } else if (transactionType.equalsIgnoreCase("imps_p2a")) {
            dailyLimit = AppPreferences.getMobInterBankImpsPerDay(context);
            transactionLimit = AppPreferences.getMobInterBankImpsPerTransaction(context);
            headerText.setText(getString(R.string.other_bank_p2a_transfer));
            transactionLimitsText.setText("NOTE : Per day limit is " + AppPreferences.getMobInterBankImpsPerDay(context) + " and Per transaction limit is "
                    + AppPreferences.getMobInterBankImpsPerTransaction(context));
        } else {
            dailyLimit = AppPreferences.getMobUpiPerDay(context);
            transactionLimit = AppPreferences.getMobUpiPerTransaction(context);
            headerText.setText(getString(R.string.other_bank_upi_p2a_transfer));
            transactionLimitsText.setText("NOTE : Per day limit is " + AppPreferences.getMobUpiPerDay(context) + " and Per transaction limit is "
                    + AppPreferences.getMobUpiPerTransaction(context));
        }
        addBeneficiaryLayout.setOnClickListener(this);
        addInterBeneficiaryText.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        selectBeneficiaryLayout.setOnClickListener(this);
        addSubmitButton.setOnClickListener(this);
        reVerifyButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        debitAccountNewLayout.setOnClickListener(this);
        otpRegisterButton.setOnClickListener(this);
        otpCancelButton.setOnClickListener(this);
        homeLayout.setOnClickListener(this);
        resendOtpText.setOnClickListener(this);
        tpinSubmitButton.setOnClickListener(this);
        tpinEyeShow.setOnClickListener(this);
        tpinEyeHide.setOnClickListener(this);
        otpShowIcon.setOnClickListener(this);
        otpHideIcon.setOnClickListener(this);
        startDateIcon.setOnClickListener(this);
        startTimeIcon.setOnClickListener(this);
        // accountsJson now holds this preference as stored; checkIfSelfAccount parses it as a JSON
        // array of accounts.
        accountsJson = AppPreferences.getAllstaffaccounts(context);
        // For two bank codes the add-beneficiary link is hidden and the IMPS per-transaction limit
        // and commission table are loaded for showCommissionDialog.
        if (bankCode.equalsIgnoreCase("AJMSB") || bankCode.equalsIgnoreCase("CEDGE1")) {
            addInterBeneficiaryText.setVisibility(View.GONE);
            this.maxTransactionLimit = AppPreferences.getPerTransactionLimitImps(context);
            this.commissionMasters = AppPreferences.getCommissionAndTax(context);
        } else {
            addInterBeneficiaryText.setVisibility(View.VISIBLE);
        }
        // The stored mobile number is decrypted so the OTP hint can be masked now; loadAccounts
        // then sets it again from the account response.
        if (AppPreferences.getMobileno(context) != null && !AppPreferences.getMobileno(context).isEmpty()) {
            try {
                mobileNumber = cryptoHelper.decrypt(AppPreferences.getMobileno(context), CryptoHelper.generateKey(AppPreferences.getAndroidid(context), UiHelper.getKeyFromSalt(UiHelper.getDeviceSalt(context))));
            } catch (Exception ignored) {
            }
            maskOtpDisplay();
        }
        // May already fetch beneficiaries when there is exactly one account, so the spinner and
        // feature flags below are set up while that request is running.
        loadAccounts();
        purposeLayout = rootView.findViewById(R.id.rlay_spin_purpose);
        purposeSpinner = rootView.findViewById(R.id.spinRemaraks);
        // "Select" is the first, placeholder entry and "Others" reveals the remarks box; one bank
        // code gets an extra "Deposit or Investment" entry before "Others".
        List<String> categories = new ArrayList<>();
        categories.add("Select");
        categories.add("Transfer to Family or Friends");
        categories.add("Loan repayment");
        categories.add("Rent");
        categories.add("Bill Payment");
        categories.add("Donation");
        categories.add("Payment of education fee");
        if(bankCode.equalsIgnoreCase("TGCCB")){
            categories.add("Deposit or Investment");
        }
        categories.add("Others");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context,
                R.layout.layout_spinner, R.id.txt,categories);
        purposeSpinner.setAdapter(dataAdapter);

        // Every selection overwrites purpose, including the first-position selection a Spinner
        // reports once its adapter is laid out, so purpose starts as "Select" rather than empty.
        purposeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // On selecting a spinner item
                String item = parent.getItemAtPosition(position).toString();
                setPurpose(OtherBankTransferFragment2.this,item);
                if(getPurpose(OtherBankTransferFragment2.this).equalsIgnoreCase("Others"))
                {
                    remarksEdit.setVisibility(View.VISIBLE);
                }else {
                    remarksEdit.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });

        List<String> accountList = new ArrayList<>();
        // The decrypted services list is a JSON array of feature names: MOB_F_FT_SchedulePayment
        // shows the schedule section and MOB_F_BENEFICIARY_LOOKUP enables re-verification. A
        // decryption or parse error leaves both off.
        String allservices = AppPreferences.getAlluserservice(context);
        try {
            allservices = cryptoHelper.decrypt(allservices, CryptoHelper.generateKey(AppPreferences.getAndroidid(context), UiHelper.getKeyFromSalt(UiHelper.getDeviceSalt(context))));
            JSONArray paramsArray = new JSONArray(allservices);
            for (int k = 0; k < paramsArray.length(); k++) {
                if (paramsArray.get(k).toString().equalsIgnoreCase("MOB_F_FT_SchedulePayment")) {
                    scheduleLayout.setVisibility(View.VISIBLE);
                }else if(paramsArray.get(k).toString().equalsIgnoreCase("MOB_F_BENEFICIARY_LOOKUP")){
                    beneficiaryLookupEnabled = true;
                }

            }
        } catch (Exception e) {

        }
        // The switch alone sets scheduleFlag; turning it off hides the date and time fields but
        // keeps any values already picked in scheduleDate and scheduleTime.
        scheduleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                getUiHelper(OtherBankTransferFragment2.this).hideKeyboard(getHostContext(OtherBankTransferFragment2.this));
                if (b) {
                    dateTimeLayout.setVisibility(View.VISIBLE);
                    scheduleFlag = "1";
                } else {
                    dateTimeLayout.setVisibility(View.GONE);
                    scheduleFlag = "0";
                }
            }
        });
        // setFilters replaces the view's filters with this array, so the OTP and TPIN boxes get
        // both the digits filter and a 6-character cap.
        remarksEdit.setFilters(new InputFilter[]{InputFilters.getRemarksFilter()});
        amountEdit.setFilters(new InputFilter[]{InputFilters.getAmountFilter()});
        otpEdit.setFilters(new InputFilter[]{InputFilters.getDigitsFilter(), new InputFilter.LengthFilter(6)});
        tpinEdit.setFilters(new InputFilter[]{InputFilters.getDigitsFilter(), new InputFilter.LengthFilter(6)});
        // A decrypted disable-options text that contains MOB_AddBeneficiaryOption hides the
        // add-beneficiary panel; the same text is kept in featuresJson.
        String disableoptions = AppPreferences.getBankdisableOptionsList(context);
        try {
            disableoptions = cryptoHelper.decrypt(disableoptions, CryptoHelper.generateKey(AppPreferences.getAndroidid(context), UiHelper.getKeyFromSalt(UiHelper.getDeviceSalt(context))));
            featuresJson = disableoptions;
            if (disableoptions != null) {
                if (disableoptions.contains("MOB_AddBeneficiaryOption")) {
                    addBeneficiaryLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {

        }
        return rootView;
    }

    /**
     * Stops the countdown, closes any DialogHelper dialogs, unregisters the connectivity receiver
     * with errors ignored, and stops location updates for locationCallback.
     */
    @Override
    public void onDestroy() {
        if (otpTimer != null) {
            otpTimer.cancel();
        }
        DialogHelper.dismissProgressDialog();
        DialogHelper.dismissAlertDialog();
        try {
            if (connectivityReceiver != null)
                getActivity().unregisterReceiver(connectivityReceiver);
        } catch (Exception ignored) {
        }
        if (locationClient != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
    }

    /**
     * Pairs with onResume, so OTP autofill from broadcasts only works while the screen is in the
     * foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (otpReceiver != null)
            LocalBroadcastManager.getInstance(context).unregisterReceiver(otpReceiver);
    }

    @Override
    public void onResume() {
        LocalBroadcastManager.getInstance(context).registerReceiver(otpReceiver, new IntentFilter("otp"));
        super.onResume();
    }

    /**
     * Reads the active network on each broadcast; with none, or one that is not connected, it
     * shows the no-connection dialog tagged INTERNET through showResponseAndFinish.
     */
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            boolean isConnected = networkInfo != null && networkInfo.isConnected();
            if (!isConnected) {
                String errorTitle = getString(R.string.netconnect);
                DialogHelper.showResponseAndFinish(commandListener, uiHelper, themeColor, getHostContext(OtherBankTransferFragment2.this), errorTitle, "INTERNET");
            }
        }
    };

    /**
     * Single listener for every ServerRequestTask started here. onError and onResponse both close
     * the progress dialog and enable the four action buttons again, undoing the disabling done
     * before each request.
     */
    private final ApiResponseListener responseCallback = new ApiResponseListener() {
        @Override
        public void onError(String error) {
            DialogHelper.dismissProgressDialog();
            addSubmitButton.setEnabled(true);
            tpinSubmitButton.setEnabled(true);
            otpRegisterButton.setEnabled(true);
            confirmButton.setEnabled(true);
            DialogHelper.showResponseWithBankError(commandListener, uiHelper, themeColor, context, error, "ERROR");
        }

        @Override
        public void onResponse(String response, String taskIdentifier) {
            // step is reset on every reply, so only branches that set it again, namely
            // showConfirmScreen and getGSTandCommision_MOB, leave the confirmation panel with back
            // returning to the form.
            setStep(OtherBankTransferFragment2.this, "first");
            DialogHelper.dismissProgressDialog();
            addSubmitButton.setEnabled(true);
            tpinSubmitButton.setEnabled(true);
            otpRegisterButton.setEnabled(true);
            confirmButton.setEnabled(true);
            // Splits at the first space into status and message; the dialogs below show the second
            // part with colons removed, so "ALERT: Limit exceeded" is shown as "Limit exceeded".
            String[] responseParts = response.split(" ", 2);
            // statusCode is the first seven characters, or the whole reply when it is shorter; the
            // SUCCESS, ALERT, ERROR and OTP tests look only at this prefix. An empty reply or JSON
            // such as {"userC… matches none of them and falls through to the identifier branches.
            String statusCode = response;
            if (response.length() > 0) {
                statusCode = (response.length() == 5) ? response.substring(0, 5) : response.substring(0, Math.min(7, response.length()));
            }
            // A success prefix after the limit check opens the confirmation screen, check_TPIN_MOB
            // sends the transfer straight away, and any other success is shown tagged SUCCESS,
            // which commandListener handles by closing the screen.
            if (statusCode.toLowerCase().contains("SUCCESS".toLowerCase())) {
                if (taskIdentifier.equalsIgnoreCase("check_TPIN_MOB")) {
                    DialogHelper.showProgressDialog(getHostContext(OtherBankTransferFragment2.this));
                    triggerSendTransfer(OtherBankTransferFragment2.this);
                } else if (taskIdentifier.equalsIgnoreCase("getTransactionLimitCheck")) {
                    showConfirmScreen();
                } else {
                    DialogHelper.showResponseWithBankError(commandListener, uiHelper, themeColor, context, response, "SUCCESS");
                }
            } else if (statusCode.toLowerCase().contains("ALERT".toLowerCase())) {
                if (response.contains("BAD REQUEST") || response.contains("SESSION TIMEOUT")) {
                    DialogHelper.showResponseWithBankError(commandListener, uiHelper, themeColor, context, (responseParts.length > 1 ? responseParts[1] : response).replace(":", ""), "LOGOUT");
                } else if ((bankCode.equalsIgnoreCase("AJMSB") || bankCode.equalsIgnoreCase("KHDC")) && response.contains("TPIN has been expired, Use Forgot TPIN option to reset")) {
                    DialogHelper.showResponseWithBankError(commandListener, uiHelper, themeColor, context, "TPIN has been expired. Please click and Set New TPIN", "MPINEXPIRE");
                } else if (((taskIdentifier.equalsIgnoreCase("check_TPIN_NEW_MOB")) || (taskIdentifier.equalsIgnoreCase("check_TPIN_MOB"))) && response.contains("TPIN has been Locked")) {
                    DialogHelper.showResponseWithBankError(commandListener, uiHelper, themeColor, context, (responseParts.length > 1 ? responseParts[1] : response).replace(":", ""), "ALERT");

                } else if ((taskIdentifier.equalsIgnoreCase("check_TPIN_NEW_MOB")) || (taskIdentifier.equalsIgnoreCase("check_TPIN_MOB")) || (taskIdentifier.equalsIgnoreCase("getTransactionLimitCheck"))) {
                    // FAIL keeps the user on the panel and empties the TPIN box so another attempt
                    // can be made.
                    DialogHelper.showResponseWithBankError(commandListener, uiHelper, themeColor, context, (responseParts.length > 1 ? responseParts[1] : response).replace(":", ""), "FAIL");
                } else if (((taskIdentifier.equalsIgnoreCase("otherBankRTGSTransfer_MOB")) || (taskIdentifier.equalsIgnoreCase("otherBankNEFTTransfer_MOB")) ||
                        (taskIdentifier.equalsIgnoreCase("otherBankIMPSTransfer_MOB"))) && (response.contains("Scheduled Payment"))) {
                    DialogHelper.showResponseWithBankError(commandListener, uiHelper, themeColor, context, (responseParts.length > 1 ? responseParts[1] : response).replace(":", ""), "Scheduled Payment");
                } else {
                    DialogHelper.showResponseWithBankError(commandListener, uiHelper, themeColor, context, (responseParts.length > 1 ? responseParts[1] : response).replace(":", ""), "ALERT");
                }
            } else if (statusCode.toLowerCase().contains("ERROR".toLowerCase())) {
                DialogHelper.showResponseWithBankError(commandListener, uiHelper, themeColor, context, response, "ERROR");
            } else if (!taskIdentifier.equalsIgnoreCase("verifyOTP_MOB") && statusCode.toLowerCase().contains("OTP".toLowerCase())) {
                otp = response.split(":")[1].trim();
                confirmSelfLayout.setVisibility(View.GONE);
                selfAccountsLayout.setVisibility(View.GONE);
                otpRegisterLayout.setVisibility(View.VISIBLE);
                triggerOtpTimer(OtherBankTransferFragment2.this);
            } else if (taskIdentifier.equalsIgnoreCase("check_TPIN_NEW_MOB")) {
                try {
                    JSONObject mainJsonObject = new JSONObject(response);
                    JSONObject resJsonObject = mainJsonObject.getJSONObject("userConfigurationDTO");
                    if (customerNumber.equalsIgnoreCase((resJsonObject.optString("bankCustomerNumber")))) {
                        triggerResendOtp(OtherBankTransferFragment2.this);
                    } else {
                        DialogHelper.showResponseWithBankError(commandListener, uiHelper, themeColor, context, getString(R.string.somethingwrongdata), "LOGOUT");
                    }
                } catch (JSONException e) {
                    DialogHelper.showResponseWithBankError(commandListener, uiHelper, themeColor, context, getString(R.string.somethingwrongdata), "FAIL");
                    e.getMessage();
                }
            } else if (taskIdentifier.equalsIgnoreCase("getAllInterBankBeneficiary_PayMOB")) {
                // Each beneficiary becomes an ItemRecord with the account number in sortKey, IFSC
                // in path, name in iconUrl and limit in extra, the layout handed to the
                // beneficiary picker. An empty list shows the no-beneficiary panel; a parse error
                // leaves the new list empty or partly filled.
                beneficiaryList = new ArrayList<>();
                try {
                    JSONObject mainJsonObject = new JSONObject(response);
                    JSONArray beneficiaryDetailsArray = mainJsonObject.getJSONArray("beneficiaryDetailsList");
                    if (beneficiaryDetailsArray.length() > 0) {
                        debitAccountLayout.setVisibility(View.VISIBLE);
                        noBeneficiaryLayout.setVisibility(View.GONE);
                        for (int i = 0; i < beneficiaryDetailsArray.length(); i++) {
                            ItemRecord itemRecord = new ItemRecord();
                            JSONObject beneficiaryObject = beneficiaryDetailsArray.getJSONObject(i);
                            itemRecord.setSortKey(beneficiaryObject.optString("beneficiaryAccountNumber"));
                            itemRecord.setPath(beneficiaryObject.optString("beneficiaryIFSCCode"));
                            itemRecord.setIconUrl(beneficiaryObject.optString("beneficiaryName"));
                            itemRecord.setExtra(beneficiaryObject.optString("beneficiaryTransferLimit"));
                            getBeneficiaryList(OtherBankTransferFragment2.this).add(itemRecord);
                        }
                    } else {
                        debitAccountLayout.setVisibility(View.GONE);
                        noBeneficiaryLayout.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                }
            } else if (taskIdentifier.equalsIgnoreCase("getGSTandCommision_MOB")) {
                // Shows the confirmation panel with step second; the commission and service tax
                // rows appear only for values that are present and not "0".
                try {
                    confirmSelfLayout.setVisibility(View.VISIBLE);
                    selfAccountsLayout.setVisibility(View.GONE);
                    otpRegisterLayout.setVisibility(View.GONE);
                    setStep(OtherBankTransferFragment2.this, "second");
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("fundTransferDTO");
                    if (!jsonObject1.optString("commissionAmount").isEmpty() && !jsonObject1.optString("commissionAmount").equalsIgnoreCase("0")) {
                        commissionText.setVisibility(View.VISIBLE);
                        commissionDisplayText.setVisibility(View.VISIBLE);
                        commissionDisplayText.setText(jsonObject1.optString("commissionAmount"));
                    } else {
                        commissionText.setVisibility(View.GONE);
                        commissionDisplayText.setVisibility(View.GONE);
                    }
                    if (!jsonObject1.optString("serviceTax").isEmpty() && !jsonObject1.optString("serviceTax").equalsIgnoreCase("0")) {
                        serviceTaxText.setVisibility(View.VISIBLE);
                        serviceTaxDisplayText.setVisibility(View.VISIBLE);
                        serviceTaxDisplayText.setText(jsonObject1.optString("serviceTax"));
                    } else {
                        serviceTaxText.setVisibility(View.GONE);
                        serviceTaxDisplayText.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                }
            } else if (taskIdentifier.equalsIgnoreCase("sendOTP_New_MOB")) {
                // Like the sendOTPServer_MOB branch, but keeps the userOtp value from the reply
                // instead of the request time, after checking that the reply belongs to this
                // customer.
                try {
                    String resCifNumber;
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jsonObject2 = jsonObject.getJSONObject("mobUserOTP");
                    resCifNumber = jsonObject2.optString("bankCustomerNumber");
                    if (customerNumber.equalsIgnoreCase((resCifNumber))) {
                        otp = jsonObject2.optString("userOtp");
                        confirmSelfLayout.setVisibility(View.GONE);
                        selfAccountsLayout.setVisibility(View.GONE);
                        otpRegisterLayout.setVisibility(View.VISIBLE);
                        tpinLayout.setVisibility(View.GONE);
                        triggerOtpTimer(OtherBankTransferFragment2.this);
                        otpEdit.setText("");
                    } else {
                        DialogHelper.showResponseWithBankError(commandListener, uiHelper, themeColor, context, getString(R.string.somethingwrongdata), "LOGOUT");
                    }
                } catch (Exception e) {
                }
            } else if (taskIdentifier.equalsIgnoreCase("getBeneLookup")) {
                // ResponseCode "00" is the accepting case: each non-empty name, account or IFSC in
                // the reply replaces both the stored and the displayed value, so sendTransfer
                // sends the looked-up values. Any other code is shown with its message and the
                // FAIL tag.
                try {
                    JSONObject jsonObjectResponse = new JSONObject(response);
                    if (jsonObjectResponse.getString("ResponseCode").equalsIgnoreCase("00")) {
                        if (jsonObjectResponse.has("beneName") && !jsonObjectResponse.getString("beneName").isEmpty()) {
                            beneficiaryName = jsonObjectResponse.getString("beneName");
                            beneficiaryNameDisplayText.setText(beneficiaryName);
                        }
                        if (jsonObjectResponse.has("beneficiaryAccountNumber") && !jsonObjectResponse.getString("beneficiaryAccountNumber").isEmpty()) {
                            beneficiaryAccount = jsonObjectResponse.getString("beneficiaryAccountNumber");
                            beneficiaryAccountText.setText(beneficiaryAccount);
                        }
                        if (jsonObjectResponse.has("beneficiaryIFSCCode") && !jsonObjectResponse.getString("beneficiaryIFSCCode").isEmpty()) {
                            ifscCode = jsonObjectResponse.getString("beneficiaryIFSCCode");
                            ifscText.setText(ifscCode);
                        }

                        verificationText.setText("Verification Success");
                    } else {
                        DialogHelper.showResponseWithBankError(commandListener, uiHelper, themeColor, context, jsonObjectResponse.getString("ResponseCode") + ": " + jsonObjectResponse.getString("ResponseMessage"), "FAIL");
                    }
                } catch (Exception e) {
                }
            } else if (taskIdentifier.equalsIgnoreCase("sendOTPServer_MOB")) {
                // requestOTPTime from the reply is kept because verifyOtp sends it back with the
                // user's code; a reply for another customer logs out, and unparsable JSON shows
                // FAIL.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jsonObject2 = jsonObject.getJSONObject("mobUserOTP");
                    String resCifNumber = jsonObject2.optString("bankCustomerNumber");
                    if (customerNumber.equalsIgnoreCase((resCifNumber))) {
                        requestOtpTime = jsonObject2.optString("requestOTPTime");
                        confirmSelfLayout.setVisibility(View.GONE);
                        selfAccountsLayout.setVisibility(View.GONE);
                        otpRegisterLayout.setVisibility(View.VISIBLE);
                        tpinLayout.setVisibility(View.GONE);
                        triggerOtpTimer(OtherBankTransferFragment2.this);
                        otpEdit.setText("");
                    } else {
                        DialogHelper.showResponseWithBankError(commandListener, uiHelper, themeColor, context, getString(R.string.somethingwrongdata), "LOGOUT");
                    }
                } catch (Exception e) {
                    DialogHelper.showResponseWithBankError(commandListener, uiHelper, themeColor, context, getString(R.string.somethingwrongdata), "FAIL");
                }
            } else if (taskIdentifier.equalsIgnoreCase("verifyOTP_MOB")) {
                // OtpSuccess true clears the box and sends the transfer through onOtpVerified;
                // false counts one failed attempt toward verifyOtp's limit of three. A missing
                // OtpSuccess key throws and shows FAIL without counting an attempt.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean isOtpSuccess = jsonObject.getBoolean("OtpSuccess");
                    if (isOtpSuccess) {
                        otpEdit.setText("");
                        triggerOnOtpVerified(OtherBankTransferFragment2.this);
                    } else {
                        otpAttempts++;
                        DialogHelper.showResponseWithBankError(commandListener, uiHelper, themeColor, context, getString(R.string.err_msg_sameotp), "FAIL");
                    }
                } catch (Exception e) {
                    DialogHelper.showResponseWithBankError(commandListener, uiHelper, themeColor, context, getString(R.string.somethingwrongdata), "FAIL");
                    e.getMessage();
                }
            } else if (!taskIdentifier.equalsIgnoreCase("getAllAccountDetails_MOB")) {
                if (taskIdentifier.equalsIgnoreCase("otherBankIMPSTransfer_MOB")) {
                    DialogHelper.showOtherBankTransferSuccess(commandListener, uiHelper, themeColor, context, "SUCCESS_FT_OTHER_IMPS", response);
                } else {

                    try {
                        // The parsed object is discarded and parse errors are ignored, so the
                        // success dialog below is shown whether or not the reply is JSON.
                        JSONObject responseObject = new JSONObject(response);
                        responseObject.getJSONObject("fundTransferDTO");
                    } catch (Exception e) {
                    }
                    DialogHelper.showOtherBankTransferSuccess(commandListener, uiHelper, themeColor, context, "SUCCESS_FT_OTHER", response);
                }
            }
        }
    };
    /**
     * Receives the one fresh fix asked for by requestLocationUpdates and saves it the same way
     * fetchLastLocation saves a cached fix.
     */
    private LocationCallback locationCallback = new LocationCallback() {

        @Override
        public void onLocationResult(LocationResult locationResult) {
            location = locationResult.getLastLocation();
            Log.i("Location_Details_2", " Latitude : " + location.getLatitude() + "  Longitude:  " + location.getLongitude());

            triggerSaveLocation(OtherBankTransferFragment2.this, location);
            UiHelper.storeLocation(requireContext(), location.getLatitude(), location.getLongitude());
        }
    };
}
