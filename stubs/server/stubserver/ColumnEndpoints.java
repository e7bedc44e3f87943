package stubserver;

import com.google.gson.JsonObject;

/**
 * The plain home columns: 党建地图 ("markOrgans"), 组织生活 ("organLifes"), 志愿服务 (the activities of
 * WishServiceEndpoints), 党建指导员 ("partyGuides"), 政治生日 ("blessings"), 意见建议 ("suggests").
 */
class ColumnEndpoints {

    static void register(StubServer server) {
        server.on("mobile/partyMap/getMarkOrganList", req -> req.ok(req.page(req.server.list("markOrgans"))));
        server.on("mobile/organLife/getMobilePage", req -> req.ok(req.page(req.server.list("organLifes"))));
        server.on("mobile/organLife/getMobilePage2", req -> byId(req, "organLifes"));
        server.on("mobile/volActivity/getVolActivityPage", req -> req.ok(req.page(WishServiceEndpoints.activities(req))));
        server.on("mobile/partyGuide/getPartyGuidePage", req -> req.ok(req.page(req.server.list("partyGuides"))));
        server.on("mobile/partyGuide/partyGuideDetail", req -> byId(req, "partyGuides"));
        server.on("mobile/blessing/getBlessingList", req -> req.ok(req.page(req.server.list("blessings"))));
        server.on("mobile/suggest/getSuggestPage", req -> req.ok(req.page(req.server.list("suggests"))));
        server.on("mobile/suggest/getSuggestInfo", req -> byId(req, "suggests"));
    }

    static JsonObject byId(Request req, String list) {
        JsonObject o = req.server.find(list, "id", req.param("id"));
        return o == null ? req.fail("记录不存在") : req.ok(o);
    }
}
