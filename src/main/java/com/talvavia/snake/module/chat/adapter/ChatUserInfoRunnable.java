/*
 * Wraps a ChatUserMsgAdapter so its package-private onAvatarClick can be handed off as a Runnable;
 * each run calls it once.
 */
package com.talvavia.snake.module.chat.adapter;

final class ChatUserInfoRunnable implements Runnable {
    private final ChatUserMsgAdapter adapter;

    public static Runnable create(ChatUserMsgAdapter adapter) {
        return new ChatUserInfoRunnable(adapter);
    }

    private ChatUserInfoRunnable(ChatUserMsgAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.onAvatarClick();
    }
}
