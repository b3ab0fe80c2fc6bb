/*
 * Shows the player's own squad as one ranking row. It reuses the standard race item layout and
 * fills it through RaceTeamItemHolder. refreshRank pulls the current entry info from
 * ChampionRaceManager, binds the squad at its index, and shows the rise-success icon only for step
 * 3 with isSuccessEnterMass2.
 */
package com.talvavia.snake.module.championsrace.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionEnterRaceInfo;
import com.talvavia.snake.model.champion.manager.ChampionRaceManager;
import com.talvavia.snake.module.championsrace.racedetail.raceteam.teamlistadapter.RaceTeamItemHolder;

public class MyTeamRankLayout extends LinearLayout {

    private LinearLayout rootLayout;
    private ImageView riseSuccessIcon;

    private RaceTeamItemHolder teamAdapter;

    public MyTeamRankLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflates the shared item layout into this view, so RaceTeamItemHolder can find its child
        // views starting from this.
        inflate(context, R.layout.champion_race_normal_content_item_layout, this);
        rootLayout = (LinearLayout) findViewById(R.id.champion_item_root_layout);
        // Adds 8dp of padding on the left and 4dp on the right, with no vertical padding.
        rootLayout.setPadding(DensityUtil.dp2px(8.0F), 0, DensityUtil.dp2px(4.0F), 0);

        riseSuccessIcon = (ImageView) findViewById(R.id.champion_item_rise_success_iv);

        teamAdapter = new RaceTeamItemHolder(this);
    }

    /**
     * Call this whenever the entry info may have changed, because nothing here watches
     * ChampionRaceManager.
     */
    public void refreshRank(){
        ChampionEnterRaceInfo enterRaceInfo = ChampionRaceManager.getEnterRaceInfo();
        int rank = enterRaceInfo.getMySquadIndex();
        teamAdapter.bindTeam(rank, enterRaceInfo.mySquad);

        // The fixed background is set on every refresh, after bindTeam, so whatever bindTeam
        // applies is replaced by it.
        rootLayout.setBackgroundResource(R.drawable.shape_342c6d_corner4);

        // The icon needs both conditions. Step 3 without isSuccessEnterMass2, or any other step,
        // hides it.
        if(enterRaceInfo.step == 3 && enterRaceInfo.isSuccessEnterMass2()){
            riseSuccessIcon.setVisibility(View.VISIBLE);
        }else{
            riseSuccessIcon.setVisibility(View.GONE);
        }

    }


}
