// Campus backend stand-in: campus life lists: rankings, excellent/needy students, wage slips,
// the campus mail (Coremail) sign-on gateway, and the whereabouts, library, bus, news and job lists.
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
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;

public class CampusLifeRids implements RidModule {

    /**
     * The mail gateway's own RSA key pair. The app encrypts its sign-on request with the public key it holds
     * (xmail.RsaKeys) and decrypts the reply with it; the school's private key can't be had, so the stand-in
     * makes its own pair and a run points RsaKeys.publicKey at mailPublicKey().
     */
    private static final KeyPair MAIL_KEYS;

    static {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            MAIL_KEYS = g.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The gateway's public key (X.509, Base64). */
    public static String mailPublicKey() {
        return Base64.getEncoder().encodeToString(MAIL_KEYS.getPublic().getEncoded());
    }

    @Override
    public void register(Registry r) {
        r.rid("superScholarRankingList", this::superScholarRanking);
        r.rid("windowConsumeRankingList", this::windowConsumeRanking);
        r.rid("styleOfStudyRankingList", this::studyStyleRanking);
        r.rid("countPoorStudent", this::countPoorStudent);
        r.rid("getSalaryMonth", this::salaryMonths);
        r.rid("getMySalaryInfo", this::mySalaryInfo);
        r.rid("getAccountYear", this::accountYears);
        r.rid("getAccountInfoByIos", this::accountInfoByYear);
        r.rid("getDepartmentForTeacherWithToday", (req, store) -> classCounts(req, store, "count", st -> back(st, 0)));
        r.rid("getSleepListBySearchNoGroup", this::dormStudents);
        r.rid("getLastHistoryByStudent", this::dormHistory);
        r.rid("getLeaveListByUseridForSex", this::leaveBySex);
        r.rid("getLeaveListByUseridForClass", (req, store) -> classCounts(req, store, "yes", st -> !leftSchool(st, 0)));
        r.rid("getLeaveListByUserid", this::leaveList);
        r.rid("getNotBackClassList", this::notBackClasses);
        r.rid("getNotBackStudentList", this::notBackStudents);
        r.rid("getNotBackStudentInfo", this::notBackStudentInfo);
        r.rid("getRoommateInfo", this::roommates);
        r.rid("getBoyAndGrilForLeader", this::leaderDormBySex);
        r.rid("getLocalOrOtherForLeader", this::leaderDormByHome);
        r.rid("getAllCollByClass", this::leaderDormByGradeAndDay);
        r.rid("getDepartmentForLeader", this::leaderDormByCollege);
        r.rid("getClassinfoWithColl", this::leaderDormByGrade);
        r.rid("getLeaveBoyAndGrilsByDays", this::leaderLeaveBySex);
        r.rid("getLeaveLocalByDays", this::leaderLeaveByHome);
        r.rid("getLeaveInfoByDays", this::leaderLeaveByCollege);
        r.rid("getLeaveInfoByDaysWithXydm", this::leaderLeaveByGrade);
        r.rid("getClassInfoByInput", this::leaderLeaveByClass);
        r.rid("getStudentsInfoByInput", this::leaderStudents);
        r.rid("showTopBookList", this::topBooks);
        r.rid("showTopReadList", this::topReaders);
        r.rid("showHotSearch", this::hotSearches);
        r.rid("getBookInfoByInput", this::searchBooks);
        r.rid("showBookInfoByCallNo", this::bookDetail);
        r.rid("showMyBorrowInfo", this::myBorrowInfo);
        r.rid("showMyBorrowList", this::myBorrowList);
        r.rid("getNewsTag", this::newsTags);
        r.rid("getMyNewsTags", this::myNewsTags);
        r.rid("addMyNewsTag", this::saveMyNewsTags);
        r.rid("getHotWords", this::newsHotWords);
        r.rid("showNewsByHotword", this::newsByHotword);
        r.rid("showNewsByTag", this::newsByTag);
        r.rid("getTravelDictionary", this::travelDictionary);
        r.rid("searchTravelInfo", this::travelInfo);
        r.rid("addOrUpdateTravelForStudent", this::saveTravel);
        r.rid("showRecruitByInput", this::recruits);
        r.rid("showRecruitInfoById", this::recruitDetail);
        r.rid("getAllBusLines", this::busLines);
        r.rid("getBusStateInfo", this::busStations);
        r.rid("getBusLocation", this::busPositions);
        r.path("/appRequestCoreMailApi", this::mailSignOn);
        r.path("/coremail/", this::mailPage);
    }

    // ---------------------------------------------------------------- common

    /** The signed-in user (session cookie), else the verity_yhbh the app sends, else null. */
    static JsonObject user(Request req, Store store) {
        JsonObject u = AccountRids.sessionUser(req, store);
        if (u == null && !req.param("verity_yhbh").isEmpty()) {
            u = store.find("users", "yhbh", req.param("verity_yhbh"));
        }
        return u;
    }

    static JsonObject requireUser(Request req, Store store) throws ApiError {
        JsonObject u = user(req, store);
        if (u == null) {
            throw new ApiError(AccountRids.AUTH_ERROR, "登录失效,请重新登录");
        }
        return u;
    }

    static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    static double num(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    /** Days of a ranking period: 1 week, 2 month, 3 term, 4 year. */
    static int periodDays(int status) {
        switch (status) {
            case 2:
                return 31;
            case 3:
                return 183;
            case 4:
                return 365;
            default:
                return 7;
        }
    }

    // ---------------------------------------------------------------- ranklist

    /** Scholars ranked by score in the user's class (1), grade (2) or college (3); data = the user + childrens. */
    private JsonObject superScholarRanking(Request req, Store store) throws ApiError {
        String userId = req.require("userid", "缺少用户");
        int status = req.intParam("status", 1);
        int page = Math.max(1, req.intParam("page", 1));
        int pageCount = Math.max(1, req.intParam("pageCount", 20));
        JsonObject me = store.need("scholars", "xh", userId, "没有该学生的成绩");
        String scope = status == 2 ? "nj" : status == 3 ? "xy" : "bj";
        List<JsonObject> group = new ArrayList<>();
        for (JsonObject s : objects(store.list("scholars"))) {
            if (Store.str(s, scope).equals(Store.str(me, scope))) {
                group.add(s);
            }
        }
        group.sort(Comparator.comparingDouble((JsonObject s) -> -num(s, "cj")));
        JsonArray children = new JsonArray();
        JsonObject data = new JsonObject();
        int rank = 0;
        double last = Double.NaN;
        for (int i = 0; i < group.size(); i++) {
            JsonObject s = group.get(i);
            if (num(s, "cj") != last) {
                rank = i + 1;
                last = num(s, "cj");
            }
            JsonObject row = scholarRow(s, rank);
            if (s == me) {
                for (Map.Entry<String, JsonElement> e : row.entrySet()) {
                    data.add(e.getKey(), e.getValue());
                }
            }
            if (i >= (page - 1) * pageCount && i < page * pageCount) {
                children.add(row);
            }
        }
        data.add("childrens", children);
        return Answers.ok(data);
    }

    private static JsonObject scholarRow(JsonObject s, int rank) {
        JsonObject row = new JsonObject();
        row.addProperty("xh", Store.str(s, "xh"));
        row.addProperty("xm", Store.str(s, "xm"));
        row.addProperty("txdz", Store.str(s, "txdz"));
        row.addProperty("cj", num(s, "cj"));
        row.addProperty("pm", rank);
        return row;
    }

    /** Canteen windows by the number of purchases in the period (status 1..4), most first. */
    private JsonObject windowConsumeRanking(Request req, Store store) {
        int days = periodDays(req.intParam("status", 1));
        Map<String, Double> counts = new LinkedHashMap<>();
        for (JsonObject c : objects(store.list("windowConsumes"))) {
            if (num(c, "daysAgo") < days) {
                counts.merge(Store.str(c, "wname"), num(c, "count"), Double::sum);
            }
        }
        List<Map.Entry<String, Double>> rows = new ArrayList<>(counts.entrySet());
        rows.sort((a, b) -> Double.compare(b.getValue(), a.getValue()));
        JsonArray data = new JsonArray();
        for (Map.Entry<String, Double> e : rows) {
            JsonObject o = new JsonObject();
            o.addProperty("wname", e.getKey());
            o.addProperty("count", e.getValue());
            data.add(o);
        }
        return Answers.ok(data);
    }

    /** Classes by study-style points in the period (status 1..4); equal points share a rank; paged. */
    private JsonObject studyStyleRanking(Request req, Store store) {
        int days = periodDays(req.intParam("status", 1));
        int page = Math.max(1, req.intParam("page", 1));
        int pageCount = Math.max(1, req.intParam("pageCount", 10));
        Map<String, Double> points = new LinkedHashMap<>();
        Map<String, String> names = new LinkedHashMap<>();
        for (JsonObject p : objects(store.list("studyStylePoints"))) {
            if (num(p, "daysAgo") < days) {
                points.merge(Store.str(p, "bjh"), num(p, "jf"), Double::sum);
                names.put(Store.str(p, "bjh"), Store.str(p, "bjm"));
            }
        }
        List<Map.Entry<String, Double>> rows = new ArrayList<>(points.entrySet());
        rows.sort((a, b) -> Double.compare(b.getValue(), a.getValue()));
        JsonArray data = new JsonArray();
        int rank = 0;
        double last = Double.NaN;
        for (int i = 0; i < rows.size(); i++) {
            Map.Entry<String, Double> e = rows.get(i);
            if (e.getValue() != last) {
                rank = i + 1;
                last = e.getValue();
            }
            if (i >= (page - 1) * pageCount && i < page * pageCount) {
                JsonObject o = new JsonObject();
                o.addProperty("bjh", e.getKey());
                o.addProperty("bjm", names.get(e.getKey()));
                o.addProperty("jf", String.valueOf(e.getValue()));
                o.addProperty("pm", rank);
                data.add(o);
            }
        }
        return Answers.ok(data);
    }

    // ---------------------------------------------------------------- excellentStudent

    /**
     * Needy-and-excellent students: the needy probability weighs low consumption (xfbl), good results
     * (cjbl) and library use (jybl) in percent; yxgl is the results share alone. Filtered by nj/bjh/xm,
     * most probable first, rows beginnum.. (1-based), num of them.
     */
    private JsonObject countPoorStudent(Request req, Store store) {
        double xfbl = req.intParam("xfbl", 70);
        double cjbl = req.intParam("cjbl", 20);
        double jybl = req.intParam("jybl", 10);
        int begin = Math.max(1, req.intParam("beginnum", 1));
        int count = Math.max(1, req.intParam("num", 20));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : objects(store.list("poorStudents"))) {
            if (!req.param("nj").isEmpty() && !req.param("nj").equals(Store.str(s, "nj"))
                    || !req.param("bjh").isEmpty() && !req.param("bjh").equals(Store.str(s, "bjh"))
                    || !req.param("xm").isEmpty() && !Store.str(s, "name").contains(req.param("xm"))) {
                continue;
            }
            double low = 100 - num(s, "consumeScore");
            double p = (xfbl * low + cjbl * num(s, "resultScore") + jybl * num(s, "borrowScore")) / 100;
            JsonObject o = new JsonObject();
            o.addProperty("name", Store.str(s, "name"));
            o.addProperty("sno", Store.str(s, "sno"));
            o.addProperty("bjh", Store.str(s, "bjh"));
            o.addProperty("bjm", Store.str(s, "bjm"));
            o.addProperty("sex", (int) num(s, "sex"));
            o.addProperty("probability", String.valueOf(Math.round(p)));
            o.addProperty("yxgl", String.valueOf(Math.round(num(s, "resultScore"))));
            rows.add(o);
        }
        rows.sort(Comparator.comparingLong((JsonObject o) -> -Long.parseLong(Store.str(o, "probability"))));
        JsonArray data = new JsonArray();
        for (int i = begin - 1; i < rows.size() && i < begin - 1 + count; i++) {
            data.add(rows.get(i));
        }
        return Answers.ok(data);
    }

    // ---------------------------------------------------------------- Wage

    private static List<JsonObject> slipsOf(Store store, String yhbh) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : objects(store.list("wageSlips"))) {
            if (Store.str(s, "yhbh").equals(yhbh)) {
                out.add(s);
            }
        }
        out.sort((a, b) -> Store.str(b, "month").compareTo(Store.str(a, "month")));
        return out;
    }

    private static double sum(JsonArray items) {
        double total = 0;
        for (JsonObject i : objects(items)) {
            total += num(i, "value");
        }
        return total;
    }

    private static String money(double v) {
        return String.format("%.2f", v);
    }

    /** A slip's groups: 应发项目, 扣款项目 and 合计 (应发合计, 扣款合计, 实发工资 worked out from the items). */
    private static JsonArray slipGroups(JsonObject slip) {
        JsonArray pay = slip.getAsJsonArray("pay");
        JsonArray deduct = slip.getAsJsonArray("deduct");
        JsonArray groups = new JsonArray();
        groups.add(group("应发项目", pay));
        groups.add(group("扣款项目", deduct));
        JsonArray totals = new JsonArray();
        totals.add(item("应发合计", money(sum(pay))));
        totals.add(item("扣款合计", money(sum(deduct))));
        totals.add(item("实发工资", money(sum(pay) - sum(deduct))));
        groups.add(group("合计", totals));
        return groups;
    }

    private static JsonObject group(String title, JsonArray items) {
        JsonObject g = new JsonObject();
        g.addProperty("title", title);
        JsonArray list = new JsonArray();
        for (JsonObject i : objects(items)) {
            list.add(item(Store.str(i, "title"), Store.str(i, "value")));
        }
        g.add("list", list);
        return g;
    }

    private static JsonObject item(String title, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("value", value);
        return o;
    }

    /** The months with a wage slip of the signed-in user, newest first: [{date: "2025-06"}]. */
    private JsonObject salaryMonths(Request req, Store store) throws ApiError {
        JsonArray data = new JsonArray();
        for (JsonObject s : slipsOf(store, Store.str(requireUser(req, store), "yhbh"))) {
            JsonObject o = new JsonObject();
            o.addProperty("date", Store.str(s, "month"));
            data.add(o);
        }
        return Answers.ok(data);
    }

    /** One month's slip of the signed-in user; show names the item shown as the month's pay. */
    private JsonObject mySalaryInfo(Request req, Store store) throws ApiError {
        String yhbh = Store.str(requireUser(req, store), "yhbh");
        String month = req.require("month", "请选择月份");
        for (JsonObject s : slipsOf(store, yhbh)) {
            if (Store.str(s, "month").equals(month)) {
                JsonObject answer = Answers.ok(slipGroups(s));
                answer.addProperty("show", "实发工资");
                return answer;
            }
        }
        throw ApiError.bad("该月暂无工资信息");
    }

    /** The years with wage slips of the wage account userid: ["2025", "2024"]. */
    private JsonObject accountYears(Request req, Store store) throws ApiError {
        String account = req.require("userid", "缺少工资账号");
        JsonArray years = new JsonArray();
        for (JsonObject s : slipsOf(store, account)) {
            String year = Store.str(s, "month").substring(0, 4);
            if (!years.contains(new com.google.gson.JsonPrimitive(year))) {
                years.add(year);
            }
        }
        return Answers.ok(years.toString());
    }

    /** A year's slips of the wage account: one array per month [{title:"月份",value:"6"}, groups...]. */
    private JsonObject accountInfoByYear(Request req, Store store) throws ApiError {
        String account = req.require("userid", "缺少工资账号");
        String year = req.param("year");
        JsonArray months = new JsonArray();
        for (JsonObject s : slipsOf(store, account)) {
            String month = Store.str(s, "month");
            if (!year.isEmpty() && !month.startsWith(year)) {
                continue;
            }
            JsonArray rows = new JsonArray();
            rows.add(item("月份", String.valueOf(Integer.parseInt(month.substring(5)))));
            for (JsonObject g : objects(slipGroups(s))) {
                JsonObject row = new JsonObject();
                row.addProperty("title", Store.str(g, "title"));
                row.add("value", g.get("list"));
                rows.add(row);
            }
            months.add(rows);
        }
        return Answers.ok(months.toString());
    }

    // ---------------------------------------------------------------- whereabouts (dorm return, leave, safe campus)

    /** Dorm state of a day: 1 in the dorm, 2 back late, 0 not back, 10 no record. */
    static final int IN_DORM = 1, LATE = 2, NOT_BACK = 0, NO_RECORD = 10;

    private static JsonObject day(JsonObject student, int daysAgo) {
        for (JsonObject d : objects(student.getAsJsonArray("days"))) {
            if ((int) num(d, "daysAgo") == daysAgo) {
                return d;
            }
        }
        return null;
    }

    static int dormState(JsonObject student, int daysAgo) {
        JsonObject d = day(student, daysAgo);
        return d == null ? NO_RECORD : (int) num(d, "dorm");
    }

    static boolean back(JsonObject student, int daysAgo) {
        int s = dormState(student, daysAgo);
        return s == IN_DORM || s == LATE;
    }

    static boolean leftSchool(JsonObject student, int daysAgo) {
        JsonObject d = day(student, daysAgo);
        return d != null && num(d, "leave") == 1;
    }

    static String ymd(int daysAgo) {
        return java.time.LocalDate.now().minusDays(daysAgo).toString();
    }

    /** The classes whose head teacher (or dorm manager) is userid. */
    private static List<JsonObject> classesOf(Store store, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : objects(store.list("dormClasses"))) {
            if (Store.str(c, "teacher").equals(userId) || Store.str(c, "manager").equals(userId)) {
                out.add(c);
            }
        }
        return out;
    }

    /** The students of userid's classes, of one class when classId is given. */
    private static List<JsonObject> studentsOf(Store store, String userId, String classId) throws ApiError {
        List<String> codes = new ArrayList<>();
        for (JsonObject c : classesOf(store, userId)) {
            codes.add(Store.str(c, "bjdm"));
        }
        if (codes.isEmpty()) {
            throw ApiError.bad("您没有管理的班级");
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject st : objects(store.list("dormStudents"))) {
            String bj = Store.str(st, "bjdm");
            if (codes.contains(bj) && (classId == null || classId.isEmpty() || classId.equals(bj))) {
                out.add(st);
            }
        }
        return out;
    }

    private static String className(Store store, String bjdm) {
        return Store.str(store.find("dormClasses", "bjdm", bjdm), "bjm");
    }

    private static JsonObject studentRow(Store store, JsonObject st) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"yhbh", "xm", "sex", "room", "ssl", "sj", "txdz"}) {
            o.addProperty(k, Store.str(st, k));
        }
        o.addProperty("phone", Store.str(st, "sj"));
        o.addProperty("bjm", className(store, Store.str(st, "bjdm")));
        o.addProperty("isback", back(st, 0) ? 1 : 0);
        o.addProperty("leave", leftSchool(st, 0) ? 1 : 0);
        o.addProperty("isLeave", leftSchool(st, 0) ? 1 : 0);
        return o;
    }

    /**
     * The head teacher's classes, each with the number of its students that counted (today back in the dorm as
     * "count", in school as "yes"): [{bjm, bjdm, key, total}].
     */
    private static JsonObject classCounts(Request req, Store store, String key, java.util.function.Predicate<JsonObject> counted)
            throws ApiError {
        String userId = req.require("userid", "缺少用户");
        JsonArray data = new JsonArray();
        for (JsonObject c : classesOf(store, userId)) {
            int count = 0, total = 0;
            for (JsonObject st : studentsOf(store, userId, Store.str(c, "bjdm"))) {
                total++;
                count += counted.test(st) ? 1 : 0;
            }
            JsonObject o = new JsonObject();
            o.addProperty("bjm", Store.str(c, "bjm"));
            o.addProperty("bjdm", Store.str(c, "bjdm"));
            o.addProperty(key, count);
            o.addProperty("total", total);
            data.add(o);
        }
        return Answers.ok(data);
    }

    /**
     * Today's dorm return of the head teacher's students (one class with classid, one sex with sex 1/2):
     * the counts isback/noback, boy/noboy, girl/nogirl and the students in data.
     */
    private JsonObject dormStudents(Request req, Store store) throws ApiError {
        String userId = req.require("userid", "缺少用户");
        String sex = req.param("sex");
        int isback = 0, noback = 0, boy = 0, noboy = 0, girl = 0, nogirl = 0;
        JsonArray data = new JsonArray();
        for (JsonObject st : studentsOf(store, userId, req.param("classid"))) {
            boolean b = back(st, 0);
            boolean male = "1".equals(Store.str(st, "sex"));
            isback += b ? 1 : 0;
            noback += b ? 0 : 1;
            if (male) {
                boy += b ? 1 : 0;
                noboy += b ? 0 : 1;
            } else {
                girl += b ? 1 : 0;
                nogirl += b ? 0 : 1;
            }
            if (sex.isEmpty() || "0".equals(sex) || sex.equals(Store.str(st, "sex"))) {
                data.add(studentRow(store, st));
            }
        }
        JsonObject answer = Answers.ok(data);
        answer.addProperty("isback", isback);
        answer.addProperty("noback", noback);
        answer.addProperty("boy", boy);
        answer.addProperty("noboy", noboy);
        answer.addProperty("girl", girl);
        answer.addProperty("nogirl", nogirl);
        return answer;
    }

    private static JsonObject student(Store store, String yhbh) throws ApiError {
        return store.need("dormStudents", "yhbh", yhbh, "没有该学生");
    }

    /** A student's dorm return over the last cycle weeks, oldest first: [{ymd, isback}] (days with a record). */
    private JsonObject dormHistory(Request req, Store store) throws ApiError {
        JsonObject st = student(store, req.require("userid", "缺少学生"));
        int days = 7 * Math.max(1, req.intParam("cycle", 1));
        JsonArray data = new JsonArray();
        for (int ago = days - 1; ago >= 0; ago--) {
            if (dormState(st, ago) != NO_RECORD) {
                JsonObject o = new JsonObject();
                o.addProperty("ymd", ymd(ago));
                o.addProperty("isback", back(st, ago) ? 1 : 0);
                data.add(o);
            }
        }
        return Answers.ok(data);
    }

    /** In school (yes) or left (no) today by sex over the head teacher's students. */
    private JsonObject leaveBySex(Request req, Store store) throws ApiError {
        String userId = req.require("userid", "缺少用户");
        int byes = 0, bno = 0, wyes = 0, wno = 0, total = 0;
        for (JsonObject st : studentsOf(store, userId, null)) {
            boolean left = leftSchool(st, 0);
            total++;
            if ("1".equals(Store.str(st, "sex"))) {
                byes += left ? 0 : 1;
                bno += left ? 1 : 0;
            } else {
                wyes += left ? 0 : 1;
                wno += left ? 1 : 0;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("byes", byes);
        data.addProperty("bno", bno);
        data.addProperty("wyes", wyes);
        data.addProperty("wno", wno);
        data.addProperty("total", total);
        return Answers.ok(data.toString());
    }

    /**
     * With username: that student's last two weeks, oldest first [{ymd, isback}] (isback 1 = in school);
     * else the students of classid with today's leave state.
     */
    private JsonObject leaveList(Request req, Store store) throws ApiError {
        String userId = req.require("userid", "缺少用户");
        String name = req.param("username");
        JsonArray data = new JsonArray();
        if (!name.isEmpty()) {
            for (JsonObject st : studentsOf(store, userId, null)) {
                if (Store.str(st, "xm").equals(name)) {
                    for (int ago = 13; ago >= 0; ago--) {
                        if (day(st, ago) != null) {
                            JsonObject o = new JsonObject();
                            o.addProperty("ymd", ymd(ago));
                            o.addProperty("isback", leftSchool(st, ago) ? 0 : 1);
                            data.add(o);
                        }
                    }
                }
            }
            return Answers.ok(data);
        }
        for (JsonObject st : studentsOf(store, userId, req.param("classid"))) {
            data.add(studentRow(store, st));
        }
        return Answers.ok(data);
    }

    /** The dorm manager's classes with today's counts: in dorm (zqrs), not back (whrs), late (wgrs), no record (wsjrs). */
    private JsonObject notBackClasses(Request req, Store store) throws ApiError {
        String manager = req.require("userid1", "缺少用户");
        JsonArray data = new JsonArray();
        for (JsonObject c : classesOf(store, manager)) {
            int zq = 0, wh = 0, wg = 0, wsj = 0;
            for (JsonObject st : studentsOf(store, manager, Store.str(c, "bjdm"))) {
                switch (dormState(st, 0)) {
                    case IN_DORM:
                        zq++;
                        break;
                    case NOT_BACK:
                        wh++;
                        break;
                    case LATE:
                        wg++;
                        break;
                    default:
                        wsj++;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("bjdm", Store.str(c, "bjdm"));
            o.addProperty("bjm", Store.str(c, "bjm"));
            o.addProperty("zqrs", zq);
            o.addProperty("whrs", wh);
            o.addProperty("wgrs", wg);
            o.addProperty("wsjrs", wsj);
            data.add(o);
        }
        return Answers.ok(data);
    }

    /** The manager's students (of class bjdm, all when empty) in today's state: [{yhbh, xm, bjdm, bjm, sj, state, update_time}]. */
    private JsonObject notBackStudents(Request req, Store store) throws ApiError {
        String manager = req.require("userid1", "缺少用户");
        int state = req.intParam("state", -1);
        JsonArray data = new JsonArray();
        for (JsonObject st : studentsOf(store, manager, req.param("bjdm"))) {
            int s = dormState(st, 0);
            if (state != -1 && s != state) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("yhbh", Store.str(st, "yhbh"));
            o.addProperty("xm", Store.str(st, "xm"));
            o.addProperty("bjdm", Store.str(st, "bjdm"));
            o.addProperty("bjm", className(store, Store.str(st, "bjdm")));
            o.addProperty("sj", Store.str(st, "sj"));
            o.addProperty("state", s);
            JsonObject d = day(st, 0);
            o.addProperty("update_time", d == null ? "" : ymd(0) + " " + Store.str(d, "time"));
            data.add(o);
        }
        return Answers.ok(data);
    }

    /** A student's card with the counts of the last 30 days: not back (whs), late (wg), no record (wsj), days not back in a row (lxwh). */
    private JsonObject notBackStudentInfo(Request req, Store store) throws ApiError {
        JsonObject st = student(store, req.require("studentid", "缺少学生"));
        int whs = 0, wg = 0, wsj = 0, lxwh = 0;
        boolean run = true;
        for (int ago = 0; ago < 30; ago++) {
            int s = dormState(st, ago);
            whs += s == NOT_BACK ? 1 : 0;
            wg += s == LATE ? 1 : 0;
            wsj += s == NO_RECORD && day(st, ago) != null ? 1 : 0;
            if (run && s == NOT_BACK) {
                lxwh++;
            } else {
                run = false;
            }
        }
        JsonObject c = store.find("dormClasses", "bjdm", Store.str(st, "bjdm"));
        JsonObject o = new JsonObject();
        o.addProperty("yhbh", Store.str(st, "yhbh"));
        o.addProperty("xm", Store.str(st, "xm"));
        o.addProperty("xbm", "1".equals(Store.str(st, "sex")) ? 1 : 2);
        o.addProperty("xymc", Store.str(c, "xym"));
        o.addProperty("bjmc", Store.str(c, "bjm"));
        o.addProperty("fjname", Store.str(st, "ssl") + Store.str(st, "room"));
        o.addProperty("sj", Store.str(st, "sj"));
        o.addProperty("txdz", Store.str(st, "txdz"));
        o.addProperty("whs", whs);
        o.addProperty("wg", wg);
        o.addProperty("wsj", wsj);
        o.addProperty("lxwh", lxwh);
        return Answers.ok(o);
    }

    /** The other students of the same dorm room. */
    private JsonObject roommates(Request req, Store store) throws ApiError {
        JsonObject st = student(store, req.require("studentid", "缺少学生"));
        JsonArray data = new JsonArray();
        for (JsonObject o : objects(store.list("dormStudents"))) {
            if (o != st && Store.str(o, "ssl").equals(Store.str(st, "ssl"))
                    && Store.str(o, "room").equals(Store.str(st, "room"))) {
                JsonObject r = new JsonObject();
                r.addProperty("yhbh", Store.str(o, "yhbh"));
                r.addProperty("xm", Store.str(o, "xm"));
                r.addProperty("sj", Store.str(o, "sj"));
                r.addProperty("bjdm", Store.str(o, "bjdm"));
                data.add(r);
            }
        }
        return Answers.ok(data);
    }

    // ---------------------------------------------------------------- whereabouts: the leaders' views (RIID 1)

    /** The school's students, of one college (xydm), grade (nj) and class (bjdm) where given. */
    private static List<JsonObject> schoolStudents(Store store, String xydm, String nj, String bjdm) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject st : objects(store.list("dormStudents"))) {
            JsonObject c = store.find("dormClasses", "bjdm", Store.str(st, "bjdm"));
            if (c != null && (xydm.isEmpty() || xydm.equals(Store.str(c, "xydm")))
                    && (nj.isEmpty() || nj.equals(Store.str(c, "nj")))
                    && (bjdm.isEmpty() || bjdm.equals(Store.str(c, "bjdm")))) {
                out.add(st);
            }
        }
        return out;
    }

    /** The students grouped by a field of their class (xydm, nj, bjdm) or of their own (sex), in first-seen order. */
    private static Map<String, List<JsonObject>> groupBy(Store store, List<JsonObject> students, String field) {
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        for (JsonObject st : students) {
            JsonObject c = store.find("dormClasses", "bjdm", Store.str(st, "bjdm"));
            String key = st.has(field) ? Store.str(st, field) : Store.str(c, field);
            groups.computeIfAbsent(key, k -> new ArrayList<>()).add(st);
        }
        return groups;
    }

    /** Dorm return of the students daysAgo: {countKey: number back, total}. */
    private static JsonObject dormCount(List<JsonObject> students, int daysAgo, String countKey) {
        int back = 0;
        for (JsonObject st : students) {
            back += back(st, daysAgo) ? 1 : 0;
        }
        JsonObject o = new JsonObject();
        o.addProperty(countKey, back);
        o.addProperty("total", students.size());
        return o;
    }

    /** In school today: {yes: in school, no: left, total}. */
    private static JsonObject leaveCount(List<JsonObject> students) {
        int no = 0;
        for (JsonObject st : students) {
            no += leftSchool(st, 0) ? 1 : 0;
        }
        JsonObject o = new JsonObject();
        o.addProperty("yes", students.size() - no);
        o.addProperty("no", no);
        o.addProperty("total", students.size());
        return o;
    }

    /** Today's dorm return of the school by sex: [{sex, count, total}]. */
    private JsonObject leaderDormBySex(Request req, Store store) throws ApiError {
        req.require("userid", "缺少用户");
        JsonArray data = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> g : groupBy(store, schoolStudents(store, "", "", ""), "sex").entrySet()) {
            JsonObject o = dormCount(g.getValue(), 0, "count");
            o.addProperty("sex", Integer.parseInt(g.getKey()));
            data.add(o);
        }
        return Answers.ok(data);
    }

    /** Today's dorm return of local and non-local students: {local: {back, total}, other: {back, total}}. */
    private JsonObject leaderDormByHome(Request req, Store store) throws ApiError {
        req.require("userid", "缺少用户");
        List<JsonObject> local = new ArrayList<>(), other = new ArrayList<>();
        for (JsonObject st : schoolStudents(store, "", "", "")) {
            (num(st, "local") == 1 ? local : other).add(st);
        }
        JsonObject data = new JsonObject();
        data.add("local", dormCount(local, 0, "back"));
        data.add("other", dormCount(other, 0, "back"));
        return Answers.ok(data.toString());
    }

    /** Dorm return by grade over the last day days, one array per day, oldest first: [[{classid (grade), ymd, back, total}]]. */
    private JsonObject leaderDormByGradeAndDay(Request req, Store store) throws ApiError {
        req.require("userid", "缺少用户");
        Map<String, List<JsonObject>> grades = groupBy(store, schoolStudents(store, "", "", ""), "nj");
        JsonArray data = new JsonArray();
        for (int ago = Math.max(1, req.intParam("day", 7)) - 1; ago >= 0; ago--) {
            JsonArray day = new JsonArray();
            for (Map.Entry<String, List<JsonObject>> g : grades.entrySet()) {
                JsonObject o = dormCount(g.getValue(), ago, "back");
                o.addProperty("classid", g.getKey());
                o.addProperty("ymd", ymd(ago));
                day.add(o);
            }
            data.add(day);
        }
        return Answers.ok(data);
    }

    /** Today's dorm return by college: [{xym, xydm, count, total}]. */
    private JsonObject leaderDormByCollege(Request req, Store store) throws ApiError {
        req.require("userid", "缺少用户");
        JsonArray data = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> g : groupBy(store, schoolStudents(store, "", "", ""), "xydm").entrySet()) {
            JsonObject o = dormCount(g.getValue(), 0, "count");
            o.addProperty("xym", Store.str(store.find("dormClasses", "xydm", g.getKey()), "xym"));
            o.addProperty("xydm", g.getKey());
            data.add(o);
        }
        return Answers.ok(data);
    }

    /** Today's dorm return of one college by grade: [{classid (grade), count, total}]. */
    private JsonObject leaderDormByGrade(Request req, Store store) throws ApiError {
        String xydm = req.require("xydm", "缺少学院");
        JsonArray data = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> g : groupBy(store, schoolStudents(store, xydm, "", ""), "nj").entrySet()) {
            JsonObject o = dormCount(g.getValue(), 0, "count");
            o.addProperty("classid", g.getKey());
            data.add(o);
        }
        return Answers.ok(data);
    }

    /** In school today by sex: [{sex, yes, no}]. */
    private JsonObject leaderLeaveBySex(Request req, Store store) throws ApiError {
        req.require("userid", "缺少用户");
        JsonArray data = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> g : groupBy(store, schoolStudents(store, "", "", ""), "sex").entrySet()) {
            JsonObject o = leaveCount(g.getValue());
            o.addProperty("sex", Integer.parseInt(g.getKey()));
            data.add(o);
        }
        return Answers.ok(data);
    }

    /** In school today, local and non-local students: [{addr: local/other, yes, no}]. */
    private JsonObject leaderLeaveByHome(Request req, Store store) throws ApiError {
        req.require("userid", "缺少用户");
        List<JsonObject> local = new ArrayList<>(), other = new ArrayList<>();
        for (JsonObject st : schoolStudents(store, "", "", "")) {
            (num(st, "local") == 1 ? local : other).add(st);
        }
        JsonObject l = leaveCount(local), o = leaveCount(other);
        l.addProperty("addr", "local");
        o.addProperty("addr", "other");
        JsonArray data = new JsonArray();
        data.add(l);
        data.add(o);
        return Answers.ok(data);
    }

    /** In school today by college: [{xymc, xydm, yes, total}]. */
    private JsonObject leaderLeaveByCollege(Request req, Store store) throws ApiError {
        req.require("userid", "缺少用户");
        JsonArray data = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> g : groupBy(store, schoolStudents(store, "", "", ""), "xydm").entrySet()) {
            JsonObject o = leaveCount(g.getValue());
            o.addProperty("xymc", Store.str(store.find("dormClasses", "xydm", g.getKey()), "xym"));
            o.addProperty("xydm", g.getKey());
            data.add(o);
        }
        return Answers.ok(data);
    }

    /** In school today in one college by grade: [{classid (grade), yes, no}]. */
    private JsonObject leaderLeaveByGrade(Request req, Store store) throws ApiError {
        req.require("userid", "缺少用户");
        String xydm = req.require("xydm", "缺少学院");
        JsonArray data = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> g : groupBy(store, schoolStudents(store, xydm, "", ""), "nj").entrySet()) {
            JsonObject o = leaveCount(g.getValue());
            o.addProperty("classid", g.getKey());
            data.add(o);
        }
        return Answers.ok(data);
    }

    /** In school today in one grade (nj) of a college (depart) by class: [{bjm, bjdm, yes, no}]. */
    private JsonObject leaderLeaveByClass(Request req, Store store) throws ApiError {
        req.require("userid", "缺少用户");
        String xydm = req.require("depart", "缺少学院");
        JsonArray data = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> g
                : groupBy(store, schoolStudents(store, xydm, req.param("nj"), ""), "bjdm").entrySet()) {
            JsonObject o = leaveCount(g.getValue());
            o.addProperty("bjm", className(store, g.getKey()));
            o.addProperty("bjdm", g.getKey());
            data.add(o);
        }
        return Answers.ok(data);
    }

    /** The students of a college (depart), grade (nj), class (class), sex (sex, -1 all) with today's leave state. */
    private JsonObject leaderStudents(Request req, Store store) throws ApiError {
        req.require("userid", "缺少用户");
        String sex = req.param("sex");
        JsonArray data = new JsonArray();
        for (JsonObject st : schoolStudents(store, req.param("depart"), req.param("nj"), req.param("class"))) {
            if (sex.isEmpty() || "-1".equals(sex) || sex.equals(Store.str(st, "sex"))) {
                data.add(studentRow(store, st));
            }
        }
        return Answers.ok(data);
    }

    // ---------------------------------------------------------------- library

    private static JsonObject book(Store store, String callNo) {
        return store.find("libraryBooks", "callNo", callNo);
    }

    /** Books by loans in the period (book 1 week, 2 month, 3 term, 4 year): [{M_TITLE, M_AUTHOR, NUM, CALL_NO}]. */
    private JsonObject topBooks(Request req, Store store) {
        int days = periodDays(req.intParam("book", 1));
        Map<String, Double> counts = new LinkedHashMap<>();
        for (JsonObject l : objects(store.list("libraryLoans"))) {
            if (num(l, "lentDaysAgo") < days) {
                counts.merge(Store.str(l, "callNo"), 1.0, Double::sum);
            }
        }
        List<Map.Entry<String, Double>> rows = new ArrayList<>(counts.entrySet());
        rows.sort((a, b) -> Double.compare(b.getValue(), a.getValue()));
        JsonArray data = new JsonArray();
        for (int i = 0; i < rows.size() && i < Math.max(1, req.intParam("pageCount", 10)); i++) {
            JsonObject b = book(store, rows.get(i).getKey());
            JsonObject o = new JsonObject();
            o.addProperty("M_TITLE", Store.str(b, "title"));
            o.addProperty("M_AUTHOR", Store.str(b, "author"));
            o.addProperty("NUM", rows.get(i).getValue().intValue());
            o.addProperty("CALL_NO", rows.get(i).getKey());
            data.add(o);
        }
        return Answers.ok(data);
    }

    /** Readers by loans in the period (read 1..4): [{NAME, TOTAL_LEND_QTY, NOW_LEND_QYT}]. */
    private JsonObject topReaders(Request req, Store store) {
        int days = periodDays(req.intParam("read", 1));
        Map<String, int[]> counts = new LinkedHashMap<>();
        for (JsonObject l : objects(store.list("libraryLoans"))) {
            if (num(l, "lentDaysAgo") < days) {
                int[] c = counts.computeIfAbsent(Store.str(l, "reader"), k -> new int[2]);
                c[0]++;
                c[1] += l.has("returned") && l.get("returned").getAsBoolean() ? 0 : 1;
            }
        }
        List<Map.Entry<String, int[]>> rows = new ArrayList<>(counts.entrySet());
        rows.sort((a, b) -> b.getValue()[0] - a.getValue()[0]);
        JsonArray data = new JsonArray();
        for (int i = 0; i < rows.size() && i < Math.max(1, req.intParam("pageCount", 10)); i++) {
            JsonObject u = store.find("libraryReaders", "yhbh", rows.get(i).getKey());
            JsonObject o = new JsonObject();
            o.addProperty("NAME", Store.str(u, "name"));
            o.addProperty("TOTAL_LEND_QTY", rows.get(i).getValue()[0]);
            o.addProperty("NOW_LEND_QYT", rows.get(i).getValue()[1]);
            data.add(o);
        }
        return Answers.ok(data);
    }

    /** The words searched most: [{WORDS}] (searches through getBookInfoByInput count). */
    private JsonObject hotSearches(Request req, Store store) {
        List<JsonObject> words = objects(store.list("librarySearches"));
        words.sort(Comparator.comparingDouble((JsonObject w) -> -num(w, "count")));
        JsonArray data = new JsonArray();
        for (int i = 0; i < words.size() && i < 8; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("WORDS", Store.str(words.get(i), "words"));
            data.add(o);
        }
        return Answers.ok(data);
    }

    private static int available(JsonObject b) {
        int n = 0;
        for (JsonObject c : objects(b.getAsJsonArray("copies"))) {
            n += "1".equals(Store.str(c, "stat")) ? 1 : 0;
        }
        return n;
    }

    /** Catalogue search by title (type 1) or author (type 2), paged; the keyword counts as a search. */
    private JsonObject searchBooks(Request req, Store store) throws ApiError {
        String keyword = req.require("keyword", "请输入搜索内容");
        String field = "2".equals(req.param("type")) ? "author" : "title";
        int page = Math.max(1, req.intParam("page", 1));
        int pageCount = Math.max(1, req.intParam("pageCount", 10));
        if (page == 1) {
            JsonObject w = store.find("librarySearches", "words", keyword);
            if (w == null) {
                w = new JsonObject();
                w.addProperty("words", keyword);
                w.addProperty("count", 0);
                store.list("librarySearches").add(w);
            }
            w.addProperty("count", (int) num(w, "count") + 1);
        }
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject b : objects(store.list("libraryBooks"))) {
            if (Store.str(b, field).contains(keyword)) {
                hits.add(b);
            }
        }
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * pageCount; i < hits.size() && i < page * pageCount; i++) {
            JsonObject b = hits.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("M_TITLE", Store.str(b, "title"));
            o.addProperty("M_AUTHOR", Store.str(b, "author"));
            o.addProperty("M_PUBLISHER", Store.str(b, "publisher"));
            o.addProperty("CALL_NO", Store.str(b, "callNo"));
            o.addProperty("SUMNUM", b.getAsJsonArray("copies").size());
            o.addProperty("OKNUM", available(b));
            data.add(o);
        }
        return Answers.ok(data);
    }

    /** A title's catalogue record (basic, with the names of the copy states) and its copies in data. */
    private JsonObject bookDetail(Request req, Store store) throws ApiError {
        JsonObject b = book(store, req.require("callNo", "缺少索书号"));
        if (b == null) {
            throw ApiError.bad("没有该图书");
        }
        JsonObject basic = new JsonObject();
        basic.addProperty("M_TITLE", Store.str(b, "title"));
        basic.addProperty("DOC_TYPE_NAME", Store.str(b, "docType"));
        basic.addProperty("M_AUTHOR", Store.str(b, "author"));
        basic.addProperty("M_PUBLISHER", Store.str(b, "publisher"));
        basic.addProperty("M_PUB_YEAR", Store.str(b, "pubYear"));
        basic.addProperty("PRICE", num(b, "price"));
        basic.addProperty("M_ISBN", Store.str(b, "isbn"));
        basic.addProperty("IN_DATE", Store.str(b, "inDate"));
        JsonObject states = new JsonObject();
        states.addProperty("1", "在架");
        states.addProperty("2", "借出");
        states.addProperty("3", "剔除");
        basic.addProperty("LIB_STATE", states.toString());
        JsonArray data = new JsonArray();
        for (JsonObject c : objects(b.getAsJsonArray("copies"))) {
            JsonObject o = new JsonObject();
            o.addProperty("LOCATION_NAME", Store.str(c, "location"));
            o.addProperty("CALL_NO", Store.str(b, "callNo"));
            o.addProperty("BAR_CODE", Store.str(c, "bar"));
            o.addProperty("BOOK_STAT_CODE", Store.str(c, "stat"));
            data.add(o);
        }
        JsonObject answer = Answers.ok(data);
        answer.addProperty("basic", basic.toString());
        return answer;
    }

    private static List<JsonObject> openLoans(Store store, String reader) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : objects(store.list("libraryLoans"))) {
            if (Store.str(l, "reader").equals(reader) && !(l.has("returned") && l.get("returned").getAsBoolean())) {
                out.add(l);
            }
        }
        return out;
    }

    /** A reader's open loans: due within 3 days (nearToEnd), not returned, overdue, and the fine at 0.1 a day. */
    private JsonObject myBorrowInfo(Request req, Store store) throws ApiError {
        String reader = req.require("userid", "缺少用户");
        int near = 0, overdue = 0;
        double money = 0;
        List<JsonObject> open = openLoans(store, reader);
        for (JsonObject l : open) {
            double dueIn = num(l, "loanDays") - num(l, "lentDaysAgo");
            if (dueIn < 0) {
                overdue++;
                money += -dueIn * 0.1;
            } else if (dueIn <= 3) {
                near++;
            }
        }
        JsonObject answer = Answers.ok();
        answer.addProperty("nearToEnd", near);
        answer.addProperty("noReturn", open.size());
        answer.addProperty("overdue", overdue);
        answer.addProperty("overdueMoney", Math.round(money * 100) / 100.0);
        return answer;
    }

    /** A reader's open loans with lend and due dates; date is the server's today. */
    private JsonObject myBorrowList(Request req, Store store) throws ApiError {
        String reader = req.require("userid", "缺少用户");
        JsonArray data = new JsonArray();
        for (JsonObject l : openLoans(store, reader)) {
            JsonObject b = book(store, Store.str(l, "callNo"));
            int ago = (int) num(l, "lentDaysAgo");
            JsonObject o = new JsonObject();
            o.addProperty("M_TITLE", Store.str(b, "title"));
            o.addProperty("M_AUTHOR", Store.str(b, "author"));
            o.addProperty("M_PUBLISHER", Store.str(b, "publisher"));
            o.addProperty("PROP_NO", Store.str(l, "bar"));
            o.addProperty("LEND_DATE", ymd(ago) + "09:30:00");
            o.addProperty("NORM_RET_DATE", ymd(ago - (int) num(l, "loanDays")));
            data.add(o);
        }
        JsonObject answer = Answers.ok(data);
        answer.addProperty("date", ymd(0));
        return answer;
    }

    // ---------------------------------------------------------------- TianXiaShi (news)

    private static JsonObject tagRow(JsonObject t) {
        JsonObject o = new JsonObject();
        o.addProperty("ID", Store.str(t, "id"));
        o.addProperty("NAME", Store.str(t, "name"));
        o.addProperty("ELITE", Store.str(t, "elite"));
        return o;
    }

    /** Every news channel: [{ID, NAME, ELITE}]. */
    private JsonObject newsTags(Request req, Store store) {
        JsonArray data = new JsonArray();
        for (JsonObject t : objects(store.list("newsTags"))) {
            data.add(tagRow(t));
        }
        return Answers.ok(data);
    }

    /** The channels userid follows, in the order saved. */
    private JsonObject myNewsTags(Request req, Store store) throws ApiError {
        JsonObject follow = store.find("newsFollows", "userid", req.require("userid", "缺少用户"));
        JsonArray data = new JsonArray();
        if (follow != null) {
            for (String id : Store.str(follow, "tags").split(",")) {
                JsonObject t = store.find("newsTags", "id", id.trim());
                if (t != null) {
                    data.add(tagRow(t));
                }
            }
        }
        return Answers.ok(data);
    }

    /** Saves the channels userid follows (tags "1,3,"): function 1 adds to them, 2 replaces them. */
    private JsonObject saveMyNewsTags(Request req, Store store) throws ApiError {
        String userId = req.require("userid", "缺少用户");
        String tags = req.require("tags", "请选择频道");
        List<String> ids = new ArrayList<>();
        JsonObject follow = store.find("newsFollows", "userid", userId);
        if (follow == null) {
            follow = new JsonObject();
            follow.addProperty("userid", userId);
            store.list("newsFollows").add(follow);
        } else if ("1".equals(req.param("function"))) {
            for (String id : Store.str(follow, "tags").split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
        }
        for (String id : tags.split(",")) {
            if (!id.trim().isEmpty() && !ids.contains(id.trim())) {
                if (store.find("newsTags", "id", id.trim()) == null) {
                    throw ApiError.bad("频道不存在");
                }
                ids.add(id.trim());
            }
        }
        follow.addProperty("tags", String.join(",", ids));
        return Answers.ok("");
    }

    /** The most searched words: [{KEYWORD}] (searches through showNewsByHotword count). */
    private JsonObject newsHotWords(Request req, Store store) {
        List<JsonObject> words = objects(store.list("newsHotWords"));
        words.sort(Comparator.comparingDouble((JsonObject w) -> -num(w, "count")));
        JsonArray data = new JsonArray();
        for (int i = 0; i < words.size() && i < 10; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("KEYWORD", Store.str(words.get(i), "keyword"));
            data.add(o);
        }
        return Answers.ok(data);
    }

    private static JsonArray newsPage(Request req, Store store, java.util.function.Predicate<JsonObject> match) {
        int page = Math.max(1, req.intParam("page", 1));
        int pageCount = Math.max(1, req.intParam("pageCount", 10));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject n : objects(store.list("news"))) {
            if (match.test(n)) {
                rows.add(n);
            }
        }
        rows.sort((a, b) -> Store.str(b, "time").compareTo(Store.str(a, "time")));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * pageCount; i < rows.size() && i < page * pageCount; i++) {
            JsonObject n = rows.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("ID", Store.str(n, "id"));
            o.addProperty("TITLE", Store.str(n, "title"));
            o.addProperty("SOURCE", Store.str(n, "source"));
            o.addProperty("ARTICLEURL", req.base + "/news/" + Store.str(n, "id") + ".html");
            o.addProperty("PUBLISHTIME", Store.str(n, "time"));
            o.addProperty("CREATETIME", Store.str(n, "time"));
            o.addProperty("SHOWTIME", Store.str(n, "time").substring(5, 10));
            o.addProperty("GROUPNAME", Store.str(store.find("newsTags", "id", Store.str(n, "tag")), "name"));
            o.addProperty("STATUS", 1);
            JsonArray photos = new JsonArray();
            for (JsonElement p : n.has("photos") ? n.getAsJsonArray("photos") : new JsonArray()) {
                JsonObject ph = new JsonObject();
                ph.addProperty("ID", photos.size() + 1);
                ph.addProperty("PATH", req.base + "/files/" + p.getAsString());
                photos.add(ph);
            }
            o.addProperty("PHOTOURL", photos.toString());
            data.add(o);
        }
        return data;
    }

    /** News whose title has the keywords, newest first, paged; the words count as a search. */
    private JsonObject newsByHotword(Request req, Store store) throws ApiError {
        String keywords = req.require("keywords", "请输入关键字");
        if (req.intParam("page", 1) <= 1) {
            JsonObject w = store.find("newsHotWords", "keyword", keywords);
            if (w == null) {
                w = new JsonObject();
                w.addProperty("keyword", keywords);
                w.addProperty("count", 0);
                store.list("newsHotWords").add(w);
            }
            w.addProperty("count", (int) num(w, "count") + 1);
        }
        return Answers.ok(newsPage(req, store, n -> Store.str(n, "title").contains(keywords)));
    }

    /** One channel's news (tagid), newest first, paged (the channel page of the news reader). */
    private JsonObject newsByTag(Request req, Store store) throws ApiError {
        String tag = req.require("tagid", "缺少频道");
        return Answers.ok(newsPage(req, store, n -> Store.str(n, "tag").equals(tag)));
    }

    // ---------------------------------------------------------------- orderschoolbusactivity (pickup booking)

    private static JsonArray choices(JsonArray items) {
        JsonArray out = new JsonArray();
        for (JsonObject i : objects(items)) {
            JsonObject o = new JsonObject();
            o.addProperty("ta_id", Store.str(i, "id"));
            o.addProperty("ta_name", Store.str(i, "name"));
            out.add(o);
        }
        return out;
    }

    /** The booking form's choices: ways of travel (c_type), pickup stations (address), the student's home town (cf_address). */
    private JsonObject travelDictionary(Request req, Store store) throws ApiError {
        String userId = req.require("userid", "缺少用户");
        JsonObject dict = store.object("travelDictionary");
        JsonObject home = store.find("travelHomes", "yhbh", userId);
        JsonObject data = new JsonObject();
        data.addProperty("cf_address", Store.str(home, "address"));
        data.addProperty("c_type", choices(dict.getAsJsonArray("types")).toString());
        data.addProperty("address", choices(dict.getAsJsonArray("stations")).toString());
        return Answers.ok(data.toString());
    }

    private static String choiceName(JsonArray items, String id) {
        for (JsonObject i : objects(items)) {
            if (Store.str(i, "id").equals(id)) {
                return Store.str(i, "name");
            }
        }
        return "";
    }

    /** The student's booking, if any: [{travel_type, type_id, beginAddr, endAddr, end_address_id, expectArrive, ...}]. */
    private JsonObject travelInfo(Request req, Store store) throws ApiError {
        String userId = req.require("userid", "缺少用户");
        JsonObject dict = store.object("travelDictionary");
        JsonArray data = new JsonArray();
        JsonObject t = store.find("travelBookings", "yhbh", userId);
        if (t != null) {
            JsonObject o = new JsonObject();
            o.addProperty("type_id", Store.str(t, "type"));
            o.addProperty("travel_type", choiceName(dict.getAsJsonArray("types"), Store.str(t, "type")));
            o.addProperty("beginAddr", Store.str(t, "begin"));
            o.addProperty("end_address_id", Store.str(t, "end"));
            o.addProperty("endAddr", choiceName(dict.getAsJsonArray("stations"), Store.str(t, "end")));
            o.addProperty("expectArrive", java.time.Instant.ofEpochSecond((long) num(t, "arrive"))
                    .atZone(java.time.ZoneId.systemDefault()).format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            o.addProperty("telphone", Store.str(t, "phone"));
            o.addProperty("peerNum", Store.str(t, "peers"));
            o.addProperty("bz", Store.str(t, "note"));
            data.add(o);
        }
        return Answers.ok(data);
    }

    /**
     * Makes (state 0) or changes (state 1) the student's booking. Travel by plane (type 3) always ends at
     * the airport; other ways need a pickup station. The answer's data tells whether it was saved.
     */
    private JsonObject saveTravel(Request req, Store store) throws ApiError {
        String userId = req.require("userid", "缺少用户");
        JsonObject dict = store.object("travelDictionary");
        String type = req.require("travel_type", "请选择交通方式");
        if (choiceName(dict.getAsJsonArray("types"), type).isEmpty()) {
            throw ApiError.bad("交通方式不存在");
        }
        String end = "3".equals(type) ? Store.str(dict, "airport") : req.require("endAddr", "请选择终点站");
        if (choiceName(dict.getAsJsonArray("stations"), end).isEmpty()) {
            throw ApiError.bad("终点站不存在");
        }
        long arrive;
        int peers;
        try {
            arrive = Long.parseLong(req.require("expectArrive", "请选择到站时间"));
            peers = Integer.parseInt(req.require("peerNum", "请输入同行人数"));
        } catch (NumberFormatException e) {
            throw ApiError.bad("到站时间或同行人数有误");
        }
        JsonObject t = store.find("travelBookings", "yhbh", userId);
        boolean update = "1".equals(req.param("state"));
        if (t == null) {
            t = new JsonObject();
            t.addProperty("yhbh", userId);
            store.list("travelBookings").add(t);
        } else if (!update) {
            throw ApiError.bad("您已预约过接站,请修改预约");
        }
        t.addProperty("type", type);
        t.addProperty("begin", req.require("beginAddr", "请输入发车地点"));
        t.addProperty("end", end);
        t.addProperty("arrive", arrive);
        t.addProperty("peers", String.valueOf(peers));
        t.addProperty("phone", req.require("telphone", "请选择联系方式"));
        t.addProperty("note", req.param("bz"));
        JsonObject data = new JsonObject();
        data.addProperty("add_or_update_t_student_trip_info", 1);
        JsonObject answer = Answers.ok(data.toString());
        answer.addProperty("msg", update ? "修改成功" : "预约成功");
        return answer;
    }

    // ---------------------------------------------------------------- jobinfo

    /** Postings of one kind (type 0 on campus, 1 full time, 2 internship), newest first, paged. */
    private JsonObject recruits(Request req, Store store) {
        String type = req.param("type");
        int page = Math.max(1, req.intParam("page", 1));
        int pageCount = Math.max(1, req.intParam("pageCount", 10));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject j : objects(store.list("recruits"))) {
            if (Store.str(j, "type").equals(type)) {
                rows.add(j);
            }
        }
        rows.sort((a, b) -> Store.str(b, "releaseTime").compareTo(Store.str(a, "releaseTime")));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * pageCount; i < rows.size() && i < page * pageCount; i++) {
            JsonObject j = rows.get(i);
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "title", "releaseTime", "releaseDepart", "optTime", "optUsr", "readCount"}) {
                o.addProperty(k, Store.str(j, k));
            }
            data.add(o);
        }
        return Answers.ok(data);
    }

    /** One posting with its text and attachments; reading it counts one more read. */
    private JsonObject recruitDetail(Request req, Store store) throws ApiError {
        JsonObject j = store.need("recruits", "id", req.require("uid", "缺少招聘信息"), "招聘信息不存在");
        j.addProperty("readCount", String.valueOf((int) num(j, "readCount") + 1));
        JsonObject data = new JsonObject();
        for (String k : new String[]{"id", "title", "releaseTime", "releaseDepart", "content", "readCount"}) {
            data.addProperty(k, Store.str(j, k));
        }
        JsonArray files = new JsonArray();
        for (JsonObject f : objects(j.has("attachments") ? j.getAsJsonArray("attachments") : new JsonArray())) {
            JsonObject o = new JsonObject();
            o.addProperty("attachId", Store.str(f, "id"));
            o.addProperty("attachName", Store.str(f, "name"));
            o.addProperty("attachAddress", req.base + "/files/" + Store.str(f, "file"));
            files.add(o);
        }
        JsonObject answer = Answers.ok(data.toString());
        answer.addProperty("attchment", files.toString());
        return answer;
    }

    // ---------------------------------------------------------------- bus

    /** The bus lines whose name contains searchText (all when empty): [{id, name}]. */
    private JsonObject busLines(Request req, Store store) {
        String search = req.param("searchText").trim();
        JsonArray data = new JsonArray();
        for (JsonObject l : objects(store.list("busLines"))) {
            if (search.isEmpty() || Store.str(l, "name").contains(search)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", (int) num(l, "id"));
                o.addProperty("name", Store.str(l, "name"));
                data.add(o);
            }
        }
        return Answers.ok(data);
    }

    private static JsonObject busLine(Store store, String groupId) throws ApiError {
        return store.need("busLines", "id", groupId, "没有该线路");
    }

    /**
     * A line's stations in order: stationAway is the distance from the previous station, disEndLength the
     * distance left to the terminus; info has the first and last bus and the line name.
     */
    private JsonObject busStations(Request req, Store store) throws ApiError {
        String groupId = req.param("devicegroupId").isEmpty() ? req.param("deviceGroupId") : req.param("devicegroupId");
        JsonObject line = busLine(store, groupId);
        List<JsonObject> stations = objects(line.getAsJsonArray("stations"));
        double total = 0;
        for (JsonObject st : stations) {
            total += num(st, "away");
        }
        JsonArray data = new JsonArray();
        double left = total;
        for (int i = 0; i < stations.size(); i++) {
            JsonObject st = stations.get(i);
            left -= num(st, "away");
            JsonObject o = new JsonObject();
            o.addProperty("id", groupId + "-" + (i + 1));
            o.addProperty("groupId", groupId);
            o.addProperty("longitude", Store.str(st, "lng"));
            o.addProperty("latitude", Store.str(st, "lat"));
            o.addProperty("sitename", Store.str(st, "name"));
            o.addProperty("sortNum", String.valueOf(i + 1));
            o.addProperty("disEndLength", String.valueOf(left));
            o.addProperty("isStart", i == 0 ? "1" : "0");
            o.addProperty("isEnd", i == stations.size() - 1 ? "1" : "0");
            o.addProperty("stationAway", String.valueOf(num(st, "away")));
            data.add(o);
        }
        JsonObject answer = Answers.ok(data);
        answer.addProperty("reverse", Store.str(line, "reverse"));
        JsonObject info = new JsonObject();
        info.addProperty("first", Store.str(line, "first"));
        info.addProperty("end", Store.str(line, "end"));
        info.addProperty("lineName", Store.str(line, "name"));
        answer.addProperty("info", info.toString());
        return answer;
    }

    /**
     * The vehicles on a line: each is between two stations (nextSort = the station it drives to, toNext =
     * metres left to it); the distances and times to the next station and the terminus are worked out from
     * the line's stations at the line's speed (metres per minute).
     */
    private JsonObject busPositions(Request req, Store store) throws ApiError {
        String groupId = req.param("deviceGroupId");
        JsonObject line = busLine(store, groupId);
        List<JsonObject> stations = objects(line.getAsJsonArray("stations"));
        double speed = Math.max(1, num(line, "speed"));
        JsonArray data = new JsonArray();
        for (JsonObject v : objects(store.list("busVehicles"))) {
            if (!Store.str(v, "groupId").equals(groupId)) {
                continue;
            }
            int next = (int) num(v, "nextSort");
            double toNext = num(v, "toNext");
            double toEnd = toNext;
            for (int i = next; i < stations.size(); i++) {
                toEnd += num(stations.get(i), "away");
            }
            JsonObject o = new JsonObject();
            o.addProperty("deviceNum", Store.str(v, "deviceNum"));
            o.addProperty("trip", Store.str(v, "trip"));
            o.addProperty("showBus", next >= 1 && next <= stations.size() ? 1 : 0);
            o.addProperty("sortNum", String.valueOf(next));
            o.addProperty("nextStationName", next >= 1 && next <= stations.size()
                    ? Store.str(stations.get(next - 1), "name") : "");
            o.addProperty("disnextlength", toNext);
            o.addProperty("disnexttim", String.valueOf(Math.round(toNext / speed)));
            o.addProperty("disendlength", String.valueOf(toEnd));
            o.addProperty("disendtim", String.valueOf(Math.round(toEnd / speed)));
            data.add(o);
        }
        return Answers.ok(data);
    }

    // ---------------------------------------------------------------- xmail

    private static String rsa(int mode, java.security.Key key, byte[] in) throws Exception {
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(mode, key);
        byte[] out = c.doFinal(in);
        return mode == Cipher.ENCRYPT_MODE ? Base64.getEncoder().encodeToString(out)
                : new String(out, StandardCharsets.UTF_8);
    }

    private static String signed(JsonObject reply) {
        try {
            return rsa(Cipher.ENCRYPT_MODE, MAIL_KEYS.getPrivate(), reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The Coremail sign-on: data = RSA("yhbh=..&scode=..&reqControl=CoreMail"); the user must exist and the
     * school code match. The reply (encrypted with the private key) carries the jump URL and the session
     * cookie of a new mail session.
     */
    private Object mailSignOn(Request req, Store store) {
        JsonObject reply = new JsonObject();
        Map<String, String> fields = new LinkedHashMap<>();
        try {
            String plain = rsa(Cipher.DECRYPT_MODE, MAIL_KEYS.getPrivate(), Base64.getMimeDecoder().decode(req.param("data")));
            for (String pair : plain.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        } catch (Exception e) {
            reply.addProperty("Status", "FAIL");
            reply.addProperty("Messages", "请求无法解密");
            return signed(reply);
        }
        JsonObject user = store.find("users", "yhbh", fields.getOrDefault("yhbh", ""));
        if (!"CoreMail".equals(fields.get("reqControl"))) {
            reply.addProperty("Status", "FAIL");
            reply.addProperty("Messages", "不支持的请求");
        } else if (user == null || !Store.str(store.object("school"), "schoolCode").equals(fields.get("scode"))) {
            reply.addProperty("Status", "FAIL");
            reply.addProperty("Messages", "该用户没有开通邮箱");
        } else {
            String sid = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            JsonObject session = new JsonObject();
            session.addProperty("sid", sid);
            session.addProperty("yhbh", Store.str(user, "yhbh"));
            store.list("mailSessions").add(session);
            String host = req.base.replaceFirst("^https?://", "").replaceFirst(":.*$", "");
            reply.addProperty("Status", "OK");
            reply.addProperty("JumpUrl", req.base + "/coremail/main?sid=" + sid);
            reply.addProperty("CookieName", "Coremail.sid");
            reply.addProperty("CookieValue", sid);
            reply.addProperty("JumpDomain", host);
        }
        return signed(reply);
    }

    /** The mailbox page of a mail session (?sid=): the user's letters from the store. */
    private Object mailPage(Request req, Store store) throws ApiError {
        JsonObject session = store.need("mailSessions", "sid", req.param("sid"), "邮箱会话无效");
        StringBuilder html = new StringBuilder("<html><body><h1>收件箱</h1><ul>");
        for (JsonObject m : objects(store.list("mails"))) {
            if (Store.str(m, "to").equals(Store.str(session, "yhbh"))) {
                html.append("<li>").append(Store.str(m, "subject")).append("</li>");
            }
        }
        return html.append("</ul></body></html>").toString();
    }
}
