/*
 * BaseListBean fixed to MapTypeBean items, adding no members of its own.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

public class MapTypeListBean extends BaseListBean<MapTypeBean> implements Serializable {
}
