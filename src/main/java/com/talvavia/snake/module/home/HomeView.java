/*
 * Builds the home screen from the home_view layout and keeps its badges and hints in step with
 * cached data and network replies. Construction runs init. It fills the views from cached data,
 * sends requests for mail, friends, events and chests, places the rank head list, and schedules an
 * event-badge refresh after 1000 ms and the home data load after 600 ms. The home data load is a
 * chain: home data, then rank data, then the sign-in check, then the daily event popup. Taps on
 * every button arrive in onClick, which throttles them through one per-instance click id; several
 * branches cast the context to HomeActivity.
 */
package com.talvavia.snake.module.home;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talvavia.snake.R;
import com.talvavia.snake.activity.HomeActivity;
import com.talvavia.snake.entity.MailInfo;
import com.talvavia.snake.entity.RankFriendInfo;
import com.talvavia.snake.entity.RankRewardInfo;
import com.talvavia.snake.entity.UserChestInfo;
import com.talvavia.snake.entity.UserInfo;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.mail.MailCache;
import com.talvavia.snake.helper.util.ClickUtil;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.helper.util.MailUtil;
import com.talvavia.snake.helper.util.VersionUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.module.home.event.EventComponent;
import com.talvavia.snake.module.home.event.EventPopup;
import com.talvavia.snake.module.home.friend.FriendContribution;
import com.talvavia.snake.module.home.friend.FriendStage;
import com.talvavia.snake.module.home.main.FollowWxButton;
import com.talvavia.snake.module.home.main.HomeContentView;
import com.talvavia.snake.module.home.main.HomeUserInfoView;
import com.talvavia.snake.module.home.rank.RankComponent;
import com.talvavia.snake.module.home.rank.RankHeadListView;
import com.talvavia.snake.module.home.signin.SignInManager;
import com.talvavia.snake.module.home.signin.SignInView;
import com.talvavia.snake.module.home.skin.chest.ChestManager;
import com.talvavia.snake.module.manager.HomeDataManager;
import com.talvavia.snake.module.manager.SkinExchangeManager;
import com.talvavia.snake.widget.CountDrawable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HomeView extends FrameLayout implements View.OnClickListener {

    public HomeContentView homeContentView;
    public HomeUserInfoView homeUserInfoView;
    private TextView boxPopText;



    private FollowWxButton followWxButton;
    private RankHeadListView rankHeadListView;

    private com.talvavia.snake.module.home.share.ShareView homeShareView;

    /**
     * Set to true only when loadHomeData runs, so refreshHomeData sends nothing before the delayed
     * first load has started.
     */
    private boolean homeDataRequested = false;

    /**
     * One id per view, taken from ClickUtil in each constructor; all buttons share it, so a tap on
     * any button counts against the same 200 ms throttle in onClick.
     */
    private final int clickId;

    public HomeView(Context context) {
        super(context);
        clickId = ClickUtil.newClickId();
        init();
    }

    public HomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        clickId = ClickUtil.newClickId();

        init();
    }

	/**
	 * Bobs a view up and down between -20% and +20% of its own height, 1500 ms each way with
	 * ease-in and ease-out, reversing forever; a 50 px tall text moves between -10 px and +10 px.
	 * Each call returns a new animation.
	 */
	private Animation getBoxAnimator() {
		TranslateAnimation translateAnimation = (new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -0.2f, Animation.RELATIVE_TO_SELF, 0.2f));
		translateAnimation.setDuration(1500);
		translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		translateAnimation.setRepeatMode(Animation.REVERSE);
		translateAnimation.setRepeatCount(Animation.INFINITE);
		return translateAnimation;
	}

    private void init() {
        // Inflating with this view as the parent attaches the layout's children here, so the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.home_view, this);

        TextView versionName = (TextView) findViewById(R.id.version_name);
        rankHeadListView = (RankHeadListView) findViewById(R.id.home_rank_head_view);

        followWxButton = (FollowWxButton) findViewById(R.id.home_follow_wx_bt);
        boxPopText =  (TextView) findViewById(R.id.tv_box_pop);
        // Stays hidden until refreshBoxPop finds an openable chest or an exchangeable skin.
        boxPopText.setVisibility(GONE);
        homeContentView = (HomeContentView) findViewById(R.id.home_content_view);
        homeUserInfoView = (HomeUserInfoView) findViewById(R.id.home_score_view);
        versionName.setText("V" + VersionUtil.getVersionName());

        followWxButton.setOnClickListener(this);

        // This is the same view as homeUserInfoView, so tapping the score area calls showScore.
        findViewById(R.id.home_score_view).setOnClickListener(this);
        findViewById(R.id.home_share_bt).setOnClickListener(this);
        findViewById(R.id.home_setting_bt).setOnClickListener(this);
        findViewById(R.id.home_event_bt).setOnClickListener(this);
        findViewById(R.id.home_rule_bt).setOnClickListener(this);
        findViewById(R.id.home_skin_invite).setOnClickListener(this);
        findViewById(R.id.home_skin_bt).setOnClickListener(this);
        findViewById(R.id.home_mail_bt).setOnClickListener(this);
        findViewById(R.id.home_friend_bt).setOnClickListener(this);
        findViewById(R.id.home_sign_in).setOnClickListener(this);

        // Cached data is drawn first so the screen is filled at once; the network refreshes below
        // update the badges when their replies arrive.
        refreshHome();
        refreshData();

        refreshChests();         // 刷新宝箱信息
        refreshBoxPop();         // 刷新宝箱红点
        layoutRankHeadList();    // 设置排行榜Y轴位置

        // 延迟刷新活动红点
        postDelayed(this::refreshEventIndicator, 1000);

        // 延迟加载首页数据
        postDelayed(this::loadHomeData, 600);

        refreshFollowWxButton();
    }

    /**
     * Draws the rank head list only when the cache holds at least one entry, calling trimList with
     * 4 as refreshRank does; with an empty or null cache the list keeps what it already shows.
     */
    private void showCachedRank() {
        List<RankFriendInfo> mine = RankComponent.getInstance().getCachedList();
        // 先使用缓存数据展示
        if (mine != null && mine.size() != 0) {
            RankComponent.trimList(mine, 4);
            rankHeadListView.setRankList(mine);
        }
    }

    /**
     * Counts the cached mails whose indicatorUnread is true and limits the count to 0..99. At 0
     * the badge is hidden; otherwise it shows a round title_red badge with 8 dp white text, so 120
     * unread mails show as "99".
     */
    private void refreshMailIndicator() {
        int unReadMailCount = 0;
        for (MailInfo info : MailCache.getMails()) {
            if (info.indicatorUnread()) {
                unReadMailCount++;
            }
        }

        unReadMailCount = unReadMailCount <= 0 ? 0 : unReadMailCount;
        unReadMailCount = unReadMailCount >= 99 ? 99 : unReadMailCount;

        ImageView indicateImage = (ImageView) findViewById(R.id.home_mail_indicator);
        if (unReadMailCount == 0) {
            indicateImage.setVisibility(GONE);
        } else {
            indicateImage.setVisibility(VISIBLE);
            indicateImage.setImageDrawable(
                    CountDrawable.builder().
                        beginConfig().
                        fontSize(DensityUtil.dpToPx(getContext(), 8)).
                        textColor(getResources().getColor(R.color.sk_white)).
                        endConfig().
                        buildRound(String.valueOf(unReadMailCount), getResources().getColor(R.color.title_red))
            );
        }
    }

    /**
     * 资源初始化
     */
    final void loadHomeData() {

        // Set before the request goes out, so refreshHomeData may send its own request even while
        // this first one is still pending.
        homeDataRequested = true;
        // Only this call passes a callback, so only the first load goes on to rank loading, the
        // sign-in check and the daily popup.
        HomeDataManager.getInstance().requestData(getContext(), new DialogHelper.Callback() {
            @Override
            public void onComplete() {
                loadRankData();
            }
        });

    }

    private void loadRankData() {
        RankComponent.getInstance().loadRank(getContext(), new DialogHelper.Callback() {
            @Override
            public void onComplete() {
                HomeView.this.checkSignIn();
            }
        });
    }

    /**
     * isShown is asked with today's day of the year. If the sign-in was already shown, the daily
     * event opens at once. Otherwise markShown runs before the dialog is built, so a second call
     * the same day skips it, and closing the sign-in view opens the daily event.
     */
    private void checkSignIn() {
        if (SignInManager.getInstance().isShown(Calendar.getInstance().get(Calendar.DAY_OF_YEAR))) {
            showDailyEvent();
        } else {
            // 日常签到
            SignInManager.getInstance().markShown();
            SignInView signInView = new SignInView(getContext());
            signInView.setCallback(new SignInView.Callback() {
                @Override
                public void onClose() {
                    showDailyEvent();
                }
            });
            DialogHelper.showDialogWithCallback(getContext(), signInView, 1, null);
        }
    }

    private void showDailyEvent() {
        // 每日弹出活动
        EventPopup.show(getContext(), true);
    }


    private void showEvent() {
        // 主动点击弹出活动
        EventPopup.show(getContext(), false);
    }

    /**
     * The button is shown and animated only when wechat_reward_state is 0. Otherwise it is made
     * INVISIBLE, which keeps its layout space, and its animation is stopped.
     */
    public void refreshFollowWxButton() {
        // 在wechat_reward_state == 0 时才有效
        if(com.talvavia.snake.module.config.ConfigStore.getConfig().wechat_reward_state == 0) {
            followWxButton.setVisibility(VISIBLE);
            followWxButton.startAnim();
        } else {
            followWxButton.setVisibility(INVISIBLE);
            followWxButton.stopAnim();
        }
    }

    public void layoutRankHeadList() {
        if (rankHeadListView == null) {
            return;
        }
        // The available height is the shorter side of the screen minus 135 dp, so rotation does
        // not change the result.
        int avaliableHeight = (com.talvavia.snake.module.game.util.DisplayUtil.getScreenWidth() <= com.talvavia.snake.module.game.util.DisplayUtil.getScreenHeight() ? com.talvavia.snake.module.game.util.DisplayUtil.getScreenWidth()
                : com.talvavia.snake.module.game.util.DisplayUtil.getScreenHeight()) - com.talvavia.snake.module.game.util.DisplayUtil.dpToPx(45 + 90);
        int y = 0;
        // With at least 200 dp to spare, a 184 dp block is centred in that space, shifted 60 dp
        // down; otherwise y is a fixed 66 dp. At 1 px per dp on a 1080x1920 screen: 1080 - 135 =
        // 945, then (945 - 184) / 2 + 60 = 380 + 60 = 440.
        if (avaliableHeight >= com.talvavia.snake.module.game.util.DisplayUtil.dpToPx(200)) {
            y = (avaliableHeight - com.talvavia.snake.module.game.util.DisplayUtil.dpToPx(184)) / 2 + com.talvavia.snake.module.game.util.DisplayUtil.dpToPx(60);
            Log.i("111", "run: >  y = " + y);
        } else {
            y = com.talvavia.snake.module.game.util.DisplayUtil.dpToPx(66);
            Log.i("111", "run: <  y = " + y);
        }

        rankHeadListView.setY(y);
    }

    /**
     * Sends four requests that run independently; every onFail is empty. The mail reply re-counts
     * from MailCache instead of reading infos. Both friend replies call refreshFriendIndicator,
     * which adds the two counts, so the badge is complete once the later reply arrives. The event
     * request has no callback; its badge is set by refreshEventIndicator.
     */
    public void refreshData() {
        // 数据刷新
        com.talvavia.snake.module.net.api.MailApi.requestMails(new com.talvavia.snake.module.net.handler.mail.MailListHandler.Callback() {
            @Override
            public void onFail(@NonNull String msg) {
            }

            @Override
            public void onSuccess(@NonNull List<MailInfo> infos) {
                refreshMailIndicator();
            }
        });

        FriendStage.getInstance().requestList(new com.talvavia.snake.module.net.handler.friend.FriendStageHandler.Callback() {
            @Override
            public void onFail(String msg) {
            }

            @Override
            public void onSuccess(ArrayList<UserInfo> appleRank, int totalCount) {
                refreshFriendIndicator();
            }
        });

        FriendContribution.getInstance().requestList(new com.talvavia.snake.module.net.handler.friend.FriendContributionHandler.Callback() {
            @Override
            public void onFail(String msg) {

            }

            @Override
            public void onSuccess(ArrayList<UserInfo> rank) {
                refreshFriendIndicator();
            }
        });
        // 活动红点
        EventComponent.getInstance().requestEvents(null);
    }

    /**
     * Reads only what EventComponent already holds; init calls it 1000 ms after construction so
     * that requestEvents has time to answer.
     */
    public void refreshEventIndicator() {
        if (EventComponent.getInstance().hasNewEvent()) {
            findViewById(R.id.home_event_indicator).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.home_event_indicator).setVisibility(GONE);
        }
    }

    /**
     * The cached list is shown first, then replaced by the server list with trimList called with
     * 4. On failure the cached list stays.
     */
    public void refreshRank() {
        showCachedRank();
        RankComponent.getInstance().requestRank(new com.talvavia.snake.module.net.handler.rank.RankListHandler.Callback() {
            @Override
            public void onFail(String msg) {
            }

            @Override
            public void onSuccess(List<RankFriendInfo> rank, RankRewardInfo info, @Nullable JsonObject topRankInfo) {
                RankComponent.trimList(rank, 4);
                rankHeadListView.setRankList(rank);
            }
        });
    }

    /**
     * Adds the new counts from FriendStage and FriendContribution and limits the sum to 0..99; 3 +
     * 2 shows "5", and 0 hides the badge.
     */
    public void refreshFriendIndicator() {
        Log.i("999", "------>homeView refreshFriendBtInner");
        int unReadFriendCount = FriendStage.getInstance().getNewCount() + FriendContribution.getInstance().getNewCount();
        unReadFriendCount = unReadFriendCount <= 0 ? 0 : unReadFriendCount;
        unReadFriendCount = unReadFriendCount >= 99 ? 99 : unReadFriendCount;

        ImageView indicateImage = (ImageView) findViewById(R.id.home_friend_indicator);
        if (unReadFriendCount == 0) {
            indicateImage.setVisibility(GONE);
        } else {
            indicateImage.setVisibility(VISIBLE);
            indicateImage.setImageDrawable(
                    CountDrawable.builder().
                            beginConfig().
                            fontSize(DensityUtil.dpToPx(getContext(), 8)).
                            textColor(getResources().getColor(R.color.sk_white)).
                            endConfig().
                            buildRound(String.valueOf(unReadFriendCount), getResources().getColor(R.color.title_red))
            );
        }
    }

    /**
     * Passes a null callback, so a refresh never repeats the rank, sign-in and daily popup chain
     * started by loadHomeData.
     */
    public void refreshHomeData() {
        if (homeDataRequested) {
            HomeDataManager.getInstance().requestData(getContext(), null);
        }
    }

    /**
     * 初始化
     */
    public void refreshHome() {
        // 更新分数
        homeUserInfoView.refresh();
        // 更新排行榜
        showCachedRank();
        // 刷新邮件数量
        refreshMailIndicator();
        // 更新内容区
        homeContentView.refresh();
    }

    /**
     * 刷新宝箱红点
     */
    public void refreshBoxPop() {
        // Resetting first means the hint stays hidden when neither check passes. The skin check
        // runs second, so when both counts are above zero the skin text replaces the chest text.
        hideBoxPop();
		if (ChestManager.getInstance().getChestCount() > 0) {
			boxPopText.setVisibility(VISIBLE);
			boxPopText.setText("有宝箱可开启");
		}

		if (SkinExchangeManager.getInstance().getExchangeableCount() > 0) {
			boxPopText.setVisibility(VISIBLE);
			boxPopText.setText("有皮肤可兑换");
		}

		// A fresh bobbing animation starts only when one of the checks made the hint visible.
		if(boxPopText.getVisibility() == VISIBLE) {
			boxPopText.startAnimation(getBoxAnimator());
		}
    }

    /**
     * 刷新宝箱信息
     */
    public void refreshChests()
    {
          // A failure shows the server message as a toast; a success shows the hint again from the
          // updated chest count.
          ChestManager.getInstance().requestChests(new com.talvavia.snake.module.net.handler.chest.ChestListHandler.Callback() {

            @Override
            public void onFail(String msg) {
                ToastUtil.show(msg);
            }

            @Override
			public void onSuccess(List<UserChestInfo> userChestInfos) {
				// 刷新宝箱红点
				refreshBoxPop();
			}
		});
    }

    /**
     * Clearing the animation is needed as well as GONE, so the bobbing stops and the next
     * refreshBoxPop starts a fresh one.
     */
    public void hideBoxPop()
    {
        boxPopText.setVisibility(GONE);
        boxPopText.clearAnimation();
    }



    @Override
    public void onClick(View v) {
        // Taps within 200 ms of the last accepted tap on this view are dropped.
        if (ClickUtil.canClick(clickId, 200)) {
            final int id = v.getId();
            if (id == R.id.home_share_bt) {
                // The share view is created on first use and reused, with refresh called before
                // every showing.
                if (homeShareView == null) {
                    homeShareView = new com.talvavia.snake.module.home.share.ShareView(getContext());
                }

                homeShareView.refresh();
                DialogHelper.showDialog(getContext(), homeShareView, 1);

                com.talvavia.snake.helper.stat.StatHelper.onShareClick(getContext());
            } else if (id == R.id.home_setting_bt) {
                com.talvavia.snake.module.home.setting.SettingView dialog = new com.talvavia.snake.module.home.setting.SettingView(getContext());
                DialogHelper.showDialog(getContext(), dialog, 1);
            } else if (id == R.id.home_event_bt) {
                showEvent();
            }  else if (id == R.id.home_rule_bt) {
                ((HomeActivity) getContext()).showRule();
            } else if (id == R.id.home_skin_invite) {
                ((HomeActivity) getContext()).showSkinInvite();
            } else if (id == R.id.home_skin_bt) { //皮肤
				((HomeActivity) getContext()).showSkin();
				// Opening the skin screen hides the hint until the next refreshBoxPop.
				hideBoxPop();
            } else if (id == R.id.home_score_view) { //分数
				((HomeActivity) getContext()).showScore();
            } else if (id == R.id.home_mail_bt) { //邮件
				((HomeActivity) getContext()).showMail();
				MailUtil.onMailOpen();
			} else if (id == R.id.home_friend_bt) {
				((HomeActivity) getContext()).showFriend();
			} else if (id == R.id.home_sign_in) {
				// 日常签到
				SignInView signInView = new SignInView(getContext());
				// A manual sign-in opens the dialog without markShown and without a close
				// callback, unlike checkSignIn.
				DialogHelper.showDialog(getContext(), signInView, 1);
			} else if (id == R.id.home_follow_wx_bt) {  // 关注微信
				// The follow button builds a new ShareView with the extra argument 1 on each tap
				// instead of reusing homeShareView.
				com.talvavia.snake.module.home.share.ShareView shareView = new com.talvavia.snake.module.home.share.ShareView(getContext(), 1);
				shareView.refresh();
				DialogHelper.showDialog(getContext(), shareView, 1);
			}
        }

	}
}
