/*
 * Per-frame game logic run on the GL thread, which the renderer calls as render then update on
 * each frame. render counts the frame, lets the subclass prepare it, derives the zoom from the
 * player's length, and points the render texture's orthographic camera and the thread bounds at
 * cameraX and cameraY. update counts a tick and runs the subclass's logic, input and effect steps
 * in that order. The world, spawners, effect layers and mesh batches are public fields shared by
 * the subclass and the renderer. initMeshes creates the batches on first use, and reset zeroes the
 * counters so that onInit runs again.
 */
package com.talvavia.snake.agame.game;

import android.support.annotation.CallSuper;
import android.support.annotation.WorkerThread;

import com.talvavia.libgl.batch.GlBatch;
import com.talvavia.libgl.batch.GlImageBatch;
import com.talvavia.libgl.glbase.MatrixState;
import com.talvavia.snake.agame.game.effect.AngerIconEffect;
import com.talvavia.snake.agame.game.effect.BoomEffectLayer;
import com.talvavia.snake.agame.game.effect.BoundarySpawner;
import com.talvavia.snake.agame.game.effect.ExpressionEffect;
import com.talvavia.snake.agame.game.effect.FoodSpawner;
import com.talvavia.snake.agame.game.effect.HelmetEffectLayer;
import com.talvavia.snake.agame.game.effect.InvincibleEffect;
import com.talvavia.snake.agame.game.effect.KillEffect;
import com.talvavia.snake.agame.game.effect.ItemSpawner;
import com.talvavia.snake.agame.game.effect.MissileEffect;
import com.talvavia.snake.agame.game.effect.OrbLayer;
import com.talvavia.snake.agame.game.effect.SkinEffectLayer;
import com.talvavia.snake.agame.game.effect.SpriteLayer;
import com.talvavia.snake.agame.game.effect.StoneSpawner;
import com.talvavia.snake.agame.game.effect.StrawEffect;
import com.talvavia.snake.agame.game.collision.CollisionQuadTree;
import com.talvavia.snake.agame.game.ai.DodgeHandler;
import com.talvavia.snake.agame.game.ai.ReverseHandler;
import com.talvavia.snake.agame.game.ai.Snake;
import com.talvavia.snake.game.render.BoundsHolder;
import com.talvavia.snake.game.robcoin.RobCoinBorder;
import com.talvavia.snake.game.robcoin.RobCoinMask;
import com.talvavia.snake.game.robcoin.TexturedQuad;

@WorkerThread
public abstract class GameLogic {
    public GameSession session;

    /**
     * Center of the view in world units. render reads these values for the look-at and the bounds;
     * nothing here writes them.
     */
    public double cameraX = 0, cameraY = 0;
    public int tickCount = 0;
    /**
     * A value of zero makes the next frame run onInit, and reset brings it back to 0.
     */
    public int renderCount = 0;

    public GameLogic(GameSession session) {
        this.session = session;
    }

    /**
     * Overrides must call this.
     */
    @CallSuper public void onInit() {
    }

    protected void updateZoom(int length) {
        // Zoom shrinks linearly with length and is floored at 0.5. A length of 100 gives about
        // 0.991, and from about 5206 on it stays at 0.5. The camera's extra zoom (the zoom-out
        // power-up) multiplies it.
        double zoom = 1.0005700588226318 - 9.615384615384615e-05 * length;
        GameConfig.zoomScale = (zoom < 0.5 ? 0.5 : zoom) * view.camera.getZoom();
    }

    /**
     * tickCount rises before the hooks run, so they all see the new count.
     */
    public void update() {
        tickCount ++;
        updateLogic();
        updateInput();
        updateEffects();
    }

    /**
     * Dividing the half extents by zoomScale widens the view as zoom falls: with halfWidth 0.5625
     * and zoom 0.5, the view spans -1.125 to 1.125.
     */
    @CallSuper public void render() {
        renderCount ++;
        // prepareFrame runs before this frame's zoom and camera are set.
        prepareFrame();
        final Snake player = world.player;
        updateZoom(player.state.level);
        final MatrixState matrixState = gameContext.getRenderTexture().getMatrixState();
        matrixState.setOrtho(
                (float)-(Viewport.halfWidth / GameConfig.zoomScale),
                (float)(Viewport.halfWidth / GameConfig.zoomScale),
                (float)-(Viewport.halfHeight / GameConfig.zoomScale),
                (float)(Viewport.halfHeight / GameConfig.zoomScale),
                1f, 100f);
        matrixState.setLookAt((float)cameraX, (float)cameraY, 20f, (float)cameraX, (float)cameraY, 0f, 0f, 1f, 0f);
        // Uses the same width and height as the projection, centered on the camera.
        BoundsHolder.setThreadBounds(cameraX, cameraY, Viewport.halfWidth*2 / GameConfig.zoomScale, Viewport.halfHeight * 2 / GameConfig.zoomScale);
    }

    public abstract void prepareFrame();
    public abstract void updateLogic();
    public abstract void updateInput();
    public abstract void updateEffects();

    /**
     * Only the counters restart; meshes, world and renderers are kept.
     */
    @CallSuper public void reset() {
        renderCount = 0;
        tickCount = 0;
    }

    public CollisionQuadTree mapData;
    public ItemSpawner world;

    public BoundarySpawner boundarySpawner;
    public StoneSpawner stoneSpawner;
    public FoodSpawner foodSpawner;

    public SkinEffectLayer skinRenderer;
    public OrbLayer orbRenderer;
    public SpriteLayer snakeRenderer;

    public GlBatch backgroundMesh;
    public GlImageBatch gridMesh;
    public GlImageBatch boundaryMesh;
    public GlBatch crownMesh;
    public GlImageBatch frontMesh;
    public GlImageBatch skyMesh;
    public GlImageBatch effectMesh;
    public GlImageBatch foodMesh;
    public GlImageBatch spriteBatch;


    public BoomEffectLayer bgRenderer;
    public MissileEffect missileRenderer;
    public StrawEffect trailRenderer;
    public KillEffect freezeRenderer;
    public ExpressionEffect expressionRenderer;

    public RobCoinBorder averageHandler;
    public RobCoinMask anchorHandler;

    public HelmetEffectLayer helmetRenderer;
    public InvincibleEffect invincibleRenderer;
    public AngerIconEffect angerIconRenderer;

    public ReverseHandler reverseHandler;
    public DodgeHandler dodgeHandler;

    /**
     * What the game shows: its camera (the zoom-out power-up widens it).
     */
    public static class View {
        /**
         * Its getZoom multiplies the length-based zoom in updateZoom.
         */
        public final GameCamera camera = new GameCamera();
    }

    public final View view = new View();

    /**
     * Must be set before render, because render writes its projection into this quad's render
     * texture matrix state.
     */
    public TexturedQuad gameContext;

    /**
     * Each batch is created only while it is null, so calling this on every frame keeps the
     * existing ones. boundaryMesh and crownMesh are built with the true flag.
     */
    public void initMeshes() {
        if(backgroundMesh == null) {
            backgroundMesh = new GlBatch();
        }

        if(gridMesh == null) {
            gridMesh = new GlImageBatch();
        }

        if(boundaryMesh == null) {
            boundaryMesh = new GlImageBatch(true);
        }

        if(crownMesh == null) {
            crownMesh = new GlBatch(true);
        }

        if(frontMesh == null) {
            frontMesh = new GlImageBatch();
        }

        if(skyMesh == null) {
            skyMesh = new GlImageBatch();
        }

        if(effectMesh == null) {
            effectMesh = new GlImageBatch();
        }

        if(foodMesh == null) {
            foodMesh = new GlImageBatch();
        }

        if(spriteBatch == null) {
            spriteBatch = new GlImageBatch();
        }
    }
}
