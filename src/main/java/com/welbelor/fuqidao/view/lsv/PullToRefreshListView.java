/*
 * Adds a header row above the items, hidden by a negative top padding, that the user pulls into
 * view by dragging down from the top of the list. dispatchTouchEvent tracks drags that start at
 * the top or return to it. Once such a drag passes the touch slop, it cancels the list's own
 * handling and moves the header by half the finger distance. changeState sets the header text,
 * progress bar and padding. Releasing beyond the full header height enters STATE_REFRESHING and
 * calls onRefreshStart and then OnRefreshListener.onRefresh. The header stays open until
 * onRefreshComplete. Without a listener, or while refreshing, touches go straight to ListView.
 */
package com.welbelor.fuqidao.view.lsv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welbelor.fuqidao.R;

/**
 * 下拉刷新列表
 */
public class PullToRefreshListView extends ListView {

    // 头部状态：隐藏 / 下拉中 / 可松开 / 刷新中
    private static final int STATE_DONE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    // 手指移动距离与头部露出距离之比
    private static final int RATIO = 2;

    private View mHeadView;
    private ProgressBar mHeadProgressBar;
    private TextView mHeadTipsTextView;
    private int mHeadHeight;
    private int mState = STATE_DONE;

    private int mTouchSlop;
    private int mStartY;
    // 是否从列表顶部开始记录
    private boolean mRecording;
    // 是否正在拉出头部
    private boolean mPulling;

    private OnRefreshListener mOnRefreshListener;

    /**
     * 刷新监听
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    public PullToRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeadView = LayoutInflater.from(context).inflate(R.layout.widget_pull_to_refresh_head, this, false);
        mHeadProgressBar = (ProgressBar) mHeadView.findViewById(R.id.head_progressBar);
        mHeadTipsTextView = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);

        // 量出头部高度，再用负的上边距把它藏起来
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mHeadView.measure(spec, spec);
        mHeadHeight = mHeadView.getMeasuredHeight();
        addHeaderView(mHeadView, null, false);
        // The state is already DONE, but changeState never skips DONE, so this applies the
        // -mHeadHeight padding that hides the header.
        changeState(STATE_DONE);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    /**
     * 刷新结束，收起头部
     */
    public void onRefreshComplete() {
        changeState(STATE_DONE);
    }

    /**
     * 头部是否正被拉出或正在刷新
     */
    protected boolean isRefreshBusy() {
        // True in PULL, RELEASE and REFRESHING.
        return mState != STATE_DONE;
    }

    /**
     * 开始刷新前的回调，子类可重写
     */
    protected void onRefreshStart() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mOnRefreshListener == null || mState == STATE_REFRESHING) {
            return super.dispatchTouchEvent(ev);
        }
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPulling = false;
                // Only a gesture that begins with the list at its top, or reaches the top during a
                // move, can pull the header.
                mRecording = isAtTop();
                mStartY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mRecording && isAtTop()) {
                    // 滑回顶部后才开始记录
                    mRecording = true;
                    mStartY = y;
                }
                // Only downward motion counts. An upward drag leaves mPulling false and the list
                // scrolls as usual.
                if (mRecording && !mPulling && y - mStartY > mTouchSlop) {
                    // 开始下拉：取消列表和子项本次的触摸
                    mPulling = true;
                    // A CANCEL copy makes ListView drop its scroll and pressed state, and the real
                    // move event is consumed below.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mPulling) {
                    // Example: with a 100 px header and a 250 px finger move, offset is 125, which
                    // is at least 100, so the state is RELEASE and the top padding is 25. Moving
                    // above the start point clamps offset to 0, leaving the header at -100.
                    int offset = Math.max(0, (y - mStartY) / RATIO);
                    changeState(offset >= mHeadHeight ? STATE_RELEASE : STATE_PULL);
                    setHeadTop(offset - mHeadHeight);
                    // Returning true keeps move events away from the list for the rest of the
                    // pull.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mRecording = false;
                if (mPulling) {
                    mPulling = false;
                    // A CANCEL never starts a refresh, even in RELEASE.
                    if (mState == STATE_RELEASE && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        changeState(STATE_REFRESHING);
                        onRefreshStart();
                        mOnRefreshListener.onRefresh();
                    } else {
                        changeState(STATE_DONE);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    // 列表是否在最顶部
    private boolean isAtTop() {
        if (getFirstVisiblePosition() != 0) {
            return false;
        }
        View first = getChildAt(0);
        // An empty list counts as being at the top. A first row scrolled partly above the list
        // padding does not.
        return first == null || first.getTop() >= getListPaddingTop();
    }

    private void setHeadTop(int top) {
        // The header is moved by padding rather than translation, so the rows below it shift along
        // with the header.
        mHeadView.setPadding(mHeadView.getPaddingLeft(), top,
                mHeadView.getPaddingRight(), mHeadView.getPaddingBottom());
    }

    // 切换头部状态并更新提示
    private void changeState(int state) {
        // Repeated PULL or RELEASE calls on every move skip the text updates. DONE is always
        // reapplied, so hiding works even when the state is already DONE.
        if (state == mState && state != STATE_DONE) {
            return;
        }
        mState = state;
        switch (state) {
            case STATE_PULL:
                mHeadProgressBar.setVisibility(View.GONE);
                mHeadTipsTextView.setText("下拉刷新");
                break;
            case STATE_RELEASE:
                mHeadProgressBar.setVisibility(View.GONE);
                mHeadTipsTextView.setText("松开刷新");
                break;
            case STATE_REFRESHING:
                mHeadProgressBar.setVisibility(View.VISIBLE);
                mHeadTipsTextView.setText("正在刷新…");
                // Snaps the header fully open at its natural height while the refresh runs.
                setHeadTop(0);
                break;
            default:
                mHeadProgressBar.setVisibility(View.GONE);
                mHeadTipsTextView.setText("下拉刷新");
                setHeadTop(-mHeadHeight);
                break;
        }
    }
}
