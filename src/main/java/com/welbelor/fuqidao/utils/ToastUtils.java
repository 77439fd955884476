/*
 * Shows short toasts, optionally placed by a gravity value.
 */
package com.welbelor.fuqidao.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具类
 */
public class ToastUtils {

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * @param gravity 显示位置，如Gravity.CENTER
     */
    public static void show(Context context, String msg, int gravity) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        // The x and y offsets are zero, so Gravity.CENTER puts the toast exactly in the middle.
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }
}
