// Stand-in for the app's server (Constants.HOST_API, which can't be had): a small in-memory HTTP server
// answering the app's endpoints with {"status","desc","data"} replies and the web view's pages with plain HTML,
// seeded from the JSON files of stubs/server/data and the pictures of its files folder.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    public interface Handler {
        /**
         * A JsonObject reply, or a String that is an HTML page.
         */
        Object handle(Request req) throws Exception;
    }

    public final JsonObject db;
    public String host;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final File fileDir;
    private long lastId = 100000;

    public static synchronized String start() {
        String host = System.getProperty("partybuild.host");
        if (host != null) {
            return host;
        }
        try {
            StubServer server = new StubServer(new File(System.getProperty("stub.seed", "stubs/server/data")));
            UserEndpoints.register(server);
            HomeEndpoints.register(server);
            RoomReceptionEndpoints.register(server);
            VisitEndpoints.register(server);
            ForumEndpoints.register(server);
            PromiseEndpoints.register(server);
            WishServiceEndpoints.register(server);
            EducationEndpoints.register(server);
            AdminEndpoints.register(server);
            ColumnEndpoints.register(server);
            UpdateEndpoints.register(server);
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.port", 0)), 0);
            http.createContext("/", server::handle);
            http.start();
            server.host = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
            System.setProperty("partybuild.host", server.host);
            return server.host;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Replies set for a path's next request, in place of its handler: an empty one answers 500, as a failing server
     * does. Kept in the system properties, which every class loader of a test run shares.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, String> nextReplies() {
        return (Map<String, String>) System.getProperties().computeIfAbsent("stub.next", k -> new ConcurrentHashMap<String, String>());
    }

    public static void main(String[] args) {
        System.out.println(start());
    }

    /**
     * Seeds the data from every JSON file of the folder, each holding top-level lists of its own.
     */
    StubServer(File seedDir) throws IOException {
        db = new JsonObject();
        fileDir = Files.createTempDirectory("stubserver").toFile();
        for (File seed : seedDir.listFiles()) {
            if (seed.isDirectory()) {
                for (File f : seed.listFiles()) {
                    Files.copy(f.toPath(), new File(fileDir, f.getName()).toPath());
                }
                continue;
            }
            JsonObject part = new Gson().fromJson(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8), JsonObject.class);
            for (Map.Entry<String, JsonElement> entry : part.entrySet()) {
                db.add(entry.getKey(), entry.getValue());
            }
        }
    }

    public void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    public JsonArray list(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    public JsonObject find(String listName, String key, String value) {
        for (JsonElement e : list(listName)) {
            JsonObject o = e.getAsJsonObject();
            if (value != null && o.has(key) && value.equals(o.get(key).getAsString())) {
                return o;
            }
        }
        return null;
    }

    public long nextId() {
        return ++lastId;
    }

    String login(String uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, uid);
        return token;
    }

    void logout(String token) {
        sessions.remove(token);
    }

    private void handle(HttpExchange ex) throws IOException {
        String uri = ex.getRequestURI().toString();
        int q = uri.indexOf('?');
        String path = (q < 0 ? uri : uri.substring(0, q)).replaceAll("/+", "/").replaceFirst("^/", "");
        if (path.startsWith("files/")) {
            File f = new File(fileDir, path.substring(6));
            if (f.isFile()) {
                send(ex, 200, URLConnection.guessContentTypeFromName(f.getName()), Files.readAllBytes(f.toPath()));
                return;
            }
        }
        Request req = new Request(this, path);
        parseForm(q < 0 ? null : uri.substring(q + 1), req.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type, req);
        } else if (type != null && type.contains("x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), req.params);
        }
        req.session = sessionToken(ex);
        req.user = currentUser(req);

        String next = nextReplies().remove(path);
        if (next != null) {
            send(ex, next.isEmpty() ? 500 : 200, "application/json;charset=UTF-8", next.getBytes(StandardCharsets.UTF_8));
            return;
        }
        Handler handler = handlers.get(path);
        int code = 200;
        Object reply;
        if (handler == null) {
            code = 404;
            reply = req.fail("没有这个接口: " + path);
        } else {
            try {
                reply = handler.handle(req);
            } catch (Exception e) {
                e.printStackTrace();
                code = 500;
                reply = req.fail("服务器错误: " + e);
            }
        }
        if (req.setCookie != null) {
            ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + req.setCookie + "; Path=/");
        }
        if (reply instanceof String) {
            send(ex, req.code, "text/html; charset=utf-8", ((String) reply).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, code, "application/json;charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject currentUser(Request req) {
        if (req.session != null && sessions.containsKey(req.session)) {
            return find("users", "uid", sessions.get(req.session));
        }
        JsonObject user = find("users", "partyMemberId", req.param("partyMemberId"));
        return user != null ? user : find("users", "uid", req.param("uid"));
    }

    private static String sessionToken(HttpExchange ex) {
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        Matcher m = Pattern.compile("JSESSIONID=([^;,\\s]+)").matcher(cookies == null ? "" : String.join(";", cookies));
        return m.find() ? m.group(1) : null;
    }

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private void parseMultipart(byte[] body, String type, Request req) throws IOException {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            byte[] content = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = Pattern.compile("[;\\s]name=\"([^\"]*)\"").matcher(headers);
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (fileName.find()) {
                File f = new File(fileDir, nextId() + "_" + fileName.group(1).replaceAll("[^A-Za-z0-9._-]", "_"));
                Files.write(f.toPath(), content);
                req.files.add(f);
            } else if (name.find()) {
                req.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
