/*
 * An in-game overlay that stacks four white TextViews and fills them from plain fields through
 * refresh(). Every GameCallback entry except update(float) wraps its change in postUi, so fields
 * and views are changed on the main thread. resultShown flips the meaning of update(int) and lets
 * showResult act only once until reset(). At game over it builds a GameHost on first use and
 * either shows the revive choice or submits the result through the host's controller.
 */
package com.talvavia.snake.module.game;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.lib.util.screen.ContextUtil;
import com.talvavia.snake.module.game.engine.Snake;
import com.talvavia.snake.module.game.logic.ReviveManager;
import com.talvavia.snake.module.game.ui.GameOverView;
import com.talvavia.snake.module.game.ui.GameRevivalView;
import com.talvavia.snake.module.game.util.ReviveDialogView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The endless/limit HUD: length, kills, rank, remaining time; at game over it offers a revive or
 * sends the result through the game-over flow. Engine callbacks come from the GL and timer threads
 * and are shown on the main thread.
 */
public class GameInfoView extends LinearLayout implements GameCallback {

    /**
     * Bound to the main looper so posts from GL or timer threads run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView lengthText;
    private final TextView killText;
    private final TextView rankText;
    private final TextView timeText;
    private GameHost host;

    private int length = 0;
    private int kills = 0;
    private int rank = 0;
    private int playerCount = 0;
    private String time = "";
    private float zoom = 1f;
    private boolean resultShown = false;

    public GameInfoView(Context context) {
        this(context, null);
    }

    public GameInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        lengthText = addText(context);
        killText = addText(context);
        rankText = addText(context);
        timeText = addText(context);
        // A first refresh shows zero length and kills and a blank rank before any engine callback
        // arrives.
        refresh();
    }

    private TextView addText(Context context) {
        TextView tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.START);
        addView(tv);
        return tv;
    }

    private void refresh() {
        lengthText.setText("长度: " + length);
        killText.setText("击杀: " + kills);
        // Rank 0 means no ranking yet and leaves the line blank; rank 3 of 12 shows "排名: 3/12".
        rankText.setText(rank > 0 ? "排名: " + rank + "/" + playerCount : "");
        timeText.setText(time);
    }

    private void postUi(Runnable r) {
        // Running inline on the main thread keeps the change immediate and in call order instead
        // of queuing it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    public void reset() {
        postUi(() -> {
            length = 0;
            kills = 0;
            rank = 0;
            time = "";
            resultShown = false;
            refresh();
        });
    }

    @Override
    public void update(float zoom) {
        // Only stored, not posted, since no view shows it.
        this.zoom = zoom;
    }

    @Override
    public void update(int value) {
        postUi(() -> {
            if (resultShown) {
                // After the result is shown the value is the player count, not the length.
                playerCount = value;
            } else {
                length = value;
            }
            refresh();
        });
    }

    @Override
    public void updateSnakes(ArrayList<Snake> snakes) {
        // Sorting a copy leaves the engine's list in its own order; the copy is made on the
        // calling thread.
        final ArrayList<Snake> sorted = new ArrayList<>(snakes);
        Collections.sort(sorted, new Comparator<Snake>() {
            @Override
            public int compare(Snake a, Snake b) {
                // Longest first: lengths 50, 120 and 80, with the player at 80, sort to 120, 80,
                // 50, so the player ranks 2.
                return b.length - a.length;
            }
        });
        int r = 0;
        for (int i = 0; i < sorted.size(); i++) {
            // The first non-NPC snake gives the rank; with none, r stays 0 and the rank line stays
            // blank.
            if (!sorted.get(i).isNpc) {
                r = i + 1;
                break;
            }
        }
        final int newRank = r;
        final int count = sorted.size();
        postUi(() -> {
            rank = newRank;
            playerCount = count;
            refresh();
        });
    }

    @Override
    public void updateTime(String time) {
        postUi(() -> {
            this.time = time;
            refresh();
        });
    }

    @Override
    public void updateStatus(int status) {
        postUi(() -> {
            kills = status;
            refresh();
        });
    }

    @Override
    public void showResult(final int score, final float killLength, final int gameMode, final String skinId,
                           final String time, final int aliveSeconds, final boolean playerIsDead,
                           final boolean countForAuthor) {
        postUi(() -> {
            // A second result before reset(), such as a death followed by the countdown's end, is
            // ignored.
            if (resultShown) {
                return;
            }
            resultShown = true;
            // The score replaces the length shown.
            length = score;
            refresh();
            Activity activity = ContextUtil.getActivity(getContext());
            // Without an activity nothing is submitted, yet resultShown stays set.
            if (activity == null) {
                return;
            }
            // Created once and then reused for later results of this view.
            if (host == null) {
                host = new GameHost(activity);
            }
            int skin = 0;
            try {
                // A skin id that is not numeric is sent as 0.
                skin = Integer.parseInt(skinId);
            } catch (NumberFormatException ignored) {
            }
            final int skinNum = skin;
            // submitGameResult's order: kills, game type, skin, game time, buff tag, destroyed length.
            Runnable settle = () -> host.getController().startSingleGame(activity, score, kills, gameMode,
                    skinNum, aliveSeconds, countForAuthor ? 1 : 0, (int) killLength);
            // A death (the engine reports it with false; the limit countdown's end with true) is
            // first offered the next revive the mode's revive config lists; giving it up settles.
            if (!playerIsDead && ReviveManager.isLevelConfigured(gameMode, GameOverView.reviveCount + 1)) {
                // The revive offered is the next one after those already used, so reviveCount + 1
                // must have a config entry.
                GameRevivalView.show(activity, gameMode, new GameRevivalView.ReviveCallback() {
                    @Override
                    public void onRevive() {
                        // Reviving only opens the free revive dialog; the result is not submitted.
                        ReviveDialogView.showFreeRevive(activity);
                    }

                    @Override
                    public void onGiveUp() {
                        settle.run();
                    }
                });
                // Returns here so the result is submitted only after the revive is given up.
                return;
            }
            settle.run();
        });
    }

    public GameHost getHost() {
        return host;
    }

    public int getLength() {
        return length;
    }

    public int getKills() {
        return kills;
    }

    public int getRank() {
        return rank;
    }

    public String getTime() {
        return time;
    }

    public boolean isResultShown() {
        return resultShown;
    }
}
