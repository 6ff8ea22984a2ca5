package bankstub.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import bankstub.Actions;
import bankstub.Bank;
import bankstub.Bank.Alert;
import bankstub.Model.Account;
import bankstub.Model.Customer;
import bankstub.Request;

/**
 * Part of the stand-in for the bank's servers (stubs/bank-server). The BillDesk biller aggregator
 * behind the bank (BillerRequestTask): biller categories and billers (data/billdesk.json), the
 * bills billers hold for their consumers, validations, payments that debit the paying account,
 * registered billers, complaints, mobile operators and recharge plans. BillDesk's own refusals
 * are JSON with error_code, error_type and message, as the screens read them.
 */
public final class BillDeskActions implements Actions {

    /** The aggregator's state, kept in Bank.parts and dropped on reset. */
    static final class State {
        final List<JsonObject> billers = new ArrayList<>();
        final List<JsonObject> bills = new ArrayList<>();
        final JsonObject seed;
        final Map<String, JsonObject> validations = new LinkedHashMap<>();
        final List<JsonObject> payments = new ArrayList<>();
        final List<JsonObject> accounts = new ArrayList<>();
        final List<JsonObject> complaints = new ArrayList<>();

        State(JsonObject seed) {
            this.seed = seed;
            seed.getAsJsonArray("billers").forEach(b -> billers.add(b.getAsJsonObject()));
            int n = 0;
            for (JsonElement b : seed.getAsJsonArray("bills")) {
                JsonObject bill = b.getAsJsonObject().deepCopy();
                bill.addProperty("billid", "BILL" + (++n));
                bill.addProperty("billstatus", "UNPAID");
                bills.add(bill);
            }
        }
    }

    @Override
    public void register(Registry r) {
        r.add(this::categories, "retrieveBillerCategory_MOB", "retrieveCategory_MOB", "retrieveAllBillerCategory_MOB");
        r.add(this::billersByCategory, "retrieveAllBillerByCategory_MOB", "retrieveAllBillerByCategoryRegister_MOB",
                "retrieveAllBillerNameByCategory_MOB", "retrieveAllBillerCategoryByCity_MOB");
        r.add(this::cities, "retrieveCityByBillerCategory_MOB");
        r.add(this::billerStatus, "getBillerStatus_MOB");
        r.add(this::operator, "retrieveOperatorDetails_MOB");
        r.add(this::plans, "retrieveMobileRechargeplans_MOB");
        r.add(this::validate, "validateBillPayment_MOB", "validateMobileRecharge_MOB", "validateDTHRecharge_MOB", "validateInstapay_biller_MOB");
        r.add(this::pay, "makePaymentBillPay_MOB", "makePaymentInstaPay_MOB", "makePaymentAdhocPay_MOB", "makePaymentAdhocPay_Biller_MOB",
                "makePaymentMobileRecharge_MOB", "makePaymentDTHRecharge_MOB");
        r.add(this::createAccount, "createBillerAccount_MOB");
        r.add(this::deleteAccount, "deleteBillerAccount_MOB");
        r.add(this::listAccounts, "listBillerAccount_MOB");
        r.add(this::listBills, "listbills_MOB");
        r.add(this::listPayments, "listPayments_MOB");
        r.add(this::raiseComplaint, "raisecomplaint_MOB", "openRaisecomplaint_MOB");
        r.add(this::complaints, "reterivecomplaint_MOB", "reterivecomplaintByID_MOB");
        r.add(this::receipt, "downloadDisplayBillDetails_MOB");
    }

    static State state(Bank bank) throws IOException {
        State s = (State) bank.parts.get("billdesk");
        if (s == null) {
            s = new State(bank.seed("billdesk").getAsJsonObject());
            bank.parts.put("billdesk", s);
        }
        return s;
    }

    /** BillDesk's refusal, as the screens read it (its status first: a reply that begins {"error is an app error to them). */
    static JsonObject error(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "FAILED");
        o.addProperty("error_code", code);
        o.addProperty("error_type", "invalid_request_error");
        o.addProperty("message", message);
        return o;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject biller(State s, String id) {
        return s.billers.stream().filter(b -> text(b, "billerid").equals(id)).findFirst()
                .orElseThrow(() -> new Alert("Biller " + (id == null ? "" : id) + " is not available"));
    }

    private Object categories(Request request) throws IOException {
        request.customer();
        TreeSet<String> categories = new TreeSet<>();
        state(request.bank).billers.forEach(b -> categories.add(text(b, "biller_category")));
        JsonArray names = new JsonArray();
        categories.forEach(names::add);
        JsonObject reply = new JsonObject();
        reply.add("billerCategory", names);
        reply.add("billerCategoryList", names);
        return reply;
    }

    private Object billersByCategory(Request request) throws IOException {
        request.customer();
        String category = request.str("biller_category");
        String city = request.str("biller_reg_city");
        JsonArray list = new JsonArray();
        TreeSet<String> circles = new TreeSet<>();
        for (JsonObject b : state(request.bank).billers) {
            if (text(b, "biller_category").equalsIgnoreCase(category) && (city == null || text(b, "billerRegCity").equalsIgnoreCase(city))) {
                list.add(b.deepCopy());
            }
        }
        if (list.isEmpty()) {
            throw new Alert("No billers found for " + category);
        }
        JsonObject reply = new JsonObject();
        reply.add("billerDetailsDTOList", list);
        if ("Mobile Prepaid".equalsIgnoreCase(category)) {
            state(request.bank).seed.getAsJsonArray("circles").forEach(c -> circles.add(c.getAsString()));
            JsonArray set = new JsonArray();
            circles.forEach(set::add);
            reply.add("operatorCircleSet", set);
        }
        return reply;
    }

    private Object cities(Request request) throws IOException {
        request.customer();
        TreeSet<String> names = new TreeSet<>();
        for (JsonObject b : state(request.bank).billers) {
            if (text(b, "biller_category").equalsIgnoreCase(request.str("biller_category"))) {
                names.add(text(b, "billerRegCity"));
            }
        }
        JsonArray cities = new JsonArray();
        names.forEach(cities::add);
        JsonObject reply = new JsonObject();
        reply.add("billerRegCity", cities);
        return reply;
    }

    private Object billerStatus(Request request) throws IOException {
        JsonObject b = biller(state(request.bank), request.str("billerid"));
        JsonObject status = new JsonObject();
        status.addProperty("billerid", text(b, "billerid"));
        status.addProperty("biller_state", text(b, "biller_state"));
        JsonArray reply = new JsonArray();
        reply.add(status);
        return reply;
    }

    /** The operator and circle of a mobile number's series (its first five digits). */
    private Object operator(Request request) throws IOException {
        request.customer();
        String series = request.str("operatorSeriesId");
        JsonObject known = state(request.bank).seed.getAsJsonObject("operatorSeries");
        String prefix = series == null || series.length() < 5 ? "" : series.substring(0, 5);
        JsonObject reply = new JsonObject();
        if (known.has(prefix)) {
            String[] parts = known.get(prefix).getAsString().split(" ", 3);
            reply.addProperty("billerid", parts[0]);
            reply.addProperty("biller_name", text(biller(state(request.bank), parts[0]), "biller_name"));
            reply.addProperty("circleid", parts[1]);
            reply.addProperty("circle_name", parts[2]);
        } else {
            reply.addProperty("message", "Operator not found for this number, please select the operator");
        }
        return reply;
    }

    /** The operator's plans in the number's circle. */
    private Object plans(Request request) throws IOException {
        request.customer();
        JsonArray plans = new JsonArray();
        for (JsonElement p : state(request.bank).seed.getAsJsonArray("plans")) {
            if (text(p.getAsJsonObject(), "billerid").equals(request.str("billerid")) && text(p.getAsJsonObject(), "circleid").equals(request.str("circleid"))) {
                plans.add(p.deepCopy());
            }
        }
        if (plans.isEmpty()) {
            return error("BPNFE0004", "No plans found for this operator and circle");
        }
        return plans;
    }

    /** billerJsonDetails as an object: it arrives unquoted, or as text. */
    private static JsonObject billerJson(Request request) {
        JsonElement e = request.body.get("billerJsonDetails");
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonObject() ? e.getAsJsonObject() : JsonParser.parseString(e.getAsString()).getAsJsonObject();
    }

    /** The consumer's key: the value of the biller's first authenticator (the mobile number for a recharge). */
    private static String consumerKey(JsonObject billerJson, JsonObject biller, Request request) {
        JsonArray given = billerJson == null || !billerJson.has("authenticators") ? new JsonArray() : billerJson.getAsJsonArray("authenticators");
        JsonArray wanted = biller.getAsJsonArray("authenticators");
        for (int i = 0; i < wanted.size(); i++) {
            JsonObject a = wanted.get(i).getAsJsonObject();
            String value = null;
            for (JsonElement g : given) {
                if (text(g.getAsJsonObject(), "parameter_name").equalsIgnoreCase(text(a, "parameter_name"))) {
                    value = text(g.getAsJsonObject(), "value").trim();
                }
            }
            if (value == null || !value.matches(text(a, "regex"))) {
                throw new Invalid(text(a, "error_message"));
            }
            if (i == 0) {
                return value;
            }
        }
        if (given.size() > 0) {
            return text(given.get(0).getAsJsonObject(), "value").trim();
        }
        return request.str("mobileNumber");
    }

    /** A refusal of the aggregator (error JSON, not an alert). */
    static final class Invalid extends RuntimeException {
        Invalid(String message) {
            super(message);
        }
    }

    private static JsonObject unpaidBill(State s, String billerId, String key) {
        return s.bills.stream().filter(b -> text(b, "billerid").equals(billerId) && text(b, "key").equalsIgnoreCase(key)
                && "UNPAID".equals(text(b, "billstatus"))).findFirst().orElse(null);
    }

    /** Validates the consumer and amount with the biller: keeps a validation for the payment and returns the bill due. */
    private Object validate(Request request) throws IOException {
        Object sarvatra = SarvatraActions.recharge(request);
        if (sarvatra != null) {
            return sarvatra;
        }
        Customer c = request.customer();
        State s = state(request.bank);
        JsonObject billerJson = billerJson(request);
        JsonObject account = null;
        if (request.str("billerAccountId") != null) {
            account = registered(s, c, request.str("billerAccountId"));
            billerJson = JsonParser.parseString(text(account, "billerJsonDetails")).getAsJsonObject();
        }
        if (billerJson == null) {
            return error("BPVLE0001", "Biller details are missing");
        }
        JsonObject biller = biller(s, text(billerJson, "billerid"));
        String key;
        try {
            key = consumerKey(billerJson, biller, request);
        } catch (Invalid e) {
            return error("BPVLE0002", e.getMessage());
        }
        JsonObject bill = unpaidBill(s, text(biller, "billerid"), key);
        boolean fetch = "BILLER".equals(text(biller, "biller_type"));
        if (fetch && bill == null) {
            return error("BPNFE0002", "No bill is due for " + key);
        }
        String amount = request.str("paymentAmount");
        if (amount != null) {
            BigDecimal paying = Bank.amount(amount);
            JsonObject limits = biller.getAsJsonArray("allowed_payment_methods").get(0).getAsJsonObject();
            if (paying.compareTo(new BigDecimal(text(limits, "min_limit"))) < 0 || paying.compareTo(new BigDecimal(text(limits, "max_limit"))) > 0) {
                return error("BPVLE0003", "Amount should be between Rs. " + text(limits, "min_limit") + " and Rs. " + text(limits, "max_limit"));
            }
        }
        JsonObject v = new JsonObject();
        String id = "VAL" + request.bank.ref();
        v.addProperty("validationid", id);
        v.addProperty("billerid", text(biller, "billerid"));
        v.addProperty("cif", c.cif);
        v.addProperty("key", key);
        Bank.put(v, "paymentAmount", amount);
        JsonArray list = new JsonArray();
        if (bill != null) {
            v.addProperty("billid", text(bill, "billid"));
            JsonObject due = new JsonObject();
            for (String k : new String[]{"billid", "billnumber", "billstatus", "billamount", "billdate", "billduedate", "customer_name", "billperiod"}) {
                due.addProperty(k, text(bill, k));
            }
            list.add(due);
        }
        s.validations.put(id, v);
        JsonObject reply = v.deepCopy();
        reply.remove("cif");
        reply.remove("key");
        reply.add("billlist", list);
        reply.addProperty("valid_until", LocalDateTime.now().plusMinutes(15).format(Bank.TIME));
        return reply;
    }

    private static JsonObject registered(State s, Customer c, String id) {
        return s.accounts.stream().filter(a -> text(a, "cif").equals(c.cif) && text(a, "billerAccountId").equals(id)).findFirst()
                .orElseThrow(() -> new Alert("Registered biller not found"));
    }

    /** Pays a validated bill (or an adhoc amount) from the customer's account: debits it and records the payment. */
    private Object pay(Request request) throws IOException {
        Object sarvatra = SarvatraActions.recharge(request);
        if (sarvatra != null) {
            return sarvatra;
        }
        Customer c = request.customer();
        State s = state(request.bank);
        JsonObject biller;
        String key;
        JsonObject bill = null;
        String validationId = request.str("validationId");
        if (validationId != null) {
            JsonObject v = s.validations.remove(validationId);
            if (v == null || !text(v, "cif").equals(c.cif)) {
                return error("BPPYE0001", "Validation has expired, please try again");
            }
            biller = biller(s, text(v, "billerid"));
            key = text(v, "key");
            if (v.has("billid")) {
                bill = unpaidBill(s, text(biller, "billerid"), key);
            }
        } else {
            JsonObject billerJson = billerJson(request);
            if (request.str("billerAccountId") != null) {
                billerJson = JsonParser.parseString(text(registered(s, c, request.str("billerAccountId")), "billerJsonDetails")).getAsJsonObject();
            }
            if (billerJson == null) {
                return error("BPPYE0002", "Biller details are missing");
            }
            biller = biller(s, text(billerJson, "billerid"));
            try {
                key = consumerKey(billerJson, biller, request);
            } catch (Invalid e) {
                return error("BPVLE0002", e.getMessage());
            }
        }
        BigDecimal amount = Bank.amount(String.valueOf(request.str("paymentAmount")));
        if (bill != null && "N".equals(text(biller, "partial_pay")) && amount.compareTo(new BigDecimal(text(bill, "billamount"))) != 0) {
            return error("BPPYE0003", "Partial payment is not allowed for this biller, please pay Rs. " + text(bill, "billamount"));
        }
        BigDecimal cou = fee(request.str("cou_conv_fee"));
        BigDecimal bou = fee(request.str("bou_conv_fee"));
        BigDecimal debit = amount.add(cou).add(bou);
        Account from = request.bank.ownAccount(c, request.str("accountNumber"));
        String ref = request.bank.debit(from, debit, "BILLDESK " + text(biller, "biller_name") + " " + key, "BILLPAY").ref;
        if (bill != null) {
            bill.addProperty("billstatus", "PAID");
        }
        JsonObject p = new JsonObject();
        p.addProperty("paymentid", "PAY" + ref);
        p.addProperty("source_ref_no", request.str("sourceRefNo") != null ? request.str("sourceRefNo") : ref);
        if ("Y".equals(text(biller, "isbillerbbps"))) {
            p.addProperty("bbps_ref_no", "CC0" + ref);
        }
        p.addProperty("billerid", text(biller, "billerid"));
        p.addProperty("biller_name", text(biller, "biller_name"));
        p.addProperty("biller_category", text(biller, "biller_category"));
        p.addProperty("billid", bill == null ? "" : text(bill, "billid"));
        p.addProperty("billperiod", bill == null ? "" : text(bill, "billperiod"));
        p.addProperty("customer_name", bill == null ? c.name() : text(bill, "customer_name"));
        p.addProperty("consumer", key);
        p.addProperty("accountNumber", from.number);
        p.addProperty("payment_amount", Bank.money(amount));
        p.addProperty("cou_conv_fee", Bank.money(cou));
        p.addProperty("bou_conv_fee", Bank.money(bou));
        p.addProperty("debit_amount", Bank.money(debit));
        p.addProperty("payment_status", "SUCCESS");
        p.addProperty("biller_status", "SUCCESS");
        p.addProperty("biller_approval_code", "AP" + ref.substring(6));
        p.addProperty("txn_date_time", LocalDateTime.now().format(Bank.TIME));
        p.addProperty("date", LocalDate.now().toString());
        p.addProperty("cif", c.cif);
        s.payments.add(p);
        JsonObject reply = p.deepCopy();
        reply.remove("cif");
        reply.remove("date");
        return reply;
    }

    private static BigDecimal fee(String text) {
        try {
            return text == null ? BigDecimal.ZERO : new BigDecimal(text).max(BigDecimal.ZERO);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /** Registers a biller for the customer under a short name, after checking the consumer with the biller. */
    private Object createAccount(Request request) throws IOException {
        Customer c = request.customer();
        State s = state(request.bank);
        JsonObject billerJson = billerJson(request);
        if (billerJson == null) {
            return error("BPREG0001", "Biller details are missing");
        }
        JsonObject biller = biller(s, text(billerJson, "billerid"));
        String key;
        try {
            key = consumerKey(billerJson, biller, request);
        } catch (Invalid e) {
            return error("BPREG0002", e.getMessage());
        }
        String shortName = request.str("shortName");
        if (shortName == null) {
            return error("BPREG0003", "Please enter a short name for the biller");
        }
        for (JsonObject a : s.accounts) {
            if (text(a, "cif").equals(c.cif) && (text(a, "shortName").equalsIgnoreCase(shortName)
                    || (text(a, "billerid").equals(text(biller, "billerid")) && text(a, "consumer").equalsIgnoreCase(key)))) {
                return error("BPREG0004", "This biller is already registered");
            }
        }
        JsonObject a = biller.deepCopy();
        a.addProperty("billerAccountId", "BA" + request.bank.ref());
        a.addProperty("shortName", shortName);
        a.addProperty("consumer", key);
        a.addProperty("billerJsonDetails", billerJson.toString());
        // the registered biller screens read the consumer's details under this name
        a.addProperty("jsonString", billerJson.toString());
        a.addProperty("cif", c.cif);
        a.addProperty("status", "ACTIVE");
        s.accounts.add(a);
        JsonObject reply = new JsonObject();
        reply.addProperty("billerAccountId", text(a, "billerAccountId"));
        reply.addProperty("status", "SUCCESS");
        return reply;
    }

    private Object deleteAccount(Request request) throws IOException {
        Customer c = request.customer();
        JsonObject a = registered(state(request.bank), c, request.str("billerAccountId"));
        state(request.bank).accounts.remove(a);
        JsonObject reply = new JsonObject();
        reply.addProperty("billerAccountId", text(a, "billerAccountId"));
        reply.addProperty("status", "DELETED");
        return reply;
    }

    private Object listAccounts(Request request) throws IOException {
        Customer c = request.customer();
        String category = request.str("biller_category");
        JsonArray list = new JsonArray();
        for (JsonObject a : state(request.bank).accounts) {
            if (text(a, "cif").equals(c.cif) && (category == null || text(a, "biller_category").equalsIgnoreCase(category))) {
                JsonObject row = a.deepCopy();
                row.remove("cif");
                list.add(row);
            }
        }
        if (list.isEmpty()) {
            throw new Alert("No registered billers found");
        }
        JsonObject reply = new JsonObject();
        reply.add("billerDetailsDTOList", list);
        return reply;
    }

    /** The bills due for the customer's registered billers. */
    private Object listBills(Request request) throws IOException {
        Customer c = request.customer();
        State s = state(request.bank);
        JsonArray list = new JsonArray();
        for (JsonObject a : s.accounts) {
            if (!text(a, "cif").equals(c.cif)) {
                continue;
            }
            JsonObject bill = unpaidBill(s, text(a, "billerid"), text(a, "consumer"));
            if (bill != null && new BigDecimal(text(bill, "billamount")).signum() > 0) {
                JsonObject row = a.deepCopy();
                row.remove("cif");
                row.addProperty("billId", text(bill, "billid"));
                row.addProperty("billamount", text(bill, "billamount"));
                row.addProperty("net_billamount", text(bill, "billamount"));
                row.addProperty("billDate", text(bill, "billdate"));
                row.addProperty("billDueDate", text(bill, "billduedate"));
                row.addProperty("billnumber", text(bill, "billnumber"));
                row.addProperty("billperiod", text(bill, "billperiod"));
                row.addProperty("billstatus", text(bill, "billstatus"));
                row.addProperty("customer_name", text(bill, "customer_name"));
                list.add(row);
            }
        }
        if (list.isEmpty()) {
            return error("BPNFE0005", "No bills are due for your registered billers");
        }
        JsonObject reply = new JsonObject();
        reply.add("billerDetailsDTOList", list);
        return reply;
    }

    private static LocalDate date(String text) {
        return text == null ? null : LocalDate.parse(text.length() > 10 ? text.substring(0, 10) : text,
                text.indexOf('-') == 4 ? java.time.format.DateTimeFormatter.ISO_LOCAL_DATE : Bank.DATE);
    }

    /** The customer's payments: one by its id, or those between two dates. */
    private Object listPayments(Request request) throws IOException {
        Customer c = request.customer();
        String id = request.str("paymentId");
        LocalDate from = date(request.str("fromDate"));
        LocalDate to = date(request.str("toDate"));
        JsonArray list = new JsonArray();
        for (JsonObject p : state(request.bank).payments) {
            LocalDate on = LocalDate.parse(text(p, "date"));
            boolean match = id != null ? text(p, "paymentid").equalsIgnoreCase(id)
                    : (from == null || !on.isBefore(from)) && (to == null || !on.isAfter(to));
            if (text(p, "cif").equals(c.cif) && match) {
                JsonObject row = p.deepCopy();
                row.remove("cif");
                row.remove("date");
                list.add(row);
            }
        }
        if (list.isEmpty()) {
            return error("BPNFE0006", "No payment details found");
        }
        return id != null ? list.get(0) : list;
    }

    /** Raises a complaint about a payment (or reopens one): kept with its status for the retrieval. */
    private Object raiseComplaint(Request request) throws IOException {
        Customer c = request.customer();
        State s = state(request.bank);
        String reason = request.str("complaint_reason");
        String desc = request.str("complaint_desc");
        if (desc == null) {
            return error("BPCME0001", "Please enter the complaint description");
        }
        JsonObject complaint;
        String reopen = request.str("complaintId");
        if (request.action.equalsIgnoreCase("openRaisecomplaint_MOB") && reopen != null) {
            complaint = s.complaints.stream().filter(x -> text(x, "cif").equals(c.cif) && text(x, "complaintid").equals(reopen))
                    .findFirst().orElse(null);
            if (complaint == null) {
                return error("BPCME0002", "Complaint " + reopen + " not found");
            }
            complaint.addProperty("complaint_status", "REOPENED");
        } else {
            complaint = new JsonObject();
            complaint.addProperty("complaintid", "CMP" + request.bank.ref());
            complaint.addProperty("cif", c.cif);
            complaint.addProperty("complaint_type", request.str("complaint_type") == null ? "Transaction" : request.str("complaint_type"));
            complaint.addProperty("complaint_status", "OPEN");
            complaint.addProperty("assigned", "BillDesk");
            // a transaction complaint names the payment by its BBPS reference
            String bbpsRef = request.str("bbps_billerid");
            if (bbpsRef != null) {
                JsonObject paid = s.payments.stream().filter(p -> text(p, "cif").equals(c.cif) && text(p, "bbps_ref_no").equalsIgnoreCase(bbpsRef))
                        .findFirst().orElse(null);
                if (paid == null) {
                    return error("BPCME0003", "No transaction found for BBPS reference " + bbpsRef);
                }
                complaint.addProperty("bbps_ref_no", bbpsRef);
                complaint.addProperty("billerid", text(paid, "billerid"));
            }
            Bank.put(complaint, "billerid", request.str("billerid"));
            Bank.put(complaint, "mobile", request.str("mobile"));
            s.complaints.add(complaint);
        }
        complaint.addProperty("complaint_desc", desc);
        Bank.put(complaint, "complaint_reason", reason);
        complaint.addProperty("complaint_date", LocalDateTime.now().format(Bank.TIME));
        complaint.addProperty("response_status", "Complaint registered");
        JsonObject reply = new JsonObject();
        reply.addProperty("complaintid", text(complaint, "complaintid"));
        reply.addProperty("complaint_status", text(complaint, "complaint_status"));
        return reply;
    }

    private Object complaints(Request request) throws IOException {
        Customer c = request.customer();
        String id = request.str("complaintId");
        JsonArray list = new JsonArray();
        for (JsonObject x : state(request.bank).complaints) {
            if (text(x, "cif").equals(c.cif) && (id == null || text(x, "complaintid").equalsIgnoreCase(id))) {
                JsonObject row = x.deepCopy();
                row.remove("cif");
                list.add(row);
            }
        }
        if (list.isEmpty()) {
            throw new Alert("No complaints found");
        }
        return list;
    }

    /** The receipt of a payment, as a PDF. */
    private Object receipt(Request request) throws IOException {
        Customer c = request.customer();
        for (JsonObject p : state(request.bank).payments) {
            if (text(p, "cif").equals(c.cif) && text(p, "paymentid").equals(request.str("paymentId"))) {
                List<String> lines = new ArrayList<>();
                lines.add("Bill Payment Receipt");
                for (String k : new String[]{"paymentid", "bbps_ref_no", "biller_name", "consumer", "customer_name", "payment_amount",
                        "cou_conv_fee", "bou_conv_fee", "debit_amount", "accountNumber", "payment_status", "txn_date_time"}) {
                    if (p.has(k)) {
                        lines.add(k + ": " + text(p, k));
                    }
                }
                return new Document("PaymentReceipt_" + text(p, "paymentid") + ".pdf", Document.pdf(lines));
            }
        }
        throw new Alert("Payment details not found");
    }
}
