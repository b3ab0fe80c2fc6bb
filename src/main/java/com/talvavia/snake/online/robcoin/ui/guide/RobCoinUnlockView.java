/*
 * Shows a coin image and plays a one-shot unlock sequence over it. playUnlock adds a rounded black
 * mask and a half-size lock icon, then chains three animators. First the lock grows and moves
 * while the mask darkens, then the lock shakes and switches to its unlocked image, and finally
 * both fade and are removed, leaving only the coin. The zoom step reads the view's width and
 * height when it is built, so the view should be laid out before playUnlock is called.
 */
package com.talvavia.snake.online.robcoin.ui.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.DensityUtil;

public class RobCoinUnlockView extends FrameLayout {

    private ImageView lockView;
    private View maskView;
    private ImageView coinView;
    private Context context;

    public RobCoinUnlockView(@NonNull Context context) {
        this(context, null);
    }

    public RobCoinUnlockView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        addCoinView();
    }

    private Animator createShakeAnimator(float startRotation) {
        // With startRotation 3 the lock swings to -9 degrees and holds there until 0.2 of the 800
        // ms, then alternates between 9 and -9 before settling at 0.
        PropertyValuesHolder rotationValue = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0f, 0),
                Keyframe.ofFloat(.1f, -3f * startRotation),
                Keyframe.ofFloat(.2f, -3f * startRotation),
                Keyframe.ofFloat(.3f, 3f * startRotation),
                Keyframe.ofFloat(.4f, -3f * startRotation),
                Keyframe.ofFloat(.5f, 3f * startRotation),
                Keyframe.ofFloat(.6f, -3f * startRotation),
                Keyframe.ofFloat(.7f, 3f * startRotation),
                Keyframe.ofFloat(.8f, -3f * startRotation),
                Keyframe.ofFloat(.9f, 3f * startRotation),
                Keyframe.ofFloat(1f, 0)
        );

        ObjectAnimator rotationAnim = ObjectAnimator.ofPropertyValuesHolder(lockView, rotationValue).setDuration(800);
        rotationAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The unlocked image is swapped in only after the shake has finished.
                lockView.setImageResource(R.drawable.robcoin_guide_unlock);
            }
        });
        return rotationAnim;
    }

    private void addCoinView() {
        coinView = new ImageView(context);
        coinView.setImageResource(R.drawable.home_center_robcoin);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        coinView.setLayoutParams(lp);
        addView(coinView);
    }

    private void addLockViews() {
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setCornerRadius(DensityUtil.dpToPx(8));
        bgDrawable.setColor(Color.BLACK);
        maskView = new View(context);
        maskView.setBackgroundDrawable(bgDrawable);
        maskView.setAlpha(0.0f);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int gap = DensityUtil.dpToPx(2);
        // The mask is inset 2 dp on each side and starts fully transparent, so nothing changes on
        // screen until the zoom step raises its alpha.
        lp.setMargins(gap, gap, gap, gap);
        addView(maskView, lp);
        lockView = new ImageView(context);
        lockView.setImageResource(R.drawable.robcoin_guide_lock);
        // The lock starts at half scale, and the zoom step reads this as its starting value.
        lockView.setScaleX(0.5f);
        lockView.setScaleY(0.5f);
        LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(lockView, lp2);
    }

    @NonNull
    private Animator createZoomAnimator() {
        // Start values are read from the views when the animator is built, so this must run after
        // addLockViews.
        PropertyValuesHolder scaleValues = PropertyValuesHolder.ofFloat("scale", lockView.getScaleX(), 1f);
        PropertyValuesHolder alphaValue = PropertyValuesHolder.ofFloat("alpha", maskView.getAlpha(), 0.4f);
        // These names are only keys inside a plain ValueAnimator that has no target; the update
        // listener reads them back and applies them, so the names must match exactly.
        PropertyValuesHolder tranX = PropertyValuesHolder.ofFloat("tran" + "x", 0f, (getWidth() - 168) * 0.5f);
        // The target top-left is half of the view size minus fixed pixel amounts; a 300 by 300
        // view puts the lock at (66, 94.5).
        PropertyValuesHolder tranY = PropertyValuesHolder.ofFloat("tran" + "y", 0f, (getHeight() - 111) * 0.5f);

        ValueAnimator unlockAnim = new ValueAnimator();
        unlockAnim.setDuration(500);
        unlockAnim.setValues(scaleValues, alphaValue, tranX, tranY);
        unlockAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue("scale");
                float tranXValue = (float) animation.getAnimatedValue("tranx");
                float tranYValue = (float) animation.getAnimatedValue("trany");
                float alphaValue = (float) animation.getAnimatedValue("alpha");
                lockView.setScaleX(scale);
                lockView.setScaleY(scale);
                // setX and setY move the lock so its left and top edges sit at the animated
                // coordinates within this layout.
                lockView.setX(tranXValue);
                lockView.setY(tranYValue);
                maskView.setAlpha(alphaValue);
            }
        });
        return unlockAnim;
    }

    private Animator createFadeOutAnimator() {
        ObjectAnimator maskAnim = ObjectAnimator.ofFloat(maskView, "alpha", 0.4f, 0f);
        ObjectAnimator lockAnim = ObjectAnimator.ofFloat(lockView, "alpha", 1.0f, 0f);
        AnimatorSet unlockAnim = new AnimatorSet();
        unlockAnim.setDuration(500);
        // After a 200 ms pause, the mask fades from 0.4 and the lock from full opacity together
        // over 500 ms.
        unlockAnim.setStartDelay(200);
        unlockAnim.play(maskAnim).with(lockAnim);
        unlockAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Both views are removed once faded, so a later playUnlock starts again from the
                // coin view alone.
                removeView(maskView);
                removeView(lockView);
            }
        });
        return unlockAnim;
    }

    public void playUnlock() {
        addLockViews();
        AnimatorSet wait = new AnimatorSet();
        // The steps run one after another, taking 500 + 800 + 200 + 500 = 2000 ms in total.
        wait.playSequentially(createZoomAnimator(), createShakeAnimator(3f), createFadeOutAnimator());
        wait.start();
    }

    public ImageView getRobCoinImageView() {
        return coinView;
    }

    public void setImageBitmap(Bitmap bitmap) {
        coinView.setImageResource(0);
        coinView.setImageBitmap(bitmap);
    }

}
