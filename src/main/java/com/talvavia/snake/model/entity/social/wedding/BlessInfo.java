/*
 * Pairs a uid with its bless count, both given to the constructor.
 */
package com.talvavia.snake.model.entity.social.wedding;

public class BlessInfo {
    public String uid;
    public long blessCount;

    public BlessInfo(String uid, long blessCount) {
        this.uid = uid;
        this.blessCount = blessCount;
    }
}
