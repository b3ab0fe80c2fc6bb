package com.talvavia.snake.module.chat.adapter;

import android.content.Context;

import com.talvavia.snake.lib.db.model.ChatMsg;
import com.talvavia.snake.model.event.NameCountValue;
import com.talvavia.snake.module.chat.callback.PositionListener;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Message list of the clan chat tab (chat type 5); a tap on a member's avatar opens the member's
 * card in the side bar.
 */
public class ClanMsgAdapter extends BaseChatAdapter {

    @SuppressWarnings("unchecked")
    public ClanMsgAdapter(Context context, List msgs, PositionListener listener) {
        super(context, 5, (List<ChatMsg>) msgs, listener);
    }

    @SuppressWarnings("unchecked")
    public void setMessages(List msgs) {
        setMsgs((List<ChatMsg>) msgs);
    }

    @Override
    public boolean isGroupChat() {
        return true;
    }

    @Override
    public void onAvatarClick(ChatMsg msg) {
        super.onAvatarClick(msg);
        EventBus.getDefault().post(new NameCountValue(msg.getSend_uid(), 3));
    }
}
