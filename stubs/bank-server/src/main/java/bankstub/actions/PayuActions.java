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
        /** Bills fetched for payment, by refId: {cif, billerId, consumer, amount}. */
        final java.util.Map<String, JsonObject> validations = new java.util.HashMap<>();
        /** Bills paid, as billerId + "/" + consumer number. */
        final java.util.Set<String> paidBills = new java.util.HashSet<>();
    }


    @Override
    public void register(Registry registry) {
        registry.add(this::operatorCircle, "payuOperatorCircleList_MOB", "getOperatorCircleByMobile_MOB");
        registry.add(this::plans, "payuDenominationCategoryList_MOB");
        registry.add(this::toGl, "customerToGLTransfer");
        registry.add(this::fromGl, "GLToCustomerTransfer");
        registry.add(r -> recharge(r.bank, r.body), "payuMobileRechargePayment_MOB");
        registry.add(this::receipt, "downloadMobilePayuReceipt");
        registry.add(this::categories, "payuRetrieveAllBillerCategory_MOB");
        registry.add(this::billers, "payuRetrieveAllBillerByCategory_MOB", "payuRetrieveAllBillers_MOB");
        registry.add(this::billerType, "payuBillertransactionType");
        registry.add(this::validateBill, "payuValidateBillPayment_MOB");
        registry.add(this::payBill, "payuMakeBillPayment_MOB");
        registry.add(this::raiseComplaint, "payuRaisecomplaint_MOB");
        registry.add(this::complaint, "payuReterivecomplaint_MOB");
        registry.add(this::complaintHistory, "payuReteiveComplaintHistory_MOB");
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

    /** The biller categories, in seed order. */
    private Object categories(Request request) throws IOException {
        request.customer();
        JsonArray names = new JsonArray();
        for (JsonElement e : state(request.bank).seed.getAsJsonArray("billers")) {
            JsonElement category = e.getAsJsonObject().get("category");
            if (!names.contains(category)) {
                names.add(category);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("billerCategoryList", names);
        return reply;
    }

    /** The billers of the category (all of them when none is named), without their bills. */
    private Object billers(Request request) throws IOException {
        request.customer();
        String category = request.str("category");
        JsonArray list = new JsonArray();
        for (JsonElement e : state(request.bank).seed.getAsJsonArray("billers")) {
            JsonObject b = e.getAsJsonObject().deepCopy();
            if (category == null || b.get("category").getAsString().equalsIgnoreCase(category)) {
                b.remove("bills");
                list.add(b);
            }
        }
        if (list.isEmpty()) {
            throw new Alert("No billers found for " + category);
        }
        JsonObject reply = new JsonObject();
        reply.add("payuBillerDetailsDTOList", list);
        return reply;
    }

    /**
     * How the biller is paid: TYPE1 an adhoc amount without validation, TYPE2 an adhoc amount
     * otherwise, TYPE3 the fetched bill's amount (fetch mandatory), TYPE4 a validated bill whose
     * amount may be changed.
     */
    private Object billerType(Request request) {
        request.customer();
        boolean adhoc = "true".equalsIgnoreCase(request.str("isAdhoc"));
        boolean validation = "true".equalsIgnoreCase(request.str("supportBillValidation"));
        String type = adhoc ? (validation ? "TYPE2" : "TYPE1")
                : "MANDATORY".equalsIgnoreCase(request.str("fetchOption")) ? "TYPE3" : "TYPE4";
        JsonObject reply = new JsonObject();
        reply.addProperty("billertransactionType", type);
        return reply;
    }

    /** The biller of the request's payuBillerJsonDetails and its first customer parameter's value. */
    private static JsonObject[] billerAndParam(State s, JsonObject details) {
        JsonObject biller = find(s.seed.getAsJsonArray("billers"), "billerId", str(details, "billerId"));
        JsonArray params = details.getAsJsonArray("payuCustomerParamDTO");
        if (biller == null || params == null || params.isEmpty()) {
            throw new Alert("Invalid biller details");
        }
        return new JsonObject[] {biller, params.get(0).getAsJsonObject()};
    }

    /** Fetches the consumer's unpaid bill and keeps it under a new refId for the payment. */
    private Object validateBill(Request request) throws IOException {
        Customer c = request.customer();
        State s = state(request.bank);
        JsonObject[] bp = billerAndParam(s, request.body.getAsJsonObject("payuBillerJsonDetails"));
        String consumer = str(bp[1], "values");
        JsonObject param = bp[0].getAsJsonArray("customerParams").get(0).getAsJsonObject();
        if (consumer == null || !consumer.matches(param.get("regex").getAsString())) {
            throw new Alert("Invalid " + param.get("paramName").getAsString());
        }
        JsonElement bill = bp[0].getAsJsonObject("bills").get(consumer);
        if (bill == null) {
            throw new Alert("No bill found for " + param.get("paramName").getAsString() + " " + consumer);
        }
        String billerId = bp[0].get("billerId").getAsString();
        if (s.paidBills.contains(billerId + "/" + consumer)) {
            throw new Alert("No dues: the bill of " + consumer + " is already paid");
        }
        JsonObject b = bill.getAsJsonObject();
        String refId = "PV" + request.bank.ref();
        JsonObject validation = new JsonObject();
        validation.addProperty("cif", c.cif);
        validation.addProperty("billerId", billerId);
        validation.addProperty("consumer", consumer);
        validation.add("amount", b.get("amount"));
        s.validations.put(refId, validation);
        JsonObject additional = new JsonObject();
        additional.add("dueDate", b.get("dueDate"));
        JsonObject payload = new JsonObject();
        payload.addProperty("refId", refId);
        payload.add("amount", b.get("amount"));
        payload.add("accountHolderName", b.get("customerName"));
        payload.add("additionalParams", additional);
        JsonObject reply = new JsonObject();
        reply.add("payload", payload);
        return reply;
    }

    /** A bill paid from a GL credit; a validated bill (refId) is marked paid; kept as a payment. */
    private Object payBill(Request request) throws IOException {
        Customer c = request.customer();
        State s = state(request.bank);
        JsonObject[] bp = billerAndParam(s, request.body.getAsJsonObject("payuBillerJsonDetails"));
        JsonObject validation = request.str("refId") == null ? null : s.validations.get(request.str("refId"));
        if (validation != null && !validation.get("cif").getAsString().equals(c.cif)) {
            throw new Alert("Invalid bill reference");
        }
        JsonObject credit = spend(s, c.cif, request.str("accountNumber"), request.str("paymentAmount"));
        if (validation != null) {
            s.validations.remove(request.str("refId"));
            s.paidBills.add(validation.get("billerId").getAsString() + "/" + validation.get("consumer").getAsString());
        }
        LocalDateTime now = LocalDateTime.now();
        JsonObject payment = new JsonObject();
        payment.addProperty("cif", c.cif);
        payment.addProperty("category", bp[0].get("category").getAsString());
        payment.addProperty("billerName", bp[0].get("billerName").getAsString());
        payment.addProperty("billerId", bp[0].get("billerId").getAsString());
        payment.addProperty("consumerNumber", str(bp[1], "values"));
        payment.addProperty("paidAmount", credit.get("amount").getAsString());
        payment.addProperty("accountNumber", credit.get("accountNumber").getAsString());
        payment.addProperty("txnReferenceId", "PU" + request.bank.ref());
        payment.addProperty("refId", validation != null ? request.str("refId") : credit.get("ref").getAsString());
        payment.addProperty("requestTimeStamp", now.format(Bank.DATE));
        payment.addProperty("transactiontime", now.toLocalTime().withNano(0).toString());
        payment.addProperty("message", "Bill Payment Successful");
        s.payments.add(payment);
        return payment;
    }

    /** Keeps a complaint about one of the customer's payments (by txnReferenceId) or about a biller's service. */
    private Object raiseComplaint(Request request) throws IOException {
        Customer c = request.customer();
        State s = state(request.bank);
        String txn = request.str("txnReferenceId");
        if (txn == null && "Transaction".equalsIgnoreCase(request.str("complaint_type"))) {
            // the complaint screen (ComplaintFragment) sends the BBPS reference the receipt shows as refId
            txn = request.str("refId");
        }
        JsonObject paid = null;
        for (JsonObject p : s.payments) {
            if (p.get("cif").getAsString().equals(c.cif) && p.get("txnReferenceId").getAsString().equals(String.valueOf(txn))) {
                paid = p;
            }
        }
        if (txn != null && paid == null) {
            throw new Alert("Transaction " + txn + " not found");
        }
        if (request.str("complaint_desc") == null || (paid == null && request.str("billerId") == null)) {
            throw new Alert("Please enter the complaint details");
        }
        JsonObject complaint = new JsonObject();
        complaint.addProperty("cif", c.cif);
        complaint.addProperty("complaintId", "PC" + request.bank.ref());
        complaint.addProperty("complaintStatus", "ASSIGNED");
        complaint.addProperty("billerReply", "Complaint assigned to the biller");
        complaint.addProperty("complaintMessage", request.str("complaint_reason"));
        complaint.addProperty("complaint_desc", request.str("complaint_desc"));
        complaint.addProperty("complaint_type", request.str("complaint_type"));
        complaint.addProperty("billerId", paid != null ? paid.get("billerId").getAsString() : request.str("billerId"));
        complaint.addProperty("txnReferenceId", txn == null ? "" : txn);
        complaint.addProperty("refId", paid != null ? paid.get("refId").getAsString() : "");
        complaint.addProperty("flowType", paid != null ? "TRANSACTION" : "SERVICE");
        complaint.addProperty("transactionDateTime", LocalDateTime.now().format(Bank.TIME));
        s.complaints.add(complaint);
        JsonObject reply = new JsonObject();
        reply.add("payload", complaint);
        return reply;
    }

    private static List<JsonObject> complaintsOf(State s, Customer c) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject k : s.complaints) {
            if (k.get("cif").getAsString().equals(c.cif)) {
                mine.add(k);
            }
        }
        return mine;
    }

    /** The customer's complaint of that id. */
    private Object complaint(Request request) throws IOException {
        Customer c = request.customer();
        for (JsonObject k : complaintsOf(state(request.bank), c)) {
            if (k.get("complaintId").getAsString().equalsIgnoreCase(String.valueOf(request.str("complaintId")))) {
                JsonObject reply = new JsonObject();
                reply.add("payload", k);
                return reply;
            }
        }
        throw new Alert("Complaint not found");
    }

    /** The customer's complaints. */
    private Object complaintHistory(Request request) throws IOException {
        List<JsonObject> mine = complaintsOf(state(request.bank), request.customer());
        if (mine.isEmpty()) {
            throw new Alert("No complaints found");
        }
        JsonArray list = new JsonArray();
        mine.forEach(list::add);
        JsonObject reply = new JsonObject();
        reply.add("payuRaiseComplaintHistoryList", list);
        return reply;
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
