package bankstub.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import bankstub.Actions;
import bankstub.Bank;
import bankstub.Bank.Alert;
import bankstub.Model.Account;
import bankstub.Model.Customer;
import bankstub.Request;

/**
 * Part of the stand-in for the bank's servers (stubs/bank-server). Deposits: the FD plans, the
 * enquiry and opening of FD, RD and tax-saver deposits (the amount moves from the savings account
 * into the new deposit account; quarterly compounding), the premature closure of a deposit into a
 * savings account (interest to date less the penalty), the history of deposits opened online, and
 * the nominee of an account (data/deposit.json holds the rates and plans; an FD is at its plan's rate).
 */
public final class DepositActions implements Actions {

    @Override
    public void register(Registry registry) {
        registry.add(this::plans, "getOpenAccountListCheck");
        registry.add(r -> open(r, false), "openNewRD_FDAccountEnquiry_MOB");
        registry.add(r -> open(r, true), "openNewRD_FDAccount_MOB");
        registry.add(r -> close(r, false), "ConfirmClosedRD_FDAccount_MOB");
        registry.add(r -> close(r, true), "ClosedRD_FDAccount_MOB");
        registry.add(this::history, "getDepositAccountHistory_MOB");
        registry.add(this::statement, "downloadFDRDStatement_MOB");
        registry.add(this::nominee, "accountNomineFetch_MOB");
        registry.add(this::nominate, "accountOnlineNomination_MOB");
    }

    private static JsonObject seed(Bank bank) throws IOException {
        JsonObject seed = (JsonObject) bank.parts.get("deposit");
        if (seed == null) {
            seed = bank.seed("deposit").getAsJsonObject();
            seed.add("opened", new JsonArray());
            seed.add("nominees", new JsonObject());
            bank.parts.put("deposit", seed);
        }
        return seed;
    }

    private Object plans(Request request) throws IOException {
        request.customer();
        JsonObject reply = new JsonObject();
        reply.add("openAccountSlabList", seed(request.bank).get("slabs"));
        return reply;
    }

    /** The scheme a request names: RD, FDTaxSaver, or FD (every other term deposit). */
    private static String scheme(Request request) {
        String type = request.str("termDeposit");
        String tenure = String.valueOf(request.str("tenure"));
        if ("RD".equalsIgnoreCase(type) || (type == null && tenure.split(",").length == 2)) {
            return "RD";
        }
        return "FDTaxSaver".equalsIgnoreCase(type) ? "FDTaxSaver" : "FD";
    }

    /** The maturity date of a tenure: "years,months[,days]" or a number of days. */
    private static LocalDate maturity(LocalDate start, String tenure) {
        String[] p = tenure == null ? new String[0] : tenure.split(",");
        try {
            LocalDate end = p.length == 1 ? start.plusDays(Long.parseLong(p[0].trim().replace(" Days", "")))
                    : start.plusYears(Long.parseLong(p[0].trim())).plusMonths(Long.parseLong(p[1].trim()))
                    .plusDays(p.length > 2 ? Long.parseLong(p[2].trim()) : 0);
            if (end.isAfter(start)) {
                return end;
            }
        } catch (RuntimeException ignored) {
        }
        throw new Alert("Please select a valid tenure");
    }

    /** Quarterly compounding for the days: amount * (1 + r/400)^(days / 91.25). */
    private static BigDecimal grow(BigDecimal amount, BigDecimal rate, long days) {
        double factor = Math.pow(1 + rate.doubleValue() / 400, days / 91.25);
        return amount.multiply(BigDecimal.valueOf(factor), MathContext.DECIMAL64).setScale(2, RoundingMode.HALF_UP);
    }

    /** An FD's rate: that of the plan (slab) of its product (termDeposit: TDR, STDR) whose tenure holds the days, a special plan (bestPlanFlag) before the general one. */
    private static BigDecimal planRate(JsonObject seed, String productType, long days) {
        BigDecimal rate = null;
        int best = -1;
        for (JsonElement element : seed.getAsJsonArray("slabs")) {
            JsonObject slab = element.getAsJsonObject();
            if (slab.get("accountType").getAsString().equalsIgnoreCase(String.valueOf(productType))
                    && slab.get("min").getAsLong() <= days && days <= slab.get("max").getAsLong() && slab.get("bestPlanFlag").getAsInt() > best) {
                best = slab.get("bestPlanFlag").getAsInt();
                rate = slab.get("int_rate").getAsBigDecimal();
            }
        }
        if (rate == null) {
            throw new Alert("No " + productType + " deposit plan for a tenure of " + days + " days");
        }
        return rate;
    }

    /** The enquiry (rate, maturity) or the opening of a deposit, paid from a savings account. */
    private Object open(Request request, boolean create) throws IOException {
        Bank bank = request.bank;
        Customer c = request.customer();
        Account from = bank.ownAccount(c, request.str("accountNumber"));
        if (!"SAVINGS".equals(from.kind)) {
            throw new Alert("Please select a savings account to pay from");
        }
        JsonObject seed = seed(bank);
        String scheme = scheme(request);
        BigDecimal amount = Bank.amount(String.valueOf(request.str("amount")));
        BigDecimal minimum = seed.getAsJsonObject("minimum").get(scheme).getAsBigDecimal();
        if (amount.compareTo(minimum) < 0) {
            throw new Alert("The minimum amount for this deposit is Rs. " + Bank.money(minimum));
        }
        LocalDate today = LocalDate.now();
        LocalDate end = maturity(today, "FDTaxSaver".equals(scheme) ? "5,0,0" : request.str("tenure"));
        BigDecimal rate = "FD".equals(scheme) ? planRate(seed, request.str("termDeposit"), ChronoUnit.DAYS.between(today, end))
                : seed.getAsJsonObject("rates").get(scheme).getAsBigDecimal();
        if ("true".equalsIgnoreCase(request.str("seniorCitizen"))) {
            rate = rate.add(seed.get("seniorExtra").getAsBigDecimal());
        }
        BigDecimal matAmount;
        if ("RD".equals(scheme)) {
            // one instalment a month, each growing from its month to maturity
            long months = ChronoUnit.MONTHS.between(today, end);
            matAmount = BigDecimal.ZERO;
            for (long k = 0; k < Math.max(months, 1); k++) {
                matAmount = matAmount.add(grow(amount, rate, ChronoUnit.DAYS.between(today.plusMonths(k), end)));
            }
        } else {
            matAmount = grow(amount, rate, ChronoUnit.DAYS.between(today, end));
        }
        JsonObject dto = new JsonObject();
        dto.addProperty("accountNumber", from.number);
        dto.addProperty("transferAmount", Bank.money(amount));
        dto.addProperty("tenure", request.str("tenure"));
        dto.addProperty("rateOfInterest", rate.toPlainString());
        dto.addProperty("maturityAmount", Bank.money(matAmount));
        dto.addProperty("maturityDate", end.format(Bank.DATE));
        if (create) {
            Account d = new Account();
            d.cif = c.cif;
            d.kind = "DEPOSIT";
            d.branchCode = from.branchCode;
            d.accountTypeCode = scheme;
            d.productCode = "RD".equals(scheme) ? "221" : "201";
            d.description = "RD".equals(scheme) ? "RD-RECURRING DEPOSIT" : "FDTaxSaver".equals(scheme) ? "TAX SAVER DEPOSIT" : "FIXED DEPOSIT";
            d.number = d.productCode + c.cif + String.format("%03d", bank.accounts.size() + 1);
            d.approvedAmount = amount;
            d.rate = rate;
            d.matAmount = matAmount;
            d.openDate = today.format(Bank.DATE);
            d.matDate = end.format(Bank.DATE);
            bank.debit(from, amount, "TO " + d.description + " " + d.number, "Deposit");
            bank.accounts.put(d.number, d);
            bank.credit(d, amount, "FROM " + from.number, "Deposit");
            dto.addProperty("beneficiaryAccountNumber", d.number);
            JsonObject row = new JsonObject();
            row.addProperty("userCIF", c.cif);
            row.addProperty("openAccount", d.number);
            row.addProperty("fromAccount", from.number);
            row.addProperty("accountType", d.description);
            row.addProperty("depositAmount", Bank.money(amount));
            row.addProperty("maturityAmount", Bank.money(matAmount));
            row.addProperty("maturityDate", d.matDate);
            row.addProperty("openDate", d.openDate);
            row.addProperty("tenure", request.str("tenure"));
            row.addProperty("rateOfInterest", rate.toPlainString());
            row.addProperty("termDeposit", scheme);
            row.addProperty("payoutOption", "On maturity");
            row.addProperty("branchCode", d.branchCode);
            row.addProperty("status", "OPEN");
            seed.getAsJsonArray("opened").add(row);
            bank.sms(c.mobile, d.description + " " + d.number + " of Rs. " + Bank.money(amount) + " opened, maturity " + d.matDate);
        }
        JsonObject reply = new JsonObject();
        reply.add("fundTransferDTO", dto);
        return reply;
    }

    /** What closing a deposit now pays (principal and interest to date at the rate less the penalty), or the closure itself. */
    private Object close(Request request, boolean confirm) throws IOException {
        Bank bank = request.bank;
        Customer c = request.customer();
        Account d = bank.ownAccount(c, request.str("accountNumber"));
        // the closure screen names the savings account to credit only when it closes
        Account to = confirm ? bank.ownAccount(c, request.str("beneficiaryAccountNumber")) : null;
        if (!"DEPOSIT".equals(d.kind) || (confirm && !"SAVINGS".equals(to.kind))) {
            throw new Alert("Please select a deposit account and a savings account to credit");
        }
        long days = ChronoUnit.DAYS.between(LocalDate.parse(d.openDate, Bank.DATE), LocalDate.now());
        BigDecimal rate = d.rate.subtract(seed(bank).get("penalty").getAsBigDecimal()).max(BigDecimal.ZERO);
        // a matured deposit pays its maturity amount; before maturity the rate is cut by the penalty
        boolean matured = d.matDate != null && !LocalDate.parse(d.matDate, Bank.DATE).isAfter(LocalDate.now());
        BigDecimal payable = matured && d.matAmount != null ? d.matAmount : grow(d.balance, rate, days);
        JsonObject dto = new JsonObject();
        dto.addProperty("accountNumber", d.number);
        dto.addProperty("beneficiaryAccountNumber", to == null ? null : to.number);
        dto.addProperty("termDeposit", Bank.money(d.balance));
        dto.addProperty("maturityAmount", Bank.money(payable));
        dto.addProperty("interestPayout", Bank.money(payable.subtract(d.balance)));
        dto.addProperty("transferAmount", Bank.money(payable));
        if (confirm) {
            bank.debit(d, d.balance, "CLOSED TO " + to.number, "Deposit");
            bank.credit(to, payable, "CLOSURE OF " + d.number, "Deposit");
            d.status = "CLOSED";
            for (JsonElement row : seed(bank).getAsJsonArray("opened")) {
                if (row.getAsJsonObject().get("openAccount").getAsString().equals(d.number)) {
                    row.getAsJsonObject().addProperty("status", "CLOSED");
                }
            }
            bank.sms(c.mobile, "Deposit " + d.number + " closed, Rs. " + Bank.money(payable) + " credited to " + to.number);
        }
        JsonObject reply = new JsonObject();
        reply.add("fundTransferDTO", dto);
        return reply;
    }

    private Object history(Request request) throws IOException {
        Customer c = request.customer();
        JsonArray rows = new JsonArray();
        for (JsonElement row : seed(request.bank).getAsJsonArray("opened")) {
            if (row.getAsJsonObject().get("userCIF").getAsString().equals(c.cif)) {
                rows.add(row);
            }
        }
        if (rows.size() == 0) {
            throw new Alert("No deposit accounts opened through mobile banking");
        }
        JsonObject reply = new JsonObject();
        reply.add("openAccountHistoryDetailsList", rows);
        return reply;
    }

    /**
     * The statement of a deposit as a PDF: its terms, then its entries in the ledger. The screens
     * name the customer and the deposit under other keys: the history as userCif and openAccount,
     * the RD screen as customerNumber and beneficiaryAccountNumber, the FD screen as
     * bankCustomerNumber and beneficiaryAccount.
     */
    private Object statement(Request request) throws IOException {
        JsonObject body = request.body;
        for (String k : new String[]{"userCif", "customerNumber", "bankCustomerNumber"}) {
            if (request.str("cifNumber") == null && request.str(k) != null) {
                body.addProperty("cifNumber", request.str(k));
            }
        }
        for (String k : new String[]{"openAccount", "beneficiaryAccountNumber", "beneficiaryAccount"}) {
            if (request.str(k) != null) {
                body.addProperty("accountNumber", request.str(k));
                break;
            }
        }
        body.remove("fromDate");
        body.remove("toDate");
        Account d = request.bank.ownAccount(request.customer(), request.str("accountNumber"));
        if (!"DEPOSIT".equals(d.kind)) {
            throw new Alert("Please select a deposit account");
        }
        List<String> lines = new ArrayList<>();
        lines.add("Opened " + d.openDate + ", maturity " + d.matDate + ", rate " + d.rate.toPlainString() + "%");
        lines.add("Deposit Rs. " + Bank.money(d.approvedAmount) + ", maturity amount Rs. " + Bank.money(d.matAmount) + ", status " + d.status);
        return AccountActions.statementPdf(request, lines);
    }

    /** The account's nominee, or NomineeStatus 600 when it has none. */
    private Object nominee(Request request) throws IOException {
        Customer c = request.customer();
        Account a = request.bank.ownAccount(c, request.str("accountNumber"));
        JsonElement nominee = seed(request.bank).getAsJsonObject("nominees").get(a.number);
        JsonObject reply = new JsonObject();
        reply.addProperty("NomineeStatus", nominee == null ? "600" : "200");
        if (nominee != null) {
            reply.add("fundTransferDTO", nominee);
        }
        return reply;
    }

    /** Registers (or replaces) the account's nominee; a minor nominee needs a guardian. */
    private Object nominate(Request request) throws IOException {
        Customer c = request.customer();
        Account a = request.bank.ownAccount(c, request.str("accountNumber"));
        if (request.str("nominee2") == null || request.str("relation") == null) {
            throw new Alert("Please enter the nominee's name and relation");
        }
        // the deposit screens ask a nominee's date of birth only when the nominee is a minor
        if ("1".equals(request.str("minor")) && (request.str("dob") == null || request.str("nameGaurdian") == null)) {
            throw new Alert("Please enter the date of birth and the guardian's name for a minor nominee");
        }
        JsonObject nominee = request.body.deepCopy();
        nominee.remove("cifNumber");
        seed(request.bank).getAsJsonObject("nominees").add(a.number, nominee);
        JsonObject reply = new JsonObject();
        reply.addProperty("NomineeMessage", "Nominee " + request.str("nominee2") + " registered for account " + a.number);
        return reply;
    }
}
