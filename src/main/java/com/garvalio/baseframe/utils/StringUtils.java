/*
 * String checks: emptiness that also counts blanks and the literal text null, the shape of a
 * mainland mobile number, and ID number validation with a weighted check digit.
 */
package com.garvalio.baseframe.utils;

import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * Weights for the first 17 digits, matched by index; the weighted sum mod 11 indexes
     * ID_CHECK_CODES.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    /**
     * null、空白或 "null"（如 JSON 里的 null）都算空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * 大陆手机号：1 开头的 11 位数字
     */
    public static boolean isPhoneNo(String str) {
        return str != null && Pattern.matches("1\\d{10}", str);
    }

    /**
     * 身份证号：15 位数字，或 17 位数字加校验码（0-9 或 X，按 GB 11643 加权求和模 11）
     */
    public static boolean isIDCardNo(String str) {
        if (str == null) {
            return false;
        }
        // A 15-digit number has no check code and passes on shape alone.
        if (Pattern.matches("\\d{15}", str)) {
            return true;
        }
        if (!Pattern.matches("\\d{17}[0-9Xx]", str)) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Subtracting '0' turns each character into its digit value; the regex above
            // guarantees that positions 0 to 16 are digits.
            sum += (str.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // The remainder picks the expected check character. For example, a sum of 200 gives 200 %
        // 11 = 2, so the last character must be X, in either case.
        return ID_CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(str.charAt(17));
    }
}
