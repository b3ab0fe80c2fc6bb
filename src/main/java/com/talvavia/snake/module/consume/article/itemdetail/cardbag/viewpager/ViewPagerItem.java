/*
 * One card page: a Lottie animation stacked over a static frame image, plus a goods picture. The
 * global switch decides which layer shows. When it is enabled only the static frame is used.
 * Otherwise bindModel loads the animation zip and refresh plays it once loaded. showFrame returns
 * a page to its still state; CardBagView calls refresh on the page of the current card and
 * showFrame on the others.
 */
package com.talvavia.snake.module.consume.article.itemdetail.cardbag.viewpager;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.lib.widget.LargeMemoryImageView;
import com.talvavia.snake.lib.widget.LottieBaseView;
import com.talvavia.snake.model.entity.article.good.articleModel.CardBagModel;
import com.talvavia.snake.model.store.GlobalSwitch;

public class ViewPagerItem extends FrameLayout {

    LottieBaseView lottieView;
    LargeMemoryImageView frameImage;

    /**
     * URL of the static frame, read once from the model given to the constructor; bindModel does
     * not change it.
     */
    private String animationFrame;

    public ViewPagerItem(@NonNull Context context, CardBagModel cardBagModel) {
        super(context);
        init(context, cardBagModel);
    }

    private void init(Context context, CardBagModel cardBagModel) {
        inflate(context, R.layout.card_bag_viewpager_item, this);
        animationFrame = cardBagModel.getInfo().getAnimation_frame();
        lottieView = (LottieBaseView) findViewById(R.id.card_bag_viewpager_lottie);
        lottieView.setCenterCrop(true);
        frameImage = (LargeMemoryImageView) findViewById(R.id.card_bag_frame_pic);
        // Loops the animation without end, so the current card keeps playing until showFrame
        // cancels it.
        lottieView.setRepeatCount(ValueAnimator.INFINITE);
        lottieView.loop(true);

        lottieView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // 动画开始后稍等片刻再隐藏静态帧
                MainThreadExecutor.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        frameImage.setVisibility(GONE);
                        lottieView.setVisibility(VISIBLE);
                    }
                }, 50);
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        // The goods picture is set only at construction, not in bindModel.
        ImageLoader.displayImage(cardBagModel.getGoodInfoModel().getImgurl(), ((ImageView) findViewById(R.id.card_bag_viewpager_item)));
        bindModel(cardBagModel);
    }

    public void refresh() {
        // Plays only when the switch is off and the zip has finished loading. In every other case
        // the page falls back to the static frame, so a refresh before loading completes shows the
        // frame.
        if (!GlobalSwitch.isEnabled() && lottieView.isZipLoaded()) {
            if (lottieView.isZipLoaded()) {
                lottieView.playAnimation();
                lottieView.setVisibility(VISIBLE);
                frameImage.setVisibility(GONE);
            }
        } else {
            lottieView.setVisibility(GONE);
            ImageLoader.displayImage(animationFrame, frameImage);
            frameImage.setVisibility(VISIBLE);
        }
    }

    public void bindModel(CardBagModel cardBagModel) {
        if (GlobalSwitch.isEnabled()) {
            lottieView.setVisibility(GONE);
            ImageLoader.displayImage(animationFrame, frameImage);
            frameImage.setVisibility(VISIBLE);
        } else {
            if (!TextUtils.isEmpty(cardBagModel.getInfo().getAnimation())) {
                // Loading starts here but playback waits for refresh; an empty animation path
                // leaves the Lottie view unloaded, so refresh later shows the frame.
                lottieView.loadZip(cardBagModel.getInfo().getAnimation());
            }
        }
    }

    public void showFrame() {
        // Cancelling is skipped when the switch is on, because in that state bindModel never loads
        // a zip.
        if (!GlobalSwitch.isEnabled())
            lottieView.cancelAnimation();
        lottieView.setVisibility(GONE);
        ImageLoader.displayImage(animationFrame, frameImage);
        frameImage.setVisibility(VISIBLE);
    }
}
