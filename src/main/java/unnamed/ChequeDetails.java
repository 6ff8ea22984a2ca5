/*
 * Mutable holder for one cheque's details, with every value kept as a String that starts as null
 * and is stored exactly as the setter receives it. The status-list screen fills one instance per
 * JSON entry and passes the list to a RecyclerView adapter.
 */
package unnamed;

public class ChequeDetails {
    private String chequeNumber;
    private String status;
    private String branch;
    private String stopDate;
    private String date;
    private String amount;
    /**
     * Filled from the JSON key "instrTypes", with "-" stored when that value is empty.
     */
    private String instrumentType;
    /**
     * Filled from the JSON key "trnCode", with "-" stored when empty.
     */
    private String transactionCode;
    /**
     * Package-private rather than private, so same-package code can read or assign it without
     * going through the accessors.
     */
    String errorMessage;
    /**
     * Filled from the JSON key "type", with "-" stored when empty.
     */
    private String chequeType;

    public String getAmount() {
        return amount;
    }

    public String getBranch() {
        return branch;
    }

    public String getChequeNumber() {
        return chequeNumber;
    }

    public String getDate() {
        return date;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getInstrumentType() {
        return instrumentType;
    }

    public String getStatus() {
        return status;
    }

    public String getStopDate() {
        return stopDate;
    }

    public String getTransactionCode() {
        return transactionCode;
    }

    public String getChequeType() {
        return chequeType;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public void setChequeNumber(String chequeNumber) {
        this.chequeNumber = chequeNumber;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setInstrumentType(String instrumentType) {
        this.instrumentType = instrumentType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStopDate(String stopDate) {
        this.stopDate = stopDate;
    }

    public void setTransactionCode(String transactionCode) {
        this.transactionCode = transactionCode;
    }

    public void setChequeType(String chequeType) {
        this.chequeType = chequeType;
    }
}
