/*
 * Wraps another adapter and places the added header views in front of its items. Positions below
 * the header count are headers; every other position maps to the inner adapter, shifted down by
 * that count. Each header has its own view type, TYPE_HEADER_BASE minus its index, which lets
 * onCreateViewHolder tell which header view to wrap; any other type goes to the inner adapter. An
 * observer on the inner adapter re-sends its change notices with positions shifted up by the
 * header count.
 */
package com.talvavia.snake.lib.widget.adapter.recycleview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows header views above the items of another adapter.
 */
public class HeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Header 0 gets type -1000 and header 2 gets -1002; an inner view type in this range that
     * matches an existing header index would be created as that header.
     */
    private static final int TYPE_HEADER_BASE = -1000;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> inner;
    private final List<View> headerViews = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public HeaderAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> inner) {
        this.inner = (RecyclerView.Adapter<RecyclerView.ViewHolder>) inner;
        this.inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // With two headers, an inner change at position 3 is reported at position 5.
                notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // Moves are not shifted range by range; the whole list is refreshed instead.
                notifyDataSetChanged();
            }
        });
    }

    public void addHeaderView(View view) {
        // Nothing is notified here, so a header added after the adapter is shown appears on the
        // next refresh.
        headerViews.add(view);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerViews.size()) {
            return TYPE_HEADER_BASE - position;
        }
        return inner.getItemViewType(position - headerViews.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int headerIndex = TYPE_HEADER_BASE - viewType;
        if (headerIndex >= 0 && headerIndex < headerViews.size()) {
            View header = headerViews.get(headerIndex);
            // A view can have only one parent, so the header is taken out of its current parent
            // before RecyclerView adds it under the new holder.
            if (header.getParent() instanceof ViewGroup) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            return new RecyclerView.ViewHolder(header) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header holders are left as they are, since their view is already complete.
        if (position >= headerViews.size()) {
            inner.onBindViewHolder(holder, position - headerViews.size());
        }
    }

    @Override
    public int getItemCount() {
        // Two headers over five inner items give seven positions.
        return headerViews.size() + inner.getItemCount();
    }
}
