// Stand-in for the app's backend and WebSocket server (neither can be had here): an HTTP server on
// 127.0.0.1:80, HTTPS on :443 and a WebSocket server on :8282, answering `?service=Class.Method` form
// posts from an in-memory store seeded from stubs/server/data.json, in the app's format
// {"ret":200,"data":...,"msg":""}. The app keeps its URLs: the hosts file stubs/server/hosts points them here.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

    /** A service's answer other than 200: its code and message. */
    public static class Fail extends RuntimeException {
        final int ret;

        public Fail(int ret, String msg) {
            super(msg);
            this.ret = ret;
        }
    }

    /** One request: the form fields, the uploaded files and the user whose token it carries. */
    public static class Req {
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final String host;
        /** Whether it came over HTTPS. */
        boolean secure;

        Req(String host) {
            this.host = host;
        }

        public String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public String need(String name, String message) {
            String value = get(name).trim();
            if (value.isEmpty()) {
                throw new Fail(400, message);
            }
            return value;
        }

        /** The logged-in user that the token names; 406 (log-in expired) without one. */
        public Map<String, Object> user() {
            Map<String, Object> user = STORE.byToken(get("token"));
            if (user == null) {
                throw new Fail(406, "登录已过期");
            }
            return user;
        }

        /** The page of a list that the app's `p` (from 1) and `psize` ask for. */
        public List<Map<String, Object>> page(List<Map<String, Object>> list) {
            int size = get("psize").isEmpty() ? 20 : Integer.parseInt(get("psize"));
            int from = (Math.max(1, get("p").isEmpty() ? 1 : Integer.parseInt(get("p"))) - 1) * size;
            return new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(from + size, list.size())));
        }
    }

    public interface Service {
        Object answer(Req req);
    }

    public static final Store STORE = new Store();
    static final Map<String, Service> SERVICES = new HashMap<>();
    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    static final File ROOT = new File(System.getProperty("standin.root", "stubs/server"));
    static final File UPLOADS = new File("target/standin-uploads");
    private static boolean started;
    private static HttpServer http;
    private static HttpsServer https;
    private static Relay relay;

    public static void register(String name, Service service) {
        SERVICES.put(name, service);
    }

    /** Starts the servers once per process and seeds the store; later calls re-seed the store only. */
    public static synchronized void start() throws Exception {
        STORE.load(new File(ROOT, "data.json"));
        Relay.unbindAll();
        if (started) {
            return;
        }
        AccountServices.install();
        MessageServices.install();
        MineServices.install();
        FwzyServices.install();
        CourseServices.install();
        TeamServices.install();
        FriendServices.install();
        HomeServices.install();
        QuestionServices.install();
        PlanServices.install();
        TeamWorkServices.install();
        UPLOADS.mkdirs();
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        };
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", handler);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", handler);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        relay(true);
        started = true;
    }

    /** Starts the WebSocket server, or stops it: every app's socket goes down until it is started again. */
    public static synchronized void relay(boolean up) throws Exception {
        if (up) {
            relay = new Relay(new InetSocketAddress("127.0.0.1", 8282));
            relay.setReuseAddr(true);
            relay.start();
        } else {
            relay.stop();
        }
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] out;
        String type = "application/json; charset=utf-8";
        int status = 200;
        if (path.startsWith("/uploads/") || path.startsWith("/files/")) {
            boolean upload = path.startsWith("/uploads/");
            File file = new File(upload ? UPLOADS : new File(ROOT, "files"), new File(path).getName());
            if (upload && !file.isFile()) {
                // the seeded pictures
                file = new File(ROOT, "uploads/" + file.getName());
            }
            if (file.isFile()) {
                out = Files.readAllBytes(file.toPath());
                type = upload ? "image/png" : "application/octet-stream";
            } else {
                out = new byte[0];
                status = 404;
            }
        } else {
            Req req = new Req(exchange.getRequestHeaders().getFirst("Host"));
            req.secure = exchange instanceof HttpsExchange;
            parseForm(query, req.params);
            byte[] body = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), req);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), req.params);
            }
            // The read-only family tree (https://familytree.example/hometree/?token=) is a page drawn from the tree.
            boolean tree = path.startsWith("/hometree/");
            Map<String, Object> result = answer(tree ? "Hometree.Page" : req.get("service"), req);
            if (tree && result.get("data") != null) {
                out = result.get("data").toString().getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                out = GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    static Map<String, Object> answer(String serviceName, Req req) {
        Map<String, Object> result = new LinkedHashMap<>();
        Service service = SERVICES.get(serviceName);
        try {
            if (service == null) {
                throw new Fail(404, "未知的服务: " + serviceName);
            }
            // A log-in token or a password is taken over HTTPS only.
            if (!req.secure && (req.params.containsKey("token") || req.params.containsKey("password"))) {
                throw new Fail(403, "请使用HTTPS");
            }
            Object data;
            synchronized (STORE) {
                data = service.answer(req);
            }
            result.put("ret", 200);
            result.put("data", data);
            result.put("msg", "");
        } catch (Fail fail) {
            result.put("ret", fail.ret);
            result.put("data", null);
            result.put("msg", fail.getMessage());
        }
        return result;
    }

    static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    static void parseMultipart(byte[] body, String boundary, Req req) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            if (fileName != null) {
                req.files.put(name + "/" + fileName, content.getBytes(StandardCharsets.ISO_8859_1));
            } else if (name != null) {
                req.params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String headerValue(String headers, String key) {
        int at = headers.indexOf(" " + key + "=\"");
        if (at < 0) {
            at = headers.indexOf(";" + key + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int start = at + key.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Keeps an uploaded file and answers its address, as the app's Upload services do. */
    static List<Map<String, Object>> keepUploads(Req req) throws IOException {
        List<Map<String, Object>> saved = new ArrayList<>();
        for (Map.Entry<String, byte[]> file : req.files.entrySet()) {
            String name = System.nanoTime() + "_" + new File(file.getKey()).getName().replaceAll("[^A-Za-z0-9._]", "");
            Files.write(new File(UPLOADS, name).toPath(), file.getValue());
            Map<String, Object> item = new LinkedHashMap<>();
            String url = "http://" + (req.host == null ? "api.example" : req.host) + "/uploads/" + name;
            item.put("url", url);
            item.put("thumb_url", url);
            saved.add(item);
        }
        if (saved.isEmpty()) {
            throw new Fail(400, "没有上传的文件");
        }
        return saved;
    }

    static List<Map<String, Object>> readList(File file) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, new TypeToken<List<Map<String, Object>>>() { }.getType());
        }
    }
}
