/*
 * Holds one page of RoomData entries with its page number and a total count.
 */
package com.talvavia.snake.online.model;

import com.talvavia.snake.online.data.RoomData;

import java.util.ArrayList;

/**
 * страница
 *
 */
public class RoomPageData {

    public int total;
    public int page;
    public ArrayList<RoomData> players;
}
