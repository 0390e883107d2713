package com.valnorix.cplusschool.welcomeNewStudent;

import app.util.json.JsonParser;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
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
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ScreenUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.welcomeNewStudent.adapter.MyDynamicAdapter;
import com.valnorix.cplusschool.welcomeNewStudent.bean.DynamicBean;
import com.valnorix.cplusschool.welcomeNewStudent.bean.DynamicListBean;
import com.valnorix.cplusschool.widget.CustomDialog;
import com.valnorix.cplusschool.widget.SelectDialog;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新生迎新，我的动态
 */
public class NewStudentMyDynamicActivity extends ImmersiveBaseActivity {
    private ImageView iv_return, iv_release;
    private TextView tv_title, tv_next, tv_unread_reply;
    private LinearLayout ll_selected;
    private RecyclerView rlv_message_list;
    private TwinklingRefreshLayout tRefreshLayout;
    private MyDynamicAdapter mAdapter;
    private List<DynamicBean> dynamicBeanList;
    private SharePreferenceUtils sharePreferenceUtils;
    private CommDialog commDialog;
    private TextView tv_select_state;
    private SelectDialog selectDialog;
    private List<CommonBean> conditionList;
    /**
     * page is 1-based and pageCount is the page size sent to the server. It is also the threshold
     * for detecting the last page.
     */
    private int page = 1, pageCount = 10;
    /**
     * state is the selected condition id sent with the list request. "0" stands for the "全部"
     * entry.
     */
    private String state = "0";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Detail, comment and release screens all use request code 4354, so any of them
            // returning OK reloads the list from the first page without the blocking progress.
            if (requestCode == 4354) {
                page = 1;
                loadDynamicList(false);
            } else if (requestCode == 133) {
                // Code 133 closes commDialog only when both nickname and head image are now
                // stored.
                String nickName = sharePreferenceUtils.getString("NICKNAME", "");
                String headImage = sharePreferenceUtils.getString("HEADIMAGE", "");
                if (!TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(headImage)) {
                    if (commDialog != null)
                        commDialog.dismissDialog();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wel_new_student_my_dynamic);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        sharePreferenceUtils = new SharePreferenceUtils(this);
        iv_return = (ImageView) findViewById(R.id.iv_return);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("我的动态");
        tv_next = (TextView) findViewById(R.id.tv_next);
        ll_selected = (LinearLayout) findViewById(R.id.ll_selected);
        tv_select_state = (TextView) findViewById(R.id.tv_select_state);
        Drawable drawable = getResources().getDrawable(R.mipmap.wel_new_student_lishi_xiaoxi);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_next.setCompoundDrawables(null, null, drawable, null);
        tv_next.setVisibility(View.VISIBLE);
        iv_release = (ImageView) findViewById(R.id.iv_release);

        tv_unread_reply = (TextView) findViewById(R.id.tv_unread_reply);

        tRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.tRefreshLayout);
        // The layout's own load-more is off, because paging is handled by the adapter's load-more
        // listener.
        tRefreshLayout.setEnableLoadmore(false);
        tRefreshLayout.setFloatRefresh(true);
        tRefreshLayout.setEnableOverScroll(true);
        tRefreshLayout.setHeaderHeight(140);// 刷新头的高度
        tRefreshLayout.setMaxHeadHeight(240);// 最大长度
        tRefreshLayout.setTargetView(rlv_message_list);
        rlv_message_list = (RecyclerView) findViewById(R.id.rlv_message_list);
        rlv_message_list.setLayoutManager(new LinearLayoutManager(this));
        rlv_message_list.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.line_color)));
        ProgressLayout headerView = new ProgressLayout(this);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        tRefreshLayout.setHeaderView(headerView);
        dynamicBeanList = new ArrayList<>();
        mAdapter = new MyDynamicAdapter(dynamicBeanList);
        // Thumbnails are a third of the screen width less 80 px. On a 1080 px wide screen each
        // image is 280 px.
        int imageSize = ScreenUtils.getScreenWidth(this) / 3 - 80;
        mAdapter.setImageSize(imageSize);
        // The adapter gets the same ROLE_ID that is sent as userid with every request.
        mAdapter.setCurrentName(sharePreferenceUtils.getString("ROLE_ID", ""));
        rlv_message_list.setAdapter(mAdapter);

        conditionList = new ArrayList<>();
        // The first list load is a foreground request, while conditions and the unread count load
        // quietly. The list is requested with state "0" before the conditions arrive.
        loadDynamicList(true);
        loadConditions();
        loadUnreadReplyCount();
    }

    @Override
    protected void setListener() {
        super.setListener();
        // 动态点击监听
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(NewStudentMyDynamicActivity.this, NewStudentDynamicDetailActivity.class);
                intent.putExtra("did", dynamicBeanList.get(position).getCdi_id());
                startActivityForResult(intent, 4354);
            }
        });
        // 子控件点击监听
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                String drid = dynamicBeanList.get(position).getCdi_id();
                switch (view.getId()) {
                    case R.id.tv_zan_number:        //赞
                        int sfdz = dynamicBeanList.get(position).getSfdz();
                        // The flag sent is the opposite of the current sfdz, so each tap toggles
                        // the like. An sfdz of 0 becomes 1, and any other value becomes 0.
                        giveThumbsUp(sfdz == 0 ? 1 : 0, drid, position);
                        break;
                    case R.id.tv_comment_number:     //评论
                        Intent intent = new Intent(NewStudentMyDynamicActivity.this, NewStudentDynamicDetailActivity.class);
                        intent.putExtra("did", dynamicBeanList.get(position).getCdi_id());
                        intent.putExtra("isShowInput", true);
                        startActivityForResult(intent, 4354);
                        break;
                    case R.id.tv_delete:            //删除
                        showDeleteDialog(drid, position);
                        break;
                }
            }
        });
        // 刷新监听
        tRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void b(TwinklingRefreshLayout refreshLayout) {
                // Pull to refresh restarts at page 1 and also refreshes the unread reply count.
                page = 1;
                loadDynamicList(false);
                loadUnreadReplyCount();
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more waits 500 ms before asking for the next page. The page number is
                // raised just before the request.
                rlv_message_list.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        loadDynamicList(false);
                    }
                }, 500);
            }
        }, rlv_message_list);
        tv_unread_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewStudentMyDynamicActivity.this, MyCommentListActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("title", "未读回复列表");
                startActivity(intent);
                // The unread banner is hidden as soon as it is tapped, without waiting for a new
                // count. The next refresh shows it again if unread replies remain.
                tv_unread_reply.setVisibility(View.GONE);
            }
        });
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewStudentMyDynamicActivity.this, MyCommentListActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("title", "历史回复列表");
                startActivity(intent);
            }
        });
        iv_release.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewStudentMyDynamicActivity.this, NewStudentMyDynamicReleaseActivity.class);
                startActivityForResult(intent, 4354);
            }
        });
        ll_selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new SelectDialog is built on every tap, so it always shows the current
                // conditionList and the currently selected label.
                if (selectDialog != null)
                    selectDialog = null;
                selectDialog = new SelectDialog(NewStudentMyDynamicActivity.this, "条件筛选", conditionList, tv_select_state.getText().toString());
                // The item listener is set on a static listView held by SelectDialog, not on this
                // instance, so it is replaced each time the dialog is built.
                SelectDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        tv_select_state.setText(conditionList.get(position).getDes());
                        state = conditionList.get(position).getId();
                        // Choosing a condition restarts at page 1 with the new state, as a
                        // foreground request.
                        page = 1;
                        selectDialog.dismiss();
                        loadDynamicList(true);
                    }
                });
                selectDialog.show();
            }
        });
        iv_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadUnreadReplyCount() {
        ServerRequestParams params = new ServerRequestParams("countReplyInfoForSelf");
        params.a("userid", sharePreferenceUtils.getString("ROLE_ID", ""));
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, false, params) {
            @Override
            public void handleData(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    int unread = Function.getInstance().getInteger(jo, "data");
                    // Only a positive count shows the banner. Zero, or a missing count, clears the
                    // text and hides it.
                    if (unread > 0) {
                        tv_unread_reply.setText("您有" + unread + "条回复消息>>");
                        tv_unread_reply.setVisibility(View.VISIBLE);
                    } else {
                        tv_unread_reply.setText("");
                        tv_unread_reply.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 初始化筛选条件
     */
    private void loadConditions() {
        ServerRequestParams params = new ServerRequestParams("getWelcomeDm");
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, false, params) {
            @Override
            public void handleData(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    String data = Function.getInstance().getString(jo, "data");
                    JSONArray ja_data = new JSONArray(data);
                    for (int i = 0; i < ja_data.length(); i++) {
                        JSONObject jo_item = ja_data.getJSONObject(i);
                        int id = Function.getInstance().getInteger(jo_item, "id");
                        String name = Function.getInstance().getString(jo_item, "name");
                        conditionList.add(new CommonBean(id + "", name));
                    }
                    // "全部" with id 0 is put in front of the server's conditions after they are
                    // added, so it is always the first entry. It matches the initial state "0", so
                    // selecting it lists every dynamic.
                    conditionList.add(0, new CommonBean("0", "全部"));
                    // The list now holds at least "全部", so the label and state are always reset to
                    // it once the conditions arrive.
                    if (conditionList.size() > 0) {
                        tv_select_state.setText(conditionList.get(0).getDes());
                        state = conditionList.get(0).getId();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    CustomDialog dialog;

    /**
     * 显示删除动态确认弹窗
     *
     * @param drid
     * @param position
     */
    private void showDeleteDialog(final String drid, final int position) {
        // One CustomDialog is reused for every delete. Its listeners are set again each time, so
        // they always hold the latest drid and position.
        if (dialog == null) {
            dialog = new CustomDialog(this);
        }
        dialog.applyLineStyle();
        dialog.setTitle("提示");
        dialog.setDetailVisible(true);
        dialog.setDetailText("是否删除当前动态?");
        // The button labelled "确认" is wired through the cancel listener, and that is the one that
        // deletes. The "取消" button is wired through the ensure listener and only closes the
        // dialog.
        dialog.setCancelText("确认");
        dialog.setEnsureText("取消");
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteDynamic(drid, position);
            }
        });
        dialog.setEnsureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 获取我的动态列表
     */
    private void loadDynamicList(boolean isFront) {
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("getDynamicListByUserid");
        params.a("userid", sharePreferenceUtils.getString("ROLE_ID", ""));
        params.a("page", page);
        params.a("pageCount", pageCount);
        params.a("state", state);
        e.a(this).a(url, params, new BaseJsonHandler(this, isFront, params) {
            @Override
            public void handleData(String result) {
                // Page 1 means a fresh load from refresh, filter change or a returned detail or
                // release screen, so old rows are dropped before the new page is appended. Later
                // pages only append.
                if (page == 1)
                    dynamicBeanList.clear();
                DynamicListBean dynamicListBean = JsonParser.parse(result, DynamicListBean.class);
                if (null != dynamicListBean && null != dynamicListBean.getData()
                        && !"[]".equals(dynamicListBean.getData())) {
                    dynamicBeanList.addAll(dynamicListBean.getData());
                    // A page shorter than pageCount is taken as the last one, so load-more is
                    // switched off. With pageCount 10, a page of 7 items ends paging, and a full
                    // page of 10 allows another request even if nothing follows.
                    if (dynamicListBean.getData().size() < pageCount) {
                        mAdapter.loadMoreEnd();
                    } else {
                        mAdapter.loadMoreComplete();
                    }
                } else {
                    // An unparsable reply or missing data also ends load-more, so the footer stops
                    // asking for more.
                    mAdapter.loadMoreEnd();
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void a(int statusCode, String message, Throwable error) {
                super.a(statusCode, message, error);
                // A failed request marks load-more as failed, so the footer lets the user try
                // again.
                mAdapter.loadMoreFail();
            }

            @Override
            public void a() {
                super.a();
                tRefreshLayout.d();
            }
        });
    }

    /**
     * 点赞或取消点赞
     *
     * @param zanFlag
     * @param drid
     * @param position
     */
    private void giveThumbsUp(final int zanFlag, String drid, final int position) {
        ServerRequestParams params = new ServerRequestParams("giveTheThumbsupForDynamic");
        params.a("state", zanFlag);
        params.a("did", drid);
        params.a("userid", sharePreferenceUtils.getString("ROLE_ID", ""));
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, false, params) {
            @Override
            public void handleData(String result) {
                // The like count is changed locally only after the server call returns, so it
                // never moves on a failed request. Position is the one captured at click time and
                // must still point at the same row when the reply arrives.
                int zanNum = dynamicBeanList.get(position).getDz_num();
                // zanFlag 0 means unliking, so the count drops by one and sfdz is cleared. Any
                // other value counts as a like. With dz_num 5, unliking shows 4 and liking shows
                // 6.
                if (zanFlag == 0) {
                    zanNum--;
                    dynamicBeanList.get(position).setSfdz(0);
                } else {
                    zanNum++;
                    dynamicBeanList.get(position).setSfdz(1);
                }
                dynamicBeanList.get(position).setDz_num(zanNum);
                mAdapter.notifyItemChanged(position);
            }
        });
    }

    /**
     * 删除我的动态
     *
     * @param drid
     * @param position
     */
    private void deleteDynamic(String drid, final int position) {
        ServerRequestParams params = new ServerRequestParams("delDynamicReleaseByDrid");
        params.a("did", drid);
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(NewStudentMyDynamicActivity.this, true, params) {
            @Override
            public void handleData(String result) {
                // The row is removed by the position captured when the dialog opened, and only
                // after the server confirms the delete. The whole list is then redrawn.
                dynamicBeanList.remove(position);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

}
