/*
 * Sends one bill-payment or recharge request in the background and hands the reply to a listener.
 * doInBackground picks the JSON fields for the action name from BillerDetails getters and keeps
 * the plain text in tempData. Unless the action is one of the two NoEncryption variants, it then
 * encrypts that text into data with a key built from the Android id and UiHelper's key source. The
 * body is posted through RestTemplate and the raw reply is stored in resultMsg. onPostExecute runs
 * afterwards, decrypts the reply with the same key derivation and calls onSuccess, or calls
 * onError with a fixed string.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.altetix.cscb.cscb.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

@SuppressLint("StaticFieldLeak")
class PayuRequestTask extends AsyncTask<String, Void, String> {

    private final ApiResponseListener listener;
    private final Context context;
    private final String url;
    private final BillerDetails appController;
    /**
     * Compared case-insensitively; it picks the request fields and whether the body is encrypted
     * and sent with auth headers.
     */
    private final String action;
    private final CryptoHelper cryptoHelper;
    /**
     * Outgoing body: either tempData as-is or its encrypted form.
     */
    private String data;
    /**
     * Plain JSON text built for the action; it stays null if no branch matches or JSON building
     * throws.
     */
    private String tempData;
    /**
     * Raw response body; it stays null if the POST throws.
     */
    private String resultMsg;

    public PayuRequestTask(Context context, ApiResponseListener listener, String url, String action, BillerDetails appController) {
        this.listener = listener;
        this.context = context;
        this.url = url;
        this.appController = appController;
        this.action = action;
        cryptoHelper = new CryptoHelper();
        UiHelper context_loading_dialog = new UiHelper();
        try {
            // A URL containing this literal gets setUpForUat instead of setUp(context), and any
            // exception from either is ignored.
            if (url.contains("cedgeuatapp")) {
                context_loading_dialog.setUpForUat();
            } else {
                context_loading_dialog.setUp(context);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected String doInBackground(String... params) {
        JSONObject jsonObject;
        // Each branch builds a fresh JSONObject and serializes it into tempData. A JSONException
        // skips the assignment, so tempData keeps its earlier value.
        if (action.equalsIgnoreCase("payuRetrieveAllBillerCategory_MOB")) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("imeiNumber", appController.getImeiNumber());
                jsonObject.put("cifNumber", appController.getCifNumber());
                tempData = String.valueOf(jsonObject);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("payuRetrieveAllBillers_MOB")) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("imeiNumber", appController.getImeiNumber());
                jsonObject.put("cifNumber", appController.getCifNumber());
                tempData = String.valueOf(jsonObject);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("payuReteiveComplaintHistory_MOB")) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("cifNumber", appController.getCifNumber());
                jsonObject.put("imeiNumber", appController.getImeiNumber());
                tempData = String.valueOf(jsonObject);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("payuRetrieveAllBillerByCategory_MOB")) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("imeiNumber", appController.getImeiNumber());
                jsonObject.put("cifNumber", appController.getCifNumber());
                jsonObject.put("category", appController.getCategory());
                tempData = String.valueOf(jsonObject);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("payuBillertransactionType")) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("imeiNumber", appController.getImeiNumber());
                jsonObject.put("cifNumber", appController.getCifNumber());
                jsonObject.put("isAdhoc", appController.getIsAdhoc());
                jsonObject.put("supportBillValidation", appController.getSupportBillValidation());
                jsonObject.put("billerMode", appController.getBillerMode());
                jsonObject.put("fetchOption", appController.getFetchOption());
                tempData = String.valueOf(jsonObject);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("payuValidateBillPayment_MOB")) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("payuBillerJsonDetails", appController.getPayuBillerJsonDetails());
                jsonObject.put("imeiNumber", appController.getImeiNumber());
                jsonObject.put("cifNumber", appController.getCifNumber());
                tempData = String.valueOf(jsonObject);
                // Embed the biller details as raw JSON instead of a quoted string
                tempData = String.valueOf(tempData.replace("\"payuBillerJsonDetails\":\"", "\"payuBillerJsonDetails\":"));
                // Drops the closing quote of the biller string, which relies on imeiNumber coming
                // straight after payuBillerJsonDetails. For example,
                // {"payuBillerJsonDetails":"{..}","imeiNumber":1 becomes
                // {"payuBillerJsonDetails":{..},"imeiNumber":1.
                tempData = String.valueOf(tempData.replace("\",\"imeiNumber\":", ",\"imeiNumber\":"));
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("payuMakeBillPayment_MOB") || action.equalsIgnoreCase("payuMakeBillPaymentNoEncryption_MOB")) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("payuBillerJsonDetails", appController.getPayuBillerJsonDetails());
                jsonObject.put("imeiNumber", appController.getImeiNumber());
                jsonObject.put("cifNumber", appController.getCifNumber());
                jsonObject.put("isQuickPay", appController.getIsQuickPay());
                jsonObject.put("refId", appController.getPaymentRefId());
                jsonObject.put("paymentAmount", appController.getPaymentAmount());
                jsonObject.put("accountNumber", appController.getAccountNumber());
                jsonObject.put("billerName", appController.getBillerName());
                jsonObject.put("flowType", appController.getFlowType());
                jsonObject.put("billerId", appController.getBillerId());
                tempData = String.valueOf(jsonObject);
                // Embed the biller details as raw JSON instead of a quoted string
                tempData = String.valueOf(tempData.replace("\"payuBillerJsonDetails\":\"", "\"payuBillerJsonDetails\":"));
                // Same closing-quote removal as in the validate branch, with the same ordering
                // requirement.
                tempData = String.valueOf(tempData.replace("\",\"imeiNumber\":", ",\"imeiNumber\":"));
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("payuOperatorCircleList_MOB")) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("imeiNumber", appController.getImeiNumber());
                jsonObject.put("cifNumber", appController.getCifNumber());
                jsonObject.put("mobileNumber", appController.getOperatorMobileNumber());
                tempData = String.valueOf(jsonObject);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("getOperatorCircleByMobile_MOB")) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("imeiNumber", appController.getImeiNumber());
                jsonObject.put("cifNumber", appController.getCifNumber());
                jsonObject.put("mobileNumber", appController.getOperatorMobileNumber());
                tempData = String.valueOf(jsonObject);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("payuDenominationCategoryList_MOB")) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("imeiNumber", appController.getImeiNumber());
                jsonObject.put("cifNumber", appController.getCifNumber());
                jsonObject.put("operatorCode", appController.getOperatorCode());
                jsonObject.put("circleRefID", appController.getCircleRefId());
                tempData = String.valueOf(jsonObject);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("payuMobileRechargePayment_MOB") || action.equalsIgnoreCase("payuMobileRechargePaymentNoEncryption_MOB")) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("imeiNumber", appController.getImeiNumber());
                jsonObject.put("cifNumber", appController.getCifNumber());
                jsonObject.put("mobileNumber", appController.getMobileNumber());
                jsonObject.put("billerId", appController.getBillerId());
                jsonObject.put("circleRefID", appController.getCircleRefId());
                jsonObject.put("operatorCode", appController.getOperatorCode());
                jsonObject.put("paymentAmount", appController.getPaymentAmount());
                jsonObject.put("accountNumber", appController.getAccountNumber());
                jsonObject.put("billerName", appController.getBillerName());
                jsonObject.put("rechargeType", appController.getRechargeType());
                tempData = String.valueOf(jsonObject);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("payuPaymentHistory_MOB")) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("imeiNumber", appController.getImeiNumber());
                jsonObject.put("cifNumber", appController.getCifNumber());
                jsonObject.put("fromDate", appController.getFromDate());
                jsonObject.put("toDate", appController.getToDate());
                tempData = String.valueOf(jsonObject);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("payuRaisecomplaint_MOB")) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("imeiNumber", appController.getImeiNumber());
                jsonObject.put("cifNumber", appController.getCifNumber());
                jsonObject.put("participation_type", appController.getParticipationType());
                jsonObject.put("mobileNumber", appController.getMobileNumber());
                jsonObject.put("complaint_type", appController.getComplaintType());
                jsonObject.put("complaint_desc", appController.getComplaintDesc());
                jsonObject.put("complaint_reason", appController.getComplaintReason());
                jsonObject.put("billerId", appController.getBillerId());
                jsonObject.put("txnReferenceId", appController.getTxnReferenceId());
                jsonObject.put("refId", appController.getComplaintRefId());
                tempData = String.valueOf(jsonObject);
            } catch (JSONException e) {
            }
        } else if (action.equalsIgnoreCase("payuReterivecomplaint_MOB")) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("imeiNumber", appController.getImeiNumber());
                jsonObject.put("cifNumber", appController.getCifNumber());
                jsonObject.put("complaintId", appController.getComplaintId());
                tempData = String.valueOf(jsonObject);
            } catch (JSONException e) {
            }
        }
        // Put the embedded biller JSON back unescaped and write '\/' back as '/'; other escapes
        // left by JSONObject, such as a typed quote's, stay
        String billerJson = appController.getPayuBillerJsonDetails();
        if (billerJson != null) {
            // quote returns the escaped form wrapped in quotes; substring strips those outer
            // quotes to get the text as it appears inside tempData. For {"a":"b"} that is
            // {\"a\":\"b\"}, which is then replaced by {"a":"b"}.
            String quotedBiller = JSONObject.quote(billerJson);
            tempData = String.valueOf(tempData.replace(quotedBiller.substring(1, quotedBiller.length() - 1), billerJson));
        }
        tempData = String.valueOf(tempData.replace("\\/", "/"));
        // The two NoEncryption actions send the plain JSON with empty headers; every other action
        // is encrypted here and gets headers from AuthHeaderBuilder below.
        if (action.equalsIgnoreCase("payuMobileRechargePaymentNoEncryption_MOB") || action.equalsIgnoreCase("payuMakeBillPaymentNoEncryption_MOB")) {
            data = tempData;
        } else {
            try {
                // This key is derived the same way in onPostExecute, so request and reply use the
                // same key.
                String java_key = CryptoHelper.buildKey(AppPreferences.getAndroidid(context),
                                UiHelper.toKeyPart(UiHelper.getKeySource(context)));
                // If key building or encryption throws, data stays null and the POST below still
                // runs.
                data = cryptoHelper.encrypt(tempData, java_key);
            } catch (Exception e) {
            }
        }
        RestTemplate requestTemplate = new RestTemplate();
        try {
            // Adds a StringHttpMessageConverter to the template's converter list so the String
            // body and reply are converted as text.
            requestTemplate.getMessageConverters().add(new StringHttpMessageConverter());
            HttpHeaders headers;
            if (action.equalsIgnoreCase("payuMobileRechargePaymentNoEncryption_MOB") || action.equalsIgnoreCase("payuMakeBillPaymentNoEncryption_MOB")) {
                headers = new HttpHeaders();
            } else {
                headers = AuthHeaderBuilder.buildAuthRequest(action, context);
            }
            HttpEntity<String> requestEntity = new HttpEntity<>(data, headers);
            // Any exception leaves resultMsg null, which onPostExecute reports as a network error.
            resultMsg = (String) requestTemplate.postForEntity(url, requestEntity, String.class).getBody();
        } catch (Exception e) {
            e.getMessage();
        }
        return resultMsg;
    }

    @Override
    protected void onPostExecute(String result) {
        // Null or empty replies go to onError; with a null listener the result is dropped.
        if (result == null || result.isEmpty()) {
            if (listener != null) {
                listener.onError(context.getString(R.string.somethingwrongnet));
            }
        } else {
            if (listener != null) {
                try {
                    String key = CryptoHelper.buildKey(AppPreferences.getAndroidid(context),
                            UiHelper.toKeyPart(UiHelper.getKeySource(context)));
                    // Every non-empty reply is decrypted, including those for the NoEncryption
                    // actions. A decryption failure surfaces through the same error message as a
                    // failed request.
                    result = cryptoHelper.decrypt(result, key);
                    listener.onSuccess(result, action);
                } catch (Exception e) {
                    listener.onError(context.getString(R.string.somethingwrongnet));
                }
            }
        }
    }
}
