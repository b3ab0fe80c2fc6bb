/*
 * Holds an id as text plus a channel, with a `handled` marker for callers to set.
 */
package com.talvavia.snake.helper.jump.deeplink;

/**
 * 深度链接参数
 */
public class DeepLinkParams {
    public String idText;
    public String channel;  //渠道
    public boolean handled = false; //是否进行了处理

    public DeepLinkParams(String idText, String channel) {
        this.idText = idText;
        this.channel = channel;
    }

    /**
     * Parses `idText` as a decimal int; null, non-numeric or out-of-range text yields -1, the same
     * as the text "-1".
     */
    public int parseId() {
        int id = -1;
        try {
            id = Integer.valueOf(idText);
        } catch (Exception e) {
            // 无法解析时返回 -1
        }
        return id;
    }
}
