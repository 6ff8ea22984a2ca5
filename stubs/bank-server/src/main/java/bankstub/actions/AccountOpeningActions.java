package bankstub.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import bankstub.Actions;
import bankstub.Bank;
import bankstub.Crypto;
import bankstub.Model;

/**
 * Part of the stand-in for the bank's servers (stubs/bank-server). The digital savings-account
 * opening server (ApiService, https://insta-digi.example/disa/<action>): requests carry
 * {"data": encrypt(map)} and the applicant's mobile number in the "mobile_no" header; replies are
 * {"data": encrypt({status_code, message, ...})}. One application per mobile number moves through
 * the app's screen states: "0000" new (choose the account), then per app_flow f: f1 documents,
 * f2 personal details, f3 KYC type, f4 KYC method (video KYC), f5 KYC done and under review, f6 KYC
 * rejected, 50 account created. The bank's side of the KYC (the officer's decision after the video
 * call, branch visit or document check) comes as a plain JSON POST to /disa/bank/kycDecision
 * {"mobile_no", "decision": review|reject|approve, "reason"}; approve opens the customer and the
 * savings account in the bank's books. What the bank knows of the applicant before the personal details
 * (name, date of birth, gender, address, ID numbers) it reads from the uploaded ID pictures with Tesseract (as
 * the app's text recognition does); the home branch is the branch of data/account.json whose PIN code is
 * nearest the applicant's, and the post office, district and state come from the PIN codes of data/nps.json.
 */
public final class AccountOpeningActions implements Actions {
    private static final String PREFIX = "/disa/";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int OTP_TRIES = 3;

    /** One application, by mobile number. */
    static final class Application {
        String mobile, otp, appFlow = "", screenState = "0000", refNo, kycType, accountNo, cif, rejectMsg = "", form60Id;
        long openedAt;
        int otpTries;
        boolean verified;
        final Map<String, String> documents = new LinkedHashMap<>();
        final Map<String, String> details = new LinkedHashMap<>();
        /** What the bank read from the uploaded ID pictures. */
        final Map<String, String> read = new LinkedHashMap<>();
    }

    /** ID types by the issuer printed on the card (the app's codes). */
    private static final Map<String, String> ISSUERS = Map.of("PASSPORT", "04", "ELECTION COMMISSION", "06",
            "INCOME TAX", "07", "DRIVING", "10");
    /** A PAN, an elector's ID (EPIC) or an Aadhaar number; a date; a PIN code. */
    private static final Pattern ID_NUMBER = Pattern.compile("\\b([A-Z]{5}\\d{4}[A-Z]|[A-Z]{3}\\d{7}|\\d{4} ?\\d{4} ?\\d{4})\\b");
    private static final Pattern DATE = Pattern.compile("(\\d{2})[/-](\\d{2})[/-](\\d{4})");
    private static final Pattern PIN = Pattern.compile("\\b[1-9]\\d{5}\\b");

    private interface Handler {
        JsonObject handle(Bank bank, Application app, JsonObject data) throws IOException;
    }

    private final Map<String, Handler> handlers = new HashMap<>();

    @Override
    public void register(Registry registry) {
        handlers.put("verifyOtp", this::verifyOtp);
        handlers.put("resendOtp", (bank, app, data) -> sendOtp(bank, app));
        handlers.put("requestAppFlow", this::chooseFlow);
        handlers.put("sendRequest", this::chooseFlow);
        handlers.put("postCustomerData", (bank, app, data) -> ok("Features accepted"));
        handlers.put("uploadDocuments", this::uploadDocuments);
        handlers.put("postForm60", this::postForm60);
        handlers.put("deleteApplication", this::deleteApplication);
        handlers.put("verifyPersonalDetails", this::verifyPersonalDetails);
        handlers.put("deleteRecords", this::deleteRecords);
        handlers.put("selectKycType", this::selectKycType);
        handlers.put("requestKycStatus", this::kycStatus);
        handlers.put("getAccountDetails", this::accountDetails);
        registry.plain(this::serve);
    }

    private boolean serve(HttpExchange exchange, Bank bank) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.startsWith(PREFIX)) {
            return false;
        }
        String action = path.substring(PREFIX.length());
        String mobile = exchange.getRequestHeaders().getFirst("mobile_no");
        try (exchange) {
            if (action.equals("bank/kycDecision")) {
                JsonObject sent = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                synchronized (bank) {
                    Application app = applications(bank).get(str(sent, "mobile_no"));
                    send(exchange, 200, (app == null ? fail("No application for this mobile number") : kycDecision(bank, app, sent)).toString());
                }
                return true;
            }
            serve(exchange, bank, action, mobile);
        }
        return true;
    }

    private void serve(HttpExchange exchange, Bank bank, String action, String mobile) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            JsonObject sent = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            JsonObject data = sent.has("data") ? JsonParser.parseString(Crypto.decrypt(sent.get("data").getAsString(), key()))
                    .getAsJsonObject() : new JsonObject();
            JsonObject reply;
            synchronized (bank) {
                Map<String, Application> apps = applications(bank);
                if (action.equals("requestLoginOtp")) {
                    reply = requestOtp(bank, apps, mobile);
                } else if (action.equals("postPayload")) {
                    reply = ok("");
                    reply.add("promotions", bank.seed("disa").getAsJsonObject().getAsJsonArray("promotions"));
                } else if (!handlers.containsKey(action)) {
                    send(exchange, 404, "{}");
                    return;
                } else {
                    Application app = mobile == null ? null : apps.get(mobile);
                    boolean open = app != null && (app.verified || action.equals("verifyOtp") || action.equals("resendOtp"));
                    if (!open) {
                        System.out.println("DISA 401 " + action + " " + mobile);
                        send(exchange, 401, "{}");
                        return;
                    }
                    reply = handlers.get(action).handle(bank, app, data);
                }
            }
            String line = "DISA " + action + " " + mobile + " " + data + " -> " + reply;
            System.out.println(line.length() > 400 ? line.substring(0, 400) + "..." : line);
            JsonObject out = new JsonObject();
            out.addProperty("data", Crypto.encrypt(reply.toString(), key()));
            send(exchange, 200, out.toString());
        } catch (Exception e) {
            System.out.println("DISA 500 " + action + " " + e);
            send(exchange, 500, "{}");
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Application> applications(Bank bank) {
        return (Map<String, Application>) bank.parts.computeIfAbsent("disa", k -> new HashMap<String, Application>());
    }

    private JsonObject requestOtp(Bank bank, Map<String, Application> apps, String mobile) throws IOException {
        if (mobile == null || !mobile.matches("[6-9][0-9]{9}")) {
            return fail("Please enter a valid mobile number");
        }
        Application app = apps.computeIfAbsent(mobile, m -> new Application());
        app.mobile = mobile;
        return sendOtp(bank, app);
    }

    private static JsonObject sendOtp(Bank bank, Application app) throws IOException {
        app.otp = String.format("%06d", RANDOM.nextInt(1_000_000));
        app.otpTries = 0;
        bank.sms(app.mobile, "Your OTP for opening your savings account is " + app.otp);
        return ok("OTP sent to your mobile number");
    }

    private JsonObject verifyOtp(Bank bank, Application app, JsonObject data) throws IOException {
        if (app.otp == null) {
            return fail("OTP expired, please request a new OTP");
        }
        if (!app.otp.equals(str(data, "otp"))) {
            if (++app.otpTries >= OTP_TRIES) {
                app.otp = null;
            }
            return fail("Invalid OTP");
        }
        app.otp = null;
        app.verified = true;
        JsonObject reply = ok("OTP verified");
        reply.addProperty("challenge", str(data, "challenge"));
        reply.addProperty("screen_state", app.screenState);
        JsonObject user = knownDetails(bank, app);
        user.addProperty("mobile_no", app.mobile);
        user.addProperty("app_flow", app.appFlow);
        user.addProperty("is_kyc_days_left", "false");
        user.add("document_list", documentList(app));
        JsonArray profile = new JsonArray();
        profile.add(app.documents.getOrDefault("profile", ""));
        user.add("profile", profile);
        app.details.forEach((k, v) -> {
            if (!user.has(k) || user.get(k).isJsonPrimitive()) {
                user.addProperty(k, v);
            }
        });
        user.addProperty("ref_no", app.refNo);
        user.addProperty("kyc_type", app.kycType == null ? "" : app.kycType);
        JsonObject video = new JsonObject();
        video.addProperty("video_link", videoLink(app));
        user.add("video_action", video);
        user.addProperty("reject_msg", app.rejectMsg);
        if (app.screenState.equals("13")) {
            user.addProperty("wait_message", waitMessage(app));
        }
        reply.add("user_details", user);
        return reply;
    }

    /** The account chosen: 1 insta (requestAppFlow), 2 digital (sendRequest); the documents come next. */
    private JsonObject chooseFlow(Bank bank, Application app, JsonObject data) {
        String flow = str(data, "flow");
        if (!"1".equals(flow) && !"2".equals(flow) && !"3".equals(flow)) {
            return fail("Please select an account type");
        }
        app.appFlow = flow;
        app.screenState = flow + "1";
        if (app.refNo == null) {
            app.refNo = bank.ref();
        }
        JsonObject reply = ok("Account type selected");
        reply.addProperty("app_flow", flow);
        return reply;
    }

    /**
     * Keeps each document sent; change_screen "1" finishes the step once signature and an identity proof are there, and the
     * photo in flow 3 (flows 1 and 2 take it from the Aadhaar details).
     */
    private JsonObject uploadDocuments(Bank bank, Application app, JsonObject data) throws IOException {
        for (String name : data.keySet()) {
            String value = str(data, name);
            if (!name.equals("change_screen") && value != null && !value.isEmpty()) {
                app.documents.put(name, value);
                if (name.startsWith("primary_id_")) {
                    app.read.putAll(readId(value));
                } else if (name.equals("second_id_proof")) {
                    Map<String, String> read = readId(value);
                    read.keySet().removeAll(List.of("first_id_type", "primary_id_number"));
                    read.forEach(app.read::putIfAbsent);
                }
            }
        }
        if ("1".equals(str(data, "change_screen"))) {
            for (String needed : "3".equals(app.appFlow) ? List.of("profile", "signature") : List.of("signature")) {
                if (!app.documents.containsKey(needed)) {
                    return fail("Please upload your " + needed);
                }
            }
            if (!app.documents.containsKey("primary_id_front") && !app.documents.containsKey("second_id_proof")) {
                return fail("Please upload your identity proof");
            }
            if (!app.documents.containsKey("second_id_proof") && !app.documents.containsKey("form60")) {
                return fail("Please upload your PAN card or Form 60");
            }
            if ("form60".equals(str(data, "second_id_type")) && (app.form60Id == null || !app.form60Id.equals(str(data, "second_id_number")))) {
                return fail("Please fill Form 60");
            }
            app.screenState = app.appFlow + "2";
        }
        JsonObject reply = ok("Documents saved");
        reply.addProperty("app_flow", app.appFlow);
        reply.addProperty("change_screen", str(data, "change_screen"));
        return reply;
    }

    private static String videoLink(Application app) {
        return "https://insta-digi.example/disa/vkyc/" + app.refNo;
    }

    /**
     * What the bank knows of the applicant from the ID pictures read so far: name, date of birth, gender, the ID types and
     * numbers, the address (its post office, district and state by the PIN code) and the home branch by that PIN code.
     */
    private static JsonObject knownDetails(Bank bank, Application app) throws IOException {
        JsonObject user = new JsonObject();
        for (String key : List.of("first_name", "middle_name", "last_name", "dob", "gender", "first_id_type", "primary_id_number")) {
            user.addProperty(key, app.read.getOrDefault(key, ""));
        }
        user.addProperty("second_id_type", app.documents.getOrDefault("second_id_type", ""));
        user.addProperty("second_id_number", app.documents.getOrDefault("second_id_number", ""));
        String pin = app.read.getOrDefault("pc", "");
        JsonElement offices = bank.seed("nps").getAsJsonObject().getAsJsonObject("pincodes").get(pin);
        JsonObject office = offices == null ? new JsonObject() : offices.getAsJsonArray().get(0).getAsJsonObject();
        JsonObject address = new JsonObject();
        address.addProperty("house", app.read.getOrDefault("house", ""));
        address.addProperty("street", app.read.getOrDefault("street", ""));
        address.addProperty("po", office.has("Name") ? office.get("Name").getAsString() : "");
        address.addProperty("subdist", "");
        address.addProperty("dist", office.has("District") ? office.get("District").getAsString() : "");
        address.addProperty("state", office.has("State") ? office.get("State").getAsString() : "");
        address.addProperty("pc", pin);
        address.addProperty("country", pin.isEmpty() ? "" : "India");
        JsonObject perAddress = new JsonObject();
        perAddress.add("full_address", address);
        user.add("per_address", perAddress);
        String branchId = "";
        int common = 0;
        for (Map.Entry<String, JsonElement> branch : bank.seed("account").getAsJsonObject().getAsJsonObject("branches").entrySet()) {
            String branchPin = branch.getValue().getAsJsonObject().get("branchAddress4").getAsString();
            int same = 0;
            while (same < Math.min(pin.length(), branchPin.length()) && pin.charAt(same) == branchPin.charAt(same)) {
                same++;
            }
            if (same > common) {
                common = same;
                branchId = branch.getKey();
            }
        }
        JsonArray branchName = new JsonArray();
        branchName.add(branchId.isEmpty() ? "" : bank.seed("account").getAsJsonObject().getAsJsonObject("branches")
                .getAsJsonObject(branchId).get("branchName").getAsString());
        user.addProperty("branch_id", branchId);
        user.add("branch_name", branchName);
        return user;
    }

    /**
     * Reads an uploaded ID picture (base64 JPEG) with Tesseract and keeps what it shows: the issuer's ID type, the ID
     * number, the date of birth, the name on the line above it, the gender, and the address up to its PIN code.
     */
    private static Map<String, String> readId(String picture) throws IOException {
        Map<String, String> read = new HashMap<>();
        Path file = Files.createTempFile("id", ".jpg");
        String text;
        try {
            Files.write(file, Base64.getMimeDecoder().decode(picture));
            Process tesseract = new ProcessBuilder("tesseract", file.toString(), "stdout")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            text = new String(tesseract.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            tesseract.waitFor();
        } catch (IllegalArgumentException | InterruptedException e) {
            return read;
        } finally {
            Files.delete(file);
        }
        List<String> lines = text.lines().map(String::trim).filter(l -> !l.isEmpty()).collect(Collectors.toList());
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i), upper = line.toUpperCase();
            ISSUERS.forEach((issuer, type) -> {
                if (upper.contains(issuer)) {
                    read.put("first_id_type", type);
                }
            });
            Matcher m = ID_NUMBER.matcher(line);
            if (m.find() && !upper.contains("ADDRESS")) {
                read.put("primary_id_number", m.group(1).replace(" ", ""));
            }
            m = DATE.matcher(line);
            if (m.find()) {
                read.put("dob", m.group(1) + "-" + m.group(2) + "-" + m.group(3));
                if (i > 0) {
                    String[] name = lines.get(i - 1).split("\\s+");
                    read.put("first_name", name[0]);
                    read.put("middle_name", name.length > 2 ? String.join(" ", Arrays.copyOfRange(name, 1, name.length - 1)) : "");
                    read.put("last_name", name.length > 1 ? name[name.length - 1] : "");
                }
            }
            if (upper.matches(".*\\b(FEMALE|MALE)\\b.*")) {
                read.put("gender", upper.contains("FEMALE") ? "F" : "M");
            }
            m = PIN.matcher(line);
            if (upper.startsWith("ADDRESS") && m.find() && line.contains(",")) {
                String[] parts = line.substring(line.indexOf(':') + 1, line.lastIndexOf(',')).trim().split("\\s*,\\s*");
                read.put("house", parts[0]);
                read.put("street", String.join(", ", Arrays.copyOfRange(parts, 1, parts.length)));
                read.put("pc", m.group());
            }
        }
        return read;
    }

    /** Form 60 (no PAN): kept with the id it is issued, which the documents step then names as the second ID. */
    private JsonObject postForm60(Bank bank, Application app, JsonObject data) {
        for (String needed : List.of("first_name", "last_name", "dob", "father_name", "flat_no", "locality", "district", "post_code")) {
            if (str(data, needed) == null || str(data, needed).isEmpty()) {
                return fail("Please enter " + needed.replace('_', ' ') + " in Form 60");
            }
        }
        if (!str(data, "post_code").matches("[1-9][0-9]{5}") || !app.mobile.equals(str(data, "mobile_no"))) {
            return fail("Please enter a valid pincode and your registered mobile number");
        }
        app.form60Id = "F60" + bank.ref();
        app.documents.put("form60", data.toString());
        JsonObject reply = ok("Form 60 saved");
        reply.addProperty("form60_id", app.form60Id);
        return reply;
    }

    private JsonObject deleteApplication(Bank bank, Application app, JsonObject data) {
        applications(bank).remove(app.mobile);
        return ok("Application deleted");
    }

    /** The personal details: flow 2 goes on to the KYC type; flow 1 waits on the bank to open the account. */
    private JsonObject verifyPersonalDetails(Bank bank, Application app, JsonObject data) {
        for (String needed : List.of("first_name", "dob", "gender")) {
            if (str(data, needed) == null || str(data, needed).isEmpty()) {
                return fail("Please enter " + needed.replace('_', ' '));
            }
        }
        data.keySet().forEach(k -> app.details.put(k, str(data, k)));
        JsonObject reply = ok("Details verified");
        reply.addProperty("flow", app.appFlow);
        reply.addProperty("app_flow", app.appFlow);
        if ("1".equals(app.appFlow)) {
            app.screenState = "13";
            reply.addProperty("status_code", "2");
            reply.addProperty("wait_message", waitMessage(app));
        } else {
            app.screenState = app.appFlow + "3";
        }
        return reply;
    }

    private static String waitMessage(Application app) {
        return "Your application " + app.refNo + " is with the bank; your account will be opened shortly.";
    }

    private JsonObject deleteRecords(Bank bank, Application app, JsonObject data) {
        app.details.clear();
        app.screenState = app.appFlow + "2";
        return ok("Details deleted");
    }

    private JsonObject selectKycType(Bank bank, Application app, JsonObject data) {
        String type = str(data, "kyc_type");
        if (type == null || type.isEmpty()) {
            return fail("Please select a KYC type");
        }
        if (!app.screenState.equals(app.appFlow + "3")) {
            JsonObject reply = fail("Please complete your personal details first");
            reply.addProperty("ref_no", app.refNo);
            return reply;
        }
        app.kycType = type;
        app.screenState = app.appFlow + "4";
        JsonObject reply = ok("KYC type selected");
        reply.add("document_list", documentList(app));
        reply.addProperty("ref_no", app.refNo);
        reply.addProperty("kyc_type", type);
        reply.addProperty("video_link", videoLink(app));
        return reply;
    }

    /** The bank officer's decision on the KYC: under review, rejected (with the reason) or approved (account opened). */
    private JsonObject kycDecision(Bank bank, Application app, JsonObject sent) {
        String decision = str(sent, "decision");
        boolean waiting = app.screenState.equals(app.appFlow + "4") || app.screenState.equals(app.appFlow + "5") || app.screenState.equals("13");
        if (!waiting || decision == null) {
            return fail("The application is not waiting on a KYC decision");
        }
        if (decision.equals("review")) {
            app.screenState = app.appFlow + "5";
        } else if (decision.equals("reject")) {
            app.screenState = app.appFlow + "6";
            app.rejectMsg = str(sent, "reason") == null ? "" : str(sent, "reason");
        } else if (decision.equals("approve")) {
            openAccount(bank, app);
        } else {
            return fail("Unknown decision " + decision);
        }
        JsonObject reply = ok("KYC " + decision);
        reply.addProperty("screen_state", app.screenState);
        return reply;
    }

    /** Opens the applicant's customer record and savings account in the bank's books. */
    private static void openAccount(Bank bank, Application app) {
        int cif = bank.customers.keySet().stream().mapToInt(Integer::parseInt).max().orElse(100000) + 1;
        Model.Customer c = new Model.Customer();
        c.cif = String.valueOf(cif);
        c.firstName = app.details.getOrDefault("first_name", "");
        c.lastName = app.details.getOrDefault("last_name", "");
        c.dob = app.details.get("dob");
        c.mobile = app.mobile;
        c.email = app.details.get("email_id");
        c.userStatus = "0";
        bank.customers.put(c.cif, c);
        Model.Account a = new Model.Account();
        a.number = "101" + String.format("%06d", cif) + "001";
        a.cif = c.cif;
        a.description = "SAVINGS ACCOUNT";
        a.productCode = "101";
        a.accountTypeCode = "SB";
        a.branchCode = app.details.getOrDefault("branch_id", "001");
        a.kind = "SAVINGS";
        a.openDate = java.time.LocalDate.now().format(Bank.DATE);
        bank.accounts.put(a.number, a);
        app.cif = c.cif;
        app.accountNo = a.number;
        app.openedAt = System.currentTimeMillis();
        app.screenState = "50";
    }

    private JsonObject kycStatus(Bank bank, Application app, JsonObject data) {
        JsonObject reply = ok("");
        reply.addProperty("screen_state", app.screenState);
        reply.addProperty("ref_no", app.refNo);
        reply.addProperty("reject_msg", app.rejectMsg);
        return reply;
    }

    private JsonObject accountDetails(Bank bank, Application app, JsonObject data) {
        if (app.accountNo == null) {
            return fail("Your account is not opened yet");
        }
        JsonObject reply = ok("");
        reply.addProperty("acc_no", app.accountNo);
        reply.addProperty("cif_no", app.cif);
        reply.addProperty("account_type", "SAVINGS ACCOUNT");
        reply.addProperty("acc_created_date", String.valueOf(app.openedAt));
        reply.addProperty("acc_converted_date", String.valueOf(app.openedAt));
        reply.addProperty("first_name", app.details.getOrDefault("first_name", ""));
        reply.addProperty("middle_name", app.details.getOrDefault("middle_name", ""));
        reply.addProperty("last_name", app.details.getOrDefault("last_name", ""));
        return reply;
    }

    private static JsonArray documentList(Application app) {
        JsonArray list = new JsonArray();
        app.documents.keySet().forEach(list::add);
        return list;
    }

    private static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status_code", "1");
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject fail(String message) {
        JsonObject o = ok(message);
        o.addProperty("status_code", "0");
        return o;
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    /** The key K of stubs/PROTOCOL.md, which CryptoUtil uses too. */
    private String key() throws IOException {
        return Crypto.deviceKey();
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
