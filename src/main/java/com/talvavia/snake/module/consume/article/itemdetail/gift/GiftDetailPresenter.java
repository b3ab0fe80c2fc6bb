/*
 * Supplies a gift's detail dialog with the two values the base presenter lacks: how many of the
 * gift the player holds, read from the GiftManager singleton by the model id, and the image URL
 * taken from the model's good info.
 */
package com.talvavia.snake.module.consume.article.itemdetail.gift;

import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;
import com.talvavia.snake.model.gift.GiftManager;
import com.talvavia.snake.module.consume.article.base.detail.normal.NormalItemDetailContract;
import com.talvavia.snake.module.consume.article.base.detail.normal.NormalItemPresenter;

public class GiftDetailPresenter extends NormalItemPresenter<GiftModel> {
    public GiftDetailPresenter(GiftModel model, NormalItemDetailContract.NormalItemDetailView detailView,int mode) {
        super(model, detailView,mode);
    }

    public int getOwnedCount(){
        return GiftManager.getInstance().getGiftCount(goodsModel.getId());
    }

    public String getImageUrl() {
        return goodsModel.getGoodInfoModel().getThumnailOrImgUrl();
    }
}
