/*
 * Shows five fixed report names and, on a tap, builds a web address from the tapped row and the
 * user id stored in preferences, then opens CommonWebViewActivity with that title and address.
 * Names and report paths sit in two parallel arrays, and the tapped position indexes both.
 */
package com.valnorix.cplusschool.personalAnalysis;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.CommonWebViewActivity;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;

import edu.cn.sdcetCSchool.R;

/**
 * Personal data (function 63): the signed-in student's own analyses, the same reports the
 * excellent/needy student detail shows for a student (consumption, results, four-year results,
 * failed courses, library loans), each opened as its web page for the user's own number.
 */
public class PersonalAnalysisListActivity extends ImmersiveBaseActivity {
    /**
     * NAMES and REPORTS must stay the same length and in the same order: the adapter shows NAMES,
     * and the click handler uses the row position to pick from both arrays.
     */
    private static final String[] NAMES = {"消费分析", "成绩分析", "四年成绩", "挂科分析", "借阅分析"};
    private static final String[] REPORTS = {"consumption/365/", "studentResult/", "studnetResultFourYear/",
            "studentResultGkcs/", "showLibraryJy/3/"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_analysis_list);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("functionName"));
        ListView listView = findViewById(R.id.lv_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, NAMES));
    }

    @Override
    protected void setListener() {
        super.setListener();
        ((ImageView) findViewById(R.id.iv_return)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((ListView) findViewById(R.id.lv_list)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Read on every tap, not cached; when ROLE_ID is not stored the id is empty and
                // the address is built with nothing in its place.
                String me = new SharePreferenceUtils(PersonalAnalysisListActivity.this).getString("ROLE_ID", "");
                // The id appears twice, as userId and at the end of the report path, and only the
                // four-year report (position 2) gets a trailing /3: for id S1 at position 2 the
                // path is studnetResultFourYear/S1/3, and at position 0 it is consumption/365/S1.
                String url = "http://students.school.example/app/api?userId=" + me + "&reqUrl=" + REPORTS[position] + me
                        + (position == 2 ? "/3" : "");
                Intent intent = new Intent(PersonalAnalysisListActivity.this, CommonWebViewActivity.class);
                intent.putExtra("title", NAMES[position]);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });
    }
}
