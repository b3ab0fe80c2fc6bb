/*
 * Hosts the rob-coin screens and shows one full-size child at a time. Each switch cancels pending
 * handler posts, removes every child, and adds the main view, a new bet-site view, or a new match
 * view. The match view is fed through sticky EventBus events: a RobCoinList of entries from
 * RobCoinData and a ValueBox. The bet site reads its mode and category from RobCoinManager, and
 * its back button calls showMainView on this container.
 */
package com.talvavia.snake.online.robcoin.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentContainer;
import com.talvavia.snake.model.misc.RobCoinManager;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.model.RobCoinList;
import com.talvavia.snake.online.model.ValueBox;
import com.talvavia.snake.online.robcoin.RobCoinData;

import org.greenrobot.eventbus.EventBus;

public class RobCoinFragment extends FragmentLayoutBase {

    private Context context;
    /**
     * All delayed work goes through this main-looper handler. That lets
     * removeCallbacksAndMessages(null) on every screen switch and on detach cancel the staged list
     * posts from showMatch.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    private RobCoinMainView mainView;
    /**
     * Source codes passed to RobCoinManager calls; sourceShop is used by the happy-coin purchase
     * dialog.
     */
    static String sourceMain = "1";
    static String sourceShop = "2";
    static String sourceMatch = "3";

    public RobCoinFragment(@NonNull Context context, boolean showMainView) {
        this(context, null, showMainView);
    }

    public RobCoinFragment(@NonNull Context context, AttributeSet attrs, boolean showMainView) {
        super(context, attrs);
        this.context = context;
        if (showMainView) {
            showMainView();
        }
    }

    private void addFullView(View view) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(view, params);
    }

    @Override
    public void onDetach(FragmentContainer fragmentContainer) {
        super.onDetach(fragmentContainer);
        // Cancels any staged posts and stops the main view's light animation once the fragment
        // leaves its container.
        uiHandler.removeCallbacksAndMessages(null);

        if (mainView != null) {
            mainView.stopLightAnimation();
        }
    }

    /**
     * With no children, getChildAt(-1) returns null and instanceof yields false, so both top
     * checks are false on an empty container.
     */
    private boolean isBetSiteTop() {
        int childCount = getChildCount();
        View child = getChildAt(childCount - 1);
        return child instanceof RobCoinBetSiteView;
    }

    private boolean isMainTop() {
        int childCount = getChildCount();
        View child = getChildAt(childCount - 1);
        return child instanceof RobCoinMainView;
    }

    @Override
    public boolean onBackPressed() {
        if (isBetSiteTop()) {
            showMainView();
        } else if (isMainTop()) {
            OGameActivity activity = (OGameActivity) getContext();
            activity.finishGame();
        }
        // Always consumes back: it returns from the bet site to the main view, finishes the game
        // from the main view, and otherwise does nothing.
        return true;
    }

    public void showMainView() {
        uiHandler.removeCallbacksAndMessages(null);
        removeAllViews();
        // The main view is created once and re-added on later switches, while the bet-site and
        // match views are rebuilt each time.
        if (mainView == null) {
            mainView = new RobCoinMainView(context);
        }
        addFullView(mainView);
    }

    public void showBetSite() {
        uiHandler.removeCallbacksAndMessages(null);
        removeAllViews();

        RobCoinBetSiteView betSiteView = new RobCoinBetSiteView(context);
        RobCoinManager roc = RobCoinManager.getInstance();
        betSiteView.setSite(roc.siteMode, roc.siteCate);
        addFullView(betSiteView);
    }

    public void showMatch() {
        uiHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().removeStickyEvent(RobCoinList.class);
        EventBus.getDefault().removeStickyEvent(ValueBox.class);

        removeAllViews();
        addFullView(new RobCoinMatchView(context, false));

        RobCoinData.refreshEntries();

        // Each sticky post replaces the previous RobCoinList. The view sees the top 9, then 6,
        // then 3, then 0 entries at 0, 200, 400 and 600 ms, and the last one stays as the sticky
        // value.
        if (GameState.matchInfo.happyStatDone) {
            uiHandler.postDelayed(RobCoinFragment::postEventCode9, 0L);
            uiHandler.postDelayed(RobCoinFragment::postEventCode6, 200L);
            uiHandler.postDelayed(RobCoinFragment::postEventCode3, 400L);
            uiHandler.postDelayed(RobCoinFragment::postEventCode0, 600L);
        } else {
            // Without the flag, one list of non-AI entries is posted at once, with no staging.
            EventBus.getDefault().postSticky(RobCoinList.of(RobCoinData.getNonAiEntries()));
        }
    }

    public void startMatchFlow() {

        // Scans every child, since a match view already present means the list was posted and only
        // the ValueBox needs replacing.
        boolean hasMatchView = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RobCoinMatchView) {
                hasMatchView = true;
                break;
            }
        }

        if (!hasMatchView) {
            uiHandler.removeCallbacksAndMessages(null);
            // Cleared before the new view is added, so the only sticky RobCoinList left is the one
            // posted below.
            EventBus.getDefault().removeStickyEvent(RobCoinList.class);
            removeAllViews();
            addFullView(new RobCoinMatchView(context, true));

            RobCoinData.refreshEntries();

            if (GameState.matchInfo.happyStatDone) {
                EventBus.getDefault().postSticky(RobCoinList.of(RobCoinData.getTopEntries(9)));
            } else {
                EventBus.getDefault().postSticky(RobCoinList.of(RobCoinData.getNonAiEntries()));
            }
        }

        // Runs whether or not the match view was rebuilt, so each call leaves a fresh ValueBox of
        // 880 as the sticky value.
        EventBus.getDefault().removeStickyEvent(ValueBox.class);
        EventBus.getDefault().postSticky(ValueBox.of(880));
    }

    static void postEventCode9() {
        EventBus.getDefault().postSticky(RobCoinList.of(RobCoinData.getTopEntries(9)));
    }

    static void postEventCode6() {
        EventBus.getDefault().postSticky(RobCoinList.of(RobCoinData.getTopEntries(6)));
    }

    static void postEventCode3() {
        EventBus.getDefault().postSticky(RobCoinList.of(RobCoinData.getTopEntries(3)));
    }

    static void postEventCode0() {
        EventBus.getDefault().postSticky(RobCoinList.of(RobCoinData.getTopEntries(0)));
    }

}
