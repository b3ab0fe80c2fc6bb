/*
 * Feeds MailInfo items to the mail list RecyclerView through MailViewHolder rows. One click
 * listener is stored on the adapter and handed to every holder at bind time, so holders created
 * before setItemClickListener get it when they are next bound. setData redraws the whole list
 * after replacing the data.
 */
package com.talvavia.snake.module.mail.mainmaillist.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.adapter.BaseRecyclerAdapter;
import com.talvavia.snake.model.entity.system.MailInfo;

import java.util.List;

public class MailListAdapter extends BaseRecyclerAdapter {
    private MailViewHolder.OnMailClickListener itemClickListener;

    public MailViewHolder createHolder(ViewGroup parent, int viewType) {
        return new MailViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_mail_recycler, parent, false));
    }

    public void setItemClickListener(MailViewHolder.OnMailClickListener listener) {
        this.itemClickListener = listener;
    }

    public void bindHolder(MailViewHolder holder, int position) {
        // Setting the listener on each bind keeps recycled holders pointing at the current
        // listener.
        holder.setClickListener(itemClickListener);
        holder.bind((MailInfo) getItem(position));
    }

    @Override
    public void setData(List list) {
        super.setData(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MailViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
