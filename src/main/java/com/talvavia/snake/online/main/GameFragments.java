/*
 * Owns the overlay fragments of the game screen and adds them to and removes them from the
 * activity's LayoutFragmentManager. It keeps at most one instance per field. A show method creates
 * its fragment lazily and adds it; a hide method removes it and clears the field, so the next show
 * builds a fresh instance. The result fragment is shared by four show variants, and each variant
 * prepares it differently. gameView and the fragment manager are taken from the activity at
 * construction and never replaced.
 */
package com.talvavia.snake.online.main;

import com.talvavia.snake.lib.util.collection.CollectionUtil;
import com.talvavia.snake.lib.widget.fragmentLib.LayoutFragmentManager;
import com.talvavia.snake.online.main.ui.OGameLoadingFragment;
import com.talvavia.snake.online.main.ui.fragmentbase.MatchFragment;
import com.talvavia.snake.online.main.ui.makeTeam.TeamMatchingFragment;
import com.talvavia.snake.online.main.ui.makeTeam.show.ShowPkFragment;
import com.talvavia.snake.online.main.ui.over.OGameOverFragment;
import com.talvavia.snake.online.robcoin.ui.RobCoinFragment;

import java.util.ArrayList;

/**
 * 游戏界面上的所有Fragment
 */
public class GameFragments {

    OGameActivity activity;
    LayoutFragmentManager fragmentManager;

    private MatchFragment matchFragment;
    private TeamMatchingFragment teamMatchFragment;
    private RobCoinFragment robCoinFragment;
    private TeamMatchingFragment clanMatchFragment;
    /**
     * Each of these fields is non-null only between its show and hide calls; isMatchShowing relies
     * on this for the match fragment.
     */
    private OGameLoadingFragment loadingFragment;
    // 游戏结束界面
    private OGameOverFragment overFragment;
    private ShowPkFragment showPkFragment;
    // 游戏主view
    public OGameView gameView;

    public GameFragments(OGameActivity activity) {
        this.activity = activity;
        gameView = activity.gameView;
        fragmentManager = activity.getLayoutFragmentManager();
    }

    public LayoutFragmentManager getFragmentManager() {
        return fragmentManager;
    }

    public MatchFragment showMatch(int gameMax, int gameCount, boolean finished) {
        if (matchFragment == null) {
            matchFragment = new MatchFragment(activity);
        }
        // The existing match fragment is re-entered with the new arguments before it is added
        // again.
        matchFragment.enterMatch(gameMax, gameCount, finished);
        getFragmentManager().addFragment(matchFragment);
        return matchFragment;
    }

    public OGameOverFragment showOver(int gameType) {
        if (overFragment == null) {
            overFragment = new OGameOverFragment(activity);
        }
        // The fragment is added before its time and mode are set. Clan mode gets the score layout,
        // and every other mode gets the normal one.
        getFragmentManager().addFragment(overFragment);
        overFragment.setGameOverTime(gameType);
        if (GameState.matchInfo.isClanMode()) {
            overFragment.prepareScoreOver();
        } else {
            overFragment.prepareNormalOver();
        }
        overFragment.showLoading();
        return overFragment;
    }

    public RobCoinFragment showRobCoin(boolean isBotMode) {
        if (robCoinFragment == null) {
            // isBotMode only matters when the fragment is created; later calls reuse the existing
            // instance whatever flag they pass.
            robCoinFragment = new RobCoinFragment(activity, isBotMode);
        }
        getFragmentManager().addFragment(robCoinFragment);
        return robCoinFragment;
    }

    public void hideRobCoin() {
        if (robCoinFragment != null) {
            getFragmentManager().remove(robCoinFragment);
            robCoinFragment = null;
        }
    }

    public RobCoinFragment getRobCoin() {
        return robCoinFragment;
    }

    public void showPk() {
        // When there is no PK list, nothing is hidden or created.
        if (CollectionUtil.isEmpty(GameState.matchInfo.pkList)) {
            return;
        }
        hideRobCoin();
        hideTeamMatch();
        hideClanMatch();
        if (showPkFragment == null) {
            // The list is copied into a new ArrayList, so later changes to matchInfo.pkList do not
            // reach the fragment. A fragment that already exists is kept as it is.
            showPkFragment = ShowPkFragment.create(activity,
                    new ArrayList(GameState.matchInfo.pkList));
        }
    }

    public void hidePk() {
        if (showPkFragment != null) {
            getFragmentManager().remove(showPkFragment);
            showPkFragment = null;
        }
    }

    public void hideMatch() {
        if (matchFragment != null) {
            getFragmentManager().remove(matchFragment);
            matchFragment = null;
        }
    }

    public void showTeamMatch() {
        if (teamMatchFragment == null) {
            teamMatchFragment = new TeamMatchingFragment(activity);
            teamMatchFragment
                    .setOnCancelMatchListener(new TeamMatchingFragment.OnCancelMatchListener() {
                        @Override
                        public void onCancel() {
                            hideTeamMatch();
                        }
                    });
        }
        getFragmentManager().addFragment(teamMatchFragment);
    }

    public void hideTeamMatch() {
        if (teamMatchFragment != null) {
            getFragmentManager().remove(teamMatchFragment);
            teamMatchFragment = null;
        }
    }

    public void showTeamMatchReady() {
        if (teamMatchFragment == null) {
            // showTeamMatch assigns the field, so it is non-null on the next line.
            showTeamMatch();
        }
        teamMatchFragment.showMatchStarting();
    }

    public boolean isMatchShowing() {
        return matchFragment != null;
    }

    public TeamMatchingFragment showClanMatch() {
        if (clanMatchFragment == null) {
            clanMatchFragment = new TeamMatchingFragment(activity);
        }
        getFragmentManager().addFragment(clanMatchFragment);
        return clanMatchFragment;
    }

    public void toggleClanMatch() {
        // In clan mode the clan fragment is created if needed and switched to its starting state;
        // in any other mode it is removed.
        if (GameState.matchInfo.isClanMode()) {
            if (clanMatchFragment == null) {
                showClanMatch();
            }
            clanMatchFragment.showMatchStarting();
        } else {
            hideClanMatch();
        }
    }

    public void hideClanMatch() {
        if (clanMatchFragment != null) {
            getFragmentManager().remove(clanMatchFragment);
            clanMatchFragment = null;
        }
    }

    public OGameLoadingFragment showLoading() {
        if (loadingFragment == null) {
            loadingFragment = new OGameLoadingFragment(activity);
        }
        getFragmentManager().addFragment(loadingFragment);
        return loadingFragment;
    }

    public void hideLoading() {
        if (loadingFragment != null) {
            getFragmentManager().remove(loadingFragment);
            loadingFragment = null;
        }
    }

    public OGameOverFragment showOverWithStats() {
        if (overFragment == null) {
            overFragment = new OGameOverFragment(activity);
        }
        getFragmentManager().addFragment(overFragment);
        // Same add-and-show steps as showOver, with rob-coin preparation instead of the mode
        // check.
        overFragment.prepareRobCoinOver();
        overFragment.showLoading();
        return overFragment;
    }

    public OGameOverFragment getOrCreateOver() {
        // An existing fragment is returned without being re-added or re-prepared; only a new one
        // is added, started on its result flow and put in the loading state.
        if (overFragment != null) {
            return overFragment;
        } else {
            overFragment = new OGameOverFragment(activity);
            getFragmentManager().addFragment(overFragment);
            overFragment.startResultFlow();
            overFragment.showLoading();
        }
        return overFragment;
    }

    public OGameOverFragment showOverAnimated() {
        if (overFragment == null) {
            overFragment = new OGameOverFragment(activity);
        }
        getFragmentManager().addFragment(overFragment);
        // Free-mode preparation is applied each time, to a new or a reused fragment.
        overFragment.prepareFreeMode();
        overFragment.showLoading();
        return overFragment;
    }

    public OGameOverFragment getOver() {
        return overFragment;
    }

    public void hideOver() {
        if (overFragment != null) {
            getFragmentManager().remove(overFragment);
            overFragment = null;
        }
    }
}
