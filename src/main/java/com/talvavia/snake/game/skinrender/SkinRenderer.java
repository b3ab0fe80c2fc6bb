/*
 * Chooses a concrete renderer from the primary skin once, in the constructor, and delegates every
 * SnakeRenderer call to it, along with range filtering and shadow drawing. Rule-type skins get the
 * trail SnakeRenderer for a single snake or TeamTrail in a team. Other skins get a renderer chosen
 * by body render type, or IndexedSnakeRenderer in a team. Skins come from SkinConfig, which caches
 * them and may substitute skin 1. Both constructors always assign the renderer, and every
 * delegating method relies on that.
 */
package com.talvavia.snake.game.skinrender;

import com.talvavia.libgl.batch.GlBatch;
import com.talvavia.snake.game.render.PathNode;
import com.talvavia.snake.game.render.SnakeRenderer;
import com.talvavia.snake.game.source.config.SnakeResInfo;
import com.talvavia.snake.game.trail.IndexedSnakeRenderer;
import com.talvavia.snake.game.trail.SnakeBodyRenderer;
import com.talvavia.snake.game.trail.BaseSnakeRenderer;
import com.talvavia.snake.game.trail.SnakeRendererType1;
import com.talvavia.snake.game.trail.SnakeRendererType3;
import com.talvavia.snake.game.trail.TeamTrail;

import java.util.ArrayList;

/**
 * Picks one concrete BaseSnakeRenderer at construction and forwards every drawing call to it.
 */
public class SkinRenderer implements SnakeRenderer {
    private SkinConfig skinConfig;
    private SnakeResInfo primarySkin;
    private SnakeResInfo secondarySkin;
    private BaseSnakeRenderer renderer;
    /**
     * A per-snake SnakeGameInfo created once and handed out by getInfo; nothing else in this class
     * reads it.
     */
    private final SnakeGameInfo info = new SnakeGameInfo();

    public SkinRenderer(SkinConfig skinConfig) {
        this.skinConfig = skinConfig;
        primarySkin = skinConfig.getPrimarySkin();
        // The secondary skin is resolved here only so getSecondarySkin can return it; renderer
        // selection depends on the primary skin alone.
        secondarySkin = skinConfig.getSecondarySkin();
        if (primarySkin.isRuleRenderType()) {
            // The fully qualified name is needed because the imported render.SnakeRenderer
            // interface has the same simple name.
            renderer = new com.talvavia.snake.game.trail.SnakeRenderer(skinConfig);
        } else {
            renderer = createRenderer(skinConfig);
        }
    }

    /**
     * Team variant: indexInTeam is passed to whichever index-based renderer the primary skin
     * selects.
     */
    public SkinRenderer(SkinConfig skinConfig, int indexInTeam) {
        this.skinConfig = skinConfig;
        primarySkin = skinConfig.getPrimarySkin();
        secondarySkin = skinConfig.getSecondarySkin();
        if (primarySkin.isRuleRenderType()) {
            renderer = new TeamTrail(skinConfig, indexInTeam);
        } else {
            renderer = new IndexedSnakeRenderer(skinConfig, indexInTeam);
        }
    }

    private BaseSnakeRenderer createRenderer(SkinConfig skinConfig) {

        BaseSnakeRenderer renderer;

        // Example: bodyRenderType 1 gives SnakeRendererType1, 3 gives SnakeRendererType3, and any
        // other value, such as 0 or 2, falls back to SnakeBodyRenderer.
        int renderType = skinConfig.getPrimarySkin().snakeResModel.skinModel.bodyRenderType;
        if (renderType == 1) {
            renderer = new SnakeRendererType1(skinConfig);
        } else if (renderType == 3) {
            renderer = new SnakeRendererType3(skinConfig);
        } else {
            renderer = new SnakeBodyRenderer(skinConfig);
        }
        return renderer;
    }

    public SnakeGameInfo getInfo() {
        return info;
    }

    public SkinConfig getSkinConfig() {
        return skinConfig;
    }

    @Override
    public ArrayList<PathNode> filterItems(double speed, ArrayList<? extends PathNode> itemArr, double maxBodyWidth, int midFrame) {
        return renderer.filterItems(speed, itemArr, maxBodyWidth, midFrame);
    }

    public ArrayList<PathNode> filterItemsInRange(double speed, ArrayList<? extends PathNode> itemArr, double maxBodyWidth, int midFrame, int sIndex, int eIndex) {
        // Same as filterItems, but the start and end indices are passed on so the delegate only
        // considers that part of the node list.
        return renderer.filterItemsInRange(speed, itemArr, maxBodyWidth, midFrame, sIndex, eIndex);
    }

    @Override
    public void drawBody(GlBatch batch, double speed, boolean isDie) {
        renderer.drawBody(batch, speed, isDie);
    }

    @Override
    public void drawBodyWithFlag(GlBatch batch, double speed, boolean isGhost, boolean isInvincible) {
        renderer.drawBodyWithFlag(batch, speed, isGhost, isInvincible);
    }

    public void setDrawShadow(boolean draw) {
        renderer.setDrawShadow(draw);
    }

    @Override
    public double[] computeOffsets(double speed) {
        return renderer.computeOffsets(speed);
    }

    public SnakeResInfo getSecondarySkin() {
        return secondarySkin;
    }


    @Override
    public void drawHead(GlBatch batch, double speed, boolean isDie) {
        renderer.drawHead(batch, speed, isDie);
    }

    /*
    是否为index渲染
     */
    public boolean usesIndexedRenderer() {
        // True when the delegate is a TeamTrail or an IndexedSnakeRenderer, which are the types
        // the team constructor creates.
        return renderer != null && (renderer instanceof TeamTrail || renderer instanceof IndexedSnakeRenderer);
    }

    @Override
    public double computeScale(double speed) {
        return renderer.computeScale(speed);
    }
}
