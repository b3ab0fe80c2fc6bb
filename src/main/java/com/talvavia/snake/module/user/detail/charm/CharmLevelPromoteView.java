/*
 * Dialog content that announces a reached charm level. It shows the level's icon, plays a level-up
 * Lottie animation once attached and stops it on detach. show builds the view, binds the level,
 * displays the dialog, saves the level's start value under charm_level in user prefs and posts a
 * CharmStateHolder event on the default EventBus. The record button closes this dialog and opens
 * the gift record view.
 */
package com.talvavia.snake.module.user.detail.charm;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.CharmSocialConfig;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.widget.LottieBaseView;
import com.talvavia.snake.module.home.main.event.CharmStateHolder;
import com.talvavia.snake.module.user.detail.care.GiftRecordView;

public class CharmLevelPromoteView extends DialogContainerView {

    private ImageView closeIcon;

    private CharmIconView levelIcon;

    private TextView recordButton;

    private LottieBaseView lottieAnim;

    public CharmLevelPromoteView(Context context) {
        super(context);
        initViews();
    }

    public static void show(Context context, CharmSocialConfig.CharmLevel level) {
        CharmLevelPromoteView dialog = new CharmLevelPromoteView(context);
        dialog.bindLevel(level);
        DialogHelper.showDialog(context, dialog, 1);
        // The level must not be null: its charmStart is read here and its icon fields are read in
        // bindLevel.
        UserPrefs.getInstance().putInt("charm_level", level.charmStart);
        org.greenrobot.eventbus.EventBus.getDefault().post(new CharmStateHolder(false, level));
    }

    private void bindLevel(final CharmSocialConfig.CharmLevel level) {
        levelIcon.loadIcon(level);
    }

    private void initViews() {
        inflate(getContext(), R.layout.charm_level_promote_view, this);
        closeIcon = findViewById(R.id.charm_level_close);
        levelIcon = findViewById(R.id.charm_level_icon);
        recordButton = findViewById(R.id.display_gift_record_bt);
        lottieAnim = findViewById(R.id.charm_level_lottie_anim);

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGiftRecord();
            }
        });
    }

    private void openGiftRecord() {
        // Closing comes first, so the gift record opens after this dialog is dismissed.
        close();
        GiftRecordView.show(getContext());
    }

    private void playAnimation() {
        // The animation is loaded from the app's assets path; the view becomes visible only after
        // playback has started.
        lottieAnim.setAnimation("lottie/clan_level_up.json");
        lottieAnim.setSpeed(1.0f);
        lottieAnim.playAnimation();
        lottieAnim.setVisibility(VISIBLE);
    }

    private void stopAnimation() {
        // The view is hidden before the animation is cancelled and cleared, so a detached dialog
        // leaves no animation running.
        lottieAnim.setVisibility(GONE);
        lottieAnim.cancelAnimation();
        lottieAnim.clearAnimation();
    }

    public void startAnimation() {
        playAnimation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posting starts the animation through CharmPromoteRefresher after the attach pass.
        post(CharmPromoteRefresher.create(this));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }
}
