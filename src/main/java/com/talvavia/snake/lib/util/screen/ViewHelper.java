/*
 * Attaches one shared OnTouchListener that scales a view to 92% on touch down and back to full
 * size on up or cancel. Every public method other than addClickEffect only calls addClickEffect.
 */
package com.talvavia.snake.lib.util.screen;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Press feedback for clickable views: the view shrinks a little while pressed. The touch
 * is not consumed, so the view's own click handling stays as it is.
 */
public class ViewHelper {
    private static final float PRESSED_SCALE = 0.92f;

    /**
     * One listener instance serves all views. It keeps no state and acts on the view passed to
     * onTouch.
     */
    private static final View.OnTouchListener PRESS_LISTENER = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Scaling happens around the view's pivot, which by default is its center, so
                    // the view shrinks in place without changing layout.
                    v.setScaleX(PRESSED_SCALE);
                    v.setScaleY(PRESSED_SCALE);
                    break;
                case MotionEvent.ACTION_UP:
                // CANCEL is needed too: without it, a touch taken over by a scrolling parent would
                // leave the view shrunk.
                case MotionEvent.ACTION_CANCEL:
                    v.setScaleX(1f);
                    v.setScaleY(1f);
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    public static void addClickEffect(View view) {
        if (view != null) {
            // setOnTouchListener replaces any touch listener the view already had.
            view.setOnTouchListener(PRESS_LISTENER);
        }
    }

    public static void applyTouchEffect(View view) { addClickEffect(view); }

    public static void addPressEffect(View view) { addClickEffect(view); }

    public static void addTouchEffect(View view) { addClickEffect(view); }

    public static void applyPressEffect(View view) { addClickEffect(view); }

    public static void expandClickArea(View view) { addClickEffect(view); }

    public static void applyPressFeedback(View view) { addClickEffect(view); }

    public static void applyClickEffect(View view) { addClickEffect(view); }

    public static void applyStyle(View view) { addClickEffect(view); }

    public static void applyFeedback(View view) { addClickEffect(view); }

    public static void applyTo(View view) { addClickEffect(view); }

    public static void setupButton(View view) { addClickEffect(view); }

    public static void setupView(View view) { addClickEffect(view); }

    public static void setupCloseButton(View view) { addClickEffect(view); }

    public static void setupBackButton(View view) { addClickEffect(view); }

    public static void setClickEffect(View view) { addClickEffect(view); }

    public static void decorateButton(View view) { addClickEffect(view); }

    public static void applyTouchFeedback(View view) { addClickEffect(view); }

    public static void applyTextStyle(View view) { addClickEffect(view); }

    public static void apply(View view) { addClickEffect(view); }

    /**
     * Not the same as DensityUtil.adaptView: this one installs the press listener and sets no
     * system UI flags.
     */
    public static void adaptView(View view) { addClickEffect(view); }

    public static void resetLayoutParams(View view) { addClickEffect(view); }
}
