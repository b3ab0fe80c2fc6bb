/*
 * Hosts the match screen: a group panel, a friend list, a title, and a rule panel and rank-intro
 * button for team mode. setMode stores the chosen mode at once and applies that mode's title and
 * controls in a posted runnable. The back button leaves the current room, if there is one, and
 * hands control to the hosting OGameActivity, so this view must live inside that activity.
 */
package com.talvavia.snake.online.main.ui.match;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.click.OnViewClickListener;
import com.talvavia.snake.helper.preference.Preferences;
import com.talvavia.snake.module.game.ui.RankIntroDialog;
import com.talvavia.snake.module.game.ui.RuleView;
import com.talvavia.snake.module.manager.ConfigManager;
import com.talvavia.snake.module.qualifying.LightMoveView;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.main.OnlineGameState;
import com.talvavia.snake.online.main.OnlineGameState.OnlineMode;
import com.talvavia.snake.online.main.OnlineGameState.OnlineRoom;
import com.talvavia.snake.online.main.client.OnlineClient;

public class MatchView extends LinearLayout {

    public GroupViewNew groupView;
    public  FriendView friendView;

    private ImageView backIcon;
    private TextView titleText;
    private LinearLayout ruleView;

    private ImageView ruleButton;
    private LightMoveView rankIntroButton;

    public MatchView(Context context) {
        super(context);
        init();

    }

    public MatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.online_match_view, this);

        groupView = (GroupViewNew) findViewById(R.id.main_match_group);
        friendView = (FriendView) findViewById(R.id.main_match_friend);
        backIcon = (ImageView) findViewById(R.id.match_back_iv);
        titleText = (TextView) findViewById(R.id.match_title_tv);

        ruleButton = (ImageView) findViewById(R.id.team_game_rule_bt);
        rankIntroButton = (LightMoveView) findViewById(R.id.team_game_rank_intr_bt);

        ruleView = (LinearLayout) findViewById(R.id.team_rule_view);
        // The rule panel is built once from the configured team-mode win length and is hidden
        // again through its own callback.
        final RuleView rule = new RuleView(getContext(), ConfigManager.getInstance().getConfig().team_mode_win_length);
        ruleView.addView(rule);
        rule.setCallback(new RuleView.RuleViewCallback() {
            @Override
            public void onHide() {
                ruleView.setVisibility(GONE);
            }
        });

        backIcon.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Leaves only when in a room, so exiting a screen that has no room sends no leave
                // request.
                if (OnlineGameState.isInRoom()) {
                    OnlineClient.getInstance().leaveRoom(OnlineRoom.roomId);
                }
                ((OGameActivity) getContext()).exitMatch();
            }
        });

        ruleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the rule panel on its first page every time.
                rule.setCurrentItem(0);
                ruleView.setVisibility(View.VISIBLE);
            }
        });

        rankIntroButton.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                RankIntroDialog.show(getContext());
            }
        });
    }

    /**
     * The shown_team_rule preference makes the rule panel open by itself only the first time team
     * mode is set; after that it opens through the rule button.
     */
    private void showRuleOnce() {
        Log.i("111", "showQualifyRuleInFirst: ");
        if (!Preferences.getInstance().getBoolean("shown_team_rule",false)){
            Log.i("111", "showQualifyRuleInFirst: ");
            ruleView.setVisibility(View.VISIBLE);
            Preferences.getInstance().putBoolean("shown_team_rule",true);
        }
    }

    /**
     * OnlineMode.mode is written immediately, so a match started before the posted runnable runs
     * still uses the new mode; only the UI changes wait.
     */
    public void setMode(final int mode) {
        OnlineMode.mode = mode;
        post(new Runnable() {
            @Override
            public void run() {
                // Everything is reset to the free-mode look first, so switching from mode 5 back
                // to 1 hides the team controls; any mode other than 5 gets the free-mode title.
                groupView.setTeamMode(false);
                rankIntroButton.setVisibility(GONE);
                ruleView.setVisibility(GONE);

                // 1为自由模式，5为团战模式
                if (mode == 1) {
                    titleText.setText("自由模式");
                    ruleButton.setVisibility(GONE);
                } else if (mode == 5) {
                    titleText.setText("团战模式");
                    ruleButton.setVisibility(VISIBLE);
                    rankIntroButton.setVisibility(VISIBLE);
                    groupView.setTeamMode(true);
                    showRuleOnce();
                }else {
                    titleText.setText("自由模式");
                    ruleButton.setVisibility(GONE);
                }
            }
        });
    }

}
