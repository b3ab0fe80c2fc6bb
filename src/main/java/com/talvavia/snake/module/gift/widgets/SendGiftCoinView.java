/*
 * Shows the user's balances of three currencies in a row of tappable panels, one per currency,
 * each opening its own flow: a share dialog, a happy-coin purchase dialog or an apple purchase
 * view. refreshCounts is the single place that reads state. It shows or hides each panel by asking
 * GiftManager whether currency id 1, 2 or 3 is supported, then writes all three balances from
 * LoginUserStore. It runs once at construction, after a successful apple purchase, and on three
 * EventBus events. Those events arrive only between attach and detach, since bus registration
 * follows the window lifecycle.
 */
package com.talvavia.snake.module.gift.widgets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.share.ShareDialogView;
import com.talvavia.snake.lib.util.screen.ViewHelper;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.event.PurchaseSuccessEvent;
import com.talvavia.snake.model.event.RefreshHappyCoinEvent;
import com.talvavia.snake.model.gift.GiftManager;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.pay.callback.ApplePayCallback;
import com.talvavia.snake.module.pay.channel.PayManager;
import com.talvavia.snake.online.model.RoundTimer;
import com.talvavia.snake.online.robcoin.ui.RobCoinBuyHappyCoinDialog;
import com.talvavia.snake.online.robcoin.ui.RobCoinHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SendGiftCoinView extends FrameLayout {

    private LinearLayout happyCoinLayout;
    private TextView happyCoinCountView;

    private LinearLayout appleLayout;
    private TextView appleCountView;

    private LinearLayout coinLayout;
    private TextView coinCountView;

    /**
     * Only the XML-inflation constructor exists, so this view is meant to be declared in a layout;
     * children are inflated and counts filled before the constructor returns.
     */
    public SendGiftCoinView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    private void initView() {
        // Passing this as the root attaches the layout's children to this view, which is what lets
        // the findViewById calls below find them.
        inflate(getContext(), R.layout.send_gift_coin_view, this);
        happyCoinLayout = (LinearLayout) findViewById(R.id.happy_coin_lay);
        happyCoinCountView = (TextView) findViewById(R.id.happy_icon_count_tx);

        coinLayout = (LinearLayout) findViewById(R.id.coin_lay);
        coinCountView = (TextView) findViewById(R.id.icon_count_tx);

        appleLayout = (LinearLayout) findViewById(R.id.apple_lay);
        appleCountView = (TextView) findViewById(R.id.apple_count_tx);

        coinLayout.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                openShareDialog();
            }
        });

        happyCoinLayout.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                RobCoinBuyHappyCoinDialog dialog = new RobCoinBuyHappyCoinDialog(getContext());
                DialogHelper.showDialog(getContext(), dialog, 1);
            }
        });

        appleLayout.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // Only onSuccess refreshes, so a completed apple purchase updates the apple count
                // at once; a failed order leaves the display unchanged.
                PayManager.showBuyAppleView(getContext(), new ApplePayCallback() {
                    @Override
                    public void onSuccess(AppleInfo appleInfo) {
                        refreshCounts();
                    }

                    @Override
                    public void onFail(String orderId) {

                    }
                });
            }
        });

        ViewHelper.applyPressFeedback(coinLayout);
        ViewHelper.applyPressFeedback(happyCoinLayout);
        ViewHelper.applyPressFeedback(appleLayout);
        // Runs last, after every child reference is assigned, so the first frame already shows
        // correct visibility and balances rather than waiting for an event.
        refreshCounts();
    }

    /**
     * Currency id 1 drives the coin panel, 2 the apple panel and 3 the happy-coin panel; all three
     * texts are rewritten even when their panel is hidden.
     */
    private void refreshCounts() {
        if (GiftManager.getInstance().supportsCurrency(1)) {
            coinLayout.setVisibility(VISIBLE);
        } else {
            coinLayout.setVisibility(GONE);
        }
        if (GiftManager.getInstance().supportsCurrency(2)) {
            appleLayout.setVisibility(VISIBLE);
        } else {
            appleLayout.setVisibility(GONE);
        }
        if (GiftManager.getInstance().supportsCurrency(3)) {
            happyCoinLayout.setVisibility(VISIBLE);
        } else {
            happyCoinLayout.setVisibility(GONE);
        }

        // Coin and apple counts are shown as plain numbers (1200 shows as "1200"), while the
        // happy-coin count goes through RobCoinHelper.formatCoinNum.
        coinCountView.setText(String.valueOf(LoginUserStore.getCoin()));
        String happyCoinText = RobCoinHelper.formatCoinNum(LoginUserStore.getHappyCoin());
        happyCoinCountView.setText(happyCoinText);
        appleCountView.setText(String.valueOf(LoginUserStore.getDiamond()));
    }

    private void openShareDialog() {
        ShareDialogView.show(getContext());
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration here and unregistration in onDetachedFromWindow must stay paired, so the
        // bus never keeps delivering events to a view that has left the window.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN delivery is required because refreshCounts touches views; the event payload is ignored
     * and only triggers a re-read of the stores.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshCoinEvent(PurchaseSuccessEvent event) {
        refreshCounts();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshHappyCoinEvent(RefreshHappyCoinEvent event) {
        refreshCounts();
    }

    /**
     * A RoundTimer posted on the bus also triggers a full refresh, so balances follow changes made
     * during rounds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRobCoinScoreChangeEvent(RoundTimer event) {
        refreshCounts();
    }

}
