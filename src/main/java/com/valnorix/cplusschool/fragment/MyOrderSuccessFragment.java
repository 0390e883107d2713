/*
 * Order tab for completed trades; it requests state "1".
 */
package com.valnorix.cplusschool.fragment;

/**
 * 我的订单: 交易成功的订单
 */
public class MyOrderSuccessFragment extends MyOrderListFragment {
    @Override
    protected String orderState() {
        return "1";
    }
}
