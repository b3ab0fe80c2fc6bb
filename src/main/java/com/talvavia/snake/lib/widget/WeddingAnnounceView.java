/*
 * Announces each wedding in progress, one at a time, in a single-line white centred label.
 * startAnnounce fills a queue with the weddings from MarryManager whose state is WEDDING_UNDERWAY.
 * showNext then removes the head of the queue, shows it and posts itself again after SHOW_TIME,
 * until the queue is empty and the view goes back to GONE. isAnnouncing stays true while a wedding
 * is on screen, and detaching from the window stops the cycle and clears the state.
 */
package com.talvavia.snake.lib.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.talvavia.snake.model.entity.social.marry.MarryWeddingInfo;
import com.talvavia.snake.model.social.MarryManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Home banner that announces the weddings under way, one after another, then hides itself.
 */
public class WeddingAnnounceView extends TextView {
    /**
     * Milliseconds each wedding stays on screen; with three weddings the banner shows for 15
     * seconds, then hides.
     */
    private static final long SHOW_TIME = 5000;

    public boolean isAnnouncing = false;

    private final List<MarryWeddingInfo> queue = new ArrayList<>();
    /**
     * One Runnable instance is kept so that removeCallbacks can cancel exactly the step that
     * showNext posted.
     */
    private final Runnable nextTask = this::showNext;

    public WeddingAnnounceView(Context context) {
        this(context, null);
    }

    public WeddingAnnounceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setSingleLine(true);
        setVisibility(GONE);
    }

    public void startAnnounce() {
        // Cancelling first keeps a repeated call from running two posting cycles at once, which
        // would skip through entries twice as fast.
        removeCallbacks(nextTask);
        queue.clear();
        List<MarryWeddingInfo> weddings = MarryManager.getInstance().getWeddings();
        if (weddings != null) {
            for (MarryWeddingInfo info : weddings) {
                if (info.getWeddingState() == MarryWeddingInfo.WEDDING_UNDERWAY) {
                    queue.add(info);
                }
            }
        }
        // With no wedding under way this is false, and showNext hides the view at once.
        isAnnouncing = !queue.isEmpty();
        showNext();
    }

    private void showNext() {
        if (queue.isEmpty()) {
            isAnnouncing = false;
            setVisibility(GONE);
            return;
        }
        MarryWeddingInfo info = queue.remove(0);
        // A missing user gives an empty name instead of a NullPointerException.
        String first = info.proposeUser == null ? "" : info.proposeUser.nickname;
        String second = info.cpUser == null ? "" : info.cpUser.nickname;
        setText(first + " 和 " + second + " 的婚礼正在进行中");
        setVisibility(VISIBLE);
        postDelayed(nextTask, SHOW_TIME);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the pending step stops further entries from being shown after the view leaves
        // the window.
        removeCallbacks(nextTask);
        queue.clear();
        isAnnouncing = false;
    }
}
