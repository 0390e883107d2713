/*
 * Lists a teacher's sign-in records in pages of 20 and opens a record's detail screen on tap.
 * getData sends the showSignForTeacherid request for the current page and appends whatever comes
 * back to signList, which the adapter shares by reference. Pulling the header resets page to 1 and
 * clears the list before reloading; pulling the footer advances page and appends the next batch.
 * The intent's type extra picks both the title and the target screen: 1 leads to
 * SignListTeacherActivity, any other value to SignPatchListTeacherActivity.
 */
package com.valnorix.cplusschool.sign;

import app.util.json.JsonParser;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.e;
import com.ab.view.pullview.AbPullToRefreshView;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.sign.bean.SignBean;
import com.valnorix.cplusschool.sign.bean.SignListBean;

import app.chat.DateFormatter;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class SignClassListTeacherActivity extends ImmersiveBaseActivity {

    private ImageView backButton;
    private TextView titleView;
    private int type;
    /**
     * 1-based page index; changed only by the refresh listeners and rolled back in getData's
     * onFinish.
     */
    private int page = 1;
    private int pageSize = 20;
    private ListView listView;
    private AbPullToRefreshView refreshView;
    /**
     * The same list instance the adapter holds, so addAll or clear followed by
     * notifyDataSetChanged updates the rows.
     */
    private List<SignBean> signList;
    private MyAdapter adapter;

    @Override
    protected void getData() {
        super.getData();

        SharePreferenceUtils prefs = new SharePreferenceUtils(this);

        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("showSignForTeacherid");
        String userId = prefs.getString("ROLE_ID", "");
        params.put("userid", userId);
        params.put("page", page);
        params.put("pageCount", pageSize);
        e.a(this).a(url, params, new BaseJsonHandler(this, true, params) {
            // Set by handleData, so onFinish can tell whether a response reached this request.
            private boolean received;

            @Override
            public void handleData(String result) {
                received = true;
                SignListBean listBean = JsonParser.parse(result, SignListBean.class);
                if (listBean != null && listBean.getData() != null) {
                    // Appends rather than replaces: the header refresh clears the list first, so
                    // page 1 starts empty and later pages add after it.
                    signList.addAll(listBean.getData());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // A failed page is asked for again by the next footer load.
                if (!received && page > 1)
                    page--;
                if (refreshView.c())
                    refreshView.e();
                if (refreshView.b())
                    refreshView.d();
            }
        });
    }

    @Override
    protected void init() {
        super.init();
        type = getIntent().getIntExtra("type", 0);
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        // Any type other than 1, including the default 0 when the extra is absent, gets the patch
        // title.
        if (type == 1) {
            titleView.setText("签到课程列表");
        } else {
            titleView.setText("补签课程列表");
        }
        refreshView = (AbPullToRefreshView) findViewById(R.id.ab_refresh_view);
        listView = (ListView) findViewById(R.id.lv_sign_list);
        View.inflate(this, R.layout.sign_class_list_teacher_header, null);
        signList = new ArrayList<>();
        adapter = new MyAdapter(signList);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_class_list_teacher);
        init();
        // getData runs before setListener; it only needs the list, adapter and refresh view set up
        // in init.
        getData();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        refreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.b_2() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                // Resets page and empties the list before loading, so the first page is not
                // appended to stale rows.
                page = 1;
                signList.clear();
                adapter.notifyDataSetChanged();
                getData();
            }
        });
        refreshView.setOnFooterLoadListener(new AbPullToRefreshView.a_2() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                // Example: with page at 2, a footer pull requests page 3; if no data arrives,
                // onFinish sets it back to 2.
                page += 1;
                getData();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    class MyAdapter extends BaseAdapter {
        private List<SignBean> items;

        public MyAdapter(List<SignBean> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            convertView = View.inflate(SignClassListTeacherActivity.this, R.layout.sign_class_list_item_teacher, null);
            holder.textView = (TextView) convertView.findViewById(R.id.tv_sign_class);
            convertView.setTag(holder);
            // Row text is the creation time formatted as yyyy-MM-dd HH:mm, then the course name
            // wrapped in an orange font tag, then 签到; Html.fromHtml turns the tag into colour.
            String signTimeStr = DateFormatter.format(items
                    .get(position).getTls_creattime(), "yyyy-MM-dd HH:mm");
            String course = "<font color=\"#ee780c\">"
                    + items.get(position).getTls_kcmc() + "</font>";
            String text = signTimeStr + course;
            holder.textView.setText(Html.fromHtml(text + "签到"));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Uses the same type rule as the title: 1 opens the sign-in list and anything
                    // else the patch list; both receive the record's tls_id.
                    if (type == 1) {
                        intent.setClass(SignClassListTeacherActivity.this,
                                SignListTeacherActivity.class);
                    } else {
                        intent.setClass(SignClassListTeacherActivity.this,
                                SignPatchListTeacherActivity.class);
                    }
                    intent.putExtra("tls_kcmc",items.get(position).getKcmc());
                    intent.putExtra("tls_id", items.get(position).getTls_id());
                    startActivity(intent);
                }
            });
            return convertView;
        }

        class ViewHolder {
            private TextView textView;
        }
    }
}
