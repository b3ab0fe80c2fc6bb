/*
 * Captures a ChatSendView and a SendAction at creation so the pair can be passed wherever a
 * Runnable is taken; each run hands the same pair to ChatSendView.access$3500.
 */
package com.talvavia.snake.module.chat.ui.widget;

final class SendCallbackRunnable implements Runnable {
    private final ChatSendView chatSendView;
    private final ChatSendView.SendAction callback;

    private SendCallbackRunnable(ChatSendView chatSendView, ChatSendView.SendAction callback) {
        this.chatSendView = chatSendView;
        this.callback = callback;
    }

    public static Runnable create(ChatSendView chatSendView, ChatSendView.SendAction callback) {
        return new SendCallbackRunnable(chatSendView, callback);
    }

    @Override
    public void run() {
        ChatSendView.access$3500(this.chatSendView, this.callback);
    }
}
