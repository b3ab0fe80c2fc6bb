/*
 * Builds the round result screen: a list of every player's round details, the logged-in user's own
 * rank, coins, kills and lives, and buttons to go home, keep playing or share. setRoundDetails has
 * to run before the share button is used, because it sets selfDetails and selfRank, which the
 * share builder reads. The home and continue buttons release the hosting OGameActivity's player
 * state and end the race through it. While attached, the view also refreshes its list on friend
 * changes and flies barrage items across the screen when StringPair events arrive.
 */
package com.talvavia.snake.online.robcoin.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.media.BgmPlayer;
import com.talvavia.snake.lib.plugin.ShareUtil.ShareBuilder;
import com.talvavia.snake.lib.uncertain_class.RandomUtil;
import com.talvavia.snake.lib.util.screen.ContextUtil;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.TipToast;
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;
import com.talvavia.snake.model.entity.game.robcoin.RobCoinRoundDetails;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.event.FriendRefreshEvent;
import com.talvavia.snake.model.event.StringPair;
import com.talvavia.snake.model.gift.GiftManager;
import com.talvavia.snake.model.misc.RobCoinManager;
import com.talvavia.snake.module.chat.ui.widget.DanmakuItem;
import com.talvavia.snake.module.game.ui.ShareView;
import com.talvavia.snake.module.home.main.event.gift.GiftPlayHolder;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.ShareRequests;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.robcoin.ui.adapter.RobCoinRoundAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RobCoinRoundRankView extends RelativeLayout {

    private Button backHomeButton, continueButton, shareButton;
    private TextView rankIndexText, userNameText, incomeCoinText, killNumText, lifeNumText;
    private ImageView rankIndexImage, genderImage;
    private HeadIconView headIcon;
    private RecyclerView roundRankList;
    private FrameLayout barrageLayout;

    /**
     * The user's position in the round list as given by indexOf, which is -1 when no element
     * matches.
     */
    private int selfRank;
    private RobCoinRoundDetails selfDetails;
    private RobCoinRoundAdapter roundAdapter;

    public RobCoinRoundRankView(Context context) {
        super(context);

        // Being clickable, the screen consumes touches itself rather than letting them reach views
        // behind it.
        setBackgroundResource(R.drawable.bg_robcoin_common);
        setClickable(true);
        initViews();
    }


    private SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            // The home and continue branches both end by resuming background music through
            // BgmPlayer.
            if (v == backHomeButton) {
                ((OGameActivity) ContextUtil.getActivity(getContext())).playerState.release();
                ((OGameActivity) ContextUtil.getActivity(getContext())).onRaceEnd(false);
                BgmPlayer.getInstance().resume(true);
            } else if (v == continueButton) {
                ((OGameActivity) ContextUtil.getActivity(getContext())).playerState.release();

                RobCoinManager robCoinManager = RobCoinManager.getInstance();
                long totalCoin = robCoinManager.getTotalHappyCoin();

                // onRaceEnd gets false, and RobCoinManager.enabled is set true, when no site
                // category is set or the user's total is below its lowLimit; otherwise it gets
                // true. For example, with a lowLimit of 100 a total of 80 takes the first branch
                // and 150 the second.
                if (robCoinManager.siteCate == null || totalCoin < robCoinManager.siteCate.lowLimit) {
                    RobCoinManager.getInstance().enabled = true;
                    ((OGameActivity) ContextUtil.getActivity(getContext())).onRaceEnd(false);
                } else {
                    ((OGameActivity) ContextUtil.getActivity(getContext())).onRaceEnd(true);
                }

                BgmPlayer.getInstance().resume(true);
            } else if (v == shareButton) {
                // The rank index sent is 0 only when the user's uid equals the top-wealth uid,
                // else Integer.MAX_VALUE; the total coin is narrowed to int for setScore.
                RobCoinManager manager = RobCoinManager.getInstance();

                // 分享
                ShareBuilder shareBuilder = new ShareBuilder()
                        .setShareType(3)
                        .setTeamRank(selfRank)
                        .setRankIndex(manager.getTopWealthUid().equals(LoginUserStore.getUid()) ? 0 : Integer.MAX_VALUE)
                        .setIncome(selfDetails.winCoin)
                        .setScore((int) manager.getTotalHappyCoin());

                ShareView.show(getContext(), shareBuilder, new ShareView.ShareCallback() {
                    @Override
                    public void onPlatformSelected(ShareRequests.ShareChannel channel) {
                        ShareRequests.shareByType(channel, ShareRequests.ShareType.HAPPY_MODE, null);
                    }
                });
            }
        }
    };

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.robcoin_round_rank_layout, this, true);
        backHomeButton = (Button) findViewById(R.id.btn_back_home);
        continueButton = (Button) findViewById(R.id.btn_continue);
        shareButton = (Button) findViewById(R.id.btn_share);

        rankIndexText = (TextView) findViewById(R.id.tv_rank_index);
        userNameText = (TextView) findViewById(R.id.tv_user_name);
        incomeCoinText = (TextView) findViewById(R.id.tv_income_coin);
        killNumText = (TextView) findViewById(R.id.tv_kill_num);
        lifeNumText = (TextView) findViewById(R.id.tv_life_num);
        rankIndexImage = (ImageView) findViewById(R.id.iv_rank_index);
        genderImage = (ImageView) findViewById(R.id.iv_gender);
        headIcon = (HeadIconView) findViewById(R.id.head_icon);
        roundRankList = (RecyclerView) findViewById(R.id.rv_round_rank);
        roundRankList.setLayoutManager(new LinearLayoutManager(getContext()));
        barrageLayout = (FrameLayout) findViewById(R.id.frame_barrage);

        backHomeButton.setOnClickListener(clickListener);
        continueButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
    }

    /**
     * 绑定个人信息数据
     */
    private void bindSelfDetails(RobCoinRoundDetails selfDetails, int rankIndex) {
        // Coin text is bound with type 1, the same type RobCoinRankView uses for today's income.
        RobCoinHelper.bindRankView(rankIndex, rankIndexText, rankIndexImage);

        RobCoinHelper.bindCoinText(1, selfDetails.winCoin, incomeCoinText);

        UserInfo selfUserInfo = LoginUserStore.getUserInfo();
        headIcon.showSelfAvatar();

        userNameText.setText(selfUserInfo.nickname);

        // A gender of 1 picks the boy badge; every other value picks the girl badge.
        genderImage.setImageResource(selfUserInfo.gender == 1 ? R.drawable.gender_boy_with_background : R.drawable.gender_girl_with_background);

        killNumText.setText(String.valueOf(selfDetails.killNum));
        lifeNumText.setText(String.valueOf(selfDetails.lifeNum));

        // The toast with the team points and selfDetails.tips appears only when cup is positive.
        if (selfDetails.cup > 0) {
            // 显示
            String bigTips = "战队活跃点+" + selfDetails.cup;
            TipToast.make(getContext()).show(bigTips, selfDetails.tips).display();
        }
    }

    /**
     * 从列表找出自己的数据
     */
    private RobCoinRoundDetails findSelfDetails(List<RobCoinRoundDetails> candidateDatas) {
        // Without a matching uid the fresh object is returned, which is not an element of the
        // list. candidateDatas must not be null, as the loop iterates it directly.
        RobCoinRoundDetails selfDetails = new RobCoinRoundDetails();
        String selfUid = LoginUserStore.getUid();
        for (RobCoinRoundDetails details : candidateDatas) {
            if (selfUid.equals(details.uid)) {
                selfDetails = details;
                break;
            }
        }
        return selfDetails;
    }

    /**
     * 设置数据
     */
    public void setRoundDetails(List<RobCoinRoundDetails> roundDetails) {

        // A new adapter is built on each call, and onFriendStateChange notifies whichever adapter
        // is current.
        roundAdapter = new RobCoinRoundAdapter(getContext(), roundDetails);
        roundRankList.setAdapter(roundAdapter);

        selfDetails = findSelfDetails(roundDetails);
        // The same indexOf result feeds both selfRank for sharing and the header's rank view.
        selfRank = roundDetails.indexOf(selfDetails);

        bindSelfDetails(selfDetails, roundDetails.indexOf(selfDetails));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Friend and StringPair events reach this view only while it is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 房间用户好友状态发生改变 刷新
     */
    @Subscribe
    public void onFriendStateChange(FriendRefreshEvent event) {
        // Before setRoundDetails there is no adapter, so friend events are ignored.
        if (roundAdapter != null) {
            roundAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 点赞的数据
     */
    @Subscribe
    public void onShowClickGood(StringPair event) {
        // 添加弹幕
        DanmakuItem barrage = new DanmakuItem(getContext());
        barrage.setSender(event.first);
        barrage.setReceiver(event.second);
        barrage.syncTransparentLayerWidth();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each barrage item gets a random top margin drawn between 10 dp and 106 dp, converted to
        // pixels, so items spread vertically over the barrage area.
        params.topMargin = RandomUtil.randomInt(DensityUtil.dpToPx(10),
                DensityUtil.dpToPx(106));
        float flyWidth = DensityUtil.getScreenWidth();

        barrageLayout.addView(barrage, params);
        // translationX runs from one screen width to minus one, so the item enters past the right
        // edge and leaves past the left; on a 1080 px screen it moves from 1080 to -1080 over 10
        // seconds at constant speed.
        ObjectAnimator animation = ObjectAnimator.ofFloat(barrage, "translationX", flyWidth, -flyWidth);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(10 * 1000);
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the item when its flight ends keeps finished items from piling up in
                // barrageLayout.
                barrageLayout.removeView(barrage);
            }
        });
        animation.start();

        // 播放礼物动画
        GiftModel effectGift = GiftManager.getInstance().getGiftModel(30002);
        // The effect plays only when GiftManager has a model for gift id 30002; isSelf is true
        // when the sender name in event.first equals the logged-in nickname.
        if (effectGift != null) {
            // 是否是自己
            boolean isSelf = LoginUserStore.getNickname().equals(event.first);
            EventBus.getDefault().post(new GiftPlayHolder(effectGift, 6, isSelf, 1));
        }
    }
}
