/*
 * Builds image gift data: it takes the image path from the animation data, loads it as a bitmap
 * through the image loader, and wraps the bitmap together with the play data in an ImageGiftData.
 * An empty path, a load failure, a cancellation, or a null or recycled bitmap each report failure
 * through the base class.
 */
package com.talvavia.snake.module.gift.playGift.data.loader;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.module.gift.playGift.data.model.GiftAnimData;
import com.talvavia.snake.module.gift.playGift.data.model.GiftPlayData;
import com.talvavia.snake.module.gift.playGift.ui.item.GiftPlayItem;
import com.talvavia.snake.module.gift.playGift.data.model.ImageGiftData;

public class DefaultGiftLoader extends AbstractGiftLoader<ImageGiftData, GiftPlayItem> {

    @Override
    public void loadData(final GiftPlayData data, GiftAnimData animData) {
        String imgPath = animData.imgPath;
        if (TextUtils.isEmpty(imgPath)) {
            notifyFailed();
            return;
        }
        ImageLoader.loadFileWithListener(imgPath, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                Log.e("nightq", "DefaultDataLoader 默认动画图片加载失败");
                notifyFailed();
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // A recycled bitmap cannot be drawn, so it is treated the same as having no image.
                if (bitmap == null || bitmap.isRecycled()) {
                    notifyFailed();
                    return;
                }
                // The result is built from the play data, which holds the item and its sound, and
                // is then given the bitmap.
                ImageGiftData result = new ImageGiftData(data);
                result.bitmap = bitmap;
                notifyLoaded(result);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                notifyFailed();
            }
        });
    }
}
