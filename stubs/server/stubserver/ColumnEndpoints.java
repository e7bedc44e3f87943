package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;

/**
 * The plain home columns: 党建地图 ("markOrgans"), 组织生活 ("organLifes" of the user's organisation), 志愿服务
 * (the activities of WishServiceEndpoints), 党建指导员 ("partyGuides"), 政治生日 ("blessings"), 意见建议 ("suggests").
 */
class ColumnEndpoints {

    static void register(StubServer server) {
        server.on("mobile/partyMap/getMarkOrganList", req -> req.ok(req.page(req.server.list("markOrgans"))));
        server.on("mobile/organLife/getMobilePage", req -> {
            if (req.user == null) {
                return req.fail("请重新登录之后再操作！");
            }
            JsonArray rows = new JsonArray();
            organLifes(req).forEach(rows::add);
            return req.ok(req.page(rows));
        });
        server.on("mobile/organLife/getMobilePage2", req -> byId(req, "organLifes"));
        server.on("mobile/volActivity/getVolActivityPage", req -> req.ok(req.page(WishServiceEndpoints.activities(req))));
        server.on("mobile/partyGuide/getPartyGuidePage", req -> req.ok(req.page(req.server.list("partyGuides"))));
        server.on("mobile/partyGuide/partyGuideDetail", req -> byId(req, "partyGuides"));
        // Each blessing counts the full years from its join date to today.
        server.on("mobile/blessing/getBlessingList", req -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : req.server.list("blessings")) {
                JsonObject b = e.getAsJsonObject().deepCopy();
                b.addProperty("years", Period.between(LocalDate.parse(b.get("joinTime").getAsString()), LocalDate.now()).getYears());
                rows.add(b);
            }
            return req.ok(req.page(rows));
        });
        server.on("mobile/suggest/getSuggestPage", req -> req.ok(req.page(req.server.list("suggests"))));
        server.on("mobile/suggest/getSuggestInfo", req -> byId(req, "suggests"));
    }

    /**
     * The meetings of the user's organisation.
     */
    static List<JsonObject> organLifes(Request req) {
        List<JsonObject> meetings = new ArrayList<>();
        for (JsonElement e : req.server.list("organLifes")) {
            if (e.getAsJsonObject().get("organId").equals(req.user.get("organId"))) {
                meetings.add(e.getAsJsonObject());
            }
        }
        return meetings;
    }

    static JsonObject byId(Request req, String list) {
        JsonObject o = req.server.find(list, "id", req.param("id"));
        return o == null ? req.fail("记录不存在") : req.ok(o);
    }
}
