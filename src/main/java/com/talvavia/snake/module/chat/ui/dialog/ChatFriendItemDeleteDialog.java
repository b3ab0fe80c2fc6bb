/*
 * Confirms deletion of one friend conversation, using the list view and row position given at
 * construction. Cancel only closes. Confirm reads the uid at that position from the list's
 * adapter, removes the conversation and the list row, closes, and then deletes the cached messages
 * for that uid.
 */
package com.talvavia.snake.module.chat.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.chat.cache.ChatMsgCache;
import com.talvavia.snake.model.chat.cache.ConversationManager;
import com.talvavia.snake.module.chat.ui.friend.ChatFriendView;

// 删除好友对话的确认对话框
public class ChatFriendItemDeleteDialog extends DialogContainerView {

    private TextView cancelText;//取消按钮
    private TextView confirmText;//确定删除按钮

    ChatFriendView friendView;
    /**
     * Index into friendView.friendAdapter, read only when confirm is tapped, so it must still
     * point at the same row then.
     */
    int position;

    public ChatFriendItemDeleteDialog(Context context, ChatFriendView chatFriendView, int pos) {
        super(context);
        friendView = chatFriendView;
        position = pos;
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.dialog_chat_friend_item_delete, this);

        cancelText = (TextView) findViewById(R.id.delete_chat_cancel_tv);
        confirmText = (TextView) findViewById(R.id.delete_chat_confirm_tv);

        cancelText.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                ChatFriendItemDeleteDialog.this.close();
            }
        });

        confirmText.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // The uid is read first because all three removal calls are keyed by it.
                String uid = friendView.friendAdapter.getItem(position).uid;
                ConversationManager.getInstance().removeConversation(uid);
                friendView.removeFriend(uid);
                // Cleared once the row is removed, so the dialog no longer holds the list view.
                friendView = null;

                ChatFriendItemDeleteDialog.this.close();

                // Cached messages are deleted after close(), using the uid already read.
                ChatMsgCache.getInstance().deleteMsgsOf(uid);
            }
        });
    }


}
