/*
 * Drives the spectator camera and per-snake trail sampling on top of SnakeManager. The camera
 * position, the followed nickname and the map scale live in static fields, so the static methods
 * can change them from gesture code while updatePoints reads them. updatePoints first refreshes
 * each snake's trail and bounds node. It then either locks the renderer camera to the followed
 * snake's head, making that snake the player, or falls back to the clamped free camera.
 * Construction, initSnakes and resetPoints all reset the camera to the origin at the lower zoom
 * bound.
 */
package com.talvavia.snake.online.spectators;

import com.talvavia.snake.game.render.PathNode;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.entity.BodyTrail;
import com.talvavia.snake.online.main.entity.SnakeState;
import com.talvavia.snake.online.main.entity.SpeedBoost;
import com.talvavia.snake.online.main.entity.TrailNode;
import com.talvavia.snake.online.main.render.GameConfig;
import com.talvavia.snake.online.main.render.GameRenderer;
import com.talvavia.snake.online.main.render.SnakeManager;
import com.talvavia.snake.online.video.SnakeMover;

public class SpectatorController extends SnakeManager {
    /**
     * Free-camera position in map units, kept within half the map width and half the map height on
     * either side of zero.
     */
    public static double cameraX = 0.0d;
    public static double cameraY = 0.0d;
    /**
     * Nickname of the snake the camera follows; null means free camera, and every moveCamera call
     * clears it.
     */
    public static String followedName = null;

    public SpectatorController(GameRenderer renderer) {
        super(renderer);
        resetCamera();
    }

    /**
     * Pans by a screen delta divided by the current map scale, so at scale 2 a dx of 100 moves
     * cameraX by 50. Panning stops following any snake, and the result is clamped to the map's
     * half extents: a map width of 1000 keeps cameraX within -500 to 500.
     */
    public static void moveCamera(double dx, double dy) {
        followedName = null;
        cameraX += dx / GameConfig.defaultMapScale;
        cameraY += dy / GameConfig.defaultMapScale;
        double halfWidth = GameConfig.mapWidthPx / 2.0d;
        double halfHeight = GameConfig.mapHeightPx / 2.0d;
        if (cameraX < (-halfWidth)) {
            cameraX = -halfWidth;
        }
        if (cameraX > halfWidth) {
            cameraX = halfWidth;
        }
        if (cameraY < (-halfHeight)) {
            cameraY = -halfHeight;
        }
        if (cameraY > halfHeight) {
            cameraY = halfHeight;
        }
    }

    /**
     * Multiplies the scale by the gesture factor and clamps it between mapScaleFactor2 and
     * mapScaleDefault; the lower check runs last, so it wins if the bounds overlap. A factor of
     * zero is ignored. The clamped scale is copied into SpeedBoost.baseValue before apply is
     * called.
     */
    public static void zoomCamera(float factor) {
        if (factor != 0.0f) {
            GameConfig.defaultMapScale *= factor;
            if (GameConfig.defaultMapScale > GameConfig.mapScaleDefault) {
                GameConfig.defaultMapScale = GameConfig.mapScaleDefault;
            }
            if (GameConfig.defaultMapScale < GameConfig.mapScaleFactor2) {
                GameConfig.defaultMapScale = (float) GameConfig.mapScaleFactor2;
            }
            SpeedBoost.baseValue = GameConfig.defaultMapScale;
            SpeedBoost.apply();
        }
    }

    public static void setFollowedName(String name) {
        followedName = name;
    }

    /**
     * Returns to the origin with no followed snake and sets the scale to mapScaleFactor2, the same
     * lower bound zoomCamera clamps to, then pushes that scale into SpeedBoost.
     */
    public static void resetCamera() {
        followedName = null;
        cameraX = 0.0d;
        cameraY = 0.0d;
        GameConfig.defaultMapScale = (float) GameConfig.mapScaleFactor2;
        SpeedBoost.baseValue = GameConfig.defaultMapScale;
        SpeedBoost.apply();
    }

    /**
     * Supplies a SnakeMover as the BodyTrail for each snake; updatePoints reads these trails back
     * through stateMap.
     */
    @Override
    protected BodyTrail createState(SnakeState snake) {
        return new SnakeMover(snake);
    }

    @Override
    public void initSnakes() {
        // The camera reset runs after the superclass setup, so a new snake set always starts from
        // the origin.
        super.initSnakes();
        resetCamera();
    }

    @Override
    public void resetPoints() {
        super.resetPoints();
        resetCamera();
    }

    /**
     * For each snake, samples its trail at turn index i and fills its TrailNode. A snake whose
     * isNew is false, or one with neither invincibility nor a shield, gets posX -200.0 instead of
     * computed bounds.
     */
    @Override
    public void updatePoints(int i) {
        int length = this.snakes.length;
        for (int index = 0; index < length; index++) {
            SnakeState snake = this.snakes[index];
            TrailNode node = this.points.get(index);
            if (!snake.isNew) {
                node.posX = -200.0d;
            } else {
                BodyTrail trail = this.stateMap.get(snake);
                if (snake.isPlayer) {
                    // Only the player's turn index moves ahead by predictDataCount; i is restored
                    // before later snakes in the loop are sampled.
                    i += GameConfig.predictDataCount;
                    // If the shifted index is within lastDistance, the cache is marked unfilled
                    // and sampled data is used. Otherwise the cache is refreshed when it is
                    // unfilled or when the index passes cachedLastDistance, and each refresh
                    // increments restartCount. Example: predictDataCount 5 and i 10 give 15; with
                    // lastDistance 12 and an unfilled cache, the cache is refreshed.
                    if (i <= trail.lastDistance()) {
                        trail.cacheFilled = false;
                    } else if (!trail.cacheFilled) {
                        trail.refreshCache();
                        this.restartCount++;
                    } else if (i > trail.cachedLastDistance()) {
                        trail.refreshCache();
                        this.restartCount++;
                    }
                    // Uses the cached render path when the cache holds data, and samples the trail
                    // directly otherwise, passing displayWidth in both cases.
                    if (trail.cacheFilled) {
                        trail.updateRendered(i, snake.displayWidth);
                    } else {
                        trail.updateSampled(i, snake.displayWidth);
                    }
                    i -= GameConfig.predictDataCount;
                } else {
                    trail.updateSampled(i, snake.displayWidth);
                }
                if (snake.isInvincible() || snake.hasShield()) {
                    computeBounds(trail.getRenderNodes(), node, snake.lengthScale);
                } else {
                    node.posX = -200.0d;
                }
            }
        }
        // Follow the named snake if present, otherwise use the free camera.
        boolean freeCamera = true;
        int index = 0;
        while (index < length) {
            SnakeState snake = this.snakes[index];
            // String.equals with a null followedName never matches, so a null name always leads to
            // the free camera; each nickname must be non-null.
            if (snake.nickname.equals(followedName)) {
                freeCamera = false;
                // The first render node is taken as the head, so the followed snake needs at least
                // one render node.
                PathNode head = this.stateMap.get(snake).getRenderNodes().get(0);
                GameRenderer.cameraX = (float) head.getX();
                GameRenderer.cameraY = (float) head.getY();
                // Switching targets moves the isPlayer flag from the old snake to the new one and
                // updates the listener and myIndex, which is 1-based: array index 0 becomes 1.
                if (snake != this.mySnake) {
                    if (this.mySnake != null) {
                        this.mySnake.isPlayer = false;
                    }
                    this.mySnake = snake;
                    this.mySnake.isPlayer = true;
                    this.listener.player = this.mySnake;
                    GameState.matchInfo.myIndex = index + 1;
                }
                // Stops at the first match, so when nicknames are duplicated the lowest index is
                // followed.
                break;
            }
            index++;
        }
        // Clamps again because cameraX and cameraY are public and can be written without going
        // through moveCamera; the clamped values are then copied into the renderer camera as
        // floats.
        if (freeCamera) {
            double halfWidth = GameConfig.mapWidthPx / 2.0d;
            double halfHeight = GameConfig.mapHeightPx / 2.0d;
            if (cameraX < (-halfWidth)) {
                cameraX = -halfWidth;
            }
            if (cameraX > halfWidth) {
                cameraX = halfWidth;
            }
            if (cameraY < (-halfHeight)) {
                cameraY = -halfHeight;
            }
            if (cameraY > halfHeight) {
                cameraY = halfHeight;
            }
            GameRenderer.cameraX = (float) cameraX;
            GameRenderer.cameraY = (float) cameraY;
        }
    }

    @Override
    protected SnakeState createSnake() {
        // Every snake in the spectator view is a SpectatorSnake, which supplies the spectator
        // width and drawing rules.
        return new SpectatorSnake();
    }
}
