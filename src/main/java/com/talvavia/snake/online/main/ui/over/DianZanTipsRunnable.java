/*
 * Captures a DianZanTipsView and calls its hide method when run, so hiding the tips can be
 * scheduled for later.
 */
package com.talvavia.snake.online.main.ui.over;

final class DianZanTipsRunnable implements Runnable {
    private final DianZanTipsView tipsView;

    private DianZanTipsRunnable(DianZanTipsView tipsView) {
        this.tipsView = tipsView;
    }

    public static Runnable create(DianZanTipsView tipsView) {
        return new DianZanTipsRunnable(tipsView);
    }

    @Override
    public void run() {
        tipsView.hide();
    }
}
