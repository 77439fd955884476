/*
 * Wraps an array for WheelView, giving the array length as the item count and each element's
 * toString as its text; a null array counts as empty.
 */
package com.welbelor.fuqidao.view.wheelview;

/**
 * 数组滚轮适配器
 */
public class ArrayWheelAdapter<T> {

    private T[] items;

    public ArrayWheelAdapter(T[] items) {
        this.items = items;
    }

    /**
     * 项数
     */
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    /**
     * 第 index 项的文字，越界返回 null
     */
    public String getItem(int index) {
        // A null element returns null just like an out-of-range index, and WheelView skips drawing
        // it.
        if (index < 0 || index >= getItemsCount() || items[index] == null) {
            return null;
        }
        return items[index].toString();
    }
}
