/*
 * Turns wedding status updates into UI on the flow view. While registered, its store listener
 * either closes the view for enabled statuses, or shows the matching countdown or script dialog
 * and then updates the view's caption. The view's constructor creates it, which registers it right
 * away. The view's onDetach unregisters it, which also dismisses both dialogs.
 */
package com.talvavia.snake.module.social.wedding.flowview;

import android.util.Log;

import com.talvavia.snake.helper.analytics.ServerTimeSync;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.model.wedding.WeddingStatus;
import com.talvavia.snake.model.wedding.WeddingStatusStore;
import com.talvavia.snake.model.wedding.event.WeddingRoomManager;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.userinfo.cache.UserInfoManager;
import com.talvavia.snake.module.social.wedding.dialog.WeddingScriptDialog;
import com.talvavia.snake.module.social.wedding.dialog.WeddingStartCountDialog;

/**
 * 婚礼流程总控制器
 *
 * 根据婚礼状态控制对话框的弹出
 */

public class WeddingFlowViewController {

    private WeddingFlowView flowView;

    /**
     * True between register and unregister; the delayed status 8 message reads it so that it does
     * not show after the view is gone.
     */
    private boolean registered;

    public WeddingFlowViewController(WeddingFlowView flowView) {
        this.flowView = flowView;
        register();
    }

    WeddingStatusStore.StateListener stateListener = new WeddingStatusStore.StateListener() {
        @Override
        public void onStateChanged(WeddingStatus status) {
            Log.e("WeddingFlow", "WeddingFlowViewController 婚礼状态变化 = " + status.status + " 状态时间 = " + status.timestamp + " 当前服务器时间 = " + ServerTimeSync.currentServerTimeMillis());
            // Enabled statuses close the flow view. Otherwise the dialogs are updated before the
            // caption and speaker timers.
            if (status.enabled) {
                flowView.onWeddingStateChanged(status);
            } else {
                applyState(status);
                flowView.updateSpeakerText(status);
            }
        }
    };

    private void applyState(WeddingStatus status) {
        if (status.enabled) {
            WeddingStartCountDialog.dismiss();
            WeddingScriptDialog.dismiss();
        } else {
            // Status 1 shows the start countdown. Statuses 2, 4 and 6 show the script before the
            // groom's speech, the bride's speech and the ring. Status 8 announces the marriage.
            // Every other status, including 3, 5 and 7, dismisses both dialogs.
            switch (status.status) {
                case 1:
                    WeddingStartCountDialog.show(flowView.getContext());
                    WeddingScriptDialog.dismiss();
                    break;
                case 2:
                    WeddingStartCountDialog.dismiss();
                    WeddingScriptDialog.show(flowView.getContext(), "是偶遇？还是命中注定？茫茫人海遇到了彼此，在此刻化为永恒！ 有请新郎发言!");
                    break;
                case 4:
                    WeddingStartCountDialog.dismiss();
                    WeddingScriptDialog.show(flowView.getContext(), "命运的交织总是猝不及防，未来的路不再形单影只。 有请新娘发言!");
                    break;
                case 6:
                    WeddingStartCountDialog.dismiss();
                    WeddingScriptDialog.show(flowView.getContext(), "爱有千言万语，情意脉脉，花好月圆！请为新娘佩戴戒指！ 各位嘉宾请送上你们的祝福！");
                    break;
                case 8:
                    WeddingStartCountDialog.dismiss();
                    showMarriageAnnouncement();
                    break;
                default:
                    WeddingScriptDialog.dismiss();
                    WeddingStartCountDialog.dismiss();
                    break;
            }
        }
    }

    /**
     * Falls back to default groom and bride labels when no user info is returned. Five seconds
     * later a follow-up script is shown, but only if the controller is still registered and the
     * store's status is still 8.
     */
    private void showMarriageAnnouncement() {
        String bridUid = WeddingRoomManager.getInstance().getSitInfo().cp_uid;
        String groomUid = WeddingRoomManager.getInstance().getSitInfo().uid;
        UserInfo bride = UserInfoManager.getInstance().getUserInfo(bridUid);
        UserInfo groom = UserInfoManager.getInstance().getUserInfo(groomUid);
        String bridName = bride != null ? bride.nickname : "新娘";
        String groomName = groom != null ? groom.nickname : "新郎";
        String message = String.format("正式宣布，%s与%s结为夫妻，祝愿新婚快乐，百年好合！", groomName, bridName);
        WeddingScriptDialog.show(flowView.getContext(), message);
        MainThreadExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (registered && WeddingStatusStore.getInstance().getState().status == 8) {
                    WeddingScriptDialog.show(flowView.getContext(), "感谢大家的祝福，将由新郎为大家送上红包，手快有，手慢无！");
                }
            }
        }, 5000);
    }


    public void register() {
        registered = true;
        WeddingStatusStore.getInstance().addListener(stateListener);
    }

    /**
     * Dismisses both dialogs so that neither outlives the view that opened them.
     */
    public void unregister() {
        registered = false;
        WeddingStartCountDialog.dismiss();
        WeddingScriptDialog.dismiss();
        WeddingStatusStore.getInstance().removeListener(stateListener);
    }
}
