/*
 * Fills one squad card with the logo, name, score and kill count, and picks the column titles from
 * the rank type. The rank badge is shown or hidden per bind. Tapping the name opens the squad
 * detail dialog for that squad's id.
 */
package com.talvavia.snake.module.championsrace.racedetail.raceteam.teamcardadapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.uncertain_class.rankview.RankViewHelper;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.adapter.recycleview.ViewHolder;
import com.talvavia.snake.model.entity.activity.champion.championrace.RaceSquadModel;
import com.talvavia.snake.module.championsrace.racemain.guess.dialog.SquadDetailDialog;
import com.talvavia.snake.module.championsrace.squad.RaceSquadHeadView;

/**
 * 战队卡片显示 holder
 */

public class RaceTeamCardHolder extends ViewHolder {
    private RaceSquadHeadView avatarView;
    private TextView nameText;
    private TextView scoreText;
    private TextView killText;
    private FrameLayout rankLayout;
    private ImageView rankImage;
    private TextView scoreTitleText;
    private TextView killTitleText;

    public RaceTeamCardHolder(View itemView) {
        super(itemView.getContext(), itemView);
        initViews();

    }

    private void initViews() {
        avatarView = (RaceSquadHeadView) findView(R.id.champion_item_avatar_img);
        nameText = (TextView) findView(R.id.champion_item_name_tv);
        scoreText = (TextView) findView(R.id.champion_item_score_tv);
        killText = (TextView) findView(R.id.champion_item_kill_tv);
        rankLayout = (FrameLayout) findView(R.id.champion_item_rank_layout);
        rankImage = (ImageView) findView(R.id.champion_item_rank_iv);
        scoreTitleText = (TextView) findView(R.id.champion_item_score_title_tv);
        killTitleText = (TextView) findView(R.id.champion_item_kill_title_tv);
    }

    /**
     * A null squad leaves every view as the previous bind set it, so a recycled card keeps the old
     * squad's content.
     */
    public void bindSquad(final RaceSquadModel squad, int index, boolean showRank, int rankType) {
        if (squad != null) {
            // A rankType of 1 selects the total-wins and total-kills titles. Any other value, such
            // as the default 0, selects the points and kills titles.
            if (rankType == 1) {
                scoreTitleText.setText("总胜场");
                killTitleText.setText("总击杀");
            } else {
                scoreTitleText.setText("积分");
                killTitleText.setText("击杀");
            }

            avatarView.setLogoWithClick(squad.logo_id, squad.squad_id);
            nameText.setText(squad.squad_name);
            scoreText.setText(String.valueOf(squad.score));
            killText.setText(String.valueOf(squad.kill));
            if (showRank) {
                rankLayout.setVisibility(View.VISIBLE);
                // The rank comes from index, which is the adapter position, so the badge follows
                // list order rather than any rank field on the squad. No text view is passed to
                // the helper.
                RankViewHelper.setTeamRankIcon(index, true, rankImage, null);
            } else {
                // GONE also removes the badge's space from the layout.
                rankLayout.setVisibility(View.GONE);
            }
            // The listener is replaced on every bind, so a recycled card opens the detail dialog
            // of the squad it currently shows.
            nameText.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    SquadDetailDialog.show(v.getContext(), squad.squad_id);
                }
            });

        }
    }
}
