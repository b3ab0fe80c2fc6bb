/*
 * A full-screen login view that hosts a LoginButtonsView at location 0 and plays an entrance
 * animation. Building the view resets the shared RewardCache channel code to LP00. onExposure logs
 * and flushes an exposure event, loads three frame animations and starts a value animator whose
 * updates rescale the snake animation view. The callback given to setCallback is kept here and
 * passed straight to the buttons view.
 */
package com.talvavia.snake.module.login.loginUI;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.analytics.Analytics;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.animation.SimpleFrameAnimationView;
import com.talvavia.snake.model.startup.RewardCache;
import com.talvavia.snake.module.login.LoginCallback;

public class LoginView extends FrameLayout {
    private LoginButtonsView buttonsView;
    private FrameLayout contentLayout;

    private SimpleFrameAnimationView blueBalloonAnimation;

    private SimpleFrameAnimationView redBalloonAnimation;
    private SimpleFrameAnimationView snakesAnimation;

    public LoginView(@NonNull Context context) {
        this(context, null);
    }

    public LoginView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.login_view, this);
        initViews();
    }

    private void initViews() {
        buttonsView = (LoginButtonsView) findViewById(R.id.login_buttons_view);
        contentLayout = (FrameLayout) findViewById(R.id.login_layout);

        snakesAnimation = (SimpleFrameAnimationView) findViewById(R.id.login_snakes_animation_view);

        blueBalloonAnimation = (SimpleFrameAnimationView) findViewById(R.id.blue_ballon_animation_view);
        redBalloonAnimation = (SimpleFrameAnimationView) findViewById(R.id.red_ballon_animation_view);

        // Location 0 turns on the extra screen-only events in the buttons view.
        buttonsView.setLocation(0);

        // A shared global: LoginDialog.setSource overwrites it, so its value reflects whichever of
        // the two set it last.
        RewardCache.getInstance().channelCode = "LP00";
    }

    /**
     * The animation resources load on each call, so a repeated exposure reloads them and replays
     * the entrance.
     */
    public void loadAnimations() {
        blueBalloonAnimation.setFrameAnimationResource(R.drawable.login_blue_ballon);
        redBalloonAnimation.setFrameAnimationResource(R.drawable.login_red_ballon);
        snakesAnimation.setFrameAnimationResource(R.drawable.login_snakes);

        startEntranceAnimation();
    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
        buttonsView.setCallback(callback);
    }

    private LoginCallback callback;

    /**
     * A tap on the content layout applies the stored callback to the buttons view again.
     */
    View.OnClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            switch (v.getId()) {
                case R.id.login_layout:
                    buttonsView.setCallback(callback);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Each animator frame feeds the current value to applyScale for the snakes view only.
     */
    ValueAnimator.AnimatorUpdateListener animatorListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float ani_fraction = (float) animation.getAnimatedValue();
            applyScale(snakesAnimation, ani_fraction);
        }
    };

    /**
     * The scale grows linearly to 1.1 at 0.4 (2.75 × 0.4), shrinks to 0.959 at 0.55 (1.1 − 0.94 ×
     * 0.15), rises to 1.0095 at 0.7 (0.96 + 0.33 × 0.15), and is held at 1 beyond that. Values at
     * or below 0 hide the view.
     */
    private void applyScale(View view, float ratio) {

        if (Float.compare(ratio, 0.0f) <= 0) {
            view.setScaleX(0.0f);
            view.setScaleY(0.0f);
        } else if ((Float.compare(ratio, 0.4f) <= 0)) {  // ratio ~ (0.0 , 0.4]
            view.setScaleX(2.75f * ratio);
            view.setScaleY(2.75f * ratio);
        } else if (Float.compare(ratio, 0.55f) <= 0) {  // ratio ~ (0.4 , 0.55]
            view.setScaleX(1.1f - 0.94f * (Math.abs(0.4f - ratio)));
            view.setScaleY(1.1f - 0.94f * (Math.abs(0.4f - ratio)));
        } else if (Float.compare(ratio, 0.7f) <= 0) {   // ratio ~ (0.55 , 0.7]
            view.setScaleX(0.96f + 0.33f * (Math.abs(ratio - 0.55f)));
            view.setScaleY(0.96f + 0.33f * (Math.abs(ratio - 0.55f)));
        } else {  // ratio > 0.7
            view.setScaleX(1.0f);
            view.setScaleY(1.0f);
        }
    }

    public void onExposure() {
        Analytics.trackEvent(getContext(), "QDDL_exposure");
        Analytics.flushEvents();
        loadAnimations();
    }

    public void startEntranceAnimation() {
        // With one value the animator ends at 0.8, so after 800 ms the last update falls in the
        // flat branch and leaves the scale at exactly 1.
        ValueAnimator animator = ValueAnimator.ofFloat(0.8f);
        animator.addUpdateListener(animatorListener);
        animator.setDuration(800L);
        animator.start();
    }
}
