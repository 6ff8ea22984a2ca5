/*
 * Runs an Aadhar seeding screen as a chain of server requests that all report back to the one
 * requestCallback listener, which uses serviceName to tell them apart. Choosing an account and
 * pressing Submit fetches the linked Aadhar, CIF and account numbers. Those numbers trigger a
 * seeding-status request, and the status JSON is kept in seedingResponse. Confirm asks for an OTP
 * for the stored mobile number; a matching reply reveals the OTP panel, and a verified OTP sends
 * the kept status JSON as the seeding request, after which a Done alert pops the fragment.
 * onCreateView must run first, since it decrypts the mobile number, device id and customer number
 * from preferences and fills the account spinner.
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
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.altetix.cscb.cscb.R;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.google.gson.Gson;

/**
 * Holds the view references and per-screen state for the flow. Each request replaces
 * serverRequestTask, and btnConfirm is disabled while an OTP or status request runs and enabled
 * again in both onResponse and onError.
 */
public class AadharSeedFragment extends Fragment implements View.OnClickListener {


    private RelativeLayout rlayAccountno, rlayAdharLink;
    private TextView textCustomernumber, textAccno, seedingStatusTV;
    private SpinnerAdapter adapter;
    private Button btnConfirm;

    /**
     * Decrypted in onCreateView; stays null when decryption fails, and then showMaskedOtp leaves
     * the OTP text unchanged.
     */
    private String finalMobileNum;
    /**
     * Set only by the spinner's selection listener; while it is null or holds a "Select"
     * placeholder, Submit sends nothing.
     */
    private String selectedAccNumber;
    private String customerNumber;
    private String deviceId;
    private String themeColor;
    private String step;
    private Context context;

    private UiHelper uiHelper;
    private NetworkChecker networkUtil;
    private ServerRequestTask serverRequestTask;
    private TextView otpDescrption;
    private LinearLayout llayRegister;
    private ImageView hidepwd, showpwd;
    private Button btncancel;
    private EditText etotpnum;
    private Button btnOtpregister;
    private TextView textResendotp;
    private LinearLayout llayResend;
    private TextView textAdharnumber;
    /**
     * Counts OTPs the server rejected; verifyOtp sends requests only while it is below 3, so the
     * fourth press after three rejections shows the attempt-limit dialog instead.
     */
    private int loginAttemptCount = 0;
    private final AlertDialogHelper dialogHelper = new AlertDialogHelper();
    /**
     * The requestOTPTime returned with the issued OTP, sent back as the timestamp on verification;
     * it stays empty if no OTP reply was accepted.
     */
    private String reqesttoptime = "";
    /**
     * The seeding-status JSON, reshaped for resubmission; it stays null until a status reply
     * parses, and OTP success without it shows an error instead of submitting.
     */
    private JSONObject seedingResponse = null;

    /**
     * Passed as the completion callback to every showResponseWithBankError call in this fragment.
     */
    private final StringCallback callback = new StringCallback() {

        @Override
        public void accept(String item) {
            // Any outcome other than SUCCESS or FAIL (a wrong OTP) runs popBackStack() on the
            // activity's fragment manager.
            if (!item.equalsIgnoreCase("SUCCESS") && !item.equalsIgnoreCase("FAIL")) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    };

    /**
     * Registered for connectivity-change broadcasts in onCreateView; each broadcast that finds no
     * connected active network shows the INTERNET dialog.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
            if (!isConnected) {
                DialogHelper.showResponseWithBankError(callback, uiHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
            }
        }
    };


    /**
     * Shared by all five requests; the response is first sorted by keywords in its leading
     * characters, and only text matching none of them is parsed as JSON for the named service.
     */
    private final ApiResponseListener requestCallback = new ApiResponseListener() {

        @Override
        public void onResponse(String response, String serviceName) {
            String checkResponsemessage = response;
            // Splits at the first space only, so message[1] is the rest of the text (the whole text
            // when it has no space); for "ALERT: Mapped Sucessfully" it is "Mapped Sucessfully".
            String[] message = response.split(" ", 2);
            if (message.length < 2) message = new String[] {response, response};
            // Re-enabled here because sendOtp and requestSeedingStatus disable Confirm before
            // sending.
            btnConfirm.setEnabled(true);
            DialogHelper.dismissProgressDialog();
            if (response.length() > 0) {
                // The prefix is the first 7 characters, or the whole text when it is shorter, so a
                // keyword counts only near the start: "ERROR: no record" yields "ERROR: " and
                // takes the error branch, while "OK" stays "OK".
                if (response.length() == 5) {
                    checkResponsemessage = response.substring(0, 5);
                } else {
                    checkResponsemessage = response.substring(0, Math.min(7, response.length()));
                }
            }
            if (checkResponsemessage.toLowerCase().contains("ERROR".toLowerCase())) {
                DialogHelper.showResponseWithBankError(callback, uiHelper, themeColor, context, response, "ERROR");
            } else if (checkResponsemessage.toLowerCase().contains("ALERT".toLowerCase()) || response.contains("ALERT")) {
                if (response.contains("Mapped Sucessfully")) {
                    DialogHelper.showResponseWithBankError(callback, uiHelper, themeColor, context, message[1].replace(":", ""), "SUCCESS");
                } else {
                    try {
                        // A body containing "message" is parsed as JSON and only its message field
                        // is shown; if it will not parse, the raw text is shown instead.
                        if (response.contains("message")) {
                            JSONObject mObj = new JSONObject(response);
                            DialogHelper.showResponseWithBankError(callback, uiHelper, themeColor, context, mObj.getString("message"), "ALERT");
                        } else {
                            DialogHelper.showResponseWithBankError(callback, uiHelper, themeColor, context, message[1].replace(":", ""), "ALERT");
                        }
                    } catch (JSONException e) {
                        DialogHelper.showResponseWithBankError(callback, uiHelper, themeColor, context, response, "ALERT");
                    }
                }
            } else if (checkResponsemessage.toLowerCase().contains("SUCCESS".toLowerCase())) {
                DialogHelper.showResponseWithBankError(callback, uiHelper, themeColor, context, response, "SUCCESS");
            } else {

                try {
                    // Plain JSON bodies reach here; the service name picks the handler, and a
                    // failure not caught inside a branch is only printed.
                    if (serviceName.equalsIgnoreCase("getAadharLinkedToCifNumber_MOB")) {
                        try {
                            JSONObject object = new JSONObject(response);
                            textAdharnumber.setText(object.getString("aadharNumber").trim());
                            textCustomernumber.setText(object.getString("cifNumber").trim());
                            textAccno.setText(object.getString("accountNumber").trim());
                            // Chained here because the status request reads the Aadhar number back
                            // from textAdharnumber, which was set just above.
                            requestSeedingStatus();
                        } catch (JSONException e) {
                            DialogHelper.showResponseWithBankError(callback, uiHelper, themeColor, context, getString(R.string.somethingwrongdata), "ERROR");
                        }
                    } else if (serviceName.equalsIgnoreCase("sendOTPServer_MOB")) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject innercustomerObject = jsonObject.getJSONObject("mobUserOTP");
                            // Continue only when the OTP was issued for the current customer
                            if (customerNumber.equalsIgnoreCase(innercustomerObject.optString("bankCustomerNumber"))) {
                                reqesttoptime = innercustomerObject.optString("requestOTPTime");
                                rlayAccountno.setVisibility(View.GONE);
                                rlayAdharLink.setVisibility(View.GONE);
                                llayRegister.setVisibility(View.VISIBLE);
                            } else {
                                // An OTP issued for a different customer number gets the LOGOUT
                                // outcome rather than the OTP panel.
                                DialogHelper.showResponseWithBankError(callback, uiHelper, themeColor, context, getString(R.string.somethingwrongdata), "LOGOUT");
                            }
                        } catch (Exception e) {
                            DialogHelper.showResponseWithBankError(callback, uiHelper, themeColor, context, getString(R.string.somethingwrongdata), "ERROR");
                        }
                    } else if (serviceName.equalsIgnoreCase("getAadharSeedDeSeedStatus_MOB")) {
                        // The Aadhar panel is shown before parsing, so it appears even when the
                        // status body turns out to be malformed.
                        rlayAdharLink.setVisibility(View.VISIBLE);
                        rlayAccountno.setVisibility(View.GONE);
                        try {
                            JSONObject seedingCurrentStatusObj = new JSONObject(response);
                            // The stored copy becomes the seeding payload: bank and channel are
                            // added and the "aadhar" key is renamed to "aadharNumber".
                            seedingCurrentStatusObj.put("bankName", "SAMPLEBANK");
                            seedingCurrentStatusObj.put("channelName", "Android");
                            String adharnumber = seedingCurrentStatusObj.getString("aadhar");
                            String seedingStatus = seedingCurrentStatusObj.getString("status");
                            seedingStatusTV.setText(seedingStatus);
                            seedingCurrentStatusObj.remove("aadhar");
                            seedingCurrentStatusObj.put("aadharNumber", adharnumber);
                            seedingResponse = seedingCurrentStatusObj;
                        } catch (JSONException e) {
                        }
                    } else if (serviceName.equalsIgnoreCase("aadharSeedingDeSeedingRequest_MOB")) {

                        try {
                            JSONObject seedingstatusobj = new JSONObject(response);
                            // Every "00" in responseMessage is removed before display, so "00
                            // Seeded" shows as " Seeded" after the STATUS label.
                            String seedingresponse = getString(R.string.seeding_response) + "\n STATUS" + seedingstatusobj.getString("responseMessage").replace("00", "");
                            // Pressing the alert's action pops this fragment off the back stack.
                            dialogHelper.showAlert(context, seedingresponse, "Done", R.drawable.icon_tick_mark, "", actionTaken -> dismissAndPop(actionTaken));
                        } catch (JSONException e) {
                        }

                    } else if (serviceName.equalsIgnoreCase("verifyOTP_MOB")) {
                        try {
                            JSONObject jsonresponse = new JSONObject(response);
                            // getBoolean throws if OtpSuccess is missing, which leads to the
                            // generic error dialog below.
                            if (jsonresponse.getBoolean("OtpSuccess")) {
                                uiHelper.onOtpVerified(context);
                                llayRegister.setVisibility(View.GONE);
                                rlayAdharLink.setVisibility(View.VISIBLE);
                                if (seedingResponse != null) {
                                    // The verified OTP releases the seeding request built from the
                                    // earlier status reply.
                                    submitSeeding(seedingResponse);
                                } else {
                                    DialogHelper.showResponseWithBankError(callback, uiHelper, themeColor, context, getString(R.string.somethingwrongdata), "ERROR");
                                }
                            } else {
                                loginAttemptCount++;
                                DialogHelper.showResponseWithBankError(callback, uiHelper, themeColor, context, getString(R.string.err_msg_sameotp), "FAIL");
                            }
                        } catch (JSONException err) {
                            err.getMessage();
                            DialogHelper.showResponseWithBankError(callback, uiHelper, themeColor, context, getString(R.string.somethingwrongdata), "ERROR");
                        }
                    }
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
        }

        private void dismissAndPop(String actionTaken) {
            requireActivity().getSupportFragmentManager().popBackStack();
        }

        @Override
        public void onError(String error) {
            // Mirrors onResponse so that a failed request leaves Confirm usable and no progress
            // dialog open.
            btnConfirm.setEnabled(true);
            DialogHelper.dismissProgressDialog();
            DialogHelper.showResponseWithBankError(callback, uiHelper, themeColor, context, error, "ERROR");
        }
    };

    /**
     * Leaves the text as it is when finalMobileNum could not be read; otherwise needs it to be
     * at least 8 characters: characters 2 to 7 are masked, so
     * "9876543210" shows as "98xxxxxx10".
     */
    private void showMaskedOtp() {
        if (finalMobileNum == null) {
            return;
        }
        String replacestr = finalMobileNum.substring(0, 2) + "xxxxxx" + finalMobileNum.substring(8);
        otpDescrption.setText(getString(R.string.full_otp, replacestr));
    }


    /**
     * Sends the reshaped status JSON as the whole payload; verifyOtp's success path is the only
     * caller.
     */
    private void submitSeeding(JSONObject ResponseMessage) {
        String serviceobj = "aadharSeedingDeSeedingRequest_MOB";
        step = "second";
        DialogHelper.showProgressDialog(context);
        RequestParams params = new RequestParams();
        params.setPayload(ResponseMessage);
        serverRequestTask = new ServerRequestTask(context, requestCallback, "https://api.example/SAMPLEBANK/" + serviceobj, serviceobj, params);
        serverRequestTask.execute(new String[0]);
    }

    private void requestAadharLinkage() {
        String serviceName = "getAadharLinkedToCifNumber_MOB";
        // Nothing is sent, and no message is shown, until a real account has been chosen.
        if (selectedAccNumber != null && !selectedAccNumber.contains("Select")) {
            step = "second";
            DialogHelper.showProgressDialog(context);
            RequestParams params = new RequestParams();
            params.setCustomerNumber(customerNumber);
            params.setAccountNumber(selectedAccNumber);
            serverRequestTask = new ServerRequestTask(context, requestCallback, "https://api.example/SAMPLEBANK/" + serviceName, serviceName, params);
            serverRequestTask.execute(new String[0]);
        }
    }

    /**
     * The selected account number is sent as the CIF number, beside the Aadhar number from the
     * linkage reply.
     */
    private void requestSeedingStatus() {
        btnConfirm.setEnabled(false);
        DialogHelper.showProgressDialog(context);
        String serviceName = "getAadharSeedDeSeedStatus_MOB";
        String adharnumber = textAdharnumber.getText().toString().trim();
        RequestParams params = new RequestParams();
        params.setCustomerNumber(customerNumber);
        params.setAadharNumber(adharnumber);
        params.setCifNumber(selectedAccNumber);
        params.setChannelName("Android");
        params.setBankName("SAMPLEBANK");
        serverRequestTask = new ServerRequestTask(context, requestCallback, "https://api.example/SAMPLEBANK/" + serviceName, serviceName, params);
        serverRequestTask.execute(new String[0]);
    }

    private void sendOtp() {
        String serviceobj = "sendOTPServer_MOB";
        // A result of 0 is treated as connected; any other value shows the INTERNET dialog and
        // sends nothing.
        if (networkUtil.checkConnectivity(context) == 0) {
            btnConfirm.setEnabled(false);
            RequestParams params = new RequestParams();
            params.setMobileNumber(finalMobileNum);
            params.setCustomerNumber(customerNumber);
            DialogHelper.showProgressDialog(context);
            params.setDeviceId(deviceId);
            // Unlike verifyOtp, this request stamps the current time; the server's requestOTPTime
            // from the reply is what verification sends back.
            params.setTimestamp(UiHelper.currentTimestamp());
            serverRequestTask = new ServerRequestTask(context, requestCallback, "https://api.example/SAMPLEBANK/" + serviceobj, serviceobj, params);
            serverRequestTask.execute(new String[0]);

        } else {
            DialogHelper.showResponseWithBankError(callback, uiHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    private void verifyOtp() {
        String serviceobj = "verifyOTP_MOB";
        if (networkUtil.checkConnectivity(context) == 0) {
            if (loginAttemptCount < 3) {
                String otpcode = etotpnum.getText().toString().trim();
                // Empty input is checked before length, so "" gets the missing-OTP error and "123"
                // the too-short error; only 6 or more characters are sent.
                if (otpcode.isEmpty()) {
                    InputValidator.focusView(etotpnum, context);
                    etotpnum.setError(getString(R.string.err_msg_otp));
                } else if (otpcode.length() < 6) {
                    InputValidator.focusView(etotpnum, context);
                    etotpnum.setError(getString(R.string.err_msg_otpdigit));
                } else {
                    RequestParams params = new RequestParams();
                    params.setMobileNumber(finalMobileNum);
                    params.setBankCustomerNumber(customerNumber);
                    params.setOtp(otpcode);
                    DialogHelper.showProgressDialog(context);
                    params.setDeviceId(deviceId);
                    params.setTimestamp(reqesttoptime);
                    serverRequestTask = new ServerRequestTask(context, requestCallback, "https://api.example/SAMPLEBANK/" + serviceobj, serviceobj, params);
                    serverRequestTask.execute(new String[0]);
                }
            } else {
                DialogHelper.showResponseWithBankError(callback, uiHelper, themeColor, context, getString(R.string.err_otp_attemt), "OTP");
            }
        } else {
            DialogHelper.showResponseWithBankError(callback, uiHelper, themeColor, context, getString(R.string.netconnect), "INTERNET");
        }
    }

    @Override
    public void onAttach(Context context) {
        // Stored before anything else because every request, dialog and preference read in this
        // fragment uses this context.
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_home:
                getActivity().finish();
                break;
            case R.id.img_back:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.btn_confirm:
                sendOtp();
                break;
            case R.id.text_resendotp:
                // The resend link is hidden before the new OTP request is sent.
                llayResend.setVisibility(View.GONE);
                sendOtp();
                break;
            case R.id.btn_otpcancel:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.btn_otp_register:
                verifyOtp();
                break;
            case R.id.btn_submit:
                requestAadharLinkage();
                break;
            // The closed-eye icon reveals the OTP as visible digits; the open-eye icon below masks
            // it again.
            case R.id.otp_eyehide:
                hidepwd.setVisibility(View.GONE);
                showpwd.setVisibility(View.VISIBLE);
                etotpnum.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case R.id.otp_eyeshow:
                hidepwd.setVisibility(View.VISIBLE);
                showpwd.setVisibility(View.GONE);
                etotpnum.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_aadhar_seed_layout, container, false);
        networkUtil = new NetworkChecker();
        uiHelper = new UiHelper();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the attached context and removed in onDestroy.
        context.registerReceiver(networkReceiver, intentFilter);
        AppPreferences.initPreferences(context);
        themeColor = AppPreferences.getHeaderlight(context);
        CryptoHelper encryptionUtil = new CryptoHelper();
        try {
            // All four values use one key derived from the Android id and a hashed seed; an
            // exception skips the remaining decryptions, leaving those fields null.
            finalMobileNum = encryptionUtil.decrypt(AppPreferences.getMobileno(context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.hashKey(UiHelper.getKeySeed(context))));
            deviceId = encryptionUtil.decrypt(AppPreferences.getMobileimei(context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.hashKey(UiHelper.getKeySeed(context))));
            encryptionUtil.decrypt(AppPreferences.getBankId(context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.hashKey(UiHelper.getKeySeed(context))));
            customerNumber = encryptionUtil.decrypt(AppPreferences.getCifnumber(context), CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.hashKey(UiHelper.getKeySeed(context))));
        } catch (Exception ignored) {
        }
        // Written here and in the request methods but not read anywhere in this fragment.
        step = "first";

        otpDescrption = view.findViewById(R.id.text_otp_descrption);
        etotpnum = view.findViewById(R.id.edit_otp);
        textResendotp = view.findViewById(R.id.text_resendotp);
        btncancel = view.findViewById(R.id.btn_otpcancel);
        llayResend = view.findViewById(R.id.llay_resend_otp);
        btnOtpregister = view.findViewById(R.id.btn_otp_register);
        llayRegister = view.findViewById(R.id.llay_otpregister);
        rlayAccountno = view.findViewById(R.id.rlay_accountno);
        rlayAdharLink = view.findViewById(R.id.rlay_adharlink);
        btnConfirm = view.findViewById(R.id.btn_confirm);
        Button btnSubmit = view.findViewById(R.id.btn_submit);
        RelativeLayout imgHome = view.findViewById(R.id.img_home);
        RelativeLayout rLaySideIcons = view.findViewById(R.id.rlay_header);
        TextView detailscard = view.findViewById(R.id.detailsaadharcard);
        TextView textHeader = view.findViewById(R.id.text_header);
        RelativeLayout imgBack = view.findViewById(R.id.img_back);
        textAdharnumber = view.findViewById(R.id.text_adharnumber);
        seedingStatusTV = view.findViewById(R.id.seeding_status_tv);
        textCustomernumber = view.findViewById(R.id.text_customernumber);
        textAccno = view.findViewById(R.id.text_accountno);
        Spinner spinAccnumber = view.findViewById(R.id.spin_acc_number);
        showpwd = view.findViewById(R.id.otp_eyeshow);
        hidepwd = view.findViewById(R.id.otp_eyehide);
        textResendotp.setOnClickListener(this);
        btnOtpregister.setOnClickListener(this);
        imgHome.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        btncancel.setOnClickListener(this);
        textHeader.setText(getString(R.string.aadhar_seeding));
        btnSubmit.setOnClickListener(this);
        showpwd.setOnClickListener(this);
        hidepwd.setOnClickListener(this);
        uiHelper.applyButtonTheme(btnConfirm, themeColor);
        uiHelper.applyButtonTheme(btnSubmit, themeColor);
        uiHelper.applyButtonTheme(btnOtpregister, themeColor);
        textResendotp.setTextColor(Color.parseColor(themeColor));
        uiHelper.applyTheme(context, themeColor);
        rLaySideIcons.setBackgroundColor(Color.parseColor(themeColor));
        detailscard.setTextColor(Color.parseColor(themeColor));
        Gson jsonMapper = new Gson();
        String encryptedAccountList = AppPreferences.getSavingAccountnumberlist(context);
        try {
            String decryptedJson = encryptionUtil.decrypt(encryptedAccountList, CryptoHelper.deriveKey(AppPreferences.getAndroidid(context), UiHelper.hashKey(UiHelper.getKeySeed(context))));
            // An empty decrypted list leaves the spinner without an adapter, so no account can be
            // chosen and Submit does nothing.
            if (decryptedJson == null || decryptedJson.isEmpty()) {
                Toast.makeText(
                        context,
                        getString(R.string.somethingwrongdata),
                        Toast.LENGTH_SHORT
                ).show();
            } else {

                // Gson builds an ArrayList for a List type, which the adapter constructor's cast
                // relies on.
                List<ItemRecord> accountNumbers = jsonMapper.fromJson(decryptedJson, new TypeToken<List<ItemRecord>>() {
                }.getType());
                adapter = new AccountSpinnerAdapter(context, R.id.txt, (ArrayList<ItemRecord>) accountNumbers, "ATMCARD");
                spinAccnumber.setAdapter(adapter);
            }
        } catch (Exception ignored) {
            Toast.makeText(context, getString(R.string.somethingwrongdata), Toast.LENGTH_SHORT).show();
        }

        spinAccnumber.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                ItemRecord student = (ItemRecord) adapter.getItem(position);
                // The chosen item's sort key is the account number sent in the linkage request, and
                // as the CIF number in the status request.
                selectedAccNumber = student.getSortKey();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // Runs after the decryption above, which is what supplies finalMobileNum.
        showMaskedOtp();
        return view;
    }

    @Override
    public void onDestroy() {
        // Dismisses any open progress or alert dialog so it does not outlive the fragment.
        DialogHelper.dismissProgressDialog();
        DialogHelper.dismissAlertDialog();
        if (networkReceiver != null) {
            getActivity().unregisterReceiver(networkReceiver);
        }
        super.onDestroy();
    }
}
