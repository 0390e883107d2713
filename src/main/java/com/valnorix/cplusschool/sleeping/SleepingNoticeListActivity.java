/*
 * Shows a list of notice rows filled with placeholder data. onCreate sets the layout and then
 * calls init, which wires the back icon to close the screen, creates the notices list and calls
 * getData. getData appends ten strings, "0" through "9", and attaches a NoticeAdapter over that
 * same list. The adapter inflates the item layout for each row but writes no text into it, so
 * every row shows just what the layout itself contains.
 */
package com.valnorix.cplusschool.sleeping;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: SleepingNoticeListActivity
 * @Description: 晚归通告列表页
 */
public class SleepingNoticeListActivity extends ImmersiveBaseActivity{

    private List<String> notices;
    private ListView listView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init runs, because init looks up its views with
        // findViewById.
        setContentView(R.layout.sleeping_notice_list);
        init();
    }

    @Override
    protected void init() {
        super.init();
        ImageView backIcon = (ImageView)findViewById(R.id.iv_return);
        AbPullToRefreshView pullRefreshView = (AbPullToRefreshView)findViewById(R.id.mPullRefreshView);
        // Kept in a field because getData, not init, attaches the adapter.
        listView = (ListView)findViewById(R.id.lv_notice_list);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //================= 假数据 =======================
        notices = new ArrayList<>();
        //================= 假数据 =======================

        getData();
    }

    @Override
    protected void getData() {
        // notices must already exist here; init creates it just before this call, and each further
        // call would append ten more entries and replace the adapter.
        super.getData();
        //================= 假数据 ===========================
        for(int i=0 ; i<10 ; i++){
            notices.add(i+"");
        }

        //================= 假数据 ===========================
        listView.setAdapter(new NoticeAdapter(this, notices));


    }

    private class NoticeAdapter extends BaseAdapter {
        private Context context;
        private List<String> items;
        public NoticeAdapter(Context context, List<String> items ){
            this.context = context;
            this.items = items;
        }
        @Override
        public int getCount() {
            // The row count follows the shared list, so the ten placeholder strings give ten rows.
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A fresh row gets its layout inflated and an empty holder stored as its tag; a
            // recycled row reuses its view and reads the holder back from the tag.
            if(view == null){
                ViewHolder holder = new ViewHolder();
                view = View.inflate(context,  R.layout.sleeping_notice_list_item, null);
                view.setTag(holder);
            }else{
                ViewHolder holder = (ViewHolder)view.getTag();
            }
            return view;
        }
        private class ViewHolder{

        }
    }
}
