/*
 * Single no-argument callback, the type CloseListenerHolder accepts for registration.
 */
package com.talvavia.snake.helper.dialog.base.impl;

/**
 * 弹框关闭事件
 */
public interface OnCloseListener {
    void onClose();
}
