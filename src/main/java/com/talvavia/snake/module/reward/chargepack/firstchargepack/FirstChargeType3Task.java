/*
 * A Runnable that, when run, calls adjustLayout on the type 3 dialog it was created with; the
 * static create method is the only way to build one.
 */
package com.talvavia.snake.module.reward.chargepack.firstchargepack;

final class FirstChargeType3Task implements Runnable {
  private final FirstChargeType3Dialog dialog;

  private FirstChargeType3Task(FirstChargeType3Dialog dialog) {
    this.dialog = dialog;
  }

  public static Runnable create(FirstChargeType3Dialog dialog) {
    return new FirstChargeType3Task(dialog);
  }

  @Override
  public void run() {
    dialog.adjustLayout();
  }
}
