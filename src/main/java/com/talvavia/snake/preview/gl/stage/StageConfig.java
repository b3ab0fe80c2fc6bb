/*
 * Holds the parameters a StageRenderer reads on each draw. These are the selected trail index and
 * a 0-to-1 offset toward the next trail, the per-trail item ids, the number of body units in each
 * trail, and the sizes for the icon, label step and trail spacing. It also holds the dim factors
 * for unselected trails and a background resource id, where 0 means no background.
 */
package com.talvavia.snake.preview.gl.stage;

import java.util.ArrayList;

public class StageConfig {
    private float offset;
    private int selectedIndex;
    /**
     * Read as a multiple of the screen height in pixels when trails are built.
     */
    private float iconSize;
    private float labelSize;
    private int spacingDp;
    /**
     * Number of body units per trail; each unit becomes five segments.
     */
    private int count;
    /**
     * Scale and alpha used for trails away from the selection; the selected trail moves from 1
     * toward these values as offset goes from 0 to 1.
     */
    private float dimScale = 0.6F;
    private float dimAlpha = 0.5F;
    private boolean animated = true;
    private ArrayList<Integer> itemIds = new ArrayList();
    private int resourceId;

    public StageConfig() {
    }

    public float getOffset() {
        return this.offset;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public void setIconSize(float iconSize) {
        this.iconSize = iconSize;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public float getIconSize() {
        return this.iconSize;
    }

    public void setLabelSize(float labelSize) {
        this.labelSize = labelSize;
    }

    public void setSpacingDp(int spacingDp) {
        this.spacingDp = spacingDp;
    }

    public int getCount() {
        return this.count;
    }

    public void addItemId(int itemId) {
        this.itemIds.add(itemId);
    }

    public int getSpacingDp() {
        return this.spacingDp;
    }

    public ArrayList<Integer> getItemIds() {
        return this.itemIds;
    }

    public float getLabelSize() {
        return this.labelSize;
    }

    public float getDimScale() {
        return this.dimScale;
    }

    public float getDimAlpha() {
        return this.dimAlpha;
    }

    public boolean isAnimated() {
        return this.animated;
    }

    public int getResourceId() {
        return this.resourceId;
    }
}
