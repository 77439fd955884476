/*
 * Shares the share_msg text by sending a plain-text ACTION_SEND Intent limited to one package, or
 * shows a toast naming the app when nothing can handle it. UmentShareUtils reuses shareText, so
 * both classes share this path.
 */
package com.welbelor.fuqidao.utils;

import android.app.Activity;
import android.content.Intent;

import com.welbelor.fuqidao.R;

/**
 * 分享工具类：把分享文字交给微信、新浪微博
 * 不接入分享SDK，用系统的分享Intent直接打开对应应用
 */
public class ShareUtils {
    private static final String PKG_WECHAT = "com.tencent.mm";
    private static final String PKG_SINA = "com.sina.weibo";

    private final Activity mActivity;

    private ShareUtils(Activity activity) {
        mActivity = activity;
    }

    /**
     * 每次按传入的Activity取得实例（不静态持有Activity，避免泄漏）
     */
    public static ShareUtils getInstance(Activity activity) {
        // A new instance per call, holding only the Activity passed in.
        return new ShareUtils(activity);
    }

    /**
     * 分享给微信好友
     */
    public void shareWechat() {
        shareText(mActivity, PKG_WECHAT, "微信");
    }

    /**
     * 分享到微信朋友圈（文字分享只能交给微信，由微信自己选择去向）
     */
    public void shareWechatMoments() {
        shareText(mActivity, PKG_WECHAT, "微信");
    }

    /**
     * 分享到新浪微博
     */
    public void shareSina() {
        shareText(mActivity, PKG_SINA, "新浪微博");
    }

    /**
     * 把分享文字（R.string.share_msg）发给指定应用，应用未安装时提示
     * @param packageName 目标应用包名
     * @param appName 提示用的应用名
     */
    static void shareText(Activity activity, String packageName, String appName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_msg));
        // Setting the package skips the system chooser and limits matching to that one app.
        intent.setPackage(packageName);
        // resolveActivity returns null when the app is not installed or does not accept text/plain
        // sends; without this check startActivity would throw.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            ToastUtils.show(activity, "未安装" + appName);
            return;
        }
        activity.startActivity(intent);
    }
}
