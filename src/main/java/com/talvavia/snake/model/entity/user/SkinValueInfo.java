/*
 * Adds an index and a textual score to the inherited Person fields.
 */
package com.talvavia.snake.model.entity.user;

import com.talvavia.snake.model.entity.baseEntity.Person;

public class SkinValueInfo extends Person {

    public int index;

    /**
     * 分数
     */
    public String score;

}
