/*
 * Runs one data request at a time on a TerminableThreadPool worker, with the request itself
 * supplied by subclasses through the abstract getData(url, cmd). The worker posts the pre-load
 * callback through runInUI and then calls getData. A non-null value is handed to a second posted
 * step through tempData. That step copies it into result only on success, reports the exception
 * and the current result to the IPageLoadCallback, and clears mIsLoading. stopTask sets a stop
 * flag that blocks later loads and pending callbacks, while cancelLoadTask only cancels the
 * current pool.
 */
package com.welbelor.fuqidao.presenter.post;

import com.welbelor.fuqidao.thread.TerminableThreadPool;
import com.welbelor.fuqidao.utils.LogUtil;

public abstract class PostPresenter<T> extends BasePresenter {
    /**
     * True from an accepted loadData call until the posted completion step finishes; while it is
     * set, further loadData calls are ignored.
     */
    private boolean mIsLoading = false;
    /**
     * Set only by stopTask and never cleared, so once it is set every later loadData call is
     * ignored and any pending completion callback is skipped.
     */
    private boolean mIsStop = false;

    private TerminableThreadPool mTerminableThreadPool;    //可终止的线程池
    private IPageLoadCallback<T> mPageLoadCallback;        //这是请求数据回调接口
    /**
     * Holds a non-null value from the worker for the completion step; it is reset to null at the
     * start of each run.
     */
    private T tempData;
    /**
     * Keeps the last successful value; a failed or null load leaves the previous value here, and
     * that value is what the callback receives.
     */
    private T result;

    public PostPresenter(IPageLoadCallback<T> pageLoadCallback) {
        mPageLoadCallback = pageLoadCallback;
        init();
    }

    private void init() {
        mIsLoading = false;
    }

    /**
     * Returns the last successful result, or null before any load has succeeded.
     */
    public T getData(){
        return result;
    }

    /**
     * 抽象方法，由子类实现具体的数据请求。
     * 这个方法将运行在子线程中。
     */
    public abstract T getData(String url, String cmd) throws Exception;

    /**
     * 在线程池中调用getData请求数据，并在UI线程中回调加载前后的方法。
     */
    public void loadData(final String url, final String cmd) {
        if (!mIsLoading && !mIsStop) {
            mIsLoading = true;
            Runnable runnable = new Runnable() {
                // Per-run state, written on the worker and read by the completion step posted
                // afterwards.
                boolean isSuccess = false;
                Exception exception = null;

                @Override
                public void run() {
                    runInUI(new Runnable() {
                        @Override
                        public void run() {
                            performPreLoadData(url, cmd);
                        }
                    });

                    // Cleared first, so a value from an earlier run is never copied into result by
                    // this run's completion step.
                    tempData = null;
                    T loadData = null;
                    try {
                        loadData = getData(url,cmd);
                    } catch (Exception e) {
                        exception = e;
                    }

                    // A null return counts as failure even when no exception was thrown.
                    if (loadData != null) {
                        LogUtil.d("loadData : "+loadData);
                        isSuccess = true;
                        //datas不为null，说明有返回数据
                        tempData = loadData;
                    }

                    runInUI(new Runnable() {
                        @Override
                        public void run() {
                            // Checked on the UI side because stopTask may have run while getData
                            // was blocking; when stopped, the callback is skipped and mIsLoading
                            // is not cleared.
                            if (mIsLoading && !mIsStop) {
                                //确保阻塞过程中没有取消
                                if (isSuccess) {
                                    //确保正常返回数据，才进行下一步操作
                                    result = tempData;
                                }
                                LogUtil.d("mDatas size: "+String.valueOf(result));
                                if (!mIsStop) {
                                    performPostLoadData(exception, url, cmd, result);
                                }
                                // Cleared only after the callback, so a loadData call made from
                                // inside onPostLoadData is still ignored.
                                mIsLoading = false;
                            }
                        }
                    });
                }
            };
            // Each accepted load creates a new pool object, and this replaced reference is the one
            // cancelLoadTask and isCancel act on.
            mTerminableThreadPool = new TerminableThreadPool(runnable);
            mTerminableThreadPool.start();
        }
    }

    public void stopTask() {
        //停止整个presenter的标识
        mIsStop = true;
        //取消正在执行的加载任务
        cancelLoadTask();
    }

    public void cancelLoadTask() {
        if (mTerminableThreadPool != null) {
            mTerminableThreadPool.cancel();
        }
    }

    /**
     * Reports false before the first load, when there is no pool yet.
     */
    public boolean isCancel() {
        return (mTerminableThreadPool == null ? false : mTerminableThreadPool.isCancel());
    }

    public void performPreLoadData(String url, String cmd) {
        if (mPageLoadCallback != null) {
            mPageLoadCallback.onPreLoadData(url, cmd);
        }
    }

    public void performPostLoadData(Exception exception, String url, String cmd, T result) {
        if (mPageLoadCallback != null) {
            mPageLoadCallback.onPostLoadData(exception, url, cmd, result);
        }
    }

    public interface IPageLoadCallback<T> {

        /**
         * 该方法将运行在UI线程中
         */
        public void onPreLoadData(String url, String cmd);

        /**
         * 该方法将运行在UI线程中
         */
        public void onPostLoadData(Exception exception, String url, String cmd, T result);
    }

}
