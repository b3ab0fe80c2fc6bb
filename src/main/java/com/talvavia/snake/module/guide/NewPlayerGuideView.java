/*
 * Shows a full-screen guide dialog that the back key and outside touches cannot dismiss, leaving
 * the endless-mode icon as the way forward. A static guideShown flag is set when the view is
 * constructed and cleared in close, so show does nothing while a guide is already open. The icon
 * image and the hand animation load only when the context is a HomeActivity whose homeView is
 * already set. Tapping the icon starts GameGuidanceActivity and closes the guide 500 ms later.
 */
package com.talvavia.snake.module.guide;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.app.activity.GameGuidanceActivity;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.app.config.HomeUiConfig;
import com.talvavia.snake.helper.image.PlaceholderImageLoader;
import com.talvavia.snake.helper.analytics.Analytics;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.util.screen.ViewHelper;
import com.talvavia.snake.lib.widget.PressImageView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.store.ConfigManager;

/**
 * 新手强制引导框
 */

public class NewPlayerGuideView extends DialogContainerView {

    private PressImageView endlessImage;
    private GuidanceHandPointView handPointView;

    public NewPlayerGuideView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.new_player_guide_view, this);
        handPointView = (GuidanceHandPointView) findViewById(R.id.guide_point_view);
        endlessImage = (PressImageView) findViewById(R.id.guide_endless_iv);
        ViewHelper.applyPressFeedback(endlessImage);
        endlessImage.setOnClickListener(clickListener);
        // The flag is set at construction rather than in show, so any instance that has been built
        // blocks further show calls until close runs.
        guideShown = true;
        refreshIfHomeReady();
    }

    /**
     * Static, so one flag covers every instance in the process.
     */
    private static boolean guideShown = false;

    public static void show(Context context) {
        // While a guide is open, a second call returns before logging the exposure event or
        // building another dialog.
        if (guideShown) return;
        Analytics.trackEvent(context, "guidepageexposure");
        NewPlayerGuideView view = new NewPlayerGuideView(context);
        DialogBuilder.create()
                .setContentView(view)
                .setTheme(R.style.dialog_full_80_tran)
                .setBackKeyEnabled(false)
                .setCancelableOnTouchOutside(false)
                .build();
    }   

    private void loadEndlessIcon() {
        HomeUiConfig config = ConfigManager.getInstance().config.homeUiConfig;

        //图片开关判断，没开的用默认图
        PlaceholderImageLoader.displayWithPlaceholder(endlessImage, config.endless_icon_imgurl, R.drawable.home_center_endless);
        // The hand loop is started only here, so it runs only when the home check below passes.
        handPointView.startAnimation();
    }

    private void refreshIfHomeReady() {
        Context context = getContext();
        // The instanceof test guards the cast; with any other context, or before homeView exists,
        // neither the icon nor the hand animation is loaded.
        if (context instanceof HomeActivity && ((HomeActivity) context).homeView != null) {
            loadEndlessIcon();
        }
    }

    SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            // The cast requires the dialog's context to be an Activity; any other context throws
            // ClassCastException here.
            GameGuidanceActivity.start((Activity) getContext());
            // close the guide shortly after the click
            postDelayed(()->dismiss(), 500);
        }

        // Lets the delayed lambda reach the outer view's close through this anonymous listener.
        void dismiss() {
            close();
        }
    };

    @Override
    public void close() {
        // Clearing the flag lets show open a fresh guide; the hand loop is cancelled before the
        // container closes.
        guideShown = false;
        handPointView.hide();
        super.close();
    }
}
