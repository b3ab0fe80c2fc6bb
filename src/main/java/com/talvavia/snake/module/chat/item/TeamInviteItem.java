/*
 * Renders a team-up invitation bubble in chat, in a self or friend layout chosen once at
 * construction, and drives its countdown to expiry. bindMsg picks a 30 s window, or 90 s for the
 * two clan invite types, and styles the bubble through bindSelfStatus or bindFriendStatus
 * according to the message status. For a waiting invite it starts that side's AlarmTextView. When
 * the countdown fires, onAlarm marks the same message expired, persists the new status, drops a
 * self invite from the pending list and rebinds. A friend accepts through the join button, which
 * sends an invite reply and posts a TeamInviteEvent.
 */
package com.talvavia.snake.module.chat.item;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.db.model.ChatMsg;
import com.talvavia.snake.lib.db.model.ClanMsg;
import com.talvavia.snake.lib.util.crypto.DateUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.AlarmTextView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.event.TeamInviteEvent;
import com.talvavia.snake.model.chat.cache.ChatMsgCache;
import com.talvavia.snake.model.chat.cache.ChatMsgManager;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;
import com.talvavia.snake.online.main.render.GameConnect;

import org.greenrobot.eventbus.EventBus;

public class TeamInviteItem extends RelativeLayout implements AlarmTextView.AlarmListener {
    private RelativeLayout selfGameMsgLay;
    private TextView selfWaitJoinTv;
    private AlarmTextView selfWaitTimeTv;
    private RelativeLayout friendGameMsgLay;
    private TextView friendWaitJoinTv;
    private AlarmTextView friendWaitTimeTv;
    /**
     * Last message passed to bindMsg; onAlarm changes the status of this same object and rebinds
     * it.
     */
    private ChatMsg msg;
    private TextView joinTeamTv;
    /**
     * Fixed at construction; it decides which layout is inflated and which group of view fields is
     * non-null, so the self fields and joinTeamTv are bound only on one side and code must check
     * self before touching them.
     */
    private boolean self;
    private TextView inviteCountTv;
    /**
     * When true, bindMsg casts a waiting message to ClanMsg to show its invite count, so every
     * message bound while this is set must be a ClanMsg.
     */
    private boolean inClanChat;
    

    public TeamInviteItem(Context context, boolean self) {
        super(context);
        this.self = self;
        initLayout();
    }

    private void initLayout() {
        if (self) {
            inflate(getContext(), R.layout.chat_self_team_invite_item, this);
        } else {
            inflate(getContext(), R.layout.chat_friend_team_invite_item, this);
        }

        bindViews();
    }

    private void bindViews() {
        if (self) {
            this.selfGameMsgLay = (RelativeLayout) findViewById(R.id.self_team_game_msg_lay);
            this.selfWaitJoinTv = (TextView) findViewById(R.id.self_wait_join_team_tv);
            this.selfWaitTimeTv = (AlarmTextView) findViewById(R.id.self_wait_time_tv);
            this.inviteCountTv = (TextView) findViewById(R.id.self_invite_count_tv);

            this.selfWaitTimeTv.setOnAlarmHappenListener(this);
        } else {
            this.friendGameMsgLay = (RelativeLayout) findViewById(R.id.friend_team_game_msg_lay);
            this.friendWaitJoinTv = (TextView) findViewById(R.id.friend_wait_join_team_tv);
            this.friendWaitTimeTv = (AlarmTextView) findViewById(R.id.friend_wait_time_tv);
            this.inviteCountTv = (TextView) findViewById(R.id.friend_invite_count_tv);
            this.joinTeamTv = (TextView) findViewById(R.id.join_team_tv);

            this.friendWaitTimeTv.setOnAlarmHappenListener(this);
        }
    }


    private void removeInvite() {
        // Only invites sent by the local user are tracked as pending by message id; friend items
        // and items with no bound message return unchanged.
        if (!self || msg == null) {
            return;
        }

        ChatMsgManager.getInstance().removePending(msg.getMid());
    }


    @Override
    public void onAlarm() {
        // The status check makes the alarm act once: after this sets STATUS_EXPIRE, a repeated
        // alarm on the same message does nothing.
        if (msg != null && msg.getStatus() == ChatMsg.STATUS_OK) {
            msg.setStatus(ChatMsg.STATUS_EXPIRE);
            // Persists status code 3, the same value bindMsg passes to the status binders for the
            // expired look, and keeps the message time unchanged.
            ChatMsgCache.getInstance().updateStatusAndTime(msg.getMid(), 3, msg.getTime());
            removeInvite();
            bindMsg(msg);
        }
    }

    // -------------------- 绑定好友/自己状态 --------------------
    void bindFriendStatus(int mediaType, int status) {
        // Only status 3 selects the greyed expired styling and writes the expired text; any other
        // value gives the active look and leaves the time text to bindMsg's countdown. The
        // clan-match type has its own bubble and colours, while all other types share the
        // team-battle bubble.
        if (status == 3) {
            if (mediaType == ChatMsg.MEDIA_TYPE_CLAN_INVITE_CLAN) {
                friendGameMsgLay.setBackgroundResource(R.drawable.chat_team_invite_expired_left);
                friendWaitJoinTv.setText("发起了战队赛组队");
                friendWaitJoinTv.setTextColor(Color.parseColor("#666666"));
                friendWaitTimeTv.setTextColor(Color.parseColor("#666666"));
                friendWaitTimeTv.setText("已过期");
                joinTeamTv.setBackgroundResource(R.drawable.shape_b8b8b8_corners4);
            } else {
                friendGameMsgLay.setBackgroundResource(R.drawable.team_msg_bubble_friend);
                friendWaitJoinTv.setText("发起了团战组队");
                friendWaitJoinTv.setTextColor(Color.parseColor("#666666"));
                friendWaitTimeTv.setTextColor(getResources().getColor(R.color.chip_num_color_gray));
                friendWaitTimeTv.setText("已过期");
                joinTeamTv.setBackgroundResource(R.drawable.shape_d5d5d5_corners4);
            }
        } else {
            if (mediaType == ChatMsg.MEDIA_TYPE_CLAN_INVITE_CLAN) {
                friendGameMsgLay.setBackgroundResource(R.drawable.chat_team_invite_left);
                friendWaitJoinTv.setText("发起了战队赛组队");
                friendWaitJoinTv.setTextColor(Color.parseColor("#9F7319"));
                joinTeamTv.setBackgroundResource(R.drawable.shape_d5d5d5_corners4);
            } else {
                friendGameMsgLay.setBackgroundResource(R.drawable.team_msg_bubble_friend);
                friendWaitJoinTv.setText("发起了团战组队");
                friendWaitJoinTv.setTextColor(Color.parseColor("#666666"));
                joinTeamTv.setBackgroundResource(R.drawable.shape_d5d5d5_corners4);
            }
        }
    }

    public void bindMsg(final ChatMsg chatMsg) {
        this.msg = chatMsg;
        int mediaType = chatMsg.getMediaType();
        // Countdown window in milliseconds: 30000 for plain invites, raised to 90000 for the two
        // clan invite types.
        int time = 30 * 1000;
        if (mediaType == ChatMsg.MEDIA_TYPE_CLAN_INVITE_CLAN || mediaType == ChatMsg.MEDIA_TYPE_CLAN_INVITE_RANK) {
            time = 90 * 1000;
        }

        // Expired invites hide the count and get static expired styling; this branch starts no
        // countdown.
        if (chatMsg.getStatus() == ChatMsg.STATUS_EXPIRE) {
            inviteCountTv.setVisibility(GONE);
            // 已过期
            if (self) {
                bindSelfStatus(mediaType, 3);
            } else {
                bindFriendStatus(mediaType, 3);
                joinTeamTv.setTextColor(getResources().getColor(R.color.invite_expire));
            }
        } else if (chatMsg.getStatus() == ChatMsg.STATUS_OK) {
            // 等待中
            if (inClanChat) {
                inviteCountTv.setVisibility(VISIBLE);
                // The cast needs a ClanMsg whenever inClanChat is set; the count is shown out of
                // 5, e.g. getInviteGameCount() of 2 shows (2/5).
                ClanMsg msg = (ClanMsg) chatMsg;
                inviteCountTv.setText("(" + msg.getInviteGameCount() + "/5)");
            } else {
                inviteCountTv.setVisibility(GONE);
            }

            if (self) {
                bindSelfStatus(mediaType, 0);

                selfWaitTimeTv.setTextColor(getResources().getColor(R.color.invite_ok));
                // The sender side counts down from the message time, e.g. time 100000 with a 30000
                // window ends at 130000, and reaching it calls onAlarm.
                selfWaitTimeTv.setTargetTime(chatMsg.getTime() + time);
                selfWaitTimeTv.start();
            } else {
                bindFriendStatus(mediaType, 0);

                // Replaces the join button background that bindFriendStatus just set, giving a
                // waiting invite an active colour for its type.
                if (mediaType == ChatMsg.MEDIA_TYPE_CLAN_INVITE_CLAN) {
                    joinTeamTv.setBackgroundResource(R.drawable.shape_ff9c6e_ffab5e_corner4);
                } else {
                    joinTeamTv.setBackgroundResource(R.drawable.sel_79cef2_corner4);
                }

                joinTeamTv.setTextColor(getResources().getColor(R.color.sk_white));
                joinTeamTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onClicked(View view) {
                        // Re-checks the captured message at click time, since onAlarm may have
                        // expired it after this listener was set.
                        if (chatMsg.getStatus() == ChatMsg.STATUS_EXPIRE) {
                            return;
                        }

                        // Accepting needs both free mode open and endless unlocked; otherwise only
                        // a toast is shown and nothing is sent.
                        if (OnlineBetaManager.getInstance().isFreeModeOpen() && OnlineBetaManager.getInstance().isEndlessUnlocked()) {
                            TeamInviteEvent event = new TeamInviteEvent();
                            // The last argument of sendInviteHandle is 1, 2 or 3 for the plain,
                            // clan rank and clan match types; for any other type nothing is sent,
                            // but the event is still posted.
                            if (chatMsg.getMediaType() == ChatMsg.MEDIA_TYPE_INVITE) {
                                GameConnect.getInstance().sendInviteHandle(0, chatMsg.getSend_uid(), 1, 1);
                            } else if (chatMsg.getMediaType() == ChatMsg.MEDIA_TYPE_CLAN_INVITE_RANK) {
                                GameConnect.getInstance().sendInviteHandle(0, chatMsg.getSend_uid(), 1, 2);
                            } else if (chatMsg.getMediaType() == ChatMsg.MEDIA_TYPE_CLAN_INVITE_CLAN) {
                                GameConnect.getInstance().sendInviteHandle(0, chatMsg.getSend_uid(), 1, 3);
                            }
                            EventBus.getDefault().post(event);
                        } else {
                            //尚未解锁团战模式
                            ToastUtil.show("尚未解锁团战模式");
                        }
                    }
                });

                friendWaitTimeTv.setTextColor(getResources().getColor(R.color.invite_receive_ok));
                // The receiver side counts from the earlier of the message time and the local
                // clock, so a message stamped in the future cannot stretch the window: with now
                // 100000, message time 105000 and a 30000 window, the target is 130000 rather than
                // 135000.
                long ft = Math.min(chatMsg.getTime(), System.currentTimeMillis());
                friendWaitTimeTv.setTargetTime(ft + time);
                friendWaitTimeTv.start();
            }
        } else {
            // Any status other than OK or EXPIRE passes 2, which the status binders style like a
            // waiting invite. It then shows the full window without starting a countdown, e.g.
            // 90000 ms goes to formatMinuteSecond as 90 seconds.
            if (self) {
                bindSelfStatus(mediaType, 2);
            } else {
                bindFriendStatus(mediaType, 2);
            }

            // Uses the countdown field of whichever side this item was built for.
            AlarmTextView waitTimeTv = self ? selfWaitTimeTv : friendWaitTimeTv;
            waitTimeTv.setTextColor(getResources().getColor(R.color.invite_ok));
            waitTimeTv.setText(DateUtil.formatMinuteSecond(time / 1000));
            inviteCountTv.setVisibility(GONE);
        }
    }

    public void cancelAlarms() {
        // Only one side's countdown is ever bound, so both fields are null-checked before
        // cancelUpdates.
        if (friendWaitTimeTv != null) {
            friendWaitTimeTv.cancelUpdates();
        }

        if (selfWaitTimeTv != null) {
            selfWaitTimeTv.cancelUpdates();
        }
    }


    void bindSelfStatus(int mediaType, int status) {
        // Mirrors bindFriendStatus for the sender layout, which has no join button. Status 3 greys
        // the bubble and writes the expired text; other values set only the title and bubble,
        // leaving the time text to bindMsg.
        if (status == 3) {
            if (mediaType == ChatMsg.MEDIA_TYPE_CLAN_INVITE_CLAN) {
                selfGameMsgLay.setBackgroundResource(R.drawable.chat_team_invite_expired_right);
                selfWaitJoinTv.setText("发起了战队赛组队");
                selfWaitJoinTv.setTextColor(Color.parseColor("#666666"));
                selfWaitTimeTv.setTextColor(Color.parseColor("#666666"));
                selfWaitTimeTv.setText("已过期");
            } else {
                selfWaitJoinTv.setText("发起了团战组队");
                selfWaitJoinTv.setTextColor(Color.parseColor("#666666"));
                selfGameMsgLay.setBackgroundResource(R.drawable.team_msg_bubble_self);
                selfWaitTimeTv.setTextColor(getResources().getColor(R.color.chip_num_color_gray));
                selfWaitTimeTv.setText("已过期");
            }
        } else {
            if (mediaType == ChatMsg.MEDIA_TYPE_CLAN_INVITE_CLAN) {
                selfWaitJoinTv.setText("发起了战队赛组队");
                selfGameMsgLay.setBackgroundResource(R.drawable.chat_team_invite_right);
                selfWaitJoinTv.setTextColor(Color.parseColor("#9F7319"));
            } else {
                selfWaitJoinTv.setText("发起了团战组队");
                selfWaitJoinTv.setTextColor(Color.parseColor("#666666"));
                selfGameMsgLay.setBackgroundResource(R.drawable.team_msg_bubble_self);
            }
        }
    }

    public void setInClanChat(boolean inClanChat) {
        // Takes effect on the next bindMsg and changes no views by itself.
        this.inClanChat = inClanChat;
    }
}
