/*
 * Shows a paged list of needy-student applications for review, where the query and the visible
 * controls depend on the reviewer type stored under "yr_type" (1, 2 or 3). For each of these
 * types, init builds the list and then calls getGroupInfo. That call either starts getData, plus
 * loadCollegeClasses for types other than 1 to fill the filter choices, or handles a missing
 * review group by closing the screen for type 3 and opening ClassGroupManagerActivity otherwise.
 * getData shares pageNumber, officeString and poorStuList with the refresh, load-more and filter
 * handlers, which reset or advance pageNumber before calling it. The submit button calls
 * publicPoorStuResult and reloads the first page on success.
 */
package com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication;

import app.util.json.JsonParser;
import app.base.util.LoadingDialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.adapter.PoorStudentReviewListAdapter;
import com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.bean.PoorStudentBean;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.widget.DividerItemDecoration;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;
import com.valnorix.cplusschool.widget.SelectDialog;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生处审核列表
 */

public class PoorStudentReviewListActivity extends ImmersiveBaseActivity {
    /**
     * 申请认定列表
     */

    private RecyclerView recyclerView;
    /**
     * Built in init over poorStuList; getData changes that list and then calls
     * notifyDataSetChanged in its onFinish.
     */
    private PoorStudentReviewListAdapter adapter;
    private List<PoorStudentBean.DataBean> poorStuList;
    /**
     * pageNumber starts at 1 and is reset to 1 by refresh, filter changes and returning screens;
     * load-more increments it and failures step it back. pageSize is also the cutoff: a page with
     * fewer than 10 rows ends load-more.
     */
    private int pageNumber = 1, pageSize = 10;
    private TwinklingRefreshLayout refreshLayout;

    private ImageView iv_return;
    private TextView tvTitle, tvSubmit;
    private CommDialog dialog;
    private SharePreferenceUtils pre;

    private FrameLayout fl_office_name;
    private TextView tv_mobile_office_name;
    /**
     * Holds a class code for type 1 (reloaded from BJDM on every getData), the chosen class for
     * type 2 and the chosen college for type 3; the first filter entry sets it back to empty.
     */
    private String officeString = "";//需要传给后台的查询参数
    /**
     * Stays null for type 1; for types 2 and 3 it starts empty and loadCollegeClasses later
     * replaces it.
     */
    private List<CommonBean> officeList;
    private SelectDialog dialogOfficePopup;
    /**
     * Stays -1 when "yr_type" is missing; then no branch in init matches and no request is made.
     */
    private int SHTYPE = -1;
    /**
     * Both request codes equal 1, so onActivityResult handles the group screen and the detail
     * screen the same way.
     */
    private static int detailRequestCode = 1;
    private static int groupRequestCode = 1;
    /**
     * Used as the filter label, the selection dialog title and the text of the first "no filter"
     * entry.
     */
    private String officeName = "";

    @Override
    public void getData() {
        ServerRequestParams p = new ServerRequestParams("getNeedyStudentInfosByClass");
        p.put("sh_type", SHTYPE);
        // Type 1 always queries its own class from BJDM, whatever officeString held before.
        if (1 == SHTYPE) {
            officeString = pre.getString("BJDM", "");
            p.put("bjdm", officeString);
            p.put("xydm", ""); //当前用户院系代码 不传
        } else if (2 == SHTYPE) {
            String yxdm = pre.getString("YXDM", "");
            if (TextUtils.isEmpty(officeString)) {
                p.put("bjdm", "");  //所在班级的班级代码
                p.put("xydm", yxdm);
            } else {
                p.put("bjdm", officeString);  //所在班级的班级代码
                p.put("xydm", yxdm);
            }
        } else if (3 == SHTYPE) { //学生处
            p.put("bjdm", "");
            p.put("xydm", officeString);
        }


        p.put("schoolCode", pre.getString("schoolCode", ""));

        p.put("page", pageNumber);
        p.put("pageCount", pageSize);
        AbHttpUtil.getInstance(this).a(AppConfig.secondaryApiUrl, p, new BaseJsonHandler(this, true, p) {

            @Override
            public void handleData(String result) {
                try {
                    // The list is cleared only when the response arrives, so old rows stay visible
                    // during a refresh; a failed first-page parse leaves the list empty.
                    if (pageNumber == 1) {
                        poorStuList.clear();
                    }
                    PoorStudentBean poorStudentBean = JsonParser.fromJson(result, PoorStudentBean.class);
                    // Example with 25 records: pages 1 and 2 return 10 rows each and call
                    // loadMoreComplete; page 3 returns 5 and calls loadMoreEnd. With exactly 20
                    // records, page 3 comes back empty and ends load-more through the else branch.
                    if (poorStudentBean != null && poorStudentBean.getData() != null && poorStudentBean.getData().size() > 0) {
                        poorStuList.addAll(poorStudentBean.getData());
                        if (poorStudentBean.getData().size() < pageSize) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }
                    } else {
                        adapter.loadMoreEnd();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Undoes the load-more increment so the next attempt asks for the same page;
                    // page 1 is never lowered.
                    if (pageNumber > 1) {
                        pageNumber--;
                    }
                    adapter.loadMoreFail();
                }

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable throwable) {
                super.onFailure(statusCode, content, throwable);
                if (pageNumber > 1) {
                    pageNumber--;
                }
                adapter.loadMoreFail();

            }

            @Override
            public void onFinish() {
                super.onFinish();
                refreshLayout.b();
                // Pushes the changes handleData made to poorStuList into the RecyclerView.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Checks whether the user under ROLE_ID has a review group, and only then loads the list.
     */
    public void getGroupInfo(){
        ServerRequestParams params = new ServerRequestParams("getNeedyStudentLists");
        params.put("yhbh",pre.getString("ROLE_ID",""));
        params.put("schoolCode", pre.getString("schoolCode",""));
        AbHttpUtil.getInstance(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true,params) {
            @Override
            public void handleData(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String array = Function.getInstance().getString(object, "data");

                    // Data counts as missing when it is empty or the literal "[]".
                    if(!TextUtils.isEmpty(array) && !"[]".equals(array)){
                        getData();
                        // Only types 2 and 3 have a filter to fill.
                        if(SHTYPE!=1){
                            loadCollegeClasses();
                        }
                    }else{
                        // Type 3 cannot go on without a group, so the dialog's confirm button also
                        // closes this screen.
                        if(SHTYPE==3){
                            final CommDialog dialogCurrent = new CommDialog(PoorStudentReviewListActivity.this);
                            dialogCurrent.showSignDialogSimple("系统提示", "确定", "暂无审核小组信息，请登录门户贫困生系统添加审核小组", new CommDialog.ConfirmListener() {
                                @Override
                                public void onResult(boolean confirm) {
                                    dialogCurrent.dismissDialog();
                                    PoorStudentReviewListActivity.this.finish();
                                }
                            });
                        }else{
                            // Clears the shared member list before the group manager opens with
                            // state "1"; a RESULT_OK from it reloads page 1 in onActivityResult.
                            AppConfig.groupPersons.clear();
                            Intent intent = new Intent(PoorStudentReviewListActivity.this, ClassGroupManagerActivity.class);
                            intent.putExtra("state", "1");
                            startActivityForResult(intent, groupRequestCode);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged, so the list stays empty.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void init() {
        dialog = new CommDialog(this);
        pre = new SharePreferenceUtils(this);
        // Must be read before the adapter is built and before the type branches below.
        SHTYPE = pre.getInt("yr_type", -1);

        tv_mobile_office_name = findViewById(R.id.tv_mobile_office_name);
        fl_office_name = findViewById(R.id.fl_office_name);


        tvSubmit = findViewById(R.id.tv_next);
        tvSubmit.setText("提交学生处审核");
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("审核列表");

        iv_return = findViewById(R.id.iv_return);


        poorStuList = new ArrayList<>();
        refreshLayout = findViewById(R.id.tRefreshLayout);
        recyclerView = findViewById(R.id.poorstulist_recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1, 10, getResources().getColor(R.color.color_F0)));
        ProgressLayout headerView = new ProgressLayout(this);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView);
        // The layout's own load-more is off; paging goes through the adapter's load-more listener
        // instead.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setTargetView(recyclerView);
        adapter = new PoorStudentReviewListAdapter(poorStuList,SHTYPE);

        adapter.setStartUpFetchPosition(2);
        recyclerView.setAdapter(adapter);
        // Type 1 hides the filter and the submit button. Type 2 shows submit, and type 3 keeps the
        // filter but hides submit.
        if (SHTYPE == 1) {
            fl_office_name.setVisibility(View.GONE);
            tvSubmit.setVisibility(View.GONE);
            getGroupInfo();
        } else if (SHTYPE == 2) {//班导
            officeList = new ArrayList<>();
            officeName =  "班级筛选";
            tvSubmit.setVisibility(View.VISIBLE);
            getGroupInfo();
        } else if (SHTYPE == 3) {//学生处
            officeList = new ArrayList<>();
            officeName =  "院系筛选";
            tvSubmit.setVisibility(View.GONE);
            getGroupInfo();
        }
        // For type 1 or an unknown type the label is set to an empty string.
        tv_mobile_office_name.setText(officeName);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK from the group or detail screen reloads from the first page.
        if (resultCode == Activity.RESULT_OK && (requestCode == groupRequestCode || requestCode == detailRequestCode)) {
            pageNumber = 1;
            getData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init looks up its views, and setLinsener runs after init
        // because it uses the views and adapter created there.
        setContentView(R.layout.college_review_list);
        init();
        setLinsener();
    }


    /**
     * Sends the submission for the user's own college from YXDM and, on success, reloads page 1 to
     * show the updated states.
     */
    public void publicPoorStuResult() {
        ServerRequestParams p = new ServerRequestParams("publicPoorStuResult");
        p.put("yxdm", pre.getString("YXDM", ""));
        AbHttpUtil.getInstance(this).a(AppConfig.secondaryApiUrl, p, new BaseJsonHandler(this, true, p) {
            @Override
            public void handleData(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int res = Function.getInstance().getInteger(object, "data");
                    // A non-negative "data" value counts as success; for example 0 shows the
                    // success toast.
                    if (res >= 0) {
                        MessageUtils.getInstance().showToastWithContext(PoorStudentReviewListActivity.this, "提交学生处审核成功");
                        pageNumber = 1;
                        getData();
                    } else {
                        MessageUtils.getInstance().showToastWithContext(PoorStudentReviewListActivity.this, "提交学生处审核失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    MessageUtils.getInstance().showToastWithContext(PoorStudentReviewListActivity.this, "提交学生处审核异常");
                }
            }
        });
    }

    public void setLinsener() {
        iv_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent only when the dialog reports confirm as true.
                dialog.showInfoDialogNoCancel(getString(R.string.cancel), getString(R.string.pickerview_submit), getString(R.string.trip), "确定要提交学生处审核吗？一旦提交之后将不能再审核学生", new CommDialog.ConfirmListener() {
                    @Override
                    public void onResult(boolean confirm) {
                        if (confirm) {
                            dialog.dismissDialog();
                            publicPoorStuResult();

                        }
                    }
                });
            }
        });
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void b(TwinklingRefreshLayout refreshLayout) {
                // A pull-down refresh always starts again from the first page.
                pageNumber = 1;
                getData();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced inside the delayed task, after 500 ms, so a failure in
                // getData can step it back.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNumber++;
                        getData();
                    }
                }, 500);
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(PoorStudentReviewListActivity.this, ClassGroupsReviewDetailActivity.class);
                // The click position indexes poorStuList directly, the same list the adapter
                // shows.
                PoorStudentBean.DataBean dataBean = poorStuList.get(position);
                intent.putExtra("sa_id", dataBean.getSa_id());
                intent.putExtra("stuno", dataBean.getYhbh());
                intent.putExtra("sh_state", dataBean.getSh_state());
                intent.putExtra("sh_type", dataBean.getSh_type());

                intent.putExtra("sftytj", dataBean.getSftytj());

                intent.putExtra("ds_name", dataBean.getDs_name());
                intent.putExtra("ds_id", dataBean.getDs_id());
                // A RESULT_OK from the detail screen reloads page 1 in onActivityResult.
                startActivityForResult(intent, detailRequestCode);
            }
        });

        fl_office_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For type 1 officeList is null, so taps do nothing.
                if (officeList != null) {
                    dialogOfficePopup = new SelectDialog(PoorStudentReviewListActivity.this, officeName, officeList, tv_mobile_office_name.getText().toString());
                    // The item listener is attached through SelectDialog's static listView after
                    // the new dialog is built.
                    SelectDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            tv_mobile_office_name.setText(officeList.get(i).getDes());
                            // Picking the first entry sets the id to empty, which removes the
                            // filter; then the list reloads from page 1.
                            officeString = officeList.get(i).getId();//通过院系代码或专业代码获取数据
                            pageNumber = 1;
                            getData();
                            dialogOfficePopup.dismiss();
                        }
                    });
                    dialogOfficePopup.show();

                }
            }
        });
    }


    private void loadCollegeClasses() {
        String yxdm = pre.getString("YXDM", "");
        ServerRequestParams params = new ServerRequestParams("getCollegeAndClassInfo");
        // Type 3 sends an empty college code; the other types send their own college from YXDM.
        if (SHTYPE == 3) {//学生处登录
            params.put("yxdm", "");//传入参数为yxdm
        }else {
            params.put("yxdm", yxdm);//传入参数为yxdm
        }
        AbHttpUtil.getInstance(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, false, params) {
            @Override
            public void handleData(String result) {
                try {

                    JSONObject object = new JSONObject(result);
                    String dataArray = Function.getInstance().getString(object, "data");

                    // The list is replaced only when data is present; otherwise the earlier list
                    // is kept.
                    if (!TextUtils.isEmpty(dataArray) && !"[]".equals(dataArray)) {
                        officeList = new ArrayList<>();
                        // The first entry has an empty id and the label text, so choosing it
                        // clears the filter.
                        officeList.add(new CommonBean("", officeName));
                        JSONArray array = new JSONArray(dataArray);
                        for (int i = 0; i < array.length(); i += 1) {
                            JSONObject dataObject = array.getJSONObject(i);
                            String dm = Function.getInstance().getString(dataObject, "dm");
                            String mc = Function.getInstance().getString(dataObject, "mc");
                            // Each entry pairs the code "dm" as the id with the name "mc" as the
                            // shown text.
                            officeList.add(new CommonBean(dm, mc));
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Closes the loading dialog when the request ends.
                LoadingDialog.dismiss(PoorStudentReviewListActivity.this);
            }

        });
    }
}
