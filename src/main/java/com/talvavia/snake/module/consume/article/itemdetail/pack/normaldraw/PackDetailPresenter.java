/*
 * Holds the purchase and display logic for one pack on the detail page. It reads every field from
 * the PackModel given at construction and talks back to the page only through close and
 * getContext. While binding, the page asks it for the title, limit texts, prices and rewards, then
 * calls buy with the chosen price. buy checks the buy limit, then routes price type 5 through
 * PayManager and any other type through PurchaseHelper with a server buyItem call. Both success
 * paths end in onBuySuccess, which shows and applies the rewards, closes the page, bumps the
 * pack's owned count and posts an event.
 */
package com.talvavia.snake.module.consume.article.itemdetail.pack.normaldraw;

import android.text.TextUtils;

import com.talvavia.snake.lib.uncertain_class.purchase.PurchaseHelper;
import com.talvavia.snake.lib.uncertain_class.purchase.PurchaseTask;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.model.activity.reward.RewardDispatcher;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.entity.article.good.articleModel.PackModel;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.event.IntValueB;
import com.talvavia.snake.model.goods.CurrencyHelper;
import com.talvavia.snake.model.store.item.PackManager;
import com.talvavia.snake.module.consume.article.base.detail.DialogWithButtonAndDesc;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.ServerApi;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.network.api.SimpleHandler;
import com.talvavia.snake.module.pay.callback.ApplePayResultListener;
import com.talvavia.snake.module.pay.channel.PayManager;
import com.talvavia.snake.module.pay.channel.PayParams;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.talvavia.snake.helper.analytics.Analytics;
import org.greenrobot.eventbus.EventBus;

public class PackDetailPresenter {

    private PackModel model;
    private PackDetailContract.PageView view;
    /**
     * Entry point of the page; only 1 and 2 pick an analytics event after a type 5 payment, and
     * any other value logs none.
     */
    private int source;

    public PackDetailPresenter(PackModel model, PackDetailContract.PageView view, int source) {
        this.model = model;
        this.view = view;
        this.source = source;
    }

    /**
     * Takes milliseconds and renders month and day only, with the default locale and time zone; a
     * new formatter is made on each call because SimpleDateFormat is not thread-safe.
     */
    public static String formatDate(long ts) {
        Date date = new Date(ts);
        SimpleDateFormat formatter = new SimpleDateFormat("M月d日");
        return formatter.format(date);
    }

    private void showToast(String msg) {
        ToastUtil.show(msg);
    }

    private void onBuySuccess(ArrayList<RewardInfo> rewardInfoList) {
        ToastUtil.show("购买成功");
        view.close();

        // Read before the rewards are applied, so the reward view receives the total as it was
        // before this purchase.
        int oldTotal = LoginUserStore.getTotalShow();
        RewardDispatcher.applyRewards(rewardInfoList); // 应用奖励

        // 展示奖励给用户
        GeneralRewardView.showRewardAt(view.getContext(), rewardInfoList, oldTotal, false, null);

        // 下发奖励
        RewardDispatcher.getInstance().grantRewards(rewardInfoList);

        // Counts this purchase on the model locally, then posts IntValueB so that listeners can
        // refresh.
        int newCount = model.getBelongInfo().getCount() + 1;
        model.getBelongInfo().setCount(newCount);
        EventBus.getDefault().post(new IntValueB());
    }

    /**
     * True when no limit type is set, when the limit is zero or less, or when the purchase still
     * fits; with a limit of 3 and 2 already bought, num 1 gives 3 <= 3 and passes, while 3 already
     * bought gives 4 and fails.
     */
    private boolean canBuy(int num) {
        return TextUtils.isEmpty(model.getGoodInfoModel().getBuyLimitType()) || model.getGoodInfoModel().getBuy_limit() <= 0
                || getBoughtCount(model.getId()) + num <= model.getGoodInfoModel().getBuy_limit();
    }

    /**
     * Looks the pack up by id among all packs PackManager holds and returns its owned count, or 0
     * when none matches.
     */
    private int getBoughtCount(int packId) {
        for (PackModel packInfoModel : PackManager.getInstance().getAllPacks()) {
            if (packInfoModel.getId() == packId) {
                return packInfoModel.getBelongInfo().getCount();
            }
        }
        return 0;
    }

    /**
     * show_start and show_end are multiplied by 1000, so they are read as seconds; the result
     * joins two month-day dates with a dash.
     */
    private String getActivityTimeText() {
        return String.format("活动时间：%s-%s", formatDate(model.getGoodInfoModel().getShow_start() * 1000L),
                formatDate(model.getGoodInfoModel().getShow_end() * 1000L));
    }

    public String getTitle() {
        return model.getDisplayName();
    }

    /**
     * Despite the name, returns the currency image URL for the price type, which the view passes
     * to PriceButton.setPrice.
     */
    public String getPriceText(int priceType) {
        return CurrencyHelper.getInstance().getCurrencyImageUrl(priceType);
    }

    /**
     * Only one unit is bought per call; a blocked purchase opens a dialog instead of starting any
     * payment.
     */
    public void buy(final PriceInfoModel priceInfo) {
        if (canBuy(1)) {

            final AppleInfo appleInfo = model.getGoodInfoModel().getTargetAppleInfo();
            // Type 5 is paid through PayManager with the pack's target AppleInfo; the view shows
            // such prices with setRmbPrice.
            if (priceInfo.type == 5) {

                PayManager.buyApple(view.getContext(), appleInfo, model.getId(), new ApplePayResultListener() {
                    @Override
                    public void onPaySuccess(AppleInfo appleInfo, ArrayList<RewardInfo> rewardInfoList) {
                        if (source == 1) {
                            Analytics.trackEventWithParam(view.getContext(), "store_2_ui_2_click_2_ss", "goodsName", appleInfo.goods_name);
                        } else if (source == 2) {
                            Analytics.trackEventWithParam(view.getContext(), "store_2_promotion_2_ui_2_click_2_ss", "goodsName", appleInfo.goods_name);
                        }
                        onBuySuccess(rewardInfoList);
                    }

                    @Override
                    public void onPayFail(String reason) {
                        showToast(reason);
                    }
                });

            } else {
                // Other price types go through PurchaseHelper with the discounted price; the
                // actual server call happens inside the task's purchase method.
                PurchaseHelper.purchase(view.getContext(), priceInfo.getDiscountPrice(),
                        this.getPriceList().get(0).type, PayParams.forArticle(model), true, new PurchaseTask() {
                            @Override
                            protected void purchase(final SimpleHandler.SimpleCallback callback) {
                                ServerApi.buyItem(model.getId(), priceInfo.type, model.getItemType(), 1,
                                        new BaseHandler.ResultCallback<ArrayList<RewardInfo>>() {
                                            @Override
                                            public void onError(String msg) {
                                                callback.onError(msg);
                                            }

                                            @Override
                                            public void onSuccess(ArrayList<RewardInfo> rewardInfoList, String msg) {
                                                // Reports success to the helper's callback first,
                                                // then applies and shows the rewards.
                                                callback.onSuccess();
                                                onBuySuccess(rewardInfoList);
                                            }
                                        });
                            }

                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError(String errorMsg) {

                            }
                        });
            }
        } else {
            DialogWithButtonAndDesc.show(view.getContext(), "您已达到购买次数上限");
        }
    }

    /**
     * Empty unless the good is a limited sale; the view hides the subtitle on empty.
     */
    public String getLimitText() {
        return model.getGoodInfoModel().isLimitSell()
                ? getActivityTimeText() : "";
    }

    /**
     * Builds the limit type followed by owned/limit, such as type + "1/3" for 1 bought out of 3;
     * returns null when no limit is set, so the view hides the line.
     */
    public String getBuyLimitText() {
        String type = model.getGoodInfoModel().getBuyLimitType();
        int num = model.getGoodInfoModel().getBuy_limit();
        if (!TextUtils.isEmpty(type) && num > 0) {
            return type + model.getBelongInfo().getCount() + "/" + num;
        }
        return null;
    }

    /**
     * Builds a new list on each call, with normal prices before happy prices; the view's two
     * buttons map to indices 0 and 1 of this order.
     */
    public List<PriceInfoModel> getPriceList() {
        List<PriceInfoModel> list = new ArrayList<>();
        list.addAll(model.getGoodInfoModel().getNormalPrice());
        list.addAll(model.getGoodInfoModel().getHappyPrice());
        return list;
    }

    public List<RewardInfo> getRewardList() {
        return model.getInfo().getReward();
    }
}
