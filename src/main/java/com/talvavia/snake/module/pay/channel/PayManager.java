/*
 * Coordinates purchases. payWithCurrency checks the diamond or colorful-bean balance. When the
 * balance is short it shows a currency pack dialog, and for diamonds it can fall back to buying an
 * AppleInfo tier. Other entry points pick an AppleInfo tier, handle guest login and build a
 * PayOrderBuilder. Orders go through payOrder, which calls PayMethodSelector.pay and, when an
 * order comes back, onPayResult. onPayResult asks ApplePayManager for the rewards of that order
 * id, updates first-charge state when needLogin is set, and then notifies the listener.
 */
package com.talvavia.snake.module.pay.channel;

import android.content.Context;

import com.talvavia.snake.helper.dialog.base.impl.OnShowListener;
import com.talvavia.snake.lib.uncertain_class.purchase.PurchaseHelper;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.entity.article.good.articleModel.PackModel;
import com.talvavia.snake.model.entity.article.reward.firstcharge.FirstChargeRewardInfo3;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.event.FirstChargeUpdatedEvent;
import com.talvavia.snake.model.goods.FirstChargeRewardManager;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.module.network.api.StaticInfoApi;
import com.talvavia.snake.module.login.LoginCallback;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.login.loginUI.LoginDialog;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.network.api.FirstChargeHandler;
import com.talvavia.snake.module.pay.callback.ApplePayCallback;
import com.talvavia.snake.module.pay.callback.ApplePayResultListener;
import com.talvavia.snake.module.pay.callback.PayOrderCallback;
import com.talvavia.snake.module.pay.callback.RewardCallback;
import com.talvavia.snake.module.pay.callback.UserChangeApplePayCallback;
import com.talvavia.snake.module.pay.order.ApplePayManager;
import com.talvavia.snake.module.pay.order.PayOrderBuilder;
import com.talvavia.snake.module.pay.order.PayOrderInfo;
import com.talvavia.snake.module.pay.ui.BuyAppleView;
import com.talvavia.snake.module.reward.chargepack.applepack.CurrencyPackDialog;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PayManager {

    /**
     * currencyType 2 reads the diamond balance and 10 reads the colorful-bean balance; any other
     * type fails at once. When the balance covers coin, onSuccess(null) is called right away and
     * nothing is deducted here.
     */
    public static void payWithCurrency(final Context context,
                                       int currencyType,
                                       final int coin,
                                       final String tag,
                                       PayParams payment,
                                       final ApplePayCallback callback) {
        int currentCoin;
        if (currencyType == 2) {
            currentCoin = LoginUserStore.getDiamond();
        } else if (currencyType == 10) {
            currentCoin = LoginUserStore.getColorfulBean();
        } else {
            if (callback != null) {
                callback.onFail("不支持的货币类型：payapi");
            }
            return;
        }

        // The dialog is told the shortfall. For example, a balance of 30 against a price of 50
        // passes 20 to setSourceType.
        if (currentCoin < coin) {
            // currencyType is copied into a final local so the anonymous handler below can read
            // it.
            final int type = currencyType;

            CurrencyPackDialog.Builder builder = new CurrencyPackDialog.Builder(context)
                    .setTag(tag)
                    .setRewardType(currencyType)
                    .setSourceType(coin - currentCoin)
                    .setPayment(payment)
                    .setFailCallback(callback);

            CurrencyPackDialog.show(builder, new BaseHandler.ResultCallback<PackModel>() {
                @Override
                public void onSuccess(PackModel packModel, String msg) {
                }

                @Override
                public void onError(String msg) {
                    // If the pack dialog reports an error, a diamond payment falls back to buying
                    // an AppleInfo tier for the same coin amount. Other currencies show a toast
                    // and fail.
                    if (type == 2) {
                        buyWithAppleSelection(context, coin,  tag, callback);
                    } else {
                        ToastUtil.show(PurchaseHelper.getInsufficientMessage(type));
                        if (callback != null) {
                            callback.onFail("银币数量不足");
                        }
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onSuccess(null);
            }
        }
    }

    public static void payDiamond(Context context, final int diamond, PayParams payParams, ApplePayCallback callback) {
        // A diamond payment with the fixed tag "LP09".
        payWithCurrency(context, 2, diamond, "LP09", payParams, callback);
    }

    public static void buyAppleByAmount(Context context, int diamond, String tag, UserChangeApplePayCallback callback) {
        AppleInfo selectApple = null;

        // A negative amount succeeds at once with a null AppleInfo. If no configured tier holds at
        // least the requested diamonds, selectApple stays null and no callback is made.
        if (diamond < 0) {
            callback.onSuccess(null);
        } else {
            // 选出钻石数不少于所需数量的最小档位
            for (AppleInfo appleInfo : ConfigManager.getInstance().config.orderConfig.appleInfos) {
                // Example: with tiers of 60, 300 and 680 diamonds and a request for 200, 60 is
                // skipped and 300 replaces 680, whatever the list order.
                if (appleInfo.diamond >= diamond && (selectApple == null || (appleInfo.diamond < selectApple.diamond))) {
                    selectApple = appleInfo;
                }
            }
        }

        if (selectApple != null) {
            buyAppleWithLogin(context, selectApple, tag, callback);
        }
    }

    /**
     * Marks the order as item type 15 and uses the list position as its item id. Unlike
     * payWithLoginCheck, this path does not check for a guest login.
     */
    public static void buyApple(Context context, AppleInfo appleInfo, int position, final ApplePayResultListener callback) {

        PayOrderBuilder builder = PayOrderBuilder.of(appleInfo)
                .setItemType(15)
                .setItemId(position);

        payOrder(context, builder, callback);
    }

    public static void showBuyAppleView(Context context, final ApplePayCallback callback) {
        BuyAppleView buyAppleView = new BuyAppleView(context);
        buyAppleView.setPayCallback(callback);
        // The view receives the ApplePayCallback and is shown as a fragment, so the result is
        // delivered from inside that view.
        FragmentUtil.showFragment(context, buyAppleView);
    }

    public static void payWithLoginCheck(Context context, PayOrderBuilder builder, final ApplePayCallback callback) {
        // Adapts the ApplePayCallback to the listener form through ApplePayCallback.convert and
        // uses the overload below.
        payWithLoginCheck(context, builder, ApplePayCallback.convert(callback));
    }

    /**
     * This form hands the order's rewards on to the listener.
     */
    public static void payWithLoginCheck(Context context, PayOrderBuilder builder, final ApplePayResultListener callback) {
        // A guest gets the login dialog and the payment fails with an empty message. No order is
        // placed, and the dialog is given no callback, so the purchase does not resume after
        // login.
        if (showLoginIfNeeded(context, builder.platformCode)) {
            if (callback != null) {
                callback.onPayFail("");
            }
        } else {
            payOrder(context, builder, callback);
        }
    }

    /**
     * The common path for every order in this class. A non-null callback is notified once, either
     * through onPayResult or through onPayFail.
     */
    public static void payOrder(final Context context, final PayOrderBuilder builder, final ApplePayResultListener callback) {

        PayMethodSelector.pay(context, builder, new PayOrderCallback() {
            @Override
            public void onSuccess(PayOrderInfo orderInfo) {
                // builder.appleInfo and builder.needLogin are read when the order comes back, so
                // the rewards and first-charge handling follow the builder's state at that moment.
                onPayResult(builder.appleInfo, orderInfo, builder.needLogin, callback);
            }

            @Override
            public void onFail(String msg) {
                if (callback != null) {
                    callback.onPayFail(msg);
                }
            }
        });
    }


    /**
     * Returns true only when it showed a login dialog, which callers treat as a reason to stop.
     */
    private static boolean showLoginIfNeeded(Context context, String platformCode) {
        if (LoginUserStore.isGuestLogin()) {
            LoginDialog.show(context, platformCode, null);
            return true;
        }

        return false;
    }


    private static void showFirstChargeReward() {
        // Refreshes common data only when the first-charge info is a FirstChargeRewardInfo3 and
        // rewardList3 entry 1 has state 0. This requires rewardList3 to hold at least two entries.
        // Only errors are shown to the user.
        if (FirstChargeRewardManager.getInstance().getFirstChargeInfo() instanceof FirstChargeRewardInfo3
                && ((FirstChargeRewardInfo3) FirstChargeRewardManager.getInstance().getFirstChargeInfo()).rewardList3.get(1).state == 0
                ) {
            StaticInfoApi.fetchCommonData(new FirstChargeHandler.FirstChargeCallback() {
                @Override
                public void onComplete() {
                }

                @Override
                public void onError(String msg) {
                    ToastUtil.show(msg);
                }
            });

        }
    }

    /**
     * needDiamond is the shortfall against the current balance. For example, a cost of 500 with
     * 300 in hand needs 200, and with tiers of 60, 300 and 680 the 300 tier is picked. If no tier
     * covers the shortfall, the largest tier is used.
     */
    private static void buyWithAppleSelection(final Context context, final int diamond, final String tag, final ApplePayCallback callback) {
        int needDiamond = diamond - LoginUserStore.getDiamond();
        final ArrayList<AppleInfo> appleInfos = ConfigManager.getInstance().config.orderConfig.appleInfos;
        if (appleInfos != null && appleInfos.size() > 0) {
            // The config list is sorted in place, so any later reader of orderConfig.appleInfos
            // sees it in ascending order.
            Collections.sort(appleInfos, new Comparator<AppleInfo>() {
                @Override
                public int compare(AppleInfo o1, AppleInfo o2) {
                    return o1.diamond - o2.diamond;
                }
            });
            AppleInfo selectApple = null;
            for (AppleInfo appleInfo : appleInfos) {
                if (needDiamond <= appleInfo.diamond) {
                    selectApple = appleInfo;
                    break;
                }
            }

            if (selectApple == null) {
                selectApple = appleInfos.get(appleInfos.size() - 1);
                if (needDiamond <= selectApple.diamond) {
                    selectApple = appleInfos.get(0);
                }
            }

            final AppleInfo info = selectApple;
            // The tag becomes the order's platform code, and needLogin is set, which turns on
            // first-charge bookkeeping in onPayResult. The caller's onSuccess is delayed until the
            // reward view calls onShow.
            payOrder(context, PayOrderBuilder.of(info).setNeedLogin(true).setPlatformCode(tag),
                    new ApplePayResultListener() {
                        @Override
                        public void onPaySuccess(final AppleInfo appleInfo, ArrayList<RewardInfo> rewardInfos) {
                            GeneralRewardView.showRewardWithCallback(context, rewardInfos, new OnShowListener() {
                                @Override
                                public void onShow() {

                                    if (callback != null) {
                                        callback.onSuccess(appleInfo);
                                    }

                                }
                            });
                        }

                        @Override
                        public void onPayFail(String msg) {
                            if (callback != null)
                                callback.onFail(msg);
                        }
                    });
        } else {
            if (callback != null)
                callback.onFail("支付信息错误");
        }

    }

    /**
     * A guest gets a login dialog that can be cancelled; cancelling calls callback.onFail through
     * LoginCancelCallback. A user who is already logged in goes straight to buyAppleDirect.
     */
    private static void buyAppleWithLogin(final Context context, final AppleInfo info, final String tag, final UserChangeApplePayCallback callback) {

        if (LoginUserStore.isGuestLogin()) {
            LoginDialog.showWithCancel(context, "LP00", new LoginCallback() {
                @Override
                public void onComplete() {

                    // After login, the tag is compared with the new uid. A mismatch ends in
                    // onUserChange with no purchase, so tag must not be null here.
                    if (!tag.equals(LoginUserStore.getUid())) {
                        callback.onUserChange();
                    } else {
                        buyAppleDirect(context, info, callback);
                    }
                }

                @Override
                public void onFailed(String msg) {
                    callback.onFail(msg);
                }
            }, LoginCancelCallback.create(callback));

        } else {
            buyAppleDirect(context, info, callback);
        }
    }

    private static void buyAppleDirect(final Context context, final AppleInfo info, final ApplePayCallback callback) {
        // needLogin is set, so a successful order also updates first-charge progress.
        payOrder(context, PayOrderBuilder.of(info).setNeedLogin(true),
                new ApplePayResultListener() {
                    @Override
                    public void onPaySuccess(AppleInfo appleInfo, ArrayList<RewardInfo> rewardInfos) {
                        if (callback != null) {
                            callback.onSuccess(appleInfo);
                        }
                    }

                    @Override
                    public void onPayFail(String msg) {
                        if (callback != null) {
                            callback.onFail(msg);
                        }
                        // The failure toast is shown even when callback is null.
                        ToastUtil.show(msg);
                    }
                });
    }

    /**
     * A null order fails at once. Otherwise ApplePayManager.pay looks up the rewards for the order
     * id: onReward becomes onPaySuccess, and onNoReward becomes onPayFail.
     */
    private static void onPayResult(final AppleInfo appleInfo, PayOrderInfo orderInfo, final boolean needLogin, final ApplePayResultListener callback) {
        if (orderInfo == null) {
            if (callback != null) {
                callback.onPayFail("支付失败");
            }
        } else {
            ApplePayManager.pay(appleInfo, orderInfo.orderId, new RewardCallback() {
                @Override
                public void onReward(ArrayList<RewardInfo> rewards) {

                    // Only orders built with needLogin set mark the account as charged, add
                    // goods_price to the first-charge progress, refresh the first-charge reward
                    // and post FirstChargeUpdatedEvent. These steps run before the listener is
                    // notified.
                    if (needLogin) {
                        if (!FirstChargeRewardManager.getInstance().isCharged()) {
                            FirstChargeRewardManager.getInstance().setCharged(true);
                        }
                        FirstChargeRewardManager.getInstance().updateFirstChargeProgress(appleInfo.goods_price);
                        showFirstChargeReward();
                        // 抛出首充记录变更监听
                        EventBus.getDefault().post(new FirstChargeUpdatedEvent());
                    }

                    if (callback != null) {
                        callback.onPaySuccess(appleInfo, rewards);
                    }
                }

                @Override
                public void onNoReward() {
                    if (callback != null) {
                        callback.onPayFail("支付失败");
                    }
                }
            });
        }
    }

    /**
     * Package-private because LoginCancelCallback calls it when the login dialog is cancelled.
     */
    static void notifyLoginCancel(UserChangeApplePayCallback callback) {
        callback.onFail("登录取消");
    }
}
