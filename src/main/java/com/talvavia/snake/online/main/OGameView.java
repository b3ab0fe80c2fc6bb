/*
 * Inflates the online game layout and links its parts: the surface view gets this view as its
 * parent, the speed-up button gets the surface view, and the info view gets this view. The
 * "is_operate_left" preference, which defaults to true, puts the roulette and the speed-up button
 * in opposite bottom corners and puts the command button on the side away from the roulette.
 * Presses on the event container refresh the command button. Both side layouts use a margin that
 * is non-zero only on screens at least twice as wide as they are tall.
 */
package com.talvavia.snake.online.main;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.aspect.ClickAudioHelper;
import com.talvavia.snake.helper.prefs.GameInfoPrefs;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.online.main.ui.OContainerView;
import com.talvavia.snake.online.main.ui.OGameInfoView;
import com.talvavia.snake.online.main.ui.ORouletteView;
import com.talvavia.snake.online.main.ui.OSpeedUpView;

public class OGameView extends LinearLayout {
    /**
     * These child views are public so other classes can reach them directly after construction.
     */
    public OSnakeSurfaceView surfaceView;
    public OSpeedUpView speedUpButton;
    public ORouletteView rouletteView;
    public OGameInfoView gameInfoView;
    private Context context;
    private OContainerView eventContainer;

    public OGameView(Context context) {
        super(context);
        this.context = context;
        initView();

    }

    public OGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.online_game_view, this);
        surfaceView = (OSnakeSurfaceView) findViewById(R.id.game_surface_view);
        speedUpButton = (OSpeedUpView) findViewById(R.id.game_speedup_bt);
        rouletteView = (ORouletteView) findViewById(R.id.game_roulette_view);
        gameInfoView = (OGameInfoView) findViewById(R.id.game_info_view);

        eventContainer = (OContainerView) findViewById(R.id.ol_game_event_container);

        // The speed-up button is linked here, before either side layout is applied.
        speedUpButton.setSurfaceView(surfaceView);

        // Without this link, OSnakeSurfaceView.handleTouch skips all joystick updates, because it
        // checks its gameView for null.
        surfaceView.setParent(this);
        gameInfoView.setGameView(this);

        // true keeps the roulette on the left with the command button on the right; false mirrors
        // both.
        boolean isLeft = GameInfoPrefs.getInstance().getBoolean("is_operate_left", true);
        if (isLeft) {
            layoutLeftSide();
            gameInfoView.placeCommandButtonRight();
        } else {
            layoutRightSide();
            gameInfoView.placeCommandButtonLeft();
        }

        eventContainer.setPressListener(new OContainerView.OnPressListener() {
            @Override
            public void onPress() {
                gameInfoView.refreshCommandButton();
            }
        });

        // Click sounds are turned off for the two controls the player holds during play.
        ClickAudioHelper.getInstance().suppressAudio(rouletteView);
        ClickAudioHelper.getInstance().suppressAudio(speedUpButton);
    }

    /**
     * The width includes the navigation bar height. For example, sw = 2340 and sh = 1080 give a
     * ratio of about 2.17, so the margin is (int)(2340 × 0.08) = 187. Any ratio below 2 gives 0.
     */
    public static int getRouletteMargin(Context context) {
        int nav = DensityUtil.getNavigationBarHeight(context);
        int sw = DensityUtil.getScreenWidth() + nav;
        int sh = DensityUtil.getScreenHeight();
        int margin = 0;
        if (1.0f * sw / sh >= 2) {
            // extra side margin on very wide screens
            margin = (int) (sw * 0.08f);
        }

        Log.e("999", "------>getRouletteMargin sw=" + sw + " nav=" + nav + " sh=" + sh + " rate=" + (1.0f * sw / sh) + " margin=" + margin);

        return margin;
    }

    public void layoutRightSide() {
        int margin = OGameView.getRouletteMargin(context);
        // The roulette's size comes from the static width and height on ORouletteView, not from
        // the layout file.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ORouletteView.width, ORouletteView.height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.rightMargin = margin;
        rouletteView.setLayoutParams(layoutParams);
        // left holds the roulette's inner x position in pixels. It uses the screen width without
        // the navigation bar, while the margin was computed with it.
        rouletteView.left = DensityUtil.getScreenWidth() - ORouletteView.width - margin
                + ORouletteView.padding;

        // The speed-up button is a fixed 160 dp square placed in the opposite bottom corner.
        // Subtracting dpToPx(0) leaves the left margin equal to the margin.
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                DensityUtil.dpToPx(160.0F), DensityUtil.dpToPx(160.0F));
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams2.leftMargin = margin - DensityUtil.dpToPx(0.0F);
        speedUpButton.setLayoutParams(layoutParams2);
    }

    public void layoutLeftSide() {
        int margin = OGameView.getRouletteMargin(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ORouletteView.width, ORouletteView.height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.leftMargin = margin;
        rouletteView.setLayoutParams(layoutParams);
        // On the left side the x position is just the margin plus the roulette's padding.
        rouletteView.left = margin + ORouletteView.padding;

        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                DensityUtil.dpToPx(160.0F), DensityUtil.dpToPx(160.0F));
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams2.rightMargin = margin;
        speedUpButton.setLayoutParams(layoutParams2);
    }

    /**
     * This only passes the call to the parent, so no listeners or references are released here.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
