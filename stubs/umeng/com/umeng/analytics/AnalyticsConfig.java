/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics), which cannot be
 * had here. It only provides the static method the app calls; it records
 * nothing and sends nothing.
 */
package com.umeng.analytics;

/**
 * 友盟统计SDK配置的替身：不做任何事
 */
public class AnalyticsConfig {
    private AnalyticsConfig() {}

    public static void enableEncrypt(boolean enable) {}
}
