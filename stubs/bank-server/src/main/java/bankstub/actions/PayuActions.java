package bankstub.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import bankstub.Actions;
import bankstub.Bank;
import bankstub.Bank.Alert;
import bankstub.Crypto;
import bankstub.Model.Account;
import bankstub.Model.Customer;
import bankstub.Request;

/**
 * Part of the stand-in for the bank's servers (stubs/bank-server). The PayU aggregator behind the
 * bank: operators and circles of a mobile number, plans, billers (data/payu.json); the customer's
 * money goes first to the bank's PayU GL account (customerToGLTransfer), and a recharge or bill
 * payment spends such a GL credit of the same account and amount; payments and complaints are kept
 * and read back; the receipt of a payment is a PDF.
 */
public final class PayuActions implements Actions {
    /** The part's state in bank.parts. */
    static final class State {
        JsonObject seed;
        /** Money moved to the GL and not yet spent: {cif, accountNumber, amount, ref}. */
        final List<JsonObject> glCredits = new ArrayList<>();
        final List<JsonObject> payments = new ArrayList<>();
        final List<JsonObject> complaints = new ArrayList<>();
    }


    @Override
    public void register(Registry registry) {
        registry.add(this::operatorCircle, "payuOperatorCircleList_MOB", "getOperatorCircleByMobile_MOB");
        registry.add(this::plans, "payuDenominationCategoryList_MOB");
        registry.add(this::toGl, "customerToGLTransfer");
        registry.add(this::fromGl, "GLToCustomerTransfer");
        registry.add(r -> recharge(r.bank, r.body), "payuMobileRechargePayment_MOB");
        registry.add(this::receipt, "downloadMobilePayuReceipt");
        registry.plain(this::plain);
    }

    static State state(Bank bank) throws IOException {
        State s = (State) bank.parts.get("payu");
        if (s == null) {
            s = new State();
            s.seed = bank.seed("payu").getAsJsonObject();
            bank.parts.put("payu", s);
        }
        return s;
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get(key).getAsString().equalsIgnoreCase(String.valueOf(value))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The operator and circle of the number's series first, then the others. */
    private Object operatorCircle(Request request) throws IOException {
        request.customer();
        String mobile = request.str("mobileNumber");
        if (mobile == null || !mobile.matches("[6-9][0-9]{9}")) {
            throw new Alert("Please enter a valid 10 digit mobile number");
        }
        JsonObject seed = state(request.bank).seed;
        JsonArray operators = new JsonArray();
        String circle = null;
        for (JsonElement e : seed.getAsJsonArray("operators")) {
            JsonObject o = e.getAsJsonObject();
            boolean own = false;
            for (JsonElement series : o.getAsJsonArray("series")) {
                own |= mobile.startsWith(series.getAsString());
            }
            JsonObject row = new JsonObject();
            row.add("operatorCode", o.get("operatorCode"));
            row.add("operatorName", o.get("operatorName"));
            row.add("billerID", o.get("billerID"));
            if (own) {
                circle = o.get("circle").getAsString();
                operators.asList().add(0, row);
            } else {
                operators.add(row);
            }
        }
        if (circle == null) {
            throw new Alert("Operator not found for mobile number " + mobile);
        }
        JsonArray circles = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("circles")) {
            if (e.getAsJsonObject().get("circleRefID").getAsString().equals(circle)) {
                circles.asList().add(0, e);
            } else {
                circles.add(e);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("payuOperatorListDTO", operators);
        reply.add("payUCircleLisDTO", circles);
        return reply;
    }

    /** The operator's plans in the circle. */
    private Object plans(Request request) throws IOException {
        request.customer();
        JsonObject seed = state(request.bank).seed;
        String operator = request.str("operatorCode");
        if (find(seed.getAsJsonArray("operators"), "operatorCode", operator) == null
                || find(seed.getAsJsonArray("circles"), "circleRefID", request.str("circleRefID")) == null) {
            throw new Alert("Please select the operator and circle");
        }
        JsonArray plans = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("plans")) {
            if (e.getAsJsonObject().get("operatorCode").getAsString().equals(operator)) {
                plans.add(e);
            }
        }
        if (plans.isEmpty()) {
            throw new Alert("No plans found for this operator");
        }
        JsonObject circlePlans = new JsonObject();
        circlePlans.add("plansInfo", plans);
        JsonArray circleWise = new JsonArray();
        circleWise.add(circlePlans);
        JsonObject payload = new JsonObject();
        payload.add("circleWisePlanLists", circleWise);
        JsonArray payloads = new JsonArray();
        payloads.add(payload);
        JsonObject reply = new JsonObject();
        reply.add("payload", payloads);
        return reply;
    }

    /** Debits the customer's account to the PayU GL; the credit waits there for the recharge or bill it pays. */
    private Object toGl(Request request) throws IOException {
        Customer c = request.customer();
        Account from = request.bank.ownAccount(c, request.str("accountNumber"));
        BigDecimal amount = Bank.amount(String.valueOf(request.str("amount")));
        String type = request.str("transactionType") != null ? request.str("transactionType") : "PayU";
        String ref = request.bank.debit(from, amount, type + " payment to PayU GL", "PAYU").ref;
        JsonObject credit = new JsonObject();
        credit.addProperty("cif", c.cif);
        credit.addProperty("accountNumber", from.number);
        credit.addProperty("amount", Bank.money(amount));
        credit.addProperty("ref", ref);
        state(request.bank).glCredits.add(credit);
        return "SUCCESS : Rs. " + Bank.money(amount) + " debited from account " + from.number + ", reference " + ref;
    }

    /** Returns an unspent GL credit to the account it came from. */
    private Object fromGl(Request request) throws IOException {
        Customer c = request.customer();
        Account to = request.bank.ownAccount(c, request.str("accountNumber"));
        JsonObject credit = spend(state(request.bank), c.cif, to.number, request.str("amount"));
        request.bank.credit(to, new BigDecimal(credit.get("amount").getAsString()), "Refund from PayU GL", "PAYU_REFUND");
        return "SUCCESS : Rs. " + credit.get("amount").getAsString() + " credited back to account " + to.number;
    }

    /** Takes the GL credit of that customer, account and amount, or refuses: nothing was paid for it. */
    static JsonObject spend(State s, String cif, String account, String amount) {
        BigDecimal value = Bank.amount(String.valueOf(amount));
        for (JsonObject credit : s.glCredits) {
            if (credit.get("cif").getAsString().equals(cif) && credit.get("accountNumber").getAsString().equals(account)
                    && new BigDecimal(credit.get("amount").getAsString()).compareTo(value) == 0) {
                s.glCredits.remove(credit);
                return credit;
            }
        }
        throw new Alert("No debit of Rs. " + Bank.money(value) + " from account " + account + " is waiting for this payment");
    }

    /** A mobile recharge paid from a GL credit; kept as a payment. */
    private Object recharge(Bank bank, JsonObject body) throws IOException {
        State s = state(bank);
        Customer c = bank.need(str(body, "cifNumber"));
        String mobile = str(body, "mobileNumber");
        JsonObject operator = find(s.seed.getAsJsonArray("operators"), "operatorCode", str(body, "operatorCode"));
        if (mobile == null || !mobile.matches("[6-9][0-9]{9}") || operator == null
                || find(s.seed.getAsJsonArray("circles"), "circleRefID", str(body, "circleRefID")) == null) {
            throw new Alert("Invalid recharge details");
        }
        JsonObject credit = spend(s, c.cif, str(body, "accountNumber"), str(body, "paymentAmount"));
        LocalDateTime now = LocalDateTime.now();
        JsonObject payment = new JsonObject();
        payment.addProperty("cif", c.cif);
        payment.addProperty("category", "MobileRecharge");
        payment.addProperty("mobileNumber", mobile);
        payment.addProperty("billerName", operator.get("operatorName").getAsString());
        payment.addProperty("billerId", operator.get("billerID").getAsString());
        payment.addProperty("paidAmount", credit.get("amount").getAsString());
        payment.addProperty("accountNumber", credit.get("accountNumber").getAsString());
        payment.addProperty("txnReferenceId", "PU" + bank.ref());
        payment.addProperty("refId", credit.get("ref").getAsString());
        payment.addProperty("requestTimeStamp", now.format(Bank.DATE));
        payment.addProperty("transactiontime", now.toLocalTime().withNano(0).toString());
        payment.addProperty("message", "Recharge Successful");
        s.payments.add(payment);
        return payment;
    }

    static String str(JsonObject body, String key) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() || e.getAsString().isBlank() ? null : e.getAsString().trim();
    }

    /**
     * The "NoEncryption" payment: a plain JSON body without the auth headers (outside the
     * protocol's envelope); the reply is encrypted as usual.
     */
    private boolean plain(HttpExchange exchange, Bank bank) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (!name.equalsIgnoreCase("payuMobileRechargePaymentNoEncryption_MOB")) {
            return false;
        }
        int status = 200;
        byte[] reply;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            String text;
            synchronized (bank) {
                try {
                    text = recharge(bank, JsonParser.parseString(body).getAsJsonObject()).toString();
                } catch (Alert alert) {
                    text = alert.text();
                }
            }
            System.out.println(LocalDateTime.now().format(Bank.TIME) + " " + name + " " + body + " -> " + text);
            reply = Crypto.encrypt(text, key()).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 500;
            reply = ("ERROR : " + e.getMessage()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
        exchange.close();
        return true;
    }

    /** The receipt of the customer's payment of that reference, as a one-page PDF. */
    private Object receipt(Request request) throws IOException {
        Customer c = request.customer();
        for (JsonObject p : state(request.bank).payments) {
            if (p.get("cif").getAsString().equals(c.cif) && p.get("txnReferenceId").getAsString().equals(request.str("txnReferenceId"))) {
                List<String> lines = new ArrayList<>();
                lines.add("Payment Receipt");
                for (String k : new String[] {"category", "billerName", "billerId", "mobileNumber", "paidAmount", "accountNumber",
                        "txnReferenceId", "refId", "requestTimeStamp", "transactiontime", "message"}) {
                    if (p.has(k)) {
                        lines.add(k + ": " + p.get(k).getAsString());
                    }
                }
                return new Document("SuccessReceipt.pdf", Document.pdf(lines));
            }
        }
        throw new Alert("Receipt not found for this transaction");
    }

    /** The key K of the setting the server reads (stubs/device.properties). */
    private String key() throws IOException {
        return Crypto.deviceKey();
    }
}
