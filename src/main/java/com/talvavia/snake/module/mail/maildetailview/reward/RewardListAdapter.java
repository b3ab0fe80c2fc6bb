/*
 * Adapts a list of RewardInfo items for a RecyclerView: each row inflates the mail reward item
 * layout into a RewardViewHolder, and binding casts the item at a position to RewardInfo. The
 * framework callbacks only forward to the typed createHolder and bindHolder methods.
 */
package com.talvavia.snake.module.mail.maildetailview.reward;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.adapter.BaseRecyclerAdapter;
import com.talvavia.snake.model.entity.system.RewardInfo;

public class RewardListAdapter extends BaseRecyclerAdapter {
    public RewardViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.reward_item_for_mail_reward_layout, parent, false);
        return new RewardViewHolder(view);
    }

    public void bindHolder(RewardViewHolder holder, int position) {
        // getItem comes from the base adapter; an item that is not a RewardInfo fails here with
        // ClassCastException.
        holder.bind((RewardInfo) getItem(position));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((RewardViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
