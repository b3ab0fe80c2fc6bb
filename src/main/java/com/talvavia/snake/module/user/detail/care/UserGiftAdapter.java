/*
 * A RecyclerView adapter that lists gift icons with their counts and shows at most the first five
 * gifts it holds. setGifts copies the given list into the adapter's own list and refreshes the
 * view. onCreateViewHolder and onBindViewHolder delegate to helpers that inflate a row and bind
 * the gift at that position through GiftViewHolder.
 */
package com.talvavia.snake.module.user.detail.care;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.model.entity.user.UserScoreInfo;

import java.util.ArrayList;

public class UserGiftAdapter extends RecyclerView.Adapter {

    /**
     * The adapter's own list. setGifts replaces its contents but keeps the same list object, so
     * later changes to the caller's list do not reach the adapter.
     */
    private ArrayList<UserScoreInfo.SocialInfo.UserGiftInfo> gifts = new ArrayList<>();

    public GiftViewHolder createGiftViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View adapterView = layoutInflater.inflate(R.layout.recent_gift_list_view, null);
        return new GiftViewHolder(adapterView);
    }

    public void bindGiftViewHolder(GiftViewHolder holder, int position) {
        // The position is below getItemCount, which is at most five, so it is a valid index here.
        UserScoreInfo.SocialInfo.UserGiftInfo info = gifts.get(position);
        holder.bind(info.getGiftIconUrl(), info.num);
    }

    public void setGifts(ArrayList<UserScoreInfo.SocialInfo.UserGiftInfo> gifts) {
        // A null list is ignored and keeps the current gifts; an empty list clears them.
        if (gifts != null) {
            this.gifts.clear();
            this.gifts.addAll(gifts);
            this.notifyDataSetChanged();
        }
    }

    static class GiftViewHolder extends RecyclerView.ViewHolder {
        ImageView giftIcon;
        TextView giftNumText;

        public GiftViewHolder(View itemView) {
            super(itemView);
            giftIcon = itemView.findViewById(R.id.gift_icon);
            giftNumText = itemView.findViewById(R.id.gift_num);
        }

        void bind(String giftIconUrl, int num) {
            ImageLoader.displayImage(giftIconUrl, giftIcon);
            // The count gets an x prefix, so 3 is shown as x3.
            giftNumText.setText(String.format("x%d", num));
        }
    }

    @Override
    public int getItemCount() {
        // Caps the row count at five: 8 gifts give 5 rows, 3 gifts give 3.
        return gifts.size() < 5 ? gifts.size() : 5;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates GiftViewHolder instances.
        this.bindGiftViewHolder((GiftViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createGiftViewHolder(parent, viewType);
    }
}
