package com.valnorix.cplusschool.onlinetest.eventBusSubscribe;

import java.io.Serializable;

/**
 * 打开数据库失败
 */

public class OpenEventBean implements Serializable {
}
