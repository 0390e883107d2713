/*
 * Shows the answer card: question types loaded from the local database fill a RecyclerView.
 * Tapping a card posts a CurrentEventBean with the sub-question's two positions. The submit button
 * flattens every sub-question into one list and posts it in a SubmitAnswerEvent. onCreateView
 * builds the views and adapter, and onReset attaches the listeners before loadData runs; the
 * "typeTo" argument decides whether a card tap also closes the host activity.
 */
package com.valnorix.cplusschool.onlinetest.fragment;

import app.base.task.BackgroundTask;
import app.base.task.TaskCallback;
import app.base.task.TaskExecutor;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.analytics.DbHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.fragment.BaseFragment;
import com.valnorix.cplusschool.onlinetest.activity.OnLineTestCardListActivity;
import com.valnorix.cplusschool.onlinetest.adapter.TestCardListAdapter;
import com.valnorix.cplusschool.onlinetest.bean.TestQuestionBean;
import com.valnorix.cplusschool.onlinetest.bean.TestQuestionDataBean;
import com.valnorix.cplusschool.onlinetest.bean.TestQuestionTypeBean;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.CurrentEventBean;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.OpenEventBean;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.SubmitAnswerEvent;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TestCardListFragment extends BaseFragment {
    private Activity activity;
    private RecyclerView recyclerView;
    private TestCardListAdapter adapter;
    private List<TestQuestionTypeBean> questionTypes;
    private TextView tv_test_submit;
    private TwinklingRefreshLayout tRefreshLayout;
    /**
     * Set in onCreateView. loadData does nothing before it is set.
     */
    private boolean viewCreated;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.online_test_card, container, false);
        LinearLayout toolbar = (LinearLayout) view.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);
        SharePreferenceUtils preferenceUtils = new SharePreferenceUtils(activity);
        recyclerView = (RecyclerView) view.findViewById(R.id.rlv_card_list);
        tRefreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.tRefreshLayout);
        tv_test_submit = (TextView) view.findViewById(R.id.tv_test_submit);
        tv_test_submit.setVisibility(View.VISIBLE);
        ProgressLayout header = new ProgressLayout(activity);
        header.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        tRefreshLayout.setHeaderView(header);
        // Refresh, load-more and overscroll are turned off, so the list changes only through
        // loadData.
        tRefreshLayout.setEnableLoadmore(false);
        tRefreshLayout.setEnableRefresh(false);
        tRefreshLayout.setFloatRefresh(false);
        tRefreshLayout.setEnableOverScroll(false);// 设置越界回弹
        tRefreshLayout.setHeaderHeight(140);
        tRefreshLayout.setMaxHeadHeight(160);
        tRefreshLayout.setTargetView(recyclerView);
        CommDialog dialog = new CommDialog(activity);
        // Starts as an empty list, which the adapter shows until loadData supplies the query
        // result.
        questionTypes = new ArrayList<TestQuestionTypeBean>();
        adapter = new TestCardListAdapter(questionTypes);
        recyclerView.setAdapter(adapter);
        MyLinearLayoutManager mLinearLayoutManager = new MyLinearLayoutManager(activity);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        viewCreated = true;
        onReset();
        loadData();
        return view;
    }

    @Override
    protected void onReset() {
        super.onReset();
        // The card carries the positions that the receiving screen needs to jump to. With typeTo 2
        // and OnLineTestCardListActivity as host, the activity is closed after the event is
        // posted.
        adapter.setCardListener(new TestCardListAdapter.OnCardClickListener() {
            @Override
            public void onCardClick(BaseQuickAdapter adapter, TestQuestionTypeBean questionTypeBean, TestQuestionDataBean questionDataBean) {
                CurrentEventBean currentEventBean = new CurrentEventBean();
                currentEventBean.setOnePosition(questionDataBean.getOnePosition());
                currentEventBean.setTwoPosition(questionDataBean.getTwoPosition());
                EventBus.getDefault().post(currentEventBean);
                if (getArguments().getInt("typeTo", -1) == 2) {
                    if (activity instanceof OnLineTestCardListActivity) {
                        activity.finish();
                    }
                }
            }
        });

        // The event's typeTo is always 1, whatever this fragment was created with. The list holds
        // the same bean objects that loadData read.
        tv_test_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<TestQuestionDataBean> answList = collectQuestions();
                int typeTo = getArguments().getInt("typeTo", -1);
                SubmitAnswerEvent event = new SubmitAnswerEvent();
                event.setTypeTo(1);
                event.setAnswList(answList);
                EventBus.getDefault().post(event);
            }
        });
        tRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void b(TwinklingRefreshLayout refreshLayout) {
                loadData();
            }
        });
    }

    /**
     * Walks the types in order and then their questions, appending each question's data list. Null
     * data lists are skipped, and a null type list gives an empty list. For example, one type
     * whose two questions hold 2 and 3 items gives 5 entries.
     */
    private List<TestQuestionDataBean> collectQuestions() {
        List<TestQuestionDataBean> answList = new ArrayList<>();
        List<TestQuestionBean> questions;
        if (questionTypes == null) {
            return answList;
        }
        for (int i = 0; i < questionTypes.size(); i++) {
            questions = questionTypes.get(i).getQuestions();
            if (questions != null && questions.size() > 0) {
                for (int j = 0; j < questions.size(); j++) {
                    if (questions.get(j).getQuestionData() != null) {
                        answList.addAll(questions.get(j).getQuestionData());
                    }
                }
            }
        }
        return answList;
    }

    /**
     * typeTo is read by the card click listener, where 2 makes a tap close
     * OnLineTestCardListActivity.
     */
    public static TestCardListFragment newInstance(int typeTo) {

        Bundle args = new Bundle();
        args.putInt("typeTo", typeTo);
        TestCardListFragment fragment = new TestCardListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void loadData() {
        // No query runs until the view exists and userVisible is set.
        if (!viewCreated || !userVisible) {
            return;
        }
        AsyncTask task = TaskExecutor.newTask();
        BackgroundTask backgroundTask = new BackgroundTask();
        backgroundTask.setCallback(new TaskCallback() {
            @Override
            public void doInBackground() {
                super.doInBackground();
                // Replaces the field with the full query result, so the earlier list that the
                // adapter held is no longer the one in questionTypes.
                questionTypes = DbHelper.getInstance().queryAll(TestQuestionTypeBean.class);
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                // A null or empty result posts OpenEventBean instead of showing an empty card.
                if (questionTypes != null && questionTypes.size() > 0) {
                    adapter.setNewData(questionTypes);
                } else {
                    EventBus.getDefault().post(new OpenEventBean());
                }
            }
        });
        task.execute(new BackgroundTask[]{backgroundTask});
        tRefreshLayout.b();
    }
}
