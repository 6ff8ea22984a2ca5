/*
 * Stores the values of a biller request or biller row in one map keyed by name, and reads them
 * back through a static alias table, so a value set under one name can be read under another. Each
 * setter writes exactly its own key through set. Each getter calls get with its own key, which
 * falls back to that key's aliases in order, and casts the result to String. Nothing is computed,
 * validated or cleared, and a getter returns null when neither its name nor any alias holds a
 * value.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The values of one biller request (BillDesk and PayU), and the biller rows the biller lists keep.
 * As with RequestParams, each value is kept under the name it was set by, and a getter falls back to
 * the names the screens give the same value (the CIF and the device id travel under several names,
 * so their fallbacks are in the order the screens use them).
 */
public class BillerDetails {

    /**
     * Keys are the exact, case-sensitive names passed to set; setBillerName, for example, stores
     * under BillerName. The map is package-visible, so package code can read or write it without
     * going through the aliases.
     */
    final Map<String, Object> values = new HashMap<>();

    /**
     * One table shared by every instance and filled once by the static block. Each entry maps a
     * name to the other keys to try, in order, when that name holds no value; a name missing from
     * the table has no fallbacks.
     */
    static final Map<String, String[]> ALIASES = new HashMap<>();

    static {
        // Splitting on a single space turns each list into an array, so a one-name list such as
        // BbpsId becomes a one-element array.
        ALIASES.put("BbpsBillerId", "BbpsId".split(" "));
        ALIASES.put("BillerCategory", "ServiceCategory Category".split(" "));
        ALIASES.put("BillerLabel", "BillerName".split(" "));
        // a registered biller's row (BillPaymentFragment2) keeps its online and payment-amount validation, read
        // as its insta and postpaid flags (BillPaymentFragment reads them so), and its account id as the adhoc biller's
        ALIASES.put("InstaFlag", "OnlineValidation".split(" "));
        ALIASES.put("PostpaidFlag", "PaymentAmountValidation".split(" "));
        ALIASES.put("AdhocBillerId", "BillerAccountId".split(" "));
        ALIASES.put("BillerJsonDetails", "RequestJson Authenticators".split(" "));
        // BouConvFee lists ServiceFee, and ServiceFee lists BouConvFee; because get follows only
        // one level, the two never loop. With only ServiceFee 5 stored, getBouConvFee misses the
        // four earlier names and returns 5; if BillerFee 3 is also stored, it returns 3, because
        // BillerFee comes first.
        ALIASES.put("BouConvFee", "BouFeeAmount BouConvFeeAmount BouConvenienceFee BillerFee ServiceFee".split(" "));
        // The order decides which identifier wins when several are stored: with UserCode U1 and
        // CustomerNumber C9 stored and no CifNumber, getCifNumber returns U1.
        ALIASES.put("CifNumber", "AuthTokenPrimary AuthKey AgentId UserCode CustomerNumber CustomerId UserName UserId BankCustomerNumber".split(" "));
        ALIASES.put("ComplaintDesc", "ComplaintDescription".split(" "));
        // BbpsId is also the only alias of BbpsBillerId, so one setBbpsId call is seen by both
        // getBbpsBillerId and getComplaintRefId; NonBbpsId is tried only when BbpsId holds
        // nothing.
        ALIASES.put("ComplaintRefId", "BbpsId NonBbpsId".split(" "));
        ALIASES.put("CouConvFee", "CouFeeAmount CouConvFeeAmount ConvenienceFee".split(" "));
        ALIASES.put("CustomerId", "CustomerName".split(" "));
        ALIASES.put("Datetime", "RequestDate RequestTime".split(" "));
        ALIASES.put("DebitAmount", "TotalAmount".split(" "));
        ALIASES.put("Description", "Narration AdditionalInfo PaymentInfo".split(" "));
        // The first seven names are tried before UserId, CustomerId and RequestTime. With
        // SessionKey K and LoginId L stored, getImeiNumber returns K, because SessionKey comes
        // earlier.
        ALIASES.put("ImeiNumber", "MobileImei AuthTokenSecondary SessionKey UserPin SessionToken RequestKey LoginId UserId CustomerId RequestTime".split(" "));
        // the PayU bill screen (BillPaymentFragment3) names these values so
        ALIASES.put("Category", "ServiceName".split(" "));
        ALIASES.put("PaymentRefId", "RefId".split(" "));
        ALIASES.put("AccountNumber", "DebitAccountNumber".split(" "));
        ALIASES.put("FlowType", "PaymentFlowType".split(" "));
        ALIASES.put("BillerId", "BillerCode".split(" "));
        ALIASES.put("PayuBillerJsonDetails", "RequestJson".split(" "));
        ALIASES.put("MobileNumber", "RechargeNumber".split(" "));
        ALIASES.put("OperatorMobileNumber", "SubscriberNumber".split(" "));
        ALIASES.put("OperatorSeriesId", "MobilePrefix".split(" "));
        ALIASES.put("PaymentAmount", "Amount".split(" "));
        ALIASES.put("Purpose", "ServiceType PaymentType".split(" "));
        ALIASES.put("RechargeType", "PlanType".split(" "));
        // The six reference names are tried in the listed order, so a TransactionRef value wins
        // over a ReferenceId value when both are stored.
        ALIASES.put("SourceRefNo", "TransactionRef TransactionReference RequestReference TransactionId Reference ReferenceId".split(" "));
        // the Sarvatra recharge screen (MobileRechargeFragment3) calls the biller fee its service fee
        ALIASES.put("ServiceFee", "BouConvFee BillerFee".split(" "));
        ALIASES.put("ServiceFeeType", "BouConvFeeType BillerFeeType".split(" "));
    }

    /**
     * get reads the table only through this method, so a subclass in the package can override it
     * to supply a different table while get, set and the getters stay unchanged.
     */
    Map<String, String[]> aliases() {
        return ALIASES;
    }

    /**
     * Looks up the name itself first, then each alias as a plain key, and stops at the first
     * non-null value. An alias's own aliases are never consulted, which keeps the lookup one level
     * deep. A key stored with a null value counts as missing, so its aliases are still tried. The
     * getters cast the result to String, so anything stored through set must be a String or null.
     */
    Object get(String name) {
        Object value = values.get(name);
        String[] aliases = aliases().get(name);
        // The loop also ends at once when the name has no entry in the table and aliases is null.
        for (int i = 0; value == null && aliases != null && i < aliases.length; i++) {
            value = values.get(aliases[i]);
        }
        return value;
    }

    /**
     * Overwrites only the given key and leaves values under its alias names in place. Setting null
     * keeps a null entry, so a later get falls through to those values again: after
     * setPaymentAmount(null), getPaymentAmount returns any stored Amount.
     */
    void set(String name, Object value) {
        values.put(name, value);
    }

    /**
     * The getters differ only in the key they pass to get. Names with an entry in the table get
     * its fallbacks; all others return exactly what their own key holds, or null.
     */
    public String getAccountDescription() { return (String) get("AccountDescription"); }
    public String getAccountIndex() { return (String) get("AccountIndex"); }
    public String getAccountNumber() { return (String) get("AccountNumber"); }
    public String getAccountType() { return (String) get("AccountType"); }
    public String getAdditionalValidation() { return (String) get("AdditionalValidation"); }
    public String getAdditionalValidationKey() { return (String) get("AdditionalValidationKey"); }
    public String getAdditionalValidationValue() { return (String) get("AdditionalValidationValue"); }
    public String getAdhocBillerId() { return (String) get("AdhocBillerId"); }
    /**
     * Amount has no aliases here, but it is PaymentAmount's fallback, so setAmount alone fills
     * both getAmount and getPaymentAmount.
     */
    public String getAmount() { return (String) get("Amount"); }
    public String getAvailableBalance() { return (String) get("AvailableBalance"); }
    public String getBbpsBillerId() { return (String) get("BbpsBillerId"); }
    public String getBbpsFlag() { return (String) get("BbpsFlag"); }
    public String getBbpsRefNo() { return (String) get("BbpsRefNo"); }
    public String getBillAmount() { return (String) get("BillAmount"); }
    public String getBillDate() { return (String) get("BillDate"); }
    public String getBillDueDate() { return (String) get("BillDueDate"); }
    public String getBillId() { return (String) get("BillId"); }
    public String getBillNumber() { return (String) get("BillNumber"); }
    public String getBillPeriod() { return (String) get("BillPeriod"); }
    public String getBillStatus() { return (String) get("BillStatus"); }
    public String getBillerAccountId() { return (String) get("BillerAccountId"); }
    public String getBillerCategory() { return (String) get("BillerCategory"); }
    public String getBillerDetailsJson() { return (String) get("BillerDetailsJson"); }
    /**
     * BillerFee is read directly here and is also a fallback of getBouConvFee and getServiceFee.
     */
    public String getBillerFee() { return (String) get("BillerFee"); }
    public String getBillerFeeType() { return (String) get("BillerFeeType"); }
    public String getBillerHeading() { return (String) get("BillerHeading"); }
    public String getBillerId() { return (String) get("BillerId"); }
    public String getBillerInfo() { return (String) get("BillerInfo"); }
    public String getBillerJson() { return (String) get("BillerJson"); }
    public String getBillerJsonDetails() { return (String) get("BillerJsonDetails"); }
    /**
     * Returns a stored BillerLabel if there is one, otherwise BillerName, so setBillerName alone
     * fills both getters.
     */
    public String getBillerLabel() { return (String) get("BillerLabel"); }
    public String getBillerLogo() { return (String) get("BillerLogo"); }
    public String getBillerMode() { return (String) get("BillerMode"); }
    public String getBillerName() { return (String) get("BillerName"); }
    public String getBillerRegCity() { return (String) get("BillerRegCity"); }
    public String getBillerRemarks() { return (String) get("BillerRemarks"); }
    public String getBillerType() { return (String) get("BillerType"); }
    public String getBoConvFeeText() { return (String) get("BoConvFeeText"); }
    public String getBouConvFee() { return (String) get("BouConvFee"); }
    public String getBouConvFeeAmount() { return (String) get("BouConvFeeAmount"); }
    public String getBouConvFeeType() { return (String) get("BouConvFeeType"); }
    public String getBouConvenienceFee() { return (String) get("BouConvenienceFee"); }
    public String getBouFee() { return (String) get("BouFee"); }
    public String getBouFeeAmount() { return (String) get("BouFeeAmount"); }
    public String getBouFeeMode() { return (String) get("BouFeeMode"); }
    public String getCardNo() { return (String) get("CardNo"); }
    /**
     * Category falls back to ServiceName, but getBillerCategory reads Category only as a raw key.
     * With only ServiceName stored, getCategory returns it and getBillerCategory returns null.
     */
    public String getCategory() { return (String) get("Category"); }
    public String getCifNumber() { return (String) get("CifNumber"); }
    public String getCircleId() { return (String) get("CircleId"); }
    public String getCircleName() { return (String) get("CircleName"); }
    public String getCircleRefId() { return (String) get("CircleRefId"); }
    public String getComplaintDesc() { return (String) get("ComplaintDesc"); }
    public String getComplaintId() { return (String) get("ComplaintId"); }
    public String getComplaintReason() { return (String) get("ComplaintReason"); }
    public String getComplaintRefId() { return (String) get("ComplaintRefId"); }
    public String getComplaintType() { return (String) get("ComplaintType"); }
    public String getConvFeeText() { return (String) get("ConvFeeText"); }
    public String getConvenienceFee() { return (String) get("ConvenienceFee"); }
    public String getConvenienceFeeType() { return (String) get("ConvenienceFeeType"); }
    public String getCouConvFee() { return (String) get("CouConvFee"); }
    public String getCouConvFeeAmount() { return (String) get("CouConvFeeAmount"); }
    public String getCouConvFeeType() { return (String) get("CouConvFeeType"); }
    public String getCouFee() { return (String) get("CouFee"); }
    public String getCouFeeAmount() { return (String) get("CouFeeAmount"); }
    public String getCouFeeMode() { return (String) get("CouFeeMode"); }
    /**
     * Falls back to CustomerName. getCifNumber and getImeiNumber read only the raw CustomerId key,
     * so a value set through setCustomerName never reaches them.
     */
    public String getCustomerId() { return (String) get("CustomerId"); }
    public String getCustomerName() { return (String) get("CustomerName"); }
    /**
     * RequestDate is tried before RequestTime, so a stored date wins over a stored time.
     */
    public String getDatetime() { return (String) get("Datetime"); }
    /**
     * Falls back to TotalAmount when no DebitAmount is stored.
     */
    public String getDebitAmount() { return (String) get("DebitAmount"); }
    public String getDescription() { return (String) get("Description"); }
    public String getDetailsJson() { return (String) get("DetailsJson"); }
    public String getDisplayName() { return (String) get("DisplayName"); }
    public String getFeeType() { return (String) get("FeeType"); }
    public String getFetchOption() { return (String) get("FetchOption"); }
    public String getFlowType() { return (String) get("FlowType"); }
    public String getFromDate() { return (String) get("FromDate"); }
    public String getIfscCode() { return (String) get("IfscCode"); }
    public String getImeiNumber() { return (String) get("ImeiNumber"); }
    public String getInstaFlag() { return (String) get("InstaFlag"); }
    public String getIsAdhoc() { return (String) get("IsAdhoc"); }
    public String getIsBillerBbps() { return (String) get("IsBillerBbps"); }
    public String getIsQuickPay() { return (String) get("IsQuickPay"); }
    public String getJson() { return (String) get("Json"); }
    public String getJsonPayload() { return (String) get("JsonPayload"); }
    public String getJsonString() { return (String) get("JsonString"); }
    public String getMaxLimit() { return (String) get("MaxLimit"); }
    public String getMinLimit() { return (String) get("MinLimit"); }
    public String getMobile() { return (String) get("Mobile"); }
    public String getMobileNo() { return (String) get("MobileNo"); }
    /**
     * Falls back to RechargeNumber, so a number stored by a recharge screen is read here too.
     */
    public String getMobileNumber() { return (String) get("MobileNumber"); }
    public String getName() { return (String) get("Name"); }
    public String getOperatorCode() { return (String) get("OperatorCode"); }
    public String getOperatorMobileNumber() { return (String) get("OperatorMobileNumber"); }
    public String getOperatorName() { return (String) get("OperatorName"); }
    public String getOperatorSeriesId() { return (String) get("OperatorSeriesId"); }
    public String getPartialPay() { return (String) get("PartialPay"); }
    public String getPartialPayAmount() { return (String) get("PartialPayAmount"); }
    public String getPartialPayType() { return (String) get("PartialPayType"); }
    public String getParticipationType() { return (String) get("ParticipationType"); }
    public String getPayAfterDueDate() { return (String) get("PayAfterDueDate"); }
    public String getPaymentAmount() { return (String) get("PaymentAmount"); }
    public String getPaymentId() { return (String) get("PaymentId"); }
    public String getPaymentRefId() { return (String) get("PaymentRefId"); }
    public String getPaymentStatus() { return (String) get("PaymentStatus"); }
    public String getPayuBillerJsonDetails() { return (String) get("PayuBillerJsonDetails"); }
    public String getPosition() { return (String) get("Position"); }
    public String getPostpaidFlag() { return (String) get("PostpaidFlag"); }
    public String getPurpose() { return (String) get("Purpose"); }
    public String getRechargeType() { return (String) get("RechargeType"); }
    public String getRefId() { return (String) get("RefId"); }
    public String getRefNo() { return (String) get("RefNo"); }
    public String getServiceFee() { return (String) get("ServiceFee"); }
    public String getServiceFeeType() { return (String) get("ServiceFeeType"); }
    public String getServiceName() { return (String) get("ServiceName"); }
    public String getShortName() { return (String) get("ShortName"); }
    public String getSourceRefNo() { return (String) get("SourceRefNo"); }
    public String getSupportBillValidation() { return (String) get("SupportBillValidation"); }
    public String getToDate() { return (String) get("ToDate"); }
    public String getTransRefNo() { return (String) get("TransRefNo"); }
    public String getTransactionDateTime() { return (String) get("TransactionDateTime"); }
    public String getTransactionType() { return (String) get("TransactionType"); }
    public String getTxnDateTime() { return (String) get("TxnDateTime"); }
    public String getTxnReferenceId() { return (String) get("TxnReferenceId"); }
    public String getValidationId() { return (String) get("ValidationId"); }
    /**
     * Each setter stores under exactly its own name and never reads or clears any other key. Many
     * names set here, such as Assigned or Tag, have no getter; they stay in values for package
     * code and for alias lookups.
     */
    public void setAccountNumber(String value) { set("AccountNumber", value); }
    public void setAdditionalEnabled(String value) { set("AdditionalEnabled", value); }
    public void setAdditionalInfo(String value) { set("AdditionalInfo", value); }
    public void setAdditionalValidation(String value) { set("AdditionalValidation", value); }
    public void setAgentCode(String value) { set("AgentCode", value); }
    public void setAgentId(String value) { set("AgentId", value); }
    public void setAmount(String value) { set("Amount", value); }
    public void setAssigned(String value) { set("Assigned", value); }
    public void setAuthTokenPrimary(String value) { set("AuthTokenPrimary", value); }
    public void setAuthTokenSecondary(String value) { set("AuthTokenSecondary", value); }
    public void setAuthenticatorValue(String value) { set("AuthenticatorValue", value); }
    public void setAuthenticators(String value) { set("Authenticators", value); }
    public void setBankCustomerNumber(String value) { set("BankCustomerNumber", value); }
    public void setBbpsFlag(String value) { set("BbpsFlag", value); }
    public void setBbpsId(String value) { set("BbpsId", value); }
    public void setBbpsRefNo(String value) { set("BbpsRefNo", value); }
    public void setBillAmount(String value) { set("BillAmount", value); }
    public void setBillDate(String value) { set("BillDate", value); }
    public void setBillDueDate(String value) { set("BillDueDate", value); }
    public void setBillId(String value) { set("BillId", value); }
    public void setBillNumber(String value) { set("BillNumber", value); }
    public void setBillPeriod(String value) { set("BillPeriod", value); }
    public void setBillStatus(String value) { set("BillStatus", value); }
    public void setBillerAccountId(String value) { set("BillerAccountId", value); }
    public void setBillerCategory(String value) { set("BillerCategory", value); }
    /**
     * getBillerId returns this code when no BillerId is stored.
     */
    public void setBillerCode(String value) { set("BillerCode", value); }
    public void setBillerDetailsJson(String value) { set("BillerDetailsJson", value); }
    public void setBillerFee(String value) { set("BillerFee", value); }
    public void setBillerId(String value) { set("BillerId", value); }
    public void setBillerInfo(String value) { set("BillerInfo", value); }
    public void setBillerJson(String value) { set("BillerJson", value); }
    public void setBillerLogo(String value) { set("BillerLogo", value); }
    public void setBillerMode(String value) { set("BillerMode", value); }
    public void setBillerName(String value) { set("BillerName", value); }
    public void setBillerRemarks(String value) { set("BillerRemarks", value); }
    public void setBillerType(String value) { set("BillerType", value); }
    public void setBouConvFeeAmount(String value) { set("BouConvFeeAmount", value); }
    public void setBouConvenienceFee(String value) { set("BouConvenienceFee", value); }
    public void setBouFeeAmount(String value) { set("BouFeeAmount", value); }
    public void setCardNo(String value) { set("CardNo", value); }
    public void setCategory(String value) { set("Category", value); }
    public void setCifNumber(String value) { set("CifNumber", value); }
    public void setCircleDisplayName(String value) { set("CircleDisplayName", value); }
    public void setCircleId(String value) { set("CircleId", value); }
    public void setCircleName(String value) { set("CircleName", value); }
    public void setCircleRefId(String value) { set("CircleRefId", value); }
    public void setComplaintDate(String value) { set("ComplaintDate", value); }
    public void setComplaintDesc(String value) { set("ComplaintDesc", value); }
    public void setNonBbpsId(String value) { set("NonBbpsId", value); }
    public void setComplaintDescription(String value) { set("ComplaintDescription", value); }
    public void setComplaintId(String value) { set("ComplaintId", value); }
    public void setComplaintMessage(String value) { set("ComplaintMessage", value); }
    public void setComplaintReason(String value) { set("ComplaintReason", value); }
    public void setComplaintStatus(String value) { set("ComplaintStatus", value); }
    public void setComplaintType(String value) { set("ComplaintType", value); }
    public void setConvenienceFee(String value) { set("ConvenienceFee", value); }
    public void setCouConvFeeAmount(String value) { set("CouConvFeeAmount", value); }
    public void setCouFeeAmount(String value) { set("CouFeeAmount", value); }
    public void setCredentialA(String value) { set("CredentialA", value); }
    public void setCredentialB(String value) { set("CredentialB", value); }
    public void setCustomerId(String value) { set("CustomerId", value); }
    public void setCustomerMobile(String value) { set("CustomerMobile", value); }
    public void setCustomerName(String value) { set("CustomerName", value); }
    public void setCustomerNumber(String value) { set("CustomerNumber", value); }
    public void setCustomerRef(String value) { set("CustomerRef", value); }
    /**
     * Read by getAccountNumber only when no AccountNumber is stored, so setAccountNumber takes
     * precedence.
     */
    public void setDebitAccountNumber(String value) { set("DebitAccountNumber", value); }
    public void setDetailsJson(String value) { set("DetailsJson", value); }
    public void setDisplayName(String value) { set("DisplayName", value); }
    public void setEarlyBillAmount(String value) { set("EarlyBillAmount", value); }
    public void setEarlyBillDiscount(String value) { set("EarlyBillDiscount", value); }
    public void setEarlyBillDueDate(String value) { set("EarlyBillDueDate", value); }
    public void setEarlyDiscount(String value) { set("EarlyDiscount", value); }
    public void setEarlyDueDate(String value) { set("EarlyDueDate", value); }
    public void setFetchOption(String value) { set("FetchOption", value); }
    public void setFlowType(String value) { set("FlowType", value); }
    public void setFromDate(String value) { set("FromDate", value); }
    public void setGroup(String value) { set("Group", value); }
    public void setHasAdditionalValidation(String value) { set("HasAdditionalValidation", value); }
    public void setIsAdhoc(String value) { set("IsAdhoc", value); }
    public void setIsBillerBbps(String value) { set("IsBillerBbps", value); }
    public void setJson(String value) { set("Json", value); }
    public void setJsonData(String value) { set("JsonData", value); }
    public void setJsonPayload(String value) { set("JsonPayload", value); }
    public void setJsonString(String value) { set("JsonString", value); }
    public void setKind(String value) { set("Kind", value); }
    public void setLatePaymentAmount(String value) { set("LatePaymentAmount", value); }
    public void setLatePaymentCharges(String value) { set("LatePaymentCharges", value); }
    public void setLoginId(String value) { set("LoginId", value); }
    public void setMaxLimit(String value) { set("MaxLimit", value); }
    public void setMinLimit(String value) { set("MinLimit", value); }
    public void setMobile(String value) { set("Mobile", value); }
    public void setMobileImei(String value) { set("MobileImei", value); }
    public void setMobileNo(String value) { set("MobileNo", value); }
    /**
     * A value stored here takes precedence in getMobileNumber over any number stored through
     * setRechargeNumber.
     */
    public void setMobileNumber(String value) { set("MobileNumber", value); }
    /**
     * Read back only as the fallback of getOperatorSeriesId.
     */
    public void setMobilePrefix(String value) { set("MobilePrefix", value); }
    public void setName(String value) { set("Name", value); }
    /**
     * Narration is the first fallback of getDescription, ahead of AdditionalInfo and PaymentInfo.
     */
    public void setNarration(String value) { set("Narration", value); }
    public void setNetBillAmount(String value) { set("NetBillAmount", value); }
    /**
     * Returned by getInstaFlag whenever no InstaFlag key is present; setPaymentAmountValidation
     * feeds getPostpaidFlag in the same way.
     */
    public void setOnlineValidation(String value) { set("OnlineValidation", value); }
    public void setOperatorCode(String value) { set("OperatorCode", value); }
    public void setOperatorName(String value) { set("OperatorName", value); }
    public void setOperatorSlug(String value) { set("OperatorSlug", value); }
    public void setOtp(String value) { set("Otp", value); }
    public void setOtpCode(String value) { set("OtpCode", value); }
    public void setOtpType(String value) { set("OtpType", value); }
    public void setPartialPay(String value) { set("PartialPay", value); }
    public void setPartialPayAmount(String value) { set("PartialPayAmount", value); }
    public void setPartialPayType(String value) { set("PartialPayType", value); }
    public void setParticipationType(String value) { set("ParticipationType", value); }
    public void setPayAfterDueDate(String value) { set("PayAfterDueDate", value); }
    public void setPaymentAmount(String value) { set("PaymentAmount", value); }
    public void setPaymentAmountValidation(String value) { set("PaymentAmountValidation", value); }
    public void setPaymentFlowType(String value) { set("PaymentFlowType", value); }
    public void setPaymentId(String value) { set("PaymentId", value); }
    public void setPaymentInfo(String value) { set("PaymentInfo", value); }
    public void setPaymentStatus(String value) { set("PaymentStatus", value); }
    /**
     * PaymentType is Purpose's second fallback, used only when neither Purpose nor ServiceType
     * holds a value.
     */
    public void setPaymentType(String value) { set("PaymentType", value); }
    /**
     * Read back only as the fallback of getRechargeType.
     */
    public void setPlanType(String value) { set("PlanType", value); }
    public void setPrepaidFlag(String value) { set("PrepaidFlag", value); }
    public void setPrepaidType(String value) { set("PrepaidType", value); }
    public void setRawJson(String value) { set("RawJson", value); }
    public void setRechargeNumber(String value) { set("RechargeNumber", value); }
    /**
     * getRefId reads RefId directly, and getPaymentRefId falls back to it.
     */
    public void setRefId(String value) { set("RefId", value); }
    public void setReference(String value) { set("Reference", value); }
    public void setReferenceDetails(String value) { set("ReferenceDetails", value); }
    public void setReferenceId(String value) { set("ReferenceId", value); }
    public void setRemark(String value) { set("Remark", value); }
    public void setRequestDate(String value) { set("RequestDate", value); }
    public void setRequestId(String value) { set("RequestId", value); }
    /**
     * RequestJson is the first fallback of BillerJsonDetails and the only fallback of
     * PayuBillerJsonDetails, so one call fills both getters unless their own keys hold values.
     */
    public void setRequestJson(String value) { set("RequestJson", value); }
    public void setRequestKey(String value) { set("RequestKey", value); }
    public void setRequestReference(String value) { set("RequestReference", value); }
    public void setRequestTime(String value) { set("RequestTime", value); }
    public void setResponseStatus(String value) { set("ResponseStatus", value); }
    /**
     * ServiceCategory is the first fallback of getBillerCategory, ahead of Category.
     */
    public void setServiceCategory(String value) { set("ServiceCategory", value); }
    public void setServiceFee(String value) { set("ServiceFee", value); }
    /**
     * ServiceName is Category's alias, so getCategory returns it; getPurpose does not read it,
     * since Purpose falls back to ServiceType and PaymentType.
     */
    public void setServiceName(String value) { set("ServiceName", value); }
    public void setServiceType(String value) { set("ServiceType", value); }
    public void setSessionKey(String value) { set("SessionKey", value); }
    public void setSessionToken(String value) { set("SessionToken", value); }
    public void setShortName(String value) { set("ShortName", value); }
    public void setSize(String value) { set("Size", value); }
    public void setSortKey(String value) { set("SortKey", value); }
    public void setSource(String value) { set("Source", value); }
    public void setSourceAccount(String value) { set("SourceAccount", value); }
    /**
     * getOperatorMobileNumber returns this value when no OperatorMobileNumber is stored.
     */
    public void setSubscriberNumber(String value) { set("SubscriberNumber", value); }
    public void setSubtitle(String value) { set("Subtitle", value); }
    public void setSupportBillValidation(String value) { set("SupportBillValidation", value); }
    public void setTag(String value) { set("Tag", value); }
    public void setTimestamp(String value) { set("Timestamp", value); }
    public void setTitle(String value) { set("Title", value); }
    public void setToDate(String value) { set("ToDate", value); }
    /**
     * TotalAmount is read back only as the fallback of getDebitAmount; no getter reads it under
     * its own name.
     */
    public void setTotalAmount(String value) { set("TotalAmount", value); }
    public void setTransactionDateTime(String value) { set("TransactionDateTime", value); }
    public void setTransactionId(String value) { set("TransactionId", value); }
    public void setTransactionRef(String value) { set("TransactionRef", value); }
    public void setTransactionReference(String value) { set("TransactionReference", value); }
    public void setTransactionType(String value) { set("TransactionType", value); }
    public void setTxnDateTime(String value) { set("TxnDateTime", value); }
    public void setTxnReferenceId(String value) { set("TxnReferenceId", value); }
    public void setType(String value) { set("Type", value); }
    public void setUrl(String value) { set("Url", value); }
    public void setUserCode(String value) { set("UserCode", value); }
    /**
     * UserId is the eighth name in both the CifNumber and ImeiNumber lists, so either getter
     * returns it only when every earlier name in that list is empty.
     */
    public void setUserId(String value) { set("UserId", value); }
    public void setUserName(String value) { set("UserName", value); }
    public void setUserPin(String value) { set("UserPin", value); }
    /**
     * ValidationId has no aliases, so getValidationId returns exactly this value or null.
     */
    public void setValidationId(String value) { set("ValidationId", value); }
}
