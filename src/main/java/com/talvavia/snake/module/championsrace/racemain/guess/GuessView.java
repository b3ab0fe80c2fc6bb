/*
 * Shows the champion race guessing tab. Each time the tab is shown, it fetches bet info through
 * BetManager and picks one of three layouts: an empty panel with a start time, the live guessing
 * panel, or an empty panel with end tips. BetManager's isBetOpen, isRevealStep and isFinalStep are
 * checked in that order to choose. The live panel fills the header from the BetInfoModel and
 * builds a grid whose adapter and spacing depend on the model's step. While attached to a window,
 * the view takes default-EventBus events that update the coin count, tip text or record red dot,
 * and some of them redraw the active grid.
 */
package com.talvavia.snake.module.championsrace.racemain.guess;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.adapter.recycleview.SpaceItemDecoration;
import com.talvavia.snake.model.entity.activity.champion.guess.BetInfoModel;
import com.talvavia.snake.model.event.squad.IntHolder;
import com.talvavia.snake.module.championsrace.racemain.guess.adapter.BetSquadAdapter;
import com.talvavia.snake.module.championsrace.racemain.guess.adapter.GuessPanelAdapter;
import com.talvavia.snake.module.championsrace.racemain.guess.dialog.BetHistoryDialog;
import com.talvavia.snake.module.championsrace.racemain.guess.dialog.BetStoreDialog;
import com.talvavia.snake.module.championsrace.racemain.guess.dialog.GuessExplainDialog;
import com.talvavia.snake.module.championsrace.widgets.TabContentBaseView;
import com.talvavia.snake.module.home.main.event.value.IntValueHolder;
import com.talvavia.snake.module.home.main.event.value.StringValueHolder;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.BaseHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:冠军赛竞猜界面
 * <p/>
 * 比赛前 只显示开始时间提示
 * 比赛中 显示竞猜列表
 * 比赛后 显示结束提示，可在猜猜记录中查看结果
 */
public class GuessView extends TabContentBaseView {

    private TextView matchNameView;
    private TextView matchTimeView;
    private TextView matchStateTipView;
    private TextView guessCoinView;
    private TextView guessRecordView;
    private TextView guessShopView;
    private LinearLayout contentContainer;

    private TextView contentTimeTipView;
    private RelativeLayout contentEmptyLayout;
    private TextView emptyTip1View;
    private TextView emptyTip2View;

    private LinearLayout topLayout;
    private RelativeLayout guessRecordLayout;

    private RecyclerView panelRecycler;

    /**
     * applyBetInfo replaces these adapters per step. The squad grid nulls betAdapter, while the
     * bet grid leaves squadAdapter as it was, which refreshAdapter handles by checking betAdapter
     * first.
     */
    private GuessPanelAdapter squadAdapter;
    private BetSquadAdapter betAdapter;
    /**
     * Kept so the next applyBetInfo call can remove it before adding the new step's spacing;
     * otherwise spacing would stack on every show.
     */
    private RecyclerView.ItemDecoration itemDecoration;
    private ImageView recordRedDot;

    /**
     * One listener is shared by the three header buttons and dispatches by view identity.
     */
    SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            if (v == guessCoinView) {
                GuessExplainDialog.show(getContext());
            } else if (v == guessShopView) {
                BetStoreDialog.show(getContext());
            } else if (v == guessRecordView) {
                BetHistoryDialog.show(getContext());
                // Hides the dot and stores false, so refreshRedDot keeps it hidden until other
                // code sets the flag back to true.
                recordRedDot.setVisibility(GONE);
                UserPrefs.getInstance().putBoolean("KEY_CHAMPION_RACE_BET_RECORD_UPDATE_FLAG", false);
            }
        }
    };


    public GuessView(@NonNull Context context) {
        super(context);
        initView();
    }

    /**
     * The decoration is created again on each call, from the current step, after the previous one
     * is removed. Steps 5 and 6 use a 2-column squad grid;
     * steps 7 and 8 use a 3-column bet grid.
     */
    private void applyBetInfo(BetInfoModel betInfoModel) {
        // 计算间距
        if (itemDecoration != null) {
            panelRecycler.removeItemDecoration(itemDecoration);
            itemDecoration = null;
        }
        // This is always true after the removal above, so a fresh decoration is built on each
        // call. For a step outside 5 to 8 it stays null and the grid below is left untouched.
        if (itemDecoration == null) {
            if (betInfoModel.step == 5 || betInfoModel.step == 6) {
                itemDecoration = new SpaceItemDecoration(0, DensityUtil.dp2px(10.0F), DensityUtil.dp2px(10.0F));
            } else if (betInfoModel.step == 7 || betInfoModel.step == 8) {
                itemDecoration = new SpaceItemDecoration(0, DensityUtil.dp2px(64.0F), DensityUtil.dp2px(6.0F));
            }
        }

        // 显示列表
        if (betInfoModel.step == 5 ||
                betInfoModel.step == 6) {
            // Squad rows come from BetManager's own list rather than from the passed model. The
            // bet grid below uses the model's betSquadModels instead.
            squadAdapter = new GuessPanelAdapter(getContext(), BetManager.getInstance().getSquadRows());
            betAdapter = null;
            panelRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
            panelRecycler.removeItemDecoration(itemDecoration);
            panelRecycler.addItemDecoration(itemDecoration);
            panelRecycler.setAdapter(squadAdapter);

        } else if (betInfoModel.step == 7 ||
                betInfoModel.step == 8) {
            betAdapter = new BetSquadAdapter(getContext(), betInfoModel.betSquadModels);
            // This cast only works while the RecyclerView's parent in match_guess_layout is a
            // RelativeLayout; otherwise it throws ClassCastException.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) panelRecycler.getLayoutParams();
            // For step 8, the grid is centered in its parent with no top or bottom margin. Step 7
            // leaves the current params as they are.
            if (betInfoModel.step == 8) {
                lp.bottomMargin = 0;
                lp.topMargin = 0;
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            }

            panelRecycler.setLayoutParams(lp);
            panelRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
            panelRecycler.removeItemDecoration(itemDecoration);
            panelRecycler.addItemDecoration(itemDecoration);
            panelRecycler.setAdapter(betAdapter);
        }
    }

    private void updateHeader(BetInfoModel betInfoModel) {
        // desc is the initial tip; onBetRateUpdate may later replace it with event text.
        matchStateTipView.setText(betInfoModel.desc);
        matchStateTipView.setVisibility(VISIBLE);

        matchNameView.setText(betInfoModel.getStateName());
        matchTimeView.setText(betInfoModel.getMatchDurationString());
    }

    private void initView() {
        // Inflating with this as root attaches the layout here, so the findViewById calls below
        // search its children.
        LayoutInflater.from(getContext()).inflate(R.layout.match_guess_layout, this);

        matchNameView = (TextView) findViewById(R.id.guess_match_name_tv);
        matchTimeView = (TextView) findViewById(R.id.guess_match_time_tv);
        guessCoinView = (TextView) findViewById(R.id.guess_guess_coin_tv);
        guessRecordView = (TextView) findViewById(R.id.guess_guess_record_tv);
        guessShopView = (TextView) findViewById(R.id.guess_guess_shop_tv);
        contentContainer = (LinearLayout) findViewById(R.id.guess_content_container_layout);
        matchStateTipView = (TextView) findViewById(R.id.guess_match_state_tip_tv);
        contentEmptyLayout = (RelativeLayout) findViewById(R.id.guess_content_empty_layout);
        panelRecycler = (RecyclerView) findViewById(R.id.guess_panel_rv);
        emptyTip1View = (TextView) findViewById(R.id.guess_content_empty_tip_1);
        emptyTip2View = (TextView) findViewById(R.id.guess_content_empty_tip_2);
        contentTimeTipView = (TextView) findViewById(R.id.guess_content_time_tip);

        topLayout = (LinearLayout) findViewById(R.id.guess_top_lay);
        guessRecordLayout = (RelativeLayout) findViewById(R.id.guess_guess_record_lay);
        recordRedDot = (ImageView) findViewById(R.id.guess_record_red_dot);


        guessCoinView.setOnClickListener(clickListener);
        guessShopView.setOnClickListener(clickListener);
        guessRecordView.setOnClickListener(clickListener);

    }

    private void loadBetInfo() {
        BetManager.getInstance().fetchBetInfo(new BaseHandler.ResultCallback<BetInfoModel>() {
            @Override
            public void onSuccess(BetInfoModel resultModel, String message) {
                // The first true check picks the layout. If none holds, the view keeps whatever it
                // showed before.
                if (BetManager.getInstance().isBetOpen()) {
                    showNotStarted();
                } else if (BetManager.getInstance().isRevealStep()) {
                    showOngoing();
                } else if (BetManager.getInstance().isFinalStep()) {
                    showEnded();
                }
            }

            @Override
            public void onError(String error) {
                ToastUtil.show(error);
            }
        });
        // Filled from LoginUserStore's stored count once fetchBetInfo has been called, independent
        // of the callback's result.
        guessCoinView.setText("" + LoginUserStore.getBetCoin());
    }

    @Override
    public void onShow() {
        super.onShow();
        // Reloads on every show, so returning to the tab picks up state changes.
        loadBetInfo();
    }

    private void showEnded() {
        // Unlike showNotStarted, this also reveals the record entry so past results can be opened.
        guessRecordLayout.setVisibility(VISIBLE);
        contentEmptyLayout.setVisibility(VISIBLE);
        contentContainer.setVisibility(View.GONE);
        showFinishedTips();
    }

    private void showNotStarted() {
        contentEmptyLayout.setVisibility(VISIBLE);
        contentContainer.setVisibility(View.GONE);
        // Only the time line is set here. The empty-panel tip texts keep what the layout or an
        // earlier showFinishedTips set.
        contentTimeTipView.setText(BetManager.getInstance().getBetInfo().getStartTime());

    }

    private void showFinishedTips() {
        emptyTip1View.setText("比赛已经全部结束，可在猜猜记录中查看所有猜猜结果");
        emptyTip2View.setText("请尽快将猜猜币兑换奖励，活动结束后将无法再兑换");
        contentTimeTipView.setText(BetManager.getInstance().getBetInfo().getEndTime());
    }

    private void showOngoing() {
        BetInfoModel betInfoModel = BetManager.getInstance().getBetInfo();
        topLayout.setBackgroundResource(R.drawable.guess_top_bg);

        guessRecordLayout.setVisibility(VISIBLE);
        contentEmptyLayout.setVisibility(GONE);
        contentContainer.setVisibility(View.VISIBLE);

        // The dot is re-read from the stored flag each time the live panel is shown.
        refreshRedDot();

        updateHeader(betInfoModel);
        applyBetInfo(betInfoModel);
    }


    private void refreshRedDot() {
        // Defaults to hidden when the flag has never been written.
        boolean recordUpdate = UserPrefs.getInstance().getBoolean("KEY_CHAMPION_RACE_BET_RECORD_UPDATE_FLAG", false);
        recordRedDot.setVisibility(recordUpdate ? VISIBLE : GONE);
    }

    /**
     * Only one adapter is refreshed, and betAdapter wins whenever it exists. Showing the squad
     * grid clears betAdapter, so the squad adapter is the one notified then.
     */
    private void refreshAdapter() {
        if (betAdapter != null) {
            betAdapter.notifyDataSetChanged();
        } else if (squadAdapter != null) {
            squadAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered check avoids EventBus's exception for registering the same subscriber
        // twice when the view is re-attached.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops events from reaching an off-screen view and drops
        // EventBus's reference to it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 更新猜猜币数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuessViewNotify(IntValueHolder resultBetCoin) {
        // The stored count is updated first so a later loadBetInfo shows the same number. The
        // active grid is then redrawn.
        LoginUserStore.setBetCoin(resultBetCoin.value);
        guessCoinView.setText("" + resultBetCoin.value);
        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBetRateUpdate(StringValueHolder tips) {
        matchStateTipView.setText(tips.text);
        refreshAdapter();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBetHistoryRedDotUpdate(IntHolder holder) {
        LoginUserStore.setBetCoin(holder.value);
        guessCoinView.setText("" + holder.value);

        refreshRedDot();
    }

}
