/*
 * Sends one encrypted JSON POST per task to a banking server and hands the decrypted reply to an
 * ApiResponseListener. The constructor stores the endpoint, the action name and the RequestParams,
 * then prepares UiHelper for one of three server setups chosen from the action and the URL.
 * doInBackground runs on a worker thread and works in three steps: it builds the body from the
 * first action branch that matches, encrypts it with a key built from device values, and posts it
 * with auth headers through a Spring RestTemplate, turning any exception in the post step into a
 * string starting with "ERROR ". onPostExecute runs on the main thread; it maps those error
 * strings to localized messages, or decrypts the reply with a key rebuilt from the same inputs and
 * calls onSuccess or onError. AsyncTask runs an instance only once, so each task object serves
 * exactly one request and keeps its state in instance fields.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.altetix.cscb.cscb.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * The lint StaticFieldLeak warning is silenced because the task keeps a Context in a field. That
 * Context stays reachable until the task and its callback finish, and both threads use it:
 * doInBackground reads it for key material and headers, and onPostExecute reads it for string
 * resources and the Toast.
 */
@SuppressLint("StaticFieldLeak")
public class ServerRequestTask extends AsyncTask<String, Void, String> {

    /**
     * May be null. onPostExecute then returns without reporting anything, and the decrypt step is
     * skipped as well. When set, its onSuccess and onError are always called from onPostExecute,
     * and so on the main thread.
     */
    private final ApiResponseListener listener;
    /**
     * Used in four places: the UiHelper setup in the constructor, the AppPreferences and UiHelper
     * calls that build the cipher key on both send and receive, the header builders, and string
     * resources plus the Toast. onPostExecute dereferences it directly for error strings, so a
     * null context fails there.
     */
    private final Context context;
    /**
     * Source of every value put into the body. Most branches call getters on it with no null
     * check, and a NullPointerException is not a JSONException, so a null profile makes
     * doInBackground throw for those actions. The getBankDetails_MOB branch, the empty-body branch
     * and getBankNameList_MOB never touch it. For save-cheque and get-customer-history the header
     * step also reads its mobile number inside the guarded post step, so a null there becomes an
     * ERROR result instead.
     */
    private final RequestParams profile;
    /**
     * The full endpoint passed to postForEntity, taken unchanged from the constructor's ipAddress
     * argument. The constructor also scans it for a substring to choose the server setup.
     */
    private final String url;
    /**
     * Chooses the server setup, the body branch, the header builder and the 502 handling, and is
     * handed back through onSuccess. Every comparison uses equalsIgnoreCase, so LOGIN_MOB and
     * login_MOB take the same branch. It must be non-null, because doInBackground calls
     * equalsIgnoreCase on it outside any try.
     */
    private final String action;
    /**
     * The JSON text built by doInBackground and then encrypted. It starts null. An action with no
     * matching branch, or a branch whose put fails before its assignment, reaches the encryption
     * step with it still null.
     */
    private String requestBody;
    /**
     * One instance serves both directions: encrypt on the worker thread and decrypt on the main
     * thread. Both calls rebuild the key from the same AppPreferences and UiHelper inputs instead
     * of keeping a key between them.
     */
    private final CryptoHelper helper;
    /**
     * doInBackground returns this value. It holds either the raw reply body or a string starting
     * with "ERROR " when the post step threw. AsyncTask passes the return value to onPostExecute
     * as its parameter, which shadows this field there.
     */
    private String result;
    /**
     * Despite its name, this holds the encrypted request body that becomes the HTTP entity; the
     * server's reply goes into result. If encryption throws, it keeps its previous value, which is
     * null for a new task.
     */
    private String response;
    /**
     * The eleven transfer actions for which a 502 in an error message maps to the bad_gateway
     * text. Only onPostExecute reads it, through ErrorChecker.contains together with the action.
     * fundstransfer_other_bank_upi builds a transfer body too but is not in the list, so its 502
     * errors fall through to the later checks.
     */
    String[] transferTypes = {"ownAccountTransfer_MOB", "withinBankTransfer_MOB", "otherBankRTGSTransfer_MOB", "otherBankNEFTTransfer_MOB", "otherBankIMPSTransfer_MOB", "otherBankIMPSP2PTransfer_MOB",
            "interIMPS_P2PBankQuickTransfer_MOB", "interBankQuickTransfer_MOB", "interBankNEFTQuickTransfer_MOB", "intraBankQuickTransfer_MOB", "otherBankSimplifiedIMPSP2PTransfer_MOB"};


    /**
     * Runs on the thread that creates the task, before execute. It stores the arguments: ipAddress
     * becomes the post URL, apiMethod the action, and requestParams the value source. It then
     * calls one UiHelper setup method. Anything thrown during setup is swallowed, including a
     * NullPointerException from a null apiMethod or ipAddress, so setup failures never stop
     * construction.
     */
    public ServerRequestTask(Context context, ApiResponseListener listener, String ipAddress, String apiMethod, RequestParams requestParams) {

        this.listener = listener;
        this.context = context;
        this.url = ipAddress;
        this.profile = requestParams;
        this.action = apiMethod;
        helper = new CryptoHelper();
        // The UiHelper instance lives only for the setup call below; the class keeps no reference
        // to it.
        UiHelper uiHelper = new UiHelper();

        try {
            // The two cheque actions always go to setupForChequeServer, whatever the URL. The same
            // two names switch the headers to buildFormRequest in doInBackground, so adding a
            // cheque action means updating both checks.
            if (apiMethod.equalsIgnoreCase("save-cheque") || apiMethod.equalsIgnoreCase("get-customer-history")) {
                uiHelper.setupForChequeServer(context);
            } else {
                // For all other actions the URL decides. A case-sensitive contains that finds
                // "cedgeuatapp" anywhere in the URL, in the host or the path, calls
                // setupForTestServer, which takes no context. Any other URL calls setupForServer.
                // An upper-case spelling of the marker would not match and would take
                // setupForServer.
                if (ipAddress.contains("cedgeuatapp")) {
                    uiHelper.setupForTestServer();
                } else {
                    uiHelper.setupForServer(context);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Runs on the AsyncTask worker thread and ignores params; every input comes from fields set in
     * the constructor. The if/else-if chain compares action case-insensitively and stops at the
     * first match, so the earliest branch for a name decides the body. Only the post step is
     * guarded by a catch of Exception. A runtime exception inside a body branch, since most catch
     * only JSONException, escapes the method.
     */
    @Override
    protected String doInBackground(String... params) {
        // The body is built from constants only and reads nothing from the profile. The version
        // text uses string concatenation, not arithmetic: 14 + "(" + "1.1.3" + ")" gives
        // 14(1.1.3), because joining the int to a String turns it into text.
        if (action.equalsIgnoreCase("getBankDetails_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("androidVersionCode", 14 + "(" + "1.1.3" + ")");
                // The fixed text ANDROID also goes out under mobileBankingMode in
                // saveTheNewMobUser, saveTheNewMobUserByAccountNumber, getUserDetails and
                // getCkycDetail.
                jsonObj.put("mobileBankingMode", "ANDROID");
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }

        } else if (action.equalsIgnoreCase("updateIMEINumber")) {
            // Identifies the device update by mobile number, IMEI value and CIF number. With
            // Android's org.json, putting a null object value removes the key, so a getter that
            // returns null leaves its field out of the text instead of sending null.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("mobileNumber", profile.getMobileNumber());
                jsonObj.put("imeiNumber", profile.getImeiNumber());
                jsonObj.put("cifNumber", profile.getCifNumber());
                // Android's JSONObject.put throws JSONException only for a null key or a
                // non-finite number such as NaN. With literal keys, the empty catches in these
                // branches fire only on such a number, and then requestBody is not assigned for
                // this call.
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }

        } else if (action.equalsIgnoreCase("getEmandateCancelList_MOB")) {
            // Lists mandates by CIF number alone. The cancel action below adds the UMRN,
            // beneficiary account, remarks and status.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }

        } else if (action.equalsIgnoreCase("submitEmandateCancel_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("umrn", profile.getUmrn());
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("beneficiaryAccountNumber", profile.getBeneficiaryAccountNumber());
                jsonObj.put("remarks", profile.getRemarks());
                // The status comes from the same getStatus getter that the PMSBY, PMJJBY and APY
                // detail queries read, so one RequestParams field serves several actions, and the
                // caller must set it for whichever action runs.
                jsonObj.put("status", profile.getStatus());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }

        } else if (action.equalsIgnoreCase("saveFingerPrintEnabled")) {

            // Keyed by the IMEI value instead of a CIF number. The return type of
            // getFingerPrintEnabled decides which put overload runs and how the flag looks in the
            // JSON, for example true as a boolean or "true" as a string.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("imeiNumber", profile.getImeiNumber());
                jsonObj.put("fingerPrintEnabled", profile.getFingerPrintEnabled());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }

        } else if (action.equalsIgnoreCase("sendOTP_MOB")) {
            // The smallest OTP request, carrying only the mobile number. The sendOTP_New_MOB and
            // sendOTPServer_MOB branches below also send CIF, request time, IMEI and optional
            // transaction fields.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("mobileNumber", profile.getMobileNumber());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }

        } else if (action.equalsIgnoreCase("setAccessChannel_MOB")) {

            // The setAccessChannel_MOB and getDepositAccountHistory_MOB branches build the same
            // one-key body, so the action name given to the header builder is the only thing this
            // method sends differently for them.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }

        } else if (action.equalsIgnoreCase("getDepositAccountHistory_MOB")) {

            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }

        } else if (action.equalsIgnoreCase("postAPYEnrollment_MOB")) {

            // The largest body: every enrollment value is copied from the profile under a fixed
            // key. The keys include the spellings gurdianName and swawlambhanEnrolled, and sIDate
            // filled from getSiDate. The keys are what goes on the wire, so renaming a getter must
            // not change them.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("accHolderName", profile.getAccHolderName());
                jsonObj.put("branchIFSC", profile.getBranchIfsc());
                jsonObj.put("gender", profile.getGender());
                jsonObj.put("dateOfBirth", profile.getDateOfBirth());
                jsonObj.put("pensionAmount", profile.getPensionAmount());
                jsonObj.put("frequency", profile.getFrequency());
                jsonObj.put("pranNo", profile.getPranNo());
                jsonObj.put("enps", profile.getEnps());
                jsonObj.put("subStatus", profile.getSubStatus());
                jsonObj.put("rejRemark", profile.getRejRemark());
                jsonObj.put("contributionAmount", profile.getContributionAmount());
                jsonObj.put("landmark", profile.getLandmark());
                jsonObj.put("panNumber", profile.getPanNumber());
                jsonObj.put("aadharNumber", profile.getAadharNumber());
                jsonObj.put("spouseName", profile.getSpouseName());
                jsonObj.put("spouseAadhar", profile.getSpouseAadhar());
                jsonObj.put("accountType", profile.getAccountType());
                jsonObj.put("branchName", profile.getBranchName());
                jsonObj.put("nomineeName", profile.getNomineeName());
                jsonObj.put("nomineeRelationship", profile.getNomineeRelationship());
                jsonObj.put("nomineeAadhar", profile.getNomineeAadhar());
                jsonObj.put("nomineeDob", profile.getNomineeDob());
                jsonObj.put("gurdianName", profile.getGurdianName());
                jsonObj.put("doorFlat", profile.getDoorFlat());
                jsonObj.put("streetRoad", profile.getStreetRoad());
                jsonObj.put("localityVillage", profile.getLocalityVillage());
                jsonObj.put("district", profile.getDistrict());
                jsonObj.put("city", profile.getCity());
                jsonObj.put("state", profile.getState());
                jsonObj.put("country", profile.getCountry());
                jsonObj.put("pin", profile.getPin());
                jsonObj.put("mobileNumber", profile.getMobileNumber());
                jsonObj.put("email", profile.getEmail());
                jsonObj.put("bankCustomerNumber", profile.getBankCustomerNumber());
                jsonObj.put("swawlambhanEnrolled", profile.getSwawlambhanEnrolled());
                jsonObj.put("socialServiceEnrolled", profile.getSocialServiceEnrolled());
                jsonObj.put("incomeTaxPayer", profile.getIncomeTaxPayer());
                jsonObj.put("title", profile.getTitle());
                jsonObj.put("micrCode", profile.getMicrCode());
                jsonObj.put("fatherName", profile.getFatherName());
                jsonObj.put("maritalStatus", profile.getMaritalStatus());
                jsonObj.put("sIDate", profile.getSiDate());
                jsonObj.put("placeOfApplication", profile.getPlaceOfApplication());
                jsonObj.put("branchCode", profile.getBranchCode());

                requestBody = String.valueOf(jsonObj);
                // Android's org.json writes each slash as backslash-slash, so a value A/B first
                // serializes as A\/B, and removing every backslash gives back A/B. The removal is
                // blind, so values in these bodies must not contain a quote or a backslash; the
                // backslash that escapes them would be removed as well.
                requestBody = requestBody.replace("\\", "");
            } catch (JSONException e) {
            }

        } else if (action.equalsIgnoreCase("callPMJJBY_MOB")) {
            // A body with nominee, appointee and four address lines. ruralurban is the
            // all-lower-case key for getRuralUrban, and goodHealthDeclaration goes in as returned.
            // Like the APY and PMSBY bodies its text is stripped of backslashes, so the no-quote
            // rule applies to its free-text fields such as addresses.
            JSONObject jsonObj = new JSONObject();

            try {
                jsonObj.put("bankCustomerNumber", profile.getBankCustomerNumber());
                jsonObj.put("dateOfBirth", profile.getDateOfBirth());
                jsonObj.put("mobileNumber", profile.getMobileNumber());
                jsonObj.put("email", profile.getEmail());
                jsonObj.put("pin", profile.getPin());
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("accHolderName", profile.getAccHolderName());
                jsonObj.put("branchIFSC", profile.getBranchIfsc());
                jsonObj.put("gender", profile.getGender());
                jsonObj.put("panNumber", profile.getPanNumber());
                jsonObj.put("aadharNumber", profile.getAadharNumber());
                jsonObj.put("nomineeName", profile.getNomineeName());
                jsonObj.put("nomineeRelationship", profile.getNomineeRelationship());
                jsonObj.put("nomineeDob", profile.getNomineeDob());
                jsonObj.put("nomineeAddress", profile.getNomineeAddress());
                jsonObj.put("address1", profile.getAddress1());
                jsonObj.put("address2", profile.getAddress2());
                jsonObj.put("address3", profile.getAddress3());
                jsonObj.put("address4", profile.getAddress4());
                jsonObj.put("appointeeName", profile.getAppointeeName());
                jsonObj.put("appointeeRelation", profile.getAppointeeRelation());
                jsonObj.put("appointeeAddress", profile.getAppointeeAddress());
                jsonObj.put("appointeeDob", profile.getAppointeeDob());
                jsonObj.put("accountType", profile.getAccountType());
                jsonObj.put("branchName", profile.getBranchName());
                jsonObj.put("memberOccupation", profile.getMemberOccupation());
                jsonObj.put("city", profile.getCity());
                jsonObj.put("district", profile.getDistrict());
                jsonObj.put("state", profile.getState());
                jsonObj.put("fatherHusbandName", profile.getFatherHusbandName());
                jsonObj.put("txnDate", profile.getTxnDate());
                jsonObj.put("savingAccountDate", profile.getSavingAccountDate());
                jsonObj.put("premiumAmount", profile.getPremiumAmount());
                jsonObj.put("occupation", profile.getOccupation());
                jsonObj.put("ruralurban", profile.getRuralUrban());
                jsonObj.put("goodHealthDeclaration", profile.getGoodHealthDeclaration());
                jsonObj.put("branchCode", profile.getBranchCode());

                requestBody = String.valueOf(jsonObj);
                requestBody = requestBody.replace("\\", "");
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("callPMSBY_MOB")) {
            // This body adds disability fields, with customerDisabilityDet filled from
            // getCustomerDisabilityDetails, and split first, middle and last names that the PMJJBY
            // body does not send.
            JSONObject jsonObj = new JSONObject();
            try {

                jsonObj.put("bankCustomerNumber", profile.getBankCustomerNumber());
                jsonObj.put("dateOfBirth", profile.getDateOfBirth());
                jsonObj.put("mobileNumber", profile.getMobileNumber());
                jsonObj.put("email", profile.getEmail());
                jsonObj.put("pin", profile.getPin());
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("accountType", profile.getAccountType());
                jsonObj.put("accHolderName", profile.getAccHolderName());
                jsonObj.put("branchIFSC", profile.getBranchIfsc());
                jsonObj.put("gender", profile.getGender());
                jsonObj.put("panNumber", profile.getPanNumber());
                jsonObj.put("aadharNumber", profile.getAadharNumber());
                jsonObj.put("nomineeName", profile.getNomineeName());
                jsonObj.put("nomineeRelationship", profile.getNomineeRelationship());
                jsonObj.put("nomineeDob", profile.getNomineeDob());
                jsonObj.put("nomineeAddress", profile.getNomineeAddress());
                jsonObj.put("nomineeAadhar", profile.getNomineeAadhar());
                jsonObj.put("appointeeName", profile.getAppointeeName());
                jsonObj.put("fatherHusbandName", profile.getFatherHusbandName());
                jsonObj.put("appointeeRelation", profile.getAppointeeRelation());
                jsonObj.put("appointeeAddress", profile.getAppointeeAddress());
                jsonObj.put("appointeeDob", profile.getAppointeeDob());
                jsonObj.put("address1", profile.getAddress1());
                jsonObj.put("address2", profile.getAddress2());
                jsonObj.put("address3", profile.getAddress3());
                jsonObj.put("address4", profile.getAddress4());
                // The second put of accountType with the same getter. JSONObject keys are unique,
                // so it replaces the earlier entry and the text holds the key only once.
                jsonObj.put("accountType", profile.getAccountType());
                jsonObj.put("branchName", profile.getBranchName());
                jsonObj.put("city", profile.getCity());
                jsonObj.put("state", profile.getState());
                jsonObj.put("district", profile.getDistrict());
                jsonObj.put("customerDisability", profile.getCustomerDisability());
                jsonObj.put("customerDisabilityDet", profile.getCustomerDisabilityDetails());
                jsonObj.put("firstName", profile.getFirstName());
                jsonObj.put("lastName", profile.getLastName());
                jsonObj.put("middleName", profile.getMiddleName());
                jsonObj.put("savingAccountDate", profile.getSavingAccountDate());
                jsonObj.put("premiumAmount", profile.getPremiumAmount());
                jsonObj.put("branchCode", profile.getBranchCode());

                requestBody = String.valueOf(jsonObj);
                // As with the other two enrollment bodies, every backslash is removed, so slashes
                // in dates and addresses go out plain.
                requestBody = requestBody.replace("\\", "");
            } catch (JSONException e) {

            }
        } else if (action.equalsIgnoreCase("callFibuWsAPYFETCHPREMIUM")) {
            // Sends the pension amount, frequency and date of birth that the enrollment body also
            // carries, plus the CIF number. Its text is not stripped of backslashes, so any slash
            // in the date goes out as a backslash-slash pair.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("pensionAmount", profile.getPensionAmount());
                jsonObj.put("frequency", profile.getFrequency());
                jsonObj.put("dateOfBirth", profile.getDateOfBirth());
                jsonObj.put("cifNumber", profile.getCifNumber());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("getPMSBYUserDetails")) {
            // The getPMSBYUserDetails, getPMJJBYUserDetails and getAPYUserDetails branches build
            // identical three-key bodies of account, CIF and status; only the action name differs.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("status", profile.getStatus());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("upiServiceEnableMOB")) {
            // Sends only the account number. The chain stops at its first match, so for this
            // action name this branch decides the body that is sent.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("accountNumber", profile.getAccountNumber());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("updateUPIServiceMOB")) {
            // Only the UPI flag comes from the profile; the IMPS, POS and ECOM flags always go out
            // as empty strings. These four keys are upper-case, unlike the keys of every other
            // body here.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("UPIFLAG", profile.getUpiFlag());
                jsonObj.put("IMPSFLAG", "");
                jsonObj.put("POSFLAG", "");
                jsonObj.put("ECOMFLAG", "");
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("getPMJJBYUserDetails")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("status", profile.getStatus());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("getAPYUserDetails")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("status", profile.getStatus());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }

        } else if (action.equalsIgnoreCase("validateSendOTP_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("mobileNumber", profile.getMobileNumber());
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("userOTP", profile.getUserOtp());
                jsonObj.put("imeiNumber", profile.getImeiNumber());
                requestBody = String.valueOf(jsonObj);
                // This overwrites the plain text assigned just above, so the backslash-stripped
                // form is what gets encrypted.
                requestBody = jsonObj.toString().replace("\\", "");
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("sendOTP_New_MOB")) {
            // Amount, message type and transaction type are added only when their getters return
            // non-null, so one action covers OTPs with and without transaction details. For
            // example, with an amount set and both types null, the body holds mobileNumber,
            // cifNumber, requestOTPTime, amount and imeiNumber.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("mobileNumber", profile.getMobileNumber());
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("requestOTPTime", profile.getRequestOtpTime());
                if (profile.getAmount() != null) {
                    jsonObj.put("amount", profile.getAmount());
                }
                if (profile.getMessageType() != null) {
                    jsonObj.put("messageType", profile.getMessageType());
                }
                if (profile.getTransactionType() != null) {
                    jsonObj.put("transactionType", profile.getTransactionType());
                }
                jsonObj.put("imeiNumber", profile.getImeiNumber());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }

        } else if (action.equalsIgnoreCase("sendOTPServer_MOB")) {
            // Builds the same body as sendOTP_New_MOB, with the Aadhaar number of an Aadhaar reset
            // (ResetPinByAadhar). The action name also goes to the header builder.
            JSONObject jsonObj = new JSONObject();
            try {

                jsonObj.put("mobileNumber", profile.getMobileNumber());
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("requestOTPTime", profile.getRequestOtpTime());
                if (profile.getAmount() != null) {
                    jsonObj.put("amount", profile.getAmount());
                }
                if (profile.getMessageType() != null) {
                    jsonObj.put("messageType", profile.getMessageType());
                }
                if (profile.getTransactionType() != null) {
                    jsonObj.put("transactionType", profile.getTransactionType());
                }
                if (profile.getAadharNumber() != null) {
                    jsonObj.put("aadharNumber", profile.getAadharNumber());
                }
                jsonObj.put("imeiNumber", profile.getImeiNumber());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }

        } else if (action.equalsIgnoreCase("verifyOTP_MOB")) {

            // The CIF number goes out under the key bankCustomerNumber and the OTP under userOtp,
            // while validateSendOTP_MOB uses cifNumber and userOTP. A shared helper for OTP bodies
            // would have to keep both spellings.
            JSONObject jsonObj = new JSONObject();


            try {
                jsonObj.put("mobileNumber", profile.getMobileNumber());
                jsonObj.put("bankCustomerNumber", profile.getCifNumber());
                jsonObj.put("userOtp", profile.getUserOtp());
                jsonObj.put("requestOTPTime", profile.getRequestOtpTime());
                // The same three optional fields as the send branches, added on the same non-null
                // rule.
                if (profile.getAmount() != null) {
                    jsonObj.put("amount", profile.getAmount());
                }
                if (profile.getMessageType() != null) {
                    jsonObj.put("messageType", profile.getMessageType());
                }
                if (profile.getTransactionType() != null) {
                    jsonObj.put("transactionType", profile.getTransactionType());
                }
                jsonObj.put("imeiNumber", profile.getImeiNumber());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }

        } else if (action.equalsIgnoreCase("userRegistrationEnquiry_MOB")) {
            // The userRegistrationEnquiry_MOB and userRegistrationEnquiryNew_MOB branches differ
            // only by registrationMode. The AccountNumber variant further down uses the account
            // number in place of the CIF number.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("mobileNumber", profile.getMobileNumber());
                jsonObj.put("imeiNumber", profile.getImeiNumber());
                jsonObj.put("cifNumber", profile.getCifNumber());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("userRegistrationEnquiryNew_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("mobileNumber", profile.getMobileNumber());
                jsonObj.put("imeiNumber", profile.getImeiNumber());
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("registrationMode", profile.getRegistrationMode());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("cardValdiationEnquiryNew_MOB")) {
            // Card number, expiry, CVV and debit card PIN enter the body as returned by the
            // getters. They go through the same single encrypt call as every other field.
            // cardBlockOption is sent here and by most card actions that follow.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("debitCardPin", profile.getDebitCardPin());
                jsonObj.put("cardNumber", profile.getCardNumber());
                jsonObj.put("expiryDate", profile.getExpiryDate());
                jsonObj.put("cvvNumber", profile.getCvvNumber());
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("mobileNumber", profile.getMobileNumber());
                jsonObj.put("cardBlockOption", profile.getCardBlockOption());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("cardValdiationDetails_MOB")) {
            // The same card values as the enquiry above, without account and mobile number. Only
            // the keys count; their order in a JSON object carries no meaning.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cvvNumber", profile.getCvvNumber());
                jsonObj.put("cardNumber", profile.getCardNumber());
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("expiryDate", profile.getExpiryDate());
                jsonObj.put("debitCardPin", profile.getDebitCardPin());
                jsonObj.put("cardBlockOption", profile.getCardBlockOption());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("getAtmCardType_MOB")) {
            // The getATMCardRequestEnquiry_MOB branch and its SYND variant below send identical
            // bodies. This action sends the same fields without cardType.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("cardBlockOption", profile.getCardBlockOption());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("getATMCardRequestEnquiry_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("cardBlockOption", profile.getCardBlockOption());
                jsonObj.put("cardType", profile.getCardType());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("getATMCardRequestEnquirySYND_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("cardBlockOption", profile.getCardBlockOption());
                jsonObj.put("cardType", profile.getCardType());

                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("userRegistrationEnquiryAccountNumber_MOB")) {
            // Identifies the customer by account number instead of CIF, next to the mobile number
            // and IMEI value.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("mobileNumber", profile.getMobileNumber());
                jsonObj.put("imeiNumber", profile.getImeiNumber());
                jsonObj.put("accountNumber", profile.getAccountNumber());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("saveTheNewMobUser")) {
            // Registers the device with mobile number, IMEI value, CIF number, registration mode
            // and the fixed ANDROID mode. The ByAccountNumber branch below is the same body with
            // the account number in place of the CIF number.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("mobileNumber", profile.getMobileNumber());
                jsonObj.put("imeiNumber", profile.getImeiNumber());
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("mobileBankingMode", "ANDROID");
                jsonObj.put("registrationMode", profile.getRegistrationMode());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("saveTheNewMobUserByAccountNumber")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("mobileNumber", profile.getMobileNumber());
                jsonObj.put("imeiNumber", profile.getImeiNumber());
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("mobileBankingMode", "ANDROID");
                jsonObj.put("registrationMode", profile.getRegistrationMode());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("login_MOB")) {
            // The login_MOB and login_Biometric_MOB branches send identical bodies of IMEI value,
            // mpin and request date. login_MOB_INB replaces mpin with a user name and password.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("imeiNumber", profile.getImeiNumber());
                jsonObj.put("mpin", profile.getMpin());
                jsonObj.put("requestDate", profile.getRequestDate());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("login_Biometric_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("imeiNumber", profile.getImeiNumber());
                jsonObj.put("mpin", profile.getMpin());
                jsonObj.put("requestDate", profile.getRequestDate());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("login_MOB_INB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("imeiNumber", profile.getImeiNumber());
                jsonObj.put("userName", profile.getUserName());
                jsonObj.put("password", profile.getPassword());
                jsonObj.put("requestDate", profile.getRequestDate());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("enquiryStandingInstruction1")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("accountNumber", profile.getAccountNumber());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("getAllAccountDetails_MOB")) {
            // One of only two bodies that carry a token; getUserServices_MOB sends the same CIF
            // and token pair.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("token", profile.getToken());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("getUserServices_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("token", profile.getToken());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("openNewSavingAccount_TAB")) {
            // The openNewSavingAccount_TAB and getUserDetailsByCIFNumber branches send only the
            // CIF number. getUserDetailsByMobileNumber sends only the mobile number.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("getUserDetailsByCIFNumber")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("getUserDetailsByMobileNumber")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("mobileNumber", profile.getMobileNumber());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("getUserDetails")) {
            // Adds the IMEI value and the fixed ANDROID mode to the CIF number. getCkycDetail
            // sends the same without the IMEI value.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("imeiNumber", profile.getImeiNumber());
                jsonObj.put("mobileBankingMode", "ANDROID");
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("getCkycDetail")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("mobileBankingMode", "ANDROID");
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("getChequeBookRequestDetails_MOB")) {
            // numberOfBook and leavesPerBook go in as returned. Their getter types decide whether
            // they serialize as JSON numbers or strings.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("productCode", profile.getProductCode());
                jsonObj.put("vpisType", profile.getVpisType());
                jsonObj.put("numberOfBook", profile.getNumberOfBook());
                jsonObj.put("leavesPerBook", profile.getLeavesPerBook());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("removeStopFromCheque_MOB")) {
            // Clears a stop on the cheque range from chequeNumberFrom to chequeNumberTo for the
            // given product code. The set-stop action below uses the same core.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("chequeNumberFrom", profile.getChequeNumberFrom());
                jsonObj.put("chequeNumberTo", profile.getChequeNumberTo());
                jsonObj.put("productCode", profile.getProductCode());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("setStopOnCheque_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("chequeNumberFrom", profile.getChequeNumberFrom());
                jsonObj.put("chequeNumberTo", profile.getChequeNumberTo());
                jsonObj.put("productCode", profile.getProductCode());
                // isEmpty is called directly, so getAccountType and getBranchCode must both return
                // non-null. A null raises NullPointerException, which the JSONException catch does
                // not handle, and the exception escapes doInBackground. An empty value leaves its
                // key out.
                if (!profile.getAccountType().isEmpty()) {
                    jsonObj.put("accountType", profile.getAccountType());
                }
                if (!profile.getBranchCode().isEmpty()) {
                    jsonObj.put("branchCode", profile.getBranchCode());
                }
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("getIssueChecqueStatus_MOB")) {
            // A status query over a cheque range, selected by chequeOption. The deposit-status
            // branch below takes a single chequeNumber instead of a range.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("chequeNumberFrom", profile.getChequeNumberFrom());
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("chequeNumberTo", profile.getChequeNumberTo());
                jsonObj.put("productCode", profile.getProductCode());
                jsonObj.put("chequeOption", profile.getChequeOption());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("getDepositChecqueStatus_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("chequeNumber", profile.getChequeNumber());
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("chequeOption", profile.getChequeOption());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("upiServiceEnableMOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("accountNumber", profile.getAccountNumber());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("updateUPIServiceMOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("accountNumber", profile.getAccountNumber());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("generateMMID_MOB")) {
            // The generateMMID_MOB and enquireMMID_MOB branches send the same account, CIF and
            // mobile keys. deleteMMID_MOB adds the mmid to act on.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("mobileNumber", profile.getMobileNumber());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("enquireMMID_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("mobileNumber", profile.getMobileNumber());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("deleteMMID_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("mobileNumber", profile.getMobileNumber());
                jsonObj.put("mmid", profile.getMmid());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("getAdharDetails_MOB")) {
            // The getAdharDetails_MOB and getAadharLinkedToCifNumber_MOB branches build identical
            // CIF and account bodies.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("accountNumber", profile.getAccountNumber());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("getAadharLinkedToCifNumber_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("accountNumber", profile.getAccountNumber());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("getAadharSeedDeSeedStatus_MOB")) {
            // Sends the Aadhaar number with bank name, channel name and CIF number. The fetch
            // variant below sends the same fields without channelName.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("aadharNumber", profile.getAadharNumber());
                jsonObj.put("bankName", profile.getBankName());
                jsonObj.put("channelName", profile.getChannelName());
                jsonObj.put("cifNumber", profile.getCifNumber());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("fetchAadharSeedDeSeedStatus_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("aadharNumber", profile.getAadharNumber());
                jsonObj.put("bankName", profile.getBankName());
                jsonObj.put("cifNumber", profile.getCifNumber());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("aadharSeedingDeSeedingRequest_MOB")) {
            try {
                // No JSONObject is built here; the body is whatever the profile already holds,
                // turned into text by String.valueOf. For an object value, a null gives the
                // literal text null. The catch takes any Exception, so unlike the other branches a
                // null profile here leaves requestBody unset instead of ending doInBackground.
                requestBody = String.valueOf(profile.getAadharSeedingRequest());
            } catch (Exception e) {

            }
        } else if (action.equalsIgnoreCase("linkAdhar_MOB")) {
            // Links an Aadhaar number to the CIF number and account.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("aadharNumber", profile.getAadharNumber());
                jsonObj.put("accountNumber", profile.getAccountNumber());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("getTdsDetails_MOB")) {
            // Sends two tax-year values; submitForm15GH_Mob below reuses the same getTaxYear1 and
            // getTaxYear2 fields.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("taxYear1", profile.getTaxYear1());
                jsonObj.put("taxYear2", profile.getTaxYear2());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("changeTPIN_MOB")) {
            // The changeTPIN_MOB and changeTPIN_NEW_MOB branches send identical bodies, and so do
            // the two changeMPIN branches below. The old and the new PIN both travel in the body.
            JSONObject jsonObj = new JSONObject();
            try {

                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("oldTPIN", profile.getOldTpin());
                jsonObj.put("tpin", profile.getTpin());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("changeTPIN_NEW_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {

                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("oldTPIN", profile.getOldTpin());
                jsonObj.put("tpin", profile.getTpin());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("changeMPIN_NEW_MOB")) {

            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("oldMPIN", profile.getOldMpin());
                jsonObj.put("mpin", profile.getMpin());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("changeMPIN_MOB")) {

            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("oldMPIN", profile.getOldMpin());
                jsonObj.put("mpin", profile.getMpin());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("logout")) {
            // getLogout supplies the logout value, sent next to the CIF number.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("logout", profile.getLogout());
                jsonObj.put("cifNumber", profile.getCifNumber());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("updateMPIN_MOB")) {
            // The updateMPIN_MOB and updateMPIN_NEW_MOB branches send only the CIF number and the
            // new mpin. The two saveOrUpdateTPIN branches follow the same pattern with tpin.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("mpin", profile.getMpin());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("updateMPIN_NEW_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("mpin", profile.getMpin());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("saveOrUpdateTPIN_MOB")) {

            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("tpin", profile.getTpin());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }

        } else if (action.equalsIgnoreCase("saveOrUpdateTPIN_NEW_MOB")) {

            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("tpin", profile.getTpin());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("getTransactionLimitCheck")) {
            // Unlike the transfer bodies, this one carries transactionType and productCode and no
            // beneficiary: only the amount, the CIF number and the source account.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("transferAmount", profile.getTransferAmount());
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("transactionType", profile.getTransactionType());
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("productCode", profile.getProductCode());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("ownAccountTransfer_MOB")) {

            // Most transfer bodies share a core: source account, beneficiary account,
            // transferAmount, the description under the key discription, CIF number,
            // schedulePayment, requestDate and transactionTime. This own-account body has no
            // beneficiaryTransferLimit, which the within-bank and other-bank transfers add.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("beneficiaryAccountNumber", profile.getBeneficiaryAccountNumber());
                jsonObj.put("transferAmount", profile.getTransferAmount());
                jsonObj.put("discription", profile.getDescription());
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("schedulePayment", profile.getSchedulePayment());
                jsonObj.put("requestDate", profile.getRequestDate());
                jsonObj.put("transactionTime", profile.getTransactionTime());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("getBeneficiaryName")) {

            // Looks up a beneficiary by account number and account type for a given CIF number.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("beneficiaryAccountNumber", profile.getBeneficiaryAccountNumber());
                jsonObj.put("accountType", profile.getAccountType());
                jsonObj.put("cifNumber", profile.getCifNumber());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }

        } else if (action.equalsIgnoreCase("withinBankTransfer_MOB")) {

            // The otherBankIMPSTransfer_MOB and fundstransfer_other_bank_upi branches below send
            // this same nine-key body.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("beneficiaryAccountNumber", profile.getBeneficiaryAccountNumber());
                jsonObj.put("transferAmount", profile.getTransferAmount());
                jsonObj.put("discription", profile.getDescription());
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("beneficiaryTransferLimit", profile.getBeneficiaryTransferLimit());
                jsonObj.put("schedulePayment", profile.getSchedulePayment());
                jsonObj.put("requestDate", profile.getRequestDate());
                jsonObj.put("transactionTime", profile.getTransactionTime());

                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("otherBankRTGSTransfer_MOB")) {

            // The RTGS body and the NEFT body below are identical. They are the only transfer
            // bodies that carry both isStaff and remitterName, next to the beneficiary name.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("beneficiaryAccountNumber", profile.getBeneficiaryAccountNumber());
                jsonObj.put("transferAmount", profile.getTransferAmount());
                jsonObj.put("discription", profile.getDescription());
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("beneficiaryName", profile.getBeneficiaryName());
                jsonObj.put("beneficiaryTransferLimit", profile.getBeneficiaryTransferLimit());
                jsonObj.put("isStaff", profile.getIsStaff());
                jsonObj.put("remitterName", profile.getRemitterName());
                jsonObj.put("schedulePayment", profile.getSchedulePayment());
                jsonObj.put("requestDate", profile.getRequestDate());
                jsonObj.put("transactionTime", profile.getTransactionTime());

                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }

        } else if (action.equalsIgnoreCase("otherBankNEFTTransfer_MOB")) {

            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("beneficiaryAccountNumber", profile.getBeneficiaryAccountNumber());
                jsonObj.put("transferAmount", profile.getTransferAmount());
                jsonObj.put("discription", profile.getDescription());
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("beneficiaryName", profile.getBeneficiaryName());
                jsonObj.put("beneficiaryTransferLimit", profile.getBeneficiaryTransferLimit());
                jsonObj.put("isStaff", profile.getIsStaff());
                jsonObj.put("remitterName", profile.getRemitterName());
                jsonObj.put("schedulePayment", profile.getSchedulePayment());
                jsonObj.put("requestDate", profile.getRequestDate());
                jsonObj.put("transactionTime", profile.getTransactionTime());

                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("otherBankIMPSTransfer_MOB")) {

            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("beneficiaryAccountNumber", profile.getBeneficiaryAccountNumber());
                jsonObj.put("transferAmount", profile.getTransferAmount());
                jsonObj.put("discription", profile.getDescription());
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("beneficiaryTransferLimit", profile.getBeneficiaryTransferLimit());
                jsonObj.put("schedulePayment", profile.getSchedulePayment());
                jsonObj.put("requestDate", profile.getRequestDate());
                jsonObj.put("transactionTime", profile.getTransactionTime());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("otherBankIMPSP2PTransfer_MOB")) {
            // The P2P IMPS body names the beneficiary by MMID code and mobile number, so it has no
            // beneficiaryAccountNumber key.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("beneficiaryMMIDCode", profile.getBeneficiaryMmidCode());
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("beneficiaryMobileNumber", profile.getBeneficiaryMobileNumber());
                jsonObj.put("transferAmount", profile.getTransferAmount());
                jsonObj.put("discription", profile.getDescription());
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("beneficiaryTransferLimit", profile.getBeneficiaryTransferLimit());
                jsonObj.put("schedulePayment", profile.getSchedulePayment());
                jsonObj.put("requestDate", profile.getRequestDate());
                jsonObj.put("transactionTime", profile.getTransactionTime());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }

        } else if (action.equalsIgnoreCase("interIMPS_P2PBankQuickTransfer_MOB")) {
            // A quick P2P variant: it adds beneficiaryName and leaves out
            // beneficiaryTransferLimit, compared with the P2P body above.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("beneficiaryMMIDCode", profile.getBeneficiaryMmidCode());
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("beneficiaryMobileNumber", profile.getBeneficiaryMobileNumber());
                jsonObj.put("transferAmount", profile.getTransferAmount());
                jsonObj.put("discription", profile.getDescription());
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("beneficiaryName", profile.getBeneficiaryName());
                jsonObj.put("schedulePayment", profile.getSchedulePayment());
                jsonObj.put("requestDate", profile.getRequestDate());
                jsonObj.put("transactionTime", profile.getTransactionTime());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("fundstransfer_other_bank_upi")) {

            // Same keys as the within-bank and IMPS bodies. This action is not in transferTypes,
            // so its 502 errors do not get the bad_gateway text.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("beneficiaryAccountNumber", profile.getBeneficiaryAccountNumber());
                jsonObj.put("transferAmount", profile.getTransferAmount());
                jsonObj.put("discription", profile.getDescription());
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("beneficiaryTransferLimit", profile.getBeneficiaryTransferLimit());
                jsonObj.put("schedulePayment", profile.getSchedulePayment());
                jsonObj.put("requestDate", profile.getRequestDate());
                jsonObj.put("transactionTime", profile.getTransactionTime());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("setSecurityQuestions_MOB")) {
            // The setSecurityQuestions_MOB branch and the three checkSecQueAns branches below
            // build identical bodies of three questions and three answers. The check variants
            // differ only by action name.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("secQuest1", profile.getSecQuest1());
                jsonObj.put("secQuest2", profile.getSecQuest2());
                jsonObj.put("secQuest3", profile.getSecQuest3());
                jsonObj.put("ansQuest1", profile.getAnsQuest1());
                jsonObj.put("ansQuest2", profile.getAnsQuest2());
                jsonObj.put("ansQuest3", profile.getAnsQuest3());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("checkSecQueAns_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("secQuest1", profile.getSecQuest1());
                jsonObj.put("secQuest2", profile.getSecQuest2());
                jsonObj.put("secQuest3", profile.getSecQuest3());
                jsonObj.put("ansQuest1", profile.getAnsQuest1());
                jsonObj.put("ansQuest2", profile.getAnsQuest2());
                jsonObj.put("ansQuest3", profile.getAnsQuest3());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("checkSecQueAnsMPIN_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("secQuest1", profile.getSecQuest1());
                jsonObj.put("secQuest2", profile.getSecQuest2());
                jsonObj.put("secQuest3", profile.getSecQuest3());
                jsonObj.put("ansQuest1", profile.getAnsQuest1());
                jsonObj.put("ansQuest2", profile.getAnsQuest2());
                jsonObj.put("ansQuest3", profile.getAnsQuest3());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("checkSecQueAnsTPIN_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("secQuest1", profile.getSecQuest1());
                jsonObj.put("secQuest2", profile.getSecQuest2());
                jsonObj.put("secQuest3", profile.getSecQuest3());
                jsonObj.put("ansQuest1", profile.getAnsQuest1());
                jsonObj.put("ansQuest2", profile.getAnsQuest2());
                jsonObj.put("ansQuest3", profile.getAnsQuest3());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("getAllIntraBankBeneficiary_PayMOB")) {
            // All the list actions for intra-bank, inter-bank, IMPS and UPI beneficiaries, in both
            // the _PayMOB and _MOB forms, send only the CIF number.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("getAllInterBankBeneficiary_PayMOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("getAllImpsBeneficiary_PayMOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("getAllUpiBeneficiary_PayMOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("getBeneLookup")) {
            JSONObject jsonObj = new JSONObject();
            try {
                // Every key is optional and is added only when its getter returns non-null. For
                // example, with only the CIF number and the beneficiary account number set, the
                // body has exactly those two keys.
                if (profile.getCifNumber() != null) {
                    jsonObj.put("cifNumber", profile.getCifNumber());
                }
                if (profile.getBeneficiaryAccountNumber() != null) {
                    jsonObj.put("beneficiaryAccountNumber", profile.getBeneficiaryAccountNumber());
                }
                if (profile.getBeneficiaryName() != null) {
                    jsonObj.put("beneficiaryName", profile.getBeneficiaryName());
                }
                if (profile.getBeneficiaryIfscCode() != null) {
                    jsonObj.put("beneficiaryIFSCCode", profile.getBeneficiaryIfscCode());
                }
                if (profile.getBeneficiaryTransferLimit() != null) {
                    jsonObj.put("beneficiaryTransferLimit", profile.getBeneficiaryTransferLimit());
                }
                if (profile.getAccHolderName() != null) {
                    jsonObj.put("accHolderName", profile.getAccHolderName());
                }
                if (profile.getAccountNumber() != null) {
                    jsonObj.put("accountNumber", profile.getAccountNumber());
                }

                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("getAllInterBankBeneficiary_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("getAllIntraBankBeneficiary_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("getAllImpsBeneficiary_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("getAllUpiBeneficiary_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("addInterBankBeneficiary_MOB")) {
            // Inter-bank beneficiary bodies for add, modify, delete and approve carry
            // beneficiaryIFSCCode. The intra-bank ones use the same keys without it.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("beneficiaryAccountNumber", profile.getBeneficiaryAccountNumber());
                jsonObj.put("beneficiaryName", profile.getBeneficiaryName());
                jsonObj.put("beneficiaryTransferLimit", profile.getBeneficiaryTransferLimit());
                jsonObj.put("beneficiaryIFSCCode", profile.getBeneficiaryIfscCode());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }

        } else if (action.equalsIgnoreCase("addIntraBankBeneficiary_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("beneficiaryAccountNumber", profile.getBeneficiaryAccountNumber());
                jsonObj.put("beneficiaryName", profile.getBeneficiaryName());
                jsonObj.put("beneficiaryTransferLimit", profile.getBeneficiaryTransferLimit());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("modifyInterBankBeneficiary_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("beneficiaryAccountNumber", profile.getBeneficiaryAccountNumber());
                jsonObj.put("beneficiaryName", profile.getBeneficiaryName());
                jsonObj.put("beneficiaryTransferLimit", profile.getBeneficiaryTransferLimit());
                jsonObj.put("beneficiaryIFSCCode", profile.getBeneficiaryIfscCode());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("modifyImpsBankBeneficiary_MOB")) {
            // IMPS beneficiaries are named by MMID code and mobile number instead of an account
            // number. The add, delete and approve IMPS bodies below use the same five keys.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("beneficiaryMMIDCode", profile.getBeneficiaryMmidCode());
                jsonObj.put("beneficiaryName", profile.getBeneficiaryName());
                jsonObj.put("beneficiaryTransferLimit", profile.getBeneficiaryTransferLimit());
                jsonObj.put("beneficiaryMobileNumber", profile.getBeneficiaryMobileNumber());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("modifyIntraBankBeneficiary_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("beneficiaryAccountNumber", profile.getBeneficiaryAccountNumber());
                jsonObj.put("beneficiaryName", profile.getBeneficiaryName());
                jsonObj.put("beneficiaryTransferLimit", profile.getBeneficiaryTransferLimit());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("deleteInterBankBeneficiary_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("beneficiaryAccountNumber", profile.getBeneficiaryAccountNumber());
                jsonObj.put("beneficiaryName", profile.getBeneficiaryName());
                jsonObj.put("beneficiaryTransferLimit", profile.getBeneficiaryTransferLimit());
                jsonObj.put("beneficiaryIFSCCode", profile.getBeneficiaryIfscCode());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("deleteIntraBankBeneficiary_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("beneficiaryAccountNumber", profile.getBeneficiaryAccountNumber());
                jsonObj.put("beneficiaryName", profile.getBeneficiaryName());
                jsonObj.put("beneficiaryTransferLimit", profile.getBeneficiaryTransferLimit());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }

        } else if (action.equalsIgnoreCase("approveIntraBankBeneficiary_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("beneficiaryAccountNumber", profile.getBeneficiaryAccountNumber());
                jsonObj.put("beneficiaryName", profile.getBeneficiaryName());
                jsonObj.put("beneficiaryTransferLimit", profile.getBeneficiaryTransferLimit());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("approveInterBankBeneficiary_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("beneficiaryAccountNumber", profile.getBeneficiaryAccountNumber());
                jsonObj.put("beneficiaryName", profile.getBeneficiaryName());
                jsonObj.put("beneficiaryTransferLimit", profile.getBeneficiaryTransferLimit());
                jsonObj.put("beneficiaryIFSCCode", profile.getBeneficiaryIfscCode());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("addIMPSBeneficiary_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("beneficiaryMMIDCode", profile.getBeneficiaryMmidCode());
                jsonObj.put("beneficiaryMobileNumber", profile.getBeneficiaryMobileNumber());
                jsonObj.put("beneficiaryTransferLimit", profile.getBeneficiaryTransferLimit());
                jsonObj.put("beneficiaryName", profile.getBeneficiaryName());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("deleteIMPSBeneficiary_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("beneficiaryMMIDCode", profile.getBeneficiaryMmidCode());
                jsonObj.put("beneficiaryMobileNumber", profile.getBeneficiaryMobileNumber());
                jsonObj.put("beneficiaryTransferLimit", profile.getBeneficiaryTransferLimit());
                jsonObj.put("beneficiaryName", profile.getBeneficiaryName());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("approveIMPSBeneficiary_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("beneficiaryMMIDCode", profile.getBeneficiaryMmidCode());
                jsonObj.put("beneficiaryMobileNumber", profile.getBeneficiaryMobileNumber());
                jsonObj.put("beneficiaryTransferLimit", profile.getBeneficiaryTransferLimit());
                jsonObj.put("beneficiaryName", profile.getBeneficiaryName());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("getAllSimplifiedImpsBeneficiary_MOB")) {
            // The two simplified IMPS list actions send only the CIF number, like the other list
            // actions.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("getAllSimplifiedImpsBeneficiary_PayMOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("addSimplifiedIMPSP2PBeneficiary_MOB")) {
            // A simplified IMPS beneficiary is a mobile number at a bank; the screen sets the mobile
            // number as the account number.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("beneficiaryMobileNumber", profile.getAccountNumber());
                jsonObj.put("beneficiaryName", profile.getBeneficiaryName());
                jsonObj.put("beneficiaryTransferLimit", profile.getBeneficiaryTransferLimit());
                jsonObj.put("beneficiaryBankName", profile.getBankName());
                // beneName carries getResolvedName, separate from the entered beneficiaryName.
                // Only this add action sends beneName and transactionType.
                jsonObj.put("beneName", profile.getResolvedName());
                jsonObj.put("transactionType", profile.getTransactionType());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("modifySimplifiedImpsBeneficiary_MOB") || action.equalsIgnoreCase("approveSimplifiedIMPSBeneficiary_MOB")
                || action.equalsIgnoreCase("deleteSimplifiedIMPSBeneficiary_MOB")) {
            // Modify, approve and delete share one body. Like the add action, they take the
            // beneficiary mobile number from getAccountNumber, but they send neither beneName nor
            // transactionType.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("beneficiaryMobileNumber", profile.getAccountNumber());
                jsonObj.put("beneficiaryName", profile.getBeneficiaryName());
                jsonObj.put("beneficiaryTransferLimit", profile.getBeneficiaryTransferLimit());
                jsonObj.put("beneficiaryBankName", profile.getBankName());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("otherBankIMPSBeneValidation_MOB")) {
            // The transfer screen names the beneficiary by beneficiaryMobileNumber and sends its own
            // account as accountNumber; the beneficiary screen has only the mobile number, as accountNumber.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("beneficiaryMobileNumber", profile.getBeneficiaryMobileNumber());
                jsonObj.put("beneficiaryName", profile.getBeneficiaryName());
                jsonObj.put("beneficiaryBankName", profile.getBankName());
                jsonObj.put("transactionType", profile.getTransactionType());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("otherBankSimplifiedIMPSP2PTransfer_MOB")) {
            // Here accountNumber and beneficiaryMobileNumber are read from separate getters. This
            // differs from the simplified beneficiary actions above, which put the mobile number
            // in getAccountNumber.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("beneficiaryMobileNumber", profile.getBeneficiaryMobileNumber());
                jsonObj.put("beneficiaryName", profile.getBeneficiaryName());
                jsonObj.put("transferAmount", profile.getTransferAmount());
                jsonObj.put("discription", profile.getDescription());
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("beneficiaryTransferLimit", profile.getBeneficiaryTransferLimit());
                jsonObj.put("schedulePayment", profile.getSchedulePayment());
                jsonObj.put("requestDate", profile.getRequestDate());
                jsonObj.put("transactionTime", profile.getTransactionTime());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("getAllBankName") || action.equalsIgnoreCase("getNotification_MOB") || action.equalsIgnoreCase("getTermsAndConditionsMob")) {
            // These requests carry no values: the body is the empty object.
            requestBody = String.valueOf(new JSONObject());
        } else if (action.equalsIgnoreCase("addUPIBeneficiary_MOB")) {
            // The add, approve and delete UPI beneficiary actions build identical bodies, naming
            // the beneficiary by VPA with name and limit.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("beneficiaryVPA", profile.getBeneficiaryVpa());
                jsonObj.put("beneficiaryName", profile.getBeneficiaryName());
                jsonObj.put("beneficiaryTransferLimit", profile.getBeneficiaryTransferLimit());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("approveUPIBeneficiary_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("beneficiaryVPA", profile.getBeneficiaryVpa());
                jsonObj.put("beneficiaryName", profile.getBeneficiaryName());
                jsonObj.put("beneficiaryTransferLimit", profile.getBeneficiaryTransferLimit());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("deleteUPIBeneficiary_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("beneficiaryVPA", profile.getBeneficiaryVpa());
                jsonObj.put("beneficiaryName", profile.getBeneficiaryName());
                jsonObj.put("beneficiaryTransferLimit", profile.getBeneficiaryTransferLimit());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("getGSTandCommision_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("beneficiaryAccountNumber", profile.getBeneficiaryAccountNumber());
                jsonObj.put("transferAmount", profile.getTransferAmount());
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("isStaff", profile.getIsStaff());
                // The transaction type goes out under transferType here, not under the
                // transactionType key the other bodies use.
                jsonObj.put("transferType", profile.getTransactionType());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }

        } else if (action.equalsIgnoreCase("ConfirmClosedRD_FDAccount_MOB")) {
            // The ConfirmClosedRD_FDAccount_MOB and ClosedRD_FDAccount_MOB branches send identical
            // account, beneficiary account and CIF bodies.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("beneficiaryAccountNumber", profile.getBeneficiaryAccountNumber());
                jsonObj.put("cifNumber", profile.getCifNumber());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("ClosedRD_FDAccount_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("beneficiaryAccountNumber", profile.getBeneficiaryAccountNumber());
                jsonObj.put("cifNumber", profile.getCifNumber());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("getOpenAccountListCheck")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("accountType", profile.getAccountType());
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("seniorCitizen", profile.getSeniorCitizen());

                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("openNewRD_FDAccountEnquiry_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {

                // The amount key carries getTransferAmount. This enquiry and the opening request
                // below share tenure, amount, term deposit, senior citizen, payout option,
                // transaction type and gender; the opening request adds maturity date, maturity
                // amount and rate of interest.
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("tenure", profile.getTenure());
                jsonObj.put("amount", profile.getTransferAmount());
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("termDeposit", profile.getTermDeposit());
                jsonObj.put("gender", profile.getGender());
                jsonObj.put("seniorCitizen", profile.getSeniorCitizen());
                jsonObj.put("payoutOption", profile.getPayoutOption());
                jsonObj.put("transactionType", profile.getTransactionType());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("openNewRD_FDAccount_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("tenure", profile.getTenure());
                jsonObj.put("amount", profile.getTransferAmount());
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("termDeposit", profile.getTermDeposit());
                jsonObj.put("seniorCitizen", profile.getSeniorCitizen());
                jsonObj.put("payoutOption", profile.getPayoutOption());
                jsonObj.put("transactionType", profile.getTransactionType());
                jsonObj.put("maturityDate", profile.getMaturityDate());
                jsonObj.put("maturityAmount", profile.getMaturityAmount());
                jsonObj.put("rateOfInterest", profile.getRateOfInterest());
                jsonObj.put("gender", profile.getGender());

                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("check_TPIN_NEW_MOB")) {
            // Besides the tpin, sends the tpinStatus value from the profile.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("tpin", profile.getTpin());
                jsonObj.put("tpinStatus", profile.getTpinStatus());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("queryForIFSCBranchDetails_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("beneficiaryIFSCCode", profile.getBeneficiaryIfscCode());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("interBankQuickTransfer_MOB")) {
            // Unlike the scheduled transfers, this has no transactionTime and no beneficiary
            // limit. The beneficiary IFSC code and name are given in the body.
            JSONObject jsonObj = new JSONObject();

            try {
                jsonObj.put("beneficiaryIFSCCode", profile.getBeneficiaryIfscCode());
                jsonObj.put("beneficiaryName", profile.getBeneficiaryName());
                jsonObj.put("schedulePayment", profile.getSchedulePayment());
                jsonObj.put("requestDate", profile.getRequestDate());
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("beneficiaryAccountNumber", profile.getBeneficiaryAccountNumber());
                jsonObj.put("transferAmount", profile.getTransferAmount());
                jsonObj.put("discription", profile.getDescription());
                jsonObj.put("cifNumber", profile.getCifNumber());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("interBankNEFTQuickTransfer_MOB")) {
            // Adds remitterName to the quick inter-bank fields. intraBankQuickTransfer_MOB below
            // has no IFSC code but adds accountType.
            JSONObject jsonObj = new JSONObject();

            try {
                jsonObj.put("beneficiaryIFSCCode", profile.getBeneficiaryIfscCode());
                jsonObj.put("beneficiaryName", profile.getBeneficiaryName());
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("beneficiaryAccountNumber", profile.getBeneficiaryAccountNumber());
                jsonObj.put("transferAmount", profile.getTransferAmount());
                jsonObj.put("discription", profile.getDescription());
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("remitterName", profile.getRemitterName());
                jsonObj.put("schedulePayment", profile.getSchedulePayment());
                jsonObj.put("requestDate", profile.getRequestDate());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("intraBankQuickTransfer_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("beneficiaryAccountNumber", profile.getBeneficiaryAccountNumber());
                jsonObj.put("transferAmount", profile.getTransferAmount());
                jsonObj.put("discription", profile.getDescription());
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("beneficiaryName", profile.getBeneficiaryName());
                jsonObj.put("schedulePayment", profile.getSchedulePayment());
                jsonObj.put("requestDate", profile.getRequestDate());
                jsonObj.put("accountType", profile.getAccountType());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        }
        else if (action.equalsIgnoreCase("getTransactionLimits")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());


                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("addStandingInstructions_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                // Fields are renamed on the way out: getFromDate becomes depositDate, getToDate
                // becomes maturityDate and getTransferAmount becomes amount. Slashes in these
                // values survive because the backslashes are stripped.
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("beneficiaryAccountNumber", profile.getBeneficiaryAccountNumber());
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("depositDate", profile.getFromDate());
                jsonObj.put("maturityDate", profile.getToDate());
                jsonObj.put("discription", profile.getDescription());
                jsonObj.put("amount", profile.getTransferAmount());
                requestBody = jsonObj.toString().replace("\\", "");
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("deletStandingInstructions_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                // The accountNumber key carries getBeneficiaryAccountNumber, not getAccountNumber,
                // so a caller must fill the beneficiary field for this action.
                jsonObj.put("accountNumber", profile.getBeneficiaryAccountNumber());
                jsonObj.put("cifNumber", profile.getCifNumber());
                requestBody = jsonObj.toString().replace("\\", "");
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("customerToGLTransfer")) {
            // The customerToGLTransfer and GLToCustomerTransfer branches build identical bodies;
            // purpose carries getDescription and amount carries getTransferAmount.
            JSONObject jsonObj = new JSONObject();

            try {
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("amount", profile.getTransferAmount());
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("purpose", profile.getDescription());
                jsonObj.put("transactionType", profile.getTransactionType());
                requestBody = jsonObj.toString().replace("\\", "");
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("GLToCustomerTransfer")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("amount", profile.getTransferAmount());
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("purpose", profile.getDescription());
                jsonObj.put("transactionType", profile.getTransactionType());
                requestBody = jsonObj.toString().replace("\\", "");
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("getStateList_MOB")) {
            // These five lookups form a cascade. Each level adds one key to the previous body:
            // bank name, then state, district, city, and finally branch address for the IFSC code.
            // One RequestParams can be reused as the choice narrows.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("beneficiaryBankName", profile.getBankName());
                requestBody = jsonObj.toString().replace("\\", "");
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("getDistrictList_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("beneficiaryBankName", profile.getBankName());
                jsonObj.put("beneficiaryState", profile.getBeneficiaryState());
                requestBody = jsonObj.toString().replace("\\", "");
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("getCityList_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("beneficiaryBankName", profile.getBankName());
                jsonObj.put("beneficiaryState", profile.getBeneficiaryState());
                jsonObj.put("beneficiaryDistrict", profile.getBeneficiaryDistrict());
                requestBody = jsonObj.toString().replace("\\", "");
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("getBranchNameIfscList_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("beneficiaryBankName", profile.getBankName());
                jsonObj.put("beneficiaryState", profile.getBeneficiaryState());
                jsonObj.put("beneficiaryDistrict", profile.getBeneficiaryDistrict());
                jsonObj.put("beneficiaryCity", profile.getBeneficiaryCity());
                requestBody = jsonObj.toString().replace("\\", "");
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("getIfscCode_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("beneficiaryBankName", profile.getBankName());
                jsonObj.put("beneficiaryState", profile.getBeneficiaryState());
                jsonObj.put("beneficiaryDistrict", profile.getBeneficiaryDistrict());
                jsonObj.put("beneficiaryCity", profile.getBeneficiaryCity());
                jsonObj.put("beneficiaryBranchAddress", profile.getBeneficiaryBranchAddress());
                requestBody = jsonObj.toString().replace("\\", "");
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("getLoginHistory_MOB")) {

            JSONObject jsonObj = new JSONObject();

            try {
                jsonObj.put("cifNumber", profile.getCifNumber());

                jsonObj.put("fromDate", profile.getFromDate());
                jsonObj.put("toDate", profile.getToDate());
            } catch (JSONException e) {
            }
            // The assignment sits after the try here. If a put fails, the body still goes out with
            // the keys added before the failure. The history, statement and passbook branches
            // below follow the same pattern.
            requestBody = jsonObj.toString().replace("\\", "");
        } else if (action.equalsIgnoreCase("getTransactionHistory_MOB")) {
            // The transaction-history and schedule-history branches build identical bodies of
            // type, CIF, from and to accounts, and the date range.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("transactionType", profile.getTransactionType());
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("fromAccount", profile.getFromAccount());
                jsonObj.put("toAccount", profile.getToAccount());
                jsonObj.put("fromDate", profile.getFromDate());
                jsonObj.put("toDate", profile.getToDate());

            } catch (JSONException e) {
            }
            requestBody = jsonObj.toString().replace("\\", "");
        } else if (action.equalsIgnoreCase("getScheduleHistory_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("transactionType", profile.getTransactionType());
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("fromAccount", profile.getFromAccount());
                jsonObj.put("toAccount", profile.getToAccount());
                jsonObj.put("fromDate", profile.getFromDate());
                jsonObj.put("toDate", profile.getToDate());

            } catch (JSONException e) {
            }
            requestBody = jsonObj.toString().replace("\\", "");
        } else if (action.equalsIgnoreCase("deleteScheduleTransaction_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                // The key is transactionID with a capital D, unlike the camel-case keys elsewhere.
                jsonObj.put("transactionID", profile.getTransactionId());
                jsonObj.put("cifNumber", profile.getCifNumber());
            } catch (JSONException e) {
            }
            requestBody = jsonObj.toString().replace("\\", "");
        } else if (action.equalsIgnoreCase("emailStatement_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("accountType", profile.getAccountType());
                jsonObj.put("fromDate", profile.getFromDate());
                jsonObj.put("toDate", profile.getToDate());
                jsonObj.put("cifNumber", profile.getCifNumber());

            } catch (JSONException e) {
            }
            requestBody = jsonObj.toString().replace("\\", "");
        } else if (action.equalsIgnoreCase("getStatement_MOB")) {

            JSONObject jsonObj = new JSONObject();

            try {
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("accountType", profile.getAccountType());
                jsonObj.put("fromDate", profile.getFromDate());
                jsonObj.put("toDate", profile.getToDate());
                jsonObj.put("cifNumber", profile.getCifNumber());
                // status carries getStatementStatus. Besides the fields of emailStatement_MOB,
                // this body adds productCode.
                jsonObj.put("status", profile.getStatementStatus());
                jsonObj.put("productCode", profile.getProductCode());
            } catch (JSONException e) {
            }
            requestBody = jsonObj.toString().replace("\\", "");
        } else if (action.equalsIgnoreCase("getEPassbook")) {
            // Same five keys as emailStatement_MOB. getAccountDetails_MOB below adds productCode
            // to them.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("accountType", profile.getAccountType());
                jsonObj.put("fromDate", profile.getFromDate());
                jsonObj.put("toDate", profile.getToDate());
                jsonObj.put("cifNumber", profile.getCifNumber());
            } catch (JSONException e) {
            }
            requestBody = jsonObj.toString().replace("\\", "");
        } else if (action.equalsIgnoreCase("getAccountDetails_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("accountType", profile.getAccountType());
                jsonObj.put("fromDate", profile.getFromDate());
                jsonObj.put("toDate", profile.getToDate());
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("productCode", profile.getProductCode());
            } catch (JSONException e) {
            }
            requestBody = jsonObj.toString().replace("\\", "");
        } else if (action.equalsIgnoreCase("getCardHotlistDetails_MOB")) {
            // The three hotlist bodies grow step by step: details sends account, CIF and block
            // option; the Syncard variant adds the card number; cardHotlist_MOB adds cardId as
            // well.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("cardBlockOption", profile.getCardBlockOption());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("getSyncardHotlist_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("cardNumber", profile.getCardNumber());
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("cardBlockOption", profile.getCardBlockOption());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("cardHotlist_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("cardNumber", profile.getCardNumber());
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("cardId", profile.getCardId());
                jsonObj.put("cardBlockOption", profile.getCardBlockOption());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("getCardLimiDetails_MOB")) {
            // The limit-details body sends account, card, CIF and cardId. The SYN variant below
            // drops cardId.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("cardNumber", profile.getCardNumber());
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("cardId", profile.getCardId());

                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("getSYNCardLimiDetails_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("cardNumber", profile.getCardNumber());
                jsonObj.put("cifNumber", profile.getCifNumber());

                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("modifyCardLimits_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("cardNumber", profile.getCardNumber());
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("cardId", profile.getCardId());
                jsonObj.put("domAtmLimitPerDay", profile.getDomAtmLimitPerDay());
                jsonObj.put("domAtmLimitPerTransaction", profile.getDomAtmLimitPerTransaction());
                jsonObj.put("domPosEcomLimitPerDay", profile.getDomPosEcomLimitPerDay());
                jsonObj.put("domPosEcomPerTransaction", profile.getDomPosEcomPerTransaction());
                jsonObj.put("domatm", profile.getDomAtm());
                jsonObj.put("dompos", profile.getDomPos());
                jsonObj.put("domecom", profile.getDomEcom());

                // ATM, POS and e-commerce limits and switches always go in. The three contactless
                // fields are added only when non-null, so a caller that leaves them null sends no
                // contactless keys.
                if (profile.getDomConless() != null) {
                    jsonObj.put("domconless", profile.getDomConless());
                }
                if (profile.getDomConlessLimitPerDay() != null) {
                    jsonObj.put("domconlessLimitPerDay", profile.getDomConlessLimitPerDay());
                }
                if (profile.getDomConlessPerTransaction() != null) {
                    jsonObj.put("domconlessPerTransaction", profile.getDomConlessPerTransaction());
                }
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("getSYNmodifyCardLimits_MOB")) {
            // The SYN variant uses one limit value per channel, such as domatmLimit, instead of
            // per-day and per-transaction pairs. It sends the contactless values unconditionally
            // and adds nfcIndicator.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("cardNumber", profile.getCardNumber());
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("domatmLimit", profile.getDomAtmLimit());
                jsonObj.put("domposLimit", profile.getDomPosLimit());
                jsonObj.put("domecomLimit", profile.getDomEcomLimit());
                jsonObj.put("domconlessLimit", profile.getDomConlessLimit());
                jsonObj.put("domatm", profile.getDomAtm());
                jsonObj.put("dompos", profile.getDomPos());
                jsonObj.put("domecom", profile.getDomEcom());
                jsonObj.put("domconless", profile.getDomConless());
                jsonObj.put("nfcIndicator", profile.getNfcIndicator());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("debitCardGreenPinSet_MOB")) {
            // The green PIN body includes the PAN number. The synd variant below sends the expiry
            // date instead of the PAN.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("cardNumber", profile.getCardNumber());
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("cardId", profile.getCardId());
                jsonObj.put("panNumber", profile.getPanNumber());
                jsonObj.put("debitCardPin", profile.getDebitCardPin());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("syndDebitCardGreenPin_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("cardNumber", profile.getCardNumber());
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("cardId", profile.getCardId());
                jsonObj.put("debitCardPin", profile.getDebitCardPin());
                jsonObj.put("expiryDate", profile.getExpiryDate());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("checkAepsStatus_MOB")) {
            // The AEPS status check sends account and CIF. The enable/disable action adds aepsFlag
            // and the mobile number.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("cifNumber", profile.getCifNumber());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("aepsEnableDisable_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("aepsFlag", profile.getAepsFlag());
                jsonObj.put("mobileNumber", profile.getMobileNumber());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("getRPANInformation_MOB")) {

            JSONObject jsonObj = new JSONObject();

            try {
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("cardNumber", profile.getCardNumber());
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("expiryDate", profile.getExpiryDate());
                // cardHolderName is filled from getAccHolderName, the same getter the enrollment
                // bodies send as accHolderName.
                jsonObj.put("cardHolderName", profile.getAccHolderName());
                jsonObj.put("cardBlockOption", profile.getCardBlockOption());

                // jsonObj.toString() gives the same text as String.valueOf(jsonObj) in the other
                // branches, since the object here is never null.
                requestBody = jsonObj.toString();
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("updateRPANInformation_MOB")) {

            // Sends the token-side values tokenPanData, tokenReferenceId, requestReason and
            // lifecycleManagementAction next to the card identifiers.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("cardNumber", profile.getCardNumber());
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("tokenPanData", profile.getTokenPanData());
                jsonObj.put("requestReason", profile.getRequestReason());
                jsonObj.put("tokenReferenceId", profile.getTokenReferenceId());
                jsonObj.put("lifecycleManagementAction", profile.getLifecycleManagementAction());
                jsonObj.put("cardBlockOption", profile.getCardBlockOption());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }

        } else if (action.equalsIgnoreCase("getUserIdentification")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("submitForm15GH_Mob")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("dateOfBirth", profile.getDateOfBirth());
                jsonObj.put("panNumber", profile.getPanNumber());
                jsonObj.put("taxYear1", profile.getTaxYear1());
                jsonObj.put("taxYear2", profile.getTaxYear2());
                // The option key carries getPayoutOption, reusing the RD/FD field, and the action
                // key is always the literal C, whatever the profile holds.
                jsonObj.put("option", profile.getPayoutOption());
                jsonObj.put("action", "C");
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("getOstaToken_MOB")) {
            // The getOstaToken_MOB branch sends only the CIF number; fetch_OstaDetails_MOB adds
            // the account number.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cifNumber", profile.getCifNumber());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("fetch_OstaDetails_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("cifNumber", profile.getCifNumber());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("test_69029")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("accountNumber", profile.getAccountNumber());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("getBankNameList_MOB")) {
            JSONObject jsonObj = new JSONObject();
            // The profile is not read; accountNumber is a fixed literal, so every call sends the
            // same body and a null profile is fine for this action.
            String accountNumber = "!23456";
            try {
                jsonObj.put("accountNumber", accountNumber);
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("getAllQuickTransferList_PayMOB")) {

            // The quick-transfer list filters by transaction type and date range for the CIF
            // number. The assignment after the try follows the same rule as the history branches.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("transactionType", profile.getTransactionType());
                jsonObj.put("cifNumber", profile.getCifNumber());
                jsonObj.put("fromDate", profile.getFromDate());
                jsonObj.put("toDate", profile.getToDate());


            } catch (JSONException e) {
            }
            requestBody = jsonObj.toString().replace("\\", "");
        } else if (action.equalsIgnoreCase("accountNomineFetch_MOB")) {

            JSONObject jsonObj = new JSONObject();

            try {
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("cifNumber", profile.getCifNumber());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }

        } else if (action.equalsIgnoreCase("accountOnlineNomination_MOB")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("accountNumber", profile.getAccountNumber());
                jsonObj.put("cifNumber", profile.getCifNumber());
                // Nomination keys are sent exactly as written, including nominaddress1 to
                // nominaddress4, nameGaurdian filled from getNameGuardian, and the g- and
                // n-prefixed mobile numbers. The action key here comes from getAction, unlike the
                // fixed value in the 15G/H body.
                jsonObj.put("nominee2", profile.getNominee2());
                jsonObj.put("nominaddress1", profile.getNomineeAddress1());
                jsonObj.put("nominaddress2", profile.getNomineeAddress2());
                jsonObj.put("nominaddress3", profile.getNomineeAddress3());
                jsonObj.put("nominaddress4", profile.getNomineeAddress4());
                jsonObj.put("relation", profile.getRelation());
                jsonObj.put("dob", profile.getDob());
                jsonObj.put("nameGaurdian", profile.getNameGuardian());
                jsonObj.put("gaddress1", profile.getGuardianAddress1());
                jsonObj.put("gaddress2", profile.getGuardianAddress2());
                jsonObj.put("gaddress3", profile.getGuardianAddress3());
                jsonObj.put("gmobileNo", profile.getGuardianMobileNo());
                jsonObj.put("nmobileNo", profile.getNomineeMobileNo());
                jsonObj.put("minor", profile.getMinor());
                jsonObj.put("action", profile.getAction());
                jsonObj.put("nomiPrint", profile.getNomiPrint());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("test_400")) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("accountNumber", profile.getAccountNumber());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("save-cheque")) {
            // Every other body uses camel-case keys; this one uses snake-case keys. cheque_front
            // and cheque_back go in as their getters return them, inside the same encrypted text,
            // so their size adds directly to the request.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("cheque_date", profile.getChequeDate());
                jsonObj.put("cheque_no", profile.getChequeNo());
                jsonObj.put("cheque_amt", profile.getChequeAmount());
                jsonObj.put("san_no", profile.getSanNo());
                jsonObj.put("tran_code", profile.getTranCode());
                jsonObj.put("cheque_amt_in_words", profile.getChequeAmountInWords());
                jsonObj.put("payee_name", profile.getPayeeName());
                jsonObj.put("acc_no", profile.getAccNo());
                jsonObj.put("bank_code", profile.getBankCode());
                jsonObj.put("cheque_front", profile.getChequeFront());
                jsonObj.put("cheque_back", profile.getChequeBack());
                requestBody = String.valueOf(jsonObj);
            } catch (JSONException e) {
            }
        }

        // Encrypt the request body with the key derived from the device
        try {
            // The key comes from the stored Android ID and an encoded device value, and
            // onPostExecute rebuilds it the same way to decrypt. If this step throws, response
            // keeps its previous value, null for a new task, and the post below still goes ahead
            // with that value.
            response = helper.encrypt(requestBody, CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.encodeValue(UiHelper.getDeviceValue(context))));
        } catch (Exception ex) {
        }


        // A new client per task, so no connection settings or converters are shared between
        // requests.
        RestTemplate restClient = new RestTemplate();

        try {


            // A new client and converter are created for each task. The converter list
            // therefore starts empty and ends up holding exactly one StringHttpMessageConverter.
            restClient.getMessageConverters().add(new StringHttpMessageConverter());


            HttpHeaders headerCipher;
            // The same two action names that chose the cheque setup in the constructor. Form
            // headers also take the profile's mobile number, and all other actions use
            // buildAuthRequest with only the action and context.
            if (action.equalsIgnoreCase("save-cheque") || action.equalsIgnoreCase("get-customer-history")) {
                headerCipher = AuthHeaderBuilder.buildFormRequest(action, context, profile.getMobileNumber());
            } else {
                headerCipher = AuthHeaderBuilder.buildAuthRequest(action, context);
            }
            // The encrypted text is the whole HTTP body. Whatever the header builders return is
            // attached as is; this class sets no content type itself.
            HttpEntity<String> requestEntity = new HttpEntity<>(response, headerCipher);
            // With Spring's default error handler, postForEntity throws on 4xx and 5xx statuses,
            // so such replies end up in the catch and never here. getBody returns null for a reply
            // with no body, which onPostExecute treats as a generic failure.
            this.result = restClient.postForEntity(url, requestEntity, String.class).getBody();
        } catch (Exception eek) {
            // Spring's HTTP status exceptions carry the status code at the start of their message,
            // so a 405 becomes text such as ERROR 405 Method Not Allowed. A connection failure
            // arrives as a ResourceAccessException whose message starts with I/O error on POST
            // request for. onPostExecute matches these substrings.
            this.result = "ERROR " + eek.getMessage();
            Log.i("RES", "rest_main--eek.getMessage();***" + eek.getMessage());
        }
        return result;
    }


    /**
     * Runs on the main thread with the value doInBackground returned. It sorts the outcome in
     * order: null or empty, then an ERROR prefix from the catch, then an encrypted reply to
     * decrypt. Each case calls at most one listener method, and a null listener makes every case
     * do nothing.
     */
    @Override
    protected void onPostExecute(final String result) {

        // A reply with no body reaches this check as null, and an empty string is handled the same
        // way.
        if (result == null || result.isEmpty()) {
            if (listener == null) return;
            Log.i("Rest_", "Rest_error");
            listener.onError(context.getString(R.string.somethingwrongnet3));
            return;
        }
        if (result.startsWith("ERROR")) {

            if (listener == null) return;

            // The substring checks run in order and the first hit wins. contains looks anywhere in
            // the message, so a 405 that appears elsewhere, for example inside the URL quoted by
            // an I/O error, also lands on somethingwrongnet4.
            if (result.contains("405")) {
                listener.onError(context.getString(R.string.somethingwrongnet4));
            } else if (result.contains("502") && ErrorChecker.contains(transferTypes, action)) {
                listener.onError(context.getString(R.string.bad_gateway));
            } else if (result.contains("java.net") || result.contains("hostname") || result.contains("I/O error")
                    || result.contains("Connection reset")) {
                listener.onError(context.getString(R.string.server_no_internet_error));
            } else {
                // Any other error string, including its ERROR prefix, reaches the listener
                // unchanged.
                listener.onError(result);
            }
            return;

        }

        if (listener != null) {

            String decryptedReply = null;

            try {
                // The key is rebuilt from the same device inputs used for encryption. If decrypt
                // throws or returns null, the catch below shows a Toast and the listener gets no
                // callback.
                decryptedReply = helper.decrypt(result, CryptoHelper.buildKey(AppPreferences.getAndroidid(context), UiHelper.encodeValue(UiHelper.getDeviceValue(context))));
                // The decrypted reply can itself carry an error, so the same kind of prefix and
                // substring checks run again on the plain text.
                if (decryptedReply.startsWith("ERROR")) {
                    listener.onError(decryptedReply);
                    return;
                } else if (decryptedReply.equalsIgnoreCase("ALERT : Not Authorized")) {
                    listener.onError(decryptedReply);
                    return;
                } else if (decryptedReply.contains(("java.net")) || decryptedReply.contains("Connection reset") || decryptedReply.contains("error_code\": 400") || decryptedReply.contains("I/O error")) {
                    listener.onError(context.getString(R.string.server_no_internet_error));
                } else {
                    // Passing the action lets one listener handle replies from several request
                    // types.
                    listener.onSuccess(decryptedReply, action);
                }
            } catch (Exception ex) {
                // A failure while decrypting, or an exception thrown inside a listener callback,
                // is shown as a Toast of the exception message. The listener is not told, so a
                // caller waiting for onSuccess or onError gets neither.
                Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
