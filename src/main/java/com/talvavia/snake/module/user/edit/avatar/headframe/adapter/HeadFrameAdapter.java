/*
 * Binds each head-frame item into a recycler row, showing its name, an in-use check mark, a "new"
 * badge and a lock icon, then choosing between a Lottie animation and a static image. A locked
 * item takes its gray image and gray animation URLs, and any other item takes the normal ones.
 * When the chosen animation URL is non-empty, the animation view is shown and the icon is hidden.
 * Otherwise the icon is shown and loaded from the chosen image URL.
 */
package com.talvavia.snake.module.user.edit.avatar.headframe.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.helper.media.LottieCacheManager;
import com.talvavia.snake.lib.widget.LottieBaseView;
import com.talvavia.snake.lib.widget.adapter.recycleview.BaseRecyclerAdapter;
import com.talvavia.snake.lib.widget.adapter.recycleview.ViewHolder;
import com.talvavia.snake.model.entity.article.avatar.HeadFrameItem;

import java.util.List;

/**
 * 头像框适配器
 */

public class HeadFrameAdapter extends BaseRecyclerAdapter<HeadFrameItem> {
    /**
     * Every row inflates avatar_head_frame_item, and the list is handed to the base adapter as it
     * is.
     */
    public HeadFrameAdapter(Context context, List<HeadFrameItem> data) {
        super(context, R.layout.avatar_head_frame_item, data);
    }

    @Override
    public void convert(ViewHolder holder, HeadFrameItem item, int position) {
        LottieBaseView lottieBaseView = holder.getView(R.id.lottie_animation_view);

        TextView tvNew = holder.getView(R.id.avatar_new_tv);
        ImageView ivIcon = holder.getView(R.id.avatar_head_frame_iv);
        ImageView ivLock = holder.getView(R.id.avatar_lock_iv);
        ImageView ivSelect = holder.getView(R.id.avatar_select_iv);

        TextView tvName = holder.getView(R.id.avatar_head_frame_name_tv);

        tvName.setText(item.getName());

        int status = item.getStatus();

//正在使用的头像框
        if (item.isInUse()) {
            // Both branches set visibility so that a recycled row never keeps the check mark from
            // an earlier item.
            ivSelect.setVisibility(View.VISIBLE);
        } else {
            ivSelect.setVisibility(View.GONE);

        }
        //是否是新获得的头像框
        tvNew.setVisibility(item.isNew() ? View.VISIBLE : View.GONE);
        //锁定的头像框
        if (status == HeadFrameItem.LOCK) {
            ivLock.setVisibility(View.VISIBLE);
        } else if (status == HeadFrameItem.NORMAL) {
            ivLock.setVisibility(View.GONE);
        }

        // Only LOCK switches to the gray assets, so a NORMAL item uses getImageUrl and getAnimate.
        String url = (status == HeadFrameItem.LOCK) ? item.getGrayImgurl() : item.getImageUrl();
        String animateUrl = status == HeadFrameItem.LOCK ? item.getGrayAnimate() : item.getAnimate();
        // The tag is set before the emptiness check, so a row with no animation still replaces any
        // URL tag left by an earlier item.
        lottieBaseView.setTag(animateUrl);
        // Animation takes priority. An item with both URLs shows only the animation, and a null or
        // empty animation URL falls back to the image loaded through ImageLoader.
        if (!TextUtils.isEmpty(animateUrl)) {
            LottieCacheManager.getInstance().show(animateUrl, lottieBaseView);
            lottieBaseView.setVisibility(View.VISIBLE);
            ivIcon.setVisibility(View.GONE);
        } else {
            lottieBaseView.setVisibility(View.GONE);
            ivIcon.setVisibility(View.VISIBLE);
            ImageLoader.displayImage(url, ivIcon);
        }
    }
}
