package bankstub.actions;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.List;
import java.util.UUID;

import bankstub.Actions;
import bankstub.Bank;
import bankstub.Bank.Alert;
import bankstub.Model.Account;
import bankstub.Model.Customer;
import bankstub.Request;

/**
 * Part of the stand-in for the bank's servers (stubs/bank-server). The start of the app: bank
 * configuration, the device's user, logins and logout, accounts, notifications.
 */
public final class StartActions implements Actions {
    private static final String NOT_REGISTERED = "This device is not registered for Mobile Banking, please register";

    @Override
    public void register(Registry registry) {
        registry.add(this::bankDetails, "getBankDetails_MOB");
        registry.add(this::userDetails, "getUserDetails");
        registry.add(request -> login(request, "MPIN"), "login_MOB");
        registry.add(request -> login(request, "BIOMETRIC"), "login_Biometric_MOB");
        registry.add(request -> login(request, "INB"), "login_MOB_INB");
        registry.add(this::logout, "logout");
        registry.add(this::accounts, "getAllAccountDetails_MOB");
        registry.add(this::notifications, "getNotification_MOB");
    }

    /** The bank's configuration, its counts taken from the lists it holds. */
    private Object bankDetails(Request request) {
        Bank bank = request.bank;
        JsonObject reply = bank.config.deepCopy();
        JsonObject urls = reply.getAsJsonObject("bankURLs");
        long android = 0;
        for (JsonElement product : reply.getAsJsonArray("bankProductMasterListAndroid")) {
            android += "ANDROID".equals(product.getAsJsonObject().get("Mode_Of_Channel").getAsString()) ? 1 : 0;
        }
        urls.addProperty("productsCountAndroid", String.valueOf(android));
        urls.addProperty("bankAdvisetmentCount", String.valueOf(reply.getAsJsonArray("bankAdvertisement").size()));
        urls.addProperty("mobPushNotificationListCount", String.valueOf(bank.notifications.size()));
        return reply;
    }

    /** The user this device is registered to (SSS, before the login screen). */
    private Object userDetails(Request request) {
        String device = request.str("imeiNumber");
        Customer c = request.bank.byDevice(device);
        if (c == null || (request.str("cifNumber") != null && !c.cif.equals(request.str("cifNumber")))) {
            throw new Alert(NOT_REGISTERED);
        }
        request.bank.sessionOpen(c);
        return user(request.bank, c);
    }

    private static JsonObject user(Bank bank, Customer c) {
        JsonObject reply = new JsonObject();
        reply.add("userConfigurationDTO", bank.userConfig(c));
        reply.add("userServicesSet", new Gson().toJsonTree(c.services));
        return reply;
    }

    /** Login from the registered device with the MPIN, the fingerprint, or the internet-banking user and password. */
    private Object login(Request request, String how) {
        Bank bank = request.bank;
        Customer c = bank.byDevice(request.str("imeiNumber"));
        if (c == null) {
            throw new Alert(NOT_REGISTERED);
        }
        if (c.mpin == null || "1".equals(c.userStatus)) {
            throw new Alert("Please set your MPIN before login");
        }
        if ("RESET".equals(c.mpinStatus)) {
            throw new Alert("Admin has been reset your MPIN, please set a new MPIN");
        }
        if ("LOCKED".equals(c.mpinStatus)) {
            throw new Alert("MPIN has been Locked, Use Forgot Mpin option to reset");
        }
        if (Bank.expired(c.mpinValidUpto)) {
            throw new Alert("MPIN has been expired, Use Forgot Mpin option to reset");
        }
        if (how.equals("MPIN") && !c.mpin.equals(request.str("mpin"))) {
            if (++c.mpinTries >= 3) {
                c.mpinStatus = "LOCKED";
                throw new Alert("MPIN has been Locked, Use Forgot Mpin option to reset");
            }
            throw new Alert("Invalid MPIN, " + (3 - c.mpinTries) + " attempt(s) left");
        }
        if (how.equals("BIOMETRIC") && !"1".equals(c.fingerPrintEnabled)) {
            throw new Alert("Fingerprint login is not enabled, please login with MPIN");
        }
        if (how.equals("INB")) {
            if (c.inbUser == null || c.inbTries >= 3) {
                throw new Alert(c.inbUser == null ? "Internet Banking is not enabled for you, please contact branch"
                        : "Internet Banking user is Locked, please contact branch");
            }
            if (!c.inbUser.equalsIgnoreCase(request.str("userName")) || !c.inbPassword.equals(request.str("password"))) {
                c.inbTries++;
                throw new Alert("Invalid Username or Password, " + (3 - c.inbTries) + " attempt(s) left");
            }
        }
        if (bank.sessionOpen(c)) {
            throw new Alert("You are Already Logged In, please logout from the other session");
        }
        c.mpinTries = 0;
        c.inbTries = 0;
        c.token = UUID.randomUUID().toString().replace("-", "");
        c.userStatus = "3";
        c.lastSeen = System.currentTimeMillis();
        JsonObject reply = user(bank, c);
        String now = LocalDateTime.now().format(Bank.TIME);
        JsonObject config = reply.getAsJsonObject("userConfigurationDTO");
        config.addProperty("token", c.token);
        config.addProperty("userLastOperativeDate", c.lastLogin == null ? now : c.lastLogin);
        c.lastLogin = now;
        c.logins.add(now + " " + how);
        return reply;
    }

    private Object logout(Request request) {
        request.bank.logout(request.customer());
        return "SUCCESS : You have been logged out successfully";
    }

    /** The logged-in customer's accounts by list, for the token of the login. */
    private Object accounts(Request request) {
        Customer c = request.customer();
        if (c.token == null || !c.token.equals(request.str("token"))) {
            throw new Alert("SESSION TIMEOUT, please login again");
        }
        List<Account> accounts = request.bank.accountsOf(c);
        if (accounts.isEmpty()) {
            throw new Alert("No Account Found");
        }
        JsonArray saving = new JsonArray(), other = new JsonArray(), loan = new JsonArray(), open = new JsonArray(),
                closed = new JsonArray(), staff = new JsonArray();
        for (Account a : accounts) {
            JsonObject json = Bank.accountJson(a);
            if (!"OPEN".equals(a.status)) {
                closed.add(json);
                continue;
            }
            // the list of all open accounts names each by its product, as the core banking describes it ("SB ...")
            JsonObject described = json.deepCopy();
            Bank.put(described, "accountDescription", a.accountTypeCode == null ? a.description : a.accountTypeCode + " " + a.description);
            open.add(described);
            (a.kind.equals("SAVINGS") ? saving : a.kind.equals("LOAN") ? loan : other).add(json);
            if (a.staff) {
                staff.add(json);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("bankCustomerNumber", c.cif);
        reply.addProperty("mobileNumber", c.mobile);
        reply.addProperty("imeiNumber", c.deviceId);
        reply.addProperty("token", c.token);
        reply.add("openSavingAccounts", saving);
        reply.add("openOtherAccounts", other);
        reply.add("openLoanAccounts", loan);
        reply.add("allOpenAccounts", open);
        reply.add("allClosedAccounts", closed);
        reply.add("staffOpenAccount", staff);
        return reply;
    }

    /** The bank's push notifications, newest first. */
    private Object notifications(Request request) {
        if (request.bank.notifications.isEmpty()) {
            throw new Alert("No notifications found");
        }
        JsonObject reply = new JsonObject();
        reply.add("mobPushNotificationDTO", request.bank.notifications.deepCopy());
        return reply;
    }
}
