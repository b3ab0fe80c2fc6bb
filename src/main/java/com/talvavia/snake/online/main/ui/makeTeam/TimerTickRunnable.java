/*
 * Runnable that holds a TeamMatchingFragment and calls its onTimerTick when run; because the
 * constructor is private, create is the only way to build one.
 */
package com.talvavia.snake.online.main.ui.makeTeam;

final class TimerTickRunnable implements Runnable {
  private final TeamMatchingFragment fragment;

  private TimerTickRunnable(TeamMatchingFragment teamMatchingFragment) {
    this.fragment = teamMatchingFragment;
  }

  public static Runnable create(TeamMatchingFragment teamMatchingFragment) {
    return new TimerTickRunnable(teamMatchingFragment);
  }

  @Override
  public void run() {
    this.fragment.onTimerTick();
  }
}
