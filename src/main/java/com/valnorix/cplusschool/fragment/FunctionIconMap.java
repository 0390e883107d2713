/*
 * Resolves a function id, given as a decimal string, to a drawable mipmap resource id from the
 * older icon set. getIconResource builds the whole table through createIconMap on every call and
 * then looks the id up, so no state is kept between calls. A null, empty or unlisted id yields 0
 * rather than an exception.
 */
package com.valnorix.cplusschool.fragment;

import android.text.TextUtils;

import edu.cn.sdcetCSchool.R;

import java.util.HashMap;
import java.util.Map;

public class FunctionIconMap {

    /**
     * Keys are strings, so lookups must match exactly: "01" or " 1" find nothing. Ids 8 and 35
     * share the school_bus icon, and there is no entry for "46".
     */
    public static Map<String, Integer> createIconMap() {
        Map<String, Integer> iconList = new HashMap<>();
        iconList.put("1", R.mipmap.btn_network_pay);//网络缴费
        iconList.put("2", R.mipmap.btn_repair);//网络报修
        iconList.put("3", R.mipmap.btn_dis_network);//拆网申请
        iconList.put("4", R.mipmap.btn_week);//周课表
        iconList.put("5", R.mipmap.btn_grade);//成绩
        iconList.put("6", R.mipmap.btn_test);//考试
        iconList.put("7", R.mipmap.btn_classroom);//空教室
        iconList.put("8", R.mipmap.school_bus);//班车时刻表
        iconList.put("9", R.mipmap.xiaoli);//校历
        iconList.put("10", R.mipmap.news);//新闻
        iconList.put("11", R.mipmap.jiangzuoyuyue);//讲座预约
        iconList.put("12", R.mipmap.postcard);//一卡通
        iconList.put("13", R.mipmap.calssphone);//拨打电话
        iconList.put("14", R.mipmap.tongxun);//通讯录
        iconList.put("15", R.mipmap.map);//校园地图
        iconList.put("16", R.mipmap.baoxiao);//费用报销
        iconList.put("17", R.mipmap.gongzichaxun);//工资查询
        iconList.put("18", R.mipmap.shuihua);//送水预约
        iconList.put("19", R.mipmap.kaolaimg);//考拉
        iconList.put("20", R.mipmap.yunyuedu);//云阅读
        iconList.put("21", R.mipmap.manhuaimg);//漫画
        iconList.put("22", R.mipmap.jstxl);//教师通讯录
        iconList.put("23", R.mipmap.banshi);//办事指南
        iconList.put("24", R.mipmap.xinxi);//信息发布
        iconList.put("25", R.mipmap.gongwen);//公文交换
        iconList.put("26", R.mipmap.weekmeeting);//周会标
        iconList.put("27", R.mipmap.baogaoting);//报告厅
        iconList.put("28", R.mipmap.zhongdian);//重点监控
        iconList.put("29", R.mipmap.market);//跳蚤市场
        iconList.put("30", R.mipmap.lost_and_found);//失物招领
        iconList.put("31", R.mipmap.parttime);//兼职管理
        iconList.put("32", R.mipmap.muke);//慕课
        iconList.put("33", R.mipmap.rule);//规章制度
        iconList.put("34", R.mipmap.photo_wall);//照片墙
        iconList.put("35", R.mipmap.school_bus);//宿舍区路线图
        iconList.put("36", R.mipmap.library);//电子图书
        iconList.put("37", R.mipmap.btn_rank_reader);//读者榜
        iconList.put("38", R.mipmap.btn_rank_borrow);//图书榜
        iconList.put("39", R.mipmap.btn_jiuye);// 就业信息
        iconList.put("40", R.mipmap.tianxiashi);// 天下事
        iconList.put("41", R.mipmap.xiaoneitong); //校内通
        iconList.put("42", R.mipmap.btn_jingcaiyundong); //精彩运动
        iconList.put("43", R.mipmap.btn_yaoyiyao); //摇一摇
        iconList.put("44", R.mipmap.btn_lucklottery); //幸运抽奖
        iconList.put("45", R.mipmap.new_student_bing_phone); //新生绑定手机
        iconList.put("47", R.mipmap.btn_fenban);//分班
        iconList.put("48", R.mipmap.btn_xueba); //学霸
        iconList.put("49", R.mipmap.btn_canting); //餐厅
        iconList.put("50", R.mipmap.btn_xuefeng); //学风
        iconList.put("51", R.mipmap.btn_mobileoa); //移动OA系统
        iconList.put("52", R.mipmap.btn_zixishi_sign); //自习室签到
        return iconList;
    }

    /**
     * 0 is never a valid Android resource id, so a 0 result tells the caller that no icon was
     * found.
     */
    public static int getIconResource(String i) {
        if (TextUtils.isEmpty(i))
            return 0;
        // A new map is built for each lookup, costing fifty-one puts per call.
        Map<String, Integer> iconList = createIconMap();
        int resId = 0;
        try {
            // An unlisted key makes get return null, and intValue on it throws
            // NullPointerException, which the catch turns into 0; for example "46" returns 0,
            // while "5" returns R.mipmap.btn_grade.
            resId = iconList.get(i).intValue();
        } catch (Exception e) {
            resId = 0;
        }
        return resId;
    }
}
