/*
 * Presenter for the ring detail dialog. Purchases go through RingCache, and a successful purchase
 * also broadcasts a refresh on the default EventBus. onShow closes the detail and posts the
 * current price mode as an IntValueC event for whatever subscriber handles it.
 */
package com.talvavia.snake.module.consume.article.itemdetail.ring;

import com.talvavia.snake.model.article.cache.RingCache;
import com.talvavia.snake.model.entity.article.good.articleModel.RingModel;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;
import com.talvavia.snake.model.event.IntValueC;
import com.talvavia.snake.model.event.RingRefreshEvent;
import com.talvavia.snake.module.consume.article.base.detail.normal.NormalItemDetailContract;
import com.talvavia.snake.module.consume.article.base.detail.normal.NormalItemPresenter;
import com.talvavia.snake.module.network.api.SimpleHandler;

import org.greenrobot.eventbus.EventBus;

public class RingDetailAction extends NormalItemPresenter<RingModel> {

    public RingDetailAction(RingModel ringModel, NormalItemDetailContract.NormalItemDetailView detailView, int freePriceMode) {
        super(ringModel, detailView, freePriceMode);
    }

    @Override
    protected void onBeforeBuy(PriceInfoModel priceInfo, SimpleHandler.SimpleCallback buyCall) {
        // Follows the same pattern as props: the selected price entry's type picks the purchase
        // option, and buyCall reports back to the base presenter.
        RingCache.getInstance().buyRing(goodsModel, priceInfo.type, buyCall);
    }

    @Override
    protected void showToast(String msg) {
        super.showToast(msg);
    }

    /**
     * Runs the base success handling first, then posts RingRefreshEvent for subscribers elsewhere.
     */
    @Override
    protected void onBuySuccess() {
        super.onBuySuccess();
        EventBus.getDefault().post(new RingRefreshEvent());
    }

    @Override
    public void onShow() {
        // The dialog closes before the event is posted, so the IntValueC subscriber acts with the
        // detail already dismissed; priceMode comes from the base presenter.
        view.close();
        EventBus.getDefault().post(new IntValueC(priceMode));
    }
}
