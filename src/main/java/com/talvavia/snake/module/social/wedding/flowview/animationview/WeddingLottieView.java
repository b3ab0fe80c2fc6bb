/*
 * Plays a one-shot Lottie animation from an asset file, scaled to the screen height. init() sizes
 * the view to the screen, then posts loading of the composition. Once loaded, the composition is
 * set, the view is resized to the drawable's intrinsic size and scaled uniformly by screen height
 * over that height, and playback from the start is posted. The view must sit in a FrameLayout,
 * since every layout-param access casts to FrameLayout.LayoutParams and would throw otherwise.
 */
package com.talvavia.snake.module.social.wedding.flowview.animationview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.LottieBaseView;

/**
 * 礼花动画
 */
public class WeddingLottieView extends LottieBaseView {

    public WeddingLottieView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    //设定屏幕大小
    private void applyScreenSize() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.width = DensityUtil.getScreenWidth();
        params.height = DensityUtil.getScreenHeight();
        setLayoutParams(params);
        // Loading is queued on the view's message loop instead of running inside init().
        post(new Runnable() {
            @Override
            public void run() {
                loadComposition();
            }
        });
    }

    //加载动画资源
    private void loadComposition() {
        LottieComposition.Factory.fromAssetFileName(getContext(), "lottie/wedding_flower.json", new OnCompositionLoadedListener() {

            @Override
            public void onCompositionLoaded(@Nullable LottieComposition composition) {
                // The callback arrives after asynchronous loading. Resizing happens before play is
                // posted, so the first frame uses the new size.
                setComposition(composition);
                fitComposition();
                post(new Runnable() {
                    @Override
                    public void run() {
                        playFromStart();
                    }
                });
            }
        });
    }

    //缩放并调整布局大小
    int compositionWidth, compositionHeight;

    /**
     * Width and height come from the drawable's intrinsic size, and one factor based on height is
     * applied to both axes to keep proportions. For a 750×1334 composition on a 2000 px screen,
     * the factor is about 1.5 and the width is scaled the same.
     */
    private void fitComposition() {
        compositionWidth = this.getDrawable().getIntrinsicWidth();
        compositionHeight = this.getDrawable().getIntrinsicHeight();

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.width = compositionWidth;
        params.height = compositionHeight;
        setLayoutParams(params);

        float scaleH = (float) DensityUtil.getScreenHeight() / (float) compositionHeight;
        setScale(1.0f);
        setScaleX(scaleH);
        setScaleY(scaleH);
    }

    //播放
    private void playFromStart() {
        // With looping off, it plays once from progress 0.
        loop(false);
        setProgress(0);
        playAnimation();
    }

    /**
     * 对外入口
     */
    public void init() {
        // Calling init() again resizes, reloads and restarts from the beginning.
        applyScreenSize();
    }

}
