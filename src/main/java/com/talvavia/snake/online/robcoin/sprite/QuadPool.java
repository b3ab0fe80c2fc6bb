/*
 * Keeps released Quad objects and hands them out again, allocating a new one only when the free
 * list is empty.
 */
package com.talvavia.snake.online.robcoin.sprite;

import java.util.ArrayList;

public class QuadPool {
    private ArrayList<Quad> freeQuads = new ArrayList<>();

    public Quad obtain() {
        if (this.freeQuads.size() > 0) {
            return this.freeQuads.remove(this.freeQuads.size() - 1);
        }
        return new Quad();
    }

    /**
     * Does not clear the given list, so callers must clear it. Reused quads keep their old field
     * values.
     */
    public void recycle(ArrayList<Quad> quads) {
        this.freeQuads.addAll(quads);
    }
}
