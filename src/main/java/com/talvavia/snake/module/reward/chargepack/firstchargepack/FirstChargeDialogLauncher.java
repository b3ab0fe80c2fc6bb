/*
 * Opens the first-charge pack dialog. show wraps the request in a deferred task and either runs it
 * or passes it to the reward manager, and showDialog replaces the one dialog held in
 * ChargePackBaseDialog.current and builds it.
 */
package com.talvavia.snake.module.reward.chargepack.firstchargepack;

import android.content.Context;

import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.impl.OnShowListener;
import com.talvavia.snake.model.goods.FirstChargeRewardManager;
import com.talvavia.snake.module.reward.chargepack.ChargePackBaseDialog;
import com.talvavia.snake.module.reward.chargepack.firstchargepack.util.ChargePackUtil;

public class FirstChargeDialogLauncher {
    public static void show(final Context context, final int position, final OnShowListener listener) {
        final Runnable runnable = DialogShowTask.create(context, position, listener);

        // The task runs here unless isUnpurchased(1) is true; in that case fetchRewardAndNotify
        // receives it instead.
        if (!FirstChargeRewardManager.getInstance().isUnpurchased(1)) {
            runnable.run();
        } else {
            FirstChargeRewardManager.getInstance().fetchRewardAndNotify(runnable);
        }
    }

    static void showDialog(final Context context, final int position, OnShowListener listener) {
        // Closing the old dialog first keeps it from staying open once current points at the new
        // one.
        if (ChargePackBaseDialog.current != null) {
            ChargePackBaseDialog.current.close();
        }

        // The factory picks the dialog class from the type of the first-charge info the manager
        // holds.
        ChargePackBaseDialog.current = new FirstChargeDialogFactory(context).createDialog(
                FirstChargeRewardManager.getInstance().getFirstChargeInfo().type);

        ChargePackUtil.setPendingCount(position);

        DialogBuilder.create()
                .setContentView(ChargePackBaseDialog.current)
                .setMode(1)
                .setOnShowListener(listener)
                .build();
    }
}
