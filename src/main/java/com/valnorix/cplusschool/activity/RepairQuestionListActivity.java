/*
 * Shows the list of common repair questions from "getRepairQuestionList", with at most one answer
 * expanded at a time. A tap on a row toggles openPosition, and the adapter shows a description
 * only for that index. "我要报修" opens ConvenientRepairReleaseActivity, and iv_dis loads the list
 * again. init must come before setListener, because setListener uses tvNext and lvQuestionList.
 */
package com.valnorix.cplusschool.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.valnorix.cplusschool.bean.BaseListBean;
import com.valnorix.cplusschool.bean.RepairQuestionBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.convenientrepair.ConvenientRepairReleaseActivity;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import app.util.json.JsonParser;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 报修: 常见问题及解决方法, 解决不了时去报修
 */
public class RepairQuestionListActivity extends ImmersiveBaseActivity {
    private TextView tvNext;
    private ListView lvQuestionList;
    private RelativeLayout rlNodata;
    /**
     * This is the adapter's data source: QuestionAdapter reads this outer list directly, so it is
     * refilled in place.
     */
    private final List<RepairQuestionBean> questionList = new ArrayList<>();
    private QuestionAdapter adapter;
    /** 展开说明的问题 */
    private int openPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.repair_question_list);
        init();
        // setListener needs tvNext and lvQuestionList, which init sets; run in the other order, it
        // would throw a NullPointerException.
        setListener();
        getData();
    }

    @Override
    protected void init() {
        super.init();
        ((TextView) findViewById(R.id.tv_title)).setText("报修");
        tvNext = (TextView) findViewById(R.id.tv_next);
        tvNext.setText("我要报修");
        lvQuestionList = (ListView) findViewById(R.id.lv_question_list);
        rlNodata = (RelativeLayout) findViewById(R.id.rl_nodata);
        adapter = new QuestionAdapter(this);
        lvQuestionList.setAdapter(adapter);
    }

    @Override
    protected void getData() {
        super.getData();
        ServerRequestParams params = new ServerRequestParams("getRepairQuestionList");
        com.ab.http.e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String json) {
                BaseListBean<RepairQuestionBean> bean = JsonParser.fromJson(json,
                        new TypeToken<BaseListBean<RepairQuestionBean>>() {
                        });
                questionList.clear();
                // A null bean or null data gives an empty list, which shows rl_nodata instead of
                // the list.
                if (bean != null && bean.getData() != null) {
                    questionList.addAll(bean.getData());
                }
                adapter.notifyDataSetChanged();
                lvQuestionList.setVisibility(questionList.size() > 0 ? View.VISIBLE : View.GONE);
                rlNodata.setVisibility(questionList.size() > 0 ? View.GONE : View.VISIBLE);
            }
        });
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
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RepairQuestionListActivity.this, ConvenientRepairReleaseActivity.class));
            }
        });
        lvQuestionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same tap toggles: with index 2 open, tapping 2 gives -1 (all closed), and
                // tapping 4 gives 4, which closes 2 because only one index is stored.
                openPosition = openPosition == position ? -1 : position;
                // Redrawing every row is what applies the change, because getView decides each
                // description's visibility from openPosition.
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.iv_dis).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A reload through the same getData; the loading dialog shows again because the
                // handler is built with true.
                getData();
            }
        });
    }

    class QuestionAdapter extends BaseAdapter {
        private final Context context;

        QuestionAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return questionList.size();
        }

        @Override
        public Object getItem(int position) {
            return questionList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The question's CF_ID is the row id, so ids follow the data rather than the position.
            return questionList.get(position).getCF_ID();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.repair_question_list_item, null);
            }
            RepairQuestionBean question = questionList.get(position);
            ((TextView) convertView.findViewById(R.id.tv_question_title)).setText(question.getCF_TITLE());
            TextView desView = (TextView) convertView.findViewById(R.id.tv_question_des);
            desView.setText(question.getCF_DESCRIPTION());
            // Visibility is set on every bind, so a recycled view that showed an open row gets
            // closed when it shows a different one.
            desView.setVisibility(position == openPosition ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
