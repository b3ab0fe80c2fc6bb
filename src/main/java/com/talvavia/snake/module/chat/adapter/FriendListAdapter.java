package com.talvavia.snake.module.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.db.model.ConversationInfo;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.model.chat.cache.ConversationManager;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.userinfo.cache.UserInfoLoader;
import com.talvavia.snake.module.network.api.user.UserInfoListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversation list of the friend chat tab: one row a conversation, with avatar, name, online
 * state and unread count; the open conversation is highlighted.
 */
public class FriendListAdapter extends BaseAdapter {
    private Context context;
    private List<ConversationInfo> friends = new ArrayList<>();
    private String selectedUid;

    public FriendListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Takes the conversation list again from the manager.
     */
    public void refresh() {
        friends.clear();
        friends.addAll(ConversationManager.getInstance().getConversations());
        notifyDataSetChanged();
    }

    public ConversationInfo getFriend(int position) {
        return friends.get(position);
    }

    public void setSelectedUid(String uid) {
        this.selectedUid = uid;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public ConversationInfo getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_friend_list_item, parent, false);
            holder = new Holder();
            holder.headIcon = (HeadIconView) convertView.findViewById(R.id.chat_friend_list_head_icon);
            holder.nameText = (TextView) convertView.findViewById(R.id.chat_friend_list_name_tv);
            holder.unreadText = (TextView) convertView.findViewById(R.id.chat_friend_list_unread_tv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final ConversationInfo info = friends.get(position);
        holder.uid = info.uid;
        convertView.setSelected(info.uid != null && info.uid.equals(selectedUid));
        holder.unreadText.setVisibility(info.unread_num > 0 ? View.VISIBLE : View.GONE);
        holder.unreadText.setText(String.valueOf(info.unread_num));

        if ("fans".equals(info.uid)) {
            holder.nameText.setText("粉丝消息");
            holder.headIcon.showDefaultAvatar();
            holder.headIcon.setOnlineState(false);
        } else if (ConversationManager.isSystemUid(info.uid)) {
            holder.nameText.setText("贪吃小秘书");
            holder.headIcon.showDefaultAvatar();
            holder.headIcon.setOnlineState(false);
        } else {
            holder.headIcon.setOnlineState(info.online_friend_state != 1);
            UserInfoLoader.getInstance().loadUserInfo(info.uid, new UserInfoListener() {
                @Override
                public void onSuccess(UserInfo userInfo) {
                    // The row may have been reused for another conversation meanwhile.
                    if (userInfo != null && info.uid.equals(holder.uid)) {
                        holder.nameText.setText(userInfo.nickname);
                        holder.headIcon.showAvatar(userInfo);
                    }
                }

                @Override
                public void onFail(String errMsg) {
                }
            });
        }
        return convertView;
    }

    static class Holder {
        String uid;
        HeadIconView headIcon;
        TextView nameText;
        TextView unreadText;
    }
}
