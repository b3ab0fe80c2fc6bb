/*
 * Holds one rob coin player's data, partly filled from a GamePackets.robCoinUser message.
 */
package com.talvavia.snake.online.data;

import com.talvavia.snake.online.net.tcp.packet.GamePackets;

/**
 * Rob coin
 */
public class RobCoinUser {
    public String uid;
    public String nickname;
    public int skinId;
    public int len;
    public long happyCoin;
    public int coinCount;
    public int rank;
    public int score;
    public boolean isAi;


    /**
     * Copies uid, coin count, happy coin, length and skin id; nickname, rank, score and isAi are
     * not touched and keep their earlier values.
     */
    public void loadFromProto(GamePackets.robCoinUser robCoinUser) {
        uid = robCoinUser.getUid();
        coinCount = robCoinUser.getCoinCount();
        happyCoin = robCoinUser.getHappyCoin();
        len = robCoinUser.getLen();
        skinId = robCoinUser.getSkinId();
    }
}
