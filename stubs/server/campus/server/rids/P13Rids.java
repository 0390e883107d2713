// Campus backend stand-in: part p13 request ids: campus posts (dynamics, comments, likes), new-student
// onboarding (info, phones, channels, photo, digital card, class, companions state), ID-photo collection
// (AI face service "register"), needy-student applications and reviews.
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
import java.util.UUID;

public class P13Rids implements RidModule {

    @Override
    public void register(Registry r) {
        // campus posts
        r.rid("getWelcomeDm", (req, store) -> Answers.ok(store.list("dynamicStates").deepCopy()));
        r.rid("getDynamicListByUserid", this::dynamicList);
        r.rid("addDynamicReplay", this::addDynamic);
        r.rid("delDynamicReleaseByDrid", this::deleteDynamic);
        r.rid("giveTheThumbsupForDynamic", this::thumbsUp);
        r.rid("getReplyInfoByid", (req, store) -> Answers.ok(dynamicView(store,
                findDynamic(store, req.require("did", "缺少动态编号")), req.param("userid"))));
        r.rid("getDynamicDetailByDid", this::comments);
        r.rid("addDynamicComment", this::addComment);
        r.rid("delDynamicCommentByDrid", this::deleteComment);
        r.rid("countReplyInfoForSelf", this::unreadCount);
        r.rid("getReceivedReplyByUserid", this::receivedReplies);
        // new students
        r.rid("getNewStudentBaseInfo", (req, store) -> Answers.ok(newStudent(store, userId(req, store)).deepCopy()));
        r.rid("updateNewStudentsInfo", this::updateNewStudent);
        r.rid("getBindingPhoneTrip", (req, store) -> Answers.ok(store.object("bindingPhoneTrip").deepCopy()));
        if (!r.hasRid("sendSmsVerifier")) {
            r.rid("sendSmsVerifier", this::sendSmsVerifier);
        }
        if (!r.hasRid("bindingUserPhone")) {
            r.rid("bindingUserPhone", this::bindPhone);
        }
        r.rid("getLabelBaseInfo", (req, store) -> Answers.ok(store.object("labels").deepCopy()));
        r.rid("addLabelInfo", this::addLabels);
        r.rid("getNewStudentPhoto", this::newStudentPhoto);
        r.rid("setNewStudentPhoto", this::setNewStudentPhoto);
        r.rid("getStudentBaseInfoByUserid", (req, store) -> Answers.ok(card(store, req.require("kh", "缺少学号"))));
        r.rid("getNewStudentInfoByKh", (req, store) -> Answers.ok(card(store, req.require("kh", "缺少学号"))));
        r.rid("finishReport", (req, store) -> mark(store, req.require("reportUserid", "缺少学号"), "sfbd"));
        r.rid("drawLifeDaliyUser", (req, store) -> mark(store, req.require("reportUserid", "缺少学号"), "lqyp"));
        r.rid("getNewStudentClassInfo", this::classInfo);
        r.rid("getTogetherStateByUserid", (req, store) -> Answers.ok(new com.google.gson.JsonPrimitive(
                store.find("companions", "userid", req.require("userid", "缺少用户")) == null ? 0 : 1)));
        // ID-photo collection
        r.rid("getAIFaceConfig", this::faceConfig);
        r.path("/aiface/register", this::faceRegister);
        // needy-student applications
        r.rid("getRoleInfoByBh", this::roleInfo);
        r.rid("getMyApplyInfo", this::myApplies);
        r.rid("getNeedyStudentApplyDetail", this::applyDetail);
        r.rid("getReviewReason", (req, store) -> Answers.ok(store.list("reviewReasons").deepCopy()));
        r.rid("reviewNeedyStudentApply", this::review);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The user of the request: its userid field, else the signed-in user of the session cookie. */
    private static String userId(Request req, Store store) throws ApiError {
        String id = req.param("userid");
        if (!id.isEmpty()) {
            return id;
        }
        JsonObject user = AccountRids.sessionUser(req, store);
        if (user == null) {
            throw new ApiError(AccountRids.AUTH_ERROR, "登录失效,请重新登录");
        }
        return Store.str(user, "yhbh");
    }

    private static JsonObject role(Store store, String userId) {
        JsonObject user = store.find("users", "yhbh", userId);
        return user == null ? new JsonObject() : user.getAsJsonObject("role");
    }

    // ---- campus posts

    private static JsonObject findDynamic(Store store, String did) throws ApiError {
        JsonObject d = store.find("dynamics", "cdi_id", did);
        if (d == null) {
            throw ApiError.bad("动态不存在");
        }
        return d;
    }

    private static int commentCount(Store store, String did) {
        int n = 0;
        for (JsonElement e : store.list("dynamicComments")) {
            if (Store.str(e.getAsJsonObject(), "did").equals(did)) {
                n++;
            }
        }
        return n;
    }

    private static JsonObject dynamicView(Store store, JsonObject d, String viewer) {
        JsonObject v = d.deepCopy();
        JsonArray likes = v.has("likes") ? v.remove("likes").getAsJsonArray() : new JsonArray();
        JsonObject author = role(store, Store.str(d, "cdi_name"));
        v.addProperty("nc", Store.str(author, "NICKNAME"));
        v.addProperty("xm", Store.str(author, "ROLE_USERNAME"));
        v.addProperty("txdz", Store.str(author, "HEADIMAGE"));
        v.addProperty("dz_num", likes.size());
        v.addProperty("pl_num", commentCount(store, Store.str(d, "cdi_id")));
        v.addProperty("sfdz", likes.contains(new com.google.gson.JsonPrimitive(viewer)) ? 1 : 0);
        return v;
    }

    private JsonObject dynamicList(Request req, Store store) {
        String viewer = req.param("userid");
        String state = req.param("state");
        int page = Math.max(1, parse(req.param("page"), 1));
        int count = Math.max(1, parse(req.param("pageCount"), 10));
        JsonArray all = new JsonArray();
        JsonArray list = store.list("dynamics");
        for (int i = list.size() - 1; i >= 0; i--) {
            JsonObject d = list.get(i).getAsJsonObject();
            if (state.isEmpty() || "0".equals(state) || state.equals(Store.str(d, "state"))) {
                all.add(dynamicView(store, d, viewer));
            }
        }
        JsonArray pageItems = new JsonArray();
        for (int i = (page - 1) * count; i < all.size() && i < page * count; i++) {
            pageItems.add(all.get(i));
        }
        return Answers.ok(pageItems);
    }

    private static int parse(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private JsonObject addDynamic(Request req, Store store) throws ApiError {
        String userId = req.require("userid", "缺少用户");
        String content = req.param("content").trim();
        String url = req.param("url").trim();
        if (content.isEmpty() && url.isEmpty()) {
            throw ApiError.bad("请输入动态内容");
        }
        JsonObject d = new JsonObject();
        d.addProperty("cdi_id", req.param("did").isEmpty() ? UUID.randomUUID().toString() : req.param("did"));
        d.addProperty("cdi_name", userId);
        d.addProperty("cdi_content", content);
        d.addProperty("cdi_url", url);
        d.addProperty("cdi_time", now());
        d.addProperty("state", "1");
        d.add("likes", new JsonArray());
        store.list("dynamics").add(d);
        return Answers.ok("");
    }

    private JsonObject deleteDynamic(Request req, Store store) throws ApiError {
        JsonObject d = findDynamic(store, req.require("did", "缺少动态编号"));
        store.list("dynamics").remove(d);
        JsonArray comments = store.list("dynamicComments");
        for (int i = comments.size() - 1; i >= 0; i--) {
            if (Store.str(comments.get(i).getAsJsonObject(), "did").equals(Store.str(d, "cdi_id"))) {
                comments.remove(i);
            }
        }
        return Answers.ok("");
    }

    private JsonObject thumbsUp(Request req, Store store) throws ApiError {
        JsonObject d = findDynamic(store, req.require("did", "缺少动态编号"));
        com.google.gson.JsonPrimitive user = new com.google.gson.JsonPrimitive(req.require("userid", "缺少用户"));
        JsonArray likes = d.getAsJsonArray("likes");
        if ("1".equals(req.param("state"))) {
            if (!likes.contains(user)) {
                likes.add(user);
            }
        } else {
            likes.remove(user);
        }
        return Answers.ok("");
    }

    private static JsonObject commentView(Store store, JsonObject c) {
        JsonObject v = new JsonObject();
        v.addProperty("cdi_id", Store.str(c, "did"));
        v.addProperty("dri_id", c.get("dri_id").getAsInt());
        v.addProperty("dri_content", Store.str(c, "dri_content"));
        v.addProperty("dri_yhbh", Store.str(c, "dri_yhbh"));
        v.addProperty("create_time", Store.str(c, "create_time"));
        v.addProperty("nc", Store.str(role(store, Store.str(c, "dri_yhbh")), "NICKNAME"));
        v.addProperty("txdz", Store.str(role(store, Store.str(c, "dri_yhbh")), "HEADIMAGE"));
        v.addProperty("hfnc", Store.str(role(store, Store.str(c, "duserid")), "NICKNAME"));
        return v;
    }

    private JsonObject comments(Request req, Store store) throws ApiError {
        String did = req.require("did", "缺少动态编号");
        int page = Math.max(1, parse(req.param("page"), 1));
        int count = Math.max(1, parse(req.param("pageCount"), 10));
        JsonArray top = new JsonArray();
        for (JsonElement e : store.list("dynamicComments")) {
            JsonObject c = e.getAsJsonObject();
            if (Store.str(c, "did").equals(did) && Store.str(c, "parentDid").isEmpty()) {
                JsonObject v = commentView(store, c);
                JsonArray replies = new JsonArray();
                for (JsonElement e2 : store.list("dynamicComments")) {
                    JsonObject c2 = e2.getAsJsonObject();
                    if (Store.str(c2, "parentDid").equals(Store.str(c, "dri_id"))) {
                        replies.add(commentView(store, c2));
                    }
                }
                v.add("commentuserid", replies);
                JsonObject item = new JsonObject();
                item.add("data", v);
                top.add(item);
            }
        }
        JsonArray pageItems = new JsonArray();
        for (int i = (page - 1) * count; i < top.size() && i < page * count; i++) {
            pageItems.add(top.get(i));
        }
        return Answers.ok(pageItems);
    }

    private JsonObject addComment(Request req, Store store) throws ApiError {
        String did = req.require("did", "缺少动态编号");
        findDynamic(store, did);
        String content = req.require("dcontent", "请填写回复内容");
        JsonObject c = new JsonObject();
        JsonObject counter = store.object("counters");
        int id = counter.has("dri_id") ? counter.get("dri_id").getAsInt() + 1 : 1;
        counter.addProperty("dri_id", id);
        c.addProperty("dri_id", id);
        c.addProperty("did", did);
        c.addProperty("dri_yhbh", req.require("userid", "缺少用户"));
        c.addProperty("dri_content", content);
        c.addProperty("parentDid", req.param("parentDid"));
        c.addProperty("duserid", req.param("duserid"));
        c.addProperty("create_time", now());
        c.addProperty("read", false);
        store.list("dynamicComments").add(c);
        return Answers.ok("");
    }

    private JsonObject deleteComment(Request req, Store store) throws ApiError {
        JsonObject c = store.find("dynamicComments", "dri_id", req.require("drid", "缺少评论编号"));
        if (c == null) {
            throw ApiError.bad("评论不存在");
        }
        store.list("dynamicComments").remove(c);
        return Answers.ok("");
    }

    private JsonObject unreadCount(Request req, Store store) throws ApiError {
        String userId = req.require("userid", "缺少用户");
        int n = 0;
        for (JsonElement e : store.list("dynamicComments")) {
            JsonObject c = e.getAsJsonObject();
            if (Store.str(c, "duserid").equals(userId) && !c.get("read").getAsBoolean()) {
                n++;
            }
        }
        return Answers.ok(new com.google.gson.JsonPrimitive(n));
    }

    /** type 0: the unread replies (they become read), 1: all replies received. */
    private JsonObject receivedReplies(Request req, Store store) throws ApiError {
        String userId = req.require("userid", "缺少用户");
        boolean unreadOnly = "0".equals(req.param("type"));
        JsonArray out = new JsonArray();
        for (JsonElement e : store.list("dynamicComments")) {
            JsonObject c = e.getAsJsonObject();
            if (Store.str(c, "duserid").equals(userId) && (!unreadOnly || !c.get("read").getAsBoolean())) {
                out.add(commentView(store, c));
                c.addProperty("read", true);
            }
        }
        return Answers.ok(out);
    }

    // ---- new students

    private static JsonObject newStudent(Store store, String userId) {
        JsonObject s = store.find("newStudents", "userid", userId);
        if (s == null) {
            s = new JsonObject();
            s.addProperty("userid", userId);
            store.list("newStudents").add(s);
        }
        return s;
    }

    private JsonObject updateNewStudent(Request req, Store store) throws ApiError {
        String userId = req.require("userid", "缺少用户");
        String addr = req.require("addr", "请完善家庭住址");
        String xxdz = req.require("xxdz", "请填写详细住址");
        JsonObject s = newStudent(store, userId);
        s.addProperty("addr", addr);
        s.addProperty("xxdz", xxdz);
        s.addProperty("sg", req.require("sg", "请填写身高"));
        s.addProperty("tz", req.require("tz", "请填写体重"));
        s.addProperty("xieh", req.require("xieh", "请填写鞋号"));
        s.addProperty("sfbq", 1);
        return Answers.ok("");
    }

    private JsonObject sendSmsVerifier(Request req, Store store) throws ApiError {
        String phone = req.require("phone", "请输入手机号");
        if (!phone.matches("1\\d{10}")) {
            throw ApiError.bad("请输入正确的手机号");
        }
        JsonObject sms = new JsonObject();
        sms.addProperty("phone", phone);
        sms.addProperty("purpose", "bind");
        sms.addProperty("code", String.format("%06d", java.util.concurrent.ThreadLocalRandom.current().nextInt(1000000)));
        store.list("smsCodes").add(sms);
        System.out.println("[campus-server] SMS to " + phone + ": " + Store.str(sms, "code"));
        return Answers.ok("");
    }

    private JsonObject bindPhone(Request req, Store store) throws ApiError {
        String phone = req.require("phone", "请输入手机号");
        String code = req.require("chkNum", "请输入验证码");
        JsonObject sms = null;
        for (JsonElement e : store.list("smsCodes")) {
            JsonObject o = e.getAsJsonObject();
            if (Store.str(o, "phone").equals(phone) && Store.str(o, "purpose").equals("bind")
                    && Store.str(o, "code").equals(code)) {
                sms = o;
            }
        }
        if (sms == null) {
            throw ApiError.bad("验证码错误");
        }
        store.list("smsCodes").remove(sms);
        String userId = userId(req, store);
        JsonObject s = newStudent(store, userId);
        JsonArray phones = s.has("phones") ? s.getAsJsonArray("phones") : new JsonArray();
        phones.add(phone);
        s.add("phones", phones);
        return Answers.ok("");
    }

    private JsonObject addLabels(Request req, Store store) throws ApiError {
        String ids = req.require("labelid", "请选择标签");
        newStudent(store, userId(req, store)).addProperty("labels", ids);
        return Answers.ok("");
    }

    private JsonObject newStudentPhoto(Request req, Store store) throws ApiError {
        JsonObject s = newStudent(store, userId(req, store));
        JsonObject answer = Answers.ok(Store.str(s, "photo_url"));
        answer.addProperty("notice", Store.str(store.object("photoRules"), "notice"));
        return answer;
    }

    private JsonObject setNewStudentPhoto(Request req, Store store) throws ApiError {
        String url = req.require("photo_url", "请先上传照片");
        newStudent(store, userId(req, store)).addProperty("photo_url", url);
        return Answers.ok("");
    }

    /** The digital card rows of a student: name/value pairs from the profile and the report state. */
    private JsonArray card(Store store, String userId) {
        JsonObject role = role(store, userId);
        JsonObject s = newStudent(store, userId);
        JsonArray rows = new JsonArray();
        row(rows, "姓名", Store.str(role, "ROLE_USERNAME"));
        row(rows, "学号", userId);
        row(rows, "学院", Store.str(role, "XYMC"));
        row(rows, "专业", Store.str(role, "ZYMC"));
        row(rows, "班级", Store.str(role, "BJMC"));
        row(rows, "宿舍", Store.str(role, "SSMC"));
        row(rows, "是否报到", "1".equals(Store.str(s, "sfbd")) ? "是" : "否");
        row(rows, "是否领取宿舍用品", "1".equals(Store.str(s, "lqyp")) ? "是" : "否");
        return rows;
    }

    private static void row(JsonArray rows, String name, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("value", value);
        rows.add(o);
    }

    private JsonObject mark(Store store, String userId, String field) throws ApiError {
        if (store.find("users", "yhbh", userId) == null) {
            throw ApiError.bad("学生不存在");
        }
        newStudent(store, userId).addProperty(field, "1");
        return Answers.ok("");
    }

    private JsonObject classInfo(Request req, Store store) throws ApiError {
        String userId = req.require("userid", "缺少用户");
        JsonObject role = role(store, userId);
        JsonObject data = new JsonObject();
        for (String k : new String[]{"BJMC", "ZYMC", "XYMC", "SSMC"}) {
            data.addProperty(k, Store.str(role, k));
        }
        JsonObject cls = store.find("classes", "BJDM", Store.str(role, "BJDM"));
        data.addProperty("BZR", Store.str(cls, "BZR"));
        data.addProperty("BZRSJ", Store.str(cls, "BZRSJ"));
        return Answers.ok(data);
    }

    // ---- ID-photo collection

    private JsonObject faceConfig(Request req, Store store) throws ApiError {
        String userId = userId(req, store);
        JsonObject config = store.object("aiFaceConfig").deepCopy();
        config.addProperty("preUrl", req.base + "/files");
        JsonArray photos = new JsonArray();
        for (JsonElement e : store.list("facePhotos")) {
            if (Store.str(e.getAsJsonObject(), "userid").equals(userId)) {
                photos.add(e.deepCopy());
            }
        }
        config.addProperty("aifaceUrl", photos.toString());
        config.addProperty("stateDic", config.get("stateDic").toString());
        return Answers.ok(config);
    }

    /** The AI face service: POST register (direction, imagefile, userid) stores the photo for review. */
    private Object faceRegister(Request req, Store store) throws ApiError {
        Request.Upload image = req.files.get("imagefile");
        String userId = req.param("userid");
        JsonObject answer = new JsonObject();
        if (image == null || userId.isEmpty()) {
            answer.addProperty("code", "error");
            answer.addProperty("content", "缺少照片或用户");
            return answer;
        }
        String name = UUID.randomUUID().toString().replace("-", "") + "_" + image.fileName;
        store.files.put(name, image.bytes);
        int angle = parse(req.param("direction"), 0);
        JsonArray photos = store.list("facePhotos");
        for (int i = photos.size() - 1; i >= 0; i--) {
            JsonObject p = photos.get(i).getAsJsonObject();
            if (Store.str(p, "userid").equals(userId) && p.get("ri_imagesangle").getAsInt() == angle) {
                photos.remove(i);
            }
        }
        JsonObject p = new JsonObject();
        p.addProperty("userid", userId);
        p.addProperty("ri_imagesangle", angle);
        p.addProperty("ri_imagesurl", name);
        p.addProperty("ri_state", 1);
        photos.add(p);
        answer.addProperty("code", "success");
        answer.addProperty("content", "上传成功");
        return answer;
    }

    // ---- needy-student applications

    private JsonObject roleInfo(Request req, Store store) throws ApiError {
        String userId = req.require("role_roleID", "缺少用户");
        JsonArray out = new JsonArray();
        JsonObject r = store.find("reviewRoles", "yhbh", userId);
        if (r != null) {
            out.add(r.deepCopy());
        }
        return Answers.ok(out.toString());
    }

    private static JsonObject applyView(Store store, JsonObject a) {
        JsonObject v = a.deepCopy();
        v.remove("fjs");
        v.remove("shs");
        JsonObject role = role(store, Store.str(a, "yhbh"));
        v.addProperty("xm", Store.str(role, "ROLE_USERNAME"));
        v.addProperty("yxmc", Store.str(role, "XYMC"));
        v.addProperty("zymc", Store.str(role, "ZYMC"));
        v.addProperty("bjmc", Store.str(role, "BJMC"));
        return v;
    }

    private JsonObject myApplies(Request req, Store store) throws ApiError {
        String userId = req.require("role_roleID", "缺少用户");
        JsonArray out = new JsonArray();
        for (JsonElement e : store.list("needyApplies")) {
            if (Store.str(e.getAsJsonObject(), "yhbh").equals(userId)) {
                out.add(applyView(store, e.getAsJsonObject()));
            }
        }
        return Answers.ok(out);
    }

    private JsonObject applyDetail(Request req, Store store) throws ApiError {
        JsonObject a = store.find("needyApplies", "sa_id", req.require("sa_id", "缺少申请编号"));
        if (a == null) {
            throw ApiError.bad("申请不存在");
        }
        JsonObject role = role(store, Store.str(a, "yhbh"));
        JsonObject d = new JsonObject();
        d.addProperty("sa_id", a.get("sa_id").getAsInt());
        d.addProperty("yhbh", Store.str(a, "yhbh"));
        d.addProperty("xm", Store.str(role, "ROLE_USERNAME"));
        d.addProperty("bjm", Store.str(role, "BJMC"));
        d.addProperty("zymc", Store.str(role, "ZYMC"));
        d.addProperty("sj", Store.str(role, "SJH"));
        d.addProperty("txdz", Store.str(a, "txdz"));
        d.addProperty("sa_state", a.has("sa_state") ? a.get("sa_state").getAsInt() : 0);
        JsonObject zxj = new JsonObject();
        zxj.addProperty("ds_id", parse(Store.str(a, "ds_id"), 0));
        zxj.addProperty("ds_name", Store.str(a, "ds_name"));
        d.add("zxj", zxj);
        d.add("fjs", a.has("fjs") ? a.get("fjs").deepCopy() : new JsonArray());
        d.add("shs", a.has("shs") ? a.get("shs").deepCopy() : new JsonArray());
        JsonObject answer = Answers.ok(d);
        return answer;
    }

    private JsonObject review(Request req, Store store) throws ApiError {
        JsonObject a = store.find("needyApplies", "sa_id", req.require("sa_id", "缺少申请编号"));
        if (a == null) {
            throw ApiError.bad("申请不存在");
        }
        String reviewer = req.require("yhbh", "缺少审核人");
        JsonObject role = store.find("reviewRoles", "yhbh", reviewer);
        if (role == null) {
            throw ApiError.bad("没有审核权限");
        }
        int state = parse(req.require("sh_state", "请选择审核结果"), 0);
        JsonObject sh = new JsonObject();
        sh.addProperty("yhbh", reviewer);
        sh.addProperty("sh_state", state);
        sh.addProperty("sh_type", role.get("yr_type").getAsInt());
        sh.addProperty("sh_content", req.param("sh_content"));
        sh.addProperty("create_time", (int) (System.currentTimeMillis() / 1000));
        JsonArray shs = a.has("shs") ? a.getAsJsonArray("shs") : new JsonArray();
        shs.add(sh);
        a.add("shs", shs);
        a.addProperty("sh_state", state);
        a.addProperty("sh_type", role.get("yr_type").getAsInt());
        if (role.get("yr_sfzz").getAsInt() == 1 || state == 2) {
            a.addProperty("sa_state", state);
        }
        return Answers.ok("");
    }
}
