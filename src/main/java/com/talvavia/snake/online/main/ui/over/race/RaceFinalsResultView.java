/*
 * Shows the race finals result as a full-screen fragment layout with three podium slots and a
 * confirm button. show builds the view, binds the result, and only then displays the view. Binding
 * runs a timed sequence: the first-place slot enters at once, posted runnables fire at 1.5 s, 1.8
 * s and 2.5 s, and the confirm button stays hidden until the last step. Pressing confirm runs the
 * caller's callback and then finishes the view. Detaching cancels the posted steps and clears the
 * slot animations.
 */
package com.talvavia.snake.online.main.ui.over.race;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ViewHelper;
import com.talvavia.snake.lib.widget.AutoGifImageView;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.model.entity.game.race.RaceGroupInfo;
import com.talvavia.snake.model.entity.game.race.RaceGroupIntegralInfo;
import com.talvavia.snake.model.store.ConfigManager;

import java.util.ArrayList;

/**
 * 巅峰之战结算页面
 *
 */

public class RaceFinalsResultView extends FragmentLayoutBase {
    private AutoGifImageView titleImage;
    private RaceFinalsGroupItem secondGroupItem;
    private RaceFinalsGroupItem thirdGroupItem;
    private RaceFinalsGroupItem firstGroupItem;
    private Button sureButton;
    private Runnable finishCallback;
    private Runnable endRunnable;
    private Runnable lowerStagesRunnable;
    private Runnable sureButtonRunnable;

    /**
     * Binding comes before showFragment, so the timed sequence is already posted when the view is
     * shown.
     */
    public static void show(Context context, RaceGroupIntegralInfo raceGroupIntegralInfo, Runnable runnable) {
        RaceFinalsResultView finalsResultView = new RaceFinalsResultView(context, runnable);
        finalsResultView.bindResult(raceGroupIntegralInfo);
        FragmentUtil.showFragment(context, finalsResultView);
    }

    public RaceFinalsResultView(@NonNull Context context, Runnable finishCallback) {
        super(context);
        this.finishCallback = finishCallback;
        initViews();
    }

    /**
     * The callback runs before finish, and a null callback is simply skipped.
     */
    private void onSureClicked(View view) {
        if(finishCallback != null){
            finishCallback.run();
        }
        finish();
    }


    /**
     * The title GIF comes from the race config and loads even when the result is null. Null data
     * returns before showFinalAnimations, so nothing is scheduled and the confirm button keeps its
     * layout visibility. With fewer than three groups the missing slots receive null, so for two
     * groups the third slot stays as inflated while the sequence still runs.
     */
    private void bindResult(RaceGroupIntegralInfo raceGroupIntegralInfo) {
        titleImage.loadGif(ConfigManager.getInstance().getRaceConfig().race_end_title);
        if (raceGroupIntegralInfo == null || raceGroupIntegralInfo.groupInfos == null) {
            return;
        }
        ArrayList<RaceGroupInfo> groupInfos = raceGroupIntegralInfo.groupInfos;
        int size = groupInfos.size();
        firstGroupItem.bindGroup(size >= 1 ? groupInfos.get(0) : null);
        secondGroupItem.bindGroup(size >= 2 ? groupInfos.get(1) : null);
        thirdGroupItem.bindGroup(size >= 3 ? groupInfos.get(2) : null);
        showFinalAnimations();
    }

    private void initViews() {
        inflate(getContext(), R.layout.race_finals_result_view, this);
        titleImage = (AutoGifImageView) findViewById(R.id.race_finals_title_iv);
        secondGroupItem = (RaceFinalsGroupItem) findViewById(R.id.race_finals_second_view);
        thirdGroupItem = (RaceFinalsGroupItem) findViewById(R.id.race_finals_third_view);
        firstGroupItem = (RaceFinalsGroupItem) findViewById(R.id.race_finals_first_view);
        sureButton = (Button) findViewById(R.id.race_finals_sure_bt);
        // Ranks are applied once here, before any binding, because setRank sizes the views and
        // sets the images that the entrance animations later reveal.
        firstGroupItem.setRank(0);
        secondGroupItem.setRank(1);
        thirdGroupItem.setRank(2);
        ViewHelper.setupButton(sureButton);
        sureButton.setOnClickListener(v -> onSureClicked(v));
    }

    /**
     * The confirm button is GONE until the 2.5 s step. The first slot is pushed 35 dp down before
     * it scales in, and animateFirstItemUp is written to move it back up by the same amount.
     */
    private void showFinalAnimations() {
        sureButton.setVisibility(View.GONE);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) firstGroupItem.getLayoutParams();
        layoutParams.topMargin = DensityUtil.dpToPx(35f);
        firstGroupItem.setLayoutParams(layoutParams);
        firstGroupItem.animateStageEntrance(firstGroupItem);
        endRunnable = FinalsResultEndRunnable.create(this);
        lowerStagesRunnable = RaceFinalsLowerStagesRunnable.create(this);
        sureButtonRunnable = RaceFinalsSureButtonRunnable.create(this);
        postDelayed(endRunnable, 1500L);
        postDelayed(lowerStagesRunnable, 1800L);
        postDelayed(sureButtonRunnable, 2500L);
    }

    /**
     * The set starts at 1.1, where the entrance left the slot, and scales back to 1.0 while moving
     * up. The rise is 35 dp divided by 1.1: at a density of 3, 35 dp is 105 px, giving about -95.5
     * px. Fill-after keeps the slot in its raised position after the 500 ms.
     */
    final void animateFirstItemUp(){
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animationSet.addAnimation(scaleAnimation);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, -DensityUtil.dpToPx(35f)/1.1f );
        animationSet.addAnimation(translateAnimation);
        animationSet.setDuration(500);
        animationSet.setFillAfter(true);
        firstGroupItem.startAnimation(animationSet);
    }

    final void showSureButton(){
        RaceFinalsGroupItem.showWithFade(sureButton);
    }

    /**
     * The second and third places get only the stage with the light beam, with no scaling entrance
     * like the first place.
     */
    final void showLowerStages(){
        secondGroupItem.showStageWithLight();
        thirdGroupItem.showStageWithLight();
    }

    /**
     * Removing the three posted steps stops them from running after the screen closes. Each slot
     * cancels its own runnables when it detaches.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(endRunnable);
        removeCallbacks(lowerStagesRunnable);
        removeCallbacks(sureButtonRunnable);
        firstGroupItem.clearAnimation();
        secondGroupItem.clearAnimation();
        thirdGroupItem.clearAnimation();
    }
}
