/*
 * Builds the game-over dialog for a single offline game: total score, score gain, colorful-bean
 * reward, weekly-limit tip, an optional reward-doubling offer and an optional custom ad.
 * showBalance creates the view, and bindScore fills the texts and decides whether the doubling
 * view shows. refreshAdView then tries to show the ad, and updateLayout positions the top block to
 * suit the result. While attached, the view listens on EventBus for an IntHolder, which sets extra
 * beans and updates the limit tip. When the doubling view is cancelled, its listener animates the
 * bean count up by that extra amount, reading the same scoreInfo that bindScore stored.
 */
package com.talvavia.snake.module.game.ui.gameover;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.ad.widget.CustomContainerView;
import com.talvavia.snake.R;
import com.talvavia.snake.helper.analytics.Analytics;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.helper.dialog.base.impl.OnShowListener;
import com.talvavia.snake.lib.util.screen.ContextUtil;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.NumberFontView;
import com.talvavia.snake.lib.widget.RiseNumTextView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.event.count.IntHolder;
import com.talvavia.snake.model.entity.game.OffGameScoreInfo;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.model.startup.RewardCache;
import com.talvavia.snake.module.ad.AdHelper;
import com.talvavia.snake.module.ad.AdManager2;
import com.talvavia.snake.module.consume.article.base.detail.DialogWithDoubleButtonAndDesc;
import com.talvavia.snake.module.game.GameTimeFormatter;
import com.talvavia.snake.module.guide.NewPlayerGuideViewV2;
import com.talvavia.snake.online.main.ui.over.ColorfulBeanDoubleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OffSingleGameBalanceView extends DialogContainerView {
    private Context context;
    private LinearLayout topContainer;
    private NumberFontView    scoreView;
    private TextView          expressionText;
    private RiseNumTextView   colorfulBeanText;
    private ImageView         questionIcon;
    private TextView          limitTipText;
    private FrameLayout       adLayout;
    private CustomContainerView customView;
    private RelativeLayout rootLayout;
    private ColorfulBeanDoubleView doubleView;
    private FrameLayout         firstTypeLayout;

    /**
     * Stays 0 until an IntHolder event arrives; it is added to the base beans in the count
     * animation and to the weekly total in the limit tip.
     */
    private int        extraColorfulBean = 0;
    /**
     * Replaced by bindScore, so the handlers read a non-null object even if they run before
     * binding.
     */
    OffGameScoreInfo scoreInfo       = new OffGameScoreInfo();

    public OffSingleGameBalanceView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.off_single_game_balance_view, this);
        topContainer = (LinearLayout) findViewById(R.id.off_single_top_lay);
        scoreView = (NumberFontView) findViewById(R.id.off_single_game_end_score_tv);
        expressionText = (TextView) findViewById(R.id.off_single_game_end_expression_tv);
        colorfulBeanText = (RiseNumTextView) findViewById(R.id.off_single_game_end_colorful_bean_tv);
        limitTipText = (TextView) findViewById(R.id.off_single_game_end_limit_tip);
        adLayout = (FrameLayout) findViewById(R.id.custom_ad_lay);
        customView = (CustomContainerView) findViewById(R.id.off_single_custom_view);
        doubleView = (ColorfulBeanDoubleView) findViewById(R.id.off_single_game_coin_double_view);
        questionIcon = (ImageView) findViewById(R.id.off_single_question_iv);
        rootLayout = (RelativeLayout) findViewById(R.id.root_lay);

        // Both sizes are given in dp and converted to pixels, so the digits scale with screen
        // density.
        scoreView.setDigitStyle(DensityUtil.dpToPx(50.0f), DensityUtil.dpToPx(35.0f), NumberFontView.gameOverDigits);

        // Maps each slot of the ad container to an id in off_single_custom_layout. The text panel
        // group and the image panel group are the two layouts the ad can take.
        CustomContainerView.LayoutIds mLayoutIds = new CustomContainerView.LayoutIds();
        mLayoutIds.layoutId = R.layout.off_single_custom_layout;
        mLayoutIds.textPanelId = R.id.custom_first_type_lay;
        mLayoutIds.iconViewId = R.id.custom_icon_iv;
        mLayoutIds.titleId = R.id.custom_title_tv;
        mLayoutIds.descriptionId = R.id.custom_desc_tv;
        mLayoutIds.iconImageId = R.id.custom_logo_iv;

        mLayoutIds.imagePanelId = R.id.custom_second_type_lay;
        mLayoutIds.bannerImageId = R.id.custom_large_img_iv;
        mLayoutIds.subtitleId = R.id.custom_large_desc_tv;
        mLayoutIds.clickTargetId = R.id.off_single_custom_view;
        mLayoutIds.bannerLayoutId = R.id.custom_large_logo_iv;
        customView.setLayoutIds(mLayoutIds);

        // A tap on the root layout that no child consumes closes the dialog, which goes through
        // this class's close().
        rootLayout.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                close();
            }
        });
        questionIcon.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // The explanation text comes from remote config and is shown in a dialog whose
                // second button text is null.
                String explainText = ConfigManager.getInstance().config.userConfig.offSingleExplainText;
                DialogWithDoubleButtonAndDesc.show(getContext(),"周上限说明",explainText,"确定",null);
            }
        });

        // adStatics is 2 when the game-duration level is 1 and 3 otherwise, and is passed to init
        // together with 19 and 14.
        int adStatics = GameTimeFormatter.getGameDurationLevel() == 1 ? 2 : 3;
        doubleView.init(adStatics, 19, 14);
        // Runs when the doubling offer is cancelled: it animates from the base count to base plus
        // extra over 1000 ms, then hides the offer. With 10 beans and an extra of 10 it counts
        // from 10 to 20; with no event it animates 10 to 10.
        doubleView.setCancelListener(new OnShowListener() {
            @Override
            public void onShow() {
                int newCount = scoreInfo.colorfulBean + extraColorfulBean;
                colorfulBeanText.animateNumber(scoreInfo.colorfulBean, newCount, 1000);
                doubleView.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Must run before the dialog is shown, because the event handler and the cancel listener read
     * the scoreInfo stored here.
     */
    private void bindScore(int totalScore, OffGameScoreInfo singleInitData) {
        int weeklyLimit = ConfigManager.getInstance().config.userConfig.colorfulBeanWeeklyLimit;
        this.scoreInfo = singleInitData;
        scoreView.setNum(totalScore);
        expressionText.setText(" +" + singleInitData.displayScore);
        colorfulBeanText.setText("" + singleInitData.colorfulBean);
        // Shows the beans already earned against the configured limit, for example 30 earned with
        // a limit of 100 gives "30/100".
        limitTipText.setText("(周上限 "+singleInitData.weeklyEarnedColorfulBean+"/"+weeklyLimit+")");

        boolean showDouble = true;
        // The offer shows only when adFlag is 1, switch 19 is on and showInterstitial returns
        // true. Because of short-circuiting, the interstitial is requested only after the first
        // two checks pass.
        if(scoreInfo.adFlag != 1 || !AdManager2.getInstance().isSwitchOn(19) || !AdHelper.showInterstitial(ContextUtil.getActivity(getContext()), 19)){
            showDouble = false;
        }
        doubleView.setVisibility(showDouble ? View.VISIBLE : View.GONE);

        refreshAdView();
    }


    /**
     * The first-game event is tracked once: setting enabled to true stops this branch from running
     * again while a reward is still pending.
     */
    public static void showBalance(Context context, int score, OffGameScoreInfo singleInitData, OnShowListener listener) {
        if (!NewPlayerGuideViewV2.enabled && RewardCache.getInstance().rewardPending) {
            NewPlayerGuideViewV2.enabled = true;
            Analytics.trackEvent(context,"complete_first_game");
        }

        OffSingleGameBalanceView balanceView = new OffSingleGameBalanceView(context);
        balanceView.bindScore(score, singleInitData);
        // Back key and outside touches are disabled, so the dialog closes through the root-layout
        // tap, and the listener runs on dismiss.
        DialogBuilder.create().setContentView(balanceView).setCancelableOnTouchOutside(false).setBackKeyEnabled(false).setOnDismissListener(listener).build();
    }

    /**
     * With an ad, the top block is centred horizontally, and it gets an 85 dp top margin only when
     * the ad's text panel is visible. Without an ad, the margin is reset to 0, the block is
     * centred both ways, and the inner layout is fixed at 130 dp high.
     */
    private void updateLayout(boolean showAd) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) topContainer.getLayoutParams();
        if (showAd) {
            if (findViewById(R.id.custom_first_type_lay).getVisibility() == View.VISIBLE) {
                params.topMargin = DensityUtil.dpToPx(85.0f);
            }
            params.gravity = Gravity.CENTER_HORIZONTAL;
        } else {
            params.topMargin = 0;
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            View view = findViewById(R.id.off_single_top_inner_lay);
            LinearLayout.LayoutParams oldParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            oldParams.height = DensityUtil.dpToPx(130.0f);
            view.setLayoutParams(oldParams);
        }

        // The edited params are set back and a layout is requested so the new margin and gravity
        // take effect.
        topContainer.setLayoutParams(params);
        topContainer.invalidate();
        topContainer.requestLayout();
    }

    private void refreshAdView() {
        Activity activity = ContextUtil.getActivity(getContext());
        // The ad area starts hidden and becomes visible only if showCustomView reports success;
        // updateLayout gets the result either way.
        adLayout.setVisibility(GONE);
        boolean successLoaded = AdHelper.showCustomView(activity, customView);
        if (successLoaded) {
            adLayout.setVisibility(VISIBLE);
            AdHelper.loadCustomView(activity,customView);
            adjustAdMargin();
        }

        updateLayout(successLoaded);
    }


    /**
     * Gives the ad area a 25 dp top margin only when the text-panel form is visible; otherwise its
     * margin is left as inflated.
     */
    private void adjustAdMargin(){
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) adLayout.getLayoutParams();

        firstTypeLayout = (FrameLayout) findViewById(R.id.custom_first_type_lay);
        if (firstTypeLayout.getVisibility() == View.VISIBLE) {
            layoutParams.topMargin = DensityUtil.dpToPx(25.0f);
            adLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void close() {
        super.close();
        // Resumes the ad only if one was shown and AdHelper reports the ad limit not yet reached.
        if (adLayout.getVisibility() == View.VISIBLE && !AdHelper.isAdLimitReached()) {
            customView.resumeAd(ContextUtil.getActivity(getContext()));
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered check stops a second registration, which EventBus rejects, if the view
        // is attached again.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops events from reaching a view that is no longer in a window.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread. With 30 earned, an extra of 10 and a limit of 100, the tip reads
     * "40/100". The bean count text itself changes only when the doubling offer's cancel listener
     * runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecordColorfulBeanDoubleEvent(IntHolder intHolder) {
        this.extraColorfulBean = intHolder.value;
        int weeklyLimit = ConfigManager.getInstance().config.userConfig.colorfulBeanWeeklyLimit;
        limitTipText.setText("(周上限 "+(scoreInfo.weeklyEarnedColorfulBean+extraColorfulBean)+"/"+weeklyLimit+")");

    }
}
