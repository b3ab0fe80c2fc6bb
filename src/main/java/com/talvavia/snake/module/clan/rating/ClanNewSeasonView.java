/*
 * Shows a season-start screen that plays two cup animations in a row and then fades in its
 * content. showSeason is the entry point: the first Lottie animation runs at half speed on
 * cupAnim1, and when it ends it hides itself and starts playShiningAnimation on cupAnim2. While
 * the shine plays, the static cup image and the content layout are revealed; both start INVISIBLE
 * from initView. Tapping the next button or the root layout calls the listener's closeDialog, and
 * does nothing when no listener has been set.
 */
package com.talvavia.snake.module.clan.rating;

import android.animation.Animator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.talvavia.snake.helper.aspect.ClickAudioAspect;
import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.LottieBaseView;
import com.talvavia.snake.model.entity.social.clan.ClanSeasonReward;

public class ClanNewSeasonView extends FrameLayout {

    public ClanNewSeasonView(@NonNull Context context) {
        super(context);
        initView();
    }

    /**
     * Static cup picture that is kept hidden until the shining animation starts, so it does not
     * show before the first animation finishes.
     */
    View cupImage;
    LottieBaseView cupAnim1;
    LottieBaseView cupAnim2;
    View contentLay;

    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.clan_new_season, this);
        findViewById(R.id.next_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                dispatchFinish();
            }
        });
        // A tap on the root layout also closes, so tapping outside the button dismisses the screen
        // as well.
        findViewById(R.id.root_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchFinish();
            }
        });

        cupImage = findViewById(R.id.cup_img);
        cupImage.setVisibility(View.INVISIBLE);

        cupAnim1 = findViewById(R.id.cup_anim_1);
        cupAnim2 = findViewById(R.id.cup_anim_2);

        contentLay = findViewById(R.id.content_lay);
        contentLay.setVisibility(View.INVISIBLE);
    }

    private void playMateAnimation() {
        cupAnim1.setAnimation("lottie/clan_season_mate.json");
        // A speed of 0.5 makes the animation take twice its authored length.
        cupAnim1.setSpeed(0.5f);
        cupAnim1.setVisibility(View.VISIBLE);
        cupAnim1.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The first animation is hidden before the shine starts, so the two never show at
                // the same time.
                cupAnim1.setVisibility(View.GONE);
                playShiningAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        cupAnim1.playAnimation();
    }

    private void dispatchFinish() {
        if (ratingListener != null) {
            ratingListener.closeDialog();
        }
    }

    private void setReward(ClanSeasonReward reward) {}

    private RatingListener ratingListener;

    /**
     * Call setRatingListener first; otherwise no reward is fetched and taps cannot close the
     * screen.
     */
    public void showSeason() {
        if (ratingListener != null) {
            setReward(ratingListener.getReward());
        }

        playMateAnimation();
    }

    void playShiningAnimation() {
        cupAnim2.setAnimation("lottie/clan_season_shining.json");
        cupAnim2.setSpeed(0.5f);
        cupAnim2.setVisibility(View.VISIBLE);
        cupAnim2.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The cup picture appears at the moment the shine begins, so it shows up beneath
                // the shine.
                cupImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                cupAnim2.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        cupAnim2.playAnimation();

        // fade the content in shortly after the shining animation starts
        AlphaAnimation fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setDuration(500);
        // The start offset is 300 ms, so the 500 ms fade runs from roughly 300 to 800
        // ms after the shine begins.
        fadeInAnimation.setStartOffset(300);
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // contentLay is INVISIBLE from initView, so it must be made visible here or the
                // fade would animate a view that is not drawn.
                contentLay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        contentLay.startAnimation(fadeInAnimation);

    }

    /**
     * The listener is read both by showSeason and by the close taps, so it must be set before
     * either is used.
     */
    public void setRatingListener(RatingListener ratingListener) {
        this.ratingListener = ratingListener;
    }

}
