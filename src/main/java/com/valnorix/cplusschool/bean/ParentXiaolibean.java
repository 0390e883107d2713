/*
 * BaseBean fixed to Xiaolibean as its type parameter; declares no members itself.
 */
package com.valnorix.cplusschool.bean;

public class ParentXiaolibean extends BaseBean<Xiaolibean> {
}
