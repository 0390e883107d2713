/*
 * BaseListBean fixed to Wayaitem as its item type; declares no members itself.
 */
package com.valnorix.cplusschool.bean;

public class ParentWaya extends BaseListBean<Wayaitem>{
}
