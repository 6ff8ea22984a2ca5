/*
 * Finds the holders of mobile numbers and MMIDs at other banks in the seeded mobiles list, and
 * records Aadhaar seeding only as a flag in memory, where the live IMPS and NPCI services would be
 * asked.
 */
package bankstub.actions;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import bankstub.Actions;
import bankstub.Bank;
import bankstub.Bank.Alert;
import bankstub.Model.Account;
import bankstub.Model.Beneficiary;
import bankstub.Model.Customer;
import bankstub.Model.Txn;
import bankstub.Request;

/**
 * Part of the stand-in for the bank's servers (stubs/bank-server). IMPS person-to-person (mobile
 * number with bank, or mobile number with MMID), quick transfers, UPI beneficiaries and UPI service,
 * standing instructions and scheduled payments, MMID, Aadhaar link and seeding, AEPS, e-mandate
 * cancel and Form 15G/15H. Its own records are seeded from data/transfer2.json.
 */
public final class TransferTwoActions implements Actions {
    /** Simplified IMPS beneficiaries (a mobile number at a bank) among the customer's beneficiaries. */
    private static final String P2P = "P2P";
    private static final DateTimeFormatter SLASHED = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    /** This area's records, kept in Bank.parts. */
    static final class State {
        final List<String> bankNames = new ArrayList<>();
        /** Holders of mobile numbers at other banks: mobile, name, bank, mmid. */
        final List<JsonObject> mobiles = new ArrayList<>();
        final Map<String, String> mmids = new HashMap<>();
        final Map<String, String> aadhaarLinks = new HashMap<>();
        /** Accounts whose Aadhaar is seeded with NPCI. */
        final Map<String, Boolean> seeded = new HashMap<>();
        final Map<String, Boolean> upiDisabled = new HashMap<>();
        final Map<String, Boolean> aepsEnabled = new HashMap<>();
        final List<JsonObject> mandates = new ArrayList<>();
        final List<JsonObject> standing = new ArrayList<>();
        final List<JsonObject> schedules = new ArrayList<>();
        /** Form 15G/H submitted: cif + financial year. */
        final Map<String, String> forms = new HashMap<>();
    }

    @Override
    public void register(Registry r) {
        r.add(this::p2pTransfer, "otherBankSimplifiedIMPSP2PTransfer_MOB");
        r.add(this::upiTransfer, "fundstransfer_other_bank_upi");
        r.add(this::mmidQuickTransfer, "interIMPS_P2PBankQuickTransfer_MOB");
        r.add(this::intraQuickTransfer, "intraBankQuickTransfer_MOB");
        r.add(this::beneficiaryName, "getBeneficiaryName");
        r.add(request -> list(request, P2P, false), "getAllSimplifiedImpsBeneficiary_MOB");
        r.add(request -> list(request, P2P, true), "getAllSimplifiedImpsBeneficiary_PayMOB");
        r.add(request -> list(request, "UPI", false), "getAllUpiBeneficiary_MOB");
        r.add(request -> list(request, "UPI", true), "getAllUpiBeneficiary_PayMOB");
        r.add(request -> addBeneficiary(request, P2P), "addSimplifiedIMPSP2PBeneficiary_MOB");
        r.add(request -> addBeneficiary(request, "UPI"), "addUPIBeneficiary_MOB");
        r.add(request -> changeBeneficiary(request, P2P, "APPROVE"), "approveSimplifiedIMPSBeneficiary_MOB");
        r.add(request -> changeBeneficiary(request, "UPI", "APPROVE"), "approveUPIBeneficiary_MOB");
        r.add(request -> changeBeneficiary(request, P2P, "MODIFY"), "modifySimplifiedImpsBeneficiary_MOB");
        r.add(request -> changeBeneficiary(request, P2P, "DELETE"), "deleteSimplifiedIMPSBeneficiary_MOB");
        r.add(request -> changeBeneficiary(request, "UPI", "DELETE"), "deleteUPIBeneficiary_MOB");
        r.add(this::validateMobile, "otherBankIMPSBeneValidation_MOB");
        r.add(this::bankNames, "getAllBankName");
        r.add(this::upiStatus, "upiServiceEnableMOB");
        r.add(this::upiUpdate, "updateUPIServiceMOB");
        r.add(this::standingEnquiry, "enquiryStandingInstruction1");
        r.add(this::standingAdd, "addStandingInstructions_MOB");
        r.add(this::standingDelete, "deletStandingInstructions_MOB");
        r.add(this::scheduleHistory, "getScheduleHistory_MOB");
        r.add(this::scheduleDelete, "deleteScheduleTransaction_MOB");
        r.add(this::mmidEnquiry, "enquireMMID_MOB");
        r.add(this::mmidDelete, "deleteMMID_MOB");
        r.add(this::aadhaarDetails, "getAdharDetails_MOB");
        r.add(this::aadhaarLink, "linkAdhar_MOB");
        r.add(this::aadhaarLinked, "getAadharLinkedToCifNumber_MOB");
        r.add(this::seedStatus, "getAadharSeedDeSeedStatus_MOB");
        r.add(this::seedRequest, "aadharSeedingDeSeedingRequest_MOB");
        r.add(this::aepsStatus, "checkAepsStatus_MOB");
        r.add(this::aepsChange, "aepsEnableDisable_MOB");
        r.add(this::mandates, "getEmandateCancelList_MOB");
        r.add(this::mandateCancel, "submitEmandateCancel_MOB");
        r.add(this::formIdentification, "getUserIdentification");
        r.add(this::formSubmit, "submitForm15GH_Mob");
    }

    static State state(Bank bank) throws IOException {
        State s = (State) bank.parts.get("transfer2");
        if (s == null) {
            s = seed(bank);
            bank.parts.put("transfer2", s);
        }
        return s;
    }

    private static State seed(Bank bank) throws IOException {
        State s = new State();
        JsonObject seed = bank.seed("transfer2").getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("bankNames")) {
            s.bankNames.add(e.getAsString());
        }
        for (JsonElement e : seed.getAsJsonArray("mobiles")) {
            s.mobiles.add(e.getAsJsonObject());
        }
        seed.getAsJsonObject("mmids").entrySet().forEach(e -> s.mmids.put(e.getKey(), e.getValue().getAsString()));
        seed.getAsJsonObject("aadhaarLinks").entrySet().forEach(e -> s.aadhaarLinks.put(e.getKey(), e.getValue().getAsString()));
        for (JsonElement e : seed.getAsJsonArray("mandates")) {
            s.mandates.add(e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("p2pBeneficiaries")) {
            JsonObject o = e.getAsJsonObject();
            Beneficiary b = new Gson().fromJson(o, Beneficiary.class);
            b.type = P2P;
            bank.customer(o.get("cif").getAsString()).beneficiaries.add(b);
        }
        return s;
    }

    private static String need(Request request, String key, String message) {
        String value = request.str(key);
        if (value == null) {
            throw new Alert(message);
        }
        return value;
    }

    private static Account savings(Request request, Customer c, String key) {
        Account a = request.bank.ownAccount(c, request.str(key));
        if (!"SAVINGS".equals(a.kind)) {
            throw new Alert("Transfers are not allowed from account " + a.number);
        }
        return a;
    }

    /** A payment for later: kept as a schedule the customer can list and cancel; no money moves yet. */
    private static Object schedule(Request request, Customer c, Account from, String to, BigDecimal amount, String type) throws IOException {
        JsonObject o = keep(request, c, from, to, amount, type);
        return "SUCCESS : Scheduled Payment of Rs. " + Bank.money(amount) + " to " + to + " on " + o.get("requestDate").getAsString()
                + " is registered. Reference number " + o.get("refrenceOrNumber").getAsString();
    }

    /** Records a scheduled payment (also those of TransferActions) in the list getScheduleHistory_MOB reads. */
    static JsonObject keep(Request request, Customer c, Account from, String to, BigDecimal amount, String type) throws IOException {
        State s = state(request.bank);
        JsonObject o = new JsonObject();
        o.addProperty("cifNumber", c.cif);
        o.addProperty("transactionID", String.valueOf(1000 + s.schedules.size() + 1));
        o.addProperty("transactionType", type);
        o.addProperty("fromAccount", from.number);
        o.addProperty("toAccount", to);
        o.addProperty("requestDate", String.valueOf(request.str("requestDate")));
        o.addProperty("amount", Bank.money(amount));
        o.addProperty("requestStatus", "PENDING");
        o.addProperty("refrenceOrNumber", request.bank.ref());
        o.addProperty("errorMessage", "-");
        s.schedules.add(o);
        return o;
    }

    private static boolean scheduled(Request request) {
        return "1".equals(request.str("schedulePayment"));
    }

    /** IMPS to a simplified (mobile number at a bank) beneficiary of the customer's, within its limit. */
    private Object p2pTransfer(Request request) throws IOException {
        state(request.bank);
        Customer c = request.customer();
        Account from = savings(request, c, "accountNumber");
        String mobile = need(request, "beneficiaryMobileNumber", "Please select a beneficiary");
        BigDecimal amount = Bank.amount(String.valueOf(request.str("transferAmount")));
        Beneficiary b = payee(c, P2P, mobile, amount);
        if (scheduled(request)) {
            return schedule(request, c, from, mobile, amount, "IMPS");
        }
        String ref = request.bank.debit(from, amount, "IMPS P2P to " + b.name + " " + mobile + " " + b.bankName, "IMPS").ref;
        JsonObject reply = impsReceipt(request, from, amount, b.name, mobile, null, ref);
        reply.getAsJsonObject("fundTransferDTO").addProperty("beneficiaryTransferLimit", Bank.money(b.limit));
        return reply;
    }

    /** The receipt of an IMPS payment to a mobile number, as the screens' success dialog reads it. */
    private static JsonObject impsReceipt(Request request, Account from, BigDecimal amount, String name, String mobile, String mmid, String ref) {
        JsonObject dto = new JsonObject();
        dto.addProperty("accountNumber", from.number);
        dto.addProperty("accountType", from.description);
        dto.addProperty("transferAmount", Bank.money(amount));
        Bank.put(dto, "purpose", request.str("discription"));
        dto.addProperty("beneficiaryName", name);
        dto.addProperty("beneficiaryMobileNumber", mobile);
        Bank.put(dto, "beneficiaryMMIDCode", mmid);
        dto.addProperty("utrNumber", ref);
        dto.addProperty("commissionAmount", "0");
        dto.addProperty("serviceTax", "0");
        JsonObject reply = new JsonObject();
        reply.add("fundTransferDTO", dto);
        return reply;
    }

    /** The customer's approved beneficiary of the type (by mobile number or VPA), the amount within its limit. */
    private static Beneficiary payee(Customer c, String type, String key, BigDecimal amount) {
        Beneficiary b = find(c, type, key);
        if (b == null) {
            throw new Alert("Beneficiary " + key + " is not registered");
        }
        if (!"APPROVED".equals(b.status)) {
            throw new Alert("Beneficiary " + b.name + " is not yet approved");
        }
        if (b.limit != null && amount.compareTo(b.limit) > 0) {
            throw new Alert("Amount exceeds the beneficiary transfer limit of Rs. " + Bank.money(b.limit));
        }
        return b;
    }

    /** UPI payment to an approved UPI beneficiary's VPA (sent as beneficiaryAccountNumber) from an account with UPI enabled. */
    private Object upiTransfer(Request request) throws IOException {
        State s = state(request.bank);
        Customer c = request.customer();
        Account from = savings(request, c, "accountNumber");
        if (s.upiDisabled.getOrDefault(from.number, false)) {
            throw new Alert("UPI service is disabled for account " + from.number);
        }
        String vpa = need(request, "beneficiaryAccountNumber", "Please select a beneficiary");
        BigDecimal amount = Bank.amount(String.valueOf(request.str("transferAmount")));
        Beneficiary b = payee(c, "UPI", vpa, amount);
        if (scheduled(request)) {
            return schedule(request, c, from, b.vpa, amount, "UPI");
        }
        String purpose = request.str("discription") == null ? "UPI payment" : request.str("discription");
        Txn t = request.bank.debit(from, amount, "UPI to " + b.name + " " + b.vpa + " " + purpose, "UPI");
        JsonObject dto = new JsonObject();
        dto.addProperty("accountNumber", from.number);
        dto.addProperty("accountType", from.description);
        dto.addProperty("transferAmount", Bank.money(amount));
        dto.addProperty("purpose", purpose);
        dto.addProperty("beneficiaryAccountNumber", b.vpa);
        dto.addProperty("beneficiaryName", b.name);
        dto.addProperty("utrNumber", t.ref);
        dto.addProperty("commissionAmount", "0");
        dto.addProperty("serviceTax", "0");
        dto.addProperty("transactionDate", t.date);
        JsonObject reply = new JsonObject();
        reply.add("fundTransferDTO", dto);
        return reply;
    }

    /** IMPS by mobile number and MMID without a beneficiary: the pair must belong to one account holder. */
    private Object mmidQuickTransfer(Request request) throws IOException {
        Customer c = request.customer();
        Account from = savings(request, c, "accountNumber");
        String mobile = need(request, "beneficiaryMobileNumber", "Please enter the beneficiary mobile number");
        String mmid = need(request, "beneficiaryMMIDCode", "Please enter the beneficiary MMID");
        JsonObject holder = state(request.bank).mobiles.stream()
                .filter(m -> mobile.equals(m.get("mobile").getAsString()) && mmid.equals(m.get("mmid").getAsString()))
                .findFirst().orElseThrow(() -> new Alert("Invalid MMID or mobile number of the beneficiary"));
        BigDecimal amount = Bank.amount(String.valueOf(request.str("transferAmount")));
        if (scheduled(request)) {
            return schedule(request, c, from, mobile, amount, "InterBankQuickTransfer");
        }
        String name = holder.get("name").getAsString();
        String ref = request.bank.debit(from, amount, "IMPS to " + name + " " + mobile + " MMID " + mmid, "InterBankQuickTransfer").ref;
        return impsReceipt(request, from, amount, name, mobile, mmid, ref);
    }

    private Account creditAccount(Request request) {
        String number = need(request, "beneficiaryAccountNumber", "Please enter the beneficiary account number");
        Account to = request.bank.accounts.get(number);
        if (to == null || !"OPEN".equals(to.status) || "DEPOSIT".equals(to.kind)) {
            throw new Alert("Invalid account number " + number);
        }
        return to;
    }

    /** Within the bank without a beneficiary: the money moves between the two accounts. */
    private Object intraQuickTransfer(Request request) throws IOException {
        Customer c = request.customer();
        Account from = savings(request, c, "accountNumber");
        Account to = creditAccount(request);
        if (to == from) {
            throw new Alert("Debit and credit account cannot be the same");
        }
        BigDecimal amount = Bank.amount(String.valueOf(request.str("transferAmount")));
        if (scheduled(request)) {
            return schedule(request, c, from, to.number, amount, "IntraBankQuickTransfer");
        }
        String ref = request.bank.debit(from, amount, "Quick transfer to " + to.number, "IntraBankQuickTransfer").ref;
        request.bank.credit(to, amount, "Quick transfer from " + from.number, "IntraBankQuickTransfer");
        return "SUCCESS : Rs. " + Bank.money(amount) + " transferred to account " + to.number + ". Reference number " + ref;
    }

    /** The holder of an account of this bank, before a quick transfer to it. */
    private Object beneficiaryName(Request request) {
        request.customer();
        Account to = creditAccount(request);
        JsonObject details = new JsonObject();
        details.addProperty("accountNumber", to.number);
        details.addProperty("accountHolderName", request.bank.customer(to.cif).name());
        JsonObject reply = new JsonObject();
        reply.add("accountDetails", details);
        return reply;
    }

    private static JsonObject beneficiaryJson(Beneficiary b) {
        JsonObject o = new JsonObject();
        Bank.put(o, "beneficiaryName", b.name);
        Bank.put(o, "beneficiaryMobileNumber", b.mobile);
        Bank.put(o, "beneficiaryBankName", b.bankName);
        Bank.put(o, "beneficiaryVPA", b.vpa);
        Bank.put(o, "beneficiaryTransferLimit", b.limit == null ? null : Bank.money(b.limit));
        o.addProperty("beneficiaryStatus", "APPROVED".equals(b.status) ? "Approved" : "Not Approved");
        Bank.put(o, "createdON", b.createdOn);
        return o;
    }

    /** The customer's beneficiaries of a type; for paying, the approved ones only. */
    private Object list(Request request, String type, boolean approvedOnly) throws IOException {
        state(request.bank);
        Customer c = request.customer();
        JsonArray list = new JsonArray();
        c.beneficiaries.stream().filter(b -> type.equals(b.type) && (!approvedOnly || "APPROVED".equals(b.status)))
                .forEach(b -> list.add(beneficiaryJson(b)));
        JsonObject reply = new JsonObject();
        reply.add("beneficiaryDetailsList", list);
        return reply;
    }

    private static String key(Request request, String type) {
        return P2P.equals(type) ? request.str("beneficiaryMobileNumber") : request.str("beneficiaryVPA");
    }

    private static Beneficiary find(Customer c, String type, String key) {
        return c.beneficiaries.stream()
                .filter(b -> type.equals(b.type) && key != null && key.equalsIgnoreCase(P2P.equals(type) ? b.mobile : b.vpa))
                .findFirst().orElse(null);
    }

    private static BigDecimal limit(Request request) {
        return Bank.amount(String.valueOf(request.str("beneficiaryTransferLimit")));
    }

    /** A new beneficiary waits for approval; a mobile beneficiary must be one the bank named resolves. */
    private Object addBeneficiary(Request request, String type) throws IOException {
        state(request.bank);
        Customer c = request.customer();
        String key = key(request, type);
        if (key == null) {
            throw new Alert(P2P.equals(type) ? "Please enter the beneficiary mobile number" : "Please enter the beneficiary VPA");
        }
        if (find(c, type, key) != null) {
            throw new Alert("Beneficiary " + key + " already exists");
        }
        Beneficiary b = new Beneficiary();
        b.type = type;
        b.id = request.bank.ref();
        b.name = need(request, "beneficiaryName", "Please enter the beneficiary name");
        b.nickName = b.name;
        b.limit = limit(request);
        b.status = "PENDING";
        b.createdOn = LocalDate.now().format(Bank.DATE);
        if (P2P.equals(type)) {
            b.mobile = key;
            b.bankName = holder(request.bank, key, request.str("beneficiaryBankName")).get("bank").getAsString();
        } else {
            if (!key.matches("[A-Za-z0-9.\\-_]{2,}@[A-Za-z]{2,}")) {
                throw new Alert("Invalid VPA " + key);
            }
            b.vpa = key;
        }
        c.beneficiaries.add(b);
        return "SUCCESS : Beneficiary " + b.name + " added successfully";
    }

    private Object changeBeneficiary(Request request, String type, String what) throws IOException {
        state(request.bank);
        Customer c = request.customer();
        String key = key(request, type);
        Beneficiary b = find(c, type, key);
        if (b == null) {
            throw new Alert("Beneficiary " + (key == null ? "" : key) + " not found");
        }
        switch (what) {
            case "APPROVE":
                b.status = "APPROVED";
                return "SUCCESS : Beneficiary " + b.name + " approved successfully";
            case "MODIFY":
                b.name = need(request, "beneficiaryName", "Please enter the beneficiary name");
                b.limit = limit(request);
                return "SUCCESS : Beneficiary " + b.name + " modified successfully";
            default:
                c.beneficiaries.remove(b);
                return "SUCCESS : Beneficiary " + b.name + " deleted successfully";
        }
    }

    /** The holder of a mobile number at another bank (the one named, if one is). */
    private static JsonObject holder(Bank bank, String mobile, String bankName) throws IOException {
        return state(bank).mobiles.stream().filter(m -> m.get("mobile").getAsString().equals(mobile)
                        && (bankName == null || m.get("bank").getAsString().equalsIgnoreCase(bankName)))
                .findFirst().orElseThrow(() -> new Alert("No account is linked to mobile number " + mobile
                        + (bankName == null ? "" : " at " + bankName)));
    }

    /** The name of the holder of the mobile number, as the beneficiary's bank reports it. */
    private Object validateMobile(Request request) throws IOException {
        request.customer();
        String mobile = request.str("beneficiaryMobileNumber") != null ? request.str("beneficiaryMobileNumber") : request.str("accountNumber");
        if (mobile == null) {
            throw new Alert("Please enter the beneficiary mobile number");
        }
        JsonObject data = new JsonObject();
        data.addProperty("beneName", holder(request.bank, mobile, request.str("beneficiaryBankName")).get("name").getAsString());
        JsonObject api = new JsonObject();
        api.add("data", data);
        JsonObject reply = new JsonObject();
        reply.add("apiResponse", api);
        return reply;
    }

    private Object bankNames(Request request) throws IOException {
        JsonArray names = new JsonArray();
        state(request.bank).bankNames.forEach(names::add);
        JsonObject reply = new JsonObject();
        reply.add("bankNames", names);
        return reply;
    }

    /** The account the request names; the header's CIF, when given, must own it. */
    private static Account account(Request request) {
        Account a = request.bank.accounts.get(String.valueOf(request.str("accountNumber")));
        String cif = request.str("cifNumber") != null ? request.str("cifNumber")
                : request.header != null && request.header.has("cif_no") ? request.header.get("cif_no").getAsString() : null;
        if (a == null || !"OPEN".equals(a.status) || (cif != null && request.bank.customer(cif) != null && !a.cif.equals(cif))) {
            throw new Alert("Invalid account number " + (request.str("accountNumber") == null ? "" : request.str("accountNumber")));
        }
        return a;
    }

    /** UPIFLAG "0" when UPI is enabled on the account, "1" when disabled. */
    private Object upiStatus(Request request) throws IOException {
        Account a = account(request);
        JsonObject dto = new JsonObject();
        dto.addProperty("accountNumber", a.number);
        dto.addProperty("UPIFLAG", state(request.bank).upiDisabled.getOrDefault(a.number, false) ? "1" : "0");
        JsonObject reply = new JsonObject();
        reply.add("upiServiceRequestResponseDTO", dto);
        return reply;
    }

    private Object upiUpdate(Request request) throws IOException {
        Account a = account(request);
        String flag = need(request, "UPIFLAG", "Please select the UPI service status");
        state(request.bank).upiDisabled.put(a.number, !"0".equals(flag));
        JsonObject reply = new JsonObject();
        reply.addProperty("message", "UPI service " + ("0".equals(flag) ? "enabled" : "disabled") + " for account " + a.number);
        return reply;
    }

    /** The list screen (StandingInstructionFragment2) names no CIF in the body: its header's cif_no does. */
    private Object standingEnquiry(Request request) throws IOException {
        Customer c = caller(request);
        String account = request.str("accountNumber");
        // a deposit's instructions are the instalments paid into it (the RD closure asks for them)
        Account a = account == null ? null : request.bank.accounts.get(account);
        String key = a != null && "DEPOSIT".equals(a.kind) ? "beneficiaryAccountNumber" : "accountNumber";
        JsonArray list = new JsonArray();
        state(request.bank).standing.stream().filter(o -> o.get("cifNumber").getAsString().equals(c.cif)
                && (account == null || account.equals(o.get(key).getAsString()))).forEach(list::add);
        JsonObject reply = new JsonObject();
        reply.addProperty("imeiNumber", c.deviceId);
        reply.add("standingInstructionEnquiry", list);
        return reply;
    }

    /** One standing instruction per debit account: a monthly transfer between the dates. */
    private Object standingAdd(Request request) throws IOException {
        Customer c = request.customer();
        Account from = savings(request, c, "accountNumber");
        // the RD screen sets the RD's monthly instalments as a standing instruction into it
        Account rd = request.bank.accounts.get(String.valueOf(request.str("beneficiaryAccountNumber")));
        Account to = rd != null && "RD".equals(rd.accountTypeCode) && c.cif.equals(rd.cif) ? rd : creditAccount(request);
        State s = state(request.bank);
        if (s.standing.stream().anyMatch(o -> o.get("accountNumber").getAsString().equals(from.number))) {
            throw new Alert("Standing instruction already exists for account " + from.number);
        }
        BigDecimal amount = Bank.amount(String.valueOf(request.str("amount")));
        JsonObject o = new JsonObject();
        o.addProperty("cifNumber", c.cif);
        o.addProperty("accountNumber", from.number);
        o.addProperty("beneficiaryAccountNumber", to.number);
        o.addProperty("transferAmount", Bank.money(amount));
        o.addProperty("depositDate", need(request, "depositDate", "Please select the start date"));
        o.addProperty("maturityDate", need(request, "maturityDate", "Please select the end date"));
        Bank.put(o, "discription", request.str("discription"));
        s.standing.add(o);
        return "SUCCESS : Standing instruction of Rs. " + Bank.money(amount) + " from " + from.number + " to " + to.number + " is set";
    }

    /**
     * Deletes the customer's standing instruction that credits the account named (the screens send
     * the instruction's credit account as accountNumber), or the one that debits it. The RD closure
     * names it as its debit account followed by its place in the deposit's enquiry (one instruction
     * per debit account).
     */
    private Object standingDelete(Request request) throws IOException {
        Customer c = caller(request);
        String account = need(request, "accountNumber", "Please select an account");
        if (!state(request.bank).standing.removeIf(o -> o.get("cifNumber").getAsString().equals(c.cif)
                && (o.get("beneficiaryAccountNumber").getAsString().equals(account) || account.startsWith(o.get("accountNumber").getAsString())))) {
            throw new Alert("No standing instruction found for account " + account);
        }
        return "SUCCESS : Standing instruction of account " + account + " deleted successfully";
    }

    /** The customer the body names, else the one of the request header's cif_no. */
    private static Customer caller(Request request) {
        if (request.str("cifNumber") == null && request.str("bankCustomerNumber") == null
                && request.header != null && request.header.has("cif_no")) {
            return request.bank.need(request.header.get("cif_no").getAsString());
        }
        return request.customer();
    }

    private static LocalDate date(String text) {
        String t = text.length() > 10 ? text.substring(0, 10) : text;
        return LocalDate.parse(t, t.contains("/") ? SLASHED : t.indexOf('-') == 4 ? DateTimeFormatter.ISO_LOCAL_DATE : Bank.DATE);
    }

    /** The customer's scheduled payments between the dates (and of the accounts and type, when given). */
    private Object scheduleHistory(Request request) throws IOException {
        Customer c = request.customer();
        LocalDate fromDate = request.str("fromDate") == null ? null : date(request.str("fromDate"));
        LocalDate toDate = request.str("toDate") == null ? null : date(request.str("toDate"));
        JsonArray list = new JsonArray();
        for (JsonObject o : state(request.bank).schedules) {
            LocalDate day = date(o.get("requestDate").getAsString());
            if (o.get("cifNumber").getAsString().equals(c.cif)
                    && (fromDate == null || !day.isBefore(fromDate)) && (toDate == null || !day.isAfter(toDate))
                    && matches(request.str("fromAccount"), o.get("fromAccount")) && matches(request.str("toAccount"), o.get("toAccount"))) {
                list.add(o);
            }
        }
        if (list.isEmpty()) {
            throw new Alert("No scheduled transactions found");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("imeiNumber", c.deviceId);
        reply.add("transactionHistoryDetailsList", list);
        return reply;
    }

    private static boolean matches(String wanted, JsonElement value) {
        return wanted == null || wanted.equalsIgnoreCase("All") || wanted.equals(value.getAsString());
    }

    private Object scheduleDelete(Request request) throws IOException {
        Customer c = request.customer();
        String id = need(request, "transactionID", "Please select a transaction");
        // the list screen (TransactionHistoryAdapter) sends the row's reference number
        JsonObject o = state(request.bank).schedules.stream().filter(x -> (x.get("transactionID").getAsString().equals(id) || x.get("refrenceOrNumber").getAsString().equals(id))
                && x.get("cifNumber").getAsString().equals(c.cif)).findFirst().orElseThrow(() -> new Alert("Transaction " + id + " not found"));
        if (!"PENDING".equals(o.get("requestStatus").getAsString())) {
            throw new Alert("Transaction " + id + " is already " + o.get("requestStatus").getAsString());
        }
        o.addProperty("requestStatus", "CANCELLED");
        return "SUCCESS : Scheduled transaction " + id + " cancelled successfully";
    }

    private JsonObject mmidDto(Customer c, Account a, String mmid, String status) {
        JsonObject o = new JsonObject();
        o.addProperty("accountNumber", a.number);
        o.addProperty("cifNumber", c.cif);
        o.addProperty("mobileNumber", c.mobile);
        Bank.put(o, "MMID", mmid);
        o.addProperty("status", status);
        JsonObject reply = new JsonObject();
        reply.add("mmidDTO", o);
        return reply;
    }

    private Object mmidEnquiry(Request request) throws IOException {
        Customer c = request.customer();
        Account a = request.bank.ownAccount(c, request.str("accountNumber"));
        String mmid = state(request.bank).mmids.get(a.number);
        if (mmid == null) {
            throw new Alert("MMID is not generated for account " + a.number);
        }
        return mmidDto(c, a, mmid, "ACTIVE");
    }

    private Object mmidDelete(Request request) throws IOException {
        Customer c = request.customer();
        Account a = request.bank.ownAccount(c, request.str("accountNumber"));
        State s = state(request.bank);
        String mmid = s.mmids.get(a.number);
        if (mmid == null || !mmid.equals(request.str("mmid"))) {
            throw new Alert("MMID not found for account " + a.number);
        }
        s.mmids.remove(a.number);
        return mmidDto(c, a, null, "MMID " + mmid + " of account " + a.number + " deleted successfully");
    }

    private static JsonObject aadhaarJson(Customer c, Account a, String aadhaar, String cifKey) {
        JsonObject o = new JsonObject();
        o.addProperty("aadharNumber", aadhaar);
        o.addProperty(cifKey, c.cif);
        o.addProperty("accountNumber", a.number);
        return o;
    }

    /** The Aadhaar number of the customer's KYC, to link to the account. */
    private Object aadhaarDetails(Request request) {
        Customer c = request.customer();
        Account a = request.bank.ownAccount(c, request.str("accountNumber"));
        if (c.aadhaar == null) {
            throw new Alert("Aadhaar number is not available in your KYC, please visit the branch");
        }
        JsonObject reply = new JsonObject();
        reply.add("chequeDetailsDTO", aadhaarJson(c, a, c.aadhaar, "bankCustomerNumber"));
        return reply;
    }

    private Object aadhaarLink(Request request) throws IOException {
        Customer c = request.customer();
        Account a = request.bank.ownAccount(c, request.str("accountNumber"));
        String aadhaar = need(request, "aadharNumber", "Please enter the Aadhaar number");
        if (!aadhaar.equals(c.aadhaar)) {
            throw new Alert("Aadhaar number does not match your KYC records");
        }
        State s = state(request.bank);
        if (aadhaar.equals(s.aadhaarLinks.get(a.number))) {
            throw new Alert("Aadhaar is already linked to account " + a.number);
        }
        s.aadhaarLinks.put(a.number, aadhaar);
        return "SUCCESS : Aadhaar linked to account " + a.number + " successfully";
    }

    private Object aadhaarLinked(Request request) throws IOException {
        Customer c = request.customer();
        Account a = request.bank.ownAccount(c, request.str("accountNumber"));
        String aadhaar = state(request.bank).aadhaarLinks.get(a.number);
        if (aadhaar == null) {
            throw new Alert("Aadhaar is not linked to account " + a.number + ", please link your Aadhaar first");
        }
        return aadhaarJson(c, a, aadhaar, "cifNumber");
    }

    /** The open account of that number, when the Aadhaar is linked to it. */
    private static Account linkedAccount(Bank bank, String number, String aadhaar) throws IOException {
        Account a = number == null ? null : bank.accounts.get(number);
        if (a == null || !"OPEN".equals(a.status) || !aadhaar.equals(state(bank).aadhaarLinks.get(a.number))) {
            throw new Alert("Aadhaar is not linked to account " + (number == null ? "" : number));
        }
        return a;
    }

    /** The seeding status of the account the app names: its status request carries the chosen account as cifNumber. */
    private Object seedStatus(Request request) throws IOException {
        String aadhaar = need(request, "aadharNumber", "Please enter the Aadhaar number");
        Account a = linkedAccount(request.bank, request.str("cifNumber"), aadhaar);
        JsonObject reply = new JsonObject();
        reply.addProperty("aadhar", aadhaar);
        reply.addProperty("accountNumber", a.number);
        reply.addProperty("cifNumber", a.cif);
        reply.addProperty("status", state(request.bank).seeded.getOrDefault(a.number, false) ? "SEEDED" : "NOT SEEDED");
        return reply;
    }

    /** Seeds the Aadhaar to the account of the request (the status reply) with NPCI, or removes the seeding if it was seeded. */
    private Object seedRequest(Request request) throws IOException {
        Customer c = request.customer();
        String aadhaar = need(request, "aadharNumber", "Please enter the Aadhaar number");
        Account a = linkedAccount(request.bank, request.bank.ownAccount(c, request.str("accountNumber")).number, aadhaar);
        boolean seed = !"SEEDED".equals(request.str("status"));
        state(request.bank).seeded.put(a.number, seed);
        JsonObject reply = new JsonObject();
        reply.addProperty("responseMessage", " : Aadhaar " + (seed ? "seeded to" : "de-seeded from") + " your account");
        return reply;
    }

    private static JsonObject aepsReply(String message, String flag) {
        JsonObject dto = new JsonObject();
        dto.addProperty("responseCode", "00");
        dto.addProperty("responseMessage", message);
        Bank.put(dto, "aepsFlag", flag);
        JsonObject reply = new JsonObject();
        reply.add("mobileUserDTO", dto);
        return reply;
    }

    private Object aepsStatus(Request request) throws IOException {
        Customer c = request.customer();
        Account a = request.bank.ownAccount(c, request.str("accountNumber"));
        return aepsReply("AEPS status of account " + a.number, state(request.bank).aepsEnabled.getOrDefault(a.number, true) ? "Y" : "N");
    }

    private Object aepsChange(Request request) throws IOException {
        Customer c = request.customer();
        Account a = request.bank.ownAccount(c, request.str("accountNumber"));
        boolean enable = "Y".equalsIgnoreCase(need(request, "aepsFlag", "Please select enable or disable"));
        state(request.bank).aepsEnabled.put(a.number, enable);
        return aepsReply("AEPS " + (enable ? "enabled" : "disabled") + " for account " + a.number, null);
    }

    private Object mandates(Request request) throws IOException {
        Customer c = request.customer();
        JsonArray list = new JsonArray();
        state(request.bank).mandates.stream().filter(m -> m.get("cifNumber").getAsString().equals(c.cif)
                && "ACTIVE".equals(m.get("status").getAsString())).forEach(list::add);
        if (list.isEmpty()) {
            throw new Alert("No active e-mandates found");
        }
        JsonObject reply = new JsonObject();
        reply.add("mandateCancelationList", list);
        return reply;
    }

    private Object mandateCancel(Request request) throws IOException {
        Customer c = request.customer();
        String umrn = need(request, "umrn", "Please select a mandate");
        JsonObject m = state(request.bank).mandates.stream().filter(x -> x.get("umrn").getAsString().equals(umrn)
                && x.get("cifNumber").getAsString().equals(c.cif)).findFirst().orElseThrow(() -> new Alert("Mandate " + umrn + " not found"));
        if (!"ACTIVE".equals(m.get("status").getAsString())) {
            throw new Alert("Mandate " + umrn + " is already cancelled");
        }
        m.addProperty("status", "CANCELLED");
        Bank.put(m, "remarks", request.str("remarks"));
        return "SUCCESS : E-mandate " + umrn + " cancelled successfully";
    }

    /** The financial year of today, as "2026-2027". */
    private static String financialYear() {
        LocalDate today = LocalDate.now();
        int start = today.getMonthValue() >= 4 ? today.getYear() : today.getYear() - 1;
        return start + "-" + (start + 1);
    }

    /** Form 15H for a customer of 60 or more, else 15G; once a financial year. */
    private static String formType(Customer c) {
        return Period.between(LocalDate.parse(c.dob, Bank.DATE), LocalDate.now()).getYears() >= 60 ? "15H" : "15G";
    }

    private Object formIdentification(Request request) throws IOException {
        Customer c = request.customer();
        JsonObject reply = new JsonObject();
        String year = financialYear();
        if (year.equals(state(request.bank).forms.get(c.cif))) {
            reply.addProperty("statusCode", "2");
            reply.addProperty("message", "Form " + formType(c) + " is already submitted for the financial year " + year);
            return reply;
        }
        reply.addProperty("statusCode", "1");
        Bank.put(reply, "pancard", c.pan);
        Bank.put(reply, "dob", c.dob);
        reply.addProperty("formType", formType(c));
        reply.addProperty("currentFinancialYear", year);
        return reply;
    }

    private Object formSubmit(Request request) throws IOException {
        Customer c = request.customer();
        Account a = request.bank.ownAccount(c, request.str("accountNumber"));
        String pan = need(request, "panNumber", "Please enter the PAN number");
        if (!pan.equalsIgnoreCase(c.pan)) {
            throw new Alert("PAN number does not match your KYC records");
        }
        String year = request.str("taxYear1") != null && request.str("taxYear2") != null
                ? request.str("taxYear1") + "-" + request.str("taxYear2") : financialYear();
        State s = state(request.bank);
        if (year.equals(s.forms.get(c.cif))) {
            throw new Alert("Form " + formType(c) + " is already submitted for the financial year " + year);
        }
        s.forms.put(c.cif, year);
        return "SUCCESS : Form " + formType(c) + " for account " + a.number + " submitted for the financial year " + year;
    }
}
