// Stand-in for the server's user endpoints (mobile/uc/*, mobile/partyMember/updateUser): login, logout, password
// change and the user's info with score and ranking; also file upload and delete, and the data dictionaries.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

class UserEndpoints {
    private static final Map<String, File> STORED = new HashMap<>();

    static void register(StubServer server) {
        server.on("mobile/uc/loginPost", req -> {
            JsonObject user = req.server.find("users", "uid", req.param("uid"));
            if (user == null || !user.get("password").getAsString().equals(req.param("password"))) {
                return req.fail("用户名或密码错误");
            }
            req.login(user);
            JsonObject data = user.deepCopy();
            data.remove("password");
            return req.ok(data);
        });

        server.on("mobile/uc/logOut", req -> {
            req.logout();
            return req.ok(null);
        });

        server.on("mobile/uc/updatePwd", req -> {
            if (req.user == null) {
                return req.fail("请重新登录之后再操作！");
            }
            if (!req.user.get("password").getAsString().equals(req.param("oldPwd"))) {
                return req.fail("原密码错误");
            }
            req.user.addProperty("password", req.param("newPwd"));
            return req.ok(null);
        });

        server.on("mobile/uc/getUserInfo", req -> {
            JsonObject user = req.param("userId") != null ? req.server.find("users", "partyMemberId", req.param("userId")) : req.user;
            if (user == null) {
                return req.fail("用户不存在");
            }
            JsonObject eo = user.deepCopy();
            eo.remove("password");
            eo.addProperty("name", user.get("personName").getAsString());
            eo.addProperty("occupation", dictText(req.server, "ZY", user.get("occupation").getAsString()));
            JsonObject rankEO = new JsonObject();
            rankEO.add("score", user.get("score"));
            rankEO.add("ranking", user.get("ranking"));
            JsonObject data = new JsonObject();
            data.add("eo", eo);
            data.add("rankEO", rankEO);
            return req.ok(data);
        });

        server.on("mobile/partyMember/updateUser", req -> {
            if (req.user == null) {
                return req.fail("请重新登录之后再操作！");
            }
            for (String field : new String[]{"phone", "occupation", "photoUri"}) {
                if (req.param(field) != null) {
                    req.user.addProperty(field, req.param(field));
                }
            }
            String photoUri = req.param("photoUri");
            if (photoUri != null && !photoUri.isEmpty()) {
                req.user.addProperty("imgUrl", photoUri.startsWith("http") ? photoUri : req.server.host + photoUri);
            }
            return req.ok(null);
        });

        server.on("mobile/fileUpload/uploadFile", req -> {
            if (req.files.isEmpty()) {
                return req.fail("请选择上传文件");
            }
            JsonArray data = new JsonArray();
            for (File f : req.files) {
                JsonObject file = new JsonObject();
                file.addProperty("fileId", req.server.nextId());
                file.addProperty("uri", "files/" + f.getName());
                file.addProperty("fileName", f.getName().substring(f.getName().indexOf('_') + 1));
                req.server.list("files").add(file);
                STORED.put(file.get("fileId").getAsString(), f);
                data.add(file);
            }
            return req.ok(data);
        });

        server.on("mobile/fileUpload/delete", req -> {
            JsonObject file = req.server.find("files", "fileId", req.param("fileId"));
            if (file == null) {
                return req.fail("文件不存在");
            }
            req.server.list("files").remove(file);
            File stored = STORED.remove(file.get("fileId").getAsString());
            if (stored != null) {
                stored.delete();
            }
            return req.ok(null);
        });

        server.on("mobile/datadict/getDictData", req -> {
            JsonObject dicts = req.server.db.getAsJsonObject("dicts");
            return req.ok(dicts.has(req.param("code")) ? dicts.get(req.param("code")) : new JsonArray());
        });
    }

    static String dictText(StubServer server, String code, String value) {
        for (JsonElement e : server.db.getAsJsonObject("dicts").getAsJsonArray(code)) {
            if (e.getAsJsonObject().get("value").getAsString().equals(value)) {
                return e.getAsJsonObject().get("text").getAsString();
            }
        }
        return value;
    }
}
