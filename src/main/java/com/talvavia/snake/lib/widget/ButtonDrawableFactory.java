package com.talvavia.snake.lib.widget;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * A button background: a fill of one colour with fully rounded ends. The factory method makes
 * one with normal, pressed and disabled colours.
 */
public class ButtonDrawableFactory extends GradientDrawable {

    public ButtonDrawableFactory(int color) {
        setShape(RECTANGLE);
        setColor(color);
    }

    @Override
    protected void onBoundsChange(Rect r) {
        super.onBoundsChange(r);
        setCornerRadius(Math.min(r.width(), r.height()) / 2f);
    }

    public static Drawable createButtonDrawable(int normalColor, int pressedColor, int disabledColor) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{-android.R.attr.state_enabled}, new ButtonDrawableFactory(disabledColor));
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ButtonDrawableFactory(pressedColor));
        drawable.addState(new int[]{}, new ButtonDrawableFactory(normalColor));
        return drawable;
    }
}
