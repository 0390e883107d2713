/*
 * Shows the "我的发布" screen. onCreate binds the views, sets the title and adds a single
 * MessageMyListFragment into fl_message_tab. The only click it acts on is iv_return, which
 * finishes the activity.
 */
package com.valnorix.cplusschool.SendMessage.manager;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valnorix.cplusschool.SendMessage.manager.fragment.MessageMyListFragment;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;

import edu.cn.sdcetCSchool.R;

public class MessageManageListActivity extends ImmersiveBaseActivity {

    ImageView ivReturn;
    TextView tvTitle;
    TextView tvMessageList;
    TextView tvMessageMyList;

    /**
     * Holds only the one fragment created in onCreate.
     */
    private Fragment[] fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_manage_main);
        ButterKnife.bind(this);

        tvTitle.setText("我的发布");

        fragments = new Fragment[]{MessageMyListFragment.newInstance()};
        // commitAllowingStateLoss commits even after the activity state has been saved, accepting
        // that this add may be lost when the state is restored.
        getFragmentManager().beginTransaction().add(R.id.fl_message_tab, fragments[0]).commitAllowingStateLoss();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_return:
                finish();
                break;
        }
    }
}
