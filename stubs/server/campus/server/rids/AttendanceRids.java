// Campus backend stand-in: attendance and sign-in request ids (class sign-in with beacons, patch requests,
// clock in/out by location and its statistics, meeting sign-in, self-study room check-in, daily sign-in).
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class AttendanceRids implements RidModule {
    /** Record states of a class sign-in (as the student list reads them). */
    static final String OPEN = "1", SIGNED = "2", PATCHED = "3", PATCH_PENDING = "5", PATCH_REJECTED = "6", ABSENT = "9";

    @Override
    public void register(Registry r) {
        // class sign-in
        r.rid("confirmCourse", this::confirmCourse);
        r.rid("showCourseByUserid", this::coursesOfTeacher);
        r.rid("showCourseByClass", this::coursesOfTeacher);
        r.rid("getBuildOrClassInfo", this::classrooms);
        r.rid("startPoint", this::startPoint);
        r.rid("endPoint", this::endPoint);
        r.rid("showSignCountByClass", this::signCount);
        r.rid("showSignForTeacherid", this::sessionsOfTeacher);
        r.rid("showSignDetForTeacherNo", this::sessionDetail);
        r.rid("showSignListByStuNo", this::recordsOfStudent);
        r.rid("showStuInfoByTeacherNo", this::studentOfTeacher);
        r.rid("addBluetoothLocation", this::beaconReport);
        r.rid("stuSignById", this::studentSign);
        r.rid("getSignDetById", this::recordDetail);
        r.rid("signUpByUserid", this::patchApply);
        r.rid("showRetroactiveListById", this::patchList);
        r.rid("handleRetroactiveById", this::patchHandle);
        r.rid("checkStudentAddr", this::scanSign);
        // clock in/out
        r.rid("getCheckInBasicInfo", (req, store) -> Answers.ok(store.object("clockInfo").deepCopy()));
        r.rid("queryCheckInHistory", this::clockHistory);
        r.rid("submitCheckIn", this::clockSubmit);
        r.rid("checkInRealTimeStatistics", this::clockRealTime);
        r.rid("checkInDepartmentStatistics", (req, store) -> clockGrouped(req, store, "depart"));
        r.rid("checkInLevelStatistics", (req, store) -> clockGrouped(req, store, "level"));
        // meeting sign-in
        r.rid("getSignList", this::meetingsOfOrganiser);
        r.rid("startMeetingSign", this::meetingStart);
        r.rid("getMyCanSignList", this::meetingsOfAttendee);
        r.rid("userConfirmAdd", (req, store) -> meetingMark(req, store, "confirm"));
        r.rid("toSupplement", (req, store) -> meetingMark(req, store, "patch"));
        r.rid("getUserListByDepart", this::meetingReplacements);
        r.rid("replaceUser", this::meetingReplace);
        r.rid("sweepCodeSignNew", this::meetingCodeSign);
        r.rid("sweepCodeSign", this::meetingSweepSign);
        r.rid("getCheckInStatistics", this::meetingCounts);
        r.rid("getSignInoListDetail", this::meetingPeopleList);
        r.rid("sendNoSignMsByUserId", this::meetingNotifyOne);
        r.rid("oneClickToNotify", this::meetingNotifyUnsigned);
        r.rid("getDepartSignInStatistics", (req, store) -> meetingGrouped(req, store, "dwdm", "dwbzmc"));
        r.rid("getRankSignStatistics", (req, store) -> meetingGrouped(req, store, "zwjb", "zwmc"));
        r.rid("getPoliticalSignStatistics", (req, store) -> meetingGrouped(req, store, "zzmmm", "zzmmmc"));
        // self-study room
        r.rid("getSelfStudyStandard", this::studyStandard);
        r.rid("getSelfStudyroomInfoByStuNo", this::studySeat);
        r.rid("punchInSign", this::studyPunch);
        // daily sign-in (home)
        r.rid("userSignIn", this::dailySign);
    }

    // ---------------------------------------------------------------- helpers

    static String now() {
        return minutesFromNow(0);
    }

    static String minutesFromNow(long minutes) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis() + minutes * 60000));
    }

    /** The user a request is for: its userid, else the ROLE_ID at the head of reqToken (ROLE_ID_ip_time). */
    static String user(Request req) {
        String id = req.param("userid");
        if (!id.isEmpty()) {
            return id;
        }
        String token = req.param("reqToken");
        int cut = token.indexOf('_');
        return cut > 0 ? token.substring(0, cut) : "";
    }

    static int nextId(JsonArray list, String field, int first) {
        int max = first - 1;
        for (JsonElement e : list) {
            max = Math.max(max, Integer.parseInt(Store.str(e.getAsJsonObject(), field)));
        }
        return max + 1;
    }

    static List<JsonObject> where(Store store, String list, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.list(list)) {
            if (Store.str(e.getAsJsonObject(), field).equals(value)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    static JsonArray page(List<JsonObject> rows, Request req) {
        int page = req.param("page").isEmpty() ? 1 : Math.max(1, Integer.parseInt(req.param("page")));
        int size = req.param("pageCount").isEmpty() ? rows.size() : Integer.parseInt(req.param("pageCount"));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) {
            out.add(rows.get(i).deepCopy());
        }
        return out;
    }

    static JsonObject message(int data, String msg) {
        JsonObject o = Answers.ok();
        o.addProperty("msg", msg);
        o.addProperty("data", data);
        return o;
    }

    static String teacherName(Store store, String yhbh) {
        JsonObject u = store.find("users", "yhbh", yhbh);
        return u == null ? yhbh : Store.str(u.getAsJsonObject("role"), "ROLE_USERNAME");
    }

    // ---------------------------------------------------------------- class sign-in

    private JsonObject classJson(Store store, String bjdm) {
        JsonObject c = store.find("signClasses", "bjdm", bjdm).deepCopy();
        c.addProperty("count", where(store, "signClassStudents", "bjdm", bjdm).size());
        return c;
    }

    private JsonObject confirmCourse(Request req, Store store) throws ApiError {
        JsonObject course = store.need("signCourses", "teacher", req.require("userid", "缺少用户"), "当前时间没有课程");
        JsonArray classes = new JsonArray();
        int count = 0;
        for (JsonElement b : course.getAsJsonArray("classes")) {
            JsonObject c = classJson(store, b.getAsString());
            count += c.get("count").getAsInt();
            classes.add(c);
        }
        JsonObject o = Answers.ok(classes);
        o.addProperty("count", count);
        for (String k : new String[]{"kch", "kcmc", "jash", "jashname"}) {
            o.addProperty(k, Store.str(course, k));
        }
        o.addProperty("currentAddr", "[]");
        return o;
    }

    private JsonObject coursesOfTeacher(Request req, Store store) {
        JsonArray data = new JsonArray();
        for (JsonElement e : store.list("signClasses")) {
            JsonObject c = classJson(store, Store.str(e.getAsJsonObject(), "bjdm"));
            for (JsonObject course : where(store, "signCourses", "teacher", user(req))) {
                c.addProperty("kch", Store.str(course, "kch"));
                c.addProperty("kcmc", Store.str(course, "kcmc"));
            }
            data.add(c);
        }
        return Answers.ok(data);
    }

    private JsonObject classrooms(Request req, Store store) {
        // bm 0 asks for the buildings, a building's out_dm for its rooms
        String bm = req.param("bm");
        JsonArray data = new JsonArray();
        Set<String> buildings = new HashSet<>();
        for (JsonElement e : store.list("signClassrooms")) {
            JsonObject room = e.getAsJsonObject();
            String build = Store.str(room, "build");
            JsonObject o = new JsonObject();
            if ("0".equals(bm) && buildings.add(build)) {
                o.addProperty("out_dm", build);
                o.addProperty("out_name", build);
            } else if (build.equals(bm)) {
                o.addProperty("out_dm", Store.str(room, "jash"));
                o.addProperty("out_name", Store.str(room, "jashname"));
            } else {
                continue;
            }
            data.add(o);
        }
        return Answers.ok(data);
    }

    private JsonObject openSession(Store store, String teacher, String classes, String course) {
        for (JsonElement e : store.list("signSessions")) {
            JsonObject s = e.getAsJsonObject();
            if (Store.str(s, "teacher").equals(teacher) && Store.str(s, "class").equals(classes)
                    && Store.str(s, "courseid").equals(course) && Store.str(s, "tls_state").equals("1")) {
                return s;
            }
        }
        return null;
    }

    /** Starts a session: every student of the classes gets a record that can be signed. */
    private JsonObject startPoint(Request req, Store store) throws ApiError {
        String teacher = req.require("userid", "缺少用户");
        String classes = req.require("class", "签到班级暂未选择");
        String courseId = req.require("courseid", "签到课程暂未选择");
        if (openSession(store, teacher, classes, courseId) != null) {
            throw ApiError.bad("该课程正在签到");
        }
        JsonObject course = store.find("signCourses", "kch", courseId);
        JsonArray sessions = store.list("signSessions");
        JsonObject s = new JsonObject();
        s.addProperty("tls_id", String.valueOf(nextId(sessions, "tls_id", 1)));
        s.addProperty("teacher", teacher);
        s.addProperty("class", classes);
        s.addProperty("courseid", courseId);
        s.addProperty("kcmc", Store.str(course, "kcmc"));
        s.addProperty("tls_kcmc", Store.str(course, "kcmc"));
        s.addProperty("jash", req.param("jash"));
        s.addProperty("tls_state", "1");
        s.addProperty("tls_creattime", String.valueOf(System.currentTimeMillis() / 1000));
        sessions.add(s);
        StringBuilder names = new StringBuilder();
        String created = now() + ".000000+08";
        JsonArray records = store.list("signRecords");
        for (String bjdm : classes.split(",")) {
            names.append(names.length() > 0 ? "," : "").append(Store.str(store.find("signClasses", "bjdm", bjdm), "bjm"));
            for (JsonObject st : where(store, "signClassStudents", "bjdm", bjdm)) {
                JsonObject rec = new JsonObject();
                rec.addProperty("aci_id", String.valueOf(nextId(records, "aci_id", 1)));
                rec.addProperty("tls_id", Store.str(s, "tls_id"));
                rec.addProperty("yhbh", Store.str(st, "yhbh"));
                rec.addProperty("stuxm", Store.str(st, "xm"));
                rec.addProperty("bjm", Store.str(store.find("signClasses", "bjdm", bjdm), "bjm"));
                rec.addProperty("kcmc", Store.str(s, "kcmc"));
                rec.addProperty("xm", teacherName(store, teacher));
                rec.addProperty("aci_creattime", created);
                rec.addProperty("aci_state", OPEN);
                rec.addProperty("aci_remark", "");
                records.add(rec);
            }
        }
        s.addProperty("bjm", names.toString());
        return Answers.ok(Store.str(s, "tls_id"));
    }

    /** Ends the session: whoever has not signed may apply for a patch. */
    private JsonObject endPoint(Request req, Store store) throws ApiError {
        JsonObject s = openSession(store, req.require("userid", "缺少用户"), req.param("class"), req.param("courseid"));
        if (s == null) {
            throw ApiError.bad("本次签到已结束");
        }
        s.addProperty("tls_state", "2");
        for (JsonObject rec : where(store, "signRecords", "tls_id", Store.str(s, "tls_id"))) {
            if (Store.str(rec, "aci_state").equals(OPEN)) {
                rec.addProperty("aci_state", ABSENT);
            }
        }
        return Answers.ok("1");
    }

    private JsonObject counts(List<JsonObject> recs) {
        int sd = 0, wd = 0, qj = 0;
        for (JsonObject rec : recs) {
            String st = Store.str(rec, "aci_state");
            if (st.equals(SIGNED) || st.equals(PATCHED) || st.equals("4")) {
                sd++;
            } else if (st.equals("7")) {
                qj++;
            } else {
                wd++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("yd_count", recs.size());
        o.addProperty("sd_count", sd);
        o.addProperty("wd_count", wd);
        o.addProperty("qj_count", qj);
        return o;
    }

    private JsonObject lastSession(Store store, String teacher, String classes, String course) {
        JsonObject last = null;
        for (JsonElement e : store.list("signSessions")) {
            JsonObject s = e.getAsJsonObject();
            if (Store.str(s, "teacher").equals(teacher) && Store.str(s, "class").equals(classes)
                    && Store.str(s, "courseid").equals(course)) {
                last = s;
            }
        }
        return last;
    }

    private JsonObject signCount(Request req, Store store) {
        JsonObject s = lastSession(store, user(req), req.param("class"), req.param("courseid"));
        JsonArray data = new JsonArray();
        if (s != null) {
            data.add(counts(where(store, "signRecords", "tls_id", Store.str(s, "tls_id"))));
        }
        return Answers.ok(data);
    }

    private JsonObject sessionsOfTeacher(Request req, Store store) {
        List<JsonObject> mine = where(store, "signSessions", "teacher", user(req));
        List<JsonObject> newestFirst = new ArrayList<>();
        for (int i = mine.size() - 1; i >= 0; i--) {
            newestFirst.add(mine.get(i));
        }
        return Answers.ok(page(newestFirst, req));
    }

    private JsonObject sessionDetail(Request req, Store store) throws ApiError {
        String id = req.require("id", "缺少签到编号");
        List<JsonObject> recs = where(store, "signRecords", "tls_id", id);
        JsonArray data = new JsonArray();
        for (JsonObject rec : recs) {
            JsonObject o = rec.deepCopy();
            o.addProperty("xm", Store.str(rec, "stuxm"));
            data.add(o);
        }
        JsonObject answer = Answers.ok(data);
        JsonArray info = new JsonArray();
        info.add(counts(recs));
        answer.addProperty("info", info.toString());
        return answer;
    }

    private JsonObject recordsOfStudent(Request req, Store store) {
        List<JsonObject> mine = where(store, "signRecords", "yhbh", user(req));
        List<JsonObject> newestFirst = new ArrayList<>();
        for (int i = mine.size() - 1; i >= 0; i--) {
            newestFirst.add(mine.get(i));
        }
        return Answers.ok(page(newestFirst, req));
    }

    /**
     * A student's records in the teacher's sessions (newest first) and, in info, the student with their counts:
     * ok_count signed or patched (as the session counts sd), no_count the others, bq_count patched.
     */
    private JsonObject studentOfTeacher(Request req, Store store) throws ApiError {
        String stuId = req.require("stuId", "缺少学生");
        String teacher = req.param("teacherId");
        JsonObject student = store.need("signClassStudents", "yhbh", stuId, "学生不存在");
        JsonArray data = new JsonArray();
        List<JsonObject> recs = new ArrayList<>();
        List<JsonObject> mine = where(store, "signRecords", "yhbh", stuId);
        for (int i = mine.size() - 1; i >= 0; i--) {
            JsonObject session = store.find("signSessions", "tls_id", Store.str(mine.get(i), "tls_id"));
            if (teacher.isEmpty() || Store.str(session, "teacher").equals(teacher)) {
                recs.add(mine.get(i));
                data.add(mine.get(i).deepCopy());
            }
        }
        JsonObject counts = counts(recs);
        int patched = 0;
        for (JsonObject rec : recs) {
            patched += Store.str(rec, "aci_state").equals(PATCHED) ? 1 : 0;
        }
        JsonObject o = new JsonObject();
        o.addProperty("yhbh", stuId);
        o.addProperty("xm", Store.str(student, "xm"));
        o.addProperty("bjm", Store.str(store.find("signClasses", "bjdm", Store.str(student, "bjdm")), "bjm"));
        JsonObject course = recs.isEmpty() ? store.find("signCourses", "teacher", teacher) : recs.get(0);
        o.addProperty("kcmc", Store.str(course, "kcmc"));
        o.addProperty("ok_count", counts.get("sd_count").getAsInt());
        o.addProperty("no_count", counts.get("wd_count").getAsInt());
        o.addProperty("bq_count", patched);
        JsonArray info = new JsonArray();
        info.add(o);
        JsonObject answer = Answers.ok(data);
        answer.add("info", info);
        return answer;
    }

    private JsonObject beaconReport(Request req, Store store) throws ApiError {
        JsonObject b = new JsonObject();
        b.addProperty("userid", req.require("userid", "缺少用户"));
        b.addProperty("uuid", req.param("uuid").toUpperCase());
        b.addProperty("major", req.param("major"));
        b.addProperty("minor", req.param("minor"));
        b.addProperty("time", now());
        store.list("beaconReports").add(b);
        return Answers.ok("1");
    }

    /** The classroom/room whose beacon the user reported last, or null. */
    private JsonObject lastBeacon(Store store, String userId) {
        List<JsonObject> mine = where(store, "beaconReports", "userid", userId);
        return mine.isEmpty() ? null : mine.get(mine.size() - 1);
    }

    private static boolean sameBeacon(JsonObject report, JsonObject place) {
        return report != null && Store.str(report, "uuid").equalsIgnoreCase(Store.str(place, "uuid"))
                && Store.str(report, "major").equalsIgnoreCase(Store.str(place, "major"));
    }

    private JsonObject studentSign(Request req, Store store) throws ApiError {
        JsonObject rec = store.need("signRecords", "aci_id", req.require("id", "缺少签到编号"), "签到记录不存在");
        JsonObject session = store.find("signSessions", "tls_id", Store.str(rec, "tls_id"));
        if (!Store.str(rec, "aci_state").equals(OPEN)) {
            if (Store.str(rec, "aci_state").equals(ABSENT)) {
                return message(-2, "签到已结束,请申请补签");
            }
            return message(-3, "您已签到过了,请勿重复签到!");
        }
        if (!Store.str(session, "tls_state").equals("1")) {
            return message(-2, "签到已结束,请申请补签");
        }
        JsonObject room = store.find("signClassrooms", "jash", Store.str(session, "jash"));
        if (room != null && !sameBeacon(lastBeacon(store, Store.str(rec, "yhbh")), room)) {
            return message(-1, "位置信息异常,请重新签到!");
        }
        rec.addProperty("aci_state", SIGNED);
        rec.addProperty("aci_state_ad", room != null ? "2" : "1");
        rec.addProperty("qd_time", now());
        return message(1, "签到成功");
    }

    private JsonObject recordDetail(Request req, Store store) throws ApiError {
        JsonObject rec = store.find("signRecords", "aci_id", req.require("id", "缺少签到编号"));
        JsonArray data = new JsonArray();
        if (rec != null) {
            JsonObject o = rec.deepCopy();
            o.addProperty("teacher", Store.str(rec, "xm"));
            data.add(o);
        }
        return Answers.ok(data);
    }

    private JsonObject patchApply(Request req, Store store) throws ApiError {
        JsonObject rec = store.find("signRecords", "aci_id", req.require("id", "缺少签到编号"));
        String reason = req.require("content", "请输入补签原因");
        if (rec == null || !Store.str(rec, "yhbh").equals(req.param("userid"))) {
            throw ApiError.bad("签到记录不存在");
        }
        if (!Store.str(rec, "aci_state").equals(ABSENT)) {
            return message(0, "当前记录不能申请补签");
        }
        rec.addProperty("aci_state", PATCH_PENDING);
        rec.addProperty("aci_remark", reason);
        return message(1, "补签申请已提交");
    }

    private JsonObject patchList(Request req, Store store) {
        JsonArray data = new JsonArray();
        for (JsonObject rec : where(store, "signRecords", "tls_id", req.param("tls_id").isEmpty() ? req.param("id") : req.param("tls_id"))) {
            if (Store.str(rec, "aci_state").equals(PATCH_PENDING)) {
                JsonObject o = rec.deepCopy();
                o.addProperty("xm", Store.str(rec, "stuxm"));
                data.add(o);
            }
        }
        return Answers.ok(data);
    }

    private JsonObject patchHandle(Request req, Store store) throws ApiError {
        JsonObject rec = store.find("signRecords", "aci_id", req.require("id", "缺少签到编号"));
        if (rec == null || !Store.str(rec, "aci_state").equals(PATCH_PENDING)) {
            throw ApiError.bad("该补签申请已处理");
        }
        rec.addProperty("aci_state", "1".equals(req.param("state")) ? PATCHED : PATCH_REJECTED);
        return message(1, "处理成功");
    }

    /**
     * Sign-in by a scanned class code ("oneCode-siginId-createTime-..."): the student's record of that
     * session is signed when the beacon seen (major) is the classroom's; 9999 is the debug code.
     */
    private JsonObject scanSign(Request req, Store store) throws ApiError {
        String sessionId = req.require("siginId", "二维码参数异常");
        JsonObject session = store.find("signSessions", "tls_id", sessionId);
        JsonObject rec = null;
        for (JsonObject r : where(store, "signRecords", "tls_id", sessionId)) {
            if (Store.str(r, "yhbh").equals(user(req))) {
                rec = r;
            }
        }
        if (session == null || rec == null) {
            return message(-1, "位置信息异常,请重新签到!");
        }
        if (!Store.str(session, "tls_state").equals("1")) {
            return message(-2, "签到已结束!");
        }
        if (!Store.str(rec, "aci_state").equals(OPEN)) {
            return message(-3, "您已签到过了,请勿重复签到!");
        }
        JsonObject room = store.find("signClassrooms", "jash", Store.str(session, "jash"));
        String major = req.param("major");
        if (!"9999".equals(major) && (room == null || !Store.str(room, "major").equalsIgnoreCase(major))) {
            return message(-1, "位置信息异常,请重新签到!");
        }
        rec.addProperty("aci_state", SIGNED);
        rec.addProperty("aci_state_ad", "9999".equals(major) ? "1" : "2");
        return message(1, "签到成功");
    }

    // ---------------------------------------------------------------- clock in/out

    private JsonObject clockHistory(Request req, Store store) {
        String today = now().substring(0, 10);
        JsonArray data = new JsonArray();
        for (JsonObject rec : where(store, "clockRecords", "yhbh", user(req))) {
            if (Store.str(rec, "time").startsWith(today)) {
                data.add(rec.deepCopy());
            }
        }
        return Answers.ok(data);
    }

    private JsonObject clockSubmit(Request req, Store store) throws ApiError {
        String lat = req.require("lat", "未获取到定位信息,请重试");
        String lng = req.require("lng", "未获取到定位信息,请重试");
        int type = Integer.parseInt(req.param("type").isEmpty() ? "1" : req.param("type"));
        int state = Integer.parseInt(req.param("state").isEmpty() ? "1" : req.param("state"));
        JsonObject reason = null;
        if (type != 1) {
            for (JsonElement e : store.object("clockInfo").getAsJsonArray("reason")) {
                if (e.getAsJsonObject().get("id").getAsInt() == type) {
                    reason = e.getAsJsonObject();
                }
            }
            if (reason == null) {
                throw ApiError.bad("请选择外出原因");
            }
            if (reason.get("input").getAsInt() == 2 && req.param("reason").trim().isEmpty()) {
                throw ApiError.bad("请填写外出原因");
            }
        }
        JsonArray records = store.list("clockRecords");
        JsonObject rec = new JsonObject();
        String time = now();
        rec.addProperty("id", nextId(records, "id", 1));
        rec.addProperty("yhbh", user(req));
        rec.addProperty("time", time);
        rec.addProperty("address", req.param("address"));
        rec.addProperty("fullAddress", req.param("fullAddress"));
        rec.addProperty("lat", Double.parseDouble(lat));
        rec.addProperty("lng", Double.parseDouble(lng));
        rec.addProperty("qd_state", state);
        rec.addProperty("qd_state_text", state == 1 ? "上班签到" : "下班签退");
        rec.addProperty("qdqk", type == 1 ? 1 : 2);
        rec.addProperty("qdqk_text", type == 1 ? "正常" : "外出:" + Store.str(reason, "reason"));
        rec.addProperty("reason", req.param("reason"));
        records.add(rec);
        JsonObject data = new JsonObject();
        data.addProperty("qdqk", rec.get("qdqk").getAsInt());
        data.addProperty("timestamp", time);
        return Answers.ok(data.toString());
    }

    /** Who clocks in: clockPeople, and every account whose menu has clock-in (96), by its role's department and title. */
    private static List<JsonObject> clockPeople(Store store) {
        List<JsonObject> people = new ArrayList<>();
        for (JsonElement e : store.list("clockPeople")) {
            people.add(e.getAsJsonObject());
        }
        for (JsonElement e : store.list("users")) {
            JsonObject u = e.getAsJsonObject(), role = u.getAsJsonObject("role");
            JsonObject menu = store.object("menus").getAsJsonObject(Store.str(u, "menu"));
            if (menu != null && ShellRids.findFunction(menu, "96") != null
                    && store.find("clockPeople", "yhbh", Store.str(u, "yhbh")) == null) {
                JsonObject p = new JsonObject();
                p.addProperty("yhbh", Store.str(u, "yhbh"));
                p.addProperty("depart", Store.str(role, "DEPARTNAME"));
                p.addProperty("level", Store.str(role, "ZYJSZWM").isEmpty() ? "其他" : Store.str(role, "ZYJSZWM"));
                people.add(p);
            }
        }
        return people;
    }

    /** Today's count of people who clocked in, who clocked in from outside, and who did not. */
    private JsonObject clockRealTime(Request req, Store store) {
        String today = now().substring(0, 10);
        int normal = 0, outside = 0, none = 0;
        for (JsonObject p : clockPeople(store)) {
            String yhbh = Store.str(p, "yhbh");
            int kind = 0;
            for (JsonObject rec : where(store, "clockRecords", "yhbh", yhbh)) {
                if (Store.str(rec, "time").startsWith(today)) {
                    kind = Math.max(kind, rec.get("qdqk").getAsInt());
                }
            }
            if (kind == 1) {
                normal++;
            } else if (kind == 2) {
                outside++;
            } else {
                none++;
            }
        }
        JsonArray data = new JsonArray();
        data.add(tab("已打卡", 1, "正常", normal));
        data.add(tab("外出打卡", 2, "外出", outside));
        data.add(tab("未打卡", 3, "未打卡", none));
        return Answers.ok(data);
    }

    private static JsonObject tab(String tab, int state, String field, int value) {
        JsonObject o = new JsonObject();
        o.addProperty("tab", tab);
        o.addProperty("state", state);
        JsonArray data = new JsonArray();
        JsonObject d = new JsonObject();
        d.addProperty("field", field);
        d.addProperty("value", value);
        data.add(d);
        o.add("data", data);
        return o;
    }

    private JsonObject clockGrouped(Request req, Store store, String key) {
        String today = now().substring(0, 10);
        int state = req.param("state").isEmpty() ? 1 : Integer.parseInt(req.param("state"));
        Map<String, int[]> groups = new LinkedHashMap<>();
        for (JsonObject p : clockPeople(store)) {
            int[] g = groups.computeIfAbsent(Store.str(p, key), k -> new int[2]);
            g[1]++;
            int kind = 3;
            for (JsonObject rec : where(store, "clockRecords", "yhbh", Store.str(p, "yhbh"))) {
                if (Store.str(rec, "time").startsWith(today)) {
                    kind = Math.min(kind, rec.get("qdqk").getAsInt());
                }
            }
            if (kind == state) {
                g[0]++;
            }
        }
        JsonArray data = new JsonArray();
        for (Map.Entry<String, int[]> g : groups.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("depart".equals(key) ? "dwbzmc" : "zwmc", g.getKey());
            o.addProperty("count", g.getValue()[1]); // 应签: everyone of the group
            o.addProperty("sum", g.getValue()[0]); // 已签: those in the asked state
            data.add(o);
        }
        return Answers.ok(data);
    }

    // ---------------------------------------------------------------- meeting sign-in

    private JsonObject meetingSign(Store store, int caId, String yhbh) {
        for (JsonElement e : store.list("meetingSigns")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("ca_id").getAsInt() == caId && Store.str(s, "yhbh").equals(yhbh)) {
                if (s.has("qd_offset_min")) { // a seeded sign's time, minutes from its first use
                    s.addProperty("qd_time", minutesFromNow(s.remove("qd_offset_min").getAsLong()));
                }
                return s;
            }
        }
        return null;
    }

    /** Seeded meetings give their times as minutes from the server's start; they are fixed at first use. */
    private static void fixTimes(JsonObject m) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss+08", Locale.CHINA);
        if (!m.has("begin_time")) {
            long now = System.currentTimeMillis();
            m.addProperty("begin_time", f.format(new Date(now + m.get("begin_offset_min").getAsLong() * 60000)));
            m.addProperty("end_time", f.format(new Date(now + m.get("end_offset_min").getAsLong() * 60000)));
        }
    }

    private JsonObject meetingRow(Store store, JsonObject m, String forUser) {
        fixTimes(m);
        JsonObject o = m.deepCopy();
        o.remove("begin_offset_min");
        o.remove("end_offset_min");
        o.remove("attendees");
        o.remove("code");
        long now = System.currentTimeMillis();
        o.addProperty("stime", (int) Math.max(-1, Math.min(Integer.MAX_VALUE, (parse(Store.str(m, "begin_time")) - now) / 1000)));
        o.addProperty("etime", (int) Math.max(-1, Math.min(Integer.MAX_VALUE, (parse(Store.str(m, "end_time")) - now) / 1000)));
        JsonObject mine = forUser == null ? null : meetingSign(store, m.get("ca_id").getAsInt(), forUser);
        o.addProperty("sfqr", mine == null ? 0 : mine.get("sfqr").getAsInt());
        o.addProperty("dq_state", mine == null ? 0 : mine.get("dq_state").getAsInt());
        o.addProperty("th_yhbh", mine == null ? "" : Store.str(mine, "th_yhbh"));
        int patches = 0;
        for (JsonElement e : store.list("meetingSigns")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("ca_id").getAsInt() == m.get("ca_id").getAsInt() && s.get("dq_state").getAsInt() == 2) {
                patches++;
            }
        }
        o.addProperty("count", patches);
        return o;
    }

    private static long parse(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    private JsonObject meetingsOfOrganiser(Request req, Store store) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : where(store, "meetings", "kq_yhbh", user(req))) {
            rows.add(meetingRow(store, m, null));
        }
        return Answers.ok(page(rows, req));
    }

    private JsonObject findMeeting(Request req, Store store) throws ApiError {
        return store.need("meetings", "ca_id", req.require("ca_id", "缺少会议编号"), "会议不存在");
    }

    private JsonObject meetingStart(Request req, Store store) throws ApiError {
        JsonObject m = findMeeting(req, store);
        if (!Store.str(m, "kq_yhbh").equals(user(req))) {
            throw ApiError.bad("只有会议发起人可以开启签到");
        }
        m.addProperty("sfkq", 1);
        return message(1, "签到已开启");
    }

    /** Meetings the user attends (or attends in someone's place) and can still sign or confirm. */
    private JsonObject meetingsOfAttendee(Request req, Store store) {
        String me = user(req);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.list("meetings")) {
            JsonObject m = e.getAsJsonObject();
            boolean invited = false;
            for (JsonElement a : m.getAsJsonArray("attendees")) {
                invited |= a.getAsString().equals(me);
            }
            if (invited) {
                rows.add(meetingRow(store, m, me));
            }
        }
        return Answers.ok(page(rows, req));
    }

    private JsonObject mark(Store store, int caId, String yhbh) {
        JsonObject s = meetingSign(store, caId, yhbh);
        if (s == null) {
            s = new JsonObject();
            s.addProperty("ca_id", caId);
            s.addProperty("yhbh", yhbh);
            s.addProperty("sfqr", 0);
            s.addProperty("dq_state", 0);
            s.addProperty("qd_time", "");
            store.list("meetingSigns").add(s);
        }
        return s;
    }

    private JsonObject meetingMark(Request req, Store store, String what) throws ApiError {
        JsonObject m = findMeeting(req, store);
        JsonObject s = mark(store, m.get("ca_id").getAsInt(), user(req));
        if ("confirm".equals(what)) {
            s.addProperty("sfqr", 3);
            return message(1, "确认参加成功");
        }
        s.addProperty("kq_content", req.require("kq_content", "请输入补签原因"));
        s.addProperty("dq_state", req.intParam("qd_state", 3));
        return message(1, "补签申请已提交");
    }

    private JsonObject meetingReplacements(Request req, Store store) throws ApiError {
        JsonObject m = findMeeting(req, store);
        JsonArray data = new JsonArray();
        for (JsonObject p : where(store, "meetingPeople", "depart", req.param("depart"))) {
            boolean invited = false;
            for (JsonElement a : m.getAsJsonArray("attendees")) {
                invited |= a.getAsString().equals(Store.str(p, "zgh"));
            }
            if (!invited) {
                JsonObject o = new JsonObject();
                o.addProperty("zgh", Store.str(p, "zgh"));
                o.addProperty("xm", Store.str(p, "xm"));
                o.addProperty("bm", Store.str(p, "dwbzmc"));
                data.add(o);
            }
        }
        return Answers.ok(data);
    }

    private JsonObject meetingReplace(Request req, Store store) throws ApiError {
        JsonObject m = findMeeting(req, store);
        String newUser = req.require("newuser", "请选择替会人员");
        String me = user(req);
        JsonArray attendees = m.getAsJsonArray("attendees");
        if (!attendees.remove(new JsonPrimitive(me))) {
            throw ApiError.bad("您不在参会名单中");
        }
        attendees.add(newUser);
        mark(store, m.get("ca_id").getAsInt(), newUser).addProperty("th_yhbh", me);
        return message(1, "替会成功");
    }

    /** Sign-in by the meeting's scanned code (?t=1&caId=..&code=..). */
    private JsonObject meetingCodeSign(Request req, Store store) throws ApiError {
        JsonObject m = store.find("meetings", "ca_id", req.require("caId", "二维码参数异常"));
        if (m == null || !Store.str(m, "code").equals(req.param("code"))) {
            return message(0, "签到码无效");
        }
        return meetingSignIn(req, store, m);
    }

    /**
     * Sign-in by the meeting's "sign=meetSign" code (caId=..&kqmd=..&sign=meetSign&..&uuid=..): its uuid is the
     * meeting's code; the one-time code the app derives from it (code) is not checked.
     */
    private JsonObject meetingSweepSign(Request req, Store store) throws ApiError {
        JsonObject m = store.find("meetings", "ca_id", req.require("caId", "二维码参数异常"));
        if (m == null || !Store.str(m, "code").equals(req.param("uuid"))) {
            return message(0, "签到码无效");
        }
        return meetingSignIn(req, store, m);
    }

    private JsonObject meetingSignIn(Request req, Store store, JsonObject m) {
        if (m.get("sfkq").getAsInt() != 1) {
            return message(0, "签到未开启");
        }
        boolean invited = false;
        for (JsonElement a : m.getAsJsonArray("attendees")) {
            invited |= a.getAsString().equals(user(req));
        }
        if (!invited) {
            return message(0, "您不在本次会议的参会名单中");
        }
        JsonObject s = mark(store, m.get("ca_id").getAsInt(), user(req));
        if (!Store.str(s, "qd_time").isEmpty()) {
            return message(2, "您已签到过了");
        }
        s.addProperty("qd_time", now());
        s.addProperty("dq_state", 1);
        return message(1, "签到成功");
    }

    private List<JsonObject> attendeesOf(Store store, JsonObject m) {
        List<JsonObject> people = new ArrayList<>();
        for (JsonElement a : m.getAsJsonArray("attendees")) {
            JsonObject p = store.find("meetingPeople", "zgh", a.getAsString());
            if (p != null) {
                people.add(p);
            }
        }
        return people;
    }

    private boolean signed(Store store, JsonObject m, JsonObject person) {
        JsonObject s = meetingSign(store, m.get("ca_id").getAsInt(), Store.str(person, "zgh"));
        return s != null && !Store.str(s, "qd_time").isEmpty();
    }

    private JsonObject meetingCounts(Request req, Store store) throws ApiError {
        JsonObject m = findMeeting(req, store);
        int sd = 0, wd = 0;
        for (JsonObject p : attendeesOf(store, m)) {
            if (signed(store, m, p)) {
                sd++;
            } else {
                wd++;
            }
        }
        JsonObject row = meetingRow(store, m, null);
        JsonObject o = new JsonObject();
        o.addProperty("sdrs", sd);
        o.addProperty("wdrs", wd);
        o.addProperty("stime", row.get("stime").getAsInt());
        o.addProperty("etime", row.get("etime").getAsInt());
        JsonArray data = new JsonArray();
        data.add(o);
        return Answers.ok(data);
    }

    private JsonObject meetingPeopleList(Request req, Store store) throws ApiError {
        JsonObject m = findMeeting(req, store);
        String kqType = req.param("kq_type");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : attendeesOf(store, m)) {
            boolean isSigned = signed(store, m, p);
            if (("0".equals(kqType) && isSigned) || ("1".equals(kqType) && !isSigned)) {
                continue;
            }
            boolean filtered = false;
            for (String f : new String[]{"dwdm", "zwjb", "zzmmm"}) {
                filtered |= !req.param(f).isEmpty() && !req.param(f).equals(Store.str(p, f));
            }
            if (filtered) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("ca_id", Store.str(m, "ca_id"));
            o.addProperty("yhbh", Store.str(p, "zgh"));
            o.addProperty("xm", Store.str(p, "xm"));
            o.addProperty("bm", Store.str(p, "dwbzmc"));
            o.addProperty("dwbzmc", Store.str(p, "dwbzmc"));
            o.addProperty("zwmc", Store.str(p, "zwmc"));
            o.addProperty("zzmmmc", Store.str(p, "zzmmmc"));
            o.addProperty("zt", isSigned ? 1 : 0);
            o.addProperty("sj", Store.str(p, "sj"));
            JsonObject s = meetingSign(store, m.get("ca_id").getAsInt(), Store.str(p, "zgh"));
            o.addProperty("qd_time", s == null ? "" : Store.str(s, "qd_time"));
            rows.add(o);
        }
        // px_type 0 (正序): earliest sign first, else (1, 倒序) latest first; the unsigned after them
        Comparator<JsonObject> time = Comparator.comparing(o -> Store.str(o, "qd_time"));
        rows.sort(Comparator.<JsonObject, Boolean>comparing(o -> Store.str(o, "qd_time").isEmpty())
                .thenComparing("0".equals(req.param("px_type")) ? time : time.reversed()));
        return Answers.ok(page(rows, req));
    }

    /** The meeting's SMS to one attendee: kept in meetingNotices and written to the server's log. */
    private JsonObject meetingNotifyOne(Request req, Store store) throws ApiError {
        JsonObject m = findMeeting(req, store);
        String yhbh = req.require("yhbh", "缺少用户");
        for (JsonObject p : attendeesOf(store, m)) {
            if (Store.str(p, "zgh").equals(yhbh)) {
                sendNotice(store, m, p, req.param("content"));
                return message(1, "发送成功");
            }
        }
        throw ApiError.bad("此人不是参会人员");
    }

    /** The meeting's SMS to every attendee who has not signed in yet. */
    private JsonObject meetingNotifyUnsigned(Request req, Store store) throws ApiError {
        JsonObject m = findMeeting(req, store);
        int sent = 0;
        for (JsonObject p : attendeesOf(store, m)) {
            if (!signed(store, m, p)) {
                sendNotice(store, m, p, req.param("content"));
                sent++;
            }
        }
        return message(sent, "发送成功");
    }

    private static void sendNotice(Store store, JsonObject m, JsonObject person, String content) {
        JsonObject n = new JsonObject();
        n.addProperty("ca_id", Store.str(m, "ca_id"));
        n.addProperty("yhbh", Store.str(person, "zgh"));
        n.addProperty("content", content);
        store.list("meetingNotices").add(n);
        System.out.println("[campus-server] SMS to " + Store.str(person, "zgh") + ": " + content);
    }

    private JsonObject meetingGrouped(Request req, Store store, String code, String name) throws ApiError {
        JsonObject m = findMeeting(req, store);
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (JsonObject p : attendeesOf(store, m)) {
            JsonObject g = groups.get(Store.str(p, code));
            if (g == null) {
                g = new JsonObject();
                g.addProperty(code, Store.str(p, code));
                g.addProperty(name, Store.str(p, name));
                g.addProperty("count", 0);
                g.addProperty("sum", 0);
                groups.put(Store.str(p, code), g);
            }
            g.addProperty("sum", g.get("sum").getAsInt() + 1);
            if (signed(store, m, p)) {
                g.addProperty("count", g.get("count").getAsInt() + 1);
            }
        }
        JsonArray data = new JsonArray();
        for (JsonObject g : groups.values()) {
            if ("zwjb".equals(code)) {
                g.addProperty("dzzwjbm", Store.str(g, "zwjb"));
            }
            data.add(g);
        }
        return Answers.ok(data);
    }

    // ---------------------------------------------------------------- self-study room

    /** The reading-room rules as {title: url}; the screen lists the pair it reads. */
    private JsonObject studyStandard(Request req, Store store) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : store.object("studyStandard").entrySet()) {
            o.addProperty(e.getKey(), req.base + e.getValue().getAsString());
        }
        return o;
    }

    private JsonObject studySeat(Request req, Store store) {
        JsonObject seat = store.find("studySeats", "userid", user(req));
        JsonObject answer = Answers.ok(seat == null ? "[]" : seat.toString());
        JsonArray black = new JsonArray();
        for (JsonObject b : where(store, "studyBlacklist", "userid", user(req))) {
            black.add(b.deepCopy());
        }
        answer.addProperty("black", black.size() == 0 ? "[]" : black.toString());
        return answer;
    }

    private JsonObject studyPunch(Request req, Store store) throws ApiError {
        String me = req.require("userid", "缺少用户");
        JsonObject seat = store.find("studySeats", "userid", me);
        if (seat == null || !Store.str(seat, "seatid").equals(req.param("seatid"))) {
            throw ApiError.bad("暂无自习室信息!");
        }
        if (!sameBeacon(lastBeacon(store, me), seat)) {
            throw ApiError.bad("未检测到自习室信标,请在自习室内签到");
        }
        JsonObject p = new JsonObject();
        p.addProperty("userid", me);
        p.addProperty("room", req.param("room"));
        p.addProperty("seatid", req.param("seatid"));
        p.addProperty("macaddr", req.param("macaddr"));
        p.addProperty("time", now());
        store.list("studyPunches").add(p);
        return Answers.ok("1");
    }

    // ---------------------------------------------------------------- daily sign-in

    private JsonObject dailySign(Request req, Store store) throws ApiError {
        String me = req.require("userid", "缺少用户");
        JsonObject user = store.need("users", "yhbh", me, "用户不存在");
        String today = now().substring(0, 10);
        for (JsonObject d : where(store, "dailySigns", "userid", me)) {
            if (Store.str(d, "day").equals(today)) {
                throw ApiError.bad("今天已经签到过了");
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("userid", me);
        d.addProperty("day", today);
        store.list("dailySigns").add(d);
        JsonObject role = user.getAsJsonObject("role");
        role.addProperty("SBIFLOWERSNUMBER", role.get("SBIFLOWERSNUMBER").getAsInt() + 1);
        role.addProperty("SBICONSECUTIVEDAYS", role.get("SBICONSECUTIVEDAYS").getAsInt() + 1);
        JsonObject data = new JsonObject();
        data.addProperty("SBIFLOWERSNUMBER", role.get("SBIFLOWERSNUMBER").getAsInt());
        data.addProperty("SBICONSECUTIVEDAYS", role.get("SBICONSECUTIVEDAYS").getAsInt());
        JsonObject answer = Answers.ok(data.toString());
        answer.addProperty("msg", "签到成功");
        return answer;
    }
}
