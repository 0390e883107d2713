/*
 * Extends JPush's JCommonService unchanged, giving the app its own service subclass.
 */
package com.valnorix.cplusschool.myjpush;

import cn.jpush.android.service.JCommonService;

public class JPushJCommonService extends JCommonService {
}
