// Stand-in for the salon backend the app talks to: an HTTP server on the loopback address that answers the
// CommonUrl paths (POST, form field "data" = the request JSON) from its own in-memory data, seeded from
// stubs/server/data/seed.json, and serves the web pages and images beside it. A code "sent by SMS" is
// written to System.out instead (the stand-in for the SMS gateway).
package beautyserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BeautyServer {

    /** One endpoint: gets the request JSON's fields, returns the reply made by reply(...). */
    interface Handler {
        Map<String, Object> handle(Map<String, String> req);
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** Keys of a user handed to the app on login (UserLoginModel.DataBean). */
    static final String[] LOGIN_KEYS = {"F_UserId", "F_Account", "F_RealName", "F_HeadIcon", "F_RoleId", "ShopID", "shopName"};

    private final Random random = new Random();
    private final Map<String, Handler> handlers = new HashMap<>();
    /** The server's data: "shops", "users", "customers", "projects", ... each a list of plain String maps. */
    final Map<String, List<Map<String, String>>> data = new HashMap<>();
    /** The valid SMS code per phone (used up by a successful check). */
    private final Map<String, String> codes = new HashMap<>();
    /** Folder of the seed data, web pages and shipped images. */
    final Path dataDir;
    /** Folder for files stored at run time (served like the shipped ones: GET /<path inside it>). */
    final Path uploadDir;
    private final HttpServer server;

    private BeautyServer(int port) throws IOException {
        dataDir = findDataDir();
        JsonObject seed = JsonParser.parseString(Files.readString(dataDir.resolve("seed.json"))).getAsJsonObject();
        Type listType = new TypeToken<List<Map<String, String>>>() {}.getType();
        for (String key : seed.keySet()) {
            if (seed.get(key).isJsonArray()) data.put(key, GSON.fromJson(seed.get(key), listType));
        }
        uploadDir = Files.createTempDirectory("beautyserver");

        handlers.put("User/IsExistUserTel.ashx", this::isExistUserTel);
        handlers.put("User/UserLogin.ashx", this::userLogin);
        handlers.put("GetVerificationCode.ashx", this::getVerificationCode);
        handlers.put("User/UserLoginByPhone.ashx", this::userLoginByPhone);
        handlers.put("User/resetPassword.ashx", this::resetPassword);
        handlers.put("User/GetMacID.ashx", this::getMacID);

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Starts a server on the port (0 = a free one) with the seed data loaded fresh. */
    public static BeautyServer start(int port) {
        try {
            return new BeautyServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        try (Stream<Path> files = Files.walk(uploadDir)) {
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
        }
    }

    /** The SMS code last sent to the phone that is still valid, or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    public static void main(String[] args) {
        BeautyServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("BeautyServer on port " + s.getPort() + ", data in " + s.dataDir);
    }

    /** The data folder: system property beautyserver.data, else stubs/server/data in the working folder or above it. */
    private static Path findDataDir() {
        String prop = System.getProperty("beautyserver.data");
        if (prop != null) return Paths.get(prop).toAbsolutePath();
        for (Path d = Paths.get("").toAbsolutePath(); d != null; d = d.getParent()) {
            Path p = d.resolve("stubs/server/data");
            if (Files.isRegularFile(p.resolve("seed.json"))) return p;
        }
        throw new IllegalStateException("stubs/server/data not found; set -Dbeautyserver.data=<folder>");
    }

    // ---- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            Handler h = handlers.get(path);
            Path file;
            if (h != null && "POST".equals(ex.getRequestMethod())) {
                Map<String, String> req = readRequest(ex);
                Map<String, Object> reply;
                synchronized (this) {
                    reply = h.handle(req);
                }
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(UTF_8));
            } else if (h == null && "GET".equals(ex.getRequestMethod()) && (file = findFile(path)) != null) {
                send(ex, 200, contentType(file), Files.readAllBytes(file));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The request JSON in the URL-encoded form field "data" (no field: no values). */
    private static Map<String, String> readRequest(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        for (String pair : body.split("&")) {
            if (pair.startsWith("data=")) {
                Map<String, String> req = GSON.fromJson(URLDecoder.decode(pair.substring(5), UTF_8),
                        new TypeToken<Map<String, String>>() {}.getType());
                if (req != null) return req;
            }
        }
        return new HashMap<>();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private Path findFile(String path) {
        for (Path base : new Path[]{dataDir, uploadDir}) {
            Path f = base.resolve(path).normalize();
            if (f.startsWith(base) && Files.isRegularFile(f)) return f;
        }
        return null;
    }

    private static String contentType(Path f) {
        String n = f.getFileName().toString().toLowerCase();
        if (n.endsWith(".html")) return "text/html; charset=utf-8";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".json")) return "application/json; charset=utf-8";
        return "application/octet-stream";
    }

    // ---- helpers for the endpoints

    /** The reply {"status":..,"message":..,"data":[..]}. */
    static Map<String, Object> reply(int status, String message, List<?> data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", status);
        r.put("message", message);
        r.put("data", data == null ? Collections.emptyList() : data);
        return r;
    }

    static Map<String, Object> reply(int status, String message) {
        return reply(status, message, null);
    }

    /** The rows of a data list (an empty new list if there is none yet). */
    List<Map<String, String>> list(String name) {
        return data.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The first row of the list whose key holds the value, or null. */
    Map<String, String> find(String name, String key, String value) {
        for (Map<String, String> row : list(name)) {
            if (value != null && value.equals(row.get(key))) return row;
        }
        return null;
    }

    /** A copy of the row with just these keys, in this order. */
    static Map<String, String> pick(Map<String, String> row, String... keys) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String k : keys) m.put(k, row.get(k));
        return m;
    }

    /** Checks the SMS code for the phone; a right one is used up. */
    private boolean checkCode(String phone, String code) {
        boolean ok = code != null && code.equals(codes.get(phone));
        if (ok) codes.remove(phone);
        return ok;
    }

    /** Remembers the device of this login and answers the user's login data. */
    private Map<String, Object> loggedIn(Map<String, String> user, String mac) {
        user.put("Mac", mac);
        return reply(1, "登录成功", List.of(pick(user, LOGIN_KEYS)));
    }

    // ---- endpoints

    private Map<String, Object> isExistUserTel(Map<String, String> req) {
        // -1: the phone belongs to a user (the app goes on), 1: it does not
        return find("users", "F_Account", req.get("Phone")) != null ? reply(-1, "该手机号已注册") : reply(1, "该手机号未注册");
    }

    private Map<String, Object> userLogin(Map<String, String> req) {
        Map<String, String> user = find("users", "F_Account", req.get("Phone"));
        if (user == null) return reply(0, "该手机号未注册");
        if (!user.get("password").equals(req.get("Password"))) return reply(0, "密码错误");
        return loggedIn(user, req.get("Mac"));
    }

    private Map<String, Object> getVerificationCode(Map<String, String> req) {
        String phone = req.get("Phone");
        if (find("users", "F_Account", phone) == null) return reply(0, "该手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("[sms] " + phone + " code " + code);
        return reply(1, "验证码已发送");
    }

    private Map<String, Object> userLoginByPhone(Map<String, String> req) {
        Map<String, String> user = find("users", "F_Account", req.get("Phone"));
        if (user == null) return reply(0, "该手机号未注册");
        if (!checkCode(req.get("Phone"), req.get("code"))) return reply(0, "验证码错误");
        return loggedIn(user, req.get("Mac"));
    }

    private Map<String, Object> resetPassword(Map<String, String> req) {
        Map<String, String> user = find("users", "F_Account", req.get("Phone"));
        if (user == null) return reply(0, "该手机号未注册");
        if (!checkCode(req.get("Phone"), req.get("code"))) return reply(0, "验证码错误");
        user.put("password", req.get("NewPassword"));
        return reply(1, "密码重置成功");
    }

    private Map<String, Object> getMacID(Map<String, String> req) {
        Map<String, String> user = find("users", "F_UserId", req.get("F_UserId"));
        if (user == null) return reply(0, "用户不存在");
        return reply(1, user.getOrDefault("Mac", ""));
    }
}
