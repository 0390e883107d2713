/*
 * BaseBean fixed to OrderListBean as its type parameter; declares no members itself.
 */
package com.valnorix.cplusschool.bean;

public class OrderListBeanModel extends BaseBean<OrderListBean> {
}
