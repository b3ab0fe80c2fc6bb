/*
 * Shows a dialog offering two game modes, life and limit. Each button logs an analytics event,
 * starts its mode through HomeCenterBtView and closes the dialog, while a tap on the root view
 * only closes it. The constructor inflates dialog_home_more_center, wires the listeners and loads
 * both icons from the homeUiConfig URLs. Bundled drawables serve as placeholders.
 */
package com.talvavia.snake.module.home.main.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.HomeUiConfig;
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

public class HomeOffGameSelectDialog extends DialogContainerView {

    /**
     * Passes a new instance to DialogBuilder with back key and outside taps enabled, so the dialog
     * can be left without choosing.
     */
    public static void show(Context activity) {
        DialogBuilder.create().setContentView(new HomeOffGameSelectDialog(activity)).setMode(0).setBackKeyEnabled(true).setCancelableOnTouchOutside(true).build();
    }

    public HomeOffGameSelectDialog(Context context) {
        super(context);

        initView(context);
    }

    /**
     * Handles taps that land on the root view rather than on a button, closing the dialog without
     * starting a game.
     */
    private void onRootClick(View view) {
        close();
    }


    private ImageView lifeButton;
    private ImageView limitButton;

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.dialog_home_more_center, this, true);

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

        lifeButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                TalkingDataUtil.event(view.getContext(), "click_tiaozhanmoshi_inner");

                ServerConfigHandler.OnlineConfig.ExciteConfig config = OnlineBetaManager.getInstance().getBetaRewardConfig();
                // A disabled beta reward config shows its toast and returns early, so the dialog
                // remains open and no game starts.
                if (!config.isEnabled()) {
                    ToastUtil.show(config.toast);
                    return;
                }
                HomeCenterBtView.startLifeGame(getContext());
                HomeOffGameSelectDialog.this.close();
            }
        });

        limitButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                TalkingDataUtil.event(view.getContext(), "click_xianshimoshi");
                HomeCenterBtView.startLimitGame(getContext());
                HomeOffGameSelectDialog.this.close();
            }
        });

        // Image URLs here come from homeUiConfig fields life_icon_imgurl and new_limit_icon, not
        // from homeUiConfigV2.
        HomeUiConfig homeUiConfig = ConfigManager.getInstance().config.homeUiConfig;
        PlaceholderImageLoader.displayWithPlaceholder(lifeButton, homeUiConfig.life_icon_imgurl, R.drawable.home_more_life);
        PlaceholderImageLoader.displayWithPlaceholder(limitButton, homeUiConfig.new_limit_icon, R.drawable.home_more_limit);

        // Press effects are added only after listeners and images are set on both buttons.
        ViewHelper.addPressEffect(lifeButton);
        ViewHelper.addPressEffect(limitButton);
    }
}
