/*
 * Shows a student's grades term by term. getData sends getStudentTerm for the stored ROLE_ID,
 * fills terms and gives their names to the spinner. Setting that adapter makes the spinner select
 * its first entry, and the listener then calls loadScores for that term without a tap. loadScores
 * sends the term's XNXQDM with getStudentScore, rebuilds rows with one course per map and sums the
 * XF values into the header. terms and the spinner's names are built in the same order, which is
 * what lets a spinner position index terms.
 */
package com.valnorix.cplusschool.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.bean.TermBean;
import com.valnorix.cplusschool.bean.TermListBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import app.util.json.JsonParser;
import edu.cn.sdcetCSchool.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 成绩: the terms (getStudentTerm) in a picker and the grades of the picked term (getStudentScore), with
 * the term's total credits.
 */
public class GradeListActivity extends ImmersiveBaseActivity {
    private Spinner termSpinner;
    private TextView infoText;
    private SimpleAdapter adapter;
    /**
     * Terms in the server's order; the spinner names come from this list in the same order, so the
     * positions match.
     */
    private final List<TermBean> terms = new ArrayList<TermBean>();
    /**
     * Backing list of the adapter; each map holds "course" and "score".
     */
    private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grade_list);
        init();
        setListener();
        getData();
    }

    @Override
    protected void init() {
        super.init();
        // The caller may pass the menu's name; when it is empty or missing, the title falls back
        // to "成绩查询".
        String title = getIntent().getStringExtra("functionName");
        ((TextView) findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(title) ? "成绩查询" : title);
        termSpinner = (Spinner) findViewById(R.id.sp_term);
        infoText = (TextView) findViewById(R.id.tv_info);
        adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"course", "score"}, new int[]{android.R.id.text1, android.R.id.text2});
        ((ListView) findViewById(R.id.lv_list)).setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        super.setListener();
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        termSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // When terms is empty the spinner has no entries, so this never runs.
                loadScores(terms.get(position).getXNXQDM());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /** The terms; picking one (the first at once) loads its grades. */
    @Override
    protected void getData() {
        super.getData();
        ServerRequestParams params = new ServerRequestParams("getStudentTerm");
        params.put("userid", preferenceUtils.getString("ROLE_ID", ""));
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String content) {
                TermListBean list = JsonParser.fromJson(content, TermListBean.class);
                // Cleared before the null check, so an unparsable reply empties the picker.
                terms.clear();
                if (list != null && list.getData() != null) {
                    terms.addAll(list.getData());
                }
                List<String> names = new ArrayList<String>();
                for (TermBean term : terms) {
                    names.add(term.getXNXQMC());
                }
                // A new adapter is set on every reply instead of updating the old one.
                termSpinner.setAdapter(new ArrayAdapter<String>(GradeListActivity.this,
                        android.R.layout.simple_spinner_dropdown_item, names));
            }
        });
    }

    private void loadScores(String term) {
        ServerRequestParams params = new ServerRequestParams("getStudentScore");
        // Uses the same stored ROLE_ID as the term request, so grades are fetched for the user
        // whose terms are shown.
        params.put("userid", preferenceUtils.getString("ROLE_ID", ""));
        params.put("xnxqdm", term);
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String content) {
                rows.clear();
                // Reset for each reply; it is a double because credit values can be fractional,
                // e.g. 2.5 + 3 = 5.5.
                double credits = 0;
                try {
                    JSONArray data = new JSONArray(Function.getInstance().getString(new JSONObject(content), "data"));
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.getJSONObject(i);
                        Map<String, String> row = new HashMap<String, String>();
                        row.put("course", Function.getInstance().getString(item, "KCM"));
                        row.put("score", "成绩:" + Function.getInstance().getString(item, "CJ")
                                + "  学分:" + Function.getInstance().getString(item, "XF"));
                        // Each row adds its XF; rows worth 2, 3.5 and 1 give a header of "共3门课程,
                        // 学分合计:6.5".
                        credits += Function.getInstance().getDouble(item, "XF");
                        rows.add(row);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A term with no rows shows "共0门课程, 学分合计:0.0", because a double prints with a
                // decimal point.
                infoText.setText("共" + rows.size() + "门课程, 学分合计:" + credits);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
