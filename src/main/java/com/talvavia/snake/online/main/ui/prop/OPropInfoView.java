/*
 * Shows the in-game prop state of an online match as an overlay: a shield button plus five icon
 * slots, each with a ProgressMaskView whose swept angle follows how much of that prop's run is
 * left. The owner calls the update progress methods with a rate, hideAllProps to clear everything,
 * and updateShieldIcon to switch the button between ThemeConfig's normal and grey images. Both the
 * button and its icon depend on canOperate, which reads the render info of the hosting
 * OGameActivity's game logic, and a tap sends a command through GameConnect.
 */
package com.talvavia.snake.online.main.ui.prop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.aspect.ClickAudioHelper;
import com.talvavia.snake.helper.prefs.GameInfoPrefs;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.main.OGameView;
import com.talvavia.snake.online.main.render.GameConfig;
import com.talvavia.snake.online.main.render.GameConnect;
import com.talvavia.snake.online.main.render.ThemeConfig;
import com.talvavia.snake.online.net.tcp.base.WriteCallback;

/**
 * 联机游戏中道具信息显示
 */
public class OPropInfoView extends RelativeLayout {
    /**
     * Its placement is set in code by updateLayoutParams, replacing whatever layout params the
     * inflated layout gave it.
     */
    private ImageView shieldButton;

    private ViewGroup shieldLayout;
    private ImageView shieldImage;
    private ProgressMaskView shieldMask;

    private ViewGroup magnetLayout;
    private ImageView magnetImage;
    private ProgressMaskView magnetMask;

    private ViewGroup aiSpeedLayout;
    private ImageView aiSpeedImage;
    private ProgressMaskView aiSpeedMask;

    private ViewGroup increaseLayout;
    private ImageView increaseImage;
    private ProgressMaskView increaseMask;

    private ViewGroup accelerateLayout;
    private ImageView accelerateImage;
    private ProgressMaskView accelerateMask;

    /**
     * Used to inflate the layout and, in canOperate, cast to OGameActivity; both constructors set
     * it before initViews runs.
     */
    private Context context;

    public OPropInfoView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public OPropInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflates into this view so that the findViewById calls below can resolve its children;
        // every later step depends on this running first.
        LayoutInflater.from(context).inflate(R.layout.ol_game_prop_info_view, this);

        // 护盾按钮
        shieldButton = (ImageView) findViewById(R.id.ol_prop_shield_bt);

        // 护盾部分
        shieldLayout = (ViewGroup) findViewById(R.id.ol_game_prop_shield_lay);
        shieldImage = (ImageView) findViewById(R.id.ol_game_prop_shield_image);
        shieldMask = (ProgressMaskView) findViewById(R.id.ol_game_prop_shield_mask);

        // 磁石部分
        magnetLayout = (ViewGroup) findViewById(R.id.ol_game_prop_magnet_lay);
        magnetImage = (ImageView) findViewById(R.id.ol_game_prop_magnet_image);
        magnetMask = (ProgressMaskView) findViewById(R.id.ol_game_prop_magnet_mask);

        // 大AI加速部分
        aiSpeedLayout = (ViewGroup) findViewById(R.id.ol_game_big_ai_speed_lay);
        aiSpeedImage = (ImageView) findViewById(R.id.ol_game_big_ai_speed_image);
        aiSpeedMask = (ProgressMaskView) findViewById(R.id.ol_game_big_ai_speed_mask);

        // 增长道具部分
        increaseLayout = (ViewGroup) findViewById(R.id.ol_game_prop_increase_lay);
        increaseImage = (ImageView) findViewById(R.id.ol_game_prop_increase_image);
        increaseMask = (ProgressMaskView) findViewById(R.id.ol_game_prop_increase_mask);

        // 加速道具部分
        accelerateLayout = (ViewGroup) findViewById(R.id.ol_game_prop_accelerate_lay);
        accelerateImage = (ImageView) findViewById(R.id.ol_game_prop_accelerate_image);
        accelerateMask = (ProgressMaskView) findViewById(R.id.ol_game_prop_accelerate_mask);

        // 更新按钮位置
        updateLayoutParams();

        // 点击事件
        shieldButton.setOnClickListener(new SingleClickListener(1000) {
            @Override
            public void onClicked(View v) {
                // A tap is ignored unless canOperate holds, so a grey button sends nothing.
                if (canOperate()) {
                    GameConnect.getInstance().sendStopCommand(new WriteCallback() {
                        @Override
                        public void onWriteSuccess() {
                        }

                        @Override
                        public void onWriteFailed() {
                            // When the write fails, an error toast is shown and the button
                            // background is set back to the ol_prop_shield_bt_show drawable; a
                            // successful write changes nothing here.
                            ToastUtil.show("网络出错");
                            shieldButton.setBackgroundResource(R.drawable.ol_prop_shield_bt_show);
                        }
                    });
                }
            }
        });
        ClickAudioHelper.getInstance().suppressAudio(shieldButton);
    }

    /**
     * 更新护盾按钮位置
     */
    private void updateLayoutParams() {
        // The roulette margin is added to a fixed 111 dp: if it gives 40 px and 111 dp converts to
        // 222 px, the side margin is 262 px.
        int rouletteMargin = OGameView.getRouletteMargin(context);
        // 考虑操作方式的问题
        if (GameInfoPrefs.getInstance().getBoolean("is_operate_left", true)) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.rightMargin = rouletteMargin + DensityUtil.dpToPx(111);
            params.bottomMargin = DensityUtil.dpToPx(115);
            shieldButton.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.leftMargin = rouletteMargin + DensityUtil.dpToPx(111);
            params.bottomMargin = DensityUtil.dpToPx(115);
            shieldButton.setLayoutParams(params);
        }
    }

    /**
     * 是否能够操作护盾
     */
    private boolean canOperate() {
        // The cast requires the view to be hosted in an OGameActivity; any other context throws
        // ClassCastException on the first tap or icon refresh. A null renderInfo counts as not
        // ready.
        final OGameActivity gameActivity = (OGameActivity) context;
        // Ready while the player's snake holds a stored shield (picked up, not yet switched on).
        return gameActivity.gameLogic.renderInfo != null && gameActivity.gameLogic.renderInfo.hasBoost();
    }

    /**
     * 更新护盾按钮图标
     */
    public void updateShieldIcon() {
        // hideAllProps calls this too, so clearing the props also re-checks which icon the button
        // shows.
        if (canOperate()) {
            shieldButton.setImageResource(ThemeConfig.shieldButtonIcon);
        } else {
            shieldButton.setImageResource(ThemeConfig.shieldButtonGrayIcon);
        }
    }

    /**
     * 更新护盾的进度显示
     * @param rate 当前的进度
     */
    public void updateShieldProgress(double rate) {
        // A rate of zero or below hides the slot while keeping its space, and the mask is reset
        // ready for the next run.
        if (rate <= 0) {
            shieldLayout.setVisibility(INVISIBLE);
            shieldMask.resetProgress();
        } else {
            // Rates above 1 - 1/propShieldTurns count as the start of a fresh run and reset the
            // mask first; with 10 turns the threshold is 0.9, so a rate of 0.95 resets.
            double threshold = 1.0 - 1.0 / GameConfig.propShieldTurns;
            if (rate >= threshold) {
                shieldMask.resetProgress();
            }
            shieldLayout.setVisibility(VISIBLE);
            // The masked angle grows as the rate falls: a rate of 0.75 gives 90 degrees and 0.5
            // gives 180.
            shieldMask.setMaskDegree((float) ((1 - rate) * 360));
        }
    }

    /**
     * 隐藏所有的道具
     */
    public void hideAllProps() {
        // INVISIBLE keeps each of these slots' space in the layout.
        increaseLayout.setVisibility(INVISIBLE);
        shieldLayout.setVisibility(INVISIBLE);
        magnetLayout.setVisibility(INVISIBLE);
        // 根据模式决定占位的是大AI加速还是加速道具
        if (GameState.matchInfo.isPropMode()) {
            aiSpeedLayout.setVisibility(GONE);
            accelerateLayout.setVisibility(INVISIBLE);
        } else {
            aiSpeedLayout.setVisibility(INVISIBLE);
            accelerateLayout.setVisibility(GONE);
        }

        // All five masks are reset, so the next progress update starts from a clean mask.
        increaseMask.resetProgress();
        shieldMask.resetProgress();
        magnetMask.resetProgress();
        aiSpeedMask.resetProgress();
        accelerateMask.resetProgress();

        updateShieldIcon();
    }

    /**
     * 更新磁石的进度显示
     * @param rate 当前的进度
     */
    public void updateMagnetProgress(double rate) {
        if (rate <= 0) {
            magnetLayout.setVisibility(INVISIBLE);
            magnetMask.resetProgress();
        } else {
            // Same scheme as the shield, using propMagnetTurns: 4 turns give a threshold of 0.75,
            // so a rate of 0.8 resets the mask and draws 72 degrees.
            double threshold = 1.0 - 1.0 / GameConfig.propMagnetTurns;
            if (rate >= threshold) {
                magnetMask.resetProgress();
            }
            magnetLayout.setVisibility(VISIBLE);
            magnetMask.setMaskDegree((float) ((1 - rate) * 360));
        }
    }

    /**
     * 更新大AI加速的进度显示
     * @param rate 当前的进度
     */
    public void updateAiSpeedProgress(double rate) {
        if (rate <= 0) {
            aiSpeedLayout.setVisibility(INVISIBLE);
            aiSpeedMask.resetProgress();
        } else {
            // The turn count here is BIG_AI_KILLED_SPEED_TURN_COUNT; 5 turns would give a
            // threshold of 0.8.
            double threshold = 1.0 - 1.0 / GameConfig.BIG_AI_KILLED_SPEED_TURN_COUNT;
            if (rate >= threshold) {
                aiSpeedMask.resetProgress();
            }
            aiSpeedLayout.setVisibility(VISIBLE);
            aiSpeedMask.setMaskDegree((float) ((1 - rate) * 360));
        }
    }

    /**
     * 更新增长道具的进度显示
     * @param rate 当前的进度
     */
    public void updateIncreaseProgress(double rate) {
        if (rate <= 0) {
            increaseLayout.setVisibility(INVISIBLE);
            increaseMask.resetProgress();
        } else {
            // With propIncreaseTurns the reset band runs from 1 - 1/turns up to the top, and a
            // rate of zero or below hides the slot.
            double threshold = 1.0 - 1.0 / GameConfig.propIncreaseTurns;
            if (rate >= threshold) {
                increaseMask.resetProgress();
            }
            increaseLayout.setVisibility(VISIBLE);
            increaseMask.setMaskDegree((float) ((1 - rate) * 360));
        }
    }

    /**
     * 更新加速道具的进度显示
     * @param rate 当前的进度
     */
    public void updateAccelerateProgress(double rate) {
        if (rate <= 0) {
            accelerateLayout.setVisibility(INVISIBLE);
            accelerateMask.resetProgress();
        } else {
            // With propAccelerateTurns of 2 the threshold is 0.5, so any rate from 0.5 up resets
            // the mask and draws at most 180 degrees.
            double threshold = 1.0 - 1.0 / GameConfig.propAccelerateTurns;
            if (rate >= threshold) {
                accelerateMask.resetProgress();
            }
            accelerateLayout.setVisibility(VISIBLE);
            accelerateMask.setMaskDegree((float) ((1 - rate) * 360));
        }
    }
}
