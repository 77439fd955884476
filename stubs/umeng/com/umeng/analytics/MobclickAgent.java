/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics), which cannot be
 * had here. It only provides the static methods the app calls; it records
 * nothing and sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;

/**
 * 友盟统计SDK的替身：不记录、不上传任何数据
 */
public class MobclickAgent {

    private MobclickAgent() {}

    public static void onResume(Context context) {}

    public static void onPause(Context context) {}

    public static void onPageStart(String pageName) {}

    public static void onPageEnd(String pageName) {}

    public static void setCatchUncaughtExceptions(boolean enable) {}

    public static void updateOnlineConfig(Context context) {}
}
