/*
 * Runs the guidance scenes one at a time from a queue: advance takes the next scene, marks it
 * active and starts it, and a scene's onSceneDone callback stops it and starts the one after. When
 * the queue is empty, advance runs onAllDone. A pause defers a pending switch until resume. Game
 * events reach only the current scene; with none running they are dropped.
 */
package com.talvavia.snake.module.game.guidance.scene;

import com.talvavia.snake.app.activity.GameGuidanceActivity;
import com.talvavia.snake.module.game.GameListener;
import com.talvavia.snake.module.game.engine.Snake;
import com.talvavia.snake.module.game.guidance.GuidanceRender;

import java.util.ArrayList;
import java.util.LinkedList;

public class GuidanceSequencer implements GameListener, GuidanceScene.SceneCallback {

    private GuidanceScene current;
    private LinkedList<GuidanceScene> scenes = new LinkedList<>();

    private boolean paused = false;
    private boolean pendingAdvance = false;
    private Runnable onAllDone;

    public GuidanceSequencer(Runnable onAllDone) {
        this.onAllDone = onAllDone;
    }

    /**
     * The order of the adds is the order the scenes run; advance must be called after this to
     * start the first.
     */
    public void buildScenes(GuidanceRender guidance, GameGuidanceActivity activity) {
        scenes.add(new TimedGuideScene(guidance, activity, this));
        scenes.add(new DragJoystickScene(guidance, activity, this));
        scenes.add(new GuidanceBoostScene(guidance, activity, this));
        scenes.add(new GuidanceKillScene(guidance, activity, this));
        scenes.add(new ReachLengthScene(guidance, activity, this));
    }

    @Override
    public void onGameOver(boolean fg, boolean bg) {
        if (current != null) {
            current.onGameOver(fg, bg);
        }
    }

    @Override
    public void onZoomChanged(float ts) {
        if (current != null) {
            current.onZoomChanged(ts);
        }
    }

    @Override
    public void onSnakeUpdated(Snake s) {
        if (current != null) {
            current.onSnakeUpdated(s);
        }
    }

    @Override
    public void onSnakesUpdated(ArrayList<Snake> drawables) {
        if (current != null) {
            current.onSnakesUpdated(drawables);
        }
    }

    @Override
    public void onPlayerKill() {
        if (current != null) {
            current.onPlayerKill();
        }
    }

    @Override
    public void onSceneDone() {
        // The flag is set before the pause check so a completion reported while paused is replayed
        // by resume. Each call stops the current scene and starts the next, so a scene must report
        // done once.
        pendingAdvance = true;
        if (!paused) {
            if (current != null) {
                current.active = false;
                current.onStop();
            }
            current = null;
            pendingAdvance = false;
            advance();
        }
    }

    public void advance() {
        current = scenes.pollFirst();
        if (current != null) {
            current.active = true;
            current.onStart();
        } else if (scenes.size() == 0) {
            onAllDone.run();
        }
    }

    public void pause() {
        this.paused = true;
    }

    public void resume() {
        this.paused = false;
        if (pendingAdvance) {
            onSceneDone();
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public GuidanceScene getCurrent() {
        return current;
    }

}
