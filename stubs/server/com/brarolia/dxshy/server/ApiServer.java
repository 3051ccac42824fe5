/*
 * Stand-in for the app's API backend, which can't be had: a small working replacement on the
 * JDK's HTTP server. It keeps an in-memory store seeded from data.json beside this file and
 * answers each endpoint the presenters call from that store, in the envelope
 * {"code","msg","data"} the app's network layer reads. Calls come form-encoded or, with files,
 * multipart; uploaded files (and the seed images in files/ beside this file) are served back under
 * /files/.
 */
package com.brarolia.dxshy.server;

import com.brarolia.dxshy.billing.Billing;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public class ApiServer {
    static final ObjectMapper MAPPER = new ObjectMapper();

    private final ObjectNode store;
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** Tokens whose account has signed in again since (on another device). */
    private final Set<String> replaced = ConcurrentHashMap.newKeySet();
    private final Map<String, Handler> routes = new HashMap<>();
    /** Uploaded files by name, served back under /files/. */
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final HttpServer http;

    interface Handler {
        JsonNode handle(Request request) throws ApiError;
    }

    static class ApiError extends Exception {
        final String code;

        ApiError(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /**
     * The form parameters of a call, its uploaded files by part name and the user its token signs
     * in, if any.
     */
    class Request {
        final Map<String, String> params;
        final Map<String, byte[]> files;
        final String userId;
        final boolean signedInElsewhere;

        Request(Map<String, String> params, Map<String, byte[]> files, String token) {
            this.params = params;
            this.files = files;
            this.userId = token == null ? null : sessions.get(token);
            this.signedInElsewhere = token != null && replaced.contains(token);
        }

        String param(String name) {
            return params.get(name);
        }

        int intParam(String name, int def) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String requireUser() throws ApiError {
            if (signedInElsewhere) {
                throw new ApiError("402", "您的账号已在其他设备登录");
            }
            if (userId == null) {
                throw new ApiError("401", "登录已失效，请重新登录");
            }
            return userId;
        }
    }

    private ApiServer(int port) throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("data.json")) {
            store = (ObjectNode) MAPPER.readTree(in);
        }
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/api/", this::serve);
        http.createContext("/files/", this::serveFile);
        route("task/winners", this::winners);
        route("task/prize_codes", this::prizeCodes);
        TrendRoutes.register(this);
        PeopleRoutes.register(this);
        HomeRoutes.register(this);
        PrizeRoutes.register(this);
        PrizeEditRoutes.register(this);
        ProfileRoutes.register(this);
        StallRoutes.register(this);
        SeeRoutes.register(this);
    }

    /** Serves path (under /api/) with the handler; each group of endpoints registers its own. */
    void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public static ApiServer start(int port) throws IOException {
        ApiServer server = new ApiServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** The address the app's dxshy.api setting takes. */
    public String url() {
        return "http://localhost:" + http.getAddress().getPort() + "/api/";
    }

    /** Keeps an uploaded file under a new name made from name and answers the URL it is served at. */
    String saveFile(String name, byte[] bytes) {
        String stored = UUID.randomUUID().toString().substring(0, 8) + "_" + name;
        uploads.put(stored, bytes);
        return fileUrl(stored);
    }

    /** The URL of a file served under /files/: an upload, or one shipped in files/ beside this class. */
    String fileUrl(String name) {
        return "http://localhost:" + http.getAddress().getPort() + "/files/" + name;
    }

    /** "|"-joined picture names (files/ beside this class) as their URLs; URLs stay as they are. */
    String photoUrls(String names) {
        List<String> urls = new ArrayList<>();
        for (String name : names.split("\\|")) {
            if (!name.isEmpty()) {
                urls.add(name.startsWith("http") ? name : fileUrl(name));
            }
        }
        return String.join("|", urls);
    }

    /**
     * Opens a session for a stored user, as a sign-in does, and returns its token; the user's
     * earlier sessions end as signed in elsewhere.
     */
    public String signIn(String userId) {
        sessions.entrySet().removeIf(session -> session.getValue().equals(userId) && replaced.add(session.getKey()));
        String token = UUID.randomUUID().toString();
        sessions.put(token, userId);
        return token;
    }

    /**
     * Takes an order as the payment for what it buys, once: refused unless the payment provider
     * says it is paid and no earlier purchase used it.
     */
    void usePaidOrder(String orderId, String userId) throws ApiError {
        if (!Billing.isPaid(orderId)) {
            throw new ApiError("-1", "订单未支付");
        }
        if (!select("paid_orders", o -> eq(o, "order_id", orderId)).isEmpty()) {
            throw new ApiError("-1", "订单已使用");
        }
        table("paid_orders").addObject().put("order_id", orderId).put("user_id", userId);
    }

    /**
     * The id of a new record of table: one above the highest number its field holds (a value that
     * is no number counts as 0), and above floor.
     */
    String nextId(String table, String field, long floor) {
        long max = floor;
        for (JsonNode row : table(table)) {
            max = Math.max(max, row.path(field).asLong());
        }
        return String.valueOf(max + 1);
    }

    /** The stored records of one kind, e.g. "prize_codes": what the endpoints read and change. */
    public ArrayNode table(String name) {
        return (ArrayNode) store.get(name);
    }

    private void serve(HttpExchange exchange) throws IOException {
        ObjectNode envelope = MAPPER.createObjectNode();
        Handler handler = routes.get(exchange.getRequestURI().getPath().substring("/api/".length()));
        try {
            if (handler == null) {
                throw new ApiError("404", "接口不存在");
            }
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> params = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()), params, files);
            } else {
                params = parseForm(body);
            }
            Request request = new Request(params, files, exchange.getRequestHeaders().getFirst("token"));
            JsonNode data;
            synchronized (store) {
                data = handler.handle(request);
            }
            envelope.put("code", "1").put("msg", "ok").set("data", data);
        } catch (ApiError e) {
            envelope.put("code", e.code).put("msg", e.getMessage());
        }
        byte[] body = MAPPER.writeValueAsBytes(envelope);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A file served under /files/: an upload, or one shipped in files/ beside this class; null if none. */
    byte[] readFile(String name) {
        byte[] bytes = uploads.get(name);
        if (bytes == null && !name.contains("/")) {
            try (InputStream in = ApiServer.class.getResourceAsStream("files/" + name)) {
                bytes = in == null ? null : readAll(in);
            } catch (IOException e) {
                return null;
            }
        }
        return bytes;
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        byte[] bytes = readFile(exchange.getRequestURI().getPath().substring("/files/".length()));
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }

    static Map<String, String> parseForm(byte[] body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /** A multipart/form-data body: text parts into params, parts with a filename into files. */
    static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (int start = text.indexOf(delimiter); start >= 0; ) {
            int headStart = start + delimiter.length() + 2;
            int next = text.indexOf("\r\n" + delimiter, headStart);
            int headEnd = text.indexOf("\r\n\r\n", headStart);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = text.substring(headStart, headEnd);
            String name = headerValue(head, "name");
            String fileName = headerValue(head, "filename");
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next);
            if (fileName != null) {
                files.put(name, content);
            } else if (name != null) {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next + 2;
        }
    }

    private static String headerValue(String head, String key) {
        int at = head.indexOf("; " + key + "=\"");
        if (at < 0) {
            return null;
        }
        int from = at + key.length() + 4;
        return new String(head.substring(from, head.indexOf('"', from)).getBytes(StandardCharsets.ISO_8859_1),
                StandardCharsets.UTF_8);
    }

    static boolean eq(JsonNode record, String field, String value) {
        return value != null && value.equals(record.path(field).asText(null));
    }

    List<JsonNode> select(String table, Predicate<JsonNode> filter) {
        List<JsonNode> rows = new ArrayList<>();
        for (JsonNode row : table(table)) {
            if (filter.test(row)) {
                rows.add(row);
            }
        }
        return rows;
    }

    JsonNode find(String table, String field, String value) {
        List<JsonNode> rows = select(table, r -> eq(r, field, value));
        return rows.isEmpty() ? MAPPER.createObjectNode() : rows.get(0);
    }

    /** Page "page" (from 1) of "limit" rows. */
    static ArrayNode page(List<? extends JsonNode> rows, Request request) {
        int limit = Math.max(1, request.intParam("limit", 10));
        int from = (Math.max(1, request.intParam("page", 1)) - 1) * limit;
        ArrayNode out = MAPPER.createArrayNode();
        for (int i = from; i < rows.size() && i < from + limit; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    /** A lottery code as the app's Prize, with its task's prize name and its owner's face. */
    ObjectNode prizeOf(JsonNode code) {
        ObjectNode prize = ((ObjectNode) code).deepCopy();
        JsonNode user = find("users", "user_id", code.path("user_id").asText());
        prize.put("nickname", user.path("nickname").asText(null));
        prize.put("head_img", user.path("head_img").asText(null));
        for (JsonNode p : find("tasks", "id", code.path("task_id").asText()).path("prizes")) {
            if (eq(p, "prize_grade", code.path("prize_grade").asText(null))) {
                prize.put("prize_name", p.path("prize_name").asText());
            }
        }
        return prize;
    }

    /** The winners of one grade of one task: its codes drawn for that grade. */
    private JsonNode winners(Request r) {
        List<JsonNode> rows = new ArrayList<>();
        for (JsonNode code : select("prize_codes",
                c -> eq(c, "task_id", r.param("task_id")) && eq(c, "prize_grade", r.param("prize_grade")))) {
            rows.add(prizeOf(code));
        }
        return page(rows, r);
    }

    /** The signed-in user's codes for one task. */
    private JsonNode prizeCodes(Request r) throws ApiError {
        String userId = r.requireUser();
        List<JsonNode> rows = new ArrayList<>();
        for (JsonNode code : select("prize_codes",
                c -> eq(c, "task_id", r.param("task_id")) && eq(c, "user_id", userId))) {
            rows.add(prizeOf(code));
        }
        return page(rows, r);
    }
}
