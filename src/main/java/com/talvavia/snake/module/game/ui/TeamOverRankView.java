/*
 * Shows a team's end-of-match placing, then animates the player's grade tier and star change. A
 * caller first calls setRank to show the place number and a spinning image, then startRankAnim
 * with a GradeResult. That moves the image aside and starts a chain of postDelayed steps that
 * reveal the team rank row, the MVP row and the tier panel. playRankResult then writes the new
 * grade level and score into UserSession and picks one animation path by comparing old and new
 * levels and top-grade flags. Each path ends by calling the RankFinishListener, if one is set.
 */
package com.talvavia.snake.module.game.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.entity.RankConfig;
import com.talvavia.snake.helper.dialog.DialogContainer;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.helper.click.OnViewClickListener;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.module.model.team.TeamOverResponse.GradeResult;
import com.talvavia.snake.module.qualifying.GradeDialog;
import com.talvavia.snake.module.qualifying.GradeLevelConfig;
import com.talvavia.snake.module.user.UserSession;

/**
 * 队伍结算排名
 */

public class TeamOverRankView extends LinearLayout {
    private LinearLayout rankNumLay;
    private TextView rankNumText;
    private FrameLayout rankImgLay;
    /**
     * Spins endlessly once setRank runs; only the clearAnimation calls in startRankAnim and
     * showBottomDesc stop it.
     */
    private ImageView rankImgAnim;
    private ImageView rankImg;
    private LinearLayout rankInfoLay;
    private ImageView rankQuestion;

    private LinearLayout teamRankLay;
    private TextView teamRankNum;
    private ImageView teamRankStar;
    private TextView rankStarNum;

    private LinearLayout teamMvpLay;
    private TextView mvpStarNum;

    LinearLayout rankRewardLay;
    ImageView rankRewardIcon;
    TextView rankRewardName;

    StarView starView;
    ImageView animStar;
    /**
     * Glow behind the tier icon; hidden from inflation onward and shown only while playStarAnim
     * runs.
     */
    private ImageView rankRewardLight;
    private TextView bottomDesc;

    /**
     * Place number kept from setRank so showOverResult can print it later; stays 1 if setRank is
     * never called.
     */
    private int rank = 1;

    public void setListener(RankFinishListener listener) {
        this.listener = listener;
    }

    public interface RankFinishListener {
        void onFinish();
    }

    /**
     * Notified once per playRankResult pass, at the end of whichever branch runs. On some branches
     * this follows right after a star animation is started with no callback, so it can fire before
     * that animation finishes.
     */
    RankFinishListener listener;

    /**
     * Kept so dismissPopup can close a dialog still open; replaced on each tap of the question
     * icon.
     */
    private GradeDialog rankPopup;
    public TeamOverRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TeamOverRankView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Inflates the layout into this view, so every lookup below finds children of that layout;
     * this must run before any other method touches the fields.
     */
    private void initViews() {
        inflate(getContext(), R.layout.game_over_rank_view, this);
        rankNumLay = (LinearLayout) findViewById(R.id.ll_rank_num_lay);
        rankNumText = (TextView) findViewById(R.id.tv_rank_num);
        rankImgLay = (FrameLayout) findViewById(R.id.fl_rank_img_lay);
        rankImgAnim = (ImageView) findViewById(R.id.iv_img_anim);
        rankImg = (ImageView) findViewById(R.id.iv_img_rank);
        rankInfoLay = (LinearLayout) findViewById(R.id.ll_rank_info_lay);
        rankQuestion = (ImageView) findViewById(R.id.iv_rank_question);
        teamRankLay = (LinearLayout) findViewById(R.id.ll_team_rank_lay);
        teamRankNum = (TextView) findViewById(R.id.tv_team_rank_num);
        teamRankStar = (ImageView) findViewById(R.id.iv_team_rank_num_star);
        rankStarNum = (TextView) findViewById(R.id.tv_rank_star_num);
        teamMvpLay = (LinearLayout) findViewById(R.id.ll_team_mvp_lay);
        mvpStarNum = (TextView) findViewById(R.id.tv_mvp_star_num);
        rankRewardLay = (LinearLayout) findViewById(R.id.ll_rank_reward_lay);
        rankRewardIcon = (ImageView) findViewById(R.id.iv_rank_reward_icon);
        rankRewardName = (TextView) findViewById(R.id.tv_rank_reward_name);
        starView = (StarView) findViewById(R.id.star_view);
        animStar = (ImageView) findViewById(R.id.iv_anim_star);
        rankRewardLight = (ImageView) findViewById(R.id.iv_rank_reward_icon_light);

        rankRewardLight.setVisibility(GONE);

        bottomDesc = (TextView) findViewById(R.id.bottom_desc);

        // Each tap builds a new GradeDialog, and the container's dismiss callback closes it.
        rankQuestion.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                rankPopup = new GradeDialog(getContext());
                DialogHelper.showDialog(getContext(), rankPopup, 1, new DialogContainer.DismissListener() {
                    @Override
                    public void onDismiss() {
                        rankPopup.close();
                    }
                }, null);
            }
        });
    }

    /**
     * Also stops the endless rotation from setRank, covering the case where startRankAnim never
     * ran.
     */
    public void showBottomDesc() {
        bottomDesc.setVisibility(VISIBLE);
        rankImgAnim.clearAnimation();
    }


    /**
     * 淡入动画
     */
    private void fadeInView(View view) {
        // Made visible before starting, because an alpha animation alone does not change
        // visibility.
        view.setVisibility(VISIBLE);

        AlphaAnimation anim = new AlphaAnimation(0, 1);
        anim.setDuration(1000);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        view.startAnimation(anim);
    }

    /**
     * 淡出动画
     */
    private void fadeOutView(View view, int time) {
        // Visibility is left unchanged and no fill-after is set, so when the time runs out the
        // view draws at full alpha again; callers schedule their content swap for that same
        // moment.
        AlphaAnimation anim = new AlphaAnimation(1, 0);
        anim.setDuration(time);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        view.startAnimation(anim);
    }

    /**
     * 滑入动画
     */
    private void slideInView(View view) {
        view.setVisibility(VISIBLE);

        // Starts 30% of the view's own width to the right and slides to its laid-out place in 200
        // ms.
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.3f,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);

        anim.setDuration(200);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        view.startAnimation(anim);
    }

    /**
     * 设置等级信息
     */
    private void setLevelInfo(int level, boolean isTopGrade) {
        RankConfig.LevelInfo currentInfo = GradeLevelConfig.getInstance().getCurrentLevelInfo();

        RankConfig.LevelInfo levelInfo = GradeLevelConfig.getInstance().getLevelInfo(level);

        // The == test compares object identity: when the current tier and the tier for level are
        // the same object, the top-grade path is taken even if the flag was false. Off that path,
        // the given level's tier supplies the icon and name, and showStars draws the stars; on it,
        // the current tier supplies them and showTopGradeStars draws the stars.
        if(currentInfo == levelInfo && !isTopGrade){
            isTopGrade = true;
        }

        if (!isTopGrade) {
            currentInfo = levelInfo;
        }

        ImageLoader.load(currentInfo.url, rankRewardIcon);
        rankRewardName.setText(currentInfo.name);

        if (isTopGrade) {
            starView.showTopGradeStars(level);
        } else {
            starView.showStars(level);
        }
    }

    /**
     * Resets the view to its first stage: the number and image are shown, while the info panel,
     * question icon and bottom text keep their space but stay hidden. Call it before
     * startRankAnim, since the rank it stores is printed later.
     */
    public void setRank(int rank, int imgResId) {
        this.rank = rank;

        rankNumLay.setVisibility(VISIBLE);
        rankImgLay.setVisibility(VISIBLE);
        rankInfoLay.setVisibility(INVISIBLE);
        rankQuestion.setVisibility(INVISIBLE);
        bottomDesc.setVisibility(INVISIBLE);

        rankNumText.setText(String.format("第%d名", rank));
        rankImg.setImageResource(imgResId);

        // Turns 630 degrees every 8000 ms around the image centre, at a constant speed, and
        // restarts from 0 on each repeat.
        RotateAnimation rotate = new RotateAnimation(0, 630, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(8000);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setRepeatMode(Animation.RESTART);
        rankImgAnim.startAnimation(rotate);
    }

    /**
     * Shrinks to 80% on both axes around the view centre; duration and interpolator come from the
     * set it joins.
     */
    private Animation createScaleAnimation() {
        // 缩放
        ScaleAnimation scaleAnim = new ScaleAnimation(
                1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        return scaleAnim;
    }

    private Animation createTranslateAnimation() {
        // Offsets are absolute pixels: 125 dp left and 20 dp up, converted for the screen density.
        return new TranslateAnimation(0, -DensityUtil.dpToPx(125f), 0, -DensityUtil.dpToPx(20f));
    }

    /**
     * Stops the spin, then moves the rank image block over 800 ms; fillAfter keeps it at the final
     * scale and offset. showOverResult starts only from the end callback, so the result panel
     * never appears while the image is still moving.
     */
    public void startRankAnim(final GradeResult result) {
        rankImgAnim.clearAnimation();

        //动画集合
        AnimationSet animset = new AnimationSet(true);
        animset.addAnimation(createScaleAnimation());
        animset.addAnimation(createTranslateAnimation());
        animset.setDuration(800);
        animset.setFillAfter(true);
        animset.setInterpolator(new AccelerateDecelerateInterpolator());
        rankImgLay.startAnimation(animset);

        // 监听动画
        animset.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                showOverResult(result);
            }
        });
    }

    /**
     * Builds the result panel with the tier from before this match, because UserSession is only
     * updated later in playRankResult. Then it schedules the reveals.
     */
    private void showOverResult(final GradeResult result) {
        rankNumLay.setVisibility(INVISIBLE);
        rankInfoLay.setVisibility(VISIBLE);

        teamRankLay.setVisibility(INVISIBLE);
        // An MVP row is INVISIBLE so it keeps its space until it slides in; without MVP it is GONE
        // and takes no space.
        teamMvpLay.setVisibility(result.isMvp() ? INVISIBLE : GONE);
        rankRewardLay.setVisibility(INVISIBLE);


        teamRankNum.setText(String.format("队伍获得第%d名：", rank));
        teamRankStar.setVisibility(VISIBLE);
        // starChange is a string: exactly "0" shows the no-gain label in white and hides the star
        // icon, and any other value is printed as is in gold.
        if (result.starChange.equals("0")) {
            rankStarNum.setText("不升星");
            rankStarNum.setTextColor(Color.parseColor("#ffffff"));
            teamRankStar.setVisibility(GONE);
        } else {
            rankStarNum.setText(result.starChange);
            rankStarNum.setTextColor(Color.parseColor("#FFC102"));
        }

        // Reads the grade before playRankResult overwrites it, so the panel first shows the old
        // tier.
        int oldLevel = UserSession.getGradeLevel();
        boolean isTopGrade = UserSession.isTopGrade();
        setLevelInfo(oldLevel, isTopGrade);

        // 团队排名
        int delay = 500;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showTeamRank();
            }
        }, delay);

        // 团队MVP
        if (result.isMvp()) {
            delay = 700;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    showTeamMvp();
                }
            }, delay);
        }

        // Builds on whichever delay was set last. With MVP the team row slides in at 500 ms, the
        // MVP row at 700 ms and the tier panel at 1200 ms; without MVP the tier panel comes at
        // 1000 ms.
        delay += 500;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showRankReward(result);
            }
        }, delay);
    }

    /**
     * 显示团队排名信息
     */
    final void showTeamRank() {
        slideInView(teamRankLay);
    }

    /**
     * 显示团队MVP信息
     */
    final void showTeamMvp() {
        slideInView(teamMvpLay);
    }

    /**
     * Does nothing when no dialog was opened; clearing the field makes a second call do nothing
     * too.
     */
    public void dismissPopup() {
        if (rankPopup != null) {
            rankPopup.close();
            rankPopup = null;
        }
    }

    /**
     * 淡入段位信息，随后播放星级变化
     */
    final void showRankReward(final GradeResult result) {
        // The grade change starts 1000 ms later, once this fade-in has ended.
        fadeInView(rankRewardLay);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startRankResult(result);
            }
        }, 1000);
    }

    final void startRankResult(GradeResult result) {
        playRankResult(result);
        // The question icon appears only after the result animation has been started.
        rankQuestion.setVisibility(VISIBLE);
    }

    /**
     * 段位和星级变化动画
     */
    private void playRankResult(final GradeResult result) {
        // The old level and top flag must be read before the two setters below overwrite the
        // session, because every comparison after this uses them.
        final int oldLevel = UserSession.getGradeLevel();
        boolean oldTopGrade = UserSession.isTopGrade();
        UserSession.setGradeLevel(result.gradeLevel);
        UserSession.setGradeScore(result.gradeScore);
        // Nothing changed, so the listener is told at once with no animation.
        if (oldLevel == result.gradeLevel && oldTopGrade == result.isTopGrade()) {
            if (listener != null)
                listener.onFinish();
        } else {
            // Top grade both before and after: the star count is updated in place.
            if (oldTopGrade && result.isTopGrade()) {
                starView.updateTopGradeStars(result.gradeLevel);
                if (listener != null) {
                    listener.onFinish();
                }
            } else {
                final RankConfig.LevelInfo info = GradeLevelConfig.getInstance().getLevelInfo(result.gradeLevel);
                RankConfig.LevelInfo oldLevelInfo = GradeLevelConfig.getInstance().getLevelInfo(oldLevel);
                // Both levels map to the same tier object and neither is top grade, so stars
                // animate under the current icon.
                if (info == oldLevelInfo && !oldTopGrade && !result.isTopGrade()) {
                    starView.playAddStars(animStar, oldLevel, result.gradeLevel, null);
                    if (listener != null)
                        listener.onFinish();
                } else {
                    // Demotion into the tier that ends just before the old one starts. For
                    // example, old star_start_num 4 and new star_end_num 3 give 4 - 3 = 1.
                    if (oldLevel > result.gradeLevel && oldLevelInfo.star_start_num - info.star_end_num == 1) {
                        if (!oldTopGrade) {
                            // Stars held in the old tier. With star_start_num 4 and oldLevel 6
                            // that is 6 - 4 + 1 = 3; a tier starting at 0 adds nothing, so level 2
                            // there gives 2.
                            int count = oldLevel - oldLevelInfo.star_start_num +
                                    (oldLevelInfo.star_start_num == 0 ? 0 : 1);
                            starView.playRemoveStars(animStar, count, count, new StarView.OnStarAnimListener() {
                                @Override
                                public void onAnimEnd() {
                                    fadeOutView(rankRewardLay, 800);
                                    postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            showRankInfo(info, result);
                                        }
                                    }, 800);
                                }
                            });
                        } else {
                            // From top grade no tier stars are removed; the panel fades straight
                            // to the lower tier.
                            fadeOutView(rankRewardLay, 800);
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showRankInfo(info, result);
                                }
                            }, 800);
                        }
                    } else if (oldLevel < result.gradeLevel && info.star_start_num - oldLevelInfo.star_end_num == 1) {
                        if (!result.isTopGrade()) {
                            starView.playAddStars(animStar, oldLevel, oldLevelInfo.star_end_num, new StarView.OnStarAnimListener() {
                                @Override
                                public void onAnimEnd() {
                                    fadeOutView(rankRewardLay, 800);
                                    postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            showNextLevelInfo(info, result);
                                        }
                                    }, 800);
                                }
                            });
                        } else {
                            // The new grade is top grade: after the old tier fills, setLevelInfo
                            // redraws from the session values written above.
                            starView.playAddStars(animStar, oldLevel, oldLevelInfo.star_end_num, new StarView.OnStarAnimListener() {
                                @Override
                                public void onAnimEnd() {
                                    fadeOutView(rankRewardLay, 800);
                                    postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateRankAfterStars(result);
                                        }
                                    }, 800);
                                }
                            });
                        }
                    } else {
                        // Any other change, such as skipping tiers or a top-grade change outside
                        // the cases above: the panel fades for 1000 ms and the final state is
                        // drawn directly.
                        fadeOutView(rankRewardLay, 1000);
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showRankResult(result, oldLevel);
                            }
                        }, 1000);
                    }
                }
            }
        }
    }

    private void showRankResult(final GradeResult result, int oldLevel) {
        setLevelInfo(result.gradeLevel, result.isTopGrade());
        // The glow plays only when the level rose.
        if (oldLevel < result.gradeLevel) {
            playStarAnim();
        }
        if (listener != null)
            listener.onFinish();
    }

    /**
     * Demotion end state: the lower tier with every slot filled. For example, star_start_num 4 and
     * star_end_num 8 give 8 - 4 + 1 = 5. playAddStars then gets the tier end and the new level,
     * and the listener is told without waiting for it.
     */
    private void showRankInfo(RankConfig.LevelInfo info, GradeResult result) {
        ImageLoader.load(info.url, rankRewardIcon);
        rankRewardName.setText(info.name);

        int count = info.star_end_num - info.star_start_num + (info.star_start_num == 0 ? 0 : 1);
        starView.setStars(count, count);
        starView.playAddStars(animStar, info.star_end_num, result.gradeLevel, null);
        if (listener != null)
            listener.onFinish();
    }

    /**
     * Promotion: shows the new tier's icon and name with all slots empty, and the stars fill 300
     * ms later.
     */
    private void showNextLevelInfo(final RankConfig.LevelInfo info, final GradeResult result) {
        ImageLoader.load(info.url, rankRewardIcon);
        rankRewardName.setText(info.name);

        int count = info.star_end_num - info.star_start_num + (info.star_start_num == 0 ? 0 : 1);
        starView.setStars(0, count);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showRankResultStep(result, info);
            }
        }, 300);
    }

    private void showRankResultStep(final GradeResult result, RankConfig.LevelInfo info) {
        playStarAnim();
        // Stars earned inside the new tier, counted as in playRankResult. For example,
        // star_start_num 4 and level 5 fill 5 - 4 + 1 = 2, starting from 0.
        int count = result.gradeLevel - info.star_start_num + (info.star_start_num == 0 ? 0 : 1);
        starView.playFillStars(animStar, 0, count, null);

        if (listener != null)
            listener.onFinish();
    }

    private void updateRankAfterStars(final GradeResult result) {
        setLevelInfo(result.gradeLevel, result.isTopGrade());
        // Leaves a 300 ms gap between the redraw and the glow.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                finishStarAnim();
            }
        }, 300);
    }

    private void finishStarAnim() {
        playStarAnim();
        if (listener != null)
            listener.onFinish();
    }

    /**
     * Shows the glow and runs a combined rotate, scale and fade set on it under one
     * accelerate-decelerate curve. The end callback sets it back to GONE, so it does not stay on
     * screen afterwards.
     */
    final void playStarAnim() {
        rankRewardLight.setVisibility(VISIBLE);

        AnimationSet set = new AnimationSet(true);
        RotateAnimation rotateAnimation = new RotateAnimation(-60, 60, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(4000);
        set.addAnimation(rotateAnimation);

        ScaleAnimation scaleAnimation1 = new ScaleAnimation(1, 0.5f, 1, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        set.setDuration(800);
        set.addAnimation(scaleAnimation1);

        ScaleAnimation scaleAnimation2 = new ScaleAnimation(0.5f, 1.5f, 0.5f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation2.setDuration(1600);
        scaleAnimation2.setStartTime(800);
        set.addAnimation(scaleAnimation2);

        ScaleAnimation scaleAnimation3 = new ScaleAnimation(1.5f, 0.5f, 1.5f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation3.setDuration(1600);
        scaleAnimation3.setStartTime(2400);
        set.addAnimation(scaleAnimation3);


        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.5f);
        alphaAnimation.setDuration(2000);
        set.addAnimation(alphaAnimation);

        AlphaAnimation alphaAnimation3 = new AlphaAnimation(1.5f, 0.5f);
        alphaAnimation3.setDuration(2000);
        alphaAnimation3.setStartTime(2000);
        set.addAnimation(alphaAnimation3);


        set.setInterpolator(new AccelerateDecelerateInterpolator());

        rankRewardLight.startAnimation(set);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rankRewardLight.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // After the children are measured, the parent's specs are ignored and the full screen size
        // is claimed, so this view always reports screen width and height.
        this.setMeasuredDimension(DensityUtil.getScreenWidth(), DensityUtil.getScreenHeight());
    }
}
