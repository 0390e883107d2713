/*
 * Shows the answer card for a classroom test: a list of question types and their questions, loaded
 * from the local database by a background task. Tapping a card posts a CurrentEventBean carrying
 * that question's position, and the submit button gathers every question bean into a
 * SubmitAnswerEvent. When the hosting intent marks the answers as submitted, the submit button is
 * hidden and the adapter switches to showing answers. A null or empty database result posts an
 * OpenEventBean instead of filling the list.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest.fragment;

import app.base.task.BackgroundTask;
import app.base.task.TaskCallback;
import app.base.task.TaskExecutor;
import app.analytics.DbHelper;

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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.lcodecore.tkrefreshlayout.j;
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

/**
 * 试题答题卡详情列表
 */
public class ClassTestCardListFragment extends BaseFragment {
    private RecyclerView cardList;
    private TestCardListAdapter cardAdapter;
    private TwinklingRefreshLayout refreshLayout;
    private Activity activity;
    private boolean viewCreated;
    /**
     * Starts as the empty list handed to the adapter and is replaced by the database result;
     * collectQuestionData reads whichever list was assigned last.
     */
    private List<TestQuestionTypeBean> questionTypes;
    private TextView submitButton;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.class_test_card, container, false);
        LinearLayout toolbar = (LinearLayout) view.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);
        new SharePreferenceUtils(activity);
        cardList = (RecyclerView) view.findViewById(R.id.rlv_card_list);
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.tRefreshLayout);
        submitButton = (TextView) view.findViewById(R.id.tv_test_submit);
        ProgressLayout headerView = new ProgressLayout(activity);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView);
        // Load-more, refresh, float refresh and overscroll are all turned off here, so the list is
        // filled through loadData.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setFloatRefresh(false);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(160);
        refreshLayout.setTargetView(cardList);
        new CommDialog(activity);
        questionTypes = new ArrayList<>();
        cardAdapter = new TestCardListAdapter(questionTypes);
        cardList.setAdapter(cardAdapter);
        MyLinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(activity);
        cardList.setLayoutManager(linearLayoutManager);
        boolean isSubmitAnswers = getActivity().getIntent().getBooleanExtra("isSubmitAnswers", false);
        if (isSubmitAnswers) {
            submitButton.setVisibility(View.GONE);
        } else {
            submitButton.setVisibility(View.VISIBLE);
        }
        cardAdapter.setShowAnswer(isSubmitAnswers);
        viewCreated = true;
        // Listeners are set before loadData so they are in place when the adapter receives its
        // data.
        onReset();
        loadData();
        return view;
    }

    @Override
    protected void loadData() {
        // Runs only once the view exists and the page is visible; the query then runs on an
        // AsyncTask from TaskExecutor.
        if (viewCreated && userVisible) {
            AsyncTask task = TaskExecutor.create();
            BackgroundTask backgroundTask = new BackgroundTask();
            backgroundTask.setCallback(new TaskCallback() {
                @Override
                public void runInBackground() {
                    super.runInBackground();
                    // Runs off the main thread and only replaces the field; the adapter is touched
                    // in onFinished.
                    questionTypes = DbHelper.getInstance().queryAll(TestQuestionTypeBean.class);
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    // A null or empty result leaves the adapter's current data as it is and posts
                    // an OpenEventBean instead.
                    if (questionTypes != null && questionTypes.size() > 0) {
                        cardAdapter.setNewData(questionTypes);
                    } else {
                        EventBus.getDefault().post(new OpenEventBean());
                    }
                    refreshLayout.b();
                }
            });
            task.execute(new BackgroundTask[]{backgroundTask});
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        cardAdapter.setCardListener(new TestCardListAdapter.OnCardClickListener() {
            @Override
            public void onCardClick(BaseQuickAdapter adapter, TestQuestionTypeBean type, TestQuestionDataBean data) {
                CurrentEventBean currentEvent = new CurrentEventBean();
                // Card IDs are treated as 1-based, so card 3 becomes first-level position 2; the
                // second-level position is passed on unchanged.
                currentEvent.setOnePosition(data.getCardID() - 1);
                currentEvent.setTwoPosition(data.getTwoPosition());
                EventBus.getDefault().post(currentEvent);
                // Only with a typeTo argument of 2, and only inside OnLineTestCardListActivity,
                // does a card tap also close the activity after posting the event.
                if (getArguments().getInt("typeTo", -1) == 2) {
                    if (activity instanceof OnLineTestCardListActivity) {
                        activity.finish();
                    }
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<TestQuestionDataBean> answList = collectQuestionData();
                getArguments().getInt("typeTo", -1);
                SubmitAnswerEvent submitAnswerEvent = new SubmitAnswerEvent();
                // The event is always tagged with typeTo 1, whatever typeTo argument this fragment
                // was created with.
                submitAnswerEvent.setTypeTo(1);
                submitAnswerEvent.setAnswList(answList);
                EventBus.getDefault().post(submitAnswerEvent);
            }
        });
        refreshLayout.setOnRefreshListener(new j() {
            @Override
            public void b(TwinklingRefreshLayout refreshLayout) {
                loadData();
            }
        });
    }

    //将答案总的所有题的list数据单次返回
    private List<TestQuestionDataBean> collectQuestionData() {
        // Flattens types, then questions, in order into one list; types without questions and
        // questions with null data are skipped, and if questionTypes is null the result is an
        // empty list.
        List<TestQuestionDataBean> ansList = new ArrayList<>();
        if (questionTypes == null) {
            return ansList;
        }
        for (TestQuestionTypeBean typeBean : questionTypes) {
            List<TestQuestionBean> questions = typeBean.getQuestions();
            if (questions != null && questions.size() > 0) {
                for (TestQuestionBean questionBean : questions) {
                    if (questionBean.getQuestionData() != null) {
                        ansList.addAll(questionBean.getQuestionData());
                    }
                }
            }
        }
        return ansList;
    }

    /**
     * Stores typeTo as an argument; onReset compares it with 2 to decide whether a card tap closes
     * the hosting activity.
     */
    public static ClassTestCardListFragment newInstance(int typeTo) {
        ClassTestCardListFragment fragment = new ClassTestCardListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("typeTo", typeTo);
        fragment.setArguments(bundle);
        return fragment;
    }

}
