// Campus backend stand-in: the shell's request ids: device and push registration, the main
// screen's start-up checks, home banners, unread counts, dynamic alerts, update check after login,
// favourite tiles, web login by scanned QR code, campus switch, parent-edition login and registration.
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
import java.util.UUID;

public class ShellRids implements RidModule {

    @Override
    public void register(Registry r) {
        r.rid("saveDeviceInfo", this::saveDevice);
        r.rid("addJpushinfoByState", this::pushRegistration);
        r.rid("getAllPayInfo", this::payInfo);
        r.rid("checkIsCompletion", this::completion);
        r.rid("getBannerInfo", this::banners);
        r.rid("getUnreadCountForMain", this::unreadCounts);
        r.rid("showDynamicAlerts", this::dynamicAlerts);
        r.rid("getAppUpdateInfoAfterLogin", (req, store) -> Answers.ok(AccountRids.appVersion(req, store).toString()));
        r.rid("getAppFamilyUpdateInfo", (req, store) -> Answers.ok(AccountRids.appVersion(req, store).toString()));
        r.rid("addSelfMenuByUserid", this::saveFavourites);
        r.rid("getTripDocument", (req, store) -> Answers.ok(store.object("tripDocument").deepCopy().toString()));
        r.rid("checkQRUUID", this::confirmQrLogin);
        r.rid("updateCampusByUserId", this::switchCampus);
        r.rid("validateParentByUseridAndPwd", this::parentLogin);
        // a parent registers in the parent edition and is bound to the student (name and ID card)
        r.rid("validateParentInfo", this::studentForParent);
        r.rid("getParentNotice", (req, store) -> Answers.ok(store.object("parentNotice").deepCopy()));
        r.rid("validateParentPhone", (req, store) -> Answers.ok(new JsonPrimitive(
                store.find("parents", "pi_phone", req.require("phone", "请输入手机号")) == null ? 0 : 1)));
        r.rid("getRegisterValidateNum", this::sendParentCode);
        r.rid("validatePhoneChkNum", this::checkParentCode);
        r.rid("getParentRelationship", (req, store) -> Answers.ok(store.list("parentRelationships").toString()));
        r.rid("validateParent", this::registerParent);
        // a parent's lost password: the account found by the student's name and the parent's ID card, then a new one
        r.rid("getParentAccountAndPwd", this::parentAccount);
        r.rid("updatePwdByAccount", this::parentPassword);
        // staff looking a student up (code 93)
        r.rid("searchStudentInfo", this::searchStudents);
        r.rid("queryStudentDetailInfo", this::studentDetail);
        // new students travelling together (code 67)
        r.rid("addCompanionInfo", this::addCompanion);
        r.rid("goTogether", this::companions);
        // week meetings and lecture halls (codes 26, 27) on the OA service, signed like its other paths
        OaRids.path(r, "meeting/weekList", this::weekMeetings);
        OaRids.path(r, "meeting/weekDetail", this::weekMeeting);
        // the ID card number bound with the phone (code 101, bind types 5 and 6)
        r.rid("updateUserCardNoByYhbh", this::bindCardNo);
        // the campus network's web portal (eportal): the home tab's one-tap internet login
        r.path("/eportal/inferface/authAPI/pageInfo", (req, store) -> portalServices(store));
        r.path("/eportal/inferface/authAPI/login", this::portalLogin);
        r.path("/eportal/inferface/authAPI/logout", this::portalLogout);
    }

    private JsonObject bindCardNo(Request req, Store store) throws ApiError {
        String cardNo = req.require("cardno", "请输入身份证号");
        user(req, store, null).getAsJsonObject("role").addProperty("SFZ", cardNo);
        return Answers.ok(new JsonPrimitive(1));
    }

    /**
     * A request for the outside world (the app's probe of www.baidu.com) as the campus gateway answers it: a
     * device with a portal session gets the page, any other is sent to the portal's login page.
     */
    static String portalGate(Request req, Store store) {
        if (store.find("portalSessions", "device", req.remote) != null) {
            return "<html><head><title>百度一下，你就知道</title></head><body></body></html>";
        }
        return "<html><script>top.self.location.href='" + req.base + "/eportal/index.jsp?wlanuserip=" + req.remote
                + "&wlanacname=" + Store.str(store.object("portal"), "acName") + "'</script></html>";
    }

    private static JsonObject portalServices(Store store) {
        JsonObject answer = new JsonObject();
        answer.add("service", store.object("portal").get("service").deepCopy());
        return answer;
    }

    /**
     * userId and password of the campus account, the chosen service. The app sends the password it keeps (URL-safe
     * Base64 of the text) encoded once more the same way.
     */
    private JsonObject portalLogin(Request req, Store store) {
        JsonObject answer = new JsonObject();
        JsonObject user = store.find("users", "yhbh", req.param("userId"));
        if (user == null || !Store.str(user, "password").equals(unBase64(unBase64(req.param("password"))))) {
            answer.addProperty("result", "fail");
            answer.addProperty("message", "用户名或密码错误");
            return answer;
        }
        JsonObject session = new JsonObject();
        session.addProperty("userIndex", UUID.randomUUID().toString().replace("-", ""));
        session.addProperty("userId", Store.str(user, "yhbh"));
        session.addProperty("service", req.param("service"));
        session.addProperty("device", req.remote);
        store.list("portalSessions").add(session);
        answer.addProperty("result", "success");
        answer.addProperty("userIndex", Store.str(session, "userIndex"));
        answer.addProperty("keepaliveInterval", 0);
        return answer;
    }

    private static String unBase64(String s) {
        try {
            return new String(Base64.getUrlDecoder().decode(s), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private JsonObject portalLogout(Request req, Store store) {
        JsonObject answer = new JsonObject();
        JsonObject session = store.find("portalSessions", "userIndex", req.param("userIndex"));
        if (session == null) {
            answer.addProperty("result", "fail");
            answer.addProperty("message", "用户已下线");
            return answer;
        }
        store.list("portalSessions").remove(session);
        answer.addProperty("result", "success");
        return answer;
    }

    private JsonElement weekMeetings(Request req, Store store) {
        int begin = Integer.parseInt(req.param("begin_num").isEmpty() ? "0" : req.param("begin_num"));
        int num = Integer.parseInt(req.param("num").isEmpty() ? "20" : req.param("num"));
        JsonArray all = store.list("weekMeetings");
        JsonArray page = new JsonArray();
        for (int i = begin; i < Math.min(all.size(), begin + num); i++) {
            JsonObject m = all.get(i).getAsJsonObject().deepCopy();
            m.remove("content");
            page.add(m);
        }
        return page;
    }

    /** The meeting's arrangement; reading it marks it read. */
    private JsonElement weekMeeting(Request req, Store store) throws ApiError {
        JsonObject m = store.need("weekMeetings", "id", req.require("id", "缺少会议编号"), "会议不存在");
        m.addProperty("state", 1);
        return m.deepCopy();
    }

    /** The signed-in user (token cookie), else the account named by a parameter. */
    private static JsonObject user(Request req, Store store, String param) throws ApiError {
        JsonObject user = AccountRids.sessionUser(req, store);
        if (user == null && param != null && !req.param(param).isEmpty()) {
            user = store.find("users", "yhbh", req.param(param));
        }
        if (user == null) {
            throw new ApiError(AccountRids.AUTH_ERROR, "登录失效,请重新登录");
        }
        return user;
    }

    private JsonObject saveDevice(Request req, Store store) throws ApiError {
        String deviceId = req.require("deviceId", "缺少设备号");
        JsonArray devices = store.list("devices");
        JsonObject old = store.find("devices", "deviceId", deviceId);
        if (old != null) {
            devices.remove(old);
        }
        JsonObject d = new JsonObject();
        JsonObject user = AccountRids.sessionUser(req, store);
        d.addProperty("deviceId", deviceId);
        d.addProperty("yhbh", user == null ? "" : Store.str(user, "yhbh"));
        d.addProperty("deviceInfo", req.param("deviceInfo"));
        d.addProperty("deviceTeleNum", req.param("deviceTeleNum"));
        devices.add(d);
        return Answers.ok("");
    }

    /** state 1 binds the JPush registration id to the signed-in user, 0 (log out) unbinds it. */
    private JsonObject pushRegistration(Request req, Store store) throws ApiError {
        String rid = req.require("information", "缺少推送标识");
        String state = req.require("state", "缺少状态");
        JsonObject user = user(req, store, null);
        JsonArray regs = store.list("pushRegistrations");
        JsonObject old = store.find("pushRegistrations", "registrationId", rid);
        if (old != null) {
            regs.remove(old);
        }
        if ("1".equals(state)) {
            JsonObject reg = new JsonObject();
            reg.addProperty("registrationId", rid);
            reg.addProperty("yhbh", Store.str(user, "yhbh"));
            regs.add(reg);
        }
        return Answers.ok("");
    }

    private JsonObject payInfo(Request req, Store store) throws ApiError {
        String userId = req.require("userid", "缺少用户");
        JsonObject info = store.object("payInfo").deepCopy();
        JsonObject own = store.find("payNotices", "userid", userId);
        if (own != null) {
            for (String key : own.keySet()) {
                if (!"userid".equals(key)) {
                    info.add(key, own.get(key).deepCopy());
                }
            }
        }
        info.addProperty("currenttime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return Answers.ok(info.toString());
    }

    /** A new student's onboarding state: sfbq 1 once the info is complete, count = chosen channels. */
    private JsonObject completion(Request req, Store store) throws ApiError {
        String userId = req.require("userid", "缺少用户");
        JsonObject data = new JsonObject();
        JsonObject student = store.find("newStudents", "userid", userId);
        data.addProperty("sfbq", student != null && "1".equals(Store.str(student, "sfbq")) ? 1 : 0);
        int count = 0;
        JsonObject labels = store.find("studentLabels", "userid", userId);
        if (labels != null && labels.has("labels")) {
            count = labels.getAsJsonArray("labels").size();
        }
        data.addProperty("count", count);
        return Answers.ok(data);
    }

    private JsonObject banners(Request req, Store store) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.list("banners")) {
            list.add(e.getAsJsonObject());
        }
        list.sort((a, b) -> Integer.compare(a.get("seq").getAsInt(), b.get("seq").getAsInt()));
        JsonArray data = new JsonArray();
        for (JsonObject b : list) {
            JsonObject o = b.deepCopy();
            String pic = Store.str(o, "picUrl");
            if (pic.startsWith("/")) {
                o.addProperty("picUrl", req.base + pic);
            }
            data.add(o);
        }
        return Answers.ok(data);
    }

    /** Unread items per function code (ai_id) of the signed-in user. */
    private JsonObject unreadCounts(Request req, Store store) throws ApiError {
        JsonObject user = user(req, store, null);
        JsonObject data = new JsonObject();
        for (JsonElement e : store.list("unread")) {
            JsonObject u = e.getAsJsonObject();
            if (Store.str(u, "yhbh").equals(Store.str(user, "yhbh"))) {
                String aiId = Store.str(u, "ai_id");
                long before = data.has(aiId) ? data.get(aiId).getAsLong() : 0;
                data.addProperty(aiId, before + u.get("count").getAsLong());
            }
        }
        return Answers.ok(data.toString());
    }

    private JsonObject dynamicAlerts(Request req, Store store) throws ApiError {
        String userId = req.require("userid", "缺少用户");
        int page = Math.max(1, Integer.parseInt(req.param("page").isEmpty() ? "1" : req.param("page")));
        int size = Math.max(1, Integer.parseInt(req.param("pageCount").isEmpty() ? "10" : req.param("pageCount")));
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : store.list("dynamicAlerts")) {
            JsonObject a = e.getAsJsonObject();
            if (Store.str(a, "OUT_YHBH").equals(userId)) {
                mine.add(a);
            }
        }
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
            data.add(mine.get(i).deepCopy());
        }
        return Answers.ok(data.toString());
    }

    /** The user's favourite tiles ("zdy" group of the menu) become the functions named by aiids, in that order. */
    private JsonObject saveFavourites(Request req, Store store) throws ApiError {
        JsonObject user = user(req, store, null);
        String aiids = req.param("aiids");
        JsonObject menu = store.object("menus").getAsJsonObject(Store.str(user, "menu"));
        if (menu == null) {
            throw ApiError.bad("没有可用的应用");
        }
        JsonArray chosen = new JsonArray();
        for (String id : aiids.split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            JsonObject f = findFunction(menu, id.trim());
            if (f == null) {
                throw ApiError.bad("应用不存在: " + id);
            }
            chosen.add(f.deepCopy());
        }
        JsonArray zdy = menu.getAsJsonArray("zdy");
        if (zdy.size() == 0) {
            JsonObject group = new JsonObject();
            group.addProperty("ag_id", 2);
            group.addProperty("ag_name", "我的应用");
            group.addProperty("sds_code", "zdy");
            group.addProperty("state", 1);
            zdy.add(group);
        }
        zdy.get(0).getAsJsonObject().add("sds_coded", chosen);
        return Answers.ok("");
    }

    static JsonObject findFunction(JsonObject menu, String aiId) {
        for (String groupKey : new String[]{"file", "hot", "zdy"}) {
            JsonArray groups = menu.getAsJsonArray(groupKey);
            if (groups == null) {
                continue;
            }
            for (JsonElement g : groups) {
                JsonArray fs = g.getAsJsonObject().getAsJsonArray("sds_coded");
                for (JsonElement f : fs) {
                    if (Store.str(f.getAsJsonObject(), "ai_id").equals(aiId)) {
                        return f.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    /** The web page's QR login: the app confirms the page's uuid with its token (once); the page then signs in as that user. */
    private JsonObject confirmQrLogin(Request req, Store store) throws ApiError {
        String uuid = req.require("uuid", "二维码无效");
        String token = req.require("token", "登录失效,请重新登录");
        JsonObject t = store.find("tokens", "token", token);
        if (t == null) {
            throw new ApiError(AccountRids.AUTH_ERROR, "登录失效,请重新登录");
        }
        JsonObject qr = store.find("qrLogins", "uuid", uuid);
        if (qr == null || !"waiting".equals(Store.str(qr, "state"))) {
            throw ApiError.bad("二维码已失效,请刷新网页");
        }
        qr.addProperty("yhbh", Store.str(t, "yhbh"));
        qr.addProperty("state", "confirmed");
        return Answers.ok("");
    }

    /** data 1 when the campus exists and the user's campus was changed, else 0. */
    private JsonObject switchCampus(Request req, Store store) throws ApiError {
        JsonObject user = user(req, store, null);
        String scid = req.require("scid", "请选择校区");
        JsonElement campus = store.object("school").get("campus");
        if (campus != null && campus.isJsonArray()) {
            for (JsonElement c : campus.getAsJsonArray()) {
                JsonObject o = c.getAsJsonObject();
                if (Store.str(o, "sc_id").equals(scid)) {
                    JsonObject role = user.getAsJsonObject("role");
                    role.addProperty("SC_ID", scid);
                    role.addProperty("SC_NAME", Store.str(o, "sc_name"));
                    return Answers.ok(new JsonPrimitive(1));
                }
            }
        }
        return Answers.ok(new JsonPrimitive(0));
    }

    /** Parent edition: the parent's account and password (md5) give the bound student and relation. */
    private JsonObject parentLogin(Request req, Store store) throws ApiError {
        String userId = req.require("userid", "请输入您的账号");
        String password = req.require("password", "请输入您的密码");
        JsonObject parent = store.find("parents", "pi_user", userId);
        if (parent == null || !Store.str(parent, "pwd_md5").equalsIgnoreCase(password)) {
            throw new ApiError("0x000002", "账号或密码错误");
        }
        JsonObject data = parent.deepCopy();
        data.remove("pwd_md5");
        return Answers.ok(data.toString());
    }

    /** The student of the name and ID card: the student number and how many parents are bound already (sfzc). */
    private JsonObject studentForParent(Request req, Store store) throws ApiError {
        String name = req.require("username", "请输入学生姓名");
        String card = req.require("card", "请输入学生的身份证号");
        for (JsonElement e : store.list("users")) {
            JsonObject role = e.getAsJsonObject().getAsJsonObject("role");
            if (name.equals(Store.str(role, "ROLE_USERNAME")) && card.equalsIgnoreCase(Store.str(role, "SFZ"))) {
                String yhbh = Store.str(e.getAsJsonObject(), "yhbh");
                int bound = 0;
                for (JsonElement p : store.list("parents")) {
                    bound += yhbh.equals(Store.str(p.getAsJsonObject(), "pi_stuyhbh")) ? 1 : 0;
                }
                JsonObject data = new JsonObject();
                data.addProperty("xsxh", yhbh);
                data.addProperty("sfzc", bound);
                return Answers.ok(data);
            }
        }
        throw ApiError.bad("没有找到该学生，请核对姓名和身份证号");
    }

    /** The stand-in's SMS gateway: the code goes to the server's log. */
    private JsonObject sendParentCode(Request req, Store store) throws ApiError {
        AccountRids.sendSms(store, req.require("phone", "请输入手机号"), "parent");
        return Answers.ok("");
    }

    private JsonObject checkParentCode(Request req, Store store) throws ApiError {
        AccountRids.rightCode(req, store, req.require("phone", "请输入手机号"), "parent", "chkNum").addProperty("checked", true);
        return Answers.ok(new JsonPrimitive(1));
    }

    /** The parent's account (password as MD5) bound to the student, on a phone whose code was checked. */
    private JsonObject registerParent(Request req, Store store) throws ApiError {
        String student = req.require("userid", "缺少学生");
        String phone = req.require("phone", "请输入手机号");
        String parentId = req.require("parentid", "请输入用户名");
        JsonObject sms = AccountRids.findCode(store, phone, "parent");
        if (sms == null || !sms.has("checked")) {
            throw ApiError.bad("请先验证手机号");
        }
        if (store.find("users", "yhbh", parentId) != null || store.find("parents", "pi_user", parentId) != null) {
            throw ApiError.bad("该用户名已被注册");
        }
        if (store.find("parents", "pi_stuyhbh", student) != null) {
            throw ApiError.bad("该学生已经绑定了家长端");
        }
        JsonObject relation = store.find("parentRelationships", "dk_id", req.require("dkid", "请选择您跟学生的关系"));
        JsonObject parent = new JsonObject();
        parent.addProperty("pi_user", parentId);
        parent.addProperty("pwd_md5", req.require("password", "请输入您的密码"));
        parent.addProperty("pi_name", req.require("username", "请输入您的姓名"));
        parent.addProperty("pi_phone", phone);
        parent.addProperty("pi_stuyhbh", student);
        parent.addProperty("dk_name", Store.str(relation, "dk_name"));
        parent.addProperty("pi_cardid", req.require("card", "请输入您的身份证号"));
        parent.addProperty("pi_scode", Store.str(store.object("school"), "schoolCode"));
        store.list("parents").add(parent);
        JsonObject role = new JsonObject();
        role.addProperty("ROLE_USERNAME", Store.str(parent, "pi_name"));
        role.addProperty("ROLE_TYPE", 5);
        role.addProperty("ROLE_ID", parentId);
        role.addProperty("SJH", phone);
        JsonObject user = new JsonObject();
        user.addProperty("yhbh", parentId);
        user.addProperty("pwd_md5", Store.str(parent, "pwd_md5"));
        user.addProperty("phone", phone);
        user.add("role", role);
        user.addProperty("menu", "student");
        store.list("users").add(user);
        store.list("smsCodes").remove(sms);
        return Answers.ok(new JsonPrimitive(1));
    }

    /** The account (pi_user) of the parent registered for the student of the name with the ID card, else "[]". */
    private JsonObject parentAccount(Request req, Store store) throws ApiError {
        String name = req.require("stuname", "请输入学生姓名");
        String card = req.require("picardid", "请输入家长的身份证号");
        for (JsonElement e : store.list("parents")) {
            JsonObject parent = e.getAsJsonObject();
            JsonObject student = store.find("users", "yhbh", Store.str(parent, "pi_stuyhbh"));
            if (student != null && name.equals(Store.str(student.getAsJsonObject("role"), "ROLE_USERNAME"))
                    && card.equalsIgnoreCase(Store.str(parent, "pi_cardid"))) {
                JsonObject data = new JsonObject();
                data.addProperty("pi_user", Store.str(parent, "pi_user"));
                return Answers.ok(data.toString());
            }
        }
        return Answers.ok("[]");
    }

    /** The parent's new password (MD5), for the parent login and the account login alike. */
    private JsonObject parentPassword(Request req, Store store) throws ApiError {
        String parentId = req.require("piuser", "缺少用户");
        String password = req.require("pipwd", "请输入您的密码");
        store.need("parents", "pi_user", parentId, "根据您输入的信息暂未查到注册信息，请重试").addProperty("pwd_md5", password);
        JsonObject user = store.find("users", "yhbh", parentId);
        user.remove("password");
        user.addProperty("pwd_md5", password);
        return Answers.ok(new JsonPrimitive(1));
    }

    private JsonObject addCompanion(Request req, Store store) throws ApiError {
        String userId = req.require("userid", "缺少用户");
        String place = req.require("place", "请选择您的出发地");
        long start = Long.parseLong(req.require("starttime", "请选择出发时间"));
        long end = Long.parseLong(req.require("endtime", "请选择出发时间"));
        JsonArray companions = store.list("companions");
        JsonObject old = store.find("companions", "userid", userId);
        if (old != null) {
            companions.remove(old);
        }
        JsonObject c = new JsonObject();
        c.addProperty("userid", userId);
        c.addProperty("place", place);
        c.addProperty("starttime", start);
        c.addProperty("endtime", end);
        companions.add(c);
        return Answers.ok("");
    }

    /** Other new students leaving from the same place in an overlapping time window. */
    private JsonObject companions(Request req, Store store) throws ApiError {
        String userId = req.require("userid", "缺少用户");
        JsonObject mine = store.find("companions", "userid", userId);
        JsonArray data = new JsonArray();
        if (mine == null) {
            return Answers.ok(data);
        }
        for (JsonElement e : store.list("companions")) {
            JsonObject c = e.getAsJsonObject();
            boolean overlaps = c.get("starttime").getAsLong() <= mine.get("endtime").getAsLong()
                    && mine.get("starttime").getAsLong() <= c.get("endtime").getAsLong();
            if (!Store.str(c, "userid").equals(userId) && Store.str(c, "place").equals(Store.str(mine, "place")) && overlaps) {
                JsonObject user = store.find("users", "yhbh", Store.str(c, "userid"));
                JsonObject role = user == null ? new JsonObject() : user.getAsJsonObject("role");
                JsonObject s = new JsonObject();
                s.addProperty("yhbh", Store.str(c, "userid"));
                s.addProperty("xm", Store.str(role, "ROLE_USERNAME"));
                s.addProperty("xb", Store.str(role, "XB"));
                s.addProperty("bjm", Store.str(role, "BJMC"));
                s.addProperty("zymc", Store.str(role, "ZYMC"));
                s.addProperty("dwmc", Store.str(role, "XYMC"));
                s.addProperty("sjh", Store.str(role, "SJH"));
                s.addProperty("csrq", Store.str(role, "CSRQ"));
                s.addProperty("txdz", Store.str(role, "HEADIMAGE"));
                data.add(s);
            }
        }
        return Answers.ok(data);
    }

    /** Students whose number or name contains the text, a page at a time. */
    private JsonObject searchStudents(Request req, Store store) throws ApiError {
        String text = req.require("search", "请输入姓名或学号再搜索");
        int page = Math.max(1, Integer.parseInt(req.param("page").isEmpty() ? "1" : req.param("page")));
        int size = Math.max(1, Integer.parseInt(req.param("pageCount").isEmpty() ? "10" : req.param("pageCount")));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : store.list("users")) {
            JsonObject u = e.getAsJsonObject();
            JsonObject role = u.getAsJsonObject("role");
            if (role.get("ROLE_TYPE").getAsInt() == 2
                    && (Store.str(u, "yhbh").contains(text) || Store.str(role, "ROLE_USERNAME").contains(text))) {
                JsonObject s = new JsonObject();
                s.addProperty("yhbh", Store.str(u, "yhbh"));
                s.addProperty("xm", Store.str(role, "ROLE_USERNAME"));
                s.addProperty("bjm", Store.str(role, "BJMC"));
                s.addProperty("dwbzmc", Store.str(role, "XYMC"));
                s.addProperty("sj", Store.str(role, "SJH"));
                s.addProperty("xbm", "女".equals(Store.str(role, "XB")) ? "2" : "1");
                found.add(s);
            }
        }
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            data.add(found.get(i));
        }
        return Answers.ok(data);
    }

    /** The student's card: contact rows from the record, then the functions staff open for a student. */
    private JsonObject studentDetail(Request req, Store store) throws ApiError {
        String yhbh = req.require("stu_yhbh", "缺少学号");
        JsonObject user = store.need("users", "yhbh", yhbh, "没有该学生");
        JsonObject role = user.getAsJsonObject("role");
        JsonObject data = new JsonObject();
        data.addProperty("stuNo", yhbh);
        data.addProperty("name", Store.str(role, "ROLE_USERNAME"));
        data.addProperty("bjm", Store.str(role, "BJMC"));
        data.addProperty("dwmc", Store.str(role, "XYMC"));
        data.addProperty("photo", Store.str(role, "HEADIMAGE"));
        data.addProperty("xbm", "女".equals(Store.str(role, "XB")) ? "2" : "1");
        JsonArray tabs = new JsonArray();
        JsonObject contact = new JsonObject();
        contact.addProperty("tabTitle", "联系方式");
        JsonArray rows = new JsonArray();
        JsonObject phone = new JsonObject();
        phone.addProperty("title", "本人电话");
        phone.addProperty("subTitle", Store.str(role, "SJH"));
        phone.addProperty("type", "phoneAction");
        phone.addProperty("functionID", "");
        rows.add(phone);
        contact.add("items", rows);
        tabs.add(contact);
        JsonObject functions = new JsonObject();
        functions.addProperty("tabTitle", "学生事务");
        functions.add("items", store.list("studentFunctions").deepCopy());
        tabs.add(functions);
        data.add("tab", tabs);
        return Answers.ok(data);
    }
}
