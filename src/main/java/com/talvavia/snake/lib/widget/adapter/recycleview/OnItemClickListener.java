package com.talvavia.snake.lib.widget.adapter.recycleview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Click and long click on the item view of a holder, handed to an {@link ItemClickCallback} with
 * the holder's adapter position (-1 when the holder has none).
 */
public class OnItemClickListener implements View.OnClickListener, View.OnLongClickListener {

    public interface ItemClickCallback {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    private final RecyclerView.ViewHolder holder;
    private final ItemClickCallback callback;

    public OnItemClickListener(RecyclerView.ViewHolder holder, ItemClickCallback callback) {
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        callback.onItemClick(v, holder, holder.getAdapterPosition());
    }

    @Override
    public boolean onLongClick(View v) {
        return callback.onItemLongClick(v, holder, holder.getAdapterPosition());
    }
}
