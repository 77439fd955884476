/*
 * A horizontal row, inflated from slide_view_merge, with a content area and a holder view; sliding
 * left scrolls the row so the holder shows. Touches arrive through onRequireTouchEvent, called by
 * ListViewCompat. The first moves of a gesture decide whether the drag is horizontal or vertical.
 * A horizontal drag follows the finger with scrollTo, and on release the row snaps open or closed
 * with a Scroller that computeScroll animates. OnSlideListener hears START_SCROLL on every down,
 * and OFF or ON at the end of a horizontal drag.
 */
package com.welbelor.fuqidao.view.slideview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.welbelor.fuqidao.R;

/**
 * 可左滑露出删除区域的列表行
 */
public class SlideView extends LinearLayout {

    // 滑动状态：收起 / 开始滑动 / 已展开
    private static final int SLIDE_STATUS_OFF = 0;
    private static final int SLIDE_STATUS_START_SCROLL = 1;
    private static final int SLIDE_STATUS_ON = 2;

    // 拖动方向：未定 / 水平 / 竖直
    private static final int DRAG_NONE = 0;
    private static final int DRAG_HORIZONTAL = 1;
    private static final int DRAG_VERTICAL = 2;

    private ViewGroup mViewContent;
    private View mHolder;
    private Scroller mScroller;
    private OnSlideListener mOnSlideListener;

    private int mTouchSlop;
    private int mDownX;
    private int mDownY;
    private int mLastX;
    private int mDragMode = DRAG_NONE;

    /**
     * 滑动状态监听，status：0 收起，1 开始滑动，2 已展开
     */
    public interface OnSlideListener {
        void onSlide(View view, int status);
    }

    public SlideView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        LayoutInflater.from(context).inflate(R.layout.slide_view_merge, this);
        mViewContent = (ViewGroup) findViewById(R.id.view_content);
        mHolder = findViewById(R.id.holder);
    }

    /**
     * 设置行内容
     */
    public void setContentView(View view) {
        mViewContent.removeAllViews();
        mViewContent.addView(view);
    }

    public void setOnSlideListener(OnSlideListener listener) {
        mOnSlideListener = listener;
    }

    /**
     * 收起
     */
    public void shrink() {
        if (getScrollX() != 0) {
            smoothScrollTo(0);
        }
    }

    /**
     * 由列表转发的触摸事件
     *
     * @return 是否正在水平滑动本行
     */
    public boolean onRequireTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch during a snap animation stops it where it is, so the new drag continues
                // from the current scroll.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mDownX = x;
                mDownY = y;
                mDragMode = DRAG_NONE;
                // Sent on every down, including taps and vertical scrolls.
                notifySlide(SLIDE_STATUS_START_SCROLL);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragMode == DRAG_NONE) {
                    int dx = Math.abs(x - mDownX);
                    int dy = Math.abs(y - mDownY);
                    // Example: with a slop of 8, dx 20 and dy 9 give 20 > 18, so the drag is
                    // horizontal. With dy 11 it is not horizontal, and 11 > 8 makes it vertical.
                    // The mode stays fixed for the rest of the gesture.
                    if (dx > mTouchSlop && dx > dy * 2) {
                        mDragMode = DRAG_HORIZONTAL;
                    } else if (dy > mTouchSlop) {
                        mDragMode = DRAG_VERTICAL;
                    }
                }
                if (mDragMode == DRAG_HORIZONTAL) {
                    // mLastX is updated after every event, including the down, so the first delta
                    // is measured from the down point. Moving the finger left raises scrollX and
                    // reveals the holder on the right.
                    int newScrollX = getScrollX() - (x - mLastX);
                    newScrollX = Math.max(0, Math.min(newScrollX, getHolderWidth()));
                    scrollTo(newScrollX, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragMode == DRAG_HORIZONTAL) {
                    // 超过一半就展开，否则收起
                    int target = getScrollX() > getHolderWidth() / 2 ? getHolderWidth() : 0;
                    smoothScrollTo(target);
                    // OFF or ON is reported as the animation starts, not when it ends.
                    notifySlide(target == 0 ? SLIDE_STATUS_OFF : SLIDE_STATUS_ON);
                }
                break;
            default:
                break;
        }
        mLastX = x;
        // True from the move that decides horizontal until the next down resets the mode.
        return mDragMode == DRAG_HORIZONTAL;
    }

    private int getHolderWidth() {
        // Returns 0 before layout, and the clamp then keeps the row closed.
        return mHolder.getWidth();
    }

    private void notifySlide(int status) {
        if (mOnSlideListener != null) {
            mOnSlideListener.onSlide(this, status);
        }
    }

    private void smoothScrollTo(int destX) {
        int scrollX = getScrollX();
        int delta = destX - scrollX;
        // The duration is 3 ms per pixel, so 200 px takes 600 ms and a zero delta takes 0 ms.
        mScroller.startScroll(scrollX, 0, delta, 0, Math.abs(delta) * 3);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame applies the next Scroller position and asks for another draw until the scroll
        // finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }
}
