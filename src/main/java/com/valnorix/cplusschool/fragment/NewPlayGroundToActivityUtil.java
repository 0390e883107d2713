/*
 * Turns a tap on a function tile, described by a FunctionBean, into the screen that should open,
 * and sometimes asks the server first. onFunctionClick routes on the numeric ai_id: ids above 999
 * open ComWebView with the bean's own URL, ids 900 to 998 post a ScanCodeBean on the default
 * EventBus, id 45 chooses a phone-binding screen, and every other id goes through a string switch
 * that starts one activity, usually passing the tile name as "functionName". Ids 1, 67, 81 and 85
 * can send a request with a ServerRequestParams and a BaseJsonHandler, and choose the target
 * inside that handler's callbacks once the JSON reply arrives. The Context and
 * SharePreferenceUtils fixed in the constructor are shared by every path. They supply the stored
 * ROLE_ID, schoolCode, pay_popups, trip1 and validatePhone values and receive yr_type and yr_sfzz.
 */
package com.valnorix.cplusschool.fragment;

import com.valnorix.cplusschool.mobileclouddisk.WebDavMainActivity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ab.http.e;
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
import com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.MyApplyActivity;
import com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.PoorStudentReviewListActivity;
import com.valnorix.cplusschool.TeacherContacts.TeacherContactsListActivity;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Vote.VoteMainActivity;
import com.valnorix.cplusschool.Wage.NewWageListActivity;
import com.valnorix.cplusschool.Wage.SelectTypeActivity;
import com.valnorix.cplusschool.Wangyi.KaoLaActivity;
import com.valnorix.cplusschool.Wangyi.MukeActivity;
import com.valnorix.cplusschool.WeekMeeting.WeekMeetingListActivity;
import com.valnorix.cplusschool.activity.BanshiActivity;
import com.valnorix.cplusschool.activity.ComWebView;
import com.valnorix.cplusschool.activity.ContactsActivity;
import com.valnorix.cplusschool.activity.FeekBackActivity;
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
import com.valnorix.cplusschool.activity.UpdatePhoneActivity;
import com.valnorix.cplusschool.activity.WeekListActivity;
import com.valnorix.cplusschool.appwidget.PoliceDetailListActivity;
import com.valnorix.cplusschool.bean.FunctionBean;
import com.valnorix.cplusschool.bean.ScanCodeBean;
import com.valnorix.cplusschool.bus.BusListActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.convenientrepair.ConvenientRepairListActivity;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.excellentStudent.ExcellentStudentsListActivity;
import com.valnorix.cplusschool.faceDetection.FaceCollectionActivity;
import com.valnorix.cplusschool.faceDetection.PhotoGraphMatchActivity;
import com.valnorix.cplusschool.gongwen.DocumentListActivity;
import com.valnorix.cplusschool.guizhangzhidu.RulesListActivity;
import com.valnorix.cplusschool.headMasterMail.HeadMasterMailListActivity;
import com.valnorix.cplusschool.jiankong.KongMainActivity;
import com.valnorix.cplusschool.jobinfo.JobMainActivity;
import com.valnorix.cplusschool.leaveSchool.teacher.LeaveSchoolMainActivity;
import com.valnorix.cplusschool.library.AthorMainlibrary;
import com.valnorix.cplusschool.library.AthorsMainlibrary;
import com.valnorix.cplusschool.library.NewMainlibrary;
import com.valnorix.cplusschool.meetingSign.SignConfirmListActivity;
import com.valnorix.cplusschool.meetingSign.manage.SignListActivity;
import com.valnorix.cplusschool.meetingsnotice.MeetingListActivity;
import com.valnorix.cplusschool.mobileoa.DayScheduleManagerActivity;
import com.valnorix.cplusschool.mobileoa.MobileOfficeMainActivity;
import com.valnorix.cplusschool.mobileoa.WeekScheduleActivity;
import com.valnorix.cplusschool.newstudent.NewStudentBindPhone1Activity;
import com.valnorix.cplusschool.newstudent.NewStudentBindPhone2Activity;
import com.valnorix.cplusschool.newstudent.NewStudentClassDetailActivity;
import com.valnorix.cplusschool.onlinetest.activity.OnLineTestListActivity;
import com.valnorix.cplusschool.onlinetest.classroomtest.ClassTestListActivity;
import com.valnorix.cplusschool.orderschoolbusactivity.OrderSchoolBusMainActivity;
import com.valnorix.cplusschool.personalAnalysis.PersonalAnalysisListActivity;
import com.valnorix.cplusschool.ranklist.SchoolRestaurantRankActivity;
import com.valnorix.cplusschool.ranklist.StudyStyleRankActivity;
import com.valnorix.cplusschool.ranklist.SuperScholarRankActivity;
import com.valnorix.cplusschool.rewards.PunishListActivity;
import com.valnorix.cplusschool.rewards.ScholarshipListActivity;
import com.valnorix.cplusschool.safecampus.SafeCampusTypeListActivity;
import com.valnorix.cplusschool.searchStudentInfo.SearchStudentInfoHomeActivity;
import com.valnorix.cplusschool.shortMessages.ShortMessageApproveListActivity;
import com.valnorix.cplusschool.shortMessages.ShortMessageEditActivity;
import com.valnorix.cplusschool.shortMessages.ShortMessagesListActivity;
import com.valnorix.cplusschool.sign.SignMainActivity;
import com.valnorix.cplusschool.signclock.ClockSignActivity;
import com.valnorix.cplusschool.signclock.ClockSignStatisticsDetailActivity;
import com.valnorix.cplusschool.sleeping.teacher.SleepingTeacherMainActivity;
import com.valnorix.cplusschool.smallPay.SmallPayMainActivity;
import com.valnorix.cplusschool.stationnews.StationNewsListActivity;
import com.valnorix.cplusschool.video.DirectVideoManagerActivity;
import com.valnorix.cplusschool.video.VideoManagerActivity;
import com.valnorix.cplusschool.welcomeNewStudent.MyDigitalStudentCardActivity;
import com.valnorix.cplusschool.welcomeNewStudent.MyQRCodeActivity;
import com.valnorix.cplusschool.welcomeNewStudent.NewStudentCompanionActivity;
import com.valnorix.cplusschool.welcomeNewStudent.NewStudentCompanionSearchActivity;
import com.valnorix.cplusschool.welcomeNewStudent.NewStudentMyDynamicActivity;
import com.valnorix.cplusschool.welcomeNewStudent.NewStudentPerfectInfoActivity;
import com.valnorix.cplusschool.welcomeNewStudent.NewStudentPhotoCollectionActivity;
import com.valnorix.cplusschool.welcomeNewStudent.NewStudentWelBindPhoneActivity;
import com.valnorix.cplusschool.xmail.XmailActivity;

import edu.cn.sdcetCSchool.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state besides the context and the preference wrapper, so one instance can serve any
 * number of taps. Each tap is handled independently, and nothing here stops a second request from
 * being sent while the first reply is still pending.
 */
public class NewPlayGroundToActivityUtil {
    /**
     * Used for every Intent, toast, dialog and request made here. Only some cases add
     * FLAG_ACTIVITY_NEW_TASK, so the other launches depend on this context being able to start
     * activities without that flag.
     */
    private Context context;
    /**
     * Read for ROLE_ID, schoolCode, pay_popups, trip1 and validatePhone, each with a default of ""
     * or 0 when the key is absent; openPoorStudentApply is the only method that writes through it
     * (yr_type and yr_sfzz).
     */
    private SharePreferenceUtils sharePrefs;

    /**
     * Creates the preference wrapper once from the same context, so preferences and launches
     * always refer to one context; building the object sends nothing.
     */
    public NewPlayGroundToActivityUtil(Context context) {
        this.context = context;
        sharePrefs = new SharePreferenceUtils(context);

    }

    /**
     * Used for tile 1 only when the releaseType resource is "1" or "2". It asks the server for a
     * trip notice. When the reply's data.isTrip equals 1, it shows the notice text and may open
     * its URL. In every other outcome it falls back to the same meals routing that case "1" uses
     * directly: pay_popups 0 opens NewMealsActivity, any other value opens
     * MealsCheckPhoneActivity. Those outcomes are another isTrip value, a JSON error, and the two
     * other handler callbacks overridden below.
     */
    private void openMealsOrTripNotice(String aiName) {
        String url = AppConfig.secondaryApiUrl;
        // The request carries only its name and no user parameters, so every user gets the same
        // document back.
        ServerRequestParams serverRequestParams = new ServerRequestParams("getTripDocument");
        // The anonymous handler captures aiName and the outer sharePrefs. Each fallback below
        // repeats the same two-way meals branch, so any change to that routing must be made in all
        // four places.
        e.a(context).a(url, serverRequestParams, new BaseJsonHandler(context, true, serverRequestParams) {
            // Parses the reply as a JSON object. Any JSONException raised anywhere in this block,
            // including while reading nested fields, is caught below and leads to the meals screen
            // rather than the notice.
            @Override
            public void handleData(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // The "data" field is read out as text and then parsed again as its own
                    // object. If that text is not a JSON object, the constructor throws and the
                    // catch block runs.
                    String data = Function.getInstance().getString(jsonObject, "data");
                    JSONObject object = new JSONObject(data);
                    // Only the exact value 1 shows the notice. A 0, a 2 or anything else the
                    // helper returns goes to the meals routing instead.
                    int isTrip = Function.getInstance().getInteger(object, "isTrip");
                    if (isTrip == 1) {
                        // Both the text shown in the dialog and the address opened on confirm come
                        // from this same data object.
                        String noticeText = Function.getInstance().getString(object, "content");
                        String noticeUrl = Function.getInstance().getString(object, "url");
                        // The dialog is created fresh for each reply and is referenced from its
                        // own listener, so the listener closes exactly the dialog that raised it.
                        CommDialog dialog = new CommDialog(context);
                        dialog.showSignDialogSimple("温馨提示", "确定", noticeText, new CommDialog.ConfirmListener() {
                            @Override
                            public void onResult(boolean state) {
                                // Dismisses first so the dialog is gone whichever button was
                                // chosen, and before any browser screen is started.
                                dialog.dismissDialog();
                                // When state is false only the dialog closes; in that case no
                                // meals screen opens either, so a shown notice replaces the meals
                                // routing entirely.
                                if (state) {
                                    // noticeUrl comes straight from the server's url field. An empty
                                    // or unparseable value still reaches startActivity, which
                                    // throws if no activity handles the intent.
                                    Uri uri = Uri.parse(noticeUrl);
                                    //开启系统自带的浏览器
                                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                    context.startActivity(it);
                                }
                            }
                        });
                    } else {
                        // A missing pay_popups key reads as 0 and so takes the NewMealsActivity
                        // route. Any nonzero stored value, for example 1, takes the phone-check
                        // route instead.
                        if (sharePrefs.getInt("pay_popups", 0) == 0) {
                            // NewMealsActivity is the only target in this routing that receives
                            // the tile name as "functionName".
                            Intent intent = new Intent(context, NewMealsActivity.class);
                            intent.putExtra("functionName", aiName);
                            context.startActivity(intent);
                        } else {
                            // The stored trip1 text, or "" when absent, is handed on to the
                            // phone-check screen as "showTrip"; it is not the notice text fetched
                            // above.
                            String trip = sharePrefs.getString("trip1", "");
                            Intent intent = new Intent(context, MealsCheckPhoneActivity.class);
                            // isPayMealsGo is always set to true on this path, on every fallback
                            // in this method and in the direct branch of case "1".
                            intent.putExtra("isPayMealsGo", true);
                            intent.putExtra("showTrip", trip);
                            context.startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                    // Inside this catch block the name e refers to the caught exception, which
                    // shadows the one-letter class e used to send requests. Renaming the variable
                    // would make that explicit. After printing the trace, a parse failure falls
                    // back to the same meals routing as isTrip not being 1.
                    e.printStackTrace();
                    if (sharePrefs.getInt("pay_popups", 0) == 0) {
                        Intent intent = new Intent(context, NewMealsActivity.class);
                        intent.putExtra("functionName", aiName);
                        context.startActivity(intent);
                    } else {
                        String trip = sharePrefs.getString("trip1", "");
                        Intent intent = new Intent(context, MealsCheckPhoneActivity.class);
                        intent.putExtra("isPayMealsGo", true);
                        intent.putExtra("showTrip", trip);
                        context.startActivity(intent);
                    }
                }
            }

            // This override does not show any message. Whatever content it is given, it opens the
            // same meals screen, so this callback path also ends on a meals page.
            @Override
            public void showToast(String content) {
                if (sharePrefs.getInt("pay_popups", 0) == 0) {
                    Intent intent = new Intent(context, NewMealsActivity.class);
                    intent.putExtra("functionName", aiName);
                    context.startActivity(intent);
                } else {
                    String trip = sharePrefs.getString("trip1", "");
                    Intent intent = new Intent(context, MealsCheckPhoneActivity.class);
                    intent.putExtra("isPayMealsGo", true);
                    intent.putExtra("showTrip", trip);
                    context.startActivity(intent);
                }
            }

            // This override ignores statusCode, content and error and just repeats the meals
            // routing, so when this callback runs the user still reaches a meals screen.
            @Override
            public void a(int statusCode, String content, Throwable error) {
                if (sharePrefs.getInt("pay_popups", 0) == 0) {
                    Intent intent = new Intent(context, NewMealsActivity.class);
                    intent.putExtra("functionName", aiName);
                    context.startActivity(intent);
                } else {
                    String trip = sharePrefs.getString("trip1", "");
                    Intent intent = new Intent(context, MealsCheckPhoneActivity.class);
                    intent.putExtra("isPayMealsGo", true);
                    intent.putExtra("showTrip", trip);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Handles tile 81. It asks the server whether the current role may send short messages and
     * opens ShortMessageEditActivity only on a positive answer. Only handleData is overridden, so
     * any other callback path keeps BaseJsonHandler's own behaviour.
     */
    private void openSmsEditIfAuthorized(String aiName) {
        ServerRequestParams serverRequestParams;
        serverRequestParams = new ServerRequestParams("getSmsMessageSendAuth");
        // The user is identified by the stored ROLE_ID; when none is stored, "" is sent as the
        // userid.
        serverRequestParams.put("userid", sharePrefs.getString("ROLE_ID", ""));
        e.a(context).a(AppConfig.secondaryApiUrl, serverRequestParams, new BaseJsonHandler(context, true, serverRequestParams) {
            // Expects the top-level "data" field itself to be an integer flag, unlike
            // openMealsOrTripNotice, where data holds a nested object.
            @Override
            public void handleData(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int smsAuth = Function.getInstance().getInteger(jsonObject, "data");
                    // A stored ROLE_ID of exactly "10712" sets smsAuth to 1 whatever the server
                    // returned. Any other id depends on the reply alone.
                    if ("10712".equals(sharePrefs.getString("ROLE_ID", ""))) {
                        smsAuth = 1;
                    }
                    // Only the value 1 opens the editor; 0 or any other number shows the
                    // permission toast.
                    if (smsAuth == 1) {
                        // The editor receives the tile name as "functionName" and nothing else;
                        // the authorization result is not passed along.
                        Intent intent = new Intent(context, ShortMessageEditActivity.class);
                        intent.putExtra("functionName", aiName);
                        context.startActivity(intent);
                    } else {
                        MessageUtils.getInstance().showToastWithContext(context, "您没有发送短信的权限!");
                    }
                } catch (JSONException e) {
                    // A reply that cannot be parsed is treated like a refusal and shows the same
                    // permission toast, so the user always gets some feedback from handleData.
                    e.printStackTrace();
                    MessageUtils.getInstance().showToastWithContext(context, "您没有发送短信的权限!");
                }
            }
        });
    }

    /**
     * Main entry for a tile tap. haveAuth decides whether the function is usable, except in the
     * 900 to 998 range, which ignores it. The ai_id picks one of four routes, and most routes end
     * in a single startActivity call. Some routes instead send a request, and then the screen
     * opens only after the reply arrives.
     */
    public void onFunctionClick(boolean haveAuth, final FunctionBean functionBean) {
        // The tile name is captured as final so it can be passed to the request helpers and to
        // their anonymous handlers.
        final String aiName = functionBean.getAi_name();
        // The numeric id is turned into a string for the switch. For example, ai_id 45 becomes
        // "45" and ai_id 100 becomes "100", each matched against a string case label.
        final String aiId = functionBean.getAi_id() + "";
        // Ids of 1000 and up are web functions: the bean's ai_describr value is used as the page
        // URL and its ai_name as the title. No id in this range ever reaches the switch.
        if (functionBean.getAi_id() > 999) {
            if (haveAuth) {
                Intent intent = new Intent(context, ComWebView.class);
                intent.putExtra("title", functionBean.getAi_name());
                intent.putExtra("url", functionBean.getAi_describr());
                context.startActivity(intent);
            } else {
                // Without authorization a web tile only gets the "coming soon" toast and opens
                // nothing.
                MessageUtils.getInstance().showToastWithContext(context, "即将开放,敬请期待!");
            }
        } else if (functionBean.getAi_id() >= 900 && functionBean.getAi_id() < 999) {//二维码识别事件
            // The scan is started through an event rather than an intent, so whichever EventBus
            // subscriber receives ScanCodeBean does the work. This branch does not look at
            // haveAuth.
            EventBus.getDefault().post(new ScanCodeBean());
        } else {
            // Id 45 is tested before the general authorization check, so it has its own
            // unauthorized behaviour (a dialog) instead of the shared "coming soon" toast.
            if (aiId.equals("45")) {
                if (haveAuth) {
                    // validatePhone holds the already-verified numbers as one comma-separated
                    // string; its length after splitting decides which binding step opens.
                    String phones = sharePrefs.getString("validatePhone", "");
                    // With nothing stored the first binding step opens, the same screen as for
                    // exactly one stored number.
                    if (TextUtils.isEmpty(phones)) {
                        Intent intent = new Intent(context, NewStudentBindPhone1Activity.class);
                        context.startActivity(intent);
                    } else {
                        // String.split drops trailing empty strings, so "a," gives one element and
                        // opens step 1. "a,b" gives two and opens step 2, and "a,b,c" gives three
                        // and shows the already-verified toast.
                        String[] split = phones.split(",");
                        // One stored number still leads to the first binding screen, the same as
                        // an empty value.
                        if (split.length == 1) {
                            Intent intent = new Intent(context, NewStudentBindPhone1Activity.class);
                            context.startActivity(intent);
                        } else if (split.length == 2) {
                            Intent intent = new Intent(context, NewStudentBindPhone2Activity.class);
                            context.startActivity(intent);
                        } else if (split.length > 2) {
                            MessageUtils.getInstance().showToastWithContext(context, "您已验证手机号,无需再次验证!");

                        }
                    }
                } else {
                    // An unauthorized tap on id 45 shows a dialog with the text from a string
                    // resource. Its listener only closes the dialog, whatever state it reports.
                    final CommDialog dialog = new CommDialog(context);
                    dialog.showSignDialogSimple("友情提示", "确定", context.getString(R.string.new_student_jihuoshoujihao), new CommDialog.ConfirmListener() {
                        @Override
                        public void onResult(boolean state) {
                            dialog.dismissDialog();
                        }
                    });
                }
            } else {
                // Every remaining id, whether or not the switch below has a case for it, gets the
                // same "coming soon" toast when haveAuth is false.
                if (!haveAuth) {//未开放功能
                    MessageUtils.getInstance().showToastWithContext(context, "即将开放,敬请期待!");
                } else {
                    // Cases are matched by exact string, and their order has no effect. An id with
                    // no case, such as "3" or "999", matches nothing; the switch has no default
                    // branch, so the tap does nothing.
                    switch (aiId) {
                        // Tile 1 calls b_2.a with a fixed key before routing, as several other
                        // cases do with their own keys.
                        case "1": {
                            com.umeng.analytics.b_2.a(context, "pay_select");
                            // The releaseType string resource chooses the route. For the values
                            // "1" and "2", the server is asked for a trip notice first. Any other
                            // value routes at once on the stored pay_popups.
                            String releaseType = context.getString(R.string.releaseType);
                            if ("1".equals(releaseType) || "2".equals(releaseType)) {
                                openMealsOrTripNotice(aiName);
                            } else {
                                // Same split as the fallbacks in openMealsOrTripNotice: a missing
                                // or zero pay_popups opens NewMealsActivity with the tile name.
                                if (sharePrefs.getInt("pay_popups", 0) == 0) {
                                    Intent intent = new Intent(context, NewMealsActivity.class);
                                    intent.putExtra("functionName", aiName);
                                    context.startActivity(intent);
                                } else {
                                    // The phone-check intent carries no functionName extra, so the
                                    // static PlayGroundFragmentNew.pendingFunctionName is where
                                    // this branch records aiName. Being static, it keeps that
                                    // value until some other code assigns it.
                                    PlayGroundFragmentNew.pendingFunctionName = aiName;
                                    String trip = sharePrefs.getString("trip1", "");
                                    Intent intent = new Intent(context, MealsCheckPhoneActivity.class);
                                    intent.putExtra("isPayMealsGo", true);
                                    intent.putExtra("showTrip", trip);
                                    context.startActivity(intent);
                                }
                            }
                            break;
                        }
                        case "2": {
                            // Opens the list with no extras at all, not even the tile name.
                            Intent intent = new Intent(context, RepairQuestionListActivity.class);
                            context.startActivity(intent);
                            break;
                        }
                        case "7": {
                            com.umeng.analytics.b_2.a(context, "emptyRoom");
                            // Opens with no extras; only the b_2.a call with its key accompanies
                            // this tile.
                            Intent intent = new Intent(context, FloorListActivity.class);
                            context.startActivity(intent);
                            break;
                        }
                        case "17": {
                            // Passes only the tile name; the target decides what to show from its
                            // own data.
                            Intent intent = new Intent(context, SelectTypeActivity.class);
                            intent.putExtra("functionName", aiName);
                            context.startActivity(intent);
                            break;
                        }
                        case "4": {
                            com.umeng.analytics.b_2.a(context, "timeTable");
                            // Opens with no extras after the b_2.a call, unlike tile 5 just below,
                            // which also passes the tile name.
                            Intent intent = new Intent(context, WeekListActivity.class);
                            context.startActivity(intent);
                            break;
                        }
                        case "5": {
                            com.umeng.analytics.b_2.a(context, "queryScore");
                            Intent intent = new Intent(context, GradeListActivity.class);
                            intent.putExtra("functionName", aiName);
                            context.startActivity(intent);
                            break;
                        }
                        case "6": {
                            com.umeng.analytics.b_2.a(context, "examPlan");
                            // Like many later cases, this one uses setFlags, which replaces any
                            // flags already on the intent with NEW_TASK plus EXCLUDE_FROM_RECENTS.
                            // Extras added before or after are unaffected.
                            Intent intent = new Intent(context, TestListActivity.class);
                            intent.putExtra("functionName", aiName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            context.startActivity(intent);
                            break;
                        }
                        case "16": {
                            // Passes only the tile name to the screen.
                            Intent intent = new Intent(context, BaomainActivity.class);
                            intent.putExtra("functionName", aiName);
                            context.startActivity(intent);
                            break;
                        }
                        case "更多": {
                            MessageUtils.getInstance().showToastWithContext(context, "更多");
                            break;
                        }
                        case "9": {
                            com.umeng.analytics.b_2.a(context, "schoolBus");
                            // Tiles 9 and 8 open the same SchoolBusActivity and differ only in
                            // "style": 1 here, 2 for tile 8. Tile 8 also sets the new-task flags.
                            // Both call b_2.a with the same key, so the two tiles cannot be told
                            // apart by that key.
                            Intent intent = new Intent(context, SchoolBusActivity.class);
                            intent.putExtra("functionName", aiName);
                            intent.putExtra("style", 1);
                            context.startActivity(intent);
                            break;
                        }
                        case "8": {
                            com.umeng.analytics.b_2.a(context, "schoolBus");
                            // Style 2 of the same screen as tile 9. Changing either style number
                            // changes which view that screen presents for these tiles.
                            Intent intent = new Intent(context, SchoolBusActivity.class);
                            intent.putExtra("functionName", aiName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            intent.putExtra("style", 2);
                            context.startActivity(intent);
                            break;
                        }
                        case "10": {
                            // Tiles 10 and 11 share NewsListActivity, told apart only by the
                            // "style" extra: 0 here, 1 for tile 11.
                            Intent intent = new Intent(context, NewsListActivity.class);
                            intent.putExtra("functionName", aiName);
                            intent.putExtra("style", 0);
                            context.startActivity(intent);
                            break;
                        }
                        case "11": {
                            // Style 1 of the list opened by tile 10. The screen must treat the
                            // style extra as the only difference between the two tiles.
                            Intent intent = new Intent(context, NewsListActivity.class);
                            intent.putExtra("functionName", aiName);
                            intent.putExtra("style", 1);
                            context.startActivity(intent);
                            break;
                        }
                        case "12": {
                            // Passes only the tile name; the screen is started with no flags.
                            Intent intent = new Intent(context, OneCardPassActivity.class);
                            intent.putExtra("functionName", aiName);
                            context.startActivity(intent);
                            break;
                        }
                        case "13": {
                            // Passes only the tile name; the screen is started with no flags.
                            Intent intent = new Intent(context, PhoneBooksActivity.class);
                            intent.putExtra("functionName", aiName);
                            context.startActivity(intent);
                            break;
                        }
                        case "14": {
                            // Contacts opens with "type" 1. Tile 22 opens a different list class
                            // with "type" 2, and tiles 23 and 33 repeat the same 1 and 2 pattern
                            // on their own screens.
                            Intent intent = new Intent(context, ContactsActivity.class);
                            intent.putExtra("functionName", aiName);
                            intent.putExtra("type", 1);
                            context.startActivity(intent);
                            break;
                        }
                        case "15": {
                            // Passes only the tile name; the screen is started with no flags.
                            Intent intent = new Intent(context, LocationSourceActivity.class);
                            intent.putExtra("functionName", aiName);
                            context.startActivity(intent);
                            break;
                        }
                        case "18": {
                            // Passes only the tile name; the screen is started with no flags.
                            Intent intent = new Intent(context, SearchFlyActivity.class);
                            intent.putExtra("functionName", aiName);
                            context.startActivity(intent);
                            break;
                        }
                        case "19": {
                            com.umeng.analytics.b_2.a(context, "kaola");
                            // Tiles 19, 20 and 21 reuse KaoLaActivity and differ only in the fixed
                            // "url" extra and the b_2.a key. None of them passes a functionName.
                            Intent intent = new Intent(context, KaoLaActivity.class);
                            intent.putExtra("url", "http://m.kaola.com/");
                            context.startActivity(intent);
                            break;
                        }
                        case "20": {
                            com.umeng.analytics.b_2.a(context, "yunyuedu");
                            // Same screen as tile 19 with a different fixed address in the "url"
                            // extra.
                            Intent intent = new Intent(context, KaoLaActivity.class);
                            intent.putExtra("url", "http://m.yuedu.163.com/?_tdchannel=X8Joccry5&_tdcid=j3Oocekjr");
                            context.startActivity(intent);
                            break;
                        }
                        case "21": {
                            com.umeng.analytics.b_2.a(context, "manhua");
                            // Same screen as tile 19 with a third fixed address in the "url"
                            // extra.
                            Intent intent = new Intent(context, KaoLaActivity.class);
                            intent.putExtra("url", "http://manhua.163.com?utm_source=qingcai");
                            context.startActivity(intent);
                            break;
                        }
                        case "22": {
                            // Uses "type" 2 on TeacherContactsListActivity, not 1 as tile 14 uses
                            // on ContactsActivity.
                            Intent intent = new Intent(context, TeacherContactsListActivity.class);
                            intent.putExtra("functionName", aiName);
                            intent.putExtra("type", 2);
                            context.startActivity(intent);
                            break;
                        }
                        case "23": {
                            // Opens BanshiActivity with the tile name and "type" 1.
                            Intent intent = new Intent(context, BanshiActivity.class);
                            intent.putExtra("functionName", aiName);
                            intent.putExtra("type", 1);
                            context.startActivity(intent);
                            break;
                        }
                        case "33": {
                            // Opens RulesListActivity with the tile name and "type" 2.
                            Intent intent = new Intent(context, RulesListActivity.class);
                            intent.putExtra("functionName", aiName);
                            intent.putExtra("type", 2);
                            context.startActivity(intent);
                            break;
                        }
                        case "24": {
                            // MessageActivity is also opened by tile 102 with "style" 3. Both
                            // start it in a new task excluded from recents, so only the style
                            // number separates the two views.
                            Intent intent = new Intent(context, MessageActivity.class);
                            intent.putExtra("functionName", aiName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            intent.putExtra("style", 1);
                            context.startActivity(intent);
                            break;
                        }
                        case "25": {
                            // Opens the document list with the tile name in a new task excluded
                            // from recents.
                            Intent intent = new Intent(context, DocumentListActivity.class);
                            intent.putExtra("functionName", aiName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            context.startActivity(intent);
                            break;
                        }
                        case "26": {
                            // Tiles 26 and 27 open the same meeting list with identical flags;
                            // "type" 1 here and 2 for tile 27 is the only difference.
                            Intent intent = new Intent(context, WeekMeetingListActivity.class);
                            intent.putExtra("functionName", aiName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            intent.putExtra("type", 1);
                            context.startActivity(intent);
                            break;
                        }
                        case "27": {
                            // "type" 2 of the list opened by tile 26, with the same flags.
                            Intent intent = new Intent(context, WeekMeetingListActivity.class);
                            intent.putExtra("functionName", aiName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            intent.putExtra("type", 2);
                            context.startActivity(intent);
                            break;
                        }
                        case "28": {
                            // Opens with the tile name in a new task excluded from recents.
                            Intent intent = new Intent(context, KongMainActivity.class);
                            intent.putExtra("functionName", aiName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            context.startActivity(intent);
                            break;
                        }
                        case "29": {
                            // Tiles 29, 30 and 31 share MainMarket and pass only "module". The
                            // numbers do not follow tile order: 29 maps to 2, 30 to 1 and 31 to 3.
                            Intent intent = new Intent(context, MainMarket.class);
                            intent.putExtra("module", 2);
                            context.startActivity(intent);
                            break;
                        }
                        case "30": {
                            // Module 1 of the shared market screen, reached from tile 30.
                            Intent intent = new Intent(context, MainMarket.class);
                            intent.putExtra("module", 1);
                            context.startActivity(intent);
                            break;
                        }
                        case "31": {
                            // Module 3 of the shared market screen, reached from tile 31.
                            Intent intent = new Intent(context, MainMarket.class);
                            intent.putExtra("module", 3);
                            context.startActivity(intent);
                            break;
                        }
                        case "32": {
                            // Unlike the other cases that call b_2.a, this one calls it after
                            // startActivity rather than before.
                            Intent intent = new Intent(context, MukeActivity.class);
                            intent.putExtra("functionName", aiName);
                            context.startActivity(intent);
                            com.umeng.analytics.b_2.a(context, "muke");
                            break;
                        }
                        case "34": {
                            // Starts PhotoMainActivity with neither extras nor flags.
                            Intent intent = new Intent(context, PhotoMainActivity.class);
                            context.startActivity(intent);
                            break;
                        }
                        case "35": {
                            // Passes only the tile name; the screen is started with no flags.
                            Intent intent = new Intent(context, BusListActivity.class);
                            intent.putExtra("functionName", aiName);
                            context.startActivity(intent);
                            break;
                        }
                        case "36": {//学生图书馆
                            // Tiles 36, 37 and 38 open three different library classes, each given
                            // only the tile name.
                            Intent intent = new Intent(context, NewMainlibrary.class);
                            intent.putExtra("functionName", aiName);
                            context.startActivity(intent);
                            break;
                        }
                        case "39": {//职位信息
                            // Passes only the tile name; the screen is started with no flags.
                            Intent intent = new Intent(context, JobMainActivity.class);
                            intent.putExtra("functionName", aiName);
                            context.startActivity(intent);
                            break;
                        }
                        case "37": {
                            // Second of the three library screens; it also receives only the tile
                            // name.
                            Intent intent = new Intent(context, AthorsMainlibrary.class);
                            intent.putExtra("functionName", aiName);
                            context.startActivity(intent);
                            break;
                        }
                        case "38": {
                            // Third of the three library screens; it also receives only the tile
                            // name.
                            Intent intent = new Intent(context, AthorMainlibrary.class);
                            intent.putExtra("functionName", aiName);
                            context.startActivity(intent);
                            break;
                        }
                        case "41": {
                            // This is the imported IM MainActivity, started with no extras. Tile
                            // 40 below opens a different class with the same simple name.
                            Intent intent = new Intent(context, MainActivity.class);
                            context.startActivity(intent);
                            break;
                        }
                        case "40": {
                            // Uses the fully qualified name because the import of MainActivity
                            // already refers to the IM package.
                            Intent intent = new Intent(context, com.valnorix.cplusschool.TianXiaShi.MainActivity.class);
                            intent.putExtra("functionName", aiName);
                            context.startActivity(intent);
                            break;
                        }
                        case "42": {
                            // Passes only the tile name; the screen is started with no flags.
                            Intent intent = new Intent(context, MyStepListActivity.class);
                            intent.putExtra("functionName", aiName);
                            context.startActivity(intent);
                            break;
                        }
                        case "43": {
                            // Passes only the tile name; the screen is started with no flags.
                            Intent intent = new Intent(context, ShakeActivity.class);
                            intent.putExtra("functionName", aiName);
                            context.startActivity(intent);
                            break;
                        }
                        case "44": {
                            // Passes only the tile name; the screen is started with no flags.
                            Intent intent = new Intent(context, ActivityEventListActivity.class);
                            intent.putExtra("functionName", aiName);
                            context.startActivity(intent);
                            break;
                        }
                        case "46": {
                            // Passes only the tile name; the screen is started with no flags.
                            Intent intent = new Intent(context, OrderSchoolBusMainActivity.class);
                            intent.putExtra("functionName", aiName);
                            context.startActivity(intent);
                            break;
                        }
                        case "47": {
                            // Passes only the tile name; the screen is started with no flags.
                            Intent intent = new Intent(context, NewStudentClassDetailActivity.class);
                            intent.putExtra("functionName", aiName);
                            context.startActivity(intent);
                            break;
                        }
                        case "48": {
                            // Tiles 48, 49 and 50 open three separate ranking screens, each given
                            // only the tile name.
                            Intent intent = new Intent(context, SuperScholarRankActivity.class);
                            intent.putExtra("functionName", aiName);
                            context.startActivity(intent);
                            break;
                        }
                        case "49": {
                            Intent intent = new Intent(context, SchoolRestaurantRankActivity.class);
                            intent.putExtra("functionName", aiName);
                            context.startActivity(intent);
                            break;
                        }
                        case "50": {
                            Intent intent = new Intent(context, StudyStyleRankActivity.class);
                            intent.putExtra("functionName", aiName);
                            context.startActivity(intent);
                            break;
                        }
                        case "51": {
                            // setFlags is called before putExtra here; the order does not matter,
                            // because flags and extras are stored separately on the intent.
                            Intent intent = new Intent(context, MobileOfficeMainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            intent.putExtra("functionName", aiName);
                            context.startActivity(intent);
                            break;
                        }
                        case "52": {//自习室预约
                            // Passes only the tile name; the screen is started with no flags.
                            Intent intent = new Intent(context, StudyMainActivity.class);
                            intent.putExtra("functionName", aiName);
                            context.startActivity(intent);
                            break;
                        }
                        case "54": {//投票管理
                            // Passes only the tile name; the screen is started with no flags.
                            Intent intent = new Intent(context, VoteMainActivity.class);
                            intent.putExtra("functionName", aiName);
                            context.startActivity(intent);
                            break;
                        }
                        case "53": {
                            // Opens with the tile name in a new task excluded from recents.
                            Intent intent = new Intent(context, SignMainActivity.class);
                            intent.putExtra("functionName", aiName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            context.startActivity(intent);
                            break;
                        }
                        case "55": {//短信管理
                            // Passes only the tile name; the screen is started with no flags.
                            Intent intent = new Intent(context, ShortMessagesListActivity.class);
                            intent.putExtra("functionName", aiName);
                            context.startActivity(intent);
                            break;
                        }
                        case "56":{//便捷报修管理
                            // Opens with the tile name in a new task excluded from recents.
                            Intent intent = new Intent(context, ConvenientRepairListActivity.class);
                            intent.putExtra("functionName", aiName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            context.startActivity(intent);
                            break;
                        }
                        case "57": {//校园邮箱
                            // Passes only the tile name; the screen is started with no flags.
                            Intent intent = new Intent(context, XmailActivity.class);
                            intent.putExtra("functionName", aiName);
                            context.startActivity(intent);
                            break;
                        }
                        case "58": {//晚签到统计
                            // Opens with the tile name in a new task excluded from recents.
                            Intent intent = new Intent(context, SleepingTeacherMainActivity.class);
                            intent.putExtra("functionName", aiName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            context.startActivity(intent);
                            break;
                        }
                        case "60": {//小额支付
                            // Passes only the tile name; the screen is started with no flags.
                            Intent intent = new Intent(context, SmallPayMainActivity.class);
                            intent.putExtra("functionName", aiName);
                            context.startActivity(intent);
                            break;
                        }
                        case "59": {//离校信息查询
                            // Passes only the tile name; the screen is started with no flags.
                            Intent intent = new Intent(context, LeaveSchoolMainActivity.class);
                            intent.putExtra("functionName", aiName);
                            context.startActivity(intent);
                            break;
                        }
                        case "61": {//校长信箱
                            // Passes only the tile name; the screen is started with no flags.
                            Intent intent = new Intent(context, HeadMasterMailListActivity.class);
                            intent.putExtra("functionName", aiName);
                            context.startActivity(intent);
                            break;
                        }
                        case "62": {
                            // Passes only the tile name; the screen is started with no flags.
                            Intent intent = new Intent(context, ExcellentStudentsListActivity.class);
                            intent.putExtra("functionName", aiName);
                            context.startActivity(intent);
                            break;
                        }
                        case "63": {
                            // Passes only the tile name; the screen is started with no flags.
                            Intent intent = new Intent(context, PersonalAnalysisListActivity.class);
                            intent.putExtra("functionName", aiName);
                            context.startActivity(intent);
                            break;
                        }
                        case "64": {//电子学生证
                            // Passes only the tile name; the screen is started with no flags.
                            Intent intent = new Intent(context, MyDigitalStudentCardActivity.class);
                            intent.putExtra("functionName", aiName);
                            context.startActivity(intent);
                            break;
                        }
                        case "65": {//我的二维码
                            // Opens with the tile name in a new task excluded from recents.
                            Intent intent = new Intent(context, MyQRCodeActivity.class);
                            intent.putExtra("functionName", aiName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            context.startActivity(intent);
                            break;
                        }
                        case "66": {//新生欢迎
                            // Passes only the tile name; the screen is started with no flags.
                            Intent intent = new Intent(context, NewStudentWelBindPhoneActivity.class);
                            intent.putExtra("functionName", aiName);
                            context.startActivity(intent);
                            break;
                        }
                        case "67": {//新生寻友
                            // Does not open a screen at once: the target depends on a server
                            // reply, and nothing opens if that reply cannot be parsed.
                            openCompanionPage(aiName);
                            break;
                        }
                        case "68": {//我的动态
                            // Passes only the tile name; the screen is started with no flags.
                            Intent intent = new Intent(context, NewStudentMyDynamicActivity.class);
                            intent.putExtra("functionName", aiName);
                            context.startActivity(intent);
                            break;
                        }
                        case "69": {//完善资料
                            // Passes only the tile name; the screen is started with no flags.
                            Intent intent = new Intent(context, NewStudentPerfectInfoActivity.class);
                            intent.putExtra("functionName", aiName);
                            context.startActivity(intent);
                            break;
                        }
                        case "70": {//点播视频管理
                            // Tiles 70 and 71 open two separate video screens, each given only the
                            // tile name.
                            Intent intent = new Intent(context, VideoManagerActivity.class);
                            intent.putExtra("functionName", aiName);
                            context.startActivity(intent);
                            break;
                        }
                        case "71": {//直播视频管理
                            Intent intent = new Intent(context, DirectVideoManagerActivity.class);
                            intent.putExtra("functionName", aiName);
                            context.startActivity(intent);
                            break;
                        }
                        case "72": {//网络考试
                            // This OnLineTestListActivity is the imported one. Tile 83 opens a
                            // class with the same simple name from another package, so the two
                            // must not be merged by name.
                            Intent intent = new Intent(context, OnLineTestListActivity.class);
                            intent.putExtra("functionName", aiName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            context.startActivity(intent);
                            break;
                        }
                        case "73": {//校警入住
                            // Passes only the tile name; the screen is started with no flags.
                            Intent intent = new Intent(context, PoliceDetailListActivity.class);
                            intent.putExtra("functionName", aiName);
                            context.startActivity(intent);
                            break;
                        }
                        case "74": {//本周行程
                            // Opens with the tile name in a new task excluded from recents.
                            Intent intent = new Intent(context, WeekScheduleActivity.class);
                            intent.putExtra("functionName", aiName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            context.startActivity(intent);
                            break;
                        }
                        case "75": {//今日事务
                            // Passes only the tile name; the screen is started with no flags.
                            Intent intent = new Intent(context, DayScheduleManagerActivity.class);
                            intent.putExtra("functionName", aiName);
                            context.startActivity(intent);
                            break;
                        }
                        case "76": {//人脸识别调用采集界面
                            // Passes only the tile name; the screen is started with no flags.
                            Intent intent = new Intent(context, FaceCollectionActivity.class);
                            intent.putExtra("functionName", aiName);
                            context.startActivity(intent);
                            break;
                        }
                        // Tiles 77, 78 and 79 share one body and post the same event as the 900 to
                        // 998 range. Unlike that range, they are reached only when haveAuth is
                        // true.
                        case "77":
                        case "78":
                        case "79": {//二维码扫描
                            EventBus.getDefault().post(new ScanCodeBean());
                            break;
                        }
                        case "80": {//短信审批管理
                            // Opens with the tile name in a new task excluded from recents.
                            Intent intent = new Intent(context, ShortMessageApproveListActivity.class);
                            intent.putExtra("functionName", aiName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            context.startActivity(intent);
                            break;
                        }
                        case "81": {//短信发送管理
                            // The editor opens only after the server grants send permission, or
                            // for the one role id forced to 1.
                            openSmsEditIfAuthorized(aiName);
                            break;
                        }
                        case "82": {//网盘
                            // Starts the WebDav screen with no extras and no flags, not even the
                            // tile name.
                            context.startActivity(new Intent(context, WebDavMainActivity.class));
                            break;
                        }
                        case "83": {//在线测验
                            // Fully qualified to pick the onLineTestSystem variant rather than the
                            // imported class used by tile 72.
                            Intent intent = new Intent(context, com.valnorix.cplusschool.onLineTestSystem.activity.OnLineTestListActivity.class);
                            intent.putExtra("functionName", aiName);
                            context.startActivity(intent);
                            break;
                        }
                        case "84": {//意见反馈
                            // Passes only the tile name; the screen is started with no flags.
                            Intent intent = new Intent(context, FeekBackActivity.class);
                            intent.putExtra("functionName", aiName);
                            context.startActivity(intent);
                            break;
                        }
                        case "85": {//贫困申请
                            // The tile name is not passed on; which screen opens depends on the
                            // yr_type the server reports for this role.
                            openPoorStudentApply();
                            break;
                        }
                        case "87":{//人脸识别点名
                            // Opens with the tile name in a new task excluded from recents.
                            Intent intent = new Intent(context,PhotoGraphMatchActivity.class);
                            intent.putExtra("functionName", aiName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            context.startActivity(intent);
                            break;
                        }
                        case "86":{//会议签到
                            // Tiles 86 and 88 open two different sign-in lists with identical
                            // extras and flags.
                            Intent intent = new Intent(context,SignListActivity.class);
                            intent.putExtra("functionName", aiName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            context.startActivity(intent);
                            break;
                        }
                        case "88":{//会议签到确认
                            Intent intent = new Intent(context,SignConfirmListActivity.class);
                            intent.putExtra("functionName", aiName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            context.startActivity(intent);
                            break;
                        }
                        case "89":{//新生照片采集
                            // Opens with the tile name in a new task excluded from recents.
                            Intent intent = new Intent(context,NewStudentPhotoCollectionActivity.class);
                            intent.putExtra("functionName", aiName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            context.startActivity(intent);
                            break;
                        }
                        case "90":{
                            // Opens with the tile name in a new task excluded from recents.
                            Intent intent = new Intent(context,MeetingListActivity.class);
                            intent.putExtra("functionName", aiName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            context.startActivity(intent);
                            break;
                        }
                        case "91":{
                            // Opens with the tile name in a new task excluded from recents.
                            Intent intent = new Intent(context,ScholarshipListActivity.class);
                            intent.putExtra("functionName", aiName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            context.startActivity(intent);
                            break;
                        }
                        case "92":{
                            // Opens with the tile name in a new task excluded from recents.
                            Intent intent = new Intent(context,PunishListActivity.class);
                            intent.putExtra("functionName", aiName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            context.startActivity(intent);
                            break;
                        }
                        case "93":{
                            // Opens with the tile name in a new task excluded from recents.
                            Intent intent = new Intent(context,SearchStudentInfoHomeActivity.class);
                            intent.putExtra("functionName", aiName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            context.startActivity(intent);
                            break;
                        }
                        case "94": {//随堂测验
                            // Tiles 94 and 95 share ClassTestListActivity. Only tile 95 adds
                            // "isAdmin" true, so here that extra is simply absent rather than
                            // false.
                            Intent intent = new Intent(context, ClassTestListActivity.class);
                            intent.putExtra("functionName", aiName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            context.startActivity(intent);
                            break;
                        }
                        case "95": {//随堂测验管理
                            Intent intent = new Intent(context, ClassTestListActivity.class);
                            // The admin flag is the single difference from tile 94; the other
                            // extras and the flags are the same.
                            intent.putExtra("isAdmin", true);
                            intent.putExtra("functionName", aiName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            context.startActivity(intent);
                            break;
                        }
                        case "96": {//点名签到
                            // Opens with the tile name in a new task excluded from recents.
                            Intent intent = new Intent(context, ClockSignActivity.class);
                            intent.putExtra("functionName", aiName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            context.startActivity(intent);
                            break;
                        }
                        case "97": {//点名签到查询
                            // Opens with the tile name in a new task excluded from recents.
                            Intent intent = new Intent(context, ClockSignStatisticsDetailActivity.class);
                            intent.putExtra("functionName", aiName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            context.startActivity(intent);
                            break;
                        }
                        case "98": {//即时报送
                            // Opens with the tile name in a new task excluded from recents.
                            Intent intent = new Intent(context, SafeCampusTypeListActivity.class);
                            intent.putExtra("functionName", aiName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            context.startActivity(intent);
                            break;
                        }
                        case "99": {//通知
                            // Opens with the tile name in a new task excluded from recents.
                            Intent intent = new Intent(context, StationNewsListActivity.class);
                            intent.putExtra("functionName", aiName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            context.startActivity(intent);
                            break;
                        }
                        case "100": {//工资查询
                            // Passes only the tile name; the screen is started with no flags.
                            Intent intent = new Intent(context, NewWageListActivity.class);
                            intent.putExtra("functionName", aiName);
                            context.startActivity(intent);
                            break;
                        }
                        case "101": {//修改手机号
                            // Passes only the tile name; the screen is started with no flags.
                            Intent intent = new Intent(context, UpdatePhoneActivity.class);
                            intent.putExtra("functionName", aiName);
                            context.startActivity(intent);
                            break;
                        }
                        case "102": {//提醒记录
                            // Same screen and flags as tile 24, but with "style" 3 instead of 1.
                            Intent intent = new Intent(context, MessageActivity.class);
                            intent.putExtra("functionName", aiName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            intent.putExtra("style", 3);
                            context.startActivity(intent);
                            break;
                        }
                    }
                }
            }
        }
    }

    //新生寻友
    private void openCompanionPage(final String aiName) {
        // Asks the server for the companion state of the stored ROLE_ID, then picks one of two
        // screens. Only handleData is overridden; if the reply cannot be parsed, the trace is
        // printed and the tap ends without any screen.
        ServerRequestParams serverRequestParams;
        serverRequestParams = new ServerRequestParams("getTogetherStateByUserid");
        // An absent ROLE_ID is sent as "", so the server answers for an empty userid.
        serverRequestParams.put("userid", sharePrefs.getString("ROLE_ID", ""));
        e.a(context).a(AppConfig.secondaryApiUrl, serverRequestParams, new BaseJsonHandler(context, true, serverRequestParams) {
            @Override
            public void handleData(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // A data value of 0 opens NewStudentCompanionActivity with the tile name. Any
                    // other value, for example 1, opens NewStudentCompanionSearchActivity, which
                    // gets no functionName.
                    int data = Function.getInstance().getInteger(jsonObject, "data");
                    if (data == 0) {
                        Intent intent = new Intent(context, NewStudentCompanionActivity.class);
                        intent.putExtra("functionName", aiName);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, NewStudentCompanionSearchActivity.class);
                        context.startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Public, unlike the other request helpers, so it can be called without going through a tile.
     * It fetches the role record for the stored ROLE_ID and schoolCode. It then stores yr_type and
     * yr_sfzz and opens the applicant screen or the review list depending on yr_type.
     */
    public void openPoorStudentApply(){
        final String url = AppConfig.secondaryApiUrl;
        ServerRequestParams serverRequestParams = new ServerRequestParams("getRoleInfoByBh");
        // Both lookup keys come from preferences and default to "" when missing.
        serverRequestParams.put("role_roleID", sharePrefs.getString("ROLE_ID", ""));
        serverRequestParams.put("schoolCode", sharePrefs.getString("schoolCode", ""));
        e.a(context).a(url, serverRequestParams, new BaseJsonHandler(context, true, serverRequestParams) {
            @Override
            public void handleData(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // "data" is expected to hold a JSON array in text form. Text that is not an
                    // array throws, and then nothing is stored and nothing opens.
                    String data = Function.getInstance().getString(jsonObject, "data");
                    JSONArray jsonArray = new JSONArray(data);
                    // Only the first element is used; any further entries in the array are
                    // ignored.
                    if (jsonArray.length() > 0) {
                        JSONObject objectData = jsonArray.getJSONObject(0);
                        // getInt throws JSONException when either key is missing or not numeric.
                        // Both reads come before both writes, so a failure leaves the previously
                        // stored values untouched.
                        int yr_type = objectData.getInt("yr_type");
                        int yr_sfzz = objectData.getInt("yr_sfzz");
                        // Example: a first element of {"yr_type":2,"yr_sfzz":1} stores 2 and 1,
                        // and the check below then opens the review list.
                        sharePrefs.put("yr_type", yr_type);
                        sharePrefs.put("yr_sfzz", yr_sfzz);
                    } else {
                        // An empty array is treated as a plain applicant: both values are stored
                        // as 0, so the applicant screen opens.
                        sharePrefs.put("yr_type", 0);
                        sharePrefs.put("yr_sfzz", 0);
                    }
                    // Reads back the value just stored; only 0 opens the applicant screen, and any
                    // other stored type opens the review list. yr_sfzz is stored for use elsewhere
                    // and is not read in this method.
                    if (sharePrefs.getInt("yr_type", -1) == 0) {
                        Intent intent = new Intent(context, MyApplyActivity.class);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, PoorStudentReviewListActivity.class);
                        context.startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // This override only calls super.a(), so it behaves exactly like the inherited method;
            // removing it would change nothing.
            @Override
            public void a() {
                super.a();
            }
        });
    }

}
