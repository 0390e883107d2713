/*
 * Shows the messages the current user has sent, loaded page by page from the secondary API. Users
 * can pull to refresh, load more at the bottom, open a message, delete one after confirming, and
 * start the add screen. The page field is shared state: refresh, the iv_dis icon, a successful add
 * result and a delete all reset it to 1, and load-more increments it. loadData clears the list
 * only when page is 1, so page 1 replaces the rows and later pages append. messageList is the
 * adapter's own backing list. The response handler changes it in place, and the finishing callback
 * refreshes the adapter and switches between the list and the empty view.
 */
package com.valnorix.cplusschool.SendMessage.manager.fragment;

import app.util.json.JsonParser;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.dialog.e;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.valnorix.cplusschool.SendMessage.MessageContent;
import com.valnorix.cplusschool.SendMessage.manager.MessageAddActivity;
import com.valnorix.cplusschool.SendMessage.manager.adapter.MessageManageListAdapter;
import com.valnorix.cplusschool.SendMessage.manager.bean.MessageManageListBean;
import com.valnorix.cplusschool.SendMessage.manager.bean.MessgaManageBean;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageMyListFragment extends Fragment {
    /**
     * These view fields are filled by MessageMyListFragment_ViewBinding in onCreateView and set
     * back to null by unbind in onDestroyView.
     */
    RecyclerView rlvMessageList;
    TwinklingRefreshLayout refreshLayout;
    RelativeLayout rlNodata;
    Unbinder unbinder;
    ImageView ivDis;
    ImageView ivMessageAdd;
    /**
     * The host activity from onAttach is used as the context for intents, dialogs, layout managers
     * and requests.
     */
    private Activity activity;

    private MessageManageListAdapter adapter;
    /**
     * This list is handed once to the adapter, so it must be changed in place and never
     * reassigned.
     */
    private List<MessgaManageBean> messageList;
    private int page = 1;
    /**
     * A page that returns fewer rows than this is taken to be the last one.
     */
    private int pageSize=15;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 999 matches the add screen started in onViewClicked. A successful add
        // reloads the first page without a progress dialog.
        if (resultCode==Activity.RESULT_OK && requestCode==999){
            page=1;
            loadData(false);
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
        View view=inflater.inflate(R.layout.message_manage_list,container,false);
        // Binding must come before initView and initListeners because both use the injected views.
        unbinder=ButterKnife.bind(this,view);
        // initView creates the adapter that initListeners attaches its listeners to, so the two
        // calls cannot be swapped.
        initView();
        initListeners();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the view fields to null. A request that finishes later therefore returns
        // early on the rlvMessageList null check in loadData.
        unbinder.unbind();
    }

    /**
     * ButterKnife wires this method to clicks on iv_dis and iv_message_add through the binding
     * class.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_dis:
                page=1;
                // The iv_dis icon reloads from the first page with the progress indicator shown.
                loadData(true);
                break;
            case R.id.iv_message_add:
                Intent i=new Intent(activity,MessageAddActivity.class);
                // canOA and smsState are copied from the host activity's intent, with 0 when
                // absent.
                i.putExtra("canOA",activity.getIntent().getIntExtra("canOA",0));
                i.putExtra("smsState",activity.getIntent().getIntExtra("smsState",0));
                startActivityForResult(i,999);
                break;
        }
    }

    private void initView() {
        ivMessageAdd.setVisibility(View.VISIBLE);
        rlvMessageList.setLayoutManager(new MyLinearLayoutManager(activity));
        rlvMessageList.addItemDecoration(new DividerItemDecoration(activity, 1, 1, getResources().getColor(R.color.line_color)));
        ProgressLayout headerView=new ProgressLayout(activity);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setFloatRefresh(true);
        // The refresh layout's own load-more is turned off because paging is driven by the
        // adapter's load-more listener.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setTargetView(rlvMessageList);
        messageList=new ArrayList<>();
        adapter=new MessageManageListAdapter(messageList);
        rlvMessageList.setAdapter(adapter);
        // The first load shows progress, while later refreshes and page loads pass false.
        loadData(true);
    }
    private void initListeners() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                Intent in = new Intent(activity, MessageContent.class);
                // The click position indexes messageList directly because that list is the
                // adapter's data.
                in.putExtra("newId", messageList.get(i).getMs_id());
                in.putExtra("style", 1);
                startActivity(in);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                switch (view.getId()){
                    case R.id.tv_message_delete:
                        // The id is read before the dialog opens, so confirming deletes the
                        // message that was tapped even if the list reloads meanwhile.
                        final String msId = messageList.get(i).getMs_id();
                        new com.hjq.dialog.MessageDialog.Builder(activity)
                                .l(R.string.trip)
                                .c("确定删除该条数据吗")
                                .j(R.string.commit)
                                .i(R.string.cancel)
                                .a(false)
                                .a(new e() {
                                    @Override
                                    public void b(Dialog dialog) {
                                        deleteMessage(msId);
                                    }

                                    @Override
                                    public void a(Dialog dialog) {

                                    }
                                })
                                .i();
                        break;
                }
            }
        });

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter(){
            @Override
            public void b(TwinklingRefreshLayout refreshLayout) {
                super.b(refreshLayout);
                page=1;
                loadData(false);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // After a 500 ms delay the page number is advanced and the next page is requested.
                // The increment sits inside the Runnable, so it happens only when the request
                // actually starts.
                rlvMessageList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        loadData(false);
                    }
                },500);
            }
        },rlvMessageList);
    }
    public static MessageMyListFragment newInstance(){
        MessageMyListFragment fragment=new MessageMyListFragment();
        return fragment;
    }
    /**
     * Requests one page using the current page and pageSize. The handler fills messageList and
     * tells the adapter whether more pages may follow. The finishing callback a then refreshes the
     * rows and the empty view.
     */
    private void loadData(boolean isProgress){
        ServerRequestParams params = new ServerRequestParams("getAllMySendMessageInfo");
        params.put("page", page);
        params.put("pageCount", pageSize);
        params.put("status", 0);
        com.ab.http.e.a(activity).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(activity, isProgress, params) {
            @Override
            public void handleData(String result) {
                // The list is cleared in the handler rather than before the request, so old rows
                // stay on screen until the first page's response arrives.
                if (page==1){
                    messageList.clear();
                }
                MessageManageListBean b= JsonParser.fromJson(result,MessageManageListBean.class);
                if (b!=null && b.getData().size()>0){
                    messageList.addAll(b.getData());
                    // With pageSize 15, a page of 15 rows leaves load-more open, while 7 rows ends
                    // it. A null bean or empty data also ends it.
                    if (b.getData().size()<pageSize){
                        adapter.loadMoreEnd();
                    }else{
                        adapter.loadMoreComplete();
                    }
                }else{
                    adapter.loadMoreEnd();
                }

            }

            @Override
            public void a() {
                super.a();
                // The view fields are null once the view has been destroyed, so a late response
                // stops here instead of touching them.
                if (rlvMessageList == null) {
                    return;
                }
                adapter.notifyDataSetChanged();
                refreshLayout.b();
                // The empty-state layout replaces the list whenever no rows are held after the
                // update.
                if (messageList.size()>0){
                    rlNodata.setVisibility(View.GONE);
                    rlvMessageList.setVisibility(View.VISIBLE);
                }else{
                    rlNodata.setVisibility(View.VISIBLE);
                    rlvMessageList.setVisibility(View.GONE);
                }
            }
        });
    }
    /**
     * 删除发布
     */
    private void deleteMessage(String ms_id) {
        // Sends a delete for one message id. The handler only checks that the response parses as a
        // JSON object, then shows a toast and reloads from page 1. On a JSONException it prints
        // the stack trace and neither the toast nor the reload happens.
        ServerRequestParams params = new ServerRequestParams("deleteNewMessageInfo");
        params.put("ms_id", ms_id);
        com.ab.http.e.a(activity).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(activity, true, params) {

            @Override
            public void handleData(String result) {
                try {
                    new JSONObject(result);
                    MessageUtils.getInstance().showToastMessage("删除成功");
                    page=1;
                    loadData(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
