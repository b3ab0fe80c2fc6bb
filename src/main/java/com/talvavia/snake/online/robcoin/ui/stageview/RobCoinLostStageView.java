/*
 * The lost-round stage panel fades itself in from fully transparent, starting the snake preview as
 * the fade begins. When the fade ends, it plays the coin and wind Lottie animations and tells the
 * stage listener once the coin animation finishes.
 */
package com.talvavia.snake.online.robcoin.ui.stageview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.LottieBaseView;

public class RobCoinLostStageView extends RobCoinStageView {

    public RobCoinLostStageView(@NonNull Context context) {
        super(context);
        // Starts at zero so the fade from createAnimator runs from 0 to 1 over 800 ms.
        setAlpha(0);
    }

    private TextView incomeText;
    private LottieBaseView lottieCoin;
    private LottieBaseView lottieWind;

    @Override
    public void initView() {
        // Called from the base constructor before this class's field initializers run; the view
        // fields have no initializers, so the references found here are kept.
        LayoutInflater.from(getContext()).inflate(R.layout.robcoin_perfer_lost_stage_layout,this,true);
        incomeText = (TextView) findViewById(R.id.tv_income_coin);
        lottieCoin = (LottieBaseView)findViewById(R.id.lottie_coin);
        lottieWind = (LottieBaseView)findViewById(R.id.lottie_wind);
    }

    @Override
    public void updateIncome(String incomeCoin) {
        incomeText.setText("净收益：" + incomeCoin);
    }

    @Override
    public Animator createAnimator() {

        ObjectAnimator anim = ObjectAnimator.ofFloat(this,"alpha",0,1);
        anim.setDuration(800);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                playSnakePreview();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                lottieCoin.playAnimation();
                lottieWind.playAnimation();
                // Registered after playAnimation, once per fade end; it fires when the coin
                // animation ends, not the wind one.
                lottieCoin.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if(listener!=null){
                            listener.onStageEffectPlay();
                        }

                    }
                });

            }
        });

        return anim;
    }
}
