/*
 * Scales each ViewPager page according to its position multiplied by pageLimit, called the offset.
 * Scale rises in a straight line from minScale at offset 0 to full size at offset 1, then falls
 * back to minScale at offset 2. Outside that range the page stays at minScale.
 */
package com.talvavia.snake.module.consume.article.itemdetail.skin.viewpager;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ScalePageTransformer implements ViewPager.PageTransformer {

    private float minScale = 0.5f;

    private int pageLimit;

    public ScalePageTransformer(int pageLimit) {
        this.pageLimit = pageLimit;
    }

    @Override
    public void transformPage(View page, float position) {
        float scaleX;
        float scaleY;
        // Example: with pageLimit 3 and position 0.5, the offset is 1.5 and takes the right-hand
        // branch, where 2 - 1.5 = 0.5 gives a scale of 0.5 + 0.5 * 0.5 = 0.75.
        float offset = pageLimit * position;
        if (offset < 0) {
            scaleX = minScale;
            scaleY = minScale;

            page.setScaleX(scaleX);
            page.setScaleY(scaleY);

        } else if (offset <= 2) {
            // Offset 1 gives a scale of exactly 1, the largest any page reaches.
            if (offset <= 1) {
                //只关注左侧
                scaleX = minScale + (1 - minScale) * offset;
                scaleY = minScale + (1 - minScale) * offset;

                page.setScaleX(scaleX);
                page.setScaleY(scaleY);

            } else {
                //只关注右侧
                offset = 2 - offset;

                scaleX = minScale + (1 - minScale) * offset;
                scaleY = minScale + (1 - minScale) * offset;

                page.setScaleX(scaleX);
                page.setScaleY(scaleY);
            }
        } else {
            scaleX = minScale;
            scaleY = minScale;

            page.setScaleX(scaleX);
            page.setScaleY(scaleY);
        }
    }
}
