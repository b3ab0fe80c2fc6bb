/*
 * Clips an ImageView's drawing to a rectangle whose four corners each have their own radius, read
 * in px from XML attributes. onDraw builds the outline clockwise on every draw, starting on the
 * left edge below the top-left corner and joining straight edges with quarter arcs from addCorner,
 * then clips the canvas before the image is drawn. A zero radius leaves a square corner.
 */
package com.talvavia.snake.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.talvavia.snake.lib.error.ErrorReporter;
import com.talvavia.snake.R;

/**
 * 实现ImageView的圆角处理
 * 注意：如果宽度/高度小于相邻两个圆角半径之和，则不做圆角裁剪（全部显示直角）。
 */
public class RoundCornerImageView extends ImageView {


    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
    }

    //圆角半径
    public int leftTopRadius = 0;
    public int leftBottomRadius = 0;
    public int rightTopRadius = 0;
    public int rightBottomRadius = 0;

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Each radius defaults to 0 px when its attribute is absent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView, defStyleAttr, defStyleRes);
        leftBottomRadius = a.getDimensionPixelSize(R.styleable.RoundCornerImageView_left_bottom_r, 0);
        leftTopRadius = a.getDimensionPixelSize(R.styleable.RoundCornerImageView_left_top_r, 0);
        rightBottomRadius = a.getDimensionPixelSize(R.styleable.RoundCornerImageView_right_bottom_r, 0);
        rightTopRadius = a.getDimensionPixelSize(R.styleable.RoundCornerImageView_right_top_r, 0);
        a.recycle();
    }


    /**
     * @param path
     * @param left    圆角外接正方形的left position
     * @param top     圆角外接正方形的top position
     * @param radius  圆角的半径
     * @param start   圆角的起点（角度）例如：+270
     * @param degrees 弧度的度数 degrees <=90; 例如：+90
     */
    private void addCorner(Path path, int left, int top, int radius, int start, int degrees) {
        // The oval is the 2r square at (left, top); angles start at 3 o'clock and grow clockwise
        // since y points down, and arcTo joins the arc to the path's last point with a line.
        RectF oval = new RectF(left, top, left + radius * 2, top + radius * 2);
        path.arcTo(oval, start, degrees);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The public radius fields are read here on every draw, so changed values show on the next
        // redraw.
        Path path = new Path();
        int width = getWidth();
        int height = getHeight();
        if ((height < (leftTopRadius + leftBottomRadius)) || (height < (rightTopRadius + rightBottomRadius))
                || (width < (leftTopRadius + rightTopRadius)) || (width < (leftBottomRadius + rightBottomRadius))) {
            super.onDraw(canvas);
            return;
        }

        //起点
        Point p = new Point(0, 0);

        //左上圆角
        if (leftTopRadius > 0) {
            p = new Point(0, leftTopRadius);
            path.moveTo(p.x, p.y);
            addCorner(path, 0, 0, leftTopRadius, 180, 90);
        } else {
            path.moveTo(p.x, p.y);
        }

        //上边到右上圆角
        if (rightTopRadius > 0) {
            path.lineTo(width - rightTopRadius, 0);
            // With width 100 and radius 10, the line ends at (90, 0), the oval is (80, 0, 100, 20)
            // and the 270-to-360 sweep ends at (100, 10), where the right edge continues.
            addCorner(path, width - rightTopRadius * 2, 0, rightTopRadius, 270, 90);
        } else {
            path.lineTo(width, 0);
        }

        //右边到右下圆角
        if (rightBottomRadius > 0) {
            path.lineTo(width, height - rightBottomRadius);
            addCorner(path, width - rightBottomRadius * 2, height - rightBottomRadius * 2, rightBottomRadius, 0, 90);
        } else {
            path.lineTo(width, height);
        }

        //下面到左下圆角
        if (leftBottomRadius > 0) {
            path.lineTo(leftBottomRadius, height);
            addCorner(path, 0, height - leftBottomRadius * 2, leftBottomRadius, 90, 90);
        } else {
            path.lineTo(0, height);
        }


        // Returns to p, which is (0, leftTopRadius) or (0, 0), closing the left edge.
        path.lineTo(p.x, p.y);
        path.close();
        try {
            // If clipping throws, the error is reported and the image is still drawn, unclipped.
            canvas.clipPath(path);
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
        super.onDraw(canvas);
    }
}
