/*
 * Converts a whole amount in fen, given as text, to yuan using exact BigDecimal division.
 */
package com.valnorix.cplusschool.Utils;

import java.math.BigDecimal;

/**
 * 金额相关工具类
 */
public class MoneyUtils {
    /**
     * 格式化金额,将分转换为元
     *
     * @param amount 以分为单位的金额
     */
    public static String formatFenToYuan(String amount) throws Exception {
        // Only an optional minus followed by digits passes, so "1.5" throws. Long.valueOf still
        // throws for values outside the long range.
        if (!amount.matches("\\-?[0-9]+")) {
            throw new Exception("金额格式有误");
        }
        long l = Long.valueOf(amount);
        BigDecimal valueOf = BigDecimal.valueOf(l);
        // Exact division: "150" gives 1.5, "5" gives 0.05 and "100" gives 1.
        BigDecimal bigDecimal = valueOf.divide(new BigDecimal(100));

        return bigDecimal.toString();
    }
}
