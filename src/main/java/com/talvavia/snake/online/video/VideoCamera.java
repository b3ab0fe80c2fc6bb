/*
 * Drives the replay camera on top of the shared snake manager. It builds replay-specific snake and
 * trail objects. Each updatePoints pass first samples every snake's trail and effect bounds, then
 * either locks the camera onto the snake whose nickname matches followedName or falls back to a
 * free camera position. The follow name, free position and zoom live in static fields shared by
 * every instance, and moveCamera, zoom and setFollowedName change them between frames. The
 * constructor, initSnakes and resetPoints all end in resetCamera, so any of them clears follow,
 * position and zoom.
 */
package com.talvavia.snake.online.video;

import com.talvavia.snake.game.render.PathNode;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.entity.BodyTrail;
import com.talvavia.snake.online.main.entity.SnakeState;
import com.talvavia.snake.online.main.entity.SpeedBoost;
import com.talvavia.snake.online.main.entity.TrailNode;
import com.talvavia.snake.online.main.render.GameConfig;
import com.talvavia.snake.online.main.render.GameRenderer;
import com.talvavia.snake.online.main.render.SnakeManager;

public class VideoCamera extends SnakeManager {

    public VideoCamera(GameRenderer renderer) {
        super(renderer);
        resetCamera();
    }

    @Override
    protected BodyTrail createState(SnakeState snakeState) {
        return new SnakeMover(snakeState);
    }

    @Override
    public void initSnakes() {
        super.initSnakes();
        resetCamera();
    }

    @Override
    public void resetPoints() {
        super.resetPoints();
        resetCamera();
    }

    @Override
    public void updatePoints(int idx) {
        TrailNode point;
        boolean flag = true;
        BodyTrail trail;
        for (int i = 0, l = snakes.length; i < l; i++) {
            SnakeState snakeState = snakes[i];
            point = points.get(i);
            // Snakes not flagged isNew are not sampled at all; they get the same posX value given
            // to snakes with no active effect.
            if (!snakeState.isNew) {
                point.posX = -200;
                continue;
            }
            trail = stateMap.get(snakeState);
            if (snakeState.isPlayer) {
                // Only the player's turn index moves ahead by predictDataCount; idx is restored
                // before later snakes in the loop are sampled.
                idx += GameConfig.predictDataCount;
                // The player is sampled ahead by predictDataCount. While that index is within the
                // trail's known distance, the cache is dropped and the trail is sampled directly.
                // Past it, the cache is refreshed if it is empty or already outrun, and each
                // refresh bumps restartCount. Example: predictDataCount 3 and idx 10 look the
                // player up at 13, so with lastDistance() 12 the cache branch runs.
                if (idx <= trail.lastDistance()) {
                    trail.cacheFilled = false;
                } else {
                    if (trail.cacheFilled) {
                        if (idx > trail.cachedLastDistance()) {
                            trail.refreshCache();
                            restartCount++;
                        }
                    } else {
                        trail.refreshCache();
                        restartCount++;
                    }
                }
                // The cache is used for rendering only if the flag, as left by the checks above,
                // says it is filled.
                if (trail.cacheFilled) {
                    trail.updateRendered(idx, snakeState.displayWidth);
                } else {
                    trail.updateSampled(idx, snakeState.displayWidth);
                }
                idx -= GameConfig.predictDataCount;
            } else {
                trail.updateSampled(idx, snakeState.displayWidth);
            }
            //更新渲染点
            if (snakeState.isInvincible() || snakeState.hasShield()) {
                // Effect bounds come from the render nodes, scaled by lengthScale, only for
                // invincible or shielded snakes; any other snake gets the same off value used
                // above.
                computeBounds(trail.getRenderNodes(), point, snakeState.lengthScale);
            } else {
                point.posX = -200;
            }
        }

        SnakeState snake;
        PathNode p;
        for (int i = 0, l = snakes.length; i < l; i++) {
            snake = snakes[i];
            // A null followedName matches no snake, so the camera stays free; the first match wins
            // and ends the loop.
            if (!snake.nickname.equals(followedName)) {
                continue;
            }
            // The first render node becomes the camera centre, so a followed snake needs at least
            // one render node.
            p = stateMap.get(snake).getRenderNodes().get(0);
            GameRenderer.cameraX = (float) (p.getX());
            GameRenderer.cameraY = (float) (p.getY());
            flag = false;
            // Following a different snake hands over the player role: the old player's flag is
            // cleared, the listener points at the new one, and myIndex is stored one-based, so the
            // third snake gives 3.
            if (snake != mySnake) {
                if (mySnake != null) {
                    mySnake.isPlayer = false;
                }
                mySnake = snake;
                mySnake.isPlayer = true;
                listener.player = mySnake;
                GameState.matchInfo.myIndex = i + 1;
            }
            break;
        }

        // No snake matched, so the free position is clamped to half the map size each way before
        // use; with mapWidthPx 4000, freeCameraX stays within -2000 to 2000.
        if (flag) {
            //限制边界
            double h = GameConfig.mapWidthPx / 2D;
            double v = GameConfig.mapHeightPx / 2D;

            if (freeCameraX < -h) {
                freeCameraX = -h;
            }
            if (freeCameraX > h) {
                freeCameraX = h;
            }
            if (freeCameraY < -v) {
                freeCameraY = -v;
            }
            if (freeCameraY > v) {
                freeCameraY = v;
            }

            GameRenderer.cameraX = (float) freeCameraX;
            GameRenderer.cameraY = (float) freeCameraY;
        }
    }

    @Override
    protected SnakeState createSnake() {
        return new VideoSnake();
    }

    /**
     * Name of the snake to follow; null means free camera. It is static, so every instance shares
     * it.
     */
    public static String followedName = null;

    /**
     * Free camera position in map units, used only while no snake is followed.
     */
    public static double freeCameraX = 0D, freeCameraY = 0D;

    /**
     * Drag deltas are divided by the current scale, so a smaller scale moves further: dx 10 at
     * scale 0.5 shifts the camera 20 map units. Any drag ends following, and the result is clamped
     * to half the map like the free branch of updatePoints.
     */
    public static void moveCamera(double dx, double dy) {
        followedName = null;

        freeCameraX += dx / GameConfig.defaultMapScale;
        freeCameraY += dy / GameConfig.defaultMapScale;

        //限制边界
        double h = GameConfig.mapWidthPx / 2D;
        double v = GameConfig.mapHeightPx / 2D;
        if (freeCameraX < -h) {
            freeCameraX = -h;
        }
        if (freeCameraX > h) {
            freeCameraX = h;
        }
        if (freeCameraY < -v) {
            freeCameraY = -v;
        }
        if (freeCameraY > v) {
            freeCameraY = v;
        }

    }

    /**
     * Multiplies the scale by delta and clamps it between mapScaleFactor2 and mapScaleDefault.
     * Example: scale 0.8 with delta 1.5 gives 1.2, which is cut back to mapScaleDefault if that is
     * lower. A zero delta returns without change. The new scale is copied into
     * SpeedBoost.baseValue and applied.
     */
    public static void zoom(float delta) {
        if (delta == 0) {
            return;
        }
        GameConfig.defaultMapScale *= delta;
        if (GameConfig.defaultMapScale > GameConfig.mapScaleDefault) {
            GameConfig.defaultMapScale = GameConfig.mapScaleDefault;
        }
        if (GameConfig.defaultMapScale < GameConfig.mapScaleFactor2) {
            GameConfig.defaultMapScale = (float) GameConfig.mapScaleFactor2;
        }

        SpeedBoost.baseValue = GameConfig.defaultMapScale;
        SpeedBoost.apply();
    }

    public static void setFollowedName(String name) {
        followedName = name;
    }

    /**
     * Clears follow, centres the free camera at the origin and sets the scale to the lower bound
     * used by zoom. It then pushes that scale to SpeedBoost the same way zoom does.
     */
    public static void resetCamera() {
        followedName = null;
        freeCameraX = 0D;
        freeCameraY = 0D;
        GameConfig.defaultMapScale = (float) GameConfig.mapScaleFactor2;

        SpeedBoost.baseValue = GameConfig.defaultMapScale;
        SpeedBoost.apply();
    }

}
