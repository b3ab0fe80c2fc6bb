/*
 * Province and city pair for an address.
 */
package com.talvavia.snake.entity;

/**
 * 地址信息，省，市
 */
public class Area {
    public String province;
    public String city;
}
