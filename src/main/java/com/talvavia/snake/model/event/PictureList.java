/*
 * Holds a list of PictureInfo and an index that is 0 unless given to the constructor; pictures
 * stays null until it is assigned.
 */
package com.talvavia.snake.model.event;

import com.talvavia.snake.model.entity.user.PictureInfo;

import java.util.ArrayList;

/**
 * pictures list
 */
public class PictureList {
    public ArrayList<PictureInfo> pictures;
    public int index = 0;

    public PictureList() {
    }

    public PictureList(int index) {
        this.index = index;
    }
}
