/*
 * Builds the main screen of a game mode. It inflates the layout and fills in the leaderboard,
 * best-score digits, prop shortcut, gift bag, currency and a skin preview. The constructor, onShow
 * and EventBus subscribers keep these current through shared refresh methods. Starting a game runs
 * a fixed chain: leaveGameView tears down the activity's scene, then after 300 ms hideDialogue
 * fades text and returns the background, whose callback animateOutViews slides the panels off
 * screen and finishes this fragment when the animation ends. Event delivery is tied to window
 * attachment, and the skin preview runs only while this view is on top of its container.
 */
package com.talvavia.snake.agame.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.LevelListDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talvavia.snake.R;
import com.talvavia.snake.agame.AGameActivity;
import com.talvavia.snake.agame.ALifeTutorialActivity;
import com.talvavia.snake.agame.game.GameConstants;
import com.talvavia.snake.agame.game.widget.AGameOperateSkillView;
import com.talvavia.snake.app.config.LifeModeConfig;
import com.talvavia.snake.helper.analytics.Analytics;
import com.talvavia.snake.helper.notch.NotchManager;
import com.talvavia.snake.helper.notch.NotchProvider;
import com.talvavia.snake.helper.dialog.ui.DoubleButtonDialog;
import com.talvavia.snake.helper.dialog.ui.callback.ConfirmClickListener;
import com.talvavia.snake.lib.uncertain_class.purchase.PropPurchaseDialog;
import com.talvavia.snake.lib.util.screen.ContextUtil;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.util.screen.ViewHelper;
import com.talvavia.snake.lib.widget.AllMyCurrencyView;
import com.talvavia.snake.lib.widget.AutoGifImageView;
import com.talvavia.snake.lib.widget.ButtonDrawableFactory;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentContainer;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.model.article.cache.SkinManager;
import com.talvavia.snake.model.article.store.PropStore;
import com.talvavia.snake.model.cache.user.FriendRankCache;
import com.talvavia.snake.model.cache.user.LifeWorldRankCache;
import com.talvavia.snake.model.entity.article.good.articleModel.PropModel;
import com.talvavia.snake.model.entity.article.reward.LifePackInfo;
import com.talvavia.snake.model.entity.social.LifeWorldRankInfo;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.model.event.BoolValue;
import com.talvavia.snake.model.event.IntValueE;
import com.talvavia.snake.model.event.PurchaseSuccessEvent;
import com.talvavia.snake.model.event.StringValue;
import com.talvavia.snake.model.goods.FirstChargeRewardManager;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.module.consume.article.bagpack.BackpackView;
import com.talvavia.snake.module.network.handler.request.UserScoreHandler;
import com.talvavia.snake.module.home.main.event.store.StoreTypes;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.reward.chargepack.LifePackDialog;
import com.talvavia.snake.online.data.CounterInfo;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.main.render.GameConnect;
import com.talvavia.snake.online.main.ui.dialog.InviteDialogManager;
import com.talvavia.snake.preview.gl.PreviewView;
import com.talvavia.snake.preview.gl.stage.StageConfig;

import java.util.ArrayList;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment-style view that handles its own button clicks in onClick by comparing the clicked view
 * against the stored fields.
 */
public class ALifeMainView extends FragmentLayoutBase implements View.OnClickListener {

    private ALifeMainBackgroundView backgroundView;

    private View titleLayout;
    private View backButton;
    private ALifeLeaderBoardView leaderBoardView;
    // game view
    private View gameLayout;
    private View startGameButton;
    private View upgradePropButton;
    private View changeAppearButton;
    private View tutorialButton;
    private View upgradePropIndicator;
    private TextView dialogueText;
    // gift bag view
    private View giftBagLayout;
    private AutoGifImageView giftBagView;
    // shortcut view
    private View shortcutLayout;
    private ImageView shortcutIcon;
    private TextView shortcutCountText;
    private TextView shortcutBuyNumText;
    private View shortcutBuyButton;
    private View helmetHintView;
    private PreviewView skinPreview;
    // currency view
    private AllMyCurrencyView currencyView;
    // history view
    private View historyLayout;
    private LinearLayout historyNumLayout;
    /**
     * Template whose level picks one digit image; setHistoryNum gives each new digit view a copy
     * of it through its constant state.
     */
    private LevelListDrawable historyDigitDrawable;
    /**
     * Array index equals the digit drawn, so level n in historyDigitDrawable shows digit n.
     */
    private final int[] historyNumDrawableIds = {
            R.drawable.agame_info_history_num_0,
            R.drawable.agame_info_history_num_1,
            R.drawable.agame_info_history_num_2,
            R.drawable.agame_info_history_num_3,
            R.drawable.agame_info_history_num_4,
            R.drawable.agame_info_history_num_5,
            R.drawable.agame_info_history_num_6,
            R.drawable.agame_info_history_num_7,
            R.drawable.agame_info_history_num_8,
            R.drawable.agame_info_history_num_9,
    };

    /**
     * First prop of the reordered store list; stays null until refreshPropInfo finds a non-empty
     * list, and the buy button checks for that.
     */
    private PropModel selectedProp;

    /**
     * Limits the pack_excite analytics event to the first time this view instance sees the life
     * pack active.
     */
    private boolean packTipShown = false;

    public ALifeMainView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.agame_life_main_view, this);
        // Setting a click listener makes the root clickable, so taps on empty areas are consumed
        // here instead of reaching views underneath.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackgroundClick(v);
            }
        });
        backgroundView = findViewById(R.id.agame_life_bg);

        // Built before any setHistoryNum call below, because that method copies this drawable
        // whenever it needs more digit views than the layout provides.
        historyDigitDrawable = new LevelListDrawable();
        for (int i = 0; i < historyNumDrawableIds.length; i++) {
            // Each level range is the single value i, so setLevel(i) selects the i-th digit image.
            historyDigitDrawable.addLevel(i, i, getContext().getResources().getDrawable(historyNumDrawableIds[i]));
        }

        titleLayout = findViewById(R.id.agame_life_title_lay);
        backButton = findViewById(R.id.agame_life_main_back_bt);
        leaderBoardView = findViewById(R.id.agame_life_main_leaderboard);

        gameLayout = findViewById(R.id.agame_life_game_lay);
        startGameButton = findViewById(R.id.agame_life_main_start_game_bt);
        upgradePropButton = findViewById(R.id.agame_life_main_upgrade_prop_bt);
        changeAppearButton = findViewById(R.id.agame_life_main_change_appear_bt);
        upgradePropIndicator = findViewById(R.id.agame_life_main_upgrade_prop_bt_indicator);
        dialogueText = findViewById(R.id.agame_life_main_dialogue);
        tutorialButton = findViewById(R.id.agame_life_main_tutorial_bt);

        giftBagLayout = findViewById(R.id.agame_life_main_gift_bag_lay);
        giftBagView = findViewById(R.id.agame_life_main_gift_bag);

        shortcutLayout = findViewById(R.id.agame_life_main_shortcut_lay);
        shortcutIcon = findViewById(R.id.agame_life_main_shortcut_icon);
        shortcutCountText = findViewById(R.id.agame_life_main_shortcut_count);
        shortcutBuyNumText = findViewById(R.id.agame_life_main_shortcut_buy_num);
        shortcutBuyButton = findViewById(R.id.agame_life_main_shortcut_buy);
        helmetHintView = findViewById(R.id.agame_life_main_shortcut_helmet_hint);
        skinPreview = findViewById(R.id.agame_life_main_shortcut_skin_preview);

        currencyView = findViewById(R.id.agame_life_main_currency);

        historyLayout = findViewById(R.id.agame_life_main_history_lay);
        historyNumLayout = findViewById(R.id.agame_life_main_history_num);

        // -- set up views
        findViewById(R.id.agame_life_main_shortcut_buy_num_bg).setBackgroundDrawable(new ButtonDrawableFactory(Color.parseColor("#FF7936")));

        backButton.setOnClickListener(this);
        startGameButton.setOnClickListener(this);
        upgradePropButton.setOnClickListener(this);
        changeAppearButton.setOnClickListener(this);
        shortcutBuyButton.setOnClickListener(this);
        tutorialButton.setOnClickListener(this);
        shortcutIcon.setOnClickListener(this);
        giftBagLayout.setOnClickListener(this);

        // Initial fill; onShow and onUserChange repeat these same refreshes later with current
        // data.
        refreshPropInfo();
        refreshRewardPack();

        currencyView.applyDefaultTheme();
        // Shows the cached best score at once; the asynchronous score load below overwrites it
        // when it returns a result.
        setHistoryNum(LifeWorldRankCache.getInstance().getRankInfo().historyBest);

        refreshUpgradeIndicator();

        ArrayList<String> dialogueList = ConfigManager.getInstance().config.lifeModeConfig.dialogueList;
        // random.nextInt(size) yields 0 to size-1, so with three lines the index is 0, 1 or 2; an
        // empty list leaves the layout's own text.
        if (!dialogueList.isEmpty()) {
            Random random = new Random();
            String dialogue = dialogueList.get(random.nextInt(dialogueList.size()));
            dialogueText.setText(dialogue);
        }

        ViewHelper.applyTouchFeedback(tutorialButton);
        helmetHintView.setVisibility(INVISIBLE);

        // Errors are ignored, leaving whichever best score was set from the cache.
        FriendRankCache.getInstance().loadUserScore(LoginUserStore.getUid(), new UserScoreHandler.UserScoreCallback() {
            @Override
            public void onUserScore(@Nullable UserScoreInfo scoreInfo, JsonObject resultJson) {
                if(scoreInfo != null){
                    setHistoryNum(scoreInfo.exciteStat.max_score);
                }
            }

            @Override
            public void onError(String errMsg) {

            }
        });

        // Runs once, from here; calling it again would halve the base margins a second time and
        // add the notch height again.
        applyNotchMargins();
    }

    private static void onBackgroundClick(View v) {
        // background clicked, do nothing
    }

    /**
     * Reads the store list through ensureLoaded, shows the discounted price of price type 6 for
     * the first prop and the count of item 20005. With an empty list nothing changes, including
     * selectedProp and both labels.
     */
    public void refreshPropInfo() {
        ArrayList<PropModel> propList = PropStore.reorderByIds().ensureLoaded();
        if (!propList.isEmpty()) {
            selectedProp = propList.get(0);
            shortcutBuyNumText.setText(selectedProp.getGoodInfoModel().getPriceInfoModelByType(6).getDiscountPrice() + "");
            shortcutCountText.setText("数量：" + LoginUserStore.getItemCount(20005));
        }
    }

    /**
     * Shows the gift bag with its GIF while the life pack is active and hides it otherwise; rerun
     * from onShow, onUserChange and onHideRewardPackTip.
     */
    public void refreshRewardPack() {
        if (FirstChargeRewardManager.getInstance().isLifePackActive()) {
            giftBagLayout.setVisibility(VISIBLE);
            LifePackInfo packInfo = FirstChargeRewardManager.getInstance().getLifePackInfo();
            giftBagView.loadGif(packInfo.tips_imgurl);
            // analytics
            if (!packTipShown) {
                Analytics.trackEvent(getContext(), "pack_excite");
            }
            packTipShown = true;
        } else {
            giftBagLayout.setVisibility(GONE);
        }
    }

    /**
     * Shows the upgrade indicator if at least one configured prop is below its max level and the
     * player's gold covers the next level. Example: 500 coins and a prop at level 2 of max 5 whose
     * level 3 costs 400 gives VISIBLE; at 300 coins the loop moves on to the next prop. The first
     * match returns early; no match or an empty config hides it.
     */
    private void refreshUpgradeIndicator() {
        ArrayList<LifeModeConfig.Prop> propList = ConfigManager.getInstance().config.lifeModeConfig.propList;
        if (propList.isEmpty()) {
            upgradePropIndicator.setVisibility(INVISIBLE);
            return;
        }
        int myCoins = LoginUserStore.getGoldCoin();
        for (int i = 0; i < propList.size(); i++) {
            LifeModeConfig.Prop prop = propList.get(i);
            int currentLevel = LoginUserStore.getPropCount(prop.prop_id);
            // The max-level test comes first, so getLevelInfoByLevel is only asked for a level
            // that exists above the current one.
            if (prop.getMaxLevelInfo().level > currentLevel && prop.getLevelInfoByLevel(currentLevel + 1).cost_goldcoin <= myCoins) {
                upgradePropIndicator.setVisibility(VISIBLE);
                return;
            }
        }
        upgradePropIndicator.setVisibility(INVISIBLE);
    }

    /**
     * Callback handed to ALifeHelmetAdView.tryShow; runs the same teardown as a direct start and,
     * when instantExplode is true, also sets the static AGameOperateSkillView.ultimateUsed flag.
     */
    private void exitToGame(boolean instantExplode) {
        leaveGameView();
        if (instantExplode) {
            AGameOperateSkillView.ultimateUsed = true;
        }
    }

    /**
     * Clears the activity's scene, sends the single-game state (1, 8) through GameConnect and
     * releases activity resources before the exit animation starts. The cast requires the hosting
     * activity to be an AGameActivity.
     */
    private void leaveGameView() {
        AGameActivity activity = ((AGameActivity) ContextUtil.getActivity(getContext()));
        activity.sceneController.clearScene();
        GameConnect.getInstance().sendSingleGameState(1, 8);
        activity.releaseResources();
        // The 300 ms delay starts the fade chain after the teardown calls: hideDialogue, then
        // animateOutViews through the background callback.
        postDelayed(this::hideDialogue, 300);
    }

    /**
     * Called 100 ms into animateOutViews, when the history fade has ended.
     */
    final void hideHeaderViews() {
        titleLayout.setVisibility(INVISIBLE);
        helmetHintView.setVisibility(INVISIBLE);
        currencyView.setVisibility(INVISIBLE);
        giftBagLayout.setVisibility(INVISIBLE);
    }

    /**
     * Fades the dialogue, and the helmet hint only if it is showing, over 200 ms, then asks the
     * background to return to its origin with animateOutViews as the callback to run next.
     */
    final void hideDialogue() {
        ObjectAnimator.ofFloat(dialogueText, "alpha", 1f, 0f).setDuration(200).start();
        if (helmetHintView.getVisibility() == VISIBLE) {
            ObjectAnimator.ofFloat(helmetHintView, "alpha", 1f, 0f).setDuration(200).start();
        }

        backgroundView.animateToOrigin(this::animateOutViews);
    }

    @Override
    public void onTopChanged(FragmentLayoutBase prev, FragmentLayoutBase top) {
        super.onTopChanged(prev, top);

        if (this == top) {
            skinPreview.resume();
        } else {
            skinPreview.pause();
        }
    }

    @Override
    public void onShow(FragmentContainer fc) {
        super.onShow(fc);
        LifeWorldRankCache.getInstance().requestRankList(false, new BaseHandler.ResultCallback<LifeWorldRankInfo>() {
            @Override
            public void onSuccess(LifeWorldRankInfo lifeWorldRankInfo, String from) {
                leaderBoardView.refreshList();
            }

            @Override
            public void onError(String errMsg) {

            }
        });
        UserScoreInfo info = FriendRankCache.getInstance().getUserScore(LoginUserStore.getUid());
        if(info!=null){
            setHistoryNum(info.exciteStat.max_score);
        }else {
            setHistoryNum(0);
        }
        refreshPreviewSnake();
        refreshUpgradeIndicator();
        refreshPropInfo();
        refreshRewardPack();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onBackPressed() {
        ((AGameActivity) ContextUtil.getActivity(getContext())).leaveActivity();
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            // exit this activity
            ((AGameActivity) ContextUtil.getActivity(getContext())).leaveActivity();
        } else if (v == startGameButton) {
            // When tryShow returns true, leaving is left to exitToGame as its callback; otherwise
            // the view leaves at once and the ultimate flag is untouched.
            boolean showingAd = ALifeHelmetAdView.tryShow(getContext(), this::exitToGame);
            if (!showingAd) {
                leaveGameView();
            }
        } else if (v == upgradePropButton) {
            FragmentUtil.showFragment(getContext(), new ALifePropUpgradeView(getContext()));
        } else if (v == changeAppearButton) {
            BackpackView.showFrom(((AGameActivity) ContextUtil.getActivity(getContext())).getFragmentContainer(), StoreTypes.StoreType.Jump_None);
        } else if (v == shortcutBuyButton) {
            // selectedProp is null when refreshPropInfo never found a prop, so a toast replaces
            // the purchase.
            if (selectedProp == null) {
                ToastUtil.show("道具不存在");
            } else {
                // Uses the same item 20005 and price type 6 as the shortcut labels, so the price
                // passed matches the one on screen.
                PropPurchaseDialog.buyProp(getContext(), 20005, selectedProp.getGoodInfoModel().getPriceInfoModelByType(6).getDiscountPrice(), 6, null);
            }
        } else if (v == tutorialButton) {
            DoubleButtonDialog.createBuilder(getContext())
                    .setContent("是否进入教学关卡？")
                    .setSureText("是")
                    .setCancelText("否")
                    .setCallback(new ConfirmClickListener() {
                        @Override
                        public void onClickSure() {
                            AGameActivity activity = (AGameActivity) ContextUtil.getActivity(getContext());
                            // After launching the tutorial, marks on the activity that it was
                            // started from here.
                            ALifeTutorialActivity.start(activity, 8, 1);
                            activity.tutorialStarted = true;
                        }

                        @Override
                        public void onClickCancel() {

                        }
                    }).show();
        } else if (v == shortcutIcon) {
            // Toggles the hint between VISIBLE and INVISIBLE; initViews and hideHeaderViews set it
            // back to INVISIBLE.
            helmetHintView.setVisibility(helmetHintView.getVisibility() == VISIBLE ? INVISIBLE : VISIBLE);
        } else if (v == giftBagLayout) {
            // Argument 3 is the same value that onHideRewardPackTip checks before refreshing the
            // gift bag.
            LifePackDialog.checkAndShow(getContext(), 3, null);
        }
    }

    /**
     * Created lazily on the first invite and reused for later ones.
     */
    private InviteDialogManager inviteDialog;

    private void showInviteDialog(CounterInfo info) {
        if (inviteDialog == null) {
            inviteDialog = new InviteDialogManager(getContext());
        }
        inviteDialog.inviteUser(info);
    }

    /**
     * Invites are shown only when neither the game here nor the online game is running. Game mode 1
     * (free mode) is gated by the free-mode switch; every other mode uses the beta switch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInvitePs(CounterInfo info) {
        if (!GameConstants.running) {
            // The event's label, count and total are read as inviting uid, group id and mode type;
            // only the log lines use the first two.
            String inviteUid = info.label;
            int groupId = info.count;
            int type = info.total;
            if (!OGameActivity.active) {
                if (type == 1) {
                    if (OnlineBetaManager.getInstance().isFreeModeOpen()) {
                        showInviteDialog(info);
                        Log.i("666", "------->HomeActivity InvitePushInfo invite_uid=" + inviteUid + " group_id=" + groupId);
                    }
                } else if (OnlineBetaManager.getInstance().isBetaOpen()) {
                    showInviteDialog(info);
                    Log.i("666", "------->HomeActivity InvitePushInfo invite_uid=" + inviteUid + " group_id=" + groupId);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPropCountChanged(StringValue event) {
        // An empty value refreshes for any item change; otherwise only item 20005, the one the
        // shortcut counts, triggers a refresh.
        if (TextUtils.isEmpty(event.value) || "20005".equals(event.value)) {
            refreshPropInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChange(BoolValue event) {
        LifeWorldRankCache.getInstance().requestRankList(true, new BaseHandler.ResultCallback<LifeWorldRankInfo>() {
            @Override
            public void onSuccess(LifeWorldRankInfo lifeWorldRankInfo, String from) {
                leaderBoardView.refreshList();
            }

            @Override
            public void onError(String errMsg) {

            }
        });

        setHistoryNum(0);
        FriendRankCache.getInstance().loadUserScore(LoginUserStore.getUid(), new UserScoreHandler.UserScoreCallback() {
            @Override
            public void onUserScore(@Nullable UserScoreInfo scoreInfo, JsonObject resultJson) {
                if(scoreInfo != null){
                    setHistoryNum(scoreInfo.exciteStat.max_score);
                }
            }

            @Override
            public void onError(String errMsg) {

            }
        });
        refreshPreviewSnake();
        refreshUpgradeIndicator();
        refreshPropInfo();
        refreshRewardPack();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshedPropIndicator(PurchaseSuccessEvent event) {
        refreshUpgradeIndicator();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideRewardPackTip(IntValueE event) {
        if (event.value == 3) {
            refreshRewardPack();
        }
    }

    /**
     * Draws num with one ImageView per digit, from right to left, reusing existing children and
     * inserting more at the front when needed. Example with two children and 305: the last child
     * gets 5, the first gets 0, then a new view with 3 is inserted at index 0, giving 3 0 5. With
     * three children and 7, the last shows 7 and the two leading ones are GONE. Negative input
     * changes nothing.
     */
    private void setHistoryNum(int num) {
        if (num > 0) {
            for (int i = historyNumLayout.getChildCount() - 1; i >= 0; i--) {
                ImageView image = (ImageView) historyNumLayout.getChildAt(i);
                // Tests the remaining number, not the digit, so inner zeros such as the 0 in 105
                // stay visible and only leading positions are hidden.
                if (num > 0) {
                    image.getDrawable().setLevel(num % 10);
                    image.setVisibility(VISIBLE);
                } else {
                    image.setVisibility(GONE);
                }
                num /= 10;
            }
            while (num > 0) {
                ImageView image = new ImageView(getContext());
                // A separate drawable per view lets each digit keep its own level; existing
                // children rely on their own drawables responding to setLevel.
                image.setImageDrawable(historyDigitDrawable.getConstantState().newDrawable());
                image.getDrawable().setLevel(num % 10);
                num /= 10;

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dpToPx(19f), DensityUtil.dpToPx(26f));
                lp.gravity = Gravity.CENTER_VERTICAL;
                // The negative left margin overlaps neighbouring digits by 4 dp.
                lp.leftMargin = -DensityUtil.dpToPx(4f);
                historyNumLayout.addView(image, 0, lp);
            }
        } else if (num == 0) {
            int childCount = historyNumLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                historyNumLayout.getChildAt(i).setVisibility(GONE);
            }
            if (childCount > 0) {
                ImageView image = (ImageView) historyNumLayout.getChildAt(0);
                image.getDrawable().setLevel(0);
                image.setVisibility(VISIBLE);
            } else {
                ImageView image = new ImageView(getContext());
                image.setImageDrawable(historyDigitDrawable.getConstantState().newDrawable());
                image.getDrawable().setLevel(0);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dpToPx(19f), DensityUtil.dpToPx(26f));
                lp.gravity = Gravity.CENTER_VERTICAL;
                lp.leftMargin = -DensityUtil.dpToPx(4f);
                historyNumLayout.addView(image, 0, lp);
            }
        }
    }

    /**
     * Slides the leaderboard off the left, the shortcut off the right, the game panel off the
     * bottom and the preview off the top, while the history fades out in 100 ms. The set lasts as
     * long as its longest part, the 300 ms leaderboard slide.
     */
    final void animateOutViews() {
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(leaderBoardView, "x", leaderBoardView.getX(), -1f * leaderBoardView.getWidth())
                        .setDuration(300),
                ObjectAnimator.ofFloat(gameLayout, "y", gameLayout.getY(), getHeight())
                        .setDuration(200),
                ObjectAnimator.ofFloat(shortcutLayout, "x", shortcutLayout.getX(), getWidth())
                        .setDuration(200),
                ObjectAnimator.ofFloat(skinPreview, "y", skinPreview.getY(), -1f * skinPreview.getHeight())
                        .setDuration(200),
                ObjectAnimator.ofFloat(historyLayout, "alpha", 1f, 0f)
                        .setDuration(100)
        );
        animatorSet.start();

        // When the whole set ends, finishes this fragment and then removes the listeners from the
        // set.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                finish();
                animatorSet.removeAllListeners();
            }
        });

        // Header views vanish at 100 ms, when the history fade completes, while the slides keep
        // running.
        postDelayed(this::hideHeaderViews, 100);
    }

    //=================================================================
    // Other helpers

    private void refreshPreviewSnake() {
        SkinManager.getInstance().getSkinAt(SkinManager.getCurrentSkinId());
        // Configures a five-item preview of the current skin. Spacing is dpToPx(123) / 5.5 / 2,
        // truncated to int; if dpToPx(123) were 369, that gives 369 / 5.5 = 67.09, halved to 33.
        StageConfig config = new StageConfig();
        config.addItemId(SkinManager.getCurrentSkinId());
        config.setCount(5);
        config.setSpacingDp((int) (DensityUtil.dpToPx(123f) * 1.0f / 5.5f / 2));
        config.setIconSize(0.9f);
        skinPreview.setPreviewSnake(config);
        // Resumes the preview right after setting the snake; onTopChanged pauses it again when
        // another fragment covers this view.
        skinPreview.resume();
    }

    private void applyNotchMargins() {
        NotchProvider notchProvider = NotchManager.findNotchProvider();
        // Without a notch provider, the layout margins stay as inflated.
        if (notchProvider != null) {
            int notchHeight = notchProvider.getNotchHeight();
            ConstraintLayout.LayoutParams lp0 = (ConstraintLayout.LayoutParams) leaderBoardView.getLayoutParams();
            // Halves the left margin and adds the notch height; a 40 px margin with an 80 px notch
            // becomes 20 + 80 = 100.
            lp0.leftMargin = lp0.leftMargin / 2 + notchHeight;
            leaderBoardView.setLayoutParams(lp0);

            ConstraintLayout.LayoutParams lp1 = (ConstraintLayout.LayoutParams) shortcutLayout.getLayoutParams();
            // Same rule on the right side for the shortcut panel.
            lp1.rightMargin = notchHeight + lp1.rightMargin / 2;
            shortcutLayout.setLayoutParams(lp1);
        }
    }
}
