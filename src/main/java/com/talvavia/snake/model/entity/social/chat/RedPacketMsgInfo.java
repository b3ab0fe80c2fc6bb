/*
 * Red-packet chat message state plus a builder for an outgoing packet. The stored status starts as
 * openable, and getStatus switches it to expired once the server clock passes outdate_time.
 * newBuilder returns an RPTcpSendStruct whose setters chain to fill the send fields.
 */
package com.talvavia.snake.model.entity.social.chat;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.helper.analytics.ServerTimeSync;

/**
 * 红包消息
 */
public class RedPacketMsgInfo {

    /**
     * 状态，1：没有打开；2：已打开；3：状态无；4：已过期
     **/
    public static final int STATUS_CAN_OPEN = 1;
    public static final int STATUS_OPENED = 2;
    public static final int STATUS_NONE = 3;
    public static final int STATUS_OUT_TIME = 4;

    // 红包id
    @SerializedName("red_packet_id")
    public String red_packet_id;
    // 描述
    @SerializedName("desc")
    public String desc;
    // 失效时间
    @SerializedName("outdate_time")
    public long outdate_time;
    // 本地存储，是否已打开
    @SerializedName("status")
    public int status = STATUS_CAN_OPEN;
    @SerializedName("source")
    public int source;

    public RedPacketMsgInfo() {
    }

    /**
     * outdata is the expiry time in seconds, which getStatus compares with server time in seconds.
     */
    public RedPacketMsgInfo(String id, String desc, long outdata, int status, int source) {
        this.red_packet_id = id;
        this.desc = desc;
        this.outdate_time = outdata;
        this.status = status;
        this.source = source;
    }

    // 获取新的数据
    public static RPTcpSendStruct newBuilder() {
        return new RPTcpSendStruct();
    }

    /**
     * 返回状态，如果超过失效时间就改变状态
     */
    public int getStatus() {
        // Server millis are divided by 1000 to match outdate_time in seconds: e.g. expiry 1000 and
        // server time 1000500 ms gives 1000 <= 1000, so the packet is expired. An outdate_time of
        // 0 expires at once. Expiry also replaces OPENED and NONE.
        if (status != STATUS_OUT_TIME && outdate_time <= (ServerTimeSync.currentServerTimeMillis() / 1000)) {
            // The change is written back, so later calls return expired without checking the time
            // again.
            status = STATUS_OUT_TIME;
        }
        return status;
    }

    /**
     * 红包封装消息体
     */
    public static class RPTcpSendStruct {

        public static final int TYPE_NORMAL = 1;
        public static final int TYPE_GAME = 2;

        /**
         * 接收用户id
         */
        public String receiver_id = "";

        /**
         * 红包类型，1普通红包，2游戏红包
         */
        public int type = TYPE_NORMAL;

        /**
         * 红包个数，大于1:群红包，1：私聊红包
         */
        public int red_packet_num = 1;

        /**
         * 红包祝福
         */
        public String desc = "";

        /**
         * 游戏指定，游戏时使用
         */
        public int prop_id;

        /**
         * 红包来源
         */
        public int source;

        public RPTcpSendStruct setReceiver_id(String receiver_id) {
            // null is ignored, so receiver_id keeps its earlier value, which starts as an empty
            // string.
            if (null != receiver_id) {
                this.receiver_id = receiver_id;
            }
            return this;
        }

        /**
         * Each setter returns this so calls chain, e.g.
         * newBuilder().setType(TYPE_GAME).setProp_id(3).
         */
        public RPTcpSendStruct setType(int type) {
            this.type = type;
            return this;
        }

        public RPTcpSendStruct setRed_packet_num(int red_packet_num) {
            this.red_packet_num = red_packet_num;
            return this;
        }

        /**
         * Unlike setReceiver_id, this stores null as given.
         */
        public RPTcpSendStruct setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public RPTcpSendStruct setProp_id(int prop_id) {
            this.prop_id = prop_id;
            return this;
        }

        public RPTcpSendStruct setSource(int source) {
            this.source = source;
            return this;
        }
    }
}
