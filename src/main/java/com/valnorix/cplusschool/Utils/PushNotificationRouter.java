/*
 * Turns a feature code string, such as one carried by a push message, into the app screen for that
 * school feature. buildPushIntent returns a configured Intent for the caller to start.
 * startPushActivity walks the same code table and starts the screen itself. Each method first
 * removes the "pushData" and "isPushClick" preferences and sets new-task and clear-top flags. It
 * then matches the code through an if-else chain, puts a default title into "functionName" when
 * none was given, and adds per-screen extras such as style, type, module or url. The payment code
 * "1" reads SharePreferenceUtils and can start a result-returning activity directly. Both chains
 * map the same codes to the same targets and extras, so a route change belongs in both.
 */
package com.valnorix.cplusschool.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.valnorix.cplusschool.IM.activity.MainActivity;
import com.valnorix.cplusschool.LuckLottery.ActivityEventListActivity;
import com.valnorix.cplusschool.Map.LocationSourceActivity;
import com.valnorix.cplusschool.Pedometer.activity.MyStepListActivity;
import com.valnorix.cplusschool.PhotoWall.PhotoMainActivity;
import com.valnorix.cplusschool.Reimburse.BaomainActivity;
import com.valnorix.cplusschool.SecondMarket.MainMarket;
import com.valnorix.cplusschool.SelfStudyRoom.StudyMainActivity;
import com.valnorix.cplusschool.SendMessage.MessageActivity;
import com.valnorix.cplusschool.SerchFly.SearchFlyActivity;
import com.valnorix.cplusschool.ShakeDetector.ShakeActivity;
import com.valnorix.cplusschool.TeacherContacts.TeacherContactsListActivity;
import com.valnorix.cplusschool.Wage.SelectTypeActivity;
import com.valnorix.cplusschool.Wangyi.KaoLaActivity;
import com.valnorix.cplusschool.Wangyi.MukeActivity;
import com.valnorix.cplusschool.WeekMeeting.WeekMeetingListActivity;
import com.valnorix.cplusschool.activity.BanshiActivity;
import com.valnorix.cplusschool.activity.ContactsActivity;
import com.valnorix.cplusschool.activity.FloorListActivity;
import com.valnorix.cplusschool.activity.GradeListActivity;
import com.valnorix.cplusschool.activity.MealsCheckPhoneActivity;
import com.valnorix.cplusschool.activity.NewMealsActivity;
import com.valnorix.cplusschool.activity.NewsListActivity;
import com.valnorix.cplusschool.activity.OneCardPassActivity;
import com.valnorix.cplusschool.activity.PhoneBooksActivity;
import com.valnorix.cplusschool.activity.RepairQuestionListActivity;
import com.valnorix.cplusschool.activity.SchoolBusActivity;
import com.valnorix.cplusschool.activity.TestListActivity;
import com.valnorix.cplusschool.activity.WeekListActivity;
import com.valnorix.cplusschool.bus.BusListActivity;
import com.valnorix.cplusschool.fragment.PlayGroundFragmentNew;
import com.valnorix.cplusschool.gongwen.DocumentListActivity;
import com.valnorix.cplusschool.jiankong.KongMainActivity;
import com.valnorix.cplusschool.jobinfo.JobMainActivity;
import com.valnorix.cplusschool.library.AthorMainlibrary;
import com.valnorix.cplusschool.library.AthorsMainlibrary;
import com.valnorix.cplusschool.library.NewMainlibrary;
import com.valnorix.cplusschool.mobileoa.MobileOfficeMainActivity;
import com.valnorix.cplusschool.newstudent.NewStudentClassDetailActivity;
import com.valnorix.cplusschool.orderschoolbusactivity.OrderSchoolBusMainActivity;
import com.valnorix.cplusschool.ranklist.SchoolRestaurantRankActivity;
import com.valnorix.cplusschool.ranklist.StudyStyleRankActivity;
import com.valnorix.cplusschool.ranklist.SuperScholarRankActivity;
import com.umeng.analytics.MobclickAgent;

import app.core.util.PrefsHelper;

/**
 * 处理消息点击跳转事件.
 *
 */
public class PushNotificationRouter {

    /**
     * Builds the push intent.
     *
     * @param context      the context
     * @param functionName the function name
     * @param type         the type
     * @return the intent
     */
    public static Intent buildPushIntent(Context context, String functionName, String type) {
        // Removing these keys comes before any branch runs, so they are cleared for every code,
        // including the "更多" code and codes that match no branch.
        PrefsHelper.remove(context, "pushData");
        PrefsHelper.remove(context, "isPushClick");
        // Starts with no component. Branches that never call setClass, such as "更多" or an
        // unmatched code, return an Intent with only the flags below set.
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets the Intent be started from a non-Activity context such as an
        // application or service context. FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of
        // the target to the front and finishes whatever sits above it. The payment branch replaces
        // these flags.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // type is dereferenced by equals, so a null type throws NullPointerException before any
        // routing, while functionName may be null. Matching is exact string equality, so "09" or "
        // 9" matches no branch. Branch order does not affect the outcome because every literal is
        // distinct.
        if (type.equals("9")) {// 校历
            // TextUtils.isEmpty is true for both null and "", so either one is replaced by the
            // fixed calendar title. A whitespace-only name such as " " is not empty and is passed
            // through unchanged.
            if (TextUtils.isEmpty(functionName)) functionName = "校历";
            // Logs the same MobclickAgent event id as code "8", so analytics counts for codes 9
            // and 8 are combined under one key.
            MobclickAgent.onEvent(context, "schoolBus");
            intent.setClass(context, SchoolBusActivity.class);
            intent.putExtra("functionName", functionName);
            // SchoolBusActivity serves two codes. style 1 here and style 2 under code "8" are the
            // only extras that tell them apart apart from the title.
            intent.putExtra("style", 1);
        } else if (type.equals("17")) {//薪资查询
            // Code "17" sets only the target class, with no title or extras.
            intent.setClass(context, SelectTypeActivity.class);
        } else if (type.equals("10")) {//新闻
            if (TextUtils.isEmpty(functionName)) functionName = "新闻";
            intent.setClass(context, NewsListActivity.class);
            intent.putExtra("functionName", functionName);
            // NewsListActivity also serves code "11". style 0 here and style 1 there select the
            // listing mode.
            intent.putExtra("style", 0);
        } else if (type.equals("11")) {// 讲座预告
            if (TextUtils.isEmpty(functionName)) functionName = "讲座预告";
            intent.setClass(context, NewsListActivity.class);
            intent.putExtra("functionName", functionName);
            intent.putExtra("style", 1);
        } else if (type.equals("12")) {// 一卡通
            if (TextUtils.isEmpty(functionName)) functionName = "一卡通";
            intent.setClass(context, OneCardPassActivity.class);
            intent.putExtra("functionName", functionName);
        } else if (type.equals("13")) {// 办公电话
            if (TextUtils.isEmpty(functionName)) functionName = "办公电话";
            intent.setClass(context, PhoneBooksActivity.class);
            intent.putExtra("functionName", functionName);
        } else if (type.equals("14")) {// 班班通
            if (TextUtils.isEmpty(functionName)) functionName = "班班通";
            intent.setClass(context, ContactsActivity.class);
            intent.putExtra("functionName", functionName);
            // ContactsActivity receives type 1. Code "22" sends type 2 to a different activity,
            // TeacherContactsListActivity.
            intent.putExtra("type", 1);
        } else if (type.equals("22")) {// 教工通讯录
            if (TextUtils.isEmpty(functionName)) functionName = "教工通讯录";
            intent.setClass(context, TeacherContactsListActivity.class);
            intent.putExtra("functionName", functionName);
            intent.putExtra("type", 2);
        } else if (type.equals("16")) {// 报销预约
            if (TextUtils.isEmpty(functionName)) functionName = "报销预约";
            intent.setClass(context, BaomainActivity.class);
            intent.putExtra("functionName", functionName);
        }
        else if (type.equals("更多")) {// 更多
            // Shows a toast with the literal text and sets no target class, so the returned Intent
            // has no component.
            MessageUtils.getInstance().showToastWithContext(context, "更多");
        } else if (type.equals("15")) {// 校园地图
            if (TextUtils.isEmpty(functionName)) functionName = "校园地图";
            intent.setClass(context, LocationSourceActivity.class);
            intent.putExtra("functionName", functionName);
        } else if (type.equals("1")) {// 缴费
            if (TextUtils.isEmpty(functionName)) functionName = "缴费";
            MobclickAgent.onEvent(context, "pay_select");
            // A new SharePreferenceUtils is created on each call. "pay_popups" defaults to 0, so
            // an absent key takes the NewMealsActivity path, and any non-zero stored value takes
            // the phone-check path.
            SharePreferenceUtils p = new SharePreferenceUtils(context);
            if (p.getInt("pay_popups", 0) == 0) {
                intent.setClass(context, NewMealsActivity.class);
                intent.putExtra("functionName", functionName);
            } else {
                // "trip1" defaults to "", so the phone-check screen always receives a non-null
                // showTrip string.
                String showTrip = p.getString("trip1", "");
                // This path casts context to Activity, so a non-Activity context throws
                // ClassCastException here. It starts MealsCheckPhoneActivity for a result with
                // PlayGroundFragmentNew.mealsRequestCode, which routes the result to that
                // Activity's onActivityResult. The method starts the screen itself and also
                // returns the same Intent.
                intent.setClass(context, MealsCheckPhoneActivity.class);
                intent.putExtra("isPayMealsGo", true);
                intent.putExtra("showTrip", showTrip);
                // setFlags replaces rather than adds, so FLAG_ACTIVITY_NEW_TASK from the start of
                // the method is dropped and only FLAG_ACTIVITY_CLEAR_TOP remains.
                // startActivityForResult is called on an Activity, which can start the screen
                // without the new-task flag.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ((Activity) context).startActivityForResult(intent, PlayGroundFragmentNew.mealsRequestCode);
            }
        } else if (type.equals("2")) {// 报修
            // Code "2" opens the repair list with no title, extras or analytics event.
            intent.setClass(context, RepairQuestionListActivity.class);
        }
        else if (type.equals("4")) {// 课程表
            // Code "4" logs "timeTable" but passes no functionName, so WeekListActivity gets no
            // title extra.
            MobclickAgent.onEvent(context, "timeTable");
            intent.setClass(context, WeekListActivity.class);
        } else if (type.equals("5")) {// 成绩查询
            if (TextUtils.isEmpty(functionName)) functionName = "成绩查询";
            MobclickAgent.onEvent(context, "queryScore");
            intent.setClass(context, GradeListActivity.class);
            intent.putExtra("functionName", functionName);
        } else if (type.equals("6")) {// 考试安排
            if (TextUtils.isEmpty(functionName)) functionName = "考试安排";
            MobclickAgent.onEvent(context, "examPlan");
            intent.setClass(context, TestListActivity.class);
            intent.putExtra("functionName", functionName);
        } else if (type.equals("7")) {// 空闲教室
            // Code "7" likewise logs an event but passes no title to FloorListActivity.
            MobclickAgent.onEvent(context, "emptyRoom");
            intent.setClass(context, FloorListActivity.class);
        } else if (type.equals("8")) {// 校车
            if (TextUtils.isEmpty(functionName)) functionName = "校车";
            MobclickAgent.onEvent(context, "schoolBus");
            intent.setClass(context, SchoolBusActivity.class);
            intent.putExtra("functionName", functionName);
            // style 2 marks the bus mode of SchoolBusActivity, against style 1 for the calendar
            // under code "9".
            intent.putExtra("style", 2);
        } else if (type.equals("19")) {//考拉直购
            MobclickAgent.onEvent(context, "kaola");
            intent.setClass(context, KaoLaActivity.class);
            // Codes "19", "20" and "21" all open KaoLaActivity. They differ only in the "url"
            // extra that gives the page to load and in the event id. None of them sets
            // functionName.
            intent.putExtra("url", "http://m.kaola.com/");
        } else if (type.equals("20")) {//云阅读
            MobclickAgent.onEvent(context, "yunyuedu");
            intent.setClass(context, KaoLaActivity.class);
            intent.putExtra("url", "http://m.yuedu.163.com/?_tdchannel=X8Joccry5&_tdcid=j3Oocekjr");
        } else if (type.equals("21")) {//漫画
            MobclickAgent.onEvent(context, "manhua");
            intent.setClass(context, KaoLaActivity.class);
            intent.putExtra("url", "http://manhua.163.com?utm_source=qingcai");
        } else if (type.equals("18")) {// 水花墙
            if (TextUtils.isEmpty(functionName)) functionName = "水花墙";
            // Code "18" opens SearchFlyActivity with only a title, defaulted when empty.
            intent.setClass(context, SearchFlyActivity.class);
            intent.putExtra("functionName", functionName);
        } else if (type.equals("23")) {// 办事指南
            if (TextUtils.isEmpty(functionName)) functionName = "办事指南";
            intent.setClass(context, BanshiActivity.class);
            intent.putExtra("functionName", functionName);
            // BanshiActivity serves codes "23" and "33". type 1 here and type 2 under "33" select
            // which content it shows.
            intent.putExtra("type", 1);
        } else if (type.equals("33")) {// 规章制度
            if (TextUtils.isEmpty(functionName)) functionName = "规章制度";
            intent.setClass(context, BanshiActivity.class);
            intent.putExtra("functionName", functionName);
            intent.putExtra("type", 2);
        } else if (type.equals("24")) {// 信息发布
            if (TextUtils.isEmpty(functionName)) functionName = "信息发布";
            // MessageActivity is always given style 1 from this router.
            intent.setClass(context, MessageActivity.class);
            intent.putExtra("functionName", functionName);
            intent.putExtra("style", 1);
        } else if (type.equals("25")) {// 公文发布
            if (TextUtils.isEmpty(functionName)) functionName = "公文发布";
            intent.setClass(context, DocumentListActivity.class);
            intent.putExtra("functionName", functionName);
        } else if (type.equals("26")) {// 周会议
            if (TextUtils.isEmpty(functionName)) functionName = "周会议";
            intent.setClass(context, WeekMeetingListActivity.class);
            intent.putExtra("functionName", functionName);
            // WeekMeetingListActivity serves codes "26" and "27", told apart by type 1 and type 2.
            intent.putExtra("type", 1);
        } else if (type.equals("27")) {// 报告厅
            if (TextUtils.isEmpty(functionName)) functionName = "报告厅";
            intent.setClass(context, WeekMeetingListActivity.class);
            intent.putExtra("functionName", functionName);
            intent.putExtra("type", 2);
        } else if (type.equals("28")) {// 重点工作
            if (TextUtils.isEmpty(functionName)) functionName = "重点工作";
            // Code "28" opens KongMainActivity with only a title extra.
            intent.setClass(context, KongMainActivity.class);
            intent.putExtra("functionName", functionName);
        } else if (type.equals("29")) {
            // Codes "29", "30" and "31" open MainMarket with "module" 2, 1 and 3 respectively. The
            // code order does not follow the module order, so "29" maps to 2, not 1. These
            // branches set no title.
            intent.setClass(context, MainMarket.class);
            intent.putExtra("module", 2);
        } else if (type.equals("30")) {
            intent.setClass(context, MainMarket.class);
            intent.putExtra("module", 1);
        } else if (type.equals("31")) {
            intent.setClass(context, MainMarket.class);
            intent.putExtra("module", 3);
        } else if (type.equals("32")) {// 慕课
            if (TextUtils.isEmpty(functionName)) functionName = "慕课";
            intent.setClass(context, MukeActivity.class);
            intent.putExtra("functionName", functionName);
            // The event is logged after setClass here. Because nothing is started in this method,
            // the order of these steps does not matter.
            MobclickAgent.onEvent(context, "muke");
        } else if (type.equals("34")) { // 照片墙
            // Code "34" sets only the target class.
            intent.setClass(context, PhotoMainActivity.class);
        } else if (type.equals("35")) { // 公交时刻表
            if (TextUtils.isEmpty(functionName)) functionName = "公交时刻表";
            intent.setClass(context, BusListActivity.class);
            intent.putExtra("functionName", functionName);
        } else if (type.equals("36")) { // 图书馆
            if (TextUtils.isEmpty(functionName)) functionName = "图书馆";
            intent.setClass(context, NewMainlibrary.class);
            intent.putExtra("functionName", functionName);
        } else if (type.equals("39")) { // 就业信息
            if (TextUtils.isEmpty(functionName)) functionName = "就业信息";
            intent.setClass(context, JobMainActivity.class);
            intent.putExtra("functionName", functionName);
        } else if (type.equals("37")) { // 读者榜单
            if (TextUtils.isEmpty(functionName)) functionName = "读者榜";
            // Code "37" targets AthorsMainlibrary and code "38" targets AthorMainlibrary. The two
            // class names differ by a single "s", so check which one you mean when editing.
            intent.setClass(context, AthorsMainlibrary.class);
            intent.putExtra("functionName", functionName);
        } else if (type.equals("38")) { // 图书榜
            if (TextUtils.isEmpty(functionName)) functionName = "图书榜";
            intent.setClass(context, AthorMainlibrary.class);
            intent.putExtra("functionName", functionName);
        } else if (type.equals("41")) { // IM
            // This MainActivity is the one imported from the IM package.
            intent.setClass(context, MainActivity.class);
        } else if (type.equals("40")) {//天下事
            if (TextUtils.isEmpty(functionName)) functionName = "天下事";
            // Written fully qualified because the simple name MainActivity is already taken by the
            // IM import used for code "41".
            intent.setClass(context, com.valnorix.cplusschool.TianXiaShi.MainActivity.class);
            intent.putExtra("functionName", functionName);
        } else if (type.equals("42")) {//菁彩运动
            if (TextUtils.isEmpty(functionName)) functionName = "菁彩运动";
            intent.setClass(context, MyStepListActivity.class);
            intent.putExtra("functionName", functionName);
        } else if (type.equals("43")) {//摇一摇
            if (TextUtils.isEmpty(functionName)) functionName = "摇一摇";
            intent.setClass(context, ShakeActivity.class);
            intent.putExtra("functionName", functionName);
        } else if (type.equals("44")) {//幸运抽奖
            if (TextUtils.isEmpty(functionName)) functionName = "幸运抽奖";
            intent.setClass(context, ActivityEventListActivity.class);
            intent.putExtra("functionName", functionName);
        } else if (type.equals("46")) {//接站预约
            if (TextUtils.isEmpty(functionName)) functionName = "接站预约";
            intent.setClass(context, OrderSchoolBusMainActivity.class);
            intent.putExtra("functionName", functionName);
        } else if (type.equals("47")) {//新生资料卡
            if (TextUtils.isEmpty(functionName)) functionName = "新生资料卡";
            intent.setClass(context, NewStudentClassDetailActivity.class);
            intent.putExtra("functionName", functionName);
        } else if (type.equals("48")) {//学霸排行榜
            if (TextUtils.isEmpty(functionName)) functionName = "学霸排行榜";
            intent.setClass(context, SuperScholarRankActivity.class);
            intent.putExtra("functionName", functionName);
        } else if (type.equals("49")) {//餐厅排行榜
            if (TextUtils.isEmpty(functionName)) functionName = "餐厅排行榜";
            intent.setClass(context, SchoolRestaurantRankActivity.class);
            intent.putExtra("functionName", functionName);
        } else if (type.equals("50")) {//学风排行榜
            if (TextUtils.isEmpty(functionName)) functionName = "学风排行榜";
            intent.setClass(context, StudyStyleRankActivity.class);
            intent.putExtra("functionName", functionName);
        } else if (type.equals("51")) {//移动OA
            if (TextUtils.isEmpty(functionName)) functionName = "移动OA";
            intent.setClass(context, MobileOfficeMainActivity.class);
            intent.putExtra("functionName", functionName);
        } else if (type.equals("52")) {//自习室
            if (TextUtils.isEmpty(functionName)) functionName = "自习室";
            intent.setClass(context, StudyMainActivity.class);
            // Code "52" is the last branch. Because there is no final else, an unmatched code
            // returns the flagged Intent with no component.
            intent.putExtra("functionName", functionName);

        }
        // For code "1" with a non-zero "pay_popups", the target activity has already been started
        // at this point. In every other case nothing has been started yet.
        return intent;
    }

    /**
     * Start push activity.
     *
     * @param context  the context
     * @param title    the title
     * @param pushCode the push code
     */
    public static void startPushActivity(Context context, String title, String pushCode) {
        // As in buildPushIntent, these removals run before the code is checked, so they happen
        // even when no screen is opened.
        PrefsHelper.remove(context, "pushData");
        PrefsHelper.remove(context, "isPushClick");
        Intent intent = new Intent();
        // NEW_TASK is what lets this method start screens from a non-Activity context. CLEAR_TOP
        // reuses an existing instance of the target.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // pushCode must be non-null or equals throws NullPointerException, while title may be
        // null. Each branch mirrors the same code in buildPushIntent but calls startActivity
        // itself.
        if (pushCode.equals("9")) {
            // A null or empty title becomes the fixed default, and any other value, even
            // whitespace, is passed through unchanged.
            if (TextUtils.isEmpty(title)) title = "校历";
            MobclickAgent.onEvent(context, "schoolBus");
            intent.setClass(context, SchoolBusActivity.class);
            intent.putExtra("functionName", title);
            intent.putExtra("style", 1);
            // Starting inside each branch means a code with no branch starts nothing and raises no
            // error.
            context.startActivity(intent);
        } else if (pushCode.equals("17")) {
            intent.setClass(context, SelectTypeActivity.class);
            // Code "17" starts SelectTypeActivity with no extras.
            context.startActivity(intent);
        } else if (pushCode.equals("10")) {
            if (TextUtils.isEmpty(title)) title = "新闻";
            intent.setClass(context, NewsListActivity.class);
            intent.putExtra("functionName", title);
            intent.putExtra("style", 0);
            context.startActivity(intent);
        } else if (pushCode.equals("11")) {
            if (TextUtils.isEmpty(title)) title = "讲座预告";
            intent.setClass(context, NewsListActivity.class);
            intent.putExtra("functionName", title);
            intent.putExtra("style", 1);
            context.startActivity(intent);
        } else if (pushCode.equals("12")) {
            if (TextUtils.isEmpty(title)) title = "一卡通";
            intent.setClass(context, OneCardPassActivity.class);
            intent.putExtra("functionName", title);
            context.startActivity(intent);
        } else if (pushCode.equals("13")) {
            if (TextUtils.isEmpty(title)) title = "办公电话";
            intent.setClass(context, PhoneBooksActivity.class);
            intent.putExtra("functionName", title);
            context.startActivity(intent);
        } else if (pushCode.equals("14")) {
            if (TextUtils.isEmpty(title)) title = "班班通";
            intent.setClass(context, ContactsActivity.class);
            intent.putExtra("functionName", title);
            intent.putExtra("type", 1);
            context.startActivity(intent);
        } else if (pushCode.equals("22")) {
            if (TextUtils.isEmpty(title)) title = "教工通讯录";
            intent.setClass(context, TeacherContactsListActivity.class);
            intent.putExtra("functionName", title);
            intent.putExtra("type", 2);
            context.startActivity(intent);
        } else if (pushCode.equals("16")) {
            if (TextUtils.isEmpty(title)) title = "报销预约";
            intent.setClass(context, BaomainActivity.class);
            intent.putExtra("functionName", title);
            context.startActivity(intent);
        }
        else if (pushCode.equals("更多")) {
            // Only a toast is shown, and no activity is started for "更多".
            MessageUtils.getInstance().showToastWithContext(context, "更多");
        } else if (pushCode.equals("15")) {
            if (TextUtils.isEmpty(title)) title = "校园地图";
            intent.setClass(context, LocationSourceActivity.class);
            intent.putExtra("functionName", title);
            context.startActivity(intent);
        } else if (pushCode.equals("1")) {
            if (TextUtils.isEmpty(title)) title = "缴费";
            MobclickAgent.onEvent(context, "pay_select");
            SharePreferenceUtils p = new SharePreferenceUtils(context);
            // The same "pay_popups" check as buildPushIntent applies. A stored 0 or an absent key
            // opens NewMealsActivity through the flagged Intent.
            if (p.getInt("pay_popups", 0) == 0) {
                intent.setClass(context, NewMealsActivity.class);
                intent.putExtra("functionName", title);
                context.startActivity(intent);
            } else {
                String showTrip = p.getString("trip1", "");
                // This path requires context to be an Activity because of the cast below, and the
                // result returns to that Activity under PlayGroundFragmentNew.mealsRequestCode.
                intent.setClass(context, MealsCheckPhoneActivity.class);
                intent.putExtra("isPayMealsGo", true);
                intent.putExtra("showTrip", showTrip);
                // Replaces the earlier flags, so this start carries FLAG_ACTIVITY_CLEAR_TOP
                // without FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ((Activity) context).startActivityForResult(intent, PlayGroundFragmentNew.mealsRequestCode);
            }
        } else if (pushCode.equals("2")) {
            // Code "2" starts the repair list with no extras.
            intent.setClass(context, RepairQuestionListActivity.class);
            context.startActivity(intent);
        }
        else if (pushCode.equals("4")) {
            MobclickAgent.onEvent(context, "timeTable");
            intent.setClass(context, WeekListActivity.class);
            context.startActivity(intent);
        } else if (pushCode.equals("5")) {
            if (TextUtils.isEmpty(title)) title = "成绩查询";
            MobclickAgent.onEvent(context, "queryScore");
            intent.setClass(context, GradeListActivity.class);
            intent.putExtra("functionName", title);
            context.startActivity(intent);
        } else if (pushCode.equals("6")) {
            if (TextUtils.isEmpty(title)) title = "考试安排";
            MobclickAgent.onEvent(context, "examPlan");
            intent.setClass(context, TestListActivity.class);
            intent.putExtra("functionName", title);
            context.startActivity(intent);
        } else if (pushCode.equals("7")) {
            // Only the analytics event and target class are set here before the activity is
            // started.
            MobclickAgent.onEvent(context, "emptyRoom");
            intent.setClass(context, FloorListActivity.class);
            context.startActivity(intent);
        } else if (pushCode.equals("8")) {
            if (TextUtils.isEmpty(title)) title = "校车";
            MobclickAgent.onEvent(context, "schoolBus");
            // Same target as code "9". The style extra of 2 selects the bus mode.
            intent.setClass(context, SchoolBusActivity.class);
            intent.putExtra("functionName", title);
            intent.putExtra("style", 2);
            context.startActivity(intent);
        } else if (pushCode.equals("19")) {
            MobclickAgent.onEvent(context, "kaola");
            // KaoLaActivity loads the page named by the "url" extra. Codes "19" to "21" differ
            // only in that URL and the event id.
            intent.setClass(context, KaoLaActivity.class);
            intent.putExtra("url", "http://m.kaola.com/");
            context.startActivity(intent);
        } else if (pushCode.equals("20")) {//云阅读
            MobclickAgent.onEvent(context, "yunyuedu");
            intent.setClass(context, KaoLaActivity.class);
            intent.putExtra("url", "http://m.yuedu.163.com/?_tdchannel=X8Joccry5&_tdcid=j3Oocekjr");
            context.startActivity(intent);
        } else if (pushCode.equals("21")) {
            MobclickAgent.onEvent(context, "manhua");
            intent.setClass(context, KaoLaActivity.class);
            intent.putExtra("url", "http://manhua.163.com?utm_source=qingcai");
            context.startActivity(intent);
        } else if (pushCode.equals("18")) {
            if (TextUtils.isEmpty(title)) title = "水花墙";
            intent.setClass(context, SearchFlyActivity.class);
            intent.putExtra("functionName", title);
            context.startActivity(intent);
        } else if (pushCode.equals("23")) {
            if (TextUtils.isEmpty(title)) title = "办事指南";
            // type 1 here and type 2 under code "33" select the BanshiActivity content.
            intent.setClass(context, BanshiActivity.class);
            intent.putExtra("functionName", title);
            intent.putExtra("type", 1);
            context.startActivity(intent);
        } else if (pushCode.equals("33")) {
            if (TextUtils.isEmpty(title)) title = "规章制度";
            intent.setClass(context, BanshiActivity.class);
            intent.putExtra("functionName", title);
            intent.putExtra("type", 2);
            context.startActivity(intent);
        } else if (pushCode.equals("24")) {
            if (TextUtils.isEmpty(title)) title = "信息发布";
            intent.setClass(context, MessageActivity.class);
            intent.putExtra("functionName", title);
            intent.putExtra("style", 1);
            context.startActivity(intent);
        } else if (pushCode.equals("25")) {
            if (TextUtils.isEmpty(title)) title = "公文发布";
            intent.setClass(context, DocumentListActivity.class);
            intent.putExtra("functionName", title);
            context.startActivity(intent);
        } else if (pushCode.equals("26")) {
            if (TextUtils.isEmpty(title)) title = "周会议";
            // type 1 and type 2 separate the two WeekMeetingListActivity uses, codes "26" and
            // "27".
            intent.setClass(context, WeekMeetingListActivity.class);
            intent.putExtra("functionName", title);
            intent.putExtra("type", 1);
            context.startActivity(intent);
        } else if (pushCode.equals("27")) {
            if (TextUtils.isEmpty(title)) title = "报告厅";
            intent.setClass(context, WeekMeetingListActivity.class);
            intent.putExtra("functionName", title);
            intent.putExtra("type", 2);
            context.startActivity(intent);
        } else if (pushCode.equals("28")) {
            if (TextUtils.isEmpty(title)) title = "重点工作";
            intent.setClass(context, KongMainActivity.class);
            intent.putExtra("functionName", title);
            context.startActivity(intent);
        } else if (pushCode.equals("29")) {
            // module values follow the same mapping as in buildPushIntent: "29" to 2, "30" to 1,
            // "31" to 3.
            intent.setClass(context, MainMarket.class);
            intent.putExtra("module", 2);
            context.startActivity(intent);
        } else if (pushCode.equals("30")) {
            intent.setClass(context, MainMarket.class);
            intent.putExtra("module", 1);
            context.startActivity(intent);
        } else if (pushCode.equals("31")) {
            intent.setClass(context, MainMarket.class);
            intent.putExtra("module", 3);
            context.startActivity(intent);
        } else if (pushCode.equals("32")) {
            if (TextUtils.isEmpty(title)) title = "慕课";
            intent.setClass(context, MukeActivity.class);
            intent.putExtra("functionName", title);
            context.startActivity(intent);
            // The event is logged only after startActivity returns, so an exception from the start
            // skips the analytics call.
            MobclickAgent.onEvent(context, "muke");
        } else if (pushCode.equals("34")) { // 照片墙
            intent.setClass(context, PhotoMainActivity.class);
            context.startActivity(intent);
        } else if (pushCode.equals("35")) { // 公交时刻表
            if (TextUtils.isEmpty(title)) title = "公交时刻表";
            intent.setClass(context, BusListActivity.class);
            intent.putExtra("functionName", title);
            context.startActivity(intent);
        } else if (pushCode.equals("36")) { // 图书馆
            if (TextUtils.isEmpty(title)) title = "图书馆";
            intent.setClass(context, NewMainlibrary.class);
            intent.putExtra("functionName", title);
            context.startActivity(intent);
        } else if (pushCode.equals("39")) { // 就业信息
            if (TextUtils.isEmpty(title)) title = "就业信息";
            intent.setClass(context, JobMainActivity.class);
            intent.putExtra("functionName", title);
            context.startActivity(intent);
        } else if (pushCode.equals("37")) { // 读者榜单
            if (TextUtils.isEmpty(title)) title = "读者榜";
            intent.setClass(context, AthorsMainlibrary.class);
            intent.putExtra("functionName", title);
            context.startActivity(intent);
        } else if (pushCode.equals("38")) { // 图书榜
            if (TextUtils.isEmpty(title)) title = "图书榜";
            intent.setClass(context, AthorMainlibrary.class);
            intent.putExtra("functionName", title);
            context.startActivity(intent);
        } else if (pushCode.equals("41")) { // IM
            // Opens the IM MainActivity. Code "40" uses the fully qualified TianXiaShi
            // MainActivity instead.
            intent.setClass(context, MainActivity.class);
            context.startActivity(intent);
        } else if (pushCode.equals("40")) {//天下事
            if (TextUtils.isEmpty(title)) title = "天下事";
            intent.setClass(context, com.valnorix.cplusschool.TianXiaShi.MainActivity.class);
            intent.putExtra("functionName", title);
            context.startActivity(intent);
        } else if (pushCode.equals("42")) {//菁彩运动
            if (TextUtils.isEmpty(title)) title = "菁彩运动";
            intent.setClass(context, MyStepListActivity.class);
            intent.putExtra("functionName", title);
            context.startActivity(intent);
        } else if (pushCode.equals("43")) {//摇一摇
            if (TextUtils.isEmpty(title)) title = "摇一摇";
            intent.setClass(context, ShakeActivity.class);
            intent.putExtra("functionName", title);
            context.startActivity(intent);
        } else if (pushCode.equals("44")) {//幸运抽奖
            if (TextUtils.isEmpty(title)) title = "幸运抽奖";
            intent.setClass(context, ActivityEventListActivity.class);
            intent.putExtra("functionName", title);
            context.startActivity(intent);
        } else if (pushCode.equals("46")) {//接站预约
            if (TextUtils.isEmpty(title)) title = "接站预约";
            intent.setClass(context, OrderSchoolBusMainActivity.class);
            intent.putExtra("functionName", title);
            context.startActivity(intent);
        } else if (pushCode.equals("47")) {//新生资料卡
            if (TextUtils.isEmpty(title)) title = "新生资料卡";
            intent.setClass(context, NewStudentClassDetailActivity.class);
            intent.putExtra("functionName", title);
            context.startActivity(intent);
        } else if (pushCode.equals("48")) {//学霸排行榜
            if (TextUtils.isEmpty(title)) title = "学霸排行榜";
            intent.setClass(context, SuperScholarRankActivity.class);
            intent.putExtra("functionName", title);
            context.startActivity(intent);
        } else if (pushCode.equals("49")) {//餐厅排行榜
            if (TextUtils.isEmpty(title)) title = "餐厅排行榜";
            intent.setClass(context, SchoolRestaurantRankActivity.class);
            intent.putExtra("functionName", title);
            context.startActivity(intent);
        } else if (pushCode.equals("50")) {//学风排行榜
            if (TextUtils.isEmpty(title)) title = "学风排行榜";
            intent.setClass(context, StudyStyleRankActivity.class);
            intent.putExtra("functionName", title);
            context.startActivity(intent);
        } else if (pushCode.equals("51")) {//移动OA
            if (TextUtils.isEmpty(title)) title = "移动OA";
            intent.setClass(context, MobileOfficeMainActivity.class);
            intent.putExtra("functionName", title);
            context.startActivity(intent);
        } else if (pushCode.equals("52")) {//自习室
            if (TextUtils.isEmpty(title)) title = "自习室";
            intent.setClass(context, StudyMainActivity.class);
            intent.putExtra("functionName", title);
            // The chain ends without an else. An unknown code only clears the two preferences and
            // returns without opening anything.
            context.startActivity(intent);

        }
    }
}
