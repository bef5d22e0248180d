// Backend stand-in for the Velvavan app, written from the app's calls.
// Plain JDK HttpServer + Gson, state in memory, seed from data/seed.json.
package com.velvavan.server;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Function;

public class BackendServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final SecureRandom RND = new SecureRandom();

    /** One request: merged params (query, form body, multipart fields) and the uploaded part "file". */
    static class Req {
        final Map<String, String> p = new HashMap<>();
        byte[] file; String fileType;
        String s(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
        int i(String k, int def) { try { return Integer.parseInt(s(k)); } catch (NumberFormatException e) { return def; } }
    }

    /** Thrown by a route to answer an envelope error. */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code; final Object data;
        Fail(int code, String msg) { this(code, msg, null); }
        Fail(int code, String msg, Object data) { super(msg); this.code = code; this.data = data; }
    }

    /** A user: seed account or created at first SMS sign-in. Action lists hold {id, time}, newest first. */
    static class User {
        String id, mobile = "", name, portraitUrl, wxOpenId = "", qqOpenId = "";
        int sex, trialUses;
        final LinkedList<String[]> collects = new LinkedList<>(), likes = new LinkedList<>(), watches = new LinkedList<>(), fmWatches = new LinkedList<>();
        final Set<String> qLikes = new HashSet<>();
        final Set<String> boughtCourses = new HashSet<>();   // read by curriculum/info; nothing here fills it (only a test does)
    }

    private HttpServer http;
    private String base;
    Path dataDir;
    JsonObject seed, cfg;
    final Map<String, Function<Req, Object>> routes = new HashMap<>();
    final List<User> users = new ArrayList<>();
    final Map<String, User> tokens = new HashMap<>();
    final Map<String, String[]> smsCodes = new HashMap<>();      // phone|uniqueCode -> {code, expiresAtMillis}
    final Map<String, String> lastSms = new HashMap<>();         // phone -> last code
    final Map<String, Set<String>> wxIssued = new HashMap<>();   // openid -> access tokens issued by the OAuth route
    final Map<String, byte[]> uploads = new HashMap<>();         // "<key>.jpg" -> bytes
    final Map<String, String> uploadTypes = new HashMap<>();
    final List<Map<String, Object>> pendingComments = new ArrayList<>(), feedback = new ArrayList<>(), orders = new ArrayList<>();
    int userSeq = 1, questionSeq = 1;
    Pages pages;

    // ---------------------------------------------------------------- start / stop / public API

    public static BackendServer start(int port) {
        System.setProperty("java.awt.headless", "true");
        try {
            BackendServer s = new BackendServer();
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.base = "http://127.0.0.1:" + s.http.getAddress().getPort() + "/";
            Path seedFile = Paths.get(System.getProperty("velvavan.seed", "stubs/server/data/seed.json"));
            s.dataDir = seedFile.toAbsolutePath().getParent();
            s.load(Files.readString(seedFile, StandardCharsets.UTF_8));
            s.pages = new Pages(s);
            s.routes();
            s.http.createContext("/", s::handle);
            s.http.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }
    public String baseUrl() { return base; }
    public void stop() { http.stop(0); ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow(); }
    public synchronized String smsCode(String phone) { return lastSms.get(phone); }
    /** The courses marked bought for the user of this token (for tests; no route fills it). */
    public synchronized Set<String> boughtCourses(String token) { return tokens.get(token).boughtCourses; }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Velvavan backend stand-in serving " + s.baseUrl() + " (REST under " + s.baseUrl() + "api/)");
    }

    private void load(String text) {
        seed = JsonParser.parseString(text.replace("{base}", base)).getAsJsonObject();
        cfg = seed.getAsJsonObject("config");
        for (JsonObject o : list("users")) {
            User u = new User();
            u.id = s(o, "id"); u.mobile = s(o, "mobile"); u.name = s(o, "name"); u.sex = n(o, "sex");
            u.portraitUrl = s(o, "portraitUrl"); u.wxOpenId = s(o, "wechatOpenId"); u.qqOpenId = s(o, "qqOpenId");
            fill(u.collects, o, "collects"); fill(u.likes, o, "likes"); fill(u.watches, o, "watches"); fill(u.fmWatches, o, "fmWatches");
            users.add(u);
        }
    }

    private void fill(List<String[]> l, JsonObject o, String k) {
        if (o.has(k)) for (JsonElement e : o.getAsJsonArray(k)) l.add(new String[]{e.getAsString(), now()});
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        try {
            Req r = parse(ex);
            if (path.startsWith("/api/") && routes.containsKey(path.substring(5))) {
                Object body;
                synchronized (this) {
                    try { body = routes.get(path.substring(5)).apply(r); }
                    catch (Fail f) { body = env(f.code, f.getMessage(), f.data == null ? "" : f.data); }
                }
                sendJson(ex, 200, body);
                status = body instanceof Map && ((Map<?, ?>) body).get("code") instanceof Integer ? (Integer) ((Map<?, ?>) body).get("code") : 200;
            } else if (path.equals("/sns/oauth2/access_token")) {
                Object body;
                synchronized (this) { body = oauth(r); }
                sendJson(ex, 200, body);
            } else {
                Pages.Out out;
                synchronized (this) { out = pages.serve(path, r); }
                if (out == null) {
                    status = 404;
                    sendJson(ex, 404, env(404, "接口不存在: " + path, ""));
                } else {
                    status = out.status;
                    send(ex, out.status, out.type, out.body);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            sendJson(ex, 500, env(500, "服务器错误: " + e, ""));
        } finally {
            System.out.println("[REQ] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
            ex.close();
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        decodeForm(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = Optional.ofNullable(ex.getRequestHeaders().getFirst("Content-Type")).orElse("");
        if (ct.startsWith("multipart/form-data")) {
            String boundary = ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String head = part.substring(0, h), val = part.substring(h + 4);
                if (val.endsWith("\r\n")) val = val.substring(0, val.length() - 2);
                String name = head.replaceAll("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
                byte[] bytes = val.getBytes(StandardCharsets.ISO_8859_1);
                if (head.contains("filename=")) {
                    if (name.equals("file") && bytes.length > 0) {
                        r.file = bytes;
                        r.fileType = head.matches("(?is).*Content-Type:\\s*([^\\r\\n]+).*") ? head.replaceAll("(?is).*Content-Type:\\s*([^\\r\\n]+).*", "$1").trim() : "image/jpeg";
                    }
                } else r.p.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        } else if (body.length > 0) {
            decodeForm(new String(body, StandardCharsets.UTF_8), r.p);
        }
        return r;
    }

    private static void decodeForm(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            String k = e < 0 ? kv : kv.substring(0, e), v = e < 0 ? "" : kv.substring(e + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void sendJson(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    }

    // ---------------------------------------------------------------- small helpers

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }
    static Map<String, Object> env(int code, String msg, Object data) { return m("code", code, "message", msg, "data", data); }
    static Map<String, Object> ok(Object data) { return env(200, "ok", data); }
    static Map<String, Object> okMsg(String msg) { return env(200, msg, ""); }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
    static int n(JsonObject o, String k) {
        try { return Integer.parseInt(s(o, k)); } catch (NumberFormatException e) { return 0; }
    }
    static void inc(JsonObject o, String k, int by) { o.addProperty(k, n(o, k) + by); }

    List<JsonObject> list(String k) {
        List<JsonObject> l = new ArrayList<>();
        if (seed.has(k)) for (JsonElement e : seed.getAsJsonArray(k)) l.add(e.getAsJsonObject());
        return l;
    }
    JsonObject find(String k, String id) {
        for (JsonObject o : list(k)) if (s(o, "id").equals(id)) return o;
        return null;
    }
    JsonObject need(String k, String id) {
        JsonObject o = find(k, id);
        if (o == null) throw new Fail(404, "内容不存在");
        return o;
    }
    List<JsonObject> where(String k, String field, String value) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : list(k)) if (value == null || value.isEmpty() || s(o, field).equals(value)) l.add(o);
        return l;
    }

    /** Page from param pageNum or page (1-based), size pageSize (default 10); past the end is []. */
    static <T> List<T> page(List<T> l, Req r) {
        int p = Math.max(1, r.i("pageNum", r.i("page", 1))), size = r.i("pageSize", 10);
        if (size <= 0) size = 10;
        int from = (p - 1) * size;
        return from >= l.size() ? new ArrayList<>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
    }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }
    static String hex(int len) {
        StringBuilder b = new StringBuilder();
        while (b.length() < len) b.append(Integer.toHexString(RND.nextInt(16)));
        return b.toString();
    }

    User user(Req r) { return tokens.get(r.s("token")); }
    User auth(Req r) {
        User u = user(r);
        if (u == null) throw new Fail(401, "请先登录");
        return u;
    }
    static boolean has(List<String[]> l, String id) { return l.stream().anyMatch(a -> a[0].equals(id)); }
    static void front(List<String[]> l, String id) { l.removeIf(a -> a[0].equals(id)); l.add(0, new String[]{id, now()}); }
    String tutor() { return s(cfg, "tutorWechat"); }

    // ---------------------------------------------------------------- shapes

    Map<String, Object> item(JsonObject a, User u, String watchTime) {
        String id = s(a, "id");
        return m("id", id, "title", s(a, "title"), "type", s(a, "type"), "typeId", s(a, "typeId"), "author", s(a, "author"),
                "date", s(a, "date"), "picUrl", s(a, "picUrl"), "imgUrl", s(a, "picUrl"), "read", s(a, "read"), "watchTime", watchTime,
                "like", n(a, "like"), "likeStatus", u != null && has(u.likes, id) ? 1 : 0, "collect", n(a, "collect"),
                "collectStatus", u != null && has(u.collects, id) ? 1 : 0, "videoLink", s(a, "videoLink"), "showVip", n(a, "showVip"));
    }
    Map<String, Object> row(JsonObject a, User u) {
        String id = s(a, "id");
        return m("id", id, "title", s(a, "title"), "type", s(a, "type"), "picUrl", s(a, "picUrl"), "date", s(a, "date"),
                "read", n(a, "read"), "pageview", s(a, "read"), "like", n(a, "like"), "likeStatus", u != null && has(u.likes, id) ? 1 : 0,
                "collect", n(a, "collect"), "collectStatus", u != null && has(u.collects, id) ? 1 : 0, "showVip", n(a, "showVip"));
    }
    static Map<String, Object> fm(JsonObject f) {
        return m("id", s(f, "id"), "typeId", s(f, "typeId"), "title", s(f, "title"), "author", s(f, "author"), "studyNum", n(f, "studyNum"),
                "bannerUrl", s(f, "bannerUrl"), "picUrl", s(f, "picUrl"), "excellence", n(f, "excellence"), "videoLink", s(f, "videoLink"),
                "likeStatus", 0, "showVip", n(f, "showVip"));
    }
    static Map<String, Object> card(JsonObject c) {
        return m("id", s(c, "id"), "title", s(c, "title"), "bannerUrl", s(c, "bannerUrl"), "discountPrice", s(c, "discountPrice"),
                "oldPrice", s(c, "oldPrice"), "studyNum", s(c, "studyNum"), "excellence", n(c, "excellence"), "typeid", s(c, "typeId"));
    }
    static Map<String, Object> course(JsonObject c) {
        Map<String, Object> r = m("id", s(c, "id"), "title", s(c, "title"), "author", s(c, "author"), "hierophant", s(c, "hierophant"),
                "content", s(c, "content"), "bannerUrl", s(c, "bannerUrl"), "discountPrice", s(c, "discountPrice"), "oldPrice", s(c, "oldPrice"),
                "studyNum", s(c, "studyNum"), "excellence", s(c, "excellence"), "typeId", s(c, "typeId"));
        r.put("buyStatus", 0);
        return r;
    }
    static List<Object> comments(JsonObject o) {
        List<Object> l = new ArrayList<>();
        if (o.has("comments")) for (JsonElement e : o.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            l.add(m("userName", s(c, "userName"), "content", s(c, "content"), "userPic", s(c, "userPic"), "date", s(c, "date"), "isVip", n(c, "isVip")));
        }
        return l;
    }
    static Map<String, Object> tab(JsonObject t) {
        return m("id", s(t, "id"), "title", s(t, "title"), "value", s(t, "title"), "remark", s(t, "remark"));
    }
    static Map<String, Object> pic(JsonObject p) {
        return m("id", s(p, "id"), "imageUrl", s(p, "url"), "imgUrl", s(p, "url"), "content", s(p, "content"));
    }
    static Map<String, Object> plan(JsonObject p) {
        return m("id", s(p, "id"), "title", s(p, "title"), "price", p.get("price").getAsDouble(), "content", s(p, "content"),
                "indate", n(p, "indate"), "indateUnit", n(p, "indateUnit"), "remark", s(p, "remark"));
    }
    Map<String, Object> userData(User u, String token) {
        return m("id", u.id, "token", token, "name", u.name, "portraitUrl", u.portraitUrl, "vip", 0, "vipTime", "",
                "isMobileBinding", u.mobile.isEmpty() ? 0 : 1, "isWeiXinBinding", u.wxOpenId.isEmpty() ? 0 : 1,
                "isQqBinding", u.qqOpenId.isEmpty() ? 0 : 1, "sex", u.sex, "mobile", u.mobile);
    }
    Map<String, Object> question(JsonObject q, User u) {
        JsonObject period = find("periods", s(q, "time")), cat = find("qaCategories", s(q, "typeId"));
        int vip = n(q, "membersCanWatch");
        return m("id", s(q, "id"), "problem", s(q, "problem"), "answer", s(q, "answer"), "createTime", s(q, "createTime"),
                "nickName", s(q, "nickName"), "time", s(q, "time"), "timeName", s(period, "title"), "typeId", s(q, "typeId"),
                "typeName", s(cat, "title"), "membersCanWatch", vip, "membersCanWatchName", vip == 1 ? "会员可见" : "公开",
                "readCount", s(q, "readCount"), "likeCount", n(q, "likeCount"), "likeStatus", u != null && u.qLikes.contains(s(q, "id")) ? 1 : 0);
    }
    static Map<String, Object> group(JsonObject g) {
        boolean locked = n(g, "vip") == 1;   // nobody is a member, so members-only groups are always locked
        List<Object> contents = new ArrayList<>();
        JsonArray a = g.getAsJsonArray("contents");
        for (int i = 0; i < a.size(); i++) {
            JsonObject c = a.get(i).getAsJsonObject();
            contents.add(m("content", locked && i > 0 ? "只允许会员查看" : s(c, "content"), "sex", n(c, "sex")));
        }
        return m("title", s(g, "title"), "look", locked ? 0 : 1, "contents", contents);
    }
    List<Object> banners(String k) {
        List<Object> l = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonObject("banners").getAsJsonArray(k)) {
            JsonObject b = e.getAsJsonObject();
            l.add(m("picUrl", s(b, "picUrl"), "type", n(b, "type"), "value", s(b, "value"), "url", s(b, "url")));
        }
        return l;
    }
    List<String> ids(JsonObject o, String k) {
        List<String> l = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray(k)) l.add(e.getAsString());
        return l;
    }
    JsonObject wordChild(String id) {
        for (JsonObject c : list("wordCategories"))
            for (JsonElement e : c.getAsJsonArray("childs")) if (s(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    // ---------------------------------------------------------------- routes

    private void routes() {
        Routes.register(this);
    }

    void route(String name, Function<Req, Object> f) { routes.put(name, f); }

    /** WeChat's raw JSON, no envelope. */
    private Object oauth(Req r) {
        // Only the code is read: appid, secret and grant_type, which WeChat's access_token
        // endpoint requires and checks, are ignored here, and an empty code is the only case that
        // gets an error.
        String code = r.s("code");
        if (code.isEmpty()) return m("errcode", 40029, "errmsg", "invalid code");
        // The openid is built from the code, and each call issues a new token. So the same code
        // can be sent again and always gives the same openid, whereas WeChat accepts each code
        // once and assigns its own openid.
        String openid = "o_" + code, at = hex(32);
        wxIssued.computeIfAbsent(openid, k -> new HashSet<>()).add(at);
        System.out.println("[OAUTH] code " + code + " -> openid " + openid);
        return m("access_token", at, "expires_in", 7200, "refresh_token", hex(32), "openid", openid, "scope", "snsapi_userinfo", "unionid", "u_" + code);
    }

    String signIn(User u) {
        String t = hex(32);
        tokens.put(t, u);
        return t;
    }

    String storeUpload(Req r) {
        if (r.file == null) return null;
        String key = hex(16) + ".jpg";
        uploads.put(key, r.file);
        uploadTypes.put(key, r.fileType == null ? "image/jpeg" : r.fileType);
        System.out.println("[UPLOAD] " + key + " (" + r.file.length + " bytes)");
        return key;
    }

    static String enc(String v) { return URLEncoder.encode(v, StandardCharsets.UTF_8); }
}
