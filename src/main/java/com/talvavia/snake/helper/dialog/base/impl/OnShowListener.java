/*
 * Single no-argument callback; TipsDialogView01.show hands one to DialogHelper.showDialog.
 */
package com.talvavia.snake.helper.dialog.base.impl;

/**
 * 弹框出现事件
 */
public interface OnShowListener {
    void onShow();
}
