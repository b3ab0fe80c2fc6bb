/*
 * Single indicator dot built from a layout with two alternative dot images and a red badge image.
 * Selection shows exactly one of the two dots, the first when selected and the second otherwise.
 */
package com.talvavia.snake.module.consume.article.itemdetail.cardbag.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvavia.snake.R;

public class CardBagDotView extends RelativeLayout {

    private ImageView firstDot;
    private ImageView secondDot;
    private ImageView redDot;

    public CardBagDotView(Context context) {
        super(context);
        inflate(getContext(), R.layout.card_bag_dot_item, this);
        firstDot = (ImageView) findViewById(R.id.dot1);
        secondDot = (ImageView) findViewById(R.id.dot2);
        redDot = (ImageView) findViewById(R.id.card_bag_dot_red);

    }

    /**
     * 圆点是否被选中
     *
     * @param isSelected
     */
    public void setDotSelected(boolean isSelected) {
        if (isSelected) {

            firstDot.setVisibility(VISIBLE);
            secondDot.setVisibility(GONE);

        } else {
            firstDot.setVisibility(GONE);
            secondDot.setVisibility(VISIBLE);

        }
    }

    /**
     * 圆点右上角红点是否显示
     *
     * @param isShow
     */
    public void setShowRedDot(boolean isShow) {
        // The badge does not depend on selection, so a selected or unselected dot can show it.
        redDot.setVisibility(isShow ? VISIBLE : GONE);
    }

}
