/*
 * Stand-in for the shop's web service (service_url and service_url_en), which can't be had here.
 * It answers the requests that the app's own code sends, from what it holds, and prints one line
 * per request. Run it with `java stubs/server/AppServer.java` (port 80 of 127.0.0.1; stubs/hosts
 * maps both site names there); the tests start it in-process.
 */
package net.solrivo.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppServer {
    static final Path DATA = Path.of("stubs/server");

    /** coupon code to the uses it has left, from coupons.txt. */
    public final Map<String, Integer> coupons = new ConcurrentHashMap<>();
    /** package name to the version that the store page gives, from store.txt. */
    public final Map<String, String> storeVersions = new ConcurrentHashMap<>();
    /** registered members (RegisterActivity) by email. */
    public final Map<String, Map<String, String>> members = new ConcurrentHashMap<>();
    /** devices (name, phone, email, mac address, token) by their push token. */
    public final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();
    /** push token of each user id (setUserId) and of each login id (registerFCM). */
    public final Map<String, String> userTokens = new ConcurrentHashMap<>();
    public final Map<String, String> loginTokens = new ConcurrentHashMap<>();
    /** Naver members: email to login id. */
    public final Map<String, String> naverMembers = new ConcurrentHashMap<>();
    /** kept files by name; uploads also get an attachment id and keep post_ID and post_type. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final Map<Integer, Map<String, String>> attachments = new ConcurrentHashMap<>();

    private HttpServer http;
    private static AppServer shared;

    public static void main(String[] args) throws IOException {
        start(80);
    }

    public static AppServer start(int port) throws IOException {
        AppServer server = new AppServer();
        for (String line : Files.readAllLines(DATA.resolve("coupons.txt"))) {
            String[] f = line.trim().split("\\s+");
            if (f.length == 2 && !f[0].startsWith("#")) server.coupons.put(f[0], Integer.parseInt(f[1]));
        }
        for (String line : Files.readAllLines(DATA.resolve("store.txt"))) {
            String[] f = line.trim().split("\\s+");
            if (f.length == 2 && !f[0].startsWith("#")) server.storeVersions.put(f[0], f[1]);
        }
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        System.out.println("AppServer listening on 127.0.0.1:" + port);
        return server;
    }

    /** The one server of this process on port 80, started when first asked for. */
    public static synchronized AppServer shared() throws IOException {
        if (shared == null) shared = start(80);
        return shared;
    }

    public void stop() {
        http.stop(0);
        synchronized (AppServer.class) {
            if (shared == this) shared = null;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> form = type.startsWith("multipart/") ? multipart(body, type) : form(body);
        String answer;
        int status = 200;
        if (path.equals("/bbs/register_form_update.php")) {
            answer = registerMember(form);
        } else if (path.equals("/bbs/register_account.php") || path.equals("/bbs/update_account_push.php")) {
            answer = keepDevice(form);
        } else if (path.equals("/bbs/user_token.php")) {
            userTokens.put(form.getOrDefault("userId", ""), form.getOrDefault("fcmToken", ""));
            answer = "success";
        } else if (path.equals("/bbs/registerFCM.php")) {
            loginTokens.put(form.getOrDefault("loginID", ""), form.getOrDefault("fcmToken", ""));
            answer = "success";
        } else if (path.equals("/bbs/naver_login.php") || path.equals("/bbs/naver_join.php")) {
            answer = naver(form, path.endsWith("naver_join.php"));
        } else if (path.equals("/bbs/upload.php")) {
            answer = upload(form);
        } else if (path.equals("/store/apps/details")) {
            String pack = query(ex, "id");
            String version = storeVersions.get(pack);
            answer = version == null ? "not found" : "<html><body><div class=\"content\" itemprop=\"softwareVersion\">"
                    + version + "</div></body></html>";
            status = version == null ? 404 : 200;
        } else if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
            System.out.println(ex.getRequestMethod() + " " + path + " -> file");
            send(ex, 200, files.get(path.substring(7)));
            return;
        } else {
            answer = "not found";
            status = 404;
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + path + " " + form + " -> " + answer);
        send(ex, status, answer.getBytes(StandardCharsets.UTF_8));
    }

    private synchronized String registerMember(Map<String, String> form) {
        Integer left = coupons.get(form.getOrDefault("userCoupon", ""));
        if (left == null) return "fail";
        if (left <= 0) return "count_over";
        coupons.put(form.get("userCoupon"), left - 1);
        members.put(form.getOrDefault("userEmail", ""), form);
        return "success";
    }

    private String keepDevice(Map<String, String> form) {
        String token = form.getOrDefault("fcmToken", "");
        if (token.isEmpty()) return "{\"result\":\"no_token\"}";
        boolean known = devices.put(token, form) != null;
        return "{\"result\":\"" + (known ? "update" : "insert") + "\"}";
    }

    private synchronized String naver(Map<String, String> form, boolean join) {
        String email = form.getOrDefault("naver_email", "");
        String loginId = naverMembers.get(email);
        if (loginId == null) {
            if (join && !email.isEmpty()) naverMembers.put(email, "naver_" + email.replaceAll("@.*", ""));
            return "{\"result\":\"regist\",\"loginId\":\"\",\"AccessToken\":\"\"}";
        }
        return "{\"result\":\"already_regist\",\"loginId\":\"" + loginId + "\",\"AccessToken\":\""
                + form.getOrDefault("naver_access", "") + "\"}";
    }

    private synchronized String upload(Map<String, String> form) {
        String name = form.get("filename");
        if (name == null || form.get("filename.data").isEmpty()) return "{\"SUCCESS\":0,\"do_script\":0}";
        int id = attachments.size() + 1;
        files.put(id + "_" + name, form.get("filename.data").getBytes(StandardCharsets.ISO_8859_1));
        attachments.put(id, Map.of("post_ID", form.getOrDefault("post_ID", ""),
                "post_type", form.getOrDefault("post_type", ""), "file", id + "_" + name));
        return "{\"SUCCESS\":1,\"do_script\":1,\"attachmentId\":" + id + "}";
    }

    private static Map<String, String> form(byte[] body) {
        Map<String, String> form = new ConcurrentHashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** Fields of a multipart body; a file field gives its file name under its name and its bytes under name.data. */
    private static Map<String, String> multipart(byte[] body, String type) {
        Map<String, String> form = new ConcurrentHashMap<>();
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=\"")) {
                form.put(name, head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
                form.put(name + ".data", value);
            } else {
                form.put(name, value);
            }
        }
        return form;
    }

    private static String query(HttpExchange ex, String key) {
        String q = ex.getRequestURI().getQuery();
        for (String pair : q == null ? new String[0] : q.split("&")) {
            if (pair.startsWith(key + "=")) return pair.substring(key.length() + 1);
        }
        return null;
    }

    private static void send(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
