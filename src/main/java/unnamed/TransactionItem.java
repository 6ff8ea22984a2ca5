/*
 * Holds one transaction entirely as strings, with no parsing of amounts or dates. Several setters
 * write the same field, so whichever runs last wins, and getters return it under the name the
 * lists read. The date, for example, comes in through setRequestDate, setDate or setValueDate and
 * is read by getDate and by comparator. comparator orders items by a rearranged date so that plain
 * string comparison follows the calendar.
 */
package unnamed;

import java.util.Comparator;

/**
 * One transaction row: a scheduled or past transfer (history, schedules, quick pay) or a statement
 * line (passbook, statement). The screens set one value under several names (date as requestDate,
 * date or valueDate; status as requestStatus or status; reference as referenceNumber or
 * reference; type as transactionType or type; narration read as description) and the lists read
 * it under another.
 */
public class TransactionItem {
    /**
     * Every field starts null; getters then return null, and comparator treats a null date as an
     * empty string, which sorts before any other date.
     */
    private String id, type, fromAccount, toAccount, date, amount, status, reference, errorMessage, ifscCode,
            beneficiaryName, beneficiaryAccountType, beneficiaryTransferLimit, rawJson, narration, balance,
            creditAmount, debitAmount;

    /** Oldest first by the date (dd-MM-yyyy or dd/MM/yyyy, then the time as written). */
    public static final Comparator<TransactionItem> comparator = (a, b) -> sortKey(a.date).compareTo(sortKey(b.date));

    /**
     * A "dd-MM-yyyy" or "dd/MM/yyyy" start becomes yyyyMMdd with the rest of the text kept after
     * it, so "07-03-2023 10:15" becomes "20230307 10:15". Text shorter than ten characters, or
     * without a separator at index 2, is compared as written.
     */
    private static String sortKey(String date) {
        String d = date == null ? "" : date.trim();
        // Only index 2 is tested; the slices take the month from indexes 3-4 and the year from
        // 6-9, whatever sits at index 5.
        if (d.length() >= 10 && (d.charAt(2) == '-' || d.charAt(2) == '/')) {
            return d.substring(6, 10) + d.substring(3, 5) + d.substring(0, 2) + d.substring(10);
        }
        return d;
    }

    public String getId() { return id; }
    public void setTransactionId(String id) { this.id = id; }
    /**
     * Returns type, the transaction type; beneficiaryAccountType is a separate field.
     */
    public String getAccountType() { return type; }
    public void setTransactionType(String type) { this.type = type; }
    public void setType(String type) { this.type = type; }
    public String getFromAccount() { return fromAccount; }
    public void setFromAccount(String fromAccount) { this.fromAccount = fromAccount; }
    public String getToAccount() { return toAccount; }
    public void setToAccount(String toAccount) { this.toAccount = toAccount; }
    public String getDate() { return date; }
    public void setRequestDate(String date) { this.date = date; }
    public void setDate(String date) { this.date = date; }
    public void setValueDate(String date) { this.date = date; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getStatus() { return status; }
    public void setRequestStatus(String status) { this.status = status; }
    public void setStatus(String status) { this.status = status; }
    /**
     * Both getters read the one reference field that either setter fills.
     */
    public String getReferenceNo() { return reference; }
    public String getReference() { return reference; }
    public void setReferenceNumber(String reference) { this.reference = reference; }
    public void setReference(String reference) { this.reference = reference; }
    public String getErrorText() { return errorMessage; }
    public void setErrorMessage(String errorMessage) { this.errorMessage = errorMessage; }
    public String getIfscCode() { return ifscCode; }
    public void setIfscCode(String ifscCode) { this.ifscCode = ifscCode; }
    public String getBeneficiaryName() { return beneficiaryName; }
    public void setBeneficiaryName(String beneficiaryName) { this.beneficiaryName = beneficiaryName; }
    public void setBeneficiaryAccountType(String beneficiaryAccountType) { this.beneficiaryAccountType = beneficiaryAccountType; }
    public void setBeneficiaryTransferLimit(String beneficiaryTransferLimit) { this.beneficiaryTransferLimit = beneficiaryTransferLimit; }
    public String getRawJson() { return rawJson; }
    public void setRawJson(String rawJson) { this.rawJson = rawJson; }
    /**
     * The narration comes back as the description.
     */
    public String getDescription() { return narration; }
    public void setNarration(String narration) { this.narration = narration; }
    public String getBalance() { return balance; }
    public void setBalance(String balance) { this.balance = balance; }
    public String getCreditAmount() { return creditAmount; }
    public void setCreditAmount(String creditAmount) { this.creditAmount = creditAmount; }
    public String getDebitAmount() { return debitAmount; }
    public void setDebitAmount(String debitAmount) { this.debitAmount = debitAmount; }
}
