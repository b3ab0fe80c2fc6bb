/*
 * Runnable that calls refresh on the ASkillBtView it was created with, so a refresh can be posted
 * or scheduled as a plain task.
 */
package com.talvavia.snake.agame.game.widget;

final class SkillBtRunnable implements Runnable {
  private final ASkillBtView skillBtView;

  private SkillBtRunnable(ASkillBtView skillBtView) {
    this.skillBtView = skillBtView;
  }

  public static Runnable create(ASkillBtView skillBtView) {
    return new SkillBtRunnable(skillBtView);
  }

  @Override
  public void run() {
    skillBtView.refresh();
  }
}
