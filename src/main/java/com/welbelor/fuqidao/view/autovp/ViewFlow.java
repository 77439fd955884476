/*
 * A plain View with the two standard constructors and an empty listener interface; it draws
 * nothing and holds no state.
 */
package com.welbelor.fuqidao.view.autovp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自动轮播控件（仅供 FlowIndicator 引用类型，未使用）
 */
public class ViewFlow extends View {

    /**
     * 页面切换监听
     */
    public interface ViewSwitchListener {
    }

    public ViewFlow(Context context) {
        super(context);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
