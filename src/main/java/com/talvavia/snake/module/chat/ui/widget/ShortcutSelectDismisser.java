/*
 * Joins a popup window and a caller's ShortcutSelectListener into one listener. A chosen shortcut
 * text is handed, with both, to ShortcutMsgView.dismissAndNotify, which closes the window and then
 * passes the text on if the wrapped listener is not null. Both references are fixed when create
 * builds the object.
 */
package com.talvavia.snake.module.chat.ui.widget;

import com.talvavia.snake.helper.dialog.FixedPopupWindow;

final class ShortcutSelectDismisser implements ShortcutMsgView.ShortcutSelectListener {
    private final FixedPopupWindow dialog;
    private final ShortcutMsgView.ShortcutSelectListener listener;

    private ShortcutSelectDismisser(FixedPopupWindow fixedPopupWindow, ShortcutMsgView.ShortcutSelectListener shortcutSelectListener) {
        this.dialog = fixedPopupWindow;
        this.listener = shortcutSelectListener;
    }

    public static ShortcutMsgView.ShortcutSelectListener create(FixedPopupWindow fixedPopupWindow, ShortcutMsgView.ShortcutSelectListener shortcutSelectListener) {
        return new ShortcutSelectDismisser(fixedPopupWindow, shortcutSelectListener);
    }

    @Override
    public void onSelected(String str) {
        ShortcutMsgView.dismissAndNotify(this.dialog, this.listener, str);
    }
}
