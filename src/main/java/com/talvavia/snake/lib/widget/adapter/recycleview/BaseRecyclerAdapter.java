/*
 * RecyclerView adapter for one item layout. onCreateViewHolder inflates the layout, wraps it in a
 * ViewHolder and puts one OnItemClickListener on the item view for both click and long click.
 * onBindViewHolder passes the item at that position to bindItem, which calls convert by default.
 * Clicks pass through the fixed forwarder to whatever callback is set at click time, so the
 * callback can be set or replaced after holders exist.
 */
package com.talvavia.snake.lib.widget.adapter.recycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter of one item layout. Subclasses fill an item in {@link #convert} or in
 * {@link #bindItem}; bindItem calls convert unless it is overridden.
 */
public class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected final Context context;
    private final int layoutId;
    private List<T> datas;
    /**
     * When null, clicks are ignored and long clicks are reported as not consumed.
     */
    private OnItemClickListener.ItemClickCallback itemClickCallback;

    /** Hands item clicks to the callback set at the time of the click. */
    private final OnItemClickListener.ItemClickCallback forwarder = new OnItemClickListener.ItemClickCallback() {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            if (itemClickCallback != null) {
                itemClickCallback.onItemClick(view, holder, position);
            }
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
            return itemClickCallback != null && itemClickCallback.onItemLongClick(view, holder, position);
        }
    };

    public BaseRecyclerAdapter(Context context, int layoutId, List<T> datas) {
        this.context = context;
        this.layoutId = layoutId;
        this.datas = datas != null ? datas : new ArrayList<T>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        ViewHolder holder = new ViewHolder(context, itemView);
        // One listener per holder, made once; it reads the holder's adapter position at click
        // time, so it stays correct after the holder is rebound to another item.
        OnItemClickListener listener = new OnItemClickListener(holder, forwarder);
        itemView.setOnClickListener(listener);
        itemView.setOnLongClickListener(listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, datas.get(position), position);
    }

    protected void bindItem(ViewHolder holder, T item, int position) {
        // Overriding bindItem without calling super skips convert.
        convert(holder, item, position);
    }

    protected void convert(ViewHolder holder, T item, int position) {
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Same field as setItemClickCallback; whichever is called last decides the callback.
     */
    public void setOnItemClickListener(OnItemClickListener.ItemClickCallback callback) {
        this.itemClickCallback = callback;
    }

    public void setItemClickCallback(OnItemClickListener.ItemClickCallback callback) {
        this.itemClickCallback = callback;
    }

    public void setData(List<T> datas) {
        // The list is kept by reference, so later changes made through getData need their own
        // notify call.
        this.datas = datas != null ? datas : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void setDataList(List<T> datas) {
        setData(datas);
    }

    public List<T> getData() {
        return datas;
    }

    public List<T> getDatas() {
        return datas;
    }

    public List<T> getDataList() {
        return datas;
    }
}
