/*
 * Shows timed guidance bubbles over the rob-coin game. Ordinary hints appear as left bubbles
 * beside a zero-size centred anchor, one at a time for 3 seconds each, and later hints wait in
 * pendingBubbles. Type 5 is a final right-side bubble that clears the view and is removed after 3
 * seconds. A Handler on the main looper drives both: message 1 ends the current hint and shows the
 * next queued one, and message 2 removes type 5 bubbles. pause stops the hint cycle and queues new
 * hints; resume restarts the cycle after one second.
 */
package com.talvavia.snake.online.robcoin;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.DensityUtil;

import java.util.ArrayList;

public class ORobcoinGuidanceView extends RelativeLayout {

    /**
     * This zero-size centred Space's id anchors the left bubbles; resetViews re-adds it because
     * their layout rules refer to that id.
     */
    private View centerSpace;
    private RelativeLayout.LayoutParams centerParams;

    private Handler handler;
    private boolean paused;
    /**
     * FIFO of hint types that wait while the view is paused or while another hint is on screen.
     */
    private ArrayList<Integer> pendingBubbles = new ArrayList<>();

    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Trace: calling show(1) and then show(2) at once displays bubble 1, arms message
                // 1 for 3 s and queues 2. At 3 s this case clears bubble 1, shows 2 and rearms. At
                // 6 s it clears 2, finds the queue empty and stops rearming.
                case 1: {
                    resetViews();
                    if (!pendingBubbles.isEmpty()) {
                        int type = pendingBubbles.get(0);
                        pendingBubbles.remove(0);
                        addLeftBubble(type);
                        handler.sendEmptyMessageDelayed(1, 3000);
                    }
                    break;
                }
                case 2:
                    removeBubbles(5);
                    break;
            }
            return false;
        }
    };

    public ORobcoinGuidanceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        centerSpace = new Space(context);
        centerSpace.setId(R.id.ol_robcoin_guidance_center);
        centerParams = new RelativeLayout.LayoutParams(0, 0);
        // -1 is RelativeLayout.TRUE, which turns the rule on.
        centerParams.addRule(CENTER_IN_PARENT, -1);
        super.addView(centerSpace, centerParams);
        // Binding to the main looper makes the callbacks touch views on the UI thread.
        handler = new Handler(Looper.getMainLooper(), messageCallback);
    }

    private void removeBubbles(int type) {
        // Matching children are collected first and removed afterwards, because removing while
        // indexing would shift later children down and skip some of them.
        ArrayList<View> removings = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Untagged children, such as centerSpace, are never removed.
            if (child.getTag() == null) {
                continue;
            }
            if (type == (int) child.getTag()) {
                if (removings == null) {
                    removings = new ArrayList<>();
                }
                removings.add(child);
            }
        }
        if (removings != null) {
            for (int i = 0; i < removings.size(); i++) {
                removeView(removings.get(i));
            }
        }
    }

    private TextView addLeftBubble(int type) {
        TextView tv = new TextView(getContext());
        tv.setBackgroundResource(R.drawable.robcoin_guidance_bubble_headleft);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setMaxWidth(DensityUtil.dp(200));
        tv.setMinHeight(DensityUtil.dp(75));
        tv.setPadding(DensityUtil.dp(27), DensityUtil.dp(16), DensityUtil.dp(16), DensityUtil.dp(19));
        tv.setTextColor(Color.parseColor("#ffffff"));
        tv.setTextSize(14);

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The negative top margin with ALIGN_TOP lifts the bubble 38dp above the anchor, and
        // RIGHT_OF with leftMargin places it 20dp to the anchor's right.
        lp.topMargin = -DensityUtil.dp(38);
        lp.leftMargin = DensityUtil.dp(20);
        lp.addRule(ALIGN_TOP, R.id.ol_robcoin_guidance_center);
        lp.addRule(RIGHT_OF, R.id.ol_robcoin_guidance_center);
        addView(tv, lp);
        tv.setText(getBubbleText(type));
        // The type tag is what removeBubbles matches on.
        tv.setTag(type);
        return tv;
    }

    private void resetViews() {
        removeAllViews();
        super.addView(centerSpace, centerParams);
    }

    private TextView addRightBubble(int type) {
        TextView tv = new TextView(getContext());
        tv.setBackgroundResource(R.drawable.robcoin_guidance_bubble_headright);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setMaxWidth(DensityUtil.dp(200));
        tv.setMinHeight(DensityUtil.dp(75));
        tv.setPadding(DensityUtil.dp(16), DensityUtil.dp(16), DensityUtil.dp(27), DensityUtil.dp(19));
        tv.setTextColor(Color.parseColor("#ffffff"));
        tv.setTextSize(14);

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM, -1);
        lp.addRule(ALIGN_PARENT_RIGHT, -1);
        lp.setMargins(0, 0, DensityUtil.dp(150), DensityUtil.dp(30));
        addView(tv, lp);
        tv.setText(getBubbleText(type));
        tv.setTag(type);
        return tv;
    }

    private CharSequence getBubbleText(int type) {
        // type must be a valid key into RobCoinData.hintTexts.
        return RobCoinData.hintTexts.get(type).text;
    }

    public void pause() {
        paused = true;
        handler.removeMessages(1);
        // The flag is set before showing, so the final type 5 bubble appears only once while
        // hasSentFinalEvent stays true, however often pause is called.
        if (RobCoinGameManager.isSpecialMode && !RobCoinGameManager.hasSentFinalEvent) {
            RobCoinGameManager.hasSentFinalEvent = true;
            show(5);
        }
    }

    public void show(int type) {
        // Type 5 skips the paused check and the queue. It clears any hint and cancels the hint
        // cycle, and message 2 removes it after 3 s; queued hints stay in pendingBubbles.
        if (type == 5) {
            resetViews();
            handler.removeMessages(1);
            addRightBubble(type);
            handler.sendEmptyMessageDelayed(2, 3000);
        } else if (paused) {
            pendingBubbles.add(type);
        } else {
            // A bubble is shown at once only when nothing is queued and no timer is armed; later
            // calls only enqueue, and message 1 resets the current bubble before showing the next.
            if (pendingBubbles.isEmpty() && !handler.hasMessages(1)) {
                addLeftBubble(type);
                handler.sendEmptyMessageDelayed(1, 3000);
            } else {
                pendingBubbles.add(type);
            }
        }
    }

    public void resume() {
        paused = false;
        // Message 2 at once removes any type 5 bubble left by pause. Message 1, one second later,
        // resets the view and resumes draining the queue.
        handler.sendEmptyMessage(2);
        handler.sendEmptyMessageDelayed(1, 1000);
    }
}
