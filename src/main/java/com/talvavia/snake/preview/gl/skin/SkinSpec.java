/*
 * Holds the layout for a frame-strip preview: the quad width and height, which are converted by
 * sizeToGl; the ordered frame ids; the index drawn at the centre; a fractional slide offset
 * measured in slots; and a background resource id, where 0 means no background.
 */
package com.talvavia.snake.preview.gl.skin;

import java.util.ArrayList;

public class SkinSpec {
    private float width;
    private float height;
    private float offset;
    private int centerIndex;
    private int resourceId;
    /**
     * Returned by reference from getFrameIds, so ids added after a draw appear in the next draw.
     */
    private ArrayList<Integer> frameIds = new ArrayList();

    public SkinSpec() {
    }

    public float getWidth() {
        return this.width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void addFrameId(int frameId) {
        this.frameIds.add(frameId);
    }

    public float getHeight() {
        return this.height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setCenterIndex(int centerIndex) {
        this.centerIndex = centerIndex;
    }

    public ArrayList<Integer> getFrameIds() {
        return this.frameIds;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public float getOffset() {
        return this.offset;
    }

    public int getCenterIndex() {
        return this.centerIndex;
    }

    public int getResourceId() {
        return this.resourceId;
    }
}
