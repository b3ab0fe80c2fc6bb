package com.talvavia.snake.online.net.tcp.base;

public class ProtoConfig {
    // packet type len
    public static final int PACKET_TYPE_LEN = 2;
    // packet head len
    public static final int PACKET_HEAD_LEN = 4;
}
