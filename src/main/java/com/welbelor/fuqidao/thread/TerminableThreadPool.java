/*
 * Wraps one Runnable so it can be submitted to a cached thread pool shared by all instances and
 * cancelled later. cancel sets a flag that stops a later start, and if start has already run it
 * also interrupts the submitted task.
 */
package com.welbelor.fuqidao.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 可终止的线程：在共用的线程池中执行任务，可以取消
 */
public class TerminableThreadPool implements ITerminableThread {
    /** 所有任务共用的线程池 */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    private final Runnable mRunnable;
    private volatile Future<?> mFuture;
    private volatile boolean mCancel = false;

    public TerminableThreadPool(Runnable runnable) {
        mRunnable = runnable;
    }

    /**
     * 在线程池中执行任务（已取消的不再执行）
     */
    @Override
    public void start() {
        if (!mCancel) {
            mFuture = sExecutor.submit(mRunnable);
        }
    }

    /**
     * 取消任务（正在执行的任务会收到中断）
     */
    @Override
    public void cancel() {
        mCancel = true;
        // Read once into a local so the null check and the cancel call use the same value; before
        // start it is null and only the flag is set.
        Future<?> future = mFuture;
        if (future != null) {
            future.cancel(true);
        }
    }

    @Override
    public boolean isCancel() {
        return mCancel;
    }
}
