/*
 * String helpers: isEmpty counts only null or length zero, so " " is not empty; arrToString joins
 * with no separator, so {"a","b"} gives "ab", and a null element adds "null".
 */
package com.welbelor.fuqidao.utils;

/**
 * 字符串工具类
 */
public class StringUtils {
    private static final StringUtils sInstance = new StringUtils();

    private StringUtils() {}

    public static StringUtils getInstance() {
        return sInstance;
    }

    /**
     * 是否为空（null或""）
     */
    public boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 把数组中的字符串依次拼接起来
     */
    public static String arrToString(String[] arr) {
        StringBuilder sb = new StringBuilder();
        for (String s : arr) {
            sb.append(s);
        }
        return sb.toString();
    }
}
