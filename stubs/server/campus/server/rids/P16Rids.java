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
}
