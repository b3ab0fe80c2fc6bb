/*
 * Adapter for a ListView or GridView that inflates one layout per item. It ties a ListViewHolder
 * to each new row view through the view's tag and reuses that holder when the list hands the row
 * back for recycling. Subclasses only fill the holder in convert. The data list is held by
 * reference and is never null.
 */
package com.talvavia.snake.lib.widget.adapter.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView/GridView adapter of one item layout; subclasses fill an item in {@link #convert}.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected final Context context;
    private final int layoutId;
    protected List<T> datas;

    public BaseListAdapter(Context context, int layoutId, List<T> datas) {
        this.context = context;
        this.layoutId = layoutId;
        // Null becomes an empty list, so getCount and getItem need no null checks.
        this.datas = datas != null ? datas : new ArrayList<T>();
    }

    public List<T> getData() {
        return datas;
    }

    public void setData(List<T> datas) {
        // Nothing is notified here; the caller has to call notifyDataSetChanged for the list to
        // redraw.
        this.datas = datas != null ? datas : new ArrayList<T>();
    }

    protected abstract void convert(ListViewHolder holder, T data, int position);

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever items are inserted or removed
        // before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new ListViewHolder(convertView);
        } else {
            // A row this adapter inflated carries its holder as the tag, because the
            // ListViewHolder constructor stored it there.
            holder = (ListViewHolder) convertView.getTag();
        }
        convert(holder, getItem(position), position);
        return convertView;
    }
}
