/*
 * Joins a popup window and a caller's QASelectListener into one QASelectListener. Selecting an
 * option hands the window, the listener and the option to MyTipsQAPopView.dismissAndNotify, which
 * dismisses the window and then notifies the wrapped listener if it is not null. Both references
 * are fixed when create builds the object.
 */
package com.talvavia.snake.module.chat.ui.widget;

import com.talvavia.snake.app.config.chat.SnakeSecretary;
import com.talvavia.snake.helper.dialog.FixedPopupWindow;

final class QASelectDismisser implements MyTipsQAPopView.QASelectListener {
    private final FixedPopupWindow dialog;
    private final MyTipsQAPopView.QASelectListener listener;

    private QASelectDismisser(FixedPopupWindow fixedPopupWindow, MyTipsQAPopView.QASelectListener qASelectListener) {
        this.dialog = fixedPopupWindow;
        this.listener = qASelectListener;
    }

    public static MyTipsQAPopView.QASelectListener create(FixedPopupWindow fixedPopupWindow, MyTipsQAPopView.QASelectListener qASelectListener) {
        return new QASelectDismisser(fixedPopupWindow, qASelectListener);
    }

    @Override
    public void onSelected(SnakeSecretary.QAInfo qAInfo) {
        MyTipsQAPopView.dismissAndNotify(this.dialog, this.listener, qAInfo);
    }
}
