/*
 * Specializes BaseListBean to carry QuestionBean elements and declares nothing more.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest.bean;

import com.valnorix.cplusschool.bean.BaseListBean;

public class QuestionListBean extends BaseListBean<QuestionBean>{
}
