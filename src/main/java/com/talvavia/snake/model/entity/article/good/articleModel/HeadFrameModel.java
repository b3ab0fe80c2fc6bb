/*
 * Head-frame article whose frame source is the info's animation when set, else the goods image
 * URL, and null when both are empty, so callers must handle a missing frame.
 */
package com.talvavia.snake.model.entity.article.good.articleModel;

import android.text.TextUtils;

import com.talvavia.snake.model.entity.article.good.articleInfo.HeadFrameInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.BelongUserableableBaseModel;

/**
 * 头像框
 */
public class HeadFrameModel extends BelongUserableableBaseModel<HeadFrameInfoModel> {

    public String getHeadFrame() {
        if (!TextUtils.isEmpty(getInfo().getAnimate())) {
            return getInfo().getAnimate();
        }
        if (!TextUtils.isEmpty(getGoodInfoModel().getImgurl())) {
            return getGoodInfoModel().getImgurl();
        }
        return null;
    }

    @Override
    public int getItemType() {
        return 12;
    }
}
