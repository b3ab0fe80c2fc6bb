/*
 * Builds one team's row on a game-over screen from the group_game_over_item layout, with five
 * player cells, a total-time label and a salutation icon. A bind call writes the team's total
 * time, then walks the five slots in order, binding a player to each slot that has one and hiding
 * the rest. Tapping the salutation icon shows SalutationStateView. The two bind methods differ
 * only in the tag passed to each cell and in how they treat a missing score.
 */
package com.talvavia.snake.online.main.ui.team;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.game.OlGamerScore;
import com.talvavia.snake.model.entity.game.TeamScoreInfo;
import com.talvavia.snake.module.user.score.SalutationStateView;

import java.util.ArrayList;

public class OTeamListItem extends LinearLayout {

    /**
     * Fixed at five slots; both bind loops count to five, so players past index 4 are never shown.
     */
    private OTeamItemCell[] cells = new OTeamItemCell[5];
    private TextView[] infoViews = new TextView[4];
    private ScrollView scrollView;
    private TextView totalText;
    private ImageView salutationIcon;

    public OTeamListItem(Context context) {
        super(context);
        initViews();
    }

    /**
     * The casts assume the layout defines every id below with a matching view type; a mismatch
     * throws ClassCastException at construction.
     */
    private void initViews() {
        inflate(getContext(), R.layout.group_game_over_item, this);
        cells[0] = (OTeamItemCell) findViewById(R.id.group_over_child1);
        cells[1] = (OTeamItemCell) findViewById(R.id.group_over_child2);
        cells[2] = (OTeamItemCell) findViewById(R.id.group_over_child3);
        cells[3] = (OTeamItemCell) findViewById(R.id.group_over_child4);
        cells[4] = (OTeamItemCell) findViewById(R.id.group_over_child5);

        infoViews[0] = (TextView) findViewById(R.id.team_item_name);
        infoViews[1] = (TextView) findViewById(R.id.team_item_length);
        infoViews[2] = (TextView) findViewById(R.id.team_item_kill_count);
        infoViews[3] = (TextView) findViewById(R.id.team_item_contribute);

        scrollView = (ScrollView) findViewById(R.id.team_item_scroll);
        totalText = (TextView) findViewById(R.id.team_item_total_tx);
        salutationIcon = (ImageView) findViewById(R.id.group_over_salutation_icon);

        salutationIcon.setOnClickListener(this::onSalutationClick);
    }

    private void onSalutationClick(View view) {
        SalutationStateView.show(getContext());
    }

    /**
     * Needs a non-null score and userInfos. Example: three players bind cells 0 to 2 with slot
     * indexes 0 to 2, and cells 3 and 4 are hidden. Each cell also gets the team index and the
     * team total.
     */
    public void bindTeamScore(TeamScoreInfo score) {
        totalText.setText("总时间：" + score.game_time_str);
        ArrayList<OlGamerScore> scores = score.userInfos;
        for (int i = 0; i < 5; i++) {
            if (i < scores.size()) {
                OlGamerScore item = scores.get(i);
                cells[i].bind(item, score.team_index, score.total_score, i, null);
            } else {
                cells[i].hideRoot();
            }
        }
    }

    /**
     * Starts from an empty list, so a null score or null userInfos hides all five cells. In that
     * case the total-time text keeps its earlier value. score is only read in the bind branch,
     * which needs at least one player, so score is non-null there.
     */
    public void bindTeamScoreWithTag(TeamScoreInfo score, String tag) {
        ArrayList<OlGamerScore> scores = new ArrayList<>();

        if (score != null) {
            totalText.setText("总时间：" + score.game_time_str);
            if (score.userInfos != null) {
                scores = score.userInfos;
            }
        }

        for (int i = 0; i < 5; i++) {
            if (i < scores.size()) {
                OlGamerScore item = scores.get(i);
                cells[i].bind(item, score.team_index, score.total_score, i, tag);
            } else {
                cells[i].hideRoot();
            }
        }
    }
}
