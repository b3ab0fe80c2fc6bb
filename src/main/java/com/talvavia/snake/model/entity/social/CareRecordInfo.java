package com.talvavia.snake.model.entity.social;

import com.talvavia.snake.model.entity.baseEntity.Person;

// 关心历史记录数据
public class CareRecordInfo extends Person {

    // 关心时间戳
    public long time;
}
