/*
 * The back-end replacement's views of the stored sign records and position reports: records by
 * type, date and employee, everyone's latest position, one record, and the weekly table.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class TrackEndpoints {

    static void register(final BackendServer server) {
        server.on("employeeserver", "FindTrack", call -> findTrack(server, call));
        server.on("reportserver", "GetCheckingTable", call -> checkingTable(server, call));
    }

    static String text(JsonObject record, String key) {
        JsonElement value = BackendServer.get(record, key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** The records of the caller's company, oldest first. */
    static List<JsonObject> records(BackendServer server, JsonObject caller) {
        List<JsonObject> records = new ArrayList<JsonObject>();
        for (JsonElement element : server.list("signs")) {
            JsonObject employee = server.find("employees", "Id", text(element.getAsJsonObject(), "EmployeeId"));
            if (employee != null && ContactEndpoints.sameCorp(employee, caller)) {
                records.add(element.getAsJsonObject());
            }
        }
        Collections.sort(records, Comparator.comparing(record -> text(record, "DocDate")));
        return records;
    }

    /** A record as the app's Track bean. */
    static JsonObject track(JsonObject record, boolean current) {
        JsonObject track = new JsonObject();
        for (String key : new String[]{"Id", "EmployeeId", "EmployeeName", "MobilePhone", "DocDate", "LAT", "LON",
                "Address", "City", "Info", "Type", "Mode", "Stay", "V", "Status"}) {
            track.addProperty(key, text(record, key));
        }
        if (current) {
            boolean today = text(record, "DocDate").startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
            track.addProperty("StatusCode", today ? "1" : "0");
            track.addProperty("Status", today ? "在线" : "离线");
        }
        JsonArray images = new JsonArray();
        JsonElement stored = BackendServer.get(record, "ImageUrls");
        if (stored != null) {
            for (JsonElement url : stored.getAsJsonArray()) {
                JsonObject image = new JsonObject();
                image.add("Url", url);
                images.add(image);
            }
        }
        track.add("Image", images);
        return track;
    }

    static JsonObject findTrack(BackendServer server, BackendServer.Call call) {
        if (call.employee == null) {
            return BackendServer.fail(-1, "请先登录");
        }
        List<JsonObject> records = records(server, call.employee);
        JsonArray found = new JsonArray();
        if (call.str("Id") != null) {
            for (JsonObject record : records) {
                if (text(record, "Id").equals(call.str("Id"))) {
                    found.add(track(record, false));
                }
            }
            return BackendServer.ok(found);
        }
        String signType = call.str("SignType"), date = call.str("DocDate"), employeeId = call.str("EmployeeId");
        String search = call.str("SearchText") == null ? "" : call.str("SearchText").trim().toLowerCase(Locale.ROOT);
        boolean current = "1".equals(call.str("IsCurrent"));
        Map<String, JsonObject> latest = new LinkedHashMap<String, JsonObject>();
        for (JsonObject record : records) {
            String type = text(record, "Type");
            if (signType != null && !signType.isEmpty() && !("0".equals(signType) ? type.equals("0") || type.equals("1") : type.equals(signType))) {
                continue;
            }
            if ((date != null && !date.isEmpty() && !text(record, "DocDate").startsWith(date))
                    || (employeeId != null && !employeeId.isEmpty() && !employeeId.equals(text(record, "EmployeeId")))
                    || !(text(record, "EmployeeName") + " " + text(record, "Address")).toLowerCase(Locale.ROOT).contains(search)) {
                continue;
            }
            latest.remove(text(record, "EmployeeId"));
            latest.put(text(record, "EmployeeId"), record);
            if (!current) {
                found.add(track(record, false));
            }
        }
        if (current) {
            for (JsonObject record : latest.values()) {
                found.add(track(record, true));
            }
        }
        // 轨迹按时间先后，其余列表最新的在前
        if (employeeId == null || employeeId.isEmpty()) {
            JsonArray newestFirst = new JsonArray();
            for (int i = found.size() - 1; i >= 0; i--) {
                newestFirst.add(found.get(i));
            }
            found = newestFirst;
        }
        return BackendServer.ok(ContactEndpoints.page(found, call));
    }

    /** For the week from DocDateMin, each employee's sign times per day: "in-out", "" when none. */
    static JsonObject checkingTable(BackendServer server, BackendServer.Call call) throws Exception {
        if (call.employee == null) {
            return BackendServer.fail(-1, "请先登录");
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar monday = Calendar.getInstance();
        monday.setTime(day.parse(call.str("DocDateMin")));
        String search = call.str("SearchText") == null ? "" : call.str("SearchText").trim().toLowerCase(Locale.ROOT);
        JsonObject corp = server.find("corps", "Id", call.employee.get("CorpId").getAsString());
        List<JsonObject> records = records(server, call.employee);
        JsonArray rows = new JsonArray();
        for (JsonElement element : server.list("employees")) {
            JsonObject employee = element.getAsJsonObject();
            if (!ContactEndpoints.sameCorp(employee, call.employee) || !ContactEndpoints.matches(employee, search)) {
                continue;
            }
            JsonObject days = new JsonObject();
            Calendar date = (Calendar) monday.clone();
            for (int d = 1; d <= 7; d++, date.add(Calendar.DAY_OF_MONTH, 1)) {
                String in = "", out = "";
                for (JsonObject record : records) {
                    String time = text(record, "DocDate");
                    if (text(record, "EmployeeId").equals(employee.get("Id").getAsString()) && time.startsWith(day.format(date.getTime()))) {
                        if ("0".equals(text(record, "Type")) && in.isEmpty()) {
                            in = time.substring(11, 16);
                        } else if ("1".equals(text(record, "Type"))) {
                            out = time.substring(11, 16);
                        }
                    }
                }
                days.addProperty("D" + d, in.isEmpty() && out.isEmpty() ? "" : in + "-" + out);
            }
            JsonArray signList = new JsonArray();
            signList.add(days);
            JsonObject row = new JsonObject();
            row.add("Employee", employee.get("Name"));
            row.addProperty("OrgFullName", corp.get("Name").getAsString() + " " + UserEndpoints.string(employee, "Org", ""));
            row.add("SignList", signList);
            rows.add(row);
        }
        return BackendServer.ok(ContactEndpoints.page(rows, call));
    }
}
