/*
 * Offers a helmet in exchange for watching a rewarded video ad. tryShow builds the dialog only
 * when today's life-mode start count matches an entry in the configured popup list, ad helmets
 * remain, and the interstitial check returns true. A tap on the ad row closes the dialog and plays
 * the video. On success, it opens ALifeHelmetAdRewardView and reports the view to the server,
 * which returns the new remaining count. The ResultCallback receives true through the reward
 * dialog's listener, or false when the close icon is tapped.
 */
package com.talvavia.snake.agame.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvavia.ad.listener.AdResultCallback;
import com.talvavia.snake.R;
import com.talvavia.snake.helper.analytics.ServerTimeSync;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.util.crypto.DateUtil;
import com.talvavia.snake.lib.util.screen.ContextUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.module.ad.AdHelper;
import com.talvavia.snake.module.network.api.AdRequests;
import com.talvavia.snake.module.network.api.ad.CountCallback;
import com.talvavia.snake.module.login.LoginUserStore;

import java.util.ArrayList;

public class ALifeHelmetAdView extends DialogContainerView {

    public interface ResultCallback {

        void onResult(boolean result);
    }

    LinearLayout showAdLayout;
    ImageView closeIcon;
    ResultCallback callback;
    /**
     * One listener serves both views, which are told apart by identity. close() runs first, so the
     * dialog is gone before the ad starts or the callback fires.
     */
    SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            close();
            //看广告
            if (v == showAdLayout) {
                showRewardAd(getContext(), () -> showRewardDialog());
                //关闭
            } else if (v == closeIcon) {
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        }

        // Called from the reward dialog's listener; this is the only path that reports true.
        final void onRewardConfirmed() {
            if (callback != null) {
                callback.onResult(true);
            }
        }

        final void showRewardDialog() {
            ALifeHelmetAdRewardView.show(getContext(), () -> onRewardConfirmed());
        }
    };

    private void initViews() {
        View.inflate(getContext(), R.layout.agame_helmet_ad_view, this);
        showAdLayout = (LinearLayout) findViewById(R.id.agame_helmet_show_ad_lay);
        closeIcon = (ImageView) findViewById(R.id.agame_helmet_close_iv);

        showAdLayout.setOnClickListener(clickListener);
        closeIcon.setOnClickListener(clickListener);
    }

    public ALifeHelmetAdView(Context context, ResultCallback callback) {
        super(context);
        // The callback is set before initViews so that it is in place before the click listener is
        // attached.
        this.callback = callback;
        initViews();
    }

    private void showRewardAd(Context context, final Runnable onAdWatched) {
        // When the video fails, only a toast is shown, and the ResultCallback is not called on
        // that path.
        AdHelper.showRewardVideo(ContextUtil.getActivity(context), 14, 12, new AdResultCallback() {
            @Override
            public void onFail(String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void onSuccess(String sdkSource) {
                if (onAdWatched != null) {
                    onAdWatched.run();
                }
                // Runs after onAdWatched, so the reward dialog opens without waiting for the
                // report.
                reportAd(sdkSource);
            }
        }, true);
    }

    private void reportAd(String sdkSource) {
        AdRequests.requestAdByProvider(12, sdkSource, new CountCallback.CountListener() {
            @Override
            public void onFailure(String error) {
                ToastUtil.show(error);
            }

            @Override
            public void onSuccess(int count) {
                // Stores the server's count as the remaining ad helmets that canShowAd checks on
                // the next try.
                LoginUserStore.setRemainAdHat(count);
            }
        });
    }

    private static boolean canShowAd(Context context) {
        if (LoginUserStore.getRemainAdHat() <= 0) {
            return false;
        }
        return AdHelper.showInterstitial(ContextUtil.getActivity(context), 14);
    }

    /**
     * shouldShowPopup is evaluated first and increments the stored start count on every call, so
     * the count advances even when no dialog ends up shown.
     */
    public static boolean tryShow(Context context, ResultCallback callback) {
        //根据配置 判断是否显示头盔
        if (shouldShowPopup()) {
            //可以展示广告
            if (canShowAd(context)) {
                DialogBuilder.create()
                        .setContentView(new ALifeHelmetAdView(context, callback))
                        .setMode(1)
                        .build();
                return true;
            }
        }
        return false;
    }

    private static boolean shouldShowPopup() {
        int mStartCount = ALifeHelmetAdView.getLifeStartCount();
        ArrayList<Integer> startCountPopup = ConfigManager.getInstance().config.lifeModeConfig.ad_hat_popup;
        // Example: with ad_hat_popup [2, 5], the dialog is considered on the second and fifth
        // starts of a day. A null or empty list returns false.
        if (startCountPopup != null && startCountPopup.size() > 0) {
            for (Integer item : startCountPopup) {
                if (mStartCount == item) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int getLifeStartCount() {
        int count = 0;
        UserPrefs sp = UserPrefs.getInstance();
        // The day key comes from server time formatted as a date string, so the count restarts
        // whenever that string changes.
        final String today = DateUtil.formatDotDate(ServerTimeSync.currentServerTimeMillis());
        if (today.equals(sp.getString("life_game_start_time"))) {
            count = sp.getInt("life_game_mode_start_count", 0);
        } else {
            // On a new day, the date is stored and count stays 0, so the first start of the day
            // returns 1.
            sp.putString("life_game_start_time", today);
        }
        count = count + 1;
        sp.putInt("life_game_mode_start_count", count);
        return count;
    }
}
