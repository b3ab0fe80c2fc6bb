/*
 * Data for the buy reward pack: its id, goods details and tips image, plus a popup flag that
 * needPopup turns into a boolean.
 */
package com.talvavia.snake.model.entity.article.reward;

import com.talvavia.snake.model.entity.article.AppleInfo;

/*********************************************************************
 *                      buy reward
 *********************************************************************/
public class RMBRewardInfo extends ChargePackBaseModel {

    public int packId;
    public AppleInfo goodsInfo;

    public String tipsImgUrl;
    public int need_popup;

    /***
     * 是否需要弹窗
     */
    public boolean needPopup() {
        // Only the value 1 means a popup is needed; 0, 2 or any other value gives false.
        return need_popup == 1;
    }
}
