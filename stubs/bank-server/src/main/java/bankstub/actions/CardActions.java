package bankstub.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import bankstub.Bank;
import bankstub.Bank.Alert;
import bankstub.Actions;
import bankstub.Model.Account;
import bankstub.Model.Card;
import bankstub.Model.Customer;
import bankstub.Request;

/**
 * Part of the stand-in for the bank's servers (stubs/bank-server). The debit-card switch: the
 * cards of an account, hotlist/block/unblock, channels and limits, green PIN, new card requests and
 * the tokens (RPANs) merchants hold. Card switch replies carry responseCode "000" on success; the
 * Syndicate-style switch (option FETCHCARD and getSyncardHotlist_MOB) answers "00"; the token
 * service answers statusCode "0000". A card's channels, limits and tokens are seeded from
 * data/cards.json and kept in parts.
 */
public final class CardActions implements Actions {
    private static final String SEED = "cards";

    @Override
    public void register(Registry r) {
        r.add(this::cards, "getCardHotlistDetails_MOB");
        r.add(q -> block(q, "00", q.str("cardBlockOption")), "getSyncardHotlist_MOB");
        r.add(q -> block(q, "000", q.str("cardBlockOption")), "cardHotlist_MOB");
        r.add(this::limits, "getCardLimiDetails_MOB");
        r.add(this::modifyLimits, "modifyCardLimits_MOB");
        r.add(this::greenPin, "debitCardGreenPinSet_MOB");
        r.add(this::cardTypes, "getAtmCardType_MOB");
        r.add(this::cardRequest, "getATMCardRequestEnquiry_MOB");
        r.add(this::tokens, "getRPANInformation_MOB");
        r.add(this::tokenLifecycle, "updateRPANInformation_MOB");
    }

    private static String masked(Card card) {
        return card.number.substring(0, 6) + "XXXXXX" + card.number.substring(12);
    }

    private static String id(Card card) {
        return "CRD" + card.number.substring(10);
    }

    /** The card switch's state of each card (channels, limits, tokens), made from the seed on first use. */
    @SuppressWarnings("unchecked")
    private static JsonObject state(Request q, Card card) throws IOException {
        Map<String, JsonObject> all = (Map<String, JsonObject>) q.bank.parts.get(SEED);
        if (all == null) {
            all = new HashMap<>();
            for (Map.Entry<String, JsonElement> e : seed(q).getAsJsonObject("cards").entrySet()) {
                all.put(e.getKey(), e.getValue().getAsJsonObject());
            }
            q.bank.parts.put(SEED, all);
        }
        return all.computeIfAbsent(card.number, k -> {
            JsonObject s = new JsonObject();
            for (String channel : new String[]{"domatm", "dompos", "domecom"}) {
                s.addProperty(channel, "1");
            }
            s.addProperty("domconless", "0");
            s.addProperty("atmPerTxn", rupees(card.atmLimit));
            s.addProperty("posPerTxn", rupees(card.posLimit));
            s.addProperty("conlessPerDay", "0");
            s.addProperty("conlessPerTxn", "0");
            s.add("tokens", new JsonArray());
            return s;
        });
    }

    /** The switch keeps limits in whole rupees (the limit fields take digits only). */
    private static String rupees(BigDecimal amount) {
        return amount.setScale(0, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    private static JsonObject seed(Request q) throws IOException {
        return q.bank.seed(SEED).getAsJsonObject();
    }

    private static List<Card> cardsOf(Request q, Customer c, Account a) {
        return c.cards.stream().filter(k -> k.account.equals(a.number)).toList();
    }

    /** The customer's card the request names by cardId, card number (full or masked) or PAN. */
    private static Card card(Request q, Customer c) {
        Account a = q.bank.ownAccount(c, q.str("accountNumber"));
        for (Card k : cardsOf(q, c, a)) {
            String n = q.str("cardNumber");
            if (id(k).equals(q.str("cardId")) || k.number.equals(n) || masked(k).equals(n) || k.number.equals(q.str("panNumber"))) {
                return k;
            }
        }
        throw new Alert("Card not found for account " + a.number);
    }

    private static JsonObject reply(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("responseCode", code);
        o.addProperty("responseMessage", message);
        return o;
    }

    private static JsonObject wrapped(JsonObject switchReply) {
        JsonObject o = new JsonObject();
        o.add("cardHotList", switchReply);
        return o;
    }

    /** The cards of the account; "053" when it has none (a new card may be requested). */
    private Object cards(Request q) {
        Customer c = q.customer();
        Account a = q.bank.ownAccount(c, q.str("accountNumber"));
        boolean syndicate = "FETCHCARD".equalsIgnoreCase(q.str("cardBlockOption"));
        List<Card> cards = cardsOf(q, c, a);
        if (cards.isEmpty()) {
            return reply("053", "No debit card is linked to account " + a.number);
        }
        JsonArray list = new JsonArray();
        for (Card k : cards) {
            JsonObject o = new JsonObject();
            o.addProperty("cardNumber", masked(k));
            o.addProperty("cardId", id(k));
            o.addProperty("cardStatus", k.status);
            o.addProperty("panNumber", k.number);
            list.add(o);
        }
        JsonObject o = reply(syndicate ? "00" : "000", "Success");
        o.add("allCardNumber", list);
        return o;
    }

    /** Hotlists (for good), blocks or unblocks a card, or deactivates/activates it. */
    private Object block(Request q, String ok, String option) {
        Customer c = q.customer();
        Card k = card(q, c);
        String o = option == null ? "" : option.toUpperCase();
        if ("HOTLISTED".equals(k.status)) {
            return wrapped(reply("062", "Card " + masked(k) + " is already hotlisted"));
        }
        switch (o) {
            case "CARDHOTLIST", "ATMBLOCK" -> k.status = "HOTLISTED";
            case "CARDBLOCK", "DEACTIVATION" -> {
                if ("BLOCKED".equals(k.status)) {
                    return wrapped(reply("063", "Card " + masked(k) + " is already blocked"));
                }
                k.status = "BLOCKED";
            }
            case "CARDUNBLOCK", "ACTIVATION" -> {
                if ("ACTIVE".equals(k.status)) {
                    return wrapped(reply("064", "Card " + masked(k) + " is already active"));
                }
                k.status = "ACTIVE";
            }
            default -> throw new Alert("Invalid request");
        }
        return wrapped(reply(ok, "Card " + masked(k) + " is " + k.status.toLowerCase() + " successfully"));
    }

    private Object limits(Request q) throws IOException {
        Customer c = q.customer();
        Card k = card(q, c);
        JsonObject s = state(q, k);
        JsonObject sw = reply("000", "Success");
        for (String channel : new String[]{"domatm", "dompos", "domecom", "domconless"}) {
            sw.addProperty(channel, s.get(channel).getAsString());
        }
        sw.addProperty("domAtmLimitPerDay", rupees(k.atmLimit));
        sw.addProperty("domAtmLimitPerTransaction", s.get("atmPerTxn").getAsString());
        sw.addProperty("domPosEcomLimitPerDay", rupees(k.posLimit));
        sw.addProperty("domPosEcomPerTransaction", s.get("posPerTxn").getAsString());
        sw.addProperty("domconlessLimitPerDay", s.get("conlessPerDay").getAsString());
        sw.addProperty("domconlessPerTransaction", s.get("conlessPerTxn").getAsString());
        JsonObject o = wrapped(sw);
        seed(q).getAsJsonObject("globalLimits").entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return o;
    }

    /** A new limit when given (the channel screen sends them empty): within the switch's maximum, else refused. */
    private static String limit(Request q, String key, JsonObject global, String max, String current) {
        String v = q.str(key);
        if (v == null || v.isEmpty()) {
            return current;
        }
        BigDecimal amount = new BigDecimal(v);
        if (amount.signum() < 0 || amount.compareTo(global.get(max).getAsBigDecimal()) > 0) {
            throw new Alert("Limit should not exceed the maximum limit of Rs. " + global.get(max).getAsString());
        }
        return rupees(amount);
    }

    private Object modifyLimits(Request q) throws IOException {
        Customer c = q.customer();
        Card k = card(q, c);
        if (!"ACTIVE".equals(k.status)) {
            return wrapped(reply("062", "Card " + masked(k) + " is " + k.status.toLowerCase()));
        }
        JsonObject s = state(q, k);
        JsonObject g = seed(q).getAsJsonObject("globalLimits");
        String atmDay = limit(q, "domAtmLimitPerDay", g, "atmPerDayGlobal", rupees(k.atmLimit));
        String atmTxn = limit(q, "domAtmLimitPerTransaction", g, "atmPerTxnGlobal", s.get("atmPerTxn").getAsString());
        String posDay = limit(q, "domPosEcomLimitPerDay", g, "posEcomPerDayGlobal", rupees(k.posLimit));
        String posTxn = limit(q, "domPosEcomPerTransaction", g, "posEcomPerTxnGlobal", s.get("posPerTxn").getAsString());
        String conDay = limit(q, "domconlessLimitPerDay", g, "contactLessPerDayGlobal", s.get("conlessPerDay").getAsString());
        String conTxn = limit(q, "domconlessPerTransaction", g, "contactLessPerTxnGlobal", s.get("conlessPerTxn").getAsString());
        if (new BigDecimal(atmTxn).compareTo(new BigDecimal(atmDay)) > 0 || new BigDecimal(posTxn).compareTo(new BigDecimal(posDay)) > 0
                || new BigDecimal(conTxn).compareTo(new BigDecimal(conDay)) > 0) {
            throw new Alert("Per transaction limit should not exceed the per day limit");
        }
        for (String channel : new String[]{"domatm", "dompos", "domecom", "domconless"}) {
            String v = q.str(channel);
            if (v != null) {
                s.addProperty(channel, "1".equals(v) ? "1" : "0");
            }
        }
        k.atmLimit = new BigDecimal(atmDay);
        k.posLimit = new BigDecimal(posDay);
        k.ecomLimit = new BigDecimal(posDay);
        s.addProperty("atmPerTxn", atmTxn);
        s.addProperty("posPerTxn", posTxn);
        s.addProperty("conlessPerDay", conDay);
        s.addProperty("conlessPerTxn", conTxn);
        return wrapped(reply("000", "Card limits and channels updated successfully"));
    }

    private Object greenPin(Request q) {
        Customer c = q.customer();
        Card k = card(q, c);
        String pin = q.str("debitCardPin");
        if (!"ACTIVE".equals(k.status)) {
            return wrapped(reply("062", "Card " + masked(k) + " is " + k.status.toLowerCase()));
        }
        if (pin == null || !pin.matches("\\d{4}")) {
            return wrapped(reply("055", "PIN should be of 4 digits"));
        }
        k.pin = pin;
        return wrapped(reply("000", "Green PIN set successfully for card " + masked(k)));
    }

    private Object cardTypes(Request q) throws IOException {
        Customer c = q.customer();
        q.bank.ownAccount(c, q.str("accountNumber"));
        JsonObject o = new JsonObject();
        o.add("cardType", seed(q).getAsJsonArray("cardTypes"));
        return o;
    }

    /** Records a request for a new card; one pending request per account. */
    @SuppressWarnings("unchecked")
    private Object cardRequest(Request q) throws IOException {
        Customer c = q.customer();
        Account a = q.bank.ownAccount(c, q.str("accountNumber"));
        String type = q.str("cardType");
        boolean known = false;
        for (JsonElement t : seed(q).getAsJsonArray("cardTypes")) {
            known |= t.getAsString().equals(type);
        }
        if (!known) {
            return reply("12", "Please select a card type");
        }
        Map<String, String> pending = (Map<String, String>) q.bank.parts.computeIfAbsent("cardRequests", k -> new HashMap<String, String>());
        if (pending.containsKey(a.number)) {
            return reply("94", "A card request is already pending for account " + a.number + ", reference number " + pending.get(a.number));
        }
        String ref = q.bank.ref();
        pending.put(a.number, ref);
        return reply("00", "Your request for a new " + type + " card is registered, reference number " + ref);
    }

    private static JsonObject token(Request q, String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", status);
        o.addProperty("statusMessage", message);
        return o;
    }

    /** The card's tokens, once the card holder's name and the expiry date (YYMM, as the app sends it) match the card. */
    private Object tokens(Request q) throws IOException {
        Customer c = q.customer();
        Card k = card(q, c);
        String expiry = q.str("expiryDate") == null ? "" : q.str("expiryDate").replace("/", "");
        String[] monthYear = k.expiry.split("/");
        if (!(monthYear[1] + monthYear[0]).equals(expiry) || !k.nameOnCard.equalsIgnoreCase(String.valueOf(q.str("cardHolderName")))) {
            return token(q, "0005", "Card details do not match");
        }
        JsonArray active = new JsonArray();
        state(q, k).getAsJsonArray("tokens").forEach(t -> {
            if (!"DELETED".equals(t.getAsJsonObject().get("tokenState").getAsString())) {
                active.add(t);
            }
        });
        if (active.isEmpty()) {
            return token(q, "0014", "No tokens found for card " + masked(k));
        }
        JsonObject o = token(q, "0000", "Success");
        o.addProperty("tokenList", active.toString());
        return o;
    }

    /**
     * A token's lifecycle action (TokenAdapter's RESUME_TOKEN, SUSPEND_TOKEN or UNLINK_TOKEN) with a
     * reason: the token becomes ACTIVE, SUSPENDED or DELETED (an unlinked token is no longer listed).
     */
    private Object tokenLifecycle(Request q) throws IOException {
        Customer c = q.customer();
        Card k = card(q, c);
        String state = switch (String.valueOf(q.str("lifecycleManagementAction")).toUpperCase()) {
            case "RESUME_TOKEN" -> "ACTIVE";
            case "SUSPEND_TOKEN" -> "SUSPENDED";
            case "UNLINK_TOKEN" -> "DELETED";
            default -> null;
        };
        if (state == null || q.str("requestReason") == null || q.str("requestReason").isBlank()) {
            return token(q, "0012", "Invalid token action or reason");
        }
        for (JsonElement e : state(q, k).getAsJsonArray("tokens")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("tokenReferenceId").getAsString().equals(q.str("tokenReferenceId")) && !"DELETED".equals(t.get("tokenState").getAsString())) {
                if (state.equals(t.get("tokenState").getAsString())) {
                    return token(q, "0013", "Token is already " + state.toLowerCase());
                }
                t.addProperty("tokenState", state);
                t.addProperty("lastTokenStateChangeDateTime", LocalDateTime.now().format(Bank.TIME));
                return token(q, "0000", "Token " + t.get("tokenReferenceId").getAsString() + " of " + t.get("merchantName").getAsString()
                        + " is " + ("DELETED".equals(state) ? "unlinked" : state.toLowerCase()) + " successfully");
            }
        }
        return token(q, "0014", "Token not found");
    }
}
