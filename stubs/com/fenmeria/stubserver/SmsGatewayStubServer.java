/*
 * Stand-in for the SMS gateway's HTTP API (util.courierutil.SmsUtil.AsyncTaskNetGSM), which can't
 * be had: a small server on loopback (JDK com.sun.net.httpserver) for runs and tests. It takes the
 * GET the app sends (usercode, password, gsmno, message, msgheader), keeps each message it accepts
 * and answers as the gateway does: "00 <message id>", or "30" for a wrong account and "20" for an
 * empty message or number. The settings value NETGSM_URL points the app at url().
 */
package com.fenmeria.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmsGatewayStubServer {
    private final HttpServer server;
    private final String user;
    private final String password;
    private final List<String[]> messages = new ArrayList<>();

    public SmsGatewayStubServer(String user, String password) throws IOException {
        this.user = user;
        this.password = password;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/sms/send/get";
    }

    public void stop() {
        server.stop(0);
    }

    /** The accepted messages, each {number, text, header}, in the order they came. */
    public synchronized List<String[]> messages() {
        return new ArrayList<>(messages);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    query.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
        }
        String answer;
        if (!user.equals(query.get("usercode")) || !password.equals(query.get("password"))) {
            answer = "30";
        } else if (query.getOrDefault("gsmno", "").isEmpty() || query.getOrDefault("message", "").isEmpty()) {
            answer = "20";
        } else {
            messages.add(new String[]{query.get("gsmno"), query.get("message"), query.get("msgheader")});
            answer = "00 " + (1000 + messages.size());
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
