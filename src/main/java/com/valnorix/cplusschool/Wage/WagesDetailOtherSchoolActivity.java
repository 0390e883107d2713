/*
 * Shows a user's wage records for one year as a year picker, a list of months and a detail list
 * for the chosen month. init starts getData for selectedYear and getAccountYear for the list of
 * years. getData groups the response's record arrays by their 月份 value into monthList and
 * monthDataMap, which MonthAdapter draws. Tapping a month passes that month's record to
 * showMonthDetail, which flattens it into wagesList for WagesAdapter and swaps the month view for
 * the detail view. Back, the back button and the month header restore the month view, and back
 * closes the screen when the month list is already visible.
 */
package com.valnorix.cplusschool.Wage;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.DateUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.widget.DividerItemDecoration;
import com.valnorix.cplusschool.widget.SelectDialog;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WagesDetailOtherSchoolActivity extends ImmersiveBaseActivity {

    private TextView monthText;
    private RelativeLayout monthLayout;
    private ListView monthListView;
    private LinearLayout detailLayout;
    /**
     * Holds the last parsed data array, and each response overwrites it.
     */
    private JSONArray accountArray;
    private e httpUtil;
    private RecyclerView wagesRecyclerView;
    /**
     * Shared by reference with WagesAdapter; showMonthDetail clears and refills it in place.
     */
    private List<WagesBean> wagesList = new ArrayList<>();
    private WagesAdapter wagesAdapter;
    private SharePreferenceUtils preferences;
    private ImageView backButton;
    //下拉选择年份对话框
    private SelectDialog yearDialog;
    //所有年份
    private List<CommonBean> yearList;
    //选择年份
    private String selectedYear = DateUtils.currentYear() + "";
    //选择年份布局
    private RelativeLayout selectStateLayout;
    //布局上面的文字
    private TextView selectStateText;

    /**
     * Month labels in sorted order; MonthAdapter and the month click handler both index into it by
     * position.
     */
    private List<String> monthList = new ArrayList<>();
    /**
     * Maps each trimmed month label to its whole record array; a repeated label replaces the
     * earlier array.
     */
    private Map<String, JSONArray> monthDataMap = new HashMap<>();
    private MonthAdapter monthAdapter;

    //获取学年列表
    public void getAccountYear() {
        String serverUrl = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("getAccountYear");
        params.a("userid", preferences.getString("wAccount", ""));
        params.a("schoolCode", preferences.getString("schoolCode", ""));

        // The handler's handleData receives the response as a string and parses it as JSON.
        httpUtil.a(serverUrl, params, new BaseJsonHandler(this, false, params) {
            @Override
            public void handleData(String response) {
                try {
                    JSONObject jb = new JSONObject(response);
                    // getString also returns an array value as its JSON text, so this parse works
                    // whether data is sent as an array or as a string holding one.
                    accountArray = new JSONArray(jb.getString("data"));
                    if (null != accountArray && accountArray.length() > 0) {
                        for (int i = 0; i < accountArray.length(); i++) {
                            CommonBean commonBean = new CommonBean();
                            // Each year becomes a choice with the raw value as id and the value
                            // plus 年 as its label, e.g. 2023 gives id "2023" and label "2023年".
                            commonBean.setId(accountArray.get(i).toString());
                            commonBean.setDes(accountArray.get(i).toString() + "年");
                            yearList.add(commonBean);
                        }
                    } else {
                        MessageUtils.getInstance().showToastWithContext(WagesDetailOtherSchoolActivity.this,"暂无工资信息");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void getData() {
        super.getData();
        // Clearing and notifying before the request empties the month list while the new year
        // loads.
        monthList.clear();
        if (monthAdapter != null) {
            monthAdapter.notifyDataSetChanged();
        }
        String serverUrl = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("getAccountInfoByIos");
        params.a("userid", preferences.getString("wAccount", ""));
        params.a("schoolCode", preferences.getString("schoolCode", ""));
        // selectedYear starts as the current year, so the year is normally sent; an empty value
        // omits it.
        if (!TextUtils.isEmpty(selectedYear)) {
            params.a("year", selectedYear);
        }
        httpUtil.a(serverUrl, params, new BaseJsonHandler(this, false, params) {
            @Override
            public void handleData(String response) {
                try {
                    JSONObject jb = new JSONObject(response);
                    // data is an array of arrays: each inner array is one record made of
                    // title/value rows.
                    accountArray = new JSONArray(jb.getString("data"));
                    if (null != accountArray && accountArray.length() > 0) {
                        for (int i = 0; i < accountArray.length(); i++) {
                            JSONArray jsonArray = accountArray.getJSONArray(i);
                            if (null != jsonArray && jsonArray.length() > 0) {
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject row = jsonArray.getJSONObject(j);
                                    // The row titled 月份 names the record's month, e.g. a row whose
                                    // value is "3" adds "3" to monthList and maps "3" to the whole
                                    // record.
                                    if (row.getString("title").trim().equals("月份")) {
                                        String monthresult = row.getString("value").trim();
                                        //添加所有月份列表
                                        monthList.add(monthresult);
                                        //根据key value形式保存月份列表数据
                                        monthDataMap.put(monthresult, jsonArray);
                                    }
                                }
                            }
                        }
                        if (monthList.size() > 0) {
                            //进行排序，显示全部月份
                            Collections.sort(monthList);
                            //已经添加禁止重复添加
                            if (monthAdapter == null) {
                                monthAdapter = new MonthAdapter();
                                monthListView.setAdapter(monthAdapter);
                            } else {
                                monthAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // Notifies so the list cleared at the start of getData is redrawn as
                            // empty before the toast.
                            if (monthAdapter != null) {
                                monthAdapter.notifyDataSetChanged();
                            }
                            MessageUtils.getInstance().showToast("本年暂无工资信息");
                        }
                    } else {
                        if (monthAdapter != null) {
                            monthAdapter.notifyDataSetChanged();
                        }
                        MessageUtils.getInstance().showToast("本年暂无工资信息");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void init() {
        monthText = findViewById(R.id.tv_wages_month);
        httpUtil = e.a(this);
        preferences = new SharePreferenceUtils(this);
        backButton = findViewById(R.id.iv_return);
        ((TextView) findViewById(R.id.tv_title)).setText("工资详情");
        monthText = findViewById(R.id.tv_wages_month);
        monthLayout = findViewById(R.id.rl_wages_month);
        monthListView = findViewById(R.id.lv_wages_month);
        detailLayout = findViewById(R.id.ll_wages_detail);
        selectStateLayout = findViewById(R.id.rl_select_state);
        wagesRecyclerView = findViewById(R.id.wage_recyclerview);
        selectStateText = (TextView) findViewById(R.id.tv_select_state);
        yearList = new ArrayList<>();

        wagesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, 3, getResources().getColor(R.color.color_F0));
        wagesRecyclerView.addItemDecoration(itemDecoration);

        ProgressLayout headerView = new ProgressLayout(this);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));

        // The adapter wraps wagesList itself, so showMonthDetail's changes reach it after notify.
        wagesAdapter = new WagesAdapter(this, wagesList);
        wagesRecyclerView.setAdapter(wagesAdapter);

        selectStateText.setText(selectedYear + "年");

        // Loads the months for the current year and the choice of years as soon as the views are
        // ready.
        getData();
        getAccountYear();
    }

    @Override
    public void onBackPressed() {
        // A visible month list means the top-level view is showing, so back leaves the screen;
        // otherwise the detail view is open and back returns to the month list.
        if (monthListView.getVisibility() == View.VISIBLE) {
            finish();
        } else {
            selectStateLayout.setVisibility(View.VISIBLE);
            monthListView.setVisibility(View.VISIBLE);
            monthLayout.setVisibility(View.GONE);
            detailLayout.setVisibility(View.GONE);
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wages_detail_otherschool);
        init();
        setLinsenter();
    }

    public void setLinsenter() {
        selectStateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != yearDialog) {
                    yearDialog = null;
                }
                // A new dialog is built on every tap from the current yearList, with the label's
                // current text as the last argument.
                yearDialog = new SelectDialog(WagesDetailOtherSchoolActivity.this, "选择年份", yearList, selectStateText.getText().toString());
                SelectDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position indexes yearList directly: picking a row with id "2023" and
                        // label "2023年" sets the label and selectedYear before the months are
                        // reloaded.
                        selectStateText.setText(yearList.get(position).getDes());
                        selectedYear = yearList.get(position).getId();
                        if (monthList.size() > 0) {
                            monthList.clear();
                        }
                        getData();
                        yearDialog.dismiss();
                    }
                });
                yearDialog.show();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does the same as onBackPressed.
                if (monthListView.getVisibility() == View.VISIBLE) {
                    finish();
                } else {
                    selectStateLayout.setVisibility(View.VISIBLE);
                    monthListView.setVisibility(View.VISIBLE);
                    monthLayout.setVisibility(View.GONE);
                    detailLayout.setVisibility(View.GONE);
                }

            }
        });

        monthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the month header leaves the detail view and shows the year selector and
                // month list again.
                selectStateLayout.setVisibility(View.VISIBLE);
                monthListView.setVisibility(View.VISIBLE);
                monthLayout.setVisibility(View.GONE);
                detailLayout.setVisibility(View.GONE);
            }
        });

        monthListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position maps straight into monthList, in the same order MonthAdapter draws.
                String currentEntity = monthList.get(position);
                //合计前面的不要带月
                String month = currentEntity.contains("合计") ? currentEntity : (currentEntity + "月");

                // The header text joins year and label, e.g. selectedYear "2023" and label "3"
                // give "2023年3月", while a label containing 合计 is used unchanged.
                if (null != monthList && monthList.size() > 0) {
                    //判断选择的月份数据，然后显示对应数据集合
                    showMonthDetail(selectedYear + "年" + month, monthDataMap.get(currentEntity));
                } else {
                    MessageUtils.getInstance().showToastWithContext(WagesDetailOtherSchoolActivity.this,"暂无工资信息");
                }
            }
        });

    }

    /**
     * 显示详情
     */
    private void showMonthDetail(String selectedText, JSONArray jb) {
        // Cleared first so that rows from the previously viewed month never stay in the list.
        wagesList.clear();
        monthText.setText(selectedText);
        // Switches from the month view to the detail view before the rows are filled in.
        selectStateLayout.setVisibility(View.GONE);
        monthListView.setVisibility(View.GONE);
        monthLayout.setVisibility(View.VISIBLE);
        detailLayout.setVisibility(View.VISIBLE);
        try {
            if (null != jb && jb.length() > 0) {
                for (int i = 0; i < jb.length(); i++) {
                    JSONObject value = jb.getJSONObject(i);
                    // A row's value is either a nested array, which forms a section, or a single
                    // value.
                    Object datas = value.get("value");
                    String title = value.getString("title").trim();
                    // A row with title T and value [{A,1},{B,2}] yields three beans: (T, "",
                    // flagged), (A, "1") and (B, "2"), so the adapter draws a heading followed by
                    // its items.
                    if (datas instanceof JSONArray) {
                        WagesBean entity = new WagesBean(title, "", true);
                        wagesList.add(entity);
                        // The nested array is parsed again from its JSON text rather than cast
                        // from datas.
                        JSONArray jsonArray = new JSONArray(value.getString("value"));
                        if (null != jsonArray && jsonArray.length() > 0) {
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject object = jsonArray.getJSONObject(j);
                                entity = new WagesBean(object.getString("title"), object.getString("value"), false);
                                wagesList.add(entity);
                            }
                        }
                    } else {
                        // A single value becomes one unflagged bean using its text form, so
                        // numbers show as written.
                        WagesBean entity = new WagesBean(title, datas.toString(), false);
                        wagesList.add(entity);
                    }
                }
            }
        } catch (Exception e) {
            // On a parse error the rows added before it stay in the list and are still shown,
            // along with the toast.
            e.printStackTrace();
            MessageUtils.getInstance().showToastWithContext(WagesDetailOtherSchoolActivity.this,"解析工资出错,请稍后重试");
        }
        // Scrolls back to the top so a newly opened month does not start at the old scroll
        // position.
        wagesRecyclerView.scrollToPosition(0);
        wagesAdapter.notifyDataSetChanged();
    }

    /**
     * Reads monthList directly, so getData only has to change that list and notify this adapter.
     */
    private class MonthAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return monthList.size();
        }

        @Override
        public Object getItem(int position) {
            return monthList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = null;
            // A new row is inflated only when no view is recycled, and its TextView is stored as
            // the tag so recycled rows skip the lookup.
            if (null == convertView) {
                convertView = LayoutInflater.from(WagesDetailOtherSchoolActivity.this).inflate(R.layout.single_select, null);
                textView = convertView.findViewById(R.id.txt_1);
                convertView.setTag(textView);
            } else {
                textView = (TextView) convertView.getTag();
            }
            try {
                String entity = monthList.get(position).toString();
                //合计前面的不要带月
                entity = entity.contains("合计") ? entity : (entity + "月");
                textView.setText(entity);
            } catch (Exception e) {
                // The error is only printed, and a recycled row keeps the text from its earlier
                // use.
                e.printStackTrace();
            }
            return convertView;
        }
    }
}
