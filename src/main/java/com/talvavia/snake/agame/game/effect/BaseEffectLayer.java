/*
 * Gives effect layers a culling rectangle that follows the camera, plus two free lists of sprites.
 * render refreshes the bounds and then calls the subclass draw, so isCulled uses current bounds
 * only after render or updateBounds. obtain and obtainSecond pop the last pooled sprite, or create
 * one when the pool is empty. recycle and recycleSecond reset a sprite and push it back onto its
 * pool.
 */
package com.talvavia.snake.agame.game.effect;

import com.talvavia.snake.agame.game.GameConfig;
import com.talvavia.snake.agame.game.GameLogic;
import com.talvavia.snake.agame.game.Viewport;
import com.talvavia.snake.agame.game.collision.Rect2;
import com.talvavia.snake.agame.game.entity.Sprite;

import java.util.ArrayList;

public abstract class BaseEffectLayer {

    protected GameLogic game;
    protected ArrayList<Sprite> pool;

    protected ArrayList<Sprite> secondPool;

    /**
     * Y grows upward here: isCulled treats top as the larger y and bottom as the smaller.
     */
    protected Rect2 bounds;

    /**
     * With the default cap, recycle never drops a sprite.
     */
    protected int poolLimit = Integer.MAX_VALUE;

    protected int secondPoolLimit = Integer.MAX_VALUE;

    public BaseEffectLayer(GameLogic gameLogic) {
        bounds = new Rect2(0,0,0,0);
        pool = new ArrayList<>();
        secondPool = new ArrayList<>();
        this.game = gameLogic;
    }

    public void render(){
        updateBounds();
        draw();
    }

    /**
     * A circle is culled only when it lies wholly past one edge; with left = -1, x = -1.05 and r =
     * 0.1 it still overlaps and is kept.
     */
    public boolean isCulled(double x, double y, double r){
        return (x+r < bounds.left
                || x-r > bounds.right) || y-r > bounds.top || y+r < bounds.bottom;
    }

    public boolean isCulled(Sprite v){
        return (v.posX+v.scale < bounds.left
                || v.posX-v.scale > bounds.right)
                || v.posY-v.scale > bounds.top || v.posY+v.scale < bounds.bottom;
    }

    protected abstract void draw();

    /**
     * Takes from the end of the list so removal is cheap; a reused sprite gets update() before it
     * is returned, a new one does not.
     */
    protected <T extends Sprite> T obtain(){
        Sprite v;
        if(pool.isEmpty()){
            v = createItem();
        }else{
            v = pool.remove(pool.size()-1);
            v.update();
        }
        return (T) v;
    }

    protected <T extends Sprite> T obtainSecond(){
        Sprite v;
        if(secondPool.isEmpty()){
            v = createSecondItem();
        }else{
            v = secondPool.remove(secondPool.size()-1);
            v.update();
        }
        return (T) v;
    }

    protected <T extends Sprite> void recycle(T v){
        if(pool.size() <=  poolLimit){
            v.reset();
            pool.add(v);
        }
    }

    protected <T extends Sprite> void recycleSecond(T v){
        if(secondPool.size() <=  secondPoolLimit){
            v.reset();
            secondPool.add(v);
        }
    }

    /**
     * Half the viewport divided by zoom gives world extents; halfWidth 2 at zoom 2 spans camera x
     * ± 1.
     */
    protected void updateBounds(){
        bounds.set(game.cameraX - Viewport.halfWidth/ GameConfig.zoomScale,
                game.cameraY + Viewport.halfHeight/GameConfig.zoomScale,
                game.cameraX + Viewport.halfWidth/GameConfig.zoomScale,
                game.cameraY - Viewport.halfHeight/GameConfig.zoomScale);
    }

    /**
     * Subclasses that call obtain must override this, or an empty pool throws.
     */
    protected <T extends Sprite> T createItem(){
        throw new RuntimeException("Need to be Override!");
    }

    protected <T extends Sprite> T createSecondItem(){
        throw new RuntimeException("Need to be Override!");
    }

}
