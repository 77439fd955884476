/*
 * Row data holding the SlideView that ListViewCompat sends touches to.
 */
package com.welbelor.fuqidao.view.slideview;

/**
 * 列表每一行对应的数据，记下该行的 SlideView
 */
public class MessageCommon {

    public SlideView slideView;
}
