// Campus backend stand-in: request ids: campus posts (dynamics, comments, likes), new-student
// onboarding (info, phones, channels, photo, digital card, class, companions state), ID-photo collection
// (AI face service "register", and "check" for the online face check), needy-student applications and reviews.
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

public class NewStudentRids implements RidModule {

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
        // tuition, green channel and loans of the new students (by their exam number)
        r.rid("getStudentLstd", this::feeRecord);
        r.rid("addStudentLstd", this::addGreenChannel);
        r.rid("updateStudentLstdSh", this::reviewGreenChannel);
        r.rid("changeStuoweState", this::payTuition);
        r.rid("checkIsHelper", this::helperScan);
        // ID-photo collection
        r.rid("getAIFaceConfig", this::faceConfig);
        r.path("/aiface/register", this::faceRegister);
        r.path("/aiface/check", this::faceCheck);
        // ID-photo review (code 87): the reviewer's right, the people with photos in a review state, verdicts
        r.rid("getAuditPhotoUrlAndAuthority", this::photoReviewRight);
        r.path("/aiface/get_photo_lists", this::photoLists);
        r.path("/aiface/get_person_count", (req, store) -> faceAnswer(new com.google.gson.JsonPrimitive(
                String.valueOf(photoPeople(store, parse(req.param("sh_state"), 0)).size()))));
        r.path("/aiface/check_photos", this::checkPhotos);
        // needy-student applications
        r.rid("getRoleInfoByBh", this::roleInfo);
        r.rid("getMyApplyInfo", this::myApplies);
        r.rid("getNeedyStudentApplyDetail", this::applyDetail);
        r.rid("getReviewReason", this::reviewReasons);
        r.rid("reviewNeedyStudentApply", this::review);
        // the application form with attachments and its questionnaire (personal assessment)
        r.rid("getExamPaperIdByRole", this::examPaperId);
        r.rid("getNeedyStudentQuestionExam", this::examQuestion);
        r.rid("answerQuestion", this::answerQuestion);
        r.rid("getNoAnswersCount", this::unansweredCount);
        // oleOnlineExamResultScore is the online-exam system's (OnlineTestRids); the application hands the sheet in
        r.rid("needyStudentApply", this::apply);
        r.rid("needyStudentApplyAttach", this::applyAttach);
        // the reviewers: class review groups, review lists, college publication
        r.rid("getNeedyStudentLists", this::reviewGroups);
        r.rid("addGroupInfo", this::addReviewGroup);
        r.rid("getNeedyStudentDetailForClass", this::classStudents);
        r.rid("getNeedyStudentInfosByClass", this::reviewList);
        r.rid("getCollegeAndClassInfo", this::collegesAndClasses);
        r.rid("publicPoorStuResult", this::publishToOffice);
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
        return store.need("dynamics", "cdi_id", did, "动态不存在");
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
            if (Store.str(c, "did").equals(did) && isTopLevel(c)) {
                JsonObject v = commentView(store, c);
                JsonArray replies = new JsonArray();
                for (JsonElement e2 : store.list("dynamicComments")) {
                    JsonObject c2 = e2.getAsJsonObject();
                    if (!isTopLevel(c2) && Store.str(root(store, c2), "dri_id").equals(Store.str(c, "dri_id"))) {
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

    /** The app sends parentDid "0" for a comment on the post itself. */
    private static boolean isTopLevel(JsonObject c) {
        String parent = Store.str(c, "parentDid");
        return parent.isEmpty() || "0".equals(parent);
    }

    /** The top-level comment a reply (or a reply to a reply) belongs to. */
    private static JsonObject root(Store store, JsonObject c) {
        JsonObject cur = c;
        for (int i = 0; i < 100 && !isTopLevel(cur); i++) {
            JsonObject parent = store.find("dynamicComments", "dri_id", Store.str(cur, "parentDid"));
            if (parent == null) {
                break;
            }
            cur = parent;
        }
        return cur;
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
        JsonObject c = store.need("dynamicComments", "dri_id", req.require("drid", "缺少评论编号"), "评论不存在");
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
        AccountRids.sendSms(store, phone, "bind");
        return Answers.ok("");
    }

    private JsonObject bindPhone(Request req, Store store) throws ApiError {
        String phone = req.require("phone", "请输入手机号");
        store.list("smsCodes").remove(AccountRids.rightCode(req, store, phone, "bind", "chkNum"));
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
        JsonObject fees = store.find("feeRecords", "yhbh", userId);
        if (role.size() == 0 && fees != null) {
            role = new JsonObject();
            role.addProperty("ROLE_USERNAME", Store.str(fees, "xm"));
            role.addProperty("XYMC", Store.str(fees, "dwbzmc"));
            role.addProperty("BJMC", Store.str(fees, "bjm"));
        }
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
        if (store.find("users", "yhbh", userId) == null && store.find("feeRecords", "yhbh", userId) == null) {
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

    // ---- tuition, green channel, loans

    private static JsonObject fees(Store store, String field, String number, String missing) throws ApiError {
        JsonObject f = store.find("feeRecords", field, number);
        if (f == null) {
            throw ApiError.bad(missing);
        }
        return f;
    }

    private static int money(Request req, String field) {
        try {
            return (int) Math.round(Double.parseDouble(req.param(field).trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private JsonObject feeRecord(Request req, Store store) throws ApiError {
        JsonObject f = fees(store, "kh", req.require("kh", "缺少考号"), "没有该考生的缴费信息");
        return Answers.ok(f.deepCopy());
    }

    /** A green-channel application: the fees due, the loan, what was paid and its split, the deferred rest. */
    private JsonObject addGreenChannel(Request req, Store store) throws ApiError {
        JsonObject f = fees(store, "yhbh", req.require("xh", "缺少学号"), "没有该考生的缴费信息");
        int state = f.get("xgstatus").getAsInt();
        if (state == 0 || state == 1) {
            throw ApiError.bad(state == 0 ? "绿色通道申请正在审核中" : "绿色通道申请已通过审核");
        }
        for (String k : new String[]{"ybzxje", "sjjnje", "yjnxf", "yjnzsf", "yjnqtfy"}) {
            f.addProperty(k, money(req, k));
        }
        f.addProperty("hjej", money(req, "hjje"));
        if (!req.param("yjxf").isEmpty()) {
            f.addProperty("jbxf", money(req, "yjxf"));
            f.addProperty("zsf", money(req, "yjssf"));
            f.addProperty("qtfy", money(req, "yjqtf"));
        }
        f.addProperty("jtdz", req.param("jtdz"));
        f.addProperty("yzbm", req.param("yzbm"));
        f.addProperty("lrr", req.param("shr"));
        f.addProperty("xgstatus", 0);
        JsonObject answer = Answers.ok("");
        answer.addProperty("msg", "绿色通道申请已提交,等待审核");
        return answer;
    }

    private JsonObject reviewGreenChannel(Request req, Store store) throws ApiError {
        JsonObject f = fees(store, "yhbh", req.require("xh", "缺少学号"), "没有该考生的缴费信息");
        int decision = parse(req.require("shzt", "请选择审核结果"), 0);
        if (decision != 1 && decision != 2) {
            throw ApiError.bad("审核结果不正确");
        }
        if (f.get("xgstatus").getAsInt() != 0) {
            throw ApiError.bad("该申请不在审核中");
        }
        f.addProperty("xgstatus", decision);
        f.addProperty("shr", req.require("shr", "缺少审核人"));
        f.addProperty("shr_role", req.param("shr_role"));
        return Answers.ok("");
    }

    /** The finance office records what a new student paid in tuition and in loans. */
    private JsonObject payTuition(Request req, Store store) throws ApiError {
        JsonObject f = fees(store, "yhbh", req.require("zkz", "缺少学号"), "没有该考生的缴费信息");
        int paid = money(req, "sjxf");
        int loan = money(req, "ybzxje");
        int owed = f.get("jbxf").getAsInt() + f.get("zsf").getAsInt() + f.get("qtfy").getAsInt() - paid - loan;
        f.addProperty("sjjnje", paid);
        f.addProperty("ybzxje", loan);
        f.addProperty("qfje", Math.max(0, owed));
        f.addProperty("sfjf", owed <= 0 ? "t" : "f");
        JsonObject answer = Answers.ok("");
        answer.addProperty("msg", owed <= 0 ? "学费已缴清" : "已保存,尚欠" + owed + "元");
        return answer;
    }

    /**
     * A registration-day helper scans a new student's exam number (zkz). sfszyz is what the helper does for the
     * student: the helper's role (1 report, 4 green channel, 8 finance...), 0 for someone who is no helper, 2 for
     * a student of another college (dwbzmc), 3 for no such student; sfxjf 1 when the helper's desk takes the
     * tuition first; yj is the tuition due, sj what was paid, dk the loan, sflstd 1 for an approved green channel.
     */
    private JsonObject helperScan(Request req, Store store) throws ApiError {
        JsonObject helper = store.find("newStudentHelpers", "yhbh", req.require("userid", "缺少用户"));
        JsonObject f = store.find("feeRecords", "kh", req.require("zkz", "缺少考号"));
        JsonObject o = new JsonObject();
        o.addProperty("sfxjf", helper == null ? 0 : helper.get("sfxjf").getAsInt());
        if (helper == null) {
            o.addProperty("sfszyz", 0);
        } else if (f == null) {
            o.addProperty("sfszyz", 3);
        } else if (!Store.str(helper, "dwbzmc").isEmpty() && !Store.str(helper, "dwbzmc").equals(Store.str(f, "dwbzmc"))) {
            o.addProperty("sfszyz", 2);
        } else {
            o.addProperty("sfszyz", helper.get("sfszyz").getAsInt());
        }
        if (f != null) {
            o.addProperty("yj", f.get("jbxf").getAsInt() + f.get("zsf").getAsInt() + f.get("qtfy").getAsInt());
            o.addProperty("sj", f.get("sjjnje").getAsInt());
            o.addProperty("dk", f.get("ybzxje").getAsInt());
            o.addProperty("sflstd", f.get("xgstatus").getAsInt() == 1 ? 1 : 0);
            o.addProperty("dwbzmc", Store.str(f, "dwbzmc"));
        }
        return Answers.ok(o);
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
        String name = store.keep(image);
        int angle = parse(req.param("direction"), 0);
        JsonArray photos = store.list("facePhotos");
        for (int i = photos.size() - 1; i >= 0; i--) {
            JsonObject p = photos.get(i).getAsJsonObject();
            if (Store.str(p, "userid").equals(userId) && p.get("ri_imagesangle").getAsInt() == angle) {
                photos.remove(i);
            }
        }
        JsonObject p = new JsonObject();
        JsonObject counter = store.object("counters");
        int id = counter.has("ri_id") ? counter.get("ri_id").getAsInt() + 1 : 100;
        counter.addProperty("ri_id", id);
        p.addProperty("ri_id", id);
        p.addProperty("sh_state", 0);
        p.addProperty("userid", userId);
        p.addProperty("ri_imagesangle", angle);
        p.addProperty("ri_imagesurl", name);
        p.addProperty("ri_state", 1);
        photos.add(p);
        answer.addProperty("code", "success");
        answer.addProperty("content", "上传成功");
        return answer;
    }

    /**
     * The AI face service: POST check (imagefile, userid), the online face check of OnLineFaceActivity. A plain
     * stand-in: it cannot compare faces (no served library does), so it answers success when the user has a
     * registered photo that passed review (sh_state 1), and a failure code otherwise.
     */
    private Object faceCheck(Request req, Store store) {
        String userId = req.param("userid");
        JsonObject answer = new JsonObject();
        if (req.files.get("imagefile") == null || userId.isEmpty()) {
            answer.addProperty("code", "error");
            answer.addProperty("content", "缺少照片或用户");
            return answer;
        }
        for (JsonElement e : store.list("facePhotos")) {
            JsonObject p = e.getAsJsonObject();
            if (Store.str(p, "userid").equals(userId) && p.has("sh_state") && p.get("sh_state").getAsInt() == 1) {
                answer.addProperty("code", "success");
                answer.addProperty("content", "验证通过");
                return answer;
            }
        }
        answer.addProperty("code", "fail");
        answer.addProperty("content", "没有审核通过的人脸照片");
        return answer;
    }

    // ---- ID-photo review: a photo's sh_state is 0 pending, 1 passed, 2 rejected

    private JsonObject photoReviewRight(Request req, Store store) throws ApiError {
        JsonObject reviewer = store.find("photoReviewers", "yhbh", req.require("userid", "缺少用户"));
        JsonObject answer = Answers.ok("");
        answer.addProperty("url", Store.str(store.object("photoRules"), "auditUrl"));
        answer.addProperty("role", reviewer == null ? 0 : reviewer.get("role").getAsInt());
        return answer;
    }

    private static JsonObject faceAnswer(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "success");
        answer.add("data", data);
        return answer;
    }

    /** The people (in upload order) with at least one photo in the given review state. */
    private static java.util.List<String> photoPeople(Store store, int shState) {
        java.util.List<String> people = new java.util.ArrayList<>();
        for (JsonElement e : store.list("facePhotos")) {
            JsonObject p = e.getAsJsonObject();
            String userId = Store.str(p, "userid");
            if (p.has("sh_state") && p.get("sh_state").getAsInt() == shState && !people.contains(userId)) {
                people.add(userId);
            }
        }
        return people;
    }

    private Object photoLists(Request req, Store store) {
        java.util.List<String> people = photoPeople(store, parse(req.param("sh_state"), 0));
        int page = Math.max(1, parse(req.param("page"), 1));
        int count = Math.max(1, parse(req.param("pageCount"), 10));
        JsonArray users = new JsonArray();
        for (int i = (page - 1) * count; i < people.size() && i < page * count; i++) {
            JsonObject role = role(store, people.get(i));
            JsonObject u = new JsonObject();
            u.addProperty("xm", Store.str(role, "ROLE_USERNAME"));
            u.addProperty("zgh", people.get(i));
            u.addProperty("dwbzmc", Store.str(role, "DEPARTNAME"));
            JsonArray urls = new JsonArray();
            for (JsonElement e : store.list("facePhotos")) {
                JsonObject p = e.getAsJsonObject();
                if (Store.str(p, "userid").equals(people.get(i))) {
                    JsonObject url = new JsonObject();
                    url.add("ri_id", p.get("ri_id"));
                    url.add("ri_imagesangle", p.get("ri_imagesangle"));
                    url.addProperty("ri_imagesurl", Store.str(p, "ri_imagesurl"));
                    url.add("ri_state", p.get("sh_state"));
                    urls.add(url);
                }
            }
            u.add("url", urls);
            users.add(u);
        }
        JsonObject data = new JsonObject();
        data.add("users", users);
        JsonObject answer = faceAnswer(data);
        answer.addProperty("URI", req.base.replaceFirst("^https?://", "") + "/files");
        return answer;
    }

    /** A verdict on photos: data is how many were changed. */
    private Object checkPhotos(Request req, Store store) {
        int verdict = parse(req.param("sh_state"), 0);
        JsonObject reviewer = store.find("photoReviewers", "yhbh", req.param("userid"));
        if (reviewer == null || (verdict != 1 && verdict != 2)) {
            return faceAnswer(new com.google.gson.JsonPrimitive(0));
        }
        int changed = 0;
        for (String id : req.param("photoIds").split(",")) {
            JsonObject p = store.find("facePhotos", "ri_id", id.trim());
            if (p != null) {
                p.addProperty("sh_state", verdict);
                p.addProperty("ri_state", verdict + 1); // the collection screen's states: 2 passed, 3 rejected
                changed++;
            }
        }
        return faceAnswer(new com.google.gson.JsonPrimitive(changed));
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
        JsonObject a = store.need("needyApplies", "sa_id", req.require("sa_id", "缺少申请编号"), "申请不存在");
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
        return Answers.ok(d);
    }

    /** The reasons of the verdict asked: in_state 1 驳回, 2 通过. */
    private JsonObject reviewReasons(Request req, Store store) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.list("reviewReasons")) {
            if (Store.str(e.getAsJsonObject(), "in_state").equals(req.param("in_state"))) {
                out.add(e.deepCopy());
            }
        }
        return Answers.ok(out);
    }

    private JsonObject review(Request req, Store store) throws ApiError {
        JsonObject a = store.need("needyApplies", "sa_id", req.require("sa_id", "缺少申请编号"), "申请不存在");
        String reviewer = req.require("yhbh", "缺少审核人");
        JsonObject role = store.need("reviewRoles", "yhbh", reviewer, "没有审核权限");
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
        // a rejection ends the application at any level; a pass only at the student office, the last one
        if (role.get("yr_type").getAsInt() == 3 || state == 2) {
            a.addProperty("sa_state", state);
        }
        return Answers.ok("");
    }

    // ---- the questionnaire: an answer sheet per student and paper, one answer item per question

    private static int next(Store store, String counter) {
        JsonObject counters = store.object("counters");
        int id = counters.has(counter) ? counters.get(counter).getAsInt() + 1 : 1;
        counters.addProperty(counter, id);
        return id;
    }

    private JsonObject examPaperId(Request req, Store store) throws ApiError {
        JsonObject paper = store.need("needyExams", "roleid", req.require("roleid", "缺少角色"), "没有可用的评议试卷");
        return Answers.ok(Store.str(paper, "paperId"));
    }

    private static JsonObject paper(Store store, String paperId) throws ApiError {
        return store.need("needyExams", "paperId", paperId, "评议试卷不存在");
    }

    /** The student's open answer sheet of the paper (a new one when none is open). */
    private static JsonObject sheet(Store store, String userId, JsonObject paper) {
        for (JsonElement e : store.list("answerSheets")) {
            JsonObject s = e.getAsJsonObject();
            if (Store.str(s, "yhbh").equals(userId) && Store.str(s, "paperId").equals(Store.str(paper, "paperId"))
                    && s.get("acb_state").getAsInt() != 2) {
                return s;
            }
        }
        JsonObject s = new JsonObject();
        int id = next(store, "acb");
        s.addProperty("acb_id", "A" + id);
        s.addProperty("tpi_id", "T" + id);
        s.addProperty("yhbh", userId);
        s.addProperty("paperId", Store.str(paper, "paperId"));
        s.addProperty("acb_state", 0);
        JsonArray items = new JsonArray();
        for (JsonElement q : paper.getAsJsonArray("questions")) {
            JsonObject item = new JsonObject();
            item.addProperty("ai_id", next(store, "ai"));
            item.addProperty("li_id", q.getAsJsonObject().get("li_id").getAsInt());
            item.addProperty("ai_options", "");
            item.addProperty("score", 0);
            items.add(item);
        }
        s.add("items", items);
        store.list("answerSheets").add(s);
        return s;
    }

    private JsonObject examQuestion(Request req, Store store) throws ApiError {
        JsonObject paper = paper(store, req.require("examID", "缺少试卷"));
        JsonObject sheet = sheet(store, req.require("yhbh", "缺少学号"), paper);
        int num = parse(req.param("num"), 1);
        JsonArray questions = paper.getAsJsonArray("questions");
        JsonArray out = new JsonArray();
        if (num >= 1 && num <= questions.size()) {
            JsonObject q = questions.get(num - 1).getAsJsonObject();
            JsonObject item = sheet.getAsJsonArray("items").get(num - 1).getAsJsonObject();
            JsonObject d = new JsonObject();
            d.add("li_id", q.get("li_id"));
            d.add("li_content", q.get("li_content"));
            d.add("eqt_id", q.get("eqt_id"));
            d.add("eqt_name", q.get("eqt_name"));
            d.add("data", q.get("options").deepCopy());
            d.add("ai_id", item.get("ai_id"));
            d.add("ai_options", item.get("ai_options"));
            d.add("acb_id", sheet.get("acb_id"));
            d.add("tpi_id", sheet.get("tpi_id"));
            d.add("acb_state", sheet.get("acb_state"));
            d.addProperty("count", questions.size());
            JsonObject wrapped = new JsonObject();
            wrapped.add("data", d);
            out.add(wrapped);
        }
        return Answers.ok(out);
    }

    private static JsonObject[] answerItem(Store store, String aiId) throws ApiError {
        for (JsonElement e : store.list("answerSheets")) {
            for (JsonElement i : e.getAsJsonObject().getAsJsonArray("items")) {
                if (Store.str(i.getAsJsonObject(), "ai_id").equals(aiId)) {
                    return new JsonObject[]{e.getAsJsonObject(), i.getAsJsonObject()};
                }
            }
        }
        throw ApiError.bad("题目不存在");
    }

    private JsonObject answerQuestion(Request req, Store store) throws ApiError {
        JsonObject[] found = answerItem(store, req.require("qtid", "缺少题目"));
        if (found[0].get("acb_state").getAsInt() == 2) {
            throw ApiError.bad("评议已提交,不能再修改");
        }
        found[1].addProperty("ai_options", req.require("answer", "请选择答案"));
        double score;
        try {
            score = Double.parseDouble(req.param("qtscore"));
        } catch (NumberFormatException e) {
            score = 0;
        }
        found[1].addProperty("score", score);
        found[0].addProperty("acb_state", 1);
        return Answers.ok("");
    }

    private JsonObject unansweredCount(Request req, Store store) throws ApiError {
        JsonObject sheet = store.need("answerSheets", "acb_id", req.require("answerID", "请先填写个人评议"), "个人评议不存在");
        int n = 0;
        for (JsonElement i : sheet.getAsJsonArray("items")) {
            if (Store.str(i.getAsJsonObject(), "ai_options").isEmpty()) {
                n++;
            }
        }
        return Answers.ok(new com.google.gson.JsonPrimitive(n));
    }

    /** Hands the sheet in: its score is the sum of the chosen options' values. */
    private static void handIn(JsonObject sheet) throws ApiError {
        double total = 0;
        for (JsonElement i : sheet.getAsJsonArray("items")) {
            if (Store.str(i.getAsJsonObject(), "ai_options").isEmpty()) {
                throw ApiError.bad("您的个人评议未完成,请先完成再提交");
            }
            total += i.getAsJsonObject().get("score").getAsDouble();
        }
        sheet.addProperty("acb_state", 2);
        sheet.addProperty("total", total);
    }

    // ---- the application form

    private JsonObject apply(Request req, Store store) throws ApiError {
        String userId = req.require("yhbh", "缺少学号");
        JsonObject sheet = store.find("answerSheets", "acb_id", req.require("cardID", "请先填写个人评议"));
        if (sheet == null || !Store.str(sheet, "yhbh").equals(userId)) {
            throw ApiError.bad("请先填写个人评议");
        }
        JsonObject a = new JsonObject();
        String id = String.valueOf(100 + next(store, "sa"));
        a.addProperty("sa_id", id);
        a.addProperty("yhbh", userId);
        a.addProperty("create_time", now());
        a.addProperty("ds_id", "");
        a.addProperty("ds_name", "");
        a.addProperty("txdz", req.require("nativepalce", "请输入籍贯"));
        a.addProperty("cardno", req.require("cardno", "请输入身份证号"));
        a.addProperty("familycount", req.require("familycount", "请输入家庭人口数"));
        a.addProperty("phone", req.require("phone", "请输入手机号码"));
        a.addProperty("bjdm", req.param("bjdm"));
        a.addProperty("xydm", req.param("xydm"));
        a.addProperty("acb_id", Store.str(sheet, "acb_id"));
        a.addProperty("sh_type", 0);
        a.addProperty("sh_state", 0);
        a.addProperty("sa_state", 0);
        a.addProperty("sftytj", 0);
        a.add("fjs", new JsonArray());
        a.add("shs", new JsonArray());
        handIn(sheet);
        a.addProperty("pyfs", sheet.get("total").getAsDouble());
        store.list("needyApplies").add(a);
        return Answers.ok(id);
    }

    /** Attachments of an application: "type,path;type,path". */
    private JsonObject applyAttach(Request req, Store store) throws ApiError {
        JsonObject a = store.need("needyApplies", "sa_id", req.require("declareID", "缺少申请编号"), "申请不存在");
        int n = 0;
        for (String part : req.require("attachUrl", "请上传资料").split(";")) {
            String[] typeAndPath = part.split(",", 2);
            if (typeAndPath.length == 2 && !typeAndPath[1].trim().isEmpty()) {
                JsonObject f = new JsonObject();
                int id = next(store, "fj");
                f.addProperty("a_id", id);
                f.addProperty("aa_id", id);
                f.addProperty("aa_type", parse(typeAndPath[0], 1));
                f.addProperty("aa_url", typeAndPath[1].trim());
                f.addProperty("a_name", "证明材料" + (a.getAsJsonArray("fjs").size() + 1));
                a.getAsJsonArray("fjs").add(f);
                n++;
            }
        }
        return Answers.ok(new com.google.gson.JsonPrimitive(n));
    }

    // ---- the reviewers

    /** The unit a reviewer reviews for: the code sent, else the one of the reviewer's role. */
    private static String reviewUnit(Request req, Store store, String sent) throws ApiError {
        if (!sent.isEmpty()) {
            return sent;
        }
        JsonObject role = store.find("reviewRoles", "yhbh", userId(req, store));
        return role == null ? "" : Store.str(role, "yrdm");
    }

    private JsonObject reviewGroups(Request req, Store store) throws ApiError {
        String userId = req.require("yhbh", "缺少用户");
        JsonArray out = new JsonArray();
        for (JsonElement e : store.list("reviewGroups")) {
            JsonObject g = e.getAsJsonObject();
            if (Store.str(g, "creator").equals(userId) || g.getAsJsonArray("yhbhs").contains(new com.google.gson.JsonPrimitive(userId))) {
                out.add(g.deepCopy());
            }
        }
        return Answers.ok(out);
    }

    private JsonObject addReviewGroup(Request req, Store store) throws ApiError {
        String creator = userId(req, store);
        JsonObject role = store.need("reviewRoles", "yhbh", creator, "没有添加审核小组的权限");
        String members = req.require("yhbhs", "请选择小组成员");
        String attach = req.require("attachUrl", "请上传材料图片");
        JsonObject g = new JsonObject();
        int id = next(store, "group");
        g.addProperty("id", id);
        g.addProperty("creator", creator);
        g.addProperty("addType", parse(req.param("addType"), 0));
        g.addProperty("yrdm", reviewUnit(req, store, req.param("yrdm")));
        JsonArray ids = new JsonArray();
        for (String m : members.split(",")) {
            if (!m.trim().isEmpty()) {
                ids.add(m.trim());
            }
        }
        g.add("yhbhs", ids);
        g.addProperty("attachUrl", attach);
        store.list("reviewGroups").add(g);
        return Answers.ok(new com.google.gson.JsonPrimitive(id));
    }

    /** The students of a class (type 1) or college (type 2) on the school roster, and whether each has applied. */
    private JsonObject classStudents(Request req, Store store) throws ApiError {
        String unit = reviewUnit(req, store, req.param("classID"));
        String field = "2".equals(req.param("type")) ? "YXDM" : "BJDM";
        JsonArray out = new JsonArray();
        for (JsonElement e : store.list("studentRoster")) {
            JsonObject student = e.getAsJsonObject();
            if (!unit.isEmpty() && unit.equals(Store.str(student, field))) {
                JsonObject p = new JsonObject();
                p.addProperty("yhbh", Store.str(student, "yhbh"));
                p.addProperty("xm", Store.str(student, "xm"));
                p.addProperty("sfsq", store.find("needyApplies", "yhbh", Store.str(student, "yhbh")) == null ? 0 : 1);
                out.add(p);
            }
        }
        return Answers.ok(out);
    }

    /**
     * The applications a reviewer level sees: 1 its class, 2 its college (a class of it) once the class passed them,
     * 3 those the colleges sent on.
     */
    private JsonObject reviewList(Request req, Store store) throws ApiError {
        int level = parse(req.param("sh_type"), 0);
        String bjdm = level == 1 ? reviewUnit(req, store, req.param("bjdm")) : req.param("bjdm");
        String xydm = req.param("xydm");
        JsonArray all = new JsonArray();
        for (JsonElement e : store.list("needyApplies")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject role = role(store, Store.str(a, "yhbh"));
            boolean inClass = bjdm.isEmpty() || bjdm.equals(Store.str(role, "BJDM"));
            boolean inCollege = xydm.isEmpty() || xydm.equals(Store.str(role, "YXDM"));
            boolean shown = level == 1 ? !bjdm.isEmpty() && inClass
                    : level == 2 ? !xydm.isEmpty() && inCollege && inClass
                            && (a.get("sh_type").getAsInt() > 1 || a.get("sh_state").getAsInt() == 1 && a.get("sh_type").getAsInt() == 1)
                    : level == 3 && a.has("gs") && inCollege;
            if (shown) {
                JsonObject v = applyView(store, a);
                // the review list has the time in epoch seconds (the student's own list as text)
                try {
                    v.addProperty("create_time", String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            .parse(Store.str(a, "create_time")).getTime() / 1000));
                } catch (java.text.ParseException unreadable) {
                    v.addProperty("create_time", "");
                }
                all.add(v);
            }
        }
        int page = Math.max(1, parse(req.param("page"), 1));
        int count = Math.max(1, parse(req.param("pageCount"), 10));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * count; i < all.size() && i < page * count; i++) {
            out.add(all.get(i));
        }
        return Answers.ok(out);
    }

    /** Colleges (no yxdm) or the classes of a college, from the school roster. */
    private JsonObject collegesAndClasses(Request req, Store store) {
        String yxdm = req.param("yxdm");
        JsonArray out = new JsonArray();
        java.util.Set<String> seen = new java.util.HashSet<>();
        for (JsonElement e : store.list("studentRoster")) {
            JsonObject role = e.getAsJsonObject();
            String dm = yxdm.isEmpty() ? Store.str(role, "YXDM") : Store.str(role, "BJDM");
            String mc = yxdm.isEmpty() ? Store.str(role, "XYMC") : Store.str(role, "BJMC");
            if (!dm.isEmpty() && (yxdm.isEmpty() || yxdm.equals(Store.str(role, "YXDM"))) && seen.add(dm)) {
                JsonObject o = new JsonObject();
                o.addProperty("dm", dm);
                o.addProperty("mc", mc);
                out.add(o);
            }
        }
        return Answers.ok(out);
    }

    /** The college sends the applications it passed on to the student office; data is how many. */
    private JsonObject publishToOffice(Request req, Store store) throws ApiError {
        String yxdm = req.require("yxdm", "缺少院系");
        int n = 0;
        for (JsonElement e : store.list("needyApplies")) {
            JsonObject a = e.getAsJsonObject();
            if (yxdm.equals(Store.str(role(store, Store.str(a, "yhbh")), "YXDM")) && !a.has("gs")
                    && a.get("sh_type").getAsInt() == 2 && a.get("sh_state").getAsInt() == 1) {
                a.addProperty("gs", 1);
                n++;
            }
        }
        return Answers.ok(new com.google.gson.JsonPrimitive(n));
    }
}
