package com.welbelor.fuqidao.thread;

/**
 * 可以终止的线程的接口（线程安全请具体实现类进行自行处理）
 *
 */
public interface ITerminableThread {
    /**
     * 启动
     */
    public void start();

    /**
     * 取消任务（表示要取消线程了，但不一定完全立即可以取消，可能需要等到执行完当前这段任务）
     */
    public void cancel();

    /**
     * 是否已经取消任务
     */
    public boolean isCancel();
}
