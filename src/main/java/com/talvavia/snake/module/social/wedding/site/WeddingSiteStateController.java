/*
 * Connects WeddingStatusStore to WeddingSitView. The constructor registers a listener, and each
 * status change closes the keyboard, then opens or closes the flow and red packet game views by
 * status code, then refreshes the wedding music state. The owning view must call unregister when
 * done, or the store keeps the listener and, through it, the view.
 */
package com.talvavia.snake.module.social.wedding.site;

import android.util.Log;

import com.talvavia.snake.helper.analytics.ServerTimeSync;
import com.talvavia.snake.helper.audio.WeddingMusicManager;
import com.talvavia.snake.lib.widget.landEditText.LandEditTextView;
import com.talvavia.snake.model.wedding.WeddingStatus;
import com.talvavia.snake.model.wedding.WeddingStatusStore;
import com.talvavia.snake.module.social.wedding.flowview.WeddingFlowView;
import com.talvavia.snake.module.social.wedding.gameview.RedPackGameView;

public class WeddingSiteStateController {

    private WeddingSitView sitView;
    WeddingStatusStore.StateListener stateListener = new WeddingStatusStore.StateListener() {
        @Override
        public void onStateChanged(WeddingStatus weddingStatus) {
            Log.e("devuser", " 婚礼状态变化 = " + weddingStatus.status
                    + " 状态时间 = " + weddingStatus.timestamp
                    + " 当前服务器时间 = " + ServerTimeSync.currentServerTimeMillis());
            hideKeyboard(weddingStatus);
            dispatchState(weddingStatus);
            refreshRedPackState(weddingStatus);
        }
    };

    private void hideKeyboard(WeddingStatus weddingStatus) {
        LandEditTextView.sendCancelEvent();
    }

    private void registerListener() {
        WeddingStatusStore.getInstance().addListener(stateListener);
    }

    private void dispatchState(WeddingStatus status) {
        if (status.enabled) {
            // Statuses flagged enabled skip the view switching, but keyboard and music handling
            // still run for them.
            return;
        }
        switch (status.status) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                // Codes 1 to 8 open the flow view once and leave it up across these codes.
                if (!WeddingFlowView.isShowing()) {
                    WeddingFlowView.show(sitView.getContext());
                }
                break;
            case 9: // 抢红包开始,销毁READY
                // Code 9 replaces the flow with a new game: any existing game view is destroyed
                // before a new one is shown for this status.
                WeddingFlowView.close();

                RedPackGameView.destroy();
                RedPackGameView.show(sitView.getContext(), status);
                break;
            case 10: // 红包结算
                sitView.refreshMajorState();
                // Code 10 refreshes the host's red packet entry and opens the game only if it is
                // not already showing.
                if (!RedPackGameView.isShowing()) {
                    RedPackGameView.show(sitView.getContext(), status);
                }
                break;
            case 11: // 红包结算完成
                sitView.refreshMajorState();
                break;
            case 1000: // 婚礼结束
                // Code 1000 closes the room page, and codes not listed do nothing.
                sitView.finish();
                break;
        }
    }

    private void refreshRedPackState(WeddingStatus status) {
        WeddingMusicManager.getInstance().refreshWeddingState();
    }

    public WeddingSiteStateController(WeddingSitView siteView) {
        this.sitView = siteView;
        registerListener();
    }

    public void unregister() {
        WeddingStatusStore.getInstance().removeListener(stateListener);
    }


}
