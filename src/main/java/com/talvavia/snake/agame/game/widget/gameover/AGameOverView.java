/*
 * Game-over panel: it shows the score as image digits, along with alive time, coin counts, a skin
 * preview and any rewards. showResult fills in these values, then posts ShowRunnable after 300 ms
 * to reveal the panel with GameOverAnimator, and EnableButtonsRunnable after 1000 ms, so the
 * return, share and restart buttons stay unclickable until then. Restart first offers
 * ALifeHelmetAdView. When it is shown, its HelmetAdCallback result reaches dismiss, which restarts
 * the game. hideIfVisible leaves the game and resets the scene.
 */
package com.talvavia.snake.agame.game.widget.gameover;

import android.content.Context;
import android.graphics.drawable.LevelListDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.AGameActivity;
import com.talvavia.snake.agame.game.widget.AGameOperateSkillView;
import com.talvavia.snake.agame.ui.ALifeHelmetAdView;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.helper.media.BgmPlayer;
import com.talvavia.snake.lib.plugin.ShareUtil.ShareBuilder;
import com.talvavia.snake.lib.util.screen.ContextUtil;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.article.cache.SkinManager;
import com.talvavia.snake.model.activity.reward.RewardDispatcher;
import com.talvavia.snake.model.article.store.OwnedSkinStore;
import com.talvavia.snake.module.game.ui.ShareView;
import com.talvavia.snake.module.network.api.ShareRequests;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;
import com.talvavia.snake.online.main.render.GameConnect;

import java.util.ArrayList;

public class AGameOverView extends FrameLayout implements View.OnClickListener {
    /**
     * Entry i is the image for digit i, and initViews registers it as level i of digitDrawables.
     */
    protected final int[] digitResIds = {R.drawable.agame_over_score_num_0, R.drawable.agame_over_score_num_1, R.drawable.agame_over_score_num_2, R.drawable.agame_over_score_num_3, R.drawable.agame_over_score_num_4, R.drawable.agame_over_score_num_5, R.drawable.agame_over_score_num_6, R.drawable.agame_over_score_num_7, R.drawable.agame_over_score_num_8, R.drawable.agame_over_score_num_9};
    /**
     * Template holding all ten digits; each score ImageView gets its own copy through the constant
     * state, so every digit view can hold its own level.
     */
    protected LevelListDrawable digitDrawables;
    private ImageView skinPreview;
    private LinearLayout scoreNumLayout;
    private TextView coinNumText;
    private TextView coinWeekNumText;
    private View returnButton;
    private View shareButton;
    private View restartButton;
    private ShareBuilder shareInfo;
    private ImageView newRecordTip;
    private TextView liveTimeText;

    public AGameOverView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    static void consumeClick(View view) {
    }

    private void initViews() {
        // Replaces the static pixel sizes with converted dp values before any digit views are
        // created; since the fields are static, every instance shares the result.
        scoreDigitHeight = DensityUtil.dipToPx(scoreDigitHeightDp);
        scoreDigitWidth = DensityUtil.dipToPx(scoreDigitWidthDp);
        scoreDigitMargin = DensityUtil.dipToPx(scoreDigitMarginDp);

        LayoutInflater.from(getContext()).inflate(R.layout.agame_over_view, this);
        // Setting a click listener makes the panel itself clickable, so taps on it are consumed
        // here instead of reaching views behind it; consumeClick does nothing.
        setOnClickListener(view -> {
            consumeClick(view);
        });

        skinPreview = (ImageView) findViewById(R.id.game_over_skin_preview);
        scoreNumLayout = (LinearLayout) findViewById(R.id.agame_info_over_score_num);
        coinNumText = (TextView) findViewById(R.id.agame_info_over_coin_num);
        coinWeekNumText = (TextView) findViewById(R.id.agame_info_over_coin_week_num);
        returnButton = findViewById(R.id.agame_over_return);
        shareButton = findViewById(R.id.agame_over_show);
        restartButton = findViewById(R.id.agame_over_restart);
        newRecordTip = (ImageView) findViewById(R.id.game_over_new_record_tip_view);
        liveTimeText = (TextView) findViewById(R.id.agame_info_over_live_time_tv);

        returnButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        restartButton.setOnClickListener(this);

        // Buttons start unclickable and are enabled by EnableButtonsRunnable after the entrance
        // begins.
        setButtonEnabled(false);

        ImageLoader.displayImage(getImgUrl(), skinPreview);

        digitDrawables = new LevelListDrawable();
        for (int i = 0; i < 10; i++) {
            // Level i shows digit i, so setLevel(score % 10) picks the right image.
            digitDrawables.addLevel(i, i, getContext().getResources().getDrawable(digitResIds[i]));
        }
    }

    void dismiss(boolean enableSkill) {
        AGameActivity activity = (AGameActivity) ContextUtil.getActivity(getContext());
        activity.gameController.restartGame();
        setVisibility(GONE);
        if (enableSkill) {
            // Runs after restartGame, posted through the game controller to the main thread, and
            // sets AGameOperateSkillView.ultimateUsed to true.
            activity.gameController.postToMainThread(() -> enableSkillOperate());
        }
    }

    private String getImgUrl() {
        int skinId = SkinManager.getCurrentSkinId();
        SkinModel skinModel = OwnedSkinStore.reorderByIds().getArticle(skinId);
        // Gives null when the current skin id is not found in the owned-skin store.
        return skinModel != null ? skinModel.getGoodInfoModel().getImgurl() : null;
    }

    private void setAliveTime(int aliveTime) {
        // Caps at 5999999 ms so the display stops at 99'59'': 5999 s gives 99 minutes and 59
        // seconds. As another example, 75000 ms gives 1'15''.
        if (aliveTime > 5999999) aliveTime = 5999999;
        int minute = aliveTime / 1000 / 60;
        int second = (aliveTime / 1000) % 60;
        // A second below 10 gets a leading 0; otherwise nothing is put in.
        liveTimeText.setText(minute + "'" + (second < 10 ? "0" : "") + second + "''");
    }

    /**
     * Setting clickable to false keeps the three buttons from reacting, even though their
     * listeners stay attached.
     */
    private void setButtonEnabled(boolean enabled) {
        returnButton.setClickable(enabled);
        shareButton.setClickable(enabled);
        restartButton.setClickable(enabled);
    }

    /**
     * length is shown and shared as the score, and scoreKiller as the coin count; the share data
     * is rebuilt on each call for the share button.
     */
    public void showResult(int length, int kills, int maxCombo, int scoreSurvive, int scoreKiller, String coinWeekText, int aliveTime, boolean showNewRecordTip, ArrayList<RewardInfo> rewardList) {
        setScore(length);
        newRecordTip.setVisibility(showNewRecordTip ? VISIBLE : INVISIBLE);
        setAliveTime(aliveTime);
        coinNumText.setText("" + scoreKiller);
        coinWeekNumText.setText(coinWeekText);
        ImageLoader.displayImage(getImgUrl(), skinPreview);
        shareInfo = new ShareBuilder();
        shareInfo.setScore(length);
        shareInfo.setKill(kills);
        shareInfo.setComboMax(maxCombo);
        shareInfo.setGold(scoreKiller);
        shareInfo.setShareType(4);

        showRewards(rewardList);

        // The panel appears 300 ms after this call and the buttons become usable at 1000 ms; the
        // same delays apply on every call.
        postDelayed(ShowRunnable.create(this), 300);
        postDelayed(EnableButtonsRunnable.create(this), 1000);
    }

    public void showRewards(ArrayList<RewardInfo> rewardList) {
        // Rewards are applied and then shown only for a non-null, non-empty list.
        if (rewardList != null && rewardList.size() > 0) {
            RewardDispatcher.applyRewardList(rewardList);
            GeneralRewardView.showReward(getContext(), rewardList);
        }
    }

    /**
     * @return if the view is visible before hide.
     */
    public boolean hideIfVisible() {
        // When the panel is not visible, nothing is torn down and false is returned.
        if (getVisibility() != View.VISIBLE) {
            return false;
        }

        setVisibility(View.GONE);
        AGameActivity activity = (AGameActivity) ContextUtil.getActivity(getContext());
        activity.sceneController.reset();
        activity.gameController.exitGame();

        GameConnect.getInstance().sendSingleGameState(2, 8);
        return true;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Every visibility change on the panel is copied to the skin preview as well.
        skinPreview.setVisibility(visibility);
    }

    /**
     * Digit sizes in dp; the pixel fields below hold initial values that initViews overwrites. The
     * negative right margin makes neighbouring digits overlap slightly.
     */
    static int scoreDigitHeightDp = 38;
    static int scoreDigitWidthDp = 27;
    static int scoreDigitMarginDp = -6;
    static int scoreDigitHeight = 38;
    static int scoreDigitWidth = 27;
    static int scoreDigitMargin = -4;

    /**
     * Fills digit views from the right, lowest digit first. It reuses existing children, hides
     * children left over once the score runs out, then inserts new views at index 0 for any
     * remaining digits. Example: 1234 with two children gives 4 and 3 to the existing children,
     * then prepends 2 and then 1, giving 1,2,3,4. A negative score leaves the layout unchanged.
     */
    protected void setScore(int score) {
        int i = 0;
        if (score > 0) {
            int count = scoreNumLayout.getChildCount();
            for (i = count - 1; i >= 0; i--) {
                ImageView iv = (ImageView) scoreNumLayout.getChildAt(i);
                if (score > 0) {
                    iv.getDrawable().setLevel(score % 10);
                    iv.setVisibility(VISIBLE);
                } else {
                    iv.setVisibility(GONE);
                }

                score = score / 10;
            }

            while (score > 0) {
                ImageView iv = new ImageView(getContext());
                iv.setImageDrawable(digitDrawables.getConstantState().newDrawable());
                iv.getDrawable().setLevel(score % 10);
                score = score / 10;

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(scoreDigitWidth, scoreDigitHeight);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                layoutParams.rightMargin = scoreDigitMargin;
                scoreNumLayout.addView(iv, 0, layoutParams);
            }
        } else if (score == 0) {
            // Zero hides every digit and then shows only the first child as 0, or creates one if
            // the layout is empty.
            int count = scoreNumLayout.getChildCount();
            for (i = 0; i < count; i++) {
                scoreNumLayout.getChildAt(i).setVisibility(GONE);
            }

            if (count > 0) {
                ImageView iv = (ImageView) scoreNumLayout.getChildAt(0);
                iv.getDrawable().setLevel(0);
                iv.setVisibility(VISIBLE);
            } else {
                ImageView iv = new ImageView(getContext());
                iv.setImageDrawable(digitDrawables.getConstantState().newDrawable());
                iv.getDrawable().setLevel(0);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(scoreDigitWidth, scoreDigitHeight);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                layoutParams.rightMargin = scoreDigitMargin;
                scoreNumLayout.addView(iv, 0, layoutParams);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == shareButton) {
            // share
            ShareView.show(getContext(), shareInfo, new ShareView.ShareCallback() {
                @Override
                public void onPlatformSelected(ShareRequests.ShareChannel channel) {
                    ShareRequests.shareByType(channel, ShareRequests.ShareType.LIFE, null);
                }
            });
        } else if (view == returnButton) {
            // Back press goes to the activity first, then the background music resumes.
            ContextUtil.getActivity(getContext()).onBackPressed();
            BgmPlayer.getInstance().resume(true);
        } else if (view == restartButton) {
            // tryShow returning true means the ad view took over, and its callback later calls
            // dismiss; false restarts the game at once.
            if (!ALifeHelmetAdView.tryShow(getContext(), HelmetAdCallback.create(this))) {
                AGameActivity activity = (AGameActivity) ContextUtil.getActivity(getContext());
                activity.gameController.restartGame();
                setVisibility(GONE);
            }
        }
    }

    static void enableSkillOperate() {
        AGameOperateSkillView.ultimateUsed = true;
    }

    final void enableButtons() {
        setButtonEnabled(true);
    }

    /**
     * A new animator is built for each show, with no end listener.
     */
    final void showWithAnimation() {
        setVisibility(View.VISIBLE);
        new GameOverAnimator(this).playEnterAnimation(null);
    }
}
