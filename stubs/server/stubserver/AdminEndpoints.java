// Stand-in for the server's administrator endpoints: the 政治体检 statistics (mobile/partyorgan/statis/*),
// computed from each organisation's seeded figures ("organStatis"), the review of volunteer applications
// ("volApplies", mobile/volunteer/*) and the review of wishes (the "microWishes" of WishServiceEndpoints).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class AdminEndpoints {

    static void register(StubServer server) {
        // one scope of the organisation's figures (the year is not kept apart) and its score
        server.on("mobile/partyorgan/statis/getTotalStatis", req -> {
            JsonObject organ = req.server.find("organStatis", "organId", req.param("organId"));
            if (organ == null) {
                return req.fail("没有该组织的统计数据");
            }
            JsonObject data = new JsonObject();
            double score;
            switch (req.intParam("scope", -1)) {
                case 0:
                    JsonObject cites = organ.getAsJsonObject("cites");
                    int count = 0;
                    for (String level : cites.keySet()) {
                        count += cites.get(level).getAsInt();
                    }
                    data.add("organCite", cites);
                    score = Math.min(10, 2 * count);
                    break;
                case 1:
                    score = 10 * reasonable(req, organ, "setOk", data, "organSet");
                    break;
                case 2:
                    score = 10 * reasonable(req, organ, "teamOk", data, "teamBuild");
                    break;
                case 3:
                    score = 15 * rates(organ, data, "education", true, "zxll", "jzpx", "jzxx");
                    break;
                case 4:
                    score = 15 * rates(organ, data, "partyDevelopFee", false, "partyDevelopRate", "partyFeeRate");
                    break;
                case 5:
                    score = 20 * rates(organ, data, "serveMass", false, "partyGuideRate", "visitRate", "helpRate");
                    data.getAsJsonObject("serveMass").add("acceptWish", organ.get("acceptWish"));
                    data.getAsJsonObject("serveMass").add("finishWish", organ.get("finishWish"));
                    break;
                case 6:
                    score = 20 * rates(organ, data, "organLife", false, "shykRate", "zzshhRate", "mzshhRate", "ztdrRate", "dgwhyRate");
                    break;
                default:
                    return req.fail("统计范围不正确");
            }
            data.addProperty("totalScore", Math.round(score));
            return req.ok(data);
        });

        server.on("mobile/volunteer/getVolunteerPage", req -> {
            JsonArray rows = new JsonArray();
            String isApprove = req.param("isApprove");
            for (JsonElement e : req.server.list("volApplies")) {
                if (isApprove == null || isApprove.equals(e.getAsJsonObject().get("isApprove").getAsString())) {
                    rows.add(e);
                }
            }
            return req.ok(req.page(rows));
        });

        server.on("mobile/volunteer/getVolunteerInfo", req -> {
            JsonObject vol = req.server.find("volApplies", "volId", req.param("volId"));
            return vol == null ? req.fail("志愿者不存在") : req.ok(vol);
        });

        server.on("mobile/volunteer/approveMobileVol", req -> review(req, "volApplies", "volId"));

        server.on("mobile/microWish/approveMicroWish", req -> review(req, "microWishes", "wishId"));
    }

    /**
     * Whether the organisation's own flag is set, with its sub-organisations' counts under key; the score
     * share is the part of them all that is set.
     */
    private static double reasonable(Request req, JsonObject organ, String flag, JsonObject data, String key) {
        int ok = 0;
        int notOk = 0;
        for (JsonElement e : req.server.list("organStatis")) {
            JsonObject sub = e.getAsJsonObject();
            if (sub.get("parentId").equals(organ.get("organId"))) {
                if (sub.get(flag).getAsInt() == 1) {
                    ok++;
                } else {
                    notOk++;
                }
            }
        }
        JsonObject o = new JsonObject();
        o.add("isOk", organ.get(flag));
        o.addProperty("subIsOk", ok);
        o.addProperty("subIsNotOk", notOk);
        data.add(key, o);
        return (organ.get(flag).getAsInt() + ok) / (1.0 + ok + notOk);
    }

    /**
     * Each name's seeded [done, planned] as a percentage under key (whole numbers when asked); the score
     * share is their mean.
     */
    private static double rates(JsonObject organ, JsonObject data, String key, boolean whole, String... names) {
        JsonObject o = new JsonObject();
        double sum = 0;
        for (String name : names) {
            JsonArray figure = organ.getAsJsonArray(name);
            double rate = figure.get(1).getAsInt() == 0 ? 0 : 100.0 * figure.get(0).getAsInt() / figure.get(1).getAsInt();
            o.addProperty(name, whole ? Math.round(rate) : rate);
            sum += rate;
        }
        data.add(key, o);
        return sum / names.length / 100;
    }

    /**
     * An administrator passes (isApprove 1) or rejects (2) a record; 0 means waiting for review.
     */
    private static JsonObject review(Request req, String list, String idKey) {
        if (req.user == null || req.user.get("loginType").getAsInt() != 2) {
            return req.fail("没有审核权限");
        }
        JsonObject record = req.server.find(list, idKey, req.param(idKey));
        if (record == null) {
            return req.fail("记录不存在");
        }
        int isApprove = req.intParam("isApprove", 0);
        if (isApprove != 1 && isApprove != 2) {
            return req.fail("审核结果不正确");
        }
        record.addProperty("isApprove", isApprove);
        return req.ok(null);
    }
}
