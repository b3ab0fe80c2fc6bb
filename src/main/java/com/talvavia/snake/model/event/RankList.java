package com.talvavia.snake.model.event;

import java.util.List;

/**
 * rank/ranking list
 */
public class RankList {
    public List<RankItem> items;

    public RankList(List<RankItem> items) {
        this.items = items;
    }

    /**
     * Leaves items null.
     */
    public RankList() {
    }

    /**
     * Wraps the given list without copying it.
     */
    public static RankList of(List<RankItem> items) {
        return new RankList(items);
    }

    public static class RankItem {
        /** The id of the pushed message. */
        public long id;
        public String uid;
        public String nickname;
        /** The name of the reward the user got. */
        public String rewardName;
        public String avatar;
        public String score;
    }
}
