/*
 * Shows the review reasons the server returns for the given in_state and lets the user pick one,
 * then returns it with the state to the caller after a confirm dialog. in_state decides the title,
 * the confirm text and the toast shown when nothing is chosen. getData clears and refills the
 * reasons list that backs the recycler view, and both pull-to-refresh and load-more call it. The
 * choice is kept in three places that must agree: each bean's checked flag, selectedIndex and
 * selectedReason.
 */
package com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication;

import app.util.json.JsonParser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.lcodecore.tkrefreshlayout.j;
import com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.bean.ReviewReasonBean;
import com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.util.ChoiceItemLayout;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class ReviewReasonActivity extends ImmersiveBaseActivity {

    private ImageView returnButton;
    private RecyclerView recyclerView;
    private TwinklingRefreshLayout refreshLayout;
    private TextView titleView;
    private TextView submitButton;
    private int state = 0;//1 表示驳回,2表示通过

    private List<ReviewReasonBean.DataBean> reasons;
    private ReviewReasomAdapter reasonAdapter;
    private CommDialog dialog;
    private int selectedIndex = -1;//选中的下标
    /**
     * Empty means nothing is chosen; submit checks it with TextUtils.isEmpty before opening the
     * dialog.
     */
    private String selectedReason = "";
    private String confirmMessage =  "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poor_review_reason);
        init();
    }

    @Override
    public void init() {

        // Any state other than 1 or 2 keeps the generic title and an empty confirm message.
        state = getIntent().getIntExtra("in_state", 0);
        String title = "选择审核原因";
        if (state == 1) {
            confirmMessage = "确定要驳回该生的贫困生请求吗？";
            title = "请选择驳回原因";
        }else if(state == 2){
            confirmMessage = "确定该生通过审核吗？";
            title = "请选择通过原因";
        }

        dialog = new CommDialog(this);
        submitButton = (TextView) findViewById(R.id.tv_confirm_tijiao);
        reasons = new ArrayList<>();

        titleView = (TextView) findViewById(R.id.tv_title);
        returnButton = (ImageView) findViewById(R.id.iv_return);


        titleView.setText(title);

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.tRefreshLayout);

        recyclerView = (RecyclerView) findViewById(R.id.applylist_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayout.VERTICAL, 5, getResources().getColor(R.color.color_F0)));
        ProgressLayout headerView = new ProgressLayout(this);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView);
        // Only pull-down refresh is enabled on the layout; paging is left to the adapter's
        // load-more listener.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140f);
        refreshLayout.setMaxHeadHeight(240f);
        refreshLayout.setTargetView(recyclerView);
        reasonAdapter = new ReviewReasomAdapter(reasons);
        reasonAdapter.setStartUpFetchPosition(2);
        recyclerView.setAdapter(reasonAdapter);


        // The first load starts before the listeners below are attached, but the adapter and list
        // already exist for the response to fill.
        getData();

        setLisenter();
    }

    public void setLisenter() {


        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A pull-down refresh reloads the whole list through getData.
        refreshLayout.setOnRefreshListener(new j() {
            @Override
            public void b(TwinklingRefreshLayout refreshLayout) {
                getData();
            }
        });

        reasonAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Waits 500 ms and reloads. Since handleData clears the list first, load-more
                // fetches the same full list again and then marks the end.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData();
                    }
                }, 500);
            }

        }, recyclerView);

        // Checks the tapped row and unchecks the one before, so at most one bean is checked.
        // Example: tapping row 2 after row 0 sets row 2, clears row 0 and redraws only those two
        // rows. Tapping the same row again leaves it checked.
        reasonAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                //将选择框置为选中状态
                reasons.get(position).setChecked(true);
                adapter.notifyItemChanged(position);
                if (selectedIndex != -1 && selectedIndex != position) {
                    //判断之前是否有选中的记录如果有，将之前的选中状态解除
                    reasons.get(selectedIndex).setChecked(false);
                    adapter.notifyItemChanged(selectedIndex);
                }
                selectedIndex = position;

                // The reason's pn_value text is what submit checks and what goes back to the
                // caller.
                selectedReason = reasons.get(position).getPn_value();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no reason picked only a toast is shown, and only for state 1 or 2; nothing
                // is returned.
                if(TextUtils.isEmpty(selectedReason)){

                    if(state == 1){
                        MessageUtils.getInstance().showToastWithContext(ReviewReasonActivity.this,"请先选择驳回原因在提交");
                    }else if(state == 2){
                        MessageUtils.getInstance().showToastWithContext(ReviewReasonActivity.this,"请先选择通过原因在提交");
                    }

                }else{

                    // Only the confirm button returns a result. The chosen text goes in "reason"
                    // and the state in "in_state", so the caller can tell reject from approve.
                    dialog.showInfoDialogNoCancel(getString(R.string.cancel),
                            getString(R.string.pickerview_submit),
                            getString(R.string.trip),
                            confirmMessage, new CommDialog.ConfirmListener() {

                                        @Override
                                        public void onResult(boolean isConfim) {
                                            if (isConfim) {
                                                dialog.dismissDialog();
                                                //将所选原因返回给上一页面
                                                Intent intent = new Intent();
                                                intent.putExtra("reason",selectedReason);
                                                intent.putExtra("in_state",state);
                                                setResult(RESULT_OK,intent);
                                                finish();

                                            } else {
                                                dialog.dismissDialog();
                                            }
                                        }
                                    });
                }

            }
        });

    }

    @Override
    public void getData() {

        String apiUrl = AppConfig.secondaryApiUrl;
        // The request carries only in_state, so the server returns the reasons that fit that
        // decision.
        final ServerRequestParams p = new ServerRequestParams("getReviewReason");
        p.put("in_state", state);

        e.a(this).a(apiUrl, p, new BaseJsonHandler(this, true, p) {
            @Override
            public void handleData(String data) {
                try {
                    // Cleared first so that each reload replaces the list. If the parsed bean or
                    // its data is null, the list stays empty.
                    reasons.clear();
                    ReviewReasonBean bean = JsonParser.fromJson(data,ReviewReasonBean.class);
                    if(bean == null || bean.getData() == null)
                        return;

                    List<ReviewReasonBean.DataBean> datas = bean.getData();
                    reasons.addAll(datas);
                    // The whole list comes in one response, so load-more is marked as ended at
                    // once.
                    reasonAdapter.loadMoreEnd();
                } catch (Exception e) {
                    // A parse failure is reported to the adapter as a failed load-more.
                    e.printStackTrace();
                    reasonAdapter.loadMoreFail();
                }

            }

            @Override
            public void a() {
                // Ends the refresh header and redraws from reasons. handleData changes the list
                // without notifying, so the new rows only show after this call.
                super.a();
                ReviewReasonActivity.this.refreshLayout.d();
                reasonAdapter.notifyDataSetChanged();
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                // A failed request is also reported to the adapter as a failed load-more.
                super.a(statusCode, content, error);
                reasonAdapter.loadMoreFail();
            }
        });

    }

    /**
     * Binds one reason row: a checked bean gets the layout's checked look and white text, any
     * other gets gray text.
     */
    public class ReviewReasomAdapter extends BaseQuickAdapter<ReviewReasonBean.DataBean, BaseViewHolder> {

        public ReviewReasomAdapter( List<ReviewReasonBean.DataBean> data) {
            super(R.layout.poor_review_reason_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ReviewReasonBean.DataBean item) {

            ChoiceItemLayout choiceItemLayout = helper.getView(R.id.itemid);
            choiceItemLayout.setChecked(item.isChecked());
            if(item.isChecked()){
                helper.setTextColor(R.id.reason,getResources().getColor(R.color.white));
            }else{
                helper.setTextColor(R.id.reason,getResources().getColor(R.color.gray666));
            }
            helper.setText(R.id.reason, item.getPn_value());
        }

        @Override
        protected RecyclerView getRecyclerView() {
            return super.getRecyclerView();
        }
    }
}
