/*
 * BaseListBean fixed to Busbean as its item type; declares no members itself.
 */
package com.valnorix.cplusschool.bean;

public class ParentBusbean extends BaseListBean<Busbean> {
}
