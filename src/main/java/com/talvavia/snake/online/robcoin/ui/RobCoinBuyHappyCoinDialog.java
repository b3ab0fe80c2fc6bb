/*
 * Shows a grid of happy-coin packages taken from the rob-coin config and buys the one tapped. A
 * tap shows a loading dialog and calls RobCoinManager.fetchDuel with the shop source. On success,
 * the returned totals are written to LoginUserStore and posted as a RoundTimer event. A success
 * prompt then shows the package's coin value plus its free coins, with a falling-coin surface
 * added on top. On error, the message is shown and, depending on the package cost compared with
 * the user's diamonds, a diamond payment may be started.
 */
package com.talvavia.snake.online.robcoin.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.robcoin.HappyCoinCate;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.model.misc.RobCoinManager;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.robcoin.net.RobCoinStatusHandler;
import com.talvavia.snake.module.pay.callback.ApplePayCallback;
import com.talvavia.snake.module.pay.channel.PayManager;
import com.talvavia.snake.module.pay.channel.PayParams;
import com.talvavia.snake.online.model.RoundTimer;
import com.talvavia.snake.online.robcoin.ui.adapter.HappyCoinAdapter;
import com.talvavia.snake.online.robcoin.ui.fallview.RobCoinFallSurfaceView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class RobCoinBuyHappyCoinDialog extends DialogContainerView {

    private ImageView closeView;
    private GridView coinGrid;
    /**
     * The same list backs the adapter and both click lookups, so a position from the grid indexes
     * it directly.
     */
    private List<HappyCoinCate> coinCates;

    public RobCoinBuyHappyCoinDialog(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.robcoin_buy_happycoin_dialog, this, true);

        closeView = (ImageView) findViewById(R.id.iv_close);
        coinGrid = (GridView) findViewById(R.id.gv_happy_coin);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        // The list is read once when the dialog is built; later config changes are not reflected.
        coinCates = ConfigManager.getInstance().getRobCoinConfig().happyCoinCateList;
        HappyCoinAdapter adapter = new HappyCoinAdapter(getContext(), coinCates);
        coinGrid.setAdapter(adapter);
        coinGrid.setOnItemClickListener(new BuyHappyCoinListener());
    }

    private class BuyHappyCoinListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            final HappyCoinCate coinCate = coinCates.get(position);
            final DialogManager loading = new DialogManager();
            loading.show(getContext(), null, true);

            // The loading dialog is dismissed in both callbacks, so it closes whether the request
            // succeeds or fails.
            RobCoinManager.getInstance().fetchDuel(coinCate.coinId, RobCoinFragment.sourceShop, new RobCoinStatusHandler.StatusCallback() {
                @Override
                public void onStatus(int totalDiamond, long totalHappyCoin) {
                    loading.dismiss();

                    LoginUserStore.setHappyCoin(totalHappyCoin);
                    LoginUserStore.setDiamond(totalDiamond);

                    // The RoundTimer is built from the totals the server returned, not from the
                    // package values, so listeners on the EventBus get the new balances.
                    RoundTimer roundTimer = RoundTimer.create(totalHappyCoin, totalDiamond);
                    EventBus.getDefault().post(roundTimer);

                    HappyCoinCate item = coinCates.get(position);
                    int coinValule = item.coinValule;
                    int freeCoin = item.freeCoin;
                    // Example: a package with coinValule 100 and freeCoin 20 gives 120, shown as
                    // "x120".
                    int totalCoin = coinValule + freeCoin;

                    showBuySuccess(totalCoin);
                }

                @Override
                public void onError(String errorMsg) {
                    loading.dismiss();
                    ToastUtil.show(errorMsg);

                    if (coinCate.costDiamond > LoginUserStore.getDiamond()) {
                        buyByDiamond(coinCate.costDiamond);
                    }
                }
            });
        }
    }

    /**
     * The prompt's only button closes it. The fall effect is attached to the dialog returned by
     * show.
     */
    void showBuySuccess(int totalCoin) {
        RobCoinPromptDialog.PromptBuilder builder = new RobCoinPromptDialog.PromptBuilder(getContext());
        RobCoinPromptDialog dialog = builder.title("购买成功")
                .iconRes(R.drawable.robcoin_prompt_happy_coin)
                .subText("x" + totalCoin)
                .negativeButton("确定", new RobCoinPromptDialog.PromptCallback() {
                    @Override
                    public void onAction(RobCoinPromptDialog promptDialog) {
                        promptDialog.close();
                    }
                })
                .show();
        showFallEffect(dialog);
    }

    // show fall effect
    void showFallEffect(RobCoinPromptDialog dialog) {
        final RobCoinFallSurfaceView surfaceView = new RobCoinFallSurfaceView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // Filling the whole prompt makes the coin fall cover the dialog's full area.
        dialog.addView(surfaceView, params);

        // start runs about 20 ms later from the message queue, after the surface view has been
        // added to the prompt.
        postDelayed(() -> playFall(surfaceView), 20L);
    }

    private static void playFall(RobCoinFallSurfaceView surfaceView) {
        surfaceView.start();
    }

    void buyByDiamond(int diamond) {
        // Payment uses params of type 22 and charges the package's diamond cost passed in.
        PayParams params = PayParams.forType(22);
        PayManager.payDiamond(getContext(), diamond, params, new ApplePayCallback() {

            @Override
            public void onFail(String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void onSuccess(AppleInfo appleInfo) {
                // Only the diamond total is re-read here; -1 is passed in the happy-coin slot
                // instead of a balance.
                RoundTimer roundTimer = RoundTimer.create(-1L, LoginUserStore.getDiamond());
                EventBus.getDefault().post(roundTimer);
            }
        });
    }

}
