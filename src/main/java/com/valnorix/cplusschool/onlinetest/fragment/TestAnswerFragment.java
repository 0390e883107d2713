/*
 * Runs one question group inside a pager: the shared question text sits in a SplitView and each
 * sub-question is an AnswerOptionsFragment page. onCreateView binds the views, registers for
 * EventBus, adds the page listener in onReset and then calls loadData, which builds the pages once
 * per view from the "typeBean" argument. The index of the shown page lives in currentPosition and
 * is copied into the "childPosition" argument, so a recreated view reopens the same page. For
 * cloze groups (type 5), a ReplaceSpanHelper turns the text into tappable blanks, and saveAnswer
 * writes what was filled back to the database when the fragment is hidden.
 */
package com.valnorix.cplusschool.onlinetest.fragment;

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
 * 答题
 */

public class TestAnswerFragment extends BaseFragment {
    private SuperViewPager viewPager;
    private TestStatePagerAdapter adapter;
    private LinearLayout loadingLayout;
    private FragmentManager fm;
    private TextView tvQuestionContent, tvQuestionType, tvAnswerType, tvAnswerNum, tvAnswerTotalNum;
    private List<TestQuestionDataBean> questionDataList;
    /**
     * Index of the page shown in the pager. onPageSelected keeps it in step, and saveAnswer and
     * onDestroyView read it.
     */
    private int currentPosition = 0;
    private TestQuestionBean questionBean;
    private ArrayList<Fragment> fragments;
    private ReplaceSpanHelper clozeHelper;
    private SplitView splitView;

    /**
     * Finds text on either side of a numbered blank. A blank is written as two whitespace
     * characters, one or two digits, then two whitespace characters, e.g. "was  12  late".
     */
    private Pattern clozeBlankPattern = Pattern.compile("(.*?)\\s\\s\\d{1,2}\\s\\s(.*?)");
    /**
     * Matches only the blank marker itself, e.g. "  3  ". replaceClozeBlanks swaps each marker for
     * the bracketed options.
     */
    private Pattern clozeSeparatorPattern = Pattern.compile("\\s\\s\\d{1,2}\\s\\s");
    private boolean viewCreated;
    /**
     * Set once loadData has built the pages, so later calls skip the rebuild. onCreateView and
     * onDestroyView clear it so that a new view is filled again.
     */
    private boolean dataLoaded;

    /**
     * Clears a filled blank when the user taps it. A null tag means the blank holds no answer, so
     * there is nothing to undo. Otherwise the view kept as the tag is enabled again, the span is
     * emptied, and the helper and text view are refreshed.
     */
    private ReplaceSpan.OnClick spanClickListener = new ReplaceSpan.OnClick() {
        @Override
        public void onClick(TextView widget, int index, ReplaceSpan span) {
            Object tag = span.tag;
            if (tag == null) {
                return;
            }
            if (tag instanceof View) {
                ((View) tag).setEnabled(true);
            }
            span.label = "";
            span.tag = null;
            clozeHelper.updateSelection();
            tvQuestionContent.invalidate();
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.online_test_answer, container, false);
        splitView = (SplitView) view.findViewById(R.id.splitview);
        loadingLayout = (LinearLayout) view.findViewById(R.id.loading);
        viewPager = (SuperViewPager) view.findViewById(R.id.viewPager);
        tvQuestionContent = (TextView) view.findViewById(R.id.tv_question_content);
        tvQuestionType = (TextView) view.findViewById(R.id.tv_question_type);
        tvAnswerType = (TextView) view.findViewById(R.id.tv_answer_type);
        tvAnswerNum = (TextView) view.findViewById(R.id.tv_answer_num);
        tvAnswerTotalNum = (TextView) view.findViewById(R.id.tv_answer_total_num);
        // Both flags are set before loadData runs below. Resetting dataLoaded makes a recreated
        // view build fresh pages instead of relying on the ones built for the old view.
        viewCreated = true;
        dataLoaded = false;
        // The check is needed because EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        fm = getChildFragmentManager();
        // onReset must run before loadData, because it adds the page listener to the pager that
        // loadData then fills.
        onReset();
        loadData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration happens in onCreateView but removal happens here. If the view is recreated
        // before onDestroy, the instance is still registered and is not registered again.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dataLoaded = false;
        Bundle bundle = getArguments();
        // Keeps the page that was showing, so the next load reopens it. The value is set on
        // the arguments Bundle, so it lasts only as long as this fragment instance.
        bundle.putInt("childPosition", currentPosition);
    }

    /**
     * Jumps to a sub-question chosen elsewhere. The outer check drops positions past the last
     * page. Posting to the pager defers the move, and the inner check also rejects negative
     * values. The loading view is hidden even when the runnable rejects the position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false, priority = 0)
    public void setCurrentItem(CurrentTwoEventBean data) {
        final int position = data.getTwoPosition();
        if (fragments != null && position < fragments.size()) {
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
    protected void loadData() {
        // Does nothing until the view exists and userVisible is set, so whichever of the two
        // happens last triggers the load.
        if (!viewCreated || !userVisible) {
            return;
        }
        if (dataLoaded) {
            return;
        }
        // This is the bean stored by newInstance. If it is missing, no pages are built, but the
        // loading view is still hidden below.
        questionBean = (TestQuestionBean) getArguments().getSerializable("typeBean");
        if (questionBean != null) {
            tvAnswerType.setText(questionBean.getQuestionTypeName());
            tvQuestionType.setText(questionBean.getQuestionTypeName());
            tvQuestionContent.setText(questionBean.getQuestionContent().replace("<br/>", "\n"));
            tvAnswerNum.setVisibility(View.VISIBLE);
            tvAnswerTotalNum.setVisibility(View.VISIBLE);
            // The counter is 1-based, e.g. page index 0 shows "1".
            tvAnswerNum.setText(currentPosition + 1 + "");
            questionDataList = questionBean.getQuestionData();
            // One page is added per sub-question, in list order. A type id not listed below adds
            // no page, so the pages after it move up one index.
            fragments = new ArrayList<Fragment>();
            if (questionDataList != null && questionDataList.size() > 0) {
                tvAnswerTotalNum.setText("/" + questionDataList.size());
                for (int i = 0; i < questionDataList.size(); i++) {
                    // The type id chooses the SplitView ratio (0 or 0.5), how the shared text is
                    // filled, and how many neighbouring pages the pager keeps.
                    switch (questionDataList.get(i).getQuestionTypeId()) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 8:
                            splitView.setmSplitRatio(0);
                            splitView.invalidate();
                            fragments.add(AnswerOptionsFragment.newInstance(questionDataList.get(i)));
                            if (viewPager != null)
                                viewPager.setOffscreenPageLimit(1);
                            break;
                        // Cloze: each numbered blank in the shared text becomes a bracketed list
                        // of all options. The helper then turns the text into spans that the
                        // listener above can clear. The helper is replaced for each type-5 item,
                        // so the last one is kept.
                        case 5://完形填空
                            splitView.setmSplitRatio(0.5f);
                            clozeHelper = new ReplaceSpanHelper();
                            String choices = joinOptions(questionDataList.get(i).getOptions());
                            clozeHelper.setDefaultText(choices);

                            String clozeText = questionBean.getQuestionContent();
                            String normalizedClozeText = replaceClozeBlanks(clozeText, choices);
                            normalizedClozeText = normalizedClozeText.replace("<br/>", "\n");

                            clozeHelper.setupSpans(spanClickListener, tvQuestionContent, normalizedClozeText);
                            fragments.add(AnswerOptionsFragment.newInstance(questionDataList.get(i)));
                            tvAnswerNum.setText(1 + "");
                            tvAnswerTotalNum.setText("/" + questionBean.getQuestionData().size());
                            // Keeps as many neighbouring pages alive as the item has options, or 1
                            // when its option list is null.
                            viewPager.setOffscreenPageLimit(questionDataList.get(i).getOptions() != null ? questionDataList.get(i).getOptions().size() : 1);

                            break;
                        case 6:
                            splitView.setmSplitRatio(0.5f);
                            String questionContent = questionBean.getQuestionContent();
                            questionContent = questionContent.replace("<br/>", "\n");
                            tvQuestionContent.setText(questionContent);
                            fragments.add(AnswerOptionsFragment.newInstance(questionDataList.get(i)));
                            tvAnswerNum.setText(1 + "");
                            tvAnswerTotalNum.setText("/" + questionBean.getQuestionData().size());
                            if (viewPager != null)
                                viewPager.setOffscreenPageLimit(questionDataList.get(i).getOptions() != null ? questionDataList.get(i).getOptions().size() : 1);
                            break;
                        case 7:
                            splitView.setmSplitRatio(0);
                            splitView.invalidate();
                            fragments.add(AnswerOptionsFragment.newInstance(questionDataList.get(i)));
                            if (viewPager != null)
                                viewPager.setOffscreenPageLimit(questionDataList.get(i).getOptions() != null ? questionDataList.get(i).getOptions().size() : 1);
                            break;
                    }
                }
                // No adapter is set when no page was built, so the pager stays empty.
                if (fragments.size() > 0 && viewPager != null) {
                    adapter = new TestStatePagerAdapter(fm, fragments);
                    viewPager.setAdapter(adapter);
                }
            }
        }
        dataLoaded = true;
        // Posted so that the saved page is restored after the pager has the new adapter. A
        // childPosition of -1 (never saved) or one past the page count leaves the pager on its
        // first page.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                int childPosition = getArguments().getInt("childPosition", -1);
                if (childPosition > -1 && childPosition < fragments.size()) {
                    viewPager.setCurrentItem(childPosition);
                }
                splitView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onUserInvisible() {
        super.onUserInvisible();
        // Hiding the fragment is the point where cloze answers are stored.
        saveAnswer();
    }

    @Override
    protected void onReset() {
        super.onReset();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moving in either direction hides the page just left. Each
                // child then gets a visibility change and can save its own answer.
                if (currentPosition < position && currentPosition >= 0) {
                    AnswerOptionsFragment fragment = (AnswerOptionsFragment) fragments.get(currentPosition);
                    if (fragment != null) {
                        fragment.setUserVisibleHint(false);
                    }
                }
                // Backward move. The bound check keeps the old index valid, and the instanceof
                // check skips any page of another type.
                if (currentPosition > position && currentPosition <= fragments.size() - 1) {
                    if (fragments.get(currentPosition) instanceof AnswerOptionsFragment) {
                        AnswerOptionsFragment fragment = (AnswerOptionsFragment) fragments.get(currentPosition);
                        if (fragment != null) {
                            fragment.setUserVisibleHint(false);
                        }
                    }
                }
                // Also written to the arguments, so a reload restores this page. For example,
                // selecting index 2 shows "3".
                currentPosition = position;
                tvAnswerNum.setText(position + 1 + "");
                getArguments().putInt("childPosition", position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Moves to the next page, or on the last page posts NextPositionEvent so a listener can move
     * on. Example: with 3 pages and index 2 shown, 2 + 1 is past the last index 2, so the event is
     * posted.
     */
    public void nextQuestion() {
        if ((viewPager.getCurrentItem() + 1) <= fragments.size() - 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        } else {
            EventBus.getDefault().post(new NextPositionEvent());
        }
    }

    /**
     * Only a cloze group has a helper, so for other types this does nothing.
     */
    public void clearClozeAnswers() {
        if (clozeHelper != null) {
            clozeHelper.updateSelection();
        }
    }

    /**
     * For a cloze group, checked by the group's type id rather than the sub-question's, the filled
     * blanks are written to the first sub-question both as span texts and as an indexed string,
     * then saved. An update that changes fewer than one row posts OpenEventBean. Afterwards the
     * shown page gets the same hidden signal that a swipe gives it.
     */
    public void saveAnswer() {
        TestQuestionDataBean questionDataBean = null;
        if (questionBean != null && questionBean.getQuestionTypeId() == 5 && clozeHelper != null) {
            if (questionBean.getQuestionData().size() > 0) {
                questionDataBean = (TestQuestionDataBean) questionBean.getQuestionData().get(0);
            }
            if (questionDataBean != null) {
                questionDataBean.setQuestionAnswer(clozeHelper.getSpanTexts());
                questionDataBean.setClozeTestAnswer(clozeHelper.toIndexedString());
                if (DbHelper.getInstance().update(questionDataBean) < 1) {
                    EventBus.getDefault().post(new OpenEventBean());
                }
            }
        }
        if (currentPosition > -1 && fragments != null && currentPosition < fragments.size() && fragments.get(currentPosition) instanceof AnswerOptionsFragment) {
            BaseFragment fragment = (AnswerOptionsFragment) fragments.get(currentPosition);
            if (fragment != null) {
                fragment.setUserVisibleHint(false);
            }
        }
    }

    /**
     * Stores the group under "typeBean", the key that loadData reads.
     */
    public static TestAnswerFragment newInstance(TestQuestionBean questionBean) {

        Bundle args = new Bundle();
        args.putSerializable("typeBean", questionBean);
        TestAnswerFragment fragment = new TestAnswerFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Joins the option texts with StringUtil.join for use inside cloze blanks. A null list returns
     * a fixed string instead.
     */
    private String joinOptions(List<TestOptionBean> optionBeans) {
        String[] optionStrings;
        if (optionBeans == null) {
            return "&&&&&&&&&";
        } else {
            optionStrings = new String[optionBeans.size()];
            for (int i = 0; i < optionBeans.size(); i++) {
                optionStrings[i] = optionBeans.get(i).getOption();
            }
        }
        return StringUtil.join(optionStrings);
    }

    /**
     * Swaps every blank marker for "[" + choices + "]". Both matchers scan the original text while
     * replace rewrites the copy, and replace changes every equal marker at once. For example, "a
     * 1  b  2  c" with choices "x" becomes "a [x] b [x] c". The outer find only decides whether
     * any blank exists, and the inner loop does all the work on its first pass.
     */
    private String replaceClozeBlanks(String clozeText, String choices) {
        Matcher matcher = clozeBlankPattern.matcher(clozeText);
        Matcher separatorMatcher = clozeSeparatorPattern.matcher(clozeText);
        while (matcher.find()) {
            while (separatorMatcher.find()) {
                clozeText = clozeText.replace(separatorMatcher.group(), "[" + choices + "]");
            }
        }
        return clozeText;
    }

    /**
     * Passes the chosen option to the helper's fillNextSpan and returns its result, or -1 when the
     * group has no cloze helper.
     */
    public int findAnswerIndex(String content, Object tag) {
        if (clozeHelper == null) {
            return -1;
        } else {
            return clozeHelper.fillNextSpan(content, tag);
        }
    }

    /**
     * Like findAnswerIndex, but fills the blank at spanIndex through setSpanTextAt.
     */
    public int findAnswerIndexAt(String content, Object tag, int spanIndex) {
        if (clozeHelper == null) {
            return -1;
        } else {
            return clozeHelper.setSpanTextAt(content, tag, spanIndex);
        }
    }
}
