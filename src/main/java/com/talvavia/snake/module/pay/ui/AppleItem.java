/*
 * A row view for one purchasable goods item that shows its name, price, tip, icon and an owned
 * marker, and runs the purchase when tapped. bind fills the views and sets the click handler. A
 * tap goes to buy, which sends guest users through LoginDialog first and otherwise calls purchase.
 * purchase passes a PayOrderBuilder with needLogin set to PayManager.payOrder and, on the result,
 * notifies the payCallback and closeListener set by the host, so those setters must be called
 * before a purchase finishes to take effect.
 */
package com.talvavia.snake.module.pay.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.impl.OnCloseListener;
import com.talvavia.snake.helper.dialog.base.impl.OnShowListener;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.activity.reward.HomePieceManager;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.model.goods.OwnedItemManager;
import com.talvavia.snake.module.login.LoginCallback;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.login.loginUI.LoginDialog;
import com.talvavia.snake.module.network.api.ActivityApi;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.pay.callback.ApplePayCallback;
import com.talvavia.snake.module.pay.callback.ApplePayResultListener;
import com.talvavia.snake.module.pay.channel.PayManager;
import com.talvavia.snake.module.pay.order.PayOrderBuilder;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;

import java.util.ArrayList;

public class AppleItem extends LinearLayout {
    Context context;
    AppleInfo appleInfo;
    private TextView priceText;
    private TextView countText;
    private TextView tipText;
    private OnCloseListener closeListener;
    private View doubleImage;
    private ImageView iconView;

    /**
     * Optional host callback; when it is null, purchase results only drive this view's own reward
     * display or toast.
     */
    private ApplePayCallback payCallback;

    private int reliveDiamond = 20;

    public AppleItem(Context context) {
        super(context);
        this.context = context;

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.buy_apple_item, this);
        setClipChildren(false);
        setClipToPadding(false);
        countText = (TextView) findViewById(R.id.apple_item_count_tx);
        iconView = (ImageView) findViewById(R.id.apple_item_icon_image);
        priceText = (TextView) findViewById(R.id.apple_item_price_tx);
        tipText = (TextView) findViewById(R.id.apple_item_tip);
        doubleImage = findViewById(R.id.apple_item_double_img);

        // Replaces the default of 20 with the configured value, so ConfigManager's config must be
        // loaded before this view is built.
        reliveDiamond = ConfigManager.getInstance().config.offlineGameConfig.relive_need_diamond;
    }

    /**
     * purchase runs only after the login dialog reports completion; a failed login ends the flow
     * with no further action.
     */
    private void showLoginThenBuy(final AppleInfo appleInfo, String platformCode) {
        LoginDialog.show(context, platformCode, new LoginCallback() {
            @Override
            public void onComplete() {
                purchase(appleInfo);
            }

            @Override
            public void onFailed(String error) {
            }
        });
    }

    /**
     * Guests log in with platform code "LP09", the same value PayOrderBuilder uses by default.
     */
    private void loginAndBuy(AppleInfo info) {
        showLoginThenBuy(info, "LP09");
    }

    void buy(final AppleInfo info) {
        // Guests must log in before an order can be placed; other users go straight to purchase.
        if (LoginUserStore.isGuestLogin()) {
            loginAndBuy(info);
            return;
        }

        purchase(info);
    }

    public void bind(final AppleInfo info, boolean isDiffWidth) {
        appleInfo = info;

        // A null or empty tip hides the tip text so it takes no space.
        if (TextUtils.isEmpty(info.tips)) {
            tipText.setVisibility(GONE);
        } else {
            tipText.setText(info.tips);
            tipText.setVisibility(VISIBLE);
        }

        // The marker is shown only for goods that OwnedItemManager reports as owned.
        if (OwnedItemManager.getInstance().isOwned(info.goods_id)) {
            doubleImage.setVisibility(VISIBLE);
        } else {
            doubleImage.setVisibility(GONE);
        }

        countText.setText(info.goods_name);
        // The price shows "¥" followed by goods_price as concatenated, with no number formatting.
        String price = "¥" + info.goods_price;
        priceText.setText(price);

        // With no image URL, the bundled icon is shown instead.
        if (TextUtils.isEmpty(info.imgurl)) {
            iconView.setImageResource(R.drawable.apple_buy_80);
        } else {
            ImageLoader.displayImage(info.imgurl, iconView);
        }

        // Each bind replaces the click listener, so a reused row buys the goods it was last bound
        // to.
        setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                buy(info);
            }
        });
    }

    void purchase(AppleInfo appleInfo) {
        // The appleInfo parameter shadows the field, and the order is built from the argument.
        PayManager.payOrder(context, PayOrderBuilder.of(appleInfo).setNeedLogin(true), new ApplePayResultListener() {
            @Override
            public void onPaySuccess(AppleInfo appleInfo, ArrayList<RewardInfo> items) {
                // The host callback runs first, before any reward UI is shown.
                if (payCallback != null) {
                    payCallback.onSuccess(appleInfo);
                }
                // The closeListener fires when the reward view is shown, not when it is dismissed.
                GeneralRewardView.showRewardWithCallback(context, items, new OnShowListener() {
                    @Override
                    public void onShow() {
                        if (closeListener != null) {
                            closeListener.onClose();
                        }
                    }
                });

                // Also claims HomePieceManager's reward for ActivityApi.Source.PAY and shows it on
                // success; an error leaves the UI unchanged.
                HomePieceManager.getInstance().claimReward(ActivityApi.Source.PAY, new BaseHandler.ResultCallback<ArrayList<RewardInfo>>() {
                    @Override
                    public void onSuccess(ArrayList<RewardInfo> data, String toast) {
                        HomePieceManager.showReward(getContext(), data);
                    }

                    @Override
                    public void onError(String error) {

                    }
                });
            }

            @Override
            public void onPayFail(String error) {
                // On failure the host is told first, and then the error text is shown as a toast.
                if (payCallback != null) {
                    payCallback.onFail(error);
                }
                ToastUtil.show(error);
            }
        });
    }

    public void setCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setPayCallback(ApplePayCallback payCallback) {
        this.payCallback = payCallback;
    }

}
