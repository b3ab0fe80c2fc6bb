/*
 * Draws a horizontal row of star images, filled stars first and then empty ones, each a square of
 * starSize with a transparent divider between neighbours. The constructor reads the maximum count,
 * the filled count and the size from the SkinStarView styled attributes and builds the first row;
 * setStars can rebuild it later with new counts.
 */
package com.talvavia.snake.module.consume.article.itemdetail;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvavia.snake.R;

public class SkinStarView extends LinearLayout {
    /**
     * addStar reads this for every star, so it must be set before stars are added; readAttributes
     * assigns it before its first setStars call.
     */
    private int starSize = 0;

    public SkinStarView(Context context) {
        this(context, null);
    }

    public SkinStarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinStarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
	 * 添加星星
	 *
	 * @param resId 星星图片的ID
	 */
    private void addStar(int resId) {
        // 创建一个星星
        ImageView star = new ImageView(getContext());
        star.setImageResource(resId);

        // 将星星添加到父容器中
        LinearLayout.LayoutParams lp = new LayoutParams(starSize, starSize);
        // Each star is a starSize by starSize square, so all stars in the row are the same size.
        this.addView(star, lp);
    }

    /**
	 * 读取自己定义的属性
	 *
	 * @param attrs
	 */
    private void readAttributes(Context context, AttributeSet attrs) {
        // 读取定义的属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SkinStarView);
        // 星星的最大个数
        int maxStar = a.getInt(0, 0);
        // 星星的显示个数
        int starCount = a.getInt(1, 0);
        // 星星的大小
        starSize = (int) a.getDimension(2, 18.0F);

        // Called after starSize is read and before a.recycle(), so the first row already uses the
        // configured size.
        setStars(starCount, maxStar);

        // The TypedArray is released once every value has been read from it.
        a.recycle();

        // 设置属性
        setOrientation(LinearLayout.HORIZONTAL);
        setDividerDrawable(getResources().getDrawable(R.drawable.divider_transparent_2));
        // Draws the divider only between stars, not before the first or after the last.
        setShowDividers(SHOW_DIVIDER_MIDDLE);
    }

    /**
	 * 设置星星的显示个数
	 *
	 * @param starCount 满星星个数
	 * @param maxStars  总的星星的个数
	 */
    public void setStars(int starCount, int maxStars) {
        // Clearing first makes each call replace the row instead of adding to it. For example,
        // setStars(3, 5) gives three full stars and then two empty ones; if starCount is above
        // maxStars, the empty loop runs zero times and only full stars are drawn.
        this.removeAllViews();

        // 显示满星
        for (int i = 0; i < starCount; i++) {
            addStar(R.drawable.skin_preview_star_full);
        }
        // 显示空星
        for (int i = 0; i < maxStars - starCount; i++) {
            addStar(R.drawable.skin_preview_star_empty);
        }
    }
}
