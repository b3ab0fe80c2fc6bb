/*
 * A Runnable that, when run, calls adjustLayout on the type 2 dialog it was created with; the
 * static create method is the only way to build one.
 */
package com.talvavia.snake.module.reward.chargepack.firstchargepack;

final class FirstChargeType2Task implements Runnable {
  private final FirstChargeType2Dialog dialog;

  private FirstChargeType2Task(FirstChargeType2Dialog dialog) {
    this.dialog = dialog;
  }

  public static Runnable create(FirstChargeType2Dialog dialog) {
    return new FirstChargeType2Task(dialog);
  }

  @Override
  public void run() {
    dialog.adjustLayout();
  }
}
