package com.talvavia.snake.lib.widget.adapter.recycleview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Dividers between the items of a list: a vertical list gets a divider of the given height below
 * each item but the last, a horizontal list one of the given width after each item but the last.
 * The divider's other side is the given length, centred, or the whole list when 0.
 * A colour of 0 leaves the gaps empty.
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    private final int color;
    private final int width;
    private final int height;
    private final int orientation;
    private final Paint paint = new Paint();

    public ListDividerDecoration(int color, int width, int height, int orientation) {
        this.color = color;
        this.width = width;
        this.height = height;
        this.orientation = orientation;
        paint.setColor(color);
    }

    private boolean isLast(View view, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        int position = parent.getChildAdapterPosition(view);
        return adapter == null || position == RecyclerView.NO_POSITION || position >= adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isLast(view, parent)) {
            return;
        }
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.bottom = height;
        } else {
            outRect.right = width;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (color == 0) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            if (orientation == LinearLayoutManager.VERTICAL) {
                int length = width > 0 ? width : parent.getWidth();
                int left = (parent.getWidth() - length) / 2;
                int top = child.getBottom();
                c.drawRect(left, top, left + length, top + height, paint);
            } else {
                int length = height > 0 ? height : parent.getHeight();
                int top = (parent.getHeight() - length) / 2;
                int left = child.getRight();
                c.drawRect(left, top, left + width, top + length, paint);
            }
        }
    }
}
