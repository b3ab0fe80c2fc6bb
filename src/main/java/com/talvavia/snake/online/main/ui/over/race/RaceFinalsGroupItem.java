/*
 * Builds one podium slot on the race finals result screen: it inflates a squad logo, name, member
 * heads, stage icon, light beam and a Lottie effect, and sizes them all for first, second or third
 * place. The expected order is setRank to lay out the slot, then bindGroup to fill in the squad
 * and hide the stage, light and content, and then one of the entrance sequences. Both entrance
 * paths keep their pending delayed runnables in fields so that releaseAnimations can cancel them,
 * and detaching from the window calls it.
 */
package com.talvavia.snake.online.main.ui.over.race;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.LargeMemoryImageView;
import com.talvavia.snake.lib.widget.LottieBaseView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.championrace.RaceMemberHeadsView;
import com.talvavia.snake.model.entity.game.race.RaceGroupInfo;
import com.talvavia.snake.module.championsrace.racemain.guess.dialog.SquadDetailDialog;
import com.talvavia.snake.module.championsrace.squad.RaceSquadHeadView;

/**
 * @description 巅峰之战结算页面决赛圈小队Item
 */

public class RaceFinalsGroupItem extends FrameLayout {
    private static final String starAnimationPath = "lottie/race_star.json";
    private static final String ribbonAnimationPath = "lottie/race_ribbon.json";
    private RaceSquadHeadView squadHeadView;
    private TextView squadNameView;
    private RaceMemberHeadsView memberHeadsView;
    private ImageView stageImage;
    private LargeMemoryImageView lightImage;
    private LinearLayout contentLayout;
    private LottieBaseView lottieView;
    private Runnable startRunnable;
    private Runnable scaleRunnable;
    private Runnable endRunnable;
    /**
     * The six per-rank tables are indexed directly by the rank passed to setRank, so index 0 is
     * first place, 1 is second and 2 is third, and all six must keep exactly three entries. Sizes
     * and margins are in dp and are converted to pixels only when applied.
     */
    private int[] stageIcons = new int[]{R.drawable.race_stage_first_icon, R.drawable.race_stage_second_icon, R.drawable.race_stage_third_icon};
    private int[] lightBackgrounds = new int[]{R.drawable.race_finals_first_light_bg, R.drawable.race_finals_extra_light_bg, R.drawable.race_finals_extra_light_bg};
    private Point[] stageIconSizes = new Point[]{new Point(187, 84), new Point(143, 74), new Point(156, 67)};
    private Point[] lightSizes = new Point[]{new Point(171, 185), new Point(130, 183), new Point(136, 190)};
    private int[] lightBottomMargins = new int[]{54, 56, 46};
    private int[] contentBottomMargins = new int[]{65, 63, 52};

    /**
     * Sets the view VISIBLE before the fade starts, so the 0 to 1 alpha over 500 ms is what the
     * user sees instead of a sudden appearance. Any view can use it: the result screen uses it on
     * its confirm button.
     */
    public static void showWithFade(final View view) {
        view.setVisibility(VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(500);
        view.startAnimation(alphaAnimation);
    }

    static void playScaleAnimation(View view, ScaleAnimation scaleAnimation) {
        view.startAnimation(scaleAnimation);
    }

    public RaceFinalsGroupItem(@NonNull Context context) {
        super(context);
        initViews();
    }

    public RaceFinalsGroupItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Called from both constructors, so every field below is set before any other method runs.
     */
    private void initViews() {
        inflate(getContext(), R.layout.race_finals_group_item, this);
        squadHeadView = (RaceSquadHeadView) findViewById(R.id.race_finals_squad_head_view);
        squadNameView = (TextView) findViewById(R.id.race_finals_squad_name_tv);
        memberHeadsView = (RaceMemberHeadsView) findViewById(R.id.race_finals_squad_members_view);
        stageImage = (ImageView) findViewById(R.id.race_finals_stage_iv);
        lightImage = (LargeMemoryImageView) findViewById(R.id.race_finals_light_iv);
        contentLayout = (LinearLayout) findViewById(R.id.race_finals_content_lay);
        lottieView = (LottieBaseView) findViewById(R.id.squad_final_lottie_view);
    }

    /**
     * INVISIBLE rather than GONE keeps each hidden view's space, so the slot does not shift in
     * size when these views later appear.
     */
    private void hideContent() {
        contentLayout.setVisibility(INVISIBLE);
        stageImage.setVisibility(INVISIBLE);
        lightImage.setVisibility(INVISIBLE);
    }

    /**
     * Pivot type 1 is relative to self, so the beam widens from zero width about its horizontal
     * center over 200 ms while its height stays unchanged. The follow-up runnable is posted with
     * the same 200 ms delay, so it runs as the widening ends.
     */
    final void showLightEffect() {
        lightImage.setVisibility(VISIBLE);
        ScaleAnimation lightAnim = new ScaleAnimation(0f, 1f, 1f, 1f, 1, 0.5f, 1, 0.5f);
        lightAnim.setDuration(200);
        lightImage.startAnimation(lightAnim);
        startRunnable = FinalsGroupStartRunnable.create(this);
        postDelayed(startRunnable, 200L);
    }

    final void showContent() {
        showWithFade(contentLayout);
        lottieView.play();
    }

    /**
     * Used for the lower podium places: the stage appears at once with no scaling, and only the
     * light beam is animated.
     */
    public void showStageWithLight() {
        stageImage.setVisibility(VISIBLE);
        showLightEffect();
    }

    /**
     * Scales the passed view from 0.6 to 1.2 in 150 ms and holds it there through fill-after. At
     * 150 ms a second step from 1.2 down to 1.1 is posted, and at 300 ms this item's end runnable
     * is posted, so the view comes to rest at 110 percent.
     */
    public void animateStageEntrance(View self) {
        stageImage.setVisibility(VISIBLE);
        ScaleAnimation stageAnim1 = new ScaleAnimation(0.6f, 1.2f, 0.6f, 1.2f, 1, 0.5f, 1, 0.5f);
        stageAnim1.setDuration(150);
        stageAnim1.setFillAfter(true);
        self.startAnimation(stageAnim1);
        ScaleAnimation stageAnim2 = new ScaleAnimation(1.2f, 1.1f, 1.2f, 1.1f, 1, 0.5f, 1, 0.5f);
        stageAnim2.setDuration(150);
        stageAnim2.setFillAfter(true);
        scaleRunnable = ScaleAnimRunnable.create(self, stageAnim2);
        postDelayed(scaleRunnable, 150L);
        endRunnable = FinalsGroupEndRunnable.create(this);
        postDelayed(endRunnable, 300L);
    }

    /**
     * A null group returns before hideContent, so the slot stays as the layout inflated it. The
     * click listener captures this group, so calling bindGroup again replaces both the listener
     * and the squad it opens.
     */
    public void bindGroup(final RaceGroupInfo group) {
        if (group == null) {
            return;
        }
        hideContent();
        squadHeadView.setLogoWithClick(group.logo_id, group.squad_id);
        squadNameView.setText(group.name);
        memberHeadsView.setRaceMember(group.member);
        squadNameView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                SquadDetailDialog.show(getContext(), group.squad_id);
            }
        });
    }


    /**
     * Stops the Lottie effect, clears any running light and content animations, and removes all
     * three posted runnables, so none of them fires after the slot is torn down.
     */
    public void releaseAnimations() {
        lottieView.stop();
        lightImage.clearAnimation();
        contentLayout.clearAnimation();
        removeCallbacks(startRunnable);
        removeCallbacks(scaleRunnable);
        removeCallbacks(endRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseAnimations();
    }

    /**
     * @param rank 0:第一名，1:第二名，2：第三名
     */
    public void setRank(int rank) {
        boolean isFirst = rank == 0;
        final int headSize = isFirst ? getResources().getDimensionPixelSize(R.dimen.race_finals_result_first_squad_head_size) : DensityUtil.dpToPx(56f);
        LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(headSize, headSize);
        this.squadHeadView.setLayoutParams(headParams);

        memberHeadsView.setHeadSize(isFirst ? 36 : 28);
        ViewGroup.LayoutParams memberParams = this.memberHeadsView.getLayoutParams();
        final int memberHeight = DensityUtil.dpToPx(isFirst ? 74f : 62f);
        memberParams.height = memberHeight;
        memberHeadsView.setLayoutParams(memberParams);

        ViewGroup.LayoutParams stageParams = this.stageImage.getLayoutParams();
        stageParams.width = DensityUtil.dpToPx(stageIconSizes[rank].x);
        stageParams.height = DensityUtil.dpToPx(stageIconSizes[rank].y);
        stageImage.setLayoutParams(stageParams);

        // This cast to the FrameLayout params type assumes that the light view and the content
        // view sit directly inside a FrameLayout in the inflated layout.
        LayoutParams lightParams = (LayoutParams) this.lightImage.getLayoutParams();
        lightParams.width = DensityUtil.dpToPx(lightSizes[rank].x);
        lightParams.height = DensityUtil.dpToPx(lightSizes[rank].y);
        lightParams.bottomMargin = DensityUtil.dpToPx(lightBottomMargins[rank]);
        lightImage.setLayoutParams(lightParams);

        LayoutParams contentParams = (LayoutParams) this.contentLayout.getLayoutParams();
        contentParams.bottomMargin = DensityUtil.dpToPx(contentBottomMargins[rank]);
        contentLayout.setLayoutParams(contentParams);

        stageImage.setImageResource(stageIcons[rank]);
        lightImage.setImageResource(lightBackgrounds[rank]);

        ViewGroup.LayoutParams lottieParams = lottieView.getLayoutParams();
        lottieParams.width = DensityUtil.dpToPx(isFirst ? 175f : 125f);
        lottieParams.height = DensityUtil.dpToPx(isFirst ? 80f : 70f);
        lottieView.setLayoutParams(lottieParams);
        // Only first place gets the star animation, and only it loops. Second and third place get
        // the ribbon, which plays once.
        lottieView.setAnimation(isFirst ? starAnimationPath : ribbonAnimationPath);
        lottieView.loop(isFirst);
    }


}
