/*
 * Stands in for the app's server (https://api.example/, net/HttpService.kt and net/service/ApiService.kt) and its
 * picture downloads (https://audit-files.example/, https://files.example/), which cannot be had. A small working
 * replacement on the JDK's own HTTP server: it keeps its state in memory, seeded from seed.json next to this file,
 * and computes every answer from that state and the request, in the envelope the app reads
 * ({"code":"20000","success":true,"message":..,"result":..}; business errors are HTTP 200 with success false; 401
 * only for a missing or unknown token). Run: java stubs.server.StubServer [port].
 */
package stubs.server;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Holds the whole application state as one in-memory Gson tree (db), loaded from seed.json, and
 * answers each request by running the handler registered for its path against that tree. A request
 * goes serve → dispatch → handler. dispatch is synchronized, so handlers run one at a time and
 * need no locks of their own. dispatch parses the query and the JSON or multipart body into a Req,
 * turns the authToken into a user, and wraps the handler's return value in the success envelope.
 * Handlers report a business error by throwing Fail through need, and set the message through
 * done.
 */
public class StubServer {
    /**
     * Keys that view strips from a copy before a task, sub-task or tab is returned; other
     * endpoints serve or act on them.
     */
    private static final List<String> HIDDEN = List.of("assignees", "auxFileIds", "readBy", "introLetter", "list",
            "report", "types", "overdueFlag", "auditingFlag");
    private static final String PHONE = "1\\d{10}";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject db;
    private final Map<String, String> sessions = new HashMap<>();   // token -> userId
    private final Map<String, String[]> sms = new HashMap<>();      // phone/use -> {code, expiresAt}
    private final Map<String, String> lastSms = new HashMap<>();    // phone -> last code
    private final Map<String, byte[]> blobs = new HashMap<>();      // keyName -> uploaded bytes
    private final Map<String, Route> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private ExecutorService pool;
    /**
     * One counter for every created user, file, sub-task, message, record and report id.
     */
    private int nextId = 20001;

    interface Handler { Object handle(Req r) throws Exception; }
    record Route(boolean open, Handler handler) {}
    record Reply(int status, String type, byte[] data, String token) {}

    /** A business error: HTTP 200, success false, this code and message. */
    static final class Fail extends RuntimeException {
        final String code;
        Fail(String code, String msg) { super(msg); this.code = code; }
    }

    /** One request: JSON body (a PostBody's "body" unwrapped), query, multipart text parts and file, caller. */
    static final class Req {
        /**
         * top holds extra keys added beside code, success, message and result (taskList puts its
         * paging there). code and msg are the envelope's defaults, which a handler may change.
         */
        JsonObject body = new JsonObject(), user, top = new JsonObject();
        Map<String, String> query = new HashMap<>(), parts = new HashMap<>();
        String fileName, fileType, msg = "操作成功", token, code = "20000";
        byte[] file;

        /** The first non-empty value under any of these names (call sites and data classes spell some differently). */
        String s(String... names) {
            for (String n : names) {
                JsonElement e = body.get(n);
                // A body value is used before a query value, and a query value before a multipart
                // text part. A JSON array or object under the name counts as absent.
                String v = e != null && e.isJsonPrimitive() ? e.getAsString() : query.getOrDefault(n, parts.get(n));
                if (v != null && !v.isEmpty()) return v;
            }
            return null;
        }

        List<String> list(String... names) {
            for (String n : names) {
                JsonElement e = body.get(n);
                if (e != null && e.isJsonArray()) return strings(e.getAsJsonArray());
                // A plain string is split at commas, trimming the whitespace around them, so "a,
                // b,c" gives [a, b, c].
                if (s(n) != null) return Arrays.asList(s(n).split("\\s*,\\s*"));
            }
            return new ArrayList<>();
        }
    }

    public StubServer() {
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
            db = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("stubs/server/seed.json not on the class path", e);
        }
        // These collections always start empty, whatever seed.json holds for them.
        for (String k : List.of("signRecords", "pushBindings", "auditEvents")) db.add(k, new JsonArray());
        db.add("underwrites", new JsonObject());
        // Every seeded password counts as changed at server start, so the expiry countdown begins
        // then.
        for (JsonObject u : objs("users")) u.addProperty("passwordChangedAt", System.currentTimeMillis());
        routes();
        childAndFeedbackRoutes();
    }

    public static void main(String[] args) throws IOException {
        StubServer s = new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[stub] serving on " + s.url() + "  (run the app with -Dapi.base.url=" + s.url() + " and the same -Daudit.files.url, -Dfiles.url)");
    }

    /** Starts on 127.0.0.1; port 0 picks a free one. */
    public synchronized StubServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    /** The last SMS code issued to this phone (any purpose), or null. */
    public synchronized String lastSmsCode(String phone) { return lastSms.get(phone); }

    /** The bytes of an uploaded file, by its keyName. */
    public synchronized byte[] fileBytes(String keyName) { return blobs.get(keyName); }

    /** A snapshot of the whole state (users, tasks, subTasks, files, signRecords, underwrites, messages, ...). */
    public synchronized JsonObject state() { return db.deepCopy(); }

    // ---- transport ----

    private void serve(HttpExchange ex) throws IOException {
        Reply rep;
        try {
            rep = dispatch(ex);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception other than Fail becomes HTTP 500 with code 50000 and the exception
            // text in the message.
            rep = json(500, env("50000", false, "服务器内部错误：" + e, null), null);
        }
        try {
            // The login handlers set r.token; the new session token then goes back in the
            // authToken response header, not in the body.
            if (rep.token() != null) ex.getResponseHeaders().add("authToken", rep.token());
            ex.getResponseHeaders().add("Content-Type", rep.type());
            ex.sendResponseHeaders(rep.status(), rep.data().length);
            ex.getResponseBody().write(rep.data());
        } finally {
            ex.close();
        }
    }

    private synchronized Reply dispatch(HttpExchange ex) throws Exception {
        Req r = new Req();
        // Leading slashes and an optional zuul/ and mhis-audit/ prefix are removed, so
        // /zuul/mhis-audit/iv/x and /iv/x reach the same route.
        String path = ex.getRequestURI().getPath().replaceFirst("^/*(zuul/)?(mhis-audit/)?", "");
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) r.query.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
        }
        byte[] raw = ex.getRequestBody().readAllBytes();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (ct.startsWith("multipart/")) multipart(r, raw, ct);
        else if (raw.length > 0) {
            JsonElement b = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
            if (b.isJsonObject()) r.body = b.getAsJsonObject();
            // A wrapper whose "body" is an object is replaced by that object; the wrapper's other
            // keys are dropped.
            if (r.body.has("body") && r.body.get("body").isJsonObject()) r.body = r.body.getAsJsonObject("body");
        }
        String token = ex.getRequestHeaders().getFirst("authToken");
        if (token == null || token.isEmpty()) token = r.query.get("authToken");
        // An unknown token leaves user null. Open routes still run; the others answer 401.
        r.user = token == null ? null : find(arr("users"), "userId", sessions.get(token));
        Route route = routes.get(path);
        Reply rep;
        if (route == null) rep = json(404, env("40400", false, "接口不存在：" + path, null), null);
        else if (!route.open() && r.user == null) rep = json(401, env("40100", false, "登录已失效，请重新登录", null), null);
        else {
            try {
                Object res = route.handler().handle(r);
                if (res instanceof Reply) rep = (Reply) res;
                else {
                    JsonObject env = env(r.code, true, r.msg, res);
                    r.top.entrySet().forEach(e -> env.add(e.getKey(), e.getValue()));
                    rep = json(200, env, r.token);
                }
            } catch (Fail f) {
                rep = json(200, env(f.code, false, f.getMessage(), null), null);
            }
        }
        System.out.println("[stub] " + ex.getRequestMethod() + " /" + path + " -> " + rep.status());
        return rep;
    }

    private static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    private static void multipart(Req r, byte[] raw, String ct) {
        String boundary = "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        // ISO-8859-1 maps each byte to one char and back, so file bytes survive the string split
        // unchanged. When several parts carry a filename, the last one wins.
        for (String part : new String(raw, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), data = part.substring(h + 4);
            byte[] bytes = data.substring(0, data.length() - (data.endsWith("\r\n") ? 2 : 0)).getBytes(StandardCharsets.ISO_8859_1);
            String name = group(head, "[; ]name=\"([^\"]*)\""), fn = group(head, "filename=\"([^\"]*)\"");
            if (fn != null) {
                r.fileName = new String(fn.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                r.fileType = group(head, "(?i)content-type:\\s*(\\S+)");
                r.file = bytes;
            } else if (name != null) r.parts.put(name, new String(bytes, StandardCharsets.UTF_8));
        }
    }

    private static String group(String s, String regex) {
        Matcher m = Pattern.compile(regex).matcher(s);
        return m.find() ? m.group(1) : null;
    }

    private JsonObject env(String code, boolean success, String message, Object result) {
        return obj("code", code, "success", success, "message", message, "result", result);
    }

    private Reply json(int status, JsonObject o, String token) {
        return new Reply(status, "application/json; charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8), token);
    }

    private static Reply image(String content) { return new Reply(200, "image/png", png(content), null); }

    // ---- state helpers ----

    /** A JSON object from key, value pairs. */
    private JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : gson.toJsonTree(kv[i + 1]));
        return o;
    }

    private JsonArray arr(String key) { return db.getAsJsonArray(key); }

    private List<JsonObject> objs(String key) {
        List<JsonObject> out = new ArrayList<>();
        arr(key).forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    private static JsonObject find(JsonArray a, String key, String value) {
        for (JsonElement e : a) if (value != null && value.equals(s(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        return null;
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        if (a != null) a.forEach(e -> out.add(e.getAsString()));
        return out;
    }

    private static boolean has(JsonElement a, String value) {
        return a != null && a.isJsonArray() && strings(a.getAsJsonArray()).contains(value);
    }

    static void need(boolean ok, String msg) { if (!ok) throw new Fail("40000", msg); }

    private static boolean empty(String s) { return s == null || s.trim().isEmpty(); }

    private static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }

    private static String uid(Req r) { return s(r.user, "userId"); }

    private JsonObject settings() { return db.getAsJsonObject("settings"); }

    private JsonObject userByPhone(String phone) {
        for (JsonObject u : objs("users")) if (phone != null && (phone.equals(s(u, "phone")) || phone.equals(s(u, "loginName")))) return u;
        return null;
    }

    private JsonObject userByDevice(String deviceId) {
        for (JsonObject u : objs("users")) {
            JsonObject g = u.getAsJsonObject("gesture");
            if ("1".equals(s(g, "open")) && has(g.get("deviceIds"), deviceId)) return u;
        }
        return null;
    }

    private String newSession(JsonObject u) {
        String t = new java.math.BigInteger(128, random).toString(16);
        sessions.put(t, s(u, "userId"));
        return t;
    }

    private static String mask(String phone) { return phone.substring(0, 3) + "****" + phone.substring(7); }

    private JsonObject loginData(JsonObject u) {
        JsonObject o = new JsonObject();
        for (String k : List.of("userId", "userName", "loginName", "phone", "nickName")) o.addProperty(k, s(u, k));
        return o;
    }

    private Object issueSms(Req r, String phone, String use) {
        need(phone != null && phone.matches(PHONE), "请输入正确的手机号");
        String code = String.format("%06d", random.nextInt(1_000_000));
        long expires = System.currentTimeMillis() + settings().get("smsValidMinutes").getAsLong() * 60_000;
        sms.put(phone + "/" + use, new String[]{code, String.valueOf(expires)});
        lastSms.put(phone, code);
        System.out.println("[stub] SMS code for " + phone + " (use " + use + "): " + code);
        return done(r, "验证码已发送至" + mask(phone), null);
    }

    private void checkSms(String phone, String use, String code) {
        String[] c = sms.get(phone + "/" + use);
        need(c != null && c[0].equals(code) && Long.parseLong(c[1]) > System.currentTimeMillis(), "验证码错误或已过期");
        sms.remove(phone + "/" + use);
    }

    private void setPassword(JsonObject u, String hash) {
        u.addProperty("passwordHash", hash);
        u.addProperty("passwordChangedAt", System.currentTimeMillis());
        u.getAsJsonObject("gesture").addProperty("failCount", 0);
    }

    /** A main task the caller is assigned to. */
    private JsonObject task(Req r, String mainTaskId) {
        JsonObject t = find(arr("tasks"), "mainTaskId", mainTaskId);
        need(t != null && (has(t.get("assignees"), uid(r)) || subsOf(mainTaskId).stream()
                .anyMatch(x -> uid(r).equals(s(x, "crowdsourceUserId")))), "任务不存在或无权查看");
        return t;
    }

    private List<JsonObject> subsOf(String mainTaskId) {
        return objs("subTasks").stream().filter(x -> mainTaskId.equals(s(x, "mainTaskId"))).collect(Collectors.toList());
    }

    /** The caller's own sub-tasks of a main task (handed out to them or theirs from the start). */
    private Stream<JsonObject> own(Req r, String mainTaskId) {
        return subsOf(mainTaskId).stream().filter(x -> uid(r).equals(s(x, "crowdsourceUserId")) && List.of("main", "child").contains(s(x, "list")));
    }

    private static JsonObject view(JsonObject o) {
        JsonObject c = o.deepCopy();
        HIDDEN.forEach(c::remove);
        return c;
    }

    private JsonObject file(String id) { return find(arr("files"), "uploadFileId", id); }

    private boolean filesExist(List<String> ids) { return ids.stream().allMatch(f -> file(f) != null); }

    private JsonArray pics(List<String> ids) {
        JsonArray a = new JsonArray();
        for (String id : ids) {
            JsonObject f = file(id), p = new JsonObject();
            if (f == null) continue;
            for (String k : List.of("uploadFileId", "keyName", "distName", "name", "fileType", "createTime")) p.addProperty(k, s(f, k));
            a.add(p);
        }
        return a;
    }

    private JsonArray config(String type) {
        JsonArray out = new JsonArray(), src = db.getAsJsonObject("configs").getAsJsonArray(type);
        need(src != null, "未知的配置类型：" + type);
        for (JsonElement e : src) {
            String v = e.getAsJsonArray().get(0).getAsString(), n = e.getAsJsonArray().get(1).getAsString();
            out.add(obj("codeId", type + "-" + v, "codeType", type, "codeValue", v, "codeName", n, "codeTypeTab", "1"));
        }
        return out;
    }

    private JsonObject page(List<? extends JsonElement> rows, String pageNum, String pageSize) {
        // A missing pageSize means 10 and a missing pageNum means 1, and both are at least 1.
        // Example: 23 rows, size 10, page 3 skips 20 rows and returns 3, with totalPage (23+9)/10
        // = 3. An empty list still reports one page.
        int size = Math.max(1, pageSize == null ? 10 : Integer.parseInt(pageSize));
        int num = Math.max(1, pageNum == null ? 1 : Integer.parseInt(pageNum));
        JsonArray data = new JsonArray();
        rows.stream().skip((long) (num - 1) * size).limit(size).forEach(data::add);
        return obj("pageNum", num, "pageSize", size, "count", rows.size(),
                "totalPage", Math.max(1, (rows.size() + size - 1) / size), "data", data);
    }

    private List<JsonObject> messages(Req r, String type) {
        return objs("messages").stream().filter(m -> uid(r).equals(s(m, "userId")) && (type == null || type.equals(s(m, "msgType"))))
                .sorted(Comparator.comparing((JsonObject m) -> Long.parseLong(s(m, "createTime"))).reversed())
                .collect(Collectors.toList());
    }

    private static long version(String v) {   // "1.2.3" -> comparable number
        String[] p = (v + ".0.0.0").split("\\.");
        long n = 0;
        // Example: "1.2.3" gives 1000200030000, which is more than the 1000200000000 that "1.2"
        // gives. A part that is not one to four digits counts as 0.
        for (int i = 0; i < 4; i++) n = n * 10_000 + (p[i].matches("\\d{1,4}") ? Integer.parseInt(p[i]) : 0);
        return n;
    }

    private void route(String path, boolean open, Handler h) { routes.put(path, new Route(open, h)); }

    private static Object done(Req r, String msg, Object result) {
        r.msg = msg;
        return result;
    }

    // ---- endpoints (paths after mhis-audit/; "open" ones need no token) ----

    private void routes() {
        // account: SMS codes, registration, login, gesture, passwords
        route("iv/app/appRegister/getVerifyCode", true, r -> {           // login code: phone and password first
            JsonObject u = userByPhone(r.s("mobPhone"));
            need(u != null && s(u, "passwordHash").equals(r.s("pwd", "userVerification")), "手机号或密码错误");
            return issueSms(r, r.s("mobPhone"), "02");
        });
        route("userCenter/user/justGetVerificationCode", true, r -> {   // use 01 register, 03 forgot pwd, 06 new phone
            String phone = r.s("mobPhone"), use = r.s("use") == null ? "01" : r.s("use");
            // Registration (01) and a new phone (06) need an unregistered number; every other use
            // needs a registered one.
            boolean known = userByPhone(phone) != null, newPhone = use.equals("01") || use.equals("06");
            need(known != newPhone, newPhone ? "该手机号已注册" : "该手机号未注册");
            return issueSms(r, phone, use);
        });
        route("iv/white/ivs/getVerifyCodeForUpdPwdNoCapthcha", true, r -> {
            need(userByPhone(r.s("mobPhoneNoWhite", "mobPhone")) != null, "该手机号未注册");
            return issueSms(r, r.s("mobPhoneNoWhite", "mobPhone"), "updPwd");
        });
        route("iv/app/appRegister/register", true, r -> {
            String phone = r.s("mobPhone", "loginName", "userName"), pwd = r.s("pwdBegin", "pwd");
            need(phone != null && phone.matches(PHONE), "请输入正确的手机号");
            need(!empty(pwd), "请输入密码");
            need(pwd.equals(r.s("pwdEnd", "ensurePwd")), "两次输入的密码不一致");
            need(userByPhone(phone) == null, "该手机号已注册");
            checkSms(phone, "01", r.s("msgCode"));
            JsonObject u = obj("userId", String.valueOf(nextId++), "loginName", phone, "phone", phone, "userName", phone,
                    "nickName", phone, "passwordHash", pwd, "passwordChangedAt", System.currentTimeMillis(),
                    "gesture", obj("open", "0", "failCount", 0, "deviceIds", new JsonArray()), "agreements", new JsonObject());
            arr("users").add(u);
            JsonObject ld = loginData(u);
            ld.addProperty("token", newSession(u));
            return done(r, "注册成功", ld);
        });
        route("userCenter/user/loginForApp", true, r -> {
            String phone = r.s("loginName", "mobPhone");
            JsonObject u = userByPhone(phone);
            need(u != null && s(u, "passwordHash").equals(r.s("pwd", "userVerification")), "手机号或密码错误");
            checkSms(phone, "02", r.s("msgCode"));
            r.token = newSession(u);
            return done(r, "登录成功", loginData(u));
        });
        route("userCenter/user/loginByGesturePasswordAPP", true, r -> {
            JsonObject u = userByDevice(r.s("deviceId"));
            need(u != null, "该设备未开启手势密码");
            JsonObject g = u.getAsJsonObject("gesture");
            int fails = g.get("failCount").getAsInt();
            String locked = "手势密码错误次数过多，账户已锁定，请使用密码登录";
            // failCount reaches 5 after five wrong gestures and then locks gesture login with code
            // 20002. For example, the fourth wrong gesture answers "1 left" and the fifth locks. A
            // correct gesture, a gesture setup or a password change through setPassword resets the
            // count.
            if (fails >= 5) throw new Fail("20002", locked);
            if (!s(g, "hash").equals(r.s("pwd", "userVerification"))) {
                g.addProperty("failCount", ++fails);
                if (fails >= 5) throw new Fail("20002", locked);
                throw new Fail("40000", "手势密码错误，还可尝试" + (5 - fails) + "次");
            }
            g.addProperty("failCount", 0);
            r.token = newSession(u);
            return done(r, "登录成功", loginData(u));
        });
        route("userCenter/user/isOpenGesturePasswordAPP", true, r -> {
            JsonObject u = userByDevice(r.s("deviceId")), who = u != null ? u : r.user;
            return obj("isOpen", u != null ? "1" : "0", "isOpenGesturePassword", u != null,
                    "userName", who == null ? "" : s(who, "loginName"));
        });
        route("iv/ivs/admin/crowdsourceUser/updateUserAPP", false, r -> {
            String dev = r.s("deviceId");
            need(!empty(dev), "设备号不能为空");
            JsonObject g = r.user.getAsJsonObject("gesture");
            boolean open = "1".equals(r.s("openGesturePassword"));
            need(!open || !empty(r.s("gesturePassword")), "请设置手势密码");
            // The device is first removed from every user, so each device is bound to at most one
            // user's gesture.
            for (JsonObject u : objs("users")) u.getAsJsonObject("gesture").getAsJsonArray("deviceIds").remove(new JsonPrimitive(dev));
            if (open) {
                g.getAsJsonArray("deviceIds").add(dev);
                g.addProperty("hash", r.s("gesturePassword"));
                g.addProperty("failCount", 0);
            }
            g.addProperty("open", g.getAsJsonArray("deviceIds").size() > 0 ? "1" : "0");
            return done(r, open ? "手势密码设置成功" : "手势密码已关闭", "");
        });
        route("userCenter/user/checkPassword", false, r -> {
            need(r.s("userName", "userCode") == null || r.s("userName", "userCode").equals(s(r.user, "loginName")), "账号不一致");
            need(s(r.user, "passwordHash").equals(r.s("oldPwd", "userVerification")), "密码错误");
            return null;
        });
        route("iv/ivs/admin/crowdsourceUser/changePhoneNumber", false, r -> {
            String phone = r.s("phone");
            need(phone != null && phone.matches(PHONE), "请输入正确的手机号");
            need(userByPhone(phone) == null, "该手机号已被使用");
            checkSms(phone, "06", r.s("userVerification", "msgCode"));
            r.user.addProperty("phone", phone);
            r.user.addProperty("loginName", phone);
            return done(r, "手机号修改成功", null);
        });
        route("userCenter/user/modifyUserPwdForApp", true, r -> {      // forgot password
            String phone = r.s("userCode", "mobPhone", "loginName"), pwd = r.s("password", "newPwd", "newPassword");
            JsonObject u = userByPhone(phone);
            need(u != null, "该手机号未注册");
            need(!empty(pwd), "请输入新密码");
            checkSms(phone, "03", r.s("phoneCode", "msgCode"));
            setPassword(u, pwd);
            return done(r, "密码重置成功", "");
        });
        route("iv/white/ivs/updatePassword", true, r -> {              // change password knowing the old one
            String phone = r.s("loginName", "mobPhone", "userCode"), pwd = r.s("newPassword", "newPwd");
            JsonObject u = userByPhone(phone);
            need(u != null, "该手机号未注册");
            need(s(u, "passwordHash").equals(r.s("oldPassword")), "原密码错误");
            need(!empty(pwd) && !pwd.equals(r.s("oldPassword")), "新密码不能与原密码相同");
            checkSms(phone, "updPwd", r.s("msgCode"));
            setPassword(u, pwd);
            return done(r, "密码修改成功", "");
        });
        route("iv/ivs/userCenter/user/getPasswordExpireDate", false, r -> {
            // Whole days since the last password change. left never drops below 0. Example: a
            // 90-day maximum and a change 85 days ago give left 5, and remind is Y if
            // passwordRemindDays is at least 5.
            long age = (System.currentTimeMillis() - r.user.get("passwordChangedAt").getAsLong()) / 86_400_000L;
            long left = Math.max(0, settings().get("passwordMaxAgeDays").getAsLong() - age);
            return obj("remind", left <= settings().get("passwordRemindDays").getAsLong() ? "Y" : "N", "expireDay", String.valueOf(left));
        });
        route("iv/app/user/getUserInfo", false, r -> obj("nickName", s(r.user, "nickName")));
        route("iv/app/push/saveDeviceInfo", false, r -> {
            String dev = r.s("deviceId", "deviceid");
            need(!empty(dev), "推送设备号不能为空");
            arr("pushBindings").remove(find(arr("pushBindings"), "deviceId", dev));
            arr("pushBindings").add(obj("deviceId", dev, "userId", uid(r), "osType", r.s("osType") == null ? "a" : r.s("osType")));
            return null;
        });
        route("iv/app/screen/insertScreenCapture", false, r -> {
            arr("auditEvents").add(obj("userId", uid(r), "kind", "screenshot", "time", now()));
            return null;
        });
        // agreements, notices, versions
        route("iv/ivs/admin/notice/getNoticeAgreed", false, r -> "Y".equals(s(r.user, "noticeAgreed")) ? "Y" : "N");
        route("iv/ivs/admin/notice/agreedNotice", false, r -> {
            String v = r.s("noticeTyp", "isAgreed");
            need("Y".equals(v) || "N".equals(v), "参数错误");
            r.user.addProperty("noticeAgreed", v);
            return v;
        });
        route("iv/app/agreement/haveSign", false, r ->
                String.valueOf(r.user.getAsJsonObject("agreements").has(String.valueOf(r.s("agreementType")))));
        route("iv/app/agreement/sign", false, r -> {
            String type = r.s("tmplType", "agreementType");
            need(!empty(type), "协议类型不能为空");
            r.user.getAsJsonObject("agreements").add(type, obj("fileName", r.s("noticeTyp", "fileName"),
                    "version", r.s("version") == null ? "1.0" : r.s("version"), "signedAt", now()));
            return done(r, "签署成功", null);
        });
        route("iv/ivs/admin/sysParam/getNoticeInfo", false, r -> s(settings(), "noticeText"));
        route("iv/app/appVersion/getVersion", true, r -> {
            String latest = s(settings(), "latestAppVersion");
            return obj("appVersion", latest, "appName", r.s("appName"), "isIos", "N", "updateInfo", s(settings(), "updateInfo"),
                    "isUptodate", version(r.s("appVersion")) >= version(latest) ? "Y" : "N");
        });
        route("iv/white/ivs/getHtmlVersion", true, r -> s(settings(), "htmlVersion"));
        // configuration lists
        route("iv/ivs/admin/smartEntry/list", false, r -> config(r.s("codeType")));
        route("iv/ivs/admin/staticCode/list", false, r -> {
            List<JsonElement> rows = new ArrayList<>();
            config(r.s("codeType")).forEach(rows::add);
            JsonObject p = page(rows, r.s("pageNum"), r.s("pageSize"));
            // This list sends its paging numbers as strings.
            for (String k : List.of("pageNum", "pageSize", "count", "totalPage")) p.addProperty(k, p.get(k).getAsString());
            return p;
        });
        route("iv/ivs/admin/crowdsource/getQualitativeDte", false, r -> config("qualitative"));
        route("iv/app/ivTask/getUserAppTagRules", false, r -> {
            JsonArray out = new JsonArray();
            objs("tabs").forEach(t -> out.add(view(t)));
            return out;
        });
        // tasks
        route("iv/app/ivTask/queryMainListByTaskStatus", false, this::taskList);
        route("iv/app/ivTask/appQueryMainListByTaskStatus", false, this::taskList);
        route("iv/ivs/admin/task/getNewMainTaskDetailNoMask", false, this::taskDetail);
        route("iv/app/mainTask/getMianTaskInfoDetailNoMask", false, this::taskDetail);
        route("iv/ivs/admin/task/getNewMainTaskDetail", false, r -> masked((JsonObject) taskDetail(r)));
        route("iv/app/mainTask/getMianTaskInfoDetail", false, r -> masked((JsonObject) taskDetail(r)));
        route("iv/ivs/admin/task/getAuxiliaryFile", false, r -> pics(strings(task(r, r.s("mainTaskId")).getAsJsonArray("auxFileIds"))));
        route("iv/app/ivSubTask/getTaskListDetailNew", false, r -> subTaskList(r, "main"));
        route("iv/app/ivSubTask/getReasignedTaskListNew", false, r -> subTaskList(r, "reassigned"));
        route("iv/app/ivSubTask/getApplyTaskListNew", false, r -> subTaskList(r, "apply"));
        route("iv/app/ivTask/acceptIvTask", false, r -> {
            JsonObject st = find(arr("subTasks"), "uuid", r.s("uuid"));
            need(st != null && (r.s("mainTaskId") == null || r.s("mainTaskId").equals(s(st, "mainTaskId"))), "子任务不存在");
            need(uid(r).equals(s(st, "crowdsourceUserId")), "无权操作该任务");
            // Only status 1002 can be answered. Accepting sets 1004; refusing sets 1005.
            need("1002".equals(s(st, "ivTaskStatus")), "任务状态已变更，请刷新后重试");
            boolean accept = "1".equals(r.s("isAccept"));
            String reason = r.s("refuseReason");
            need(accept || reason == null || reason.length() <= 200, "拒绝理由不能超过200字");   // the child detail sends none
            st.addProperty("ivTaskStatus", accept ? "1004" : "1005");
            st.addProperty(accept ? "acceptedAt" : "refuseReason", accept ? now() : reason);
            return done(r, accept ? "接受成功" : "已拒绝", true);
        });
        route("iv/ivs/admin/task/queryCourierNo", false, r -> String.valueOf(s(task(r, r.s("mainTaskId")), "courierNo")).replace("null", ""));
        route("iv/ivs/admin/task/saveCourierNo", false, r -> {
            setField(r, "courierNo", "请输入快递单号");
            return null;
        });
        route("iv/app/ivTask/addTrackingNumber", false, r -> {
            setField(r, "trackingNumber", "请输入回寄单号").addProperty("showTrackingBack", "N");
            return null;
        });
        route("iv/ivs/admin/mainTask/accompany/cancelTaskReason", false, r -> {
            JsonObject t = task(r, r.s("mainTaskId"));
            need("Y".equals(s(t, "cancelFlag")) && !"Y".equals(s(t, "cancelStatus")), "该订单不可撤销");
            need(!empty(r.s("firstReturnMsg")), "请填写撤单原因");
            t.addProperty("cancelStatus", "Y");
            t.addProperty("cancelReason", r.s("firstReturnMsg"));
            return done(r, "撤单成功", r.body);
        });
        route("iv/ivs/admin/mainTask/personalInjuryVisit/updatePhone", false, r -> {
            JsonObject t = task(r, r.s("mainTaskId"));
            need(r.s("phone") != null && r.s("phone").matches(PHONE), "请输入正确的手机号");
            t.addProperty("phoneClear", r.s("phone"));
            t.addProperty("phone", mask(r.s("phone")));
            return done(r, "手机号修改成功", r.body);
        });
        route("iv/ivs/admin/mainTask/accompany/messageBoard/removeUnreadMark", false, r -> {
            task(r, r.s("informationId")).addProperty("isHaveMessage", "N");
            return "";
        });
        // sign-in, uploads, conclusion
        route("iv/ivs/admin/file/fileUploadFeedback", false, this::upload);
        route("iv/app/user/file/bodyDetectionsDigest", false, r -> {
            need(!empty(r.s("imageDigest")), "人脸校验失败，请重试");
            JsonArray a = new JsonArray();
            a.add((JsonObject) upload(r));
            r.user.addProperty("faceVerifiedAt", now());
            return done(r, "认证成功", a);
        });
        // OCR is an engine that can't be had: a plain stand-in that takes the picture and recognises nothing, in the
        // fields CameraActivity's callers read (cardNum for a bank card, IdCardData's for an ID card); the user types them
        route("iv/app/ocr/queryOcrMsg", false, r -> {
            need(r.file != null, "请选择要上传的文件");
            List<String> keys = "bankCard".equals(r.s("certificateType")) ? List.of("cardNum")
                    : List.of("name", "gender", "birthDate", "address", "idNo", "domicileAddress", "domicileAddressCode", "ethnic");
            JsonObject out = new JsonObject();
            keys.forEach(k -> out.addProperty(k, ""));
            return out;
        });
        route("iv/app/ivTask/taskSign", false, r -> {
            JsonObject t = task(r, r.s("mainTaskId"));
            List<String> files = r.list("feedbackImages", "fileList");
            need(!files.isEmpty() && filesExist(files), "请先上传定位截图");
            need(!empty(r.s("name", "title", "address")), "请选择签到地点");
            JsonObject rec = obj("id", String.valueOf(nextId++), "userId", uid(r), "fileIds", files, "time", now());
            String[][] fields = {{"mainTaskId"}, {"ivTaskId"}, {"type"}, {"provinceCode"}, {"provinceName"}, {"cityCode"},
                    {"cityName"}, {"adCode", "areaCode"}, {"adName", "areaName"}, {"address"}, {"title", "name"},
                    {"longitude", "lng"}, {"latitude", "lat"}, {"tel", "telNo"}, {"email"}};
            for (String[] f : fields) rec.addProperty(f[0], r.s(f));
            arr("signRecords").add(rec);
            t.addProperty("isSign", "Y");
            return done(r, "1".equals(r.s("type")) ? "签到成功" : "签退成功", null);
        });
        route("iv/ivs/admin/ivTaskRecheck/joinConclusionAll", false, r -> join(r, "conclusion", "surveyProcess"));
        route("iv/ivs/admin/ivTaskRecheck/joinProofMeterialAll", false, r -> join(r, "proofMaterial", "dataName"));
        route("iv/ivs/admin/feedback/saveTaskUnderWrite", false, r -> {
            JsonObject t = task(r, r.s("mainTaskId")), all = db.getAsJsonObject("underwrites"), old = all.getAsJsonObject(r.s("mainTaskId"));
            need("Y".equals(s(t, "isAbleSubmitUnderWrite")), "当前任务不可提交调查结论");
            need(!empty(r.s("conclusion")), "请填写调查结论");
            need(!empty(r.s("caseType")), "请选择案件定性");
            need(filesExist(r.list("imageList")) && filesExist(r.list("otherList")), "附件不存在，请重新上传");
            long now = System.currentTimeMillis();
            all.add(r.s("mainTaskId"), obj("id", old != null ? old.get("id").getAsInt() : nextId++,
                    "mainTaskId", Integer.parseInt(r.s("mainTaskId")), "conclusion", r.s("conclusion"), "caseType", r.s("caseType"),
                    "proofMeterial", r.s("proofMeterial"), "imageList", r.list("imageList"), "otherList", r.list("otherList"),
                    "ivTaskIdList", r.list("ivTaskIdList"), "createdBy", uid(r),
                    "createdDate", old != null ? old.get("createdDate").getAsLong() : now, "updatedDate", now));
            return done(r, "提交成功", "提交成功");
        });
        // documents and previews (images)
        route("iv/ivs/admin/pdf/generateBusinessCard", false, r -> {
            r.user.addProperty("businessCardAt", now());
            return done(r, "电子名片生成成功", "");
        });
        route("iv/ivs/admin/file/businessCardPreview", false, r -> {
            need(s(r.user, "businessCardAt") != null, "请先生成电子名片");
            return image(s(r.user, "userName") + s(r.user, "phone") + s(r.user, "businessCardAt"));
        });
        route("iv/ivs/admin/pdf/generateIntroductionLetter", false, r -> {
            JsonObject t = task(r, r.s("mainTaskId"));
            need(!empty(r.s("companyName")) && !empty(r.s("accident")), "请填写公司名称和事故经过");
            t.add("introLetter", obj("companyName", r.s("companyName"), "accident", r.s("accident"), "createdAt", now()));
            return done(r, "介绍信生成成功", "");
        });
        route("iv/ivs/admin/file/introductionLetterPreview", false, r -> {
            JsonObject l = task(r, r.s("mainTaskId")).getAsJsonObject("introLetter");
            need(l != null, "请先生成介绍信");
            return image(l.toString());
        });
        route("iv/ivs/admin/file/downloadCustomerNotification", false, r -> {
            JsonObject t = task(r, r.s("mainTaskId"));
            need("true".equals(s(t, "showCustomerNotification")), "该任务没有客户告知书");
            return image("notification" + s(t, "mainTaskId") + s(t, "name"));
        });
        for (String doc : List.of("downloadNoteModel", "downloadAbandonClaim", "downloadDiscussionNote"))
            route("iv/ivs/admin/file/" + doc, false, r -> image(doc + r.s("type")));
        // picture downloads on the settings audit.files.url and files.url (no token: Glide sends none)
        for (String p : List.of("iv/ivs/admin/file/v1/download", "iv/ivs/admin/file/download", "file/download"))
            route(p, true, r -> download(r.s("key")));
        // messages
        route("iv/ivs/admin/PushMessageInfo/selectMsgByIsNotReadNew", false, r -> {
            JsonArray out = new JsonArray();
            // one slot per kind, in the order MessageActivity reads them; a kind with no message answers an empty, read slot
            for (String type : List.of("sys", "task", "user"))
                out.add(messages(r, type).stream().findFirst().map(JsonObject::deepCopy).orElse(obj("msgType", type, "isRead", "Y")));
            return out;
        });
        route("iv/ivs/admin/PushMessageInfo/pageSelectMsgTypeMessage", false, r ->
                page(messages(r, r.s("msgType")), r.s("pageNum"), r.s("pageSize")));
        route("iv/ivs/admin/PushMessageInfo/updateMsgBymsgType", false, r -> {
            need(!empty(r.s("msgType")), "消息类型不能为空");
            messages(r, r.s("msgType")).forEach(m -> m.addProperty("isRead", "Y"));
            return "";
        });
        route("iv/ivs/admin/PushMessageInfo/updateAllMessageRead", false, r -> {
            messages(r, null).forEach(m -> m.addProperty("isRead", "Y"));
            return "";
        });
        route("iv/ivs/admin/PushMessageInfo/getIsNotRead", false, r ->
                messages(r, null).stream().anyMatch(m -> "N".equals(s(m, "isRead"))) ? "Y" : "N");
        // bank cards
        route("iv/ivs/admin/bankcard/getCrowdUserBankCard", false, r -> {
            JsonArray out = new JsonArray();
            objs("bankCards").stream().filter(c -> uid(r).equals(s(c, "crowdUserId"))).forEach(c -> out.add(c.deepCopy()));
            return out;
        });
        route("iv/ivs/admin/bankcard/findBankInfoByPage", false, r -> {
            String q = String.valueOf(r.s("bankInfo")).replace("null", "");
            return page(objs("banks").stream().filter(b -> s(b, "bankName").contains(q) || q.equalsIgnoreCase(s(b, "bankCode")))
                    .collect(Collectors.toList()), r.s("pageNum"), r.s("pageSize"));
        });
        route("iv/ivs/admin/bankcard/app/saveCrowdUserBankCard", false, r -> {
            String num = String.valueOf(r.s("cardNum")).replace(" ", "");
            need(num.matches("\\d{12,19}"), "请输入正确的银行卡号");
            need(find(arr("banks"), "bankName", r.s("openBank")) != null, "请选择开户银行");
            need(!empty(r.s("provinceName")) && !empty(r.s("cityName")), "请选择开户地区");
            JsonObject c = find(arr("bankCards"), "crowdUserId", uid(r));
            if (c == null) arr("bankCards").add(c = obj("bankCardId", String.valueOf(nextId++), "createTime", now()));
            for (String k : List.of("openBank", "openBankCode", "tmsBankId", "provinceName", "provinceCode", "cityName", "cityCode"))
                c.addProperty(k, r.s(k));
            for (String[] k : new String[][]{{"crowdUserId", "userId"}, {"name", "userName"}, {"phone", "phone"}, {"identityNum", "identityNum"}})
                c.addProperty(k[0], s(r.user, k[1]));
            c.addProperty("cardNum", num);
            c.addProperty("updateTime", now());
            return done(r, "保存成功", null);
        });
    }

    // ---- child tasks, sub-task feedback, hospitals, overdue reports, and the rest the screens call ----

    private static final Map<String, String> UPLOADS = Map.of("dataUpload", "imageList", "imgUpload", "dataList", "recordUpload", "recordList");
    private static final List<String> SELECTS = List.of("item", "treatmentReport", "checkDepartment", "imgType", "checkResult",
            "selectHospitalReason", "accessInformation", "acquisition", "fieldVisitObject", "otherDetail");
    private static final Set<String> REPORT_IDS = Set.of("taskId", "ivTaskId", "mainTaskId", "reportId", "createdBy", "createdDate",
            "updatedBy", "updatedDate");

    private void childAndFeedbackRoutes() {
        route("iv/ivs/admin/feedback/getReportDetail", false, r -> feedbackDetail(sub(r, r.s("taskId", "ivTaskId"))));
        route("iv/ivs/admin/feedback/saveFeedback", false, this::saveFeedback);
        route("iv/app/ivSubTask/getAPPIvTaskByIvSubTaskStatus", false, r -> {   // type "1" not handed out, "2" handed out
            Set<String> codes = new HashSet<>(r.list("ivTaskStatus"));
            String type = r.s("type");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject st : objs("subTasks")) {
                boolean out = !children(st).isEmpty();
                if (uid(r).equals(s(st, "crowdsourceUserId")) && List.of("main", "child").contains(s(st, "list"))
                        && (codes.isEmpty() || codes.contains(s(st, "ivTaskStatus"))) && !("1".equals(type) && out) && !("2".equals(type) && !out))
                    rows.add(childRow(st));
            }
            rows.sort(Comparator.comparing((JsonObject x) -> String.valueOf(s(x, "createdDate"))).reversed());
            return obj("list", page(rows, r.s("pageNum"), r.s("pageSize")).get("data"), "codeTypeTab", type);
        });
        route("iv/app/ivSubTask/getIvSubDetailTask", false, r -> {
            JsonArray out = new JsonArray();
            children(sub(r, r.s("ivParentTaskId"))).forEach(c -> out.add(childRow(c)));
            return out;
        });
        route("iv/app/ivSubTask/validateAssignButtonflag", false, r -> obj("assignButtonflag", assignRefusal(r, r.s("ivTaskId"), false) == null));
        route("iv/app/ivSubTask/validateAssignSubTask", false, r -> {
            String why = assignRefusal(r, r.s("ivTaskId"), true);
            return obj("assignflag", why == null, "resultMsg", why == null ? "可以分派" : why);
        });
        route("iv/app/ivSubTask/getRegionByIvTaskId", false, r -> {
            JsonObject st = sub(r, r.s("ivTaskId")), g = find(arr("regions"), "regionCode",
                    s(st, "areaCode") != null ? s(st, "areaCode") : s(r.user, "regionCode"));
            need(g != null, "未找到任务所属地区");
            return g.deepCopy();
        });
        route("iv/ivs/admin/task/ipsOrgCodeList", false, r -> {
            String q = String.valueOf(r.s("description")).replace("null", "");
            JsonArray out = new JsonArray();
            objs("regions").stream().filter(g -> (s(g, "description") + s(g, "healthName")).contains(q)).forEach(g -> out.add(g.deepCopy()));
            return out;
        });
        route("iv/app/ivSubTask/getGroupUserListByRegionCode", false, r -> {   // queryType LOCAL / REMOTE
            String region = r.s("regionCode");
            need(region != null || !"REMOTE".equalsIgnoreCase(r.s("queryType")), "请选择异地地区");
            String code = region != null ? region : s(r.user, "regionCode");
            need(find(arr("regions"), "regionCode", code) != null, "地区不存在");
            JsonArray out = new JsonArray();
            for (JsonObject u : objs("users"))
                if (code.equals(s(u, "regionCode")) && !uid(r).equals(s(u, "userId")))
                    out.add(obj("id", s(u, "userId"), "userId", s(u, "userId"), "userName", s(u, "userName"), "nickName", s(u, "nickName"),
                            "loginName", s(u, "loginName"), "phone", mask(s(u, "phone")), "areaCode", code));
            return out;
        });
        route("iv/app/ivSubTask/insertIvSubTask", false, r -> {
            String why = assignRefusal(r, r.s("ivParentTaskId"), true);
            need(why == null, why);
            JsonObject p = find(arr("subTasks"), "ivTaskId", r.s("ivParentTaskId")), u = find(arr("users"), "userId", r.s("crowdsourceUserId"));
            JsonObject t = find(arr("tasks"), "mainTaskId", s(p, "mainTaskId"));
            need(r.s("mainTaskId") == null || r.s("mainTaskId").equals(s(p, "mainTaskId")), "主任务与子任务不匹配");
            need(u != null && !uid(r).equals(s(u, "userId")), "请选择分派人员");
            need(!empty(r.s("taskDescription")), "请填写任务描述");
            String id = String.valueOf(nextId++), type = r.s("baseTaskType") != null ? r.s("baseTaskType") : s(p, "baseTaskType");
            String local = r.s("isLocal") != null ? r.s("isLocal") : String.valueOf(s(p, "areaCode")).equals(r.s("areaCode")) ? "Y" : "N";
            JsonObject c = obj("ivTaskId", id, "uuid", "u-" + id, "mainTaskId", s(p, "mainTaskId"), "list", "child", "isSub", "Y",
                    "ivParentTaskId", s(p, "ivTaskId"), "ivTaskStatus", "1002", "crowdsourceUserId", s(u, "userId"),
                    "crowdsourceUserName", s(u, "userName"), "createdDate", now(), "taskAge", s(p, "taskAge"), "baseTaskType", type,
                    "isLocal", local.matches("(?i)Y|LOCAL|1|true") ? "Y" : "N", "baseTaskName", objs("subTasks").stream()
                            .filter(x -> type.equals(s(x, "baseTaskType"))).map(x -> s(x, "baseTaskName")).findFirst().orElse("子任务"));
            for (String k : List.of("areaCode", "areaName", "ivHospital", "ivHospitalName", "ivPrice"))
                c.addProperty(k, r.s(k) != null ? r.s(k) : s(p, k));
            for (String k : List.of("taskDescription", "departmentName", "relateUnit", "relatePerson", "interviewAddrCode", "interviewAddrName", "checkBodyOrg"))
                if (r.s(k) != null) c.addProperty(k, r.s(k));
            arr("subTasks").add(c);
            arr("messages").add(obj("id", String.valueOf(nextId++), "userId", s(u, "userId"), "msgType", "task", "msgTitle", "新子任务",
                    "msgBody", s(r.user, "userName") + "向您分派了子任务" + id + "：" + r.s("taskDescription"), "isRead", "N",
                    "createTime", String.valueOf(System.currentTimeMillis()), "businessType", s(t, "businessType"), "outOfDate", "N",
                    "mainTaskId", s(p, "mainTaskId"), "processStatus", s(t, "processStatus"), "ivTaskId", id));
            return done(r, "分派成功", id);
        });
        route("iv/app/ivTask/insertOverdueReport", false, r -> {
            JsonObject st = sub(r, r.s("ivTaskId"));
            need(uid(r).equals(s(st, "crowdsourceUserId")), "无权操作该任务");
            need(st.has("overdueFlag") && st.get("overdueFlag").getAsBoolean(), "该任务未逾期或已上报");
            need(!empty(r.s("reasonType")), "请选择逾期原因");
            need(!empty(r.s("estimateDate")), "请选择预计完成时间");
            st.add("overdueReport", obj("reasonType", r.s("reasonType"), "estimateDate", r.s("estimateDate"), "time", now()));
            st.addProperty("overdueFlag", false);
            r.code = "000000";   // the only success code TaskDetailViewModel.submitOverdueReport accepts
            return done(r, "逾期上报成功", "");
        });
        route("iv/app/overTime/enterOvertimeDetail", false, r -> {
            JsonObject t = task(r, r.s("mainTaskId"));
            need("Y".equals(s(t, "isTimeOut")) || "Y".equals(s(t, "outOfDate")), "该任务未超时，无需申请");
            need(!empty(r.s("reason")), "请填写超时原因");
            need(!empty(r.s("estimateTime")), "请选择预计完成时间");
            t.add("overtimeApply", obj("reason", r.s("reason"), "estimateTime", r.s("estimateTime"), "userId", uid(r), "time", now()));
            return done(r, "申请已提交", "");
        });
        route("iv/ivs/admin/hospital/hospitalList", false, r -> {
            String q = String.valueOf(r.s("hospitalName")).replace("null", "").toLowerCase();
            JsonObject p = page(objs("hospitals").stream().filter(h -> (s(h, "hospitalName") + s(h, "pinyin") + s(h, "areaName"))
                    .toLowerCase().contains(q)).collect(Collectors.toList()), r.s("pageNum"), r.s("pageSize") == null ? "20" : r.s("pageSize"));
            for (String k : List.of("pageNum", "pageSize", "count", "totalPage")) p.addProperty(k, p.get(k).getAsString());
            return p;
        });
        route("iv/ivs/admin/PushMessageInfo/getMsgTypeAndIsReadNotRead", false, r -> {
            need(!empty(r.s("msgType")), "消息类型不能为空");
            return messages(r, r.s("msgType")).stream().anyMatch(m -> "N".equals(s(m, "isRead"))) ? "Y" : "N";
        });
        route("iv/app/appVersion/downloadPackage", true, r -> new Reply(200, "application/vnd.android.package-archive",
                ("stub package, version " + s(settings(), "latestAppVersion") + "\n").getBytes(StandardCharsets.UTF_8), null));
    }

    /** A sub-task the caller holds, handed out, or whose main task is theirs. */
    private JsonObject sub(Req r, String ivTaskId) {
        JsonObject st = find(arr("subTasks"), "ivTaskId", ivTaskId);
        need(st != null, "子任务不存在");
        JsonObject p = find(arr("subTasks"), "ivTaskId", s(st, "ivParentTaskId")), t = find(arr("tasks"), "mainTaskId", s(st, "mainTaskId"));
        need(uid(r).equals(s(st, "crowdsourceUserId")) || uid(r).equals(s(p, "crowdsourceUserId")) || (t != null && has(t.get("assignees"), uid(r))),
                "无权查看该任务");
        return st;
    }

    private List<JsonObject> children(JsonObject st) {
        return objs("subTasks").stream().filter(x -> s(st, "ivTaskId").equals(s(x, "ivParentTaskId"))).collect(Collectors.toList());
    }

    /** Why the caller may not hand out a child of this sub-task (null: they may); placing one also needs no child still open. */
    private String assignRefusal(Req r, String ivTaskId, boolean placing) {
        JsonObject st = find(arr("subTasks"), "ivTaskId", ivTaskId);
        if (st == null) return "子任务不存在";
        if (!uid(r).equals(s(st, "crowdsourceUserId"))) return "无权分派该任务";
        if ("Y".equals(s(st, "isSub"))) return "子任务不能再分派";
        // A child may be handed out only from the caller's own top-level sub-task in 1003 or 1004.
        // Placing a child also fails while another child is in 1002, 1004 or 1008.
        if (!Set.of("1003", "1004").contains(s(st, "ivTaskStatus"))) return "只有处理中或已退回的任务可以分派";
        if (placing && children(st).stream().anyMatch(c -> Set.of("1002", "1004", "1008").contains(s(c, "ivTaskStatus"))))
            return "该任务已有未完成的子任务";
        return null;
    }

    /** A row of the child-task lists (ChildTaskListData / ChildTaskItemData). */
    private JsonObject childRow(JsonObject st) {
        JsonObject v = view(st), t = find(arr("tasks"), "mainTaskId", s(st, "mainTaskId"));
        v.addProperty("name", s(t, "name"));
        v.addProperty("mainTaskLastCreatedDate", s(t, "createTime"));
        if (!v.has("createdDate")) v.addProperty("createdDate", s(t, "createTime"));
        if (!v.has("taskDescription")) v.addProperty("taskDescription", s(st, "taskDetailElements"));
        v.addProperty("ivSubTaskStatus", children(st).isEmpty() ? "1" : "2");
        v.addProperty("totalAging", String.valueOf(s(st, "taskAge")).replaceAll("\\D", ""));
        return v;
    }

    /** The feedback form of a sub-task's type ("name*" = required), as in seed.json feedbackForms. */
    private String[] form(JsonObject st) {
        JsonObject forms = db.getAsJsonObject("feedbackForms");
        String f = s(forms, String.valueOf(s(st, "baseTaskType")));
        return (f != null ? f : s(forms, "default")).split(",");
    }

    private JsonObject hospital(String codeOrName) {
        JsonObject h = find(arr("hospitals"), "hospitalCode", codeOrName);
        if (h == null) h = find(arr("hospitals"), "hospitalName", codeOrName);
        return h != null ? h.deepCopy() : obj("hospitalName", codeOrName);
    }

    private Object feedbackDetail(JsonObject st) {
        JsonObject rep = st.has("report") ? st.getAsJsonObject("report") : new JsonObject(), out = new JsonObject();
        rep.entrySet().forEach(e -> { if (e.getValue().isJsonPrimitive()) out.add(e.getKey(), e.getValue()); });
        for (String k : List.of("visitHospital", "hospitalCode")) if (s(rep, k) != null) out.add(k, hospital(s(rep, k)));
        for (String k : UPLOADS.values()) if (rep.has(k)) out.add(k, pics(strings(rep.getAsJsonArray(k))));
        JsonArray options = new JsonArray();
        for (String f : form(st)) options.add(obj("name", f.replace("*", ""), "isMust", f.endsWith("*") ? "Y" : "N"));
        JsonObject select = new JsonObject(), iv = view(st);
        for (String k : SELECTS) if (db.getAsJsonObject("configs").has(k)) select.add(k, config(k));
        iv.add("feedbackOption", options);
        iv.add("selectOptions", select);
        out.add("ivTask", iv);
        for (String[] k : new String[][]{{"taskId", "ivTaskId"}, {"mainTaskId", "mainTaskId"}, {"taskName", "baseTaskName"}})
            out.addProperty(k[0], s(st, k[1]));
        out.add("taskUnderWrite", underWrite(st));
        return out;
    }

    private Object saveFeedback(Req r) {
        JsonObject st = sub(r, r.s("taskId", "ivTaskId")), old = st.getAsJsonObject("report"), rep = new JsonObject();
        need(uid(r).equals(s(st, "crowdsourceUserId")), "无权操作该任务");
        need(r.s("mainTaskId") == null || r.s("mainTaskId").equals(s(st, "mainTaskId")), "主任务与子任务不匹配");
        need(Set.of("1004", "1008").contains(s(st, "ivTaskStatus")), "当前任务状态不可提交反馈");
        r.body.entrySet().forEach(e -> {
            if (e.getValue().isJsonPrimitive() && !REPORT_IDS.contains(e.getKey()) && !e.getValue().getAsString().trim().isEmpty()) rep.add(e.getKey(), e.getValue());
        });
        for (String k : UPLOADS.values()) {
            List<String> ids = r.list(k);
            need(filesExist(ids), "附件不存在，请重新上传");
            if (!ids.isEmpty()) rep.add(k, gson.toJsonTree(ids));
        }
        // A form entry ending in * must be in the report. Upload entries are looked up under their
        // list key, so imgUpload* needs dataList.
        for (String f : form(st)) need(!f.endsWith("*") || rep.has(UPLOADS.getOrDefault(f.replace("*", ""), f.replace("*", ""))),
                "反馈信息不完整：" + f.replace("*", ""));
        for (String k : SELECTS) {
            if (!rep.has(k) || !db.getAsJsonObject("configs").has(k)) continue;
            Set<String> codes = new HashSet<>();
            config(k).forEach(c -> codes.add(s(c.getAsJsonObject(), "codeValue")));
            // A select value may hold several codes separated by commas, and each must be a
            // codeValue of that config.
            need(codes.containsAll(Arrays.asList(s(rep, k).split(","))), "选项无效：" + k);
        }
        String when = now();
        rep.addProperty("reportId", old != null && old.has("reportId") ? s(old, "reportId") : String.valueOf(nextId++));
        rep.addProperty("createdBy", old != null && old.has("createdBy") ? s(old, "createdBy") : uid(r));
        rep.addProperty("createdDate", old != null && old.has("createdDate") ? s(old, "createdDate") : when);
        rep.addProperty("updatedBy", uid(r));
        rep.addProperty("updatedDate", when);
        st.add("report", rep);
        // Status 1006 is not in the allowed set checked above, so a second save is refused.
        st.addProperty("ivTaskStatus", "1006");
        st.addProperty("feedbackDate", when);
        return done(r, "反馈提交成功", "");
    }

    /** Sets a main task's field from the same-named (required) request value. */
    private JsonObject setField(Req r, String field, String missing) {
        JsonObject t = task(r, r.s("mainTaskId"));
        need(!empty(r.s(field)), missing);
        t.addProperty(field, r.s(field));
        r.msg = "保存成功";
        return t;
    }

    private Object taskList(Req r) {
        String uid = uid(r), objCode = r.s("objCode");
        JsonObject tab = find(arr("tabs"), "objCode", objCode);
        need(objCode == null || tab != null, "未知的任务分类");
        Set<String> codes = new HashSet<>(r.list("ivTaskStatus"));   // main (1xx) or sub-task (1xxx) status codes
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : objs("tasks")) {
            if (!has(t.get("assignees"), uid) || (tab != null && tab.has("types") && !has(tab.get("types"), s(t, "businessType")))) continue;
            // A task passes if its own processStatus matches, or if the caller holds a sub-task of
            // it in one of the given statuses.
            if (!codes.isEmpty() && !codes.contains(s(t, "processStatus")) && subsOf(s(t, "mainTaskId")).stream()
                    .noneMatch(x -> codes.contains(s(x, "ivTaskStatus")) && uid.equals(s(x, "crowdsourceUserId")))) continue;
            if (!matches(r, t)) continue;
            JsonObject v = view(t);
            v.addProperty("isRead", String.valueOf(has(t.get("readBy"), uid)));
            // to-dos: "N" while the caller has a sub-task of it awaiting action, "Y" once they are all done
            v.addProperty("daiBanStatus", own(r, s(t, "mainTaskId")).anyMatch(x -> Set.of("1002", "1003", "1004", "1008")
                    .contains(s(x, "ivTaskStatus"))) ? "N" : "Y");
            rows.add(v);
        }
        rows.sort(Comparator.comparing((JsonObject t) -> String.valueOf(s(t, "createTime"))).reversed());
        JsonObject p = page(rows, r.s("pageNum"), r.s("pageSize"));
        for (String k : List.of("data", "count", "totalPage")) r.top.add(k, p.get(k));
        return p.get("data");
    }

    /** The task-list filters the H5 search page can set. */
    private boolean matches(Req r, JsonObject t) {
        for (String k : List.of("businessType", "mainTaskId", "customerType", "productCode", "serviceStatus", "cancelStatus"))
            if (r.s(k) != null && !r.s(k).equals(s(t, k))) return false;
        for (String k : List.of("name", "hospitalName", "actualHandlerName"))
            if (r.s(k) != null && !String.valueOf(s(t, k)).contains(r.s(k))) return false;
        JsonObject h = find(arr("hospitals"), "hospitalCode", r.s("hospitalCode"));
        if (r.s("hospitalCode") != null && (h == null || !s(h, "hospitalName").equals(s(t, "hospitalName")))) return false;
        return true;
    }

    private Object taskDetail(Req r) {
        JsonObject t = task(r, r.s("mainTaskId"));
        if (!t.has("readBy")) t.add("readBy", new JsonArray());
        if (!has(t.get("readBy"), uid(r))) t.getAsJsonArray("readBy").add(uid(r));
        JsonObject v = view(t);
        v.addProperty("isRead", "true");
        own(r, s(t, "mainTaskId")).findFirst().ifPresent(x -> v.addProperty("ivTaskId", s(x, "ivTaskId")));   // the caller's sub-task
        return v;
    }

    private Object subTaskList(Req r, String list) {
        boolean one = r.s("mainTaskId") == null && r.s("taskId", "ivTaskId") != null;   // the child detail asks for one sub-task
        List<JsonObject> subs = one ? List.of(sub(r, r.s("taskId", "ivTaskId"))) : null;
        String mainId = one ? s(subs.get(0), "mainTaskId") : s(task(r, r.s("mainTaskId")), "mainTaskId");
        JsonArray rows = new JsonArray();
        for (JsonObject st : one ? subs : subsOf(mainId)) {
            if (!one && !list.equals(s(st, "list"))) continue;
            rows.add(obj("overdueFlag", st.has("overdueFlag") && st.get("overdueFlag").getAsBoolean(),
                    "auditingFlag", st.has("auditingFlag") && st.get("auditingFlag").getAsBoolean(),
                    "taskDetailElements", s(st, "taskDetailElements"), "readjustMarkNote", s(st, "readjustMarkNote"),
                    "mainTaskId", mainId, "taskId", s(st, "ivTaskId"), "ivTask", view(st),
                    "taskUnderWrite", underWrite(st)));
        }
        JsonObject o = obj("invReportDetailDTOS", rows), w = db.getAsJsonObject("underwrites").getAsJsonObject(mainId);
        if (w != null && list.equals("main")) {
            Map<String, String> names = new HashMap<>();
            config("qualitative").forEach(c -> names.put(s(c.getAsJsonObject(), "codeValue"), s(c.getAsJsonObject(), "codeName")));
            JsonObject v = w.deepCopy();
            v.add("imageList", pics(strings(w.getAsJsonArray("imageList"))));
            v.add("otherList", pics(strings(w.getAsJsonArray("otherList"))));
            v.addProperty("caseTypeName", Arrays.stream(s(w, "caseType").split(",")).map(c -> names.getOrDefault(c, c))
                    .collect(Collectors.joining(",")));
            o.add("mainTaskUnderWrite", v);
        }
        return o;
    }

    /** A sub-task's own files: feedback images, and everything else it was sent (sign-in pictures aside). */
    private JsonObject underWrite(JsonObject st) {
        List<String> images = new ArrayList<>(), others = new ArrayList<>();
        for (JsonObject f : objs("files"))
            if (s(st, "ivTaskId").equals(s(f, "relationId")) && !f.has("imageCategory"))
                ("feedback_image".equals(s(f, "type")) ? images : others).add(s(f, "uploadFileId"));
        return obj("imageList", pics(images), "otherList", pics(others));
    }

    /** The masked form of a task detail: no clear phone numbers, the id number starred in the middle. */
    private static JsonObject masked(JsonObject v) {
        v.remove("phoneClear");
        // Each character with at least three before it and four after it becomes *. An
        // 18-character id therefore keeps its first 3 and last 4, with 11 stars between.
        if (s(v, "idNum") != null) v.addProperty("idNum", s(v, "idNum").replaceAll("(?<=.{3}).(?=.{4})", "*"));
        for (String k : List.of("mainTaskContact", "serviceAbutmentPeople"))
            if (v.has(k)) v.getAsJsonArray(k).forEach(c -> c.getAsJsonObject().remove("contactTelClear"));
        return v;
    }

    private Object join(Req r, String field, String fallback) {
        List<String> ids = r.list("taskIdList", "ivTaskIdList");
        return subsOf(s(task(r, r.s("mainTaskId")), "mainTaskId")).stream().filter(x -> ids.contains(s(x, "ivTaskId")) && x.has("report"))
                .map(x -> Optional.ofNullable(s(x.getAsJsonObject("report"), field)).orElse(s(x.getAsJsonObject("report"), fallback))).filter(x -> !empty(x)).collect(Collectors.joining("\n"));
    }

    private Object upload(Req r) {
        need(r.file != null && r.file.length > 0, "请选择要上传的文件");
        String id = String.valueOf(nextId++), rnd = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        JsonObject f = obj("uploadFileId", id, "keyName", "k-" + id + "-" + rnd, "distName", "d-" + rnd, "name", r.fileName,
                "fileType", r.fileType, "size", r.file.length, "uploaderUserId", uid(r), "createTime", now());
        for (String k : List.of("relationId", "type", "imageCategory", "ivTaskIdList", "mainTaskId")) if (r.s(k) != null) f.addProperty(k, r.s(k));
        arr("files").add(f);
        blobs.put(s(f, "keyName"), r.file);
        return done(r, "上传成功", pics(List.of(id)).get(0));
    }

    /** The bytes of the file with this keyName: an upload's, or for a seeded file its placeholder files/<keyName>.png. */
    private Reply download(String key) throws IOException {
        JsonObject f = find(arr("files"), "keyName", key);
        byte[] b = blobs.get(key);
        if (b == null && f != null) try (InputStream in = StubServer.class.getResourceAsStream("files/" + key + ".png")) {
            if (in != null) b = in.readAllBytes();
        }
        if (b == null) return json(404, env("40400", false, "文件不存在：" + key, null), null);
        // A file with no fileType is served as application/octet-stream.
        return new Reply(200, s(f, "fileType") != null ? s(f, "fileType") : "application/octet-stream", b, null);
    }

    /** A small generated PNG: a frame and a fill whose colour follows the content it stands for. */
    static byte[] png(String content) {
        // The mask and the set bits keep each channel between 128 and 255, so the fill is light.
        // The same content always gives the same colour.
        int w = 240, h = 150, rgb = (content.hashCode() & 0x7f7f7f) | 0x808080;
        ByteArrayOutputStream raw = new ByteArrayOutputStream(), z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            // Each scanline starts with filter type 0 (none).
            raw.write(0);
            for (int x = 0; x < w; x++) {
                int c = x < 6 || y < 6 || x >= w - 6 || y >= h - 6 ? 0x303030 : rgb;
                raw.writeBytes(new byte[]{(byte) (c >> 16), (byte) (c >> 8), (byte) c});
            }
        }
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw.toByteArray());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        // Width, height, bit depth 8, colour type 2 (RGB), then the default compression, filter
        // and interlace.
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        // The CRC covers the chunk type and data but not the length.
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
