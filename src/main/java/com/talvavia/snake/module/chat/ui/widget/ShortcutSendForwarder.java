/*
 * Turns a chosen shortcut text into a call on its ChatSendView: onSelected passes the view and the
 * text to ChatSendView.access$3800, and the view is fixed at creation.
 */
package com.talvavia.snake.module.chat.ui.widget;

final class ShortcutSendForwarder implements ShortcutMsgView.ShortcutSelectListener {
    private final ChatSendView chatSendView;

    private ShortcutSendForwarder(ChatSendView chatSendView) {
        this.chatSendView = chatSendView;
    }

    public static ShortcutMsgView.ShortcutSelectListener create(ChatSendView chatSendView) {
        return new ShortcutSendForwarder(chatSendView);
    }

    @Override
    public void onSelected(String str) {
        ChatSendView.access$3800(this.chatSendView, str);
    }
}
