/*
 * Shows the bet store as a four-column grid of goods together with the user's coin balance. Goods
 * come from BetManager, and the grid is built only when that fetch succeeds. The balance starts
 * from LoginUserStore. While the view is attached it subscribes to IntValueHolder events, such as
 * those the bet dialogs post after a bet, and writes each new value to both the store and the
 * text.
 */
package com.talvavia.snake.module.championsrace.racemain.guess.dialog;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.adapter.recycleview.SpaceItemDecoration;
import com.talvavia.snake.model.entity.activity.champion.guess.BetStoreModel;
import com.talvavia.snake.module.championsrace.racemain.guess.BetManager;
import com.talvavia.snake.module.championsrace.racemain.guess.adapter.BetStoreAdapter;
import com.talvavia.snake.module.home.main.event.value.IntValueHolder;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.BaseHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 猜猜商店
 */

public class BetStoreDialog extends DialogContainerView {
    private RecyclerView storeRecycler;
    private ImageView closeButton;
    private BetStoreAdapter storeAdapter;
    private TextView guessCoinText;
    public BetStoreDialog(Context context) {
        super(context);
        initViews();
    }

    private void initViews(){
        inflate(getContext(), R.layout.bet_store_dialog,this);
        guessCoinText = (TextView) findViewById(R.id.bet_dialog_guess_coin_tv);
        storeRecycler = (RecyclerView) findViewById(R.id.bet_dialog_rv);
        closeButton = (ImageView) findViewById(R.id.close_iv);

        // The adapter, layout manager and spacing are set only in the success callback. On error
        // the grid stays empty and only a toast is shown.
        BetManager.getInstance().fetchStore(new BaseHandler.ResultCallback<BetStoreModel>() {
            @Override
            public void onSuccess(BetStoreModel model, String msg) {
                storeAdapter = new BetStoreAdapter(getContext(),model.betGoodModels);
                storeRecycler.setLayoutManager(new GridLayoutManager(getContext(),4));
                storeRecycler.addItemDecoration(new SpaceItemDecoration(0, DensityUtil.dp(28), DensityUtil.dp(11)));
                storeRecycler.setAdapter(storeAdapter);
            }

            @Override
            public void onError(String msg) {
                ToastUtil.show(msg);
            }
        });

        // The balance is read once here and then kept current by onBetCoinUpdate.
        guessCoinText.setText(""+ LoginUserStore.getBetCoin());

        closeButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                close();
            }
        });
    }


    public static void show(Context context){
        BetStoreDialog dialog = new BetStoreDialog(context);
        // Unlike the other dialogs here, this one also enables the back key.
        DialogBuilder.create().setContentView(dialog).setMode(1).setBackKeyEnabled(true).build();
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered check avoids a second registration when the view is attached again,
        // which EventBus would reject.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBetCoinUpdate(IntValueHolder intValueHolder){
        // The value is written back to LoginUserStore so later reads, such as the balance check in
        // GuessPanelAdapter, see it. MAIN mode keeps setText on the UI thread.
        LoginUserStore.setBetCoin(intValueHolder.value);
        guessCoinText.setText(""+intValueHolder.value);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops updates to a view that is no longer shown and lets the bus
        // release it.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }
}
