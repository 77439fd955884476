/*
 * Reads and writes single String or int values in a named private SharedPreferences file; a read
 * returns the given default when the key is absent.
 */
package com.welbelor.fuqidao.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences读写工具类
 */
public class SharePrefrenceUtils {

    public static String read(Context context, String file, String key, String def) {
        return prefs(context, file).getString(key, def);
    }

    public static int read(Context context, String file, String key, int def) {
        return prefs(context, file).getInt(key, def);
    }

    public static void write(Context context, String file, String key, String value) {
        // commit writes synchronously, blocking the calling thread until the file is saved;
        // reading a key back with the other type's method throws ClassCastException.
        prefs(context, file).edit().putString(key, value).commit();
    }

    public static void write(Context context, String file, String key, int value) {
        prefs(context, file).edit().putInt(key, value).commit();
    }

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }
}
