/*
 * Builds the first-charge pack dialog for a numeric type. Types 1, 2 and 3 each get their own
 * dialog class. The factory keeps the Context it was constructed with and passes it to every
 * dialog it creates.
 */
package com.talvavia.snake.module.reward.chargepack.firstchargepack;

import android.content.Context;

import com.talvavia.snake.module.reward.chargepack.ChargePackBaseDialog;

public class FirstChargeDialogFactory {
    Context context;

    public FirstChargeDialogFactory(Context context){
        this.context = context;
    }

    public ChargePackBaseDialog createDialog(int type) {
        ChargePackBaseDialog dialog;

        switch (type) {
            case 1: {
                dialog = new FirstChargeType1Dialog(context);
                break;
            }
            case 2: {
                dialog = new FirstChargeType2Dialog(context);
                break;
            }
            case 3: {
                dialog = new FirstChargeType3Dialog(context);
                break;
            }
            // Any other type, such as 0 or 4, falls back to the type 1 dialog, so createDialog
            // never returns null.
            default: {
                dialog = new FirstChargeType1Dialog(context);
                break;
            }
        }

        return dialog;
    }
}
