/*
 * Gift history split into a sent list and a received list; each entry is a Person with a gift id,
 * a count and a send time.
 */
package com.talvavia.snake.model.entity.social;

import com.talvavia.snake.model.entity.baseEntity.Person;

import java.util.ArrayList;

/**
 * 礼品赠送记录信息
 */
public class GiftRecord {

    /**
     * 一、赠送详情
     */
    public ArrayList<RecordInfo> sendList = new ArrayList<>();

    /**
     * 二、接受详情
     */
    public ArrayList<RecordInfo> receiveList = new ArrayList<>();


    public static class RecordInfo extends Person{
        public int gift_id;
        public int num;
        public long send_time;
    }
}
