/*
 * Shows one question type of a classroom test, with one answer page per question data item in a
 * ViewPager. loadData reads a TestQuestionBean from the arguments, fills the header views, picks a
 * split ratio and offscreen limit by type id, and builds a ClassTestAnswerOptionsFragment for each
 * item. The shown page is stored in the arguments under "childPosition" so that a recreated view,
 * or a CurrentTwoEventBean from EventBus, can position the pager. For type 5, blank markers in the
 * question text become clickable spans managed by ReplaceSpanHelper, and saveAnswers writes the
 * span texts to the first data item through DbHelper unless the test was submitted.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.analytics.DbHelper;

import com.valnorix.cplusschool.Utils.StringUtil;
import com.valnorix.cplusschool.fragment.BaseFragment;
import com.valnorix.cplusschool.onlinetest.adapter.TestStatePagerAdapter;
import com.valnorix.cplusschool.onlinetest.bean.TestOptionBean;
import com.valnorix.cplusschool.onlinetest.bean.TestQuestionBean;
import com.valnorix.cplusschool.onlinetest.bean.TestQuestionDataBean;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.CurrentTwoEventBean;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.NextPositionEvent;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.OpenEventBean;
import com.valnorix.cplusschool.onlinetest.textUtils.ReplaceSpan;
import com.valnorix.cplusschool.onlinetest.textUtils.ReplaceSpanHelper;
import com.valnorix.cplusschool.widget.SplitView;
import com.valnorix.cplusschool.widget.viewPager.SuperViewPager;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 课堂测试的答题页面，按题型显示题目与答题页
 */
public class ClassTestAnswerFragment extends BaseFragment {

    /**
     * loadData sets its ratio by type id: 0 for types 1 to 4, 7 and 8, and 0.5 for types 5 and 6.
     * It is made visible only after the pager has been positioned.
     */
    private SplitView splitView;//答题的分割

    /**
     * Hidden in the same posted runnables that make splitView visible, so the loading view shows
     * until the pager is positioned.
     */
    private LinearLayout loadingLayout;//加载
    private SuperViewPager viewPager;
    private TextView questionTypeView;
    private TextView questionContentView;
    private TextView answerTypeView;//题型名称
    private TextView answerNumView;//当前题号
    private TextView answerTotalNumView;//总题数

    /**
     * Index of the page last reported by onPageSelected, starting at 0. saveAnswers and
     * onDestroyView use it.
     */
    private int currentPosition;
    /**
     * Set in onCreateView after the views are found; loadData needs it together with userVisible.
     */
    private boolean ready;//初始化完成的标志
    /**
     * Stops loadData from rebuilding pages more than once per view; onDestroyView clears it.
     */
    private boolean dataLoaded;//初始化数据是否加载完成

    /**
     * One entry per built page, in pager order, so an index here is also a pager position.
     */
    private ArrayList<Fragment> fragments;
    private FragmentManager childFragmentManager;
    private TestStatePagerAdapter pagerAdapter;

    private List<TestQuestionDataBean> questionData;
    private TestQuestionBean questionBean;

    /**
     * Read from the activity intent extra "isSubmitAnswers", default false; when true, saveAnswers
     * returns at once.
     */
    private boolean isSubmitted;  //是否交卷

    @Override
    public void onAttach(Activity activity) {//fragment与activity发生关联时的回调，在其生命周期中仅调用一次
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.class_test_answer, container, false);
        splitView = (SplitView) view.findViewById(R.id.splitview);
        loadingLayout = (LinearLayout) view.findViewById(R.id.loading);

        viewPager = (SuperViewPager) view.findViewById(R.id.viewPager);
        questionContentView = (TextView) view.findViewById(R.id.tv_question_content);
        questionTypeView = (TextView) view.findViewById(R.id.tv_question_type);
        answerTypeView = (TextView) view.findViewById(R.id.tv_answer_type);
        answerNumView = (TextView) view.findViewById(R.id.tv_answer_num);
        answerTotalNumView = (TextView) view.findViewById(R.id.tv_answer_total_num);

        isSubmitted = getActivity().getIntent().getBooleanExtra("isSubmitAnswers",false);

        ready = true;
        dataLoaded = false;

        // Registration is attempted on every view creation and skipped when already registered;
        // unregistration happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        childFragmentManager = getChildFragmentManager();

        // The page listener is attached to the new pager before loadData sets the adapter, so
        // later selections update currentPosition and the number label.
        onReset();
        loadData();
        return view;
    }

    @Override
    public void onDestroy() {//Fragment的最后一个周期回调，在其生命周期中被调用一次
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {//view被移除时的回调
        super.onDestroyView();
        dataLoaded = false;
        // Keeping the page that was showing means a recreated view reopens it. Clearing
        // dataLoaded lets loadData rebuild the pages.
        getArguments().putInt("childPosition", currentPosition);
    }

    /**
     * The outer check bounds only the upper end; the posted runnable also rejects negatives. For
     * example, -1 leaves the page unchanged but still swaps the loading view for the split view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCurrentItem(CurrentTwoEventBean bean) {//更新当前
        final int position = bean.getTwoPosition();
        if (null != fragments && position < fragments.size()) {
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    if (position > -1 && position < fragments.size()) {
                        viewPager.setCurrentItem(position);
                    }
                    splitView.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                }
            });
        }
    }


    @Override
    protected void loadData() {//数据初始化
        // loadData runs at the end of onCreateView but does nothing until userVisible is also
        // true.
        if (ready && userVisible) {
            if (dataLoaded) {
                return;
            }
            // This is the bean stored by newInstance. If it is null, no pages are built, but
            // dataLoaded is still set.
            questionBean = (TestQuestionBean) getArguments().getSerializable("typeBean");
            if (questionBean != null) {
                answerTypeView.setText(questionBean.getQuestionTypeName());
                questionTypeView.setText(questionBean.getQuestionTypeName());
                // The question text is shown as plain text, so "<br/>" markers are turned into
                // line breaks.
                questionContentView.setText(questionBean.getQuestionContent().replace("<br/>", "\n"));
                answerNumView.setVisibility(View.VISIBLE);
                answerTotalNumView.setVisibility(View.VISIBLE);
                // Shows the bean's counts, for example "3" and "/10". Types 5 and 6 overwrite them
                // with "1" and the item count, and page selection later sets the position plus
                // one.
                answerNumView.setText(questionBean.getNowCount() + "");
                answerTotalNumView.setText("/" + questionBean.getTotalCount());
                questionData = questionBean.getQuestionData();

                fragments = new ArrayList<>();
                if(null != questionData && questionData.size()>0){
                    for (int i = 0; i < questionData.size(); i++) {
                        // Every item uses the bean's single type id, so all items take the same
                        // branch. Ids outside 1 to 8 add no page, which leaves fragments shorter
                        // than questionData.
                        switch (questionBean.getQuestionTypeId()) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                // invalidate redraws the split view with the new ratio.
                                splitView.setmSplitRatio(0f);
                                splitView.invalidate();
                                fragments.add(ClassTestAnswerOptionsFragment.newInstance(questionData.get(i)));
                                if (viewPager != null) {
                                    viewPager.setOffscreenPageLimit(1);
                                }
                                break;
                            case 5:// "填空";
                                splitView.setmSplitRatio(0.5f);
                                // Each item builds a new helper and resets the spans on the same
                                // text view, so only the helper from the last item stays in
                                // clozeHelper.
                                clozeHelper = new ReplaceSpanHelper();
                                // The joined option text is used as the helper's default text and
                                // also inside the brackets that replace each blank.
                                String options = joinOptions(questionData.get(i).getOptions());
                                clozeHelper.setDefaultText(options);
                                String content = questionBean.getQuestionContent();
                                // Turns every blank marker into "[" + options + "]" before the
                                // spans are set up on the text.
                                content = fillBlanks(content, options);
                                content = content.replace("<br/>", "\n");
                                clozeHelper.setupSpans(blankClickListener, questionContentView, content);
                                fragments.add(ClassTestAnswerOptionsFragment.newInstance(questionData.get(i)));
                                answerNumView.setText("1");
                                answerTotalNumView.setText("/" + questionBean.getQuestionData().size());
                                // Keeps as many pages on each side alive as the item has options,
                                // or 1 when options is null. For example, 4 options keep 4
                                // neighbouring pages.
                                viewPager.setOffscreenPageLimit(null != questionData.get(i).getOptions() ? questionData.get(i).getOptions().size() : 1);
                                break;
                            case 6:
                                splitView.setmSplitRatio(0.5f);
                                String infoStr = questionBean.getQuestionContent().replace("<br/>", "\n");
                                questionContentView.setText(infoStr);
                                fragments.add(ClassTestAnswerOptionsFragment.newInstance(questionData.get(i)));
                                answerNumView.setText("1");
                                answerTotalNumView.setText("/" + questionBean.getQuestionData().size());
                                if (viewPager != null) {
                                    viewPager.setOffscreenPageLimit(null != questionData.get(i).getOptions() ? questionData.get(i).getOptions().size() : 1);
                                }
                                break;
                            // Laid out like types 1 to 4, but the offscreen limit follows the
                            // option count, as in types 5 and 6.
                            case 7:
                                splitView.setmSplitRatio(0f);
                                splitView.invalidate();
                                fragments.add(ClassTestAnswerOptionsFragment.newInstance(questionData.get(i)));
                                if (viewPager != null) {
                                    viewPager.setOffscreenPageLimit(null != questionData.get(i).getOptions() ? questionData.get(i).getOptions().size() : 1);
                                }
                                break;
                            case 8:
                                splitView.setmSplitRatio(0f);
                                splitView.invalidate();
                                fragments.add(ClassTestAnswerOptionsFragment.newInstance(questionData.get(i)));
                                if (viewPager != null) {
                                    viewPager.setOffscreenPageLimit(1);
                                }
                                break;
                        }

                    }

                    // The adapter is set only when at least one page was built.
                    if (fragments.size() > 0 && viewPager != null) {
                        pagerAdapter = new TestStatePagerAdapter(childFragmentManager, fragments);
                        viewPager.setAdapter(pagerAdapter);
                    }
                }
            }
            // Set even when no pages were built, so later calls return early until onDestroyView
            // clears the flag.
            dataLoaded = true;
            // Posting waits until the pager has handled the new adapter. A missing "childPosition"
            // gives -1, which leaves the first page shown.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    int position = getArguments().getInt("childPosition", -1);
                    if (position > -1 && position < fragments.size()) {
                        viewPager.setCurrentItem(position);
                    }
                    splitView.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    protected void onUserInvisible() {//不可见时
        super.onUserInvisible();
        // Answers are saved each time the fragment stops being visible to the user.
        saveAnswers();
    }

    @Override
    protected void onReset() {//重置时
        super.onReset();
        // Tells the page being left that it is no longer visible and records the new position.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Forward move: the page before the new one is told it is hidden. For example, 2
                // to 3 tells page 2.
                if (currentPosition < position) {//下一页
                    if (position - 1 >= 0) {
                        ClassTestAnswerOptionsFragment fragment = (ClassTestAnswerOptionsFragment) fragments.get(position - 1);
                        if (null != fragment) {
                            fragment.setUserVisibleHint(false);
                        }
                    }
                }
                // Backward move: the page after the new one is told. For example, 3 to 2 tells
                // page 3. Only the neighbour of the new page is told, so a jump from 0 to 3 tells
                // page 2.
                if (currentPosition > position) {//上一页
                    if (position + 1 <= fragments.size() - 1) {
                        if ((fragments.get(position + 1)) instanceof ClassTestAnswerOptionsFragment) {
                            ClassTestAnswerOptionsFragment fragment = (ClassTestAnswerOptionsFragment) fragments.get(position + 1);
                            if (null != fragment) {
                                fragment.setUserVisibleHint(false);
                            }
                        }
                    }
                }
                currentPosition = position;
                // The label is one-based, while pager positions start at 0.
                answerNumView.setText((position + 1) + "");
                // The page is kept in the arguments so loadData can restore it.
                getArguments().putInt("childPosition", position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Moves one page forward. On the last page it posts NextPositionEvent instead. For example,
     * with 5 pages and page 4 shown, the event is posted.
     */
    public void goToNextPage() {
        if (viewPager.getCurrentItem() + 1 <= fragments.size() - 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        } else {
            EventBus.getDefault().post(new NextPositionEvent());
        }
    }

    /**
     * Does nothing unless a type 5 load created a helper.
     */
    public void clearBlanks() {
        if (null != clozeHelper) {
            clozeHelper.updateSelection();
        }
    }

    /**
     * Only type 5 is written here. For every type, the current page also gets
     * setUserVisibleHint(false).
     */
    public void saveAnswers() {//保存答案
        if (isSubmitted) {
            return;
        }
        if(null != questionBean){
            //判断是否为填空题
            if (questionBean.getQuestionTypeId() == 5) {
                if (null != clozeHelper) {
                    TestQuestionDataBean questionData = null;
                    // Only the first data item receives the cloze answers: the span texts and
                    // their indexed form.
                    if (questionBean.getQuestionData().size() > 0) {
                        questionData = questionBean.getQuestionData().get(0);
                    }
                    if (null != questionData) {
                        questionData.setQuestionAnswer(clozeHelper.getSpanTexts());
                        questionData.setClozeTestAnswer(clozeHelper.toIndexedString());
                        DbHelper daoHelper = DbHelper.getInstance();
                        // An update count below 1 means no row changed, and an OpenEventBean is
                        // then posted.
                        if (daoHelper.update(questionData) < 1) {
                            EventBus.getDefault().post(new OpenEventBean());
                        }
                    }
                }
            }
        }
        // These checks let saveAnswers run before any pages exist, or with a position outside the
        // list.
        if (currentPosition > -1 && null != fragments && currentPosition < fragments.size()
                && fragments.get(currentPosition) instanceof ClassTestAnswerOptionsFragment) {
            ClassTestAnswerOptionsFragment fragment = (ClassTestAnswerOptionsFragment) fragments.get(currentPosition);
            if (null != fragment) {
                fragment.setUserVisibleHint(false);
            }
        }
    }

    /**
     * The bean is stored as a Serializable under "typeBean", the key loadData reads.
     */
    public static ClassTestAnswerFragment newInstance(TestQuestionBean typeBean) {
        ClassTestAnswerFragment fragment = new ClassTestAnswerFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("typeBean",typeBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    private ReplaceSpanHelper clozeHelper;

    /**
     * Used only to tell whether the text has any marker: two whitespace characters, one or two
     * digits, two whitespace characters, with lazy text on either side.
     */
    private Pattern clozePattern = Pattern.compile("(.*?)\\s\\s\\d{1,2}\\s\\s(.*?)");

    /**
     * Matches a single marker, such as "  3  ", including the surrounding whitespace.
     */
    private Pattern blankPattern = Pattern.compile("\\s\\s\\d{1,2}\\s\\s");

    /**
     * A null list returns a fixed placeholder string. Otherwise each option's getOption text is
     * joined by StringUtil.join.
     */
    private String joinOptions(List<TestOptionBean> list) {
        if (list == null) {
            return "&&&&&&&&&";
        }
        String[] options = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            options[i] = list.get(i).getOption();
        }
        return StringUtil.join(options);
    }

    //把题干中的空位标记替换成"[答案]"
    private String fillBlanks(String content, String ans) {
        // Both matchers scan the original text, because reassigning content does not change what
        // they read. The inner loop finds every marker on the first outer pass, and replace swaps
        // each occurrence of it. For example, "A  1  B  2  C" with options "x/y" becomes
        // "A[x/y]B[x/y]C".
        Matcher m = clozePattern.matcher(content);
        Matcher kong = blankPattern.matcher(content);
        while (m.find()) {
            while (kong.find()) {
                String replace = kong.group();
                content = content.replace(replace, "[" + ans + "]");
            }
        }
        return content;
    }

    /**
     * Tapping a blank with no tag does nothing. Tapping a filled blank re-enables the view stored
     * as its tag, clears the label and tag, updates the helper's selection and redraws the text.
     */
    private ReplaceSpan.OnClick blankClickListener = new ReplaceSpan.OnClick() {
        @Override
        public void onClick(TextView view, int index, ReplaceSpan span) {
            Object tag = span.tag;
            if (null == tag) {
                return;
            }
            if (tag instanceof View) {
                View v = (View) tag;
                v.setEnabled(true);
            }
            span.label = "";
            span.tag = null;
            clozeHelper.updateSelection();
            questionContentView.invalidate();
        }
    };

    /**
     * Fills the next open blank and returns the helper's result, or -1 when no cloze helper
     * exists.
     */
    public int attachSpan(String value, Object tag) {//将空补全，显示答案
        if (clozeHelper == null)
            return -1;
        return clozeHelper.fillNextSpan(value, tag);
    }

    /**
     * Like attachSpan, but fills the blank at the given index through setSpanTextAt.
     */
    public int attachSpanAt(String value, Object tag, int index) {
        if (clozeHelper == null)
            return -1;
        return clozeHelper.setSpanTextAt(value, tag, index);
    }
}
