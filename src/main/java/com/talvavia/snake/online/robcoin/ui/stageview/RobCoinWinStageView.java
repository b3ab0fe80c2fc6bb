/*
 * The won-round stage panel is built as a chain of animations on temporary image copies added to
 * the grandparent RelativeLayout. The returned set zooms a copy of the stage image from 2.5x to
 * full size while fading it in, and its end starts two light copies swinging. Late in that swing,
 * the center light, snake preview and banner start, once per view. When the swing ends, the static
 * stage and lights are shown and the copies are removed; the banner's end notifies the stage
 * listener.
 */
package com.talvavia.snake.online.robcoin.ui.stageview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;

public class RobCoinWinStageView extends RobCoinStageView {
    public RobCoinWinStageView(@NonNull Context context) {
        super(context);
    }

    private TextView incomeText;
    private ImageView winStageView;
    private ImageView leftLight;
    private ImageView rightLight;
    private ImageView centerLight;
    private ImageView banner;
    private RelativeLayout stageRoot;
    @Override
    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.robcoin_perfer_win_stage_layout,this,true);
        winStageView = (ImageView)findViewById(R.id.iv_win_stage);
        leftLight = (ImageView)findViewById(R.id.iv_left_light);
        rightLight = (ImageView)findViewById(R.id.iv_right_light);
        centerLight = (ImageView) findViewById(R.id.iv_center_light);
        banner = (ImageView) findViewById(R.id.iv_banner);
        incomeText = (TextView) findViewById(R.id.tv_income_coin);




    }

    @Override
    public void updateIncome(String coin) {
        incomeText.setText("净收益：+" + coin);
    }

    /**
     * Uses winStageView's window coordinates as margins, which line the copy up only when
     * stageRoot's origin sits at the window's top-left; index 0 puts it behind stageRoot's other
     * children, including the light copies added later.
     */
    private ImageView addStageImage(){

        int[] location = {0,0};
        winStageView.getLocationInWindow(location);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = location[0];
        params.topMargin = location[1];
        ImageView stageView = new ImageView(getContext());
        stageView.setImageResource(R.drawable.robcoin_perfer_win_stage);
        stageView.setAlpha(0f);
        stageView.setLayoutParams(params);
        stageRoot.addView(stageView,0);
        return stageView;
    }

    @Override
    public Animator createAnimator() {
        // Requires this view's grandparent to be a RelativeLayout; every copy below is added to
        // it, and the cast fails otherwise.
        stageRoot =  (RelativeLayout)getParent().getParent();
        final ImageView stageImage = addStageImage();
        ObjectAnimator animX = ObjectAnimator.ofFloat(stageImage,"scaleX",2.5f,1f);
        ObjectAnimator animY = ObjectAnimator.ofFloat(stageImage,"scaleY",2.5f,1f);
        ObjectAnimator animA = ObjectAnimator.ofFloat(stageImage,"alpha",0f,1f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animX,animY,animA);
        set.setDuration(750);
        set.setInterpolator(new OvershootInterpolator());

        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                AnimatorSet rotateAnim = createRotateAnimator(stageImage);
                rotateAnim.start();
            }
        });
        return set;
    }

    AnimatorSet createRotateAnimator(final ImageView stageView){
        // The left light pivots at its bottom-left corner and starts tilted 50 degrees, the right
        // at its bottom-right and -50; each swings past upright to the other side (-90 and 90) and
        // back to 0.
        final ImageView leftLightView = addLightView(leftLight,R.drawable.robcoin_perfer_win_left_light,0,leftLight.getHeight(),50f);
        final ImageView rightLightView = addLightView(rightLight,R.drawable.robcoin_perfer_win_right_light,rightLight.getWidth(),rightLight.getHeight(),-50f);
        ObjectAnimator leftAnim = ObjectAnimator.ofFloat(leftLightView,"rotation",leftLightView.getRotation(),-90f,0f);
        ObjectAnimator rightAnim = ObjectAnimator.ofFloat(rightLightView,"rotation",rightLightView.getRotation(),90f,0f);
        leftAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // centerLightShown is cleared on first use, so the center light, preview and
                // banner start once even though updates keep arriving after 80% of the left swing.
                if(animation.getAnimatedFraction()>0.8f && centerLightShown){
                    centerLight.setVisibility(View.VISIBLE);
                    playSnakePreview();
                    createBannerAnimator().start();
                    centerLightShown = false;
                }
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        // Applied to both rotations, which then share one 1000 ms run.
        animatorSet.setDuration(1000);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Swaps the temporary copies for the static views of the layout; all three copies
                // leave stageRoot here.
                winStageView.setVisibility(View.VISIBLE);
                leftLight.setVisibility(View.VISIBLE);
                rightLight.setVisibility(View.VISIBLE);
                stageRoot.removeView(stageView);
                stageRoot.removeView(leftLightView);
                stageRoot.removeView(rightLightView);

            }
        });
        animatorSet.play(leftAnim).with(rightAnim);
        return animatorSet;
    }

    /**
     * Copies src at its window position the way addStageImage does, but appended on top of
     * stageRoot; the pivot and starting rotation are set here so the rotation animators begin from
     * defaultRotation.
     */
    ImageView addLightView(ImageView src,int resId,float pivotX,float pivotY,float defaultRotation){
        int[] location = {0,0};
        src.getLocationInWindow(location);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = location[0];
        params.topMargin = location[1];
        ImageView lightView = new ImageView(getContext());
        lightView.setImageResource(resId);
        lightView.setPivotX(pivotX);lightView.setPivotY(pivotY);
        lightView.setRotation(defaultRotation);
        lightView.setLayoutParams(params);
        stageRoot.addView(lightView);
        return lightView;
    }

    /**
     * True until the left swing first passes 80%; nothing in this class sets it back to true.
     */
    boolean centerLightShown = true;

    Animator createBannerAnimator(){
        ObjectAnimator incomeAnim = ObjectAnimator.ofFloat(incomeText,"alpha",0f,1f);

        // The width is read when the animator is built, so the banner must already be laid out; a
        // width of 0 gives no growth.
        ValueAnimator bannerAnim = ValueAnimator.ofInt(0,banner.getWidth());
        // The small overshoot can make the banner briefly wider than its measured width before it
        // settles.
        bannerAnim.setInterpolator(new OvershootInterpolator(1.05f));

        bannerAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                banner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener sits on the banner animator, so it reports when the banner finishes
                // growing, the last step of the chain.
                if(listener!=null){
                    listener.onStageEffectPlay();
                }
            }
        });
        bannerAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt yields Integer values; each becomes the banner's layout width, from 0 at
                // the start up to the measured width at the end.
                int val = Integer.parseInt(animation.getAnimatedValue().toString());
                banner.getLayoutParams().width = val;
                banner.requestLayout();
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.setDuration(500);
        set.playTogether(incomeAnim,bannerAnim);
        return set;
    }

}
