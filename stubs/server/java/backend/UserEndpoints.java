/*
 * The back-end replacement's userserver endpoints: version check and login.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

class UserEndpoints {

    static void register(final BackendServer server) {
        server.on("userserver", "CheckPatch", call -> checkPatch(server, call));
        server.on("userserver", "Login", call -> login(server, call));
    }

    /** The newest version held; status 1 offers it, 2 forces it, 0 when the caller has it. */
    static JsonObject checkPatch(BackendServer server, BackendServer.Call call) {
        JsonObject newest = server.data.getAsJsonObject("version");
        String held = newest.get("Version").getAsString();
        String version = call.headers.get("version");
        if (version != null && compareVersions(held, version) <= 0) {
            return BackendServer.fail(0, "");
        }
        JsonObject result = newest.deepCopy();
        result.addProperty("Uri", "http://" + call.headers.get("host") + newest.get("Uri").getAsString());
        JsonObject reply = BackendServer.ok(result);
        reply.addProperty("status", newest.has("Force") && newest.get("Force").getAsBoolean() ? 2 : 1);
        return reply;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    /** Whether the password sent (its MD5, or itself) matches the employee's. */
    static boolean passwordMatches(JsonObject employee, String sent) throws Exception {
        String password = employee.get("Password").getAsString();
        return sent != null && (sent.equalsIgnoreCase(BackendServer.md5(password)) || sent.equals(password));
    }

    static JsonObject login(BackendServer server, BackendServer.Call call) throws Exception {
        String userName = call.str("UserName");
        JsonObject employee = server.find("employees", "UserName", userName);
        if (employee == null) {
            employee = server.find("employees", "Mobile", userName);
        }
        if (employee == null || !passwordMatches(employee, call.str("PassWord"))) {
            return BackendServer.fail(-2, "用户名或密码错误");
        }
        employee.addProperty("Token", UUID.randomUUID().toString().replace("-", ""));
        return BackendServer.ok(loginResult(server, employee));
    }

    static JsonObject loginResult(BackendServer server, JsonObject employee) {
        JsonObject corp = server.find("corps", "Id", employee.get("CorpId").getAsString());
        JsonObject settings = server.data.getAsJsonObject("signSettings");
        JsonObject result = new JsonObject();
        for (String key : settings.keySet()) {
            result.add(key, settings.get(key));
        }
        result.add("AccountId", employee.get("AccountId"));
        result.add("EmployeeId", employee.get("Id"));
        result.add("EmployeeName", employee.get("Name"));
        result.add("UserId", employee.get("UserId"));
        result.add("Nick", employee.get("Name"));
        result.add("CorpId", corp.get("Id"));
        result.add("CorpName", corp.get("Name"));
        result.add("OrgId", employee.get("OrgId"));
        result.add("OrgName", employee.get("Org"));
        result.addProperty("IsAdmin", string(employee, "IsAdmin", "0"));
        result.addProperty("IsSignMark", string(employee, "IsSignMark", "1"));
        result.addProperty("IsTodayMark", signedToday(server, employee.get("Id").getAsString()) ? "1" : "0");
        result.add("access_token", employee.get("Token"));
        result.add("Menu2", server.data.get("menus"));
        result.add("SignLimit", server.data.get("signLimits"));
        return result;
    }

    static boolean signedToday(BackendServer server, String employeeId) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (JsonElement sign : server.list("signs")) {
            JsonObject record = sign.getAsJsonObject();
            if (employeeId.equals(string(record, "EmployeeId", "")) && "0".equals(string(record, "Type", ""))
                    && string(record, "DocDate", "").startsWith(today)) {
                return true;
            }
        }
        return false;
    }

    static String string(JsonObject object, String key, String fallback) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? fallback : value.getAsString();
    }
}
