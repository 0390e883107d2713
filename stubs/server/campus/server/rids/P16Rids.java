// Campus backend stand-in: part p16's request ids (office phone book, class and teacher contacts, meal/network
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

public class P16Rids implements RidModule {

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
        JsonObject o = store.find("documents", "id", req.require("id", "缺少公文"));
        if (o == null) {
            throw ApiError.bad("公文不存在");
        }
        markRead(o, caller(req));
        JsonObject data = new JsonObject();
        for (String k : new String[]{"title", "releaseDepart", "releaseTime", "content"}) {
            data.addProperty(k, Store.str(o, k));
        }
        JsonArray attachments = o.getAsJsonArray("attachments");
        data.addProperty("attchment", attachments == null ? "[]" : attachments.toString());
        data.addProperty("readcount", String.valueOf(readers(o)));
        data.addProperty("downloadcount", o.has("downloadcount") ? o.get("downloadcount").getAsInt() : 0);
        return Answers.ok(data.toString());
    }

    private JsonObject addDocReadCount(Request req, Store store) throws ApiError {
        JsonObject o = store.find("documents", "id", req.require("docid", "缺少公文"));
        if (o == null) {
            throw ApiError.bad("公文不存在");
        }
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
        JsonObject o = store.find("regulations", "id", req.require("id", "缺少规章制度"));
        if (o == null) {
            throw ApiError.bad("规章制度不存在");
        }
        markRead(o, caller(req));
        JsonObject data = new JsonObject();
        for (String k : new String[]{"title", "releaseDepart", "content"}) {
            data.addProperty(k, Store.str(o, k));
        }
        data.addProperty("releaseTime", Store.str(o, "fwbhnf"));
        JsonArray attachments = o.getAsJsonArray("attachments");
        data.addProperty("attchment", attachments == null ? "[]" : attachments.toString());
        data.addProperty("readCount", String.valueOf(readers(o)));
        return Answers.ok(data.toString());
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
        JsonObject o = store.find("meetingNotices", "id", req.require("id", "缺少会议"));
        if (o == null) {
            throw ApiError.bad("会议不存在");
        }
        markRead(o, caller(req));
        return Answers.ok("");
    }
}
