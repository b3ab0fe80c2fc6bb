/*
 * One wedding gift broadcast copied from a pu_weddingBlessGift push, which getContent turns into a
 * line of display text.
 */
package com.talvavia.snake.model.entity.social.wedding;

import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;
import com.talvavia.snake.model.gift.GiftManager;
import com.talvavia.snake.online.net.tcp.packet.GamePackets;

public class WeddingBroadcast {
    public String nick_name;
    public String uid;
    public int gift_id = 0;
    public int gift_num = 0;
    public int bless_num = 0;

    /**
     * Looks up the gift's name through GiftManager, and keeps the generic word for gift when the
     * id is unknown. For example, sender A sending 3 gifts named Rose for 30 bless gives
     * A送出3个Rose,祝福值+30.
     */
    public String getContent() {
        GiftModel gift = GiftManager.getInstance().getGiftModel(gift_id);
        String name1 = nick_name;
        String name2 = "礼物";
        if(gift != null){
            name2 = gift.getName();
        }
        String content = String.format("%s送出%d个%s,祝福值+%d", name1, gift_num, name2, bless_num);
        return content;
    }

    public WeddingBroadcast(GamePackets.pu_weddingBlessGift pu) {
        nick_name = pu.getNickName();
        uid = pu.getUid();
        gift_id = pu.getGiftId();
        gift_num = pu.getGiftNum();
        bless_num = pu.getBlessNum();
    }

    /**
     * Returns true unconditionally.
     */
    public boolean canBePlay(){
        return true;
    }

}
