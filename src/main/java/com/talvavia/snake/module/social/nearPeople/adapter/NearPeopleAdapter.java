/*
 * Feeds a list of nearby users to a list view. setItems copies the given list into the adapter's
 * own list. getView reuses a recycled row when it carries a NearPeopleItemHolder tag, inflates a
 * new row otherwise, and fills each row through the holder's bind. The follow listener reaches a
 * holder only when its row is created.
 */
package com.talvavia.snake.module.social.nearPeople.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talvavia.snake.R;
import com.talvavia.snake.module.social.nearPeople.model.NearPeopleInfo;

import java.util.ArrayList;
import java.util.List;

public class NearPeopleAdapter extends BaseAdapter {
    List<NearPeopleInfo> items = new ArrayList<>();
    /**
     * Set this before rows are first built, because holders already attached to recycled rows keep
     * the listener they got at creation.
     */
    NearPeopleItemHolder.OnFollowClickListener followListener;

    public void setFollowListener(NearPeopleItemHolder.OnFollowClickListener followListener) {
        this.followListener = followListener;
    }

    /**
     * Clears before copying, so a null argument leaves the adapter empty.
     */
    public void setItems(List items) {
        this.items.clear();
        if (items != null) this.items.addAll(items);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NearPeopleItemHolder holder;
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.near_people_item_view, null);
            holder = new NearPeopleItemHolder(convertView);
            holder.setListener(followListener);
            convertView.setTag(holder);
        } else {
            holder = (NearPeopleItemHolder) convertView.getTag();
        }
        holder.bind(position, items.get(position));
        return holder.itemView;
    }
}
