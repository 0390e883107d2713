// Campus backend stand-in: the OA service (AppConfig.oaServiceUrl + ApiPaths.*: workflows, forms, approval,
// meeting issues, documents, leaders' week schedule, day schedules) and the main API's self-service print ids.
package campus.server.rids;

import campus.server.Answers;
import campus.server.ApiError;
import campus.server.PathHandler;
import campus.server.Registry;
import campus.server.Request;
import campus.server.RidModule;
import campus.server.Store;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Answers of the OA service are {status, content}: status "OK", or "ERROR" with the message as content.
 * Requests are signed by the app's RequestSigner (timestamp, signfields, sign = MD5 of the named fields).
 * The user is the one of the session cookie the login set (AccountRids.sessionUser).
 */
public class OaRids implements RidModule {
    static final String BASE = "/OAWebService/api/";

    interface Handler {
        JsonElement handle(Request req, Store store) throws ApiError;
    }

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
        // self-service print (main API)
        r.rid("obaSelfHelpReportPrint", this::printList);
        r.rid("obaSelfPrintWithWeb", this::print);
    }

    static void path(Registry r, String path, final Handler h) {
        r.path(BASE + path, new PathHandler() {
            @Override
            public Object handle(Request req, Store store) {
                try {
                    checkSign(req);
                    JsonObject o = new JsonObject();
                    o.addProperty("status", "OK");
                    o.add("content", h.handle(req, store));
                    return o;
                } catch (ApiError e) {
                    JsonObject o = new JsonObject();
                    o.addProperty("status", "ERROR");
                    o.addProperty("content", e.getMessage());
                    return o;
                }
            }
        });
    }

    /** sign = MD5 of "f1=v1&f2=v2&...&timestamp=T" over the fields named in signfields. */
    static void checkSign(Request req) throws ApiError {
        String fields = req.params.get("signfields");
        String sign = req.params.get("sign");
        if (fields == null || sign == null) {
            throw ApiError.bad("缺少签名");
        }
        StringBuilder sb = new StringBuilder();
        for (String f : fields.split(",")) {
            if (!f.trim().isEmpty()) {
                sb.append(f.trim()).append('=').append(req.param(f.trim())).append('&');
            }
        }
        sb.append("timestamp=").append(req.param("timestamp"));
        if (!md5(sb.toString()).equals(sign)) {
            throw ApiError.bad("签名错误");
        }
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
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

    static int intParam(Request req, String name, int def) {
        try {
            return Integer.parseInt(req.param(name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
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
        int num = intParam(req, "num", 10);
        int begin = intParam(req, "begin_num", 0) * num;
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
        boolean own = intParam(req, "sfckzj", 0) == 1;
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
            if (!matchesState(o, "sffb", intParam(req, "fbstate", -1))
                    || !matchesState(o, "sfgk", intParam(req, "gkstate", -1))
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
        int pm = intParam(req, "in_pm", 0);
        if (pm != 1 && pm != 2) {
            throw ApiError.bad("请选择具体时间");
        }
        JsonObject user = user(req, store);
        JsonObject o;
        if (intParam(req, "in_rc_id", 0) == 0) {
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
        o.addProperty("sffb", intParam(req, "in_sffb", 0));
        o.addProperty("sfgk", intParam(req, "in_sfgk", 0));
        o.addProperty("zx_state", intParam(req, "in_sfzx", 0));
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
            if (matchesState(o, "sffb", intParam(req, "fbstate", -1))
                    && matchesState(o, "sfgk", intParam(req, "gkstate", -1))) {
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
        JsonObject week = store.find("oaWeekSchedules", "sid", req.require("in_sid", "缺少周安排编号"));
        if (week == null) {
            throw ApiError.bad("周安排不存在");
        }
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

    /* ---------------- self-service print (main API) ---------------- */

    /** The reports of the scanned print point (printID), a page (page from 1, pageCount). */
    private JsonObject printList(Request req, Store store) throws ApiError {
        user(req, store);
        String type = req.require("printID", "缺少打印类型");
        int size = Math.max(1, intParam(req, "pageCount", 10));
        int first = (Math.max(1, intParam(req, "page", 1)) - 1) * size;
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
        int count = intParam(req, "printCount", 0);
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
}
