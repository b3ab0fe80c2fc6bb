/*
 * Bottom controller of the wedding scene: one click listener routes taps to the bless popup, danmu
 * sending, the gift sender or the free bless click. Bless data is read from WeddingRoomManager's
 * seat info. While attached, refreshRunnable refreshes it every 5000 ms, and a wedding push that
 * carries gift broadcasts forces a refresh at most once per second. The static lastBlessTime is
 * the absolute time until which bless clicks are blocked. checkBlessCooldown hides the bless
 * animation until that time and posts showLottieRunnable to bring it back. EventBus registration
 * and all posted runnables are tied to attach and detach.
 */
package com.talvavia.snake.module.social.wedding.site.partView;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.util.crypto.TextUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.LottieBaseView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.wedding.DanmuEditText;
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;
import com.talvavia.snake.model.entity.social.wedding.BlessAndGift;
import com.talvavia.snake.model.entity.social.wedding.WeddingBlessClick;
import com.talvavia.snake.model.entity.social.wedding.WeddingBroadcast;
import com.talvavia.snake.model.entity.social.wedding.WeddingSitInfo;
import com.talvavia.snake.model.gift.GiftManager;
import com.talvavia.snake.model.wedding.event.WeddingRoomManager;
import com.talvavia.snake.module.chat.ui.dialog.ChatWorldVerifyDialog;
import com.talvavia.snake.module.gift.sendGift.SendGiftView;
import com.talvavia.snake.module.home.main.event.gift.GiftPlayHolder;
import com.talvavia.snake.module.home.main.event.store.StoreItemHolder;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.social.wedding.dialog.blesspopup.WeddingBlessPopupView;
import com.talvavia.snake.module.social.wedding.site.partView.broadcast.BroadcastLayout;
import com.talvavia.snake.online.model.wedding.EmptyWeddingE;
import com.talvavia.snake.online.model.wedding.WeddingBroadcastList;
import com.talvavia.snake.online.net.tcp.PidCallbackManager;
import com.talvavia.snake.online.net.tcp.api.TCPError;
import com.talvavia.snake.online.net.tcp.api.WeddingApi;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 婚礼底部聊天和礼物控制view
 */

public class BottomBarView extends FrameLayout {

    // 祝福相关ui
    private FrameLayout blessLayout;
    private TextView blessText;
    private FrameLayout broadcastContainer;
    private  BroadcastLayout broadcastLayout;
    private DanmuEditText danmuEdit;
    private TextView danmuSendView;

    private FrameLayout giftLayout;
    private FrameLayout systemGiftLayout;
    private ProgressBar systemGiftProgress;
    private LottieBaseView blessLottie;
    private ImageView blessTipsView;

    /**
     * Built over the system gift layout. It receives the gift rate as a score, gets one point per
     * successful bless click, and is cleared on detach.
     */
    private BlessProgressController blessProgressController;
    /**
     * Absolute wall-clock deadline in ms, not the time of the last click. Being static, it is
     * shared by every instance and survives re-creation of the view. Zero means no cooldown.
     */
    public static long lastBlessTime = 0;

    public BottomBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.wedding_bottom_controller_view, this);
        initViews();
    }

    /**
     * Turns a remaining time in seconds into an absolute deadline. For example, 30 seconds at now
     * = 1,000,000 ms gives 1,030,000 ms. A value of 0 puts the deadline at now, so the next click
     * passes the strict less-than check below.
     */
    private void setBlessCooldown(long cooldownSeconds) {
        lastBlessTime = System.currentTimeMillis() + cooldownSeconds * 1000;
    }

    View.OnClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View view) {
            // Every button, including the danmu send button, is ignored while no seat info exists.
            WeddingSitInfo sitInfo = WeddingRoomManager.getInstance().getSitInfo();
            if (sitInfo == null) {
                return;
            }
            switch (view.getId()) {
                case R.id.wedding_bless_layout:
                    WeddingBlessPopupView.show(blessLayout);
                    break;

                case R.id.wedding_danmu_send_tv:
                    // lastDanmuTime is treated as a deadline. While it is still in the future the
                    // difference is negative, so the input is reset with initJoinPoints and
                    // nothing is sent.
                    if (System.currentTimeMillis() - sitInfo.lastDanmuTime < 0) {
                        danmuEdit.initJoinPoints();
                        return;
                    }
                    trySendDanmu();
                    break;

                case R.id.wedding_gift_layout:
                    openGiftSender(sitInfo);
                    break;

                case R.id.wedding_system_gift_layout:
                    // 第一次点击移除红点
                    if (!UserPrefs.getInstance().getBoolean("wedding_bless_tips", false)) {
                        UserPrefs.getInstance().putBoolean("wedding_bless_tips", true);
                    }
                    // Hides the red dot at once, because updateBlessTips only runs during
                    // initViews.
                    if (blessTipsView.getVisibility() == VISIBLE) {
                        blessTipsView.setVisibility(GONE);
                    }
                    // A client-side gate only; the server still decides the outcome, which is
                    // reported through isSuccess.
                    if (System.currentTimeMillis() < lastBlessTime) {
                        ToastUtil.show("全场累计点击送出免费礼物，请稍等再点哦");
                        return;
                    }

                    WeddingRoomManager.clickBless(sitInfo.getWeddingId(), new PidCallbackManager.Callback<WeddingBlessClick>() {
                        @Override
                        public void onSuccess(WeddingBlessClick o) {
                            onBlessClick(o);
                        }

                        // The cooldown and rate are stored whether or not the click succeeded.
                        // Only a success adds a point and hides the animation. checkBlessCooldown
                        // also hides the animation whenever the new deadline lies in the future.
                        public void onBlessClick(WeddingBlessClick o) {
                            setBlessCooldown(o.click_left_time);

                            BlessAndGift blessAndGift = WeddingRoomManager.getInstance().getSitInfo().getBlessAndGift();
                            if (blessAndGift != null) {
                                blessAndGift.giftRate = o.click_rate;
                            }
                            checkBlessCooldown();
                            if (o.isSuccess()) {
                                blessProgressController.addPoints(1);
                                hideBlessLottie();
                            }
                        }

                        @Override
                        public void onFail(TCPError error) {
                            ToastUtil.show(error.desc);
                        }
                    });
            }
        }
    };

    /**
     * Opens the gift sender for this wedding. The StoreItemHolder is keyed by the wedding id
     * string, and its name is that id with a fixed prefix.
     */
    private void openGiftSender(WeddingSitInfo sitInfo) {
        SendGiftView.show(getContext(), new StoreItemHolder(sitInfo.getWeddingIdStr(), "WeddingName" + sitInfo.getWeddingIdStr(), 10));
    }

    private void sendDanmu(CharSequence text) {
        // Input and send button stay disabled until the request returns, which blocks a second
        // send of the same text.
        danmuEdit.setEnabled(false);
        danmuSendView.setEnabled(false);
        // getText returns a mutable Editable, so the text is copied to a String first. This keeps
        // the listener's argument intact after the field is cleared on success.
        final String content = text.toString();
        WeddingApi.sendDanmu(content, WeddingRoomManager.getInstance().getWeddingIdStr(), new PidCallbackManager.Callback<String>() {
            @Override
            public void onSuccess(String o) {
                onDanmuSuccess(o);
            }

            public void onDanmuSuccess(String o) {
                danmuEdit.setEnabled(true);
                danmuSendView.setEnabled(true);
                // The field is cleared only on success, so the text stays in place for a retry
                // after a failure.
                danmuEdit.setText("");
                if (danmuListener != null) {
                    danmuListener.onDanmuSent(content);
                }
            }

            @Override
            public void onFail(TCPError error) {
                danmuEdit.setEnabled(true);
                danmuSendView.setEnabled(true);
                // A null error falls back to a fixed message instead of reading desc.
                String msg = error == null ? "发送弹幕失败，请重试" : error.desc;
                ToastUtil.show(msg);
            }
        });
    }

    private void initViews() {
        blessLayout = (FrameLayout) findViewById(R.id.wedding_bless_layout);
        blessText = (TextView) findViewById(R.id.wedding_bless_tv);

        broadcastContainer = (FrameLayout) findViewById(R.id.wedding_broadcast_container_layout);
        broadcastLayout = (BroadcastLayout) findViewById(R.id.wedding_broadcast_layout);

        danmuEdit = (DanmuEditText) findViewById(R.id.wedding_danmu_txt);
        danmuSendView = (TextView) findViewById(R.id.wedding_danmu_send_tv);
        giftLayout = (FrameLayout) findViewById(R.id.wedding_gift_layout);
        systemGiftLayout = (FrameLayout) findViewById(R.id.wedding_system_gift_layout);
        systemGiftProgress = (ProgressBar) findViewById(R.id.wedding_system_gift_pgb);
        blessLottie = (LottieBaseView) findViewById(R.id.wedding_bless_lottie);
        blessTipsView = (ImageView) findViewById(R.id.wedding_bless_click_tips);

        // Must be created before refreshBlessInfo runs below, because that method calls setScore
        // on it.
        blessProgressController = new BlessProgressController(systemGiftLayout);

        blessLayout.setOnClickListener(clickListener);
        danmuSendView.setOnClickListener(clickListener);
        giftLayout.setOnClickListener(clickListener);
        systemGiftLayout.setOnClickListener(clickListener);

        danmuEdit.setDefaultHint("请输入弹幕内容");
        danmuEdit.setCountTotal(0);

        // The animation is shown first. checkBlessCooldown inside refreshBlessInfo then hides it
        // again if a cooldown is still running.
        showBlessLottie();
        refreshBlessInfo();
        updateBlessTips();
    }

    /**
     * Uses the seat info and its bless data without null checks. The view therefore expects
     * WeddingRoomManager to hold both whenever it is inflated or refreshed.
     */
    private void refreshBlessInfo() {
        WeddingSitInfo sitInfo = WeddingRoomManager.getInstance().getSitInfo();
        BlessAndGift blessAndGift = sitInfo.getBlessAndGift();

        blessText.setText(String.format("祝福值：%d", blessAndGift.blessCount));
        // The gift rate is read as a percentage of 100; for example, 45 fills 45% of the bar.
        systemGiftProgress.setMax(100);
        systemGiftProgress.setProgress(blessAndGift.giftRate);
        blessProgressController.setScore(blessAndGift.giftRate);

        checkBlessCooldown();
    }

    /**
     * When the deadline has passed, the animation is shown if it is hidden. Otherwise it is hidden
     * and showLottieRunnable is re-posted for the remaining time; with a deadline 5000 ms ahead,
     * that delay is 5000. Removing the runnable first keeps at most one pending show across
     * repeated checks.
     */
    private void checkBlessCooldown() {
        if(System.currentTimeMillis() > lastBlessTime) {
            if(!isBlessLottieShown()) {
                showBlessLottie();
            }
        } else {
            hideBlessLottie();

            removeCallbacks(showLottieRunnable);
            postDelayed(showLottieRunnable, lastBlessTime - System.currentTimeMillis());
        }
    }

    /**
     * Empty text and text longer than 15 chars are rejected with a toast; 15 passes and 16 fails.
     * Valid text is wrapped in a Runnable and handed to ChatWorldVerifyDialog.show.
     */
    private void trySendDanmu() {
        final CharSequence text = danmuEdit.getText();
        if (TextUtils.isEmpty(text)) {
            ToastUtil.show("请输入弹幕内容");
            return;
        }
        if (text.length() > 15) {
            ToastUtil.show("弹幕内容过长");
            return;
        }

        Runnable sendAction = () -> sendDanmu(text);
        ChatWorldVerifyDialog.show(getContext(), sendAction);
    }

    /**
     * Redraws from cached seat data first, then fetches fresh values. A successful fetch resets
     * the cooldown from clickLeftTime and redraws again. A failure keeps the cached values.
     */
    private void getData() {
        refreshBlessInfo();

        WeddingRoomManager.fetchBlessAndGift(new PidCallbackManager.Callback<BlessAndGift>() {
            @Override
            public void onSuccess(BlessAndGift o) {
                onBlessAndGift(o);
            }

            public void onBlessAndGift(BlessAndGift o) {
                setBlessCooldown(o.clickLeftTime);
                refreshBlessInfo();
            }

            @Override
            public void onFail(TCPError error) {
            }
        });
    }

    /**
     * Self-rescheduling loop: each run fetches data and then posts itself again 5000 ms later.
     * Removing it first keeps only one pending copy.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            getData();

            removeCallbacks(refreshRunnable);
            postDelayed(refreshRunnable, 5000);
        }
    };
    /**
     * Wall-clock time of the last forced refresh; it is only written by refreshBroadcastThrottled.
     */
    long lastBroadcastTime = 0;
    /**
     * Forces a refresh only when more than 1000 ms have passed since the last one. It cancels the
     * pending run, runs it now and so restarts the 5000 ms cycle. With pushes at 0, 600 and 1200
     * ms, the refresh runs at 0 and 1200 but not at 600.
     */
    private void refreshBroadcastThrottled() {
        if (System.currentTimeMillis() - lastBroadcastTime > 1000) {
            removeCallbacks(refreshRunnable);
            refreshRunnable.run();
            lastBroadcastTime = System.currentTimeMillis();
        }
    }

    private void updateBlessTips() {
        boolean isClick = UserPrefs.getInstance().getBoolean("wedding_bless_tips", false);
        blessTipsView.setVisibility(isClick ? GONE : VISIBLE);
    }

    private boolean isBlessLottieShown() {
        return blessLottie.getVisibility() == VISIBLE;
    }

    private void showBlessLottie() {
        blessLottie.setVisibility(VISIBLE);
        blessLottie.playAnimation();
    }

    private void hideBlessLottie() {
        blessLottie.setVisibility(GONE);
        blessLottie.cancelAnimation();
    }

    /**
     * Called on attach, so the first periodic fetch happens 5000 ms after attaching rather than
     * immediately.
     */
    public void scheduleRefresh() {
        removeCallbacks(refreshRunnable);
        postDelayed(refreshRunnable, 5000);
    }
    /**
     * Hides the danmu input and shows the broadcast strip; showDanmuInput below does the reverse.
     */
    public void hideDanmuShowBroadcast() {
        danmuEdit.setVisibility(GONE);
        danmuSendView.setVisibility(GONE);
        broadcastContainer.setVisibility(VISIBLE);
    }

    public void showDanmuInput() {
        danmuEdit.setVisibility(VISIBLE);
        danmuSendView.setVisibility(VISIBLE);
        broadcastContainer.setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        scheduleRefresh();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing both runnables ends the 5000 ms loop and any pending animation show after
        // detach. Unregistering matches the registration made in onAttachedToWindow.
        removeCallbacks(refreshRunnable);
        removeCallbacks(showLottieRunnable);
        EventBus.getDefault().unregister(this);
        blessProgressController.clear();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // 底部menu消失时，关闭祝福界面
        if (!isShown()) {
            WeddingBlessPopupView.dismiss();
        }
    }

    /**
     * Posts a GiftPlayHolder only for broadcasts that canBePlay, whose gift id resolves to a
     * model, and that come from another user. Own gifts are skipped, so isMe is always false when
     * posted.
     */
    private void postBroadcastGifts(List<WeddingBroadcast> broadcastList) {
        for (WeddingBroadcast broadcast : broadcastList) {
            if (broadcast.canBePlay()) {
                GiftModel giftModel = GiftManager.getInstance().getGiftModel(broadcast.gift_id);
                boolean isMe = TextUtil.equalsOrBothEmpty(broadcast.uid, LoginUserStore.getUid());
                if(giftModel != null && !isMe) {
                    EventBus.getDefault().post(new GiftPlayHolder(giftModel, 10, isMe, broadcast.gift_num));
                }
            }
        }
    }

    /**
     * Runs on the main thread. It takes the pending gift broadcasts and clears them from the seat
     * info, so each one is handled once. A refresh is forced only when the list is non-empty. The
     * list is still enqueued and republished as WeddingBroadcastList even when it is empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeddingPushBroadcast(EmptyWeddingE e) {
        List<WeddingBroadcast> giftBroadcast = WeddingRoomManager.getInstance().getSitInfo().getGiftBroadcastAndClear();
        if (giftBroadcast.size() > 0) {
            refreshBroadcastThrottled();
        }
        postBroadcastGifts(giftBroadcast);
        broadcastLayout.enqueue(giftBroadcast);
        EventBus.getDefault().post(new WeddingBroadcastList(giftBroadcast));
    }

    /**
     * Holds a single listener; setting a new one replaces the old. The send path checks it for
     * null before calling it.
     */
    private DanmuListener danmuListener;
    public void setOnDanmuListener(DanmuListener listener) {
        this.danmuListener = listener;
    }

    public interface DanmuListener {
        void onDanmuSent(String text);
    }

    /**
     * Clears its own pending copies before showing the animation.
     */
    Runnable showLottieRunnable = new Runnable() {
        @Override
        public void run() {
            removeCallbacks(showLottieRunnable);
            showBlessLottie();
        }
    };
}
