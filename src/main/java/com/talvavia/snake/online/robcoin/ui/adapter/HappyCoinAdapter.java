/*
 * Binds each happy-coin purchase option into a list row: the coin image, an optional bonus-gift
 * image and the diamond price. BaseListAdapter supplies the row layout and calls convert once per
 * shown position.
 */
package com.talvavia.snake.online.robcoin.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.robcoin.HappyCoinCate;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.widget.adapter.list.BaseListAdapter;
import com.talvavia.snake.lib.widget.adapter.list.ListViewHolder;

import java.util.List;

/**
 * 快乐币  item
 */
public class HappyCoinAdapter extends BaseListAdapter<HappyCoinCate> {

    public HappyCoinAdapter(Context context, List<HappyCoinCate> list) {
        super(context, R.layout.robcoin_buy_happycoin_item, list);
    }

    @Override
    protected void convert(ListViewHolder holder, HappyCoinCate data, int position) {
        ImageView ivGift = (ImageView) holder.getView(R.id.iv_gift);
        // The gift image is shown only when there is both a bonus image URL and a nonzero
        // freeCoin; otherwise it is GONE, so it takes no space.
        if (TextUtils.isEmpty(data.freeImageUrl) || data.freeCoin == 0) {
            ivGift.setVisibility(View.GONE);
        } else {
            ivGift.setVisibility(View.VISIBLE);
            ImageLoader.displayImage(data.freeImageUrl, ivGift);
        }
        ImageLoader.displayImage(data.imageUrl, (ImageView) holder.getView(R.id.iv_happy_coin_pic));

        holder.setText(R.id.tv_apple_num, String.valueOf(data.costDiamond));
    }
}
