/*
 * Plays a post-game rank reveal and then a score panel, and posts a GameOverNextEvent to move on.
 * bindTeamRank drives the auditions case and bindIntegralRank the points case; both reject bad
 * data by posting the event at once and returning false. A valid bind hides every panel, sets the
 * rank text and icon, then chains animations: a rotate-in of the large image, a scale-and-move of
 * the rank icon, then the matching panel. Each panel schedules showNextAction 2.5 s later, after
 * which a tap anywhere on the view posts the event. The delayed steps are held in final fields so
 * that detach can remove exactly those runnables.
 */
package com.talvavia.snake.online.main.ui.over.race;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.GradientTextView;
import com.talvavia.snake.lib.widget.LargeMemoryImageView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.model.entity.game.OlTeamRankInfo;
import com.talvavia.snake.model.entity.game.race.RaceIntegralInfo;
import com.talvavia.snake.model.entity.game.race.RaceTipsInfo;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.online.main.ui.over.GameOverNextEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 比赛排名与积分展示页面
 * <p>
 * 展示场景：
 * <p>
 * 1. 海选界面
 * 1.1. 晋级（通关）
 * 1.2. 未晋级（普通展示）
 * 2. 积分界面：排名、积分、剩余场次
 */
public class RaceScoreRankView extends FragmentLayoutBase {

    // 名次icon的drawable
    private static int[] rankIcons = new int[]{R.drawable.box_loading_first_icon, R.drawable.box_loading_second_icon, R.drawable.box_loading_third_icon};
    private ImageView rankImageView;// 名次图标
    private LinearLayout rankLayout;// 例如：第一名
    private GradientTextView rankText;
    private FrameLayout rankImgLayout; // 排名的图标，有动画显示

    private FrameLayout scoreLayout; // 分数变化的布局
    private LinearLayout integralLayout;// 积分变化的布局
    private LinearLayout addIntegralLayout;// 获得积分
    private TextView rankNumText;// 排名 例如：队伍获得第一名
    private TextView integralAddNumText;// 例如：积分+80
    private LinearLayout currentIntegralLayout;
    private TextView integralNumText;// 例如：积分 50分
    private LinearLayout remainLayout;
    private TextView remainNumText;// 例如：剩余比赛 5场

    private FrameLayout auditionsLayout; // 海选的布局
    private LinearLayout auditionsNormalLayout; // 普通展示
    private LinearLayout auditionsOverLayout; // 完成展示
    private TextView auditionsWinCountText; // 海选获得的胜场
    private TextView auditionsRemainCountText; // 海选剩余的胜场

    private TextView nextActionDescText;
    private RaceNextTimeTipsView nextTimeView; // 下次比赛时间
    private LargeMemoryImageView animImageView; // 动画图片展示大图占用内存的

    /**
     * Kept as fields rather than new lambdas so removeCallbacks in onDetachedFromWindow matches
     * the same instances that were posted.
     */
    private final Runnable nextActionRunnable = () -> showNextAction();
    private final Runnable integralRunnable = () -> animateIntegral();
    private final Runnable remainRunnable = () -> animateRemain();

    public RaceScoreRankView(@NonNull Context context) {
        super(context);
        initView();
    }

    private void showRank(int rank) {

        rankText.setText(String.format("第%d名", rank));

        // Clamps the icon index to the three available icons while the text keeps the real rank;
        // for example, rank 5 gives index 4, clamped to 2 (the third icon), and rank 0 gives index
        // 0.
        int index = rank - 1;
        if (index < 0) {
            index = 0;
        }
        if (index > 2) {
            index = 2;
        }

        rankImageView.setImageResource(rankIcons[index]);
    }

    private void bindAuditions(OlTeamRankInfo teamRank) {
        // 海选界面
        showAuditions(teamRank.raceTipsInfo);
    }

    private void hideAll() {
        integralLayout.setVisibility(GONE);
        auditionsLayout.setVisibility(GONE);
        scoreLayout.setVisibility(GONE);
        nextTimeView.hide();
        nextActionDescText.setVisibility(GONE);
    }

    // 海选排名，先播放动画图片
    public boolean bindTeamRank(OlTeamRankInfo teamRank, int rank) {
        // A null record or unavailable race tips skips the whole display; the false return tells
        // the caller nothing was shown.
        if (teamRank == null || teamRank.raceTipsInfo.isUnAvailable()) {
            // 无效数据
            EventBus.getDefault().post(new GameOverNextEvent());
            return false;
        }

        // 记录star、ultimate数据
        LoginUserStore.setKeyStar(teamRank.star);
        LoginUserStore.setKeyUltimate(teamRank.ultimate);

        // Clears panels left from an earlier bind before the new sequence starts.
        hideAll();
        showRank(rank);
        // 显示动画图片
        RaceViewAnimations.playRotateIn(animImageView, () -> showTeamRankImage(teamRank));
        return true;
    }

    private void showTeamRankImage(OlTeamRankInfo teamRank) {
        //展示缩放的图片、并上移
        RaceViewAnimations.playScaleAndMove(rankImgLayout, () -> bindAuditions(teamRank));
    }

    private void showIntegralRankImage(RaceIntegralInfo integralInfo) {
        //展示缩放的图片、并上移
        RaceViewAnimations.playScaleAndMove(rankImgLayout, () -> showTeamRank(integralInfo));
    }

    // 积分排名，先播放动画图片
    public boolean bindIntegralRank(RaceIntegralInfo integralInfo) {
        // A rank of zero or below counts as invalid, as does a null record.
        if (integralInfo == null || integralInfo.team_rank <= 0) {
            // 无效数据
            EventBus.getDefault().post(new GameOverNextEvent());
            return false;
        }

        hideAll();
        showRank(integralInfo.team_rank);
        // 显示动画图片
        RaceViewAnimations.playRotateIn(animImageView, () -> showIntegralRankImage(integralInfo));
        return true;
    }

    private void showTeamRank(RaceIntegralInfo integralInfo) {
        showIntegralAdd(integralInfo, integralInfo.team_rank);
    }

    private void scheduleNext() {
        // Posted on this view, so onDetachedFromWindow can cancel it.
        postDelayed(nextActionRunnable, 2500);
    }

    private void showAuditions(RaceTipsInfo raceTipsInfo) {
        integralLayout.setVisibility(GONE);
        auditionsLayout.setVisibility(VISIBLE);
        scoreLayout.setVisibility(VISIBLE);
        // Promoted teams see the completed layout and others the normal one; the two are always
        // opposite.
        auditionsNormalLayout.setVisibility(raceTipsInfo.isPromoted() ? GONE : VISIBLE);
        auditionsOverLayout.setVisibility(raceTipsInfo.isPromoted() ? VISIBLE : GONE);
        auditionsWinCountText.setText(String.valueOf(raceTipsInfo.total_win));
        auditionsRemainCountText.setText(String.valueOf(raceTipsInfo.remain_win));
        scheduleNext();
    }

    private void showIntegralAdd(RaceIntegralInfo integralInfo, int rank) {
        auditionsLayout.setVisibility(GONE);
        integralLayout.setVisibility(VISIBLE);
        // INVISIBLE rather than GONE keeps each row's space reserved, so the rows slide in without
        // the layout shifting.
        addIntegralLayout.setVisibility(INVISIBLE);  // 占位，动画加载

        scoreLayout.setVisibility(VISIBLE);

        rankNumText.setText(String.format("队伍获得第%d名：", rank));
        integralAddNumText.setText(String.format("积分+%d", integralInfo.add_point));
        currentIntegralLayout.setVisibility(INVISIBLE);  // 占位，动画加载
        integralNumText.setText(String.format("%d分", integralInfo.total_point));
        remainLayout.setVisibility(INVISIBLE);// 占位，动画加载
        remainNumText.setText(String.format("%d场", integralInfo.remain_count));

        RaceViewAnimations.playSlideIn(addIntegralLayout);
        // Staggers the three rows: points gained at once, the current total after 200 ms and
        // remaining matches after 400 ms.
        postDelayed(integralRunnable, 200);
        postDelayed(remainRunnable, 400);
        scheduleNext();
        // 更新时间
        nextTimeView.refresh();
    }

    // 显示 剩余比赛场次
    final void animateRemain() {
        RaceViewAnimations.playSlideIn(remainLayout);
    }

    // 显示 分值变化
    final void animateIntegral() {
        RaceViewAnimations.playSlideIn(currentIntegralLayout);
    }

    private void initView() {
        inflate(getContext(), R.layout.race_score_rank_view, this);
        rankLayout = (LinearLayout) findViewById(R.id.race_rank_lay);
        rankText = (GradientTextView) findViewById(R.id.race_rank_tv);

        scoreLayout = (FrameLayout) findViewById(R.id.race_score_lay);
        auditionsLayout = (FrameLayout) findViewById(R.id.race_auditions_lay);
        auditionsNormalLayout = (LinearLayout) findViewById(R.id.race_auditions1_normal_lay);
        auditionsWinCountText = (TextView) findViewById(R.id.race_auditions_win_count_tv);
        auditionsRemainCountText = (TextView) findViewById(R.id.race_auditions_remain_count_tv);
        auditionsOverLayout = (LinearLayout) findViewById(R.id.race_auditions1_over_lay);
        integralLayout = (LinearLayout) findViewById(R.id.race_integral_lay);
        addIntegralLayout = (LinearLayout) findViewById(R.id.race_add_integral_lay);
        rankNumText = (TextView) findViewById(R.id.race_rank_num_tv);
        integralAddNumText = (TextView) findViewById(R.id.race_integral_add_num_tv);
        currentIntegralLayout = (LinearLayout) findViewById(R.id.race_current_integral_lay);
        integralNumText = (TextView) findViewById(R.id.race_integral_num_tv);
        remainLayout = (LinearLayout) findViewById(R.id.race_remain_lay);
        remainNumText = (TextView) findViewById(R.id.race_remain_num_tv);
        nextActionDescText = (TextView) findViewById(R.id.next_action_desc_tv);
        nextTimeView = (RaceNextTimeTipsView) findViewById(R.id.race_next_time_view);
        rankImgLayout = (FrameLayout) findViewById(R.id.race_rank_img_lay);
        animImageView = (LargeMemoryImageView) findViewById(R.id.iv_img_anim);
        rankImageView = (ImageView) findViewById(R.id.iv_img_rank);
    }

    // 可以点击关闭对话框
    final void showNextAction() {
        nextActionDescText.setVisibility(VISIBLE);
        // The listener is set on the whole view, so a tap anywhere advances; it is only set after
        // the 2.5 s delay.
        setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // 发送事件
                EventBus.getDefault().post(new GameOverNextEvent());
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Remove each pending runnable posted to this view, so delayed steps do not
        // run after detach.
        removeCallbacks(nextActionRunnable);
        removeCallbacks(integralRunnable);
        removeCallbacks(remainRunnable);

        // Stops any view animations still in progress on the animated children.
        animImageView.clearAnimation();
        rankImgLayout.clearAnimation();
        addIntegralLayout.clearAnimation();
        currentIntegralLayout.clearAnimation();
        remainLayout.clearAnimation();

        // Hiding the countdown also cancels its pending per-second tick and stops its light
        // animation.
        nextTimeView.hide();
    }
}
