/*
 * Builds two request paths by appending fixed group endpoints to AppConfig.userId, evaluated once
 * when the class loads.
 */
package com.valnorix.cplusschool.commonselectperson;

import com.valnorix.cplusschool.common.AppConfig;

/**
 * 描述：分组地址
 */
public class GroupUrls {
    public static String groupListUrl = AppConfig.userId + "/group/getAllGroup";
    public static String userInfoUrl = AppConfig.userId + "/group/getUserInfoByrid";

}
