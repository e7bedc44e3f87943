// Stand-in for the server's 驻室接待 endpoints (mobile/receive/*): each user's reception records with their files,
// by year of the reception time.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Year;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class RoomReceptionEndpoints {
    /**
     * The seeded dates are written as of this year and moved so that it is the current one.
     */
    private static final int SEED_YEAR = 2026;
    private static final int INDEX_SIZE = 5;

    static void register(StubServer server) {
        int shift = Year.now().getValue() - SEED_YEAR;
        for (JsonElement e : server.list("roomReceptions")) {
            JsonObject r = e.getAsJsonObject();
            r.addProperty("reactDate", shiftYear(r.get("reactDate").getAsString(), shift));
            r.addProperty("receiveDate", shiftYear(r.get("receiveDate").getAsString(), shift));
            for (JsonElement f : r.getAsJsonArray("files")) {
                server.list("files").add(f.deepCopy());
            }
        }

        server.on("mobile/receive/getReceiveIndex", req -> {
            if (req.user == null) {
                return req.fail("请重新登录之后再操作！");
            }
            String year = req.param("year");
            List<JsonObject> records = records(req, year, null, null);
            int handled = 0;
            for (JsonObject r : records) {
                if (!r.get("recriveContent").getAsString().isEmpty()) {
                    handled++;
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject r : records.subList(0, Math.min(INDEX_SIZE, records.size()))) {
                list.add(r);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("receivedRate", String.valueOf(records.isEmpty() ? 0 : Math.round(handled * 100f / records.size())));
            data.addProperty("more", req.server.host + "mobile/receive/getReceivePage?year=" + year);
            return req.ok(data);
        });

        server.on("mobile/receive/getReceivePage", req -> {
            if (req.user == null) {
                return req.fail("请重新登录之后再操作！");
            }
            JsonArray list = new JsonArray();
            for (JsonObject r : records(req, req.param("year"), req.param("startTimestr"), req.param("endTimestr"))) {
                list.add(r);
            }
            return req.ok(req.page(list));
        });

        server.on("mobile/receive/save", req -> {
            if (req.user == null) {
                return req.fail("请重新登录之后再操作！");
            }
            JsonObject record;
            if (req.param("id") != null) {
                record = own(req);
                if (record == null) {
                    return req.fail("记录不存在");
                }
            } else {
                record = new JsonObject();
                record.addProperty("id", req.server.nextId());
                record.add("representId", req.user.get("partyMemberId"));
            }
            for (String key : new String[]{"reactName", "reactDate", "reactQuestion", "receiveDate", "receiveAddress", "recriveContent"}) {
                record.addProperty(key, req.param(key) == null ? "" : req.param(key));
            }
            JsonArray files = new JsonArray();
            String fileIds = req.param("fileIds");
            for (String fileId : fileIds == null || fileIds.isEmpty() ? new String[0] : fileIds.split(",")) {
                JsonObject file = req.server.find("files", "fileId", fileId);
                if (file != null) {
                    files.add(file.deepCopy());
                }
            }
            record.add("files", files);
            if (req.param("id") == null) {
                req.server.list("roomReceptions").add(record);
            }
            return req.ok(null);
        });

        server.on("mobile/receive/del", req -> {
            if (req.user == null) {
                return req.fail("请重新登录之后再操作！");
            }
            JsonObject record = own(req);
            if (record == null) {
                return req.fail("记录不存在");
            }
            req.server.list("roomReceptions").remove(record);
            return req.ok(null);
        });
    }

    private static String shiftYear(String date, int shift) {
        return (Integer.parseInt(date.substring(0, 4)) + shift) + date.substring(4);
    }

    /**
     * The user's records received in the year (all years when absent), between the dates ("yyyy-MM-dd", each
     * optional), newest first.
     */
    private static List<JsonObject> records(Request req, String year, String start, String end) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement e : req.server.list("roomReceptions")) {
            JsonObject r = e.getAsJsonObject();
            String date = r.get("receiveDate").getAsString();
            if (r.get("representId").getAsLong() == req.user.get("partyMemberId").getAsLong()
                    && (year == null || date.startsWith(year + "-"))
                    && (start == null || date.substring(0, 10).compareTo(start) >= 0)
                    && (end == null || date.substring(0, 10).compareTo(end) <= 0)) {
                result.add(r);
            }
        }
        result.sort(Comparator.comparing((JsonObject r) -> r.get("receiveDate").getAsString()).reversed());
        return result;
    }

    private static JsonObject own(Request req) {
        JsonObject record = req.server.find("roomReceptions", "id", req.param("id"));
        if (record == null || record.get("representId").getAsLong() != req.user.get("partyMemberId").getAsLong()) {
            return null;
        }
        return record;
    }
}
