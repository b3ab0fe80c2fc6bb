/*
 * Shows a ring's thumbnail and, when the ring has one, its Lottie animation; setVisibility ties
 * the animation's play state to this view's own visibility.
 */
package com.talvavia.snake.lib.widget.wedding;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.helper.media.LottieCacheManager;
import com.talvavia.snake.lib.widget.LottieBaseView;
import com.talvavia.snake.model.entity.article.good.articleModel.RingModel;
import com.talvavia.snake.model.store.item.RingManager;

public class RingView extends FrameLayout {
    private ImageView ringImage;
    private LottieBaseView animationView;

    public RingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.wedding_ring_view, this);

        animationView = (LottieBaseView) findViewById(R.id.ring_lottie_animation_view);
        ringImage = (ImageView) findViewById(R.id.wedding_ring_iv);
    }

    public void bindRingById(int ringId) {
        RingModel model = RingManager.getInstance().getRingModel(ringId);
        bindRing(model);
    }

    public void bindRing(RingModel model) {
        // A null model changes nothing, so the previously bound ring stays on screen.
        if (model == null) {
            return;
        }

        ImageLoader.displayImage(model.getGoodInfoModel().getThumnailOrImgUrl(), ringImage);

        // A null or empty animation name stops and hides the animation view; otherwise the view is
        // shown at the ring's speed and loaded through the cache manager.
        if (!TextUtils.isEmpty(model.getInfo().getAnimate())) {
            animationView.setVisibility(VISIBLE);
            animationView.setSpeed(model.getInfo().getAnimateSpeed());
            LottieCacheManager.getInstance().show(model.getInfo().getAnimate(), animationView);
        } else {
            //no animation
            animationView.stop();
            animationView.setVisibility(GONE);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only VISIBLE and GONE change playback; INVISIBLE leaves the animation in whatever state
        // it was in.
        if (visibility == VISIBLE) {
            animationView.play();
        } else if (visibility == GONE) {
            animationView.stop();
        }
    }
}
