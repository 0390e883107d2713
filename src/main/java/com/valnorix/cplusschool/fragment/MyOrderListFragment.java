/*
 * Base for one tab of the order list. Each subclass supplies a state code, and the fragment asks
 * the server for the user's orders in that state. It shows them in a ListView or, when there are
 * none, an empty placeholder. The list loads when the view is created and again whenever the
 * fragment is shown after being hidden, and every reply replaces the whole list before the adapter
 * redraws.
 */
package com.valnorix.cplusschool.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.util.json.JsonParser;

import com.valnorix.cplusschool.Utils.CryptoUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.bean.BaseListBean;
import com.valnorix.cplusschool.bean.OrderListBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单的一页: 按状态(-1 全部, 0 待付款, 1 交易成功)列出套餐订单
 */
public abstract class MyOrderListFragment extends Fragment {
    private ListView orderListView;
    private View emptyView;
    /**
     * Shared by the load callback and the adapter. It is cleared and refilled in place and never
     * replaced, so the adapter always reads the current contents.
     */
    private final List<OrderListBean> orders = new ArrayList<>();
    private OrderAdapter adapter;

    /** 订单状态: -1 全部, 0 待付款, 1 交易成功 */
    protected abstract String orderState();

    /** 订单列表答复的类型 */
    public static class OrderList extends BaseListBean<OrderListBean> {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_order_list, container, false);
        orderListView = (ListView) view.findViewById(R.id.lv_my_order);
        emptyView = view.findViewById(R.id.rl_nodata);
        adapter = new OrderAdapter();
        orderListView.setAdapter(adapter);
        loadOrders();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the switch back to visible reloads, so a tab refreshes each time it is shown again.
        if (!hidden) {
            loadOrders();
        }
    }

    private void loadOrders() {
        SharePreferenceUtils prefs = new SharePreferenceUtils(getActivity());
        ServerRequestParams params = new ServerRequestParams("getMyOrderList");
        params.put("token", CryptoUtils.encryptString(prefs.getString("token", "1")));
        params.put("username", CryptoUtils.encryptString(prefs.getString("username", "")));
        params.put("state", orderState());
        com.ab.http.e.a(getActivity()).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(getActivity(), true, params) {
            @Override
            public void handleData(String content) {
                // A reply that parses to null or carries no data leaves the list empty, which
                // shows the placeholder instead of the list.
                OrderList list = JsonParser.fromJson(content, OrderList.class);
                orders.clear();
                if (list != null && list.getData() != null) {
                    orders.addAll(list.getData());
                }
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
                orderListView.setVisibility(orders.isEmpty() ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * Maps a row's state for display: "1" gives the success text and "2" the closed text. Anything
     * else, including "0" and null, shows 待付款.
     */
    static String stateText(String state) {
        if ("1".equals(state)) {
            return AppConfig.tradeSuccessText;
        } else if ("2".equals(state)) {
            return AppConfig.tradeClosedText;
        }
        return "待付款";
    }

    private class OrderAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so an id changes when the list reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are inflated once and then reused, but the four text views are looked up
                // again on every bind.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_order_item, parent, false);
            }
            OrderListBean bean = orders.get(position);
            ((TextView) convertView.findViewById(R.id.tv_order_name)).setText(bean.getPackageName());
            ((TextView) convertView.findViewById(R.id.tv_order_money)).setText("￥" + bean.getPrice());
            ((TextView) convertView.findViewById(R.id.tv_order_state)).setText(stateText(bean.getState()));
            ((TextView) convertView.findViewById(R.id.tv_order_time)).setText(bean.getCreateTime());
            return convertView;
        }
    }
}
