/*
 * Decodes JSON replies that carry an integer "Errcode" and a string "Msg". A toast is shown for an
 * empty reply, or for a nonzero code that has a message.
 */
package com.welbelor.fuqidao.utils;

import android.content.Context;
import android.view.Gravity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析网络请求
 *
 */
public class DecodeHttpResultUtils {
    /**
     * Returns Msg only when Errcode is 0 and returns "" in every other case, including malformed
     * JSON, which is swallowed without a toast.
     */
    public static String decodeResult(Context context, String result){
        if (StringUtils.getInstance().isEmpty(result)) {
            ToastUtils.show(context, "通讯失败", Gravity.CENTER);
            return "";
        }

        try {
            JSONObject json = new JSONObject(result);
            // optInt falls back to 0, so a JSON object without Errcode is treated as success.
            int errcode = json.optInt("Errcode", 0);
            String msg = json.optString("Msg", "");
            switch (errcode) {
                case 0: // 成功
                    return msg;
                default:
                    // A nonzero code with an empty message returns "" without showing a toast.
                    if (StringUtils.getInstance().isEmpty(msg))
                        return "";
                    ToastUtils.show(context, msg, Gravity.CENTER);
                    break;
            }
        } catch (JSONException e) {

        }
        return "";
    }

    /**
     * Returns the Errcode itself. An empty reply, or malformed JSON that leaves the initial value
     * in place, yields -1; for example {"Errcode":3,"Msg":"x"} toasts "x" and returns 3.
     */
    public static int decodeResult4(Context context, String result){

        int errcode = -1;
        if (StringUtils.getInstance().isEmpty(result)) {
            ToastUtils.show(context, "通讯失败", Gravity.CENTER);
            return errcode;
        }

        try {
            JSONObject json = new JSONObject(result);
            errcode = json.optInt("Errcode", 0);
            String errmsg = json.optString("Msg", "");
            switch (errcode) {
                case 0:
                    break;
                default:
                    if (StringUtils.getInstance().isEmpty(errmsg))
                        break;
                    ToastUtils.show(context, errmsg, Gravity.CENTER);
                    break;
            }
        } catch (JSONException e) {

        }

        return errcode;
    }
}
