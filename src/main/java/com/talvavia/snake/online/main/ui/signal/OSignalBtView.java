package com.talvavia.snake.online.main.ui.signal;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.render.GameConnect;
import com.talvavia.snake.online.main.render.TeamResources;
import com.talvavia.snake.online.main.render.ThemeConfig;
import com.talvavia.snake.online.main.ui.team.TeamTask;

/**
 * Team signal button of the game screen. A tap opens the signal panel: "gather" (signal 1), an
 * attack signal for each other team (the team's id, 22/20/21) and the team tasks (101..106). A
 * picked signal is sent with rq_signal and the panel closes; it comes back to everyone as
 * pu_signal (OSignalShowView). While the own last signal cools down the button ignores taps.
 */
public class OSignalBtView extends LinearLayout {

    private static final int SIGNAL_GATHER = 1;

    private OCircleBtView commandButton;
    private LinearLayout panel;
    private LinearLayout attackRow;
    /** Team id of the player's own team (SnakeState.layer); its attack button is left out. */
    private int layer = -1;

    public OSignalBtView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        initViews(context);
    }

    private void initViews(Context context) {
        commandButton = new OCircleBtView(context);
        int size = DensityUtil.dp(44);
        addView(commandButton, new LayoutParams(size, size));
        commandButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commandButton.isCoolingDown()) {
                    return;
                }
                if (panel.getVisibility() == VISIBLE) {
                    panel.setVisibility(GONE);
                } else {
                    bindPanel();
                    panel.setVisibility(VISIBLE);
                }
            }
        });

        panel = new LinearLayout(context);
        panel.setOrientation(VERTICAL);
        panel.setVisibility(GONE);
        addView(panel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        attackRow = new LinearLayout(context);
        attackRow.setOrientation(HORIZONTAL);
        panel.addView(attackRow);

        for (int i = 0; i < TeamResources.teamTasks.size(); i++) {
            final TeamTask task = TeamResources.teamTasks.get(i);
            TextView item = new TextView(context);
            item.setText(task.name);
            item.setTextColor(Color.WHITE);
            item.setGravity(Gravity.CENTER);
            item.setBackgroundColor(Color.parseColor("#99333333"));
            item.setPadding(DensityUtil.dp(10), DensityUtil.dp(4), DensityUtil.dp(10), DensityUtil.dp(4));
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    send(task.id);
                }
            });
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.topMargin = DensityUtil.dp(5);
            panel.addView(item, lp);
        }
    }

    /**
     * Fills the button row for the current theme: gather, then one attack button per team of the
     * match other than the own one.
     */
    private void bindPanel() {
        commandButton.setIcon(ThemeConfig.msgIcon);
        attackRow.removeAllViews();
        int size = DensityUtil.dp(40);
        addSignalButton(ThemeConfig.gatherIcon, SIGNAL_GATHER, size);
        int teamCount = Math.min(GameState.matchInfo.teamIds.size(), TeamResources.teamIds.length);
        for (int i = 0; i < teamCount; i++) {
            if (GameState.matchInfo.teamIds.get(i) == layer) {
                continue;
            }
            addSignalButton(ThemeConfig.signalIcons[i], TeamResources.getTeamId(i), size);
        }
    }

    private void addSignalButton(int icon, final int signal, int size) {
        OCircleBtView button = new OCircleBtView(getContext());
        button.setIcon(icon);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                send(signal);
            }
        });
        LayoutParams lp = new LayoutParams(size, size);
        lp.rightMargin = DensityUtil.dp(5);
        lp.topMargin = DensityUtil.dp(5);
        attackRow.addView(button, lp);
    }

    private void send(int signal) {
        GameConnect.getInstance().sendSignal(signal);
        panel.setVisibility(GONE);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Shown once the match's theme is known; the icon follows it.
        if (visibility == VISIBLE && ThemeConfig.msgIcon != 0) {
            commandButton.setIcon(ThemeConfig.msgIcon);
        }
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    /**
     * The player's own signal was shown: the button cools down before the next one can be sent.
     */
    public void refresh() {
        commandButton.startCooldown();
    }

    /**
     * A press elsewhere on the game screen: closes the open panel and takes the current theme's
     * icon.
     */
    public void update() {
        commandButton.setIcon(ThemeConfig.msgIcon);
        panel.setVisibility(GONE);
    }
}
