package bankstub;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the bank's servers (stubs/bank-server). The bank's records as
 * data/bank.json seeds them (field names are the file's keys).
 */
public final class Model {
    private Model() {
    }

    public static class Customer {
        public String cif, firstName, lastName, mobile, email, dob, pan, aadhaar, branch;
        /** The device id (ANDROID_ID) the customer's mobile banking is bound to; null when not registered. */
        public String deviceId;
        /** "0" not registered for mobile banking, "1" registered without MPIN, "2" active, "3" logged in. */
        public String userStatus;
        public String mpin, tpin, mpinValidUpto, tpinValidUpto;
        /** "ACTIVE", "LOCKED" (too many wrong PINs) or "RESET" (reset by the bank's admin). */
        public String mpinStatus = "ACTIVE", tpinStatus = "ACTIVE";
        public String fingerPrintEnabled = "0", fingerPrintScreenUpdate = "1";
        public String inbUser, inbPassword;
        public Map<String, String> securityAnswers = new LinkedHashMap<>();
        /** The service codes (userServicesSet) the customer may use. */
        public List<String> services = new ArrayList<>();
        public List<Beneficiary> beneficiaries = new ArrayList<>();
        public List<Card> cards = new ArrayList<>();
        // session and security counters, kept by the server
        public String token, lastLogin;
        public long lastSeen;
        public int mpinTries, tpinTries, inbTries;
        public List<String> logins = new ArrayList<>();

        public String name() {
            return firstName + " " + lastName;
        }
    }

    public static class Account {
        public String number, cif, description, productCode, accountTypeCode, branchCode;
        /** "SAVINGS" (operative), "DEPOSIT" or "LOAN". */
        public String kind;
        /** "OPEN" or "CLOSED". */
        public String status = "OPEN";
        /** Available balance; for a loan the amount outstanding. */
        public BigDecimal balance = BigDecimal.ZERO;
        /** Deposit principal or loan sanction. */
        public BigDecimal approvedAmount = BigDecimal.ZERO;
        public BigDecimal matAmount, rate;
        public String openDate, matDate;
        public boolean staff;
        public List<Txn> txns = new ArrayList<>();
    }

    /** A ledger entry of an account. type is the transfer type the limits count (OwnAccount, NEFT, ...). */
    public static class Txn {
        public String ref, date, narration, type;
        public long time;
        public boolean credit;
        public BigDecimal amount, balance;
    }

    public static class Beneficiary {
        /** "INTRA" (this bank), "INTER" (NEFT/RTGS/IMPS to another bank), "IMPS" (mobile + MMID), "UPI". */
        public String type;
        public String id, name, nickName, accountNumber, ifsc, bankName, branchName, vpa, mobile, mmid, createdOn;
        /** "APPROVED" or "PENDING". */
        public String status = "APPROVED";
        public BigDecimal limit;
    }

    public static class Card {
        public String number, account, nameOnCard, cardType, expiry, cvv, pin;
        /** "ACTIVE" or "HOTLISTED". */
        public String status = "ACTIVE";
        public BigDecimal atmLimit, posLimit, ecomLimit;
    }

    /** An OTP the bank sent by SMS and has not yet seen used. */
    public static class Otp {
        public String cif, mobile, code, requestOTPTime, purpose;
        public long sentAt;
        public int tries;
    }
}
