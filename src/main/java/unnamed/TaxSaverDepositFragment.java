/*
 * Opens a tax-saver fixed deposit from a chosen debit account through a chain of server requests
 * that all report to one shared response listener. An enquiry returns the rate, maturity amount
 * and maturity date, and the confirm view shows them. Confirming asks for the TPIN; a matching
 * TPIN check triggers an OTP request, a verified OTP triggers the open-account request, and the
 * open result feeds a success dialog from which a PDF receipt can be downloaded and opened. The
 * listener picks its action from the request type string and the first seven characters of the
 * reply, and the stage field lets the back button step from the confirm view to the entry view.
 * Customer, bank, branch, device and mobile values are decrypted from preferences with a key
 * derived from a stored seed and a digest of the device id, and dialog outcomes come back as
 * strings through actionCallback.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.altetix.cedge.cedge.activity.HomeMainActivity;
import com.altetix.cedge.cedge.activity.PriPolicyAct;
import com.altetix.cedge.cedge.activity.SSS;
import com.altetix.cscb.cscb.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Handles every tappable view itself through onClick, which dispatches on view id, so onCreateView
 * must inflate the layout and bind the listeners before any click arrives.
 */
public class TaxSaverDepositFragment extends Fragment implements View.OnClickListener {
    ImageView otpEyeShow;
    private Context actionContext;
    private EditText amountField, otpField, tpinField;
    private String savedAppKey;
    /**
     * Rows for the debit account picker, built by loadSavingAccounts; when the stored account list
     * is empty it holds one placeholder row whose tag is "0".
     */
    private ArrayList<ItemRecord> getAccountList;
    private Button checkButton;
    private CheckBox seniorCitizenCheck;
    private RelativeLayout recurringLayout, confirmLayout, amountLayout;
    private Button confirmButton, cancelButton;
    private TextView accountDisplay, debitAccountView, accountTypeView, amountView, tenureView, rateView, maturityAmountView,
            depositTypeView, maturityDateView, otpDescriptionView;
    /**
     * Either "first" or "second". handleBackPress uses "second" to return from the confirm or TPIN
     * view to the amount entry instead of leaving the fragment. Every server reply resets it to
     * "first", and only a successful enquiry reply sets it back to "second".
     */
    private String stage;
    private Button tpinSubmitButton;
    TextView timerView;
    private LinearLayout resendOtpLayout, tpinLayout;
    /**
     * tenureYears and tenureMonths only feed the tenure display strings, while the requests send a
     * fixed tenure string. accountNumber, accountDescription and accountStatus describe the
     * selected debit account; loadSavingAccounts sets them when exactly one account exists, and
     * accountSelectCallback sets them otherwise.
     */
    private String branchCode, bankCode, themeColor, tenureText, rateOfInterest, maturityAmount,
            maturityDate, tenureMonths = "0", tenureYears = "5", accountNumber, accountDescription, customerNumber, imei, storedAppCode, otp, accountStatus,
            depositPurpose, amountValue, mobileNumber, beneficiaryAccount, receiptFileName;
    private CheckBox termsCheckBox;
    private LinearLayout termsLayout;
    /**
     * Parsed with Double.parseDouble from the selected account's balance string, so a non-numeric
     * balance throws NumberFormatException where it is set.
     */
    private double availableBalance;
    /**
     * otpAttempts counts OTPs the server rejected, and verifyOtp stops sending once it reaches 3.
     * selectedAccountIndex is -1 until an account is chosen and is passed to the picker each time
     * it opens.
     */
    private int otpAttempts = 0, selectedAccountIndex = -1;
    private Button registerButton;
    private LinearLayout otpRegisterLayout;
    private RadioButton openNewAccountRadio, maturityRadio;
    private CheckBox standingInstructionCheck;
    /**
     * Holds the most recent request task; each new request replaces the reference.
     */
    private ServerRequestTask serverTask;
    private NetworkChecker networkChecker;
    private UiHelper appUtils;
    /**
     * Each field keeps the dialog instance currently shown. Showing a new one first dismisses the
     * old one, and the button handlers act only while their own dialog is showing.
     */
    private AlertDialog responseDialog, openPdfDialog, depositDialog;
    /**
     * Raw JSON of the open-account reply, kept so the success summary can read fundTransferDTO
     * from it.
     */
    private String pendingResponse;
    private CoordinatorLayout coordinatorLayout;
    TextView nomineeNameDisplay, nomineeDobDisplay, nomineeAddressDisplay, nomineeRelationDisplay, nomineeMobileDisplay,
            guardianNameDisplay, guardianAddressDisplay, guardianMobileDisplay, rateOfInterestLink, termsLink;
    /**
     * minorFlag becomes "1" or "0" through the minor spinner. The guardian inputs start empty, so
     * they hold a value even when no guardian is entered.
     */
    String nomineeNameInput, nomineeAddressInput, minorFlag, nomineeMobileInput,
            guardianNameInput = "", guardianAddressInput = "", guardianMobileInput = "", nomineeDobTxt, nomPrintFlag;
    EditText nomineeName, nomineeAddress, nomineeMobile, guardianName, guardianAddress, guardianMobile;
    TextView nomineeDobEdit;
    Spinner userType, nomineeRelationSpinner, nomineePrintSpinner;
    RelativeLayout nomineeLayout, minorLayout;
    TableLayout guardianTable;
    private Button submitNomineeButton;
    String nomineeRelation, spareField = "";
    /**
     * At most one countdown runs at a time; startOtpTimer, handleBackPress and onDestroy cancel
     * the existing one.
     */
    CountDownTimer otpTimer = null;
    RadioGroup accountTypeRadioGroup;
    TextView notesText;
    ImageView otpEyeHide;
    private ImageView tpinEyeShow, tpinEyeHide;
    /**
     * Request time returned by the server for the last OTP sent. verifyOtp sends it back together
     * with the entered code. It stays empty until a sendOTPServer_MOB reply arrives.
     */
    private String otpRequestTime = "";
    /**
     * Asks whether to open the downloaded receipt. OK looks up receiptFileName inside the
     * directory from getPdfDirectory and hands a content URI to any app that handles ACTION_VIEW;
     * cancel only closes the prompt.
     */
    @SuppressLint("InflateParams")
    private void showOpenPdfDialog() {
        AlertDialog.Builder alertDialogBuilder;

        View dialogView = View.inflate(actionContext, R.layout.alert_custom_2button_, null);
        alertDialogBuilder = new AlertDialog.Builder(actionContext);
        alertDialogBuilder.setView(dialogView);
        alertDialogBuilder.setCancelable(false);


        TextView responseMsg = (TextView) dialogView.findViewById(R.id.text_confirmmsg);

        responseMsg.setText(getString(R.string.openpdf_FDRD));

        Button buttonAlertOk = (Button) dialogView.findViewById(R.id.btn_ok);
        Button buttonAlertOkAndCancel = (Button) dialogView.findViewById(R.id.btn_cancel);

        // Only the OK button takes the theme tint; the cancel button keeps its layout styling.
        appUtils.tintButton(buttonAlertOk, themeColor);

        buttonAlertOk.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetWorldReadable")
            @Override
            public void onClick(View view) {
                // Both buttons act only while this prompt is showing, so a second tap after
                // dismissal does nothing.
                if (openPdfDialog != null && openPdfDialog.isShowing()) {
                    openPdfDialog.dismiss();
                    openPdfDialog.cancel();

                    File dir = null;
                    dir = appUtils.getPdfDirectory(actionContext);
                    // Set the pdf file name
                    File pdfFile = new File(dir, receiptFileName);

                    // FileProvider turns the file into a content URI under the authority formed
                    // from the package name plus ".provider", which has to match a provider the
                    // app declares. A file outside that provider's configured paths makes
                    // getUriForFile throw IllegalArgumentException.
                    Uri uri = FileProvider.getUriForFile(actionContext, actionContext.getPackageName() + ".provider", pdfFile);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    // Grants the receiving viewer read access to this one URI; without the grant
                    // the viewer cannot read a content URI it does not own.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                }
            }
        });


        buttonAlertOkAndCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (openPdfDialog != null && openPdfDialog.isShowing()) {
                    openPdfDialog.dismiss();
                    openPdfDialog.cancel();

                }

            }
        });


        // Replaces any prompt that is still open, so only one is on screen.
        if (openPdfDialog != null && openPdfDialog.isShowing()) {
            openPdfDialog.dismiss();
            openPdfDialog.cancel();
        }

        // The cast requires the context captured in onAttach to be an Activity. Nothing is shown
        // while that activity is finishing.
        if (!((Activity) actionContext).isFinishing()) {
            openPdfDialog = alertDialogBuilder.create();
            openPdfDialog.show();

        }
    }

    /**
     * Starts or restarts the visible OTP countdown, but only when the bank's OTP-timer preference
     * is "YES"; otherwise the timer view is left as it is.
     */
    private void startOtpTimer() {

        if (AppPreferences.getOtpTimerBank(actionContext).equalsIgnoreCase("YES")) {
            // The validity preference is read as a millisecond count; a non-numeric value throws
            // NumberFormatException here.
            int validityMillis = Integer.parseInt(AppPreferences.getOtptimerValidity(actionContext));
            otpField.setError(null);
            // Cancelling the old timer first keeps two countdowns from writing to the same view
            // after a resend.
            if (otpTimer != null) {
                otpTimer.cancel();
            }
            timerView.setVisibility(View.VISIBLE);

            // Ticks once per second for the whole validity period.
            otpTimer = new CountDownTimer(validityMillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Formats the remaining time as minutes within the hour and seconds within the
                    // minute. Example: with 90000 ms left, minutes are 1 minus 0 hours' worth,
                    // giving 1, and seconds are 90 minus 60, giving 30, so the view shows 01:30.
                    timerView.setText("" + String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                }

                @SuppressWarnings("ResultOfMethodCallIgnored")
                @Override
                public void onFinish() {
                    // On expiry the stored otp value is overwritten with "1" and the timer is
                    // hidden; verifyOtp still sends whatever the user typed.
                    otp = "1";

                    timerView.setVisibility(View.GONE);

                }
            }.start();
        }


    }

    /**
     * One listener serves every ServerRequestTask this fragment starts. The type string passed to
     * onResponse names the request, and the branches below react to particular request types.
     */
    private final ApiResponseListener serverCallback = new ApiResponseListener() {
        @Override
        public void onError(String output) {
            // On a transport failure the error text goes to an ERROR dialog, and the buttons
            // disabled before sending are enabled again so the user can retry.
            DialogHelper.showResponseWithBankError(actionCallback, appUtils, themeColor, actionContext, output, "ERROR");
            checkButton.setEnabled(true);
            registerButton.setEnabled(true);
            confirmButton.setEnabled(true);
            DialogHelper.dismissProgressDialog();
        }

        @Override
        public void onResponse(String output, String type) {
            String dialogMessage = output;
            // Splits off the first word so alert texts can be shown without their leading tag.
            // Example: "ALERT: TPIN has been Locked" splits into "ALERT:" and "TPIN has been
            // Locked".
            String response[] = dialogMessage.split(" ", 2);
            String responsePrefix;
            checkButton.setEnabled(true);
            registerButton.setEnabled(true);
            confirmButton.setEnabled(true);

            DialogHelper.dismissProgressDialog();
            // Every reply resets the stage; only the enquiry branch below sets it back to
            // "second".
            stage = "first";

            // The prefix is at most the first seven characters, and a reply of seven or fewer
            // characters is used whole. Only this prefix is searched below, so a keyword later in
            // the text does not change the branch. Example: "ALERT: some text" gives the prefix
            // "ALERT: ", which matches the alert branch.
            if (dialogMessage.length() > 0) {
                if (dialogMessage.length() == 5) {
                    responsePrefix = dialogMessage.substring(0, 5);
                } else {
                    responsePrefix = dialogMessage.substring(0, Math.min(7, dialogMessage.length()));
                }
            } else {
                responsePrefix = dialogMessage;
            }
            // Tested in the order success, alert, error, OTP. The first match wins, and only
            // replies matching none of them are parsed as JSON.
            if (responsePrefix.toLowerCase().contains("SUCCESS".toLowerCase())) {
                // For check_TPIN_MOB a success reply goes straight to opening the deposit behind a
                // progress dialog, with no OTP step. Any other success reply is only shown.
                if (type.equalsIgnoreCase("check_TPIN_MOB")) {
                    DialogHelper.showProgressDialog(actionContext);
                    submitOpenAccount();
                } else {
                    DialogHelper.showResponseWithBankError(actionCallback, appUtils, themeColor, actionContext, output, "SUCCESS");
                }
            } else if (responsePrefix.toLowerCase().contains("ALERT".toLowerCase())) {
                // Bad-request and session-timeout texts end in LOGOUT, which actionCallback turns
                // into a return to the login screen.
                if (dialogMessage.contains("BAD REQUEST") || dialogMessage.contains("SESSION TIMEOUT")) {
                    DialogHelper.showResponseWithBankError(actionCallback, appUtils, themeColor, actionContext, (response.length > 1 ? response[1] : dialogMessage).replace(":", ""), "LOGOUT");
                } else if (type.equalsIgnoreCase("check_TPIN_NEW_MOB") || type.equalsIgnoreCase("check_TPIN_MOB")) {
                    // A locked TPIN is reported as ALERT, which pops the fragment in
                    // actionCallback. Other TPIN alerts use FAIL, which keeps the TPIN view open
                    // for another try.
                    if (dialogMessage.contains("TPIN has been Locked")) {
                        DialogHelper.showResponseWithBankError(actionCallback, appUtils, themeColor, actionContext, (response.length > 1 ? response[1] : dialogMessage).replace(":", ""), "ALERT");
                    } else {
                        DialogHelper.showResponseWithBankError(actionCallback, appUtils, themeColor, actionContext, (response.length > 1 ? response[1] : dialogMessage).replace(":", ""), "FAIL");

                    }
                } else if (type.equalsIgnoreCase("openNewRD_FDAccount_MOB") && dialogMessage.contains("Deposit creation")) {
                    // Alerts during deposit creation or the enquiry are shown as FAIL, which
                    // actionCallback leaves on the current screen.
                    DialogHelper.showResponseWithBankError(actionCallback, appUtils, themeColor, actionContext, response.length > 1 ? response[1] : dialogMessage, "FAIL");
                } else if (type.equalsIgnoreCase("openNewRD_FDAccountEnquiry_MOB")) {
                    DialogHelper.showResponseWithBankError(actionCallback, appUtils, themeColor, actionContext, response.length > 1 ? response[1] : dialogMessage, "FAIL");
                } else if (type.equalsIgnoreCase("accountOnlineNomination_MOB")) {
                    // Nomination alerts report FAILURE_NOMINEE, which actionCallback handles by
                    // opening the home activity.
                    DialogHelper.showResponseWithBankError(actionCallback, appUtils, themeColor, actionContext, response.length > 1 ? response[1] : dialogMessage, "FAILURE_NOMINEE");
                } else {
                    // Any other alert uses ALERT, and dismissing it pops the fragment.
                    DialogHelper.showResponseWithBankError(actionCallback, appUtils, themeColor, actionContext, (response.length > 1 ? response[1] : dialogMessage).replace(":", ""), "ALERT");

                }

            } else if (responsePrefix.toLowerCase().contains("ERROR".toLowerCase())) {
                // Error replies are shown in full, tag included.
                DialogHelper.showResponseWithBankError(actionCallback, appUtils, themeColor, actionContext, output, "ERROR");

            }else if (!type.equalsIgnoreCase("verifyOTP_MOB") && responsePrefix.toLowerCase().contains("OTP".toLowerCase())) {

                // A plain-text OTP reply carries the code after the first colon; for example,
                // "OTP: 123456" yields "123456". A reply without a colon throws
                // ArrayIndexOutOfBoundsException here. verifyOTP_MOB is excluded from this branch
                // because its JSON reply begins with {"OtpSu, whose first seven characters contain
                // "otp".
                otp = output.split(":")[1].trim();
                recurringLayout.setVisibility(View.GONE);
                confirmLayout.setVisibility(View.GONE);
                otpRegisterLayout.setVisibility(View.VISIBLE);
                startOtpTimer();

                otpField.setText("");

            } else {


                // JSON replies are dispatched by request type; a type not listed below is ignored.
                if (type.equalsIgnoreCase("openNewRD_FDAccount_MOB")) {
                    try {
                        JSONObject jsonObject = new JSONObject(output);
                        // The open reply must contain fundTransferDTO with
                        // beneficiaryAccountNumber. The new deposit's account number is kept for
                        // the receipt request. A missing key ends in an error dialog and no
                        // summary.
                        JSONObject openSavingAckAccount = jsonObject.getJSONObject("fundTransferDTO");
                        beneficiaryAccount = openSavingAckAccount.getString("beneficiaryAccountNumber");
                        pendingResponse = output;
                    } catch (JSONException e) {
                        // generic error
                        DialogHelper.showResponseWithBankError(actionCallback, appUtils, themeColor, actionContext, getString(R.string.somethingwrongdata), "ERROR");
                        return;
                    }
                    // Reached only after the JSON parsed, so the summary always gets a reply that
                    // holds fundTransferDTO.
                    showDepositSummary(pendingResponse);
                } else if (type.equalsIgnoreCase("openNewRD_FDAccountEnquiry_MOB")) {
                    try {
                        JSONObject jsonObject = new JSONObject(output);
                        JSONObject openSavingEnquiryAccount = jsonObject.getJSONObject("fundTransferDTO");
                        // The confirm view mixes reply values (debit account, amount, rate,
                        // maturity amount and maturity date) with local ones (account description
                        // and tenure). The rate, maturity amount and maturity date are kept in
                        // fields because submitOpenAccount and downloadReceipt send them again.
                        debitAccountView.setText(openSavingEnquiryAccount.getString("accountNumber"));
                        accountTypeView.setText(accountDescription);
                        amountView.setText(openSavingEnquiryAccount.getString("transferAmount"));
                        depositTypeView.setText(getString(R.string.etaxsave));
                        tenureText = getString(R.string.text_tenure_display, tenureYears, tenureMonths);
                        tenureView.setText(tenureText);
                        // optString returns an empty string when the rate is missing, so
                        // formatRate receives "" rather than the parse failing.
                        rateOfInterest = UiHelper.formatRate(openSavingEnquiryAccount.optString("rateOfInterest"));
                        rateView.setText(rateOfInterest);
                        maturityAmount = openSavingEnquiryAccount.getString("maturityAmount");
                        maturityAmountView.setText(maturityAmount);
                        maturityDate = openSavingEnquiryAccount.getString("maturityDate");
                        maturityDateView.setText(maturityDate);
                        confirmLayout.setVisibility(View.VISIBLE);
                        recurringLayout.setVisibility(View.GONE);
                        // Marks the confirm view as shown, so back returns to the amount entry.
                        stage = "second";

                    } catch (JSONException e) {
                        // generic error
                        DialogHelper.showResponseWithBankError(actionCallback, appUtils, themeColor, actionContext, getString(R.string.somethingwrongdata), "ERROR");
                    }
                } else if (type.equalsIgnoreCase("sendOTP_New_MOB")) {
                    // Handles an OTP reply that carries the code itself in userOtp.
                    // requestOtpFromServer sends sendOTPServer_MOB, which the next branch handles.
                    try {
                        JSONObject jsonObject = new JSONObject(output);
                        JSONObject sendOTP = jsonObject.getJSONObject("mobUserOTP");

                        // The reply is used only if its customer number matches the decrypted one,
                        // ignoring case; a mismatch ends in LOGOUT.
                        if (customerNumber.equalsIgnoreCase(sendOTP.optString("bankCustomerNumber"))) {
                            otp = sendOTP.optString("userOtp");
                            recurringLayout.setVisibility(View.GONE);
                            confirmLayout.setVisibility(View.GONE);
                            otpRegisterLayout.setVisibility(View.VISIBLE);
                            nomineeLayout.setVisibility(View.GONE);
                            tpinLayout.setVisibility(View.GONE);
                            startOtpTimer();
                            otpField.setText("");
                        } else {
                            DialogHelper.showResponseWithBankError(actionCallback, appUtils, themeColor, actionContext, getString(R.string.somethingwrongdata), "LOGOUT");
                        }
                    } catch (Exception e) {
                        DialogHelper.showResponseWithBankError(actionCallback, appUtils, themeColor, actionContext, getString(R.string.somethingwrongdata), "FAIL");
                        e.getMessage();
                    }

                }
                else if (type.equalsIgnoreCase("sendOTPServer_MOB")) {
                    try {
                        JSONObject jsonObject = new JSONObject(output);
                        JSONObject sendOTP = jsonObject.getJSONObject("mobUserOTP");


                        if (customerNumber.equalsIgnoreCase(sendOTP.optString("bankCustomerNumber"))) {
                            // This reply carries no code, only requestOTPTime, which verifyOtp
                            // sends back with the code the user enters.
                            otpRequestTime = sendOTP.optString("requestOTPTime");
                            recurringLayout.setVisibility(View.GONE);
                            confirmLayout.setVisibility(View.GONE);
                            otpRegisterLayout.setVisibility(View.VISIBLE);
                            nomineeLayout.setVisibility(View.GONE);
                            tpinLayout.setVisibility(View.GONE);
                            startOtpTimer();
                            otpField.setText("");
                        } else {
                            DialogHelper.showResponseWithBankError(actionCallback, appUtils, themeColor, actionContext,  getString(R.string.somethingwrongdata), "LOGOUT");
                        }
                    } catch (JSONException e) {
                        DialogHelper.showResponseWithBankError(actionCallback, appUtils, themeColor, actionContext, getString(R.string.somethingwrongdata), "FAIL");
                        e.getMessage();
                    }

                } else if (type.equalsIgnoreCase("check_TPIN_NEW_MOB")) {
                    try {
                        JSONObject jsonObject = new JSONObject(output);
                        JSONObject tPin = jsonObject.getJSONObject("userConfigurationDTO");

                        // A TPIN reply for the same customer moves on to the OTP request; the
                        // deposit opens only after that OTP is verified.
                        if (customerNumber.equalsIgnoreCase(tPin.optString("bankCustomerNumber"))) {
                            requestOtpFromServer();
                        } else {
                            DialogHelper.showResponseWithBankError(actionCallback, appUtils, themeColor, actionContext, getString(R.string.somethingwrongdata), "LOGOUT");
                        }
                    } catch (JSONException e) {
                        DialogHelper.showResponseWithBankError(actionCallback, appUtils, themeColor, actionContext, getString(R.string.somethingwrongdata), "FAIL");
                        e.getMessage();
                    }
                } else if (type.equalsIgnoreCase("accountOnlineNomination_MOB")) {
                    try {
                        JSONObject jsonObject = new JSONObject(output);

                        // optString gives an empty message when NomineeMessage is absent; the
                        // dialog still reports SUCCESS_NOMINEE.
                        DialogHelper.showResponseWithBankError(actionCallback, appUtils, themeColor, actionContext, jsonObject.optString("NomineeMessage"), "SUCCESS_NOMINEE");


                    } catch (Exception e) {
                        e.getMessage();

                    }
                } else if ((type.equalsIgnoreCase("verifyOTP_MOB"))) {
                    try {

                        JSONObject jsonObject = new JSONObject(output);
                        // getBoolean throws when OtpSuccess is missing or cannot be read as a
                        // boolean, and that failure lands in the FAIL dialog below.
                        boolean otpSuccess = jsonObject.getBoolean("OtpSuccess");

                        if (otpSuccess) {
                            appUtils.hideKeyboard(actionContext);
                            submitOpenAccount();
                        } else {
                            // Only codes the server rejected count toward the limit. Example:
                            // three rejected codes leave otpAttempts at 3, so the next tap on
                            // register shows the attempts message instead of sending.
                            otpAttempts++;
                            DialogHelper.showResponseWithBankError(actionCallback, appUtils, themeColor, actionContext, getString(R.string.err_msg_sameotp), "FAIL");
                        }
                    } catch (JSONException e) {
                        DialogHelper.showResponseWithBankError(actionCallback, appUtils, themeColor, actionContext, getString(R.string.somethingwrongdata), "FAIL");
                        e.getMessage();
                    }

                }

            }
        }
    };
    /**
     * selectedDob is the dd/MM/yyyy text shown to the user. nomineeDobDigits is the same date
     * without separators and is passed to isAdult.
     */
    private String selectedDob, nomineeDobDigits;
    /**
     * Receives the outcome string of each dialog. LOGOUT, SUCCESS_FT_RD_DEPOSTI and the two
     * nominee outcomes leave the fragment. SUCCESS_DOWNLOAD_RECEIPT and PDF continue the receipt
     * chain. INTERNET and FAIL keep the current view, and any other value, for example "ERROR",
     * pops the fragment.
     */
    private final ActionCallback actionCallback = new ActionCallback() {
        @Override
        public void accept(String value) {
            if (value.equalsIgnoreCase("LOGOUT")) {
                // The fragment is popped first; the login start that follows then clears the whole
                // task.
                getActivity().getSupportFragmentManager().popBackStack();
                returnToLogin();
            } else if (value.equalsIgnoreCase("SUCCESS_FT_RD_DEPOSTI")) {
                getActivity().getSupportFragmentManager().popBackStack();
                Intent intents = new Intent(actionContext, HomeMainActivity.class);
                startActivity(intents);
            } else if (value.equalsIgnoreCase("SUCCESS_NOMINEE") || value.equalsIgnoreCase("FAILURE_NOMINEE")) {
                getActivity().getSupportFragmentManager().popBackStack();
                Intent intents = new Intent(actionContext, HomeMainActivity.class);
                startActivity(intents);
            }
            else if (value.equalsIgnoreCase("SUCCESS_DOWNLOAD_RECEIPT")) {
                // Comes from the download row of the success dialog and starts the receipt request
                // while that dialog stays open.
                downloadReceipt();
            } else if (value.equalsIgnoreCase("PDF")) {
                // Comes from the download-finished dialog and leads to the prompt that opens the
                // saved receipt.
                showOpenPdfDialog();
            }
            else if (!value.equalsIgnoreCase("INTERNET") && !value.equalsIgnoreCase("FAIL")) {

                getActivity().getSupportFragmentManager().popBackStack();


            }
            // Runs after every outcome, so any dialog result clears the entered amount.
            amountField.setText("");
        }
    };

    /**
     * Keeps the first two characters and everything from index 8 on and masks the rest; for
     * example, "0123456789" shows as "01xxxxxx89". A number shorter than eight characters makes
     * substring throw.
     */
    private void showMaskedMobile() {
        if (mobileNumber == null) {
            return;
        }

        String mobilenumber = mobileNumber.substring(0, 2) + "xxxxxx" + mobileNumber.substring(8);
        otpDescriptionView.setText(getString(R.string.full_otp, mobilenumber));

    }

    /**
     * Builds the summary dialog shown after opening. Debit account, amount and new account number
     * come from the reply's fundTransferDTO; description, tenure, rate and maturity come from
     * premParams1. If a key is missing, views set before it keep their values and the rest stay as
     * laid out, and the dialog still opens.
     */
    private void showDepositSuccessDialog(String response, final ActionCallback callback, Context context, UiHelper appUtils, String themeColor, RequestParams premParams1) {
        AlertDialog.Builder alertDialogBuilder;
        TextView depositAmountDisplay;
        TextView depositTenureDisplay;
        TextView depositRateOfInterestDisplay;
        TextView depositmaturityDisplay;
        TextView depositTypeDisplay;
        TextView depositmaturityDateDisplay;

        TextView depositDebitDisplay;
        RelativeLayout relativeLayoutdownloadRece;

        TextView depositCreditDisplay;
        View dialogView = View.inflate(context, R.layout.alert_custom_success_deposit, null);
        alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setView(dialogView);
        depositCreditDisplay = (TextView) dialogView.findViewById(R.id.text_credit_acc_num_display);
        depositDebitDisplay = dialogView.findViewById(R.id.text_debit_acc_num_display);
        TextView accountType = dialogView.findViewById(R.id.text_account_type_display);
        depositAmountDisplay = dialogView.findViewById(R.id.text_amount_display);
        depositTenureDisplay = dialogView.findViewById(R.id.text_tenure_display);
        depositRateOfInterestDisplay = dialogView.findViewById(R.id.text_rateofinterest_Display);
        depositmaturityDisplay = dialogView.findViewById(R.id.text_maturityamt_Display);
        depositTypeDisplay = dialogView.findViewById(R.id.text_typeofdeposit_Display);
        depositmaturityDateDisplay = dialogView.findViewById(R.id.text_matruirtydate_Display);
        TextView amountLabel = dialogView.findViewById(R.id.text_amount);
        Button successButton = dialogView.findViewById(R.id.btn_success_Funds);
        appUtils.tintButton(successButton, themeColor);
        // Replaces the layout's amount label with the term-amount text.
        amountLabel.setText(context.getString(R.string.termamt));


        JSONObject jsonObjects = null;
        try {
            jsonObjects = new JSONObject(response);
            JSONObject jsonObjectTransfer = jsonObjects.getJSONObject("fundTransferDTO");

            depositDebitDisplay.setText(jsonObjectTransfer.getString("accountNumber"));
            accountType.setText(premParams1.getAccountDescription());
            depositAmountDisplay.setText(jsonObjectTransfer.getString("transferAmount"));
            depositTenureDisplay.setText(context.getString(R.string.text_tenure_display, premParams1.getTenureYears(), premParams1.getTenureMonths()));
            depositRateOfInterestDisplay.setText(UiHelper.formatRate(premParams1.getRateOfInterest()));
            depositmaturityDisplay.setText(premParams1.getMaturityAmount());
            depositTypeDisplay.setText(context.getString(R.string.etaxsave));
            depositmaturityDateDisplay.setText(premParams1.getMaturityDate());
            depositCreditDisplay.setText(jsonObjectTransfer.getString("beneficiaryAccountNumber")

            );


        } catch (JSONException e) {
            //
        }
        relativeLayoutdownloadRece = dialogView.findViewById(R.id.rlay_download_recepti);
        TextView text_download = dialogView.findViewById(R.id.text_download);
        // Color.parseColor throws IllegalArgumentException if the stored theme color cannot be
        // parsed.
        text_download.setTextColor(Color.parseColor(themeColor));


        relativeLayoutdownloadRece.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetWorldReadable")
            @Override
            public void onClick(View view) {
                // The download row does not close the summary, so the user can download the
                // receipt and still tap the success button. Taps count only while this dialog is
                // showing.
                if (depositDialog != null && depositDialog.isShowing()) {

                    callback.accept("SUCCESS_DOWNLOAD_RECEIPT");

                }

            }
        });


        successButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetWorldReadable")
            @Override
            public void onClick(View view) {
                if (depositDialog != null && depositDialog.isShowing()) {
                    depositDialog.dismiss();
                    depositDialog.cancel();
                    // SUCCESS_FT_RD_DEPOSTI makes actionCallback pop the fragment and start the
                    // home activity.
                    callback.accept("SUCCESS_FT_RD_DEPOSTI");

                }

            }
        });
        // A summary that is still open is closed before the new one replaces the field.
        if (depositDialog != null && depositDialog.isShowing()) {
            depositDialog.dismiss();
            depositDialog.cancel();
        }

        depositDialog = alertDialogBuilder.create();
        depositDialog.show();
    }

    /**
     * Packs the values kept from the enquiry and the selected account into a RequestParams, used
     * here only to carry them to the summary dialog.
     */
    private void showDepositSummary(String responseOutput) {
        RequestParams depositParams = new RequestParams();
        depositParams.setAccountNumber(accountNumber);
        depositParams.setMaturityAmount(maturityAmount);
        depositParams.setMaturityDate(maturityDate);
        depositParams.setAmount(amountValue);
        depositParams.setTenureYears(tenureYears);
        depositParams.setTenureMonths(tenureMonths);
        depositParams.setAccountDescription(accountDescription);
        depositParams.setRateOfInterest(rateOfInterest);
        showDepositSuccessDialog(responseOutput, actionCallback, actionContext, appUtils, themeColor, depositParams);
    }

    /**
     * Shows the download-finished message with a tick image. Its one button reports PDF, which
     * opens the prompt to view the saved file.
     */
    private void showResponseDialog(final ActionCallback callback, UiHelper appUtils, String themeColor, Context context, String message) {
        AlertDialog.Builder alertDialogBuilder;
        View dialogView = View.inflate(context, R.layout.alert_custom_response, null);
        alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setView(dialogView);


        TextView responseMsg = (TextView) dialogView.findViewById(R.id.text_succesmsg);
        responseMsg.setText(message);
        ImageView imageView = (ImageView) dialogView.findViewById(R.id.succes_img);
        imageView.setBackgroundResource(R.drawable.tick);

        Button buttonAlerts = (Button) dialogView.findViewById(R.id.btn_success_);
        appUtils.tintButton(buttonAlerts, themeColor);

        buttonAlerts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (responseDialog != null && responseDialog.isShowing()) {
                    responseDialog.dismiss();
                    responseDialog.cancel();
                    callback.accept("PDF");

                }
            }
        });


        if (responseDialog != null && responseDialog.isShowing()) {
            responseDialog.dismiss();
            responseDialog.cancel();
        }
        responseDialog = alertDialogBuilder.create();
        responseDialog.show();
    }

    /**
     * Fills the OTP field from a local broadcast whose action is "otp", taking the text of its
     * "message" extra. It is registered in onResume and unregistered in onPause, so it acts only
     * while the fragment is resumed. An intent with no action throws at requireNonNull.
     */
    private final BroadcastReceiver otpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Objects.requireNonNull(action);
            if (action.equalsIgnoreCase("otp")) {
                String message = intent.getStringExtra("message");


                otpField.setText(message);
            }

        }
    };

    /**
     * Checks the nominee form one field at a time and stops at the first failure; each validator
     * reports its own error on the coordinator layout. Without a network connection no check runs,
     * and an INTERNET dialog keeps the form open.
     */
    private void validateNomineeForm() {
        if (networkChecker.checkConnection(actionContext) == 0) {
            appUtils.hideKeyboard(actionContext);

            if (!InputValidator.validateNominee(nomineeName, actionContext, coordinatorLayout)) {
                return;
            }

            if (!InputValidator.validateNomineeAddress(nomineeAddress, actionContext, coordinatorLayout)) {
                return;
            }
            if (!InputValidator.validateSelectedOption(nomineeRelation, "Nominee RelationShip", actionContext, coordinatorLayout)) {
                return;
            }
            if (!InputValidator.validateMobileNumber(nomineeMobile, actionContext, coordinatorLayout, " Nominee Mobile Number")) {
                return;
            }

            // Guardian checks apply only when the nominee is marked minor and isAdult says the
            // chosen birth date is not adult. minorFlag comes from the minor spinner listener.
            if (minorFlag.equalsIgnoreCase("1")) {
                if (!InputValidator.validateNomineeAge(nomineeDobEdit, actionContext, coordinatorLayout)) {
                    return;
                }

                // nomineeDobDigits is set only by the date picker, in ddMMyyyy form.
                if(!appUtils.isAdult(nomineeDobDigits))

                {
                    if (!InputValidator.validateGuardianName(guardianName, actionContext, coordinatorLayout)) {
                        return;
                    }

                    if (!InputValidator.validateGuardianAddress(guardianAddress, actionContext, coordinatorLayout)) {
                        return;
                    }

                    if (!InputValidator.validateMobileNumber(guardianMobile, actionContext, coordinatorLayout, " Gaurdian Mobile Number")) {
                        return;
                    }
                }
            }


            // Reached only when every check above passed.
            captureNomineeDetails();

        } else {
            DialogHelper.showResponseWithBankError(actionCallback, appUtils, themeColor, actionContext, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Sends the typed TPIN as a check_TPIN_NEW_MOB request; the reply handler moves on to the OTP
     * request when the customer matches. The submit button is disabled while the request is out.
     */
    private void submitTpinCheck() {
        if (networkChecker.checkConnection(actionContext) == 0) {


            if (!InputValidator.validateTpin(tpinField, actionContext, coordinatorLayout)) {
                return;
            }

            String tpin = tpinField.getText().toString().trim();
            tpinSubmitButton.setEnabled(false);
            DialogHelper.showProgressDialog(actionContext);
            appUtils.hideKeyboard(actionContext);

            RequestParams loadContactParams = new RequestParams();
            loadContactParams.setCustomerNumber(customerNumber);
            loadContactParams.setTpin(tpin);
            // The transaction type tells the server which TPIN check to run; it is a fixed value.
            loadContactParams.setTransactionType("Transaction");
            serverTask = new ServerRequestTask(actionContext, serverCallback, "https://mbank.example/api/check_TPIN_NEW_MOB", "check_TPIN_NEW_MOB", loadContactParams);

            serverTask.execute();
        } else {
            DialogHelper.showResponseWithBankError(actionCallback, appUtils, themeColor, actionContext, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Requests the deposit receipt as a PDF. It uses values kept from the enquiry and open replies
     * (rate, tenure text, maturity, new account number) and the bank, branch and customer codes
     * decrypted in onCreateView. The reply goes to downloadCallback rather than serverCallback
     * because it carries bytes.
     */
    private void downloadReceipt() {
        if (networkChecker.checkConnection(actionContext) == 0) {
            registerButton.setEnabled(false);
            DialogHelper.showProgressDialog(actionContext);
            Log.i("RR", "TESTTTTTTT");

            RequestParams receiptParams = new RequestParams();
            receiptParams.setCustomerNumber(customerNumber);
            receiptParams.setRateOfInterest(rateOfInterest);
            receiptParams.setTenure(tenureText);
            receiptParams.setMaturityAmount(maturityAmount);
            // The creation date is generated on the device when the receipt is requested, not
            // taken from the open reply.
            String creationDate = DateHelper.getDate("CreationDate");
            receiptParams.setMaturityDate(maturityDate);
            receiptParams.setBeneficiaryAccount(beneficiaryAccount);
            receiptParams.setBankCode(bankCode);
            receiptParams.setCreationDate(creationDate);
            receiptParams.setBranchCode(branchCode);
            receiptParams.setProductType("FDTaxSaver");
            receiptParams.setAmount(amountValue);
            receiptParams.setRemarks("");
            receiptParams.setAccountNumber(accountNumber);
            receiptParams.setAccountDescription("FDTaxSaver");

            new DownloadRequestTask(actionContext, downloadCallback, "https://mbank.example/api/downloadFDRDStatement_MOB", "downloadFDRDStatement_MOB", receiptParams).execute();
        } else {
            DialogHelper.showResponseWithBankError(actionCallback, appUtils, themeColor, actionContext, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Handles the receipt reply. On a transport error it enables the buttons again and shows an
     * ERROR dialog, which pops the fragment through actionCallback.
     */
    private final DownloadCallback downloadCallback = new DownloadCallback() {

        @Override
        @SuppressLint("Range")
        public void onError(String output) {
            DialogHelper.dismissProgressDialog();
            checkButton.setEnabled(true);
            registerButton.setEnabled(true);
            confirmButton.setEnabled(true);

            DialogHelper.showResponseWithBankError(actionCallback, appUtils, themeColor, actionContext, output, "ERROR");

        }

        @Override
        @SuppressLint("Range")
        public void onResponse(String response, String savingType, ByteResponse<byte[]> file) {
            // The text part uses the same seven-character prefix rule as serverCallback; only a
            // reply that is neither an error nor an alert has its bytes saved.
            String dialogMessage = response;
            String responsePrefix;
            try {

            if (dialogMessage != null) {

                    DialogHelper.dismissProgressDialog();
                    String[] mssgErr = dialogMessage.split(" ", 2);

                if (dialogMessage.length() > 0) {
                    if (dialogMessage.length() == 5) {
                        responsePrefix = dialogMessage.substring(0, 5);
                    } else {
                        responsePrefix = dialogMessage.substring(0, Math.min(7, dialogMessage.length()));
                    }
                } else {
                    responsePrefix = dialogMessage;
                }
                if (responsePrefix.toLowerCase().contains("ERROR".toLowerCase())) {
                    DialogHelper.showResponseWithBankError(actionCallback, appUtils, themeColor, actionContext, dialogMessage, "ERROR");

                } else if (responsePrefix.toLowerCase().contains("ALERT".toLowerCase())) {
                    DialogHelper.showResponseWithBankError(actionCallback, appUtils, themeColor, actionContext, (mssgErr.length > 1 ? mssgErr[1] : dialogMessage).replace(":", ""), "ALERT");
                } else {
                    try {
                        // Two streams read the same bytes: inputStream is drained into the
                        // app-directory file, and input is kept for the public Downloads copy on
                        // Android 10 and later.
                        InputStream input = new ByteArrayInputStream(file.getBody());
                        InputStream inputStream = new ByteArrayInputStream(file.getBody());
                        File pdfDir = appUtils.getDownloadDirectory(actionContext);


                        {
                            // Picks the first free name: SuccessReceipt.pdf, then
                            // SuccessReceipt(1).pdf, SuccessReceipt(2).pdf and so on. Example: if
                            // the first two exist, the loop stops at ii = 2. The chosen name stays
                            // in receiptFileName for the open prompt.
                            receiptFileName = "SuccessReceipt" + ".pdf";
                            int ii = 0;

                            // pick a file name that does not exist yet
                            File outFile = new File(pdfDir, receiptFileName);
                            while (outFile.exists()) {
                                ii++;
                                receiptFileName = "SuccessReceipt" + "(" + ii + ")" + ".pdf";
                                outFile = new File(pdfDir, receiptFileName);

                            }
                            // create the file
                            OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(outFile));

                            // finally closes the file even if a write fails. That IOException then
                            // reaches the outer catch, which shows a toast and no success dialog.
                            try {
                                byte[] buffer = new byte[1024];
                                int bytesRead;
                                while ((bytesRead = inputStream.read(buffer)) != -1) {
                                    outputStream.write(buffer, 0, bytesRead);
                                }
                                outputStream.flush();
                            } finally {
                                outputStream.close();
                            }
                            // Closing a ByteArrayInputStream has no effect, so input can still be
                            // read for the MediaStore copy below.
                            input.close();
                            // From Android 10 a second copy is inserted through MediaStore into
                            // the public Downloads collection under the same name. Before that
                            // only the app-directory file is written.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                try {

                                    // Also store a copy in the public Downloads folder
                                    ContentValues values = new ContentValues();

                                    Log.i("RR", "Environment.DIRECTORY_PICTURES)" + Environment.DIRECTORY_PICTURES);
                                    Log.i("RR", "Environment.DIRECTORY_DOWNLOADS)" + Environment.DIRECTORY_DOWNLOADS);
                                    Log.i("RR", "Environment.DIRECTORY_DOCUMENTS)" + Environment.DIRECTORY_DOCUMENTS);
                                    Log.i("RR", "Environment.DIRECTORY_DOWNLOADS)" + Environment.DIRECTORY_DOWNLOADS);
                                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, receiptFileName);
                                    values.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
                                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
                                    Uri uri = actionContext.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
                                    // A null URI means MediaStore refused the entry, and it is
                                    // turned into the same toast as a write failure.
                                    if (uri == null) {
                                        throw new IOException("Fail to create file");
                                    }

                                    OutputStream out = actionContext.getContentResolver().openOutputStream(uri);
                                    byte[] buffer1 = new byte[1024];
                                    int read;
                                    while ((read = input.read(buffer1)) != -1) {
                                        out.write(buffer1, 0, read);
                                    }
                                    out.flush();
                                    out.close();
                                    input.close();
                                } catch (IOException e) {
                                    // A failed public copy only shows a toast; the success dialog
                                    // below still appears because the app-directory file was
                                    // written.
                                    Toast.makeText(actionContext, "Fail to create file", Toast.LENGTH_SHORT).show();
                                }

                            }



                            // The success dialog's button reports PDF, which leads to the open
                            // prompt for receiptFileName.
                            showResponseDialog(actionCallback, appUtils, themeColor, actionContext, getString(R.string.success_downloadfd1));

                        }


                    } catch (IOException e1) {
                        Toast.makeText(actionContext, "Fail to create file", Toast.LENGTH_SHORT).show();
                    }

                }
            }
            } catch (Exception e) {
                // Any other failure, such as a null body, only removes the progress dialog.
                DialogHelper.dismissProgressDialog();

                //
            }
        }

    };

    /**
     * Builds the debit account list from the account JSON stored in preferences. On the way it
     * stores the mobile number and token from that JSON through the cipher, then reads the mobile
     * number back and decrypts it for display. The list is used only when the JSON's imeiNumber
     * matches the decrypted device value, ignoring case; a mismatch shows LOGOUT, and any parse or
     * cipher failure shows ERROR.
     */
    private void loadSavingAccounts() {

        String accountListJSON = AppPreferences.getAccountListJson(actionContext);
        getAccountList = new ArrayList<ItemRecord>();
        try {
            JSONObject jsonobject = new JSONObject(accountListJSON);
            CryptoHelper engine = new CryptoHelper();
            String mobileNumberEnc = jsonobject.getString("mobileNumber");

            // Every key in this class is derived the same way, from the stored seed and a digest
            // of the device id, so a value stored here decrypts with a key derived later.
            String decryptedmobiKey = CryptoHelper.deriveKey(AppPreferences.getKeySeed(actionContext), UiHelper.digest(UiHelper.getDeviceId(actionContext)));
            String mobileNo = engine.encrypt(mobileNumberEnc, decryptedmobiKey);
            AppPreferences.setMobileno(actionContext, mobileNo);

            String enctoken = jsonobject.getString("token");
            String decryptedTokenKey = CryptoHelper.deriveKey(AppPreferences.getKeySeed(actionContext), UiHelper.digest(UiHelper.getDeviceId(actionContext)));
            String AESMobtoken = engine.encrypt(enctoken, decryptedTokenKey);
            AppPreferences.setToken(actionContext, AESMobtoken);

            String mobilenumberinkey = AppPreferences.getMobileno(actionContext);
            String decryptedMobKey = CryptoHelper.deriveKey(AppPreferences.getKeySeed(actionContext), UiHelper.digest(UiHelper.getDeviceId(actionContext)));
            // Reading the stored value back and decrypting it leaves mobileNumber readable for the
            // masked display and the OTP requests.
            mobileNumber = engine.decrypt(mobilenumberinkey, decryptedMobKey);

            showMaskedMobile();

            JSONArray jsonarray = jsonobject.getJSONArray("openSavingAccounts");
            String IMEI = jsonobject.getString("imeiNumber");
            if (IMEI.equalsIgnoreCase(imei)) {
                if (jsonarray.length() > 0) {
                    // With exactly one account it is selected at once and the amount entry is
                    // shown, so the picker is not needed. With more accounts nothing is selected
                    // until the picker callback runs.
                    if (jsonarray.length() == 1) {
                        selectedAccountIndex = 0;
                        accountNumber = jsonarray.getJSONObject(0).getString("accountNumber").trim();
                        String accAvailBalance = jsonarray.getJSONObject(0).getString("availableBalance").trim();
                        accountDescription = jsonarray.getJSONObject(0).getString("accountDescription").trim();
                        availableBalance = Double.parseDouble(accAvailBalance);
                        accountStatus = jsonarray.getJSONObject(0).getString("accountStatus").trim();
                        accountDisplay.setText(accountNumber);
                        amountLayout.setVisibility(View.VISIBLE);
                    }

                    // Each row copies the account fields into ItemRecord setters: sort key gets
                    // the account number, url and kind the description, name the approved amount,
                    // group the current balance, tag the available balance, size the status, title
                    // the branch code, subtitle the product code, source the account type code and
                    // type the total amount. getString throws on a missing required field;
                    // optString fields default to empty.
                    for (int i = 0; i < jsonarray.length(); i++) {
                        ItemRecord loadContacts = new ItemRecord();

                        JSONObject jsonobject1 = jsonarray.getJSONObject(i);
                        String accountNumberOut = jsonobject1.getString("accountNumber").trim();
                        String accountDescrip = jsonobject1.optString("accountDescription").trim();
                        String ApprovedAmount = jsonobject1.getString("approvedAmount").trim();
                        String currentBalan = jsonobject1.getString("currentBalance").trim();
                        String availBalance = jsonobject1.getString("availableBalance").trim();
                        String status = jsonobject1.getString("accountStatus").trim();
                        String branchCodeOut = jsonobject1.getString("branchCode").trim();
                        String productType = jsonobject1.optString("productCode");
                        String accountType = jsonobject1.optString("accountTypeCode");
                        String totalAmount = jsonobject1.optString("totalAmount");
                        loadContacts.setSortKey(accountNumberOut);
                        loadContacts.setUrl(accountDescrip);
                        loadContacts.setKind(accountDescrip);
                        loadContacts.setName(ApprovedAmount);
                        loadContacts.setGroup(currentBalan);
                        loadContacts.setTag(availBalance);
                        loadContacts.setSize(status);
                        loadContacts.setTitle(branchCodeOut);
                        loadContacts.setSubtitle(productType);
                        loadContacts.setSource(accountType);
                        loadContacts.setType(totalAmount);
                        getAccountList.add(loadContacts);

                    }
                } else {
                    // With no accounts the picker gets a single placeholder row whose balance tag
                    // is "0".
                    ItemRecord loadContacts = new ItemRecord();
                    loadContacts.setSortKey(getString(R.string.noaccountnumber));
                    loadContacts.setTag("0");
                    getAccountList.add(loadContacts);

                }
            } else {
                DialogHelper.showResponseWithBankError(actionCallback, appUtils, themeColor, actionContext, getString(R.string.somethingwrongdata), "LOGOUT");
            }
        } catch (Exception e) {
            DialogHelper.showResponseWithBankError(actionCallback, appUtils, themeColor, actionContext, getString(R.string.somethingwrongdata), "ERROR");
        }
    }

    /**
     * Sends the enquiry that prices the deposit. amountValue is captured here and reused by
     * submitOpenAccount and downloadReceipt, so later requests send the amount that was enquired
     * even if the field changes. The check button stays disabled until a reply arrives.
     */
    private void submitRdEnquiry() {
        if (networkChecker.checkConnection(actionContext) == 0) {


            DialogHelper.showProgressDialog(actionContext);
            appUtils.hideKeyboard(actionContext);

            amountValue = amountField.getText().toString().trim();
            checkButton.setEnabled(false);


            RequestParams loadContactParams = new RequestParams();
            loadContactParams.setCustomerNumber(customerNumber);
            loadContactParams.setAccountNumber(accountNumber);
            loadContactParams.setAmount(amountValue);
            // submitOpenAccount sends the same fixed tenure, product and deposit type strings.
            loadContactParams.setTenure("5,0,0");
            loadContactParams.setProductType("STDR");
            loadContactParams.setRemarks("");
            loadContactParams.setDepositType("FDTaxSaver");
            loadContactParams.setSeniorCitizen(seniorCitizenCheck.isChecked());

            serverTask = new ServerRequestTask(actionContext, serverCallback, "https://mbank.example/api/openNewRD_FDAccountEnquiry_MOB", "openNewRD_FDAccountEnquiry_MOB", loadContactParams);

            serverTask.execute();
        } else {
            DialogHelper.showResponseWithBankError(actionCallback, appUtils, themeColor, actionContext, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Opens the deposit with the enquired amount and the rate and maturity values from the enquiry
     * reply, so it only makes sense after a successful enquiry. It runs after a verified OTP or
     * after a check_TPIN_MOB success, and its reply goes to the openNewRD_FDAccount_MOB branch.
     */
    private void submitOpenAccount() {
        if (networkChecker.checkConnection(actionContext) == 0) {


            DialogHelper.showProgressDialog(actionContext);
            confirmButton.setEnabled(false);
            registerButton.setEnabled(false);


            RequestParams premParams = new RequestParams();

            premParams.setCustomerNumber(customerNumber);
            premParams.setAccountNumber(accountNumber);
            premParams.setAmount(amountValue);
            premParams.setTenure("5,0,0");
            premParams.setProductType("STDR");
            premParams.setDepositType("FDTaxSaver");
            premParams.setSeniorCitizen(seniorCitizenCheck.isChecked() ? Boolean.TRUE : Boolean.FALSE);
            premParams.setRateOfInterest(rateOfInterest);
            premParams.setRemarks("");
            premParams.setMaturityDate(maturityDate);
            premParams.setMaturityAmount(maturityAmount);

            serverTask = new ServerRequestTask(actionContext, serverCallback, "https://mbank.example/api/openNewRD_FDAccount_MOB", "openNewRD_FDAccount_MOB", premParams);

            serverTask.execute();
        } else {
            // Clears the progress dialog that the check_TPIN_MOB success path shows before calling
            // here.
            DialogHelper.dismissProgressDialog();
            DialogHelper.showResponseWithBankError(actionCallback, appUtils, themeColor, actionContext, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * The same policy activity shows different pages depending on the FromWhichPage extra.
     */
    private void openRateOfInterest() {
        Intent intents = new Intent(actionContext, PriPolicyAct.class);
        intents.putExtra("FromWhichPage", "rateofInterest");
        startActivity(intents);
    }

    /**
     * Requests an OTP for the DepositNomination flow. The customer number is decrypted again, and
     * if that fails the value from onCreateView stays. The current timestamp goes with the
     * request, and the reply's requestOTPTime is kept for verifyOtp.
     */
    private void requestOtpFromServer() {
        if (networkChecker.checkConnection(actionContext) == 0) {

            CryptoHelper engine = new CryptoHelper();
            try {
                String customerNumberEnc = AppPreferences.getCifnumber(actionContext);
                String decryptedcustumerKey = CryptoHelper.deriveKey(AppPreferences.getKeySeed(actionContext), UiHelper.digest(UiHelper.getDeviceId(actionContext)));
                customerNumber = engine.decrypt(customerNumberEnc, decryptedcustumerKey);
            } catch (Exception e) {

            }

            // Confirm is disabled until a reply re-enables it.
            stage = "first";
            confirmButton.setEnabled(false);
            appUtils.hideKeyboard(actionContext);
            RequestParams eBillRegParams = new RequestParams();
            eBillRegParams.setMobileNumber(mobileNumber);
            eBillRegParams.setCustomerNumber(customerNumber);
            DialogHelper.showProgressDialog(actionContext);
            eBillRegParams.setImei(imei);
            eBillRegParams.setRequestTime(UiHelper.currentTimestamp());
            eBillRegParams.setOtpType("DepositNomination");
            serverTask = new ServerRequestTask(actionContext, serverCallback, "https://mbank.example/api/sendOTPServer_MOB", "sendOTPServer_MOB", eBillRegParams);
            serverTask.execute();
        } else {
            DialogHelper.showResponseWithBankError(actionCallback, appUtils, themeColor, actionContext, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Sends the typed OTP, with the request time from the OTP reply, to the server for checking.
     * Like requestOtpFromServer it first decrypts the customer number again and keeps the old
     * value on failure.
     */
    private void verifyOtp() {
        if (networkChecker.checkConnection(actionContext) == 0) {
            CryptoHelper engine = new CryptoHelper();
            try {
                String customerNumberEnc = AppPreferences.getCifnumber(actionContext);
                String decryptedcustumerKey = CryptoHelper.deriveKey(AppPreferences.getKeySeed(actionContext), UiHelper.digest(UiHelper.getDeviceId(actionContext)));
                customerNumber = engine.decrypt(customerNumberEnc, decryptedcustumerKey);
            } catch (Exception e) {

            }
            // After three rejected codes no more requests are sent.
            if (otpAttempts < 3) {

                String otpValue = otpField.getText().toString().trim();
                if (otpValue.isEmpty()) {
                    InputValidator.focusView(otpField, actionContext);
                    otpField.setError(getString(R.string.err_msg_otp));
                    return;
                }

                // The input filter caps the field at six digits, so in practice this accepts
                // exactly six; fewer shows the digit-count error.
                if (otpValue.length() >= 6) {
                    RequestParams verifyOtpParams = new RequestParams();
                    verifyOtpParams.setMobileNumber(mobileNumber);
                    verifyOtpParams.setCifNumber(customerNumber);
                    verifyOtpParams.setOtp(otpValue);
                    DialogHelper.showProgressDialog(actionContext);
                    verifyOtpParams.setImei(imei);
                    verifyOtpParams.setRequestTime(otpRequestTime);
                    verifyOtpParams.setOtpType("DepositNomination");
                    serverTask = new ServerRequestTask(actionContext, serverCallback, "https://mbank.example/api/verifyOTP_MOB", "verifyOTP_MOB", verifyOtpParams);
                    serverTask.execute();
                } else {
                    InputValidator.focusView(otpField, actionContext);
                    otpField.setError(getString(R.string.err_msg_otpdigit));
                }
            } else {
                // The attempts message reports "OTP", which actionCallback does not list, so
                // dismissing it pops the fragment.
                DialogHelper.showResponseWithBankError(actionCallback, appUtils, themeColor, actionContext, getString(R.string.err_otp_attemt), "OTP");
            }
        } else {
            DialogHelper.showResponseWithBankError(actionCallback, appUtils, themeColor, actionContext, getString(R.string.netconnect), "INTERNET");
        }
    }

    /**
     * Stops the OTP countdown before any navigation.
     */
    private void handleBackPress() {
        if (otpTimer != null) {
            otpTimer.cancel();
        }
        appUtils.hideKeyboard(actionContext);
        // From the confirm or TPIN view (stage "second") it returns to the amount entry and
        // enables the check button again. From the entry view, and from the OTP view, where a
        // server reply has already reset the stage to "first", it leaves the fragment.
        if (stage.equalsIgnoreCase("second")) {
            stage = "first";
            confirmLayout.setVisibility(View.GONE);
            recurringLayout.setVisibility(View.VISIBLE);
            checkButton.setEnabled(true);
            tpinLayout.setVisibility(View.GONE);

        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * NEW_TASK with CLEAR_TASK starts the login activity in a fresh task, so back cannot return
     * here; finish also closes the host.
     */
    private void returnToLogin() {
        Intent loginIntent = new Intent(actionContext, SSS.class);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginIntent);
        getActivity().finish();
    }

    private void openPrivacyPolicy() {
        Intent intents = new Intent(actionContext, PriPolicyAct.class);
        intents.putExtra("FromWhichPage", "FD_RD_PRIVACY_POLICY");
        startActivity(intents);
    }

    /**
     * Stores the trimmed nominee and guardian inputs and moves to the TPIN view with stage
     * "second". The guardian fields are read even for non-minor nominees; the minor spinner clears
     * them when "No" is chosen, so they are then read as empty.
     */
    private void captureNomineeDetails() {
        nomineeNameInput = nomineeName.getText().toString().trim();
        nomineeAddressInput = nomineeAddress.getText().toString().trim();
        nomineeMobileInput = nomineeMobile.getText().toString().trim();

        nomineeDobTxt = nomineeDobEdit.getText().toString().trim();

        guardianNameInput = guardianName.getText().toString().trim();
        guardianAddressInput = guardianAddress.getText().toString().trim();
        guardianMobileInput = guardianMobile.getText().toString().trim();

        stage = "second";
        recurringLayout.setVisibility(View.GONE);
        confirmLayout.setVisibility(View.GONE);
        otpRegisterLayout.setVisibility(View.GONE);
        nomineeLayout.setVisibility(View.GONE);
        tpinLayout.setVisibility(View.VISIBLE);
    }

    /**
     * depositPurpose comes from the two radio buttons. If neither is checked it keeps its previous
     * value, and a null value throws at the comparison below. The maturity choice hides confirm
     * and cancel, so the enquiry result can be seen but not confirmed.
     */
    private void validateAndSubmitAmount() {
        if (openNewAccountRadio.isChecked()) {
            depositPurpose = "opennewaccount";
        } else if (maturityRadio.isChecked()) {
            depositPurpose = "matruity";
        }

        if (!InputValidator.validateAmountNonZero(amountField, actionContext, coordinatorLayout)) {
            return;
        }


        int visibility = depositPurpose.equalsIgnoreCase("matruity") ? View.GONE : View.VISIBLE;
        confirmButton.setVisibility(visibility);
        cancelButton.setVisibility(visibility);


        submitRdEnquiry();

    }

    /**
     * Shows a date picker that starts on today and writes the chosen date to the nominee
     * date-of-birth view and its two fields.
     */
    private void showDatePicker(String date) {

        // Calendar instance
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // date picker dialog
        DatePickerDialog picker = new DatePickerDialog(actionContext,
                new DatePickerDialog.OnDateSetListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        // DatePicker months are zero-based. Example: picking 5 March 2010 gives
                        // monthOfYear 2, which becomes 3 and is padded to "03"; the day is padded
                        // to "05", so selectedDob is 05/03/2010 and nomineeDobDigits is 05032010.
                        monthOfYear = monthOfYear + 1;

                        String formattedMonth = (monthOfYear < 10 && monthOfYear > 0)
                                ? "0" + monthOfYear
                                : String.valueOf(monthOfYear);

                        String formattedDay = (dayOfMonth < 10 && dayOfMonth > 0)
                                ? "0" + dayOfMonth
                                : String.valueOf(dayOfMonth);

                        selectedDob = formattedDay + "/" + formattedMonth + "/" + year;

                        nomineeDobDigits = formattedDay + formattedMonth + year;

                        nomineeDobEdit.setText(selectedDob);
                        nomineeDobEdit.setEnabled(true);

                    }
                }, year, month, day);


        // Dates after the current moment cannot be chosen.
        picker.getDatePicker().setMaxDate(System.currentTimeMillis());

        // Show the picker dialog
        picker.show();
    }


    /**
     * The context is stored before super runs. It is later used as the Activity in casts and for
     * registering receivers.
     */
    @Override
    public void onAttach(Context context) {
        actionContext = context;
        super.onAttach(context);
    }

    /**
     * Inflates the screen, registers the connectivity receiver, decrypts the stored identity
     * values, binds every view and listener, applies the theme, sets up the three nominee spinners
     * and finally loads the accounts.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup fragmentContainer, Bundle savedInstanceState) {
        View fragView = inflater.inflate(R.layout.frag_etaxsaverdeposit, fragmentContainer, false);
        appUtils = new UiHelper();
        networkChecker = new NetworkChecker();


        // Register BroadcastReceiver for network state changes
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the context from onAttach and unregistered in onDestroy through
        // getActivity, which is the same object when that context is the host activity.
        actionContext.registerReceiver(connectivityReceiver, intentFilter);


        AppPreferences.initialize(actionContext);

        themeColor = AppPreferences.getThemeColor(actionContext);
        CryptoHelper engine = new CryptoHelper();

        // Each stored identity value is decrypted with a freshly derived key. The first failure
        // skips the rest and shows LOGOUT, but the view setup below still runs.
        try {
            String savedAppKeyEnc = AppPreferences.getSavedAppKey(actionContext);
            String decryptedSavedAppKey = CryptoHelper.deriveKey(AppPreferences.getKeySeed(actionContext), UiHelper.digest(UiHelper.getDeviceId(actionContext)));
            savedAppKey = engine.decrypt(savedAppKeyEnc, decryptedSavedAppKey);


            String branchCodeEnc = AppPreferences.getBranchCode(actionContext);
            String decryptedBranchCodeKey = CryptoHelper.deriveKey(AppPreferences.getKeySeed(actionContext), UiHelper.digest(UiHelper.getDeviceId(actionContext)));
            branchCode = engine.decrypt(branchCodeEnc, decryptedBranchCodeKey);


            String bankCodeEnc = AppPreferences.getBankCode(actionContext);
            String decryptedBankCodeKey = CryptoHelper.deriveKey(AppPreferences.getKeySeed(actionContext), UiHelper.digest(UiHelper.getDeviceId(actionContext)));
            bankCode = engine.decrypt(bankCodeEnc, decryptedBankCodeKey);


            String customerNumberEnc = AppPreferences.getCifnumber(actionContext);
            String decryptedcustumerKey = CryptoHelper.deriveKey(AppPreferences.getKeySeed(actionContext), UiHelper.digest(UiHelper.getDeviceId(actionContext)));
            customerNumber = engine.decrypt(customerNumberEnc, decryptedcustumerKey);


            String imeiEnc = AppPreferences.getImei(actionContext);
            String decryptedImeiKey = CryptoHelper.deriveKey(AppPreferences.getKeySeed(actionContext), UiHelper.digest(UiHelper.getDeviceId(actionContext)));
            imei = engine.decrypt(imeiEnc, decryptedImeiKey);

            String appCodeEnc = AppPreferences.getAppCode(actionContext);
            String decryptedAppKey = CryptoHelper.deriveKey(AppPreferences.getKeySeed(actionContext), UiHelper.digest(UiHelper.getDeviceId(actionContext)));
            storedAppCode = engine.decrypt(appCodeEnc, decryptedAppKey);


        } catch (Exception e) {
            DialogHelper.showResponseWithBankError(actionCallback, appUtils, themeColor, actionContext, getString(R.string.somethingwrongdata), "LOGOUT");
        }


        stage = "first";
        standingInstructionCheck = fragView.findViewById(R.id.check_standingInstru);
        resendOtpLayout = fragView.findViewById(R.id.llay_resend_otp);
        notesText = fragView.findViewById(R.id.notes);
        TextView resendOtpView = fragView.findViewById(R.id.text_resendotp);
        otpDescriptionView = fragView.findViewById(R.id.text_otp_descrption);
        otpRegisterLayout = fragView.findViewById(R.id.llay_otpregister);
        registerButton = fragView.findViewById(R.id.btn_otp_register);
        Button otpCancelButton = fragView.findViewById(R.id.btn_otpcancel);
        otpField = fragView.findViewById(R.id.edit_otp);
        recurringLayout = fragView.findViewById(R.id.rlay_recurringdeposit);
        amountLayout = fragView.findViewById(R.id.rlay_amountlayout);
        confirmLayout = fragView.findViewById(R.id.rlay_confirm_recurringdeposit);
        amountField = fragView.findViewById(R.id.edit_amount);
        checkButton = fragView.findViewById(R.id.btn_recrurring_check);
        RelativeLayout imgHome = fragView.findViewById(R.id.img_home);
        RelativeLayout headerLayout = fragView.findViewById(R.id.rlay_header);
        TextView headerTitle = fragView.findViewById(R.id.text_header);
        RelativeLayout backButton = fragView.findViewById(R.id.img_back);
        RelativeLayout debitLayout = fragView.findViewById(R.id.rlay_debitacc_new);
        accountDisplay = fragView.findViewById(R.id.text_display);
        debitAccountView = fragView.findViewById(R.id.text_debit_acc_num_display);
        accountTypeView = fragView.findViewById(R.id.text_account_type_display);
        amountView = fragView.findViewById(R.id.text_amount_display);
        tenureView = fragView.findViewById(R.id.text_tenure_display);
        rateView = fragView.findViewById(R.id.text_rateofinterest_Display);
        maturityAmountView = fragView.findViewById(R.id.text_maturityamt_Display);
        depositTypeView = fragView.findViewById(R.id.text_typeofdeposit_Display);
        maturityDateView = fragView.findViewById(R.id.text_matruirtydate_Display);
        cancelButton = fragView.findViewById(R.id.btn_cancel);
        confirmButton = fragView.findViewById(R.id.btn_confirm);
        openNewAccountRadio = fragView.findViewById(R.id.radio_open_new_acc);
        maturityRadio = fragView.findViewById(R.id.radio_maturity_acc);
        coordinatorLayout = fragView.findViewById(R.id.coordinatorLayout);
        seniorCitizenCheck = fragView.findViewById(R.id.check_seniorcitizen);
        timerView = fragView.findViewById(R.id.timer);
        otpEyeShow = fragView.findViewById(R.id.otp_eyeshow);
        otpEyeHide = fragView.findViewById(R.id.otp_eyehide);
        tpinEyeShow = fragView.findViewById(R.id.tpin_eyeshow);
        tpinEyeHide = fragView.findViewById(R.id.tpin_eyehide);
        tpinLayout = fragView.findViewById(R.id.llay_tpin);
        tpinField = fragView.findViewById(R.id.edit_profile_password);
        tpinSubmitButton = fragView.findViewById(R.id.tpin_btn_submit);
        rateOfInterestLink = fragView.findViewById(R.id.rateofinterestlink);


        nomineeLayout = fragView.findViewById(R.id.llay_nomiee);
        nomineeName = fragView.findViewById(R.id.editNomineeName);
        nomineeAddress = fragView.findViewById(R.id.editNomineeAddress);
        nomineeRelationSpinner = fragView.findViewById(R.id.spin_nominerelation);
        nomineeMobile = fragView.findViewById(R.id.editNomineMobile);
        guardianName = fragView.findViewById(R.id.editGaurdianName);
        guardianAddress = fragView.findViewById(R.id.editGaurdianAddrss);
        guardianMobile = fragView.findViewById(R.id.editGaurdMobile);
        nomineeDobEdit = fragView.findViewById(R.id.textNomineeDob);
        nomineePrintSpinner = fragView.findViewById(R.id.spin_nomieeprint);
        nomineeNameDisplay = fragView.findViewById(R.id.text_nominename_display);
        nomineeDobDisplay = fragView.findViewById(R.id.text_nominedob_display);
        nomineeAddressDisplay = fragView.findViewById(R.id.text_nomiaddress_display);
        nomineeRelationDisplay = fragView.findViewById(R.id.text_nomrelation_Display);
        nomineeMobileDisplay = fragView.findViewById(R.id.text_nommobieno_Display);
        guardianNameDisplay = fragView.findViewById(R.id.text_gaurname_Display);
        guardianAddressDisplay = fragView.findViewById(R.id.text_gauaddress_Display);
        guardianMobileDisplay = fragView.findViewById(R.id.text_gaumobileno_Display);
        submitNomineeButton = fragView.findViewById(R.id.btn_add_submit);
        userType = fragView.findViewById(R.id.spin_usertype);
        minorLayout = fragView.findViewById(R.id.rlayminor);
        guardianTable = fragView.findViewById(R.id.tablaygaudrian);
        termsLayout = fragView.findViewById(R.id.ll_termAndConditions);
        termsCheckBox = fragView.findViewById(R.id.checkboxTermCondition);
        termsLink = fragView.findViewById(R.id.text_terms_conditons);
        accountTypeRadioGroup = fragView.findViewById(R.id.radiogroup);
        // Every clickable view is routed to this fragment's onClick.
        checkButton.setOnClickListener(this);
        imgHome.setOnClickListener(this);
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        debitLayout.setOnClickListener(this);
        otpCancelButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        resendOtpView.setOnClickListener(this);
        otpEyeShow.setOnClickListener(this);
        tpinEyeShow.setOnClickListener(this);
        tpinEyeHide.setOnClickListener(this);
        otpEyeHide.setOnClickListener(this);
        submitNomineeButton.setOnClickListener(this);
        nomineeDobEdit.setOnClickListener(this);
        tpinSubmitButton.setOnClickListener(this);
        rateOfInterestLink.setOnClickListener(this);
        termsLink.setOnClickListener(this);

        appUtils.tintButton(checkButton, themeColor);
        appUtils.tintButton(tpinSubmitButton, themeColor);
        appUtils.applyThemeColor(actionContext, themeColor);
        // Color.parseColor throws IllegalArgumentException if the stored theme color cannot be
        // parsed.
        headerLayout.setBackgroundColor(Color.parseColor(themeColor));
        appUtils.tintButton(submitNomineeButton, themeColor);
        appUtils.tintButton(confirmButton, themeColor);
        appUtils.tintButton(registerButton, themeColor);
        resendOtpView.setTextColor(Color.parseColor(themeColor));
        headerTitle.setText(getString(R.string.etaxsave));
        amountField.setFilters(new InputFilter[]{InputFilters.amountFilter()});
        // setFilters replaces the earlier filter array, so the field ends up with the digit filter
        // plus a six-character cap; the TPIN field below is set up the same way.
        otpField.setFilters(new InputFilter[]{InputFilters.digitsFilter()});
        otpField.setFilters(new InputFilter[]{InputFilters.digitsFilter(), new InputFilter.LengthFilter(6)});

        tpinField.setFilters(new InputFilter[]{InputFilters.digitsFilter()});
        tpinField.setFilters(new InputFilter[]{InputFilters.digitsFilter(), new InputFilter.LengthFilter(6)});

        List<String> yearList = new ArrayList<>();

        for (int i = 00; i < 12; i++) {
            String years = String.valueOf(i);
            yearList.add(years);
        }

        InputValidator.attachDecimalFormatter(amountField);


        // If decryption fails, mobileNumber stays null and showMaskedMobile returns without
        // changing the text.
        if (AppPreferences.getMobileno(actionContext) != null && !AppPreferences.getMobileno(actionContext).isEmpty()) {

            try {
                String mobilenumberinkey = AppPreferences.getMobileno(actionContext);
                String decryptedMobKey = CryptoHelper.deriveKey(AppPreferences.getKeySeed(actionContext), UiHelper.digest(UiHelper.getDeviceId(actionContext)));
                mobileNumber = engine.decrypt(mobilenumberinkey, decryptedMobKey);
            } catch (Exception e) {

            }
            showMaskedMobile();

        }

        List<String> needUserTypedata = new ArrayList<>();

        needUserTypedata.add("No");


        needUserTypedata.add("Yes");
// Creating adapter for spinner
        ArrayAdapter<String> dataAdaptaer = new ArrayAdapter<>(actionContext, R.layout.layout_spinner, R.id.txt, needUserTypedata);
// attaching data adapter to spinner
        userType.setAdapter(dataAdaptaer);

        // "Yes" sets minorFlag to "1" and shows the minor section. "No" sets "0", hides it and
        // clears the date and guardian inputs, so stale guardian data is not captured.
        userType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                minorFlag = parent.getItemAtPosition(position).toString();


                if (minorFlag.equalsIgnoreCase("Yes")) {
                    minorFlag = "1";
                    minorLayout.setVisibility(View.VISIBLE);


                } else {
                    minorFlag = "0";
                    minorLayout.setVisibility(View.GONE);
                    nomineeDobEdit.setText("");
                    guardianName.setText("");
                    guardianAddress.setText("");
                    guardianMobile.setText("");
                }


            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        List<String> needUserTypedata1 = new ArrayList<>();

        needUserTypedata1.add("No");


        needUserTypedata1.add("Yes");

        // Defaults to "N" until the print spinner reports a selection; "Yes" maps to "Y" and
        // anything else to "N".
        nomPrintFlag = "N";
// Creating adapter for spinner
        ArrayAdapter<String> dataAdaptaer1 = new ArrayAdapter<>(actionContext, R.layout.layout_spinner, R.id.txt, needUserTypedata1);
// attaching data adapter to spinner
        nomineePrintSpinner.setAdapter(dataAdaptaer1);

        nomineePrintSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                nomPrintFlag = parent.getItemAtPosition(position).toString();

                if (nomPrintFlag.equalsIgnoreCase("Yes")) {
                    nomPrintFlag = "Y";
                } else {
                    nomPrintFlag = "N";
                }
            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        String[] nomineeVal = getResources().getStringArray(R.array.nomiee);
        // attaching data adapter to spinner
        ArrayAdapter<String> dataNominee = new ArrayAdapter<>(actionContext, R.layout.layout_spinner, R.id.txt, nomineeVal);
        nomineeRelationSpinner.setAdapter(dataNominee);

        // The relation string is checked by validateSelectedOption when the nominee form is
        // submitted.
        nomineeRelationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                nomineeRelation = parent.getItemAtPosition(position).toString();
            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The rate-of-interest link stays hidden unless the preference says "Yes".
        if (AppPreferences.getIsRateofInterestPdf(actionContext).equalsIgnoreCase("Yes")) {
            rateOfInterestLink.setVisibility(View.VISIBLE);
        }

        // Runs last, after all views exist, because it may fill accountDisplay and show the amount
        // layout.
        loadSavingAccounts();

        return fragView;

    }


    /**
     * Any active connected network counts, not only Wi-Fi. With none, an INTERNET dialog appears,
     * which leaves the screen in place.
     */
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo wifi = connMgr.getActiveNetworkInfo();
            boolean isWifiConn = wifi != null && wifi.isConnected();
            if (!isWifiConn) {
                DialogHelper.showResponseWithBankError(actionCallback, appUtils, themeColor, context, getString(R.string.netconnect), "INTERNET");
            }

        }
    };


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_recrurring_check:
                // Accounts whose status is INOP or DRMT are refused with a FAIL message.
                // accountStatus must already be set by auto-selection or the picker; a null status
                // throws here.
                if (accountStatus.equalsIgnoreCase("INOP") || accountStatus.equalsIgnoreCase("DRMT")) {
                    String msg = "This account is " + accountStatus;
                    DialogHelper.showResponseWithBankError(actionCallback, appUtils, themeColor, actionContext, msg, "FAIL");
                } else {
                    validateAndSubmitAmount();
                }
                break;
            case R.id.tpin_btn_submit:

                submitTpinCheck();
                break;
            // Confirm moves straight to TPIN entry; the stage stays "second", so back still
            // returns to the amount entry.
            case R.id.btn_confirm:

                recurringLayout.setVisibility(View.GONE);
                confirmLayout.setVisibility(View.GONE);
                otpRegisterLayout.setVisibility(View.GONE);
                nomineeLayout.setVisibility(View.GONE);
                tpinLayout.setVisibility(View.VISIBLE);

                break;
            // The eye icons swap places and change the field's input type to toggle how the OTP is
            // displayed; the TPIN pair below works the same way.
            case R.id.otp_eyeshow:
                otpEyeHide.setVisibility(View.VISIBLE);
                otpEyeShow.setVisibility(View.GONE);
                otpField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            case R.id.otp_eyehide:

                otpEyeHide.setVisibility(View.GONE);
                otpEyeShow.setVisibility(View.VISIBLE);
                otpField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;

            case R.id.tpin_eyeshow:
                tpinEyeHide.setVisibility(View.VISIBLE);
                tpinEyeShow.setVisibility(View.GONE);
                tpinField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            case R.id.tpin_eyehide:
                tpinEyeHide.setVisibility(View.GONE);
                tpinEyeShow.setVisibility(View.VISIBLE);
                tpinField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            // Both cancel buttons leave the fragment whatever step is showing.
            case R.id.btn_cancel:
            case R.id.btn_otpcancel:
                getActivity().getSupportFragmentManager().popBackStack();
                break;

            case R.id.btn_otp_register:
                verifyOtp();
                break;

            // The resend link is hidden once used, and a new OTP request starts.
            case R.id.text_resendotp:
                resendOtpLayout.setVisibility(View.GONE);
                requestOtpFromServer();
                break;

            // The picker reports the chosen row through accountSelectCallback.
            case R.id.rlay_debitacc_new:

                DialogHelper.showDebitAccountPicker(getAccountList, actionContext, R.layout.alert_debit_account_details, accountSelectCallback, selectedAccountIndex);
                break;

            case R.id.img_back:
                handleBackPress();
                break;

            // Home closes the host activity rather than popping this fragment.
            case R.id.img_home:
                getActivity().finish();
                break;

            case R.id.rateofinterestlink:
                openRateOfInterest();
                break;

            case R.id.text_terms_conditons:
                openPrivacyPolicy();
                break;
            case R.id.btn_add_submit:
                validateNomineeForm();
                break;


            case R.id.textNomineeDob:
                showDatePicker("NomineeDate");
                break;


        }
    }


    /**
     * Sets the selected account from the picker row and shows the amount entry. The position and
     * balance arrive as strings and are parsed, so non-numeric values throw NumberFormatException.
     */
    private final AccountSelectListener accountSelectCallback = new AccountSelectListener() {
        @Override
        public void onAccountSelected(RequestParams reqParams) {

            // Dismiss previous alert dialog
            DialogHelper.dismissAlertDialog();

            selectedAccountIndex = Integer.parseInt(reqParams.getPosition());

            accountNumber = reqParams.getAccountNumber();
            final String accAvailBalance = reqParams.getAvailableBalance().trim();
            accountDescription = reqParams.getAccountDescription();
            availableBalance = Double.parseDouble(accAvailBalance);
            accountStatus = reqParams.getAccountStatus();
            accountDisplay.setText(reqParams.getAccountNumber());
            amountLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAccountDetails(RequestParams getAccountList) {
            //

        }

    };


    /**
     * Cancels the countdown, dismisses shared dialogs and unregisters the connectivity receiver
     * that onCreateView registered.
     */
    @Override
    public void onDestroy() {
        if (otpTimer != null) {
            otpTimer.cancel();
        }
        DialogHelper.dismissProgressDialog();
        DialogHelper.dismissAlertDialog();
        if (connectivityReceiver != null) {
            getActivity().unregisterReceiver(connectivityReceiver);
        }
        super.onDestroy();
    }

    /**
     * Unregisters the OTP receiver, pairing with the registration in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (otpReceiver != null) {
            LocalBroadcastManager.getInstance(actionContext).unregisterReceiver(otpReceiver);
        }

    }

    /**
     * Registers the OTP receiver for the "otp" action each time the fragment resumes.
     */
    @Override
    public void onResume() {

        LocalBroadcastManager.getInstance(actionContext)
                .registerReceiver(otpReceiver, new IntentFilter("otp"));

        super.onResume();

    }
}
