/*
 * Manages a customer's intra-bank beneficiary list: it fetches and shows the list, filters it by
 * name, and runs the add, edit, approve and delete flows. Each of those flows is gated by a
 * server-issued one-time password, and approvals for the CEDGE1 bank code also need a TPIN check.
 * Every request goes through an ApiTask tagged with its service name, and all replies arrive at
 * the single responseListener, which branches on the reply's leading status text and on that tag
 * to pick the next step. The shared action field records which flow is underway, so the OTP
 * verification reply knows what to submit. viewState ("first" for the list, "second" for any
 * sub-screen) decides whether Back returns to the list or leaves the fragment.
 */
package unnamed;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cscb.cscb.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows sibling layouts (list, add form, confirmation, edit form, OTP entry, TPIN entry) by
 * toggling their visibility within one view, and serves as the click listener for every button
 * wired in onCreateView.
 */
public class AddBeneficiaryFragment extends Fragment implements View.OnClickListener {
    /**
     * Full result of the last list fetch. filterBeneficiaries only reads from it and passes a new
     * list to the adapter, so searching never shrinks this list.
     */
    ArrayList<Beneficiary> beneficiaries;
    InterbankBeneficiaryAdapter beneficiaryAdapter;
    private Context context;
    private RelativeLayout addLayout;
    private RelativeLayout listLayout;
    RelativeLayout nameLayout, editNameLayout;
    private RelativeLayout editLayout;
    private RecyclerView beneficiaryList;
    private EditText accountInput;
    private EditText confirmAccountInput;
    private EditText transferLimitInput;
    private EditText nameInput;
    private LinearLayout otpLayout;
    private Button otpRegisterButton;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Decrypted in onCreateView. It is set to "" only when decryption throws before it is
     * assigned, which keeps the many later equalsIgnoreCase calls on it from receiving null in
     * that case.
     */
    private String bankCode;
    private String mobileNumber;
    private String maskedMobileNumber;
    /**
     * Holds the code from the last send-OTP reply; the countdown's onFinish overwrites it with
     * "1".
     */
    private String otp;
    private Button addSubmitButton, editSubmitButton;
    private EditText nameDisplay;
    private TextView accountDisplay;
    TextView timerText;
    private EditText limitDisplay, otpInput, tpinInput;
    private TextView statusDisplay;
    private ImageView tpinShowIcon, tpinHideIcon;
    private LinearLayout tpinLayout;
    private Button tpinSubmitButton;
    private TextView emptyText;
    private AppUtils uiHelper;
    private NetworkChecker networkChecker;
    private String enteredAccount;
    private androidx.appcompat.app.AlertDialog alertDialog;
    private String enteredName;
    private String enteredLimit;
    Button confirmButton, cancelButton;
    private String customerNumber;
    String loginId;
    private String themeColor;
    private String approveAccount;
    private String approveName;
    private String approveLimit;

    /**
     * "first" while the list is the active screen, "second" while a sub-screen is; handleBack
     * reads it. responseListener resets it to "first" on every reply and sets "second" again only
     * in the branches that keep the OTP or TPIN screen up.
     */
    private String viewState;
    /**
     * Counts verification replies where OtpSuccess was false; submitOtp stops sending once this
     * reaches 3.
     */
    private int otpAttempts = 0;
    CountDownTimer otpTimer = null;
    /**
     * Names the flow the OTP screen is serving. The verification reply submits an approve, delete
     * or edit for those values, and an add for any other value, including this default.
     */
    String action = "add";
    String addBeneficiaryOption;
    RelativeLayout confirmLayout;
    TextView confirmNameText, confirmAccountText, confirmLimitText;
    private EditText searchInput;
    private String enteredOtp;
    /**
     * Snapshot of the row picked for deletion, built in onDelete and sent unchanged by
     * submitDeleteBeneficiary once the OTP is verified.
     */
    private RequestParams selectedBeneficiary;
    /**
     * The requestOTPTime value from the last JSON send-OTP reply; submitOtp sends it back as the
     * timestamp, so verification carries the time of the latest send. It stays null until such a
     * reply arrives.
     */
    private String requestOtpTime;
    /**
     * Latest request only; each call that starts a request overwrites it.
     */
    private ApiTask currentTask;
    ImageView otpShowIcon,otpHideIcon;
    @Override
    public void onAttach(@NonNull Context context){
        // Stored before anything else runs because every helper, dialog and request in this
        // fragment takes this field as its Context.
        this.context=context;
        super.onAttach(context);
    }

    /**
     * Row callbacks from the adapter. Each sets viewState to "second" so Back returns to the list
     * instead of leaving the fragment.
     */
    private final BeneficiaryActionListener beneficiaryActionListener = new BeneficiaryActionListener() {

        @Override
        public void onEdit(RequestParams item) {
            // Only fills and shows the edit form; the OTP for an edit is requested later, when the
            // edit submit button passes the limit check in onClick.
            viewState = "second";
            listLayout.setVisibility(View.GONE);
            editLayout.setVisibility(View.VISIBLE);
            action = "edit";
            nameDisplay.setText(item.getBeneficiaryName());
            accountDisplay.setText(item.getAccountNumber());
            limitDisplay.setText(item.getTransferLimit());
            statusDisplay.setText(item.getStatus());
        }

        @Override
        public void onApprove(RequestParams item) {
            // Copies the row into the approve* fields that submitApproveBeneficiary sends after
            // verification, clears any old code from the OTP field and requests a fresh OTP at
            // once.
            viewState = "second";
            action = "approve";
            otpInput.getText().clear();
            approveAccount = item.getAccountNumber();
            approveName = item.getBeneficiaryName();
            approveLimit = item.getTransferLimit();

            otpLayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
            sendOtp();
        }

        @Override
        public void onDelete(RequestParams item) {
            // No OTP is sent yet: the confirmation dialog reports back to dialogListener with the
            // "DELETE" tag, and only that path shows the OTP screen and calls sendOtp.
            viewState = "second";
            action = "delete";
            selectedBeneficiary = new RequestParams();

            selectedBeneficiary.setCustomerNumber(customerNumber);
            selectedBeneficiary.setAccountNumber(item.getAccountNumber());
            selectedBeneficiary.setTransferLimit(item.getTransferLimit());
            selectedBeneficiary.setBeneficiaryName(item.getBeneficiaryName());
            DialogHelper.showDeleteConfirm(dialogListener,uiHelper,themeColor,context,"DELETE");
        }
    };

    /**
     * Hides the confirmation layout too, so reopening the form always starts at the entry step.
     * Inputs are not cleared here; clearInputs runs after a successful add.
     */
    private void showAddForm() {
        viewState = "second";
        action = "add";
        listLayout.setVisibility(View.GONE);
        confirmLayout.setVisibility(View.GONE);
        addLayout.setVisibility(View.VISIBLE);
        uiHelper.applyButtonTheme(addSubmitButton,themeColor);

    }

    /**
     * Cancels the countdown first so it stops updating timerText on a screen being hidden. From
     * any sub-screen it returns to the list; from the list it pops the fragment. viewState must
     * already be set, which onCreateView does.
     */
    private void handleBack() {
        if (otpTimer != null) {
            otpTimer.cancel();
        }
        uiHelper.hideKeyboard(context);
        if (viewState.equalsIgnoreCase("second")) {
            viewState = "first";
            listLayout.setVisibility(View.VISIBLE);
            addLayout.setVisibility(View.GONE);
            editLayout.setVisibility(View.GONE);
            otpLayout.setVisibility(View.GONE);
            tpinLayout.setVisibility(View.GONE);
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }
    /**
     * Empties the four add-form fields; called from the success dialog once an add is accepted.
     */
    private void clearInputs() {
        nameInput.getText().clear();
        accountInput.getText().clear();
        confirmAccountInput.getText().clear();
        transferLimitInput.getText().clear();
    }
    /**
     * Validates in order (network, name, account number, matching confirmation, limit) and stops
     * at the first failure. On success it stores the trimmed values and shows them on the
     * confirmation layout; no request is sent until Confirm is pressed.
     */
    private void showConfirmation() {
        // Any non-zero result from checkConnection is treated as offline and shows the network
        // error dialog tagged "INTERNET", which dialogListener handles by clearing the TPIN field
        // and staying on screen.
        if (networkChecker.checkConnection(context) != 0) {
            DialogHelper.showResponseWithBankError(dialogListener,uiHelper,themeColor, context, getString(R.string.netconnect),"INTERNET");
            return;
        }
        // Name validation is skipped for MCAB, whose name rows onCreateView hides in both forms.
        if (!bankCode.equalsIgnoreCase("MCAB") && !InputValidator.validateAccountName(nameInput, context, coordinatorLayout)) {
            return;
        }
        if (!InputValidator.validateAccountNumber(accountInput, context, coordinatorLayout)) {
            return;
        }
        if (!InputValidator.validateConfirmAccountNumber(accountInput, confirmAccountInput, context, coordinatorLayout)) {
            return;
        }
        if (!InputValidator.validateTransferLimit(transferLimitInput, context, coordinatorLayout)) {
            return;
        }
        enteredName = nameInput.getText().toString().trim();
        enteredAccount = accountInput.getText().toString().trim();
        enteredLimit = transferLimitInput.getText().toString().trim();

        confirmNameText.setText(enteredName);
        confirmAccountText.setText(enteredAccount);
        confirmLimitText.setText(enteredLimit);

        confirmLayout.setVisibility(View.VISIBLE);
        addLayout.setVisibility(View.GONE);
        uiHelper.hideKeyboard(context);
    }

    /**
     * Case-insensitive substring match on the name, e.g. query "BC" keeps "abcd" and drops "xyz".
     * An empty query matches every entry, so clearing the search restores the whole list. Returns
     * early before the first list fetch has built the adapter.
     */
    private void filterBeneficiaries(String query) {
        if (beneficiaries == null || beneficiaryAdapter == null) return;
        ArrayList<Beneficiary> filteredList = new ArrayList<>();

        for (Beneficiary beneficiaryData : beneficiaries) {
            String name = beneficiaryData.getName().toLowerCase();
            if (name.contains(query.toLowerCase())) {
                filteredList.add(beneficiaryData);
            }
        }
        // Update the RecyclerView's adapter to display the filtered list
        beneficiaryAdapter.updateItems(filteredList);
    }

    /**
     * Runs only when the bank's OTP-timer preference is "YES". The validity preference is passed
     * straight to CountDownTimer, so it is read as milliseconds and must parse as an integer. Any
     * earlier timer is cancelled so a resend never leaves two timers writing timerText.
     */
    private void startOtpTimer() {
        if (AppPreferences.getOtpTimerBank(context).equalsIgnoreCase("YES")) {
            int otpValidityTimer = Integer.parseInt(AppPreferences.getOtptimerValidity(context));
            otpInput.setError(null);
            if (otpTimer != null) {
                otpTimer.cancel();
            }
            timerText.setVisibility(View.VISIBLE);

            otpTimer = new CountDownTimer(otpValidityTimer, 1000) {
                // Shows minutes within the hour and seconds within the minute. For 125000 ms:
                // minutes 2 minus 0 hours times 60 gives 2, seconds 125 minus 120 gives 5, so the
                // text reads "02:05".
                public void onTick(long millisUntilFinished) {
                    timerText.setText("" +
                            String.format("%02d:%02d",
                                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                }

                public void onFinish() {
                    // When time runs out the stored code becomes "1" and the timer text is hidden.
                    otp = "1";
                    timerText.setVisibility(View.GONE);
                }
            };
            otpTimer.start();
        }
    }

    /**
     * Chooses the message by request tag and shows it in a non-cancellable dialog. Its button
     * closes the dialog, reloads the list and lays out the screens for the flow that just
     * finished.
     */
    private void showSuccessDialog(Context context,String requestName,String response) {
        View layout = View.inflate(context, R.layout.alert_custom_beneficiary_response, null);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setView(layout);
        TextView successText = layout.findViewById(R.id.text_succesmsg);
        String message;
        if (requestName.equalsIgnoreCase("addIntraBankBeneficiary_MOB")) {
            message=getString(R.string.suc_add1);
        }
        else if (requestName.equalsIgnoreCase("deleteIntraBankBeneficiary_MOB")) {
            message=getString(R.string.suc_delete);
        }
        else if(requestName.equalsIgnoreCase("approveIntraBankBeneficiary_MOB")){
            // For approvals the reply is parsed with ":" as separator; only a "SUCCESS" status
            // gets bank-specific text, and any other status is shown as returned.
            String status = AppUtils.parseResponseStatus(context, response, ":");
            if (status.equalsIgnoreCase("SUCCESS")) {
                // Branches are tried top to bottom, so a bank code listed in more than one branch
                // gets the first matching branch's text.
                if (bankCode.equalsIgnoreCase("KVGB")) {
                    message = getString(R.string.suc_approve_kvgb);
                }
                else if (bankCode.equalsIgnoreCase("MGB")||bankCode.equalsIgnoreCase("APGB")||bankCode.equalsIgnoreCase("FNCB")) {
                    message = getString(R.string.suc_approve_mgb);
                }
                else if (bankCode.equalsIgnoreCase("SRGB")) {
                    message = getString(R.string.suc_approve_1);
                }else if (bankCode.equalsIgnoreCase("MUCB")||bankCode.equalsIgnoreCase("MCAB")||
                        bankCode.equalsIgnoreCase("CRGB")||bankCode.equalsIgnoreCase("KTCB")||bankCode.equalsIgnoreCase("MZRB")) {
                    message = getString(R.string.suc_approve_srgb);
                }
                else if (bankCode.equalsIgnoreCase("MGB")||bankCode.equalsIgnoreCase("RMGB")) {
                    message = getString(R.string.suc_approve_rmgbb);
                }
                else if (bankCode.equalsIgnoreCase("GSCB")) {
                    message = getString(R.string.suc_approve_two_hours);
                }
                else {
                    message = getString(R.string.suc_approve_ajmsb);
                }
            } else {
                message = status;
            }
        }
        else {
            // Any other tag, such as modifyIntraBankBeneficiary_MOB, gets the edit message.
            message=getString(R.string.suc_edit);

        }
        successText.setText(message);

        Button btn_next = layout.findViewById(R.id.btn_success_);
        uiHelper.applyButtonTheme(btn_next,themeColor);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while the dialog is still showing; the list is reloaded before the
                // layouts change so the list the user returns to reflects the change.
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                    alertDialog.cancel();
                    loadBeneficiaries(customerNumber);
                    if (requestName.equalsIgnoreCase("addIntraBankBeneficiary_MOB")) {

                        // For AJMSB and CEDGE1 a new beneficiary goes straight into approval: the
                        // entered values are copied into the approve* fields before clearInputs
                        // empties the form, then an OTP is requested.
                        if (bankCode.equalsIgnoreCase("AJMSB")|| bankCode.equalsIgnoreCase("CEDGE1") ) {
                            viewState = "second";
                                otpInput.getText().clear();
                                approveAccount = enteredAccount;
                                approveName = enteredName;
                                approveLimit=enteredLimit;
                                listLayout.setVisibility(View.VISIBLE);
                                otpLayout.setVisibility(View.GONE);
                                addLayout.setVisibility(View.GONE);
                                confirmLayout.setVisibility(View.GONE);

                                clearInputs();
                                sendOtp();
                        }
                        else {
                            listLayout.setVisibility(View.VISIBLE);
                            otpLayout.setVisibility(View.GONE);
                            addLayout.setVisibility(View.GONE);
                            confirmLayout.setVisibility(View.GONE);
                            clearInputs();
                        }

                    } else if (requestName.equalsIgnoreCase("modifyIntraBankBeneficiary_MOB")) {
                        listLayout.setVisibility(View.VISIBLE);
                        editLayout.setVisibility(View.GONE);
                        otpLayout.setVisibility(View.GONE);
                    } else if (requestName.equalsIgnoreCase("approveIntraBankBeneficiary_MOB")) {
                        otpLayout.setVisibility(View.GONE);
                        listLayout.setVisibility(View.VISIBLE);
                        tpinLayout.setVisibility(View.GONE);
                    } else if (requestName.equalsIgnoreCase("deleteIntraBankBeneficiary_MOB")) {
                        otpLayout.setVisibility(View.GONE);
                        listLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Any earlier dialog is closed first so alertDialog always refers to the one on screen.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog.cancel();
        }

        // Built only while attached to an activity, so a reply that arrives during teardown shows
        // nothing.
        if (getActivity() != null) {
            alertDialog = builder.create();
            alertDialog.show();
        }
    }
    /**
     * Reached only from the verification reply. It rereads the add form rather than the
     * confirmation texts and disables Confirm until onResponse re-enables it, blocking a second
     * submit while the request is open.
     */
    private void submitAddBeneficiary() {
        if (networkChecker.checkConnection(context) != 0) {
            DialogHelper.showResponseWithBankError(dialogListener,uiHelper,themeColor, context, getString(R.string.netconnect),"INTERNET");
            return;
        }
        enteredName = nameInput.getText().toString().trim();
        enteredAccount = accountInput.getText().toString().trim();
        enteredLimit=transferLimitInput.getText().toString().trim();
        DialogHelper.showProgressDialog(context);
        confirmButton.setEnabled(false);
        uiHelper.hideKeyboard(context);
        RequestParams params = new RequestParams();
        params.setCustomerNumber(customerNumber);
        params.setAccountNumber(enteredAccount);
        params.setTransferLimit(enteredLimit);
        params.setBeneficiaryName(enteredName);
        currentTask = new ApiTask(context, responseListener, "https://mbank-api.example/svc/addIntraBankBeneficiary_MOB",
                "addIntraBankBeneficiary_MOB", params);
        currentTask.execute();
    }
    /**
     * Sends the approve* fields, which are filled by onApprove or by the post-add path for AJMSB
     * and CEDGE1. It runs after OTP verification, or for CEDGE1 after the TPIN check reply matches
     * the customer.
     */
    private void submitApproveBeneficiary(){
        if (networkChecker.checkConnection(context) != 0) {
            DialogHelper.showResponseWithBankError(dialogListener,uiHelper,themeColor, context, getString(R.string.netconnect),"INTERNET");
            return;
        }

        DialogHelper.showProgressDialog(context);
        otpRegisterButton.setEnabled(false);
        uiHelper.hideKeyboard(context);
        RequestParams params = new RequestParams();
        params.setCustomerNumber(customerNumber);
        params.setAccountNumber(approveAccount);
        params.setTransferLimit(approveLimit);
        params.setBeneficiaryName(approveName);
        currentTask = new ApiTask(context, responseListener, "https://mbank-api.example/svc/approveIntraBankBeneficiary_MOB",
                "approveIntraBankBeneficiary_MOB", params);
        currentTask.execute();
    }

    /**
     * Validates the TPIN locally, then sends it with transaction type "Transaction". A JSON reply
     * tagged check_TPIN_NEW_MOB is checked against customerNumber before the approval is
     * submitted.
     */
    private void verifyTpin() {
        if (networkChecker.checkConnection(context) != 0) {
            DialogHelper.showResponseWithBankError(dialogListener,uiHelper,themeColor, context, getString(R.string.netconnect),"INTERNET");
            return;
        }
        if (!InputValidator.validateTpin(tpinInput, context, coordinatorLayout)) {
            return;
        }
        String enteredTpin = tpinInput.getText().toString().trim();
        tpinSubmitButton.setEnabled(false);
        DialogHelper.showProgressDialog(context);
        uiHelper.hideKeyboard(context);
        RequestParams params = new RequestParams();
        params.setCustomerNumber(customerNumber);
        params.setTpin(enteredTpin);
        params.setTransactionType("Transaction");
        currentTask = new ApiTask(context, responseListener, "https://mbank-api.example/svc/check_TPIN_NEW_MOB", "check_TPIN_NEW_MOB", params);
        currentTask.execute();
    }
    /**
     * Sends selectedBeneficiary exactly as onDelete built it.
     */
    private void submitDeleteBeneficiary(){
        if (networkChecker.checkConnection(context) != 0) {
            DialogHelper.showResponseWithBankError(dialogListener,uiHelper,themeColor, context, getString(R.string.netconnect),"INTERNET");
            return;
        }

        DialogHelper.showProgressDialog(context);
        otpRegisterButton.setEnabled(false);
        uiHelper.hideKeyboard(context);
        currentTask = new ApiTask(context, responseListener, "https://mbank-api.example/svc/deleteIntraBankBeneficiary_MOB",
                "deleteIntraBankBeneficiary_MOB", selectedBeneficiary);
        currentTask.execute();
    }
    /**
     * Makes no connectivity check of its own. Its tag is named by no branch of responseListener,
     * so the reply falls through to the final branch that parses the list.
     */
    private void loadBeneficiaries(String customerNumber) {
        DialogHelper.showProgressDialog(context);
        RequestParams params = new RequestParams();
        params.setCustomerNumber(customerNumber);
        currentTask = new ApiTask(context, responseListener, "https://mbank-api.example/svc/getAllIntraBankBeneficiary_MOB",
                "getAllIntraBankBeneficiary_MOB", params);
        currentTask.execute();
    }
    private void submitModifyBeneficiary(){
        if (networkChecker.checkConnection(context) != 0) {
            DialogHelper.showResponseWithBankError(dialogListener,uiHelper,themeColor, context, getString(R.string.netconnect),"INTERNET");
            return;
        }
        // Name and limit are checked again even though onClick already checked the limit before
        // the OTP, because the fields stay editable until verification.
        if (!bankCode.equalsIgnoreCase("MCAB") && !InputValidator.validateAccountName(nameDisplay, context, coordinatorLayout)) {
            return;
        }
        if (!InputValidator.validateTransferLimit(limitDisplay, context, coordinatorLayout)) {
            return;
        }
        // These locals shadow the fields of the same names, so the add flow's stored values are
        // left untouched.
        String enteredLimit = limitDisplay.getText().toString().trim();
        String enteredName = nameDisplay.getText().toString().trim();
        DialogHelper.showProgressDialog(context);
        editSubmitButton.setEnabled(false);
        uiHelper.hideKeyboard(context);

        enteredAccount = accountDisplay.getText().toString().trim();
        RequestParams params = new RequestParams();
        params.setCustomerNumber(customerNumber);
        params.setAccountNumber(enteredAccount);
        params.setTransferLimit(enteredLimit);
        params.setBeneficiaryName(enteredName);
        currentTask = new ApiTask(context, responseListener, "https://mbank-api.example/svc/modifyIntraBankBeneficiary_MOB",
                "modifyIntraBankBeneficiary_MOB", params);
        currentTask.execute();
    }
    /**
     * Request type is "BENEFICIARYDELETE" only for deletes and "BENEFICIARYAPPROVE" for every
     * other action, add and edit included. Each call gets a new timestamp and clears the OTP
     * field.
     */
    private void sendOtp() {
        if (networkChecker.checkConnection(context) != 0) {
            DialogHelper.showResponseWithBankError(dialogListener,uiHelper,themeColor, context, getString(R.string.netconnect),"INTERNET");
            return;
        }
        RequestParams params = new RequestParams();
        params.setMobileNumber(mobileNumber);
        otpInput.setText("");
        params.setCustomerNumber(customerNumber);
        DialogHelper.showProgressDialog(context);
        params.setLoginId(loginId);
        params.setTimestamp(DateUtil.uniqueTimestampId());
        String requestType= (action.equalsIgnoreCase("delete") ?  "BENEFICIARYDELETE" : "BENEFICIARYAPPROVE");
        params.setRequestType(requestType);
        currentTask = new ApiTask(context, responseListener, "https://mbank-api.example/svc/sendOTPServer_MOB", "sendOTPServer_MOB", params);
        currentTask.execute();
    }

    /**
     * Allows three server-rejected attempts. An empty or short code is refused locally without
     * counting as an attempt, and since the input filter caps length at 6, passing the length
     * check means exactly 6 digits.
     */
    private void submitOtp() {
        if (networkChecker.checkConnection(context) != 0) {
            DialogHelper.showResponseWithBankError(dialogListener,uiHelper,themeColor, context, getString(R.string.netconnect),"INTERNET");
            return;
        }
        int maxAttempts = 3;
        if (otpAttempts < maxAttempts) {
            enteredOtp = otpInput.getText().toString().trim();
            if (enteredOtp.isEmpty()) {
                InputValidator.focusView(otpInput, context);
                otpInput.setError(getString(R.string.err_msg_otp));
                return;
            } else if (enteredOtp.length() < 6) {
                InputValidator.focusView(otpInput, context);
                otpInput.setError(getString(R.string.err_msg_otpdigit));
                return;
            }
            RequestParams params = new RequestParams();
            params.setMobileNumber(mobileNumber);
            params.setCustomerNumber(customerNumber);
            DialogHelper.showProgressDialog(context);
            params.setOtp(enteredOtp);
            params.setRequestType("OTHER");
            params.setLoginId(loginId);
            params.setTimestamp(requestOtpTime);
            currentTask = new ApiTask(context, responseListener, "https://mbank-api.example/svc/verifyOTP_MOB", "verifyOTP_MOB", params);
            currentTask.execute();
        } else {
            DialogHelper.showResponseWithBankError(dialogListener,uiHelper,themeColor, context, getString(R.string.err_otp_attemt),"OTP");
        }
    }
    @Override
    public void onClick(View v) {
        // Dispatches every click in the fragment by view id; each id below is wired to this
        // listener in onCreateView.
        switch (v.getId()) {
            case R.id.add_new_beneficiry:
                showAddForm();
                break;
            case R.id.img_back:
                handleBack();
                break;
            case R.id.btn_confirm_beneficiary:
                // Leaves the confirmation for the OTP screen; the add itself is submitted only
                // after the code is verified.
                confirmLayout.setVisibility(View.GONE);
                otpLayout.setVisibility(View.VISIBLE);
                sendOtp();
                break;
            case R.id.btn_cancel_beneficiary:
                // Returns to the form with the entered values intact.
                addLayout.setVisibility(View.VISIBLE);
                confirmLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_add_submit:
                uiHelper.hideKeyboard(context);
                showConfirmation();
                break;
            case R.id.btn_edit_submit:
                // Only the limit is checked before the OTP is sent; the name is checked later in
                // submitModifyBeneficiary.
                if (!InputValidator.validateTransferLimit(limitDisplay, context, coordinatorLayout)) return;
                uiHelper.hideKeyboard(context);
                otpLayout.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.GONE);
                editLayout.setVisibility(View.GONE);
                sendOtp();
                break;
            case R.id.img_home:
                getActivity().finish();
                break;
            case R.id.tpin_btn_submit:
                verifyTpin();
                break;
            case R.id.tpin_eyeshow:
                // The two TPIN icons toggle each other: this one switches the field to masked
                // number input and brings up the other icon, which switches it back.
                tpinHideIcon.setVisibility(View.VISIBLE);
                tpinShowIcon.setVisibility(View.GONE);
                tpinInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            case R.id.tpin_eyehide:
                tpinHideIcon.setVisibility(View.GONE);
                tpinShowIcon.setVisibility(View.VISIBLE);
                tpinInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case R.id.btn_otp_register:
                submitOtp();
                break;
            case R.id.btn_otpcancel:
                // Cancelling the OTP pops the whole fragment rather than returning to the list.
                uiHelper.hideKeyboard(context);
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.text_resendotp:
                sendOtp();
                break;
            case R.id.img_clear_edt:
                // Clearing the text fires afterTextChanged with an empty string, which restores
                // the full list through filterBeneficiaries.
                uiHelper.hideKeyboard(context);
                searchInput.setText("");
                break;
            case R.id.otp_eyeshow:
                // Same toggle as the TPIN icons, applied to the OTP field.
                otpHideIcon.setVisibility(View.VISIBLE);
                otpShowIcon.setVisibility(View.GONE);
                otpInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            case R.id.otp_eyehide:
                otpHideIcon.setVisibility(View.GONE);
                otpShowIcon.setVisibility(View.VISIBLE);
                otpInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
        }
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters here: networkChecker and uiHelper must exist before the connectivity
        // receiver can fire, and the credentials must be decrypted before bankCode picks filters
        // and visibility below.
        View view = inflater.inflate(R.layout.frag_add_intrabank_beneficiary, container, false);

        networkChecker = new NetworkChecker();
        uiHelper= new AppUtils();
        IntentFilter connectivityFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current state at
        // once; the receiver's loadBeneficiaries call is what fills the list when the screen
        // opens. onDestroy unregisters it.
        context.registerReceiver(connectivityReceiver, connectivityFilter);

        CryptoHelper cryptoHelper=new CryptoHelper();
        try {
            // Each stored value is decrypted with a key derived from the Android ID and a hash of
            // the device info, so values saved on one device do not decrypt on another.
            loginId =cryptoHelper.decrypt(AppPreferences.getMobileimei(context),
                    CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), AppUtils.hashValue(AppUtils.getDeviceInfo(context))));
            bankCode =cryptoHelper.decrypt(AppPreferences.getBankId(context),
                    CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), AppUtils.hashValue(AppUtils.getDeviceInfo(context))));
            customerNumber=cryptoHelper.decrypt(AppPreferences.getCifnumber(context),
                    CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), AppUtils.hashValue(AppUtils.getDeviceInfo(context))));
        } catch (Exception e) {
            // Only bankCode gets a fallback, because later code calls methods on it
            // unconditionally.
            if (bankCode == null) bankCode = "";
        }
        viewState = "first";
        AppPreferences.refreshSession(context);
        themeColor = AppPreferences.getHeaderlight(context);
        if(AppPreferences.getMobileno(context)!=null && !AppPreferences.getMobileno(context).isEmpty()){
            try {
                mobileNumber =cryptoHelper.decrypt(AppPreferences.getMobileno(context),
                        CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), AppUtils.hashValue(AppUtils.getDeviceInfo(context))));
            } catch (Exception e) {
            }
            // Hide part of the mobile number shown in the OTP description
            if (mobileNumber != null) {
                // Keeps the first two characters and everything from index 8, e.g. "1234567890"
                // becomes "12xxxxxx90"; the stored number needs at least eight characters.
                maskedMobileNumber=mobileNumber.substring(0,2)+"xxxxxx"+mobileNumber.substring(8);
            }
        }
        TextView addAccountText = view.findViewById(R.id.text_add_account);
        TextView headerText = view.findViewById(R.id.text_header);
        RelativeLayout headerLayout = view.findViewById(R.id.rlay_header);
        emptyText = view.findViewById(R.id.emptyText);
        RelativeLayout backButton = view.findViewById(R.id.img_back);
        addLayout = view.findViewById(R.id.add_benficiry);
        listLayout = view.findViewById(R.id.rlay_beneficry_list);
        editLayout = view.findViewById(R.id.rlay_edit_benficiry);
        beneficiaryList = view.findViewById(R.id.recycle_list_beneficry);
        otpLayout = view.findViewById(R.id.llay_otpregister);
        otpRegisterButton = view.findViewById(R.id.btn_otp_register);
        Button otpCancelButton = view.findViewById(R.id.btn_otpcancel);
        otpInput = view.findViewById(R.id.edit_otp);
        TextView otpMessage = view.findViewById(R.id.text_otp_descrption);
        TextView resendOtpText = view.findViewById(R.id.text_resendotp);
        nameInput = view.findViewById(R.id.edit_beneficry_name);
        accountInput = view.findViewById(R.id.edit_beneficry_acc_num);
        transferLimitInput = view.findViewById(R.id.edit_transfer_limit);
        confirmAccountInput = view.findViewById(R.id.edit_confirm_acc_num);
        addSubmitButton = view.findViewById(R.id.btn_add_submit);
        editSubmitButton = view.findViewById(R.id.btn_edit_submit);
        nameDisplay = view.findViewById(R.id.text_beneficiry_name_display);
        accountDisplay = view.findViewById(R.id.text_beneficry_acc_display);
        limitDisplay = view.findViewById(R.id.text_transfer_limit_display);
        statusDisplay = view.findViewById(R.id.text_status_display);
        ImageView addNewIcon = view.findViewById(R.id.add_new_beneficiry);
        RelativeLayout homeIcon=view.findViewById(R.id.img_home);
        coordinatorLayout=view.findViewById(R.id.coordinatorLayout);
        tpinShowIcon=view.findViewById(R.id.tpin_eyeshow);
        tpinHideIcon=view.findViewById(R.id.tpin_eyehide);
        tpinLayout=view.findViewById(R.id.llay_tpin);
        tpinInput=view.findViewById(R.id.edit_profile_password);
        tpinSubmitButton=view.findViewById(R.id.tpin_btn_submit);
        ImageView clearText=view.findViewById(R.id.img_clear_edt);
        searchInput=view.findViewById(R.id.edt_search_contact);
        timerText = view.findViewById(R.id.timer);
        nameLayout=view.findViewById(R.id.rlayBeneficiaryName);
        editNameLayout=view.findViewById(R.id.rlayeditBeneficiaryName);
        otpShowIcon=view.findViewById(R.id.otp_eyeshow);
        otpHideIcon=view.findViewById(R.id.otp_eyehide);
        confirmLayout= view.findViewById(R.id.rlay_confirmdetails);
        confirmNameText = view.findViewById(R.id.textconfirm_beneficry_name_display);
        confirmAccountText = view.findViewById(R.id.textconfirm_beneficry_acc_num_display);
        confirmLimitText = view.findViewById(R.id.textconfirm_transfer_limit_display);
        confirmButton = view.findViewById(R.id.btn_confirm_beneficiary);
        cancelButton = view.findViewById(R.id.btn_cancel_beneficiary);

        headerText.setText(getString(R.string.add_Beneficary));
        // maskedMobileNumber stays null when no mobile number is stored.
        otpMessage.setText(getString(R.string.full_otp ,maskedMobileNumber));
        uiHelper.applyButtonTheme(editSubmitButton,themeColor);
        uiHelper.applyThemeTint(context,themeColor);
        // themeColor must be a string Color.parseColor accepts, such as "#RRGGBB"; parseColor
        // throws on anything else.
        headerLayout.setBackgroundColor(Color.parseColor(themeColor));
        uiHelper.applyButtonTheme(otpRegisterButton,themeColor);
        resendOtpText.setTextColor(Color.parseColor(themeColor));
        addNewIcon.setColorFilter(Color.parseColor(themeColor));
        addAccountText.setTextColor(Color.parseColor(themeColor));
        uiHelper.applyButtonTheme(tpinSubmitButton,themeColor);
        uiHelper.applyButtonTheme(confirmButton,themeColor);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        otpShowIcon.setOnClickListener(this);
        otpHideIcon.setOnClickListener(this);
        addNewIcon.setOnClickListener(this);
        addLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        addSubmitButton.setOnClickListener(this);
        editSubmitButton.setOnClickListener(this);
        homeIcon.setOnClickListener(this);
        otpRegisterButton.setOnClickListener(this);
        otpCancelButton.setOnClickListener(this);
        resendOtpText.setOnClickListener(this);
        tpinSubmitButton.setOnClickListener(this);
        tpinShowIcon.setOnClickListener(this);
        tpinHideIcon.setOnClickListener(this);
        clearText.setOnClickListener(this);
        // Clipboard is blocked on both account fields so the number has to be typed twice.
        uiHelper.disableClipboard(accountInput);
        uiHelper.disableClipboard(confirmAccountInput);
        InputValidator.attachDecimalFormatter(transferLimitInput);
        InputValidator.attachDecimalFormatter(limitDisplay);

        // SDCCB accepts letters in account numbers and masks both fields; every other bank gets
        // digits only.
        if (bankCode.equalsIgnoreCase("SDCCB")) {
            accountInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            confirmAccountInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            accountInput.setFilters(new InputFilter[] {InputFilters.alphanumericFilter()});
        }else{
            accountInput.setFilters(new InputFilter[] {InputFilters.numericFilter()});
        }

        // OTP and TPIN are limited to six digits, which submitOtp's length check relies on.
        otpInput.setFilters(new InputFilter[] {InputFilters.numericFilter(), new InputFilter.LengthFilter(6) });

        tpinInput.setFilters(new InputFilter[] {InputFilters.numericFilter(), new InputFilter.LengthFilter(6) });

        // Copies the filters chosen just above, so it must stay after the bank-specific branch or
        // the confirmation field would keep its layout defaults.
        confirmAccountInput.setFilters(accountInput.getFilters());
        transferLimitInput.setFilters(new InputFilter[] {InputFilters.amountFilter()});
        limitDisplay.setFilters(new InputFilter[] {InputFilters.amountFilter()});



        // onTextChanged shows the clear icon only for non-blank text, while afterTextChanged
        // filters on the untrimmed text, so a search of spaces matches names containing spaces.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }



        @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() > 0) {
                clearText.setVisibility(View.VISIBLE);
                } else {
                clearText.setVisibility(View.GONE);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                String searchText = s.toString();
                filterBeneficiaries(searchText);
            }
        });
        // MCAB hides the name rows in both forms, matching the skipped name validation in
        // showConfirmation and submitModifyBeneficiary.
        if (bankCode.equalsIgnoreCase("MCAB")){
            nameLayout.setVisibility(View.GONE);
            editNameLayout.setVisibility(View.GONE);
        }else{
            nameLayout.setVisibility(View.VISIBLE);
            editNameLayout.setVisibility(View.VISIBLE);
        }
        // When the decrypted list of disabled options contains "MOB_AddBeneficiaryOption" the add
        // icon is hidden; if decryption throws the icon stays visible.
        String bankoptions = AppPreferences.getBankdisableOptionsList(context);
        try {
            addBeneficiaryOption = cryptoHelper.decrypt(bankoptions,
                    CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), AppUtils.hashValue(AppUtils.getDeviceInfo(context))));
            if(addBeneficiaryOption!=null &&addBeneficiaryOption.contains("MOB_AddBeneficiaryOption")){
                addNewIcon.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // Stops the countdown and closes dialogs so nothing touches this fragment's views after it
        // is gone, then unregisters the connectivity receiver so it stops starting list fetches.
        if (otpTimer != null) {
            otpTimer.cancel();
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog.cancel();
        }
        DialogHelper.dismissProgressDialog();
        DialogHelper.dismissAlertDialog();

        if (connectivityReceiver != null) {
            getActivity().unregisterReceiver(connectivityReceiver);
        }
        super.onDestroy();
    }
    /**
     * Fills the OTP field from a local broadcast with action "otp" and a "message" extra. onResume
     * registers it and onPause unregisters it, so it only fills the field while the fragment is in
     * the foreground.
     */
    private final BroadcastReceiver otpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Objects.requireNonNull(intent.getAction()).equalsIgnoreCase("otp")) {
                final String message = intent.getStringExtra("message");
                otpInput.setText(message);
            }
        }
    };
    /**
     * Receives the tag of the dialog the user dismissed. "DELETE" rechecks the network, then shows
     * the OTP screen and sends an OTP; "INTERNET" and "FAIL" clear the TPIN field and keep the
     * current screen; any other tag, such as "LOGOUT", "ALERT", "ERROR" or "OTP", pops the
     * fragment.
     */
    private final ErrorListener dialogListener = new ErrorListener() {
        @Override
        public void accept(String dialogName) {
            if (dialogName.equalsIgnoreCase("DELETE")) {
                if (networkChecker.checkConnection(context) != 0) {
                    DialogHelper.showResponseWithBankError(dialogListener,uiHelper,themeColor, context, getString(R.string.netconnect),"INTERNET");
                } else {
                    otpLayout.setVisibility(View.VISIBLE);
                    listLayout.setVisibility(View.GONE);
                    sendOtp();
                }
            }else if(dialogName.equalsIgnoreCase("INTERNET")||dialogName.equalsIgnoreCase("FAIL")){
                tpinInput.setText("");
            }
            else {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    };

    /**
     * Reloads the list whenever a connection is reported and shows the network error dialog when
     * it drops.
     */
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connMgr = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            boolean isConnected = networkInfo != null && networkInfo.isConnected();
            if (isConnected) {
                DialogHelper.dismissAlertDialog();
               loadBeneficiaries(customerNumber);
            } else {
                // Uses the fragment's own context field, since the receiver's parameter shadows it
                // here.
                DialogHelper.showResponseWithBankError(dialogListener,uiHelper,themeColor, AddBeneficiaryFragment.this.context, getString(R.string.netconnect),"INTERNET");
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        if (otpReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(otpReceiver);
        }
    }

    @Override
    public void onResume() {
        // Registered before super.onResume so a code broadcast while resuming is not missed by the
        // OTP field.
        LocalBroadcastManager.getInstance(context).registerReceiver(otpReceiver, new IntentFilter("otp"));
        super.onResume();
    }
    /**
     * Single handler for every request. Each reply first closes the progress dialog, resets
     * viewState and re-enables the submit buttons, then branches on the status prefix and the
     * request tag.
     */
    private final ResponseListener responseListener = new ResponseListener() {
        @Override
        public void onResponse(String message, String tag) {
            DialogHelper.dismissProgressDialog();
            viewState = "first";
            addSubmitButton.setEnabled(true);
            editSubmitButton.setEnabled(true);
            otpRegisterButton.setEnabled(true);
            tpinSubmitButton.setEnabled(true);
            confirmButton.setEnabled(true);

           // Splits at the first space into a status word and the rest; with no space the message
           // is duplicated so parts[1] always exists. For "ALERT :Session expired" parts[1] is
           // ":Session expired", shown below as "Session expired" once colons are removed.
           String[] parts = message.split(" ", 2);
           if (parts.length < 2) parts = new String[] {message, message};
           String status = message;
           String response;
           // status is the first seven characters at most, e.g. "SUCCESS: Added" gives "SUCCESS"
           // and "ERROR" stays "ERROR". Matching below is a case-insensitive contains, so the
           // SUCCESS test runs before the others and wins.
           if (message.length() > 0) {
                    if(message.length()==5){
                        status = message.substring(0,5);
                    }else {
                        status = message.substring(0, Math.min(7, message.length()));
                    }
            }

            if (status.toLowerCase().contains("SUCCESS".toLowerCase())){
                    if(tag.equalsIgnoreCase("check_TPIN_MOB")) {
                        submitApproveBeneficiary();
                    }else{
                        showSuccessDialog(context,tag,message);
                    }
            } else if (status.toLowerCase().contains("ALERT".toLowerCase())) {
                // Bad-request and session-timeout alerts use the "LOGOUT" tag, which pops the
                // fragment when dismissed.
                if (message.contains("BAD REQUEST") ||message.contains("SESSION TIMEOUT") ) {
                    response = parts[1].replace(":","");
                    DialogHelper.showResponseWithBankError(dialogListener,uiHelper,themeColor, context, response,"LOGOUT");
                }else if ((tag.equalsIgnoreCase("check_TPIN_NEW_MOB")||tag.equalsIgnoreCase("check_TPIN_MOB")) && message.contains("TPIN has been Locked")){
                    response = parts[1].replace(":","");
                    DialogHelper.showResponseWithBankError(dialogListener,uiHelper,themeColor, context, response,"ALERT");
                } else if (tag.equalsIgnoreCase("check_TPIN_NEW_MOB")||tag.equalsIgnoreCase("check_TPIN_MOB")) {
                    response = parts[1].replace(":","");
                    DialogHelper.showResponseWithBankError(dialogListener,uiHelper,themeColor, context, response,"FAIL");
                }
                else {
                    response = parts[1].replace(":","");
                    DialogHelper.showResponseWithBankError(dialogListener,uiHelper,themeColor, context, response,"ALERT");
                }
            } else if (status.toLowerCase().contains("ERROR".toLowerCase())) {
                DialogHelper.showResponseWithBankError(dialogListener,uiHelper,themeColor, context, message,"ERROR");
            } else if (!tag.equalsIgnoreCase("verifyOTP_MOB") && status.toLowerCase().contains("OTP".toLowerCase())) {
                viewState = "second";
                message = message.split(":")[1].trim();
                otp = message;
                startOtpTimer();
            }else if(tag.equalsIgnoreCase("check_TPIN_NEW_MOB")){
                try {
                    JSONObject mainObject = new JSONObject(message);
                    JSONObject userObjectData = mainObject.getJSONObject("userConfigurationDTO");
                    if (customerNumber.equalsIgnoreCase(userObjectData.optString("bankCustomerNumber") )) {
                        submitApproveBeneficiary();
                    } else {
                        DialogHelper.showResponseWithBankError(dialogListener,uiHelper,themeColor, context, getString(R.string.somethingwrongdata),"LOGOUT");
                    }
                } catch (JSONException e) {
                    DialogHelper.showResponseWithBankError(dialogListener,uiHelper,themeColor, context, getString(R.string.somethingwrongdata),"FAIL");
                    e.getMessage();
                }
            }
            else if(tag.equalsIgnoreCase("sendOTPServer_MOB")){
                try {
                    JSONObject mainObject = new JSONObject(message);
                    JSONObject userObjectData = mainObject.getJSONObject("mobUserOTP");
                    if (customerNumber.equalsIgnoreCase(userObjectData.optString("bankCustomerNumber") )) {
                        requestOtpTime=userObjectData.optString("requestOTPTime");
                        viewState = "second";
                        otp = userObjectData.optString("userOtp");
                        startOtpTimer();
                        otpInput.setText("");
                    }
                    else {
                        DialogHelper.showResponseWithBankError(dialogListener,uiHelper,themeColor, context, getString(R.string.somethingwrongdata),"LOGOUT");
                    }
                } catch (Exception e) {
                    DialogHelper.showResponseWithBankError(dialogListener,uiHelper,themeColor, context, getString(R.string.somethingwrongdata),"FAIL");
            }
            }
            else if(tag.equalsIgnoreCase("sendOTP_New_MOB")){
                try {
                    JSONObject mainObject = new JSONObject(message);
                    JSONObject userObjectData = mainObject.getJSONObject("mobUserOTP");
                    if (customerNumber.equalsIgnoreCase(userObjectData.optString("bankCustomerNumber") )) {
                        viewState = "second";
                        otp = userObjectData.optString("userOtp");
                        startOtpTimer();
                        otpInput.setText("");
                    }
                    else {
                        DialogHelper.showResponseWithBankError(dialogListener,uiHelper,themeColor, context, getString(R.string.somethingwrongdata),"LOGOUT");
                    }
                } catch (Exception e) {
                }
            }
            else if(tag.equalsIgnoreCase("verifyOTP_MOB")){
                try {
                    JSONObject mainObject = new JSONObject(message);
                    if (mainObject.getBoolean("OtpSuccess")) {
                        otpInput.setText("");
                        if(action.equalsIgnoreCase("approve") && bankCode.equalsIgnoreCase("CEDGE1")) {
                            viewState = "second";
                            otpLayout.setVisibility(View.GONE);
                            tpinLayout.setVisibility(View.VISIBLE);
                        } else if(action.equalsIgnoreCase("approve")) {
                            submitApproveBeneficiary();
                        } else if (action.equalsIgnoreCase("delete")) {
                            submitDeleteBeneficiary();
                        } else if (action.equalsIgnoreCase("edit")) {
                            submitModifyBeneficiary();
                        } else {
                            submitAddBeneficiary();
                        }
                    } else {
                        otpAttempts++;
                        DialogHelper.showResponseWithBankError(dialogListener,uiHelper,themeColor, context, getString(R.string.err_msg_sameotp),"FAIL");
                    }
                } catch (Exception e) {
                    DialogHelper.showResponseWithBankError(dialogListener,uiHelper,themeColor, context, getString(R.string.somethingwrongdata),"FAIL");
            }
            }
            else {
                // Final branch, reached by the list fetch: the list is rebuilt from
                // beneficiaryDetailsList, with "-" standing in for a missing branch name.
                beneficiaries = new ArrayList<>();
                JSONObject mainObject = null;

                try {
                    mainObject = new JSONObject(message);
                    JSONArray beneficiaryArray = mainObject.getJSONArray("beneficiaryDetailsList");

                    if (beneficiaryArray.length() > 0) {
                        emptyText.setVisibility(View.GONE);
                        for (int i = 0; i < beneficiaryArray.length(); i++) {
                            Beneficiary beneficiaryItem = new Beneficiary();
                            JSONObject beneficiaryData = beneficiaryArray.getJSONObject(i);

                            beneficiaryItem.setAccountNumber(beneficiaryData.getString("beneficiaryAccountNumber"));
                            beneficiaryItem.setName(beneficiaryData.getString("beneficiaryName"));
                            beneficiaryItem.setTransferLimit(beneficiaryData.getString("beneficiaryTransferLimit"));
                            beneficiaryItem.setStatus(beneficiaryData.getString("beneficiaryStatus"));
                            beneficiaryItem.setBranchName(beneficiaryData.optString("beneficiaryBranchName").isEmpty() ? "-" : beneficiaryData.optString("beneficiaryBranchName"));
                            beneficiaryItem.setCreatedOn(beneficiaryData.optString("createdON"));
                            beneficiaries.add(beneficiaryItem);
                            // Sorted by Beneficiary.BY_CREATED_ON and then reversed, so rows show
                            // in the opposite of that comparator's order; the result after the
                            // last pass is the same as sorting once after the loop.
                            Collections.sort(beneficiaries, Beneficiary.BY_CREATED_ON);
                           Collections.reverse(beneficiaries);
                        }
                    } else {
                        emptyText.setVisibility(View.VISIBLE);
                    }

                    // A new adapter is built on every fetch, so an active search filter does not
                    // carry over until the search text changes again. A parse failure leaves the
                    // previous adapter in place.
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                    beneficiaryList.setLayoutManager(layoutManager);
                    beneficiaryList.setHasFixedSize(true);

                    beneficiaryAdapter = new InterbankBeneficiaryAdapter(context, beneficiaries, beneficiaryActionListener,themeColor);

                    beneficiaryList.setAdapter(beneficiaryAdapter);
                } catch (JSONException e) {
                }
            }
        }
        @Override
        public void onError(String message) {
            DialogHelper.dismissProgressDialog();
            addSubmitButton.setEnabled(true);
            editSubmitButton.setEnabled(true);
            otpRegisterButton.setEnabled(true);
            DialogHelper.showResponseWithBankError(dialogListener,uiHelper,themeColor, context, message,"ERROR");
        }
    };
}
