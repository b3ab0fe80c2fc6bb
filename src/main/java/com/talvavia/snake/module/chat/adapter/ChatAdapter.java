/*
 * Drives a one-to-one chat list with three row kinds: the user's own messages, the chat partner's,
 * and fan messages. Fan messages get a reply button that opens or raises a conversation. getView
 * sends fan-status messages to createFriendView first, then splits the rest by sender uid into
 * self and partner rows. Partner and fan rows share one item class and one id, so either can reuse
 * the other. After the row is built, the time label is shown or hidden by comparing with the
 * previous message. loadUserInfo swaps in the partner's profile and redraws.
 */
package com.talvavia.snake.module.chat.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.db.model.ChatMsg;
import com.talvavia.snake.lib.util.crypto.DateUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.event.ChatMsgFlag;
import com.talvavia.snake.model.event.NameCountValue;
import com.talvavia.snake.model.chat.cache.AudioItemManager;
import com.talvavia.snake.model.chat.cache.ChatMsgManager;
import com.talvavia.snake.model.chat.cache.ConversationManager;
import com.talvavia.snake.model.userinfo.cache.UserInfoManager;
import com.talvavia.snake.module.chat.callback.PositionListener;
import com.talvavia.snake.module.chat.item.ChatFriendItem;
import com.talvavia.snake.module.chat.item.ChatSelfItem;
import com.talvavia.snake.module.home.main.event.gift.GiftValueHolder;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.user.UserInfoListener;
import com.talvavia.snake.module.user.UserInfoView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends BaseAdapter {

    Context context;
    List<ChatMsg> messages = new ArrayList<ChatMsg>(10);
    UserInfo selfInfo;
    UserInfo friendInfo;
    PositionListener listener;
    /**
     * Passed into every new item view, and never changed here.
     */
    private int itemStyle = 1;

    public ChatAdapter(Context context, List<ChatMsg> chatItems, PositionListener listener) {
        this.context = context;
        this.messages.clear();
        messages.addAll(chatItems);
        // Read once at construction. Self rows and getItemViewType keep comparing against this
        // snapshot.
        selfInfo = LoginUserStore.getUserInfo();
        // Empty placeholder used for avatars until loadUserInfo succeeds; rows drawn earlier are
        // redrawn on success.
        friendInfo = new UserInfo();
        this.listener = listener;
    }

    /**
     * 格式化消息发送时间
     *
     * @param timeMilli 毫秒时间戳
     * @return 时间String
     */
    private String formatTime(long timeMilli) {
        // Same as the relative format elsewhere, except older messages show a short date and time
        // instead of only a date.
        String time = DateUtil.isToday(timeMilli) ? DateUtil.formatHourMinute(timeMilli) :
                DateUtil.isYesterday(timeMilli) ? "昨天" + "\t" + DateUtil.formatHourMinute(timeMilli) :
                        DateUtil.formatDateTimeShort(timeMilli);
        return time;
    }

    // 根据当前聊天消息的时间和上一条聊天消息的时间，若两者时间间隔不小于3分钟，则展示当前消息的发送时间
    // 若小于3分钟，不需要展示当前消息的发送时间
    private void updateTimeVisibility(ChatMsg msg, View view, boolean isSelf, int position) {
        // isSelf must match how the row was built, since the casts below expect a ChatSelfItem for
        // true and a ChatFriendItem for false.
        if (isSelf) {
            ChatSelfItem selfItem = (ChatSelfItem) view;
            if (position > 0) {
                ChatMsg previousMsg = messages.get(position - 1);
                long minusTime = msg.getTime() - previousMsg.getTime();

                // The gap is compared raw against 180000, so times are taken as milliseconds. A
                // 120000 gap hides the label, while 200000 shows it, and row 0 always shows it.
                if (minusTime < 3 * 60 * 1000) {
                    selfItem.timeTv.setVisibility(View.GONE);
                } else {
                    selfItem.timeTv.setVisibility(View.VISIBLE);
                    selfItem.timeTv.setText(formatTime(msg.getTime()));
                }
            } else {
                selfItem.timeTv.setVisibility(View.VISIBLE);
                selfItem.timeTv.setText(formatTime(msg.getTime()));
            }
        } else {
            ChatFriendItem friendItem = (ChatFriendItem) view;

            if (position > 0) {
                ChatMsg previousMsg = messages.get(position - 1);
                long minusTime = msg.getTime() - previousMsg.getTime();

                if (minusTime < 3 * 60 * 1000) {
                    friendItem.timeText.setVisibility(View.GONE);
                } else {
                    friendItem.timeText.setVisibility(View.VISIBLE);
                    friendItem.timeText.setText(formatTime(msg.getTime()));
                }
            } else {
                friendItem.timeText.setVisibility(View.VISIBLE);
                friendItem.timeText.setText(formatTime(msg.getTime()));
            }
        }
    }

    /**
     * Copies the new list and redraws. Unlike the constructor, this does refresh the list.
     */
    public void setMessages(List<ChatMsg> messages) {
        this.messages.clear();
        this.messages.addAll(messages);
        this.notifyDataSetChanged();
    }

    // 加载聊天对象的资料
    public void loadUserInfo(String friendUid) {
        // Uids "fans" and system uids are never fetched. A failed fetch leaves the empty
        // placeholder in place.
        if (friendUid == null || (!friendUid.equals("fans") && !ConversationManager.isSystemUid(friendUid))) {
            UserInfoManager.getInstance().fetchUserInfo(friendUid, new UserInfoListener() {
                @Override
                public void onFail(String error) {

                }

                @Override
                public void onSuccess(UserInfo userInfo) {
                    // Swaps the partner profile and redraws every row, so avatars drawn with the
                    // placeholder get updated.
                    friendInfo = userInfo;
                    notifyDataSetChanged();
                }
            });
        }
    }

    @NonNull
    View createFriendView(int position, View convertView, final ChatMsg msg) {
        ChatFriendItem friendItem;
        // A recycled view is reused only when its id marks it as a partner or fan item. Any other
        // view is replaced by a new item.
        if (convertView != null && convertView.getId() == R.id.chat_friend_item_root) {
            friendItem = (ChatFriendItem) convertView;
        } else {
            friendItem = new ChatFriendItem(context, itemStyle);
            convertView = friendItem;
            // The id set here is what lets a later call recognise this view as reusable.
            friendItem.setId(R.id.chat_friend_item_root);
        }

        friendItem.headIcon.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // A tap on a fan's avatar posts an event with the sender uid and 2, and nothing is
                // opened here.
                EventBus.getDefault().post(new NameCountValue(msg.getSend_uid(), 2));
            }
        });

        friendItem.setFansUid(msg.getSend_uid());
        friendItem.setMessage(msg);
        friendItem.respondFansText.setVisibility(View.VISIBLE);
        friendItem.respondFansText.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                String uid = msg.getSend_uid();
                ChatMsgFlag flag = new ChatMsgFlag();
                flag.msg = msg;

                // If the fan has no conversation yet, one is created and fansFold is set true.
                // Otherwise the existing conversation moves to the top and fansFold is set false.
                if (!ConversationManager.getInstance().containsUid(uid)) {
                    ConversationManager.getInstance().touchConversation(uid);
                    flag.fansFold = true;
                } else {
                    ConversationManager.getInstance().moveToTop(uid);
                    flag.fansFold = false;
                }

                EventBus.getDefault().post(flag);
            }
        });
        return convertView;
    }

    @NonNull
    View createUserView(int position, View convertView, ChatMsg msg) {
        ChatFriendItem friendItem;
        if (convertView != null && convertView.getId() == R.id.chat_friend_item_root) {
            friendItem = (ChatFriendItem) convertView;
        } else {
            friendItem = new ChatFriendItem(context, itemStyle);
            convertView = friendItem;
            friendItem.setId(R.id.chat_friend_item_root);
        }

        // Uses friendInfo, which is the empty placeholder until loadUserInfo succeeds.
        friendItem.headIcon.showAvatar(friendInfo);
        friendItem.headIcon.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // Opens the partner's profile, stops all audio, and posts GiftValueHolder(0). It
                // reads friendInfo at tap time, so it follows later profile updates.
                UserInfoView.show(context, 4, friendInfo.uid);
                AudioItemManager.getInstance().stopAll();
                EventBus.getDefault().post(new GiftValueHolder(0));
            }
        });

        // Clears the fan uid a recycled fan row may have set on this shared item class.
        friendItem.setFansUid(null);
        friendItem.setMessage(msg);
        return convertView;
    }

    @NonNull
    View createSelfView(int position, View convertView, ChatMsg msg) {
        ChatSelfItem selfItem;
        if (convertView == null || convertView.getId() != R.id.chat_self_item_root) {
            // selfInfo and listener are passed only when the item is built, and a reused item
            // keeps those from its first build.
            selfItem = new ChatSelfItem(context, selfInfo, listener, itemStyle);
            convertView = selfItem;
            selfItem.setId(R.id.chat_self_item_root);
        } else {
            selfItem = (ChatSelfItem) convertView;
        }

        selfItem.headIcon.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // Unlike a partner avatar tap, a self avatar tap runs only through
                // checkLeaveAndRun.
                ChatMsgManager.getInstance().checkLeaveAndRun(context, new Runnable() {
                    @Override
                    public void run() {
                        UserInfoView.show(context, 4, selfInfo.uid);
                        AudioItemManager.getInstance().stopAll();
                        EventBus.getDefault().post(new GiftValueHolder(0));
                    }
                });
            }
        });
        selfItem.bindMsg(msg, position);
        return convertView;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns, 0 and 1, or ListView recycling
        // breaks.
        return 2;    // 两种自己定义的 view type
    }

    @Override
    public int getItemViewType(int position) {     // 获取当前 position 位置的消息类型
        String uid = messages.get(position).getSend_uid();
        // A message whose sender uid equals the logged-in uid is type 0 (self), and every other
        // uid is type 1.
        boolean isSelf = uid.equals(selfInfo.uid);
        return isSelf ? 0 : 1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // 获取当前的聊天消息
        final ChatMsg msg = messages.get(position);
        int viewType = getItemViewType(position);

        // Fan status is checked before the view type, so a fan message gets a friend item even
        // when its type is 0. The id checks in the create methods handle the mismatched recycled
        // view.
        if (msg.getFriendStatus() == ChatMsg.FRIEND_STATUS_FANS) {
            // 粉丝的消息，需要单独的view展示
            convertView = createFriendView(position, convertView, msg);
        } else if (viewType == 0) {
            convertView = createSelfView(position, convertView, msg);
        } else if (viewType == 1) {
            convertView = createUserView(position, convertView, msg);
        }

        //   时间展示
        updateTimeVisibility(msg, convertView, viewType == 0 && msg.getFriendStatus() != ChatMsg.FRIEND_STATUS_FANS, position);
        return convertView;
    }
}
