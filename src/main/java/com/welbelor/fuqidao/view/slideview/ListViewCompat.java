/*
 * A ListView that hands each gesture, starting at ACTION_DOWN, to the SlideView under the finger
 * through onRequireTouchEvent. Once that row reports a horizontal slide, the list sends itself one
 * ACTION_CANCEL and asks its parent not to intercept. Later events go only to the row.
 */
package com.welbelor.fuqidao.view.slideview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ListView;

/**
 * 把水平滑动交给被按下那一行的 SlideView 的列表
 */
public class ListViewCompat extends ListView {

    // 当前按下的行
    private SlideView mFocusedItemView;
    // 本次触摸是否由行在水平滑动
    private boolean mSliding;

    public ListViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mSliding = false;
            // Chosen once per gesture, and kept after the gesture ends until the next down.
            mFocusedItemView = findSlideView((int) ev.getX(), (int) ev.getY());
        }
        // The row sees every event, including the down, even while it is not claiming the gesture.
        if (mFocusedItemView != null && mFocusedItemView.onRequireTouchEvent(ev)) {
            if (!mSliding) {
                // 行开始水平滑动：取消列表本次的滚动和点击
                mSliding = true;
                ViewParent parent = getParent();
                if (parent != null) {
                    // Stops ancestors from intercepting the rest of this gesture.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    // 找到手指下那一行的 SlideView
    private SlideView findSlideView(int x, int y) {
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) {
            return null;
        }
        Object item = getItemAtPosition(position);
        // Prefers the SlideView stored in the adapter item, and falls back to the visible child at
        // that position.
        if (item instanceof MessageCommon && ((MessageCommon) item).slideView != null) {
            return ((MessageCommon) item).slideView;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SlideView ? (SlideView) child : null;
    }
}
