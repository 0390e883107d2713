// Campus backend stand-in: the repair service (AppConfig.repairServiceUrl + ApiPaths.*, file server
// AppConfig.repairFileUrl), the principal's mailbox on it, and the main API's repair request ids.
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
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

/**
 * Answers of the repair service are {status, content}: status "OK", or "ERROR" with the message as content.
 * Requests are signed by the app's RequestSigner (timestamp, signfields, sign = MD5 of the named fields).
 * The user is the one of the session cookie the login set (AccountRids.sessionUser).
 */
public class RepairRids implements RidModule {
    static final String BASE = "/RepairService/api/";
    static final String FILES = "/api/file";

    @Override
    public void register(Registry r) {
        r.rid("getRepairQuestionList", (req, store) -> Answers.ok(store.list("repairQuestions").deepCopy()));
        r.rid("getRepairDesText", (req, store) -> {
            JsonObject data = new JsonObject();
            data.addProperty("msg", Store.str(store.object("repairTexts"), "des"));
            return Answers.ok(data);
        });
        path(r, "repair/statusList", this::statusList);
        path(r, "repair/myList", this::myList);
        path(r, "repair/unprocessCount", this::unprocessCount);
        path(r, "repair/managerLogin", this::managerLogin);
        path(r, "repair/cancel", this::cancel);
        path(r, "repair/release", this::release);
        path(r, "repair/timeRanges", (req, store) -> store.object("repairTimeRanges").deepCopy());
        path(r, "repair/types", (req, store) -> store.list("repairTypes").deepCopy());
        path(r, "repair/areas", this::areas);
        path(r, "repair/detail", this::detail);
        path(r, "repair/evaluate", this::evaluate);
        path(r, "manager/repairTypes", (req, store) -> store.list("repairTypes").deepCopy());
        path(r, "manager/areaTypes", this::areaTypes);
        path(r, "manager/handlerTypes", this::handlerTypes);
        path(r, "manager/repairList", this::managerList);
        path(r, "manager/finishedList", this::finishedList);
        path(r, "manager/dispatch", this::dispatch);
        path(r, "manager/detail", this::detail);
        path(r, "manager/timeLine", this::timeLine);
        path(r, "manager/commentList", this::commentList);
        path(r, "manager/replyTemplates", (req, store) -> store.list("repairReplyTemplates").deepCopy());
        path(r, "manager/replySubmit", this::replySubmit);
        path(r, "manager/replyList", this::replyList);
        path(r, "headmaster/mailList", this::mailList);
        path(r, "headmaster/mailRelease", this::mailRelease);
        r.path(FILES, this::file);
    }

    private static void path(Registry r, String path, Registry.Content h) {
        r.statusPath(BASE + path, true, h);
    }


    private static JsonObject user(Request req, Store store) throws ApiError {
        JsonObject user = AccountRids.sessionUser(req, store);
        if (user == null) {
            throw ApiError.bad("登录失效,请重新登录");
        }
        return user;
    }

    private static JsonObject staff(Request req, Store store) throws ApiError {
        return store.need("repairStaff", "yhbh", Store.str(user(req, store), "yhbh"), "没有报修管理权限");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static String time(JsonObject repair) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(repair.get("ri_createtime").getAsLong()));
    }

    private static JsonObject repair(Request req, Store store, String idParam) throws ApiError {
        return store.need("repairs", "ri_id", req.require(idParam, "缺少报修单号"), "报修单不存在");
    }

    /** The type (child) of ra_id, with its parent's name: {ra_id, ra_name, parent}. */
    private static JsonObject type(Store store, String raId) {
        for (JsonElement p : store.list("repairTypes")) {
            JsonObject parent = p.getAsJsonObject();
            if (Store.str(parent, "ra_id").equals(raId)) {
                JsonObject t = parent.deepCopy();
                t.addProperty("parent", Store.str(parent, "ra_id"));
                return t;
            }
            for (JsonElement c : parent.getAsJsonArray("children")) {
                if (Store.str(c.getAsJsonObject(), "ra_id").equals(raId)) {
                    JsonObject t = c.getAsJsonObject().deepCopy();
                    t.addProperty("ra_name", Store.str(parent, "ra_name") + "-" + Store.str(t, "ra_name"));
                    t.addProperty("parent", Store.str(parent, "ra_id"));
                    return t;
                }
            }
        }
        return null;
    }

    private static void timeline(JsonObject repair, String state, String msg, String content) {
        JsonObject t = new JsonObject();
        t.addProperty("state", state);
        t.addProperty("statemsg", msg);
        t.addProperty("create_time", now());
        t.addProperty("content", content);
        repair.getAsJsonArray("timeline").add(t);
    }

    private static List<JsonObject> page(List<JsonObject> rows, Request req) {
        int page = Math.max(0, req.intParam("begin_num", 0));
        int num = Math.max(1, req.intParam("num", 10));
        List<JsonObject> out = new ArrayList<>();
        for (int i = page * num; i < rows.size() && i < (page + 1) * num; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    private static String imageUrls(JsonObject repair) {
        StringBuilder sb = new StringBuilder();
        for (JsonElement e : repair.getAsJsonArray("images")) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(e.getAsString());
        }
        return sb.toString();
    }

    private static JsonObject lastAnswer(JsonObject repair) {
        JsonArray answers = repair.getAsJsonArray("answers");
        return answers.size() == 0 ? null : answers.get(answers.size() - 1).getAsJsonObject();
    }

    /* ---------------- reporter side ---------------- */

    private JsonElement statusList(Request req, Store store) throws ApiError {
        JsonObject user = user(req, store);
        JsonObject first = new JsonObject();
        first.addProperty("type", store.find("repairStaff", "yhbh", Store.str(user, "yhbh")) == null ? -1 : 0);
        first.add("data", store.list("repairStatuses").deepCopy());
        JsonArray content = new JsonArray();
        content.add(first);
        return content;
    }

    private JsonElement myList(Request req, Store store) throws ApiError {
        String yhbh = Store.str(user(req, store), "yhbh");
        int status = req.intParam("status", 0);
        List<JsonObject> mine = new ArrayList<>();
        JsonArray all = store.list("repairs");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject r = all.get(i).getAsJsonObject();
            if (Store.str(r, "yhbh").equals(yhbh) && (status == 0 || r.get("ri_status").getAsInt() == status)) {
                mine.add(r);
            }
        }
        JsonArray data = new JsonArray();
        for (JsonObject r : page(mine, req)) {
            JsonObject row = new JsonObject();
            row.addProperty("ri_id", Store.str(r, "ri_id"));
            row.addProperty("state", r.getAsJsonArray("evaluations").size() > 0 ? 1 : 0);
            JsonObject type = type(store, Store.str(r, "ra_id"));
            row.addProperty("ra_name", type == null ? "" : Store.str(type, "ra_name"));
            row.addProperty("ri_title", Store.str(r, "ri_title"));
            row.addProperty("ri_addr", Store.str(r, "ri_addr"));
            row.addProperty("ri_content", Store.str(r, "ri_content"));
            row.addProperty("ri_status", r.get("ri_status").getAsInt());
            row.addProperty("ri_createtime", time(r));
            String urls = imageUrls(r);
            row.addProperty("urls", urls);
            row.addProperty("rii_url", urls.isEmpty() ? "" : urls.split(",")[0]);
            JsonObject answer = lastAnswer(r);
            row.addProperty("rai_answer", answer == null ? "" : Store.str(answer, "rai_answer"));
            row.addProperty("newhftime", answer == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm")
                    .format(new Date(answer.get("rai_createtime").getAsLong())));
            data.add(row);
        }
        JsonObject content = new JsonObject();
        content.add("data", data);
        content.addProperty("url", req.base + FILES + "/");
        return content;
    }

    private JsonElement unprocessCount(Request req, Store store) throws ApiError {
        staff(req, store);
        int count = 0;
        for (JsonElement e : store.list("repairs")) {
            if (e.getAsJsonObject().get("ri_status").getAsInt() == 1) {
                count++;
            }
        }
        return new JsonPrimitive(count);
    }

    /** The password is EncryptUtils.encode of the stored (EncryptUtils.encrypt-ed) login password. */
    private JsonElement managerLogin(Request req, Store store) throws ApiError {
        String yhbh = req.require("login_yhbh", "请先登录");
        String password = req.require("password", "请输入密码");
        JsonObject account = store.find("users", "yhbh", yhbh);
        String plain;
        try {
            // the app sends EncryptUtils.encode of the stored "pwd" (itself EncryptUtils.encrypt of the password):
            // URL-safe Base64 without padding, twice
            plain = new String(Base64.getUrlDecoder().decode(new String(Base64.getUrlDecoder().decode(password),
                    StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            plain = "";
        }
        if (account == null || !Store.str(account, "password").equals(plain)) {
            throw ApiError.bad("账号或密码错误");
        }
        JsonObject staff = store.need("repairStaff", "yhbh", yhbh, "没有报修管理权限");
        return staff.deepCopy();
    }

    private JsonElement cancel(Request req, Store store) throws ApiError {
        JsonObject r = repair(req, store, "ri_id");
        if (!Store.str(r, "yhbh").equals(Store.str(user(req, store), "yhbh"))) {
            throw ApiError.bad("只能撤销自己的报修");
        }
        if (r.get("ri_status").getAsInt() != 1) {
            throw ApiError.bad("报修已在处理,不能撤销");
        }
        store.list("repairs").remove(r);
        return new JsonPrimitive("撤销成功");
    }

    private JsonElement release(Request req, Store store) throws ApiError {
        JsonObject user = user(req, store);
        String raId = req.require("ra_id", "请选择报修类型");
        if (type(store, raId) == null) {
            throw ApiError.bad("报修类型不存在");
        }
        JsonObject r = new JsonObject();
        int max = 9000;
        for (JsonElement e : store.list("repairs")) {
            max = Math.max(max, Integer.parseInt(Store.str(e.getAsJsonObject(), "ri_id")));
        }
        r.addProperty("ri_id", String.valueOf(max + 1));
        r.addProperty("yhbh", Store.str(user, "yhbh"));
        r.addProperty("xm", Store.str(user.getAsJsonObject("role"), "ROLE_USERNAME"));
        r.addProperty("sj", req.require("ri_contactinfo", "请输入联系方式"));
        r.addProperty("ra_id", raId);
        r.addProperty("ri_title", req.param("ri_title"));
        r.addProperty("ri_content", req.require("ri_content", "请描述一下您的报修内容"));
        r.addProperty("ri_addr", req.require("ri_addr", "请输入您的详细位置"));
        r.addProperty("ri_isremind", req.intParam("ri_isremind", 0));
        r.addProperty("ri_longitude", req.param("ri_longitude"));
        r.addProperty("ri_latitude", req.param("ri_latitude"));
        r.addProperty("shd_id", req.param("shd_id"));
        r.addProperty("yytime", req.param("yytime"));
        r.addProperty("infobz", req.param("infobz"));
        r.addProperty("ri_status", 1);
        r.addProperty("ri_createtime", System.currentTimeMillis());
        r.addProperty("wxybh", "");
        JsonArray images = new JsonArray();
        for (String url : req.param("images").split(",")) {
            if (!url.trim().isEmpty()) {
                images.add(url.trim());
            }
        }
        r.add("images", images);
        r.add("answers", new JsonArray());
        r.add("evaluations", new JsonArray());
        r.add("timeline", new JsonArray());
        timeline(r, "1", "提交报修", Store.str(r, "ri_content"));
        store.list("repairs").add(r);
        return new JsonPrimitive(Store.str(r, "ri_id"));
    }

    private JsonElement areas(Request req, Store store) {
        String typeId = req.param("typeid");
        JsonArray content = new JsonArray();
        for (JsonElement e : store.list("repairAreas")) {
            JsonObject area = e.getAsJsonObject();
            for (JsonElement t : area.getAsJsonArray("types")) {
                if (t.getAsString().equals(typeId) || "0".equals(typeId)) {
                    JsonObject a = area.deepCopy();
                    a.remove("types");
                    content.add(a);
                    break;
                }
            }
        }
        return content;
    }

    private JsonElement detail(Request req, Store store) throws ApiError {
        JsonObject r = repair(req, store, "ri_id");
        JsonObject d = new JsonObject();
        for (String f : new String[]{"ri_id", "ri_title", "ri_addr", "ri_content", "yytime", "infobz", "xm", "sj"}) {
            d.addProperty(f, Store.str(r, f));
        }
        d.addProperty("ri_status", r.get("ri_status").getAsInt());
        d.addProperty("ri_createtime", time(r));
        JsonArray answers = new JsonArray();
        for (JsonElement e : r.getAsJsonArray("answers")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("xm", Store.str(a, "xm"));
            o.addProperty("rai_answer", Store.str(a, "rai_answer"));
            o.addProperty("answertime", new SimpleDateFormat("yyyy-MM-dd HH:mm")
                    .format(new Date(a.get("rai_createtime").getAsLong())));
            JsonArray urls = new JsonArray();
            for (JsonElement u : a.getAsJsonArray("urls")) {
                JsonObject url = new JsonObject();
                url.addProperty("aiu_url", u.getAsString());
                urls.add(url);
            }
            o.add("urls", urls);
            answers.add(o);
        }
        d.add("answer", answers);
        d.add("evaluate", r.getAsJsonArray("evaluations").deepCopy());
        JsonArray images = new JsonArray();
        for (JsonElement e : r.getAsJsonArray("images")) {
            JsonObject i = new JsonObject();
            i.addProperty("rii_url", e.getAsString());
            images.add(i);
        }
        d.add("images", images);
        return d;
    }

    private JsonElement evaluate(Request req, Store store) throws ApiError {
        JsonObject user = user(req, store);
        JsonObject r = repair(req, store, "ri_id");
        if (!Store.str(r, "yhbh").equals(Store.str(user, "yhbh"))) {
            throw ApiError.bad("只能评价自己的报修");
        }
        if (r.get("ri_status").getAsInt() != 3) {
            throw ApiError.bad("报修完成后才能评价");
        }
        if (r.getAsJsonArray("evaluations").size() > 0) {
            throw ApiError.bad("已评价过");
        }
        int score = req.intParam("re_score", 0);
        if (score < 1 || score > 5) {
            throw ApiError.bad("请选择评分");
        }
        JsonObject e = new JsonObject();
        e.addProperty("xm", Store.str(r, "xm"));
        e.addProperty("re_content", req.param("re_content"));
        e.addProperty("re_score", score);
        e.addProperty("pltime", now());
        e.addProperty("create_time", System.currentTimeMillis());
        r.getAsJsonArray("evaluations").add(e);
        timeline(r, "5", "评价", req.param("re_content"));
        return new JsonPrimitive("评价成功");
    }

    /* ---------------- staff side ---------------- */

    private JsonElement areaTypes(Request req, Store store) throws ApiError {
        staff(req, store);
        JsonArray content = new JsonArray();
        for (JsonElement e : store.list("repairTypes")) {
            JsonObject t = e.getAsJsonObject();
            JsonObject one = new JsonObject();
            one.addProperty("ra_id", Store.str(t, "ra_id"));
            one.addProperty("ra_name", Store.str(t, "ra_name"));
            JsonArray twos = new JsonArray();
            for (JsonElement c : t.getAsJsonArray("children")) {
                JsonObject two = c.getAsJsonObject().deepCopy();
                two.add("children", new JsonArray());
                twos.add(two);
            }
            one.add("children", twos);
            content.add(one);
        }
        return content;
    }

    /** The types a job can be passed to (flagsign "wxy": the staff who can take it, as children). */
    private JsonElement handlerTypes(Request req, Store store) throws ApiError {
        staff(req, store);
        if (!"wxy".equals(req.param("flagsign"))) {
            return store.list("repairTypes").deepCopy();
        }
        JsonObject group = new JsonObject();
        group.addProperty("ra_id", "0");
        group.addProperty("ra_name", "维修员");
        JsonArray children = new JsonArray();
        for (JsonElement e : store.list("repairStaff")) {
            JsonObject c = new JsonObject();
            c.addProperty("ra_id", Store.str(e.getAsJsonObject(), "yhbh"));
            c.addProperty("ra_name", Store.str(e.getAsJsonObject(), "xm"));
            children.add(c);
        }
        group.add("children", children);
        JsonArray content = new JsonArray();
        content.add(group);
        return content;
    }

    private JsonObject managerRow(Store store, JsonObject r) {
        JsonObject row = new JsonObject();
        row.addProperty("ri_id", Store.str(r, "ri_id"));
        row.addProperty("ra_id", Integer.parseInt(Store.str(r, "ra_id")));
        JsonObject type = type(store, Store.str(r, "ra_id"));
        row.addProperty("ra_name", type == null ? "" : Store.str(type, "ra_name"));
        row.addProperty("ri_title", Store.str(r, "ri_title"));
        row.addProperty("ri_content", Store.str(r, "ri_content"));
        row.addProperty("ri_addr", Store.str(r, "ri_addr"));
        row.addProperty("ri_status", r.get("ri_status").getAsInt());
        row.addProperty("ri_createtime", r.get("ri_createtime").getAsLong());
        row.addProperty("xm", Store.str(r, "xm"));
        row.addProperty("sj", Store.str(r, "sj"));
        row.addProperty("wxybh", Store.str(r, "wxybh"));
        // a pending job nobody has taken yet is open for taking (the row's "接单" button)
        row.addProperty("sfqd", r.get("ri_status").getAsInt() == 1 && Store.str(r, "wxybh").isEmpty() ? 1 : 0);
        String urls = imageUrls(r);
        row.addProperty("rii_url", urls);
        JsonObject answer = lastAnswer(r);
        row.addProperty("re_content", answer == null ? "" : Store.str(answer, "rai_answer"));
        JsonArray evaluations = r.getAsJsonArray("evaluations");
        row.addProperty("re_score", evaluations.size() == 0 ? 0
                : evaluations.get(0).getAsJsonObject().get("re_score").getAsInt());
        long start = r.get("ri_createtime").getAsLong();
        row.addProperty("t_min", r.has("ri_finishtime")
                ? (r.get("ri_finishtime").getAsLong() - start) / 60000.0 : 0);
        return row;
    }

    private JsonElement list(Request req, Store store, boolean finishedOnly) throws ApiError {
        staff(req, store);
        int status = req.intParam("status", 0);
        String raid = req.param("raid");
        List<JsonObject> rows = new ArrayList<>();
        JsonArray all = store.list("repairs");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject r = all.get(i).getAsJsonObject();
            int s = r.get("ri_status").getAsInt();
            boolean statusOk = finishedOnly ? s >= 3 : (status == 0 || s == status);
            JsonObject type = type(store, Store.str(r, "ra_id"));
            boolean areaOk = raid.isEmpty() || "0".equals(raid) || Store.str(r, "ra_id").equals(raid)
                    || (type != null && Store.str(type, "parent").equals(raid));
            if (statusOk && areaOk) {
                rows.add(managerRow(store, r));
            }
        }
        JsonArray data = new JsonArray();
        for (JsonObject row : page(rows, req)) {
            data.add(row);
        }
        JsonObject content = new JsonObject();
        content.add("data", data);
        content.addProperty("url", req.base + FILES + "/");
        return content;
    }

    private JsonElement managerList(Request req, Store store) throws ApiError {
        return list(req, store, false);
    }

    private JsonElement finishedList(Request req, Store store) throws ApiError {
        return list(req, store, true);
    }

    /** Take a job (curr_yhbh = me), pass it to another type (ra_id) or to a repairer (curr_yhbh). */
    private JsonElement dispatch(Request req, Store store) throws ApiError {
        JsonObject staff = staff(req, store);
        JsonObject r = repair(req, store, "ri_id");
        if (r.get("ri_status").getAsInt() >= 3) {
            throw ApiError.bad("报修已完成");
        }
        String raId = req.param("ra_id");
        if (!raId.isEmpty() && !raId.equals(Store.str(r, "ra_id"))) {
            if (type(store, raId) == null) {
                throw ApiError.bad("报修类型不存在");
            }
            r.addProperty("ra_id", raId);
            timeline(r, "2", "转单", Store.str(type(store, raId), "ra_name"));
        }
        String handler = req.param("curr_yhbh");
        if (!handler.isEmpty()) {
            JsonObject to = store.need("repairStaff", "yhbh", handler, "维修员不存在");
            r.addProperty("wxybh", handler);
            r.addProperty("ri_status", 2);
            timeline(r, "2", handler.equals(Store.str(staff, "yhbh")) ? "接单" : "派单", Store.str(to, "xm"));
        }
        return new JsonPrimitive("操作成功");
    }

    /**
     * The steps in order; each carries the time it took since the step before ("hour") and whom to call
     * about it: the repairer the job is with (xn_users; xw_users, outside repairers, none here).
     */
    private JsonElement timeLine(Request req, Store store) throws ApiError {
        JsonObject r = repair(req, store, "in_ri_id");
        JsonObject repairer = store.find("repairStaff", "yhbh", Store.str(r, "wxybh"));
        JsonArray out = new JsonArray();
        String before = null;
        for (JsonElement e : r.getAsJsonArray("timeline")) {
            JsonObject step = e.getAsJsonObject().deepCopy();
            step.addProperty("hour", took(before, Store.str(step, "create_time")));
            before = Store.str(step, "create_time");
            JsonArray inside = new JsonArray();
            if (repairer != null) {
                JsonObject u = new JsonObject();
                u.addProperty("xm", Store.str(repairer, "xm"));
                u.addProperty("sj", Store.str(repairer, "sj"));
                inside.add(u);
            }
            step.add("xn_users", inside);
            step.add("xw_users", new JsonArray());
            out.add(step);
        }
        return out;
    }

    private static String took(String from, String to) {
        if (from == null) {
            return "0秒";
        }
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            long minutes = Math.max(0, (f.parse(to).getTime() - f.parse(from).getTime()) / 60000);
            if (minutes == 0) {
                return "0秒";
            }
            return minutes >= 60 ? minutes / 60 + "小时" + minutes % 60 + "分钟" : minutes + "分钟";
        } catch (java.text.ParseException e) {
            return "0秒";
        }
    }

    /**
     * The repairer's own page: the mean score of the ratings of the jobs with him, six counts (jobs he
     * follows, has finished, has passed to another type; then the same for this month) and the ratings,
     * score 3 all, 2 the satisfied (3 stars or more), 1 the others.
     */
    private JsonElement commentList(Request req, Store store) throws ApiError {
        JsonObject staff = staff(req, store);
        int score = req.intParam("score", 3);
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        int[] counts = new int[6];
        int rated = 0;
        int sum = 0;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.list("repairs")) {
            JsonObject r = e.getAsJsonObject();
            if (!Store.str(r, "wxybh").equals(Store.str(staff, "yhbh"))) {
                continue;
            }
            boolean thisMonth = new SimpleDateFormat("yyyy-MM").format(new Date(r.get("ri_createtime").getAsLong()))
                    .equals(month);
            int transfers = 0;
            for (JsonElement t : r.getAsJsonArray("timeline")) {
                if ("转单".equals(Store.str(t.getAsJsonObject(), "statemsg"))) {
                    transfers++;
                }
            }
            int[] mine = {1, r.get("ri_status").getAsInt() >= 3 ? 1 : 0, transfers};
            for (int k = 0; k < 3; k++) {
                counts[k] += mine[k];
                counts[k + 3] += thisMonth ? mine[k] : 0;
            }
            for (JsonElement c : r.getAsJsonArray("evaluations")) {
                JsonObject ev = c.getAsJsonObject();
                int stars = ev.get("re_score").getAsInt();
                rated++;
                sum += stars;
                if (score == 3 || (score == 2) == (stars >= 3)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("re_id", rows.size() + 1);
                    row.addProperty("ri_id", Store.str(r, "ri_id"));
                    row.addProperty("yhbh", Store.str(r, "yhbh"));
                    row.addProperty("xm", Store.str(ev, "xm"));
                    row.addProperty("re_content", Store.str(ev, "re_content"));
                    row.addProperty("re_score", stars);
                    row.addProperty("sds_code", "0");
                    row.addProperty("create_time", ev.get("create_time").getAsLong());
                    rows.add(row);
                }
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject row : page(rows, req)) {
            list.add(row);
        }
        JsonObject count = new JsonObject();
        for (int k = 0; k < 6; k++) {
            count.addProperty("count" + (k + 1), counts[k]);
        }
        JsonObject content = new JsonObject();
        content.addProperty("score", rated == 0 ? 0 : Math.round(sum * 10.0 / rated) / 10.0);
        content.add("count", count);
        content.add("list", list);
        return content;
    }

    private JsonElement replySubmit(Request req, Store store) throws ApiError {
        JsonObject staff = staff(req, store);
        JsonObject r = repair(req, store, "in_ri_id");
        String answer = req.require("rai_answer", "请输入回复内容!");
        int status = req.intParam("status", 2);
        if (status < 2 || status > 4) {
            throw ApiError.bad("状态不正确");
        }
        JsonObject a = new JsonObject();
        a.addProperty("rai_id", r.getAsJsonArray("answers").size() + 1);
        a.addProperty("ri_id", Store.str(r, "ri_id"));
        a.addProperty("yhbh", Store.str(staff, "yhbh"));
        a.addProperty("xm", Store.str(staff, "xm"));
        a.addProperty("sds_code", "0");
        a.addProperty("rai_answer", answer);
        a.addProperty("bz", req.param("bz"));
        a.addProperty("rai_createtime", System.currentTimeMillis());
        JsonArray urls = new JsonArray();
        for (String url : req.param("images").split(",")) {
            if (!url.trim().isEmpty()) {
                urls.add(url.trim());
            }
        }
        a.add("urls", urls);
        r.getAsJsonArray("answers").add(a);
        r.addProperty("ri_status", status);
        if (status >= 3) {
            r.addProperty("ri_finishtime", System.currentTimeMillis());
        }
        timeline(r, String.valueOf(status), status == 3 ? "处理完成" : status == 4 ? "报修关闭" : "回复", answer);
        return new JsonPrimitive("回复成功");
    }

    private JsonElement replyList(Request req, Store store) throws ApiError {
        JsonObject r = repair(req, store, "in_ri_id");
        JsonArray data = new JsonArray();
        for (JsonElement e : r.getAsJsonArray("answers")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            StringBuilder sb = new StringBuilder();
            for (JsonElement u : a.getAsJsonArray("urls")) {
                sb.append(sb.length() > 0 ? "," : "").append(u.getAsString());
            }
            a.remove("urls");
            a.addProperty("aiu_url", sb.toString());
            data.add(a);
        }
        JsonObject content = new JsonObject();
        content.add("data", data);
        content.addProperty("url", req.base + FILES + "/");
        return content;
    }

    /* ---------------- principal's mailbox ---------------- */

    private JsonElement mailList(Request req, Store store) throws ApiError {
        String yhbh = Store.str(user(req, store), "yhbh");
        int begin = Math.max(0, req.intParam("in_begin", 0));
        int num = Math.max(1, req.intParam("in_num", 10));
        List<JsonObject> mine = new ArrayList<>();
        JsonArray all = store.list("headMasterMails");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject m = all.get(i).getAsJsonObject();
            if (Store.str(m, "yhbh").equals(yhbh)) {
                mine.add(m);
            }
        }
        JsonArray content = new JsonArray();
        for (int i = begin * num; i < mine.size() && i < (begin + 1) * num; i++) {
            JsonObject m = mine.get(i).deepCopy();
            JsonObject type = store.find("headMasterMailTypes", "uca_id", Store.str(m, "uca_id"));
            m.addProperty("uca_name", type == null ? "" : Store.str(type, "uca_name"));
            m.addProperty("sfjd", Store.str(m, "ca_answer").isEmpty() ? 0 : 1);
            content.add(m);
        }
        return content;
    }

    private JsonElement mailRelease(Request req, Store store) throws ApiError {
        JsonObject user = user(req, store);
        String typeId = req.require("in_uca_id", "请选择类型");
        if (store.find("headMasterMailTypes", "uca_id", typeId) == null) {
            throw ApiError.bad("类型不存在");
        }
        JsonObject m = new JsonObject();
        m.addProperty("ci_id", store.list("headMasterMails").size() + 1);
        m.addProperty("yhbh", Store.str(user, "yhbh"));
        m.addProperty("ci_title", req.require("in_title", "请输入标题"));
        m.addProperty("ci_content", req.require("in_content", "请描述一下您的问题"));
        m.addProperty("ci_lxfs", req.require("in_lxfs", "请输入联系方式"));
        m.addProperty("ci_istx", req.intParam("in_istx", 0));
        m.addProperty("uca_id", Integer.parseInt(typeId));
        m.addProperty("ci_createtime", now());
        m.addProperty("ca_answer", "");
        m.addProperty("ca_time", "");
        store.list("headMasterMails").add(m);
        return new JsonPrimitive("发布成功");
    }

    /* ---------------- repair file server ---------------- */

    /** POST /api/file (multipart "file") stores it: content {url}; GET /api/file/NAME returns it. */
    private Object file(Request req, Store store) {
        if ("POST".equals(req.method)) {
            JsonObject o = new JsonObject();
            Request.Upload upload = req.files.get("file");
            if (upload == null) {
                o.addProperty("status", "ERROR");
                o.addProperty("content", "没有上传文件");
                return o;
            }
            String name = store.keep(upload);
            JsonObject content = new JsonObject();
            content.addProperty("url", req.base + FILES + "/" + name);
            o.addProperty("status", "OK");
            o.add("content", content);
            return o;
        }
        String name = req.path.substring(Math.min(req.path.length(), (FILES + "/").length()));
        return store.files.get(name);
    }
}
