/*
 * Chains the home screen's startup popups so each one starts only after the previous step ends:
 * the new-player flow, then the activity model fetch, the start banners, the spring red pack, the
 * recall dialog, and finally the season reward check. Every network step continues on both success
 * and error, so a failed request never stalls the chain. The requestHDialog flag travels through
 * every step and gates the recall and season reward steps at the end.
 */
package com.talvavia.snake.module.home.main.logic;

import android.content.Context;

import com.talvavia.snake.model.entity.activity.activity.ActivityModel;
import com.talvavia.snake.model.entity.activity.home.ReCallInfo;
import com.talvavia.snake.model.entity.activity.startBanner.StartBannerModel;
import com.talvavia.snake.model.activity.reward.ActivityEventManager;
import com.talvavia.snake.model.activity.reward.ReCallManager;
import com.talvavia.snake.model.activity.reward.SpringRedPackManager;
import com.talvavia.snake.model.activity.reward.StartBannerManager;
import com.talvavia.snake.module.home.event.SpringRedPackView;
import com.talvavia.snake.module.home.main.logic.popup.SeasonRewardLogic;
import com.talvavia.snake.module.home.page.recall.ReCallDialog;
import com.talvavia.snake.module.network.api.BaseHandler;

public class HomeStartupManager {

    /**
     * loadAllActivities is handed over as the new player flow's "next" step, so the rest of the
     * chain runs only if that flow calls it on this pass.
     */
    public static void start(final Context context, final boolean requestHDialog, final Runnable onDismiss) {
        NewPlayerFlow.runNewPlayerFlow(context, () -> loadAllActivities(context, requestHDialog, onDismiss));
    }

    private static void loadActivityModel(final Context context, final boolean requestHDialog, final Runnable completion) {
        ActivityEventManager.getInstance().fetchModel(new BaseHandler.ResultCallback<ActivityModel>() {
            @Override
            public void onSuccess(ActivityModel model, String msg) {
                // onDismiss from start() runs as soon as the activity model request finishes,
                // before banners and later popups, not when the whole chain ends.
                if (completion != null) {
                    completion.run();
                }
                loadStartBanner(context, requestHDialog);
            }

            @Override
            public void onError(String errorMsg) {
                if (completion != null) {
                    completion.run();
                }
                loadStartBanner(context, requestHDialog);
            }
        });
    }

    /**
     * Banner outcome does not matter: both callbacks move on to the red pack step.
     */
    private static void loadStartBanner(final Context context, final boolean requestHDialog) {
        StartBannerManager.getInstance().loadBanners(context, new BaseHandler.ResultCallback<StartBannerModel>() {
            @Override
            public void onSuccess(StartBannerModel startBannerModel, String msg) {
                HomeStartupManager.showSpringRedPack(context, requestHDialog);
            }

            @Override
            public void onError(String errorMsg) {
                HomeStartupManager.showSpringRedPack(context, requestHDialog);
            }
        });
    }

    /**
     * Package-private entry point that begins the chain at the activity model fetch.
     */
    static void loadAllActivities(final Context context, final boolean requestHDialog, final Runnable completion) {
        loadActivityModel(context, requestHDialog, completion);
    }

    private static void showRecall(final Context context, final boolean requestHDialog) {
        // When requestHDialog is false the chain ends here, so neither the recall dialog nor the
        // season reward check runs.
        if (requestHDialog) {
            ReCallManager.getInstance().fetchRecallInfo(new BaseHandler.ResultCallback<ReCallInfo>() {
                @Override
                public void onSuccess(ReCallInfo info, String msg) {
                    // Recall info is fetched fresh on each pass; when a recall is available the
                    // dialog is shown and marked as shown, and the season reward check waits until
                    // that dialog is dismissed.
                    if (ReCallManager.getInstance().isRecallAvailable()) {
                        ReCallDialog.show(context, () -> HomeStartupManager.dismissRecall(requestHDialog));

                        ReCallManager.getInstance().getReCallInfo().setRecallShow();
                    } else {
                        SeasonRewardLogic.checkSeasonReward(requestHDialog);
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    SeasonRewardLogic.checkSeasonReward(requestHDialog);
                }
            });
        }
    }

    private static void showSpringRedPack(final Context context, final boolean requestHDialog) {
        if (SpringRedPackManager.shouldShowRedPack()) {
            // The red pack's dismiss callback continues to the recall step; without a red pack the
            // chain goes straight there.
            SpringRedPackView.show(context, () -> HomeStartupManager.showRecallFlow(context, requestHDialog));
        } else {
            HomeStartupManager.showRecall(context, requestHDialog);
        }
    }

    static void showRecallFlow(final Context context, final boolean requestHDialog) {
        HomeStartupManager.showRecall(context, requestHDialog);
    }

    /**
     * Runs when the recall dialog closes, so the season reward check always comes after the recall
     * popup.
     */
    static void dismissRecall(final boolean requestHDialog) {
        SeasonRewardLogic.checkSeasonReward(requestHDialog);
    }
}
