// Stand-in for the content appliance (the Wi-Fi movie box), for its licence server and, under
// /analytics, for the analytics agent's server, written for this project's tests and local runs. It is NOT the real product: it serves invented data from
// stubs/data, follows only what the client code expects, and its licence endpoints always refuse.
// Run alone:  java stubs/src/stubs/ApplianceServer.java [port, default 8080] [dataDir, default stubs/data]
// JDK only (com.sun.net.httpserver and java.*); the tiny JSON reader/writer is the nested class Json.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.ToLongFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ApplianceServer {

    private static final String P = "/hotspot/v1/appliance";
    private static final Pattern MLT = Pattern.compile(P + "/content/movies/(\\d+)/mlt");
    private static final Map<String, String> TYPES = Map.of(
            "mp4", "video/mp4", "m4s", "video/iso.segment", "mpd", "application/dash+xml",
            "m3u8", "application/vnd.apple.mpegurl", "ts", "video/mp2t", "vtt", "text/vtt", "png", "image/png");

    private final HttpServer server;
    private final ExecutorService pool;
    private final Path mediaDir;
    private final Map<String, Object> appliance;
    private final List<Map<String, Object>> movies;
    private final List<Object> genres;
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final AtomicInteger eventIds = new AtomicInteger();
    private final List<Object> settings;
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> lastPush = new ConcurrentHashMap<>();
    private final Set<String> optedOut = ConcurrentHashMap.newKeySet();
    private final List<String> devices = new CopyOnWriteArrayList<>();
    private final List<String> analyticsEvents = new CopyOnWriteArrayList<>();
    private final AtomicInteger logins = new AtomicInteger();
    private volatile boolean analyticsDown;
    private volatile boolean personalitiesUsedUp;

    /** An answer other than 200: the handler turns it into an error object with this status. */
    private static final class Fail extends RuntimeException {
        final int status;
        Fail(int status, String message) { super(message); this.status = status; }
    }

    @SuppressWarnings("unchecked")
    private ApplianceServer(int port, Path dataDir) throws IOException {
        appliance = (Map<String, Object>) load(dataDir.resolve("appliance.json"));
        movies = (List<Map<String, Object>>) load(dataDir.resolve("movies.json"));
        genres = (List<Object>) load(dataDir.resolve("genres.json"));
        settings = (List<Object>) load(dataDir.resolve("settings.json"));
        mediaDir = dataDir.resolve("media").toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(8);
        server.setExecutor(pool);
        server.createContext("/", this::handle);
    }

    public static ApplianceServer start(int port, Path dataDir) throws IOException {
        ApplianceServer s = new ApplianceServer(port, dataDir);
        s.server.start();
        return s;
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); pool.shutdownNow(); }

    /** Bodies of the accepted POST /hotspot/v1/api/events requests, as received, in order. */
    public List<String> events() { return List.copyOf(events); }

    /** Bodies posted to /analytics/device, in order. */
    public List<String> devices() { return List.copyOf(devices); }

    /** Each event of the batches posted to /analytics/events, in order. */
    public List<String> analyticsEvents() { return List.copyOf(analyticsEvents); }

    /** How many logins succeeded. */
    public int logins() { return logins.get(); }

    /** Makes every access token given so far invalid. */
    public void expireTokens() { tokens.clear(); }

    /** While down, every analytics call is answered 503. */
    public void setAnalyticsDown(boolean down) { analyticsDown = down; }

    /** Marks a device as opted out of analytics. */
    public void optOut(String deviceId) { optedOut.add(deviceId); }
    /** While set, the appliance has no personality left to issue and answers with an error code. */
    public void usePersonalitiesUp(boolean usedUp) { personalitiesUsedUp = usedUp; }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/data");
        ApplianceServer s = start(port, data);
        System.out.println("Appliance stand-in on http://127.0.0.1:" + s.port());
    }

    private static Object load(Path file) throws IOException {
        try {
            return Json.parse(Files.readString(file, StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            throw new IOException(file + ": " + e.getMessage(), e);
        }
    }

    // ---------------------------------------------------------------- routing

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            byte[] body = ex.getRequestBody().readAllBytes();
            try {
                if (path.startsWith("/analytics/")) {
                    analytics(ex, method, path.substring("/analytics".length()), query(ex.getRequestURI().getRawQuery()), body);
                    return;
                }
                if (path.startsWith("/media/")) {
                    media(ex, method, path.substring("/media/".length()));
                    return;
                }
                Map<String, String> q = query(ex.getRequestURI().getRawQuery());
                Matcher mlt = MLT.matcher(path);
                Object out;
                if (path.equals(P + "/marlinLicense") || path.startsWith("/license/")) {
                    throw new Fail(403, "licence refused");
                } else if (at(path, P, method, "GET")) {
                    out = appliance;
                } else if (at(path, P + "/jaltetoCustomisation", method, "GET")) {
                    out = appliance.get("jaltetoCustomisation");
                } else if (at(path, P + "/content/movies", method, "GET")) {
                    out = moviesList(q, "Y".equalsIgnoreCase(ex.getRequestHeaders().getFirst("suitableForKids")));
                } else if (mlt.matches() && at(path, path, method, "GET")) {
                    out = moreLikeThis(Long.parseLong(mlt.group(1)), q);
                } else if (at(path, P + "/content/movies/genres", method, "GET")) {
                    out = paged(q, genres, "genres");
                } else if (at(path, P + "/content/movies/audioLanguages", method, "GET")) {
                    out = paged(q, audioLanguages(), "languages");
                } else if (at(path, P + "/playlist", method, "GET")) {
                    out = playlist();
                } else if (at(path, P + "/marlinPersonality", method, "POST")) {
                    if (personalitiesUsedUp) throw new Fail(409, "no personality left on this appliance");
                    out = personality(body);
                } else if (at(path, "/hotspot/v1/api/events", method, "POST")) {
                    out = event(body);
                } else {
                    throw new Fail(404, "no such path: " + path);
                }
                send(ex, 200, Json.write(out));
            } catch (Fail f) {
                send(ex, f.status, Json.write(error(f.status, f.getMessage())));
            } catch (RuntimeException e) {
                send(ex, 500, Json.write(error(500, String.valueOf(e))));
            }
        }
    }

    /** True when the path is this route; a wrong method on it is a 405. */
    private static boolean at(String path, String route, String method, String wanted) {
        if (!path.equals(route)) return false;
        if (!method.equals(wanted)) throw new Fail(405, method + " not allowed here; use " + wanted);
        return true;
    }

    private static Map<String, Object> error(int status, String message) {
        return obj("errorCode", status, "errorType", status == 0 ? 0 : status == 403 ? 2 : 1,
                "errorMessage", message, "timestamp", Instant.now().toString());
    }

    /** An ordered JSON object from key, value, key, value... */
    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes); // the exchange, closed by handle(), closes the stream
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                q.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                throw new Fail(400, "bad query encoding: " + pair);
            }
        }
        return q;
    }

    private static int intParam(Map<String, String> q, String name, int dflt) {
        String v = q.getOrDefault(name, "").trim();
        if (v.isEmpty()) return dflt;
        if (v.matches("\\d{1,9}")) return Integer.parseInt(v);
        throw new Fail(400, "bad " + name + ": " + v);
    }

    // ---------------------------------------------------------------- content

    private Map<String, Object> moviesList(Map<String, String> q, boolean kidsOnly) {
        String text = q.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
        String filterName = q.getOrDefault("filterName", "").trim().toLowerCase(Locale.ROOT);
        Set<String> values = split(q.getOrDefault("filterValue", ""));
        String[] keys = filterName.equals("genre") ? new String[] {"genres", "genre"}
                : filterName.equals("language") ? new String[] {"audioLanguages", "language"} : null;
        if (keys == null && !filterName.isEmpty() && !values.isEmpty()) throw new Fail(400, "unknown filterName: " + filterName);
        Set<String> nocIds = q.containsKey("nocIds") ? split(q.get("nocIds")) : null;
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> m : movies) {
            if (kidsOnly && !Boolean.TRUE.equals(m.get("suitableForKids"))) continue;
            if (nocIds != null && !nocIds.contains(String.valueOf(m.get("nocId")))) continue;
            if (!text.isEmpty() && titles(m).stream().noneMatch(t -> t.toLowerCase(Locale.ROOT).contains(text))) continue;
            if (keys != null && !values.isEmpty() && names(m, keys[0], keys[1]).stream().noneMatch(v -> values.contains(v.toLowerCase(Locale.ROOT)))) continue;
            hits.add(m);
        }
        String orderBy = q.getOrDefault("orderBy", "").trim();
        if (!orderBy.isEmpty()) hits.sort(order(orderBy));
        int[] w = window(q, hits.size(), 10);
        long runtime = 0;
        for (Map<String, Object> m : hits) runtime += num(((Map<?, ?>) m.get("video")).get("runtime"));
        List<Object> pageMovies = new ArrayList<>();
        for (Map<String, Object> m : hits.subList(w[2], w[3])) pageMovies.add(view(m, q.get("language")));
        return obj("q", q.get("q"), "prevPage", w[0] > 0 ? String.valueOf(w[0] - 1) : null,
                "nextPage", w[3] < hits.size() ? String.valueOf(w[0] + 1) : null, "pageSize", w[1],
                "totalCount", hits.size(), "totalRuntime", runtime, "movies", pageMovies);
    }

    /** Lower-cased, trimmed, non-blank items of a comma-separated value. */
    private static Set<String> split(String csv) {
        Set<String> out = new HashSet<>();
        for (String v : csv.split(",")) if (!v.isBlank()) out.add(v.trim().toLowerCase(Locale.ROOT));
        return out;
    }

    /** {page, pageSize, from, to} for the query's page and pageSize (0-based; pageSize 0 or absent = dflt). */
    private static int[] window(Map<String, String> q, int total, int dflt) {
        int page = intParam(q, "page", 0), size = intParam(q, "pageSize", dflt);
        if (size == 0) size = dflt;
        int from = (int) Math.min(total, (long) page * size), to = (int) Math.min(total, (long) from + size);
        return new int[] {page, size, from, to};
    }

    private static final Map<String, String> ORDER_KEYS = Map.of(
            "releaseDate", "releaseDate", "createdTime", "createdOn", "yearProduced", "yearProduced", "title", "");

    private static Comparator<Map<String, Object>> order(String orderBy) {
        boolean desc = orderBy.startsWith("-");
        String key = ORDER_KEYS.get(desc ? orderBy.substring(1) : orderBy);
        if (key == null) throw new Fail(400, "unknown orderBy: " + orderBy);
        Comparator<Map<String, Object>> c = Comparator.comparing(m -> key.isEmpty()
                ? titles(m).get(0).toLowerCase(Locale.ROOT) : String.valueOf(m.get(key)));
        return desc ? c.reversed() : c;
    }

    /** A movie as served: metadata cut to the asked language when it has one, without stand-in-only keys. */
    private static Map<String, Object> view(Map<String, Object> movie, String language) {
        Map<String, Object> m = new LinkedHashMap<>(movie);
        m.remove("expiryTime");
        if (language != null && !language.isBlank()) {
            List<Object> kept = new ArrayList<>();
            for (Object md : (List<?>) movie.get("metadata")) {
                Object lang = ((Map<?, ?>) ((Map<?, ?>) md).get("metadataLanguage")).get("language");
                if (language.trim().equalsIgnoreCase(String.valueOf(lang))) kept.add(md);
            }
            if (!kept.isEmpty()) m.put("metadata", kept);
        }
        return m;
    }

    private List<Object> moreLikeThis(long id, Map<String, String> q) {
        Map<String, Object> self = movies.stream().filter(m -> num(m.get("id")) == id).findFirst()
                .orElseThrow(() -> new Fail(404, "no movie with id " + id));
        List<String> mine = names(self, "genres", "genre");
        ToLongFunction<Map<String, Object>> shared = m -> names(m, "genres", "genre").stream().filter(mine::contains).count();
        List<Object> out = new ArrayList<>();
        movies.stream().filter(m -> m != self && shared.applyAsLong(m) > 0)
                .sorted(Comparator.comparingLong(shared).reversed()) // stable: ties keep the data order
                .limit(intParam(q, "pageSize", 6)).forEach(m -> out.add(view(m, q.get("language"))));
        return out;
    }

    private List<Object> audioLanguages() {
        Map<String, Object> seen = new LinkedHashMap<>();
        for (Map<String, Object> m : movies) {
            for (Object l : (List<?>) m.get("audioLanguages")) {
                seen.putIfAbsent(String.valueOf(((Map<?, ?>) l).get("language")), l);
            }
        }
        return new ArrayList<>(seen.values());
    }

    /** The genres and audioLanguages answers: Integer page numbers, or null at either end. */
    private static Map<String, Object> paged(Map<String, String> q, List<Object> all, String key) {
        int[] w = window(q, all.size(), 10);
        return obj("previousPage", w[0] > 0 ? w[0] - 1 : null, "nextPage", w[3] < all.size() ? w[0] + 1 : null,
                "totalCount", all.size(), "pageSize", w[1], key, all.subList(w[2], w[3]));
    }

    private Map<String, Object> playlist() {
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> m : movies) {
            Map<?, ?> video = (Map<?, ?>) m.get("video");
            items.add(obj("contentId", video.get("contentId"), "title", titles(m).get(0),
                    "videoUrl", video.get("videoUrl"), "expiryTime", m.get("expiryTime")));
        }
        return Map.of("playlist", items);
    }

    // ---------------------------------------------------------------- device, licence, events

    private static Map<String, Object> personality(byte[] body) {
        Object mac = jsonObject(body).get("macAddress");
        if (!(mac instanceof String)) throw new Fail(400, "macAddress missing");
        byte[] macBytes = ((String) mac).getBytes(StandardCharsets.UTF_8);
        Map<String, Object> r = error(0, "");
        r.put("personalityId", UUID.nameUUIDFromBytes(macBytes).toString());
        try {
            r.put("personality", Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(macBytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return r;
    }

    private Map<String, Object> event(byte[] body) {
        Map<String, Object> in = jsonObject(body);
        events.add(new String(body, StandardCharsets.UTF_8));
        Map<String, Object> r = obj("id", eventIds.incrementAndGet());
        for (String k : List.of("eventCategory", "eventGroupId", "eventName", "eventValue", "deviceType", "eventTimeStamp")) {
            Object v = in.get(k);
            r.put(k, v == null || v instanceof String ? v : Json.write(v));
        }
        return r;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> jsonObject(byte[] body) {
        try {
            Object o = Json.parse(new String(body, StandardCharsets.UTF_8));
            if (o instanceof Map) return (Map<String, Object>) o;
        } catch (IllegalArgumentException e) {
            throw new Fail(400, "body is not JSON: " + e.getMessage());
        }
        throw new Fail(400, "body is not a JSON object");
    }

    // ---------------------------------------------------------------- analytics

    /**
     * The analytics server: login gives an access token for a username and password, registering
     * a new username; the other calls take the token as the access_token parameter and answer an
     * unknown one with the error code 1402.
     */
    private void analytics(HttpExchange ex, String method, String path, Map<String, String> q, byte[] body) throws IOException {
        if (analyticsDown) {
            send(ex, 503, Json.write(obj("error", "unavailable")));
            return;
        }
        if (path.equals("/login") && method.equals("POST")) {
            Map<String, Object> login = jsonObject(body);
            String user = String.valueOf(login.get("username")), password = String.valueOf(login.get("password"));
            if (login.get("username") == null || login.get("password") == null || "".equals(login.get("api_key"))
                    || !password.equals(passwords.computeIfAbsent(user, u -> password))) {
                send(ex, 401, Json.write(obj("error", "1401", "code", "1401")));
                return;
            }
            String token = UUID.randomUUID().toString();
            tokens.put(token, user);
            logins.incrementAndGet();
            send(ex, 200, Json.write(obj("access_token", token)));
            return;
        }
        String user = tokens.get(q.getOrDefault("access_token", ""));
        if (user == null) {
            send(ex, 401, Json.write(obj("error", "1402", "code", "1402")));
        } else if (path.equals("/device") && method.equals("POST")) {
            devices.add(new String(body, StandardCharsets.UTF_8));
            String time = String.valueOf(System.currentTimeMillis());
            lastPush.put(user, time);
            send(ex, 200, time);
        } else if (path.equals("/settings") && method.equals("GET")) {
            List<Object> all = new ArrayList<>(settings);
            all.add(obj("name", "device_last_push_timestamp", "value", lastPush.getOrDefault(user, "")));
            send(ex, 200, Json.write(all));
        } else if (path.equals("/optout") && method.equals("GET")) {
            send(ex, 200, optedOut.contains(q.getOrDefault("device_id", "")) ? Json.write(obj("value", "opted_out")) : "");
        } else if (path.equals("/events") && method.equals("POST")) {
            List<?> batch = (List<?>) jsonObject(body).getOrDefault("events", List.of());
            for (Object event : batch) analyticsEvents.add(Json.write(event));
            send(ex, 200, Json.write(obj("received", batch.size())));
        } else {
            send(ex, 404, Json.write(obj("error", "no such path: " + path)));
        }
    }

    // ---------------------------------------------------------------- media

    private void media(HttpExchange ex, String method, String rel) throws IOException {
        if (!method.equals("GET") && !method.equals("HEAD")) throw new Fail(405, method + " not allowed on media");
        Path file = mediaDir.resolve(rel).normalize();
        if (!file.startsWith(mediaDir) || !Files.isRegularFile(file)) throw new Fail(404, "no such media: " + rel);
        String name = file.getFileName().toString();
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        ex.getResponseHeaders().set("Content-Type", TYPES.getOrDefault(ext, "application/octet-stream"));
        long size = Files.size(file);
        if (method.equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(size));
            ex.sendResponseHeaders(200, -1);
            return;
        }
        ex.sendResponseHeaders(200, size);
        Files.copy(file, ex.getResponseBody());
    }

    // ---------------------------------------------------------------- data helpers

    private static long num(Object o) { return o instanceof Number ? ((Number) o).longValue() : -1; }

    private static List<String> titles(Map<String, Object> movie) {
        return names(movie, "metadata", "title");
    }

    /** The values of itemKey in the objects of the list movie[listKey]. */
    private static List<String> names(Map<String, Object> movie, String listKey, String itemKey) {
        List<String> out = new ArrayList<>();
        for (Object o : (List<?>) movie.get(listKey)) out.add(String.valueOf(((Map<?, ?>) o).get(itemKey)));
        return out;
    }

    /** Minimal JSON: objects → LinkedHashMap, arrays → ArrayList, numbers → Long or Double. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) { this.s = s; }

        static Object parse(String text) {
            Json j = new Json(text);
            Object v = j.value();
            j.ws();
            if (j.i != text.length()) throw j.err("trailing text");
            return v;
        }

        private IllegalArgumentException err(String what) { return new IllegalArgumentException(what + " at offset " + i); }

        private void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

        private boolean eat(char c) {
            ws();
            boolean hit = i < s.length() && s.charAt(i) == c;
            if (hit) i++;
            return hit;
        }

        private void expect(char c) { if (!eat(c)) throw err("expected '" + c + "'"); }

        private Object value() {
            ws();
            if (i >= s.length()) throw err("unexpected end");
            if (eat('{')) {
                Map<String, Object> m = new LinkedHashMap<>();
                if (eat('}')) return m;
                do {
                    ws();
                    if (i >= s.length() || s.charAt(i) != '"') throw err("expected a key");
                    String k = string();
                    expect(':');
                    m.put(k, value());
                } while (eat(','));
                expect('}');
                return m;
            }
            if (eat('[')) {
                List<Object> l = new ArrayList<>();
                if (eat(']')) return l;
                do l.add(value()); while (eat(','));
                expect(']');
                return l;
            }
            if (s.charAt(i) == '"') return string();
            for (String w : new String[] {"true", "false", "null"}) {
                if (s.startsWith(w, i)) {
                    i += w.length();
                    return w.equals("null") ? null : Boolean.valueOf(w);
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(start, i);
            try {
                return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
            } catch (NumberFormatException e) {
                i = start;
                throw err("unexpected character");
            }
        }

        private String string() {
            StringBuilder b = new StringBuilder();
            for (i++; ; ) {
                if (i >= s.length()) throw err("unterminated string");
                char c = s.charAt(i++);
                if (c == '"') return b.toString();
                if (c != '\\') {
                    b.append(c);
                } else if (i < s.length() && s.charAt(i) == 'u' && i + 5 <= s.length()
                        && s.substring(i + 1, i + 5).matches("[0-9a-fA-F]{4}")) {
                    b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                    i += 5;
                } else {
                    int k = i < s.length() ? "nrtbf\"\\/".indexOf(s.charAt(i++)) : -1;
                    if (k < 0) throw err("bad escape");
                    b.append("\n\r\t\b\f\"\\/".charAt(k));
                }
            }
        }

        static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(v, b);
            return b.toString();
        }

        private static void write(Object v, StringBuilder b) {
            if (v == null || v instanceof Boolean || v instanceof Number) {
                b.append(v);
            } else if (v instanceof Map || v instanceof List) {
                boolean map = v instanceof Map, first = true;
                b.append(map ? '{' : '[');
                for (Object o : map ? ((Map<?, ?>) v).entrySet() : (List<?>) v) {
                    if (!first) b.append(',');
                    first = false;
                    if (map) {
                        write(String.valueOf(((Map.Entry<?, ?>) o).getKey()), b);
                        b.append(':');
                        o = ((Map.Entry<?, ?>) o).getValue();
                    }
                    write(o, b);
                }
                b.append(map ? '}' : ']');
            } else {
                b.append('"');
                for (char c : v.toString().toCharArray()) {
                    if (c == '"' || c == '\\') b.append('\\').append(c);
                    else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
                }
                b.append('"');
            }
        }
    }
}
