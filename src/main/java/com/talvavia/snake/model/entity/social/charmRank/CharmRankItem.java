/*
 * Charm-rank entry extending Person with a charm value and a last-update time.
 */
package com.talvavia.snake.model.entity.social.charmRank;

import android.text.TextUtils;

import com.talvavia.snake.model.entity.baseEntity.Person;

/**
 * 魅力榜对象
 */
public class CharmRankItem extends Person {

    // 魅力值
    public long charm;

    //上次更新魅力值时的时间
    public long time;

    /**
     * A null or empty uid marks an empty slot; FameListServerModel.getStar skips such entries.
     */
    public boolean isEmpty(){
        return TextUtils.isEmpty(uid);
    }
}
