/*
 * Data for the extra-life pack: its pack and goods ids, a claim state (1 claimable, 2 claimed), a
 * tips image, and the goods details, plus the two inherited image URLs.
 */
package com.talvavia.snake.model.entity.article.reward;

import com.talvavia.snake.model.entity.article.AppleInfo;

/*********************************************************************
 *                      获得额外生命
 *********************************************************************/
public class LifePackInfo extends ChargePackBaseModel {

    public int pack_id;
    public int goods_id;
    public int state;  // 1:可领取；2:已领取
    public String tips_imgurl;  // tips图片

    /**
     * Starts as an empty AppleInfo, so it is non-null after construction until something else
     * assigns it.
     */
    public AppleInfo goodsInfo = new AppleInfo();
}
