/*
 * Draws a tap prompt at a given point. showAt adds a halo image, a ripple view and a hand image as
 * children around that point, then starts one AnimatorSet that loops a breathing halo, an
 * expanding ripple and a bobbing hand. stopAnimation cancels that set and removes every child;
 * without it, a new showAt call leaves the earlier children in place. The halo and ripple fields
 * are created only in showAt, so the update callbacks depend on showAt having run.
 */
package com.talvavia.snake.agame.tutorial.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.DensityUtil;

/**
 * 强制点击的引导小手
 */
public class ALifeTutorialIndicatorView extends FrameLayout {

    private ImageView haloImg;  // 呼吸的圈圈
    private ImageView handImg;  // 小手
    /**
     * Held as a field because the ripple update callback pushes new values into it on every frame.
     */
    private ALifeTutorialPointRippleView rippleView; // 波纹

    /**
     * 呼吸的动画
     */
    private AnimatorSet animatorSet;

    public ALifeTutorialIndicatorView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ALifeTutorialIndicatorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ALifeTutorialIndicatorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ALifeTutorialIndicatorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Does nothing; all children are created later by showAt.
     */
    private void init(Context context) {
    }

    /**
     * Applies the animated value to both axes, so the halo scales uniformly between 0.9 and 1.0.
     */
    final void onHaloScaleUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        haloImg.setScaleX(value);
        haloImg.setScaleY(value);
    }

    private void onRippleUpdate(ValueAnimator valueAnimator) {
        // The 0-to-1 fraction is shifted by 0.36, so percent runs from -0.36 to 0.64; at fraction
        // 0.5 it is 0.14. The animated value, from DensityUtil.dp2px(5) to DensityUtil.dp2px(15),
        // is passed along as start.
        float percent = valueAnimator.getAnimatedFraction() - 0.36f;
        float start = (float) valueAnimator.getAnimatedValue();
        rippleView.updateRipple(start, percent);
    }

    public void stopAnimation() {
        if (animatorSet != null) {
            // Cancelling stops all four endlessly repeating animators. Nulling the field records
            // that no set is running.
            animatorSet.cancel();
            animatorSet = null;
        }
        removeAllViews();
    }

    public void showAt(int x, int y) {
        /*添加halo*/
        haloImg = new ImageView(getContext());
        haloImg.setImageResource(R.drawable.robcoin_guide_halo);
        int halo_size = DensityUtil.dp2px(50);
        FrameLayout.LayoutParams halo_params = new LayoutParams(halo_size, halo_size);
        // The margins centre the halo on (x, y). For example, if halo_size is 150 px and x is 300,
        // the left margin is 225 and the halo spans 225 to 375.
        halo_params.leftMargin = x - halo_size / 2;
        halo_params.topMargin = y - halo_size / 2;
        addView(haloImg, halo_params);

        /*添加ripple*/
        rippleView = new ALifeTutorialPointRippleView(getContext());
        // The ripple gets the same size and margins as the halo, so the two overlap exactly.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(halo_size, halo_size);
        params.leftMargin = x - halo_size / 2;
        params.topMargin = y - halo_size / 2;
        addView(rippleView, params);

        /*添加小手*/
        handImg = new ImageView(getContext());
        handImg.setImageResource(R.drawable.robcoin_guide_hand);
        FrameLayout.LayoutParams finger_params = new FrameLayout.LayoutParams(DensityUtil.dp2px(57), DensityUtil.dp2px(67));
        // The hand is offset from the halo's top-left corner, by DensityUtil.dp2px(3) to the right
        // and DensityUtil.dp2px(24) down, rather than from the point itself.
        finger_params.leftMargin = halo_params.leftMargin + DensityUtil.dp2px(3);
        finger_params.topMargin = halo_params.topMargin + DensityUtil.dp2px(24);
        addView(handImg, finger_params);

        /*添加动画*/
        float handAnimStartY = handImg.getTranslationY();
        // A newly created ImageView has a translationY of 0, so the hand rises by
        // DensityUtil.dp2px(6) and returns to where it started.
        float handAnimMidY = handImg.getTranslationY() - DensityUtil.dp2px(6);
        final ObjectAnimator handAnim = ObjectAnimator.ofFloat(handImg, "translationY", handAnimStartY, handAnimMidY, handAnimStartY);
        handAnim.setDuration(850);
        handAnim.setRepeatCount(ValueAnimator.INFINITE);

        // Not bound to a property, so its values reach the halo only through onHaloScaleUpdate.
        ValueAnimator scaleAnim = ValueAnimator.ofFloat(0.9f, 1.0f, 0.9f);
        scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
        scaleAnim.addUpdateListener(valueAnimator -> onHaloScaleUpdate(valueAnimator));

        ObjectAnimator haloAlphaAnim = ObjectAnimator.ofFloat(haloImg, "alpha", 1.0f, 0.6f, 1.0f);
        haloAlphaAnim.setRepeatCount(ValueAnimator.INFINITE);

        ValueAnimator rippleAnim = ValueAnimator.ofFloat(DensityUtil.dp2px(5), DensityUtil.dp2px(15));
        rippleAnim.setRepeatCount(ValueAnimator.INFINITE);
        rippleAnim.setDuration(850);
        rippleAnim.addUpdateListener(animation -> onRippleUpdate(animation));

        // Any set left from an earlier call is cancelled first, so its animators stop before the
        // new set starts.
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
        animatorSet = new AnimatorSet();
        // The set's duration overrides each child's, so the scale and alpha animators, which set
        // no duration of their own, also cycle every 850 ms.
        animatorSet.setDuration(850);
        // All four animators repeat forever, so the set never ends on its own; only stopAnimation
        // or a new showAt cancels it.
        animatorSet.playTogether(handAnim, scaleAnim, haloAlphaAnim, rippleAnim);
        animatorSet.start();
    }

}
