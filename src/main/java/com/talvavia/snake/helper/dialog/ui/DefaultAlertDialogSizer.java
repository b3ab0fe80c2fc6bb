/*
 * Runnable that carries a target view, a height and a width, and on run applies them through
 * DefaultAlertDialog.applySize; setSize posts it so the resize happens later on the UI thread.
 */
package com.talvavia.snake.helper.dialog.ui;

final class DefaultAlertDialogSizer implements Runnable {
    private final DefaultAlertDialog dialog;
    private final int height;
    private final int width;

    private DefaultAlertDialogSizer(DefaultAlertDialog dialog, int height, int width) {
        this.dialog = dialog;
        this.height = height;
        this.width = width;
    }

    public static Runnable create(DefaultAlertDialog dialog, int height, int width) {
        return new DefaultAlertDialogSizer(dialog, height, width);
    }

    @Override
    public void run() {
        dialog.applySize(height, width);
    }
}
