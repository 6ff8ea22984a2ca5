package bankstub.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;

import bankstub.Actions;
import bankstub.Bank;
import bankstub.Bank.Alert;
import bankstub.Crypto;
import bankstub.Model.Account;
import bankstub.Model.Customer;
import bankstub.Request;

/**
 * Part of the stand-in for the bank's servers (stubs/bank-server). The NPS (National Pension
 * System) registration behind the bank (data/nps.json): the account holder's details with the
 * option lists of the detail steps, the duplicate check against the customers already holding a
 * PRAN, the pension fund schemes, and the city and state of a PIN code; plus the postal pincode
 * service itself (postalpincode.in/api/pincode/{code}, plain JSON) from the same post offices.
 */
public final class NpsActions implements Actions {

    @Override
    public void register(Registry registry) {
        registry.add(this::userDetails, "getUserDetailsForNPS_MOB");
        registry.add(this::duplicateCheck, "duplicateCheckForNPS_MOB");
        registry.add(r -> pincode(seed(r.bank), r.str("postalCode")), "getNpsPincodeDetails_MOB");
        registry.plain(this::plain);
    }

    private static JsonObject seed(Bank bank) throws IOException {
        JsonObject s = (JsonObject) bank.parts.get("nps");
        if (s == null) {
            s = bank.seed("nps").getAsJsonObject();
            bank.parts.put("nps", s);
        }
        return s;
    }

    /** The holder of the savings account: name, birth date, PAN, mobile, the branch's name and IFSC; and the option lists. */
    private Object userDetails(Request request) throws IOException {
        Customer c = request.customer();
        Account a = request.bank.ownAccount(c, request.str("accountNumber"));
        if (!"SAVINGS".equals(a.kind)) {
            throw new Alert("NPS registration is allowed from a savings account only");
        }
        JsonObject d = new JsonObject();
        JsonObject branch = request.bank.seed("socialsecurity").getAsJsonObject().getAsJsonObject("branches").getAsJsonObject(a.branchCode);
        if (branch != null) {
            d.add("branch_name", branch.get("branch_name"));
            d.add("branchIFSC", branch.get("branchIFSC"));
        }
        d.addProperty("accountHolderName", c.name());
        Bank.put(d, "dateOfBirth", c.dob);
        Bank.put(d, "panNumber", c.pan);
        d.addProperty("mobileNumber", c.mobile);
        JsonObject reply = seed(request.bank).getAsJsonObject("lists").deepCopy();
        reply.add("customerDetails", d);
        return reply;
    }

    /** 409 when the customer already holds a PRAN, else 200: the registration may go on. */
    private Object duplicateCheck(Request request) throws IOException {
        Customer c = request.customer();
        request.bank.ownAccount(c, request.str("accountNumber"));
        if (request.str("panNumber") == null || !request.str("panNumber").equalsIgnoreCase(c.pan)) {
            throw new Alert("PAN does not match the bank's records");
        }
        JsonElement pran = seed(request.bank).getAsJsonObject("registered").get(c.cif);
        JsonObject reply = new JsonObject();
        reply.addProperty("statusCode", pran == null ? 200 : 409);
        reply.addProperty("message", pran == null ? "Eligible for NPS registration"
                : "You are already registered for NPS, PRAN " + pran.getAsString());
        return reply;
    }

    /** The post offices of the PIN code, as the postal pincode service answers. */
    private static JsonObject pincode(JsonObject seed, String code) {
        JsonElement offices = code == null ? null : seed.getAsJsonObject("pincodes").get(code);
        JsonObject reply = new JsonObject();
        reply.addProperty("Status", offices == null ? "Error" : "Success");
        reply.addProperty("Message", offices == null ? "No records found" : "Number of Post office(s) found: " + offices.getAsJsonArray().size());
        reply.add("PostOffice", offices == null ? new JsonArray() : offices);
        return reply;
    }

    /** GET .../getNpsSchemeList_MOB (the schemes, encrypted) and GET postalpincode.in/api/pincode/{code} (plain JSON). */
    private boolean plain(HttpExchange exchange, Bank bank) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host"));
        String last = path.substring(path.lastIndexOf('/') + 1);
        String text;
        synchronized (bank) {
            if (host.startsWith("postalpincode.in") && path.startsWith("/api/pincode/")) {
                text = pincode(seed(bank), last).toString();
            } else if (exchange.getRequestMethod().equals("GET") && last.equalsIgnoreCase("getNpsSchemeList_MOB")) {
                try {
                    text = Crypto.encrypt(seed(bank).getAsJsonObject("schemes").toString(), Crypto.deviceKey());
                } catch (java.security.GeneralSecurityException e) {
                    throw new IOException(e);
                }
            } else {
                return false;
            }
        }
        System.out.println(LocalDateTime.now().format(Bank.TIME) + " " + host + path + " -> " + text);
        byte[] reply = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
        exchange.close();
        return true;
    }
}
