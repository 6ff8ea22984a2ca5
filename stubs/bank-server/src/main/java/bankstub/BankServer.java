package bankstub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.util.Base64;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the bank's servers (every https://*.example host the app names, and
 * postalpincode.in): one HTTPS server on port 443 of a loopback address (127.0.0.1 unless the
 * system property bank.address names another) that speaks the app's protocol
 * (stubs/PROTOCOL.md) and dispatches on the last path segment to the actions of package
 * bankstub.actions. Started by run.sh from stubs/bank-server; paths may be given as system
 * properties (bank.device, bank.data, bank.sms, bank.keystore, bank.storepass).
 */
public final class BankServer {
    /** The android-id preference SS.onCreate sets; the first half of the key K. */
    private static final String ANDROID_ID = "CSCB";

    private final Bank bank;
    private final Actions.Registry registry = new Actions.Registry();
    private final String key;
    private final String basic;
    private final String user;
    private final String password;

    private BankServer(Bank bank, Properties device) throws Exception {
        this.bank = bank;
        String bankId = device.getProperty("bankId");
        key = ANDROID_ID + Crypto.hex(device.getProperty("keyValue"));
        user = Crypto.decrypt(device.getProperty("appUsername"), bankId);
        password = Crypto.decrypt(device.getProperty("appUserPass"), bankId);
        basic = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        try (Stream<Path> parts = Files.list(Path.of(BankServer.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                .resolve("bankstub/actions"))) {
            for (Path part : parts.sorted().toList()) {
                String name = part.getFileName().toString();
                if (name.endsWith(".class") && !name.contains("$")) {
                    Class<?> type = Class.forName("bankstub.actions." + name.substring(0, name.length() - 6));
                    if (Actions.class.isAssignableFrom(type)) {
                        ((Actions) type.getDeclaredConstructor().newInstance()).register(registry);
                    }
                }
            }
        }
    }

    public static void main(String[] args) throws Exception {
        Properties device = new Properties();
        try (InputStream in = Files.newInputStream(Path.of(System.getProperty("bank.device", "../device.properties")))) {
            device.load(in);
        }
        Bank bank = new Bank(Path.of(System.getProperty("bank.data", "data")), Path.of(System.getProperty("bank.sms", "target/sms.log")));
        bank.reset();
        BankServer server = new BankServer(bank, device);

        char[] pass = System.getProperty("bank.storepass", "bankstub").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of(System.getProperty("bank.keystore", "target/tls/server.p12")))) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        String address = System.getProperty("bank.address", "127.0.0.1");
        HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", server::serve);
        https.setExecutor(Executors.newFixedThreadPool(4));
        https.start();
        log("listening on https://" + address + ":443 with " + server.registry.actions.size() + " actions");
    }

    static void log(String line) {
        System.out.println(LocalDateTime.now().format(Bank.TIME) + " " + line);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/_stub/reset")) {
                synchronized (bank) {
                    bank.reset();
                }
                log("state reset to the seed");
                reply(exchange, 200, "reset");
                return;
            }
            for (Actions.Plain plain : registry.plain) {
                if (plain.handle(exchange, bank)) {
                    return;
                }
            }
            String name = path.substring(path.lastIndexOf('/') + 1);
            Actions.Action action = registry.find(name);
            if (action == null || !exchange.getRequestMethod().equals("POST")) {
                log("404 " + exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host") + path);
                reply(exchange, 404, "ERROR : 404 Not Found " + path);
                return;
            }
            JsonObject header = header(exchange, action);
            if (header == null) {
                log("401 " + name);
                reply(exchange, 401, "ALERT : Not Authorized");
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (body.startsWith("\"")) {
                body = new Gson().fromJson(body, String.class);
            }
            JsonObject json = body.isEmpty() || body.equals("null") ? new JsonObject()
                    : JsonParser.parseString(Crypto.decrypt(body, key)).getAsJsonObject();
            String text;
            try {
                Object result;
                synchronized (bank) {
                    result = action.handle(new Request(name, json, header, bank));
                }
                if (result instanceof Actions.Document document) {
                    log(name + " " + json + " -> " + document.fileName());
                    exchange.getResponseHeaders().put("Content-Type", List.of("application/pdf"));
                    exchange.getResponseHeaders().put("Content-Disposition", List.of("attachment; filename=" + document.fileName()));
                    exchange.sendResponseHeaders(200, document.bytes().length);
                    exchange.getResponseBody().write(document.bytes());
                    return;
                }
                text = result instanceof JsonElement ? result.toString() : String.valueOf(result);
            } catch (Bank.Alert alert) {
                text = alert.text();
            }
            log(name + " " + json + " -> " + (text.length() > 300 ? text.substring(0, 300) + "..." : text));
            reply(exchange, 200, Crypto.encrypt(text, key));
        } catch (Exception e) {
            log("500 " + e);
            reply(exchange, 500, "ERROR : " + e.getMessage());
        }
    }

    /** The data header's JSON when the Basic credentials and the header are the setting's and name this action; else null. */
    private JsonObject header(HttpExchange exchange, Actions.Action action) {
        String data = exchange.getRequestHeaders().getFirst("data");
        if (!basic.equals(exchange.getRequestHeaders().getFirst("Authorization")) || data == null) {
            return null;
        }
        try {
            JsonObject header = JsonParser.parseString(Crypto.decrypt(data, key)).getAsJsonObject();
            boolean ok = user.equals(header.get("user").getAsString()) && password.equals(header.get("password").getAsString())
                    && registry.find(header.get("urlName").getAsString()) == action;
            return ok ? header : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().put("Content-Type", List.of("text/plain; charset=utf-8"));
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
