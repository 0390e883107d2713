// Campus backend stand-in: start-up and account request ids (white list, school, update, login, tokens,
// user info and menu, password reset and SMS login, a parent's SMS login and phone change) and the upload/file server.
package campus.server.rids;

import campus.server.Answers;
import campus.server.ApiError;
import campus.server.CampusServer;
import campus.server.Registry;
import campus.server.Request;
import campus.server.RidModule;
import campus.server.Store;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

public class AccountRids implements RidModule {
    /** The code the auth error of BaseJsonHandler reacts to (re-login). */
    static final String AUTH_ERROR = "sys_auth_cplus_0x0000570000";

    @Override
    public void register(final Registry r) {
        r.rid("getEncryptWhiteList", (req, store) -> Answers.ok(CampusServer.ridNames(r).toString()));
        r.rid("getSchoolInfo", this::schoolInfo);
        r.rid("getAppUpdateInfo", (req, store) -> Answers.ok(appVersion(req, store)));
        r.rid("verifyAPPUserWithUUID", this::login);
        r.rid("refreshAppToken", this::refreshToken);
        r.rid("queryUserInfo", this::userInfo);
        r.rid("sendResetSmsCode", (req, store) -> sendCode(req, store, "reset"));
        r.rid("checkResetSmsCode", this::checkResetCode);
        r.rid("updateUserPasswordByPhone", this::resetPassword);
        r.rid("smsLogin", (req, store) -> sendCode(req, store, "login"));
        r.rid("smsLoginCheck", this::smsLoginCheck);
        // the parent edition: getRegisterValidateNum's code signs a parent in, or moves an account to the phone
        r.rid("validateParentValidateCode", this::parentSmsLogin);
        r.rid("updateParentPhone", this::updatePhone);
        r.path("/", this::uploadOrFile);
    }

    private JsonObject schoolInfo(Request req, Store store) {
        JsonObject school = store.object("school").deepCopy();
        JsonElement campus = school.remove("campus");
        // host[:port] without the scheme: the screens put "http://" in front of an address without "https"
        school.addProperty("serverIpAddress", req.base.replaceFirst("^http://", ""));
        JsonArray schools = new JsonArray();
        schools.add(school);
        JsonObject data = new JsonObject();
        data.add("schoolInfo", schools);
        JsonObject answer = Answers.ok(data);
        answer.addProperty("campus", campus == null ? "[]" : campus.toString());
        JsonObject logos = new JsonObject();
        logos.addProperty("cloudtop", req.base + "/files/logo.png");
        answer.add("logos", logos);
        return answer;
    }

    /** The app's latest version; its package is a file of this server, answered as a whole address. */
    static JsonObject appVersion(Request req, Store store) {
        JsonObject version = store.object("appVersion").deepCopy();
        version.addProperty("url", req.base + Store.str(version, "url"));
        return version;
    }

    private JsonObject login(Request req, Store store) throws ApiError {
        String userId = req.require("userid", "请输入账号");
        String password = req.require("password", "请输入密码");
        JsonObject user = store.find("users", "yhbh", userId);
        // a parent registered in the app is kept with the password's MD5 (validateParent, in the shell's rids)
        if (user == null || !(Store.str(user, "password").equals(password) || Request.md5(password).equals(Store.str(user, "pwd_md5")))) {
            throw new ApiError("0x000002", "账号或密码错误");
        }
        return issueTokens(store, user);
    }

    private static JsonObject issueTokens(Store store, JsonObject user) {
        JsonObject t = new JsonObject();
        t.addProperty("yhbh", Store.str(user, "yhbh"));
        t.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        t.addProperty("web_token", UUID.randomUUID().toString().replace("-", ""));
        store.list("tokens").add(t);
        JsonObject answer = Answers.ok();
        answer.addProperty("web_token", Store.str(t, "web_token"));
        answer.addProperty("token", Store.str(t, "token"));
        answer.addProperty("yhbh", Store.str(t, "yhbh"));
        return answer;
    }

    /** The rid is sent as " refreshAppToken" (leading space); the server trims request ids. */
    private JsonObject refreshToken(Request req, Store store) throws ApiError {
        String old = req.require("ori_token", "登录失效,请重新登录");
        JsonObject t = store.find("tokens", "token", old);
        if (t == null) {
            throw new ApiError(AUTH_ERROR, "登录失效,请重新登录");
        }
        store.list("tokens").remove(t);
        return issueTokens(store, store.find("users", "yhbh", Store.str(t, "yhbh")));
    }

    /** The user of the APPCTTICKET token in the Cookie header, or null. */
    static JsonObject sessionUser(Request req, Store store) {
        String cookie = req.headers.get("Cookie");
        if (cookie == null) {
            return null;
        }
        for (String part : cookie.split(";")) {
            String p = part.trim();
            if (p.startsWith("APPCTTICKET=")) {
                JsonObject t = store.find("tokens", "token", p.substring("APPCTTICKET=".length()));
                return t == null ? null : store.find("users", "yhbh", Store.str(t, "yhbh"));
            }
        }
        return null;
    }

    private JsonObject userInfo(Request req, Store store) throws ApiError {
        String userName = req.require("username", "缺少用户名");
        JsonObject user = sessionUser(req, store);
        if (user == null || !Store.str(user, "yhbh").equals(userName)) {
            throw new ApiError(AUTH_ERROR, "登录失效,请重新登录");
        }
        JsonObject answer = Answers.ok();
        for (Map.Entry<String, JsonElement> e : store.object("userInfoExtra").entrySet()) {
            answer.add(e.getKey(), e.getValue().deepCopy());
        }
        if (user.has("userInfoExtra")) { // the account's own settings (bind type, campus network button)
            for (Map.Entry<String, JsonElement> e : user.getAsJsonObject("userInfoExtra").entrySet()) {
                answer.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        answer.addProperty("uploadUrl", req.base + "/");
        answer.addProperty("personUrl", req.base + "/");
        answer.addProperty("photowallUrl", req.base + "/");
        answer.addProperty("qrCodeUrl ", req.base + "/qr");
        answer.addProperty("filePreURL", req.base + "/files/");
        answer.addProperty("uploadFileURL", req.base + "/file/upload");
        answer.addProperty("getGroupURL", req.base); // GroupUrls appends "/group/..."
        answer.addProperty("aiface", req.base + "/aiface/"); // the AI face service (register, check, get_photo_lists...)
        JsonArray roleInfo = new JsonArray();
        roleInfo.add(user.get("role").deepCopy());
        answer.addProperty("roleInfo", roleInfo.toString());
        JsonElement menu = store.object("menus").get(Store.str(user, "menu"));
        answer.addProperty("newAppInfo", menu == null ? "" : menu.toString());
        return answer;
    }

    private JsonObject sendCode(Request req, Store store, String purpose) throws ApiError {
        String phone = req.require("phone", "请输入手机号");
        if (store.find("users", "phone", phone) == null) {
            throw ApiError.bad("该手机号未绑定账号");
        }
        sendSms(store, phone, purpose);
        return Answers.ok("");
    }

    /** The stand-in's SMS gateway: a new code for the phone and purpose replaces the one sent before. */
    static void sendSms(Store store, String phone, String purpose) {
        JsonObject sms = new JsonObject();
        sms.addProperty("phone", phone);
        sms.addProperty("purpose", purpose);
        sms.addProperty("code", String.format("%06d", ThreadLocalRandom.current().nextInt(1000000)));
        JsonArray codes = store.list("smsCodes");
        JsonObject old = findCode(store, phone, purpose);
        if (old != null) {
            codes.remove(old);
        }
        codes.add(sms);
        // the message goes to the server's log
        System.out.println("[campus-server] SMS to " + phone + ": " + Store.str(sms, "code"));
    }

    static JsonObject findCode(Store store, String phone, String purpose) {
        for (JsonElement e : store.list("smsCodes")) {
            JsonObject o = e.getAsJsonObject();
            if (Store.str(o, "phone").equals(phone) && Store.str(o, "purpose").equals(purpose)) {
                return o;
            }
        }
        return null;
    }

    /** The code sent to the phone for the purpose, when the request's codeParam is that code; else 验证码错误. */
    static JsonObject rightCode(Request req, Store store, String phone, String purpose, String codeParam) throws ApiError {
        String code = req.require(codeParam, "请输入验证码");
        JsonObject sms = findCode(store, phone, purpose);
        if (sms == null || !Store.str(sms, "code").equals(code)) {
            throw ApiError.bad("验证码错误");
        }
        return sms;
    }

    private static JsonObject checkCode(Request req, Store store, String purpose) throws ApiError {
        String phone = req.require("phone", "请输入手机号");
        rightCode(req, store, phone, purpose, "code").addProperty("checked", true);
        return store.find("users", "phone", phone);
    }

    private JsonObject checkResetCode(Request req, Store store) throws ApiError {
        JsonObject user = checkCode(req, store, "reset");
        JsonObject data = new JsonObject();
        data.addProperty("yhbh", Store.str(user, "yhbh"));
        return Answers.ok(data.toString());
    }

    private JsonObject resetPassword(Request req, Store store) throws ApiError {
        String phone = req.require("phone", "请输入手机号");
        String password = req.require("newPassword", "请输入新密码");
        JsonObject sms = findCode(store, phone, "reset");
        if (sms == null || !sms.has("checked")) {
            throw ApiError.bad("请先验证手机号");
        }
        store.list("smsCodes").remove(sms);
        store.find("users", "phone", phone).addProperty("password", password);
        return Answers.ok("");
    }

    /** ShortMessageLoginActivity sends only the code: the login code sent to a phone identifies it. */
    private JsonObject smsLoginCheck(Request req, Store store) throws ApiError {
        String code = req.require("code", "请输入验证码");
        for (JsonElement e : store.list("smsCodes")) {
            JsonObject sms = e.getAsJsonObject();
            if ("login".equals(Store.str(sms, "purpose")) && Store.str(sms, "code").equals(code)
                    && (req.param("phone").isEmpty() || Store.str(sms, "phone").equals(req.param("phone")))) {
                store.list("smsCodes").remove(sms);
                return issueTokens(store, store.find("users", "phone", Store.str(sms, "phone")));
            }
        }
        throw ApiError.bad("验证码错误");
    }

    /** The parent code (getRegisterValidateNum) sent to the phone, used up when it is right. */
    private static void useParentCode(Request req, Store store, String phone) throws ApiError {
        store.list("smsCodes").remove(rightCode(req, store, phone, "parent", "chkNum"));
    }

    /** ParentDuanXinLoginActivity: the parent of the phone, as validateParentByUseridAndPwd answers it (data as text). */
    private JsonObject parentSmsLogin(Request req, Store store) throws ApiError {
        String phone = req.require("phone", "请输入手机号");
        JsonObject parent = store.find("parents", "pi_phone", phone);
        if (parent == null) {
            throw ApiError.bad("您的手机号未注册，请先注册");
        }
        useParentCode(req, store, phone);
        JsonObject data = parent.deepCopy();
        data.remove("pwd_md5");
        return Answers.ok(data.toString());
    }

    /**
     * ParentLoginNextInfoPhoneActivity (修改绑定手机号): the account userid (the parent's pi_user, else the signed-in
     * user) gets the phone whose code was sent: the parent's pi_phone and the login account's phone and SJH/YZSJ.
     */
    private JsonObject updatePhone(Request req, Store store) throws ApiError {
        String phone = req.require("phone", "请输入手机号");
        String userId = req.param("userid");
        JsonObject user = userId.isEmpty() ? sessionUser(req, store) : store.find("users", "yhbh", userId);
        JsonObject parent = store.find("parents", "pi_user", userId.isEmpty() ? Store.str(user, "yhbh") : userId);
        if (user == null && parent == null) {
            throw new ApiError(AUTH_ERROR, "登录失效,请重新登录");
        }
        JsonObject other = store.find("users", "phone", phone);
        JsonObject otherParent = store.find("parents", "pi_phone", phone);
        if ((other != null && other != user) || (otherParent != null && otherParent != parent)) {
            throw ApiError.bad("您的手机号已被注册请重新填写");
        }
        useParentCode(req, store, phone);
        if (parent != null) {
            parent.addProperty("pi_phone", phone);
        }
        if (user != null) {
            user.addProperty("phone", phone);
            user.getAsJsonObject("role").addProperty("SJH", phone);
            user.getAsJsonObject("role").addProperty("YZSJ", phone);
        }
        return Answers.ok(new JsonPrimitive(1));
    }

    /**
     * The upload/file server: POST .../upload_image.php stores the files; GET /files/NAME returns one. The bare
     * root is the outside world the app probes (through the campus network's gateway).
     */
    private Object uploadOrFile(Request req, Store store) throws ApiError {
        if (req.path.endsWith("upload_image.php") || req.path.endsWith("upload")) {
            if (req.files.isEmpty()) {
                throw ApiError.bad("没有上传文件");
            }
            JsonArray urls = new JsonArray();
            for (Map.Entry<String, Request.Upload> f : req.files.entrySet()) {
                String name = store.keep(f.getValue());
                urls.add("/files/" + name);
            }
            if (!req.param("person").isEmpty()) {
                // upload_image.php?person=...: data is a JSON text of the image record, its URL the thumbnail's
                JsonObject image = new JsonObject();
                image.addProperty("IRIID", store.files.size());
                image.addProperty("IRIURL", req.base + urls.get(0).getAsString().replace("/files/", "/files/thumb/"));
                return Answers.ok(image.toString());
            }
            JsonObject answer = Answers.ok(urls.size() == 1 ? urls.get(0) : urls);
            if (req.path.endsWith("upload_image.php") && urls.size() == 1) {
                // the image server's answer: the stored image's id and address
                JsonObject image = new JsonObject();
                image.addProperty("IRIID", store.files.size());
                image.addProperty("IRIURL", req.base + urls.get(0).getAsString());
                answer.add("data", image);
            }
            answer.addProperty("url", urls.get(0).getAsString());
            return answer;
        }
        if (req.path.startsWith("/files/")) {
            return store.files.get(req.path.substring("/files/".length()).replace("thumb/", ""));
        }
        if ("/".equals(req.path)) {
            return ShellRids.portalGate(req, store);
        }
        return null;
    }

}
