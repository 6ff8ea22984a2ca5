/*
 * Carries the NPS registration from the eligibility screen to the detail steps. Because it is
 * Serializable, the whole object, nested nominees included, travels as one Intent extra. Most
 * values can only be written here, one setter at a time. Only the account number, the branch IFSC
 * and the auto-choice value can be read back. No setter checks its value: strings and the nominee
 * list stay null, and counts and shares stay 0, until a step sets them.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

/**
 * The NPS registration the eligibility check starts (account, mobile, e-mail, IFSC, PAN) and the
 * detail steps fill in (personal, contact, scheme, nominee and bank values); passed between the
 * two screens as an Intent extra.
 */
public class NpsRegisterRequest implements Serializable {
    /**
     * Identity from the eligibility check (account, mobile, e-mail, branch IFSC, PAN), plus the
     * debit account and the account type.
     */
    private String accountNumber, mobileNumber, emailId, branchIfsc, debitAccount, accountType, panNumber;
    private String personalFlag, remarks, title, accountHolderName, gender, dateOfBirth, aadhaarNumber, maritalStatus;
    private String fatherName, motherName, spouseName, pranDisplayName, occupation, occupationOther;
    private String addressLine1, addressLine2, city, stateCode, pincode;
    private String autoChoiceFlag, autoChoiceValue, bankName, schemeCode;
    /**
     * Counts kept as ints; each stays 0 until its setter runs.
     */
    private int autoChoiceSchemeCount, nomineeCount, autoChoiceNomineeCount;
    /**
     * Percent shares of the four asset classes, each stored exactly as given.
     */
    private int equityShare, debtShare, giltShare, cashShare;
    /**
     * Must hold a serializable List implementation such as ArrayList when the request is put in an
     * Intent; otherwise serialization throws NotSerializableException.
     */
    private List<Nominee> nominees;

    /** A nominee: name, birth date, relation code, guardian (of a minor, else empty) and share in percent. */
    public static class Nominee implements Serializable {
        /**
         * Final fields fix a nominee once it is built. It has no getters, so only serialization
         * carries these values out of it.
         */
        private final String name, dateOfBirth, relation, guardianName;
        private final int share;

        public Nominee(String name, String dateOfBirth, String relation, String guardianName, int share) {
            this.name = name;
            this.dateOfBirth = dateOfBirth;
            this.relation = relation;
            this.guardianName = guardianName;
            this.share = share;
        }
    }

    /**
     * Each getter reads the field that the setter of the matching name writes, except getIfscCode,
     * which reads branchIfsc as stored by setBranchIfsc.
     */
    public String getAccountNumber() { return accountNumber; }
    /** The IFSC of the account's branch, as the eligibility check filled it in. */
    public String getIfscCode() { return branchIfsc; }
    public String getAutoChoiceValue() { return autoChoiceValue; }

    public void setAccountNumber(String v) { accountNumber = v; }
    public void setMobileNumber(String v) { mobileNumber = v; }
    public void setEmailId(String v) { emailId = v; }
    public void setBranchIfsc(String v) { branchIfsc = v; }
    public void setDebitAccount(String v) { debitAccount = v; }
    public void setAccountType(String v) { accountType = v; }
    public void setPanNumber(String v) { panNumber = v; }
    public void setPersonalFlag(String v) { personalFlag = v; }
    public void setRemarks(String v) { remarks = v; }
    public void setTitle(String v) { title = v; }
    public void setAccountHolderName(String v) { accountHolderName = v; }
    public void setGender(String v) { gender = v; }
    public void setDateOfBirth(String v) { dateOfBirth = v; }
    public void setAadhaarNumber(String v) { aadhaarNumber = v; }
    public void setMaritalStatus(String v) { maritalStatus = v; }
    public void setFatherName(String v) { fatherName = v; }
    public void setMotherName(String v) { motherName = v; }
    public void setSpouseName(String v) { spouseName = v; }
    public void setPranDisplayName(String v) { pranDisplayName = v; }
    public void setOccupation(String v) { occupation = v; }
    public void setOccupationOther(String v) { occupationOther = v; }
    public void setAddressLine1(String v) { addressLine1 = v; }
    public void setAddressLine2(String v) { addressLine2 = v; }
    public void setCity(String v) { city = v; }
    public void setStateCode(String v) { stateCode = v; }
    public void setPincode(String v) { pincode = v; }
    public void setAutoChoiceFlag(String v) { autoChoiceFlag = v; }
    public void setAutoChoiceValue(String v) { autoChoiceValue = v; }
    public void setBankName(String v) { bankName = v; }
    public void setAutoChoiceSchemeCount(int v) { autoChoiceSchemeCount = v; }
    public void setNomineeCount(int v) { nomineeCount = v; }
    public void setSchemeCode(String v) { schemeCode = v; }
    public void setEquityShare(int v) { equityShare = v; }
    public void setDebtShare(int v) { debtShare = v; }
    public void setGiltShare(int v) { giltShare = v; }
    public void setCashShare(int v) { cashShare = v; }
    /**
     * Keeps the caller's list reference without copying it, so later changes to that list show up
     * in this request.
     */
    public void setNominees(List<Nominee> v) { nominees = v; }
    public void setAutoChoiceNomineeCount(int v) { autoChoiceNomineeCount = v; }
}
