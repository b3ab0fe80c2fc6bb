/*
 * Shows the revive panel for the robcoin mode after the player's snake is killed. onKilled loads
 * the revive price from the local player's match entry, the revive button either just hides the
 * panel or sends a revival request, and quitting leaves the game and returns home. onReliveResult
 * handles the server reply; on success it posts a RoundTimer coin value over EventBus, which this
 * same view receives in onRobcoinCoinChange while attached and visible, adding the revive cost
 * back before saving it. The panel is shown and hidden through the OGameInfoView passed to
 * setGameInfoView, which must be set before any click or result arrives.
 */
package com.talvavia.snake.online.main.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.ContextUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.model.misc.RobCoinManager;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.main.entity.SnakeState;
import com.talvavia.snake.online.main.render.GameConnect;
import com.talvavia.snake.online.data.PlayerAttributes;
import com.talvavia.snake.online.model.RoundTimer;
import com.talvavia.snake.online.net.tcp.base.WriteCallback;
import com.talvavia.snake.online.robcoin.RobCoinData;
import com.talvavia.snake.online.robcoin.RobCoinGameManager;
import com.talvavia.snake.online.robcoin.ui.RobCoinHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ORobcoinReliveView extends FrameLayout {

    public OWatchChooseView watchView;

    private OGameInfoView gameInfoView;

    private View reliveLayout;
    private View returnButton;
    private TextView reliveCoinText;

    /**
     * Revive price taken from the player's robCoinCount; reliveTimes comes from the snake's
     * cooldown and multiplies this price whenever coin totals are adjusted.
     */
    private int coinAmount;
    private int reliveId;
    private int reliveTimes;

    public ORobcoinReliveView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ol_robcoin_relive, this, true);
        watchView = (OWatchChooseView) findViewById(R.id.ol_game_robcoin_watch);
        reliveCoinText = (TextView) findViewById(R.id.ol_game_robcoin_relive_coin);
        reliveLayout = findViewById(R.id.ol_game_robcoin_relive_lay);
        returnButton = findViewById(R.id.ol_game_robcoin_return_bt);

        reliveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRelive();
            }
        });
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitRelive();
            }
        });
    }

    private void doRelive() {
        // A request is sent only when GameState.retryCount is exactly 2; for any other value the
        // panel is hidden locally with no network call.
        if(GameState.retryCount != 2) {
            resumeGame();
        } else {
            GameConnect.getInstance().sendRevivalRequest(reliveId, new WriteCallback() {
                @Override
                public void onWriteSuccess() {
                    resumeGame();
                    // dirtyFlag stays set after the write until onReliveResult clears it on either
                    // outcome.
                    GameState.dirtyFlag = true;
                }

                @Override
                public void onWriteFailed() {
                    ToastUtil.show("请求失败");
                }
            });
        }
    }

    private void resumeGame() {
        gameInfoView.hideRelive();
    }

    private void pauseGame() {
        gameInfoView.showRelive();
    }

    /**
     * Sends leave and then exit, hides the panel, then asks the host activity to go home; the cast
     * fails unless the context resolves to an OGameActivity.
     */
    public void quitRelive() {
        GameConnect.getInstance().sendLeaveGame(null);
        GameConnect.getInstance().sendExitGame(0, null);
        resumeGame();
        ((OGameActivity) ContextUtil.getActivity(getContext())).returnHome();
    }

    public void onReliveResult(int code, String desc) {
        if(code == 200) {
            GameState.dirtyFlag = false;
            // Example: a total of 500 with reliveTimes 2 posts 498; onRobcoinCoinChange then adds
            // coinAmount * reliveTimes back, so with a price of 30 it saves 558.
            long cacheCoin = RobCoinManager.getInstance().getTotalHappyCoin() - reliveTimes;
            RoundTimer timer = new RoundTimer();
            timer.timestamp = cacheCoin;
            EventBus.getDefault().post(timer);
        } else {
            GameState.dirtyFlag = false;
            pauseGame();

            // The failure text is searched for the coin-shortage phrase; that case shows the
            // top-up prompt and reveals the return button, while any other reason is only toasted.
            boolean coinNotEnough = desc.contains("欢乐币不够");
            Log.i("revival", "desc=" + desc + "    " + coinNotEnough);
            if(coinNotEnough) {
                // The last argument takes the revive spending off the saved total, e.g. 558 - 2 *
                // 30 = 498, truncated to int.
                RobCoinHelper.showCoinShortagePrompt(getContext(), GameState.matchInfo.mode == 1, coinAmount,
                        (int) (RobCoinGameManager.totalCoinAdd - reliveTimes * coinAmount));
                returnButton.setVisibility(View.VISIBLE);
            } else {
                ToastUtil.show(desc);
            }
        }
    }

    /**
     * 显示复活所需欢乐币
     */
    public void onKilled(SnakeState snake) {
        if (snake != null && !LoginUserStore.getUid().equals(snake.nickname)) {
            ToastUtil.show("您已被挤下线");
        }
        if (snake != null && !GameState.matchInfo.players.isEmpty()) {
            // getMyIndex is treated as one-based, so index 1 reads the first player in the list.
            PlayerAttributes selfPlayer = GameState.matchInfo.players.get(GameState.matchInfo.getMyIndex() - 1);
            coinAmount = selfPlayer.robCoinCount;
            reliveId = selfPlayer.robCoinLen;
            reliveTimes = snake.cooldown;
            reliveCoinText.setText(RobCoinData.formatCoin(coinAmount, false) + " 复活");
            // The return button is hidden on each new kill and only shown again after a coin
            // shortage.
            returnButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribing only while attached keeps onRobcoinCoinChange from running for a detached
        // panel.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 复活界面可见时, 把收到的欢乐币值加上复活花费后保存
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRobcoinCoinChange(RoundTimer timer) {
        // A timestamp of -1 is ignored, as are events while the panel is hidden or the player list
        // is empty.
        if (getVisibility() == View.VISIBLE
                && !GameState.matchInfo.players.isEmpty()
                && timer.timestamp != -1) {
            RobCoinGameManager.saveTotalCoinAdd((long) ((float) timer.timestamp + coinAmount * reliveTimes));
        }
    }

    public void setGameInfoView(OGameInfoView gameInfoView) {
        this.gameInfoView = gameInfoView;
    }
}
