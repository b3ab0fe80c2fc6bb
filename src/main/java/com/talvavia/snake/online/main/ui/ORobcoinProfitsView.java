/*
 * Shows the local player's rob-coin earnings. bindProfits derives a net earning and a total from
 * one SnakeState plus RobCoinGameManager.totalCoinAdd, and passes them to the two setters, which
 * format the values with RobCoinData.formatCoin. Each net earning update replays a short pop
 * animation and colors the text by its sign.
 */
package com.talvavia.snake.online.main.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.online.main.entity.SnakeState;
import com.talvavia.snake.online.robcoin.RobCoinData;
import com.talvavia.snake.online.robcoin.RobCoinGameManager;

public class ORobcoinProfitsView extends FrameLayout {

    /**
     * Net earning text color: positiveColor above zero, negativeColor below zero, zeroColor at
     * exactly zero.
     */
    private int positiveColor = Color.parseColor("#FF5758");
    private int negativeColor = Color.parseColor("#05C70D");
    private int zeroColor = Color.parseColor("#FFFFFF");

    /**
     * Built once and reused for every update.
     */
    private AnimationSet animationSet;

    private TextView netEarningText;
    private TextView totalAssetsText;

    private int netEarning;
    private long totalAssets;

    public ORobcoinProfitsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.online_robcoin_profits, this, true);

        netEarningText = (TextView) findViewById(R.id.online_robcoin_profit_net_earning);
        totalAssetsText = (TextView) findViewById(R.id.online_robcoin_profit_total_assets);

        animationSet = createAnimation();
    }

    private AnimationSet createAnimation() {
        // Passing false lets each child keep its own interpolator instead of sharing the set's.
        AnimationSet animationSet = new AnimationSet(false);

        // Grows the text to 115% in 100 ms around a pivot at its horizontal center and bottom
        // edge, so it swells upward.
        ScaleAnimation scaleCenter = new ScaleAnimation(1, 1.15f, 1, 1.15f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1);
        scaleCenter.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleCenter.setDuration(100);

        // Shrinks back over 300 ms, starting when the first scale ends, so one pop lasts 400 ms.
        ScaleAnimation scaleBack = new ScaleAnimation(1.15f, 1, 1.15f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1);
        scaleBack.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleBack.setDuration(300);
        scaleBack.setStartOffset(100);

        animationSet.addAnimation(scaleCenter);
        animationSet.addAnimation(scaleBack);

        return animationSet;
    }

    // 重置盈利信息
    public void resetProfits() {
        // Zero is shown in zeroColor and still plays the pop.
        setNetEarning(0);
        setTotalAssets(0);
    }

    // 绑定盈利数据
    public void bindProfits(SnakeState snakeState) {
        // A null state shows zeros.
        if(snakeState == null) {
            resetProfits();
            return;
        }

        int cost = snakeState.robCoinCount;
        // The fields are reused as cost, streak and count. For example, with currentStreak 500,
        // cooldown 2 and robCoinCount 100, net = 500 - 3*100 = 200. Total adds the global totalCoinAdd
        // and subtracts only cooldown*cost: 500 - 200 = 300 on top of it.
        int netEarning = snakeState.currentStreak - (snakeState.cooldown + 1) * cost;
        setNetEarning(netEarning);

        long totalAssets = RobCoinGameManager.totalCoinAdd + snakeState.currentStreak - snakeState.cooldown * cost;
        setTotalAssets(totalAssets);
    }

    public void setNetEarning(int netEarning) {
        this.netEarning = netEarning;

        netEarningText.setText(RobCoinData.formatCoin(netEarning, true));

        // Clearing first restarts the shared animation when updates arrive less than 400 ms apart.
        netEarningText.clearAnimation();
        netEarningText.startAnimation(animationSet);

        if(netEarning > 0) {
            netEarningText.setTextColor(positiveColor);
        } else if(netEarning < 0) {
            netEarningText.setTextColor(negativeColor);
        } else {
            netEarningText.setTextColor(zeroColor);
        }
    }

    public void setTotalAssets(long totalAssets) {
        this.totalAssets = totalAssets;

        // Total assets get no animation or color change, and formatCoin receives false here where
        // net earning passes true.
        totalAssetsText.setText(RobCoinData.formatCoin(totalAssets, false));
    }
}
