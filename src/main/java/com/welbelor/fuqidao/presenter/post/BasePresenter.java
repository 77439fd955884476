/*
 * Base for presenters: its Handler is bound to the main looper, so runInUI queues work on the UI
 * thread from any thread.
 */
package com.welbelor.fuqidao.presenter.post;

import android.os.Handler;
import android.os.Looper;

/**
 * Presenter基类
 */
public class BasePresenter {
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public BasePresenter() {}

    /**
     * 在UI线程（主线程）中执行
     */
    protected void runInUI(Runnable runnable) {
        mHandler.post(runnable);
    }
}
