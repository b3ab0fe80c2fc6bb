/*
 * Holds a province and city name pair as public strings.
 */
package com.talvavia.snake.model.entity.system;

/**
 * 地区信息
 */
public class Area {

    public String province;
    public String city;

}
