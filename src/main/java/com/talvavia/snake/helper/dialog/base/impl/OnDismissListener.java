package com.talvavia.snake.helper.dialog.base.impl;

/**
 * 弹框 dismiss 事件
 */
public interface OnDismissListener {
    /**
     * Called on dismiss; it carries no arguments, so any state must be captured by the
     * implementer.
     */
    void onDismiss();
}
