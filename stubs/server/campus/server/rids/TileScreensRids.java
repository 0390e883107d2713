// Campus backend stand-in: request ids (timetable, grades, exam plan, free classrooms, bus timetable
// and calendar, news, one-card, service guide, help, feedback, password and profile, map, reimbursement, water
// booking, key-work monitor, market, photo wall).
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
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.Date;

public class TileScreensRids implements RidModule {

    @Override
    public void register(Registry r) {
        r.rid("getCommonKcb", this::timetable);
        r.rid("getStudentTerm", (req, store) -> Answers.ok(store.list("scoreTerms").deepCopy()));
        r.rid("getStudentScore", this::scores);
        r.rid("getTestListByUserid", this::exams);
        r.rid("getFloorList", (req, store) -> Answers.ok(store.list("teachingBuildings").deepCopy()));
        r.rid("getEmptyClassroom", this::emptyClassrooms);
        r.rid("getSchoolBusInfo", (req, store) -> Answers.ok(where(store, "busInfo", "style", req.param("style"))));
        r.rid("getNewsList", (req, store) -> Answers.ok(where(store, "newsItems", "type", req.param("style"))));
        r.rid("getOneCardInfo", this::oneCard);
        r.rid("getServiceGuideList", (req, store) -> Answers.ok(where(store, "serviceGuides", "type", req.param("type"))));
        r.rid("getUseHelpList", (req, store) -> Answers.ok(store.list("useHelps").deepCopy()));
        r.rid("addFeedBack", this::addFeedBack);
        r.rid("getFeedBackList", (req, store) -> Answers.ok(where(store, "userFeedbacks", "userid", req.param("userid"))));
        r.rid("updateUserPassword", this::updatePassword);
        r.rid("updateUserInfoByInput", this::updateUserInfo);
        r.rid("getMapTypeList", (req, store) -> Answers.ok(store.list("mapTypes").deepCopy()));
        r.rid("getMapInfoByMtid", (req, store) -> Answers.ok(where(store, "mapPlaces", "mtid", req.param("mtid"))));
        r.rid("getReimburseList", (req, store) -> Answers.ok(where(store, "reimburses", "userid", req.param("userid"))));
        r.rid("getWaterOrderList", (req, store) -> Answers.ok(where(store, "waterOrders", "userid", req.param("userid"))));
        r.rid("addWaterOrder", this::addWaterOrder);
        r.rid("getKeyWorkList", (req, store) -> Answers.ok(store.list("keyWorks").deepCopy()));
        r.rid("getMarketList", (req, store) -> Answers.ok(where(store, "marketPosts", "module", req.param("module"))));
        r.rid("getPhotoWallList", this::photoWall);
        r.rid("giveFlowers", this::giveFlowers);
    }

    private static JsonArray where(Store store, String collection, String field, String value) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : store.list(collection)) {
            if (Store.str(e.getAsJsonObject(), field).equals(value)) {
                rows.add(e.deepCopy());
            }
        }
        return rows;
    }

    /**
     * The user's courses: with "zs" (week number, empty for the week of "date") the whole week and the week
     * number; without it only the courses of the date (the widget's today list).
     */
    private JsonObject timetable(Request req, Store store) throws ApiError {
        String user = req.require("userid", "缺少用户");
        LocalDate date = LocalDate.parse(req.require("date", "缺少日期"));
        LocalDate start = LocalDate.parse(Store.str(store.object("termInfo"), "start"));
        int week = (int) (ChronoUnit.DAYS.between(start, date) / 7) + 1;
        boolean weekMode = req.params.containsKey("zs");
        if (weekMode && !req.param("zs").isEmpty()) {
            week = Integer.parseInt(req.param("zs"));
        }
        JsonArray rows = new JsonArray();
        for (JsonElement e : store.list("timetable")) {
            JsonObject c = e.getAsJsonObject();
            String[] range = Store.str(c, "SKZC").split("-");
            boolean inWeek = week >= Integer.parseInt(range[0]) && week <= Integer.parseInt(range[1]);
            boolean onDay = weekMode || Store.str(c, "SKXQ").equals(String.valueOf(date.getDayOfWeek().getValue()));
            if (Store.str(c, "XH").equals(user) && inWeek && onDay) {
                JsonObject row = c.deepCopy();
                row.addProperty("ZS", String.valueOf(week));
                rows.add(row);
            }
        }
        JsonObject answer = Answers.ok(rows);
        answer.addProperty("zs", week);
        // the widget shows its SOS button to the users the school turned it on for
        answer.addProperty("isOpenOneButtoonAlarm", store.list("oneButtonAlarmUsers").contains(new JsonPrimitive(user)) ? 1 : 0);
        return answer;
    }

    private JsonObject scores(Request req, Store store) throws ApiError {
        String user = req.require("userid", "缺少用户");
        String term = req.require("xnxqdm", "请选择学期");
        JsonArray rows = new JsonArray();
        for (JsonElement e : store.list("scoreRecords")) {
            JsonObject o = e.getAsJsonObject();
            if (Store.str(o, "XH").equals(user) && Store.str(o, "XNXQDM").equals(term)) {
                rows.add(o.deepCopy());
            }
        }
        return Answers.ok(rows);
    }

    private JsonObject exams(Request req, Store store) throws ApiError {
        JsonObject answer = Answers.ok(where(store, "examPlans", "XH", req.require("userid", "缺少用户")));
        answer.addProperty("currenttime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        return answer;
    }

    /** The section of the day at a time: 1-4 in the morning from 8:00, 5-8 from 14:00, 9-12 from 19:00 (0 between). */
    static int sectionAt(LocalTime t) {
        int[] starts = {8 * 60, 9 * 60, 10 * 60 + 10, 11 * 60 + 10, 14 * 60, 15 * 60, 16 * 60 + 10, 17 * 60 + 10,
                19 * 60, 19 * 60 + 55, 20 * 60 + 50, 21 * 60 + 45};
        int minute = t.getHour() * 60 + t.getMinute();
        for (int i = starts.length - 1; i >= 0; i--) {
            if (minute >= starts[i] && minute < starts[i] + 50) {
                return i + 1;
            }
        }
        return 0;
    }

    /** A building's classrooms and those not in use in the current section. */
    private JsonObject emptyClassrooms(Request req, Store store) throws ApiError {
        String floor = req.require("JXLDM", "请选择教学楼");
        int section = sectionAt(LocalTime.now());
        JsonArray all = new JsonArray();
        JsonArray empty = new JsonArray();
        for (JsonElement e : where(store, "buildingRooms", "JXLDM", floor)) {
            JsonObject room = e.getAsJsonObject();
            all.add(room);
            boolean used = false;
            for (JsonElement u : store.list("classroomUse")) {
                JsonObject use = u.getAsJsonObject();
                String[] range = Store.str(use, "sections").split("-");
                used |= Store.str(use, "JASH").equals(Store.str(room, "JASH"))
                        && section >= Integer.parseInt(range[0]) && section <= Integer.parseInt(range[1]);
            }
            if (!used) {
                JsonObject free = room.deepCopy();
                free.addProperty("JC", section);
                empty.add(free);
            }
        }
        JsonObject answer = Answers.ok();
        answer.addProperty("currenttime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        answer.addProperty("currentSection", String.valueOf(section));
        answer.add("emptyClassroom", empty);
        answer.add("allClassroom", all);
        return answer;
    }

    /** The user's card records; the balance is the card's opening balance plus every record's amount. */
    private JsonObject oneCard(Request req, Store store) throws ApiError {
        JsonObject card = store.need("oneCards", "XH", req.require("userid", "缺少用户"), "未查询到一卡通信息");
        JsonArray rows = where(store, "cardRecords", "cardnum", Store.str(card, "cardnum"));
        double balance = card.get("opening").getAsDouble();
        for (JsonElement e : rows) {
            balance += Double.parseDouble(Store.str(e.getAsJsonObject(), "price"));
        }
        JsonObject answer = Answers.ok(rows);
        answer.addProperty("balance", String.format("%.2f", balance));
        answer.addProperty("cardnum", Store.str(card, "cardnum"));
        return answer;
    }

    private JsonObject addFeedBack(Request req, Store store) throws ApiError {
        JsonObject o = new JsonObject();
        o.addProperty("userid", req.require("userid", "缺少用户"));
        o.addProperty("content", req.require("content", "请输入反馈内容"));
        o.addProperty("contact", req.param("contact"));
        o.addProperty("reply", "");
        store.list("userFeedbacks").add(o);
        return Answers.ok("1");
    }

    private JsonObject updatePassword(Request req, Store store) throws ApiError {
        JsonObject user = store.find("users", "yhbh", req.require("username", "缺少用户"));
        if (user == null || !Store.str(user, "password").equals(req.require("oldPwd", "请输入原密码"))) {
            throw ApiError.bad("原密码错误");
        }
        user.addProperty("password", req.require("newPwd", "请输入新密码"));
        return Answers.ok("1");
    }

    /** Changes the given fields of a user (phone, nickname) and answers the user's row. */
    private JsonObject updateUserInfo(Request req, Store store) throws ApiError {
        JsonObject user = store.need("users", "yhbh", req.require("username", "缺少用户"), "用户不存在");
        JsonObject role = user.getAsJsonObject("role");
        if (req.params.containsKey("phone")) {
            user.addProperty("phone", req.param("phone"));
            role.addProperty("SJH", req.param("phone"));
        }
        if (req.params.containsKey("nickname")) {
            role.addProperty("NICKNAME", req.require("nickname", "请输入昵称"));
        }
        JsonObject row = new JsonObject();
        row.addProperty("SJ", Store.str(role, "SJH"));
        row.addProperty("NICKNAME", Store.str(role, "NICKNAME"));
        JsonArray rows = new JsonArray();
        rows.add(row);
        return Answers.ok(rows);
    }

    private JsonObject addWaterOrder(Request req, Store store) throws ApiError {
        JsonObject o = new JsonObject();
        o.addProperty("userid", req.require("userid", "缺少用户"));
        o.addProperty("address", req.require("address", "请输入送水地址"));
        int count = Integer.parseInt(req.require("count", "请输入桶数"));
        if (count < 1) {
            throw ApiError.bad("请输入桶数");
        }
        o.addProperty("count", count);
        o.addProperty("phone", req.param("phone"));
        o.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        o.addProperty("state", "待配送");
        store.list("waterOrders").add(o);
        return Answers.ok("1");
    }

    /** The photos, and the flowers the user has left to give. */
    private JsonObject photoWall(Request req, Store store) {
        JsonObject account = store.find("flowerAccounts", "userid", req.param("userid"));
        JsonObject answer = Answers.ok(store.list("wallPhotos").deepCopy());
        answer.addProperty("flowers", account == null ? 0 : account.get("flowers").getAsInt());
        return answer;
    }

    /** Moves flowers from the giver's flower account to a photo; a giver with too few flowers is refused. */
    private JsonObject giveFlowers(Request req, Store store) throws ApiError {
        JsonObject account = store.find("flowerAccounts", "userid", req.require("userid", "缺少用户"));
        JsonObject photo = store.find("wallPhotos", "pid", req.require("pid", "缺少照片"));
        int count = Integer.parseInt(req.require("count", "请选择鲜花数量"));
        if (photo == null || count < 1) {
            throw ApiError.bad("参数错误");
        }
        int have = account == null ? 0 : account.get("flowers").getAsInt();
        if (have < count) {
            throw ApiError.bad("鲜花数量不足");
        }
        account.addProperty("flowers", have - count);
        photo.addProperty("flowers", photo.get("flowers").getAsInt() + count);
        return Answers.ok(String.valueOf(have - count));
    }
}
