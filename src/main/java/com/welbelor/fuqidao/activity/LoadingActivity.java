/*
 * Shows a splash screen, waits about a second, then picks the next screen. With no network or no
 * saved account it goes straight to LoginActivity. Otherwise it chains two background POSTs: the
 * first fetches the service phone number into Variable.service_tel, and only on success does the
 * second log in with the saved credentials. A successful login stores the parsed UserInfo in
 * Variable.userInfo and opens MainActivity; the failures handled inside it lead to LoginActivity.
 * Each request hands its raw response to a UI-thread callback through a field, and Umeng analytics
 * is wired into onCreate, onResume and onPause.
 */
package com.welbelor.fuqidao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.activity.login.LoginActivity;
import com.welbelor.fuqidao.common.Variable;
import com.welbelor.fuqidao.model.net.account.GetServicePhone;
import com.welbelor.fuqidao.model.net.account.MemberLogin;
import com.welbelor.fuqidao.model.result.account.UserInfo;
import com.welbelor.fuqidao.thread.TerminableThreadPool;
import com.welbelor.fuqidao.utils.DecodeHttpResultUtils;
import com.welbelor.fuqidao.utils.EncryUtils;
import com.welbelor.fuqidao.utils.GsonUtils;
import com.welbelor.fuqidao.utils.IntentUtils;
import com.welbelor.fuqidao.utils.LogUtil;
import com.welbelor.fuqidao.utils.NetCheckUtils;
import com.welbelor.fuqidao.utils.PostUtils;
import com.welbelor.fuqidao.utils.RandomUtils;
import com.welbelor.fuqidao.utils.SharePrefrenceUtils;
import com.welbelor.fuqidao.utils.StringUtils;
import com.welbelor.fuqidao.utils.ToastUtils;
import com.google.gson.Gson;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

/**
 * 欢迎页
 */
public class LoadingActivity extends Activity {
    private static final String TAG = "LoadingActivity";
    /**
     * Delay in milliseconds before routing, so the splash layout stays visible for about one
     * second.
     */
    private static final long TIME_AFTER = 1000;
    /**
     * Raw service phone response; written on the worker thread, then read in the runOnUiThread
     * callback that the same worker posts after the write.
     */
    private String mGetPhoneService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        initView();
        initData();

        // 友盟统计启动app
        MobclickAgent.updateOnlineConfig(this);
        // Umeng settings applied once at startup: encrypted reporting and capture of uncaught
        // exceptions.
        AnalyticsConfig.enableEncrypt(true);
        MobclickAgent.setCatchUncaughtExceptions(true);
    }


    private void initView() {

    }

    /**
     * Sleeps on a plain worker thread so the UI thread is not blocked, then routes on the UI
     * thread; an interrupt just ends the wait early.
     */
    private void initData() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(TIME_AFTER);
                } catch (InterruptedException e) {
                    // Do nothing
                }
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Offline goes straight to login, so no request is attempted.
                        if (!NetCheckUtils.isNetworkAvailable(LoadingActivity.this)) {
                            intentLogin();
                        } else {
                            // Saved credentials live in the "sp_user" preferences; both default to
                            // "" when never stored.
                            String account = SharePrefrenceUtils
                                    .read(LoadingActivity.this,
                                            "sp_user",
                                            "user_account", "");
                            String pwd = SharePrefrenceUtils.read(
                                    LoadingActivity.this, "sp_user",
                                    "user_pwd", "");
                            // Only the account decides the route; an empty password is still sent
                            // to the server.
                            if (StringUtils.getInstance().isEmpty(account)) {
                                intentLogin();
                            } else {
                                postGetServicePhone(account, pwd);
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * finish() removes the splash from the back stack, so Back from login does not return here.
     */
    private void intentLogin() {
        Intent loginIntent = new Intent(this, LoginActivity.class);
        startActivity(loginIntent);
        finish();
    }


    /**
     * Replaced by each post method, so it holds only the most recently started request.
     */
    private TerminableThreadPool mTerminableThreadPool;
    /**
     * Raw login response, shared between the worker thread and the UI callback in the same way as
     * mGetPhoneService.
     */
    private String mLogingResult;

    /**
     * Called only from the success branch of postGetServicePhone, so Variable.service_tel is set
     * before MainActivity can open.
     */
    public void postLogin(final String loginName, final String loginPwd) {
        Runnable init = new Runnable() {
            @Override
            public void run() {
                try {
                    // The same timestamp and nonce go into the request and into encrypStr, so the
                    // server can recompute the signature from the fields it receives.
                    String timeStamp = String.valueOf(System.currentTimeMillis());
                    String nonce = String.valueOf(RandomUtils.getNonce());
                    String encrypStr = EncryUtils.encry("YOUR_API_TOKEN", timeStamp, nonce);
                    MemberLogin memberLogin = new MemberLogin();
                    memberLogin.setAppId("2");
                    memberLogin.setEncrypStr(encrypStr);
                    memberLogin.setLoginName(loginName);
                    memberLogin.setLoginPwd(loginPwd);
                    memberLogin.setNonce(nonce);
                    memberLogin.setTimeStamp(timeStamp);
                    LogUtil.d(TAG, "timeStamp：" + timeStamp);
                    LogUtil.d(TAG, "nonce：" + nonce);
                    LogUtil.d(TAG, "加密：" + encrypStr);

                    PostUtils post = new PostUtils();
                    // If building or sending throws, the exception is dropped and mLogingResult
                    // keeps its old value, null on the first call, which the UI step checks with
                    // isEmpty.
                    mLogingResult = post.sendPost(
                            "https://backend.example/Account/MemberLogin",
                            memberLogin);
                } catch (Exception e) {

                }

                // UI线程
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LogUtil.d(TAG, "mLogingResult:" + mLogingResult);
                            if (StringUtils.getInstance().isEmpty(mLogingResult)) {
                                ToastUtils.show(LoadingActivity.this, "通讯失败", Gravity.CENTER);
                                IntentUtils.intentFinish(LoadingActivity.this,
                                        LoginActivity.class);
                            } else {
                                // decodeResult turns the raw response into the payload text; an
                                // empty payload sends the user back to login.
                                String msg = DecodeHttpResultUtils.decodeResult(
                                        LoadingActivity.this, mLogingResult);
                                if (StringUtils.getInstance().isEmpty(msg)) {
                                    IntentUtils.intentFinish(LoadingActivity.this,
                                            LoginActivity.class);
                                } else {
                                    LogUtil.d(TAG, "msg:" + msg);
                                    Variable.userInfo = GsonUtils.fromJson(
                                            msg, UserInfo.class);
                                    // State 0 shows a toast saying the account is suspended and
                                    // returns to login; any other state opens MainActivity.
                                    if (Variable.userInfo.getState() == 0) {
                                        ToastUtils.show(LoadingActivity.this, "该账户被暂停使用");
                                        IntentUtils.intentFinish(LoadingActivity.this,
                                                LoginActivity.class);
                                    } else {
                                        LogUtil.d(TAG, "result:" + msg);
                                        // 跳到mainactivity
                                        IntentUtils.intentFinish(LoadingActivity.this,
                                                MainActivity.class);
                                    }

                                }

                            }
                        } catch (Exception e) {
                            // Any exception while decoding, parsing or reading the state also
                            // falls back to the login screen.
                            IntentUtils.intentFinish(LoadingActivity.this, LoginActivity.class);
                        }
                    }
                });
            }
        };

        // Wraps the request in a new TerminableThreadPool and starts it, replacing the field's
        // previous pool.
        mTerminableThreadPool = new TerminableThreadPool(init);
        mTerminableThreadPool.start();
    }


    /**
     * 获取客服电话
     */
    public void postGetServicePhone(final String loginName, final String loginPwd) {
        // Builds and signs a GetServicePhone request without credentials; loginName and loginPwd
        // are only passed through to postLogin.
        Runnable init = new Runnable() {
            @Override
            public void run() {
                try {
                    String timeStamp = String.valueOf(System.currentTimeMillis());
                    String nonce = String.valueOf(RandomUtils.getNonce());
                    String encrypStr = EncryUtils.encry("YOUR_API_TOKEN", timeStamp, nonce);
                    GetServicePhone getServicePhone = new GetServicePhone();
                    getServicePhone.setAppId("2");
                    getServicePhone.setEncrypStr(encrypStr);
                    getServicePhone.setNonce(nonce);
                    getServicePhone.setTimeStamp(timeStamp);
                    LogUtil.d(TAG, "timeStamp：" + timeStamp);
                    LogUtil.d(TAG, "nonce：" + nonce);
                    LogUtil.d(TAG, "加密：" + encrypStr);
                    String jsonString = new Gson().toJson(getServicePhone);
                    LogUtil.d(TAG, "json:" + jsonString);

                    PostUtils post = new PostUtils();
                    // As in postLogin, an exception here leaves the field unchanged, so the UI
                    // step sees an empty or stale value.
                    mGetPhoneService = post.sendPost(
                            "https://backend.example/ServicePhone/GetServicePhone",
                            getServicePhone);
                } catch (Exception e) {

                }

                // UI线程
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LogUtil.d(TAG, "mGetPhoneService:" + mGetPhoneService);
                            if (StringUtils.getInstance().isEmpty(mGetPhoneService)) {
                                ToastUtils.show(LoadingActivity.this, "通讯失败", Gravity.CENTER);
                                IntentUtils.intentFinish(LoadingActivity.this,
                                        LoginActivity.class);
                            } else {
                                // The decoded text is stored even if empty; login proceeds
                                // regardless of its contents.
                                String msg = DecodeHttpResultUtils.decodeResult(
                                        LoadingActivity.this, mGetPhoneService);
                                Variable.service_tel = msg;
                                LogUtil.d(TAG, "msg:" + msg);
                                // Starts the second request from the UI thread; it runs on its own
                                // pool, so this callback returns at once.
                                postLogin(loginName, loginPwd);

                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        };

        mTerminableThreadPool = new TerminableThreadPool(init);
        mTerminableThreadPool.start();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking; onResume and onPause must stay paired.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
