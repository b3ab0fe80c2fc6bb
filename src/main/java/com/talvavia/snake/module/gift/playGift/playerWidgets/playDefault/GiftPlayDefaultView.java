/*
 * Plays an image gift in a 160dp square ImageView centred in the layer. play starts the animation,
 * and its end listener calls onPlayEnd, which reports onHide to the listener; release stops it so
 * the view can be reused.
 */
package com.talvavia.snake.module.gift.playGift.playerWidgets.playDefault;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvavia.snake.module.gift.playGift.data.model.ImageGiftData;
import com.talvavia.snake.module.gift.playGift.playerWidgets.GiftPlayBaseView;

/**
 * Image gift: the gift's bitmap flies in from below, grows, stays a moment and fades out.
 */
public class GiftPlayDefaultView extends GiftPlayBaseView<ImageGiftData> {
    private ImageView imageView;
    private AnimatorSet animatorSet;

    public GiftPlayDefaultView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int size = (int) (160 * getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.gravity = Gravity.CENTER;
        addView(imageView, params);
    }

    @Override
    protected void play(ImageGiftData data) {
        imageView.setImageBitmap(data.bitmap);
        // A reused view ends its last play at alpha 0, so alpha is reset before the next play.
        imageView.setAlpha(1f);
        // The image starts half the screen height below the centre; on a 1920px-tall screen that
        // is 960px.
        float distance = getResources().getDisplayMetrics().heightPixels / 2f;

        ObjectAnimator flyIn = ObjectAnimator.ofFloat(imageView, "translationY", distance, 0f);
        flyIn.setDuration(500);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageView, "scaleX", 0.3f, 1f);
        scaleX.setDuration(500);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageView, "scaleY", 0.3f, 1f);
        scaleY.setDuration(500);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(imageView, "alpha", 1f, 0f);
        fadeOut.setStartDelay(1500);
        fadeOut.setDuration(500);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(flyIn, scaleX, scaleY);
        // The fade waits for the 500ms fly-in and then its own 1500ms delay, so it runs from
        // 2000ms to 2500ms, and the set ends then.
        animatorSet.play(fadeOut).after(flyIn);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onPlayEnd();
            }
        });
        animatorSet.start();
    }

    @Override
    public void release() {
        super.release();
        if (animatorSet != null) {
            // Listeners are removed before cancel, because cancelling an AnimatorSet also fires
            // onAnimationEnd and would otherwise report onPlayEnd for a released view.
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            animatorSet = null;
        }
        imageView.setImageBitmap(null);
        imageView.setTranslationY(0f);
    }
}
