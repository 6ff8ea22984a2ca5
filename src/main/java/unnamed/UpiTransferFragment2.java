/*
 * Runs a UPI payment from one of the customer's debit accounts to a saved beneficiary VPA as a
 * screen that moves through several steps: amount entry, a server limit check, a read-only
 * confirmation, TPIN entry, OTP verification and finally the payment request. Every server call is
 * a ServerRequestTask that reports to the shared apiListener. That listener picks the next step
 * from the request tag and from the first characters of the reply, so progress is driven by
 * replies rather than by clicks. Fields carry the chosen accounts, amount, purpose, schedule and
 * the stage flag between callbacks. Before the submit and OTP buttons act, location permission and
 * location settings are checked and a location fix is fetched and stored encrypted.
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
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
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
import com.google.android.gms.tasks.Task;

/**
 * One onClick switch serves every tappable view that onCreateView registers. The context field is
 * assigned in onAttach, and onCreateView uses it immediately, so that order must hold.
 */
public class UpiTransferFragment2 extends Fragment implements View.OnClickListener {
    private RelativeLayout selfAccountsLayout, selfAccountsLayout2;
    private LinearLayout resendOtpLayout, otpLayout, tpinLayout;
    private RelativeLayout debitAccountLayout, noBeneficiaryLayout, beneficiaryAccountLayout;
    private TextView creditAccountText, amountText, beneficiaryAccountText, serviceTaxText, debitAccountText, accountTypeText, benefitLimitText, transactionLimitText;
    TextView timerText, scheduleLabel, startDateText, startTimeText;
    private EditText remarksInput, amountInput, otpInput, tpinInput;
    private TextView otpDescriptionText, descriptionText, beneficiaryNameText, commissionText, transferLimitText, selectedAccountText, beneficiaryNameDisplay;
    private Button submitButton, confirmButton, otpRegisterButton, tpinSubmitButton;
    private Context context;
    /**
     * Counts OTPs the server rejected. verifyOtp stops sending once it reaches 3. The only write
     * in this class is the increment on a failed verification, so the count lasts as long as the
     * fragment instance.
     */
    private int otpAttempts = 0;
    /**
     * Positions of the current beneficiary and debit account in their lists, with -1 meaning
     * nothing picked yet. loadAccounts sets accountIndex to 0 when there is exactly one account,
     * and both indexes are passed to the picker dialogs.
     */
    private int beneficiaryIndex = -1;
    private int accountIndex = -1;
    private ArrayList<ItemRecord> accountList, beneficiaryList;
    private double balance;
    /**
     * stage is "first" or "second" and decides what handleBack does. requestTime comes from the
     * sendOTPServer_MOB reply and is sent back with verifyOTP_MOB. enteredAmount is read from the
     * amount field at submit and again at confirmation, and is then used in the payment request.
     */
    private String accountDescription, beneficiaryName, creditAccountNumber, mobileNumber, deviceId, deviceKey, customerNumber, bankCode, imeiNumber, enteredOtp, stage, serverOtp, transferLimit, requestTime, enteredAmount, displayDate, debitAccountNumber;
    /**
     * The selected purpose text. validateTransfer replaces it with the typed remark when it is
     * empty or "Others", and the result is sent as the payment description.
     */
    private String purpose = "";
    ImageView otpEyeShow, otpEyeHide, startDateIcon, startTimeIcon;
    private ImageView tpinEyeShow, tpinEyeHide;
    private UiHelper sessionHelper;
    private ServerRequestTask apiTask;
    LinearLayout scheduleLayout;
    RelativeLayout dateRangeLayout;
    private NetworkChecker connectionChecker;
    /**
     * Stays null until startOtpTimer first runs. It is cancelled on back, on cancel, in onDestroy,
     * and before each restart so that two countdowns never write to timerText at once.
     */
    CountDownTimer otpTimer = null;
    private CoordinatorLayout coordinatorLayout;
    RelativeLayout purposeLayout;
    Spinner remarksSpinner;
    String dayLimit, transactionLimit;
    private Switch scheduleSwitch;
    String productCode;
    DatePickerDialog datePickerDialog;
    /**
     * "1" while the schedule switch is on and "0" otherwise. It is sent with the payment together
     * with startDate and startTime, which stay empty until the pickers set them.
     */
    String scheduleFlag = "0";
    String startDate = "", startTime = "";

    /**
     * Fills the OTP field from a local broadcast whose action is "otp", using its "message" extra.
     * It is registered in onResume and removed in onPause, so autofill works only while the
     * fragment is resumed. An intent without an action makes requireNonNull throw.
     */
    private final BroadcastReceiver otpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            String action = intent.getAction();
            Objects.requireNonNull(action);
            if (action.equalsIgnoreCase("otp")) {
                String message = intent.getStringExtra("message");
                otpInput.setText(message);
            }
        }
    };
    /**
     * Handles the result string a dialog opened with this listener reports. "INTERNET" and "FAIL"
     * keep the user here with the TPIN field cleared for another try. "LOGOUT" leaves to the SSS
     * start activity with a cleared task. "MPINEXPIRE" opens NAP to reset the PIN.
     * "SUCCESS_FT_UPI" pops and opens HomeMainActivity. Any other string, such as "ALERT", "ERROR"
     * or "SUCCESS", only pops this fragment.
     */
    private final StringCallback sessionListener = new StringCallback() {
        @Override
        public void accept(String response) {
            if (response.equalsIgnoreCase("INTERNET") || response.equalsIgnoreCase("FAIL")) {
                tpinInput.setText("");
            } else if (response.equalsIgnoreCase("LOGOUT")) {
                getActivity().getSupportFragmentManager().popBackStack();
                openHome();
            } else if (response.equalsIgnoreCase("MPINEXPIRE")) {
                Intent intent = new Intent(context, NAP.class);
                intent.putExtra("FromWhichPage", "profilepage");
                startActivity(intent);
            } else if (response.equalsIgnoreCase("SUCCESS_FT_UPI")) {
                getActivity().getSupportFragmentManager().popBackStack();
                Intent intent = new Intent(context, HomeMainActivity.class);
                startActivity(intent);
            } else {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    };
    /**
     * Receives the choices made in the DialogHelper account and beneficiary pickers. Each callback
     * closes the alert dialog first, then copies the picked values into the fields used by
     * validation, confirmation and payment.
     */
    private final AccountSelectListener selectionListener = new AccountSelectListener() {
        @Override
        public void onAccountSelected(RequestParams params) {
            DialogHelper.dismissAlertDialog();
            debitAccountNumber = params.getAccountNumber();

            // The params carry values as strings. A non-numeric index or balance makes parseInt or
            // parseDouble throw NumberFormatException inside this callback.
            accountIndex = Integer.parseInt(params.getAccountIndex());
            String balanceText = params.getBalance().trim();
            accountDescription = params.getAccountDescription();
            balance = Double.parseDouble(balanceText);
            productCode = params.getProductCode();

            // Each account pick reloads the beneficiary list. The request carries only the
            // customer number, so the reply replaces beneficiaryList with that customer's full
            // list.
            fetchUpiBeneficiaries(customerNumber);

            selectedAccountText.setText(params.getAccountNumber());
        }

        @Override
        public void onBeneficiarySelected(RequestParams params) {
            DialogHelper.dismissAlertDialog();
            // The beneficiary's own transfer limit is shown here and kept in transferLimit.
            // validateTransfer checks the amount against it, and the payment request sends it.
            benefitLimitText.setText(getString(R.string.text_benefitranslimit, params.getTransferLimit()));
            beneficiaryIndex = Integer.parseInt(params.getBeneficiaryIndex());

            beneficiaryName = params.getBeneficiaryName();
            beneficiaryNameDisplay.setText(params.getBeneficiaryName());
            beneficiaryAccountLayout.setVisibility(View.VISIBLE);

            creditAccountNumber = params.getCreditAccountNumber();
            transferLimit = params.getTransferLimit();
            beneficiaryAccountText.setText(params.getCreditAccountNumber());
        }
    };

    // Network Connectivity Receiver
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // Registered in onCreateView for the connectivity-change broadcast. Whenever no active
            // network is connected it opens the no-connection dialog with the "INTERNET" tag, and
            // sessionListener's branch for that tag clears the TPIN field.
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (!(networkInfo != null && networkInfo.isConnected())) {
                DialogHelper.showResponseAndFinish(sessionListener, sessionHelper, deviceId, context, getString(R.string.netconnect), "INTERNET");
            }
        }
    };
    /**
     * Shared by every request in this class. Both callbacks first dismiss the progress dialog and
     * re-enable all four action buttons, so a button disabled before a request becomes usable
     * again whether the call succeeds, fails or returns an alert.
     */
    private final ApiResponseListener apiListener = new ApiResponseListener() {
        @Override
        public void onError(String error) {
            DialogHelper.dismissProgressDialog();
            submitButton.setEnabled(true);
            tpinSubmitButton.setEnabled(true);
            otpRegisterButton.setEnabled(true);
            confirmButton.setEnabled(true);
            DialogHelper.showResponseWithBankError(sessionListener, sessionHelper, deviceId, context, error, "ERROR");
        }

        @Override
        public void onResponse(String response, String apiTag) {
            DialogHelper.dismissProgressDialog();
            submitButton.setEnabled(true);
            tpinSubmitButton.setEnabled(true);
            otpRegisterButton.setEnabled(true);
            confirmButton.setEnabled(true);
            // Every reply resets the stage to "first". showConfirmation, reached below only for a
            // successful limit check, sets it to "second" afterwards. So after any later reply,
            // such as TPIN or OTP, the back button leaves the fragment instead of returning to the
            // form.
            stage = "first";
            // Splits at the first space only. The remainder, with colons removed, is the text
            // shown to the user. For example, "ALERT: TPIN has been Locked" becomes ["ALERT:",
            // "TPIN has been Locked"] and the dialog shows "TPIN has been Locked". A reply without
            // a space is shown whole.
            String[] responseParts = response.split(" ", 2);
            String errorMessage = "";
            // Keeps at most the first 7 characters as the status word, and both branches give the
            // whole reply for a 5-character reply. For example, "SUCCESS: done" yields "SUCCESS"
            // and "ERROR occurred" yields "ERROR o". A JSON reply yields characters such as
            // "{\"benef", which match none of the keywords and fall through to the tag dispatch.
            if (response.length() > 0) {
                if (response.length() == 5) {
                    errorMessage = response.substring(0, 5);
                } else {
                    errorMessage = response.substring(0, Math.min(7, response.length()));
                }
            }
            // The keyword checks are case-insensitive substring tests on the prefix, in the order
            // SUCCESS, then ALERT, then ERROR. A success for the limit check moves to the
            // confirmation view, and any other success is shown with the "SUCCESS" tag.
            if (errorMessage.toLowerCase().contains("SUCCESS".toLowerCase())) {
                if (apiTag.equalsIgnoreCase("getTransactionLimitCheck")) {
                    showConfirmation();
                } else {
                    DialogHelper.showResponseWithBankError(sessionListener, sessionHelper, deviceId, context, response, "SUCCESS");
                }
            } else if (apiTag.equalsIgnoreCase("check_TPIN_MOB")) {
                retryRequest();
            } else if (errorMessage.toLowerCase().contains("ALERT".toLowerCase())) {
                // Session-level alerts such as a bad request or a session timeout always log the
                // user out, whatever the bank. The banks coded AJMSB and KHDC also turn the
                // expired-TPIN text into the "MPINEXPIRE" tag so that the user is sent to reset
                // it.
                if (response.contains("BAD REQUEST") || response.contains("SESSION TIMEOUT")) {
                    DialogHelper.showResponseWithBankError(sessionListener, sessionHelper, deviceId, context, (responseParts.length > 1 ? responseParts[1] : response).replace(":", ""), "LOGOUT");
                } else if (bankCode.equalsIgnoreCase("AJMSB") || bankCode.equalsIgnoreCase("KHDC")) {
                    if (response.contains("TPIN has been expired, Use Forgot TPIN option to reset")) {
                        DialogHelper.showResponseWithBankError(sessionListener, sessionHelper, deviceId, context, "TPIN has been expired. Please click and Set New TPIN", "MPINEXPIRE");
                    } else if ((apiTag.equalsIgnoreCase("check_TPIN_NEW_MOB") || apiTag.equalsIgnoreCase("check_TPIN_MOB")) && (response.contains("TPIN has been Locked"))) {
                        DialogHelper.showResponseWithBankError(sessionListener, sessionHelper, deviceId, context, (responseParts.length > 1 ? responseParts[1] : response).replace(":", ""), "ALERT");
                    } else {
                        if (apiTag.equalsIgnoreCase("check_TPIN_NEW_MOB") || apiTag.equalsIgnoreCase("check_TPIN_MOB") || apiTag.equalsIgnoreCase("getTransactionLimitCheck")) {
                            DialogHelper.showResponseWithBankError(sessionListener, sessionHelper, deviceId, context, (responseParts.length > 1 ? responseParts[1] : response).replace(":", ""), "FAIL");
                        } else {
                            // A scheduled-payment message for withinBankTransfer_MOB gets its own
                            // "Scheduled Payment" tag. sessionListener has no branch for it, so it
                            // pops the fragment like "ALERT".
                            if (apiTag.equalsIgnoreCase("withinBankTransfer_MOB") && response.contains("Scheduled Payment")) {
                                DialogHelper.showResponseWithBankError(sessionListener, sessionHelper, deviceId, context, (responseParts.length > 1 ? responseParts[1] : response).replace(":", ""), "Scheduled Payment");
                            } else {
                                DialogHelper.showResponseWithBankError(sessionListener, sessionHelper, deviceId, context, (responseParts.length > 1 ? responseParts[1] : response).replace(":", ""), "ALERT");
                            }
                        }

                    }
                } else if ((apiTag.equalsIgnoreCase("check_TPIN_NEW_MOB") || apiTag.equalsIgnoreCase("check_TPIN_MOB")) && (response.contains("TPIN has been Locked"))) {
                    DialogHelper.showResponseWithBankError(sessionListener, sessionHelper, deviceId, context, (responseParts.length > 1 ? responseParts[1] : response).replace(":", ""), "ALERT");
                } else if ((apiTag.equalsIgnoreCase("check_TPIN_NEW_MOB") || apiTag.equalsIgnoreCase("check_TPIN_MOB") || apiTag.equalsIgnoreCase("getTransactionLimitCheck"))) {
                    DialogHelper.showResponseWithBankError(sessionListener, sessionHelper, deviceId, context, (responseParts.length > 1 ? responseParts[1] : response).replace(":", ""), "FAIL");
                } else {
                    if (apiTag.equalsIgnoreCase("withinBankTransfer_MOB") && response.contains("Scheduled Payment")) {
                        DialogHelper.showResponseWithBankError(sessionListener, sessionHelper, deviceId, context, (responseParts.length > 1 ? responseParts[1] : response).replace(":", ""), "Scheduled Payment");
                    } else {
                        DialogHelper.showResponseWithBankError(sessionListener, sessionHelper, deviceId, context, (responseParts.length > 1 ? responseParts[1] : response).replace(":", ""), "ALERT");
                    }
                }
            } else if (errorMessage.toLowerCase().contains("ERROR".toLowerCase())) {
                DialogHelper.showResponseWithBankError(sessionListener, sessionHelper, deviceId, context, response, "ERROR");
            } else {
                // A non-JSON reply whose prefix contains "otp", such as "OTP:123456", carries the
                // OTP after the first colon. It hides both account layouts and starts the OTP
                // countdown. The verifyOTP_MOB exclusion keeps a JSON verification reply whose
                // opening characters contain "otp" out of this branch. The reply must contain a
                // colon, or the [1] index throws.
                if (!apiTag.equalsIgnoreCase("verifyOTP_MOB") && errorMessage.toLowerCase().contains("OTP".toLowerCase())) {
                    serverOtp = response.split(":")[1].trim();
                    selfAccountsLayout.setVisibility(View.GONE);
                    selfAccountsLayout2.setVisibility(View.GONE);
                    otpLayout.setVisibility(View.VISIBLE);

                    startOtpTimer();
                } else {
                    // Rebuilds beneficiaryList from the JSON array. The ItemRecord slots are
                    // filled as VPA in sortKey, name in iconUrl and limit in extra, which is where
                    // the picker and onBeneficiarySelected get them from.
                    if (apiTag.equalsIgnoreCase("getAllUpiBeneficiary_PayMOB")) {

                        beneficiaryList = new ArrayList<ItemRecord>();
                        try {
                            JSONObject jObject = new JSONObject(response);
                            JSONArray jArray = jObject.getJSONArray("beneficiaryDetailsList");


                            // An empty array hides the debit-account section and shows the
                            // no-beneficiary layout, so the transfer form cannot be used until a
                            // beneficiary exists.
                            if (jArray.length() > 0) {
                                debitAccountLayout.setVisibility(View.VISIBLE);
                                noBeneficiaryLayout.setVisibility(View.GONE);
                                for (int i = 0; i < jArray.length(); i++) {
                                    ItemRecord beneficiary = new ItemRecord();
                                    JSONObject oneObject = jArray.getJSONObject(i);
                                    // Pulling items from the array
                                    beneficiary.setSortKey(oneObject.getString("beneficiaryVPA"));
                                    beneficiary.setIconUrl(oneObject.getString("beneficiaryName"));
                                    beneficiary.setExtra(oneObject.getString("beneficiaryTransferLimit"));
                                    beneficiaryList.add(beneficiary);

                                }
                            } else {
                                debitAccountLayout.setVisibility(View.GONE);
                                noBeneficiaryLayout.setVisibility(View.VISIBLE);
                            }


                        } catch (JSONException e) {
                            DialogHelper.showResponseWithBankError(sessionListener, sessionHelper, deviceId, context, getString(R.string.somethingwrongdata), "FAIL");
                        }
                    } else {
                        // The payment reply is handed to the transfer success dialog with
                        // "SUCCESS_FT_UPI", which sessionListener turns into a pop followed by
                        // opening HomeMainActivity.
                        if (apiTag.equalsIgnoreCase("fundstransfer_other_bank_upi")) {

                            DialogHelper.showOtherBankTransferSuccess(sessionListener, sessionHelper, deviceId, context, "SUCCESS_FT_UPI", response);
                        } else if (apiTag.equalsIgnoreCase("GET_GSTandCommision_MOB")) {


                            // Fills the commission and service-tax labels from fundTransferDTO. A
                            // parse failure is ignored and leaves the labels as they were.
                            try {
                                JSONObject jObject = new JSONObject(response);
                                JSONObject fundTransferDTO = jObject.getJSONObject("fundTransferDTO");

                                commissionText.setText(fundTransferDTO.getString("commissionAmount"));

                                serviceTaxText.setText(fundTransferDTO.getString("serviceTax"));
                            } catch (JSONException e) {
                            }
                        } else if (apiTag.equalsIgnoreCase("check_TPIN_NEW_MOB")) {

                            try {
                                JSONObject jObject = new JSONObject(response);

                                JSONObject userConfigurationDTO = jObject.getJSONObject("userConfigurationDTO");

                                String otpCustomerNumber = userConfigurationDTO.optString("bankCustomerNumber");
                                if (customerNumber.equalsIgnoreCase(otpCustomerNumber)) {
                                    sendOtp();
                                } else {
                                    DialogHelper.showResponseWithBankError(sessionListener, sessionHelper, deviceId, context, getString(R.string.somethingwrongdata), "LOGOUT");
                                }
                            } catch (JSONException e) {
                                DialogHelper.showResponseWithBankError(sessionListener, sessionHelper, deviceId, context, getString(R.string.somethingwrongdata), "FAIL");
                                e.getMessage();
                            }

                        } else if (apiTag.equalsIgnoreCase("sendOTP_New_MOB")) {
                            try {
                                JSONObject jObject = new JSONObject(response);
                                JSONObject mobUserOTP = jObject.getJSONObject("mobUserOTP");
                                String otpCustomerNumber = mobUserOTP.optString("bankCustomerNumber");
                                if (customerNumber.equalsIgnoreCase(otpCustomerNumber)) {
                                    serverOtp = mobUserOTP.optString("userOtp");
                                    selfAccountsLayout.setVisibility(View.GONE);
                                    selfAccountsLayout2.setVisibility(View.GONE);
                                    otpLayout.setVisibility(View.VISIBLE);
                                    tpinLayout.setVisibility(View.GONE);
                                    startOtpTimer();
                                    otpInput.setText("");
                                } else {
                                    DialogHelper.showResponseWithBankError(sessionListener, sessionHelper, deviceId, context, getString(R.string.somethingwrongdata), "LOGOUT");
                                }
                            } catch (Exception e) {
                                e.getMessage();
                            }
                        } else if (apiTag.equalsIgnoreCase("sendOTPServer_MOB")) {
                            try {
                                JSONObject jObject = new JSONObject(response);
                                JSONObject mobUserOTP = jObject.getJSONObject("mobUserOTP");
                                String otpCustomerNumber = mobUserOTP.optString("bankCustomerNumber");
                                if (customerNumber.equalsIgnoreCase(otpCustomerNumber)) {
                                    requestTime = mobUserOTP.optString("requestOTPTime");
                                    selfAccountsLayout.setVisibility(View.GONE);
                                    selfAccountsLayout2.setVisibility(View.GONE);
                                    otpLayout.setVisibility(View.VISIBLE);
                                    tpinLayout.setVisibility(View.GONE);
                                    startOtpTimer();
                                    otpInput.setText("");
                                } else {
                                    DialogHelper.showResponseWithBankError(sessionListener, sessionHelper, deviceId, context, getString(R.string.somethingwrongdata), "LOGOUT");
                                }
                            } catch (Exception e) {
                                DialogHelper.showResponseWithBankError(sessionListener, sessionHelper, deviceId, context, getString(R.string.somethingwrongdata), "FAIL");
                            }
                        } else {
                            // A successful-looking reply for any tag not handled above is dropped
                            // once the progress dialog has gone.
                            if (!apiTag.equalsIgnoreCase("verifyOTP_MOB")) {
                                return;
                            }

                            try {
                                JSONObject jObject = new JSONObject(response);
                                // OtpSuccess must be a boolean. If the key is missing or of
                                // another type, getBoolean throws and the generic "FAIL" dialog is
                                // shown. True clears the field and sends the payment. False counts
                                // one more failed attempt toward the limit of 3.
                                boolean getOtpVerify = jObject.getBoolean("OtpSuccess");
                                if (getOtpVerify) {
                                    otpInput.setText("");
                                    disableOtpAndRetry();
                                } else {
                                    otpAttempts++;
                                    DialogHelper.showResponseWithBankError(sessionListener, sessionHelper, deviceId, context, getString(R.string.err_msg_sameotp), "FAIL");
                                }
                            } catch (Exception e) {
                                DialogHelper.showResponseWithBankError(sessionListener, sessionHelper, deviceId, context, getString(R.string.somethingwrongdata), "FAIL");
                                e.getMessage();
                            }
                        }
                    }
                }
            }
        }
    };
    private LocationManager locationManager;
    FusedLocationProviderClient fusedLocationClient;
    private static final int REQUEST_CHECK_SETTINGS = 100;
    private static final int REQUEST_LOCATION_PERMISSION = 100;
    private String ipAddress = "";
    private String latitude = "", longitude = "";
    Location location;

    /**
     * Asks the fused provider for a single high-accuracy fix (numUpdates 1), with a 5 ms interval
     * and a 0 ms fastest interval, so the first fix obtained is delivered and updates then stop.
     * The callback runs on the calling thread's looper, which is the main thread when called from
     * fetchLastLocation's completion listener.
     */
    @SuppressLint("MissingPermission")
    private void requestLocationUpdates() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(5L);
        locationRequest.setFastestInterval(0L);
        locationRequest.setNumUpdates(1);
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireContext());
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
    }

    /**
     * Receives the one-shot fix from requestLocationUpdates and stores it both encrypted in
     * AppPreferences and through UiHelper.storeCoordinates. onDestroy removes this callback from
     * the provider.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            location = locationResult.getLastLocation();
            Log.i("Location_Details_2", " Latitude : " + location.getLatitude() + "  Longitude:  " + location.getLongitude());
            saveLocation(location);
            UiHelper.storeCoordinates(requireContext(),
                    location.getLatitude(),
                    location.getLongitude());
        }
    };

    /**
     * Stores latitude and longitude as decimal strings, each encrypted with a key built from the
     * Android ID and the hashed device seed. Any exception is swallowed, and the plain-text fields
     * may already hold the new values when it happens.
     */
    private void saveLocation(Location location) {
        CryptoHelper cryptoHelper = new CryptoHelper();
        try {
            latitude = String.valueOf(location.getLatitude());
            String encryptedLatitude = cryptoHelper.encrypt(latitude, CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.hashSeed(UiHelper.readDeviceSeed(context))));
            AppPreferences.setCurrentlatitude(context, encryptedLatitude);
            longitude = String.valueOf(location.getLongitude());
            String encryptedLongitude = cryptoHelper.encrypt(longitude, CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.hashSeed(UiHelper.readDeviceSeed(context))));
            AppPreferences.setCurrentlongitude(context, encryptedLongitude);
        } catch (Exception e) {
        }
    }

    /**
     * Keeps the first two and the last characters from index 8 on. For example, "0123456789"
     * becomes "01xxxxxx89". A null number leaves the OTP description unchanged.
     */
    private void showMaskedMobile() {
        if (mobileNumber == null) {
            return;
        }
        String maskedMobile = mobileNumber.substring(0, 2) + "xxxxxx" + mobileNumber.substring(8);
        String fullotp = getString(R.string.full_otp, maskedMobile);
        otpDescriptionText.setText(fullotp);
    }

    /**
     * Runs only when NetworkChecker reports status 0 and the TPIN passes validation. The submit
     * button stays disabled until apiListener re-enables it. The TPIN is sent with transaction
     * type "Transaction" under the check_TPIN_NEW_MOB tag, and that reply leads on to sendOtp.
     */
    private void submitTpin() {
        if (connectionChecker.getConnectionStatus(context) == 0) {
            if (InputValidator.validateTpin(tpinInput, context, coordinatorLayout)) {
                String tpin = tpinInput.getText().toString().trim();
                DialogHelper.showProgressDialog(context);
                tpinSubmitButton.setEnabled(false);
                sessionHelper.touchSession(context);
                RequestParams params1 = new RequestParams();
                params1.setCustomerNumber(customerNumber);
                params1.setTpin(tpin);
                params1.setTransactionType("Transaction");
                apiTask = new ServerRequestTask(context, apiListener, "https://mbank.example/app/check_TPIN_NEW_MOB", "check_TPIN_NEW_MOB", params1);
                apiTask.execute();
            }
        } else {
            DialogHelper.showResponseWithBankError(sessionListener, sessionHelper, deviceId, context, getString(R.string.netconnect), "INTERNET");

        }
    }

    /**
     * Reads the cached account JSON and re-stores its mobile number and token encrypted, then
     * decrypts the mobile back so that the masked OTP hint uses the stored value. The cached
     * imeiNumber must match the one decrypted at startup, or the user is logged out. Any parse or
     * crypto failure shows the "FAIL" dialog.
     */
    private void loadAccounts() {
        String accountJson = AppPreferences.getAccountListJson(context);
        accountList = new ArrayList<>();

        try {
            JSONObject root = new JSONObject(accountJson);
            CryptoHelper cryptoHelper = new CryptoHelper();
            String encryptedMobile = cryptoHelper.encrypt(root.getString("mobileNumber"), CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.hashSeed(UiHelper.readDeviceSeed(context))));
            AppPreferences.setMobileno(context, encryptedMobile);
            String encryptedToken = cryptoHelper.encrypt(root.getString("token"), CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.hashSeed(UiHelper.readDeviceSeed(context))));
            AppPreferences.setToken(context, encryptedToken);
            mobileNumber = cryptoHelper.decrypt(AppPreferences.getMobileno(context), CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.hashSeed(UiHelper.readDeviceSeed(context))));
            showMaskedMobile();
            JSONArray openingAccounts = root.getJSONArray("openSavingAccounts");
            if (root.getString("imeiNumber").equalsIgnoreCase(imeiNumber)) {
                if (openingAccounts.length() > 0) {
                    // With exactly one account it is preselected: its number, product code,
                    // balance and description are set as if picked, and beneficiaries are fetched
                    // at once. For the CDCC bank the shown number is masked with the pattern from
                    // UiHelper.getMaskStart followed by "####".
                    if (openingAccounts.length() == 1) {
                        accountIndex = 0;
                        debitAccountNumber = openingAccounts.getJSONObject(0).getString("accountNumber").trim();
                        productCode = openingAccounts.getJSONObject(0).getString("productCode").trim();
                        String balance1 = openingAccounts.getJSONObject(0).getString("availableBalance").trim();
                        accountDescription = openingAccounts.getJSONObject(0).getString("accountDescription").trim();
                        balance = Double.parseDouble(balance1);


                        fetchUpiBeneficiaries(customerNumber);
                        if (bankCode.equalsIgnoreCase("CDCC")) {
                            String maskedAccountNumber = UiHelper.maskAccountNumber(debitAccountNumber, UiHelper.getMaskStart(debitAccountNumber) + "####");
                            selectedAccountText.setText(maskedAccountNumber);
                        } else {
                            selectedAccountText.setText(debitAccountNumber);
                        }

                    }

                    // Only accounts whose status starts with "open" are offered. The GSCB bank
                    // also requires accountStatusType EOS, OWN or O&J. For example, status "Open"
                    // with type "JNT" at GSCB is left out. Status values "O" and "A" are never
                    // added.
                    for (int i = 0; i < openingAccounts.length(); i++) {
                        ItemRecord recordsData = new ItemRecord();
                        JSONObject object = openingAccounts.getJSONObject(i);
                        recordsData.setSortKey(object.getString("accountNumber").trim());
                        recordsData.setUrl(object.optString("accountDescription").trim());
                        recordsData.setKind(object.optString("accountDescription").trim());
                        recordsData.setName(object.getString("approvedAmount").trim());
                        recordsData.setGroup(object.getString("currentBalance").trim());
                        recordsData.setTag(object.getString("availableBalance").trim());
                        recordsData.setSize(object.getString("accountStatus").trim());
                        recordsData.setTitle(object.getString("branchCode").trim());
                        recordsData.setSubtitle(object.optString("productCode"));
                        recordsData.setSource(object.optString("accountTypeCode"));
                        recordsData.setType(object.optString("totalAmount"));
                        String accountStatus = object.optString("accountStatus").trim();
                        String otherBankFundTransfer = object.optString("accountStatusType").trim();
                        boolean allowAccount = false;
                        if (accountStatus.toLowerCase().startsWith("open")) {
                            allowAccount = true;

                            if (bankCode.equalsIgnoreCase("GSCB")) {
                                if (otherBankFundTransfer.equalsIgnoreCase("EOS") ||
                                        otherBankFundTransfer.equalsIgnoreCase("OWN") ||
                                        otherBankFundTransfer.equalsIgnoreCase("O&J")) {
                                    // ALLOW
                                    allowAccount = true;
                                } else {
                                    // BLOCK
                                    allowAccount = false;
                                }
                            }
                        } else if (accountStatus.equalsIgnoreCase("O")) {
                        } else if (accountStatus.equalsIgnoreCase("A")) {
                        }

                        if (allowAccount) {
                            accountList.add(recordsData);
                        }
                    }
                } else {
                    ItemRecord recordsData = new ItemRecord();
                    recordsData.setSortKey(getString(R.string.noaccountnumber));
                    recordsData.setTag("0");
                    accountList.add(recordsData);
                }
            } else {
                DialogHelper.showResponseWithBankError(sessionListener, sessionHelper, deviceId, context, getString(R.string.somethingwrongdata), "LOGOUT");

            }
        } catch (Exception e) {
            DialogHelper.showResponseWithBankError(sessionListener, sessionHelper, deviceId, context, getString(R.string.somethingwrongdata), "FAIL");
        }
    }

    /**
     * Makes no connectivity check of its own. It is called when an account is picked and from
     * loadAccounts, and its reply rebuilds beneficiaryList under the getAllUpiBeneficiary_PayMOB
     * tag.
     */
    private void fetchUpiBeneficiaries(String customerNumber) {
        DialogHelper.showProgressDialog(context);
        RequestParams params = new RequestParams();

        params.setCustomerNumber(customerNumber);
        apiTask = new ServerRequestTask(context, apiListener, "https://mbank.example/app/getAllUpiBeneficiary_PayMOB", "getAllUpiBeneficiary_PayMOB", params);
        apiTask.execute();
    }

    /**
     * Sends the amount, debit account and product code for the server-side limit check with
     * transfer type "OwnAccount". A success reply opens showConfirmation, and an alert reply gets
     * the "FAIL" tag.
     */
    private void submitTransfer() {
        if (connectionChecker.getConnectionStatus(context) == 0) {
            enteredAmount = amountInput.getText().toString().trim();
            sessionHelper.touchSession(context);
            RequestParams params = new RequestParams();

            params.setCustomerNumber(customerNumber);
            params.setTransferType("OwnAccount");
            params.setDebitAccountNumber(debitAccountNumber);
            params.setAmount(enteredAmount);
            params.setCustomerNumber(customerNumber);
            params.setProductCode(productCode);
            DialogHelper.showProgressDialog(context);
            apiTask = new ServerRequestTask(context, apiListener, "https://mbank.example/app/getTransactionLimitCheck", "getTransactionLimitCheck", params);
            apiTask.execute();
        } else {
            DialogHelper.showResponseWithBankError(sessionListener, sessionHelper, deviceId, context, getString(R.string.netconnect), "INTERNET");

        }

    }

    /**
     * Requests a server-generated OTP for the "TRANSACTION" channel, using a fresh
     * DateUtil.uniqueTimestampId as the request time. confirmButton is disabled until apiListener
     * re-enables it. It is called after a TPIN check that matches and again from the resend link.
     */
    private void sendOtp() {
        if (connectionChecker.getConnectionStatus(context) == 0) {
            stage = "first";
            confirmButton.setEnabled(false);
            sessionHelper.touchSession(context);
            RequestParams params = new RequestParams();
            params.setMobileNumber(mobileNumber);
            otpInput.setText("");
            params.setCustomerNumber(customerNumber);
            DialogHelper.showProgressDialog(context);
            params.setImei(imeiNumber);
            params.setRequestTime(DateUtil.uniqueTimestampId());
            params.setChannel("TRANSACTION");
            apiTask = new ServerRequestTask(context, apiListener, "https://mbank.example/app/sendOTPServer_MOB", "sendOTPServer_MOB", params);
            apiTask.execute();
        } else {
            DialogHelper.showResponseWithBankError(sessionListener, sessionHelper, deviceId, context, getString(R.string.netconnect), "INTERNET");

        }
    }

    /**
     * Accepts only a non-empty OTP of at least 6 digits. The length filter set in onCreateView
     * caps input at 6, so only exactly 6 digits are sent. requestTime from the OTP request is
     * echoed back. Once 3 OTPs have been rejected, no request is made and the attempt-limit dialog
     * with the "OTP" tag is shown instead.
     */
    private void verifyOtp() {
        if (connectionChecker.getConnectionStatus(context) == 0) {
            if (otpAttempts < 3) {
                enteredOtp = otpInput.getText().toString().trim();

                if (enteredOtp.isEmpty()) {
                    InputValidator.focusView(otpInput, context);
                    otpInput.setError(getString(R.string.err_msg_otp));
                } else if (enteredOtp.length() >= 6) {
                    RequestParams params = new RequestParams();

                    params.setMobileNumber(mobileNumber);
                    params.setCustomerNumber(customerNumber);
                    DialogHelper.showProgressDialog(context);
                    params.setOtp(enteredOtp);
                    params.setChannel("TRANSACTION");
                    params.setImei(imeiNumber);
                    params.setRequestTime(requestTime);
                    apiTask = new ServerRequestTask(context, apiListener, "https://mbank.example/app/verifyOTP_MOB", "verifyOTP_MOB", params);
                    apiTask.execute();
                } else {
                    InputValidator.focusView(otpInput, context);
                    otpInput.setError(getString(R.string.err_msg_otpdigit));
                }
            } else {
                DialogHelper.showResponseWithBankError(sessionListener, sessionHelper, deviceId, context, getString(R.string.err_otp_attemt), "OTP");

            }
        } else {
            DialogHelper.showResponseWithBankError(sessionListener, sessionHelper, deviceId, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Runs the checks in order: the two accounts must pass validateConfirmAccount, then a non-zero
     * amount, the beneficiary limit, the selected purpose, a remark when needed, and the day and
     * per-transaction UPI limits. The first failing InputValidator call ends the chain, and only a
     * fully valid form reaches submitTransfer.
     */
    private void validateTransfer() {
        if (InputValidator.validateConfirmAccount(creditAccountNumber, debitAccountNumber, context)) {
            if (InputValidator.validateAmountNonZero(amountInput, context, coordinatorLayout)) {
                if (InputValidator.validateAmountWithinLimit(amountInput, transferLimit, context, coordinatorLayout)) {
                    if (InputValidator.validateSelectedOption(purpose, "Remarks", context, coordinatorLayout)) {
                        if (InputValidator.validateRemarkIfOthers(remarksInput, context, coordinatorLayout, bankCode, purpose)) {
                            if (InputValidator.validateTransactionLimits(amountInput, dayLimit, transactionLimit, "UPI_P2A", context, coordinatorLayout)) {
                                // An empty purpose or "Others" is replaced by the typed remark, so
                                // the payment description carries the user's own text.
                                if ((purpose.equalsIgnoreCase("") && purpose.isEmpty()) || purpose.equalsIgnoreCase("Others")) {
                                    purpose = remarksInput.getText().toString().trim();
                                }
                                submitTransfer();
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Re-executes the task held in apiTask after a connectivity check. disableOtpAndRetry assigns
     * the payment task just before calling this, so the task in apiTask at that moment is the one
     * that runs.
     */
    private void retryRequest() {
        if (connectionChecker.getConnectionStatus(context) == 0) {
            apiTask.execute();
        } else {
            DialogHelper.showResponseWithBankError(sessionListener, sessionHelper, deviceId, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * The running OTP countdown is always cancelled first. In the confirmation stage ("second"),
     * back returns to the entry form and re-enables submit. In every other stage it pops the
     * fragment.
     */
    private void handleBack() {
        CountDownTimer countDownTimer = this.otpTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        sessionHelper.touchSession(context);
        if (stage.equalsIgnoreCase("second")) {
            stage = "first";
            submitButton.setEnabled(true);
            selfAccountsLayout.setVisibility(View.GONE);
            selfAccountsLayout2.setVisibility(View.VISIBLE);
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }

    }

    /**
     * Opens SSS as the root of a new, cleared task and finishes the host activity, so none of this
     * activity's screens remain reachable with back.
     */
    private void openHome() {
        Intent intent = new Intent(context, SSS.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * True only when both fine and coarse location are granted. Otherwise the submit and OTP
     * buttons ask for both again.
     */
    private boolean hasLocationPermission() {
        int fineLocationPermission = androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocationPermission = androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        return fineLocationPermission == PackageManager.PERMISSION_GRANTED && coarseLocationPermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Called after a verified OTP. It disables the OTP button, builds the payment with the debit
     * account, beneficiary VPA, amount, purpose, customer number, beneficiary limit and schedule
     * fields, then runs it through retryRequest so that the connectivity check still applies.
     */
    private void disableOtpAndRetry() {
        otpRegisterButton.setEnabled(false);
        sessionHelper.touchSession(context);
        // the payment retryRequest runs (ServerRequestTask's fundstransfer_other_bank_upi)
        RequestParams params = new RequestParams();
        params.setAccountNumber(debitAccountNumber);
        params.setBeneficiaryAccountNumber(creditAccountNumber);
        params.setTransferAmount(enteredAmount);
        params.setDescription(purpose);
        params.setCifNumber(customerNumber);
        params.setBeneficiaryTransferLimit(transferLimit);
        // The schedule fields are sent even when scheduling is off, in which case the flag is "0"
        // and the date and time are usually empty strings.
        params.setScheduleFlag(scheduleFlag);
        params.setScheduleDateTime(startDate);
        params.setScheduleTime(startTime);
        DialogHelper.showProgressDialog(context);
        apiTask = new ServerRequestTask(context, apiListener, "https://mbank.example/app/fundstransfer_other_bank_upi", "fundstransfer_other_bank_upi", params);
        retryRequest();
    }

    private void requestLocationSettings() {
        checkLocationSettings(context, requireActivity());
    }

    /**
     * Opens a date picker that starts at today and forbids past days. The chosen date is stored as
     * startDate in year-month-day form for the request and shown as day/month/year.
     */
    private void showDatePicker(String which) {
        try {
            Calendar calendar = Calendar.getInstance();
            int mYear = calendar.get(Calendar.YEAR);
            int mMonth = calendar.get(Calendar.MONTH);
            int mDay = calendar.get(Calendar.DAY_OF_MONTH);
            datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    // DatePicker months are zero-based, so 1 is added before padding. For example,
                    // month index 2 and day 7 become "03" and "07", giving startDate "year-03-07"
                    // and display text "07/03/year".
                    monthOfYear = monthOfYear + 1;
                    String month;
                    String day;
                    if (monthOfYear < 10 && monthOfYear > 0) {
                        month = "0" + monthOfYear;
                    } else {
                        month = String.valueOf(monthOfYear);
                    }
                    if (dayOfMonth < 10 && dayOfMonth > 0) {
                        day = "0" + dayOfMonth;
                    } else {
                        day = String.valueOf(dayOfMonth);
                    }
                    startDate = year + "-" + month + "-" + day;
                    displayDate = day + "/" + month + "/" + year;
                    startDateText.setText(displayDate);

                }
            }, mYear, mMonth, mDay);
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
            datePickerDialog.show();
        } catch (Exception e) {
        }

    }

    /**
     * Opens a 12-hour-style time picker that starts at the current time. The callback still
     * receives the hour from 0 to 23, so startTime is zero-padded 24-hour "HH:mm". For example,
     * 9:05 PM gives "21:05" and 9:05 AM gives "09:05".
     */
    private void showTimePicker(String time) {
        try {
            Calendar mcurrentTime = Calendar.getInstance();
            int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
            int minute = mcurrentTime.get(Calendar.MINUTE);

            TimePickerDialog mTimePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                    String hour1, min;
                    if (hour < 10 && hour >= 0) {
                        hour1 = "0" + hour;
                    } else {
                        hour1 = String.valueOf(hour);
                    }
                    if (minute < 10 && minute >= 0) {
                        min = "0" + minute;
                    } else {
                        min = String.valueOf(minute);
                    }
                    startTime = hour1 + ":" + min;
                    startTimeText.setText(startTime);
                }
            }, hour, minute, false);
            mTimePicker.show();
        } catch (Exception e) {
        }

    }

    /**
     * Uses the provider's cached last location when there is one. When the task fails or yields
     * null, it falls back to a single fresh fix through requestLocationUpdates. Without permission
     * it requests it instead. fusedLocationClient must already be set, which initLocation does
     * before calling this.
     */
    @SuppressLint("MissingPermission")
    private void fetchLastLocation() {
        if (hasLocationPermission()) {

            fusedLocationClient.getLastLocation()
                    .addOnCompleteListener(new OnCompleteListener<Location>() {
                        @Override
                        public void onComplete(Task<Location> task) {
                            location = task.isSuccessful() ? task.getResult() : null;
                            if (location == null) {
                                requestLocationUpdates();
                            } else {
                                Log.i("Location_Details_1", " Latitude : " + location.getLatitude() + "  Longitude:  " + location.getLongitude());
                                saveLocation(location);
                                UiHelper.storeCoordinates(requireContext(),
                                        location.getLatitude(),
                                        location.getLongitude());
                            }
                        }
                    });
        } else {
            requestLocationPermission();
        }
    }

    /**
     * Creates the fused client and records the Wi-Fi IP address, formatted with
     * Formatter.formatIpAddress, in ipAddress for logging. It then starts the location fetch.
     * onClick calls it after the permission and settings checks, and it is also called from
     * onActivityResult and checkLocationSettings.
     */
    private void initLocation() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireContext());
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        WifiManager wifiManager = (WifiManager) requireContext().getSystemService(Context.WIFI_SERVICE);
        int ipAddressInt = wifiManager.getConnectionInfo().getIpAddress();
        ipAddress = Formatter.formatIpAddress(ipAddressInt);
        Log.i("Location_IP_Address", ipAddress);
        fetchLastLocation();
    }

    /**
     * Location counts as enabled when either the GPS or the network provider is on.
     */
    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Runs only when the bank setting "YES" is stored in AppPreferences. Any existing countdown is
     * cancelled before the new one starts, and the old OTP error is cleared.
     */
    private void startOtpTimer() {
        if (AppPreferences.getOtpTimerBank(context).equalsIgnoreCase("YES")) {
            // The stored validity is used directly as milliseconds. For example, "120000" gives a
            // two-minute countdown, and a non-numeric value makes parseInt throw.
            int otpTime = Integer.parseInt(AppPreferences.getOtptimerValidity(context));
            otpInput.setError(null);
            CountDownTimer countDownTimer = this.otpTimer;
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }

            this.timerText.setVisibility(View.VISIBLE);

            this.otpTimer = new CountDownTimer(otpTime, 1000) {
                @Override
                public void onFinish() {
                    // When time runs out, serverOtp is overwritten with "1" and the timer text is
                    // hidden.
                    UpiTransferFragment2.this.serverOtp = "1";
                    timerText.setVisibility(View.GONE);
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    // Splits the remaining time into minutes within the hour and seconds within
                    // the minute. For example, 125000 ms gives 2 - 0 = 2 minutes and 125 - 120 = 5
                    // seconds, shown as "02:05".
                    Object[] timeParts = new Object[]{TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))};
                    String formatted = String.format("%02d:%02d", timeParts);
                    timerText.setText("" + formatted);
                }
            }.start();
        }
    }

    /**
     * Requests both location permissions together through the host activity.
     */
    private void requestLocationPermission() {
        androidx.core.app.ActivityCompat.requestPermissions(requireActivity(),
                new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION},
                REQUEST_LOCATION_PERMISSION);
    }

    /**
     * Switches to the read-only confirmation view in stage "second" and fills it from the current
     * fields. Submit stays disabled here until a later reply or a back press re-enables it. The
     * amount is read again from the field, so the value shown is the one sent later.
     */
    public void showConfirmation() {
        submitButton.setEnabled(false);
        sessionHelper.touchSession(context);
        stage = "second";
        selfAccountsLayout.setVisibility(View.VISIBLE);
        selfAccountsLayout2.setVisibility(View.GONE);
        otpLayout.setVisibility(View.GONE);
        enteredAmount = amountInput.getText().toString().trim();
        debitAccountText.setText(debitAccountNumber);
        amountText.setText(enteredAmount);
        descriptionText.setText(purpose);
        accountTypeText.setText(accountDescription);
        creditAccountText.setText(creditAccountNumber);
        beneficiaryNameText.setText(beneficiaryName);
        transferLimitText.setText(transferLimit);
    }

    /**
     * When the location-settings dialog returns, the providers are checked again whatever the
     * result code. If they are still off, the settings request is repeated; otherwise location is
     * initialised.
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
     * The context is stored before super.onAttach so that it is available to every later lifecycle
     * step and to the receivers.
     */
    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    /**
     * Submit and OTP verification share a gate: missing permission or disabled location start the
     * matching request and stop there, so the user must tap again once it is granted. Only after
     * initLocation starts a fetch does validation or OTP verification run.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add_submit:
                if (!hasLocationPermission()) {
                    requestLocationPermission();
                    return;
                }

                if (!isLocationEnabled()) {
                    requestLocationSettings();
                    return;
                }
                initLocation();

                validateTransfer();
                return;
            case R.id.btn_cancel:
            case R.id.btn_otpcancel:
                if (otpTimer != null)
                    otpTimer.cancel();
                getActivity().getSupportFragmentManager().popBackStack();
                return;
            // Confirm makes no server call; it only hides the other layouts and shows TPIN entry.
            case R.id.btn_confirm:
                selfAccountsLayout.setVisibility(View.GONE);
                selfAccountsLayout2.setVisibility(View.GONE);
                otpLayout.setVisibility(View.GONE);
                tpinLayout.setVisibility(View.VISIBLE);
                return;
            case R.id.btn_otp_register:
                if (!hasLocationPermission()) {
                    requestLocationPermission();
                    return;
                }

                if (!isLocationEnabled()) {
                    requestLocationSettings();
                    return;
                }
                initLocation();
                verifyOtp();
                return;
            case R.id.img_back:
                handleBack();
                return;
            case R.id.img_home:
                getActivity().finish();
                return;
            case R.id.img_startdate:
                showDatePicker("start");
                return;
            case R.id.img_starttime:
                showTimePicker("to");
                return;
            // The eye icons swap visibility and switch the field between visible-password and
            // number-password input types, keeping the number class.
            case R.id.otp_eyehide:
                otpEyeHide.setVisibility(View.GONE);
                otpEyeShow.setVisibility(View.VISIBLE);
                otpInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                return;
            case R.id.otp_eyeshow:
                otpEyeHide.setVisibility(View.VISIBLE);
                otpEyeShow.setVisibility(View.GONE);
                otpInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                return;
            // Opening either picker refreshes the session timer first. The current index is passed
            // so that the dialog receives the existing selection.
            case R.id.rlay_debitacc_new:
                sessionHelper.touchSession(context);
                DialogHelper.showDebitAccountPicker(accountList, context, R.layout.alert_debit_account_details, selectionListener, accountIndex);
                return;
            case R.id.rlay_selectbeneficiry:
                sessionHelper.touchSession(context);
                DialogHelper.showCreditAccountList(beneficiaryList, context, selectionListener, beneficiaryIndex, "vpa");
                return;
            // Replaces the container's content with the add-beneficiary screen and adds the change
            // to the back stack, so back returns here.
            case R.id.text_addimps_benefi:
                getParentFragmentManager().beginTransaction()
                        .replace(R.id.frame1, new AddUpiBeneficiaryFragment())
                        .addToBackStack(null)
                        .commit();

                return;
            // Resend hides its own link and requests a new server OTP, which restarts the
            // countdown when the reply arrives.
            case R.id.text_resendotp:
                resendOtpLayout.setVisibility(View.GONE);
                sendOtp();
                return;
            case R.id.tpin_btn_submit:
                submitTpin();
                return;
            case R.id.tpin_eyehide:
                tpinEyeHide.setVisibility(View.GONE);
                tpinEyeShow.setVisibility(View.VISIBLE);
                tpinInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                return;
            case R.id.tpin_eyeshow:
                tpinEyeHide.setVisibility(View.VISIBLE);
                tpinEyeShow.setVisibility(View.GONE);
                tpinInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                return;
            default:
        }
    }

    /**
     * Builds the whole screen: it registers the connectivity receiver, decrypts the stored session
     * values, binds views and listeners, applies the bank color, loads accounts and sets up the
     * purpose spinner, the schedule switch and the input filters.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_ft_upi, container, false);
        sessionHelper = new UiHelper();
        this.connectionChecker = new NetworkChecker();
        IntentFilter connectivityFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        // Registered here on the attached context. onDestroy removes it through the activity, and
        // a failure there is ignored.
        this.context.registerReceiver(this.networkReceiver, connectivityFilter);
        AppPreferences.initPreferences(this.context);
        // deviceId holds the value from getHeaderlight. It is parsed as a color string for the
        // header and link texts and is also passed to every dialog call.
        this.deviceId = AppPreferences.getHeaderlight(this.context);

        CryptoHelper cryptoHelper = new CryptoHelper();
        try {
            // Every stored secret is decrypted with the same key, built from the Android ID and
            // the hashed device seed. If any step throws, the rest stay null.
            this.bankCode = cryptoHelper.decrypt(AppPreferences.getBankId(this.context), CryptoHelper.buildKey(AppPreferences.getAndroidid(this.context), UiHelper.hashSeed(UiHelper.readDeviceSeed(context))));
            this.customerNumber = cryptoHelper.decrypt(AppPreferences.getCifnumber(this.context), CryptoHelper.buildKey(AppPreferences.getAndroidid(this.context), UiHelper.hashSeed(UiHelper.readDeviceSeed(context))));
            this.imeiNumber = cryptoHelper.decrypt(AppPreferences.getMobileimei(this.context), CryptoHelper.buildKey(AppPreferences.getAndroidid(this.context), UiHelper.hashSeed(UiHelper.readDeviceSeed(context))));
            this.deviceKey = cryptoHelper.decrypt(AppPreferences.getToken(this.context), CryptoHelper.buildKey(AppPreferences.getAndroidid(this.context), UiHelper.hashSeed(UiHelper.readDeviceSeed(context))));
        } catch (Exception e) {
            // On failure bankCode becomes "" when it is still null, so that the many
            // bankCode.equalsIgnoreCase calls later do not hit a null.
            this.bankCode = this.bankCode == null ? "" : this.bankCode;
        }

        this.stage = "first";
        this.coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorLayout);
        this.resendOtpLayout = (LinearLayout) rootView.findViewById(R.id.llay_resend_otp);
        this.remarksInput = (EditText) rootView.findViewById(R.id.edit_remakrs);
        this.amountInput = (EditText) rootView.findViewById(R.id.edit_amount);
        this.debitAccountText = (TextView) rootView.findViewById(R.id.text_debit_acc_num_display);
        this.creditAccountText = (TextView) rootView.findViewById(R.id.text_credit_acc_num);
        this.amountText = (TextView) rootView.findViewById(R.id.text_amount);
        TextView addBeneficiaryText = (TextView) rootView.findViewById(R.id.text_addimps_benefi);
        this.otpDescriptionText = (TextView) rootView.findViewById(R.id.text_otp_descrption);
        this.beneficiaryAccountText = (TextView) rootView.findViewById(R.id.text_display_acc__beneficry_num);
        this.accountTypeText = (TextView) rootView.findViewById(R.id.text_account_type_display);
        this.descriptionText = (TextView) rootView.findViewById(R.id.text_descrption);
        this.benefitLimitText = (TextView) rootView.findViewById(R.id.text_benefitranslimit);
        this.beneficiaryNameText = (TextView) rootView.findViewById(R.id.text_beneficiaryname_Display);
        this.transferLimitText = (TextView) rootView.findViewById(R.id.text_transaferlimits_display);
        this.selfAccountsLayout = (RelativeLayout) rootView.findViewById(R.id.rlay_confirm_self_Accounts);
        this.selfAccountsLayout2 = (RelativeLayout) rootView.findViewById(R.id.rlay_self_Accounts);
        this.otpLayout = (LinearLayout) rootView.findViewById(R.id.llay_otpregister);
        this.beneficiaryAccountLayout = (RelativeLayout) rootView.findViewById(R.id.rlay_beneaccnumber);
        this.debitAccountLayout = (RelativeLayout) rootView.findViewById(R.id.rlay_debitaccnumber);
        this.noBeneficiaryLayout = (RelativeLayout) rootView.findViewById(R.id.rlay_nobeneficiary);
        this.serviceTaxText = (TextView) rootView.findViewById(R.id.serviceTax_Display_success);
        this.commissionText = (TextView) rootView.findViewById(R.id.commissionAmount_Display_success);
        this.submitButton = (Button) rootView.findViewById(R.id.btn_add_submit);
        this.otpRegisterButton = (Button) rootView.findViewById(R.id.btn_otp_register);
        this.timerText = (TextView) rootView.findViewById(R.id.timer);
        Button otpCancelButton = (Button) rootView.findViewById(R.id.btn_otpcancel);
        this.otpInput = (EditText) rootView.findViewById(R.id.edit_otp);
        this.confirmButton = (Button) rootView.findViewById(R.id.btn_confirm);
        Button cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);
        RelativeLayout headerLayout = (RelativeLayout) rootView.findViewById(R.id.rlay_header);
        TextView headerText = (TextView) rootView.findViewById(R.id.text_header);
        TextView resendOtpText = (TextView) rootView.findViewById(R.id.text_resendotp);
        RelativeLayout backButton = (RelativeLayout) rootView.findViewById(R.id.img_back);
        RelativeLayout homeButton = (RelativeLayout) rootView.findViewById(R.id.img_home);
        RelativeLayout debitAccountSelector = (RelativeLayout) rootView.findViewById(R.id.rlay_debitacc_new);
        this.selectedAccountText = (TextView) rootView.findViewById(R.id.text_display);
        debitAccountSelector.setOnClickListener(this);
        RelativeLayout beneficiarySelector = (RelativeLayout) rootView.findViewById(R.id.rlay_selectbeneficiry);
        this.beneficiaryNameDisplay = (TextView) rootView.findViewById(R.id.text_display_bene_name);
        beneficiarySelector.setOnClickListener(this);
        this.tpinEyeShow = (ImageView) rootView.findViewById(R.id.tpin_eyeshow);
        this.tpinEyeHide = (ImageView) rootView.findViewById(R.id.tpin_eyehide);
        this.tpinLayout = (LinearLayout) rootView.findViewById(R.id.llay_tpin);
        this.tpinInput = (EditText) rootView.findViewById(R.id.edit_profile_password);
        this.tpinSubmitButton = (Button) rootView.findViewById(R.id.tpin_btn_submit);
        this.transactionLimitText = (TextView) rootView.findViewById(R.id.textTransactionLimits);
        this.otpEyeShow = (ImageView) rootView.findViewById(R.id.otp_eyeshow);
        this.otpEyeHide = (ImageView) rootView.findViewById(R.id.otp_eyehide);
        scheduleLayout = (LinearLayout) rootView.findViewById(R.id.llay_schedula);
        scheduleSwitch = (Switch) rootView.findViewById(R.id.switchSchedule);
        dateRangeLayout = (RelativeLayout) rootView.findViewById(R.id.rlay_fromtodate);
        startDateIcon = (ImageView) rootView.findViewById(R.id.img_startdate);
        startTimeIcon = (ImageView) rootView.findViewById(R.id.img_starttime);
        startTimeText = (TextView) rootView.findViewById(R.id.edit_starttime);
        startDateText = (TextView) rootView.findViewById(R.id.edit_startdate);
        scheduleLabel = (TextView) rootView.findViewById(R.id.textsubjectscheulde);
        dayLimit = AppPreferences.getMobUpiPerDay(context);
        transactionLimit = AppPreferences.getMobUpiPerTransaction(context);
        // The per-day and per-transaction UPI limits are read once here, then shown and later
        // passed to validateTransactionLimits.
        transactionLimitText.setText("NOTE : Per day limit is " + AppPreferences.getMobUpiPerDay(context) + " and Per transaction limit is " + AppPreferences.getMobUpiPerTransaction(context));
        sessionHelper.applyButtonColor(submitButton, deviceId);
        sessionHelper.applyButtonColor(confirmButton, deviceId);
        sessionHelper.applyButtonColor(otpRegisterButton, deviceId);
        sessionHelper.applyThemeColor(context, deviceId);
        headerLayout.setBackgroundColor(Color.parseColor(deviceId));
        resendOtpText.setTextColor(Color.parseColor(deviceId));
        sessionHelper.applyButtonColor(tpinSubmitButton, deviceId);
        addBeneficiaryText.setTextColor(Color.parseColor(deviceId));
        scheduleLabel.setTextColor(Color.parseColor(deviceId));

        headerText.setText(getString(R.string.other_bank_upi_p2p_transfer));
        otpEyeShow.setOnClickListener(this);
        otpEyeHide.setOnClickListener(this);
        addBeneficiaryText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        this.submitButton.setOnClickListener(this);
        this.confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        this.otpRegisterButton.setOnClickListener(this);
        otpCancelButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        resendOtpText.setOnClickListener(this);
        this.tpinSubmitButton.setOnClickListener(this);
        this.tpinEyeShow.setOnClickListener(this);
        this.tpinEyeHide.setOnClickListener(this);
        startDateIcon.setOnClickListener(this);
        startTimeIcon.setOnClickListener(this);
        InputValidator.attachDecimalFormatter(amountInput);


        // The bank coded AJMSB hides the add-beneficiary link; every other bank shows it.
        if (this.bankCode.equalsIgnoreCase("AJMSB")) {
            addBeneficiaryText.setVisibility(View.GONE);
        } else {
            addBeneficiaryText.setVisibility(View.VISIBLE);
        }


        // Decrypts the stored mobile for the OTP hint when one exists. loadAccounts, called next,
        // re-stores and decrypts the mobile from the account JSON and shows the hint again.
        if (AppPreferences.getMobileno(context) != null && !AppPreferences.getMobileno(context).isEmpty()) {
            try {
                this.mobileNumber = cryptoHelper.decrypt(AppPreferences.getMobileno(context), CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.hashSeed(UiHelper.readDeviceSeed(context))));
            } catch (Exception e) {
            }
            showMaskedMobile();
        }
        // This runs after every view is bound, because it writes selectedAccountText and may start
        // the beneficiary request, whose reply changes the layouts.
        loadAccounts();
        // Getting instance of Spinner and applying OnItemSelectedListener on it
        purposeLayout = (RelativeLayout) rootView.findViewById(R.id.rlay_spin_purpose);

        remarksSpinner = (Spinner) rootView.findViewById(R.id.spinRemaraks);
        List<String> categories1 = new ArrayList<String>();
        // "Select" is the first entry, so purpose holds "Select" until the user picks a real
        // purpose. The bank coded TGCCB gets one extra entry, and "Others" is always last.
        categories1.add("Select");
        categories1.add("Transfer to Family or Friends");
        categories1.add("Loan repayment");
        categories1.add("Rent");
        categories1.add("Bill Payment");
        categories1.add("Donation");
        categories1.add("Payment of education fee");
        if (bankCode.equalsIgnoreCase("TGCCB")) {
            categories1.add("Deposit or Investment");
        }

        categories1.add("Others");

        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<>(context, R.layout.layout_spinner,
                R.id.txt, categories1);
        remarksSpinner.setAdapter(dataAdapter1);
        remarksSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the chosen text as purpose. The remarks field is shown only for "Others",
                // where validateTransfer needs a typed remark.
                purpose = parent.getItemAtPosition(position).toString();

                if (UpiTransferFragment2.this.purpose.equalsIgnoreCase("Others")) {
                    UpiTransferFragment2.this.remarksInput.setVisibility(View.VISIBLE);
                } else {
                    UpiTransferFragment2.this.remarksInput.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The schedule option appears only when the decrypted list of user services contains
        // "MOB_F_FT_SchedulePayment". A decrypt or parse failure leaves it hidden.
        ArrayList<String> allUserService = new ArrayList<>();
        String alluserService = AppPreferences.getAlluserservice(context);
        try {
            String userservice = cryptoHelper.decrypt(alluserService, CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.hashSeed(UiHelper.readDeviceSeed(context))));
            JSONArray userServices = new JSONArray(userservice);
            for (int i = 0; i < userServices.length(); i++) {
                String data = userServices.get(i).toString();
                if (data.equalsIgnoreCase("MOB_F_FT_SchedulePayment")) {
                    scheduleLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
        }

        // Toggling the switch refreshes the session timer, shows or hides the date and time row,
        // and sets scheduleFlag to "1" or "0".
        scheduleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                sessionHelper.touchSession(context);
                if (isChecked) {
                    dateRangeLayout.setVisibility(View.VISIBLE);
                    scheduleFlag = "1";

                } else {
                    dateRangeLayout.setVisibility(View.GONE);
                    scheduleFlag = "0";
                }


            }
        });
        //edit text
        remarksInput.setFilters(new InputFilter[]{InputFilters.remarksFilter()});
        // setFilters replaces the whole filter array, so only the last call for each field counts.
        // The OTP and TPIN fields end up numeric-only and capped at 6 characters.
        amountInput.setFilters(new InputFilter[]{InputFilters.amountFilter()});
        otpInput.setFilters(new InputFilter[]{InputFilters.numericFilter()});

        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(6);
        otpInput.setFilters(new InputFilter[]{InputFilters.numericFilter(), filterArray[0]});

        tpinInput.setFilters(new InputFilter[]{InputFilters.numericFilter()});
        tpinInput.setFilters(new InputFilter[]{InputFilters.numericFilter(), new InputFilter.LengthFilter(6)});

        return rootView;
    }

    /**
     * Cancels the countdown, closes any open dialogs, removes the connectivity receiver, with a
     * failure ignored, and removes the location callback before the fragment goes away.
     */
    @Override
    public void onDestroy() {
        if (otpTimer != null) {
            otpTimer.cancel();
        }
        DialogHelper.dismissProgressDialog();
        DialogHelper.dismissAlertDialog();
        try {
            if (this.networkReceiver != null) {
                getActivity().unregisterReceiver(networkReceiver);
            }
        } catch (Exception e) {
        }
        if (fusedLocationClient != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
    }

    /**
     * Pairs with onResume so that the OTP receiver is registered only while the fragment is in the
     * foreground.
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
        // Registers the local OTP receiver for the "otp" action before super.onResume.
        LocalBroadcastManager.getInstance(this.context).registerReceiver(this.otpReceiver, new IntentFilter("otp"));
        super.onResume();
    }

    // Checks whether the location settings are enabled

    public void checkLocationSettings(Context context, Activity activity) {
        // Builds and connects a GoogleApiClient just for one settings check, asking for
        // high-accuracy updates every 10 s with 5 s fastest and for the dialog to always be shown.
        // The client is disconnected as soon as the result arrives.
        GoogleApiClient client = new GoogleApiClient.Builder(context)
                .addApi((Api) LocationServices.API)
                .build();
        client.connect();
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        LocationServices.SettingsApi.checkLocationSettings(client, builder.build()).setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {
                final Status status = locationSettingsResult.getStatus();
                client.disconnect();
                // Code 0 starts location initialisation. Code 6 opens the resolution dialog, whose
                // answer comes back through onActivityResult with REQUEST_CHECK_SETTINGS. Code
                // 8502 and any other code only log, so the user has to tap again.
                switch (status.getStatusCode()) {
                    case 0:
                        initLocation();
                        Log.i("location_Permission", "All location settings are satisfied.");
                        break;
                    case 6:
                        try {
                            Log.i("Permission", "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");
                            // Shows the resolution dialog; the result arrives in onActivityResult().
                            status.startResolutionForResult(activity, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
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

}
