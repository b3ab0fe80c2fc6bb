/*
 * Lottie animation view that can play an animation packed in a zip at a URL. loadZip asks
 * LottieCache for the zip asynchronously and points image asset lookups at the same cache, keyed
 * by the zip URL. zipUrl is the shared state that keeps results apart: callbacks for a URL that is
 * no longer current are dropped. The view also offers autoplay on attach. When center-crop or
 * fit-XY is on, it rescales itself after each draw to fill its canvas.
 */
package com.talvavia.snake.lib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieImageAsset;
import com.talvavia.snake.helper.media.LottieCache;
import com.talvavia.snake.lib.error.ErrorReporter;
import com.airbnb.lottie.LottieAnimationView;

public class LottieBaseView extends LottieAnimationView {

    private String zipUrl;
    private boolean centerCrop = false; //居中铺满裁切
    private boolean fitXY = false;
    private boolean zipLoaded = false;
    private boolean autoPlay = false;

    public LottieBaseView(Context context) {
        super(context);
        init();
    }

    public LottieBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LottieBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    public void loadZip(String zipUrl) {
        this.zipUrl = zipUrl;
        // Image assets of the composition are resolved through loadImageAsset, so they come from
        // the zip of whichever URL is current when Lottie asks.
        setImageAssetDelegate(asset -> loadImageAsset(asset));
        // An empty or null URL still replaces the stored one but starts no load, so image lookups
        // return null.
        if (!TextUtils.isEmpty(zipUrl)) {
            final String url = zipUrl;
            LottieCache.loadAsync(zipUrl, new LottieCache.LoadCallback() {
                @Override
                public void onEmpty() {
                    // Results for a URL that a later loadZip call has replaced are ignored; only
                    // the current URL may change zipLoaded or the animation.
                    if (url.equals(LottieBaseView.this.zipUrl)) {
                        zipLoaded = false;
                    }
                }

                @Override
                public void onLoaded(LottieCache.LottieInfo info) {
                    if (url.equals(LottieBaseView.this.zipUrl)) {
                        // On success the composition is set from the cached JSON, marked as loaded
                        // and started right away.
                        setAnimationFromJson(info.getJson());
                        zipLoaded = true;
                        playAnimation();
                    }
                }
            });
        }
    }

    public void play() {
        playAnimation();
    }

    public void stop() {
        cancelAnimation();
    }

    /**
     * Keeps compositions set by asset name in lottie's cache. Lottie 2.5 already does that for
     * setAnimation(String) (its default cache strategy), so there is nothing more to switch on.
     */
    public void setCacheEnabled(boolean cacheEnabled) {
    }

    /**
     * As lottie's autoPlay attribute: the animation starts when the view is attached, if the view
     * is visible then.
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoPlay && getVisibility() == VISIBLE) {
            playAnimation();
        }
    }

    public boolean isZipLoaded() {
        return zipLoaded;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    private Bitmap loadImageAsset(LottieImageAsset asset) {
        // Without a current zip URL there is no zip to read images from.
        if (TextUtils.isEmpty(getZipUrl())) {
            return null;
        }
        return LottieCache.loadImage(getZipUrl(), asset);
    }

    private void scaleToFill(Canvas canvas) {
        if (getDrawable() instanceof LottieDrawable) {
            LottieDrawable drawable = (LottieDrawable) getDrawable();
            if (drawable.getComposition() != null) {
                // These are the scale factors from composition size to canvas size. Example: a
                // 200×100 canvas and a 100×100 composition give 2 and 1.
                float bmpScaleX = (float) canvas.getWidth() / (float) drawable.getComposition().getBounds().width();
                float bmpScaleY = (float) canvas.getHeight() / (float) drawable.getComposition().getBounds().height();
                // The axis that needs more stretch gets the ratio of the two factors, here a
                // scaleX of 2. Fit-XY sets only that axis, while center-crop sets the same ratio
                // on both axes.
                if (bmpScaleX > bmpScaleY) {
                    setScaleX(bmpScaleX / bmpScaleY);
                    if (centerCrop) {
                        setScaleY(bmpScaleX / bmpScaleY);
                    }
                } else {
                    setScaleY(bmpScaleY / bmpScaleX);
                    if (centerCrop) {
                        setScaleX(bmpScaleY / bmpScaleX);
                    }
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
            // Scaling runs after the normal draw, and only when one of the two fill modes is on.
            // Any Throwable is reported instead of escaping the draw pass.
            if ((centerCrop || fitXY)) {
                scaleToFill(canvas);
            }
        } catch (Throwable t) {
            ErrorReporter.report(t);
        }

    }

    public void setCenterCrop(boolean centerCrop) {
        this.centerCrop = centerCrop;
    }

    public void setFitXY(boolean fitXY) {
        this.fitXY = fitXY;
    }

    public void setZipLoaded(boolean zipLoaded) {
        this.zipLoaded = zipLoaded;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }
}
