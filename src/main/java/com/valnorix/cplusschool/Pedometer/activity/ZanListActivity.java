/*
 * Lists the users who praised the signed-in user's steps on one day. The praise count and the date
 * arrive as intent extras from MyStepListActivity's rows. init puts the count in the title and
 * calls getData, which asks the secondary API for that day's praise list. A non-empty response is
 * handed to ZanAdapter, which shows each user's round avatar, name and step count.
 */
package com.valnorix.cplusschool.Pedometer.activity;

import app.util.json.JsonParser;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.valnorix.cplusschool.Pedometer.bean.ZanUserBean;
import com.valnorix.cplusschool.Pedometer.bean.ZanUserListBean;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.BaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.widget.GlideCircleTransform;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * 赞的人数列表
 */
public class ZanListActivity extends BaseActivity {
    private ImageView backButton; // 返回键
    private TextView titleText; // 标题
    private ListView personsList; // 列表

    /**
     * Set from the latest non-empty response and handed to the adapter.
     */
    private List<ZanUserBean> zanUsers;
    /**
     * Both come from the extras set by MyStepListActivity's adapter; the count only feeds the
     * title.
     */
    private int zanPersonCount = 0;
    private String createTime = "";

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.pedo_zan_list);
        init ();
        setListener ();
    }

    @Override
    protected void init () {
        super.init ();
        zanPersonCount = getIntent ().getIntExtra ("zanPersonCount", 0);
        // getStringExtra returns null when the extra is absent, which replaces the "" default.
        createTime = getIntent ().getStringExtra ("createTime");
        backButton = (ImageView) findViewById (R.id.iv_zan_return);
        titleText = (TextView) findViewById (R.id.tv_zan_title);
        personsList = (ListView) findViewById (R.id.lv_zan_persons);
        // The title uses the count passed in, not the number of rows the request returns later.
        titleText.setText (zanPersonCount + "人觉得很赞");
        getData ();
    }

    @Override
    protected void getData () {
        super.getData ();
        String url = AppConfig.secondaryApiUrl;
        SharePreferenceUtils sharePrefs = new SharePreferenceUtils (this);
        // Requests the praise list for the user stored under ROLE_ID on the date held in
        // createTime.
        ServerRequestParams params = new ServerRequestParams ("getPersonPraiseList", sharePrefs);
        params.put ("userid", sharePrefs.getString ("ROLE_ID", ""));
        params.put ("time", createTime);
        com.ab.http.e client = com.ab.http.e.a (ZanListActivity.this);
        client.a (url, params, new BaseJsonHandler (ZanListActivity.this, true, params) {
            @Override
            public void handleData (String result) {
                ZanUserListBean zanUserListBean = JsonParser.parse (result, ZanUserListBean.class);
                // An empty or unparsable response sets no adapter, so the list stays blank.
                if (null != zanUserListBean && null != zanUserListBean.getData () && zanUserListBean.getData ().size () > 0) {
                    zanUsers = zanUserListBean.getData ();
                    personsList.setAdapter (new ZanAdapter (ZanListActivity.this, zanUsers));
                }
            }
        });
    }

    @Override
    protected void setListener () {
        super.setListener ();
        backButton.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                finish ();
            }
        });
    }

    /**
     * Builds one row per praising user from the list given at construction.
     */
    private class ZanAdapter extends BaseAdapter {
        private Context context;
        private List<ZanUserBean> users;

        public ZanAdapter (Context context, List<ZanUserBean> users) {
            this.context = context;
            this.users = users;
        }

        @Override
        public int getCount () {
            return users.size ();
        }

        @Override
        public Object getItem (int position) {
            return users.get (position);
        }

        @Override
        public long getItemId (int position) {
            return position;
        }

        @Override
        public View getView (int position, View convertView, ViewGroup parent) {
            ZanAdapterHolder holder = null;
            ZanUserBean user = users.get (position);
            if (convertView == null) {
                holder = new ZanAdapterHolder ();
                convertView = View.inflate (context, R.layout.pedo_zan_list_item, null);
                holder.headImage = (ImageView) convertView.findViewById (R.id.iv_zan_heand);
                holder.usernameText = (TextView) convertView.findViewById (R.id.tv_zan_username);
                holder.stepCountText = (TextView) convertView.findViewById (R.id.tv_zan_step_count);
                convertView.setTag (holder);
            } else {
                holder = (ZanAdapterHolder) convertView.getTag ();
            }

            // The "thumb/" segment is removed to load the full image, which GlideCircleTransform
            // crops round, with the default head image shown while it loads.
            String url = user.getTXDZ ().replace ("thumb/", "");
            //加载图片
            RequestBuilder<Drawable> load = Glide.with (context).load (url);
            //配置
            RequestOptions options = new RequestOptions ()
                    .transform (new GlideCircleTransform (context))
                    .placeholder (R.mipmap.my_default_head);
            load.apply (options);
            //显示图片
            load.into (holder.headImage);
            // Prefers getNC and falls back to getXM, the reverse of the order used in
            // MyStepListActivity's rows.
            if (!TextUtils.isEmpty (user.getNC ())) {
                holder.usernameText.setText (user.getNC ());
            } else {
                holder.usernameText.setText (user.getXM ());
            }
            holder.stepCountText.setText (user.getUMISTEPNUMBER () + "步");
            return convertView;
        }

        /**
         * Caches the row's child views so lookups happen only when a row is first inflated.
         */
        private class ZanAdapterHolder {
            private ImageView headImage; // 头像
            private TextView usernameText; // 名字
            private TextView stepCountText; // 步数
        }
    }
}
