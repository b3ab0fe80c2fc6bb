/*
 * Builds the bounty-mode lobby: three site cards filled from the robcoin config, plus the
 * open-hours label, rank panel, currency panel, store, rules and back buttons. A site click passes
 * an open-hours check, then a coin-range check. If both pass, the site number and category are
 * written into the shared RobCoinManager and the parent RobCoinFragment is asked to show the bet
 * site. Each time the view is attached, rank info is fetched and pushed into the rank and currency
 * panels. That update also shows a one-off shortage prompt when the manager's enabled flag is set.
 * The config's site list is indexed 0 to 2 throughout, so most paths assume it holds three
 * entries.
 */
package com.talvavia.snake.online.robcoin.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.robcoin.RobCoinConfig;
import com.talvavia.snake.app.config.robcoin.RobCoinSiteCate;
import com.talvavia.snake.app.config.robcoin.RobCoinTime;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.helper.notch.NotchManager;
import com.talvavia.snake.helper.notch.NotchProvider;
import com.talvavia.snake.lib.uncertain_class.rankview.RankViewHelper;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.util.screen.ViewHelper;
import com.talvavia.snake.lib.widget.AllMyCurrencyView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.entity.game.robcoin.RobCoinRankInfo;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.model.misc.RobCoinManager;
import com.talvavia.snake.module.consume.article.robcoinstore.RobCoinStoreView;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.online.robcoin.ui.guide.RobCoinGuideView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RobCoinMainView extends FrameLayout {
    private Context context;

    private ImageView storeButton;
    private TextView limitTimeText;

    private ImageView newSiteBg;
    private ImageView middleSiteBg;
    private ImageView highSiteBg;
    private TextView newSiteEnterFee;
    private TextView newSiteEnterLimit;
    private TextView middleSiteEnterFee;
    private TextView middleSiteEnterLimit;
    private TextView highSiteEnterFee;
    private TextView highSiteEnterLimit;
    private TextView newSiteLabel;
    private TextView middleSiteLabel;
    private TextView highSiteLabel;
    private FrameLayout newSiteFrame;
    private FrameLayout middleSiteFrame;
    private FrameLayout highSiteFrame;
    private ImageView ruleButton;
    private ImageView backButton;

    private RobCoinRankView rankView;
    private AllMyCurrencyView currencyView;
    private FrameLayout contentLayout;

    /**
     * Second light image whose alpha is pulsed by lightAnimator; the animator is created in
     * initViews and only cancelled by stopLightAnimation.
     */
    private ImageView secondLightView;
    private ObjectAnimator lightAnimator;

    public RobCoinMainView(@NonNull Context context) {
        super(context);
        this.context = context;
        // Views must be bound before refreshSiteInfo writes into them, so this order matters.
        initViews();
        refreshSiteInfo();
    }

    /**
     * Shared by all three site frames; it tells them apart by identity against the bound frame
     * fields.
     */
    private SingleClickListener siteClickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            // The open-hours check runs first and short-circuits, so when the mode is closed only
            // the toast appears and no coin prompt is shown.
            if (isWithinOpenHours() && checkClickAllowed(v)) {
                List<RobCoinSiteCate> siteCateList = ConfigManager.getInstance().getRobCoinConfig().robCoinSiteCateList;
                if (v == newSiteFrame) {
                    // Site mode is the list index plus one: the new site is mode 1 with entry 0,
                    // up to the high site as mode 3 with entry 2.
                    enterSite(1, siteCateList.get(0));
                } else if (v == middleSiteFrame) {
                    enterSite(2, siteCateList.get(1));
                } else if (v == highSiteFrame) {
                    enterSite(3, siteCateList.get(2));
                }
            }
        }
    };

    /**
     * Writes the selection into the RobCoinManager singleton before navigating, so the bet site
     * can read siteMode and siteCate from there. The parent is cast to RobCoinFragment, so this
     * view must sit directly inside one; with no parent the selection is only recorded.
     */
    private void enterSite(int siteMode, RobCoinSiteCate robCoinSiteCate) {
        RobCoinFragment robCoinFragment = (RobCoinFragment) getParent();
        RobCoinManager robCoinManager = RobCoinManager.getInstance();
        robCoinManager.siteMode = siteMode;
        robCoinManager.siteCate = robCoinSiteCate;
        if (robCoinFragment != null) {
            robCoinFragment.showBetSite();
        }
    }

    private void setEnterLimitText(TextView textView, RobCoinSiteCate robCoinSiteCate) {
        // An upperLimit of -1 marks an open-ended site and gets the "from low limit upward" text;
        // otherwise the low and upper limits are shown as a range.
        if (robCoinSiteCate.upperLimit == -1) {
            textView.setText(String.format(Locale.getDefault(), "入场限制:%s以上",
                    RobCoinHelper.formatCoinNum(robCoinSiteCate.lowLimit)));
        } else {
            textView.setText(String.format(Locale.getDefault(), "入场限制:%s-%s",
                    RobCoinHelper.formatCoinNum(robCoinSiteCate.lowLimit),
                    RobCoinHelper.formatCoinNum(robCoinSiteCate.upperLimit)));
        }
    }

    /**
     * Returns whether the user's total coin lies within the site's bounds, showing a prompt for
     * each bound that fails. A negative lowLimit or upperLimit disables that bound, and both
     * prompts can appear for one click.
     */
    private boolean canEnterSite(List<RobCoinSiteCate> siteCateList, int index) {
        RobCoinSiteCate siteCate = siteCateList.get(index);
        int lowLimit = siteCate.lowLimit;
        int upperLimit = siteCate.upperLimit;
        long userCoin = RobCoinManager.getInstance().getTotalHappyCoin();
        boolean result = true;
        if (lowLimit >= 0 && userCoin < lowLimit) {
            // The shortage is lowLimit minus coin, narrowed to int; for example, lowLimit 1000
            // with 300 coins reports 700.
            RobCoinHelper.showNotEnoughCoinPrompt(context, (int) (lowLimit - userCoin), siteCate.lowLimit);
            result = false;
        }
        if (upperLimit >= 0 && userCoin > upperLimit) {
            showTooRichDialog(index);
            result = false;
        }
        return result;
    }

    /**
     * Offers a jump to a richer site. The positive button hands currentIndex to enterNextSite,
     * which searches from the following entry.
     */
    private void showTooRichDialog(final int currentIndex) {
        new RobCoinPromptDialog.PromptBuilder(context)
                .title("提示")
                .message(String.format(Locale.getDefault(), "您有%s欢乐币，太富有了，请去更高级的赛场吧",
                        RobCoinHelper.formatCoinNum(RobCoinManager.getInstance().getTotalHappyCoin())))
                .negativeButton("取消", new RobCoinPromptDialog.PromptCallback() {
                    @Override
                    public void onAction(RobCoinPromptDialog dialog) {
                        dialog.close();
                    }
                })
                .positiveButton("快速前往", new RobCoinPromptDialog.PromptCallback() {
                    @Override
                    public void onAction(RobCoinPromptDialog dialog) {
                        enterNextSite(currentIndex);
                        dialog.close();
                    }
                }).show();
    }

    private void initViews() {
        // attachToRoot is true, so the layout becomes this view's children and the findViewById
        // calls below resolve against this view.
        LayoutInflater.from(context).inflate(R.layout.robcoin_main_layout, this, true);
        backButton = (ImageView) findViewById(R.id.iv_back);
        ruleButton = (ImageView) findViewById(R.id.iv_robcoin_rule);
        secondLightView = (ImageView) findViewById(R.id.iv_light_second);
        storeButton = (ImageView) findViewById(R.id.robcoin_store);
        newSiteBg = (ImageView) findViewById(R.id.iv_new_bg);
        middleSiteBg = (ImageView) findViewById(R.id.iv_middle_bg);
        highSiteBg = (ImageView) findViewById(R.id.iv_high_bg);
        newSiteEnterFee = (TextView) findViewById(R.id.tv_enter_fee_new);
        newSiteEnterLimit = (TextView) findViewById(R.id.tv_enter_limit_new);
        middleSiteEnterFee = (TextView) findViewById(R.id.tv_enter_fee_middle);
        middleSiteEnterLimit = (TextView) findViewById(R.id.tv_enter_limit_middle);
        highSiteEnterFee = (TextView) findViewById(R.id.tv_enter_fee_high);
        highSiteEnterLimit = (TextView) findViewById(R.id.tv_enter_limit_high);
        limitTimeText = (TextView) findViewById(R.id.tv_limit_time);
        newSiteLabel = (TextView) findViewById(R.id.tv_new_site_label);
        middleSiteLabel = (TextView) findViewById(R.id.tv_middle_site_label);
        highSiteLabel = (TextView) findViewById(R.id.tv_high_site_label);
        newSiteFrame = (FrameLayout) findViewById(R.id.frame_new_site);
        middleSiteFrame = (FrameLayout) findViewById(R.id.frame_middle_site);
        highSiteFrame = (FrameLayout) findViewById(R.id.frame_high_site);
        contentLayout = (FrameLayout) findViewById(R.id.robcoin_main_content_lay);
        rankView = (RobCoinRankView) findViewById(R.id.robcoin_rank_view);
        currencyView = (AllMyCurrencyView) findViewById(R.id.robcoin_rt_panel);
        currencyView.applyPurpleTheme();
        newSiteFrame.setOnClickListener(siteClickListener);
        middleSiteFrame.setOnClickListener(siteClickListener);
        highSiteFrame.setOnClickListener(siteClickListener);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        ruleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRuleDialog();
            }
        });
        storeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RobCoinStoreView.openWithTab(getContext(), 2);
            }
        });
        // Click effects are added only to the store button and the three site frames.
        ViewHelper.addClickEffect(storeButton);
        ViewHelper.addClickEffect(newSiteFrame);
        ViewHelper.addClickEffect(middleSiteFrame);
        ViewHelper.addClickEffect(highSiteFrame);
        // These three steps run last because they need the bound views: padding needs
        // contentLayout, the animation needs secondLightView, and the guide needs the site frames
        // and back button.
        applyNavBarPadding();
        startLightAnimation();
        showGuideIfNeeded();
    }

    private void startLightAnimation() {
        // Keyframes 1 to 0 to 1 make one full fade out and back every 2000 ms. With INFINITE
        // repeat the animation never ends on its own, so the owner must call stopLightAnimation.
        lightAnimator = ObjectAnimator.ofFloat(secondLightView, "alpha", 1.0f, 0.0f, 1.0f);
        lightAnimator.setDuration(2000L);
        lightAnimator.setRepeatCount(ValueAnimator.INFINITE);
        lightAnimator.start();
    }

    /**
     * Runs only when the happy-stat flag is set. If the first site's upperLimit is at least the
     * stored happy coin, the guide is shown; otherwise the flag is set again through
     * setHappyStatDone.
     */
    private void showGuideIfNeeded() {
        if (LoginUserStore.isHappyStatDone()) {
            int secondLimit = ConfigManager.getInstance().getRobCoinConfig().robCoinSiteCateList.get(0).upperLimit;
            if (secondLimit >= LoginUserStore.getHappyCoin()) {
                showGuide();
            } else {
                LoginUserStore.setHappyStatDone();
            }
        }
    }

    /**
     * Shows a shortage prompt once for the category already stored in the manager, then clears
     * enabled so later rank refreshes stay quiet. It relies on siteCate being set whenever enabled
     * is true.
     */
    private void showPendingEnterTip() {
        RobCoinManager robCoinManager = RobCoinManager.getInstance();
        if (robCoinManager.enabled) {
            long userCoin = robCoinManager.getTotalHappyCoin();
            int shortage = (int) (robCoinManager.siteCate.lowLimit - userCoin);
            RobCoinHelper.showNotEnoughCoinPrompt(context, shortage, robCoinManager.siteCate.lowLimit);
            robCoinManager.enabled = false;
        }
    }

    private void refreshSiteInfo() {
        RobCoinConfig robCoinConfig = ConfigManager.getInstance().getRobCoinConfig();
        RobCoinTime robCoinTime = robCoinConfig.robCoinTime;
        List<RobCoinSiteCate> siteCateList = robCoinConfig.robCoinSiteCateList;
        // The open-hours text is always set, even when the site list is unusable.
        limitTimeText.setText(String.format(Locale.getDefault(), "限时开放：%s-%s", robCoinTime.startTime, robCoinTime.endTime));
        // Cards are filled only when the list has exactly three entries; with any other size they
        // keep whatever the layout defines.
        if (siteCateList != null && siteCateList.size() == 3) {
            RobCoinSiteCate newSite = siteCateList.get(0);
            // The same bundled drawable is passed for both placeholder arguments of each card.
            ImageLoader.displayImageWithPlaceholders(newSite.siteImage, newSiteBg, R.drawable.robcoin_home_new_site, R.drawable.robcoin_home_new_site);
            newSiteLabel.setText(newSite.name);
            newSiteEnterFee.setText(String.format(Locale.getDefault(), "入场费:%s", RobCoinHelper.formatCoinNum(newSite.enterFee)));
            setEnterLimitText(newSiteEnterLimit, newSite);

            RobCoinSiteCate middleSite = siteCateList.get(1);
            ImageLoader.displayImageWithPlaceholders(middleSite.siteImage, middleSiteBg, R.drawable.robcoin_home_middle_site, R.drawable.robcoin_home_middle_site);
            middleSiteLabel.setText(middleSite.name);
            middleSiteEnterFee.setText(String.format(Locale.getDefault(), "入场费:%s", RobCoinHelper.formatCoinNum(middleSite.enterFee)));
            setEnterLimitText(middleSiteEnterLimit, middleSite);

            RobCoinSiteCate highSite = siteCateList.get(2);
            ImageLoader.displayImageWithPlaceholders(highSite.siteImage, highSiteBg, R.drawable.robcoin_home_high_site, R.drawable.robcoin_home_high_site);
            highSiteLabel.setText(highSite.name);
            highSiteEnterFee.setText(String.format(Locale.getDefault(), "入场费:%s", RobCoinHelper.formatCoinNum(highSite.enterFee)));
            setEnterLimitText(highSiteEnterLimit, highSite);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rank data is refreshed on every attach, not only once at construction.
        loadRankInfo();
    }

    private void loadRankInfo() {
        RobCoinManager.getInstance().fetchRankInfo(new BaseHandler.ResultCallback<RobCoinRankInfo>() {
            @Override
            public void onSuccess(RobCoinRankInfo robCoinRankInfo, String string) {
                updateRankInfo(robCoinRankInfo);
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    private void goBack() {
        // Back is forwarded only when the context is an Activity; otherwise the tap does nothing.
        if (context instanceof Activity) {
            ((Activity) context).onBackPressed();
        }
    }

    private void showGuide() {
        final RobCoinGuideView guideView = new RobCoinGuideView(context);
        // The guide overlay is added on top of all existing children and covers the whole view.
        addView(guideView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Deferred with post so the frames have been laid out and measured before their window
        // positions and sizes are read.
        post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                newSiteFrame.getLocationInWindow(location);
                // The highlight is placed at the new-site frame's window position but sized from
                // the high-site frame's measured width and height.
                guideView.addSiteGuide(location, highSiteFrame.getMeasuredWidth(), highSiteFrame.getMeasuredHeight(), new SingleClickListener() {
                    @Override
                    public void onClicked(View v) {
                        List<RobCoinSiteCate> siteCateList = ConfigManager.getInstance().getRobCoinConfig().robCoinSiteCateList;
                        // This path calls enterSite directly, skipping the open-hours and
                        // coin-range checks used by normal clicks.
                        RobCoinMainView.this.enterSite(1, siteCateList.get(0));
                    }
                });
                // The location array is reused; this overwrites the site position already passed
                // to addSiteGuide.
                backButton.getLocationInWindow(location);
                guideView.addBackButton(location, backButton.getMeasuredWidth(), backButton.getMeasuredHeight(), new SingleClickListener() {
                    @Override
                    public void onClicked(View v) {
                        goBack();
                    }
                });
                guideView.startHintAnimation();
            }
        });
    }

    private void showRuleDialog() {
        DialogHelper.showDialog(context, new RobCoinRuleView(context), 0, null, null, false, false, true,
                R.style.dialog_transparent_no_dim);
    }

    private void applyNavBarPadding() {
        NotchProvider notchProvider = NotchManager.findNotchProvider();
        if (notchProvider != null) {
            // The notch height becomes right-side padding on the content area; without a provider,
            // the padding is left as the layout defines it.
            int notchRightPadding = notchProvider.getNotchHeight();
            contentLayout.setPadding(0, 0, notchRightPadding, 0);
        }
    }

    public void stopLightAnimation() {
        RankViewHelper.cancelAnimator(lightAnimator);
    }

    /**
     * Enters the first site after currentIndex whose range contains the user's coin, with -1 as no
     * upper bound. For example, currentIndex 0, 50000 coins and entry 1 spanning 10000 to 100000
     * gives enterSite(2, entry 1). If no later site fits, or currentIndex is already the last
     * entry, nothing happens.
     */
    void enterNextSite(int currentIndex) {
        List<RobCoinSiteCate> siteCateList = ConfigManager.getInstance().getRobCoinConfig().robCoinSiteCateList;
        int nextIndex = currentIndex + 1;
        if (nextIndex >= siteCateList.size()) return;
        long userCoin = RobCoinManager.getInstance().getTotalHappyCoin();
        for (int i = nextIndex; i < siteCateList.size(); i++) {
            RobCoinSiteCate site = siteCateList.get(i);
            int lowLimit = site.lowLimit;
            int upperLimit = site.upperLimit;
            // Unlike canEnterSite, a negative lowLimit is not skipped here; it simply lets any
            // coin total pass.
            if (userCoin < lowLimit) continue;
            if (upperLimit != -1 && userCoin > upperLimit) continue;
            int entered = i + 1;
            enterSite(entered, site);
            break;
        }
    }

    /**
     * Takes the fetched rank info, fills the rank view and coin count from it, and reads diamonds
     * from the login store. The pending shortage tip is shown last, after fresh coin data has
     * arrived.
     */
    void updateRankInfo(RobCoinRankInfo info) {
        rankView.setRobCoinRankInfo(info);
        currencyView.setRobCoinCount(info.totalHappyCoin);
        currencyView.setAppleCount(LoginUserStore.getDiamond());
        showPendingEnterTip();
    }

    /**
     * Returns whether the tapped site's coin limits allow entry. Any view other than the three
     * frames is allowed through.
     */
    boolean checkClickAllowed(View v) {
        List<RobCoinSiteCate> siteCateList = ConfigManager.getInstance().getRobCoinConfig().robCoinSiteCateList;
        if (v == newSiteFrame) {
            // The first site applies both limits, and an upperLimit of -1 means no ceiling. Both
            // checks can fail, so two prompts may appear for one click.
            boolean allowed = true;
            RobCoinSiteCate siteCate = siteCateList.get(0);
            int lowLimit = siteCate.lowLimit;
            int upperLimit = siteCate.upperLimit;
            long userCoin = RobCoinManager.getInstance().getTotalHappyCoin();
            if (userCoin < lowLimit) {
                // The first site uses showLowCoinDialog for shortage, while the other two sites go
                // through showNotEnoughCoinPrompt in canEnterSite.
                RobCoinHelper.showLowCoinDialog(context, (int) (lowLimit - userCoin), siteCate.lowLimit);
                allowed = false;
            }
            if (upperLimit != -1 && userCoin > upperLimit) {
                showTooRichDialog(0);
                allowed = false;
            }
            return allowed;
        } else if (v == middleSiteFrame) {
            // Middle and high sites ignore a bound when it is negative, not only when it is -1.
            return canEnterSite(siteCateList, 1);
        } else if (v == highSiteFrame) {
            return canEnterSite(siteCateList, 2);
        }
        return true;
    }

    /**
     * Compares the current wall-clock time with the configured window, and on any closed result
     * also shows a toast with the original configured strings.
     */
    boolean isWithinOpenHours() {
        RobCoinConfig robCoinConfig = ConfigManager.getInstance().getRobCoinConfig();
        String startTimeStr = robCoinConfig.robCoinTime.startTime;
        String endTimeStr = robCoinConfig.robCoinTime.endTime;
        // Strings longer than five characters lose their first two characters; a seven-character
        // value, for instance, keeps its last five before parsing.
        if (startTimeStr.length() > 5) startTimeStr = startTimeStr.substring(2, startTimeStr.length());
        if (endTimeStr.length() > 5) endTimeStr = endTimeStr.substring(2, endTimeStr.length());

        boolean inOpenHours;

        // Parsing with only HH:mm puts all three values on the same base date, so only the time of
        // day is compared.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        try {
            long curTime = sdf.parse(sdf.format(new Date())).getTime();
            long startTime = sdf.parse(startTimeStr).getTime();
            long endTime = sdf.parse(endTimeStr).getTime();
            // An end before the start means the open period runs past midnight
            if (endTime < startTime) {
                if (curTime >= endTime && curTime < startTime) {
                    inOpenHours = false;
                } else {
                    inOpenHours = true;
                }
            } else if (curTime >= startTime && curTime < endTime) {
                inOpenHours = true;
            } else {
                inOpenHours = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            inOpenHours = false;
        }
        if (!inOpenHours) {
            ToastUtil.showToast(String.format(Locale.getDefault(), "不在开启时段，赏金模式在每日%s-%s开放",
                    robCoinConfig.robCoinTime.startTime, robCoinConfig.robCoinTime.endTime));
        }

        return inOpenHours;
    }
}
