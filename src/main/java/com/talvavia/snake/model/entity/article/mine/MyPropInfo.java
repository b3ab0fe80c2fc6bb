package com.talvavia.snake.model.entity.article.mine;

/**
 * Prop count and grade owned by the player.
 */
public class MyPropInfo{
    public int prop_id;//道具id
    public int number;//数片
    public int grade;//品质
}
