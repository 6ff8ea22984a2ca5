package bankstub.actions;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.security.SecureRandom;
import java.time.LocalDateTime;

import bankstub.Actions;
import bankstub.Bank;
import bankstub.Bank.Alert;
import bankstub.Model.Account;
import bankstub.Model.Customer;
import bankstub.Model.Otp;
import bankstub.Request;

/**
 * Part of the stand-in for the bank's servers (stubs/bank-server). What every money job shares:
 * the OTP sent by SMS and its check, the TPIN check, the transfer limits and their check.
 */
public final class SharedActions implements Actions {
    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void register(Registry registry) {
        registry.add(this::sendOtp, "sendOTPServer_MOB");
        registry.add(this::verifyOtp, "verifyOTP_MOB");
        registry.add(this::checkTpin, "check_TPIN_NEW_MOB");
        registry.add(this::limitCheck, "getTransactionLimitCheck");
        registry.add(this::limits, "getTransactionLimits");
    }

    /** The customer an OTP request names by CIF, else by mobile number; the mobile, if given, must be the customer's. */
    private static Customer otpCustomer(Request request, String cif) {
        String mobile = request.str("mobileNumber");
        Customer c = cif != null ? request.bank.customer(cif) : request.bank.byMobile(mobile);
        if (c == null) {
            throw new Alert("Customer details not found");
        }
        if (mobile != null && !mobile.equals(c.mobile)) {
            throw new Alert("Mobile number is not registered with the bank");
        }
        return c;
    }

    private static long validity(Bank bank) {
        return Long.parseLong(bank.config.getAsJsonObject("bankURLs").get("otpValidity").getAsString());
    }

    /** Sends a new OTP to the customer's registered mobile (the SMS log) and keeps it until used; an Aadhaar reset's number must be the customer's. */
    private Object sendOtp(Request request) throws IOException {
        Customer c = otpCustomer(request, request.str("cifNumber"));
        if (request.str("aadharNumber") != null && !request.str("aadharNumber").equals(c.aadhaar)) {
            throw new Alert("Aadhaar number does not match your KYC records");
        }
        Otp otp = new Otp();
        otp.cif = c.cif;
        otp.mobile = c.mobile;
        otp.code = String.format("%06d", RANDOM.nextInt(1_000_000));
        otp.requestOTPTime = request.str("requestOTPTime") != null ? request.str("requestOTPTime") : LocalDateTime.now().format(Bank.TIME);
        otp.sentAt = System.currentTimeMillis();
        otp.purpose = request.str("transactionType") != null ? request.str("transactionType") : request.str("messageType");
        request.bank.otps.put(c.cif, otp);
        String amount = request.str("amount");
        request.bank.sms(c.mobile, "Your OTP" + (otp.purpose != null ? " for " + otp.purpose : "")
                + (amount != null ? " of Rs. " + amount : "") + " is " + otp.code + ". It is valid for "
                + validity(request.bank) / 1000 + " seconds. Do not share it with anyone.");
        JsonObject sent = new JsonObject();
        sent.addProperty("bankCustomerNumber", c.cif);
        sent.addProperty("mobileNumber", c.mobile);
        sent.addProperty("requestOTPTime", otp.requestOTPTime);
        JsonObject reply = new JsonObject();
        reply.add("mobUserOTP", sent);
        return reply;
    }

    /** OtpSuccess true when the OTP is the one last sent for that request and still valid; three wrong tries spend it. */
    private Object verifyOtp(Request request) {
        String cif = request.str("bankCustomerNumber");
        Customer c = otpCustomer(request, cif != null ? cif : request.str("cifNumber"));
        Otp otp = request.bank.otps.get(c.cif);
        String time = request.str("requestOTPTime");
        boolean ok = otp != null && System.currentTimeMillis() - otp.sentAt <= validity(request.bank)
                && (time == null || time.equals(otp.requestOTPTime)) && otp.code.equals(request.str("userOtp"));
        if (ok || (otp != null && ++otp.tries >= 3)) {
            request.bank.otps.remove(c.cif);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("OtpSuccess", ok);
        reply.addProperty("bankCustomerNumber", c.cif);
        return reply;
    }

    /** Checks the TPIN; three wrong ones lock it. */
    private Object checkTpin(Request request) {
        Customer c = request.customer();
        if (c.tpin == null) {
            throw new Alert("TPIN is not set, please set your TPIN");
        }
        if (!"ACTIVE".equals(c.tpinStatus)) {
            throw new Alert("TPIN has been Locked, Use Forgot TPIN option to reset");
        }
        if (Bank.expired(c.tpinValidUpto)) {
            throw new Alert("TPIN has been expired, Use Forgot TPIN option to reset");
        }
        if (!c.tpin.equals(request.str("tpin"))) {
            if (++c.tpinTries >= 3) {
                c.tpinStatus = "LOCKED";
                throw new Alert("TPIN has been Locked, Use Forgot TPIN option to reset");
            }
            throw new Alert("Invalid TPIN, " + (3 - c.tpinTries) + " attempt(s) left");
        }
        c.tpinTries = 0;
        JsonObject reply = new JsonObject();
        reply.add("userConfigurationDTO", request.bank.userConfig(c));
        return reply;
    }

    /** The preference keys (AppPreferences) of each transfer type's per-day and per-transaction limit. */
    private static final String[][] LIMIT_KEYS = {
            {"OwnAccount", "Mob_IntraBank_OwnAccount_PerDay", "Mob_IntraBank_OwnAccount_PerTransaction"},
            {"WithinBank", "Mob_IntraBank_OtherAccount_PerDay", "Mob_IntraBank_OtherAccount_PerTransaction"},
            {"NEFT", "Mob_InterBank_NEFT_PerDay", "Mob_InterBank_NEFT_PerTransaction"},
            {"RTGS", "Mob_InterBank_RTGS_PerDay", "Mob_InterBank_RTGS_PerTransaction"},
            {"IMPS", "Mob_InterBank_IMPS_PerDay", "Mob_InterBank_IMPS_PerTransaction"},
            {"UPI", "Mob_UPI_PerDay", "Mob_UPI_PerTransaction"},
            {"IntraBankQuickTransfer", "intraBankQuickPerDayAmount", "intraBankQuickPerTransaction"},
            {"InterBankQuickTransfer", "interBankQuickPerDayAmount", "interBankQuickPerTransaction"}};

    /**
     * The limits the limit check enforces, under the keys the app keeps them by, and the bank's charges
     * (commissionMastersList). NEFT and RTGS have no separate non-business-day limit ("0").
     */
    private Object limits(Request request) {
        request.customer();
        JsonObject reply = new JsonObject();
        for (String[] keys : LIMIT_KEYS) {
            JsonObject limits = request.bank.limits.getAsJsonObject(keys[0]);
            reply.addProperty(keys[1], limits.get("daily").getAsString());
            reply.addProperty(keys[2], limits.get("perTransaction").getAsString());
        }
        reply.addProperty("perTransactionLimitIMPS", reply.get("Mob_InterBank_IMPS_PerTransaction").getAsString());
        reply.addProperty("Mob_InterBank_NEFT_PerTransaction_NonBusinessDay", "0");
        reply.addProperty("Mob_InterBank_RTGS_PerTransaction_NonBusinessDay", "0");
        reply.add("commissionMastersList", request.bank.charges);
        return reply;
    }

    /** The amount against the limits of its transfer type: minimum, per transaction, and what is left of today's. */
    private Object limitCheck(Request request) {
        Customer c = request.customer();
        Account from = request.bank.ownAccount(c, request.str("accountNumber"));
        if (!"SAVINGS".equals(from.kind)) {
            throw new Alert("Transfers are not allowed from account " + from.number);
        }
        BigDecimal amount = Bank.amount(String.valueOf(request.str("transferAmount")));
        String type = request.str("transactionType") != null ? request.str("transactionType") : "default";
        JsonObject limits = request.bank.limits.getAsJsonObject(request.bank.limits.has(type) ? type : "default");
        BigDecimal minimum = limits.get("minimum").getAsBigDecimal();
        BigDecimal perTransaction = limits.get("perTransaction").getAsBigDecimal();
        BigDecimal left = limits.get("daily").getAsBigDecimal().subtract(request.bank.usedToday(c, type)).max(BigDecimal.ZERO);
        if (amount.compareTo(minimum) < 0) {
            throw new Alert("The minimum amount for this transfer is Rs. " + Bank.money(minimum));
        }
        if (amount.compareTo(perTransaction) > 0) {
            throw new Alert("Amount exceeds the per transaction limit of Rs. " + Bank.money(perTransaction));
        }
        if (amount.compareTo(left) > 0) {
            throw new Alert("Amount exceeds your daily limit, you can transfer up to Rs. " + Bank.money(left) + " today");
        }
        return "SUCCESS : Amount is within your transaction limit";
    }
}
