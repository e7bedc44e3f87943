// Stand-in for the server's update files (app/apk/*): version.txt naming the newest version, and a small dummy
// installation package at the path it gives.
package stubserver;

import com.google.gson.JsonObject;

class UpdateEndpoints {

    static void register(StubServer server) {
        JsonObject version = server.db.getAsJsonObject("appVersion");
        String apk = "app/apk/" + version.get("apkName").getAsString();

        // version.txt: the newest version, as a plain file (no status wrapper).
        server.on("app/apk/version.txt", req -> {
            JsonObject txt = version.deepCopy();
            txt.remove("apkName");
            txt.addProperty("apkPath", req.server.host + apk);
            return txt;
        });

        // The installation package it names: a small dummy file.
        server.on(apk, req -> {
            JsonObject file = new JsonObject();
            file.add("package", version.get("apkName"));
            file.add("versionName", version.get("versionName"));
            return file;
        });
    }
}
