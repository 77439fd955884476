/*
 * Shares the app's text with the PKG_QQ app by calling ShareUtils.shareText, which shows a toast
 * when that app is missing.
 */
package com.welbelor.fuqidao.utils;

import android.app.Activity;

/**
 * QQ分享工具类
 * 不接入友盟分享SDK，用系统的分享Intent直接打开QQ（见ShareUtils.shareText）
 */
public class UmentShareUtils {
    private static final String PKG_QQ = "com.tencent.mobileqq";

    private final Activity mActivity;

    public UmentShareUtils(Activity activity) {
        mActivity = activity;
    }

    /**
     * 分享给QQ好友
     */
    public void shareQQ() {
        ShareUtils.shareText(mActivity, PKG_QQ, "QQ");
    }
}
