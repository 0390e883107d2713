package com.valnorix.cplusschool.onlinetest.eventBusSubscribe;

import java.io.Serializable;

/**
 * 下一题
 */

public class NextPositionEvent implements Serializable {
}
