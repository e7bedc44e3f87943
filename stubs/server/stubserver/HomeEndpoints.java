// Stand-in for the server's home endpoints (mobile/frontIndex/*, mobile/cms/*): the member and admin homes with
// their navigation, functions and columns, and the columns' articles, paged or as the page an article opens on.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class HomeEndpoints {
    private static final int HOME_ARTICLES = 3;

    static void register(StubServer server) {
        // The member home (HomeFragment222).
        server.on("mobile/frontIndex/getAppIndex3", req -> {
            if (req.user == null) {
                return req.fail("请重新登录之后再操作！");
            }
            JsonObject data = new JsonObject();
            data.add("StaticsVO", statics(req));
            data.add("appNav", navs(req, 1));
            data.add("indexFunction", req.server.list("homeFunctions"));
            JsonArray columns = new JsonArray();
            for (JsonElement e : req.server.list("homeCmsColumns")) {
                columns.add(column(req, e.getAsJsonObject()));
            }
            data.add("infoListByColumn", columns);
            return req.ok(data);
        });

        // The admin home (SysHomeFragment): notices apart from the other columns.
        server.on("mobile/frontIndex/getAppIndex", req -> {
            if (req.user == null) {
                return req.fail("请重新登录之后再操作！");
            }
            JsonArray notices = new JsonArray();
            JsonArray columns = new JsonArray();
            for (JsonElement e : req.server.list("homeCmsColumns")) {
                JsonObject column = column(req, e.getAsJsonObject());
                (column.get("showType").getAsInt() == 5 ? notices : columns).add(column);
            }
            JsonObject data = new JsonObject();
            data.add("appNav", navs(req, 2));
            data.add("noticeInfo", notices);
            data.add("infoListByColumn", columns);
            return req.ok(data);
        });

        server.on("mobile/cms/getNavigationByColumn", req -> {
            JsonArray data = new JsonArray();
            for (JsonElement e : req.server.list("homeCmsColumns")) {
                JsonObject nav = e.getAsJsonObject().deepCopy();
                nav.addProperty("url", listUrl(req, nav));
                data.add(nav);
            }
            return req.ok(data);
        });

        // Articles of a column (the "more" link) or whose title holds searchKey, paged.
        server.on("mobile/cms/getMobilePage", req -> {
            String columnId = req.param("columnId");
            String key = req.param("searchKey");
            JsonArray found = new JsonArray();
            for (JsonElement e : req.server.list("homeArticles")) {
                JsonObject a = e.getAsJsonObject();
                if ((columnId == null || columnId.equals(a.get("columnId").getAsString()))
                        && (key == null || a.get("title").getAsString().contains(key))) {
                    found.add(article(req, a));
                }
            }
            return req.ok(req.page(found));
        });

        // The page an article opens on.
        server.on("mobile/cms/getArticle", req -> {
            JsonObject a = req.server.find("homeArticles", "id", req.param("id"));
            return a == null ? req.notFound("文章不存在") : req.html(a.get("title").getAsString(),
                    Request.p(a, "date", "") + Request.p(a, "content", ""));
        });
    }

    private static JsonArray navs(Request req, int loginType) {
        JsonArray navs = new JsonArray();
        for (JsonElement e : req.server.list("homeColumns")) {
            if (e.getAsJsonObject().get("loginType").getAsInt() == loginType) {
                navs.add(e);
            }
        }
        return navs;
    }

    // The user's points and ranking, and the meetings of the user's organisation (those 组织生活 lists).
    private static JsonObject statics(Request req) {
        int shyk = 0;
        int other = 0;
        for (JsonObject m : ColumnEndpoints.organLifes(req)) {
            if ("shyk".equals(m.get("type").getAsString())) {
                shyk++;
            } else {
                other++;
            }
        }
        int all = shyk + other;
        JsonObject vo = new JsonObject();
        vo.add("score", req.user.get("score"));
        vo.add("ranking", req.user.get("ranking"));
        vo.addProperty("allCount", all);
        vo.addProperty("shykCount", shyk);
        vo.addProperty("shykRatio", all == 0 ? "0%" : shyk * 100 / all + "%");
        vo.addProperty("otherCount", other);
        vo.addProperty("otherRatio", all == 0 ? "0%" : other * 100 / all + "%");
        return vo;
    }

    private static JsonObject column(Request req, JsonObject column) {
        JsonArray articles = new JsonArray();
        for (JsonElement e : req.server.list("homeArticles")) {
            JsonObject a = e.getAsJsonObject();
            if (articles.size() < HOME_ARTICLES && a.get("columnId").equals(column.get("columnId"))) {
                articles.add(article(req, a));
            }
        }
        JsonObject row = new JsonObject();
        row.add("showType", column.get("showType"));
        row.add("title", column.get("title"));
        row.addProperty("url", listUrl(req, column));
        row.add("mobileVOs", articles);
        return row;
    }

    private static String listUrl(Request req, JsonObject column) {
        return req.server.host + "mobile/cms/getMobilePage?columnId=" + column.get("columnId").getAsString();
    }

    private static JsonObject article(Request req, JsonObject a) {
        JsonObject article = a.deepCopy();
        article.addProperty("url", req.server.host + "mobile/cms/getArticle?id=" + a.get("id").getAsString());
        return article;
    }
}
