/*
 * Runs the bet-site page. It shows the current site's name and three bet tiers with their fees,
 * keeps one tier selected, and sends the match request for that tier. setSite must run before any
 * tier is tapped or a match is sent, because the label, fees and lengthConfig lookups all read
 * siteCate and mode. On each layout pass, and on GIF layout changes, the snake preview is cleared.
 * Each card is then asked to locate its snake picture, and the reported position is queued into
 * the shared preview. A successful send stores the chosen length, fee and tier in RobCoinManager
 * and the prefs.
 */
package com.talvavia.snake.online.robcoin.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.robcoin.RobCoinSiteCate;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.prefs.SnakePrefs;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.GifPlayController;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.util.screen.ViewHelper;
import com.talvavia.snake.lib.widget.AllMyCurrencyView;
import com.talvavia.snake.model.article.cache.SkinManager;
import com.talvavia.snake.model.misc.RobCoinManager;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.render.GameConnect;
import com.talvavia.snake.online.net.tcp.base.WriteCallback;
import com.talvavia.snake.preview.gl.robcoin.CoinEntry;
import com.talvavia.snake.preview.gl.robcoin.RobSnakePreview;

/**
 * robcoin bet site page
 */
public class RobCoinBetSiteView extends RelativeLayout implements View.OnClickListener {

    private TextView modeLabel;
    private AllMyCurrencyView currencyView;
    private RobCoinBetChooseView singleChoose;
    private RobCoinBetChooseView doubleChoose;
    private RobCoinBetChooseView tripleChoose;
    private ImageView backView;
    private ImageView ruleView;
    private Button matchButton;
    private RobSnakePreview snakePreview;

    /**
     * Index 0, 1 or 2 for the single, double and triple card. It also indexes
     * siteCate.lengthConfig.
     */
    private int selectedIndex;
    private int mode;
    private RobCoinSiteCate siteCate;

    public RobCoinBetSiteView(Context context) {
        super(context);

        ImageLoader.setBackgroundResourceSafely(R.drawable.bg_robcoin_common, this);
        // 拦截本页面区域的点击事件
        setClickable(true);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.robcoin_betsite_layout, this, true);
        modeLabel = (TextView) findViewById(R.id.tv_site_mode_label);
        currencyView = (AllMyCurrencyView) findViewById(R.id.robcoin_score_panel);
        currencyView.applyPurpleTheme();
        singleChoose = (RobCoinBetChooseView) findViewById(R.id.bet_choose_single);
        doubleChoose = (RobCoinBetChooseView) findViewById(R.id.bet_choose_double);
        tripleChoose = (RobCoinBetChooseView) findViewById(R.id.bet_choose_triple);
        // The first card starts checked, so something is marked before setSite restores the saved
        // tier.
        singleChoose.setChecked(true);
        backView = (ImageView) findViewById(R.id.iv_back);
        ruleView = (ImageView) findViewById(R.id.iv_robcoin_rule);
        matchButton = (Button) findViewById(R.id.btn_go_match);
        snakePreview = (RobSnakePreview) findViewById(R.id.surface_dynamic_snake);

        singleChoose.setOnClickListener(chooseClickListener);
        doubleChoose.setOnClickListener(chooseClickListener);
        tripleChoose.setOnClickListener(chooseClickListener);
        bindBetChoices();

        backView.setOnClickListener(this);
        matchButton.setOnClickListener(this);
        ruleView.setOnClickListener(this);
        ViewHelper.decorateButton(matchButton);

        // Stretches the preview to the full screen width, so positions reported in window
        // coordinates fall inside it.
        snakePreview.getLayoutParams().width = DensityUtil.getScreenWidth();

        GifPlayController.getInstance().addListener(findViewById(R.id.relay_match_container), new GifPlayController.LayoutChangeListener() {
            @Override
            public void onLayoutChanged() {
                snakePreview.reset();
                bindBetChoices();
            }
        });
    }

    /**
     * The saved tier is read under a per-mode key, so each mode remembers its own choice and
     * defaults to index 0. A saved value outside 0 to 2 matches no case in updateChecked, and the
     * checked states stay as they were.
     */
    public void setSite(int mode, RobCoinSiteCate siteCate) {
        this.mode = mode;
        this.siteCate = siteCate;

        int defLengthIndex = SnakePrefs.getInstance().getInt(RobCoinManager.getLengthKey(mode), 0);
        selectedIndex = defLengthIndex;

        refreshModeLabel();
        bindFees();
        updateChecked();
    }

    /**
     * Requires lengthConfig to hold at least three entries; fewer throws
     * IndexOutOfBoundsException.
     */
    private void bindFees() { // 绑定费用信息
        singleChoose.setBetInfo(1, siteCate.lengthConfig.get(0).fee);
        doubleChoose.setBetInfo(2, siteCate.lengthConfig.get(1).fee);
        tripleChoose.setBetInfo(3, siteCate.lengthConfig.get(2).fee);
    }

    /**
     * With no skin id above 0, no entries are queued, and the preview stays empty after its reset.
     */
    private void bindBetChoices() { // 动态绑定选择器的图像
        int skinId = SkinManager.getInstance().getCurrentSkinId();
        if (skinId > 0) {
            bindChooseView(singleChoose, 5, skinId);
            bindChooseView(doubleChoose, 6, skinId);
            bindChooseView(tripleChoose, 7, skinId);
        }
    }

    /**
     * The third argument receives the skin id, which is stored in entry.size. The reported x, y
     * and size go into iconIndex, labelIndex and scale, and count is 5, 6 or 7 per card.
     */
    private void bindChooseView(final RobCoinBetChooseView chooseView, final int count, final int size) {
        chooseView.locateSnakePic(new RobCoinBetChooseView.OnLocatedListener() {
            @Override
            public void onLocated(int x, int y, int eatSize) {

                CoinEntry entry = new CoinEntry();
                entry.size = size;
                entry.iconIndex = x;
                entry.labelIndex = y;
                entry.scale = eatSize;
                entry.count = count;
                entry.visible = true;
                snakePreview.queueEntry(entry);
                // start is called once per located card, so one layout pass calls it up to three
                // times after three queueEntry calls.
                snakePreview.start();
            }
        });
    }

    private View.OnClickListener chooseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == singleChoose) {
                selectedIndex = 0;
            } else if (v == doubleChoose) {
                selectedIndex = 1;
            } else if (v == tripleChoose) {
                selectedIndex = 2;
            }
            updateChecked();
        }
    };

    /**
     * Exactly one card is set checked and the other two cleared, so a previous highlight never
     * lingers.
     */
    private void updateChecked() {

        switch (selectedIndex) {
            case 0:
                singleChoose.setChecked(true);
                doubleChoose.setChecked(false);
                tripleChoose.setChecked(false);
                break;
            case 1:
                doubleChoose.setChecked(true);
                singleChoose.setChecked(false);
                tripleChoose.setChecked(false);
                break;
            case 2:
                tripleChoose.setChecked(true);
                singleChoose.setChecked(false);
                doubleChoose.setChecked(false);
                break;
        }
    }

    private void refreshCounts() {

        currencyView.setRobCoinCount(RobCoinManager.getInstance().getTotalHappyCoin());
        currencyView.setAppleCount(LoginUserStore.getDiamond());
    }

    private void refreshModeLabel() {

        modeLabel.setText(siteCate.name);

        // 台标

        switch (mode) {
            case 1:
                modeLabel.setBackgroundResource(R.drawable.robcoin_bet_new_label);
                break;
            case 2:
                modeLabel.setBackgroundResource(R.drawable.robcoin_bet_middle_label);
                break;
            case 3:
                modeLabel.setBackgroundResource(R.drawable.robcoin_bet_high_label);
                break;
        }
    }

    /**
     * Counts are refreshed on every attach, not only on construction, so returning to this page
     * shows current totals.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refreshCounts();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_robcoin_rule:
                showRule();
                break;
            case R.id.btn_go_match:
                startMatch();
                break;
            case R.id.iv_back:
                goBack();
                break;
        }
    }

    private void showRule() {

        // Opens the rule view in a transparent, undimmed dialog.
        DialogHelper.showDialog(
                getContext(),
                new RobCoinRuleView(getContext()),
                0,
                null,
                null,
                false,
                false,
                true,
                R.style.dialog_transparent_no_dim);
    }

    private void startMatch() {

        // The length is stored as text in the config; a non-numeric value makes parseInt throw
        // before anything is sent.
        final int length = Integer.parseInt(siteCate.lengthConfig.get(selectedIndex).length);
        final int sentIndex = selectedIndex;

        // Stored in GameState before the send; RobCoinFragment.showMatch later reads this flag to
        // choose how entries are posted.
        GameState.matchInfo.happyStatDone = LoginUserStore.isHappyStatDone();

        GameConnect.getInstance().sendMatchWithRobCoin(
                GameState.teamInfo.teamId,
                GameState.matchInfo.gameMode,
                mode,
                length,
                LoginUserStore.isHappyStatDone(),
                new WriteCallback() {
                    @Override
                    public void onWriteSuccess() {

                        // 更新RobCoinManager信息
                        RobCoinManager.getInstance().maxCoin = length;
                        // The tier captured at send time is recorded, so a tier tapped in
                        // between does not change it.
                        RobCoinManager.getInstance().fee = siteCate.lengthConfig.get(sentIndex).fee;
                        // 更新偏好配置
                        SnakePrefs.getInstance().setInt("robcoin_site_mode", mode);
                        // Saving sentIndex under the per-mode key is what setSite reads back the
                        // next time this mode is opened.
                        SnakePrefs.getInstance().setInt(RobCoinManager.getLengthKey(mode), sentIndex);

                        UserPrefs.getInstance().commitLong("robcoin_in_game_total_coin_add", -1L);
                    }

                    @Override
                    public void onWriteFailed() {
                        // A failed write only shows a toast; RobCoinManager and the prefs keep
                        // their earlier values.
                        ToastUtil.show("网络未连接");
                    }
                }
        );
    }

    /**
     * Relies on RobCoinFragment adding this view directly as its child; any other parent throws
     * ClassCastException.
     */
    private void goBack() {
        ((RobCoinFragment) getParent()).showMainView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the addListener call in initViews.
        GifPlayController.getInstance().removeListener();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The reset before rebinding clears the previous pass's entries, so each layout queues at
        // most one fresh set.
        snakePreview.reset();
        bindBetChoices();
    }
}
