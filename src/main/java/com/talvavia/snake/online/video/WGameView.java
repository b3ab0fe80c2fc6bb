/*
 * Inflates wgame_view and keeps its child views in fields so the replay's game logic can push
 * updates straight into them. The small map gets a marker and a per-mode snake state, the kill
 * feed gets events, and the team bars and camera picker get their lists. The tips view is created
 * on first use, and its overlays are added to and removed from gameContainer through
 * signalListener. Game over from the surface view is moved to the main thread and becomes a call
 * to WGameActivity.showGameOver.
 */
package com.talvavia.snake.online.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.ContextUtil;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.entity.SegmentData;
import com.talvavia.snake.online.main.entity.SnakeState;
import com.talvavia.snake.online.main.render.info.TeamEntry;
import com.talvavia.snake.online.main.ui.OGameKillView;
import com.talvavia.snake.online.main.ui.signal.SignalViewCallback;
import com.talvavia.snake.online.main.ui.team.OGameTipsView;
import com.talvavia.snake.online.spectators.TGuidanceView;
import com.talvavia.snake.online.spectators.TSmallMapView;
import com.talvavia.snake.online.spectators.TTeamScoreView;

import java.util.ArrayList;

/**
 * Screen of a replay (WGameActivity): the game surface with the player controls and section picker
 * (sectionView), the free/follow camera picker (statusView), the team bars (watchPanel), the small
 * map, the kill feed, team tips and the first-time guidance. The replay's game logic reaches it
 * through GameCenter, as the live watch screen TGameView.
 */
public class WGameView extends FrameLayout {

    public WSnakeSurfaceView surfaceView;
    public WVideoPlayerView sectionView;
    public WFreeWatchView statusView;
    public TTeamScoreView watchPanel;
    public TGuidanceView guideView;
    public TSmallMapView smallMapView;
    public OGameKillView killView;
    /**
     * Unlike the other views, tipsView is not in the layout, so it stays null until the first
     * showTips call.
     */
    public OGameTipsView tipsView;
    private RelativeLayout gameContainer;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final SignalViewCallback signalListener = new SignalViewCallback() {
        @Override
        public void addToContainer(View overlay) {
            // The parent check makes a repeated add of the same overlay a no-op, because Android
            // rejects adding a view that already has a parent. The overlay is sized to the full
            // screen in pixels.
            if (overlay.getParent() == null) {
                gameContainer.addView(overlay, DensityUtil.getScreenWidth(), DensityUtil.getScreenHeight());
            }
        }

        @Override
        public void removeFromContainer(final View overlay) {
            // Removal is posted to the main-thread handler, so this callback may be called from
            // any thread. Adding, by contrast, runs directly on the caller's thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    gameContainer.removeView(overlay);
                }
            });
        }
    };

    public WGameView(Context context) {
        super(context);
        initViews(context);
    }

    public WGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.wgame_view, this, true);
        surfaceView = (WSnakeSurfaceView) findViewById(R.id.wgame_surface_view);
        sectionView = (WVideoPlayerView) findViewById(R.id.wgame_video_player);
        statusView = (WFreeWatchView) findViewById(R.id.wgame_free_watch);
        watchPanel = (TTeamScoreView) findViewById(R.id.wgame_team_score_view);
        guideView = (TGuidanceView) findViewById(R.id.wgame_guidance_view);
        smallMapView = (TSmallMapView) findViewById(R.id.wgame_minimap);
        killView = (OGameKillView) findViewById(R.id.wgame_kill_view);
        gameContainer = (RelativeLayout) findViewById(R.id.wgame_container_lay);
        // This hands the camera picker a reference to the same surface that draws the replay.
        statusView.glView = surfaceView;
        // The end of the recording (VideoRenderController.onCheckpoint, on the GL thread) opens the
        // game-over screen.
        surfaceView.listener = new WSnakeSurfaceView.GameOverListener() {
            @Override
            public void onGameOver() {
                // onGameOver arrives from the GL thread, so the activity call is posted to the
                // main thread. If the context no longer resolves to an activity, the call is
                // skipped.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        WGameActivity activity = (WGameActivity) ContextUtil.getActivity(getContext());
                        if (activity != null) {
                            activity.showGameOver(0);
                        }
                    }
                });
            }
        };
    }

    public void setMapPosition(float x, float y) {
        smallMapView.showMarkerAt(x, y);
    }

    public void showTips(int type, int teamId) {
        if (tipsView == null) {
            tipsView = new OGameTipsView(getContext());
            tipsView.setSignalCallback(signalListener);
        }
        tipsView.postTips(type, teamId);
    }

    public void onSnakeUpdate(SegmentData data) {
        // The modes are checked in order: rob-coin mode first, then free mode. Any other mode
        // falls through to the team state.
        if (GameState.matchInfo.isRobCoinMode()) {
            smallMapView.setRobcoinState(data);
        } else if (GameState.matchInfo.isFreeMode()) {
            smallMapView.setPlayerState(data);
        } else {
            smallMapView.setTeamState(data);
        }
    }

    public void setKillListener(OGameKillView.KillEvent event) {
        // Despite its name, this method does not register a listener; it queues one kill event for
        // the feed to show.
        killView.enqueue(event);
    }

    public void updateTeamScore(ArrayList<TeamEntry> teams, SnakeState self) {
        watchPanel.setScores(teams, self);
    }

    /**
     * The list of snakes passed in becomes the camera picker's set of choices.
     */
    public void updateWatchers(ArrayList<SnakeState> snakes) {
        statusView.setItems(snakes);
    }
}
