package com.valnorix.cplusschool.fragment.newplayground.fragment;

import app.util.json.JsonParser;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.ScreenUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.welcomeNewStudent.MyCommentListActivity;
import com.valnorix.cplusschool.welcomeNewStudent.NewStudentDynamicDetailActivity;
import com.valnorix.cplusschool.welcomeNewStudent.NewStudentMyDynamicReleaseActivity;
import com.valnorix.cplusschool.welcomeNewStudent.adapter.MyDynamicAdapter;
import com.valnorix.cplusschool.welcomeNewStudent.bean.DynamicBean;
import com.valnorix.cplusschool.welcomeNewStudent.bean.DynamicListBean;
import com.valnorix.cplusschool.widget.CustomDialog;
import com.valnorix.cplusschool.widget.DividerItemDecoration;
import com.valnorix.cplusschool.widget.SelectDialog;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for the current user's own posts: a pull-to-refresh, paged list filtered by state, with
 * like, delete and comment actions, plus a count of unread replies.
 */
public class NewStudentMyDynamicFragment extends Fragment {

    private Activity activity;
    private ImageView returnIcon;
    private ImageView releaseIcon;
    private TextView unreadReplyText;
    private TextView titleText;
    private TextView nextText;
    private RecyclerView dynamicListView;
    private MyDynamicAdapter dynamicAdapter;
    private List<DynamicBean> dynamicList;
    CustomDialog customDialog;
    private TwinklingRefreshLayout refreshLayout;
    private SharePreferenceUtils preferences;
    /**
     * Page numbers start at 1. Page 1 is the only one that clears the list, so any reset (refresh,
     * filter change, returning from a child screen) has to set page back to 1 before it loads.
     */
    private int page = 1;
    private int pageCount = 10;
    private CommDialog commDialog;
    private SelectDialog filterDialog;
    private LinearLayout selectedLayout;
    private TextView selectStateText;
    /**
     * "0" is the all-states filter. loadConditions puts that entry at index 0 and selects it.
     */
    private String state = "0";
    private List<CommonBean> conditionList;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If a child screen was cancelled, nothing is reloaded.
        if (resultCode == Activity.RESULT_OK) {
            // 4354 is the request code used for the detail, comment and release screens. Any
            // change there reloads the list from page 1.
            if (requestCode == 4354) {
                page = 1;
                loadDynamicList(false);
            } else if (requestCode == 133) {
                // close the prompt once the profile has a nickname and a head image
                String nickName = preferences.getString("NICKNAME", "");
                String headImage = preferences.getString("HEADIMAGE", "");
                if (!TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(headImage)) {
                    if (commDialog != null) {
                        commDialog.dismissDialog();
                    }
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View dynamicView = inflater.inflate(R.layout.wel_new_student_my_dynamic, null);
        initViews(dynamicView);
        bindListeners();
        return dynamicView;
    }

    private void loadConditions() {
        ServerRequestParams params = new ServerRequestParams("getWelcomeDm");
        e.a(activity).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(activity, false, params) {
            @Override
            public void handleData(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String data = Function.getInstance().getString(jsonObject, "data");
                    JSONArray jsonArray = new JSONArray(data);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        int id = Function.getInstance().getInteger(json, "id");
                        String name = Function.getInstance().getString(json, "name");
                        CommonBean conditionBean = new CommonBean(id + "", name);
                        conditionList.add(conditionBean);
                    }
                    // The all-states option goes in after the server entries but at index 0, so it
                    // is always the first entry and the default. That makes the size check below
                    // always true.
                    CommonBean allState = new CommonBean("0", "全部");
                    conditionList.add(0, allState);
                    if (conditionList.size() > 0) {
                        selectStateText.setText(conditionList.get(0).getDes());
                        state = conditionList.get(0).getId();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadUnreadCount() {
        ServerRequestParams params = new ServerRequestParams("countReplyInfoForSelf");
        params.a("userid", preferences.getString("ROLE_ID", ""));
        e.a(activity).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(activity, false, params) {
            @Override
            public void handleData(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int data = Function.getInstance().getInteger(object, "data");
                    // A zero or negative count hides the banner and clears its text, so an old
                    // count is never left showing.
                    if (data > 0) {
                        unreadReplyText.setText("您有" + data + "条回复消息>>");
                        unreadReplyText.setVisibility(View.VISIBLE);
                    } else {
                        unreadReplyText.setText("");
                        unreadReplyText.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showDeleteConfirm(String cdiId, int position) {
        if (customDialog == null) {
            customDialog = new CustomDialog(activity);
        }
        // The dialog is reused across deletes. It is re-initialised each time, and the new
        // listeners capture this call's id and position.
        customDialog.applyLineStyle();
        customDialog.setTitle("提示");
        customDialog.setDetailVisible(true);
        customDialog.setDetailText("是否删除当前动态?");
        customDialog.setEnsureText("确认");
        customDialog.setCancelText("取消");
        customDialog.setEnsureListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
                deleteDynamic(cdiId, position);
            }
        });
        customDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
            }
        });
        customDialog.show();
    }

    protected void initViews(View view) {
        preferences = new SharePreferenceUtils(activity);
        returnIcon = (ImageView) view.findViewById(R.id.iv_return);
        // This fragment is shown as a tab here, so the back arrow is hidden but still holds its
        // place in the layout.
        returnIcon.setVisibility(View.INVISIBLE);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        titleText.setText("我的动态");
        nextText = (TextView) view.findViewById(R.id.tv_next);
        selectedLayout = (LinearLayout) view.findViewById(R.id.ll_selected);
        selectStateText = (TextView) view.findViewById(R.id.tv_select_state);
        Drawable drawable = getResources().getDrawable(R.mipmap.wel_new_student_lishi_xiaoxi);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        nextText.setCompoundDrawables(null, null, drawable, null);
        nextText.setVisibility(View.VISIBLE);
        releaseIcon = (ImageView) view.findViewById(R.id.iv_release);
        unreadReplyText = (TextView) view.findViewById(R.id.tv_unread_reply);
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.tRefreshLayout);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(true);
        // Header height 140 and maximum pull height 240 are passed as given. Neither is scaled for
        // density here.
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        // dynamicListView is still null at this point, because it is assigned on the next line.
        refreshLayout.setTargetView(dynamicListView);
        dynamicListView = (RecyclerView) view.findViewById(R.id.rlv_message_list);
        dynamicListView.setLayoutManager(new LinearLayoutManager(activity));
        dynamicListView.addItemDecoration(new DividerItemDecoration(activity, 1, 1, getResources().getColor(R.color.line_color)));
        ProgressLayout headerView = new ProgressLayout(activity);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView);
        dynamicList = new ArrayList<>();
        dynamicAdapter = new MyDynamicAdapter(dynamicList);
        // Three images per row, less 80 for margins. For example, a 1080-wide screen gives 360 -
        // 80 = 280.
        int imageSize = (ScreenUtils.getScreenWidth(activity) / 3) - (40 * 2);
        dynamicAdapter.setImageSize(imageSize);
        dynamicAdapter.setCurrentName(preferences.getString("ROLE_ID", ""));
        dynamicListView.setAdapter(dynamicAdapter);
        conditionList = new ArrayList<>();
        // The first load shows the progress indicator (isLoad true). Later refreshes and pages are
        // silent.
        loadDynamicList(true);
        loadConditions();
        loadUnreadCount();
    }

    /**
     * Loads one page for the current user and state. Page 1 replaces the list and later pages
     * append to it. A page with fewer than pageCount items marks the end, so load-more stops.
     */
    private void loadDynamicList(boolean isLoad) {
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("getDynamicListByUserid");
        params.a("userid", preferences.getString("ROLE_ID", ""));
        params.a("page", page);
        params.a("pageCount", pageCount);
        params.a("state", state);
        e.a(activity).a(url, params, new BaseJsonHandler(activity, isLoad, params) {

            @Override
            public void a() {
                super.a();
                // Runs after every request, success or failure, so the pull-to-refresh header
                // always collapses.
                refreshLayout.d();
            }

            @Override
            public void handleData(String result) {
                if (page == 1) {
                    dynamicList.clear();
                }
                DynamicListBean listBean = JsonParser.parse(result, DynamicListBean.class);
                // A null or "[]" body counts as no more data. On page 1 the list has already been
                // cleared, so the screen shows empty.
                if (listBean != null && listBean.getData() != null && !("[]").equals(listBean.getData())) {

                    dynamicList.addAll(listBean.getData());
                    if (listBean.getData().size() < pageCount) {
                        dynamicAdapter.loadMoreEnd();
                    } else {
                        dynamicAdapter.loadMoreComplete();
                    }
                }else {
                    dynamicAdapter.loadMoreEnd();
                }
                dynamicAdapter.notifyDataSetChanged();
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                super.a(statusCode, content, error);
                // Marks the load-more footer as failed so the user can retry. Page has already
                // been incremented and is not rolled back.
                dynamicAdapter.loadMoreFail();
            }
        });
    }

    /**
     * state 1 likes the post and state 0 removes the like. The local count and flag change only
     * after the server replies.
     */
    private void giveThumbsUp(final int state, String did, final int position) {
        ServerRequestParams params = new ServerRequestParams("giveTheThumbsupForDynamic");
        params.a("state", state);
        params.a("did", did);
        params.a("userid", preferences.getString("ROLE_ID", ""));
        e.a(activity).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(activity, false, params) {

            @Override
            public void handleData(String result) {
                // position is the one captured at tap time. If the list was reloaded before the
                // reply arrives, this may point to a different item.
                int count = dynamicList.get(position).getDz_num();
                if (state == 0) {
                    count--;
                    dynamicList.get(position).setSfdz(0);
                } else {
                    count++;
                    dynamicList.get(position).setSfdz(1);
                }
                dynamicList.get(position).setDz_num(count);
                dynamicAdapter.notifyItemChanged(position);
            }
        });

    }

    private void deleteDynamic(String did, final int position) {
        ServerRequestParams params = new ServerRequestParams("delDynamicReleaseByDrid");
        params.a("did", did);
        e.a(activity).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(activity, true, params) {
            @Override
            public void handleData(String result) {
                // The post is removed by its captured position only after the server confirms the
                // delete.
                dynamicList.remove(position);
                dynamicAdapter.notifyDataSetChanged();
            }
        });
    }

    protected void bindListeners() {
        dynamicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(activity, NewStudentDynamicDetailActivity.class);
                intent.putExtra("did", dynamicList.get(position).getCdi_id());
                startActivityForResult(intent, 4354);
            }
        });
        dynamicAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                String cdi_id = dynamicList.get(position).getCdi_id();
                switch (view.getId()) {
                    case R.id.tv_zan_number:
                        int sfdz = dynamicList.get(position).getSfdz();
                        // The current like flag is flipped: 0 sends a like (1) and anything else
                        // sends an unlike (0).
                        giveThumbsUp(sfdz == 0 ? 1 : 0, cdi_id, position);
                        break;
                    case R.id.tv_delete:
                        showDeleteConfirm(cdi_id, position);
                        break;
                    case R.id.tv_comment_number:
                        Intent intent = new Intent(activity, NewStudentDynamicDetailActivity.class);
                        intent.putExtra("did", dynamicList.get(position).getCdi_id());
                        intent.putExtra("isShowInput", true);
                        // Opens the same detail screen with the comment input showing. It shares
                        // 4354 so the list reloads when it returns.
                        startActivityForResult(intent, 4354);
                        break;
                }
            }
        });
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void b(TwinklingRefreshLayout refreshLayout) {
                page = 1;
                loadDynamicList(false);
                // A pull refresh also refreshes the unread-reply banner, which the load-more and
                // filter reloads do not.
                loadUnreadCount();
            }
        });
        dynamicAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The 500 ms delay runs before the page counter moves on. The counter goes up even
                // if the previous page failed.
                dynamicListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page += 1;
                        loadDynamicList(false);
                    }
                }, 500);
            }
        }, dynamicListView);
        unreadReplyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, MyCommentListActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("title", "未读回复列表");
                startActivity(intent);
                // The banner is hidden locally at once. It comes back only on the next refresh if
                // replies are still unread.
                unreadReplyText.setVisibility(View.GONE);
            }
        });
        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, MyCommentListActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("title", "历史回复列表");
                startActivity(intent);
            }
        });
        releaseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, NewStudentMyDynamicReleaseActivity.class);
                startActivityForResult(intent, 4354);
            }
        });

        selectedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (filterDialog != null) {
                    filterDialog = null;
                }
                filterDialog = new SelectDialog(activity, "条件筛选", conditionList, selectStateText.getText().toString());
                // The listener is set on a static listView of SelectDialog, so it has to be set
                // after the new dialog is built.
                SelectDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        selectStateText.setText(conditionList.get(i).getDes());
                        // Picking a condition sets its id as the state and reloads from page 1
                        // with the progress indicator.
                        state = conditionList.get(i).getId();
                        page = 1;
                        filterDialog.dismiss();
                        loadDynamicList(true);
                    }
                });
                filterDialog.show();
            }
        });
        returnIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
    }
}
