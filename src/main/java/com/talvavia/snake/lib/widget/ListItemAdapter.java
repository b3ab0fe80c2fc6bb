/*
 * Backs a ListView or GridView with a list, using each position as its id. getView reuses the
 * recycled view when there is one, otherwise creates a view, and binds the item on every call. A
 * subclass must override createItemView or createView; the default createView throws.
 */
package com.talvavia.snake.lib.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView/GridView adapter whose item views are made and bound by the subclass: by
 * createItemView/bindItemView, or by createView/bindView.
 */
public abstract class ListItemAdapter<T> extends BaseAdapter {
    /**
     * Never null: setItems replaces null with an empty list.
     */
    private List<T> items = new ArrayList<>();

    public void setItems(List<T> items) {
        // The caller's list is kept, not copied, so changes made to it later appear after the next
        // notifyDataSetChanged.
        this.items = items != null ? items : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        // A recycled view is reused without checking what kind of view it is, so subclasses with
        // several layouts must handle that in binding.
        View view = convertView != null ? convertView : createItemView(parent, item);
        bindItemView(view, item, position);
        return view;
    }

    protected View createItemView(ViewGroup parent, T item) {
        return createView(parent, item);
    }

    protected void bindItemView(View view, T item, int position) {
        bindView(view, item, position);
    }

    protected View createView(ViewGroup parent, T item) {
        // Reached only when a subclass overrides neither creation method.
        throw new IllegalStateException("createItemView or createView must be overridden");
    }

    /**
     * Does nothing unless overridden.
     */
    protected void bindView(View view, T item, int position) {
    }
}
