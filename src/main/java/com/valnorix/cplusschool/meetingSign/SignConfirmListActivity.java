/*
 * Shows the user's pending sign records from the server in a pull-to-refresh list. Each row can
 * start a change request, a makeup request, a direct confirmation, or a return to scanning.
 * loadSignList fetches one page of "getMyCanSignList" with state 0, using the shared pageIndex and
 * pageSize: page 1 replaces signList and later pages are appended. Pull-down refresh, the error
 * image and a successful result from either request screen reset pageIndex to 1, while the
 * adapter's load-more listener advances it. onCreate must run init before setListener, because the
 * listeners attach to views and to the adapter that init creates.
 */
package com.valnorix.cplusschool.meetingSign;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.lcodecore.tkrefreshlayout.j;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.bean.ScanCodeBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.meetingSign.adapter.SignConfirmListAdapter;
import com.valnorix.cplusschool.meetingSign.bean.SignBean;
import com.valnorix.cplusschool.meetingSign.bean.SignListBean;
import com.valnorix.cplusschool.widget.DividerItemDecoration;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;

import edu.cn.sdcetCSchool.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.json.JsonParser;

/**
 * 待签到列表
 */

public class SignConfirmListActivity extends ImmersiveBaseActivity {
    private ImageView returnButton;
    private RelativeLayout noDataLayout;
    private ImageView errorImage;
    private TextView titleView;//标题
    private TwinklingRefreshLayout refreshLayout;//刷新控件
    private SignConfirmListAdapter adapter;//adapter
    private RecyclerView signListView;//list

    /**
     * The adapter holds this same list object, so handleData changes it in place and onFinish
     * notifies the adapter; assigning a new list here would leave the adapter showing the old one.
     */
    private List<SignBean> signList;
    /**
     * One-based page sent as "page"; the value 1 also tells handleData to clear the list before
     * adding rows.
     */
    private int pageIndex=1;//开始页数
    /**
     * Sent as "pageCount"; a reply with fewer rows than this is treated as the last page.
     */
    private int pageSize=20;//每页数量

    /**
     * Shared by the change and makeup request screens; onActivityResult reloads only for this code
     * together with RESULT_OK.
     */
    private static int signRequestCode=0x1101;

    @Override
    protected void init() {
        super.init();
        returnButton=findViewById(R.id.iv_return);
        titleView=findViewById(R.id.tv_title);
        titleView.setText(getIntent().getStringExtra("functionName"));
        //空布局
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        errorImage = (ImageView) findViewById(R.id.iv_dis);
        refreshLayout=findViewById(R.id.refreshLayout);
        signListView=findViewById(R.id.rlv_sign_list);
        // Pull-down refresh is the only gesture the refresh layout handles; paging is driven by
        // the adapter's load-more listener in setListener.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(true);
        signListView.addItemDecoration(new DividerItemDecoration(this,
                1, DensityUtils.dip2px(this, 8),
                getResources().getColor(R.color.gray)));
        ProgressLayout headerView = new ProgressLayout(this);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);//关闭越界回弹
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setTargetView(signListView);
        signListView.setLayoutManager(new MyLinearLayoutManager(this));

        signList=new ArrayList<>();
        adapter=new SignConfirmListAdapter(signList);
        signListView.setAdapter(adapter);
        // Only this first load passes true as BaseJsonHandler's showDialog argument; every later
        // reload passes false.
        loadSignList(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A request screen that succeeded leads to a reload from page 1, so the row just handled
        // comes back with its new server state.
        if (resultCode==RESULT_OK){
            if (requestCode==signRequestCode){
                pageIndex=1;
                loadSignList(false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_confirm_list);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes signList directly, which is valid because the adapter renders
                // that same list.
                switch (view.getId()){
                    case R.id.tv_apply_change://申请换签
                        Intent changeIntent= new Intent(SignConfirmListActivity.this,SignChangePersonListActivity.class);
                        // SignPatchApplyActivity reads this record back from the "signBean" extra
                        // with getSerializableExtra.
                        changeIntent.putExtra("signBean",(Serializable) signList.get(position));
                        startActivityForResult(changeIntent,signRequestCode);
                        break;
                    case R.id.tv_apply_confirm://确认签到
                        int ca_id=signList.get(position).getCa_id();
                        confirmSign(ca_id,position);
                        break;
                    case R.id.tv_apply_patch://申请补签
                        Intent intent= new Intent(SignConfirmListActivity.this,SignPatchApplyActivity.class);
                        intent.putExtra("signBean",(Serializable) signList.get(position));
                        startActivityForResult(intent,signRequestCode);
                        break;
                    case R.id.tv_apply_sign://签到
                        // Posting ScanCodeBean on the default EventBus and closing this screen
                        // hands the sign action to whichever subscriber handles that event.
                        EventBus.getDefault().post(new ScanCodeBean());
                        finish();
                        break;
                }
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                signListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page advances only when the delayed task runs; for example, after a
                        // full first page of 20, this requests page 2 and handleData appends its
                        // rows.
                        pageIndex++;
                        loadSignList(false);
                    }
                },500);
            }
        });
        refreshLayout.setOnRefreshListener(new j() {
            @Override
            public void b(TwinklingRefreshLayout refreshLayout) {
                pageIndex=1;
                loadSignList(false);
            }
        });
        errorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pageIndex=1;
                loadSignList(false);
            }
        });
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    /**
     * Builds the page request from pageIndex and pageSize at call time, so callers set pageIndex
     * first; showDialog is passed through to BaseJsonHandler.
     */
    private void loadSignList(boolean showDialog){
        ServerRequestParams params=new ServerRequestParams("getMyCanSignList");
        params.add("state",0);
        params.add("page",pageIndex);
        params.add("pageCount",pageSize);
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this,showDialog,params){
            @Override
            public void handleData(String response) {
                // Clearing inside the response callback, not before the request, keeps the old
                // rows on screen while page 1 is loading.
                if (pageIndex==1)signList.clear();
                SignListBean signListBean = JsonParser.parseObject(response, SignListBean.class);
                // With pageSize 20, a reply of 20 rows calls loadMoreComplete so another page may
                // be requested; a reply of 7 rows, an empty list or an unparsed bean calls
                // loadMoreEnd.
                if (signListBean!=null&&signListBean.getData().size()>0){
                    signList.addAll(signListBean.getData());
                    if (signListBean.getData().size()<pageSize){
                        adapter.loadMoreEnd();
                    }else {
                        adapter.loadMoreComplete();
                    }
                }else {
                    adapter.loadMoreEnd();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                refreshLayout.d();
                // The whole list is redrawn after handleData's changes, then the empty layout
                // replaces the list whenever signList holds no rows.
                adapter.notifyDataSetChanged();
                if (signList.size()>0){
                    noDataLayout.setVisibility(View.GONE);
                    signListView.setVisibility(View.VISIBLE);
                }else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    signListView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 确认签到
     */
    private void confirmSign(int ca_id,final int position){
        ServerRequestParams params=new ServerRequestParams("userConfirmAdd");
        params.add("ca_id",ca_id);
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this,true,params){
            @Override
            public void handleData(String response) {
                try {
                    JSONObject object=new JSONObject(response);
                    // The reply's "data" field is the status, and its "msg" is toasted whatever
                    // the status.
                    int status= Function.getInstance().getInteger(object,"data");
                    String msg= Function.getInstance().getString(object,"msg");
                    MessageUtils.getInstance().showToast(msg);
                    if (status==1){
                        //成功
                        signList.get(position).setSfqr(3);
                        adapter.notifyItemChanged(position);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not valid JSON shows a fixed retry toast instead of the
                    // server message.
                    MessageUtils.getInstance().showToast("确认参加异常,请重试");
                }
            }
        });
    }
}
