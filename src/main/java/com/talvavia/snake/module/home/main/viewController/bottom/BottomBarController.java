/*
 * Drives the home screen's bottom bar. It binds the clan, backpack, social and eat-club buttons,
 * the chat strip and two pop-up bubbles from an already inflated layout, and routes taps on those
 * buttons to their screens through one shared listener. The owner calls onPageShow when the page
 * appears, and calls refreshAll or a single refresh method when data changes. The clan button's
 * red dot is written by refreshClanIcon, updateClanBadge and updateClanEntry, and also by
 * asynchronous clan-cache and race-schedule callbacks, so whichever write lands last decides what
 * the user sees.
 */
package com.talvavia.snake.module.home.main.viewController.bottom;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.helper.analytics.Analytics;
import com.talvavia.snake.helper.prefs.ClanPrefs;
import com.talvavia.snake.helper.prefs.SnakePrefs;
import com.talvavia.snake.lib.base.BaseViewHolder;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentContainer;
import com.talvavia.snake.model.event.HomeResumeEvent;
import com.talvavia.snake.model.clan.cache.ClanApplyCache;
import com.talvavia.snake.model.clan.cache.ClanCache;
import com.talvavia.snake.model.clan.cache.ClanRaceSchedule;
import com.talvavia.snake.model.chat.cache.BroadcastManager;
import com.talvavia.snake.model.entity.social.clan.ClanInfo;
import com.talvavia.snake.model.entity.social.clan.ClanRaceInfo;
import com.talvavia.snake.module.clan.ClanEntry;
import com.talvavia.snake.module.consume.article.bagpack.BackpackView;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.eatclub.EatClubManager;
import com.talvavia.snake.module.eatclub.main.EatClubFragment;
import com.talvavia.snake.module.home.main.event.hint.FinalIntHolder;
import com.talvavia.snake.module.home.main.event.store.StoreTypes;
import com.talvavia.snake.module.home.main.viewController.bottom.view.BackPackIconView;
import com.talvavia.snake.module.home.main.viewController.bottom.view.ClanIconView;
import com.talvavia.snake.module.home.main.viewController.bottom.view.SocialIconView;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.social.SocialView;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：底部 公会栏
 */

public class BottomBarController extends BaseViewHolder {
    private HomeChatView chatView;
    private LinearLayout bottomContainer;
    private LinearLayout bottomPopContainer;
    private LinearLayout bottomLayoutContainer;

    private SocialIconView socialIcon;
    public ClanIconView clanIcon;
    private BackPackIconView backpackIcon;
    private FrameLayout eatClubIcon;
    private ClanPopView clanPopView;
    private CharmStarPopView charmStarPopView;

    /**
     * One listener serves every button and matches the clicked view by reference against the bound
     * fields, so any other view does nothing. The eat-club button is only wired to it inside
     * updateEatClubEntry.
     */
    private SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            // 公会
            if (v == clanIcon) {
                Analytics.trackEvent(getContext(), "DL_shejiao");
                ClanEntry.enterClan(getContext());
            } else if (v == backpackIcon) {// 背包
                BackpackView.createWithJump(getContext(), StoreTypes.StoreType.Jump_None);
            } else if (v == socialIcon) {
                SocialView.show(getContext(), 0);
            } else if (v == eatClubIcon) {
                EatClubFragment.show(getContext());
            }
        }
    };

    /**
     * bindViews must run first, because refreshCharmStar and the listener wiring both use the
     * bound fields.
     */
    public BottomBarController(View view) {
        super(view);
        bindViews();
        refreshCharmStar();
        socialIcon.setOnClickListener(clickListener);
        clanIcon.setOnClickListener(clickListener);
        backpackIcon.setOnClickListener(clickListener);
    }

    private void bindViews() {
        chatView = (HomeChatView) findView(R.id.home_chat_content_lay);
        bottomLayoutContainer = (LinearLayout) findView(R.id.home_fragment_bottom_layout_container);
        eatClubIcon = (FrameLayout) findView(R.id.home_fragment_bottom_layout_eat_club_icon);
        socialIcon = (SocialIconView) findView(R.id.home_charm_bt);
        clanIcon = (ClanIconView) findView(R.id.home_clan_bt);
        backpackIcon = (BackPackIconView) findView(R.id.home_backpack_bt);

        clanPopView = (ClanPopView) findView(R.id.home_clan_pop_view);
        charmStarPopView = (CharmStarPopView) findView(R.id.home_charm_pop_view);

        bottomContainer = (LinearLayout) findView(R.id.home_bottom_container);
        bottomPopContainer = (LinearLayout) findView(R.id.home_bottom_pop_container);
    }

    /**
     * refreshClanIcon clears the clan dot synchronously, then updateClanEntry may set it again,
     * and the clan and race callbacks can change it later. Posting HomeResumeEvent makes
     * HomeChatView restart broadcast polling.
     */
    public void onPageShow(FragmentContainer container) {
        refreshClanIcon();

        // raceListener re-runs refreshClanIcon once the schedule reports success.
        ClanRaceSchedule.getInstance().getRaceInfoOrRefresh(false, raceListener);

        // 请求广播
        EventBus.getDefault().post(new HomeResumeEvent());

        BroadcastManager.getInstance().setBroadcastVisible(true);

        updateClanEntry();
    }


    /**
     * On success the clan dot is recomputed; on failure it keeps its current state.
     */
    public void loadClanInfo(FinalIntHolder event) {
        ClanCache.getInstance().fetchCurrentClan(new ClanCache.ClanInfoCallback() {
            @Override
            public void onSuccess(ClanInfo clanInfo) {
                refreshClanIcon();
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    public void refreshChatBadge() {
        chatView.refreshBadge();
    }

    /**
     * The dot is hidden when the user already has a clan id or the count is 0. For any positive
     * count without a clan both branches show it, so 5 and 150 give the same result.
     */
    public void updateClanBadge(int clanApplyMsgCount) {
        if (!TextUtils.isEmpty(LoginUserStore.getClanId()) || clanApplyMsgCount == 0) {
            clanIcon.setDotVisible(false);
        } else {
            if (clanApplyMsgCount < 100) {
                clanIcon.setDotVisible(true);
            } else {
                clanIcon.setDotVisible(true);
            }
        }
    }

    /**
     * Shared by onPageShow and the hasRaceReward check. Each success redraws the clan dot through
     * refreshClanIcon, and errors change nothing.
     */
    BaseHandler.ResultCallback<ClanRaceInfo> raceListener = new BaseHandler.ResultCallback<ClanRaceInfo>() {
        @Override
        public void onSuccess(ClanRaceInfo result, String msg) {
            refreshClanIcon();
        }

        @Override
        public void onError(String msg) {

        }
    };

    /**
     * Works in two stages: the dot is cleared at once, and only after the current clan is
     * refreshed is it turned on if any hint, role, preview, reward, race-reward or new-application
     * check holds. Without a clan id nothing is fetched.
     */
    public void refreshClanIcon() {
        // 如果没有公会，不显示小红点
        if (TextUtils.isEmpty(ClanCache.getCurrentClanId())) {
            clanIcon.setDotVisible(false);
        } else {
            // 默认不显示红点
            clanIcon.setDotVisible(false);

            ClanCache.getInstance().getCurrentClanRefreshed(new ClanCache.ClanInfoCallback() {
                @Override
                public void onSuccess(ClanInfo clanInfo) {
                    // The checks short-circuit in order, so later ones such as the race-reward
                    // lookup run only when all earlier ones are false.
                    if (ClanPrefs.isFirstNeedJoinHint()
                            || ClanPrefs.checkClanPosition(clanInfo.role)
                            || ClanPrefs.isFirstNeedSeasonRewardPreview()
                            || LoginUserStore.isClanRewardClaimed()
                            || ClanRaceSchedule.getInstance().hasRaceReward(raceListener)
                            || ClanApplyCache.getInstance().countNewApplies() > 0) {

                        clanIcon.setDotVisible(true);
                    }
                }

                @Override
                public void onFailure(String msg) {

                }
            });
        }
    }

    /**
     * The same value becomes the chat strip's left padding, which zeroes its other padding, and
     * the right margin of both bottom containers. The casts require both containers to sit inside
     * a FrameLayout.
     */
    public void setContentRightMargin(int margin) {
        chatView.setPadding(margin, 0, 0, 0);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bottomContainer.getLayoutParams();
        params.rightMargin = margin;
        bottomContainer.setLayoutParams(params);

        params = (FrameLayout.LayoutParams) bottomPopContainer.getLayoutParams();
        params.rightMargin = margin;
        bottomPopContainer.setLayoutParams(params);
    }

    public void refreshClanPop() {
        clanPopView.startBounce();
    }

    public void refreshCharmStar() {
        charmStarPopView.startBounce();
    }

    public void refreshSocialIcon() {
        socialIcon.refreshState();
    }

    /**
     * Guests never get the dot. Otherwise it shows while the per-account flag
     * SILVER_III_CLAN_START plus uid is unset and either the key stars reach unlock_star or
     * isClanLock is true. For example, with unlock_star 10, 12 stars and no flag the dot shows;
     * once the flag is true it stays hidden.
     */
    public void updateClanEntry() {
        if (LoginUserStore.isGuestLogin()) {
            clanIcon.setDotVisible(false);
        } else { // 银3阶 公会按钮开启功能
            int needStar = ClanCache.getClanConfig().unlock_star;
            SnakePrefs prefs = SnakePrefs.getInstance();
            boolean silver3Shown = prefs.getBoolean("SILVER_III_CLAN_START" + LoginUserStore.getUid(), false);
            if ((LoginUserStore.getKeyStar() >= needStar || LoginUserStore.isClanLock()) && !silver3Shown) {
                clanIcon.setDotVisible(true);
            } else {
                clanIcon.setDotVisible(false);
            }
        }
    }

    /**
     * Covers the clan dot, both bubbles and the eat-club entry, but not updateClanEntry, the chat
     * badge or the social icon.
     */
    public void refreshAll() {
        refreshClanIcon();
        refreshClanPop();
        refreshCharmStar();
        updateEatClubEntry();
    }

    /**
     * When the manager does not hide the club, the button is shown and qb_px_54 of right margin is
     * reserved on the bottom layout container. When it is hidden the margin is 0.
     */
    public void updateEatClubEntry() {
        boolean isVisible = !EatClubManager.getInstance().isHidden();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bottomLayoutContainer.getLayoutParams();
        if (isVisible) {
            boolean hasTaskItem = EatClubManager.getInstance().hasTaskItem();
            findView(R.id.task_item_icon).setVisibility(hasTaskItem ? View.VISIBLE : View.GONE);

            eatClubIcon.setVisibility(View.VISIBLE);
            eatClubIcon.setOnClickListener(clickListener);
            String icon = EatClubManager.getInstance().getIconUrl();
            // A server icon URL takes priority, and an empty one falls back to the bundled
            // drawable.
            if (!TextUtils.isEmpty(icon)) {
                ImageLoader.displayImage(icon, (ImageView) findView(R.id.eat_club_home_icon));
            } else {
                ((ImageView) findView(R.id.eat_club_home_icon)).setImageResource(R.drawable.eat_club_home_icon);
            }

            params.rightMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.qb_px_54);
        } else {
            eatClubIcon.setVisibility(View.GONE);
            params.rightMargin = 0;
        }
        // Setting the params again is what applies the changed margin.
        bottomLayoutContainer.setLayoutParams(params);
    }

}
