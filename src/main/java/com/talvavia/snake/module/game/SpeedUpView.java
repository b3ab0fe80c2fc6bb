/*
 * Turns presses on the boost button into calls on the game surface views: a press calls resumeGame
 * on the SnakeSurfaceView and resumeGuidance on the GuidanceGlSurfaceView, a release calls
 * pauseGame and pauseGuidance. Either view, or both, may be attached with the matching
 * setSurfaceView overload.
 */
package com.talvavia.snake.module.game;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.talvavia.snake.lib.plugin.SnakeSurfaceView;
import com.talvavia.snake.module.game.guidance.GuidanceGlSurfaceView;

/**
 * The boost button: held down the snake speeds up, released it slows down again.
 */
public class SpeedUpView extends ImageView {

    private SnakeSurfaceView snakeSurfaceView;
    private GuidanceGlSurfaceView guidanceSurfaceView;
    /**
     * Set while a press is active, so a second finger's ACTION_POINTER_DOWN or a repeated up does
     * not call the surface views again.
     */
    private boolean pressedDown = false;

    public SpeedUpView(Context context) {
        super(context);
    }

    public SpeedUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSurfaceView(SnakeSurfaceView surfaceView) {
        this.snakeSurfaceView = surfaceView;
    }

    public void setSurfaceView(GuidanceGlSurfaceView surfaceView) {
        this.guidanceSurfaceView = surfaceView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleTouch(event.getActionMasked(), (int) event.getX(), (int) event.getY());
        // Returning true keeps the later up and cancel events of the gesture coming to this view.
        return true;
    }

    /**
     * Down starts the boost, up or cancel stops it.
     */
    public void handleTouch(int action, int x, int y) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                if (!pressedDown) {
                    pressedDown = true;
                    setPressed(true);
                    // Each attached view is called, and an unset one is skipped.
                    if (snakeSurfaceView != null) {
                        snakeSurfaceView.resumeGame();
                    }
                    if (guidanceSurfaceView != null) {
                        guidanceSurfaceView.resumeGuidance();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedDown) {
                    pressedDown = false;
                    setPressed(false);
                    if (snakeSurfaceView != null) {
                        snakeSurfaceView.pauseGame();
                    }
                    if (guidanceSurfaceView != null) {
                        guidanceSurfaceView.pauseGuidance();
                    }
                }
                break;
            default:
                break;
        }
    }
}
