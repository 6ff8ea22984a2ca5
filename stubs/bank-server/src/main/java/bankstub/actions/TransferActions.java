package bankstub.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.function.Predicate;

import bankstub.Actions;
import bankstub.Bank;
import bankstub.Bank.Alert;
import bankstub.Model.Account;
import bankstub.Model.Beneficiary;
import bankstub.Model.Customer;
import bankstub.Model.Txn;
import bankstub.Request;

/**
 * Part of the stand-in for the bank's servers (stubs/bank-server). Fund transfers I: own account,
 * within the bank, NEFT/RTGS/IMPS to other banks, the intra- and inter-bank beneficiaries, the IFSC
 * directory (data/transfers.json) and the other banks' beneficiary look-up. Money moves in the
 * ledger; transfers to other banks leave it by the outward clearing list kept in parts.
 */
public final class TransferActions implements Actions {
    private static final String SEED = "transfers";

    @Override
    public void register(Registry r) {
        r.add(this::ownAccount, "ownAccountTransfer_MOB");
        r.add(this::withinBank, "withinBankTransfer_MOB");
        r.add(q -> otherBank(q, "NEFT"), "otherBankNEFTTransfer_MOB");
        r.add(q -> otherBank(q, "RTGS"), "otherBankRTGSTransfer_MOB");
        r.add(q -> otherBank(q, "IMPS"), "otherBankIMPSTransfer_MOB");
        r.add(q -> list(q, "INTRA", false), "getAllIntraBankBeneficiary_MOB");
        r.add(q -> list(q, "INTRA", true), "getAllIntraBankBeneficiary_PayMOB");
        r.add(q -> list(q, "INTER", false), "getAllInterBankBeneficiary_MOB");
        r.add(q -> list(q, "INTER", true), "getAllInterBankBeneficiary_PayMOB");
        r.add(q -> add(q, "INTRA"), "addIntraBankBeneficiary_MOB");
        r.add(q -> add(q, "INTER"), "addInterBankBeneficiary_MOB");
        r.add(q -> modify(q, "INTRA"), "modifyIntraBankBeneficiary_MOB");
        r.add(q -> modify(q, "INTER"), "modifyInterBankBeneficiary_MOB");
        r.add(q -> approve(q, "INTRA"), "approveIntraBankBeneficiary_MOB");
        r.add(q -> approve(q, "INTER"), "approveInterBankBeneficiary_MOB");
        r.add(q -> delete(q, "INTRA"), "deleteIntraBankBeneficiary_MOB");
        r.add(q -> delete(q, "INTER"), "deleteInterBankBeneficiary_MOB");
        r.add(this::beneLookup, "getBeneLookup");
        r.add(q -> names(q, "bankNameList", b -> true, "bank"), "getBankNameList_MOB");
        r.add(q -> names(q, "StateList", at(q, "bank"), "state"), "getStateList_MOB");
        r.add(q -> names(q, "districtList", at(q, "bank", "state"), "district"), "getDistrictList_MOB");
        r.add(q -> names(q, "cityNameList", at(q, "bank", "state", "district"), "city"), "getCityList_MOB");
        r.add(q -> names(q, "branchIfscList", at(q, "bank", "state", "district", "city"), "branch"), "getBranchNameIfscList_MOB");
        r.add(this::ifscCode, "getIfscCode_MOB");
        r.add(this::ifscDetails, "queryForIFSCBranchDetails_MOB");
    }

    // ---- transfers ----

    private static boolean scheduled(Request q) {
        return "1".equals(q.str("schedulePayment"));
    }

    /** A scheduled transfer is kept (for its date, in the scheduled payments list) and not run now. */
    private static Object schedule(Request q, Customer c, Account from, String to, BigDecimal amount, String type) throws IOException {
        JsonObject s = TransferTwoActions.keep(q, c, from, to, amount, type);
        throw new Alert("Scheduled Payment registered for " + q.str("requestDate") + ", reference number " + s.get("refrenceOrNumber").getAsString());
    }

    private static Account debitAccount(Request q, Customer c) {
        Account from = q.bank.ownAccount(c, q.str("accountNumber"));
        if (!"SAVINGS".equals(from.kind)) {
            throw new Alert("Transfers are not allowed from account " + from.number);
        }
        return from;
    }

    private static String purpose(Request q) {
        return q.str("discription") != null ? q.str("discription") : "Fund transfer";
    }

    private Object ownAccount(Request q) throws IOException {
        Customer c = q.customer();
        Account from = debitAccount(q, c);
        Account to = q.bank.ownAccount(c, q.str("beneficiaryAccountNumber"));
        if (from == to) {
            throw new Alert("Debit and credit account should not be same");
        }
        BigDecimal amount = Bank.amount(String.valueOf(q.str("transferAmount")));
        if (scheduled(q)) {
            return schedule(q, c, from, to.number, amount, "OwnAccount");
        }
        Txn t = q.bank.debit(from, amount, "To own a/c " + to.number + " " + purpose(q), "OwnAccount");
        q.bank.credit(to, amount, "From own a/c " + from.number + " " + purpose(q), "OwnAccount");
        return "SUCCESS : Amount transferred successfully, reference number " + t.ref;
    }

    /** The customer's approved beneficiary of that type and account, and the amount within its limit. */
    private static Beneficiary payee(Request q, Customer c, String type, BigDecimal amount) {
        Beneficiary b = find(c, type, q.str("beneficiaryAccountNumber"));
        if (b == null || !"APPROVED".equals(b.status)) {
            throw new Alert("Beneficiary is not registered or not approved");
        }
        if (b.limit != null && amount.compareTo(b.limit) > 0) {
            throw new Alert("Amount exceeds the beneficiary transfer limit of Rs. " + Bank.money(b.limit));
        }
        return b;
    }

    private Object withinBank(Request q) throws IOException {
        Customer c = q.customer();
        Account from = debitAccount(q, c);
        BigDecimal amount = Bank.amount(String.valueOf(q.str("transferAmount")));
        Beneficiary b = payee(q, c, "INTRA", amount);
        Account to = q.bank.accounts.get(b.accountNumber);
        if (to == null || !"OPEN".equals(to.status)) {
            throw new Alert("Beneficiary account " + b.accountNumber + " is not active");
        }
        if (scheduled(q)) {
            return schedule(q, c, from, to.number, amount, "WithinBank");
        }
        Txn t = q.bank.debit(from, amount, "To " + b.name + " " + to.number + " " + purpose(q), "WithinBank");
        q.bank.credit(to, amount, "From " + c.name() + " " + from.number + " " + purpose(q), "WithinBank");
        return "SUCCESS : Amount transferred successfully to " + b.name + ", reference number " + t.ref;
    }

    @SuppressWarnings("unchecked")
    private Object otherBank(Request q, String type) throws IOException {
        Customer c = q.customer();
        Account from = debitAccount(q, c);
        BigDecimal amount = Bank.amount(String.valueOf(q.str("transferAmount")));
        Beneficiary b = payee(q, c, "INTER", amount);
        JsonObject limits = q.bank.limits.getAsJsonObject(type);
        if (amount.compareTo(limits.get("minimum").getAsBigDecimal()) < 0) {
            throw new Alert("The minimum amount for " + type + " is Rs. " + Bank.money(limits.get("minimum").getAsBigDecimal()));
        }
        if (scheduled(q)) {
            return schedule(q, c, from, b.accountNumber, amount, type);
        }
        Txn t = q.bank.debit(from, amount, type + " to " + b.name + " " + b.ifsc + " " + b.accountNumber, type);
        JsonObject dto = new JsonObject();
        dto.addProperty("accountNumber", from.number);
        dto.addProperty("accountType", from.description);
        dto.addProperty("transferAmount", Bank.money(amount));
        dto.addProperty("purpose", purpose(q));
        dto.addProperty("beneficiaryAccountNumber", b.accountNumber);
        dto.addProperty("beneficiaryName", b.name);
        dto.addProperty("beneficiaryIFSCCode", b.ifsc);
        dto.addProperty("beneficiaryTransferLimit", Bank.money(b.limit));
        dto.addProperty("transactionType", type);
        dto.addProperty("utrNumber", ("IMPS".equals(type) ? "" : "CSCB") + t.ref);
        dto.addProperty("commissionAmount", "0");
        dto.addProperty("serviceTax", "0");
        dto.addProperty("transactionDate", t.date);
        ((List<JsonObject>) q.bank.parts.computeIfAbsent("outwardClearing", k -> new ArrayList<JsonObject>())).add(dto);
        JsonObject reply = new JsonObject();
        reply.add("fundTransferDTO", dto);
        return reply;
    }

    // ---- beneficiaries ----

    private static Beneficiary find(Customer c, String type, String account) {
        return c.beneficiaries.stream()
                .filter(b -> type.equals(b.type) && b.accountNumber != null && b.accountNumber.equals(account))
                .findFirst().orElse(null);
    }

    private static Beneficiary need(Customer c, String type, String account) {
        Beneficiary b = find(c, type, account);
        if (b == null) {
            throw new Alert("Beneficiary not found");
        }
        return b;
    }

    private static JsonObject beneficiaryJson(Beneficiary b) {
        JsonObject o = new JsonObject();
        Bank.put(o, "beneficiaryAccountNumber", b.accountNumber);
        Bank.put(o, "beneficiaryName", b.name);
        Bank.put(o, "beneficiaryTransferLimit", Bank.money(b.limit));
        Bank.put(o, "beneficiaryStatus", "APPROVED".equals(b.status) ? "Approved" : "Not Approved");
        Bank.put(o, "beneficiaryIFSCCode", b.ifsc);
        Bank.put(o, "beneficiaryBankName", b.bankName);
        Bank.put(o, "beneficiaryBranchName", b.branchName);
        Bank.put(o, "createdON", b.createdOn);
        return o;
    }

    /** The beneficiaries of a type; for payment only the approved ones. */
    private Object list(Request q, String type, boolean payable) {
        Customer c = q.customer();
        JsonArray list = new JsonArray();
        c.beneficiaries.stream().filter(b -> type.equals(b.type) && (!payable || "APPROVED".equals(b.status)))
                .forEach(b -> list.add(beneficiaryJson(b)));
        JsonObject reply = new JsonObject();
        reply.add("beneficiaryDetailsList", list);
        return reply;
    }

    private static BigDecimal limit(Request q) {
        return Bank.amount(String.valueOf(q.str("beneficiaryTransferLimit")));
    }

    /** Adds a beneficiary, not approved until the customer approves it. */
    private Object add(Request q, String type) throws IOException {
        Customer c = q.customer();
        String account = q.str("beneficiaryAccountNumber");
        if (account == null || q.str("beneficiaryName") == null) {
            throw new Alert("Please enter the beneficiary account number and name");
        }
        if (find(c, type, account) != null) {
            throw new Alert("Beneficiary with account number " + account + " already exists");
        }
        Beneficiary b = new Beneficiary();
        b.type = type;
        b.accountNumber = account;
        b.name = q.str("beneficiaryName");
        b.limit = limit(q);
        b.status = "PENDING";
        b.id = "B" + q.bank.ref();
        b.createdOn = LocalDate.now().format(Bank.DATE);
        if ("INTRA".equals(type)) {
            Account a = q.bank.accounts.get(account);
            if (a == null || !"OPEN".equals(a.status)) {
                throw new Alert("Invalid account number " + account);
            }
            if (a.cif.equals(c.cif)) {
                throw new Alert("Own account can not be added as beneficiary");
            }
            b.bankName = q.bank.config.getAsJsonObject("bankURLs").get("bankName").getAsString();
            b.branchName = q.bank.customer(a.cif).branch;
        } else {
            JsonObject branch = branch(q, q.str("beneficiaryIFSCCode"));
            b.ifsc = branch.get("ifsc").getAsString();
            b.bankName = branch.get("bank").getAsString();
            b.branchName = branch.get("branch").getAsString();
        }
        c.beneficiaries.add(b);
        return "SUCCESS : Beneficiary added successfully";
    }

    private Object modify(Request q, String type) {
        Customer c = q.customer();
        Beneficiary b = need(c, type, q.str("beneficiaryAccountNumber"));
        if (q.str("beneficiaryName") != null) {
            b.name = q.str("beneficiaryName");
        }
        b.limit = limit(q);
        return "SUCCESS : Beneficiary modified successfully";
    }

    private Object approve(Request q, String type) {
        Customer c = q.customer();
        Beneficiary b = need(c, type, q.str("beneficiaryAccountNumber"));
        if ("APPROVED".equals(b.status)) {
            throw new Alert("Beneficiary is already approved");
        }
        b.status = "APPROVED";
        return "SUCCESS : Beneficiary approved successfully";
    }

    private Object delete(Request q, String type) {
        Customer c = q.customer();
        c.beneficiaries.remove(need(c, type, q.str("beneficiaryAccountNumber")));
        return "SUCCESS : Beneficiary deleted successfully";
    }

    /** The other bank's answer for the account at the IFSC: "00" with the holder's name, else why not. */
    private Object beneLookup(Request q) throws IOException {
        q.customer();
        String ifsc = q.str("beneficiaryIFSCCode");
        String account = q.str("beneficiaryAccountNumber");
        JsonObject reply = new JsonObject();
        JsonObject found = null;
        for (JsonElement e : q.bank.seed(SEED).getAsJsonObject().getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("ifsc").getAsString().equalsIgnoreCase(String.valueOf(ifsc)) && a.get("accountNumber").getAsString().equals(account)) {
                found = a;
            }
        }
        if (found == null) {
            reply.addProperty("ResponseCode", "M1");
            reply.addProperty("ResponseMessage", "Invalid beneficiary account number or IFSC");
            return reply;
        }
        reply.addProperty("ResponseCode", "00");
        reply.addProperty("ResponseMessage", "Success");
        reply.addProperty("beneName", found.get("name").getAsString());
        reply.addProperty("beneficiaryAccountNumber", account);
        reply.addProperty("beneficiaryIFSCCode", found.get("ifsc").getAsString());
        return reply;
    }

    // ---- IFSC directory ----

    private static List<JsonObject> branches(Request q) throws IOException {
        List<JsonObject> out = new ArrayList<>();
        q.bank.seed(SEED).getAsJsonObject().getAsJsonArray("branches").forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    private static final String[] KEYS = {"beneficiaryBankName", "beneficiaryState", "beneficiaryDistrict", "beneficiaryCity", "beneficiaryBranchAddress"};
    private static final String[] FIELDS = {"bank", "state", "district", "city", "branch"};

    /** Branches matching the request's choices so far (bank, state, ...). */
    private static Predicate<JsonObject> at(Request q, String... fields) {
        return b -> {
            for (int i = 0; i < fields.length; i++) {
                if (!b.get(fields[i]).getAsString().equalsIgnoreCase(String.valueOf(q.str(KEYS[i])))) {
                    return false;
                }
            }
            return true;
        };
    }

    private Object names(Request q, String key, Predicate<JsonObject> match, String field) throws IOException {
        TreeSet<String> names = new TreeSet<>();
        branches(q).stream().filter(match).forEach(b -> names.add(b.get(field).getAsString()));
        JsonArray list = new JsonArray();
        names.forEach(list::add);
        JsonObject reply = new JsonObject();
        reply.add(key, list);
        return reply;
    }

    private Object ifscCode(Request q) throws IOException {
        JsonObject b = branches(q).stream().filter(at(q, FIELDS)).findFirst()
                .orElseThrow(() -> new Alert("IFSC code not found for the selected branch"));
        JsonObject reply = new JsonObject();
        reply.addProperty("IFSCCode", b.get("ifsc").getAsString());
        return reply;
    }

    private static JsonObject branch(Request q, String ifsc) throws IOException {
        return branches(q).stream().filter(b -> b.get("ifsc").getAsString().equalsIgnoreCase(String.valueOf(ifsc)))
                .findFirst().orElseThrow(() -> new Alert("Invalid IFSC code " + (ifsc == null ? "" : ifsc)));
    }

    private Object ifscDetails(Request q) throws IOException {
        JsonObject b = branch(q, q.str("beneficiaryIFSCCode"));
        JsonObject dto = new JsonObject();
        for (int i = 0; i < FIELDS.length; i++) {
            dto.addProperty(i == 4 ? "beneficiaryBranchName" : KEYS[i], b.get(FIELDS[i]).getAsString());
        }
        dto.addProperty("beneficiaryBranchAddress", b.get("address").getAsString());
        dto.addProperty("beneficiaryIFSCCode", b.get("ifsc").getAsString());
        JsonObject reply = new JsonObject();
        reply.add("beneficiaryDetailsDTO", dto);
        return reply;
    }
}
