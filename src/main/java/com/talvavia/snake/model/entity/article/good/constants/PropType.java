/*
 * Integer ids of specific props, 20001 to 20005 plus 20011 and 20012, each named by its constant
 * and note.
 */
package com.talvavia.snake.model.entity.article.good.constants;

public interface PropType {
    int PROP_NAME_CARD_ID = 20001;  // 改名卡
    int PROP_BROADCAST_ID = 20002;  // 广播道具
    int PROP_CLAN_NAME_CARD_ID = 20003;  // 改部落名卡
    int PROP_LOTTERY_ID = 20004;    // 抽奖券
    int PROP_HELMET_ID = 20005; // 头盔
    int PROP_HAPPY_BROADCAST_ID = 20011; // 欢乐币广播道具
    int PROP_REVIVE_COIN_ID = 20012; // 复活币
}
