/*
 * Holds the logic behind the multi-draw pack popup: it reads names, prices, reward lists and limit
 * texts from the PackModel, and it runs purchases. buy checks the purchase limit and then starts
 * payment through PurchaseHelper, whose task places the server order. On success, onBuySuccess
 * shows and grants the rewards, adds the bought count to the pack's owned count and asks the view
 * to redraw its limit text. That owned count is shared state: both the limit check and the limit
 * text read it.
 */
package com.talvavia.snake.module.consume.article.itemdetail.pack.continuonsdraw;

import android.text.TextUtils;

import com.talvavia.snake.lib.uncertain_class.purchase.PurchaseHelper;
import com.talvavia.snake.lib.uncertain_class.purchase.PurchaseTask;
import com.talvavia.snake.lib.util.crypto.DateUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.model.event.IntValueB;
import com.talvavia.snake.model.entity.article.good.GoodInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.PackModel;
import com.talvavia.snake.model.entity.article.good.server.PackMultiPriceInfoModel;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.goods.CurrencyHelper;
import com.talvavia.snake.model.store.item.PackManager;
import com.talvavia.snake.model.activity.reward.RewardDispatcher;
import com.talvavia.snake.module.consume.article.base.detail.DialogWithButtonAndDesc;
import com.talvavia.snake.module.network.ServerApi;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.network.api.SimpleHandler;
import com.talvavia.snake.module.pay.channel.PayParams;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

class ContinuousDrawPresenter {
    private PackModel packModel;
    private ContinuousDrawContract.ContractView contractView;

    public ContinuousDrawPresenter(PackModel packModel, ContinuousDrawContract.ContractView contractView, int id) {
        this.packModel = packModel;
        this.contractView = contractView;
    }

    public String getTypeName(int type) {
        return CurrencyHelper.getInstance().getCurrencyImageUrl(type);
    }

    public List<PriceInfoModel> getPriceInfos() {
        return packModel.getGoodInfoModel().getPriceInfos();
    }

    // 多倍购买

    public void buy(PackMultiPriceInfoModel price) {
        // A null price means a single plain buy: count 1 at the first price entry's discount
        // price. The currency type always comes from the first price entry, so getPriceInfos must
        // not be empty.
        final int buyCount = price != null ? price.count : 1;

        int buyPrice = (price != null) ? price.price : getPriceInfos().get(0).getDiscountPrice();
        if (checkBuyLimit(buyCount)) {
            PurchaseHelper.purchase(contractView.getContext(), buyPrice, getPriceInfos().get(0).type, PayParams.forArticle(packModel), true, new PurchaseTask() {
                @Override
                protected void purchase(SimpleHandler.SimpleCallback callback) {
                    // Sends the pack id, currency type, item type and the count chosen above. On
                    // success the helper's callback is told first, then local state and UI are
                    // updated.
                    ServerApi.buyItem(packModel.getId(), getPriceInfos().get(0).type, packModel.getItemType(), buyCount, new BaseHandler.ResultCallback<ArrayList<RewardInfo>>() {
                        @Override
                        public void onError(String msg) {
                            callback.onError(msg);
                        }

                        @Override
                        public void onSuccess(ArrayList<RewardInfo> result, String msg) {
                            callback.onSuccess();
                            onBuySuccess(result, buyCount);
                        }
                    });
                }

                @Override
                public void onSuccess() {}

                @Override
                public void onError(String error) {}
            });
        } else {
            DialogWithButtonAndDesc.show(contractView.getContext(), "您已达到购买次数上限");
        }
    }

    private void onBuySuccess(ArrayList<RewardInfo> result, int buyCount) {
        ToastUtil.show("购买成功");
        GeneralRewardView.showRewardInstant(contractView.getContext(), result, true, null);
        RewardDispatcher.getInstance().grantRewards(result);
        // Raises the owned count locally by the number bought, so the limit check and limit text
        // reflect the purchase. For example, 3 owned plus a 10-draw gives 13.
        int count = packModel.getBelongInfo().getCount() + buyCount;
        packModel.getBelongInfo().setCount(count);
        EventBus.getDefault().post(new IntValueB());

        contractView.refreshLimitDesc();
    }

    /**
     * Passes when there is no limit type, when the limit is zero or less, or when owned plus
     * requested stays within the limit. With limit 10, 8 owned and a request of 3, 8 + 3 = 11
     * fails and the limit dialog is shown instead.
     */
    private boolean checkBuyLimit(int buyCount) {
        return TextUtils.isEmpty(packModel.getGoodInfoModel().getBuyLimitType())
                || packModel.getGoodInfoModel().getBuy_limit() <= 0
                || getBoughtCount(packModel.getId()) + buyCount <= packModel.getGoodInfoModel().getBuy_limit();
    }

    /**
     * Reads the owned count from the matching pack in PackManager's list, not from this
     * presenter's model. Returns 0 when no pack has that id.
     */
    private int getBoughtCount(int packId) {
        List<PackModel> packModels = PackManager.getInstance().getAllPacks();
        for (PackModel packModel : packModels) {
            if (packModel.getId() == packId) {
                return packModel.getBelongInfo().getCount();
            }
        }
        return 0;
    }

    public String getThumbnailUrl() {
        return packModel.getGoodInfoModel().getThumnailOrImgUrl();
    }

    public List<PackMultiPriceInfoModel> getMultiPriceInfos() {
        return packModel.getInfo().getMulti_buy_price();
    }

    public String getDisplayName() {
        return packModel.getDisplayName();
    }

    public String getTimeLimitText() {
        GoodInfoModel goodInfoModel = packModel.getGoodInfoModel();
        // A running discount takes priority over a time-limited sale; with neither, an empty
        // string is returned.
        if (goodInfoModel.isLimitDiscount() || goodInfoModel.isLimitSell()) {
            if (packModel.getGoodInfoModel().isLimitDiscount()) {
                return getDiscountEndText();
            } else {
                return getSellEndText();
            }
        }
        return "";
    }

    public String getSellEndText() {
        // Both end texts subtract the current epoch time in seconds from the end value, so that
        // value is read in the same seconds unit before DateUtil formats the difference.
        long now = System.currentTimeMillis() / 1000;
        return "限时出售: " + DateUtil.formatDurationRough(packModel.getGoodInfoModel().getShow_end() - now);
    }

    public String getDiscountEndText() {
        long now = System.currentTimeMillis() / 1000;
        return "限时折扣: " + DateUtil.formatDurationRough(packModel.getGoodInfoModel().getDiscount_end() - now);
    }

    public String getBuyLimitText() {
        String buyLimitType = packModel.getGoodInfoModel().getBuyLimitType();
        int buyLimit = packModel.getGoodInfoModel().getBuy_limit();
        // Returns null, not an empty string, when there is no limit. Otherwise the limit type is
        // followed directly by owned/limit; for example, a count of 2 with a limit of 5 gives the
        // type followed by 2/5.
        if (TextUtils.isEmpty(buyLimitType) || buyLimit <= 0) return null;
        int count = packModel.getBelongInfo().getCount();
        return buyLimitType + "" + count + "/" + buyLimit;
    }

    public List<RewardInfo> getSureRewards() {
        return packModel.getInfo().getSure_reward();
    }

    public List<RewardInfo> getMayRewards() {
        return packModel.getInfo().getMay_reward();
    }
}
