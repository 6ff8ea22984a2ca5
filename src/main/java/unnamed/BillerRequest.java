/*
 * Holds one request's values by name through the inherited get and set: each setter stores its
 * argument under the name in its own method name, and each getter reads one canonical name and
 * casts the result to String. The ALIASES table is built once, when the class loads. It starts
 * from the parent's table and adds entries that map a canonical name to the other names its value
 * may have been stored under. aliases() hands this extended table to the inherited lookup, so a
 * value written by one screen's setter can be read through another screen's getter.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The values of one Sarvatra (BBPS) request and the biller rows of its lists; under the name
 * ServiceRequest it also carries PMJJBY requests, so it is a RequestParams whose getters fall back
 * to the names the Sarvatra screens give the same value.
 */
public class BillerRequest extends RequestParams {

    /**
     * Copying into a new HashMap leaves the parent's table unchanged; a key put below that the
     * parent already has replaces the parent's array in this copy only.
     */
    private static final Map<String, String[]> ALIASES = new HashMap<>(RequestParams.ALIASES);

    static {
        // Each value is split on single spaces into the alternative names for its key; a one-word
        // string like this gives a one-element array, so getBillerCode can be paired with what
        // setBillerId stored.
        ALIASES.put("BillerCode", "BillerId".split(" "));
        ALIASES.put("BillerData", "Payload RequestBody".split(" "));
        ALIASES.put("Category", "Name BillerName".split(" "));
        // Eleven alternative names for one key, among them AuthKey, which setAuthKey writes.
        ALIASES.put("CifNumber", "CustomerNumber AuthKey CustomerId BankCustomerNumber UserKey CifNo UserCif UserCode CustomerNo UserToken Cif".split(" "));
        ALIASES.put("ComplaintType", "Module".split(" "));
        ALIASES.put("Imei", "MobileImei SessionKey ChannelId".split(" "));
        ALIASES.put("PaymentChannel", "Channel".split(" "));
        ALIASES.put("Reason", "ComplaintReason".split(" "));
        // State falls back to Id, which setId writes and getId also reads directly, so one stored
        // Id answers both.
        ALIASES.put("State", "Id".split(" "));
        // TransId is what setTransId writes, so a value set that way is reachable under
        // TransactionId.
        ALIASES.put("TransactionId", "TransId Value".split(" "));
        ALIASES.put("TransactionRef", "BbpsId".split(" "));
        // SearchType is written by setSearchType, linking it to TransactionType.
        ALIASES.put("TransactionType", "SearchType TransferType".split(" "));
    }

    /**
     * Returning this class's table instead of the parent's means lookups through this object see
     * both the inherited aliases and those added above.
     */
    @Override
    Map<String, String[]> aliases() {
        return ALIASES;
    }

    /**
     * Each cast throws ClassCastException if something other than a String is stored under the
     * name that is read.
     */
    public String getBillerCode() { return (String) get("BillerCode"); }
    public String getBillerData() { return (String) get("BillerData"); }
    public String getCategory() { return (String) get("Category"); }
    public String getCircleId() { return (String) get("CircleId"); }
    public String getCircleName() { return (String) get("CircleName"); }
    public String getCode() { return (String) get("Code"); }
    public String getComplaintId() { return (String) get("ComplaintId"); }
    public String getComplaintType() { return (String) get("ComplaintType"); }
    public String getConvenienceFee() { return (String) get("ConvenienceFee"); }
    public String getId() { return (String) get("Id"); }
    public String getImei() { return (String) get("Imei"); }
    public String getLogo() { return (String) get("Logo"); }
    public String getMobile() { return (String) get("Mobile"); }
    public String getPaymentChannel() { return (String) get("PaymentChannel"); }
    public String getRawJson() { return (String) get("RawJson"); }
    public String getReason() { return (String) get("Reason"); }
    public String getTransactionRef() { return (String) get("TransactionRef"); }
    public String getType() { return (String) get("Type"); }
    /**
     * Setters store only under their own name; the alias table is applied when reading, so for
     * example setComplaintReason's value is found by getReason through the Reason entry.
     */
    public void setAddress2(String value) { set("Address2", value); }
    public void setAppointeeAddress(String value) { set("AppointeeAddress", value); }
    public void setAppointeeName(String value) { set("AppointeeName", value); }
    public void setAppointeeNameEntered(String value) { set("AppointeeNameEntered", value); }
    public void setAppointeeRelation(String value) { set("AppointeeRelation", value); }
    public void setAuthKey(String value) { set("AuthKey", value); }
    public void setBbpsId(String value) { set("BbpsId", value); }
    public void setBiller(String value) { set("Biller", value); }
    public void setBillerId(String value) { set("BillerId", value); }
    public void setBillerJson(String value) { set("BillerJson", value); }
    public void setBillerName(String value) { set("BillerName", value); }
    public void setCipherKey(String value) { set("CipherKey", value); }
    public void setCode(String value) { set("Code", value); }
    public void setComplaintId(String value) { set("ComplaintId", value); }
    public void setComplaintReason(String value) { set("ComplaintReason", value); }
    public void setComplaintType(String value) { set("ComplaintType", value); }
    public void setCredentialA(String value) { set("CredentialA", value); }
    public void setCredentialB(String value) { set("CredentialB", value); }
    public void setFatherHusbandName(String value) { set("FatherHusbandName", value); }
    public void setHealthDeclaration(String value) { set("HealthDeclaration", value); }
    public void setId(String value) { set("Id", value); }
    public void setMaxLimit(String value) { set("MaxLimit", value); }
    public void setMinLimit(String value) { set("MinLimit", value); }
    public void setMobile(String value) { set("Mobile", value); }
    public void setNomineeAddress(String value) { set("NomineeAddress", value); }
    public void setOccupation(String value) { set("Occupation", value); }
    public void setPayload(String value) { set("Payload", value); }
    public void setPremiumAmount(String value) { set("PremiumAmount", value); }
    public void setRawJson(String value) { set("RawJson", value); }
    public void setRequestBody(String value) { set("RequestBody", value); }
    public void setRuralUrban(String value) { set("RuralUrban", value); }
    public void setSavingAccountDate(String value) { set("SavingAccountDate", value); }
    public void setSearchType(String value) { set("SearchType", value); }
    public void setSwitchRespStatus(String value) { set("SwitchRespStatus", value); }
    public void setTimestampId(String value) { set("TimestampId", value); }
    public void setTransId(String value) { set("TransId", value); }
    public void setTransactionDate(String value) { set("TransactionDate", value); }
    public void setTxnDate(String value) { set("TxnDate", value); }
    public void setTxnReferenceId(String value) { set("TxnReferenceId", value); }
    public void setTxnStatus(String value) { set("TxnStatus", value); }
}
