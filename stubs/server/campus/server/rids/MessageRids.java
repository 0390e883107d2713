// Campus backend stand-in: messages, notices and person pickers (bulk SMS with approval and replies,
// information publishing with range and approver, station messages with recipients, attachments and read
// state, student notices, the shared group/person picker).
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Maps each request id, plus the upload path, to a handler that reads and changes JSON collections
 * in the shared Store; most handlers first resolve the session user and throw AUTH_ERROR without
 * one. Lists come from select, which walks a collection from its end so the newest records come
 * first, and are then cut by page, whose page number starts at 1. New ids are one above the
 * largest numeric id in the collection. An SMS that needs approval keeps auditstatus 0 until
 * smsAudit approves it; only then does deliver add the recipient records, and a recipient without
 * a phone is counted as failed.
 */
public class MessageRids implements RidModule {

    @Override
    public void register(Registry r) {
        // bulk SMS
        r.rid("getSmsMessageSendAuth", this::smsSendAuth);
        r.rid("getSmsMessageNonStartTiming", this::smsList);
        r.rid("getSmsMessageForGroupNew", this::smsGroupTypes);
        r.rid("getSmsMessageGroupWithUserid", this::smsGroupPersons);
        r.rid("getSmsMessageDepartmentByUserid", (req, store) -> Answers.ok(store.list("messageDepartments").deepCopy()));
        r.rid("getSmsMessageUseridByDepartment", this::smsDepartmentPersons);
        r.rid("getSmsMessageAuditorList", (req, store) -> Answers.ok(store.list("messageSmsAuditors").deepCopy()));
        r.rid("commonSendSmsMessageAndWechat", this::smsSend);
        r.rid("getSmsMessagePendingAuditList", this::smsPending);
        r.rid("getSmsMessageAuditingAndSend", this::smsAudit);
        r.rid("getSmsMessageReissueList", this::smsReissue);
        r.rid("getSmsMessageUsersInfoByIds", this::smsUsersByIds);
        r.rid("commonSmsMessageServiceAndReplyByToken", (req, store) -> smsRecipients(req, store, o -> !Store.str(o, "content").isEmpty()));
        r.rid("getSmsMessageNoReply", (req, store) -> smsRecipients(req, store, o -> Store.str(o, "content").isEmpty() && o.get("state").getAsInt() == 1));
        r.rid("getSmsMessageReplyFail", (req, store) -> smsRecipients(req, store, o -> o.get("state").getAsInt() != 1));
        r.rid("getSmsMessageUserSendInfo", (req, store) -> smsRecipients(req, store, o -> true));
        r.rid("getSmsMessageGroup", this::smsGroupOfMessage);
        r.rid("smsReSendDoubleMsg", this::smsResend);
        // information publishing
        r.rid("getMySendNewInfoAuth", this::infoAuth);
        r.rid("showInfomationOrDocumentByInput", this::infoList);
        r.rid("searchInformationByInput", this::infoList);
        r.rid("updateInfomationDeliveryRead", this::infoReadAll);
        r.rid("getInfomationOrDocumentById", this::infoDetail);
        r.rid("getNewDepart", (req, store) -> Answers.ok(store.list("messageDepartments").deepCopy()));
        r.rid("getNewMessageSendAuth", this::infoRanges);
        r.rid("getOANextUserForNewMessages", (req, store) -> Answers.ok(store.list("messageInfoApprovers").deepCopy()));
        r.rid("saveNewMessageInfo", this::infoSave);
        r.rid("getAllMySendMessageInfo", this::infoMine);
        r.rid("deleteNewMessageInfo", this::infoDelete);
        // station messages
        r.rid("getWebMessagesList", this::stationList);
        r.rid("getWebMessageInfo", this::stationDetail);
        r.rid("sendWebMessage", this::stationSend);
        r.rid("deleteWebMessageInfo", this::stationDelete);
        r.rid("getWebMessageReceiveUser", this::stationReceivers);
        r.rid("getWebMessageReadState", this::stationReadState);
        r.rid("getSleepNotice", this::sleepNotice);
        // person picker (group service)
        r.rid("commonGetGroupList", (req, store) -> Answers.ok(store.list("messageGroups").deepCopy()));
        r.rid("commonGetSubGroupList", this::subGroups);
        // the attachment upload service (uploadFileURL of the login answer; CommonUploadFilesActivity)
        r.path("/file/upload", this::uploadAttachment);
    }

    /** Stores each uploaded file for GET /files/NAME and answers the first one's stored and original names. */
    private Object uploadAttachment(Request req, Store store) throws ApiError {
        if (req.files.isEmpty()) {
            throw ApiError.bad("没有上传文件");
        }
        JsonObject data = null;
        for (Request.Upload f : req.files.values()) {
            String name = store.keep(f);
            if (data == null) {
                data = new JsonObject();
                data.addProperty("fileFullName", name);
                data.addProperty("fileName", name);
                data.addProperty("thumbnailAddr", name);
                data.addProperty("fileMd5", "");
                try {
                    data.addProperty("oldFileName", java.net.URLEncoder.encode(f.fileName, "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        JsonObject answer = Answers.ok(data);
        answer.addProperty("code", "0x040010010000");
        return answer;
    }

    // ---------------------------------------------------------------- common

    private static JsonObject user(Request req, Store store) throws ApiError {
        JsonObject u = AccountRids.sessionUser(req, store);
        if (u == null) {
            throw new ApiError(AccountRids.AUTH_ERROR, "登录失效,请重新登录");
        }
        return u;
    }

    private static String yhbh(JsonObject user) {
        return Store.str(user, "yhbh");
    }

    private static String name(Store store, String yhbh) {
        JsonObject u = store.find("users", "yhbh", yhbh);
        if (u != null) {
            return Store.str(u.getAsJsonObject("role"), "ROLE_USERNAME");
        }
        JsonObject p = store.find("messagePeople", "yhbh", yhbh);
        return p == null ? yhbh : Store.str(p, "xm");
    }

    /** One page (page from 1) of the records, newest first as stored. */
    private static JsonArray page(Request req, List<JsonObject> all) {
        int page = Math.max(1, req.intParam("page", 1));
        int count = Math.max(1, req.intParam("pageCount", 20));
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * count; i < Math.min(all.size(), page * count); i++) {
            a.add(all.get(i).deepCopy());
        }
        return a;
    }

    private static List<JsonObject> select(Store store, String collection, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray list = store.list(collection);
        for (int i = list.size() - 1; i >= 0; i--) {
            JsonObject o = list.get(i).getAsJsonObject();
            if (p.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    private static String nextId(Store store, String collection, String field) {
        int max = 0;
        for (JsonElement e : store.list(collection)) {
            try {
                max = Math.max(max, Integer.parseInt(Store.str(e.getAsJsonObject(), field)));
            } catch (NumberFormatException ignored) {
                // not a number: not counted
            }
        }
        return String.valueOf(max + 1);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static List<String> split(String s, String sep) {
        List<String> out = new ArrayList<>();
        for (String p : s.split(sep)) {
            if (!p.trim().isEmpty()) {
                out.add(p.trim());
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- bulk SMS

    private JsonObject smsSendAuth(Request req, Store store) {
        boolean allowed = false;
        for (JsonElement e : store.list("messageSmsSenders")) {
            allowed |= e.getAsString().equals(req.param("userid"));
        }
        JsonObject a = Answers.ok();
        a.addProperty("data", allowed ? 1 : 0);
        return a;
    }

    /** smstype 1: sent (at once, or a timed one whose time has come); 2: timed and still waiting. */
    private JsonObject smsList(Request req, Store store) {
        String from = req.param("fromto");
        boolean waiting = req.intParam("smstype", 1) == 2;
        long now = System.currentTimeMillis();
        List<JsonObject> mine = select(store, "messageSms", o -> Store.str(o, "fromto").equals(from)
                && (o.get("sendtime").getAsLong() > now) == waiting);
        return Answers.ok(page(req, mine));
    }

    private JsonObject smsGroupTypes(Request req, Store store) {
        JsonObject data = new JsonObject();
        data.add("data", store.list("messageSmsGroupTypes").deepCopy());
        return Answers.ok(data);
    }

    private JsonObject smsGroupPersons(Request req, Store store) {
        String dm = req.param("dm");
        JsonArray out = new JsonArray();
        for (JsonElement e : store.list("messagePeople")) {
            JsonObject p = e.getAsJsonObject();
            if (Store.str(p, "dm").equals(dm)) {
                JsonObject o = new JsonObject();
                o.addProperty("g_type", req.intParam("typeID", 0));
                o.addProperty("yhbh", Store.str(p, "yhbh"));
                o.addProperty("xm", Store.str(p, "xm"));
                out.add(o);
            }
        }
        return Answers.ok(out);
    }

    private JsonObject smsDepartmentPersons(Request req, Store store) {
        String dm = req.param("dwdm");
        JsonArray out = new JsonArray();
        for (JsonElement e : store.list("messagePeople")) {
            JsonObject p = e.getAsJsonObject();
            if (dm.isEmpty() || Store.str(p, "dm").equals(dm)) {
                JsonObject o = new JsonObject();
                o.addProperty("userid", Store.str(p, "yhbh"));
                o.addProperty("xm", Store.str(p, "xm"));
                o.addProperty("phone", Store.str(p, "sj"));
                o.addProperty("depdm", Store.str(p, "dm"));
                o.addProperty("yx", "");
                out.add(o);
            }
        }
        return Answers.ok(out);
    }

    /** Recipients of "g_type:yhbh;..." (a group of people is every person of it) and typed phone numbers. */
    private JsonObject smsSend(Request req, Store store) throws ApiError {
        JsonObject sender = user(req, store);
        String content = req.require("content", "请编辑短信内容!");
        Set<String> userIds = new HashSet<>();
        for (String sel : split(req.param("selectUsers"), ";")) {
            String id = sel.substring(sel.indexOf(':') + 1);
            boolean group = false;
            for (JsonElement e : store.list("messagePeople")) {
                JsonObject p = e.getAsJsonObject();
                if (Store.str(p, "dm").equals(id)) {
                    userIds.add(Store.str(p, "yhbh"));
                    group = true;
                }
            }
            if (!group) {
                userIds.add(id);
            }
        }
        List<String> phones = split(req.param("phones"), ",");
        if (userIds.isEmpty() && phones.isEmpty()) {
            throw ApiError.bad("请选择发送对象");
        }
        boolean check = req.intParam("needCheck", 0) == 1;
        if (check && req.param("checkUserId").isEmpty()) {
            throw ApiError.bad("请选择审批人");
        }
        boolean timed = req.intParam("sendTimeType", 0) == 1;
        long sendTime = timed ? Long.parseLong(req.require("sendTime", "请选择发送时间")) : System.currentTimeMillis();
        JsonObject m = new JsonObject();
        String id = nextId(store, "messageSms", "id");
        m.addProperty("id", id);
        m.addProperty("content", content);
        m.addProperty("title", content.length() > 20 ? content.substring(0, 20) : content);
        m.addProperty("sendtime", sendTime);
        m.addProperty("smstype", timed ? 2 : 1);
        m.addProperty("type", 3);
        m.addProperty("auditstatus", check ? 0 : 3);
        m.addProperty("checkUserId", check ? req.param("checkUserId") : "");
        m.addProperty("sh_content", "");
        m.addProperty("fromto", yhbh(sender));
        m.addProperty("xm", name(store, yhbh(sender)));
        m.addProperty("templateId", req.param("templateId"));
        m.addProperty("wechatType", req.param("wechatType"));
        m.addProperty("yhbh_str", String.join(",", userIds));
        m.addProperty("sj_str", String.join(",", phones));
        m.addProperty("count", 0);
        m.addProperty("count_no", 0);
        m.addProperty("count_ok", 0);
        store.list("messageSms").add(m);
        if (!check) {
            deliver(store, m, userIds, phones);
        }
        if (req.intParam("saveUserGroup", 0) == 1) {
            JsonObject g = new JsonObject();
            g.addProperty("name", req.param("saveUserGroupName"));
            g.addProperty("note", req.param("saveUserGroupNote"));
            g.addProperty("owner", yhbh(sender));
            g.addProperty("members", String.join(",", userIds));
            store.list("messageSmsSavedGroups").add(g);
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        return Answers.ok(data);
    }

    /**
     * The gateway stand-in: one delivered record per recipient (the phone of a person comes from the store);
     * the message's count_ok and count_no are its records delivered and not.
     */
    private static void deliver(Store store, JsonObject m, Iterable<String> userIds, Iterable<String> phones) {
        for (String u : userIds) {
            JsonObject p = store.find("messagePeople", "yhbh", u);
            store.list("messageSmsRecipients").add(recipient(m, u, p == null ? name(store, u) : Store.str(p, "xm"),
                    p == null ? "" : Store.str(p, "bm"), p == null ? "" : Store.str(p, "sj")));
        }
        for (String phone : phones) {
            store.list("messageSmsRecipients").add(recipient(m, "", "", "", phone));
        }
        m.addProperty("count_ok", delivered(store, m, true));
        m.addProperty("count_no", delivered(store, m, false));
        System.out.println("[campus-server] SMS " + Store.str(m, "id") + " delivered: " + Store.str(m, "content"));
    }

    private static int delivered(Store store, JsonObject m, boolean ok) {
        return select(store, "messageSmsRecipients", o -> Store.str(o, "token").equals(Store.str(m, "id"))
                && (o.get("state").getAsInt() == 1) == ok).size();
    }

    private static JsonObject recipient(JsonObject m, String yhbh, String xm, String bm, String sj) {
        JsonObject r = new JsonObject();
        r.addProperty("token", Store.str(m, "id"));
        r.addProperty("yhbh", yhbh);
        r.addProperty("xm", xm);
        r.addProperty("bm", bm);
        r.addProperty("sj", sj);
        r.addProperty("from_num", sj);
        boolean ok = !sj.isEmpty();
        r.addProperty("state", ok ? 1 : 0);
        r.addProperty("delivermsg", ok ? "" : "无手机号");
        r.addProperty("content", "");
        r.addProperty("receive_timestamp", 0);
        return r;
    }

    private JsonObject smsPending(Request req, Store store) throws ApiError {
        String me = yhbh(user(req, store));
        return Answers.ok(page(req, select(store, "messageSms",
                o -> o.get("auditstatus").getAsInt() == 0 && Store.str(o, "checkUserId").equals(me))));
    }

    /** checkType 1 approves (the message goes out), 2 rejects it with the note. */
    private JsonObject smsAudit(Request req, Store store) throws ApiError {
        String me = yhbh(user(req, store));
        JsonObject m = store.find("messageSms", "id", req.require("msgId", "缺少短信编号"));
        if (m == null || m.get("auditstatus").getAsInt() != 0) {
            throw ApiError.bad("该短信不在待审核状态");
        }
        if (!Store.str(m, "checkUserId").equals(me)) {
            throw ApiError.bad("您不是该短信的审核人");
        }
        int type = req.intParam("checkType", 0);
        if (type == 2 && req.param("checkNote").trim().isEmpty()) {
            throw ApiError.bad("请填写审核意见");
        }
        if (type != 1 && type != 2) {
            throw ApiError.bad("审核类型错误");
        }
        m.addProperty("auditstatus", type);
        m.addProperty("sh_content", req.param("checkNote"));
        if (type == 1) {
            List<String> users = split(Store.str(m, "yhbh_str"), ",");
            List<String> phones = split(Store.str(m, "sj_str"), ",");
            deliver(store, m, users, phones);
        }
        return Answers.ok("");
    }

    private JsonObject smsReissue(Request req, Store store) {
        JsonArray a = new JsonArray();
        JsonObject m = store.find("messageSms", "id", req.param("msgId"));
        if (m != null) {
            JsonObject o = new JsonObject();
            o.addProperty("yhbh_str", Store.str(m, "yhbh_str"));
            o.addProperty("sj_str", Store.str(m, "sj_str"));
            o.addProperty("sh_content", Store.str(m, "sh_content"));
            a.add(o);
        }
        return Answers.ok(a);
    }

    private JsonObject smsUsersByIds(Request req, Store store) {
        JsonArray a = new JsonArray();
        for (String id : split(req.param("ids"), ",")) {
            JsonObject o = new JsonObject();
            o.addProperty("dm", id);
            o.addProperty("xm", name(store, id));
            a.add(o);
        }
        return Answers.ok(a);
    }

    private JsonObject smsRecipients(Request req, Store store, Predicate<JsonObject> p) {
        String token = req.param("token");
        List<JsonObject> list = new ArrayList<>(select(store, "messageSmsRecipients",
                o -> Store.str(o, "token").equals(token) && p.test(o)));
        java.util.Collections.reverse(list);
        return Answers.ok(page(req, list));
    }

    /** The people of the message's yhbh_str (strs) as recipients, for the sender list of a pending message. */
    private JsonObject smsGroupOfMessage(Request req, Store store) {
        List<JsonObject> list = new ArrayList<>();
        for (String id : split(req.param("strs"), ",")) {
            JsonObject p = store.find("messagePeople", "yhbh", id);
            JsonObject r = new JsonObject();
            r.addProperty("yhbh", id);
            r.addProperty("xm", name(store, id));
            r.addProperty("bm", p == null ? "" : Store.str(p, "bm"));
            r.addProperty("sj", p == null ? "" : Store.str(p, "sj"));
            r.addProperty("state", 1);
            list.add(r);
        }
        return Answers.ok(page(req, list));
    }

    /** Sends the message again to the recipients that did not get it or did not reply. */
    private JsonObject smsResend(Request req, Store store) throws ApiError {
        String me = yhbh(user(req, store));
        JsonObject old = store.find("messageSms", "id", req.require("oldID", "缺少短信编号"));
        if (old == null || !Store.str(old, "fromto").equals(me)) {
            throw ApiError.bad("没有找到该短信");
        }
        List<String> users = new ArrayList<>();
        List<String> phones = new ArrayList<>();
        for (JsonObject r : select(store, "messageSmsRecipients", o -> Store.str(o, "token").equals(Store.str(old, "id"))
                && (o.get("state").getAsInt() != 1 || Store.str(o, "content").isEmpty()))) {
            if (Store.str(r, "yhbh").isEmpty()) {
                phones.add(Store.str(r, "sj"));
            } else {
                users.add(Store.str(r, "yhbh"));
            }
        }
        if (users.isEmpty() && phones.isEmpty()) {
            throw ApiError.bad("没有需要再次发送的人员");
        }
        JsonObject m = old.deepCopy();
        m.addProperty("id", nextId(store, "messageSms", "id"));
        m.addProperty("sendtime", System.currentTimeMillis());
        m.addProperty("smstype", 1);
        m.addProperty("auditstatus", 3);
        m.addProperty("yhbh_str", String.join(",", users));
        m.addProperty("sj_str", String.join(",", phones));
        m.addProperty("count", 0);
        store.list("messageSms").add(m);
        deliver(store, m, users, phones);
        return Answers.ok("");
    }

    // ---------------------------------------------------------------- information publishing

    private JsonObject infoAuth(Request req, Store store) throws ApiError {
        String me = yhbh(user(req, store));
        JsonObject data = new JsonObject();
        JsonObject auth = store.find("messageInfoPublishers", "yhbh", me);
        data.addProperty("canSend", auth == null ? 0 : 1);
        data.addProperty("canOA", auth == null ? 0 : auth.get("canOA").getAsInt());
        data.addProperty("fi_sms_state", auth == null ? 0 : auth.get("fi_sms_state").getAsInt());
        return Answers.ok(data.toString());
    }

    private static boolean visibleTo(Store store, JsonObject info, JsonObject user) {
        if (info.get("status").getAsInt() != 2) {
            return false;
        }
        String range = Store.str(info, "strs");
        if (range.equals("0") || range.isEmpty()) {
            return true;
        }
        String depart = Store.str(user.getAsJsonObject("role"), "YXDM");
        List<String> ids = split(range, ",");
        return ids.contains(depart) || ids.contains(Store.str(user, "yhbh"));
    }

    private static boolean isRead(Store store, JsonObject info, String me) {
        for (JsonElement e : info.getAsJsonArray("readers")) {
            if (e.getAsString().equals(me)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject infoRow(Store store, JsonObject info, String me) {
        JsonObject o = new JsonObject();
        o.addProperty("id", Integer.parseInt(Store.str(info, "ms_id")));
        o.addProperty("title", Store.str(info, "ms_title"));
        o.addProperty("releaseDepart", Store.str(info, "releasedepart"));
        o.addProperty("releaseTime", Store.str(info, "releasetime"));
        o.addProperty("state", isRead(store, info, me) ? 1 : 0);
        return o;
    }

    /** List (type) and search (type, title, depart) of the published notices the user may read. */
    private JsonObject infoList(Request req, Store store) throws ApiError {
        JsonObject u = user(req, store);
        String type = req.param("type");
        String title = req.param("title");
        String depart = req.param("depart");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject info : select(store, "messageInfos", o -> Store.str(o, "type").equals(type)
                && visibleTo(store, o, u)
                && Store.str(o, "ms_title").contains(title)
                && (depart.isEmpty() || depart.equals("0") || Store.str(o, "depdm").equals(depart)))) {
            rows.add(infoRow(store, info, yhbh(u)));
        }
        return Answers.ok(page(req, rows));
    }

    private JsonObject infoReadAll(Request req, Store store) throws ApiError {
        JsonObject u = user(req, store);
        for (JsonObject info : select(store, "messageInfos", o -> Store.str(o, "type").equals(req.param("type"))
                && visibleTo(store, o, u) && !isRead(store, o, yhbh(u)))) {
            info.getAsJsonArray("readers").add(yhbh(u));
        }
        return Answers.ok("");
    }

    /** One notice (ms_id); reading it marks it read for the user. */
    private JsonObject infoDetail(Request req, Store store) throws ApiError {
        JsonObject u = user(req, store);
        JsonObject info = store.find("messageInfos", "ms_id", req.require("id", "缺少信息编号"));
        boolean mine = info != null && Store.str(info, "owner").equals(yhbh(u));
        if (info == null || !(mine || visibleTo(store, info, u))) {
            throw ApiError.bad("该信息不存在或已删除");
        }
        if (!isRead(store, info, yhbh(u))) {
            info.getAsJsonArray("readers").add(yhbh(u));
        }
        JsonObject data = new JsonObject();
        data.addProperty("title", Store.str(info, "ms_title"));
        data.addProperty("content", Store.str(info, "ms_content"));
        data.addProperty("releaseDepart", Store.str(info, "releasedepart"));
        data.addProperty("releaseTime", Store.str(info, "releasetime"));
        data.addProperty("readCount", info.getAsJsonArray("readers").size());
        return Answers.ok(data);
    }

    private JsonObject infoRanges(Request req, Store store) {
        JsonObject a = Answers.ok(store.list("messageInfoRanges").deepCopy());
        a.add("key", store.object("messageInfoRangeKeys").deepCopy());
        return a;
    }

    /** status 2 publishes at once; status 4 waits for the approvers (sprs). */
    private JsonObject infoSave(Request req, Store store) throws ApiError {
        JsonObject u = user(req, store);
        JsonObject auth = store.need("messageInfoPublishers", "yhbh", yhbh(u), "您没有发布信息的权限");
        String title = req.require("title", "请输入标题");
        String content = req.require("content", "请输入信息发布内容");
        int status = req.intParam("status", 2);
        if (status == 4 && req.param("sprs").trim().isEmpty()) {
            throw ApiError.bad("请选择审批人");
        }
        JsonObject info = new JsonObject();
        info.addProperty("ms_id", nextId(store, "messageInfos", "ms_id"));
        info.addProperty("ms_title", title);
        info.addProperty("ms_content", content);
        info.addProperty("type", Store.str(auth, "type"));
        info.addProperty("status", status);
        info.addProperty("strs", req.param("strs"));
        info.addProperty("sprs", req.param("sprs"));
        info.addProperty("issendsms", req.intParam("issendsms", 0));
        info.addProperty("owner", yhbh(u));
        info.addProperty("depname", Store.str(u.getAsJsonObject("role"), "DEPARTNAME"));
        info.addProperty("releasedepart", Store.str(u.getAsJsonObject("role"), "DEPARTNAME"));
        info.addProperty("depdm", Store.str(u.getAsJsonObject("role"), "YXDM"));
        info.addProperty("releasetime", now());
        info.add("readers", new JsonArray());
        store.list("messageInfos").add(info);
        return Answers.ok("");
    }

    private JsonObject infoMine(Request req, Store store) throws ApiError {
        String me = yhbh(user(req, store));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject info : select(store, "messageInfos", o -> Store.str(o, "owner").equals(me))) {
            JsonObject o = new JsonObject();
            for (String k : Arrays.asList("ms_id", "ms_title", "depname", "releasedepart", "releasetime")) {
                o.addProperty(k, Store.str(info, k));
            }
            o.addProperty("status", info.get("status").getAsInt());
            rows.add(o);
        }
        return Answers.ok(page(req, rows));
    }

    private JsonObject infoDelete(Request req, Store store) throws ApiError {
        String me = yhbh(user(req, store));
        JsonObject info = store.find("messageInfos", "ms_id", req.require("ms_id", "缺少信息编号"));
        if (info == null || !Store.str(info, "owner").equals(me)) {
            throw ApiError.bad("该信息不存在或已删除");
        }
        store.list("messageInfos").remove(info);
        return Answers.ok("");
    }

    // ---------------------------------------------------------------- station messages

    private static List<String> receivers(JsonObject msg) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : msg.getAsJsonArray("receivers")) {
            out.add(Store.str(e.getAsJsonObject(), "yhbh"));
        }
        return out;
    }

    private static JsonObject receiver(JsonObject msg, String yhbh) {
        for (JsonElement e : msg.getAsJsonArray("receivers")) {
            if (Store.str(e.getAsJsonObject(), "yhbh").equals(yhbh)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject stationRow(JsonObject msg, String me) {
        JsonObject o = new JsonObject();
        for (String k : Arrays.asList("id", "title", "profile", "releaseDepart", "optUsr", "optTime")) {
            o.addProperty(k, Store.str(msg, k));
        }
        JsonObject r = receiver(msg, me);
        o.addProperty("releaseTime", Store.str(msg, "optTime"));
        o.addProperty("state", r == null || !Store.str(r, "readtime").isEmpty() ? 1 : 0);
        int read = 0;
        for (JsonElement e : msg.getAsJsonArray("receivers")) {
            read += Store.str(e.getAsJsonObject(), "readtime").isEmpty() ? 0 : 1;
        }
        o.addProperty("readCount", read);
        o.addProperty("downCount", msg.getAsJsonArray("fj").size());
        return o;
    }

    /** state 1: inbox (sent to me), 2: outbox (sent by me); title filters when given. */
    private JsonObject stationList(Request req, Store store) throws ApiError {
        JsonObject u = user(req, store);
        String me = yhbh(u);
        boolean outbox = req.intParam("state", 1) == 2;
        String title = req.param("title");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : select(store, "messageStation", o -> (outbox ? Store.str(o, "sender").equals(me)
                : receivers(o).contains(me)) && Store.str(o, "title").contains(title))) {
            rows.add(stationRow(m, me));
        }
        JsonObject a = Answers.ok(page(req, rows));
        a.addProperty("isShowSendMsg", store.find("messageInfoPublishers", "yhbh", me) != null);
        return a;
    }

    /** One message with its attachments; opening it as a receiver marks it read. */
    private JsonObject stationDetail(Request req, Store store) throws ApiError {
        String me = yhbh(user(req, store));
        JsonObject m = store.find("messageStation", "id", req.require("infoID", "缺少消息编号"));
        if (m == null || !(Store.str(m, "sender").equals(me) || receivers(m).contains(me))) {
            throw ApiError.bad("该消息不存在或已删除");
        }
        JsonObject r = receiver(m, me);
        if (r != null && Store.str(r, "readtime").isEmpty()) {
            r.addProperty("readtime", now());
        }
        JsonObject data = stationRow(m, me);
        data.addProperty("content", Store.str(m, "content"));
        data.add("fileList", m.getAsJsonArray("fj").deepCopy());
        return Answers.ok(data);
    }

    /** readUser "gtype:id,..." (gtype 2 = a group: its people); fj "type,path,name,ext;...". */
    private JsonObject stationSend(Request req, Store store) throws ApiError {
        JsonObject u = user(req, store);
        String title = req.require("title", "请输入标题");
        String content = req.require("content", "请输入信息发布内容");
        String readUser = req.require("readUser", "请选择收件人");
        JsonObject m = new JsonObject();
        String id = nextId(store, "messageStation", "id");
        m.addProperty("id", id);
        m.addProperty("title", title);
        m.addProperty("content", content);
        m.addProperty("profile", content.length() > 30 ? content.substring(0, 30) : content);
        m.addProperty("sender", yhbh(u));
        m.addProperty("optUsr", name(store, yhbh(u)));
        m.addProperty("releaseDepart", Store.str(u.getAsJsonObject("role"), "DEPARTNAME"));
        m.addProperty("optTime", now());
        m.addProperty("isSendMsg", req.intParam("isSendMsg", 0));
        JsonArray rs = new JsonArray();
        Set<String> seen = new HashSet<>();
        for (String pick : split(readUser, ",")) {
            String gtype = pick.substring(0, Math.max(0, pick.indexOf(':')));
            String pid = pick.substring(pick.indexOf(':') + 1);
            List<JsonObject> people = new ArrayList<>();
            for (JsonElement e : store.list("messagePeople")) {
                JsonObject p = e.getAsJsonObject();
                if ((!gtype.equals("1") && Store.str(p, "gid").equals(pid)) || Store.str(p, "yhbh").equals(pid)) {
                    people.add(p);
                }
            }
            if (people.isEmpty() && store.find("users", "yhbh", pid) != null) {
                JsonObject p = new JsonObject();
                p.addProperty("yhbh", pid);
                p.addProperty("xm", name(store, pid));
                p.addProperty("bm", Store.str(store.find("users", "yhbh", pid).getAsJsonObject("role"), "DEPARTNAME"));
                people.add(p);
            }
            for (JsonObject p : people) {
                if (seen.add(Store.str(p, "yhbh"))) {
                    JsonObject r = new JsonObject();
                    r.addProperty("ms_id", id);
                    r.addProperty("mu_id", nextId(store, "messageStation", "id") + "_" + seen.size());
                    r.addProperty("mu_code", Store.str(p, "yhbh"));
                    r.addProperty("yhbh", Store.str(p, "yhbh"));
                    r.addProperty("xm", Store.str(p, "xm"));
                    r.addProperty("depname", Store.str(p, "bm"));
                    r.addProperty("mu_type", gtype.isEmpty() ? 1 : Integer.parseInt(gtype));
                    r.addProperty("readtime", "");
                    rs.add(r);
                }
            }
        }
        if (rs.size() == 0) {
            throw ApiError.bad("请选择收件人");
        }
        m.add("receivers", rs);
        JsonArray fj = new JsonArray();
        int n = 0;
        for (String f : split(req.param("fj"), ";")) {
            String[] p = f.split(",", -1);
            if (p.length < 4) {
                throw ApiError.bad("附件格式错误");
            }
            JsonObject a = new JsonObject();
            a.addProperty("mia_id", id + "_" + (++n));
            a.addProperty("ms_id", id);
            a.addProperty("type", Integer.parseInt(p[0]));
            a.addProperty("path", p[1]);
            a.addProperty("fjname", p[2]);
            a.addProperty("suffix", p[3]);
            a.addProperty("downCount", 0);
            fj.add(a);
        }
        m.add("fj", fj);
        store.list("messageStation").add(m);
        return Answers.ok("");
    }

    /** The sender deletes the message; a receiver removes it from the inbox. */
    private JsonObject stationDelete(Request req, Store store) throws ApiError {
        String me = yhbh(user(req, store));
        JsonObject m = store.need("messageStation", "id", req.require("infoID", "缺少消息编号"), "该消息不存在或已删除");
        if (Store.str(m, "sender").equals(me)) {
            store.list("messageStation").remove(m);
        } else if (receiver(m, me) != null) {
            m.getAsJsonArray("receivers").remove(receiver(m, me));
        } else {
            throw ApiError.bad("该消息不存在或已删除");
        }
        return Answers.ok("");
    }

    private JsonObject stationReceivers(Request req, Store store) throws ApiError {
        user(req, store);
        JsonObject m = store.find("messageStation", "id", req.param("infoID"));
        List<JsonObject> rows = new ArrayList<>();
        if (m != null) {
            for (JsonElement e : m.getAsJsonArray("receivers")) {
                JsonObject r = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                for (String k : Arrays.asList("ms_id", "mu_id", "mu_code", "xm")) {
                    o.addProperty(k, Store.str(r, k));
                }
                o.addProperty("mu_type", r.get("mu_type").getAsInt());
                o.addProperty("sds_code", "");
                rows.add(o);
            }
        }
        return Answers.ok(page(req, rows));
    }

    private JsonObject stationReadState(Request req, Store store) throws ApiError {
        user(req, store);
        JsonObject m = store.find("messageStation", "id", req.param("infoID"));
        List<JsonObject> rows = new ArrayList<>();
        if (m != null) {
            for (JsonElement e : m.getAsJsonArray("receivers")) {
                JsonObject r = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("xm", Store.str(r, "xm"));
                o.addProperty("depname", Store.str(r, "depname"));
                o.addProperty("readtime", Store.str(r, "readtime"));
                o.addProperty("ms_num", Store.str(r, "readtime").isEmpty() ? 0 : 1);
                rows.add(o);
            }
        }
        return Answers.ok(page(req, rows));
    }

    private JsonObject sleepNotice(Request req, Store store) throws ApiError {
        JsonObject u = user(req, store);
        String building = Store.str(u.getAsJsonObject("role"), "SSLH");
        return Answers.ok(page(req, select(store, "messageSleepNotices",
                o -> Store.str(o, "ssejdwm").isEmpty() || Store.str(o, "ssejdwm").equals(building))));
    }

    // ---------------------------------------------------------------- person picker

    /** Children of a group (gid): its sub-groups, or for a group of people (gtype 2) its people. */
    private JsonObject subGroups(Request req, Store store) {
        String gid = req.param("gid");
        JsonArray out = new JsonArray();
        for (JsonElement e : store.list("messagePeople")) {
            JsonObject p = e.getAsJsonObject();
            if (Store.str(p, "gid").equals(gid)) {
                JsonObject c = new JsonObject();
                c.addProperty("id", Store.str(p, "yhbh"));
                c.addProperty("pid", gid);
                c.addProperty("text", Store.str(p, "xm"));
                c.addProperty("zw", Store.str(p, "zw"));
                c.addProperty("gtype", 1);
                c.addProperty("issend", 0);
                c.add("nodes", new JsonArray());
                out.add(c);
            }
        }
        return Answers.ok(out);
    }
}
