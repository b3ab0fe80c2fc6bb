/*
 * A pop-up login panel that wraps a LoginButtonsView set to location 1 with the visitor button
 * hidden, shown over a background chosen from reward settings. show and showWithCancel are the
 * entry points. They log a source-specific event, build the view, apply the source, wrap the
 * callback and hand the view to DialogBuilder with the cancel listener as its dismiss listener.
 * While attached to a window, the dialog is registered on EventBus and closes itself on any
 * BoolValue event.
 */
package com.talvavia.snake.module.login.loginUI;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.RewardConfig;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.helper.analytics.Analytics;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.helper.dialog.base.impl.OnShowListener;
import com.talvavia.snake.lib.widget.AutoGifImageView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.event.BoolValue;
import com.talvavia.snake.model.startup.RewardCache;
import com.talvavia.snake.module.login.LoginCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginDialog extends DialogContainerView {
    private LoginButtonsView buttonsView;
    private ImageView backgroundImage;
    private AutoGifImageView gifBackground;

    private ImageView closeButton;

    /**
     * The source is kept here and is also written into the shared RewardCache channel code by
     * setSource.
     */
    public String source;
    private OnShowListener cancelListener;

    public LoginDialog(Context context) {
        super(context);
        inflate(getContext(), R.layout.login_dialog, this);
        initViews();
        closeButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                close();
            }
        });
    }

    private void initViews() {
        buttonsView = (LoginButtonsView) findViewById(R.id.login_buttons_view);
        backgroundImage = (ImageView) findViewById(R.id.login_dialog_bg);
        gifBackground = (AutoGifImageView) findViewById(R.id.login_dialog_gif_bg);
        closeButton = (ImageView) findViewById(R.id.login_dialog_close_bt);

        // Location 1 stops the buttons from logging the events meant for the standalone login
        // screen.
        buttonsView.setLocation(1);
        buttonsView.setShowVisitorLogin(false);
    }

    /**
     * Same as showWithCancel, but with no dismiss listener.
     */
    public static void show(Context context, String source, LoginCallback callback) {
        showWithCancel(context, source, callback, null);
    }

    public static void showWithCancel(Context context, String source, LoginCallback callback, OnShowListener cancelListener) {
        // Sources are matched case-insensitively; any other source, null included, logs no entry
        // event here.
        if ("LP09".equalsIgnoreCase(source)) {
            Analytics.trackEvent(context, "DL_chongzhi");
        } else if ("LP11".equalsIgnoreCase(source)) {
            Analytics.trackEvent(context, "DL_fuhuo");
        } else if ("LP10".equalsIgnoreCase(source)) {
            Analytics.trackEvent(context, "DL_danji");
        }
        // setSource runs after the constructor has found the views, because it writes into the
        // background views.
        LoginDialog dialog = new LoginDialog(context);
        dialog.setSource(source);
        dialog.setLoginCallback(callback);
        dialog.setCancelListener(cancelListener);
        DialogBuilder.create()
                .setOnDismissListener(cancelListener)
                .setContentView(dialog)
                .setMode(1)
                .setBackKeyEnabled(true)
                .build();
    }

    private void setCancelListener(OnShowListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * The wrapper lets a null callback be passed safely and replaces any callback the buttons view
     * already had.
     */
    private void setLoginCallback(final LoginCallback callback) {
        buttonsView.setLoginCallback(new LoginCallback() {
            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onFailed(String message) {
                if (callback != null) {
                    callback.onFailed(message);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The guard stops a second attach from registering twice, which EventBus rejects with an
        // exception; unregistering on detach keeps the bus from holding a removed dialog.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Any BoolValue event closes the dialog, whatever its value, and it is delivered on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChanged(BoolValue event) {
        close();
    }

    /**
     * Each call logs an exposure event and overwrites the global channel code, so calling it twice
     * counts two exposures.
     */
    public void setSource(String source) {
        this.source = source;
        RewardCache.getInstance().channelCode = source;
        Analytics.trackEvent(getContext(), "DL_baoguang");
        RewardConfig.LoginRewardConfig rewardConfig = RewardConfig.findRewardBySource(source);
        // An unknown source falls back to the LP00 settings; if those are missing too, the branch
        // below uses the no-reward background.
        if (rewardConfig == null) {
            // 恢复默认值
            rewardConfig = RewardConfig.findRewardBySource("LP00");
        }

        // Reward art is used only for a single user with settings found. For example, a single
        // user with settings whose gifImg is empty gets bgImg with the gif view hidden, and every
        // other user gets the fixed no-reward image.
        if (RewardCache.getInstance().isSingleUser() && rewardConfig != null) {
            ImageLoader.displayImage(rewardConfig.bgImg, backgroundImage);
            if (TextUtils.isEmpty(rewardConfig.gifImg)) {
                gifBackground.setVisibility(GONE);
            } else {
                gifBackground.setVisibility(VISIBLE);
                gifBackground.loadGif(rewardConfig.gifImg);
            }
        } else {
            gifBackground.setVisibility(GONE);
            ImageLoader.setImageResourceSafely(R.drawable.login_dialog_no_reward_bg, backgroundImage);
        }
    }
}
