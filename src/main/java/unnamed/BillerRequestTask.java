/*
 * Builds a JSON request for one of many bill-payment operations from a BillerDetails object,
 * encrypts it and posts it in the background, then decrypts the reply and delivers it to a
 * listener on the main thread. The constructor stores the inputs and configures UiHelper from the
 * url. AsyncTask then runs doInBackground, whose string result reaches onPostExecute. The
 * operation name chooses the payload keys and the auth headers, and it is returned with each
 * reply. Encryption and decryption each rebuild the cipher key from the stored Android id and an
 * encoded device value.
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

/**
 * Suppresses the lint warning about an AsyncTask holding a Context field, because the context is
 * kept for the whole run and used in both doInBackground and onPostExecute.
 */
@SuppressLint("StaticFieldLeak")
class BillerRequestTask extends AsyncTask<String, Void, String> {
    /**
     * Receives the decrypted reply or an error message. It may be null, in which case
     * onPostExecute does nothing, although the request is still built and sent.
     */
    private final ApiResponseListener callback;
    /**
     * Used for UiHelper setup, the stored Android id, the device value, the auth headers and the
     * error string, so it has to stay usable until onPostExecute finishes.
     */
    private final Context context;
    /**
     * Case-insensitive name that picks the payload branch in doInBackground. It is also passed to
     * AuthHeaderBuilder for the headers and handed back unchanged with each successful reply.
     */
    private final String operation;
    /**
     * One helper instance per task serves both encryption in doInBackground and decryption in
     * onPostExecute.
     */
    private final CryptoHelper cipher;
    /**
     * Full endpoint the encrypted body is posted to; its text also decides the UiHelper setup in
     * the constructor.
     */
    final private String url;
    /**
     * Sole source of payload values. Each branch reads only the getters it needs, and the shared
     * unescaping step after the branches also reads getBillerJsonDetails.
     */
    private final BillerDetails details;
    /**
     * Per-run working state: jsonString holds the plain JSON body, encryptedText the posted body
     * and response the raw reply. response stays null unless the post succeeds.
     */
    private String response = null, jsonString, encryptedText;

    //---------------------------------------------------------
    //Async task constructor
    //---------------------------------------------------------
    public BillerRequestTask( Context Context, ApiResponseListener listener, String url, String operation,BillerDetails details) {
        this.callback = listener;
        this.context = Context;
        this.url = url;
        this.details = details;
        this.operation = operation;
        this.cipher = new CryptoHelper();
        // Created only to apply configuration here and not kept; the later UiHelper calls in this
        // class are static.
        UiHelper uiHelper= new UiHelper();
        try {
            // A url containing "cedgeuatapp" gets configureUat, and any other url gets configure
            // with the context. An Exception from either call, or the NullPointerException from a
            // null url, is swallowed, so construction still completes.
            if (url.contains("cedgeuatapp"))
                uiHelper.configureUat();
            else
                uiHelper.configure(Context);
        }catch (Exception e){
        }
    }

    /**
     * Builds the JSON body for the named operation, unescapes any embedded billerJsonDetails
     * value and every '\/', encrypts it
     * with a device-derived key and posts it to url. It returns the raw encrypted reply, or null
     * when any step of the call throws. params is never read; all input comes from details.
     */
    @Override
    protected String doInBackground(String... params) {
        // Only the serialized string of this object is kept; each branch creates its own object.
        JSONObject jsonObject = null;
        // Branches are tried in order with equalsIgnoreCase, so "RETRIEVEBILLERCATEGORY_MOB"
        // selects the same branch as "retrieveBillerCategory_MOB". operation must match one of
        // these names so that jsonString is set before the shared unescaping step after the
        // branches.
        if (operation.equalsIgnoreCase("retrieveAllBillerByCategory_MOB")) {
            jsonObject = new JSONObject();
            try {
                // JSONObject.put with a null value removes the key instead of writing null, so any
                // getter that returns null leaves its field out of the body.
                jsonObject.put("imeiNumber",details.getImeiNumber());
                jsonObject.put("cifNumber",details.getCifNumber());
                jsonObject.put("biller_category",details.getBillerCategory());
                // String.valueOf calls toString, which writes compact JSON in insertion order. If
                // a put throws JSONException, the empty catch skips this assignment.
                this.jsonString =String.valueOf(jsonObject);
            } catch (JSONException e) {
            }
        } else if (operation.equalsIgnoreCase("retrieveAllBillerByCategoryRegister_MOB")) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("imeiNumber",details.getImeiNumber());
                jsonObject.put("cifNumber",details.getCifNumber());
                jsonObject.put("biller_category",details.getBillerCategory());
                this.jsonString =String.valueOf(jsonObject);
            } catch (JSONException e) {
            }
        }else if (operation.equalsIgnoreCase("retrieveAllBillerNameByCategory_MOB")) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("imeiNumber",details.getImeiNumber());
                jsonObject.put("cifNumber",details.getCifNumber());
                jsonObject.put("biller_category",details.getBillerCategory());
                this.jsonString =String.valueOf(jsonObject);
            } catch (JSONException e) {
            }
        }else if (operation.equalsIgnoreCase("retrieveBillerCategory_MOB")) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("imeiNumber",details.getImeiNumber());
                jsonObject.put("cifNumber",details.getCifNumber());
                this.jsonString =String.valueOf(jsonObject);
            } catch (JSONException e) {
            }
        }else if (operation.equalsIgnoreCase("retrieveCategory_MOB")) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("imeiNumber",details.getImeiNumber());
                jsonObject.put("cifNumber",details.getCifNumber());
                this.jsonString =String.valueOf(jsonObject);
            } catch (JSONException e) {
            }
        }else if (operation.equalsIgnoreCase("retrieveAllBillerCategory_MOB")) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("imeiNumber",details.getImeiNumber());
                jsonObject.put("cifNumber",details.getCifNumber());
                this.jsonString =String.valueOf(jsonObject);
            } catch (JSONException e) {
            }
        }
        else if (operation.equalsIgnoreCase("listOperatorDetailsByBiller_MOB")) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("imeiNumber",details.getImeiNumber());
                jsonObject.put("cifNumber",details.getCifNumber());
                jsonObject.put("billerid", details.getBillerId());
                this.jsonString =String.valueOf(jsonObject);
            } catch (JSONException e) {
            }
        }else if (operation.equalsIgnoreCase("retrieveMobileRechargeplans_MOB")) {
            // The recharge-plan lookup adds circleid and, under rechargeMobNum, the number from
            // getMobileNumber, for five puts in all.
            jsonObject = new JSONObject();
            try {
                jsonObject.put("imeiNumber",details.getImeiNumber());
                jsonObject.put("cifNumber",details.getCifNumber());
                jsonObject.put("billerid",details.getBillerId());
                jsonObject.put("circleid",details.getCircleId());
                jsonObject.put("rechargeMobNum",details.getMobileNumber());
                this.jsonString =String.valueOf(jsonObject);
            } catch (JSONException e) {
            }
        }else if (operation.equalsIgnoreCase("retrievebiller_MOB")) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("imeiNumber",details.getImeiNumber());
                jsonObject.put("cifNumber",details.getCifNumber());
                jsonObject.put("billerid",details.getBillerId());
                this.jsonString =String.valueOf(jsonObject);
            } catch (JSONException e) {
            }
        }else if (operation.equalsIgnoreCase("validateMobileRecharge_MOB")) {
            // billerJsonDetails is put first as a string so that imeiNumber directly follows it,
            // because JSONObject keeps insertion order. Example:
            // {"billerJsonDetails":"{\"a\":1}","imeiNumber":"9"} becomes
            // {"billerJsonDetails":{\"a\":1},"imeiNumber":"9"} after the two replaces, and
            // {"billerJsonDetails":{"a":1},"imeiNumber":"9"} after the unescaping below. If
            // getBillerJsonDetails is null the key is absent and neither replace matches.
            jsonObject = new JSONObject();
            try {
                jsonObject.put("billerJsonDetails",details.getBillerJsonDetails());
                jsonObject.put("imeiNumber",details.getImeiNumber());
                jsonObject.put("cifNumber", details.getCifNumber());
                jsonObject.put("customerId", details.getCustomerId());
                jsonObject.put("paymentAmount", details.getPaymentAmount());
                jsonObject.put("additionalValidation_value",details.getAdditionalValidationValue());
                jsonObject.put("additionalValidation_key", details.getAdditionalValidationKey());
                // unquote the nested biller JSON so it is sent as an object
                this.jsonString = String.valueOf(jsonObject);
                this.jsonString = String.valueOf(this.jsonString
                        .replace("\"billerJsonDetails\":\"","\"billerJsonDetails\":"));
                this.jsonString = String.valueOf(this.jsonString.replace("\",\"imeiNumber\":",",\"imeiNumber\":"));
            } catch (JSONException e) {
            }
        }else if (operation.equalsIgnoreCase("validateDTHRecharge_MOB")) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("billerJsonDetails",details.getBillerJsonDetails());
                jsonObject.put("imeiNumber",details.getImeiNumber());
                jsonObject.put("cifNumber",details.getCifNumber());
                jsonObject.put("customerId",details.getCustomerId());
                jsonObject.put("paymentAmount",details.getPaymentAmount());
                this.jsonString = String.valueOf(jsonObject);
                this.jsonString = String.valueOf(this.jsonString
                        .replace("\"billerJsonDetails\":\"","\"billerJsonDetails\":"));
                this.jsonString = String.valueOf(this.jsonString.replace("\",\"imeiNumber\":",",\"imeiNumber\":"));
            } catch (JSONException e) {
            }
        }else if (operation.equalsIgnoreCase("validateBillPayment_MOB")) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("billerJsonDetails",details.getBillerJsonDetails());
                jsonObject.put("imeiNumber",details.getImeiNumber());
                jsonObject.put("cifNumber",details.getCifNumber());
                jsonObject.put("customerId",details.getCustomerId());
                jsonObject.put("paymentAmount",details.getPaymentAmount());
                this.jsonString = String.valueOf(jsonObject);
                this.jsonString = String.valueOf(this.jsonString
                        .replace("\"billerJsonDetails\":\"","\"billerJsonDetails\":"));
                this.jsonString = String.valueOf(this.jsonString.replace("\",\"imeiNumber\":",",\"imeiNumber\":"));
            } catch (JSONException e) {
            }
        }else if (operation.equalsIgnoreCase("createBillerAccount_MOB")) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("billerJsonDetails",details.getBillerJsonDetails());
                jsonObject.put("imeiNumber",details.getImeiNumber());
                jsonObject.put("cifNumber",details.getCifNumber());
                jsonObject.put("customerId",details.getCustomerId());
                jsonObject.put("shortName",details.getShortName());
                this.jsonString = String.valueOf(jsonObject);
                this.jsonString = String.valueOf(this.jsonString
                        .replace("\"billerJsonDetails\":\"","\"billerJsonDetails\":"));
                this.jsonString = String.valueOf(this.jsonString.replace("\",\"imeiNumber\":",",\"imeiNumber\":"));
            } catch (JSONException e) {
            }
        }else if (operation.equalsIgnoreCase("listBillerAccount_MOB")) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("imeiNumber",details.getImeiNumber());
                jsonObject.put("cifNumber",details.getCifNumber());
                jsonObject.put("customerId",details.getCustomerId());
                jsonObject.put("biller_category", details.getBillerCategory());
                this.jsonString =String.valueOf(jsonObject);
            } catch (JSONException e) {
            }
        }else if (operation.equalsIgnoreCase("listbills_MOB")) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("imeiNumber",details.getImeiNumber());
                jsonObject.put("cifNumber",details.getCifNumber());
                jsonObject.put("customerId",details.getCustomerId());
                this.jsonString =String.valueOf(jsonObject);
            } catch (JSONException e) {
            }
        }else if (operation.equalsIgnoreCase("DeleteBillerAccount_MOB")) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("imeiNumber",details.getImeiNumber());
                jsonObject.put("cifNumber",details.getCifNumber());
                jsonObject.put("customerId",details.getCustomerId());
                jsonObject.put("billerAccountId",details.getBillerAccountId());
                this.jsonString =String.valueOf(jsonObject);
            } catch (JSONException e) {
            }
        }else if (operation.equalsIgnoreCase("validateInstapay_biller_MOB")) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("paymentAmount",details.getPaymentAmount());
                jsonObject.put("imeiNumber",details.getImeiNumber());
                jsonObject.put("cifNumber",details.getCifNumber());
                jsonObject.put("customerId", details.getCustomerId());
                jsonObject.put("billerAccountId", details.getBillerAccountId());
                jsonObject.put("additionalValidation_value",details.getAdditionalValidationValue());
                jsonObject.put("additionalValidation_key", details.getAdditionalValidationKey());
                jsonObject.put("billerid", details.getBillerId());
                this.jsonString =String.valueOf(jsonObject);
            } catch (JSONException e) {
            }
        }else if (operation.equalsIgnoreCase("makePaymentMobileRecharge_MOB")) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("imeiNumber",details.getImeiNumber());
                jsonObject.put("cifNumber",details.getCifNumber());
                jsonObject.put("customerId",details.getCustomerId());
                jsonObject.put("validationId",details.getValidationId());
                jsonObject.put("sourceRefNo",details.getSourceRefNo());
                jsonObject.put("paymentAmount",details.getPaymentAmount());
                jsonObject.put("ifscCode",details.getIfscCode());
                jsonObject.put("accountNumber",details.getAccountNumber());
                jsonObject.put("cou_conv_fee", details.getCouConvFee());
                jsonObject.put("bou_conv_fee", details.getBouConvFee());
                jsonObject.put("debitAmount", details.getDebitAmount());
                jsonObject.put("datetime", details.getDatetime());
                jsonObject.put("discription", details.getDescription());
                jsonObject.put("purpose", details.getPurpose());
                jsonObject.put("transactionType", details.getTransactionType());
                this.jsonString =String.valueOf(jsonObject);
            } catch (JSONException e) {
            }
        }else if (operation.equalsIgnoreCase("makePaymentInstaPay_MOB")) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("billId",details.getBillId());
                jsonObject.put("imeiNumber",details.getImeiNumber());
                jsonObject.put("cifNumber",details.getCifNumber());
                jsonObject.put("customerId",details.getCustomerId());
                jsonObject.put("validationId",details.getValidationId());
                jsonObject.put("sourceRefNo",details.getSourceRefNo());
                jsonObject.put("paymentAmount",details.getPaymentAmount());
                jsonObject.put("ifscCode",details.getIfscCode());
                jsonObject.put("accountNumber",details.getAccountNumber());
                jsonObject.put("cou_conv_fee", details.getCouConvFee());
                jsonObject.put("bou_conv_fee", details.getBouConvFee());
                jsonObject.put("debitAmount", details.getDebitAmount());
                jsonObject.put("datetime", details.getDatetime());
                jsonObject.put("discription", details.getDescription());
                jsonObject.put("purpose", details.getPurpose());
                jsonObject.put("transactionType", details.getTransactionType());
                this.jsonString =String.valueOf(jsonObject);
            } catch (JSONException e) {
            }
        }else if (operation.equalsIgnoreCase("makePaymentDTHRecharge_MOB")) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("imeiNumber",details.getImeiNumber());
                jsonObject.put("cifNumber",details.getCifNumber());
                jsonObject.put("customerId",details.getCustomerId());
                jsonObject.put("validationId",details.getValidationId());
                jsonObject.put("sourceRefNo",details.getSourceRefNo());
                jsonObject.put("paymentAmount",details.getPaymentAmount());
                jsonObject.put("ifscCode",details.getIfscCode());
                jsonObject.put("accountNumber",details.getAccountNumber());
                jsonObject.put("cou_conv_fee", details.getCouConvFee());
                jsonObject.put("bou_conv_fee", details.getBouConvFee());
                jsonObject.put("debitAmount", details.getDebitAmount());
                jsonObject.put("datetime", details.getDatetime());
                jsonObject.put("discription", details.getDescription());
                jsonObject.put("purpose", details.getPurpose());
                jsonObject.put("transactionType", details.getTransactionType());
                this.jsonString =String.valueOf(jsonObject);
            } catch (JSONException e) {
            }
        }else if (operation.equalsIgnoreCase("makePaymentBillRecharge_MOB")) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("imeiNumber",details.getImeiNumber());
                jsonObject.put("cifNumber",details.getCifNumber());
                jsonObject.put("customerId",details.getCustomerId());
                jsonObject.put("validationId",details.getValidationId());
                jsonObject.put("sourceRefNo",details.getSourceRefNo());
                jsonObject.put("paymentAmount",details.getPaymentAmount());
                jsonObject.put("ifscCode",details.getIfscCode());
                jsonObject.put("accountNumber",details.getAccountNumber());
                jsonObject.put("cou_conv_fee", details.getCouConvFee());
                jsonObject.put("bou_conv_fee", details.getBouConvFee());
                jsonObject.put("debitAmount", details.getDebitAmount());
                jsonObject.put("datetime", details.getDatetime());
                jsonObject.put("discription", details.getDescription());
                this.jsonString =String.valueOf(jsonObject);
            } catch (JSONException e) {
            }
        }else if (operation.equalsIgnoreCase("makePaymentAdhocPay_MOB")) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("billerJsonDetails",details.getBillerJsonDetails());
                jsonObject.put("imeiNumber",details.getImeiNumber());
                jsonObject.put("cifNumber",details.getCifNumber());
                jsonObject.put("customerId",details.getCustomerId());
                jsonObject.put("shortName",details.getShortName());
                jsonObject.put("sourceRefNo",details.getSourceRefNo());
                jsonObject.put("paymentAmount",details.getPaymentAmount());
                jsonObject.put("ifscCode",details.getIfscCode());
                jsonObject.put("accountNumber",details.getAccountNumber());
                jsonObject.put("cou_conv_fee", details.getCouConvFee());
                jsonObject.put("bou_conv_fee", details.getBouConvFee());
                jsonObject.put("debitAmount", details.getDebitAmount());
                jsonObject.put("datetime", details.getDatetime());
                jsonObject.put("discription", details.getDescription());
                jsonObject.put("purpose", details.getPurpose());
                jsonObject.put("transactionType", details.getTransactionType());


                this.jsonString = String.valueOf(jsonObject);
                this.jsonString = String.valueOf(this.jsonString
                        .replace("\"billerJsonDetails\":\"","\"billerJsonDetails\":"));
                this.jsonString = String.valueOf(this.jsonString.replace("\",\"imeiNumber\":",",\"imeiNumber\":"));
            } catch (JSONException e) {
            }
        }else if (operation.equalsIgnoreCase("makePaymentAdhocPay_Biller_MOB")) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("imeiNumber",details.getImeiNumber());
                jsonObject.put("cifNumber",details.getCifNumber());
                jsonObject.put("customerId",details.getCustomerId());
                jsonObject.put("billerAccountId",details.getBillerAccountId());
                jsonObject.put("sourceRefNo",details.getSourceRefNo());
                jsonObject.put("paymentAmount",details.getPaymentAmount());
                jsonObject.put("ifscCode",details.getIfscCode());
                jsonObject.put("accountNumber",details.getAccountNumber());
                jsonObject.put("cou_conv_fee", details.getCouConvFee());
                jsonObject.put("bou_conv_fee", details.getBouConvFee());
                jsonObject.put("debitAmount", details.getDebitAmount());
                jsonObject.put("datetime", details.getDatetime());
                jsonObject.put("discription", details.getDescription());
                jsonObject.put("purpose", details.getPurpose());
                jsonObject.put("transactionType", details.getTransactionType());
                this.jsonString =String.valueOf(jsonObject);
            } catch (JSONException e) {
            }
        }else if (operation.equalsIgnoreCase("makePaymentBillPay_MOB")) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("imeiNumber",details.getImeiNumber());
                jsonObject.put("cifNumber",details.getCifNumber());
                jsonObject.put("customerId",details.getCustomerId());
                jsonObject.put("sourceRefNo",details.getSourceRefNo());
                jsonObject.put("paymentAmount",details.getPaymentAmount());
                jsonObject.put("ifscCode",details.getIfscCode());
                jsonObject.put("accountNumber",details.getAccountNumber());
                jsonObject.put("billId", details.getBillId());
                jsonObject.put("cou_conv_fee", details.getCouConvFee());
                jsonObject.put("bou_conv_fee", details.getBouConvFee());
                jsonObject.put("debitAmount", details.getDebitAmount());
                jsonObject.put("datetime", details.getDatetime());
                jsonObject.put("discription", details.getDescription());
                jsonObject.put("purpose", details.getPurpose());
                jsonObject.put("transactionType", details.getTransactionType());
                this.jsonString =String.valueOf(jsonObject);
            } catch (JSONException e) {
            }
        }else if (operation.equalsIgnoreCase("listPayments_MOB")) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("imeiNumber",details.getImeiNumber());
                jsonObject.put("cifNumber",details.getCifNumber());
                jsonObject.put("customerId",details.getCustomerId());
                jsonObject.put("fromDate",details.getFromDate());
                jsonObject.put("toDate",details.getToDate());
                // paymentId is sent only when set, while fromDate and toDate are always put; a
                // null date still drops its key through put.
                if(details.getPaymentId() != null) {
                    jsonObject.put("paymentId", details.getPaymentId());
                }
                this.jsonString =String.valueOf(jsonObject);
            } catch (JSONException e) {
            }
        }else if (operation.equalsIgnoreCase("raisecomplaint_MOB")) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("imeiNumber",details.getImeiNumber());
                jsonObject.put("cifNumber",details.getCifNumber());
                jsonObject.put("customerId",details.getCustomerId());
                jsonObject.put("participation_type",details.getParticipationType());
                jsonObject.put("mobile", details.getMobileNumber());
                jsonObject.put("complaint_type", details.getComplaintType());
                jsonObject.put("complaint_desc", details.getComplaintDesc());
                jsonObject.put("complaint_reason", details.getComplaintReason());
                jsonObject.put("billerid", details.getBillerId());
                jsonObject.put("bbps_billerid", details.getBbpsBillerId());
                this.jsonString =String.valueOf(jsonObject);
            } catch (JSONException e) {
            }
        }else if (operation.equalsIgnoreCase("openRaisecomplaint_MOB")) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("imeiNumber",details.getImeiNumber());
                jsonObject.put("cifNumber",details.getCifNumber());
                jsonObject.put("customerId",details.getCustomerId());
                jsonObject.put("complaintId",details.getComplaintId());
                jsonObject.put("complaint_desc", details.getComplaintDesc());
                jsonObject.put("complaint_reason", details.getComplaintReason());
                jsonObject.put("billerid", details.getBillerId());
                jsonObject.put("bbps_billerid", details.getBbpsBillerId());
                this.jsonString =String.valueOf(jsonObject);
            } catch (JSONException e) {
            }
        }else if (operation.equalsIgnoreCase("reterivecomplaint_MOB")) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("imeiNumber",details.getImeiNumber());
                jsonObject.put("cifNumber",details.getCifNumber());
                jsonObject.put("customerId",details.getCustomerId());
                jsonObject.put("fromDate",details.getFromDate());
                jsonObject.put("mobile", details.getMobileNumber());
                jsonObject.put("toDate", details.getToDate());
                this.jsonString =String.valueOf(jsonObject);
            } catch (JSONException e) {
            }
        }else if (operation.equalsIgnoreCase("reterivecomplaintByID_MOB")) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("imeiNumber",details.getImeiNumber());
                jsonObject.put("cifNumber",details.getCifNumber());
                jsonObject.put("customerId",details.getCustomerId());
                jsonObject.put("complaintId",details.getComplaintId());
                jsonObject.put("complaintType", details.getComplaintType());
                this.jsonString =String.valueOf(jsonObject);
            } catch (JSONException e) {
            }
        }else if (operation.equalsIgnoreCase("getBillerStatus_MOB")) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("billerid",details.getBillerId());
                this.jsonString =String.valueOf(jsonObject);
            } catch (JSONException e) {
            }
        }else if (operation.equalsIgnoreCase("retrieveCityByBillerCategory_MOB")) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("imeiNumber",details.getImeiNumber());
                jsonObject.put("cifNumber",details.getCifNumber());
                jsonObject.put("biller_category",details.getBillerCategory());
                this.jsonString =String.valueOf(jsonObject);
            } catch (JSONException e) {
            }
        }else if (operation.equalsIgnoreCase("retrieveAllBillerCategoryByCity_MOB")) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("imeiNumber",details.getImeiNumber());
                jsonObject.put("cifNumber",details.getCifNumber());
                jsonObject.put("biller_category",details.getBillerCategory());
                jsonObject.put("biller_reg_city",details.getBillerRegCity());
                this.jsonString =String.valueOf(jsonObject);
            } catch (JSONException e) {
            }
        }
        else if (operation.equalsIgnoreCase("retrieveOperatorDetails_MOB")) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("imeiNumber",details.getImeiNumber());
                jsonObject.put("cifNumber", details.getCifNumber());
                jsonObject.put("operatorSeriesId", details.getOperatorSeriesId());
                this.jsonString =String.valueOf(jsonObject);
            } catch (JSONException e) {
            }
        }

        // put the embedded biller JSON back unescaped, and write '\/' back as '/'
        String quotedBiller = details.getBillerJsonDetails() == null ? null : JSONObject.quote(details.getBillerJsonDetails());
        if (quotedBiller != null) {
            // Stripping the outer quotes leaves the escaped body. For {"a":1}, quote gives
            // "{\"a\":1}" and the substring is {\"a\":1}, which is then replaced by {"a":1}
            // everywhere it occurs.
            String escapedBiller = quotedBiller.substring(1, quotedBiller.length() - 1);
            this.jsonString = String.valueOf(this.jsonString.replace(escapedBiller, details.getBillerJsonDetails()));
        }
        // Runs after the biller replacement so that an escaped form holding '\/' still matches the
        // serialized text. Example: a value serialized as a\/b is sent as a/b.
        this.jsonString = String.valueOf(this.jsonString.replace("\\/", "/"));

        // The key combines the stored Android id with the encoded device value. onPostExecute
        // rebuilds it the same way, so both sides depend on the same device state. Other escapes,
        // such as those of a quote typed by the user, stay in the body.
        try {
            // The stored Android id is the first input to the key.
            String android_id = AppPreferences.getAndroidid(context);
            String key = CryptoHelper.buildKey(android_id, UiHelper.encode(UiHelper.getDeviceValue(context)));
            // If reading the id, building the key or encrypting throws, encryptedText stays null
            // and the post below still runs with that null body.
            encryptedText = cipher.encrypt(this.jsonString, key);
        } catch (Exception e) {
        }

        // A new client is made for each run, so no client state is shared between tasks.
        RestTemplate restClient = new RestTemplate();
        try {
            // Appends a StringHttpMessageConverter to the client's converters; both the body sent
            // and the reply read are plain strings.
            restClient.getMessageConverters().add(new StringHttpMessageConverter());
            // The headers depend on the operation name and the context. An exception while
            // building them skips the post and leaves response null.
            HttpHeaders headers = AuthHeaderBuilder.buildAuthRequest(operation, context);
            HttpEntity<String> request = new HttpEntity<>(encryptedText, headers);
            // With Spring's default error handler, a 4xx or 5xx status throws, so only a
            // successful reply's body is stored in response.
            response = (String) restClient.postForEntity(url, request, String.class).getBody();
        }catch (Exception e){
        }
        // AsyncTask passes this value to onPostExecute on the main thread.
        return response;
    }

    /**
     * This runs on the main thread. A null or empty result calls onError with the generic network
     * message. Otherwise the result is decrypted with a key rebuilt as in doInBackground and
     * passed to onResponse with the operation name. If key building or decryption throws, onError
     * is called with the same message. With no callback, nothing happens.
     */
    @Override
    protected void onPostExecute(String s) {
        // An empty reply is treated the same as a failed call.
        if (s != null && !s.isEmpty()) {
            if (callback != null) {
                    try {
                        // The key is rebuilt here from the current stored id and device value, not
                        // carried over from doInBackground.
                        String android_id = AppPreferences.getAndroidid(context);
                        String key = CryptoHelper.buildKey(android_id, UiHelper.encode(UiHelper.getDeviceValue(context)));
                        String decryptedText= cipher.decrypt(s,key);
                        // The decrypted text is passed on unparsed, and operation lets one
                        // listener tell apart the replies to different requests.
                        callback.onResponse(decryptedText, operation);
                    }catch (Exception e){
                        // This catch also covers exceptions thrown inside the listener's
                        // onResponse, which are then reported through onError with the same
                        // network message.
                        callback.onError(context.getString(R.string.somethingwrongnet));
                    }
            }
        } else if (callback != null) {
            // Reached for a null or empty reply; with no callback, the result is dropped.
            callback.onError(context.getString(R.string.somethingwrongnet));
        }
    }
}
