/*
 * Runnable that holds a TeamMatchingFragment and calls its onMatchStartRequested when run; because
 * the constructor is private, create is the only way to build one.
 */
package com.talvavia.snake.online.main.ui.makeTeam;

final class MatchStartRunnable implements Runnable {
  private final TeamMatchingFragment fragment;

  private MatchStartRunnable(TeamMatchingFragment teamMatchingFragment) {
    this.fragment = teamMatchingFragment;
  }

  public static Runnable create(TeamMatchingFragment teamMatchingFragment) {
    return new MatchStartRunnable(teamMatchingFragment);
  }

  @Override
  public void run() {
    this.fragment.onMatchStartRequested();
  }
}
