// Stand-in for the server's study endpoints (mobile/onlineClass/*, mobile/studyExam/*): online classes, learning
// tasks and exams with their pages and deadlines; each member's task states and exam results, and the card,
// counts and places computed from them; the exam form scored against the exam's answers; the member's 体检 page.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

class EducationEndpoints {
    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    static void register(StubServer server) {
        // The seeded exams open and close a number of days from now.
        LocalDateTime now = LocalDateTime.now().withSecond(0).withNano(0);
        for (JsonElement e : server.list("exams")) {
            JsonObject exam = e.getAsJsonObject();
            exam.addProperty("startDate", now.plusDays(exam.remove("startInDays").getAsInt()).format(FORMAT));
            exam.addProperty("endDate", now.plusDays(exam.remove("endInDays").getAsInt()).format(FORMAT));
        }

        server.on("mobile/onlineClass/getStudyCenterPage", req -> {
            if (req.user == null) {
                return req.fail("请重新登录之后再操作！");
            }
            JsonObject header = new JsonObject();
            header.add("name", req.user.get("personName"));
            header.add("organName", req.user.get("organName"));
            header.add("imgUrl", req.user.get("imgUrl"));
            int point = point(req, req.user.get("partyMemberId"));
            int sort = 1;
            for (JsonElement u : req.server.list("users")) {
                if (point(req, u.getAsJsonObject().get("partyMemberId")) > point) {
                    sort++;
                }
            }
            header.addProperty("sort", sort);
            header.addProperty("point", point);
            JsonArray tasks = new JsonArray();
            for (JsonObject task : tasks(req)) {
                if (task.get("status").getAsString().equals("HasReceive")) {
                    tasks.add(task);
                }
            }
            JsonArray exams = new JsonArray();
            for (JsonObject exam : exams(req)) {
                if (exam.has("score")) {
                    exams.add(exam);
                }
            }
            JsonObject data = new JsonObject();
            data.add("header", header);
            data.add("learningTasks", tasks);
            data.add("exams", exams);
            return req.ok(data);
        });

        server.on("mobile/studyExam/getPage", req -> {
            if (req.user == null) {
                return req.fail("请重新登录之后再操作！");
            }
            JsonArray exams = new JsonArray();
            for (JsonObject exam : exams(req)) {
                exams.add(exam);
            }
            return req.ok(req.page(exams));
        });

        server.on("mobile/onlineClass/getOnlineClassList", req -> {
            if (req.user == null) {
                return req.fail("请重新登录之后再操作！");
            }
            JsonArray classes = new JsonArray();
            for (JsonElement e : req.server.list("onlineClasses")) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                c.addProperty("url", req.server.host + c.get("url").getAsString());
                classes.add(c);
            }
            return req.ok(req.page(classes));
        });

        // The page of a class, which the learning tasks open too.
        server.on("mobile/onlineClass/onlineClassDetail", req -> {
            JsonObject c = req.server.find("onlineClasses", "id", req.param("id"));
            return c == null ? req.notFound("课程不存在") : req.html(c.get("title").getAsString(),
                    Request.p(c, "date", "") + Request.p(c, "content", ""));
        });

        // The exam's questions as a form, posted to submitExam.
        server.on("mobile/studyExam/exam", req -> {
            JsonObject exam = req.server.find("exams", "id", req.param("id"));
            if (exam == null) {
                return req.notFound("考试不存在");
            }
            StringBuilder form = new StringBuilder("<form method=\"post\" action=\"submitExam?id=" + exam.get("id") + "\">");
            JsonArray questions = exam.getAsJsonArray("questions");
            for (int i = 0; i < questions.size(); i++) {
                JsonObject q = questions.get(i).getAsJsonObject();
                form.append("<p>").append(i + 1).append(". ").append(Request.esc(q.get("title").getAsString())).append("</p>");
                JsonArray options = q.getAsJsonArray("options");
                for (int o = 0; o < options.size(); o++) {
                    char letter = (char) ('A' + o);
                    form.append("<label><input type=\"radio\" name=\"q").append(i).append("\" value=\"").append(letter)
                            .append("\">").append(letter).append(". ").append(Request.esc(options.get(o).getAsString()))
                            .append("</label><br>");
                }
            }
            return req.html(exam.get("name").getAsString(), form.append("<p><input type=\"submit\" value=\"交卷\"></p></form>").toString());
        });

        // Scores the posted answers against the exam's and keeps them as the user's result of the exam.
        server.on("mobile/studyExam/submitExam", req -> {
            JsonObject exam = req.server.find("exams", "id", req.param("id"));
            if (exam == null) {
                return req.notFound("考试不存在");
            }
            if (req.user == null) {
                return req.html("请重新登录", "<p>请重新登录之后再操作！</p>");
            }
            JsonArray questions = exam.getAsJsonArray("questions");
            int correct = 0;
            for (int i = 0; i < questions.size(); i++) {
                if (questions.get(i).getAsJsonObject().get("answer").getAsString().equals(req.param("q" + i))) {
                    correct++;
                }
            }
            int score = correct * 100 / questions.size();
            JsonObject result = result(req, exam.get("id"), req.user.get("partyMemberId"));
            if (result != null) {
                req.server.list("examResults").remove(result);
            }
            result = new JsonObject();
            result.add("examId", exam.get("id"));
            result.add("memId", req.user.get("partyMemberId"));
            result.addProperty("score", score);
            result.addProperty("correctRate", score + "%");
            result.addProperty("getIntegralNum", score >= 90 ? 5 : score >= 60 ? 3 : 0);
            req.server.list("examResults").add(result);
            return resultPage(req, exam, result);
        });

        // The member's (memId, else the user's) last result of the exam.
        server.on("mobile/studyExam/result", req -> {
            JsonObject exam = req.server.find("exams", "id", req.param("id"));
            if (exam == null) {
                return req.notFound("考试不存在");
            }
            JsonElement memId = req.param("memId") != null ? new JsonPrimitive(req.longParam("memId", 0))
                    : req.user != null ? req.user.get("partyMemberId") : null;
            return resultPage(req, exam, memId == null ? null : result(req, exam.get("id"), memId));
        });

        // The member's 体检 page: the user's study points, exam results and the meetings of the organisation.
        server.on("mobile/partyMemberSa/detail", req -> {
            if (req.user == null) {
                return req.html("请重新登录", "<p>请重新登录之后再操作！</p>");
            }
            StringBuilder body = new StringBuilder(Request.p(req.user, "personName", "姓名：")
                    + Request.p(req.user, "organName", "所在支部：") + Request.p(req.user, "joinTime", "入党时间：")
                    + "<p>学习积分：" + point(req, req.user.get("partyMemberId")) + "</p>"
                    + "<p>组织生活：" + ColumnEndpoints.organLifes(req).size() + "次</p>");
            for (JsonObject exam : exams(req)) {
                if (exam.has("score")) {
                    body.append("<p>").append(Request.esc(exam.get("name").getAsString())).append("：")
                            .append(exam.get("score")).append("分</p>");
                }
            }
            return req.html("体检", body.toString());
        });

        server.on("mobile/onlineClass/getOnlineClassCount", req -> {
            if (req.user == null) {
                return req.fail("请重新登录之后再操作！");
            }
            JsonArray tasks = new JsonArray();
            int finished = 0;
            for (JsonObject task : tasks(req)) {
                tasks.add(task);
                JsonObject state = state(req, task.get("id"));
                if (state != null && state.get("finish").getAsBoolean()) {
                    finished++;
                }
            }
            JsonObject data = req.page(tasks);
            data.addProperty("finishCount", finished);
            data.addProperty("unFinishCount", tasks.size() - finished);
            return req.ok(data);
        });
    }

    /**
     * The learning tasks, each with the user's status: "HasReceive" once taken, else "NotReceive".
     */
    private static List<JsonObject> tasks(Request req) {
        List<JsonObject> tasks = new ArrayList<>();
        for (JsonElement e : req.server.list("learningTasks")) {
            JsonObject task = e.getAsJsonObject().deepCopy();
            task.addProperty("url", req.server.host + task.get("url").getAsString());
            task.addProperty("status", state(req, task.get("id")) != null ? "HasReceive" : "NotReceive");
            tasks.add(task);
        }
        return tasks;
    }

    private static JsonObject state(Request req, JsonElement taskId) {
        for (JsonElement e : req.server.list("taskStates")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("taskId").equals(taskId) && s.get("memId").equals(req.user.get("partyMemberId"))) {
                return s;
            }
        }
        return null;
    }

    /**
     * The exams with the user's state: taken (1, or 2 past the deadline) with score, place and points; open (0)
     * with the seconds left, -1 past the deadline; not open yet (3).
     */
    private static List<JsonObject> exams(Request req) {
        List<JsonObject> exams = new ArrayList<>();
        LocalDateTime now = LocalDateTime.now();
        for (JsonElement e : req.server.list("exams")) {
            JsonObject exam = e.getAsJsonObject().deepCopy();
            exam.remove("questions");
            LocalDateTime end = LocalDateTime.parse(exam.get("endDate").getAsString(), FORMAT);
            exam.addProperty("examUrl", req.server.host + "mobile/studyExam/exam?id=" + exam.get("id"));
            exam.addProperty("resultUrl", req.server.host + "mobile/studyExam/result?id=" + exam.get("id")
                    + "&memId=" + req.user.get("partyMemberId"));
            JsonObject result = result(req, exam.get("id"), req.user.get("partyMemberId"));
            if (result != null) {
                exam.addProperty("status", now.isAfter(end) ? 2 : 1);
                exam.add("score", result.get("score"));
                exam.add("correctRate", result.get("correctRate"));
                exam.add("getIntegralNum", result.get("getIntegralNum"));
                int sort = 1;
                for (JsonElement r : req.server.list("examResults")) {
                    if (r.getAsJsonObject().get("examId").equals(exam.get("id"))
                            && r.getAsJsonObject().get("score").getAsInt() > result.get("score").getAsInt()) {
                        sort++;
                    }
                }
                exam.addProperty("sort", sort);
            } else if (now.isBefore(LocalDateTime.parse(exam.get("startDate").getAsString(), FORMAT))) {
                exam.addProperty("status", 3);
            } else {
                exam.addProperty("status", 0);
                exam.addProperty("surplusTime", now.isBefore(end) ? Duration.between(now, end).getSeconds() : -1);
            }
            exams.add(exam);
        }
        return exams;
    }

    private static JsonObject result(Request req, JsonElement examId, JsonElement memId) {
        for (JsonElement e : req.server.list("examResults")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("examId").equals(examId) && r.get("memId").equals(memId)) {
                return r;
            }
        }
        return null;
    }

    private static String resultPage(Request req, JsonObject exam, JsonObject result) {
        return req.html(exam.get("name").getAsString(), result == null ? "<p>暂无成绩</p>"
                : "<p>得分：" + result.get("score") + "</p>" + Request.p(result, "correctRate", "正确率：")
                + "<p>获得积分：" + result.get("getIntegralNum") + "</p>");
    }

    /**
     * A member's study points: those of the exams taken.
     */
    private static int point(Request req, JsonElement memId) {
        int point = 0;
        for (JsonElement e : req.server.list("examResults")) {
            if (e.getAsJsonObject().get("memId").equals(memId)) {
                point += e.getAsJsonObject().get("getIntegralNum").getAsInt();
            }
        }
        return point;
    }
}
