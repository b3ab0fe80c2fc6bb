package com.talvavia.snake.module.game.text;

import java.util.Random;

/**
 * Nicknames for the computer snakes of the offline games.
 */
public class NameBitmapFactory {

    private static final String[] FIRST = {"小", "大", "快乐", "无敌", "疯狂", "可爱", "勇敢", "神秘", "闪电", "彩虹"};
    private static final String[] SECOND = {"蛇", "贪吃蛇", "蛇王", "小蛇", "长蛇", "萌蛇", "蛇蛇", "游侠", "猎手", "宝宝"};
    private static final Random random = new Random();

    /**
     * A random nickname such as "快乐蛇王".
     */
    public static String randomWord() {
        return FIRST[random.nextInt(FIRST.length)] + SECOND[random.nextInt(SECOND.length)];
    }
}
