/*
 * Feeds a ListView with a private copy of the chat messages and picks one of two row types per
 * message: type 0 when the sender uid equals the logged-in uid read at construction, otherwise
 * type 1. Own rows reuse a ChatSelfItem that receives the whole message. Other rows reuse a
 * ChatFriendItem filled with the message's avatar, frame and nickname, and a tap on that avatar
 * runs onAvatarClick, the hook subclasses override. Both row kinds hide their timestamp.
 */
package com.talvavia.snake.module.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.db.model.ChatMsg;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.chat.cache.AudioItemManager;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.module.chat.callback.PositionListener;
import com.talvavia.snake.module.chat.item.ChatFriendItem;
import com.talvavia.snake.module.chat.item.ChatSelfItem;
import com.talvavia.snake.module.home.main.event.gift.GiftValueHolder;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.user.UserInfoView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Message list of a group chat (world, team, wedding): the player's own messages on one side, the
 * other senders' on the other, each with the sender's avatar and name from the message.
 */
public class BaseChatAdapter extends BaseAdapter {
    protected Context context;
    protected int chatType;
    /**
     * The adapter's own list: the constructor and setMsgs copy into it, so later changes to the
     * caller's list show up only after the next setMsgs.
     */
    protected List<ChatMsg> msgs = new ArrayList<>();
    protected UserInfo selfInfo;
    protected PositionListener listener;

    public BaseChatAdapter(Context context, int chatType, List<ChatMsg> msgs, PositionListener listener) {
        this.context = context;
        this.chatType = chatType;
        if (msgs != null) {
            this.msgs.addAll(msgs);
        }
        // Read once; if no user is logged in at this point, no row is ever type 0, because
        // getItemViewType needs a non-null selfInfo.
        this.selfInfo = LoginUserStore.getUserInfo();
        this.listener = listener;
    }

    public void setMsgs(List<ChatMsg> msgs) {
        this.msgs.clear();
        if (msgs != null) {
            this.msgs.addAll(msgs);
        }
        notifyDataSetChanged();
    }

    /**
     * Group chats show every sender's name.
     */
    public boolean isGroupChat() {
        return false;
    }

    /**
     * A tap on another sender's avatar stops voice and gift animations; the default opens the
     * sender's profile, subclasses add their own action.
     */
    public void onAvatarClick(ChatMsg msg) {
        AudioItemManager.getInstance().stopAll();
        EventBus.getDefault().post(new GiftValueHolder(0));
        // Only non-group adapters open the profile; ClanMsgAdapter returns true here and opens the
        // side-bar card instead.
        if (!isGroupChat()) {
            UserInfoView.show(context, 4, msg.getSend_uid());
        }
    }

    @Override
    public int getCount() {
        return msgs.size();
    }

    @Override
    public Object getItem(int position) {
        return msgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns, 0 and 1, so the list recycles each
        // kind of row separately.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        String uid = msgs.get(position).getSend_uid();
        return uid != null && selfInfo != null && uid.equals(selfInfo.uid) ? 0 : 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ChatMsg msg = msgs.get(position);
        if (getItemViewType(position) == 0) {
            ChatSelfItem selfItem;
            // The id check guards reuse: a recycled view of the other kind is replaced with a new
            // item instead of being cast.
            if (convertView == null || convertView.getId() != R.id.chat_self_item_root) {
                selfItem = new ChatSelfItem(context, selfInfo, listener, chatType);
                selfItem.setId(R.id.chat_self_item_root);
            } else {
                selfItem = (ChatSelfItem) convertView;
            }
            selfItem.bindMsg(msg, position);
            selfItem.timeTv.setVisibility(View.GONE);
            return selfItem;
        }

        ChatFriendItem friendItem;
        if (convertView == null || convertView.getId() != R.id.chat_friend_item_root) {
            friendItem = new ChatFriendItem(context, chatType);
            friendItem.setId(R.id.chat_friend_item_root);
        } else {
            friendItem = (ChatFriendItem) convertView;
        }
        // Reset because the row may be recycled from another message; the avatar's click listener
        // is likewise set on every bind, so a tap acts on this row's msg.
        friendItem.setFansUid(null);
        friendItem.headIcon.bindUser(msg.getSend_uid(), msg.getAvatarUrl(), msg.getFrameId());
        friendItem.nameText.setText(msg.getNickName());
        friendItem.headIcon.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                onAvatarClick(msg);
            }
        });
        friendItem.setMessage(msg);
        friendItem.timeText.setVisibility(View.GONE);
        return friendItem;
    }
}
