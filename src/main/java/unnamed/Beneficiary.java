/*
 * Holds the string fields of one list row for the beneficiary lists and the pickers, with
 * comparators that sort rows by creation date or by item name. Every field is plain state that the
 * screens fill through setters. The paired getters and setters that share a field mean that
 * whichever name a screen writes last is the value both names read.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * One row of a beneficiary list (or of a bank, state, district, city or branch picker, by its
 * item name). The screens set the name as name or beneficiaryName and the limit as transferLimit,
 * and read them back under either name.
 */
public class Beneficiary {
    /**
     * No constructor fills these fields, so each one is null until its setter runs.
     */
    private String name, accountNumber, transferLimit, status, branchName, createdOn, bankName, mobileNumber, vpa,
            category, ifscCode, itemName, remark;

    /** Oldest first by the dd-MM-yyyy creation date; rows without a readable date come first. */
    public static final Comparator<Beneficiary> BY_CREATED_ON = (a, b) -> Long.compare(time(a.createdOn), time(b.createdOn));
    /**
     * Second name for the date comparator, so both names sort rows identically.
     */
    public static final Comparator<Beneficiary> CREATED_ON_ORDER = BY_CREATED_ON;
    /**
     * String.valueOf turns a null item name into the text null, so a row without a name sorts as
     * if it were named null instead of throwing; the comparison ignores case.
     */
    private static final Comparator<Beneficiary> BY_ITEM_NAME = (a, b) -> String.valueOf(a.itemName).compareToIgnoreCase(String.valueOf(b.itemName));
    /**
     * Every picker shares the one item-name comparison, so a bank list and a branch list sort
     * alike, for example axis before Bank whatever the case of the letters.
     */
    public static final Comparator<Beneficiary> BANK_NAME_ORDER = BY_ITEM_NAME;
    public static final Comparator<Beneficiary> STATE_NAME_ORDER = BY_ITEM_NAME;
    public static final Comparator<Beneficiary> DISTRICT_NAME_ORDER = BY_ITEM_NAME;
    public static final Comparator<Beneficiary> CITY_NAME_ORDER = BY_ITEM_NAME;
    public static final Comparator<Beneficiary> BRANCH_NAME_ORDER = BY_ITEM_NAME;

    /**
     * A new formatter is built on each call, so sorting a list creates one per comparison. A null
     * date becomes the text null, and that text, like anything not in dd-MM-yyyy form, fails to
     * parse and maps to Long.MIN_VALUE. Parsing is lenient by default, so an out-of-range day
     * rolls into the next month instead of failing.
     */
    private static long time(String date) {
        try {
            Date d = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).parse(String.valueOf(date));
            return d == null ? Long.MIN_VALUE : d.getTime();
        } catch (ParseException e) {
            return Long.MIN_VALUE;
        }
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    /**
     * These read and write the same field as getName and setName, so a name set through either
     * pair is returned by both.
     */
    public String getBeneficiaryName() { return name; }
    public void setBeneficiaryName(String name) { this.name = name; }
    public String getAccountNumber() { return accountNumber; }
    public void setAccountNumber(String accountNumber) { this.accountNumber = accountNumber; }
    public String getTransferLimit() { return transferLimit; }
    public void setTransferLimit(String transferLimit) { this.transferLimit = transferLimit; }
    /**
     * Returns the transfer limit; no separate field or setter exists for a transaction limit.
     */
    public String getTransactionLimit() { return transferLimit; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getBranchName() { return branchName; }
    public void setBranchName(String branchName) { this.branchName = branchName; }
    public String getCreatedOn() { return createdOn; }
    public void setCreatedOn(String createdOn) { this.createdOn = createdOn; }
    public String getBankName() { return bankName; }
    public void setBankName(String bankName) { this.bankName = bankName; }
    public String getMobileNumber() { return mobileNumber; }
    public void setMobileNumber(String mobileNumber) { this.mobileNumber = mobileNumber; }
    public String getVpa() { return vpa; }
    public void setVpa(String vpa) { this.vpa = vpa; }
    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
    public String getIfscCode() { return ifscCode; }
    public void setIfscCode(String ifscCode) { this.ifscCode = ifscCode; }
    public String getItemName() { return itemName; }
    public void setItemName(String itemName) { this.itemName = itemName; }
    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }
}
