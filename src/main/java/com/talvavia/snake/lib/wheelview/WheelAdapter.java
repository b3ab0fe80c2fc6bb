/*
 * Defines how a wheel view gets its item count and item views, reusing a cached view passed in,
 * and how it registers or unregisters data-change observers.
 */
package com.talvavia.snake.lib.wheelview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelAdapter {
    public int getItemCount();
    //获取item的view, emptyView参数是缓存的view，通过此view，来避免重新inflate创建view达到节省内存的目的
    public View getItemView(int itemPosition, View emptyView, ViewGroup viewGroup);
    //获取一个空的View
    public View getEmptyView(View convertView, ViewGroup parent);
    public void unregisterObserver(DataSetObserver observer);
    public void registerObserver(DataSetObserver observer);
}
