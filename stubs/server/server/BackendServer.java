/**
 * Backend replacement: a small working in-memory stand-in for the app's server, for tests and the start command.
 * Serves the client's calls under /jeecg-boot/api/ plus /jeecg-boot/sys/common/upload and static/{name};
 * every JSON answer is {"success","message","code","result"}. Seeded from /server/seed.json.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {
    private static final String API = "/jeecg-boot/api/";
    private static final String UPLOAD = "/jeecg-boot/sys/common/upload";
    private static final String STATIC = "/jeecg-boot/sys/common/static/";

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    /** The seed data, mutable: version, card, rate, maxCount, maxTime, newUserGold, codes, classes, videos, news. */
    private final Map<String, Object> data;
    private final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Set<String> usedCodes = new HashSet<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Random random = new Random();

    @SuppressWarnings("unchecked")
    private BackendServer(int port) throws IOException {
        data = (Map<String, Object>) Json.parse(readSeed());
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/jeecg-boot/", this::handle);
        http.setExecutor(pool);
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port);
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8086;
        start(port);
        System.out.println("Backend replacement listening on http://localhost:" + port + "/jeecg-boot/");
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- state for tests ----

    /** The seed data, live: a test may change e.g. "version", "rate", "maxCount", "newUserGold" or the lists. */
    public synchronized Map<String, Object> data() {
        return data;
    }

    /** The user registered with this phone (mutable; gold and balance under "goldCoin", "balance"), or null. */
    public synchronized Map<String, Object> user(String phone) {
        return users.get(phone);
    }

    public synchronized void setGold(String phone, int gold) {
        users.get(phone).put("goldCoin", gold);
    }

    /** The last code sms/send issued for this phone, or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The bytes stored by an upload under this name, or null. */
    public synchronized byte[] file(String name) {
        return files.get(name);
    }

    // ---- HTTP ----

    private static String readSeed() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/server/seed.json")) {
            if (in != null) return new String(readAll(in), StandardCharsets.UTF_8);
        }
        return new String(Files.readAllBytes(Paths.get("stubs/server/server/seed.json")), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    @SuppressWarnings("unchecked")
    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith(STATIC)) {
                byte[] bytes = file(path.substring(STATIC.length()));
                if (bytes == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    String type = URLConnection.guessContentTypeFromName(path);
                    send(ex, 200, type == null ? "application/octet-stream" : type, bytes);
                }
                return;
            }
            Map<String, Object> answer;
            if (path.equals(UPLOAD)) {
                answer = upload(ex.getRequestHeaders().getFirst("Content-Type"), body);
            } else if (path.startsWith(API)) {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                Map<String, Object> in = text.startsWith("{") ? (Map<String, Object>) Json.parse(text) : new HashMap<>();
                answer = api(path.substring(API.length()), in, ex.getRequestHeaders().getFirst("X-Access-Token"));
            } else {
                answer = fail(404, "接口不存在");
            }
            send(ex, 200, "application/json;charset=UTF-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            // An error is answered like any other call: code 500 with the error as the message.
            send(ex, 200, "application/json;charset=UTF-8",
                    Json.write(fail(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, Object> answer(boolean success, String message, int code, Object result) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", success);
        m.put("message", message);
        m.put("code", code);
        m.put("result", result);
        return m;
    }

    private static Map<String, Object> ok(Object result) {
        return answer(true, "操作成功！", 200, result);
    }

    private static Map<String, Object> fail(int code, String message) {
        return answer(false, message, code, null);
    }

    private static int num(Object o) {
        return o == null || String.valueOf(o).isEmpty() ? 0 : new BigDecimal(String.valueOf(o)).intValue();
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> list(String key) {
        return (List<Map<String, Object>>) data.get(key);
    }

    private static Map<String, Object> page(List<Map<String, Object>> all, Map<String, Object> in) {
        int pageNo = in.get("pageNo") == null ? 1 : Math.max(1, num(in.get("pageNo")));
        int pageSize = in.get("pageSize") == null ? 10 : Math.max(1, num(in.get("pageSize")));
        int from = Math.min(all.size(), (pageNo - 1) * pageSize);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("total", all.size());
        m.put("records", new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize))));
        return m;
    }

    /** Copies of the entries of data list key whose field equals value. */
    private List<Map<String, Object>> select(String key, String field, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> e : list(key)) {
            if (str(e.get(field)).equals(str(value))) out.add(new LinkedHashMap<>(e));
        }
        return out;
    }

    // ---- the API ----

    @SuppressWarnings("unchecked")
    private synchronized Map<String, Object> api(String p, Map<String, Object> in, String token) {
        switch (p) {
            case "userInfo/getVersion":
                return ok(data.get("version"));
            case "video/newsClasslist":
                return ok(data.get("videoClasses"));
            case "news/newClasslist":
                return ok(data.get("newsClasses"));
            case "video/videoList": {
                List<Map<String, Object>> videos = select("videos", "videoClassId", in.get("videoClassId"));
                for (Map<String, Object> v : videos) v.put("time", v.get("plays"));
                return ok(page(videos, in));
            }
            case "news/newsList":
                return ok(page(select("news", "newsClassId", in.get("newsClassId")), in));
            case "code/getCard":
                return ok(data.get("card"));
            case "balance/getGlobalCommands":
                return ok(str(data.get("rate")));
            case "userInfo/goldList": {
                List<Map<String, Object>> rank = new ArrayList<>();
                for (Map<String, Object> u : users.values()) {
                    Map<String, Object> r = new LinkedHashMap<>();
                    r.put("username", u.get("username"));
                    r.put("gold", num(u.get("goldCoin")));
                    rank.add(r);
                }
                rank.sort((a, b) -> num(b.get("gold")) - num(a.get("gold")));
                return ok(rank);
            }
            case "sms/send": {
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(str(in.get("mobile")), code);
                return answer(true, "短信发送成功！", 200, null);
            }
            case "userInfo/register": {
                String username = str(in.get("username"));
                if (username.isEmpty() || users.containsKey(username)) return fail(500, "该手机号已注册");
                if (!str(in.get("smscode")).equals(smsCodes.get(username))) return fail(500, "验证码错误");
                Map<String, Object> u = new LinkedHashMap<>();
                u.put("username", username);
                u.put("password", str(in.get("password")));
                u.put("nickName", username);
                u.put("icon", "");
                u.put("goldCoin", num(data.get("newUserGold")));
                u.put("balance", 0);
                u.put("wxPay", "");
                u.put("zfbPay", "");
                u.put("isVip", 0);
                u.put("endTime", "");
                u.put("userCount", 0);
                u.put("goldRecords", new ArrayList<Map<String, Object>>());
                u.put("withdrawals", new ArrayList<Map<String, Object>>());
                users.put(username, u);
                return login(username, "注册成功");
            }
            case "userInfo/login": {
                Map<String, Object> u = users.get(str(in.get("username")));
                if (u == null || !u.get("password").equals(str(in.get("password")))) {
                    return fail(500, "用户名或密码错误");
                }
                return login(str(u.get("username")), "登录成功");
            }
        }
        if (p.startsWith("video/getVideo/")) {
            return view("videos", p.substring("video/getVideo/".length()), "plays", "视频不存在");
        }
        if (p.startsWith("news/getNews/")) {
            return view("news", p.substring("news/getNews/".length()), "readCount", "新闻不存在");
        }

        String phone = token == null ? null : tokens.get(token);
        Map<String, Object> u = phone == null ? null : users.get(phone);
        if (u == null) return fail(401, "Token失效，请重新登录!");
        List<Map<String, Object>> goldRecords = (List<Map<String, Object>>) u.get("goldRecords");
        List<Map<String, Object>> withdrawals = (List<Map<String, Object>>) u.get("withdrawals");
        switch (p) {
            case "userInfo/userInfo": {
                Map<String, Object> r = new LinkedHashMap<>();
                for (String k : new String[]{"username", "nickName", "icon", "wxPay", "zfbPay", "isVip", "endTime"}) {
                    r.put(k, u.get(k));
                }
                String end = str(u.get("endTime"));
                r.put("isVip", !end.isEmpty() && !LocalDate.parse(end.substring(0, 10)).isBefore(LocalDate.now()) ? 1 : 0);
                r.put("balance", String.valueOf(num(u.get("balance"))));
                r.put("goldCoin", String.valueOf(num(u.get("goldCoin"))));
                return ok(r);
            }
            case "userInfo/updateUserInfo":
                if (in.containsKey("nickName")) u.put("nickName", in.get("nickName"));
                if (in.containsKey("icon")) u.put("icon", in.get("icon"));
                return ok(null);
            case "userInfo/updatePassWord":
                if (!u.get("password").equals(str(in.get("oldPassWord")))) return fail(500, "旧密码输入错误");
                u.put("password", str(in.get("newPassWord")));
                return ok(null);
            case "userInfo/logOff":
                users.remove(phone);
                tokens.values().removeAll(Collections.singleton(phone));
                return ok(null);
            case "userInfo/bindingPay": {
                String prefix = "1".equals(str(in.get("type"))) ? "zfb" : "wx";
                u.put(prefix + "Pay", str(in.get("account")));
                u.put(prefix + "RealName", str(in.get("realName")));
                if (in.containsKey("payImg")) u.put(prefix + "PayImg", str(in.get("payImg")));
                return ok(null);
            }
            case "balance/blalanceList":
                return ok(page(goldRecords, in));
            case "balance/getTodayGold": {
                int today = 0;
                for (Map<String, Object> r : goldRecords) {
                    if ("1".equals(str(r.get("type"))) && str(r.get("createTime")).startsWith(LocalDate.now().toString())) {
                        today += num(r.get("price"));
                    }
                }
                return ok(today);
            }
            case "balance/goldToBalance": {
                int gold = num(in.get("gold"));
                if (gold > num(u.get("goldCoin"))) return fail(500, "金币不足");
                int yuan = gold / num(data.get("rate"));
                u.put("goldCoin", num(u.get("goldCoin")) - gold);
                u.put("balance", num(u.get("balance")) + yuan);
                goldRecords.add(0, record("content", "金币兑换" + yuan + "元", "type", "2", "price", gold));
                return ok(null);
            }
            case "balance/getMaxTodayGold": {
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("maxCount", str(data.get("maxCount")));
                r.put("userCount", num(u.get("userCount")));
                r.put("maxTime", str(data.get("maxTime")));
                return ok(r);
            }
            case "withdrawal/goldToBalance": {
                int amount = num(in.get("balance"));
                if (amount > num(u.get("balance"))) return fail(500, "余额不足");
                String type = str(in.get("type"));
                u.put("balance", num(u.get("balance")) - amount);
                withdrawals.add(0, record("type", type, "type_dictText", "1".equals(type) ? "支付宝" : "微信",
                        "price", amount));
                return ok(null);
            }
            case "withdrawal/withdrawalList":
                return ok(page(withdrawals, in));
        }
        if (p.startsWith("code/useCode/")) {
            String code = p.substring("code/useCode/".length());
            Object days = ((Map<String, Object>) data.get("codes")).get(code);
            if (days == null) return fail(500, "兑换码不存在");
            if (!usedCodes.add(code)) return fail(500, "兑换码已被使用");
            LocalDate start = LocalDate.now();
            String end = str(u.get("endTime"));
            if (!end.isEmpty() && LocalDate.parse(end.substring(0, 10)).isAfter(start)) start = LocalDate.parse(end.substring(0, 10));
            u.put("endTime", start.plusDays(num(days)).toString());
            u.put("isVip", 1);
            return ok(null);
        }
        return fail(404, "接口不存在");
    }

    private Map<String, Object> login(String username, String message) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, username);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("username", username);
        r.put("token", token);
        return answer(true, message, 200, r);
    }

    /** One video or news item by id; each view counts one more play or read. */
    private Map<String, Object> view(String key, String id, String counter, String missing) {
        for (Map<String, Object> e : list(key)) {
            if (str(e.get("id")).equals(id)) {
                e.put(counter, num(e.get(counter)) + 1);
                return ok(new LinkedHashMap<>(e));
            }
        }
        return fail(500, missing);
    }

    private static Map<String, Object> record(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) r.put(String.valueOf(kv[k]), kv[k + 1]);
        r.put("createTime", now());
        return r;
    }

    /** Stores the multipart part named "file"; answers code 0 with the stored name as message. */
    private synchronized Map<String, Object> upload(String contentType, byte[] body) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) return fail(500, "上传失败");
        String boundary = "--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 maps each byte to one char, so the file's bytes survive the round trip.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0 || !part.substring(0, headEnd).contains("name=\"file\"")) continue;
            String head = part.substring(0, headEnd);
            int f = head.indexOf("filename=\"");
            String original = f < 0 ? "file" : head.substring(f + 10, head.indexOf('"', f + 10));
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = (files.size() + 1) + "_" + original.replaceAll("[^A-Za-z0-9._-]", "_");
            files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            return answer(true, name, 0, null);
        }
        return fail(500, "上传失败");
    }
}
