/*
 * Hosts the spectator HUD around the snake surface view. It inflates its layout, exposes the child
 * widgets as fields for TGameActivity to drive, and forwards game updates to them: minimap, kills,
 * team scores and network delay. A main-looper handler moves work onto the UI thread, and both the
 * surface view's game-over callback and overlay removals go through it. Overlays from the tips
 * view are placed in gameContainer through signalListener.
 */
package com.talvavia.snake.online.spectators;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.notch.NotchManager;
import com.talvavia.snake.helper.notch.NotchProvider;
import com.talvavia.snake.lib.util.screen.ContextUtil;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.entity.SegmentData;
import com.talvavia.snake.online.main.render.info.TeamEntry;
import com.talvavia.snake.online.main.entity.SnakeState;
import com.talvavia.snake.online.main.ui.OGameKillView;
import com.talvavia.snake.online.main.ui.signal.SignalViewCallback;
import com.talvavia.snake.online.main.ui.team.OGameTipsView;

import java.util.ArrayList;

public class TGameView extends FrameLayout {

    public TSnakeSurfaceView snakeSurfaceView;
    public TSmallMapView smallMapView;
    public TTeamScoreView teamScoreView;
    public TFreeWatchView freeWatchView;
    public TWatchNumView watchNumView; // 观看人数
    public OGameKillView killView;
    public TGuidanceView guidanceView;
    public TextView exitButton;

    public OGameTipsView tipsView;
    RelativeLayout gameContainer;

    private RelativeLayout tgameContainer;
    private ImageView netIcon;
    private TextView netText;
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Network indicator colours: green below 100 ms, amber below 200 ms, red otherwise.
     */
    private int goodColor = Color.parseColor("#05c70d");
    private int mediumColor = Color.parseColor("#ffb500");
    private int badColor = Color.parseColor("#ff0000");

    /**
     * Pads the container equally left and right by the notch height, so the HUD clears a notch on
     * either side; with no provider found, no padding is set.
     */
    private void applyPadding() {
        NotchProvider np = NotchManager.findNotchProvider();
        if (np != null) {
            int pd = np.getNotchHeight();
            tgameContainer.setPadding(pd, 0, pd, 0);
        }
    }

    private SignalViewCallback signalListener = new SignalViewCallback() {
        @Override
        public void addToContainer(View overlay) {
            // Android throws IllegalStateException when adding a view that already has a parent,
            // so an attached overlay is left alone. A new overlay is sized to the full screen and
            // added last, which places it at the top of the container.
            if (overlay.getParent() == null) {
                // 放到容器的最上层
                int width = DensityUtil.getScreenWidth();
                int height = DensityUtil.getScreenHeight();
                gameContainer.addView(overlay, width, height);
            }
        }

        @Override
        public void removeFromContainer(View overlay) {
            // Removal is posted to the main looper, so it runs on the UI thread on a later pass,
            // whichever thread calls this.
            handler.post(() -> removeOverlay(overlay));
        }

        final void removeOverlay(View overlay) {
            gameContainer.removeView(overlay);
        }
    };

    private void initViews(Context context) {
        // Inflated with this view as root, so the layout's children become TGameView's own and the
        // lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.tgame_view, this);
        this.snakeSurfaceView = (TSnakeSurfaceView) this.findViewById(R.id.snake_surface_view);
        this.smallMapView = (TSmallMapView) this.findViewById(R.id.snake_game_minimap);
        this.teamScoreView = (TTeamScoreView) this.findViewById(R.id.snake_team_score_view);
        this.freeWatchView = (TFreeWatchView) this.findViewById(R.id.snake_free_watch);
        this.watchNumView = (TWatchNumView) this.findViewById(R.id.snake_watch_num);
        this.killView = (OGameKillView) this.findViewById(R.id.snake_game_kill_view);
        this.gameContainer = (RelativeLayout) this.findViewById(R.id.ol_game_container_lay);
        this.guidanceView = (TGuidanceView) this.findViewById(R.id.snake_guidance);
        this.tgameContainer = (RelativeLayout) findViewById(R.id.snake_tgame_container_lay);
        this.netIcon = (ImageView) findViewById(R.id.online_game_net_icon);
        this.netText = (TextView) this.findViewById(R.id.online_game_net_tx);
        this.exitButton = (TextView) this.findViewById(R.id.snake_exit_bt);
        // Gives the free-watch view a reference to the same surface view.
        this.freeWatchView.glSurfaceView = this.snakeSurfaceView;
        // The end of the watched round (on the GL thread) opens the result screen, as the rank
        // push of the round's end does.
        this.snakeSurfaceView.gameOverView = new TSnakeSurfaceView.GameOverView() {
            @Override
            public void show() {
                // Posting puts onRaceState on the main thread; the null check covers a context
                // that resolves to no activity.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        TGameActivity activity = (TGameActivity) ContextUtil.getActivity(getContext());
                        if (activity != null) {
                            activity.onRaceState(0);
                        }
                    }
                });
            }
        };
        this.exitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TGameActivity activity = (TGameActivity) ContextUtil.getActivity(getContext());
                activity.exitRace();
            }
        });
        // Runs after every lookup, because it pads tgameContainer.
        applyPadding(); // 增加padding
    }

    public TGameView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public TGameView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TGameView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TGameView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * The coordinates are passed straight to the minimap.
     */
    public void setMapPosition(float lastX, float lastY) {
        smallMapView.showMarkerAt(lastX, lastY);
    }

    /**
     * The tips view is created on first use and reused after that; its signal callback places its
     * overlays in gameContainer.
     */
    public void showTips(int count, int groupId) {
        if (tipsView == null) {
            tipsView = new OGameTipsView(getContext());
            tipsView.setSignalCallback(signalListener);
        }
        tipsView.postTips(count, groupId);
    }

    /**
     * For example, 99 gives green "99 ms", 150 gives amber and 200 gives red. Exactly 100 and
     * exactly 200 fall into the higher band, and a negative value counts as green.
     */
    public void updateNetDelay(long delayTime) {
        int color;
        int iconId;
        if (delayTime < 100) { // < 100ms
            color = goodColor;
            iconId = R.drawable.online_net_icon_green;
        } else if (delayTime < 200) { // < 200ms
            color = mediumColor;
            iconId = R.drawable.online_net_icon_yellow;
        } else { // >= 200ms
            color = badColor;
            iconId = R.drawable.online_net_icon_red;
        }

        netIcon.setBackgroundResource(iconId);
        netText.setTextColor(color);
        netText.setText(delayTime + " ms");
    }

    public void onSnakeUpdate(SegmentData snakeState) {
        // Rob-coin mode is checked before free mode, so rob-coin wins if both report true; only
        // the last branch feeds the highlight marker kept by TSmallMapView.setTeamState.
        if (GameState.matchInfo.isRobCoinMode()) {
            // 抢金币的小地图
            smallMapView.setRobcoinState(snakeState);
        } else if (GameState.matchInfo.isFreeMode()) {
            // 单机的小地图
            smallMapView.setPlayerState(snakeState);
        } else {
            // 常规的小地图
            smallMapView.setTeamState(snakeState);
        }
    }

    public void setKillListener(OGameKillView.KillEvent event) {
        killView.enqueue(event);
    }

    public void updateTeamScore(ArrayList<TeamEntry> teamList, SnakeState self) {
        teamScoreView.setScores(teamList, self);
    }

}
