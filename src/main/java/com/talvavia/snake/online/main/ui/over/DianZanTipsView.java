package com.talvavia.snake.online.main.ui.over;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.talvavia.snake.lib.util.screen.DensityUtil;

/**
 * Tip over the player's own team page of the score panel about likes (点赞) for the team's best
 * player: the best player is told that teammates can like them, the others are invited to like
 * the best player. It hides itself after a few seconds.
 */
public class DianZanTipsView extends TextView {

    private static final long SHOW_MS = 3000;
    private final Runnable hideTask = DianZanTipsRunnable.create(this);

    public DianZanTipsView(Context context) {
        this(context, null);
    }

    public DianZanTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setTextSize(13);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.parseColor("#cc333333"));
        setPadding(DensityUtil.dp(10), DensityUtil.dp(4), DensityUtil.dp(10), DensityUtil.dp(4));
        setVisibility(GONE);
    }

    /**
     * @param isSelfBest the logged-in player is the team's best player
     */
    public void show(boolean isSelfBest) {
        setText(isSelfBest ? "你是本队MVP，队友可以为你点赞" : "为本队MVP点个赞吧");
        setVisibility(VISIBLE);
        removeCallbacks(hideTask);
        postDelayed(hideTask, SHOW_MS);
    }

    public void hide() {
        removeCallbacks(hideTask);
        setVisibility(GONE);
    }
}
