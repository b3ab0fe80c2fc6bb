/*
 * Caches an item's subviews by id in a SparseArray, so a view that is found is looked up only once
 * per row. The constructor stores the holder in the view's tag, and BaseListAdapter.getView reads
 * the tag back to reuse the holder.
 */
package com.talvavia.snake.lib.widget.adapter.list;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Holder of a ListView/GridView item: finds the item's views once and keeps them.
 */
public class ListViewHolder {
    private final View convertView;
    private final SparseArray<View> views = new SparseArray<>();

    public ListViewHolder(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    public View getConvertView() {
        return convertView;
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        // A null lookup result is stored too, but it reads as a miss, so an absent id is searched
        // again on every call.
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public ListViewHolder setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }
}
