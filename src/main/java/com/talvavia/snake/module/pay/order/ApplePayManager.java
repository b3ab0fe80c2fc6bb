/*
 * Polls the server after a goods purchase until the order is reported finished, then credits the
 * goods' diamonds locally and refreshes the user profile. pay starts attempt 1, and each attempt
 * calls PayRequest.queryOrder, whose RewardResponseHandler answers with onNoReward (not finished,
 * or a request error) or onReward. onNoReward schedules the next attempt 1.5 s later, and after
 * five unfinished queries the caller gets onNoReward. The static currentOrderId is shared by every
 * call and stops the same order from being credited twice in a row.
 */
package com.talvavia.snake.module.pay.order;

import android.os.Handler;

import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.event.PurchaseSuccessEvent;
import com.talvavia.snake.model.event.StringValue;
import com.talvavia.snake.module.login.LoginCallback2;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.ProfileRequests;
import com.talvavia.snake.module.pay.callback.RewardCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 苹果商品支付后查询订单并发放钻石
 */
public class ApplePayManager {

    //已发放过的订单 id，同一订单只发放一次
    private static String currentOrderId = "";

    public static void pay(final AppleInfo info, final String orderId, final RewardCallback callback) {
        payWithRetry(info, orderId, 1, callback);
    }

    //与服务器订单交互，轮询请求
    private static void payWithRetry(final AppleInfo info, final String orderId, final int retryCount, final RewardCallback callback) {
        // Attempts 1 to 5 query the server; the sixth call gives up without querying. For example,
        // five unfinished replies followed by a 1.5 s wait end here.
        if (retryCount > 5) {
            if (callback != null) {
                callback.onNoReward();
            }
            onError(orderId);
            return;
        }
        PayRequest.queryOrder(orderId, new RewardCallback() {
            @Override
            public void onNoReward() {
                // new Handler() binds to the Looper of the thread running this callback. The delay
                // is 15 * 100 = 1500 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        payWithRetry(info, orderId, retryCount + 1, callback);
                    }
                }, 15 * 100);
            }

            @Override
            public void onReward(ArrayList<RewardInfo> obtainedItems) {
                // Crediting happens before the caller's onReward, and the caller is still notified
                // even when creditAndRefresh skips an order id it has already credited.
                creditAndRefresh(info, orderId);
                if (callback != null) {
                    callback.onReward(obtainedItems);
                }
            }
        });
    }

    private static void creditAndRefresh(final AppleInfo appleInfo, final String orderId) {
        // Only the most recently credited id is compared, so a second finished reply for the same
        // order returns here without crediting again.
        if (currentOrderId.equals(orderId)) {
            return;
        }
        currentOrderId = orderId;

        // Adds the goods' diamond count to the locally stored balance at once, before the profile
        // request below returns.
        LoginUserStore.setDiamond(LoginUserStore.getDiamond() + appleInfo.diamond);

        ProfileRequests.requestLoginInfo(new LoginCallback2() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // Both events are posted only when the profile request succeeds; on failure the
                // local diamond change stays and no event is sent.
                EventBus.getDefault().post(new PurchaseSuccessEvent());
                EventBus.getDefault().post(new StringValue());
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    private static void onError(String orderId) {
    }
}
