/*
 * Registers handlers that answer cheque requests: book issue, status of issued and deposited
 * cheques, stop and revoke stop, plus a raw HTTP handler that takes over paths under
 * /positive-pay/. Issued leaves live in the shared area from AccountActions.area under "leaves",
 * keyed by account and then cheque number. That map is built the first time it is needed, from the
 * seeded "chequeLeaves" books, and afterwards book issue, stop and save-cheque change its entries
 * in place. Stop checks every leaf in the range before changing any of them, so a refused range
 * leaves all statuses as they were. Positive Pay parses the form body, works under a lock on the
 * bank, and replies with the answer JSON encrypted under a key that is read once from the device
 * properties file and then cached.
 */
package bankstub.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import bankstub.Actions;
import bankstub.Bank;
import bankstub.Bank.Alert;
import bankstub.Model.Account;
import bankstub.Model.Customer;
import bankstub.Request;

/**
 * Part of the stand-in for the bank's servers (stubs/bank-server). Cheques: cheque book requests
 * (new leaves issued to the account), stop and revoke stop on issued leaves, the status of issued
 * leaves and of cheques deposited into the account (data/account.json seeds the leaves), and the
 * Positive Pay details of issued cheques.
 */
public final class ChequeActions implements Actions {

    @Override
    public void register(Registry registry) {
        registry.add(this::chequeBook, "getChequeBookRequestDetails_MOB");
        registry.add(this::issued, "getIssueChecqueStatus_MOB", "getIssueChequeStatus_MOB");
        registry.add(r -> stop(r, true), "setStopOnCheque_MOB");
        registry.add(r -> stop(r, false), "removeStopFromCheque_MOB");
        registry.add(this::deposited, "getDepositChecqueStatus_MOB", "getDepositChequeStatus_MOB");
        registry.plain(this::positivePay);
    }

    private static String key;

    /** The key K of stubs/PROTOCOL.md, which the app's CryptoUtil (Positive Pay's Crypto) uses too. */
    private static String key() throws IOException {
        if (key == null) {
            Properties device = new Properties();
            try (InputStream in = Files.newInputStream(Path.of(System.getProperty("bank.device", "../device.properties")))) {
                device.load(in);
            }
            key = "CSCB" + bankstub.Crypto.hex(device.getProperty("keyValue"));
        }
        return key;
    }

    /**
     * Positive Pay (https://bank.example/positive-pay/...: the link of the bank's configuration):
     * get-accounts lists the savings accounts of a mobile number; save-cheque records the details of
     * a cheque the customer issued, which must be an unused leaf of the account. Form posts whose
     * "data" header names the operation; replies {"data": encrypted JSON with status_code}.
     */
    private boolean positivePay(HttpExchange exchange, Bank bank) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.startsWith("/positive-pay/")) {
            return false;
        }
        String operation = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int at = pair.indexOf('=');
            if (at > 0) {
                form.put(URLDecoder.decode(pair.substring(0, at), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status_code", "0");
        try {
            synchronized (bank) {
                if (!String.valueOf(exchange.getRequestHeaders().getFirst("data")).startsWith(operation + "=")) {
                    answer.addProperty("message", "Not authorized");
                } else if (operation.equals("get-accounts")) {
                    Customer c = bank.byMobile(form.get("mobile"));
                    JsonArray accounts = new JsonArray();
                    for (Account a : c == null ? java.util.List.<Account>of() : bank.accountsOf(c)) {
                        if ("SAVINGS".equals(a.kind) && "OPEN".equals(a.status)) {
                            JsonObject o = new JsonObject();
                            o.addProperty("acc_no", a.number);
                            o.addProperty("acc_type", a.description);
                            accounts.add(o);
                        }
                    }
                    answer.addProperty("status_code", c == null ? "0" : "1");
                    answer.addProperty("message", c == null ? "Mobile number is not registered with the bank" : "");
                    answer.add("acc_nos", accounts);
                } else if (operation.equals("save-cheque")) {
                    answer = saveCheque(bank, form);
                } else {
                    answer.addProperty("message", "Unknown operation " + operation);
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("data", bankstub.Crypto.encrypt(answer.toString(), key()));
            byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
        return true;
    }

    /** Records a cheque's details for Positive Pay: the customer is the reference's (the encrypted mobile number). */
    private static JsonObject saveCheque(Bank bank, Map<String, String> form) throws IOException, java.security.GeneralSecurityException {
        String mobile = bankstub.Crypto.decrypt(form.get("reference"), key());
        if (!mobile.matches("\\d{10}")) {
            mobile = bankstub.Crypto.decrypt(mobile, key());
        }
        Customer c = bank.byMobile(mobile);
        JsonObject cheque = JsonParser.parseString(bankstub.Crypto.decrypt(form.get("data"), key())).getAsJsonObject();
        JsonObject answer = new JsonObject();
        answer.addProperty("status_code", "0");
        Account a = c == null ? null : bank.accounts.get(cheque.get("acc_no").getAsString());
        if (a == null || !a.cif.equals(c.cif)) {
            answer.addProperty("message", "Please select your account");
            return answer;
        }
        JsonObject area = AccountActions.area(bank);
        leaves(bank, a);
        JsonObject leaf = area.getAsJsonObject("leaves").getAsJsonObject(a.number).getAsJsonObject(cheque.get("cheque_no").getAsString());
        if (leaf == null || !"UNUSED".equals(leaf.get("status").getAsString())) {
            answer.addProperty("message", "Cheque number " + cheque.get("cheque_no").getAsString() + (leaf == null ? " is not issued to account " + a.number : " is " + leaf.get("status").getAsString().toLowerCase()));
            return answer;
        }
        try {
            Bank.amount(cheque.get("cheque_amt").getAsString());
        } catch (Alert e) {
            answer.addProperty("message", e.getMessage());
            return answer;
        }
        String ref = bank.ref();
        leaf.addProperty("positivePay", ref);
        leaf.addProperty("payee", cheque.get("payee_name").getAsString());
        leaf.addProperty("amount", cheque.get("cheque_amt").getAsString());
        leaf.addProperty("date", cheque.get("cheque_date").getAsString());
        answer.addProperty("status_code", "1");
        answer.addProperty("ref_no", ref);
        bank.sms(c.mobile, "Positive Pay details of cheque " + cheque.get("cheque_no").getAsString() + " recorded, ref " + ref);
        return answer;
    }

    /** The leaves issued to an account: number -> {status UNUSED/PAID/STOPPED, date, amount, stopDate}. */
    private static JsonObject leaves(Request request, Account a) throws IOException {
        return leaves(request.bank, a);
    }

    private static JsonObject leaves(Bank bank, Account a) throws IOException {
        JsonObject area = AccountActions.area(bank);
        if (!area.has("leaves")) {
            JsonObject all = new JsonObject();
            for (Map.Entry<String, JsonElement> e : area.getAsJsonObject("chequeLeaves").entrySet()) {
                JsonObject book = e.getValue().getAsJsonObject(), of = new JsonObject();
                for (int n = book.get("from").getAsInt(); n <= book.get("to").getAsInt(); n++) {
                    JsonElement paid = book.getAsJsonObject("paid").get(String.valueOf(n));
                    of.add(String.valueOf(n), leaf(paid == null ? "UNUSED" : "PAID", book.get("issued").getAsString(), paid == null ? "" : paid.getAsString()));
                }
                all.add(e.getKey(), of);
            }
            area.add("leaves", all);
        }
        JsonObject all = area.getAsJsonObject("leaves");
        if (!all.has(a.number)) {
            all.add(a.number, new JsonObject());
        }
        return all.getAsJsonObject(a.number);
    }

    private static JsonObject leaf(String status, String date, String amount) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("date", date);
        o.addProperty("amount", amount);
        o.addProperty("stopDate", "");
        return o;
    }

    private static Account savings(Request request, Customer c) {
        Account a = request.bank.ownAccount(c, request.str("accountNumber"));
        if (!"SAVINGS".equals(a.kind)) {
            throw new Alert("Cheque facility is not available for account " + a.number);
        }
        return a;
    }

    /** Issues the requested books: leaves numbered on from the account's last leaf. */
    private Object chequeBook(Request request) throws IOException {
        Customer c = request.customer();
        Account a = savings(request, c);
        int books, leavesPerBook;
        try {
            books = Integer.parseInt(request.str("numberOfBook"));
            leavesPerBook = Integer.parseInt(request.str("leavesPerBook"));
        } catch (RuntimeException e) {
            throw new Alert("Please select the number of cheque books and leaves");
        }
        if (books < 1 || books > 3 || leavesPerBook < 1 || leavesPerBook > 100) {
            throw new Alert("You can request up to 3 cheque books of up to 100 leaves");
        }
        JsonObject leaves = leaves(request, a);
        int last = leaves.keySet().stream().mapToInt(Integer::parseInt).max().orElse(Integer.parseInt(a.number.substring(a.number.length() - 3)) * 1000);
        String today = LocalDate.now().format(Bank.DATE);
        for (int n = last + 1; n <= last + books * leavesPerBook; n++) {
            leaves.add(String.valueOf(n), leaf("UNUSED", today, ""));
        }
        String ref = request.bank.ref();
        request.bank.sms(c.mobile, "Your request for " + books + " cheque book(s) on account " + a.number + " is registered, ref " + ref);
        return "SUCCESS : Cheque book request registered for account " + a.number + " (cheques " + (last + 1) + " to "
                + (last + books * leavesPerBook) + "), reference no " + ref;
    }

    /** The issued leaves of the range (from alone: that leaf), or an alert when one was not issued to the account. */
    private static JsonObject range(Request request, Account a, JsonObject leaves) {
        String fromText = request.str("chequeNumberFrom") != null ? request.str("chequeNumberFrom") : request.str("chequeNumber");
        String toText = request.str("chequeNumberTo") != null ? request.str("chequeNumberTo") : fromText;
        int from, to;
        try {
            from = Integer.parseInt(fromText);
            to = Integer.parseInt(toText);
        } catch (RuntimeException e) {
            throw new Alert("Please enter a valid cheque number");
        }
        if (to < from || to - from >= 100) {
            throw new Alert("Please enter a valid cheque number range");
        }
        JsonObject out = new JsonObject();
        for (int n = from; n <= to; n++) {
            if (!leaves.has(String.valueOf(n))) {
                throw new Alert("Cheque number " + n + " is not issued to account " + a.number);
            }
            out.add(String.valueOf(n), leaves.get(String.valueOf(n)));
        }
        return out;
    }

    private Object issued(Request request) throws IOException {
        Account a = savings(request, request.customer());
        JsonArray list = new JsonArray();
        range(request, a, leaves(request, a)).entrySet().forEach(e -> {
            JsonObject o = e.getValue().getAsJsonObject().deepCopy();
            o.addProperty("chequeNumber", e.getKey());
            o.addProperty("type", "CHEQUE");
            o.addProperty("instrTypes", "SB CHEQUE");
            o.addProperty("branch", a.branchCode);
            list.add(o);
        });
        JsonObject reply = new JsonObject();
        reply.add("chequeDetailsDTO", list);
        return reply;
    }

    /** Stops unused leaves of the range, or revokes the stop of stopped ones; a leaf in another state refuses the whole range. */
    private Object stop(Request request, boolean stop) throws IOException {
        Account a = savings(request, request.customer());
        JsonObject range = range(request, a, leaves(request, a));
        String need = stop ? "UNUSED" : "STOPPED";
        for (String n : range.keySet()) {
            String status = range.getAsJsonObject(n).get("status").getAsString();
            if (!need.equals(status)) {
                throw new Alert("Cheque number " + n + " is " + status.toLowerCase() + (stop ? ", stop payment cannot be set" : ", it has no stop payment"));
            }
        }
        for (String n : range.keySet()) {
            range.getAsJsonObject(n).addProperty("status", stop ? "STOPPED" : "UNUSED");
            range.getAsJsonObject(n).addProperty("stopDate", stop ? LocalDate.now().format(Bank.DATE) : "");
        }
        String which = String.join(", ", range.keySet());
        return stop ? "SUCCESS : Stop payment is set on cheque(s) " + which : "SUCCESS : Stop payment is revoked on cheque(s) " + which;
    }

    /** A cheque deposited into the account, by its number. */
    private Object deposited(Request request) throws IOException {
        Account a = request.bank.ownAccount(request.customer(), request.str("accountNumber"));
        JsonElement list = AccountActions.area(request.bank).getAsJsonObject("depositedCheques").get(a.number);
        String number = request.str("chequeNumber");
        for (JsonElement e : list == null ? new JsonArray() : list.getAsJsonArray()) {
            if (e.getAsJsonObject().get("chequeNumber").getAsString().equals(number)) {
                JsonObject info = e.getAsJsonObject().deepCopy();
                info.addProperty("branch", a.branchCode);
                JsonObject reply = new JsonObject();
                reply.add("chequeDetailsObj", info);
                return reply;
            }
        }
        throw new Alert("No deposited cheque " + (number == null ? "" : number) + " found for account " + a.number);
    }
}
