/*
 * Shows the answer-card screen of an online test as a pager holding one TestCardListFragment, and
 * counts how many times the screen is restarted while it lives. onCreate sets the layout, then
 * calls init to bind the views and the pager, then calls setListener to wire the back button;
 * setListener needs the view that init found, so this order matters. When the activity is
 * destroyed after at least one restart, the count is posted once on the default EventBus as a
 * CheatEventBean.
 */
package com.valnorix.cplusschool.onlinetest.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.onlinetest.adapter.TestStatePagerAdapter;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.CheatEventBean;
import com.valnorix.cplusschool.onlinetest.fragment.TestCardListFragment;
import com.valnorix.cplusschool.widget.viewPager.SuperViewPager;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Description:在线考试答题卡页面
 */
public class OnLineTestCardListActivity extends ImmersiveBaseActivity {

    private ImageView backButton;
    private TextView titleView;
    /**
     * Counts the onRestart calls since creation, which is how many times the screen came back
     * after being stopped; onDestroy reads it.
     */
    private int restartCount = 0;


    @Override
    protected void init() {
        super.init();
        backButton = findViewById(R.id.iv_return);

        titleView = findViewById(R.id.tv_title);
        titleView.setText(getString(R.string.online_test_card_btn));

        SuperViewPager viewPager = findViewById(R.id.viewPager);
        ArrayList<Fragment> pages = new ArrayList<>();
        pages.add(TestCardListFragment.newInstance(2));

        TestStatePagerAdapter adapter = new TestStatePagerAdapter(getSupportFragmentManager(), pages);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void setListener() {
        super.setListener();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_online_test_card);
        init();
        setListener();
    }

    @Override
    protected void onDestroy() {
        // With zero restarts nothing is posted, so subscribers only hear about a screen that was
        // left and returned to at least once.
        if (restartCount > 0) {
            CheatEventBean cheatEventBean = new CheatEventBean();
            cheatEventBean.setCheatConut(restartCount);
            EventBus.getDefault().post(cheatEventBean);
        }
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The count grows by one each time the activity returns from the stopped state. Example:
        // two trips away and back give 2.
        restartCount++;
    }

}
