package bankstub.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import bankstub.Actions;
import bankstub.Bank;
import bankstub.Bank.Alert;
import bankstub.Model.Account;
import bankstub.Model.Customer;
import bankstub.Model.Txn;
import bankstub.Request;

/**
 * Part of the stand-in for the bank's servers (stubs/bank-server). Accounts: details, statements
 * and the e-passbook from the ledger (data/account.json adds the entries before the seed's
 * balances and the branches), the statement by e-mail, and the history of transfers by type.
 */
public final class AccountActions implements Actions {
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    @Override
    public void register(Registry registry) {
        registry.add(AccountActions::statement, "getStatement_MOB", "getEPassbook", "getAccountDetails_MOB");
        registry.add(this::emailStatement, "emailStatement_MOB");
        registry.add(this::downloadStatement, "downloadStatement_MOB");
        registry.add(this::history, "getTransactionHistory_MOB");
    }

    /** The account area's seed (data/account.json), read once per reset; its ledger entries go into the accounts then. */
    static JsonObject area(Bank bank) throws IOException {
        JsonObject area = (JsonObject) bank.parts.get("account");
        if (area == null) {
            area = bank.seed("account").getAsJsonObject();
            bank.parts.put("account", area);
            for (Map.Entry<String, JsonElement> e : area.getAsJsonObject("ledger").entrySet()) {
                Account a = bank.accounts.get(e.getKey());
                JsonArray entries = e.getValue().getAsJsonArray();
                BigDecimal balance = a.balance;
                List<Txn> earlier = new ArrayList<>();
                for (int i = entries.size() - 1; i >= 0; i--) {
                    JsonObject o = entries.get(i).getAsJsonObject();
                    Txn t = new Txn();
                    t.ref = bank.ref();
                    t.date = o.get("date").getAsString();
                    t.time = LocalDateTime.parse(t.date, Bank.TIME).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
                    t.narration = o.get("narration").getAsString();
                    t.type = o.get("type").getAsString();
                    t.credit = o.get("credit").getAsBoolean();
                    t.amount = o.get("amount").getAsBigDecimal();
                    t.balance = balance;
                    balance = t.credit ? balance.subtract(t.amount) : balance.add(t.amount);
                    earlier.add(0, t);
                }
                a.txns.addAll(0, earlier);
            }
        }
        return area;
    }

    /** A date the screens send (dd-MM-yyyy or dd/MM/yyyy); null when blank. */
    static LocalDate date(String text) {
        return text == null ? null : LocalDate.parse(text.replace('/', '-'), Bank.DATE);
    }

    static LocalDate day(Txn t) {
        return LocalDateTime.parse(t.date, Bank.TIME).toLocalDate();
    }

    /** The account's details and its entries between the dates (all when none; the last ten for a mini statement). */
    static Object statement(Request request) throws IOException {
        Customer c = request.customer();
        Account a = request.bank.ownAccount(c, request.str("accountNumber"));
        JsonObject branch = area(request.bank).getAsJsonObject("branches").getAsJsonObject(a.branchCode);
        LocalDate from = date(request.str("fromDate")), to = date(request.str("toDate"));
        if (from != null && to != null && from.isAfter(to)) {
            throw new Alert("From date should be before to date");
        }
        List<Txn> txns = new ArrayList<>();
        for (Txn t : a.txns) {
            if ((from == null || !day(t).isBefore(from)) && (to == null || !day(t).isAfter(to))) {
                txns.add(t);
            }
        }
        if ("ministatement".equalsIgnoreCase(request.str("status")) && txns.size() > 10) {
            txns = txns.subList(txns.size() - 10, txns.size());
        }
        JsonArray lines = new JsonArray();
        for (Txn t : txns) {
            JsonObject o = new JsonObject();
            o.addProperty("valueDate", t.date.substring(0, 10));
            o.addProperty("narration", t.narration);
            o.addProperty("creditAmount", t.credit ? Bank.money(t.amount) : "0.00");
            o.addProperty("debitAmount", t.credit ? "0.00" : Bank.money(t.amount));
            o.addProperty("balance", Bank.money(t.balance));
            lines.add(o);
        }
        JsonObject details = Bank.accountJson(a);
        details.addProperty("accountHolderName", c.name());
        details.addProperty("accountType", a.description);
        details.addProperty("clearedBalance", Bank.money(a.balance));
        details.addProperty("unclearedBalance", "0.00");
        details.addProperty("holdAmount", "0.00");
        details.addProperty("tomRate", a.rate == null ? "0.00" : a.rate.toPlainString());
        details.addProperty("fromDate", (from != null ? from : txns.isEmpty() ? LocalDate.now() : day(txns.get(0))).format(ISO));
        details.addProperty("toDate", (to != null ? to : LocalDate.now()).format(ISO));
        for (int i = 1; i <= 4; i++) {
            details.addProperty("customerAddress" + i, i == 1 ? c.name() : i == 2 ? c.branch : i == 3 ? "Goa" : c.mobile);
        }
        branch.entrySet().forEach(e -> details.add(e.getKey(), e.getValue()));
        JsonObject reply = new JsonObject();
        reply.addProperty("imeiNumber", c.deviceId);
        reply.add("accountDetails", details);
        reply.add("AccountStatementDTO", lines);
        return reply;
    }

    /** Sends the statement to the customer's e-mail (kept in the area's outbox). */
    private Object emailStatement(Request request) throws IOException {
        Customer c = request.customer();
        JsonObject statement = (JsonObject) statement(request);
        if (c.email == null) {
            throw new Alert("E-mail id is not registered, please contact your branch");
        }
        JsonObject mail = new JsonObject();
        mail.addProperty("to", c.email);
        mail.add("statement", statement);
        JsonObject area = area(request.bank);
        if (!area.has("outbox")) {
            area.add("outbox", new JsonArray());
        }
        area.getAsJsonArray("outbox").add(mail);
        // the app shows an "ALERT" reply that tells "Email sent" as a success (AccountStatementFragment2)
        return "ALERT : Email sent to your registered e-mail id " + c.email;
    }

    /** The statement as a PDF; the download sends the account as accountNo and the CIF as sessionToken (AccountStatementFragment2). */
    private Object downloadStatement(Request request) throws IOException {
        request.body.addProperty("cifNumber", request.str("sessionToken"));
        request.body.addProperty("accountNumber", request.str("accountNo"));
        return statementPdf(request, new ArrayList<>());
    }

    /** The statement of the body's account (cifNumber, accountNumber, dates) as a PDF, after the heading lines given. */
    static Document statementPdf(Request request, List<String> lines) throws IOException {
        JsonObject statement = (JsonObject) statement(request);
        JsonObject d = statement.getAsJsonObject("accountDetails");
        String number = d.get("accountNumber").getAsString();
        lines.add(0, "Account Statement of " + number + " (" + d.get("accountType").getAsString() + ")");
        lines.add(1, d.get("accountHolderName").getAsString() + ", from " + d.get("fromDate").getAsString() + " to " + d.get("toDate").getAsString());
        lines.add("Date | Narration | Debit | Credit | Balance");
        for (JsonElement e : statement.getAsJsonArray("AccountStatementDTO")) {
            JsonObject o = e.getAsJsonObject();
            lines.add(String.join(" | ", o.get("valueDate").getAsString(), o.get("narration").getAsString(),
                    o.get("debitAmount").getAsString(), o.get("creditAmount").getAsString(), o.get("balance").getAsString()));
        }
        lines.add("Closing balance: " + d.get("clearedBalance").getAsString());
        return new Document(number + "_statement.pdf", Document.pdf(lines));
    }

    /** The customer's transfers (debits with a transfer type) between the dates, of a type or all, and their count by type. */
    private Object history(Request request) throws IOException {
        Customer c = request.customer();
        area(request.bank);
        LocalDate from = date(request.str("fromDate")), to = date(request.str("toDate"));
        String type = request.str("transactionType");
        String account = request.str("fromAccount");
        Map<String, Integer> counts = new LinkedHashMap<>();
        JsonArray list = new JsonArray();
        for (Account a : request.bank.accountsOf(c)) {
            for (Txn t : a.txns) {
                boolean inRange = (from == null || !day(t).isBefore(from)) && (to == null || !day(t).isAfter(to));
                if (t.credit || t.type == null || !inRange || (account != null && !account.equals(a.number))) {
                    continue;
                }
                counts.merge(t.type, 1, Integer::sum);
                if (type != null && !type.equalsIgnoreCase("ALL") && !type.equalsIgnoreCase(t.type)) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("transactionType", t.type);
                o.addProperty("fromAccount", a.number);
                o.addProperty("toAccount", t.narration);
                o.addProperty("beneficiaryName", t.narration);
                o.addProperty("requestDate", t.date);
                o.addProperty("amount", Bank.money(t.amount));
                o.addProperty("requestStatus", "SUCCESS");
                o.addProperty("refrenceOrNumber", t.ref);
                o.addProperty("errorMessage", "");
                o.addProperty("IFSCCode", "");
                list.add(o);
            }
        }
        if (list.size() == 0) {
            throw new Alert("No transactions found for the selected period");
        }
        JsonArray chart = new JsonArray();
        counts.forEach((k, v) -> {
            JsonObject o = new JsonObject();
            o.addProperty("transactionType", k);
            o.addProperty("transactionCount", String.valueOf(v));
            chart.add(o);
        });
        JsonObject reply = new JsonObject();
        reply.addProperty("imeiNumber", c.deviceId);
        reply.add("chartDTOList", chart);
        reply.add("transactionHistoryDetailsList", list);
        return reply;
    }
}
