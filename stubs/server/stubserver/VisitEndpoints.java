// Stand-in for the server's 走访联系 and 结对帮扶 endpoints (mobile/visit/*, mobile/help/*): each member's visit and
// help objects with their records and files; the figures of a year are counted from the records of that year.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Year;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class VisitEndpoints {
    /**
     * The seeded dates are written as of this year and moved so that it is the current one.
     */
    private static final int SEED_YEAR = 2026;

    static void register(StubServer server) {
        int shift = Year.now().getValue() - SEED_YEAR;
        for (JsonElement e : server.list("visitRecords")) {
            JsonObject r = e.getAsJsonObject();
            String date = r.get("visitDate").getAsString();
            r.addProperty("visitDate", (Integer.parseInt(date.substring(0, 4)) + shift) + date.substring(4));
        }

        server.on("mobile/visit/getVisitBaseInfo", req -> {
            int finishedObjects = 0;
            int visits = 0;
            int shouldVisits = 0;
            List<JsonObject> objects = objects(req, "visit");
            for (JsonObject o : objects) {
                finishedObjects += o.get("isCompleted").getAsInt();
                visits += o.get("visits").getAsInt();
                shouldVisits += o.get("visitTimes").getAsInt();
            }
            JsonObject data = new JsonObject();
            data.addProperty("rate", rate(finishedObjects, objects.size()));
            data.addProperty("finishedVisitObject", finishedObjects);
            data.addProperty("unFinishedVisitObject", objects.size() - finishedObjects);
            data.addProperty("finishedVisits", visits);
            data.addProperty("unFinishedVisits", shouldVisits);
            return req.ok(data);
        });

        server.on("mobile/help/getHelpBaseInfo", req -> {
            int finishedObjects = 0;
            List<JsonObject> objects = objects(req, "help");
            for (JsonObject o : objects) {
                finishedObjects += o.get("isCompleted").getAsInt();
            }
            JsonObject data = new JsonObject();
            data.addProperty("rate", rate(finishedObjects, objects.size()));
            data.addProperty("shouldHelp", objects.size());
            data.addProperty("finishedHelpObject", finishedObjects);
            return req.ok(data);
        });

        server.on("mobile/visit/getPatryVisitObjects", req -> req.ok(req.page(contacts(req, "visit"))));
        server.on("mobile/help/getPatryHelpObjects", req -> req.ok(req.page(contacts(req, "help"))));

        server.on("mobile/visit/getVisitRecordPage", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject r : records(req.server, req.param("type"), req.longParam("partyVisitId", 0), 0, 0)) {
                list.add(r);
            }
            return req.ok(req.page(list));
        });

        server.on("mobile/help/getHelpRecordPage", req -> {
            if (req.user == null) {
                return req.fail("请重新登录之后再操作！");
            }
            JsonArray list = new JsonArray();
            for (JsonObject r : records(req.server, "help", 0, req.user.get("partyMemberId").getAsLong(), req.intParam("year", 0))) {
                list.add(helpRecord(r));
            }
            return req.ok(req.page(list));
        });

        server.on("mobile/visit/getVisitRecordById", req -> {
            JsonObject record = req.server.find("visitRecords", "id", req.param("visitRecordId"));
            return record == null ? req.fail("记录不存在") : req.ok(detail(req.server, record));
        });

        server.on("mobile/visit/updateVisitRecord", VisitEndpoints::save);

        server.on("mobile/visit/delVisitRecord", req -> delete(req, null));
        server.on("mobile/help/delHelpRecord", req -> delete(req, "help"));
    }

    /**
     * Adds a record (no "id") or edits one. The record takes the type of its object.
     */
    private static JsonObject save(Request req) {
        if (req.user == null) {
            return req.fail("请重新登录之后再操作！");
        }
        JsonObject object = req.server.find("visitObjects", "id", req.param("partyVisitId"));
        if (object == null) {
            return req.fail("请选择对象！");
        }
        JsonObject record;
        if (req.param("id") != null) {
            record = req.server.find("visitRecords", "id", req.param("id"));
            if (record == null) {
                return req.fail("记录不存在");
            }
        } else {
            record = new JsonObject();
            record.addProperty("id", req.server.nextId());
            record.add("memberId", req.user.get("partyMemberId"));
            record.addProperty("isFinished", 0);
            req.server.list("visitRecords").add(record);
        }
        String problemType = req.param("problemType") == null ? "" : req.param("problemType");
        record.add("type", object.get("type"));
        record.add("partyVisitId", object.get("id"));
        record.addProperty("visitDate", req.param("visitDate"));
        record.addProperty("visitAddress", req.param("visitAddress"));
        record.addProperty("problemType", problemType);
        record.addProperty("problemTypeName", problemType.isEmpty() ? "" : UserEndpoints.dictText(req.server, "WTLB", problemType));
        record.addProperty("problemDetail", req.param("problemDetail"));
        record.addProperty("entruster", req.param("entruster") == null ? "" : req.param("entruster"));
        record.addProperty("isFinished", req.intParam("isFinished", record.get("isFinished").getAsInt()));
        record.addProperty("fileIds", req.param("fileIds") == null ? "" : req.param("fileIds"));
        return req.ok(null);
    }

    private static JsonObject delete(Request req, String type) {
        if (req.user == null) {
            return req.fail("请重新登录之后再操作！");
        }
        JsonObject record = req.server.find("visitRecords", "id", req.param("id"));
        if (record == null || type != null && !type.equals(record.get("type").getAsString())) {
            return req.fail("记录不存在");
        }
        req.server.list("visitRecords").remove(record);
        return req.ok(null);
    }

    /**
     * The objects of the type by the "memberId" or "organId" param, each with its visits of the "year" param (0: all
     * years) and whether they reach its visitTimes.
     */
    private static List<JsonObject> objects(Request req, String type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : req.server.list("visitObjects")) {
            JsonObject o = e.getAsJsonObject();
            if (!type.equals(o.get("type").getAsString())
                    || req.param("memberId") != null && !req.param("memberId").equals(o.get("memberId").getAsString())
                    || req.param("organId") != null && !req.param("organId").equals(o.get("organId").getAsString())) {
                continue;
            }
            JsonObject c = o.deepCopy();
            int visits = records(req.server, type, o.get("id").getAsLong(), 0, req.intParam("year", 0)).size();
            c.addProperty("visits", visits);
            c.addProperty("isCompleted", visits >= o.get("visitTimes").getAsInt() ? 1 : 0);
            list.add(c);
        }
        return list;
    }

    /**
     * The objects as listed: searched by name ("keyword") and filtered by "isCompleted" (1 or 0; empty: all).
     */
    private static JsonArray contacts(Request req, String type) {
        String keyword = req.param("keyword") == null ? "" : req.param("keyword");
        String completed = req.param("isCompleted") == null ? "" : req.param("isCompleted");
        JsonArray list = new JsonArray();
        for (JsonObject o : objects(req, type)) {
            if (o.get("visitObjectName").getAsString().contains(keyword)
                    && (completed.isEmpty() || completed.equals(o.get("isCompleted").getAsString()))) {
                list.add(o);
            }
        }
        return list;
    }

    /**
     * Records of the type, newest first; 0 leaves out the object, member or year filter.
     */
    private static List<JsonObject> records(StubServer server, String type, long objectId, long memberId, int year) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.list("visitRecords")) {
            JsonObject r = e.getAsJsonObject();
            if ((type == null || type.equals(r.get("type").getAsString()))
                    && (objectId == 0 || objectId == r.get("partyVisitId").getAsLong())
                    && (memberId == 0 || memberId == r.get("memberId").getAsLong())
                    && (year == 0 || r.get("visitDate").getAsString().startsWith(year + "-"))) {
                list.add(r);
            }
        }
        list.sort(Comparator.comparing((JsonObject r) -> r.get("visitDate").getAsString())
                .thenComparing(r -> r.get("id").getAsLong()).reversed());
        return list;
    }

    private static JsonObject detail(StubServer server, JsonObject record) {
        JsonObject d = record.deepCopy();
        JsonArray files = new JsonArray();
        for (String id : record.get("fileIds").getAsString().split(",")) {
            JsonObject file = server.find("files", "fileId", id);
            if (file != null) {
                files.add(file);
            }
        }
        d.add("files", files);
        return d;
    }

    private static JsonObject helpRecord(JsonObject r) {
        JsonObject h = r.deepCopy();
        h.add("helpDate", r.get("visitDate"));
        h.add("helpStep", r.get("problemDetail"));
        h.add("helpAddress", r.get("visitAddress"));
        return h;
    }

    private static String rate(int finished, int all) {
        return all == 0 ? "" : String.valueOf(Math.round(finished * 100f / all));
    }
}
