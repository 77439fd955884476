/*
 * Nonce source: nextInt(Integer.MAX_VALUE) returns values from 0 up to MAX_VALUE-1 and is never
 * negative.
 */
package com.welbelor.fuqidao.utils;

import java.util.Random;

/**
 * 随机数工具类
 */
public class RandomUtils {
    private static final Random sRandom = new Random();

    /**
     * 获取请求用的随机数（非负整数）
     */
    public static int getNonce() {
        return sRandom.nextInt(Integer.MAX_VALUE);
    }
}
