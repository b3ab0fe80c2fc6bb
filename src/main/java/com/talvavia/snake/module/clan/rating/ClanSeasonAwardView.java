/*
 * Shows the clan season award step. bindReward fills the cup text and clan icon from the
 * listener's reward, then starts a title Lottie animation and an icon Lottie animation at the same
 * time. Progress callbacks reveal the title background and clan icon partway through. When the
 * icon animation ends, the icon slides up and the award layout fades in. A click moves to the next
 * step through the listener, so setRatingListener must be called before bindReward or any click,
 * since both read the reward through it.
 */
package com.talvavia.snake.module.clan.rating;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.ClanConfig;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.ClanIconView;
import com.talvavia.snake.lib.widget.LottieBaseView;
import com.talvavia.snake.model.entity.social.clan.ClanSeasonReward;
import com.talvavia.snake.model.store.ClanConfigAccessor;
import com.talvavia.snake.module.login.LoginUserStore;

public class ClanSeasonAwardView extends FrameLayout {
    private TextView cupText;
    private ClanIconView clanIcon;
    /**
     * Starts INVISIBLE and only appears when animateAward begins its fade-in.
     */
    View awardLay;
    LottieBaseView titleAnim;
    LottieBaseView iconAnim;
    private View ratingTitleBg;

    /**
     * Owner that supplies the reward and displays the next step; assigned by setRatingListener.
     */
    RatingListener ratingListener;

    public ClanSeasonAwardView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Runs on every frame of the icon animation and reveals the clan icon once progress passes
     * 0.6; the visibility check keeps later frames from setting it again.
     */
    final void showClanIcon(ValueAnimator animation) {
        if (clanIcon.getVisibility() != VISIBLE && iconAnim.getProgress() > 0.6f) {
            clanIcon.setVisibility(VISIBLE);
        }
    }

    /**
     * Same pattern as showClanIcon, driven by the title animation with a 0.5 progress threshold.
     */
    final void showRatingTitleBg(ValueAnimator animation) {
        if (ratingTitleBg.getVisibility() != VISIBLE && titleAnim.getProgress() > 0.5f) {
            ratingTitleBg.setVisibility(VISIBLE);
        }
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.clan_season_award_view, this);

        cupText = (TextView) findViewById(R.id.team_cup_txt);
        awardLay = findViewById(R.id.award_lay);
        // The award layout, clan icon and title background start hidden so the animations can
        // reveal them in order.
        awardLay.setVisibility(INVISIBLE);
        clanIcon = (ClanIconView) findViewById(R.id.clan_icon);
        clanIcon.setVisibility(INVISIBLE);
        titleAnim = (LottieBaseView) findViewById(R.id.title_anim);
        iconAnim = (LottieBaseView) findViewById(R.id.icon_anim);
        ratingTitleBg = findViewById(R.id.rating_title_bg_view);
        ratingTitleBg.setVisibility(INVISIBLE);

        // The button and a tap anywhere on the root layout both advance to the next step.
        findViewById(R.id.next_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextView();
            }
        });
        findViewById(R.id.root_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextView();
            }
        });
    }

    /**
     * Both animations run together; only the end of the icon animation triggers the award reveal.
     */
    private void playAnimations() {
        playTitleAnimation();
        playMateAnimation();
    }

    private void playTitleAnimation() {
        titleAnim.setAnimation("lottie/clan_season_title.json");
        titleAnim.setSpeed(0.5f);
        titleAnim.setVisibility(VISIBLE);

        titleAnim.addAnimatorUpdateListener(animation -> ClanSeasonAwardView.this.showRatingTitleBg(animation));

        titleAnim.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the Lottie view is hidden here; the background it revealed at half progress
                // stays visible.
                titleAnim.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        titleAnim.playAnimation();
    }

    private void playMateAnimation() {
        iconAnim.setAnimation("lottie/clan_season_mate.json");
        iconAnim.setSpeed(0.5f);
        iconAnim.setVisibility(VISIBLE);
        iconAnim.addAnimatorUpdateListener(animation -> ClanSeasonAwardView.this.showClanIcon(animation));
        iconAnim.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The award layout stays hidden until this point, because only this callback
                // starts animateAward.
                iconAnim.setVisibility(GONE);
                animateAward();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        iconAnim.playAnimation();
    }

    private void showNextView() {
        Context context = getContext();
        // If there is no reward, or its contributor list is null or empty, the contribution screen
        // is skipped for the new-season view. The contribution view reads the first contributor,
        // so it is only shown for a non-empty list.
        ClanSeasonReward reward = ratingListener.getReward();
        if (reward == null || reward.contributeList == null || reward.contributeList.isEmpty()) {
            ClanNewSeasonView clanNewSeasonView = new ClanNewSeasonView(context);
            clanNewSeasonView.setRatingListener(ratingListener);
            ratingListener.showView(clanNewSeasonView);
            // showSeason runs only after showView has attached the view.
            clanNewSeasonView.showSeason();
        } else {
            ClanSeasonContributeView contributeView = new ClanSeasonContributeView(context);
            contributeView.setRatingListener(ratingListener);
            contributeView.loadContributes();
            if (ratingListener != null) {
                ratingListener.showView(contributeView);
            }
        }
    }

    /**
     * Role 4 shows a fixed message that the member cannot get the season reward. Any other role
     * puts the reward's cup into the sentence; for example, cup 120 replaces %d with 120.
     */
    private void setReward(ClanSeasonReward reward) {
        if (reward.role == 4) {
            cupText.setText("您目前是候补队员，无法获取战队赛季奖励");
        } else {
            cupText.setText(String.format("赛季活跃点达到%d点，获得对应奖励", reward.cup));
        }
    }

    public void bindReward() {
        ClanSeasonReward reward = ratingListener.getReward();
        setReward(reward);
        // The grade looked up from the reward id picks the icon, which is drawn for the logged-in
        // user's clan id.
        ClanConfig.Grade grade = ClanConfigAccessor.getRewardGradeByRewardId(reward.rewardId);
        clanIcon.setIcon(LoginUserStore.getClanId(), grade);
        playAnimations();
    }


    /**
     * Over 500 ms, the clan icon moves up by 20 dp (converted to pixels) from its current
     * translation, while the award layout fades from alpha 0 to 1. For example, a start of 0 ends
     * at minus the pixel value of 20 dp.
     */
    void animateAward() {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        float dy = DensityUtil.dp2px(20f);
        float start = clanIcon.getTranslationY();

        ObjectAnimator iconAnimator = ObjectAnimator.ofFloat(clanIcon, "translationY", start, start - dy);
        ObjectAnimator awardAnimator = ObjectAnimator.ofFloat(awardLay, "alpha", 0f, 1f);
        animatorSet.playTogether(iconAnimator, awardAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Made visible at the start, because the layout is INVISIBLE and the alpha
                // animator alone would not show it.
                awardLay.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();
    }

    public void setRatingListener(RatingListener ratingListener) {
        this.ratingListener = ratingListener;
    }
}
