/*
 * A three-tab chat screen. Each tab's TextView selects a fragment that is created on first use and
 * afterwards only hidden or shown, so each fragment keeps its state while the user switches tabs.
 */
package com.valnorix.cplusschool.IM.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.valnorix.cplusschool.IM.fragment.ConstactFragment;
import com.valnorix.cplusschool.IM.fragment.GroupChatFragment;
import com.valnorix.cplusschool.IM.fragment.NewNewsFragment;
import com.valnorix.cplusschool.activity.BaseActivity;

import edu.cn.sdcetCSchool.R;

/** The campus chat (home tile 41): conversations, contacts and group rooms, one tab each. */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Indexed like tabs: 0 is NewNewsFragment, 1 is ConstactFragment and 2 is GroupChatFragment;
     * each slot is null until that tab is first shown.
     */
    private final Fragment[] fragments = new Fragment[3];
    private TextView[] tabs;
    /**
     * A value of -1 means no tab is shown yet, so the first showTab has nothing to hide.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_main);
        tabs = new TextView[]{(TextView) findViewById(R.id.tv_im_tab_news),
                (TextView) findViewById(R.id.tv_im_tab_contacts), (TextView) findViewById(R.id.tv_im_tab_groups)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        showTab(0);
    }

    @Override
    public void onClick(View v) {
        // Finds the clicked view's tab index by identity.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                showTab(i);
            }
        }
    }

    /** Shows the tab's fragment, made on its first showing and kept. */
    public void showTab(int index) {
        // Tapping the current tab again does nothing.
        if (index == current) {
            return;
        }
        android.support.v4.app.FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            tx.hide(fragments[current]);
        }
        if (fragments[index] == null) {
            fragments[index] = index == 0 ? new NewNewsFragment() : index == 1 ? new ConstactFragment() : new GroupChatFragment();
            tx.add(R.id.fl_im_content, fragments[index]);
        } else {
            tx.show(fragments[index]);
        }
        // commitNow applies the hide and show at once, so fragments and current agree before the
        // next tap.
        tx.commitNow();
        for (int i = 0; i < tabs.length; i++) {
            // Only the chosen tab is marked selected.
            tabs[i].setSelected(i == index);
        }
        current = index;
    }
}
