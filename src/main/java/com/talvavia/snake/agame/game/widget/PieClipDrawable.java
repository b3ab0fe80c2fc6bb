/*
 * Wraps another Drawable and draws only a pie-shaped wedge of it, swept clockwise from 12 o'clock
 * through the fraction given to setProgress. On each draw, a polygon path is built from the
 * centre, the canvas is clipped to it, and the wrapped drawable is drawn inside. State, bounds,
 * level, alpha, color filter, tint, padding, visibility and sizing calls are passed to the wrapped
 * drawable. Its invalidate and schedule callbacks are re-sent to this wrapper's own callback, so
 * the host view redraws the wrapper.
 */
package com.talvavia.snake.agame.game.widget;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;

/**
 * 支持进度的圆扇形图片剪切 Drawable
 */

public class PieClipDrawable extends Drawable implements Drawable.Callback {
    private Drawable drawable;
    /**
     * Fraction of a full turn in the range 0 to 1, starting at 0; for example 0.25 shows the
     * quarter clockwise from the top.
     */
    private float progress;
    /**
     * Reused between draws and reset at the start of each draw, so no path is allocated per frame.
     */
    private Path path = new Path();

    public PieClipDrawable(Drawable drawable) {
        this.drawable = drawable;
        if (drawable != null) {
            // Registering this wrapper as the callback routes the wrapped drawable's invalidations
            // through invalidateDrawable below.
            drawable.setCallback(this);
        }
    }

    /**
     * Clamps the value into 0..1 (1.5 becomes 1, -0.2 becomes 0) and invalidates only when the
     * stored value actually changes.
     */
    public void setProgress(float progress) {
        if (progress > 1) {
            progress = 1;
        } else if (progress < 0) {
            progress = 0;
        }

        if (progress != this.progress) {
            this.progress = progress;
            invalidateSelf();
        }
    }

    @Override
    protected boolean onStateChange(int[] state) {
        return drawable.setState(state);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        drawable.setBounds(bounds);
    }

    @Override
    protected boolean onLevelChange(int level) {
        drawable.setLevel(level);
        invalidateSelf();
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        path.reset();

        // 按照 bounds 的尺寸来计算
        RectF rect = new RectF(getBounds());
        // The length from the origin to the bottom-right corner, which is larger than half the
        // diagonal, so the sweep end point falls outside the bounds and the wedge covers the
        // corners; for 100x100 bounds it is about 141.4.
        double radius = Math.pow(Math.pow(rect.right, 2) + Math.pow(rect.bottom, 2), 0.5);
        path.moveTo(rect.right / 2, rect.bottom / 2);
        path.lineTo(rect.right / 2, 0);

        // Each corner is added once the sweep passes it: top-right after 0.125 (45 degrees),
        // bottom-right after 0.375, bottom-left after 0.625 and top-left after 0.875. This keeps
        // the polygon's edges along the bounds up to the sweep line.
        if (progress > 0.125) {
            path.lineTo(rect.right, 0);
        }
        if (progress > 0.375) {
            path.lineTo(rect.right, rect.bottom);
        }
        if (progress > 0.625) {
            path.lineTo(0, rect.bottom);
        }
        if (progress > 0.875) {
            path.lineTo(0, 0);
        }
        // Sweep end point at angle progress times 2π, measured clockwise from the top (x adds
        // sine, y subtracts cosine). Example at 0.25 on 100x100: the points are (50,50), (50,0),
        // (100,0), (191.4,50), which after closing covers the top-right quarter.
        path.lineTo((float) (rect.right / 2 + Math.sin(progress * 2 * Math.PI) * radius), (float) (rect.bottom / 2 - Math.cos(progress * 2 * Math.PI) * radius));
        path.close();

        if (progress >= 0 && progress <= 1) {
            canvas.save();
            try {
                // If clipping throws, the exception is ignored and the wrapped drawable is drawn
                // unclipped; save and restore still pair up.
                canvas.clipPath(path);
            } catch (UnsupportedOperationException e) {
                //异常不处理
            }
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean getPadding(Rect padding) {
        return drawable.getPadding(padding);
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        drawable.setColorFilter(cf);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public int getAlpha() {
        return drawable.getAlpha();
    }

    @Override
    public int getOpacity() {
        return drawable.getOpacity();
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setTintList(ColorStateList tint) {
        drawable.setTintList(tint);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setTintMode(PorterDuff.Mode tintMode) {
        drawable.setTintMode(tintMode);
    }

    @Override
    public int getChangingConfigurations() {
        // Reports the configuration changes of both the wrapper and the wrapped drawable.
        return super.getChangingConfigurations() | drawable.getChangingConfigurations();
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        drawable.setVisible(visible, restart);
        // The wrapped drawable's result is ignored; the return value reflects only this wrapper's
        // visibility change.
        return super.setVisible(visible, restart);
    }

    @Override
    public boolean isStateful() {
        return drawable.isStateful();
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        // Re-raised with this wrapper as the source, because the host view holds the wrapper and
        // not the inner drawable.
        Callback callback = getCallback();
        if (callback != null) {
            callback.invalidateDrawable(this);
        }
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        Callback callback = getCallback();
        if (callback != null) {
            callback.scheduleDrawable(this, what, when);
        }
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        Callback callback = getCallback();
        if (callback != null) {
            callback.unscheduleDrawable(this, what);
        }
    }
}
