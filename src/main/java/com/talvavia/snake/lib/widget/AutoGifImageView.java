/*
 * GifImageView that loads images through ImageLoader and retries failed GIF loads. Non-GIF URLs
 * are loaded once, either directly or with a placeholder resource. GIF URLs go through a callback
 * that starts playback on success; on failure it retries until retryCount runs out, then makes one
 * last load with the placeholder or a plain load. retryCount is shared state that
 * loadGifResetRetries resets to 3.
 */
package com.talvavia.snake.lib.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.RawRes;
import android.util.AttributeSet;
import android.util.Log;

import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.helper.image.ImageLoader.DrawableLoadCallback;
import com.talvavia.snake.helper.image.PlaceholderImageLoader;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class AutoGifImageView extends GifImageView {

    /**
     * Decremented by each failed GIF load and shared by all loads on this view.
     */
    public int retryCount = 3;

    public AutoGifImageView(Context context) {
        this(context, null);
    }

    public AutoGifImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoGifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 直接再尝试的加载gif图
    private void loadGifOnce(String url){
        ImageLoader.resetAndDisplayImage(url, this);
    }

    /**
     * 加载指定的gif图 如果加载失败，我们根据指定尝试次数，来再次尝试加载图片
     * @param url 图片地址
     * @param defaultImageRes 加载失败后的默认图片 如果为-1，则采用原始方法直接加载gif图
     */
    private void loadGifWithRetry(final String url, final @DrawableRes int defaultImageRes){
        try {
            if(!ImageLoader.isGifUrl(url)){
                // 直接加载图片
                if(defaultImageRes != -1){
                    loadGifFallback(url, defaultImageRes);
                } else {
                    loadGifOnce(url);
                }
                return;
            }

            ImageLoader.displayImageWithCallback(url, this, new DrawableLoadCallback() {
                @Override
                public void onLoadFailed() {
                    Log.e("gif_debug", "onFail " + url);
                    // With the count starting at 3, the first two failures leave 2 and 1 and
                    // retry, and the third leaves 0. So three callback loads are tried before the
                    // fallback.
                    retryCount--;
                    if (retryCount > 0) {
                        loadGifWithRetry(url, defaultImageRes);
                    } else {

                        if (defaultImageRes != -1) {
                            loadGifFallback(url, defaultImageRes);
                        } else {
                            loadGifOnce(url);
                        }
                    }
                }

                @Override
                public void onLoadSuccess(Drawable drawable) {
                    // Playback starts only once a drawable has loaded; startGif ignores anything
                    // that is not a GifDrawable.
                    startGif();
                }
            });
        }
        catch (Exception e){
            // Exceptions from the loaders are logged with their message only, and the load is
            // abandoned.
            Log.e("55555", "" + e.getMessage());
        }
    }

    // 加载失败后 直接走默认图加载逻辑
    private void loadGifFallback(String url, @DrawableRes int defaultImageRes) {
        PlaceholderImageLoader.displayWithPlaceholder(this, url, defaultImageRes);
    }

    public void stopGif(){
        // instanceof is false for null, so other drawables and an empty view are left alone.
        if(getDrawable() != null && getDrawable() instanceof GifDrawable){
            ((GifDrawable)getDrawable()).stop();
        }
    }

    public void setGifResource(@DrawableRes@RawRes int resId){
        try {
            // Builds the drawable from a resource and starts it; on failure the stack trace is
            // printed and the current image stays.
            setImageDrawable(new GifDrawable(getResources(), resId));
            startGif();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void loadGif(String url){
        loadGifResetRetries(url, -1);
    }

    public void loadGifResetRetries(final String url, final @DrawableRes int defaultImageRes){
        retryCount = 3;
        loadGifWithRetry(url, defaultImageRes);
    }

    public void startGif(){
        if(getDrawable() != null && getDrawable() instanceof GifDrawable){
            ((GifDrawable)getDrawable()).start();
        }
    }

}
