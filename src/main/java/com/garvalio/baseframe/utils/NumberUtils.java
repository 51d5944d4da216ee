/*
 * Rounds floating-point values half-up to a fixed or chosen number of decimals by way of
 * BigDecimal, and one method also drops a trailing ".0" for display.
 */
package com.garvalio.baseframe.utils;

import java.math.BigDecimal;

public class NumberUtils {

    /**
     * 浮點數四舍五入到第2位
     */
    public static float formatFloat(float value) {
        // new BigDecimal takes the exact binary value, so 2.675, stored just below itself, rounds
        // to 2.67.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bd.floatValue();
    }

    /**
     * 浮點數四舍五入到第2位
     */
    public static double formatDouble(double value) {
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }

    /**
     * 浮點數四舍五入到第2位，並去掉結尾的".0"
     */
    public static String format2(double value) {
        String s = String.valueOf(formatDouble(value));
        // Trims only whole-number results: 3.0 gives "3", while 3.1 stays "3.1".
        if (s.endsWith(".0")) {
            s = s.substring(0, s.lastIndexOf("."));
        }
        return s;
    }

    /**
     * 浮點數四舍五入為整數
     */
    public static int formatInt(double value) {
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(0, BigDecimal.ROUND_HALF_UP);
        return bd.intValue();
    }

    /**
     * 浮點數四舍五入到指定位數
     */
    public static double formatNumber(double value, int digit) {
        BigDecimal bd = new BigDecimal(value);
        // A negative digit count is clamped to 0, which rounds to a whole number.
        bd = bd.setScale(digit <= 0 ? 0 : digit, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }
}
