/*
 * Renders one chat row for a message the local user sent, reusing one row view across several
 * conversation kinds. The constructor inflates the layout and, based on viewType, shows exactly
 * one message container (friend, world, clan or wedding) and builds a shared spinning loading
 * animation. Each bindMsg call cancels any invite alarms, binds the avatar, the user info and the
 * status notice, then lazily creates the content view for the message's media type in a fixed slot
 * and shows only that slot. Last, it updates the send-status icon of the active container, and
 * tapping a failed icon reports the row position to resendListener.
 */
package com.talvavia.snake.module.chat.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.CharmSocialConfig;
import com.talvavia.snake.app.config.RankConfig;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.db.model.ChatMsg;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.show.UserShowIconView;
import com.talvavia.snake.model.userinfo.cache.UserInfoLoader;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.module.chat.callback.PositionListener;
import com.talvavia.snake.module.home.main.logic.CharmLevelManager;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.user.UserInfoListener;
import com.talvavia.snake.module.qualifying.QualifyingLevelManager;
import com.talvavia.snake.module.user.detail.charm.CharmIconView;

public class ChatSelfItem extends RelativeLayout {

    /**
     * Chooses the container: 1 uses chatMsgLayout, 2 and 3 share worldMsgLayout, 5 uses
     * clanMsgLayout and clanShareMsgLayout, 6 uses weddingMsgLayout; it is fixed for the life of
     * the view.
     */
    private int viewType;

    public RelativeLayout rootLayout;
    public FrameLayout timeLayout;
    public TextView timeTv;
    public HeadIconView headIcon;
    public LinearLayout nicknameLayout;
    public TextView rankTv;
    public ImageView rankImv;
    public TextView nameTv;
    public ImageView genderImv;
    private TextView clanTitleTv;

    /**
     * 聊天大厅消息布局
     */
    public LinearLayout worldMsgLayout;
    public ImageView worldMsgStatus;

    public LinearLayout weddingMsgLayout;
    public ImageView weddingMsgStatus;
    /**
     * 朋友聊天界面消息布局
     */
    private LinearLayout chatMsgLayout;
    private ImageView chatMsgStatus;

    private UserInfo userInfo;

    /**
     * 消息发送状态提示
     */
    private TextView messageStatusTv;

    private LinearLayout clanMsgLayout;
    private ImageView clanMsgStatus;

    private LinearLayout clanShareMsgLayout;
    private ImageView clanShareMsgStatus;

    /**
     * One slot per content kind, with indices fixed by bindMsg (0 text, 1 audio, 2 emoji, 3 team
     * invite, 4 rank share, 5 clan share, 6 gift, 7 invitations, 8 red packets, 9 dynamic emoji,
     * 10 auto link, 11 QA); a slot stays null until a message of that kind is first bound.
     */
    private View[] itemViews = new View[12];
    public UserShowIconView showIcon;
    public CharmIconView charmIcon;
    /**
     * Receives the row position passed to bindMsg when a failed-send icon is tapped.
     */
    PositionListener resendListener;

    /**
     * One animation instance shared by whichever status icon is active; bindMsg clears it from the
     * icon before each update.
     */
    private RotateAnimation loadingAnimation;

    public ChatSelfItem(Context context, UserInfo userInfo, PositionListener resendListener,
                        int type) {
        super(context);
        // viewType must be assigned before initView, because findViews reads it to choose the
        // visible containers.
        viewType = type;
        this.resendListener = resendListener;
        this.userInfo = userInfo;
        initView();
    }

    /**
     * Makes the slot at pos visible and hides every other created slot, so a reused row shows only
     * the current message's content.
     */
    private void showItemAt(int pos) {
        for (int i = 0; i < itemViews.length; i++) {
            View itemView = itemViews[i];
            if (itemView != null) {
                if (pos == i) {
                    itemView.setVisibility(VISIBLE);
                } else {
                    itemView.setVisibility(GONE);
                }

                // 处理俱乐部分享和普通文本消息
                if (viewType == 5) {
                    if (pos == 4 || pos == 5) {
                        clanShareMsgLayout.setVisibility(VISIBLE);
                        clanMsgLayout.setVisibility(GONE);
                    } else {
                        clanShareMsgLayout.setVisibility(GONE);
                        clanMsgLayout.setVisibility(VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Maps a send status to the icon state: 0 hides it, 1 shows the spinning progress, 2 shows the
     * failure mark and enables resending; any other value leaves the icon as the caller left it,
     * which bindMsg has already hidden.
     */
    private void updateStatusIcon(int sendStatus, ImageView v, final int index) {
        switch (sendStatus) {
            case 0:
                v.setVisibility(View.GONE);
                break;
            case 1:
                v.setBackgroundResource(R.drawable.msg_progress_circle);
                v.startAnimation(loadingAnimation);
                v.setVisibility(View.VISIBLE);
                // A sending message must not trigger a resend, so the click is disabled while the
                // spinner runs.
                v.setClickable(false);
                break;
            case 2:
                v.setBackgroundResource(R.drawable.msg_send_fail);
                v.setVisibility(View.VISIBLE);
                v.setClickable(true);
                // The listener is replaced on every call, so it always reports the index of the
                // message currently bound, not a position captured when the row was first used.
                v.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onClicked(View v) {
                        resendListener.onPositionSelected(index);
                    }
                });
                break;
        }
    }

    /**
     * The status text is matched by keywords, not by exact string. A non-empty status that matches
     * neither keyword pair hides the status view.
     */
    private void updateStatusText(ChatMsg msg) {
        String status = msg.getMsgSendStatus();
        // A null or empty status also hides the notice, so a reused row never keeps the previous
        // message's text.
        if (!TextUtils.isEmpty(status)) {
            if (status.contains("对方") && status.contains("拉黑")) {
                messageStatusTv.setText("消息已发出，但被对方拒收了");
                messageStatusTv.setVisibility(VISIBLE);
            } else if (status.contains("关注") && status.contains("发送")) {
                messageStatusTv.setText("关注后才能发送消息");
                messageStatusTv.setVisibility(VISIBLE);
            } else {
                messageStatusTv.setVisibility(GONE);
            }
        } else {
            messageStatusTv.setVisibility(GONE);
        }
    }

    private void initView() {
        // Inflates straight into this view, so every findViewById below searches this row's own
        // children.
        inflate(getContext(), R.layout.chat_self_item_layout, this);
        findViews();
    }

    private void findViews() {
        showIcon = (UserShowIconView) findViewById(R.id.show_icon_imv);
        rootLayout = findViewById(R.id.chat_self_item_root);
        timeLayout = findViewById(R.id.chat_self_time_lay);
        timeTv = findViewById(R.id.chat_self_time_tx);

        headIcon = findViewById(R.id.chat_self_head_icon);

        nicknameLayout = findViewById(R.id.chat_self_nickname_lay);
        rankTv = findViewById(R.id.user_rank_tv);
        rankImv = findViewById(R.id.user_rank_imv);
        nameTv = findViewById(R.id.chat_self_name);
        genderImv = findViewById(R.id.chat_self_gender_imv);

        worldMsgLayout = findViewById(R.id.chat_self_world_msg_lay);
        weddingMsgLayout = findViewById(R.id.chat_self_wedding_msg_lay);
        chatMsgLayout = findViewById(R.id.chat_self_chat_msg_lay);

        worldMsgStatus = findViewById(R.id.chat_self_world_msg_status);
        weddingMsgStatus = findViewById(R.id.chat_self_wedding_msg_status);
        chatMsgStatus = findViewById(R.id.chat_self_chat_msg_status);

        messageStatusTv = findViewById(R.id.message_status_tv);
        clanMsgLayout = findViewById(R.id.chat_self_clan_msg_lay);
        clanMsgStatus = findViewById(R.id.chat_self_clan_msg_status);
        clanShareMsgLayout = findViewById(R.id.chat_self_clan_share_msg_lay);
        clanShareMsgStatus = findViewById(R.id.chat_self_clan_share_msg_status);
        clanTitleTv = findViewById(R.id.user_clan_tile_tv);
        charmIcon = findViewById(R.id.charm_icon_imv);

        // The share layout starts hidden and is only shown by showItemAt, for slots 4 and 5 in
        // clan rows.
        clanShareMsgLayout.setVisibility(GONE);



        // Friend rows (type 1) hide the nickname line; every other type shows it.
        nicknameLayout.setVisibility(viewType == 1 ? GONE : VISIBLE);
        worldMsgLayout.setVisibility(
                viewType == 2 || viewType == 3 ? VISIBLE : GONE);
        chatMsgLayout.setVisibility(viewType == 1 ? VISIBLE : GONE);
        clanMsgLayout.setVisibility(viewType == 5 ? VISIBLE : GONE);
        nicknameLayout.setVisibility(viewType == 1 ? GONE : VISIBLE);
        weddingMsgLayout.setVisibility(viewType == 6 ? VISIBLE : GONE);
      
        // Clan rows allow a wider name than wedding rows; other types keep the width set in the
        // layout.
        if (viewType == 5) {
            nameTv.setMaxWidth((int) dpToPx(140));
        } else if (viewType == 6){
            nameTv.setMaxWidth((int) dpToPx(70));
        }

        // Spins 2520 degrees (seven turns) about the icon's centre over 6000 ms, about 857 ms per
        // turn, at constant speed and without end.
        loadingAnimation = new RotateAnimation(0, 1080 * 2 + 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        loadingAnimation.setDuration(6000);
        loadingAnimation.setRepeatCount(Animation.INFINITE);
        loadingAnimation.setInterpolator(new LinearInterpolator());
    }

    /**
     * The added 0.5 rounds to the nearest pixel when callers cast to int; for example 140 dp at
     * density 3.0 gives 420.5, which becomes 420.
     */
    float dpToPx(float dps) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return dps * scale + 0.5f;
    }

    /**
     * Fills the gender icon, nickname, competitive rank and charm and show levels; a gender other
     * than 1 or 2 hides the gender icon.
     */
    void bindUserInfo() {
        if (userInfo.gender == 1) {
            genderImv.setVisibility(VISIBLE);
            genderImv.setImageResource(R.drawable.details_man);
        } else if (userInfo.gender == 2) {
            genderImv.setVisibility(VISIBLE);
            genderImv.setImageResource(R.drawable.details_woman);
        } else {
            genderImv.setVisibility(GONE);
        }
        nameTv.setText(userInfo.nickname);
        // 设置竞技等级
        RankConfig.LevelInfo maxChallengerLevel = QualifyingLevelManager.getInstance().getMaxChallengerLevel(
                userInfo.uid, LoginUserStore.getKeyStar(), LoginUserStore.isUltimateGrade());
        ImageLoader.displayImage(maxChallengerLevel.url, rankImv);
        rankTv.setText(maxChallengerLevel.name);
        // 设置魅力等级及显示等级
        UserInfoLoader.getInstance().loadUserInfo(LoginUserStore.getUid(), new UserInfoListener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                if (userInfo != null) {
                    CharmSocialConfig.CharmLevel charmLevelInfo = CharmLevelManager.getCharmLevel(userInfo.charm);
                    // A charm level without an icon URL has nothing to draw, so the icon is
                    // hidden.
                    if (TextUtils.isEmpty(charmLevelInfo.iconUrl)) {
                        charmIcon.setVisibility(GONE);
                    } else {
                        charmIcon.setVisibility(VISIBLE);
                        charmIcon.loadIcon(charmLevelInfo);
                    }
                    // 显示等级
                    showIcon.setShowLevel(userInfo.show);
                } else {
                    // With no user info, both level icons are cleared so a reused row does not
                    // keep stale levels.
                    charmIcon.setVisibility(GONE);
                    showIcon.reset();
                }
            }

            // A failed load changes nothing, so the icons keep whatever the row last showed.
            @Override
            public void onFail(String error) {

            }
        });
    }

    /**
     * Attaches a content view to the container chosen by viewType and records it in the slot so
     * later binds reuse it instead of creating another.
     */
    public void addItemView(View itemView, int pos) {
        if (viewType == 5) {
            clanMsgLayout.addView(itemView);
        } else if (viewType == 2 || viewType == 3) {
            worldMsgLayout.addView(itemView);
        } else if (viewType == 1) {
            chatMsgLayout.addView(itemView);
        } else if (viewType == 6) {
            weddingMsgLayout.addView(itemView);
        }
        itemViews[pos] = itemView;
    }

    /**
     * pos is the row position in the list; it is only used as the resend index for the failed-send
     * icon.
     */
    public void bindMsg(ChatMsg msg, int pos) {
        int type = msg.getMediaType();
        // 聊天状态 发送成功，正在发送，发送失败
        int sendStatus = msg.getStatus();


        // Slot 3 only ever holds a TeamInviteItem, so the cast is valid; its alarms are cancelled
        // on every bind, even when the new message is not an invite.
        TeamInviteItem teamItem = (TeamInviteItem) itemViews[3];
        if (teamItem != null) {
            teamItem.cancelAlarms();
        }
        /** 用户头像**/
        headIcon.showSelfAvatar();
        /** 用户名、性别 **/
        if (viewType != 1) {
            bindUserInfo();
        }


        updateStatusText(msg);

        // 消息内容
        switch (type) {

            case 1:
                TextItem textItem = (TextItem) itemViews[0];
                if (textItem == null) {
                    // Each content view is created at most once per row and passed true, the same
                    // self flag used by every item here.
                    textItem = new TextItem(getContext(), true);
                    addItemView(textItem, 0);
                }
                showItemAt(0);
                textItem.bindMsg(msg);
                break;

            case 2:
                AudioItem audioItem = (AudioItem) itemViews[1];
                if (audioItem == null) {
                    audioItem = new AudioItem(getContext(), true);
                    addItemView(audioItem, 1);
                }
                showItemAt(1);
                audioItem.bind(msg);
                break;

            case 4:
                EmojiItem emojiItem = (EmojiItem) itemViews[2];
                if (emojiItem == null) {
                    emojiItem = new EmojiItem(getContext(), true);
                    addItemView(emojiItem, 2);
                }
                showItemAt(2);
                emojiItem.bindMsg(msg);
                break;

            // Types 3, 6 and 7 share slot 3. The clan flag is set on every bind, so a reused
            // invite view matches the current type.
            case 3:

                if (teamItem == null) {
                    teamItem = new TeamInviteItem(getContext(), true);
                    addItemView(teamItem, 3);
                }
                // Type 3 is bound as a non-clan invite and types 6 and 7 as clan invites; the same
                // view is used for all three.
                teamItem.setInClanChat(false);
                showItemAt(3);
                teamItem.bindMsg(msg);
                break;

            case 6:

                if (teamItem == null) {
                    teamItem = new TeamInviteItem(getContext(), true);
                    addItemView(teamItem, 3);
                }
                teamItem.setInClanChat(true);
                showItemAt(3);
                teamItem.bindMsg(msg);
                break;

            case 7:

                if (teamItem == null) {
                    teamItem = new TeamInviteItem(getContext(), true);
                    addItemView(teamItem, 3);
                }
                teamItem.setInClanChat(true);
                showItemAt(3);
                teamItem.bindMsg(msg);
                break;

            case 9:
                RankShareItem rankShareItem = (RankShareItem) itemViews[4];
                if (rankShareItem == null) {
                    rankShareItem = new RankShareItem(getContext(), true);
                    // Rank and clan share views go into the separate share layout rather than the
                    // container chosen by viewType.
                    addClanShareView(rankShareItem, 4);
                }
                showItemAt(4);
                rankShareItem.bindMessage(msg);
                break;

            case 10:
                ClanShareItem clanShareItem = (ClanShareItem) itemViews[5];
                if (clanShareItem == null) {
                    clanShareItem = new ClanShareItem(getContext(), true);
                    addClanShareView(clanShareItem, 5);
                }
                showItemAt(5);
                // ClanShareItem binds through parseMsg, which also resets the names left from a
                // previous message.
                clanShareItem.parseMsg(msg);
                break;

            case 12:
                GiftItem giftItem = (GiftItem) itemViews[6];
                if (giftItem == null) {
                    giftItem = new GiftItem(getContext(), true);
                    addItemView(giftItem, 6);
                }
                showItemAt(6);
                giftItem.bindMessage(msg);
                break;

            case 14:
                InvitationsItem invitationsItem = (InvitationsItem) itemViews[7];
                if (invitationsItem == null) {
                    invitationsItem = new InvitationsItem(getContext(), true);
                    addItemView(invitationsItem, 7);
                }
                showItemAt(7);
                invitationsItem.bindMessage(msg);
                break;

            case 15:
                RedPacketsItem redPacketsItem = (RedPacketsItem) itemViews[8];
                if (redPacketsItem == null) {
                    redPacketsItem = new RedPacketsItem(getContext(), true);
                    addItemView(redPacketsItem, 8);
                }
                showItemAt(8);
                redPacketsItem.bindMessage(msg);
                break;

            case 17:
                DynamicEmojiItem dynamicEmojiItem = (DynamicEmojiItem) itemViews[9];
                if (dynamicEmojiItem == null) {
                    dynamicEmojiItem = new DynamicEmojiItem(getContext(), true);
                    addItemView(dynamicEmojiItem, 9);
                }
                showItemAt(9);
                dynamicEmojiItem.bindMsg(msg);
                break;
            case 20:
                AutoLinkItem autoLinkItem = (AutoLinkItem) itemViews[10];
                if (autoLinkItem == null) {
                    autoLinkItem = new AutoLinkItem(getContext(), true);
                    addItemView(autoLinkItem, 10);
                }
                showItemAt(10);
                autoLinkItem.bind(msg);
                break;
            case 21:
                QAItem qaItem = (QAItem) itemViews[11];
                if (qaItem == null) {
                    qaItem = new QAItem(getContext(), true);
                    addItemView(qaItem, 11);
                }
                showItemAt(11);
                qaItem.bindMessage(msg);
                break;
        }

        // 会话类型
        switch (viewType) {

            case 1:
                chatMsgStatus.clearAnimation();
                chatMsgStatus.setVisibility(GONE);
                updateStatusIcon(sendStatus, chatMsgStatus, pos);
                break;

            case 2:
            case 3:
                worldMsgStatus.clearAnimation();
                worldMsgStatus.setVisibility(GONE);
                updateStatusIcon(sendStatus, worldMsgStatus, pos);
                break;

            case 6:
                weddingMsgStatus.clearAnimation();
                weddingMsgStatus.setVisibility(GONE);
                updateStatusIcon(sendStatus, weddingMsgStatus, pos);
                break;

            case 5:
                // These two share types show their status on the share layout's icon, which
                // matches showItemAt's layout swap for slots 4 and 5.
                if (type == ChatMsg.MEDIA_TYPE_TEAM_SCORE_SHARE || type == ChatMsg.MEDIA_TYPE_CLAN_SCORE_SHARE) {
                    clanShareMsgStatus.clearAnimation();
                    clanShareMsgStatus.setVisibility(GONE);
                    updateStatusIcon(sendStatus, clanShareMsgStatus, pos);
                } else {
                    clanMsgStatus.clearAnimation();
                    clanMsgStatus.setVisibility(GONE);
                    updateStatusIcon(sendStatus, clanMsgStatus, pos);
                }
                break;
        }
    }

    /**
     * Used for slots 4 and 5; the view always goes into the share layout, whatever viewType is.
     */
    public void addClanShareView(View itemView, int pos) {
        clanShareMsgLayout.addView(itemView);
        itemViews[pos] = itemView;
    }

    /**
     * A null title hides the badge; each of the three fixed titles gets its own background, and
     * any other text gets the default one.
     */
    public void setUserClanTitleTv(String duty) {
        if (duty == null) {
            clanTitleTv.setVisibility(GONE);
            return;
        }

        clanTitleTv.setVisibility(VISIBLE);
        clanTitleTv.setText(duty);
        if (duty.equals("副队")) {
            clanTitleTv.setBackgroundResource(R.drawable.shape_79cef2_corners100);
        }else if (duty.equals("精英")){
            clanTitleTv.setBackgroundResource(R.drawable.shape_70cb69_corners100);
        } else if (duty.equals("队长")) {
            clanTitleTv.setBackgroundResource(R.drawable.shape_fdca41_corners100);
        } else {
            clanTitleTv.setBackgroundResource(R.drawable.shape_b9b9b9_corners100);
        }
    }
}
