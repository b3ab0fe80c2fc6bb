/*
 * onLayout places every child by hand as a headSize square rather than using LinearLayout's own
 * placement. It computes one left offset shared by full rows, a separate one for the last row, and
 * a top offset that centres the whole block vertically. setRaceMember supplies the children, one
 * head per person.
 */
package com.talvavia.snake.lib.widget.championrace;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.model.entity.baseEntity.Person;

import java.util.ArrayList;

/**
 * 按列数网格排列成员头像，最后一行居中
 */

public class RaceMemberHeadsView extends LinearLayout {

    private int headSize; // 头像大小
    private int columnCount; // 列数
    private int horizontalSpacing; //横向间距
    private int verticalSpacing; //纵向间距

    private static final int defaultHeadSize = DensityUtil.dpToPx(36.0F);


    public RaceMemberHeadsView(Context context) {
        this(context, null);
    }

    public RaceMemberHeadsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headSize = defaultHeadSize;
        horizontalSpacing = DensityUtil.dpToPx(8.0F);
        verticalSpacing = 0;
        columnCount = 3;

        // Attributes are read by index: head size, horizontal spacing, vertical spacing, column
        // count.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RaceMemberHeadsView);

        headSize = a.getDimensionPixelOffset(0, defaultHeadSize);
        horizontalSpacing = a.getDimensionPixelOffset(1, DensityUtil.dpToPx(8.0F));
        verticalSpacing = a.getDimensionPixelOffset(2, 0);
        columnCount = a.getInt(3, 3);

        a.recycle();

        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.HORIZONTAL);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int childCount = getChildCount();

        // columnCount must be at least 1 or these divisions throw. Example: 7 children in 3
        // columns give rowCount 3 and lastRowCount 1.
        int rowCount = childCount / columnCount + (childCount % columnCount == 0 ? 0 : 1);
        int lastRowCount = childCount % columnCount == 0 ? columnCount : childCount % columnCount;

        int width = getMeasuredWidth();
        // Left offsets centre a row: with width 400, head 100 and spacing 20, full rows start at
        // (400-40-300)/2 = 30 and a one-head last row at (400-0-100)/2 = 150.
        int oneWidth = (width - horizontalSpacing * (columnCount - 1) - headSize * columnCount) / 2;
        int twoWidth = (width - horizontalSpacing * (lastRowCount - 1) - headSize * lastRowCount) / 2;
        int height = (getMeasuredHeight() - (headSize * rowCount + (rowCount -1) * verticalSpacing)
        ) / 2;

        int currColumn = 1;

        for (int i = 0; i < childCount; i++) {
            View curr = getChildAt(i);

            // This is the 1-based row of child i: i = 6 with 3 columns gives 7/3 + 1 = 3, so it
            // sits in the last row at column 1, at left 150 with the numbers above.
            int row = (i + 1) / columnCount + ((i + 1) % columnCount == 0 ? 0 : 1);

            boolean isLastRow = row == rowCount;

            int left = (isLastRow ? twoWidth : oneWidth)
                    + (currColumn - 1) * (horizontalSpacing + headSize);
            int top = (row -1) * (verticalSpacing + headSize) + height;
            curr.layout(left, top, left + headSize, top + headSize);

            currColumn++;

            if (currColumn > columnCount) {
                currColumn = 1;
            }
        }
    }


    public void setHeadSize(int size) {
        // Takes dp; it affects only heads added later and the next layout.
        headSize = DensityUtil.dpToPx(size);
    }

    /**
     * 展示赛事参与成员
     */
    public void setRaceMember(ArrayList<Person> persons) {

        // Adds to any existing children without removing them; a null or empty list changes
        // nothing.
        if (persons != null && persons.size() > 0) {
            for (Person rawSimplePerson : persons) {
                HeadIconView headIconView = new HeadIconView(getContext(), null);
                addView(headIconView, new ViewGroup.LayoutParams(headSize, headSize));
                headIconView.showAvatar(rawSimplePerson);
            }

            requestLayout();
        }

    }


}
