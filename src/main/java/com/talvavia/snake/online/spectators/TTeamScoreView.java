package com.talvavia.snake.online.spectators;

import android.content.Context;
import android.util.AttributeSet;

import com.talvavia.snake.online.main.ui.team.OTeamScoreView;

/**
 * Team score bars of the watching screens (live watch and replay). Following a snake shows that
 * snake's length under the bars; the free camera has no snake of its own, so the line is hidden.
 */
public class TTeamScoreView extends OTeamScoreView {

    public TTeamScoreView(Context context) {
        super(context);
    }

    public TTeamScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onFreeWatch() {
        selfLengthText.setVisibility(GONE);
    }

    public void onFollowWatch() {
        selfLengthText.setVisibility(VISIBLE);
    }

    /**
     * Empties the bars before a new race or replay section fills them again.
     */
    public void clearScores() {
        for (int i = 0; i < proportionViews.length; i++) {
            playerCountTexts[i].setText("");
            lengthTexts[i].setText("");
            proportionViews[i].setProportion(0);
        }
        selfLengthText.setText("");
    }
}
