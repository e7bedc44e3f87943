package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 微心愿 and 微服务: wishes ("microWishes"), service activities ("volActivities") and volunteer records
 * ("volRecords", one per member and activity served, with its hours).
 */
class WishServiceEndpoints {

    static void register(StubServer server) {
        // the wishes passed by review, for everybody
        server.on("mobile/miniMicroWish/getWishList", req -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : req.server.list("microWishes")) {
                JsonObject w = e.getAsJsonObject();
                if (w.get("isApprove").getAsInt() == 1 && matches(w, "wishStatus", req.param("wishStatus"))) {
                    rows.add(wish(req, w));
                }
            }
            return req.ok(req.page(rows));
        });

        // queryType "my": the user's own wishes; "claim": the wishes the user claimed
        server.on("mobile/microWish/getMicroWishPage", req -> {
            String queryType = req.param("queryType");
            if (queryType != null && req.user == null) {
                return req.fail("请重新登录之后再操作！");
            }
            String me = req.user == null ? null : req.user.get("partyMemberId").getAsString();
            String title = req.param("wishTitle");
            if (title != null) {
                title = new String(Base64.getMimeDecoder().decode(title), StandardCharsets.UTF_8);
            }
            JsonArray rows = new JsonArray();
            for (JsonElement e : req.server.list("microWishes")) {
                JsonObject w = e.getAsJsonObject();
                if ("my".equals(queryType) && !matches(w, "applyMemId", me)
                        || "claim".equals(queryType) && !matches(w, "userId", me)
                        || !matches(w, "wishStatus", req.param("wishStatus"))
                        || !matches(w, "isApprove", req.param("isApprove"))
                        || title != null && !w.get("wishTitle").getAsString().contains(title)) {
                    continue;
                }
                rows.add(wish(req, w));
            }
            return req.ok(req.page(rows));
        });

        // The page a wish opens on.
        server.on("mobile/microWish/getMicroWishDetail", req -> {
            JsonObject w = req.server.find("microWishes", "wishId", req.param("wishId"));
            return w == null ? req.notFound("心愿不存在") : req.html(w.get("wishTitle").getAsString(),
                    Request.p(w, "applyMemname", "许愿人：") + Request.p(w, "applyDate", "提交时间：")
                            + Request.p(w, "wishContent", "") + Request.p(w, "personName", "认领人：")
                            + Request.p(w, "finishContent", "完成情况："));
        });

        // the publisher finishes (or cancels) a wish
        server.on("mobile/microWish/updateMicroWish", req -> {
            if (req.user == null) {
                return req.fail("请重新登录之后再操作！");
            }
            JsonObject wish = req.server.find("microWishes", "wishId", req.param("wishId"));
            if (wish == null) {
                return req.fail("心愿不存在");
            }
            if (!matches(wish, "applyMemId", req.user.get("partyMemberId").getAsString())) {
                return req.fail("只能操作自己的心愿");
            }
            wish.addProperty("wishStatus", req.param("wishStatus"));
            if (req.param("finishContent") != null) {
                wish.addProperty("finishContent", req.param("finishContent"));
            }
            return req.ok(null);
        });

        // claimers ranked by the number of wishes they claimed (of one state when status is given)
        server.on("mobile/miniMicroWish/getWishNums", req -> {
            Map<String, JsonObject> byUser = new LinkedHashMap<>();
            for (JsonElement e : req.server.list("microWishes")) {
                JsonObject w = e.getAsJsonObject();
                if (w.get("userId").getAsString().isEmpty() || !matches(w, "wishStatus", req.param("status"))) {
                    continue;
                }
                JsonObject sort = byUser.get(w.get("userId").getAsString());
                if (sort == null) {
                    sort = new JsonObject();
                    sort.addProperty("name", w.get("personName").getAsString());
                    sort.addProperty("organName", w.get("organName").getAsString());
                    sort.addProperty("memPhotoUri", "");
                    sort.addProperty("nums", 0);
                    byUser.put(w.get("userId").getAsString(), sort);
                }
                sort.addProperty("nums", sort.get("nums").getAsInt() + 1);
            }
            return ranking(req, byUser, "nums", "wishNumsListishList");
        });

        server.on("mobile/miniMicroService/getServiceList", req -> req.ok(req.page(activities(req))));

        // volunteers ranked by activities served, or by hours when isVolTime=1
        server.on("mobile/miniMicroService/getServiceRanking", req -> {
            boolean byTime = req.intParam("isVolTime", 0) == 1;
            Map<String, JsonObject> byUser = new LinkedHashMap<>();
            for (JsonElement e : req.server.list("volRecords")) {
                JsonObject r = e.getAsJsonObject();
                JsonObject sort = byUser.get(r.get("partyMemberId").getAsString());
                if (sort == null) {
                    sort = new JsonObject();
                    sort.addProperty("volName", r.get("volName").getAsString());
                    sort.addProperty("organName", r.get("organName").getAsString());
                    sort.addProperty("photoUri", "");
                    sort.addProperty("value", 0.0);
                    byUser.put(r.get("partyMemberId").getAsString(), sort);
                }
                sort.addProperty("value", sort.get("value").getAsDouble() + (byTime ? r.get("hours").getAsDouble() : 1));
            }
            for (JsonObject sort : byUser.values()) {
                sort.addProperty("volTime", number(sort.get("value").getAsDouble()));
            }
            return ranking(req, byUser, "value", "volTime");
        });
    }

    /**
     * The service activities, each with its state on today's date.
     */
    static JsonArray activities(Request req) {
        String today = LocalDate.now().toString();
        JsonArray rows = new JsonArray();
        for (JsonElement e : req.server.list("volActivities")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            a.addProperty("actiStatus", today.compareTo(a.get("actiStartDate").getAsString()) < 0 ? "NotStart"
                    : today.compareTo(a.get("actiEndDate").getAsString()) > 0 ? "Finish" : "Starting");
            rows.add(a);
        }
        return rows;
    }

    private static JsonObject wish(Request req, JsonObject w) {
        JsonObject wish = w.deepCopy();
        wish.addProperty("uri", req.server.host + "mobile/microWish/getMicroWishDetail?wishId=" + w.get("wishId"));
        return wish;
    }

    static boolean matches(JsonObject o, String key, String value) {
        return value == null || value.isEmpty() || o.has(key) && value.equals(o.get(key).getAsString());
    }

    /**
     * Sorts the entries on key (highest first), gives each its rank and the gap to the one above, pages them
     * under listKey and adds the logged-in user's entry as curData.
     */
    static JsonObject ranking(Request req, Map<String, JsonObject> byUser, String key, String listKey) {
        List<Map.Entry<String, JsonObject>> entries = new ArrayList<>(byUser.entrySet());
        entries.sort((a, b) -> Double.compare(b.getValue().get(key).getAsDouble(), a.getValue().get(key).getAsDouble()));
        JsonArray list = new JsonArray();
        JsonObject cur = null;
        for (int i = 0; i < entries.size(); i++) {
            JsonObject sort = entries.get(i).getValue();
            sort.addProperty("rank", i + 1);
            sort.addProperty("releaseNum", i == 0 ? ""
                    : number(entries.get(i - 1).getValue().get(key).getAsDouble() - sort.get(key).getAsDouble()));
            list.add(sort);
            if (req.user != null && entries.get(i).getKey().equals(req.user.get("partyMemberId").getAsString())) {
                cur = sort;
            }
        }
        JsonObject page = req.page(list);
        page.add(listKey, page.remove("data"));
        if (cur != null) {
            page.add("curData", cur);
        }
        return req.ok(page);
    }

    static String number(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }
}
