/*
 * Drives the puzzle activity panel: a horizontal chip list plus three tap targets for video, share
 * and the gift box. refresh() pulls all state from HomePieceManager: the badges, the piece list,
 * the gift tip and the box image, so it must run after the manager's data changes. A video tap
 * checks quota and ad readiness, then plays an ad and shows the pieces won. A share tap opens the
 * share sheet and only records pendingState; the host must later call handlePendingReward to toast
 * or claim the share reward. A gift tap either shows the explanation popup, or fetches rewards,
 * plays a shrink-fade, shows the opening view and reloads the manager.
 */
package com.talvavia.snake.module.home.page.piece.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.activity.PieceModel;
import com.talvavia.snake.app.config.activity.ShareModel;
import com.talvavia.snake.lib.plugin.ShareContent;
import com.talvavia.snake.lib.util.screen.ContextUtil;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.adapter.recycleview.ListDividerDecoration;
import com.talvavia.snake.model.entity.activity.home.HomePieceInfo;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.network.api.ActivityApi;
import com.talvavia.snake.module.network.api.ShareRequests;
import com.talvavia.snake.module.game.ui.ShareView;
import com.talvavia.snake.module.home.page.piece.adapter.PieceChipAdapter;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;
import com.talvavia.snake.model.activity.reward.HomePieceManager;

import java.util.ArrayList;

/**
 * Desc : 拼图活动逻辑View, 处理拼图的所有逻辑
 */
public class PuzzlePieceActiveView extends FrameLayout {
    private TextView shareIndicator, videoIndicator, tipsText;

    private RecyclerView pieceRecycler;

    private PieceChipAdapter adapter;

    private FrameLayout videoLayout, shareLayout;

    /**
     * Left package-visible, unlike the other views, and compared by identity in the click
     * listener.
     */
    ImageView giftIcon;

    //分享回调中记录的状态: 0 无, 1 没有分享机会, 2 领取分享的碎片; 在 handlePendingReward 中处理
    private int pendingState = 0;

    /**
     * Both constructors run initViews, so creating the view in code or inflating it from XML
     * yields the same children and listeners.
     */
    public PuzzlePieceActiveView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public PuzzlePieceActiveView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Attaches the layout under this frame, which must happen before the findViewById calls
        // below can find the children.
        inflate(getContext(), R.layout.puzzle_piece_active_view, this);

        pieceRecycler = (RecyclerView) findViewById(R.id.piece_packet_rv);
        shareLayout = (FrameLayout) findViewById(R.id.piece_share_lay);
        shareIndicator = (TextView) findViewById(R.id.share_indicator);

        videoLayout = (FrameLayout) findViewById(R.id.piece_video_lay);
        videoIndicator = (TextView) findViewById(R.id.video_indicator);

        giftIcon = (ImageView) findViewById(R.id.piece_gift_iv);

        tipsText = (TextView) findViewById(R.id.piece_tips_tv);

        //设置拼图碎片列表
        pieceRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Puts a 3dp divider in the given colour between chips.
        pieceRecycler.addItemDecoration(new ListDividerDecoration(Color.parseColor("#FFDA56"), DensityUtil.dpToPx(3.0F), 0, 0));
        // Starts empty; refresh() supplies the configured pieces.
        adapter = new PieceChipAdapter(getContext(), new ArrayList<PieceModel>());
        pieceRecycler.setAdapter(adapter);

        //设置点击监听
        videoLayout.setOnClickListener(clickListener);
        shareLayout.setOnClickListener(clickListener);
        giftIcon.setOnClickListener(clickListener);
    }

    /**
     * Restarts the looping closed-box frame animation. If decoding the frames throws
     * OutOfMemoryError, the error is caught and the icon keeps whatever image it had.
     */
    private void startGiftIdle() {
        try {
            giftIcon.setImageResource(R.drawable.anim_puzzle_close_state);
            // The cast requires the resource set above to be a frame animation; any other drawable
            // type would throw ClassCastException, which is not caught here.
            AnimationDrawable ad = (AnimationDrawable) giftIcon.getDrawable();
            ad.setOneShot(false);
            ad.start();
        } catch (OutOfMemoryError e) {
        }
    }

    /**
     * 刷新拼图活动界面
     */
    public void refresh() {
        HomePieceManager puzzleManager = HomePieceManager.getInstance();
        HomePieceInfo homePieceInfo = puzzleManager.getPieceInfo();

        //分享
        shareIndicator.setVisibility(puzzleManager.hasRemainShare() ? View.VISIBLE : View.GONE);
        // The remaining-share count is written even when the badge is hidden.
        shareIndicator.setText(String.valueOf(homePieceInfo.remain_share));

        //视频
        videoLayout.setVisibility(HomePieceManager.isAdEnabled() ? View.VISIBLE : View.GONE);
        // Passing true to canShowAd matches the check in watchVideo, so the badge and the
        // click agree.
        videoIndicator.setVisibility(puzzleManager.canShowAd(getContext(), true) ? View.VISIBLE : View.GONE);
        // Both the video badge and watchVideo call canShowAd with true, so a visible badge means a
        // click passes that check.
        videoIndicator.setText(String.valueOf(homePieceInfo.remain_ad));

        //刷新数据列表
        adapter.setData(HomePieceManager.getPieceConfig().pieceModels);
        // A full rebind is needed because the adapter reads owned counts only while binding.
        adapter.notifyDataSetChanged();

        //开启礼物的循环动画
        startGiftIdle();
        // The idle animation and enabled state are reset on every refresh, and the rewarded branch
        // below overrides both. The order matters: if the open-box image were set before
        // startGiftIdle, the animation would replace it.
        giftIcon.setEnabled(true);

        //开宝箱部分
        tipsText.setText("每次点亮所有拼图可打开\n（可开启" + homePieceInfo.reward_state + "/" + HomePieceManager.getPieceConfig().open_times + "次）");

        // Three outcomes: already rewarded gives a disabled open box and a final message; a
        // pending reward switches to the claim tip; otherwise the default tip stays. With
        // reward_state 1 and open_times 3, both tips end in "1/3".
        if (homePieceInfo.isRewarded()) {  //已领奖
            giftIcon.setEnabled(false);
            giftIcon.setImageResource(R.drawable.puzzle_gift_box_open);
            tipsText.setText("已获取所有奖励");
        } else if (puzzleManager.hasPendingPieceReward()) { //可以领奖
            tipsText.setText("点击宝箱，领取奖励\n（可开启" + homePieceInfo.reward_state + "/" + HomePieceManager.getPieceConfig().open_times + "次）");
        }
    }


    /**
     * One shared listener tells the three targets apart by view identity.
     */
    SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View view) {
            if (videoLayout == view) { //视频
                watchVideo();
            } else if (shareLayout == view) { //分享
                share();
            } else if (giftIcon == view) { //礼物
                // Without a pending reward, the tap only shows the reward explanation popup
                // anchored to the icon.
                if (!HomePieceManager.getInstance().hasPendingPieceReward()) {
                    //礼物没开放 即拼图没组合完成
                    //弹窗奖励的说明
                    PuzzlePieceRewardPopView.show(giftIcon);
                } else {
                    //开启获取奖励
                    openGift();
                }
            }
        }
    };


    /**
     * 首先领取奖励 然后播放礼物Icon的动画
     */
    private void openGift() {
        // Rewards are fetched before any animation. On error only a toast is shown and the icon
        // keeps its idle state.
        HomePieceManager.getInstance().fetchRewardList(new BaseHandler.ResultCallback<ArrayList<RewardInfo>>() {
            @Override
            public void onError(String errmsg) {
                ToastUtil.show(errmsg);
            }

            @Override
            public void onSuccess(final ArrayList<RewardInfo> data, String status) {
                playGiftAnimation(data, new Runnable() {
                    @Override
                    public void run() {
                        // Runs after the reward view finishes. The animation left the icon
                        // INVISIBLE, so it is shown again with the open-box image before the
                        // manager reloads.
                        giftIcon.setImageResource(R.drawable.puzzle_gift_box_open);
                        giftIcon.setVisibility(View.VISIBLE);

                        HomePieceManager.getInstance().reload();
                    }
                });
            }
        });
    }

    /**
     * 播放礼物Icon的动画, 之后打开奖励弹窗 领取拼图奖励
     */
    final void playGiftAnimation(final ArrayList<RewardInfo> rewards, final Runnable runnable) {
        // Swaps in the static gift image, then runs a 200ms shrink to half size around the icon
        // centre, combined with a fade to transparent.
        giftIcon.setImageResource(R.drawable.puzzle_piece_gift_icon);
        // Passing true makes both child animations share the set's interpolator.
        AnimationSet giftSet = new AnimationSet(true);
        ScaleAnimation scaleAnim = new ScaleAnimation(1f, 0.5f, 1f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(200);
        giftSet.addAnimation(scaleAnim);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(200);
        giftSet.addAnimation(alphaAnimation);
        giftIcon.startAnimation(giftSet);
        // The listener is on the scale child only; both children last 200ms, so its end also marks
        // the end of the fade.
        scaleAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // clearAnimation drops the shrunken, faded transform, and INVISIBLE keeps the icon
                // hidden but holding its layout space while the reward view is on screen.
                giftIcon.clearAnimation();
                giftIcon.setVisibility(View.INVISIBLE);

                //展示奖励
                PuzzlePieceOpenView.show(getContext(), rewards, new Runnable() {
                    @Override
                    public void run() {
                        // A null runnable is allowed and simply skipped.
                        if (null != runnable) {
                            runnable.run();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * Two guards run in order. With no ad quota left, the user sees the used-today toast. With
     * quota but no ad ready, the user sees the loading toast instead of playing.
     */
    private void watchVideo() {
        final HomePieceManager puzzleManager = HomePieceManager.getInstance();
        if (!puzzleManager.hasRemainAd()) {
            ToastUtil.show("今日已使用视频机会");
            return;
        }

        // 视频广告
        if (!puzzleManager.canShowAd(getContext(), true)) {
            ToastUtil.show("视频正在加载中，请稍后观看");
            return;
        }

        // The ad needs the hosting activity, which is resolved from this view's context.
        puzzleManager.playAdForPiece(ContextUtil.getActivity(getContext()), new BaseHandler.ResultCallback<ArrayList<RewardInfo>>() {
            @Override
            public void onError(String errmsg) {
                ToastUtil.show(errmsg);
            }

            @Override
            public void onSuccess(final ArrayList<RewardInfo> data, String status) {
                GeneralRewardView generalRewardView = HomePieceManager.showReward(PuzzlePieceActiveView.this.getContext(), "获得拼图碎片", data);
                // showReward can return null, in which case the no-animation flag is not set.
                if (null != generalRewardView) {
                    generalRewardView.setForceWithoutAnim(true);
                }
            }
        });
    }

    private void share() {

        // The title, text and link all come from the share model in the piece config.
        ShareModel shareModel = HomePieceManager.getPieceConfig().shareModel;
        ShareContent shareContent = new ShareContent.ShareContentBuilder()
                .setTitle(shareModel.title)
                .setDesc(shareModel.text)
                .setLink(shareModel.getLink())
                .build();
        startShare(shareContent);
    }

    private void startShare(ShareContent shareContent) {
        ShareView.showDefault(getContext(), shareContent, new ShareView.ShareCallback() {
            @Override
            public void onPlatformSelected(final ShareRequests.ShareChannel shareChannel) {
                // The share is reported as soon as a platform is picked. The quota is checked at
                // that moment, and the result is stored in pendingState rather than acted on here.
                ShareRequests.shareByType(shareChannel, ShareRequests.ShareType.PUZZLE_PIECE, null);

                if (!HomePieceManager.getInstance().hasRemainShare()) { //没有分享机会
                    pendingState = 1;
                } else {
                    pendingState = 2;
                }
            }
        });
    }

    /**
     * 处理分享回调中记录的状态: 提示没有分享机会, 或领取分享的碎片
     */
    public void handlePendingReward() {
        // Expected to run after the user returns from sharing. State 1 shows a toast, state 2
        // claims the share reward, and the state is cleared right after dispatch, before the claim
        // answers, so a second call cannot claim again.
        if (pendingState == 0) return;
        if (pendingState == 1) { //无分享机会
            ToastUtil.show("今日已使用分享机会");
        } else if (pendingState == 2) { //获取分享的碎片
            HomePieceManager.getInstance().claimReward(ActivityApi.Source.SHARE, new BaseHandler.ResultCallback<ArrayList<RewardInfo>>() {
                @Override
                public void onError(String errmsg) {
                    ToastUtil.show(errmsg);
                }

                @Override
                public void onSuccess(final ArrayList<RewardInfo> data, String status) {
                    // post queues the reward view on this view's UI message queue rather than
                    // showing it inside the callback.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            HomePieceManager.showReward(getContext(), "获得拼图碎片", data);
                        }
                    });
                }
            });
        }

        //置空
        pendingState = 0;
    }


}
