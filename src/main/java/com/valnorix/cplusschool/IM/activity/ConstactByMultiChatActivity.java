/*
 * Shows the members of a group chat in a grid, taking them from the launching intent's "list"
 * extra, and opens the contact detail screen for a tapped member. onCreate sets the layout, then
 * init finds the views, attaches listeners and calls getData, which fills the count label and the
 * grid adapter; the click handler reads the same users list only when a cell is tapped.
 */
package com.valnorix.cplusschool.IM.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.IM.adapter.UserAdapter;
import com.valnorix.cplusschool.IM.beans.UserBean;
import com.valnorix.cplusschool.activity.BaseActivity;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class ConstactByMultiChatActivity extends BaseActivity {
    private ImageView returnButton;
    private GridView gridView;
    private List<UserBean> users;
    private TextView countView;

    @Override
    protected void getData() {
        super.getData();
        // The cast is unchecked; when the extra is absent the method returns early, leaving the
        // count label unchanged and the grid without an adapter, so no cell can be tapped.
        users = (List<UserBean>) getIntent().getSerializableExtra("list");
        if (null == users) {
            return;
        }
        // For example, five members show as "(5)".
        countView.setText("(" + users.size() + ")");
        UserAdapter adapter = new UserAdapter(this, users, true);
        gridView.setAdapter(adapter);

    }

    @Override
    protected void init() {
        super.init();
        returnButton = (ImageView) findViewById(R.id.iv_multi_chat_constact_return);
        countView = (TextView) findViewById(R.id.tv_multi_chat_constact_all);
        gridView = (GridView) findViewById(R.id.gv_multi_chat_constact_all);
        setListener();
        // Runs after the views are found, because getData writes to countView and gridView.
        getData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.constact_multichat_all);
        init();
    }

    @Override
    protected void setListener() {
        super.setListener();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view,
                                    int position, long arg3) {
                Intent intent = new Intent(ConstactByMultiChatActivity.this, ConstactDetailActivity.class);
                // ConstactDetailActivity reads this value under the same "userJid" key in its
                // init.
                intent.putExtra("userJid", users.get(position).getJID());
                startActivity(intent);
            }
        });
        returnButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }


}
