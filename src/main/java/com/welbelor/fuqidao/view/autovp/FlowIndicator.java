/*
 * Indicator that ViewFlow links through setViewFlow and notifies of scrolls and view switches.
 */
package com.welbelor.fuqidao.view.autovp;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
	/** 设置关联的ViewFlow */
	public void setViewFlow(ViewFlow view);
	/** 由ViewFlow回调 */
	public void onScrolled(int h, int v, int oldh, int oldv);
}
