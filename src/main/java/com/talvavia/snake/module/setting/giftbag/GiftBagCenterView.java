/*
 * Lets the user type a gift-bag exchange code and redeem it. A click on the exchange button runs
 * requestExchange, which trims the input and rejects an empty code with a toast. Otherwise it
 * shows a DialogManager dialog while RewardDispatcher.fetchRewardsByScope runs. Both callbacks
 * dismiss that dialog, and a non-empty reward list is shown through GeneralRewardView before the
 * input is cleared.
 */
package com.talvavia.snake.module.setting.giftbag;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.model.activity.reward.RewardDispatcher;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;

import java.util.ArrayList;

public class GiftBagCenterView extends FrameLayout {
    private TextView exchangeButton;
    private EditText codeInput;

    public GiftBagCenterView(Context context) {
        super(context);
        initView();
    }

    public GiftBagCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.home_promotion_view, this);
        codeInput = (EditText) findViewById(R.id.input_promotion_code);
        exchangeButton = (TextView) findViewById(R.id.get_promotion_bt);
        exchangeButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                requestExchange();
            }
        });
    }

    /**
     * 请求兑换 礼包
     */
    private void requestExchange() {
        // Trimming turns a code of only spaces, such as "   ", into "", so it gets the prompt
        // toast instead of sending a request.
        String text = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtil.show("请输入兑换码");
        } else {
            final DialogManager dialog = new DialogManager();
            dialog.show(getContext(), null, true);
            RewardDispatcher.fetchRewardsByScope(text, new BaseHandler.ResultCallback<ArrayList<RewardInfo>>() {
                @Override
                public void onError(String errMsg) {
                    // The dialog is dismissed first on every outcome, so it does not stay up after
                    // an error.
                    dialog.dismiss();

                    ToastUtil.show(errMsg);
                }

                @Override
                public void onSuccess(ArrayList<RewardInfo> datas, String message) {
                    dialog.dismiss();

                    // A null or empty list still ends the request: the dialog closes, but no toast
                    // or reward view appears and the typed code stays in the box.
                    if (null != datas && datas.size() != 0) {
                        ToastUtil.show("兑换成功");
                        GeneralRewardView.showReward(GiftBagCenterView.this.getContext(), datas);
                        // Clearing only after a real reward leaves a rejected code in place for
                        // editing.
                        codeInput.setText("");
                    }

                }
            });
        }

    }
}
