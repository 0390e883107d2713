/*
 * Lists the tests the user can still sign up for and submits a sign-up after the user confirms in
 * a dialog. loadTests sends "oleGetOnlineExamListWithCanSignUp" and always replaces the whole
 * shared tests list; it has no paging. Tapping an item's sign-up view opens a confirmation dialog,
 * and confirming calls signUp with that item's ei_id as "examID". After a sign-up, the list
 * reloads through both handleData and the overridden showToast. As in the test list, onCreate runs
 * init before setListener.
 */
package com.valnorix.cplusschool.onLineTestSystem.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.json.JsonParser;

import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.onLineTestSystem.adapter.OnLineTestSignUpListAdapter;
import com.valnorix.cplusschool.onLineTestSystem.bean.TestOnLineBean;
import com.valnorix.cplusschool.onLineTestSystem.bean.TestOnLineListBean;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线测验报名列表
 */
public class OnlineTestSignUpListActivity extends ImmersiveBaseActivity {

    private ImageView returnIcon;
    private TextView titleView;
    private RelativeLayout noDataLayout;
    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView testList;
    private ImageView retryIcon;
    private OnLineTestSignUpListAdapter signUpAdapter;
    /**
     * Shared by reference with signUpAdapter; handleData empties and refills it, and
     * notifyDataSetChanged in the no-argument a() override then shows the change.
     */
    private List<TestOnLineBean> tests;
    /**
     * Created once in init and reused for every sign-up confirmation.
     */
    private CommDialog dialog;

    @Override
    protected void init() {
        super.init();
        dialog = new CommDialog(this);
        returnIcon = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        // The title comes from a fixed string resource rather than an intent extra.
        titleView.setText(getString(R.string.online_test_sign_up_title));
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.tRefreshLayout);
        testList = (RecyclerView) findViewById(R.id.rv_test_list);
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        retryIcon = (ImageView) findViewById(R.id.iv_dis);

        testList.setLayoutManager(new LinearLayoutManager(this));
        testList.addItemDecoration(new DividerItemDecoration(this, 1, 20, getResources().getColor(R.color.gray)));

        ProgressLayout headerView = new ProgressLayout(this);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView);

        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(160);
        refreshLayout.setTargetView(testList);

        tests = new ArrayList<>();
        signUpAdapter = new OnLineTestSignUpListAdapter(tests);
        signUpAdapter.setStartUpFetchPosition(2);
        signUpAdapter.setEnableLoadMore(false);
        testList.setAdapter(signUpAdapter);
        // The first load passes true, as the retry icon does; pull-to-refresh and reloads after a
        // sign-up pass false.
        loadTests(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_test_list);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        signUpAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the child view with id tv_test_sign_up reacts; clicks on any other child
                // view are ignored.
                if(view.getId() == R.id.tv_test_sign_up){
                    // The id is read at click time, so it belongs to whatever item is at that
                    // position in the current list.
                    String testId = tests.get(position).getEi_id();
                    showSignUpDialog(testId, getString(R.string.online_test_sign_up));
                }
            }
        });
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void b(TwinklingRefreshLayout refreshLayout) {
                loadTests(false);
            }
        });
        retryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadTests(true);
            }
        });
        returnIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * isLoading is passed unchanged to the BaseJsonHandler constructor; nothing else in this
     * method reads it.
     */
    private void loadTests(boolean isLoading) {
        ServerRequestParams params = new ServerRequestParams("oleGetOnlineExamListWithCanSignUp");
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(OnlineTestSignUpListActivity.this,isLoading,params){

            @Override
            public void handleData(String content) {
                // Every response replaces the list, so an empty or unparsable response clears the
                // old rows and the no-data layout is shown.
                tests.clear();
                TestOnLineListBean result = JsonParser.parse(content, TestOnLineListBean.class);
                if (result != null && result.getData().size() > 0) {
                    refreshLayout.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    tests.addAll(result.getData());
                } else {
                    refreshLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void a(int errorNo, String errorMsg, Throwable t) {
                // After the base handling, marks load-more as failed and shows the no-data layout;
                // the tests list keeps its previous contents.
                super.a(errorNo, errorMsg, t);
                signUpAdapter.loadMoreFail();
                refreshLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
            @Override
            public void a() {
                // Runs refreshLayout.b(), marks load-more as ended and then calls
                // notifyDataSetChanged, so whatever handleData put into tests is now drawn.
                super.a();
                refreshLayout.b();
                signUpAdapter.loadMoreEnd();
                signUpAdapter.notifyDataSetChanged();
            }
        });
    }

    private void signUp(String testId) {
        ServerRequestParams params = new ServerRequestParams("oleSignUpOnlineExam");
        // The only parameter besides the method name is the test's ei_id, sent under the key
        // "examID".
        params.a("examID", testId);
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(OnlineTestSignUpListActivity.this,true,params){

            @Override
            public void handleData(String content) {
                MessageUtils.getInstance().showToastWithContext(OnlineTestSignUpListActivity.this, getString(R.string.online_test_sign_up_success));
                // Reloads with false right after the success toast, so the list reflects the new
                // sign-up.
                loadTests(false);
            }
            @Override
            public void showToast(String moth) {
                // Overrides showToast: after the base method shows the message, the list is
                // reloaded here too, so the list is fetched again on this path as well as after
                // success.
                super.showToast(moth);
                loadTests(false);
            }
        });
    }

    /**
     * testId is final because the anonymous listener below captures it; hint is shown in the
     * dialog next to the cancel, submit and title strings.
     */
    private void showSignUpDialog(final String testId, String hint) {
        dialog.showInfoDialogNoCancel(getString(R.string.cancel), getString(R.string.pickerview_submit), getString(R.string.trip),
                hint, new CommDialog.ConfirmListener() {

                    @Override
                    public void onResult(boolean confirmed) {
                        // The dialog is closed for both answers, and signUp runs only when the
                        // user confirms.
                        dialog.dismissDialog();
                        if(confirmed){
                            signUp(testId);
                        }
                    }
                });
    }
}
