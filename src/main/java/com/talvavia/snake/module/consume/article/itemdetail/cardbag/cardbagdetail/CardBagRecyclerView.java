/*
 * A list view that draws a resource image as its background, scaled to the view size, and clips
 * itself to a rectangle with square top corners and 11dp rounded bottom corners. On every layout
 * it records the size, loads the image if none is held yet, and rebuilds the clip path. onDraw
 * then clips, paints the image and lets the list draw on top.
 */
package com.talvavia.snake.module.consume.article.itemdetail.cardbag.cardbagdetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.CustomRecycleView;

public class CardBagRecyclerView extends CustomRecycleView{

    private float topLeftRadius = 0;
    private float topRightRadius = 0;
    private float bottomLeftRadius = DensityUtil.dp2px(11);
    private float bottomRightRadius = DensityUtil.dp2px(11);
    private int width;
    private int height;

    private Path clipPath;
    private Bitmap background = null;
    private Paint paint = null;
    private DrawFilter drawFilter = null;


    public CardBagRecyclerView(Context context) {
        this(context, null);
    }

    public CardBagRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    /**
     * The local named width holds the source height, and height holds the source width. The x
     * scale is therefore the first size argument over the source width, and the y scale is the
     * second over the source height; a 200x100 source asked for 400x300 is scaled by 2 and 3.
     * Returns null for a null source or when allocation runs out of memory.
     */
    private Bitmap scaleBitmap(Bitmap bitMap, int mMindArWidth, int mMaxArWidth) {
        Bitmap resizedBitmap = null;
        if (bitMap != null) {
            int width = bitMap.getHeight();
            int height = bitMap.getWidth();

            Matrix matrix = new Matrix();
            matrix.postScale((float) mMindArWidth / height, (float) mMaxArWidth / width);
            try {
                resizedBitmap = Bitmap.createBitmap(bitMap, 0, 0, height, width, matrix, false);
            } catch (OutOfMemoryError error) {
                resizedBitmap = null;
            }

        }
        return resizedBitmap;
    }


    /**
     * Decoding and scaling run only while no background is held, so the image keeps the size from
     * the first layout that produced it. A failed decode leaves the background null, and it is
     * tried again on the next layout.
     */
    private void loadBackground() {
        if (background == null) {
            Bitmap srcBitmap = null;
            try {
                srcBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.card_bag_detail_background);
            } catch (OutOfMemoryError error) {
                srcBitmap = null;
            }

            if (srcBitmap != null) {
                background = scaleBitmap(srcBitmap, width, height);
            }
        }
    }


    private void updateClipPath() {
        clipPath = new Path();
        RectF rect = new RectF(0, 0, width, height);
        // The radii array goes clockwise from the top left as x and y pairs, so only the two
        // bottom corners are rounded.
        clipPath.addRoundRect(rect
                , new float[]{
                        this.topLeftRadius, this.topLeftRadius,
                        this.topRightRadius, this.topRightRadius,
                        this.bottomRightRadius, this.bottomRightRadius,
                        this.bottomLeftRadius, this.bottomLeftRadius
                }
                , Path.Direction.CW);
    }


    @Override
    public void onDraw(Canvas canvas) {
        if (clipPath != null) {
            // Clipping comes first, so both the background and the list drawing that follows are
            // cut to the rounded shape.
            canvas.clipPath(clipPath);
        }
        if (background != null) {
            canvas.drawBitmap(background, 0, 0, paint);
        }
        // The filter is set after the background is drawn, so it affects only the drawing done by
        // super.
        canvas.setDrawFilter(drawFilter);
        super.onDraw(canvas);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The size is read after super lays out, and stored before loadBackground and
        // updateClipPath, which both use it.
        super.onLayout(changed, left, top, right, bottom);

        width = getWidth();
        height = getHeight();

        loadBackground();
        updateClipPath();
    }
}
