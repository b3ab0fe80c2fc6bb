/*
 * Chooses the payment method for an order and starts it. pay gets its choices from defaultChoices.
 * With one choice it maps builder.payPlatform to a pay way and calls payByType directly; with more
 * it uses payWithChoices, which reuses the pay way saved in UserPrefs under "user_pay_recode" or
 * shows BuyAppleConfirmView. payByType reports analytics, saves the pay way on success, shows
 * login for guests on status 402, and sends pay way 3 to ChannelPayApi.createOrder. Failures are
 * shown as toasts before they are forwarded.
 */
package com.talvavia.snake.module.pay.channel;

import android.content.Context;

import com.talvavia.snake.helper.analytics.PayReporter;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.login.loginUI.LoginDialog;
import com.talvavia.snake.module.pay.callback.PayOrderCallback;
import com.talvavia.snake.module.pay.order.PayOrderBuilder;
import com.talvavia.snake.module.pay.order.PayOrderInfo;
import com.talvavia.snake.module.pay.ui.BuyAppleConfirmView;

import java.util.ArrayList;
import java.util.List;

public class PayMethodSelector {

    /**
     * Builds a new list on each call, holding one ConfirmItem with pay way 3.
     */
    private static List<BuyAppleConfirmView.ConfirmItem> defaultChoices() {
        List<BuyAppleConfirmView.ConfirmItem> items = new ArrayList<>();
        items.add(new BuyAppleConfirmView.ConfirmItem(3));
        return items;
    }

    public static void pay(Context context, PayOrderBuilder builder, PayOrderCallback callback) {
        List<BuyAppleConfirmView.ConfirmItem> choices;

        choices = defaultChoices();

        if (choices.size() == 1) {
            // Here the pay way comes from mapPayType(builder.payPlatform), not from the choice
            // item. A failure is shown as a toast before it reaches the caller.
            payByType(mapPayType(builder.payPlatform), context, builder, new PayOrderCallback() {
                @Override
                public void onSuccess(PayOrderInfo orderInfo) {
                    if (callback != null) {
                        callback.onSuccess(orderInfo);
                    }
                }

                @Override
                public void onFail(String msg) {
                    ToastUtil.show(msg);

                    if (callback != null) {
                        callback.onFail(msg);
                    }
                }
            });
        } else if (choices.size() < 1) {
            // In this branch the caller's callback is not notified.
            ToastUtil.show("支付异常：找不到支付方式");
        } else {
            payWithChoices(context, choices, builder, callback);
        }
    }

    /**
     * Maps 2 to 0, 3 to 1 and 14 to 4; every other value maps to 3. For example, payPlatform 13
     * maps to 3, which is the pay way payByType sends to ChannelPayApi.
     */
    private static int mapPayType(int payType) {
        switch (payType) {
            case 2:
                return 0;
            case 3:
                return 1;
            case 14:
                return 4;
            default: {
                return 3;
            }
        }
    }

    /**
     * -1 is the default and means no pay way was saved. Returns null when choices is null, when
     * nothing was saved, or when no choice has the saved pay way.
     */
    private static BuyAppleConfirmView.ConfirmItem findRecordedChoice(List<BuyAppleConfirmView.ConfirmItem> choices) {
        if (choices == null) {
            return null;
        }

        int recordedPayWay = UserPrefs.getInstance().getInt("user_pay_recode", -1);

        if (recordedPayWay != -1) {
            for (BuyAppleConfirmView.ConfirmItem choice : choices) {
                if (choice.payWay == recordedPayWay) {
                    return choice;
                }
            }
        }

        return null;
    }

    /**
     * Tries the saved pay way first, then the only choice if there is exactly one, and otherwise
     * asks the user. If an automatically chosen way fails and there are several choices, the
     * confirm view opens so the user can pick another.
     */
    private static void payWithChoices(final Context context, final List<BuyAppleConfirmView.ConfirmItem> choices, final PayOrderBuilder builder, final PayOrderCallback callback) {
        PayOrderCallback payOrderCallback = new PayOrderCallback() {
            @Override
            public void onSuccess(PayOrderInfo orderInfo) {
                if (callback != null) {
                    callback.onSuccess(orderInfo);
                }
            }

            @Override
            public void onFail(String msg) {
                ToastUtil.show(msg);

                if (choices.size() > 1) {
                    showConfirmView(context, choices, builder, callback);
                } else {
                    if (callback != null) {
                        callback.onFail(msg);
                    }
                }
            }
        };

        BuyAppleConfirmView.ConfirmItem recodedChoice = findRecordedChoice(choices);

        if (recodedChoice == null && choices.size() == 1) {
            recodedChoice = choices.get(0);
        }

        if (recodedChoice != null) {
            payByType(recodedChoice.payWay, context, builder, payOrderCallback);
        } else {
            showConfirmView(context, choices, builder, callback);
        }
    }

    private static void showLogin(Context context, String platformCode) {
        // Acts only for guest users; the login dialog is shown with no callback.
        if (LoginUserStore.isGuestLogin()) {
            LoginDialog.show(context, platformCode, null);
        }
    }

    /**
     * Reports the UI as shown using the builder's payType and the chosen pay way. Only pay way 3
     * has a case; for any other pay way the method returns without calling the callback.
     */
    private static void payByType(final int payType, final Context context, final PayOrderBuilder builder, final PayOrderCallback callback) {
        PayReporter.reportShowPayUi(context, builder.payType, payType);

        PayOrderCallback payOrderCallback = new PayOrderCallback() {
            @Override
            public void onSuccess(PayOrderInfo orderInfo) {

                PayReporter.reportPaySuccess(context, builder.payType, payType);
                // The pay way is saved before the caller is notified, so findRecordedChoice will
                // pick it first on the next payment.
                UserPrefs.getInstance().putInt("user_pay_recode", payType);

                if (callback != null) {
                    callback.onSuccess(orderInfo);
                }
            }

            @Override
            public void onStatusChanged(int status) {
                super.onStatusChanged(status);
                // The status is forwarded first, and only then is the login check for 402 run.
                if (callback != null) {
                    callback.onStatusChanged(status);
                }

                // 状态码 402 时重新检查登录
                if (status == 402) {
                    showLogin(context, builder.platformCode);
                }
            }

            @Override
            public void onFail(String msg) {
                if (callback != null) {
                    callback.onFail(msg);
                }
            }
        };

        switch (payType) {
            case 3: {
                ChannelPayApi.createOrder(context, builder, payOrderCallback);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Sets payType 2 on the shared builder before paying, so later reports and requests that use
     * this builder see 2. A failed attempt only shows a toast and keeps the view open for another
     * choice. The caller hears onFail only through the view's own onFail.
     */
    private static void showConfirmView(final Context context, final List<BuyAppleConfirmView.ConfirmItem> choices, final PayOrderBuilder builder, final PayOrderCallback callback) {

        PayReporter.reportShowOrderUi(context);

        BuyAppleConfirmView.show(context, choices, builder.appleInfo,
                new BuyAppleConfirmView.ConfirmListener() {
                    @Override
                    public void onOptionSelected(final BuyAppleConfirmView view, int payType) {
                        payByType(payType, context, builder.setPayType(2), new PayOrderCallback() {
                            @Override
                            public void onStatusChanged(int status) {
                                super.onStatusChanged(status);
                                if (status == 402) {
                                    view.close();
                                }
                            }

                            @Override
                            public void onSuccess(PayOrderInfo orderInfo) {
                                if (callback != null) {
                                    callback.onSuccess(orderInfo);
                                }

                                // The view is closed only after the caller has been notified.
                                view.close();
                            }

                            @Override
                            public void onFail(String msg) {
                                ToastUtil.show(msg);
                            }
                        });
                    }

                    @Override
                    public void onFail(String msg) {
                        if (callback != null) {
                            callback.onFail(msg);
                        }
                    }
                });
    }
}
