/*
 * Shows three scrolling lists of generated dormitory building, floor and room names and returns
 * the tapped room name to the screen that opened it. onCreate inflates the layout, init binds each
 * RecyclerView to its own adapter and list and then fills them through loadData, and setListener
 * attaches the click handlers. Tapping a building or floor only marks that row selected in its own
 * adapter. Tapping a room ends the screen with RESULT_OK and the name under the extra
 * "dormitoryName".
 */
package com.valnorix.cplusschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.adapter.SelectDormitoryListAdapter;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class SelectDormitoryListActivity extends ImmersiveBaseActivity {
    private TextView titleView;
    private ImageView returnButton;
    private RecyclerView dormitoryList;
    private RecyclerView floorList;
    private RecyclerView roomList;
    private SelectDormitoryListAdapter dormitoryAdapter;
    private SelectDormitoryListAdapter roomAdapter;
    private SelectDormitoryListAdapter floorAdapter;
    private List<String> dormitoryNames;
    private List<String> roomNames;
    private List<String> floorNames;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_dormitory_list);
        // init must run before setListener, because the listeners are attached to the adapters and
        // the return button that init creates.
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
    /*    拿到那个布局里的控件*/
        returnButton=(ImageView) findViewById(R.id.iv_return);
        titleView=(TextView) findViewById(R.id.tv_title);
        titleView.setText("选择宿舍");
        floorList=(RecyclerView) findViewById(R.id.rlv_dormitory_floor);
        dormitoryList=(RecyclerView) findViewById(R.id.rlv_dormitory);
        roomList=(RecyclerView) findViewById(R.id.rlv_dormitory_num);
        floorList.setLayoutManager(new MyLinearLayoutManager(this));
        dormitoryList.setLayoutManager(new MyLinearLayoutManager(this));
        roomList.setLayoutManager(new MyLinearLayoutManager(this));
        // The lists are created before the adapters because each adapter is built around one of
        // them.
        dormitoryNames=new ArrayList<>();
        roomNames=new ArrayList<>();
        floorNames=new ArrayList<>();
        dormitoryAdapter=new SelectDormitoryListAdapter(dormitoryNames);
        floorAdapter=new SelectDormitoryListAdapter(floorNames);
        roomAdapter=new SelectDormitoryListAdapter(roomNames);
        /*将适配器设置到列表中*/
        dormitoryList.setAdapter(dormitoryAdapter);
        floorList.setAdapter(floorAdapter);
        roomList.setAdapter(roomAdapter);
        // loadData runs last because it calls setNewData on the adapters created above.
        loadData();
    }

    private void loadData() {
        /*填充固定数据：20个宿舍楼，12个楼层，25个宿舍*/
        for (int i = 0; i < 20; i++) {
            dormitoryNames.add("宿舍楼" + i);
        }
        // The adapter is handed the same list it was built with, so this call refreshes the rows
        // after the list has been filled.
        dormitoryAdapter.setNewData(dormitoryNames);

        for (int i = 0; i < 12; i++) {
            floorNames.add("楼层" + i);
        }
        floorAdapter.setNewData(floorNames);

        for (int i = 0; i < 25; i++) {
            roomNames.add("宿舍" + i);
        }
        roomAdapter.setNewData(roomNames);

    }

    @Override
    protected void setListener() {
        super.setListener();
/*下面是对三个列表的点击后的动作  处理*/
        roomAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                /*将选中的宿舍名返回给上一个页面*/
                Intent intent = new Intent();
                // Position i indexes roomNames directly, which matches the rows because the room
                // adapter shows this same list. For example, tapping the third row gives i = 2 and
                // returns the name ending in 2.
                intent.putExtra("dormitoryName", roomNames.get(i));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        floorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
            /*设置选中的位置*/
                floorAdapter.setSelectedPosition(i);
            }
        });
        dormitoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                dormitoryAdapter.setSelectedPosition(i);
            }
        });
        returnButton.setOnClickListener(new View.OnClickListener() {
            /*点击返回按钮结束当前的页面*/
            @Override
            public void onClick(View v) {
                // Finishing without setResult gives the caller Android's default RESULT_CANCELED.
                finish();
            }
        });
    }
}
