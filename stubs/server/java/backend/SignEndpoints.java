/*
 * The back-end replacement's sign and position endpoints, and the error log.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

class SignEndpoints {

    static void register(final BackendServer server) {
        server.on("employeeserver", "SignMark", call -> signMark(server, call));
        server.on("userserver", "LogError", call -> logError(server, call));
    }

    /** Stores a sign record (Type 0 in, 1 out) or a position report of the calling employee. */
    static JsonObject signMark(BackendServer server, BackendServer.Call call) {
        if (call.employee == null) {
            return BackendServer.fail(-1, "请先登录");
        }
        if (call.str("LAT") == null || call.str("LON") == null) {
            return BackendServer.fail(-1, "没有位置");
        }
        JsonObject record = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : call.model.getAsJsonObject().entrySet()) {
            record.add(entry.getKey(), entry.getValue());
        }
        record.addProperty("Id", server.newId());
        JsonArray photos = new JsonArray();
        JsonElement images = call.json("Image");
        if (images != null && images.isJsonArray()) {
            for (JsonElement image : images.getAsJsonArray()) {
                JsonElement photo = BackendServer.get(image, "Photo");
                if (photo != null && !photo.isJsonNull() && !photo.getAsString().isEmpty()) {
                    String path = "/files/photos/" + server.newId() + ".jpg";
                    server.files.put(path, java.util.Base64.getMimeDecoder().decode(photo.getAsString()));
                    photos.add(path);
                }
            }
        }
        record.remove("Image");
        record.add("ImageUrls", photos);
        record.addProperty("EmployeeId", call.employee.get("Id").getAsString());
        record.addProperty("EmployeeName", call.employee.get("Name").getAsString());
        record.addProperty("MobilePhone", call.employee.get("Mobile").getAsString());
        record.addProperty("Type", call.str("Type") == null ? "0" : call.str("Type"));
        record.addProperty("DocDate", call.str("DocDate") == null
                ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) : call.str("DocDate"));
        server.list("signs").add(record);
        return BackendServer.ok("1");
    }

    static JsonObject logError(BackendServer server, BackendServer.Call call) {
        if (call.str("Info") == null || call.str("Info").isEmpty()) {
            return BackendServer.fail(-2, "没有内容");
        }
        JsonObject error = new JsonObject();
        error.addProperty("Id", server.newId());
        error.addProperty("Info", call.str("Info"));
        error.addProperty("MobileModel", call.str("MobileModel"));
        server.list("errors").add(error);
        return BackendServer.ok("1");
    }
}
