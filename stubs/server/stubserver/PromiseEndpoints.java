// Stand-in for the server's 承诺践诺 endpoints (mobile/promise/*): each member's promises with their items and
// review records, and the execution records of a promise with their files.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

class PromiseEndpoints {

    static void register(StubServer server) {
        server.on("mobile/promise/getMyData", req -> {
            if (req.user == null) {
                return req.fail("请重新登录之后再操作！");
            }
            JsonArray mine = new JsonArray();
            for (JsonElement e : req.server.list("promises")) {
                if (e.getAsJsonObject().get("memId").equals(req.user.get("partyMemberId"))) {
                    mine.add(e);
                }
            }
            return req.ok(req.page(mine));
        });

        server.on("mobile/promise/getDetail", req -> {
            if (req.user == null) {
                return req.fail("请重新登录之后再操作！");
            }
            JsonObject promise = req.server.find("promises", "id", req.param("id"));
            if (promise == null || req.param("type") != null && !req.param("type").equals(promise.get("type").getAsString())) {
                return req.fail("承诺不存在");
            }
            JsonArray impls = new JsonArray();
            for (JsonElement e : req.server.list("promiseImpls")) {
                if (e.getAsJsonObject().get("promiseId").equals(promise.get("id"))) {
                    impls.add(e);
                }
            }
            JsonObject data = promise.deepCopy();
            data.add("implList", impls);
            data.addProperty("implCount", impls.size());
            return req.ok(data);
        });

        server.on("mobile/promise/saveOrUpdate4Mem", req -> {
            if (req.user == null) {
                return req.fail("请重新登录之后再操作！");
            }
            JsonObject promise = own(req, req.param("id"));
            if (promise == null) {
                return req.fail("承诺不存在");
            }
            if (req.param("promiseTitle") == null || req.param("promiseTitle").trim().isEmpty()) {
                return req.fail("承诺标题不能为空");
            }
            promise.addProperty("promiseTitle", req.param("promiseTitle"));
            promise.add("itemList", new Gson().fromJson(req.param("itemList"), JsonArray.class));
            promise.addProperty("verifyStatus", "notVef");
            promise.add("vefList", new JsonArray());
            return req.ok(null);
        });

        server.on("mobile/promise/updImplStatus", req -> {
            if (req.user == null) {
                return req.fail("请重新登录之后再操作！");
            }
            JsonObject promise = own(req, req.param("promiseId"));
            if (promise == null) {
                return req.fail("承诺不存在");
            }
            if (req.param("implContent") == null || req.param("implContent").isEmpty()) {
                return req.fail("执行内容不能为空");
            }
            JsonObject impl;
            if (req.param("id") != null) {
                impl = req.server.find("promiseImpls", "id", req.param("id"));
                if (impl == null) {
                    return req.fail("记录不存在");
                }
            } else {
                impl = new JsonObject();
                impl.addProperty("id", req.server.nextId());
                impl.add("promiseId", promise.get("id"));
                impl.addProperty("implDate", req.param("implDate") != null ? req.param("implDate") : LocalDate.now().toString());
                req.server.list("promiseImpls").add(impl);
            }
            impl.add("promiseTitle", promise.get("promiseTitle"));
            impl.add("implMemId", req.user.get("partyMemberId"));
            impl.add("implMemName", req.user.get("personName"));
            impl.addProperty("implType", promise.get("type").getAsString());
            impl.addProperty("implStatus", req.param("implStatus"));
            impl.addProperty("implContent", req.param("implContent"));
            JsonArray files = new JsonArray();
            String fileIds = req.param("fileIds");
            for (String fileId : fileIds == null || fileIds.isEmpty() ? new String[0] : fileIds.split(",")) {
                JsonObject file = req.server.find("files", "fileId", fileId);
                if (file != null) {
                    files.add(file.deepCopy());
                }
            }
            impl.add("files", files);
            promise.addProperty("implStatus", req.param("implStatus"));
            return req.ok(null);
        });

        server.on("mobile/promise/delImpl", req -> {
            if (req.user == null) {
                return req.fail("请重新登录之后再操作！");
            }
            JsonObject impl = req.server.find("promiseImpls", "id", req.param("id"));
            if (impl == null || own(req, impl.get("promiseId").getAsString()) == null) {
                return req.fail("记录不存在");
            }
            req.server.list("promiseImpls").remove(impl);
            return req.ok(null);
        });
    }

    /**
     * The user's promise with the id, or null.
     */
    private static JsonObject own(Request req, String id) {
        JsonObject promise = req.server.find("promises", "id", id);
        return promise != null && promise.get("memId").equals(req.user.get("partyMemberId")) ? promise : null;
    }
}
