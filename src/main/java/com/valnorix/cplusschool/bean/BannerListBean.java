/*
 * Fixes BaseListBean's element type to BannerBean and marks the list Serializable.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

public class BannerListBean extends BaseListBean<BannerBean> implements Serializable{
}
