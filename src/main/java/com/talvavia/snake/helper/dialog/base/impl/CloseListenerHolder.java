/*
 * Lets callers register an OnCloseListener through one method returning nothing.
 */
package com.talvavia.snake.helper.dialog.base.impl;

/**
 * 弹框关闭事件的注册者
 */
public interface CloseListenerHolder {
    void registerOnCloseListener(OnCloseListener listener);
}
