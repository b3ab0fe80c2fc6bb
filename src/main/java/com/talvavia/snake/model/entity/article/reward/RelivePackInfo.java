/*
 * Data for the revive pack: its pack and goods ids, a claim state (1 claimable, 2 claimed) and the
 * goods details, plus the inherited image URLs.
 */
package com.talvavia.snake.model.entity.article.reward;

import com.talvavia.snake.model.entity.article.AppleInfo;

/*********************************************************************
 *                      复活相关
 *********************************************************************/
public class RelivePackInfo extends ChargePackBaseModel {

    public int pack_id;
    public int goods_id;
    public int state;  // 1:可领取；2:已领取

    public AppleInfo goodsInfo = new AppleInfo();
}
