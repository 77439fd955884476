/*
 * Static helpers that start activities from a given Activity: plain, with extras, closing the
 * caller, clearing the stack above the target, or for a result, plus opening the SMS composer or a
 * browser. The class-based routes other than intentFinish build their Intent through newIntent,
 * which attaches the Bundle only when it is not null.
 */
package com.welbelor.fuqidao.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * 页面跳转工具类
 */
public class IntentUtils {

    public static void intent(Activity activity, Class<?> cls) {
        intent(activity, cls, null);
    }

    public static void intent(Activity activity, Class<?> cls, Bundle bundle) {
        activity.startActivity(newIntent(activity, cls, bundle));
    }

    /**
     * 跳转后关闭当前页面
     */
    public static void intentFinish(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
        // finish runs after startActivity, so the new page is already requested when the caller
        // closes, and back from the new page skips the caller.
        activity.finish();
    }

    /**
     * 跳转，并关闭栈中目标页面之上的页面
     */
    public static void intentClearTop(Activity activity, Class<?> cls, Bundle bundle) {
        Intent intent = newIntent(activity, cls, bundle);
        // With FLAG_ACTIVITY_CLEAR_TOP, if the target already exists in the task, every activity
        // above it is closed and the target is shown with the new extras.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    public static void initentForResult(Activity activity, Class<?> cls, int requestCode) {
        initentForResult(activity, cls, requestCode, null);
    }

    public static void initentForResult(Activity activity, Class<?> cls, int requestCode, Bundle bundle) {
        activity.startActivityForResult(newIntent(activity, cls, bundle), requestCode);
    }

    /**
     * 打开短信编辑页面
     * @param body 短信内容
     */
    public static void sendSMS(Activity activity, String body) {
        // The smsto: URI has no number, so the composer opens with no recipient and the text
        // carried in the sms_body extra.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", body);
        activity.startActivity(intent);
    }

    /**
     * 用浏览器打开网址
     */
    public static void startBrowser(Activity activity, String url) {
        // Uri.parse does not check the URL, so a string with no scheme may find no handler, and
        // startActivity then throws ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static Intent newIntent(Activity activity, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }
}
