package com.talvavia.snake.app.config.robcoin;

//玩家低收益送欢乐币
public class LowGiftCoin {

    /**
     * Both values arrive as strings and must be parsed by callers.
     */
    public String num;//支持每隔几次才送
    public String happycoin;//送多少欢乐币

}
