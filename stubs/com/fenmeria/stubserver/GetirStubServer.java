/*
 * Stand-in for the delivery platform's HTTP API (the desk's GetirService), which can't be had:
 * a small server on loopback (JDK com.sun.net.httpserver) for runs and tests. It keeps the
 * restaurant's keys and the orders it is given, answers /auth/login with a token, lists the open
 * orders, and moves an order through verify, verify-scheduled, prepare, handover, deliver and
 * cancel only from the state the platform allows (else 409). The settings value GETIR_BASE_URL
 * points the app at url().
 */
package com.fenmeria.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class GetirStubServer {
    private final HttpServer server;
    private final String appSecretKey;
    private final String restaurantSecretKey;
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final JsonArray cancelOptions = new JsonArray();

    public GetirStubServer(String appSecretKey, String restaurantSecretKey) throws IOException {
        this.appSecretKey = appSecretKey;
        this.restaurantSecretKey = restaurantSecretKey;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** An order as the platform sends it (JSON with at least id and status). */
    public synchronized void addOrder(String json) {
        JsonObject order = JsonParser.parseString(json).getAsJsonObject();
        orders.put(order.get("id").getAsString(), order);
    }

    /** A cancel reason the platform offers: id, message and reasonType. */
    public synchronized void addCancelOption(String id, String message, String reasonType) {
        JsonObject option = new JsonObject();
        option.addProperty("id", id);
        option.addProperty("message", message);
        option.addProperty("reasonType", reasonType);
        cancelOptions.add(option);
    }

    public synchronized int status(String orderId) {
        return orders.get(orderId).get("status").getAsInt();
    }

    /** The cancel body the restaurant sent for the order (cancelNote, cancelReasonId), or null. */
    public synchronized JsonElement cancel(String orderId) {
        return orders.get(orderId).get("cancel");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonObject body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        if (path.equals("/auth/login")) {
            if (!appSecretKey.equals(text(body, "appSecretKey")) || !restaurantSecretKey.equals(text(body, "restaurantSecretKey"))) {
                send(exchange, 401, "{}");
                return;
            }
            String token = UUID.randomUUID().toString();
            tokens.put(token, restaurantSecretKey);
            JsonObject res = new JsonObject();
            res.addProperty("restaurantId", restaurantSecretKey);
            res.addProperty("token", token);
            send(exchange, 200, res.toString());
            return;
        }
        if (!tokens.containsKey(text(body, "token"))) {
            send(exchange, 401, "{}");
            return;
        }
        if (path.equals("/food-orders/active")) {
            JsonArray open = new JsonArray();
            for (JsonObject order : orders.values()) {
                if (order.get("status").getAsInt() < 900) {
                    open.add(order);
                }
            }
            send(exchange, 200, open.toString());
            return;
        }
        JsonObject order = orders.get(text(body, "foodOrderId"));
        if (order == null) {
            send(exchange, 404, "{}");
            return;
        }
        int status = order.get("status").getAsInt();
        boolean ownCourier = order.has("deliveryType") && order.get("deliveryType").getAsInt() != 1;
        int next;
        switch (path) {
            case "/food-orders/verify":
                next = status == 400 ? 500 : -1;
                break;
            case "/food-orders/verify-scheduled":
                next = status == 325 ? 350 : -1;
                break;
            case "/food-orders/prepare":
                next = status == 500 || status == 350 ? (ownCourier ? 700 : 550) : -1;
                break;
            case "/food-orders/handover":
                next = status == 550 ? 600 : -1;
                break;
            case "/food-orders/deliver":
                next = status >= 600 && status < 900 ? 900 : -1;
                break;
            case "/food-orders/cancel-options":
                send(exchange, status < 600 ? 200 : 409, status < 600 ? cancelOptions.toString() : "{}");
                return;
            case "/food-orders/cancel":
                next = status < 600 ? 1600 : -1;
                if (next > 0) {
                    order.add("cancel", body.get("body"));
                }
                break;
            default:
                send(exchange, 404, "{}");
                return;
        }
        if (next < 0) {
            send(exchange, 409, "{}");
            return;
        }
        order.addProperty("status", next);
        send(exchange, 200, order.toString());
    }

    private static String text(JsonObject body, String name) {
        JsonElement e = body.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
