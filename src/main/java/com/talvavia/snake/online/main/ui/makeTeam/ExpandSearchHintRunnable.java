/*
 * Runnable that holds a TeamMatchingFragment and calls its showExpandSearchHint when run; because
 * the constructor is private, create is the only way to build one.
 */
package com.talvavia.snake.online.main.ui.makeTeam;

final class ExpandSearchHintRunnable implements Runnable {
  private final TeamMatchingFragment fragment;

  private ExpandSearchHintRunnable(TeamMatchingFragment teamMatchingFragment) {
    this.fragment = teamMatchingFragment;
  }

  public static Runnable create(TeamMatchingFragment teamMatchingFragment) {
    return new ExpandSearchHintRunnable(teamMatchingFragment);
  }

  @Override
  public void run() {
    this.fragment.showExpandSearchHint();
  }
}
