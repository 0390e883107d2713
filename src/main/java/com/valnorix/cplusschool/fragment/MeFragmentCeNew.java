/*
 * Shows the signed-in user's profile page and sends its rows to other screens, account actions and
 * logout. onCreateView first creates prefs. findView then looks up the views and parses the campus
 * list, the release type and stored flags decide which rows show, refreshUserInfo fills the header
 * from prefs, and bindClickListeners routes the rows to onClick. Nearly all displayed values and
 * permissions come from the prefs wrapper, which logout also wipes. Network calls use request
 * params with JSON handlers or background tasks, and a confirmed server logout clears
 * AppConfig.debugMode.
 */
package com.valnorix.cplusschool.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ab.http.e;
import com.ab.http.f;
import com.ab.http.g;
import com.valnorix.cplusschool.IM.service.MsfService;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.ActivityUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.HttpUtils;
import com.valnorix.cplusschool.activity.AboutSoftActivity;
import com.valnorix.cplusschool.activity.FeekBackActivity;
import com.valnorix.cplusschool.convenientrepair.manager.activity.MyRepairListActivity;
import com.valnorix.cplusschool.activity.PersonInfoActivity;
import com.valnorix.cplusschool.activity.UpdatePwdActivity;
import com.valnorix.cplusschool.activity.UseHelpActivity;
import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;
import com.valnorix.cplusschool.parentApp.ParentLoginNextInfoPhoneActivity;
import com.valnorix.cplusschool.widget.CustomDialog;
import com.valnorix.cplusschool.widget.SelectDialog;
import com.valnorix.cplusschool.widget.dialog.UpdateDialog;

import app.base.task.TaskExecutor;
import app.base.task.BackgroundTask;
import app.base.task.TaskCallback;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的界面
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MeFragmentCeNew extends Fragment implements View.OnClickListener {

    private TextView nicknameText;
    private TextView editInfoText;
    private TextView schoolNameText;
    private TextView flowerNumberText;
    private TextView logoutText;
    private RelativeLayout infoEditLayout;
    private RelativeLayout repairLayout;
    private RelativeLayout updatePwdLayout;
    private RelativeLayout feedbackLayout;
    private RelativeLayout helpLayout;
    private RelativeLayout softUpdateLayout;
    private RelativeLayout aboutLayout;
    private RelativeLayout updateCampusLayout;
    private RelativeLayout updatePhoneLayout;
    /**
     * Created in onCreateView before findView runs; labels, visibility flags and the campus JSON
     * are all read from it, and the logout handler clears it.
     */
    private SharePreferenceUtils prefs;
    /**
     * Filled in findView and never null after that; a dialog row position is used directly as an
     * index into it.
     */
    private List<CommonBean> campusList;
    /**
     * Rebuilt on each campus row tap; its item listener dismisses it once the change request is
     * issued.
     */
    private SelectDialog campusDialog;
    private ImageView iconImage;
    private ImageView sexImage;

    private LinearLayout flowerLayout;

    /**
     * Inflated once per onCreateView; findView and every view lookup search it.
     */
    private View rootView;

    /**
     * Only successful results are handled, and only for request 333 from PersonInfoActivity. The
     * phone screen started with code 1000 has no case, so its result is dropped. A missing flag
     * extra defaults to 0, which matches no branch and leaves the header unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 333:
                if (data != null) {
                    int flag = data.getIntExtra("flag", 0);//判断个人信息界面返回回来时，是修改的头像还是昵称
                    // Flag 1 reloads the nickname, 2 the head image and 3 both, each read fresh
                    // from prefs rather than from the returned intent.
                    if (flag == 1) {
                        nicknameText.setText(prefs.getString("NICKNAME", ""));
                    } else if (flag == 2) {
                        showHeadImage(prefs.getString("HEADIMAGE", ""));
                    } else if (flag == 3) {
                        nicknameText.setText(prefs.getString("NICKNAME", ""));
                        showHeadImage(prefs.getString("HEADIMAGE", ""));
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Dispatches by view id, and ids not listed do nothing. Both the edit text and the info
        // row open the profile screen with request code 333, so onActivityResult can refresh the
        // header afterwards.
        switch (v.getId()) {
            case R.id.tv_my_edit:
                intent = new Intent(getActivity(), PersonInfoActivity.class);
                startActivityForResult(intent, 333);
                break;
            case R.id.rl_my_info_deit:
                intent = new Intent(getActivity(), PersonInfoActivity.class);
                startActivityForResult(intent, 333);
                break;
            case R.id.rl_my_repair:
                startActivity(new Intent(getActivity(), MyRepairListActivity.class));
                break;
            case R.id.rl_my_updatepwd:
                startActivity(new Intent(getActivity(), UpdatePwdActivity.class));
                break;
            case R.id.rl_my_feekback:
                // 意见反馈
                intent = new Intent(getActivity(), FeekBackActivity.class);
                intent.putExtra("functionName", "意见反馈");
                startActivity(intent);
                break;
            case R.id.rl_my_help:
                com.umeng.analytics.b_2.a(getActivity(), "helpList");
                startActivity(new Intent(getActivity(), UseHelpActivity.class));
                break;
            case R.id.rl_my_soft_update:
                // The stored "version" is the newest known release. When it is empty nothing is
                // compared and the toast reports that the app is up to date.
                String version = prefs.getString("version", "");
                String s = ActivityUtils.getVersionName(getActivity());
                if (!TextUtils.isEmpty(version)) {
                    // Versions are compared segment by segment as numbers; a missing segment or
                    // one without leading digits counts as 0.
                    if (ActivityUtils.compareVersions(version, s) > 0) {
                        // Example: stored 2.10 against installed 2.9 compares 10 with 9 in the
                        // second segment, so this dialog shows "v 2.10". The forced flag is true
                        // only when AppConfig.sessionId parses as "true", ignoring case. The
                        // download link and description come from AppConfig.extraB and extraC.
                        new UpdateDialog.Builder(getActivity())
                                .setVersion("v " + version)
                                .setMessage("")
                                .setForced(Boolean.parseBoolean(AppConfig.sessionId))
                                .setDownloadUrl(AppConfig.extraB)
                                .setDescription(AppConfig.extraC)
                                .show();
                    } else {
                        MessageUtils.getInstance().showToastWithContext(getActivity(), "已是最新版本!");
                    }
                } else {
                    MessageUtils.getInstance().showToastWithContext(getActivity(), "已是最新版本!");
                }
                break;
            case R.id.rl_my_about:
                com.umeng.analytics.b_2.a(getActivity(), "aboutUs");
                startActivity(new Intent(getActivity(), AboutSoftActivity.class));
                break;
            case R.id.tv_my_logout:
                // The logout work runs only from this dialog's confirm button; cancelling just
                // dismisses it.
                final CustomDialog dialog = new CustomDialog(getActivity());
                dialog.applyLineStyle();
                dialog.setTitle("提示");
                dialog.setCancelable(true);
                dialog.setDetailText("确认退出登录吗?");
                dialog.setEnsureText("确定");
                dialog.setCancelText("取消");
                dialog.setEnsureListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The push registration id is reported with state 0 before any local data
                        // is cleared.
                        uploadJpushId();
                        com.umeng.analytics.b_2.a(getActivity(), "logout");
                        // baseUrl, userIndex and eportalVer must be read before prefs.clear()
                        // wipes them. The first two are kept in AppConfig fields because the
                        // background logout tasks read them after this handler returns.
                        AppConfig.signKeyA = prefs.getString("baseUrl", "");
                        AppConfig.userPassword = prefs.getString("userIndex", "");
                        String eportalVer = prefs.getString("eportalVer", "");
                        prefs.clear();
                        // A server logout is attempted only when both saved values are non-empty;
                        // the local prefs are cleared either way.
                        if (!TextUtils.isEmpty(AppConfig.userPassword) && !TextUtils.isEmpty(AppConfig.signKeyA)) {
                            // The eportal version read before clear() decides which logout
                            // branch is taken.
                            if ("1".equals(eportalVer)) {
                                logoutFromServer();
                            } else {
                                logoutFromWeb();
                            }
                        }
                        // Stops the messaging service instance when one exists. It then opens
                        // NewMainActivity and finishes the host activity, so this page is no
                        // longer on the back stack.
                        if (MsfService.getInstance() != null)
                            MsfService.getInstance().onDestroy();
                        Intent intent = new Intent(getActivity(), NewMainActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                        getActivity().finish();
                    }
                });
                dialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case R.id.rl_update_campus:
                // Any earlier dialog is dropped and a new one is built from the current campus
                // list, with the saved campus name passed in.
                if (campusDialog != null) {
                    campusDialog = null;
                }
                campusDialog = new SelectDialog(getActivity(), "选择要切换的校区", campusList, prefs.getString("SC_NAME", ""));
                SelectDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                        // position indexes campusList directly, so the dialog's rows must follow
                        // the list's order.
                        String url = AppConfig.secondaryApiUrl;
                        // Sends updateCampusByUserId with the chosen campus id to the secondary
                        // API. The dialog is dismissed right after the request is issued, without
                        // waiting for the reply.
                        ServerRequestParams params = new ServerRequestParams("updateCampusByUserId");
                        params.a("scid", campusList.get(position).getId());
                        e.a(getActivity()).a(url, params, new BaseJsonHandler(getActivity(), true, params) {
                            @Override
                            public void handleData(String data) {
                                try {
                                    LogUtils.logError("TAG", "修改校区结果   " + data);
                                    JSONObject jsonObject = new JSONObject(data);
                                    int result = Function.getInstance().getInteger(jsonObject, "data");
                                    // A data value of 1 means success: the new id and name are
                                    // saved and the header becomes schoolName-campus, e.g. "Sample
                                    // School" and "East" give "Sample School-East". Any other
                                    // value only shows a failure toast.
                                    if (result == 1) {
                                        prefs.put("SC_ID", campusList.get(position).getId());
                                        prefs.put("SC_NAME", campusList.get(position).getDes());
                                        schoolNameText.setText(prefs.getString("schoolName", "") + "-" + campusList.get(position).getDes());
                                        MessageUtils.getInstance().showToastInContext(getActivity(), "修改校区成功");
                                    } else {
                                        MessageUtils.getInstance().showToastInContext(getActivity(), "修改校区失败");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    MessageUtils.getInstance().showToast(data);
                                }
                            }
                        });
                        campusDialog.dismiss();
                    }
                });
                campusDialog.show();
                break;
            case R.id.rl_my_update_phone:
                // Opens the phone screen with mainstate "1" and request code 1000, a code that
                // onActivityResult has no case for.
                intent = new Intent(getActivity(), ParentLoginNextInfoPhoneActivity.class);
                intent.putExtra("mainstate", "1");
                startActivityForResult(intent, 1000);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Rows are shown or hidden in a fixed order and later rules override earlier ones.
        // findView must run after prefs exists because it reads isUpdateCampus and campus.
        rootView = inflater.inflate(R.layout.me_fragmentce_new, container, false);
        prefs = new SharePreferenceUtils(rootView.getContext());
        findView();
        // The releaseType string resource decides which rows a build shows; type "6" hides the
        // edit link.
        String releaseType = getResources().getString(R.string.releaseType);
        if ("6".equals(releaseType)) {
            editInfoText.setVisibility(View.GONE);
        } else {
            editInfoText.setVisibility(View.VISIBLE);
        }
        if (prefs.getBoolean("canModifyPassword", false)) {
            //判断有没有权限修改密码：有权限
            updatePwdLayout.setVisibility(View.VISIBLE);
        } else {//没有权限
            updatePwdLayout.setVisibility(View.GONE);
        }
        // Only release types 1 and 2 keep the about row and the flower row.
        if (!"1".equals(releaseType) && !"2".equals(releaseType)) {
            aboutLayout.setVisibility(View.GONE);
        }
        if (!"1".equals(releaseType) && !"2".equals(releaseType)) {
            flowerLayout.setVisibility(View.GONE);
        }
        boolean isNewStudent = prefs.getBoolean("isNewStudent", false);
        //新生进来没权限，屏蔽
        if (isNewStudent) {
            // For new students the password row shows only under release type 9, overriding
            // canModifyPassword; e.g. type 1 with canModifyPassword true still hides it.
            editInfoText.setVisibility(View.GONE);
            flowerLayout.setVisibility(View.GONE);
            String nowReleaseType = getString(R.string.releaseType);
            if (nowReleaseType.equals("9")) {
                updatePwdLayout.setVisibility(View.VISIBLE);
            } else {
                updatePwdLayout.setVisibility(View.GONE);
            }
        }

        // Release type 11 hides profile editing and flowers and is the only type that shows the
        // phone row, overriding the earlier rules.
        if ("11".equals(releaseType)) {
            infoEditLayout.setVisibility(View.GONE);
            editInfoText.setVisibility(View.GONE);
            flowerLayout.setVisibility(View.GONE);
            updatePhoneLayout.setVisibility(View.VISIBLE);
        } else {
            updatePhoneLayout.setVisibility(View.GONE);
        }
        // All views exist by now because findView ran first; the header is filled before the click
        // listeners are bound.
        refreshUserInfo();
        bindClickListeners();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.b_2.a(getActivity().getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the flower count on each resume so that values saved by other screens show up.
        // The int is turned into a string because setText(int) would treat it as a resource id.
        flowerNumberText.setText(prefs.getInt("SBIFLOWERSNUMBER", 0) + "");
        com.umeng.analytics.b_2.b(getActivity().getClass().getSimpleName());
    }

    private void findView() {
        // Besides looking up views, this builds campusList. With isUpdateCampus 1 the campus row
        // shows and the stored campus JSON array is read, each object's sc_id and sc_name becoming
        // one CommonBean. Any other value hides the row and leaves the list empty.
        iconImage = (ImageView) rootView.findViewById(R.id.iv_my_icon);
        nicknameText = (TextView) rootView.findViewById(R.id.tv_my_nickname);
        sexImage = (ImageView) rootView.findViewById(R.id.iv_my_sex);
        schoolNameText = (TextView) rootView.findViewById(R.id.tv_my_schoolname);
        flowerNumberText = (TextView) rootView.findViewById(R.id.tv_my_flower_number);
        editInfoText = (TextView) rootView.findViewById(R.id.tv_my_edit);
        infoEditLayout = (RelativeLayout) rootView.findViewById(R.id.rl_my_info_deit);
        repairLayout = (RelativeLayout) rootView.findViewById(R.id.rl_my_repair);
        feedbackLayout = (RelativeLayout) rootView.findViewById(R.id.rl_my_feekback);
        updatePwdLayout = (RelativeLayout) rootView.findViewById(R.id.rl_my_updatepwd);
        helpLayout = (RelativeLayout) rootView.findViewById(R.id.rl_my_help);
        softUpdateLayout = (RelativeLayout) rootView.findViewById(R.id.rl_my_soft_update);
        aboutLayout = (RelativeLayout) rootView.findViewById(R.id.rl_my_about);
        logoutText = (TextView) rootView.findViewById(R.id.tv_my_logout);
        updateCampusLayout = (RelativeLayout) rootView.findViewById(R.id.rl_update_campus);
        updatePhoneLayout = (RelativeLayout) rootView.findViewById(R.id.rl_my_update_phone);
        //判断是否有修改校区的权限
        int isUpdateCampus = prefs.getInt("isUpdateCampus", 0);
        campusList = new ArrayList<>();
        if (1 == isUpdateCampus) {
            updateCampusLayout.setVisibility(View.VISIBLE);
            String campus = prefs.getString("campus", "");
            try {
                JSONArray campusArray = new JSONArray(campus);
                for (int i = 0; i < campusArray.length(); i++) {
                    JSONObject object = campusArray.getJSONObject(i);
                    CommonBean bean = new CommonBean(Function.getInstance().getString(object, "sc_id"),
                            Function.getInstance().getString(object, "sc_name"));
                    campusList.add(bean);
                }
            } catch (JSONException e) {
                // A malformed array keeps whatever entries were parsed before the error, and the
                // campus row stays visible.
                e.printStackTrace();
            }
        } else {
            updateCampusLayout.setVisibility(View.GONE);
        }
        // flowerLayout is looked up last, so it stays null until here; onCreateView uses it only
        // after findView returns.
        flowerLayout = (LinearLayout) rootView.findViewById(R.id.ll_my_flower);
    }

    private void showHeadImage(String url) {
        // The default head drawable is shown as the placeholder while the url loads.
        GlideManager.getInstance().loadImageWithPlaceholder(getActivity(), url, iconImage, R.mipmap.my_default_head);

    }

    /**
     * 客户端请求关闭客户端作为学生在线状态
     */
    private void logoutFromServer() {
        // Runs the request in a background task. It reads the server address and user index from
        // AppConfig because prefs are already cleared when this is called from the logout handler.
        AsyncTask mTask = TaskExecutor.createTask();
        BackgroundTask bgTask = new BackgroundTask();
        bgTask.setCallback(new TaskCallback() {
            @Override
            public void doWork() {
                super.doWork();
                JSONObject searchObject = null;
                Map<String, String> params = new HashMap<String, String>();
                params.put("userip", ActivityUtils.getIpAddress(getActivity()));
                params.put("userIndex", AppConfig.userPassword);
                // Posts the client ip and user index to the base url plus "logout"; no reply
                // (null) is ignored.
                searchObject = HttpUtils.postForJson(AppConfig.signKeyA + "logout", params);
                try {
                    // Only a reply whose result is "success" clears AppConfig.debugMode; a reply
                    // without that field only logs the JSON error.
                    if (searchObject != null && "success".equals(searchObject.getString("result"))) {
                        LogUtils.logDebug("", "成功下线");
                        AppConfig.debugMode = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        mTask.execute(bgTask);
    }

    private void uploadJpushId() {
        // Without a push registration id nothing is sent. Otherwise addJpushinfoByState is posted
        // with state 0 and the id; all four response callbacks are empty, so success or failure
        // has no further effect.
        String registrationID = JPushInterface.getRegistrationID(getActivity());
        if (TextUtils.isEmpty(registrationID)) {
            return;
        }
        LogUtils.logError("RegistrationID", registrationID);

        f params = new ServerRequestParams("addJpushinfoByState");
        params.a("state", 0);
        params.a("information", registrationID);
        e.a(getActivity()).a(AppConfig.secondaryApiUrl, params, new g() {
            @Override
            public void a() {
            }

            @Override
            public void c() {
            }

            @Override
            public void a(int statusCode, String content) {

            }

            @Override
            public void a(int statusCode, String content, Throwable error) {

            }
        });
    }

    /**
     * 为控件添加点击事件
     */
    private void bindClickListeners() {
        // Each listed view sends its clicks to onClick. A row set to GONE cannot be tapped, so its
        // case in onClick runs only while it is visible.
        editInfoText.setOnClickListener(this);
        infoEditLayout.setOnClickListener(this);
        repairLayout.setOnClickListener(this);
        updatePwdLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        softUpdateLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        logoutText.setOnClickListener(this);
        updateCampusLayout.setOnClickListener(this);
        updatePhoneLayout.setOnClickListener(this);
    }

    /**
     * 刷新用户基本信息
     */
    private void refreshUserInfo() {
        showHeadImage(prefs.getString("HEADIMAGE", ""));
        nicknameText.setText(prefs.getString("NICKNAME", ""));
        // School label: with an empty SC_NAME only schoolName shows, otherwise
        // "schoolName-SC_NAME".
        String schoolName = prefs.getString("SC_NAME", "");
        if (TextUtils.isEmpty(schoolName)) {
            schoolNameText.setText(prefs.getString("schoolName", ""));
        } else {
            schoolNameText.setText(prefs.getString("schoolName", "") + "-" + schoolName);
        }
        flowerNumberText.setText(prefs.getInt("SBIFLOWERSNUMBER", 0) + "");
        // Sex code "1" selects the boy icon and "2" the girl icon; anything else, including the
        // default "0", passes resource 0, which leaves the sex image empty.
        String sex = prefs.getString("XB", "0");
        int icon = 0;
        if ("1".equals(sex)) {
            icon = R.mipmap.boy;
        } else if ("2".equals(sex)) {
            icon = R.mipmap.girl;
        } else {
            icon = 0;
        }
        sexImage.setImageResource(icon);
    }

    /**
     * 客户端请求关闭客户端作为学生在线状态
     */
    private void logoutFromWeb() {
        AsyncTask mTask = TaskExecutor.createTask();
        BackgroundTask bgTask = new BackgroundTask();
        bgTask.setCallback(new TaskCallback() {
            @Override
            public void doTask() {
                super.doTask();
                // Sends a GET with method=logout and the saved user index to the base url. The
                // reply's result field holds page markup, and a follow-up request path is cut out
                // of it.
                JSONObject jsonObject = HttpUtils.getForJson(AppConfig.signKeyA + "?method=logout&" + "userIndex=" + AppConfig.userPassword, null);
                if (jsonObject != null) {
                    try {
                        String loadResult = jsonObject.getString("result");
                        if (loadResult != null && !"".equals(loadResult)) {
                            // If either tag is missing or out of order, the reply is ignored.
                            int index = loadResult.indexOf("<script type=");
                            int endIndex = loadResult.indexOf("</script>");
                            if (index < 0 || endIndex < index) {
                                return;
                            }

                            // From the first script block, the text from the first "?" up to the
                            // closing quote, paren and semicolon becomes a query appended to the
                            // base url; e.g. a script containing go("?a=1"); yields "?a=1".
                            String scriptStr = loadResult.substring(index, endIndex);
                            int start = scriptStr.indexOf("?");
                            int end = scriptStr.indexOf("\");");

                            String url = scriptStr.substring(start, end);
                            JSONObject logoutObject = HttpUtils.fetchJson(AppConfig.signKeyA + url);
                            String result = logoutObject.getString("result").toString();
                            // When the follow-up reply's result text holds the offline message at
                            // a position above 0, AppConfig.debugMode is cleared, as in the other
                            // logout path.
                            if (result.indexOf("您已经下线") > 0) {
                                AppConfig.debugMode = false;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        mTask.execute(bgTask);
    }
}
