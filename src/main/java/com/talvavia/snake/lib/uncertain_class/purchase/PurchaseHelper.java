package com.talvavia.snake.lib.uncertain_class.purchase;

import android.content.Context;

import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.event.PurchaseSuccessEvent;
import com.talvavia.snake.model.goods.CurrencyHelper;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.SimpleHandler;
import com.talvavia.snake.module.pay.callback.ApplePayCallback;
import com.talvavia.snake.module.pay.channel.PayManager;
import com.talvavia.snake.module.pay.channel.PayParams;

/**
 * PurchaseHelper
 * Purchase things with excepted currency.
 */

public class PurchaseHelper {

    /**
     * Purchase things with excepted currency.
     * If excepted currency is enough, purchase and deduct; otherwise pay through the payment
     * channel for currency types 2 and 10, or show an insufficient message.
     *
     * @param price   price of the cost
     * @param params     payment params
     * @param showLoading if is ture, show loading during the transition.
     * @param task Used for defining purchase method.
     */

    public static void purchase(Context context, int price, int currencyType,
                                PayParams params, boolean showLoading, PurchaseTask task) {

        // When funds are sufficient, the task does its own server purchase and the local balance
        // is deducted afterwards.
        if (CurrencyHelper.getInstance().checkCurrencyEnough(price, currencyType)) {
            // currency ok
            purchaseAndDeduct(context, task, price, currencyType, showLoading);

        } else {
            // currency not ok

            if (currencyType == 2 || currencyType == 10) {
                // pay through the payment channel
                purchaseDirect(context, price, currencyType, params, task);
            } else {
                // other currencies: give up.
                ToastUtil.show(getInsufficientMessage(currencyType));
            }
        }
    }

    /**
     * Pay through the payment channel
     * and call @see{@link PurchaseTask#onPurchased()} after paying.
     *
     * @param excepted price of the cost
     * @param params payment params
     */

    private static void purchaseDirect(Context context, int excepted, int currencyType,
                                       PayParams params, PurchaseTask task) {
        // On success, onPurchased is called but no local balance is deducted here.
        PayManager.payWithCurrency(context, currencyType, excepted, "LP09", params, new ApplePayCallback() {
            @Override
            public void onFail(String errorMsg) {
                ToastUtil.show(errorMsg);
            }

            @Override
            public void onSuccess(AppleInfo appleInfo) {
                // broadcast purchase state
                org.greenrobot.eventbus.EventBus.getDefault().post(new PurchaseSuccessEvent());

                // call task.onPurchased()
                if (task != null) {
                    task.onPurchased();
                }
            }
        });
    }

    /**
     * Purchase and deduct.
     */

    private static void purchaseAndDeduct(Context context, PurchaseTask task, final int cost, final int currencyType, boolean showLoading) {
        // A null task means nothing is bought and no callback is made.
        if (task != null) {
            final DialogManager dialog = new DialogManager();
            if (showLoading) {
                // show loading during transition
                dialog.show(context, null, true);
            }

            task.purchase(new SimpleHandler.SimpleCallback() {
                @Override
                public void onSuccess() {
                    // dismiss is called even when no loading dialog was shown.
                    dialog.dismiss();

                    // deduct the user's specific currency
                    if (currencyType == 1) {
                        // Local balances are changed only after the server reports success. Types
                        // not listed here leave every balance unchanged.
                        LoginUserStore.setCoin(LoginUserStore.getCoin() - cost);
                    } else if (currencyType == 2) {
                        LoginUserStore.setDiamond(LoginUserStore.getDiamond() - cost);
                    } else if (currencyType == 3) {
                        LoginUserStore.setHappyCoin(LoginUserStore.getHappyCoin() - cost);
                    } else if (currencyType == 6) {
                        LoginUserStore.setGoldCoin(LoginUserStore.getGoldCoin() - cost);
                    } else if (currencyType == 4) {
                        // Type 4 passes the resulting balance to addBonusPoints rather than a
                        // negative amount, unlike types 8 and 9.
                        LoginUserStore.addBonusPoints(LoginUserStore.getCount20004() - cost);
                    } else if (currencyType == 10) {
                        LoginUserStore.setColorfulBean(LoginUserStore.getColorfulBean() - cost);
                    } else if (currencyType == 8) {
                        LoginUserStore.addCrystal(-cost);
                    } else if (currencyType == 9) {
                        LoginUserStore.addHonorCrystal(-cost);
                    }

                    // The task's own callbacks run after the deduction, so they see the updated
                    // balance.
                    task.onSuccess();
                }

                @Override
                public void onError(String msg) {
                    dialog.dismiss();
                    ToastUtil.show(msg);

                    task.onError(msg);
                }
            });
        }
    }

    /**
     * Get the insufficient message of certain currency.
     *
     * @param currencyType {@link com.talvavia.snake.model.entity.article.Currency}
     * @return insufficient message
     */

    public static String getInsufficientMessage(int currencyType) {
        String currencyName = CurrencyHelper.getInstance().getCurrencyUnitName(currencyType);
        return currencyName + "不足";
    }

}
