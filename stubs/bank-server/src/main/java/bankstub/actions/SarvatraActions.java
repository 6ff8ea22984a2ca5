/*
 * Keeps one State per Bank, built on first use by state() from the sarvatra seed and cached in
 * bank.parts, so every action of that bank shares its pending map, paid-bill set, payment list and
 * complaint list. fetchBill, adhoc and the validation step of recharge each file a pending entry
 * under a new key from key(). pay and the payment step of recharge then hand that key to paid(),
 * which debits the account, drops the entry, marks the biller/consumer pair paid and appends a
 * payment record. A payment therefore needs an earlier fetch, adhoc or validation by the same CIF.
 * history, raiseComplaint and complaintStatus look payment records up by CIF and BBPS reference,
 * and the complaint steps keep and read their own list.
 */
package bankstub.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import bankstub.Actions;
import bankstub.Bank;
import bankstub.Bank.Alert;
import bankstub.Crypto;
import bankstub.Model.Account;
import bankstub.Model.Customer;
import bankstub.Request;

/**
 * Part of the stand-in for the bank's servers (stubs/bank-server). The Sarvatra BBPS aggregator
 * behind the bank (data/sarvatra.json): categories, states and billers; a bill is fetched (or an
 * adhoc amount accepted) under a txnRefKey, and the payment of that key debits the customer's
 * account and marks the bill paid; a mobile recharge of its billers is validated and paid the same
 * way (under BillDesk's action names, see recharge); payments are kept and read back as the history; complaints
 * about a payment are kept and their status read back. Amounts travel in paise.
 */
public final class SarvatraActions implements Actions {
    static final class State {
        JsonObject seed;
        /** Fetched or accepted bills waiting for payment, by txnRefKey: {cif, billerId, consumer, amount, customerName}. */
        final Map<String, JsonObject> pending = new HashMap<>();
        final Set<String> paidBills = new HashSet<>();
        final List<JsonObject> payments = new ArrayList<>();
        final List<JsonObject> complaints = new ArrayList<>();
    }

    @Override
    public void register(Registry r) {
        r.add(this::categories, "fetchSarvatraBillerCategory");
        r.add(this::states, "SarvatraStateData");
        r.add(this::billers, "fetchSarvatraBiller");
        r.add(this::fetchBill, "fetchSarvatraBBPSBill", "validateSarvatraBBPSBill");
        r.add(this::adhoc, "fetchAdhocPaySarvatra");
        r.add(this::pay, "SarvatraBBPSPayBill");
        r.add(this::history, "SarvatraTransactionStatus");
        r.add(this::raiseComplaint, "SarvatraComplaintRegister");
        r.add(this::complaintStatus, "SarvatraComplaintStatus");
    }

    static State state(Bank bank) throws IOException {
        State s = (State) bank.parts.get("sarvatra");
        if (s == null) {
            s = new State();
            s.seed = bank.seed("sarvatra").getAsJsonObject();
            bank.parts.put("sarvatra", s);
        }
        return s;
    }

    private static JsonObject ok(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", "true");
        reply.addProperty("rc", "200");
        reply.addProperty("message", message);
        return reply;
    }

    /**
     * The category list names the customer by the encrypted CIF of the preferences, encrypted once
     * more (the app's authKey): the customer whose CIF both decryptions give.
     */
    private Object categories(Request request) throws Exception {
        String cif = String.valueOf(request.str("cifNumber"));
        for (int i = 0; i < 2 && !cif.matches("[0-9]+"); i++) {
            cif = Crypto.decrypt(cif, Crypto.deviceKey());
        }
        request.bank.need(cif);
        JsonArray data = new JsonArray();
        for (JsonElement name : state(request.bank).seed.getAsJsonArray("categories")) {
            JsonObject row = new JsonObject();
            row.add("name", name);
            data.add(row);
        }
        JsonObject reply = ok("");
        reply.add("data", data);
        return reply;
    }

    private Object states(Request request) throws IOException {
        request.customer();
        JsonObject reply = ok("");
        reply.add("State", state(request.bank).seed.getAsJsonArray("states"));
        return reply;
    }

    /** The billers of the category (that serve the state, when one is named: Education Fees), without their bills. */
    private Object billers(Request request) throws IOException {
        request.customer();
        JsonArray data = new JsonArray();
        for (JsonElement e : state(request.bank).seed.getAsJsonArray("billers")) {
            JsonObject b = e.getAsJsonObject();
            String st = b.get("state").getAsString();
            if (b.get("category").getAsString().equalsIgnoreCase(String.valueOf(request.str("category")))
                    && (st.equals("ALL") || request.str("state") == null || st.equalsIgnoreCase(request.str("state")))) {
                JsonObject row = b.deepCopy();
                row.remove("bills");
                data.add(row);
            }
        }
        if (data.isEmpty()) {
            throw new Alert("No billers found for " + request.str("category"));
        }
        JsonObject reply = ok("");
        reply.add("data", data);
        return reply;
    }

    private static JsonObject biller(State s, String id) {
        for (JsonElement e : s.seed.getAsJsonArray("billers")) {
            if (e.getAsJsonObject().get("blrId").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new Alert("Biller not found");
    }

    /** The customer of a BBPS request body (customerNumber is the CIF). */
    private static Customer customer(Request request) {
        return request.bank.need(request.str("customerNumber"));
    }

    /** The biller of paymentDetails and the value of its (first) customer parameter, checked against the biller's pattern. */
    private static String[] billerAndConsumer(State s, JsonObject details) {
        JsonObject b = biller(s, PayuActions.str(details, "billerId"));
        JsonObject param = b.getAsJsonArray("billerCustomerParams").get(0).getAsJsonObject();
        JsonObject params = details.getAsJsonObject("billerParams");
        JsonElement value = params == null ? null : params.get(param.get("paramName").getAsString());
        if (value == null || !value.getAsString().trim().matches(param.get("regex").getAsString())) {
            throw new Alert("Invalid " + param.get("paramName").getAsString());
        }
        return new String[] {b.get("blrId").getAsString(), value.getAsString().trim()};
    }

    private static String key(Request request) {
        return "SV" + request.bank.ref();
    }

    /** Fetches the consumer's unpaid bill and keeps it under a new txnRefKey. */
    private Object fetchBill(Request request) throws IOException {
        Customer c = customer(request);
        State s = state(request.bank);
        String[] bc = billerAndConsumer(s, request.body.getAsJsonObject("paymentDetails"));
        JsonElement found = biller(s, bc[0]).getAsJsonObject("bills").get(bc[1]);
        if (found == null || s.paidBills.contains(bc[0] + "/" + bc[1])) {
            throw new Alert("No pending bill for " + bc[1]);
        }
        JsonObject bill = found.getAsJsonObject();
        String ref = key(request);
        JsonObject pending = new JsonObject();
        pending.addProperty("cif", c.cif);
        pending.addProperty("billerId", bc[0]);
        pending.addProperty("consumer", bc[1]);
        pending.add("amount", bill.get("amount"));
        pending.add("customerName", bill.get("customerName"));
        s.pending.put(ref, pending);
        JsonObject billerResponse = bill.deepCopy();
        billerResponse.add("Tag", new JsonArray());
        JsonObject inner = new JsonObject();
        inner.add("BillerResponse", billerResponse);
        JsonObject data = new JsonObject();
        data.addProperty("BbpsTranlogId", ref);
        data.add("Data", inner);
        JsonObject fees = new JsonObject();
        fees.addProperty("ccf", "0");
        JsonObject reply = ok("Bill fetched");
        reply.addProperty("txnRefKey", ref);
        reply.add("data", data);
        reply.add("fees", fees);
        return reply;
    }

    /** Accepts the amount to pay: the fetched bill's (bbpsTranlogId) or an adhoc amount within the biller's limits. */
    private Object adhoc(Request request) throws IOException {
        Customer c = customer(request);
        State s = state(request.bank);
        JsonObject details = request.body.getAsJsonObject("paymentDetails");
        String amount = PayuActions.str(details, "amount");
        JsonObject pending = request.str("bbpsTranlogId") == null ? null : s.pending.remove(request.str("bbpsTranlogId"));
        if (pending == null) {
            String[] bc = billerAndConsumer(s, details);
            JsonObject channel = biller(s, bc[0]).getAsJsonArray("billerPaymentChannels").get(0).getAsJsonObject();
            long paise = amount == null ? 0 : Long.parseLong(amount);
            if (paise < channel.get("minLimit").getAsLong() || paise > channel.get("maxLimit").getAsLong()) {
                throw new Alert("Amount must be between Rs. " + channel.get("minLimit").getAsLong() / 100
                        + " and Rs. " + channel.get("maxLimit").getAsLong() / 100);
            }
            pending = new JsonObject();
            pending.addProperty("cif", c.cif);
            pending.addProperty("billerId", bc[0]);
            pending.addProperty("consumer", bc[1]);
            pending.addProperty("customerName", c.name());
        }
        if (amount != null) {
            pending.addProperty("amount", amount);
        }
        String ref = key(request);
        s.pending.put(ref, pending);
        JsonObject billerResponse = new JsonObject();
        billerResponse.add("amount", pending.get("amount"));
        JsonObject data = new JsonObject();
        data.add("BillerResponse", billerResponse);
        JsonObject bill = new JsonObject();
        bill.add("data", data);
        JsonObject reply = ok("");
        reply.addProperty("txnRefKey", ref);
        reply.addProperty("paymentMode", PayuActions.str(details, "paymentMode"));
        reply.add("bill", bill);
        return reply;
    }

    /** Pays the bill of the txnRefKey from the customer's account: debits it and marks the bill paid. */
    private Object pay(Request request) throws IOException {
        Customer c = customer(request);
        State s = state(request.bank);
        JsonObject pending = s.pending.get(String.valueOf(request.str("txnRefKey")));
        if (pending == null || !pending.get("cif").getAsString().equals(c.cif)) {
            throw new Alert("Bill not fetched or already paid");
        }
        JsonObject t = paid(request, c, s, request.str("txnRefKey"));
        JsonObject b = biller(s, pending.get("billerId").getAsString());
        BigDecimal amount = new BigDecimal(pending.get("amount").getAsString()).movePointLeft(2);
        JsonObject tran = new JsonObject();
        tran.addProperty("mobile", c.mobile);
        tran.addProperty("amount", Bank.money(amount));
        tran.add("biller", b.get("blrName"));
        tran.addProperty("txnRefKey", request.str("txnRefKey"));
        JsonObject billerResponse = new JsonObject();
        billerResponse.add("customerName", pending.get("customerName"));
        JsonObject data = new JsonObject();
        data.add("txnReferenceId", t.get("bbps_ref_no"));
        data.add("BillerResponse", billerResponse);
        JsonObject bbps = new JsonObject();
        bbps.addProperty("Response", "Successful");
        bbps.add("Data", data);
        JsonObject reply = ok("Payment successful");
        reply.add("tran", tran);
        reply.add("bbpsResponse", bbps);
        return reply;
    }

    /**
     * A mobile recharge of a Sarvatra biller, which the recharge screen (MobileRechargeFragment3) sends under
     * BillDesk's action names and BillDeskActions hands on: validateMobileRecharge_MOB checks the number
     * against the biller's pattern and the amount against its limits and keeps them under a validation id;
     * makePaymentMobileRecharge_MOB of that id pays it from the account. Null for a request of another biller.
     */
    static Object recharge(Request request) throws IOException {
        State s = state(request.bank);
        String validationId = request.str("validationId");
        if (validationId != null) {
            JsonObject pending = s.pending.get(validationId);
            if (pending == null) {
                return null;
            }
            Customer c = request.customer();
            if (!pending.get("cif").getAsString().equals(c.cif)) {
                throw new Alert("Recharge not validated");
            }
            JsonObject reply = ok("Recharge successful");
            paid(request, c, s, validationId).entrySet().forEach(e -> reply.add(e.getKey(), e.getValue()));
            reply.remove("cif");
            return reply;
        }
        JsonElement given = request.body.get("billerJsonDetails");
        if (given == null || !given.isJsonObject()) {
            return null;
        }
        JsonObject b = null;
        for (JsonElement e : s.seed.getAsJsonArray("billers")) {
            if (e.getAsJsonObject().get("blrId").getAsString().equals(PayuActions.str(given.getAsJsonObject(), "billerid"))) {
                b = e.getAsJsonObject();
            }
        }
        if (b == null) {
            return null;
        }
        Customer c = request.customer();
        JsonObject param = b.getAsJsonArray("billerCustomerParams").get(0).getAsJsonObject();
        String number = null;
        for (JsonElement a : given.getAsJsonObject().getAsJsonArray("authenticators")) {
            if (param.get("paramName").getAsString().equals(PayuActions.str(a.getAsJsonObject(), "parameter_name"))) {
                number = PayuActions.str(a.getAsJsonObject(), "value");
            }
        }
        if (number == null || !number.matches(param.get("regex").getAsString())) {
            throw new Alert("Invalid " + param.get("paramName").getAsString());
        }
        BigDecimal amount = Bank.amount(String.valueOf(request.str("paymentAmount")));
        JsonObject channel = b.getAsJsonArray("billerPaymentChannels").get(0).getAsJsonObject();
        long paise = amount == null ? 0 : amount.movePointRight(2).longValue();
        if (paise < channel.get("minLimit").getAsLong() || paise > channel.get("maxLimit").getAsLong()) {
            throw new Alert("Amount must be between Rs. " + channel.get("minLimit").getAsLong() / 100
                    + " and Rs. " + channel.get("maxLimit").getAsLong() / 100);
        }
        JsonObject pending = new JsonObject();
        pending.addProperty("cif", c.cif);
        pending.addProperty("billerId", b.get("blrId").getAsString());
        pending.addProperty("consumer", number);
        pending.addProperty("customerName", c.name());
        pending.addProperty("amount", String.valueOf(paise));
        String id = key(request);
        s.pending.put(id, pending);
        JsonObject reply = ok("Recharge validated");
        reply.addProperty("validationid", id);
        return reply;
    }

    /** Debits the pending payment of the key from the account of the request, marks it paid and keeps it in the history. */
    private static JsonObject paid(Request request, Customer c, State s, String key) {
        JsonObject pending = s.pending.get(key);
        Account from = request.bank.ownAccount(c, request.str("accountNumber"));
        BigDecimal amount = new BigDecimal(pending.get("amount").getAsString()).movePointLeft(2);
        JsonObject b = biller(s, pending.get("billerId").getAsString());
        String ref = request.bank.debit(from, amount, "BBPS " + b.get("blrName").getAsString(), "BBPS").ref;
        s.pending.remove(key);
        s.paidBills.add(pending.get("billerId").getAsString() + "/" + pending.get("consumer").getAsString());
        String now = OffsetDateTime.now().withNano(0).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
        JsonObject t = new JsonObject();
        t.addProperty("cif", c.cif);
        t.addProperty("mobile", c.mobile);
        t.add("biller", b.get("blrId"));
        t.add("biller_name", b.get("blrName"));
        t.add("billerid", b.get("blrId"));
        t.add("amount", pending.get("amount"));
        t.addProperty("payment_amount", Bank.money(amount));
        t.addProperty("debit_amount", Bank.money(amount));
        t.addProperty("cou_conv_fee", "0.00");
        t.addProperty("bou_conv_fee", "0.00");
        t.addProperty("source_ref_no", ref);
        t.addProperty("bbps_ref_no", "CC" + request.bank.ref());
        t.addProperty("paymentid", key);
        t.addProperty("txn_date_time", now);
        t.addProperty("transactionDate", now.substring(0, 10));
        t.addProperty("payment_status", "SUCCESS");
        t.addProperty("biller_status", "SUCCESS");
        t.addProperty("switchRespStatus", "SUCCESS");
        t.add("customerName", pending.get("customerName"));
        s.payments.add(t);
        return t;
    }

    /** The customer's payment of that BBPS reference, as the status service's TxnStatusComplainResp (a JSON string in "response"). */
    private static JsonObject statusOf(JsonObject t, String extraKey, String extraValue) {
        JsonObject detail = new JsonObject();
        detail.add("billerId", t.get("billerid"));
        detail.add("amount", t.get("amount"));
        detail.add("txnStatus", t.get("payment_status"));
        detail.add("txnReferenceId", t.get("bbps_ref_no"));
        detail.add("txnDate", t.get("txn_date_time"));
        JsonObject list = new JsonObject();
        list.add("TxnDetail", detail);
        JsonObject customer = new JsonObject();
        customer.add("mobile", t.get("mobile"));
        JsonObject resp = new JsonObject();
        resp.add("TxnList", list);
        resp.add("CustomerDetails", customer);
        if (extraKey != null) {
            resp.addProperty(extraKey, extraValue);
        }
        JsonObject data = new JsonObject();
        data.add("TxnStatusComplainResp", resp);
        JsonObject wrapped = new JsonObject();
        wrapped.add("Data", data);
        JsonObject holder = new JsonObject();
        holder.addProperty("response", wrapped.toString());
        return holder;
    }

    private static JsonObject payment(State s, Customer c, String bbpsRef) {
        for (JsonObject t : s.payments) {
            if (t.get("cif").getAsString().equals(c.cif) && t.get("bbps_ref_no").getAsString().equalsIgnoreCase(String.valueOf(bbpsRef))) {
                return t;
            }
        }
        return null;
    }

    /** The customer's payments (by mobile) between the dates (yyyy-MM-dd), or the one of the transaction reference given. */
    private Object history(Request request) throws IOException {
        State s = state(request.bank);
        Customer c = request.bank.byMobile(request.str("mobile"));
        if (c == null) {
            throw new Alert("Invalid mobile number");
        }
        JsonObject reply = ok("");
        if (request.str("transaction") != null) {
            JsonObject t = payment(s, c, request.str("transaction"));
            if (t == null) {
                throw new Alert("BPNFE0006 No payment details found");
            }
            reply.add("transactionStatus", statusOf(t, null, null));
            return reply;
        }
        JsonArray trans = new JsonArray();
        String from = request.str("fromDate"), to = request.str("toDate");
        for (JsonObject t : s.payments) {
            String day = t.get("transactionDate").getAsString();
            if (t.get("cif").getAsString().equals(c.cif) && (from == null || day.compareTo(from) >= 0) && (to == null || day.compareTo(to) <= 0)) {
                trans.add(t);
            }
        }
        if (trans.isEmpty()) {
            throw new Alert("BPNFE0006 No payment details found");
        }
        JsonObject data = new JsonObject();
        data.add("trans", trans);
        reply.add("data", data);
        return reply;
    }

    /** Keeps a complaint about one of the customer's payments (by its BBPS reference). */
    private Object raiseComplaint(Request request) throws IOException {
        State s = state(request.bank);
        Customer c = request.bank.byMobile(request.str("mobile"));
        JsonObject t = c == null ? null : payment(s, c, request.str("transaction"));
        if (t == null) {
            throw new Alert("Transaction not found for this mobile number");
        }
        if (request.str("description") == null || request.str("reason") == null) {
            throw new Alert("Please enter the complaint reason and description");
        }
        JsonObject k = new JsonObject();
        k.addProperty("complaintId", "CM" + request.bank.ref());
        k.addProperty("cif", c.cif);
        k.addProperty("complaintStatus", "ASSIGNED");
        k.add("transaction", t.get("bbps_ref_no"));
        k.addProperty("type", request.str("type"));
        k.addProperty("reason", request.str("reason"));
        k.addProperty("description", request.str("description"));
        s.complaints.add(k);
        JsonObject reply = ok("Complaint registered");
        reply.add("complaint", statusOf(t, "complaintId", k.get("complaintId").getAsString()));
        return reply;
    }

    /** The status of the customer's complaint (the mobile's customer's, or any by its ID when no mobile comes), with the payment it is about. */
    private Object complaintStatus(Request request) throws IOException {
        State s = state(request.bank);
        for (JsonObject k : s.complaints) {
            Customer c = request.str("mobile") == null ? request.bank.customer(k.get("cif").getAsString()) : request.bank.byMobile(request.str("mobile"));
            if (c != null && k.get("cif").getAsString().equals(c.cif)
                    && k.get("complaintId").getAsString().equalsIgnoreCase(String.valueOf(request.str("complaint")))) {
                JsonObject reply = ok("");
                reply.add("complaintStatus", statusOf(payment(s, c, k.get("transaction").getAsString()),
                        "complaintStatus", k.get("complaintStatus").getAsString()));
                return reply;
            }
        }
        throw new Alert("Complaint not found");
    }
}
