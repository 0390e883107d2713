/*
 * Builds the mobile office home screen: a grid of frequently used functions with unread badges, a
 * list of function groups each holding a four-column grid of sub-functions, and fixed shortcut
 * entries. onCreateView must call initViews first, because it creates prefs, the shared
 * topFunctions list and topAdapter that both network loaders then use. Both loaders read ROLE_ID
 * and schoolCode from preferences, sign the request and fill their views in the success callback.
 * Certain stored role IDs trigger a non-cancelable dialog whose input replaces ROLE_ID and reloads
 * the function list. Taps are routed either through MobileOfficeRouter or by starting activities
 * directly.
 */
package com.valnorix.cplusschool.fragment.newplayground.fragment;

import app.util.json.JsonParser;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.bumptech.glide.request.RequestOptions;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.SystemUtils;
import com.valnorix.cplusschool.bean.JpushBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.MobileOfficeIssueListActivity;
import com.valnorix.cplusschool.mobileoa.MobileOfficeMainActivity;
import com.valnorix.cplusschool.mobileoa.MobileOfficePassageListActivity;
import com.valnorix.cplusschool.mobileoa.MyMobileOfficeActivity;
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

import app.analytics.DbHelper;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 移动OA首页
 */
public class MobileOfficeOAMainFragment extends Fragment {
    private GridView functionGrid;
    private FrameLayout waitLayout, draftLayout;
    private LinearLayout manageLayout, mineLayout, issuedLayout;
    private ImageView returnIcon;
    private ListView functionList;
    /**
     * Same list object that topAdapter holds, so loadTopFunctions refills it in place instead of
     * replacing the reference.
     */
    private List<TopFunctionBean> topFunctions;
    private TopAdapter topAdapter;

    private Activity hostActivity;
    private SharePreferenceUtils prefs;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept as the context for dialogs, adapters, intents and HTTP calls; it is set here,
        // before onCreateView runs.
        hostActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root view gets no layout params from the fragment's
        // container.
        View rootView = inflater.inflate(R.layout.mobile_office_main, null);
        initViews(rootView);
        bindListeners();
        loadFunctions();
        loadTopFunctions();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the frequent functions on every resume so badge counts stay current, but skips
        // this while the stored refreshTokenNow flag is true. On first display onCreateView has
        // already issued one load before this runs.
        if (!prefs.getBoolean("refreshTokenNow", false))
            loadTopFunctions();
    }

    /*
     * 获取常用功能
     */
    private void loadTopFunctions() {
        // Sends the stored ROLE_ID as in_yhbh and the stored schoolCode as scode; both default to
        // an empty string when unset.
        String url = AppConfig.oaServiceUrl + ApiPaths.topFunctionListPath;
        com.ab.http.f params = new com.ab.http.f();
        params.a("in_yhbh", prefs.getString("ROLE_ID", ""));
        params.a("scode", prefs.getString("schoolCode", ""));
        // The comma-separated names passed here must match the keys just added to params.
        RequestSigner.sign(params, "in_yhbh,scode");
        com.ab.http.e.a(hostActivity).a(url, false, params, new ResponseCallback(hostActivity, false) {
            @Override
            public void onSuccess(String responseText) {
                TopFunctionListBean topFunctionListBean = JsonParser.parse(responseText, TopFunctionListBean.class);
                // A failed parse or a missing content list leaves the previous items in place; the
                // adapter is notified either way.
                if (topFunctionListBean != null && topFunctionListBean.getContent() != null) {
                    topFunctions.clear();
                    topFunctions.addAll(topFunctionListBean.getContent());
                }
                topAdapter.notifyDataSetChanged();
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    /**
     * 显示输入教工号的弹框
     */
    private void showTeacherIdDialog() {
        // The dialog cannot be dismissed by back or an outside touch, so the only way out is the
        // confirm button.
        final CustomEditTextDialog dialog = new CustomEditTextDialog(hostActivity);
        dialog.setCancelable(false);
        dialog.setTitle("输入教工号");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setHint("请输入教工号");
        dialog.setEnsureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemUtils.hideSoftInputForView(v);
                dialog.dismiss();
                // Whatever was typed replaces ROLE_ID in preferences, and the function list is
                // then reloaded with that value as zgh. The frequent-function grid is not reloaded
                // here.
                prefs.put("ROLE_ID", dialog.getInputText());
                loadFunctions();
            }
        });
        dialog.show();
    }

    protected void initViews(View v) {
        // Removes every locally stored JpushBean row whose fId equals "51" each time the view is
        // built.
        WhereBuilder wd = new WhereBuilder(JpushBean.class);
        wd.equals("fId", "51");
        DbHelper.delete(wd);

        //解析
        returnIcon = v.findViewById(R.id.iv_mobile_office_return);
        // The return icon is hidden but still takes up its space, and bindListeners still attaches
        // its click handler.
        returnIcon.setVisibility(View.INVISIBLE);
        functionGrid = v.findViewById(R.id.hlv_function);
        waitLayout = v.findViewById(R.id.fl_wait);
        manageLayout = v.findViewById(R.id.ll_manage);
        mineLayout = v.findViewById(R.id.ll_mine);
        issuedLayout = v.findViewById(R.id.ll_yiti);
        draftLayout = v.findViewById(R.id.fl_fawen);
        functionList = v.findViewById(R.id.lv_function);
        // prefs and the adapter's backing list must exist before loadFunctions and
        // loadTopFunctions run, which is why onCreateView calls this method first.
        prefs = new SharePreferenceUtils(hostActivity);
        topFunctions = new ArrayList<TopFunctionBean>();
        topAdapter  = new TopAdapter(hostActivity,topFunctions);
        functionGrid.setAdapter(topAdapter);

        //指定的ROLE_ID需弹框输入工号
        String roleId = prefs.getString("ROLE_ID", "");
        // Only these three exact ROLE_ID values open the teacher-ID dialog; any other value,
        // including an empty one, skips it.
        if ("40368".equals(roleId) || "40366".equals(roleId) || "40363".equals(roleId))
            showTeacherIdDialog();
    }

    protected void bindListeners() {
        functionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads topFunctions directly, because TopAdapter.getItem always returns null. If
                // the router returns no intent for the ID, the tap does nothing.
                int fucID = topFunctions.get(position).getFucID();
                Intent intent = MobileOfficeRouter.getInstance(hostActivity).getFunctionIntent(fucID);
                if (intent != null) startActivity(intent);
            }
        });
        waitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(hostActivity, MyMobileOfficeActivity.class);
                // The three MyMobileOfficeActivity entries differ only in this extra: 1 here, 2
                // for manage and 0 for mine.
                intent.putExtra("index", 1);
                startActivity(intent);
            }
        });
        manageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(hostActivity, MyMobileOfficeActivity.class);
                intent.putExtra("index", 2);
                startActivity(intent);
            }
        });
        mineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(hostActivity, MyMobileOfficeActivity.class);
                intent.putExtra("index", 0);
                startActivity(intent);
            }
        });
        issuedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(hostActivity, MobileOfficeIssueListActivity.class);
                startActivity(intent);
            }
        });
        draftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(hostActivity, MobileOfficePassageListActivity.class);
                startActivity(intent);
            }
        });
        returnIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.finish();
            }
        });
    }


    /**
     * 根据职务ID获取用户功能列表
     */
    protected void loadFunctions() {
        String url = AppConfig.oaServiceUrl + ApiPaths.functionListPath;
        com.ab.http.f params = new com.ab.http.f();
        // This endpoint takes the same stored ROLE_ID under the key zgh, together with scode; the
        // names given to RequestSigner.sign must match these keys.
        params.a("zgh", prefs.getString("ROLE_ID", ""));
        params.a("scode", prefs.getString("schoolCode", ""));
        RequestSigner.sign(params, "zgh,scode");
        com.ab.http.e.a(hostActivity).a(url, false, params, new ResponseCallback(hostActivity, true) {
            @Override
            public void onSuccess(String responseText) {
                FunctionListBean functions = JsonParser.parse(responseText, FunctionListBean.class);
                if (functions != null && functions.getContent() != null) {
                    // A new FunctionAdapter is installed on each successful load, so a reload
                    // after the teacher-ID dialog replaces the whole list. A failed parse leaves
                    // the old adapter in place.
                    functionList.setAdapter(new FunctionAdapter(functions.getContent()));
                }
            }
        });
    }

    /**
     * Shows one row per function group: an icon, the group name and a four-column RecyclerView of
     * that group's sub-functions. It uses the standard convertView and holder pattern.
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

        class FunctionHolder {
            private ImageView icon;
            private TextView typeText;
            private RecyclerView recyclerView;
        }

        @Override
        public Object getItem(int position) {
            // Returns null and 0 for item and ID, so callers must index the backing list
            // themselves.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            FunctionHolder holder;
            final View view;
            if (convertView == null) {
                holder = new FunctionHolder();
                view = View.inflate(hostActivity, R.layout.mobile_office_function_item, null);
                holder.icon = (ImageView) view.findViewById(R.id.iv_function_icon);
                holder.typeText = (TextView) view.findViewById(R.id.tv_function_type);
                holder.recyclerView = (RecyclerView) view.findViewById(R.id.rlv_mobile_office_shiwu);
                // The layout manager and animator are attached only when a row is first inflated;
                // recycled rows keep them and only swap in a new adapter.
                holder.recyclerView.setLayoutManager(new GridLayoutManager(hostActivity, 4));
                holder.recyclerView.setItemAnimator(new DefaultItemAnimator());
                view.setTag(holder);
            } else {
                holder = (FunctionHolder) convertView.getTag();
                view = convertView;
            }

            // A non-empty remote URL takes priority; otherwise the icon number is mapped to a
            // bundled resource by IconResolver.
            if (!TextUtils.isEmpty(functions.get(position).getNew_url())) {
                GlideManager.getInstance().loadImageWithDefaults(hostActivity, functions.get(position).getNew_url(), holder.icon);
            } else {
                //set icon
                GlideManager.getInstance().loadResourceImage
                        (hostActivity, IconResolver.getIconResId(functions.get(position).getIcon_xh()), holder.icon);
            }
            holder.typeText.setText(functions.get(position).getMi_name());
            final List<FunctionBean> data = functions.get(position).getData();
            // A fresh inner adapter is built on every bind, so a recycled row never keeps the
            // previous group's data or click listener.
            final MobileOfficeMainActivity.MyAdapter adapter = new MobileOfficeMainActivity.MyAdapter(hostActivity, data);
            holder.recyclerView.setAdapter(adapter);
            final FunctionHolder itemHolder = holder;
            adapter.setItemClickListener(new MobileOfficeMainActivity.MyAdapter.ItemClickListener() {
                @Override
                public void onChildClick(View view) {
                    // Turns the clicked child view back into its adapter position, which indexes
                    // data. For example, the third tile in a group gives 2, and data.get(2) is
                    // checked.
                    int viewPos = itemHolder.recyclerView.getChildPosition(view);
                    // Only items with issend equal to 1 are opened, by passing the fi_id as a
                    // string and the item name to the router. Every other value shows a toast
                    // instead.
                    if (data.get(viewPos).getIssend() == 1) {
                        int fi_id = data.get(viewPos).getFi_id();
                        String mi_name = data.get(viewPos).getMi_name();
                        MobileOfficeRouter.getInstance(hostActivity).openFunction(fi_id + "", mi_name);
                    } else
                        MessageUtils.getInstance().showToast(hostActivity, "该功能正在开发!");
                }
            });
            return view;
        }
    }


    /**
     * Static RecyclerView adapter that registers itself as the click listener of every item view
     * it creates and forwards each click to the ItemClickListener set on it.
     */
    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ItemViewHolder> implements View.OnClickListener {
        private List<FunctionBean> functions;
        private LayoutInflater inflater;
        private Context context;
        private ItemClickListener clickListener;

        public void onClick(View view) {
            // A click that arrives before any listener is set is dropped.
            if (clickListener != null) {
                clickListener.onItemClick(view);
            }
        }

        public interface ItemClickListener {
            void onItemClick(View view);
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            private TextView name;
            private ImageView icon;

            public ItemViewHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.iv_mobile_office_item_ficon);
                name = (TextView) itemView.findViewById(R.id.tv_mobile_office_item_fname);

            }
        }


        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            holder.name.setText(functions.get(position).getMi_name());
            // Uses the same icon rule as FunctionAdapter: a non-empty URL is loaded remotely,
            // otherwise a resource is chosen from the icon number.
            if (!TextUtils.isEmpty(functions.get(position).getNew_url())) {
                GlideManager.getInstance().loadImageWithDefaults(context, functions.get(position).getNew_url(), holder.icon);
            } else {
                //set icon
                GlideManager.getInstance().loadResourceImage
                        (context, IconResolver.getIconResId(functions.get(position).getIcon_xh()), holder.icon);
            }
        }

        @Override
        public int getItemCount() {
            return functions.size();
        }


        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            ItemViewHolder holder = null;
            View view;
            view = inflater.inflate(R.layout.mobile_office_main_item, null, false);
            // All item views share this adapter as their click listener, so the listener receives
            // only the clicked view and must work out the position itself.
            view.setOnClickListener(this);
            holder = new ItemViewHolder(view);
            return holder;
        }

    }

    /*
     *常用功能adapter
     */
    private class TopAdapter extends BaseAdapter {
        private List<TopFunctionBean> items;
        private Context context;

        public TopAdapter(Context context,List<TopFunctionBean> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            TopHolder holder;
            final View view;
            if (convertView == null) {
                holder = new TopHolder();
                view = View.inflate(context, R.layout.mobile_office_main_top_item, null);
                holder.icon = (ImageView) view.findViewById(R.id.iv_icon);
                holder.title = (TextView) view.findViewById(R.id.tv_title);
                holder.badge = (TextView) view.findViewById(R.id.tv_msg_num);
                view.setTag(holder);
            } else {
                holder = (TopHolder) convertView.getTag();
                view = convertView;
            }

            // A badge appears only when isNotice is 1 and the count is positive. For example, 150
            // shows "99+", 5 shows "5", and 0 or a negative count hides it. Every branch sets both
            // text and visibility, so a recycled view never shows a stale badge.
            if(items.get(position).getIsNotice()==1){
                int num = items.get(position).getBadgeValue();
                if(num>0){
                    if(num>99) holder.badge.setText("99+");
                    else holder.badge.setText(num+"");
                    holder.badge.setVisibility(View.VISIBLE);
                }else {
                    holder.badge.setVisibility(View.GONE);
                    holder.badge.setText("0");
                }
            }else{
                holder.badge.setVisibility(View.GONE);
                holder.badge.setText("0");
            }
            // Loads the bundled icon chosen by iconID through Glide, fitted to center, and falls
            // back to school_icon_jing if that load fails.
            RequestBuilder<Drawable> requestBuilder = Glide.with(hostActivity).load(IconResolver.getIconResId(items.get(position).getIconID()));
            requestBuilder.apply(new RequestOptions().fitCenter().error(R.mipmap.school_icon_jing));
            requestBuilder.into(holder.icon);
            holder.title.setText(items.get(position).getTitle());
            return view;
        }

        class TopHolder {
            private ImageView icon;
            private TextView title,badge;
        }
    }

}
