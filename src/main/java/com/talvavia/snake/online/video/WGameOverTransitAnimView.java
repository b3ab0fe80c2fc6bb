/*
 * Builds the end-of-replay overlay entirely in code. A dimmed full-size background holds a centred
 * column with a title and a row of two coloured buttons. The caller attaches the click handlers
 * through setButtonListeners. The overlay fades in each time setVisibility turns it from not
 * visible to visible.
 */
package com.talvavia.snake.online.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.lib.util.screen.DensityUtil;

/**
 * End screen of a replay: fades in over the game with the two choices of WGameActivity.showGameOver
 * (leave, watch again).
 */
public class WGameOverTransitAnimView extends FrameLayout {

    private final TextView exitButton;
    private final TextView retryButton;

    public WGameOverTransitAnimView(Context context) {
        this(context, null);
    }

    public WGameOverTransitAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#99000000"));
        // Being clickable, the dimmed background takes the touches itself, so they do not reach
        // the game views beneath it.
        setClickable(true);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        TextView title = new TextView(context);
        title.setText("比赛结束");
        title.setTextColor(Color.WHITE);
        title.setTextSize(28);
        box.addView(title);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        blp.topMargin = DensityUtil.dp(20);
        box.addView(buttons, blp);

        // Until setButtonListeners is called, these buttons have no click listener and tapping
        // them does nothing.
        exitButton = makeButton(context, "退出", Color.parseColor("#FF5758"));
        retryButton = makeButton(context, "再看一次", Color.parseColor("#27C1B6"));
        buttons.addView(exitButton);
        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Only the second button gets a left margin, which leaves a 30 dp gap between the two
        // buttons.
        rlp.leftMargin = DensityUtil.dp(30);
        buttons.addView(retryButton, rlp);
    }

    private static TextView makeButton(Context context, String text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundColor(color);
        button.setPadding(DensityUtil.dp(24), DensityUtil.dp(8), DensityUtil.dp(24), DensityUtil.dp(8));
        return button;
    }

    public void setButtonListeners(View.OnClickListener exitListener, View.OnClickListener retryListener) {
        exitButton.setOnClickListener(exitListener);
        retryButton.setOnClickListener(retryListener);
    }

    @Override
    public void setVisibility(int visibility) {
        // This must be read before the super call, because afterwards getVisibility already
        // reports VISIBLE. For example, GONE to VISIBLE fades in over 400 ms, while VISIBLE to
        // VISIBLE starts no new fade.
        boolean appearing = visibility == VISIBLE && getVisibility() != VISIBLE;
        super.setVisibility(visibility);
        if (appearing) {
            AlphaAnimation fade = new AlphaAnimation(0f, 1f);
            fade.setDuration(400);
            startAnimation(fade);
        }
    }
}
