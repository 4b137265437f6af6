/*
 * A stand-in for the event companion server, for tests and local runs. It serves the API described
 * in src/main/java/com/melrovex/deltagare/repository/CompanionApi.kt (everything under /api/) from
 * its own data file, companion-data.json next to this class (classpath resource
 * /companion/companion-data.json). The data file is only read; users created by signup, new
 * passwords, issued tokens and registered push devices live in memory until stop().
 *
 * Every answer is computed from the request and the data: sign-in checks the password, each
 * companion GET checks the bearer token, bookings are filtered by user and customer, list pages are
 * cut by start/max, searches filter the rows, linked pages are filled from the row they were opened
 * from. Bodies are JSON with string ids, lowercase hex colours and "yyyy/MM/dd HH:mm:ss" dates,
 * because the app reads them as untyped Gson. Empty results are sent as 200 with [] or {}, which the
 * app's repository turns into its "no content" (204) case.
 */
package companion;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CompanionServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String[] BUBBLE_FIELDS =
            {"subTitle", "iconImg", "color", "textColor", "backgroundColor", "linkedBubble", "doAction", "params"};

    /** One account: the password changes on ResetPwd, the rest comes from the data file or signup. */
    private static final class User {
        volatile String password;
        final String name, badge;
        final List<String> bookings;
        User(String password, String name, String badge, List<String> bookings) {
            this.password = password; this.name = name; this.badge = badge; this.bookings = bookings;
        }
    }

    /** What sign-in hands out besides the access token; RefreshToken needs all three back. */
    private record Session(String user, String clientId, String clientSecret) {}

    /** Thrown by the handlers to answer with a status other than 200. */
    private static final class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        HttpError(int status, String message) { super(message); this.status = status; }
    }

    private final JsonObject bookings, bubbles, calendars, templates;
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();        // access token -> user
    private final Map<String, Session> refreshTokens = new ConcurrentHashMap<>(); // refresh token -> session
    private final Map<String, JsonObject> devices = new ConcurrentHashMap<>();   // deviceId -> registration
    private final List<String> mails = Collections.synchronizedList(new ArrayList<>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();

    private CompanionServer(JsonObject data, int port) throws IOException {
        bookings = data.getAsJsonObject("bookings");
        bubbles = data.getAsJsonObject("bubbles");
        calendars = data.getAsJsonObject("calendars");
        templates = data.getAsJsonObject("templates");
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("users").entrySet()) {
            JsonObject u = e.getValue().getAsJsonObject();
            List<String> own = new ArrayList<>();
            u.getAsJsonArray("bookings").forEach(b -> own.add(b.getAsString()));
            users.put(key(e.getKey()), new User(str(u, "password"), str(u, "name"), str(u, "badge"), own));
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/api/", this::handle);
        http.setExecutor(pool);
    }

    /** Loads /companion/companion-data.json from the classpath and serves it on 127.0.0.1 (port 0: any free port). */
    public static CompanionServer start(int port) throws IOException {
        try (InputStream in = CompanionServer.class.getResourceAsStream("/companion/companion-data.json")) {
            if (in == null) throw new IOException("classpath resource /companion/companion-data.json not found");
            JsonObject data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            CompanionServer server = new CompanionServer(data, port);
            server.http.start();
            return server;
        }
    }

    public int port() { return http.getAddress().getPort(); }

    /** The value the app's Retrofit base URL should take, e.g. http://127.0.0.1:8080/api/. */
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/api/"; }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** The current password of a user (case-insensitive e-mail), null if there is no such user. */
    public String passwordOf(String user) { User u = users.get(key(user)); return u == null ? null : u.password; }

    /** Device ids registered through pushnotifications/register and not yet unregistered. */
    public Set<String> registeredDevices() { return new LinkedHashSet<>(devices.keySet()); }

    /** Forgets every access token, so the next companion GET answers 401; refresh tokens stay valid. */
    public void expireTokens() { tokens.clear(); }

    /** The text of the last mail signup or ResetPwd would have sent, null if none. */
    public String lastMail() { synchronized (mails) { return mails.isEmpty() ? null : mails.get(mails.size() - 1); } }

    /** Every request so far as "METHOD path?query" (path below /api/), oldest first. */
    public List<String> requests() { synchronized (requests) { return new ArrayList<>(requests); } }

    public static void main(String[] args) throws Exception {
        CompanionServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.baseUrl());
        Thread.currentThread().join();
    }

    // ---- HTTP plumbing -------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonElement body;
        try {
            String path = ex.getRequestURI().getRawPath().substring("/api/".length());
            String rawQuery = ex.getRequestURI().getRawQuery();
            requests.add(ex.getRequestMethod() + " " + path + (rawQuery == null ? "" : "?" + rawQuery));
            Map<String, String> q = form(rawQuery);
            if (ex.getRequestMethod().equals("POST")) {
                q.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            body = route(ex.getRequestMethod(), path, q, ex.getRequestHeaders().getFirst("Authorization"));
        } catch (HttpError e) {
            status = e.status;
            body = obj("error", e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            body = obj("error", String.valueOf(e));
        }
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    private JsonElement route(String method, String path, Map<String, String> q, String authHeader) {
        String want = path.equals("companion/signin") || path.equals("RefreshToken") || path.startsWith("pushnotifications/")
                ? "POST" : "GET";
        if (!method.equals(want)) throw new HttpError(405, method + " not allowed on " + path);
        switch (path) {
            case "companion/signin": return signIn(q.get("user"), q.get("password"));
            case "RefreshToken": return refresh(q);
            case "companion/signup": return signUp(q.get("user"));
            case "companion/ResetPwd": return resetPassword(q.get("user"));
            case "pushnotifications/register": return register(q);
            case "pushnotifications/unregister": return unregister(q);
            default: break;
        }
        if (!path.startsWith("companion/")) throw new HttpError(404, "no such path: " + path);
        String user = authenticate(authHeader);
        String[] parts = path.split("/");
        if (parts.length == 3 && parts[1].equals("Documents")) {
            return document(user, URLDecoder.decode(parts[2], StandardCharsets.UTF_8), q);
        }
        switch (path) {
            case "companion/Bookings": return bookingsOf(user, q);
            case "companion/BookingBubbles": return bookingBubbles(user, q);
            case "companion/Tabs": return tabs(user, q);
            case "companion/Listrows": return rows(user, q, "list");
            case "companion/Documents": return rows(user, q, "documentList");
            case "companion/SearchOnList": return search(user, q);
            case "companion/Information":
            case "companion/Presentation": return html(user, q);
            case "companion/Messages": return messages(user, q);
            case "companion/Calendar": return calendar(user, q);
            default: throw new HttpError(404, "no such path: " + path);
        }
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    // ---- accounts and tokens -------------------------------------------------------------------

    private JsonElement signIn(String user, String password) {
        User u = user == null ? null : users.get(key(user));
        if (u == null || password == null || !u.password.equals(password)) throw new HttpError(401, "wrong user or password");
        Session s = new Session(key(user), randomHex(8), randomHex(16));
        String refreshToken = randomHex(24);
        refreshTokens.put(refreshToken, s);
        return tokenAnswer(s, refreshToken);
    }

    private JsonElement refresh(Map<String, String> q) {
        Session s = refreshTokens.get(q.getOrDefault("refreshToken", ""));
        if (s == null || !s.clientId().equals(q.get("clientId")) || !s.clientSecret().equals(q.get("clientSecret"))) {
            throw new HttpError(401, "unknown refresh token or client");
        }
        return tokenAnswer(s, q.get("refreshToken"));
    }

    /** Issues a new access token; the refresh token stays usable, so two refreshes racing both succeed. */
    private JsonObject tokenAnswer(Session s, String refreshToken) {
        String token = randomHex(24);
        tokens.put(token, s.user());
        return obj("token", token, "refreshToken", refreshToken, "clientId", s.clientId(), "clientSecret", s.clientSecret());
    }

    /** The app sends "Bearer <token>" (header on companion GETs, form field on push calls). */
    private String authenticate(String authorization) {
        String token = authorization == null ? "" : authorization.trim();
        if (token.regionMatches(true, 0, "Bearer ", 0, 7)) token = token.substring(7).trim();
        String user = tokens.get(token);
        if (user == null) throw new HttpError(401, "unknown or expired token");
        return user;
    }

    private JsonElement signUp(String user) {
        if (user == null || !user.contains("@")) throw new HttpError(400, "user must be an e-mail address");
        String password = randomPassword();
        String local = user.substring(0, user.indexOf('@'));
        if (users.putIfAbsent(key(user), new User(password, local, "NDS" + (1000 + users.size()), new ArrayList<>())) != null) {
            throw new HttpError(409, "user already exists");
        }
        mail(user, "Your companion account", "an account has been created for " + user + ".", password);
        return obj("user", user, "mail", "sent");
    }

    private JsonElement resetPassword(String user) {
        User u = user == null ? null : users.get(key(user));
        if (u == null) throw new HttpError(404, "user not registered");
        u.password = randomPassword();
        mail(user, "Your new companion password", "the password for " + user + " has been reset.", u.password);
        return obj("user", user, "mail", "sent");
    }

    private void mail(String to, String subject, String what, String password) {
        String text = "To: " + to + "\nSubject: " + subject + "\n\nHello,\n\n" + what + "\nYour password: " + password
                + "\n\nSign in with it in the companion app.\n";
        mails.add(text);
        System.out.println("---- mail ----\n" + text + "--------------");
    }

    private JsonElement register(Map<String, String> q) {
        String user = authenticate(q.get("Authorization"));
        String deviceId = q.getOrDefault("deviceId", "");
        JsonObject reg = obj("DeviceARN", "arn:companion:push:" + q.getOrDefault("devicePlatform", "") + ":" + deviceId,
                "deviceId", deviceId, "email", q.getOrDefault("email", user),
                "devicePlatform", q.getOrDefault("devicePlatform", ""), "customerId", q.getOrDefault("customerId", ""));
        devices.put(deviceId, reg);
        return reg;
    }

    /** The app sends its push token (the deviceId it registered) as DeviceARN; the ARN itself works too. */
    private JsonElement unregister(Map<String, String> q) {
        authenticate(q.get("Authorization"));
        String arn = q.getOrDefault("DeviceARN", "");
        boolean removed = devices.remove(arn) != null
                || devices.values().removeIf(r -> str(r, "DeviceARN").equals(arn));
        return obj("DeviceARN", arn, "removed", String.valueOf(removed));
    }

    // ---- bookings and bubbles ------------------------------------------------------------------

    private JsonElement bookingsOf(String user, Map<String, String> q) {
        String asked = q.getOrDefault("user", "");
        if (!asked.isEmpty() && !key(asked).equals(user)) throw new HttpError(403, "token belongs to another user");
        String customer = q.getOrDefault("customer", "");
        JsonArray out = new JsonArray();
        for (String id : users.get(user).bookings) {
            JsonObject b = bookings.getAsJsonObject(id);
            if (b == null || (!customer.isEmpty() && !customer.equals(str(b, "customer")))) continue;
            JsonObject o = obj("bubbleId", id);
            for (String f : new String[] {"subTitle", "iconImg", "backgroundColor", "color", "textColor", "params"}) o.add(f, b.get(f));
            out.add(o);
        }
        return out;   // [] when the user has none: the app shows "no content"
    }

    private JsonObject booking(String user, String id) {
        JsonObject b = id == null ? null : bookings.getAsJsonObject(id);
        if (b == null) throw new HttpError(404, "no such booking: " + id);
        if (!users.get(user).bookings.contains(id)) throw new HttpError(403, "booking " + id + " is not this user's");
        return b;
    }

    /** The bubble named by ?booking&bubble, if it is reachable from the booking (grid, tabs or a list's link). */
    private JsonObject bubble(String user, Map<String, String> q) {
        JsonObject b = booking(user, q.get("booking"));
        String id = q.getOrDefault("bubble", "");
        Set<String> seen = new LinkedHashSet<>();
        List<String> todo = new ArrayList<>();
        b.getAsJsonArray("bubbles").forEach(e -> todo.add(e.getAsString()));
        while (!todo.isEmpty()) {
            String next = todo.remove(todo.size() - 1);
            JsonObject n = bubbles.getAsJsonObject(next);
            if (n == null || !seen.add(next)) continue;
            if (n.has("tabs")) n.getAsJsonArray("tabs").forEach(e -> todo.add(e.getAsString()));
            if (n.has("linkTo")) todo.add(str(n, "linkTo"));
        }
        if (!seen.contains(id)) throw new HttpError(404, "no bubble " + id + " in booking " + q.get("booking"));
        return bubbles.getAsJsonObject(id);
    }

    /** A bubble as the app reads it; badge params get the user's name and badge id filled in. */
    private JsonObject bubbleJson(String id, String user) {
        JsonObject src = bubbles.getAsJsonObject(id), o = obj("bubbleId", id);
        for (String f : BUBBLE_FIELDS) o.add(f, src.get(f).deepCopy());
        if (o.get("params").isJsonObject()) {
            User u = users.get(user);
            JsonObject p = o.getAsJsonObject("params");
            for (String k : new ArrayList<>(p.keySet())) {
                p.addProperty(k, str(p, k).replace("{name}", u.name).replace("{badge}", u.badge));
            }
        }
        return o;
    }

    private JsonElement bookingBubbles(String user, Map<String, String> q) {
        JsonArray out = new JsonArray();
        booking(user, q.get("booking")).getAsJsonArray("bubbles").forEach(e -> out.add(bubbleJson(e.getAsString(), user)));
        return out;
    }

    private JsonElement tabs(String user, Map<String, String> q) {
        JsonObject b = bubble(user, q);
        if (!b.has("tabs")) return new JsonObject();
        JsonArray tabs = new JsonArray();
        b.getAsJsonArray("tabs").forEach(e -> tabs.add(bubbleJson(e.getAsString(), user)));
        return obj("tabs", tabs);
    }

    // ---- lists and documents -------------------------------------------------------------------

    private static int number(Map<String, String> q, String name, int dflt, int min) {
        String v = q.get(name);
        if (v == null || v.isEmpty()) return dflt;
        try {
            int n = (int) Double.parseDouble(v);
            if (n >= min) return n;
        } catch (NumberFormatException ignored) { }
        throw new HttpError(400, name + " must be a number >= " + min);
    }

    /** One page of a list or document bubble; "documentList" rows carry no description (the app asks Documents/{id}). */
    private JsonElement rows(String user, Map<String, String> q, String action) {
        JsonObject b = bubble(user, q);
        if (!b.has("rows") || !action.equals(str(b, "doAction"))) return new JsonObject();
        List<JsonObject> all = new ArrayList<>();
        b.getAsJsonArray("rows").forEach(r -> all.add(r.getAsJsonObject()));
        JsonObject out = page(b, all, q, action.equals("list"));
        if (b.has("linkTo")) {
            JsonObject target = bubbles.getAsJsonObject(str(b, "linkTo"));
            out.addProperty("linkedBubble", str(b, "linkTo"));
            out.addProperty("linkedBubbleType", str(target, "doAction"));
            out.addProperty("linkedBubbleTitle", str(target, "subTitle"));
        }
        return out;
    }

    private JsonElement search(String user, Map<String, String> q) {
        JsonObject b = bubble(user, q);
        if (!b.has("rows")) return new JsonObject();
        String text = q.getOrDefault("textToSearch", "").toLowerCase(Locale.ROOT);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : b.getAsJsonArray("rows")) {
            JsonObject r = e.getAsJsonObject();
            String visible = String.join(" ", str(r, "title"), str(r, "sub"), str(r, "description"), str(r, "body"))
                    .replaceAll("<[^>]*>", " ").toLowerCase(Locale.ROOT);
            if (visible.contains(text)) hits.add(r);
        }
        return page(b, hits, q, true);   // search rows always carry a description: the app reads it
    }

    private JsonObject page(JsonObject bubble, List<JsonObject> rows, Map<String, String> q, boolean withDescription) {
        int start = number(q, "start", 0, 0), max = number(q, "max", 30, 1);
        JsonArray out = new JsonArray();
        for (int i = start; i < Math.min(rows.size(), start + max); i++) {
            JsonObject r = rows.get(i), o = obj("id", str(r, "id"));
            JsonArray content = new JsonArray();
            if (bubble.has("rowTemplate")) content.add(fill(str(templates, str(bubble, "rowTemplate")), r, true));
            else { content.add(str(r, "title")); if (r.has("sub")) content.add(str(r, "sub")); }
            o.add("content", content);
            if (withDescription) o.addProperty("description", r.has("description") ? str(r, "description") : str(r, "body"));
            out.add(o);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("isContinued", start + max < rows.size());
        answer.add("rows", out);
        return answer;
    }

    private JsonElement document(String user, String id, Map<String, String> q) {
        JsonObject b = bubble(user, q);
        if (b.has("rows")) {
            for (JsonElement e : b.getAsJsonArray("rows")) {
                if (str(e.getAsJsonObject(), "id").equals(id)) return obj("content", str(e.getAsJsonObject(), "body"));
            }
        }
        throw new HttpError(404, "no document " + id + " in bubble " + q.get("bubble"));
    }

    // ---- pages, messages, calendar -------------------------------------------------------------

    /** Information and Presentation: the bubble's html, filled from the list row it was opened from (linkedFrom). */
    private JsonElement html(String user, Map<String, String> q) {
        JsonObject b = bubble(user, q);
        if (!b.has("html")) return new JsonObject();
        JsonObject row = new JsonObject();
        String from = q.getOrDefault("linkedFrom", "");
        for (Map.Entry<String, JsonElement> e : bubbles.entrySet()) {
            JsonObject src = e.getValue().getAsJsonObject();
            if (!from.isEmpty() && q.get("bubble").equals(str(src, "linkTo")) && src.has("rows")) {
                for (JsonElement r : src.getAsJsonArray("rows")) {
                    if (str(r.getAsJsonObject(), "id").equals(from)) row = r.getAsJsonObject().deepCopy();
                }
            }
        }
        row.addProperty("name", users.get(user).name);
        return obj("content", fill(str(b, "html"), row, false));
    }

    private JsonElement messages(String user, Map<String, String> q) {
        JsonObject b = bubble(user, q);
        if (!b.has("messages")) return new JsonObject();
        JsonObject m = b.getAsJsonObject("messages"), out = new JsonObject();
        for (String kind : new String[] {"email", "notifications", "sms"}) {
            out.add(kind, m.has(kind) ? m.get(kind).deepCopy() : new JsonArray());
        }
        return out;
    }

    private JsonElement calendar(String user, Map<String, String> q) {
        JsonObject b = bubble(user, q);
        JsonObject cal = b.has("calendar") ? calendars.getAsJsonObject(str(b, "calendar")) : null;
        if (cal == null) return new JsonObject();
        JsonArray tracks = new JsonArray();
        for (JsonElement t : cal.getAsJsonArray("tracks")) {
            JsonObject track = t.getAsJsonObject().deepCopy();
            List<JsonElement> events = new ArrayList<>();
            track.getAsJsonArray("events").forEach(events::add);
            events.sort(Comparator.comparing(e -> str(e.getAsJsonObject(), "startDate")));  // yyyy/MM/dd sorts as text
            JsonArray sorted = new JsonArray();
            events.forEach(sorted::add);
            track.add("events", sorted);
            tracks.add(track);
        }
        return obj("tracks", tracks);
    }

    // ---- small helpers -------------------------------------------------------------------------

    /** Replaces {field} with the row's value (HTML-escaped if asked); unknown fields become "". */
    private static String fill(String template, JsonObject row, boolean escape) {
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < template.length()) {
            int open = template.indexOf('{', i), close = open < 0 ? -1 : template.indexOf('}', open);
            if (close < 0) { out.append(template.substring(i)); break; }
            String v = str(row, template.substring(open + 1, close));
            out.append(template, i, open).append(escape ? v.replace("&", "&amp;").replace("<", "&lt;")
                    .replace(">", "&gt;").replace("\"", "&quot;") : v);
            i = close + 1;
        }
        return out.toString();
    }

    private static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof JsonElement e) o.add((String) kv[i], e);
            else o.addProperty((String) kv[i], String.valueOf(kv[i + 1]));
        }
        return o;
    }

    private static String key(String user) { return user.trim().toLowerCase(Locale.ROOT); }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static String randomPassword() {
        String alphabet = "abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 10; i++) s.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        return s.toString();
    }
}
