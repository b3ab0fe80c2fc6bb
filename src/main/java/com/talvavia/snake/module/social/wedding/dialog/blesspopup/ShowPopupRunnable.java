/*
 * Defers showing the bless popup by holding its view, window, anchor and offset value, then
 * passing them to WeddingBlessPopupView.showPopup when run.
 */
package com.talvavia.snake.module.social.wedding.dialog.blesspopup;

import android.view.View;

import com.talvavia.snake.helper.dialog.FixedPopupWindow;

final class ShowPopupRunnable implements Runnable {

    private final WeddingBlessPopupView view;
    private final FixedPopupWindow popup;
    private final View anchor;
    private final int yOffset;

    private ShowPopupRunnable(WeddingBlessPopupView view, FixedPopupWindow popup, View anchor, int yOffset) {
        this.view = view;
        this.popup = popup;
        this.anchor = anchor;
        this.yOffset = yOffset;
    }

    /**
     * Factory over the private constructor; the result can be run at once or from a later
     * callback.
     */
    public static Runnable create(WeddingBlessPopupView view, FixedPopupWindow popup, View anchor, int yOffset) {
        return new ShowPopupRunnable(view, popup, anchor, yOffset);
    }

    @Override
    public void run() {
        WeddingBlessPopupView.showPopup(view, popup, anchor, yOffset);
    }
}
