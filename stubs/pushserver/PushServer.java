// Local push server, a stand-in for the push-message endpoint, used when the app runs here (local tests).
// Listens on 127.0.0.1 only. POST /fcm/send with {"notification":{...},"to":"..."} answers
// {"success":1,...} when "to" is a non-empty string, {"success":0,...} otherwise.
// Point the app at it with the system property khelolegend.push.url = baseUrl().
package pushserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public final class PushServer {
    public static final String PATH = "/fcm/send";

    /** One message received on PATH. */
    public static final class Message {
        private final String body;
        private final JsonObject json;
        private final String to;
        private final boolean delivered;

        Message(String body, JsonObject json, String to, boolean delivered) {
            this.body = body;
            this.json = json;
            this.to = to;
            this.delivered = delivered;
        }

        /** The raw request body. */
        public String getBody() {
            return body;
        }

        /** The parsed body (a copy). */
        public JsonObject getJson() {
            return json.deepCopy();
        }

        /** The "to" target, or null when absent or not a string. */
        public String getTo() {
            return to;
        }

        /** A string field of the "notification" object (e.g. "title", "body"), or null. */
        public String getNotificationField(String name) {
            JsonElement n = json.get("notification");
            if (n == null || !n.isJsonObject()) {
                return null;
            }
            JsonElement v = n.getAsJsonObject().get(name);
            return v != null && v.isJsonPrimitive() ? v.getAsString() : null;
        }

        /** Whether the server answered success 1. */
        public boolean isDelivered() {
            return delivered;
        }

        @Override
        public String toString() {
            return body;
        }
    }

    private final HttpServer server;
    private final List<Message> messages = new ArrayList<>();
    private final AtomicLong nextId = new AtomicLong(1);

    private PushServer(HttpServer server) {
        this.server = server;
    }

    /** Starts a server on 127.0.0.1 at the given port (0 for any free one). */
    public static PushServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final PushServer push = new PushServer(http);
        http.createContext("/", exchange -> {
            try {
                push.handle(exchange);
            } finally {
                exchange.close();
            }
        });
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "push-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        return push;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** e.g. "http://127.0.0.1:12345/", usable as a Retrofit base URL. */
    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** A copy of the messages received so far, oldest first. */
    public synchronized List<Message> getMessages() {
        return new ArrayList<>(messages);
    }

    public synchronized void clearMessages() {
        messages.clear();
    }

    /** Waits until at least count messages arrived; returns whether they did within the time. */
    public synchronized boolean awaitMessages(int count, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (messages.size() < count) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return false;
            }
            wait(left);
        }
        return true;
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (!PATH.equals(exchange.getRequestURI().getPath())) {
            reply(exchange, 404, "{\"error\":\"unknown path, use POST " + PATH + "\"}");
            return;
        }
        if (!"POST".equals(exchange.getRequestMethod())) {
            reply(exchange, 405, "{\"error\":\"use POST\"}");
            return;
        }
        // No Authorization header is checked, whereas the FCM legacy endpoint answers 401 without
        // a valid server key.
        String body = readBody(exchange.getRequestBody());
        JsonObject json;
        try {
            JsonElement parsed = JsonParser.parseString(body);
            if (!parsed.isJsonObject()) {
                throw new IllegalArgumentException("not a JSON object");
            }
            json = parsed.getAsJsonObject();
        } catch (RuntimeException e) {
            reply(exchange, 400, "{\"error\":\"body must be a JSON object\"}");
            return;
        }
        JsonElement toElement = json.get("to");
        String to = toElement != null && toElement.isJsonPrimitive()
                && toElement.getAsJsonPrimitive().isString() ? toElement.getAsString() : null;
        // Any non-blank "to" counts as delivered, with no token validation; "registration_ids" is
        // never read, so a message addressed only that way fails here with MissingRegistration,
        // unlike on FCM.
        boolean delivered = to != null && !to.trim().isEmpty();
        long id = nextId.getAndIncrement();
        String result = delivered
                ? "{\"message_id\":\"local-" + id + "\"}"
                : "{\"error\":\"MissingRegistration\"}";
        synchronized (this) {
            messages.add(new Message(body, json, to, delivered));
            notifyAll();
        }
        reply(exchange, 200, "{\"multicast_id\":" + id
                + ",\"success\":" + (delivered ? 1 : 0)
                + ",\"failure\":" + (delivered ? 0 : 1)
                + ",\"canonical_ids\":0,\"results\":[" + result + "]}");
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the server standalone: java pushserver.PushServer [port]; prints each message. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        PushServer push = start(port);
        System.out.println("Push server on " + push.baseUrl() + " (POST " + PATH + ")");
        int seen = 0;
        while (true) {
            push.awaitMessages(seen + 1, Long.MAX_VALUE / 2);
            List<Message> all = push.getMessages();
            for (; seen < all.size(); seen++) {
                System.out.println("received: " + all.get(seen));
            }
        }
    }
}
