/*
 * Team-race scoreboard built from the team_score_view layout: up to three rows, each with a
 * proportion bar, a player-count label and a length label. It also shows the viewer's own length
 * and a title naming the winning length. setScores re-reads colours and sizes from ThemeConfig and
 * GameConfig on every call, then fills one row per TeamEntry. Each bar's fill is that team's
 * length divided by GameConfig.teamWinLength.
 */
package com.talvavia.snake.online.main.ui.team;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.online.main.render.info.TeamEntry;
import com.talvavia.snake.online.main.render.GameConfig;
import com.talvavia.snake.online.main.render.ThemeConfig;
import com.talvavia.snake.online.main.entity.SnakeState;

import java.util.ArrayList;

public class OTeamScoreView extends LinearLayout {

    private Context context;

    protected CustomProportionView[] proportionViews = new CustomProportionView[3];
    protected TextView[] playerCountTexts = new TextView[3];
    protected TextView[] lengthTexts = new TextView[3];
    protected TextView selfLengthText;
    protected TextView titleText;
    protected ImageView markerImage1;
    protected ImageView markerImage2;
    protected ImageView markerImage3;

    /**
     * Static, so shared by every instance; each setScores call overwrites both from the GameConfig
     * grow nodes.
     */
    public static int maxBarWidth = 100;
    public static int minBarWidth = 60;

    public OTeamScoreView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public OTeamScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Turns a length into a fraction of the winning length; with teamWinLength 1000, a length of
     * 250 gives 0.25.
     */
    private float toRatio(float scale) {
        return scale / GameConfig.teamWinLength;
    }

    private void initViews() {
        inflate(context, R.layout.team_score_view, this);
        titleText = (TextView) findViewById(R.id.team_score_title_tx);
        proportionViews[0] = (CustomProportionView) findViewById(R.id.team_score_proportion1);
        playerCountTexts[0] = (TextView) findViewById(R.id.team_score_player_count1);
        proportionViews[1] = (CustomProportionView) findViewById(R.id.team_score_proportion2);
        playerCountTexts[1] = (TextView) findViewById(R.id.team_score_player_count2);
        proportionViews[2] = (CustomProportionView) findViewById(R.id.team_score_proportion3);
        playerCountTexts[2] = (TextView) findViewById(R.id.team_score_player_count3);

        lengthTexts[0] = (TextView) findViewById(R.id.team_score_length1);
        lengthTexts[1] = (TextView) findViewById(R.id.team_score_length2);
        lengthTexts[2] = (TextView) findViewById(R.id.team_score_length3);

        selfLengthText = (TextView) findViewById(R.id.team_score_self_length);
        markerImage1 = (ImageView) findViewById(R.id.team_score_image_01);
        markerImage2 = (ImageView) findViewById(R.id.team_score_image_02);
        markerImage3 = (ImageView) findViewById(R.id.team_score_image_03);
        updateTitle();
    }

    /**
     * Called from initViews and from every setScores, so a change to GameConfig.teamWinLength
     * shows on the next update.
     */
    public void updateTitle() {
        titleText.setText("先到" + GameConfig.teamWinLength + "的队伍获胜");
    }

    /**
     * Needs a non-null self and at most three entries, because row i indexes three-slot arrays and
     * a fourth entry would go out of bounds. Rows with no entry keep whatever they showed before.
     */
    public void setScores(ArrayList<TeamEntry> scores, SnakeState self) {
        titleText.setTextColor(ThemeConfig.shieldButtonColor);
        for (int i = 0; i < playerCountTexts.length; i++) {
            playerCountTexts[i].setTextColor(ThemeConfig.shieldButtonColor);
        }
        selfLengthText.setTextColor(ThemeConfig.accentColor);
        minBarWidth = GameConfig.teamLengthGrowFirstNode;
        maxBarWidth = GameConfig.teamLengthGrowSecondNode;

        selfLengthText.setText("我的长度：" + (int) self.lengthScale);
        updateTitle();
        int length = 0;
        for (int i = 0; i < scores.size(); i++) {
            TeamEntry item = scores.get(i);
            // The count label is stepCount in parentheses, and the length label is speed cut to an
            // int.
            playerCountTexts[i].setText("(" + item.stepCount + ")");
            length = (int) item.speed;
            lengthTexts[i].setText("" + length);

            // The bar uses the truncated length; a speed of 249.7 gives 249, so 249/teamWinLength.
            proportionViews[i].setProportion(toRatio(length));
            proportionViews[i].setBgColor(Color.parseColor("#999999"));
            // The colour is looked up by item.count. When teamForeColors has no more than i
            // entries, the bar keeps its earlier draw colour.
            if (GameConfig.teamForeColors.size() > i) {
                proportionViews[i].setDrawColor(GameConfig.teamForeColors.get(item.count));
            }
        }
    }
}
