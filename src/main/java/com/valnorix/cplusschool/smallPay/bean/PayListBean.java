/*
 * Extends the paged payment list with one integer, pay, readable through getPay and with no
 * setter.
 */
package com.valnorix.cplusschool.smallPay.bean;

import com.valnorix.cplusschool.bean.BaseListBean;

/**
 * A page of payment projects, with the payment channel the school allows (pay: 1 Alipay, 2 WeChat,
 * otherwise both).
 */
public class PayListBean extends BaseListBean<PayBean> {
    private int pay;

    public int getPay() {
        return pay;
    }
}
