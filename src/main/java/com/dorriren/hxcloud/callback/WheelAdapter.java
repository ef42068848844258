package com.dorriren.hxcloud.callback;

/**
 * 滚轮适配器
 */
public interface WheelAdapter<T> {

    /**
     * Gets items count
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Gets a wheel item by index.
     *
     * @param  index the item index
     * @return the wheel item text or null
     */
    T getItem(int index);

    /**
     * Gets item text index.
     *
     * @param o the item object in list
     * @return the index of the item
     */
    int indexOf(T o);
}
