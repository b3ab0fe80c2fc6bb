/*
 * Shows one team signal at a time as an overlay of the game screen. show(snake, signalId) takes
 * the frame colour from the sender's team index in the match, builds "name: text" with textOf, and
 * plays the sound mapped to the same id. It then joins the game screen's container through the
 * inherited show() and schedules hideTask, which removes it through the inherited hide(). A newer
 * signal replaces the text of the one still showing and restarts its timer.
 */
package com.talvavia.snake.online.main.ui.signal;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.helper.media.SoundEffectManager;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.entity.SnakeState;
import com.talvavia.snake.online.main.render.TeamResources;

/**
 * Shows a team signal (pu_signal) at the top of the game screen for a few seconds: who sent it
 * and what it says, framed in the sender's team colour, with the signal's voice line.
 */
public class OSignalShowView extends IShowHideView {

    private static final long SHOW_MS = 3000;

    private final TextView signalText;
    /**
     * Posted on this view, so it runs on the UI thread; its identity lets show() cancel the
     * pending hide.
     */
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public OSignalShowView(Context context) {
        super(context);
        signalText = new TextView(context);
        signalText.setTextColor(Color.WHITE);
        signalText.setTextSize(15);
        signalText.setGravity(Gravity.CENTER);
        signalText.setPadding(DensityUtil.dp(14), DensityUtil.dp(6), DensityUtil.dp(14), DensityUtil.dp(6));
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        lp.topMargin = DensityUtil.dp(70);
        addView(signalText, lp);
    }

    public void show(SnakeState snake, int signalId) {
        int teamIndex = GameState.matchInfo.getTeamIndex(snake.layer);
        // A team index beyond the known teams falls back to white, so an unknown sender still gets
        // a frame.
        int color = teamIndex < TeamResources.teamIds.length ? TeamResources.getTeamIconId(teamIndex) : Color.WHITE;
        signalText.setBackgroundDrawable(TeamResources.makeBorderDrawable(color));
        signalText.setText(snake.nameText + ": " + textOf(signalId));
        SoundEffectManager.getBattleInstance().playMappedSound(signalId);

        // Without cancelling first, an older pending hide would cut a newer signal short. For
        // example, signals at 0 s and 2 s hide at 5 s, not at 3 s.
        removeCallbacks(hideTask);
        show();
        postDelayed(hideTask, SHOW_MS);
    }

    /**
     * 1 = gather at the sender, a team id (22/20/21) = attack that team, 101..106 = a team task.
     */
    private static String textOf(int signalId) {
        // Gather is checked before the team ids, so an id of 1 never reads as an attack.
        if (signalId == 1) {
            return "向我集合";
        }
        for (int i = 0; i < TeamResources.teamIds.length; i++) {
            if (TeamResources.teamIds[i] == signalId) {
                return "进攻" + TeamResources.teamNames[i];
            }
        }
        // Any id that is neither 1 nor a team id is looked up as a team task.
        return TeamResources.findTeamTask(signalId).text;
    }
}
