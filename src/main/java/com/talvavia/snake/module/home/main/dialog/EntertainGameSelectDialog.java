/*
 * Shows a dialog offering three game modes: life, limit and rob coin. Each button logs an
 * analytics event, starts its mode through HomeCenterBtView and then closes the dialog, while a
 * tap on the root view only closes it. The constructor inflates dialog_home_entertain and wires
 * every listener. It loads button images from homeUiConfigV2, using bundled drawables as
 * placeholders. The life button is gated by the beta reward config, and the rob button's image
 * depends on whether that mode is unlocked for the current user.
 */
package com.talvavia.snake.module.home.main.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.HomeUiConfigV2;
import com.talvavia.snake.helper.analytics.TalkingDataUtil;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.helper.image.PlaceholderImageLoader;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.util.screen.ViewHelper;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.module.network.handler.config.ServerConfigHandler;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;
import com.talvavia.snake.module.home.main.viewController.center.HomeCenterBtView;
import com.talvavia.snake.module.login.LoginUserStore;

public class EntertainGameSelectDialog extends DialogContainerView {

    /**
     * Passes a new instance to DialogBuilder with both the back key and outside taps enabled, so
     * the user can leave without picking a mode.
     */
    public static void show(Context context) {
        DialogBuilder.create().setContentView(new EntertainGameSelectDialog(context)).setMode(0).setBackKeyEnabled(true).setCancelableOnTouchOutside(true).build();
    }

    public EntertainGameSelectDialog(Context context) {
        super(context);

        initView(context);
    }

    private void onRootClick(View view) {
        close();
    }


    private ImageView lifeButton;
    private ImageView limitButton;
    private ImageView robButton;

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.dialog_home_entertain, this, true);

        View rootView = findViewById(R.id.more_center_root);
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onRootClick(v);
            }
        });
        rootView.setClickable(true);

        lifeButton = (ImageView) findViewById(R.id.life_bt);
        limitButton = (ImageView) findViewById(R.id.limit_bt);
        robButton = (ImageView) findViewById(R.id.rob_bt);

        // The rob icon is chosen only here, at construction, so it reflects the lock state at the
        // moment the dialog is created.
        refreshRobButton();

        lifeButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                TalkingDataUtil.event(view.getContext(), "click_tiaozhanmoshi_inner");

                ServerConfigHandler.OnlineConfig.ExciteConfig config = OnlineBetaManager.getInstance().getBetaRewardConfig();
                // When the beta reward config reports disabled, the user sees that config's toast
                // text and the dialog stays open without starting the life game.
                if (!config.isEnabled()) {
                    ToastUtil.show(config.toast);
                    return;
                }
                HomeCenterBtView.startLifeGame(getContext());
                EntertainGameSelectDialog.this.close();
            }
        });

        limitButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                TalkingDataUtil.event(view.getContext(), "click_xianshimoshi");
                HomeCenterBtView.startLimitGame(getContext());
                EntertainGameSelectDialog.this.close();
            }
        });

        // This click never checks the lock state that refreshRobButton used for the icon. Every
        // tap logs, starts the rob-coin game and closes the dialog.
        robButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TalkingDataUtil.event(v.getContext(), "click_shangjinmoshi");
                HomeCenterBtView.startRobCoinGame(getContext());
                EntertainGameSelectDialog.this.close();
            }
        });

        // Life and limit icons come from URLs in homeUiConfigV2, with the drawable as placeholder;
        // the rob icon is set separately in refreshRobButton.
        HomeUiConfigV2 homeUiConfig = ConfigManager.getInstance().config.homeUiConfigV2;
        PlaceholderImageLoader.displayWithPlaceholder(lifeButton, homeUiConfig.excite_mode_icon.url, R.drawable.home_center_challenge_v2);
        PlaceholderImageLoader.displayWithPlaceholder(limitButton, homeUiConfig.limit_mode_icon.url, R.drawable.home_more_limit_v2);

        ViewHelper.addPressEffect(lifeButton);
        ViewHelper.addPressEffect(limitButton);
        ViewHelper.addPressEffect(robButton);
    }

    private void refreshRobButton() {
        OnlineBetaManager manager = OnlineBetaManager.getInstance();
        HomeUiConfigV2 config = ConfigManager.getInstance().config.homeUiConfigV2;

        // All three conditions must hold for the unlocked image. For example, a guest login with
        // rob coin unlocked still gets lock_url with the rob_locked_v2 placeholder.
        if (manager.isAvailable() && manager.isRobcoinUnlocked() && !LoginUserStore.isGuestLogin()) {
            PlaceholderImageLoader.displayWithPlaceholder(robButton, config.happy_mode_icon.url, R.drawable.home_rob);
        } else {
            PlaceholderImageLoader.displayWithPlaceholder(robButton, config.happy_mode_icon.lock_url, R.drawable.rob_locked_v2);
        }
    }
}
