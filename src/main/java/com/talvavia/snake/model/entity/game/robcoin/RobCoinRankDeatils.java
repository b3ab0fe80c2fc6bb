/*
 * Rank-list entry extending Person with a score and a coin total; sorting with compareTo puts
 * higher scores first.
 */
package com.talvavia.snake.model.entity.game.robcoin;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.talvavia.snake.model.entity.baseEntity.Person;

/**
 * 排行榜详细信息
 */
public class RobCoinRankDeatils extends Person implements Comparable<RobCoinRankDeatils> {
    /**
     * 得分 | 得分倍率
     */
    public long score;
    /**
     * 金币总和
     */
    public long happycoin;

    /**
     * Compares instead of subtracting, so large long scores cannot overflow; e.g. 10 against 5
     * gives -1, so 10 sorts first, and equal scores give 0.
     */
    @Override
    public int compareTo(@NonNull RobCoinRankDeatils o) {
        // 按照从大到小排列
        return score > o.score ? -1 : (score < o.score ? 1 : 0);
    }

    /**
     * A null or empty uid marks the entry as empty.
     */
    public boolean isEmpty(){
        return TextUtils.isEmpty(uid);
    }
}
