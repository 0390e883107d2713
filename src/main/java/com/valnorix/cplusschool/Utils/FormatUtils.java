/*
 * Formats text for the UI: trimmed EditText content, durations and distances with Chinese units, a
 * blank check, and conversion between the two AMap coordinate types.
 */
package com.valnorix.cplusschool.Utils;

import android.widget.EditText;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.text.DecimalFormat;

/**
 * 文本格式化工具类
 */
public class FormatUtils {
    public static String getTrimmedText(EditText editText) {
        // A null view, null text or whitespace-only text yields "", never null.
        if (editText != null && editText.getText() != null && !"".equals(editText.getText().toString().trim())) {
            return editText.getText().toString().trim();
        }
        return "";
    }

    /**
     * 格式化显示的路程时间
     * @param seconds   秒
     * @return 返回格式化好的字符串
     */
    public static String formatDuration(int seconds) {
        if (seconds > 3600) {
            // Leftover seconds are dropped: 3725 gives 1小时2分钟, and exactly 3600 falls through to
            // 60分钟.
            return seconds / 3600 + "小时" + (seconds % 3600) / 60 + "分钟";
        } else if (seconds >= 60) {
            return seconds / 60 + "分钟";
        } else {
            return seconds + "秒";
        }
    }

    /**
     * 格式化显示的路程长度
     * @param meters    米
     * @return 返回格式化好的字符串
     */
    public static String formatDistance(int meters) {
        if (meters > 10000) {
            // Whole kilometres, truncated: 12500 gives 12公里.
            return meters / 1000 + "公里";
        } else if (meters > 1000) {
            DecimalFormat df = new DecimalFormat("##0.0");
            // Keeps one decimal place: 2340 gives 2.3公里.
            return df.format(meters / 1000f) + "公里";
        } else if (meters > 100) {
            // Rounds down to a multiple of 50 m: 380 gives 350米.
            return meters / 50 * 50 + "米";
        } else {
            int distance = meters / 10 * 10;
            // Rounds down to 10 m, but 0 to 9 m and negative values show as 10米.
            return (distance == 0 ? 10 : distance) + "米";
        }
    }
    /**
     * 判断字符串是否为空值
     * @description 判空处理---判断是否为空
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
    /**
     * LatLng转LatLonPoint
     *
     * @param latLng LatLng坐标
     * @return LatLonPoint坐标
     */
    public static LatLonPoint toLatLonPoint(LatLng latLng) {
        // Passes a and then b to the LatLonPoint constructor, in that order.
        return new LatLonPoint(latLng.a, latLng.b);
    }

    /**
     * LatLonPoint转LatLng
     *
     * @param latLonPoint LatLonPoint坐标
     * @return LatLng坐标
     */
    public static LatLng toLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.a(), latLonPoint.b());
    }

}
