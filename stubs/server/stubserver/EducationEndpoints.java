// Stand-in for the server's study endpoints (mobile/onlineClass/*, mobile/studyExam/*): online classes, learning
// tasks and exams with their page URLs and deadlines; each member's task states and exam results, and the card,
// counts and places computed from them.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
            LocalDateTime end = LocalDateTime.parse(exam.get("endDate").getAsString(), FORMAT);
            exam.addProperty("examUrl", req.server.host + "mobile/studyExam/exam?id=" + exam.get("id"));
            exam.addProperty("resultUrl", req.server.host + "mobile/studyExam/result?id=" + exam.get("id")
                    + "&memId=" + req.user.get("partyMemberId"));
            JsonObject result = result(req, exam.get("id"));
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

    private static JsonObject result(Request req, JsonElement examId) {
        for (JsonElement e : req.server.list("examResults")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("examId").equals(examId) && r.get("memId").equals(req.user.get("partyMemberId"))) {
                return r;
            }
        }
        return null;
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
