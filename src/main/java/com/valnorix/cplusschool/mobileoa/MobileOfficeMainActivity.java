/*
 * Builds the mobile office home screen: a grid of top functions with badge counts, a list of
 * function groups that each show their child functions in a four-column RecyclerView, and shortcut
 * tiles that open other screens. onCreate runs init, setListener and getData in that order, and
 * onResume reloads the top grid, so every return to the screen refreshes the badges. Both network
 * loads send the stored ROLE_ID and schoolCode, signed by RequestSigner over the listed key names,
 * and parse the reply with JsonParser. The grid adapter shares the topFunctions list with the
 * activity, so that list is refilled in place, while the group list gets a new adapter on each
 * reply.
 */
package com.valnorix.cplusschool.mobileoa;

import app.util.json.JsonParser;
import app.analytics.DbHelper;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.SystemUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.bean.JpushBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.bean.FunctionBean;
import com.valnorix.cplusschool.mobileoa.bean.FunctionListBean;
import com.valnorix.cplusschool.mobileoa.bean.TopFunctionBean;
import com.valnorix.cplusschool.mobileoa.bean.TopFunctionListBean;
import com.valnorix.cplusschool.mobileoa.net.ApiPaths;
import com.valnorix.cplusschool.mobileoa.util.IconResolver;
import com.valnorix.cplusschool.mobileoa.util.MobileOfficeRouter;
import com.valnorix.cplusschool.mobileoa.net.RequestSigner;
import com.valnorix.cplusschool.mobileoa.net.ResponseCallback;
import com.valnorix.cplusschool.widget.CustomEditTextDialog;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @des：移动政务首页
 */

public class MobileOfficeMainActivity extends ImmersiveBaseActivity {

    private SharePreferenceUtils prefs;
    private GridView functionGrid;
    private ImageView backButton;
    private FrameLayout waitLayout, fawenLayout;
    private LinearLayout yitiLayout, manageLayout, mineLayout;
    /**
     * Backing list shared by reference with topAdapter and read by the grid click handler;
     * loadTopFunctions clears and refills this same object rather than replacing it, so the
     * adapter keeps seeing the data.
     */
    private List<TopFunctionBean> topFunctions;
    private TopFunctionAdapter topAdapter;
    private ListView functionList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_main);
        init();
        setListener();
        // getData reads prefs, which init creates, so init must run first; the top grid is not
        // loaded here because onResume, which always follows onCreate, does it.
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one, so badge counts pick up changes made in
        // screens opened from here.
        loadTopFunctions();
    }

    @Override
    protected void init() {
        super.init();
        // Each time the screen is built, stored JpushBean records whose fId equals this fixed
        // value are deleted.
        WhereBuilder whereBuilder = new WhereBuilder(JpushBean.class);
        whereBuilder.equals("fId", "51");
        DbHelper.deleteWhere(whereBuilder);
        backButton = (ImageView) findViewById(R.id.iv_mobile_office_return);
        functionGrid = (GridView) findViewById(R.id.hlv_function);
        waitLayout = (FrameLayout) findViewById(R.id.fl_wait);
        manageLayout = (LinearLayout) findViewById(R.id.ll_manage);
        mineLayout = (LinearLayout) findViewById(R.id.ll_mine);
        yitiLayout = (LinearLayout) findViewById(R.id.ll_yiti);
        fawenLayout = (FrameLayout) findViewById(R.id.fl_fawen);
        TextView msgNum = (TextView) findViewById(R.id.tv_wait_msg_num);
        functionList = (ListView) findViewById(R.id.lv_function);
        TextView fawenMsgNum = (TextView) findViewById(R.id.tv_fawen_msg_num);
        TextView yitiMsgNum = (TextView) findViewById(R.id.tv_yiti_msg_num);
        // prefs must exist before the ROLE_ID check below and before any request reads it.
        prefs = new SharePreferenceUtils(this);
        topFunctions = new ArrayList<>();
        // The grid is attached to an empty list here and only filled when loadTopFunctions
        // returns.
        topAdapter = new TopFunctionAdapter(this, topFunctions);
        functionGrid.setAdapter(topAdapter);
        String roleId = prefs.getString("ROLE_ID", "");
        // For these three fixed ROLE_ID values the user is asked for a job number, which then
        // replaces ROLE_ID in prefs.
        if ("40368".equals(roleId) || "40366".equals(roleId) || "40363".equals(roleId)) {
            showJobNumberDialog();
        }
    }

    /**
     * The dialog hides its ensure button and number view, and the cancel listener is the only
     * place the typed text is read, so dismissing through cancel is what saves the input.
     */
    private void showJobNumberDialog() {
        final CustomEditTextDialog dialog = new CustomEditTextDialog(this);
        dialog.setEnsureVisible(false);
        dialog.setTitle("输入教工号");
        dialog.setNumVisible(false);
        dialog.setHint("请输入教工号");
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemUtils.hideSoftInputForView(v);
                dialog.dismiss();
                // Both requests read ROLE_ID from prefs, so saving before reloading makes the two
                // reloads use the new number; an empty input is saved and sent as empty.
                prefs.put("ROLE_ID", dialog.getInputText());
                getData();
                loadTopFunctions();
            }
        });
        dialog.show();
    }

    /**
     * Loads the function groups for the list view; when the reply is null or has no content, the
     * previous adapter stays in place.
     */
    @Override
    protected void getData() {
        super.getData();
        String url = AppConfig.oaServiceUrl + ApiPaths.functionPath;
        com.ab.http.f params = new com.ab.http.f();
        params.a("zgh", prefs.getString("ROLE_ID", ""));
        params.a("scode", prefs.getString("schoolCode", ""));
        // The comma-separated names match the two params just added; keep them in step when
        // changing the request.
        RequestSigner.sign(params, "zgh,scode");
        com.ab.http.e.a(this).a(url, false, params, new ResponseCallback(this, true) {
            @Override
            public void onSuccess(String s) {
                FunctionListBean bean = JsonParser.parse(s, FunctionListBean.class);
                if (bean != null && bean.getContent() != null) {
                    // A new adapter is built per reply, so the list shows exactly the groups of
                    // the latest response.
                    FunctionAdapter adapter = new FunctionAdapter(bean.getContent());
                    functionList.setAdapter(adapter);
                }
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        functionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes topFunctions directly because the grid renders that same list;
                // when the router returns null for the function ID, nothing is opened.
                int functionID = topFunctions.get(position).getFucID();
                Intent i = MobileOfficeRouter.getInstance(MobileOfficeMainActivity.this).getFunctionIntent(functionID);
                if (i != null) {
                    startActivity(i);
                }
            }
        });
        // The three tiles open MyMobileOfficeActivity with index 1 for wait, 2 for manage and 0
        // for mine.
        waitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MobileOfficeMainActivity.this, MyMobileOfficeActivity.class);
                i.putExtra("index", 1);
                startActivity(i);
            }
        });
        manageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MobileOfficeMainActivity.this, MyMobileOfficeActivity.class);
                i.putExtra("index", 2);
                startActivity(i);
            }
        });
        mineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MobileOfficeMainActivity.this, MyMobileOfficeActivity.class);
                i.putExtra("index", 0);
                startActivity(i);
            }
        });
        yitiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MobileOfficeMainActivity.this, MobileOfficeIssueListActivity.class);
                startActivity(intent);
            }
        });
        fawenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MobileOfficeMainActivity.this, MobileOfficePassageListActivity.class);
                startActivity(intent);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Unlike getData, this request sends the user number under in_yhbh. A reply without content
     * keeps the old items, but notifyDataSetChanged still runs and redraws them.
     */
    private void loadTopFunctions() {
        String url = AppConfig.oaServiceUrl + ApiPaths.topFunctionPath;
        com.ab.http.f params = new com.ab.http.f();
        params.a("in_yhbh", prefs.getString("ROLE_ID", ""));
        params.a("scode", prefs.getString("schoolCode", ""));
        RequestSigner.sign(params, "in_yhbh,scode");
        com.ab.http.e.a(this).a(url, false, params, new ResponseCallback(this, false) {
            @Override
            public void onSuccess(String s) {
                TopFunctionListBean listBean = JsonParser.parse(s, TopFunctionListBean.class);
                if (listBean != null && listBean.getContent() != null) {
                    topFunctions.clear();
                    topFunctions.addAll(listBean.getContent());
                }
                topAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Its topFunctions field refers to the activity's list object, so every clear and addAll in
     * loadTopFunctions is visible here after notifyDataSetChanged.
     */
    private class TopFunctionAdapter extends BaseAdapter {

        private Context context;
        private List<TopFunctionBean> topFunctions;

        public TopFunctionAdapter(Context context, List<TopFunctionBean> topFunctions) {
            this.topFunctions = topFunctions;
            this.context = context;
        }

        @Override
        public int getCount() {
            return topFunctions.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            TopFunctionHolder holder;
            // A new row view is inflated only when none is recycled; otherwise the holder stored
            // in its tag is reused.
            if (convertView == null) {
                holder = new TopFunctionHolder();
                convertView = View.inflate(context, R.layout.mobile_office_main_top_item, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.msgNum = (TextView) convertView.findViewById(R.id.tv_msg_num);
                convertView.setTag(holder);
            } else {
                holder = (TopFunctionHolder) convertView.getTag();
            }
            // The badge shows only when isNotice is 1 and the value is positive, capped at 99: 150
            // shows "99+", 7 shows "7", 0 hides it. Every branch sets visibility because recycled
            // views keep the last item's state.
            if (topFunctions.get(position).getIsNotice() == 1) {
                int num = topFunctions.get(position).getBadgeValue();
                if (num > 0) {
                    if (num > 99) {
                        holder.msgNum.setText("99+");
                    } else {
                        holder.msgNum.setText(num + "");
                    }
                    holder.msgNum.setVisibility(View.VISIBLE);
                } else {
                    holder.msgNum.setVisibility(View.GONE);
                    holder.msgNum.setText("0");
                }
            } else {
                holder.msgNum.setVisibility(View.GONE);
                holder.msgNum.setText("0");
            }
            // The icon ID is mapped to a local resource; if the load fails, school_icon_jing is
            // shown instead.
            RequestBuilder<Drawable> builder = Glide.with(MobileOfficeMainActivity.this).load(IconResolver.getIconResId(topFunctions.get(position).getIconID()));
            builder.apply(new com.bumptech.glide.request.RequestOptions().fitCenter().error(R.mipmap.school_icon_jing));
            builder.into(holder.icon);
            holder.title.setText(topFunctions.get(position).getTitle());
            return convertView;
        }

        class TopFunctionHolder {
            private ImageView icon;
            private TextView title, msgNum;
        }
    }

    /**
     * Each row is a function group: icon, name from getMi_name, and a nested grid of the child
     * functions returned by getData.
     */
    private class FunctionAdapter extends BaseAdapter {

        private List<FunctionBean> functions;

        public FunctionAdapter(List<FunctionBean> functions) {
            this.functions = functions;
        }

        @Override
        public int getCount() {
            return functions.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            FunctionHolder holder;
            if (convertView == null) {
                holder = new FunctionHolder();
                convertView = View.inflate(MobileOfficeMainActivity.this, R.layout.mobile_office_function_item, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_function_icon);
                holder.title = (TextView) convertView.findViewById(R.id.tv_function_type);
                holder.recyclerView = (RecyclerView) convertView.findViewById(R.id.rlv_mobile_office_shiwu);
                // The layout manager and animator are set once when the row view is created;
                // recycled rows keep them.
                holder.recyclerView.setLayoutManager(new GridLayoutManager(MobileOfficeMainActivity.this, 4));
                holder.recyclerView.setItemAnimator(new DefaultItemAnimator());
                convertView.setTag(holder);
            } else {
                holder = (FunctionHolder) convertView.getTag();
            }
            // With a non-empty new_url the image goes through GlideManager with the resolved local
            // icon and school_icon_jing passed along; otherwise only the local icon is loaded,
            // with school_icon_jing on error.
            if (!TextUtils.isEmpty(functions.get(position).getNew_url())) {
                GlideManager.getInstance().loadImage(MobileOfficeMainActivity.this, functions.get(position).getNew_url(), IconResolver.getIconResId(functions.get(position).getIcon_xh()), R.mipmap.school_icon_jing, holder.icon);
            } else {
                Glide.with(MobileOfficeMainActivity.this).load(IconResolver.getIconResId(functions.get(position).getIcon_xh())).apply(new com.bumptech.glide.request.RequestOptions().error(R.mipmap.school_icon_jing)).into(holder.icon);
            }
            holder.title.setText(functions.get(position).getMi_name());
            // children and capturedHolder are final so the click listener can close over them;
            // because a new MyAdapter and listener are bound on every getView, a recycled row
            // always clicks through to its current group's children.
            final List<FunctionBean> children = functions.get(position).getData();
            final FunctionHolder capturedHolder = holder;
            MyAdapter adapter = new MyAdapter(MobileOfficeMainActivity.this, children);
            holder.recyclerView.setAdapter(adapter);
            adapter.setItemClickListener(new MyAdapter.ItemClickListener() {
                @Override
                public void onChildClick(View v) {
                    // The position comes from the clicked view's place in this row's RecyclerView.
                    // Children with issend 1 open through the router with fi_id as a string; all
                    // others show a toast saying the function is under development.
                    int pos = capturedHolder.recyclerView.getChildPosition(v);
                    if (children.get(pos).getIssend() == 1) {
                        int fi_id = children.get(pos).getFi_id();
                        String mi_name = children.get(pos).getMi_name();
                        MobileOfficeRouter.getInstance(MobileOfficeMainActivity.this).openFunction(fi_id + "", mi_name);
                    } else {
                        MessageUtils.getInstance().showToast(MobileOfficeMainActivity.this, "该功能正在开发!");
                    }
                }
            });
            return convertView;
        }

        class FunctionHolder {
            private ImageView icon;
            private TextView title;
            private RecyclerView recyclerView;
        }
    }

    /**
     * RecyclerView适配器
     *
     */

    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ItemHolder> implements View.OnClickListener {

        private List<FunctionBean> functions;
        private Context context;
        private LayoutInflater inflater;

        /**
         * Null until setItemClickListener is called; clicks before that are ignored by onClick.
         */
        private ItemClickListener listener = null;

        public MyAdapter(Context context, List<FunctionBean> functions) {
            this.context = context;
            this.functions = functions;
            inflater = LayoutInflater.from(context);
        }

        public void setItemClickListener(ItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return functions.size();
        }

        /**
         * The adapter itself is every item view's click listener (set in onCreateViewHolder) and
         * passes the view on, so the caller can work out the position.
         */
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onChildClick(v);
            }
        }

        public interface ItemClickListener {
            void onChildClick(View v);
        }

        /**
         * If IconResolver returns 0 there is no local icon and only new_url is loaded; otherwise a
         * non-empty new_url is loaded with the local icon passed twice, and an empty one loads the
         * local icon with school_icon_jing on error.
         */
        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            holder.name.setText(functions.get(position).getMi_name());
            int defaultIcon = IconResolver.getIconResId(functions.get(position).getIcon_xh());
            if (defaultIcon != 0) {
                if (!TextUtils.isEmpty(functions.get(position).getNew_url())) {
                    GlideManager.getInstance().loadImage(context, functions.get(position).getNew_url(), defaultIcon, defaultIcon, holder.icon);
                } else {
                    RequestBuilder<Drawable> builder = Glide.with(context).load(Integer.valueOf(defaultIcon));
                    builder.apply(new com.bumptech.glide.request.RequestOptions().error(R.mipmap.school_icon_jing));
                    builder.into(holder.icon);
                }
            } else {
                GlideManager.getInstance().loadImage(context, functions.get(position).getNew_url(), holder.icon);
            }
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent and not attached; the RecyclerView attaches the view
            // itself.
            View view = inflater.inflate(R.layout.mobile_office_main_item, null, false);
            view.setOnClickListener(this);
            ItemHolder holder = new ItemHolder(view);
            return holder;
        }

        /**
         * Caches the icon and name views of one item so onBindViewHolder does not look them up
         * again.
         */
        public class ItemHolder extends RecyclerView.ViewHolder {

            private ImageView icon;
            private TextView name;

            public ItemHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.iv_mobile_office_item_ficon);
                name = (TextView) itemView.findViewById(R.id.tv_mobile_office_item_fname);
            }
        }
    }

}
