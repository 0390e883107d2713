/*
 * Specializes BaseListBean to TermBean and adds no members of its own.
 */
package com.valnorix.cplusschool.bean;

public class TermListBean extends BaseListBean<TermBean> {
}
