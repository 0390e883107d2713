package com.valnorix.cplusschool.video;

import com.valnorix.cplusschool.bean.BaseListBean;

/**
 * 视频列表实体类
 */
public class VideoListBean extends BaseListBean<VideoBeen> {
}
