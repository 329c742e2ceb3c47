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
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BeautyServer {

    /** One endpoint: gets the request JSON's fields, returns the reply made by reply(...). */
    interface Handler {
        Map<String, Object> handle(Map<String, String> req);
    }

    static final int PAGE_SIZE = 10;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** Keys of a user handed to the app on login (UserLoginModel.DataBean). */
    static final String[] LOGIN_KEYS = {"F_UserId", "F_Account", "F_RealName", "F_HeadIcon", "F_RoleId", "ShopID", "shopName"};

    private final Random random = new Random();
    private final Map<String, Handler> handlers = new HashMap<>();
    /**
     * The server's data, each list a list of plain String maps (money as "0.00", times as "yyyy-MM-dd HH:mm:ss"):
     * shops (ShopID, shopName, shopAddr); users, the staff (F_UserId, F_Account, password, F_RealName, F_HeadIcon,
     * F_RoleId 2 片总 / 3 店长 / 4 顾问 / 5 美疗师, ShopID, shopName);
     * customers (F_UserId, F_Account, F_RealName, F_NickName, F_Gender, F_Birthday, F_WeChat, sheng, shi, qu,
     * addrDetail, F_Description, custLaiYuan, ShopID, adviser_id, beautician_id, YuE balance, leaveMoney debt,
     * tags joined by "∏", LatestDate, CreateDate);
     * projects, a shop's services (type 1) and goods (type 2) (ID, type, ShopID, MainTitle, SubTitle, smallimg,
     * price, times a purchase gives, stock);
     * custprojects, the service courses a customer bought (ID, custID, projectID, ShopID, MainTitle, price,
     * sumTimes, usedTimes, leaveTimes, OneTimePrice, CreateDate);
     * yuyues, appointments (ID, OrderCode, custID, ShopID, projects "custprojectID,therapistID|...", duration in
     * minutes, yuyueArrivalTime "yyyy-MM-dd HH:mm", memo, status 1 待服务 / 2 服务中 / 3 已服务 / 4 已取消,
     * IsRemind, operatorID, CreateDate, OverDate);
     * orders, bills (ID, OrderCode, custID, ShopID, orderType 1 services / 2 goods, Goods "projectID,qty|...",
     * money the total, yueMoney drawn from the balance, IsYue, memo, operatorID, CreateDate);
     * chongzhis, top-ups (ID, OrderCode, custID, ShopID, SJ_money paid, ZS_money given, memo, operatorID, CreateDate);
     * followups (ID, custID, ShopID, FollowUpType, FollowUpRen the staff's F_UserId, FollowUpDate, FollowUpMemo,
     * IsOver, ReturnVisitDate, ReturnVisitMemo, ReturnVisitImg, operatorID, CreateDate);
     * tuis, refunds (ID, custID, custprojectID, ShopID, times, money, memo, operatorID, CreateDate);
     * and the lists the endpoint classes add for their own data.
     */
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
        // seed.json, then each seed-<area>.json beside it: their lists are joined
        Type listType = new TypeToken<List<Map<String, String>>>() {}.getType();
        List<Path> seeds = new ArrayList<>();
        try (Stream<Path> files = Files.list(dataDir)) {
            files.filter(f -> f.getFileName().toString().matches("seed(-.+)?\\.json")).sorted().forEach(seeds::add);
        }
        for (Path f : seeds) {
            JsonObject seed = JsonParser.parseString(Files.readString(f)).getAsJsonObject();
            for (String key : seed.keySet()) {
                if (seed.get(key).isJsonArray()) list(key).addAll(GSON.fromJson(seed.get(key), listType));
            }
        }
        uploadDir = Files.createTempDirectory("beautyserver");

        handlers.put("User/IsExistUserTel.ashx", this::isExistUserTel);
        handlers.put("User/UserLogin.ashx", this::userLogin);
        handlers.put("GetVerificationCode.ashx", this::getVerificationCode);
        handlers.put("User/UserLoginByPhone.ashx", this::userLoginByPhone);
        handlers.put("User/resetPassword.ashx", this::resetPassword);
        handlers.put("User/GetMacID.ashx", this::getMacID);
        new TabsApi(this, handlers);
        new MineApi(this, handlers);
        new CustomerApi(this, handlers);
        new SalesApi(this, handlers);
        new OrderApi(this, handlers);
        new RecordApi(this, handlers);
        new ReportApi(this, handlers);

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

    /** The time now as "yyyy-MM-dd HH:mm:ss" (its first 10 characters are the date, its first 7 the month). */
    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** A number held as text ("" or null: 0). */
    static double num(String s) {
        return s == null || s.trim().isEmpty() ? 0 : Double.parseDouble(s.trim());
    }

    /** Money as text, "0.00". */
    static String money(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }

    /** Adds the row to the list under the next free numeric ID (in the key idKey), from base up; answers the ID. */
    String add(String name, String idKey, int base, Map<String, String> row) {
        int id = base;
        for (Map<String, String> r : list(name)) id = Math.max(id, (int) num(r.get(idKey)) + 1);
        row.put(idKey, String.valueOf(id));
        list(name).add(row);
        return row.get(idKey);
    }

    /** Page PageIndex (from 1) of the rows, PAGE_SIZE a page. */
    static <T> List<T> page(List<T> rows, String pageIndex) {
        int from = (Math.max(1, (int) num(pageIndex)) - 1) * PAGE_SIZE;
        return from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE)));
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
