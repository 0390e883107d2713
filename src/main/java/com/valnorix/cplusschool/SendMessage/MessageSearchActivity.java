/*
 * Shows a paged list of messages that can be filtered by a typed title and by a department picked
 * from a dialog. onCreate binds the views, then init sets up the list and pull-down header,
 * creates the shared messages list and adapter, and starts the first message load and the
 * department load. setListener then wires the item, load-more, refresh and text handlers. Every
 * reload goes through loadMessages, which reads the shared fields departId, searchTitle, pageNum,
 * pageSize and style, so callers set those first and reset pageNum to 1 for a new query. Its
 * handler clears messages on page 1, appends the returned page, and switches between the list and
 * the empty-state layout.
 */
package com.valnorix.cplusschool.SendMessage;

import app.util.json.JsonParser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.valnorix.cplusschool.SendMessage.bean.MessageBean;
import com.valnorix.cplusschool.SendMessage.bean.MessageListBean;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SystemUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;
import com.valnorix.cplusschool.widget.SelectDialog;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageSearchActivity extends ImmersiveBaseActivity {

    EditText etSearchContent;
    TextView tvDepartName;
    /**
     * Stays null until the loadDepartments handler runs, and the department tap does nothing while
     * it is null.
     */
    private List<CommonBean> departments;
    RecyclerView rlvMessageList;

    TwinklingRefreshLayout refreshLayout;
    RelativeLayout rlNodata;
    private MessageListAdapter adapter;
    /**
     * Passed to the adapter in init; loadMessages clears and appends to this same instance rather
     * than assigning a new list.
     */
    private List<MessageBean> messages;
    /**
     * Read from the launching intent's style extra (0 when absent); sent as the type value of each
     * query and as the style extra when a message is opened.
     */
    private int style;

    private String searchTitle = "";
    private String departId = "";
    /**
     * 1-based page index: every new query resets it to 1 and the delayed load-more task raises it
     * by one.
     */
    private int pageNum = 1;
    /**
     * Also the end-of-data threshold: a page with fewer than 15 rows means there are no more
     * pages.
     */
    private int pageSize = 15;

    @Override
    protected void init() {
        super.init();
        style = getIntent().getIntExtra("style", 0);
        rlvMessageList.setLayoutManager(new MyLinearLayoutManager(activity));
        rlvMessageList.addItemDecoration(new DividerItemDecoration(activity,
                1, 1,getResources().getColor(R.color.line_color)));
        ProgressLayout headerView = new ProgressLayout(activity);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView);
        // Load-more on the refresh layout is switched off because paging is driven by the
        // adapter's own load-more listener set in setListener.
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setTargetView(rlvMessageList);

        messages = new ArrayList<>();
        adapter = new MessageListAdapter(messages);
        rlvMessageList.setAdapter(adapter);
        // The first message load shows the dialog, while departments load without one.
        loadMessages(true);
        loadDepartments();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_search);
        ButterKnife.bind(this);
        // init uses the views ButterKnife.bind just filled, and setListener registers on the
        // adapter that init creates, so this order must stay.
        init();

        setListener();
    }

    /**
     * Click handler for the four views the view binding routes here. Each search path sets its
     * filter, resets pageNum to 1 and reloads with the dialog shown. iv_dis reloads with departId
     * and searchTitle left as they are.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_return:
                SystemUtils.hideSoftInputForView(view);
                finish();
                break;
            case R.id.tv_depart_name:
                // The picker opens only after departments have arrived; before that the tap is
                // ignored.
                if (departments != null) {
                    SelectDialog dialog = new SelectDialog(activity, "选择部门",
                            departments, tvDepartName.getText().toString());
                    dialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            dialog.dismiss();
                            // The tapped position is used directly as an index into departments.
                            tvDepartName.setText(departments.get(position).getDes());
                            departId = departments.get(position).getId();
                            pageNum = 1;
                            loadMessages(true);
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.tv_search:
                // The text is trimmed, so a field holding only spaces searches with an empty
                // title.
                searchTitle = etSearchContent.getText().toString().trim();
                SystemUtils.hideSoftInputForView(view);
                pageNum = 1;
                loadMessages(true);
                break;
            case R.id.iv_dis:
                pageNum = 1;
                loadMessages(true);
                break;
        }
    }

    @Override
    protected void setListener() {
        super.setListener();

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(activity, MessageContent.class);
                // Concatenating with empty text sends the id as a String.
                intent.putExtra("newId", messages.get(position).getId() + "");
                intent.putExtra("style", style);
                startActivity(intent);
                // The row is marked with state 1 locally, and only that row is redrawn.
                messages.get(position).setState(1);
                MessageSearchActivity.this.adapter.notifyItemChanged(position);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The next page is fetched 500 ms after the request. pageNum is raised inside the
                // delayed task, so loadMessages(false) appends because pageNum is no longer 1.
                rlvMessageList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNum++;
                        loadMessages(false);
                    }
                }, 500);
            }
        }, rlvMessageList);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void b(TwinklingRefreshLayout refreshLayout) {
                super.b(refreshLayout);
                // Resets to page 1 and reloads without the dialog; handleData then clears messages
                // before adding the new first page.
                pageNum = 1;
                loadMessages(false);
            }
        });

        etSearchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the cursor at the end of the text after each edit while the field is not
                // empty.
                if (!TextUtils.isEmpty(s)) {
                    etSearchContent.setSelection(s.length());
                }
            }
        });


    }

    /**
     * 获取部门
     */
    private void loadDepartments() {
        ServerRequestParams params = new ServerRequestParams("getNewDepart");
        String url = AppConfig.secondaryApiUrl;
        e.a(this).a(url, params, new BaseJsonHandler(this, false,
                params) {
            @Override
            public void handleData(String response) {
                try {
                    // A new list is assigned before parsing, so departments is non-null once the
                    // handler has run. This holds even when data is empty or a JSONException stops
                    // the loop partway, and the list then holds whatever rows were read.
                    departments = new ArrayList<CommonBean>();
                    JSONObject json = new JSONObject(response);
                    String dataStr = Function.getInstance().getString(json, "data");
                    if (!TextUtils.isEmpty(dataStr)) {
                        JSONArray dataArray = new JSONArray(dataStr);
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject departObject = dataArray.getJSONObject(i);
                            String des = Function.getInstance().getString(departObject, "dwbzmc");
                            String id = Function.getInstance().getString(departObject, "dwdm");
                            // dwdm is passed to CommonBean as the id and dwbzmc as the
                            // description.
                            CommonBean commonBean = new CommonBean(id, des);
                            departments.add(commonBean);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取消息数据
     */
    private void loadMessages(boolean isShowDialog) {
        ServerRequestParams params = new ServerRequestParams("searchInformationByInput");
        // starttime and endtime are always 0. depart and title carry the current filters and stay
        // empty until a department is picked or a search is made.
        params.a("starttime", 0);
        params.a("endtime", 0);
        params.a("depart", departId);
        params.a("title", searchTitle);
        params.a("page", pageNum);
        params.a("pageCount", pageSize);
        // style goes out under the key type.
        params.a("type", style);

        String url = AppConfig.secondaryApiUrl;
        e.a(this).a(url, params, new BaseJsonHandler(this, isShowDialog,
                params) {
            @Override
            public void handleData(String response) {
                // Page 1 replaces the list and later pages append. With pageSize 15, a first page
                // of 15 rows leaves 15 messages and calls loadMoreComplete, so page 2 can be
                // requested. If page 2 then returns 6 rows, messages holds 21 and loadMoreEnd
                // marks the end.
                if (pageNum == 1) {
                    messages.clear();
                }
                MessageListBean messageListBean = JsonParser.fromJson(response, MessageListBean.class);
                if(messageListBean != null && messageListBean.getData().size() > 0){
                    messages.addAll(messageListBean.getData());
                    if(messageListBean.getData().size() < pageSize){
                        adapter.loadMoreEnd();
                    }else{
                        adapter.loadMoreComplete();
                    }
                }else{
                    // A null parse result or an empty page also ends further loading.
                    adapter.loadMoreEnd();
                }

            }

            @Override
            public void a() {
                super.a();
                // handleData only edits the list; the adapter is notified here, and the
                // empty-state layout replaces the refresh layout whenever messages is empty.
                refreshLayout.b();
                adapter.notifyDataSetChanged();
                if (messages.size() > 0) {
                    rlNodata.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                } else {
                    rlNodata.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
            }
        });
    }
}
