/*
 * Adapts the dialog helper's dismiss callback so that each dismissal closes one fixed
 * CharmStarDayDialog. Instances come only from the static create factory, which wraps the dialog
 * it is given.
 */
package com.talvavia.snake.online.main.ui.dialog;

/**
 * CharmStarDayDialog 关闭监听器
 *
 */
final class CharmStarDayCloseListener implements com.talvavia.snake.helper.dialog.base.impl.OnDismissListener {

    private final CharmStarDayDialog dialog;

    private CharmStarDayCloseListener(CharmStarDayDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * 工厂方法创建监听器
     *
     * @param dialog 需要关闭的弹窗
     * @return 监听器实例
     */
    public static com.talvavia.snake.helper.dialog.base.impl.OnDismissListener create(CharmStarDayDialog dialog) {
        return new CharmStarDayCloseListener(dialog);
    }

    @Override
    public void onDismiss() {
        dialog.close();
    }
}
