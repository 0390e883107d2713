/*
 * Order tab for all orders; it requests state "-1".
 */
package com.valnorix.cplusschool.fragment;

/**
 * 我的订单: 全部订单
 */
public class MyOrderAllFragment extends MyOrderListFragment {
    @Override
    protected String orderState() {
        return "-1";
    }
}
