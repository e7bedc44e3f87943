// One request to the stub server: its path, form and multipart parameters, uploaded files and signed-in user;
// handlers answer through it with {"status","desc","data"} replies, plain HTML pages or paged lists.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Request {
    public final StubServer server;
    public final String path;
    public final Map<String, String> params = new HashMap<>();
    public final List<File> files = new ArrayList<>();
    public JsonObject user;
    int code = 200;
    String session;
    String setCookie;

    Request(StubServer server, String path) {
        this.server = server;
        this.path = path;
    }

    public String param(String name) {
        return params.get(name);
    }

    public int intParam(String name, int def) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? def : Integer.parseInt(v);
    }

    public long longParam(String name, long def) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? def : Long.parseLong(v);
    }

    public void login(JsonObject user) {
        setCookie = server.login(user.get("uid").getAsString());
    }

    public void logout() {
        server.logout(session);
    }

    public JsonObject ok(Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 1);
        reply.addProperty("desc", "操作成功");
        reply.add("data", data == null ? JsonNull.INSTANCE
                : data instanceof JsonElement ? (JsonElement) data : new Gson().toJsonTree(data));
        return reply;
    }

    public JsonObject fail(String desc) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 0);
        reply.addProperty("desc", desc);
        reply.add("data", JsonNull.INSTANCE);
        return reply;
    }

    /**
     * A plain page for the web view: the escaped title, then the body's own HTML.
     */
    public String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
    }

    public String notFound(String message) {
        code = 404;
        return html(message, "");
    }

    /**
     * The element's text, escaped, in a paragraph; nothing for a missing or empty one.
     */
    public static String p(JsonObject o, String key, String label) {
        String text = o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
        return text.isEmpty() ? "" : "<p>" + label + esc(text) + "</p>";
    }

    public static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public JsonObject page(JsonArray list) {
        return page(list, intParam("pageIndex", 0), intParam("pageSize", 10));
    }

    public JsonObject page(JsonArray list, int pageIndex, int pageSize) {
        JsonArray rows = new JsonArray();
        for (int i = pageIndex * pageSize; i < Math.min(list.size(), (pageIndex + 1) * pageSize); i++) {
            rows.add(list.get(i));
        }
        JsonObject page = new JsonObject();
        page.add("data", rows);
        page.addProperty("total", list.size());
        page.addProperty("pageIndex", pageIndex);
        page.addProperty("pageSize", pageSize);
        page.addProperty("pageCount", (list.size() + pageSize - 1) / pageSize);
        return page;
    }
}
