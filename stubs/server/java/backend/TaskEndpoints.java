/*
 * The back-end replacement's documents and inbox: reports, tasks, leave requests, notices and
 * articles are saved as documents, and each becomes an item for its sender, receivers and copied
 * people, with its replies and processing records, its web page, the feeds and the counts of the
 * work tab.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class TaskEndpoints {

    /** Type codes that go to receivers; articles (100) go to the whole company. */
    static final List<String> TO_RECEIVERS = Arrays.asList("02", "04", "10", "11", "12", "20");
    static final String[] TYPE_NAMES = {"02", "任务", "04", "请假", "10", "日报", "11", "周报", "12", "月报", "20", "公告", "100", "文章"};

    static void register(final BackendServer server) {
        server.on("workrepserver", "Save", call -> save(server, call));
        server.on("workrepserver", "FindByTask", call -> findByTask(server, call));
        server.on("workrepserver", "FindAll", call -> findNotes(server, call));
        server.on("taskserver", "FindAll", call -> findItems(server, call, false));
        server.on("taskserver", "TimeLine", call -> findItems(server, call, false));
        server.on("taskserver", "Moments", call -> findItems(server, call, true));
        server.on("taskserver", "Blog", call -> findItems(server, call, true));
        server.on("taskserver", "Find", call -> findItem(server, call));
        server.on("taskserver", "FindDo", call -> records(server, call, "1"));
        server.on("taskserver", "FindReply", call -> records(server, call, "2"));
        server.on("taskserver", "FindToDo", call -> waiting(server, call, "Receivers", "todo"));
        server.on("taskserver", "FindToRead", call -> waiting(server, call, "Copies", "toread"));
        server.on("taskserver", "Reply", call -> reply(server, call));
        server.on("enumserver", "FindAll", call -> BackendServer.ok(server.data.getAsJsonObject("enums").get(call.str("TypeCode"))));
        server.on("reportserver", "GetEmployeeDynamicAmount", call -> dynamicAmount(server, call));
        server.on("reportserver", "GetEmployeeAttendanceDays", call -> attendanceDays(server, call));
        server.pages.put("/x5/item", query -> page(server, query.get("bid")));
    }

    /** A "yyyy-M-d H:mm" time as the app writes it; the start of time when it is none. */
    static Date parse(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time);
        } catch (Exception e) {
            return new Date(0);
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String s(JsonObject object, String key) {
        return TrackEndpoints.text(object, key);
    }

    static JsonArray array(JsonObject object, String key) {
        JsonElement value = BackendServer.get(object, key);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
    }

    static String typeName(String code) {
        for (int i = 0; i < TYPE_NAMES.length; i += 2) {
            if (TYPE_NAMES[i].equals(code)) {
                return TYPE_NAMES[i + 1];
            }
        }
        return "";
    }

    /** The photos sent as Base64 become files; the kept ones keep their address. */
    static JsonArray photos(BackendServer server, JsonArray images) {
        JsonArray urls = new JsonArray();
        for (JsonElement image : images) {
            String photo = s(image.getAsJsonObject(), "Photo");
            if (!photo.isEmpty()) {
                String path = "/files/photos/" + server.newId() + ".jpg";
                server.files.put(path, Base64.getMimeDecoder().decode(photo));
                urls.add(path);
            } else if (!s(image.getAsJsonObject(), "Url").isEmpty()) {
                urls.add(s(image.getAsJsonObject(), "Url").replaceFirst("^https?://[^/]+", ""));
            }
        }
        return urls;
    }

    static JsonArray people(BackendServer server, JsonArray list, String state) {
        JsonArray people = new JsonArray();
        for (JsonElement element : list) {
            JsonObject employee = server.find("employees", "Id", s(element.getAsJsonObject(), "EmployeeId"));
            if (employee != null) {
                JsonObject person = new JsonObject();
                person.add("EmployeeId", employee.get("Id"));
                person.add("UserId", employee.get("UserId"));
                person.add("Name", employee.get("Name"));
                person.addProperty("State", state);
                people.add(person);
            }
        }
        return people;
    }

    /** Saves a document; the same task id again updates it, only by its sender. */
    static JsonObject save(BackendServer server, BackendServer.Call call) {
        if (call.employee == null) {
            return BackendServer.fail(-1, "请先登录");
        }
        JsonObject doc = call.model.getAsJsonObject();
        String type = call.str("TypeCode");
        JsonObject flow = BackendServer.get(doc, "WorkFlow") != null && BackendServer.get(doc, "WorkFlow").isJsonObject()
                ? BackendServer.get(doc, "WorkFlow").getAsJsonObject() : new JsonObject();
        JsonArray receivers = people(server, array(flow, "RcvList"), "todo");
        if (type == null || typeName(type).isEmpty()) {
            return BackendServer.fail(-1, "未知的类型");
        }
        if (s(doc, "Info").trim().isEmpty()) {
            return BackendServer.fail(-1, "内容不能为空");
        }
        if (TO_RECEIVERS.contains(type) && receivers.size() == 0) {
            return BackendServer.fail(-1, "请选择接收人");
        }
        if ("04".equals(type) && !parse(s(doc, "DocDate2")).after(parse(s(doc, "DocDate")))) {
            return BackendServer.fail(-1, "结束时间必须晚于开始时间");
        }
        String taskId = s(doc, "TaskId").isEmpty() ? server.newId() : s(doc, "TaskId");
        JsonObject item = server.find("items", "Id", taskId);
        if (item != null && !s(item, "EmployeeId").equals(call.employee.get("Id").getAsString())) {
            return BackendServer.fail(-1, "只能修改自己的文档");
        }
        if (item == null) {
            item = new JsonObject();
            item.addProperty("Id", taskId);
            item.addProperty("BId", Long.parseLong(server.newId()));
            item.addProperty("CreatedOn", now());
            item.add("Replies", new JsonArray());
            server.list("items").add(item);
        }
        JsonArray images = photos(server, array(doc, "Image"));
        JsonObject stored = doc.deepCopy();
        stored.addProperty("TaskId", taskId);
        JsonArray storedImages = new JsonArray();
        for (JsonElement url : images) {
            JsonObject image = new JsonObject();
            image.add("Url", url);
            storedImages.add(image);
        }
        stored.add("Image", storedImages);
        item.add("Doc", stored);
        item.addProperty("TypeCode", type);
        item.addProperty("DocType", typeName(type));
        item.addProperty("Title", s(doc, "Title").isEmpty() ? typeName(type) + " " + s(doc, "DocDate") : s(doc, "Title"));
        item.addProperty("TaskInfo", s(doc, "Info") + (s(doc, "NextPlan").isEmpty() ? "" : "\n" + s(doc, "NextPlan")));
        item.add("EmployeeId", call.employee.get("Id"));
        item.add("Employee", call.employee.get("Name"));
        item.addProperty("UserId", Long.parseLong(call.employee.get("UserId").getAsString()));
        item.addProperty("CorpId", call.employee.get("CorpId").getAsString());
        item.add("Receivers", receivers);
        item.add("Copies", people(server, array(flow, "Cc"), "toread"));
        item.add("ImageUrls", images);
        item.addProperty("StatusCode", "04".equals(type) ? "01" : "00");
        item.addProperty("Status", "04".equals(type) ? "待审批" : "");
        item.addProperty("X5Url", "/x5/item?bid=" + item.get("BId").getAsLong());
        return BackendServer.ok(taskId);
    }

    static JsonObject findByTask(BackendServer server, BackendServer.Call call) {
        JsonObject item = server.find("items", "Id", call.str("Id"));
        return item == null ? BackendServer.fail(-1, "没有该文档") : BackendServer.ok(item.get("Doc"));
    }

    /** The caller's own documents of a type (DocType) and date. */
    static JsonObject findNotes(BackendServer server, BackendServer.Call call) {
        JsonArray notes = new JsonArray();
        for (JsonElement element : server.list("items")) {
            JsonObject item = element.getAsJsonObject();
            if (call.employee != null && s(item, "EmployeeId").equals(call.employee.get("Id").getAsString())
                    && (call.str("DocType") == null || call.str("DocType").equals(s(item, "TypeCode")))) {
                notes.add(item.get("Doc"));
            }
        }
        return BackendServer.ok(ContactEndpoints.page(notes, call));
    }

    static JsonObject person(JsonObject item, String list, String employeeId) {
        for (JsonElement element : array(item, list)) {
            if (s(element.getAsJsonObject(), "EmployeeId").equals(employeeId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    static int count(JsonObject item, String list, String state) {
        int n = 0;
        for (JsonElement element : array(item, list)) {
            n += state.equals(s(element.getAsJsonObject(), "State")) ? 1 : 0;
        }
        return n;
    }

    /** The item as the app's Dynamic bean, seen by the caller. */
    static JsonObject dynamic(JsonObject item, JsonObject caller) {
        JsonObject dynamic = new JsonObject();
        for (String key : new String[]{"Id", "BId", "UserId", "Employee", "EmployeeId", "CreatedOn", "Title", "TaskInfo",
                "Status", "StatusCode", "TypeCode", "DocType", "X5Url"}) {
            dynamic.add(key, item.get(key));
        }
        String me = caller.get("Id").getAsString();
        List<String> names = new ArrayList<String>();
        for (JsonElement element : array(item, "Receivers")) {
            names.add(s(element.getAsJsonObject(), "Name"));
        }
        dynamic.addProperty("RcvInfo", String.join(",", names));
        dynamic.addProperty("Score", s(item, "Score"));
        dynamic.addProperty("DoCount", count(item, "Receivers", "done"));
        dynamic.addProperty("ToDoCount", count(item, "Receivers", "todo"));
        dynamic.addProperty("ReadCount", count(item, "Copies", "read"));
        dynamic.addProperty("ToReadCount", count(item, "Copies", "toread"));
        int replies = 0;
        for (JsonElement record : array(item, "Replies")) {
            replies += "2".equals(s(record.getAsJsonObject(), "Type")) ? 1 : 0;
        }
        dynamic.addProperty("ReplyCount", replies);
        JsonArray images = new JsonArray();
        for (JsonElement url : array(item, "ImageUrls")) {
            JsonObject image = new JsonObject();
            image.add("Url", url);
            images.add(image);
        }
        dynamic.add("Image", images);
        JsonArray action = new JsonArray();
        JsonObject receiver = person(item, "Receivers", me);
        if (receiver != null && "todo".equals(s(receiver, "State"))) {
            action.add("do");
        }
        JsonObject copy = person(item, "Copies", me);
        if (copy != null && "toread".equals(s(copy, "State"))) {
            action.add("read");
        }
        action.add("reply");
        if (me.equals(s(item, "EmployeeId"))) {
            action.add("edit");
            action.add("delete");
        }
        dynamic.add("Action", action);
        return dynamic;
    }

    /** Whether the item is in the caller's list of this status (Task, Read, Do, Send, or any). */
    static boolean inStatus(JsonObject item, String me, String status) {
        JsonObject receiver = person(item, "Receivers", me), copy = person(item, "Copies", me);
        boolean sender = me.equals(s(item, "EmployeeId"));
        // 公告的接收人是待阅，发回执后已办
        boolean notice = "20".equals(s(item, "TypeCode"));
        switch (status == null ? "" : status) {
            case "Task":
                return !notice && receiver != null && "todo".equals(s(receiver, "State"));
            case "Read":
                return (copy != null && "toread".equals(s(copy, "State"))) || (notice && receiver != null && "todo".equals(s(receiver, "State")));
            case "Do":
                return (receiver != null && "done".equals(s(receiver, "State"))) || (copy != null && "read".equals(s(copy, "State")));
            case "Send":
                return sender;
            default:
                return sender || receiver != null || copy != null;
        }
    }

    /** A page of items, newest first; the feeds take the company's items before MaxId. */
    static JsonObject findItems(BackendServer server, BackendServer.Call call, boolean feed) {
        if (call.employee == null) {
            return BackendServer.fail(-1, "请先登录");
        }
        String me = call.employee.get("Id").getAsString();
        String docType = call.str("DocType"), search = call.str("SearchText") == null ? "" : call.str("SearchText").toLowerCase(Locale.ROOT);
        boolean blog = call.path.toLowerCase(Locale.ROOT).endsWith("blog.j");
        long maxId = call.str("MaxId") == null || call.str("MaxId").isEmpty() ? 0 : Long.parseLong(call.str("MaxId"));
        JsonArray found = new JsonArray();
        JsonArray items = server.list("items");
        for (int i = items.size() - 1; i >= 0; i--) {
            JsonObject item = items.get(i).getAsJsonObject();
            boolean visible = feed ? (blog ? "100".equals(s(item, "TypeCode")) && s(item, "CorpId").equals(call.employee.get("CorpId").getAsString())
                    : !"100".equals(s(item, "TypeCode")) && inStatus(item, me, "")) && (maxId <= 0 || item.get("BId").getAsLong() < maxId)
                    : inStatus(item, me, call.str("Status")) && (docType == null || docType.isEmpty() || docType.equals(s(item, "TypeCode")));
            if (visible && (s(item, "Title") + s(item, "TaskInfo")).toLowerCase(Locale.ROOT).contains(search)) {
                found.add(dynamic(item, call.employee));
            }
        }
        if (feed) {
            int size = call.str("PageSize") == null ? 10 : Integer.parseInt(call.str("PageSize"));
            JsonArray page = new JsonArray();
            for (int i = 0; i < Math.min(size, found.size()); i++) {
                page.add(found.get(i));
            }
            return BackendServer.ok(page);
        }
        return BackendServer.ok(ContactEndpoints.page(found, call));
    }

    static JsonObject item(BackendServer server, BackendServer.Call call) {
        JsonObject item = call.str("Id") == null ? null : server.find("items", "Id", call.str("Id"));
        if (item == null && call.str("TaskId") != null) {
            item = server.find("items", "Id", call.str("TaskId"));
        }
        return item == null && call.str("BId") != null ? server.find("items", "BId", call.str("BId")) : item;
    }

    static JsonObject findItem(BackendServer server, BackendServer.Call call) {
        JsonObject item = item(server, call);
        return item == null || call.employee == null ? BackendServer.fail(-1, "该信息已删除") : BackendServer.ok(dynamic(item, call.employee));
    }

    /** The item's records of a type (1 processing, 2 replies), newest first. */
    static JsonObject records(BackendServer server, BackendServer.Call call, String type) {
        JsonObject item = item(server, call);
        JsonArray found = new JsonArray();
        if (item != null) {
            JsonArray replies = array(item, "Replies");
            for (int i = replies.size() - 1; i >= 0; i--) {
                if (type.equals(s(replies.get(i).getAsJsonObject(), "Type"))) {
                    found.add(replies.get(i));
                }
            }
        }
        return BackendServer.ok(ContactEndpoints.page(found, call));
    }

    /** Who has yet to process or read the item. */
    static JsonObject waiting(BackendServer server, BackendServer.Call call, String list, String state) {
        JsonObject item = item(server, call);
        JsonArray found = new JsonArray();
        if (item != null) {
            for (JsonElement element : array(item, list)) {
                JsonObject person = element.getAsJsonObject();
                if (state.equals(s(person, "State"))) {
                    JsonObject record = new JsonObject();
                    record.addProperty("UserId", Long.parseLong(s(person, "UserId")));
                    record.add("Employee", person.get("Name"));
                    found.add(record);
                }
            }
        }
        return BackendServer.ok(found);
    }

    /** Type 1 processes or reads (an approval with its Result), 2 replies, 4 deletes, 6 forwards, 11 answers a reply. */
    static JsonObject reply(BackendServer server, BackendServer.Call call) {
        JsonObject item = item(server, call);
        if (item == null || call.employee == null) {
            return BackendServer.fail(-1, "该信息已删除");
        }
        String me = call.employee.get("Id").getAsString();
        String type = call.str("Type") == null ? "2" : call.str("Type");
        JsonObject receiver = person(item, "Receivers", me), copy = person(item, "Copies", me);
        switch (type) {
            case "4":
                if (!me.equals(s(item, "EmployeeId"))) {
                    return BackendServer.fail(-1, "只能删除自己的信息");
                }
                server.list("items").remove(item);
                return BackendServer.ok("1");
            case "6":
                JsonObject next = server.find("employees", "Id", call.str("EmployeeId"));
                if (receiver == null || next == null) {
                    return BackendServer.fail(-1, "不能转交");
                }
                receiver.addProperty("State", "done");
                JsonArray added = new JsonArray();
                JsonObject to = new JsonObject();
                to.add("EmployeeId", next.get("Id"));
                added.add(to);
                item.getAsJsonArray("Receivers").addAll(people(server, added, "todo"));
                break;
            case "1":
                if (receiver != null) {
                    receiver.addProperty("State", "done");
                } else if (copy != null) {
                    copy.addProperty("State", "read");
                } else {
                    return BackendServer.fail(-1, "无需处理");
                }
                if ("04".equals(s(item, "TypeCode")) && call.str("Result") != null) {
                    boolean agreed = !"0".equals(call.str("Result"));
                    item.addProperty("Status", agreed ? "已同意" : "已驳回");
                    item.addProperty("StatusCode", agreed ? "02" : "03");
                }
                if (call.str("Score") != null && !call.str("Score").isEmpty()) {
                    item.addProperty("Score", call.str("Score"));
                }
                break;
            case "11":
                for (JsonElement element : array(item, "Replies")) {
                    if (s(element.getAsJsonObject(), "BId").equals(call.str("ReplyBId"))) {
                        element.getAsJsonObject().getAsJsonArray("Said").add(record(server, call, type));
                        return BackendServer.ok("1");
                    }
                }
                return BackendServer.fail(-1, "回复已删除");
            default:
                if (call.str("Reply") == null || call.str("Reply").trim().isEmpty()) {
                    return BackendServer.fail(-1, "回复不能为空");
                }
        }
        item.getAsJsonArray("Replies").add(record(server, call, type));
        return BackendServer.ok("1");
    }

    /** A processing record or reply as the app's RcvReply bean. */
    static JsonObject record(BackendServer server, BackendServer.Call call, String type) {
        JsonObject record = new JsonObject();
        record.addProperty("BId", Long.parseLong(server.newId()));
        record.addProperty("Type", "11".equals(type) ? "2" : type);
        record.addProperty("UserId", Long.parseLong(call.employee.get("UserId").getAsString()));
        record.add("Employee", call.employee.get("Name"));
        record.addProperty("CreatedOn", now());
        record.addProperty("Reply", call.str("Reply") == null ? "" : call.str("Reply"));
        record.addProperty("Score", call.str("Score") == null ? "" : call.str("Score"));
        record.addProperty("Result", call.str("Result") == null ? "" : call.str("Result"));
        JsonArray images = new JsonArray();
        for (JsonElement url : photos(server, array(call.model.getAsJsonObject(), "Image"))) {
            JsonObject image = new JsonObject();
            image.add("Url", url);
            images.add(image);
        }
        record.add("Image", images);
        record.add("Action", new JsonArray());
        record.add("Said", new JsonArray());
        return record;
    }

    /** The item's page: its title, text and replies. */
    static String page(BackendServer server, String bid) {
        JsonObject item = bid == null ? null : server.find("items", "BId", bid);
        if (item == null) {
            return "<html><body><p>该信息已删除</p></body></html>";
        }
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(escape(s(item, "Title"))).append("</title></head><body><h1>").append(escape(s(item, "Title")))
                .append("</h1><p>").append(escape(s(item, "Employee"))).append(" ").append(escape(s(item, "CreatedOn")))
                .append(" ").append(escape(s(item, "Status"))).append("</p><p>").append(escape(s(item, "TaskInfo"))).append("</p><ul>");
        for (JsonElement record : array(item, "Replies")) {
            html.append("<li>").append(escape(s(record.getAsJsonObject(), "Employee"))).append(": ")
                    .append(escape(s(record.getAsJsonObject(), "Reply"))).append("</li>");
        }
        return html.append("</ul></body></html>").toString();
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
    }

    static JsonObject dynamicAmount(BackendServer server, BackendServer.Call call) {
        if (call.employee == null) {
            return BackendServer.fail(-1, "请先登录");
        }
        String me = call.employee.get("Id").getAsString(), from = call.str("DocDateMin"), to = call.str("DocDateMax") + " 99";
        int received = 0, uncompleted = 0, completed = 0;
        for (JsonElement element : server.list("items")) {
            JsonObject item = element.getAsJsonObject();
            JsonObject receiver = person(item, "Receivers", me);
            String created = s(item, "CreatedOn");
            if (receiver != null && created.compareTo(from) >= 0 && created.compareTo(to) <= 0) {
                received++;
                if ("done".equals(s(receiver, "State"))) {
                    completed++;
                } else {
                    uncompleted++;
                }
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("DynamicReceived", String.valueOf(received));
        result.addProperty("DynamicUncomplete", String.valueOf(uncompleted));
        result.addProperty("DynamicCompleted", String.valueOf(completed));
        return BackendServer.ok(result);
    }

    /** Days signed in, days signed in after the sign-in window, days of approved leave. */
    static JsonObject attendanceDays(BackendServer server, BackendServer.Call call) {
        if (call.employee == null) {
            return BackendServer.fail(-1, "请先登录");
        }
        String me = call.employee.get("Id").getAsString(), from = call.str("DocDateMin"), to = call.str("DocDateMax");
        String lateAfter = "99:99";
        for (JsonElement limit : server.data.getAsJsonArray("signLimits")) {
            if ("In".equals(s(limit.getAsJsonObject(), "Type"))) {
                lateAfter = s(limit.getAsJsonObject(), "EndTime");
            }
        }
        Map<String, String> firstSign = new java.util.TreeMap<String, String>();
        for (JsonElement element : server.list("signs")) {
            JsonObject record = element.getAsJsonObject();
            String time = s(record, "DocDate");
            if (me.equals(s(record, "EmployeeId")) && "0".equals(s(record, "Type")) && time.length() >= 16
                    && time.substring(0, 10).compareTo(from) >= 0 && time.substring(0, 10).compareTo(to) <= 0) {
                firstSign.merge(time.substring(0, 10), time.substring(11, 16), (a, b) -> a.compareTo(b) <= 0 ? a : b);
            }
        }
        int late = 0;
        for (String time : firstSign.values()) {
            late += time.compareTo(lateAfter) > 0 ? 1 : 0;
        }
        java.util.Set<String> leaveDays = new java.util.TreeSet<String>();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        for (JsonElement element : server.list("items")) {
            JsonObject item = element.getAsJsonObject();
            if (me.equals(s(item, "EmployeeId")) && "04".equals(s(item, "TypeCode")) && "02".equals(s(item, "StatusCode"))) {
                String end = day.format(parse(s(item.getAsJsonObject("Doc"), "DocDate2")));
                java.util.Calendar date = java.util.Calendar.getInstance();
                date.setTime(parse(s(item.getAsJsonObject("Doc"), "DocDate")));
                for (String d = day.format(date.getTime()); d.compareTo(end) <= 0; date.add(java.util.Calendar.DAY_OF_MONTH, 1), d = day.format(date.getTime())) {
                    if (d.compareTo(from) >= 0 && d.compareTo(to) <= 0) {
                        leaveDays.add(d);
                    }
                }
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("AllAttendanceDays", String.valueOf(firstSign.size()));
        result.addProperty("LateAttendanceDays", String.valueOf(late));
        result.addProperty("LeaveDays", String.valueOf(leaveDays.size()));
        return BackendServer.ok(result);
    }
}
