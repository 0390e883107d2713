/*
 * BaseListBean fixed to baoitem as its item type; declares no members itself.
 */
package com.valnorix.cplusschool.bean;

public class ParentBao extends BaseListBean<baoitem> {
}
