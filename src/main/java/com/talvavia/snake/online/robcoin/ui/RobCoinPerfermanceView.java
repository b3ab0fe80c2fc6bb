/*
 * Shows the end-of-round results screen for the coin-grab mode: a title, a win or loss stage
 * graphic, four stat rows and continue and share buttons. Nothing is built until setRoundData
 * stores the rank and round details; bindData then inflates the layout, picks the stage by the
 * sign of winCoin, fills the stats and starts the animation chain. The title scales in, and its
 * end starts the coin rain on a win and the stage's own animator. onStageEffectPlay, registered on
 * the stage as its listener, then slides the stage, slides in each stat row and fades in the
 * buttons; Continue posts BackToResultEvent and Share opens a share panel.
 */
package com.talvavia.snake.online.robcoin.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.plugin.ShareUtil;
import com.talvavia.snake.lib.util.screen.ContextUtil;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ViewHelper;
import com.talvavia.snake.model.entity.game.robcoin.RobCoinRoundDetails;
import com.talvavia.snake.model.misc.RobCoinManager;
import com.talvavia.snake.module.network.api.ShareRequests;
import com.talvavia.snake.module.game.ui.ShareView;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.main.ui.over.BackToResultEvent;
import com.talvavia.snake.online.robcoin.ui.fallview.RobCoinFallSurfaceView;
import com.talvavia.snake.online.robcoin.ui.stageview.RobCoinLostStageView;
import com.talvavia.snake.online.robcoin.ui.stageview.RobCoinStageView;
import com.talvavia.snake.online.robcoin.ui.stageview.RobCoinWinStageView;

import org.greenrobot.eventbus.EventBus;

public class RobCoinPerfermanceView extends RelativeLayout implements RobCoinStageView.OnStageEffectPlayListener {

    private LinearLayout operationBar, container, statDataLayout;
    private TextView takeLifeText, totalKillText, holdCoinText, longestTimeText;
    private ImageView titleImage;
    private Button continueButton, shareButton;

    // 根据输赢，实例化一个阶梯视图
    private RobCoinStageView stageView;
    // 掉落的金币雨
    private RobCoinFallSurfaceView fallView;

    /**
     * Set only through setRoundData; initViews and bindData read it, so it must be non-null before
     * they run.
     */
    private RobCoinRoundDetails roundDetails;
    private int rank;
    /**
     * Holds 1 when winCoin is zero or more and 4 otherwise; only the value 1 is tested, to start
     * the coin rain.
     */
    private int resultType;

    public RobCoinPerfermanceView(Context context) {
        super(context);
        ((OGameActivity) ContextUtil.getActivity(context)).playerState.playLooped(2, true);
        setBackgroundResource(R.drawable.bg_robcoin_common);
        setClickable(true);
    }

    /**
     * Rounds the seconds part up and carries a full minute: 119500 ms gives 1 minute and
     * ceil(59.5) = 60 seconds, which becomes 2分0秒; 61000 gives 1分1秒 and 0 gives 0分0秒.
     */
    private String formatDuration(int millis) {
        int minutes = millis / 60000;
        int seconds = (int) Math.ceil((millis % 60000) / 1000.0);
        if (seconds == 60) {
            minutes++;
            seconds = 0;
        }
        return minutes + "分" + seconds + "秒";
    }


    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.robcoin_perfermance_layout, this, true);

        titleImage = (ImageView) findViewById(R.id.iv_title);
        operationBar = (LinearLayout) findViewById(R.id.linlay_operation_bar);
        container = (LinearLayout) findViewById(R.id.linlay_container);
        statDataLayout = (LinearLayout) findViewById(R.id.linlay_stat_data);

        continueButton = (Button) findViewById(R.id.btn_continue);
        shareButton = (Button) findViewById(R.id.btn_share);
        takeLifeText = (TextView) findViewById(R.id.tv_take_life);
        totalKillText = (TextView) findViewById(R.id.tv_total_kill);
        holdCoinText = (TextView) findViewById(R.id.tv_hold_coin);
        longestTimeText = (TextView) findViewById(R.id.tv_longest_time);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToResult();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        ViewHelper.applyStyle(shareButton);

        // Zero income counts as a win.
        resultType = roundDetails.winCoin >= 0 ? 1 : 4;

        // 胜利，播放掉落的金币雨
        if (resultType == 1) {
            fallView = new RobCoinFallSurfaceView(getContext());
            // Added after inflation as the last child, so the coin rain draws above the inflated
            // content.
            addView(fallView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            stageView = new RobCoinWinStageView(getContext());
        } else { //失败
            stageView = new RobCoinLostStageView(getContext());
        }

        // Registering this view as the stage's listener is what routes onStageEffectPlay, which
        // runs the stat and button animations.
        stageView.setPerferView(this);
        stageView.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        stageView.setIncomeCoin(RobCoinHelper.formatCoinNum(roundDetails.winCoin));
        stageView.setOnStageEffectPlayListener(this);
        // Index 0 places the stage before the container's inflated children.
        container.addView(stageView, 0);

    }

    private void bindData() {
        // initViews must run first, because the text views below exist only after the layout is
        // inflated.
        initViews();
        takeLifeText.setText("累计复活次数：" + roundDetails.lifeNum);
        totalKillText.setText("总击杀数：" + roundDetails.killNum);
        holdCoinText.setText("最大持币数量：" + RobCoinHelper.formatCoinNum(roundDetails.maxCoin));
        longestTimeText.setText("最长存活时间：" + formatDuration(roundDetails.maxSurviveTime));

        playTitleThenStage();
    }

    private void share() {
        RobCoinManager robCoinManager = RobCoinManager.getInstance();
        // Rank index 0 marks the user as holder of the top wealth and Integer.MAX_VALUE marks
        // anyone else; the score truncates the total happy-coin amount to an int.
        ShareUtil.ShareBuilder shareBuilder = new ShareUtil.ShareBuilder()
                .setShareType(3)
                .setTeamRank(rank)
                .setRankIndex(robCoinManager.getTopWealthUid().equals(LoginUserStore.getUid()) ? 0 : Integer.MAX_VALUE)
                .setIncome(roundDetails.winCoin)
                .setScore((int) robCoinManager.getTotalHappyCoin());
        ShareView.show(getContext(), shareBuilder, new ShareView.ShareCallback() {
            @Override
            public void onPlatformSelected(ShareRequests.ShareChannel platform) {
                ShareRequests.shareByType(platform, ShareRequests.ShareType.HAPPY_MODE, null);
            }
        });
    }

    /**
     * Copies the "alpha" and "X" holder values from createSlideInAnimator onto one view each
     * frame; these names must match those holders exactly.
     */
    protected static class PerformanceAnimationListener implements ValueAnimator.AnimatorUpdateListener {

        private View view;

        static PerformanceAnimationListener create(View view) {
            return new PerformanceAnimationListener(view);
        }

        private PerformanceAnimationListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            this.view.setAlpha((float) animation.getAnimatedValue("alpha"));
            this.view.setX((float) animation.getAnimatedValue("X"));
        }
    }

    private Animator createSlideInAnimator(View view) {
        // Starts the view at half of (parent width + stage width + 215 dp) and moves it to X 0
        // while fading it in over 200 ms; e.g. 1080 px, a 400 px stage and 215 dp at density 3
        // (645 px) start it at 1062.5. Widths are read when the animator is built, so layout must
        // already be done.
        float fromX = (((float) getWidth() + (float) stageView.getWidth() + (float) DensityUtil.dpToPx(215.0F)) * 0.5f);
        PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat("X", fromX, 0);
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setDuration(200);
        valueAnimator.setValues(holder1, holder2);
        valueAnimator.addUpdateListener(PerformanceAnimationListener.create(view));
        return valueAnimator;
    }

    private Animator createTitleScaleAnimator() {
        // The overshoot interpolator pushes the scale briefly past 1 before it settles, which
        // gives a pop-in effect.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(400);
        valueAnimator.setInterpolator(new OvershootInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is a Float parsed from its string form and applied to both
                // axes, so the title keeps its proportions.
                float factor = Float.parseFloat(animation.getAnimatedValue().toString());
                titleImage.setScaleX(factor);
                titleImage.setScaleY(factor);
            }
        });
        return valueAnimator;
    }

    private Animator createStageSlideAnimator() {
        // Target X is half of (parent width − stage width − 215 dp); with the numbers above, (1080
        // − 400 − 645) / 2 = 17.5 px.
        final float toValue = (((float) getWidth() - (float) stageView.getWidth() - (float) DensityUtil.dpToPx(215.0F)) * 0.5f);
        final float fromValue = stageView.getX();
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(stageView, "X", fromValue, toValue);
        objectAnimator.setDuration(600);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                stageView.setX(fromValue);
                // The stat rows become visible only when the stage slide ends, just before the
                // sequence slides them in.
                statDataLayout.setVisibility(View.VISIBLE);
            }
        });
        return objectAnimator;
    }

    private Animator createOperationFadeAnimator() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(operationBar, "alpha", 0, 1);
        objectAnimator.setDuration(600);
        return objectAnimator;
    }

    private void playTitleThenStage() {
        Animator titleScaleAnimator = createTitleScaleAnimator();
        titleScaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // fallView exists only on a win, so the null check also covers the loss path.
                if (resultType == 1 && null != fallView) {
                    fallView.start();
                }
                // The stage animation starts only after the title has finished scaling in.
                stageView.createAnimator().start();
            }
        });
        titleScaleAnimator.start();
    }

    public void backToResult() {
        EventBus.getDefault().post(new BackToResultEvent());
    }

    public void setRoundData(int rank, RobCoinRoundDetails roundDetails) {
        this.rank = rank;
        this.roundDetails = roundDetails;
        // bindData runs at once, so rank and roundDetails are both set before it.
        bindData();
    }

    @Override
    public void onStageEffectPlay() {
        AnimatorSet animatorSet = new AnimatorSet();
        // playSequentially starts each animator when the previous one ends: a 600 ms stage slide,
        // four 200 ms row slides, then a 600 ms fade, 2 seconds in all.
        animatorSet.playSequentially(
                createStageSlideAnimator(),
                createSlideInAnimator(takeLifeText),
                createSlideInAnimator(totalKillText),
                createSlideInAnimator(holdCoinText),
                createSlideInAnimator(longestTimeText),
                createOperationFadeAnimator()
        );
        animatorSet.start();
    }
}
