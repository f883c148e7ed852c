/*
 * The back-end replacement's account endpoints: check codes, password reset, company
 * registration and demo accounts. An SMS gateway can't be had here: a check code is made for the
 * mobile number and kept in the server's data ("checkCodes"), and goes nowhere else.
 */
package backend;

import com.google.gson.JsonObject;

import java.security.SecureRandom;

/**
 * Registers the account endpoints with the server and answers them against its in-memory JSON
 * data. Check codes link the steps: sendCode keeps a six-digit code per mobile under data's
 * checkCodes, and resetPassword, registerCorp and experienceAccount each go through takeCode,
 * which removes a code only when it matches. newEmployee builds each new person and appends it to
 * the employees list, which the server's find later searches by Mobile, UserName or Id.
 */
class AccountEndpoints {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(final BackendServer server) {
        server.on("smsserver", "SendMobileCheck2", call -> sendCode(server, call, true));
        server.on("smsserver", "SendCheckCode", call -> sendCode(server, call, false));
        server.on("userserver", "ResetPassword", call -> resetPassword(server, call));
        server.on("corpserver", "Register2", call -> registerCorp(server, call));
        server.on("appserver", "ExperienceAccount", call -> experienceAccount(server, call));
        // Serves the path in the data's version.Uri as version.Size zero bytes, so a download gets
        // the length the version record gives; a data file without these fields makes this throw
        // while the server is being built.
        server.files.put(server.data.getAsJsonObject("version").get("Uri").getAsString(),
                new byte[server.data.getAsJsonObject("version").get("Size").getAsInt()]);
    }

    /** Makes and keeps a code for the mobile; for a password reset the mobile must be an employee's. */
    static JsonObject sendCode(BackendServer server, BackendServer.Call call, boolean employeesOnly) {
        String mobile = call.str("Mobile");
        // Only 11 digits starting with 1 pass, such as 12345678901; a leading + or country code
        // fails.
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return BackendServer.fail(-1, "手机号不正确");
        }
        // Only SendMobileCheck2 sets employeesOnly, so SendCheckCode makes a code for any
        // well-formed mobile.
        if (employeesOnly && server.find("employees", "Mobile", mobile) == null) {
            return BackendServer.fail(-1, "该手机号未注册");
        }
        if (!server.data.has("checkCodes")) {
            server.data.add("checkCodes", new JsonObject());
        }
        // The code is zero-padded to six digits (nextInt 4271 gives "004271") and replaces any
        // earlier code for the same mobile.
        server.data.getAsJsonObject("checkCodes").addProperty(mobile, String.format("%06d", RANDOM.nextInt(1000000)));
        return BackendServer.ok("");
    }

    /** Whether the code is the one kept for the mobile; a right code is used up. */
    static boolean takeCode(BackendServer server, String mobile, String code) {
        JsonObject codes = server.data.getAsJsonObject("checkCodes");
        // A wrong code leaves the kept one in place, so the user can try again; only the trimmed
        // input is compared.
        if (codes == null || mobile == null || code == null || !codes.has(mobile)
                || !codes.get(mobile).getAsString().equals(code.trim())) {
            return false;
        }
        codes.remove(mobile);
        return true;
    }

    static JsonObject resetPassword(BackendServer server, BackendServer.Call call) {
        JsonObject employee = server.find("employees", "Mobile", call.str("UserName"));
        // The employee check comes first, so an unknown mobile does not use up its code; the
        // lookup is by Mobile, matched without case.
        if (employee == null || !takeCode(server, call.str("UserName"), call.str("Verification"))) {
            return BackendServer.fail(-1, "验证码错误");
        }
        employee.addProperty("Password", call.str("PassWord"));
        return BackendServer.ok("1");
    }

    static JsonObject registerCorp(BackendServer server, BackendServer.Call call) {
        String mobile = call.str("Mobile");
        // Checked before takeCode so that a mobile already registered keeps its code.
        if (server.find("employees", "Mobile", mobile) != null) {
            return BackendServer.fail(-1, "该手机号已注册");
        }
        if (!takeCode(server, mobile, call.str("CheckCode"))) {
            return BackendServer.fail(-1, "验证码错误");
        }
        JsonObject corp = new JsonObject();
        corp.addProperty("Id", server.newId());
        corp.addProperty("Name", call.str("CorpName"));
        corp.addProperty("Biz", call.str("CorpBiz"));
        server.list("corps").add(corp);
        JsonObject leader = newEmployee(server, corp.get("Id").getAsString(), call.str("Leader"), mobile, call.str("PassWord"));
        // Overrides the "0" that newEmployee sets, making the registering person the company's
        // admin.
        leader.addProperty("IsAdmin", "1");
        return BackendServer.ok(corp.get("Id").getAsString());
    }

    /** A demo account on this server for the mobile, with a new password each time. */
    static JsonObject experienceAccount(BackendServer server, BackendServer.Call call) {
        String mobile = call.str("Mobile");
        if (!takeCode(server, mobile, call.str("Verification"))) {
            return BackendServer.fail(-1, "验证码错误");
        }
        // Repeating the call for the same mobile reuses the "demo" account but always replaces its
        // password.
        String account = "demo" + mobile;
        String password = String.format("%08d", RANDOM.nextInt(100000000));
        JsonObject employee = server.find("employees", "UserName", account);
        if (employee == null) {
            // A new demo user joins the first company in data, so an empty or absent corps list
            // throws here.
            employee = newEmployee(server, server.data.getAsJsonArray("corps").get(0).getAsJsonObject().get("Id").getAsString(),
                    "体验用户", mobile, password);
            employee.addProperty("UserName", account);
        }
        employee.addProperty("Password", password);
        JsonObject result = new JsonObject();
        result.addProperty("Host", "http://" + call.headers.get("host"));
        result.addProperty("Account", account);
        result.addProperty("Password", password);
        return BackendServer.ok(result);
    }

    /**
     * Id and AccountId come from two separate newId calls, and UserId is "1" before the Id, so Id
     * "1001" gives UserId "11001"; UserName starts as the mobile.
     */
    static JsonObject newEmployee(BackendServer server, String corpId, String name, String mobile, String password) {
        String id = server.newId();
        JsonObject employee = new JsonObject();
        employee.addProperty("Id", id);
        employee.addProperty("AccountId", server.newId());
        employee.addProperty("UserId", "1" + id);
        employee.addProperty("CorpId", corpId);
        employee.addProperty("Name", name);
        employee.addProperty("UserName", mobile);
        employee.addProperty("Mobile", mobile);
        employee.addProperty("Password", password);
        employee.addProperty("OrgId", "");
        employee.addProperty("Org", "");
        employee.addProperty("IsAdmin", "0");
        employee.addProperty("IsSignMark", "1");
        server.list("employees").add(employee);
        return employee;
    }
}
