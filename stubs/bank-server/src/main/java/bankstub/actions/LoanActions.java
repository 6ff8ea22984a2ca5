/*
 * Serves form posts for a pre-approved loan whose Host header begins with "loans-" and whose path
 * contains "/api/loan/". The last path segment names the operation, and the "data" header must
 * begin with that name and "=", or the reply has status 401; an operation with no answer gives
 * 404. Answers are built while holding the bank's lock and sent back form-encoded under "data".
 * Eligibility offers twice the open savings balances, cut down to whole thousands and capped at
 * 500000: for example, 12345.67 gives 24000. It refuses offers below 10000 and, once a loan exists
 * for the customer's cif, returns that loan's stored state instead. Opening a loan checks the
 * chosen savings account, the amount, a tenure of 6 to 36 months and a repayment day of 1 to 28.
 * It then records a new loan account, debits it, credits the savings account and sends an SMS.
 */
package bankstub.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import bankstub.Actions;
import bankstub.Bank;
import bankstub.Model.Account;
import bankstub.Model.Customer;

/**
 * Part of the stand-in for the bank's servers (stubs/bank-server). The pre-approved loan server
 * (https://loans-*.example/<bank>/api/loan/...): form posts whose "data" header names the
 * operation; the reply is {"data": the answer JSON, form-encoded}. check-loan-eligibility offers
 * a loan of up to twice the customer's savings (screen_state 0), or shows the loan applied for
 * (1) or opened (2); create-loan-acc opens the loan account and pays the amount into the chosen
 * savings account.
 */
public final class LoanActions implements Actions {
    private static final BigDecimal MIN = new BigDecimal(10000), MAX = new BigDecimal(500000), RATE = new BigDecimal("10.50");
    private static final int MIN_TENURE = 6, MAX_TENURE = 36;

    @Override
    public void register(Registry registry) {
        registry.plain(this::serve);
    }

    private boolean serve(HttpExchange exchange, Bank bank) throws IOException {
        return serve(exchange, bank, "loans-", "/api/loan/", (operation, form) -> operation.equals("check-loan-eligibility")
                ? eligibility(bank, bank.customer(form.get("cif_no")))
                : operation.equals("create-loan-acc") ? create(bank, bank.customer(form.get("cif_no")), form) : null);
    }

    /** Answers one operation of a bank portal's form post, or null when it has none of that name. */
    interface Operation {
        JsonObject answer(String operation, Map<String, String> form) throws IOException;
    }

    /**
     * Serves a bank portal's form posts (https://<host>.../<path>/<operation>): the "data" header must name the
     * operation; the reply is {"data": the answer JSON, form-encoded}.
     */
    static boolean serve(HttpExchange exchange, Bank bank, String host, String path, Operation operations) throws IOException {
        if (!String.valueOf(exchange.getRequestHeaders().getFirst("Host")).startsWith(host)
                || !exchange.getRequestURI().getPath().contains(path)) {
            return false;
        }
        String operation = exchange.getRequestURI().getPath().substring(exchange.getRequestURI().getPath().lastIndexOf('/') + 1);
        String data = String.valueOf(exchange.getRequestHeaders().getFirst("data"));
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JsonObject answer;
        int status = 200;
        synchronized (bank) {
            if (!data.startsWith(operation + "=")) {
                status = 401;
                answer = fail("Not authorized");
            } else {
                answer = operations.answer(operation, form);
                if (answer == null) {
                    status = 404;
                    answer = fail("Unknown operation " + operation);
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("data", URLEncoder.encode(answer.toString(), StandardCharsets.UTF_8));
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        return true;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int at = pair.indexOf('=');
            if (at > 0) {
                form.put(URLDecoder.decode(pair.substring(0, at), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status_code", "0");
        o.addProperty("message", message);
        return o;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, JsonObject> loans(Bank bank) {
        return (Map<String, JsonObject>) bank.parts.computeIfAbsent("loans", k -> new HashMap<String, JsonObject>());
    }

    /** Twice the customer's savings, in thousands, up to the maximum. */
    private static BigDecimal limit(Bank bank, Customer c) {
        BigDecimal savings = bank.accountsOf(c).stream().filter(a -> "SAVINGS".equals(a.kind) && "OPEN".equals(a.status))
                .map(a -> a.balance).reduce(BigDecimal.ZERO, BigDecimal::add);
        return savings.multiply(BigDecimal.valueOf(2)).divide(BigDecimal.valueOf(1000), 0, RoundingMode.DOWN)
                .multiply(BigDecimal.valueOf(1000)).min(MAX);
    }

    private JsonObject eligibility(Bank bank, Customer c) {
        if (c == null) {
            return fail("Customer details not found");
        }
        JsonObject loan = loans(bank).get(c.cif);
        if (loan != null) {
            return loan;
        }
        BigDecimal max = limit(bank, c);
        if (max.compareTo(MIN) < 0) {
            return fail("You are not eligible for a pre-approved loan");
        }
        JsonObject o = new JsonObject();
        o.addProperty("status_code", "1");
        o.addProperty("screen_state", "0");
        o.addProperty("maximum_loan_amt", max.toPlainString());
        o.addProperty("minimum_loan_amt", MIN.toPlainString());
        o.addProperty("intrest_rate", RATE.toPlainString());
        o.addProperty("customer_name", c.name());
        o.addProperty("pan_no", c.pan);
        o.addProperty("dob", c.dob);
        o.addProperty("min_tenure", String.valueOf(MIN_TENURE));
        o.addProperty("max_tenure", String.valueOf(MAX_TENURE));
        o.addProperty("tc", "I agree to repay the loan in monthly instalments from my savings account on the chosen day.");
        JsonArray accounts = new JsonArray();
        for (Account a : bank.accountsOf(c)) {
            if ("SAVINGS".equals(a.kind) && "OPEN".equals(a.status)) {
                JsonObject acc = new JsonObject();
                acc.addProperty("acc_no", a.number);
                accounts.add(acc);
            }
        }
        o.add("saving_acc", accounts);
        return o;
    }

    private JsonObject create(Bank bank, Customer c, Map<String, String> form) throws IOException {
        if (c == null) {
            return fail("Customer details not found");
        }
        if (loans(bank).containsKey(c.cif)) {
            return fail("A pre-approved loan has already been availed");
        }
        Account to = bank.accounts.get(form.get("saving_acc"));
        if (to == null || !to.cif.equals(c.cif) || !"SAVINGS".equals(to.kind) || !"OPEN".equals(to.status)) {
            return fail("Please select a savings account");
        }
        BigDecimal amount;
        int term, day;
        try {
            amount = new BigDecimal(form.get("application_amt").trim());
            term = Integer.parseInt(form.get("loan_term").trim());
            day = Integer.parseInt(form.get("repay_day").trim());
        } catch (RuntimeException e) {
            return fail("Please enter the loan amount, tenure and repayment day");
        }
        if (amount.compareTo(MIN) < 0 || amount.compareTo(limit(bank, c)) > 0) {
            return fail("Loan amount should be between Rs. " + MIN + " and Rs. " + limit(bank, c));
        }
        if (term < MIN_TENURE || term > MAX_TENURE || day < 1 || day > 28) {
            return fail("Please select a valid tenure and repayment day");
        }
        Account loan = new Account();
        loan.cif = c.cif;
        loan.kind = "LOAN";
        loan.description = "PRE-APPROVED LOAN";
        loan.productCode = "305";
        loan.accountTypeCode = "LN";
        loan.branchCode = to.branchCode;
        loan.number = "305" + c.cif + String.format("%03d", bank.accounts.size() + 1);
        loan.approvedAmount = amount;
        loan.rate = RATE;
        loan.openDate = java.time.LocalDate.now().format(Bank.DATE);
        loan.matDate = java.time.LocalDate.now().plusMonths(term).format(Bank.DATE);
        bank.accounts.put(loan.number, loan);
        bank.debit(loan, amount, "DISBURSED TO " + to.number, "Loan");
        bank.credit(to, amount, "LOAN " + loan.number + " DISBURSED", "Loan");
        String ref = bank.ref();
        JsonObject state = new JsonObject();
        state.addProperty("status_code", "1");
        state.addProperty("screen_state", "2");
        state.addProperty("product_code", loan.productCode);
        state.addProperty("loan_acc_number", loan.number);
        state.addProperty("ref_no", ref);
        loans(bank).put(c.cif, state);
        bank.sms(c.mobile, "Your pre-approved loan " + loan.number + " of Rs. " + Bank.money(amount) + " is credited to " + to.number);
        JsonObject o = new JsonObject();
        o.addProperty("status_code", "1");
        o.addProperty("ref_no", ref);
        return o;
    }
}
