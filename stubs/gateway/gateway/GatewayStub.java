// Stand-in for the payment gateway server (a billing service that can't be had here): serves the
// pages the web view loads and the REST calls of PgwRestApi on this machine, at the address of the
// pgw.url setting. No card page runs: one test card held here stands for the card a user would
// enter. Like any billing stand-in it answers unpaid: payments are declined unless a test's own
// call setApproving(true) makes it approve.
package gateway;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class GatewayStub {
    private static final Gson GSON = new Gson();

    /** Digest fields of each request, in each model's documented order. */
    private static final Map<String, String[]> DIGESTS = Map.of(
            "pay-cvv", new String[]{"merchant_id", "pm_alias", "auth_token", "order_number", "sign", "amount", "currency", "client_secret"},
            "add-card", new String[]{"merchant_id", "auth_token", "order_number", "sign", "amount", "currency", "client_secret"},
            "process-add-payment-method", new String[]{"merchant_id", "order_number", "auth_token", "client_secret"});

    /** The page each flow's first page submits to. */
    private static final Map<String, String> SUBMITS = Map.of(
            "pay-cvv", "pay-cvv", "add-card", "add-card", "add-payment-method", "process-add-payment-method");

    /** The outcome pages, where the web view's flow ends. */
    private static final Set<String> OUTCOMES = Set.of(
            "success", "error", "add-payment-method-success", "add-payment-method-error");

    /** The one test card: what the card page would have taken. */
    private static final String CARD_TYPE = "visa", MASKED_PAN = "411111******1111",
            FULL_NAME = "Test Card", YEAR = "2030", MONTH = "12", PM_ALIAS = "test-card-alias";

    private final HttpServer server;
    private final String base;
    private final AtomicInteger ids = new AtomicInteger(1000);
    private final Map<String, JsonObject> orders = new ConcurrentHashMap<>();
    private final Map<Integer, JsonObject> transactions = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> paymentMethods = new ConcurrentHashMap<>();
    private volatile boolean approving;
    private volatile String merchantKey;

    private GatewayStub(URI url) throws IOException {
        base = url.getPath();
        server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        server.createContext(base + "/", this::handle);
        server.start();
    }

    /** Starts the stand-in on the host, port and path of url (the pgw.url setting). */
    public static GatewayStub start(String url) throws IOException {
        return new GatewayStub(URI.create(url));
    }

    /** The key the gateway holds for the merchant: check-order digests are SHA-1(key + order number). */
    public void setMerchantKey(String merchantKey) {
        this.merchantKey = merchantKey;
    }

    public void stop() {
        server.stop(0);
    }

    /** Only a test's own call makes the stand-in approve payments. */
    public void setApproving(boolean approving) {
        this.approving = approving;
    }

    private void handle(HttpExchange exchange) throws IOException {
        final String[] parts = exchange.getRequestURI().getPath().substring(base.length() + 1).split("/");
        final Map<String, String> params = params(exchange);
        if (parts[0].equals("default") && SUBMITS.containsKey(parts[1])) {
            GSON.fromJson(decode(parts[2]), JsonObject.class);
            redirect(exchange, "api/" + SUBMITS.get(parts[1]) + "/" + parts[2]);
        } else if (parts[0].equals("api") && DIGESTS.containsKey(parts[1])) {
            submit(exchange, parts[1], GSON.fromJson(decode(parts[2]), JsonObject.class));
        } else if (parts[0].equals("api") && OUTCOMES.contains(parts[1])) {
            send(exchange, 200, "<html><body>" + parts[1] + "</body></html>");
        } else if (!params.containsKey("auth_token")) {
            send(exchange, 401, json("error", "auth_token missing"));
        } else {
            rest(exchange, String.join("/", parts).substring("api/".length()), params);
        }
    }

    /** The submitted page: checks the digest and answers with the outcome's redirect. */
    private void submit(HttpExchange exchange, String page, JsonObject model) throws IOException {
        final boolean addPaymentMethod = page.equals("process-add-payment-method");
        final String failure = addPaymentMethod ? "api/add-payment-method-error/" : "api/error/";
        final StringBuilder joined = new StringBuilder();
        for (String field : DIGESTS.get(page)) {
            joined.append(model.has(field) ? model.get(field).getAsString() : "null");
        }
        if (!sha1(joined.toString()).equals(model.get("digest").getAsString())) {
            final JsonObject error = new JsonObject();
            error.addProperty("code", 200000);
            error.addProperty("error", "Invalid digest");
            error.addProperty("library_error", false);
            redirect(exchange, failure + encode(error));
            return;
        }
        final int id = ids.incrementAndGet();
        if (addPaymentMethod) {
            final JsonObject method = new JsonObject();
            method.addProperty("id", String.valueOf(id));
            method.addProperty("name", FULL_NAME);
            method.addProperty("user_id", string(model, "user_id"));
            method.addProperty("card_type", CARD_TYPE);
            method.addProperty("masked_pan", MASKED_PAN);
            method.addProperty("year", YEAR);
            method.addProperty("month", MONTH);
            method.addProperty("merchant_id", string(model, "merchant_id"));
            paymentMethods.put(String.valueOf(id), method);
            redirect(exchange, "api/add-payment-method-success/" + encode(method));
            return;
        }
        final String orderNumber = string(model, "order_number");
        final String pmAlias = model.has("pm_alias") ? string(model, "pm_alias") : PM_ALIAS;
        final JsonObject transaction = new JsonObject();
        transaction.addProperty("id", id);
        transaction.addProperty("order_number", orderNumber);
        transaction.addProperty("status", approving ? "approved" : "declined");
        transactions.put(id, transaction);
        orders.put(orderNumber, transaction);
        if (approving) {
            final JsonObject success = new JsonObject();
            success.addProperty("id", id);
            success.addProperty("amount", Float.parseFloat(string(model, "amount")));
            success.addProperty("merchant_id", string(model, "merchant_id"));
            success.addProperty("pm_alias", pmAlias);
            success.addProperty("user_id", string(model, "user_id"));
            success.addProperty("status", "approved");
            success.addProperty("approval_code", String.format("%06d", id));
            success.addProperty("response_code", "0000");
            success.addProperty("card_type", CARD_TYPE);
            success.addProperty("masked_pan", MASKED_PAN);
            success.addProperty("ch_full_name", FULL_NAME);
            success.addProperty("expiry_date", YEAR.substring(2) + MONTH);
            transaction.add("success", success);
            redirect(exchange, "api/success/" + encode(success));
        } else {
            final JsonObject error = new JsonObject();
            error.addProperty("code", 200001);
            error.addProperty("error", "Transaction declined");
            error.addProperty("library_error", false);
            error.addProperty("transaction_id", id);
            error.addProperty("masked_pan", MASKED_PAN);
            error.addProperty("full_name", FULL_NAME);
            error.addProperty("card_type", CARD_TYPE);
            error.addProperty("pm_alias", pmAlias);
            transaction.add("error", error);
            redirect(exchange, failure + encode(error));
        }
    }

    /** The REST calls of PgwRestApi, answered from what the pages kept. */
    private void rest(HttpExchange exchange, String call, Map<String, String> params) throws IOException {
        final JsonObject order = orders.get(String.valueOf(params.get("order_number")));
        final String[] parts = call.split("/");
        final JsonObject transaction = parts.length == 2 && parts[1].matches("\\d+")
                ? transactions.get(Integer.valueOf(parts[1])) : null;
        final JsonObject method = paymentMethods.get(String.valueOf(params.get("id")));
        if (call.startsWith("check-order") && !sha1(merchantKey + params.get("order_number")).equals(params.get("digest"))) {
            send(exchange, 403, json("error", "Invalid digest"));
        } else if (call.equals("check-order-id") && order != null) {
            final JsonObject response = new JsonObject();
            response.add("order_number", order.get("order_number"));
            response.add("status", order.get("status"));
            send(exchange, 200, response.toString());
        } else if (call.equals("check-order") && order != null && order.has("success")) {
            send(exchange, 200, order.get("success").toString());
        } else if (parts[0].equals("check-transaction-id") && transaction != null) {
            final JsonObject response = transaction.deepCopy();
            response.remove("success");
            response.remove("error");
            send(exchange, 200, response.toString());
        } else if (parts[0].equals("get-error") && transaction != null && transaction.has("error")) {
            final JsonObject error = transaction.getAsJsonObject("error");
            final JsonObject response = new JsonObject();
            response.add("error", error.get("error"));
            final JsonArray errors = new JsonArray();
            errors.add(error.get("error"));
            response.add("errors", errors);
            response.add("code", error.get("code"));
            send(exchange, 200, response.toString());
        } else if (call.equals("payment-methods/list")) {
            final JsonArray methods = new JsonArray();
            for (JsonObject saved : paymentMethods.values()) {
                if (saved.get("user_id").getAsString().equals(params.get("id"))) {
                    methods.add(saved);
                }
            }
            final JsonObject response = new JsonObject();
            response.add("payment_methods", methods);
            send(exchange, 200, response.toString());
        } else if (call.startsWith("payment-method/") && method == null) {
            final JsonObject error = new JsonObject();
            error.addProperty("code", "not_found");
            error.addProperty("message", "Payment method not found");
            final JsonArray errors = new JsonArray();
            errors.add("No payment method with id " + params.get("id"));
            error.add("errors", errors);
            send(exchange, 404, error.toString());
        } else if (call.equals("payment-method/delete")) {
            paymentMethods.remove(params.get("id"));
            send(exchange, 200, json("code", "deleted", "message", "Payment method deleted"));
        } else if (call.equals("payment-method/update") && params.getOrDefault("expiry_date", "").matches("\\d{4}-\\d{2}")) {
            method.addProperty("year", params.get("expiry_date").substring(0, 4));
            method.addProperty("month", params.get("expiry_date").substring(5));
            send(exchange, 200, json("code", "updated", "message", "Payment method updated"));
        } else {
            send(exchange, 404, json("error", "Not found: " + call));
        }
    }

    /** A JSON object of the given keys and string values. */
    private static String json(String... keysAndValues) {
        final JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return object.toString();
    }

    /** The query's and the form body's parameters. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        final Map<String, String> params = new HashMap<>();
        final List<String> pairs = new ArrayList<>();
        final String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            pairs.addAll(List.of(query.split("&")));
        }
        final String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!body.isEmpty()) {
            pairs.addAll(List.of(body.split("&")));
        }
        for (String pair : pairs) {
            final String[] keyValue = pair.split("=", 2);
            params.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                    keyValue.length == 2 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    private static String string(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : null;
    }

    private static String decode(String value) {
        return new String(Base64.getUrlDecoder().decode(value), StandardCharsets.UTF_8);
    }

    private static String encode(JsonObject value) {
        return Base64.getUrlEncoder().encodeToString(value.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String sha1(String value) {
        try {
            final byte[] hash = MessageDigest.getInstance("SHA-1").digest(value.getBytes(StandardCharsets.UTF_8));
            return String.format("%040x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void redirect(HttpExchange exchange, String path) throws IOException {
        exchange.getResponseHeaders().set("Location", base + "/" + path);
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body.startsWith("<") ? "text/html" : "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
