/*
 * Static helpers over one shared Random: the double variants scale nextFloat from [0, 1) into
 * [min, max), and randomIntInRange needs max greater than min.
 */
package com.talvavia.snake.online.main.render;

import java.util.Random;

public class RandomUtil {
    private static final Random random = new Random();
    /**
     * 范围随机 [min, max)
     */
    public static double randomInRange(double min, double max) {
        return (max - min) * random.nextFloat() + min;
    }
    public static int randomInt(){
        return random.nextInt();
    }
    public static int randomIntInRange(int min,int max){
        return random.nextInt(max - min) + min;
    }
    public static double randomFloatInRange(double min, double max) {
        return (max - min) * random.nextFloat() + min;
    }
}
