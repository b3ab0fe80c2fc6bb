/*
 * Keeps one global-layout registration at a time in a shared singleton. addListener drops any
 * earlier registration, hooks a new listener into the view's ViewTreeObserver, and tells the
 * caller only when the view's width or height differs from the last pass. removeListener or
 * release unhooks it.
 */
package com.talvavia.snake.lib.util.screen;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells one listener when the layout of a view (e.g. one holding a GIF) changes.
 */
public class GifPlayController {
    private static final GifPlayController INSTANCE = new GifPlayController();

    public interface LayoutChangeListener {
        /**
         * Implementers may override either method. The listener is called through onLayoutChanged,
         * which by default forwards to onLayoutChange, which does nothing.
         */
        default void onLayoutChanged() {
            onLayoutChange();
        }

        default void onLayoutChange() {
        }
    }

    private View view;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public static GifPlayController getInstance() {
        return INSTANCE;
    }

    /** Replaces the listener registered before. */
    public void addListener(final View view, final LayoutChangeListener listener) {
        removeListener();
        // Null arguments still clear the earlier registration but add none.
        if (view == null || listener == null) {
            return;
        }
        this.view = view;
        this.layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // -1 can't be a real size, so the first layout pass after registration always
            // notifies.
            private int width = -1;
            private int height = -1;

            @Override
            public void onGlobalLayout() {
                // only a change of the view's size counts, not every layout pass
                if (view.getWidth() != width || view.getHeight() != height) {
                    width = view.getWidth();
                    height = view.getHeight();
                    listener.onLayoutChanged();
                }
            }
        };
        view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void addLayoutChangeListener(View view, LayoutChangeListener listener) {
        addListener(view, listener);
    }

    public void removeListener() {
        if (view != null && layoutListener != null) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        view = null;
        layoutListener = null;
    }

    public void release() {
        removeListener();
    }
}
