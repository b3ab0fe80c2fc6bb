/*
 * Vertical, centred column of page indicator dots with a 150dp minimum height. setDots rebuilds
 * the column for a given count and selection, and setDotRedVisible toggles the badge on one
 * existing dot.
 */
package com.talvavia.snake.module.consume.article.itemdetail.cardbag.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.talvavia.snake.lib.util.screen.DensityUtil;

public class CardBagDotLinearLayout extends LinearLayout {

    public CardBagDotLinearLayout(Context context) {
        this(context, null);
    }

    public CardBagDotLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardBagDotLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setMinimumHeight(DensityUtil.dp2px(150));
    }

    /**
     * 根据当前位置和轮播数量设置圆点个数并且选中当前位置的圆点
     */
    public void setDots(int position, int dotCount) {
        // Every call discards the old dots, so badges set earlier are lost and must be applied
        // again. A position outside 0..dotCount-1 leaves all dots unselected.
        removeAllViews();
        for (int i = 0; i < dotCount; i++) {
            CardBagDotView cardBagDotView = new CardBagDotView(getContext());
            if (i != position) {
                cardBagDotView.setDotSelected(false);
            } else {
                cardBagDotView.setDotSelected(true);
            }
            addView(cardBagDotView);
        }
    }

    /**
     * 某个圆点右上角红点是否显示
     *
     * @param position 索引
     */
    public void setDotRedVisible(int position, boolean isVisible) {
        // Out-of-range indices are ignored. A too-large index fails the count check, and a
        // negative one gives no child, so the type check fails.
        if (getChildCount() > position && getChildAt(position) instanceof CardBagDotView) {
            ((CardBagDotView) getChildAt(position)).setShowRedDot(isVisible);
        }
    }
}
