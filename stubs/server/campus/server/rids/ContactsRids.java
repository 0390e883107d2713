// Campus backend stand-in: request ids (office phone book, class and teacher contacts, meal/network
// packages and small payments, the SOS widget, documents, regulations and meeting lists).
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

import java.nio.charset.StandardCharsets;

public class ContactsRids implements RidModule {

    @Override
    public void register(Registry r) {
        // contacts
        r.rid("showDepartmentsInfo", (req, store) -> Answers.ok(store.list("phoneDepartments").deepCopy()));
        r.rid("showDepartmentPhones", this::departmentPhones);
        r.rid("searchDepartmentPhones", this::searchPhones);
        r.rid("getStudentAdressBook", this::studentAddressBook);
        r.rid("getStuAdressBookByClass", this::classAddressBook);
        r.rid("getLatestTeacherContact", this::latestTeacherContact);
        // documents, regulations, meeting notices
        r.rid("getDocTypeList", (req, store) -> Answers.ok(store.list("docTypes").deepCopy()));
        r.rid("getDocumentInfo", (req, store) -> Answers.ok(store.list("docTags").deepCopy()));
        r.rid("searchDocumentListByInput", this::searchDocuments);
        r.rid("getDocumentInfoById", this::documentById);
        r.rid("addDocReadCount", this::addDocReadCount);
        r.rid("addHaveReadByWeek", this::markAllDocumentsRead);
        r.rid("getRegulationTypeList", (req, store) -> Answers.ok(store.list("regulationTypes").deepCopy()));
        r.rid("searchRegulationListByInput", this::searchRegulations);
        r.rid("getRegulationInfoById", this::regulationById);
        r.rid("addRuleReadCount", this::addRuleReadCount);
        r.rid("getMeetingNoticeList", this::meetingNotices);
        r.rid("addMeetingNoticeRead", this::meetingNoticeRead);
        // meal/network packages, orders, small payments
        r.rid("getMarketingBySchoolCode", this::marketing);
        r.rid("getAllUserPkgInfo", this::userPackages);
        r.rid("getAliPayOrder", (req, store) -> Answers.ok(aliOrderText(newPackageOrder(req, store, "1"))));
        r.rid("getWxPayOrder", (req, store) -> Answers.ok(wxPrepay(newPackageOrder(req, store, "0"))));
        r.rid("getMyOrderList", this::myOrders);
        r.rid("getSmallPaymentMyProjectBystate", this::smallPayProjects);
        r.rid("getSmallPayAliPayOrder", (req, store) -> Answers.ok(aliOrderText(newSmallPayOrder(req, store, "1"))));
        r.rid("getSmallPayWxPayOrder", (req, store) -> Answers.ok(wxPrepay(newSmallPayOrder(req, store, "0"))));
        r.rid("showAdvertPush", (req, store) -> Answers.ok(store.list("adverts").deepCopy()));
        // SOS widget: alarms
        r.rid("obaCallForHelp", this::callForHelp);
        r.rid("obaUploadSoundAndImage", this::alarmUpload);
        r.rid("obaUpdateAlarm", this::updateAlarm);
        r.rid("obaGetAlarmListByUserid", this::alarmList);
        r.rid("obaGetAlarmInfoByID", this::alarmInfo);
    }

    // ---- contacts ----

    private JsonObject departmentPhones(Request req, Store store) throws ApiError {
        String dd = req.require("dd_id", "缺少部门");
        return Answers.ok(phonesWhere(store, dd, null));
    }

    private JsonObject searchPhones(Request req, Store store) throws ApiError {
        String text = req.require("searchText", "请输入姓名或号码");
        return Answers.ok(phonesWhere(store, null, text));
    }

    private static JsonArray phonesWhere(Store store, String dd, String text) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : store.list("officePhones")) {
            JsonObject o = e.getAsJsonObject();
            boolean keep = dd != null ? Store.str(o, "DD_ID").equals(dd)
                    : Store.str(o, "NAME").contains(text) || Store.str(o, "PHONE").contains(text);
            if (keep) {
                JsonObject row = o.deepCopy();
                JsonObject dep = store.find("phoneDepartments", "DD_ID", Store.str(o, "DD_ID"));
                row.addProperty("DD_NAME", Store.str(dep, "DD_NAME"));
                rows.add(row);
            }
        }
        return rows;
    }

    /** The class of a user: a student's BJDM. */
    private static String classOf(Store store, String userId) {
        JsonObject user = store.find("users", "yhbh", userId);
        return user == null ? "" : Store.str(user.getAsJsonObject("role"), "BJDM");
    }

    /**
     * A student's class contacts (userid). With "page" it is the paged search of ContactsSearcheActivity
     * (searchText over name and number, lower-case keys).
     */
    private JsonObject studentAddressBook(Request req, Store store) throws ApiError {
        if (req.params.containsKey("page")) {
            int page = Integer.parseInt(req.param("page"));
            int size = Integer.parseInt(req.param("pageCount"));
            String text = req.param("searchText");
            JsonArray all = new JsonArray();
            for (JsonElement e : store.list("classContacts")) {
                JsonObject o = e.getAsJsonObject();
                if (text.isEmpty() || Store.str(o, "XM").contains(text) || Store.str(o, "XH").contains(text)) {
                    JsonObject row = new JsonObject();
                    for (String k : new String[]{"XH", "XM", "LXDH", "SJH", "JTDH", "JTDZ"}) {
                        row.addProperty(k.toLowerCase(), Store.str(o, k));
                    }
                    all.add(row);
                }
            }
            JsonArray rows = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                rows.add(all.get(i));
            }
            return Answers.ok(rows);
        }
        String userId = req.require("userid", "缺少用户");
        return Answers.ok(classRows(store, classOf(store, userId)));
    }

    private JsonObject classAddressBook(Request req, Store store) throws ApiError {
        return Answers.ok(classRows(store, req.require("classNo", "缺少班级")));
    }

    private static JsonArray classRows(Store store, String classNo) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : store.list("classContacts")) {
            if (Store.str(e.getAsJsonObject(), "classNo").equals(classNo)) {
                rows.add(e.deepCopy());
            }
        }
        return rows;
    }

    /**
     * The teacher directory file: made from the stored teachers and departments, named by its content, so
     * the URL changes only when the directory does.
     */
    private JsonObject latestTeacherContact(Request req, Store store) {
        JsonObject file = new JsonObject();
        file.addProperty("code", "0");
        file.addProperty("allTeacher", store.list("teachers").toString());
        file.addProperty("departInfo", store.list("teacherDepartments").toString());
        byte[] bytes = file.toString().getBytes(StandardCharsets.UTF_8);
        String name = "teacher_contacts_" + Integer.toHexString(file.toString().hashCode()) + ".json";
        store.files.put(name, bytes);
        return Answers.ok(req.base + "/files/" + name);
    }

    // ---- documents, regulations, meeting notices ----

    /** The signed-in user: the ROLE_ID that starts every request's reqToken ("ROLE_ID_ip_time"). */
    static String caller(Request req) {
        String token = req.param("reqToken");
        int cut = token.indexOf('_');
        return cut > 0 ? token.substring(0, cut) : req.param("role_accountID");
    }

    private static boolean readBy(JsonObject o, String user) {
        JsonArray readers = o.has("readBy") ? o.getAsJsonArray("readBy") : new JsonArray();
        for (JsonElement e : readers) {
            if (e.getAsString().equals(user)) {
                return true;
            }
        }
        return false;
    }

    private static void markRead(JsonObject o, String user) {
        if (!o.has("readBy")) {
            o.add("readBy", new JsonArray());
        }
        if (!user.isEmpty() && !readBy(o, user)) {
            o.getAsJsonArray("readBy").add(user);
        }
    }

    private static int readers(JsonObject o) {
        return o.has("readBy") ? o.getAsJsonArray("readBy").size() : 0;
    }

    /** A page (page from 1, pageCount rows) of the rows that match. */
    private static JsonArray page(Request req, JsonArray rows) {
        int page = Math.max(1, Integer.parseInt(req.param("page").isEmpty() ? "1" : req.param("page")));
        int size = Integer.parseInt(req.param("pageCount").isEmpty() ? "15" : req.param("pageCount"));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    /**
     * type 0: all; 3: words of the title or text; 4: the document type code; 1: the issuing department code;
     * 2: the year.
     */
    private static boolean matches(JsonObject o, String type, String keyword) {
        switch (type) {
            case "3":
                return Store.str(o, "title").contains(keyword) || Store.str(o, "content").contains(keyword);
            case "4":
                return keyword.isEmpty() || "-1".equals(keyword) || Store.str(o, "typeCode").equals(keyword);
            case "1":
                return Store.str(o, "departCode").equals(keyword);
            case "2":
                return Store.str(o, "releaseTime").startsWith(keyword);
            default:
                return true;
        }
    }

    private JsonObject searchDocuments(Request req, Store store) {
        String user = caller(req);
        JsonArray rows = new JsonArray();
        for (JsonElement e : store.list("documents")) {
            JsonObject o = e.getAsJsonObject();
            if (matches(o, req.param("type"), req.param("keyword"))) {
                JsonObject row = new JsonObject();
                for (String k : new String[]{"id", "title", "releaseTime", "releaseDepart"}) {
                    row.addProperty(k, Store.str(o, k));
                }
                JsonArray attachments = o.getAsJsonArray("attachments");
                row.addProperty("attachcount", attachments == null ? 0 : attachments.size());
                row.addProperty("attachAddress", Store.str(o, "attachAddress"));
                row.addProperty("state", readBy(o, user) ? "1" : "0");
                rows.add(row);
            }
        }
        return Answers.ok(page(req, rows));
    }

    /** A document; opening it counts the reader. */
    private JsonObject documentById(Request req, Store store) throws ApiError {
        JsonObject o = store.need("documents", "id", req.require("id", "缺少公文"), "公文不存在");
        markRead(o, caller(req));
        JsonObject data = new JsonObject();
        for (String k : new String[]{"title", "releaseDepart", "releaseTime", "content"}) {
            data.addProperty(k, Store.str(o, k));
        }
        data.addProperty("attchment", attachments(req, o).toString());
        data.addProperty("readcount", String.valueOf(readers(o)));
        data.addProperty("downloadcount", o.has("downloadcount") ? o.get("downloadcount").getAsInt() : 0);
        return Answers.ok(data.toString());
    }

    private JsonObject addDocReadCount(Request req, Store store) throws ApiError {
        JsonObject o = store.need("documents", "id", req.require("docid", "缺少公文"), "公文不存在");
        o.addProperty("downloadcount", (o.has("downloadcount") ? o.get("downloadcount").getAsInt() : 0) + 1);
        return Answers.ok("");
    }

    private JsonObject markAllDocumentsRead(Request req, Store store) {
        for (JsonElement e : store.list("documents")) {
            markRead(e.getAsJsonObject(), caller(req));
        }
        return Answers.ok("");
    }

    private JsonObject searchRegulations(Request req, Store store) {
        String user = caller(req);
        JsonArray rows = new JsonArray();
        for (JsonElement e : store.list("regulations")) {
            JsonObject o = e.getAsJsonObject();
            if (matches(o, req.param("type"), req.param("keyword"))) {
                JsonObject row = new JsonObject();
                for (String k : new String[]{"id", "title", "fwbhnf", "releaseDepart"}) {
                    row.addProperty(k, Store.str(o, k));
                }
                row.addProperty("state", readBy(o, user) ? "1" : "0");
                rows.add(row);
            }
        }
        return Answers.ok(page(req, rows));
    }

    private JsonObject regulationById(Request req, Store store) throws ApiError {
        JsonObject o = store.need("regulations", "id", req.require("id", "缺少规章制度"), "规章制度不存在");
        markRead(o, caller(req));
        JsonObject data = new JsonObject();
        for (String k : new String[]{"title", "releaseDepart", "content"}) {
            data.addProperty(k, Store.str(o, k));
        }
        data.addProperty("releaseTime", Store.str(o, "fwbhnf"));
        data.addProperty("attchment", attachments(req, o).toString());
        data.addProperty("readCount", String.valueOf(readers(o)));
        return Answers.ok(data.toString());
    }

    /** The record's attachments, each file's address answered whole on this server. */
    private static JsonArray attachments(Request req, JsonObject o) {
        JsonArray attachments = o.has("attachments") ? o.getAsJsonArray("attachments").deepCopy() : new JsonArray();
        for (JsonElement a : attachments) {
            a.getAsJsonObject().addProperty("attachAddress", req.base + Store.str(a.getAsJsonObject(), "attachAddress"));
        }
        return attachments;
    }

    /** An attachment of a regulation was opened (id = the attachment). */
    private JsonObject addRuleReadCount(Request req, Store store) throws ApiError {
        String id = req.require("id", "缺少附件");
        for (JsonElement e : store.list("regulations")) {
            JsonArray attachments = e.getAsJsonObject().getAsJsonArray("attachments");
            for (JsonElement a : attachments == null ? new JsonArray() : attachments) {
                JsonObject att = a.getAsJsonObject();
                if (Store.str(att, "attachId").equals(id)) {
                    att.addProperty("readCount", att.get("readCount").getAsInt() + 1);
                    return Answers.ok("");
                }
            }
        }
        throw ApiError.bad("附件不存在");
    }

    private JsonObject meetingNotices(Request req, Store store) {
        String user = caller(req);
        JsonArray rows = new JsonArray();
        for (JsonElement e : store.list("meetingNotices")) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            row.remove("readBy");
            row.addProperty("readCount", String.valueOf(readers(e.getAsJsonObject())));
            row.addProperty("state", readBy(e.getAsJsonObject(), user) ? "1" : "0");
            rows.add(row);
        }
        return Answers.ok(page(req, rows));
    }

    private JsonObject meetingNoticeRead(Request req, Store store) throws ApiError {
        JsonObject o = store.need("meetingNotices", "id", req.require("id", "缺少会议"), "会议不存在");
        markRead(o, caller(req));
        return Answers.ok("");
    }

    // ---- packages, orders, small payments ----

    private static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    /** The school's package templates, marketing popup and pay switch: the envelope carries them at its top. */
    private JsonObject marketing(Request req, Store store) {
        JsonObject answer = Answers.ok();
        for (java.util.Map.Entry<String, JsonElement> e : store.object("payMarketing").entrySet()) {
            answer.add(e.getKey(), e.getValue().deepCopy());
        }
        return answer;
    }

    /** The packages the user may buy ("bandwidth|discount|type|price") and the server's time. */
    private JsonObject userPackages(Request req, Store store) throws ApiError {
        String user = req.require("username", "缺少用户");
        if (store.find("users", "yhbh", user) == null) {
            throw ApiError.bad("用户不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("serverTime", now());
        data.add("packages", store.list("netPackages").deepCopy());
        return Answers.ok(data);
    }

    /** A package order of the user, saved unpaid (state 0) before the payment starts; channel 1 Alipay, 0 WeChat. */
    private JsonObject newPackageOrder(Request req, Store store, String channel) throws ApiError {
        String user = req.require("username", "缺少用户");
        String pkg = req.require("package", "请选择套餐");
        boolean offered = false;
        for (JsonElement e : store.list("netPackages")) {
            offered |= e.getAsString().equals(pkg);
        }
        String[] fields = pkg.split("\\|");
        if (!offered || fields.length != 4) {
            throw ApiError.bad("套餐不存在");
        }
        JsonObject order = new JsonObject();
        order.addProperty("orderNo", "N" + System.currentTimeMillis() + store.list("payOrders").size());
        order.addProperty("username", user);
        order.addProperty("phone", req.param("phone"));
        order.addProperty("packageName", fields[0] + " " + req.param("tlength"));
        order.addProperty("price", fields[3]);
        order.addProperty("payWay", channel);
        order.addProperty("state", "0");
        order.addProperty("createTime", now());
        store.list("payOrders").add(order);
        return order;
    }

    /** The user's package orders, newest first; state -1 all, 0 unpaid, 1 paid. */
    private JsonObject myOrders(Request req, Store store) throws ApiError {
        String user = req.require("username", "缺少用户");
        String state = req.param("state");
        JsonArray rows = new JsonArray();
        JsonArray all = store.list("payOrders");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject o = all.get(i).getAsJsonObject();
            if (Store.str(o, "username").equals(user)
                    && (state.isEmpty() || "-1".equals(state) || Store.str(o, "state").equals(state))) {
                rows.add(o.deepCopy());
            }
        }
        return Answers.ok(rows);
    }

    /** The small-payment projects with the user's state (0 unpaid, 2 paid, 4 overdue, 5 paused), a page at a time. */
    private JsonObject smallPayProjects(Request req, Store store) throws ApiError {
        String user = req.require("userid", "缺少用户");
        String state = req.param("state");
        JsonArray rows = new JsonArray();
        for (JsonElement e : store.list("smallPayProjects")) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            JsonObject states = row.getAsJsonObject("states");
            row.remove("states");
            if (states == null || !states.has(user)) {
                continue;
            }
            row.addProperty("poi_state", states.get(user).getAsInt());
            if (state.isEmpty() || "-1".equals(state) || Store.str(row, "poi_state").equals(state)) {
                rows.add(row);
            }
        }
        JsonObject answer = Answers.ok(page(req, rows));
        answer.addProperty("pay", store.object("smallPaySettings").get("pay").getAsInt());
        return answer;
    }

    /** An order for an unpaid project of the user, for its full amount, saved unpaid. */
    private JsonObject newSmallPayOrder(Request req, Store store, String channel) throws ApiError {
        String user = req.require("userid", "缺少用户");
        JsonObject project = store.need("smallPayProjects", "pi_code", req.require("projectid", "缺少缴费项目"), "缴费项目不存在");
        JsonObject states = project.getAsJsonObject("states");
        if (states == null || !states.has(user) || states.get(user).getAsInt() != 0) {
            throw ApiError.bad("该项目不可缴费");
        }
        if (!Store.str(project, "pi_totaltoll").equals(req.param("fee"))) {
            throw ApiError.bad("缴费金额不符");
        }
        JsonObject order = new JsonObject();
        order.addProperty("orderNo", "S" + System.currentTimeMillis() + store.list("smallPayOrders").size());
        order.addProperty("userid", user);
        order.addProperty("projectid", Store.str(project, "pi_code"));
        order.addProperty("subject", req.param("subject"));
        order.addProperty("price", req.param("fee"));
        order.addProperty("payWay", channel);
        order.addProperty("state", "0");
        order.addProperty("createTime", now());
        store.list("smallPayOrders").add(order);
        return order;
    }

    /** The order text the Alipay app is handed (no Alipay signature here: the stand-in pays nothing). */
    private static String aliOrderText(JsonObject order) {
        return "out_trade_no=" + Store.str(order, "orderNo") + "&total_amount=" + Store.str(order, "price")
                + "&subject=" + Store.str(order, "packageName") + Store.str(order, "subject");
    }

    /** The prepay fields the WeChat app is handed for the order. */
    private static JsonObject wxPrepay(JsonObject order) {
        JsonObject o = new JsonObject();
        o.addProperty("appid", "wx-campus");
        o.addProperty("mch_id", "campus");
        o.addProperty("prepayid", "wx" + Store.str(order, "orderNo"));
        o.addProperty("nonce_str", Integer.toHexString(Store.str(order, "orderNo").hashCode()));
        o.addProperty("package", "Sign=WXPay");
        o.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The sign field is always empty in this stub, and nonce_str is a hash of the order number
        // rather than a random string. WeChat Pay checks a merchant signature over the other
        // prepay fields, so a real WeChat client would not accept these fields as a payment.
        o.addProperty("sign", "");
        return o;
    }

    // ---- SOS alarms ----

    /** One upload of an alarm: audio, front and back photo, "longitude,latitude", time. */
    private static JsonObject alarmRecord(JsonObject alarm, String audio, String qImage, String hImage, String coordinate) {
        JsonArray records = alarm.getAsJsonArray("records");
        JsonObject r = new JsonObject();
        r.addProperty("adr_id", records.size() + 1);
        r.addProperty("ari_id", alarm.get("ari_id").getAsInt());
        r.addProperty("adr_address", audio);
        r.addProperty("adr_qimage", qImage);
        r.addProperty("adr_himage", hImage);
        r.addProperty("adr_coordinate", coordinate);
        r.addProperty("adr_recordingtime", now() + ".0");
        records.add(r);
        return r;
    }

    private static JsonObject alarmOf(Request req, Store store) throws ApiError {
        return store.need("alarms", "ari_id", req.require("alarmID", "缺少报警"), "报警不存在");
    }

    /** A new alarm (status 0, alarming) of the user with its first photos and location; data: the alarm id. */
    private JsonObject callForHelp(Request req, Store store) throws ApiError {
        String user = req.require("userid", "缺少用户");
        JsonObject alarm = new JsonObject();
        alarm.addProperty("ari_id", store.list("alarms").size() + 1);
        alarm.addProperty("ari_yhbh", user);
        alarm.addProperty("ari_scode", req.param("schoolCode"));
        alarm.addProperty("ari_status", 0);
        alarm.addProperty("ari_createtime", System.currentTimeMillis());
        alarm.add("records", new JsonArray());
        alarmRecord(alarm, "", req.param("urlQ"), req.param("urlH"), req.param("adrCoordinate"));
        store.list("alarms").add(alarm);
        return Answers.ok(alarm.get("ari_id").getAsString());
    }

    /** More audio/photos/location of an alarm; data 2 when the alarm was closed meanwhile, else 1. */
    private JsonObject alarmUpload(Request req, Store store) throws ApiError {
        JsonObject alarm = alarmOf(req, store);
        if (alarm.get("ari_status").getAsInt() != 0) {
            return Answers.ok(new com.google.gson.JsonPrimitive(2));
        }
        alarmRecord(alarm, req.param("adrAddress"), req.param("adrQImage"), req.param("adrHImage"), req.param("adrCoordinate"));
        return Answers.ok(new com.google.gson.JsonPrimitive(1));
    }

    /** Closes an alarm (status 1 by the user, 4 by an administrator); data: the alarms changed. */
    private JsonObject updateAlarm(Request req, Store store) throws ApiError {
        JsonObject alarm = alarmOf(req, store);
        String status = req.require("status", "缺少状态");
        if (alarm.get("ari_status").getAsInt() != 0) {
            return Answers.ok(new com.google.gson.JsonPrimitive(0));
        }
        alarm.addProperty("ari_status", Integer.parseInt(status));
        return Answers.ok(new com.google.gson.JsonPrimitive(1));
    }

    /** The alarm's person: name, class, major, department, phone, counsellor and emergency contact. */
    private static void addPerson(JsonObject row, Store store, String user) {
        JsonObject u = store.find("users", "yhbh", user);
        JsonObject role = u == null ? new JsonObject() : u.getAsJsonObject("role");
        row.addProperty("xm", Store.str(role, "ROLE_USERNAME"));
        row.addProperty("bjm", Store.str(role, "BJMC"));
        row.addProperty("zymc", Store.str(role, "ZYMC"));
        row.addProperty("dwbzmc", Store.str(role, "XYMC"));
        row.addProperty("sj", Store.str(u, "phone"));
        JsonObject contact = store.find("alarmContacts", "yhbh", user);
        row.addProperty("fdy_xm", Store.str(contact, "fdy_xm"));
        row.addProperty("fdy_sj", Store.str(contact, "fdy_sj"));
        row.addProperty("pec_contacts", Store.str(contact, "pec_contacts"));
        row.addProperty("pec_phone", Store.str(contact, "pec_phone"));
    }

    /** The user's alarms, newest first, a page at a time. */
    private JsonObject alarmList(Request req, Store store) throws ApiError {
        String user = req.require("userid", "缺少用户");
        JsonArray rows = new JsonArray();
        JsonArray all = store.list("alarms");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject a = all.get(i).getAsJsonObject();
            if (!Store.str(a, "ari_yhbh").equals(user)) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("ari_id", Store.str(a, "ari_id"));
            row.addProperty("ari_yhbh", user);
            row.addProperty("ari_scode", Store.str(a, "ari_scode"));
            row.addProperty("ari_status", Store.str(a, "ari_status"));
            row.addProperty("ari_createtime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(new java.util.Date(a.get("ari_createtime").getAsLong())));
            addPerson(row, store, user);
            rows.add(row);
        }
        return Answers.ok(page(req, rows));
    }

    /** One alarm with its person and every upload. */
    private JsonObject alarmInfo(Request req, Store store) throws ApiError {
        JsonObject a = alarmOf(req, store);
        JsonObject info = new JsonObject();
        info.addProperty("ari_id", a.get("ari_id").getAsInt());
        info.addProperty("ari_yhbh", Store.str(a, "ari_yhbh"));
        info.addProperty("ari_scode", Store.str(a, "ari_scode"));
        info.addProperty("ari_status", a.get("ari_status").getAsInt());
        info.addProperty("ari_createtime", a.get("ari_createtime").getAsDouble());
        addPerson(info, store, Store.str(a, "ari_yhbh"));
        info.add("data", a.getAsJsonArray("records").deepCopy());
        return Answers.ok(info);
    }
}
