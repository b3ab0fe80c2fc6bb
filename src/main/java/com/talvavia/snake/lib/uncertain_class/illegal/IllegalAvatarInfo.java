package com.talvavia.snake.lib.uncertain_class.illegal;

/**
 * An avatar image that could not be shown (e.g. too large to decode), as reported to the server.
 */
public class IllegalAvatarInfo {
    public String uid;
    public String url;
    public String info;
    public int type;

    public IllegalAvatarInfo(String uid, String url, String info, int type) {
        this.uid = uid;
        this.url = url;
        this.info = info;
        this.type = type;
    }
}
