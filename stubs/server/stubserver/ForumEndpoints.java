// Stand-in for the server's forum endpoints (mobile/bbs/*): the posts of the user's organisation, new posts and a
// post's page with its replies; also the points ranking and the information columns (mobile/educationInfo/*).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class ForumEndpoints {

    static void register(StubServer server) {
        // Posts of the user's organisation, newest first, with the plates a new post may go to.
        server.on("mobile/bbs/getPostPage", req -> {
            if (req.user == null) {
                return req.fail("请重新登录之后再操作！");
            }
            JsonArray posts = new JsonArray();
            JsonArray all = req.server.list("forumPosts");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject p = all.get(i).getAsJsonObject();
                if (p.get("organId").equals(req.user.get("organId"))) {
                    posts.add(post(req, p));
                }
            }
            JsonObject page = req.page(posts);
            JsonObject data = new JsonObject();
            data.add("pageCount", page.get("pageCount"));
            data.add("plates", req.server.list("forumPlates"));
            data.add("page", page);
            return req.ok(data);
        });

        server.on("mobile/bbs/savePost", req -> {
            if (req.user == null) {
                return req.fail("请重新登录之后再操作！");
            }
            if (isEmpty(req.param("title")) || isEmpty(req.param("content"))) {
                return req.fail("标题和内容不能为空");
            }
            if (req.server.find("forumPlates", "id", req.param("plateId")) == null) {
                return req.fail("板块不存在");
            }
            JsonObject p = new JsonObject();
            p.addProperty("id", req.server.nextId());
            p.add("organId", req.user.get("organId"));
            p.addProperty("plateId", req.longParam("plateId", 0));
            p.addProperty("title", req.param("title"));
            p.addProperty("content", req.param("content"));
            p.add("createUserName", req.user.get("personName"));
            p.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            p.addProperty("viewCount", 0);
            req.server.list("forumPosts").add(p);
            return req.ok(null);
        });

        // The page a post opens on, with its passed replies; each opening is counted.
        server.on("mobile/bbs/getPostDetail", req -> {
            JsonObject p = req.server.find("forumPosts", "id", req.param("id"));
            if (p == null) {
                return req.notFound("帖子不存在");
            }
            p.addProperty("viewCount", p.get("viewCount").getAsInt() + 1);
            List<JsonObject> replies = replies(req, p);
            StringBuilder body = new StringBuilder("<p>" + Request.esc(p.get("createUserName").getAsString() + "  "
                    + p.get("createDate").getAsString()) + "</p>" + Request.p(p, "content", "")
                    + "<p>浏览 " + p.get("viewCount") + "  回复 " + replies.size() + "</p>");
            for (JsonObject r : replies) {
                if (r.get("pass").getAsBoolean()) {
                    body.append("<hr>").append(Request.p(r, "userName", "")).append(Request.p(r, "replyDate", ""))
                            .append(Request.p(r, "content", ""));
                }
            }
            return req.html(p.get("title").getAsString(), body.toString());
        });

        // Points ranking of the users and the seeded members; curData is the user's own place.
        server.on("mobile/point/getRankingPage", req -> {
            if (req.user == null) {
                return req.fail("请重新登录之后再操作！");
            }
            List<JsonObject> members = new ArrayList<>();
            for (String list : new String[]{"users", "pointMembers"}) {
                for (JsonElement e : req.server.list(list)) {
                    members.add(e.getAsJsonObject());
                }
            }
            members.sort((a, b) -> b.get("score").getAsInt() - a.get("score").getAsInt());
            JsonArray rows = new JsonArray();
            JsonObject cur = null;
            for (int i = 0; i < members.size(); i++) {
                JsonObject m = members.get(i);
                int score = m.get("score").getAsInt();
                int first = i;
                while (first > 0 && members.get(first - 1).get("score").getAsInt() == score) {
                    first--;
                }
                JsonObject row = new JsonObject();
                row.add("ownerName", m.get("personName"));
                row.add("organName", m.get("organName"));
                row.add("photoUri", m.get("photoUri"));
                row.addProperty("score", score);
                row.addProperty("ranking", first + 1);
                if (first > 0) {
                    row.addProperty("releaseNum", String.valueOf(members.get(first - 1).get("score").getAsInt() - score));
                }
                rows.add(row);
                if (m.get("partyMemberId").equals(req.user.get("partyMemberId"))) {
                    cur = row;
                }
            }
            JsonObject data = req.page(rows);
            data.add("curData", cur);
            return req.ok(data);
        });

        // Articles of an information column (党建资讯, 政策法规 …), paged.
        server.on("mobile/educationInfo/getPage", req -> {
            JsonArray found = new JsonArray();
            for (JsonElement e : req.server.list("infoArticles")) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("columnName").getAsString().equals(req.param("columnName"))) {
                    found.add(info(req, a));
                }
            }
            return req.ok(req.page(found));
        });

        server.on("mobile/educationInfo/getDetail", req -> {
            JsonObject a = req.server.find("infoArticles", "id", req.param("id"));
            return a == null ? req.notFound("文章不存在") : req.html(a.get("title").getAsString(),
                    Request.p(a, "date", "") + Request.p(a, "content", ""));
        });
    }

    private static JsonObject post(Request req, JsonObject p) {
        JsonObject post = p.deepCopy();
        post.addProperty("detailUrl", req.server.host + "mobile/bbs/getPostDetail?id=" + p.get("id").getAsString());
        int passed = 0;
        for (JsonObject r : replies(req, p)) {
            passed += r.get("pass").getAsBoolean() ? 1 : 0;
        }
        post.addProperty("replyPassCount", passed);
        return post;
    }

    private static List<JsonObject> replies(Request req, JsonObject post) {
        List<JsonObject> replies = new ArrayList<>();
        for (JsonElement e : req.server.list("forumReplies")) {
            if (e.getAsJsonObject().get("postId").equals(post.get("id"))) {
                replies.add(e.getAsJsonObject());
            }
        }
        return replies;
    }

    private static JsonObject info(Request req, JsonObject a) {
        JsonObject article = a.deepCopy();
        article.addProperty("url", req.server.host + "mobile/educationInfo/getDetail?id=" + a.get("id").getAsString());
        return article;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
