/*
 * Renders one incoming message row in a chat list and reuses one child view per message kind. The
 * constructor's mode decides which container frame is visible and which one receives child views.
 * setMessage maps the media type to a slot in itemViews, creates the child on first use, shows
 * only that slot through selectItem and then binds the message. In modes other than 1 and 5 it
 * also binds the sender's rank, charm and show icons, either from the message itself or from a
 * user-info load that rankMsg guards. fansUser is filled asynchronously by setFansUid and read by
 * setMessage.
 */
package com.talvavia.snake.module.chat.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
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
import com.talvavia.snake.lib.widget.show.UserShowIconView;
import com.talvavia.snake.model.chat.cache.ConversationManager;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.userinfo.cache.UserInfoLoader;
import com.talvavia.snake.model.userinfo.cache.UserInfoManager;
import com.talvavia.snake.module.home.main.logic.CharmLevelManager;
import com.talvavia.snake.module.network.api.user.UserInfoListener;
import com.talvavia.snake.module.qualifying.QualifyingLevelManager;
import com.talvavia.snake.module.user.detail.charm.CharmIconView;

/**
 * Description: 好友聊天界面 中的 对方(好友)的消息布局
 */
public class ChatFriendItem extends RelativeLayout {
    /**
     * Slots by kind: 0 text, 1 audio, 2 emoji, 3 invite (media types 3, 6 and 7), 4 rank share, 5
     * clan share, 6 gift, 7 invitations, 8 red packets, 9 dynamic emoji, 10 auto link, 11 QA. A
     * null slot means that child has not been created yet.
     */
    private View[] itemViews = new View[13]; // item布局数组

    public HeadIconView headIcon;
    public ImageView genderIcon;
    public TextView nameText;
    public TextView timeText;
    public ImageView rankIcon;
    public TextView rankText;
    public CharmIconView charmIcon;
    public TextView respondFansText;

    public UserShowIconView showIcon;
    public RelativeLayout rootLayout;  // item 根布局
    public FrameLayout timeLayout;
    public FrameLayout worldMsgLayout;   // 包裹每个 itemView 的布局
    public FrameLayout weddingMsgLayout;   // 包裹每个 itemView 的布局
    public FrameLayout chatMsgLayout;   // 包裹每个 itemView 的布局

    private LinearLayout nicknameLayout;
    private FrameLayout clanMsgLayout;   // 战队消息布局
    private FrameLayout clanShareMsgLayout; //战队分享布局
    private TextView clanTitleText;  // 头衔
    private ImageView myTipHeadIcon;     // 系统消息头像

    public String text = "";
    /**
     * Set once in the constructor and read by findViews, selectItem, addItemView and setMessage;
     * the shown code handles values 1, 2, 3, 5 and 6, and any other value leaves every message
     * frame hidden.
     */
    private int mode; // 聊天场景类型，决定消息布局放置的位置
    /**
     * Null until a setFansUid lookup succeeds; an empty or system uid clears it again.
     */
    UserInfo fansUser; // 当为需要回复的好友 时，拉取一次用户信息
    /**
     * Acts as a token: each bindSenderRank call replaces it, so a user-info callback started for
     * an earlier message can tell it is stale.
     */
    private ChatMsg rankMsg; // 最近一次绑定排位信息的消息

    /**
     * mode must be stored before init, because findViews reads it to pick the visible frames and
     * the name width.
     */
    public ChatFriendItem(Context context, int mode) {
        super(context);
        this.mode = mode;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.chat_friend_item_layout, this);
        findViews();
    }

    /**
     * Makes the slot at index visible and hides every other created slot; null slots are skipped.
     * In mode 5 it also switches frames: indices 4 and 5 (rank share and clan share, both added by
     * addClanShareView) show the share frame, and any other index shows the clan frame. For
     * example, index 2 in mode 5 hides the share frame and shows clanMsgLayout.
     */
    private void selectItem(int index) {
        for (int i = 0; i < itemViews.length; i++) {
            View view = itemViews[i];
            if (view != null) {
                if (index == i) {
                    view.setVisibility(VISIBLE);
                } else {
                    view.setVisibility(GONE);
                }
                if (mode == 5) {
                    if (index != 4 && index != 5) {
                        clanShareMsgLayout.setVisibility(View.GONE);
                        clanMsgLayout.setVisibility(View.VISIBLE);
                    } else {
                        clanShareMsgLayout.setVisibility(View.VISIBLE);
                        clanMsgLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Sets the rank image and name, then takes the charm level from the charm value; when that
     * level has an empty icon URL the charm icon is hidden. A null userInfo resets the show icon,
     * so a caller that passes null has to bind the show icon afterwards, as bindSenderRank does.
     */
    private void bindRankInfo(final UserInfo userInfo, long charm, String urlStr, String nameStr) {
        ImageLoader.displayImage(urlStr, rankIcon);
        rankText.setText(nameStr);
        CharmSocialConfig.CharmLevel charmLevel = CharmLevelManager.getCharmLevel(charm);
        if (TextUtils.isEmpty(charmLevel.iconUrl)) {
            charmIcon.setVisibility(GONE);
        } else {
            charmIcon.setVisibility(VISIBLE);
            charmIcon.loadIcon(charmLevel);
        }
        if (userInfo != null) {
            showIcon.bindShow(userInfo.show, userInfo.uid);
        } else {
            showIcon.reset();
        }
    }

    private void findViews() {
        showIcon = (UserShowIconView) findViewById(R.id.show_icon_imv);
        rootLayout = (RelativeLayout) findViewById(R.id.chat_friend_item_root);
        timeLayout = (FrameLayout) findViewById(R.id.chat_friend_time_lay);
        timeText = (TextView) findViewById(R.id.chat_friend_time_tx);
        headIcon = (HeadIconView) findViewById(R.id.chat_friend_head_icon);
        genderIcon = (ImageView) findViewById(R.id.chat_friend_gender_imv);
        nameText = (TextView) findViewById(R.id.chat_friend_name);

        rankIcon = (ImageView) findViewById(R.id.user_rank_imv);
        rankText = (TextView) findViewById(R.id.user_rank_tv);
        worldMsgLayout = (FrameLayout) findViewById(R.id.chat_friend_world_msg_lay);
        weddingMsgLayout = (FrameLayout) findViewById(R.id.chat_friend_wedding_msg_lay);
        chatMsgLayout = (FrameLayout) findViewById(R.id.chat_friend_chat_msg_lay);

        nicknameLayout = (LinearLayout) findViewById(R.id.chat_friend_nickname_lay);
        respondFansText = (TextView) findViewById(R.id.respond_fans_tv);
        clanMsgLayout = (FrameLayout) findViewById(R.id.chat_friend_clan_msg_lay);
        clanShareMsgLayout = (FrameLayout) findViewById(R.id.chat_friend_clan_share_msg_lay);
        clanTitleText = (TextView) findViewById(R.id.friend_clan_tile_tv);
        charmIcon = (CharmIconView) findViewById(R.id.charm_icon_imv);
        myTipHeadIcon = (ImageView) findViewById(R.id.chat_friend_mytip_head_icon);
        // The share frame starts hidden, and only selectItem in mode 5 makes it visible.
        clanShareMsgLayout.setVisibility(GONE);

        // The nickname row is hidden only in mode 1; only one of the message frames below is
        // visible for a given mode.
        nicknameLayout.setVisibility(mode == 1 ? View.GONE : View.VISIBLE);
        worldMsgLayout.setVisibility(mode == 2 || mode == 3 ? View.VISIBLE : View.GONE);
        clanMsgLayout.setVisibility(mode == 5 ? View.VISIBLE : View.GONE);
        chatMsgLayout.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        weddingMsgLayout.setVisibility(mode == 6 ? View.VISIBLE : View.GONE);
        // Caps the name width per mode. With dp(140) at density 2.0 the name is limited to 280
        // pixels; other modes keep the width from the layout.
        if (mode == 5) nameText.setMaxWidth((int) dp(140));
        else if (mode == 6) nameText.setMaxWidth((int) dp(70));
    }

    /**
     * rankMsg is assigned before any load starts, so a reused row that gets a newer message before
     * an older callback arrives drops that older result.
     */
    private void bindSenderRank(final ChatMsg msg) {
        final long charm = msg.getCharm();
        // 消息中已带魅力、排位和秀信息时直接使用
        rankMsg = msg;
        // The message is used only when all three values are present; for example charm 0 with a
        // rank URL and a show value still falls back to loading the user info.
        if (charm > 0 && !TextUtils.isEmpty(msg.getRankImageUrl()) && msg.getShow() > 0) {
            // No UserInfo is passed here, so the show icon is bound from the message's show value.
            bindRankInfo(null, charm, msg.getRankImageUrl(), msg.getRankName());
            showIcon.bindShow(msg.getShow(), msg.getUid());
        } else {
            // 消息中没有排位信息，就去用户信息里面找
            UserInfoLoader.getInstance().loadUserInfo(msg.getUid(), new UserInfoListener() {
                @Override
                public void onSuccess(UserInfo p) {
                    // Identity comparison: the callback only binds if this row still shows the
                    // same message object it was started for.
                    if (rankMsg != msg) {
                        return;
                    }
                    // The rank shown comes from the user's star count and challenger flag, not
                    // from any rank field in the message.
                    RankConfig.LevelInfo levelInfo = QualifyingLevelManager
                            .getInstance().getMaxChallengerLevel(msg.getUid(), p.grade_info.star,p.grade_info.isChallenger());
                    bindRankInfo(p, p.charm, levelInfo.url, levelInfo.name);
                }

                @Override
                public void onFail(String msg) {

                }
            });
        }
    }

    /**
     * Converts dp to pixels and adds 0.5 so the int cast rounds to nearest: 70 dp at density 1.5
     * gives 105.5, which casts to 105.
     */
    float dp(float value) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return value * density + 0.5f;
    }

    /**
     * 添加到战队分享布局中
     */
    public void addClanShareView(View view, int index) {
        // Always adds to the share frame, whatever the mode, and records the view in the given
        // slot.
        clanShareMsgLayout.addView(view);
        itemViews[index] = view;
    }

    public void setMessage(ChatMsg msg) {
        int type = msg.getMediaType();
        // Slot 3 is read before the switch so that the invite view's alarms are cancelled on every
        // rebind, whatever type the new message has.
        TeamInviteItem teamInviteItem = (TeamInviteItem) itemViews[3];
        if (teamInviteItem != null) {
            teamInviteItem.cancelAlarms();
        }

        // Modes 1 and 5 skip the sender rank binding entirely.
        if (mode != 1 && mode != 5) {
            bindSenderRank(msg);
        }

        // The avatar is set only once the async fetch in setFansUid has finished; until then
        // headIcon keeps whatever it showed before.
        if (fansUser != null) {
            headIcon.showAvatar(fansUser); // 展示粉丝头像
        }


        // INVISIBLE, not GONE, so the head icon keeps its space while the tip icon is shown.
        if (ConversationManager.isSystemUid(msg.getSend_uid())) {
            headIcon.setVisibility(View.INVISIBLE);
            myTipHeadIcon.setVisibility(View.VISIBLE);
        } else {
            myTipHeadIcon.setVisibility(View.GONE);
            headIcon.setVisibility(View.VISIBLE);
        }

        // Each case follows the same order: reuse or create the slot view, show it with
        // selectItem, then bind the message.
        switch (type) {
            case 4:                    // 表情
                EmojiItem emojiItem = (EmojiItem) itemViews[2];
                if (emojiItem == null) {
                    emojiItem = new EmojiItem(getContext(), false);
                    addItemView(emojiItem, 2);
                }
                selectItem(2);
                emojiItem.bindMsg(msg);
                break;
            case 1:                      // 文本
                TextItem textItem = (TextItem) itemViews[0];
                if (textItem == null) {
                    textItem = new TextItem(getContext(), false);
                    addItemView(textItem, 0);
                }
                selectItem(0);
                textItem.bindMsg(msg);
                break;
            case 2:                     // 音频
                AudioItem audioItem = (AudioItem) itemViews[1];
                if (audioItem == null) {
                    audioItem = new AudioItem(getContext(), false);
                    addItemView(audioItem, 1);
                }
                selectItem(1);
                audioItem.bind(msg);
                break;
            case 3:                // 房间邀请
                // Media types 3, 6 and 7 share slot 3. The in-clan flag is set on every bind, so a
                // reused invite view matches the current type.
                if (teamInviteItem == null) {
                    teamInviteItem = new TeamInviteItem(getContext(), false);
                    addItemView(teamInviteItem, 3);
                }
                teamInviteItem.setInClanChat(false);
                selectItem(3);
                teamInviteItem.bindMsg(msg);
                break;
            case 6:
                if (teamInviteItem == null) {
                    teamInviteItem = new TeamInviteItem(getContext(), false);
                    addItemView(teamInviteItem, 3);
                }
                teamInviteItem.setInClanChat(true);
                selectItem(3);
                teamInviteItem.bindMsg(msg);
                break;
            case 7:
                if (teamInviteItem == null) {
                    teamInviteItem = new TeamInviteItem(getContext(), false);
                    addItemView(teamInviteItem, 3);
                }
                teamInviteItem.setInClanChat(true);
                selectItem(3);
                teamInviteItem.bindMsg(msg);
                break;
            case 10:                 // 战队分享
                // Both share kinds go through addClanShareView, so they land in the share frame,
                // which is also what selectItem shows for indices 4 and 5.
                ClanShareItem clanShareItem = (ClanShareItem) itemViews[5];
                if (clanShareItem == null) {
                    clanShareItem = new ClanShareItem(getContext(), false);
                    addClanShareView(clanShareItem, 5);
                }
                selectItem(5);
                clanShareItem.parseMsg(msg);
                break;
            case 9:              // 得分分享
                RankShareItem rankShareItem = (RankShareItem) itemViews[4];
                if (rankShareItem == null) {
                    rankShareItem = new RankShareItem(getContext(), false);
                    addClanShareView(rankShareItem, 4);
                }
                selectItem(4);
                rankShareItem.bindMessage(msg);
                break;
            case 12:
                GiftItem giftItem = (GiftItem) itemViews[6];
                if (giftItem == null) {
                    giftItem = new GiftItem(getContext(), false);
                    addItemView(giftItem, 6);
                }
                selectItem(6);
                giftItem.bindMessage(msg);
                break;
            case 15:
                RedPacketsItem redPacketsItem = (RedPacketsItem) itemViews[8];
                if (redPacketsItem == null) {
                    redPacketsItem = new RedPacketsItem(getContext(), false);
                    addItemView(redPacketsItem, 8);
                }
                selectItem(8);
                redPacketsItem.bindMessage(msg);
                break;
            case 14:
                InvitationsItem invitationsItem = (InvitationsItem) itemViews[7];
                if (invitationsItem == null) {
                    invitationsItem = new InvitationsItem(getContext(), false);
                    addItemView(invitationsItem, 7);
                }
                selectItem(7);
                invitationsItem.bindMessage(msg);
                break;
            case 17:
                DynamicEmojiItem dynamicEmojiItem = (DynamicEmojiItem) itemViews[9];
                if (dynamicEmojiItem == null) {
                    dynamicEmojiItem = new DynamicEmojiItem(getContext(), false);
                    addItemView(dynamicEmojiItem, 9);
                }
                selectItem(9);
                dynamicEmojiItem.bindMsg(msg);
                break;
            case 20:
                AutoLinkItem autoLinkItem = (AutoLinkItem) itemViews[10];
                if (autoLinkItem == null) {
                    autoLinkItem = new AutoLinkItem(getContext(), false);
                    addItemView(autoLinkItem, 10);
                }
                selectItem(10);
                autoLinkItem.bind(msg);
                break;
            case 21:
                QAItem qaItem = (QAItem) itemViews[11];
                if (qaItem == null) {
                    qaItem = new QAItem(getContext(), false);
                    addItemView(qaItem, 11);
                }
                selectItem(11);
                qaItem.bindMessage(msg);
                break;
            // Any media type without a case falls back to the text slot.
            default:     // 未知类型消息，提示升级客户端
                TextItem textItem2 = (TextItem) itemViews[0];
                if (textItem2 == null) {
                    textItem2 = new TextItem(getContext(), false);
                    addItemView(textItem2, 0);
                }
                selectItem(0);
                // Overwrites the content on the message object itself, so the caller's ChatMsg
                // also holds this notice afterwards.
                msg.setContent("未知类型消息，请升级客户端查看\n");
                textItem2.bindMsg(msg);
                break;
        }

        // The reply-to-fans label is hidden on every bind, whatever the message type.
        respondFansText.setVisibility(GONE);
    }

    /**
     * Attaches the view to the frame for the current mode and records it in itemViews at index;
     * the slot is recorded even when no frame matches the mode.
     */
    public void addItemView(View itemView, int index) {
        if (mode == 5) {
            clanMsgLayout.addView(itemView);
        } else if (mode == 2 || mode == 3) {
            worldMsgLayout.addView(itemView);
        } else if (mode == 1) {
            chatMsgLayout.addView(itemView);
        } else if (mode == 6) {
            weddingMsgLayout.addView(itemView);
        }
        itemViews[index] = itemView;
    }

    // 设置需要请求头像的好友
    public void setFansUid(String fansId) {
        // An empty or system uid clears fansUser at once. Any other uid is looked up in the
        // database, and fansUser is set only on success, so a failed lookup keeps the previous
        // value.
        if (TextUtils.isEmpty(fansId)) {
            fansUser = null;
        } else {
            if (ConversationManager.isSystemUid(fansId)) {
                fansUser = null;
            } else {
                UserInfoManager.getInstance().fetchUserInfoFromDb(fansId, new UserInfoListener() {
                    @Override
                    public void onSuccess(UserInfo p) {
                        fansUser = p;
                    }

                    @Override
                    public void onFail(String message) {

                    }
                });
            }
        }
    }

    /**
     * A null name hides the title; the three known titles each get their own background, and any
     * other string gets a fallback background.
     */
    public void setUserClanTitleTv(String name) {
        if (name == null) {
            clanTitleText.setVisibility(View.GONE);
        } else {
            clanTitleText.setVisibility(View.VISIBLE);
            clanTitleText.setText(name);
            if (name.equals("副队")) {
                clanTitleText.setBackgroundResource(R.drawable.shape_79cef2_corners100);
            } else if (name.equals("精英")) {
                clanTitleText.setBackgroundResource(R.drawable.shape_70cb69_corners100);
            } else if (name.equals("队长")) {
                clanTitleText.setBackgroundResource(R.drawable.shape_fdca41_corners100);
            } else {
                clanTitleText.setBackgroundResource(R.drawable.shape_b9b9b9_corners100);
            }
        }
    }

}
