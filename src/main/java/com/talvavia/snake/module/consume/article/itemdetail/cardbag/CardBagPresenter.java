/*
 * Presents the on-shelf card bags in an endlessly cycling pager and runs their purchase flows. The
 * constructor snapshots the on-shelf bags, and every position-based method maps a pager position
 * onto that list with a modulo. Buys start from setMultiBuyPrice for currency, select for a
 * rewarded video, or drawWithFreeTime for a free draw. Each path that reaches the server goes
 * through requestBuy, which plays the view's animation and then grants rewards and updates the
 * bag's local counters. getMultiBuyPrice and the title and name methods read those same counters,
 * so the refresh after a buy shows the new state.
 */
package com.talvavia.snake.module.consume.article.itemdetail.cardbag;

import android.animation.Animator;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;

import com.talvavia.ad.VideoAdManager;
import com.talvavia.ad.listener.AdResultCallback;
import com.talvavia.snake.app.config.cardbag.CardBagRedDotHelper;
import com.talvavia.snake.helper.analytics.Analytics;
import com.talvavia.snake.lib.uncertain_class.purchase.PurchaseHelper;
import com.talvavia.snake.lib.uncertain_class.purchase.PurchaseTask;
import com.talvavia.snake.lib.util.collection.CollectionUtil;
import com.talvavia.snake.lib.util.screen.ContextUtil;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.model.entity.article.good.articleInfo.CardBagInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.CardBagModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.CardBagBelongInfo;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.goods.CurrencyHelper;
import com.talvavia.snake.model.activity.reward.RewardDispatcher;
import com.talvavia.snake.model.article.store.CardBagStore;
import com.talvavia.snake.module.ad.AdHelper;
import com.talvavia.snake.module.ad.AdManager2;
import com.talvavia.snake.module.chest.animation.listener.AnimatorEndListener;
import com.talvavia.snake.module.consume.article.itemdetail.cardbag.widget.ColorSizeSpan;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.network.api.SimpleHandler;
import com.talvavia.snake.module.network.api.ad.CountCallback;
import com.talvavia.snake.module.network.api.AdRequests;
import com.talvavia.snake.module.network.api.RewardApi;
import com.talvavia.snake.module.pay.channel.PayParams;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CardBagPresenter implements CardBagContract.Presenter {

    /**
     * On-shelf bags in store order, fixed at construction; pager positions are taken modulo its
     * size, so it must not be empty when any position-based method runs.
     */
    private List<CardBagModel> cardBags;
    /**
     * Bag taken from the full store list at CardBagFragment.selectedIndex, not from the filtered
     * list; reset() looks for it in cardBags by reference and falls back to index 0 when it was
     * filtered out.
     */
    private CardBagModel currentModel;
    /**
     * View the presenter drives for context, animation, refresh, dismissal, red-dot state and
     * pager position.
     */
    CardBagContract.View2 view;


    public CardBagPresenter(CardBagContract.View2 view) {
        // Filtering happens only here, so a bag that goes off shelf later stays in the list until
        // a new presenter is built.
        this.cardBags = filterOnShelf(CardBagStore.reorderByIds().getArticles());
        this.view = view;
        this.currentModel = CardBagStore.reorderByIds().getArticle(CardBagFragment.selectedIndex);
    }

    /**
     * 筛选出在架卡组
     *
     * @param cardModels 所有卡组
     * @return 在架卡组
     */
    private List<CardBagModel> filterOnShelf(List<CardBagModel> cardModels) {
        List<CardBagModel> onShelfModels = new ArrayList<>();
        for (CardBagModel model : cardModels) {
            if (!model.getGoodInfoModel().outOfShowTime()) {
                onShelfModels.add(model);
            }
        }

        return onShelfModels;
    }

    /**
     * Picks the price tier for tab selectedIndex of the bag at position. Half price applies only
     * on tab 0, and only when both the bag's and the owner's discount counts are positive. For
     * type-3 bags on tab 1 it builds a fresh bean covering all remaining buys. Otherwise it
     * returns the first tier the player can afford, or the last tier when none is affordable.
     */
    @Override
    public CardBagInfoModel.MultiBuyPriceBean getMultiBuyPrice(int selectedIndex, int position) {
        CardBagInfoModel.MultiBuyPriceBean currentPriceBean = null;
        List<List<CardBagInfoModel.MultiBuyPriceBean>> priceBeanLists = getMultiBuyPrices(position);
        CardBagModel cardModel = getCardModel(position);
        boolean mHalfPriceAvailable = selectedIndex == 0 && isHalfPriceAvailable(position);
        if (cardModel.getInfo().getType() == 3 && selectedIndex == 1) {
            CardBagInfoModel.MultiBuyPriceBean priceBean = priceBeanLists.get(0).get(0);
            currentPriceBean = new CardBagInfoModel.MultiBuyPriceBean();
            // Remaining buys are clamped to zero; e.g. buy_limit 5 and buy_times 2 with a
            // first-tier price of 10 give count 3 and price 30.
            int leftBuyTimes = cardModel.getGoodInfoModel().getBuy_limit() - cardModel.getBelongInfo().getBuy_times();
            leftBuyTimes = Math.max(leftBuyTimes, 0);
            currentPriceBean.setMoney_type(priceBean.getMoney_type());
            currentPriceBean.setCount(leftBuyTimes);
            currentPriceBean.setPrice(priceBean.getPrice() * leftBuyTimes);
            currentPriceBean.setHalfPrice(mHalfPriceAvailable);

        } else {

            // An out-of-range tab returns null; an in-range tab must hold at least one bean, since
            // the fallback reads index size() - 1.
            if (selectedIndex < priceBeanLists.size()) {
                List<CardBagInfoModel.MultiBuyPriceBean> priceBeans = priceBeanLists.get(selectedIndex);
                // The beans come from the bag's info model and are flagged in place, so the
                // returned object is shared with getMultiBuyPrices and keeps these flags until the
                // next call.
                for (int i = 0; i < priceBeans.size(); i++) {
                    CardBagInfoModel.MultiBuyPriceBean priceBean = priceBeans.get(i);
                    priceBean.setHalfPrice(mHalfPriceAvailable);
                    // Free time is offered only on tab 0, and only while isFreeTimeUsable holds.
                    if (selectedIndex == 0 && isFreeTimeUsable(position)) {
                        priceBean.setUseFreeTime(true);
                    } else {
                        priceBean.setUseFreeTime(false);
                    }

                    boolean enough = CurrencyHelper.getInstance().checkCurrencyEnough(priceBean.getPrice(), priceBean.getMoney_type());
                    if (enough) {
                        return priceBean;
                    }
                }

                // 货币都不够时取最后一档
                currentPriceBean = priceBeans.get(priceBeans.size() - 1);
                currentPriceBean.setHalfPrice(mHalfPriceAvailable);
                if (selectedIndex == 0 && isFreeTimeUsable(position)) {
                    currentPriceBean.setUseFreeTime(true);
                } else {
                    currentPriceBean.setUseFreeTime(false);
                }
            }
        }
        return currentPriceBean;
    }

    /**
     * Position 7 with 3 bags reads index 1, via getCardCount.
     */
    @Override
    public CardBagModel getCardModel(int position) {
        int offset = getCardCount(position);
        return getCardModels().get(offset);
    }

    @Override
    public List<CardBagModel> getCardModels() {
        return cardBags;
    }

    /**
     * Maps a pager position to an index into the on-shelf list; the pager starts near
     * Integer.MAX_VALUE / 2 and cycles through the bags (see reset()).
     */
    @Override
    public int getCardCount(int selectIndex) {
        // An empty cardBags makes this throw ArithmeticException; reset() checks for emptiness
        // first.
        return selectIndex % cardBags.size();
    }

    /**
     * Entry point for a currency purchase with the tier chosen by getMultiBuyPrice. An exhausted
     * type-3 bag only shows a toast, and a bean flagged for free time is redirected to
     * drawWithFreeTime. Everything else goes through PurchaseHelper, whose task hands the server
     * call to requestBuy along with the purchase callback.
     */
    @Override
    public void setMultiBuyPrice(final CardBagInfoModel.MultiBuyPriceBean priceBean, final int offset) {
        final CardBagModel model = getCardModel(offset);

        if (model.getInfo().getType() == 3 && model.getGoodInfoModel().getBuy_limit() - model.getBelongInfo().getBuy_times() <= 0) {
            ToastUtil.show("今日次数已用完");
            return;
        }

        if (priceBean.isUseFreeTime()) {
            drawWithFreeTime(offset);
            return;
        }

        // When the bean uses money type 2 and the balance already covers it, both analytics events
        // are skipped. The flag is final so the anonymous task can read it after this method
        // returns.
        final boolean halfPriceCaptured = priceBean.getMoney_type() == 2
                && CurrencyHelper.getInstance().checkCurrencyEnough(priceBean.getPrice(), priceBean.getMoney_type());

        final HashMap<String, String> params = new HashMap<>();
        params.put("source", "drawCard");

        if (!halfPriceCaptured) {
            //用户进入支付界面,统计埋点
            Analytics.trackEventWithParams(view.getContext(), "orderSuccess", params);
        }


        PurchaseHelper.purchase(view.getContext(), priceBean.getPrice(), priceBean.getMoney_type(),
                PayParams.forArticle(model).setPayType(17),
                true,
                new PurchaseTask() {
                    @Override
                    protected void onPurchased() {
                        if (!halfPriceCaptured) {
                            //用户完成支付,统计埋点
                            Analytics.trackEventWithParams(view.getContext(), "paySuccess", params);
                        }
                    }

                    // requestBuy reports success or error back through this callback before the
                    // reward animation starts.
                    @Override
                    protected void purchase(SimpleHandler.SimpleCallback callback) {
                        requestBuy(model, priceBean, callback);
                    }

                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(String msg) {
                    }
                });
    }

    /**
     * 领取广告收益
     *
     * @param entryId 广告播放成功后回调的标识
     * @param offset  条目位置
     */
    public void claimAdReward(String entryId, final int offset) {
        final CardBagModel cardBagModel = getCardModel(offset);
        // Reports the finished video with id 18, the entry id from select's video callback and the
        // bag id. On failure it logs and toasts the server message, and no draw is made.
        AdRequests.requestChestAd(18, entryId,
                String.valueOf(cardBagModel.getId()), new CountCallback.CountListener() {
                    @Override
                    public void onFailure(String msg) {
                        Log.d("ssssxj", "看视屏抽卡上报失败");
                        ToastUtil.show(msg);
                    }

                    @Override
                    public void onSuccess(int countLeft) {
                        // The ad/free count is decremented locally as soon as the report succeeds.
                        // The draw is then requested as one unit with money type 0, and with no
                        // callback, so a failed draw only shows requestBuy's toast.
                        cardBagModel.getBelongInfo().setAd_times(cardBagModel.getBelongInfo().getAdOrFreeTimes() - 1);
                        CardBagInfoModel.MultiBuyPriceBean multiBuyPriceBean = new CardBagInfoModel.MultiBuyPriceBean();
                        multiBuyPriceBean.setCount(1);
                        multiBuyPriceBean.setMoney_type(0);
                        requestBuy(getCardModel(offset), multiBuyPriceBean, null);
                    }
                });
    }

    /**
     * Grants the purchased item locally as a type-9 reward with the bean's count, named and
     * skinned by bag type: types 1 and 2 share one item and 3 and 4 another. Any other type leaves
     * name and skinId unset, so the toast prints null for the name.
     */
    private void giveRewardForPurchase(CardBagInfoModel.MultiBuyPriceBean priceBean, CardBagModel cardModel) {
        RewardInfo reward = new RewardInfo();
        reward.num = priceBean.getCount();
        reward.type = 9;

        switch (cardModel.getInfo().getType()) {
            case 1:
            case 2:
                reward.name = "玫瑰";
                reward.skinId = 30001;
                break;
            case 3:
            case 4:
                reward.name = "四叶草";
                reward.skinId = 30025;
                break;
        }

        ToastUtil.show(String.format("成功购买%s朵%s", reward.num, reward.name));
        RewardDispatcher.getInstance().grantReward(reward);
    }

    /**
     * Applies a buy to the owner's counters. buy_times grows by the count. Discount and ad/free
     * counts shrink by it when the bean used them, and lucky_times counts down toward the
     * guaranteed reward.
     */
    private void updateBelongInfo(CardBagModel cardModel, CardBagInfoModel.MultiBuyPriceBean priceBean) {
        CardBagBelongInfo belongInfo = cardModel.getBelongInfo();

        belongInfo.setBuy_times(belongInfo.getBuy_times() + priceBean.getCount());

        if (priceBean.isHalfPrice()) {
            belongInfo.setDiscount_times(belongInfo.getDiscount_times() - priceBean.getCount());
        }

        if (priceBean.isUseFreeTime()) {
            belongInfo.setAd_times(belongInfo.getAdOrFreeTimes() - priceBean.getCount());
        }

        if (cardModel.getInfo().getLucky_times() > 0) {
            // When the countdown reaches zero or below, it wraps by whole periods; e.g. with
            // period 10 and lucky_times 3, a count of 5 gives -2 and then 8, and a count of 10
            // gives -7 and then 3.
            int newLuckyTimes = belongInfo.getLucky_times() - priceBean.getCount();
            int luckyPeriod = cardModel.getInfo().getLucky_times();

            if (luckyPeriod > 0 && newLuckyTimes <= 0) {
                while (newLuckyTimes <= 0) {
                    newLuckyTimes += luckyPeriod;
                }
            }
            belongInfo.setLucky_times(newLuckyTimes);
        }

    }

    /**
     * Sends the buy to RewardApi. On success it notifies listener first, then plays the view's
     * animation, and only after that ends does it grant the local item, update counters, show the
     * rewards and refresh. Errors toast the message and are passed on to listener, which is null
     * for ad and free draws.
     */
    private void requestBuy(final CardBagModel cardBagModel,
                            final CardBagInfoModel.MultiBuyPriceBean priceBean,
                            final SimpleHandler.SimpleCallback listener) {
        // Read before the async call because getMultiBuyPrice rewrites the half-price flag on the
        // shared bean, which could change before the callback runs.
        final boolean halfPrice = priceBean.isHalfPrice();
        RewardApi.buyItem(cardBagModel.getId(), priceBean.getMoney_type(), priceBean.getCount(), new BaseHandler.ResultCallback<ArrayList<RewardInfo>>() {
            @Override
            public void onSuccess(final ArrayList<RewardInfo> rewards, String msg) {
                if (listener != null) {
                    listener.onSuccess();
                }
                view.playAnimation(new AnimatorEndListener() {
                    @Override
                    public void onAnimationFinished(Animator animation) {
                        giveRewardForPurchase(priceBean, cardBagModel);
                        updateBelongInfo(cardBagModel, priceBean);
                        // The reward dialog's close callback dismisses the whole view after a
                        // half-price draw on a type-1 bag or any draw with money type 0; other
                        // purchases leave the view open.
                        GeneralRewardView.showRewardInstant(view.getContext(), rewards, true, () -> {
                            boolean playedEffect = halfPrice && cardBagModel.getInfo().getType() == 1;
                            boolean noCurrencyUsed = priceBean.getMoney_type() == 0;
                            if (playedEffect || noCurrencyUsed) {
                                view.dismiss();
                            }
                        });

                        // Server rewards are dispatched after the dialog is shown, then refresh
                        // redraws titles and prices from the counters updated above.
                        RewardDispatcher.getInstance().grantRewards(rewards);
                        view.refresh();

                    }
                });
            }

            @Override
            public void onError(String msg) {
                ToastUtil.show(msg);
                if (listener != null) {
                    listener.onError(msg);
                }
            }
        });

    }

    /**
     * Both the bag's configured discount count and the owner's remaining discount count must be
     * positive.
     */
    private boolean isHalfPriceAvailable(int position) {
        CardBagModel cardModel = getCardModel(position);
        int belong_discount_times = cardModel.getBelongInfo().getDiscount_times();
        int discount_times = cardModel.getInfo().getDiscount_times();
        return belong_discount_times > 0 && discount_times > 0;
    }

    public List<List<CardBagInfoModel.MultiBuyPriceBean>> getMultiBuyPrices(int offset) {
        CardBagModel model = getCardModel(offset);
        CardBagInfoModel infoModel = model.getInfo();
        return infoModel.getMulti_buy_price();
    }

    /**
     * True when ads are disabled or switch 17 is off, and the owner has free draws left. It is the
     * complement of isOwned's ad condition, so with draws left exactly one of the two holds.
     */
    public boolean isFreeTimeUsable(int offset) {

        return ((!AdHelper.isAdEnabled() || !AdManager2.getInstance().isSwitchOn(17)) &&
                getCardModel(offset).getBelongInfo().getAdOrFreeTimes() > 0);
    }

    /**
     * Moves the pager to a position near Integer.MAX_VALUE / 2 that maps to currentModel, leaving
     * room to scroll both ways; an empty list leaves the pager untouched.
     */
    @Override
    public void reset() {
        //设置成当前默认卡组
        if (!CollectionUtil.isEmpty(cardBags)) {
            int mSelectedIndex = 0;
            if (currentModel != null) {
                for (int i = 0; i < cardBags.size(); i++) {
                    // Identity comparison: only the same object from the store matches.
                    if (cardBags.get(i) == currentModel) {
                        mSelectedIndex = i;
                        break;
                    }
                }
            }

            //从Integer.MAX_VALUE / 2起找到与选中卡组对应的位置
            int realPos = Integer.MAX_VALUE / 2;
            // E.g. with 3 bags and currentModel at index 1: Integer.MAX_VALUE / 2 is 1073741823,
            // whose remainder is 0, so one step gives 1073741824. The loop runs at most size - 1
            // times.
            while (realPos % cardBags.size() != mSelectedIndex) {
                realPos++;
            }

            view.setCurrentIndex(realPos);
        }
    }

    /**
     * Requests one free draw with money type -1 while free time is still usable. Otherwise it
     * recomputes red dots and refreshes the view instead of drawing.
     */
    public void drawWithFreeTime(int cardOffset) {
        if (isFreeTimeUsable(cardOffset)) {
            CardBagInfoModel.MultiBuyPriceBean multiBuyPriceBean = new CardBagInfoModel.MultiBuyPriceBean();
            multiBuyPriceBean.setCount(1);
            multiBuyPriceBean.setMoney_type(-1);
            multiBuyPriceBean.setUseFreeTime(true);
            requestBuy(getCardModel(cardOffset), multiBuyPriceBean, null);
        } else {
            release();
            view.refresh();
        }
    }

    /**
     * Builds the bag's subtitle. Types 1 and 2 get a lucky countdown with the number highlighted,
     * or an off-shelf label; a countdown of zero or less leaves it empty. Type 3 shows the
     * remaining daily buys or a used-up label, and other types get an empty string.
     */
    @Override
    public CharSequence getCardTitle(int position) {
        CharSequence desc = "";
        CardBagModel cardModel = getCardModel(position);
        switch (cardModel.getInfo().getType()) {
            case 1:
            case 2:
                boolean onShelf = !cardModel.getGoodInfoModel().outOfShowTime();
                if (onShelf) {
                    int tmargin = cardModel.getBelongInfo().getLucky_times();
                    String numStr = String.valueOf(tmargin);
                    if (tmargin > 0) {
                        String title = String.format("再买%s次必得稀有奖励", tmargin);
                        SpannableString spannableString = new SpannableString(title);
                        // The span starts at index 2, right after the two-character prefix, and
                        // covers the number plus the character after it.
                        spannableString.setSpan(new ColorSizeSpan(DensityUtil.dpToPx(18.0F), "#FFE539"),
                                2, 3 + numStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        desc = spannableString;
                    }
                } else {
                    desc = "已下架";
                }
                break;
            case 3:
                int buyTimes = cardModel.getBelongInfo().getBuy_times();
                int limitTimes = cardModel.getGoodInfoModel().getBuy_limit();
                if (buyTimes >= limitTimes) {
                    desc = "今日次数已全部用完";
                } else {
                    String numStr = String.valueOf(limitTimes - buyTimes);
                    String title = String.format("今日剩余%s次", limitTimes - buyTimes);
                    SpannableString spannableString = new SpannableString(title);
                    // E.g. buy_limit 5 and buy_times 2 give a title with "3" at index 4; the first
                    // span covers [4,5) and the second [5,6), the character after the number.
                    spannableString.setSpan(new ColorSizeSpan(DensityUtil.dpToPx(18.0F), "#FFE539"),
                            4, 4 + numStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    spannableString.setSpan(new ColorSizeSpan(DensityUtil.dpToPx(18.0F), "#FFE539"),
                            4 + numStr.length(), 5 + numStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    desc = spannableString;
                }
                break;
        }
        return desc;
    }

    /**
     * True only when ads are enabled, switch 17 is on and free draws remain, so the draw is
     * unlocked by a video rather than spent directly as in isFreeTimeUsable.
     */
    @Override
    public boolean isOwned(int cardCount) {
        CardBagModel cardModel = getCardModel(cardCount);
        return AdHelper.isAdEnabled() && AdManager2.getInstance().isSwitchOn(17) && cardModel.getBelongInfo().getAdOrFreeTimes() > 0;

    }

    /**
     * Returns a reset notice when a daily counter is used up. The half-price notice takes
     * precedence, and the free-draw notice appears only under the same ad condition as isOwned;
     * otherwise the result is empty.
     */
    @Override
    public String getCardName(int cardCount) {
        String desc = "";
        CardBagModel cardModel = getCardModel(cardCount);
        int infoHalf = cardModel.getInfo().getDiscount_times();
        int belongHalf = cardModel.getBelongInfo().getDiscount_times();
        int infoAd = cardModel.getInfo().getAdOrFree_times();
        int belongAd = cardModel.getBelongInfo().getAdOrFreeTimes();
        if (infoHalf > 0 && belongHalf == 0) {
            desc = "每日0点重置半价次数";
        } else if (AdHelper.isAdEnabled() && AdManager2.getInstance().isSwitchOn(17) && infoAd > 0 && belongAd == 0) {
            desc = "每日0点重置免费次数";
        }
        return desc;
    }

    /**
     * When a video is loaded, shows a rewarded video for the bag at index and claims the reward on
     * success. Otherwise it toasts and asks AdHelper to prepare an interstitial for id 18.
     */
    @Override
    public void select(final int index) {
        if (VideoAdManager.getInstance().isVideoReady(ContextUtil.getActivity(view.getContext()))) {
            AdHelper.showRewardVideo(
                    ContextUtil.getActivity(view.getContext()),
                    17,
                    18,
                    new AdResultCallback() {
                        @Override
                        public void onSuccess(String entryId) {
                            claimAdReward(entryId, index);
                        }

                        @Override
                        public void onFail(String msg) {
                            ToastUtil.show("未完整观观看视屏,无法获得奖励");
                        }
                    },
                    true);

        } else {
            ToastUtil.show("广告还未准备完成，请稍后再试");
            AdHelper.prepareInterstitial(ContextUtil.getActivity(view.getContext()), 18);
        }
    }

    /**
     * Sets each item's red-dot state from CardBagRedDotHelper; the indexes here are list indexes
     * into cardBags, not pager positions.
     */
    @Override
    public void release() {
        for (int i = 0; i < getCardModels().size(); i++) {
            CardBagModel cardBagModel = getCardModels().get(i);
            if (CardBagRedDotHelper.getInstance().needRedDot(cardBagModel)) {
                view.setItemState(i, true);
            } else {
                view.setItemState(i, false);
            }
        }
    }

    /**
     * Fetches the reward list and, on success, refreshes the view 500 ms later on the main thread.
     */
    @Override
    public void load() {
        RewardApi.fetchRewardList(new BaseHandler.ResultCallback() {

            @Override
            public void onSuccess(Object o, String msg) {
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        view.refresh();
                    }
                }, 500L);


            }

            @Override
            public void onError(String msg) {
            }
        });
    }
}
