package bankstub.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import bankstub.Actions;
import bankstub.Bank;
import bankstub.Bank.Alert;
import bankstub.Model.Account;
import bankstub.Model.Card;
import bankstub.Model.Customer;
import bankstub.Request;

/**
 * Part of the stand-in for the bank's servers (stubs/bank-server). Registration of a device for
 * mobile banking (by CIF or account number, checked by debit card or OTP), the first and the
 * forgotten MPIN/TPIN, security questions, the fingerprint flag, change of user, CKYC details and
 * the login history. Seed: data/profile.json (terms, CKYC numbers).
 */
public final class ProfileActions implements Actions {
    private static final DateTimeFormatter PICKED = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    @Override
    public void register(Registry registry) {
        registry.add(this::terms, "getTermsAndConditionsMob");
        registry.add(r -> enquiry(r, r.bank.need(r.str("cifNumber"))), "userRegistrationEnquiryNew_MOB", "userRegistrationEnquiry_MOB");
        registry.add(r -> enquiry(r, byAccount(r)), "userRegistrationEnquiryAccountNumber_MOB");
        registry.add(this::cardCheck, "cardValdiationEnquiryNew_MOB", "cardValdiationDetails_MOB");
        registry.add(r -> save(r, r.str("cifNumber") != null ? r.bank.need(r.str("cifNumber")) : byMobile(r)), "saveTheNewMobUser");
        registry.add(r -> save(r, byAccount(r)), "saveTheNewMobUserByAccountNumber");
        registry.add(this::updateDevice, "updateIMEINumber");
        registry.add(this::userByCif, "getUserDetailsByCIFNumber");
        registry.add(this::usersByMobile, "getUserDetailsByMobileNumber");
        registry.add(r -> pin(r, true), "updateMPIN_NEW_MOB", "updateMPIN_MOB");
        registry.add(r -> pin(r, false), "saveOrUpdateTPIN_NEW_MOB", "saveOrUpdateTPIN_MOB");
        registry.add(r -> change(r, true), "changeMPIN_NEW_MOB", "changeMPIN_MOB");
        registry.add(r -> change(r, false), "changeTPIN_NEW_MOB", "changeTPIN_MOB");
        registry.add(this::setQuestions, "setSecurityQuestions_MOB");
        registry.add(this::checkAnswers, "checkSecQueAnsMPIN_MOB", "checkSecQueAnsTPIN_MOB", "checkSecQueAns_MOB");
        registry.add(this::fingerprint, "saveFingerPrintEnabled");
        registry.add(this::ckyc, "getCkycDetail");
        registry.add(this::loginHistory, "getLoginHistory_MOB");
        registry.add(this::tds, "getTdsDetails_MOB");
    }

    private Object terms(Request r) throws IOException {
        return r.bank.seed("profile").getAsJsonObject().get("terms").getAsString();
    }

    private static Customer byAccount(Request r) {
        Account a = r.str("accountNumber") == null ? null : r.bank.accounts.get(r.str("accountNumber"));
        if (a == null || !"OPEN".equals(a.status)) {
            throw new Alert("Invalid account number");
        }
        return r.bank.need(a.cif);
    }

    private static Customer byMobile(Request r) {
        Customer c = r.bank.byMobile(r.str("mobileNumber"));
        if (c == null) {
            throw new Alert("Mobile number is not registered with the bank");
        }
        return c;
    }

    /** Whether the customer may register: newreg when not yet registered for mobile banking (and enabled for it). */
    private Object enquiry(Request r, Customer c) throws IOException {
        if (r.str("mobileNumber") != null && !r.str("mobileNumber").equals(c.mobile)) {
            throw new Alert("Mobile number is not registered with the bank");
        }
        if (!PortalActions.enabled(r.bank, c)) {
            throw new Alert("User Not Enabled for Mobile Banking, please activate");
        }
        JsonObject user = new JsonObject();
        Bank.put(user, "bankCustomerNumber", c.cif);
        Bank.put(user, "mobileNumber", c.mobile);
        JsonObject reply = new JsonObject();
        reply.add("userConfigurationDTO", user);
        reply.addProperty("userStatus", "0".equals(c.userStatus) ? "newreg" : c.userStatus);
        return reply;
    }

    /**
     * The debit card's number, expiry (YYMM), CVV and PIN against the bank's card of the customer. A refusal
     * is an alert for registration, the card's hot-list answer for the PIN resets (as their screens read them).
     * The debit-card activation's check (cardValdiationEnquiryNew_MOB with cardBlockOption "ChannelEnable") enables
     * the card's customer for mobile banking, as its screen then tells him ("User Enabled Successfully").
     */
    private Object cardCheck(Request r) throws IOException {
        String number = r.str("cardNumber");
        Card card = null;
        Customer owner = null;
        for (Customer c : r.bank.customers.values()) {
            for (Card k : c.cards) {
                if (k.number.equals(number)) {
                    card = k;
                    owner = c;
                }
            }
        }
        String cif = r.str("cifNumber");
        String problem = card == null || (cif != null && !cif.equals(owner.cif)) ? "Invalid card number"
                : !"ACTIVE".equals(card.status) ? "Card is blocked, please contact branch"
                : !(card.expiry.substring(3) + card.expiry.substring(0, 2)).equals(r.str("expiryDate")) ? "Invalid card expiry date"
                : !card.cvv.equals(r.str("cvvNumber")) ? "Invalid CVV"
                : !card.pin.equals(r.str("debitCardPin")) ? "Invalid card PIN" : null;
        if (problem != null && r.action.equalsIgnoreCase("cardValdiationEnquiryNew_MOB")) {
            throw new Alert(problem);
        }
        if (problem == null && "ChannelEnable".equals(r.str("cardBlockOption"))) {
            PortalActions.enable(r.bank, owner);
        }
        if (problem != null) {
            JsonObject hot = new JsonObject();
            hot.addProperty("responseCode", "55");
            hot.addProperty("responseMessage", problem);
            JsonObject reply = new JsonObject();
            reply.add("cardHotList", hot);
            return reply;
        }
        return "SUCCESS : Card details verified";
    }

    /** Binds this device to the customer, registered without MPIN (userStatus 1) until the PINs are set. */
    private Object save(Request r, Customer c) throws IOException {
        if (!"0".equals(c.userStatus)) {
            throw new Alert("User is already registered for Mobile Banking");
        }
        if (!PortalActions.enabled(r.bank, c)) {
            throw new Alert("User Not Enabled for Mobile Banking, please activate");
        }
        bind(r, c);
        c.userStatus = "1";
        return "SUCCESS : User registered successfully";
    }

    private static void bind(Request r, Customer c) {
        String device = r.str("imeiNumber");
        if (device == null) {
            throw new Alert("BAD REQUEST");
        }
        Customer other = r.bank.byDevice(device);
        if (other != null && other != c) {
            r.bank.logout(other);
            other.deviceId = null;
        }
        c.deviceId = device;
    }

    /** Moves a registered customer's mobile banking to this device. */
    private Object updateDevice(Request r) {
        Customer c = r.bank.need(r.str("cifNumber"));
        if ("0".equals(c.userStatus)) {
            throw new Alert("User is not registered for Mobile Banking, please register");
        }
        if (r.str("mobileNumber") != null && !r.str("mobileNumber").equals(c.mobile)) {
            throw new Alert("Mobile number is not registered with the bank");
        }
        r.bank.logout(c);
        bind(r, c);
        return "SUCCESS : Device updated successfully";
    }

    private static JsonObject registered(Request r, Customer c) {
        if ("0".equals(c.userStatus)) {
            throw new Alert("User is not registered for Mobile Banking, please register");
        }
        return r.bank.userConfig(c);
    }

    private Object userByCif(Request r) {
        JsonObject reply = new JsonObject();
        reply.add("userConfigurationDTO", registered(r, r.bank.need(r.str("cifNumber"))));
        return reply;
    }

    private Object usersByMobile(Request r) {
        JsonArray users = new JsonArray();
        for (Customer c : r.bank.customers.values()) {
            if (c.mobile.equals(r.str("mobileNumber")) && !"0".equals(c.userStatus)) {
                users.add(registered(r, c));
            }
        }
        if (users.isEmpty()) {
            throw new Alert("No registered user found for this mobile number");
        }
        JsonObject reply = new JsonObject();
        reply.add("userList", users);
        return reply;
    }

    /** Sets a new MPIN or TPIN (six digits, not the other PIN): unlocks it and makes it valid for a year. */
    private Object pin(Request r, boolean mpin) {
        Customer c = r.bank.need(r.str("cifNumber"));
        String pin = r.str(mpin ? "mpin" : "tpin");
        if (pin == null || !pin.matches("\\d{6}")) {
            throw new Alert((mpin ? "MPIN" : "TPIN") + " should be of 6 digits");
        }
        if (pin.equals(mpin ? c.tpin : c.mpin)) {
            throw new Alert("MPIN and TPIN should not be same");
        }
        String valid = LocalDate.now().plusYears(1).format(Bank.DATE);
        if (mpin) {
            c.mpin = pin;
            c.mpinStatus = "ACTIVE";
            c.mpinTries = 0;
            c.mpinValidUpto = valid;
        } else {
            c.tpin = pin;
            c.tpinStatus = "ACTIVE";
            c.tpinTries = 0;
            c.tpinValidUpto = valid;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("cifNumber", c.cif);
        Bank.put(reply, "imeiNumber", c.deviceId);
        reply.addProperty("pin", pin);
        return reply;
    }

    /** Changes the MPIN or TPIN of a customer who gives the current one; wrong ones count towards the lock. */
    private Object change(Request r, boolean mpin) {
        Customer c = r.customer();
        String name = mpin ? "MPIN" : "TPIN";
        String old = r.str(mpin ? "oldMPIN" : "oldTPIN");
        if (!"ACTIVE".equals(mpin ? c.mpinStatus : c.tpinStatus)) {
            throw new Alert(name + " has been Locked, Use Forgot " + name + " option to reset");
        }
        if (old == null || !old.equals(mpin ? c.mpin : c.tpin)) {
            int tries = mpin ? ++c.mpinTries : ++c.tpinTries;
            if (tries >= 3) {
                if (mpin) {
                    c.mpinStatus = "LOCKED";
                } else {
                    c.tpinStatus = "LOCKED";
                }
                throw new Alert(name + " has been Locked, Use Forgot " + name + " option to reset");
            }
            throw new Alert("Invalid old " + name + ", " + (3 - tries) + " attempt(s) left");
        }
        if (old.equals(r.str(mpin ? "mpin" : "tpin"))) {
            throw new Alert("New " + name + " should not be the same as old " + name);
        }
        pin(r, mpin);
        return "SUCCESS : " + name + " changed successfully";
    }

    /** Keeps the three questions and answers; with both PINs set the registration is complete. */
    private Object setQuestions(Request r) {
        Customer c = r.bank.need(r.str("cifNumber"));
        Map<String, String> answers = new java.util.LinkedHashMap<>();
        for (int i = 1; i <= 3; i++) {
            String q = r.str("secQuest" + i), a = r.str("ansQuest" + i);
            if (q == null || a == null) {
                throw new Alert("Please answer all three security questions");
            }
            answers.put(q, a.toLowerCase());
        }
        if (answers.size() < 3) {
            throw new Alert("Please select three different security questions");
        }
        c.securityAnswers = answers;
        if ("1".equals(c.userStatus) && c.mpin != null && c.tpin != null) {
            c.userStatus = "2";
        }
        return "SUCCESS : Security questions saved successfully";
    }

    /** The customer's answers to the questions asked, ignoring case. */
    private Object checkAnswers(Request r) {
        Customer c = r.bank.need(r.str("cifNumber"));
        for (int i = 1; i <= 3; i++) {
            String expected = c.securityAnswers.get(r.str("secQuest" + i));
            String given = r.str("ansQuest" + i);
            if (expected == null || given == null || !expected.equalsIgnoreCase(given)) {
                throw new Alert("Security question answers do not match");
            }
        }
        return "SUCCESS : Security answers verified";
    }

    private Object fingerprint(Request r) {
        Customer c = r.bank.byDevice(r.str("imeiNumber"));
        if (c == null) {
            throw new Alert("This device is not registered for Mobile Banking, please register");
        }
        c.fingerPrintEnabled = "1".equals(r.str("fingerPrintEnabled")) ? "1" : "0";
        c.fingerPrintScreenUpdate = "1";
        return "SUCCESS : Fingerprint " + ("1".equals(c.fingerPrintEnabled) ? "enabled" : "disabled");
    }

    private Object ckyc(Request r) throws IOException {
        Customer c = r.customer();
        JsonObject numbers = r.bank.seed("profile").getAsJsonObject().getAsJsonObject("ckyc");
        if (!numbers.has(c.cif)) {
            throw new Alert("CKYC details not found");
        }
        JsonObject user = r.bank.userConfig(c);
        user.addProperty("ckycNumber", numbers.get(c.cif).getAsString());
        JsonObject reply = new JsonObject();
        reply.add("userConfigurationDTO", user);
        return reply;
    }

    /**
     * Interest on the customer's deposits in the financial year taxYear1-04-01 .. taxYear2-03-31 (principal x
     * rate for the days each deposit ran in it) and the TDS on it: 10% once the year's total passes Rs. 40,000.
     */
    private Object tds(Request r) {
        Customer c = r.customer();
        LocalDate from, to;
        try {
            from = LocalDate.of(Integer.parseInt(r.str("taxYear1")), 4, 1);
            to = LocalDate.of(Integer.parseInt(r.str("taxYear2")), 3, 31);
        } catch (RuntimeException e) {
            throw new Alert("Please select a valid financial year");
        }
        JsonArray list = new JsonArray();
        java.math.BigDecimal total = java.math.BigDecimal.ZERO;
        java.util.Map<String, java.math.BigDecimal> interest = new java.util.LinkedHashMap<>();
        for (Account a : r.bank.accountsOf(c)) {
            if (!"DEPOSIT".equals(a.kind) || a.rate == null || a.openDate == null) {
                continue;
            }
            LocalDate start = LocalDate.parse(a.openDate, Bank.DATE);
            LocalDate end = a.matDate == null ? to : LocalDate.parse(a.matDate, Bank.DATE);
            start = start.isBefore(from) ? from : start;
            end = end.isAfter(to) ? to : end;
            if (end.isBefore(start)) {
                continue;
            }
            long days = java.time.temporal.ChronoUnit.DAYS.between(start, end) + 1;
            java.math.BigDecimal amount = a.approvedAmount.multiply(a.rate).multiply(java.math.BigDecimal.valueOf(days))
                    .divide(java.math.BigDecimal.valueOf(36500), 2, java.math.RoundingMode.HALF_UP);
            interest.put(a.number, amount);
            total = total.add(amount);
        }
        if (interest.isEmpty()) {
            throw new Alert("No deposit interest found for the financial year");
        }
        boolean deducted = total.compareTo(java.math.BigDecimal.valueOf(40000)) > 0;
        java.math.BigDecimal totalTds = java.math.BigDecimal.ZERO;
        for (java.util.Map.Entry<String, java.math.BigDecimal> e : interest.entrySet()) {
            java.math.BigDecimal tds = deducted ? e.getValue().divide(java.math.BigDecimal.TEN, 2, java.math.RoundingMode.HALF_UP) : java.math.BigDecimal.ZERO;
            totalTds = totalTds.add(tds);
            JsonObject o = new JsonObject();
            o.addProperty("accountNumber", e.getKey());
            o.addProperty("interestAmount", Bank.money(e.getValue()));
            o.addProperty("tdsAmount", Bank.money(tds));
            list.add(o);
        }
        JsonObject reply = new JsonObject();
        reply.add("tdsDetailsList", list);
        reply.addProperty("totalInterest", Bank.money(total));
        reply.addProperty("totalTds", Bank.money(totalTds));
        return reply;
    }

    /** The customer's logins between the two dates (dd/MM/yyyy), newest first. */
    private Object loginHistory(Request r) {
        Customer c = r.customer();
        LocalDate from, to;
        try {
            from = LocalDate.parse(r.str("fromDate"), PICKED);
            to = LocalDate.parse(r.str("toDate"), PICKED);
        } catch (RuntimeException e) {
            throw new Alert("Please select valid dates");
        }
        if (from.isAfter(to)) {
            throw new Alert("From date should not be after To date");
        }
        JsonArray list = new JsonArray();
        for (int i = c.logins.size() - 1; i >= 0; i--) {
            String[] login = c.logins.get(i).split(" ");
            LocalDate day = LocalDateTime.parse(login[0] + " " + login[1], Bank.TIME).toLocalDate();
            if (!day.isBefore(from) && !day.isAfter(to)) {
                JsonObject o = new JsonObject();
                o.addProperty("actionDate", login[0] + " " + login[1]);
                o.addProperty("actionName", "Login (" + login[2] + ")");
                list.add(o);
            }
        }
        if (list.isEmpty()) {
            throw new Alert("No login history found for the selected period");
        }
        JsonObject reply = new JsonObject();
        reply.add("customerActivityReportList", list);
        return reply;
    }
}
