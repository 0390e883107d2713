/*
 * BaseListBean fixed to PingLunBean as its item type; declares no members itself.
 */
package com.valnorix.cplusschool.bean;

public class PingLunListBean extends BaseListBean<PingLunBean>
{
}
