/*
 * Adapter for the bless ranking. It keeps its own list of entries and binds each one to a
 * BlessItemViewHolder, using the list position as the rank. setBlessInfos replaces the contents
 * but does not notify the list, so callers must call a notify method afterwards, as the popup's
 * refreshList does.
 */
package com.talvavia.snake.module.social.wedding.dialog.blesspopup;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.social.wedding.BlessInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 祝福列表 adapter
 */
public class BlessListAdapter extends RecyclerView.Adapter {

    private List<BlessInfo> blessInfos = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public BlessItemViewHolder inflateHolder(ViewGroup parent, int viewType) {
        // The row is inflated with no parent, so the layout root's own layout params are dropped
        // and RecyclerView assigns default ones from the layout manager.
        return new BlessItemViewHolder(View.inflate(parent.getContext(), R.layout.wedding_bless_popup_item_view, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BlessItemViewHolder) holder, position);
    }

    public void bindHolder(final BlessItemViewHolder holder, int position) {
        holder.bind(position, blessInfos.get(position));
    }

    public void setBlessInfos(List<BlessInfo> blessInfos) {
        // Entries are copied into the adapter's own list rather than keeping the caller's list,
        // and a null argument leaves it empty.
        this.blessInfos.clear();

        if (blessInfos != null) {
            this.blessInfos.addAll(blessInfos);
        }
    }

    @Override
    public int getItemCount() {
        return blessInfos.size();
    }
}
