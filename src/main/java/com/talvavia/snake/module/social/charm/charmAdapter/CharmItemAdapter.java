/*
 * A ListView adapter for charm rank rows. It keeps its own copy of the entries and binds each row
 * through a CharmItemHolder stored as the row view's tag, reusing recycled rows that carry that
 * tag.
 */
package com.talvavia.snake.module.social.charm.charmAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.social.charmRank.CharmRankItem;

import java.util.ArrayList;
import java.util.List;

public class CharmItemAdapter extends BaseAdapter {
    List<CharmRankItem> items = new ArrayList<>();

    /**
     * Copies the caller's list instead of keeping it, and a null list leaves the adapter empty.
     * The raw List type means elements are not checked as CharmRankItem until getView uses them.
     * No observers are notified here.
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
        // The position doubles as the id, so ids do not follow entries when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CharmItemHolder holder;

        // A recycled view without a tag is inflated anew instead of being cast.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.charm_rank_charm_item, null);
            holder = new CharmItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CharmItemHolder) convertView.getTag();
        }

        holder.bindItem(position, items.get(position));

        return holder.itemView;
    }
}
