/*
 * The back-end replacement's contact endpoints: the company's employees and interns, one
 * employee's profile and avatar, users by chat user name, and friends.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

class ContactEndpoints {

    static void register(final BackendServer server) {
        server.on("employeeserver", "FindAll", call -> findEmployees(server, call, false));
        server.on("employeeserver", "FindInternship", call -> findEmployees(server, call, true));
        server.on("employeeserver", "Find", call -> findEmployee(server, call));
        server.on("userserver", "FindAvatar", call -> findAvatar(server, call));
        server.on("userserver", "FindUser", call -> findUsers(server, call));
        server.on("userserver", "FindFriend", call -> findFriends(server, call));
        server.on("userserver", "FindNear", call -> findNear(server, call));
        server.on("userserver", "AddFriend", call -> addFriend(server, call));
        server.on("userserver", "removeFriend", call -> removeFriend(server, call));
    }

    /** One page (PageIndex from 1) of the caller's company, narrowed by the search text. */
    static JsonObject findEmployees(BackendServer server, BackendServer.Call call, boolean interns) {
        if (call.employee == null) {
            return BackendServer.fail(-1, "请先登录");
        }
        String search = call.str("SearchText") == null ? "" : call.str("SearchText").trim().toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        for (JsonElement element : server.list("employees")) {
            JsonObject employee = element.getAsJsonObject();
            boolean intern = employee.has("Internship") && employee.get("Internship").getAsBoolean();
            if (intern == interns && sameCorp(employee, call.employee) && matches(employee, search)) {
                found.add(contact(server, employee, call.employee));
            }
        }
        return BackendServer.ok(page(found, call));
    }

    static JsonArray page(JsonArray all, BackendServer.Call call) {
        int index = call.str("PageIndex") == null ? 1 : Math.max(1, Integer.parseInt(call.str("PageIndex")));
        int size = call.str("PageSize") == null ? all.size() : Integer.parseInt(call.str("PageSize"));
        JsonArray page = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(all.size(), index * size); i++) {
            page.add(all.get(i));
        }
        return page;
    }

    static boolean sameCorp(JsonObject a, JsonObject b) {
        return a.get("CorpId").getAsString().equals(b.get("CorpId").getAsString());
    }

    static boolean matches(JsonObject employee, String search) {
        for (String key : new String[]{"Name", "Mobile", "UserName", "Org"}) {
            if (employee.get(key).getAsString().toLowerCase(Locale.ROOT).contains(search)) {
                return true;
            }
        }
        return false;
    }

    /** The employee as the app's Contracts bean, seen by the viewer. */
    static JsonObject contact(BackendServer server, JsonObject employee, JsonObject viewer) {
        JsonObject corp = server.find("corps", "Id", employee.get("CorpId").getAsString());
        JsonObject contact = new JsonObject();
        contact.add("Id", employee.get("Id"));
        contact.add("UserId", employee.get("UserId"));
        contact.add("Name", employee.get("Name"));
        contact.add("Code", employee.get("UserName"));
        contact.add("MobilePhone", employee.get("Mobile"));
        for (String key : new String[]{"QQ", "EMail", "Org", "Job", "Sex", "Description", "Icon"}) {
            contact.addProperty(key, UserEndpoints.string(employee, key, ""));
        }
        contact.addProperty("Corp", corp == null ? "" : corp.get("Name").getAsString());
        contact.addProperty("IsFriend", viewer != null && friends(viewer).contains(employee.get("UserId")) ? "1" : "0");
        return contact;
    }

    static JsonObject findEmployee(BackendServer server, BackendServer.Call call) {
        JsonObject employee = server.find("employees", "Id", call.str("Id"));
        if (employee == null) {
            employee = server.find("employees", "UserId", call.str("UserId"));
        }
        return employee == null ? BackendServer.fail(-1, "没有该员工") : BackendServer.ok(contact(server, employee, call.employee));
    }

    static JsonObject findAvatar(BackendServer server, BackendServer.Call call) {
        JsonObject employee = server.find("employees", "UserId", call.str("Id"));
        if (employee == null || UserEndpoints.string(employee, "Icon", "").isEmpty()) {
            return BackendServer.fail(-2, "没有头像");
        }
        JsonObject icon = new JsonObject();
        icon.add("Url", employee.get("Icon"));
        icon.addProperty("Stamp", UserEndpoints.string(employee, "IconStamp", "0"));
        return BackendServer.ok(icon);
    }

    /** The employee as a chat user: Id is the chat user name. */
    static JsonObject user(JsonObject employee) {
        JsonObject user = new JsonObject();
        user.add("Id", employee.get("UserId"));
        user.add("Nick", employee.get("Name"));
        user.add("Tel", employee.get("Mobile"));
        user.add("EmployeeId", employee.get("Id"));
        return user;
    }

    /** The body is an array of {"Id": chat user name}. */
    static JsonObject findUsers(BackendServer server, BackendServer.Call call) {
        JsonArray users = new JsonArray();
        for (JsonElement wanted : call.model.isJsonArray() ? call.model.getAsJsonArray() : new JsonArray()) {
            JsonObject employee = server.find("employees", "UserId", BackendServer.get(wanted, "Id").getAsString());
            if (employee != null) {
                users.add(user(employee));
            }
        }
        return BackendServer.ok(users);
    }

    static JsonArray friends(JsonObject employee) {
        if (!employee.has("Friends")) {
            employee.add("Friends", new JsonArray());
        }
        return employee.getAsJsonArray("Friends");
    }

    static JsonObject findFriends(BackendServer server, BackendServer.Call call) {
        JsonObject employee = server.find("employees", "UserId", call.str("Id"));
        JsonArray users = new JsonArray();
        if (employee != null) {
            for (JsonElement friend : friends(employee)) {
                JsonObject other = server.find("employees", "UserId", friend.getAsString());
                if (other != null) {
                    users.add(user(other));
                }
            }
        }
        return BackendServer.ok(users);
    }

    static JsonObject findNear(BackendServer server, BackendServer.Call call) {
        String search = call.str("SearchText") == null ? "" : call.str("SearchText").trim().toLowerCase(Locale.ROOT);
        JsonArray users = new JsonArray();
        for (JsonElement element : server.list("employees")) {
            JsonObject employee = element.getAsJsonObject();
            if (!search.isEmpty() && matches(employee, search)) {
                users.add(user(employee));
            }
        }
        return BackendServer.ok(users);
    }

    static JsonObject addFriend(BackendServer server, BackendServer.Call call) {
        JsonObject from = server.find("employees", "UserId", call.str("FromId"));
        JsonObject to = server.find("employees", "UserId", call.str("ToId"));
        if (from == null || to == null || from == to) {
            return BackendServer.fail(-1, "添加失败");
        }
        if (!friends(from).contains(to.get("UserId"))) {
            friends(from).add(to.get("UserId"));
            friends(to).add(from.get("UserId"));
        }
        return BackendServer.ok("1");
    }

    static JsonObject removeFriend(BackendServer server, BackendServer.Call call) {
        JsonObject other = server.find("employees", "UserId", call.str("Id"));
        if (call.employee == null || other == null) {
            return BackendServer.fail(-2, "删除失败");
        }
        friends(call.employee).remove(other.get("UserId"));
        friends(other).remove(call.employee.get("UserId"));
        return BackendServer.ok("1");
    }
}
