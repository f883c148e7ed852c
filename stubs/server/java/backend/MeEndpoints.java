/*
 * The back-end replacement's endpoints of the "me" tab: the profile with its avatar, the
 * password, and feedback.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.Base64;

class MeEndpoints {

    static void register(final BackendServer server) {
        server.on("employeeserver", "Save", call -> saveProfile(server, call));
        server.on("userserver", "ChangePassword", call -> changePassword(server, call));
        server.on("userserver", "LogIdea", call -> logIdea(server, call));
    }

    /** Stores the caller's own profile; a new avatar comes as Base64 and is served as a file. */
    static JsonObject saveProfile(BackendServer server, BackendServer.Call call) {
        if (call.employee == null || !call.employee.get("Id").getAsString().equals(call.str("Id"))) {
            return BackendServer.fail(-1, "只能修改自己的资料");
        }
        if (call.str("Name") == null || call.str("Name").trim().isEmpty()) {
            return BackendServer.fail(-1, "姓名不能为空");
        }
        for (String key : new String[]{"Name", "QQ", "EMail", "Sex", "Description", "Code"}) {
            if (call.str(key) != null) {
                call.employee.addProperty(key.equals("Code") ? "CardNum" : key, call.str(key));
            }
        }
        String icon = call.str("Icon");
        if (icon != null && !icon.isEmpty() && !icon.startsWith("http")) {
            String stamp = server.newId();
            String path = "/files/avatar/" + call.employee.get("UserId").getAsString() + "-" + stamp + ".jpg";
            server.files.put(path, Base64.getMimeDecoder().decode(icon));
            call.employee.addProperty("Icon", "http://" + call.headers.get("host") + path);
            call.employee.addProperty("IconStamp", stamp);
        }
        return BackendServer.ok("1");
    }

    /** ThisCode is the MD5 of the old password, NewCode the new one. */
    static JsonObject changePassword(BackendServer server, BackendServer.Call call) throws Exception {
        if (call.employee == null) {
            return BackendServer.fail(-1, "请先登录");
        }
        if (!UserEndpoints.passwordMatches(call.employee, call.str("ThisCode"))) {
            return BackendServer.fail(-1, "旧密码错误");
        }
        if (call.str("NewCode") == null || call.str("NewCode").isEmpty()) {
            return BackendServer.fail(-1, "新密码不能为空");
        }
        call.employee.addProperty("Password", call.str("NewCode"));
        return BackendServer.ok("1");
    }

    static JsonObject logIdea(BackendServer server, BackendServer.Call call) {
        if (call.str("Message") == null || call.str("Message").trim().isEmpty()) {
            return BackendServer.fail(-1, "内容不能为空");
        }
        JsonObject idea = new JsonObject();
        idea.addProperty("Id", server.newId());
        idea.addProperty("EmployeeId", call.employee == null ? "" : call.employee.get("Id").getAsString());
        idea.addProperty("Message", call.str("Message"));
        server.list("ideas").add(idea);
        return BackendServer.ok("1");
    }
}
