/*
 * Draws a vertical picker of five rows, with the current item centred between two lines, and
 * changes the current item as the user drags. Text comes from an ArrayWheelAdapter. mCurrentItem
 * is the selected index and mScrollOffset is the drag offset in pixels within one row.
 * onTouchEvent adds the drag to mScrollOffset. applyOffset turns each half row into a step of the
 * current item through changeCurrent, which notifies every listener, and onDraw paints the rows
 * around the current item shifted by the offset. In cyclic mode indexes wrap; otherwise dragging
 * stops at the first and last items. TEXT_SIZE sets both the font and the row height, so a change
 * to it needs a new measure.
 */
package com.welbelor.fuqidao.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件
 */
public class WheelView extends View {

    // 可见行数
    private static final int VISIBLE_ITEMS = 5;
    private static final int COLOR_CURRENT = 0xFF333333;
    private static final int COLOR_ITEM = 0xFFAAAAAA;
    private static final int COLOR_LINE = 0xFFDDDDDD;

    /** 文字大小(px)，调用方可直接赋值 */
    public int TEXT_SIZE;

    private ArrayWheelAdapter<?> mAdapter;
    private int mCurrentItem = 0;
    private boolean mCyclic = false;
    /**
     * Listeners are called in the order they were added, and one added twice is called twice.
     */
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // 拖动中不满一行的偏移
    private int mScrollOffset;
    private int mLastY;

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        TEXT_SIZE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics());
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdapter(ArrayWheelAdapter<?> adapter) {
        mAdapter = adapter;
        mScrollOffset = 0;
        int count = getItemsCount();
        // A shorter adapter clamps the current item to the last one and notifies listeners. An
        // empty adapter leaves mCurrentItem unchanged.
        if (count > 0 && mCurrentItem >= count) {
            changeCurrent(count - 1);
        }
        requestLayout();
        invalidate();
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!mCyclic) {
                return;
            }
            // Example: with a count of 5, index -1 gives ((-1 % 5) + 5) % 5 = 4, and index 7 gives
            // 2.
            index = ((index % count) + count) % count;
        }
        mScrollOffset = 0;
        changeCurrent(index);
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    private int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private int getItemHeight() {
        // Example: 18 sp at density 2 makes TEXT_SIZE 36, so a row is 72 px tall. The floor of 2
        // keeps the height positive.
        return Math.max(TEXT_SIZE * 2, 2);
    }

    // 改变当前项并通知监听
    private void changeCurrent(int index) {
        // Setting the same index again sends no notification.
        if (index == mCurrentItem) {
            return;
        }
        int old = mCurrentItem;
        mCurrentItem = index;
        for (OnWheelChangedListener listener : mChangingListeners) {
            listener.onChanged(this, old, index);
        }
        invalidate();
    }

    // 相对当前项 offset 行的下标，不可显示返回 -1
    private int indexAt(int offset) {
        int count = getItemsCount();
        int index = mCurrentItem + offset;
        if (mCyclic) {
            // Only onDraw calls this, after checking that the count is nonzero; with a count of 0
            // the % would throw. Example: with a count of 3, current 0 and offset -3, the result
            // is 0, so the rows repeat.
            return ((index % count) + count) % count;
        }
        return index >= 0 && index < count ? index : -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mPaint.setTextSize(TEXT_SIZE);
        float maxWidth = 0;
        for (int i = 0; i < getItemsCount(); i++) {
            String text = mAdapter.getItem(i);
            if (text != null) {
                maxWidth = Math.max(maxWidth, mPaint.measureText(text));
            }
        }
        // The widest text, plus one TEXT_SIZE margin on each side, plus padding.
        int width = (int) maxWidth + TEXT_SIZE * 2 + getPaddingLeft() + getPaddingRight();
        // Example: 72 px rows give 360 px plus padding.
        int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        int centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
        int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;

        // 中间选中区域的上下两条线
        mPaint.setColor(COLOR_LINE);
        mPaint.setStrokeWidth(2);
        // The lines sit half a row above and below the centre, framing the current row.
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, mPaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, mPaint);

        if (getItemsCount() == 0) {
            return;
        }
        mPaint.setTextSize(TEXT_SIZE);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Moves the baseline so the text is centred vertically on each row's y.
        float textOffset = -(fm.ascent + fm.descent) / 2;
        // half is 3, so rows -3 to 3 are drawn: one beyond the visible five at each edge, so rows
        // sliding in during a drag already appear.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = indexAt(i);
            String text = index < 0 ? null : mAdapter.getItem(index);
            if (text == null) {
                continue;
            }
            mPaint.setColor(i == 0 ? COLOR_CURRENT : COLOR_ITEM);
            // Example: with a centre of 180, 72 px rows, i = -1 and an offset of 20, y is 128.
            float y = centerY + i * itemHeight + mScrollOffset;
            canvas.drawText(text, centerX, y + textOffset, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getItemsCount() == 0) {
            return super.onTouchEvent(event);
        }
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = y;
                // Keeps scrolling ancestors from taking over the vertical drag.
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mScrollOffset += y - mLastY;
                mLastY = y;
                applyOffset();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 松手后停在整行
                mScrollOffset = 0;
                invalidate();
                break;
            default:
                break;
        }
        // Consumes every event while there are items, so the whole gesture comes here.
        return true;
    }

    // 拖过半行就换一项
    private void applyOffset() {
        int itemHeight = getItemHeight();
        int count = getItemsCount();
        // Example: with 72 px rows, an offset of 150 steps twice, 150 to 78 to 6, and moves back
        // two items.
        while (mScrollOffset > itemHeight / 2 && (mCyclic || mCurrentItem > 0)) {
            // 向下拖，显示上一项
            mScrollOffset -= itemHeight;
            changeCurrent(mCyclic ? (mCurrentItem - 1 + count) % count : mCurrentItem - 1);
        }
        while (mScrollOffset < -itemHeight / 2 && (mCyclic || mCurrentItem < count - 1)) {
            // 向上拖，显示下一项
            mScrollOffset += itemHeight;
            changeCurrent(mCyclic ? (mCurrentItem + 1) % count : mCurrentItem + 1);
        }
        // At the ends the leftover offset is cleared, so the first item cannot be dragged down and
        // the last cannot be dragged up.
        if (!mCyclic) {
            if (mCurrentItem == 0 && mScrollOffset > 0) {
                mScrollOffset = 0;
            }
            if (mCurrentItem == count - 1 && mScrollOffset < 0) {
                mScrollOffset = 0;
            }
        }
    }
}
