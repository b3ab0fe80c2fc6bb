/*
 * Wedding room settings stored as ints in which 1 and 2 mean opposite things, with boolean
 * accessors that hide the coding. For join, chat and seat, 1 allows and 2 forbids, while chat_ban
 * reads true at 2. Defaults forbid joining and sitting, allow chat and leave chat_ban off. clone
 * copies all six fields into a new instance.
 */
package com.talvavia.snake.model.entity.social.wedding;

public class WeddingSitConfig {
    public int wedding_id;//婚礼id

    public int join_state;//参观状态

    /**
     * Any value other than 1, including 0, reads as not allowed.
     */
    public boolean isAllCanJoin() {
        return join_state == 1;
    }

    public void setAllCanJoin(boolean flag) {
        int state = flag ? 1 : 2;
        join_state = state;
    }

    public int chat_state;//嘉宾聊天状态

    public boolean isAllCanChat() {
        return chat_state == 1;
    }

    public void setAllCanChat(boolean flag) {
        int state = flag ? 1 : 2;
        chat_state = state;
    }

    public int seat_state;//嘉宾坐席状态

    public boolean isAllCanSit() {
        return seat_state == 1;
    }

    public void setAllCanSit(boolean flag) {
        int state = flag ? 1 : 2;
        seat_state = state;
    }

    public int chat_ban;

    /**
     * Inverted compared with the other three flags: only 2 means banned, so 1 or 0 reads as not
     * banned.
     */
    public boolean isChatBan() {
        return chat_ban == 2;
    }

    public void setChatBan(boolean flag) {
        int state = flag ? 2 : 1;
        chat_ban = state;
    }

    public int bgm_id;

    public WeddingSitConfig() {
        join_state = 2;
        chat_state = 1;
        seat_state = 2;
        chat_ban = 1;
    }


    /**
     * Overrides Object.clone without calling super, so it needs no Cloneable. It builds through
     * the constructor, which sets defaults, and then overwrites every field.
     */
    @Override
    public WeddingSitConfig clone() {
        WeddingSitConfig config = new WeddingSitConfig();

        config.wedding_id = wedding_id;

        config.join_state = join_state;
        config.chat_state = chat_state;
        config.seat_state = seat_state;

        config.chat_ban = chat_ban;

        config.bgm_id = bgm_id;

        return config;
    }
}

/*
        "wedding_id": "int"    //婚礼id
        "join_state": "int"    //参观状态 1参观 2禁止参观
        "chat_state": "int"    //嘉宾聊天状态 1开启 2禁言
        "seat_state": "int"    //嘉宾坐席状态 1开启 2禁止入座
        "chat_ban": "int"      //广播消息过滤 1开启 2禁言
        "bgm_id": "int"        //bgm id
 */
