/*
 * Side panel that shows another user's profile summary in chat and offers shortcuts to their full
 * profile, following them and sending a gift. showForUser positions the panel, hides every detail
 * view, installs click listeners bound to the given uid and chat type, and starts an asynchronous
 * score load. When a non-null result arrives, bindUserInfo fills and reveals the details and
 * stores the nickname. The gift listener does nothing until that nickname is set. Profile clicks
 * close the panel and post follow-up events chosen by the chat type.
 */
package com.talvavia.snake.module.chat.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talvavia.snake.R;
import com.talvavia.snake.app.config.CharmSocialConfig;
import com.talvavia.snake.app.config.RankConfig;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.helper.media.PopupFlags;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.show.UserShowIconView;
import com.talvavia.snake.model.entity.user.GradeInfo;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.model.event.ChatRefreshEvent;
import com.talvavia.snake.model.event.CloseChatPanelEvent;
import com.talvavia.snake.model.chat.cache.AudioItemManager;
import com.talvavia.snake.model.chat.cache.ChatMsgManager;
import com.talvavia.snake.model.social.concern.ConcernManager;
import com.talvavia.snake.model.cache.user.FriendRankCache;
import com.talvavia.snake.module.gift.sendGift.SendGiftView;
import com.talvavia.snake.module.home.main.logic.CharmLevelManager;
import com.talvavia.snake.module.home.main.event.store.StoreItemHolder;
import com.talvavia.snake.module.home.main.event.gift.GiftValueHolder;
import com.talvavia.snake.module.network.handler.follow.FollowingUserHandler;
import com.talvavia.snake.module.network.handler.request.UserScoreHandler;
import com.talvavia.snake.module.qualifying.QualifyingLevelManager;
import com.talvavia.snake.module.user.UserInfoView;
import com.talvavia.snake.module.user.detail.charm.CharmIconView;

import org.greenrobot.eventbus.EventBus;

public class ChatSideBarLayout extends RelativeLayout {
    private TextView clanNameText;
     TextView followButton;
    private TextView giftText;
    private ImageView genderIcon;
    private TextView nameText;
    private TextView rankNameText;
    private TextView profileText;
    private ImageView rankIcon;
    private UserShowIconView userShowIcon;
    private CharmIconView charmIcon;
    private TextView charmNumText;
    private TextView charmTitleText;
     /**
      * Filled by bindUserInfo. It acts as the signal that user data has loaded, since the gift
      * listener does nothing while it is empty.
      */
     String nickname;

    public ChatSideBarLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initLayout();
    }

    private void initLayout() {
        inflate(getContext(), R.layout.chat_user_info_side_bar, this);
        bindViews();
    }

    private void bindViews() {
        userShowIcon = (UserShowIconView) findViewById(R.id.chat_user_show_img);
        genderIcon = (ImageView) findViewById(R.id.side_bar_gender_imv);
        nameText = (TextView) findViewById(R.id.side_bar_name_tv);
        rankIcon = (ImageView) findViewById(R.id.side_bar_rank_imv);
        rankNameText = (TextView) findViewById(R.id.rank_name_tv);
        clanNameText = (TextView) findViewById(R.id.clan_name_tv);
        profileText = (TextView) findViewById(R.id.side_bar_profile_tv);
        followButton = (TextView) findViewById(R.id.side_bar_follow_tv);
        giftText = (TextView) findViewById(R.id.side_bar_gift_tv);
        charmIcon = (CharmIconView) findViewById(R.id.side_bar_charm_imv);
        charmNumText = (TextView) findViewById(R.id.charm_num_tv);
        charmTitleText = (TextView) findViewById(R.id.charm_title);
    }

    /**
     * Type 3 asks for the chat panel to close and type 1 asks for a chat refresh. Other types post
     * nothing.
     */
    void postActionEvent(int type) {
        if (type == 3) {
            EventBus.getDefault().post(new CloseChatPanelEvent());
        } else if (type == 1) {
            EventBus.getDefault().post(new ChatRefreshEvent());
        }
    }

    /**
     * Expects grade_info, clanInfo and socialInfo to be non-null, since each is dereferenced
     * without a check. Every detail view hidden by showForUser is made visible again here, except
     * the charm views, which follow the icon rule below.
     */
    void bindUserInfo(UserScoreInfo userInfo) {
        // The follow button only appears for users not already followed, and it is reset to its
        // unfollowed text and background each time.
        if (ConcernManager.getInstance().isConcerned(userInfo.uid)) {
            followButton.setVisibility(View.GONE);
        } else {
            followButton.setVisibility(View.VISIBLE);
            followButton.setText("添加关注");
            followButton.setBackgroundResource(R.drawable.shape_69c66d_corners4);
        }
        giftText.setVisibility(View.VISIBLE);
        profileText.setVisibility(View.VISIBLE);
        nameText.setVisibility(View.VISIBLE);
        nickname = userInfo.nickname;
        nameText.setText(userInfo.nickname);
        userShowIcon.setShowLevel(userInfo.show);
        if (userInfo.gender == 1) {
            genderIcon.setVisibility(View.VISIBLE);
            genderIcon.setImageResource(R.drawable.details_man);
        } else if (userInfo.gender == 2) {
            genderIcon.setVisibility(View.VISIBLE);
            genderIcon.setImageResource(R.drawable.details_woman);
        } else {
            genderIcon.setVisibility(View.GONE);
        }
        GradeInfo gradeInfo = userInfo.grade_info;
        // Rank display comes from the highest challenger level computed from the user's star count
        // and challenger status.
        RankConfig.LevelInfo levelInfo = QualifyingLevelManager.getInstance().getMaxChallengerLevel(userInfo.uid, gradeInfo.star, gradeInfo.isChallenger());
        rankIcon.setVisibility(View.VISIBLE);
        rankNameText.setVisibility(View.VISIBLE);
        ImageLoader.displayImage(levelInfo.url, rankIcon);
        rankNameText.setText(levelInfo.name);
        clanNameText.setVisibility(View.VISIBLE);
        // An empty clan name shows the fixed no-clan text instead of a blank label.
        if (TextUtils.isEmpty(userInfo.clanInfo.name)) {
            clanNameText.setText("尚未加入战队");
        } else {
            clanNameText.setText(userInfo.clanInfo.name);
        }
        UserScoreInfo.SocialInfo socialInfo = userInfo.socialInfo;
        charmNumText.setVisibility(View.VISIBLE);
        charmTitleText.setVisibility(View.VISIBLE);
        long charm = socialInfo.charm;
        // Displayed charm is capped: for example, 12345678 is shown as 9999999, while 9999999 and
        // below are shown as-is.
        if (charm > 9999999) {
            charmNumText.setText("9999999");
        } else {
            charmNumText.setText(String.valueOf(charm));
        }
        CharmSocialConfig.CharmLevel charmLevel = CharmLevelManager.getCharmLevel(userInfo.socialInfo.charm);
        // A charm level with an icon URL shows the icon and hides the number. Without one, the
        // icon stays hidden and the number stays visible.
        if (TextUtils.isEmpty(charmLevel.iconUrl)) {
            charmIcon.setVisibility(View.GONE);
        } else {
            charmIcon.setVisibility(View.VISIBLE);
            charmIcon.loadIcon(charmLevel);
            charmNumText.setVisibility(View.GONE);
        }
    }

    /**
     * type selects the profile source code, the gift type and the event posted on profile clicks.
     * Listeners are replaced on every call, so they always refer to the latest uid and type.
     */
    public void showForUser(String uid, final int type) {
        int defaultMargin = DensityUtil.dp2px(10.0f);
        int screenWidth = DensityUtil.getScreenWidth();
        // The cast requires the panel's parent to be a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        // On wide screens the right margin keeps the panel's right edge 645dp from the left of the
        // screen: with an 800dp-wide screen the margin is 155dp. Narrower screens get a fixed
        // 10dp.
        if (screenWidth >= DensityUtil.dp2px(655.0f)) {
            layoutParams.rightMargin = screenWidth - DensityUtil.dp2px(645.0f);
        } else {
            layoutParams.rightMargin = defaultMargin;
        }
        setLayoutParams(layoutParams);
        setVisibility(View.VISIBLE);
        // Details stay hidden until the score load succeeds, so a failed load leaves only the
        // empty panel and a toast.
        nameText.setVisibility(View.GONE);
        rankIcon.setVisibility(View.GONE);
        rankNameText.setVisibility(View.GONE);
        clanNameText.setVisibility(View.GONE);
        genderIcon.setVisibility(View.GONE);
        profileText.setVisibility(View.GONE);
        giftText.setVisibility(View.GONE);
        followButton.setVisibility(View.GONE);
        charmNumText.setVisibility(View.GONE);
        charmIcon.setVisibility(View.GONE);
        charmTitleText.setVisibility(View.GONE);

        // Setup click listeners
        profileText.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // The actual navigation runs through ChatMsgManager.checkLeaveAndRun, so it may be
                // deferred or skipped depending on that check.
                ChatMsgManager.getInstance().checkLeaveAndRun(getContext(), new Runnable() {
                    @Override
                    public void run() {
                        // Clears the chat popup flag and hides the panel before opening the
                        // profile, so the panel does not stay over the profile view.
                        PopupFlags.chatPopupShown = false;
                        setVisibility(View.GONE);
                        // The profile view is opened with source code 11 for chat type 1 and 4 for
                        // every other type.
                        if (type == 1) {
                            UserInfoView.show(getContext(), 11, uid);
                        } else {
                            UserInfoView.show(getContext(), 4, uid);
                        }
                        postActionEvent(type);
                        // After navigating, posts a zero gift value holder and stops all chat
                        // audio playback.
                        EventBus.getDefault().post(new GiftValueHolder(0));
                        AudioItemManager.getInstance().stopAll();
                    }
                });
            }
        });
        followButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                ConcernManager.getInstance().concern(uid, new FollowingUserHandler.FollowingUserCallback() {
                    @Override
                    public void onSuccess(UserInfo result) {
                        ToastUtil.show("关注成功");
                        // Only the success path changes the button, to the followed text and grey
                        // background. On failure it keeps its follow state and shows the error
                        // message.
                        followButton.setText("已关注");
                        followButton.setBackgroundResource(R.drawable.shape_999999_corner4);
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtil.show(msg);
                    }
                });
            }
        });
        giftText.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                if (!TextUtils.isEmpty(nickname)) {
                    int giftType = 0;
                    // Chat types 0 to 3 map to gift types 1 to 4. Any other type sends gift type
                    // 0.
                    switch (type) {
                        case 0:
                            giftType = 1;
                            break;
                        case 1:
                            giftType = 2;
                            break;
                        case 2:
                            giftType = 3;
                            break;
                        case 3:
                            giftType = 4;
                            break;
                    }
                    SendGiftView.show(getContext(), new StoreItemHolder(uid, nickname, giftType));
                    // Marks that the gift view was opened from chat. It is only set when the view
                    // was actually shown.
                    PopupFlags.giftFromChat = true;
                }
            }
        });

        // Load user score
        FriendRankCache.getInstance().loadUserScore(uid, new UserScoreHandler.UserScoreCallback() {
            @Override
            public void onUserScore(@Nullable UserScoreInfo userInfo, JsonObject originalData) {
                // A null result is ignored silently, leaving the details hidden. Only onError
                // shows a toast.
                if (userInfo != null) {
                    bindUserInfo(userInfo);
                }
            }

            @Override
            public void onError(String msg) {
                ToastUtil.show(msg);
            }
        });
    }
}
