package com.talvavia.snake.online.main.ui.makeTeam.show.showlist;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

import org.greenrobot.eventbus.EventBus;

/**
 * Layout manager of the PK intro list: smooth scrolls run slowly, so the players roll past, and
 * the end of the roll posts BestPlayerEvent, which shows the best player.
 */
public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {

    /** Milliseconds per pixel of a smooth scroll. */
    private static final float MS_PER_PIXEL = 1.2f;

    public ScrollSpeedLinearLayoutManger(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return MS_PER_PIXEL;
            }

            @Override
            protected void onStop() {
                super.onStop();
                EventBus.getDefault().post(new BestPlayerEvent());
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
