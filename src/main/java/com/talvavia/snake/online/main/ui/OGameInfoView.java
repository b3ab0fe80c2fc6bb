/*
 * Game HUD overlay that inflates its layout, binds its widgets, and exposes update methods for
 * network status, fps, timer, rankings, mini map, kills, signals and tips. applyModeVisibility
 * picks which widgets show for the current GameState mode, and showRelive and hideRelive toggle
 * the relive overlay over the game controls. Tips and signal views are created on demand and
 * attach themselves full-screen to containerLayout through signalCallback. setGameView must be
 * called before applyModeVisibility, showRelive or hideRelive, because those methods touch the
 * game view's roulette and speed-up widgets.
 */
package com.talvavia.snake.online.main.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.notch.NotchManager;
import com.talvavia.snake.helper.notch.NotchProvider;
import com.talvavia.snake.lib.error.ErrorReporter;
import com.talvavia.snake.lib.util.crypto.TextUtil;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.OGameView;
import com.talvavia.snake.online.main.entity.SegmentData;
import com.talvavia.snake.online.main.entity.SnakeState;
import com.talvavia.snake.online.main.render.GameConfigManager;
import com.talvavia.snake.online.main.render.GameLogic;
import com.talvavia.snake.online.main.pool.GameDebug;
import com.talvavia.snake.online.main.render.info.TeamEntry;
import com.talvavia.snake.online.main.ui.makeTeam.widgets.MatchAudioView;
import com.talvavia.snake.online.main.ui.prop.OPropInfoView;
import com.talvavia.snake.online.main.ui.signal.OSignalBtView;
import com.talvavia.snake.online.main.ui.signal.OSignalShowView;
import com.talvavia.snake.online.main.ui.signal.SignalViewCallback;
import com.talvavia.snake.online.main.ui.team.OGameTipsView;
import com.talvavia.snake.online.main.ui.team.OTeamScoreView;
import com.talvavia.snake.online.main.ui.widght.OvertimePreView;
import com.talvavia.snake.online.net.tcp.packet.GamePackets;
import com.talvavia.snake.online.robcoin.ORobcoinGuidanceView;
import com.talvavia.snake.online.robcoin.ORobcoinSignalBtView;
import com.talvavia.snake.online.robcoin.ORobcoinUserNumInsufficientView;

import java.util.ArrayList;

public class OGameInfoView extends LinearLayout {

    private ImageView netIcon;
    private TextView netText;
    private TextView fpsText;
    private TextView timeText;
    private TextView extraText;

    public ORobcoinRankView robcoinRankView;
    public OGameRankView rankView;
    public OGameKillView killView;
    public OSmallMapView smallMapView;

    public OTeamScoreView teamScoreView;
    public OPropInfoView propInfoView;
    private OSignalBtView commandButton;


    // robcoin
    public ORobcoinProfitsView robcoinProfitsView;
    private ORobcoinSignalBtView robcoinCommentButton;
    private ORobcoinUserNumInsufficientView robcoinInsufficientView;


    private FrameLayout timeLayout;
    private TextView debugTimeText;
    private OvertimePreView overtimePreView;
    private OGameTipsView tipsView;
    private OSignalShowView signalShowView;

    private Context context;


    /**
     * Colours for the latency levels in setNetLatency.
     */
    private int greenColor = Color.parseColor("#05c70d");
    private int yellowColor = Color.parseColor("#ffb500");
    private int redColor = Color.parseColor("#ff0000");

    private MatchAudioView matchAudioView;
    private OGameView gameView;


    private RelativeLayout containerLayout;

    /**
     * Lets tips and signal views attach to and detach from containerLayout without holding a
     * reference to it.
     */
    private SignalViewCallback signalCallback = new SignalViewCallback() {
        @Override
        public void addToContainer(View v) {
            // The parent check makes repeated add requests harmless, because Android's addView
            // throws for a view that already has a parent.
            if (v.getParent() == null) {
                // Sized to the full screen in pixels, not to the container.
                containerLayout.addView(v, DensityUtil.getScreenWidth(), DensityUtil.getScreenHeight());
            }
        }

        @Override
        public void removeFromContainer(final View v) {
            // Removal is posted to run later on the UI thread, and any failure is reported instead
            // of thrown.
            OGameInfoView.this.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        containerLayout.removeView(v);
                    } catch (Exception e) {
                        ErrorReporter.report(e);
                    }
                }
            });
        }
    };

    public OGameInfoView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public OGameInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }


    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);

        // Passing this as root attaches the inflated children directly under this layout, so the
        // findViewById calls below search them.
        inflater.inflate(R.layout.online_game_info, this);

        netIcon = (ImageView) findViewById(R.id.online_game_net_icon);
        netText = (TextView) findViewById(R.id.online_game_net_tx);
        fpsText = (TextView) findViewById(R.id.online_game_fps_tx);
        timeText = (TextView) findViewById(R.id.online_game_time_tx);
        rankView = (OGameRankView) findViewById(R.id.snake_game_rank_view);
        smallMapView = (OSmallMapView) findViewById(R.id.online_game_minimap);
        robcoinProfitsView = (ORobcoinProfitsView) findViewById(R.id.online_game_robcoin_profits);
        killView = (OGameKillView) findViewById(R.id.snake_game_kill_view);
        teamScoreView = (OTeamScoreView) findViewById(R.id.ol_game_team_info_view);
        extraText = (TextView) findViewById(R.id.online_game_extra_tx);
        robcoinRankView = (ORobcoinRankView) findViewById(R.id.ol_game_robcoin_rank);
        // The relive view is looked up here, before setGameInfoView is called on it further down.
        robcoinReliveView = (ORobcoinReliveView) findViewById(R.id.ol_game_robcoin_relive);


        matchAudioView = (MatchAudioView) findViewById(R.id.online_game_match_audio);
        propInfoView = (OPropInfoView) findViewById(R.id.ol_game_info_prop_view);
        containerLayout = (RelativeLayout) findViewById(R.id.ol_game_container_lay);
        commandButton = (OSignalBtView) findViewById(R.id.ol_game_command);
        robcoinCommentButton = (ORobcoinSignalBtView) findViewById(R.id.ol_game_robcoin_comment);
        robcoinInsufficientView = (ORobcoinUserNumInsufficientView) findViewById(R.id.ol_game_robcoin_user_num_insufficient);
        robcoinGuidanceView = (ORobcoinGuidanceView) findViewById(R.id.ol_game_robcoin_guidance);


        debugTimeText = (TextView) findViewById(R.id.online_game_debug_time_tx);
        overtimePreView = (OvertimePreView) findViewById(R.id.fly_title);
        timeLayout = (FrameLayout) findViewById(R.id.ol_game_time_lay);
        robcoinReliveView.setGameInfoView(this);
        // Padding is applied after binding, once the inflated content exists.
        applySafeAreaPadding();

    }

    /**
     * notch刘海屏的兼容处理
     */
    private void applySafeAreaPadding() {
        // Without a notch provider no padding is set, and the content spans the full width.
        NotchProvider provider = NotchManager.findNotchProvider();
        if (provider == null) {
            return;
        }
        int notchHeight = provider.getNotchHeight();
        // The notch height becomes both left and right padding; top and bottom padding stay zero.
        setPadding(notchHeight, 0, notchHeight, 0);
    }



    /**
     * Fresh layout params replace any earlier ones, so switching sides never leaves both left and
     * right rules set. The robcoin button is moved to the matching side.
     */
    public void placeCommandButtonRight() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.BELOW, R.id.ol_game_team_info_view);
        params.topMargin = DensityUtil.dp(10);
        params.rightMargin = DensityUtil.dp(10);
        commandButton.setLayoutParams(params);
        robcoinCommentButton.alignRight();
    }




    public void setFps(float fps) {
        fpsText.setText("fps:" + TextUtil.formatFloat(fps, 2));
    }


    public void updateMapPosition(float x, float y) {
        smallMapView.showMarkerAt(x, y);
    }

    public void showOvertimePre(int appear) {
        overtimePreView.showWithNumber(appear);
    }


    /**
     * The tips view is shared with showTipsText and created by whichever is called first.
     */
    public void showTips(int type, int uid) {
        if (tipsView == null) {
            tipsView = new OGameTipsView(context);
            tipsView.setSignalCallback(signalCallback);
        }
        tipsView.postTips(type, uid);
    }


    /**
     * signal_snake must be non-null because its skinKey is logged before any check. In idle mode
     * the signal is displayed and the player's own command button refreshes; in restarting mode
     * only the player's robcoin button starts its cooldown; other modes ignore the signal.
     */
    public void showSignal(int signal_id, SnakeState signal_snake) {
        Log.e("999", "------->showSignal signal_id=" + signal_id + " signal_snake=" + signal_snake.skinKey);

        if (GameState.isIdle()) {
            if (signalShowView == null) {
                signalShowView = new OSignalShowView(context);
                signalShowView.setSignalCallback(signalCallback);
            }
            signalShowView.show(signal_snake, signal_id);

            if (signal_snake.isPlayer) {
                commandButton.refresh();
            }
        } else if (GameState.isRestarting()) {
            if (signal_snake.isPlayer) {
                robcoinCommentButton.startCooldown();
            }
        }
    }



    /**
     * Under 100 ms is green, under 200 ms yellow, anything else red; for example 150 gives yellow
     * and exactly 200 gives red.
     */
    public void setNetLatency(long latency) {

        int color;
        int icon;
        if (latency < 100) {
            color = greenColor;
            icon = R.drawable.online_net_icon_green;
        } else if (latency < 200) {
            color = yellowColor;
            icon = R.drawable.online_net_icon_yellow;
        } else {
            color = redColor;
            icon = R.drawable.online_net_icon_red;
        }
        netIcon.setBackgroundResource(icon);
        netText.setTextColor(color);
        netText.setText(latency + " ms");
    }




    public void updateRobcoinProfits(SnakeState snake) {
        robcoinProfitsView.bindProfits(snake);
    }

    /**
     * Chooses the mini map's data mode from the game state: robcoin when restarting, single player
     * in stage one, team otherwise.
     */
    public void updateMiniMap(SegmentData segmentData) {
        if (GameState.isRestarting()) {
            smallMapView.setRobcoinState(segmentData);
        } else if (GameState.isStageOne()) {
            smallMapView.setPlayerState(segmentData);
        } else {
            smallMapView.setTeamState(segmentData);
        }
    }

    public void setKillListener(OGameKillView.KillEvent killEvent) {
        killView.enqueue(killEvent);
    }


    public void setDebugTimeText(String text) {
        debugTimeText.setText(text);
    }


    public void showTipsText(String text, int type, int uid) {
        if (tipsView == null) {
            tipsView = new OGameTipsView(context);
            tipsView.setSignalCallback(signalCallback);
        }
        tipsView.postTextTips(text, type, uid);
    }


    public void setTimeText(String time, boolean timeIfRed) {
        // Non-empty text reveals the hidden timer, but empty text does not hide it again;
        // applyModeVisibility does that.
        if (!TextUtils.isEmpty(time) && timeLayout.getVisibility() != VISIBLE) {
            timeLayout.setVisibility(VISIBLE);
        }

        timeText.setText(time);
        if (timeIfRed) {
            timeText.setTextColor(Color.parseColor("#D0021B"));
        } else {
            timeText.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * playerSnake must be non-null, because its layer is also handed to the command button.
     */
    public void updateTeamScore(ArrayList<TeamEntry> snakes, SnakeState playerSnake) {
        teamScoreView.setScores(snakes, playerSnake);
        commandButton.setLayer(playerSnake.layer);
    }

    public void updateRank(SnakeState[] snakes) {
        rankView.setRankData(snakes);
    }

    public void updateRobcoinRank(SnakeState[] players, SnakeState[] robots) {
        robcoinRankView.updateRanking(players, robots);
    }

    public void placeCommandButtonLeft() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.BELOW, R.id.ol_game_team_info_view);
        params.topMargin = DensityUtil.dp(10);
        params.leftMargin = DensityUtil.dp(10);
        commandButton.setLayoutParams(params);
        robcoinCommentButton.alignLeft();
    }

    /**
     * Shows the insufficient-users notice with its countdown; hideInsufficient hides it.
     */
    public void showInsufficientUsers(int secondsRemaining) {
        robcoinInsufficientView.setVisibility(View.VISIBLE);
        robcoinInsufficientView.setCountdownSeconds(secondsRemaining);
    }

    /**
     * Three mode branches set each widget's visibility; in any other state the visibility is left
     * unchanged, but the timer is still cleared below. The relive overlay is always left invisible
     * and reappears only through showRelive.
     */
    public void applyModeVisibility() {
        if (GameState.isStageOne()) {
            rankView.setVisibility(VISIBLE);
            commandButton.setVisibility(GONE);
            teamScoreView.setVisibility(GONE);
            propInfoView.setVisibility(GONE);
            robcoinRankView.setVisibility(GONE);
            robcoinProfitsView.setVisibility(GONE);
            robcoinCommentButton.setVisibility(GONE);
            robcoinInsufficientView.setVisibility(GONE);
            gameView.rouletteView.setVisibility(VISIBLE);
            gameView.speedUpButton.setVisibility(VISIBLE);
            robcoinReliveView.setVisibility(INVISIBLE);
            robcoinGuidanceView.setVisibility(GONE);

            matchAudioView.setEnableChat(false);
        } else if (GameState.isIdle()) {
            rankView.setVisibility(GONE);
            commandButton.setVisibility(VISIBLE);
            teamScoreView.setVisibility(VISIBLE);
            propInfoView.setVisibility(VISIBLE);
            robcoinRankView.setVisibility(GONE);
            robcoinProfitsView.setVisibility(GONE);
            robcoinCommentButton.setVisibility(GONE);
            robcoinInsufficientView.setVisibility(GONE);
            gameView.rouletteView.setVisibility(VISIBLE);
            gameView.speedUpButton.setVisibility(VISIBLE);
            robcoinReliveView.setVisibility(INVISIBLE);
            robcoinGuidanceView.setVisibility(GONE);

            // Voice chat is enabled only in idle mode with a team id; every other branch disables
            // it.
            if (GameState.hasTeamId()) {
                matchAudioView.setEnableChat(true);
            } else {
                matchAudioView.setEnableChat(false);
            }

        } else if (GameState.isRestarting()) {
            rankView.setVisibility(GONE);
            commandButton.setVisibility(GONE);
            teamScoreView.setVisibility(GONE);
            propInfoView.setVisibility(VISIBLE);
            robcoinRankView.setVisibility(VISIBLE);
            robcoinProfitsView.setVisibility(VISIBLE);
            robcoinCommentButton.setVisibility(VISIBLE);
            robcoinInsufficientView.setVisibility(GONE);
            gameView.rouletteView.setVisibility(VISIBLE);
            gameView.speedUpButton.setVisibility(VISIBLE);
            robcoinReliveView.setVisibility(INVISIBLE);
            matchAudioView.setEnableChat(false);
            // The guidance overlay shows in restarting mode only when the match info enables it.
            robcoinGuidanceView.setVisibility(GameState.matchInfo.guidanceEnabled ? VISIBLE : GONE);
        }

        // 倒计时隐藏
        timeText.setText("");
        timeLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the game controls and the prop info behind the relive overlay, hides the overlay's
     * options, and pauses the guidance view; hideRelive reverses each step.
     */
    public void showRelive() {

        gameView.rouletteView.setVisibility(INVISIBLE);
        gameView.speedUpButton.setVisibility(INVISIBLE);
        robcoinReliveView.setVisibility(VISIBLE);
        propInfoView.setVisibility(INVISIBLE);
        robcoinCommentButton.setVisibility(GONE);

        robcoinReliveView.watchView.hideOptions();
        robcoinGuidanceView.pause();
    }

    public void hideRelive() {
        gameView.rouletteView.setVisibility(VISIBLE);
        gameView.speedUpButton.setVisibility(VISIBLE);
        robcoinReliveView.setVisibility(INVISIBLE);
        propInfoView.setVisibility(VISIBLE);
        // The robcoin button is made visible whatever the current mode.
        robcoinCommentButton.setVisibility(VISIBLE);
        robcoinGuidanceView.resume();
    }

    public void updateDebugInfo() {
        // The two debug text views follow the GameLogic.soundEnabled flag: hidden when it is off,
        // shown and refilled when it is on.
        if (!GameLogic.soundEnabled) {
            extraText.setVisibility(View.GONE);
            debugTimeText.setVisibility(View.GONE);
        } else {
            extraText.setVisibility(View.VISIBLE);
            debugTimeText.setVisibility(View.VISIBLE);

            // 游戏配置版本
            int ol_game_config_version = 0;
            GamePackets.gameConfigAndroid game_config = GameConfigManager.getInstance().getGameConfig();
            if (game_config != null) {
                ol_game_config_version = game_config.getOlGameConfigVersion();
            }
            // Lines are joined with CRLF, so the counters show one per line in the text view.
            String text = "ip:" + GameState.isOwner + ":" + GameState.finished +
                    "\r\n请求重发数量:" + GameLogic.historyFrameCount +
                    "\r\n无效动作数量:" + GameLogic.invalidActionCount +
                    "\r\n配置版本:" + ol_game_config_version +
                    "\r\nuid:" + LoginUserStore.getUid() +
                    "\r\n星星数量:" + GameDebug.countType4 +
                    "\r\n护盾数量:" + GameDebug.countType6 +
                    "\r\n磁铁数量:" + GameDebug.countType5;

            extraText.setText(text);
        }
    }




    public void refreshCommandButton() {
        commandButton.update();
    }

    public void hideInsufficient() {
        robcoinInsufficientView.setVisibility(GONE);
    }

    /**
     * Declared here but assigned in initViews like the other widgets; public so callers can reach
     * them directly.
     */
    public ORobcoinReliveView robcoinReliveView;
    public ORobcoinGuidanceView robcoinGuidanceView;

    /**
     * Needed before any method that touches gameView.rouletteView or gameView.speedUpButton.
     */
    public void setGameView(OGameView gameView) {
        this.gameView = gameView;
    }
}
