package com.talvavia.snake.module.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.talvavia.snake.module.login.TencentSdkHelper;
import com.talvavia.snake.module.pay.order.PayOrderInfo;
import com.talvavia.snake.testing.Loopers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The YSDK payment stand-in answers unpaid: the order is not reported as paid. */
@RunWith(RobolectricTestRunner.class)
public class TencentPayUnpaidTest {

    @Test
    public void aPaymentStaysUnpaid() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayOrderInfo order = new PayOrderInfo();
        order.orderId = "order-1";
        final String[] result = new String[1];
        TencentSdkHelper.startPayment(activity, order, new TencentSdkHelper.LoginListener() {
            @Override
            public void onSuccess() {
                result[0] = "paid";
            }

            @Override
            public void onFailure(String msg) {
                result[0] = "unpaid: " + msg;
            }
        });
        Loopers.await(() -> result[0] != null, 5000);

        assertFalse("paid".equals(result[0]));
        assertEquals("unpaid: 支付未完成", result[0]);
    }
}
