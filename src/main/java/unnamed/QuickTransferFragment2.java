/*
 * Runs an intra-bank quick transfer screen as a chain of steps. The user picks a debit account and
 * enters the beneficiary, amount and purpose. A limit check, a confirmation view, a TPIN check and
 * an OTP check follow before the transfer request is sent. Each step posts a ServerRequestTask
 * whose reply arrives in responseListener, which chooses the next step from the reply's leading
 * status text and the request type. Dialogs report back through requestListener, which handles
 * navigation. Layout visibility and screenState track the visible step, and the form and OTP
 * submits first require location permission and enabled location.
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

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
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
 * Acts as the click handler for every clickable view wired in onCreateView, so onClick dispatches
 * on the id of the tapped view.
 */
public class QuickTransferFragment2 extends Fragment implements
        View.OnClickListener {


    /**
     * Start date in day/month/year form, set by the date picker and shown on the confirmation
     * screen next to scheduleTime; it stays null until a date is picked.
     */
    private String selectedDate;
    /**
     * Set in onAttach and used as the Context for every dialog, preference read and system service
     * lookup, so the fragment must be attached before any of those run.
     */
    private Context context;
    /**
     * Created in onCreateView and used for keyboard hiding, button and status bar colouring, and
     * the location and key helpers.
     */
    private UiHelper appHelper;
    // Connectivity
    private NetworkChecker connectivityChecker;
    // UI Elements
    private EditText beneficiaryAccountInput, confirmAccountInput, amountInput, descriptionInput, tpinInput,
            otpInput, beneficiaryNameInput;
    private Button submitButton, confirmButton, otpRegisterButton, tpinSubmitButton;
    private TextView amountText, creditNameText, creditAccountText,
            accountDisplay, descriptionText, debitAccountText, otpDescriptionText;
    /**
     * Shows the OTP countdown; startOtpTimer makes it visible and the timer's onFinish hides it
     * again.
     */
    TextView timerText;
    private ImageView tpinHideIcon, tpinShowIcon;
    ImageView otpHideIcon, otpShowIcon;
    private RelativeLayout  confirmLayout,
            quickTransferLayout, otherDetailsLayout;
    RelativeLayout dateRangeLayout;
    private LinearLayout otpRegisterLayout, tpinLayout, resendOtpLayout;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Holds only the most recent request; each step builds a new ServerRequestTask here and
     * executes it, and every reply comes back through responseListener.
     */
    private ServerRequestTask serverRequest;
    // Location Services
    FusedLocationProviderClient fusedLocationClient;
    private LocationManager locationManager;
    /**
     * Last location obtained either from the fused client's cached location or from the single
     * update requested by requestLocationUpdates.
     */
    Location lastLocation;
    // Data Variables
    private String customerNumber, beneficiaryAccount, amount, accountNumber,
            bankCode, accountHolderName, enteredOtp , serverOtp, accountDescription, otpRequestTime,
            ipAddress = "", purpose = "", screenState, latitude = "", longitude = "";
    /**
     * Product code of the chosen debit account, set by loadSavingAccounts when only one account
     * exists or by the account picker, and sent with the limit check.
     */
    String productCode;
    /**
     * Debit accounts offered by the picker; rebuilt by loadSavingAccounts, and holds one
     * placeholder record when the stored list has no accounts.
     */
    private ArrayList<ItemRecord> accountList;
    /**
     * otpAttempts counts failed OTP verifications and blocks further tries at three;
     * selectedAccountIndex is -1 until an account is chosen and is passed to the picker to mark
     * the current choice.
     */
    private int otpAttempts = 0, selectedAccountIndex = -1;
    /**
     * themeColor must be a colour string that Color.parseColor accepts, because onCreateView
     * parses it directly; mobileNumber and imeiNumber are decrypted from preferences.
     */
    private String themeColor, mobileNumber, imeiNumber, deviceIdentifier;
    /**
     * Parsed with Double.parseDouble from the account's availableBalance text, so a non-numeric
     * value throws at that point.
     */
    private double availableBalance;
    // Timer
    CountDownTimer otpCountDownTimer = null;

    /**
     * Shows the per-day and per-transaction limits read from preferences in onCreateView.
     */
    private TextView limitsText;
    /**
     * Limit strings read from preferences in onCreateView; the limits note builds its text from
     * fresh preference reads rather than from these fields.
     */
    String perDayLimit, perTransactionLimit;
    // Schedule module

    LinearLayout scheduleLayout;
    /**
     * Toggles scheduling; its listener shows or hides the date and time row and sets scheduleFlag.
     */
    private Switch scheduleSwitch;
    /**
     * Either "0" (send now) or "1" (scheduled); sent with the transfer and checked by
     * showConfirmation2 to show the schedule rows.
     */
    String scheduleFlag = "0";
    ImageView startDateIcon, startTimeIcon;
    TextView startDateText, startTimeText, scheduleDateTimeText;
    /**
     * scheduleDate is year-month-day and scheduleTime is hour:minute; both start empty and are set
     * only by the pickers.
     */
    String scheduleDate ="", scheduleTime ="";
    TextView scheduleSubjectText;
    TableRow scheduleRow, scheduleDateTimeRow;

    /**
     * remarksSpinner drives the purpose field and accountTypeSpinner drives accountType; both
     * lists are built in onCreateView.
     */
    Spinner remarksSpinner,accountTypeSpinner;

    /**
     * Kept as a field so the most recently opened start date picker stays reachable after
     * showStartDatePicker returns.
     */
    DatePickerDialog datePickerDialog;
    /**
     * Text of the selected account type item, sent as the account detail when the beneficiary name
     * is looked up.
     */
    String accountType = "";
    RelativeLayout purposeLayout ;
    RelativeLayout beneficiaryNameLayout;

    // OTP receiver
    private final BroadcastReceiver otpReceiver = new BroadcastReceiver() {

        // Fills the OTP field with the message extra from a local broadcast, so an OTP that
        // arrives while the screen is resumed does not need typing.
        @Override
        public void onReceive(Context context, Intent intent) {

            // requireNonNull throws if the intent has no action, but the receiver is registered
            // only for the "otp" action in onResume, so matching intents carry one.
            if (Objects.requireNonNull(intent.getAction()).equalsIgnoreCase("otp")) {

                final String message = intent.getStringExtra("message");

                otpInput.setText(message);
            }
        }
    };

    /**
     * Receives the status tag that the DialogHelper dialogs report back with and turns it into
     * navigation; any tag not matched below pops the fragment.
     */
    private final StringCallback requestListener = new StringCallback() {
        @Override
        public void accept(String status) {
            // A network or failure result only clears the TPIN field, so the user stays on the
            // current step and can retry.
            if (status.equalsIgnoreCase("INTERNET") || status.equalsIgnoreCase("FAIL")) {
                tpinInput.setText("");
            } else if (status.equalsIgnoreCase("LOGOUT")) {

                // The back stack is popped before the splash activity is started, and
                // openHomeScreen then clears the task and finishes the host activity.
                getActivity().getSupportFragmentManager().popBackStack();
                openHomeScreen();
            } else if (status.equalsIgnoreCase("SUCCESS_FT_SELF")) {
                // After a completed transfer the fragment is popped and the home activity is
                // opened on top of the current task.
                getActivity().getSupportFragmentManager().popBackStack();
                Intent homeTabPage = new Intent(context, HomeMainActivity.class);
                startActivity(homeTabPage);
            } else if (status.equalsIgnoreCase("MPINEXPIRE")) {
                // An expired TPIN routes to the PIN reset activity with a marker extra; the
                // fragment is not popped in this branch.
                Intent setNewMpinPage = new Intent(context, NAP.class);
                setNewMpinPage.putExtra("FromWhichPage", "profilepage");
                startActivity(setNewMpinPage);
            } else {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    };

    /**
     * Handles the back icon: from the confirmation step ("second") it restores the entry form;
     * from any other state it pops the fragment.
     */
    private void goBack() {

        // Any running OTP countdown is cancelled first so its callbacks do not keep touching views
        // after the step changes.
        if (otpCountDownTimer != null) {
            otpCountDownTimer.cancel();
        }

        // screenState is compared by value, so it must never be null here; onCreateView sets it to
        // "first" before any click can arrive.
        if (screenState.equalsIgnoreCase("second")) {
            screenState = "first";
            confirmLayout.setVisibility(View.GONE);
            quickTransferLayout.setVisibility(View.VISIBLE);
            tpinLayout.setVisibility(View.GONE);
        } else {
            getActivity().getSupportFragmentManager().popBackStack();

        }
    }



    /**
     * Restarts the app at its splash activity, clearing the task so no banking screens stay on the
     * back stack, then finishes the current activity.
     */
    private void openHomeScreen() {
        Intent i = new Intent(context, SSS.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        getActivity().finish();
    }

    /**
     * Returns true only when both fine and coarse location are granted; one of them alone counts
     * as missing permission.
     */
    private boolean hasLocationPermission() {

        int fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        int coarse = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);

        return fine == PackageManager.PERMISSION_GRANTED &&
                coarse == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stores the context before calling super so it is available to onCreateView and all later
     * steps.
     */
    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);

    }

    /**
     * Every button and icon funnels through this switch, which gates the submit and OTP steps on
     * location permission and enabled location.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rlay_quick_transf_select_acc:

                appHelper.hideKeyboard(context);

                // Opens the debit account picker with the current list and selection; the choice
                // comes back through accountSelectListener.
                DialogHelper.showDebitAccountPicker(accountList, context, R.layout.alert_debit_account_details,
                        accountSelectListener, selectedAccountIndex);
                break;

            case R.id.btn_quick_tranf_submit:

                // Each submit checks permission, then location settings, then starts location
                // lookup and validates the form, and returns after the first unmet condition, so
                // the user taps submit again after granting.
                if (!hasLocationPermission()) {
                    requestLocationPermission();
                } else if (!isLocationEnabled()) {
                    requestLocationSettings();
                } else {
                    initLocationServices();
                    validateTransferForm();
                }
                break;

            case R.id.btn_cancel:
                getActivity().getSupportFragmentManager().popBackStack();
                break;

            case R.id.img_back:
                goBack();
                break;

            // Moves from the confirmation view to TPIN entry; the OTP layout is hidden in case it
            // was shown earlier.
            case R.id.btn_confirm_qt:
                confirmLayout.setVisibility(View.GONE);
                otpRegisterLayout.setVisibility(View.GONE);
                tpinLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_otpcancel:

                if (otpCountDownTimer != null)
                    otpCountDownTimer.cancel();
                getActivity().getSupportFragmentManager().popBackStack();
                break;

            // Finishes the host activity and then pops this fragment.
            case R.id.img_home:
                getActivity().finish();
                getActivity().getSupportFragmentManager().popBackStack();
                break;

            case R.id.tpin_btn_submit:
                submitTpin();
                break;

            // Runs the same permission and location gate as the form submit before the entered OTP
            // is verified.
            case R.id.btn_otp_register:

                if (!hasLocationPermission()) {
                    requestLocationPermission();
                } else if (!isLocationEnabled()) {
                    requestLocationSettings();
                } else {
                    initLocationServices();
                    submitOtp();
                }
                break;

            // Requests a new OTP and hides the resend link; the link is not shown again anywhere
            // in this class.
            case R.id.text_resendotp:
                resendOtp();
                resendOtpLayout.setVisibility(View.GONE);
                break;

            // The four eye icons swap visibility and switch the TPIN or OTP field between a
            // visible text variation and a numeric password variation; each field keeps its
            // six-digit filter.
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

            case R.id.img_startdate:
                showStartDatePicker("start");
                break;
            case R.id.img_starttime:
                showStartTimePicker("to");
                break;


            default:
                break;
        }
    }

    /**
     * Shows a date picker starting at today and writes the choice into scheduleDate for the
     * request and selectedDate for display; any exception while building the dialog is swallowed.
     */
    private void showStartDatePicker(final String status) {

        try {
            int mYear, mMonth, mDay;

            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                    String month, day;

                    // DatePicker months are zero-based, so one is added and single-digit values
                    // get a leading zero; for example monthOfYear 2 and day 5 give "03" and "05".
                    if (((monthOfYear + 1) < 10) && ((monthOfYear + 1) > 0)) {
                        month = "0" + (monthOfYear + 1);
                    } else {
                        month = String.valueOf(monthOfYear + 1);
                    }

                    if ((dayOfMonth < 10) && (dayOfMonth > 0)) {
                        day = "0" + dayOfMonth;
                    } else {
                        day = String.valueOf(dayOfMonth);
                    }
                    // With those values scheduleDate becomes year-03-05 and selectedDate becomes
                    // 05/03/year.
                    scheduleDate = year + "-" + month + "-" + day ;
                    selectedDate = day + "/" + month + "/" + year;
                    startDateText.setText(selectedDate);
                }
            }, mYear, mMonth, mDay);

            // Setting the minimum to the current time keeps past dates from being chosen.
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
            datePickerDialog.show();

        } catch (Exception exception) {

        }
    }

    /**
     * Shows a time picker starting at the current time and stores the zero-padded 24-hour choice
     * in scheduleTime.
     */
    private void showStartTimePicker(final String status) {

        try {

            Calendar mcurrentTime = Calendar.getInstance();
            int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
            int minute = mcurrentTime.get(Calendar.MINUTE);
            TimePickerDialog mTimePicker;

            // The false argument shows the picker in 12-hour style, but the listener still
            // receives selectedHour in the 0 to 23 range.
            mTimePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                    String hour, minutes;

                    // Hours and minutes below ten get a leading zero, so 9 and 7 become "09:07".
                    if ((selectedHour < 10) && (selectedHour >= 0)) {
                        hour = "0" + selectedHour;
                    } else {
                        hour = String.valueOf(selectedHour);
                    }

                    if ((selectedMinute < 10) && (selectedMinute >= 0)) {
                        minutes = "0" + selectedMinute;
                    } else {
                        minutes = String.valueOf(selectedMinute);
                    }
                    scheduleTime = hour + ":" + minutes;
                    startTimeText.setText(scheduleTime);
                }
            }, hour, minute, false);
            mTimePicker.show();

        } catch (Exception exception) {

        }
    }

    /**
     * Asks the fused client for its cached location; when that is unavailable or the task fails,
     * it falls back to a single fresh update.
     */
    @SuppressLint("MissingPermission")
    private void fetchLastLocation() {

        if (hasLocationPermission()) {
            fusedLocationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(Task<Location> task) {
                    // A failed task is treated like a missing cached location, so both go to
                    // requestLocationUpdates.
                    lastLocation = task.isSuccessful() ? task.getResult() : null;
                    if (lastLocation == null) {
                        requestLocationUpdates();
                    } else {
                        Log.i("Location_Details_1", " Latitude : " + lastLocation.getLatitude() + "  Longitude:  " + lastLocation.getLongitude());
                        saveLocation(lastLocation);
                        // Address lookup runs with requireContext, which throws if the fragment is
                        // detached by the time the task completes.
                        UiHelper.getAddressFromLocation(requireContext(), lastLocation.getLatitude(), lastLocation.getLongitude());
                    }
                }
            });
        } else {
            requestLocationPermission();
        }
    }

    /**
     * Creates the fused client and location manager, records the Wi-Fi IPv4 address, and starts
     * the location lookup; it runs on every gated submit.
     */
    private void initLocationServices() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireContext());
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        WifiManager wm = (WifiManager) requireContext().getSystemService(Context.WIFI_SERVICE);
        // formatIpAddress turns the packed integer address into dotted form; with Wi-Fi off the
        // reported address is 0 and formats as 0.0.0.0.
        ipAddress = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        Log.i("Location_IP_Address", ipAddress);
        fetchLastLocation();
    }

    /**
     * Location counts as enabled when either the GPS or the network provider is on.
     */
    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Starts the OTP countdown only when the stored timer flag is "YES"; the validity preference
     * must parse as an integer or parseInt throws.
     */
    private void startOtpTimer() {

        if (AppPreferences.getOtpTimerBank(context).equalsIgnoreCase("YES")) {
            int seconds = Integer.parseInt(AppPreferences.getOtptimerValidity(context));

            // Any earlier error on the OTP field is cleared, and an existing timer is cancelled so
            // only one countdown runs.
            otpInput.setError(null);
            if (otpCountDownTimer != null) {
                otpCountDownTimer.cancel();
            }
            timerText.setVisibility(View.VISIBLE);
            otpCountDownTimer = new CountDownTimer(seconds, 1000) {
                public void onTick(long millisUntilFinished) {

                    // Shows minutes within the hour and seconds within the minute; for example
                    // 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, printed as "02:05".
                    timerText.setText("" + String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                }

                // On expiry serverOtp is overwritten with "1" and the countdown text is hidden.
                public void onFinish() {
                    serverOtp = "1";
                    timerText.setVisibility(View.GONE);
                }
            }.start();
        }
    }

    /**
     * Asks for both location permissions with request code 100, the same code onActivityResult
     * checks for the settings resolution.
     */
    private void requestLocationPermission() {

        ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 100);
    }

    /**
     * Receives the one update requested by requestLocationUpdates, then saves and looks up the
     * address as the cached-location path does.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            lastLocation = locationResult.getLastLocation();
            Log.i("Location_Details_2", " Latitude : " + lastLocation.getLatitude() + "  Longitude:  " + lastLocation.getLongitude());
            saveLocation(lastLocation);
            UiHelper.getAddressFromLocation(requireContext(), lastLocation.getLatitude(), lastLocation.getLongitude());
        }
    };

    /**
     * Requests one high-accuracy update on the calling thread's looper; onDestroy removes the
     * callback if the fragment goes before it fires.
     */
    @SuppressLint("MissingPermission")
    private void requestLocationUpdates() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(5);
        locationRequest.setFastestInterval(0);
        // setNumUpdates(1) ends the request after the first fix, so the very short intervals set
        // above matter only for that first result.
        locationRequest.setNumUpdates(1);

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireContext());
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
    }

    /**
     * Keeps plain latitude and longitude in fields and stores encrypted copies in preferences
     * under a key derived from the Android id and the app signature hash; any failure is
     * swallowed, leaving earlier values.
     */
    private void saveLocation(Location location) {

        CryptoHelper cryptoHelper = new CryptoHelper();
        String masterKey;
        try {

            String latitudeText = String.valueOf(location.getLatitude());
            latitude = latitudeText;
            masterKey = CryptoHelper.deriveKey(AppPreferences.getAndroidid(context),
                    UiHelper.extractKey(UiHelper.getSignatureHash(context)));

            String encryptedLatitude = cryptoHelper.encrypt(latitudeText, masterKey);
            AppPreferences.setCurrentlatitude(context, encryptedLatitude);

            String longitudeText = String.valueOf(location.getLongitude());
            longitude = longitudeText;
            masterKey = CryptoHelper.deriveKey(AppPreferences.getAndroidid(context),
                    UiHelper.extractKey(UiHelper.getSignatureHash(context)));
            String encryptedLongitude = cryptoHelper.encrypt(longitudeText, masterKey);

            AppPreferences.setCurrentlongitude(context, encryptedLongitude);

        } catch (Exception e) {

        }
    }

    /**
     * Masks the mobile number for the OTP message; "9876543210" becomes "98" + "xxxxxx" + "10", so
     * the number must have at least eight characters or substring throws.
     */
    private void maskMobileNumber() {
        if (mobileNumber == null) {
            return;
        }
        String replacedString = mobileNumber.substring(0, 2) + "xxxxxx" + mobileNumber.substring(8);
        otpDescriptionText.setText(getString(R.string.full_otp, replacedString));

    }

    /**
     * Shows the transfer success dialog with the transfer details and the SUCCESS_FT_SELF tag,
     * which requestListener turns into a return to the home activity.
     */
    private void submitSelfTransfer() {

        RequestParams p = new RequestParams();
        p.setAccountNumber(accountNumber);
        p.setBeneficiaryAccount(beneficiaryAccount);
        p.setPurpose(purpose);
        p.setAmount(amount);
        p.setAccountDetail(accountDescription);
        DialogHelper.showFundTransferSuccess(requestListener, appHelper, themeColor, context, p, "SUCCESS_FT_SELF");
    }

    /**
     * Sends the final transfer request once the OTP is verified; with no connection it dismisses
     * the progress dialog, re-enables the OTP button and shows the network error.
     */
    private void sendQuickTransfer() {

        if (connectivityChecker.checkConnectivity(context) == 0) {

            RequestParams p = new RequestParams();
            p.setCustomerNumber(customerNumber);
            p.setAccountNumber(accountNumber);
            p.setBeneficiaryAccount(beneficiaryAccount);
            p.setAccountHolderName(accountHolderName);
            p.setAmount(amount);
            p.setPurpose(purpose);
            p.setScheduleFlag(scheduleFlag);
            p.setScheduleTime(scheduleTime);
            // When nothing is scheduled both schedule parts are empty and the sent value is "
            // :00"; scheduleFlag "0" travels alongside it.
            p.setScheduleDateTime(scheduleDate + " " + scheduleTime + ":00");

            serverRequest = new ServerRequestTask(context, responseListener, "https://mbank.example/app/intraBankQuickTransfer_MOB",
                    "intraBankQuickTransfer_MOB", p);
            serverRequest.execute();
        } else {
            DialogHelper.dismissProgressDialog();
            otpRegisterButton.setEnabled(true);
            DialogHelper.showResponseWithBankError(requestListener, appHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Validates the TPIN and posts it for checking; the button stays disabled until
     * responseListener re-enables it on reply or error.
     */
    private void submitTpin() {

        if (connectivityChecker.checkConnectivity(context) == 0) {

            if (!InputValidator.validateTpin(tpinInput, context, coordinatorLayout)) {
                return;
            }

            String tpin = tpinInput.getText().toString().trim();

            DialogHelper.showProgressDialog(context);

            tpinSubmitButton.setEnabled(false);
            appHelper.hideKeyboard(context);

            RequestParams p = new RequestParams();
            p.setCustomerNumber(customerNumber);
            p.setTpin(tpin);
            p.setTransactionType("Transaction");

            serverRequest = new ServerRequestTask(context, responseListener,
                    "https://mbank.example/app/check_TPIN_NEW_MOB", "check_TPIN_NEW_MOB", p);
            serverRequest.execute();

        } else {
            DialogHelper.showResponseWithBankError(requestListener, appHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Rebuilds the debit account list from the stored JSON, re-stores the mobile number and token
     * encrypted, and ends the session when the stored IMEI does not match. Any parse or key
     * failure is swallowed, so accountList keeps whatever was added before it.
     */
    private void loadSavingAccounts() {

        String savingAccountsJson;

        savingAccountsJson = AppPreferences.getAccountListJson(context);

        try {

            accountList = new ArrayList<>();
            JSONObject jobj = new JSONObject(savingAccountsJson);

            String masterKey;
            CryptoHelper cryptoHelper = new CryptoHelper();
            String mobilenumber = jobj.getString("mobileNumber");
            masterKey = CryptoHelper.deriveKey(AppPreferences.getAndroidid(context),
                    UiHelper.extractKey(UiHelper.getSignatureHash(context)));

            // The mobile number and token from the JSON are encrypted with a freshly derived key
            // and saved, then the number is read back and decrypted into mobileNumber for masking.
            String mobile = cryptoHelper.encrypt(mobilenumber, masterKey);
            AppPreferences.setMobileno(context, mobile);

            String token = jobj.getString("token");
            masterKey = CryptoHelper.deriveKey(AppPreferences.getAndroidid(context),
                    UiHelper.extractKey(UiHelper.getSignatureHash(context)));

            String tokenValue = cryptoHelper.encrypt(token, masterKey);
            AppPreferences.setToken(context, tokenValue);

            masterKey = AppPreferences.getMobileno(context);
            mobileNumber = cryptoHelper.decrypt(masterKey, CryptoHelper.deriveKey(AppPreferences.getAndroidid(context),
                    UiHelper.extractKey(UiHelper.getSignatureHash(context))));

            maskMobileNumber();
            JSONArray jarry = jobj.getJSONArray("openSavingAccounts");
            String sImei = jobj.getString("imeiNumber");

            // An IMEI mismatch shows an error with the LOGOUT tag and skips building the account
            // list entirely.
            if (!sImei.equalsIgnoreCase(imeiNumber)) {
                DialogHelper.showResponseWithBankError(requestListener, appHelper, themeColor, context, getString(R.string.somethingwrongdata), "LOGOUT");
            } else {

                if (jarry.length() > 0) {
                    // With exactly one account it is preselected as index 0, and its number,
                    // balance and product code are set without opening the picker.
                    if (jarry.length() == 1) {

                        selectedAccountIndex = 0;

                        accountNumber = jarry.getJSONObject(0).getString("accountNumber").trim();
                        accountDescription = jarry.getJSONObject(0).getString("accountDescription").trim();

                        productCode = jarry.getJSONObject(0).getString("productCode").trim();
                        String aaStr = jarry.getJSONObject(0).getString("availableBalance").trim();
                        availableBalance = Double.parseDouble(aaStr);

                        String shownAccount;

                        // For the CDCC bank code the displayed number is masked through UiHelper;
                        // other banks show the number as is.
                        if (bankCode.equalsIgnoreCase("CDCC")) {

                            shownAccount = UiHelper.applyMask(accountNumber, UiHelper.maskDigits(accountNumber) + "####");

                        } else {
                            shownAccount = accountNumber;
                        }

                        accountDisplay.setText(shownAccount);
                        otherDetailsLayout.setVisibility(View.VISIBLE);
                    }

                    // Every account is turned into an ItemRecord, but only those whose status
                    // starts with "open" in any case are added.
                    for (int i = 0; i < jarry.length(); i++) {
                        ItemRecord ir = new ItemRecord();

                        JSONObject jObject = jarry.getJSONObject(i);

                        ir.setSortKey(jObject.getString("accountNumber").trim());
                        ir.setUrl(jObject.optString("accountDescription").trim());
                        ir.setKind(jObject.optString("accountDescription").trim());
                        ir.setName(jObject.getString("approvedAmount").trim());
                        ir.setGroup(jObject.getString("currentBalance").trim());
                        ir.setTag(jObject.getString("availableBalance").trim());
                        ir.setSize(jObject.getString("accountStatus").trim());
                        ir.setTitle(jObject.getString("branchCode").trim());
                        ir.setSubtitle(jObject.optString("productCode"));
                        ir.setSource(jObject.optString("accountTypeCode"));
                        ir.setType(jObject.optString("totalAmount"));

                        String status = jObject.optString("accountStatus").trim();
                        String accStatuType = jObject.optString("accountStatusType").trim();

                        if (status.toLowerCase().startsWith("open")) {

                            // For the GSCB bank code an open account is listed only when its
                            // status type is EOS, OWN or O&J; other banks list every open account.
                            if (bankCode.equalsIgnoreCase("GSCB")) {
                                if (accStatuType.equalsIgnoreCase("EOS") || accStatuType.equalsIgnoreCase("OWN")
                                        || accStatuType.equalsIgnoreCase("O&J")) {
                                    accountList.add(ir);
                                }
                            } else {
                                accountList.add(ir);
                            }

                        } else if (status.equalsIgnoreCase("O")) {
                            // accounts with any other status are not listed
                        } else if (status.equalsIgnoreCase("A")) {
                        }
                    }
                } else {
                    // An empty account array yields one placeholder record with the no-account
                    // text and a balance tag of "0", so the picker still has an entry.
                    ItemRecord ir = new ItemRecord();
                    ir.setSortKey(getString(R.string.noaccountnumber));
                    ir.setTag("0");
                    accountList.add(ir);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Looks up the beneficiary's name for the chosen account type; the reply reaches the final
     * branch of responseListener, which fills the name and shows the confirmation view.
     */
    private void fetchBeneficiaryName() {
        if (connectivityChecker.checkConnectivity(context) == 0) {

            confirmButton.setEnabled(false);

            appHelper.hideKeyboard(context);

            RequestParams p = new RequestParams();
            p.setCustomerNumber(customerNumber);
            p.setAccountDetail(accountType);
            p.setBeneficiaryAccount(beneficiaryAccount);

            DialogHelper.showProgressDialog(context);

            serverRequest = new ServerRequestTask(context, responseListener,
                    "https://mbank.example/app/getBeneficiaryName", "getBeneficiaryName", p);
            serverRequest.execute();
        } else {
            DialogHelper.showResponseWithBankError(requestListener, appHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Checks the amount against the transaction limits for the selected account and product; a
     * SUCCESS reply leads to showConfirmation2.
     */
    private void checkTransactionLimit() {

        if (connectivityChecker.checkConnectivity(context) == 0) {

            amount = amountInput.getText().toString().trim();

            appHelper.hideKeyboard(context);

            RequestParams p = new RequestParams();
            p.setCustomerNumber(customerNumber);
            p.setModule("IntraBankQuickTransfer");
            p.setAccountNumber(accountNumber);
            p.setAmount(amount);
            p.setCustomerNumber(customerNumber);

            DialogHelper.showProgressDialog(context);
            p.setProductCode(productCode);
            serverRequest = new ServerRequestTask(context, responseListener,
                    "https://mbank.example/app/getTransactionLimitCheck", "getTransactionLimitCheck", p);
            serverRequest.execute();
        } else {
            DialogHelper.showResponseWithBankError(requestListener, appHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Validates the form fields in order and stops at the first failure; only a fully valid form
     * reaches the limit check.
     */
    private void validateTransferForm() {

        // Only the KSCAB and BLRY bank codes ask for a typed beneficiary name, matching the layout
        // shown for them in onCreateView.
        if (bankCode.equalsIgnoreCase("KSCAB") || bankCode.equalsIgnoreCase("BLRY")) {
            if (!InputValidator.validateAccountName(beneficiaryNameInput, context, coordinatorLayout)) {
                return;
            }
        }
        if (!InputValidator.validateAccountNumber(beneficiaryAccountInput, context, coordinatorLayout)) {
            return;
        }

        if (!InputValidator.validateConfirmAccountNumber(beneficiaryAccountInput, confirmAccountInput, context, coordinatorLayout)) {
            return;
        }

        if (!InputValidator.validateAmountNonZero(amountInput, context, coordinatorLayout)) {
            return;
        }

        if (!InputValidator.validateSelectedOption(purpose, "Remarks", context, coordinatorLayout)) {
            return;
        }

        if (!InputValidator.validateRemarkIfOthers(descriptionInput, context, coordinatorLayout, bankCode, purpose)) {
            return;
        }
        // When the purpose is empty or "Others", the typed description replaces it, so purpose
        // then holds free text for display and for the transfer.
        if (purpose.equalsIgnoreCase("") && purpose.isEmpty() || (purpose.equalsIgnoreCase("Others"))) {
            purpose = descriptionInput.getText().toString().trim();
        }

        checkTransactionLimit();
    }

    /**
     * Asks the server to send a transaction OTP to the stored mobile number; the reply sets
     * otpRequestTime and opens OTP entry.
     */
    private void resendOtp() {

        if (connectivityChecker.checkConnectivity(context) == 0) {
            screenState = "first";

            confirmButton.setEnabled(false);

            appHelper.hideKeyboard(context);

            RequestParams p = new RequestParams();
            p.setMobileNumber(mobileNumber);
            otpInput.setText("");
            p.setCustomerNumber(customerNumber);
            DialogHelper.showProgressDialog(context);
            p.setImeiNumber(imeiNumber);
            p.setTimestamp(UiHelper.currentTimestamp());
            p.setOtpReason("TRANSACTION");

            serverRequest = new ServerRequestTask(context, responseListener,
                    "https://mbank.example/app/sendOTPServer_MOB", "sendOTPServer_MOB",p);
            serverRequest.execute();
        } else {
            DialogHelper.showResponseWithBankError(requestListener, appHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Verifies the entered OTP against the server while fewer than three failures have been
     * counted; at three, every try shows the attempt-limit error with the OTP tag.
     */
    private void submitOtp() {
        if (connectivityChecker.checkConnectivity(context) == 0) {

            if (otpAttempts < 3) {

                enteredOtp = otpInput.getText().toString().trim();

                if (enteredOtp.isEmpty()) {
                    InputValidator.focusView(otpInput, context);
                    otpInput.setError(getString(R.string.err_msg_otp));
                } else if (enteredOtp.length() < 6) {
                    InputValidator.focusView(otpInput, context);
                    otpInput.setError(getString(R.string.err_msg_otpdigit));
                } else {

                    RequestParams p = new RequestParams();
                    p.setMobileNumber(mobileNumber);
                    p.setCustomerNumber(customerNumber);
                    DialogHelper.showProgressDialog(context);
                    p.setOtp(enteredOtp);
                    p.setOtpReason("TRANSACTION");
                    p.setImeiNumber(imeiNumber);
                    // The time returned with the last OTP request is sent back, so verification
                    // refers to that request.
                    p.setTimestamp(otpRequestTime);

                    serverRequest = new ServerRequestTask(context, responseListener,
                            "https://mbank.example/app/verifyOTP_MOB", "verifyOTP_MOB", p);
                    serverRequest.execute();
                }
            } else {
                DialogHelper.showResponseWithBankError(requestListener, appHelper, themeColor, context, getString(R.string.err_otp_attemt), "OTP");
            }
        } else {
            DialogHelper.showResponseWithBankError(requestListener, appHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Disables the OTP button and shows progress before sending the transfer; both are undone in
     * responseListener or in the offline branch of sendQuickTransfer.
     */
    private void proceedToTransfer() {

        otpRegisterButton.setEnabled(false);
        appHelper.hideKeyboard(context);
        DialogHelper.showProgressDialog(context);
        sendQuickTransfer();
    }

    /**
     * Applies the account chosen in the picker to the fields used by the limit check and the
     * transfer.
     */
    private final AccountSelectListener accountSelectListener = new AccountSelectListener() {
        @Override
        public void onAccountSelected(RequestParams p) {

            DialogHelper.dismissAlertDialog();
            // The picker returns its index as text; parseInt throws if it is not a whole number.
            selectedAccountIndex = Integer.parseInt(p.getAccountIndex());
            String aaStr = p.getBalance().trim();
            availableBalance = Double.parseDouble(aaStr);
            productCode = p.getProductCode();
            // The picked number is shown as returned, without the CDCC mask that
            // loadSavingAccounts applies to a single account.
            accountDisplay.setText(p.getAccountNumber());
            accountNumber = p.getAccountNumber();
            accountDescription = p.getAccountDescription();

            otherDetailsLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSelectionCleared(RequestParams p) {

        }
    };

    /**
     * Inflates the layout, decrypts the session values, wires every view and listener, builds the
     * spinners and loads the accounts; onAttach must already have set context.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup layoutContainer, Bundle bundle) {

        View rootView = inflater.inflate(R.layout.frag_ft_intra_quick_transfer, layoutContainer, false);

        connectivityChecker = new NetworkChecker();
        appHelper = new UiHelper();

        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // The connectivity receiver is registered on the stored context and unregistered in
        // onDestroy through the activity.
        context.registerReceiver(connectivityReceiver, intentFilter);

        AppPreferences.initPrefs(context);

        themeColor = AppPreferences.getHeaderlight(context);

        String masterKey;
        CryptoHelper crypto = new CryptoHelper();
        // Customer number, IMEI, token and bank code are each decrypted with a key derived from
        // the Android id and the signature hash; a failure stops the remaining decryptions.
        try {

            masterKey = AppPreferences.getCifnumber(context);
            customerNumber = crypto.decrypt(masterKey, CryptoHelper.deriveKey(AppPreferences.getAndroidid(context),
                    UiHelper.extractKey(UiHelper.getSignatureHash(context))));

            masterKey = AppPreferences.getMobileimei(context);
            imeiNumber = crypto.decrypt(masterKey, CryptoHelper.deriveKey(AppPreferences.getAndroidid(context),
                    UiHelper.extractKey(UiHelper.getSignatureHash(context))));

            masterKey = AppPreferences.getToken(context);
            deviceIdentifier = crypto.decrypt(masterKey, CryptoHelper.deriveKey(AppPreferences.getAndroidid(context),
                    UiHelper.extractKey(UiHelper.getSignatureHash(context))));

            masterKey = AppPreferences.getBankId(context);
            bankCode = crypto.decrypt(masterKey, CryptoHelper.deriveKey(AppPreferences.getAndroidid(context),
                    UiHelper.extractKey(UiHelper.getSignatureHash(context))));

        } catch (Exception e) {
            // bankCode falls back to an empty string so the many equalsIgnoreCase calls on it do
            // not throw; fields decrypted after the failure stay null.
            if (bankCode == null) bankCode = "";
        }

        // Starts on the entry form; goBack and showConfirmation2 rely on this value.
        screenState = "first";

        tpinShowIcon = rootView.findViewById(R.id.tpin_eyeshow);
        tpinHideIcon = rootView.findViewById(R.id.tpin_eyehide);

        RelativeLayout selectAccountLayout = rootView.findViewById(R.id.rlay_quick_transf_select_acc);
        otherDetailsLayout = rootView.findViewById(R.id.rlay_other_details);
        quickTransferLayout = rootView.findViewById(R.id.rlay_quick_transf);
        confirmLayout = rootView.findViewById(R.id.rlay_confirm_quick_transf);
        Button cancelButton = rootView.findViewById(R.id.btn_cancel);
        otpRegisterLayout = rootView.findViewById(R.id.llay_otpregister_qt);
        tpinLayout = rootView.findViewById(R.id.llay_tpin_qt);

        beneficiaryAccountInput = rootView.findViewById(R.id.edit_beneficry_acc_num);
        confirmAccountInput = rootView.findViewById(R.id.edit_confirm_acc_num);
        amountInput = rootView.findViewById(R.id.edit_amount);
        descriptionInput = rootView.findViewById(R.id.edit_description);
        tpinInput = rootView.findViewById(R.id.edit_profile_password);
        otpInput = rootView.findViewById(R.id.edit_otp);

        submitButton = rootView.findViewById(R.id.btn_quick_tranf_submit);
        confirmButton = rootView.findViewById(R.id.btn_confirm_qt);
        otpRegisterButton = rootView.findViewById(R.id.btn_otp_register);
        tpinSubmitButton = rootView.findViewById(R.id.tpin_btn_submit);
        Button otpCancelButton = rootView.findViewById(R.id.btn_otpcancel);

        accountDisplay = rootView.findViewById(R.id.text_display);
        debitAccountText = rootView.findViewById(R.id.text_debit_acc_num_display);
        amountText = rootView.findViewById(R.id.text_amount_to_be_transfered);
        creditNameText = rootView.findViewById(R.id.text_credit_acc_name);
        descriptionText = rootView.findViewById(R.id.text_descrption);
        creditAccountText = rootView.findViewById(R.id.text_credit_acc_num);

        RelativeLayout backLayout = rootView.findViewById(R.id.img_back);
        RelativeLayout homeLayout = rootView.findViewById(R.id.img_home);
        RelativeLayout headerLayout = rootView.findViewById(R.id.rlay_header);

        TextView headerText = rootView.findViewById(R.id.text_header);
        TextView resendOtpText = rootView.findViewById(R.id.text_resendotp);
        otpDescriptionText = rootView.findViewById(R.id.text_otp_descrption);

        resendOtpLayout = rootView.findViewById(R.id.llay_resend_otp);
        coordinatorLayout = rootView.findViewById(R.id.coordinatorLayout);

        beneficiaryNameInput = rootView.findViewById(R.id.edit_beneficry_name);
        beneficiaryNameLayout = rootView.findViewById(R.id.rlayBeneficiaryName);
        timerText = rootView.findViewById(R.id.timer);
        otpShowIcon = rootView.findViewById(R.id.otp_eyeshow);
        otpHideIcon = rootView.findViewById(R.id.otp_eyehide);

        limitsText = rootView.findViewById(R.id.textTransactionLimits);
        perDayLimit = AppPreferences.getIntraBankQuickPerDayAmount(context);
        perTransactionLimit = AppPreferences.getIntraBankQuickPerTransaction(context);

        scheduleLayout = rootView.findViewById(R.id.llay_schedula);
        scheduleSwitch = rootView.findViewById(R.id.switchSchedule);
        dateRangeLayout = rootView.findViewById(R.id.rlay_fromtodate);
        startDateIcon = rootView.findViewById(R.id.img_startdate);
        startTimeIcon = rootView.findViewById(R.id.img_starttime);
        startTimeText = rootView.findViewById(R.id.edit_starttime);
        startDateText = rootView.findViewById(R.id.edit_startdate);
        scheduleSubjectText = rootView.findViewById(R.id.textsubjectscheulde);
        scheduleRow = rootView.findViewById(R.id.table_schedule);
        scheduleDateTimeRow = rootView.findViewById(R.id.table_textschduledatetime1);
        scheduleDateTimeText = rootView.findViewById(R.id.textschduledatetime_display);
        accountTypeSpinner = rootView.findViewById(R.id.spin_acc_type);

        // The limits note reads both limits from preferences again rather than using the fields
        // set just above.
        limitsText.setText("NOTE : Per day limit is " + AppPreferences.getIntraBankQuickPerDayAmount(context) + " and Per transaction limit is " + AppPreferences.getIntraBankQuickPerTransaction(context));

        appHelper.setButtonColor(submitButton, themeColor);
        appHelper.setButtonColor(confirmButton, themeColor);
        appHelper.setButtonColor(otpRegisterButton, themeColor);
        appHelper.setStatusBarColor(context, themeColor);

        // parseColor throws IllegalArgumentException if the stored theme colour is not a valid
        // colour string.
        headerLayout.setBackgroundColor(Color.parseColor(themeColor));
        appHelper.setButtonColor(tpinSubmitButton, themeColor);
        resendOtpText.setTextColor(Color.parseColor(themeColor));

        // The AJMSB bank code gets its own header text; every other code uses the default.
        if (bankCode.equalsIgnoreCase("AJMSB")) {
            headerText.setText(getString(R.string.quick_transfer_with_ajmsb));
        } else {
            headerText.setText(getString(R.string.quick_transfer_with1));
        }

        submitButton.setOnClickListener(this);

        selectAccountLayout.setOnClickListener(this);
        tpinSubmitButton.setOnClickListener(this);
        otpRegisterButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        homeLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        tpinShowIcon.setOnClickListener(this);
        tpinHideIcon.setOnClickListener(this);
        otpCancelButton.setOnClickListener(this);
        resendOtpText.setOnClickListener(this);
        otpShowIcon.setOnClickListener(this);
        otpHideIcon.setOnClickListener(this);
        startDateIcon.setOnClickListener(this);
        startTimeIcon.setOnClickListener(this);

        appHelper.disableTextSelection(beneficiaryAccountInput);
        appHelper.disableTextSelection(confirmAccountInput);

        // Installs the decimal formatting on the amount field; its filter array is replaced
        // further down by setFilters.
        InputValidator.attachDecimalFormatter(amountInput);

        final List<String> AccountTypeList = new ArrayList<>();

        AccountTypeList.add("Other Account(Saving/Overdraft/Current)");
        AccountTypeList.add("Loan Account");

        final ArrayAdapter<String> accountTypeAdapter = new ArrayAdapter<>(context, R.layout.layout_spinner,
                R.id.txt, AccountTypeList);

        accountTypeSpinner.setAdapter(accountTypeAdapter);

        // Keeps accountType equal to the selected item text; a spinner selects its first item when
        // the adapter is set, so accountType is normally filled before the name lookup.
        accountTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long view_Id) {
                accountType = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The mobile number is decrypted only when a stored value exists; a decryption failure is
        // swallowed but masking still runs with whatever mobileNumber holds.
        if (AppPreferences.getMobileno(context) != null) {
            if (!AppPreferences.getMobileno(context).isEmpty()) {
                try {
                    masterKey = AppPreferences.getMobileno(context);
                    mobileNumber = crypto.decrypt(masterKey, CryptoHelper.deriveKey(AppPreferences.getAndroidid(context),
                            UiHelper.extractKey(UiHelper.getSignatureHash(context))));
                } catch (Exception e) {

                }
                maskMobileNumber();
            }
        }
        // Runs after the views are bound because it writes to accountDisplay, otherDetailsLayout
        // and otpDescriptionText.
        loadSavingAccounts();

        if (bankCode.equalsIgnoreCase("KSCAB") || bankCode.equalsIgnoreCase("BLRY")) {
            beneficiaryNameLayout.setVisibility(View.VISIBLE);
        } else {
            beneficiaryNameLayout.setVisibility(View.GONE);
        }

        purposeLayout = rootView.findViewById(R.id.rlay_spin_purpose);
        remarksSpinner = rootView.findViewById(R.id.spinRemaraks);

        final List<String> purposeList = new ArrayList<>();

        // "Select" comes first so the spinner starts with no real purpose; "Others" is always
        // last, with TGCCB getting one extra entry before it.
        purposeList.add("Select");
        purposeList.add("Transfer to Family or Friends");
        purposeList.add("Loan repayment");
        purposeList.add("Rent");
        purposeList.add("Bill Payment");
        purposeList.add("Donation");
        purposeList.add("Payment of education fee");

        if (bankCode.equalsIgnoreCase("TGCCB")) {
            purposeList.add("Deposit or Investment");
        }
        purposeList.add("Others");

        final ArrayAdapter<String> sprAdapter = new ArrayAdapter<>(context, R.layout.layout_spinner,
                R.id.txt, purposeList);

        remarksSpinner.setAdapter(sprAdapter);

        remarksSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long view_Id) {
                purpose = parent.getItemAtPosition(position).toString();

                // The free-text description is visible only while "Others" is selected;
                // validateTransferForm and the purpose replacement read from that field.
                descriptionInput.setVisibility(purpose.equalsIgnoreCase("Others") ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayList<ItemRecord> schedulePaymentEntriesList = new ArrayList<>();
        String alluserservice;

        // The scheduling section is shown only when the decrypted service list contains the
        // schedule payment service; a decryption or JSON failure leaves it at its layout default.
        alluserservice = AppPreferences.getAlluserservice(context);
        try {
            String masterKey1 = CryptoHelper.deriveKey(AppPreferences.getAndroidid(context),
                    UiHelper.extractKey(UiHelper.getSignatureHash(context)));
            alluserservice = crypto.decrypt(alluserservice, masterKey1);
            JSONArray allServiceArray = new JSONArray(alluserservice);
            for (int i = 0; i < allServiceArray.length(); i++) {

                if (allServiceArray.get(i).toString().equalsIgnoreCase("MOB_F_FT_SchedulePayment")) {
                    scheduleLayout.setVisibility(View.VISIBLE);

                }
            }
        } catch (Exception e) {

        }
        // Turning the switch on shows the date and time row and sets scheduleFlag to "1"; turning
        // it off hides the row and resets the flag to "0", keeping the picked values.
        scheduleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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

        // setFilters replaces each field's whole filter array; OTP and TPIN keep digits only and
        // are capped at six characters.
        descriptionInput.setFilters(new InputFilter[]{InputFilters.descriptionFilter()});
        amountInput.setFilters(new InputFilter[]{InputFilters.amountFilter()});
        otpInput.setFilters(new InputFilter[]{InputFilters.pinFilter(), new InputFilter.LengthFilter(6)});
        tpinInput.setFilters(new InputFilter[]{InputFilters.pinFilter(), new InputFilter.LengthFilter(6)});


        return rootView;

    }

    /**
     * Listens for connectivity changes and shows a network error dialog with the INTERNET tag
     * whenever no active connected network remains.
     */
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

            if (!isConnected) {
                // The outer fragment's context is passed explicitly because the onReceive
                // parameter named context hides the field.
                DialogHelper.showResponseAndFinish(requestListener, appHelper, themeColor, QuickTransferFragment2.this.context, getString(R.string.netconnect), "INTERNET");
            }
        }
    };

    /**
     * Decides the next step from each reply: it reads a leading status, then branches on it and on
     * the request type. Plain status replies are tested first, then JSON replies by request type.
     */
    private final ApiResponseListener responseListener = new ApiResponseListener() {
        @Override
        public void onSuccess(String result, String requestType) {
            // Every reply re-enables all step buttons, dismisses progress and resets screenState
            // to "first" before any branch runs.
            DialogHelper.dismissProgressDialog();
            submitButton.setEnabled(true);
            tpinSubmitButton.setEnabled(true);
            screenState = "first";
            otpRegisterButton.setEnabled(true);
            confirmButton.setEnabled(true);

            String status = "", errorList;

            // parts[1] is the text after the first space, used as the message body in the ALERT
            // branches; with no space the whole result is used.
            String[] parts = result.split(" ", 2);

            if (result.length() > 0) {
                // The status is the first five characters of a five-character reply, otherwise the
                // first seven; "SUCCESS: done" gives "SUCCESS" and "ALERT: x" gives "ALERT: ".
                if (result.length() == 5) {
                    status = result.substring(0, 5);
                } else {
                    status = result.substring(0, Math.min(7, result.length()));
                }
            }

            // The status checks use contains after lowercasing, so a reply starting with "Success"
            // or "success:" matches as well.
            if (status.toLowerCase().contains("SUCCESS".toLowerCase())) {

                // A successful transfer opens the success dialog, a successful check_TPIN_MOB goes
                // straight to the transfer, and a passed limit check opens the confirmation; any
                // other success is shown as a dialog with the SUCCESS tag.
                if (requestType.equalsIgnoreCase("intraBankQuickTransfer_MOB")) {
                    submitSelfTransfer();
                } else if (requestType.equalsIgnoreCase("check_TPIN_MOB")) {

                    DialogHelper.showProgressDialog(context);
                    sendQuickTransfer();
                } else if (requestType.equalsIgnoreCase("getTransactionLimitCheck")) {
                    showConfirmation2();
                } else {
                    DialogHelper.showResponseWithBankError(requestListener, appHelper, themeColor, context, result, "SUCCESS");
                }

            } else if (status.toLowerCase().contains("ALERT".toLowerCase())) {

                // Bad-request and session-timeout alerts carry the LOGOUT tag, which ends the
                // session through requestListener.
                if (result.contains("BAD REQUEST") || result.contains("SESSION TIMEOUT")) {
                    errorList = (parts.length > 1 ? parts[1] : result).replace(":", "");
                    DialogHelper.showResponseWithBankError(requestListener, appHelper, themeColor, context, errorList, "LOGOUT");
                } else if ((bankCode.equalsIgnoreCase("AJMSB") || bankCode.equalsIgnoreCase("KHDC")) && result.contains("TPIN has been expired, Use Forgot TPIN option to reset")) {
                    DialogHelper.showResponseWithBankError(requestListener, appHelper, themeColor, context, "TPIN has been expired. Please click and Set New TPIN", "MPINEXPIRE");
                } else if ((requestType.equalsIgnoreCase("check_TPIN_NEW_MOB") || requestType.equalsIgnoreCase("check_TPIN_MOB"))
                        && result.contains("TPIN has been Locked")) {
                    DialogHelper.showResponseWithBankError(requestListener, appHelper, themeColor, context, (parts.length > 1 ? parts[1] : result).replace(":", ""), "ALERT");
                } else if (requestType.equalsIgnoreCase("check_TPIN_NEW_MOB") || requestType.equalsIgnoreCase("check_TPIN_MOB") || requestType.equalsIgnoreCase("getTransactionLimitCheck")) {
                    DialogHelper.showResponseWithBankError(requestListener, appHelper, themeColor, context, (parts.length > 1 ? parts[1] : result).replace(":", ""), "FAIL");
                } else if (requestType.equalsIgnoreCase("intraBankQuickTransfer_MOB") && result.contains("Scheduled Payment")) {
                    DialogHelper.showResponseWithBankError(requestListener, appHelper, themeColor, context, (parts.length > 1 ? parts[1] : result).replace(":", ""), "Scheduled Payment");
                } else {
                    errorList = (parts.length > 1 ? parts[1] : result).replace(":", "");
                    DialogHelper.showResponseWithBankError(requestListener, appHelper, themeColor, context, errorList, "ALERT");

                }
            } else if (status.toLowerCase().contains("ERROR".toLowerCase())) {
                DialogHelper.showResponseWithBankError(requestListener, appHelper, themeColor, context, result, "ERROR");
            } else if (!requestType.equalsIgnoreCase("verifyOTP_MOB") && status.toLowerCase().contains("OTP".toLowerCase())) {

                String[] separator = result.split(":");
                // Takes the text after the first colon as the OTP; a reply with no colon makes
                // separator[1] throw.
                serverOtp = separator[1].trim();

                confirmLayout.setVisibility(View.GONE);
                otpRegisterLayout.setVisibility(View.VISIBLE);
                startOtpTimer();

            } else if (requestType.equalsIgnoreCase("check_TPIN_NEW_MOB")) {
                try {
                    JSONObject reader = new JSONObject(result);
                    JSONObject jobj = reader.getJSONObject("userConfigurationDTO");
                    String cusNumber = jobj.optString("bankCustomerNumber");

                    if (customerNumber.equalsIgnoreCase(cusNumber)) {
                         resendOtp();
                    } else {
                        DialogHelper.showResponseWithBankError(requestListener, appHelper, themeColor, context, getString(R.string.somethingwrongdata), "LOGOUT");
                    }

                } catch (JSONException e) {
                    // Unparseable TPIN replies show a generic error with the FAIL tag, which
                    // clears the TPIN field.
                    DialogHelper.showResponseWithBankError(requestListener, appHelper, themeColor, context, getString(R.string.somethingwrongdata), "FAIL");
                    String msg = e.getMessage();

                }

            } else if (requestType.equalsIgnoreCase("sendOTP_New_MOB")) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    jsonObject = jsonObject.getJSONObject("mobUserOTP");
                    String replyCustomerNumber = jsonObject.optString("bankCustomerNumber");
                    if (customerNumber.equalsIgnoreCase(replyCustomerNumber)) {

                        serverOtp = jsonObject.optString("userOtp");
                        confirmLayout.setVisibility(View.GONE);
                        otpRegisterLayout.setVisibility(View.VISIBLE);
                        tpinLayout.setVisibility(View.GONE);
                        startOtpTimer();
                        otpInput.setText("");
                    } else {
                        DialogHelper.showResponseWithBankError(requestListener, appHelper, themeColor, context, getString(R.string.somethingwrongdata), "LOGOUT");

                    }
                } catch (Exception e) {
                }
            } else if (requestType.equalsIgnoreCase("sendOTPServer_MOB")) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    jsonObject = jsonObject.getJSONObject("mobUserOTP");
                    String replyCustomerNumber = jsonObject.optString("bankCustomerNumber");
                    if (customerNumber.equalsIgnoreCase(replyCustomerNumber)) {

                        // Keeps the server's request time for the matching verifyOTP_MOB call,
                        // then shows OTP entry with a fresh countdown and an empty field.
                        otpRequestTime = jsonObject.optString("requestOTPTime");
                        confirmLayout.setVisibility(View.GONE);
                        otpRegisterLayout.setVisibility(View.VISIBLE);
                        tpinLayout.setVisibility(View.GONE);
                        startOtpTimer();
                        otpInput.setText("");
                    } else {
                        DialogHelper.showResponseWithBankError(requestListener, appHelper, themeColor, context, getString(R.string.somethingwrongdata), "LOGOUT");

                    }
                } catch (Exception e) {
                    DialogHelper.showResponseWithBankError(requestListener, appHelper, themeColor, context, getString(R.string.somethingwrongdata), "FAIL");
                    e.getMessage();
                }
            } else if (requestType.equalsIgnoreCase("verifyOTP_MOB")) {

                try {

                    JSONObject reader = new JSONObject(result);
                    // getBoolean throws when OtpSuccess is missing, which lands in the catch with
                    // the generic FAIL dialog.
                    boolean data = reader.getBoolean("OtpSuccess");

                    if (data) {
                        otpInput.setText("");
                        proceedToTransfer();
                    } else {
                        // Each rejected OTP counts toward the three-try limit enforced in
                        // submitOtp.
                        otpAttempts++;
                        DialogHelper.showResponseWithBankError(requestListener, appHelper, themeColor, context, getString(R.string.err_msg_sameotp), "FAIL");
                    }
                } catch (Exception e) {
                    DialogHelper.showResponseWithBankError(requestListener, appHelper, themeColor, context, getString(R.string.somethingwrongdata), "FAIL");
                    String msg = e.getMessage();
                }
            } else {
                // Any remaining reply is read as the beneficiary name lookup; the name is stored
                // for the transfer and the confirmation view replaces the form, and a parse
                // failure leaves the screen unchanged.
                try {
                    JSONObject jobj = new JSONObject(result).getJSONObject("accountDetails");
                    accountHolderName = jobj.getString("accountHolderName");
                    creditNameText.setText(accountHolderName);
                    confirmLayout.setVisibility(View.VISIBLE);
                    quickTransferLayout.setVisibility(View.GONE);
                } catch (Exception e) {

                }
            }
        }

        // Transport failures re-enable every step button and show the error text with the ERROR
        // tag, which pops the fragment through requestListener.
        @Override
        public void onError(String errorList) {

            DialogHelper.dismissProgressDialog();
            submitButton.setEnabled(true);
            tpinSubmitButton.setEnabled(true);
            otpRegisterButton.setEnabled(true);
            confirmButton.setEnabled(true);

            DialogHelper.showResponseWithBankError(requestListener, appHelper, themeColor, context, errorList, "ERROR");
        }
    };

    /**
     * Copies the form values into the confirmation view and sets screenState to "second"; the
     * beneficiary name is either typed or fetched from the server.
     */
    public void showConfirmation2() {
        screenState = "second";

        appHelper.hideKeyboard(context);
        amount = amountInput.getText().toString().trim();
        beneficiaryAccount = beneficiaryAccountInput.getText().toString().trim();

        debitAccountText.setText(accountNumber);
        amountText.setText(amount);

        descriptionText.setText(purpose);
        creditAccountText.setText(beneficiaryAccount);

        // For KSCAB and BLRY the typed name is used and the confirmation shows at once; other
        // banks show it only after fetchBeneficiaryName's reply.
        if (bankCode.equalsIgnoreCase("KSCAB") || bankCode.equalsIgnoreCase("BLRY")) {
            accountHolderName = beneficiaryNameInput.getText().toString().trim();
            creditNameText.setText(accountHolderName);
            confirmLayout.setVisibility(View.VISIBLE);
            quickTransferLayout.setVisibility(View.GONE);
        } else {
            fetchBeneficiaryName();
        }

        // The schedule rows are shown only when scheduling is on; they are not hidden again here
        // if a later confirmation has scheduling off.
        if (scheduleFlag.equalsIgnoreCase("1")) {
            scheduleRow.setVisibility(View.VISIBLE);
            scheduleDateTimeRow.setVisibility(View.VISIBLE);
            scheduleDateTimeText.setText(selectedDate + " " + scheduleTime);
        }
    }

    /**
     * Checks the device location settings against a high-accuracy request through a
     * GoogleApiClient connected for this one check. Satisfied settings start location lookup, and
     * a resolvable problem shows the system dialog with request code 100.
     */
    public void checkLocationSettings(Context context, Activity activity) {

        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .build();

        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {
                final Status status = locationSettingsResult.getStatus();
                // The client is disconnected as soon as the result arrives, since it serves only
                // this one check.
                googleApiClient.disconnect();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:

                        initLocationServices();
                        Log.i("location_Permission", "All location settings are satisfied.");
                        break;

                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                        Log.i("Permission", "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");
                        try {
                            // The resolution is started on the given activity with code 100, the
                            // same code onActivityResult tests.
                            status.startResolutionForResult(activity, 100);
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

    private void requestLocationSettings() {
        checkLocationSettings(context, requireActivity());
    }

    /**
     * After request code 100 it asks again for location settings if location is still off, or
     * starts location lookup once it is on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (!isLocationEnabled()) {
                requestLocationSettings();
            } else {
                initLocationServices();
            }
        }
    }

    /**
     * Cancels the countdown, closes any open dialogs, unregisters the connectivity receiver and
     * stops location updates before the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        if (otpCountDownTimer != null) {
            otpCountDownTimer.cancel();
        }
        DialogHelper.dismissProgressDialog();
        DialogHelper.dismissAlertDialog();
        try {
            if (connectivityReceiver != null) {
                // Unregistering goes through getActivity while registration used the stored
                // context; any exception, such as a receiver not registered, is ignored.
                getActivity().unregisterReceiver(connectivityReceiver);
            }
        } catch (Exception ignored) {
        }
        if (fusedLocationClient != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
    }

    /**
     * The OTP receiver is unregistered on pause, so OTP broadcasts fill the field only while the
     * screen is resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (otpReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(otpReceiver);
        }
    }

    /**
     * Registers the OTP receiver for the "otp" action each time the screen resumes, matching the
     * unregister in onPause.
     */
    @Override
    public void onResume() {
        LocalBroadcastManager.getInstance(context).registerReceiver(otpReceiver,
                new IntentFilter("otp"));
        super.onResume();
    }


}
