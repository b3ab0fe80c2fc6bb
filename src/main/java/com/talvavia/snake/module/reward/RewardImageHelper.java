/*
 * Loads reward images into an ImageView and draws 70dp rounded placeholders with fixed text labels
 * for the loading and failed states. A null or empty url gets the failure placeholder straight
 * away and no load starts. Any other url is handed to ImageLoader together with a loading
 * placeholder and a failure placeholder.
 */
package com.talvavia.snake.module.reward;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.RoundTextDrawable;

public class RewardImageHelper {
    /**
     * Failure placeholder: white fill, 5dp corner radius and 10dp text in text_color, sized to
     * match the 70dp tile.
     */
    private static Drawable createFailDrawable(Context context) {
        return RoundTextDrawable.builder()
                .beginConfig()
                .width(DensityUtil.dpToPx(70.0F))
                .height(DensityUtil.dpToPx(70.0F))
                .fontSize(DensityUtil.dpToPx(10.0F))
                .textColor(context.getResources().getColor(R.color.text_color))
                .endConfig()
                .buildRoundRect("\u52a0\u8f7d\u56fe\u7247\u5931\u8d25", context.getResources().getColor(R.color.sk_white), DensityUtil.dpToPx(5.0F));
    }

    /**
     * Loading placeholder: same size, corners and text style as the failure one, but with a
     * transparent fill, so only its text shows.
     */
    private static Drawable createLoadingDrawable(Context context) {
        return RoundTextDrawable.builder()
                .beginConfig()
                .width(DensityUtil.dpToPx(70.0F))
                .height(DensityUtil.dpToPx(70.0F))
                .fontSize(DensityUtil.dpToPx(10.0F))
                .textColor(context.getResources().getColor(R.color.text_color))
                .endConfig()
                .buildRoundRect("\u6b63\u5728\u52a0\u8f7d\u56fe\u7247", Color.TRANSPARENT, DensityUtil.dpToPx(5.0F));
    }

    public static void loadImage(ImageView imageView, String url) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageDrawable(createFailDrawable(imageView.getContext()));
        } else {
            // Both placeholders are built new on each call; no drawable is cached or shared
            // between image views.
            ImageLoader.displayImageWithDrawables(
                    url,
                    imageView,
                    createLoadingDrawable(imageView.getContext()),
                    createFailDrawable(imageView.getContext()));
        }
    }
}
