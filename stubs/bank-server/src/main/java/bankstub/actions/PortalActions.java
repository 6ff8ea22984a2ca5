package bankstub.actions;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import bankstub.Actions;
import bankstub.Bank;
import bankstub.Model.Account;
import bankstub.Model.Customer;

/**
 * Part of the stand-in for the bank's servers (stubs/bank-server). The bank portal's mobile-banking
 * activation (https://portal-*.example/<bank>/api/mobile-banking/...), form posts served as LoanActions
 * serves the loan portal's. send-otp / verify-otp check the customer's mobile, get-aadhar-otp / verify-aadhar-otp
 * the Aadhaar number (OTPs go to the SMS log), and enable-mobil-banking, once both are verified,
 * enables the customer for mobile banking. Customers not enabled: "notEnabled" of data/profile.json;
 * registration refuses them with "User Not Enabled for Mobile Banking" (ProfileActions).
 */
public final class PortalActions implements Actions {
    private static final SecureRandom RANDOM = new SecureRandom();

    private static final class State {
        final Set<String> notEnabled = new HashSet<>();
        /** Pending OTP by CIF and kind ("mobile", "aadhaar"), and the steps passed ("mobile", "aadhaar"). */
        final Map<String, String> otps = new HashMap<>();
        final Set<String> verified = new HashSet<>();
    }

    private static State state(Bank bank) throws IOException {
        State s = (State) bank.parts.get("portal");
        if (s == null) {
            s = new State();
            for (JsonElement cif : bank.seed("profile").getAsJsonObject().getAsJsonArray("notEnabled")) {
                s.notEnabled.add(cif.getAsString());
            }
            bank.parts.put("portal", s);
        }
        return s;
    }

    /** Enables the customer for mobile banking (the debit-card activation's card check, ProfileActions). */
    static void enable(Bank bank, Customer c) throws IOException {
        state(bank).notEnabled.remove(c.cif);
    }

    /** Whether the customer is enabled for mobile banking (registration refuses the others). */
    static boolean enabled(Bank bank, Customer c) throws IOException {
        return !state(bank).notEnabled.contains(c.cif);
    }

    @Override
    public void register(Registry registry) {
        registry.plain((exchange, bank) -> LoanActions.serve(exchange, bank, "portal-", "/api/mobile-banking/",
                (operation, form) -> answer(bank, operation, form)));
    }

    private JsonObject answer(Bank bank, String operation, Map<String, String> form) throws IOException {
        State s = state(bank);
        Customer c = customer(bank, form);
        if (c == null) {
            return LoanActions.fail("Customer details not found");
        }
        switch (operation) {
            case "send-otp": {
                s.verified.remove(c.cif + "mobile");
                s.verified.remove(c.cif + "aadhaar");
                JsonObject o = otp(bank, s, c, "mobile", "Your OTP for mobile banking activation is ");
                o.addProperty("cif_no", c.cif);
                return o;
            }
            case "verify-otp": {
                JsonObject o = check(s, c, "mobile", form.get("otp"));
                if (o.get("status_code").getAsString().equals("1")) {
                    o.addProperty("primary_id_number", c.aadhaar);
                }
                return o;
            }
            case "get-aadhar-otp":
                if (!s.verified.contains(c.cif + "mobile")) {
                    return LoanActions.fail("Please verify the mobile OTP first");
                }
                if (c.aadhaar == null || !c.aadhaar.equals(form.get("primary_id_number"))) {
                    return LoanActions.fail("Aadhaar number is not linked to the customer");
                }
                return otp(bank, s, c, "aadhaar", "Your Aadhaar OTP is ");
            case "verify-aadhar-otp":
                return check(s, c, "aadhaar", form.get("otp"));
            case "enable-mobil-banking":
                if (!s.verified.contains(c.cif + "mobile") || !s.verified.contains(c.cif + "aadhaar")) {
                    return LoanActions.fail("Please verify the OTPs first");
                }
                if (!"1".equals(form.get("mobile_banking"))) {
                    return LoanActions.fail("Invalid request");
                }
                s.notEnabled.remove(c.cif);
                JsonObject o = new JsonObject();
                o.addProperty("status_code", "1");
                o.addProperty("message", "Mobile banking enabled");
                return o;
            default:
                return null;
        }
    }

    /** The customer of cif_no, or of acc_no (an account number, or the CIF the app sends in its place). */
    private static Customer customer(Bank bank, Map<String, String> form) {
        String cif = form.get("cif_no");
        if (cif == null && form.get("acc_no") != null) {
            Account a = bank.accounts.get(form.get("acc_no"));
            cif = a != null ? a.cif : form.get("acc_no");
        }
        return cif == null ? null : bank.customer(cif);
    }

    private static JsonObject otp(Bank bank, State s, Customer c, String kind, String text) throws IOException {
        String otp = String.format("%06d", RANDOM.nextInt(1_000_000));
        s.otps.put(c.cif + kind, otp);
        bank.sms(c.mobile, text + otp);
        JsonObject o = new JsonObject();
        o.addProperty("status_code", "1");
        o.addProperty("message", "OTP sent");
        return o;
    }

    private static JsonObject check(State s, Customer c, String kind, String otp) {
        String expected = s.otps.get(c.cif + kind);
        if (expected == null) {
            return LoanActions.fail("OTP expired, please resend");
        }
        if (!expected.equals(otp)) {
            return LoanActions.fail("Incorrect OTP");
        }
        s.otps.remove(c.cif + kind);
        s.verified.add(c.cif + kind);
        JsonObject o = new JsonObject();
        o.addProperty("status_code", "1");
        o.addProperty("message", "OTP verified");
        return o;
    }
}
