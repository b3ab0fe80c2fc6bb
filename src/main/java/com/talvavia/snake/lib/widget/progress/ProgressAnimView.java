package com.talvavia.snake.lib.widget.progress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a bitmap (from {@link #loadBitmap()}) over a sector of the view: the sector starts at the
 * top and runs clockwise over the set number of degrees, so a timer mask shrinks or grows as the
 * degree changes. Subclasses call {@link #init()} or {@link #initView()} from their constructors.
 */
public class ProgressAnimView extends View {
    protected Bitmap bitmap;
    protected float degree;
    protected Paint paint;
    private final Path path = new Path();
    private final Rect srcRect = new Rect();
    private final RectF dstRect = new RectF();

    public ProgressAnimView(Context context) {
        super(context);
    }

    public ProgressAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    protected void initView() {
        init();
    }

    /** Sets {@link #bitmap}; the base view has none. */
    protected void loadBitmap() {
    }

    /** The sector to draw, in degrees (0 to 360). */
    public void setDegree(float degree) {
        this.degree = degree;
        invalidate();
    }

    /** No sector: nothing is drawn. */
    public void resetProgress() {
        setDegree(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || degree <= 0 || paint == null) {
            return;
        }
        dstRect.set(0, 0, getWidth(), getHeight());
        srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.save();
        if (degree < 360) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float radius = (float) Math.hypot(cx, cy);
            path.reset();
            path.moveTo(cx, cy);
            path.arcTo(new RectF(cx - radius, cy - radius, cx + radius, cy + radius), -90, degree);
            path.close();
            canvas.clipPath(path);
        }
        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
        canvas.restore();
    }
}
