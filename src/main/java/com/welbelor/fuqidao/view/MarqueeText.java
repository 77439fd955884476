/*
 * Shows a list of news titles one at a time in a single-line marquee, moving to the next title
 * every SHOW_TIME milliseconds. setNews only stores the list, so nothing new appears until
 * startFor0 shows item 0 and posts mNextRunnable. That runnable advances the index modulo the list
 * size and reposts itself. mRunning records that cycling was started, so onAttachedToWindow can
 * repost after the view comes back. onDetachedFromWindow removes the pending callback.
 */
package com.welbelor.fuqidao.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.welbelor.fuqidao.model.result.main.NewsModel;

import java.util.List;

/**
 * 首页新闻广播：跑马灯显示标题，每隔几秒换下一条
 */
public class MarqueeText extends TextView {

    // 每条新闻显示时长
    private static final long SHOW_TIME = 5000;

    private List<NewsModel> mNews;
    private int mCurrentPosition = 0;
    // 是否已开始轮播
    private boolean mRunning;

    /**
     * Wraps around: with 3 items, position 2 goes to (2 + 1) % 3 = 0. If the list became null or
     * empty it returns without reposting, which stops the cycle until startFor0 runs again.
     */
    private final Runnable mNextRunnable = new Runnable() {
        @Override
        public void run() {
            if (!hasNews()) {
                return;
            }
            showNews((mCurrentPosition + 1) % mNews.size());
            postDelayed(this, SHOW_TIME);
        }
    };

    public MarqueeText(Context context) {
        super(context);
        init();
    }

    public MarqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        // 选中状态下才会滚动
        setSelected(true);
    }

    public void setNews(List<NewsModel> news) {
        mNews = news;
        // Keeps the current index if it is still in range and otherwise resets it to 0. The text
        // on screen does not change here.
        if (!hasNews() || mCurrentPosition >= mNews.size()) {
            mCurrentPosition = 0;
        }
    }

    /**
     * 从第 0 条开始轮播
     */
    public void startFor0() {
        // Removing any pending runnable first keeps at most one scheduled, so repeated calls do
        // not make titles change faster.
        removeCallbacks(mNextRunnable);
        mCurrentPosition = 0;
        if (!hasNews()) {
            mRunning = false;
            return;
        }
        mRunning = true;
        showNews(0);
        postDelayed(mNextRunnable, SHOW_TIME);
    }

    /**
     * 当前显示的新闻下标
     */
    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    private boolean hasNews() {
        return mNews != null && !mNews.isEmpty();
    }

    private void showNews(int position) {
        mCurrentPosition = position;
        // Callers pass an in-range position. A null title is shown as empty text.
        String title = mNews.get(position).getTitle();
        setText(title == null ? "" : title);
        setSelected(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 重新显示时继续轮播
        removeCallbacks(mNextRunnable);
        // Restarts a full SHOW_TIME wait rather than resuming the countdown that detaching
        // cancelled.
        if (mRunning && hasNews()) {
            postDelayed(mNextRunnable, SHOW_TIME);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this the runnable would keep rescheduling itself while the view is off screen.
        removeCallbacks(mNextRunnable);
        super.onDetachedFromWindow();
    }
}
