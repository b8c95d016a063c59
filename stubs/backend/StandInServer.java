/*
 * Stand-in for the app's own backend (it can't be had): a small local HTTP server that answers the
 * paths the app calls, in the envelope NetworkManager parses ({"code":200,"msg":...,"data":...}),
 * computing each answer from the request and the data file /backend/data.json on the class path.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {

    /** Answers one path: returns the envelope's data (any object Gson can write, or null), or a Raw reply. */
    public interface Handler {
        Object handle(Request req) throws Exception;
    }

    /** A failure the app is meant to see: sent as HTTP 200 with this code and msg in the envelope. */
    public static class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        public final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A reply sent as it is, outside the envelope (pages, files). */
    public static class Raw {
        final int status;
        final String contentType;
        final byte[] body;

        public Raw(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Raw text(int status, String contentType, String text) {
            return new Raw(status, contentType + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static final int CODE_SUCCESS = 200;

    private final Gson gson = new Gson();
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final JsonObject data;
    private final Users users = new Users(this);
    private final Records records = new Records();
    private final StatsApi stats = new StatsApi(this);
    private HttpServer server;
    private ExecutorService executor;

    private String latestVersion;
    private int upgradeOption;
    private List<String> tips = new ArrayList<>();

    private StandInServer() {
        data = loadData();
        JsonObject app = data.getAsJsonObject("app");
        List<String> notes = new ArrayList<>();
        for (JsonElement tip : app.getAsJsonArray("tips")) {
            notes.add(tip.getAsString());
        }
        setLatestVersion(app.get("latestVersion").getAsString(), app.get("upgradeOption").getAsInt(), notes);

        route("/kousuan/user/v1/launch", this::launch);
        route("/config/handocr_setup_file.txt",
                req -> Raw.text(200, "text/plain", data.get("handSetup").getAsString()));
        for (Map.Entry<String, JsonElement> page : data.getAsJsonObject("pages").entrySet()) {
            JsonObject p = page.getValue().getAsJsonObject();
            String html = page(p.get("title").getAsString(), p.getAsJsonArray("body"));
            route(page.getKey(), req -> Raw.text(200, "text/html", html));
        }
        users.install();
        new ExamApi(this).install();
        new GameApi(this).install();
        new MineApi(this).install();
        new CheckApi(this).install();
        stats.install();
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer();
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.executor = Executors.newCachedThreadPool();
        s.server.setExecutor(s.executor);
        s.server.createContext("/", s::serve);
        s.server.start();
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getHost() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Adds or replaces the handler of a path (exact match, without the query). */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** The handler of a path, or null; lets a test put a path back after replacing it. */
    public Handler handler(String path) {
        return routes.get(path);
    }

    /** The data file, for handlers that need grades, books, chapters, knowledge points or rules. */
    public JsonObject data() {
        return data;
    }

    public Users users() {
        return users;
    }

    /** What each user did, for the areas that record it and those that list it. */
    public Records records() {
        return records;
    }

    /** What the statistics SDK uploaded. */
    public StatsApi stats() {
        return stats;
    }

    /** The last SMS code issued to this phone and not yet used, or null. */
    public String lastCode(String phone) {
        return users.lastCode(phone);
    }

    /** The version the launch call offers; upgradeOption: 0 none, 1 not marked, 2 optional, 3 forced. */
    public synchronized void setLatestVersion(String version, int upgradeOption, List<String> notes) {
        this.latestVersion = version;
        this.upgradeOption = upgradeOption;
        this.tips = new ArrayList<>(notes);
    }

    /**
     * The app sends its installed version (appVer) and the last remote version it was shown
     * (lastVersion). A newer version is offered with the set option; an optional one already shown
     * comes back as "not marked" (no dialog), a forced one always stays forced.
     */
    private synchronized Object launch(Request req) {
        String installed = req.param("appVer") != null ? req.param("appVer") : req.param("lastVersion");
        String seen = req.param("lastVersion") != null ? req.param("lastVersion") : installed;
        int option = 0;
        if (compareVersions(latestVersion, installed) > 0) {
            option = upgradeOption == 3 || compareVersions(latestVersion, seen) > 0 ? upgradeOption : 1;
        }
        JsonObject appVersion = new JsonObject();
        appVersion.addProperty("version", latestVersion);
        appVersion.addProperty("upgradeOption", option);
        appVersion.add("tips", gson.toJsonTree(tips));
        appVersion.add("upgradeUrl", withHost(data.getAsJsonObject("app").get("upgradeUrl"), req.host));
        JsonObject result = new JsonObject();
        result.add("appVersion", appVersion);
        result.add("config", withHost(data.get("config"), req.host));
        return result;
    }

    /** Compares dotted versions number by number; null or missing parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a == null ? new String[0] : a.trim().split("\\.");
        String[] y = b == null ? new String[0] : b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(number(x, i), number(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Replaces the placeholder {host} in the data file's URLs with this server's address. */
    static JsonElement withHost(JsonElement element, String host) {
        return JsonParser.parseString(element.toString().replace("{host}", host));
    }

    private static String page(String title, JsonArray paragraphs) {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>")
                .append(escape(title)).append("</title></head><body><h1>").append(escape(title)).append("</h1>");
        for (JsonElement p : paragraphs) {
            sb.append("<p>").append(escape(p.getAsString())).append("</p>");
        }
        return sb.append("</body></html>").toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            int status = 200;
            JsonObject envelope;
            try {
                Request req = Request.parse(ex, getHost());
                Handler handler = routes.get(req.path);
                if (handler == null) {
                    status = 404;
                    envelope = envelope(404, "no such path: " + req.path, null);
                } else {
                    Object result = handler.handle(req);
                    if (result instanceof Raw) {
                        Raw raw = (Raw) result;
                        send(ex, raw.status, raw.contentType, raw.body);
                        return;
                    }
                    envelope = envelope(CODE_SUCCESS, "success", result);
                }
            } catch (ApiError e) {
                envelope = envelope(e.code, e.getMessage(), null);
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
                envelope = envelope(500, "server error: " + e, null);
            }
            // JsonElement.toString keeps "data":null, which NetworkManager needs to see.
            send(ex, status, "application/json; charset=utf-8", envelope.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonObject envelope(int code, String msg, Object data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("msg", msg);
        envelope.add("data", data == null ? JsonNull.INSTANCE : gson.toJsonTree(data));
        return envelope;
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static JsonObject loadData() {
        InputStream in = StandInServer.class.getResourceAsStream("/backend/data.json");
        if (in == null) {
            throw new IllegalStateException("/backend/data.json is not on the class path");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read /backend/data.json", e);
        }
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.getHost());
    }
}
