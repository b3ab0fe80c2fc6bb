/*
 * Wraps a ChatSendView and an int index, fixed at creation, as a Runnable; each run passes the
 * same pair to ChatSendView.access$3400.
 */
package com.talvavia.snake.module.chat.ui.widget;

final class ChatSendIndexRunnable implements Runnable {
    private final ChatSendView chatSendView;
    private final int index;

    private ChatSendIndexRunnable(ChatSendView chatSendView, int index) {
        this.chatSendView = chatSendView;
        this.index = index;
    }

    public static Runnable create(ChatSendView chatSendView, int index) {
        return new ChatSendIndexRunnable(chatSendView, index);
    }

    @Override
    public void run() {
        ChatSendView.access$3400(this.chatSendView, this.index);
    }
}
