/*
 * STAND-IN for the app's REST backend (the server behind com.app.donghubap.util.ApiService, which cannot
 * be had here) and, inside it, for the Midtrans-style payment gateway. The payment part is a billing
 * stand-in that never settles an order by itself: an order is "pending" until its expiry (creation + 24 h),
 * then "expire". Only test code may mark an order paid: ApiStub.store().orders.get(id).status = "settlement".
 * JDK HttpServer on 127.0.0.1 only, Gson, state in memory, seeded from stubs/api/seed.json.
 * Settings (system properties): stub.port (main: 8080, start(): 0 = a free port), stub.seed (default
 * stubs/api/seed.json, relative to the working directory), stub.maintenance (default false).
 * Run alone from the repo root (G = ~/.m2/repository/com/google/code/gson/gson/2.13.1/gson-2.13.1.jar):
 *   javac -d /tmp/apistub -cp $G stubs/api/apistub/ApiStub.java && java -cp /tmp/apistub:$G apistub.ApiStub
 */
package apistub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class ApiStub {
    private static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final long HOUR = 3_600_000L, DAY = 24 * HOUR;
    private static final Pattern BY_ID = Pattern.compile("/api/(users|contents)/([^/]+)(/episodes)?");
    private static final Store STORE = new Store();
    private static HttpServer server;
    private static String base = "http://127.0.0.1:8080/";

    // ---- server-side state (public so tests can read it; lock the store while requests may run) ----
    // @SerializedName names are the seed.json keys; hours_ago/lock_hours/minutes_ago become times in reset().
    public static class User {
        public String id, name, email, type = "BASIC"; @SerializedName("photo_url") public String photoUrl;
        public int points; public boolean blocked; public long endMillis;
    }
    public static class Content {
        public int id, views; public double rating; public boolean completed;
        public String title, cover, category, status, description; @SerializedName("jadwal_tayang") public String jadwal;
        @SerializedName("total_episode") public int totalEpisode;
        public List<String> genres = new ArrayList<>(); public List<Episode> episodes = new ArrayList<>();
    }
    public static class Episode {
        public int id, contentId, season = 1, number = 1, views; public String title, fileName;
        @SerializedName("hours_ago") public long time; @SerializedName("lock_hours") public long unlock;
    }
    public static class Progress { public String userId; public int contentId, episodeId, season, number; public long progress, duration, seq; }
    public static class Comment {
        public int id; @SerializedName("content_id") public int contentId; @SerializedName("user") public String userId;
        @SerializedName("comment") public String text; @SerializedName("reply_to") public Integer parentId;
        @SerializedName("hours_ago") public long created;
    }
    public static class Chat {
        public int id; @SerializedName("user") public String userId; public String userName, message, profilUrl, userTipe;
        @SerializedName("image_url") public String imageUrl; public boolean sentByUser; @SerializedName("minutes_ago") public long time;
    }
    public static class Order {
        public String orderId, userId, grossAmount, productName, customerName, email; public long created;
        public volatile long expiry; public volatile String status = "pending";
    }
    public static class Pkg { @SerializedName("nama_produk") public String name; @SerializedName("harga") public String price; @SerializedName("durasi_hari") public int days; }
    public static class Slot { @SerializedName("content_id") public int contentId; public String status; }

    public static class Store {
        public final Map<String, User> users = new LinkedHashMap<>();
        public final Map<Integer, Content> contents = new LinkedHashMap<>();
        public final Map<Integer, Episode> episodes = new LinkedHashMap<>();
        /** user id → content ids in the order they were added. */
        public final Map<String, Set<Integer>> favorites = new HashMap<>();
        /** key "userId|episodeId". */
        public final Map<String, Progress> progress = new LinkedHashMap<>();
        public final List<Comment> comments = new ArrayList<>();
        public final List<Chat> chats = new ArrayList<>();
        /** {id, chatId} of every deleted chat message. */
        public final List<int[]> deletedChats = new ArrayList<>();
        public final Map<String, Order> orders = new LinkedHashMap<>();
        public final List<Pkg> packages = new ArrayList<>();
        /** "kamis"/"jumat" → schedule slots. */
        public final Map<String, List<Slot>> schedule = new HashMap<>();
        private int seq;
        int next() { return ++seq; }
    }

    private static final class Reply extends RuntimeException {
        final int code; final JsonElement body;
        Reply(int code, JsonElement body) { super(null, null, false, false); this.code = code; this.body = body; }
    }

    public static Store store() { return STORE; }

    /** Starts once per JVM (port: stub.port, else a free one), sets donghubap.api.url and returns that base URL. */
    public static synchronized String start() { return start(Integer.getInteger("stub.port", 0)); }

    static synchronized String start(int port) {
        if (server != null) return base;
        reset();
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", ApiStub::handle);
        server.start();   // default executor: requests are handled one at a time on the dispatcher thread
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty("donghubap.api.url", base);
        return base;
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println("ApiStub listening on " + start(Integer.getInteger("stub.port", 8080)));
        Thread.currentThread().join();
    }

    /** Clears all state and loads the seed again; seed times are relative to now. */
    public static void reset() {
        String file = System.getProperty("stub.seed", "stubs/api/seed.json");
        JsonObject seed;
        try {
            seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("seed file " + Paths.get(file).toAbsolutePath(), e);
        }
        long t0 = now();
        synchronized (STORE) {
            Store s = STORE;
            s.users.clear(); s.contents.clear(); s.episodes.clear(); s.favorites.clear(); s.progress.clear();
            s.comments.clear(); s.chats.clear(); s.deletedChats.clear(); s.orders.clear(); s.packages.clear();
            s.schedule.clear(); s.seq = 1000;
            for (User u : GSON.fromJson(seed.get("users"), User[].class)) {
                u.endMillis = "PREMIUM".equals(u.type) ? t0 + 30 * DAY : 0;   // ADMIN/OWNER: no end date
                s.users.put(u.id, u);
            }
            for (Content c : GSON.fromJson(seed.get("contents"), Content[].class)) {
                s.contents.put(c.id, c);
                for (Episode e : c.episodes) {
                    e.contentId = c.id;
                    if (e.title == null) e.title = "Episode " + e.number;
                    e.fileName = "c" + c.id + "_s" + e.season + "_e" + e.number + ".mp4";
                    e.time = t0 - e.time * HOUR;
                    e.unlock = e.time + e.unlock * HOUR;
                    s.episodes.put(e.id, e);
                }
            }
            for (String day : new String[]{"kamis", "jumat"})
                s.schedule.put(day, List.of(GSON.fromJson(seed.getAsJsonObject("schedule").get(day), Slot[].class)));
            s.packages.addAll(List.of(GSON.fromJson(seed.get("packages"), Pkg[].class)));
            for (Chat c : GSON.fromJson(seed.get("chat"), Chat[].class)) {
                User u = s.users.get(c.userId);
                c.id = s.next(); c.userName = u.name; c.profilUrl = u.photoUrl; c.userTipe = u.type;
                c.time = t0 - c.time * 60_000L;
                s.chats.add(c);
            }
            for (Comment c : GSON.fromJson(seed.get("comments"), Comment[].class)) {
                c.id = s.next();
                c.created = t0 - c.created * HOUR;
                if (c.parentId != null) c.parentId = s.comments.get(c.parentId).id;   // seed: index of the parent
                s.comments.add(c);
            }
        }
    }

    // ---- HTTP ----
    private static void handle(HttpExchange ex) throws IOException {
        int code = 200;
        JsonElement out;
        try {
            JsonObject p = params(ex);
            synchronized (STORE) {
                out = route(ex.getRequestMethod(), ex.getRequestURI().getPath(), p);
            }
        } catch (Reply r) {
            code = r.code; out = r.body;
        } catch (RuntimeException e) {
            code = 500; out = error(e.toString());
        }
        byte[] b = GSON.toJson(out).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    /** Query string, url-encoded form body and JSON body merged into one object. */
    private static JsonObject params(HttpExchange ex) throws IOException {
        JsonObject p = new JsonObject();
        form(ex.getRequestURI().getRawQuery(), p);
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8).trim();
        if (body.startsWith("{")) {
            try {
                JsonParser.parseString(body).getAsJsonObject().entrySet().forEach(e -> p.add(e.getKey(), e.getValue()));
            } catch (RuntimeException e) {
                throw new Reply(400, error("JSON tidak valid"));
            }
        } else {
            form(body, p);
        }
        return p;
    }

    private static void form(String s, JsonObject p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            p.addProperty(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    private static JsonElement route(String method, String path, JsonObject p) {
        String uid = str(p, "user_id");
        int cid = num(p, "content_id", 0);
        switch (method + " " + path) {
            case "POST /api/users/register": return register(p);
            case "GET /api/maintenance": return obj("maintenance", Boolean.getBoolean("stub.maintenance"));
            case "GET /api/points": return points();
            case "POST /api/users/premium-status": return premiumStatus(uid);
            case "GET /api/streaming": return streaming(p, false);
            case "GET /api/streaming/ad": return streaming(p, true);
            case "POST /api/views": return addView(p);
            case "GET /api/progress/latest": return latestProgress(uid, cid);
            case "GET /api/progress/play": return watched(uid, num(p, "content_id", -1), 1);
            case "POST /api/progress/save": return saveProgress(p);
            case "GET /api/progress/history": return watched(uid, 0, Integer.MAX_VALUE);
            case "POST /api/favorites/add": return addFavorite(uid, cid);
            case "POST /api/favorites/delete": return deleteFavorite(uid, cid);
            case "GET /api/favorites/status": return obj("status", favs(uid).contains(cid));
            case "GET /api/favorites": return favoriteList(uid);
            case "GET /api/banner": return banner();
            case "GET /api/contents/complete": return cards(c -> c.completed && !"movie".equals(c.category), false);
            case "GET /api/contents/movie": return cards(c -> "movie".equals(c.category), false);
            case "GET /api/contents/dracin": return cards(c -> "dracin".equals(c.category), false);
            case "GET /api/contents/populer": return cards(c -> true, true);
            case "GET /api/episodes/latest": return latestEpisodes();
            case "GET /api/genres": return genres();
            case "GET /api/contents": return allContents();
            case "GET /api/contents/by-ids": return byIds(str(p, "ids"));
            case "GET /api/jadwal/kamis": return jadwal("kamis");
            case "GET /api/jadwal/jumat": return jadwal("jumat");
            case "GET /api/comments": return comments(cid, num(p, "page", 1));
            case "POST /api/comments/add": return addComment(p);
            case "POST /api/comments/delete": return deleteComment(p);
            case "GET /api/packages": return packages();
            case "POST /api/payment/create": return createOrder(p);
            case "POST /api/payment/status": return orderStatus(str(p, "orderId"));
            case "POST /api/subscription/update": return updateSubscription(uid, str(p, "package_name"));
            case "GET /api/chat": return chats();
            case "POST /api/chat/send": return sendChat(p);
            case "POST /api/chat/delete": return deleteChat(num(p, "id", 0), uid);
            case "GET /api/chat/deleted": return deletedChats();
            default:
        }
        Matcher m = BY_ID.matcher(path);
        if ("GET".equals(method) && m.matches()) {
            if (m.group(1).equals("users") && m.group(3) == null) return userData(m.group(2));
            if (m.group(1).equals("contents") && m.group(2).matches("\\d+")) {
                int id = Integer.parseInt(m.group(2));
                return m.group(3) == null ? contentDetail(id) : seasons(id, uid);
            }
        }
        throw new Reply(404, error("Endpoint tidak ditemukan: " + method + " " + path));
    }

    // ---- users ----
    private static JsonElement register(JsonObject p) {
        String uid = str(p, "uid"), email = str(p, "email");
        if (blank(uid) || blank(email)) return res(false, "Data pengguna tidak lengkap");
        User u = STORE.users.get(uid);
        if (u != null && u.blocked) return res(false, "Akun Anda diblokir");
        boolean created = u == null;
        if (created) STORE.users.put(uid, u = new User());
        u.id = uid;
        u.email = email;
        if (str(p, "name") != null) u.name = str(p, "name");
        if (str(p, "photo_url") != null) u.photoUrl = str(p, "photo_url");
        return res(true, created ? "Registrasi berhasil" : "Login berhasil");
    }

    /** The stored type, except that a PREMIUM whose end date has passed is BASIC again. */
    private static String type(User u) {
        if (u == null) return "BASIC";
        return "PREMIUM".equals(u.type) && u.endMillis > 0 && u.endMillis < now() ? "BASIC" : u.type;
    }

    private static boolean premium(User u) { return !"BASIC".equals(type(u)); }

    private static String end(User u) { return u.endMillis > 0 ? fmt(u.endMillis) : null; }

    private static JsonObject userJson(User u) {
        return obj("user_id", u.id, "name", u.name, "email", u.email, "photo_url", u.photoUrl,
                "subscription_type", type(u), "subscription_end_date", end(u));
    }

    private static JsonElement userData(String id) {
        User u = STORE.users.get(id);
        if (u == null) throw new Reply(404, obj("status", "error", "message", "User tidak ditemukan", "data", null));
        return obj("status", "success", "data", userJson(u));
    }

    private static JsonElement premiumStatus(String id) {
        User u = id == null ? null : STORE.users.get(id);
        if (u == null) return error("User tidak ditemukan");
        return obj("status", "success", "subscription_type", type(u), "subscription_end_date", end(u),
                "message", "Status langganan ditemukan");
    }

    private static JsonElement points() {
        JsonArray a = new JsonArray();
        for (User u : STORE.users.values()) a.add(obj("user_id", u.id, "total_points", u.points, "userTipe", type(u)));
        return obj("success", true, "data", a);
    }

    // ---- contents and episodes ----
    private static List<Episode> episodesOf(int contentId) {
        Content c = STORE.contents.get(contentId);
        return c == null ? List.of() : c.episodes.stream()
                .sorted(Comparator.comparingInt((Episode e) -> e.season).thenComparingInt(e -> e.number))
                .collect(Collectors.toList());
    }

    /** The most recently released episode of a content (null when it has none). */
    private static Episode newest(int contentId) {
        return episodesOf(contentId).stream().max(Comparator.comparingLong(e -> e.time)).orElse(null);
    }

    private static JsonObject card(Content c) {
        Episode last = newest(c.id);
        return obj("content_id", c.id, "title", c.title, "cover", c.cover, "total_views", c.views,
                "episode", last == null ? 0 : last.number, "rating", c.rating);
    }

    private static JsonArray cards(Predicate<Content> which, boolean byViews) {
        List<Content> list = STORE.contents.values().stream().filter(which).collect(Collectors.toList());
        if (byViews) list.sort(Comparator.comparingInt((Content c) -> -c.views));
        JsonArray a = new JsonArray();
        list.forEach(c -> a.add(card(c)));
        return a;
    }

    private static JsonElement allContents() {
        JsonArray a = new JsonArray();
        for (Content c : STORE.contents.values()) {
            Episode last = newest(c.id);
            a.add(with(card(c), "status", c.status, "episode_time", last == null ? null : fmt(last.time)));
        }
        return a;
    }

    /** One item per episode released in the last 48 h, newest first. */
    private static JsonElement latestEpisodes() {
        long now = now();
        JsonArray a = new JsonArray();
        STORE.episodes.values().stream().filter(e -> e.time <= now && e.time >= now - 2 * DAY)
                .sorted(Comparator.comparingLong((Episode e) -> -e.time)).forEach(e -> {
                    Content c = STORE.contents.get(e.contentId);
                    a.add(with(card(c), "episode", e.number, "status", c.status, "episode_time", fmt(e.time)));
                });
        return obj("success", true, "data", a);
    }

    private static JsonElement banner() {
        Content c = STORE.contents.values().stream().max(Comparator.comparingInt(x -> x.views))
                .orElseThrow(() -> new Reply(404, error("Tidak ada konten")));
        return obj("content_id", String.valueOf(c.id), "title", c.title, "cover", c.cover,
                "rating", String.valueOf(c.rating), "rank", 1, "total_views", String.valueOf(c.views));
    }

    private static JsonElement genres() {
        Map<String, List<String>> byGenre = new LinkedHashMap<>();
        for (Content c : STORE.contents.values())
            for (String g : c.genres) byGenre.computeIfAbsent(g, k -> new ArrayList<>()).add(String.valueOf(c.id));
        JsonArray a = new JsonArray();
        byGenre.forEach((g, ids) -> a.add(obj("genre_name", g, "content_ids", String.join(",", ids))));
        return a;
    }

    private static JsonElement byIds(String ids) {
        JsonArray a = new JsonArray();
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            Content c = id.trim().matches("\\d+") ? STORE.contents.get(Integer.parseInt(id.trim())) : null;
            if (c == null) continue;
            int count = episodesOf(c.id).size();
            a.add(obj("content_id", c.id, "cover", c.cover, "title", c.title, "episode_count", count,
                    "jadwal_tayang", c.jadwal, "total_episode", Math.max(c.totalEpisode, count),
                    "total_views", c.views, "rating", c.rating));
        }
        return a;
    }

    private static JsonElement jadwal(String day) {
        JsonArray a = new JsonArray();
        for (Slot slot : STORE.schedule.get(day)) {
            Content c = STORE.contents.get(slot.contentId);
            if (c != null) a.add(with(card(c), "status", slot.status));
        }
        return a;
    }

    private static JsonElement contentDetail(int id) {
        JsonArray a = new JsonArray();
        Content c = STORE.contents.get(id);
        if (c == null) return a;
        JsonArray g = new JsonArray();
        c.genres.forEach(name -> g.add(obj("name", name)));
        a.add(obj("content_id", c.id, "title", c.title, "description", c.description, "jadwal_tayang", c.jadwal,
                "average_rating", c.rating, "cover", c.cover, "genres", g));
        return a;
    }

    private static JsonObject urls(JsonObject o, Episode e) {
        for (String q : new String[]{"480", "720", "1080", "1440", "2160"}) o.addProperty("url_" + q, e == null ? null : url(e, q));
        return o;
    }

    private static String url(Episode e, String q) { return base + "video/" + e.id + "_" + q + ".mp4"; }

    private static JsonObject episodeJson(Episode e, String userId) {
        Progress pr = STORE.progress.get(userId + "|" + e.id);
        return urls(obj("episode_id", e.id, "content_id", e.contentId, "season_number", e.season,
                "episode_number", e.number, "file_name", e.fileName, "title", e.title,
                "status", now() < e.unlock && !premium(STORE.users.get(String.valueOf(userId))) ? "LOCK" : "UNLOCK", "unlock", fmt(e.unlock), "time", fmt(e.time),
                "progress", pr == null ? 0.0 : (double) pr.progress,
                "progress_percentage", pr == null ? -1 : pr.duration > 0 ? (int) Math.min(100, pr.progress * 100 / pr.duration) : 0,
                "cover", STORE.contents.get(e.contentId).cover), e);
    }

    private static JsonElement seasons(int contentId, String userId) {
        Map<Integer, JsonArray> bySeason = new LinkedHashMap<>();
        for (Episode e : episodesOf(contentId))
            bySeason.computeIfAbsent(e.season, k -> new JsonArray()).add(episodeJson(e, userId));
        JsonArray a = new JsonArray();
        bySeason.forEach((n, eps) -> a.add(obj("season_number", n, "episodes", eps)));
        return a;
    }

    /** Episode by content and number; without a season, the first season that has that number. */
    private static Episode find(int contentId, int season, int number) {
        return episodesOf(contentId).stream().filter(e -> e.number == number && (season <= 0 || e.season == season))
                .findFirst().orElse(null);
    }

    /**
     * PREMIUM/ADMIN/OWNER get videoUrl (720p) and every url_*. BASIC users cannot have LOCK episodes; their
     * plain request answers without any URL (the app's StreamingResponse falls back to url_480, so only no URL
     * at all sends it to AdActivity), and the ad page's request (api/streaming/ad) gets the URLs.
     */
    private static JsonElement streaming(JsonObject p, boolean afterAd) {
        Episode e = find(num(p, "content_id", 0), num(p, "season_number", 0), num(p, "episode_number", 0));
        if (e == null) throw new Reply(404, error("Episode tidak ditemukan"));
        User u = STORE.users.get(String.valueOf(str(p, "user_id")));
        if (premium(u)) return urls(obj("videoUrl", url(e, "720")), e);
        if (now() < e.unlock) throw new Reply(403, error("Episode terkunci untuk member BASIC"));
        return urls(obj("videoUrl", null), afterAd ? e : null);
    }

    private static JsonElement addView(JsonObject p) {
        Episode e = STORE.episodes.get(num(p, "episode_id", 0));
        if (e == null) throw new Reply(404, obj("status", false));
        int v = Math.max(1, num(p, "view", 1));
        e.views += v;
        STORE.contents.get(e.contentId).views += v;
        return obj("status", true);
    }

    // ---- watch progress ----
    private static Progress lastWatched(String userId, int contentId) {
        return STORE.progress.values().stream().filter(x -> x.userId.equals(userId) && x.contentId == contentId)
                .max(Comparator.comparingLong(x -> x.seq)).orElse(null);
    }

    private static JsonElement latestProgress(String userId, int contentId) {
        Progress pr = lastWatched(userId, contentId);
        if (pr == null) pr = new Progress();
        return obj("content_id", pr.contentId, "episode_id", pr.episodeId, "season_number", pr.season,
                "episode_number", pr.number, "progress", pr.progress, "duration", pr.duration);
    }

    /** The user's watched episodes, the last watched first; contentId 0 = all contents (history). */
    private static JsonElement watched(String userId, int contentId, int limit) {
        JsonArray a = new JsonArray();
        STORE.progress.values().stream().filter(x -> x.userId.equals(userId) && (contentId == 0 || x.contentId == contentId))
                .sorted(Comparator.comparingLong((Progress x) -> -x.seq)).limit(limit)
                .forEach(x -> a.add(episodeJson(STORE.episodes.get(x.episodeId), userId)));
        return obj("status", "success", "data", a);
    }

    private static JsonElement saveProgress(JsonObject p) {
        String userId = str(p, "user_id");
        if (blank(userId)) throw new Reply(400, error("user_id wajib diisi"));
        Episode e = STORE.episodes.get(num(p, "episode_id", 0));
        if (e == null) e = find(num(p, "content_id", 0), num(p, "season_number", 0), num(p, "episode_number", 0));
        if (e == null) throw new Reply(404, error("Episode tidak ditemukan"));
        Progress pr = STORE.progress.computeIfAbsent(userId + "|" + e.id, k -> new Progress());
        pr.userId = userId; pr.episodeId = e.id; pr.contentId = e.contentId; pr.season = e.season; pr.number = e.number;
        pr.progress = Math.max(0, num(p, "progress", 0));
        pr.duration = Math.max(0, num(p, "duration", 0));
        pr.seq = STORE.next();
        return obj("status", "success", "message", "Progres tersimpan");
    }

    // ---- favourites ----
    private static Set<Integer> favs(String userId) {
        return STORE.favorites.computeIfAbsent(String.valueOf(userId), k -> new LinkedHashSet<>());
    }

    private static JsonElement addFavorite(String userId, int contentId) {
        if (blank(userId)) return res(false, "User ID tidak valid");
        if (!STORE.contents.containsKey(contentId)) return res(false, "Konten tidak ditemukan");
        if (!favs(userId).add(contentId)) return res(false, "Konten sudah ada di favorit");
        return res(true, "Berhasil ditambahkan ke favorit");
    }

    private static JsonElement deleteFavorite(String userId, int contentId) {
        return favs(userId).remove(contentId) ? res(true, "Berhasil dihapus dari favorit") : res(false, "Konten tidak ada di favorit");
    }

    /** The user's favourites, the last added first. */
    private static JsonElement favoriteList(String userId) {
        List<Integer> ids = new ArrayList<>(favs(userId));
        JsonArray a = new JsonArray();
        for (int i = ids.size() - 1; i >= 0; i--) a.add(card(STORE.contents.get(ids.get(i))));
        return a;
    }

    // ---- comments ----
    private static JsonObject commentJson(Comment c) {
        User u = STORE.users.get(c.userId);
        return obj("id", c.id, "content_id", c.contentId, "user_id", c.userId,
                "user_name", u == null || u.name == null ? "Pengguna" : u.name,
                "user_foto", u == null || u.photoUrl == null ? "" : u.photoUrl, "comment", c.text,
                "created_at", fmt(c.created), "parent_id", c.parentId, "subscription_type", type(u),
                "level", u == null ? 0 : u.points);
    }

    /** Page (1-based) of 10 top-level comments, newest first, each followed by its replies, oldest first. */
    private static JsonElement comments(int contentId, int page) {
        List<Comment> top = STORE.comments.stream().filter(c -> c.contentId == contentId && c.parentId == null)
                .sorted(Comparator.comparingLong((Comment c) -> -c.created).thenComparingInt(c -> -c.id))
                .skip(10L * (Math.max(1, page) - 1)).limit(10).collect(Collectors.toList());
        JsonArray a = new JsonArray();
        for (Comment t : top) {
            a.add(commentJson(t));
            STORE.comments.stream().filter(c -> c.parentId != null && c.parentId == t.id)
                    .sorted(Comparator.comparingLong((Comment c) -> c.created).thenComparingInt(c -> c.id))
                    .forEach(c -> a.add(commentJson(c)));
        }
        return a;
    }

    private static Comment comment(int id) {
        return STORE.comments.stream().filter(c -> c.id == id).findFirst().orElse(null);
    }

    /** A reply to a reply is stored under the top-level comment. */
    private static JsonElement addComment(JsonObject p) {
        String userId = str(p, "user_id"), text = str(p, "comment");
        int contentId = num(p, "content_id", 0);
        if (blank(userId)) return res(false, "User tidak valid");
        if (blank(text)) return res(false, "Komentar tidak boleh kosong");
        if (!STORE.contents.containsKey(contentId)) return res(false, "Konten tidak ditemukan");
        Comment c = new Comment();
        if (str(p, "parent_id") != null) {
            Comment parent = comment(num(p, "parent_id", 0));
            if (parent == null || parent.contentId != contentId) return res(false, "Komentar induk tidak ditemukan");
            c.parentId = parent.parentId != null ? parent.parentId : parent.id;
        }
        c.id = STORE.next(); c.contentId = contentId; c.userId = userId; c.text = text.trim(); c.created = now();
        STORE.comments.add(c);
        return res(true, c.parentId == null ? "Komentar berhasil dikirim" : "Balasan berhasil dikirim");
    }

    /** Only the stored author, or an ADMIN/OWNER requester; the replies go with the comment. */
    private static JsonElement deleteComment(JsonObject p) {
        Comment c = comment(num(p, "comment_id", 0));
        String requester = str(p, "user_id"), t = type(STORE.users.get(String.valueOf(requester)));
        if (c == null) return res(false, "Komentar tidak ditemukan");
        if (!c.userId.equals(requester) && !"ADMIN".equals(t) && !"OWNER".equals(t))
            return res(false, "Anda tidak berhak menghapus komentar ini");
        STORE.comments.removeIf(x -> x.id == c.id || (x.parentId != null && x.parentId == c.id));
        return res(true, "Komentar berhasil dihapus");
    }

    // ---- packages, payment stand-in, subscription ----
    private static Pkg pkg(String name) {
        return STORE.packages.stream().filter(x -> x.name.equals(name)).findFirst().orElse(null);
    }

    private static JsonElement packages() {
        JsonArray a = new JsonArray();
        for (Pkg x : STORE.packages) a.add(obj("nama_produk", x.name, "harga", x.price));
        return obj("success", true, "data", a);
    }

    /** Stores a pending order that expires 24 h after creation; nothing here ever pays it. */
    private static JsonElement createOrder(JsonObject p) {
        String id = str(p, "orderId"), userId = str(p, "userId"), amount = str(p, "gross_amount");
        Pkg k = pkg(str(p, "product_name"));
        if (blank(id) || blank(userId)) throw new Reply(400, error("orderId dan userId wajib diisi"));
        if (k == null) throw new Reply(400, error("Paket tidak ditemukan"));
        if (amount == null || !amount.replaceAll("\\D", "").equals(k.price.replaceAll("\\D", "")))
            throw new Reply(400, error("Nominal tidak sesuai harga paket"));
        Order o = STORE.orders.get(id);
        if (o == null) {
            STORE.orders.put(id, o = new Order());
            o.orderId = id; o.userId = userId; o.grossAmount = amount; o.productName = k.name;
            o.customerName = str(p, "customerName"); o.email = str(p, "email");
            o.created = now(); o.expiry = o.created + DAY;
        }
        return obj("orderId", o.orderId, "userId", o.userId, "gross_amount", o.grossAmount, "product_name", o.productName,
                "transactionStatus", "pending", "payment_method", "bank_transfer", "payment_type", "bank_transfer",
                "customerName", o.customerName, "email", o.email, "expiry", fmt(o.expiry));
    }

    /** pending until the expiry, then expire; "settlement" only when a test has set it. */
    private static JsonElement orderStatus(String orderId) {
        Order o = orderId == null ? null : STORE.orders.get(orderId);
        if (o == null) return error("Order tidak ditemukan");
        if ("pending".equals(o.status) && now() >= o.expiry) o.status = "expire";
        return obj("status", "success", "transaction_status", o.status, "message", "Status transaksi: " + o.status);
    }

    /** PREMIUM for the package's length; needs a settled order of this user for this package. */
    private static JsonElement updateSubscription(String userId, String packageName) {
        User u = userId == null ? null : STORE.users.get(userId);
        Pkg k = pkg(packageName);
        if (u == null) throw new Reply(404, error("User tidak ditemukan"));
        if (k == null) throw new Reply(400, error("Paket tidak ditemukan"));
        if (STORE.orders.values().stream().noneMatch(o ->
                "settlement".equals(o.status) && userId.equals(o.userId) && k.name.equals(o.productName)))
            throw new Reply(402, error("Belum ada pembayaran lunas untuk paket ini"));
        if (!"ADMIN".equals(u.type) && !"OWNER".equals(u.type)) u.type = "PREMIUM";
        u.endMillis = now() + k.days * DAY;
        return obj("status", "success", "data", userJson(u));
    }

    // ---- chat ----
    private static JsonObject chatJson(Chat c) {
        return obj("id", c.id, "user_id", c.userId, "user_name", c.userName, "message", c.message,
                "image_url", c.imageUrl, "timestamp", fmt(c.time), "sentByUser", c.sentByUser,
                "profil_url", c.profilUrl, "user_tipe", c.userTipe);
    }

    private static JsonElement chats() {
        JsonArray a = new JsonArray();
        STORE.chats.stream().sorted(Comparator.comparingLong((Chat c) -> c.time).thenComparingInt(c -> c.id))
                .forEach(c -> a.add(chatJson(c)));
        return a;
    }

    /** Name, photo and type come from the stored user when known, not from what the client claims. */
    private static JsonElement sendChat(JsonObject p) {
        String userId = str(p, "user_id");
        if (blank(userId)) throw new Reply(400, error("user_id wajib diisi"));
        if (blank(str(p, "message")) && blank(str(p, "image_url"))) throw new Reply(400, error("Pesan kosong"));
        User u = STORE.users.get(userId);
        Chat c = new Chat();
        c.id = STORE.next(); c.userId = userId; c.time = now();
        c.message = str(p, "message"); c.imageUrl = str(p, "image_url");
        c.userName = u != null && u.name != null ? u.name : str(p, "user_name");
        c.profilUrl = u != null && u.photoUrl != null ? u.photoUrl : str(p, "profil_url");
        c.userTipe = type(u);
        c.sentByUser = "true".equals(str(p, "sentByUser"));
        STORE.chats.add(c);
        return chatJson(c);
    }

    private static JsonElement deleteChat(int id, String userId) {
        Chat c = STORE.chats.stream().filter(x -> x.id == id).findFirst().orElse(null);
        if (c == null) return error("Pesan tidak ditemukan");
        if (!c.userId.equals(userId)) return error("Hanya pengirim yang dapat menghapus pesan");
        STORE.chats.remove(c);
        STORE.deletedChats.add(new int[]{STORE.next(), c.id});
        return obj("status", "success", "deleted_at", fmt(now()));
    }

    private static JsonElement deletedChats() {
        JsonArray a = new JsonArray();
        for (int[] d : STORE.deletedChats) a.add(obj("id", d[0], "chatId", d[1]));
        return obj("status", "success", "data", a);
    }

    // ---- small helpers ----
    private static long now() { return Instant.now().toEpochMilli(); }

    private static String fmt(long millis) { return FMT.format(Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault())); }

    private static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

    private static JsonObject res(boolean ok, String message) { return obj("success", ok, "message", message); }

    private static JsonObject error(String message) { return obj("status", "error", "message", message); }

    /** A JSON object from key/value pairs (null values are written as null). */
    private static JsonObject obj(Object... kv) { return with(new JsonObject(), kv); }

    private static JsonObject with(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2)
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static long lng(JsonObject o, String key) {
        String s = str(o, key);
        return s != null && s.trim().matches("-?\\d+(\\.\\d*)?") ? (long) Double.parseDouble(s.trim()) : Long.MIN_VALUE;
    }

    private static int num(JsonObject o, String key, int def) {
        long v = lng(o, key);
        return v == Long.MIN_VALUE ? def : (int) v;
    }
}
