/*
 * Fills one row of the squad list: a rank badge or the not-ranked label, logo, name, captain,
 * score and kill count. Tapping the name opens the squad detail dialog for that squad.
 */
package com.talvavia.snake.module.championsrace.racedetail.raceteam.teamlistadapter;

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
 * 参赛战队界面 holder
 */

public class RaceTeamItemHolder extends ViewHolder {
    private FrameLayout rankLayout;
    private ImageView rankImage;
    private TextView rankText;
    private RaceSquadHeadView avatarView;
    private TextView nameText;
    private TextView captainText;
    private TextView successText;
    private TextView killText;

    public RaceTeamItemHolder(View itemView) {
        super(itemView.getContext(), itemView);
        initViews();
    }

    private void initViews() {
        rankLayout = (FrameLayout) findView(R.id.champion_item_rank_layout);
        rankImage = (ImageView) findView(R.id.champion_item_rank_iv);
        rankText = (TextView) findView(R.id.champion_item_rank_tv);
        avatarView = (RaceSquadHeadView) findView(R.id.champion_item_avatar_img);
        nameText = (TextView) findView(R.id.champion_item_name_tv);
        captainText = (TextView) findView(R.id.champion_item_captain_tv);
        successText = (TextView) findView(R.id.champion_item_success_tv);
        killText = (TextView) findView(R.id.champion_item_kill_tv);
    }

    /**
     * rank is supplied by the caller. A null squad leaves the row exactly as it was last bound.
     */
    public void bindTeam(int rank, final RaceSquadModel squad) {
        if (squad != null) {
            // The helper runs first so that the negative-rank case below can override whatever it
            // set on the two views.
            RankViewHelper.setTeamRankIcon(rank, true, rankImage, rankText);
            // For a rank of -1, the text view is made visible with the not-ranked label and the
            // icon is hidden.
            if (rank < 0) {
                rankText.setVisibility(View.VISIBLE);
                rankText.setText("未上榜");
                rankImage.setVisibility(View.GONE);
            }
            avatarView.setLogoWithClick(squad.logo_id, squad.squad_id);
            nameText.setText(squad.squad_name);
            captainText.setText(squad.captain_name);
            // The column named success shows the squad's score field.
            successText.setText(String.valueOf(squad.score));
            killText.setText(String.valueOf(squad.kill));
            // The listener is rebuilt on every bind so that it captures the squad shown now.
            nameText.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    SquadDetailDialog.show(v.getContext(), squad.squad_id);
                }
            });
        }
    }

}
