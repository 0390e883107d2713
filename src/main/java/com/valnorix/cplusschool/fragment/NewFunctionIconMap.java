/*
 * Resolves a function id, given as a decimal string, to a drawable mipmap resource id from the
 * newer icon set. getNewIconResource rebuilds the full table through createNewIconMap on each call
 * and then looks the id up, keeping no state between calls. FunctionIconMap.getIconResource
 * returns 0 when it finds nothing. Here every miss falls back to R.mipmap.fun_zhanwei instead,
 * whether the id is null, empty or unlisted, so the result is always a real mipmap id.
 */
package com.valnorix.cplusschool.fragment;

import android.text.TextUtils;

import edu.cn.sdcetCSchool.R;

import java.util.HashMap;
import java.util.Map;

public class NewFunctionIconMap {

    /**
     * Keys run from "1" to "102" with no entries for "82", "83" or "98", so those ids resolve to
     * the fallback. Insertion order does not matter to a HashMap lookup, which is why "85" can be
     * put before "84" and "100" before "99".
     */
    public static Map<String, Integer> createNewIconMap() {
        Map<String, Integer> iconList = new HashMap<>();
        iconList.put("1", R.mipmap.new_jiaofei);//缴费
        iconList.put("2", R.mipmap.new_baoxiu);//报修
        // The same drawable also backs id 31, so both ids render identically and changing this
        // resource changes both.
        iconList.put("3", R.mipmap.new_parttime);//兼职管理
        iconList.put("4", R.mipmap.new_kebiao);//课表
        iconList.put("5", R.mipmap.new_chengji);//成绩
        iconList.put("6", R.mipmap.new_kaoshi);//考试
        iconList.put("7", R.mipmap.new_kongjiaoshi);//空教室
        iconList.put("8", R.mipmap.new_bus);//班车时刻表
        iconList.put("9", R.mipmap.new_xiaoli);//校历
        iconList.put("10", R.mipmap.new_xinwen);//新闻
        iconList.put("11", R.mipmap.new_jiangzuo);//讲座预约
        iconList.put("12", R.mipmap.new_yikatong);//一卡通
        iconList.put("13", R.mipmap.new_call_phone);//拨打电话
        iconList.put("14", R.mipmap.new_tongxunlu);//通讯录
        iconList.put("15", R.mipmap.new_ditu);//校园地图
        iconList.put("16", R.mipmap.new_baoxiao);//费用报销
        iconList.put("17", R.mipmap.new_gongzi);//工资查询
        iconList.put("18", R.mipmap.new_shuihuaqiang);//送水预约
        iconList.put("19", R.mipmap.new_kaola);//考拉
        iconList.put("20", R.mipmap.new_yunyuedu);//云阅读
        iconList.put("21", R.mipmap.new_manhua);//漫画
        iconList.put("22", R.mipmap.new_jiaoshitongxunlu);//教师通讯录
        iconList.put("23", R.mipmap.new_banshizhinan);//办事指南
        iconList.put("24", R.mipmap.new_xinxifabu);//信息发布
        iconList.put("25", R.mipmap.new_gongwen);//公文交换
        iconList.put("26", R.mipmap.new_zhouhuibiao);//周会标
        iconList.put("27", R.mipmap.new_baogaoting);//报告厅
        iconList.put("28", R.mipmap.new_zhongdianjiankong);//重点监控
        iconList.put("29", R.mipmap.new_market);//跳蚤市场
        iconList.put("30", R.mipmap.new_lost_and_foundx);//失物招领
        iconList.put("31", R.mipmap.new_parttime);//兼职管理
        iconList.put("32", R.mipmap.new_muke);//慕课
        iconList.put("33", R.mipmap.new_guizhangzhidu);//规章制度
        iconList.put("34", R.mipmap.new_photo_wall);//照片墙
        // Shares new_bus with id 8, so the two ids show the same icon.
        iconList.put("35", R.mipmap.new_bus);//宿舍区路线图
        iconList.put("36", R.mipmap.new_tushuguan);//电子图书
        iconList.put("37", R.mipmap.new_duzhebang);//读者榜
        iconList.put("38", R.mipmap.new_tushubang);//图书榜
        iconList.put("39", R.mipmap.new_jiuyexinxi);// 就业信息
        iconList.put("40", R.mipmap.new_tianxiashi);// 天下事
        iconList.put("41", R.mipmap.new_xiaoneitong); //校内通
        iconList.put("42", R.mipmap.new_jingcaiyundong); //精彩运动
        iconList.put("43", R.mipmap.new_yaoyiyao); //摇一摇
        iconList.put("44", R.mipmap.new_choujiang); //抽奖
        iconList.put("45", R.mipmap.new_yanzhengshouji); //验证手机
        iconList.put("46", R.mipmap.new_jiezhanyuyue); //接站预约
        iconList.put("47", R.mipmap.new_fenban);//分班
        iconList.put("48", R.mipmap.new_xueba_bang); //学霸
        iconList.put("49", R.mipmap.new_canting_bang); //餐厅
        iconList.put("50", R.mipmap.new_xuefeng_bang); //学风
        iconList.put("51", R.mipmap.new_mobile_oa); //移动oa系统
        iconList.put("52", R.mipmap.new_zixishi); //自习室
        iconList.put("53", R.mipmap.new_shangkeqiandao); //上课签到
        iconList.put("54", R.mipmap.new_toupiao); //投票
        iconList.put("55", R.mipmap.new_short_message); //短信通
        iconList.put("56", R.mipmap.new_paixiu); //派修站
        iconList.put("57", R.mipmap.new_xmail);
        iconList.put("58", R.mipmap.new_guiqin); //归寝
        iconList.put("59", R.mipmap.new_lixiao); //离校
        iconList.put("60", R.mipmap.new_xiaoe); //小e出行
        iconList.put("61", R.mipmap.new_xiaozhangxinxiang); //校长信箱
        iconList.put("62", R.mipmap.new_youkunsheng);
        iconList.put("63", R.mipmap.new_gerenfenxi); //个人数据
        iconList.put("64", R.mipmap.new_shefenzheng); //身份证
        iconList.put("65", R.mipmap.new_erweima); //二维码
        iconList.put("66", R.mipmap.new_yingxinshouji); //迎新手机
        iconList.put("67", R.mipmap.new_jieban); //借盘
        iconList.put("68", R.mipmap.new_luntan); //论坛
        iconList.put("69", R.mipmap.new_xiugaixinxi); //修改信息
        iconList.put("70", R.mipmap.new_vi_dianbo); //点播
        iconList.put("71", R.mipmap.new_vi_zhibo); //直播
        iconList.put("72", R.mipmap.new_online_kaoshi); //线上考试
        iconList.put("73", R.mipmap.new_one_key_baojing); //一键报警
        // Ids 74, 75, 85, 86, 87 and 93 point at drawables named without the new_ prefix, yet they
        // resolve through the same R.mipmap class as the rest.
        iconList.put("74", R.mipmap.weekschedule); //周程
        iconList.put("75", R.mipmap.dayschedule); //日程
        iconList.put("76", R.mipmap.new_zhengjianzhao_caiji); //证件照采集
        iconList.put("77", R.mipmap.new_zizhudayin); //自助打印
        iconList.put("78", R.mipmap.new_kaoqin); //考勤
        iconList.put("79", R.mipmap.new_huiyikaoqin); //会议考勤
        iconList.put("80", R.mipmap.new_duanxinshenhe); //短信审核
        iconList.put("81", R.mipmap.new_duanxinfabu); //短信发布
        iconList.put("85", R.mipmap.pinkunsheng); //贫困生
        iconList.put("84", R.mipmap.new_yijianfankui); //意见反馈
        iconList.put("86", R.mipmap.meetingsign); //会议签到
        iconList.put("87", R.mipmap.photoshenhe); //照片审核
        iconList.put("88", R.mipmap.new_wodeqiandao); //我的签到
        // Reuses the drawable of id 76, so two ids show the same icon.
        iconList.put("89", R.mipmap.new_zhengjianzhao_caiji); //证件照采集
        iconList.put("90", R.mipmap.new_huiyitongzhi); //会议通知
        iconList.put("91", R.mipmap.new_jiangxuejin); //奖学金
        iconList.put("92", R.mipmap.new_weiji); //违纪
        iconList.put("93", R.mipmap.student); //查看学生
        iconList.put("94", R.mipmap.new_suitangceshi_yonghu); //随堂测试（用户）
        iconList.put("95", R.mipmap.new_suitangceshi_guanli); //随堂测试（管理）
        iconList.put("96", R.mipmap.new_kaoqindaka); //考勤打卡
        iconList.put("97", R.mipmap.new_kaoqintongji); //考勤统计
        // Reuses new_gongzi from id 17.
        iconList.put("100", R.mipmap.new_gongzi); //工资信息
        iconList.put("99", R.mipmap.new_zhanneixiaoxi); //站内消息
        iconList.put("101", R.mipmap.new_bangdingshoujihao); //绑定手机号
        iconList.put("102", R.mipmap.new_huiyijiyao); //会议纪要
        return iconList;
    }

    /**
     * The result is a map value or R.mipmap.fun_zhanwei, never 0.
     */
    public static int getNewIconResource(String i) {
        // TextUtils.isEmpty is true for both null and "", so neither reaches the map.
        if (TextUtils.isEmpty(i))
            return R.mipmap.fun_zhanwei;
        Map<String, Integer> iconList = createNewIconMap();
        // The fallback is preloaded so that any path that does not assign a map value still
        // returns it.
        int resId = R.mipmap.fun_zhanwei;
        try {
            // For a listed key such as "102" this yields R.mipmap.new_huiyijiyao. For "98", get
            // returns null and intValue throws NullPointerException, after which the catch
            // restores the fallback.
            resId = iconList.get(i).intValue();
        } catch (Exception e) {
            resId = R.mipmap.fun_zhanwei;
        }
        return resId;
    }
}
