/*
 * Shows the end-of-match result for team play: rank icon and title, star and level change, then
 * score and coin counters, each step started from the end callback of the one before. bind stores
 * the data and calls showRankInfo, which fills the texts. In clan mode it starts the score
 * sequence at once. Otherwise it plays the left icon, the content slide, the rank views one by
 * one, then playStarTransition, whose finishListener runs playDividerAnim and so
 * animateScoreViews. The steps share rankInfo, the rankViews and scoreViews arrays, the flags
 * coinAnimDone and revealDone, and extraBeanCoin, which an EventBus event sets while the view is
 * attached.
 */
package com.talvavia.snake.online.main.ui.over;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.ad.util.DisplayUtils;
import com.talvavia.snake.R;
import com.talvavia.snake.app.config.RankConfig;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.helper.dialog.base.impl.OnShowListener;
import com.talvavia.snake.helper.media.SoundEffectManager;
import com.talvavia.snake.lib.util.screen.ContextUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.LargeMemoryImageView;
import com.talvavia.snake.lib.widget.RiseNumTextView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.entity.game.OlTeamRankInfo;
import com.talvavia.snake.model.event.count.IntHolder;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.module.ad.AdHelper;
import com.talvavia.snake.module.ad.AdManager2;
import com.talvavia.snake.module.chest.animation.listener.AnimatorEndListener;
import com.talvavia.snake.module.consume.article.base.detail.DialogWithDoubleButtonAndDesc;
import com.talvavia.snake.module.game.ui.StarView;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.qualifying.QualifyingLevelManager;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.main.ui.over.result.OverAnimations;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 团队模式结算ui
 */
public class OTeamRankView extends LinearLayout {
    private TextView rankNumTv;
    private ImageView rankImg;
    private ImageView questionIv;
    private TextView teamRankNumTv;
    private TextView rankStarNumTv;
    private LinearLayout teamMvpLay;

    private TextView mvpStarNumTv;//mvp星数
    LinearLayout rankRewardLay;//奖励信息布局
    ImageView rankRewardIcon;
    TextView rankRewardName;//奖励等级图标名

    StarView starView;//星星控件
    ImageView animStarIv;//星星动画载体
    ImageView rewardLightIv;

    private LinearLayout teamRankLay;
    private RiseNumTextView teamScoreTv;
    private TextView weeklyCoinLimitTv;
    private RiseNumTextView teamCoinTv;
    private ColorfulBeanDoubleView coinDoubleView;
    private LinearLayout rankLeftLay;
    private LinearLayout rankInfoLay;//右边布局
    private TextView teamTitleTv;//战队排名title
    private TextView teamRankMvpTv;//战队排名MVP标志
    private LinearLayout rankRewardFirstLay;

    private ImageView rankDividerIv;//分割线
    private LinearLayout rankCoinFirstLay;//战队积分布局
    private LinearLayout rankCoinSecondLay;//战豆布局
    private LinearLayout teamSecondLay;//战队显示布局
    private LargeMemoryImageView animImg;
    private LinearLayout contentLay;

    private ImageView rootIv;

    /**
     * Views ending in 2 belong to the clan-mode layout; showRankInfo puts them into scoreViews,
     * and getTargetRiseNumView and getWeeklyLimitTv return them when clanMode is true.
     */
    private LinearLayout teamScoreLay2;
    private TextView teamTitleTv2;
    private LinearLayout teamSecondLay2;
    private RiseNumTextView teamScoreTv2;
    private LinearLayout rankCoinFirstLay2;
    private LinearLayout rankCoinSecondLay2;
    private RiseNumTextView teamCoinTv2;
    private TextView weeklyCoinLimitTv2;
    private LinearLayout teamBottomLay;

    /**
     * Called when a star transition reaches its end; initViews installs one that starts the
     * divider and score sequence, and setOnFinishListener replaces it.
     */
    public interface OnFinishListener {
        void onFinish();
    }

    /**
     * Null until bind runs; showRankInfo, the animation chain and the EventBus handler all read
     * it, so bind must come first.
     */
    private OlTeamRankInfo rankInfo;
    /**
     * One-based rank. showRankInfo reads rankNumerals[rankIndex - 1] without clamping, so only 1
     * to 3 fit there, while setRankIcon clamps.
     */
    private int rankIndex = 1;//排名索引
    private boolean noStarLoss = false;//参赛时间过短不掉星

    /**
     * Read by setRankIcon at rank - 1, clamped to 0..2, together with rankTitleBgRes at the same
     * index.
     */
    private static int[] rankIconRes = {
            R.drawable.box_loading_first_icon,
            R.drawable.box_loading_second_icon,
            R.drawable.box_loading_third_icon,
    };

    private static int[] rankTitleBgRes = {
            R.drawable.rank_first_title_bg,
            R.drawable.rank_second_title_bg,
            R.drawable.rank_third_title_bg
    };

    private static final String[] rankNumerals = {"一", "二", "三"};

    /**
     * Each instance holds its own arrays. Its bind or initViews call decides which views the
     * sequencers walk.
     */
    private View[] rankViews;
    private View[] scoreViews;

    /**
     * Inflates and looks up all child views at once, so bind can be called right after
     * construction.
     */
    public OTeamRankView(Context context) {
        super(context);
        initViews();
    }

    private void setRankIcon(int rank) {
        // Clamps the index to the three-entry tables: rank 0 gives -1 and then 0, the first icon;
        // rank 5 gives 4 and then 2, the third icon.
        int index = rank - 1;
        if (index < 0) {
            index = 0;
        }
        if (index > 2) {
            index = 2;
        }
        rankImg.setImageResource(rankIconRes[index]);
        rankNumTv.setBackground(getResources().getDrawable(rankTitleBgRes[index]));
    }

    /**
     * 展示等级
     */
    private void showLevel(int star, boolean isUltimate) {
        // A star count that falls in the top level is treated as ultimate even if the stored flag
        // says otherwise, so the ultimate display is used there.
        if (QualifyingLevelManager.getInstance().getTopLevel() == QualifyingLevelManager.getInstance().getLevelForStar(star) && !isUltimate) {
            isUltimate = true;
        }
        RankConfig.LevelInfo levelInfo = QualifyingLevelManager.getInstance().getMaxChallengerLevel(LoginUserStore.getUid(), star, isUltimate);
        ImageLoader.displayImage(levelInfo.url, rankRewardIcon);
        rankRewardName.setText(levelInfo.name);
        // The ultimate grade shows a star count through initCountView; other grades show the stars
        // of a level through setLevelStars.
        if (isUltimate) {
            starView.initCountView(star);
        } else {
            starView.setLevelStars(star);
        }
    }

    /**
     * 展示等级相关信息
     */
    private void showLevelInfo(RankConfig.LevelInfo levelInfo, OlTeamRankInfo info) {
        ImageLoader.displayImage(levelInfo.url, rankRewardIcon);
        rankRewardName.setText(levelInfo.name);

        // Star slots in the level: a level from 0 to 5 gives 5, a level from 6 to 10 gives 4 + 1 =
        // 5, so levels that start above zero count their start star.
        int totalStars = (levelInfo.star_end_num - levelInfo.star_start_num) + (levelInfo.star_start_num == 0 ? 0 : 1);
        // Shows the level full, then animates down from its end star to the player's current star;
        // playStarTransition uses this after dropping one level.
        starView.initStars(totalStars, totalStars);
        starView.animateStarChange(animStarIv, levelInfo.star_end_num, info.star, null);

        if (finishListener != null) {
            finishListener.onFinish();
        }
    }

    /**
     * 展示排名信息
     */
    private void showRankInfo(OlTeamRankInfo rankInfo) {
        // Weekly coin cap from the user config, shown as the denominator of the limit text.
        int weeklyLimit = ConfigManager.getInstance().config.userConfig.colorfulBeanWeeklyLimit;

        teamScoreTv.setText(rankInfo.displayScore + "");//积分信息
        getWeeklyLimitTv().setText("(周上限 " + this.rankInfo.weekSnakeCoin + "/" + weeklyLimit + ")");//彩豆信息

        // Without MVP the MVP row is hidden and the coin double view gets a 10 dp bottom margin;
        // the cast needs the double view's parent to be a RelativeLayout.
        teamMvpLay.setVisibility(rankInfo.isMVP() ? VISIBLE : GONE);//调整ui
        if (!rankInfo.isMVP()) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) coinDoubleView.getLayoutParams();
            lp.bottomMargin = DisplayUtils.dpToPx(ContextUtil.getActivity(getContext()), 10.0F);
            coinDoubleView.setLayoutParams(lp);
        }

        // Builds the rank title from the Chinese numeral; rankIndex 2 gives the second numeral.
        teamRankNumTv.setText(String.format("第%s名", rankNumerals[rankIndex - 1]));

        // rank_star is a string; "0" means no star change, and noStarLoss picks the no-loss
        // wording over the no-gain wording.
        if (rankInfo.rank_star.equals("0")) {//星级无变化
            rankStarNumTv.setText(noStarLoss ? "不减星" : "不升星");
            rankStarNumTv.setTextColor(Color.parseColor("#a6ffffff"));
        } else {
            rankStarNumTv.setText("星级" + rankInfo.rank_star);
            rankStarNumTv.setTextColor(Color.parseColor("#a6ffffff"));
        }
        // The short-match toast is shown in both modes whenever noStarLoss is set.
        if (noStarLoss) {
            ToastUtil.show("由于参赛时间过短,免除扣星惩罚");
        }

        // Clan mode sets a 10-pixel top margin, stacks the content vertically and swaps scoreViews
        // to the second layout, then starts the score sequence directly, with no rank or star
        // animation.
        if (clanMode) {//战队模式
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) coinDoubleView.getLayoutParams();
            lp.topMargin = 10;
            coinDoubleView.setLayoutParams(lp);

            contentLay.setOrientation(LinearLayout.VERTICAL);
            scoreViews = new View[]{
                    teamTitleTv2, teamSecondLay2, teamScoreTv2, rankCoinFirstLay2, rankCoinSecondLay2, teamCoinTv2,
                    weeklyCoinLimitTv2, coinDoubleView
            };
            animateScoreViews(0);
        } else {//匹配模式
            // Match mode: on a parse failure the change stays 0, so the star count before the
            // match equals the current count, less the MVP star.
            int originStar = 0;//本局星级变化

            try {
                originStar = Integer.parseInt(rankInfo.rank_star);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Stars before this match; for example star 12, rank_star "2" and MVP give 12 - 2 - 1
            // = 9, so MVP counts one star beyond rank_star.
            int curStar = rankInfo.star - originStar - (rankInfo.isMVP() ? 1 : 0);//本局前的星级

            int keyStar = LoginUserStore.getKeyStar();//之前存储的星级
            // The stored key star is where playStarTransition starts its animation, so it must
            // hold the pre-match count before the chain gets there.
            if (curStar != keyStar) {
                LoginUserStore.setKeyStar(curStar);
            } else {
                curStar = keyStar;
            }
            //根据星级设置图标
            showLevel(curStar, LoginUserStore.isUltimateGrade());
            // Shows the pre-match level first, then starts the left-icon animation, which leads on
            // to the rank views and the star transition.
            playLeftAnim();//展示排名动画
        }
    }

    /**
     * 展示新等级，升星时播放曝光效果
     */
    final void onStarsChanged(OlTeamRankInfo rankInfo, boolean isUltimate, int originStar) {
        showLevel(rankInfo.star, isUltimate);

        if (originStar < rankInfo.star) {//播放爆光效果
            OverAnimations.playRevealAnimation(rewardLightIv);
        }

        if (finishListener != null) {
            finishListener.onFinish();
        }
    }

    /**
     * Inflates the layout into this view. The default rankViews includes the MVP rows, which
     * playContentAnim trims when there is no MVP. The default scoreViews serves match mode, and
     * clan mode replaces it in showRankInfo.
     */
    private void initViews() {
        inflate(getContext(), R.layout.game_over_rank_view, this);
        rootIv = findViewById(R.id.root_iv);
        rankNumTv = findViewById(R.id.tv_rank_num);
        rankImg = findViewById(R.id.iv_img_rank);
        questionIv = findViewById(R.id.iv_rank_question);

        teamRankNumTv = findViewById(R.id.tv_team_rank_num);
        rankStarNumTv = findViewById(R.id.tv_rank_star_num);
        teamMvpLay = findViewById(R.id.ll_team_mvp_lay);

        mvpStarNumTv = findViewById(R.id.tv_mvp_star_num);
        rankRewardLay = findViewById(R.id.ll_rank_reward_lay);
        rankRewardIcon = findViewById(R.id.iv_rank_reward_icon);
        rankRewardName = findViewById(R.id.tv_rank_reward_name);

        starView = findViewById(R.id.star_view);
        animStarIv = findViewById(R.id.iv_anim_star);
        rewardLightIv = findViewById(R.id.iv_rank_reward_icon_light);

        teamRankLay = findViewById(R.id.ll_team_rank_lay);

        teamScoreTv = findViewById(R.id.team_display_score_tv);
        weeklyCoinLimitTv = findViewById(R.id.team_weekly_coin_limit_tv);
        teamCoinTv = findViewById(R.id.team_display_coin_tv);
        coinDoubleView = findViewById(R.id.game_over_coin_double_view);

        rankLeftLay = findViewById(R.id.rank_left_layout);
        rankInfoLay = findViewById(R.id.ll_rank_info_lay);

        teamTitleTv = findViewById(R.id.team_display_title_tv);
        teamRankMvpTv = findViewById(R.id.tv_team_rank_mvp);
        rankRewardFirstLay = findViewById(R.id.rank_reward_first_lay);

        rankDividerIv = findViewById(R.id.rank_divider_iv);
        rankCoinFirstLay = findViewById(R.id.rank_coin_first_lay);
        rankCoinSecondLay = findViewById(R.id.rank_coin_second_lay);
        teamSecondLay = findViewById(R.id.team_display_second_lay);
        contentLay = findViewById(R.id.content_lay);
        animImg = findViewById(R.id.iv_img_anim);

        teamBottomLay = findViewById(R.id.team_bottom_lay);

        teamScoreLay2 = findViewById(R.id.team_display_score_lay_2);
        teamTitleTv2 = findViewById(R.id.team_display_title_tv_2);
        teamSecondLay2 = findViewById(R.id.team_display_second_lay_2);
        teamScoreTv2 = findViewById(R.id.team_display_score_tv_2);
        rankCoinFirstLay2 = findViewById(R.id.rank_coin_first_lay_2);
        rankCoinSecondLay2 = findViewById(R.id.rank_coin_second_lay_2);
        teamCoinTv2 = findViewById(R.id.team_display_coin_tv_2);
        weeklyCoinLimitTv2 = findViewById(R.id.team_weekly_coin_limit_tv_2);

        rankViews = new View[]{rankRewardFirstLay, teamRankNumTv, rankStarNumTv, teamRankMvpTv, mvpStarNumTv};
        scoreViews = new View[]{teamTitleTv, teamSecondLay, teamScoreTv, rankCoinFirstLay, rankCoinSecondLay, teamCoinTv, coinDoubleView};

        // The light image stays hidden until OverAnimations.playRevealAnimation shows it on
        // promotion.
        rewardLightIv.setVisibility(View.GONE);

        questionIv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // The dialog text depends on clanMode, so it reflects the mode set by the latest
                // bind.
                String game_mode = getExplainText();
                DialogWithDoubleButtonAndDesc.show(getContext(), "周上限说明", game_mode, "确定", null);
            }
        });

        // Default finish step: chains the divider and score counters after the stars; replacing
        // the listener drops this step.
        setOnFinishListener(new OnFinishListener() {
            @Override
            public void onFinish() {
                playDividerAnim();
            }
        });
    }

    /**
     * 播放星级变化动画
     */
    private void playStarTransition(final OlTeamRankInfo rankInfo) {
        // keyStar is the pre-match count that showRankInfo stored; rankInfo.star is the count
        // after the match.
        int keyStar = LoginUserStore.getKeyStar();
        RankConfig.LevelInfo maxLevel = QualifyingLevelManager.getInstance().getTopLevel();
        boolean isUltimate = LoginUserStore.isUltimateGrade();
        // Both the before and after flags are forced to ultimate once the star count reaches the
        // top level's start star, whatever the stored or reported flag says.
        if (keyStar >= maxLevel.star_start_num && !isUltimate) {
            isUltimate = true;
        }
        boolean isOverUltimate = rankInfo.isUltimate();
        if (rankInfo.star >= maxLevel.star_start_num && !isOverUltimate) {
            isOverUltimate = true;
        }

        // Saves the new count and ultimate flag before branching, so the next result starts from
        // here whichever animation runs.
        LoginUserStore.setKeyStar(rankInfo.star);
        LoginUserStore.setKeyUltimate(rankInfo.ultimate);

        // Nothing changed, so the finish listener runs at once and the score sequence follows.
        if (keyStar == rankInfo.star && isUltimate == isOverUltimate) {//没升星没降星的情况
            if (finishListener != null) {
                finishListener.onFinish();
            }

        } else if (isUltimate && isOverUltimate) {//最终段位，星数变化
            starView.blinkCount(rankInfo.star);
            if (finishListener != null) {
                finishListener.onFinish();
            }

        } else {//升星、段位变化、降星
            final boolean overUltimate = isOverUltimate;
            final RankConfig.LevelInfo curLevel = QualifyingLevelManager.getInstance().getLevelForStar(rankInfo.star);//最新等级
            final RankConfig.LevelInfo originLevel = QualifyingLevelManager.getInstance().getLevelForStar(keyStar);//原来等级

            // Either the level changed or an ultimate grade is involved; a move inside one
            // ordinary level goes to the last branch.
            if (originLevel != curLevel || isUltimate || isOverUltimate) {
                // Drop to the level just below: the old level's start is one above the new level's
                // end, for example old 6..10 and new 0..5 give 6 - 5 = 1.
                if (keyStar > rankInfo.star && originLevel.star_start_num - curLevel.star_end_num == 1) {//降
                    if (!isUltimate) {//比较段位不是最终段位
                        // Lit stars in the old level; for example keyStar 7 in a level starting at
                        // 6 gives (7 - 6) + 1 = 2, which are then turned off in descending order.
                        int fromStar = (keyStar - originLevel.star_start_num) + (originLevel.star_start_num == 0 ? 0 : 1);
                        starView.lightStarsDescending(animStarIv, fromStar, fromStar, new StarView.OnFinishListener() {
                            @Override
                            public void onFinish() {
                                //显示新的等级信息
                                OverAnimations.fadeIn(rankRewardLay, 800);
                                // Waits the same 800 ms as the fade-in before showLevelInfo
                                // replaces the icon and stars.
                                postDelayed(() -> showLevelInfo(curLevel, rankInfo), 800);
                            }
                        });

                    } else {
                        OverAnimations.fadeIn(rankRewardLay, 800);
                        postDelayed(() -> showLevelInfo(curLevel, rankInfo), 800);
                    }

                } else if (keyStar < rankInfo.star && curLevel.star_start_num - originLevel.star_end_num == 1) {//升段
                    if (!isOverUltimate) {
                        // Fills the old level up to its end star first, then plays sound effect 25
                        // after 400 ms and fades in the new level.
                        starView.animateStarChange(animStarIv, keyStar, originLevel.star_end_num, new StarView.OnFinishListener() {
                            @Override
                            public void onFinish() {
                                SoundEffectManager.getBattleInstance().playSoundAfterDelay(25, 400);
                                //显示新的等级信息
                                OverAnimations.fadeIn(rankRewardLay, 800);
                                postDelayed(() -> showNewLevelInfo(curLevel, rankInfo), 800);
                            }

                            private void showNewLevelInfo(RankConfig.LevelInfo curLevel, OlTeamRankInfo rankInfo) {
                                ImageLoader.displayImage(curLevel.url, rankRewardIcon);
                                rankRewardName.setText(curLevel.name);
                                int totalStars = (curLevel.star_end_num - curLevel.star_start_num) + (curLevel.star_start_num == 0 ? 0 : 1);
                                // Shows the new level with all its slots empty before lighting
                                // them.
                                starView.initStars(0, totalStars);

                                postDelayed(() -> {
                                    OverAnimations.playRevealAnimation(rewardLightIv);
                                    // Stars to light in the new level; for example star 8 in a
                                    // level starting at 6 gives (8 - 6) + 1 = 3.
                                    int toStar = (rankInfo.star - curLevel.star_start_num) + (curLevel.star_start_num == 0 ? 0 : 1);
                                    starView.lightStarsAscending(animStarIv, 0, toStar, null);

                                    // The finish fires right after the ascending light starts,
                                    // without waiting for it, so the divider and counters overlap
                                    // the star animation.
                                    if (finishListener != null) {
                                        finishListener.onFinish();
                                    }
                                }, 300);
                            }
                        });

                    } else {
                        // Promotion into the ultimate grade: after the old level fills, the
                        // ultimate display comes in 800 ms later and the reveal 300 ms after that.
                        starView.animateStarChange(animStarIv, keyStar, originLevel.star_end_num, new StarView.OnFinishListener() {
                            @Override
                            public void onFinish() {
                                SoundEffectManager.getBattleInstance().playSoundAfterDelay(25, 400);
                                OverAnimations.fadeIn(rankRewardLay, 800);
                                postDelayed(() -> {
                                    //展示最终段位信息
                                    showLevel(rankInfo.star, overUltimate);
                                    postDelayed(() -> {
                                        OverAnimations.playRevealAnimation(rewardLightIv);
                                        if (finishListener != null) {
                                            finishListener.onFinish();
                                        }
                                    }, 300);
                                }, 800);
                            }
                        });
                    }
                } else {//垮段升、垮段降
                    //显示信息
                    OverAnimations.fadeIn(rankRewardLay, 1000);
                    // Any other case, such as a jump of more than one level, skips the star steps
                    // and shows the final level after a 1000 ms fade.
                    postDelayed(() -> onStarsChanged(rankInfo, overUltimate, keyStar), 1000);
                }

            } else {//没有段位变化的降星、升星情况
                //展示新的星级信息
                starView.animateStarChange(animStarIv, keyStar, rankInfo.star, null);

                if (finishListener != null) {
                    finishListener.onFinish();
                }
            }
        }
    }

    /**
     * 播放分割线动画
     */
    private void playDividerAnim() {
        // revealDone becomes true once the coin counter ends, so a later finish call does not
        // replay the divider or restart the score sequence.
        if (!revealDone) {
            OverAnimations.popInDelayed(rankDividerIv, new AnimatorEndListener() {
                @Override
                public void onAnimationFinished(Animator animator) {
                    // The score sequence starts only after the divider pops in, 200 ms after the
                    // call.
                    animateScoreViews(0);
                }
            }, 200);
        }
    }

    /**
     * False until the first RiseNumTextView ends; it makes the second counter show coins instead
     * of score.
     */
    private boolean coinAnimDone = false;
    private boolean revealDone = false;


    /**
     * 分数信息及动画播放
     */
    private void animateScoreViews(final int index) {
        if (index < 0 || index >= scoreViews.length) {
            return;
        }

        final View curView = scoreViews[index];
        if (curView instanceof RiseNumTextView) {
            RiseNumTextView riseTv = (RiseNumTextView) curView;
            // The first counter gets the score and the second gets snakeCoin, so the score counter
            // must come before the coin counter in scoreViews.
            int value = rankInfo.displayScore;
            if (coinAnimDone) {//积分动画之后显示彩豆数
                value = rankInfo.snakeCoin;
            }

            riseTv.animateNumber(0, value, 300, new AnimatorEndListener() {
                @Override
                public void onAnimationFinished(Animator animator) {
                    // The next step starts before coinAnimDone is set; this works because the
                    // entry after the score counter is a layout, whose fade ends after the flag is
                    // true.
                    animateScoreViews(index + 1);

                    // This is true only in the callback of the second number view. That callback
                    // marks the reveal done and makes rootIv clickable to post ShowNextEvent.
                    if (coinAnimDone) {//信息更新完成
                        revealDone = true;
                        rootIv.setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onClicked(View v) {
                                EventBus.getDefault().post(new ShowNextEvent());
                            }
                        });
                    }
                    coinAnimDone = true;
                }
            });
        } else if (curView instanceof ColorfulBeanDoubleView) {//彩豆双倍控件
            // The double view is shown only when adFlag is 1, ad switch 16 is on and
            // showInterstitial returns true; this branch does not advance, so the double view must
            // be last in scoreViews.
            boolean isCountDownShow = false;
            if (rankInfo.adFlag == 1) {
                boolean curEnable = AdManager2.getInstance().isSwitchOn(16);
                if (curEnable) {//广告开关开启
                    isCountDownShow = AdHelper.showInterstitial(ContextUtil.getActivity(getContext()), 16);
                }
            }

            if (isCountDownShow) {//限时双倍显示
                coinDoubleView.setVisibility(View.VISIBLE);
            }

        } else {
            OverAnimations.fadeInWithListener(scoreViews[index], 166, new AnimatorEndListener() {
                @Override
                public void onAnimationFinished(Animator animator) {
                    animateScoreViews(index + 1);
                }
            });
        }
    }

    /**
     * 左边图标动画
     */
    private void playLeftAnim() {
        // Fades in the left layout over 400 ms while the overlay image pops in; once the pop ends
        // the overlay is hidden and the content slide starts.
        OverAnimations.fadeIn(rankLeftLay, 400);
        OverAnimations.popIn(animImg, new AnimatorEndListener() {
            @Override
            public void onAnimationFinished(Animator animator) {
                animImg.setVisibility(INVISIBLE);
                playContentAnim();
            }
        });
    }

    /**
     * 右边布局动画
     */
    private void playContentAnim() {
        OverAnimations.slideOut(contentLay, getContext(), new AnimatorEndListener() {
            @Override
            public void onAnimationFinished(Animator animator) {
                rankInfoLay.setVisibility(VISIBLE);
                // After the slide the content is moved right by 126 dp, and the rank info column
                // appears.
                contentLay.setX(contentLay.getX() + DisplayUtils.dpToPx(ContextUtil.getActivity(getContext()), 126.0F));
                //播放排名动画，根据有没mvp布局，排名view结构不同
                if (!rankInfo.isMVP()) {
                    // Without MVP only the first three rank views fade in, so the MVP mark and MVP
                    // star text stay hidden and the chain ends one step sooner.
                    rankViews = new View[]{rankRewardFirstLay, teamRankNumTv, rankStarNumTv};
                }
                playRankViewAnim(0);
            }
        });

        // The tappable background pops in 340 ms into the slide, alongside it; it gets its click
        // handler only when the coin counter ends.
        OverAnimations.popInDelayed(rootIv, null, 340);
    }

    /**
     * 播放排名动画
     */
    private void playRankViewAnim(final int index) {
        // Fades each rank view in over 133 ms; after the last one playStarTransition runs.
        // rankViews must not be empty.
        OverAnimations.fadeInWithListener(rankViews[index], 133, new AnimatorEndListener() {
            @Override
            public void onAnimationFinished(Animator animator) {
                rankViews[index].setVisibility(View.VISIBLE);
                if (index + 1 == rankViews.length) {//动画播放完毕
                    playStarTransition(rankInfo);

                } else {
                    playRankViewAnim(index + 1);
                }
            }
        });
    }

    private String getExplainText() {
        if (clanMode) {
            return ConfigManager.getInstance().config.userConfig.clanExplainText;
        } else {
            return ConfigManager.getInstance().config.userConfig.teamModeExplainText;
        }
    }

    private RiseNumTextView getTargetRiseNumView() {
        // Chooses the coin counter of the current mode; the cancel listener in bind animates it.
        return clanMode ? teamCoinTv2 : teamCoinTv;
    }

    private TextView getWeeklyLimitTv() {
        return clanMode ? weeklyCoinLimitTv2 : weeklyCoinLimitTv;
    }

    OnFinishListener finishListener;
    private boolean clanMode = true;

    /**
     * 绑定结算数据
     */
    public void bind(final OlTeamRankInfo rankInfo, int rankIndex, boolean noStarLoss, boolean clanMode) {
        // The fields are stored before setRankIcon and showRankInfo, which read rankInfo,
        // rankIndex, noStarLoss and clanMode.
        this.rankInfo = rankInfo;

        this.clanMode = clanMode;
        this.rankIndex = rankIndex;
        this.noStarLoss = noStarLoss;

        setRankIcon(rankIndex);
        showRankInfo(rankInfo);

        if (clanMode) {//战队模式
            // In clan mode the background, left layout and bottom layout show at once and the
            // pop-in overlay is hidden, since the left-icon animation is skipped.
            rootIv.setVisibility(View.VISIBLE);
            animImg.setVisibility(View.GONE);
            rankLeftLay.setVisibility(VISIBLE);
            teamBottomLay.setVisibility(VISIBLE);
        }

        coinDoubleView.setCancelListener(new OnShowListener() {
            @Override
            public void onShow() {
                // On cancel of the double offer, counts the coin view up from snakeCoin to
                // snakeCoin plus the extra coins from the last event over 1000 ms, then hides the
                // offer.
                int baseInitValue = rankInfo.snakeCoin;//取消双倍后刷新彩豆数
                int baseTargetValue = baseInitValue + extraBeanCoin;
                getTargetRiseNumView().animateNumber(baseInitValue, baseTargetValue, 1000);

                coinDoubleView.setVisibility(View.GONE);
            }
        });

        coinDoubleView.init(4, 16, 16);
        ((OGameActivity) ContextUtil.getActivity(getContext())).playerState.playLooped(2, true);
    }

    public void setOnFinishListener(OnFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus throws when a subscriber registers twice, so registration is checked on each
        // attach; detach unregisters in the same way.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Extra coins from the latest IntHolder event; 0 until one arrives, and the cancel listener
     * adds it to snakeCoin.
     */
    private int extraBeanCoin = 0;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecordColorfulBeanDoubleEvent(IntHolder extraCoin) {
        this.extraBeanCoin = extraCoin.value;

        int weeklyLimit = ConfigManager.getInstance().config.userConfig.colorfulBeanWeeklyLimit;
        // This updates the same limit text that showRankInfo wrote to for the current mode.
        getWeeklyLimitTv().setText("(周上限 " + (rankInfo.weekSnakeCoin + extraBeanCoin) + "/" + weeklyLimit + ")");
    }
}
