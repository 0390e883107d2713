/*
 * Shows the FjbEventBean records passed in through the "fjbInputList" extra, lets the user add
 * more, and returns the whole list to the caller. init reads the extras and gives the adapter the
 * same list object that addFjbBeanEvent appends to, so events posted on EventBus while this screen
 * is registered grow the list in place. The add button opens
 * MobileOfficeMRReleasePersonInfoActivity with request code 101. When that screen returns OK,
 * onActivityResult decides again whether the list or the empty placeholder is shown. The finish
 * button puts the list into the "fjbList" result extra and closes with RESULT_OK.
 */
package com.valnorix.cplusschool.mobileoa;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.mobileoa.adapter.MobileOfficeMiddleTableListAdapter;
import com.valnorix.cplusschool.mobileoa.bean.FjbEventBean;
import com.valnorix.cplusschool.widget.DividerItemDecoration;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;

import edu.cn.sdcetCSchool.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MobileOfficeMiddleTableListActivity extends ImmersiveBaseActivity {
    private ImageView backButton;
    private TextView titleView;
    private TextView nextButton;
    private ImageView addButton;

    private RecyclerView recyclerView;
    private RelativeLayout emptyLayout;
    private TextView emptyTextView;
    private MobileOfficeMiddleTableListAdapter adapter;

    private List<FjbEventBean> fjbList;
    private String fjbName;

    @Override
    protected void init() {
        super.init();
        // Registration here is undone in onDestroy, and the two must stay paired: addFjbBeanEvent
        // only receives events between them, and EventBus keeps a reference to this activity while
        // it is registered.
        EventBus.getDefault().register(this);

        backButton= (ImageView) findViewById(R.id.iv_return);
        titleView= (TextView) findViewById(R.id.tv_title);
        fjbName = getIntent().getStringExtra("fjbmc");
        titleView.setText(fjbName);
        nextButton= (TextView) findViewById(R.id.tv_next);
        nextButton.setText("完成");
        nextButton.setVisibility(View.VISIBLE);
        recyclerView= (RecyclerView) findViewById(R.id.rlv_middle_table_list);
        emptyLayout= (RelativeLayout) findViewById(R.id.rl_nodata);
        emptyTextView= (TextView) findViewById(R.id.tv_disa);
        emptyTextView.setText("暂无数据");
        addButton= (ImageView) findViewById(R.id.iv_middle_table_add);

        recyclerView.addItemDecoration(new DividerItemDecoration(this,1,
                DensityUtils.dp2px(this, 10),getResources().getColor(R.color.gray)));
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));

        // A missing extra becomes an empty list, so the size checks, the add in addFjbBeanEvent
        // and the result in the finish button never see null.
        fjbList = (List<FjbEventBean>) getIntent().getSerializableExtra("fjbInputList");
        if (fjbList==null)
            fjbList = new ArrayList<>();
        // The adapter receives fjbList itself, which addFjbBeanEvent later appends to before
        // notifying the adapter.
        adapter = new MobileOfficeMiddleTableListAdapter(fjbList);
        recyclerView.setAdapter(adapter);
        // Example: an intent carrying two beans shows the list; an empty list or a missing extra
        // shows the placeholder instead.
        if (fjbList.size()>0){
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }else {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==RESULT_OK){
            switch (requestCode){
                // 101 is the request code the add button uses, and other codes are ignored; data
                // is not read, so only the current size of fjbList decides what is visible.
                case 101:
                    if (fjbList.size()>0){
                        emptyLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }else {
                        emptyLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, or its findViewById calls find nothing; setListener
        // runs after init because it attaches to views that init looked up.
        setContentView(R.layout.mobile_office_middle_table_list);
        init();
        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void setListener() {
        super.setListener();
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,MobileOfficeMRReleasePersonInfoActivity.class);
                intent.putExtra("title","添加"+fjbName);
                // fi_id and fjbList are forwarded from this activity's own launching intent, not
                // taken from the current fjbList.
                intent.putExtra("fi_id",getIntent().getStringExtra("fi_id"));
                intent.putExtra("isAdditional",true);
                intent.putExtra("fjbList",getIntent().getSerializableExtra("fjbList"));
                startActivityForResult(intent,101);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // fjbList is either the deserialized Serializable extra or a new ArrayList, so
                // this cast holds.
                intent.putExtra("fjbList",(Serializable) fjbList);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addFjbBeanEvent(FjbEventBean bean){
        if (bean!=null){
            fjbList.add(bean);
        }
        adapter.notifyDataSetChanged();
    }
}
