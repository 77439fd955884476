/*
 * Mobile number check that needs exactly 11 digits, starting with 1 and then 3-9; 13xxxxxxxxx
 * passes, 12xxxxxxxxx fails, and null returns false.
 */
package com.welbelor.fuqidao.utils;

import java.util.regex.Pattern;

/**
 * 正则校验工具类
 */
public class RegexUtils {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 是否为手机号（11位，1开头，第二位3-9）
     */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
