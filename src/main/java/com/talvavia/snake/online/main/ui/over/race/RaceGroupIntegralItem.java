/*
 * Fills one row of the squad points list with a squad's logo, name, score, kills and rank icon. It
 * also shows a promotion badge, which makes the row taller, but only on the top-ranked row. The
 * item is created in code only and must receive bind before it shows data.
 */
package com.talvavia.snake.online.main.ui.over.race;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.uncertain_class.rankview.RankViewHelper;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.entity.game.race.RaceGroupInfo;
import com.talvavia.snake.module.championsrace.racemain.guess.dialog.SquadDetailDialog;
import com.talvavia.snake.module.championsrace.squad.RaceSquadHeadView;

/**
 * @description 巅峰之战 战队积分列表 item
 */

public class RaceGroupIntegralItem extends FrameLayout {
    private ImageView promotedImage;
    private RaceSquadHeadView avatarView;
    private TextView nameView;
    private TextView scoreView;
    private TextView killView;
    private FrameLayout rankLayout;
    private ImageView rankImage;
    private FrameLayout rootLayout;


    public RaceGroupIntegralItem(@NonNull Context context) {
        super(context);
        initViews();
    }

    /**
     * The background of the content container is removed here, once, so each row draws without
     * that layout background.
     */
    private void initViews() {
        inflate(getContext(), R.layout.race_group_integral_item, this);
        promotedImage = (ImageView) findViewById(R.id.race_promoted_iv);
        avatarView = (RaceSquadHeadView) findViewById(R.id.champion_item_avatar_img);
        nameView = (TextView) findViewById(R.id.champion_item_name_tv);
        scoreView = (TextView) findViewById(R.id.champion_item_score_tv);
        killView = (TextView) findViewById(R.id.champion_item_kill_tv);
        rankLayout = (FrameLayout) findViewById(R.id.champion_item_rank_layout);
        rankImage = (ImageView) findViewById(R.id.champion_item_rank_iv);
        findViewById(R.id.race_content_lay).setBackgroundDrawable(null);
        rootLayout = (FrameLayout) findViewById(R.id.race_integral_root_lay);
    }

    /**
     * The item must be non-null, because its fields are read straight away. The promoted flag is
     * overridden unless rank is 0, so the badge appears only on the first row: rank 0 with true
     * gives a 152 dp row with the badge, while rank 1 with true gives a 130 dp row without it. The
     * root gets new centered params on each bind, so a reused row resizes correctly, and the name
     * listener is replaced on each bind so it opens the squad just bound.
     */
    public void bind(RaceGroupInfo item, int rank, boolean promoted) {
        avatarView.setLogoWithClick(item.logo_id, item.squad_id);
        nameView.setText(item.name);
        scoreView.setText(String.valueOf(item.score));
        killView.setText(String.valueOf(item.kill));
        RankViewHelper.setTeamRankIcon(rank, true, rankImage, null);
        promoted = rank == 0 && promoted;
        promotedImage.setVisibility(promoted ? VISIBLE : GONE);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(promoted ? 152f : 130f));
        layoutParams.gravity = Gravity.CENTER;
        rootLayout.setLayoutParams(layoutParams);
        nameView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                SquadDetailDialog.show(getContext(), item.squad_id);
            }
        });
    }
}
