/*
 * RecyclerView holder that caches its item's subviews by id in a SparseArray and offers chained
 * setters for text, image and click listener. getView casts the result to whatever view type the
 * caller's assignment expects.
 */
package com.talvavia.snake.lib.widget.adapter.recycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A RecyclerView holder that finds the views of its item once and keeps them.
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final Context context;
    private final View convertView;

    public ViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.convertView = itemView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            // A null result is stored but reads as a miss, so a missing id is searched again each
            // time, and the setters below then throw a NullPointerException.
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked, so a wrong type, such as setText on an ImageView id, fails with a
        // ClassCastException at the caller's assignment.
        return (T) view;
    }

    public View findView(int viewId) {
        return getView(viewId);
    }

    public View getConvertView() {
        return convertView;
    }

    /**
     * getItemView and getConvertView both return the same item view, the one also held in
     * itemView.
     */
    public View getItemView() {
        return convertView;
    }

    public Context getContext() {
        return context;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
