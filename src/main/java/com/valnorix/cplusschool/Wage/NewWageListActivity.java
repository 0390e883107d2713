/*
 * Shows the user's salary items for one chosen month in a list, with a month picker above it. init
 * connects the RecyclerView to an adapter built over the shared wageBeans list, then calls
 * loadMonthList to request the available months with the "getSalaryMonth" action. When that
 * request completes, the first month is selected and loadWageList requests "getMySalaryInfo" for
 * it. loadWageList flattens each returned group and its child items into wageBeans and passes that
 * list to the adapter. Picking a month in the dialog sets selectedMonth and runs loadWageList
 * again.
 */
package com.valnorix.cplusschool.Wage;

import app.util.json.JsonParser;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ab.http.e;
import com.hjq.base.BaseDialog;
import com.hjq.dialog.MenuDialog;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Wage.adapter.NewWageListAdapter;
import com.valnorix.cplusschool.Wage.bean.WageBean;
import com.valnorix.cplusschool.Wage.bean.WageListBean;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.ResponseCallback;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewWageListActivity extends ImmersiveBaseActivity {
    /**
     * These view fields are filled by NewWageListActivity_ViewBinding when ButterKnife.bind runs
     * in onCreate, and are set back to null by its unbind.
     */
    ImageView ivReturn;
    TextView tvTitle;
    TextView tvSelectMonth;
    TextView tvWage, tvSfWage;
    RecyclerView rlvWageList;

    /**
     * Months are kept in the order the server sends them: index 0 becomes the default selection,
     * and picker positions index straight into this list.
     */
    private List<String> monthList;        //所有月份
    private String selectedMonth = ""; //选中月份

    /**
     * The adapter is built on this same list instance, so loadWageList clears and refills it
     * instead of replacing it.
     */
    private List<WageBean> wageBeans;                  //工资列表
    private NewWageListAdapter wageAdapter;                    // 工资列表的adapter


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_wage_list);
        // bind has to come before init, because init writes to tvTitle and rlvWageList, which stay
        // null until binding.
        ButterKnife.bind(this);
        init();
    }

    @Override
    protected void init() {
        super.init();
        // The screen title comes from the "functionName" intent extra.
        tvTitle.setText(getIntent().getStringExtra("functionName"));
        rlvWageList.setLayoutManager(new MyLinearLayoutManager(this));//recyclerview
        rlvWageList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.gray_toumming)));//分割线
        monthList = new ArrayList<>();
        wageBeans = new ArrayList<>();
        wageAdapter = new NewWageListAdapter(wageBeans);
        rlvWageList.setAdapter(wageAdapter);
        // Loading starts here; the wage request is only sent from the month request's onComplete.
        loadMonthList();
    }

    /**
     * Click handler that the binding attaches to iv_return and tv_select_month; clicks on any
     * other id are ignored.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.tv_select_month:
                showMonthPicker();
                break;
            default:
                break;
        }

    }

    /**
     * 显示月份选择对话框
     */
    private void showMonthPicker() {
        // The picker opens only when at least one month has arrived; otherwise a toast is shown
        // instead.
        if (monthList != null && monthList.size() != 0) {
            MenuDialog.Builder dialog = new MenuDialog.Builder(this)
                    .a((CharSequence) null)
                    .a(monthList)
                    .a(new com.hjq.dialog.d() {
                                @Override
                                public void a(Dialog dialog) {

                                }

                                @Override
                                public void a(Dialog dialog, int position, String object) {
                                    // position indexes monthList directly, which relies on the
                                    // dialog listing monthList in the same order.
                                    selectedMonth = monthList.get(position);
                                    loadWageList();//获取工资列表
                                }
                            }
                    )
                    .g(Gravity.CENTER)
                    .e(BaseDialog.b_2.b);
            dialog.i();

        } else {
            showToast("暂无月份信息");
        }
    }

    private void loadMonthList() {
        //获取月份
        com.valnorix.cplusschool.common.ServerRequestParams params = new com.valnorix.cplusschool.common.ServerRequestParams("getSalaryMonth");
        e.a(this).a(AppConfig.secondaryApiUrl, params, new ResponseCallback(this, true, params) {
            @Override
            public void onSuccess(String t) {
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    // "data" is read as a string and parsed again as a JSON array, and each
                    // element's "date" becomes one month; a JSONException ends the loop but keeps
                    // the months already added.
                    String data = Function.getInstance().getString(jsonObject, "data");
                    JSONArray jsonArray = new JSONArray(data);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        String date = Function.getInstance().getString(jsonObj, "date");
                        monthList.add(date);//可选月份
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onComplete() {
                super.onComplete();
                // The first month is chosen only if any arrived, but loadWageList runs either way,
                // so the list is refreshed even when no months were returned.
                if (monthList.size() > 0) {
                    selectedMonth = monthList.get(0);//可选月份
                }
                loadWageList();
            }
        });

    }

    private void loadWageList() {
        // The label is set before the request is sent, so it shows the new month even if the
        // request then fails.
        tvSelectMonth.setText(selectedMonth);
        //获取这个月的工资
        com.valnorix.cplusschool.common.ServerRequestParams params = new com.valnorix.cplusschool.common.ServerRequestParams("getMySalaryInfo");
        params.put("month", selectedMonth);
        e.a(NewWageListActivity.this).a(AppConfig.secondaryApiUrl, params, new ResponseCallback(this, true, params) {
            @Override
            public void onSuccess(String t) {
                WageListBean wageListBean = JsonParser.parse(t, WageListBean.class);
                // On null or empty data wageBeans is emptied and the summary views are hidden, so
                // onComplete draws an empty list.
                if (wageListBean != null && wageListBean.getData().size() > 0) {
                    List<WageBean> wageList = wageListBean.getData();
                    if(!TextUtils.isEmpty(wageListBean.getShow())){
                        tvSfWage.setVisibility(View.VISIBLE);
                        tvWage.setVisibility(View.VISIBLE);
                        tvSfWage.setText(wageListBean.getShow());
                    }else{
                        tvSfWage.setVisibility(View.GONE);
                        tvWage.setVisibility(View.GONE);
                    }
                    // Each top-level group is added followed by its children: groups A{a1,a2} and
                    // B{b1} give the rows A, a1, a2, B, b1.
                    wageBeans.clear();
                    String wage = "";
                    for (WageBean wageBean : wageList) {
                        wageBeans.add(wageBean);
                        wageBeans.addAll(wageBean.getList());
                        for (WageBean wageBean1 : wageBean.getList()) {
                            // tvWage gets the value of the last child whose title equals the show
                            // text; if no child matches, it gets an empty string.
                            if(wageBean1.getTitle().equals(wageListBean.getShow())){
                                wage = "" + wageBean1.getValue();
                            }
                        }
                    }
                    tvWage.setText(wage+"");
                } else {
                    wageBeans.clear();
                    tvSfWage.setVisibility(View.GONE);
                    tvWage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // setNewData receives the same wageBeans instance the adapter was built with,
                // after onSuccess has refilled or cleared it.
                wageAdapter.setNewData(wageBeans);
            }
        });

    }
}
