/*
 * Holds the snake's extra body layers with their draw-order layout, and the draw order for dropped
 * items.
 */
package com.talvavia.snake.game.source.texture.skin;

import com.talvavia.snake.game.render.RotatableRegion;

/**
 * 蛇额外的zorder纹理
 */
public class ExtraTextureInfo {

    public RotatableRegion[] extraTextures;    //蛇体额外的纹理
    public int startZOrder = 1; //纹理层级起始Zorder
    public int zOrderStep = 1; //纹理层级之间的间隔
    public int dropZOrder = 1; //掉落道具zorder

    public int getDropZOrder(){
        return dropZOrder;
    }

    public RotatableRegion[] getExtraTextures(){
        return extraTextures;
    }

    /**
     * set default dropZOrder
     */
    public void setDefaultDropZOrder(){
        // With the defaults, startZOrder 1 plus zOrderStep 1 gives 2.
        dropZOrder = startZOrder + zOrderStep;
    }
}
