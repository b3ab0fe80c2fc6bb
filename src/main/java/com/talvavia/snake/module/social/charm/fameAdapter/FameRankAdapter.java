/*
 * Keeps its own copy of the charm-rank items and turns each item into a grid cell. setItems
 * replaces the copy. getView binds the item at the given position into a holder that is stored as
 * the cell view's tag and reused with the view.
 */
package com.talvavia.snake.module.social.charm.fameAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.social.charmRank.CharmRankItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the hall of fame (past charm champions), one FameItemHolder a cell.
 */
public class FameRankAdapter extends BaseAdapter {
    /**
     * Starts empty; getCount, getItem and getView read it directly.
     */
    List<CharmRankItem> items = new ArrayList<>();

    /**
     * Copies into its own list; null clears it. No notifyDataSetChanged is called here.
     */
    public void setItems(List items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FameItemHolder holder;
        // A recycled view whose tag is not a FameItemHolder is not reused; a new cell is inflated
        // in its place.
        if (convertView == null || !(convertView.getTag() instanceof FameItemHolder)) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.charm_rank_fame_item, parent, false);
            holder = new FameItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FameItemHolder) convertView.getTag();
        }
        holder.bind(items.get(position));
        return holder.itemView;
    }
}
