/*
 * Runnable that holds a TeamMatchingFragment and calls its updateTimerText when run; because the
 * constructor is private, create is the only way to build one.
 */
package com.talvavia.snake.online.main.ui.makeTeam;

final class TimerTextRunnable implements Runnable {
  private final TeamMatchingFragment fragment;

  private TimerTextRunnable(TeamMatchingFragment teamMatchingFragment) {
    this.fragment = teamMatchingFragment;
  }

  public static Runnable create(TeamMatchingFragment teamMatchingFragment) {
    return new TimerTextRunnable(teamMatchingFragment);
  }

  @Override
  public void run() {
    this.fragment.updateTimerText();
  }
}
