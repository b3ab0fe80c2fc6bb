/*
 * Red packet data in two forms. Gson fills the counts, diamond amounts and receiver list from
 * JSON, while the packet constructor builds the receivers and reward_num from an
 * rs_getRedPacketScore reply. Both constructors start the receiver list empty.
 */
package com.talvavia.snake.model.entity.social.wedding;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.online.net.tcp.packet.GamePackets;

import java.util.ArrayList;
import java.util.List;

public class RedPacketModel {

    @SerializedName("num")
    public int num;         //红包数量

    @SerializedName("diamond")
    public int diamond;        //红包价钱

    @SerializedName("rp_list")
    public ArrayList<RedPacketsReceiver> redPacketsReceivers;

    @SerializedName("total_diamond")
    public int total_diamond; //红包总金额

    @SerializedName("total_num")
    public int total_num; //红包总数

    /**
     * Has no SerializedName, and in this class only the packet constructor sets it.
     */
    public int reward_num;  //可领取红包

    public RedPacketModel() {
        redPacketsReceivers = new ArrayList<>();
    }

    public RedPacketModel(GamePackets.rs_getRedPacketScore rs) {
        redPacketsReceivers = new ArrayList<>();

        List<GamePackets.redPacketScore> scoresList = rs.getScoresList();

        reward_num = rs.getRewardNum();

        // Each score becomes one receiver, in the packet's order, with uid, count and diamonds
        // set. All other inherited Person fields keep their defaults.
        for (GamePackets.redPacketScore packetScore: scoresList) {
            RedPacketsReceiver receiver = new RedPacketsReceiver();
            receiver.uid = packetScore.getUid();
            receiver.num = packetScore.getRedPacketNum();
            receiver.diamond = packetScore.getDiamond();

            redPacketsReceivers.add(receiver);
        }
    }

    /**红包领取者**/
    public static class RedPacketsReceiver extends Person {
        @SerializedName("num")
        public int num;         //红包数量

        @SerializedName("diamond")
        public int diamond;
    }

}
