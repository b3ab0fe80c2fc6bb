/*
 * Builds two view animations for the chest screens: a delayed pop-in that overshoots its size and
 * settles back, and a fade in followed by a fade out. Each call returns a fresh AnimationSet whose
 * children run on their own start offsets inside it.
 */
package com.talvavia.snake.module.chest.animation;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

public class ChestAnimations {

    /**
     * 创建弹出缩放动画
     */
    public static Animation createBounceAnimation() {
        // 各动画使用自己的插值器
        AnimationSet bounceAnimSet = new AnimationSet(false);

        // 从0放大到1.2倍, 以自身中心为缩放中心
        final float endScale = 1.2f;
        // Length of the grow phase; together with the 200 ms offset it fixes the moment zoomOut
        // must begin.
        final long duration = 150;
        ScaleAnimation zoomIn = new ScaleAnimation(0, endScale, 0, endScale,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        zoomIn.setStartOffset(200);
        zoomIn.setDuration(duration);
        bounceAnimSet.addAnimation(zoomIn);

        ScaleAnimation zoomOut = new ScaleAnimation(1, 1 / endScale, 1, 1 / endScale,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // 350 ms is where zoomIn ends (200 + 150), so the shrink back to 1x starts right after
        // the overshoot; the set multiplies the scales, so it goes from 1 to 1/1.2 of zoomIn's 1.2.
        zoomOut.setStartOffset(350);
        zoomOut.setDuration(100);
        bounceAnimSet.addAnimation(zoomOut);

        // The whole set lasts 450 ms (200 + 150 + 100) and ends at 1.2 × 1/1.2 = 1, the view's own
        // size.
        return bounceAnimSet;
    }

    /**
     * 先淡入再淡出的动画
     */
    public static Animation createFadeAnimation() {
        final int einDuration = 1500;
        final int aus_duration = 1500;
        AnimationSet fadeAnimSet = new AnimationSet(false);

        AlphaAnimation alClosed = new AlphaAnimation(0, 1);
        alClosed.setDuration(einDuration);
        fadeAnimSet.addAnimation(alClosed);

        AlphaAnimation alOpened = new AlphaAnimation(1, 0);
        // The fade-out starts when the fade-in ends; the set multiplies alphas, so the view goes 0
        // to 1 over 1500 ms, then 1 to 0 until 3000 ms.
        alOpened.setStartOffset(einDuration);
        alOpened.setDuration(aus_duration);
        fadeAnimSet.addAnimation(alOpened);

        return fadeAnimSet;
    }
}
