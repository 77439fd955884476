/*
 * Eagerly created singleton that reads the app's version name and the screen width in pixels from
 * a Context.
 */
package com.welbelor.fuqidao.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 手机信息工具类
 */
public class MobileUtils {
    private static final MobileUtils sInstance = new MobileUtils();

    private MobileUtils() {}

    public static MobileUtils getInstance() {
        return sInstance;
    }

    /**
     * 获取应用版本名（versionName），获取失败返回""
     */
    public String getVersion(Context context) {
        try {
            String version = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName can be null when none is declared, and a missing package is caught as
            // well, so callers always get a string, which is empty on failure.
            return version == null ? "" : version;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 获取屏幕宽度（像素）
     */
    public int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
