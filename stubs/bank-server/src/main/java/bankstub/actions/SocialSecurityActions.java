package bankstub.actions;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.Period;
import java.util.HashMap;
import java.util.Map;

import bankstub.Actions;
import bankstub.Bank;
import bankstub.Bank.Alert;
import bankstub.Model.Account;
import bankstub.Model.Customer;
import bankstub.Request;

/**
 * Part of the stand-in for the bank's servers (stubs/bank-server). Enrolment in the government's
 * social-security schemes through the bank: Atal Pension Yojana (APY), PMJJBY life cover and PMSBY
 * accident cover. The holder's details come from the bank's records and data/socialsecurity.json;
 * an enrolment checks the age limits, refuses a second enrolment of the account, debits the first
 * premium or contribution and keeps the enrolment, which the details action reads back.
 */
public final class SocialSecurityActions implements Actions {

    @Override
    public void register(Registry r) {
        r.add(request -> details(request, "APY"), "getAPYUserDetails");
        r.add(request -> details(request, "PMJJBY"), "getPMJJBYUserDetails");
        r.add(request -> details(request, "PMSBY"), "getPMSBYUserDetails");
        r.add(this::apyPremium, "callFibuWsAPYFETCHPREMIUM");
        r.add(request -> enrol(request, "APY"), "postAPYEnrollment_MOB");
        r.add(request -> enrol(request, "PMJJBY"), "callPMJJBY_MOB");
        r.add(request -> enrol(request, "PMSBY"), "callPMSBY_MOB");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, JsonObject> enrolments(Bank bank) {
        return (Map<String, JsonObject>) bank.parts.computeIfAbsent("socialsecurity", k -> new HashMap<String, JsonObject>());
    }

    private static JsonObject seed(Bank bank) throws IOException {
        return bank.seed("socialsecurity").getAsJsonObject();
    }

    private static int age(Customer c) {
        return Period.between(LocalDate.parse(c.dob, Bank.DATE), LocalDate.now()).getYears();
    }

    private static JsonObject scheme(JsonObject seed, String scheme) {
        return seed.getAsJsonObject("schemes").getAsJsonObject(scheme);
    }

    /** The holder's details for the scheme's form, the lists it picks from, and the enrolment if there is one. */
    private Object details(Request request, String scheme) throws IOException {
        Customer c = request.customer();
        Account a = request.bank.ownAccount(c, request.str("accountNumber"));
        if (!"SAVINGS".equals(a.kind)) {
            throw new Alert(scheme + " enrolment is allowed from a savings account only");
        }
        JsonObject seed = seed(request.bank);
        JsonObject rules = scheme(seed, scheme);
        JsonObject d = new JsonObject();
        JsonObject branch = seed.getAsJsonObject("branches").getAsJsonObject(a.branchCode);
        if (branch != null) {
            d = branch.deepCopy();
        }
        JsonObject address = seed.getAsJsonObject("addresses").getAsJsonObject(c.cif);
        if (address != null) {
            for (Map.Entry<String, JsonElement> e : address.entrySet()) {
                d.add(e.getKey(), e.getValue());
            }
        }
        d.addProperty("branchCode", a.branchCode);
        d.addProperty("accountHolderName", c.name());
        d.addProperty("firstName", c.firstName);
        d.addProperty("middleName", "");
        d.addProperty("lastName", c.lastName);
        d.addProperty("fatherHusbandName", address == null ? "" : address.get("fatherName").getAsString());
        Bank.put(d, "email", c.email);
        Bank.put(d, "dateOfBirth", c.dob);
        d.addProperty("mobileNumber", c.mobile);
        Bank.put(d, "panNumber", c.pan);
        Bank.put(d, "aadharNumber", c.aadhaar);
        Bank.put(d, "savingAccountDate", a.openDate);
        d.addProperty("bankCustomerNumber", c.cif);
        if (rules.has("insurer")) {
            d.addProperty(scheme, rules.get("insurer").getAsString());
            d.addProperty("Insured_Amount_" + scheme, rules.get("insured").getAsString());
            d.addProperty("Premimum_Amount_" + scheme, rules.get("premium").getAsString());
            d.addProperty("premimumAmount", rules.get("premium").getAsString());
        }
        JsonObject reply = seed.getAsJsonObject("lists").deepCopy();
        reply.add("customerDetails", d);
        JsonObject enrolled = enrolments(request.bank).get(scheme + a.number);
        reply.addProperty("apyStatus", enrolled == null ? "NOT REGISTERED" : "REGISTERED");
        reply.addProperty("status", enrolled == null ? "NOT REGISTERED" : "REGISTERED");
        JsonObject dto = enrolled == null ? new JsonObject() : enrolled.deepCopy();
        if (enrolled == null && address != null) {
            dto.addProperty("fatherName", address.get("fatherName").getAsString());
        }
        reply.add("apyEnrolDTO", dto);
        reply.add("socialSecurityDTO", dto);
        return reply;
    }

    /** The APY contribution for the pension chosen, the holder's age and the frequency: the monthly rate times the months paid at once. */
    private static BigDecimal contribution(JsonObject seed, String pension, String frequency, int age) {
        JsonObject monthly = seed.getAsJsonObject("apyMonthly");
        String freq = frequency == null ? "" : frequency.trim().substring(0, Math.min(1, frequency.trim().length())).toUpperCase();
        if (pension == null || !monthly.has(pension.trim()) || !seed.getAsJsonObject("apyFrequency").has(freq)) {
            throw new Alert("Please select a valid pension amount and contribution frequency");
        }
        // Joining younger pays less: 2% less for each year before 40 (the scheme's chart rounded).
        BigDecimal rate = monthly.get(pension.trim()).getAsBigDecimal()
                .multiply(BigDecimal.ONE.subtract(new BigDecimal("0.02").multiply(BigDecimal.valueOf(Math.max(0, 40 - age)))));
        return rate.multiply(seed.getAsJsonObject("apyFrequency").get(freq).getAsBigDecimal()).setScale(0, java.math.RoundingMode.HALF_UP);
    }

    private Object apyPremium(Request request) throws IOException {
        Customer c = request.customer();
        JsonObject seed = seed(request.bank);
        checkAge(seed, "APY", c);
        JsonObject reply = new JsonObject();
        reply.addProperty("contributionAmount", Bank.money(contribution(seed, request.str("pensionAmount"), request.str("frequency"), age(c))));
        return reply;
    }

    private static void checkAge(JsonObject seed, String scheme, Customer c) {
        JsonObject rules = scheme(seed, scheme);
        int age = age(c);
        if (age < rules.get("minAge").getAsInt() || age > rules.get("maxAge").getAsInt()) {
            throw new Alert("You are not eligible for " + scheme + ": age must be between " + rules.get("minAge").getAsInt()
                    + " and " + rules.get("maxAge").getAsInt() + " years");
        }
    }

    /** Enrols the account: checks age and nominee, refuses a second enrolment, debits the first premium and keeps the enrolment. */
    private Object enrol(Request request, String scheme) throws IOException {
        Customer c = request.customer();
        Account a = request.bank.ownAccount(c, request.str("accountNumber"));
        JsonObject seed = seed(request.bank);
        checkAge(seed, scheme, c);
        Map<String, JsonObject> enrolments = enrolments(request.bank);
        if (enrolments.containsKey(scheme + a.number)) {
            throw new Alert("Account " + a.number + " is already enrolled for " + scheme);
        }
        if (request.str("nomineeName") == null) {
            throw new Alert("Please enter the nominee name");
        }
        BigDecimal amount = "APY".equals(scheme)
                ? contribution(seed, request.str("pensionAmount"), request.str("frequency"), age(c))
                : scheme(seed, scheme).get("premium").getAsBigDecimal();
        String ref = request.bank.debit(a, amount, scheme + " " + ("APY".equals(scheme) ? "CONTRIBUTION" : "PREMIUM"), scheme).ref;
        JsonObject e = request.body.deepCopy();
        e.addProperty("pranNo", ("APY".equals(scheme) ? "5000" : scheme) + ref);
        e.addProperty("scheme", scheme);
        e.addProperty("premiumAmount", Bank.money(amount));
        if ("APY".equals(scheme)) {
            e.addProperty("contributionAmount", Bank.money(amount));
        }
        e.addProperty("enrolmentDate", LocalDate.now().format(Bank.DATE));
        enrolments.put(scheme + a.number, e);
        JsonObject reply = new JsonObject();
        reply.add("socialSecurityDTO", e.deepCopy());
        return reply;
    }
}
