/*
 * BaseListBean fixed to Mapbean as its item type; declares no members itself.
 */
package com.valnorix.cplusschool.bean;

public class ParentMap extends BaseListBean<Mapbean> {
}
