/*
 * Feeds the broadcast message list with one row per ChatMsg, using a view holder so recycled rows
 * keep their looked-up children. getView fills each row with the sender's avatar, name, gender,
 * rank, show level, charm icon and a relative time. Tapping the avatar or name opens the sender's
 * profile through ChatMsgManager.checkLeaveAndRun. setMessages only replaces the data, so callers
 * must call notifyDataSetChanged afterwards.
 */
package com.talvavia.snake.module.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.CharmSocialConfig;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.db.model.ChatMsg;
import com.talvavia.snake.lib.util.crypto.DateUtil;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.show.UserShowIconView;
import com.talvavia.snake.model.chat.cache.ChatMsgManager;
import com.talvavia.snake.module.home.main.logic.CharmLevelManager;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.user.UserInfoView;
import com.talvavia.snake.module.user.detail.charm.CharmIconView;

import java.util.ArrayList;
import java.util.List;

/**
 * 广播消息列表的adapter
 */
public class BroadcastChatAdapter extends BaseAdapter {

    Context context;
    /**
     * Keeps the adapter's own list. setMessages copies into it, so later changes to the caller's
     * list do not reach the adapter.
     */
    private List<ChatMsg> messages = new ArrayList<ChatMsg>();

    public BroadcastChatAdapter(Context context, List<ChatMsg> msgs) {
        this.context = context;
        setMessages(msgs);
    }

    /**
     * Times from today show hour and minute. Times from yesterday get a fixed prefix, a tab, then
     * hour and minute. Anything older shows a short month and day.
     */
    private String formatTime(long timeMilli) {
        String time = DateUtil.isToday(timeMilli) ? DateUtil.formatHourMinute(timeMilli) :
                DateUtil.isYesterday(timeMilli) ? "昨天" + "\t" + DateUtil.formatHourMinute(timeMilli) :
                        DateUtil.formatMonthDayShort(timeMilli);
        return time;
    }

    public void setMessages(List<ChatMsg> msgs) {
        // A null list leaves the adapter empty instead of failing.
        messages.clear();
        if (msgs != null)
            messages.addAll(msgs);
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
        // Ids are just positions, so they change whenever the list changes.
        return position;
    }

    class BroadcastViewHolder {

        RelativeLayout rootLayout;
        LinearLayout userLayout;
        HeadIconView headIcon;
        ImageView genderIcon;
        TextView nameText;
        TextView nameEndText;

        ImageView rankIcon;
        UserShowIconView showIcon;
        TextView rankText;
        TextView timeText;
        TextView contentText;

        CharmIconView charmIcon;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ChatMsg msg = messages.get(position);

        BroadcastViewHolder holder;
        // Only a fresh inflate looks up the children. A recycled row gets its holder from the tag
        // stored here.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_broadcast_item, null);
            holder = new BroadcastViewHolder();
            holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.root_lay);
            holder.headIcon = (HeadIconView) convertView.findViewById(R.id.broadcast_chat_head_icon);
            holder.genderIcon = (ImageView) convertView.findViewById(R.id.broadcast_user_gender_imv);
            holder.nameText = (TextView) convertView.findViewById(R.id.broadcast_user_name);
            holder.nameEndText = (TextView) convertView.findViewById(R.id.broadcast_user_name_end);
            holder.rankIcon = (ImageView) convertView.findViewById(R.id.user_rank_imv);
            holder.showIcon = (UserShowIconView) convertView.findViewById(R.id.show_icon_imv);
            holder.rankText = (TextView) convertView.findViewById(R.id.user_rank_tv);
            holder.timeText = (TextView) convertView.findViewById(R.id.broadcast_time_tv);
            holder.contentText = (TextView) convertView.findViewById(R.id.broadcast_content_tv);
            holder.charmIcon = (CharmIconView) convertView.findViewById(R.id.charm_icon_imv);

            holder.userLayout = (LinearLayout) convertView.findViewById(R.id.user_lay);
            convertView.setTag(holder);
        } else {
            holder = (BroadcastViewHolder) convertView.getTag();
        }


        holder.contentText.setText(msg.getContent());



        // 填充用户性别
        if (msg.getGender() == 0) {
            holder.genderIcon.setVisibility(View.GONE);
        } else if (msg.getGender() == 1) {
            holder.genderIcon.setVisibility(View.VISIBLE);
            holder.genderIcon.setImageResource(R.drawable.details_man);
        } else if (msg.getGender() == 2) {
            holder.genderIcon.setVisibility(View.VISIBLE);
            holder.genderIcon.setImageResource(R.drawable.details_woman);
        }

        holder.rankText.setText(msg.getRankName());
        holder.showIcon.setShowLevel(msg.getShow());

        ImageLoader.displayImage(msg.getRankImageUrl(), holder.rankIcon);
        // Message times are multiplied by 1000 before formatting, so they are taken as seconds. A
        // stored 1500 becomes 1,500,000 ms.
        holder.timeText.setText(formatTime(msg.getTime() * 1000L));
        holder.nameText.setText(msg.getNickName());
        // Both name views get the same nickname.
        holder.nameEndText.setText(msg.getNickName());
        holder.headIcon.showAvatar(msg);

        // 设置当前 头像的点击事件
        final SingleClickListener onClickListener = new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                String sendUid = msg.getSend_uid();
                // A message with no sender uid is treated as the logged-in user's own, so the
                // profile opened is the current user's.
                final String uid = TextUtils.isEmpty(sendUid) ? LoginUserStore.getUid() : sendUid;

                // The profile opens only through checkLeaveAndRun, which decides whether the
                // Runnable runs.
                ChatMsgManager.getInstance().checkLeaveAndRun(context, new Runnable() {
                    @Override
                    public void run() {
                        UserInfoView.show(context, 4, uid);
                    }
                });
            }
        };

        // 头像和昵称 绑定点击事件
        holder.headIcon.setOnClickListener(onClickListener);
        // The avatar and the name block share one listener, so both open the same profile.
        holder.userLayout.setOnClickListener(onClickListener);

        CharmSocialConfig.CharmLevel level =
                CharmLevelManager.getCharmLevel(msg.getCharm());
        // Charm levels with no icon URL hide the icon, so a recycled row never shows the last
        // row's charm.
        if (TextUtils.isEmpty(level.iconUrl)) {
            holder.charmIcon.setVisibility(View.GONE);
        } else {
            holder.charmIcon.setVisibility(View.VISIBLE);
            holder.charmIcon.loadIcon(level);
        }
        return convertView;
    }
}
