/*
 * Scrolls a sender-and-receiver message across the view from right to left, at a random height,
 * then removes it once the animation ends. Each call adds its own child view and animator, so
 * several messages can be on screen at once. When the view is visible, it also posts a
 * GiftPlayHolder on EventBus so a gift effect plays, marked as the player's own when the sender
 * matches the logged-in nickname.
 */
package com.talvavia.snake.online.main.ui.over;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.talvavia.snake.lib.error.ErrorReporter;
import com.talvavia.snake.lib.uncertain_class.RandomUtil;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;
import com.talvavia.snake.model.gift.GiftManager;
import com.talvavia.snake.module.chat.ui.widget.DanmakuItem;
import com.talvavia.snake.module.home.main.event.gift.GiftPlayHolder;
import com.talvavia.snake.module.login.LoginUserStore;

import org.greenrobot.eventbus.EventBus;

public class OGameDanmuView extends FrameLayout {
    public OGameDanmuView(@NonNull Context context) {
        super(context);
    }

    public OGameDanmuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void showDanmu(String sender, String receiver) {
        // The vertical offset is random between 10dp and 106dp, which keeps overlapping messages
        // from all sitting on one line.
        final int margin = RandomUtil.randomInt(DensityUtil.dpToPx(10.0F), DensityUtil.dpToPx(106.0F));
        final DanmakuItem danmakuItem = new DanmakuItem(getContext());
        danmakuItem.setSender(sender);
        danmakuItem.setReceiver(receiver);
        // Runs after the sender and receiver are set, so it works on the item's filled-in content.
        danmakuItem.syncTransparentLayerWidth();
        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);
        int width = DensityUtil.getScreenWidth();
        lp.topMargin = margin;
        addView(danmakuItem, lp);

        // The item is laid out at the left edge and starts shifted one screen width to the right,
        // so it begins fully off-screen. It ends one screen width to the left. On a 1080px screen
        // it travels 2160px in 10000ms, a constant 0.216px per ms because of the linear
        // interpolator.
        ObjectAnimator animator = ObjectAnimator.ofFloat(danmakuItem, "translationX", width, -width);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(10000);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                final DanmakuItem item = danmakuItem;
                // Removal is handed to MainThreadExecutor instead of being done directly inside
                // the animator callback.
                MainThreadExecutor.execute(new Runnable() {
                    @Override public void run() {
                        removeItem(item);
                    }
                });

            }

            void removeItem(DanmakuItem item) {
                // A failure to remove the item is sent to ErrorReporter rather than thrown out of
                // the callback.
                try {
                    removeView(item);
                } catch (Exception e) {
                    ErrorReporter.report(e);
                }
            }
        });
        animator.start();

        //特效礼包播放
        if (isShown()) {
            GiftModel model = GiftManager.getInstance().getGiftModel(30002);
            if (model != null) {
                // The effect is marked as the player's own by comparing the sender's display name
                // with the logged-in nickname, not by uid.
                boolean isSelf = LoginUserStore.getNickname().equals(sender);
                EventBus.getDefault().post(
                    new GiftPlayHolder(model, 6, isSelf, 1));
            }
        }
    }

}
