/*
 * Wraps android.util.Log so that debug, error and info messages are written only when
 * BuildConfig.DEBUG is true; the one-argument d uses the fixed app tag.
 */
package com.welbelor.fuqidao.utils;

import android.util.Log;

import com.welbelor.fuqidao.BuildConfig;

/**
 * 日志工具类，只在调试版本输出
 */
public class LogUtil {
    private static final String TAG = "fuqidao";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            // String.valueOf turns a null message into the text "null" before it reaches Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }
}
