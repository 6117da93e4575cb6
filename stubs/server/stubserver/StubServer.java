package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * Stands in for the app's own API server (not available here): an in-memory server on loopback,
 * on the JDK's HTTP server with Gson. Every call is a POST of JSON answered with
 * {"code":0,"msg":"...","data":...}; a non-zero code is a refusal. The `token` header names the user.
 * Calls of Accounts: user/sms/send (type signup|password|bind|change|unbind; the code is printed
 * as "SMS <phone>: <code>"), user/signup, user/signin, user/password/change, user/signin/other,
 * user/mobile/{bind,change,unbind}, user/logout, user/info, user/name/change, user/search,
 * user/share/{info,invite}, user/device/report, user/avatar/upload (multipart "file"),
 * comm/protocol/register, comm/version/check, comm/share/config.
 * Messages (part 2) adds the message, favourite, blacklist, report, emoticon and contact calls.
 * GET /files/<name> serves stored and shipped files (stubs/server/files), GET /invite/<idNum> a user's invite page.
 * Run: main with a port argument; tests: StubServer.start(0).
 */
public class StubServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final Users users = new Users();
    /** Called whenever a user gets a mobile (signup, bind, change). */
    public final List<Consumer<User>> mobileBound = new CopyOnWriteArrayList<>();

    /** Latest app version that comm/version/check answers; by default the app's own (7, level 0). */
    public volatile int versionNum = 7;
    public volatile int versionLevel = 0;
    public volatile String versionString = "1.2.0";
    public volatile String versionDesc = "";
    public volatile String versionUrl = "";
    public volatile String versionTime = "";

    /** Versions of the share message card config and of the poster image list (comm/share/config). */
    public volatile int shareMessageVersion = 1;
    public volatile int shareImageVersion = 1;
    /** The share card's colours (hex without '#'), its bottom image and the posters, as shipped file names. */
    public volatile String shareBgColor = "FFF3E0";
    public volatile String shareTimeColor = "9E9E9E";
    public volatile String shareNameColor = "E65100";
    public volatile String shareIdColor = "757575";
    public volatile String shareBodyColor = "212121";
    public volatile String shareCardImage = "share_card.png";
    public final List<String> sharePosters = new CopyOnWriteArrayList<>(Arrays.asList("poster_0.png", "poster_1.png", "poster_2.png"));

    final Map<String, String> codes = new ConcurrentHashMap<>();
    final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();

    private final HttpServer mServer;
    private final Map<String, Route> mRoutes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> mFiles = new ConcurrentHashMap<>();
    private final Map<String, String> mFileTypes = new ConcurrentHashMap<>();

    private StubServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        mServer.setExecutor(executor);
        mServer.createContext("/", this::handle);
        Accounts.register(this);
        Messages.register(this);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server at " + server.root());
    }

    public static StubServer start(int port) {
        try {
            StubServer server = new StubServer(port);
            server.mServer.start();
            return server;
        }
        catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String root() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public void route(String path, Route route) {
        mRoutes.put(path, route);
    }

    /** The last SMS code sent to this phone for any purpose, or null. */
    public String lastCode(String phone) {
        return codes.get("last:" + phone);
    }

    /** What the device with this id last reported (user/device/report), or null. */
    public Map<String, String> device(String devId) {
        return devices.get(devId);
    }

    public String putFile(String name, byte[] data, String contentType) {
        mFiles.put(name, data);
        mFileTypes.put(name, contentType);
        return root() + "files/" + name;
    }

    /** A file shipped in stubs/server/files/, or null. */
    public byte[] resource(String name) {
        try {
            File file = new File(filesDir(), name);
            return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        }
        catch (IOException e) {
            return null;
        }
    }

    /** The URL of a shipped file. */
    public String resourceUrl(String name) {
        return root() + "files/" + name;
    }

    private static File filesDir() {
        String dir = System.getProperty("stubserver.files");
        if (dir != null) {
            return new File(dir);
        }
        File local = new File("stubs/server/files");
        if (local.isDirectory()) {
            return local;
        }
        try {
            File at = new File(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; at != null; at = at.getParentFile()) {
                File candidate = new File(at, "stubs/server/files");
                if (candidate.isDirectory()) {
                    return candidate;
                }
            }
        }
        catch (Exception ignored) {
        }
        return local;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            if (path.startsWith("files/")) {
                String name = path.substring("files/".length());
                byte[] data = mFiles.containsKey(name) ? mFiles.get(name) : resource(name);
                String type = mFileTypes.containsKey(name) ? mFileTypes.get(name) : typeOf(name);
                send(exchange, data == null ? 404 : 200, type, data == null ? new byte[0] : data);
                return;
            }
            if (path.startsWith("invite/")) {
                User user = users.byIdNum(path.substring("invite/".length()));
                String html = user == null ? "<html><body>用户不存在</body></html>"
                        : "<html><body><h3>" + user.nickName + " 邀请你加入</h3><p>ID: " + user.idNum + "</p></body></html>";
                send(exchange, user == null ? 404 : 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Route route = mRoutes.get(path);
            if (route == null) {
                send(exchange, 404, "text/plain", ("no route " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req req = new Req(readAll(exchange.getRequestBody()), exchange.getRequestHeaders().getFirst("Content-Type"),
                    exchange.getRequestHeaders().getFirst("token"), exchange.getRequestHeaders().getFirst("devId"), users);
            JsonObject envelope = new JsonObject();
            try {
                Object data;
                synchronized (this) {
                    data = route.handle(req);
                }
                envelope.addProperty("code", 0);
                envelope.addProperty("msg", "成功");
                envelope.add("data", GSON.toJsonTree(data));
            }
            catch (ApiError e) {
                envelope.addProperty("code", e.code);
                envelope.addProperty("msg", e.getMessage());
                envelope.add("data", null);
            }
            send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        }
        catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String typeOf(String name) {
        if (name.endsWith(".png")) {
            return "image/png";
        }
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (name.endsWith(".html")) {
            return "text/html; charset=utf-8";
        }
        return "application/octet-stream";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
