/*
 * Holds one e-mandate as text fields, each with a plain getter and setter. Every field is null
 * until it is set. MandateListAdapter shows the UMRN, the amount and the status of each mandate,
 * and hands the whole object to its listener.
 */
package unnamed;

/** One e-mandate of the customer's, as getEmandateCancelList_MOB lists it. */
public class MandateCancelItem {
    /**
     * Every value is a String, including amount and startDate, so they keep the form in which they
     * were set; a caller that sorts or does arithmetic must parse them first. cifNumber and
     * customerCif are separate fields and are set independently.
     */
    private String beneficiaryAccNo, amount, cifNumber, customerCif, frequency, startDate, remarks, remitterAccNo,
            remitterIfsc, umrn, remitterName, status;

    public String getBeneficiaryAccNo() { return beneficiaryAccNo; }
    public void setBeneficiaryAccNo(String beneficiaryAccNo) { this.beneficiaryAccNo = beneficiaryAccNo; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getCifNumber() { return cifNumber; }
    public void setCifNumber(String cifNumber) { this.cifNumber = cifNumber; }
    public String getCustomerCif() { return customerCif; }
    public void setCustomerCif(String customerCif) { this.customerCif = customerCif; }
    public String getFrequency() { return frequency; }
    public void setFrequency(String frequency) { this.frequency = frequency; }
    public String getStartDate() { return startDate; }
    public void setStartDate(String startDate) { this.startDate = startDate; }
    public String getRemarks() { return remarks; }
    public void setRemarks(String remarks) { this.remarks = remarks; }
    public String getRemitterAccNo() { return remitterAccNo; }
    public void setRemitterAccNo(String remitterAccNo) { this.remitterAccNo = remitterAccNo; }
    public String getRemitterIfsc() { return remitterIfsc; }
    public void setRemitterIfsc(String remitterIfsc) { this.remitterIfsc = remitterIfsc; }
    /**
     * The UMRN is the first text in each list row.
     */
    public String getUmrn() { return umrn; }
    public void setUmrn(String umrn) { this.umrn = umrn; }
    public String getRemitterName() { return remitterName; }
    public void setRemitterName(String remitterName) { this.remitterName = remitterName; }
    /**
     * Shown exactly as stored, with no mapping to a label.
     */
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
}
