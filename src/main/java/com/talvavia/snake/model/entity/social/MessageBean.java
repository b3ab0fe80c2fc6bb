/*
 * Message marker whose id equals the server timestamp, plus a read flag that starts false.
 */
package com.talvavia.snake.model.entity.social;

public class MessageBean {

    /**
     * id可用于用服务器交互，与服务器的时间戳相同
     */
    public long id;

    /**
     * 是否已读
     */
    public boolean read;

    public MessageBean(long id) {
        this.id = id;
    }

    public static MessageBean newInstance(long timeStamps) {
        return new MessageBean(timeStamps);
    }
}
