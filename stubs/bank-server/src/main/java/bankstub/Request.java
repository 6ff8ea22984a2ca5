package bankstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import bankstub.Model.Customer;

/**
 * Part of the stand-in for the bank's servers (stubs/bank-server). One decrypted request: the
 * action, its JSON body, the JSON of its data header, and the bank.
 */
public final class Request {
    public final String action;
    public final JsonObject body;
    public final JsonObject header;
    public final Bank bank;

    Request(String action, JsonObject body, JsonObject header, Bank bank) {
        this.action = action;
        this.body = body;
        this.header = header;
        this.bank = bank;
    }

    /** The body's value of key as text; null when absent, null or blank. */
    public String str(String key) {
        JsonElement value = body.get(key);
        if (value == null || value.isJsonNull()) {
            return null;
        }
        String text = value.isJsonPrimitive() ? value.getAsString().trim() : value.toString();
        return text.isEmpty() ? null : text;
    }

    /**
     * The customer the body names by cifNumber (or bankCustomerNumber), or the BAD REQUEST alert.
     * Ends the customer's session if it was idle too long, else counts this request as activity.
     */
    public Customer customer() {
        String cif = str("cifNumber");
        Customer c = bank.need(cif != null ? cif : str("bankCustomerNumber"));
        if (bank.sessionOpen(c)) {
            c.lastSeen = System.currentTimeMillis();
        }
        return c;
    }
}
