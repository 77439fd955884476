/*
 * Adds a footer to the pull-to-refresh list and calls OnLoadMoreListener.onLoadMore when the user
 * reaches the bottom. A load can start from scrolling to the last row, from an upward drag while
 * the last row is visible, or from a tap on the footer. Each of these goes through loadMore, which
 * refuses while a load runs, after everything has loaded, while the refresh header is busy, or
 * when there are no data rows. The caller must end each load with onLoadMoreComplete,
 * onLoadMoreUnComplete or onRefreshComplete; otherwise mLoading stays true and no further loads
 * start. A new pull-to-refresh clears the complete flag through onRefreshStart.
 */
package com.welbelor.fuqidao.view.lsv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welbelor.fuqidao.R;

/**
 * 下拉刷新 + 滑到底部自动加载更多的列表
 */
public class PullAndLoadListView extends PullToRefreshListView implements AbsListView.OnScrollListener {

    private static final String TEXT_MORE = "加载更多";
    private static final String TEXT_LOADING = "正在加载…";

    private View mFooterView;
    private ProgressBar mFootProgress;
    private TextView mFootMore;

    // 正在加载
    private boolean mLoading;
    // 已全部加载，不再加载
    private boolean mComplete;

    private int mScrollState = SCROLL_STATE_IDLE;
    private int mTouchSlop;
    private int mDownY;

    private OnLoadMoreListener mOnLoadMoreListener;

    /**
     * 加载更多监听
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public PullAndLoadListView(Context context) {
        super(context);
        init(context);
    }

    public PullAndLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mFooterView = LayoutInflater.from(context).inflate(R.layout.widget_load_more_footer, this, false);
        mFootProgress = (ProgressBar) mFooterView.findViewById(R.id.listview_foot_progress);
        mFootMore = (TextView) mFooterView.findViewById(R.id.listview_foot_more);
        // 点击底部也可加载
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        // Added as a non-selectable row. It is counted by getCount, which loadMore subtracts back
        // out.
        addFooterView(mFooterView, null, false);
        // A later setOnScrollListener call by a caller replaces this listener, and
        // scroll-triggered loading then stops.
        super.setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    /**
     * 加载结束且已全部加载，底部显示 msg
     */
    public void onLoadMoreComplete(String msg) {
        mLoading = false;
        // Stays set until onRefreshStart clears it, so scrolls and footer taps do nothing in the
        // meantime.
        mComplete = true;
        mFootProgress.setVisibility(View.GONE);
        mFootMore.setText(msg);
    }

    /**
     * 加载结束，还可以继续加载
     */
    public void onLoadMoreUnComplete() {
        mLoading = false;
        mComplete = false;
        showMore();
    }

    /**
     * 刷新结束时也结束加载状态
     */
    @Override
    public void onRefreshComplete() {
        super.onRefreshComplete();
        // Resets the footer only if a load was running, so an "all loaded" message set earlier
        // stays visible.
        if (mLoading) {
            mLoading = false;
            showMore();
        }
    }

    /**
     * 下拉刷新开始：重新允许加载
     */
    @Override
    protected void onRefreshStart() {
        mComplete = false;
        // While a load is still running, the footer keeps showing the loading text.
        if (!mLoading) {
            showMore();
        }
    }

    private void showMore() {
        mFootProgress.setVisibility(View.GONE);
        mFootMore.setText(TEXT_MORE);
    }

    // 开始加载更多
    private void loadMore() {
        // isRefreshBusy is true while the header is being pulled or is refreshing, so a load
        // cannot start in the middle of a pull.
        if (mOnLoadMoreListener == null || mLoading || mComplete || isRefreshBusy()) {
            return;
        }
        // 第一页还没有数据时不加载
        if (getCount() - getHeaderViewsCount() - getFooterViewsCount() <= 0) {
            return;
        }
        // The flag is set before the callback, so any trigger fired during the callback is
        // ignored.
        mLoading = true;
        mFootProgress.setVisibility(View.VISIBLE);
        mFootMore.setText(TEXT_LOADING);
        mOnLoadMoreListener.onLoadMore();
    }

    // 最后一项（底部）是否可见
    private boolean isLastVisible() {
        int count = getCount();
        // The count includes the footer, so this is true once the footer row is on screen.
        return count > 0 && getLastVisiblePosition() >= count - 1;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 列表不满一屏时，手指上滑到底也加载
                if (mDownY - ev.getY() > mTouchSlop && isLastVisible()) {
                    loadMore();
                }
                break;
            default:
                break;
        }
        // The event always goes on to the parent class, so its pull-to-refresh handling still sees
        // it.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 用户滑动到最后一项时加载
        if (mScrollState != SCROLL_STATE_IDLE && visibleItemCount < totalItemCount
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadMore();
        }
    }
}
