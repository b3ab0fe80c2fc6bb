/*
 * Feeds a ranking list to a ListView, binding each row's item, position and the key's category and
 * subIndex into a RankItemView.
 */
package com.talvavia.snake.module.rank.rankAll.listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talvavia.snake.module.rank.rankAll.data.RankKey;

import java.util.List;

public class RankAdapter extends BaseAdapter {

    private RankKey key;

    List items;

    public RankAdapter(Context context, RankKey key) {
        this.key = key;
    }

    public void setItems(List items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items == null ? null : items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Recycled rows are rebound in full; the key is read on each bind, so changes made to the
        // same key object through copyFrom show up on the next redraw.
        if (view == null) {
            view = new RankItemView(viewGroup.getContext());
        }

        RankItemView rankItemView = ((RankItemView) view);
        rankItemView.bind(getItem(i), i, key.category, key.subIndex);
        return view;
    }
}
