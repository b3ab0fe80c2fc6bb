/*
 * Bless count, gift click rate and remaining click time for a wedding. Values come either from an
 * rs_weddingBlessVal packet or from zeroed defaults.
 */
package com.talvavia.snake.model.entity.social.wedding;

import com.talvavia.snake.online.net.tcp.packet.GamePackets;

public class BlessAndGift {
    public long blessCount;
    public int giftRate;
    public long clickLeftTime;

    /**
     * Copies only the count and the rate, so clickLeftTime keeps its own value. A null argument
     * changes nothing.
     */
    public void update(BlessAndGift other){
        if(other != null){
            blessCount = other.blessCount;
            giftRate = other.giftRate;
        }
    }

    public BlessAndGift(){
        blessCount = 0;
        giftRate = 0;
        clickLeftTime = 0;
    }

    public BlessAndGift(GamePackets.rs_weddingBlessVal rs){
        blessCount = rs.getBlessNum();
        giftRate = rs.getClickRate();
        clickLeftTime = rs.getClickLeftTime();
    }

}
