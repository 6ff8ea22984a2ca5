package bankstub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import bankstub.Model.Account;
import bankstub.Model.Customer;
import bankstub.Model.Otp;
import bankstub.Model.Txn;

/**
 * Part of the stand-in for the bank's servers (stubs/bank-server). The bank's state, in memory,
 * seeded from data/bank.json (and reseeded by POST /_stub/reset). The server runs one action at a
 * time on it. Other parts keep their own state in {@link #parts} and read their own seed files
 * with {@link #seed}.
 */
public final class Bank {
    public static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss");

    /** A refusal the app shows: the reply text is "ALERT : " + message. */
    public static final class Alert extends RuntimeException {
        public Alert(String message) {
            super(message);
        }

        public String text() {
            return "ALERT : " + getMessage();
        }
    }

    private static final class Seed {
        JsonObject config, limits;
        JsonArray notifications, charges;
        List<Customer> customers;
        List<Account> accounts;
    }

    private final Path dataDir;
    private final Path smsLog;
    /** The bank's configuration (the getBankDetails_MOB reply). */
    public JsonObject config;
    /** Transfer limits by transfer type: {perTransaction, daily, minimum}. */
    public JsonObject limits;
    /** The bank's transfer charges by transfer type and amount band: {transactionType, minAmount, maxAmount, commissionAmount, serviceTax}. */
    public JsonArray charges;
    public JsonArray notifications;
    public final Map<String, Customer> customers = new LinkedHashMap<>();
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    /** The OTP last sent to each customer, by CIF. */
    public final Map<String, Otp> otps = new HashMap<>();
    /** Other parts' state, by a name of their own; dropped on reset. */
    public final Map<String, Object> parts = new HashMap<>();
    private long lastRef;

    public Bank(Path dataDir, Path smsLog) {
        this.dataDir = dataDir;
        this.smsLog = smsLog;
    }

    public void reset() throws IOException {
        Seed seed;
        try (Reader in = Files.newBufferedReader(dataDir.resolve("bank.json"))) {
            seed = new Gson().fromJson(in, Seed.class);
        }
        config = seed.config;
        limits = seed.limits;
        charges = seed.charges;
        notifications = seed.notifications;
        customers.clear();
        accounts.clear();
        otps.clear();
        parts.clear();
        seed.customers.forEach(c -> customers.put(c.cif, c));
        seed.accounts.forEach(a -> accounts.put(a.number, a));
    }

    /** data/name.json, read afresh. */
    public JsonElement seed(String name) throws IOException {
        return JsonParser.parseString(Files.readString(dataDir.resolve(name + ".json")));
    }

    public Customer customer(String cif) {
        return cif == null ? null : customers.get(cif);
    }

    /** The customer of cif, or the BAD REQUEST alert (the app logs out on it). */
    public Customer need(String cif) {
        Customer c = customer(cif);
        if (c == null) {
            throw new Alert("BAD REQUEST");
        }
        return c;
    }

    public Customer byDevice(String deviceId) {
        return customers.values().stream()
                .filter(c -> deviceId != null && deviceId.equalsIgnoreCase(c.deviceId)).findFirst().orElse(null);
    }

    public Customer byMobile(String mobile) {
        return customers.values().stream()
                .filter(c -> mobile != null && mobile.equals(c.mobile)).findFirst().orElse(null);
    }

    public List<Account> accountsOf(Customer c) {
        List<Account> out = new ArrayList<>();
        accounts.values().stream().filter(a -> a.cif.equals(c.cif)).forEach(out::add);
        return out;
    }

    /** The customer's own open account of that number, or an alert. */
    public Account ownAccount(Customer c, String number) {
        Account a = number == null ? null : accounts.get(number);
        if (a == null || !a.cif.equals(c.cif) || !"OPEN".equals(a.status)) {
            throw new Alert("Invalid account number " + (number == null ? "" : number));
        }
        return a;
    }

    public int sessionMinutes() {
        String minutes = config.getAsJsonObject("bankURLs").get("customerSessionTimeOut").getAsString();
        return Integer.parseInt(minutes);
    }

    /** Ends a session idle for longer than the bank's session time; true if one is (still) open. */
    public boolean sessionOpen(Customer c) {
        if ("3".equals(c.userStatus) && System.currentTimeMillis() - c.lastSeen > sessionMinutes() * 60_000L) {
            logout(c);
        }
        return "3".equals(c.userStatus);
    }

    public void logout(Customer c) {
        c.token = null;
        if ("3".equals(c.userStatus)) {
            c.userStatus = "2";
        }
    }

    /** The userConfigurationDTO of the customer, as the app reads it. */
    public JsonObject userConfig(Customer c) {
        JsonObject o = new JsonObject();
        put(o, "bankCustomerNumber", c.cif);
        put(o, "customerName", c.name());
        put(o, "firstName", c.firstName);
        put(o, "lastName", c.lastName);
        put(o, "mobileNumber", c.mobile);
        put(o, "email", c.email);
        put(o, "aadharNumber", c.aadhaar);
        put(o, "imeiNumber", c.deviceId);
        put(o, "userStatus", c.userStatus);
        put(o, "fingerPrintEnabled", c.fingerPrintEnabled);
        put(o, "fingerPrintScreenUpdate", c.fingerPrintScreenUpdate);
        put(o, "mpinValidUpto", c.mpinValidUpto);
        put(o, "tpinValidUpto", c.tpinValidUpto);
        put(o, "userBaseBranch", c.branch);
        put(o, "userLastOperativeDate", c.lastLogin);
        return o;
    }

    /** An account as the app's account lists read it. */
    public static JsonObject accountJson(Account a) {
        JsonObject o = new JsonObject();
        String balance = money(a.balance);
        put(o, "accountNumber", a.number);
        put(o, "accountDescription", a.description);
        put(o, "accountStatus", a.status);
        put(o, "accountStatusType", "OWN");
        put(o, "accountTypeCode", a.accountTypeCode);
        put(o, "productCode", a.productCode);
        put(o, "branchCode", a.branchCode);
        put(o, "availableBalance", balance);
        put(o, "currentBalance", balance);
        put(o, "totalAmount", balance);
        put(o, "availabaleBalanceStatus", "LOAN".equals(a.kind) ? "Dr" : "Cr");
        put(o, "currentBalanceStatus", "LOAN".equals(a.kind) ? "Dr" : "Cr");
        put(o, "approvedAmount", money(a.approvedAmount));
        put(o, "rateOfInterest", a.rate == null ? null : a.rate.toPlainString());
        put(o, "openDate", a.openDate);
        put(o, "matDate", a.matDate);
        put(o, "matAmount", a.matAmount == null ? null : money(a.matAmount));
        return o;
    }

    public static void put(JsonObject o, String key, String value) {
        if (value != null) {
            o.addProperty(key, value);
        }
    }

    /** True when a dd-MM-yyyy date is before today. */
    public static boolean expired(String validUpto) {
        return validUpto != null && LocalDate.parse(validUpto, DATE).isBefore(LocalDate.now());
    }

    /** A positive amount of rupees, or an alert. */
    public static BigDecimal amount(String text) {
        try {
            BigDecimal amount = new BigDecimal(text.trim().replace(",", ""));
            if (amount.signum() > 0) {
                return amount.setScale(2, RoundingMode.HALF_UP);
            }
        } catch (RuntimeException ignored) {
        }
        throw new Alert("Please enter a valid amount");
    }

    public static String money(BigDecimal amount) {
        return amount == null ? "0.00" : amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Takes money out of an account: debits an operative account, adds to a loan's outstanding. */
    public Txn debit(Account a, BigDecimal amount, String narration, String type) {
        if (!"LOAN".equals(a.kind) && a.balance.compareTo(amount) < 0) {
            throw new Alert("Insufficient balance in account " + a.number);
        }
        return post(a, amount, false, narration, type);
    }

    /** Puts money into an account: credits it, or repays a loan. */
    public Txn credit(Account a, BigDecimal amount, String narration, String type) {
        return post(a, amount, true, narration, type);
    }

    private Txn post(Account a, BigDecimal amount, boolean credit, String narration, String type) {
        boolean up = credit != "LOAN".equals(a.kind);
        a.balance = up ? a.balance.add(amount) : a.balance.subtract(amount);
        Txn t = new Txn();
        t.ref = ref();
        t.time = System.currentTimeMillis();
        t.date = LocalDateTime.now().format(TIME);
        t.narration = narration;
        t.type = type;
        t.credit = credit;
        t.amount = amount;
        t.balance = a.balance;
        a.txns.add(t);
        return t;
    }

    /** What the customer has sent today by transfers of this type. */
    public BigDecimal usedToday(Customer c, String type) {
        LocalDate today = LocalDate.now();
        return accountsOf(c).stream().flatMap(a -> a.txns.stream())
                .filter(t -> !t.credit && type.equalsIgnoreCase(t.type)
                        && Instant.ofEpochMilli(t.time).atZone(ZoneId.systemDefault()).toLocalDate().equals(today))
                .map(t -> t.amount).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    /**
     * A new unique 12-digit reference number. None holds "1804": the app shows its own error text
     * for any reply message that holds the bank's error code 1804 (DialogHelper.showResponseWithBankError).
     */
    public String ref() {
        lastRef = Math.max(lastRef + 1, System.currentTimeMillis() % 1_000_000_000_000L);
        while (String.format("%012d", lastRef).contains("1804")) {
            lastRef++;
        }
        return String.format("%012d", lastRef);
    }

    /** The SMS the bank would send: one line in the SMS log ("time mobile text"). */
    public void sms(String mobile, String text) throws IOException {
        String line = LocalDateTime.now().format(TIME) + " " + mobile + " " + text + "\n";
        Files.writeString(smsLog, line, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        BankServer.log("SMS to " + mobile + ": " + text);
    }
}
