/*
 * Chat adapter that reports itself as able to send and reacts to each handled message according to
 * its sender. A message from the logged-in user hands ChatMsgManager.checkLeaveAndRun a runnable
 * that, when run, opens that user's info view and posts two events. Any other message posts a
 * NameCountValue event with count 1 for the sender.
 */
package com.talvavia.snake.module.chat.adapter;

import android.content.Context;

import com.talvavia.snake.lib.db.model.ChatMsg;
import com.talvavia.snake.model.chat.cache.ChatMsgManager;
import com.talvavia.snake.model.event.ChatRefreshEvent;
import com.talvavia.snake.model.event.NameCountValue;
import com.talvavia.snake.module.chat.callback.PositionListener;
import com.talvavia.snake.module.home.main.event.gift.GiftValueHolder;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.user.UserInfoView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class ChatUserMsgAdapter extends BaseChatAdapter {
    public ChatUserMsgAdapter(Context context, List<ChatMsg> msgList, PositionListener
            positionListener) {
        super(context, 2, msgList, positionListener);
    }

    @Override
    public boolean isSendable() {
        return true;
    }

    @Override
    public void handleMessage(ChatMsg chatMsg) {
        super.handleMessage(chatMsg);

        // The comparison calls equals on the sender uid, so every handled message must carry a
        // non-null send_uid.
        if (chatMsg.getSend_uid().equals(LoginUserStore.getUid())) {
            ChatMsgManager.getInstance().checkLeaveAndRun(context, ChatUserInfoRunnable.create
                    (this));
        } else {
            EventBus.getDefault().post(new NameCountValue(chatMsg.getSend_uid(), 1));
        }
    }

    /**
     * Package-private so that ChatUserInfoRunnable, in the same package, can invoke it when
     * ChatMsgManager runs the wrapped runnable.
     */
    final void onAvatarClick() {
        UserInfoView.show(context, 4, LoginUserStore.getUid());
        EventBus.getDefault().post(new ChatRefreshEvent());

        EventBus.getDefault().post(new GiftValueHolder(0));
    }
}
