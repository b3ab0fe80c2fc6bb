/*
 * Card-bag article whose ownership record is a CardBagBelongInfo made on first read, and whose
 * server setup runs the base new-tag step, then starts a LottieCache download of the info's
 * animation when info exists and the animation is non-empty.
 */
package com.talvavia.snake.model.entity.article.good.articleModel;

import android.text.TextUtils;

import com.talvavia.snake.helper.media.LottieCache;
import com.talvavia.snake.model.entity.article.good.articleInfo.CardBagInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.CardBagBelongInfo;

/**
 * 我的卡包
 */
public class CardBagModel extends ArticleBaseModel<CardBagInfoModel, CardBagBelongInfo> {

    @Override
    public CardBagBelongInfo getBelongInfo() {
        // Lazy creation means this getter never returns null, unlike the base getter it overrides.
        if (belongInfo == null) {
            belongInfo = new CardBagBelongInfo();
        }
        return belongInfo;
    }

    @Override
    public int getItemType() {
        return 24;
    }

    @Override
    public void initFromServer() {
        super.initFromServer();

        if (getInfo()!=null&&!TextUtils.isEmpty(getInfo().getAnimation())){
            // A null callback means this call neither waits for nor reacts to the download.
            LottieCache.download(getInfo().getAnimation(),(LottieCache.DownloadCallback) null);
        }
    }
}
