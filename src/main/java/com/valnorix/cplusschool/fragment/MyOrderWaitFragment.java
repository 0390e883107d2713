/*
 * Order tab for orders awaiting payment; it requests state "0".
 */
package com.valnorix.cplusschool.fragment;

/**
 * 我的订单: 待付款订单
 */
public class MyOrderWaitFragment extends MyOrderListFragment {
    @Override
    protected String orderState() {
        return "0";
    }
}
