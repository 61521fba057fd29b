/*
 * Stands in for the app's server (https://api.example/, net/HttpService.kt and net/service/ApiService.kt), which
 * cannot be had. A small working replacement on the JDK's own HTTP server: it keeps its state in memory, seeded
 * from seed.json next to this file, and computes every answer from that state and the request, in the envelope
 * the app reads ({"code":"20000","success":true,"message":..,"result":..}; business errors are HTTP 200 with
 * success false; 401 only for a missing or unknown token). Run: java stubs.server.StubServer [port].
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StubServer {
    static final String OK = "20000";
    private static final List<String> HIDDEN = List.of("assignees", "auxFileIds", "readBy", "introLetter", "list",
            "report", "types", "passwordHash", "gesture", "agreements");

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
        JsonObject body = new JsonObject(), user, top = new JsonObject();
        Map<String, String> query = new HashMap<>(), parts = new HashMap<>();
        String fileName, fileType, msg = "操作成功", token;
        byte[] file;

        String s(String... names) {
            for (String n : names) {
                JsonElement e = body.get(n);
                String v = e != null && e.isJsonPrimitive() ? e.getAsString() : query.getOrDefault(n, parts.get(n));
                if (v != null && !v.isEmpty()) return v;
            }
            return null;
        }

        List<String> list(String... names) {
            for (String n : names) {
                JsonElement e = body.get(n);
                if (e != null && e.isJsonArray()) {
                    List<String> out = new ArrayList<>();
                    e.getAsJsonArray().forEach(x -> out.add(x.getAsString()));
                    return out;
                }
                String v = s(n);
                if (v != null) return Arrays.asList(v.split("\\s*,\\s*"));
            }
            return new ArrayList<>();
        }

        Long time(String name) {
            String v = s(name);
            if (v == null) return null;
            long t = (long) Double.parseDouble(v);
            return t < 100_000_000_000L ? t * 1000 : t;
        }
    }

    public StubServer() {
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
            db = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("stubs/server/seed.json not on the class path", e);
        }
        for (String k : List.of("signRecords", "pushBindings", "auditEvents")) db.add(k, new JsonArray());
        db.add("underwrites", new JsonObject());
        for (JsonObject u : objs("users")) u.addProperty("passwordChangedAt", System.currentTimeMillis());
        routes();
    }

    public static void main(String[] args) throws IOException {
        StubServer s = new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[stub] serving on " + s.url() + "  (run the app with -Dapi.base.url=" + s.url() + ")");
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

    /** A snapshot of the whole state (users, tasks, subTasks, files, signRecords, underwrites, messages, ...). */
    public synchronized JsonObject state() { return db.deepCopy(); }

    // ---- transport ----

    private void serve(HttpExchange ex) throws IOException {
        Reply rep;
        try {
            rep = dispatch(ex);
        } catch (Exception e) {
            e.printStackTrace();
            rep = json(500, env("50000", false, "服务器内部错误：" + e, null), null);
        }
        try {
            if (rep.token() != null) ex.getResponseHeaders().add("authToken", rep.token());
            ex.getResponseHeaders().add("Content-Type", rep.type());
            ex.sendResponseHeaders(rep.status(), rep.data().length == 0 ? -1 : rep.data().length);
            ex.getResponseBody().write(rep.data());
        } finally {
            ex.close();
        }
    }

    private synchronized Reply dispatch(HttpExchange ex) throws Exception {
        Req r = new Req();
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "").replaceFirst("^zuul/", "")
                .replaceFirst("^mhis-audit/", "");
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
            if (r.body.has("body") && r.body.get("body").isJsonObject()) r.body = r.body.getAsJsonObject("body");
        }
        String token = ex.getRequestHeaders().getFirst("authToken");
        if (token == null || token.isEmpty()) token = r.query.get("authToken");
        String uid = token == null ? null : sessions.get(token);
        r.user = uid == null ? null : find(arr("users"), "userId", uid);
        Route route = routes.get(path);
        Reply rep;
        if (route == null) rep = json(404, env("40400", false, "接口不存在：" + path, null), null);
        else if (!route.open() && r.user == null) rep = json(401, env("40100", false, "登录已失效，请重新登录", null), null);
        else {
            try {
                Object res = route.handler().handle(r);
                if (res instanceof Reply) rep = (Reply) res;
                else {
                    JsonObject env = env(OK, true, r.msg, res);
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
        for (String part : new String(raw, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), data = part.substring(h + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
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
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("success", success);
        o.addProperty("message", message);
        o.add("result", result instanceof JsonElement ? (JsonElement) result : gson.toJsonTree(result));
        return o;
    }

    private Reply json(int status, JsonObject o, String token) {
        return new Reply(status, "application/json; charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8), token);
    }

    private static Reply image(String seed) {
        return new Reply(200, "image/png", Png.of(seed), null);
    }

    // ---- state helpers ----

    private JsonArray arr(String key) { return db.getAsJsonArray(key); }

    private List<JsonObject> objs(String key) {
        List<JsonObject> out = new ArrayList<>();
        arr(key).forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    private static JsonObject find(JsonArray a, String key, String value) {
        if (value == null) return null;
        for (JsonElement e : a) if (value.equals(s(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        return null;
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static boolean has(JsonElement array, String value) {
        if (array == null || !array.isJsonArray()) return false;
        for (JsonElement e : array.getAsJsonArray()) if (e.getAsString().equals(value)) return true;
        return false;
    }

    static void need(boolean ok, String msg) { if (!ok) throw new Fail("40000", msg); }

    private static boolean empty(String s) { return s == null || s.trim().isEmpty(); }

    private static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }

    private static String uid(Req r) { return s(r.user, "userId"); }

    private JsonObject userByPhone(String phone) {
        for (JsonObject u : objs("users")) if (phone != null && (phone.equals(s(u, "phone")) || phone.equals(s(u, "loginName")))) return u;
        return null;
    }

    private JsonObject userByDevice(String deviceId) {
        for (JsonObject u : objs("users")) {
            JsonObject g = u.getAsJsonObject("gesture");
            if (g != null && "1".equals(s(g, "open")) && has(g.get("deviceIds"), deviceId)) return u;
        }
        return null;
    }

    private String newSession(JsonObject u) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder t = new StringBuilder();
        for (byte x : b) t.append(String.format("%02x", x));
        sessions.put(t.toString(), s(u, "userId"));
        return t.toString();
    }

    private JsonObject loginData(JsonObject u) {
        JsonObject o = new JsonObject();
        for (String k : List.of("userId", "userName", "loginName", "phone", "nickName")) o.addProperty(k, s(u, k));
        return o;
    }

    private String issueSms(Req r, String phone, String use) {
        need(phone != null && phone.matches("1\\d{10}"), "请输入正确的手机号");
        String code = String.format("%06d", random.nextInt(1_000_000));
        long minutes = db.getAsJsonObject("settings").get("smsValidMinutes").getAsLong();
        sms.put(phone + "/" + use, new String[]{code, String.valueOf(System.currentTimeMillis() + minutes * 60_000)});
        lastSms.put(phone, code);
        System.out.println("[stub] SMS code for " + phone + " (use " + use + "): " + code);
        r.msg = "验证码已发送至" + phone.substring(0, 3) + "****" + phone.substring(7);
        return null;
    }

    private void checkSms(String phone, String use, String code) {
        String[] c = sms.get(phone + "/" + use);
        need(c != null && c[0].equals(code) && Long.parseLong(c[1]) > System.currentTimeMillis(), "验证码错误或已过期");
        sms.remove(phone + "/" + use);
    }

    /** A main task the caller is assigned to. */
    private JsonObject task(Req r, String mainTaskId) {
        JsonObject t = find(arr("tasks"), "mainTaskId", mainTaskId);
        need(t != null && has(t.get("assignees"), uid(r)), "任务不存在或无权查看");
        return t;
    }

    private List<JsonObject> subsOf(String mainTaskId) {
        return objs("subTasks").stream().filter(x -> mainTaskId.equals(s(x, "mainTaskId"))).collect(Collectors.toList());
    }

    private static JsonObject view(JsonObject o) {
        JsonObject c = o.deepCopy();
        HIDDEN.forEach(c::remove);
        return c;
    }

    private JsonObject file(String id) { return find(arr("files"), "uploadFileId", id); }

    private static JsonObject pic(JsonObject f) {
        JsonObject p = new JsonObject();
        for (String k : List.of("uploadFileId", "keyName", "distName", "name", "fileType", "createTime")) p.addProperty(k, s(f, k));
        return p;
    }

    private JsonArray pics(List<String> ids) {
        JsonArray a = new JsonArray();
        for (String id : ids) { JsonObject f = file(id); if (f != null) a.add(pic(f)); }
        return a;
    }

    private JsonArray config(String type) {
        JsonArray out = new JsonArray();
        JsonArray src = db.getAsJsonObject("configs").getAsJsonArray(type);
        need(src != null, "未知的配置类型：" + type);
        for (JsonElement e : src) {
            JsonObject c = new JsonObject();
            c.addProperty("codeId", type + "-" + e.getAsJsonArray().get(0).getAsString());
            c.addProperty("codeType", type);
            c.addProperty("codeValue", e.getAsJsonArray().get(0).getAsString());
            c.addProperty("codeName", e.getAsJsonArray().get(1).getAsString());
            c.addProperty("codeTypeTab", "1");
            out.add(c);
        }
        return out;
    }

    private static JsonObject page(List<? extends JsonElement> rows, String pageNum, String pageSize) {
        int size = Math.max(1, pageSize == null ? 10 : Integer.parseInt(pageSize));
        int num = Math.max(1, pageNum == null ? 1 : Integer.parseInt(pageNum));
        JsonArray data = new JsonArray();
        rows.stream().skip((long) (num - 1) * size).limit(size).forEach(data::add);
        JsonObject p = new JsonObject();
        p.addProperty("pageNum", num);
        p.addProperty("pageSize", size);
        p.addProperty("count", rows.size());
        p.addProperty("totalPage", Math.max(1, (rows.size() + size - 1) / size));
        p.add("data", data);
        return p;
    }

    private void route(String path, boolean open, Handler h) { routes.put(path, new Route(open, h)); }

    // ---- endpoints ----

    private void routes() {
        // account: SMS codes, registration, login, gesture, passwords
        route("iv/app/appRegister/getVerifyCode", true, r -> {           // login code: phone + password first
            JsonObject u = userByPhone(r.s("mobPhone"));
            need(u != null && s(u, "passwordHash").equals(r.s("pwd", "userVerification")), "手机号或密码错误");
            return issueSms(r, r.s("mobPhone"), "02");
        });
        route("userCenter/user/justGetVerificationCode", true, r -> {
            String phone = r.s("mobPhone"), use = r.s("use") == null ? "01" : r.s("use");
            boolean known = userByPhone(phone) != null;
            if (use.equals("01") || use.equals("06")) need(!known, "该手机号已注册");
            else need(known, "该手机号未注册");
            return issueSms(r, phone, use);
        });
        route("iv/white/ivs/getVerifyCodeForUpdPwdNoCapthcha", true, r -> {
            String phone = r.s("mobPhoneNoWhite", "mobPhone");
            need(userByPhone(phone) != null, "该手机号未注册");
            return issueSms(r, phone, "updPwd");
        });
        route("iv/app/appRegister/register", true, r -> {
            String phone = r.s("mobPhone", "loginName", "userName"), pwd = r.s("pwdBegin", "pwd");
            need(phone != null && phone.matches("1\\d{10}"), "请输入正确的手机号");
            need(!empty(pwd), "请输入密码");
            need(pwd.equals(r.s("pwdEnd", "ensurePwd")), "两次输入的密码不一致");
            need(userByPhone(phone) == null, "该手机号已注册");
            checkSms(phone, "01", r.s("msgCode"));
            JsonObject u = new JsonObject();
            u.addProperty("userId", String.valueOf(nextId++));
            for (String k : List.of("loginName", "phone", "userName", "nickName")) u.addProperty(k, phone);
            u.addProperty("passwordHash", pwd);
            u.addProperty("passwordChangedAt", System.currentTimeMillis());
            u.add("gesture", JsonParser.parseString("{\"open\":\"0\",\"failCount\":0,\"deviceIds\":[]}"));
            u.add("agreements", new JsonObject());
            arr("users").add(u);
            JsonObject ld = loginData(u);
            ld.addProperty("token", newSession(u));
            r.msg = "注册成功";
            return ld;
        });
        route("userCenter/user/loginForApp", true, r -> {
            String phone = r.s("loginName", "mobPhone");
            JsonObject u = userByPhone(phone);
            need(u != null && s(u, "passwordHash").equals(r.s("pwd", "userVerification")), "手机号或密码错误");
            checkSms(phone, "02", r.s("msgCode"));
            r.token = newSession(u);
            r.msg = "登录成功";
            return loginData(u);
        });
        route("userCenter/user/loginByGesturePasswordAPP", true, r -> {
            JsonObject u = userByDevice(r.s("deviceId"));
            need(u != null, "该设备未开启手势密码");
            JsonObject g = u.getAsJsonObject("gesture");
            int fails = g.get("failCount").getAsInt();
            String locked = "手势密码错误次数过多，账户已锁定，请使用密码登录";
            if (fails >= 5) throw new Fail("20002", locked);
            if (!s(g, "hash").equals(r.s("pwd", "userVerification"))) {
                g.addProperty("failCount", ++fails);
                if (fails >= 5) throw new Fail("20002", locked);
                throw new Fail("40000", "手势密码错误，还可尝试" + (5 - fails) + "次");
            }
            g.addProperty("failCount", 0);
            r.token = newSession(u);
            r.msg = "登录成功";
            return loginData(u);
        });
        route("userCenter/user/isOpenGesturePasswordAPP", true, r -> {
            JsonObject u = userByDevice(r.s("deviceId")), o = new JsonObject();
            o.addProperty("isOpen", u != null ? "1" : "0");
            o.addProperty("isOpenGesturePassword", u != null);
            if (u == null) u = r.user;
            o.addProperty("userName", u == null ? "" : s(u, "loginName"));
            return o;
        });
        route("iv/ivs/admin/crowdsourceUser/updateUserAPP", false, r -> {
            String dev = r.s("deviceId");
            need(!empty(dev), "设备号不能为空");
            JsonObject g = r.user.getAsJsonObject("gesture");
            if ("1".equals(r.s("openGesturePassword"))) {
                need(!empty(r.s("gesturePassword")), "请设置手势密码");
                for (JsonObject u : objs("users")) u.getAsJsonObject("gesture").getAsJsonArray("deviceIds").remove(new com.google.gson.JsonPrimitive(dev));
                g.getAsJsonArray("deviceIds").add(dev);
                g.addProperty("hash", r.s("gesturePassword"));
                g.addProperty("open", "1");
                g.addProperty("failCount", 0);
                r.msg = "手势密码设置成功";
            } else {
                g.getAsJsonArray("deviceIds").remove(new com.google.gson.JsonPrimitive(dev));
                if (g.getAsJsonArray("deviceIds").size() == 0) g.addProperty("open", "0");
                r.msg = "手势密码已关闭";
            }
            return "";
        });
        route("userCenter/user/checkPassword", false, r -> {
            String name = r.s("userName", "userCode");
            need(name == null || name.equals(s(r.user, "loginName")), "账号不一致");
            need(s(r.user, "passwordHash").equals(r.s("oldPwd", "userVerification")), "密码错误");
            return null;
        });
        route("iv/ivs/admin/crowdsourceUser/changePhoneNumber", false, r -> {
            String phone = r.s("phone");
            need(phone != null && phone.matches("1\\d{10}"), "请输入正确的手机号");
            need(userByPhone(phone) == null, "该手机号已被使用");
            checkSms(phone, "06", r.s("userVerification", "msgCode"));
            r.user.addProperty("phone", phone);
            r.user.addProperty("loginName", phone);
            r.msg = "手机号修改成功";
            return null;
        });
        route("userCenter/user/modifyUserPwdForApp", true, r -> {
            String phone = r.s("userCode", "mobPhone", "loginName"), pwd = r.s("password", "newPwd", "newPassword");
            JsonObject u = userByPhone(phone);
            need(u != null, "该手机号未注册");
            need(!empty(pwd), "请输入新密码");
            checkSms(phone, "03", r.s("phoneCode", "msgCode"));
            setPassword(u, pwd);
            r.msg = "密码重置成功";
            return "";
        });
        route("iv/white/ivs/updatePassword", true, r -> {
            String phone = r.s("loginName", "mobPhone", "userCode"), pwd = r.s("newPassword", "newPwd");
            JsonObject u = userByPhone(phone);
            need(u != null, "该手机号未注册");
            need(s(u, "passwordHash").equals(r.s("oldPassword")), "原密码错误");
            need(!empty(pwd) && !pwd.equals(r.s("oldPassword")), "新密码不能与原密码相同");
            checkSms(phone, "updPwd", r.s("msgCode"));
            setPassword(u, pwd);
            r.msg = "密码修改成功";
            return "";
        });
        route("iv/ivs/userCenter/user/getPasswordExpireDate", false, r -> {
            JsonObject st = db.getAsJsonObject("settings"), o = new JsonObject();
            long age = (System.currentTimeMillis() - r.user.get("passwordChangedAt").getAsLong()) / 86_400_000L;
            long left = Math.max(0, st.get("passwordMaxAgeDays").getAsLong() - age);
            o.addProperty("remind", left <= st.get("passwordRemindDays").getAsLong() ? "Y" : "N");
            o.addProperty("expireDay", String.valueOf(left));
            return o;
        });
        route("iv/app/user/getUserInfo", false, r -> {
            JsonObject o = new JsonObject();
            o.addProperty("nickName", s(r.user, "nickName"));
            return o;
        });
        route("iv/app/push/saveDeviceInfo", false, r -> {
            String dev = r.s("deviceId", "deviceid");
            need(!empty(dev), "推送设备号不能为空");
            JsonObject b = find(arr("pushBindings"), "deviceId", dev);
            if (b == null) arr("pushBindings").add(b = new JsonObject());
            b.addProperty("deviceId", dev);
            b.addProperty("userId", uid(r));
            b.addProperty("osType", r.s("osType") == null ? "a" : r.s("osType"));
            return null;
        });
        route("iv/app/screen/insertScreenCapture", false, r -> {
            JsonObject e = new JsonObject();
            e.addProperty("userId", uid(r));
            e.addProperty("kind", "screenshot");
            e.addProperty("time", now());
            arr("auditEvents").add(e);
            return null;
        });
        // agreements and notices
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
            JsonObject a = new JsonObject();
            a.addProperty("fileName", r.s("noticeTyp", "fileName"));
            a.addProperty("version", r.s("version") == null ? "1.0" : r.s("version"));
            a.addProperty("signedAt", now());
            r.user.getAsJsonObject("agreements").add(type, a);
            r.msg = "签署成功";
            return null;
        });
        route("iv/ivs/admin/sysParam/getNoticeInfo", false, r -> s(db.getAsJsonObject("settings"), "noticeText"));
        // versions
        route("iv/app/appVersion/getVersion", true, r -> {
            JsonObject st = db.getAsJsonObject("settings"), o = new JsonObject();
            String latest = s(st, "latestAppVersion");
            o.addProperty("appVersion", latest);
            o.addProperty("appName", r.s("appName"));
            o.addProperty("isIos", "N");
            o.addProperty("updateInfo", s(st, "updateInfo"));
            o.addProperty("isUptodate", compareVersions(r.s("appVersion"), latest) >= 0 ? "Y" : "N");
            return o;
        });
        route("iv/white/ivs/getHtmlVersion", true, r -> s(db.getAsJsonObject("settings"), "htmlVersion"));
        // configuration lists
        route("iv/ivs/admin/smartEntry/list", false, r -> config(r.s("codeType")));
        route("iv/ivs/admin/staticCode/list", false, r -> {
            List<JsonElement> rows = new ArrayList<>();
            config(r.s("codeType")).forEach(rows::add);
            JsonObject p = page(rows, r.s("pageNum"), r.s("pageSize"));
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
        route("iv/ivs/admin/task/getNewMainTaskDetail", false, this::taskDetail);
        route("iv/app/mainTask/getMianTaskInfoDetailNoMask", false, this::taskDetail);
        route("iv/ivs/admin/task/getAuxiliaryFile", false, r -> {
            List<String> ids = new ArrayList<>();
            JsonElement a = task(r, r.s("mainTaskId")).get("auxFileIds");
            if (a != null) a.getAsJsonArray().forEach(e -> ids.add(e.getAsString()));
            return pics(ids);
        });
        route("iv/app/ivSubTask/getTaskListDetailNew", false, r -> subTaskList(r, "main"));
        route("iv/app/ivSubTask/getReasignedTaskListNew", false, r -> subTaskList(r, "reassigned"));
        route("iv/app/ivSubTask/getApplyTaskListNew", false, r -> subTaskList(r, "apply"));
        route("iv/app/ivTask/acceptIvTask", false, r -> {
            JsonObject st = find(arr("subTasks"), "uuid", r.s("uuid"));
            need(st != null && (r.s("mainTaskId") == null || r.s("mainTaskId").equals(s(st, "mainTaskId"))), "子任务不存在");
            need(uid(r).equals(s(st, "crowdsourceUserId")), "无权操作该任务");
            need("1002".equals(s(st, "ivTaskStatus")), "任务状态已变更，请刷新后重试");
            if ("1".equals(r.s("isAccept"))) {
                st.addProperty("ivTaskStatus", "1004");
                st.addProperty("acceptedAt", now());
                r.msg = "接受成功";
            } else {
                String reason = r.s("refuseReason");
                need(!empty(reason) && reason.length() <= 200, "请填写拒绝理由（200字以内）");
                st.addProperty("ivTaskStatus", "1005");
                st.addProperty("refuseReason", reason);
                r.msg = "已拒绝";
            }
            return true;
        });
        route("iv/ivs/admin/task/queryCourierNo", false, r -> {
            String no = s(task(r, r.s("mainTaskId")), "courierNo");
            return no == null ? "" : no;
        });
        route("iv/ivs/admin/task/saveCourierNo", false, r -> {
            JsonObject t = task(r, r.s("mainTaskId"));
            need(!empty(r.s("courierNo")), "请输入快递单号");
            t.addProperty("courierNo", r.s("courierNo"));
            r.msg = "保存成功";
            return null;
        });
        route("iv/app/ivTask/addTrackingNumber", false, r -> {
            JsonObject t = task(r, r.s("mainTaskId"));
            need(!empty(r.s("trackingNumber")), "请输入回寄单号");
            t.addProperty("trackingNumber", r.s("trackingNumber"));
            t.addProperty("showTrackingBack", "N");
            r.msg = "提交成功";
            return null;
        });
        route("iv/ivs/admin/mainTask/accompany/cancelTaskReason", false, r -> {
            JsonObject t = task(r, r.s("mainTaskId"));
            need(!empty(r.s("firstReturnMsg")), "请填写撤单原因");
            need("Y".equals(s(t, "cancelFlag")) && !"Y".equals(s(t, "cancelStatus")), "该订单不可撤销");
            t.addProperty("cancelStatus", "Y");
            t.addProperty("cancelReason", r.s("firstReturnMsg"));
            r.msg = "撤单成功";
            return r.body;
        });
        route("iv/ivs/admin/mainTask/personalInjuryVisit/updatePhone", false, r -> {
            JsonObject t = task(r, r.s("mainTaskId"));
            String phone = r.s("phone");
            need(phone != null && phone.matches("1\\d{10}"), "请输入正确的手机号");
            t.addProperty("phoneClear", phone);
            t.addProperty("phone", phone.substring(0, 3) + "****" + phone.substring(7));
            r.msg = "手机号修改成功";
            return r.body;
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
            r.msg = "认证成功";
            return a;
        });
        route("iv/app/ivTask/taskSign", false, r -> {
            JsonObject t = task(r, r.s("mainTaskId"));
            List<String> files = r.list("feedbackImages", "fileList");
            need(!files.isEmpty() && files.stream().allMatch(f -> file(f) != null), "请先上传定位截图");
            need(!empty(r.s("name", "title", "address")), "请选择签到地点");
            JsonObject rec = new JsonObject();
            rec.addProperty("id", String.valueOf(nextId++));
            rec.addProperty("userId", uid(r));
            String[][] fields = {{"mainTaskId"}, {"ivTaskId"}, {"type"}, {"provinceCode"}, {"provinceName"}, {"cityCode"},
                    {"cityName"}, {"adCode", "areaCode"}, {"adName", "areaName"}, {"address"}, {"title", "name"},
                    {"longitude", "lng"}, {"latitude", "lat"}, {"tel", "telNo"}, {"email"}};
            for (String[] f : fields) rec.addProperty(f[0], r.s(f));
            rec.add("fileIds", gson.toJsonTree(files));
            rec.addProperty("time", now());
            arr("signRecords").add(rec);
            t.addProperty("isSign", "Y");
            r.msg = "1".equals(r.s("type")) ? "签到成功" : "签退成功";
            return null;
        });
        route("iv/ivs/admin/ivTaskRecheck/joinConclusionAll", false, r -> join(r, "conclusion"));
        route("iv/ivs/admin/ivTaskRecheck/joinProofMeterialAll", false, r -> join(r, "proofMaterial"));
        route("iv/ivs/admin/feedback/saveTaskUnderWrite", false, r -> {
            JsonObject t = task(r, r.s("mainTaskId"));
            need("Y".equals(s(t, "isAbleSubmitUnderWrite")), "当前任务不可提交调查结论");
            need(!empty(r.s("conclusion")), "请填写调查结论");
            need(!empty(r.s("caseType")), "请选择案件定性");
            List<String> images = r.list("imageList"), others = r.list("otherList");
            need(images.stream().allMatch(f -> file(f) != null) && others.stream().allMatch(f -> file(f) != null), "附件不存在，请重新上传");
            JsonObject old = db.getAsJsonObject("underwrites").getAsJsonObject(s(t, "mainTaskId")), w = new JsonObject();
            w.addProperty("id", old != null ? old.get("id").getAsInt() : nextId++);
            w.addProperty("mainTaskId", Integer.parseInt(s(t, "mainTaskId")));
            for (String k : List.of("conclusion", "caseType", "proofMeterial")) w.addProperty(k, r.s(k));
            w.add("imageList", gson.toJsonTree(images));
            w.add("otherList", gson.toJsonTree(others));
            w.add("ivTaskIdList", gson.toJsonTree(r.list("ivTaskIdList")));
            w.addProperty("createdBy", uid(r));
            w.addProperty("createdDate", old != null ? old.get("createdDate").getAsLong() : System.currentTimeMillis());
            w.addProperty("updatedDate", System.currentTimeMillis());
            db.getAsJsonObject("underwrites").add(s(t, "mainTaskId"), w);
            r.msg = "提交成功";
            return "提交成功";
        });
        // documents and previews
        route("iv/ivs/admin/pdf/generateBusinessCard", false, r -> {
            r.user.addProperty("businessCardAt", now());
            r.msg = "电子名片生成成功";
            return "";
        });
        route("iv/ivs/admin/file/businessCardPreview", false, r -> {
            need(s(r.user, "businessCardAt") != null, "请先生成电子名片");
            return image(s(r.user, "userName") + s(r.user, "phone") + s(r.user, "businessCardAt"));
        });
        route("iv/ivs/admin/pdf/generateIntroductionLetter", false, r -> {
            JsonObject t = task(r, r.s("mainTaskId"));
            need(!empty(r.s("companyName")), "请填写保险公司名称");
            need(!empty(r.s("accident")), "请填写事故经过");
            JsonObject l = new JsonObject();
            l.addProperty("companyName", r.s("companyName"));
            l.addProperty("accident", r.s("accident"));
            l.addProperty("createdAt", now());
            t.add("introLetter", l);
            r.msg = "介绍信生成成功";
            return "";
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
        route("iv/ivs/admin/file/downloadNoteModel", false, r -> image("noteModel"));
        route("iv/ivs/admin/file/downloadAbandonClaim", false, r -> image("abandonClaim"));
        route("iv/ivs/admin/file/downloadDiscussionNote", false, r -> image("discussionNote"));
        Handler download = r -> {
            JsonObject f = find(arr("files"), "keyName", r.s("key"));
            need(f != null && s(f, "distName").equals(r.s("token")), "文件不存在");
            byte[] b = blobs.get(s(f, "keyName"));
            return b != null ? new Reply(200, String.valueOf(s(f, "fileType")), b, null) : image(s(f, "name"));
        };
        route("iv/ivs/admin/file/v1/download", true, download);
        route("iv/ivs/admin/file/download", true, download);
        route("file/download", true, download);
        // messages
        route("iv/ivs/admin/PushMessageInfo/selectMsgByIsNotReadNew", false, r -> {
            JsonArray out = new JsonArray();
            for (String type : List.of("sys", "task", "user"))
                messages(r, type).stream().findFirst().ifPresent(m -> out.add(m.deepCopy()));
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
            String q = r.s("bankInfo") == null ? "" : r.s("bankInfo");
            List<JsonObject> rows = objs("banks").stream().filter(b -> s(b, "bankName").contains(q) || q.equalsIgnoreCase(s(b, "bankCode")))
                    .collect(Collectors.toList());
            return page(rows, r.s("pageNum"), r.s("pageSize"));
        });
        route("iv/ivs/admin/bankcard/app/saveCrowdUserBankCard", false, r -> {
            String num = r.s("cardNum") == null ? "" : r.s("cardNum").replace(" ", "");
            need(num.matches("\\d{12,19}"), "请输入正确的银行卡号");
            need(find(arr("banks"), "bankName", r.s("openBank")) != null, "请选择开户银行");
            need(!empty(r.s("provinceName")) && !empty(r.s("cityName")), "请选择开户地区");
            JsonObject c = find(arr("bankCards"), "crowdUserId", uid(r));
            if (c == null) {
                arr("bankCards").add(c = new JsonObject());
                c.addProperty("bankCardId", String.valueOf(nextId++));
                c.addProperty("createTime", now());
            }
            c.addProperty("crowdUserId", uid(r));
            c.addProperty("cardNum", num);
            for (String k : List.of("openBank", "openBankCode", "tmsBankId", "provinceName", "provinceCode", "cityName", "cityCode"))
                c.addProperty(k, r.s(k));
            for (String[] k : new String[][]{{"name", "userName"}, {"phone", "phone"}, {"identityNum", "identityNum"}})
                c.addProperty(k[0], s(r.user, k[1]));
            c.addProperty("updateTime", now());
            r.msg = "保存成功";
            return null;
        });
        // child tasks (sub-task distribution)
        route("iv/app/ivSubTask/getAPPIvTaskByIvSubTaskStatus", false, r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject st : objs("subTasks")) {
                JsonObject t = find(arr("tasks"), "mainTaskId", s(st, "mainTaskId"));
                if (!uid(r).equals(s(st, "crowdsourceUserId")) || (r.s("ivTaskStatus") != null && !r.s("ivTaskStatus").equals(s(st, "ivTaskStatus")))) continue;
                JsonObject row = view(st);
                row.addProperty("name", s(t, "name"));
                row.addProperty("mainTaskLastCreatedDate", s(t, "createTime"));
                rows.add(row);
            }
            JsonObject o = new JsonObject();
            o.add("list", page(rows, r.s("pageNum"), r.s("pageSize")).get("data"));
            o.addProperty("codeTypeTab", r.s("type"));
            return o;
        });
        route("iv/app/ivSubTask/getIvSubDetailTask", false, r -> {
            JsonArray out = new JsonArray();
            objs("subTasks").stream().filter(x -> String.valueOf(r.s("ivParentTaskId")).equals(s(x, "ivParentTaskId"))).forEach(x -> out.add(view(x)));
            return out;
        });
        route("iv/app/ivSubTask/validateAssignButtonflag", false, r -> {
            JsonObject o = new JsonObject();
            o.addProperty("assignButtonflag", canAssign(r) == null);
            return o;
        });
        route("iv/app/ivSubTask/validateAssignSubTask", false, r -> {
            String why = canAssign(r);
            JsonObject o = new JsonObject();
            o.addProperty("assignflag", why == null);
            o.addProperty("resultMsg", why == null ? "可以分配" : why);
            return o;
        });
    }

    private void setPassword(JsonObject u, String hash) {
        u.addProperty("passwordHash", hash);
        u.addProperty("passwordChangedAt", System.currentTimeMillis());
        u.getAsJsonObject("gesture").addProperty("failCount", 0);
    }

    private static int compareVersions(String a, String b) {
        String[] x = String.valueOf(a).split("\\."), y = String.valueOf(b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int num(String s) { return s.matches("\\d+") ? Integer.parseInt(s) : 0; }

    private Object taskList(Req r) {
        String uid = uid(r), objCode = r.s("objCode");
        JsonObject tab = find(arr("tabs"), "objCode", objCode);
        need(objCode == null || tab != null, "未知的任务分类");
        Set<String> codes = new HashSet<>(r.list("ivTaskStatus"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : objs("tasks")) {
            if (!has(t.get("assignees"), uid) || (tab != null && tab.has("types") && !has(tab.get("types"), s(t, "businessType")))) continue;
            if (!codes.isEmpty() && !codes.contains(s(t, "processStatus")) && subsOf(s(t, "mainTaskId")).stream()
                    .noneMatch(x -> codes.contains(s(x, "ivTaskStatus")) && uid.equals(s(x, "crowdsourceUserId")))) continue;
            if (matches(r, t)) rows.add(t);
        }
        rows.sort(Comparator.comparing((JsonObject t) -> String.valueOf(s(t, "createTime"))).reversed());
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject t : rows) {
            JsonObject v = view(t);
            v.addProperty("isRead", String.valueOf(has(t.get("readBy"), uid)));
            views.add(v);
        }
        JsonObject p = page(views, r.s("pageNum"), r.s("pageSize"));
        for (String k : List.of("data", "count", "totalPage")) r.top.add(k, p.get(k));
        r.msg = "查询成功";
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
        if (r.s("hospitalAreaCode") != null && objs("hospitals").stream().noneMatch(x ->
                r.s("hospitalAreaCode").equals(s(x, "cityCode")) && s(x, "hospitalName").equals(s(t, "hospitalName")))) return false;
        for (String k : List.of("createTime", "serviceDate", "commitDate")) {
            Long from = r.time(k + "Start"), to = r.time(k + "End");
            if (from == null && to == null) continue;
            long v = millis(s(t, k));
            if (v < 0 || (from != null && v < from) || (to != null && v > to)) return false;
        }
        return true;
    }

    private static long millis(String date) {
        if (date == null) return -1;
        ZoneId zone = ZoneId.systemDefault();
        if (date.length() == 10) return LocalDate.parse(date).atStartOfDay(zone).toInstant().toEpochMilli();
        return LocalDateTime.parse(date.replace(' ', 'T')).atZone(zone).toInstant().toEpochMilli();
    }

    private Object taskDetail(Req r) {
        JsonObject t = task(r, r.s("mainTaskId"));
        if (!has(t.get("readBy"), uid(r))) {
            if (!t.has("readBy")) t.add("readBy", new JsonArray());
            t.getAsJsonArray("readBy").add(uid(r));
        }
        JsonObject v = view(t);
        v.addProperty("isRead", "true");
        if (!v.has("ivTaskId")) subsOf(s(t, "mainTaskId")).stream().filter(x -> uid(r).equals(s(x, "crowdsourceUserId")))
                .findFirst().ifPresent(x -> v.addProperty("ivTaskId", s(x, "ivTaskId")));
        return v;
    }

    private Object subTaskList(Req r, String list) {
        String mainId = r.s("mainTaskId");
        if (mainId == null) mainId = s(find(arr("subTasks"), "ivTaskId", r.s("taskId", "ivTaskId")), "mainTaskId");
        JsonObject t = task(r, mainId), o = new JsonObject();
        JsonArray rows = new JsonArray();
        for (JsonObject st : subsOf(mainId)) {
            if (!list.equals(s(st, "list"))) continue;
            JsonObject row = new JsonObject(), uw = new JsonObject();
            row.addProperty("overdueFlag", st.has("overdueFlag") && st.get("overdueFlag").getAsBoolean());
            row.addProperty("auditingFlag", st.has("auditingFlag") && st.get("auditingFlag").getAsBoolean());
            for (String k : List.of("taskDetailElements", "readjustMarkNote", "mainTaskId")) row.addProperty(k, s(st, k));
            row.addProperty("taskId", s(st, "ivTaskId"));
            JsonObject iv = view(st);
            iv.remove("overdueFlag");
            iv.remove("auditingFlag");
            row.add("ivTask", iv);
            List<String> images = new ArrayList<>(), others = new ArrayList<>();
            for (JsonObject f : objs("files"))
                if (s(st, "ivTaskId").equals(s(f, "relationId")) && !f.has("imageCategory"))
                    ("feedback_image".equals(s(f, "type")) ? images : others).add(s(f, "uploadFileId"));
            uw.add("imageList", pics(images));
            uw.add("otherList", pics(others));
            row.add("taskUnderWrite", uw);
            rows.add(row);
        }
        o.add("invReportDetailDTOS", rows);
        JsonObject w = db.getAsJsonObject("underwrites").getAsJsonObject(s(t, "mainTaskId"));
        if (w != null && list.equals("main")) {
            JsonObject v = w.deepCopy();
            v.add("imageList", pics(strings(w.getAsJsonArray("imageList"))));
            v.add("otherList", pics(strings(w.getAsJsonArray("otherList"))));
            Map<String, String> names = new HashMap<>();
            config("qualitative").forEach(c -> names.put(s(c.getAsJsonObject(), "codeValue"), s(c.getAsJsonObject(), "codeName")));
            v.addProperty("caseTypeName", Arrays.stream(s(w, "caseType").split(",")).map(c -> names.getOrDefault(c, c))
                    .collect(Collectors.joining(",")));
            o.add("mainTaskUnderWrite", v);
        }
        return o;
    }

    private static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        a.forEach(e -> out.add(e.getAsString()));
        return out;
    }

    private Object join(Req r, String field) {
        JsonObject t = task(r, r.s("mainTaskId"));
        List<String> ids = r.list("taskIdList", "ivTaskIdList");
        return subsOf(s(t, "mainTaskId")).stream().filter(x -> ids.contains(s(x, "ivTaskId")) && x.has("report"))
                .map(x -> s(x.getAsJsonObject("report"), field)).filter(x -> !empty(x)).collect(Collectors.joining("\n"));
    }

    private Object upload(Req r) {
        need(r.file != null && r.file.length > 0, "请选择要上传的文件");
        int id = nextId++;
        byte[] b = new byte[6];
        random.nextBytes(b);
        String rnd = String.format("%012x", new java.math.BigInteger(1, b));
        JsonObject f = new JsonObject();
        f.addProperty("uploadFileId", String.valueOf(id));
        f.addProperty("keyName", "k-" + id + "-" + rnd);
        f.addProperty("distName", "d-" + rnd);
        f.addProperty("name", r.fileName);
        f.addProperty("fileType", r.fileType);
        f.addProperty("size", r.file.length);
        for (String k : List.of("relationId", "type", "imageCategory", "ivTaskIdList", "mainTaskId")) if (r.s(k) != null) f.addProperty(k, r.s(k));
        f.addProperty("uploaderUserId", uid(r));
        f.addProperty("createTime", now());
        arr("files").add(f);
        blobs.put(s(f, "keyName"), r.file);
        r.msg = "上传成功";
        return pic(f);
    }

    private List<JsonObject> messages(Req r, String type) {
        return objs("messages").stream().filter(m -> uid(r).equals(s(m, "userId")) && (type == null || type.equals(s(m, "msgType"))))
                .sorted(Comparator.comparing((JsonObject m) -> Long.parseLong(s(m, "createTime"))).reversed()).collect(Collectors.toList());
    }

    /** Why the caller may not hand out a child of this sub-task, or null if it may. */
    private String canAssign(Req r) {
        JsonObject st = find(arr("subTasks"), "ivTaskId", r.s("ivTaskId"));
        if (st == null || !uid(r).equals(s(st, "crowdsourceUserId"))) return "子任务不存在或无权操作";
        return "1004".equals(s(st, "ivTaskStatus")) ? null : "只有处理中的任务可以分配子任务";
    }

    /** A small generated PNG: a frame and a fill whose colour follows the content it stands for. */
    static final class Png {
        static byte[] of(String content) {
            int w = 240, h = 150, rgb = (content.hashCode() & 0x7f7f7f) | 0x808080;
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    int c = x < 6 || y < 6 || x >= w - 6 || y >= h - 6 || (y > 30 && y < 36 && x > 20 && x < w - 20) ? 0x303030 : rgb;
                    raw.write(c >> 16);
                    raw.write(c >> 8 & 255);
                    raw.write(c & 255);
                }
            }
            ByteArrayOutputStream z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
                d.write(raw.toByteArray());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        }

        private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
            byte[] t = type.getBytes(StandardCharsets.US_ASCII);
            CRC32 crc = new CRC32();
            crc.update(t);
            crc.update(data);
            out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
            out.writeBytes(t);
            out.writeBytes(data);
            out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
        }
    }
}
