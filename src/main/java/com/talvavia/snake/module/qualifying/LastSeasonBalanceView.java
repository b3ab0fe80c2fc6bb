/*
 * Dialog content that shows one of three season screens in a shared layout: last-season stats, the
 * last-season rank result with rewards, or the new season's starting rank. Each show method
 * toggles which sub-layouts are visible and fills in text or images. Only showQualifyResult starts
 * an animation sequence: four snake images slide in, a glow plays on the rank icon, then the
 * filled reward slots pop in one by one. Every step of that sequence is posted to this view with
 * postDelayed. Rank names and icons come from QualifyingLevelManager and from the rank config held
 * by ConfigManager.
 */
package com.talvavia.snake.module.qualifying;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.RankConfig;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.model.entity.game.SeasonInfo;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.module.reward.RewardItemView;

import java.util.ArrayList;

/**
 * 上赛季结算的动画
 */

public class LastSeasonBalanceView extends DialogContainerView {

    /**
     * 段位相关
     */
    private ImageView snakeRed;
    private ImageView snakeGreen;
    private ImageView snakeBlue;
    private ImageView snakeYellow;
    private StarAngleView lastSeasonStars;
    private ImageView qualifyIcon;
    /**
     * This is the glow behind the rank icon. It stays GONE except while playRankLightAnimation
     * runs, and that method's end listener hides it again.
     */
    private ImageView rankRewardLight;
    private TextView qualifyNameText;
    private ImageView lastSeasonLight;
    private TextView lastSeasonTitle;
    private LinearLayout lastSeasonContent;
    private LinearLayout newSeasonLayout;
    private TextView newSeasonText;
    private StarAngleView newSeasonStars;
    private ImageView newSeasonQualify;

    /**
     * 排位奖励相关
     */
    private LinearLayout rewardLayout;
    /**
     * 上赛季数据
     */
    private LinearLayout seasonInfoLayout;
    private TextView pvpCountText;
    private TextView maxLengthText;
    private TextView allKillText;
    private TextView mvpText;
    private TextView maxKillText;

    /**
     * There are three fixed reward slots. showQualifyResult fills the first N from the list and
     * marks the rest GONE, and revealRewards relies on that to skip the empty slots.
     */
    private RewardItemView[] rewardItems = new RewardItemView[3];

    public LastSeasonBalanceView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {

        // The layout is inflated into this view itself, so every findViewById below searches that
        // layout.
        inflate(getContext(), R.layout.last_season_info, this);

        seasonInfoLayout = (LinearLayout) findViewById(R.id.last_season_info_lay);

        pvpCountText = (TextView) findViewById(R.id.tv_last_season_pvp_count);
        maxLengthText = (TextView) findViewById(R.id.tv_last_season_max_length);
        allKillText = (TextView) findViewById(R.id.tv_last_season_all_kill);
        mvpText = (TextView) findViewById(R.id.tv_last_season_mvp);
        maxKillText = (TextView) findViewById(R.id.tv_last_season_max_kill);

        /**
         * 上赛季排位奖励栏初始化
         */
        rewardLayout = (LinearLayout) findViewById(R.id.last_season_reward_lay);


        snakeRed = (ImageView) findViewById(R.id.snake_red);
        snakeGreen = (ImageView) findViewById(R.id.snake_green);
        snakeBlue = (ImageView) findViewById(R.id.snake_blue);
        snakeYellow = (ImageView) findViewById(R.id.snake_yellow);
        lastSeasonStars = (StarAngleView) findViewById(R.id.last_season_angle_stars);

        qualifyIcon = (ImageView) findViewById(R.id.last_season_qualify);
        rankRewardLight = (ImageView) findViewById(R.id.iv_rank_reward_icon_light);
        // The glow starts hidden so that it appears only while its animation plays.
        rankRewardLight.setVisibility(GONE);
        qualifyNameText = (TextView) findViewById(R.id.last_season_qualify_name);

        rewardItems[0] = (RewardItemView) findViewById(R.id.last_season_reward1);
        rewardItems[1] = (RewardItemView) findViewById(R.id.last_season_reward2);
        rewardItems[2] = (RewardItemView) findViewById(R.id.last_season_reward3);

        lastSeasonLight = (ImageView) findViewById(R.id.iv_last_season_light);
        lastSeasonTitle = (TextView) findViewById(R.id.last_season_title_tx);
        lastSeasonContent = (LinearLayout) findViewById(R.id.last_season_content_lay);
        newSeasonLayout = (LinearLayout) findViewById(R.id.new_season_lay);
        newSeasonText = (TextView) findViewById(R.id.new_season_tx);
        newSeasonStars = (StarAngleView) findViewById(R.id.new_season_angle_stars);
        newSeasonQualify = (ImageView) findViewById(R.id.new_season_qualify);
    }

    /**
     * Schedules only the slots that are not GONE, each 300 ms after the previous one. With two
     * rewards, slot 0 appears at 0 ms and slot 1 at 300 ms, and the GONE third slot adds no delay.
     */
    final void revealRewards() {

        int delay = 0;
        for (int i = 0; i < rewardItems.length; i++) {
            if (rewardItems[i].getVisibility() != GONE) {
                final int index = i;
                // The index is copied to a final local because the loop variable changes. Each
                // delayed lambda therefore captures its own slot.
                postDelayed(() -> showRewardItem(index), delay);
                delay += 300;
            }
        }
    }

    private void showRewardItem(int index) {
        playRewardItemAnimation(rewardItems[index]);
    }

    /**
     * Makes the slot visible, then over 300 ms spins it from -120° to 6° and scales it from
     * nothing to 105%, both about its centre.
     */
    private void playRewardItemAnimation(View view) {

        view.setVisibility(VISIBLE);

        AnimationSet set = new AnimationSet(true);

        RotateAnimation rotateAnimation = new RotateAnimation(-120, 6, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        set.addAnimation(rotateAnimation);

        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.05f, 0.0f, 1.05f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        set.addAnimation(scaleAnimation);

        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.setDuration(300);
        view.startAnimation(set);
    }

    /**
     * Plays a 4000 ms glow. The light swings from -60° to 60° while it shrinks to half size, grows
     * to 1.5×, and shrinks back. Those three scale phases run from 0–800, 800–2400 and 2400–4000
     * ms. Its alpha animation rises for 2000 ms and then falls for 2000 ms.
     */
    final void playRankLightAnimation() {
        rankRewardLight.setVisibility(VISIBLE);
        AnimationSet set = new AnimationSet(true);

        // The rotation sets its own 4000 ms; each child keeps its own duration and start offset.
        RotateAnimation rotateAnimation = new RotateAnimation(-60, 60, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(4000);
        set.addAnimation(rotateAnimation);

        ScaleAnimation scaleAnimation1 = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation1.setDuration(800);
        set.addAnimation(scaleAnimation1);

        ScaleAnimation scaleAnimation2 = new ScaleAnimation(0.5f, 1.5f, 0.5f, 1.5f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation2.setDuration(1600);
        scaleAnimation2.setStartOffset(800);
        set.addAnimation(scaleAnimation2);

        ScaleAnimation scaleAnimation3 = new ScaleAnimation(1.5f, 0.5f, 1.5f, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation3.setDuration(1600);
        scaleAnimation3.setStartOffset(2400);
        set.addAnimation(scaleAnimation3);

        AlphaAnimation alphaAnimation1 = new AlphaAnimation(0.5f, 1.5f);
        alphaAnimation1.setDuration(2000);
        set.addAnimation(alphaAnimation1);

        AlphaAnimation alphaAnimation2 = new AlphaAnimation(1.5f, 0.5f);
        alphaAnimation2.setDuration(2000);
        alphaAnimation2.setStartOffset(2000);
        set.addAnimation(alphaAnimation2);
        // Because the AnimationSet was built with true, this one interpolator applies to every
        // child animation.
        set.setInterpolator(new AccelerateDecelerateInterpolator());

        rankRewardLight.startAnimation(set);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding the glow when the whole set finishes keeps it out of view until the next
                // play.
                rankRewardLight.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    final void showSnakeYellow() {
        animateSnakeIn(snakeYellow);
    }

    final void showSnakeBlue() {
        animateSnakeIn(snakeBlue);
    }

    final void showSnakeGreen() {
        animateSnakeIn(snakeGreen);
    }

    final void showSnakeRed() {
        animateSnakeIn(snakeRed);
    }

    /**
     * Shows the snake and slides it from an offset back to its layout position over 150 ms,
     * overshooting on arrival. Green and red start to the right and below; yellow and blue start
     * to the left and below.
     */
    private void animateSnakeIn(ImageView snake) {

        snake.setVisibility(VISIBLE);

        // The base distance is 30 dp converted to pixels, so the slide length scales with screen
        // density.
        int animDistance = DensityUtil.dpToPx(30f);

        int transX;
        int transY;
        if (snake == snakeGreen) {
            // Math.abs makes both parts non-negative, so the branch alone chooses the direction.
            // The fixed sin and cos arguments spread the distance over the x and y axes.
            transX = (int) (animDistance * Math.abs(Math.sin(10f)));
            transY = (int) (animDistance * Math.abs(Math.cos(10f)));
        } else if (snake == snakeRed) {
            transX = (int) (animDistance * Math.abs(Math.cos(20f)));
            transY = (int) (animDistance * Math.abs(Math.sin(20f)));
        } else {
            // Only the x offset is negated here, which is why yellow and blue start on the left.
            transX = (int) (-animDistance * Math.abs(Math.cos(20f)));
            transY = (int) (animDistance * Math.abs(Math.sin(20f)));
        }

        TranslateAnimation translateAnimation = new TranslateAnimation(transX, 0, transY, 0);
        translateAnimation.setDuration(150);
        translateAnimation.setInterpolator(new OvershootInterpolator(3));
        snake.startAnimation(translateAnimation);
    }

    /**
     * 上赛季战绩
     */
    public void showLastSeasonStats(SeasonInfo seasonInfo) {
        // In stats mode the reward area is INVISIBLE rather than GONE, so it still takes up its
        // space in the layout. The new-season block is removed.
        rewardLayout.setVisibility(INVISIBLE);
        seasonInfoLayout.setVisibility(VISIBLE);
        newSeasonLayout.setVisibility(GONE);
        lastSeasonContent.setVisibility(VISIBLE);
        lastSeasonTitle.setText("上赛季数据");
        // Each stat is shown as its plain decimal value; for example, a pvpCount of 12 shows "12".
        pvpCountText.setText(String.valueOf(seasonInfo.pvpCount));
        maxLengthText.setText(String.valueOf(seasonInfo.maxLength));
        allKillText.setText(String.valueOf(seasonInfo.allKill));
        mvpText.setText(String.valueOf(seasonInfo.mvpCount));
        maxKillText.setText(String.valueOf(seasonInfo.maxKill));
    }

    /**
     * 上赛季排位结果
     */
    public void showQualifyResult(SeasonInfo seasonInfo, ArrayList<RewardInfo> rewardInfoList) {
        // The rank shown is chosen from the season's best star count, not its final count.
        int maxStarNum = seasonInfo.maxStar;
        seasonInfoLayout.setVisibility(INVISIBLE);
        rewardLayout.setVisibility(VISIBLE);
        snakeRed.setVisibility(GONE);
        snakeGreen.setVisibility(GONE);
        snakeBlue.setVisibility(GONE);
        snakeYellow.setVisibility(GONE);
        // The snakes start GONE so that the delayed steps can reveal them one by one.
        lastSeasonStars.setVisibility(INVISIBLE);

        // A null or empty reward list closes the dialog at once and schedules no animation.
        if (rewardInfoList != null && rewardInfoList.size() > 0) {
            // 排位图和文本初始化
            RankConfig.LevelInfo levelInfo;
            boolean isTopStar;
            // A best star count at or above the top level's starting count counts as the top rank.
            // With a star_start_num of 50, for example, a maxStar of 50 qualifies and 49 does not.
            RankConfig.LevelInfo topLevel= QualifyingLevelManager.getInstance().getTopLevel();
            if (maxStarNum >= topLevel.star_start_num) {
                isTopStar = true;
            } else {
                isTopStar = false;
            }
            // 如果赛季超神 显示最强王者的图标和文本  最强王者图标的特殊处理
            if (isTopStar && seasonInfo.prime_rank != 0) {
                // 获得最强王者图标
                qualifyNameText.setText("最强王者");
                ArrayList<String> king_rank_url = ConfigManager.getInstance().getRankConfig().king_urls;
                // A top-rank player with a nonzero prime_rank gets a king icon. Places 1 to 3 use
                // king_urls entries 0 to 2 when at least three exist. Any place above 3 uses entry
                // 3 when at least four exist. Otherwise, including for a negative prime_rank, the
                // top level's own URL is kept.
                String url=topLevel.url;
                if (seasonInfo.prime_rank > 3 ) {
                    if(king_rank_url.size() >= 4){
                        url=king_rank_url.get(3);
                    }
                }else if (seasonInfo.prime_rank > 0 && seasonInfo.prime_rank <= 3) {
                    if(king_rank_url.size() >= 3){
                        // 显示图标
                        url=king_rank_url.get(seasonInfo.prime_rank-1);
                    }
                }
                ImageLoader.displayImage(url, qualifyIcon);
            } else {
                // Players below the top rank, and top-rank players with a prime_rank of 0, get the
                // level for their best star count. isTopStar is passed on to the lookup.
                levelInfo= QualifyingLevelManager.getInstance().getLevelInfo(maxStarNum,isTopStar);
                ImageLoader.displayImage(levelInfo.url, qualifyIcon);
                qualifyNameText.setText(levelInfo.name);
            }
            // Filled slots start INVISIBLE, so they are hidden but keep their space until
            // revealed; slots past the end of the list become GONE. With two rewards, slots 0 and
            // 1 get data and slot 2 is dropped.
            for (int i = 0; i < rewardItems.length; i++) {
                if (i >= rewardInfoList.size()) {
                    rewardItems[i].setVisibility(View.GONE);
                } else {
                    rewardItems[i].setRewardInfo(rewardInfoList.get(i));
                    rewardItems[i].setVisibility(View.INVISIBLE);
                }
            }
            scheduleRevealSteps();
        } else {
            close();
        }
    }

    /**
     * Every step is posted from the same moment, so the delays are absolute rather than chained.
     * Red appears at 400 ms, green at 500, blue at 650 and yellow at 750, the glow starts at 1300,
     * and the rewards start at 2200 ms.
     */
    private void scheduleRevealSteps() {
        postDelayed(this::showSnakeRed, 400);
        postDelayed(this::showSnakeGreen, 500);
        postDelayed(this::showSnakeBlue, 650);
        postDelayed(this::showSnakeYellow, 750);
        postDelayed(this::playRankLightAnimation, 1300);
        postDelayed(this::revealRewards, 2200);
    }


    /**
     * 初始赛季段位
     */
    public void showNewSeasonStart(SeasonInfo seasonInfo) {
        // This method uses the current star count rather than the best one. Unlike
        // showQualifyResult, it always looks the level up as not top rank.
        int starNum = seasonInfo.starNum;
        rewardLayout.setVisibility(INVISIBLE);
        seasonInfoLayout.setVisibility(VISIBLE);
        newSeasonLayout.setVisibility(VISIBLE);
        // The last-season content is removed and the new-season block is shown in its place, under
        // the start-of-season title.
        lastSeasonContent.setVisibility(GONE);
        lastSeasonTitle.setText("本赛季初始段位");
        RankConfig.LevelInfo levelInfo = QualifyingLevelManager.getInstance().getLevelInfo(starNum,false);
        newSeasonStars.showStars(levelInfo, starNum, false, false);
        newSeasonStars.setVisibility(View.VISIBLE);
        ImageLoader.displayImage(levelInfo.url, newSeasonQualify);
        newSeasonText.setText(levelInfo.name);
    }
}
