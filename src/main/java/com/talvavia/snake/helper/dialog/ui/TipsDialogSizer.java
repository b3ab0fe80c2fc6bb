/*
 * Deferred resize task: holds a TipsDialogView with a height and width, and on run passes them to
 * applySize; TipsDialogView.setSize posts it to the view's queue.
 */
package com.talvavia.snake.helper.dialog.ui;

final class TipsDialogSizer implements Runnable {
    private final TipsDialogView view;
    private final int height;
    private final int width;

    private TipsDialogSizer(TipsDialogView view, int height, int width) {
        this.view = view;
        this.height = height;
        this.width = width;
    }

    public static Runnable create(TipsDialogView view, int height, int width) {
        return new TipsDialogSizer(view, height, width);
    }

    @Override
    public void run() {
        view.applySize(height, width);
    }
}
