/*
 * Hosts the season rating dialog and serves as the RatingListener for every step after it.
 * bindData stores the reward and shows the season, cup, rank and grade icon. A click on next then
 * replaces the dialog's children with either the award view or the no-award view, depending on
 * whether the reward's grade has any non-zero reward amount. Later steps read the stored reward
 * through getReward and swap themselves in through showView.
 */
package com.talvavia.snake.module.clan.rating;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.ClanConfig;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.util.collection.CollectionUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.ClanIconView;
import com.talvavia.snake.model.entity.social.clan.ClanInfo;
import com.talvavia.snake.model.entity.social.clan.ClanSeasonReward;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.store.ClanConfigAccessor;
import com.talvavia.snake.online.main.ui.dialog.ClanGradeRuleDialog;

import java.util.List;

public class ClanSeasonRatingView extends DialogContainerView implements RatingListener {
    private TextView titleText;
    private TextView cupText;
    private TextView rankText;
    private TextView gradeNameText;
    private ClanIconView clanIcon;

    /**
     * Null until bindData runs; while it is null, both click handlers show a toast instead of
     * moving on.
     */
    private ClanSeasonReward reward;

    public ClanSeasonRatingView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.clan_season_rating_view, this);

        titleText = (TextView) findViewById(R.id.rating_title_tv);

        findViewById(R.id.rating_explain_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGradeRule();
            }
        });

        cupText = (TextView) findViewById(R.id.team_cup_txt);
        rankText = (TextView) findViewById(R.id.team_rank_txt);
        clanIcon = (ClanIconView) findViewById(R.id.clan_icon);
        gradeNameText = (TextView) findViewById(R.id.clan_grade_name);

        findViewById(R.id.next_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAward();
            }
        });
        findViewById(R.id.root_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAward();
            }
        });
    }

    private void showGradeRule() {
        if (reward == null) {
            // The toast says there is no reward or that fetching it failed.
            ToastUtil.show("无奖励或者获取奖励失败");
            return;
        }
        ClanGradeRuleDialog.showDialog(getContext(), true);

    }

    private void showAward() {
        if (reward == null) {
            ToastUtil.show("无奖励或者获取奖励失败");
            return;
        }

        showAwardView();
    }

    private void showAwardView() {
        // If no grade matches the reward id, rewardInfos stays null and the no-award view is
        // shown.
        ClanConfig.Grade grade = ClanConfigAccessor.getRewardGradeByRewardId(reward.rewardId);
        List<RewardInfo> rewardInfos = null;
        if (grade != null) {
            rewardInfos = grade.infos;
        }
        Context context = getContext();

        // the grade gives an award only if one of its rewards has a non-zero amount
        boolean hasReward = false;
        if (reward != null && !CollectionUtil.isEmpty(rewardInfos)) {
            // The loop does not stop at the first match, but the result is the same. For example,
            // amounts [0, 0, 5] give true, while [0, 0] gives false.
            for (RewardInfo info : rewardInfos) {
                if (info.num != 0) {
                    hasReward = true;
                }
            }
        }

        if (hasReward) {
            ClanSeasonAwardView clanSeasonAwardView = new ClanSeasonAwardView(context);
            clanSeasonAwardView.setRatingListener(this);
            // The award view is attached before bindReward starts its animations.
            showView(clanSeasonAwardView);
            clanSeasonAwardView.bindReward();
        } else {
            ClanNoSeasonAwardView clanNoSeasonAwardView = new ClanNoSeasonAwardView(context);
            clanNoSeasonAwardView.setRatingListener(this);
            showView(clanNoSeasonAwardView);
        }
    }

    @Override
    public void closeDialog() {
        close();
    }

    @Override
    public void showView(View view) {
        // Each step fully replaces the previous one, so only one step view is a child at a time.
        removeAllViews();
        addView(view);
    }

    public void bindData(ClanInfo clanInfo, ClanSeasonReward reward) {
        this.reward = reward;
        // The season number fills %d in the title; for example, season 3 gives the third-season
        // heading.
        titleText.setText(String.format("第%d赛季获得评级", reward.season));
        cupText.setText(String.valueOf(reward.cup));
        //rank
        int rank = reward.rank;
        // A rank of 0 means the clan is off the ranking and shows the unranked text. Any other
        // rank, such as 7, is shown after the rank label.
        if (rank == 0) {
            rankText.setText("排名：未上榜");
        } else {
            rankText.setText(String.format("排名：%d", rank));
        }
        ClanConfig.Grade grade = ClanConfigAccessor.getRewardGradeByRewardId(reward.rewardId);
        clanIcon.setIcon(clanInfo.logoId, grade);
        gradeNameText.setText(grade.grade);
    }

    @Override
    public ClanSeasonReward getReward() {
        return reward;
    }
}
