// Campus backend stand-in: request ids (sport steps and rankings, lucky draw, shake, votes, video,
// scholarships and punishments).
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

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LeisureRids implements RidModule {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private final Random random = new Random();

    @Override
    public void register(Registry r) {
        // sport (Pedometer)
        r.rid("uploadStepNumWithCalorie", this::uploadSteps);
        r.rid("getPersonStepNumWithWonPraise", this::myDays);
        r.rid("getPersonPraiseList", this::praiseList);
        r.rid("showFriendsSportsNum", this::friendRank);
        r.rid("giveGoodPoint", this::givePraise);
        r.rid("getPersonSportInfo", this::sportInfo);
        r.rid("getPersonSportChartDetail", this::sportChart);
        r.rid("uploadSportPhotoUrl", this::sportPhoto);
        r.rid("getBarrageInfo", this::barrages);
        r.rid("sendBarrageMsg", this::sendBarrage);
        // lucky draw
        r.rid("showLuckyActivityList", (req, store) -> Answers.ok(store.list("lotteryActivities").deepCopy()));
        r.rid("showPrizeActivityList", this::prizes);
        r.rid("showActivityDesById", this::activityDes);
        r.rid("luckyDraw", this::luckyDraw);
        r.rid("showMyWinPrizeInfo", this::myWins);
        // shake
        r.rid("getShackInfo", this::shake);
        // votes
        r.rid("showVotePartInByUserid", this::votes);
        r.rid("getVoteCacheOptionsByid", this::voteOptions);
        r.rid("getVoteIsHaveVoteById", this::votedToday);
        r.rid("castVoteByUserid", this::castVote);
        r.rid("getVoteResultById", this::voteResult);
        r.rid("getVoteInfoByid", this::voteInfo);
        // video
        r.rid("getVideoDictionary", (req, store) -> Answers.ok(store.list("videoTypes").deepCopy()));
        r.rid("getVideoInfoListByInput", this::videos);
        r.rid("addVideoHistory", this::addHistory);
        r.rid("getVideoHistoryLists", (req, store) -> videoMarks(req, store, "videoHistory"));
        r.rid("getVideoCollectLists", (req, store) -> videoMarks(req, store, "videoCollects"));
        r.rid("addVideoCollect", this::addCollect);
        r.rid("delVideoCollect", this::delCollect);
        // scholarships and punishments
        r.rid("getMyScholarship", this::myScholarships);
        r.rid("getRewardTypeList", (req, store) -> Answers.ok(store.list("rewardTypes").deepCopy()));
        r.rid("getRewardApprovers", (req, store) -> Answers.ok(store.list("rewardApprovers").deepCopy()));
        r.rid("scholarshipSubmit", this::scholarshipSubmit);
        r.rid("getMyPunishmentRecord", this::myPunishments);
    }

    /** The signed-in user: the ROLE_ID that starts every request's reqToken ("ROLE_ID_ip_time"). */
    private static String me(Request req) {
        String token = req.param("reqToken");
        int cut = token.indexOf('_');
        return cut > 0 ? token.substring(0, cut) : req.param("role_accountID");
    }

    private static int intParam(Request req, String name, int dflt) {
        String v = req.param(name);
        return v.isEmpty() ? dflt : Integer.parseInt(v);
    }

    /** One page (1-based) of the rows. */
    private static JsonArray page(List<JsonObject> rows, Request req) {
        int page = Math.max(1, intParam(req, "page", 1));
        int count = intParam(req, "pageCount", 10);
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * count; i < rows.size() && i < page * count; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    private static int num(JsonObject o, String field) {
        String v = Store.str(o, field);
        return v.isEmpty() ? 0 : (int) Double.parseDouble(v);
    }

    // ---- sport ----

    private static JsonObject sportUser(Store store, String userid) {
        JsonObject u = store.find("sportUsers", "yhbh", userid);
        return u != null ? u : new JsonObject();
    }

    private static JsonObject record(Store store, String userid, String date) {
        for (JsonElement e : store.list("sportRecords")) {
            JsonObject o = e.getAsJsonObject();
            if (Store.str(o, "userid").equals(userid) && Store.str(o, "date").equals(date)) {
                return o;
            }
        }
        return null;
    }

    /** The day's records, most steps first. */
    private static List<JsonObject> dayRanking(Store store, String date) {
        List<JsonObject> day = new ArrayList<>();
        for (JsonElement e : store.list("sportRecords")) {
            if (Store.str(e.getAsJsonObject(), "date").equals(date)) {
                day.add(e.getAsJsonObject());
            }
        }
        day.sort((a, b) -> num(b, "step") - num(a, "step"));
        return day;
    }

    private static int rankOf(List<JsonObject> day, JsonObject rec) {
        return day.indexOf(rec) + 1;
    }

    private static List<JsonObject> praisesOf(Store store, String recordId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.list("sportPraises")) {
            if (Store.str(e.getAsJsonObject(), "infoid").equals(recordId)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static String nameOf(JsonObject user) {
        String xm = Store.str(user, "xm");
        return xm.isEmpty() ? Store.str(user, "nc") : xm;
    }

    private JsonObject uploadSteps(Request req, Store store) throws ApiError {
        String userid = req.require("userid", "缺少用户");
        String step = req.require("step", "缺少步数");
        JsonObject rec = record(store, userid, today());
        if (rec == null) {
            rec = new JsonObject();
            rec.addProperty("id", String.valueOf(store.list("sportRecords").size() + 1));
            rec.addProperty("userid", userid);
            rec.addProperty("date", today());
            store.list("sportRecords").add(rec);
        }
        rec.addProperty("step", Integer.parseInt(step));
        rec.addProperty("calorie", req.param("calorie"));
        return Answers.ok(new com.google.gson.JsonPrimitive(1));
    }

    /** The user's days from time to endtime: the day's champion (today the user), the user's rank and steps, who liked them. */
    private JsonObject myDays(Request req, Store store) throws ApiError {
        String userid = req.require("userid", "缺少用户");
        LocalDate from = LocalDate.parse(req.require("time", "缺少日期"));
        LocalDate to = LocalDate.parse(req.require("endtime", "缺少日期"));
        JsonArray rows = new JsonArray();
        for (LocalDate d = to; !d.isBefore(from); d = d.minusDays(1)) {
            JsonObject mine = record(store, userid, d.toString());
            if (mine == null) {
                continue;
            }
            List<JsonObject> day = dayRanking(store, d.toString());
            JsonObject champion = sportUser(store, d.toString().equals(today()) ? userid : Store.str(day.get(0), "userid"));
            JsonObject row = new JsonObject();
            row.addProperty("XM", Store.str(champion, "xm"));
            row.addProperty("NC", Store.str(champion, "nc"));
            row.addProperty("TXDZ", Store.str(champion, "txdz"));
            row.addProperty("SDSNAME", Store.str(champion, "SDSNAME"));
            row.addProperty("PM", rankOf(day, mine));
            row.addProperty("UMISTEPNUMBER", num(mine, "step"));
            String cal = Store.str(mine, "calorie");
            row.addProperty("UMICAL", cal.isEmpty() ? 0 : Double.parseDouble(cal));
            row.addProperty("UMIDATE", d.toString());
            JsonArray names = new JsonArray();
            for (JsonObject p : praisesOf(store, Store.str(mine, "id"))) {
                names.add(nameOf(sportUser(store, Store.str(p, "userid"))));
            }
            row.add("OUT_NAME", names);
            rows.add(row);
        }
        return Answers.ok(rows);
    }

    /** Who liked the user's record of that day, with their steps of the day. */
    private JsonObject praiseList(Request req, Store store) throws ApiError {
        String userid = req.require("userid", "缺少用户");
        String date = req.require("time", "缺少日期");
        JsonArray rows = new JsonArray();
        JsonObject mine = record(store, userid, date);
        if (mine != null) {
            for (JsonObject p : praisesOf(store, Store.str(mine, "id"))) {
                String who = Store.str(p, "userid");
                JsonObject u = sportUser(store, who);
                JsonObject theirs = record(store, who, date);
                JsonObject row = new JsonObject();
                row.addProperty("XM", Store.str(u, "xm"));
                row.addProperty("NC", Store.str(u, "nc"));
                row.addProperty("TXDZ", Store.str(u, "txdz"));
                row.addProperty("UMISTEPNUMBER", theirs == null ? 0 : num(theirs, "step"));
                row.addProperty("UMIDATE", date);
                rows.add(row);
            }
        }
        return Answers.ok(rows);
    }

    private JsonObject rankRow(Store store, String viewer, JsonObject rec, List<JsonObject> day) {
        String who = Store.str(rec, "userid");
        JsonObject u = sportUser(store, who);
        JsonObject row = new JsonObject();
        row.addProperty("umi_id", num(rec, "id"));
        row.addProperty("yhbh", who);
        row.addProperty("xm", Store.str(u, "xm"));
        row.addProperty("nc", Store.str(u, "nc"));
        row.addProperty("txdz", Store.str(u, "txdz"));
        row.addProperty("sds_code", Store.str(u, "sds_code"));
        row.addProperty("pm", rankOf(day, rec));
        row.addProperty("umi_stepnumber", num(rec, "step"));
        JsonObject profile = store.find("sportProfiles", "userid", who);
        row.addProperty("umb_imgurl", Store.str(profile, "UMBIMGURL"));
        List<JsonObject> praises = praisesOf(store, Store.str(rec, "id"));
        int state = 0;
        for (JsonObject p : praises) {
            if (Store.str(p, "userid").equals(viewer)) {
                state = 1;
            }
        }
        row.addProperty("state", state);
        row.addProperty("count", praises.size());
        return row;
    }

    /** Today's ranking: the user's own row at the top level, everyone's rows (the user's too) as children. */
    private JsonObject friendRank(Request req, Store store) throws ApiError {
        String userid = req.require("userid", "缺少用户");
        List<JsonObject> day = dayRanking(store, today());
        JsonObject mine = record(store, userid, today());
        if (mine == null) {
            return Answers.ok(new JsonArray());
        }
        JsonObject data = rankRow(store, userid, mine, day);
        JsonArray children = new JsonArray();
        for (JsonObject rec : day) {
            children.add(rankRow(store, userid, rec, day));
        }
        data.add("children", children);
        return Answers.ok(data);
    }

    /** state 1 likes the record (infoid), 2 takes the like back. */
    private JsonObject givePraise(Request req, Store store) throws ApiError {
        String userid = req.require("userid", "缺少用户");
        String infoid = req.require("infoid", "缺少记录");
        String state = req.require("state", "缺少状态");
        JsonArray praises = store.list("sportPraises");
        JsonObject existing = null;
        for (JsonElement e : praises) {
            JsonObject o = e.getAsJsonObject();
            if (Store.str(o, "infoid").equals(infoid) && Store.str(o, "userid").equals(userid)) {
                existing = o;
            }
        }
        if ("1".equals(state) && existing == null) {
            JsonObject p = new JsonObject();
            p.addProperty("infoid", infoid);
            p.addProperty("userid", userid);
            praises.add(p);
        } else if ("2".equals(state) && existing != null) {
            praises.remove(existing);
        }
        return Answers.ok(new com.google.gson.JsonPrimitive(1));
    }

    /** Likes received, days won, the background image and today's steps. */
    private JsonObject sportInfo(Request req, Store store) throws ApiError {
        String userid = req.require("userid", "缺少用户");
        int likes = 0;
        int trophies = 0;
        for (JsonElement e : store.list("sportRecords")) {
            JsonObject rec = e.getAsJsonObject();
            if (Store.str(rec, "userid").equals(userid)) {
                likes += praisesOf(store, Store.str(rec, "id")).size();
                List<JsonObject> day = dayRanking(store, Store.str(rec, "date"));
                if (rankOf(day, rec) == 1) {
                    trophies++;
                }
            }
        }
        JsonObject today = record(store, userid, today());
        JsonObject data = new JsonObject();
        data.addProperty("UMBPOINTSSUM", likes);
        data.addProperty("UMBTROPHYSUM", trophies);
        data.addProperty("UMBIMGURL", Store.str(store.find("sportProfiles", "userid", userid), "UMBIMGURL"));
        data.addProperty("UMISTEPNUMBER", today == null ? 0 : num(today, "step"));
        return Answers.ok(data);
    }

    /** state 1: the last 7 days, 2: the last 30 days, 3: the last 12 months (sums). */
    private JsonObject sportChart(Request req, Store store) throws ApiError {
        String userid = req.require("userid", "缺少用户");
        String state = req.require("state", "缺少类型");
        JsonArray labels = new JsonArray();
        JsonArray values = new JsonArray();
        LocalDate now = LocalDate.now();
        if ("3".equals(state)) {
            for (int m = 11; m >= 0; m--) {
                LocalDate month = now.minusMonths(m);
                int sum = 0;
                for (JsonElement e : store.list("sportRecords")) {
                    JsonObject rec = e.getAsJsonObject();
                    if (Store.str(rec, "userid").equals(userid)
                            && Store.str(rec, "date").startsWith(month.toString().substring(0, 7))) {
                        sum += num(rec, "step");
                    }
                }
                labels.add(month.getMonthValue() + "月");
                values.add(sum);
            }
        } else {
            int days = "2".equals(state) ? 30 : 7;
            for (int d = days - 1; d >= 0; d--) {
                LocalDate day = now.minusDays(d);
                JsonObject rec = record(store, userid, day.toString());
                labels.add(day.getMonthValue() + "-" + day.getDayOfMonth());
                values.add(rec == null ? 0 : num(rec, "step"));
            }
        }
        JsonObject x = new JsonObject();
        x.add("data", labels);
        JsonArray xAxis = new JsonArray();
        xAxis.add(x);
        JsonObject s = new JsonObject();
        s.add("data", values);
        JsonArray series = new JsonArray();
        series.add(s);
        JsonObject data = new JsonObject();
        data.add("xAxis", xAxis);
        data.add("series", series);
        return Answers.ok(data);
    }

    private JsonObject sportPhoto(Request req, Store store) throws ApiError {
        String userid = req.require("userid", "缺少用户");
        String url = req.require("photourl", "缺少图片");
        JsonObject profile = store.find("sportProfiles", "userid", userid);
        if (profile == null) {
            profile = new JsonObject();
            profile.addProperty("userid", userid);
            store.list("sportProfiles").add(profile);
        }
        profile.addProperty("UMBIMGURL", url);
        return Answers.ok(new com.google.gson.JsonPrimitive(1));
    }

    /** The latest bullet comments first, pageCount a page. */
    private JsonObject barrages(Request req, Store store) throws ApiError {
        int page = Math.max(1, Integer.parseInt(req.param("page").isEmpty() ? "1" : req.param("page")));
        int count = Integer.parseInt(req.param("pageCount").isEmpty() ? "10" : req.param("pageCount"));
        JsonArray all = store.list("sportBarrages");
        JsonArray rows = new JsonArray();
        for (int i = all.size() - 1 - (page - 1) * count, n = 0; i >= 0 && n < count; i--, n++) {
            JsonObject b = all.get(i).getAsJsonObject();
            JsonObject u = sportUser(store, Store.str(b, "userid"));
            JsonObject row = new JsonObject();
            row.addProperty("NC", Store.str(u, "nc"));
            row.addProperty("TXDZ", Store.str(u, "txdz"));
            row.addProperty("SMICONTENT", Store.str(b, "content"));
            row.addProperty("SMITIME", Store.str(b, "time"));
            rows.add(row);
        }
        return Answers.ok(rows);
    }

    private JsonObject sendBarrage(Request req, Store store) throws ApiError {
        String userid = req.require("userid", "缺少用户");
        String content = req.require("content", "请输入内容");
        JsonObject b = new JsonObject();
        b.addProperty("userid", userid);
        b.addProperty("content", content);
        b.addProperty("time", LocalDateTime.now().format(TIME));
        store.list("sportBarrages").add(b);
        return Answers.ok(new com.google.gson.JsonPrimitive(1));
    }

    // ---- lucky draw ----

    private JsonObject activity(Store store, String id) throws ApiError {
        return store.need("lotteryActivities", "id", id, "活动不存在");
    }

    private JsonObject prizes(Request req, Store store) throws ApiError {
        String id = req.require("id", "缺少活动");
        activity(store, id);
        JsonArray rows = new JsonArray();
        for (JsonElement e : store.list("lotteryPrizes")) {
            JsonObject p = e.getAsJsonObject();
            if (Store.str(p, "activityId").equals(id)) {
                JsonObject row = new JsonObject();
                row.addProperty("id", Store.str(p, "id"));
                row.addProperty("name", Store.str(p, "name"));
                row.addProperty("pic", Store.str(p, "pic"));
                row.addProperty("des", Store.str(p, "des"));
                rows.add(row);
            }
        }
        return Answers.ok(rows);
    }

    private JsonObject activityDes(Request req, Store store) throws ApiError {
        JsonObject a = activity(store, req.require("id", "缺少活动"));
        JsonObject data = new JsonObject();
        data.addProperty("id", Store.str(a, "id"));
        data.addProperty("name", Store.str(a, "name"));
        data.addProperty("content", Store.str(a, "content"));
        return Answers.ok(data);
    }

    /**
     * One draw: refused outside the activity's time or past its draws per person; a prize is picked by its
     * chance among those in stock (else 谢谢参与); a prize won is taken from stock and recorded with a redeem code.
     */
    private JsonObject luckyDraw(Request req, Store store) throws ApiError {
        String stuNo = req.require("stuNo", "请先登录");
        JsonObject a = activity(store, req.require("activityId", "缺少活动"));
        String id = Store.str(a, "id");
        String now = LocalDateTime.now().format(TIME);
        if (now.compareTo(Store.str(a, "startTime")) < 0 || now.compareTo(Store.str(a, "endTime")) > 0) {
            throw ApiError.bad("不在活动时间内");
        }
        int used = 0;
        for (JsonElement e : store.list("lotteryDraws")) {
            JsonObject d = e.getAsJsonObject();
            if (Store.str(d, "activityId").equals(id) && Store.str(d, "stuNo").equals(stuNo)) {
                used++;
            }
        }
        if (used >= num(a, "drawTimes")) {
            throw ApiError.bad("您的抽奖次数已用完");
        }
        List<JsonObject> pool = new ArrayList<>();
        JsonObject thanks = null;
        for (JsonElement e : store.list("lotteryPrizes")) {
            JsonObject p = e.getAsJsonObject();
            if (!Store.str(p, "activityId").equals(id)) {
                continue;
            }
            if ("谢谢参与".equals(Store.str(p, "name"))) {
                thanks = p;
            } else if (num(p, "stock") > 0 && num(p, "chance") > 0) {
                pool.add(p);
            }
        }
        JsonObject won = thanks;
        int roll = random.nextInt(100);
        for (JsonObject p : pool) {
            if (roll < num(p, "chance")) {
                won = p;
                break;
            }
            roll -= num(p, "chance");
        }
        JsonObject draw = new JsonObject();
        draw.addProperty("activityId", id);
        draw.addProperty("stuNo", stuNo);
        draw.addProperty("prizeId", Store.str(won, "id"));
        draw.addProperty("wintime", now);
        store.list("lotteryDraws").add(draw);
        JsonObject data = new JsonObject();
        data.addProperty("awardId", Store.str(won, "id"));
        data.addProperty("awardName", Store.str(won, "name"));
        data.addProperty("prizeName", Store.str(won, "prizeName"));
        data.addProperty("awardPic", Store.str(won, "pic"));
        String code = "";
        if (won != thanks) {
            won.addProperty("stock", num(won, "stock") - 1);
            code = String.format("%08d", random.nextInt(100000000));
            JsonObject win = new JsonObject();
            win.addProperty("activityId", id);
            win.addProperty("activityName", Store.str(a, "name"));
            win.addProperty("stuNo", stuNo);
            win.addProperty("awardName", Store.str(won, "name"));
            win.addProperty("prizeName", Store.str(won, "prizeName"));
            win.addProperty("redeemCode", code);
            win.addProperty("wintime", now);
            win.addProperty("isReceive", "0");
            win.addProperty("schoolCode", Store.str(store.object("school"), "schoolCode"));
            store.list("lotteryWins").add(win);
        }
        data.addProperty("redeemCode", code);
        return Answers.ok(data);
    }

    private JsonObject myWins(Request req, Store store) throws ApiError {
        String stuNo = req.require("stuNo", "请先登录");
        String id = req.require("activityId", "缺少活动");
        JsonArray rows = new JsonArray();
        for (JsonElement e : store.list("lotteryWins")) {
            JsonObject w = e.getAsJsonObject();
            if (Store.str(w, "activityId").equals(id) && Store.str(w, "stuNo").equals(stuNo)) {
                rows.add(w.deepCopy());
            }
        }
        return Answers.ok(rows);
    }

    // ---- votes ----

    private static boolean hasVoted(Store store, String viid, String user, String day) {
        for (JsonElement e : store.list("voteRecords")) {
            JsonObject v = e.getAsJsonObject();
            if (Store.str(v, "viid").equals(viid) && Store.str(v, "userid").equals(user)
                    && (day == null || Store.str(v, "time").startsWith(day))) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray options(Store store, String viid) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : store.list("voteOptions")) {
            JsonObject o = e.getAsJsonObject();
            if (Store.str(o, "vi_id").equals(viid)) {
                JsonObject row = o.deepCopy();
                int count = 0;
                for (JsonElement r : store.list("voteRecords")) {
                    for (String id : Store.str(r.getAsJsonObject(), "answerids").split(",")) {
                        if (Store.str(r.getAsJsonObject(), "viid").equals(viid) && id.equals(Store.str(o, "vo_id"))) {
                            count++;
                        }
                    }
                }
                row.addProperty("count", String.valueOf(count));
                rows.add(row);
            }
        }
        return rows;
    }

    /** state 0: all votes, 1: those the user took part in, 2: those the user has not voted in yet. */
    private JsonObject votes(Request req, Store store) throws ApiError {
        String user = me(req);
        int state = intParam(req, "state", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.list("votes")) {
            JsonObject v = e.getAsJsonObject();
            boolean voted = hasVoted(store, Store.str(v, "vi_id"), user, null);
            if (state == 0 || (state == 1) == voted) {
                JsonObject row = v.deepCopy();
                row.addProperty("vr_votestate", voted ? "t" : "f");
                row.add("answers", options(store, Store.str(v, "vi_id")));
                rows.add(row);
            }
        }
        JsonObject answer = Answers.ok(page(rows, req));
        answer.addProperty("currenttime", LocalDateTime.now().format(TIME));
        return answer;
    }

    private JsonObject voteOptions(Request req, Store store) throws ApiError {
        return Answers.ok(options(store, req.require("id", "缺少投票")));
    }

    /** How many times the user voted in it today. */
    private JsonObject votedToday(Request req, Store store) throws ApiError {
        String viid = req.require("id", "缺少投票");
        return Answers.ok(new com.google.gson.JsonPrimitive(hasVoted(store, viid, me(req), today()) ? 1 : 0));
    }

    /** A vote: open, once a day, between min_num and max_num of its own options. */
    private JsonObject castVote(Request req, Store store) throws ApiError {
        String viid = req.require("viid", "缺少投票");
        String ids = req.require("answerids", "您还未选择!");
        JsonObject vote = store.need("votes", "vi_id", viid, "投票不存在");
        String now = LocalDateTime.now().format(TIME);
        if (now.compareTo(Store.str(vote, "vi_starttime")) < 0 || now.compareTo(Store.str(vote, "vi_endtime")) > 0) {
            throw ApiError.bad("不在投票时间内");
        }
        String user = me(req);
        if (hasVoted(store, viid, user, today())) {
            throw ApiError.bad("您今天已经投过票了");
        }
        String[] chosen = ids.split(",");
        if (chosen.length < num(vote, "min_num") || chosen.length > num(vote, "max_num")) {
            throw ApiError.bad("选项数量不符合要求");
        }
        for (String id : chosen) {
            JsonObject o = store.find("voteOptions", "vo_id", id);
            if (o == null || !Store.str(o, "vi_id").equals(viid)) {
                throw ApiError.bad("选项不存在");
            }
        }
        JsonObject rec = new JsonObject();
        rec.addProperty("viid", viid);
        rec.addProperty("userid", user);
        rec.addProperty("answerids", ids);
        rec.addProperty("time", now);
        store.list("voteRecords").add(rec);
        return Answers.ok(new com.google.gson.JsonPrimitive(1));
    }

    private JsonObject voteResult(Request req, Store store) throws ApiError {
        JsonArray all = options(store, req.require("id", "缺少投票"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : all) {
            rows.add(e.getAsJsonObject());
        }
        rows.sort((a, b) -> num(b, "count") - num(a, "count"));
        return Answers.ok(page(rows, req));
    }

    /** The vote (data) with its options and counts (answers, beside data). */
    private JsonObject voteInfo(Request req, Store store) throws ApiError {
        String viid = req.require("id", "缺少投票");
        JsonObject vote = store.need("votes", "vi_id", viid, "投票不存在");
        JsonObject answer = Answers.ok(vote.deepCopy());
        answer.add("answers", options(store, viid));
        return answer;
    }

    // ---- video ----

    private static boolean marked(Store store, String list, String user, String videoId) {
        for (JsonElement e : store.list(list)) {
            JsonObject m = e.getAsJsonObject();
            if (Store.str(m, "userid").equals(user) && Store.str(m, "vi_id").equals(videoId)) {
                return true;
            }
        }
        return false;
    }

    /** A row of a video list; the video and its thumbnail are files of this server, answered as whole addresses. */
    private static JsonObject videoRow(Request req, Store store, JsonObject v, String user) {
        JsonObject row = v.deepCopy();
        row.addProperty("vi_address", req.base + Store.str(v, "vi_address"));
        if (!Store.str(v, "thumbnail").isEmpty()) {
            row.addProperty("thumbnail", req.base + Store.str(v, "thumbnail"));
        }
        JsonObject type = store.find("videoTypes", "vc_id", Store.str(v, "vc_id"));
        row.addProperty("vc_name", Store.str(type, "vc_name"));
        row.addProperty("count", marked(store, "videoCollects", user, Store.str(v, "vi_id")) ? 1 : 0);
        return row;
    }

    /** state 1: live videos; 2: on-demand videos of category vcID (0: all). */
    private JsonObject videos(Request req, Store store) throws ApiError {
        String user = req.param("userid");
        String state = req.require("state", "缺少类型");
        String vcID = req.param("vcID");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.list("videos")) {
            JsonObject v = e.getAsJsonObject();
            boolean live = "1".equals(Store.str(v, "o_type"));
            if (("1".equals(state) == live) && (live || vcID.isEmpty() || "0".equals(vcID)
                    || Store.str(v, "vc_id").equals(vcID))) {
                rows.add(videoRow(req, store, v, user));
            }
        }
        return Answers.ok(page(rows, req));
    }

    /** Records a viewing (hisID 0: a new one); answers its history id. */
    private JsonObject addHistory(Request req, Store store) throws ApiError {
        String user = req.require("userid", "缺少用户");
        String videoId = req.require("videoID", "缺少视频");
        if (store.find("videos", "vi_id", videoId) == null) {
            throw ApiError.bad("视频不存在");
        }
        JsonArray history = store.list("videoHistory");
        for (int i = history.size() - 1; i >= 0; i--) {
            JsonObject h = history.get(i).getAsJsonObject();
            if (Store.str(h, "userid").equals(user) && Store.str(h, "vi_id").equals(videoId)) {
                history.remove(i);
            }
        }
        JsonObject h = new JsonObject();
        String id = String.valueOf(System.nanoTime());
        h.addProperty("his_id", id);
        h.addProperty("userid", user);
        h.addProperty("vi_id", videoId);
        h.addProperty("time", LocalDateTime.now().format(TIME));
        history.add(h);
        return Answers.ok(id);
    }

    /** The user's history or favourites, latest first, of category categoryID (0 or none: all). */
    private JsonObject videoMarks(Request req, Store store, String list) throws ApiError {
        String user = req.require("userid", "缺少用户");
        String category = req.param("categoryID");
        List<JsonObject> rows = new ArrayList<>();
        JsonArray marks = store.list(list);
        for (int i = marks.size() - 1; i >= 0; i--) {
            JsonObject m = marks.get(i).getAsJsonObject();
            JsonObject v = store.find("videos", "vi_id", Store.str(m, "vi_id"));
            if (Store.str(m, "userid").equals(user) && v != null
                    && (category.isEmpty() || "0".equals(category) || Store.str(v, "vc_id").equals(category))) {
                JsonObject row = videoRow(req, store, v, user);
                row.addProperty("his_id", Store.str(m, "his_id"));
                rows.add(row);
            }
        }
        return Answers.ok(page(rows, req));
    }

    private JsonObject addCollect(Request req, Store store) throws ApiError {
        String user = req.require("userid", "缺少用户");
        String videoId = req.require("videoID", "缺少视频");
        if (store.find("videos", "vi_id", videoId) == null) {
            throw ApiError.bad("视频不存在");
        }
        if (!marked(store, "videoCollects", user, videoId)) {
            JsonObject c = new JsonObject();
            c.addProperty("userid", user);
            c.addProperty("vi_id", videoId);
            store.list("videoCollects").add(c);
        }
        return Answers.ok(new com.google.gson.JsonPrimitive(1));
    }

    private JsonObject delCollect(Request req, Store store) throws ApiError {
        String user = req.param("userid").isEmpty() ? me(req) : req.param("userid");
        String videoId = req.require("videoID", "缺少视频");
        JsonArray collects = store.list("videoCollects");
        for (int i = collects.size() - 1; i >= 0; i--) {
            JsonObject c = collects.get(i).getAsJsonObject();
            if (Store.str(c, "userid").equals(user) && Store.str(c, "vi_id").equals(videoId)) {
                collects.remove(i);
            }
        }
        return Answers.ok(new com.google.gson.JsonPrimitive(1));
    }

    // ---- scholarships and punishments ----

    private JsonObject myScholarships(Request req, Store store) throws ApiError {
        String user = me(req);
        JsonArray rows = new JsonArray();
        JsonArray all = store.list("scholarships");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject s = all.get(i).getAsJsonObject();
            if (Store.str(s, "yhbh").equals(user)) {
                rows.add(s.deepCopy());
            }
        }
        return Answers.ok(rows);
    }

    /** An application for a scholarship type, to the chosen approvers (sprs, yhbh joined by ","): 未审批 (3). */
    private JsonObject scholarshipSubmit(Request req, Store store) throws ApiError {
        String user = me(req);
        String rsId = req.require("rs_id", "请选择奖学金类型");
        String approvers = req.require("sprs", "请选择审批人");
        JsonObject type = store.need("rewardTypes", "rs_id", rsId, "奖学金类型不存在");
        for (String yhbh : approvers.split(",")) {
            if (store.find("rewardApprovers", "yhbh", yhbh) == null) {
                throw ApiError.bad("审批人不存在");
            }
        }
        for (JsonElement e : store.list("scholarships")) {
            JsonObject s = e.getAsJsonObject();
            if (Store.str(s, "yhbh").equals(user) && Store.str(s, "rs_id").equals(rsId) && num(s, "su_state") != 0) {
                throw ApiError.bad("您已申请过该奖学金");
            }
        }
        JsonObject s = new JsonObject();
        s.addProperty("su_id", String.valueOf(store.list("scholarships").size() + 1));
        s.addProperty("yhbh", user);
        s.addProperty("rs_id", rsId);
        s.addProperty("rs_name", Store.str(type, "rs_name"));
        s.addProperty("su_state", 3);
        s.addProperty("sprs", approvers);
        s.addProperty("create_time", LocalDateTime.now().format(TIME));
        store.list("scholarships").add(s);
        return Answers.ok(new com.google.gson.JsonPrimitive(1));
    }

    private JsonObject myPunishments(Request req, Store store) throws ApiError {
        String user = me(req);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.list("punishments")) {
            if (Store.str(e.getAsJsonObject(), "yhbh").equals(user)) {
                rows.add(e.getAsJsonObject().deepCopy());
            }
        }
        return Answers.ok(page(rows, req));
    }

    // ---- shake ----

    /** Records the user's shake and answers someone else who shook within the last 10 seconds (else []). */
    private JsonObject shake(Request req, Store store) throws ApiError {
        String user = req.require("userid", "缺少用户").split("@")[0];
        long now = System.currentTimeMillis();
        JsonArray shakes = store.list("shakes");
        JsonObject match = null;
        for (int i = shakes.size() - 1; i >= 0 && match == null; i--) {
            JsonObject s = shakes.get(i).getAsJsonObject();
            if (!Store.str(s, "userid").equalsIgnoreCase(user) && now - s.get("time").getAsLong() <= 10000) {
                match = s;
            }
        }
        JsonObject mine = new JsonObject();
        mine.addProperty("userid", user);
        mine.addProperty("time", now);
        shakes.add(mine);
        if (match == null) {
            return Answers.ok(new JsonArray());
        }
        JsonObject u = sportUser(store, Store.str(match, "userid"));
        JsonObject data = new JsonObject();
        data.addProperty("YHBH", Store.str(match, "userid"));
        data.addProperty("NC", Store.str(u, "nc"));
        data.addProperty("TXDZ", Store.str(u, "txdz"));
        data.addProperty("SDSCODE", Store.str(u, "sds_code"));
        return Answers.ok(data);
    }
}
