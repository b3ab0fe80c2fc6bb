/*
 * Holds a ChatSendView and a text, both fixed at creation, as a SendAction; each execute call
 * passes that same text to the view's sendTextNow, so sending can be deferred.
 */
package com.talvavia.snake.module.chat.ui.widget;

final class ChatSendTextForwarder implements ChatSendView.SendAction {
    private final ChatSendView chatSendView;
    private final String text;

    private ChatSendTextForwarder(ChatSendView chatSendView, String text) {
        this.chatSendView = chatSendView;
        this.text = text;
    }

    public static ChatSendView.SendAction create(ChatSendView chatSendView, String text) {
        return new ChatSendTextForwarder(chatSendView, text);
    }

    @Override
    public void execute() {
        this.chatSendView.sendTextNow(this.text);
    }
}
