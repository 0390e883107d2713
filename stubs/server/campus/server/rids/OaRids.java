// Campus backend stand-in: the OA service (AppConfig.oaServiceUrl + ApiPaths.*: workflows, forms, approval,
// meeting issues, documents, leaders' week schedule, day schedules) and the main API's self-service print and
// batch approval ids.
package campus.server.rids;

import campus.server.Answers;
import campus.server.ApiError;
import campus.server.Registry;
import campus.server.Request;
import campus.server.RidModule;
import campus.server.Store;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Answers of the OA service are {status, content}: status "OK", or "ERROR" with the message as content.
 * Requests are signed by the app's RequestSigner (timestamp, signfields, sign = MD5 of the named fields).
 * The user is the one of the session cookie the login set (AccountRids.sessionUser).
 */
public class OaRids implements RidModule {
    static final String BASE = "/OAWebService/api/";

    @Override
    public void register(Registry r) {
        // day schedules
        path(r, "schedule/dayList", this::dayList);
        path(r, "schedule/dayDetail", this::dayDetail);
        path(r, "schedule/daySave", this::daySave);
        path(r, "schedule/dayDelete", this::dayDelete);
        // leaders' week schedule
        path(r, "schedule/weekList", this::weekList);
        path(r, "schedule/weekDetail", this::weekDetail);
        // OA home: functions
        path(r, "function/list", this::functions);
        path(r, "function/topList", this::topFunctions);
        // workflows and their instances
        path(r, "flow/types", this::flowTypes);
        path(r, "flow/formList", this::formList);
        path(r, "flow/detail", this::flowDetail);
        path(r, "flow/attachments", this::attachments);
        path(r, "flow/history", this::history);
        path(r, "flow/monitor", this::monitor);
        path(r, "flow/delete", this::deleteInstance);
        path(r, "flow/recallNodes", this::passedNodes);
        path(r, "flow/recall", this::recall);
        path(r, "flow/absenceList", this::absences);
        // filling a form
        path(r, "release/formInfo", this::formInfo);
        path(r, "release/save", this::checkForm);
        path(r, "release/meetingRooms", this::meetingRooms);
        path(r, "release/checkMail", (req, store) -> new com.google.gson.JsonPrimitive(0));
        // approving
        path(r, "approve/buttons", this::buttons);
        path(r, "approve/quickMessages", (req, store) -> store.list("oaQuickMessages").deepCopy());
        path(r, "approve/isNote", this::isNote);
        path(r, "approve/signPhoto", this::signPhoto);
        path(r, "approve/saveForm", this::checkForm);
        path(r, "approve/submit", this::submit);
        path(r, "approve/reject", this::reject);
        path(r, "approve/nodes", this::nextNodes);
        path(r, "approve/instanceNodes", this::passedNodes);
        path(r, "approve/nodeUsers", this::nodeUsers);
        path(r, "approve/sendCopy", this::sendCopy);
        // people
        path(r, "org/departments", this::departments);
        path(r, "org/nodeDepartments", this::pickerGroups);
        path(r, "org/departmentPersons", this::departmentPersons);
        path(r, "org/nodeDepartmentPersons", this::departmentPersons);
        path(r, "org/nodeUsers", this::pickerUsers);
        path(r, "org/personInfo", this::personInfo);
        path(r, "org/departAndRank", this::departAndRank);
        path(r, "org/groups", (req, store) -> new JsonArray());
        path(r, "org/groupMembers", (req, store) -> new JsonArray());
        // meeting issues and documents
        path(r, "issue/list", this::issueTypes);
        path(r, "issue/detailList", this::issues);
        path(r, "issue/read", this::issueRead);
        path(r, "passage/list", this::passages);
        path(r, "passage/dispatchList", this::passages);
        path(r, "passage/read", this::passageRead);
        // self-service print (main API)
        r.rid("obaSelfHelpReportPrint", this::printList);
        r.rid("obaSelfPrintWithWeb", this::print);
        // batch approval of workload reports (main API)
        r.rid("getButtonInfoByUser", this::batchLevelAnswer);
        r.rid("getApprovalItems", this::batchItems);
        r.rid("batchApprovalResult", this::batchResult);
        // the attachments of a form (AppConfig.ydbgFileUrl)
        r.path(FILES, this::file);
    }

    static final String FILES = "/StationPlatforms/api/file";

    /**
     * POST (multipart "file") keeps an attachment: content is the text of {name (URL-encoded), url, zhuanurl};
     * GET FILES/NAME returns it.
     */
    private Object file(Request req, Store store) {
        if (!"POST".equals(req.method)) {
            return store.files.get(req.path.substring(Math.min(req.path.length(), (FILES + "/").length())));
        }
        JsonObject o = new JsonObject();
        Request.Upload upload = req.files.get("file");
        if (upload == null) {
            o.addProperty("status", "ERROR");
            o.addProperty("content", "没有上传文件");
            return o;
        }
        if ("1".equals(req.param("picflag"))) {
            return keepSignPhoto(req, store, upload);
        }
        String name = store.keep(upload);
        JsonObject content = new JsonObject();
        try {
            content.addProperty("name", java.net.URLEncoder.encode(upload.fileName, "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        content.addProperty("url", req.base + FILES + "/" + name);
        content.addProperty("zhuanurl", "");
        o.addProperty("status", "OK");
        o.addProperty("content", content.toString());
        return o;
    }

    /** picflag 1: the photo is the sign photo of in_zgh (replacing the one kept before). */
    private JsonObject keepSignPhoto(Request req, Store store, Request.Upload upload) {
        String user = req.param("in_zgh");
        JsonArray photos = store.list("oaSignPhotos");
        for (int i = photos.size() - 1; i >= 0; i--) {
            if (user.equals(Store.str(photos.get(i).getAsJsonObject(), "zgh"))) {
                photos.remove(i);
            }
        }
        JsonObject photo = new JsonObject();
        photo.addProperty("zgh", user);
        photo.addProperty("url", req.base + FILES + "/" + store.keep(upload));
        photos.add(photo);
        JsonObject o = new JsonObject();
        o.addProperty("status", "OK");
        o.addProperty("content", "签名上传成功");
        return o;
    }

    /** The address of the user's sign photo, or "" when none was uploaded. */
    private JsonElement signPhoto(Request req, Store store) throws ApiError {
        JsonObject photo = store.find("oaSignPhotos", "zgh", req.require("login_yhbh", "缺少用户"));
        return new com.google.gson.JsonPrimitive(photo == null ? "" : Store.str(photo, "url"));
    }

    /**
     * The user's leave reports of t_state (0 not cancelled, 2 cancellation under review, 1 cancelled), latest
     * first; timestate 1: begun within 3 months, 2: before, 3: not begun yet.
     */
    private JsonElement absences(Request req, Store store) throws ApiError {
        String me = userId(req, store);
        int state = req.intParam("t_state", 0);
        String time = req.param("timestate");
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        String threeMonths = java.time.LocalDate.now().minusMonths(3).toString();
        JsonArray all = new JsonArray();
        JsonArray reports = store.list("oaAbsences");
        for (int i = reports.size() - 1; i >= 0; i--) {
            JsonObject o = reports.get(i).getAsJsonObject();
            String begin = Store.str(o, "qj_b_time");
            if (me.equals(Store.str(o, "zgh")) && o.get("t_state").getAsInt() == state
                    && (!"1".equals(time) || (begin.compareTo(threeMonths) >= 0 && begin.compareTo(now) <= 0))
                    && (!"2".equals(time) || begin.compareTo(threeMonths) < 0)
                    && (!"3".equals(time) || begin.compareTo(now) > 0)) {
                all.add(o);
            }
        }
        return page(all, req);
    }

    /** The app sends these without a signature (RequestSigner is not called for them). */
    static final java.util.Set<String> UNSIGNED = new java.util.HashSet<>(java.util.Arrays.asList(
            "passage/dispatchList", "org/groups", "org/groupMembers", "approve/sendCopy"));

    static void path(Registry r, String path, Registry.Content h) {
        r.statusPath(BASE + path, !UNSIGNED.contains(path), h);
    }

    static JsonObject user(Request req, Store store) throws ApiError {
        JsonObject user = AccountRids.sessionUser(req, store);
        if (user == null) {
            throw ApiError.bad("登录失效,请重新登录");
        }
        return user;
    }

    static String userId(Request req, Store store) throws ApiError {
        return Store.str(user(req, store), "yhbh");
    }

    static String userName(JsonObject user) {
        JsonElement role = user.get("role");
        return role == null ? "" : Store.str(role.getAsJsonObject(), "ROLE_USERNAME");
    }

    static int nextId(Store store, String collection, String field) {
        int max = 0;
        for (JsonElement e : store.list(collection)) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull()) {
                max = Math.max(max, v.getAsInt());
            }
        }
        return max + 1;
    }

    /** One page (begin_num = page index from 0, num = page size) of a list. */
    static JsonArray page(JsonArray all, Request req) {
        int num = req.intParam("num", 10);
        int begin = req.intParam("begin_num", 0) * num;
        JsonArray out = new JsonArray();
        for (int i = begin; i < all.size() && i < begin + num; i++) {
            out.add(all.get(i).deepCopy());
        }
        return out;
    }

    static boolean matchesState(JsonObject o, String field, int wanted) {
        return wanted < 0 || o.get(field).getAsInt() == wanted;
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /* ---------------- day schedules ---------------- */

    /** sfckzj 1: the user's own entries; 0: everyone's published, public entries. Between ksdate and jsdate. */
    private JsonElement dayList(Request req, Store store) throws ApiError {
        String me = userId(req, store);
        boolean own = req.intParam("sfckzj", 0) == 1;
        String from = req.param("ksdate");
        String to = req.param("jsdate");
        String text = req.param("content");
        JsonArray all = new JsonArray();
        for (JsonElement e : store.list("oaDaySchedules")) {
            JsonObject o = e.getAsJsonObject();
            String date = Store.str(o, "rc_date");
            if (own ? !me.equals(Store.str(o, "zgh"))
                    : (o.get("sffb").getAsInt() != 1 || o.get("sfgk").getAsInt() != 1)) {
                continue;
            }
            if ((!from.isEmpty() && date.compareTo(from) < 0) || (!to.isEmpty() && date.compareTo(to) > 0)) {
                continue;
            }
            if (!matchesState(o, "sffb", req.intParam("fbstate", -1))
                    || !matchesState(o, "sfgk", req.intParam("gkstate", -1))
                    || (!text.isEmpty() && !Store.str(o, "rc_content").contains(text))) {
                continue;
            }
            all.add(o);
        }
        return page(all, req);
    }

    private JsonObject ownSchedule(Request req, Store store) throws ApiError {
        JsonObject o = store.find("oaDaySchedules", "rc_id", req.require("in_rc_id", "缺少日程编号"));
        if (o == null || !userId(req, store).equals(Store.str(o, "zgh"))) {
            throw ApiError.bad("日程不存在");
        }
        return o;
    }

    private JsonElement dayDetail(Request req, Store store) throws ApiError {
        return ownSchedule(req, store).deepCopy();
    }

    /** in_rc_id 0 adds an entry, another id edits the user's own entry; in_sffb 1 publishes it. */
    private JsonElement daySave(Request req, Store store) throws ApiError {
        String content = req.require("in_rc_content", "请输入日程内容");
        String date = req.require("in_rc_date", "请选择日期");
        int pm = req.intParam("in_pm", 0);
        if (pm != 1 && pm != 2) {
            throw ApiError.bad("请选择具体时间");
        }
        JsonObject user = user(req, store);
        JsonObject o;
        if (req.intParam("in_rc_id", 0) == 0) {
            o = new JsonObject();
            o.addProperty("rc_id", nextId(store, "oaDaySchedules", "rc_id"));
            o.addProperty("zgh", Store.str(user, "yhbh"));
            o.addProperty("create_time", System.currentTimeMillis());
            o.addProperty("fb_time", 0L);
            store.list("oaDaySchedules").add(o);
        } else {
            o = ownSchedule(req, store);
        }
        String name = req.param("in_xm");
        o.addProperty("xm", name.isEmpty() ? userName(user) : name);
        o.addProperty("rc_date", date);
        o.addProperty("rc_content", content);
        o.addProperty("rc_state", pm);
        o.addProperty("sffb", req.intParam("in_sffb", 0));
        o.addProperty("sfgk", req.intParam("in_sfgk", 0));
        o.addProperty("zx_state", req.intParam("in_sfzx", 0));
        if (o.get("sffb").getAsInt() == 1) {
            o.addProperty("fb_time", System.currentTimeMillis());
        }
        return new com.google.gson.JsonPrimitive(o.get("rc_id").getAsInt());
    }

    private JsonElement dayDelete(Request req, Store store) throws ApiError {
        JsonObject o = ownSchedule(req, store);
        store.list("oaDaySchedules").remove(o);
        return new com.google.gson.JsonPrimitive(1);
    }

    /* ---------------- leaders' week schedule ---------------- */

    private JsonElement weekList(Request req, Store store) throws ApiError {
        user(req, store);
        JsonArray all = new JsonArray();
        for (JsonElement e : store.list("oaWeekSchedules")) {
            JsonObject o = e.getAsJsonObject();
            if (matchesState(o, "sffb", req.intParam("fbstate", -1))
                    && matchesState(o, "sfgk", req.intParam("gkstate", -1))) {
                all.add(o);
            }
        }
        return page(all, req);
    }

    /**
     * The week's published day schedules, by date then by person: sw_date holds the morning entries,
     * xw_date the afternoon ones.
     */
    private JsonElement weekDetail(Request req, Store store) throws ApiError {
        user(req, store);
        JsonObject week = store.need("oaWeekSchedules", "sid", req.require("in_sid", "缺少周安排编号"), "周安排不存在");
        String begin = Store.str(week, "begin");
        String end = Store.str(week, "end");
        java.util.TreeMap<String, java.util.LinkedHashMap<String, JsonObject>> days = new java.util.TreeMap<>();
        for (JsonElement e : store.list("oaDaySchedules")) {
            JsonObject o = e.getAsJsonObject();
            String date = Store.str(o, "rc_date");
            if (o.get("sffb").getAsInt() != 1 || date.compareTo(begin) < 0 || date.compareTo(end) > 0) {
                continue;
            }
            java.util.LinkedHashMap<String, JsonObject> people = days.computeIfAbsent(date, k -> new java.util.LinkedHashMap<>());
            JsonObject person = people.get(Store.str(o, "zgh"));
            if (person == null) {
                person = new JsonObject();
                person.addProperty("xm", Store.str(o, "xm"));
                person.addProperty("rc_date", date);
                person.add("sw_date", new JsonArray());
                person.add("xw_date", new JsonArray());
                people.put(Store.str(o, "zgh"), person);
            }
            JsonObject item = new JsonObject();
            item.addProperty("cid", o.get("rc_id").getAsInt());
            item.addProperty("px", "1");
            item.addProperty("rc_content", Store.str(o, "rc_content"));
            item.addProperty("rc_date", date);
            item.addProperty("rc_state", o.get("rc_state").getAsInt());
            item.addProperty("zx_state", o.get("zx_state").getAsInt());
            item.addProperty("sid", week.get("sid").getAsInt());
            item.addProperty("zgh", Store.str(o, "zgh"));
            item.addProperty("sffb", 1);
            item.addProperty("sfgk", o.get("sfgk").getAsInt());
            item.addProperty("xm", Store.str(o, "xm"));
            person.getAsJsonArray(o.get("rc_state").getAsInt() == 1 ? "sw_date" : "xw_date").add(item);
        }
        JsonArray out = new JsonArray();
        for (java.util.Map.Entry<String, java.util.LinkedHashMap<String, JsonObject>> d : days.entrySet()) {
            JsonObject day = new JsonObject();
            day.addProperty("rc_date", d.getKey());
            day.addProperty("count", d.getValue().size());
            JsonArray data = new JsonArray();
            for (JsonObject p : d.getValue().values()) {
                data.add(p);
            }
            day.add("data", data);
            out.add(day);
        }
        return out;
    }


    /* ---------------- OA home ---------------- */

    static JsonObject flow(Store store, String fiId) throws ApiError {
        return store.need("oaFlows", "fi_id", fiId, "流程不存在");
    }

    /**
     * The function groups, each with its flows (a flow is opened by its fi_id) and the other functions of the
     * group its "users" may open; a group without any for the user is left out.
     */
    private JsonElement functions(Request req, Store store) throws ApiError {
        String me = userId(req, store);
        JsonArray out = new JsonArray();
        for (JsonElement e : store.list("oaFunctionGroups")) {
            JsonObject g = e.getAsJsonObject();
            JsonObject group = new JsonObject();
            group.addProperty("mi_id", g.get("mi_id").getAsInt());
            group.addProperty("mi_name", Store.str(g, "mi_name"));
            group.addProperty("icon_xh", g.get("icon_xh").getAsInt());
            group.addProperty("new_url", "");
            JsonArray data = new JsonArray();
            for (JsonElement id : g.getAsJsonArray("flows")) {
                JsonObject f = flow(store, id.getAsString());
                JsonObject item = new JsonObject();
                item.addProperty("fi_id", f.get("fi_id").getAsInt());
                item.addProperty("mi_name", Store.str(f, "fi_name"));
                item.addProperty("icon_xh", f.get("icon_xh").getAsInt());
                item.addProperty("issend", f.get("issend").getAsInt());
                item.addProperty("new_url", "");
                data.add(item);
            }
            for (JsonElement x : g.has("functions") ? g.getAsJsonArray("functions") : new JsonArray()) {
                if (contains(x.getAsJsonObject(), "users", me)) {
                    JsonObject item = x.getAsJsonObject().deepCopy();
                    item.remove("users");
                    item.addProperty("new_url", "");
                    data.add(item);
                }
            }
            group.add("data", data);
            if (data.size() > 0) {
                out.add(group);
            }
        }
        return out;
    }

    /** The flows the user started most, as shortcuts (fucID = fi_id). */
    private JsonElement topFunctions(Request req, Store store) throws ApiError {
        String me = userId(req, store);
        java.util.Map<String, Integer> used = new java.util.LinkedHashMap<>();
        for (JsonElement e : store.list("oaInstances")) {
            JsonObject o = e.getAsJsonObject();
            if (me.equals(Store.str(o, "yhbh"))) {
                used.merge(Store.str(o, "fi_id"), 1, Integer::sum);
            }
        }
        JsonArray out = new JsonArray();
        for (java.util.Map.Entry<String, Integer> u : used.entrySet()) {
            JsonObject f = flow(store, u.getKey());
            JsonObject item = new JsonObject();
            item.addProperty("fucID", f.get("fi_id").getAsInt());
            item.addProperty("title", Store.str(f, "fi_name"));
            item.addProperty("iconID", f.get("icon_xh").getAsInt());
            item.addProperty("badgeValue", u.getValue());
            item.addProperty("isNotice", 0);
            out.add(item);
        }
        return out;
    }

    /* ---------------- instances ---------------- */

    private JsonElement flowTypes(Request req, Store store) throws ApiError {
        user(req, store);
        JsonArray out = new JsonArray();
        for (JsonElement e : store.list("oaFlows")) {
            JsonObject f = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("fi_id", Store.str(f, "fi_id"));
            item.addProperty("fi_name", Store.str(f, "fi_name"));
            out.add(item);
        }
        return out;
    }

    static boolean contains(JsonObject o, String listField, String value) {
        JsonElement list = o.get(listField);
        if (list == null || !list.isJsonArray()) {
            return false;
        }
        for (JsonElement e : list.getAsJsonArray()) {
            if (value.equals(e.getAsString())) {
                return true;
            }
        }
        return false;
    }

    static JsonObject instance(Store store, String oiId) throws ApiError {
        return store.need("oaInstances", "oi_id", oiId, "流程不存在");
    }

    static JsonObject node(JsonObject flow, int niId) {
        for (JsonElement e : flow.getAsJsonArray("nodes")) {
            if (e.getAsJsonObject().get("ni_id").getAsInt() == niId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static String names(Store store, JsonArray yhbhs) {
        StringBuilder sb = new StringBuilder();
        for (JsonElement e : yhbhs) {
            JsonObject p = store.find("oaPeople", "yhbh", e.getAsString());
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(p == null ? e.getAsString() : Store.str(p, "xm"));
        }
        return sb.toString();
    }

    /**
     * in_state 1: the user's own instances; 2: the ones the user approves (in_sp_state 1 waiting, 2 done,
     * 0 both); 3: the ones of the flows the user manages. in_fi_id 0 = every flow.
     */
    private JsonElement formList(Request req, Store store) throws ApiError {
        String me = userId(req, store);
        int mode = req.intParam("in_state", 1);
        int spState = req.intParam("in_sp_state", 0);
        String fiId = req.param("in_fi_id");
        JsonArray all = new JsonArray();
        java.util.List<JsonElement> items = new java.util.ArrayList<>();
        for (JsonElement e : store.list("oaInstances")) {
            items.add(0, e);
        }
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            if (!fiId.isEmpty() && !"0".equals(fiId) && !fiId.equals(Store.str(o, "fi_id"))) {
                continue;
            }
            // a copy (抄送) is listed with the done ones
            int sp = contains(o, "approvers", me) ? 1 : contains(o, "approvedBy", me) || contains(o, "copies", me) ? 2 : 0;
            boolean take;
            if (mode == 1) {
                take = me.equals(Store.str(o, "yhbh"));
            } else if (mode == 2) {
                take = sp != 0 && (spState == 0 || spState == sp);
            } else {
                take = contains(flow(store, Store.str(o, "fi_id")), "managers", me);
            }
            if (!take) {
                continue;
            }
            JsonObject f = flow(store, Store.str(o, "fi_id"));
            JsonObject node = node(f, o.get("node_id").getAsInt());
            JsonObject item = new JsonObject();
            item.addProperty("oi_id", Store.str(o, "oi_id"));
            item.addProperty("fi_id", o.get("fi_id").getAsLong());
            item.addProperty("fi_name", Store.str(f, "fi_name"));
            item.addProperty("yhbh", Store.str(o, "yhbh"));
            item.addProperty("xm", Store.str(o, "xm"));
            item.addProperty("create_time", o.get("create_time").getAsLong());
            item.addProperty("new_time", o.get("new_time").getAsLong());
            item.addProperty("oi_state", o.get("oi_state").getAsInt());
            item.addProperty("node_id", o.get("node_id").getAsLong());
            item.addProperty("ni_name", node == null ? "" : Store.str(node, "ni_name"));
            item.addProperty("spxm", names(store, o.getAsJsonArray("approvers")));
            item.addProperty("sp_state", sp);
            all.add(item);
        }
        return page(all, req);
    }

    /** The form's fields with the values of the instance; state 0 when the user is to approve it now. */
    private JsonElement flowDetail(Request req, Store store) throws ApiError {
        String me = userId(req, store);
        JsonObject o = instance(store, req.require("in_oi_id", "缺少流程实例"));
        JsonObject f = flow(store, Store.str(o, "fi_id"));
        JsonObject values = o.getAsJsonObject("values");
        JsonArray data = new JsonArray();
        for (JsonElement e : fields(f)) {
            JsonObject field = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("colume_name", Store.str(field, "pushfiled"));
            item.addProperty("colume_description", Store.str(field, "indexName"));
            item.addProperty("colume_type", Store.str(field, "indexType"));
            item.addProperty("o_value", label(field, Store.str(values, Store.str(field, "pushfiled"))));
            item.addProperty("defaultvalue", Store.str(values, Store.str(field, "pushfiled")));
            item.addProperty("sfkj", 1);
            item.addProperty("sfbj", 0);
            item.addProperty("clickType", 0);
            item.add("content", new JsonArray());
            data.add(item);
        }
        JsonObject content = new JsonObject();
        content.addProperty("state", contains(o, "approvers", me) ? 0 : 1);
        content.addProperty("fjcount", o.getAsJsonArray("attachments").size());
        content.addProperty("issendsms", 0);
        content.addProperty("tsmess", "");
        content.addProperty("syurl", "");
        content.addProperty("sytitle", "");
        content.add("data", data);
        return content;
    }

    /** The flow's form fields: those of its sections (a room booking's first step) and then the others. */
    static JsonArray fields(JsonObject flow) {
        JsonArray out = new JsonArray();
        for (JsonElement section : flow.has("sections") ? flow.getAsJsonArray("sections") : new JsonArray()) {
            out.addAll(section.getAsJsonObject().getAsJsonArray("sectionInfo"));
        }
        out.addAll(flow.getAsJsonArray("fields"));
        return out;
    }

    /** A choice field shows the name of the stored value. */
    static String label(JsonObject field, String value) {
        for (JsonElement e : field.getAsJsonArray("content")) {
            if (value.equals(Store.str(e.getAsJsonObject(), "value"))) {
                return Store.str(e.getAsJsonObject(), "key");
            }
        }
        return value;
    }

    private JsonElement attachments(Request req, Store store) throws ApiError {
        user(req, store);
        return instance(store, req.require("in_oi_id", "缺少流程实例")).getAsJsonArray("attachments").deepCopy();
    }

    /**
     * The steps taken so far, the initiator's first ({value: {time: [...]}, fjurl}); users names who
     * handled the step after it, or who handles the instance now.
     */
    private JsonElement history(Request req, Store store) throws ApiError {
        user(req, store);
        JsonObject o = instance(store, req.require("in_oi_id", "缺少流程实例"));
        JsonArray time = new JsonArray();
        JsonArray steps = o.getAsJsonArray("history");
        for (int i = 0; i < steps.size(); i++) {
            JsonObject h = steps.get(i).getAsJsonObject();
            JsonObject day = new JsonObject();
            day.addProperty("create_time", Store.str(h, "create_time"));
            JsonArray data = new JsonArray();
            JsonObject d = h.deepCopy();
            d.addProperty("users", i + 1 < steps.size() ? Store.str(steps.get(i + 1).getAsJsonObject(), "xm") : names(store, o.getAsJsonArray("approvers")));
            d.addProperty("count", 1);
            d.addProperty("fj_count", 0);
            d.add("accessory", new JsonArray());
            data.add(d);
            day.add("data", data);
            time.add(day);
        }
        JsonObject value = new JsonObject();
        value.add("time", time);
        JsonObject content = new JsonObject();
        content.addProperty("value", value.toString());
        content.addProperty("fjurl", req.base + "/files/");
        return content;
    }

    /** Who handled the instance and when ({xm, create_time in ms}), oldest first. */
    private JsonElement monitor(Request req, Store store) throws ApiError {
        user(req, store);
        JsonArray out = new JsonArray();
        for (JsonElement e : instance(store, req.require("in_oi_id", "缺少流程实例")).getAsJsonArray("history")) {
            JsonObject h = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("xm", Store.str(h, "xm"));
            try {
                item.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(Store.str(h, "create_time")).getTime());
            } catch (java.text.ParseException ex) {
                item.addProperty("create_time", 0L);
            }
            out.add(item);
        }
        return out;
    }

    private JsonObject ownInstance(Request req, Store store) throws ApiError {
        JsonObject o = instance(store, req.require("in_oi_id", "缺少流程实例"));
        if (!userId(req, store).equals(Store.str(o, "yhbh"))) {
            throw ApiError.bad("只能操作自己发起的流程");
        }
        if (o.get("oi_state").getAsInt() > 1) {
            throw ApiError.bad("已审批的流程无法进行其他操作");
        }
        return o;
    }

    private JsonElement deleteInstance(Request req, Store store) throws ApiError {
        JsonObject o = ownInstance(req, store);
        store.list("oaInstances").remove(o);
        return new com.google.gson.JsonPrimitive(0);
    }

    /** The nodes the instance has passed (for a recall or a rejection target). */
    private JsonElement passedNodes(Request req, Store store) throws ApiError {
        user(req, store);
        JsonObject o = instance(store, req.require("in_oi_id", "缺少流程实例"));
        JsonObject f = flow(store, Store.str(o, "fi_id"));
        int current = o.get("node_id").getAsInt();
        JsonArray out = new JsonArray();
        for (JsonElement e : f.getAsJsonArray("nodes")) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("ni_id").getAsInt() < current) {
                out.add(nodeItem(n, 1));
            }
        }
        return out;
    }

    static JsonObject nodeItem(JsonObject n, int state) {
        JsonObject item = new JsonObject();
        item.addProperty("ni_id", n.get("ni_id").getAsInt());
        item.addProperty("ni_name", Store.str(n, "ni_name"));
        item.addProperty("ni_xh", Store.str(n, "ni_xh"));
        item.addProperty("sfmrtj", n.get("sfmrtj").getAsInt());
        item.addProperty("state", state);
        item.addProperty("t_name", Store.str(n, "t_name"));
        return item;
    }

    static void step(Store store, JsonObject o, JsonObject user, int niId, String niName, int ohState, String text) {
        JsonObject h = new JsonObject();
        h.addProperty("xm", userName(user));
        h.addProperty("ni_id", niId);
        h.addProperty("ni_name", niName);
        h.addProperty("oh_state", ohState);
        h.addProperty("oi_state", o.get("oi_state").getAsInt());
        h.addProperty("oh_descrite", text);
        h.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        o.getAsJsonArray("history").add(h);
        o.addProperty("new_time", System.currentTimeMillis());
    }

    /** The initiator takes a not yet approved instance back: it becomes a draft again. */
    private JsonElement recall(Request req, Store store) throws ApiError {
        JsonObject o = ownInstance(req, store);
        JsonObject user = user(req, store);
        o.addProperty("oi_state", 0);
        o.addProperty("node_id", 1);
        o.add("approvers", new JsonArray());
        step(store, o, user, 1, "发起", 5, req.param("in_ho_de"));
        return new com.google.gson.JsonPrimitive(0);
    }

    /* ---------------- filling a form ---------------- */

    /** The form of a flow: its fields (common_obj) and whether the user may start it. */
    private JsonElement formInfo(Request req, Store store) throws ApiError {
        user(req, store);
        JsonObject f = flow(store, req.require("in_fi_id", "缺少流程"));
        JsonObject content = new JsonObject();
        content.addProperty("ni_id", "1");
        content.addProperty("issendsms", 0);
        content.add("common_obj", f.getAsJsonArray("fields").deepCopy());
        content.add("add_obj", f.has("sections") ? f.getAsJsonArray("sections").deepCopy() : new JsonArray());
        JsonObject flag = new JsonObject();
        flag.addProperty("state", f.get("issend").getAsInt());
        flag.addProperty("msg", f.get("issend").getAsInt() == 1 ? "" : "该流程暂不允许发起");
        content.add("flag", flag);
        return content;
    }

    /** The form text "field^^value=-=field^^value...": every required field of the flow must have a value. */
    static JsonObject parseForm(Store store, String fiId, String strs) throws ApiError {
        JsonObject values = new JsonObject();
        for (String part : strs.split("=-=")) {
            int sep = part.indexOf("^^");
            if (sep > 0) {
                values.addProperty(part.substring(0, sep), part.substring(sep + 2));
            }
        }
        if (!fiId.isEmpty()) {
            for (JsonElement e : fields(flow(store, fiId))) {
                JsonObject field = e.getAsJsonObject();
                if (field.get("isMust").getAsInt() == 1 && Store.str(values, Store.str(field, "pushfiled")).isEmpty()) {
                    throw ApiError.bad("请填写" + Store.str(field, "indexName"));
                }
            }
        }
        return values;
    }

    /** Saving a filled form before it is sent on: an existing instance takes the edited values. */
    private JsonElement checkForm(Request req, Store store) throws ApiError {
        user(req, store);
        String oiId = req.param("in_oi_id");
        // the flow is known (and its required fields checked) when the form is submitted
        JsonObject values = parseForm(store, "", req.param("strs"));
        if (!oiId.isEmpty() && values.size() > 0) {
            JsonObject o = instance(store, oiId);
            for (java.util.Map.Entry<String, JsonElement> v : values.entrySet()) {
                o.getAsJsonObject("values").add(v.getKey(), v.getValue());
            }
        }
        return new com.google.gson.JsonPrimitive(0);
    }

    private JsonElement meetingRooms(Request req, Store store) throws ApiError {
        user(req, store);
        int people = req.intParam("in_ar_num", 0);
        JsonArray out = new JsonArray();
        for (JsonElement e : store.list("oaMeetingRooms")) {
            if (e.getAsJsonObject().get("ar_num").getAsInt() >= people) {
                out.add(e.deepCopy());
            }
        }
        return out;
    }

    /* ---------------- approving ---------------- */

    /** What the current approver may do: 1 agree, 2 disagree, 4 reject ({content: [...], fjbtn}). */
    private JsonElement buttons(Request req, Store store) throws ApiError {
        String me = userId(req, store);
        JsonObject o = instance(store, req.require("in_oi_id", "缺少流程实例"));
        JsonArray codes = new JsonArray();
        if (contains(o, "approvers", me)) {
            codes.add("1");
            codes.add("2");
            codes.add("4");
        }
        return codes;
    }

    /** sfjs -1: this is the last node (the flow ends); 0: the next node follows by itself (sfspr 0). */
    private JsonElement isNote(Request req, Store store) throws ApiError {
        user(req, store);
        JsonObject o = instance(store, req.require("in_oi_id", "缺少流程实例"));
        JsonObject f = flow(store, Store.str(o, "fi_id"));
        JsonObject content = new JsonObject();
        content.addProperty("sfjs", nextNode(f, o.get("node_id").getAsInt()) == null ? -1 : 0);
        content.addProperty("sfspr", 0);
        content.addProperty("sfyb", 0);
        return content;
    }

    static JsonObject nextNode(JsonObject flow, int niId) {
        JsonObject next = null;
        for (JsonElement e : flow.getAsJsonArray("nodes")) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("ni_id").getAsInt() > niId && (next == null || n.get("ni_id").getAsInt() < next.get("ni_id").getAsInt())) {
                next = n;
            }
        }
        return next;
    }

    static JsonArray users(String list) {
        JsonArray out = new JsonArray();
        for (String u : list.split(",")) {
            if (!u.trim().isEmpty()) {
                out.add(u.trim());
            }
        }
        return out;
    }

    /**
     * Sends an instance on. Without in_oi_id a new instance of in_fi_id starts from the form text (strs)
     * at in_node_id with the users in_yhbh. With one, the current approver's step is recorded (in_ho_state,
     * in_ho_de) and the instance moves to in_node_id, or (0) to the next node, or ends after the last.
     * content: "0" done, "2" the user is no approver of it (any more).
     */
    private JsonElement submit(Request req, Store store) throws ApiError {
        JsonObject user = user(req, store);
        String me = Store.str(user, "yhbh");
        String oiId = req.param("in_oi_id");
        int target = req.intParam("in_node_id", 0);
        if (oiId.isEmpty()) {
            String fiId = req.require("in_fi_id", "缺少流程");
            JsonObject f = flow(store, fiId);
            JsonObject values = parseForm(store, fiId, req.param("strs"));
            JsonObject n = node(f, target);
            if (n == null) {
                throw ApiError.bad("请选择下一节点");
            }
            JsonArray approvers = users(req.param("in_yhbh"));
            if (approvers.size() == 0) {
                approvers = n.getAsJsonArray("users").deepCopy();
            }
            JsonObject o = new JsonObject();
            o.addProperty("oi_id", String.valueOf(nextId(store, "oaInstances", "oi_id")));
            o.addProperty("fi_id", f.get("fi_id").getAsInt());
            o.addProperty("yhbh", me);
            o.addProperty("xm", userName(user));
            o.addProperty("create_time", System.currentTimeMillis());
            o.addProperty("oi_state", 1);
            o.addProperty("node_id", target);
            o.add("approvers", approvers);
            o.add("approvedBy", new JsonArray());
            o.add("values", values);
            o.add("attachments", attachmentList(req.param("fj")));
            o.add("history", new JsonArray());
            o.add("copies", new JsonArray());
            step(store, o, user, 1, "发起", 0, "提交");
            store.list("oaInstances").add(o);
            // a leave cancellation (销假) names its leave (other): the leave's report waits for this instance
            JsonObject report = req.param("other").isEmpty() ? null : store.find("oaAbsences", "qj_oi_id", req.param("other"));
            if (report != null && me.equals(Store.str(report, "zgh")) && fiId.equals(Store.str(report, "fid"))) {
                report.addProperty("xj_oi_id", Store.str(o, "oi_id"));
                report.addProperty("t_state", 2);
                report.addProperty("xj_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            }
            return new com.google.gson.JsonPrimitive("0");
        }
        JsonObject o = instance(store, oiId);
        if (!contains(o, "approvers", me)) {
            return new com.google.gson.JsonPrimitive("2");
        }
        JsonObject f = flow(store, Store.str(o, "fi_id"));
        JsonObject current = node(f, o.get("node_id").getAsInt());
        String opinion = req.param("in_ho_de");
        step(store, o, user, o.get("node_id").getAsInt(), current == null ? "" : Store.str(current, "ni_name"),
                req.intParam("in_ho_state", 1), opinion);
        if (!contains(o, "approvedBy", me)) {
            o.getAsJsonArray("approvedBy").add(me);
        }
        JsonObject next = target > 0 ? node(f, target) : nextNode(f, o.get("node_id").getAsInt());
        if (next == null) {
            o.addProperty("oi_state", 3);
            o.add("approvers", new JsonArray());
            // an approved leave cancellation settles its leave's report
            JsonObject report = store.find("oaAbsences", "xj_oi_id", oiId);
            if (report != null) {
                report.addProperty("t_state", 1);
            }
        } else {
            JsonArray approvers = users(req.param("in_yhbh"));
            o.addProperty("oi_state", 2);
            o.addProperty("node_id", next.get("ni_id").getAsInt());
            o.add("approvers", approvers.size() > 0 ? approvers : next.getAsJsonArray("users").deepCopy());
        }
        return new com.google.gson.JsonPrimitive("0");
    }

    static JsonArray attachmentList(String fj) {
        JsonArray out = new JsonArray();
        for (String part : fj.split("=-=")) {
            String[] f = part.split(",");
            if (f.length >= 2 && !f[0].isEmpty()) {
                JsonObject a = new JsonObject();
                a.addProperty("na_name", f[0]);
                a.addProperty("na_url", f[1]);
                out.add(a);
            }
        }
        return out;
    }

    /** The approver sends the instance back to an earlier node (the start returns it to the initiator). */
    private JsonElement reject(Request req, Store store) throws ApiError {
        JsonObject user = user(req, store);
        JsonObject o = instance(store, req.require("in_oi_id", "缺少流程实例"));
        if (!contains(o, "approvers", Store.str(user, "yhbh"))) {
            throw ApiError.bad("提交失败,该流程已被审批!");
        }
        String opinion = req.require("in_ho_de", "请填写审批意见");
        JsonObject f = flow(store, Store.str(o, "fi_id"));
        int back = req.intParam("in_node_id", 1);
        JsonObject current = node(f, o.get("node_id").getAsInt());
        // a return to the applicant reads 退回 (3), to an earlier step 节点跳转 (4)
        step(store, o, user, o.get("node_id").getAsInt(), current == null ? "" : Store.str(current, "ni_name"), back <= 1 ? 3 : 4, opinion);
        o.addProperty("node_id", back);
        if (back <= 1) {
            o.addProperty("oi_state", 4);
            JsonArray initiator = new JsonArray();
            initiator.add(Store.str(o, "yhbh"));
            o.add("approvers", initiator);
        } else {
            JsonObject n = node(f, back);
            o.add("approvers", n == null ? new JsonArray() : n.getAsJsonArray("users").deepCopy());
        }
        return new com.google.gson.JsonPrimitive("0");
    }

    /** The nodes a new instance (or the current one) may go to next: state 1 = people to pick. */
    private JsonElement nextNodes(Request req, Store store) throws ApiError {
        user(req, store);
        String oiId = req.param("in_oi_id");
        JsonObject f = flow(store, oiId.isEmpty() ? req.require("in_fi_id", "缺少流程") : Store.str(instance(store, oiId), "fi_id"));
        int current = oiId.isEmpty() ? 1 : instance(store, oiId).get("node_id").getAsInt();
        JsonArray out = new JsonArray();
        JsonObject next = nextNode(f, current);
        if (next != null) {
            out.add(nodeItem(next, 1));
        }
        return out;
    }

    /** The default people of a node, as "yhbh,yhbh". */
    private JsonElement nodeUsers(Request req, Store store) throws ApiError {
        user(req, store);
        String oiId = req.param("in_oi_id");
        String fiId = req.param("in_fi_id");
        JsonObject f = oiId.isEmpty() ? null : flow(store, Store.str(instance(store, oiId), "fi_id"));
        int niId = req.intParam("in_node_id", 0);
        JsonObject n = null;
        for (JsonElement e : store.list("oaFlows")) {
            JsonObject candidate = f != null ? f : e.getAsJsonObject();
            if (!fiId.isEmpty() && f == null && !fiId.equals(Store.str(candidate, "fi_id"))) {
                continue;
            }
            n = node(candidate, niId);
            if (n != null) {
                break;
            }
        }
        if (n == null) {
            throw ApiError.bad("节点不存在");
        }
        StringBuilder sb = new StringBuilder();
        for (JsonElement u : n.getAsJsonArray("users")) {
            sb.append(sb.length() == 0 ? "" : ",").append(u.getAsString());
        }
        return new com.google.gson.JsonPrimitive(sb.toString());
    }

    /** Forwards (copies) an instance to people ("g_type:zgh,..."): it is listed among theirs to read. */
    private JsonElement sendCopy(Request req, Store store) throws ApiError {
        user(req, store);
        JsonObject o = instance(store, req.require("in_oi_id", "缺少流程实例"));
        for (JsonElement p : users(req.require("users", "请选择被抄送人"))) {
            String who = p.getAsString().substring(p.getAsString().indexOf(':') + 1);
            if (!contains(o, "copies", who)) {
                o.getAsJsonArray("copies").add(who);
            }
        }
        return new com.google.gson.JsonPrimitive(0);
    }

    /* ---------------- people ---------------- */

    private JsonElement departments(Request req, Store store) throws ApiError {
        user(req, store);
        return store.list("oaDepartments").deepCopy();
    }

    private JsonElement departmentPersons(Request req, Store store) throws ApiError {
        user(req, store);
        String dept = req.param("in_ssyjdwm").isEmpty() ? req.param("bmbh") : req.param("in_ssyjdwm");
        JsonArray out = new JsonArray();
        for (JsonElement e : store.list("oaPeople")) {
            if (dept.isEmpty() || dept.equals(Store.str(e.getAsJsonObject(), "bmbh"))) {
                out.add(e.deepCopy());
            }
        }
        return out;
    }

    /** The person picker's left list: the departments (state 1, yhbh = department code). */
    private JsonElement pickerGroups(Request req, Store store) throws ApiError {
        user(req, store);
        JsonArray out = new JsonArray();
        for (JsonElement e : store.list("oaDepartments")) {
            JsonObject d = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("out_name", Store.str(d, "bmmc"));
            item.addProperty("state", 1);
            item.addProperty("yhbh", Store.str(d, "bmbh"));
            item.addProperty("sds_code", req.param("scode"));
            out.add(item);
        }
        return out;
    }

    /** The picker's right list: the people of a department (bmbh) or of the chosen node's group, by name (xm). */
    private JsonElement pickerUsers(Request req, Store store) throws ApiError {
        user(req, store);
        String dept = req.param("bmbh").isEmpty() ? req.param("in_yhbh") : req.param("bmbh");
        String name = req.param("xm");
        JsonArray out = new JsonArray();
        for (JsonElement e : store.list("oaPeople")) {
            JsonObject p = e.getAsJsonObject();
            if ((dept.isEmpty() || dept.equals(Store.str(p, "bmbh"))) && (name.isEmpty() || Store.str(p, "xm").contains(name))) {
                JsonObject u = new JsonObject();
                u.addProperty("zgh", Store.str(p, "yhbh"));
                u.addProperty("xm", Store.str(p, "xm"));
                u.addProperty("bm", Store.str(p, "bmbh"));
                u.addProperty("bmmc", Store.str(p, "bmmc"));
                u.addProperty("ssyjdwm", Store.str(p, "bmbh"));
                u.addProperty("dzzwm", Store.str(p, "zwmc"));
                u.addProperty("g_type", 1);
                u.addProperty("sds_code", req.param("scode"));
                out.add(u);
            }
        }
        return out;
    }

    /** Departments and positions for the picker's filter. */
    private JsonElement departAndRank(Request req, Store store) throws ApiError {
        user(req, store);
        JsonArray deps = new JsonArray();
        for (JsonElement e : store.list("oaDepartments")) {
            JsonObject item = new JsonObject();
            item.addProperty("dwdm", Store.str(e.getAsJsonObject(), "bmbh"));
            item.addProperty("dwbzmc", Store.str(e.getAsJsonObject(), "bmmc"));
            item.addProperty("dwjc", Store.str(e.getAsJsonObject(), "bmmc"));
            deps.add(item);
        }
        JsonArray posts = new JsonArray();
        java.util.Set<String> seen = new java.util.HashSet<>();
        for (JsonElement e : store.list("oaPeople")) {
            JsonObject p = e.getAsJsonObject();
            if (seen.add(Store.str(p, "zwbh"))) {
                JsonObject item = new JsonObject();
                item.addProperty("dwdm", Store.str(p, "zwbh"));
                item.addProperty("dwbzmc", Store.str(p, "zwmc"));
                item.addProperty("dwjc", Store.str(p, "zwmc"));
                posts.add(item);
            }
        }
        JsonObject content = new JsonObject();
        content.add("depdata", deps);
        content.add("posdata", posts);
        return content;
    }

    private JsonElement personInfo(Request req, Store store) throws ApiError {
        user(req, store);
        JsonObject p = store.need("oaPeople", "yhbh", req.require("zgh", "缺少职工号"), "没有此人");
        return p.deepCopy();
    }

    /* ---------------- meeting issues and documents ---------------- */

    private JsonElement issueTypes(Request req, Store store) throws ApiError {
        user(req, store);
        return page(store.list("oaIssueTypes"), req);
    }

    /** The issues of one meeting (in_hyxx); count 1 once the user has read it. */
    private JsonElement issues(Request req, Store store) throws ApiError {
        String me = userId(req, store);
        String meeting = req.require("in_hyxx", "缺少会议");
        JsonArray all = new JsonArray();
        for (JsonElement e : store.list("oaIssues")) {
            JsonObject o = e.getAsJsonObject();
            if (meeting.equals(Store.str(o, "hyxx"))) {
                JsonObject item = o.deepCopy();
                item.remove("readers");
                item.addProperty("count", contains(o, "readers", me) ? 1 : 0);
                all.add(item);
            }
        }
        return page(all, req);
    }

    private JsonElement issueRead(Request req, Store store) throws ApiError {
        String me = userId(req, store);
        JsonObject o = store.need("oaIssues", "oi_id", req.require("in_oi_id", "缺少议题"), "议题不存在");
        if (!contains(o, "readers", me)) {
            o.getAsJsonArray("readers").add(me);
        }
        return new com.google.gson.JsonPrimitive(0);
    }

    /** Documents sent to the user; count 1 once read. */
    private JsonElement passages(Request req, Store store) throws ApiError {
        String me = userId(req, store);
        String title = req.param("in_biaoti");
        JsonArray all = new JsonArray();
        for (JsonElement e : store.list("oaPassages")) {
            JsonObject o = e.getAsJsonObject();
            if (contains(o, "receivers", me) && (title.isEmpty() || Store.str(o, "biaoti").contains(title))) {
                JsonObject item = o.deepCopy();
                item.remove("readers");
                item.remove("receivers");
                item.addProperty("count", contains(o, "readers", me) ? 1 : 0);
                all.add(item);
            }
        }
        return page(all, req);
    }

    private JsonElement passageRead(Request req, Store store) throws ApiError {
        String me = userId(req, store);
        JsonObject o = store.find("oaPassages", "oi_id", req.require("in_oi_id", "缺少公文"));
        if (o == null || !contains(o, "receivers", me)) {
            throw ApiError.bad("公文不存在");
        }
        if (!contains(o, "readers", me)) {
            o.getAsJsonArray("readers").add(me);
        }
        return new com.google.gson.JsonPrimitive(0);
    }

    /* ---------------- self-service print (main API) ---------------- */

    /** The reports of the scanned print point (printID), a page (page from 1, pageCount). */
    private JsonObject printList(Request req, Store store) throws ApiError {
        user(req, store);
        String type = req.require("printID", "缺少打印类型");
        int size = Math.max(1, req.intParam("pageCount", 10));
        int first = (Math.max(1, req.intParam("page", 1)) - 1) * size;
        JsonArray out = new JsonArray();
        int n = 0;
        for (JsonElement e : store.list("selfPrintReports")) {
            JsonObject o = e.getAsJsonObject();
            if (!type.equals(Store.str(o, "printType"))) {
                continue;
            }
            if (n >= first && n < first + size) {
                out.add(o.deepCopy());
            }
            n++;
        }
        return Answers.ok(out);
    }

    /** Prints printCount copies of a report: at most what it still allows (xy_num - dy_num). */
    private JsonObject print(Request req, Store store) throws ApiError {
        user(req, store);
        JsonObject report = store.find("selfPrintReports", "ap_id", req.require("printID", "请选择要打印的材料"));
        if (report == null || !Store.str(report, "printType").equals(req.param("printType"))) {
            throw ApiError.bad("打印材料不存在");
        }
        int count = req.intParam("printCount", 0);
        int left = report.get("xy_num").getAsInt() - report.get("dy_num").getAsInt();
        if (count < 1) {
            throw ApiError.bad("打印份数至少为1");
        }
        if (count > left) {
            throw ApiError.bad("超出可打印数量,还可打印" + left + "份");
        }
        report.addProperty("dy_num", report.get("dy_num").getAsInt() + count);
        JsonObject job = new JsonObject();
        job.addProperty("ap_id", Store.str(report, "ap_id"));
        job.addProperty("count", count);
        store.list("selfPrintJobs").add(job);
        JsonObject data = new JsonObject();
        data.addProperty("content", "已提交打印" + count + "份《" + Store.str(report, "ap_title") + "》,请到打印机取件");
        return Answers.ok(data);
    }

    /* ---------------- batch approval of workload reports (main API) ---------------- */

    /** The user's level in a batch flow: i for its i-th approval node (after the start) if it lists the user; 0: none. */
    static int batchLevel(Store store, String me) {
        for (JsonElement e : store.list("oaFlows")) {
            JsonObject f = e.getAsJsonObject();
            JsonArray nodes = f.getAsJsonArray("nodes");
            for (int i = 1; f.has("batch") && i < nodes.size(); i++) {
                if (contains(nodes.get(i).getAsJsonObject(), "users", me)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /** data {status: level} for an approver of a batch flow, [] for anyone else. */
    private JsonObject batchLevelAnswer(Request req, Store store) throws ApiError {
        int level = batchLevel(store, userId(req, store));
        if (level == 0) {
            return Answers.ok(new JsonArray());
        }
        JsonObject data = new JsonObject();
        data.addProperty("status", level);
        return Answers.ok(data);
    }

    /** The batch flows' instances waiting for the user, a page (page from 1, pageCount); the form's values as the row's fields. */
    private JsonObject batchItems(Request req, Store store) throws ApiError {
        String me = userId(req, store);
        int size = Math.max(1, req.intParam("pageCount", 10));
        int first = (Math.max(1, req.intParam("page", 1)) - 1) * size;
        JsonArray out = new JsonArray();
        int n = 0;
        for (JsonElement e : store.list("oaInstances")) {
            JsonObject o = e.getAsJsonObject();
            JsonObject f = flow(store, Store.str(o, "fi_id"));
            if (!f.has("batch") || !contains(o, "approvers", me)) {
                continue;
            }
            if (n >= first && n < first + size) {
                JsonObject item = o.getAsJsonObject("values").deepCopy();
                JsonObject node = node(f, o.get("node_id").getAsInt());
                JsonArray steps = o.getAsJsonArray("history");
                item.addProperty("oi_id", Store.str(o, "oi_id"));
                item.addProperty("fi_id", Store.str(o, "fi_id"));
                item.addProperty("biaoti", Store.str(f, "fi_name") + ":" + Store.str(item, "kcmc"));
                item.addProperty("sqr", Store.str(o, "xm"));
                item.addProperty("sqrid", Store.str(o, "yhbh"));
                item.addProperty("ksjd", Store.str(o, "node_id"));
                item.addProperty("jdmc", node == null ? "" : Store.str(node, "ni_name"));
                item.addProperty("spr", names(store, o.getAsJsonArray("approvers")));
                item.addProperty("spsj", steps.size() == 0 ? "" : Store.str(steps.get(steps.size() - 1).getAsJsonObject(), "create_time"));
                item.addProperty("spstate", 1);
                out.add(item);
            }
            n++;
        }
        return Answers.ok(out);
    }

    /**
     * pass 1 sends each instance of oi_id_str ("12,15") on to its next node (or ends it), pass 2 returns it to
     * the initiator; type must be the user's level, and every instance must be waiting for the user.
     */
    private JsonObject batchResult(Request req, Store store) throws ApiError {
        JsonObject user = user(req, store);
        String me = Store.str(user, "yhbh");
        int level = batchLevel(store, me);
        if (level == 0 || req.intParam("type", 0) != level) {
            throw ApiError.bad("无权限访问");
        }
        int pass = req.intParam("pass", 0);
        if (pass != 1 && pass != 2) {
            throw ApiError.bad("审批结果有误");
        }
        java.util.List<JsonObject> chosen = new java.util.ArrayList<>();
        for (String id : req.require("oi_id_str", "请选择要审批的流程!").split(",")) {
            JsonObject o = instance(store, id.trim());
            if (!contains(o, "approvers", me)) {
                throw ApiError.bad("提交失败,该流程已被审批!");
            }
            chosen.add(o);
        }
        for (JsonObject o : chosen) {
            JsonObject f = flow(store, Store.str(o, "fi_id"));
            int at = o.get("node_id").getAsInt();
            JsonObject current = node(f, at);
            step(store, o, user, at, current == null ? "" : Store.str(current, "ni_name"), pass == 1 ? 1 : 3, req.param("ho_de"));
            if (!contains(o, "approvedBy", me)) {
                o.getAsJsonArray("approvedBy").add(me);
            }
            JsonObject next = pass == 1 ? nextNode(f, at) : null;
            JsonArray approvers = new JsonArray();
            if (pass == 2) {
                o.addProperty("oi_state", 4);
                o.addProperty("node_id", 1);
                approvers.add(Store.str(o, "yhbh"));
            } else if (next == null) {
                o.addProperty("oi_state", 3);
            } else {
                o.addProperty("oi_state", 2);
                o.addProperty("node_id", next.get("ni_id").getAsInt());
                approvers = next.getAsJsonArray("users").deepCopy();
            }
            o.add("approvers", approvers);
        }
        return Answers.ok();
    }
}
